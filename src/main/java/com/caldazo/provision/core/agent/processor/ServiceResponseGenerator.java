/*
 * Each response method assembles one service element from the service's own header and footer
 * strings, writes it and flushes after every call, and turns an IOException into an Error so
 * callers need not declare it. XMLWrapper renders objects: a Provisionable builds a small tree of
 * Node elements, which is then printed with nested indentation. ErrorCodeWriter renders errors,
 * and results of a search whose id the SearchResponseManager holds are handed to it instead of
 * written.
 */
package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchDeleteHolders;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.xml.FormattingConstants;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Writes the response of each service call: its element with a success or failure mark, the
 * objects concerned in {@code <original>} and {@code <target>}, and a {@code <failure-message>}
 * per error. A write failure is thrown as an Error.
 */
public class ServiceResponseGenerator
{
    private static final String LS = FormattingConstants.LINE_SEPARATOR;
    /**
     * Eight spaces is the depth of objects and failure messages inside a service element, whose
     * header and footer are indented by four.
     */
    private static final String INDENT = "        ";

    /**
     * Null until setWriter is called; every write method needs it set first.
     */
    protected Writer                      writer;
    /**
     * The processor also uses this to turn found objects back into XML for replay, so both sides
     * see the same form.
     */
    protected final XMLWrapper            wrapper = new XMLWrapper ();
    protected final ErrorCodeWriter       errorCodeWriter = new ErrorCodeWriter ();
    private final SearchResponseManager   searchManager;

    public ServiceResponseGenerator (SearchResponseManager searchManager)
    {
        this.searchManager = searchManager;
    }

    void setWriter (Writer writer)
    {
        this.writer = writer;
    }

    public void writeSuccessResponse (ProvisioningService service, Provisionable target)
    {
        write (service, true, null, target, null, null);
    }

    public void writeSuccessResponse (ProvisioningService service, Provisionable original, Provisionable updated)
    {
        write (service, true, original, updated, null, null);
    }

    public void writeFailureResponse (ProvisioningService service, String category, Exception exception)
    {
        // Wraps the single error in one-element lists so it shares write's path with multi-error
        // responses.
        write (service, false, null, null, list (category), list (exception));
    }

    public void writeFailureResponse (ProvisioningService service, Provisionable target, String category, Exception exception)
    {
        write (service, false, null, target, list (category), list (exception));
    }

    public void writeUpdateFailure (ProvisioningService service, Provisionable original, Provisionable updated, String category,
                                    Exception exception)
    {
        write (service, false, original, updated, list (category), list (exception));
    }

    public void writeSearchFailure (ProvisioningService service, String searchId, String category, Exception exception)
    {
        write (service, false, null, null, list (category), list (exception));
    }

    void writeServiceErrors (ProvisioningService service, Provisionable target, List<String> categories, List<Exception> exceptions)
    {
        // categories and exceptions are read by the same index, so categories must be at least as
        // long as exceptions.
        write (service, false, null, target, categories, exceptions);
    }

    /**
     * Writes what a search found, or keeps it when the search manager holds the search's id.
     */
    public void writeSearchResponse (ProvisioningService service, String searchId, List<Provisionable> found)
    {
        if (searchManager.holds (searchId))
        {
            // Nothing is written for a held id; the search-delete that holds it writes its own
            // response later.
            searchManager.addResults (searchId, found);
            return;
        }
        try
        {
            writer.write (service.getSuccessHeader ("    ") + LS);
            // Found objects are written bare, without a target wrapper; an empty list gives just
            // the header and footer.
            for (Provisionable object : found)
                writeObject (object);
            writer.write (service.getServiceFooter ("    ") + LS);
            writer.flush ();
        }
        catch (IOException e)
        {
            throw new Error (e);
        }
    }

    void writeSearchDeleteResponse (ProvisioningService service, SearchDeleteHolders holders)
    {
        try
        {
            // One failed holder marks the whole search-delete as failed, while successful targets
            // are still listed.
            writer.write ((holders.hasFailures () ? service.getFailureHeader ("    ") : service.getSuccessHeader ("    ")) + LS);
            for (SearchDeleteHolder holder : holders.getHolders ())
            {
                if (holder.getTarget () != null)
                    writeElement ("target", holder.getTarget ());
                // A holder with both a target and an exception writes both, target first.
                if (holder.getException () != null)
                    writer.write (INDENT + errorCodeWriter.formatErrorCode (holder.getCategory (), holder.getException (), INDENT) + LS);
            }
            writer.write (service.getServiceFooter ("    ") + LS);
            writer.flush ();
        }
        catch (IOException e)
        {
            throw new Error (e);
        }
    }

    void writeRaw (String text)
    {
        try
        {
            // Written as given, with no escaping, so the caller must supply well-formed XML.
            writer.write (text);
            writer.flush ();
        }
        catch (IOException e)
        {
            throw new Error (e);
        }
    }

    private void write (ProvisioningService service, boolean success, Provisionable original, Provisionable target,
                        List<String> categories, List<Exception> exceptions)
    {
        try
        {
            writer.write ((success ? service.getSuccessHeader ("    ") : service.getFailureHeader ("    ")) + LS);
            if (original != null)
                writeElement ("original", original);
            if (target != null)
                writeElement ("target", target);
            // The null check covers success responses, which pass no lists. For example,
            // writeFailureResponse with "Request Error" gives the header, one failure-message and
            // the footer.
            for (int i = 0; exceptions != null && i < exceptions.size (); i++)
                writer.write (INDENT + errorCodeWriter.formatErrorCode (categories.get (i), exceptions.get (i), INDENT) + LS);
            writer.write (service.getServiceFooter ("    ") + LS);
            writer.flush ();
        }
        catch (IOException e)
        {
            throw new Error (e);
        }
    }

