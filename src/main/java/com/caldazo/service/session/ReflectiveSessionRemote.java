/*
 * Exposes an object of this JVM as a session. call finds the named method on the client interface
 * and invokes it on the object. makeProxy builds a dynamic proxy of that interface whose Handler
 * routes each call through this session's call. Because Handler is serializable and the session is
 * an exported remote object, a proxy sent to a client holds a stub, and its calls travel over RMI.
 */
package com.caldazo.service.session;

import com.caldazo.service.spi.session.CallableSession;
import com.caldazo.service.spi.session.Session;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

/**
 * A session that serves an object of this JVM through its client interface: the proxy it makes
 * implements that interface and calls the object here. When the session cannot be reached, ping()
 * answers false and other calls throw the first exception they declare that takes a cause (or
 * an IllegalStateException).
 */
public class ReflectiveSessionRemote extends GenericSessionRemote implements CallableSession
{
    private static final long serialVersionUID = 1L;

    private final Class<? extends Session> localInterface;
    private final transient Object         target;

    public <T extends Session> ReflectiveSessionRemote (String urn, String name, Class<T> localInterface, T target) throws RemoteException
    {
        super (urn, name);
        this.localInterface = localInterface;
        this.target = target;
    }

    public Object call (String method, Class<?>[] parameterTypes, Object[] arguments) throws Exception
    {
        try
        {
            // Methods are looked up on the interface, so only its methods can be called; getMethod
            // throws NoSuchMethodException for any other name or signature.
            return localInterface.getMethod (method, parameterTypes).invoke (target, arguments);
        }
        catch (InvocationTargetException e)
        {
            // An Exception thrown by the target is rethrown as is; an Error stays wrapped in the
            // InvocationTargetException.
            if (e.getCause () instanceof Exception)
                throw (Exception) e.getCause ();
            throw e;
        }
    }

    public Session makeProxy ()
    {
        return (Session) Proxy.newProxyInstance (localInterface.getClassLoader (), new Class<?>[] { localInterface },
                                                 new Handler (getSessionURN (), this));
    }

    private static final class Handler implements InvocationHandler, Serializable
    {
        private static final long serialVersionUID = 1L;

        private final String          urn;
        private final CallableSession session;

        Handler (String urn, CallableSession session)
        {
            this.urn = urn;
            this.session = session;
        }

        public Object invoke (Object proxy, Method method, Object[] arguments) throws Throwable
        {
            if (method.getDeclaringClass () == Object.class)
            {
                switch (method.getName ())
                {
                    // Object methods are answered by the proxy itself without a remote call:
                    // identity equals and hash, and a toString naming the URN.
                    case "equals":   return proxy == arguments[0];
                    case "hashCode": return System.identityHashCode (proxy);
                    default:         return "proxy of " + urn;
                }
            }
            try
            {
                // ping with no parameters goes straight to the session's ping, which answers true
                // once the session is reached.
                if (method.getName ().equals ("ping") && method.getParameterCount () == 0)
                    return session.ping ();
                return session.call (method.getName (), method.getParameterTypes (), arguments);
            }
            catch (RemoteException e)
            {
                if (method.getName ().equals ("ping"))
                    return Boolean.FALSE;
                // Tries the declared exceptions in order. With OMIllegalArgumentException then
                // OMException declared, the first has no Throwable constructor and is skipped, and
                // OMException is thrown with the RemoteException as its cause.
                for (Class<?> declared : method.getExceptionTypes ())
                {
                    try
                    {
                        throw (Throwable) declared.getConstructor (Throwable.class).newInstance (e);
                    }
                    catch (NoSuchMethodException noConstructor)
                    {
                        // try the next one
                    }
                }
                throw new IllegalStateException ("The session " + urn + " cannot be reached", e);
            }
        }
    }
}
