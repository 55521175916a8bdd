/*
 * Holds the day rules of a schedule element and its bank-holiday setting, stored as an
 * InclusionStatus ordinal.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The days of a schedule element, and how it treats bank holidays (an InclusionStatus ordinal).
 */
public class DayPattern implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 0, 1 and 2 stand for INCLUDED, EXCLUDED and ONLY, the order of InclusionStatus; ScheduleList
     * turns the number back through that enum.
     */
    private int bankHolidayInclusion;
    private final List<DayPatternElement> elements = new ArrayList<DayPatternElement> ();

    public DayPattern ()
    {
    }

    public DayPattern (DayPattern copy)
    {
        bankHolidayInclusion = copy.bankHolidayInclusion;
        // Copies the list but shares the element objects, which have no setters.
        elements.addAll (copy.elements);
    }

    public int getBankHolidayInclusion ()
    {
        return bankHolidayInclusion;
    }

    public void setBankHolidayInclusion (int bankHolidayInclusion)
    {
        this.bankHolidayInclusion = bankHolidayInclusion;
    }

    public void addPatternElement (DayPatternElement element)
    {
        elements.add (element);
    }

    public List<DayPatternElement> getPatternElements ()
    {
        // The live list: changes made through it change this pattern.
        return elements;
    }
}
