/*
 * Parser element for contacts: its start passes the attributes to
 * SLAServiceProcessor.contactsStart and its end calls contactsEnd. The casts mean it only works
 * with an SLAServiceProcessor.
 */
package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.processor.XMLElement;

import org.xml.sax.Attributes;

/**
 * The {@code <contacts>} element of an SLA.
 */
public class XMLContacts extends XMLElement
{
    public XMLContacts ()
    {
        super ("contacts");
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
        ((SLAServiceProcessor) processor).contactsStart (attributes);
    }

    public void end (AbstractServiceProcessor processor)
    {
        ((SLAServiceProcessor) processor).contactsEnd ();
    }
}
