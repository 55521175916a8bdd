/*
 * Carries an SLA to the detail views, optionally with a source SlaBase. The two-argument
 * constructor sets hasSource to true. The one-argument constructor leaves source null and
 * hasSource false, and AttributesView passes both on to the history panel.
 */
package com.caldazo.slm.sla.slam.ui.dv;

import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

public class SlaDetailViewInfo implements CTDetailViewInfo {

	private Sla sla = null;

	private SlaBase source = null;

	private boolean hasSource = false;

	public SlaDetailViewInfo(Sla sla, SlaBase source) {
		this.sla = sla;
		this.source = source;
		this.hasSource = true;
	}

	public SlaDetailViewInfo(Sla sla) {
		this.sla = sla;
		this.hasSource = false;
	}

	public Sla getSla() {
		return sla;
	}

	public SlaBase getSource() {
		return source;
	}

	public boolean hasSource() {
		return hasSource;
	}
}
