package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;

/**
 * The SLA agent service of that element; its code is its ordinal.
 */
public class TerminateSLAService extends ProvisioningService
{
    public TerminateSLAService ()
    {
        super (SLAXMLElements.TERMINATE_SLA_ELEMENT, SLAServices.TERMINATE_SLA_SERVICE_INT);
    }
}
