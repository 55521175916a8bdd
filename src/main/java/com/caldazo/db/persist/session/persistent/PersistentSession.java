/*
 * Wraps one JDBC connection and uses the ClassMapping map, keyed by class name, to turn objects
 * into INSERT and UPDATE statements through their bean properties. It also runs a mapping's named
 * queries with positional arguments. Every operation first finds the mapping of the class
 * involved, then builds or looks up the SQL, binds values in column order and executes it.
 * Failures become PersistenceException carrying the SQL error or the table name. find hands back
 * an open result set whose statement the caller must close, while the other operations close their
 * statements themselves.
 */
package com.caldazo.db.persist.session.persistent;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.config.Configuration.ClassMapping;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One database connection: stores mapped objects and runs the named queries of their mapping.
 * The statement behind a result set of find is closed by the caller.
 */
public class PersistentSession
{
	private final Connection connection;
	private final Map<String, ClassMapping> mappings;

	/**
	 * Package-private, so sessions are made from within this package.
	 */
	PersistentSession(Connection connection, Map<String, ClassMapping> mappings)
	{
		this.connection = connection;
		this.mappings = mappings;
	}

	public Transaction beginTransaction() throws TransactionException
	{
		try
		{
			// A closed connection is reported as a TransactionException rather than handed to a
			// Transaction.
			if (connection.isClosed())
				throw new SQLException("session closed");
			return new Transaction(connection);
		}
		catch (SQLException e)
		{
			throw new TransactionException(e.getMessage(), e);
		}
	}

	public ResultSet find(Class<?> type, String query, Object[] args) throws PersistenceException
	{
		PreparedStatement statement = null;
		try
		{
			statement = prepare(mapping(type), query, args);
			// On success the statement stays open behind the returned result set.
			return statement.executeQuery();
		}
		catch (SQLException e)
		{
			// Closed only on failure; a missing query name fails in prepare before any statement
			// exists, so then nothing is left to close.
			if (statement != null)
				try { statement.close(); } catch (SQLException ignore) { }
			throw new PersistenceException(query + ": " + e.getMessage(), e);
		}
	}

	public void delete(Class<?> type, String query, Object[] args) throws PersistenceException
	{
		try (PreparedStatement statement = prepare(mapping(type), query, args))
		{
			statement.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new PersistenceException(query + ": " + e.getMessage(), e);
		}
	}

	/** Inserts the object; the generated key becomes its id. */
	public void save(Object object) throws PersistenceException
	{
		ClassMapping mapping = mapping(object.getClass());
		List<String> columns = new ArrayList<String>(mapping.columns.keySet());
		// With columns NAME and PRICE this gives INSERT INTO table (NAME, PRICE) VALUES (?, ?);
		// the id column is left out so the database generates it.
		String sql = "INSERT INTO " + mapping.table + " (" + String.join(", ", columns) + ") VALUES ("
				+ String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
		try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS))
		{
			bind(statement, object, mapping);
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys())
			{
				// The key is read by the id column's name and passed as a long to the id setter;
				// with no generated key row, the id is left unchanged.
				if (keys.next())
					property(object, mapping.idProperty).getWriteMethod().invoke(object, keys.getLong(mapping.idColumn));
			}
		}
		catch (Exception e)
		{
			throw new PersistenceException("save " + mapping.table + ": " + e.getMessage(), e);
		}
	}

	/** Updates the row of the object's id. */
	public void modify(Object object) throws PersistenceException
	{
		ClassMapping mapping = mapping(object.getClass());
		// With columns A and B this gives UPDATE table SET A = ?, B = ? WHERE id column = ?, so
		// the id is bound after the columns at index size + 1, here 3.
		String sql = "UPDATE " + mapping.table + " SET " + String.join(" = ?, ", mapping.columns.keySet())
				+ " = ? WHERE " + mapping.idColumn + " = ?";
		try (PreparedStatement statement = connection.prepareStatement(sql))
		{
			bind(statement, object, mapping);
			statement.setObject(mapping.columns.size() + 1, property(object, mapping.idProperty).getReadMethod().invoke(object));
			statement.executeUpdate();
		}
		catch (Exception e)
		{
			throw new PersistenceException("modify " + mapping.table + ": " + e.getMessage(), e);
		}
	}

	public void close()
	{
		try
		{
			connection.close();
		}
		catch (SQLException ignore)
		{
			// closing is best effort
		}
	}

	private ClassMapping mapping(Class<?> type) throws PersistenceException
	{
		ClassMapping mapping = mappings.get(type.getName());
		if (mapping == null)
			throw new PersistenceException("no mapping for " + type.getName(), null);
		return mapping;
	}

	private PreparedStatement prepare(ClassMapping mapping, String query, Object[] args) throws SQLException, PersistenceException
	{
		String sql = mapping.queries.get(query);
		if (sql == null)
			throw new PersistenceException("no query " + query + " for table " + mapping.table, null);
		PreparedStatement statement = connection.prepareStatement(sql);
		// Each argument fills the '?' at its position plus one; a null args array throws
		// NullPointerException.
		for (int i = 0; i < args.length; i++)
			statement.setObject(i + 1, args[i]);
		return statement;
	}

	private static void bind(PreparedStatement statement, Object object, ClassMapping mapping) throws Exception
	{
		int i = 1;
		// values() follows the same order as keySet() used to build the SQL, so parameter i
		// matches column i.
		for (String name : mapping.columns.values())
			statement.setObject(i++, property(object, name).getReadMethod().invoke(object));
	}

	private static PropertyDescriptor property(Object object, String name) throws Exception
	{
		for (PropertyDescriptor descriptor : Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors())
			if (descriptor.getName().equals(name))
				return descriptor;
		// save and modify catch this as an Exception and wrap it in PersistenceException.
		throw new IllegalArgumentException("no property " + name + " in " + object.getClass().getName());
	}
}
