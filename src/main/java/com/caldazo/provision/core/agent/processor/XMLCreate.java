/*
 * Handles a create element in two steps: its start hands the create service and the element's
 * attributes to the processor, and its end has the processor run the create.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.service.CreateService;

import org.xml.sax.Attributes;

/**
 * A create element: its object is created at its end.
 */
public class XMLCreate extends XMLElement
{
    private final CreateService service;

    public XMLCreate (CreateService service)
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
        processor.executeCreate ();
    }
}
