package com.caldazo.gui.application.dv.form;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel of a detail view.
 */
public class CTDVPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public CTDVPanel() {
	}

	public CTDVPanel(LayoutManager layout) {
		super(layout);
	}
}
