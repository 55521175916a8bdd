/*
 * One include or exclude rule of a day pattern, carried as plain fields with a constructor and
 * getters only, so it cannot change once built.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;

/**
 * One rule of a day pattern: days included or excluded by day of week, day of month, month,
 * year (-1 where not used) or date range (0 where not used).
 */
public class DayPatternElement implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The defaults describe an included rule with no day, month or year restriction and no date
     * range.
     */
    private boolean included = true;
    private int     dayOfWeek = -1;
    private int     dayOfMonth = -1;
    private int     month = -1;
    private int     year = -1;
    /**
     * weekOfMonth and both dates default to 0; ScheduleList writes the start and end dates only
     * when they are above 0.
     */
    private int     weekOfMonth;
    private long    startDate;
    private long    endDate;

    public DayPatternElement ()
    {
    }

    /**
     * Takes every field in declaration order; pass -1 or 0 for unused fields, as the defaults do.
     */
    public DayPatternElement (boolean included, int dayOfWeek, int dayOfMonth, int month, int year,
                              int weekOfMonth, long startDate, long endDate)
    {
        this.included = included;
        this.dayOfWeek = dayOfWeek;
        this.dayOfMonth = dayOfMonth;
        this.month = month;
        this.year = year;
        this.weekOfMonth = weekOfMonth;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public boolean isIncluded ()
    {
        return included;
    }

    public int getDayOfWeek ()
    {
        return dayOfWeek;
    }

    public int getDayOfMonth ()
    {
        return dayOfMonth;
    }

    public int getMonth ()
    {
        return month;
    }

    public int getYear ()
    {
        return year;
    }

    public int getWeekOfMonth ()
    {
        return weekOfMonth;
    }

    public long getStartDate ()
    {
        return startDate;
    }

    public long getEndDate ()
    {
        return endDate;
    }
}
