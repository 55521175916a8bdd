/*
 * Keeps every SLA version in one in-memory map keyed by version id and applies the lifecycle rules
 * to it, through a single lazily made instance. All public methods except validate are
 * synchronized on that instance, and so is the timer's sweep. Inputs are deep-copied by
 * serialization before they are stored, and results and event payloads are fresh copies, so
 * callers edit only their own objects. New versions pass through add, which draws version ids from
 * counters and, through assignIds, clause, element and action ids as well; each change goes out
 * through fire. A daemon timer calls moveOn every second, and activateSla and terminateSlas call
 * it at once so that deadlines already past apply without waiting.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.transfer.EntityValueListIterator;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SLA manager: it keeps the SLA versions for the life of the server and carries out the
 * lifecycle rules.
 * <ul>
 * <li>create: a new SLA (name unique for its customer), version 1, under definition; import keeps
 * the lifecycle given;</li>
 * <li>update: a version under definition is changed in place; a pending or monitored one gets a
 * new version under definition (or the one it already has is changed); terminating and
 * terminated versions cannot change;</li>
 * <li>activate: only under definition, only when valid; then trial pending (with a trial period)
 * or pending, and any other live version of the SLA is terminated;</li>
 * <li>at each deadline ({@link Sla#getDeadline()}) a version moves on: trial pending to trial
 * monitored, trial monitored to pending, pending to monitored, monitored to terminating,
 * terminating to terminated once the grace period is over;</li>
 * <li>terminate: pending versions at once, monitored ones through terminating with their period
 * ended now, terminating ones at once;</li>
 * <li>delete: under definition or terminated only; recycle: a terminated version becomes a new
 * version under definition, when the SLA has no other version left that is not terminated.</li>
 * </ul>
 * Each change is told to the session's listeners as a SlaEvent carrying the version.
 */
public final class SlaManager
{
    /**
     * Source URN of every SlaEvent that fire sends.
     */
    public static final String SESSION_URN = "sla.management";

    private static final CTLogger LOGGER = LoggingManager.getLogger (SlaManager.class);
    /**
     * One second is both the delay before the first sweep and the gap between sweeps, so a passed
     * deadline is noticed at most about a second late while the lock is free.
     */
    private static final long CLOCK_PERIOD = 1000L;
    private static SlaManager instance;

    /** the versions by version id */
    private final Map<Long, Sla> versions = new LinkedHashMap<Long, Sla> ();
    /**
     * Counters start at 1 because -1 marks an id not yet given; nextPartId is one sequence shared
     * by clauses, clause elements and actions.
     */
    private long nextId = 1;
    private long nextVersionId = 1;
    private long nextPartId = 1;
    /**
     * Daemon, so it does not keep the JVM running; its task is scheduled when the instance is
     * made.
     */
    private final Timer clock = new Timer ("sla-deadlines", true);

    private SlaManager ()
    {
        // The task calls the synchronized moveOn, so a sweep waits for any operation in progress
        // and sees its finished state.
        clock.schedule (new TimerTask ()
        {
            public void run ()
            {
                moveOn (System.currentTimeMillis ());
            }
        }, CLOCK_PERIOD, CLOCK_PERIOD);
    }

    public static synchronized SlaManager getInstance ()
    {
        // The first call makes the instance and so starts the deadline timer.
        if (instance == null)
            instance = new SlaManager ();
        return instance;
    }

    // queries: --------------------------------------------------------------------
    public synchronized EntityValueIterator getSlas (SlaFilter filter, SlaView view) throws SlaManagementException
    {
        // Both are required; a null filter or view is rejected, not read as "all".
        if (filter == null || view == null)
            throw new SlaManagementException ("A query needs a filter and a view");
        List<Sla> result = new ArrayList<Sla> ();
        for (Sla sla : versions.values ())
        {
            // The lifecycle scope is checked first, then the filter items in matches.
            if (filter.getLifecycleScope ().contains (sla.getLifecycle ()) && matches (filter, sla))
                result.add (copy (sla).makeView (view));
        }
        return new EntityValueListIterator (result);
    }

    // changes: --------------------------------------------------------------------
    public synchronized Sla createSla (Sla sla) throws SlaManagementException
    {
        // Copied first, so forcing the lifecycle to UNDER_DEFINITION leaves the caller's object
        // unchanged; store then checks and numbers it.
        Sla stored = copy (sla);
        stored.setLifecycle (Lifecycle.UNDER_DEFINITION);
        return store (stored);
    }

