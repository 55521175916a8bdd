package com.caldazo.gui.control;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A date and time spinner between a minimum and a maximum, shown in the format given (its pattern
 * and time zone). A null value starts at the current time.
 */
public class CTDateSpinner extends JSpinner {

	private static final long serialVersionUID = 1L;

	public CTDateSpinner(SimpleDateFormat format, Object value, Date min, Date max) {
		super(new SpinnerDateModel(value == null ? new Date() : (Date) value, min, max, Calendar.MINUTE));
		JSpinner.DateEditor editor = new JSpinner.DateEditor(this, format.toPattern());
		editor.getFormat().setTimeZone(format.getTimeZone());
		// as wide as its text, not as that many of the widest character
		editor.getTextField().setColumns(0);
		setEditor(editor);
	}
}
