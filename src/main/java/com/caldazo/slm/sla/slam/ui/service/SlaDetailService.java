/*
 * Builds the detail view for an SLA tree node. getDetailViewInfo first resolves the context Sla to
 * a full one: the most terminated version for a version of -1, the context itself if it already
 * holds the maximum view, or otherwise a complete load from the SLA service. If nothing is found,
 * it asks SlaContainerNodeService to delete the node and returns null. Otherwise it looks up the
 * SLA's source entity through the SLA or SLAT service, chosen by the key type, reads at most one
 * value and wraps the full SLA and its source in a SlaDetailViewInfo.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.spi.CTDetailViewService;
import com.caldazo.gui.application.spi.CTServiceManager;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.ui.dv.SlaDetailViewInfo;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaContainerNodeDeleteContext;
import com.caldazo.slm.sla.slat.ui.service.SLATService;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlaDetailService implements CTDetailViewService {

    private SlaService slaService = null;

    /**
     * Used only when the source key type is "slat".
     */
    private SLATService slatService = null;

    private final CTLogger logger = LoggingManager.getLogger(SlaDetailService.class);

    public SlaDetailService() {
        super();
        ServiceManager manager = ServiceManager.getServiceManager();
        slaService = (SlaService) manager.lookupService(SlaService.class);
        slatService = (SLATService) manager.lookupService(SLATService.class);
    }

    /** {@inheritDoc} */
    public CTDetailViewInfo getDetailViewInfo(Object context) throws CTUIException {
        // get SlaBase details
        Sla fullSla = null;
        /*
         * Context is Sla with versionId
         */
        Sla contextSla = (Sla) context;

        long version = contextSla.getVersionId();
        if (version == -1) {
            //Dummy Sla,- try to find terminated version
            if (logger.isDebug1On()) {
                logger.debug1("getDetailView: dummy sla detected:trying to find terminated versions");
            }
            // A null result here leads to the node deletion below.
            fullSla = slaService.getMostTerminatedSla(contextSla.getCustomer(), contextSla.getName());
        } else if (contextSla.containsView(SlaView.VIEW_MAXIMUM)) {
            // Already carries the maximum view, so no service call is needed.
            fullSla = contextSla;
        } else {
            try {
                // A load failure is logged with message id 9 and the SLA name, then rethrown as
                // CTUIException.
                fullSla = slaService.getCompleteSla(contextSla);
            } catch (SlaManagementException sme) {
                // could not load - so throw appropriate exception
                logger.error(9, new Object[] { contextSla.getName() }, sme);
                throw new CTUIException(sme);
            }
        }
        if (fullSla == null) {
            //no sla found - get the CTServiceManager to delete the node
            CTServiceManager nodeManager = CTServiceManager.getInstance();
            // The cast requires the service registered under this class name to be a
            // SlaContainerNodeService.
            SlaContainerNodeService nodeService = (SlaContainerNodeService) nodeManager
                    .getService(SlaContainerNodeService.class.getName());
            SlaContainerNodeDeleteContext ctx = new SlaContainerNodeDeleteContext(contextSla);
            nodeService.notifyNodeDeleted(ctx);
            // Null is returned only after the delete notice has been sent.
            return null;
        }
        //get the source entity
        EntityKey sourceKey = fullSla.getSourceEntity();
        SlaBase source = null;
        // An SLA with no source entity skips the lookup entirely.
        if (sourceKey != null) {
            String type = sourceKey.getEntityType();
            EntityValueIterator iterator = null;
            // Only the first value is read, since the filter is keyed on a single entity key.
            int nrToGet = 1;
            if (type.equals("sla")) {
                // Seven lifecycle states are listed, so a source SLA in any of them can be
                // matched.
                LifecycleScope lifeScope = new LifecycleScope();
                lifeScope.add(Lifecycle.MONITORED);
                lifeScope.add(Lifecycle.TMONITORED);
                lifeScope.add(Lifecycle.UNDER_DEFINITION);
                lifeScope.add(Lifecycle.PENDING);
                lifeScope.add(Lifecycle.TPENDING);
                lifeScope.add(Lifecycle.TERMINATING);
                lifeScope.add(Lifecycle.TERMINATED);
                List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
                FilterItem filterItem = new FilterItem();
                filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.ENTITY_KEY, sourceKey);
                filterItems.add(filterItem);
                SlaFilter filter = new SlaFilter(lifeScope, filterItems);
                try {
                    iterator = slaService.getSlasByFilter(filter, SlaView.VIEW_MAXIMUM);
                } catch (SlaManagementException sme) {
                    if (iterator != null) {
                        try {
                            iterator.release();
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                    // A filter failure surfaces as CTUIException.
                    throw new CTUIException(sme);
                }
            } else if (type.equals("slat")) {
                Map<FilterCriterion, Object> fItemMap = new HashMap<FilterCriterion, Object>(1);
                fItemMap.put(SlatFilter.SlatFilterCriteria.ENTITYKEY, sourceKey);
                FilterItem item = new FilterItem(fItemMap);
                SlatFilter filter = new SlatFilter();
                filter.addFilterItem(item);
                try {
                    iterator = slatService.getSLATs(filter, SlaView.VIEW_MAXIMUM);
                } catch (SLATManagementException stme) {
                    if (iterator != null) {
                        try {
                            iterator.release();
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                    throw new CTUIException(stme);
                }
            } else {
                // An unmatched type leaves iterator null, so source stays null.
                if (logger.isDebug1On()) {
                    logger.debug1("Could not match entity type:" + type);
                }
            }
            if (iterator != null) {
                try {
                    EntityValue[] values = iterator.getNext(nrToGet);
                    // A null array, an empty array or a null first element all leave source null.
                    if (values != null && values.length > 0 && values[0] != null) {
                        source = (SlaBase) values[0];
                    }
                } catch (Exception e) {
                    // On a read failure the iterator is released before rethrowing, and the throw
                    // skips the release below.
                    if (iterator != null) {
                        try {
                            iterator.release();
                        } catch (Exception ex) {
                            logger.error(ex);
                        }
                    }
                    throw new CTUIException(e);
                }
                // done with the iterator, so release
                try {
                    // On the normal path a failed release is only logged, so the view is still
                    // returned.
                    iterator.release();
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
        SlaDetailViewInfo info = null;
        // The choice depends on whether a source key existed, not on whether a source was found; a
        // key with an unmatched type still uses the two-argument form with a null source.
        if (sourceKey == null) {
            info = new SlaDetailViewInfo(fullSla);
        } else {
            info = new SlaDetailViewInfo(fullSla, source);
        }
        if (logger.isDebug4On()) {
            logger.debug4("getDetailViewInfo - got: " + info.getSla());
        }
        return info;
    }

    /**
     * Returns the timeout for this service.
     * 
     * @return the timeout, always 0.
     */
    public long getTimeOut() {
        return 0;
    }
}
