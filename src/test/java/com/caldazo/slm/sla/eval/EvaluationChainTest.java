/*
 * Runs the SLA server in a child JVM and drives one SLA through evaluation end to end. startServer
 * copies the ./config tree to a temporary folder and rewrites two settings files. The publisher
 * settings embed a non-persistent ActiveMQ broker on a free TCP port; the KQI feed settings point
 * at a temporary feed folder. It then starts SlaServer with the copy and a free registry port and
 * waits for the server's ready line. The test reaches the server's sessions through
 * SessionRegistrar and creates and activates an SLA from the Gold VoIP template. It drops a KQI
 * file into the feed folder, then checks the alarm, e-mail and SNMP notifications read off the
 * broker and the resulting service statuses.
 */
package com.caldazo.slm.sla.eval;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.caldazo.sen.SENTransport;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.spi.SEN;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarmFactory;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarmImpl;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;
import com.caldazo.slm.sla.eval.sen.SlaStateSENFactory;
import com.caldazo.slm.sla.slam.server.SlaServer;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.valvalia.sqm.svc.service.ServiceManagerLocal;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SLA evaluation through the SLA server as its users run it, in a JVM of its own with a configuration tree
 * whose broker and KQI feed folder are this test's: KQI values for a monitored SLA go into the feed
 * folder, and its notifications come off the broker rebuilt by their factories.
 */
public class EvaluationChainTest
{
    /**
     * The child JVM, the feed folder it watches and the broker connection notifications are read
     * from; all are set once in startServer and shared by the test.
     */
    private static Process      server;
    private static Path         feed;
    private static SENTransport transport;

    @BeforeClass
    public static void startServer () throws Exception
    {
        // Each free port comes from briefly binding port 0; see freePort.
        int registryPort = freePort (), brokerPort = freePort ();
        Path config = Files.createTempDirectory ("config");
        feed = Files.createTempDirectory ("feed");
        // Files.walk yields the root and each folder before its contents, so every folder exists
        // before the files in it are copied.
        try (Stream<Path> files = Files.walk (new File ("config").toPath ()))
        {
            for (Path file : (Iterable<Path>) files::iterator)
            {
                // The relative path is turned into a string before resolving, so it lands inside
                // the temporary tree.
                Path copy = config.resolve (new File ("config").toPath ().relativize (file).toString ());
                if (Files.isDirectory (file))
                    Files.createDirectories (copy);
                else
                    Files.copy (file, copy);
            }
        }
        // Files.write with no options truncates the copied file, so only these settings remain.
        // The vm: URL starts a broker inside the server with a TCP connector on brokerPort, which
        // is what this test connects to.
        Files.write (config.resolve ("service/eval/publisher.properties"), List.of (
            "batchsize=100", "flushperiod=200",
            "java.naming.factory.initial=org.apache.activemq.jndi.ActiveMQInitialContextFactory",
            "java.naming.provider.url=vm:(broker:(tcp://127.0.0.1:" + brokerPort + ")?persistent=false&useJmx=false)"));
        // Points the server's KQI feed at the temporary folder the test writes into.
        Files.write (config.resolve ("service/eval/kqifeed.properties"), List.of ("folder=" + feed, "period=200"));

        // The child uses the same java binary and class path as this JVM. The system properties
        // hand it the registry port, 0 for the provision port and the copied configuration as a
        // file URI.
        server = new ProcessBuilder (System.getProperty ("java.home") + File.separator + "bin" + File.separator + "java",
                                     "-cp", System.getProperty ("java.class.path"),
                                     "-D" + SessionRegistrar.PORT_PROPERTY + "=" + registryPort,
                                     "-Dcom.caldazo.provision.port=0",
                                     "-Dcom.caldazo.config.url=" + config.toUri (),
                                     SlaServer.class.getName ()).redirectErrorStream (true).start ();
        // With stderr merged into stdout, the server's output is echoed until the ready line. If
        // the process ends first, readLine returns null and the assertion below fails.
        BufferedReader out = new BufferedReader (new InputStreamReader (server.getInputStream ()));
        String line;
        while ((line = out.readLine ()) != null && !line.startsWith ("SLA server ready"))
            System.out.println (line);
        assertNotNull ("the server did not start", line);
        // Set in this JVM too, so SessionRegistrar here looks up sessions on the server's registry
        // port; it has to be set before the test calls getSessionRegistrar.
        System.setProperty (SessionRegistrar.PORT_PROPERTY, Integer.toString (registryPort));
        transport = SENTransport.connect (new ActiveMQConnectionFactory ("tcp://127.0.0.1:" + brokerPort));
    }

