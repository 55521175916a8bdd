package com.caldazo.gui.form;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane of the desktop.
 */
public class CTScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public CTScrollPane() {
	}

	public CTScrollPane(Component view) {
		super(view);
	}
}
