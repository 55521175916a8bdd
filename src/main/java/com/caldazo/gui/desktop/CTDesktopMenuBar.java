package com.caldazo.gui.desktop;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The desktop's menu bar: File, Applications, then the menus of the open applications.
 */
public class CTDesktopMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	CTDesktopMenuBar(JMenu file, JMenu applications) {
		add(file);
		add(applications);
	}

	public void addApplicationMenu(JMenu menu) {
		add(menu);
		revalidate();
	}
}
