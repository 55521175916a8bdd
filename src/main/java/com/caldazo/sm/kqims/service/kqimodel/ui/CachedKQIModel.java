/*
 * Wraps a KQI model value and forwards each getter to it, getUnit to extractUnit. Only code of
 * this package can construct one; KQICacheService makes a new one on each lookup.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

/**
 * A KQI model as the desktop's KQI cache holds it.
 */
public class CachedKQIModel {

	private final KqiModelValue model;

	CachedKQIModel(KqiModelValue model) {
		this.model = model;
	}

	public String getName() {
		return model.getName();
	}

	public String getDescription() {
		return model.getDescription();
	}

	public String getResourceType() {
		return model.getResourceType();
	}

	public KqiUnitTypes getUnit() {
		return model.extractUnit();
	}
}
