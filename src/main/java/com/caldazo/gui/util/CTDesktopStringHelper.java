package com.caldazo.gui.util;

/**
 * The texts the desktop's applications share (the desktop's own bundle).
 */
public final class CTDesktopStringHelper extends CTUILocalResource {

	private static final CTDesktopStringHelper bundle = new CTDesktopStringHelper();

	private CTDesktopStringHelper() {
	}

	public static CTDesktopStringHelper getLocalUIBundle() {
		return bundle;
	}
}
