/*
 * Drives XML provisioning in two ways: through an SlaAgent over HTTP with the example request
 * files, and directly through SLAServiceProcessor with request strings built by the requests,
 * schedules and clause helpers. Both ways return an XML response document, which value queries
 * with XPath. The stored method reads the SLA versions back through SlaManager.getInstance so that
 * lifecycles are checked apart from the response. All tests share one SlaManagerRemote, created in
 * the class setup after the session registry port property is pointed at a free port; the previous
 * property value is restored afterwards. Each test uses SLA names that no other test uses.
 */
package com.caldazo.slm.sla.slam.provision;

import static org.junit.Assert.assertEquals;

import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.provision.processor.SLAServiceProcessor;
import com.caldazo.slm.sla.slam.service.SlaManager;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * XML provisioning: requests to the SLA agent, processed by SLAServiceProcessor on the SLA
 * manager.
 */
public class SlaProvisioningTest
{
    /**
     * Shared by every test and by the agent, so SLAs created in one test stay visible to the
     * others.
     */
    private static SlaManagerRemote slaManager;
    /**
     * The value the property had before this class ran, possibly null.
     */
    private static String registryPort;

    @BeforeClass
    public static void noAggregationSession () throws Exception
    {
        // the KQI aggregation session is looked up at a free port where nothing answers
        registryPort = System.getProperty (SessionRegistrar.PORT_PROPERTY);
        // Binding port 0 lets the system pick a free port; the socket is closed when the try ends,
        // so nothing listens on that port afterwards.
        try (ServerSocket socket = new ServerSocket (0))
        {
            System.setProperty (SessionRegistrar.PORT_PROPERTY, Integer.toString (socket.getLocalPort ()));
        }
        slaManager = new SlaManagerRemote ();
    }

    @AfterClass
    public static void restore ()
    {
        // A null original means the property was unset, and System.setProperty throws on a null
        // value, so the property is cleared instead.
        if (registryPort == null)
            System.clearProperty (SessionRegistrar.PORT_PROPERTY);
        else
            System.setProperty (SessionRegistrar.PORT_PROPERTY, registryPort);
    }

    /** The example requests of the README, sent to the agent as its users send them. */
    @Test
    public void provisionsAnSlaThroughTheAgent () throws Exception
    {
        // With port 0 the agent binds a free port, and start returns the port that post then
        // connects to.
        System.setProperty (SlaAgent.PORT_PROPERTY, "0");
        SlaAgent agent = new SlaAgent (slaManager);
        int port = agent.start ();
        try
        {
            // Each post sends the named file from examples/provision, resolved against the working
            // directory.
            Document created = post (port, "create.xml");
            // The response for each service starts with a success or failure element, so the name
            // of its first child tells which one it got.
            assertEquals ("success", value (created, "name(/responses/createSLA/*[1])"));
            assertEquals ("jdoe", value (created, "//target/sla/@creator"));
            // stored lists the lifecycle of each stored version; a single created SLA gives one
            // entry.
            assertEquals ("underDefinition", stored ("XML Gold VoIP").get (0));

            // Counts the keys in the search response that carry this SLA's name.
            assertEquals ("1", value (post (port, "search.xml"), "count(//sla/key[@name='XML Gold VoIP'])"));

            Document updated = post (port, "update.xml");
            assertEquals ("Gold VoIP for ACME, 2027 terms", value (updated, "//target/sla/@description"));
            // Only the first four characters are compared, so however the double is printed after
            // them does not matter.
            assertEquals ("99.7", value (updated, "//target/sla/thresholdVars/thresholdVar/@value").substring (0, 4));
            assertEquals ("pending", stored ("XML Gold VoIP").get (0));

            assertEquals ("success", value (post (port, "terminate.xml"), "name(/responses/terminateSLA/*[1])"));
            assertEquals ("terminated", stored ("XML Gold VoIP").get (0));
            // Recycling keeps the terminated version and adds a new version under definition,
            // which the next assertion expects in second place.
            assertEquals ("success", value (post (port, "recycle.xml"), "name(/responses/recycleSLA/*[1])"));
            assertEquals ("[terminated, underDefinition]", stored ("XML Gold VoIP").toString ());

            // the new version under definition is deleted and the terminated one too
            Document deleted = post (port, "delete.xml");
            // One target for each deleted version, two here.
            assertEquals ("2", value (deleted, "count(/responses/searchDeleteSLAs/target)"));
            assertEquals (0, stored ("XML Gold VoIP").size ());
        }
        finally
        {
            // The agent is stopped even when an assertion above fails.
            agent.stop ();
        }
    }

