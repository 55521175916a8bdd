package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import java.util.Date;

/**
 * An evaluation interval, in milliseconds since the epoch: start included, end excluded.
 */
public class TimeInterval
{
    public long start;
    public long end;

    public TimeInterval (long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    public String toString ()
    {
        return "[" + new Date (start) + " - " + new Date (end) + "]";
    }
}
