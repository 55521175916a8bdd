package com.caldazo.slm.sla.common.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <dayPattern>} element of an SLA or template, handed to its broker.
 */
public class XMLDayPattern extends XMLElement
{
    public XMLDayPattern ()
    {
        super ("dayPattern");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SlaBaseBroker) processor).dayPatternStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SlaBaseBroker) processor).dayPatternEnd ();
    }
}
