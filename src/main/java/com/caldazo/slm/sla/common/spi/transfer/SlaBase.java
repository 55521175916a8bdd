/*
 * Common state and behaviour of SLAs and templates. Subclasses supply the Info and Clause objects
 * through the makeInfo, copyInfo and makeClause hooks, and a KeyFactory turns primary keys into
 * entity keys. The class is also the VariableResolver for its own clauses: getThreshVarValue finds
 * its threshold variables by name, which lets the copy constructor rebind copied rules to the
 * copied variables. Views may lack a definition, so the readers treat a null definition as empty
 * and the writers create one when needed. Streaming writes the fields in a fixed order that
 * readExternal mirrors.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What SLAs and SLA templates share: the info, the definition (clauses and threshold variables),
 * the schedules, the edition scope and the entity key. A view of it (SlaView) holds only some
 * parts.
 */
public abstract class SlaBase extends AbstractExternalizable implements EntityValue, VariableResolver
{
    private static final long serialVersionUID = 1L;

    protected long            id              = -1;
    protected Info            info;
    protected SlaView         view;
    protected Definition      definition;
    protected ScheduleList    defaultSchedule;
    /**
     * New entities start with full access; the copy constructor takes over the source's scope.
     */
    protected SlaEditionScope slaEditionScope = SlaEditionScope.FULL_ACCESS;

    private EntityKey         entityKey;
    private String            container;
    /**
     * Bit set of compromise marks: setCompromised ORs flags in, and only clearCompromised resets
     * them.
     */
    private int               compromised;
    private final KeyFactory  keyFactory;

    /**
     * Full state: the maximum view with an empty definition and schedule list. makeInfo runs here,
     * before the subclass constructor body, so an override must not rely on fields the subclass
     * has not yet set.
     */
    protected SlaBase (KeyFactory keyFactory)
    {
        this.keyFactory = keyFactory;
        view = SlaView.VIEW_MAXIMUM;
        info = makeInfo ();
        definition = new Definition ();
        defaultSchedule = new ScheduleList ();
    }

    /**
     * A copy to be stored as a new entity: it has no id and no key; clauses and variables are
     * copied, and the rules of the copied clauses use the copied variables.
     */
    protected SlaBase (SlaBase copy, KeyFactory keyFactory)
    {
        // Starts from the full empty state. id stays -1, entityKey stays null, view is the maximum
        // view and compromised is 0, so the result is a new entity.
        this (keyFactory);
        if (copy.info != null)
            info = copyInfo (copy.info);
        // The variables must be copied before the clauses, because makeClause(clause, this)
        // resolves each rule's variable by name through this object's getThreshVarValue. In the
        // opposite order the lookups would miss, and each condition would get its own separate
        // ThresholdValue.
        for (ThresholdValue variable : copy.getThresholdVariables ())
            definition.variables.add (new ThresholdValue (variable));
        slaEditionScope = copy.slaEditionScope;
        for (Clause clause : copy.getClauses ())
            addClause (makeClause (clause, this));
        if (copy.defaultSchedule != null)
            defaultSchedule = new ScheduleList (copy.defaultSchedule);
        container = copy.container;
    }

    /**
     * No definition or schedule list is created, so definition and defaultSchedule stay null until
     * they are set through merge, readExternal or the setters. That is why the definition
     * accessors check for null.
     */
    protected SlaBase (SlaView view, KeyFactory keyFactory)
    {
        this.keyFactory = keyFactory;
        this.view = view;
        info = makeInfo ();
    }

    // hooks: ----------------------------------------------------------------------
    public abstract Clause makeClause ();

    public abstract Clause makeClause (Clause clause, VariableResolver variables);

    protected abstract Info copyInfo (Info copy);

    protected abstract Info makeInfo ();

    public boolean isSla ()
    {
        return false;
    }

    // identity: -------------------------------------------------------------------
    public long getId ()
    {
        return id;
    }

    public void setId (long id)
    {
        this.id = id;
    }

    public EntityKey getEntityKey ()
    {
        return entityKey;
    }

    public void setEntityKey (EntityKey entityKey)
    {
        this.entityKey = entityKey;
    }

