/*
 * A wizard page where the user switches on and dates an optional trial period and an optional
 * contractual period, each with a start spinner and an end spinner whose end may instead be
 * "never". display copies the periods from the SlaWizardDataModel into the widgets. validateNext
 * checks the bounds and order and writes passing periods back. validateBack writes them back
 * unchecked. A "never" end is held in its spinner as the epoch time 0, and one shared Calendar
 * field supplies the default dates. A modal CalendarDialog, opened from each calendar button,
 * writes a picked day into its spinner while keeping that spinner's time of day.
 */
package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.application.dv.control.CTDVDetailButton;
import com.caldazo.gui.application.dv.form.CTDVPanel;
import com.caldazo.gui.border.CTSmallBevelBorder;
import com.caldazo.gui.calendar.CalendarView;
import com.caldazo.gui.calendar.event.CalendarChangeEvent;
import com.caldazo.gui.calendar.event.CalendarChangeListener;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTDateSpinner;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTMultiLineLabel;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.timezone.CTDateFormat;
import com.caldazo.gui.form.CTCheckTitlePanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.ui.application.SlaUIApplication;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Serves as the ActionListener for the two section title checkboxes and the two copy buttons. The
 * end checkboxes and the four calendar buttons use their own anonymous listeners.
 */
public class ActivePeriodsPanel extends CTWizardPanel implements ActionListener {
	private static final long serialVersionUID = 3257005436720003126L;
	private final CTDVDetailButton contStartButton = new CTDVDetailButton();
	private final CTDateSpinner contStartTimeField;
	private final CTButton getTrialEnd = CTButtonHelper.createButton("slm/sla/ui/wizard/WizardResources", "gettrialend");
	private final CTDVDetailButton contEndButton = new CTDVDetailButton();
	private final CTDateSpinner contEndTimeField;
	private CTCheckTitlePanel contractualTitle = null;
	private CTCheckTitlePanel trialTitle = null;
	private final CTDVDetailButton trialStartButton = new CTDVDetailButton();
	private final CTDateSpinner trialStartTimeField;
	private final CTButton getContractStart = CTButtonHelper.createButton("slm/sla/ui/wizard/WizardResources",
			"getcontractstart");
	private final CTDVDetailButton trialEndButton = new CTDVDetailButton();
	private final CTDateSpinner trialEndTimeField;
	private final SlaWizardBundle bundle = SlaWizardBundle.getSlaWizardBundle();
	private final DetailViewBundle common = DetailViewBundle.getUILocalResource();
	/**
	 * The pattern comes from the formatter that includes the year. The constructor applies it to
	 * the shared dateFormat, so the spinners and the bound dates in error messages both show a
	 * year.
	 */
	private final static String dateFormatPattern = CTDateFormat.getDateFormatterWithYear(SlaUIApplication.class)
			.toLocalizedPattern()
			.trim();
	/**
	 * This formatter is static, so every instance shares it. Each constructor re-applies the
	 * pattern to it and copies its time zone into the calendar field.
	 */
	private final static SimpleDateFormat dateFormat = CTDateFormat.getDateFormatter(SlaUIApplication.class);
	/**
	 * Field initializers run in declaration order before the constructor body. common is declared
	 * above, so it is already set when these limits are loaded.
	 */
	private final int yearsBack = common.loadInt("slac.sla.intervaltimes.earliest");
	private final int yearsForward = common.loadInt("slac.sla.intervaltimes.latest");
	private final Date earliestDate;
	private final Date latestDate;
	private final CTLogger log = LoggingManager.getLogger(ActivePeriodsPanel.class);
	private final CTCheckBox contEndCheckBox = new CTCheckBox();
	private final CTCheckBox trialEndCheckBox = new CTCheckBox();
	private CTPanel trialStartFields = new CTPanel();
	private CTPanel contractStartFields = new CTPanel();
	/**
	 * There are two separate labels because a Swing component can have only one parent, and each
	 * section needs its own.
	 */
	private final CTLabel trialEndNever = new CTLabel(common.loadString("slac.attributes.label.end.never"));
	private final CTLabel contractEndNever = new CTLabel(common.loadString("slac.attributes.label.end.never"));
	/**
	 * A scratch Calendar shared by the constructor, getZeroedDate, getAdvancedDate and both toggle
	 * methods. getAdvancedDate works from whatever value the calendar holds, so callers must set
	 * it first.
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Creates a new ActivePeriodsPanel object.
	 */
	public ActivePeriodsPanel() {
		// The date bounds use the formatter's time zone, so the limits match what the spinners
		// display. With yearsBack = 2 and the current year Y, earliestDate is 1 January of Y-2 at
		// 00:00:00.000. With yearsForward = 3, latestDate is 31 December of Y+3 at 23:59:59.000.
		calendar.setTimeZone(dateFormat.getTimeZone());
		int thisYear = calendar.get(Calendar.YEAR);
		// The six-argument set call leaves milliseconds untouched. Clearing them here keeps the
		// current millisecond out of both bounds.
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(thisYear - yearsBack, Calendar.JANUARY, 1, 0, 0, 0);
		earliestDate = new Date(calendar.getTimeInMillis());
		calendar.set(thisYear + yearsForward, Calendar.DECEMBER, 31, 23, 59, 59);
		latestDate = new Date(calendar.getTimeInMillis());
		dateFormat.applyPattern(dateFormatPattern);
		// All four spinners share one formatter and the same earliest and latest limits.
		trialStartTimeField = new CTDateSpinner(dateFormat, null, earliestDate, latestDate);
		trialEndTimeField = new CTDateSpinner(dateFormat, null, earliestDate, latestDate);
		contStartTimeField = new CTDateSpinner(dateFormat, null, earliestDate, latestDate);
		contEndTimeField = new CTDateSpinner(dateFormat, null, earliestDate, latestDate);
		initComponent();
	}

