/*
 * Models an SLA action that sends an SNMP notification when the SLA reaches the action's state.
 * State, equality and hashing come from SlaAction, and this class adds a type check and its XML
 * form under a new action element.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;

import org.xml.sax.SAXException;

/**
 * An action that sends an SNMP trap when the SLA reaches its state.
 */
public class SnmpAction extends SlaAction
{
    private static final long serialVersionUID = 1L;

    public SnmpAction ()
    {
    }

    public SnmpAction (int state)
    {
        super (state);
    }

    public SnmpAction (SnmpAction copy)
    {
        super (copy);
    }

    public boolean equals (Object o)
    {
        // The type check means an SnmpAction never equals another kind of action, even one with
        // the same state.
        return (o instanceof SnmpAction) && super.equals (o);
    }

    public int hashCode ()
    {
        return super.hashCode ();
    }

    public String toString ()
    {
        return "[SnmpAction: " + super.toString () + "]";
    }

    public void appendXML (ProvisionableElement element) throws SAXException
    {
        ProvisionableElement action = element.element ("action");
        addAttribute (action, "notificationType", "snmp");
        // The state goes through AttributeMapper's conditional-level mapping rather than being
        // written as the raw value.
        addAttribute (action, "state", AttributeMapper.getInstance ().getConditionalLevel (getState ()));
    }
}
