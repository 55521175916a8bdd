/*
 * Edits one SLA action in a dialog with an action type combo, a violation state combo and a
 * type-specific editor panel that changes when the type changes. A caller runs select(), which
 * fills the controls from an existing action in modify mode or leaves them free in create mode,
 * shows the dialog, and returns whatever the buttons leave in the action field. OK runs
 * validateAction(), which builds or updates the action from the controls and collects error
 * messages. Cancel clears the field. The editor's contact list model is the shared store between
 * select(), the add and remove buttons, and validateAction().
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevel;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.common.ui.assess.renderer.ConditionalLevelRenderer;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.slm.sla.slam.ui.util.SlaActionHelper;
import com.caldazo.slm.sla.slam.ui.wizard.actions.contactselection.ContactNode;
import com.caldazo.slm.sla.slam.ui.wizard.actions.contactselection.ContactSelectionDialog;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * ActionsDialog provides a mechanism for editing an <code> SlaAction
 * <code> object.  This dialog is capable of creating and 
 * modifying <code> SlaAction </code> objects.  Modal in nature,
 * this dialog will block until it is closed.
 */
public class ActionsDialog extends CTDialog implements ActionListener {
	
	/**
	 * The dialog's result: select() sets it in modify mode, validateAction() replaces or updates
	 * it, Cancel sets it to null, and select() returns it once show() returns.
	 */
	private SlaAction action = null;
	/**
	 * Holds one ActionTypeItem per helper descriptor; its selection drives both the visible editor
	 * panel and the kind of action validateAction() builds.
	 */
	private CTComboBox typeCombo = null;
		
	/** Loads the appropriate locale-specific data from 
	 * from the bundle.
	 */
	private SlaActionsBundle bundle = SlaActionsBundle.getLocalUIBundle();
	
	/**
	 * Both titles are loaded in init(), and select() applies one of them according to the mode.
	 */
	private String createTitle = null;
	private String modifyTitle = null;
	
	/** The ActionsDialog buttons (OK, and Cancel */
	private CTButton okButton = null;
	private CTButton cancelButton = null;
	
	/**
	 * Holds ConditionalLevel objects in the manager's iteration order; the selected level's
	 * ordinal becomes the action state.
	 */
	private CTComboBox levelCombo = null;

	/**
	 * The editor listens to typeCombo, and its list model holds the email contacts being edited.
	 */
	private EditingPanel editor = null;
	private SlaActionHelper helper = SlaActionHelper.getInstance();
	private ConditionalLevelManager conditionMgr = ConditionalLevelManager.getInstance();

	/**
	 * The caller's current actions; they are only consulted in create mode, through contains(), so
	 * the duplicate check depends on SlaAction equality.
	 */
	private List existing = null;
	private boolean isCreate = false;
	
	/**
	 * Creates a new ActionsDialog with the given owner.
	 */	
	public ActionsDialog(Frame parent) {
		super(parent, true);
		// init() must run after the super constructor so that every control exists before select()
		// is called.
		init();
	} 

	/**
	 * Creates a new ActionsDialog with the given owner.
	 */
	public ActionsDialog(Dialog parent) {
		super(parent,true);
		init();
	}

	/**
	 * Selects the action specified. 
	 * @param <b>action</b> The action to select.
	 * @return The selected <code> SlaAction </code>, or <code>null</code>.
	 */
	public SlaAction select(boolean isCreate, SlaAction action, List existing) { 
		// Both values are kept because validateAction() runs later, from the OK handler, and needs
		// them.
		this.existing = existing;
		this.isCreate = isCreate;
		
		if (!isCreate) {
			this.action = action;
			
			setTitle(modifyTitle);

			Class actionClass = action.getClass();
			// ActionTypeItem equality compares names only, so this new item selects the combo
			// entry whose name matches the helper's name for the action class; the combo change
			// also makes the editor switch panels.
			ActionTypeItem item =
				new ActionTypeItem(helper.getActionName(actionClass), helper.getActionType(actionClass));
			typeCombo.setSelectedItem(item);

			// Linear search by ordinal; when no level matches the action's state, the combo keeps
			// its current selection.
			int levels = levelCombo.getItemCount();
			for (int i=0; i < levels; i++) {
				ConditionalLevel level = 
					(ConditionalLevel)levelCombo.getItemAt(i);

				if (action.getState() == level.getOrdinal()) {
					levelCombo.setSelectedIndex(i);
					break;
				}				
			}

			// Only email actions carry editable data, so their contacts are appended to the
			// editor's model for display and editing.
			if (this.action instanceof EmailAction) {
				EmailAction emailAction = (EmailAction)this.action;
				EmailActionContact[] contacts = emailAction.getContacts();
				DefaultListModel emailContacts = editor.getEmailContacts();
				for (int i=0; i < contacts.length; i++) {
					emailContacts.addElement(contacts[i]);
				}
			}
			
			// Type and level are locked in modify mode; validateAction() relies on this when it
			// casts the stored action back to EmailAction.
			levelCombo.setEnabled(false);
			typeCombo.setEnabled(false);
		} else {
			setTitle(createTitle);		
			levelCombo.setEnabled(true);
			typeCombo.setEnabled(true);
		}
		
		// The action is read only after show() returns, so it reflects what OK or Cancel left
		// there.
		show();
		return this.action;
	}
	
