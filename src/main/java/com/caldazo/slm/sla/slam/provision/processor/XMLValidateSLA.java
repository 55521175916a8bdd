package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;

import org.xml.sax.Attributes;

/**
 * The {@code <validateSLA>} element calling its service: it runs for its {@code <sla>} at its end.
 */
public class XMLValidateSLA extends XMLElement
{
    public XMLValidateSLA ()
    {
        super ("validateSLA");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        processor.activateService (SLAServices.VALIDATE_SLA_SERVICE, attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SLAServiceProcessor) processor).executeValidate ();
    }
}
