package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.ui.wizard.ActionsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implementation of an JMenuItem to modify the currently
 * selected action.
 */
public class ActionsModifyMenuItem extends CTMenuItem implements ActionListener {

	/**
	 * The parent component that owns the item. 
	 */
	private ActionsPanel parent = null;
	
	/**
	 * The Constructor for the ActionsModifyMenuItem
	 */
	public ActionsModifyMenuItem(ActionsPanel parent) {
		
		/**
		 * Set the parent and add ourself as the listener
		 */
		this.parent = parent;
		super.addActionListener(this);
		
		/**
		 * Make sure this item is enabled
		 */
		super.setEnabled(true);
		
		/**
		 * Load Resources from file
		 */
		super.loadResources("slm/sla/ui/wizard/ActionsPanel", "sla.actionspanel.menu.modify");
	}

	public void actionPerformed(ActionEvent event) {

		int selectedRow = parent.getActionsTable().getSelectedRow();

		// Does nothing when no row is selected.
		if (selectedRow == -1) return;
	
		ActionsTableModel model = parent.getActionsTableModel();
		 
		ActionsTableEntity actionEntity = 
			(ActionsTableEntity)model.getTableEntityAt(selectedRow);
			
		CTDesktopFrame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
			
		ActionsDialog dialog = new ActionsDialog(frame);
	
		// Opens in modify mode with the model's action list.
		SlaAction action = dialog.select(false, actionEntity.getAction(), model.getAll());
		
		if (action != null) {
			// The entity is removed before its action changes, because equality and hash depend on
			// the action and removal must still find it.
			model.removeTableEntity(actionEntity);
			
			actionEntity.setSlaAction(action);
			model.addTableEntity(actionEntity);			
		}
	}
}
