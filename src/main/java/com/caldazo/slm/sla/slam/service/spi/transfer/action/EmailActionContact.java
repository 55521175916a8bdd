/*
 * Immutable pair of a party name and a contact name, compared by both names.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import java.io.Serializable;

/**
 * A contact of a party that an e-mail action notifies.
 */
public class EmailActionContact implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String partyName;
    private final String contactName;

    public EmailActionContact (String partyName, String contactName)
    {
        this.partyName = partyName;
        this.contactName = contactName;
    }

    /**
     * Copies both names; the strings themselves are shared.
     */
    public EmailActionContact (EmailActionContact copy)
    {
        this (copy.partyName, copy.contactName);
    }

    public String getPartyName ()
    {
        return partyName;
    }

    public String getContactName ()
    {
        return contactName;
    }

    public boolean equals (Object o)
    {
        if (!(o instanceof EmailActionContact))
            return false;
        EmailActionContact that = (EmailActionContact) o;
        // String.valueOf lets null names compare without a NullPointerException; a null name then
        // equals the text "null", and two nulls are equal.
        return String.valueOf (partyName).equals (String.valueOf (that.partyName))
               && String.valueOf (contactName).equals (String.valueOf (that.contactName));
    }

    public int hashCode ()
    {
        // Built from the same String.valueOf forms as equals, so equal contacts hash alike.
        return String.valueOf (partyName).hashCode () * 31 + String.valueOf (contactName).hashCode ();
    }

    public String toString ()
    {
        return partyName + "/" + contactName;
    }
}
