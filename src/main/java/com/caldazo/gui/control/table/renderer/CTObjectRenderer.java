package com.caldazo.gui.control.table.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell's value as text with the alignment given (a SwingConstants value); unselected rows
 * alternate between the backgrounds primary (even rows) and secondary (odd rows).
 */
public class CTObjectRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	protected Color primary = UIManager.getColor("Table.background");

	protected Color secondary = new Color(0xF2, 0xF2, 0xF7);

	public CTObjectRenderer(int alignment) {
		setHorizontalAlignment(alignment);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected)
			setBackground(row % 2 == 0 ? primary : secondary);
		return this;
	}
}
