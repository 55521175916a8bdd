/*
 * Accumulates the error messages found while validating one named SLA; it counts as valid exactly
 * while no error has been added. It renders itself as text, or as a validationResult XML element
 * with a valid flag and one error child per message.
 */
package com.caldazo.slm.sla.common.spi.transfer.validation;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The outcome of validating one SLA: valid, or the problems found.
 */
public class SlaValidationResult implements Serializable, Provisionable
{
    private static final long serialVersionUID = 1L;

    private final String       name;
    private final List<String> errors = new ArrayList<String> ();

    public SlaValidationResult (String name)
    {
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    public void addError (String error)
    {
        errors.add (error);
    }

    public List<String> getErrors ()
    {
        // Returns the live list, so errors added through it also make the result invalid.
        return errors;
    }

    public boolean isValid ()
    {
        return errors.isEmpty ();
    }

    public String toString ()
    {
        // Gives, for example, "Gold: valid" or "Gold: [missing clause]", using the list's
        // bracketed form.
        return name + (isValid () ? ": valid" : ": " + errors);
    }

    public void appendXML (ProvisionableElement element) throws SAXException
    {
        ProvisionableElement result = element.element ("validationResult");
        result.attribute ("name", name, false);
        result.attribute ("valid", Boolean.toString (isValid ()), false);
        for (String error : errors)
            result.element ("error").attribute ("message", error, false);
    }
}
