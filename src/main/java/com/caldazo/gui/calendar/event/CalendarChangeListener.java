package com.caldazo.gui.calendar.event;

import java.util.EventListener;

/**
 * Told when a day is picked in a calendar view.
 */
public interface CalendarChangeListener extends EventListener {

	void calendarChange(CalendarChangeEvent event);
}
