/*
 * Shows an ActionsTableModel with single-row selection and columns that cannot be dragged. Column
 * 0 draws the violation level with its icon, and column 1 uses SlaActionRenderer.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import com.caldazo.gui.application.dv.table.spi.CTIconCell;

/**
 * The table of an SLA's actions: the violation level with its icon, then the action.
 */
public class ActionsTable extends JTable {

	private static final long serialVersionUID = 1L;

	public ActionsTable(ActionsTableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// One renderer component is shared by every cell, so the icon is reset to null for
				// values that are not CTIconCell. Otherwise a previous row's icon would remain.
				setIcon(value instanceof CTIconCell ? ((CTIconCell) value).getIcon() : null);
				return this;
			}
		});
		getColumnModel().getColumn(1).setCellRenderer(new SlaActionRenderer());
	}
}
