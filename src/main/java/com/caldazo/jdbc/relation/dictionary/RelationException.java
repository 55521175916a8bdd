/*
 * Checked failure raised for relation dictionary work, carrying a message only.
 */
package com.caldazo.jdbc.relation.dictionary;

public class RelationException extends Exception {

    private static final long serialVersionUID = 1L;

    public RelationException(String message) {
        super(message);
    }

}
