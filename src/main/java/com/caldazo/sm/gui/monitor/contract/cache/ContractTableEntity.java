package com.caldazo.sm.gui.monitor.contract.cache;

import com.caldazo.sm.gui.cache.monitor.SlaVersion;

/**
 * A row of the monitored contracts: the SLA version it shows.
 */
public class ContractTableEntity
{
    private final SlaVersion contract;

    ContractTableEntity( SlaVersion contract )
    {
        this.contract = contract;
    }

    public SlaVersion getContract()
    {
        return contract;
    }
}
