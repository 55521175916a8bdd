package com.caldazo.db.persist;

/**
 * A persistent object or a named query could not be read or written.
 */
public class PersistenceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PersistenceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
