package com.caldazo.service.spi.registrar;

import com.caldazo.service.OMException;

/**
 * Finds a session by URN and name and returns its client proxy.
 */
public interface SessionLocator
{
    Object lookupSession (String urn, String name) throws OMException;
}
