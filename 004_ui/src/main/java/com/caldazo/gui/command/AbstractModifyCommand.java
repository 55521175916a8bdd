package com.caldazo.gui.command;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * A command that changes its data through a command service.
 */
public abstract class AbstractModifyCommand implements Command {

	protected Object data;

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
