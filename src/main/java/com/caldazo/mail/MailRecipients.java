/*
 * Serializable list of direct recipients, kept in the order added; duplicates and nulls are
 * accepted as given.
 */
package com.caldazo.mail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a mail.
 */
public class MailRecipients implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<Contact> direct = new ArrayList<Contact> ();

    public void addDirectRecipient (Contact contact)
    {
        direct.add (contact);
    }

    /**
     * Returns the live list, so changes made through it change this object.
     */
    public List<Contact> getDirectRecipients ()
    {
        return direct;
    }

    public String toString ()
    {
        return "to " + direct;
    }
}
