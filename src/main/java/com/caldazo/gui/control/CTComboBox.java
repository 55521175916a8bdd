package com.caldazo.gui.control;

import javax.swing.JComboBox;

/**
 * A combo box of the desktop.
 */
public class CTComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	public CTComboBox(Object[] items) {
		super(items);
	}
}
