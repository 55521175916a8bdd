package com.caldazo.slm.sla.eval.monitor;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.util.schedule.builder.TimeInterval;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.Arrays;

/**
 * The monitor of one element of an SLA clause: it evaluates the clause's rules on the KQI values
 * of the clause's KQI model for the element's resources, and tells its SLA's
 * {@link SLAMonitoringProcessor} of each change of the element's level.
 * <p>
 * The level is the highest state change of the rules whose condition holds for the value, 0 (ok)
 * when none does. Adaptive conditions, whose baselines are not kept here, never hold. The
 * thresholds of a percent KQI are percents while its values are shares (0.5 is 50 percent), so
 * they are compared divided by 100, and the rule context carries them so. A value whose interval
 * ends before the end of the latest one evaluated for the element is history: it is told with
 * fromHistory set and leaves the element's level as it was.
 */
class MonitoringProcessor
{
    /** the element monitored */
    final ClauseElement clause;
    /** the element's level */
    int oldLevel;

    private final Clause       definition;
    private final KqiUnitTypes unit;
    private final String[]     resources;
    private long               since;
    private long               end;
    private long               version;

    MonitoringProcessor (Clause definition, ClauseElement element, KqiUnitTypes unit, long since)
    {
        this.definition = definition;
        this.clause = element;
        this.unit = unit;
        this.since = since;
        this.oldLevel = element.getState ();
        SlaResource[] slots = element.getResources ();
        resources = new String[slots.length];
        for (int i = 0; i < slots.length; i++)
            resources[i] = (slots[i] == null) ? null : slots[i].getName ();
    }

    String getClauseName ()
    {
        return definition.getName ();
    }

    Long getClauseId ()
    {
        return Long.valueOf (definition.getId ());
    }

    Long getClauseElementId ()
    {
        return Long.valueOf (clause.getId ());
    }

    String getClauseSource ()
    {
        return definition.getSource ();
    }

    KqiUnitTypes getKqiUnitType ()
    {
        return unit;
    }

    /**
     * @return whether the value is one of the clause's KQI model for the element's resources.
     */
    boolean matches (KQIValue value)
    {
        return value.getModelName ().equals (definition.getKqiModelName ()) && Arrays.equals (resources, value.getResourceName ());
    }

    /**
     * Evaluates the value; a change of level goes to the SLA's processor as clause idx.
     * @return whether the element's level changed.
     */
    boolean process (SLAMonitoringProcessor sla, int idx, KQIValue value)
    {
        TimeInterval time = new TimeInterval (value.getStartTime ().getTime (), value.getEndTime ().getTime ());
        boolean fromHistory = time.end < end;
        double kqi = value.getValue ().doubleValue ();
        Rule fired = null;
        for (Rule rule : definition.getRules ())
        {
            if (holds (rule, kqi) && (fired == null || rule.getStateChange () > fired.getStateChange ()))
                fired = rule;
        }
        int level = (fired == null) ? 0 : fired.getStateChange ();
        if (!fromHistory)
            end = time.end;
        if (level == oldLevel)
            return false;

        RuleContext context = (fired == null) ? null : context (fired);
        sla.processState (idx, level, fromHistory, time, new State (level, ++version, value, context), since);
        if (fromHistory)
            return false;
        oldLevel = level;
        since = time.end;
        clause.setState (level);
        return true;
    }

    private boolean holds (Rule rule, double kqi)
    {
        Condition condition = rule.getCondition ();
        return condition != null && !condition.isAdaptive () && condition.getOperator () != null
               && condition.getOperator ().compare (kqi, scaled (condition.getThreshold ()));
    }

    private RuleContext context (Rule fired)
    {
        Condition condition = fired.getCondition ();
        return new RuleContext (fired.getId (), fired.getScheduleQualifier (), condition.getOperand (), condition.getOperator (),
                                scaled (condition.getThreshold ()), threshold (2), threshold (1));
    }

    /**
     * @return the threshold of the clause's first rule to the level, or null.
     */
    private Double threshold (int level)
    {
        for (Rule rule : definition.getRules ())
        {
            if (rule.getStateChange () == level && rule.getCondition () != null && !rule.getCondition ().isAdaptive ())
                return Double.valueOf (scaled (rule.getCondition ().getThreshold ()));
        }
        return null;
    }

    private double scaled (double threshold)
    {
        return KqiUnitTypes.PERCENT.equals (unit) ? threshold / 100 : threshold;
    }
}
