package com.caldazo.service;

/**
 * An argument a session or its proxy cannot take.
 */
public class OMIllegalArgumentException extends OMException
{
    private static final long serialVersionUID = 1L;

    public OMIllegalArgumentException (String message)
    {
        super (message);
    }
}
