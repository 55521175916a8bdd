/*
 * Checked exception that carries only a message, with no cause.
 */
package com.caldazo.xml.common;

public class ParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParsingException(String message) {
        super(message);
    }

}
