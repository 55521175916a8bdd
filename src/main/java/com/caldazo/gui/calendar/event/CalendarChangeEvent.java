package com.caldazo.gui.calendar.event;

import java.util.Calendar;
import java.util.EventObject;

/**
 * A day picked in a calendar view.
 */
public class CalendarChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Calendar calendar;

	public CalendarChangeEvent(Object source, Calendar calendar) {
		super(source);
		this.calendar = calendar;
	}

	/**
	 * @return the picked day (its time is midnight)
	 */
	public Calendar getCalendar() {
		return calendar;
	}
}
