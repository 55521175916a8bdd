/*
 * A detail-view service that does no work: getDetailViewInfo ignores the entity and returns the
 * passed info unchanged, and getTimeOut reports zero.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo;

import com.caldazo.gui.application.domain.spi.CTDomainDetailViewService;
import com.caldazo.gui.application.domain.spi.CTDomainEntity;
import com.caldazo.gui.application.spi.CTDetailViewInfo;

public class GeneralInfoService implements CTDomainDetailViewService {

	public CTDetailViewInfo getDetailViewInfo(CTDetailViewInfo infoToUpdate,
			CTDomainEntity entity) {
		return infoToUpdate;
	}

	public long getTimeOut() {
		return 0;
	}

}
