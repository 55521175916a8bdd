/*
 * Receives a Relation during a traversal; throwing TraversalException ends the walk.
 */
package com.caldazo.jdbc.relation.traversal;

import com.caldazo.jdbc.relation.dictionary.Relation;

public interface RelationVisitor {

    void visit(Relation relation) throws TraversalException;

}
