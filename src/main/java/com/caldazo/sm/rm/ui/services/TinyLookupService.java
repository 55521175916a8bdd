package com.caldazo.sm.rm.ui.services;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * Looks single resource types up in the resource type session.
 */
public class TinyLookupService extends RTCacheService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	public String getServiceName() {
		return texts.loadString("service.TinyLookupService.name");
	}

	public String getDescription() {
		return texts.loadString("service.TinyLookupService.description");
	}
}
