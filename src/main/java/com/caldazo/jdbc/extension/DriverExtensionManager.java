/*
 * Reads and sets update batch sizes through driver-specific calls, either as a connection's
 * default or for one prepared statement. The connection arrives wrapped in GenericConnection, and
 * each method reports its failure as a ConnectionException.
 */
package com.caldazo.jdbc.extension;

import java.sql.PreparedStatement;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;

/**
 * The driver-specific extensions of a JDBC driver: update batch sizes.
 */
public interface DriverExtensionManager {

    int getConnectionDefaultBatchSize(GenericConnection connection) throws ConnectionException;

    int getPreparedStatementBatchSize(PreparedStatement statement) throws ConnectionException;

    void setConnectionDefaultBatchSize(GenericConnection connection, int batchSize) throws ConnectionException;

    void setPreparedStatementBatchSize(PreparedStatement statement, int batchSize) throws ConnectionException;

}
