/*
 * Builds a ClauseView for the detail view framework and passes it clause infos; setDetailViewInfo
 * reports whether the info was accepted.
 */
package com.caldazo.slm.sla.common.ui.control.clause.dv;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;

/**
 * Shows a selected clause (a ClauseDetailViewInfo) in a ClauseView.
 */
public class ClauseDetailController extends CTDetailViewController {

	public CTDetailView buildView() {
		return new ClauseView();
	}

	public void initialize() {
		((ClauseView) view).start();
	}

	/**
	 * The view is stopped whatever the info; false tells the caller that an info of another kind
	 * was not shown.
	 */
	public boolean setDetailViewInfo(CTDetailViewInfo info) {
		if (info instanceof ClauseDetailViewInfo)
			((ClauseView) view).setInfo((ClauseDetailViewInfo) info);
		((ClauseView) view).stop();
		return info instanceof ClauseDetailViewInfo;
	}

	public void reset() {
	}
}
