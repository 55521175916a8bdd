package com.caldazo.slm.sla.common.spi.transfer;

/**
 * What may be edited in an SLA: everything, or only the values of its threshold variables.
 */
public enum SlaEditionScope
{
    FULL_ACCESS ("Full access"),
    VARIABLES_ONLY ("Variables only");

    private final String text;

    private SlaEditionScope (String text)
    {
        this.text = text;
    }

    public String toString ()
    {
        return text;
    }
}
