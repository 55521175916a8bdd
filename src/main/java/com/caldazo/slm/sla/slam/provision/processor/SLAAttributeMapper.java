/*
 * Maps the lifecycle names used in the provisioning XML to Lifecycle values and back through one
 * array indexed by the Lifecycle ordinal. The array order must therefore match
 * Lifecycle.getEnumeration and getOrdinal.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;

/**
 * The lifecycle names of the SLA provisioning XML, both ways.
 */
public final class SLAAttributeMapper
{
    private static final SLAAttributeMapper INSTANCE = new SLAAttributeMapper ();

    private static final String[] LIFECYCLES = {
        "underDefinition", "pending", "trialPending", "monitored", "trialMonitored", "terminating", "terminated" };

    private SLAAttributeMapper ()
    {
    }

    public static SLAAttributeMapper getInstance ()
    {
        return INSTANCE;
    }

    /**
     * @return the lifecycle of that name, or null.
     */
    public Lifecycle getLifecycle (String name)
    {
        // Matching ignores case; for example "Monitored" matches index 3 and yields
        // Lifecycle.getEnumeration(3). A null or unknown name matches nothing and falls through to
        // null.
        for (int i = 0; i < LIFECYCLES.length; i++)
        {
            if (LIFECYCLES[i].equalsIgnoreCase (name))
                return Lifecycle.getEnumeration (i);
        }
        return null;
    }

    public String getLifecycle (Lifecycle lifecycle)
    {
        // An ordinal outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return LIFECYCLES[lifecycle.getOrdinal ()];
    }
}
