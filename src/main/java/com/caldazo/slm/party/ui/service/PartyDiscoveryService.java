/*
 * Supplies the child nodes of a party tree: it looks up the registered PartyService, asks it for
 * every party and wraps each one in a PartyNode, keeping the session's order.
 */
package com.caldazo.slm.party.ui.service;

import java.util.List;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.party.ui.tree.PartyNode;

/**
 * The parties under the root of a party tree, from the party session.
 */
public class PartyDiscoveryService implements CTDiscoveryService {

	/**
	 * The context is not used, so every call returns all parties.
	 */
	public CTExplorerNodeBase[] getChildren(Object context) throws CTUIException {
		PartyService service = (PartyService) ServiceManager.getServiceManager().lookupService(PartyService.class);
		try {
			List<Party> parties = service.getParties();
			CTExplorerNodeBase[] nodes = new CTExplorerNodeBase[parties.size()];
			for (int i = 0; i < nodes.length; i++)
				nodes[i] = new PartyNode(parties.get(i));
			return nodes;
		} catch (RuntimeException e) {
			throw new CTUIException(e);
		}
	}

	public long getTimeOut() {
		return 0;
	}
}
