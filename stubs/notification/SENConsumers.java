/*
 * Sets up an SMTP session and an SNMP UDP socket first, then registers one handler per publisher
 * queue with SENTransport, so both are ready before any handler is registered. main takes out
 * "-servers" wherever it stands and reads the remaining arguments by position. Mail and trap
 * failures are caught and printed rather than passed back to the transport. A trap's sysUpTime
 * counts hundredths of a second since the class was initialised.
 */
package notification;

import com.caldazo.mail.Contact;
import com.caldazo.sen.SENTransport;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarmFactory;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;
import com.caldazo.slm.sla.eval.sen.SlaStateSENFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stands in for the consumers of the SLA evaluator's notifications, downstream of the SEN
 * transport: they take the batches off the publishers' queues of the broker and rebuild each
 * notification with its factory. The fault manager prints each SLA alarm; the mail gateway mails
 * each e-mail SLA state notification to its recipients over SMTP (javax.mail); the SNMP gateway
 * sends each SNMP SLA state notification as an SNMPv2c trap (snmp4j), its values under the
 * experimental OID 1.3.6.1.3.7301 of this stand-in.
 * <p>
 * Arguments: broker URL (default tcp://localhost:61616), SMTP port (default 2525) and SNMP manager
 * port (default 1162) on 127.0.0.1; with "-servers", also starts the mail server and the SNMP manager
 * stand-ins in this JVM.
 */
public final class SENConsumers
{
    public static final String ALARM_QUEUE = "Evaluator:Alarm Publisher";
    public static final String EMAIL_QUEUE = "Evaluator:Email Publisher";
    public static final String SNMP_QUEUE  = "Evaluator:SNMP Publisher";

    private static final OID TRAP = new OID ("1.3.6.1.3.7301.0.1");
    private static final OID VALUES = new OID ("1.3.6.1.3.7301.1");
    private static final long START = System.currentTimeMillis ();

    private final SENTransport transport;
    private final Session      mail;
    private final Snmp         snmp;
    private final CommunityTarget<UdpAddress> manager;

    public SENConsumers (String brokerUrl, int smtpPort, int snmpPort) throws Exception
    {
        Properties properties = new Properties ();
        properties.setProperty ("mail.smtp.host", "127.0.0.1");
        properties.setProperty ("mail.smtp.port", Integer.toString (smtpPort));
        mail = Session.getInstance (properties);
        snmp = new Snmp (new DefaultUdpTransportMapping ());
        snmp.listen ();
        manager = new CommunityTarget<UdpAddress> (new UdpAddress ("127.0.0.1/" + snmpPort), new OctetString ("public"));
        manager.setVersion (SnmpConstants.version2c);

        transport = SENTransport.connect (new ActiveMQConnectionFactory (brokerUrl));
        transport.receive (ALARM_QUEUE, SlaSENAlarmFactory.getSlaSENAlarmFactory (), sen -> System.out.println ("FAULT MANAGER alarm: " + sen));
        transport.receive (EMAIL_QUEUE, SlaStateSENFactory.getSENSlaStateFactory (), sen -> mail ((SlaStateSEN) sen));
        transport.receive (SNMP_QUEUE, SlaStateSENFactory.getSENSlaStateFactory (), sen -> trap ((SlaStateSEN) sen));
    }

    private void mail (SlaStateSEN sen)
    {
        try
        {
            MimeMessage message = new MimeMessage (mail);
            message.setFrom (new InternetAddress ("sla-evaluator@localhost"));
            for (Contact contact : sen.getMailRecipients ().getDirectRecipients ())
                message.addRecipient (Message.RecipientType.TO, new InternetAddress (contact.getEmailAddress (), contact.getDisplayName ()));
            message.setSubject ("SLA " + sen.getSlaName () + " of " + sen.getCustomerName () + ": level " + sen.getSlaState ()
                                + ", clause " + sen.getClauseName () + " level " + sen.getClauseElmState ());
            message.setText (sen.toString ());
            Transport.send (message);
            System.out.println ("MAIL GATEWAY sent: " + message.getSubject ());
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }

    private void trap (SlaStateSEN sen)
    {
        try
        {
            PDU pdu = new PDU ();
            pdu.setType (PDU.NOTIFICATION);
            pdu.add (new VariableBinding (SnmpConstants.sysUpTime, new TimeTicks ((System.currentTimeMillis () - START) / 10)));
            pdu.add (new VariableBinding (SnmpConstants.snmpTrapOID, TRAP));
            pdu.add (new VariableBinding (new OID (VALUES).append (1), new OctetString (sen.getSystemId ())));
            pdu.add (new VariableBinding (new OID (VALUES).append (2), new Integer32 (sen.getSlaState ())));
            pdu.add (new VariableBinding (new OID (VALUES).append (3), new OctetString (sen.getClauseName ())));
            pdu.add (new VariableBinding (new OID (VALUES).append (4), new Integer32 (sen.getClauseElmState ())));
            pdu.add (new VariableBinding (new OID (VALUES).append (5), new OctetString (Double.toString (sen.getKqiValue ()))));
            snmp.send (pdu, manager);
            System.out.println ("SNMP GATEWAY sent a trap for " + sen.getSystemId ());
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }

    public static void main (String[] args) throws Exception
    {
        List<String> a = new ArrayList<String> (Arrays.asList (args));
        boolean servers = a.remove ("-servers");
        String broker = (a.size () > 0) ? a.get (0) : "tcp://localhost:61616";
        int smtp = (a.size () > 1) ? Integer.parseInt (a.get (1)) : 2525;
        int snmp = (a.size () > 2) ? Integer.parseInt (a.get (2)) : 1162;
        if (servers)
        {
            new MailServer (smtp).start ();
            new SnmpManager (snmp).start ();
        }
        new SENConsumers (broker, smtp, snmp);
        System.out.println ("SEN consumers listening on " + broker);
    }
}
