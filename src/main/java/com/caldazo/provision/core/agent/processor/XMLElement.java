package com.caldazo.provision.core.agent.processor;

import org.xml.sax.Attributes;

/**
 * The handler of one request element: what the processor does at its start and end.
 */
public abstract class XMLElement
{
    private final String name;

    protected XMLElement (String name)
    {
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    public void start (AbstractServiceProcessor processor, Attributes attributes)
    {
    }

    public void end (AbstractServiceProcessor processor)
    {
    }
}
