package com.caldazo.gui.wizard.spi;

import java.util.List;

import com.caldazo.gui.form.CTPanel;

/**
 * A page of a wizard. The wizard shows the data model on the page when the page is entered
 * (display); Next, Back and Finish ask the page first, which adds the reasons of a refusal to the
 * list it is given.
 */
public abstract class CTWizardPanel extends CTPanel {

	private static final long serialVersionUID = 1L;

	protected CTWizardDataModel wizardDataModel;

	public abstract void display(CTWizardDataModel wizardDataModel);

	public abstract boolean validateNext(List list);

	public abstract boolean validateBack(List list);

	/**
	 * Whether Finish is offered on this page.
	 */
	public abstract boolean canFinish();

	public abstract boolean validateFinish(List list);
}
