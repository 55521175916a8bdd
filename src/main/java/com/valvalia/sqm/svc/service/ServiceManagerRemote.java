/*
 * Exposes the service manager as a remote session object. The constructor passes "sla.service" and
 * "default" to GenericSessionRemote and binds to the manager returned by
 * ServiceManagerImpl.getInstance. Every query method forwards its arguments unchanged to that
 * manager and returns its result. makeProxy wraps this object, together with its session URN, in a
 * ServiceManagerLocal for callers.
 */
package com.valvalia.sqm.svc.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.valvalia.sqm.svc.service.server.ServiceManagerImpl;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceManager;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote;

import java.rmi.RemoteException;
import java.util.List;

public class ServiceManagerRemote extends GenericSessionRemote implements
		ServiceManagementRemote {
	private static final long serialVersionUID = 1L;
	private static final CTLogger LOGGER = LoggingManager
			.getLogger(ServiceManagerRemote.class);
	private ServiceManager serviceManager;

	public ServiceManagerRemote() throws RemoteException, Exception {
		super("sla.service", "default");

		serviceManager = ServiceManagerImpl.getInstance();

		// The result is discarded; the call makes construction fail with the manager's exception
		// if services cannot be listed at this point.
		getServices();
	}

	/**
	 * If ServiceManagerLocal rejects the URN or this object with OMIllegalArgumentException, the
	 * error is logged and the caller gets null instead of an exception.
	 */
	public Session makeProxy() throws RemoteException {
		try {
			return new ServiceManagerLocal(getSessionURN(),this);
		} catch (OMIllegalArgumentException e) {
			LOGGER.error(e);
			return null;
		}

	}

	public Service getServiceByName(String name) throws RemoteException,
			ServiceManagementException {
		return serviceManager.getServiceByName(name);
	}

	/**
	 * The raw List types carry no element type, so the contents are whatever the manager returns
	 * for the given names.
	 */
	public List getServiceByNames(List list) throws RemoteException,
			ServiceManagementException {
		return serviceManager.getServiceByNames(list);
	}

	public List getServices() throws RemoteException,
			ServiceManagementException {
		return serviceManager.getServices();
	}

	public List getServicesByModelName(String name) throws RemoteException,
			ServiceManagementException {
		return serviceManager.getServicesByModelName(name);
	}

	public List getServicesByTemplateName(String name) throws RemoteException,
			ServiceManagementException {
		return serviceManager.getServicesByTemplateName(name);
	}

	public ServiceStatus getServiceStatusByModelName(String name)
			throws RemoteException, ServiceManagementException {
		return serviceManager.getServiceStatusByModelName(name);
	}

	public ServiceStatus getServiceStatusByName(String name)
			throws RemoteException, ServiceManagementException {
		return serviceManager.getServiceStatusByName(name);
	}

	public ServiceStatus getServiceStatusByTemplateName(String name)
			throws RemoteException, ServiceManagementException {
		return serviceManager.getServiceStatusByTemplateName(name);
	}

	/**
	 * Unlike the other status lookups, this one needs both a service name and an element name, and
	 * both go to the manager as given.
	 */
	public ServiceStatus getServiceStatusByElementName(String serviceName,
			String elementName) throws RemoteException,
			ServiceManagementException {
		return serviceManager.getServiceStatusByElementName(serviceName,
				elementName);
	}
}
