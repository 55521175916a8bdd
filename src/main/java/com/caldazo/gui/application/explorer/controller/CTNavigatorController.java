/*
 * Builds the navigator and its tree controller in initialize, which the explorer calls with its
 * metadata. getView returns null until initialize has run. The tree controller gets its parent and
 * its metadata before its view is taken, because setMetadata is what creates the tree. cleanup is
 * passed on to the tree controller.
 */
package com.caldazo.gui.application.explorer.controller;

import javax.swing.JComponent;

import com.caldazo.gui.application.controller.CTController;
import com.caldazo.gui.application.explorer.view.CTDefaultNavigator;

/**
 * Builds an explorer's navigator and the tree in it.
 */
public abstract class CTNavigatorController extends CTController {

	private CTDefaultNavigator navigator;
	private CTTreeController treeController;

	protected abstract CTDefaultNavigator buildNavigator();

	protected abstract CTTreeController buildTreeController();

	void initialize(CTExplorerMetaData metadata) {
		navigator = buildNavigator();
		treeController = buildTreeController();
		treeController.setParentController(this);
		treeController.setMetadata(metadata);
		navigator.setNavigatorView(treeController.getView());
	}

	public JComponent getView() {
		return navigator;
	}

	public void cleanup() {
		if (treeController != null)
			treeController.cleanup();
	}
}
