/*
 * Expands a Party node in the explorer tree into one ContactNode per contact of that party. A null
 * context, or any context that is not a Party, yields null instead of an array, and getTimeOut
 * returns 0.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions.contactselection;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.party.service.spi.transfer.Party;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactDiscoveryService implements CTDiscoveryService {

    
    /** Constructor */
    public ContactDiscoveryService() {
    }
    
    
    /**
     * @see com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService#getChildren(Object)
     *
     */    
	public CTExplorerNodeBase[] getChildren(Object context) throws CTUIException {
	    
		LoggingManager.getLogger(getClass());
	    if (context == null)
	        return null;
	    
	    List nodes = new ArrayList();
	    
        if (context instanceof Party) {
        	Party party = (Party)context;
        	Iterator contacts = party.getContacts().getContacts().iterator();
        	int nbChilds = 0;
			while(contacts.hasNext()) {
			    // Each node also keeps the party it was discovered under.
			    nodes.add(new ContactNode((Contact)contacts.next(), party));
			    nbChilds++;
			}

			// nbChilds equals the list size, so the array is filled exactly; a party with no
			// contacts gives an empty array rather than null.
			return (CTExplorerNodeBase[])nodes.toArray(new CTExplorerNodeBase[nbChilds]);
        }
        
        // Contexts other than Party get the same null as a null context.
        return null;
	}

	/**
	 * @see com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService#getTimeOut()
	 */
	public long getTimeOut() {
		return 0;
	}
}
