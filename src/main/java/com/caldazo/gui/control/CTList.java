/*
 * A plain JList subtype, either empty or built over a given list model.
 */
package com.caldazo.gui.control;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list of the desktop.
 */
public class CTList extends JList {

	private static final long serialVersionUID = 1L;

	public CTList() {
	}

	public CTList(ListModel model) {
		super(model);
	}
}
