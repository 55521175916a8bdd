package com.caldazo.gui.form;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;

/**
 * The bar at the bottom of a dialog holding its command buttons, on the right.
 */
public class CTCommandPanel extends CTPanel {

	private static final long serialVersionUID = 1L;

	public CTCommandPanel() {
		super(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
	}
}
