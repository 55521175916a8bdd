package com.caldazo.gui.form;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * A row of command buttons; separators are gaps between them, and count as items.
 */
public class CTCommandGroupPanel extends CTPanel {

	private static final long serialVersionUID = 1L;

	public CTCommandGroupPanel() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	}

	public void addItem(Component item) {
		add(item);
	}

	public void addSeparator() {
		add(Box.createHorizontalStrut(6));
	}

	/**
	 * Gives the items at the indexes the size of the largest of them.
	 */
	public void makeSameSize(int[] indexes) {
		int width = 0;
		int height = 0;
		for (int i : indexes) {
			Dimension d = getComponent(i).getPreferredSize();
			width = Math.max(width, d.width);
			height = Math.max(height, d.height);
		}
		Dimension size = new Dimension(width, height);
		for (int i : indexes) {
			Component c = getComponent(i);
			c.setPreferredSize(size);
			c.setMinimumSize(size);
			c.setMaximumSize(size);
		}
	}
}
