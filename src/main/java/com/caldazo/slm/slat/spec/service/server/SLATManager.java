/*
 * Builds every SLA template once, in the constructor, from a DataFile, and answers the session's
 * queries from that in-memory list. Templates get ids counting from 1 in data order. getSLATs
 * keeps those that matches() accepts, and getSLAT searches by entity key. Both return makeView
 * copies, never the stored templates themselves. The list is filled only by the constructor and is
 * not changed afterwards.
 */
package com.caldazo.slm.slat.spec.service.server;

import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.transfer.EntityValueListIterator;
import com.caldazo.service.util.DataFile;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SLA templates, from the data file "slats": each with its schedules (all day, every day),
 * threshold variables and clauses of one rule each.
 */
public class SLATManager implements SLATManagementLocal
{
    private static final long serialVersionUID = 1L;

    /**
     * Filled only by the constructor, in the order data.items("slat") yields; a template's
     * position decides its id.
     */
    private final List<SLAT> templates = new ArrayList<SLAT> ();

    public SLATManager (DataFile data)
    {
        AttributeMapper mapper = AttributeMapper.getInstance ();
        // The first template gets id 1 and primary key Long 1, the second 2, and so on.
        long id = 1;
        for (String t : data.items ("slat"))
        {
            SLAT slat = new SLAT ();
            slat.setId (id);
            // The post-increment hands the same value as setId above to the primary key, then
            // moves on to the next id.
            slat.setPrimaryKey (Long.valueOf (id++));
            slat.setName (data.require (t + "name"));
            slat.setDescription (data.get (t + "description"));
            slat.setServiceName (data.require (t + "serviceName"));
            slat.setSlaEditionScope (SlaEditionScope.valueOf (data.require (t + "editionScope")));
            for (String s : data.items (t + "schedule"))
            {
                Schedule schedule = new Schedule ();
                schedule.setName (data.require (s + "name"));
                TimePattern allDay = new TimePattern ();
                // From 0 to 24 * 3600000 = 86,400,000 milliseconds, that is from the start to the
                // end of the day; the DayPattern is made with no arguments.
                allDay.addTimeInterval (new TimeInterval (0, 24 * 3600000L));
                schedule.addScheduleElement (new ScheduleElement (new DayPattern (), allDay));
                slat.getScheduleList ().addSchedule (schedule);
            }
            // Threshold variables are created before the clauses because each rule below looks its
            // variable up by name.
            for (String v : data.items (t + "variable"))
            {
                KqiUnitTypes unit = KqiUnitTypes.getUnit (data.require (v + "unit"));
                // Double.parseDouble throws NumberFormatException when the value text is not a
                // number.
                slat.createThresholdVar (new ThresholdValue (Double.parseDouble (data.require (v + "value")),
                                                             data.require (v + "name"), unit, true));
            }
            for (String c : data.items (t + "clause"))
            {
                Clause clause = slat.makeClause ();
                clause.setName (data.require (c + "name"));
                clause.setKqiModelName (data.require (c + "kqiModel"));
                clause.setSource (data.get (c + "source"));
                clause.setResourceType (data.get (c + "resourceType"));
                ClauseElement element = new ClauseElement ();
                // The clause's single element holds, at index 0, the named resource group as a
                // resource of type GROUPASRESOURCE.
                element.setResourceAt (0, new SlaResource (SlaResource.Type.GROUPASRESOURCE, data.require (c + "resourceGroup"), null));
                clause.addElement (element);
                for (String r : data.items (c + "rule"))
                {
                    Rule rule = clause.makeRule ();
                    // The rule's name from the data is stored as its schedule qualifier.
                    rule.setScheduleQualifier (data.require (r + "name"));
                    rule.setStateChange (mapper.getConditionalLevel (data.require (r + "state")).intValue ());
                    Condition condition = new Condition ();
                    condition.setOperator (mapper.getOperator (data.require (r + "operator")));
                    // Resolved against the variables created for this same template above, by the
                    // name given in the rule.
                    condition.setThresholdVariable (slat.getThreshVarValue (data.require (r + "thresholdVar")));
                    rule.setCondition (condition);
                    clause.addRule (rule);
                }
                slat.addClause (clause);
            }
            templates.add (slat);
        }
    }

    public boolean ping ()
    {
        // The templates are in memory, so there is no connection to check.
        return true;
    }

    public EntityValueIterator getSLATs (SlatFilter filter, SlaView view)
    {
        List<SLAT> result = new ArrayList<SLAT> ();
        for (SLAT slat : templates)
        {
            if (matches (filter, slat))
                result.add (slat.makeView (view));
        }
        return new EntityValueListIterator (result);
    }

    public SLAT getSLAT (EntityKey key, SlaView view) throws SLATManagementException
    {
        for (SLAT slat : templates)
        {
            // Linear search; the first template whose entity key equals the given one is returned.
            if (slat.getEntityKey ().equals (key))
                return slat.makeView (view);
        }
        // An unknown key raises an exception instead of returning null.
        throw new SLATManagementException ("No SLA template " + key);
    }

    private static boolean matches (SlatFilter filter, SLAT slat)
    {
        // A null filter, or one with no items, lets every template through.
        if (filter == null || filter.getFilterItems ().isEmpty ())
            return true;
        for (FilterItem item : filter.getFilterItems ())
        {
            // Items are alternatives, and each criterion within an item must hold. Criteria with a
            // null value are skipped, so an item whose values are all null matches any template.
            boolean all = true;
            for (Map.Entry<FilterCriterion, Object> criterion : item.getFilteringCriteria ().entrySet ())
            {
                Object value = criterion.getValue ();
                if (value == null)
                    continue;
                // ENTITYKEY accepts the EntityKey itself or any value whose text equals the
                // primary key's text, so "2" or Long 2 finds the second template. Every other
                // criterion compares the value's text with the name. For example, an item with
                // NAME "Gold" and ENTITYKEY 3 matches only template 3, and only if it is named
                // Gold.
                boolean match = (criterion.getKey () == SlatFilter.SlatFilterCriteria.ENTITYKEY)
                                ? value.equals (slat.getEntityKey ()) || value.toString ().equals (String.valueOf (slat.getEntityKey ().getPrimaryKey ()))
                                : value.toString ().equals (slat.getName ());
                all &= match;
            }
            if (all)
                return true;
        }
        return false;
    }
}
