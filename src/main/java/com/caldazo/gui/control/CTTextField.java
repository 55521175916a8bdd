/*
 * A plain JTextField subtype; both constructors only pass through to JTextField.
 */
package com.caldazo.gui.control;

import javax.swing.JTextField;

/**
 * A TextField of the desktop.
 */
public class CTTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public CTTextField() {
	}

	public CTTextField(String text) {
		super(text);
	}
}
