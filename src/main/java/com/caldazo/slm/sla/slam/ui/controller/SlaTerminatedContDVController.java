/*
 * Table-view container controller that only names the metadata path for the terminated-container
 * table view.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.dv.table.controller.CTTableViewContainerController;

/**
 * The TerminatedContainer view controller.
 */
public class SlaTerminatedContDVController extends CTTableViewContainerController
{
    public String getMetaDataLocation() 
    {
	return "slm/sla/ui/desktop/TerminatedContainerTableView";
	}
}
