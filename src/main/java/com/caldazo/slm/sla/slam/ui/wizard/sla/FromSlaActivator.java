/*
 * Wizard activator that starts a new Sla from an existing one. activate() requires a
 * CreateSlaCommand, sets its data as the user object of the activator's single SlaWizardDataModel,
 * copies its customer, and then defers to the base class. The panel model is created lazily once.
 * getWizardDataModel swaps in a fresh maximum-view Sla unless modifying.
 */
package com.caldazo.slm.sla.slam.ui.wizard.sla;

import com.caldazo.gui.activation.UIActivationData;
import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.gui.wizard.CTDefaultWizardPanelModel;
import com.caldazo.gui.wizard.activation.CTAbstractActivatableWizard;
import com.caldazo.gui.wizard.activation.CTWizardActivationData;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.CreateSlaCommand;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardDataModel;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardPanelModel;

import java.awt.Component;

/**
 * @(#) FromSlaActivator.java
 *
 * The component activator which activates the wizards.
 *
 */
public class FromSlaActivator extends CTAbstractActivatableWizard {

    SlaWizardPanelModel panelModel = null;
    SlaWizardDataModel dataModel = null;

    public FromSlaActivator() {
        dataModel = new SlaWizardDataModel();
    }

    protected CTDefaultWizardPanelModel getWizardPanelModel(boolean modify) {

        if (panelModel == null) {
            // The modify flag of the first call decides the panel model for all later calls.
            panelModel = new SlaWizardPanelModel(this.getClass(), modify);
        }

        return panelModel;
    }

    /**
     * sets a new sla as user object unless modifying
     * @return CTDefaultWizardDataModel
     */
    protected CTDefaultWizardDataModel getWizardDataModel(boolean modify) {
        if (!modify) {
            // With modify true, the user object set by activate() is left unchanged.
            dataModel.setUserObject(new Sla(SlaView.VIEW_MAXIMUM));
        }

        return dataModel;
    }

    @Override
    public Component activate(UIActivationData data) {
        final CTWizardActivationData wizardData = (CTWizardActivationData) data;
        // Any other command type throws ClassCastException. isModify() is not consulted, so every
        // activation takes this path.
        final CreateSlaCommand command = (CreateSlaCommand) wizardData.getCommand();

        //create new sla from existing one
        dataModel.setUserObject(command.getData());

        //copy customer
        dataModel.setCustomer(command.getCustomer());

        return super.activate(data);
    }
}
