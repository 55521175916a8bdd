/*
 * Builds a service from an SLA and its service model. The name comes from the SLA's customer and
 * name, and there is one element for each element name of the model. updateStatus recomputes every
 * element from a clause list and sets the service status to the worst of them. The constructor
 * runs it once with the SLA's clauses, and later calls replace the status at both levels.
 */
package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.util.ServiceHelperImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A service built from a monitored SLA and the service model of its service name.
 */
public class ServiceImpl implements Service
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String modelName;
    private final List<ServiceElementImpl> elements = new ArrayList<ServiceElementImpl> ();
    private ServiceStatus status = new ServiceStatusImpl (0);

    public ServiceImpl (Sla sla, ServiceModel model)
    {
        name = ServiceHelperImpl.makeServiceEntityName (sla.getCustomer (), sla.getName ());
        modelName = model.getName ();
        for (String element : model.getElementNames ())
            elements.add (new ServiceElementImpl (element));
        // Must come after the elements are added; with no elements the status would stay ok.
        updateStatus (sla.getClauses ());
    }

    public String getName ()
    {
        return name;
    }

    public String getModelName ()
    {
        return modelName;
    }

    public List getServiceElements ()
    {
        // Returns the object's own list, so any change a caller makes reaches this service.
        return elements;
    }

    public ServiceStatus getServiceStatus ()
    {
        return status;
    }

    /**
     * Works out the status of each element from the clauses, and the service's as the worst.
     */
    public void updateStatus (List clauses)
    {
        List<ServiceStatus> statuses = new ArrayList<ServiceStatus> ();
        for (ServiceElementImpl element : elements)
        {
            element.updateStatus (clauses);
            statuses.add (element.getStatus ());
        }
        status = ServiceStatusImpl.aggregateStatuces (statuses);
    }

    public String toString ()
    {
        return name + " [" + modelName + ", " + status + "]";
    }
}
