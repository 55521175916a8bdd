package com.caldazo.gui.help;

import com.caldazo.gui.help.webhelp.CTWhHelpManager;

/**
 * Holds the help manager the desktop's Help menu uses.
 */
public final class CTDefaultHelpManagerFactory {

	private static CTWhHelpManager manager;

	private CTDefaultHelpManagerFactory() {
	}

	public static synchronized void setManager(CTWhHelpManager helpManager) {
		manager = helpManager;
	}

	public static synchronized CTWhHelpManager getManager() {
		return manager;
	}
}
