/*
 * Wraps the "slat" management session for the desktop. activate() lets the base service connect
 * and, only when that succeeds, caches the session cast to SLATManagementLocal. The two query
 * methods then forward to that cached session, so they need a successful activate() first.
 */
package com.caldazo.slm.sla.slat.ui.service;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

/**
 * The desktop's client of the SLA template session.
 */
public class SLATService extends AbstractOMService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	/**
	 * Transient, so it is not serialized: after deserialization it stays null, and isActive()
	 * reports false, until activate() runs again.
	 */
	private transient SLATManagementLocal session;

	public boolean activate() {
		boolean success = super.activate();
		if (success) {
			// The cast fixes the session type this service needs; it runs only after the base
			// activation succeeded.
			session = (SLATManagementLocal) getManagementSession();
		}
		return success;
	}

	public boolean isActive() {
		// The null check comes first so ping() is never called on a missing session; all three
		// conditions must hold.
		return session != null && session.ping() && super.isActive();
	}

	public String getServiceName() {
		return texts.loadString("service.SLATService.name");
	}

	public String getDescription() {
		return texts.loadString("service.SLATService.description");
	}

	public boolean isMonitored() {
		return true;
	}

	protected String getSessionUrn() {
		return "slat";
	}

	protected boolean isEventSupported() {
		return false;
	}

	protected boolean isManagementSupported() {
		return true;
	}

	public EntityValueIterator getSLATs(SlatFilter filter, SlaView view) throws SLATManagementException {
		return session.getSLATs(filter, view);
	}

	/**
	 * @return the template of the given (light) one, in the given view
	 */
	public SLAT getSLAT(SLAT slat, SlaView view) throws SLATManagementException {
		// Only the entity key of the given template is sent, so a light template that carries just
		// its key is enough.
		return session.getSLAT(slat.getEntityKey(), view);
	}
}
