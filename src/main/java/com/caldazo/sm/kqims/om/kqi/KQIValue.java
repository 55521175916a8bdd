/*
 * Holds one KQI value as the feed reads it: model, resource type, resource names, rollup id, start
 * and end, value, and optional accuracy, granularity indicator, weight and timezone, all set in
 * the constructor. getSnapshotKey joins model, type, interval and resource names into an XML key,
 * so values that differ only in rollup id, value or the optional fields get equal keys.
 */
package com.caldazo.sm.kqims.om.kqi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * One KQI value: the value of a KQI model for resources of a resource type over an interval, at a
 * rollup level, with its accuracy, granularity indicator, weight and timezone where known.
 */
public class KQIValue implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String   modelName;
    private final String   resourceType;
    /**
     * The array is stored and handed out as given, without a copy, so a caller that changes it
     * also changes the snapshot key and toString.
     */
    private final String[] resourceName;
    /**
     * Null when unknown; the feed passes null for a blank rollup field, and likewise for the blank
     * optional fields below.
     */
    private final Integer  rollupId;
    private final Date     startTime;
    private final Date     endTime;
    /**
     * Any Number is accepted; the feed passes a Double parsed from the line.
     */
    private final Number   value;
    private final Float    accuracy;
    private final String   gi;
    private final Double   weight;
    private final Integer  timezone;

    public KQIValue (String modelName, String resourceType, String[] resourceName, Integer rollupId, Date startTime,
                     Date endTime, Number value, Float accuracy, String gi, Double weight, Integer timezone)
    {
        this.modelName = modelName;
        this.resourceType = resourceType;
        this.resourceName = resourceName;
        this.rollupId = rollupId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.value = value;
        this.accuracy = accuracy;
        this.gi = gi;
        this.weight = weight;
        this.timezone = timezone;
    }

    public String getModelName ()
    {
        return modelName;
    }

    public String getResourceType ()
    {
        return resourceType;
    }

    public String[] getResourceName ()
    {
        return resourceName;
    }

    public Integer getRollupId ()
    {
        return rollupId;
    }

    public Date getStartTime ()
    {
        return startTime;
    }

    public Date getEndTime ()
    {
        return endTime;
    }

    public Number getValue ()
    {
        return value;
    }

    public Float getAccuracy ()
    {
        return accuracy;
    }

    public String getGI ()
    {
        return gi;
    }

    public Double getWeight ()
    {
        return weight;
    }

    public Integer getTimezone ()
    {
        return timezone;
    }

    /**
     * @return the key of the KQI snapshot this value belongs to, as XML.
     */
    public String getSnapshotKey ()
    {
        // Start and end go in as epoch milliseconds; e.g. model m, type t, 1000 to 2000 and names
        // [a, b] give <snapshot model="m" resourceType="t" start="1000" end="2000"><resource
        // name="a"/><resource name="b"/></snapshot>. Name order counts, so [b, a] gives another
        // key. startTime, endTime and resourceName must be non-null here.
        StringBuilder key = new StringBuilder ("<snapshot model=\"").append (modelName).append ("\" resourceType=\"")
            .append (resourceType).append ("\" start=\"").append (startTime.getTime ()).append ("\" end=\"")
            .append (endTime.getTime ()).append ("\">");
        for (String resource : resourceName)
            key.append ("<resource name=\"").append (resource).append ("\"/>");
        return key.append ("</snapshot>").toString ();
    }

    public String toString ()
    {
        // Date.toString renders the times in the JVM's default timezone.
        return modelName + Arrays.toString (resourceName) + " " + startTime + " - " + endTime + " = " + value;
    }
}
