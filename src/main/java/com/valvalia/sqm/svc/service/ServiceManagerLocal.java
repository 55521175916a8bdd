/*
 * Wraps a ServiceManagementRemote under a session URN and forwards each service query to it. Every
 * query turns a RemoteException into a ServiceManagementException that holds it as the cause,
 * while a ServiceManagementException thrown by the session passes through unchanged. ping reports
 * an unreachable session as false instead of throwing. The remote reference is fixed at
 * construction and cannot be null.
 */
package com.valvalia.sqm.svc.service;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.spi.session.Session;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The client proxy of the service session: it calls the session, and a failure to reach it
 * becomes a ServiceManagementException.
 */
public class ServiceManagerLocal implements Session
{
    private static final long serialVersionUID = 1L;

    private final String                  urn;
    /**
     * Never null, because the constructor refuses a null session, so the methods need no check.
     */
    private final ServiceManagementRemote remote;

    /**
     * The URN is kept as given, even null; it appears only in the error message and in
     * getSessionURN.
     */
    public ServiceManagerLocal (String urn, ServiceManagementRemote remote) throws OMIllegalArgumentException
    {
        if (remote == null)
            throw new OMIllegalArgumentException ("No session for the proxy of " + urn);
        this.urn = urn;
        this.remote = remote;
    }

    public String getSessionURN ()
    {
        return urn;
    }

    /**
     * Lets callers test reachability without handling exceptions: the result is true only when the
     * session answers true.
     */
    public boolean ping ()
    {
        try
        {
            return remote.ping ();
        }
        catch (RemoteException e)
        {
            return false;
        }
    }

    public List getServices () throws ServiceManagementException
    {
        try
        {
            // The list and its elements come back exactly as the session returns them, raw and
            // unchecked.
            return remote.getServices ();
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    public Service getServiceByName (String name) throws ServiceManagementException
    {
        try
        {
            return remote.getServiceByName (name);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    /**
     * Takes a list of names and returns the session's list for them in one remote call, rather
     * than one call per name.
     */
    public List getServiceByNames (List names) throws ServiceManagementException
    {
        try
        {
            return remote.getServiceByNames (names);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    public List getServicesByModelName (String name) throws ServiceManagementException
    {
        try
        {
            return remote.getServicesByModelName (name);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    public List getServicesByTemplateName (String name) throws ServiceManagementException
    {
        try
        {
            return remote.getServicesByTemplateName (name);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    public ServiceStatus getServiceStatusByName (String name) throws ServiceManagementException
    {
        try
        {
            return remote.getServiceStatusByName (name);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    public ServiceStatus getServiceStatusByModelName (String name) throws ServiceManagementException
    {
        try
        {
            return remote.getServiceStatusByModelName (name);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    public ServiceStatus getServiceStatusByTemplateName (String name) throws ServiceManagementException
    {
        try
        {
            return remote.getServiceStatusByTemplateName (name);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }

    public ServiceStatus getServiceStatusByElementName (String serviceName, String elementName) throws ServiceManagementException
    {
        try
        {
            // Needs the service name as well, because ServiceImpl gives every service of a model
            // the same element names, so an element name alone does not pick out one service.
            return remote.getServiceStatusByElementName (serviceName, elementName);
        }
        catch (RemoteException e)
        {
            throw new ServiceManagementException (e);
        }
    }
}
