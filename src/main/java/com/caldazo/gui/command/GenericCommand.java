package com.caldazo.gui.command;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * A command on some data; a failure is shown in an error dialog over the desktop.
 */
public class GenericCommand implements Command {

	protected Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Commands that work through tasks of their own start them here.
	 */
	public void execute() {
	}

	public boolean cancelled() {
		return false;
	}

	public void callback(Object result) {
	}

	public void display(boolean success, Exception exception) {
		if (!success) {
			CTMessageDialog.createInstance(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true)
					.showErrorMessage(new CTUILocalResource().loadString("dialog.error.title"),
							exception == null ? null : exception.getMessage(), exception);
		}
	}
}
