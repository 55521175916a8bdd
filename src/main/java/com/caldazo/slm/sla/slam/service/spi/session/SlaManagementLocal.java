/*
 * Client view of the SLA management session, implemented here by SlaManagerLocal, which adds the
 * null context and maps connection failures to SlaManagementException. Calls take no context.
 * Apart from getSlas, createSla and validateSlas they return nothing, even where the remote
 * counterpart returns an Sla.
 */
package com.caldazo.slm.sla.slam.service.spi.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.util.List;

/**
 * The SLA management session ("sla.management") as its clients see it.
 */
public interface SlaManagementLocal extends Session
{
    EntityValueIterator getSlas (SlaFilter filter, SlaView view) throws SlaManagementException;

    /**
     * @return the SLA as stored.
     */
    Object createSla (Sla sla) throws SlaManagementException;

    void deleteSlas (EntityKey[] keys) throws SlaManagementException;

    /**
     * Void here although SlaManagementRemote.updateSla returns an Sla; the same holds for
     * updateAndActivateSla and recycleSla.
     */
    void updateSla (Sla sla) throws SlaManagementException;

    void updateAndActivateSla (Sla sla) throws SlaManagementException, ValidationException;

    void activateSla (EntityKey key) throws SlaManagementException, ValidationException;

    void terminateSlas (EntityKey[] keys) throws SlaManagementException;

    void recycleSla (Sla sla) throws SlaManagementException;

    /**
     * @return one SlaValidationResult per SLA.
     */
    List validateSlas (Sla[] slas) throws SlaManagementException;
}
