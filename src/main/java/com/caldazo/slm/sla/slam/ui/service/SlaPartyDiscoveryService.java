/*
 * Pages through all SLAs of a Party node in batches of 50 and groups them into SlaContainer
 * objects, returning one explorer node per distinct container in order of first appearance.
 * Grouping relies on List.indexOf, so SlaContainer equality decides which SLAs share a node. A
 * null node returns null, while a non-party node or a null iterator returns an empty array. On a
 * fetch failure the iterator is released and the nodes built so far are returned.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;
import com.caldazo.slm.sla.slam.ui.util.SlaContainer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * SLA Discovery Service to discover the SLAs of a party, grouped into containers.
 */
public class SlaPartyDiscoveryService implements CTDiscoveryService {

	private CTLogger log = LoggingManager.getLogger(SlaPartyDiscoveryService.class);
	private SlaService service = null;

	public SlaPartyDiscoveryService() {

		ServiceManager manager = ServiceManager.getServiceManager();
		this.service = (SlaService) manager.lookupService(SlaService.class);
	}

	@Override
	public CTExplorerNodeBase[] getChildren(Object nodeObject) {

		if (nodeObject == null)
			return null;

		List nodes = new ArrayList();
		// Holds the position found by indexOf, which is -1 when no container matches.
		int index = -1;
		// Containers and nodes grow together, so the container at position i is the one handed to
		// node i.
		List containers = new ArrayList();

		if (nodeObject instanceof Party) {

			EntityValueIterator iter = service.getSlas(((Party) nodeObject).getName(), null, SlaView.VIEW_MINIMUM);

			if (iter != null) {

				try {

					Object[] objects = iter.getNext(50);

					while (objects != null && objects.length > 0) {

						SlaContainer container;

						for (int i = 0; i < objects.length; i++) {

							container = new SlaContainer((Sla) objects[i]);

							// SLAs matching an existing container are added to it instead of creating a new node
							if ((index = containers.indexOf(container)) > -1) {

								// For SLAs A, B and C where B's container equals A's, A creates
								// container 0 and node 0, B joins container 0, and C creates
								// container 1, giving two nodes.
								SlaContainer existing = (SlaContainer) containers.get(index);
								existing.add((Sla) objects[i]);
							} else {

								containers.add(container);
								nodes.add(new SlaContainerNode(container));
							}
						}

						objects = iter.getNext(50);
					}

					iter.release();
				} catch (Exception e) {
					log.error(e);
					if (iter != null) {
						try {
							iter.release();
						} catch (RemoteException r) {
							log.error(r);
						}
					}
				}
			}
		}

		// The array length equals the number of distinct containers, not the number of SLAs.
		return (CTExplorerNodeBase[]) nodes.toArray(new CTExplorerNodeBase[nodes.size()]);
	}

	@Override
	public long getTimeOut() {

		return 0;
	}
}
