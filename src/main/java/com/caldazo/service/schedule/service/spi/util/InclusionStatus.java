package com.caldazo.service.schedule.service.spi.util;

/**
 * How a day pattern treats bank holidays: counted like other days, left out, or the only days.
 */
public enum InclusionStatus
{
    INCLUDED ("included"), EXCLUDED ("excluded"), ONLY ("only");

    private final String name;

    private InclusionStatus (String name)
    {
        this.name = name;
    }

    /**
     * @return the status of that name, or null.
     */
    public static InclusionStatus getInclusionStatus (String name)
    {
        for (InclusionStatus status : values ())
        {
            if (status.name.equalsIgnoreCase (name))
                return status;
        }
        return null;
    }

    public static InclusionStatus getInclusionStatus (int ordinal)
    {
        return values ()[ordinal];
    }

    public int getOrdinal ()
    {
        return ordinal ();
    }

    public String toString ()
    {
        return name;
    }
}
