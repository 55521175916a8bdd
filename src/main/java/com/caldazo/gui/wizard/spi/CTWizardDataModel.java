package com.caldazo.gui.wizard.spi;

/**
 * What the pages of a wizard gather; each page shows it and writes its values into it.
 */
public interface CTWizardDataModel {
}
