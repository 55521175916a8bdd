/*
 * A navigator that only fixes its icon to "icon.customerGroup" and passes on the caller's title.
 */
package com.caldazo.slm.sla.slam.ui.tree;

import com.caldazo.gui.application.explorer.view.CTDefaultNavigator;
import com.caldazo.gui.control.CTIcon;

public class SLANavigator extends CTDefaultNavigator {

	public SLANavigator(String title) {
		super(CTIcon.getIcon("icon.customerGroup"), title, null, null);
	}

	
}
