package com.caldazo.gui.wizard.activation;

import java.awt.Component;

import com.caldazo.gui.activation.UIActivationData;
import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.gui.wizard.CTDefaultWizardPanelModel;
import com.caldazo.gui.wizard.CTGenericWizardDialog;

/**
 * A wizard's activator: builds the wizard dialog from its page and data models.
 */
public abstract class CTAbstractActivatableWizard {

	protected abstract CTDefaultWizardPanelModel getWizardPanelModel(boolean modify);

	protected abstract CTDefaultWizardDataModel getWizardDataModel(boolean modify);

	/**
	 * @param data a CTWizardActivationData
	 * @return the wizard's dialog (a CTGenericWizardDialog), not shown yet
	 */
	public Component activate(UIActivationData data) {
		CTWizardActivationData wizardData = (CTWizardActivationData) data;
		boolean modify = wizardData.isModify();
		CTDefaultWizardPanelModel panels = getWizardPanelModel(modify);
		CTDefaultWizardDataModel model = getWizardDataModel(modify);
		model.setModifying(modify);
		return new CTGenericWizardDialog(wizardData.getParent(), panels, model);
	}
}
