package com.valvalia.sqm.svc.model;

/**
 * A service model query that cannot be answered, such as an unknown model.
 */
public class ServiceModelManagementException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceModelManagementException (String message)
    {
        super (message);
    }

    public ServiceModelManagementException (Throwable cause)
    {
        super (cause);
    }
}
