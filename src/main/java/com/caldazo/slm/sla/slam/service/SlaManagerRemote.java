/*
 * Server side of the SLA management session. The constructor passes SlaManager.SESSION_URN and
 * "default" to GenericSessionRemote and fetches the SlaManager once. Each SlaManagementRemote
 * method then hands its arguments to the matching SlaManager method, with no context argument in
 * those calls. makeProxy gives clients a SlaManagerLocal that points back at this object.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The SLA management session, registered as "sla.management"/"default": every call passes to the
 * SlaManager singleton.
 */
public class SlaManagerRemote extends GenericSessionRemote implements SlaManagementRemote
{
    private static final long serialVersionUID = 1L;
    private static final CTLogger LOGGER = LoggingManager.getLogger (SlaManagerRemote.class);

    /**
     * Transient, so it is not written when the session is serialized; it is set once in the
     * constructor and shared by every call.
     */
    private final transient SlaManager slaManager;

    public SlaManagerRemote () throws RemoteException
    {
        super (SlaManager.SESSION_URN, "default");
        slaManager = SlaManager.getInstance ();
    }

    /**
     * Builds the client proxy with this object as its session, so the proxy's null check passes;
     * if the proxy constructor throws, the error is logged and null is returned.
     */
    public Session makeProxy ()
    {
        try
        {
            return new SlaManagerLocal (getSessionURN (), this);
        }
        catch (OMIllegalArgumentException e)
        {
            LOGGER.error (e);
            return null;
        }
    }

    public EntityValueIterator getSlas (SlaFilter filter, SlaView view, Object context) throws SlaManagementException
    {
        return slaManager.getSlas (filter, view);
    }

    public Sla createSla (Sla sla, Object context) throws SlaManagementException
    {
        return slaManager.createSla (sla);
    }

    public Sla importSla (Sla sla, Object context) throws SlaManagementException
    {
        return slaManager.importSla (sla);
    }

    /**
     * Unlike deleteSlas, this takes no context; it wraps the SLA's key in a one-element array so
     * that both paths share SlaManager.deleteSlas.
     */
    public void deleteSla (Sla sla) throws SlaManagementException
    {
        slaManager.deleteSlas (new EntityKey[] { sla.getEntityKey () });
    }

    public void deleteSlas (EntityKey[] keys, Object context) throws SlaManagementException
    {
        slaManager.deleteSlas (keys);
    }

    public Sla updateSla (Sla sla, Object context) throws SlaManagementException
    {
        return slaManager.updateSla (sla);
    }

    public Sla updateAndActivateSla (Sla sla, Object context) throws SlaManagementException, ValidationException
    {
        return slaManager.updateAndActivateSla (sla);
    }

    public void activateSla (EntityKey key, Object context) throws SlaManagementException, ValidationException
    {
        slaManager.activateSla (key);
    }

    public void terminateSlas (EntityKey[] keys, Object context) throws SlaManagementException
    {
        slaManager.terminateSlas (keys);
    }

    public Sla recycleSla (Sla sla, Object context) throws SlaManagementException
    {
        return slaManager.recycleSla (sla);
    }

    /**
     * Declares no checked exception, which the compiler allows only because
     * SlaManager.validateSlas throws no SlaManagementException.
     */
    public List validateSlas (Sla[] slas, Object context)
    {
        return slaManager.validateSlas (slas);
    }
}
