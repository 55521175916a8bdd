package com.caldazo.sen.param;

/**
 * The source of a notification.
 */
public enum EventSourceId
{
    SLA
}
