package com.caldazo.gui.application.desktop;

import javax.swing.ImageIcon;

/**
 * An application offered by the desktop: named by a category file, shown under its category.
 */
public interface CTApplication {

	String getName();

	String getTitle();

	String getDescription();

	ImageIcon getSmallIcon();

	ImageIcon getLargeIcon();

	char getMnemonic();

	String getCategory();

	void destroy();
}
