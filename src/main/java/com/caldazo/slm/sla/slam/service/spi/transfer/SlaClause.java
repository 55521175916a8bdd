package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A clause of an SLA: it knows its SLA (which it marks compromised) and the edition scope it may
 * be changed under. Two SLA clauses with ids are equal when their ids are, otherwise when their
 * names are.
 */
public class SlaClause extends Clause
{
    private static final long serialVersionUID = 1L;

    private transient Sla   compromisable;
    private SlaEditionScope editConstraint = SlaEditionScope.FULL_ACCESS;

    public SlaClause ()
    {
    }

    public SlaClause (Clause copy, VariableResolver variables)
    {
        super (copy, variables);
    }

    public void setCompromisable (Sla sla)
    {
        compromisable = sla;
    }

    public void setSlaEditConstraint (SlaEditionScope scope)
    {
        editConstraint = scope;
    }

    public SlaEditionScope getSlaEditConstraint ()
    {
        return editConstraint;
    }

    /**
     * Marks the clause, and its SLA, compromised.
     */
    public void setCompromised (boolean compromised)
    {
        super.setCompromised (compromised);
        if (compromised && compromisable != null)
            compromisable.setCompromised (Sla.SLA_NAME_ATTR);
    }

    /**
     * @param deep true to go through the whole element tree, false for the top elements only.
     */
    public Iterator<ClauseElement> iterator (boolean deep)
    {
        List<ClauseElement> all = new ArrayList<ClauseElement> ();
        for (ClauseElement element : getElements ())
            collect (element, deep, all);
        return all.iterator ();
    }

    /**
     * @return the element of this clause with the id of that one, or null.
     */
    public ClauseElement findClauseElement (ClauseElement that)
    {
        Iterator<ClauseElement> elements = iterator (true);
        while (elements.hasNext ())
        {
            ClauseElement element = elements.next ();
            if (element.getId () == that.getId ())
                return element;
        }
        return null;
    }

    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof SlaClause))
            return false;
        SlaClause that = (SlaClause) o;
        if (getId () != -1 && that.getId () != -1)
            return getId () == that.getId ();
        return String.valueOf (getName ()).equals (String.valueOf (that.getName ()));
    }

    public int hashCode ()
    {
        return String.valueOf (getName ()).hashCode ();
    }

    private static void collect (ClauseElement element, boolean deep, List<ClauseElement> all)
    {
        all.add (element);
        if (deep)
        {
            for (ClauseElement child : element.getElements ())
                collect (child, true, all);
        }
    }
}
