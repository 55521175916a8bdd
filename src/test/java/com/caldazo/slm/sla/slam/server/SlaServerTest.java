/*
 * Starts SlaServer in a child JVM with this JVM's classpath, a free registry port, agent port 0
 * and a notification transport URL. It waits for the server's ready line, then points this JVM's
 * registry port property at the child so that SessionRegistrar lookups reach the child's sessions.
 * The tests look sessions up by name and exercise the SLA lifecycle with its events, the services
 * made from monitored SLAs, and the data sessions. Helpers build SLAs from a stored template, take
 * events from a queue, poll for services and list SLAs through filters. The child process is
 * destroyed after all tests.
 */
package com.caldazo.slm.sla.slam.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.sen.SENTransport;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.party.service.spi.session.PartyManagementLocal;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.slam.provision.SlaAgent;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.service.kqimodel.spi.session.KqiModelManagementLocal;
import com.caldazo.sm.rm.service.spi.session.ResourceTypeManagementLocal;
import com.valvalia.sqm.svc.model.ServiceModelManagementException;
import com.valvalia.sqm.svc.model.service.spi.session.ServiceModelManagementLocal;
import com.valvalia.sqm.svc.service.ServiceManagerLocal;
import com.valvalia.sqm.svc.service.spi.Service;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SLA server started as its users start it, in a JVM of its own; this JVM is its client.
 */
public class SlaServerTest
{
    private static Process server;

    @BeforeClass
    public static void startServer () throws Exception
    {
        int port;
        // The port is picked by the system and freed again so that the child can bind it.
        try (ServerSocket socket = new ServerSocket (0))
        {
            port = socket.getLocalPort ();
        }
        // The java binary comes from java.home; merging stderr into stdout lets a single reader
        // see all of the child's output.
        server = new ProcessBuilder (System.getProperty ("java.home") + File.separator + "bin" + File.separator + "java",
                                     "-cp", System.getProperty ("java.class.path"),
                                     "-D" + SessionRegistrar.PORT_PROPERTY + "=" + port, "-D" + SlaAgent.PORT_PROPERTY + "=0",
                                     "-D" + SENTransport.URL_PROPERTY + "=vm://slaservertest?broker.persistent=false&broker.useJmx=false",
                                     SlaServer.class.getName ()).redirectErrorStream (true).start ();
        BufferedReader out = new BufferedReader (new InputStreamReader (server.getInputStream ()));
        String line;
        // Echoes the child's output until the ready line; readLine returns null if the child exits
        // before printing it.
        while ((line = out.readLine ()) != null && !line.startsWith ("SLA server ready"))
            System.out.println (line);
        // A null line means the output ended without the ready line.
        assertNotNull ("the server did not start", line);
        // Set only after the child is ready, so this JVM's lookups go to the child's registry.
        System.setProperty (SessionRegistrar.PORT_PROPERTY, Integer.toString (port));
    }

    @AfterClass
    public static void stopServer ()
    {
        server.destroy ();
    }

