package com.caldazo.slm.sla.common.spi.transfer;

/**
 * A rule's threshold: a fixed value, or adaptive to the KQI's history.
 */
public enum ThresholdType
{
    FIXED, ADAPTIVE
}
