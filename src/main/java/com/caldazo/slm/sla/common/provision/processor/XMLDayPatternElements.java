/*
 * Ties the element name dayPatternElements to the broker calls dayPatternElementsStart and
 * dayPatternElementsEnd, passing the SAX attributes on start.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <dayPatternElements>} element of an SLA or template, handed to its broker.
 */
public class XMLDayPatternElements extends XMLElement
{
    public XMLDayPatternElements ()
    {
        super ("dayPatternElements");
    }

    /**
     * The processor must implement SlaBaseBroker, or this cast throws ClassCastException.
     */
    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).dayPatternElementsStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).dayPatternElementsEnd ();
    }
}
