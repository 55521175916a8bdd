/*
 * The RMI interface of the service session: every method declares RemoteException. Arguments and
 * results cross by serialization, which Service and ServiceStatus allow by extending Serializable.
 * ServiceManagerLocal calls each method and converts its RemoteException.
 */
package com.valvalia.sqm.svc.service.spi.session;

import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The service session ("sla.service") as the server exports it.
 */
public interface ServiceManagementRemote extends Remote
{
    List getServices () throws RemoteException, ServiceManagementException;

    Service getServiceByName (String name) throws RemoteException, ServiceManagementException;

    /**
     * Fetches many services in one remote round trip instead of one call per name.
     */
    List getServiceByNames (List names) throws RemoteException, ServiceManagementException;

    List getServicesByModelName (String name) throws RemoteException, ServiceManagementException;

    List getServicesByTemplateName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByModelName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByTemplateName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByElementName (String serviceName, String elementName) throws RemoteException, ServiceManagementException;

    /**
     * ServiceManagerLocal turns a RemoteException from this call into false.
     */
    boolean ping () throws RemoteException;
}
