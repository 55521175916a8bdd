package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.control.table.CTBasicTableModel;
import com.caldazo.gui.control.table.entity.CTTableEntity;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A Table Model for the ActionsPanel.
 */
public class ActionsTableModel extends CTBasicTableModel {

	/** A List of all the actions in the Table Model */
	private List list = null;
	
	public ActionsTableModel(String[] names, int size) {
		super(names, size);
		list = new ArrayList();
	}
	
	/**
	 * Removes the row at the specified index from the model.
	 */
	public void removeRow(int rowIndex) {
		// An empty model ignores the call. Otherwise rowIndex must be valid for both the list and
		// the rows.
		if (list.size() == 0) return;
		
		list.remove(rowIndex);
		super.removeRowAt(rowIndex);
	}

	/**
	 * Adds the given <code> ActionsTableEntity </code> to this model.
	 */
	public void addActionsTableEntity(ActionsTableEntity entity) {
		LoggingManager.getLogger(getClass());
		
		if (entity == null) return;
			
		SlaAction action = entity.getAction();

		if (action == null) return;
		
		// An action already present, by SlaAction.equals, is ignored and no row is added.
		if (list.contains(action)) return;
			
		list.add(action);

		super.addTableEntity(entity);
	}

	/**
	 * Adds the entity's row and its action, as the popup's modify does.
	 */
	public void addTableEntity(CTTableEntity entity) {
		list.add(((ActionsTableEntity) entity).getAction());
		super.addTableEntity(entity);
	}

	/**
	 * Removes the entity's row and its action, as the popup's modify does.
	 */
	public void removeTableEntity(CTTableEntity entity) {
		list.remove(((ActionsTableEntity) entity).getAction());
		super.removeTableEntity(entity);
	}

	public void removeAll() {
		list.clear();		
		super.removeAll();
	}
	
	public List getAll() {
		// Returns the live list of SlaAction objects, not entities and not a copy. ActionsDialog
		// checks new actions against it.
		return this.list;
	}
}
