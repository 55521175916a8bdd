/*
 * Drives the SLA manager singleton directly through creation, activation, updates, deadlines,
 * termination, recycling, validation, queries and equality, and checks the lifecycle each step
 * leaves behind. Every test builds its SLAs with template, which copies the first template read
 * from the slats data file, and reads them back with get, which queries by entity key across every
 * lifecycle at the maximum view. The manager keeps what earlier tests stored, so each SLA name
 * carries the test instance's creation time to stay distinct. Refusals are checked through
 * refused, which expects an SlaManagementException and returns its message.
 */
package com.caldazo.slm.sla.slam.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.util.DataFile;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.slat.spec.service.server.SLATManager;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The lifecycle rules of the SLA manager and its refusals.
 */
public class SlaManagerTest
{
    /**
     * One hour in milliseconds, the step by which the periods are laid out and time is moved on.
     */
    private static final long HOUR = 3600000L;

    /**
     * The same manager serves every test, so SLAs created by one test are still stored when the
     * next one runs.
     */
    private final SlaManager manager = SlaManager.getInstance ();
    /**
     * Read once per test instance, since JUnit makes a new instance for each test; it is both the
     * base of every period and the suffix that keeps SLA names unique, which matters because
     * creating a second SLA with an existing name is refused.
     */
    private final long now = System.currentTimeMillis ();

    @Test
    public void eachDeadlineMovesTheSlaOn () throws Exception
    {
        Sla sla = template ("trial" + now);
        // Trial from one to two hours ahead, contract from three to four hours ahead; as neither
        // has begun, activation leaves the SLA pending its trial.
        sla.setTrialPeriod (new Period (now + HOUR, now + 2 * HOUR));
        sla.setContractualPeriod (new Period (now + 3 * HOUR, now + 4 * HOUR));
        Sla stored = manager.createSla (sla);
        manager.activateSla (stored.getEntityKey ());
        assertEquals (Lifecycle.TPENDING, get (stored).getLifecycle ());

        // Each moveOn passes one millisecond beyond the next boundary: now+H+1 starts the trial,
        // now+2H+1 ends it and the SLA waits for its contract, now+3H+1 starts the contract and
        // now+4H+1 ends it.
        manager.moveOn (now + HOUR + 1);
        assertEquals (Lifecycle.TMONITORED, get (stored).getLifecycle ());
        manager.moveOn (now + 2 * HOUR + 1);
        assertEquals (Lifecycle.PENDING, get (stored).getLifecycle ());
        manager.moveOn (now + 3 * HOUR + 1);
        assertEquals (Lifecycle.MONITORED, get (stored).getLifecycle ());
        manager.moveOn (now + 4 * HOUR + 1);
        // the grace period of config/service/dom/slam is 0: terminating ends at once
        assertEquals (Lifecycle.TERMINATED, get (stored).getLifecycle ());
    }

    @Test
    public void changingALiveSlaMakesANewVersionThatReplacesItWhenActivated () throws Exception
    {
        // The template's contract began an hour ago, so activation puts this SLA straight into
        // monitoring.
        Sla first = manager.createSla (template ("live" + now));
        manager.activateSla (first.getEntityKey ());
        first = get (first);
        assertEquals (Lifecycle.MONITORED, first.getLifecycle ());

        first.setDescription ("second");
        // Updating a monitored SLA leaves it monitored and stores the change as a second version
        // under definition, whose editing is limited to variables.
        Sla second = manager.updateSla (first);
        assertEquals (2, second.getVersionCounter ());
        assertEquals (Lifecycle.UNDER_DEFINITION, second.getLifecycle ());
        assertEquals (SlaEditionScope.VARIABLES_ONLY, second.getSlaEditionScope ());
        assertEquals (Lifecycle.MONITORED, get (first).getLifecycle ());

        // A further update of the live version goes into the same pending version rather than a
        // third, as the equal version ids show.
        first.setDescription ("second again");
        Sla again = manager.updateSla (first);
        assertEquals (second.getVersionId (), again.getVersionId ());
        assertEquals ("second again", get (second).getDescription ());

        // Activating the second version terminates the first.
        manager.activateSla (second.getEntityKey ());
        assertEquals (Lifecycle.MONITORED, get (second).getLifecycle ());
        assertEquals (Lifecycle.TERMINATED, get (first).getLifecycle ());
    }

