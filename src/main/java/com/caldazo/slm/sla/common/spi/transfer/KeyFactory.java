package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;

/**
 * Makes the entity keys of one kind of SlaBase (SLAs, templates) from their primary keys.
 */
public interface KeyFactory
{
    EntityKey makeEntityKey (Object primaryKey);
}
