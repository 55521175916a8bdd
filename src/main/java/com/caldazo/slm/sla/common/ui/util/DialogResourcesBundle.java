/*
 * Holds one shared instance, created when the class loads, that reads the dialog texts;
 * getUILocalResource returns it.
 */
package com.caldazo.slm.sla.common.ui.util;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * The texts of the SLA applications' dialogs.
 */
public final class DialogResourcesBundle extends CTUILocalResource {

	private static final DialogResourcesBundle bundle = new DialogResourcesBundle();

	private DialogResourcesBundle() {
		super("slm/sla/common/ui/Dialog");
	}

	public static DialogResourcesBundle getUILocalResource() {
		return bundle;
	}
}
