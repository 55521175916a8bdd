package com.caldazo.provision.core;

/**
 * The object a provisioning service names does not exist.
 */
public class ObjectNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException (String message)
    {
        super (message);
    }
}
