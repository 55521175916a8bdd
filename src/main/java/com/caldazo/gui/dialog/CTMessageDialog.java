/*
 * Shows error messages as JOptionPane error dialogs over the parent component; every overload ends
 * in the three-argument showErrorMessage.
 */
package com.caldazo.gui.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Error messages over a window.
 */
public class CTMessageDialog {

	private final Component parent;

	/**
	 * Instances come only from createInstance, which does not keep its modal flag.
	 */
	private CTMessageDialog(Component parent) {
		this.parent = parent;
	}

	/**
	 * @param modal the messages block their parent (they always do)
	 */
	public static CTMessageDialog createInstance(Component parent, boolean modal) {
		return new CTMessageDialog(parent);
	}

	public void showErrorMessage(String title, String message, Throwable cause) {
		String text = message;
		// The cause's message goes on a new line unless the message already contains it: "Save
		// failed" with cause "disk full" gives "Save failed\ndisk full", and a null message shows
		// only the cause's.
		if (cause != null && cause.getMessage() != null && (text == null || !text.contains(cause.getMessage())))
			text = (text == null ? "" : text + "\n") + cause.getMessage();
		JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE);
	}

	public void showErrorMessage(String title, String message) {
		showErrorMessage(title, message, null);
	}

	/**
	 * The messages, one a line.
	 */
	public void showErrorMessage(String title, java.util.List messages) {
		StringBuilder text = new StringBuilder();
		for (Object message : messages)
			text.append(text.length() == 0 ? "" : "\n").append(message);
		showErrorMessage(title, text.toString(), null);
	}

	public void showErrorMessage(String message) {
		// The title comes from the dialog.error.title resource.
		showErrorMessage(new com.caldazo.gui.util.CTUILocalResource().loadString("dialog.error.title"), message, null);
	}
}
