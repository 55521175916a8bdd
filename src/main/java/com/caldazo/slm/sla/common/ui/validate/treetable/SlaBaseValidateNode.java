package com.caldazo.slm.sla.common.ui.validate.treetable;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

/**
 * An SLA or SLA template to validate, matched with its validation result.
 */
public abstract class SlaBaseValidateNode {

	private final SlaBase slaBase;

	public SlaBaseValidateNode(SlaBase slaBase) {
		this.slaBase = slaBase;
	}

	public SlaBase getSlaBase() {
		return slaBase;
	}

	public abstract boolean isMatching(SlaBase compare);
}
