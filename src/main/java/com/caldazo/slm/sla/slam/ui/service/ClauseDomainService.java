/*
 * Turns the clauses of the SLA shown in a detail view into domain entities. The constructor looks
 * up the SLA service. getDomainEntities takes the Sla from the SlaDetailViewInfo and wraps each of
 * its clauses in a ClauseEntity, in the order the clause collection iterates.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.domain.spi.CTDomainEntityServiceAdapter;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.ui.control.clause.dv.ClauseEntity;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.dv.SlaDetailViewInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClauseDomainService extends CTDomainEntityServiceAdapter {

    CTLogger logger = LoggingManager.getLogger(ClauseDomainService.class);
    SlaService service = null;

    public ClauseDomainService() {
        super();
        ServiceManager manager = ServiceManager.getServiceManager();
        service = (SlaService) manager.lookupService(SlaService.class);
    }

    public List getDomainEntities(CTDetailViewInfo info) {
        List list = new ArrayList();
        // The cast requires info to be a SlaDetailViewInfo; any other type throws
        // ClassCastException, and a null info fails at getSla.
        SlaDetailViewInfo slaInfo = (SlaDetailViewInfo) info;
        Sla sla = slaInfo.getSla();
        if (logger.isDebug4On()) {
            logger.debug4("Getting domain entities for: " + sla);
        }
        // With no SLA the result is an empty list, never null.
        if (sla != null) {
            Iterator iter = sla.getClauses().iterator();
            while (iter.hasNext()) {
                // Each element of getClauses must be a Clause or the cast throws.
                list.add(new ClauseEntity((Clause) iter.next()));
            }
        }
        return list;
    }
}
