/*
 * Collects the additional information of an alarm as values keyed by Key, serialized together with
 * the alarm.
 */
package com.caldazo.sen.param;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * The X.733 additional information of an alarm: values by key.
 */
public class AdditionalInformation implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum Key
    {
        GI, ACCURACY, WEIGHT, ROLLUP
    }

    /**
     * EnumMap orders entries by Key declaration, so toString prints GI before ACCURACY before
     * WEIGHT whatever the insertion order.
     */
    private final Map<Key, Object> values = new EnumMap<Key, Object> (Key.class);

    public void put (Key key, Object value)
    {
        values.put (key, value);
    }

    public String toString ()
    {
        return values.toString ();
    }
}