    @Test
    public void refusesWhatTheLifecycleDoesNotAllow () throws Exception
    {
        Sla live = manager.createSla (template ("refused" + now));
        Sla draft = manager.createSla (template ("draft" + now));
        // A second SLA with the name of an existing one is refused.
        refused (() -> manager.createSla (template ("refused" + now)));
        // A draft can be neither terminated nor recycled.
        refused (() -> manager.terminateSlas (new EntityKey[] { draft.getEntityKey () }));
        refused (() -> manager.recycleSla (draft));
        manager.activateSla (live.getEntityKey ());
        // Activating an SLA that is already live is refused.
        refused (() -> manager.activateSla (live.getEntityKey ()));
        // A delete batch holding a live SLA is refused as a whole: the draft in the same batch
        // stays, as the next line checks.
        refused (() -> manager.deleteSlas (new EntityKey[] { draft.getEntityKey (), live.getEntityKey () }));
        assertEquals (Lifecycle.UNDER_DEFINITION, get (draft).getLifecycle ());
        manager.terminateSlas (new EntityKey[] { live.getEntityKey () });
        // Once terminated, the SLA can no longer be updated.
        refused (() -> manager.updateSla (get (live)));
        // Recycling the terminated SLA makes version 2 under definition; a second recycle is then
        // refused while that version is not terminated, with the message checked below.
        manager.recycleSla (get (live));
        assertEquals ("The SLA has a version that is not terminated: version 2 (Under definition)",
                      refused (() -> manager.recycleSla (get (live))));
        // An entity key whose primary key matches no stored SLA is refused as well.
        refused (() -> manager.activateSla (EntityKeyFactory.getEntityKeyFactory ().makeEntityKey (Long.valueOf (-5))));
    }

    @Test
    public void activatesOnlyValidSlas () throws Exception
    {
        Sla sla = template ("invalid" + now);
        // A trial beginning at now and a first rule qualified by the weekends schedule are each
        // expected to give one validation error, in that order, so activation fails and the SLA
        // stays under definition.
        sla.setTrialPeriod (new Period (now, now + 2 * HOUR));
        sla.getClauses ().get (0).getRules ().get (0).setScheduleQualifier ("weekends");
        Sla stored = manager.createSla (sla);
        try
        {
            manager.activateSla (stored.getEntityKey ());
            fail ("activated");
        }
        catch (ValidationException e)
        {
            List<String> errors = e.getValidationResult ().getErrors ();
            assertEquals (errors.toString (), 2, errors.size ());
            assertTrue (errors.get (0), errors.get (0).contains ("trial"));
            assertTrue (errors.get (1), errors.get (1).contains ("weekends"));
        }
        assertEquals (Lifecycle.UNDER_DEFINITION, get (stored).getLifecycle ());
        // Results come back in the order of the array: the fresh template first, the stored
        // invalid SLA second.
        List<SlaValidationResult> results = manager.validateSlas (new Sla[] { template ("valid" + now), stored });
        assertTrue (results.get (0).isValid ());
        assertFalse (results.get (1).isValid ());
    }

