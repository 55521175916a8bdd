package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.slm.party.ui.service.PartyRootFactoryService;
import com.caldazo.slm.party.ui.tree.CategoryNode;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;

/**
 * SLA Root Factory Service: builds the party root node with the SLA explorer label.
 */
public class SlaRootFactoryService extends PartyRootFactoryService {

	@Override
	public CTExplorerNodeBase buildRootNode() {
		LoggingManager.getLogger(this.getClass());
		// The cast assumes the parent builds a CategoryNode. Any other root type throws
		// ClassCastException.
		CategoryNode root = (CategoryNode)super.buildRootNode();
		// Only the label differs from the party root.
		root.setUserLabel(DesktopBundle.getString("sla.desktop.explorer.root.name"));
		return root;
	}
}
