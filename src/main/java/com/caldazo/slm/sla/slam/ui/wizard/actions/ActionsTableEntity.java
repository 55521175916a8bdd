package com.caldazo.slm.sla.slam.ui.wizard.actions;

import com.caldazo.gui.application.dv.table.spi.CTIconCell;
import com.caldazo.gui.control.table.entity.CTTableEntity;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevel;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.ui.util.SlaActionHelper;

import java.util.Iterator;

/**
 * An entity in the Actions Table. Needs an icon and
 * a text/icon combination.
 */
public class ActionsTableEntity implements CTTableEntity {
   
	/**
	 * The SlaAction contained within the TableEntity
	 */
	private SlaAction action = null;
	
	private SlaActionHelper helper = SlaActionHelper.getInstance();
	
	/**
	 * Constructor
	 * @param action the SlaAction for the table entity
	 */
	public ActionsTableEntity(SlaAction action) {
		this.action = action;
	}
	
	/**
	 * Gets the object to display in the table for this
	 * entity.
	 * @param column The column of the table.
	 */	
	public Object getValueAt(int column) {
		// Column 0 falls through to column 1 when no level ordinal matches, so the action itself
		// is shown.
		switch (column) {
			// The level (falls through to the action if no level matches)
			case 0 : {
					int state = action.getState();
							
					Iterator iter = ConditionalLevelManager.
						getInstance().getConditionalLevels();

					while (iter.hasNext()) {
						ConditionalLevel level = (ConditionalLevel)iter.next();
				
						if (level.getOrdinal() == state) {
							return new CTIconCell(level.getConditionalText(), level.getIcon());											
						}
				}
			}

			// The action
			case 1 : {
				return action;
			}				
		}
	
		// Any column other than 0 or 1.
		return "Error";
	}

    public SlaAction getAction() {
    	return action;
    }
    
    public void setSlaAction(SlaAction action) {
    	this.action = action;
    }

    /**
     * Equality and hash delegate to the wrapped action, so both throw if it is null. Replacing it
     * with setSlaAction changes the entity's identity.
     */
    public boolean equals(Object object) {
    	if (object == null || !(object instanceof ActionsTableEntity))
    		return false;

    	if (object == this)
    		return true;

    	ActionsTableEntity tableEntity = (ActionsTableEntity) object;
    	
    	SlaAction action = tableEntity.getAction();
    	if (action.equals(this.action))
    		return true;
    		
    	return false;
    }
    
    public int hashCode() {
    	return action.hashCode();
    }
}
