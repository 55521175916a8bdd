/*
 * Collects the attributes of a search element and the chosen search service, then builds the
 * handler that runs the search. The lifecycle search gets a SearchForSLAByLifecycleHandler, and
 * every other service gets a SearchForSLAsHandler. Parameters build up across calls until clear
 * runs, so clear must run between two searches.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Makes the handler of the SLA search being read, with the attributes of its element.
 */
public class SLASearchFactory
{
    private final SlaManagerRemote         service;
    private final ServiceResponseGenerator generator;
    private final Map<String, String>      parameters = new HashMap<String, String> ();
    private SearchService                  searchService;

    public SLASearchFactory (SlaManagerRemote service, ServiceResponseGenerator generator)
    {
        this.service = service;
        this.generator = generator;
    }

    public void addSearchParameters (Attributes attributes)
    {
        // Attributes are keyed by qualified name; a repeated name overwrites the earlier value,
        // and values from earlier calls stay until clear.
        for (int i = 0; i < attributes.getLength (); i++)
            parameters.put (attributes.getQName (i), attributes.getValue (i));
    }

    public void setSearchService (SearchService searchService)
    {
        this.searchService = searchService;
    }

    public ServiceSearchHandler getSearchHandler ()
    {
        ServiceSearchHandler handler;
        // The service is compared by reference, so it must be the SLAServices constant itself. A
        // null service, whether never set or removed by clear, goes to SearchForSLAsHandler.
        if (searchService == SLAServices.SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE)
            handler = new SearchForSLAByLifecycleHandler (service, generator);
        else
            handler = new SearchForSLAsHandler (service, generator, searchService);
        handler.setAttributes (parameters);
        return handler;
    }

    public void clear ()
    {
        parameters.clear ();
        searchService = null;
    }
}
