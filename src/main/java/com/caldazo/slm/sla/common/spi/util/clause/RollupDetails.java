package com.caldazo.slm.sla.common.spi.util.clause;

import com.caldazo.sm.rm.service.spi.transfer.ResourceType;

/**
 * The resource type a clause measures, with its rollup levels.
 */
public interface RollupDetails
{
    ResourceType getResourceType ();
}