    /**
     * The object line sits at the same eight-space depth as its wrapping tag.
     */
    private void writeElement (String name, Provisionable object) throws IOException
    {
        writer.write (INDENT + "<" + name + ">" + LS);
        writeObject (object);
        writer.write (INDENT + "</" + name + ">" + LS);
    }

    private void writeObject (Provisionable object) throws IOException
    {
        writer.write (INDENT);
        wrapper.toXML (writer, object);
        writer.write (LS);
    }

    private static <T> List<T> list (T value)
    {
        List<T> list = new ArrayList<T> (1);
        list.add (value);
        return list;
    }

    static String escape (String text)
    {
        // Escapes &, <, > and double quotes, which is enough for double-quoted attributes and
        // text; for example, a&"b becomes a&amp;&quot;b. The text must not be null.
        StringBuilder escaped = new StringBuilder (text.length ());
        for (char c : text.toCharArray ())
        {
            switch (c)
            {
                case '&':  escaped.append ("&amp;"); break;
                case '<':  escaped.append ("&lt;"); break;
                case '>':  escaped.append ("&gt;"); break;
                case '"':  escaped.append ("&quot;"); break;
                default:   escaped.append (c);
            }
        }
        return escaped.toString ();
    }

    /**
     * Writes a provisionable object as XML: its first line where the writer stands, the next ones
     * indented as the response's objects are.
     */
    public static class XMLWrapper
    {
        public void toXML (Writer out, Provisionable object) throws IOException
        {
            // The unnamed root only collects the top-level elements that appendXML creates and is
            // never printed itself.
            Node root = new Node (null);
            try
            {
                object.appendXML (root);
            }
            catch (SAXException e)
            {
                // A build failure, such as a required attribute without a value, becomes an
                // IOException; write turns it into an Error, and searchDeleteEnd reports it.
                throw new IOException (e);
            }
            StringBuilder xml = new StringBuilder ();
            for (int i = 0; i < root.children.size (); i++)
                root.children.get (i).write (xml, INDENT, i == 0);
            out.write (xml.toString ());
        }
    }

    /**
     * Tree that a Provisionable builds through ProvisionableElement: element adds a child and
     * returns it for chaining, and attribute records a value. A node holds no text content, only
     * attributes and children.
     */
    private static final class Node implements ProvisionableElement
    {
        private final String              name;
        /**
         * Keeps attributes in the order first set; setting one again replaces its value but keeps
         * its place.
         */
        private final Map<String, String> attributes = new LinkedHashMap<String, String> ();
        private final List<Node>          children = new ArrayList<Node> ();

        Node (String name)
        {
            this.name = name;
        }

        public ProvisionableElement element (String child)
        {
            Node node = new Node (child);
            children.add (node);
            return node;
        }

        public void attribute (String attribute, String value) throws SAXException
        {
            attribute (attribute, value, true);
        }

        public void attribute (String attribute, String value, boolean required) throws SAXException
        {
            // A null optional value is skipped, so the attribute is left out rather than written
            // empty.
            if (value == null)
            {
                if (required)
                    throw new SAXException ("The attribute " + attribute + " of " + name + " has no value");
                return;
            }
            attributes.put (attribute, value);
        }

        /**
         * For example, a node user with id=7 and one empty child group, written first at eight
         * spaces, gives <user id="7">, then <group/> at twelve spaces, then </user> at eight.
         */
        void write (StringBuilder xml, String indent, boolean first)
        {
            if (!first)
                xml.append (LS).append (indent);
            xml.append ('<').append (name);
            for (Map.Entry<String, String> attribute : attributes.entrySet ())
                xml.append (' ').append (attribute.getKey ()).append ("=\"").append (escape (attribute.getValue ())).append ('"');
            // A node without children closes itself, so no empty element pair is ever written.
            if (children.isEmpty ())
            {
                xml.append ("/>");
                return;
            }
            xml.append ('>');
            for (Node child : children)
                child.write (xml, indent + "    ", false);
            xml.append (LS).append (indent).append ("</").append (name).append ('>');
        }
    }

    /**
     * Formats an error as a {@code <failure-message>}: its category, severity and exception.
     */
    public static class ErrorCodeWriter
    {
        public String formatErrorCode (String category, Exception exception, String indent)
        {
            // Falls back to toString, which is just the class name when there is no message, so
            // the exception text is never null.
            String message = (exception.getMessage () == null) ? exception.toString () : exception.getMessage ();
            // The opening tag has no indent because the caller writes it; inner lines sit four
            // spaces deeper than indent, and the closing tag sits at indent. A null category
            // prints as "null", and the class name is written unescaped.
            return "<failure-message>" + LS
                   + indent + "    <code category=\"" + escape (String.valueOf (category)) + "\"/>" + LS
                   + indent + "    <severity level=\"error\"/>" + LS
                   + indent + "    <exception type=\"" + exception.getClass ().getName () + "\">" + escape (message) + "</exception>" + LS
                   + indent + "</failure-message>";
        }
    }
}
