package com.caldazo.service.session;

import com.caldazo.service.spi.session.GenericSession;
import com.caldazo.service.spi.session.Session;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The server side of a session, exported over Java RMI and registered with SessionRegistrar under
 * its URN and name. Clients get the proxy it makes.
 */
public abstract class GenericSessionRemote extends UnicastRemoteObject implements GenericSession
{
    private static final long serialVersionUID = 1L;

    private final String sessionURN;
    private final String sessionName;

    protected GenericSessionRemote (String urn, String name) throws RemoteException
    {
        super ();
        this.sessionURN = urn;
        this.sessionName = name;
    }

    public String getSessionURN ()
    {
        return sessionURN;
    }

    public String getSessionName ()
    {
        return sessionName;
    }

    public boolean ping ()
    {
        return true;
    }

    public abstract Session makeProxy () throws RemoteException;
}
