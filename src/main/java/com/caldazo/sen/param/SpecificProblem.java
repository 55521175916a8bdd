package com.caldazo.sen.param;

/**
 * The specific problem of an alarm.
 */
public enum SpecificProblem
{
    SLA_CLAUSE_VIOLATED
}