    /** The SLA manager session from another JVM, with its events. */
    @Test
    public void servesTheSlaManagerWithItsEvents () throws Exception
    {
        SlaManagementLocal slas = (SlaManagementLocal) SessionRegistrar.getSessionRegistrar ().lookupSession ("sla.management", "default");
        assertTrue (slas.ping ());
        // The callback puts each event on this queue, and assertEvent takes them off in order.
        LinkedBlockingQueue<SessionEvent> events = new LinkedBlockingQueue<SessionEvent> ();
        SessionEventCallback listener = new SessionEventCallback ()
        {
            public void onEvent (SessionEvent event)
            {
                events.add (event);
            }

            public void sessionDown ()
            {
            }

            public void sessionUp ()
            {
            }
        };
        SessionEventRegistrar.getSessionEventRegistry ().register ("sla.management", listener, 4);

        // gold comes from a template and is complete; draft has only a name and a customer, so its
        // activation fails validation below.
        Sla gold = (Sla) slas.createSla (fromTemplate ("Gold VoIP", "ACME Telecom", "gold"));
        Sla draft = new Sla ();
        draft.setName ("draft");
        draft.setCustomer ("ACME Telecom");
        draft = (Sla) slas.createSla (draft);
        assertEquals (Lifecycle.UNDER_DEFINITION, gold.getLifecycle ());
        assertEquals ("sla", gold.getEntityKey ().getEntityType ());
        // Each assertEvent takes the next event, so the asserts must follow the order in which the
        // operations happen.
        assertEvent (events, SessionEvent.CREATED, "gold", Lifecycle.UNDER_DEFINITION);
        assertEvent (events, SessionEvent.CREATED, "draft", Lifecycle.UNDER_DEFINITION);

        gold.setDescription ("changed by the test");
        slas.updateSla (gold);
        assertEvent (events, SessionEvent.MODIFIED, "gold", Lifecycle.UNDER_DEFINITION);
        assertEquals ("changed by the test", only (slas, "gold", Lifecycle.UNDER_DEFINITION).getDescription ());

        try
        {
            // Activation validates first and throws ValidationException with a result that names
            // the SLA.
            slas.activateSla (draft.getEntityKey ());
            fail ("an SLA without service, period or clauses was activated");
        }
        catch (ValidationException e)
        {
            assertEquals ("draft", e.getValidationResult ().getName ());
            assertFalse (e.getValidationResult ().isValid ());
        }

        // Because the contractual period started a minute ago, activation goes through pending to
        // monitored, with one event for each step.
        slas.activateSla (gold.getEntityKey ());
        assertEvent (events, SessionEvent.MODIFIED, "gold", Lifecycle.PENDING);
        assertEvent (events, SessionEvent.MODIFIED, "gold", Lifecycle.MONITORED);
        assertEquals (1, list (slas, "ACME Telecom", Lifecycle.MONITORED, "gold").size ());

        // Termination also reports two steps: terminating, then terminated.
        slas.terminateSlas (new EntityKey[] { gold.getEntityKey () });
        assertEvent (events, SessionEvent.MODIFIED, "gold", Lifecycle.TERMINATING);
        assertEvent (events, SessionEvent.MODIFIED, "gold", Lifecycle.TERMINATED);

        // Recycling the terminated version creates a new version under definition whose version
        // counter is 2.
        slas.recycleSla (only (slas, "gold", Lifecycle.TERMINATED));
        assertEvent (events, SessionEvent.CREATED, "gold", Lifecycle.UNDER_DEFINITION);
        Sla recycled = only (slas, "gold", Lifecycle.UNDER_DEFINITION);
        assertEquals (2, recycled.getVersionCounter ());

        // Deleting the draft and the recycled version leaves only the terminated gold, which the
        // wildcard lifecycle search below still finds.
        slas.deleteSlas (new EntityKey[] { draft.getEntityKey (), recycled.getEntityKey () });
        assertEvent (events, SessionEvent.DELETED, "draft", Lifecycle.UNDER_DEFINITION);
        assertEvent (events, SessionEvent.DELETED, "gold", Lifecycle.UNDER_DEFINITION);
        assertEquals (1, list (slas, "ACME Telecom", null, "gold").size ());
        assertEquals (0, list (slas, "ACME Telecom", null, "draft").size ());

        // Takes the listener off with the same arguments used to register it.
        SessionEventRegistrar.getSessionEventRegistry ().unregister ("sla.management", listener, 4);
    }

    /** A monitored SLA whose service is a service model is a service, with a status from its activation, until it ends. */
    @Test
    public void servesTheServicesOfMonitoredSlas () throws Exception
    {
        SlaManagementLocal slas = (SlaManagementLocal) SessionRegistrar.getSessionRegistrar ().lookupSession ("sla.management", "default");
        ServiceManagerLocal services = (ServiceManagerLocal) SessionRegistrar.getSessionRegistrar ().lookupSession ("sla.service", "default");
        assertTrue (services.ping ());

        // The service is named by the customer and the SLA name joined by a slash, as in name
        // below.
        Sla voice = (Sla) slas.createSla (fromTemplate ("Gold VoIP", "Globex", "voice"));
        slas.activateSla (voice.getEntityKey ());
        String name = "Globex/voice";
        // The status answers with 0 right after activation, while names with no service give null.
        assertEquals (0, services.getServiceStatusByName (name).getStatus ());
        assertNull (services.getServiceStatusByName ("Globex/none"));
        assertNull (services.getServiceStatusByElementName ("Globex/none", "Core"));
        // The service object appears asynchronously, so it is polled for rather than read once.
        Service service = waitForService (services, name, true);
        assertEquals ("VoIP", service.getModelName ());
        assertEquals (3, service.getServiceElements ().size ());
        assertEquals (0, services.getServiceStatusByName (name).getStatus ());
        assertEquals (0, services.getServiceStatusByElementName (name, "Core").getStatus ());

        // Once the SLA is terminated, the service must disappear within the polling deadline.
        slas.terminateSlas (new EntityKey[] { voice.getEntityKey () });
        waitForService (services, name, false);
    }

