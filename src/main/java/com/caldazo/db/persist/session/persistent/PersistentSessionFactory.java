/*
 * Keeps the JDBC connection settings and the class mappings, and each makeSession call opens a new
 * connection through DriverManager and wraps it with the mappings in a PersistentSession. A null
 * URL, or any SQLException while opening, surfaces as a SessionException.
 */
package com.caldazo.db.persist.session.persistent;

import com.caldazo.db.persist.config.Configuration.ClassMapping;
import com.caldazo.db.persist.session.SessionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

/**
 * Opens persistent sessions on the database of a persist configuration.
 */
public class PersistentSessionFactory
{
	private final String url;
	private final String user;
	private final String password;
	private final Map<String, ClassMapping> mappings;

	public PersistentSessionFactory(String url, String user, String password, Map<String, ClassMapping> mappings)
	{
		this.url = url;
		this.user = user;
		this.password = password;
		this.mappings = mappings;
	}

	public PersistentSession makeSession() throws SessionException
	{
		if (url == null)
			throw new SessionException("no database URL in the connection settings", null);
		try
		{
			Connection connection = DriverManager.getConnection(url, user, password);
			// With auto-commit off, changes made on this connection take effect only once they are
			// committed.
			connection.setAutoCommit(false);
			return new PersistentSession(connection, mappings);
		}
		catch (SQLException e)
		{
			throw new SessionException(e.getMessage(), e);
		}
	}
}
