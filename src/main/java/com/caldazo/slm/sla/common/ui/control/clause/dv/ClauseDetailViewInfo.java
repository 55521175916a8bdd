package com.caldazo.slm.sla.common.ui.control.clause.dv;

import com.caldazo.gui.application.domain.spi.CTDomainEntity;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

/**
 * A selected clause with the KQI model it measures (null when the desktop does not know it).
 */
public class ClauseDetailViewInfo implements CTDetailViewInfo {

	private final CTDomainEntity entity;
	private final CachedKQIModel kqiModel;

	public ClauseDetailViewInfo(CTDomainEntity entity, CachedKQIModel kqiModel) {
		this.entity = entity;
		this.kqiModel = kqiModel;
	}

	public CTDomainEntity getEntity() {
		return entity;
	}

	public CachedKQIModel getKqiModel() {
		return kqiModel;
	}
}
