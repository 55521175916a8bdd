/*
 * Parser element for trialPeriod: only its start is handled, passing the attributes to
 * SLAServiceProcessor.trialPeriodStart. It has no end handler.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <trialPeriod>} element of an SLA.
 */
public class XMLTrialPeriod extends XMLElement
{
    public XMLTrialPeriod ()
    {
        super ("trialPeriod");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SLAServiceProcessor) processor).trialPeriodStart (attributes);
    }
}
