/*
 * Maps the timeIntervals XML element onto broker callbacks: start passes the element's attributes
 * to timeIntervalsStart and end calls timeIntervalsEnd, each on the processor cast to
 * SlaBaseBroker. Any other processor makes the cast throw ClassCastException.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <timeIntervals>} element of an SLA or template, handed to its broker.
 */
public class XMLTimeIntervals extends XMLElement
{
    public XMLTimeIntervals ()
    {
        super ("timeIntervals");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).timeIntervalsStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).timeIntervalsEnd ();
    }
}
