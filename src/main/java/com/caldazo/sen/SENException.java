package com.caldazo.sen;

/**
 * A notification (SEN) that cannot be built, serialised or rebuilt.
 */
public class SENException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SENException (String message)
    {
        super (message);
    }

    public SENException (Throwable cause)
    {
        super (cause);
    }
}
