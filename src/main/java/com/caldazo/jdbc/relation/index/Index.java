package com.caldazo.jdbc.relation.index;

/**
 * An index defined on a relation.
 */
public interface Index {

}