    @Test
    public void queriesMatchAnyItemAndIgnoreNullCriteria () throws Exception
    {
        Sla a = manager.createSla (template ("queryA" + now));
        Sla b = manager.createSla (template ("queryB" + now));
        // Only SLAs under definition are in scope, so live SLAs left by other tests do not show.
        LifecycleScope scope = new LifecycleScope ();
        scope.add (Lifecycle.UNDER_DEFINITION);
        FilterItem byName = new FilterItem ();
        // A null criterion is ignored, so this item matches on the SLA name alone.
        byName.addFilteringCriteria (SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, null);
        byName.addFilteringCriteria (SlaFilter.SlaFilterCriteria.SLA_NAME, a.getName ());
        FilterItem byKey = new FilterItem ();
        byKey.addFilteringCriteria (SlaFilter.SlaFilterCriteria.ENTITY_KEY, b.getEntityKey ().getPrimaryKey ());
        byKey.addFilteringCriteria (SlaFilter.SlaFilterCriteria.SLA_VERSION, Integer.valueOf (1));
        // Items are alternatives: an SLA matching either one is returned, the first SLA listed
        // before the second.
        assertEquals (Arrays.asList (a.getName (), b.getName ()), names (new SlaFilter (scope, Arrays.asList (byName, byKey))));

        // With version 2 asked for, the key item no longer matches the second SLA, whose only
        // version is 1, while the name item still matches the first.
        byKey.addFilteringCriteria (SlaFilter.SlaFilterCriteria.SLA_VERSION, Integer.valueOf (2));
        assertEquals (Arrays.asList (a.getName ()), names (new SlaFilter (scope, Arrays.asList (byName, byKey))));
        LifecycleScope monitored = new LifecycleScope ();
        monitored.add (Lifecycle.MONITORED);
        // Items are combined with the lifecycle scope: the first SLA is under definition, so a
        // scope of monitored SLAs alone finds nothing.
        assertEquals (new ArrayList<String> (), names (new SlaFilter (monitored, Arrays.asList (byName))));
    }

    /** Equal SLAs and equal actions hash alike: a stored version and the next version made from
     *  it, a stored action and its copy. */
    @Test
    public void equalSlasAndActionsHashAlike () throws Exception
    {
        Sla sla = template ("hash" + now);
        sla.addAction (new AlarmAction (2));
        Sla stored = manager.createSla (sla);
        Sla next = stored.createVersion ();
        assertTrue (stored.equals (next));
        assertEquals (stored.hashCode (), next.hashCode ());
        SlaAction action = stored.getActionList ().iterator ().next ();
        SlaAction copy = new AlarmAction ((AlarmAction) action);
        assertTrue (action.equals (copy));
        assertEquals (action.hashCode (), copy.hashCode ());
    }

    /**
     * A task that may throw any exception, unlike Runnable, so the manager's checked exceptions
     * reach refused.
     */
    private interface Call
    {
        void run () throws Exception;
    }

    /** @return the refusal's message */
    private static String refused (Call call) throws Exception
    {
        try
        {
            call.run ();
            // fail throws AssertionError, which the catch below does not take, so a call that
            // succeeds fails the test.
            fail ("not refused");
        }
        catch (SlaManagementException expected)
        {
            return expected.getMessage ();
        }
        // Never reached, since fail always throws; Java still needs a return on this path.
        return null;
    }

    private List<String> names (SlaFilter filter) throws Exception
    {
        List<String> names = new ArrayList<String> ();
        // Reads a single batch of up to 100 SLAs at the minimum view.
        EntityValueIterator iterator = manager.getSlas (filter, SlaView.VIEW_MINIMUM);
        for (EntityValue value : iterator.getNext (100))
            names.add (((Sla) value).getName ());
        return names;
    }

    private Sla get (Sla sla) throws Exception
    {
        FilterItem item = new FilterItem ();
        item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.ENTITY_KEY, sla.getEntityKey ().getPrimaryKey ());
        LifecycleScope all = new LifecycleScope ();
        // The wildcard scope finds the SLA whatever its lifecycle, terminated included.
        all.makeWildcard ();
        // Asking for two lets the next assertion catch a key that matches more than one SLA.
        EntityValue[] found = manager.getSlas (new SlaFilter (all, Arrays.asList (item)), SlaView.VIEW_MAXIMUM).getNext (2);
        assertEquals (1, found.length);
        return (Sla) found[0];
    }

    /**
     * A valid SLA of ACME Telecom from the "Gold VoIP" template, its contract started an hour ago.
     */
    private Sla template (String name) throws Exception
    {
        SLAT slat = (SLAT) new SLATManager (new DataFile ("slats")).getSLATs (null, SlaView.VIEW_MAXIMUM).getNext (1)[0];
        Sla sla = new Sla (slat);
        sla.setName (name);
        sla.setCustomer ("ACME Telecom");
        sla.setSupplier ("Northwind Networks");
        // The contract began an hour before now, which is what lets activation go straight to
        // monitoring in the tests above.
        sla.setContractualPeriod (new Period (now - HOUR, 0));
        return sla;
    }
}
