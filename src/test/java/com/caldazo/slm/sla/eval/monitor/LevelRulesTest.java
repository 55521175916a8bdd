/*
 * Tests how clause element levels and the SLA level are worked out, by feeding KQIValues straight
 * into MonitoringProcessor objects without any server. Before each test, monitor builds a fresh
 * SLA with two clauses, each with one element, and one SLAMonitoringProcessor over both. The
 * availability clause is measured in percent and the call setup clause in milliseconds. process
 * takes the SLA processor, the clause's index and a value, and returns true when the element's
 * level changes. The SLA processor keeps the worst clause level, and the SLA state's version
 * counts up as values are reported.
 */
package com.caldazo.slm.sla.eval.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules a clause element's level and its SLA's level are worked out by.
 */
public class LevelRulesTest
{
    /**
     * One hour in milliseconds; value times and schedule times are both built in this unit.
     */
    private static final long HOUR = 3600000L;

    private Sla                    sla;
    private SLAMonitoringProcessor processor;
    private MonitoringProcessor    availability;
    private MonitoringProcessor    setup;

    @Before
    public void monitor ()
    {
        sla = new Sla ();
        sla.setName ("rules");
        sla.setCustomer ("ACME Telecom");
        sla.setVersionId (7);
        Clause percent = clause ("Core availability", "Availability", "r1");
        percent.addRule (rule (1, Operator.LT, 99.95, false));
        percent.addRule (rule (2, Operator.LT, 99.9, false));
        percent.addRule (rule (2, Operator.GE, 0, true));
        Clause millis = clause ("Call setup", "Call Setup Time", "g1");
        millis.addRule (rule (2, Operator.GT, 1500, false));
        // Both processors get the SLA's schedule list object, which rulesApplyWithinTheirSchedule
        // adds to after they are built.
        availability = new MonitoringProcessor (percent, sla.getScheduleList (), percent.getElements ().get (0), KqiUnitTypes.PERCENT, 0);
        setup = new MonitoringProcessor (millis, sla.getScheduleList (), millis.getElements ().get (0), KqiUnitTypes.MILLISECONDS, 0);
        processor = new SLAMonitoringProcessor (sla);
        // This order sets the clause indexes passed to process: 0 for availability, 1 for call
        // setup.
        processor.setClauses (new MonitoringProcessor[] { availability, setup });
    }

    /** The highest level whose rule holds, percent thresholds against shares, adaptive rules never. */
    @Test
    public void clauseLevelIsTheHighestRuleThatHolds ()
    {
        // Shares are compared as percentages: 0.9992 is 99.92, under 99.95 but not under 99.9, so
        // level 1.
        assertTrue (availability.process (processor, 0, value ("Availability", "r1", 1, 0.9992)));
        assertEquals (1, availability.clause.getState ());
        // 0.998 is 99.8, under both thresholds, so the higher level that holds, 2, wins.
        assertTrue (availability.process (processor, 0, value ("Availability", "r1", 2, 0.998)));
        assertEquals (2, availability.oldLevel);
        // 99.99 is under neither threshold. The adaptive GE 0 rule would hold for any value, yet
        // the level falls to 0, so adaptive rules are not applied.
        assertTrue (availability.process (processor, 0, value ("Availability", "r1", 3, 0.9999)));
        assertEquals (0, availability.clause.getState ());
        // 1.0 is also level 0, so nothing changes and process returns false.
        assertFalse (availability.process (processor, 0, value ("Availability", "r1", 4, 1.0)));

        // A value matches only with the clause's model and the element's resource; a different
        // resource or model does not match.
        assertTrue (availability.matches (value ("Availability", "r1", 1, 1)));
        assertFalse (availability.matches (value ("Availability", "r2", 1, 1)));
        assertFalse (availability.matches (value ("Latency", "r1", 1, 1)));
    }

    /** The SLA's level is its worst clause's; every change gives the SLA a new state version. */
    @Test
    public void slaLevelIsTheWorstClauseLevel ()
    {
        // No clause has a level yet, so the SLA is at 0.
        assertEquals (0, processor.getState ());
        availability.process (processor, 0, value ("Availability", "r1", 1, 0.9992));
        assertEquals (1, processor.getState ());
        // 1800 ms exceeds 1500, so call setup goes to 2, and the SLA takes the worse of 1 and 2.
        setup.process (processor, 1, value ("Call Setup Time", "g1", 1, 1800));
        assertEquals (2, processor.getState ());
        assertEquals (2, sla.getState ().getState ());
        // 900 drops call setup to 0, and the SLA falls back to availability's 1; three reported
        // values have brought the version to 3.
        setup.process (processor, 1, value ("Call Setup Time", "g1", 2, 900));
        assertEquals (1, processor.getState ());
        assertEquals (3, sla.getState ().getVersion ());
        // The comparator of clause levels gives -1 when there are no levels at all.
        assertEquals (-1, StateComparator.instance ().state (new int[0]));
    }

