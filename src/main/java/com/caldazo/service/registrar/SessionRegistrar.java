/*
 * Publishes sessions in the RMI registry at the configured host and port under the key urn/name,
 * and hands out proxies to them. Registering a session first binds this JVM's event hub, then the
 * session, and records it in the local map only on success. lookupSession consults that map before
 * the registry, and isLocal answers from it for the event registrar.
 */
package com.caldazo.service.registrar;

import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.service.spi.session.GenericSession;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session registry over Java RMI. Sessions are bound in the RMI registry of the server as
 * {@code <urn>/<name>}; its host and port are the system properties
 * {@code com.caldazo.service.registry.host} (default localhost) and
 * {@code com.caldazo.service.registry.port} (default 1099). A session registered in this JVM is
 * handed out directly, without going through RMI.
 */
public final class SessionRegistrar implements SessionRegistry
{
    public static final String HOST_PROPERTY = "com.caldazo.service.registry.host";
    public static final String PORT_PROPERTY = "com.caldazo.service.registry.port";

    private static final SessionRegistrar INSTANCE = new SessionRegistrar ();

    /**
     * Sessions registered from this JVM, by their urn/name key.
     */
    private final Map<String, GenericSessionRemote> sessions = new ConcurrentHashMap<String, GenericSessionRemote> ();

    private SessionRegistrar ()
    {
    }

    public static SessionRegistrar getSessionRegistrar ()
    {
        return INSTANCE;
    }

    public static String getHost ()
    {
        return System.getProperty (HOST_PROPERTY, "localhost");
    }

    public static int getPort ()
    {
        // A non-numeric port property makes parseInt throw NumberFormatException; when the
        // property is unset the port is the standard registry port 1099.
        return Integer.parseInt (System.getProperty (PORT_PROPERTY, Integer.toString (Registry.REGISTRY_PORT)));
    }

    public static Registry getRegistry () throws RemoteException
    {
        // A fresh registry reference is made on each call, so changed properties take effect on
        // the next call.
        return LocateRegistry.getRegistry (getHost (), getPort ());
    }

    public void register (GenericSessionRemote session) throws OMException
    {
        String key = key (session.getSessionURN (), session.getSessionName ());
        try
        {
            // The hub is bound before the session so a client that finds the session can also find
            // its event channel.
            SessionEventRegistrar.getSessionEventRegistry ().bindEventHub (getRegistry ());
            // rebind replaces any session already bound under this key.
            getRegistry ().rebind (key, session);
        }
        catch (RemoteException e)
        {
            throw new OMException ("Cannot register the session " + key, e);
        }
        sessions.put (key, session);
    }

    public void unregister (GenericSessionRemote session) throws OMException
    {
        String key = key (session.getSessionURN (), session.getSessionName ());
        // Removed locally first, so isLocal and lookupSession stop treating the session as local
        // even if unbinding fails.
        sessions.remove (key);
        try
        {
            getRegistry ().unbind (key);
        }
        catch (NotBoundException e)
        {
            // already gone
        }
        catch (RemoteException e)
        {
            throw new OMException ("Cannot unregister the session " + key, e);
        }
    }

    public Object lookupSession (String urn, String name) throws OMException
    {
        String key = key (urn, name);
        try
        {
            GenericSession session = sessions.get (key);
            if (session == null)
                session = (GenericSession) getRegistry ().lookup (key);
            // For a local session makeProxy runs here; for a looked-up stub it runs in the server
            // and the proxy comes back serialized.
            return session.makeProxy ();
        }
        catch (NotBoundException e)
        {
            throw new OMException ("No session " + key, e);
        }
        catch (RemoteException e)
        {
            throw new OMException ("Cannot reach the session " + key + " at " + getHost () + ":" + getPort (), e);
        }
    }

    /**
     * @return true when a session of this URN is registered in this JVM.
     */
    public boolean isLocal (String urn)
    {
        for (GenericSessionRemote session : sessions.values ())
        {
            if (session.getSessionURN ().equals (urn))
                return true;
        }
        return false;
    }

    private static String key (String urn, String name)
    {
        // For example, urn a and name b give the key a/b.
        return urn + "/" + name;
    }
}
