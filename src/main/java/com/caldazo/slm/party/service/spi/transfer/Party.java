/*
 * Holds a party's name and its contact list, serializable so it reaches clients by value. The list
 * starts empty and is filled through getContacts().add.
 */
package com.caldazo.slm.party.service.spi.transfer;

import java.io.Serializable;

/**
 * A party: a customer or supplier of SLAs, with its contacts.
 */
public class Party implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String      name;
    private final ContactList contacts = new ContactList ();

    public Party (String name)
    {
        // PartyNode uses this name as its tree key.
        this.name = name;
    }

    public String getName ()
    {
        return name;
    }

    public ContactList getContacts ()
    {
        return contacts;
    }

    public String toString ()
    {
        return name;
    }
}
