/*
 * Ties the element name clauseElement to the broker calls clauseElementStart and clauseElementEnd,
 * passing the SAX attributes on start.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <clauseElement>} element of an SLA or template, handed to its broker.
 */
public class XMLClauseElement extends XMLElement
{
    public XMLClauseElement ()
    {
        super ("clauseElement");
    }

    /**
     * The processor must implement SlaBaseBroker, or this cast throws ClassCastException.
     */
    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).clauseElementStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).clauseElementEnd ();
    }
}
