package com.caldazo.sm.gui.monitor.report.config;

import javax.swing.JMenuItem;

/**
 * Menu item that opens the report configuration of a KQI model.
 */
public class ReportGUIMenuItem extends JMenuItem
{
    private static final long serialVersionUID = 1L;

    public ReportGUIMenuItem( String modelName )
    {
        super( "Report Configuration" );
    }
}
