package com.caldazo.gui.command;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.gui.wizard.CTGenericWizardDialog;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.gui.wizard.spi.CTWizardListener;

/**
 * A command that changes its data through a command service.
 */
public abstract class AbstractModifyCommand implements Command, CTWizardListener {

	protected Object data;

	/**
	 * The wizard of the change, once it is open.
	 */
	protected CTGenericWizardDialog dialog;

	public AbstractModifyCommand(Object data) {
		this.data = data;
	}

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

	/**
	 * A change made without a wizard is never told of one.
	 */
	public void wizardFinished(CTWizard wizard) {
	}

	protected abstract CommandService getCommandService();

	/**
	 * A failure is shown in an error dialog over the desktop.
	 */
	public void display(boolean success, Exception exception) {
		if (!success) {
			CTMessageDialog.createInstance(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true)
					.showErrorMessage(new CTUILocalResource().loadString("dialog.error.title"),
							exception == null ? null : exception.getMessage(), exception);
		}
	}
}
