/*
 * An SlaAction whose equality adds only a class check, and that writes itself as an action element
 * with notificationType set to alarm.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;

import org.xml.sax.SAXException;

/**
 * An action that raises an alarm when the SLA reaches its state.
 */
public class AlarmAction extends SlaAction
{
    private static final long serialVersionUID = 1L;

    public AlarmAction ()
    {
    }

    public AlarmAction (int state)
    {
        super (state);
    }

    public AlarmAction (AlarmAction copy)
    {
        super (copy);
    }

    public boolean equals (Object o)
    {
        // Requires an AlarmAction, so it never equals another kind of action with the same state;
        // hashCode can stay that of SlaAction because the stricter equality keeps the two
        // consistent.
        return (o instanceof AlarmAction) && super.equals (o);
    }

    public int hashCode ()
    {
        return super.hashCode ();
    }

    public String toString ()
    {
        return "[AlarmAction: " + super.toString () + "]";
    }

    public void appendXML (ProvisionableElement element) throws SAXException
    {
        ProvisionableElement action = element.element ("action");
        addAttribute (action, "notificationType", "alarm");
        // The numeric state is written as the text that AttributeMapper gives for it.
        addAttribute (action, "state", AttributeMapper.getInstance ().getConditionalLevel (getState ()));
    }
}
