/*
 * Domain controller for SLAs. It points the base class at its domain metadata and supplies
 * SlaDomainExplorerController as its explorer. It also handles detail info whose Sla is null
 * itself: an empty view is shown and the base class is never reached.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.domain.controller.CTDomainController;
import com.caldazo.gui.application.domain.controller.CTDomainExplorerController;
import com.caldazo.gui.application.domain.view.CTDomainView;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.slm.sla.slam.ui.dv.SlaDetailViewInfo;

/**
 * The SLA domain controller
 */
public class SlaDomainController
    extends CTDomainController
{
    /**
     * Constructor.
     */
    public SlaDomainController() 
    {
	}

    public String getMetaDataLocation() 
    {
	return "slm/sla/ui/domain/Domain";
	}

    protected CTDomainExplorerController buildExplorerController() 
    {
	return new SlaDomainExplorerController();
	}
    /**
     * overload the setDetailViewInfo method : call setSla of 
     * SlaDetailViewInfo only if this sla is not null.
     */
    public boolean setDetailViewInfo (CTDetailViewInfo info)
    {
	// A null info skips the check and goes straight to the base class.
	if (info!=null)
	    {
		// Any non-null info must be a SlaDetailViewInfo, or the cast throws ClassCastException.
		SlaDetailViewInfo slaInfo = (SlaDetailViewInfo)info;
		if (slaInfo.getSla()==null)
		    {
			displayEmptyView();
			// In asynchronous mode the domain view is also stopped before true is returned.
			if (isAsynchronous())
			    ((CTDomainView)super.view).stop();
			return true;
		    }
	    }
	return super.setDetailViewInfo(info);
	}

}
