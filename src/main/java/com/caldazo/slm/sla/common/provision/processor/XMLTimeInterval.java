package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <timeInterval>} element of an SLA or template, handed to its broker.
 */
public class XMLTimeInterval extends XMLElement
{
    public XMLTimeInterval ()
    {
        super ("timeInterval");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).timeIntervalStart (attributes);
    }
}
