/*
 * Loads icons by key from the desktop's own bundle, through one resource object shared by every
 * call.
 */
package com.caldazo.gui.control;

import javax.swing.ImageIcon;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * The desktop's icons, by key.
 */
public final class CTIcon {

	private static final CTUILocalResource icons = new CTUILocalResource();

	private CTIcon() {
	}

	public static ImageIcon getIcon(String key) {
		return icons.loadIcon(key);
	}
}
