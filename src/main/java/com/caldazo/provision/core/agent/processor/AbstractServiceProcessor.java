/*
 * Subclasses supply the actual create, update, delete and search work through abstract hooks,
 * while this class owns the parse, the current service, the error lists and the stop policy. The
 * response generator is bound to the request's output at construction, and process frames the
 * parse with the document header and closing tag. Errors raised while handling an object
 * accumulate until a subclass writes or clears them. A search-delete runs in three steps: its
 * start, a nested search whose results the generator diverts to the search manager, and an end
 * that replays each result through startElement and endElement.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.service.SearchDeleteHolders;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateHolders;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.spi.xml.FormattingConstants;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Processes one XML provisioning request with SAX. The request is a {@code <requests>} element
 * (attributes {@code user}, the user the changes are made for, and {@code onError="stop"} to stop
 * at the first failure) holding service elements; the response is a {@code <responses>} element
 * holding one element per service call. Each element is handed to the handler of its name in
 * {@link #elements}. A search-delete holds back the results of its search and reads them again as
 * objects of its own service.
 */
public abstract class AbstractServiceProcessor extends DefaultHandler
{
    private static final String LS = FormattingConstants.LINE_SEPARATOR;
    /**
     * Service under which request-wide failures are reported; it is also the current service until
     * a service element activates another.
     */
    private static final ProvisioningService REQUEST = new ProvisioningService ("request", -1);

    protected final ProvisioningRequest      request;
    /**
     * Searched in order of registration; find returns the first handler with a matching name, so a
     * later handler with the same name is never reached.
     */
    protected final List<XMLElement>         elements = new ArrayList<XMLElement> ();
    protected final ServiceResponseGenerator generator;
    protected ProvisioningService            service = REQUEST;
    protected boolean                        inContext = false;
    protected String                         searchId = null;
    /**
     * Replaced for each search-delete, whereas searchUpdateHolders is created once and never
     * replaced here.
     */
    protected SearchDeleteHolders            searchDeleteHolders = new SearchDeleteHolders ();
    protected SearchUpdateHolders            searchUpdateHolders = new SearchUpdateHolders ();

    /**
     * Field initializers run before the constructor body, so this is already set when it is handed
     * to makeServiceResponseGenerator.
     */
    private final SearchResponseManager searchManager = new SearchResponseManager ();
    /**
     * Parallel to errors: index i of each list describes the same failure, so both lists must be
     * added to and cleared together.
     */
    private final List<String>          errorCategories = new ArrayList<String> ();
    private final List<Exception>       errors = new ArrayList<Exception> ();
    private ProvisioningService         searchDeleteService = null;
    private boolean                     readingSearchResults = false;
    private boolean                     stopOnError = false;
    private boolean                     terminated = false;
    private int                         searches = 0;

    protected AbstractServiceProcessor (ProvisioningRequest request)
    {
        this.request = request;
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized and must not depend on them; the same holds for load.
        generator = makeServiceResponseGenerator (searchManager);
        generator.setWriter (request.getOutput ());
        load ();
    }

    protected void load ()
    {
        elements.add (new XMLElement ("requests")
        {
            public void start (AbstractServiceProcessor processor, Attributes attributes)
            {
                request.setUserName (attributes.getValue ("user"));
                // Only the exact value "stop" turns the policy on, so a missing or different
                // onError keeps going after failures.
                stopOnError = "stop".equals (attributes.getValue ("onError"));
            }
        });
        elements.add (new XMLElement ("key")
        {
            public void start (AbstractServiceProcessor processor, Attributes attributes)
            {
                keyStart (attributes);
            }
        });
    }

    protected ServiceResponseGenerator makeServiceResponseGenerator (SearchResponseManager searchManager)
    {
        return new ServiceResponseGenerator (searchManager);
    }

    public ServiceResponseGenerator getServiceResponseGenerator ()
    {
        return generator;
    }

