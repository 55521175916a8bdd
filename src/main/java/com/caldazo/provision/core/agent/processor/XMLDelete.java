/*
 * Handles a delete element in two steps: its start hands the delete service and the element's
 * attributes to the processor, and its end has the processor run the delete.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.service.DeleteService;

import org.xml.sax.Attributes;

/**
 * A delete element: its object is deleted at its end.
 */
public class XMLDelete extends XMLElement
{
    private final DeleteService service;

    public XMLDelete (DeleteService service)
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
        processor.executeDelete ();
    }
}
