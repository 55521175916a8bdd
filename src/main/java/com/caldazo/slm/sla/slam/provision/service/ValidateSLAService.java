package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;

/**
 * The SLA agent service of that element; its code is its ordinal.
 */
public class ValidateSLAService extends ProvisioningService
{
    public ValidateSLAService ()
    {
        super (SLAXMLElements.VALIDATE_SLA_ELEMENT, SLAServices.VALIDATE_SLA_SERVICE_INT);
    }
}
