/*
 * Collects a new schedule for an existing event over three wizard pages: name, start time and
 * date, then recurrence. All three pages write into the one shared _schedule object. Once the user
 * finishes, the wizard's deploy creates the schedule and hands it back through _scheduleRef, and
 * showDialog reads it from there to select it in the event's list. NamePage and RecurrencePage set
 * values in verify, and StartTimePage sets its values in verify as well. So RecurrencePage's check
 * on a non-recurring schedule depends on the start values that StartTimePage has already stored.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCalendar;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SASchedule;
import welredex.sa.SAUtils;
import welredex.sa.plugin.EventSetTC;
import welredex.sa.plugin.EventTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.ScheduleI;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.calendar.DaysOfTheMonthChooser;
import welredex.sa.plugin.calendar.DaysOfTheWeekChooser;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard that adds a schedule to an existing event: its name, its start time and date, then
 * whether and how it recurs. The pages follow the schedule pages of the event wizard.
 */
public class ScheduleWizard extends SQLAnyBaseWizardDialogController {

	protected static final Icon ICON_SCHEDULE_WIZ = SAUtils.getWizardIcon("schedulewiz");
	/**
	 * Formats 24-hour times such as 14:05. It formats the proposed times in StartTimePage._init
	 * and parses the typed times in _getTime.
	 */
	protected static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	/**
	 * Mask for every time field, laid out to match TIME_FORMAT's HH:mm.
	 */
	protected static final String STR_MASK = "##:##";

	/**
	 * Event that receives the schedule; pages read its database and its existing schedules.
	 */
	protected SAEvent _event;
	/**
	 * Filled only by a successful deploy, so showDialog can read the created schedule after render
	 * returns.
	 */
	protected OutputParm<SASchedule> _scheduleRef;
	/**
	 * In-memory schedule that the pages fill in; it is written to the database only by create in
	 * deploy.
	 */
	protected SASchedule _schedule;

