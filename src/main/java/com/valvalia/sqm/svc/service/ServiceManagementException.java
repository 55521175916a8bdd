/*
 * Checked exception for a service query that fails, made from a message or from a cause such as a
 * RemoteException.
 */
package com.valvalia.sqm.svc.service;

/**
 * A service query that cannot be answered.
 */
public class ServiceManagementException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceManagementException (String message)
    {
        super (message);
    }

    public ServiceManagementException (Throwable cause)
    {
        super (cause);
    }
}
