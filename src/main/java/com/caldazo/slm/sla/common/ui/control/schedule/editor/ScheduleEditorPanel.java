/*
 * Lists an SLA's schedules in two ScheduleLists. Those given to setScheduleList go in current and
 * those the user creates go in added; the list shows current first, then added. newSchedule shows
 * a form and validates it, then appends the new schedule to added and refreshes the list.
 * setScheduleList starts a new, empty added list, so getScheduleList must be read before another
 * list is set.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * The schedules of an SLA: those it has, and new ones the user adds (a name, the days of the week
 * and the hours they cover). getScheduleList gives the schedules added since setScheduleList.
 */
public class ScheduleEditorPanel extends CTPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds per hour; turns the hour spinners into interval bounds and the bounds back into
	 * hours in describe.
	 */
	private static final long HOUR = 3600000L;

	private final DetailViewBundle texts = DetailViewBundle.getUILocalResource();
	private final DefaultListModel listModel = new DefaultListModel();
	private final CTList list = new CTList(listModel);
	/**
	 * Never null: setScheduleList replaces a null list with an empty one.
	 */
	private ScheduleList current = new ScheduleList();
	private ScheduleList added = new ScheduleList();

	public ScheduleEditorPanel() {
		super(new BorderLayout(6, 6));
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(texts.loadString("slac.schedule.label.schedules")),
				BorderFactory.createEmptyBorder(6, 6, 6, 6)));
		add(new CTScrollPane(list), BorderLayout.CENTER);
		CTButton add = new CTButton(texts.loadString("slac.schedule.button.new"));
		add.addActionListener(e -> newSchedule());
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(add);
		add(buttons, BorderLayout.SOUTH);
	}

	public void setScheduleList(ScheduleList scheduleList) {
		current = scheduleList == null ? new ScheduleList() : scheduleList;
		added = new ScheduleList();
		// Rebuilds the visible list from both lists.
		refresh();
	}

	/**
	 * @return the schedules the user added since setScheduleList
	 */
	public ScheduleList getScheduleList() {
		return added;
	}

	private void refresh() {
		listModel.clear();
		for (Iterator<Schedule> it = current.getSchedulesIterator(); it.hasNext();)
			listModel.addElement(describe(it.next()));
		for (Iterator<Schedule> it = added.getSchedulesIterator(); it.hasNext();)
			listModel.addElement(describe(it.next()));
	}

	/**
	 * "name: days, from-to" of each element; a schedule without elements covers all the time.
	 */
	static String describe(Schedule schedule) {
		StringBuilder text = new StringBuilder(String.valueOf(schedule.getName()));
		String[] days = new DateFormatSymbols().getShortWeekdays();
		for (ScheduleElement element : schedule.getScheduleElements()) {
			text.append(text.indexOf(":") < 0 ? ": " : "; ");
			List<String> names = new ArrayList<String>();
			if (element.getDayPattern() != null) {
				for (DayPatternElement day : element.getDayPattern().getPatternElements())
					if (day.isIncluded() && day.getDayOfWeek() >= Calendar.SUNDAY && day.getDayOfWeek() <= Calendar.SATURDAY)
						names.add(days[day.getDayOfWeek()]);
			}
			text.append(String.join(" ", names));
			if (element.getTimePattern() != null) {
				for (TimeInterval interval : element.getTimePattern().getTimeIntervals())
					text.append(MessageFormat.format(" {0,number,00}:00-{1,number,00}:00",
							Long.valueOf(interval.getStart() / HOUR), Long.valueOf(interval.getEnd() / HOUR)));
			}
		}
		return text.toString();
	}

	/**
	 * A name is taken if either the existing or the added schedules contain it.
	 */
	private boolean exists(String name) {
		if (current.containsSchedule(name) || added.containsSchedule(name))
			return true;
		return false;
	}

	private void newSchedule() {
		CTTextField name = new CTTextField();
		CTPanel dayBoxes = new CTPanel(new GridLayout(1, 7));
		String[] dayNames = new DateFormatSymbols().getShortWeekdays();
		// Eight slots so each box sits at its Calendar day value, 1 (Sunday) to 7 (Saturday); slot
		// 0 stays unused.
		CTCheckBox[] days = new CTCheckBox[8];
		// Runs Monday to Saturday, then maps the value past Saturday to Sunday, so the boxes
		// appear Monday first and Sunday last, all checked.
		for (int d = Calendar.MONDAY; d <= Calendar.SATURDAY + 1; d++) {
			int day = d > Calendar.SATURDAY ? Calendar.SUNDAY : d;
			days[day] = new CTCheckBox(dayNames[day]);
			days[day].setSelected(true);
			dayBoxes.add(days[day]);
		}
		// Start 0 to 23 and end 1 to 24 in whole hours; the defaults cover the whole day.
		JSpinner from = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
		JSpinner to = new JSpinner(new SpinnerNumberModel(24, 1, 24, 1));
		CTPanel hours = new CTPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		hours.add(new CTLabel(texts.loadString("slac.schedule.label.from")));
		hours.add(from);
		hours.add(new CTLabel(texts.loadString("slac.schedule.label.to")));
		hours.add(to);
		Object[] form = { texts.loadString("slac.schedule.label.name"), name,
				texts.loadString("slac.schedule.label.days"), dayBoxes, hours };
		String title = texts.loadString("slac.schedule.new.title");
		while (JOptionPane.showConfirmDialog(this, form, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String error = null;
			String text = name.getText().trim();
			int start = ((Integer) from.getValue()).intValue();
			int end = ((Integer) to.getValue()).intValue();
			DayPattern pattern = new DayPattern();
			// One included element per checked day, in Sunday-to-Saturday order, all with the same
			// remaining arguments.
			for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
				if (days[d].isSelected())
					pattern.addPatternElement(new DayPatternElement(true, d, -1, -1, -1, 0, 0, 0));
			}
			// The first failing test gives the message: no name, a taken name, no day, then an end
			// not after the start (e.g. from 9 to 9).
			if (text.length() == 0)
				error = texts.loadString("slac.schedule.validation.noname");
			else if (exists(text))
				error = MessageFormat.format(texts.loadString("slac.schedule.validation.exists"), text);
			else if (pattern.getPatternElements().isEmpty())
				error = texts.loadString("slac.schedule.validation.nodays");
			else if (end <= start)
				error = texts.loadString("slac.schedule.validation.hours");
			if (error != null) {
				JOptionPane.showMessageDialog(this, error, title, JOptionPane.ERROR_MESSAGE);
				continue;
			}
			TimePattern time = new TimePattern();
			// Hours become milliseconds, e.g. 8 to 17 gives 28800000 to 61200000.
			time.addTimeInterval(new TimeInterval(start * HOUR, end * HOUR));
			Schedule schedule = new Schedule();
			schedule.setName(text);
			schedule.addScheduleElement(new ScheduleElement(pattern, time));
			// Only added grows; current is never changed here.
			added.addSchedule(schedule);
			refresh();
			return;
		}
	}
}
