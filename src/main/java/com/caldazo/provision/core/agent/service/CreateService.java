package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * The service that creates an object.
 */
public class CreateService extends ProvisioningService
{
    public CreateService (String element)
    {
        super (element, 0);
    }
}
