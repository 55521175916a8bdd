package com.caldazo.gui.application.dv.form;

import javax.swing.JPanel;

/**
 * The panel holding the panels of a detail view.
 */
public class CTDVPanelContainer extends JPanel {

	private static final long serialVersionUID = 1L;

	public CTDVPanelContainer() {
	}
}
