/*
 * Desktop service that, on successful activation, takes its management session and reads the
 * session's whole list of KQI models once. getCachedKQIModel scans that list and wraps a match in
 * a new CachedKQIModel. Until activation succeeds the list is null, so lookups return null and
 * getKqiModels returns null. isActive also requires the session to answer ping.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

import java.util.List;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.spi.session.KqiModelManagementLocal;

/**
 * The desktop's cache of the KQI models of the KQI model session.
 */
public class KQICacheService extends AbstractOMService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	private transient KqiModelManagementLocal session;

	private transient List<KqiModelValue> kqiModels;

	public boolean activate() {
		boolean success = super.activate();
		if (success) {
			session = (KqiModelManagementLocal) getManagementSession();
			// The only place the list is read; models added to the session later are not seen
			// until the service is activated again.
			kqiModels = session.getKqiModels();
		}
		return success;
	}

	/**
	 * @return the KQI model of that name, or null
	 */
	public CachedKQIModel getCachedKQIModel(String name) {
		// Null before activation or after a failed one, and then no model is found.
		if (kqiModels != null) {
			for (KqiModelValue model : kqiModels) {
				// Exact, case-sensitive match; the first model of that name in the list wins.
				if (model.getName().equals(name))
					return new CachedKQIModel(model);
			}
		}
		return null;
	}

	public boolean isActive() {
		// The null check comes first, so ping is never called before activation has set the
		// session.
		return session != null && session.ping() && super.isActive();
	}

	public String getServiceName() {
		return texts.loadString("service.KQICacheService.name");
	}

	public String getDescription() {
		return texts.loadString("service.KQICacheService.description");
	}

	public boolean isMonitored() {
		return true;
	}

	/**
	 * The session's name, the one KqiModelManagementLocal documents; activate casts the management
	 * session to that interface.
	 */
	protected String getSessionUrn() {
		return "kqimodel";
	}

	protected boolean isEventSupported() {
		return false;
	}

	protected boolean isManagementSupported() {
		return true;
	}

	/**
	 * @return the KQI models read when the service was activated
	 */
	public List<KqiModelValue> getKqiModels() {
		return kqiModels;
	}
}
