/*
 * Detail-view controller that shows an SLA's schedule list in a ScheduleView: buildView creates
 * the view, initialize calls start on it, and setDetailViewInfo fills it and then calls stop.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo.schedule;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;
import com.caldazo.slm.sla.common.ui.control.schedule.dv.ScheduleView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.dv.SlaDetailViewInfo;

public class ScheduleController extends CTDetailViewController {

	public CTDetailView buildView() {		
		return new ScheduleView();
	}

	public void initialize() {		
		ScheduleView scheduleView = (ScheduleView) view;		
		scheduleView.start();
	}

	public boolean setDetailViewInfo(CTDetailViewInfo info) {
		ScheduleView scheduleView = (ScheduleView) view;
		// Only SlaDetailViewInfo carries an SLA; any other info leaves the view's list untouched,
		// yet stop still runs and true is returned.
		if ((info instanceof SlaDetailViewInfo) && (info != null)) {
			SlaDetailViewInfo slaInfo = (SlaDetailViewInfo) info;
			Sla sla = slaInfo.getSla();
			scheduleView.setScheduleList(sla.getScheduleList());			
		}
		scheduleView.stop();
		return true;
	}

	public void reset() {
		;
	}
}
