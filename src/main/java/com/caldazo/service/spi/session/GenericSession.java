package com.caldazo.service.spi.session;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What the registry holds for each session: it makes the client proxy.
 */
public interface GenericSession extends Remote
{
    Session makeProxy () throws RemoteException;

    boolean ping () throws RemoteException;
}
