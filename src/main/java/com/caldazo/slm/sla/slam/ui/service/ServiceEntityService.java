package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.ServiceManagerLocal;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;

import java.util.List;

/**
 * Wraps the ServiceManagerLocal session bound under getSessionUrn(). While that session is absent,
 * every query returns null without making a call.
 */
public class ServiceEntityService extends AbstractOMService {

    private static final long serialVersionUID = 1818865177483657966L;

    private ServiceManagerLocal serviceManagerLocal = null;

	@Override
	public boolean activate() {
		// The superclass activates first, and its result is returned only if the session lookup
		// also succeeds.
		boolean success = super.activate();
		
		try
        {
            SessionLocator locator = SessionRegistrar.getSessionRegistrar();
            // The lookup uses the URN from getSessionUrn() and the name "default". If it throws
            // OMException, activate returns false whatever the superclass reported, and
            // serviceManagerLocal keeps its previous value.
            serviceManagerLocal = (ServiceManagerLocal) locator.lookupSession(getSessionUrn(), "default");
        }
        catch (OMException ome)
        {
            logger.error(ome);
            return false;
        }

		return success;
	}

	/* (non-Javadoc)
	 * @see com.caldazo.gui.service.om.AbstractOMService#isActive()
	 */
	/**
     * Is the service active
     * 
     * @return true if the service manager session is available and responds
     *         to a ping
     */
    public boolean isActive()
    {
        // A ping is sent only when a session exists. The superclass check runs last, so it is
        // skipped when the session is missing or fails to answer the ping.
        if ((serviceManagerLocal == null) || !serviceManagerLocal.ping() || (!super.isActive()))
        {
			return false;
		}
        return true;
	}

	public boolean isMonitored()
    {
        return true;
    }

	public String getServiceName()
    {
        return "Service Manager Service";
	}

	public String getDescription()
    {
        return "Service Manager Service";
	}
	
	/**
	 * This and the lookups below return null, not an empty result, while no session is bound.
	 * Callers must check for null before using the result.
	 */
	public List getServices() throws ServiceManagementException
    {
		List services = null;
        if (serviceManagerLocal != null)
        {
			services = serviceManagerLocal.getServices();
		}
		return services;
	}	
	
	/**
	 * 
	 * @param serviceName
	 * @return Service object
	 * @throws ServiceManagementException
	 */
	public Service getServiceByName(String serviceName) throws ServiceManagementException
    {
		Service svc = null;
        if (serviceManagerLocal != null)
        {
			svc = serviceManagerLocal.getServiceByName(serviceName);
		}
		return svc;
	}
	
	/**
	 * 
	 * @param serviceNames
	 * @return List<Service>
	 * @throws ServiceManagementException
	 */
	public List getServiceByNames(List serviceNames) throws ServiceManagementException
    {
		List servicesByNames = null;
        if (serviceManagerLocal != null)
        {
			servicesByNames = serviceManagerLocal.getServiceByNames(serviceNames);
		}
		return servicesByNames;
	}	
	
	/**
	 * 
	 * @param modelName
	 * @return List<Service>
	 * @throws ServiceManagementException
	 */
	public List getServicesByModelName(String modelName) throws ServiceManagementException
    {
		List servicesByModelName = null;
        if (serviceManagerLocal != null)
        {
			servicesByModelName = serviceManagerLocal.getServicesByModelName(modelName);
		}
		return servicesByModelName;
	}
	
	/**
	 * 
	 * @param templateName
	 * @return List<Service>
	 * @throws ServiceManagementException
	 */
	public List getServicesByTemplateName(String templateName) throws ServiceManagementException
    {
		List servicesByTemplateName = null;
        if (serviceManagerLocal != null)
        {
			servicesByTemplateName = serviceManagerLocal.getServicesByTemplateName(templateName);
		}
		return servicesByTemplateName;
	}
	
	/**
	 * 
	 * @param serviceName
	 * @return ServiceStatus of the named service
	 * @throws ServiceManagementException
	 */
	public ServiceStatus getServiceStatusByName(String serviceName) throws ServiceManagementException
    {
		ServiceStatus svcStatusByName=null;
        if (serviceManagerLocal != null)
        {
			svcStatusByName = serviceManagerLocal.getServiceStatusByName(serviceName);
		}
		return svcStatusByName;	
	}

	/**
	 * 
	 * @param modelName
	 * @return ServiceStatus for the model
	 * @throws ServiceManagementException
	 */
	public ServiceStatus getServiceStatusByModelName(String modelName) throws ServiceManagementException
    {
		ServiceStatus svcStatusByModelName = null;
        if (serviceManagerLocal != null)
        {
			svcStatusByModelName = serviceManagerLocal.getServiceStatusByModelName(modelName);
		}
		return svcStatusByModelName;	
	}	
	
	/**
	 * 
	 * @param templateName
	 * @return ServiceStatus for the template
	 * @throws ServiceManagementException
	 */
	public ServiceStatus getServiceStatusByTemplateName(String templateName) throws ServiceManagementException
    {
		ServiceStatus svcStatusByTemplateName = null; 
        if (serviceManagerLocal != null)
        {
			svcStatusByTemplateName = serviceManagerLocal.getServiceStatusByTemplateName(templateName);
		}
		return svcStatusByTemplateName;	
	}	

	/**
	 * 
	 * @param serviceName
	 * @param elementName
	 * @return ServiceStatus of the service for the given element
	 * @throws ServiceManagementException
	 */
	public ServiceStatus getServiceStatusByElement(String serviceName, String elementName) throws ServiceManagementException
    {
		ServiceStatus svcStatusByElement = null;
        if (serviceManagerLocal != null)
        {
			svcStatusByElement = serviceManagerLocal.getServiceStatusByElementName(serviceName,elementName);
		}
		return svcStatusByElement;
	}	

	/**
     * 
     * @return "sla.service"
     */
    protected String getSessionUrn()
    {
        // activate also uses this URN for the session lookup, so changing it changes which session
        // this service binds to.
        return "sla.service";
    }

	/**
     * 
     * Indicates whether this service supports Management requests
     * 
     * @return true if Management operations are supported
     */
    protected boolean isManagementSupported()
    {
		return false;
	}

	
	/**
	 * Indicates whether this service supports Event notifications
	 * 
	 * @return true if Event notifications are supported
	 */
	protected boolean isEventSupported()
    {
		// Event notifications are supported, but management operations are not (see
		// isManagementSupported).
		return true;
	}
	
}
