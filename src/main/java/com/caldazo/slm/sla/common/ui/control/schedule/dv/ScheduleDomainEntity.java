package com.caldazo.slm.sla.common.ui.control.schedule.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntityAdapter;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * The schedules of an SLA or template, an entity of its domain view.
 */
public class ScheduleDomainEntity extends CTDomainEntityAdapter {

	public ScheduleDomainEntity(Object data) {
		super(data);
		DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
		name = bundle.loadString("slac.schedule.label.entity");
		description = bundle.loadString("slac.schedule.description.entity");
		setIcon(CTIcon.getIcon("icon.schedule"));
	}
}
