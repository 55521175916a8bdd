package com.caldazo.web.sessionregistry;

/**
 * Exception that indicates conditions in which something is wrong with registered sessions.
 */
public class SessionRegistryException extends Exception
{
	/**
	 * This value is kept fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -63734553172047889L;

	/**
     * Constructs an instance of this class.
     *
     * @param message the exception message
     */
    public SessionRegistryException(String message)
    {
	super(message);
    }
    
    /**
     * Constructs an instance of this class.
     *
     * @param message the exception message
     * @param cause the exception cause
     */
    public SessionRegistryException(String message, Throwable cause)
    {
	// The cause is kept so callers can reach the underlying persistence or transaction failure.
	super(message, cause);
    }
}
