/*
 * An immutable pair of start and end times of day, in milliseconds since midnight.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;

/**
 * A time of day interval, in milliseconds since midnight.
 */
public class TimeInterval implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final long start;
    private final long end;

    public TimeInterval (long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    public long getStart ()
    {
        return start;
    }

    public long getEnd ()
    {
        return end;
    }

    public String toString ()
    {
        // Prints the raw milliseconds; for example 9:00 to 17:00 gives [32400000, 61200000].
        return "[" + start + ", " + end + "]";
    }
}
