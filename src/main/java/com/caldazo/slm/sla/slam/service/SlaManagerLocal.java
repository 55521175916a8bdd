/*
 * Wraps a SlaManagementRemote so that clients can call the SLA management session as plain method
 * calls. Each method forwards to the remote method of the same name with a null context. A
 * RemoteException becomes a SlaManagementException that wraps it, while SlaManagementException and
 * ValidationException thrown by the session pass through unchanged. ping instead reports a lost
 * connection as false. The proxy holds only the URN and the session reference, both fixed at
 * construction.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The client proxy of the SLA management session: it calls the session, and a failure to reach
 * it becomes a SlaManagementException.
 */
public class SlaManagerLocal implements SlaManagementLocal
{
    private static final long serialVersionUID = 1L;

    /**
     * Only reported through getSessionURN; it plays no part in the forwarded calls.
     */
    private final String              urn;
    private final SlaManagementRemote remote;

    /**
     * Rejects a null session up front, so later calls can use remote without checking for null; a
     * null URN just shows as "null" in the message.
     */
    public SlaManagerLocal (String urn, SlaManagementRemote remote) throws OMIllegalArgumentException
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
     * A RemoteException yields false rather than an exception, so callers can probe the
     * connection; a session that answers false also yields false.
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

    public EntityValueIterator getSlas (SlaFilter filter, SlaView view) throws SlaManagementException
    {
        try
        {
            // The filter and view go over unchanged, with a null context as in every forwarded
            // call here.
            return remote.getSlas (filter, view, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public Object createSla (Sla sla) throws SlaManagementException
    {
        try
        {
            // Returns the Sla the session sent back, typed as Object to match
            // SlaManagementLocal.createSla.
            return remote.createSla (sla, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public void deleteSlas (EntityKey[] keys) throws SlaManagementException
    {
        try
        {
            remote.deleteSlas (keys, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public void updateSla (Sla sla) throws SlaManagementException
    {
        try
        {
            // The session returns the updated Sla, but this method is void, so that result is
            // dropped; updateAndActivateSla and recycleSla drop theirs the same way.
            remote.updateSla (sla, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public void updateAndActivateSla (Sla sla) throws SlaManagementException, ValidationException
    {
        try
        {
            remote.updateAndActivateSla (sla, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public void activateSla (EntityKey key) throws SlaManagementException, ValidationException
    {
        try
        {
            remote.activateSla (key, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public void terminateSlas (EntityKey[] keys) throws SlaManagementException
    {
        try
        {
            remote.terminateSlas (keys, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public void recycleSla (Sla sla) throws SlaManagementException
    {
        try
        {
            remote.recycleSla (sla, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }

    public List validateSlas (Sla[] slas) throws SlaManagementException
    {
        try
        {
            return remote.validateSlas (slas, null);
        }
        catch (RemoteException e)
        {
            throw new SlaManagementException (e);
        }
    }
}
