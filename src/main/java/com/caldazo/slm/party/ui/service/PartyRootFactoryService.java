/*
 * Builds the root node of a party tree as a CategoryNode whose key and label are the localized
 * text of party.root.name.
 */
package com.caldazo.slm.party.ui.service;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTRootFactoryService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.party.ui.tree.CategoryNode;

/**
 * Builds the root of a party tree.
 */
public class PartyRootFactoryService implements CTRootFactoryService {

	public CTExplorerNodeBase buildRootNode() {
		return new CategoryNode(new CTUILocalResource().loadString("party.root.name"));
	}
}
