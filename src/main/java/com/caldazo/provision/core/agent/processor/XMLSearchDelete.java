/*
 * Handles a search-delete element: its start passes the search-delete service and the element's
 * attributes to the processor's searchDeleteStart, and its end calls searchDeleteEnd, so the SAX
 * events of a nested search element fall between the two calls.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.service.SearchDeleteService;

import org.xml.sax.Attributes;

/**
 * A search-delete element: the objects its nested search finds are deleted.
 */
public class XMLSearchDelete extends XMLElement
{
    private final SearchDeleteService service;

    public XMLSearchDelete (SearchDeleteService service)
    {
        super (service.getName ());
        this.service = service;
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        processor.searchDeleteStart (service, attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        processor.searchDeleteEnd ();
    }
}
