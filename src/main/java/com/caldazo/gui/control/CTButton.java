package com.caldazo.gui.control;

import javax.swing.JButton;

/**
 * A push button of the desktop.
 */
public class CTButton extends JButton {

	private static final long serialVersionUID = 1L;

	public CTButton() {
	}

	public CTButton(String text) {
		super(text);
	}
}
