package com.caldazo.gui.application.dv.form;

import javax.swing.JTabbedPane;

/**
 * The tabs of a detail view.
 */
public class CTDVTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public CTDVTabbedPane() {
	}
}