    /** An update takes the attributes of its sla element; with clauses, on a pending SLA, it keeps
     *  them and merges the threshold variables by name. */
    @Test
    public void updateMakesANewVersionWithItsChanges () throws Exception
    {
        // One batch: create with threshold variables a and b, activate to pending, update the
        // pending SLA with a=5, c=3 and a new clause c2, then search for the new version under
        // definition.
        Document response = process (requests (
            "<createSLA><sla serviceName='VoIP' supplier='Globex' package='Silver'><key customer='ACME Telecom' name='U pending'/>"
            + "<contractualPeriod startDate='2030-01-01T00:00:00' endDate='Never'/>"
            + "<thresholdVars><thresholdVar name='a' value='1' unit='percent'/><thresholdVar name='b' value='2' unit='percent'/></thresholdVars>"
            + schedules () + clause ("c1", "Availability", "thresholdVar='a'") + "</sla></createSLA>"
            + "<activateSLA><sla><key customer='ACME Telecom' name='U pending'/></sla></activateSLA>"
            + "<updateSLA><sla serviceName='VoIP' package='Silver' description='second' modifyReason='more'>"
            + "<key customer='ACME Telecom' name='U pending' lifecycle='pending'/>"
            + "<thresholdVars><thresholdVar name='a' value='5' unit='percent'/><thresholdVar name='c' value='3' unit='percent'/></thresholdVars>"
            + clause ("c2", "Latency", "thresholdValue='20'") + "</sla></updateSLA>"
            + "<searchForSLA customer='ACME Telecom' name='U pending' lifecycle='underDefinition'/>"));
        // XPath prefix for the SLA found by the final search.
        String draft = "//searchForSLA/sla";
        // The update of version 1 produces version 2.
        assertEquals ("2", value (response, draft + "/key/@versionNumber"));
        // The modifier is the user attribute of the requests element, and the package and reason
        // come from the update's sla element.
        assertEquals ("second|Silver|jdoe|more", value (response, "concat(" + draft + "/@description, '|', " + draft + "/@package, '|', "
                                                                  + draft + "/@modifier, '|', " + draft + "/@modifyReason)"));
        // The third name is expected to be empty, so the new version holds exactly two variables:
        // a, now 5.0, and c, 3.0, both printed as doubles.
        assertEquals ("a=5.0 c=3.0 ", value (response, "concat(" + draft + "/thresholdVars/thresholdVar[1]/@name, '=', " + draft
                                                        + "/thresholdVars/thresholdVar[1]/@value, ' ', " + draft + "/thresholdVars/thresholdVar[2]/@name, '=', "
                                                        + draft + "/thresholdVars/thresholdVar[2]/@value, ' ', " + draft + "/thresholdVars/thresholdVar[3]/@name)"));
        // The first clause of the new version is the update's c2.
        assertEquals ("c2", value (response, draft + "/clauses/clause/@name"));
    }

    /** An update whose threshold variables cannot be merged fails and leaves the stored clauses. */
    @Test
    public void aFailedUpdateKeepsTheStoredSla () throws Exception
    {
        // The update sends an empty thresholdVars element while its clause c2 still refers to
        // variable a.
        Document response = process (requests (
            "<createSLA><sla serviceName='VoIP' supplier='Globex'><key customer='ACME Telecom' name='U failed'/>"
            + "<thresholdVars><thresholdVar name='a' value='1' unit='percent'/></thresholdVars>"
            + schedules () + clause ("c1", "Availability", "thresholdVar='a'") + "</sla></createSLA>"
            + "<updateSLA><sla serviceName='VoIP'><key customer='ACME Telecom' name='U failed' lifecycle='underDefinition'/>"
            + "<thresholdVars/>" + clause ("c2", "Availability", "thresholdVar='a'") + "</sla></updateSLA>"
            + "<searchForSLA customer='ACME Telecom' name='U failed' lifecycle='underDefinition'/>"));
        // The update is answered with a failure, and the search that follows still finds the
        // stored clause c1.
        assertEquals ("failure", value (response, "name(/responses/updateSLA/*[1])"));
        assertEquals ("c1", value (response, "//searchForSLA/sla/clauses/clause/@name"));
    }