    @AfterClass
    public static void stopServer () throws Exception
    {
        // Closes the broker connection before ending the child process, which hosts the broker.
        transport.close ();
        server.destroy ();
    }

    /** KQI values -> clause levels -> SLA level -> alarm, e-mail and SNMP notifications rebuilt from their bytes. */
    @Test
    public void evaluatesKqiValuesAndNotifies () throws Exception
    {
        // Each receiver adds rebuilt notifications to its queue, so the test can wait on them with
        // a timeout.
        LinkedBlockingQueue<SEN> alarms = new LinkedBlockingQueue<SEN> (), mails = new LinkedBlockingQueue<SEN> (),
            traps = new LinkedBlockingQueue<SEN> ();
        // Alarm notifications are rebuilt by the alarm factory; e-mail and SNMP notifications
        // share the SLA-state factory.
        transport.receive ("Evaluator:Alarm Publisher", SlaSENAlarmFactory.getSlaSENAlarmFactory (), alarms::add);
        transport.receive ("Evaluator:Email Publisher", SlaStateSENFactory.getSENSlaStateFactory (), mails::add);
        transport.receive ("Evaluator:SNMP Publisher", SlaStateSENFactory.getSENSlaStateFactory (), traps::add);

        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar ();
        SlaManagementLocal slas = (SlaManagementLocal) registrar.lookupSession ("sla.management", "default");
        Sla sla = null;
        // Only the first 10 templates are searched; if none is named Gold VoIP, sla stays null and
        // setName throws.
        for (EntityValue value : ((SLATManagementLocal) registrar.lookupSession ("slat", "default")).getSLATs (null, SlaView.VIEW_MAXIMUM).getNext (10))
        {
            if (((SLAT) value).getName ().equals ("Gold VoIP"))
                sla = new Sla ((SLAT) value);
        }
        sla.setName ("gold");
        sla.setCustomer ("ACME Telecom");
        sla.setSupplier ("Northwind Networks");
        sla.setContractualPeriod (new Period (System.currentTimeMillis () - 60000, 0));
        // Alarms are raised at levels 1 and 2, e-mail and SNMP only at level 2. The e-mail action
        // names one contact the server knows and one, Nobody, that it is expected not to find.
        sla.addAction (new AlarmAction (1));
        sla.addAction (new AlarmAction (2));
        EmailAction email = new EmailAction (2);
        email.add ("ACME Telecom", "Network operations");
        email.add ("ACME Telecom", "Nobody");
        sla.addAction (email);
        sla.addAction (new SnmpAction (2));
        // createSla returns the stored SLA, whose entity key is what activateSla needs.
        sla = (Sla) slas.createSla (sla);
        slas.activateSla (sla.getEntityKey ());
        // Gives the server 500 ms to take up the activated SLA before the feed file appears.
        Thread.sleep (500);

        // The file is written under a .part name and then renamed, so it appears under its .kqi
        // name only when complete. Each line holds the header's fields, separated by semicolons;
        // the availability line leaves accuracy and weight empty.
        Files.write (feed.resolve ("1.part"), List.of (
            "# model;resource type;resources;rollup;start;end;value;accuracy;GI;weight;timezone",
            "Availability;Router;Core routers;0;2026-12-17T06:00:00Z;2026-12-17T07:00:00Z;0.9992;;hour;;60",
            "Call Setup Time;Gateway;Media gateways;0;2026-12-17T06:00:00Z;2026-12-17T07:00:00Z;1800;1.0;hour;2.0;60"));
        Files.move (feed.resolve ("1.part"), feed.resolve ("1.kqi"));

        // Availability 0.9992 is 99.92 percent, below the level 1 threshold of 99.95, so this
        // alarm carries level 1 and WARNING. The empty accuracy comes through as NaN. The
        // availability alarm is expected to arrive before the call setup one.
        SlaSENAlarmImpl warning = (SlaSENAlarmImpl) alarms.poll (10, TimeUnit.SECONDS);
        assertNotNull ("no alarm", warning);
        assertEquals ("gold", warning.getSlaName ());
        assertEquals ("Core availability", warning.getClauseName ());
        assertEquals (1, warning.getSlaState ());
        assertEquals (PerceivedSeverity.WARNING, warning.getPerceivedSeverity ());
        assertEquals ("Current Value=99.92; Threshold Crossed condition: KQI value < 99.95", warning.getAdditionalText ());
        assertEquals ("Core", warning.getServiceElementName ());
        assertEquals ("ACME Telecom/gold/Core availability", warning.getSystemId ());
        assertEquals ("Device", warning.getRollupLevel ());
        assertEquals (Float.NaN, warning.getAccuracy (), 0f);
        // A call setup time of 1800 exceeds 1500, so this clause is at level 2, CRITICAL.
        SlaSENAlarmImpl violated = (SlaSENAlarmImpl) alarms.poll (10, TimeUnit.SECONDS);
        assertEquals ("Call setup", violated.getClauseName ());
        assertEquals (2, violated.getSlaState ());
        assertEquals (PerceivedSeverity.CRITICAL, violated.getPerceivedSeverity ());
        assertEquals ("KQI value > 1500.0", violated.getRuleExpression ());

        // Only the level 2 actions send mail and SNMP. The SLA is at level 2 because of the call
        // setup clause, whose value 1800 and resource the notification carries.
        SlaStateSEN mail = (SlaStateSEN) mails.poll (10, TimeUnit.SECONDS);
        assertNotNull ("no e-mail notification", mail);
        assertEquals ("noc@acme.example", mail.getMailRecipients ().getDirectRecipients ().get (0).getEmailAddress ());
        assertEquals (2, mail.getSlaState ());
        assertEquals (1800.0, mail.getKqiValue (), 0);
        assertArrayEquals (new String[] { "Media gateways" }, mail.getResourceName ());
        SlaStateSEN trap = (SlaStateSEN) traps.poll (10, TimeUnit.SECONDS);
        assertNotNull ("no SNMP notification", trap);
        // SNMP notifications have no mail recipients; their system id is the customer and SLA
        // name, without the clause.
        assertNull (trap.getMailRecipients ());
        assertEquals ("ACME Telecom/gold", trap.getSystemId ());
        // One more second with no mail shows that the unknown contact got none.
        assertNull ("an unknown contact was mailed", mails.poll (1, TimeUnit.SECONDS));

        ServiceManagerLocal services = (ServiceManagerLocal) registrar.lookupSession ("sla.service", "default");
        services.getServices ();
        // The SLA's service is at 2, its worst level; the Core element is at its clause's 1, and
        // Access stays at 0.
        assertEquals (2, services.getServiceStatusByName ("ACME Telecom/gold").getStatus ());
        assertEquals (1, services.getServiceStatusByElementName ("ACME Telecom/gold", "Core").getStatus ());
        assertEquals (0, services.getServiceStatusByElementName ("ACME Telecom/gold", "Access").getStatus ());
    }

    /**
     * Binds port 0 so the system picks a free port, and returns that port after closing the
     * socket.
     */
    private static int freePort () throws Exception
    {
        try (ServerSocket socket = new ServerSocket (0))
        {
            return socket.getLocalPort ();
        }
    }
}
