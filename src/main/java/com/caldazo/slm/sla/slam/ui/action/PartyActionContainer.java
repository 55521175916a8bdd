/*
 * Declares the partycontainer entry of the SlaActions resource; its contextChange ignores the
 * event, so the selection never changes its enabled state here.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.application.action.CTFMKAction;
import com.caldazo.gui.context.UIContextChangeEvent;

public class PartyActionContainer extends CTFMKAction {

    public PartyActionContainer() {
        super("slm/sla/ui/desktop/SlaActions", "partycontainer");
    }

    public void contextChange(UIContextChangeEvent event) {
    }

}
