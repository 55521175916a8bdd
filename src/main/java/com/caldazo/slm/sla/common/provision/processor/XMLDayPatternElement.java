package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <dayPatternElement>} element of an SLA or template, handed to its broker.
 */
public class XMLDayPatternElement extends XMLElement
{
    public XMLDayPatternElement ()
    {
        super ("dayPatternElement");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).dayPatternElementStart (attributes);
    }
}
