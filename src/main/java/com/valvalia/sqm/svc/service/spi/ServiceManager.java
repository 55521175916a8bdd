/*
 * Lists the service queries with the same nine signatures as ServiceManagementRemote, less ping,
 * each one declaring RemoteException and ServiceManagementException. Services are looked up by
 * name, by a list of names, by model name or by template name, and statuses by service, model,
 * template or service element.
 */
package com.valvalia.sqm.svc.service.spi;

import com.valvalia.sqm.svc.service.ServiceManagementException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The service queries.
 */
public interface ServiceManager
{
    List getServices () throws RemoteException, ServiceManagementException;

    Service getServiceByName (String name) throws RemoteException, ServiceManagementException;

    List getServiceByNames (List names) throws RemoteException, ServiceManagementException;

    List getServicesByModelName (String name) throws RemoteException, ServiceManagementException;

    List getServicesByTemplateName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByModelName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByTemplateName (String name) throws RemoteException, ServiceManagementException;

    ServiceStatus getServiceStatusByElementName (String serviceName, String elementName) throws RemoteException, ServiceManagementException;
}
