/*
 * Detail-view controller whose hooks are all empty: buildView returns null, setDetailViewInfo
 * returns false, and initialize and reset do nothing.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;

public class ClauseViewController extends CTDetailViewController
{
    public CTDetailView buildView()
    {
        return null;
    }

    public void initialize()
    {}

    public boolean setDetailViewInfo(CTDetailViewInfo dvinfo)
    {
        // Returns false for every info object, including null.
        return false;
    }

    public void reset()
    {}
}
