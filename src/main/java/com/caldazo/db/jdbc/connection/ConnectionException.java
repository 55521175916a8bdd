/*
 * Checked exception thrown by the driver extension managers, with or without a message.
 */
package com.caldazo.db.jdbc.connection;

public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException() {
        super();
    }

    public ConnectionException(String message) {
        super(message);
    }

}
