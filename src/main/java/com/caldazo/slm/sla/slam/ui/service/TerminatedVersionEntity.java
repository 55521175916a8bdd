/*
 * One table row for a terminated SLA version. The constructor copies the name (paired with the
 * terminated icon), the service name, the version counter and the description out of the Sla, and
 * getValueAt returns them for columns 0 to 3.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.dv.table.spi.CTDVTableEntity;
import com.caldazo.gui.application.dv.table.spi.CTIconCell;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.util.SlaIconHelper;

import javax.swing.Icon;

class TerminatedVersionEntity extends CTDVTableEntity {

	private CTIconCell cell = null;
	private String description = null;
	private String serviceName = null;
	private String version = null;

	public TerminatedVersionEntity(Sla sla){

		Icon icon = SlaIconHelper.TERMINATED;
	
		cell = new CTIconCell(sla.getName(),icon);
		serviceName = sla.getServiceName();
		// String concatenation turns the counter into text, so a counter of 3 becomes "3".
		version = ""+sla.getVersionCounter();
		description = sla.getDescription();
	}


	 public Object getValueAt(int column) {
			switch (column) {
    		case 0:
        	return cell;
        	case 1:
        	return serviceName;
        	case 2:
        	return version;
        	case 3:
        	return description;
        
        	
    	
    		default:
        
    		}
    	
    		// Any column outside 0 to 3 falls through the default and returns an empty string
    		// rather than null.
    		return "";
    }//getValueAt
	
	
}
