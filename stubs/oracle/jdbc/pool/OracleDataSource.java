package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;

/**
 * Stand-in for the Oracle JDBC data source (no Oracle server can be had here). A thin URL
 * {@code jdbc:oracle:thin:@host:port:sid} is served by the PostgreSQL database {@code sid} on
 * {@code host:port}. Its connections are {@link OracleConnection}s and their prepared statements
 * {@link OraclePreparedStatement}s, which keep the batch sizes set on them; a PL/SQL call block
 * {@code begin ? := f(...); end;} is run as the function call {@code {? = call f(...)}}.
 */
public class OracleDataSource implements DataSource {

	private static final Pattern THIN_URL = Pattern.compile("jdbc:oracle:thin:@([^:]+):(\\d+):(.+)");
	private static final Pattern CALL_BLOCK = Pattern.compile("\\s*begin\\s*\\?\\s*:=\\s*(.+?);\\s*end;\\s*",
			Pattern.CASE_INSENSITIVE);

	private String url;
	private String user;
	private String password;

	public OracleDataSource() throws SQLException {
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException {
		Matcher m = THIN_URL.matcher(String.valueOf(url));
		if (!m.matches())
			throw new SQLException("Invalid Oracle URL: " + url);
		Connection target = DriverManager.getConnection(
				"jdbc:postgresql://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3), user, password);
		return (Connection) wrap(target, OracleConnection.class, new int[] { 1 });
	}

	private static Object wrap(final Object target, Class type, final int[] batchSize) {
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				if (name.equals("getDefaultExecuteBatch") || name.equals("getExecuteBatch"))
					return batchSize[0];
				// This stub only stores the size, so each executeUpdate still runs at once;
				// Oracle's own update batching holds executions until that many are queued.
				if (name.equals("setDefaultExecuteBatch") || name.equals("setExecuteBatch")) {
					if ((Integer) args[0] <= 0)
						throw new SQLException("Invalid batch size: " + args[0]);
					batchSize[0] = (Integer) args[0];
					return null;
				}
				if (name.equals("prepareCall")) {
					Matcher m = CALL_BLOCK.matcher((String) args[0]);
					if (m.matches())
						args[0] = "{? = call " + m.group(1) + "}";
				}
				try {
					Object result = method.invoke(target, args);
					if (name.equals("prepareStatement"))
						return wrap(result, OraclePreparedStatement.class, new int[] { batchSize[0] });
					return result;
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		return Proxy.newProxyInstance(OracleDataSource.class.getClassLoader(), new Class[] { type }, handler);
	}

	/**
	 * These four log and timeout methods use DriverManager's global settings, unlike a standard
	 * JDBC data source, whose log writer belongs to that data source alone and starts out null.
	 */
	public PrintWriter getLogWriter() {
		return DriverManager.getLogWriter();
	}

	public void setLogWriter(PrintWriter out) {
		DriverManager.setLogWriter(out);
	}

	public void setLoginTimeout(int seconds) {
		DriverManager.setLoginTimeout(seconds);
	}

	public int getLoginTimeout() {
		return DriverManager.getLoginTimeout();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("Not a wrapper");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return false;
	}

}
