/*
 * Shows the threshold variables of an SLA or template in a read-only table. setInfo replaces every
 * row with one per variable, in the order getThresholdVariables returns them.
 */
package com.caldazo.slm.sla.common.ui.control.variable.dv;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * The threshold variables of an SLA or template: name, value, unit, whether it may be modified,
 * description.
 */
public class VariableView extends CTAsyncDetailView {

	private static final long serialVersionUID = 1L;

	private final DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
	/**
	 * The column titles read bundle, so bundle must stay declared above this field; instance
	 * fields initialize in textual order.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new Object[] {
			bundle.loadString("slac.variable.column.name"), bundle.loadString("slac.variable.column.value"),
			bundle.loadString("slac.variable.column.unit"), bundle.loadString("slac.variable.column.modifiable"),
			bundle.loadString("slac.variable.column.description") }, 0) {
		private static final long serialVersionUID = 1L;

		// No cell can be edited; the table only displays.
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public VariableView() {
		setLayout(new BorderLayout());
		JTable table = new JTable(model);
		table.setName("variables");
		table.setFillsViewportHeight(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setInfo(SlaBase sla) {
		// Clears the old rows first, so calling setInfo again replaces rather than appends.
		model.setRowCount(0);
		// Example: a variable with value 95 and no unit becomes a row of its name, 95.0, an empty
		// unit, the localized yes or no text, and its description.
		for (ThresholdValue variable : sla.getThresholdVariables())
			model.addRow(new Object[] { variable.getName(), Double.valueOf(variable.getValue()),
					variable.getUnit() == null ? "" : variable.getUnit().toString(),
					bundle.loadString(variable.isModifiable() ? "slac.variable.yes" : "slac.variable.no"),
					variable.getDescription() });
	}
}
