package com.caldazo.gui.desktop;

import javax.swing.JToolBar;

/**
 * The desktop's tool bar, shared by the open applications.
 */
public class CTDesktopToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	CTDesktopToolBar() {
		setFloatable(false);
	}
}
