package com.caldazo.sm.rm.ui.services;

import java.util.List;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.rm.service.spi.session.ResourceTypeManagementLocal;
import com.caldazo.sm.rm.service.spi.transfer.ResourceType;

/**
 * The desktop's cache of the resource types of the resource type session.
 */
public class RTCacheService extends AbstractOMService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	private transient ResourceTypeManagementLocal session;

	private transient List<ResourceType> resourceTypes;

	public boolean activate() {
		boolean success = super.activate();
		if (success) {
			session = (ResourceTypeManagementLocal) getManagementSession();
			resourceTypes = session.getResourceTypes();
		}
		return success;
	}

	public boolean isActive() {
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
