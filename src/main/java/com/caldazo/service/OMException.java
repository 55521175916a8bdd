package com.caldazo.service;

/**
 * Failure of the session framework: a session that cannot be looked up, an event registration
 * that cannot be made, a result page that cannot be read.
 */
public class OMException extends Exception
{
    private static final long serialVersionUID = 1L;

    public OMException (String message)
    {
        super (message);
    }

    public OMException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public OMException (Throwable cause)
    {
        super (cause);
    }
}
