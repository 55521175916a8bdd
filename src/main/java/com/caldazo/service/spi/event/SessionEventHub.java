package com.caldazo.service.spi.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server's event channel, bound in the RMI registry as "events": listeners of other JVMs
 * register here.
 */
public interface SessionEventHub extends Remote
{
    void register (String urn, RemoteSessionEventCallback callback) throws RemoteException;

    void unregister (String urn, RemoteSessionEventCallback callback) throws RemoteException;
}
