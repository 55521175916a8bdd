/*
 * Menu item that deletes the action row at the lead selection of an ActionsPanel's table from that
 * panel's table model.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.slm.sla.slam.ui.wizard.ActionsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionsDeleteMenuItem extends CTMenuItem implements
		ActionListener {

	private ActionsPanel parent = null;

	public ActionsDeleteMenuItem(ActionsPanel parent) {
		this.parent = parent;
		super.addActionListener(this);
		super.setEnabled(true);
		super
				.loadResources("slm/sla/ui/wizard/ActionsPanel",
						"sla.actionspanel.menu.delete");
	}

	public void actionPerformed(ActionEvent event) {

		int index = this.parent.getActionsSelectionModel()
				.getLeadSelectionIndex();

		// A lead index of -1 means nothing is selected, so nothing is removed.
		if (index == -1) {
			return;
		}

		ActionsTableModel model = this.parent.getActionsTableModel();
		// The lead selection index is used directly as the model row.
		ActionsTableEntity tableEntity = (ActionsTableEntity) model
				.getTableEntityAt(index);
		model.removeTableEntity(tableEntity);
	}

}
