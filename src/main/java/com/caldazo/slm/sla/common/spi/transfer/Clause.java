/*
 * Holds one clause as serializable data: its naming and KQI model fields, its rules and the root
 * nodes of its element trees. The copy constructor rebuilds each rule through a VariableResolver,
 * so the copied conditions bind to the threshold variables of the target, and it copies each
 * element tree deeply. appendXML writes the clause back as provisioning XML, with the element
 * trees first and the rules wrapper after them.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * A clause of an SLA or template: what it measures (a KQI model over the resources of its element
 * tree) and its rules.
 */
public class Clause implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until setId is called; unlike ClauseElement and Rule copies, a Clause copy keeps
     * the source's id.
     */
    private long         id = -1;
    private String       name;
    private String       description;
    private String       kqiModelName;
    private KqiUnitTypes kqiModelUnit;
    private String       source;
    private String       resourceType;
    private boolean      compromised;
    private final List<Rule>          rules    = new ArrayList<Rule> ();
    private final List<ClauseElement> elements = new ArrayList<ClauseElement> ();

    public Clause ()
    {
    }

    /**
     * Every field except compromised is taken over, so the copy starts with compromised false. The
     * rule and element lists are new, so adding to or removing from the copy leaves the source
     * unchanged.
     */
    public Clause (Clause copy, VariableResolver variables)
    {
        id = copy.id;
        name = copy.name;
        description = copy.description;
        kqiModelName = copy.kqiModelName;
        kqiModelUnit = copy.kqiModelUnit;
        source = copy.source;
        resourceType = copy.resourceType;
        for (Rule rule : copy.rules)
            rules.add (new Rule (rule, variables));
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

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getKqiModelName ()
    {
        return kqiModelName;
    }

    public void setKqiModelName (String kqiModelName)
    {
        this.kqiModelName = kqiModelName;
    }

    public KqiUnitTypes getKqiModelUnit ()
    {
        return kqiModelUnit;
    }

    public void setKqiModelUnit (KqiUnitTypes kqiModelUnit)
    {
        this.kqiModelUnit = kqiModelUnit;
    }

    public String getSource ()
    {
        return source;
    }

    public void setSource (String source)
    {
        this.source = source;
    }

    public String getResourceType ()
    {
        return resourceType;
    }

    public void setResourceType (String resourceType)
    {
        this.resourceType = resourceType;
    }

    public boolean getCompromised ()
    {
        return compromised;
    }

    public void setCompromised (boolean compromised)
    {
        this.compromised = compromised;
    }

    /**
     * Returns a new Rule that is not yet in this clause; it counts only after it is passed to
     * addRule.
     */
    public Rule makeRule ()
    {
        return new Rule ();
    }

    public void addRule (Rule rule)
    {
        rules.add (rule);
    }

    /**
     * Returns the live list, so changes made through it change the clause.
     */
    public List<Rule> getRules ()
    {
        return rules;
    }

    public void addElement (ClauseElement element)
    {
        elements.add (element);
    }

    public List<ClauseElement> getElements ()
    {
        return elements;
    }

    public String toString ()
    {
        return name;
    }

    /**
     * Only name, description, kqiModel and source are written; id, kqiModelUnit, resourceType and
     * compromised are not. The rules element is created only when at least one rule exists, so a
     * clause without rules has no empty rules child.
     */
    public void appendXML (ProvisionableElement element) throws SAXException
    {
        ProvisionableElement clause = element.element ("clause");
        clause.attribute ("name", name, false);
        clause.attribute ("description", description, false);
        clause.attribute ("kqiModel", kqiModelName, false);
        clause.attribute ("source", source, false);
        for (ClauseElement clauseElement : elements)
            clauseElement.appendXML (clause);
        if (!rules.isEmpty ())
        {
            ProvisionableElement rulesElement = clause.element ("rules");
            for (Rule rule : rules)
                rule.appendXML (rulesElement);
        }
    }
}
