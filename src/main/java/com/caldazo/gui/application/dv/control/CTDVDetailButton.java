package com.caldazo.gui.application.dv.control;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * The small button of a detail view or form that opens the details of the field beside it (a
 * pop-up, a picker).
 */
public class CTDVDetailButton extends JButton {

	private static final long serialVersionUID = 1L;

	public CTDVDetailButton() {
		super("...");
		setMargin(new Insets(0, 2, 0, 2));
		setFocusable(false);
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		return new Dimension(Math.max(size.height, 20), Math.max(size.height, 20));
	}
}
