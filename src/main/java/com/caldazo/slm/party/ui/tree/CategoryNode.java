package com.caldazo.slm.party.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;

/**
 * A node grouping parties, labelled by the explorer that shows it.
 */
public class CategoryNode extends CTExplorerNodeBase {

	private static final long serialVersionUID = 1L;

	private final String name;

	public CategoryNode(String name) {
		this.name = name;
		setUserObject(name);
	}

	public Object getKey() {
		return name;
	}

	public void setUserLabel(String label) {
		setUserObject(label);
	}
}
