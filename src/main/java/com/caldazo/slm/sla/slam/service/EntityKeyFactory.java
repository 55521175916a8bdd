package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.KeyFactory;

/**
 * Makes the entity keys of SLA versions: type "sla", primary key the version id.
 */
public final class EntityKeyFactory implements KeyFactory
{
    public static final String ENTITY_TYPE = "sla";

    private static final EntityKeyFactory INSTANCE = new EntityKeyFactory ();

    private EntityKeyFactory ()
    {
    }

    public static EntityKeyFactory getEntityKeyFactory ()
    {
        return INSTANCE;
    }

    public EntityKey makeEntityKey (Object primaryKey)
    {
        return new EntityKey (ENTITY_TYPE, primaryKey);
    }
}
