/*
 * Shows an SLA's schedules in a read-only table with name, extra information and a text
 * definition. setScheduleList rebuilds every row, and describe builds the definition text. Each
 * schedule element becomes its days followed by its times, and the elements are joined with "; ".
 */
package com.caldazo.slm.sla.common.ui.control.schedule.dv;

import java.awt.BorderLayout;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * The schedules of an SLA or template: one row per schedule with its days and times.
 */
public class ScheduleView extends CTAsyncDetailView {

	private static final long serialVersionUID = 1L;

	private final DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
	private final DefaultTableModel model = new DefaultTableModel(new Object[] {
			bundle.loadString("slac.schedule.column.name"), bundle.loadString("slac.schedule.column.info"),
			bundle.loadString("slac.schedule.column.definition") }, 0) {
		private static final long serialVersionUID = 1L;

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public ScheduleView() {
		setLayout(new BorderLayout());
		JTable table = new JTable(model);
		table.setName("schedules");
		table.setFillsViewportHeight(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setScheduleList(ScheduleList schedules) {
		// The old rows go first; a null list leaves the table empty.
		model.setRowCount(0);
		if (schedules == null)
			return;
		for (Iterator<Schedule> i = schedules.getSchedulesIterator(); i.hasNext();) {
			Schedule schedule = i.next();
			model.addRow(new Object[] { schedule.getName(), schedule.getAddInfo(), describe(schedule) });
		}
	}

	private String describe(Schedule schedule) {
		// A schedule with no elements is shown as covering all the time.
		if (schedule.getScheduleElements().isEmpty())
			return bundle.loadString("slac.schedule.always");
		List<String> parts = new ArrayList<String>();
		for (ScheduleElement element : schedule.getScheduleElements()) {
			List<String> days = new ArrayList<String>();
			if (element.getDayPattern() != null) {
				for (DayPatternElement day : element.getDayPattern().getPatternElements()) {
					// A positive day of week indexes DateFormatSymbols' weekday names by its
					// Calendar value (1 is Sunday). Otherwise the day is a date. Its month is
					// zero-based and shown plus one, e.g. month 0 shows as 1, and a negative year
					// shows as "*".
					String text = day.getDayOfWeek() > 0 ? new DateFormatSymbols().getWeekdays()[day.getDayOfWeek()]
							: MessageFormat.format(bundle.loadString("slac.schedule.date"), day.getDayOfMonth(),
									day.getMonth() + 1, day.getYear() < 0 ? "*" : Integer.toString(day.getYear()));
					// Excluded days are wrapped in the bundle's "excluded" text.
					days.add(day.isIncluded() ? text
							: MessageFormat.format(bundle.loadString("slac.schedule.excluded"), text));
				}
			}
			List<String> times = new ArrayList<String>();
			if (element.getTimePattern() != null) {
				for (TimeInterval interval : element.getTimePattern().getTimeIntervals())
					times.add(time(interval.getStart()) + "-" + time(interval.getEnd()));
			}
			// An element without days reads as every day and one without times as all day.
			parts.add((days.isEmpty() ? bundle.loadString("slac.schedule.everyday") : String.join(", ", days)) + " "
					+ (times.isEmpty() ? bundle.loadString("slac.schedule.allday") : String.join(", ", times)));
		}
		return String.join("; ", parts);
	}

	/**
	 * Turns milliseconds into HH:MM, dropping seconds: 30600000 is 510 minutes, giving "08:30",
	 * and 86400000 gives "24:00".
	 */
	private static String time(long millis) {
		long minutes = millis / 60000;
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}
}
