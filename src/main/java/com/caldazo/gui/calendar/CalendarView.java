/*
 * Shows one month as a seven-column grid of day toggle buttons under a title and previous and next
 * buttons. The month field holds the first day of the month shown. The navigation buttons shift it
 * and call fill() to rebuild the grid. A day button calls pick(), which builds a calendar of that
 * day and hands it to every listener in the order they were added.
 */
package com.caldazo.gui.calendar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

import com.caldazo.gui.calendar.event.CalendarChangeEvent;
import com.caldazo.gui.calendar.event.CalendarChangeListener;

/**
 * A month of days to pick from, with buttons to the previous and the next month; it starts at the
 * current month. Picking a day tells the listeners.
 */
public class CalendarView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Calendar month = Calendar.getInstance();
	private final JLabel title = new JLabel("", SwingConstants.CENTER);
	private final JPanel days = new JPanel(new GridLayout(0, 7, 2, 2));
	private final List<CalendarChangeListener> listeners = new ArrayList<CalendarChangeListener>();

	/**
	 * The three numbers are not used: the view shows one month at a time and one day is picked.
	 */
	public CalendarView(int rows, int columns, int selection) {
		super(new BorderLayout(4, 4));
		// Pinned to day one, which fill() relies on when it reads DAY_OF_WEEK as the weekday the
		// month starts on.
		month.set(Calendar.DAY_OF_MONTH, 1);
		JPanel head = new JPanel(new BorderLayout());
		JButton previous = new JButton("<");
		JButton next = new JButton(">");
		previous.addActionListener(e -> {
			month.add(Calendar.MONTH, -1);
			fill();
		});
		next.addActionListener(e -> {
			month.add(Calendar.MONTH, 1);
			fill();
		});
		head.add(previous, BorderLayout.WEST);
		head.add(title, BorderLayout.CENTER);
		head.add(next, BorderLayout.EAST);
		add(head, BorderLayout.NORTH);
		add(days, BorderLayout.CENTER);
		fill();
	}

	public void addCalendarChangeListener(CalendarChangeListener listener) {
		listeners.add(listener);
	}

	private void fill() {
		days.removeAll();
		title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = month.getFirstDayOfWeek();
		// Short weekday names are indexed 1 (Sunday) to 7; the index starts at the locale's first
		// weekday and wraps, so first = 2 gives indices 2 to 7 and then 1.
		for (int i = 0; i < 7; i++)
			days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
		// These are the empty cells before day one: a month starting on a Wednesday (4) with
		// Monday first (2) needs (4 - 2 + 7) % 7 = 2 blanks.
		int blanks = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < blanks; i++)
			days.add(new JLabel());
		// A new group is made on each fill, so only one day of the shown month stays toggled at a
		// time.
		ButtonGroup group = new ButtonGroup();
		int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= count; day++) {
			final int picked = day;
			JToggleButton button = new JToggleButton(String.valueOf(day));
			button.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button.addActionListener(e -> pick(picked));
			group.add(button);
			days.add(button);
		}
		revalidate();
		repaint();
	}

	private void pick(int day) {
		Calendar calendar = Calendar.getInstance();
		// Cleared first so that the picked day's time of day is zero.
		calendar.clear();
		calendar.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
		CalendarChangeEvent event = new CalendarChangeEvent(this, calendar);
		for (CalendarChangeListener l : listeners)
			l.calendarChange(event);
	}
}
