/*
 * Application controller for the SLA desktop. It passes its toolbar and menu bar to the base class
 * and names, as strings, the initial view controller and the action resource path.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.desktop.CTApplicationController;
import com.caldazo.gui.desktop.CTDesktopMenuBar;
import com.caldazo.gui.desktop.CTDesktopToolBar;

/**
 * The SLA applicationcontroller
 */
public class SlaApplicationController extends CTApplicationController {

    /**
     * Constructor.
     *
     * @param tb The toolbar
     * @param mb The menubar.
     */
    public SlaApplicationController(CTDesktopToolBar tb, CTDesktopMenuBar mb) {
        super(tb, mb);
    }

    public String getInitialViewControllerName(){
        // Given as a class-name string, so it must match SlaExplorerController's package and name
        // if that class moves.
        return "com.caldazo.slm.sla.slam.ui.controller.SlaExplorerController";
    }

    public String getActionViewResource() {
        return "slm/sla/ui/desktop/ViewActions";
    }
}
