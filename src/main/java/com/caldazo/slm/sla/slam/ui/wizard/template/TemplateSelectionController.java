package com.caldazo.slm.sla.slam.ui.wizard.template;

import com.caldazo.gui.application.explorer.controller.CTExplorerMetaData;
import com.caldazo.gui.application.explorer.controller.CTTreeController;

/**
 * Subclass of CTTreeController, creates a controller
 * for SLAT selection.
 */
public class TemplateSelectionController extends CTTreeController {
	
	/**
	 * Constructor.
	 */
	public TemplateSelectionController() {
		super();
		// The tree content comes from this metadata configuration. A null parent makes the
		// controller stand alone.
		setMetadata(new CTExplorerMetaData("slm/sla/ui/wizard/TemplateSelectionConfig"));
		setParentController(null);
	}
}