	/**
	 * Creates the dialog with OK and Cancel buttons
	 */
	private void init() {

		remove(getLogoPanel());
		
		createTitle = bundle.loadString("sla.actionspanel.create.title");
		modifyTitle = bundle.loadString("sla.actionspanel.modify.title");

		/*
			Set the layout properties of the dialog
		*/
		CTPanel content = new CTPanel();
		setContentPane(content);
		// One column and two rows: the bordered form above, the button bar below.
		FormLayout contentLayout = new FormLayout("pref:grow", "pref, pref");
		content.setLayout(contentLayout);
		

		CTPanel formPanel = new CTPanel();

		// Gives a 10-pixel margin, an etched line, then 10 pixels of inner padding.
		Border outer = BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10,10,10,10),
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		Border border = 
			BorderFactory.createCompoundBorder(outer, BorderFactory.createEmptyBorder(10,10,10,10));
		
		formPanel.setBorder(border);
		 
		SlaActionHelper.ActionDescriptor[] actionTypes = helper.getActionTypes();
		ActionTypeItem[] actionItems = new ActionTypeItem[actionTypes.length];
		// Items keep the helper's descriptor order, and each pairs a display name with the numeric
		// type compared elsewhere.
		for (int j = 0; j < actionTypes.length; j++) {
			actionItems[j] = new ActionTypeItem(actionTypes[j].getName(), actionTypes[j].getType());
		}
		typeCombo = new CTComboBox(actionItems); 
		
		/*
			Set the layout properties of the contentPanel and
			add the appropriate GUI components
		*/
		CellConstraints cc = new CellConstraints();
		// Columns are label, gap, field and extra space; rows 1, 3 and 5 hold type, level and the
		// editor, which spans all four columns.
		FormLayout dialogLayout = 
			new FormLayout("90px, 5px, 230px, 100px", "pref, 5px, pref, 5px, pref, 10px, pref");
	        
		formPanel.setLayout(dialogLayout);
		formPanel.add(new CTLabel("Action Type:"), cc.xy(1, 1));
		formPanel.add(typeCombo, cc.xy(3, 1));
		formPanel.add(new CTLabel("Violation State:"), cc.xy(1, 3, "l, t"));

		Iterator iter = conditionMgr.getConditionalLevels();

		List condLevels = new ArrayList();
		
		// The iterator is copied into an array because the combo is built from an array.
		while (iter.hasNext()) {
			ConditionalLevel level = (ConditionalLevel)iter.next();
			condLevels.add(level);
		}
		
		ConditionalLevel[] listItems = 
			(ConditionalLevel[]) condLevels.toArray(new ConditionalLevel[condLevels.size()]);

		levelCombo = new CTComboBox(listItems);		
		levelCombo.setRenderer(new ConditionalLevelRenderer());
		formPanel.add(levelCombo, cc.xy(3, 3));	

		// Must come after typeCombo is created, because the EditingPanel constructor reads
		// typeCombo's selection to choose its first panel.
		editor = new EditingPanel();
		formPanel.add(editor, cc.xyw(1, 5, 4));
		typeCombo.addActionListener(editor);

		content.add(formPanel, cc.xy(1, 1));
		
		/*
			Create & add Button bar to dialog
		*/
		ButtonBarBuilder builder = new ButtonBarBuilder();
		
