/*
 * Drives the contact selection tree from the ContactSelectionConfig metadata, with no parent
 * controller; ContactSelectionDialog takes its tree view from it.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions.contactselection;

import com.caldazo.gui.application.explorer.controller.CTExplorerMetaData;
import com.caldazo.gui.application.explorer.controller.CTTreeController;

public class ContactSelectionController extends CTTreeController {
	
	public ContactSelectionController() {
		
		setMetadata(new CTExplorerMetaData("slm/sla/ui/wizard/ContactSelectionConfig"));
		setParentController(null);
	    
	}

}
