package com.caldazo.gui.application.dv.control;

import javax.swing.JTextField;

/**
 * A read-only value of a detail view.
 */
public class CTDVTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public CTDVTextField() {
		setEditable(false);
	}

	/**
	 * Shows the start of the text.
	 */
	public void setText(String text) {
		super.setText(text);
		setCaretPosition(0);
	}
}
