/*
 * Declares the slacontainer entry of the SlaActions resource; contextChange ignores the selection,
 * so nothing here changes its enabled state.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.application.action.CTFMKAction;
import com.caldazo.gui.context.UIContextChangeEvent;

public class SlaActionContainer extends CTFMKAction {

	public SlaActionContainer() {
		super("slm/sla/ui/desktop/SlaActions", "slacontainer");
	}

	public void contextChange(UIContextChangeEvent event) {
	}

}
