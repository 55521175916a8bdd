package com.caldazo.gui.application.spi;

import java.util.HashMap;
import java.util.Map;

/**
 * The explorer services named by the explorer metadata (root factories, discovery and node
 * services), one instance per class, built when first asked for.
 */
public final class CTServiceManager {

	private static final CTServiceManager instance = new CTServiceManager();

	private final Map<String, Object> services = new HashMap<String, Object>();

	private CTServiceManager() {
	}

	public static CTServiceManager getInstance() {
		return instance;
	}

	/**
	 * @return the service of the class, or null when it cannot be built
	 */
	public synchronized Object getService(String className) {
		Object service = services.get(className);
		if (service == null) {
			try {
				service = Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
				throw new IllegalStateException("cannot build the service " + className, e);
			}
			services.put(className, service);
		}
		return service;
	}

	/**
	 * Forgets the services; the next explorer builds its own.
	 */
	public synchronized void shutdown() {
		services.clear();
	}
}
