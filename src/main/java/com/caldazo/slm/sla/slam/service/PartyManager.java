package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.util.DataFile;
import com.caldazo.slm.party.service.spi.session.PartyManagementLocal;
import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.party.service.spi.transfer.ContactList;
import com.caldazo.slm.party.service.spi.transfer.Party;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parties and their contacts, from the data file "parties": the server's party session and
 * the directory that e-mail actions are checked and sent against.
 */
public final class PartyManager implements PartyManagementLocal
{
    private static final long serialVersionUID = 1L;

    private static PartyManager instance;

    private final Map<String, Party> parties = new LinkedHashMap<String, Party> ();

    private PartyManager (DataFile data)
    {
        for (String party : data.items ("party"))
        {
            Party p = new Party (data.require (party + "name"));
            for (String contact : data.items (party + "contact"))
                p.getContacts ().add (new Contact (data.require (contact + "name"), data.require (contact + "email"), data.get (contact + "info")));
            parties.put (p.getName (), p);
        }
    }

    public static synchronized PartyManager getPartyManager ()
    {
        if (instance == null)
            instance = new PartyManager (new DataFile ("parties"));
        return instance;
    }

    public boolean ping ()
    {
        return true;
    }

    public List<Party> getParties ()
    {
        return new ArrayList<Party> (parties.values ());
    }

    public Party getParty (String name)
    {
        return parties.get (name);
    }

    /**
     * @return the contacts of the party, or null for an unknown party.
     */
    public ContactList getContactList (String partyName)
    {
        Party party = parties.get (partyName);
        return (party == null) ? null : party.getContacts ();
    }

    /**
     * @return the contact, or null when the party or the contact is unknown.
     */
    public Contact getContact (String partyName, String contactName)
    {
        ContactList contacts = getContactList (partyName);
        return (contacts == null) ? null : contacts.getContact (contactName);
    }
}
