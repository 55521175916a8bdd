/*
 * Keeps the listeners of session events per session URN and delivers each fired event to them. A
 * listener of a URN with a session in this JVM goes into a local list. Any other listener is
 * wrapped in an exported CallbackRemote and registered with the Hub that the server JVM bound in
 * its registry, which records the stub in its remote list. fireEvent snapshots both lists under
 * the instance lock and hands delivery to one daemon thread, local listeners first. Map changes
 * happen under the instance lock, while RMI calls are made outside it.
 */
package com.caldazo.service.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.RemoteSessionEventCallback;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.event.SessionEventHub;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Session events to their listeners. A listener of a session of this JVM is called here; one of a
 * session of the server is exported and registered with the server's event channel, which calls it
 * back over RMI. Events are delivered in order, on one thread, after the change that made them.
 */
public final class SessionEventRegistrar
{
    public static final String EVENT_HUB_NAME = "events";

    private static final CTLogger LOGGER = LoggingManager.getLogger (SessionEventRegistrar.class);
    private static final SessionEventRegistrar INSTANCE = new SessionEventRegistrar ();

    /**
     * Listeners of sessions of this JVM, by session URN; a listener added twice is called twice.
     */
    private final Map<String, List<SessionEventCallback>>       local    = new HashMap<String, List<SessionEventCallback>> ();
    /**
     * Stubs of listeners in other JVMs, added through Hub, by session URN.
     */
    private final Map<String, List<RemoteSessionEventCallback>> remote   = new HashMap<String, List<RemoteSessionEventCallback>> ();
    /**
     * The exported wrapper of each client listener, so one listener is exported once and
     * unregister can find and unexport it.
     */
    private final Map<SessionEventCallback, CallbackRemote>     exported = new HashMap<SessionEventCallback, CallbackRemote> ();
    /**
     * One thread keeps events in firing order; as a daemon it does not keep the JVM alive.
     */
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor (r -> {
        Thread t = new Thread (r, "session-events");
        t.setDaemon (true);
        return t;
    });
    /**
     * Created on the first bindEventHub and reused afterwards, so each rebind hands the registry
     * the same remote object.
     */
    private Hub hub;

    private SessionEventRegistrar ()
    {
    }

    public static SessionEventRegistrar getSessionEventRegistry ()
    {
        return INSTANCE;
    }

    /**
     * @param mask kept for the callers' sake: every event of the session is delivered.
     */
    public void register (String urn, SessionEventCallback callback, int mask) throws OMException
    {
        // A URN counts as local when any session of this JVM has it, whatever that session's name.
        if (SessionRegistrar.getSessionRegistrar ().isLocal (urn))
        {
            synchronized (this)
            {
                local.computeIfAbsent (urn, k -> new ArrayList<SessionEventCallback> ()).add (callback);
            }
            return;
        }
        try
        {
            CallbackRemote exportedCallback;
            // Get-or-create happens under the lock so concurrent registrations of one listener
            // share a single exported wrapper.
            synchronized (this)
            {
                exportedCallback = exported.get (callback);
                if (exportedCallback == null)
                {
                    exportedCallback = new CallbackRemote (callback);
                    exported.put (callback, exportedCallback);
                }
            }
            // The hub call is made outside the lock so a slow or failing server does not block
            // fireEvent or other registrations.
            lookupHub ().register (urn, exportedCallback);
        }
        catch (RemoteException e)
        {
            throw new OMException ("Cannot register for the events of " + urn, e);
        }
    }

    public void unregister (String urn, SessionEventCallback callback, int mask) throws OMException
    {
        CallbackRemote exportedCallback;
        synchronized (this)
        {
            List<SessionEventCallback> callbacks = local.get (urn);
            // Local lists are tried first; remove drops one occurrence, and when it succeeds
            // nothing remote is touched.
            if (callbacks != null && callbacks.remove (callback))
                return;
            exportedCallback = exported.remove (callback);
        }
        // A listener that has no wrapper was never registered remotely, and it is ignored.
        if (exportedCallback == null)
            return;
        try
        {
            lookupHub ().unregister (urn, exportedCallback);
            // Forced unexport (true) takes the wrapper off RMI even if a call into it is in
            // progress; it runs after the hub has dropped the stub.
            UnicastRemoteObject.unexportObject (exportedCallback, true);
        }
        catch (RemoteException e)
        {
            throw new OMException ("Cannot unregister from the events of " + urn, e);
        }
    }

