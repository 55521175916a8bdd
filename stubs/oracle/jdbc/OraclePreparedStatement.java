package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stand-in for the Oracle JDBC driver's prepared statement type: a PostgreSQL statement that keeps
 * its batch size (see {@link oracle.jdbc.pool.OracleDataSource}).
 */
public interface OraclePreparedStatement extends PreparedStatement {

	int getExecuteBatch();

	void setExecuteBatch(int batchSize) throws SQLException;

}
