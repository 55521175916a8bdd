/*
 * Connects the desktop to the server session with URN "party" through its base class and passes
 * party queries on to it. getParties needs a successful activate first, because only that sets the
 * session field. The field is transient, so a deserialized service has no session until it is
 * activated again.
 */
package com.caldazo.slm.party.ui.service;

import java.util.List;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.party.service.spi.session.PartyManagementLocal;
import com.caldazo.slm.party.service.spi.transfer.Party;

/**
 * The desktop's client of the party session: the parties and their contacts.
 */
public class PartyService extends AbstractOMService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	private transient PartyManagementLocal session;

	public boolean activate() {
		boolean success = super.activate();
		if (success) {
			session = (PartyManagementLocal) getManagementSession();
		}
		return success;
	}

	public boolean isActive() {
		// Checks the local field first, so a service that was never activated reports inactive
		// instead of failing on a null session. ping then asks the session itself.
		return session != null && session.ping() && super.isActive();
	}

	public String getServiceName() {
		return texts.loadString("service.PartyService.name");
	}

	public String getDescription() {
		return texts.loadString("service.PartyService.description");
	}

	public boolean isMonitored() {
		return true;
	}

	protected String getSessionUrn() {
		return "party";
	}

	protected boolean isEventSupported() {
		return false;
	}

	protected boolean isManagementSupported() {
		return true;
	}

	/**
	 * @return every party; called off the event thread
	 */
	public List<Party> getParties() {
		// Throws NullPointerException if activate has not succeeded.
		return session.getParties();
	}
}
