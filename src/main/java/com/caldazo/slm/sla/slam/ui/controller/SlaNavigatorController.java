/*
 * Navigator controller that builds an SLANavigator titled from DesktopBundle, with a
 * SlaTreeController behind its tree.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.explorer.controller.CTNavigatorController;
import com.caldazo.gui.application.explorer.controller.CTTreeController;
import com.caldazo.gui.application.explorer.view.CTDefaultNavigator;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.tree.SLANavigator;

/**
 * The SLA navigator controller
 */
public class SlaNavigatorController 
    extends CTNavigatorController 
{
    protected CTDefaultNavigator buildNavigator() 
    {
	String title = DesktopBundle.getString("sla.desktop.explorer.title");
	return new SLANavigator(title);
	}

    protected CTTreeController buildTreeController() 
    {
	// Each call creates a new SlaTreeController, and with it a new cleaner thread, because that
	// controller starts its thread when constructed.
	return new SlaTreeController();
	}
}
