package com.caldazo.slm.sla.common.ui.control.clause.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntityAdapter;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.spi.transfer.Clause;

/**
 * A clause of an SLA or template, an entity of its domain view; its data is the clause.
 */
public class ClauseEntity extends CTDomainEntityAdapter {

	public ClauseEntity(Clause clause) {
		super(clause);
		name = clause.getName();
		description = clause.getDescription();
		setIcon(CTIcon.getIcon("icon.clause"));
	}
}