    /**
     * Gives this entity the key of its kind for that primary key.
     */
    public void setPrimaryKey (Object primaryKey)
    {
        // Replaces any entity key that was set before.
        entityKey = keyFactory.makeEntityKey (primaryKey);
    }

    public String getContainer ()
    {
        return container;
    }

    public void setContainer (String container)
    {
        this.container = container;
    }

    /**
     * Asks this entity's view whether it contains the view value of v.
     */
    public boolean containsView (SlaView v)
    {
        return view.containsView (v.getView ());
    }

    public SlaView getView ()
    {
        return view;
    }

    // info: -----------------------------------------------------------------------
    public String getName ()
    {
        return info.getName ();
    }

    public void setName (String name)
    {
        info.setName (name);
    }

    public String getDescription ()
    {
        return info.getDescription ();
    }

    public void setDescription (String description)
    {
        info.setDescription (description);
    }

    public String getServiceName ()
    {
        return info.getServiceName ();
    }

    public void setServiceName (String serviceName)
    {
        info.setServiceName (serviceName);
    }

    public String getCreator ()
    {
        return info.getCreator ();
    }

    public void setCreator (String creator)
    {
        info.setCreator (creator);
    }

    public Long getCreateTime ()
    {
        return info.getCreateTime ();
    }

    public void setCreateTime (Long createTime)
    {
        info.setCreateTime (createTime);
    }

    public String getModifier ()
    {
        return info.getModifier ();
    }

    public Long getModifyTime ()
    {
        return info.getModifyTime ();
    }

    /**
     * Always stores a non-null Long, so this setter cannot clear the modify time.
     */
    public void setModifyTime (long modifyTime)
    {
        info.setModifyTime (Long.valueOf (modifyTime));
    }

    public String getModifyReason ()
    {
        return info.getModifyReason ();
    }

    public void setModifyReason (String modifyReason)
    {
        info.setModifyReason (modifyReason);
    }

    public SlaEditionScope getSlaEditionScope ()
    {
        return slaEditionScope;
    }

    public void setSlaEditionScope (SlaEditionScope slaEditionScope)
    {
        this.slaEditionScope = slaEditionScope;
    }

    // definition: -----------------------------------------------------------------
    public List<Clause> getClauses ()
    {
        // With a definition this returns the live list, which callers can change. Otherwise it
        // returns the immutable empty list, and adding to that throws
        // UnsupportedOperationException.
        return (definition == null) ? Collections.<Clause>emptyList () : definition.clauses;
    }

    public void addClause (Clause clause)
    {
        ensureDefinition ().clauses.add (clause);
    }

    public void removeClause (Clause clause)
    {
        if (definition != null)
            definition.clauses.remove (clause);
    }

    public List<ThresholdValue> getThresholdVariables ()
    {
        return (definition == null) ? Collections.<ThresholdValue>emptyList () : definition.variables;
    }

    /**
     * Adds the variable, replacing the one of the same name.
     */
    public void addThresholdVar (ThresholdValue variable)
    {
        // Remove-then-add drops whatever ThresholdValue.equals matches and appends the new object
        // last. Conditions that still hold the old object keep it and are not rebound.
        List<ThresholdValue> variables = ensureDefinition ().variables;
        variables.remove (variable);
        variables.add (variable);
    }

    /**
     * Adds a new variable; one of the same name must not exist.
     */
    public void createThresholdVar (ThresholdValue variable)
    {
        // Checks for an existing variable by getThreshVarValue's exact, case-sensitive name match.
        if (getThreshVarValue (variable.getName ()) != null)
            throw new IllegalArgumentException ("The threshold variable already exists: " + variable.getName ());
        ensureDefinition ().variables.add (variable);
    }

