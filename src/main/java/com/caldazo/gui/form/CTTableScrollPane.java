package com.caldazo.gui.form;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane around a table or a tree, its viewport painted as the view's background.
 */
public class CTTableScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public CTTableScrollPane(Component view) {
		super(view);
		getViewport().setBackground(view.getBackground());
	}
}
