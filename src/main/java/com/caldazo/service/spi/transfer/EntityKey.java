/*
 * A value object pairing an entity type with a primary key, so two keys built separately from
 * equal parts compare equal and hash alike, as map and set keys need. Either part may be null.
 */
package com.caldazo.service.spi.transfer;

import java.io.Serializable;

/**
 * Identifies one entity of a session: its type ("sla", "slat", ...) and its primary key.
 */
public class EntityKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String entityType;
    private final Object primaryKey;

    public EntityKey (String entityType, Object primaryKey)
    {
        this.entityType = entityType;
        this.primaryKey = primaryKey;
    }

    public String getEntityType ()
    {
        return entityType;
    }

    public Object getPrimaryKey ()
    {
        return primaryKey;
    }

    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof EntityKey))
            return false;
        EntityKey that = (EntityKey) o;
        // Null parts match only null parts, through equal below.
        return equal (entityType, that.entityType) && equal (primaryKey, that.primaryKey);
    }

    public int hashCode ()
    {
        // Example: type "sla" with a null key hashes to "sla".hashCode() * 31 + 0. Both parts feed
        // both the hash and the equality test, so equal keys always hash alike.
        return (entityType == null ? 0 : entityType.hashCode ()) * 31
               + (primaryKey == null ? 0 : primaryKey.hashCode ());
    }

    public String toString ()
    {
        return entityType + ":" + primaryKey;
    }

    private static boolean equal (Object a, Object b)
    {
        return (a == null) ? b == null : a.equals (b);
    }
}