	/**
	 * Builds the trial section in row 3 and the contractual section in row 5 of the main panel.
	 * Each section is a title panel with a checkbox that switches the whole period on or off.
	 */
	private void initComponent() {
		setLayout(new BorderLayout());
		CellConstraints cc = new CellConstraints();
		CTPanel mainPanel = new CTPanel();
		FormLayout mainLayout = new FormLayout("pref:grow", "pref, 6dlu, pref, 6dlu, pref");
		mainPanel.setLayout(mainLayout);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));
		String instruction = bundle.loadString("sla.wizard.activeperiods.instruction");
		String strContractual = common.loadString("slac.attributes.label.contractual");
		String strTrial = common.loadString("slac.attributes.label.trial");
		String strStartTime = common.loadString("slac.attributes.label.start");
		final ImageIcon calendarIcon = CTIcon.getIcon("icon.calendar");
		final CTDesktopFrame desktop = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
		//
		// TRIAL PERIOD INFORMATION
		//
		trialTitle = new CTCheckTitlePanel(strTrial);
		CTPanel trial = trialTitle.getContentPane();
		// Columns hold, in order: the end checkbox, the label, the date field or "never" label,
		// the calendar button, and a copy button. Row 5 carries the instruction text across all
		// nine columns.
		FormLayout trialLayout = new FormLayout("pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 4dlu, pref:grow",
				"15dlu, 3dlu, 15dlu, 3dlu, pref");
		trial.setLayout(trialLayout);
		trial.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		CTMultiLineLabel instructionLabel = new CTMultiLineLabel(instruction);
		trial.add(instructionLabel, cc.xyw(1, 5, 9));
		// The start times
		trial.add(new CTLabel(strStartTime), cc.xy(3, 1));
		trialStartFields.setLayout(new FormLayout("pref, 5px, pref", "25px"));
		trialStartFields.add(trialStartTimeField, cc.xy(1, 1));
		trialStartFields.add(trialStartButton, cc.xy(3, 1));
		trial.add(trialStartFields, cc.xyw(5, 1, 5));
		// The end times
		trial.add(trialEndCheckBox, cc.xy(1, 3));
		trialEndCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				toggleTrialEnd();
			}
		});
		trial.add(new CTLabel(common.loadString("slac.attributes.label.end")), cc.xy(3, 3));
		trial.add(trialEndTimeField, cc.xy(5, 3));
		// The spinner and the "never" label share one cell. toggleTrialEnd keeps exactly one of
		// them visible.
		trial.add(trialEndNever, cc.xy(5, 3));
		trial.add(trialEndButton, cc.xy(7, 3));
		// Copies the contract start into the trial end. It is shown only while both sections are
		// on and the trial end has a date.
		trial.add(getContractStart, cc.xy(9, 3));
		getContractStart.addActionListener(this);
		mainPanel.add(trialTitle, cc.xy(1, 3));
		trialTitle.getCheckBox().addActionListener(this);

		add(mainPanel, BorderLayout.CENTER);
		trialStartButton.setIcon(calendarIcon);
		trialStartButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CalendarDialog popup = new CalendarDialog(desktop, trialStartTimeField);
				Point point = trialStartButton.getLocationOnScreen();
				// Places the popup just under the button's lower-left corner in screen
				// coordinates. show() on this modal dialog blocks until it closes.
				popup.setLocation((int) point.getX(), (int) (point.getY() + trialStartButton.getHeight()));
				popup.show();
			}
		});

		trialEndButton.setIcon(calendarIcon);
		trialEndButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CalendarDialog popup = new CalendarDialog(desktop, trialEndTimeField);
				Point point = trialEndButton.getLocationOnScreen();
				popup.setLocation((int) point.getX(), (int) (point.getY() + trialEndButton.getHeight()));
				popup.show();
			}
		});
		//
		// CONTRACTUAL PERIOD INFORMATION
		//

		contractualTitle = new CTCheckTitlePanel(strContractual);
		CTPanel contractual = contractualTitle.getContentPane();
		// The contractual section reuses the trial layout instance, so the columns of both
		// sections line up.
		contractual.setLayout(trialLayout);
		contractual.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		// The start times
		contractual.add(new CTLabel(strStartTime), cc.xy(3, 1));
		contractStartFields.setLayout(new FormLayout("pref, 5px, pref, 15px, pref", "25px"));
		contractStartFields.add(contStartTimeField, cc.xy(1, 1));
		contractStartFields.add(contStartButton, cc.xy(3, 1));
		// Gives the two copy buttons the same preferred size.
		getTrialEnd.setPreferredSize(getContractStart.getPreferredSize());
		getTrialEnd.addActionListener(this);
		contractual.add(getTrialEnd, cc.xy(9, 1));
		contractual.add(contractStartFields, cc.xyw(5, 1, 5));
		// End times
		contractual.add(contEndCheckBox, cc.xy(1, 3));
		contEndCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				toggleContractEnd();
			}
		});
		contractual.add(new CTLabel(common.loadString("slac.attributes.label.end")), cc.xy(3, 3));
		contractual.add(contEndTimeField, cc.xy(5, 3));
		contractual.add(contractEndNever, cc.xy(5, 3));
		contractual.add(contEndButton, cc.xy(7, 3));
		mainPanel.add(contractualTitle, cc.xy(1, 5));
		contractualTitle.getCheckBox().addActionListener(this);
		add(mainPanel, BorderLayout.CENTER);
		contStartButton.setIcon(calendarIcon);
		contStartButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CalendarDialog popup = new CalendarDialog(desktop, contStartTimeField);
				Point point = contStartButton.getLocationOnScreen();
				popup.setLocation((int) point.getX(), (int) (point.getY() + contStartButton.getHeight()));
				popup.show();
			}
		});
		contEndButton.setIcon(calendarIcon);
		contEndButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				CalendarDialog popup = new CalendarDialog(desktop, contEndTimeField);
				Point point = contEndButton.getLocationOnScreen();
				popup.setLocation((int) point.getX(), (int) (point.getY() + contEndButton.getHeight()));
				popup.show();
			}
		});
	}

	/**
	 * @see com.caldazo.gui.wizard.spi.CTWizardPanel#display(com.caldazo.gui.wizard.spi.CTWizardDataModel)
	 */
	public void display(CTWizardDataModel wizardDataModel) {
		// Keeps the model in the inherited field because validateNext and validateBack read it
		// from there.
		this.wizardDataModel = wizardDataModel;
		SlaWizardDataModel model = (SlaWizardDataModel) this.wizardDataModel;
		contractualTitle.setSelected(model.isContractPeriodOn());
		// Short-circuiting means getContractPeriod is read only while the contract period is on.
		contEndCheckBox.setSelected(model.isContractPeriodOn() && (! model.getContractPeriod().isInfiniteEnd()));
		if (model.isContractPeriodOn()) {
			Period period = model.getContractPeriod();
			contStartTimeField.setValue(new Date(period.getStartTime()));
			contEndTimeField.setValue(new Date(period.getEndTime()));
		} else {
			// getZeroedDate leaves the calendar at today's midnight, so the next line gives the
			// date six months later. The end checkbox was just cleared in this branch, so
			// toggleContractEnd below replaces that end with the epoch 0 "never" value.
			contStartTimeField.setValue(getZeroedDate());
			contEndTimeField.setValue(getAdvancedDate());
		}
		// The end spinner or "never" label is shown to match the checkbox set above. An end of 0
		// with the checkbox ticked is replaced by the start plus six months.
		toggleContractEnd();
		trialTitle.setSelected(model.isTrialPeriodOn());
		trialEndCheckBox.setSelected(model.isTrialPeriodOn() && (! model.getTrialPeriod().isInfiniteEnd()));
		if (model.isTrialPeriodOn()) {
			Period period = model.getTrialPeriod();
			trialStartTimeField.setValue(new Date(period.getStartTime()));
			trialEndTimeField.setValue(new Date(period.getEndTime()));
		} else {
			trialStartTimeField.setValue(getZeroedDate());
			trialEndTimeField.setValue(getAdvancedDate());
		}
		toggleTrialEnd();
	}

	/**
	 * @see com.caldazo.gui.wizard.spi.CTWizardPanel#validateNext(java.util.List)
	 */
	public boolean validateNext(List list) {
		// Both sections are checked in full and every message is appended to list. The model
		// changes only for a section that passes, plus the on/off flag of any section that is
		// unticked.
		SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
		boolean success = true;
		if (contractualTitle.isSelected()) {
			boolean contractualOk = true;
			Date dateStart = (Date) contStartTimeField.getValue();
			Date dateEnd = (Date) contEndTimeField.getValue();
			// The messages embed the bound formatted with the shared year-bearing formatter.
			if (dateStart.before(earliestDate)) {
				String error = bundle.loadString("sla.wizard.validation.contractual.earlier");
				error = MessageFormat.format(error, dateFormat.format(earliestDate));
				list.add(error);
				contractualOk = false;
			}
			if (dateEnd.after(latestDate)) {
				String error = bundle.loadString("sla.wizard.validation.contractual.later");
				error = MessageFormat.format(error, dateFormat.format(latestDate));
				list.add(error);
				contractualOk = false;
			}
			long start = dateStart.getTime();
			long end = dateEnd.getTime();
			Period period = null;
			// Times before the epoch are negative. The Period is built and checked only when both
			// times are zero or more.
			if ((start > -1) && (end > -1)) {
				period = new Period(start, end);
				if (! period.isValid()) {
					String error = bundle.loadString("sla.wizard.validation.contractualdates");
					list.add(error);
					contractualOk = false;
				}
			}
			// A section that fails leaves the model's previous period for it in place.
			if (contractualOk) {
				model.setContractPeriod(period);
				model.setContractPeriodOn(true);
			} else {
				success = contractualOk;
			}
		} else {
			if (log.isDebug3On())
				log.debug3("Contract period off");
			model.setContractPeriodOn(false);
		}
		if (trialTitle.isSelected()) {
			boolean trialOk = true;
			Date dateStart = (Date) trialStartTimeField.getValue();
			Date dateEnd = (Date) trialEndTimeField.getValue();
			if (dateStart.before(earliestDate)) {
				String error = bundle.loadString("sla.wizard.validation.trial.earlier");
				error = MessageFormat.format(error, dateFormat.format(earliestDate));
				list.add(error);
				trialOk = false;
			}
			if (dateEnd.after(latestDate)) {
				String error = bundle.loadString("sla.wizard.validation.trial.later");
				error = MessageFormat.format(error, dateFormat.format(latestDate));
				list.add(error);
				trialOk = false;
			}
			long start = dateStart.getTime();
			long end = dateEnd.getTime();
			Period period = null;
			if ((start > -1) && (end > -1)) {
				period = new Period(start, end);
				if (! period.isValid()) {
					String error = bundle.loadString("sla.wizard.validation.trialdates");
					list.add(error);
					trialOk = false;
				}
			}
			if (trialOk) {
				model.setTrialPeriod(period);
				model.setTrialPeriodOn(true);
			} else {
				// Equivalent to success && trialOk, so a contract failure is not cleared by a
				// passing trial.
				success = (! success) ? false : trialOk;
			}
		} else {
			if (log.isDebug3On())
				log.debug3("Trial period off");
			model.setTrialPeriodOn(false);
		}
		// The clash check reads the model, not the widgets. A section that failed above is
		// therefore compared using the period the model held before this call.
		if (model.isContractPeriodOn() && model.isTrialPeriodOn()) {
			if (model.getContractPeriod().startsBeforeEndOf(model.getTrialPeriod())) {
				String error = bundle.loadString("sla.wizard.validation.periodclash");
				list.add(error);
				success = false;
			}
		}
		if (success && log.isDebug3On()) {
			log.debug3("validateNext: contract period=" + model.getContractPeriod());
			log.debug3("validateNext: trial period=   " + model.getTrialPeriod());
		}
		return success;
	}

	/**
	 * @see com.caldazo.gui.wizard.spi.CTWizardPanel#validateBack(java.util.List)
	 */
	public boolean validateBack(List list) {
		// Stores whatever the fields hold so the values come back when the page is shown again. No
		// message is added and the result is always true.
		SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
		// Note that validity of periods is only checked when 'Next' is clicked
		if (contractualTitle.isSelected()) {
			long start = ((Date) contStartTimeField.getValue()).getTime();
			long end = ((Date) contEndTimeField.getValue()).getTime();
			Period period = new Period(start, end);
			model.setContractPeriod(period);
			model.setContractPeriodOn(true);
		} else {
			model.setContractPeriodOn(false);
		}
		if (trialTitle.isSelected()) {
			long start = ((Date) trialStartTimeField.getValue()).getTime();
			long end = ((Date) trialEndTimeField.getValue()).getTime();
			Period period = new Period(start, end);
			model.setTrialPeriod(period);
			model.setTrialPeriodOn(true);
		} else {
			model.setTrialPeriodOn(false);
		}
		return true;
	}

	/**
	 * @see com.caldazo.gui.wizard.spi.CTWizardPanel#canFinish()
	 */
	public boolean canFinish() {
		// This page never lets the wizard finish from here.
		return false;
	}

	/**
	 * @see com.caldazo.gui.wizard.spi.CTWizardPanel#validateFinish(java.util.List)
	 */
	public boolean validateFinish(List list) {
		return false;
	}

	/**
	 * An undecorated modal popup showing a CalendarView with OK and Cancel buttons. It writes into
	 * the spinner it was opened for only on OK.
	 */
	class CalendarDialog extends JDialog implements CalendarChangeListener, ActionListener {
		private static final long serialVersionUID = 3618422626792452921L;
		private CalendarView view = null;
		private CTDateSpinner field = null;
		private CTButton okButton = CTButtonHelper.createButton("ok");
		private CTButton cancelButton = CTButtonHelper.createButton("cancel");
		private Date selected = null;

		public CalendarDialog(Frame parent, CTDateSpinner field) {
			super(parent);
			// Modality makes the caller's show() wait until OK, Cancel or Escape closes the
			// dialog.
			setModal(true);
			this.field = field;
			Date date = (Date) this.field.getValue();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			view = new CalendarView(1, 1, 1);
			view.addCalendarChangeListener(this);
			CTDVPanel content = new CTDVPanel();
			setContentPane(content);
			setUndecorated(true);
			content.setLayout(new BorderLayout());
			Border border = new CTSmallBevelBorder(0);
			content.setBorder(border);
			Dimension viewSize = view.getPreferredSize();
			// Widens the calendar view by 40 pixels and keeps its height.
			viewSize.setSize(viewSize.getWidth() + 40, viewSize.getHeight());
			view.setPreferredSize(viewSize);
			view.setBorder(BorderFactory.createLineBorder(Color.lightGray));
			content.add(view, BorderLayout.CENTER);
			ButtonBarBuilder builder = new ButtonBarBuilder();
			// Glue on both sides centres the buttons, and the gridded buttons get equal widths.
			builder.addGlue();
			builder.addGridded(okButton);
			builder.addRelatedGap();
			builder.addGridded(cancelButton);
			builder.addGlue();
			builder.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			content.add(builder.getPanel(), BorderLayout.SOUTH);
			pack();
		}

		/**
		 * Each change in the view overwrites selected, so only the last pick counts when OK is
		 * pressed.
		 */
		public void calendarChange(CalendarChangeEvent event) {
			Calendar calendar = event.getCalendar();
			selected = calendar.getTime();
		}

		public void actionPerformed(ActionEvent event) {
			// OK before a day is picked keeps the field's date.
			if (event.getSource().equals(okButton) && selected != null) {
				// Day, month and year are copied from the picked date into the field's existing
				// date, so its time of day is kept. getYear counts years since 1900, hence the
				// added 1900.
				Date old = (Date) field.getValue();
				Calendar c = Calendar.getInstance();
				c.setTime(old);
				c.set(Calendar.DAY_OF_MONTH, selected.getDate());
				c.set(Calendar.MONTH, selected.getMonth());
				c.set(Calendar.YEAR, (selected.getYear() + 1900));
				// Correct a date that rolled over to the next day after the time zone offset
				if (((c.getTime().getHours() + (old.getTimezoneOffset() / 60)) >= 24)) {
					// subtract one day
					c.add(Calendar.DAY_OF_MONTH, -1);
				}
				// Tracing the correction above: in a zone five hours behind UTC, getTimezoneOffset
				// is 300, so a time of 20:00 gives 20 + 5 = 25 and the date steps back one day.
				// Next, if the old and new dates have different offsets, for example 300 and 240
				// across a daylight-saving change, diff = 60 and 60 minutes are added.
				int oldTZOffset = old.getTimezoneOffset();
				int cTZOffset = c.getTime().getTimezoneOffset();
				int diff = oldTZOffset - cTZOffset;
				if (diff != 0) {
					// need to add difference in minutes to time
					c.add(Calendar.MINUTE, diff);
				}
				Date date = c.getTime();
				field.setValue(date);
			}
			// Cancel, Escape and an OK with no pick all reach this without changing the field.
			closeDialog();
		}

		public void closeDialog() {
			setVisible(false);
			dispose();
		}

		/**
		 * The JDialog constructor calls this before this class's field initializers run. That is
		 * why it touches no field and only registers this dialog as the listener.
		 */
		protected JRootPane createRootPane() {
			JRootPane rootPane = new JRootPane();
			// Escape closes the dialog
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// The Escape event's source is not okButton, so actionPerformed takes the close-only
			// path.
			rootPane.registerKeyboardAction(this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			return rootPane;
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(trialTitle.getCheckBox())) {
			// The active status of the checkbox has already been toggled
			// (click) and we need to set the label accordingly show/hide
			toggleTrialEnd();
			// If both periods are selected, the contract must not start before
			// the trial ends
			if (trialTitle.isSelected() && contractualTitle.isSelected()) {
				Date contStart = (Date) contStartTimeField.getValue();
				Date trialEnd = (Date) trialEndTimeField.getValue();
				// A trial end of 0 is the "never" value, so no move happens then. Otherwise, a
				// contract starting three days before the trial end is moved to exactly the trial
				// end.
				if ((trialEnd.getTime() != 0) && contStart.before(trialEnd)) {
					contStartTimeField.setValue(trialEnd);
				}
			}
			// The copy button into the contract start is shown only while the trial is on and its
			// end spinner is visible, meaning the trial end has a date.
			getTrialEnd.setVisible(trialTitle.isSelected() && contractStartFields.isVisible()
					&& trialEndTimeField.isVisible());
		}
		if (event.getSource().equals(contractualTitle.getCheckBox())) {
			toggleContractEnd();
			// If both periods are selected, the contract must not start before
			// the trial ends
			if (contractualTitle.isSelected() && trialTitle.isSelected()) {
				Date contStart = (Date) contStartTimeField.getValue();
				Date trialEnd = (Date) trialEndTimeField.getValue();
				if ((trialEnd.getTime() != 0) && contStart.before(trialEnd)) {
					contStartTimeField.setValue(trialEnd);
				}
			}
			// The copy button into the trial end is shown only while the contract is on and the
			// trial end checkbox is ticked.
			getContractStart.setVisible(contractualTitle.isSelected() && trialEndCheckBox.isSelected());
		}
		if (event.getSource().equals(getContractStart)) {
			long time = ((Date) contStartTimeField.getValue()).getTime();
			// A new Date is passed to the other spinner instead of the instance read from this
			// spinner.
			Date date = new Date(time);
			trialEndTimeField.setValue(date);
		}
		if (event.getSource().equals(getTrialEnd)) {
			long time = ((Date) trialEndTimeField.getValue()).getTime();
			Date date = new Date(time);
			contStartTimeField.setValue(date);
		}
	}

	/**
	 * Switches the contract end between the "never" label and the spinner with its calendar
	 * button, and keeps the stored end value consistent with that choice.
	 */
	private void toggleContractEnd() {
		// Allow the end field to be unbounded
		boolean isSelected = contEndCheckBox.isSelected();
		contEndTimeField.setVisible(isSelected);
		contractEndNever.setVisible(! isSelected);
		contEndButton.setVisible(isSelected);
		// This label's visibility was just set to the opposite of the checkbox, so this branch
		// means "never" was chosen. The spinner then stores the epoch 0.
		if (contractEndNever.isVisible()) {
			Date date = new Date(0);
			contEndTimeField.setValue(date);
		} else {
			// An end of 0 means the spinner was holding "never". Ticking the box then starts the
			// end at six months after the start, for example the 15th at 09:00 becomes the 15th
			// six months later at 09:00.
			long end = ((Date) contEndTimeField.getValue()).getTime();
			if (end == 0) {
				Date start = (Date) contStartTimeField.getValue();
				// Setting the shared calendar to the start right here is what makes
				// getAdvancedDate count from the start.
				calendar.setTime(start);
				contEndTimeField.setValue(getAdvancedDate());
			}
		}
	}

	/**
	 * Works like toggleContractEnd for the trial end. It also updates both copy buttons, because
	 * they depend on whether the trial end has a date.
	 */
	private void toggleTrialEnd() {
		// Allow the end field to be unbounded
		boolean isSelected = trialEndCheckBox.isSelected();
		trialEndTimeField.setVisible(isSelected);
		trialEndNever.setVisible(! isSelected);
		trialEndButton.setVisible(isSelected);
		// toggle the getContractStart button
		getContractStart.setVisible(isSelected && contractualTitle.isSelected() && contractStartFields.isVisible());
		// The copy into the contract start needs a dated trial end to copy from.
		getTrialEnd.setVisible(isSelected && contractStartFields.isVisible());
		if (trialEndNever.isVisible()) {
			trialEndTimeField.setValue(new Date(0));
		} else {
			long end = ((Date) trialEndTimeField.getValue()).getTime();
			if (end == 0) {
				Date start = (Date) trialStartTimeField.getValue();
				calendar.setTime(start);
				trialEndTimeField.setValue(getAdvancedDate());
			}
		}
	}

	/**
	 * Returns today's midnight in the formatter's time zone and leaves the shared calendar at that
	 * value for a following getAdvancedDate.
	 */
	private Date getZeroedDate() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		// HOUR is the 12-hour field. Forcing AM first makes HOUR 0 mean 00:00, even when called in
		// the afternoon.
		calendar.set(Calendar.AM_PM, Calendar.AM);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Moves the shared calendar itself six months on, so repeated calls keep advancing it.
	 * Calendar.add keeps the date valid: the 31st of a month whose sixth-next month has 30 days
	 * lands on the 30th.
	 */
	private Date getAdvancedDate() {
		calendar.add(Calendar.MONTH, 6);
		return calendar.getTime();
	}
}
