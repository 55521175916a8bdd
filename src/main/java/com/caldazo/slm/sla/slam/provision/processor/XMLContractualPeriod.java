/*
 * Parser element for contractualPeriod: only its start is handled, passing the attributes to
 * SLAServiceProcessor.contractualPeriodStart. It has no end handler.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <contractualPeriod>} element of an SLA.
 */
public class XMLContractualPeriod extends XMLElement
{
    public XMLContractualPeriod ()
    {
        super ("contractualPeriod");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SLAServiceProcessor) processor).contractualPeriodStart (attributes);
    }
}