    public synchronized Sla importSla (Sla sla) throws SlaManagementException
    {
        // Unlike createSla, the lifecycle and any create time given are kept; store still rejects
        // an SLA that already has a version id.
        return store (copy (sla));
    }

    public synchronized Sla updateSla (Sla sla) throws SlaManagementException
    {
        Sla stored = getStored (sla.getEntityKey ());
        Lifecycle lifecycle = stored.getLifecycle ();
        if (lifecycle.equals (Lifecycle.TERMINATING) || lifecycle.equals (Lifecycle.TERMINATED))
            throw new SlaManagementException ("A " + lifecycle + " SLA cannot be modified: " + stored);

        // A draft is overwritten in place and keeps its version id.
        if (lifecycle.equals (Lifecycle.UNDER_DEFINITION))
            return replace (stored, sla);

        // For the other live states, an existing draft of the same SLA is overwritten instead of a
        // second draft being added, so this path keeps at most one draft per SLA.
        Sla draft = findVersion (stored.getId (), Lifecycle.UNDER_DEFINITION);
        if (draft != null)
            return replace (draft, sla);

        // Otherwise a new version is added with the next counter: with versions 1 and 2 stored,
        // the new one is version 3, and add gives it a fresh version id.
        Sla version = copy (sla).createVersion ();
        version.setVersionCounter (lastVersionCounter (stored.getId ()) + 1);
        return add (version);
    }

    public synchronized Sla updateAndActivateSla (Sla sla) throws SlaManagementException, ValidationException
    {
        // updateSla may return a different version from the one given, a new or reused draft, and
        // it is that version's key that is activated.
        Sla updated = updateSla (sla);
        activateSla (updated.getEntityKey ());
        // Read again after activation, because activateSla and its moveOn may already have moved
        // the version on.
        return copy (versions.get (updated.getVersionId ()));
    }

    public synchronized void activateSla (EntityKey key) throws SlaManagementException, ValidationException
    {
        Sla stored = getStored (key);
        if (!stored.isActivatable ())
            throw new SlaManagementException ("Only an SLA under definition can be activated: " + stored);
        // Validation comes before any change, so an invalid version leaves every version as it
        // was, and the caller gets the result inside the ValidationException.
        SlaValidationResult result = validate (stored);
        if (!result.isValid ())
            throw new ValidationException (result);

        long now = System.currentTimeMillis ();
        // Every other version of the SLA that is neither a draft nor terminated goes straight to
        // TERMINATED, not through TERMINATING: with version 1 monitored and version 2 activated,
        // before the sweep version 1 is TERMINATED and version 2 PENDING.
        for (Sla other : versionsOf (stored.getId ()))
        {
            if (other != stored && !other.getLifecycle ().equals (Lifecycle.UNDER_DEFINITION)
                && !other.getLifecycle ().equals (Lifecycle.TERMINATED))
                changeLifecycle (other, Lifecycle.TERMINATED, now);
        }
        // With a trial period the version starts at TPENDING, otherwise at PENDING.
        changeLifecycle (stored, (stored.getTrialPeriod () != null) ? Lifecycle.TPENDING : Lifecycle.PENDING, now);
        // Deadlines already past take effect now, possibly carrying the version across several
        // states in this one call.
        moveOn (now);
    }

    public synchronized void terminateSlas (EntityKey[] keys) throws SlaManagementException
    {
        // Every key is looked up and checked before anything changes, so one unknown or
        // non-terminatable key leaves all of them untouched.
        List<Sla> slas = new ArrayList<Sla> ();
        for (EntityKey key : keys)
        {
            Sla stored = getStored (key);
            if (!stored.isTerminatable ())
                throw new SlaManagementException ("A " + stored.getLifecycle () + " SLA cannot be terminated: " + stored);
            slas.add (stored);
        }
        long now = System.currentTimeMillis ();
        for (Sla sla : slas)
        {
            // Versions whose lifecycle counts as monitored go to TERMINATING, where the grace
            // period runs; the rest go straight to TERMINATED.
            if (sla.getLifecycle ().isMonitored ())
            {
                // The contractual period is cut to end now; its start stays when it is earlier,
                // otherwise it becomes now, so the period never ends before it starts: 100–500 at
                // now 300 becomes 100–300, a period starting at 400 becomes 300–300, and no period
                // becomes 300–300.
                Period contract = sla.getContractualPeriod ();
                long start = (contract == null) ? now : Math.min (contract.getStartTime (), now);
                sla.setContractualPeriod (new Period (start, now));
                changeLifecycle (sla, Lifecycle.TERMINATING, now);
            }
            else
                changeLifecycle (sla, Lifecycle.TERMINATED, now);
        }
        // A TERMINATING version whose deadline has already passed goes on to TERMINATED in this
        // call.
        moveOn (now);
    }

