package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * The service that updates an object.
 */
public class UpdateService extends ProvisioningService
{
    public UpdateService (String element)
    {
        super (element, 2);
    }
}
