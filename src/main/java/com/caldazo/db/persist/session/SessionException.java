package com.caldazo.db.persist.session;

import com.caldazo.db.persist.PersistenceException;

/**
 * A persistent session could not be configured or opened.
 */
public class SessionException extends PersistenceException
{
	private static final long serialVersionUID = 1L;

	public SessionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
