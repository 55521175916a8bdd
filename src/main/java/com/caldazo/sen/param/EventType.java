package com.caldazo.sen.param;

/**
 * The X.733 event type of a notification.
 */
public enum EventType
{
    QUALITY_OF_SERVICE_ALARM
}
