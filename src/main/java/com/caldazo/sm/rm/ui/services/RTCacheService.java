/*
 * Desktop service that on successful activation keeps the "resourcetype" management session.
 * Unlike KQICacheService it reads and caches nothing from that session; isActive depends on the
 * session having been taken and answering ping. The service is monitored and supports management
 * but not events.
 */
package com.caldazo.sm.rm.ui.services;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.rm.service.spi.session.ResourceTypeManagementLocal;

/**
 * The desktop's client of the resource type session.
 */
public class RTCacheService extends AbstractOMService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	private transient ResourceTypeManagementLocal session;

	public boolean activate() {
		boolean success = super.activate();
		if (success) {
			// Stays null when activation fails, which keeps isActive false.
			session = (ResourceTypeManagementLocal) getManagementSession();
		}
		return success;
	}

	public boolean isActive() {
		// The null check comes first, so ping is only called once activate has set the session.
		return session != null && session.ping() && super.isActive();
	}

	public String getServiceName() {
		return texts.loadString("service.RTCacheService.name");
	}

	public String getDescription() {
		return texts.loadString("service.RTCacheService.description");
	}

	public boolean isMonitored() {
		return true;
	}

	protected String getSessionUrn() {
		return "resourcetype";
	}

	protected boolean isEventSupported() {
		return false;
	}

	protected boolean isManagementSupported() {
		return true;
	}
}
