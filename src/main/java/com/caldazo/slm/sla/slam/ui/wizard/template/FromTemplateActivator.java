/*
 * Wizard activator that builds one SlaWizardPanelModel on demand and keeps a single
 * SlaWizardDataModel, which activate seeds with the create command's data and customer before the
 * base class activates the wizard.
 */
package com.caldazo.slm.sla.slam.ui.wizard.template;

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

public class FromTemplateActivator extends CTAbstractActivatableWizard {
	
	SlaWizardPanelModel 	panelModel 	= null;
	SlaWizardDataModel		dataModel	= null;
	
	public FromTemplateActivator() {
		super();
		
		dataModel = new SlaWizardDataModel();
	}

	protected CTDefaultWizardPanelModel getWizardPanelModel(boolean modify) {
		if ( panelModel == null ) {
			// Created once; later calls return the same model and ignore modify.
			panelModel =  new SlaWizardPanelModel(this.getClass(), modify);
		}
		return panelModel;
	}

	protected CTDefaultWizardDataModel getWizardDataModel(boolean modify) {
		// For a new SLA the user object is replaced with an empty Sla at SlaView.VIEW_MAXIMUM;
		// when modifying it is kept.
		if(!modify) {
			dataModel.setUserObject(new Sla(SlaView.VIEW_MAXIMUM));
		}
		return dataModel;
	}
	
	@Override
	public Component activate(UIActivationData data) {
		// The activation data must be wizard activation data carrying a CreateSlaCommand, or these
		// casts throw.
		CTWizardActivationData wizardData = (CTWizardActivationData)data;
		CreateSlaCommand command = (CreateSlaCommand)wizardData.getCommand();
		dataModel.setUserObject(command.getData());
		dataModel.setCustomer(command.getCustomer());
		return super.activate(data);
	}
}
