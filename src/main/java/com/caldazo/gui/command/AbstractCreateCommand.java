package com.caldazo.gui.command;

import com.caldazo.gui.activation.UIActivatorFactory;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.gui.wizard.CTGenericWizardDialog;
import com.caldazo.gui.wizard.activation.CTWizardActivationData;
import com.caldazo.gui.wizard.spi.CTWizardListener;

/**
 * A command that makes a new object through a wizard; the command is told when the wizard is
 * finished.
 */
public abstract class AbstractCreateCommand implements Command, CTWizardListener {

	protected Object data;

	protected CTGenericWizardDialog dialog;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean cancelled() {
		return false;
	}

	public abstract void populate(Object transferObj);

	protected abstract CommandService getCommandService();

	/**
	 * Builds the wizard of the activator class over the desktop (not shown yet) into dialog.
	 */
	protected CTGenericWizardDialog create(Class activator) {
		CTWizardActivationData activation = new CTWizardActivationData(
				CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), this, false);
		dialog = (CTGenericWizardDialog) UIActivatorFactory.makeUIActivator().activate(activator, activation);
		dialog.getCTWizard().addWizardListener(this);
		return dialog;
	}

	/**
	 * A failure is shown in an error dialog over the wizard.
	 */
	public void display(boolean success, Exception exception) {
		if (!success) {
			CTMessageDialog.createInstance(dialog != null ? dialog : CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(),
					true).showErrorMessage(new CTUILocalResource().loadString("dialog.error.title"),
							exception == null ? null : exception.getMessage(), exception);
		}
	}
}
