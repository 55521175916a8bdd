/*
 * Maps the thresholdVars XML element onto broker callbacks: start passes the element's attributes
 * to thresholdVarsStart and end calls thresholdVarsEnd, each on the processor cast to
 * SlaBaseBroker. Any other processor makes the cast throw ClassCastException.
 */
package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <thresholdVars>} element of an SLA or template, handed to its broker.
 */
public class XMLThresholdVars extends XMLElement
{
    public XMLThresholdVars ()
    {
        super ("thresholdVars");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).thresholdVarsStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).thresholdVarsEnd ();
    }
}
