package com.caldazo.jdbc.connection;

import java.sql.Connection;

/**
 * A source of JDBC connections.
 */
public interface ConnectionDataSource {

    Connection getConnection() throws ConnectionException;

}
