package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * The service that updates the objects its nested search finds.
 */
public class SearchUpdateService extends ProvisioningService
{
    public SearchUpdateService (String element)
    {
        super (element, 5);
    }
}
