/*
 * Node of a clause's element tree: a fixed-size array of resource slots, a rollup level and child
 * nodes, plus the evaluated state and compromised flag. The copy constructor copies state and
 * flags, makes a new slot array that still points at the same resources, and copies the children
 * deeply. appendXML writes the node, its filled slots and then its children recursively.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * A node of a clause's element tree: the resources it measures (one per slot), at a rollup level,
 * and its child elements. At run time it carries its evaluated state and whether it is
 * compromised.
 */
public class ClauseElement implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long                id = -1;
    private int                 state;
    private boolean             compromised;
    private RollupLevel         rollupLevel;
    private final SlaResource[] resources;
    private final List<ClauseElement> elements = new ArrayList<ClauseElement> ();

    /**
     * One slot by default.
     */
    public ClauseElement ()
    {
        this (1);
    }

    /**
     * The slot count is fixed here. setResourceAt with an index of slots or more throws
     * ArrayIndexOutOfBoundsException, and a negative count throws NegativeArraySizeException.
     */
    public ClauseElement (int slots)
    {
        resources = new SlaResource[slots];
    }

    /**
     * id is not copied and stays -1 in the copy. resources.clone() gives the copy its own array,
     * so setResourceAt on the copy leaves the source's slots alone, while both arrays hold the
     * same SlaResource objects.
     */
    public ClauseElement (ClauseElement copy)
    {
        state = copy.state;
        compromised = copy.compromised;
        rollupLevel = copy.rollupLevel;
        resources = copy.resources.clone ();
        for (ClauseElement element : copy.elements)
            elements.add (new ClauseElement (element));
    }

    public long getId ()
    {
        return id;
    }

    public void setId (long id)
    {
        this.id = id;
    }

    public int getState ()
    {
        return state;
    }

    public void setState (int state)
    {
        this.state = state;
    }

    public boolean getCompromised ()
    {
        return compromised;
    }

    public void setCompromised (boolean compromised)
    {
        this.compromised = compromised;
    }

    public RollupLevel getRollupLevel ()
    {
        return rollupLevel;
    }

    public void setRollupLevel (RollupLevel rollupLevel)
    {
        this.rollupLevel = rollupLevel;
    }

    /**
     * Returns the backing array itself, so writes into it change this element.
     */
    public SlaResource[] getResources ()
    {
        return resources;
    }

    public void setResourceAt (int index, SlaResource resource)
    {
        resources[index] = resource;
    }

    public void add (ClauseElement element)
    {
        elements.add (element);
    }

    public List<ClauseElement> getElements ()
    {
        return elements;
    }

    public String toString ()
    {
        return "[element " + id + ", state=" + state + "]";
    }

    /**
     * Null slots are skipped: a two-slot element with only slot 1 filled writes one child. Each
     * resource becomes resource or resourceGroup by its type, and its rollupLevel comes from the
     * resource, not from this node's rollupLevel. Children nest inside this clauseElement.
     */
    public void appendXML (ProvisionableElement parent) throws SAXException
    {
        ProvisionableElement element = parent.element ("clauseElement");
        for (SlaResource resource : resources)
        {
            if (resource == null)
                continue;
            ProvisionableElement r = element.element (resource.getType () == SlaResource.Type.RESOURCE ? "resource" : "resourceGroup");
            r.attribute ("name", resource.getName (), false);
            r.attribute ("rollupLevel", resource.getRollupLevel (), false);
        }
        for (ClauseElement child : elements)
            child.appendXML (element);
    }
}
