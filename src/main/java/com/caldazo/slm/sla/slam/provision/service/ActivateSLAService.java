package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;

/**
 * The SLA agent service of that element; its code is its ordinal.
 */
public class ActivateSLAService extends ProvisioningService
{
    public ActivateSLAService ()
    {
        super (SLAXMLElements.ACTIVATE_SLA_ELEMENT, SLAServices.ACTIVATE_SLA_SERVICE_INT);
    }
}
