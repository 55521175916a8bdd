package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <resourceGroup>} element of an SLA or template, handed to its broker.
 */
public class XMLResourceGroup extends XMLElement
{
    public XMLResourceGroup ()
    {
        super ("resourceGroup");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).resourceGroupStart (attributes);
    }
}
