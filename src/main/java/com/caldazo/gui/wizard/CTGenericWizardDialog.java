package com.caldazo.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Frame;

import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;

/**
 * The modal dialog of a wizard over the desktop.
 */
public class CTGenericWizardDialog extends CTDialog {

	private static final long serialVersionUID = 1L;

	private final CTWizardView view;

	public CTGenericWizardDialog(Frame parent, CTDefaultWizardPanelModel panelModel, CTWizardDataModel dataModel) {
		super(parent, true);
		getContentPane().remove(getLogoPanel());
		view = new CTWizardView(panelModel, dataModel);
		getContentPane().add(view, BorderLayout.CENTER);
		setLocationRelativeTo(parent);
	}

	public CTWizard getCTWizard() {
		return view;
	}

	/**
	 * Shows the dialog over the middle of its parent; returns when it is closed.
	 */
	public void show() {
		setLocationRelativeTo(getOwner());
		super.show();
	}
}
