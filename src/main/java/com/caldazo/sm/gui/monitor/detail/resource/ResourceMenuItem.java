package com.caldazo.sm.gui.monitor.detail.resource;

import com.caldazo.sm.gui.monitor.detail.context.Context;

import javax.swing.JMenuItem;

/**
 * Menu item that opens the resources of its context.
 */
public class ResourceMenuItem extends JMenuItem
{
    private static final long serialVersionUID = 1L;

    private final Context context;

    public ResourceMenuItem( Context context )
    {
        super( "Resources" );
        this.context = context;
    }

    /**
     * The context the item acts on.
     */
    public Context getContext()
    {
        return context;
    }
}
