/*
 * Checked failure raised for relation extension handling, carrying a message only.
 */
package com.caldazo.jdbc.relation.extension;

public class ExtensionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExtensionException(String message) {
        super(message);
    }

}
