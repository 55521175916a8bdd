package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.dv.composite.controller.CTCompositeController;

/**
 *  The party view associate to the Sla Composite View
 */
public class SlaPartyCompositeController extends CTCompositeController
{
    /**
     * @see CTCompositeController#getMetaDataLocation
     */
    public String getMetaDataLocation() {
        // Metadata path of the party composite attached to the SLA composite view.
        return "slm/sla/ui/desktop/SlaPartyComposite";
    }
}
