/*
 * Declares the two template queries that SLATService forwards and SLATManager answers: a filtered
 * list and one template by key, each returned in a given SlaView.
 */
package com.caldazo.slm.slat.spec.service.spi.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

/**
 * The SLA template session ("slat") as its clients see it.
 */
public interface SLATManagementLocal extends Session
{
    EntityValueIterator getSLATs (SlatFilter filter, SlaView view) throws SLATManagementException;

    /**
     * SLATManager throws SLATManagementException when no template has the key.
     */
    SLAT getSLAT (EntityKey key, SlaView view) throws SLATManagementException;
}
