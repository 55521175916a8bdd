/*
 * Holds one status level and combines many levels into the worst, by taking the maximum.
 */
package com.valvalia.sqm.svc.service.transfer;

import com.valvalia.sqm.svc.service.spi.ServiceStatus;

import java.util.List;

/**
 * A status level.
 */
public class ServiceStatusImpl implements ServiceStatus
{
    private static final long serialVersionUID = 1L;

    private final int status;

    public ServiceStatusImpl (int status)
    {
        this.status = status;
    }

    public int getStatus ()
    {
        return status;
    }

    /**
     * @return the worst of the statuses; ok for none.
     */
    public static ServiceStatus aggregateStatuces (List statuses)
    {
        // Starting at 0 means an empty list gives ok and a negative level never wins; for [1,
        // null, 2] the result is 2, with the null skipped.
        int worst = 0;
        for (Object status : statuses)
        {
            if (status != null)
                worst = Math.max (worst, ((ServiceStatus) status).getStatus ());
        }
        return new ServiceStatusImpl (worst);
    }

    public boolean equals (Object o)
    {
        // Any ServiceStatus with the same level counts as equal, and hashCode is the level, which
        // keeps the two consistent.
        return (o instanceof ServiceStatus) && ((ServiceStatus) o).getStatus () == status;
    }

    public int hashCode ()
    {
        return status;
    }

    public String toString ()
    {
        return "status " + status;
    }
}
