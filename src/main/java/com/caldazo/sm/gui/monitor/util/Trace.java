/*
 * Routes the monitoring client's trace through one logger, obtained from the logging manager for
 * this class; isDebug1On reports that logger's debug1 state, which callers can test before
 * composing a message.
 */
package com.caldazo.sm.gui.monitor.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * The monitoring client's trace.
 */
public final class Trace
{
    private static final CTLogger logger = LoggingManager.getLogger( Trace.class );

    private Trace()
    {
    }

    public static boolean isDebug1On()
    {
        return logger.isDebug1On();
    }

    public static void debug1( String message )
    {
        logger.debug1( message );
    }

    public static void error( Throwable throwable )
    {
        logger.error( throwable );
    }
}
