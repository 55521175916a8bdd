package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <clause>} element of an SLA or template, handed to its broker.
 */
public class XMLClause extends XMLElement
{
    public XMLClause ()
    {
        super ("clause");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).clauseStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).clauseEnd ();
    }
}
