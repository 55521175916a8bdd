package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <thresholdVar>} element of an SLA or template, handed to its broker.
 */
public class XMLThresholdVar extends XMLElement
{
    public XMLThresholdVar ()
    {
        super ("thresholdVar");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).thresholdVarStart (attributes);
    }
}
