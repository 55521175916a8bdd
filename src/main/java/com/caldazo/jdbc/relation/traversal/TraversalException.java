/*
 * Checked failure that a visitor throws to end a traversal, carrying a message only.
 */
package com.caldazo.jdbc.relation.traversal;

public class TraversalException extends Exception {

    private static final long serialVersionUID = 1L;

    public TraversalException(String message) {
        super(message);
    }

}
