/*
 * Shows an SLA's actions in a two-column table, with a details area below it that changes with the
 * selected row. setValues fills the table model from the SLA's action list. It then either shows
 * the actions panel and selects the first row, or shows the no-details panel when the list is
 * empty. Any change of row selection calls valueChanged, which swaps what switchPanel holds: the
 * contact list panel for e-mail actions, or a blank panel for SNMP and alarm actions. The inner
 * renderer draws each e-mail contact with an icon and a bundle pattern.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo.attributes;

import com.caldazo.gui.application.dv.control.CTDVTextArea;
import com.caldazo.gui.application.dv.control.CTDVTextField;
import com.caldazo.gui.application.dv.form.CTDVNoDetailsPanel;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.common.ui.util.DetailViewHelper;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTable;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTableEntity;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTableModel;
import com.caldazo.slm.sla.slam.ui.wizard.actions.SlaActionsBundle;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SlaActionsPanel extends CTDVPanel implements ListSelectionListener
{
	private SlaActionsBundle bundle = SlaActionsBundle.getLocalUIBundle();
	/**
	 * Header strings come from the bundle, state column first and action column second; this
	 * initializer can use bundle because that field is declared, and so initialized, above it.
	 */
	private String columns[] = new String[]
	{
		bundle.loadString("sla.actionspanel.table.column.state"),
		bundle.loadString("sla.actionspanel.table.column.action")
	};
	private ActionsTableModel tableModel;
	private ActionsTable table;
	private ListSelectionModel selectionModel = null;
	private CTDVTextField actionType = new CTDVTextField();
	private CTDVTextField conditionalLevel = new CTDVTextField();

	private CTDVTextField host = new CTDVTextField();
	private CTDVTextField port = new CTDVTextField();
	private CTDVTextField party = new CTDVTextField();
	private CTDVTextField email = new CTDVTextField();

	private CTDVTextArea alarmComment = new CTDVTextArea();
	private CTDVTextArea emailComment = new CTDVTextArea();
	private CTDVTextArea snmpComment = new CTDVTextArea();
	private CTDVPanel switchPanel = new CTDVPanel();
	private CTDVPanel emailPanel = new CTDVPanel();
	private CTDVPanel alarmPanel = new CTDVPanel();
	private CTDVPanel snmpPanel = new CTDVPanel();
	private CTDVPanel contents = new CTDVPanel();
	private CTDVPanel actionsPanel = new CTDVPanel();
	private CTDVNoDetailsPanel noDetails = new CTDVNoDetailsPanel();
	
	private CTDVPanel emptyPanel = new CTDVPanel();
	
	private DefaultListModel listModel = new DefaultListModel();
	private CTList emailList;
	
	/**
	 * Default constructor
	 */
	public SlaActionsPanel()
	{
		// The table and emailList must exist before initComponent runs, because it registers a
		// listener on the table's selection model and sets the list's cell renderer.
		tableModel = new ActionsTableModel(columns, 50);
		table = new ActionsTable(tableModel);
		emailList = new CTList(listModel);
		initComponent();
	}
	
	private void initComponent()
	{
		// this is the top panel where everything goes in
		setLayout(new BorderLayout());
		contents.setLayout(new BorderLayout());
		add(contents, BorderLayout.CENTER);

		// interested in listening for selection events on the table
		selectionModel = table.getSelectionModel();
		// From here on, valueChanged runs on every selection change, including the programmatic
		// selection made in setValues.
		selectionModel.addListSelectionListener(this);

		// build the actions panel ...
		// build the panel for the table
		CTDVPanel tablePanel = new CTDVPanel();
		tablePanel.setLayout(new BorderLayout());

		// build the scrollpane and add the table to the panel
		CTDVScrollPane tablePane = new CTDVScrollPane(table);
		tablePane.setPreferredSize(new Dimension(450, 140));

		tablePanel.add(tablePane, BorderLayout.CENTER);

		// then put the panel in the actions panel
		FormLayout mainLayout = new FormLayout(
			// columns
			"pref, pref:grow",
			// rows
			"pref, 10px, pref");

		// start building up the actions panel
		actionsPanel.setLayout(mainLayout);
		String tableCaption = bundle.loadString("sla.actionspanel.table.caption");
		Border actionsBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10, 5, 5, 5),
			DetailViewHelper.getTitledBorder(tableCaption));
		actionsPanel.setBorder(actionsBorder);
		
		// One CellConstraints object is reused for every add call in this method, across all the
		// panels built here.
		CellConstraints cc = new CellConstraints();

		actionsPanel.add(tablePanel, cc.xy(1, 1));
		
		// add the panel that monitors changes to the selection
		switchPanel.setLayout(new BorderLayout());
		actionsPanel.add(switchPanel, cc.xy(1, 3));
		
		// build the email panel
		FormLayout emailLayout = new FormLayout(
			// columns
			"100px, 5px, pref:grow",
			// rows
			"top:60");
		emailPanel.setLayout(emailLayout);

		emailList.setCellRenderer(new ContactRenderer());
		CTScrollPane listScroll = new CTScrollPane(emailList);
		emailPanel.add(listScroll, cc.xy(3, 1));
		emailPanel.add(new CTLabel(bundle.loadString("sla.actionspanel.contact.label") + ":"), cc.xy(1, 1));

		// build the S N M P action panel
		FormLayout snmpLayout = new FormLayout(
			// columns
			"100px, 5px, pref:grow",
			// rows
			"pref, 5px, pref, 5px, fill:80px");
		
		snmpPanel.setLayout(snmpLayout);		
		// snmp details
		snmpPanel.add(new CTLabel(bundle.loadString("sla.actionspanel.attribute.host") + ":"), cc.xy(1, 1));
		snmpPanel.add(host, cc.xy(3, 1));

		snmpPanel.add(new CTLabel(bundle.loadString("sla.actionspanel.attribute.port") + ":"), cc.xy(1, 3));
		snmpPanel.add(port, cc.xy(3, 3));

		// "l, t" pins the label to the top left so it lines up with the first line of the
		// multi-line comment instead of sitting vertically centred.
		snmpPanel.add(new CTLabel(bundle.loadString("sla.actionspanel.attribute.comment") + ":"), cc.xy(1, 5, "l, t"));
		CTScrollPane snmpCommentScroll = new CTScrollPane(snmpComment);
		snmpPanel.add(snmpCommentScroll, cc.xy(3, 5));

		// build the alarm action panel
		FormLayout alarmLayout = new FormLayout(
			// columns
			"100px, 5px, pref:grow",
			// rows
			"fill:80px");
		
		alarmPanel.setLayout(alarmLayout);
		// alarm details
		alarmPanel.add(new CTLabel(
			bundle.loadString("sla.actionspanel.attribute.comment") + ":"),
			cc.xy(1, 1, "l, t"));
		CTScrollPane alarmCommentScroll = new CTScrollPane(alarmComment);
		alarmPanel.add(alarmCommentScroll, cc.xy(3, 1));
	}

	/**
	 * This will update the details panel when the selection changes.
	 *
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		// getSelectedRow gives -1 when nothing is selected, for example after setValues has
		// emptied the table, and in that case the previous details are left as they are.
		int row = table.getSelectedRow();
		if(row > -1)
		{
			ActionsTableEntity entity = (ActionsTableEntity) tableModel.getTableEntityAt(row);
			SlaAction action = entity.getAction();
			
			ConditionalLevelManager.getInstance().getConditionalLevel(action.getState());

			// Clearing first keeps at most one detail panel in the CENTER slot; an action of any
			// type not tested below leaves switchPanel empty.
			switchPanel.removeAll();
			if(action instanceof EmailAction)
			{
				EmailAction emailAction = (EmailAction)action;
				// The list model is shared by all e-mail actions, so it is emptied first;
				// otherwise contacts from the previously selected action would pile up.
				listModel.removeAllElements();
				
				EmailActionContact [] contacts = emailAction.getContacts();
				for (int i = 0; i < contacts.length; i++)
				{
					listModel.addElement(contacts[i]);
				}
				
				// add the correct panel to the main panel
				switchPanel.add(emailPanel, BorderLayout.CENTER);
			}
			else if(action instanceof SnmpAction)
			{
				// add the correct panel to the main panel
				switchPanel.add(emptyPanel, BorderLayout.CENTER);
			}
			else if(action instanceof AlarmAction)
			{
				// add the correct panel to the main panel
				switchPanel.add(emptyPanel, BorderLayout.CENTER);
			}

			// redo the layout etc
			invalidate();
			emailPanel.invalidate();
			snmpPanel.invalidate();
			alarmPanel.invalidate();

			validate();
			emailPanel.validate();
			snmpPanel.validate();
			alarmPanel.validate();

			repaint();
		}
	}

	/**
	 * Update the contents with the specified <code>Sla</code>.
	 * @param sla The <code>Sla</code> to set.
	 */
	public void setValues(Sla sla)
	{
		// Both the model and the contents panel are cleared so that a repeated call replaces the
		// previous SLA instead of appending to it.
		tableModel.removeAll();
		contents.removeAll();
		
		Iterator iter = sla.getActionList().iterator();
		while(iter.hasNext())
		{
			ActionsTableEntity entity = new ActionsTableEntity((SlaAction)iter.next());
			tableModel.addActionsTableEntity(entity);
		}
		// For example, an SLA with three actions shows actionsPanel, and selecting row 0 makes
		// valueChanged show the first action's details; an SLA with no actions shows noDetails.
		if(tableModel.getRowCount() > 0)
		{
			contents.add(actionsPanel, BorderLayout.CENTER);
			table.getSelectionModel().setSelectionInterval(0, 0);
		}
		else
		{
			contents.add(noDetails, BorderLayout.CENTER);
		}
	}
	
	/**
	 * A non-static inner class, so it can reach the enclosing panel's bundle for the display
	 * pattern.
	 */
	class ContactRenderer extends DefaultListCellRenderer
	{
		
		private Icon icon;
		
		public ContactRenderer()
		{
			super();
			// The icon is looked up once per renderer and reused for every contact cell.
			icon = CTIcon.getIcon("icon.contact");
		}
		
		/**
			* @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
			*/
		@Override
		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus)
		{
			// The superclass sets the selection colours and a default text from the value; only
			// contacts get their text and icon replaced below.
			super.getListCellRendererComponent(
				list,
				value,
				index,
				isSelected,
				cellHasFocus);
				if(value instanceof EmailActionContact)
				{
					EmailActionContact contact = (EmailActionContact) value;
					setIcon(icon);
					// The contact name fills placeholder {0} and the party name fills {1} of the
					// bundle's MessageFormat pattern.
					Object[] params = { contact.getContactName(), contact.getPartyName()};
					String text = bundle.loadString("sla.actionspanel.contactlist.displaystring");
					text = MessageFormat.format(text, params);
					setText(text);
				}
			// The same component instance is returned for every cell; values that are not contacts
			// keep the text the superclass gave them.
			return this;
		}
	}
}
