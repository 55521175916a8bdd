/*
 * Renders an SLA action in a table cell as a localized display string with an HTML tooltip. For an
 * SlaAction the pattern for the action's class comes from SlaActionHelper. For an EmailAction,
 * placeholder {0} of that pattern is filled with the comma-joined contact names for the cell. For
 * the tooltip it is filled with one line per contact, each formatted with the bundle's contact
 * pattern. Any other value is shown through its toString.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.control.table.renderer.CTObjectRenderer;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.ui.util.SlaActionHelper;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JTable;

/**
 * Special purpose renderer for actions table
 */
public class SlaActionRenderer extends CTObjectRenderer {

	private SlaActionHelper helper = null;
	
	// format for tooltip
	private String emailTooltipFormat = null;
	
	private SlaActionsBundle bundle = null;
	
	/** Constructor */
	public SlaActionRenderer() {
		super(2);

		helper = SlaActionHelper.getInstance();
		bundle = SlaActionsBundle.getLocalUIBundle();
		primary = secondary;

		// Pattern with {0} as the contact name and {1} as the party name, matching the params
		// arrays built below.
		emailTooltipFormat = bundle.loadString("sla.actionspanel.contactlist.displaystring");
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Text and tooltip are set on this renderer after the superclass call, so they replace
		// whatever it set.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		String tooltipText = "";
		// Non-action values keep their toString text and an empty tooltip, which ends up as
		// "<html></html>".
		String text = value.toString();
		if (value instanceof SlaAction) {
			SlaAction action = (SlaAction) value;
			Class actionClass = action.getClass();
			text = helper.getDisplayString(actionClass);
			tooltipText = text;
			if (action instanceof EmailAction) {
				EmailAction email = (EmailAction) action;
				EmailActionContact[] targets = email.getContacts();
				StringBuffer cellBuffer = new StringBuffer();
				StringBuffer tooltipBuffer = new StringBuffer();
				int i=0;
				// The first contact is appended without a separator so the loop can prefix each
				// later one with ", ". For example, contacts A and B give cell text "A, B" and two
				// "<br>"-led tooltip lines.
				if (targets.length>0) {
					cellBuffer.append(targets[0].getContactName());
					Object[] params = {targets[0].getContactName(),targets[0].getPartyName()};
					tooltipBuffer.append("<br>" + MessageFormat.format(emailTooltipFormat, params));
				}
				for (i=1;i<targets.length;i++) {
					cellBuffer.append(", ");
					cellBuffer.append(targets[i].getContactName());
					Object[] params = {targets[i].getContactName(),targets[i].getPartyName()};
					tooltipBuffer.append("<br>" + MessageFormat.format(emailTooltipFormat, params));
				}
				Object[] cellParams = {cellBuffer.toString()};
				// The display string is used as a MessageFormat pattern; with no contacts, {0} is
				// replaced by an empty string.
				text = MessageFormat.format(text, cellParams);
				Object[] tooltipParams = {tooltipBuffer.toString()};
				tooltipText = MessageFormat.format(tooltipText, tooltipParams);
			}
		}
		// Wrapping the tooltip in html makes the "<br>" separators render as line breaks.
		this.setToolTipText("<html>" + tooltipText + "</html>");
		this.setText(text);

		return comp;
	}

}
