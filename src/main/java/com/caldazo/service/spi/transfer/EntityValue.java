package com.caldazo.service.spi.transfer;

import java.io.Serializable;

/**
 * A value a session hands out: it crosses to the clients by value.
 */
public interface EntityValue extends Serializable
{
    EntityKey getEntityKey ();
}
