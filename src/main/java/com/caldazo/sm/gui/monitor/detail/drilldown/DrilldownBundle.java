package com.caldazo.sm.gui.monitor.detail.drilldown;

import java.util.ResourceBundle;

/**
 * The texts of the drilldown view (Drilldown.properties beside this class).
 */
public class DrilldownBundle
{
    private static final String RESOURCE = "com.caldazo.sm.gui.monitor.detail.drilldown.Drilldown";

    private static final ResourceBundle bundle = ResourceBundle.getBundle( RESOURCE );

    private DrilldownBundle()
    {
    }

    public static String getString( String key )
    {
        return bundle.getString( key );
    }
}
