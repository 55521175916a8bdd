/*
 * Detail-view controller that hands the selected SLA to a VariableView. The framework-facing
 * methods work in order: buildView creates the view, initialize calls its start, and
 * setDetailViewInfo passes the SLA from SlaDetailViewInfo to the view before calling stop. reset
 * does nothing.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo.variable;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;
import com.caldazo.slm.sla.common.ui.control.variable.dv.VariableView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.dv.SlaDetailViewInfo;

public class VariableController extends CTDetailViewController {

	/**
	 * @see com.caldazo.gui.application.controller.CTDetailViewController#buildView()
	 */
	public CTDetailView buildView() {
		return new VariableView();
	}

	/**
	 * @see com.caldazo.gui.application.controller.CTDetailViewController#initialize()
	 */
	public void initialize() {
		VariableView dv = (VariableView) view;
		dv.start();
	}

	/**
	 * @see com.caldazo.gui.application.controller.CTDetailViewController#setDetailViewInfo(com.caldazo.gui.application.spi.CTDetailViewInfo)
	 */
	public boolean setDetailViewInfo(CTDetailViewInfo info) {
		VariableView dv = (VariableView) view;
		// Any other info type skips setInfo; stop is still called and the method reports success
		// either way.
		if ((info instanceof SlaDetailViewInfo) && (info != null)) {
			SlaDetailViewInfo slaInfo = (SlaDetailViewInfo) info;
			Sla sla = slaInfo.getSla();
			dv.setInfo(sla);
		}
		dv.stop();
		
		return true;
	}

	/**
	 * @see com.caldazo.gui.application.controller.CTDetailViewController#reset()
	 */
	public void reset() {
		;
	}
}
