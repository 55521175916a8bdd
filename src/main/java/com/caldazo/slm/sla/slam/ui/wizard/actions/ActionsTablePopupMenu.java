/*
 * Shows the context menu for the actions table in the wizard's actions panel, and handles
 * double-click editing. On each mouse release it reads the table selection from the parent panel.
 * It enables Modify only for an EmailAction row and Delete for any selected row, then shows itself
 * if the event is a popup trigger. A double-click opens an ActionsDialog on the selected row's
 * action. If the dialog returns an action, the row's entity is updated by removing it from the
 * table model and adding it back.
 */
package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.control.menu.GenericPopupMenu;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.ui.wizard.ActionsPanel;

import java.awt.event.MouseEvent;

/**
 * @see GenericPopupMenu
 */
public class ActionsTablePopupMenu extends GenericPopupMenu {

	/**
	 * Panel that supplies the table, its selection model and its table model; both menu items are
	 * built from the same reference.
	 */
	private ActionsPanel parent = null;

	private CTMenuItem modifyMenuItem = null;

	private CTMenuItem deleteMenuItem = null;

	public static final String CONTEXT = "ActionsTablePopupMenu";


	public ActionsTablePopupMenu(ActionsPanel parent) {
		super(CONTEXT, false);

		this.parent = parent;

		setEnabled(true);
		
		modifyMenuItem = new ActionsModifyMenuItem(parent);
		deleteMenuItem = new ActionsDeleteMenuItem(parent);
		
		super.add(modifyMenuItem);
		super.add(deleteMenuItem);				
	}

	public void mouseReleased(MouseEvent event) {
		// A value of -1 means no row is selected; both items are then disabled, but the menu can
		// still be shown below.
		int selected = parent.getActionsTable().getSelectedRow();
		if (selected==-1) {
			modifyMenuItem.setEnabled(false);
			deleteMenuItem.setEnabled(false);			
		} else {
			// The entity is looked up through the lead selection index rather than the selected
			// row, and with a multi-row selection these can differ.
			int index = parent.getActionsSelectionModel().getLeadSelectionIndex();
			ActionsTableModel model = parent.getActionsTableModel();
			ActionsTableEntity tableEntity = (ActionsTableEntity) model.getTableEntityAt(index);

			// A null entity returns before the popup-trigger check, so no menu is shown for this
			// release.
			if (tableEntity == null) return;

			if (tableEntity.getAction() instanceof EmailAction)	
				modifyMenuItem.setEnabled(true);
			else
				modifyMenuItem.setEnabled(false);	

			deleteMenuItem.setEnabled(true);			
		}

		// The item states are set before this check, so the menu always shows states that match
		// the current selection.
		if (event.isPopupTrigger()) {
			super.show(event.getComponent(), event.getX(), event.getY());
		}	
	}

	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount()==2) {
			int selectedRow = parent.getActionsTable().getSelectedRow();
			if (selectedRow==-1) return;
			ActionsTableModel model = parent.getActionsTableModel();
			ActionsTableEntity actionEntity = (ActionsTableEntity) model.getTableEntityAt(selectedRow);

			CTDesktopFrame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();				
			ActionsDialog dialog = new ActionsDialog(frame);
			// The current action and every entry in the model go to the dialog; a null result
			// leaves the row untouched.
			SlaAction action = dialog.select(false, actionEntity.getAction(), model.getAll());			
			if (action !=null) {
				// The entity is removed before setSlaAction and added back afterwards, so the
				// model sees the changed entity as a new addition rather than an in-place edit.
				model.removeTableEntity(actionEntity);				
				actionEntity.setSlaAction(action);
				model.addTableEntity(actionEntity);
			}
		}

	}

}
