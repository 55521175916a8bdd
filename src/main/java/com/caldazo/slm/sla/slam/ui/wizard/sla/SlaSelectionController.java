/*
 * Tree controller for the Sla selection dialog. Its explorer setup comes from the
 * SlaSelectionConfig metadata path, and it has no parent controller.
 */
package com.caldazo.slm.sla.slam.ui.wizard.sla;

import com.caldazo.gui.application.explorer.controller.CTExplorerMetaData;
import com.caldazo.gui.application.explorer.controller.CTTreeController;

/**
 * Backbone controller for the generic tree explorer.
 *
 */
public class SlaSelectionController extends CTTreeController {

    public SlaSelectionController() {
        setMetadata(new CTExplorerMetaData("slm/sla/ui/wizard/SlaSelectionConfig"));
        setParentController(null);
    }
}
