package com.caldazo.jdbc.relation.traversal;

/**
 * A relation as its helpers see it.
 */
public interface RelationHelper {

}
