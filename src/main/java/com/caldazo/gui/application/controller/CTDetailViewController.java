package com.caldazo.gui.application.controller;

import javax.swing.JComponent;

import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;

/**
 * Shows the details of a selection: builds its view once (then initialize()), and is handed what
 * the detail view service found (setDetailViewInfo, on the event thread).
 */
public abstract class CTDetailViewController extends CTController {

	protected CTDetailView view;

	private boolean built;

	public abstract CTDetailView buildView();

	public abstract void initialize();

	/**
	 * @return whether the info was taken
	 */
	public abstract boolean setDetailViewInfo(CTDetailViewInfo info);

	public abstract void reset();

	/**
	 * @return the view, built and initialized on the first call; null when the controller has none
	 */
	public JComponent getView() {
		if (!built) {
			built = true;
			view = buildView();
			if (view != null)
				initialize();
		}
		return view;
	}
}
