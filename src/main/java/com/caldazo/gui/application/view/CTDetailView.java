package com.caldazo.gui.application.view;

import javax.swing.JPanel;

/**
 * The view of a detail view controller.
 */
public class CTDetailView extends JPanel {

	private static final long serialVersionUID = 1L;

	public CTDetailView() {
	}
}
