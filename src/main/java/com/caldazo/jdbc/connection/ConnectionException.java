/*
 * Checked failure to get a JDBC connection, carrying a message only.
 */
package com.caldazo.jdbc.connection;

public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String message) {
        super(message);
    }

}
