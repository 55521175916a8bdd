package com.caldazo.sen.param;

/**
 * What the system id of a notification names: an SLA, or a clause of an SLA.
 */
public enum SystemIdClass
{
    SLA, SLA_CLAUSE
}
