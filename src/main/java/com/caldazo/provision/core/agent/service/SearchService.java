package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;

/**
 * A search: its element and its code, which is its ordinal.
 */
public class SearchService extends ProvisioningService
{
    public SearchService (String element, int code)
    {
        super (element, code);
    }
}
