/*
 * Wizard activator for creating or editing an Sla. activate() loads the command's data into one
 * SlaWizardDataModel and then defers to the base class. In modify mode the command data is taken
 * as the existing Sla and its fields are copied into the model; the contract and trial period
 * flags depend on whether each period is null. Otherwise the command is taken as a
 * CreateSlaCommand and only its customer is copied. The panel model is created lazily once and
 * then reused.
 */
package com.caldazo.slm.sla.slam.ui.wizard.scratch;

import com.caldazo.gui.activation.UIActivationData;
import com.caldazo.gui.command.Command;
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
 * @(#) FromScratchActivator.java
 *
 * The component activator which activates the wizards.
 *
 */
public class FromScratchActivator extends CTAbstractActivatableWizard {

    /**
     * Built on the first getWizardPanelModel call, so the modify flag of that first call stays in
     * effect for every later call.
     */
    SlaWizardPanelModel panelModel = null;
    /**
     * A single data model for the activator's lifetime, filled again by each activate call.
     */
    SlaWizardDataModel dataModel = null;

    public FromScratchActivator() {
        dataModel = new SlaWizardDataModel();
    }

    protected CTDefaultWizardPanelModel getWizardPanelModel(boolean modify) {

        if (panelModel == null) {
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
            // Without modify, the current user object is replaced by a fresh Sla at
            // SlaView.VIEW_MAXIMUM; with modify, it is kept.
            dataModel.setUserObject(new Sla(SlaView.VIEW_MAXIMUM));
        }

        return dataModel;
    }

    @Override
    public Component activate(UIActivationData data) {
        CTWizardActivationData wizardData = (CTWizardActivationData) data;
        Command command = wizardData.getCommand();
        // Set before the branch, so both modes start with the command's data as the user object.
        dataModel.setUserObject(command.getData());
        if (wizardData.isModify()) {
            dataModel.setModifying(true);
            
            // sla will be modified
            Sla old = (Sla)command.getData();

            dataModel.setSlaName(old.getName());
            dataModel.setCustomer(old.getCustomer());
            dataModel.setSupplier(old.getSupplier());
            
            // Example: an Sla with a contractual period but no trial period turns the contract
            // flag on and the trial flag off, and leaves the model's trial period value as it was.
            if (old.getContractualPeriod() == null) {
                dataModel.setContractPeriodOn(false);
            } else {
                dataModel.setContractPeriod(old.getContractualPeriod());
                dataModel.setContractPeriodOn(true);
            }

            if (old.getTrialPeriod() == null) {
                dataModel.setTrialPeriodOn(false);
            } else {
                dataModel.setTrialPeriod(old.getTrialPeriod());
                dataModel.setTrialPeriodOn(true);
            }

            dataModel.setDescription(old.getDescription());
            dataModel.setServiceName(old.getServiceName());
            dataModel.setScheduleList(old.getScheduleList());
            // The action list goes through copyShallow(), while the schedule list is passed as is.
            dataModel.setActions(old.getActionList().copyShallow());

        } else {
            // sla will be created
            CreateSlaCommand slacommand = (CreateSlaCommand)command;

            dataModel.setCustomer(slacommand.getCustomer());

        }

        return super.activate(data);
    }
}
