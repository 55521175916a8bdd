/*
 * Builds Service objects by pairing each monitored or temporarily monitored SLA with the service
 * model that has the SLA's service name, and caches them in a map keyed by service name.
 * getServices clears and refills that map. Lookups by name fetch the SLA again and rebuild the
 * service, and fall back to the cached instance when no SLA is found. Status queries refresh a
 * service from its SLA's clauses before returning it. The singleton is built when the class loads.
 * init must run before start, because start registers the two event listeners that init creates;
 * SLA lifecycle events and service model events other than creation then trigger a full rebuild.
 */
package com.valvalia.sqm.svc.service.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.SlaManager;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.valvalia.sqm.svc.model.ServiceModelManagementException;
import com.valvalia.sqm.svc.model.service.spi.session.ServiceModelManagementLocal;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceManager;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.transfer.ServiceElementImpl;
import com.valvalia.sqm.svc.service.transfer.ServiceImpl;
import com.valvalia.sqm.svc.service.transfer.ServiceStatusImpl;
import com.valvalia.sqm.svc.service.util.ServiceHelperImpl;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds services from the monitored SLAs and their matching service models.
 * The services are rebuilt when an SLA lifecycle event or a service model event is received.
 */
public final class ServiceManagerImpl implements ServiceManager {
	/**
	 * Declared before instance because the static initializer on the next line runs the
	 * constructor, which logs through LOGGER.
	 */
	private static final CTLogger LOGGER = LoggingManager.getLogger(ServiceManagerImpl.class);
	/**
	 * getInstance stores the new object in instance itself, then returns it, so this assignment
	 * writes the same reference again; it stays null if construction failed.
	 */
	private static ServiceManagerImpl instance = getInstance();


	/**
	 * Both listeners stay null until init runs; start and shutdown dereference them.
	 */
	private SlaLifeCycleEventListener slaLifecycleEventListener = null;
	private ServiceModelEventListener serviceModelEventListener = null;

	private SlaManager slaManager = null;
	/**
	 * Session to the service model component, looked up by connectToServiceOM; buildService
	 * reconnects when a ping fails.
	 */
	private ServiceModelManagementLocal vsmManager = null;

	/**
	 * The key is the service name, and the value is the service instance.
	 */
	private HashMap services = new HashMap();
	
	/**
	 * Service models keyed by model name, filled by buildService and reset by getServices.
	 */
	private HashMap serviceModels = new HashMap();
	

	/**
	 * Page size requested from the SLA iterator in getSlas.
	 */
	private static final int ITERATOR_DEFAULT_SIZE = 1000;
	
	/**
	 * Filter SLAs according to the following critera:
	 * SLA Lifecycle: Monitored, or Temporary Monitored
	 */
	private static final SlaFilter MONITORED_SLAS_FILTER = makeMonitoredSlaFilter();
	
	/**
	 * The exceptions reach getInstance, which logs them and leaves instance null.
	 */
	private ServiceManagerImpl() throws RemoteException, ServiceManagementException {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("Constructing ServiceManagerImpl instance...");
		this.slaManager = SlaManager.getInstance();
		this.connectToServiceOM();
	}

	/**
	 * Returns the singleton ServiceManagerImpl object
	 * 
	 * @return ServiceManagerImpl object
	 */
	public static ServiceManagerImpl getInstance() {
		// Still null after a failed construction, so every later call retries the constructor.
		if (instance == null) {
			try {
				instance = new ServiceManagerImpl();
			} catch (RemoteException e) {
				LOGGER.error(e);
			} catch (ServiceManagementException e) {
				LOGGER.error(e);
			}
		}

		return instance;
	}

	public void init() {
		this.slaLifecycleEventListener = new SlaLifeCycleEventListener();
		this.serviceModelEventListener = new ServiceModelEventListener();
	}

	/**
	 * Each registration has its own try, so a failure to register one listener does not stop the
	 * other from registering.
	 */
	public void start() {
		try {
			slaLifecycleEventListener.register();
		} catch (OMException e) {
			LOGGER.error(e);
		}
		try {
			serviceModelEventListener.register();
		} catch (OMException e) {
			LOGGER.error(e);
		}

	}

