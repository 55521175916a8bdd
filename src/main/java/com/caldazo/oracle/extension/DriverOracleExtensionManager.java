package com.caldazo.oracle.extension;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.extension.DriverExtensionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;

/**
 * Implements the functionality required to use Oracle extensions (batch size optimisation). The code is based on the Oracle
 * JDBC driver.
 */
public final class DriverOracleExtensionManager implements DriverExtensionManager {

    /**
     * Retrieves the default batch size of an Oracle connection.
     * 
     * @param connection the connection
     * @return the default execute batch size of the connection
     * @throws ConnectionException if the connection is not an Oracle connection or the size can not be read
     */
    public final int getConnectionDefaultBatchSize(GenericConnection connection) throws ConnectionException {
        // Every path that does not return ends in the exception below. Its message includes the
        // connection's string form, which is "null" when none was given.
        if (connection != null) {
            Connection cnx = connection.getConnection();

            if (cnx != null) {
                if (cnx instanceof OracleConnection) {
                    try {
                        return ((OracleConnection) cnx).getDefaultExecuteBatch();
                    }
                    catch (Exception e) {
                        // Only the driver exception's message is kept. If that message is null,
                        // the ConnectionException carries null too.
                        throw new ConnectionException(e.getMessage());
                    }
                }
            }
        }

        throw new ConnectionException("Invalid parameter supplied to getConnectionDefaultBatchSize:" + connection);
    }

    /**
     * Retrieves the batch size of an Oracle prepared statement.
     * 
     * @param statement the prepared statement
     * @return the execute batch size of the statement
     * @throws ConnectionException if the statement is not an Oracle prepared statement or the size can not be read
     */
    public final int getPreparedStatementBatchSize(PreparedStatement statement) throws ConnectionException {
        if (statement != null) {
            // Only statements that are themselves OraclePreparedStatement instances are accepted,
            // and all others fall through to the exception below.
            if (statement instanceof OraclePreparedStatement) {
                try {
                    return ((OraclePreparedStatement) statement).getExecuteBatch();
                }
                catch (Exception e) {
                    throw new ConnectionException(e.getMessage());
                }
            }
        }
        throw new ConnectionException("Invalid parameter supplied to getPreparedStatementBatchSize:" + statement);
    }

    /**
     * Sets the default batch size for a Connection. A batch size not greater than 0 is unsupported and an exception is thrown
     * if so.
     * 
     * @param connection the connection
     * @param batchSize the batch size
     * @throws ConnectionException if a parameter is invalid or the size can not be set
     */
    public final void setConnectionDefaultBatchSize(GenericConnection connection, int batchSize) throws ConnectionException {
        // A size of 0 or less fails before the connection is fetched, and the message then reports
        // it, for example "size is 0".
        if (connection != null && batchSize > 0) {
            Connection cnx = connection.getConnection();

            if (cnx != null) {
                if (cnx instanceof OracleConnection) {
                    try {
                        ((OracleConnection) cnx).setDefaultExecuteBatch(batchSize);
                        return;
                    }
                    catch (Exception e) {
                        throw new ConnectionException(e.getMessage());
                    }
                }
            }
        }

        throw new ConnectionException("Invalid parameter supplied to setConnectionDefaultBatchSize:" + connection + ", size is " + batchSize);
    }

    /**
     * Set a batch size on a specific preparedStatement. A batch size not greater than 0 is unsupported and an exception is
     * thrown if so.
     * 
     * @param statement the prepared statement
     * @param batchSize the batch size
     * @throws ConnectionException if a parameter is invalid or the size can not be set
     */
    public final void setPreparedStatementBatchSize(PreparedStatement statement, int batchSize) throws ConnectionException {
        // The type is checked before the size, but both failures share the one exception, and its
        // message lists both the statement and the size.
        if ((statement != null) && (statement instanceof OraclePreparedStatement)) {
            if (batchSize > 0) {
                try {
                    ((OraclePreparedStatement) statement).setExecuteBatch(batchSize);
                    return;
                }
                catch (Exception e) {
                    throw new ConnectionException(e.getMessage());
                }
            }
        }

        throw new ConnectionException("Invalid parameter supplied to setPreparedStatementBatchSize:" + statement + ", size is " + batchSize);
    }

}
