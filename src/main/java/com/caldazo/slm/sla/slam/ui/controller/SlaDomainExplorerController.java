package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.domain.controller.CTDomainExplorerController;

/**
 * A Domain Explorer controller.
 */
public class SlaDomainExplorerController 
    extends CTDomainExplorerController 
{
    /**
     * Constructs an SLA domain explorer controller.  
     */
    public SlaDomainExplorerController() 
    {
	}
}
