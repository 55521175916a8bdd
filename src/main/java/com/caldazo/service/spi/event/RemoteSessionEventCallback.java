package com.caldazo.service.spi.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A listener in another JVM, as the server calls it back.
 */
public interface RemoteSessionEventCallback extends Remote
{
    void onEvent (SessionEvent event) throws RemoteException;
}