	/**
	 * Opens the wizard modally and, once the schedule is created, selects it in the event's list
	 * of schedules.
	 */
	public static boolean showDialog(Window owner, SAEvent event) {
		// A schedule added to a maintenance plan's event changes the plan; the user is warned
		// first, as when a schedule is pasted into such an event.
		if (event.isMaintenancePlanEvent()) {
			// The last argument names the profile setting that lets the user turn this warning off
			// for later calls.
			DoNotShowAgainDialog.showWarningDialog(owner,
				MessageText.format(Support.getString("MAINTPLAN_WARN_CREATING_SCHEDULE"),
					new Object[] {event.getName(), event.getMaintenancePlanName()}),
				Support.getProfile(), "ShowMaintenancePlanWarningdDialog");
		}

		SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
		OutputParm<SASchedule> scheduleRef = new OutputParm<SASchedule>();
		dialogSupport.setDialogController(new ScheduleWizard(dialogSupport, event, scheduleRef));
		dialogSupport.setTitle(Support.getString("SCHEDULE_WIZ_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);

		// A false result means the wizard did not finish, so no schedule is read from scheduleRef
		// and nothing is selected.
		if (!dialogSupport.render()) {
			return false;
		}

		// The event set is expanded so that the event's node exists; the new schedule is then
		// found in the event's list by its display name.
		SASchedule schedule = scheduleRef.value;
		// Expanding the event set before the lookup gives findItem child nodes to search; without
		// it the event's node may not be found.
		EventSetTC eventSetTC = ProviderTC.getDatabaseTC(event.getDatabase()).getEventSetTC();
		eventSetTC.expand();
		EventTC eventTC = (EventTC) eventSetTC.findItem(event.getDisplayName());
		// If either node is not found the schedule still exists, so true is still returned, just
		// without a selection.
		if (eventTC != null) {
			ScheduleI scheduleI = (ScheduleI) eventTC.findItem(schedule.getDisplayName());
			if (scheduleI != null) {
				eventTC.selectListItem(scheduleI);
			}
		}
		return true;
	}

	/**
	 * The three page controllers are inner classes that share _schedule and _event, and their
	 * order in the array is the order the pages appear in.
	 */
	protected ScheduleWizard(SCDialogSupport dialogSupport, SAEvent event, OutputParm<SASchedule> scheduleRef) {
		super(dialogSupport, new SCPageController[3]);
		_event = event;
		_scheduleRef = scheduleRef;
		// The schedule is bound to the event and its database before any page runs, so the pages
		// only need to set its attributes.
		_schedule = new SASchedule(event.getDatabase(), event);
		_pageControllers[0] = new NamePage(dialogSupport);
		_pageControllers[1] = new StartTimePage(dialogSupport);
		_pageControllers[2] = new RecurrencePage(dialogSupport);
	}

	/**
	 * Publishes the schedule to _scheduleRef only after create succeeds; on SAException the error
	 * is shown, false is returned and _scheduleRef.value stays unset.
	 */
	public boolean deploy() {
		try {
			_schedule.create();
			_scheduleRef.value = _schedule;
			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
	}

	/**
	 * Drops the references to the event and the schedule, then lets the base class release the
	 * pages.
	 */
	public void releaseResources() {
		_event = null;
		_scheduleRef = null;
		_schedule = null;
		super.releaseResources();
	}

	/**
	 * Names the schedule; names are unique among the event's schedules whatever their case.
	 */
	protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener {

		protected SybLabel _nameTextLabel;
		/**
		 * Its document listener keeps the proceed buttons in step with the typed name.
		 */
		protected SQLAnyTextField _nameTextField = new SQLAnyTextField();

		protected NamePage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_SCHEDULE_WIZ, Support.getString("SCHEDULE_WIZ_WIZT_NAME"),
				Support.getString("SCHEDULE_WIZ_WIZD_NAME"));

			_nameTextField.setPreferredWidth(500);
			_nameTextLabel = new SybLabel(Support.getString("SCHEDULE_WIZ_QUEM_NAME"));
			_nameTextLabel.setLabelFor(_nameTextField);
			_panel.add(_nameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameTextField, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
			_nameTextField.getDocument().addDocumentListener(this);
		}

		public void enableComponents() {
			// The name is trimmed first, so a name of only spaces, e.g. "   ", keeps the proceed
			// buttons disabled.
			setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
		}

		/**
		 * When the reserved-word check returns true, the user stays on this page with focus back
		 * on the name field.
		 */
		public boolean verifyOnDeactivation() {
			if (Support.warnIfSQLReservedWord(getJDialog(), _event.getDatabase(), _nameTextField.getText().trim())) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			return true;
		}

		/**
		 * Checks run in order: identifier syntax first, then uniqueness against the event's
		 * existing schedules. Each failure keeps the page open and focuses the name.
		 */
		public boolean verify() {
			String name = _nameTextField.getText().trim();
			if (Support.errorIfIdentifierInvalid(getJDialog(), _event.getDatabase(), name)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			try {
				// The comparison ignores case, so "Nightly" is rejected when "NIGHTLY" already
				// exists. If loading the schedule set fails with an SAException, the error is
				// shown and the page does not proceed.
				for (SASchedule schedule : _event.getScheduleSet().getObjects()) {
					if (schedule.getName().equalsIgnoreCase(name)) {
						Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_NAME_EXISTS"));
						_nameTextField.requestFocusInWindow();
						return false;
					}
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}
			return true;
		}

		public boolean deploy() {
			// Stores the same trimmed text that verify checked.
			_schedule.setName(_nameTextField.getText().trim());
			return true;
		}

		public void releaseResources() {
			// The listener is removed before the field is dropped, so no later document event
			// reaches a released page.
			_nameTextField.getDocument().removeDocumentListener(this);
			_nameTextLabel = null;
			_nameTextField = null;
			super.releaseResources();
		}

		/**
		 * Every kind of edit re-evaluates whether the name is non-empty.
		 */
		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}
	}

	/**
	 * Sets when the schedule starts: at one time or between two times of day, and, if chosen,
	 * from which date.
	 */
	protected class StartTimePage extends SQLAnyBaseWizardPageController implements DocumentListener, ItemListener {

		/**
		 * Chooses a single start time; grouped with _betweenRadioButton so only one of the two is
		 * selected.
		 */
		protected SybRadioButton _atRadioButton;
		protected SQLAnyMaskedTextField _timeMaskedTextField;
		protected SybRadioButton _betweenRadioButton;
		protected SQLAnyMaskedTextField _startTimeMaskedTextField;
		protected SybLabel _andTextLabel;
		protected SQLAnyMaskedTextField _endTimeMaskedTextField;
		/**
		 * Explanation above the start-date check box.
		 */
		protected SQLAnyMultiLineLabel _startDateTextMultiLineLabel;
		protected SybCheckBox _startDateCheckBox;
		/**
		 * Holds the optional start date; enabled only while _startDateCheckBox is selected.
		 */
		protected SQLAnyCalendar _calendar;

		protected StartTimePage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_SCHEDULE_WIZ, Support.getString("SCHEDULE_WIZ_WIZT_START_TIME"),
				Support.getString("SCHEDULE_WIZ_WIZD_START_TIME"));

			_atRadioButton = new SybRadioButton(Support.getString("SCHEDULE_WIZ_RADB_START_AT"));
			_timeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
			_timeMaskedTextField.setPreferredWidthToFit();
			_panel.add(_atRadioButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_timeMaskedTextField, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			_betweenRadioButton = new SybRadioButton(Support.getString("SCHEDULE_WIZ_RADB_START_BETWEEN"));
			_startTimeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
			_startTimeMaskedTextField.setPreferredWidthToFit();
			_endTimeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
			_endTimeMaskedTextField.setPreferredWidthToFit();
			_andTextLabel = new SybLabel(Support.getString("SCHEDULE_WIZ_LBLM_AND"));
			_andTextLabel.setLabelFor(_endTimeMaskedTextField);
			_panel.add(_betweenRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_panel.add(_startTimeMaskedTextField, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_panel.add(_andTextLabel, 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_panel.add(_endTimeMaskedTextField, 3, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			// Grouping the two radio buttons makes the single-time mode and the between mode
			// exclusive.
			SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_atRadioButton, _betweenRadioButton});
			_startDateTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SCHEDULE_WIZ_SENT_START_DATE"));
			_panel.add(_startDateTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_startDateCheckBox = new SybCheckBox(Support.getString("SCHEDULE_WIZ_CHKC_START_DATE"));
			_calendar = new SQLAnyCalendar();
			_panel.add(_startDateCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_calendar, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE);
			_panel.add(Box.createGlue(), 0, 5, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			// Runs after every component exists, because _init fills them in and attaches the
			// listeners.
			_init();
		}

		/**
		 * Proposes the next full hour as start time and 59 minutes later as end time.
		 */
		protected void _init() {
			// Example: at 09:37 the hour is moved to 10:37 and the minutes set to 0, giving 10:00
			// as start time and 10:59 as end time. At 23:20 the start becomes 00:00 of the next
			// day. Seconds are not cleared, but TIME_FORMAT does not show them.
			GregorianCalendar gCal = new GregorianCalendar();
			gCal.add(Calendar.HOUR_OF_DAY, 1);
			gCal.set(Calendar.MINUTE, 0);
			String startTime = TIME_FORMAT.format(gCal.getTime());
			_atRadioButton.setSelected(true);
			_timeMaskedTextField.setText(startTime);
			_startTimeMaskedTextField.setText(startTime);
			gCal.add(Calendar.MINUTE, 59);
			_endTimeMaskedTextField.setText(TIME_FORMAT.format(gCal.getTime()));
			// The calendar gets gCal after the 59 minutes are added, so its date is the date of
			// the proposed end time, e.g. the next day when that end time falls after midnight.
			_calendar.setCalendar(gCal);

			// Listeners are attached only after the initial values are set, so those setText calls
			// trigger no enableComponents run during construction.
			_atRadioButton.addItemListener(this);
			_timeMaskedTextField.getDocument().addDocumentListener(this);
			_betweenRadioButton.addItemListener(this);
			_startTimeMaskedTextField.getDocument().addDocumentListener(this);
			_endTimeMaskedTextField.getDocument().addDocumentListener(this);
			_startDateCheckBox.addItemListener(this);
		}

		/**
		 * Only the fields of the selected mode are enabled. Proceeding requires every enabled time
		 * field to be fully specified: one field in single-time mode, both in between mode.
		 */
		public void enableComponents() {
			boolean atIsSelected = _atRadioButton.isSelected();
			_timeMaskedTextField.setEnabled(atIsSelected);
			_startTimeMaskedTextField.setEnabled(!atIsSelected);
			_andTextLabel.setEnabled(!atIsSelected);
			_endTimeMaskedTextField.setEnabled(!atIsSelected);
			_calendar.setEnabled(_startDateCheckBox.isSelected());
			setProceedButtonsEnabled(atIsSelected ? _timeMaskedTextField.isFullySpecified() :
				_startTimeMaskedTextField.isFullySpecified() && _endTimeMaskedTextField.isFullySpecified());
		}

		/**
		 * Returns the time in the field, or null after telling the user that it is no valid time
		 * of day and putting the focus there.
		 */
		protected java.sql.Time _getTime(SQLAnyMaskedTextField field) {
			try {
				if (SQLAnyUtils.isValid24HourTime(field.getText(false))) {
					return new java.sql.Time(TIME_FORMAT.parse(field.getText()).getTime());
				}
				Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_TIME_OUT_OF_RANGE"));
			} catch (ParseException e) {
				Support.showDetailsError(getJDialog(), e, Support.getString("SCHEDULE_ERRM_TIME_INVALID"));
			}
			// Reached after either error, so focus always returns to the field that failed.
			field.requestFocusInWindow();
			return null;
		}

		/**
		 * In single-time mode endTime stays null, which clears any end time stored by an earlier
		 * pass through this page. In between mode the || short-circuits, so the end time is
		 * checked only when the start time is valid and at most one error is shown.
		 */
		public boolean verify() {
			java.sql.Time startTime, endTime = null;
			if (_atRadioButton.isSelected()) {
				if ((startTime = _getTime(_timeMaskedTextField)) == null) {
					return false;
				}
			} else if ((startTime = _getTime(_startTimeMaskedTextField)) == null ||
					(endTime = _getTime(_endTimeMaskedTextField)) == null) {
				return false;
			}
			// The values are written here rather than in a deploy step, so RecurrencePage can
			// check them before the wizard creates the schedule.
			_schedule.setStartTime(startTime);
			_schedule.setEndTime(endTime);
			// With the check box cleared the start date is reset to null; otherwise it comes from
			// the calendar's full timestamp.
			_schedule.setStartDate(_startDateCheckBox.isSelected() ?
				new java.sql.Date(_calendar.getCalendar().getTime().getTime()) : null);
			return true;
		}

		/**
		 * Listeners are removed before the fields are destroyed and dropped, so no event reaches a
		 * half-released page.
		 */
		public void releaseResources() {
			_atRadioButton.removeItemListener(this);
			_timeMaskedTextField.getDocument().removeDocumentListener(this);
			_betweenRadioButton.removeItemListener(this);
			_startTimeMaskedTextField.getDocument().removeDocumentListener(this);
			_endTimeMaskedTextField.getDocument().removeDocumentListener(this);
			_startDateCheckBox.removeItemListener(this);
			_timeMaskedTextField.destroy();
			_startTimeMaskedTextField.destroy();
			_endTimeMaskedTextField.destroy();
			_calendar.destroy();
			_atRadioButton = null;
			_timeMaskedTextField = null;
			_betweenRadioButton = null;
			_startTimeMaskedTextField = null;
			_andTextLabel = null;
			_endTimeMaskedTextField = null;
			_startDateTextMultiLineLabel = null;
			_startDateCheckBox = null;
			_calendar = null;
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}

		/**
		 * Fires for the two radio buttons and the start-date check box, so toggling a mode or the
		 * date option at once changes which fields are enabled.
		 */
		public void itemStateChanged(ItemEvent e) {
			enableComponents();
		}
	}

	/**
	 * Sets whether the schedule recurs: every so many time units, and on which days of the week
	 * or of the month. A schedule that does not recur must start in the future.
	 */
	protected class RecurrencePage extends SQLAnyBaseWizardPageController implements ItemListener {

		protected SQLAnyMultiLineLabel _intervalTextMultiLineLabel;
		/**
		 * Turns on the repeat interval; the spinner and unit combo box take part only while it is
		 * checked.
		 */
		protected SybCheckBox _intervalCheckBox;
		protected SQLAnyIntegerSpinner _intervalSpinner;
		protected SQLAnyComboBox _intervalUnitsComboBox;
		protected SQLAnyMultiLineLabel _daysTextMultiLineLabel;
		/**
		 * Turns on restriction to chosen days; the week and month options below depend on it.
		 */
		protected SybCheckBox _daysCheckBox;
		protected SybRadioButton _daysOfTheWeekRadioButton;
		protected DaysOfTheWeekChooser _daysOfTheWeekChooser;
		protected SybRadioButton _daysOfTheMonthRadioButton;
		protected DaysOfTheMonthChooser _daysOfTheMonthChooser;
		protected SybLabel _finishTextLabel;

		protected RecurrencePage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_SCHEDULE_WIZ, Support.getString("SCHEDULE_WIZ_WIZT_RECURRENCE"),
				Support.getString("SCHEDULE_WIZ_WIZD_RECURRENCE"), 16777280);

			_intervalTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SCHEDULE_WIZ_SENT_INTERVAL"));
			_panel.add(_intervalTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
			_intervalCheckBox = new SybCheckBox(Support.getString("SCHEDULE_WIZ_CHKB_REPEAT_EVERY"));
			_intervalSpinner = new SQLAnyIntegerSpinner(1, 1, 99);
			_intervalUnitsComboBox = new SQLAnyComboBox();
			_panel.add(_intervalCheckBox, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_intervalSpinner, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_intervalUnitsComboBox, 2, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			_daysTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SCHEDULE_WIZ_SENT_DAYS"));
			_daysCheckBox = new SybCheckBox(Support.getString("SCHEDULE_WIZ_CHKC_TRIGGER_ON"));
			_panel.add(_daysTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_daysCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);

			// Each radio button is stacked over its chooser in its own sub-panel, so the chooser
			// sits directly under the option that controls it.
			SQLAnyGridBagPanel dayOfWeekPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_daysOfTheWeekRadioButton = new SybRadioButton(Support.getString("SCHEDULE_WIZ_RADC_DAYS_OF_THE_WEEK"));
			_daysOfTheWeekChooser = new DaysOfTheWeekChooser(true);
			dayOfWeekPanel.add(_daysOfTheWeekRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
			dayOfWeekPanel.add(_daysOfTheWeekChooser, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE);
			_panel.add(dayOfWeekPanel, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE);

			SQLAnyGridBagPanel dayOfMonthPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_daysOfTheMonthRadioButton = new SybRadioButton(Support.getString("SCHEDULE_WIZ_RADC_DAYS_OF_THE_MONTH"));
			_daysOfTheMonthChooser = new DaysOfTheMonthChooser();
			dayOfMonthPanel.add(_daysOfTheMonthRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
			dayOfMonthPanel.add(_daysOfTheMonthChooser, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE);
			_panel.add(dayOfMonthPanel, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE);

			// Week days and month days are exclusive: the schedule uses only one of them.
			SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_daysOfTheWeekRadioButton, _daysOfTheMonthRadioButton});
			// The glue takes up spare height, which keeps the finish label at the bottom of the
			// page.
			_panel.add(Box.createGlue(), 0, 6, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			_finishTextLabel = new SybLabel(Support.getString("SCHEDULE_WIZ_SENT_FINISH"));
			_panel.add(_finishTextLabel, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
			_init();
		}

		protected void _init() {
			// One entry per IntervalUnits constant, in declaration order. The constant itself is
			// kept as user data, which verify casts back when it sets the interval.
			for (SASchedule.IntervalUnits units : SASchedule.IntervalUnits.values()) {
				_intervalUnitsComboBox.addItem(new SQLAnyTextUserData(units.getLocalizedName(), units));
			}
			// Week days are the default option when the days check box is first turned on.
			_daysOfTheWeekRadioButton.setSelected(true);
			_intervalCheckBox.addItemListener(this);
			_daysCheckBox.addItemListener(this);
			_daysOfTheWeekRadioButton.addItemListener(this);
			_daysOfTheMonthRadioButton.addItemListener(this);
		}

		/**
		 * A day chooser is enabled only when the days check box is checked and its own radio
		 * button is selected. Unlike the other pages, this page does not gate the proceed buttons
		 * here.
		 */
		public void enableComponents() {
			boolean intervalIsSelected = _intervalCheckBox.isSelected();
			boolean daysIsSelected = _daysCheckBox.isSelected();
			_intervalSpinner.setEnabled(intervalIsSelected);
			_intervalUnitsComboBox.setEnabled(intervalIsSelected);
			_daysOfTheWeekRadioButton.setEnabled(daysIsSelected);
			_daysOfTheWeekChooser.setEnabled(daysIsSelected && _daysOfTheWeekRadioButton.isSelected());
			_daysOfTheMonthRadioButton.setEnabled(daysIsSelected);
			_daysOfTheMonthChooser.setEnabled(daysIsSelected && _daysOfTheMonthRadioButton.isSelected());
		}

		public boolean verify() {
			// A value of 0 is rejected while the interval is turned on, and focus moves to the
			// spinner's text field.
			if (_intervalCheckBox.isSelected() && _intervalSpinner.getIntValue() == 0) {
				Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_INTERVAL_EMPTY"));
				_intervalSpinner.getTextField().requestFocusInWindow();
				return false;
			}
			if (_intervalCheckBox.isSelected()) {
				// The unit comes from the selected combo entry's user data, set to an
				// IntervalUnits constant in _init.
				_schedule.setInterval(_intervalSpinner.getIntValue(), (SASchedule.IntervalUnits) _intervalUnitsComboBox.getSelectedUserData());
			} else {
				// Passing nulls clears any interval stored by an earlier pass, since verify runs
				// again each time the user comes back to this page.
				_schedule.setInterval(null, null);
			}
			// The same clearing applies to days: with the check box off, no day list or unit stays
			// on the schedule.
			if (!_daysCheckBox.isSelected()) {
				_schedule.setDays(null, null);
			} else if (_daysOfTheWeekRadioButton.isSelected()) {
				_schedule.setDays(_daysOfTheWeekChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_WEEK);
			} else {
				_schedule.setDays(_daysOfTheMonthChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_MONTH);
			}
			// A recurring schedule is accepted at once; only a non-recurring one has its start
			// checked, using the start time and date that StartTimePage.verify stored.
			if (_schedule.isRecurring()) {
				return true;
			}
			try {
				if (!_schedule.hasValidNonRecurringStartDateAndTime()) {
					Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_INVALID_NON_RECURRING_START"));
					return false;
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
			}
			return true;
		}

		/**
		 * Listeners are removed before the choosers are destroyed and the fields dropped, as on
		 * the other pages.
		 */
		public void releaseResources() {
			_intervalCheckBox.removeItemListener(this);
			_daysCheckBox.removeItemListener(this);
			_daysOfTheWeekRadioButton.removeItemListener(this);
			_daysOfTheMonthRadioButton.removeItemListener(this);
			_daysOfTheWeekChooser.destroy();
			_daysOfTheMonthChooser.destroy();
			_intervalTextMultiLineLabel = null;
			_intervalCheckBox = null;
			_intervalSpinner = null;
			_intervalUnitsComboBox = null;
			_daysTextMultiLineLabel = null;
			_daysCheckBox = null;
			_daysOfTheWeekRadioButton = null;
			_daysOfTheWeekChooser = null;
			_daysOfTheMonthRadioButton = null;
			_daysOfTheMonthChooser = null;
			_finishTextLabel = null;
			super.releaseResources();
		}

		/**
		 * Every toggle of the two check boxes or the two radio buttons re-runs enableComponents,
		 * so dependent controls follow at once.
		 */
		public void itemStateChanged(ItemEvent e) {
			enableComponents();
		}
	}
}
