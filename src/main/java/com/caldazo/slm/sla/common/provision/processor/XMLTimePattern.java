/*
 * Maps the timePattern XML element onto broker callbacks: start passes the element's attributes to
 * timePatternStart and end calls timePatternEnd, each on the processor cast to SlaBaseBroker. Any
 * other processor makes the cast throw ClassCastException.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <timePattern>} element of an SLA or template, handed to its broker.
 */
public class XMLTimePattern extends XMLElement
{
    public XMLTimePattern ()
    {
        super ("timePattern");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).timePatternStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).timePatternEnd ();
    }
}
