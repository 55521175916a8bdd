/*
 * A plain JCheckBox subtype; both constructors only pass through to JCheckBox.
 */
package com.caldazo.gui.control;

import javax.swing.JCheckBox;

/**
 * A CheckBox of the desktop.
 */
public class CTCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public CTCheckBox() {
	}

	public CTCheckBox(String text) {
		super(text);
	}
}
