package com.valvalia.sqm.svc.service.spi;

import java.io.Serializable;

/**
 * The status of a service or service element: the worst conditional level of the SLA clauses
 * behind it (0 ok, 1 warning, 2 violated).
 */
public interface ServiceStatus extends Serializable
{
    int getStatus ();
}
