/*
 * Wraps a party contact as an explorer tree node. The contact's name is the node's display object
 * and its key, the contact is its data, and its tooltip is the contact's additional info as HTML
 * with newlines turned into line breaks. setUserObject accepts a new Contact and refreshes name,
 * tooltip and icon; any other object goes to the superclass.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions.contactselection;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.tree.node.TooltipTreeNode;
import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.party.service.spi.transfer.Party;

public class ContactNode extends CTExplorerNodeBase implements TooltipTreeNode {

    
    private Contact contact = null;

    
  	private Party party = null;

  	
    /**
     * Stays null when the contact has no additional info, since format passes null through.
     */
    private String tooltip = null;    
       
    
	public ContactNode(Contact contact, Party party) {
	    
	    this.contact = contact;
	    userObject = contact.getName();
	    setIcon(CTIcon.getIcon("icon.contact"));
	    this.party = party;
	    
	    // Must run after contact is assigned, because initTooltip reads it.
	    initTooltip();
	}
	
	
	/** Creates the tooltip */
	private void initTooltip() {

		
	    if (this.contact != null) {
            this.tooltip = format(this.contact.getAdditionalInfo());
            
            
		}
	    
	    
	}
    
		
    /** 
     * @see com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase#getKey()
     */
    public Object getKey() {
        // The key is the name, so two contacts with the same name give equal keys.
        return contact.getName();
    }


	/** 
	 * @see com.caldazo.gui.control.tree.node.TreeNodeBase#getData()
	 */
	@Override
	public Object getData() {
		return contact;
	}
	
	/**
	 * @see com.caldazo.gui.control.tree.node.TreeNodeBase#setUserObject(java.lang.Object)
	 */
	@Override
	public void setUserObject(Object obj) {
	    
	    // Non-Contact objects go to the superclass and leave contact, tooltip and icon unchanged.
	    if (obj instanceof Contact) {
	        
	        this.contact = (Contact)obj;
		    this.userObject = contact.getName();
		    
		    initTooltip();
		    
		    setIcon(CTIcon.getIcon("icon.contact"));
            
        } else
            super.setUserObject(obj);
	    
	}
	
    
    public Party getParty() {
        return party;
    }

        
    // formate les informations contacts qui sont saisies au clavier
    private static String format(String input) {
        
        // Null passes through, so a contact without additional info gives a node without a
        // tooltip.
        if (input == null)
            return input;
        
        StringBuffer result = new StringBuffer();
        result.append("<html>");
        
        // For example, "a\nb" becomes "<html>a<br>b</html>"; every other character, including '<',
        // is copied unchanged.
        for (int i=0; i<input.length(); i++) {
            
            if (input.charAt(i) == '\n')
                result.append("<br>");
            else
                result.append(input.charAt(i));
        }
        
        result.append("</html>");
        return result.toString();
    }
    
    
	public String getTooltipText() {
		return tooltip;
	}
}
