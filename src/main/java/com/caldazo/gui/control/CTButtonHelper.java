package com.caldazo.gui.control;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * Buttons made from the texts of a bundle: key.name (or the key itself), key.tooltip and
 * key.mnemonic when the bundle has them.
 */
public final class CTButtonHelper {

	private CTButtonHelper() {
	}

	/**
	 * A button of the desktop's own bundle ("ok", "cancel", ...).
	 */
	public static CTButton createButton(String key) {
		return createButton(new CTUILocalResource(), key);
	}

	public static CTButton createButton(String bundlePath, String key) {
		return createButton(new CTUILocalResource(bundlePath), key);
	}

	private static CTButton createButton(CTUILocalResource bundle, String key) {
		CTButton button = new CTButton(bundle.loadString(bundle.contains(key + ".name") ? key + ".name" : key));
		if (bundle.contains(key + ".tooltip"))
			button.setToolTipText(bundle.loadString(key + ".tooltip"));
		if (bundle.contains(key + ".mnemonic"))
			button.setMnemonic(bundle.loadString(key + ".mnemonic").charAt(0));
		return button;
	}
}
