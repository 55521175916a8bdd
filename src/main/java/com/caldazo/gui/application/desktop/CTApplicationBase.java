package com.caldazo.gui.application.desktop;

import javax.swing.JComponent;

import com.caldazo.gui.desktop.CTDesktopFrame;

/**
 * Base of the desktop applications: opening one builds its UI manager, connects its services and
 * builds its application controller, whose view the desktop shows.
 */
public abstract class CTApplicationBase implements CTApplication {

	private CTUIManagerBase uiManager;
	private CTApplicationController controller;

	public CTApplicationBase() {
	}

	protected abstract CTUIManagerBase buildUIManager();

	/**
	 * Connects the application's services; called off the event thread.
	 * @return false when the application cannot open
	 */
	public boolean connect(CTDesktopFrame frame) {
		uiManager = buildUIManager();
		uiManager.toolbar = frame.getDesktopToolBar();
		uiManager.menuBar = frame.getDesktopMenuBar();
		return uiManager.connectToSessions(frame);
	}

	/**
	 * Builds the application controller once the services are connected; called on the event thread.
	 * @return the view of the application
	 */
	public JComponent open() {
		controller = uiManager.buildApplicationController();
		return controller.start();
	}

	public boolean isOpen() {
		return controller != null;
	}

	/**
	 * Closes the application's views and destroys it.
	 */
	public void stop() {
		if (controller != null) {
			controller.stop();
			controller = null;
		}
		destroy();
	}
}
