/*
 * Builds and splits service names of the form customer, slash, SLA name, splitting at the first
 * slash.
 */
package com.valvalia.sqm.svc.service.util;

import java.text.ParseException;

/**
 * Service entity names: {@code <customer>/<SLA name>}.
 */
public final class ServiceHelperImpl
{
    private static final char SEPARATOR = '/';

    private ServiceHelperImpl ()
    {
    }

    public static String makeServiceEntityName (String customerName, String slaName)
    {
        return customerName + SEPARATOR + slaName;
    }

    public static String getCustomerNameFromServiceEntityName (String name) throws ParseException
    {
        return name.substring (0, separator (name));
    }

    public static String getSlaNameFromServiceEntityName (String name) throws ParseException
    {
        // For "cust/gold/2" the SLA name is "gold/2", because the split happens at the first
        // slash.
        return name.substring (separator (name) + 1);
    }

    private static int separator (String name) throws ParseException
    {
        int index = name.indexOf (SEPARATOR);
        // Refuses a name with no slash, a leading slash or a trailing slash; the offset of -1 for
        // a missing slash is raised to 0.
        if (index <= 0 || index == name.length () - 1)
            throw new ParseException ("Not a service name of the form <customer>/<SLA name>: " + name, Math.max (index, 0));
        return index;
    }
}
