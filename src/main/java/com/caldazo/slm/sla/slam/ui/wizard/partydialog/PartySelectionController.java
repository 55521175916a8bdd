/*
 * Tree controller for the party selection dialog. Its explorer setup is read from the
 * PartySelectionConfig metadata path, and it has no parent controller.
 */
package com.caldazo.slm.sla.slam.ui.wizard.partydialog;

import com.caldazo.gui.application.explorer.controller.CTExplorerMetaData;
import com.caldazo.gui.application.explorer.controller.CTTreeController;

/**
 * Backbone controller for the generic tree explorer.
 *
 */
public class PartySelectionController extends CTTreeController {

    public PartySelectionController() {
        setMetadata(new CTExplorerMetaData("slm/sla/ui/wizard/PartySelectionConfig"));
        setParentController(null);
    }
}
