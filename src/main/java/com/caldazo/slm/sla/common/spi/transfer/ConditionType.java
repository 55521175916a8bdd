package com.caldazo.slm.sla.common.spi.transfer;

/**
 * The kind of an adaptive condition: the primary one sets the baseline, the others a deviation
 * from it.
 */
public enum ConditionType
{
    PRIMARY, UPPER, LOWER
}
