package com.caldazo.transaction.common;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A unit of work on the connection of a persistent session: ended by commit or rollback.
 */
public class Transaction
{
	private final Connection connection;

	public Transaction(Connection connection)
	{
		this.connection = connection;
	}

	public void commit() throws TransactionException
	{
		try
		{
			connection.commit();
		}
		catch (SQLException e)
		{
			throw new TransactionException("commit failed: " + e.getMessage(), e);
		}
	}

	public void rollback() throws TransactionException
	{
		try
		{
			connection.rollback();
		}
		catch (SQLException e)
		{
			throw new TransactionException("rollback failed: " + e.getMessage(), e);
		}
	}
}
