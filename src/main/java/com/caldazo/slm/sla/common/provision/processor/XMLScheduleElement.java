/*
 * Maps the scheduleElement XML element onto broker callbacks: start passes the element's
 * attributes to scheduleElementStart and end calls scheduleElementEnd, each on the processor cast
 * to SlaBaseBroker. Any other processor makes the cast throw ClassCastException.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <scheduleElement>} element of an SLA or template, handed to its broker.
 */
public class XMLScheduleElement extends XMLElement
{
    public XMLScheduleElement ()
    {
        super ("scheduleElement");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).scheduleElementStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).scheduleElementEnd ();
    }
}
