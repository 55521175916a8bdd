/*
 * Called once per field by FieldDescriptors.accept; throwing stops the walk.
 */
package com.caldazo.jdbc.relation.traversal;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

public interface FieldVisitor {

    void visit(FieldDescriptor field) throws TraversalException;

}
