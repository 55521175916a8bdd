package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;

/**
 * The SLA agent service of that element; its code is its ordinal.
 */
public class RecycleSLAService extends ProvisioningService
{
    public RecycleSLAService ()
    {
        super (SLAXMLElements.RECYCLE_SLA_ELEMENT, SLAServices.RECYCLE_SLA_SERVICE_INT);
    }
}