    public synchronized void deleteSlas (EntityKey[] keys) throws SlaManagementException
    {
        // As in terminateSlas, all keys are checked first, so the deletion is all or nothing.
        List<Sla> slas = new ArrayList<Sla> ();
        for (EntityKey key : keys)
        {
            Sla stored = getStored (key);
            if (!stored.isDeletable ())
                throw new SlaManagementException ("A " + stored.getLifecycle () + " SLA cannot be deleted: " + stored);
            slas.add (stored);
        }
        for (Sla sla : slas)
        {
            // Each version is removed from the map and then announced with a DELETED event
            // carrying a copy.
            versions.remove (sla.getVersionId ());
            fire (SessionEvent.DELETED, sla, true);
        }
    }

    public synchronized Sla recycleSla (Sla sla) throws SlaManagementException
    {
        Sla stored = getStored (sla.getEntityKey ());
        if (!stored.getLifecycle ().equals (Lifecycle.TERMINATED))
            throw new SlaManagementException ("Only a terminated SLA can be recycled: " + stored);
        // This loop includes the given version itself; any version of the SLA that is still live
        // or under definition stops the recycle.
        for (Sla other : versionsOf (stored.getId ()))
        {
            if (!other.getLifecycle ().equals (Lifecycle.TERMINATED))
                throw new SlaManagementException ("The SLA has a version that is not terminated: version "
                    + other.getVersionCounter () + " (" + other.getLifecycle () + ")");
        }
        // The new version gets full edition access and the next counter: recycling version 1 of an
        // SLA with terminated versions 1 and 2 gives version 3, with a new version id from add.
        Sla version = stored.createVersion ();
        version.setSlaEditionScope (SlaEditionScope.FULL_ACCESS);
        version.setVersionCounter (lastVersionCounter (stored.getId ()) + 1);
        return add (version);
    }

    public synchronized List<SlaValidationResult> validateSlas (Sla[] slas)
    {
        List<SlaValidationResult> results = new ArrayList<SlaValidationResult> ();
        for (Sla sla : slas)
        {
            // a view without the definition (as the desktop's tree holds them): its stored version is validated
            Sla subject = sla;
            // A null view counts as a full SLA and is validated as given.
            if (sla.getView () != null && !sla.getView ().containsDefinition ())
            {
                try
                {
                    subject = getStored (sla.getEntityKey ());
                }
                catch (SlaManagementException unknown)
                {
                    // not stored: validated as given
                }
            }
            // Results come back in the order of the input, one for each SLA; invalid SLAs are
            // reported in their result, not thrown.
            results.add (validate (subject));
        }
        return results;
    }

    /**
     * Takes the evaluated state of a version, and of its clauses and their elements, from the
     * evaluator's copy of it.
     */
    public synchronized void mergeState (Sla evaluated)
    {
        Sla stored = versions.get (evaluated.getVersionId ());
        // A version id that is not in the map is ignored.
        if (stored == null)
            return;
        evaluated.mergeWith (stored, LOGGER);
        // The event carries the stored version after the merge, with the lifecycle flag false.
        fire (SessionEvent.MODIFIED, stored, false);
    }

    /**
     * Moves on every version whose deadline has passed.
     */
    public synchronized void moveOn (long now)
    {
        // The loop runs over a copy of the values, so changes made to the map while events are
        // fired cannot disturb it.
        for (Sla sla : new ArrayList<Sla> (versions.values ()))
        {
            Lifecycle before = sla.getLifecycle ();
            Lifecycle lifecycle = before;
            // Each pass asks next and then the deadline of the new state, so a version whose
            // deadlines are all past can cross several states in one sweep; it stops at a deadline
            // still ahead, or at a state that has no successor in next.
            while (lifecycle != null && deadline (sla) <= now)
            {
                lifecycle = next (sla);
                if (lifecycle != null)
                    sla.setLifecycle (lifecycle);
            }
            // Only the final state is announced, with one time and one event however many steps
            // were taken; a version that did not move fires nothing.
            if (!sla.getLifecycle ().equals (before))
            {
                sla.setLifecycleModifTime (new Date (now));
                fire (SessionEvent.MODIFIED, sla, true);
            }
        }
    }

