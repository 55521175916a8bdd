package com.caldazo.slm.sla.common.ui.control.variable.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntityAdapter;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * The threshold variables of an SLA or template, an entity of its domain view.
 */
public class VariableDomainEntity extends CTDomainEntityAdapter {

	public VariableDomainEntity(Object data) {
		super(data);
		DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
		name = bundle.loadString("slac.variable.label.entity");
		description = bundle.loadString("slac.variable.description.entity");
		setIcon(CTIcon.getIcon("icon.variable"));
	}
}
