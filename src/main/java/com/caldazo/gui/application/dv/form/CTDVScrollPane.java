package com.caldazo.gui.application.dv.form;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scrolls a panel of a detail view.
 */
public class CTDVScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public CTDVScrollPane(Component view) {
		super(view);
		getVerticalScrollBar().setUnitIncrement(16);
	}
}