    // rules: ----------------------------------------------------------------------
    /**
     * What an SLA must hold before it is activated.
     */
    public SlaValidationResult validate (Sla sla)
    {
        // Every check runs and adds its error, so the result lists all problems at once rather
        // than only the first; validate only reads the given SLA.
        SlaValidationResult result = new SlaValidationResult (sla.getName ());
        if (isBlank (sla.getName ()))
            result.addError ("The SLA has no name");
        if (isBlank (sla.getCustomer ()))
            result.addError ("The SLA has no customer");
        if (isBlank (sla.getSupplier ()))
            result.addError ("The SLA has no supplier");
        if (isBlank (sla.getServiceName ()))
            result.addError ("The SLA has no service");

        Period contract = sla.getContractualPeriod ();
        Period trial = sla.getTrialPeriod ();
        if (contract == null)
            result.addError ("The SLA has no contractual period");
        else if (!contract.isValid ())
            result.addError ("The contractual period is not valid: " + contract);
        // A trial period is checked only when there is one; the ordering check also needs a valid
        // trial period and a contractual period.
        if (trial != null)
        {
            if (!trial.isValid ())
                result.addError ("The trial period is not valid: " + trial);
            else if (contract != null && contract.startsBeforeEndOf (trial))
                result.addError ("The contractual period starts before the end of the trial period");
        }

        // An SLA without clauses gets this one error, and the loop below adds none.
        if (sla.getClauses ().isEmpty ())
            result.addError ("The SLA has no clause");
        for (Clause clause : sla.getClauses ())
        {
            if (isBlank (clause.getKqiModelName ()))
                result.addError ("The clause " + clause.getName () + " has no KQI model");
            if (clause.getRules ().isEmpty ())
                result.addError ("The clause " + clause.getName () + " has no rule");
            for (Rule rule : clause.getRules ())
            {
                // With no schedule list, every rule is reported as naming an unknown schedule.
                if (sla.getScheduleList () == null || !sla.getScheduleList ().containsSchedule (rule.getScheduleQualifier ()))
                    result.addError ("A rule of the clause " + clause.getName () + " names the unknown schedule " + rule.getScheduleQualifier ());
                Condition condition = rule.getCondition ();
                if (condition == null)
                    result.addError ("A rule of the clause " + clause.getName () + " has no condition");
                else if (condition.getThresholdVariable () != null
                         && sla.getThreshVarValue (condition.getThresholdVariable ().getName ()) == null)
                    result.addError ("A rule of the clause " + clause.getName () + " names the unknown threshold variable "
                                     + condition.getThresholdVariable ().getName ());
            }
        }
        return result;
    }

    private static Lifecycle next (Sla sla)
    {
        // Fixed order of the automatic steps: a trial SLA runs TPENDING, TMONITORED, PENDING,
        // MONITORED, TERMINATING, TERMINATED; null for any other state ends the loop in moveOn.
        switch (sla.getLifecycle ())
        {
            case TPENDING:    return Lifecycle.TMONITORED;
            case TMONITORED:  return Lifecycle.PENDING;
            case PENDING:     return Lifecycle.MONITORED;
            case MONITORED:   return Lifecycle.TERMINATING;
            case TERMINATING: return Lifecycle.TERMINATED;
            default:          return null;
        }
    }

    /**
     * @return when the version moves on; never for those without a deadline or the period it needs.
     */
    private static long deadline (Sla sla)
    {
        Lifecycle lifecycle = sla.getLifecycle ();
        // Long.MAX_VALUE is never reached by a clock time, so drafts and terminated versions never
        // move on by themselves.
        if (lifecycle.equals (Lifecycle.UNDER_DEFINITION) || lifecycle.equals (Lifecycle.TERMINATED))
            return Long.MAX_VALUE;
        // Trial states look at the trial period, the others at the contractual one.
        if ((lifecycle.isTrial () ? sla.getTrialPeriod () : sla.getContractualPeriod ()) == null)
            return Long.MAX_VALUE;
        return sla.getDeadline ();
    }

