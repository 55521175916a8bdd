/*
 * Server-side contract of the SLA management session, implemented by SlaManagerRemote. Because it
 * extends java.rmi.Remote, every method declares RemoteException so that it can be exported over
 * RMI. Most operations mirror one in SlaManagementLocal with an extra context argument. importSla
 * and deleteSla have no local counterpart.
 */
package com.caldazo.slm.sla.slam.service.spi.session;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The SLA management session as the server exports it. The context of each call may be null.
 */
public interface SlaManagementRemote extends Remote
{
    EntityValueIterator getSlas (SlaFilter filter, SlaView view, Object context) throws RemoteException, SlaManagementException;

    Sla createSla (Sla sla, Object context) throws RemoteException, SlaManagementException;

    /**
     * Stores the SLA as given, in its lifecycle.
     */
    Sla importSla (Sla sla, Object context) throws RemoteException, SlaManagementException;

    /**
     * The only call without a context argument; SlaManagerRemote deletes by the SLA's entity key.
     */
    void deleteSla (Sla sla) throws RemoteException, SlaManagementException;

    void deleteSlas (EntityKey[] keys, Object context) throws RemoteException, SlaManagementException;

    Sla updateSla (Sla sla, Object context) throws RemoteException, SlaManagementException;

    Sla updateAndActivateSla (Sla sla, Object context) throws RemoteException, SlaManagementException, ValidationException;

    void activateSla (EntityKey key, Object context) throws RemoteException, SlaManagementException, ValidationException;

    void terminateSlas (EntityKey[] keys, Object context) throws RemoteException, SlaManagementException;

    Sla recycleSla (Sla sla, Object context) throws RemoteException, SlaManagementException;

    List validateSlas (Sla[] slas, Object context) throws RemoteException, SlaManagementException;

    /**
     * SlaManagerLocal.ping turns a RemoteException from this call into false.
     */
    boolean ping () throws RemoteException;
}
