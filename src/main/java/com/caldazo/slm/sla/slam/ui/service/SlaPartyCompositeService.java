/*
 * Points the composite view framework at the metadata location for the SLA party composite.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.dv.composite.spi.CTCompositeService;

public class SlaPartyCompositeService extends CTCompositeService {

    public String getMetaDataLocation() {
        return "slm/sla/ui/desktop/SlaPartyComposite";
    }

}
