package com.caldazo.slm.party.service.spi.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.slm.party.service.spi.transfer.Party;

import java.util.List;

/**
 * The party session ("party") as its clients see it.
 */
public interface PartyManagementLocal extends Session
{
    List<Party> getParties ();

    /**
     * @return the party of that name, or null.
     */
    Party getParty (String name);
}