    /**
     * Deletes the variable unless rules use it.
     *
     * @return the rules that use it (then it is kept); empty when it was deleted.
     */
    public List<Rule> deleteThresholdVar (String name)
    {
        // Collects every rule of every clause whose condition's variable has this name. Example:
        // two rules use 'target'; both are returned and the variable stays. An unknown name
        // returns an empty list and changes nothing.
        List<Rule> users = new ArrayList<Rule> ();
        for (Clause clause : getClauses ())
        {
            for (Rule rule : clause.getRules ())
            {
                Condition condition = rule.getCondition ();
                if (condition != null && condition.getThresholdVariable () != null
                    && condition.getThresholdVariable ().getName ().equals (name))
                    users.add (rule);
            }
        }
        if (users.isEmpty ())
            getThresholdVariables ().remove (getThreshVarValue (name));
        return users;
    }

    public ThresholdValue getThreshVarValue (String name)
    {
        for (ThresholdValue variable : getThresholdVariables ())
        {
            // The first exact match wins. A variable with a null name makes this line throw
            // NullPointerException.
            if (variable.getName ().equals (name))
                return variable;
        }
        return null;
    }

    public ScheduleList getScheduleList ()
    {
        return defaultSchedule;
    }

    public void setSchedule (ScheduleList scheduleList)
    {
        defaultSchedule = scheduleList;
    }

    // validation marks: -----------------------------------------------------------
    public int getCompromised ()
    {
        return compromised;
    }

    public void setCompromised (int entity)
    {
        // ORs the flag in: setting 1 and then 4 leaves 5.
        compromised |= entity;
    }

    public void clearCompromised ()
    {
        compromised = 0;
    }

    // views: ----------------------------------------------------------------------
    /**
     * Gives the view clone this entity's identity and info; the subclass adds what the view holds.
     */
    public void makeView (SlaBase clone)
    {
        // The clone shares this entity's Info object rather than a copy, so a name change through
        // either shows in both. The clone's id and view are not touched.
        clone.info = info;
        clone.entityKey = entityKey;
        clone.container = container;
        clone.slaEditionScope = slaEditionScope;
        clone.compromised = compromised;
    }

    /**
     * Takes over the content of that, a newer state of this entity.
     */
    public void merge (SlaBase that)
    {
        // Takes over that's objects by reference, not by copy; id and keyFactory stay this
        // entity's own.
        info = that.info;
        view = that.view;
        definition = that.definition;
        defaultSchedule = that.defaultSchedule;
        slaEditionScope = that.slaEditionScope;
        entityKey = that.entityKey;
        container = that.container;
        compromised = that.compromised;
    }

    // java.lang.Object: -----------------------------------------------------------
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        // Requires the exact same class, so objects of different subclasses never compare equal,
        // even with the same id and name.
        if (o == null || o.getClass () != getClass ())
            return false;
        SlaBase that = (SlaBase) o;
        if (id != that.id)
            return false;
        // Besides the id, only the Info name counts, since Info.equals compares names, so
        // description, clauses and schedules do not affect equality.
        return (info == null) ? that.info == null : info.equals (that.info);
    }

    public int hashCode ()
    {
        // Folds the 64-bit id into an int the same way Long.hashCode does and adds the name-based
        // Info hash, matching equals.
        return (int) (id ^ (id >>> 32)) + ((info == null) ? 0 : info.hashCode ());
    }

    public String toString ()
    {
        return "id=" + id + ", " + info;
    }

    // streaming: ------------------------------------------------------------------
    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Same order as writeExternal; keyFactory is not part of the stream.
        id = in.readLong ();
        info = (Info) readObject (in);
        view = (SlaView) readObject (in);
        definition = (Definition) readObject (in);
        defaultSchedule = (ScheduleList) readObject (in);
        slaEditionScope = (SlaEditionScope) readObject (in);
        entityKey = (EntityKey) readObject (in);
        container = readString (in);
        compromised = in.readInt ();
    }

    public void writeExternal (ObjectOutput out) throws IOException
    {
        out.writeLong (id);
        writeObject (out, info);
        writeObject (out, view);
        writeObject (out, definition);
        writeObject (out, defaultSchedule);
        writeObject (out, slaEditionScope);
        writeObject (out, entityKey);
        writeString (out, container);
        out.writeInt (compromised);
    }

    /**
     * Creates the definition on first write, so the writers work on views that started without
     * one.
     */
    private Definition ensureDefinition ()
    {
        if (definition == null)
            definition = new Definition ();
        return definition;
    }
}
