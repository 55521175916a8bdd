package notification;

import java.io.IOException;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Stands in for the SNMP manager that the SNMP gateway sends the SLA state traps to: an snmp4j
 * trap receiver on 127.0.0.1 (UDP) that prints each trap.
 */
public final class SnmpManager
{
    private final Snmp snmp;

    public SnmpManager (int port) throws IOException
    {
        snmp = new Snmp (new DefaultUdpTransportMapping (new UdpAddress ("127.0.0.1/" + port)));
        snmp.addCommandResponder (new CommandResponder ()
        {
            public <A extends Address> void processPdu (CommandResponderEvent<A> event)
            {
                System.out.println ("SNMP MANAGER received from " + event.getPeerAddress () + ": " + event.getPDU ());
            }
        });
    }

    public SnmpManager start () throws IOException
    {
        snmp.listen ();
        return this;
    }

    public void stop () throws IOException
    {
        snmp.close ();
    }

    public static void main (String[] args) throws IOException
    {
        new SnmpManager (args.length > 0 ? Integer.parseInt (args[0]) : 1162).start ();
    }
}
