package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;

/**
 * The SLA agent service of that element; its code is its ordinal.
 */
public class TerminateAllSLAsService extends ProvisioningService
{
    public TerminateAllSLAsService ()
    {
        super (SLAXMLElements.TERMINATE_ALL_SLAS_ELEMENT, SLAServices.TERMINATE_ALL_SLAS_SERVICE_INT);
    }
}
