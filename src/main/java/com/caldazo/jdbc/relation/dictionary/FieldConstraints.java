package com.caldazo.jdbc.relation.dictionary;

/**
 * The constraint of a field, such as "NOT NULL".
 */
public class FieldConstraints {

    private final String constraint;

    public FieldConstraints(String constraint) {
        this.constraint = constraint;
    }

    public String getFieldConstraint() {
        return constraint;
    }

}
