/*
 * Modal dialog that lets the user choose an SLA template from a tree built by
 * TemplateSelectionController. valueChanged enables OK only while the selected node holds a SLAT,
 * and a left double-click on such a node accepts as well. select shows the dialog, blocks until it
 * closes, and returns the last selected tree node when the dialog was accepted, otherwise null.
 * createInstance picks a Frame or Dialog owner from a component's ancestors.
 */
package com.caldazo.slm.sla.slam.ui.wizard.template;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTTree;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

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

/**
 * Simple Dialog implementation to select a SLAT.
 */
public class TemplateSelectionDialog extends CTDialog implements TreeSelectionListener {

	// Visual Components
	private CTButton		okButton;
	private CTButton 		cancelButton;
    
	// Dialog data
	protected boolean result = false;

	// Controller & View
	private TemplateSelectionController controller;
	private CTTableScrollPane treePane;
	/**
	 * Tree view taken from the controller; its last selected node is what select returns.
	 */
	protected CTTree tree;
	
	// object to be pre-selected, default is null 
	protected Object selected = null;	
	
	/**
	 * Each constructor makes the dialog modal, so select blocks until it closes.
	 */
	public TemplateSelectionDialog(Dialog dialog) 
	{
		super(dialog, true);
		initComponent();
	}
    	
	public TemplateSelectionDialog(Frame frame)
	{
		super(frame, true);
		initComponent();
	}
    
	/**
	 * No owner here; setModal keeps select blocking as with the other constructors.
	 */
	public TemplateSelectionDialog() 
	{
		setModal(true);
		initComponent();
	}

	/**
	 * Navigates the parents of the passed component and returns a dialog owned by the first parent that is an instanceof Frame or Dialog.
	 * If no suitable Parent is found a TemplateSelectionDialog without parent is returned.
	 * 
	 * @param component
	 *            the Component to start the lookup
	 * @return A TemplateSelectionDialog with correct parent if found otherwise without 
	 */
	
	public static TemplateSelectionDialog createInstance(Component component) 
	{
		Container parent;
		
		// A null component gives an ownerless dialog, a Container is checked itself first, and any
		// other component starts at its parent.
		if (component == null) 
		{
			parent = null;
		} 
		else if (component instanceof Container) 
		{
			parent = (Container) component;
		}
		else
		{
			parent = component.getParent();
		}	
		// Walks up the ancestors and takes the first Frame or Dialog as owner; a field inside a
		// panel inside a frame yields the frame.
		while (parent != null) 
		{
			if (parent instanceof Frame) 
			{
				return new TemplateSelectionDialog((Frame) parent);
            } 
			else if (parent instanceof Dialog) 
			{
				return new TemplateSelectionDialog((Dialog) parent);
            }
			parent = parent.getParent();
		}
		return new TemplateSelectionDialog();
	}
    
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponent() 
	{
    	// The logo panel from getLogoPanel is taken out of the content pane before the tree is
    	// added.
    	super.getContentPane().remove(this.getLogoPanel());
    	
		CTPanel main = new CTPanel();
		// A single-column grid lets the tree pane fill the main panel.
		main.setLayout(new GridLayout(0,1));		
		main.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5), BorderFactory.createEtchedBorder()));
		super.getContentPane().add(main, BorderLayout.CENTER);	
		
		controller = new TemplateSelectionController();	
		// The controller's view is cast to CTTree; both selection changes and double-clicks are
		// handled in this dialog.
		tree = (CTTree) controller.getView();		
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new DoubleClickListener());
		tree.setBorder(BorderFactory.createLoweredBevelBorder());
		treePane = new CTTableScrollPane(tree);
		treePane.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		main.add(treePane);
		
		///////////////////////////
		// buttons
		///////////////////////////		
		CTCommandPanel commandPanel = new CTCommandPanel();     
		CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
		okButton = CTButtonHelper.createButton("ok");
		// OK stays disabled until valueChanged sees a SLAT selected.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
									{
										public void actionPerformed(ActionEvent evt) 
										{
											// select reads result once the modal show returns.
											result = true;
											closeDialog();
										}
									}
		);
		
		cancelButton = CTButtonHelper.createButton("cancel");		
		cancelButton.addActionListener(new ActionListener()
									   {
			public void actionPerformed(ActionEvent evt) 
			{
				result = false;
				closeDialog();
			}
		}
		  );		

		buttonPanel.addItem(okButton);
		buttonPanel.addSeparator();
		buttonPanel.addItem(cancelButton);		
		// positions of the ok and cancel buttons in the group
		buttonPanel.makeSameSize(new int[]{ 0, 2 });
		commandPanel.add(buttonPanel);
		
		CTPanel tmp = new CTPanel(new BorderLayout());
		tmp.add(commandPanel, BorderLayout.SOUTH);
		getContentPane().add(tmp, BorderLayout.SOUTH);			
	}
        
	public Object select(String title) 
	{
		// Resetting result keeps an earlier acceptance from carrying over to this showing.
		result = false;
		setTitle(title);            
		setResizable(false);
		center();
		// show blocks here because the dialog is modal; OK, Cancel or a double-click sets result
		// and closes it.
		show();
		if ( result ) 
		{
			// Returns the tree node itself, not the SLAT in its data.
			return tree.getLastSelectedPathComponent();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Same as select(title), and also keeps the passed object in selected.
	 */
	public Object select(String title, Object selected) 
	{
		result = false;	
		setTitle(title);
		this.selected =  selected;	
		setResizable(false);
		center();
		show();
		if ( result ) 
		{
			return tree.getLastSelectedPathComponent();
		}
		else
		{
			return null;
		}            	
	}   	
	
	private class DoubleClickListener extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent e) {
		
			// Only a left double-click acts; on a SLAT node it accepts and closes just as OK does,
			// and on anything else it disables OK.
			if ((e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e)) 
			{
				CTExplorerNodeBase node =  (CTExplorerNodeBase) tree.getLastSelectedPathComponent();
				if ( (node != null) && (node.getData() != null )  ) 
				{
					Object selection = node.getData();
					if(selection instanceof SLAT) 
					{
						result = true;
						closeDialog();
					} 
					else 
					{
						okButton.setEnabled(false);
					}
				} 
				else 
				{
					okButton.setEnabled(false);
				}
			}
		}
	}
	
	public void valueChanged(TreeSelectionEvent event) 
	{
		
		// Category nodes, other data, nodes without data and no selection all disable OK; only a
		// SLAT enables it.
		CTExplorerNodeBase node =  (CTExplorerNodeBase) tree.getLastSelectedPathComponent();
		
		if ( (node != null) && (node.getData() != null )  ) 
		{
		      Object selection = node.getData();			  
		      if(selection instanceof Category) 
		      {
		    	  okButton.setEnabled(false);
		      } 
		      else if(selection instanceof SLAT)
		      { 			    	  
		    	  okButton.setEnabled(true);
		      } 
		      else
		      {
		    	  okButton.setEnabled(false);		    	  
		      }
		} 
		else
		{
			okButton.setEnabled(false);
		}		
	}
}
