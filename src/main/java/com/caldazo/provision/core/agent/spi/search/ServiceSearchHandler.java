/*
 * Runs one search and sends everything it finds to the response generator in one call. A caller
 * copies the element's attributes in with setAttributes, then calls execute with the search id,
 * which runs the subclass's performSearch. processSearchResults drains an iterator and writes the
 * results under that id.
 */
package com.caldazo.provision.core.agent.spi.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one search with the attributes of its element and hands what it finds to the response.
 */
public abstract class ServiceSearchHandler
{
    private static final int PAGE = 20;

    protected final Map<String, String> attributes = new HashMap<String, String> ();
    private final ServiceResponseGenerator generator;
    private final SearchService service;
    private String searchId;

    protected ServiceSearchHandler (ServiceResponseGenerator generator, SearchService service)
    {
        this.generator = generator;
        this.service = service;
    }

    public void setAttributes (Map<String, String> attributes)
    {
        // putAll merges with the attributes already held, so for a repeated key the later value
        // wins.
        this.attributes.putAll (attributes);
    }

    public abstract void performSearch () throws Exception;

    public void execute (String searchId) throws Exception
    {
        // The id is stored before performSearch because processSearchResults reads it when
        // writing.
        this.searchId = searchId;
        performSearch ();
    }

    protected void processSearchResults (EntityValueIterator iterator) throws Exception
    {
        List<Provisionable> found = new ArrayList<Provisionable> ();
        EntityValue[] page = iterator.getNext (PAGE);
        // An empty page ends the loop. For example, pages of 20, 20 and 5 followed by an empty
        // page give one list of 45.
        while (page.length > 0)
        {
            for (EntityValue value : page)
                found.add ((Provisionable) value);
            page = iterator.getNext (PAGE);
        }
        // This is written once, after every page has been read; when nothing is found, an empty
        // list is passed.
        generator.writeSearchResponse (service, searchId, found);
    }
}
