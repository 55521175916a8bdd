package com.valvalia.sqm.svc.model.ui.service;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.valvalia.sqm.svc.model.service.spi.session.ServiceModelManagementLocal;

/**
 * The desktop's client of the service model session: the elements of the service models.
 */
public class SVCElementService extends AbstractOMService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	private transient ServiceModelManagementLocal session;

	public boolean activate() {
		boolean success = super.activate();
		if (success) {
			session = (ServiceModelManagementLocal) getManagementSession();
		}
		return success;
	}

	public boolean isActive() {
		return session != null && session.ping() && super.isActive();
	}

	public String getServiceName() {
		return texts.loadString("service.SVCElementService.name");
	}

	public String getDescription() {
		return texts.loadString("service.SVCElementService.description");
	}

	public boolean isMonitored() {
		return true;
	}

	protected String getSessionUrn() {
		return "servicemodel";
	}

	protected boolean isEventSupported() {
		return false;
	}

	protected boolean isManagementSupported() {
		return true;
	}
}
