/*
 * Enables the showproperties entry when exactly one node is selected, whatever its data, and keeps
 * the selection in a package-private field.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;

import java.awt.event.ActionEvent;

public class SlaProperties extends ContextualAction {

	UIContextualNode[] nodes = null;

	public SlaProperties() {
		super("slm/sla/ui/desktop/SlaActions", "showproperties");
	}

	public void contextChange(UIContextChangeEvent event) {
		nodes = event.getUIContextualNodes();
		setEnabled(nodes.length == 1 ? true : false);
	}

	public void actionPerformed(ActionEvent e) {
	}
}
