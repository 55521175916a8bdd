package com.caldazo.slm.sla.common.ui.util;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * The texts of the SLA applications' detail views and tree nodes.
 */
public final class DetailViewBundle extends CTUILocalResource {

	private static final DetailViewBundle bundle = new DetailViewBundle();

	private DetailViewBundle() {
		super("slm/sla/common/ui/DetailView");
	}

	public static DetailViewBundle getUILocalResource() {
		return bundle;
	}
}
