/*
 * Adapts one Sla to a table row: getValueAt maps column indexes 0 to 4 to the name with its
 * lifecycle icon, the service name, the version counter, the lifecycle and the description.
 */
package com.caldazo.slm.sla.slam.ui.dv;

import com.caldazo.gui.application.dv.table.spi.CTDVTableEntity;
import com.caldazo.gui.application.dv.table.spi.CTIconCell;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.util.SlaIconHelper;

public class SlaTableViewEntity extends CTDVTableEntity {
	
	private Sla sla = null;
	private CTIconCell cell = null;

	public SlaTableViewEntity(Sla sla) {
		this.sla = sla;
		// The icon cell is built only here, so column 0 shows the name and lifecycle as they were
		// at construction.
		cell = new CTIconCell(sla.getName(),SlaIconHelper.getIcon(sla.getLifecycle()));
	}

	public Object getValueAt(int column) {
		switch (column) {
			case 0:
				return cell;
			case 1:
				return sla.getServiceName();
			case 2:
				// String concatenation turns the counter into text, so 3 becomes "3".
				return "" + sla.getVersionCounter();
			case 3:
				return sla.getLifecycle().toString();
			case 4:
				return sla.getDescription();
			default:
				// Any column outside 0 to 4 yields null.
				return null;
		}
	}
	
}
