/*
 * Builds the template transfer object on SlaBase. It supplies the key factory, and new Clause and
 * Info objects whenever the base asks for them. makeView is how the server hands out
 * view-restricted copies.
 */
package com.caldazo.slm.slat.spec.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Info;
import com.caldazo.slm.sla.common.spi.transfer.KeyFactory;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;

/**
 * An SLA template: the definition, schedules and edition scope that SLAs made from it start with.
 * Its entity key has type "slat" and the template's id as primary key.
 */
public class SLAT extends SlaBase
{
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_TYPE = "slat";

    /**
     * A single shared factory: the base class turns a primary key such as Long 2 into
     * EntityKey("slat", 2) through it.
     */
    private static final KeyFactory KEY_FACTORY = new KeyFactory ()
    {
        public EntityKey makeEntityKey (Object primaryKey)
        {
            return new EntityKey (ENTITY_TYPE, primaryKey);
        }
    };

    public SLAT ()
    {
        super (KEY_FACTORY);
    }

    public SLAT (SlaView view)
    {
        super (view, KEY_FACTORY);
    }

    /**
     * The copy carries the view and the same id, and the base copies its own part. Definition and
     * default schedule are carried over only when the view contains the definition; otherwise they
     * stay as the new instance starts. The assignments share the same objects rather than copying
     * them.
     */
    public SLAT makeView (SlaView v)
    {
        SLAT clone = new SLAT (v);
        clone.id = id;
        super.makeView (clone);
        if (v.containsDefinition ())
        {
            clone.definition = definition;
            clone.defaultSchedule = defaultSchedule;
        }
        return clone;
    }

    public Clause makeClause ()
    {
        return new Clause ();
    }

    public Clause makeClause (Clause clause, VariableResolver variables)
    {
        return new Clause (clause, variables);
    }

    protected Info copyInfo (Info copy)
    {
        return new Info (copy);
    }

    protected Info makeInfo ()
    {
        return new Info ();
    }
}
