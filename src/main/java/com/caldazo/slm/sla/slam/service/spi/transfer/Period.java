package com.caldazo.slm.sla.slam.service.spi.transfer;

import java.io.Serializable;

/**
 * A period of an SLA, in milliseconds since 1970; an end of 0 means it never ends.
 */
public class Period implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final long startTime;
    private final long endTime;

    public Period (long startTime, long endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Period (Period copy)
    {
        this (copy.startTime, copy.endTime);
    }

    public long getStartTime ()
    {
        return startTime;
    }

    public long getEndTime ()
    {
        return endTime;
    }

    public boolean isInfiniteEnd ()
    {
        return endTime == 0;
    }

    /**
     * @return true when it has a start and ends after it (or never).
     */
    public boolean isValid ()
    {
        return startTime > 0 && (isInfiniteEnd () || endTime > startTime);
    }

    /**
     * @return true when this period starts before that one ends.
     */
    public boolean startsBeforeEndOf (Period that)
    {
        return that.isInfiniteEnd () || startTime < that.endTime;
    }

    public boolean equals (Object o)
    {
        return (o instanceof Period) && ((Period) o).startTime == startTime && ((Period) o).endTime == endTime;
    }

    public int hashCode ()
    {
        return Long.hashCode (startTime) * 31 + Long.hashCode (endTime);
    }

    public String toString ()
    {
        return "[" + startTime + ", " + (isInfiniteEnd () ? "never" : Long.toString (endTime)) + "]";
    }
}
