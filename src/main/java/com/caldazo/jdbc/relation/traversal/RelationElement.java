package com.caldazo.jdbc.relation.traversal;

/**
 * An element that a relation visitor walks.
 */
public interface RelationElement {

    void accept(RelationVisitor visitor) throws TraversalException;

}
