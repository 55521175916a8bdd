package com.caldazo.gui.application.dv.form;

import javax.swing.JPanel;

/**
 * The detail area when nothing is selected or the selection has no details.
 */
public class CTDVEmptyView extends JPanel {

	private static final long serialVersionUID = 1L;

	public CTDVEmptyView() {
	}
}
