/*
 * Edits one schedule in a modal, resizable property sheet with two tabs: a general page for the
 * start time, an optional end time and an optional start date, and a recurrence page for a repeat
 * interval and for trigger days of the week or month. showDialog may first warn that the event
 * belongs to a maintenance plan, then builds this controller and renders the dialog. Both inner
 * pages read and write the outer _schedule directly. Each page fills its widgets from the schedule
 * in _init, and its listeners mark it modified and refresh which controls are enabled. Its verify
 * checks the input, and its deploy copies values onto the schedule. The sheet's deploy then checks
 * a non-recurring start and persists with modify, while cancel reverts the schedule.
 */
package welredex.sa.plugin.properties;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NONE;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.REMAINDER;
import static java.awt.GridBagConstraints.WEST;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCalendar;
import com.sybase.sqlanywhere.util.SQLAnyCalendarChangeEvent;
import com.sybase.sqlanywhere.util.SQLAnyCalendarChangeListener;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SASchedule;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.calendar.DaysOfTheMonthChooser;
import welredex.sa.plugin.calendar.DaysOfTheWeekChooser;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class ScheduleProperties extends SQLAnyBasePropertiesDialogController {
    // static variables ------------------------------------------------------
    protected static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    /**
     * Mask shared by all three time fields; its four digit slots around a colon line up with the
     * HH:mm pattern of TIME_FORMAT.
     */
    protected static final String STR_MASK = "##:##";

    // variables -------------------------------------------------------------
    protected SASchedule _schedule;

    // construction/initialization -------------------------------------------

    /**
     * Handy method to create a schedule property sheet.
     */
    public static boolean showDialog(Window parent, SASchedule schedule) {
        // create the dialog and controller
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        // The warning is shown before the controller exists, and its result is not checked, so the
        // property sheet opens whatever the user answers.
        SAEvent event = schedule.getEvent();
        if (event.isMaintenancePlanEvent()) {
            String format = Support.getString("MAINTPLAN_WARN_MODIFYING_SCHEDULE");
            String message = MessageText.format(format, new Object[] {
                    event.getName(), event.getMaintenancePlanName() });
            // The profile key lets the DoNotShowAgainDialog record a user's choice to suppress
            // this warning in later calls.
            DoNotShowAgainDialog.showWarningDialog(parent, message, Support.getProfile(),
                    "ShowMaintenancePlanWarningdDialog");
        }
        // Building the controller also builds both pages, and each page reads the schedule into
        // its widgets at that moment.
        ScheduleProperties controller = new ScheduleProperties(dialogSupport, schedule);
        dialogSupport.setDialogController(controller);

        // initialize the dialog attributes
        String format = Support.getString("SCHEDULE_PROP_WINT");
        // The title is formatted from a localized pattern with the schedule's display name as its
        // single argument.
        dialogSupport.setTitle(MessageText.format(format, new Object[] { schedule.getDisplayName() }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        // The boolean from render is handed straight back to the caller of showDialog.
        return dialogSupport.render();
    }

    /**
     * Constructs the property sheet.
     */
    protected ScheduleProperties(SCDialogSupport dialogSupport, SASchedule schedule) {
        // construct such that child controller are aware of this class
        super(dialogSupport, new SCPageController[2]);

        // initialize attributes
        _schedule = schedule;
        // These assignments must stay after _schedule is set, because each page constructor calls
        // its _init, and _init reads the outer _schedule.
        _pageControllers[0] = new GeneralPage(dialogSupport);
        _pageControllers[1] = new RecurrencePage(dialogSupport);
    }

    // implementation of property sheet interface -------------------

    /**
     * Deploys modified schedule settings.
     */
    public boolean deploy() {
        // a non-recurring schedule needs a valid start date and time
        if (!_schedule.isRecurring()) {
            // This check applies only when the schedule is not recurring; a recurring schedule
            // goes straight to modify.
            try {
                // Either failure, an invalid start or an SAException from the check, shows an
                // error and returns false before modify, so nothing is persisted and the dialog
                // keeps its edits.
                if (!_schedule.hasValidNonRecurringStartDateAndTime()) {
                    Support.showError(getJDialog(),
                            Support.getString("SCHEDULE_ERRM_INVALID_NON_RECURRING_START"));
                    return false;
                }
            } catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }
        }

        // attempt to modify the schedule properties
        try {
            // Persists whatever the page deploys placed on the schedule; clearModified runs only
            // after modify succeeds, so on an exception the pages stay marked as modified.
            _schedule.modify();
            clearModified();
            return true;
        } catch (SAException exception) {
            Support.showSAException(getJDialog(), exception);
            return false;
        }
    }

    /**
     * Cancels modified schedule settings.
     */
    public boolean cancel() {
        // Discards any values the page deploys set on the schedule; cancelling never fails, so
        // this always returns true.
        _schedule.revert();
        return true;
    }

    // implementation of resource methods ----------------------------------

    /**
     * Releases any resources used by this object.
     */
    public void releaseResources() {
        // The reference is dropped before the base class releases its own resources.
        _schedule = null;
        super.releaseResources();
    }

    //----------------------------------------------------------------------
    // main property page -------------------------------------------------
    //----------------------------------------------------------------------

    /**
     * Main page for the view schedule panel.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements DocumentListener,
            ItemListener, SQLAnyCalendarChangeListener {
        // variables -------------------------------------------------------------
        protected SybLabel _iconLabel;
        /**
         * Shows the schedule's display name next to its large icon in the header row.
         */
        protected SybLabel _nameLabel;
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _eventTextLabel;
        protected SybLabel _eventLabel;
        protected SybLabel _startTimeTextLabel;
        /**
         * Selected when the schedule has no end time, meaning it starts at the single time in
         * _timeMaskedTextField.
         */
        protected SybRadioButton _atRadioButton;
        protected SQLAnyMaskedTextField _timeMaskedTextField;
        /**
         * Selected when the schedule has an end time, meaning it starts within the window from
         * _startTimeMaskedTextField to _endTimeMaskedTextField.
         */
        protected SybRadioButton _betweenRadioButton;
        protected SQLAnyMaskedTextField _startTimeMaskedTextField;
        protected SybLabel _andTextLabel;
        protected SQLAnyMaskedTextField _endTimeMaskedTextField;
        /**
         * Its checked state decides whether the calendar's date is stored as the start date or the
         * start date is cleared.
         */
        protected SybCheckBox _startDateCheckBox;
        protected SQLAnyCalendar _calendar;

        // construction/initialization -------------------------------------------
        protected GeneralPage(SCDialogSupport dialogSupport) {
            // construct such that panel is aware of this page controller
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            // first row
            _iconLabel = new SybLabel();
            _nameLabel = new SybLabel();
            // The icon label sits in the first column and the name label spans the remaining
            // columns of the same header row.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, REMAINDER, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS);

            // second row
            _panel.add(new JSeparator(), 0, 1, REMAINDER, 1, 0, 0, WEST, HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // third row
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, REMAINDER, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS);

            // fourth row
            _eventTextLabel = new SybLabel(Support.getString("LABC_EVENT"));
            _eventLabel = new SybLabel();
            _panel.add(_eventTextLabel, 0, 3, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_eventLabel, 1, 3, REMAINDER, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS);

            // fifth row
            _panel.add(new JSeparator(), 0, 4, REMAINDER, 1, 0, 0, WEST, HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // sixth row
            _startTimeTextLabel = new SybLabel(Support.getString("LABC_START_TIME"));
            _panel.add(_startTimeTextLabel, 0, 5, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS);

            _atRadioButton = new SybRadioButton(Support.getString("SCHEDULE_PROP_RADB_START_AT"));
            _timeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
            _timeMaskedTextField.setPreferredWidthToFit();
            _panel.add(_atRadioButton, 1, 5, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_FIRST);
            // The at-time field spans to the end of the row, while in the next row the between
            // controls take columns two to four.
            _panel.add(_timeMaskedTextField, 2, 5, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS_FIRST);

            // seventh row
            _betweenRadioButton = new SybRadioButton(Support.getString("SCHEDULE_PROP_RADB_START_BETWEEN"));
            _startTimeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
            _startTimeMaskedTextField.setPreferredWidthToFit();
            _endTimeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
            _endTimeMaskedTextField.setPreferredWidthToFit();
            _andTextLabel = new SybLabel(Support.getString("SCHEDULE_PROP_LBLM_AND"));
            // Associates the "and" label with the end-time field it precedes.
            _andTextLabel.setLabelFor(_endTimeMaskedTextField);
            _panel.add(_betweenRadioButton, 1, 6, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_startTimeMaskedTextField, 2, 6, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_andTextLabel, 3, 6, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_endTimeMaskedTextField, 4, 6, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS_LAST);

            // create button group for radio buttons
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _atRadioButton, _betweenRadioButton });

            // eighth row
            _startDateCheckBox = new SybCheckBox(Support.getString("SCHEDULE_PROP_CHKC_START_DATE"));
            _calendar = new SQLAnyCalendar();
            _panel.add(_startDateCheckBox, 0, 7, 1, 1, 0, 0, NORTHWEST, NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_calendar, 1, 7, REMAINDER, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_NONE);

            // ninth row
            _panel.add(Box.createGlue(), 0, 8, REMAINDER, 1, 1, 1, CENTER, BOTH, SQLAnyPanelConstants.INSETS_NONE);

            // initialize components
            _init();
        }

        /**
         * Initializes controller components.
         */
        protected void _init() {
            // Header labels are filled once here and never change while the page is open.
            _iconLabel.setIcon(_schedule.getLargeIcon());
            _nameLabel.setText(_schedule.getDisplayName());

            // set type and event
            _typeLabel.setText(_schedule.getDisplayType());
            _eventLabel.setText(_schedule.getEvent().getName());

            // set start date
            java.sql.Date startDate = _schedule.getStartDate();
            // With no start date the box starts unchecked, but the calendar still gets today's
            // date so the user has a value to start from after checking it.
            if (startDate != null) {
                _startDateCheckBox.setSelected(true);
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(startDate);
                _calendar.setCalendar(gc);
            } else {
                _startDateCheckBox.setSelected(false);
                _calendar.setCalendar(new GregorianCalendar());
            }

            // set start/end time
            Time startTime = _schedule.getStartTime();
            // The same start time is written to both the at field and the between start field, so
            // switching radio buttons keeps the user's value.
            String timeText = TIME_FORMAT.format(startTime);
            _timeMaskedTextField.setText(timeText);
            _startTimeMaskedTextField.setText(timeText);

            Time endTime = _schedule.getEndTime();
            // A null end time is how the page tells the two modes apart; deploy writes null in at
            // mode, so this round-trips.
            if (endTime == null) {
                _atRadioButton.setSelected(true);
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(startTime);
                // Pre-fills the end field with the last minute of the start hour: a start of 14:20
                // gives an end of 14:59, ready if the user switches to a window.
                calendar.set(Calendar.MINUTE, 59);
                _endTimeMaskedTextField.setText(TIME_FORMAT.format(calendar.getTime()));
            } else {
                _betweenRadioButton.setSelected(true);
                _endTimeMaskedTextField.setText(TIME_FORMAT.format(endTime));
            }

            // add item listener to check boxes, etc
            _atRadioButton.addItemListener(this);
            _timeMaskedTextField.getDocument().addDocumentListener(this);
            _betweenRadioButton.addItemListener(this);
            _startTimeMaskedTextField.getDocument().addDocumentListener(this);
            _endTimeMaskedTextField.getDocument().addDocumentListener(this);
            _startDateCheckBox.addItemListener(this);
            _calendar.addCalendarChangeListener(this);
        }

        /**
         * Enables components based on user choices.
         */
        public void enableComponents() {
            // At mode enables only the single time field; between mode enables the start field,
            // the "and" label and the end field, and the calendar follows the start date box
            // alone.
            boolean atEnabled = _atRadioButton.isSelected();
            boolean startEnabled = _startDateCheckBox.isSelected();
            _timeMaskedTextField.setEnabled(atEnabled);
            _startTimeMaskedTextField.setEnabled(!atEnabled);
            _andTextLabel.setEnabled(!atEnabled);
            _endTimeMaskedTextField.setEnabled(!atEnabled);
            _calendar.setEnabled(startEnabled);
        }

        /**
         * Called to verify if values are valid.
         */
        public boolean verify() {
            // validate the start/end time
            if (_atRadioButton.isSelected()) {
                // the masked text field let you enter in invalid values such as 11:71
                if (!_timeMaskedTextField.isFullySpecified()) {
                    Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_TIME_INVALID"));
                    _timeMaskedTextField.requestFocusInWindow();
                    return false;
                }
                // A field can be fully specified but still impossible, as the existing note shows,
                // so this second check catches it with its own out-of-range message.
                if (!SQLAnyUtils.isValid24HourTime(_timeMaskedTextField.getText(false))) {
                    Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_TIME_OUT_OF_RANGE"));
                    _timeMaskedTextField.requestFocusInWindow();
                    return false;
                }
            } else {
                // In between mode the start field is checked before the end field, and the first
                // failure stops the checks and moves focus to that field.
                if (!_startTimeMaskedTextField.isFullySpecified()) {
                    Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_TIME_INVALID"));
                    _startTimeMaskedTextField.requestFocusInWindow();
                    return false;
                }
                if (!SQLAnyUtils.isValid24HourTime(_startTimeMaskedTextField.getText(false))) {
                    Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_TIME_OUT_OF_RANGE"));
                    _startTimeMaskedTextField.requestFocusInWindow();
                    return false;
                }

                if (!_endTimeMaskedTextField.isFullySpecified()) {
                    Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_TIME_INVALID"));
                    _endTimeMaskedTextField.requestFocusInWindow();
                    return false;
                }
                if (!SQLAnyUtils.isValid24HourTime(_endTimeMaskedTextField.getText(false))) {
                    Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_TIME_OUT_OF_RANGE"));
                    _endTimeMaskedTextField.requestFocusInWindow();
                    return false;
                }
            }

            // the values are valid
            return true;
        }

        /**
         * Saves the values on this page into the controller.
         */
        public boolean deploy() {
            // we already validated the date and time values in verify()
            try {
                // Parsing "HH:mm" leaves the date part at the epoch date, so the resulting Time
                // holds only the time of day that the user entered.
                if (_atRadioButton.isSelected()) {
                    _schedule.setStartTime(new Time(TIME_FORMAT.parse(_timeMaskedTextField.getText())
                            .getTime()));
                    // At mode stores no end time, which is the condition _init uses to select the
                    // at radio button the next time the page opens.
                    _schedule.setEndTime(null);
                } else {
                    _schedule.setStartTime(new Time(TIME_FORMAT.parse(_startTimeMaskedTextField.getText())
                            .getTime()));
                    _schedule.setEndTime(new Time(TIME_FORMAT.parse(_endTimeMaskedTextField.getText())
                            .getTime()));
                }
            } catch (ParseException ex) {
                // A parse failure shows the exception details with the invalid-time message, and
                // returning false stops this deploy before the start date is written.
                Support.showDetailsError(getJDialog(), ex, Support.getString("SCHEDULE_ERRM_TIME_INVALID"));
                return false;
            }

            // if we have a start date, set it
            if (_startDateCheckBox.isSelected()) {
                // The calendar's millisecond value is wrapped directly in a java.sql.Date; an
                // unchecked box stores null, which _init reads as no start date.
                _schedule.setStartDate(new java.sql.Date(_calendar.getCalendar().getTime().getTime()));
            } else {
                _schedule.setStartDate(null);
            }

            return true;
        }

        /**
         * Shows help for this controller.
         */
        public void showHelp(boolean fromButton) {
            // Opens the help entry for this general page.
            Support.showHelpIndex("HELP_SA_SCHEDULE_PROP_GENERAL", _dialogSupport, fromButton);
        }

        /**
         * Releases resources for this controller.
         */
        public void releaseResources() {
            // remove listeners
            _atRadioButton.removeItemListener(this);
            // Listeners are removed before the fields are nulled, so no late event reaches a
            // handler such as _handleDocumentEvent after its fields are gone.
            _timeMaskedTextField.getDocument().removeDocumentListener(this);
            _betweenRadioButton.removeItemListener(this);
            _startTimeMaskedTextField.getDocument().removeDocumentListener(this);
            _endTimeMaskedTextField.getDocument().removeDocumentListener(this);
            _startDateCheckBox.removeItemListener(this);
            _calendar.removeCalendarChangeListener(this);

            // dispose of components
            _timeMaskedTextField.destroy();
            // The masked fields and the calendar are destroyed before their references are
            // dropped.
            _startTimeMaskedTextField.destroy();
            _endTimeMaskedTextField.destroy();
            _calendar.destroy();

            // dispose of references
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _eventTextLabel = null;
            _eventLabel = null;
            _startTimeTextLabel = null;
            _atRadioButton = null;
            _timeMaskedTextField = null;
            _betweenRadioButton = null;
            _startTimeMaskedTextField = null;
            _andTextLabel = null;
            _endTimeMaskedTextField = null;
            _startDateCheckBox = null;
            _calendar = null;
            super.releaseResources();
        }

        // interface implementation of DocumentListener ---------------------------
        public void changedUpdate(DocumentEvent e) {
            // All three document callbacks route to one handler, so inserts, removals and
            // attribute changes are treated alike.
            _handleDocumentEvent(e);
        }

        public void insertUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        public void removeUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        protected void _handleDocumentEvent(DocumentEvent e) {
            Document document = e.getDocument();
            // A change counts only when it comes from one of the three time fields and that field
            // is not handling a focus event at the time; changes made during focus handling do not
            // mark the page modified.
            if ((document == _timeMaskedTextField.getDocument() && !_timeMaskedTextField
                    .isHandlingFocusEvent())
                    || (document == _startTimeMaskedTextField.getDocument() && !_startTimeMaskedTextField
                            .isHandlingFocusEvent())
                    || (document == _endTimeMaskedTextField.getDocument() && !_endTimeMaskedTextField
                            .isHandlingFocusEvent())) {
                setModified(true);
            }
        }

        // interface implementation of ItemListener -------------------------------
        public void itemStateChanged(ItemEvent e) {
            // Every item source here, the two radio buttons and the start date box, can change
            // which controls apply, so each event also re-runs enableComponents.
            setModified(true);
            enableComponents();
        }

        // implementation of SQLAnyCalendarChangeListener -------------------------
        public void valueChanged(SQLAnyCalendarChangeEvent event) {
            // Picking a different date in the calendar marks the page modified but does not change
            // which controls are enabled.
            setModified(true);
        }
    }

    //----------------------------------------------------------------------
    // recurrence property page --------------------------------------------
    //----------------------------------------------------------------------

    /**
     * Class for recurrence tab page for the sheet
     */
    protected class RecurrencePage extends SQLAnyBasePropertiesPageController implements ItemListener,
            ChangeListener, DocumentListener, SQLAnyTableCheckListener {
        // variables -------------------------------------------------------------
        protected SybCheckBox _intervalCheckBox;
        /**
         * Holds the repeat count; it is read only while _intervalCheckBox is checked.
         */
        protected SQLAnyIntegerSpinner _intervalSpinner;
        /**
         * Each item's user data is a SASchedule.IntervalUnits value, added in _init.
         */
        protected SQLAnyComboBox _intervalUnitsComboBox;
        /**
         * Its checked state decides whether the days chosen below are stored or the days are
         * cleared.
         */
        protected SybCheckBox _daysCheckBox;

        /**
         * Together with _daysOfTheMonthRadioButton, this chooses which of the two choosers
         * supplies the days when the page deploys.
         */
        protected SybRadioButton _daysOfTheWeekRadioButton;
        protected DaysOfTheWeekChooser _daysOfTheWeekChooser;
        protected SybRadioButton _daysOfTheMonthRadioButton;
        protected DaysOfTheMonthChooser _daysOfTheMonthChooser;

        // construction/initialization -------------------------------------------

        /**
         * Constructs the controller with the specified parent.
         */
        protected RecurrencePage(SCDialogSupport dialogSupport) {
            // construct such that panel is aware of this page controller
            super(dialogSupport, Support.getString("TABP_RECURRENCE"));

            // Checking this enables the spinner and the units box and makes deploy store an
            // interval.
            _intervalCheckBox = new SybCheckBox(Support.getString("SCHEDULE_PROP_CHKB_REPEAT_EVERY"));

            // interval combo box is programatically generated
            _intervalSpinner = new SQLAnyIntegerSpinner(1, 1, 99);
            // The combo box starts empty here and is filled in _init.
            _intervalUnitsComboBox = new SQLAnyComboBox();

            _panel.add(_intervalCheckBox, 0, 0, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_intervalSpinner, 1, 0, 1, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_intervalUnitsComboBox, 2, 0, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS_FIRST);

            // second row
            _daysCheckBox = new SybCheckBox(Support.getString("SCHEDULE_PROP_CHKC_TRIGGER_ON"));
            _panel.add(_daysCheckBox, 0, 1, REMAINDER, 1, 0, 0, WEST, NONE, SQLAnyPanelConstants.INSETS_MIDDLE);

            // row 3
            SQLAnyGridBagPanel daysOfTheWeekPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _daysOfTheWeekRadioButton = new SybRadioButton(Support
                    .getString("SCHEDULE_PROP_RADC_DAYS_OF_THE_WEEK"));
            _daysOfTheWeekChooser = new DaysOfTheWeekChooser(false);
            daysOfTheWeekPanel.add(_daysOfTheWeekRadioButton, 0, 0, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS);
            daysOfTheWeekPanel.add(_daysOfTheWeekChooser, 0, 1, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS_INDENT_NONE);
            // Each days option lives in its own sub-panel, with the radio button above and the
            // chooser indented beneath it.
            _panel.add(daysOfTheWeekPanel, 0, 2, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS_INDENT_NONE);

            // row 4
            SQLAnyGridBagPanel daysOfTheMonthPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _daysOfTheMonthRadioButton = new SybRadioButton(Support
                    .getString("SCHEDULE_PROP_RADC_DAYS_OF_THE_MONTH"));
            _daysOfTheMonthChooser = new DaysOfTheMonthChooser();
            daysOfTheMonthPanel.add(_daysOfTheMonthRadioButton, 0, 0, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS);
            daysOfTheMonthPanel.add(_daysOfTheMonthChooser, 0, 1, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(daysOfTheMonthPanel, 0, 3, REMAINDER, 1, 0, 0, WEST, NONE,
                    SQLAnyPanelConstants.INSETS_INDENT_NONE);

            // create button group
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _daysOfTheWeekRadioButton,
                    _daysOfTheMonthRadioButton });

            // row 5
            _panel.add(Box.createGlue(), 0, 4, REMAINDER, 1, 1, 1, CENTER, BOTH, SQLAnyPanelConstants.INSETS_NONE);

            // initialize components
            _init();
        }

        /**
         * Initializes the values/components on this controller.
         */
        protected void _init() {
            // add the interval units to the combo box
            SASchedule.IntervalUnits[] intervalUnitsList = SASchedule.IntervalUnits.values();
            // Every IntervalUnits constant is added in declaration order, with its localized name
            // shown and the constant itself kept as user data, so deploy can read the enum back
            // directly.
            for (SASchedule.IntervalUnits units : intervalUnitsList) {
                _intervalUnitsComboBox.addItem(new SQLAnyTextUserData(units.getLocalizedName(), units));
            }

            // if interval is null, then interval checkbox is unchecked. Otherwise, check it
            // and set the interval values
            Integer intervalValue = _schedule.getInterval();
            // A null interval leaves the box unchecked, and the spinner and units box are left at
            // their constructed state rather than being set from the schedule.
            if (intervalValue != null) {
                _intervalCheckBox.setSelected(true);
                _intervalSpinner.setValue(intervalValue);
                _intervalUnitsComboBox.setSelectedUserData(_schedule.getIntervalUnits());
            } else {
                _intervalCheckBox.setSelected(false);
            }

            // initialize days fields
            int[] daysValues = _schedule.getDays();
            int daysValuesLength;
            // The length is captured inside the condition only after the null test passes, so both
            // null and empty day arrays leave the days box unchecked.
            if (daysValues != null && (daysValuesLength = daysValues.length) > 0) {

                // days are set, so check the days checkbox and mark the chosen days
                _daysCheckBox.setSelected(true);
                // The days units pick which radio button to select and which chooser receives the
                // days; for example, days {3, 15} with DAYS_OF_MONTH check those two entries in
                // the month chooser.
                switch (_schedule.getDaysUnits()) {
                case DAYS_OF_WEEK:
                    // set the selected radio button
                    _daysOfTheWeekRadioButton.setSelected(true);
                    for (int i = 0; i < daysValuesLength; i++) {
                        _daysOfTheWeekChooser.setDayChecked(daysValues[i], true);
                    }
                    break;

                case DAYS_OF_MONTH:
                    // set the selected radio button
                    _daysOfTheMonthRadioButton.setSelected(true);
                    for (int i = 0; i < daysValuesLength; i++) {
                        _daysOfTheMonthChooser.setDayChecked(daysValues[i], true);
                    }

                    break;
                default:
                    // Any other units value fails here, and a null value makes the enum switch
                    // throw a NullPointerException before it reaches any case.
                    throw new AssertionError("Unexpected days units: " + _schedule.getDaysUnits());
                }
            } else {
                // In this branch neither days radio button is selected.
                _daysCheckBox.setSelected(false);
            }

            // add listeners
            _intervalCheckBox.addItemListener(this);
            _intervalSpinner.addChangeListener(this);
            _intervalSpinner.getTextField().getDocument().addDocumentListener(this);
            _intervalUnitsComboBox.addItemListener(this);
            _daysCheckBox.addItemListener(this);
            _daysOfTheWeekRadioButton.addItemListener(this);
            _daysOfTheWeekChooser.addTableCheckListener(this);
            _daysOfTheMonthRadioButton.addItemListener(this);
            _daysOfTheMonthChooser.addTableCheckListener(this);
        }

        /**
         * Enables/disables components based on user selection.
         */
        public void enableComponents() {
            // The spinner and units box follow the interval box; each chooser needs both the days
            // box checked and its own radio button selected.
            boolean intervalChecked = _intervalCheckBox.isSelected();
            boolean daysChecked = _daysCheckBox.isSelected();
            _intervalSpinner.setEnabled(intervalChecked);
            _intervalUnitsComboBox.setEnabled(intervalChecked);
            _daysOfTheWeekRadioButton.setEnabled(daysChecked);
            _daysOfTheWeekChooser.setEnabled(daysChecked && _daysOfTheWeekRadioButton.isSelected());
            _daysOfTheMonthRadioButton.setEnabled(daysChecked);
            _daysOfTheMonthChooser.setEnabled(daysChecked && _daysOfTheMonthRadioButton.isSelected());
        }

        /**
         * Called to verify if values on this controller in the property sheet are valid.
         */
        public boolean verify() {
            if (_intervalCheckBox.isSelected()) {
                // Only a zero value is rejected here, with the interval-empty message and focus
                // moved to the spinner's text field.
                if (_intervalSpinner.getIntValue() == 0) {
                    Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_INTERVAL_EMPTY"));
                    _intervalSpinner.getTextField().requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }

        /**
         * Deploys the values into the controller
         */
        public boolean deploy() {
            // set the interval
            if (_intervalCheckBox.isSelected()) {
                // The cast holds because _init adds only IntervalUnits constants as user data.
                _schedule.setInterval(_intervalSpinner.getIntValue(),
                        (SASchedule.IntervalUnits) _intervalUnitsComboBox.getSelectedUserData());
            } else {
                // Clearing both the count and the units together gives the null interval that
                // _init reads as an unchecked box.
                _schedule.setInterval(null, null);
            }

            // set the days
            if (_daysCheckBox.isSelected()) {
                // If neither radio button is selected, the else branch runs and stores the month
                // chooser's days with DAYS_OF_MONTH units.
                if (_daysOfTheWeekRadioButton.isSelected()) {
                    _schedule.setDays(_daysOfTheWeekChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_WEEK);
                } else {
                    _schedule.setDays(_daysOfTheMonthChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_MONTH);
                }
            } else {
                // Null days and units are what _init treats as no days, leaving the days box
                // unchecked on the next open.
                _schedule.setDays(null, null);
            }
            return true;
        }

        /**
         * Shows the help associated with this controller.
         */
        public void showHelp(boolean fromButton) {
            // hook up help
            Support.showHelpIndex("HELP_SA_SCHEDULE_PROP_RECURRENCE", _dialogSupport, fromButton);
        }

        /**
         * Releases resources associated with this controller.
         */
        public void releaseResources() {
            // remove listeners
            _intervalCheckBox.removeItemListener(this);
            // Both the spinner's change listener and the document listener on its text field are
            // removed, matching the two that _init attached.
            _intervalSpinner.removeChangeListener(this);
            _intervalSpinner.getTextField().getDocument().removeDocumentListener(this);
            _intervalUnitsComboBox.removeItemListener(this);
            _daysCheckBox.removeItemListener(this);
            _daysOfTheWeekRadioButton.removeItemListener(this);
            _daysOfTheWeekChooser.removeTableCheckListener(this);
            _daysOfTheMonthRadioButton.removeItemListener(this);
            _daysOfTheMonthChooser.removeTableCheckListener(this);

            // destroy components
            _daysOfTheWeekChooser.destroy();
            _daysOfTheMonthChooser.destroy();

            // set references to null
            _intervalCheckBox = null;
            _intervalSpinner = null;
            _intervalUnitsComboBox = null;
            _daysCheckBox = null;
            _daysOfTheWeekRadioButton = null;
            _daysOfTheWeekChooser = null;
            _daysOfTheMonthRadioButton = null;
            _daysOfTheMonthChooser = null;
            super.releaseResources();
        }

        // interface implementation of ItemListener -------------------------------
        /**
         * Called when an item state changes.
         */
        public void itemStateChanged(ItemEvent event) {
            // The item sources here, the two check boxes, the units box and the radio buttons, can
            // all change which controls apply, so each event re-runs enableComponents.
            setModified(true);
            enableComponents();
        }

        // interface implementation of ChangeListener -------------------------------
        public void stateChanged(ChangeEvent e) {
            // Fires when the spinner's value changes, for example through its arrows; it marks the
            // page modified without changing enabled states.
            setModified(true);
        }

        // interface implementation of DocumentListener ---------------------------
        public void changedUpdate(DocumentEvent e) {
            // The spinner's text field document is listened to as well, so typed edits count as
            // changes before the spinner commits a value.
            _handleDocumentEvent(e);
        }

        public void insertUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        public void removeUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        protected void _handleDocumentEvent(DocumentEvent e) {
            Document document = e.getDocument();
            // This check is global rather than per field: while any formatted text field reports
            // it is handling a focus event, no document change marks this page modified.
            if (!SQLAnyUtils.isJFormattedTextFieldHandlingFocusEvent()) {
                if (document == _intervalSpinner.getTextField().getDocument()) {
                    setModified(true);
                }
            }
        }

        // interface implementation of SQLAnyTableCheckListener --------------------
        public void valueChanged(SQLAnyTableCheckEvent e) {
            // Checking or unchecking a day in either chooser marks the page modified.
            setModified(true);
        }
    }
}
