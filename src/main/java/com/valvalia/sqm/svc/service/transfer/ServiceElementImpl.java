/*
 * Holds one service element and its status, worked out from the SLA clauses whose source equals
 * the element name. The status stays ok until updateStatus runs, and each run replaces it.
 */
package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;

import java.io.Serializable;
import java.util.List;

/**
 * An element of a service: its status is the worst state of the SLA clauses whose source is the
 * element.
 */
public class ServiceElementImpl implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String  name;
    private ServiceStatus status = new ServiceStatusImpl (0);

    public ServiceElementImpl (String name)
    {
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    public ServiceStatus getStatus ()
    {
        return status;
    }

    public void updateStatus (List clauses)
    {
        int worst = 0;
        for (Object o : clauses)
        {
            // Every list item must be a Clause, or the cast throws ClassCastException.
            Clause clause = (Clause) o;
            // A clause with a null source never matches, since equals is called on the element
            // name.
            if (!name.equals (clause.getSource ()))
                continue;
            // Example: a matching clause whose element has state 1 and a child with state 2 gives
            // a status of 2.
            for (ClauseElement element : clause.getElements ())
                worst = Math.max (worst, worstState (element));
        }
        status = new ServiceStatusImpl (worst);
    }

    public String toString ()
    {
        return name + " (" + status + ")";
    }

    private static int worstState (ClauseElement element)
    {
        int worst = element.getState ();
        for (ClauseElement child : element.getElements ())
            worst = Math.max (worst, worstState (child));
        return worst;
    }
}
