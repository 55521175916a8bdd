package com.caldazo.sm.gui.monitor.contract.cache;

import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows of the monitored contracts, built from the SLA versions of SlaManager on first use.
 */
public class MonitorContractCache
{
    private static MonitorContractCache instance = null;

    private final Map<Object, ContractTableEntity> entities = new HashMap<Object, ContractTableEntity>();

    private MonitorContractCache()
    {
    }

    public static synchronized MonitorContractCache getInstance()
    {
        if ( instance == null )
        {
            instance = new MonitorContractCache();
        }
        return instance;
    }

    /**
     * The row of the contract id, null for a contract not monitored.
     */
    public synchronized ContractTableEntity getContractTableEntity( Object contractId )
    {
        ContractTableEntity entity = entities.get( contractId );
        if ( entity == null )
        {
            SlaVersion sla = SlaManager.getInstance().getSlaById( contractId );
            if ( sla != null )
            {
                entity = new ContractTableEntity( sla );
                entities.put( contractId, entity );
            }
        }
        return entity;
    }
}
