package com.valvalia.sqm.svc.service.spi;

import java.io.Serializable;
import java.util.List;

/**
 * A service: a monitored SLA seen through the service model its service name names. Its name
 * is {@code <customer>/<SLA name>}.
 */
public interface Service extends Serializable
{
    String getName ();

    String getModelName ();

    /**
     * @return its ServiceElementImpl objects, one per element of the model.
     */
    List getServiceElements ();

    ServiceStatus getServiceStatus ();
}
