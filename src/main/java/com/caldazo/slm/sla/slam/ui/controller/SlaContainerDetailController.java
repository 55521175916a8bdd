/*
 * Detail controller that builds a ContainerView. Whenever new detail info arrives, it stops that
 * view and reports success without reading the info.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;
import com.caldazo.slm.sla.slam.ui.dv.container.ContainerView;

/**
 * Implementation of the container view.
 * Used to display container details.
 */
public class SlaContainerDetailController
    extends CTDetailViewController 
{
    public CTDetailView buildView() 
    {
	return new ContainerView();
	}

    public void initialize() 
    {
	}

    public boolean setDetailViewInfo(CTDetailViewInfo dvinfo) 
    {
	// Casts the inherited view field, so buildView must have supplied a ContainerView before this
	// is called; dvinfo itself is ignored.
	ContainerView containerView = (ContainerView)this.view;
	containerView.stop();
	return true;
	}

    public void reset()
    {
	}
}
