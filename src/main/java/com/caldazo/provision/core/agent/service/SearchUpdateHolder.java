package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.spi.Provisionable;

/**
 * The outcome of updating one object a search-update found: the object before and after, and the
 * error when the update failed.
 */
public class SearchUpdateHolder
{
    final Provisionable original;
    final Provisionable updated;
    final String        category;
    final Exception     exception;

    public SearchUpdateHolder (String category, Exception exception)
    {
        this (null, null, category, exception);
    }

    public SearchUpdateHolder (Provisionable original, Provisionable updated)
    {
        this (original, updated, null, null);
    }

    public SearchUpdateHolder (Provisionable original, Provisionable updated, String category, Exception exception)
    {
        this.original = original;
        this.updated = updated;
        this.category = category;
        this.exception = exception;
    }
}
