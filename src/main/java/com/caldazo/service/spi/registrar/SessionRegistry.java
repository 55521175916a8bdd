package com.caldazo.service.spi.registrar;

import com.caldazo.service.OMException;
import com.caldazo.service.session.GenericSessionRemote;

/**
 * The sessions of this machine: the server registers them, clients look them up.
 */
public interface SessionRegistry extends SessionLocator
{
    void register (GenericSessionRemote session) throws OMException;

    void unregister (GenericSessionRemote session) throws OMException;
}
