/*
 * Parser element for sla: it opens and closes the object of the current service through the
 * generic objectStart and objectEnd. Because it uses no cast, it works with any
 * AbstractServiceProcessor.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <sla>} element the object of an SLA service.
 */
public class XMLSla extends XMLElement
{
    public XMLSla ()
    {
        super ("sla");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        processor.objectStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        processor.objectEnd ();
    }
}
