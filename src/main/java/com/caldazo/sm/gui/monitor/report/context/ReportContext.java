package com.caldazo.sm.gui.monitor.report.context;

import com.caldazo.sm.gui.monitor.detail.context.Context;

/**
 * The entries of a context that reports take as prompts.
 */
public final class ReportContext
{
    private static final String[] PROMPTS = { "NameOfSLA", "customerName", "slaId", "slaVersionId", "model",
            "rollupId", "rollupUserLabel", "resourceNames", "kqiStartTime", "kqiEndTime" };

    private ReportContext()
    {
    }

    /**
     * Drops the prompts that have no value, so that no report is given an empty one.
     */
    public static void validate( Context context )
    {
        for ( String prompt : PROMPTS )
        {
            if ( context.getContext( prompt ) == null )
            {
                context.removeContext( prompt );
            }
        }
    }
}
