/*
 * Holds a raw list of SLAs for a party detail view; the list given to the constructor replaces the
 * initial empty one, even if it is null.
 */
package com.caldazo.slm.sla.slam.ui.dv;

import com.caldazo.gui.application.spi.CTDetailViewInfo;

import java.util.ArrayList;
import java.util.List;

public class SlaPartyDetailViewInfo implements CTDetailViewInfo {

	private List slas = new ArrayList();

	public SlaPartyDetailViewInfo(List slas) {
		this.slas = slas;
	}

	public List getSlas() {
		return slas;
	}

}