	public void shutdown() {
		// Both unregister calls share one try, so if the first throws the second is skipped, and
		// the failure is logged only at debug4.
		try {
			this.slaLifecycleEventListener.unregister();
			this.serviceModelEventListener.unregister();
		} catch (OMException e) {
			if (LOGGER.isDebug4On())
				LOGGER.debug4(e);
		}
	}

	/**
	 * Iterate all the Slas in VSLM, 
	 * with each iteration, query VSM, 
	 * for a match service model with the same name, if found,
	 * it just creates a service instance and adds it to the collection.
	 * 
	 * @return list<Service>
	 * 
	 */
	public synchronized List getServices() {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServices");
		
		// Both maps are replaced before the rebuild, so services whose SLA is no longer monitored
		// or has no model disappear from the cache.
		services = new HashMap();
		serviceModels = new HashMap();
		
		// If getSlas fails, this empty list is kept, the loop does nothing and an empty list is
		// returned.
		ArrayList slas = new ArrayList();
		try {
			slas = (ArrayList) getSlas(MONITORED_SLAS_FILTER);
		} catch (RemoteException e) {
			LOGGER.error(e);
		} catch (ServiceManagementException e) {
			LOGGER.error(e);
		}

		for (int i = 0; i < slas.size(); i++) {
			Sla thisSla = (Sla) slas.get(i);
			try {
				// A failure for one SLA is logged and skipped, so the others are still built.
				buildService(thisSla);
			} catch (RemoteException e) {
				LOGGER.error(e);
			} catch (ServiceManagementException e) {
				LOGGER.error(e);
			}
		}

		return toList(services);
	}

	public synchronized Service getServiceByName(String serviceName) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServiceByName");

		if (serviceName == null)
			throw new IllegalArgumentException("serviceName should not be null");

		Sla sla = null;
		try {
			// Any lookup failure leaves sla null, which takes the cached fallback below.
			sla = getSlaByServiceName(serviceName);
		} catch (RemoteException e) {
			LOGGER.error(e);
		} catch (ServiceManagementException e) {
			LOGGER.error(e);
		}

