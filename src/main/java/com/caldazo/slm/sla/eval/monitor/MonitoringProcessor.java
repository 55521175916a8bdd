package com.caldazo.slm.sla.eval.monitor;

import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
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
import java.util.Calendar;
import java.util.Iterator;

/**
 * The monitor of one element of an SLA clause: it evaluates the clause's rules on the KQI values
 * of the clause's KQI model for the element's resources, and tells its SLA's
 * {@link SLAMonitoringProcessor} of each change of the element's level.
 * <p>
 * The level is the highest state change of the rules whose condition holds for the value, 0 (ok)
 * when none does. A rule applies to the values whose interval starts within its schedule, the
 * SLA's schedule of the rule's name (in the server's time zone; bank holidays are not known here);
 * a rule without schedule name applies always. Adaptive conditions, whose baselines are not kept
 * here, never hold. The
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
    private final ScheduleList schedules;
    private final KqiUnitTypes unit;
    private final String[]     resources;
    private long               since;
    private long               end;
    private long               version;

    MonitoringProcessor (Clause definition, ScheduleList schedules, ClauseElement element, KqiUnitTypes unit, long since)
    {
        this.definition = definition;
        this.schedules = schedules;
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
            if (holds (rule, kqi) && inSchedule (rule, time.start) && (fired == null || rule.getStateChange () > fired.getStateChange ()))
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

    private boolean inSchedule (Rule rule, long time)
    {
        if (rule.getScheduleQualifier () == null)
            return true;
        Iterator<Schedule> all = (schedules == null) ? null : schedules.getSchedulesIterator ();
        while (all != null && all.hasNext ())
        {
            Schedule schedule = all.next ();
            if (rule.getScheduleQualifier ().equals (schedule.getName ()))
            {
                Calendar day = Calendar.getInstance ();
                day.setTimeInMillis (time);
                long timeOfDay = ((day.get (Calendar.HOUR_OF_DAY) * 60L + day.get (Calendar.MINUTE)) * 60 + day.get (Calendar.SECOND)) * 1000
                                 + day.get (Calendar.MILLISECOND);
                boolean covered = schedule.getScheduleElements ().isEmpty ();
                for (ScheduleElement element : schedule.getScheduleElements ())
                    covered |= includes (element.getDayPattern (), day) && includes (element.getTimePattern (), timeOfDay);
                return covered;
            }
        }
        return false;
    }

    /**
     * @return whether the day is one of the pattern's: no element excludes it, and an element
     *         includes it or none includes any.
     */
    private static boolean includes (DayPattern pattern, Calendar day)
    {
        if (pattern == null)
            return true;
        boolean included = true;
        for (DayPatternElement element : pattern.getPatternElements ())
        {
            if (element.isIncluded ())
                included = false;
        }
        for (DayPatternElement element : pattern.getPatternElements ())
        {
            if (matches (element, day))
            {
                if (!element.isIncluded ())
                    return false;
                included = true;
            }
        }
        return included;
    }

    private static boolean matches (DayPatternElement element, Calendar day)
    {
        long time = day.getTimeInMillis ();
        return (element.getDayOfWeek () == -1 || element.getDayOfWeek () == day.get (Calendar.DAY_OF_WEEK))
               && (element.getDayOfMonth () == -1 || element.getDayOfMonth () == day.get (Calendar.DAY_OF_MONTH))
               && (element.getMonth () == -1 || element.getMonth () == day.get (Calendar.MONTH))
               && (element.getYear () == -1 || element.getYear () == day.get (Calendar.YEAR))
               && (element.getWeekOfMonth () == 0 || element.getWeekOfMonth () == day.get (Calendar.WEEK_OF_MONTH))
               && (element.getStartDate () == 0 || element.getStartDate () <= time)
               && (element.getEndDate () == 0 || time < element.getEndDate ());
    }

    private static boolean includes (TimePattern pattern, long timeOfDay)
    {
        if (pattern == null || pattern.getTimeIntervals ().isEmpty ())
            return true;
        for (com.caldazo.service.schedule.service.spi.transfer.TimeInterval interval : pattern.getTimeIntervals ())
        {
            if (interval.getStart () <= timeOfDay && timeOfDay < interval.getEnd ())
                return true;
        }
        return false;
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
