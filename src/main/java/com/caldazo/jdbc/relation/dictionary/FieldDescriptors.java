/*
 * Keeps a relation's field descriptors in insertion order and finds them by exact, case-sensitive
 * name with a linear scan. lookup, remove and getIndex all go through lookupIndex, and accept
 * hands each field to a visitor in that order.
 */
package com.caldazo.jdbc.relation.dictionary;

import java.util.ArrayList;

import com.caldazo.jdbc.relation.traversal.FieldVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;

/**
 * The field descriptors of a relation, in the order they were added.
 */
public class FieldDescriptors {

    private final ArrayList<FieldDescriptor> fields = new ArrayList<FieldDescriptor>();

    public void add(FieldDescriptor field) {
        fields.add(field);
    }

    public FieldDescriptor remove(String name) {
        int i = lookupIndex(name);
        return i < 0 ? null : fields.remove(i);
    }

    public FieldDescriptor lookup(String name) {
        int i = lookupIndex(name);
        return i < 0 ? null : fields.get(i);
    }

    /**
     * Returns the first position whose name equals the given one, or -1; with duplicate names the
     * earlier entry wins and later ones cannot be reached by name.
     */
    public int lookupIndex(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getFieldName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public int getIndex(String name) {
        return lookupIndex(name);
    }

    public int size() {
        return fields.size();
    }

    public FieldDescriptor get(int i) {
        return fields.get(i);
    }

    /**
     * A TraversalException from the visitor stops the walk, and the remaining fields are not
     * visited.
     */
    public void accept(FieldVisitor visitor) throws TraversalException {
        for (FieldDescriptor field : fields) {
            visitor.visit(field);
        }
    }

}