    // helpers: --------------------------------------------------------------------
    private Sla store (Sla sla) throws SlaManagementException
    {
        // Customer and name are required before the uniqueness check below compares them.
        if (isBlank (sla.getCustomer ()) || isBlank (sla.getName ()))
            throw new SlaManagementException ("An SLA needs a customer and a name");
        // -1 marks a version never stored; any other value means the object already has an
        // identity here.
        if (sla.getVersionId () != -1)
            throw new SlaManagementException ("The SLA is already stored: " + sla);
        // Names are compared trimmed and customers exactly, over all versions in any state, so for
        // one customer " Gold" clashes with "Gold", and a terminated SLA keeps its name taken
        // until it is deleted.
        for (Sla other : versions.values ())
        {
            if (other.getCustomer ().equals (sla.getCustomer ()) && other.getName ().trim ().equals (sla.getName ().trim ()))
                throw new SlaManagementException ("The customer " + sla.getCustomer () + " already has an SLA named " + sla.getName ());
        }
        // A fresh SLA id and version counter 1; a create time already given, as on import, is
        // kept.
        sla.setId (nextId++);
        sla.setVersionCounter (1);
        if (sla.getCreateTime () == null)
            sla.setCreateTime (Long.valueOf (System.currentTimeMillis ()));
        return add (sla);
    }

    /**
     * Shared by store, updateSla and recycleSla to give a version its identity and store it.
     */
    private Sla add (Sla sla)
    {
        long now = System.currentTimeMillis ();
        sla.setVersionId (nextVersionId++);
        // The primary key is the version id, the number that getStored looks versions up by.
        sla.setPrimaryKey (Long.valueOf (sla.getVersionId ()));
        sla.setModifyTime (now);
        sla.setLifecycleModifTime (new Date (now));
        // Part ids are assigned before storing, so the stored version and the returned copy carry
        // the same ids.
        assignIds (sla);
        versions.put (sla.getVersionId (), sla);
        fire (SessionEvent.CREATED, sla, true);
        return copy (sla);
    }

    /**
     * Stores the content of the given SLA as the stored version, which keeps its identity and
     * lifecycle.
     */
    private Sla replace (Sla stored, Sla sla) throws SlaManagementException
    {
        Sla updated = copy (sla);
        // A given SLA that carries another version's id, as when an edit of a pending version
        // lands in its existing draft, goes through createVersion; if it then has no version id
        // (-1), it takes the stored one.
        if (updated.getVersionId () != -1 && updated.getVersionId () != stored.getVersionId ())
            updated = updated.createVersion ();
        if (updated.getVersionId () == -1)
            updated.setVersionId (stored.getVersionId ());
        updated.setId (stored.getId ());
        updated.setEntityKey (stored.getEntityKey ());
        // A missing customer is taken from the stored version; a different one is rejected before
        // anything is stored.
        if (updated.getCustomer () == null)
            updated.setCustomer (stored.getCustomer ());
        else if (!updated.getCustomer ().equals (stored.getCustomer ()))
            throw new SlaManagementException ("The customer of an SLA cannot change: " + stored);
        // Id, entity key, lifecycle and counter always come from the stored version, whatever the
        // given SLA says; the lifecycle modification time is not set here.
        updated.setLifecycle (stored.getLifecycle ());
        updated.setVersionCounter (stored.getVersionCounter ());
        updated.setModifyTime (System.currentTimeMillis ());
        assignIds (updated);
        // The new object takes the old one's place under the same key and keeps its position in
        // the map's order.
        versions.put (stored.getVersionId (), updated);
        fire (SessionEvent.MODIFIED, updated, false);
        return copy (updated);
    }

    /**
     * Used for direct lifecycle changes; unlike moveOn, it fires one event for each change.
     */
    private void changeLifecycle (Sla sla, Lifecycle lifecycle, long now)
    {
        sla.setLifecycle (lifecycle);
        sla.setLifecycleModifTime (new Date (now));
        fire (SessionEvent.MODIFIED, sla, true);
    }

    private void assignIds (Sla sla)
    {
        for (Clause clause : sla.getClauses ())
        {
            // Only parts without an id (-1) get one, so ids survive updates and only new parts are
            // numbered.
            if (clause.getId () == -1)
                clause.setId (nextPartId++);
            for (ClauseElement element : clause.getElements ())
                assignIds (element);
        }
        Iterator<SlaAction> actions = sla.getActionList ().iterator ();
        while (actions.hasNext ())
        {
            SlaAction action = actions.next ();
            if (action.getId () == -1)
                action.setId (nextPartId++);
            // An action without a version id is tied to this version; one that already has a
            // version id keeps it.
            if (action.getSlaVersionId () == -1)
                action.setSlaVersionId (sla.getVersionId ());
        }
    }

