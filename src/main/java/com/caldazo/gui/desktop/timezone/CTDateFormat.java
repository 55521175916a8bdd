package com.caldazo.gui.desktop.timezone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The date formats an application shows its dates with, in the application's time zone (the
 * desktop's, see CTUIApplicationTZManager). Every call hands out a new format: callers may change
 * it.
 */
public final class CTDateFormat {

	private CTDateFormat() {
	}

	/**
	 * @return date and time, with the year
	 */
	public static SimpleDateFormat getDateFormatterWithYear(Class application) {
		SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.SHORT);
		format.setTimeZone(new CTUIApplicationTZManager(null).getTimeZone());
		return format;
	}

	/**
	 * @return day, month and time, without the year
	 */
	public static SimpleDateFormat getDateFormatter(Class application) {
		SimpleDateFormat format = getDateFormatterWithYear(application);
		format.applyPattern(format.toPattern().replaceAll("[^a-zA-Z]*y+[^a-zA-Z]*", " ").trim());
		return format;
	}
}
