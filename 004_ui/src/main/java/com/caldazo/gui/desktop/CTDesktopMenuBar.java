package com.caldazo.gui.desktop;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The desktop's menu bar: File, Applications, the menus of the open applications, Help.
 */
public class CTDesktopMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	private final JMenu help;

	CTDesktopMenuBar(JMenu file, JMenu applications, JMenu help) {
		this.help = help;
		add(file);
		add(applications);
		add(help);
	}

	/**
	 * Adds an application's menu before the Help menu.
	 */
	public void addApplicationMenu(JMenu menu) {
		add(menu, getComponentIndex(help));
		revalidate();
	}
}