    /**
     * Numbers nested elements depth first, in the same way.
     */
    private void assignIds (ClauseElement element)
    {
        if (element.getId () == -1)
            element.setId (nextPartId++);
        for (ClauseElement child : element.getElements ())
            assignIds (child);
    }

    private Sla getStored (EntityKey key) throws SlaManagementException
    {
        Sla stored = null;
        // A null key, a key of another entity type, or one whose primary key is not a Number finds
        // nothing; any Number works, so an Integer 5 finds version id 5.
        if (key != null && EntityKeyFactory.ENTITY_TYPE.equals (key.getEntityType ()) && key.getPrimaryKey () instanceof Number)
            stored = versions.get (((Number) key.getPrimaryKey ()).longValue ());
        if (stored == null)
            throw new SlaManagementException ("No SLA version " + key);
        return stored;
    }

    private List<Sla> versionsOf (long id)
    {
        // Results follow the map's insertion order, where replaced versions keep their place, so
        // findVersion returns the earliest stored match.
        List<Sla> result = new ArrayList<Sla> ();
        for (Sla sla : versions.values ())
        {
            if (sla.getId () == id)
                result.add (sla);
        }
        return result;
    }

    private Sla findVersion (long id, Lifecycle lifecycle)
    {
        for (Sla sla : versionsOf (id))
        {
            if (sla.getLifecycle ().equals (lifecycle))
                return sla;
        }
        return null;
    }

    private int lastVersionCounter (long id)
    {
        // 0 for an SLA with no versions, so the next counter would be 1.
        int last = 0;
        for (Sla sla : versionsOf (id))
            last = Math.max (last, sla.getVersionCounter ());
        return last;
    }

    private static boolean matches (SlaFilter filter, Sla sla)
    {
        // No items means no restriction.
        if (filter.getFilterItems ().isEmpty ())
            return true;
        // Items are alternatives: the SLA matches when every non-null criterion of some item
        // equals its attribute as text; with items {customer A} and {customer B, name Gold}, an
        // SLA of customer B named Silver does not match.
        for (FilterItem item : filter.getFilterItems ())
        {
            boolean all = true;
            for (Map.Entry<FilterCriterion, Object> criterion : item.getFilteringCriteria ().entrySet ())
            {
                // A null value does not restrict, so an item whose values are all null matches
                // every SLA.
                if (criterion.getValue () == null)
                    continue;
                // An entity key is given as the key itself (the desktop) or as its primary key.
                Object wanted = criterion.getValue () instanceof EntityKey
                                ? ((EntityKey) criterion.getValue ()).getPrimaryKey () : criterion.getValue ();
                String value = sla.getFilterAttributeValue ((SlaFilter.SlaFilterCriteria) criterion.getKey ());
                // String.valueOf turns the wanted value into text, so a Long 5 is compared as "5".
                if (!String.valueOf (wanted).equals (value))
                {
                    all = false;
                    break;
                }
            }
            if (all)
                return true;
        }
        return false;
    }

    private void fire (int type, Sla sla, boolean lifecycle)
    {
        // The payload is a copy, so listeners cannot change the stored version; the flag tells
        // whether the lifecycle changed.
        SessionEventRegistrar.getSessionEventRegistry ().fireEvent (new SlaEvent (SESSION_URN, type, copy (sla), lifecycle));
    }

    /**
     * A deep copy, so that what callers hold and what is stored never share state.
     */
    private static Sla copy (Sla sla)
    {
        // A serialization round trip: Sla and everything it holds must be serializable, and a
        // failure is logged and rethrown unchecked.
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
            try (ObjectOutputStream out = new ObjectOutputStream (bytes))
            {
                out.writeObject (sla);
            }
            try (ObjectInputStream in = new ObjectInputStream (new ByteArrayInputStream (bytes.toByteArray ())))
            {
                return (Sla) in.readObject ();
            }
        }
        catch (IOException | ClassNotFoundException e)
        {
            LOGGER.error (e);
            throw new IllegalStateException ("Cannot copy the SLA " + sla, e);
        }
    }

    private static boolean isBlank (String s)
    {
        // Whitespace-only text counts as blank.
        return s == null || s.trim ().length () == 0;
    }
}
