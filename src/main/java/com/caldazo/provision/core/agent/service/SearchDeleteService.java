package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * The service that deletes the objects its nested search finds.
 */
public class SearchDeleteService extends ProvisioningService
{
    public SearchDeleteService (String element)
    {
        super (element, 4);
    }
}
