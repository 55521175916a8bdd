package com.caldazo.gui.desktop.timezone;

import java.util.TimeZone;

import com.caldazo.gui.application.desktop.CTApplication;

/**
 * The time zone an application shows its dates in: the desktop's own.
 */
public class CTUIApplicationTZManager {

	private final TimeZone timeZone = TimeZone.getDefault();

	public CTUIApplicationTZManager(CTApplication application) {
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
