package com.caldazo.service.spi.session;

import java.rmi.RemoteException;

/**
 * A session whose client interface is called by name: the proxy of ReflectiveSessionRemote.
 */
public interface CallableSession extends GenericSession
{
    Object call (String method, Class<?>[] parameterTypes, Object[] arguments) throws RemoteException, Exception;
}
