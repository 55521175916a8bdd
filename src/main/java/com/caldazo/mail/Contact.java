/*
 * Immutable, serializable pairing of an optional display name with an e-mail address whose basic
 * shape the constructor checks before storing it.
 */
package com.caldazo.mail;

import com.caldazo.lang.CTIllegalArgumentException;

import java.io.Serializable;

/**
 * A recipient of a mail: a display name and an e-mail address (local part @ domain).
 */
public class Contact implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String displayName;
    private final String emailAddress;

    public Contact (String displayName, String emailAddress) throws CTIllegalArgumentException
    {
        // A null address gives -1, which fails the at <= 0 test before the address is
        // dereferenced.
        int at = (emailAddress == null) ? -1 : emailAddress.indexOf ('@');
        // Rejects a missing or leading '@', more than one '@', nothing after it, surrounding
        // whitespace, or any space. For example, "a@b" passes, while "@b", "a@b@c" and "a@" throw.
        if (at <= 0 || at != emailAddress.lastIndexOf ('@') || at == emailAddress.length () - 1
            || emailAddress.trim ().length () != emailAddress.length () || emailAddress.indexOf (' ') >= 0)
            throw new CTIllegalArgumentException ("Not an e-mail address: " + emailAddress);
        this.displayName = displayName;
        this.emailAddress = emailAddress;
    }

    public String getDisplayName ()
    {
        return displayName;
    }

    public String getEmailAddress ()
    {
        return emailAddress;
    }

    public String toString ()
    {
        return (displayName == null) ? emailAddress : displayName + " <" + emailAddress + ">";
    }
}
