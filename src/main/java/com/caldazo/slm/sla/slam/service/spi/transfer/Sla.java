/*
 * Models one service level agreement on top of SlaBase. It adds an action list, a version id, a
 * lifecycle with its last change time, an evaluation state and an evaluation history window;
 * customer, supplier, periods, source entity and version counter live in the SlaInfo reached
 * through getSlaInfo. Instances are built from a definition (SLAT), from another Sla through the
 * copy constructor and createVersion, or as partial views through makeView. mergeWith carries
 * runtime state from this instance onto another, writeExternal and readExternal share one field
 * order, and appendXML renders the whole agreement as an "sla" provisioning element.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.common.provision.processor.DateFormatter;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Info;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.slm.sla.common.spi.util.validation.StateNotifier;
import com.caldazo.slm.sla.slam.provision.processor.SLAAttributeMapper;
import com.caldazo.slm.sla.slam.service.EntityKeyFactory;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.ActionList;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.slm.sla.slam.util.conf.GracePeriodConf;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class Sla extends SlaBase implements Provisionable
{
    private static final long  serialVersionUID      = 5740477678699288272L;
    /**
     * The copy constructor copies each action, makeView shares them with the clone, and the list
     * is written to the external form right after versionId.
     */
    private final ActionList   actions               = new ActionList (); 
    /**
     * -1 means no version id has been assigned yet. setVersionId accepts exactly one assignment,
     * and equals changes behaviour once it is set.
     */
    private long               versionId             = -1;
    /**
     * Because a new Sla starts under definition, isActivatable and isDeletable both return true
     * for it until setLifecycle changes this.
     */
    private Lifecycle          lifecycle             = Lifecycle.UNDER_DEFINITION; 
    private Date               lifecycleModifTime    = null;	//this is the date of the last SLA lifecycle change
    private State              state                 = null;

    /**
     * Read once when the class loads; getDeadline adds it to the end time of a TERMINATING
     * agreement.
     */
    private static final long GRACE_PERIOD;

    
    public final static int SLA_LIFECYCLE_ATTR = 0x000000001;
    public final static int SLA_NAME_ATTR      = 0x000000002;
    

    /**
     * Evaluation history window: setEvalStart keeps the earliest start and setEvalEnd the latest
     * end, while the assign methods overwrite unconditionally. Both are stored as epoch
     * milliseconds in the external form, with 0 standing for null.
     */
    private Date evalStart; 
    private Date evalEnd;
    private String packageName=null;

    static
    {
        GracePeriodConf conf = new GracePeriodConf ();
        GRACE_PERIOD = conf.getGracePeriod ();
    }
    
    /**
     * Called after clearCompromised and setCompromised change the compromised state; while it is
     * null no notification happens. writeExternal does not write it.
     */
    private StateNotifier validationListener = null;
    
    public Sla ()
    {
        super (EntityKeyFactory.getEntityKeyFactory ());
    }
    
    /**
     * copy constructor.
     */
    public Sla (Sla copy)
    {
        super (copy, EntityKeyFactory.getEntityKeyFactory ());
        
        // SlaInfo.setSourceEntity accepts only one assignment, so the info behind this copy must
        // not hold a source entity yet or this throws IllegalStateException.
        getSlaInfo ().setSourceEntity (copy.getEntityKey ());

        if (copy.getActionList () != null)
        {
        	// Each action is copied through its own type's copy constructor. Only AlarmAction,
        	// EmailAction and SnmpAction are recognised; an action of any other type is left out
        	// of the new list.
        	Iterator actionsIter = copy.getActionList().iterator();
        	while (actionsIter.hasNext())
        	{
        		SlaAction copyAction=(SlaAction)actionsIter.next();
        		SlaAction newAction=null;
        		
        		if (copyAction instanceof AlarmAction)
        		{
        			newAction=new AlarmAction((AlarmAction)copyAction);
        			this.addAction(newAction);
        		}
        		if (copyAction instanceof EmailAction)
        		{
        			newAction=new EmailAction((EmailAction)copyAction);
        			this.addAction(newAction);
        		}
        		if (copyAction instanceof SnmpAction)
        		{
        			newAction=new SnmpAction((SnmpAction)copyAction);
        			this.addAction(newAction);
        		}
        		
        		
        	}
        }
        
        // Set Sla edit scope to variables only
        setSlaEditionScope ( SlaEditionScope.VARIABLES_ONLY);
    }
    
  /**
   * Creates an Sla from the corresponding definition.
   *
   */
    public Sla (SLAT copy)
    {
        super (copy, EntityKeyFactory.getEntityKeyFactory ());
        // Records the definition's key as the source, under the same one-assignment rule as in the
        // copy constructor.
        getSlaInfo ().setSourceEntity (copy.getEntityKey ());
        
        // Take the edition scope from the definition
        setSlaEditionScope( copy.getSlaEditionScope() );
        
    }
    
    public Sla (SlaView view)
    {
        super (view, EntityKeyFactory.getEntityKeyFactory ());
    }

    /**
     * Creates a SLA ready for new modifications.
     */
    public Sla createVersion ()
    {
        // The copy constructor gives the new version an unset version id (-1), the initial
        // UNDER_DEFINITION lifecycle and VARIABLES_ONLY edition scope. The lines below carry over
        // identity and audit data, so the versions share one id and therefore one hashCode.
        Sla newSlaVersion = new Sla (this);
        newSlaVersion.setName (super.getName ());
        // SlaInfo.setCustomer throws IllegalStateException if the new version's info already holds
        // a customer.
        newSlaVersion.setCustomer (getCustomer ());
        newSlaVersion.setContainer(super.getContainer());
        //unique
        newSlaVersion.setId (getId ());
        //track mods
        newSlaVersion.setCreateTime (super.getCreateTime ());
        newSlaVersion.setCreator (super.getCreator ());
        newSlaVersion.setModifier (super.getModifier ());
        newSlaVersion.setModifyReason (super.getModifyReason ());
        // Only the modify time is refreshed; creator, modifier and reason are copied from this
        // version.
        newSlaVersion.setModifyTime (System.currentTimeMillis ());
        newSlaVersion.setPackageName(this.getPackageName());
        return newSlaVersion;
    }
    
    /**
     * Throws ClassCastException when o is not an Sla, and IllegalArgumentException when the ids
     * differ. Apart from what SlaBase.merge takes, only the version id is copied from that.
     */
    public void merge (EntityValue o)
    {
        Sla that = (Sla) o;
        
        if (id != that.id)
            throw new IllegalArgumentException ("Illegal to merge sla " + that + " into sla " + this);
        
        versionId = that.versionId;
        super.merge (that);
    }
    
    /**
     * The clone always receives id and package name, and SlaBase.makeView fills in the base part.
     * Each containsView check then copies one more group of fields. Actions are added to the
     * clone's own list, but the SlaAction objects are shared with this Sla, not copied.
     */
    public Sla makeView (SlaView v)
    {
        Sla clone = new Sla (v);
        clone.id = id;
        clone.packageName = packageName;
        super.makeView (clone);
        
    	
        if (v.containsView (1))
        {
            clone.versionId   = versionId;
            clone.lifecycle   = lifecycle;
            clone.lifecycleModifTime = lifecycleModifTime;
            clone.state = state;
        }
        if (v.containsView (3))
        {
            clone.definition = definition;
        }
        if (v.containsView (7))
        {
            clone.actions.addAll (actions);
            clone.defaultSchedule   = defaultSchedule;
           
        }
        return clone;
    }
    
    public Clause makeClause ()
    {
        return new SlaClause ();
    }
    
    public Clause makeClause (Clause clause, VariableResolver variables)
    {
        SlaClause copy = new SlaClause (
                clause, variables);
        copy.setCompromisable (this);
        return copy;
    }
    
    /**
     * Runs in the opposite direction from merge: it copies this Sla's runtime state (state,
     * compromised flags, element states and rollup levels) onto that. A null that is ignored.
     * Clause data is only copied when that's view contains the definition.
     */
    public void mergeWith (Sla that, CTLogger trace)
    {
        if (that == null)
            return;
        
        that.state=this.state;
        
        if (that.view.containsDefinition())
        {
            //we'll navigate the cache elements
            List thatClauses = that.getClauses ();
            SlaClause thatClause = null;
            
            int index = 0;
                Iterator clauses = getClauses ().iterator ();
                while (clauses.hasNext ())
                {
                    SlaClause clause = (SlaClause) clauses.next ();
                    // indexOf relies on SlaClause.equals, so each clause here pairs with the first
                    // equal clause in that. Clauses with no match are logged at debug1 level and
                    // skipped.
                    index = thatClauses.indexOf (clause);
                    if (index == -1)
                    {
                        if (trace.isDebug1On ())
                            trace.debug1 ("Clause " + clause.getId () + " was not found in cache");
                        continue;
                    }
                    thatClause = (SlaClause) thatClauses.get (index);
                    
                    thatClause.setCompromised (clause.getCompromised ());
                    
                    // Walks that clause's elements and looks up the matching element in this
                    // clause; elements without a match are logged and skipped.
                    Iterator<ClauseElement> thatElements = thatClause.iterator (true);
                    while (thatElements.hasNext ())
                    {
                        ClauseElement thatElement = thatElements.next ();
                        ClauseElement element = clause.findClauseElement (thatElement);
                        if (element == null)
                        {
                            if (trace.isDebug1On ())
                                trace.debug1 ("Element " + thatElement.getId () + " was not found in cache");
                            continue;
                        }
                        
                        thatElement.setState (element.getState ());
                        thatElement.setCompromised (element.getCompromised ());
                        thatElement.setRollupLevel (element.getRollupLevel ());
                        // A null rollup level copied from this Sla aborts the merge with
                        // IllegalStateException, and elements handled before it stay updated.
                        if (thatElement.getRollupLevel () == null) throw new IllegalStateException ();
                    }
                }
            
        }
    }
    
    public void addAction (SlaAction action)
    {
        actions.addAction (action);
    }
    
    /**
     * The type check runs before anything is added, so a non-SlaClause leaves the clause list
     * unchanged. After adding, the clause is constrained by the edition scope in force at that
     * moment.
     */
    public void addClause (Clause clause)
    {
        if (!(clause instanceof SlaClause))
            throw new ClassCastException ();
        super.addClause (clause);
        ((SlaClause) clause).setSlaEditConstraint (slaEditionScope);
    }
    
    /**
     * Two set version ids that match decide equality at once, whatever the lifecycles. Example:
     * versionId 5 and 5 gives true; 5 and 6, or either -1, falls through to comparing lifecycle
     * and then the base fields.
     */
    public boolean equals (Sla that)
    {
        if (this.versionId != -1 && that.versionId != -1 )
        {
        	if (this.versionId == that.versionId)
                return true;
        }
        if (!this.lifecycle.equals (that.lifecycle))
            return false;
        return super.equals (that);
    }
    
    /**
     * Overrides Object.equals and delegates to the Sla overload once the type is confirmed.
     */
    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof Sla))
            return false;
        return equals ((Sla) o);
    }
        
    @Override
    public int hashCode ()
    {
        // SLAs equal by version id or by lifecycle and base are versions of one SLA, so the hash
        // comes from the SLA id alone, whether a version id is set or not.
        return (int) (id ^ (id >>> 32));
    }
    
    public ActionList getActionList ()
    {
        return actions;
    }
    
    public Period getContractualPeriod ()
    {
        return getSlaInfo ().getContractualPeriod ();
    }

    public String getCustomer()
    {
        return getSlaInfo ().getCustomer ();
    }
    
    /**
     * Uses the trial period when the lifecycle reports trial, otherwise the contractual one.
     * Pending gives the start time. Monitored gives the end time, with end 0 meaning open-ended
     * and so Long.MAX_VALUE. TERMINATING gives end plus GRACE_PERIOD, for example 1000 + 500 =
     * 1500. Any other lifecycle throws IllegalStateException.
     */
    public long getDeadline ()
    {
        Period period = lifecycle.isTrial () ? getSlaInfo ().getTrialPeriod () : getSlaInfo ().getContractualPeriod ();
        
        if (lifecycle.isPending ())
            return period.getStartTime ();
        if (lifecycle.isMonitored ())
            return (period.getEndTime () == 0) ? Long.MAX_VALUE : period.getEndTime ();
        if (lifecycle.equals (Lifecycle.TERMINATING))
            return period.getEndTime () + GRACE_PERIOD;
        throw new IllegalStateException ("Deadline not supported for lifecycle " + lifecycle + ". " + this);
    }

    public Lifecycle getLifecycle ()
    {
        return lifecycle;
    }
    
    public Date getLifecycleModifTime ()
    {
       // Returns a copy, so callers cannot alter the stored time through the Date they receive.
       return (lifecycleModifTime == null) ? null : (Date) lifecycleModifTime.clone ();
    }
    
    public EntityKey getSourceEntity ()
    {
        return getSlaInfo ().getSourceEntity ();
    }

    public State getState ()
    {
        return state;
    }
    
    public String getSupplier()
    {
        return getSlaInfo ().getSupplier();
    }
    
    public Period getTrialPeriod ()
    {
        return getSlaInfo ().getTrialPeriod ();
    }
    
    public int getVersionCounter ()
    {
        return getSlaInfo ().getVersionCounter ();
    }
    
    public long getVersionId()
    {
        return versionId;
    }

    public boolean isActivatable ()
    {
        return lifecycle.equals (Lifecycle.UNDER_DEFINITION);
    }
    
    public boolean isDeletable ()
    {
        return lifecycle.equals (Lifecycle.UNDER_DEFINITION) || lifecycle.equals (Lifecycle.TERMINATED);
    }
    
    /**
     * Only versions with the same id compete. When both are TERMINATED, the higher version counter
     * wins (counter 4 beats 3). Otherwise the lifecycles decide through
     * Lifecycle.isMoreInteresting in the given context.
     */
    public boolean isMoreInteresting (int context, Sla that)
    {
        if (this.id != that.id)
            return false;
        if (this.lifecycle.equals (that.lifecycle) && this.lifecycle.equals (Lifecycle.TERMINATED))
            return this.getVersionCounter () > that.getVersionCounter ();
        return this.lifecycle.isMoreInteresting (context, that.lifecycle);
    }
    
    public boolean isTerminatable ()
    {
        return lifecycle.equals (Lifecycle.MONITORED) ||
               lifecycle.equals (Lifecycle.TMONITORED) ||
               lifecycle.equals (Lifecycle.TPENDING) || 
               lifecycle.equals (Lifecycle.PENDING) || 
               lifecycle.equals (Lifecycle.TERMINATING) ;
    }

    /**
     * Both FULL_ACCESS and VARIABLES_ONLY allow updating variables. A copy made by the copy
     * constructor (VARIABLES_ONLY) can therefore update variables but cannot create or delete
     * them, or create clauses, since those require FULL_ACCESS.
     */
    public boolean canUpdateVars ()
    {
	if (!getSlaEditionScope().equals ( SlaEditionScope.FULL_ACCESS) 
	    && !getSlaEditionScope().equals (SlaEditionScope.VARIABLES_ONLY) )
	{
	    return false;
	}
	
	return true;
    }
    
    public boolean canCreateDeleteVars ()
    {
	if (getSlaEditionScope().equals ( SlaEditionScope.FULL_ACCESS))
	    return true;
	
	return false;
    }
    
    public boolean canCreateClause ()
    {
	if (getSlaEditionScope().equals ( SlaEditionScope.FULL_ACCESS))
	    return true;
	
	return false;
    }
    
    public boolean isTrial ()
    {
        return lifecycle.equals (Lifecycle.TMONITORED) || 
               lifecycle.equals (Lifecycle.TPENDING);
    }
    
    /**
     * Reads fields in exactly the order writeExternal writes them. Changing either method alone
     * breaks every stored stream.
     */
    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal (in);
        versionId   = in.readLong ();
        actions.readExternal (in);
        lifecycle   = Lifecycle.getEnumeration (in.readInt ());
        lifecycleModifTime = (Date) readObject (in);
        state       = (State) readObject (in);
        long t = in.readLong ();
        // writeExternal writes 0 for a null date, so any value of 0 or below comes back as null; a
        // date at or before the epoch therefore also reads back as null.
        evalStart = t > 0 ? new Date(t) : null;
        t = in.readLong ();
        evalEnd = t > 0 ? new Date(t) : null;
        
        packageName = in.readUTF();
        // Undoes writeExternal's mapping of null to "", so an empty package name also reads back
        // as null.
        if (packageName.length() == 0)
        {
            packageName = null;
        }

     
    }
    
    public void clearCompromised ()
    {
        super.clearCompromised ();
        // The listener is told after the base state has changed, so it sees the new compromised
        // state.
        if (validationListener != null)
            validationListener.onValidationChange (this);
    }
    
    public void setCompromised (int entity)
    {
        super.setCompromised (entity);
        if (validationListener != null)
            validationListener.onValidationChange (this);
    }

    public void setCompromisedListener (StateNotifier compromisedListener)
    {
        this.validationListener = compromisedListener;
    }
    
    public void setContractualPeriod (Period period)
    {
        getSlaInfo ().setContractualPeriod (period);
    }
    
    public void setCustomer (String customerName)
    {
        getSlaInfo ().setCustomer (customerName);
    }
    
    /**
     * Does not touch lifecycleModifTime; callers record the change time separately through
     * setLifecycleModifTime.
     */
    public synchronized void setLifecycle (Lifecycle lifecycle)
    {
        this.lifecycle = lifecycle;
    }
    
    public void setLifecycleModifTime (Date modifTime)
    {
       // A null argument is ignored, so once set the time cannot be cleared here. A copy is stored
       // so that the caller's Date cannot change it later.
       if (modifTime != null) this.lifecycleModifTime = (Date) modifTime.clone ();
    }
    
    public void setModifier (String modifier)
    {
        getSlaInfo ().setModifier (modifier);
    }
    
    public void setSourceEntity (EntityKey sourceEntity)
    {
        getSlaInfo ().setSourceEntity (sourceEntity);
    }
    
    public void setState (State state)
    {
        this.state = state;
    }
    
    public void setSupplier(String supplierName)
    {
    	getSlaInfo ().setSupplier(supplierName);
    }
    
    
    public void setTrialPeriod (Period period)
    {
        getSlaInfo ().setTrialPeriod (period);
    }

    public void setVersionCounter (int versionCounter)
    {
        getSlaInfo ().setVersionCounter (versionCounter);
    }

    public void setVersionId (long versionId)
    {
        // One assignment only: a second call with any value throws. Passing -1 leaves the id
        // unset, so a later call is still accepted.
        if (this.versionId != -1)
            throw new IllegalStateException ("Version id already set: " + this.versionId + ", " + versionId);
        this.versionId = versionId;
    }

    public String toString ()
    {
        StringBuilder buffer = new StringBuilder ();
        buffer.append ('[');
        buffer.append (super.toString ());
        buffer.append (", lifecycle=").append (lifecycle);
        buffer.append (", versionId=").append (versionId);
        buffer.append (", isTrial=").append (isTrial ());
        buffer.append (']');
        return buffer.toString ();
    }

    public void writeExternal (ObjectOutput out) throws IOException
    {
        super.writeExternal (out);
        // Field order here defines the external form that readExternal must follow.
        out.writeLong (versionId);
        actions.writeExternal (out);
        out.writeInt (lifecycle.getOrdinal ());
        writeObject (out, lifecycleModifTime);
        writeObject (out, state);
        out.writeLong (evalStart == null ? 0 : evalStart.getTime ()); 
        out.writeLong (evalEnd == null ? 0 : evalEnd.getTime ());
        // writeUTF cannot write null, so a missing package name is written as "".
        out.writeUTF(packageName == null ? "" :getPackageName());
    }
    
    /**
     * A null criteria gives null. Each supported criteria maps to one attribute, for example
     * SLA_VERSION with counter 3 gives "3", and ENTITY_KEY gives the primary key's toString or
     * null. Any other criteria throws IllegalArgumentException.
     */
    public final String getFilterAttributeValue(SlaFilter.SlaFilterCriteria  filterCriteria)
    {
    	if (filterCriteria == null)
    	{
    		return null;
    	}
    	else if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME))
    	{
    		return getCustomer();
    	}
    	else if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.SLA_NAME))
    	{
    		return getName();
    	}
    	else if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.ENTITY_KEY))
    	{
    		Object primaryKey = this.getEntityKey().getPrimaryKey();
    		return  primaryKey != null ? primaryKey.toString() : null;
    	}
    	else if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.SLA_VERSION))
    	{
    		return new Integer(this.getVersionCounter()).toString();
    	}
    	else
    	{
    		throw new IllegalArgumentException("Unsupported filterCriteria: " + filterCriteria);
    	}
    }

    // Helper methods: -------------------------------------------------------------
    protected Info copyInfo (Info copy)
    {
        // Returning SlaInfo here is what lets getSlaInfo's cast succeed for info created through
        // these hooks.
        return new SlaInfo (copy);
    }
    
    protected Info makeInfo ()
    {
        return new SlaInfo ();
    }
        
    private SlaInfo getSlaInfo ()
    {
        
    	// When the base holds no info, every SlaInfo-backed getter and setter in this class throws
    	// UnsupportedOperationException naming the current view.
    	if (super.info == null)
    	{
    		throw new UnsupportedOperationException ("Operation unsupported in the current view: " + super.view);
    	}
    	
    	return (SlaInfo) super.info;
    }


	/**
	 * Get the End time to be used for creating history
	 * @return the evalEnd
	 */
	public Date getEvalEnd() {
		return evalEnd;
	}

	/**
	 * Set the start time for eval history data unconditionally.
	 * @param evalStart the evalStart to set
	 */
	public void assignEvalStart(Date evalStart) {
		this.evalStart = evalStart;
	}
    
	/**
	 * Set the last end time for eval history data unconditionally.
	 * @param evalEnd the evalEnd to set
	 */
	public void assignEvalEnd(Date evalEnd) {
		this.evalEnd = evalEnd;
	}
	
	/**
	 * Set the end time for eval history data unless the current end time is later than the given one.
	 * @param evalEnd the evalEnd to set
	 */
	public void setEvalEnd(Date evalEnd) {

	        // Keeps the latest end. Example: stored 10:00 and given 09:00 means the call is
	        // ignored, while given 11:00 or 10:00 replaces it. When nothing is stored yet, the
	        // given value is taken as it is.
	        if (this.evalEnd != null //may be first run
	        	&& this.evalEnd.after(evalEnd)) //end time has already been modified, ignore update request
	        {
	            return;
	        }
	        
	        this.evalEnd = evalEnd;
	}

	/**
	 * Get the start time to be used for creating history
	 * @return the evalStart
	 */
	public Date getEvalStart() {
	
		return evalStart;
	}
	
	public void setPackageName(String packageName)
	{
		this.packageName=packageName;
	}
	
	public String getPackageName()
	{
		return this.packageName;
	}

	/**
	 * Set the start time for eval history data unless the current start time is earlier than the given one.
	 * @param evalStart the evalStart to set
	 */
	public void setEvalStart(Date evalStart) {
		
        // Keeps the earliest start. Example: stored 08:00 and given 09:00 means the call is
        // ignored, while given 07:00 or 08:00 replaces it. When nothing is stored yet, the given
        // value is taken as it is.
        if (this.evalStart != null //already set
            && this.evalStart.before(evalStart)) //start time has already been modified, ignore update request
        {
            return;
        }
 
		this.evalStart =  evalStart;
	}
	
	
	public boolean isSla()
	{
		return true;
	}
	
	/**
	 * Builds one "sla" element. Audit attributes come first, with times formatted by
	 * DateFormatter. Then come the "key" child (customer, name, version counter and lifecycle text
	 * from SLAAttributeMapper) and the optional contractual and trial periods. Actions, threshold
	 * variables, schedules and clauses follow, each appended only when present and each item
	 * writing itself.
	 */
	public void appendXML(ProvisionableElement document) throws SAXException
    {
		
    	ProvisionableElement slaElement = document.element("sla");
    	slaElement.attribute( "description", this.getDescription(), false);
    	slaElement.attribute( "serviceName", this.getServiceName(), false);
    	slaElement.attribute( "supplier", this.getSupplier(), false);
    	slaElement.attribute( "creator", this.getCreator(), false);
    	if (this.getCreateTime() != null)
    	{
    		slaElement.attribute( "creationDate", DateFormatter.formatDateString(this.getCreateTime().longValue()), false);
    	}
    	slaElement.attribute( "modifier", this.getModifier(), false);
    	if (this.getModifyTime() != null)
    	{	
    		slaElement.attribute( "modifyDate", DateFormatter.formatDateString(this.getModifyTime().longValue()), false);
    	}
    	slaElement.attribute( "modifyReason", this.getModifyReason(), false);
    	
    	if (this.lifecycleModifTime != null)
    	{
    		slaElement.attribute( "lifecycleUpdateTime", 
    			DateFormatter.formatDateString(this.getLifecycleModifTime().getTime()) , false);
    	}
    	
    	if (packageName != null)
    		slaElement.attribute( "package", this.getPackageName(), false);
    	
    	ProvisionableElement keyElement = slaElement.element("key");
    	keyElement.attribute("customer", this.getCustomer(), false);
    	keyElement.attribute("name", this.getName(), false);
    	keyElement.attribute("versionNumber", Integer.toString( getVersionCounter()), false);
    	
    	keyElement.attribute("lifecycle", SLAAttributeMapper.getInstance().getLifecycle(getLifecycle()), false);
    	
    	if (this.getContractualPeriod() != null)
   		{
    		ProvisionableElement contractualElement = slaElement.element("contractualPeriod");
    		contractualElement.attribute("startDate", 
    			DateFormatter.formatDateString(getContractualPeriod ().getStartTime()) , false);
        	long contractualEnd = getContractualPeriod ().getEndTime ();
     	   // An end time of 0 marks an open-ended period, the same convention getDeadline follows,
     	   // and is written as "Never".
     	   if (contractualEnd == 0)
     	   {
     		   contractualElement.attribute("endDate", "Never", false);
     	   }
     	   else
     	   {
         		contractualElement.attribute("endDate", 
         		DateFormatter.formatDateString(getContractualPeriod ().getEndTime ()) , false);
     	   }
    		
   		}
   		if(this.getTrialPeriod () != null)
    	{
   			ProvisionableElement trialElement = slaElement.element("trialPeriod");
   			trialElement.attribute("startDate", DateFormatter.formatDateString(getTrialPeriod ().getStartTime()) , false);
   			long trialEnd = getTrialPeriod ().getEndTime ();
    	   if (trialEnd == 0 )
    	   {
    		   trialElement.attribute("endDate", "Never", false);
    	   }
    	   else
    	   {
        		trialElement.attribute("endDate", DateFormatter.formatDateString(getTrialPeriod ().getEndTime()) , false);
    	   }
   		}
    	
    	if (!actions.isEmpty())
    	{
    		ProvisionableElement actionsElement = slaElement.element("actions");
    		Iterator actionsIter = actions.iterator();
    		
    		while (actionsIter.hasNext())
    		{
    			SlaAction action = (SlaAction)actionsIter.next();
    			action.appendXML(actionsElement);
    		}
    		
    		
    	}
    	
    	
    	if (!this.getThresholdVariables().isEmpty() )
    	{
    		ProvisionableElement thresholdsElement = slaElement.element("thresholdVars");
Iterator varIter = this.getThresholdVariables().iterator();
    		
    		while (varIter.hasNext())
    		{
    			ThresholdValue threshold = (ThresholdValue)varIter.next();
    			threshold.appendXML(thresholdsElement);
    		}
    		
    	}
    	
    	if (this.getScheduleList() != null 
    			&& this.getScheduleList().size() > 0 )
    	{
    		this.getScheduleList().appendXML(slaElement);
    		
    	}
    	
    	if (!this.getClauses().isEmpty() )
    	{
    		ProvisionableElement clausesElement = slaElement.element("clauses");
Iterator clausesIter = this.getClauses().iterator();
    		
    		while (clausesIter.hasNext())
    		{
    			Clause aClause = (Clause)clausesIter.next();
    			aClause.appendXML(clausesElement);
    		}
    		
    	}
	}

}
