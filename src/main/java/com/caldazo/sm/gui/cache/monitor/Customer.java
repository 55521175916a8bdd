package com.caldazo.sm.gui.cache.monitor;

/**
 * The customer party of an SLA.
 */
public class Customer
{
    private final String name;

    Customer( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