    /** Each failure names its own object: key errors, a batch's not-found SLA, a create's errors,
     *  an activation refused by validation. */
    @Test
    public void failuresNameTheirOwnObject () throws Exception
    {
        // The batch mixes deletes with bad keys, a delete of a missing SLA, a valid delete, a
        // create with several errors and an activation that validation refuses.
        Document response = process (requests (
            "<createSLA><sla serviceName='VoIP' supplier='Globex'><key customer='ACME Telecom' name='F draft'/></sla></createSLA>"
            + "<createSLA><sla serviceName='VoIP' supplier='Globex'><key customer='ACME Telecom' name='F other'/></sla></createSLA>"
            + "<deleteSLA><sla><key customer='ACME Telecom' name='F draft'/></sla></deleteSLA>"
            + "<deleteSLA><sla><key customer='ACME Telecom' name='F draft' lifecycle='sleeping'/></sla></deleteSLA>"
            + "<deleteSLA><sla><key customer='ACME Telecom' name='F draft' versionNumber='one'/></sla></deleteSLA>"
            + "<deleteSLA><sla><key customer='ACME Telecom' name='F none' lifecycle='underDefinition'/></sla></deleteSLA>"
            + "<deleteSLA><sla><key customer='ACME Telecom' name='F other' lifecycle='underDefinition'/></sla></deleteSLA>"
            + "<createSLA><sla supplier='Globex'><key customer='ACME Telecom' name='F.bad'/>"
            + "<clauses><clause name='x' kqiModel='Nope'/></clauses></sla></createSLA>"
            + "<activateSLA><sla><key customer='ACME Telecom' name='F draft'/></sla></activateSLA>"));
        // key errors are answered at once, the batch of the two last deletes when the service changes
        String delete = "/responses/deleteSLA";
        // The first delete's key has neither lifecycle nor versionNumber, so it fails with no
        // target.
        assertEquals ("0", value (response, "count(" + delete + "[1]/target)"));
        assertEquals ("At least one of lifecycle or versionNumber must be specified", value (response, delete + "[1]//exception"));
        assertEquals ("lifecycle is invalid", value (response, delete + "[2]//exception"));
        // The versionNumber "one" fails number parsing, and the response reports the exception
        // class as the type.
        assertEquals ("java.lang.NumberFormatException", value (response, delete + "[3]//exception/@type"));
        // The fourth and fifth deletes are answered as one batch when the createSLA after them
        // begins, each with its own result.
        assertEquals ("The SLA F none was not found.", value (response, delete + "[4]//exception"));
        assertEquals ("F other", value (response, delete + "[5][success]/target/sla/key/@name"));
        // The third create has no service name, a dot in its name and an unknown KQI model, and
        // yields three failure messages in this order.
        assertEquals ("Create Draft Error|Object Key Error|Clause Instantiation Error",
                      value (response, "concat(/responses/createSLA[3]/failure-message[1]/code/@category, '|', "
                                       + "/responses/createSLA[3]/failure-message[2]/code/@category, '|', /responses/createSLA[3]/failure-message[3]/code/@category)"));
        // The draft has no contractual period, so activation is refused with that first validation
        // error.
        assertEquals ("The SLA has no contractual period", value (response, "/responses/activateSLA/validationResult/error[1]/@message"));
        // Every delete of the draft failed and its activation was refused, so the draft is still
        // the only version and is still under definition.
        assertEquals ("underDefinition", stored ("F draft").get (0));
    }