    /** A value older than the element's latest is history: told, but the levels stay as they were. */
    @Test
    public void historyLeavesTheLevelsAsTheyWere ()
    {
        // Hour 5 becomes the element's latest value; hour 2 is older, so it is history.
        availability.process (processor, 0, value ("Availability", "r1", 5, 0.9992));
        // 0.5 would be level 2, but the clause, the element and the processor stay at 1. The SLA
        // state still takes the history value's level 2 and moves to version 2.
        assertFalse (availability.process (processor, 0, value ("Availability", "r1", 2, 0.5)));
        assertEquals (1, availability.clause.getState ());
        assertEquals (1, availability.oldLevel);
        assertEquals (1, processor.getState ());
        assertEquals (2, sla.getState ().getVersion ());
        assertEquals (2, sla.getState ().getState ());
        // A newer value still counts: 0.998 raises the SLA to 2.
        availability.process (processor, 0, value ("Availability", "r1", 6, 0.998));
        assertEquals (2, processor.getState ());
    }

    /** A rule applies only within its schedule's days and times of day. */
    @Test
    public void rulesApplyWithinTheirSchedule ()
    {
        // A schedule for Monday to Friday, 8:00 to 18:00, with the times given as milliseconds
        // since midnight.
        Schedule office = new Schedule ();
        office.setName ("office hours");
        DayPattern weekdays = new DayPattern ();
        for (int day = Calendar.MONDAY; day <= Calendar.FRIDAY; day++)
            weekdays.addPatternElement (new DayPatternElement (true, day, -1, -1, -1, 0, 0, 0));
        TimePattern hours = new TimePattern ();
        hours.addTimeInterval (new TimeInterval (8 * HOUR, 18 * HOUR));
        office.addScheduleElement (new ScheduleElement (weekdays, hours));
        sla.getScheduleList ().addSchedule (office);
        ((Clause) sla.getClauses ().get (1)).getRules ().get (0).setScheduleQualifier ("office hours");

        // The three dates fall on a Sunday, a Monday and a Tuesday. Sunday 10:00 is the wrong day
        // and Monday 19:00 is after hours, so both leave the level at 0. Tuesday 9:00 is inside
        // office hours, and 1800 gives level 2.
        assertFalse (setup.process (processor, 1, at (2026, Calendar.DECEMBER, 13, 10, 1800)));
        assertFalse (setup.process (processor, 1, at (2026, Calendar.DECEMBER, 14, 19, 1800)));
        assertTrue (setup.process (processor, 1, at (2026, Calendar.DECEMBER, 15, 9, 1800)));
        assertEquals (2, setup.oldLevel);
    }

    private static KQIValue at (int year, int month, int day, int hour, double value)
    {
        // clear drops the current time's minutes, seconds and milliseconds, so the value starts
        // exactly on the hour in the default time zone.
        Calendar start = Calendar.getInstance ();
        start.clear ();
        start.set (year, month, day, hour, 0);
        return new KQIValue ("Call Setup Time", "Gateway", new String[] { "g1" }, 0, start.getTime (),
                             new Date (start.getTimeInMillis () + HOUR), value, 1f, "hour", null, null);
    }

    private Clause clause (String name, String model, String resource)
    {
        // makeClause followed by addClause: clauses are indexed in the order this helper is
        // called.
        Clause clause = sla.makeClause ();
        clause.setName (name);
        clause.setKqiModelName (model);
        ClauseElement element = new ClauseElement ();
        // One resource at position 0, with rollup level Device.
        element.setResourceAt (0, new SlaResource (SlaResource.Type.RESOURCE, resource, "Device"));
        element.setRollupLevel (new RollupLevel (0, 0, "Device"));
        clause.addElement (element);
        sla.addClause (clause);
        return clause;
    }

    private static Rule rule (int level, Operator operator, double threshold, boolean adaptive)
    {
        Rule rule = new Rule ();
        // The rule's state change is the level it gives when its condition holds.
        rule.setStateChange (level);
        Condition condition = new Condition ();
        condition.setOperator (operator);
        condition.setThreshold (threshold);
        condition.setAdaptive (adaptive);
        rule.setCondition (condition);
        return rule;
    }

    private static KQIValue value (String model, String resource, int hour, double value)
    {
        // Hour n runs from n to n+1 hours after the epoch, so a higher hour is a newer value.
        return new KQIValue (model, "Router", new String[] { resource }, 0, new Date (hour * HOUR), new Date ((hour + 1) * HOUR),
                             value, 1f, "hour", null, null);
    }
}
