package com.caldazo.slm.slat;

/**
 * A request about SLA templates that cannot be carried out.
 */
public class SLATManagementException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SLATManagementException (String message)
    {
        super (message);
    }

    public SLATManagementException (Throwable cause)
    {
        super (cause);
    }
}
