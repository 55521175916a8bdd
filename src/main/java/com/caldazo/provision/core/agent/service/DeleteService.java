package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * The service that deletes an object.
 */
public class DeleteService extends ProvisioningService
{
    public DeleteService (String element)
    {
        super (element, 1);
    }
}
