package com.caldazo.gui.control.table.entity;

/**
 * A row of a table: its value in each column.
 */
public interface CTTableEntity {

	Object getValueAt(int column);
}
