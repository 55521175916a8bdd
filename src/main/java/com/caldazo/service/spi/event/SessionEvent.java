/*
 * Carries one session change to its listeners: the session URN, one of the three type codes and
 * the changed value. All three are fixed at construction, and the class is serializable so an
 * event can reach a callback in another JVM by value.
 */
package com.caldazo.service.spi.event;

import java.io.Serializable;

/**
 * A change in a session: an entity created, modified or deleted. It carries the entity value.
 */
public class SessionEvent implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The type codes. The constructor does not check eventType, so any int can be carried.
     */
    public static final int CREATED  = 1;
    public static final int MODIFIED = 2;
    public static final int DELETED  = 3;

    private final String sessionURN;
    private final int    eventType;
    private final Object entityValue;

    public SessionEvent (String sessionURN, int eventType, Object entityValue)
    {
        this.sessionURN = sessionURN;
        this.eventType = eventType;
        this.entityValue = entityValue;
    }

    public String getSessionURN ()
    {
        return sessionURN;
    }

    public int getEventType ()
    {
        return eventType;
    }

    public Object getEntityValue ()
    {
        return entityValue;
    }

    public String toString ()
    {
        return "[" + sessionURN + ", type=" + eventType + ", value=" + entityValue + "]";
    }
}
