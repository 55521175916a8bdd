/*
 * Loads the JDBC driver class named at construction and opens connections through DriverManager.
 * It also carries the class name of the matching pooled data source for callers to read; both
 * names are fixed once built.
 */
package com.caldazo.jdbc.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A JDBC driver, by its class name, and the class of its pooled data source.
 */
public class ConnectionDriver {

    private final String driverClass;

    private final String pooledClass;

    public ConnectionDriver(String driverClass, String pooledClass) {
        this.driverClass = driverClass;
        this.pooledClass = pooledClass;
    }

    public Connection getConnection(String url, String user, String password) throws ConnectionException {
        try {
            // Loading the class lets the driver register with DriverManager before it looks for
            // one that accepts the URL; an unknown class name ends as a ConnectionException.
            Class.forName(driverClass);
            return DriverManager.getConnection(url, user, password);
        }
        catch (ClassNotFoundException | SQLException ex) {
            throw new ConnectionException(ex.getMessage());
        }
    }

    public String getPooledClass() {
        return pooledClass;
    }

}
