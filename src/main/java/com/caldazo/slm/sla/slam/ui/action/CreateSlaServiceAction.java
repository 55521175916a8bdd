/*
 * Declares the createsla entry of the SlaActions resource and enables it only when exactly one
 * node is selected; no action handler is defined in this class.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.application.action.CTFMKAction;
import com.caldazo.gui.context.UIContextChangeEvent;

public class CreateSlaServiceAction extends CTFMKAction {

    public CreateSlaServiceAction() {
        super("slm/sla/ui/desktop/SlaActions", "createsla");
    }
    
    public void contextChange(
            UIContextChangeEvent event) {
        setEnabled( (event.getUIContextualNodes().length==1) ? true : false);
    }

}
