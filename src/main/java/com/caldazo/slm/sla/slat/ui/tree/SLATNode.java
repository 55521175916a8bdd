package com.caldazo.slm.sla.slat.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

/**
 * An SLA template in an explorer tree, labelled and found by its name.
 */
public class SLATNode extends CTExplorerNodeBase {

	private static final long serialVersionUID = 1L;

	public SLATNode(SLAT slat) {
		setUserObject(slat);
		setIcon(CTIcon.getIcon("icon.sla"));
	}

	public Object getKey() {
		return ((SLAT) getUserObject()).getName();
	}

	public String toString() {
		return ((SLAT) getUserObject()).getName();
	}
}
