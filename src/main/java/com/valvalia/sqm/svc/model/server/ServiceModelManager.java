/*
 * Loads the service models once, in the constructor, from a DataFile and serves them by name. Each
 * item listed under "model" is a key prefix for that model's name, description and element list.
 * Models keep the file's order, and getServiceModels hands out a fresh list on each call, so
 * callers cannot change the map.
 */
package com.valvalia.sqm.svc.model.server;

import com.caldazo.service.util.DataFile;
import com.valvalia.sqm.svc.model.ServiceModelManagementException;
import com.valvalia.sqm.svc.model.service.spi.session.ServiceModelManagementLocal;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service models, from the data file "servicemodels".
 */
public class ServiceModelManager implements ServiceModelManagementLocal
{
    private static final long serialVersionUID = 1L;

    private final Map<String, ServiceModel> models = new LinkedHashMap<String, ServiceModel> ();

    public ServiceModelManager (DataFile data)
    {
        for (String model : data.items ("model"))
        {
            // Each key is the item string with "name", "description" or "elements" appended
            // directly.
            ServiceModel value = new ServiceModel (data.require (model + "name"), data.get (model + "description"),
                                                   data.list (model + "elements"));
            // A repeated name replaces the earlier model but keeps that model's first place in the
            // order.
            models.put (value.getName (), value);
        }
    }

    public boolean ping ()
    {
        return true;
    }

    public ServiceModel getServiceModel (String name) throws ServiceModelManagementException
    {
        ServiceModel model = models.get (name);
        // An unknown name, null included, ends in this exception rather than a null result.
        if (model == null)
            throw new ServiceModelManagementException ("No service model " + name);
        return model;
    }

    public List<ServiceModel> getServiceModels ()
    {
        return new ArrayList<ServiceModel> (models.values ());
    }
}
