/*
 * Answers the lifecycle search request by reading the requested lifecycle from the inherited
 * request attributes and turning it into an SlaFilter. It then fetches the matching SLAs from the
 * remote SLA manager and hands the iterator to the inherited result processing. The constructor
 * binds the handler to SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE through its superclass.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.provision.processor.SLAAttributeMapper;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

public class SearchForSLAByLifecycleHandler extends ServiceSearchHandler {

    private SlaManagerRemote service = null;

    public SearchForSLAByLifecycleHandler(SlaManagerRemote service, ServiceResponseGenerator responseGenerator) {
        super(responseGenerator, SLAServices.SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE);
        this.service = service;
    }

    /**
     * A recognised lifecycle narrows the scope to that one value, while null, "" or "   " all
     * produce a wildcard scope. An unrecognised value such as "foo" throws "Failed to retrieve SLA
     * lifecycle: foo" before the manager is called.
     */
    public void performSearch() throws Exception {
        String lifecycleStr = super.attributes.get(SLAXMLElements.SLA_LIFECYCLE_ATTRIBUTE);
        LifecycleScope lifeScope = new LifecycleScope();
        if (lifecycleStr == null || lifecycleStr.trim().length() == 0) {
            //Manca l'attributo lifecycle
            lifeScope.makeWildcard();
        } else {
            Lifecycle lifecycle = SLAAttributeMapper.getInstance().getLifecycle(lifecycleStr);
            if (lifecycle == null) {
                throw new Exception("Failed to retrieve SLA lifecycle: " + lifecycleStr);
            }
            lifeScope.add(lifecycle);
        }
        // Only the lifecycle scope is set, and the filter's second argument is left null.
        SlaFilter filter = new SlaFilter(lifeScope, null);
        EntityValueIterator iterator = null;
        try {
            iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);
            super.processSearchResults(iterator);
        } finally {
            try {
                // If getSlas threw, iterator is still null here and this call raises a
                // NullPointerException; the catch swallows it, so the exception from getSlas is
                // the one that propagates.
                iterator.release();
            } catch (Exception e) {
                //ignore
            }
        }
    }

}
