package com.caldazo.gui.service;

import java.util.LinkedHashMap;
import java.util.Map;

import com.caldazo.gui.service.om.AbstractOMService;

/**
 * The desktop's GUI services, one instance per class, as ServiceStatusProvider loaded them.
 */
public final class ServiceManager {

	private static final ServiceManager manager = new ServiceManager();

	private final Map<Class, AbstractOMService> services = new LinkedHashMap<Class, AbstractOMService>();

	private ServiceManager() {
	}

	public static ServiceManager getServiceManager() {
		return manager;
	}

	/**
	 * @return the loaded service of the class, or null
	 */
	public synchronized Object lookupService(Class serviceClass) {
		return services.get(serviceClass);
	}

	public synchronized void registerService(AbstractOMService service) {
		services.put(service.getClass(), service);
	}

	/**
	 * Disconnects every service.
	 */
	public synchronized void shutdown() {
		for (AbstractOMService service : services.values())
			service.deactivate();
		services.clear();
	}
}
