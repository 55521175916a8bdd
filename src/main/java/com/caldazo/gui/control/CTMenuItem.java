package com.caldazo.gui.control;

import javax.swing.JMenuItem;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * A menu item of the desktop.
 */
public class CTMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	public CTMenuItem() {
	}

	/**
	 * Takes the item's texts from the bundle: prefix.name, prefix.tooltip and prefix.mnemonic.
	 */
	public void loadResources(String bundlePath, String keyPrefix) {
		CTUILocalResource bundle = new CTUILocalResource(bundlePath);
		setText(bundle.loadString(keyPrefix + ".name"));
		if (bundle.contains(keyPrefix + ".tooltip"))
			setToolTipText(bundle.loadString(keyPrefix + ".tooltip"));
		if (bundle.contains(keyPrefix + ".mnemonic"))
			setMnemonic(bundle.loadString(keyPrefix + ".mnemonic").charAt(0));
	}
}
