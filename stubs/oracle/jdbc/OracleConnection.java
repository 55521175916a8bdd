package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the Oracle JDBC driver's connection type (no Oracle server can be had here): the
 * connections of {@link oracle.jdbc.pool.OracleDataSource} go to PostgreSQL and keep their default
 * batch size.
 */
public interface OracleConnection extends Connection {

	int getDefaultExecuteBatch();

	void setDefaultExecuteBatch(int batchSize) throws SQLException;

}
