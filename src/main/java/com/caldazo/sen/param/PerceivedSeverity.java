package com.caldazo.sen.param;

/**
 * The X.733 perceived severity of an alarm.
 */
public enum PerceivedSeverity
{
    INDETERMINATE, CLEARED, WARNING, CRITICAL
}
