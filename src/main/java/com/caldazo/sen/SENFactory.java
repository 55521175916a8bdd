package com.caldazo.sen;

import com.caldazo.sen.spi.SEN;

/**
 * Rebuilds a notification of one kind from the bytes it crossed its transport as.
 */
public interface SENFactory
{
    SEN makeSEN (byte[] bytes) throws SENException;
}
