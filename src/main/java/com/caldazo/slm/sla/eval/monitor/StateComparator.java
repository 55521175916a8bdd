package com.caldazo.slm.sla.eval.monitor;

/**
 * Works out an SLA's level from the levels of its clauses: the worst of them (ok 0, warning 1,
 * violated 2), -1 (not evaluated) when it has none evaluated.
 */
final class StateComparator
{
    private static final StateComparator INSTANCE = new StateComparator ();

    private StateComparator ()
    {
    }

    static StateComparator instance ()
    {
        return INSTANCE;
    }

    int state (int[] clauseLevels)
    {
        int worst = -1;
        for (int level : clauseLevels)
            worst = Math.max (worst, level);
        return worst;
    }
}
