/*
 * Reads monitor.properties from this class's package into a new Properties on every call; nothing
 * is cached here.
 */
package com.caldazo.sm.gui.cache.monitor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The data file monitor.properties beside this class: the monitored KQIs and SLAs.
 */
final class MonitorData
{
    private MonitorData()
    {
    }

    static Properties load()
    {
        Properties data = new Properties();
        try ( InputStream in = MonitorData.class.getResourceAsStream( "monitor.properties" ) )
        {
            data.load( in );
        }
        catch ( IOException e )
        {
            // An I/O failure is rethrown unchecked, so callers get no checked exception to handle.
            throw new IllegalStateException( "Cannot read the monitored KQIs and SLAs", e );
        }
        return data;
    }
}
