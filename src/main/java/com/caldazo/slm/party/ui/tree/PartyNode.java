package com.caldazo.slm.party.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.slm.party.service.spi.transfer.Party;

/**
 * A party in an explorer tree, found by its name.
 */
public class PartyNode extends CTExplorerNodeBase {

	private static final long serialVersionUID = 1L;

	public PartyNode(Party party) {
		setUserObject(party);
	}

	public Object getKey() {
		return ((Party) getUserObject()).getName();
	}
}
