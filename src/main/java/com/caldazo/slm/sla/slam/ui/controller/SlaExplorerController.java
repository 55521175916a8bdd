/*
 * Explorer controller for the SLA desktop. It installs a CTDVEmptyView at construction and builds
 * a SlaNavigatorController. Its title comes from DesktopBundle and its config from a fixed
 * metadata path.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.dv.form.CTDVEmptyView;
import com.caldazo.gui.application.explorer.controller.CTExplorerController;
import com.caldazo.gui.application.explorer.controller.CTNavigatorController;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;

public class SlaExplorerController
    extends CTExplorerController
{
    /**
     * Constructor.
     */
    public SlaExplorerController() 
    {
	setEmptyView(new CTDVEmptyView());
	}

    protected CTNavigatorController buildNavigatorController()
    {
	return new SlaNavigatorController();
	}

    public String getTitle()
    {
	// SlaNavigatorController uses the same bundle key for the navigator title, so both show the
	// same text.
	return DesktopBundle.getString("sla.desktop.explorer.title");
	}

    public String getMetaDataLocation()
    {
	return "slm/sla/ui/desktop/ExplorerConfig";
	}
}
