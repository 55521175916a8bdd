package com.caldazo.gui.application.controller;

import javax.swing.JComponent;

import com.caldazo.gui.application.desktop.CTApplicationController;

/**
 * A part of an application's window: builds its view and releases what it holds on cleanup. The
 * selection of its tree reaches the application controller through the chain of parents.
 */
public abstract class CTController {

	private CTController parent;
	private CTApplicationController applicationController;

	public abstract JComponent getView();

	public void cleanup() {
	}

	public void setParentController(CTController parent) {
		this.parent = parent;
	}

	public CTController getParentController() {
		return parent;
	}

	public void setApplicationController(CTApplicationController controller) {
		this.applicationController = controller;
	}

	/**
	 * @return the application controller of this controller or of its nearest parent, or null
	 */
	public CTApplicationController getApplicationController() {
		if (applicationController != null)
			return applicationController;
		return parent == null ? null : parent.getApplicationController();
	}
}
