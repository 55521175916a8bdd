package com.caldazo.sm.kqims.om.kqimodel.support;

/**
 * The unit of a KQI model's values, and so of the thresholds compared with them.
 */
public enum KqiUnitTypes
{
    PERCENT ("percent"),
    NUMBER ("number"),
    MILLISECONDS ("milliseconds"),
    SECONDS ("seconds"),
    BITS_PER_SECOND ("bps");

    private final String name;

    private KqiUnitTypes (String name)
    {
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    /**
     * @return the unit of that name, or null.
     */
    public static KqiUnitTypes getUnit (String name)
    {
        for (KqiUnitTypes unit : values ())
        {
            if (unit.name.equalsIgnoreCase (name))
                return unit;
        }
        return null;
    }

    public String toString ()
    {
        return name;
    }
}
