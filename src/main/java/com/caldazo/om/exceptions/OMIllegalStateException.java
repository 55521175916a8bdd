package com.caldazo.om.exceptions;

/**
 * Thrown by the object model (declared by the constructors of the client caches).
 */
public class OMIllegalStateException extends Exception
{
    private static final long serialVersionUID = 1L;
}
