package com.caldazo.jdbc.relation.extension;

/**
 * An extension attached to a relation, known by its type.
 */
public interface Extension {

    String getType();

}