    /**
     * Hands the event to the listeners of its session, here and in other JVMs.
     */
    public void fireEvent (SessionEvent event)
    {
        final List<SessionEventCallback> localCallbacks;
        final List<RemoteSessionEventCallback> remoteCallbacks;
        synchronized (this)
        {
            // Copies are taken under the lock so delivery runs without it, and listeners added or
            // removed meanwhile do not change this event's list; an unknown URN yields empty
            // lists.
            localCallbacks = new ArrayList<SessionEventCallback> (local.getOrDefault (event.getSessionURN (), List.of ()));
            remoteCallbacks = new ArrayList<RemoteSessionEventCallback> (remote.getOrDefault (event.getSessionURN (), List.of ()));
        }
        dispatcher.execute (() -> {
            for (SessionEventCallback callback : localCallbacks)
            {
                try
                {
                    callback.onEvent (event);
                }
                catch (RuntimeException e)
                {
                    // A failing local listener is logged, and the listeners after it still get the
                    // event.
                    LOGGER.error (e);
                }
            }
            for (RemoteSessionEventCallback callback : remoteCallbacks)
            {
                try
                {
                    callback.onEvent (event);
                }
                catch (RemoteException e)
                {
                    // the listener's JVM is gone
                    LOGGER.error (e);
                    synchronized (SessionEventRegistrar.this)
                    {
                        // Drops the stub whose call failed so later events skip it; the lock
                        // guards the map against Hub calls arriving on RMI threads.
                        remote.get (event.getSessionURN ()).remove (callback);
                    }
                }
            }
        });
    }

    /**
     * Binds the event channel of this JVM's sessions in the registry, once.
     */
    public synchronized void bindEventHub (Registry registry) throws RemoteException
    {
        if (hub == null)
            hub = new Hub ();
        // rebind replaces any earlier binding under that name, so calling this on every session
        // registration leaves one hub bound.
        registry.rebind (EVENT_HUB_NAME, hub);
    }

    private SessionEventHub lookupHub () throws RemoteException
    {
        try
        {
            // Looks the hub up in the server registry given by SessionRegistrar's host and port
            // properties.
            return (SessionEventHub) SessionRegistrar.getRegistry ().lookup (EVENT_HUB_NAME);
        }
        catch (NotBoundException e)
        {
            throw new RemoteException ("No session event channel at " + SessionRegistrar.getHost () + ":" + SessionRegistrar.getPort (), e);
        }
    }

    private final class Hub extends UnicastRemoteObject implements SessionEventHub
    {
        private static final long serialVersionUID = 1L;

        Hub () throws RemoteException
        {
            super ();
        }

        public void register (String urn, RemoteSessionEventCallback callback)
        {
            synchronized (SessionEventRegistrar.this)
            {
                remote.computeIfAbsent (urn, k -> new ArrayList<RemoteSessionEventCallback> ()).add (callback);
            }
        }

        public void unregister (String urn, RemoteSessionEventCallback callback)
        {
            synchronized (SessionEventRegistrar.this)
            {
                List<RemoteSessionEventCallback> callbacks = remote.get (urn);
                if (callbacks != null)
                    callbacks.remove (callback);
            }
        }
    }

    /**
     * Exported wrapper of a listener of this JVM: the server holds its stub, and each onEvent call
     * runs the listener here on an RMI thread.
     */
    private static final class CallbackRemote extends UnicastRemoteObject implements RemoteSessionEventCallback
    {
        private static final long serialVersionUID = 1L;
        /**
         * Marked transient because the listener stays in this JVM; only the stub travels.
         */
        private final transient SessionEventCallback callback;

        CallbackRemote (SessionEventCallback callback) throws RemoteException
        {
            super ();
            this.callback = callback;
        }

        public void onEvent (SessionEvent event)
        {
            callback.onEvent (event);
        }
    }
}
