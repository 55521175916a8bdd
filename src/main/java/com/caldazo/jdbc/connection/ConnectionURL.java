package com.caldazo.jdbc.connection;

/**
 * The JDBC URL of a database.
 */
public class ConnectionURL {

    private final String url;

    public ConnectionURL(String url) {
        this.url = url;
    }

    public String getConnectionURL() {
        return url;
    }

}
