package com.caldazo.slm.sla.common;

/**
 * A part of an SLA or template given in a provisioning request cannot be built.
 */
public class SlaProvisioningException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SlaProvisioningException (String message)
    {
        super (message);
    }
}
