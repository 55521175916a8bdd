package com.caldazo.sm.gui.monitor.report.spi;

import com.caldazo.sm.gui.monitor.detail.context.Context;

import javax.swing.JMenu;

/**
 * Menu of the reports on its context.
 */
public class ReportMenu extends JMenu
{
    private static final long serialVersionUID = 1L;

    private final Context context;

    public ReportMenu( Context context )
    {
        super( "Reports" );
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
