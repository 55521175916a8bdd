/*
 * Carries the row array from a table detail service to CTTableViewController, which reads it
 * through getEntities and shows no rows when it is null.
 */
package com.caldazo.gui.application.dv.table.spi;

import com.caldazo.gui.application.spi.CTDetailViewInfo;

/**
 * The rows a table view shows.
 */
public class CTTableServiceInfo implements CTDetailViewInfo {

	private final CTDVTableEntity[] entities;

	public CTTableServiceInfo(CTDVTableEntity[] entities) {
		this.entities = entities;
	}

	public CTDVTableEntity[] getEntities() {
		return entities;
	}
}