    /** The sessions behind the desktop's services, from the data files; their errors come through. */
    @Test
    public void servesTheDataSessions () throws Exception
    {
        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar ();
        // These values come from the server's data files.
        Party acme = ((PartyManagementLocal) registrar.lookupSession ("party", "default")).getParty ("ACME Telecom");
        assertEquals (2, acme.getContacts ().getContacts ().size ());
        assertEquals ("noc@acme.example", acme.getContacts ().getContact ("Network operations").getEmail ());
        assertEquals (4, ((KQIAggregationLocal) registrar.lookupSession ("KQIAGG", "default")).getWindowTypeModules ().length);
        assertEquals (KqiUnitTypes.PERCENT, ((KqiModelManagementLocal) registrar.lookupSession ("kqimodel", "default")).getKqiModel ("Availability").extractUnit ());
        assertEquals (3, ((ResourceTypeManagementLocal) registrar.lookupSession ("resourcetype", "default")).getResourceType ("Router").getRollupLevels ().size ());
        ServiceModelManagementLocal models = (ServiceModelManagementLocal) registrar.lookupSession ("servicemodel", "default");
        assertEquals (3, models.getServiceModel ("VoIP").getElementNames ().size ());
        try
        {
            // An unknown model name must throw, not return null.
            models.getServiceModel ("Telepathy");
            fail ("an unknown service model was found");
        }
        catch (ServiceModelManagementException expected)
        {
        }
        try
        {
            // An unknown session name fails with OMException.
            registrar.lookupSession ("sla.nosuch", "default");
            fail ("an unknown session was found");
        }
        catch (OMException expected)
        {
        }
    }

    private static Service waitForService (ServiceManagerLocal services, String name, boolean present) throws Exception
    {
        // Polls every 100 ms for up to 10 seconds until the service's presence matches present; it
        // returns the service when present and null when absent.
        long end = System.currentTimeMillis () + 10000;
        while (true)
        {
            Service found = null;
            for (Object o : services.getServicesByModelName ("VoIP"))
            {
                if (((Service) o).getName ().equals (name))
                    found = (Service) o;
            }
            // When present is false, found is null here and null is returned.
            if ((found != null) == present)
                return found;
            if (System.currentTimeMillis () > end)
                fail ("the service " + name + (present ? " never came" : " never went"));
            Thread.sleep (100);
        }
    }

    /**
     * Only the first 10 templates are searched. The copy made from the template gets a new name,
     * customer, supplier and a contractual period that starts one minute in the past.
     */
    private static Sla fromTemplate (String template, String customer, String name) throws Exception
    {
        SLATManagementLocal templates = (SLATManagementLocal) SessionRegistrar.getSessionRegistrar ().lookupSession ("slat", "default");
        EntityValue[] all = templates.getSLATs (null, SlaView.VIEW_MAXIMUM).getNext (10);
        for (EntityValue value : all)
        {
            SLAT slat = (SLAT) value;
            if (slat.getName ().equals (template))
            {
                Sla sla = new Sla (slat);
                sla.setName (name);
                sla.setCustomer (customer);
                sla.setSupplier ("Northwind Networks");
                sla.setContractualPeriod (new Period (System.currentTimeMillis () - 60000, 0));
                return sla;
            }
        }
        throw new AssertionError ("no template " + template);
    }

    private static void assertEvent (LinkedBlockingQueue<SessionEvent> events, int type, String name, Lifecycle lifecycle) throws InterruptedException
    {
        // Waits up to 10 seconds; a missing event fails with "no event".
        SessionEvent event = events.poll (10, TimeUnit.SECONDS);
        assertNotNull ("no event", event);
        assertTrue (event instanceof SlaEvent);
        Sla sla = (Sla) event.getEntityValue ();
        // Type, name and lifecycle are compared as one string, so a mismatch shows all three.
        assertEquals (type + " " + name + " " + lifecycle, event.getEventType () + " " + sla.getName () + " " + sla.getLifecycle ());
    }

    /**
     * Fails unless exactly one version matches the name and lifecycle.
     */
    private static Sla only (SlaManagementLocal slas, String name, Lifecycle lifecycle) throws Exception
    {
        List<Sla> found = list (slas, null, lifecycle, name);
        assertEquals (1, found.size ());
        return found.get (0);
    }

    private static List<Sla> list (SlaManagementLocal slas, String customer, Lifecycle lifecycle, String name) throws Exception
    {
        LifecycleScope scope = new LifecycleScope ();
        // A null lifecycle widens the scope to every lifecycle.
        if (lifecycle == null)
            scope.makeWildcard ();
        else
            scope.add (lifecycle);
        FilterItem item = new FilterItem ();
        item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
        item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.SLA_NAME, name);
        List<FilterItem> items = new ArrayList<FilterItem> ();
        items.add (item);
        EntityValueIterator iterator = slas.getSlas (new SlaFilter (scope, items), SlaView.VIEW_MAXIMUM);
        List<Sla> result = new ArrayList<Sla> ();
        // Pages of one entry each, read until an empty page; the iterator is released afterwards.
        for (EntityValue[] page = iterator.getNext (1); page.length > 0; page = iterator.getNext (1))
            result.add ((Sla) page[0]);
        iterator.release ();
        return result;
    }
}
