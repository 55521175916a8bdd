package com.caldazo.slm.sla.slam.service.spi.transfer;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The lifecycle of an SLA version: under definition, then (trial) pending until its period starts,
 * (trial) monitored during it, terminating after it for the grace period, then terminated.
 */
public enum Lifecycle
{
    UNDER_DEFINITION ("Under definition"),
    PENDING ("Pending"),
    TPENDING ("Trial pending"),
    MONITORED ("Monitored"),
    TMONITORED ("Trial monitored"),
    TERMINATING ("Terminating"),
    TERMINATED ("Terminated");

    /**
     * Rank of each lifecycle, by ordinal, when picking the version to show: the live one first.
     */
    private static final int[] DISPLAY_RANK = { 2, 4, 3, 6, 5, 1, 0 };
    /**
     * Rank when picking the version to edit: the one under definition first.
     */
    private static final int[] EDIT_RANK    = { 6, 4, 3, 5, 2, 1, 0 };

    private final String text;

    private Lifecycle (String text)
    {
        this.text = text;
    }

    public static Lifecycle getEnumeration (int ordinal)
    {
        return values ()[ordinal];
    }

    public int getOrdinal ()
    {
        return ordinal ();
    }

    public Iterator<Lifecycle> iterator ()
    {
        return Arrays.asList (values ()).iterator ();
    }

    public boolean isTrial ()
    {
        return this == TPENDING || this == TMONITORED;
    }

    public boolean isPending ()
    {
        return this == PENDING || this == TPENDING;
    }

    public boolean isMonitored ()
    {
        return this == MONITORED || this == TMONITORED;
    }

    /**
     * @param context 1 picks the version to edit, any other value the version to show.
     */
    public boolean isMoreInteresting (int context, Lifecycle that)
    {
        int[] rank = (context == 1) ? EDIT_RANK : DISPLAY_RANK;
        return rank[ordinal ()] > rank[that.ordinal ()];
    }

    public String toString ()
    {
        return text;
    }
}
