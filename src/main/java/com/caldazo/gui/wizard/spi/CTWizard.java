package com.caldazo.gui.wizard.spi;

import com.caldazo.gui.wizard.CTWizardView;

/**
 * A wizard: its pages with their data model, and who is told when it is finished.
 */
public interface CTWizard {

	CTWizardView getWizardView();

	void addWizardListener(CTWizardListener listener);
}
