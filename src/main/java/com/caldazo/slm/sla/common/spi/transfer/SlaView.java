package com.caldazo.slm.sla.common.spi.transfer;

import java.io.Serializable;

/**
 * How much of an SLA a query hands out: 1 the identity and lifecycle, 3 also the definition
 * (clauses, threshold variables), 7 also the actions and schedules.
 */
public class SlaView implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final SlaView VIEW_MINIMUM = new SlaView (1);
    public static final SlaView VIEW_MONITOR = new SlaView (3);
    public static final SlaView VIEW_MAXIMUM = new SlaView (7);

    private final int view;

    public SlaView (int view)
    {
        this.view = view;
    }

    public int getView ()
    {
        return view;
    }

    public boolean containsView (int view)
    {
        return (this.view & view) == view;
    }

    public boolean containsDefinition ()
    {
        return containsView (3);
    }

    public boolean equals (Object o)
    {
        return (o instanceof SlaView) && ((SlaView) o).view == view;
    }

    public int hashCode ()
    {
        return view;
    }

    public String toString ()
    {
        return "view " + view;
    }
}