    /** A request that is not XML fails as a whole; with onError="stop" it stops at its first failure. */
    @Test
    public void badRequestsAndTheErrorPolicy () throws Exception
    {
        // The sla element is never closed, so the document is not well-formed and the whole
        // request fails with a single request-level response.
        Document broken = process ("<requests user='jdoe'><createSLA><sla></createSLA></requests>");
        assertEquals ("Request Error", value (broken, "/responses/request/failure-message/code/@category"));

        // The delete fails because no such pending SLA exists; with onError set to stop, the
        // searchForAllSLAs after it is never answered.
        Document stopped = process ("<requests user='jdoe' onError='stop'>"
                                    + "<deleteSLA><sla><key customer='ACME Telecom' name='P none' lifecycle='pending'/></sla></deleteSLA>"
                                    + "<searchForAllSLAs/></requests>");
        assertEquals ("1", value (stopped, "count(/responses/*)"));
        assertEquals ("failure", value (stopped, "name(/responses/deleteSLA/*[1])"));
    }

    /**
     * The user attribute becomes the creator and modifier of the SLAs in the batch.
     */
    private static String requests (String services)
    {
        return "<requests user='jdoe'>" + services + "</requests>";
    }

    /**
     * One schedule named peak, from 08:00 to 18:00; the rules made by clause refer to it by that
     * name.
     */
    private static String schedules ()
    {
        return "<schedules><schedule name='peak'><scheduleElement><timePattern><timeIntervals>"
               + "<timeInterval startDate='08:00' endDate='18:00'/></timeIntervals></timePattern></scheduleElement></schedule></schedules>";
    }

    /**
     * threshold is a raw attribute text placed inside the condition element, such as
     * thresholdVar='a' or thresholdValue='20'; none of the arguments is escaped.
     */
    private static String clause (String name, String kqiModel, String threshold)
    {
        return "<clauses><clause name='" + name + "' kqiModel='" + kqiModel + "'><clauseElement><resource name='r'/></clauseElement>"
               + "<rules><rule schedule='peak' state='violated'><condition operator='LT' " + threshold + "/></rule></rules></clause></clauses>";
    }

    /**
     * Runs the processor in this JVM, collects its response in a StringWriter and parses that
     * response back as UTF-8.
     */
    private static Document process (String request) throws Exception
    {
        StringWriter response = new StringWriter ();
        new SLAServiceProcessor (new ProvisioningRequest (new ByteArrayInputStream (request.getBytes (StandardCharsets.UTF_8)), response),
                                 slaManager).process ();
        return parse (new ByteArrayInputStream (response.toString ().getBytes (StandardCharsets.UTF_8)));
    }

    /**
     * setDoOutput makes the request a POST to /provision; the status must be 200 before the body
     * is parsed.
     */
    private static Document post (int port, String example) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL ("http://localhost:" + port + "/provision").openConnection ();
        connection.setDoOutput (true);
        connection.getOutputStream ().write (Files.readAllBytes (Paths.get ("examples", "provision", example)));
        assertEquals (200, connection.getResponseCode ());
        try (InputStream in = connection.getInputStream ())
        {
            return parse (in);
        }
    }

    private static Document parse (InputStream in) throws Exception
    {
        return DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse (in);
    }

    /**
     * evaluate returns the string value, which is empty when the path matches no node.
     */
    private static String value (Document document, String xpath) throws Exception
    {
        return XPathFactory.newInstance ().newXPath ().evaluate (xpath, document);
    }

    /** @return the lifecycles of the stored versions of that SLA, as the desktop gets them */
    private static List<String> stored (String name) throws Exception
    {
        // Filters by SLA name only, and the wildcard scope includes every lifecycle, so all
        // versions are found.
        FilterItem item = new FilterItem ();
        item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.SLA_NAME, name);
        List<FilterItem> items = new ArrayList<FilterItem> ();
        items.add (item);
        LifecycleScope scope = new LifecycleScope ();
        scope.makeWildcard ();
        EntityValueIterator slas = SlaManager.getInstance ().getSlas (new SlaFilter (scope, items), SlaView.VIEW_MAXIMUM);
        List<String> lifecycles = new ArrayList<String> ();
        // Reads at most the first 100 results and maps each lifecycle to its XML name with
        // SLAAttributeMapper.
        for (EntityValue sla : slas.getNext (100))
            lifecycles.add (com.caldazo.slm.sla.slam.provision.processor.SLAAttributeMapper.getInstance ().getLifecycle (((Sla) sla).getLifecycle ()));
        return lifecycles;
    }
}
