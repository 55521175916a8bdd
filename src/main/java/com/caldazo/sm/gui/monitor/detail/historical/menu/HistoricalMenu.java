package com.caldazo.sm.gui.monitor.detail.historical.menu;

import com.caldazo.sm.gui.monitor.detail.context.Context;

import javax.swing.JMenu;

/**
 * Menu of the historical views of its context.
 */
public class HistoricalMenu extends JMenu
{
    private static final long serialVersionUID = 1L;

    private final Context context;

    public HistoricalMenu( Context context, boolean current )
    {
        super( "Historical" );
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
