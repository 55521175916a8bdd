/*
 * Parser element for action: at its start it hands the attributes to
 * SLAServiceProcessor.actionStart, and at its end it calls actionEnd. The cast fails with any
 * other processor type.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <action>} element of an SLA.
 */
public class XMLAction extends XMLElement
{
    public XMLAction ()
    {
        super ("action");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SLAServiceProcessor) processor).actionStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SLAServiceProcessor) processor).actionEnd ();
    }
}
