package com.caldazo.sen.param;

/**
 * The X.733 probable cause of an alarm.
 */
public enum ProbableCause
{
    THRESHOLD_CROSSED
}
