/*
 * A plain JRadioButton subtype; both constructors only pass through to JRadioButton.
 */
package com.caldazo.gui.control;

import javax.swing.JRadioButton;

/**
 * A RadioButton of the desktop.
 */
public class CTRadioButton extends JRadioButton {

	private static final long serialVersionUID = 1L;

	public CTRadioButton() {
	}

	public CTRadioButton(String text) {
		super(text);
	}
}
