/*
 * Modal dialog for picking contacts from a tree built by ContactSelectionController. The tree
 * selection listener turns OK on for contact selections and off at a party or other non-contact
 * node. OK, or a left double-click on a contact node, sets result and closes the dialog. Each
 * select method resets result, shows the dialog and, once it closes, returns the selected paths or
 * the last selected node, or null if it was not confirmed. createInstance walks up from a
 * component to find an owning Frame or Dialog.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions.contactselection;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTTree;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.party.service.spi.transfer.Party;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ContactSelectionDialog extends CTDialog implements TreeSelectionListener {
	
	private CTButton okButton;
	
	private CTButton cancelButton;
	
	/**
	 * Set true only by OK or by a double-click on a contact; read by select once show returns.
	 */
	protected boolean result = false;
	
	private ContactSelectionController controller;
		
	private CTTableScrollPane treePane;
	
	protected CTTree	tree;
	
	protected Object selected = null;
	

	/**
	 * Creates a new ContactSelectionDialog object.
	 */
	public ContactSelectionDialog(Dialog parent) {
		super(parent, true);
		initComponent();
	}

	/**
	 * Creates a new ContactSelectionDialog object.
	 */
	public ContactSelectionDialog(Frame parent) {
		super(parent, true);
		initComponent();
	}

	/**
	 * Creates a new ContactSelectionDialog object.
	 */
	public ContactSelectionDialog() {
		// With no owner, modality is set explicitly here.
		setModal(true);
		initComponent();
	}
	
	
	public static ContactSelectionDialog createInstance(Component parent) {
		
        Container parentWindow=null;
        
        // A component that is not a Container starts the search from its parent.
        if (parent==null)
            parentWindow = null;
        else if (parent instanceof java.awt.Container)
            parentWindow = (java.awt.Container)parent;
        else
            parentWindow = parent.getParent();
        
        
        // The first Frame or Dialog ancestor becomes the owner; with none, an ownerless dialog is
        // created.
        while (parentWindow!=null) {
            if (parentWindow instanceof java.awt.Frame) {
                return new ContactSelectionDialog((java.awt.Frame)parentWindow);                
            }
            if (parentWindow instanceof java.awt.Dialog) {
                return new ContactSelectionDialog((java.awt.Dialog)parentWindow);                
            }
            
            parentWindow = parentWindow.getParent();
        }
        
        return new ContactSelectionDialog();
        
    }

	
	private void initComponent() {
		    
	    // The logo panel is removed from CTDialog's content pane before the tree panel takes the
	    // centre.
	    super.getContentPane().remove(getLogoPanel());
	    	    
	    CTPanel main = new CTPanel();
	    // Single column with any number of rows; the tree pane fills it.
	    main.setLayout(new GridLayout(0,1));
	    main.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,5,5,5), 
        													BorderFactory.createEtchedBorder()));
	    
	    super.getContentPane().add(main,BorderLayout.CENTER);

	    controller = new ContactSelectionController();
	    // The controller's view is cast to CTTree, which the listeners below depend on.
	    tree = (CTTree) controller.getView();
	    tree.addTreeSelectionListener(this);
	    tree.addMouseListener(new DoubleClickListener());
	    
	    tree.setBorder(BorderFactory.createLoweredBevelBorder());
	    treePane = new CTTableScrollPane(tree);
	    treePane.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));	    	   
	    main.add(treePane);
	    
	    
	    CTCommandPanel commandPanel = new CTCommandPanel();
		CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();

    	okButton = CTButtonHelper.createButton("ok");
    	// OK starts disabled until valueChanged sees a contact selection.
    	okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				result = true;
				ContactSelectionDialog.this.closeDialog();
			}
		});
		
		cancelButton = CTButtonHelper.createButton("cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				result = false;
				ContactSelectionDialog.this.closeDialog();
			}
		});
		
		buttonPanel.addItem(okButton);
		buttonPanel.addSeparator();
		buttonPanel.addItem(cancelButton);
		
		// Indices 0 and 2 are the OK and Cancel buttons; index 1 is the separator between them.
		buttonPanel.makeSameSize(new int[]{0, 2});
		
		commandPanel.add(buttonPanel);
	    CTPanel tmp = new CTPanel(new BorderLayout());
	    tmp.add(commandPanel, BorderLayout.SOUTH);
	    getContentPane().add(tmp,  BorderLayout.SOUTH);
		
		
	}
	
	
	/** Only one possibility to select node with object */
	public Object select(String title) {
		result = false;

		setTitle(title);
		setResizable(false);
		center();
		// The dialog is modal, so show blocks until closeDialog and result is read only after the
		// user has chosen.
		show();
		if(!result) 
			return null;

		// Returns a TreePath array of all selected paths rather than nodes; callers get each node
		// through getLastPathComponent.
		return tree.getSelectionPaths(); 
	}
	
	
	/** To select the object with another selected node */
	public Object select(String title, Object selected) {
		result = false;

		setTitle(title);
		this.selected = selected;
		setResizable(false);
		center();
		show();
		if(!result) 
			return null;

		// Returns the last selected tree node itself, a CTExplorerNodeBase, not its Contact data.
		return tree.getLastSelectedPathComponent(); 
	}
	
	
    private class DoubleClickListener extends MouseAdapter {
    	
	    /** Handle mouseclick of any mousebutton. */
    	@Override
    	public void mouseClicked(MouseEvent e) {
	    	
    		if( e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton( e ) ) {

		    	// Acts on the tree's current selection, not on the node under the pointer.
		    	CTExplorerNodeBase node = (CTExplorerNodeBase) tree.getLastSelectedPathComponent();

		    	if (node==null || node.getData()==null)
		    	{
		    		okButton.setEnabled(false);
		    		return;
		    	}
		    	
		    	Object selection = node.getData();

		    	// Double-clicking a party or other non-contact node keeps the dialog open with OK
		    	// disabled.
		    	if (selection instanceof Contact)
		    	{
		    		result = true;
				    ContactSelectionDialog.this.closeDialog();
		    	}
		    	else
		    	{
		    		okButton.setEnabled(false);
		    	}
    		}
    	}

    }
    
    public void valueChanged(TreeSelectionEvent event) {
    	
    	// Reads the whole current selection from the tree rather than the paths changed by the
    	// event.
    	TreePath[] paths = tree.getSelectionPaths();

    	if (paths!=null)
    	{
    		for (int i=0; i<paths.length; i++)
    		{
    			CTExplorerNodeBase node = (CTExplorerNodeBase) (paths[i].getLastPathComponent());

    			// A node without data disables OK but the scan continues, so a later contact node
    			// in the same selection turns it back on.
    			if (node==null || node.getData()==null)
    			{
    				okButton.setEnabled(false);
    				continue;
    			}

    			Object selection = node.getData();
    			
    			// Any Party or non-Contact node ends the scan with OK disabled, so a selection
    			// that mixes parties and contacts cannot be confirmed.
    			if (selection instanceof Party)
    			{
    				okButton.setEnabled(false);
    				return;
    			}
    			else if (!(selection instanceof Contact))
    			{
    				okButton.setEnabled(false);
    				return;
    			}

    			okButton.setEnabled(true);
    		}
    	}
    	else
    	{
    		// An empty selection gives null paths and leaves OK disabled.
    		okButton.setEnabled(false);
    	}
    }
}
