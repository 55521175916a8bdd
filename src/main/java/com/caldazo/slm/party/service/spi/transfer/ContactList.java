/*
 * Keeps a party's contacts in the order they were added and finds one by its exact name.
 */
package com.caldazo.slm.party.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The contacts of a party.
 */
public class ContactList implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<Contact> contacts = new ArrayList<Contact> ();

    public void add (Contact contact)
    {
        contacts.add (contact);
    }

    public Collection<Contact> getContacts ()
    {
        // Returns the live list, so changes made through it show in this list.
        return contacts;
    }

    public Contact getContact (String name)
    {
        // A linear scan returning the first contact whose name equals the argument, so with
        // duplicate names the earlier one wins. No match gives null.
        for (Contact contact : contacts)
        {
            if (contact.getName ().equals (name))
                return contact;
        }
        return null;
    }
}
