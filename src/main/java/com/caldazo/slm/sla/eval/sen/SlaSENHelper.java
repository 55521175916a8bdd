package com.caldazo.slm.sla.eval.sen;

/**
 * Finds the element of the SLA's service a clause measures.
 */
final class SlaSENHelper
{
    private SlaSENHelper ()
    {
    }

    /**
     * @return the clause's source, the service element it measures; the clause name when it has
     *         none.
     */
    static String findServiceElementName (String clauseSource, String clauseName)
    {
        return (clauseSource == null || clauseSource.length () == 0) ? clauseName : clauseSource;
    }
}
