/*
 * Lists the explorer children of an SLA container node. For an Sla context, getChildren asks the
 * SLA service for the non-terminated SLAs that share its customer and name. It pages through the
 * returned iterator 50 at a time, making one SlaNode for each, releases the iterator, and appends
 * a terminated-container node last. Any other non-null context gives an empty array, and a null
 * context gives null.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaNode;
import com.caldazo.slm.sla.slam.ui.tree.SlaTerminatedContainerNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for getting the children of the Sla Container Node, ie the actual SlaNodes
 */
public class SlaContainerDiscoveryService implements CTDiscoveryService {

    private CTLogger logger = LoggingManager.getLogger(SlaContainerDiscoveryService.class);
    private SlaService service = null;

    public SlaContainerDiscoveryService() {
        super();
        ServiceManager manager = ServiceManager.getServiceManager();
        service = (SlaService) manager.lookupService(SlaService.class);
    }

    public CTExplorerNodeBase[] getChildren(Object context) {
        if (context == null) {
            // Null here, unlike the empty array returned for a non-Sla context.
            return null;
        }
        List nodes = new ArrayList();
        if (context instanceof Sla) {
            Sla sla = (Sla) context;
            EntityValueIterator iter =
                service.getNonTerminatedSlas(sla.getCustomer(), sla.getName(), SlaView.VIEW_MINIMUM);
            if (iter != null) {
                try {
                    Object objects[] = iter.getNext(50);
                    // A null or empty batch ends paging; for example, 120 SLAs arrive as 50, 50
                    // and 20, and the loop stops on the next batch.
                    while (objects != null && objects.length > 0) {
                        for (int i = 0; i < objects.length; i++) {
                            nodes.add(new SlaNode((Sla) objects[i]));
                        }
                        objects = iter.getNext(50);
                    }
                    // Released inside the try so the catch can release on failure instead; nodes
                    // gathered before a failed page are kept.
                    iter.release();
                } catch (Exception e) {
                    logger.error(e);
                    // cleanup
                    try {
                        iter.release();
                    } catch (RemoteException re) {
                        logger.error(re);
                    }
                }
            }
            // Added even when the lookup returned null or failed, so an Sla context always gets
            // the terminated container as its last child.
            nodes.add(new SlaTerminatedContainerNode(sla));
        }
        return (CTExplorerNodeBase[]) nodes
                .toArray(new CTExplorerNodeBase[nodes.size()]);
    }

    public long getTimeOut() {
        return 0;
    }
}
