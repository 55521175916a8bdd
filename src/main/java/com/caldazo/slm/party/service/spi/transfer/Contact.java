/*
 * Holds one contact of a party as three fixed strings, serializable so it travels to clients with
 * its party. Its text form is the name alone.
 */
package com.caldazo.slm.party.service.spi.transfer;

import java.io.Serializable;

/**
 * A contact of a party: whom its e-mail actions reach.
 */
public class Contact implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * ContactList.getContact calls equals on this name, so it must not be null for lookups.
     */
    private final String name;
    private final String email;
    private final String additionalInfo;

    public Contact (String name, String email, String additionalInfo)
    {
        this.name = name;
        this.email = email;
        this.additionalInfo = additionalInfo;
    }

    public String getName ()
    {
        return name;
    }

    public String getEmail ()
    {
        return email;
    }

    public String getAdditionalInfo ()
    {
        return additionalInfo;
    }

    public String toString ()
    {
        return name;
    }
}
