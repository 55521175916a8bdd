package com.caldazo.gui.application.desktop;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopMenuBar;
import com.caldazo.gui.desktop.CTDesktopToolBar;

/**
 * Connects an application to its sessions and builds its application controller on the desktop's
 * shared tool bar and menu bar.
 */
public abstract class CTUIManagerBase {

	protected CTDesktopToolBar toolbar;
	protected CTDesktopMenuBar menuBar;

	public CTUIManagerBase() {
	}

	public abstract CTApplicationController buildApplicationController();

	public abstract boolean connectToSessions(CTDesktopFrame parent);
}
