/*
 * Parser element for contact: only its start is handled, passing the attributes to
 * SLAServiceProcessor.contactStart. Nothing is overridden for its end.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <contact>} element of an SLA.
 */
public class XMLContact extends XMLElement
{
    public XMLContact ()
    {
        super ("contact");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SLAServiceProcessor) processor).contactStart (attributes);
    }
}
