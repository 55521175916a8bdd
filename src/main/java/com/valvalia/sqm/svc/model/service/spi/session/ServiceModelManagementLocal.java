/*
 * Declares the two service model queries a client makes on the session, one model by name or all
 * of them; both report failure as ServiceModelManagementException.
 */
package com.valvalia.sqm.svc.model.service.spi.session;

import com.caldazo.service.spi.session.Session;
import com.valvalia.sqm.svc.model.ServiceModelManagementException;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;

import java.util.List;

/**
 * The service model session ("servicemodel") as its clients see it.
 */
public interface ServiceModelManagementLocal extends Session
{
    ServiceModel getServiceModel (String name) throws ServiceModelManagementException;

    List<ServiceModel> getServiceModels () throws ServiceModelManagementException;
}
