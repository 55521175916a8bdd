/*
 * Pairs a party combo box with a check-box list of contacts. The constructor maps each given party
 * to its own empty DefaultListModel, keeping the given order. initComponent then lays out a label
 * and the combo box in a three-column form and binds the contact list to a separate, initially
 * empty model.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.list.CTCheckBoxList;
import com.caldazo.gui.form.CTPanel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;

public class EmailSelectorPanel extends CTPanel {
	
    private CTComboBox party = null;
    
    private CTCheckBoxList contacts = null;
    
    private String customer = null;
    
    private String supplier = null;
    
    /**
     * Keys are the parties in constructor order, and they become the combo box items; a party
     * passed twice appears only once.
     */
    private Map partyToContacts = new LinkedHashMap();

    /**
     * Model shown by the contact list; it is a separate instance from every per-party model in
     * partyToContacts.
     */
    private DefaultListModel currentModel = new DefaultListModel();
    
    /**
     * 
     * @param parties the parties to choose from
     */
    public EmailSelectorPanel(List parties) {
    	    	
    	for (int i= 0; i< parties.size(); i++) {
    		partyToContacts.put(parties.get(i),new DefaultListModel());
    	}    	
    	    	    	    	
    	initComponent();
    }
    
    private void initComponent() {
    	CellConstraints cc = new CellConstraints();
    	
    	// Columns are a 100px label, a 5px gap and a 120px control; rows are preferred height, a
    	// 5px gap and preferred height.
    	FormLayout layout = new FormLayout(
    			"100px, 5px, 120px",
    			"pref, 5px, pref");
    	
    	setLayout(layout);
    	
    	this.add(new CTLabel("Party"), cc.xy(1,1));
    	
    	// Items come from the map's key set, so initComponent must run after the constructor has
    	// filled the map.
    	party = new CTComboBox(partyToContacts.keySet().toArray());
    	
    	this.add(party, cc.xy(3,1));
    	
    	contacts = new CTCheckBoxList();
    	
    	contacts.setModel(currentModel);
    	
    	Iterator iter = partyToContacts.entrySet().iterator();
    	while (iter.hasNext()) {
    		Map.Entry entry = (Map.Entry) iter.next();
    		entry.getKey();
    	}
    	
    }
}
