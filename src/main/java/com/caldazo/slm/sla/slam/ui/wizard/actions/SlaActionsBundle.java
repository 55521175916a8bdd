/*
 * Gives access to the wizard actions panel's localized strings, loaded from the ActionsPanel
 * resource base name; the private constructor leaves the eager static instance as the only one.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.util.CTUILocalResource;

public class SlaActionsBundle extends CTUILocalResource {

	public static final String RESOURCE_BUNDLE = "slm/sla/ui/wizard/ActionsPanel";

	public static final SlaActionsBundle bundle = new SlaActionsBundle();

	private SlaActionsBundle() {
		super(RESOURCE_BUNDLE);
	}

	public static SlaActionsBundle getLocalUIBundle() {
		return bundle;
	}

}
