/*
 * Supplies the explorer tree with a root category node and, as its children, one SLATNode for each
 * SLA template that SLATService returns. getChildren looks up the service, asks for all templates
 * with an empty filter in the minimum view, and reads them in batches of 50.
 */
package com.caldazo.slm.sla.slat.ui.service;

import java.util.ArrayList;
import java.util.List;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTRootFactoryService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.party.ui.tree.CategoryNode;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slat.ui.tree.SLATNode;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

/**
 * A tree of the SLA templates of the server: its root, and the templates under it.
 */
public class SLATDiscoveryService implements CTRootFactoryService, CTDiscoveryService {

	public CTExplorerNodeBase buildRootNode() {
		return new CategoryNode(new CTUILocalResource().loadString("slat.root.name"));
	}

	public CTExplorerNodeBase[] getChildren(Object context) throws CTUIException {
		SLATService service = (SLATService) ServiceManager.getServiceManager().lookupService(SLATService.class);
		List<CTExplorerNodeBase> nodes = new ArrayList<CTExplorerNodeBase>();
		try {
			EntityValueIterator templates = service.getSLATs(new SlatFilter(), SlaView.VIEW_MINIMUM);
			try {
				// With 120 templates and batches of up to 50, the loop adds 50, 50 and 20 nodes
				// and stops at the next null or empty batch.
				EntityValue[] batch = templates.getNext(50);
				while (batch != null && batch.length > 0) {
					for (EntityValue slat : batch)
						nodes.add(new SLATNode((SLAT) slat));
					batch = templates.getNext(50);
				}
			} finally {
				// The iterator is released even when reading a batch fails.
				templates.release();
			}
		} catch (Exception e) {
			// Any failure, including the service call itself, reaches the caller as a
			// CTUIException.
			throw new CTUIException(e);
		}
		return nodes.toArray(new CTExplorerNodeBase[nodes.size()]);
	}

	public long getTimeOut() {
		return 0;
	}
}
