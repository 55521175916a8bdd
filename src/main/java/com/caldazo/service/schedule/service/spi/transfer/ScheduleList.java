/*
 * Holds the schedules of an SLA or template and writes them into a provisioning XML tree.
 * appendXML walks each schedule, its elements, their day rules and their time intervals, creating
 * nested elements and turning codes into text through InclusionStatus, AttributeMapper and
 * DateFormatter. The copy constructor deep-copies every schedule, and stripIds resets every id to
 * -1.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.schedule.service.spi.util.InclusionStatus;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.common.provision.processor.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The schedules of an SLA or template.
 */
public class ScheduleList implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<Schedule> schedules = new ArrayList<Schedule> ();

    public ScheduleList ()
    {
    }

    public ScheduleList (ScheduleList copy)
    {
        // Each schedule is copied through Schedule's copy constructor, which copies its elements
        // too.
        for (Schedule schedule : copy.schedules)
            schedules.add (new Schedule (schedule));
    }

    public void addSchedule (Schedule schedule)
    {
        schedules.add (schedule);
    }

    public boolean containsSchedule (String name)
    {
        for (Schedule schedule : schedules)
        {
            // Exact, case-sensitive match; each schedule must have a name, or calling equals on
            // null throws NullPointerException.
            if (schedule.getName ().equals (name))
                return true;
        }
        return false;
    }

    public int size ()
    {
        return schedules.size ();
    }

    public Iterator<Schedule> getSchedulesIterator ()
    {
        // The iterator runs over the live list, so its remove deletes schedules from this list.
        return schedules.iterator ();
    }

    /**
     * Forgets the ids of the schedules, so that they are stored as new ones.
     */
    public void stripIds ()
    {
        for (Schedule schedule : schedules)
            schedule.setId (-1);
    }

    public String toString ()
    {
        return schedules.toString ();
    }

    public void appendXML (ProvisionableElement parent) throws SAXException
    {
        AttributeMapper mapper = AttributeMapper.getInstance ();
        // Output shape: schedules/schedule/scheduleElement, holding
        // dayPattern/dayPatternElements/dayPatternElement and
        // timePattern/timeIntervals/timeInterval.
        ProvisionableElement schedulesElement = parent.element ("schedules");
        for (Schedule schedule : schedules)
        {
            ProvisionableElement scheduleElement = schedulesElement.element ("schedule");
            scheduleElement.attribute ("name", schedule.getName (), false);
            scheduleElement.attribute ("additionalInfo", schedule.getAddInfo (), false);
            for (ScheduleElement element : schedule.getScheduleElements ())
            {
                ProvisionableElement elementElement = scheduleElement.element ("scheduleElement");
                DayPattern days = element.getDayPattern ();
                // A null day pattern writes no dayPattern element at all.
                if (days != null)
                {
                    ProvisionableElement dayPattern = elementElement.element ("dayPattern");
                    // The stored ordinal indexes InclusionStatus.values(): 0 gives included and 2
                    // gives only; a value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
                    dayPattern.attribute ("bankHolidays", InclusionStatus.getInclusionStatus (days.getBankHolidayInclusion ()).toString (), false);
                    ProvisionableElement dayElements = dayPattern.element ("dayPatternElements");
                    for (DayPatternElement day : days.getPatternElements ())
                    {
                        ProvisionableElement dayElement = dayElements.element ("dayPatternElement");
                        dayElement.attribute ("included", Boolean.toString (day.isIncluded ()), false);
                        dayElement.attribute ("dayOfWeek", mapper.getDayOfWeek (day.getDayOfWeek ()), false);
                        // Unused fields become null: a dayOfMonth of -1 or 0 gives null, and 15
                        // gives "15".
                        dayElement.attribute ("dayOfMonth", day.getDayOfMonth () > 0 ? Integer.toString (day.getDayOfMonth ()) : null, false);
                        dayElement.attribute ("month", mapper.getMonth (day.getMonth ()), false);
                        dayElement.attribute ("year", day.getYear () > 0 ? Integer.toString (day.getYear ()) : null, false);
                        // A date of 0 means no range and gives null; any other date is formatted
                        // by DateFormatter.
                        dayElement.attribute ("startDate", day.getStartDate () > 0 ? DateFormatter.formatDateString (day.getStartDate ()) : null, false);
                        dayElement.attribute ("endDate", day.getEndDate () > 0 ? DateFormatter.formatDateString (day.getEndDate ()) : null, false);
                    }
                }
                TimePattern times = element.getTimePattern ();
                // A null pattern writes no timePattern element; an empty one writes timePattern
                // with an empty timeIntervals.
                if (times != null)
                {
                    ProvisionableElement intervals = elementElement.element ("timePattern").element ("timeIntervals");
                    for (TimeInterval interval : times.getTimeIntervals ())
                    {
                        ProvisionableElement intervalElement = intervals.element ("timeInterval");
                        // Both ends go through formatTimeInterval and are written under the names
                        // startDate and endDate.
                        intervalElement.attribute ("startDate", DateFormatter.formatTimeInterval (interval.getStart ()), false);
                        intervalElement.attribute ("endDate", DateFormatter.formatTimeInterval (interval.getEnd ()), false);
                    }
                }
            }
        }
    }
}
