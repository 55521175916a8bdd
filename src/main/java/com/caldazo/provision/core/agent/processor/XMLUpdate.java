/*
 * Handles an update element in two steps: its start hands the update service and the element's
 * attributes to the processor, and its end has the processor run the update.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.service.UpdateService;

import org.xml.sax.Attributes;

/**
 * An update element: its object is updated at its end.
 */
public class XMLUpdate extends XMLElement
{
    private final UpdateService service;

    public XMLUpdate (UpdateService service)
    {
        super (service.getName ());
        this.service = service;
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        processor.activateService (service, attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        processor.executeUpdate ();
    }
}
