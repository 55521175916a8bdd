package com.caldazo.gui.application.dv.table.spi;

/**
 * A row of a table view: the value of each column.
 */
public abstract class CTDVTableEntity {

	public CTDVTableEntity() {
	}

	public abstract Object getValueAt(int column);
}
