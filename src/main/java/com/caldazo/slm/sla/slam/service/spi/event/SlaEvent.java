package com.caldazo.slm.sla.slam.service.spi.event;

import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * An event of the SLA manager session: an SLA version created, modified or deleted. A lifecycle
 * event is a modification that moved the version to another lifecycle.
 */
public class SlaEvent extends SessionEvent
{
    private static final long serialVersionUID = 1L;

    private final boolean lifeCycleEvent;

    public SlaEvent (String sessionURN, int eventType, Sla sla, boolean lifeCycleEvent)
    {
        super (sessionURN, eventType, sla);
        this.lifeCycleEvent = lifeCycleEvent;
    }

    public boolean isLifeCycleEvent ()
    {
        return lifeCycleEvent;
    }

    public String toString ()
    {
        return super.toString () + (lifeCycleEvent ? " lifecycle" : "");
    }
}
