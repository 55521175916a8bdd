package com.caldazo.slm.sla.slam;

/**
 * A request the SLA manager refuses or cannot carry out.
 */
public class SlaManagementException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SlaManagementException (String message)
    {
        super (message);
    }

    public SlaManagementException (Throwable cause)
    {
        super (cause);
    }

    public SlaManagementException (String message, Throwable cause)
    {
        super (message, cause);
    }
}
