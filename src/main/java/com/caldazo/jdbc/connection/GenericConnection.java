package com.caldazo.jdbc.connection;

import java.sql.Connection;

/**
 * A JDBC connection handed to the driver extension managers.
 */
public class GenericConnection {

    private final Connection connection;

    public GenericConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

}
