/*
 * Records the outcome of deleting one found object. A success carries only the object. A failure
 * carries an error category and an exception, and may also carry the object. The other two
 * constructors both delegate to the three-argument constructor.
 */
package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.spi.Provisionable;

/**
 * The outcome of deleting one object a search-delete found: the object, and the error when the
 * delete failed.
 */
public class SearchDeleteHolder
{
    private final Provisionable target;
    private final String        category;
    private final Exception     exception;

    /**
     * This is a failure with no object, so getTarget returns null.
     */
    public SearchDeleteHolder (String category, Exception exception)
    {
        this (null, category, exception);
    }

    /**
     * This is a success: getCategory and getException both return null.
     */
    public SearchDeleteHolder (Provisionable target)
    {
        this (target, null, null);
    }

    public SearchDeleteHolder (Provisionable target, String category, Exception exception)
    {
        this.target = target;
        this.category = category;
        this.exception = exception;
    }

    public Provisionable getTarget ()
    {
        return target;
    }

    public String getCategory ()
    {
        return category;
    }

    public Exception getException ()
    {
        return exception;
    }
}
