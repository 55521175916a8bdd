/*
 * JPanel subclass whose constructors pass straight to JPanel's; the no-argument one keeps JPanel's
 * default flow layout.
 */
package com.caldazo.gui.form;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel of the desktop.
 */
public class CTPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public CTPanel() {
	}

	public CTPanel(LayoutManager layout) {
		super(layout);
	}
}
