package com.caldazo.gui.application.domain.spi;

import java.util.ArrayList;
import java.util.List;

import com.caldazo.gui.application.spi.CTDetailViewInfo;

/**
 * Lists the entities of a domain from the domain's detail view info; none unless overridden.
 */
public abstract class CTDomainEntityServiceAdapter {

	public CTDomainEntityServiceAdapter() {
	}

	public List getDomainEntities(CTDetailViewInfo info) {
		return new ArrayList();
	}
}
