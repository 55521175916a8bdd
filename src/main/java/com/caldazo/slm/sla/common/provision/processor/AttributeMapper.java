/*
 * Translates the words of provisioning XML to the numbers and enums the SLA model uses, and back
 * again, matching names without regard to case. Levels, days and months come from fixed name
 * tables, by position plus an offset. Threshold types, operators and condition types are found by
 * enum constant name, and units come from KqiUnitTypes. The single shared instance holds no state
 * besides the constant tables.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.slm.sla.common.spi.transfer.ConditionType;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdType;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

/**
 * The value names of the SLA and template provisioning XML, both ways. Unknown names give null.
 * Conditional levels: 0 ok, 1 warning, 2 violated.
 */
public final class AttributeMapper
{
    private static final AttributeMapper INSTANCE = new AttributeMapper ();

    private static final String[] LEVELS = { "ok", "warning", "violated" };
    private static final String[] DAYS   = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };
    private static final String[] MONTHS = { "january", "february", "march", "april", "may", "june", "july",
                                             "august", "september", "october", "november", "december" };

    private AttributeMapper ()
    {
    }

    public static AttributeMapper getInstance ()
    {
        return INSTANCE;
    }

    public Integer getConditionalLevel (String name)
    {
        // Example: "Warning" matches index 1 of LEVELS, and offset 0 gives level 1.
        return indexOf (LEVELS, name, 0);
    }

    public String getConditionalLevel (int level)
    {
        return (level >= 0 && level < LEVELS.length) ? LEVELS[level] : null;
    }

    public KqiUnitTypes getUnit (String name)
    {
        return KqiUnitTypes.getUnit (name);
    }

    /**
     * @return the day as java.util.Calendar numbers it (Sunday 1).
     */
    public Integer getDayOfWeek (String name)
    {
        // Offset 1 turns the array index into the Calendar number: "Monday" is index 1, returned
        // as 2.
        return indexOf (DAYS, name, 1);
    }

    public String getDayOfWeek (int day)
    {
        // Reverses the offset: day 2 reads DAYS[1], "monday", while 0 or 8 give null.
        return (day >= 1 && day <= DAYS.length) ? DAYS[day - 1] : null;
    }

    /**
     * @return the month as java.util.Calendar numbers it (January 0).
     */
    public Integer getMonth (String name)
    {
        return indexOf (MONTHS, name, 0);
    }

    public String getMonth (int month)
    {
        // Example: month 11 gives "december", and 12 gives null.
        return (month >= 0 && month < MONTHS.length) ? MONTHS[month] : null;
    }

    public ThresholdType getThresholdType (String name)
    {
        return valueOf (ThresholdType.class, name);
    }

    public Operator getOperator (String name)
    {
        return valueOf (Operator.class, name);
    }

    public ConditionType getConditionType (String name)
    {
        return valueOf (ConditionType.class, name);
    }

    private static Integer indexOf (String[] names, String name, int first)
    {
        for (int i = 0; i < names.length; i++)
        {
            // equalsIgnoreCase with a null argument is false, so a null name matches nothing and
            // gives null.
            if (names[i].equalsIgnoreCase (name))
                return Integer.valueOf (i + first);
        }
        return null;
    }

    private static <E extends Enum<E>> E valueOf (Class<E> type, String name)
    {
        for (E value : type.getEnumConstants ())
        {
            // The XML word may differ from the constant name only in letter case.
            if (value.name ().equalsIgnoreCase (name))
                return value;
        }
        return null;
    }
}
