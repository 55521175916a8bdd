package com.caldazo.gui.application.explorer.controller;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import com.caldazo.gui.application.controller.CTController;
import com.caldazo.gui.application.dv.form.CTDVEmptyView;

/**
 * An explorer: the navigator with its tree on the left, the detail area on the right.
 */
public abstract class CTExplorerController extends CTController {

	private final JPanel detail = new JPanel(new BorderLayout());
	private CTNavigatorController navigatorController;
	private JSplitPane view;

	protected abstract CTNavigatorController buildNavigatorController();

	public abstract String getTitle();

	public abstract String getMetaDataLocation();

	public void setEmptyView(CTDVEmptyView empty) {
		detail.removeAll();
		detail.add(empty, BorderLayout.CENTER);
		detail.revalidate();
	}

	public JComponent getView() {
		if (view == null) {
			navigatorController = buildNavigatorController();
			navigatorController.setParentController(this);
			navigatorController.initialize(new CTExplorerMetaData(getMetaDataLocation()));
			view = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigatorController.getView(), detail);
			view.setName(getTitle());
			view.setDividerLocation(300);
		}
		return view;
	}

	public void cleanup() {
		if (navigatorController != null)
			navigatorController.cleanup();
	}
}
