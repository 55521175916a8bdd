/*
 * Holds a named threshold variable, a value with an optional unit and description, that rules look
 * up by name, and writes itself as a thresholdVar XML element under a given element. Equality and
 * hash code rest on the name alone, so value, unit and description can change through their
 * setters while the variable stays findable in hash sets and maps.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.io.Serializable;

import org.xml.sax.SAXException;

/**
 * A named threshold variable of an SLA: rules refer to it by name, so that changing its value
 * changes every rule that uses it. Two variables are equal when their names are.
 */
public class ThresholdValue implements Serializable, Provisionable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private double       value;
    private KqiUnitTypes unit;
    private String       description;
    /**
     * Set only through the constructors; setValue does not consult it.
     */
    private boolean      modifiable;

    public ThresholdValue (double value, String name, KqiUnitTypes unit, boolean modifiable)
    {
        this.value = value;
        this.name = name;
        this.unit = unit;
        this.modifiable = modifiable;
    }

    /**
     * Copies every field, including the description, which the delegated constructor does not
     * take.
     */
    public ThresholdValue (ThresholdValue copy)
    {
        this (copy.value, copy.name, copy.unit, copy.modifiable);
        this.description = copy.description;
    }

    public String getName ()
    {
        return name;
    }

    public double getValue ()
    {
        return value;
    }

    public void setValue (double value)
    {
        this.value = value;
    }

    public KqiUnitTypes getUnit ()
    {
        return unit;
    }

    public void setUnit (KqiUnitTypes unit)
    {
        this.unit = unit;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public boolean isModifiable ()
    {
        return modifiable;
    }

    public boolean equals (Object o)
    {
        // String.valueOf turns a null name into the text "null", so comparing never throws and two
        // variables with null names are equal, as is one literally named "null".
        return (o instanceof ThresholdValue) && String.valueOf (name).equals (String.valueOf (((ThresholdValue) o).name));
    }

    public int hashCode ()
    {
        return String.valueOf (name).hashCode ();
    }

    public String toString ()
    {
        // For name "limit", value 5 and no unit this gives "limit=5.0"; with a unit, the unit's
        // text follows after a space.
        return name + "=" + value + (unit == null ? "" : " " + unit);
    }

    public void appendXML (ProvisionableElement element) throws SAXException
    {
        ProvisionableElement var = element.element ("thresholdVar");
        var.attribute ("name", name, false);
        var.attribute ("value", Double.toString (value), false);
        // The unit is written by its name, and null when there is no unit.
        var.attribute ("unit", unit == null ? null : unit.getName (), false);
        var.attribute ("description", description, false);
    }
}
