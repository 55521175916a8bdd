package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <clauses>} element of an SLA or template, handed to its broker.
 */
public class XMLClauses extends XMLElement
{
    public XMLClauses ()
    {
        super ("clauses");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).clausesStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).clausesEnd ();
    }
}
