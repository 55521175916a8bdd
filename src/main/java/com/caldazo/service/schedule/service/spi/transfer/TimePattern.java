/*
 * Collects the time intervals of a schedule element in the order they are added.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The times of day of a schedule element.
 */
public class TimePattern implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<TimeInterval> intervals = new ArrayList<TimeInterval> ();

    public TimePattern ()
    {
    }

    public TimePattern (TimePattern copy)
    {
        // Shares the TimeInterval objects, whose fields are final, so neither copy can change the
        // other through them.
        intervals.addAll (copy.intervals);
    }

    public void addTimeInterval (TimeInterval interval)
    {
        intervals.add (interval);
    }

    public List<TimeInterval> getTimeIntervals ()
    {
        return intervals;
    }
}
