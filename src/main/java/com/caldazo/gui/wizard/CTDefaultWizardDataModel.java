package com.caldazo.gui.wizard;

import com.caldazo.gui.wizard.spi.CTWizardDataModel;

/**
 * A wizard data model around the object the wizard makes or changes.
 */
public class CTDefaultWizardDataModel implements CTWizardDataModel {

	private Object userObject;

	private boolean modifying = false;

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * Whether the wizard changes an existing object rather than making a new one.
	 */
	public boolean isModifying() {
		return modifying;
	}

	public void setModifying(boolean modifying) {
		this.modifying = modifying;
	}
}
