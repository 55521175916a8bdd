package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.service.SearchService;

import org.xml.sax.Attributes;

/**
 * A search element, whose attributes are the search's parameters: the search runs at its end.
 */
public class XMLSearch extends XMLElement
{
    private final SearchService service;

    public XMLSearch (SearchService service)
    {
        super (service.getName ());
        this.service = service;
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        processor.searchStart (service, attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        processor.searchEnd ();
    }
}
