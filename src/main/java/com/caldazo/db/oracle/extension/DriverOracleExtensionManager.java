package com.caldazo.db.oracle.extension;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.connection.GenericConnection;
import com.caldazo.db.jdbc.extension.DriverExtensionManager;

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
        // Any path that does not return ends in the bare ConnectionException below. A null
        // wrapper, a null inner connection and a non-Oracle connection all fail the same way, with
        // no message.
        if (connection != null) {
            Connection cnx = connection.getConnection();

            if (cnx != null) {
                if (cnx instanceof OracleConnection) {
                    try {
                        return ((OracleConnection) cnx).getDefaultExecuteBatch();
                    }
                    catch (Exception e) {
                        // Only the message of the driver exception is carried over. Its type and
                        // stack trace are not passed on.
                        throw new ConnectionException(e.getMessage());
                    }
                }
            }
        }

        throw new ConnectionException();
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
            // A statement from any other driver fails with a ConnectionException, and no size is
            // returned for it.
            if (statement instanceof OraclePreparedStatement) {
                try {
                    return ((OraclePreparedStatement) statement).getExecuteBatch();
                }
                catch (Exception e) {
                    throw new ConnectionException(e.getMessage());
                }
            }
        }
        throw new ConnectionException();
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
        // The size is checked before the wrapped connection is fetched, so a value of 0 or less
        // fails without touching the connection. For example, 0 and -5 both reach the exception
        // below.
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

        throw new ConnectionException();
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
        // The type is checked before the size. A null statement, a non-Oracle statement and a size
        // of 0 or less all end in the same message-less exception.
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

        throw new ConnectionException();
    }

}
