/*
 * Holds the rows of a Swing table as a list of CTTableEntity objects and asks each entity for its
 * cell value by column index, while the columns array fixes the column names and count. Each add
 * and remove fires the matching row event so that an attached JTable stays in step.
 */
package com.caldazo.gui.control.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.caldazo.gui.control.table.entity.CTTableEntity;

/**
 * A read-only table of entities, one a row.
 */
public class CTBasicTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final String[] columns;

	private final List<CTTableEntity> rows;

	public CTBasicTableModel(String[] columns, int size) {
		this.columns = columns;
		// Math.max keeps a negative size from making ArrayList throw IllegalArgumentException; the
		// size is only a starting capacity, not a limit.
		this.rows = new ArrayList<CTTableEntity>(Math.max(size, 0));
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int column) {
		return columns[column];
	}

	public Object getValueAt(int row, int column) {
		// There is no bounds check here: the row must exist, and the entity decides what each
		// column index holds.
		return rows.get(row).getValueAt(column);
	}

	/**
	 * @return the entity of the row, or null when there is no such row
	 */
	public CTTableEntity getTableEntityAt(int row) {
		return row >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	public void addTableEntity(CTTableEntity entity) {
		rows.add(entity);
		// The new entity is always the last row, so the inserted range is that one index: with 3
		// rows before, rows 3 to 3.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void removeTableEntity(CTTableEntity entity) {
		// indexOf compares with equals, so the first equal entity is removed; an entity that is
		// not in the list is ignored.
		int row = rows.indexOf(entity);
		if (row >= 0)
			removeRowAt(row);
	}

	public void removeRowAt(int row) {
		// The row goes before the event fires, so listeners already see the new count; a row out
		// of range throws IndexOutOfBoundsException.
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void removeAll() {
		rows.clear();
		fireTableDataChanged();
	}
}
