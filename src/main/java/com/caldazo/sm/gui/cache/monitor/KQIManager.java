package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The KQIs the client monitors: a KQI model on a resource type at a list of levels.
 */
public class KQIManager
{
    private static KQIManager instance = null;

    private final List<String[]> kqis = new ArrayList<String[]>();

    private KQIManager()
    {
        Properties data = MonitorData.load();
        for ( String key : data.stringPropertyNames() )
        {
            if ( key.startsWith( "kqi." ) )
            {
                kqis.add( data.getProperty( key ).split( "\\s*;\\s*" ) );
            }
        }
    }

    public static synchronized KQIManager getInstance()
    {
        if ( instance == null )
        {
            instance = new KQIManager();
        }
        return instance;
    }

    /**
     * The KQI of the model on the named resources of the type at the levels (in order), null when
     * the model is not monitored there.
     */
    public KQI getKQI( String modelName, String[] resourceNames, String resourceTypeName, String[] levels,
            RollupLevel rollupLevel )
    {
        for ( String[] kqi : kqis )
        {
            if ( kqi[0].equals( modelName ) && kqi[1].equals( resourceTypeName )
                    && Arrays.equals( kqi[2].split( "\\s*,\\s*" ), levels ) )
            {
                return new KQI( modelName, resourceTypeName, resourceNames, rollupLevel );
            }
        }
        return null;
    }
}
