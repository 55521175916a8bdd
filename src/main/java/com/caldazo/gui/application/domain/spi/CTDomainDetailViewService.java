package com.caldazo.gui.application.domain.spi;

import com.caldazo.gui.application.spi.CTDetailViewInfo;

/**
 * Finds what the detail view of a selected domain entity shows, from the domain's info.
 */
public interface CTDomainDetailViewService {

	CTDetailViewInfo getDetailViewInfo(CTDetailViewInfo info, CTDomainEntity entity);

	long getTimeOut();
}
