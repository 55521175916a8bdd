package com.caldazo.slm.sla.common.assess;

import com.caldazo.sen.param.PerceivedSeverity;

/**
 * The severity of an alarm raised for a conditional level: ok (0) clears it, warning (1) is a
 * warning, violated (2) is critical; a level not evaluated (-1) or unknown is indeterminate.
 */
public final class SeverityUtil
{
    private static final SeverityUtil INSTANCE = new SeverityUtil ();

    private SeverityUtil ()
    {
    }

    public static SeverityUtil getInstance ()
    {
        return INSTANCE;
    }

    public PerceivedSeverity getSeverity (int level)
    {
        switch (level)
        {
            case 0:  return PerceivedSeverity.CLEARED;
            case 1:  return PerceivedSeverity.WARNING;
            case 2:  return PerceivedSeverity.CRITICAL;
            default: return PerceivedSeverity.INDETERMINATE;
        }
    }
}
