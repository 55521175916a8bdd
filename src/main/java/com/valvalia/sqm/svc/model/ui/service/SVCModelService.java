/*
 * Connects a desktop service to the "servicemodel" session and forwards the model queries to it.
 * activate must succeed before either query, because only then is the session field set. isActive
 * needs the session to exist, to answer ping, and the base class to agree.
 */
package com.valvalia.sqm.svc.model.ui.service;

import java.util.List;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.valvalia.sqm.svc.model.ServiceModelManagementException;
import com.valvalia.sqm.svc.model.service.spi.session.ServiceModelManagementLocal;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;

/**
 * The desktop's client of the service model session: the service models.
 */
public class SVCModelService extends AbstractOMService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	/**
	 * Transient, so a deserialized copy has no session until activate runs again.
	 */
	private transient ServiceModelManagementLocal session;

	public boolean activate() {
		boolean success = super.activate();
		if (success) {
			// Runs only after the base activation succeeds; on failure the field keeps its
			// previous value.
			session = (ServiceModelManagementLocal) getManagementSession();
		}
		return success;
	}

	public boolean isActive() {
		// The null check comes first, so ping is never called before activate has set the session.
		return session != null && session.ping() && super.isActive();
	}

	public String getServiceName() {
		return texts.loadString("service.SVCModelService.name");
	}

	public String getDescription() {
		return texts.loadString("service.SVCModelService.description");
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

	/**
	 * @return every service model; called off the event thread
	 */
	public List<ServiceModel> getServiceModels() throws ServiceModelManagementException {
		// Before a successful activate the session is null, and this throws NullPointerException.
		return session.getServiceModels();
	}

	/**
	 * @return the service model of the name; called off the event thread
	 */
	public ServiceModel getServiceModel(String name) throws ServiceModelManagementException {
		return session.getServiceModel(name);
	}
}
