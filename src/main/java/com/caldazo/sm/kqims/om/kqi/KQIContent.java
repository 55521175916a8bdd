package com.caldazo.sm.kqims.om.kqi;

import java.util.List;

/**
 * The KQI values of one KQI data file of the feed.
 */
public class KQIContent
{
    private final String         name;
    private final List<KQIValue> values;

    public KQIContent (String name, List<KQIValue> values)
    {
        this.name = name;
        this.values = values;
    }

    public String getName ()
    {
        return name;
    }

    public List<KQIValue> getValues ()
    {
        return values;
    }

    public String toString ()
    {
        return name + " (" + values.size () + " values)";
    }
}
