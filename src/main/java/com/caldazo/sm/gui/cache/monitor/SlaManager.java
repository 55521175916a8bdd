/*
 * Lazily creates a single instance that reads the "sla." entries of the monitor data once and
 * keeps them by contract id.
 */
package com.caldazo.sm.gui.cache.monitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SLA versions the client monitors, by contract id.
 */
public class SlaManager
{
    private static SlaManager instance = null;

    private final Map<String, SlaVersion> slas = new HashMap<String, SlaVersion>();

    private SlaManager()
    {
        Properties data = MonitorData.load();
        for ( String key : data.stringPropertyNames() )
        {
            if ( key.startsWith( "sla." ) )
            {
                // Fields in order: SLA name, customer name, SLA id, version id. For example,
                // "sla.42" = "Gold ; C1 ; 7 ; 3" maps contract "42" to SLA Gold for customer C1,
                // id 7, version 3.
                String[] f = data.getProperty( key ).split( "\\s*;\\s*" );
                slas.put( key.substring( 4 ), new SlaVersion( f[0], new Customer( f[1] ), Long.valueOf( f[2] ),
                        Long.parseLong( f[3] ) ) );
            }
        }
    }

    public static synchronized SlaManager getInstance()
    {
        if ( instance == null )
        {
            instance = new SlaManager();
        }
        return instance;
    }

    /**
     * The SLA version of the contract id, null for one not monitored.
     */
    public SlaVersion getSlaById( Object contractId )
    {
        // The lookup is by the id's text, so Integer 42 and "42" find the same entry.
        return contractId == null ? null : slas.get( contractId.toString() );
    }
}
