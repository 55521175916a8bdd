/*
 * Parser element for actions: its start passes the attributes to SLAServiceProcessor.actionsStart
 * and its end calls actionsEnd. The casts mean it only works with an SLAServiceProcessor.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <actions>} element of an SLA.
 */
public class XMLActions extends XMLElement
{
    public XMLActions ()
    {
        super ("actions");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SLAServiceProcessor) processor).actionsStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SLAServiceProcessor) processor).actionsEnd ();
    }
}