		builder.setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 10 ) );
        okButton = CTButtonHelper.createButton( "ok" );
        // Both buttons report to this dialog's actionPerformed(), which tells them apart by event
        // source.
        okButton.addActionListener( this );
        cancelButton = CTButtonHelper.createButton( "cancel" );
        cancelButton.addActionListener( this );
        
		builder.addGlue();
        builder.addGriddedButtons(new CTButton[] { okButton, cancelButton });        
        content.add(builder.getPanel(), cc.xy(1, 2));
        
        /* 
        	Set layout properties (non-resizable)
        */
        this.setResizable( false );
        // Packing after all controls are added sizes the dialog to the panel chosen for the
        // initial type.
        this.pack();
        this.center();   
	}

	/**
	 * Validate the action, and return true if valid, false otherwise.
	 */
	public boolean validateAction(List list) {

		// Appends localized messages to the list and returns false if any were added; it also sets
		// the action field as a side effect.
		boolean validated = true;
		
		ActionTypeItem type = (ActionTypeItem)typeCombo.getSelectedItem();
		ConditionalLevel level = (ConditionalLevel)levelCombo.getSelectedItem();

		// The state comes from the level's ordinal, so choosing a level with ordinal 2 produces an
		// action constructed with state 2.
		int state = level.getOrdinal();

		int emailType = this.helper.getActionType(EmailAction.class);
		int snmpType = this.helper.getActionType(SnmpAction.class);
		int alarmType = this.helper.getActionType(AlarmAction.class);
		
		EmailAction emailAct = null;
		SnmpAction snmpAct = null;
		AlarmAction alarmAct = null;

		/*
			Create a new EmailAction, SnmpAction, or AlarmAction
		*/
		
		if (type.getIdentifier() == emailType) {
			// In create mode a new EmailAction gets every contact in the model; if add() throws,
			// the remaining contacts are skipped, an invalid-contact message is recorded, and the
			// partly filled action is still stored.
			if (isCreate) {
				emailAct = new EmailAction(state);

				try {
					Enumeration contacts = editor.getEmailContacts().elements();
					while (contacts.hasMoreElements()) {
						EmailActionContact contact = (EmailActionContact)contacts.nextElement();
						emailAct.add(contact);
					}
				} catch (SlaManagementException sme) {
					list.add(bundle.loadString("sla.actionspanel.action.validate.invalidcontact"));
					validated = false;
				}	

				action = emailAct;
			} else {
				// In modify mode the existing EmailAction is changed in place. A failed add shows
				// an error dialog at once but does not make validation fail.
				emailAct = (EmailAction)action;
				// A List snapshot of the model allows contains() checks during the removal pass
				// below.
				List newList = Arrays.asList(editor.getEmailContacts().toArray());
				for (int i=0; i < newList.size(); i++) {
					EmailActionContact eac = (EmailActionContact)newList.get(i);
					if (!emailAct.contains(eac)) {
						try {
							emailAct.add(eac);
						} catch (SlaManagementException sme) {
							String error = bundle.loadString("sla.actionspanel.emailaction.contactexists");
							String errorTitle = bundle.loadString("sla.actionspanel.emailaction.errortitle");
							error = MessageFormat.format(error, eac.getContactName());		
							
							CTMessageDialog errorDialog = CTMessageDialog.createInstance(this, true);
							
							errorDialog.showErrorMessage(errorTitle, error); 
						}
					}
				}

				// Contacts are re-read after the additions, and any missing from the model are
				// removed; for example old {A,B} and model {B,C} gives C added, then A removed,
				// leaving {B,C}.
				EmailActionContact[] oldContacts = emailAct.getContacts();
				for (int j=0; j < oldContacts.length; j++) {
					if (!newList.contains(oldContacts[j])) {
						emailAct.remove(oldContacts[j]);
					}
				}				
			}
		}

		// SNMP and alarm actions are always rebuilt from the state, even in modify mode, so the
		// caller receives a new object.
		if (type.getIdentifier() == snmpType) {
			snmpAct = new SnmpAction(state);
			action = snmpAct;
		}

		if (type.getIdentifier() == alarmType) {
			alarmAct = new AlarmAction(state);
			action = alarmAct;
		}	
		
		// Duplicates are checked only when creating; the message is formatted with the action's
		// name and the level's text.
		if (existing != null && isCreate) {
			if (existing.contains(action)) {
				String error = bundle.loadString("sla.actionspanel.action.validate.exists");
				Object[] params = {helper.getActionName(action.getClass()), level.getConditionalText()};
				error = MessageFormat.format(error, params);
				list.add(error);

				validated = false;
			}
		}

		return validated;
	}
	
	/**
	 * Called when any button inside ActionsDialog is pressed
	 */    
	public void actionPerformed( ActionEvent event ) {
		Object source = event.getSource();
		
		if (source.equals(cancelButton)) {
			// Clearing the action makes select() return null for a cancelled dialog.
			action = null;
			closeDialog();
		}
		
		if (source.equals(okButton)) {

			// On failure the dialog stays open and shows every collected message together.
			List list = new ArrayList();
			
			if (validateAction(list))
				closeDialog();
			else {
				CTMessageDialog error = CTMessageDialog.createInstance(this, true);
				String title = bundle.loadString("sla.actionspanel.action.validate.error");
				error.showErrorMessage(title, list);
			}
		}
	}

	/**
	 * Inner class to hold the various panels for the editors
	 * present in ActionsDialog.  Each <code> SlaAction 
	 * type </code> gets its own panel (stored in EditingPanel).
	 */
	class EditingPanel extends CTPanel implements ActionListener {
	
		/** The panel that will allow access to all the various
			sub-action panels.
		*/
		private CTPanel editingContent = new CTPanel();
		
		/**
		 * The single store for contacts, filled by select() and the add listener, shrunk by the
		 * remove button, and read by validateAction().
		 */
		private DefaultListModel listModel = new DefaultListModel();
		private CTList emailList = new CTList(listModel);
		private CTButton emailAdd = new CTButton("Add");
		private CTButton emailRemove = new CTButton("Remove");
		
		/** Each <code> SlaAction </code> type has its own 
		 * <code> EditingPanel. </code>
		 */
		private CTPanel emailPanel = new CTPanel();
		private CTPanel snmpPanel = new CTPanel();
		private CTPanel alarmPanel = new CTPanel();
		
		public EditingPanel() {
			CellConstraints cc = new CellConstraints();
			
			/*
				Set editingContent (panel that's going to control
				the access to the actual action specific panels) 
				to a BorderLayout.
			*/
			editingContent.setLayout(new BorderLayout());
			
			/*
				Build the EmailActionPanel
			*/
			FormLayout emailLayout = 
				new FormLayout("90px, 5px, 230px, 5px, pref", "pref, 5px, fill:30px");
			emailPanel.setLayout(emailLayout);
			
			emailPanel.add(new CTLabel(bundle.loadString("sla.actionspanel.contact.label") + ":"), cc.xy(1, 1));
			emailList.setCellRenderer(new ContactRenderer());
			
			// The remove button is enabled only while some list entry is selected.
			emailList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					if ((emailList.getSelectedIndex() > -1) && (emailList.getComponentCount() > 0)) {
						emailRemove.setEnabled(true);
					} else {
						emailRemove.setEnabled(false);
					}
				}
			});
			
			CTScrollPane listScroll = new CTScrollPane(emailList);
			emailPanel.add(listScroll, cc.xywh(3, 1, 1, 3));
			
			emailPanel.add(emailAdd, cc.xy(5, 1));
			emailAdd.addActionListener(new ContactAddListener());
			
			emailPanel.add(emailRemove, cc.xy(5, 3, "l, t"));
			emailRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Remove selected elements
					List elements = new ArrayList();
					// Selected values are gathered first and then removed by value, because
					// removing by index inside this loop would shift the later indices.
					for (int i=0; i < listModel.getSize(); i++) {
						if (emailList.isSelectedIndex(i)) {
							elements.add(listModel.getElementAt(i));
						}
					}
					
					Iterator iter = elements.iterator();
					while (iter.hasNext()) {
						Object e = iter.next();
						listModel.removeElement(e);	
					}
				}
			});
			// Starts disabled because the list opens with no selection.
			emailRemove.setEnabled(false);
			
			/*
				Build the SnmpActionPanel (currently nothing so
				just empty panel)
			*/
			FormLayout snmpLayout = 
				new FormLayout("pref", "pref");
			// The SNMP and alarm panels get a single cell layout and no controls.
			snmpPanel.setLayout(snmpLayout);
			
			/*
				Build the AlarmActionPanel (currently nothing so
				just empty panel)
			*/
			FormLayout alarmLayout = 
				new FormLayout("pref", "pref");
			alarmPanel.setLayout(alarmLayout);
			
			/*
				Set the content pane to the panel for the
				current SlaAction type.
			*/
			setCurrentPanel();
			
			/*
				Build this panel as the EdittingPanel and 
				add editingContent to its center
			*/
			setLayout(new BorderLayout());
			add(editingContent, BorderLayout.CENTER);	
		}
	
		public DefaultListModel getEmailContacts() {
			return listModel;
		}

	    /**
	     * After the swap, the outer dialog is revalidated and packed so its size fits the new
	     * panel.
	     */
	    private void setEditingContent(CTPanel panel) {
	    	editingContent.removeAll();
	    	editingContent.add(panel, BorderLayout.CENTER);
	    	
	    	ActionsDialog.this.invalidate();
	    	ActionsDialog.this.validate();
			ActionsDialog.this.pack();
		}
		
		public void actionPerformed(ActionEvent event) {
			setCurrentPanel();
		}
		
		/**
		 * The three checks are independent; a type matching none of them leaves the previous panel
		 * in place.
		 */
		private void setCurrentPanel() {
			ActionTypeItem type = (ActionTypeItem)typeCombo.getSelectedItem();
			
			int emailType = ActionsDialog.this.helper.getActionType(EmailAction.class);
			int snmpType = ActionsDialog.this.helper.getActionType(SnmpAction.class);
			int alarmType = ActionsDialog.this.helper.getActionType(AlarmAction.class);
			
			if (type.getIdentifier() == emailType) {
				setEditingContent(emailPanel);
			}
			
			if (type.getIdentifier() == snmpType) {
				setEditingContent(snmpPanel);
			}
			
			if (type.getIdentifier() == alarmType) {
				setEditingContent(alarmPanel);
			}    		
		}

    	/**
    	 * Opens the contact picker and turns each selected tree path's last node into a contact
    	 * built from its party name and contact name; contacts already in the model are reported
    	 * and skipped, and the others are appended.
    	 */
    	class ContactAddListener implements ActionListener {
			public void actionPerformed(ActionEvent event) {
				ContactSelectionDialog dialog = ContactSelectionDialog.createInstance(ActionsDialog.this);
				dialog.setSize(250, 300);

				String title = bundle.loadString("sla.actionspanel.contact.dialog.title");

				// select() returns a plain Object, which is cast to the TreePath array of chosen
				// nodes; null means nothing was chosen.
				Object selected = dialog.select(title);
				if (selected != null) {
					TreePath[] paths = (TreePath[])selected;
					for (int i=0; i < paths.length; i++) {
						ContactNode node = (ContactNode)paths[i].getLastPathComponent();
						EmailActionContact contact = 
							new EmailActionContact(node.getParty().getName(),
								((Contact)node.getData()).getName());

						if (listModel.contains(contact)) {
							String error = bundle.loadString("sla.actionspanel.emailaction.contactexists");
							String errorTitle = bundle.loadString("sla.actionspanel.emailaction.errortitle");
							error = MessageFormat.format(error, contact.getContactName());		
							
							// The error dialog is parented on the picker dialog.
							CTMessageDialog errorDialog = CTMessageDialog.createInstance(dialog, true);
							
							errorDialog.showErrorMessage(errorTitle, error); 
						} else {
							listModel.addElement(contact);	
						}	
					}	
				}
			}
    	}

		/**
		 * Renderer for contacts in a CTList.
		 */
		class ContactRenderer extends DefaultListCellRenderer {
			/**
			 * The icon is looked up once per renderer and reused for every contact cell.
			 */
			private Icon icon = CTIcon.getIcon("icon.contact");
			
			public ContactRenderer() {
				super();
			}
			
			public Component getListCellRendererComponent(JList list, 
			Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The superclass call sets the selection colours and default text; the text and
				// icon are then replaced for contacts only, so other values keep their toString()
				// text.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				
				if (value instanceof EmailActionContact) {
					EmailActionContact contact = (EmailActionContact)value;
					
					setIcon(icon);
					
					String text = 
						bundle.loadString("sla.actionspanel.contactlist.displaystring");
				
					// In the pattern, {0} is the contact name and {1} is the party name.
					Object[] params = new Object[] {
						contact.getContactName(),
						contact.getPartyName()	
					};
					
					text = MessageFormat.format(text, params);
					setText(text);
				}
				
				return this;
			}
		}
	}

	/** The Object used to store and display action
	    types in the various lists. */
	class ActionTypeItem {
	
		private String name = null;
		/**
		 * Compared against the helper's type for each action class to decide which action to build
		 * and which panel to show.
		 */
		private int identifier = 0;
	
		public ActionTypeItem(String name, int identifier) {
			this.name = name;
			this.identifier = identifier;
		}
		
		public String getName() {
			return name;
		}
		
		public int getIdentifier() {
			return identifier;
		}
		
		public String toString() {
			return name;
		}
		
		/**
		 * Equality uses the display name only, which is how select() matches a newly built item to
		 * an existing combo entry.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof ActionTypeItem))
				return false;

			ActionTypeItem that = (ActionTypeItem)o;			
			
			return this.toString().equals(that.toString());
		}
	}	
}
