package com.caldazo.gui.control;

import javax.swing.JLabel;

/**
 * A label of the desktop.
 */
public class CTLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public CTLabel() {
	}

	public CTLabel(String text) {
		super(text);
	}
}