    /**
     * Reads the request and writes the response.
     */
    public void process () throws IOException
    {
        // Written before parsing, so the framing is in place even when the parse fails at once.
        generator.writeRaw ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + LS + "<responses>" + LS);
        try
        {
            newParser ().parse (new InputSource (request.getInput ()), this);
        }
        catch (Stop stop)
        {
            // the request's error policy stopped it
        }
        catch (SAXException e)
        {
            // Covers malformed input and any SAXException a handler throws, reported once under
            // the request service; Stop, a subclass, is caught first and writes nothing.
            generator.writeFailureResponse (REQUEST, "Request Error", e);
        }
        generator.writeRaw ("</responses>" + LS);
    }

    // SAX: ------------------------------------------------------------------------
    public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Throwing Stop unwinds the parse out to process; this is how terminateOnPolicy takes
        // effect, at the next element boundary.
        if (terminated)
            throw new Stop ();
        // Matches on the qualified name, because the default parser factory is not namespace aware
        // and localName may be empty.
        XMLElement element = find (qName);
        try
        {
            if (element != null)
                element.start (this, attributes);
        }
        catch (RuntimeException e)
        {
            // A runtime failure in a handler is recorded against the current object instead of
            // ending the parse; a SAXException still propagates.
            addServiceError ("Request Processing Error", e);
        }
    }

    public void endElement (String uri, String localName, String qName) throws SAXException
    {
        if (terminated)
            throw new Stop ();
        XMLElement element = find (qName);
        try
        {
            if (element != null)
                element.end (this);
        }
        catch (RuntimeException e)
        {
            addServiceError ("Request Processing Error", e);
        }
    }

    public void endDocument ()
    {
        // After a policy stop in the last element's end, no further element throws Stop, so this
        // check keeps requestsEnd from running.
        if (!terminated)
            requestsEnd ();
    }

    private XMLElement find (String name)
    {
        for (XMLElement element : elements)
        {
            if (element.getName ().equals (name))
                return element;
        }
        return null;
    }

    private static SAXParser newParser () throws SAXException
    {
        try
        {
            // Uses a new factory and parser with default settings for each call; a configuration
            // failure is wrapped so callers handle it as a SAXException.
            return SAXParserFactory.newInstance ().newSAXParser ();
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException (e);
        }
    }

    // services: -------------------------------------------------------------------
    public void activateService (ProvisioningService aService, Attributes attributes)
    {
        service = aService;
    }

    /**
     * The end of the request's services.
     */
    public void requestsEnd ()
    {
    }

    void searchStart (SearchService aService, Attributes attributes)
    {
        activateService (aService, attributes);
        addSearchParameters (aService, attributes);
    }

    void searchEnd ()
    {
        executeSearch ();
    }

    void searchDeleteStart (SearchDeleteService aService, Attributes attributes)
    {
        activateService (aService, attributes);
        searchDeleteService = aService;
        searchDeleteHolders = new SearchDeleteHolders ();
        // For example, the second search-delete of a request, on a service named "sd", gets the id
        // "sd-2".
        searchId = aService.getName () + "-" + (++searches);
        // From now on, writeSearchResponse with this id stores the found objects in the search
        // manager instead of writing them.
        searchManager.hold (searchId);
    }

    /**
     * Reads what the search found as objects of the search-delete, runs their deletes and writes
     * their outcomes.
     */
    void searchDeleteEnd ()
    {
        // A nested search element may have activated its own service, so the search-delete's
        // service is made current again before the replay.
        service = searchDeleteService;
        readingSearchResults = true;
        try
        {
            SAXParser parser = newParser ();
            // Forwards only element starts and ends, so the replay reaches the registered handlers
            // but never endDocument or requestsEnd.
            DefaultHandler handler = new DefaultHandler ()
            {
                public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException
                {
                    AbstractServiceProcessor.this.startElement (uri, localName, qName, attributes);
                }

                public void endElement (String uri, String localName, String qName) throws SAXException
                {
                    AbstractServiceProcessor.this.endElement (uri, localName, qName);
                }
            };
            // Each found object is written in the response's XML form and parsed as its own
            // document with one reused parser, so it is handled as if it had appeared in the
            // request.
            for (Provisionable found : searchManager.release (searchId))
            {
                StringWriter xml = new StringWriter ();
                generator.wrapper.toXML (xml, found);
                parser.parse (new InputSource (new StringReader (xml.toString ())), handler);
            }
            readingSearchResults = false;
            executeServiceTasks ();
            generator.writeSearchDeleteResponse (service, searchDeleteHolders);
        }
        catch (IOException | SAXException e)
        {
            // A Stop from the forwarded handlers arrives here as a SAXException; with terminated
            // set, nothing is written and the outer parse stops at its next element. A failure on
            // one result skips the remaining results, the deletes and the search-delete response.
            if (!terminated)
            {
                generator.writeFailureResponse (service, "Search Delete Error", e);
                terminateOnPolicy ();
            }
        }
        finally
        {
            // Runs on every exit, including an Error from the generator, so the next element is
            // never handled as replay or under a stale id.
            readingSearchResults = false;
            searchDeleteService = null;
            searchId = null;
        }
    }

    protected boolean isReadingSearchResults ()
    {
        return readingSearchResults;
    }

    // errors: ---------------------------------------------------------------------
    protected void addServiceError (String category, Exception exception)
    {
        errorCategories.add (category);
        errors.add (exception);
    }

    protected boolean hasServiceErrors ()
    {
        return !errors.isEmpty ();
    }

    protected void writeServiceErrors ()
    {
        writeServiceErrors (null);
    }

    /**
     * Writes a failure of the current service, with the object concerned and every error recorded.
     */
    protected void writeServiceErrors (Provisionable object)
    {
        // Errors are not cleared here; a caller that calls neither clearServiceErrors nor reset
        // carries them into the next object's response.
        generator.writeServiceErrors (service, object, errorCategories, errors);
    }

    protected void clearServiceErrors ()
    {
        errorCategories.clear ();
        errors.clear ();
    }

    /**
     * After a failure: with {@code onError="stop"} the request stops before its next element.
     */
    protected void terminateOnPolicy ()
    {
        // Only sets the flag, so the rest of the current handler still runs.
        if (stopOnError)
            terminated = true;
    }

    /**
     * Ends the current object.
     */
    protected void reset ()
    {
        clearServiceErrors ();
        inContext = false;
    }

    // hooks: ----------------------------------------------------------------------
    public abstract void objectStart (Attributes attributes);

    public abstract void objectEnd ();

    public abstract void keyStart (Attributes attributes);

    public abstract void executeCreate ();

    public abstract void executeUpdate ();

    public abstract void executeDelete ();

    public abstract void executeSearch ();

    public abstract void addSearchParameters (SearchService searchService, Attributes attributes);

    /**
     * Called by searchDeleteEnd after every found object has been replayed and before the
     * search-delete response is written from searchDeleteHolders.
     */
    public abstract void executeServiceTasks ();

    /**
     * Message-less marker that startElement and endElement throw once terminated is set; process
     * catches it to end the request quietly.
     */
    private static final class Stop extends SAXException
    {
        private static final long serialVersionUID = 1L;
    }
}
