/*
 * Table-view controller that only supplies the SlaTableView metadata path to its base class.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.dv.table.controller.CTTableViewController;

public class SlaPartyDetailViewController extends CTTableViewController { 

    public String getMetaDataLocation() {
	return "slm/sla/ui/desktop/SlaTableView";
    }
}
