package com.caldazo.gui.wizard.spi;

/**
 * Told when the user finishes a wizard; the wizard stays open, the listener closes it.
 */
public interface CTWizardListener {

	void wizardFinished(CTWizard wizard);
}
