/*
 * Holds one field's name and constraints, both fixed at construction, plus a full field name that
 * is filled in later through setFullFieldName.
 */
package com.caldazo.jdbc.relation.dictionary;

/**
 * Describes one field of a relation.
 */
public class FieldDescriptor {

    private final String fieldName;

    private final FieldConstraints constraints;

    /**
     * Null until setFullFieldName is called; this is the only state that can change after
     * construction.
     */
    private String fullFieldName;

    public FieldDescriptor(String fieldName, FieldConstraints constraints) {
        this.fieldName = fieldName;
        this.constraints = constraints;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFullFieldName() {
        return fullFieldName;
    }

    public void setFullFieldName(String fullFieldName) {
        this.fullFieldName = fullFieldName;
    }

    public FieldConstraints getFieldConstraints() {
        return constraints;
    }

}