		if (sla != null) {
			ServiceImpl service = null;
			try {
				// buildService has already put the service into the map; it returns null when no
				// service model matches.
				service = (ServiceImpl) buildService(sla);
			} catch (RemoteException e) {
				LOGGER.error(e);
			} catch (ServiceManagementException e) {
				LOGGER.error(e);
			}
			if (service != null)
				this.services.put(service.getName(), service);

			return service;
		} else {
			if (LOGGER.isDebug1On()) {
				LOGGER.debug1("ServiceManagerImpl: getServiceByName");
				LOGGER.debug1("Failed to refresh the service instance: "
						+ serviceName + ", returning an older instance...");
			}
			// Returns whatever instance was last cached under this name, or null if there is none.
			return (Service) this.services.get(serviceName);
		}

	}

	/**
	 * Not synchronized itself, but each name goes through the synchronized getServiceByName. Names
	 * with no service are skipped, and a null element throws IllegalArgumentException.
	 */
	public List getServiceByNames(List serviceNames) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServiceByNames");

		if (serviceNames == null)
			throw new IllegalArgumentException(
					"serviceNames should not be null");

		List results = new ArrayList();
		for (int i = 0; i < serviceNames.size(); i++) {
			String serviceName = (String) serviceNames.get(i);
			// Each call fetches the SLA again and rebuilds the service, so n names cost n SLA
			// queries.
			Service service = getServiceByName(serviceName);
			if (service != null)
				results.add(service);
		}
		return results;
	}

	/**
	 * Only services already in the cache are matched by model name; the matches are then rebuilt
	 * through getServiceByNames.
	 */
	public synchronized List getServicesByModelName(String modelName) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServicesByModelName");

		if (modelName == null)
			throw new IllegalArgumentException("modelName should not be null");

		List serviceList = toList(this.services);
		ArrayList serviceNames = new ArrayList();
		for (int i = 0; i < serviceList.size(); i++) {
			ServiceImpl s = (ServiceImpl) serviceList.get(i);
			if (s.getModelName().equals(modelName))
				serviceNames.add(s.getName());
		}
		return getServiceByNames(serviceNames);
	}

	public List getServicesByTemplateName(String templateName) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServicesByTemplateName");

		if (templateName == null)
			throw new IllegalArgumentException("templateName should not be null");

		return new ArrayList();
	}

	public synchronized ServiceStatus getServiceStatusByName(String serviceName) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServiceStatusByName");

		if (serviceName == null)
			throw new IllegalArgumentException("serviceName cannot be null");

		// The cache is tried first; a miss falls back to a full rebuild by name.
		ServiceImpl service = (ServiceImpl) services.get(serviceName);
		if (service == null)
			service = (ServiceImpl) getServiceByName(serviceName);
		if (service == null)
			return null;
		// Fetches the SLA again, so the status reflects its current clauses.
		updateServiceStatus(service);
		return service.getServiceStatus();
	}

	/**
	 * Considers only cached services; an empty list is passed to aggregateStatuces when none
	 * match.
	 */
	public synchronized ServiceStatus getServiceStatusByModelName(String modelName) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServiceStatusByModelName");

		if (modelName == null)
			throw new IllegalArgumentException("modelName should not be null");

		// This local list shadows the services field.
		List services = toList(this.services);
		ArrayList statuces = new ArrayList();
		for (int i = 0; i < services.size(); i++) {
			ServiceImpl service = (ServiceImpl) services.get(i);
			if (modelName.equals(service.getModelName())) {
				updateServiceStatus(service);
				statuces.add(service.getServiceStatus());
			}
		}

		return ServiceStatusImpl.aggregateStatuces(statuces);
	}

	public ServiceStatus getServiceStatusByTemplateName(String templateName) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServiceStatusByTemplateName");

		if (templateName == null)
			throw new IllegalArgumentException(
					"templateName should not be null");

		return null;
	}

	public synchronized ServiceStatus getServiceStatusByElementName(String serviceName,
			String elementName) {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getServiceStatusByElementName");

		if (serviceName == null)
			throw new IllegalArgumentException("serviceName cannot be null");

		if (elementName == null)
			throw new IllegalArgumentException("elementName cannot be null");

		// As in getServiceStatusByName, a cache miss falls back to a rebuild.
		Service service = (Service) this.services.get(serviceName);
		if (service == null)
			service = getServiceByName(serviceName);
		if (service == null)
			return null;
		
		Sla sla = null;
		try {
			sla = getSlaByServiceName(service.getName());
		} catch (RemoteException e) {
			LOGGER.error(e);
		} catch (ServiceManagementException e) {
			LOGGER.error(e);
		}
		// If the SLA cannot be fetched, the element is updated with no clauses.
		List clauses = Collections.EMPTY_LIST;
		if(sla != null)
			clauses = sla.getClauses();
		
		List elements = service.getServiceElements();
		for (int i = 0; i < elements.size(); i++) {
			ServiceElementImpl element = (ServiceElementImpl) elements.get(i);
			// Only the first element with a matching name is updated and returned; null is
			// returned if none matches.
			if (elementName.equals(element.getName())) {
				element.updateStatus(clauses);
				return element.getStatus();
			}
		}
		return null;
	}

	/**
	 * Parses the service name into an SLA name and a customer name and queries monitored SLAs with
	 * both. A parse failure is rethrown as a RemoteException carrying only the message.
	 */
	public Sla getSlaByServiceName(String serviceName) throws RemoteException, ServiceManagementException {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getSlaByServiceName");

		if (serviceName == null)
			throw new IllegalArgumentException(
					"serviceName should not be null");
		
		//Parse service name
		String slaName = "";
        String slaCustomerName ="";
        try {
            slaName = ServiceHelperImpl.getSlaNameFromServiceEntityName(serviceName);
            slaCustomerName = ServiceHelperImpl.getCustomerNameFromServiceEntityName(serviceName);
        } catch (ParseException e) {
            if (LOGGER.isDebug1On())
                LOGGER.debug1("ServiceManagerImpl: getSlaByServiceName" + e.getMessage());
            throw new RemoteException(e.getMessage());
        }
		SlaFilter filter = makeMonitoredSlaFilter(slaCustomerName, slaName);
		List slas = getSlas(filter);
		// When several SLAs match, the first one returned by the query is used; the extra matches
		// are only logged.
		if (slas.size() > 0) {
			if (slas.size() > 1)
				if (LOGGER.isDebug1On()) {
					LOGGER.debug1("ServiceManagerImpl: getSlaByServiceName");
					LOGGER.debug1("Found more than 1 sla for service: "
							+ serviceName);
				}
			return (Sla) slas.get(0);
		} else {
			if (LOGGER.isDebug1On()) {
				LOGGER.debug1("ServiceManagerImpl: getSlaByServiceName");
				LOGGER.debug1("Failed to find sla for service: " + serviceName);
			}
			return null;
		}
	}

	/**
	 * Get all the monitored SLAs filtered by the specified SlaFilter from vslm.
	 * 
	 * @param slaFilter
	 * @return List<Sla>
	 * @throws RemoteException
	 * @throws ServiceManagementException
	 */
	private List getSlas(SlaFilter slaFilter) throws RemoteException, ServiceManagementException {
		if (LOGGER.isDebug1On())
			LOGGER.debug1("ServiceManagerImpl: getSlas");
		ArrayList monitoredSLAs = new ArrayList();

		EntityValueIterator iter = null;
		try {
			iter = slaManager.getSlas(slaFilter, SlaView.VIEW_MAXIMUM);
			EntityValue[] slas = iter.getNext(ITERATOR_DEFAULT_SIZE);

			// A do-while loop processes the first page even when it is empty; for pages of 1000,
			// 1000 and 500 followed by an empty array, three pages are kept and the fourth call
			// ends the loop.
			do {
				for (int i = 0; i < slas.length; i++) {
					Sla thisSla = (Sla) slas[i];
					if(thisSla.getLifecycle().isMonitored())
						monitoredSLAs.add(thisSla);
				}
				slas = iter.getNext(ITERATOR_DEFAULT_SIZE);
			} while ((slas != null) && (slas.length > 0));

			return monitoredSLAs;
		} catch (OMException e) {
			if (LOGGER.isDebug1On())
				LOGGER.debug1(e.getMessage());
			throw new RemoteException(e.getMessage());
		} catch (SlaManagementException e) {
			if (LOGGER.isDebug1On())
				LOGGER.debug1(e.getMessage());
			throw new RemoteException(e.getMessage());
		} finally {
			if (iter != null)
				iter.release();
		}
	}

	/**
	 * Copies the non-null values of the services field into a new list in HashMap order, so
	 * callers can iterate while the map is changed, as getServicesByModelName does.
	 */
	private List toList(HashMap map) {
		if (LOGGER.isDebug4On())
			LOGGER.debug4("ServiceManagerImpl: toList");
		ArrayList serviceList = new ArrayList();
		Iterator iter = this.services.values().iterator();
		while (iter.hasNext()) {
			Service service = (Service) iter.next();
			if (service != null)
				serviceList.add(service);
		}
		return serviceList;
	}

	/**
	 * Looks up the service model named after the SLA's service name and, if one is found, caches
	 * the new service and its model. A ServiceModelManagementException is treated like a missing
	 * model, so null is returned; a failed reconnect propagates as RemoteException.
	 */
	private Service buildService(Sla sla) throws RemoteException, ServiceManagementException {
		if (LOGGER.isDebug4On())
			LOGGER.debug4("ServiceManagerImpl: buildService");

		String serviceName = sla.getServiceName();
		ServiceModel serviceModel = null;
		try {
			// Reconnects only when there is no session or its ping fails.
			if (!isServiceOMAlive())
				this.connectToServiceOM();
			serviceModel = this.vsmManager.getServiceModel(serviceName);
		} catch (ServiceModelManagementException e) {
			serviceModel = null;
		}
		if (serviceModel != null) {	//Assumes that there is only one service model for a service.
			ServiceImpl service = new ServiceImpl(sla, serviceModel);
			this.services.put(service.getName(), service);
			this.serviceModels.put(serviceModel.getName(), serviceModel);
			return service;
		}

		if (LOGGER.isDebug4On())
			LOGGER.debug4("ServiceManagerImpl: the service name: "
					+ sla.getServiceName() + ", for the sla: " + sla.getName()
					+ ", does not correspond to any defined service models on the system");

		return null;
	}
	
	private static SlaFilter makeMonitoredSlaFilter() {
	    return makeMonitoredSlaFilter(null, null);
	}
	
	/**
	 * The no-argument form passes null for both names. The lifecycle scope limits results to
	 * MONITORED and TMONITORED.
	 */
	private static SlaFilter makeMonitoredSlaFilter(String slaCustomerName, String slaName) {
	    FilterItem item = new FilterItem();
        item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, slaCustomerName);
        item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, slaName);

        
        ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>(1);
        filterItems.add(item);
        
        LifecycleScope lscope = new LifecycleScope();
        lscope.add(Lifecycle.MONITORED);
        lscope.add(Lifecycle.TMONITORED);
        
        return new SlaFilter(lscope, filterItems);
	}

	/**
	 * Replaces vsmManager with a new session from the registry; a lookup failure is logged and
	 * rethrown as RemoteException.
	 */
	private void connectToServiceOM() throws RemoteException, ServiceManagementException {
		SessionRegistry registry = SessionRegistrar.getSessionRegistrar();

		try {
			this.vsmManager = (ServiceModelManagementLocal) registry.lookupSession("servicemodel", "default");
		} catch (OMException e) {
			LOGGER.error(e);
			throw new RemoteException(e.getMessage());
		}

	}

	/**
	 * True only when a session exists and its ping succeeds.
	 */
	private boolean isServiceOMAlive() {
		return (this.vsmManager != null && this.vsmManager.ping()) ? true
				: false;
	}

	/**
	 * When the SLA cannot be found or fetched, the status is updated with an empty clause list.
	 */
	private void updateServiceStatus(ServiceImpl service) {
		if (service == null) 
			throw new IllegalArgumentException("service cannot be null");
	
		Sla sla = null;
		try {
			sla = getSlaByServiceName(service.getName());
		} catch (RemoteException e) {
			LOGGER.error(e);
		} catch (ServiceManagementException e) {
			LOGGER.error(e);
		}
		if(sla !=null)
			service.updateStatus(sla.getClauses());
		else
			service.updateStatus(Collections.EMPTY_LIST);
	}

	/**
	 * Listens on the SLA management session; only SLA lifecycle events trigger getServices, which
	 * synchronizes on the outer instance.
	 */
	private class SlaLifeCycleEventListener implements SessionEventCallback {
		SlaLifeCycleEventListener() {
		}

		public void register() throws OMException {
			SessionEventRegistrar.getSessionEventRegistry().register("sla.management", this, 4);
		}

		public void unregister() throws OMException {
			SessionEventRegistrar.getSessionEventRegistry().unregister("sla.management", this, 4);
		}

		public void onEvent(SessionEvent event) {
			// Other event classes on this session are ignored.
			if (event instanceof SlaEvent == false)
				return;
			SlaEvent slaEvent = (SlaEvent) event;
			if (slaEvent.isLifeCycleEvent()) {
				getServices();
			}
		}

		public void sessionDown() {

			if (LOGGER.isDebug4On())
				LOGGER.debug4("ServiceManagerImpl$SlaLifeCycleEventListener: "
						+ "has received a session down notification");
		}

		public void sessionUp() {

			if (LOGGER.isDebug4On())
				LOGGER.debug4("ServiceManagerImpl$SlaLifeCycleEventListener: "
						+ "has received a session up notification");
		}
	}

	/**
	 * Listens on the service model session; every event except CREATED rebuilds all services.
	 */
	private class ServiceModelEventListener implements SessionEventCallback {
		ServiceModelEventListener() {
		}

		public void register() throws OMException {
			SessionEventRegistrar.getSessionEventRegistry().register("servicemodel", this, 4);
		}

		public void unregister() throws OMException {
			SessionEventRegistrar.getSessionEventRegistry().unregister("servicemodel", this, 4);
		}

		public void onEvent(SessionEvent event) {
			// Only the event type is checked here, not the event class.
			if (event.getEventType() == SessionEvent.CREATED)
				return;
			getServices();
		}

		public void sessionDown() {
			if (LOGGER.isDebug4On())
				LOGGER.debug4("ServiceManagerImpl$ServiceModelEventListener: "
						+ "has received a session down notification");
		}

		public void sessionUp() {
			if (LOGGER.isDebug4On())
				LOGGER.debug4("ServiceManagerImpl$SServiceModelEventListener: "
						+ "has received a session up notification");
		}
	}
}
