package com.caldazo.sm.gui.monitor.detail.kqimodel;

import com.caldazo.sm.gui.monitor.detail.context.Context;

import javax.swing.JMenuItem;

/**
 * Menu item that opens the KQI model of its context.
 */
public class KQIModelMenuItem extends JMenuItem
{
    private static final long serialVersionUID = 1L;

    private final Context context;

    public KQIModelMenuItem( Context context )
    {
        super( "KQI Model" );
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
