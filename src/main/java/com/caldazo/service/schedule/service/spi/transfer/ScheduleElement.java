/*
 * Pairs the day pattern and the time pattern that together say when a schedule applies; either one
 * may be null.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;

/**
 * Days and times of day that a schedule covers.
 */
public class ScheduleElement implements Serializable
{
    private static final long serialVersionUID = 1L;

    private DayPattern  dayPattern;
    private TimePattern timePattern;

    /**
     * Keeps the given patterns themselves, not copies, so later changes to them show here.
     */
    public ScheduleElement (DayPattern dayPattern, TimePattern timePattern)
    {
        this.dayPattern = dayPattern;
        this.timePattern = timePattern;
    }

    public ScheduleElement (ScheduleElement copy)
    {
        // Nulls stay null; otherwise each pattern is copied, though the day rules and time
        // intervals inside are shared objects.
        this (copy.dayPattern == null ? null : new DayPattern (copy.dayPattern),
              copy.timePattern == null ? null : new TimePattern (copy.timePattern));
    }

    public DayPattern getDayPattern ()
    {
        return dayPattern;
    }

    public void setDayPattern (DayPattern dayPattern)
    {
        this.dayPattern = dayPattern;
    }

    public TimePattern getTimePattern ()
    {
        return timePattern;
    }

    public void setTimePattern (TimePattern timePattern)
    {
        this.timePattern = timePattern;
    }
}
