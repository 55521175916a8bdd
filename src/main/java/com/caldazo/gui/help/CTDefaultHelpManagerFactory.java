/*
 * Stores one help manager in a static field; setManager replaces it under the class lock, so the
 * last call wins.
 */
package com.caldazo.gui.help;

import com.caldazo.gui.help.webhelp.CTWhHelpManager;

/**
 * Holds the desktop's help manager.
 */
public final class CTDefaultHelpManagerFactory {

	private static CTWhHelpManager manager;

	private CTDefaultHelpManagerFactory() {
	}

	public static synchronized void setManager(CTWhHelpManager helpManager) {
		manager = helpManager;
	}
}
