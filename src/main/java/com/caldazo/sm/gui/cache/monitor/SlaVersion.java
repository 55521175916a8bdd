/*
 * Holds one monitored SLA version, created only within its package by SlaManager. The SLA id is
 * boxed as a Long, while the version id is a primitive long.
 */
package com.caldazo.sm.gui.cache.monitor;

/**
 * A monitored SLA version.
 */
public class SlaVersion
{
    private final String slaName;

    private final Customer customer;

    private final Long slaIdentifier;

    private final long versionIdentifier;

    SlaVersion( String slaName, Customer customer, Long slaIdentifier, long versionIdentifier )
    {
        this.slaName = slaName;
        this.customer = customer;
        this.slaIdentifier = slaIdentifier;
        this.versionIdentifier = versionIdentifier;
    }

    public String getSlaName()
    {
        return slaName;
    }

    public Customer getCustomer()
    {
        return customer;
    }

    public Long getSlaIdentifier()
    {
        return slaIdentifier;
    }

    public long getVersionIdentifier()
    {
        return versionIdentifier;
    }
}
