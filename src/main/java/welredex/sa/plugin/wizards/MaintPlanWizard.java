/*
 * A modal wizard that creates a new maintenance plan or edits an existing one, together with the
 * SAEvent that runs it and that event's SASchedule. The two static showDialog methods build the
 * controller. The constructor picks create or modify mode, loads or builds the event and schedule,
 * and registers six pages. Every page reads its starting values from the shared _maintPlan and
 * _schedule, keeps its controls' enabled state in enableComponents, and writes the user's input
 * back into those shared objects in verify or deploy. The outer deploy then turns the plan into
 * handler source and saves the event, the schedule and the plan in that order; cancel reverts
 * whichever of them were loaded.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCalendar;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SAMaintPlan;
import welredex.sa.SASchedule;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.CancelableTask;
import welredex.sa.plugin.CancelableTaskRunner;
import welredex.sa.plugin.MaintPlanSetTC;
import welredex.sa.plugin.MaintPlanTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.calendar.DaysOfTheMonthChooser;
import welredex.sa.plugin.calendar.DaysOfTheWeekChooser;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MaintPlanWizard extends SQLAnyBaseWizardDialogController
{

    /**
     * Wizard icon passed to the constructor of all six pages, so every page shows the same image.
     */
    protected static final Icon ICON_MAINTPLAN_WIZ = SAUtils.getWizardIcon("maintplanwiz");

    /**
     * Formats the default start time and parses the text the user typed in the masked time field,
     * for example "14:30". Its pattern has the same shape as STR_MASK, so anything the mask
     * accepts can be parsed here.
     */
    protected static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Input mask for the start time field: two digit slots, a colon, and two more digit slots,
     * matching TIME_FORMAT.
     */
    protected static final String STR_MASK = "##:##";

    /**
     * Database that owns the plan. It supplies the server checks, the name lookups, the event and
     * plan sets, and the connection used by new SAEvent, SASchedule and SAMaintPlan objects.
     */
    protected SADatabase _database;

    /**
     * Plan being edited, shared by all pages. In create mode it is a new, unloaded SAMaintPlan,
     * and deploy calls create on it; otherwise it is the caller's plan and deploy calls modify.
     */
    protected SAMaintPlan _maintPlan;

    /**
     * Out parameter that receives the new plan after a successful create. It is null in modify
     * mode, and deploy only writes it when _create is true.
     */
    protected OutputParm<SAMaintPlan> _maintPlanRef;

    /**
     * Whether the database server is local. It is read once here and handed to both file name
     * editors on the backup page.
     */
    protected boolean _isConnectionLocal;

    /**
     * True when no plan was passed in. It selects the name label text, the defaults on each page,
     * the proceed button mask, and the create or modify calls in deploy.
     */
    protected boolean _create;

    /**
     * Plan name when the wizard opened; null in create mode. NamePage.verify uses it to skip the
     * duplicate check when the name is unchanged, and the constructor uses it to find the schedule
     * named "<name>_schedule".
     */
    protected String _originalName;

    /**
     * Trimmed plan name stored by NamePage.verify once every check there has passed. The test
     * email uses it; it stays null until that verify succeeds.
     */
    protected String _newName;

    /**
     * Event that runs the plan: the plan's existing event, or a new unloaded one whose only
     * schedule is _schedule.
     */
    protected SAEvent _event;

    /**
     * Schedule written by the two schedule pages. It may be loaded from the event or be new, and
     * deploy chooses create or modify based on isLoaded.
     */
    protected SASchedule _schedule;

    /**
     * Opens the wizard in create mode and returns false if render reports that the dialog was not
     * completed. On success it reads the new plan from the out parameter, expands the plan set in
     * the tree, and selects the new plan's node, using selectMode for the selection.
     */
    public static boolean showDialog(Window parent, SADatabase database, byte selectMode) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        OutputParm<SAMaintPlan> maintPlanRef = new OutputParm<SAMaintPlan>();
        dialogSupport.setDialogController(new MaintPlanWizard(dialogSupport, database, null, maintPlanRef));
        dialogSupport.setTitle(Support.getString("MAINTPLAN_WIZ_WINT_CREATE"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        if (!dialogSupport.render()) {
            return false;
        }
        // deploy fills this value when the create path succeeds.
        SAMaintPlan maintPlan = (SAMaintPlan) maintPlanRef.value;
        // Expanding the set before findItem makes the new plan's node available for lookup by its
        // display name.
        MaintPlanSetTC maintPlanSetTC = ProviderTC.getDatabaseTC(database).getMaintPlanSetTC();
        maintPlanSetTC.expand();
        ((MaintPlanTC) maintPlanSetTC.findItem(maintPlan.getDisplayName())).select(selectMode);
        return true;
    }

    /**
     * Opens the wizard in modify mode on an existing plan. The title includes the plan's display
     * name, no out parameter is passed, and the render result is returned as is.
     */
    public static boolean showDialog(Window parent, SAMaintPlan maintPlan) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        dialogSupport.setDialogController(
            new MaintPlanWizard(dialogSupport, maintPlan.getDatabase(), maintPlan, null));
        dialogSupport.setTitle(MessageText.format(Support.getString("MAINTPLAN_WIZ_WINT_MODIFY"),
                                                  new Object[] { maintPlan.getDisplayName() }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    /**
     * Decides the mode from whether maintPlan is null, then gives _event and _schedule their
     * values before any page is built, because each page's constructor reads them. In modify mode
     * it takes the plan's event and then picks a schedule; any failure to reach the event falls
     * back to a new event and schedule.
     */
    protected MaintPlanWizard(SCDialogSupport dialogSupport, SADatabase database, SAMaintPlan maintPlan,
                              OutputParm<SAMaintPlan> maintPlanRef) {
        // Six page slots, filled in display order at the end of this constructor.
        super(dialogSupport, new SCPageController[6]);
        // Set when a new event and schedule must be built: for a new plan, for a plan that has no
        // event, and when getEvent throws.
        boolean createEvent = false;
        _database = database;
        _maintPlanRef = maintPlanRef;
        // Queried once; the backup page's file name editors reuse this value.
        _isConnectionLocal = database.getServer().isLocal();
        if (maintPlan == null) {
            _create = true;
            _maintPlan = new SAMaintPlan(_database);
            createEvent = true;
        } else {
            _create = false;
            _maintPlan = maintPlan;
            _originalName = maintPlan.getPlanName();
            try {
                // getEvent can throw an SAException, which the outer catch turns into building a
                // new event.
                _event = _maintPlan.getEvent();
                if (_event != null) {
                    // Loads the handler source up front; a failure here is not fatal.
                    try {
                        // The result is discarded; only the loading matters here. An SAException
                        // from this call is swallowed, so the rest of the setup goes ahead.
                        _event.getHandlerSource();
                    } catch (SAException e) {
                    }
                    // An event with no schedules, or a null list, leaves _schedule null, and a new
                    // schedule is attached below.
                    List schedules = _event.getSchedules();
                    if (schedules != null && schedules.size() != 0) {
                        if (schedules.size() == 1) {
                            // With exactly one schedule, it is used whatever its name.
                            _schedule = (SASchedule) schedules.get(0);
                        } else {
                            // Several schedules: use the one named after the plan.
                            String scheduleName = _originalName + "_schedule";
                            // The loop stops at the first name that matches exactly. For a plan
                            // named "nightly" it looks for "nightly_schedule"; if no schedule has
                            // that name, _schedule stays null.
                            Iterator iterator = schedules.iterator();
                            while (iterator.hasNext()) {
                                SASchedule schedule = (SASchedule) iterator.next();
                                if (schedule.getName().equals(scheduleName)) {
                                    _schedule = schedule;
                                    break;
                                }
                            }
                        }
                    }
                    // Fallback: a new, unloaded schedule bound to the existing event. deploy calls
                    // create on it instead of modify.
                    if (_schedule == null) {
                        _schedule = new SASchedule(_database, _event);
                    }
                } else {
                    createEvent = true;
                }
            } catch (SAException e) {
                // Failure to read the event is handled the same way as a plan with no event.
                createEvent = true;
            }
        }
        // The new event gets the new schedule as its only schedule. Neither is loaded, so deploy
        // creates the event in one call, and NamePage.verify gives both generated names.
        if (createEvent) {
            _event = new SAEvent(_database);
            _schedule = new SASchedule(_database, _event);
            _event.setSchedules(Collections.singletonList(_schedule));
        }
        ((Object[]) _pageControllers)[0] = new NamePage(dialogSupport);
        ((Object[]) _pageControllers)[1] = new SchedulePage(dialogSupport);
        ((Object[]) _pageControllers)[2] = new ScheduleDaysPage(dialogSupport);
        ((Object[]) _pageControllers)[3] = new ValidatePage(dialogSupport);
        ((Object[]) _pageControllers)[4] = new BackupPage(dialogSupport);
        ((Object[]) _pageControllers)[5] = new ReportPage(dialogSupport);
    }

    /**
     * Final save, after the pages have written into the shared objects. The plan is turned into
     * handler source, which is put on the event together with the extra value that getPlanSource
     * returns through its out parameter. The event is enabled, then event and schedule are saved,
     * then the plan; the first SAException stops the sequence.
     */
    public boolean deploy() {
        // Receives the second value from getPlanSource, which becomes the second argument of
        // setHandlerSource.
        OutputParm planSourceParm = new OutputParm();
        String planSource = _maintPlan.getPlanSource(planSourceParm);
        _event.setHandlerSource(planSource, (String) planSourceParm.value);
        // Set on every save, so on the modify path an event that was disabled becomes enabled
        // again.
        _event.setEnabled(true);
        try {
            // An unloaded event is new and is created with a single call; this path makes no
            // separate schedule call. For a loaded event, the schedule is created if it is new and
            // modified otherwise, and the event itself is then modified.
            if (!_event.isLoaded()) {
                _event.create();
            } else {
                if (!_schedule.isLoaded()) {
                    _schedule.create();
                } else {
                    _schedule.modify();
                }
                _event.modify();
            }
            // Only the create path publishes the plan through _maintPlanRef. The modify path
            // reloads the event's plan id and name after the plan is saved.
            if (_create) {
                _maintPlan.create();
                _maintPlanRef.value = _maintPlan;
            } else {
                _maintPlan.modify();
                _event.reloadMaintenancePlanIdAndName();
            }
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Reverts only the objects that exist in the database; new, unloaded ones are skipped. It
     * always returns true.
     */
    public boolean cancel() {
        if (_maintPlan.isLoaded()) {
            _maintPlan.revert();
        }
        if (_event.isLoaded()) {
            _event.revert();
        }
        if (_schedule.isLoaded()) {
            _schedule.revert();
        }
        return true;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    /**
     * First page: the plan name, plus two checkboxes for what happens to connections while the
     * plan runs. A document listener on the name field runs enableComponents on each edit, so
     * proceeding needs a name that is not blank.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener
    {

        protected SybLabel _nameTextLabel;

        /**
         * Name field. Its document listener keeps the proceed buttons in step with its text.
         */
        protected SQLAnyTextField _nameTextField = new SQLAnyTextField();

        /**
         * Reads from and writes to the plan's disconnect-all-users flag.
         */
        protected SybCheckBox _disconnectCheckBox;

        /**
         * Despite its name, it reads from and writes to the plan's disable-new-connections flag.
         */
        protected SybCheckBox _limitCheckBox;

        /**
         * Lays out the label, the name field, the two checkboxes and a trailing glue row, then
         * calls init to load values.
         */
        protected NamePage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_MAINTPLAN_WIZ,
                  Support.getString("MAINTPLAN_WIZ_WIZT_NAME"),
                  Support.getString("MAINTPLAN_WIZ_WIZD_NAME"));
            _nameTextField.setPreferredWidth(500);
            // The label text differs between create and modify mode.
            _nameTextLabel = new SybLabel(
                Support.getString(_create ? "MAINTPLAN_WIZ_QUEM_PLAN_NAME" : "MAINTPLAN_WIZ_LBCM_PLAN_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(
                _nameTextLabel, 1, 1, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 1, 2, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _disconnectCheckBox =
                new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_DISCONNECT_ALL_USERS"));
            _panel.add(
                _disconnectCheckBox, 1, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_FIRST);
            _limitCheckBox = new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_ZERO_LOGINS"));
            _panel.add(
                _limitCheckBox, 1, 4, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(Box.createGlue(), 1, 5, 0, 1, 1.0, 1.0, 10, 1, SQLAnyPanelConstants.INSETS_NONE);
            init();
        }

        /**
         * In modify mode it fills the field and both checkboxes from the plan. The document
         * listener is added only after setText, so loading the stored name does not start
         * enableComponents while the page is still being built.
         */
        protected void init() {
            if (!_create) {
                _nameTextField.setText(MaintPlanWizard.this._originalName);
                _disconnectCheckBox.setSelected(_maintPlan.isDisconnectAllUsers());
                _limitCheckBox.setSelected(_maintPlan.isDisableNewConnections());
            }
            _nameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * The proceed button mask depends on the mode. The buttons are enabled only while the
         * trimmed name is not empty; for example, a name of three spaces disables them.
         */
        @Override
        public void enableComponents() {
            setProceedButtonMask(_create ? 32 : 16777312);
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
        }

        /**
         * Warns when the trimmed name is an SQL reserved word and keeps focus on the name field by
         * returning false; any other name passes.
         */
        public boolean verifyOnDeactivation() {
            String name = _nameTextField.getText().trim();
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }

        /**
         * Checks the name and derives names for a new event or schedule. In modify mode, a name
         * equal to the original when case is ignored skips the identifier and duplicate checks, so
         * renaming "Nightly" to "nightly" does not collide with the plan itself. Any other name
         * must be a valid identifier and must not match, ignoring case, any plan already in the
         * database's plan set.
         */
        public boolean verify() {
            String name = _nameTextField.getText().trim();
            if (_create || !name.equalsIgnoreCase(_originalName)) {
                if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
                    _nameTextField.requestFocusInWindow();
                    return false;
                } else {
                    try {
                        if (_database.getMaintPlanSet().getObjectByNameIgnoreCase(name) != null) {
                            Support.showError(getJDialog(), Support.getString("MAINTPLAN_ERRM_NAME_EXISTS"));
                            _nameTextField.requestFocusInWindow();
                            return false;
                        }
                    } catch (SAException e) {
                        // A failed lookup is shown, and the page refuses to proceed.
                        Support.showSAException(getJDialog(), e);
                        return false;
                    }
                }
            }
            // Derive names for a new event and/or schedule from the plan name.
            if (!_event.isLoaded()) {
                // New event: the name made from "<name>_event" is made unique within the
                // database's event set and recorded on the plan, so the two stay the same. The
                // schedule takes "<name>_schedule" with no uniqueness step on this path.
                try {
                    String generatedName = SAUtils.generateDuplicateObjectName(_database.getEventSet(),
                                                                               name + "_event");
                    _event.setName(generatedName);
                    _maintPlan.setEventName(generatedName);
                    generatedName = name + "_schedule";
                    _schedule.setName(generatedName);
                } catch (SAException e) {
                    Support.showSAException(getJDialog(), e);
                    return false;
                }
            } else if (!_schedule.isLoaded()) {
                try {
                    String generatedName = SAUtils.generateDuplicateObjectName(
                        MaintPlanWizard.this._event.getScheduleSet(), name + "_schedule");
                    _schedule.setName(generatedName);
                } catch (SAException e) {
                    Support.showSAException(getJDialog(), e);
                    return false;
                }
            }
            // Stored only after every check above has passed.
            _newName = _nameTextField.getText().trim();
            return true;
        }

        /**
         * Copies the trimmed name and both checkbox states into the shared plan. It does no
         * checking; the name checks are in verify.
         */
        public boolean deploy() {
            _maintPlan.setPlanName(_nameTextField.getText().trim());
            _maintPlan.setDisconnectAllUsers(_disconnectCheckBox.isSelected());
            _maintPlan.setDisableNewConnections(_limitCheckBox.isSelected());
            return true;
        }

        @Override
        public void releaseResources() {
            // The listener is removed before super releases the page.
            _nameTextField.getDocument().removeDocumentListener(this);
            super.releaseResources();
        }

        /**
         * Every kind of document change re-runs enableComponents, so the proceed state follows
         * each keystroke. insertUpdate and removeUpdate below do the same.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }

    }

    /**
     * Schedule page: start date from a calendar, start time in HH:mm, and an optional repeat
     * interval with units. Listeners on the time field and on the interval checkbox re-run
     * enableComponents. verify writes the times, the date and the interval into _schedule.
     */
    protected class SchedulePage extends SQLAnyBaseWizardPageController
        implements DocumentListener, ItemListener
    {

        protected SybLabel _dateTextLabel = new SybLabel(Support.getString("MAINTPLAN_WIZ_SNCM_START_DATE"));

        /**
         * Start date picker. verify takes its date for the schedule's start date.
         */
        protected SQLAnyCalendar _calendar = new SQLAnyCalendar();

        protected SybLabel _timeTextLabel;

        /**
         * Start time in the STR_MASK shape. The proceed buttons stay disabled until every position
         * of the mask is filled.
         */
        protected SQLAnyMaskedTextField _timeMaskedTextField;

        protected SQLAnyMultiLineLabel _intervalTextMultiLineLabel;

        /**
         * Turns the repeat interval on and off. The spinner and the units combo are enabled only
         * while it is ticked.
         */
        protected SybCheckBox _intervalCheckBox;

        /**
         * Number of units between runs; verify rejects zero when the interval is enabled.
         */
        protected SQLAnyIntegerSpinner _intervalSpinner;

        /**
         * Holds one SQLAnyTextUserData per IntervalUnits value. The user data is the enum value
         * itself, so verify can cast it back.
         */
        protected SQLAnyComboBox _intervalUnitsComboBox;

        /**
         * Lays out the date, the time row, the interval text and the interval row, then calls
         * init.
         */
        protected SchedulePage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_MAINTPLAN_WIZ,
                  Support.getString("MAINTPLAN_WIZ_WIZT_SCHEDULE"),
                  Support.getString("MAINTPLAN_WIZ_WIZD_SCHEDULE"));
            _dateTextLabel.setLabelFor(_calendar);
            _panel.add(_dateTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_calendar, 0, 1, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_NONE);
            _timeTextLabel = new SybLabel(Support.getString("MAINTPLAN_WIZ_SNCM_START_AT"));
            _timeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
            _timeMaskedTextField.setPreferredWidthToFit();
            _timeTextLabel.setLabelFor(_timeMaskedTextField);
            _panel.add(
                _timeTextLabel, 0, 2, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(
                _timeMaskedTextField, 1, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            _intervalTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("MAINTPLAN_WIZ_SENT_INTERVAL"));
            _panel.add(_intervalTextMultiLineLabel, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            // The interval checkbox, spinner and units combo sit together in one nested row.
            SQLAnyGridBagPanel intervalPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _intervalCheckBox = new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_REPEAT_EVERY"));
            _intervalSpinner = new SQLAnyIntegerSpinner(1, 1, 99);
            _intervalUnitsComboBox = new SQLAnyComboBox();
            intervalPanel.add(
                _intervalCheckBox, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            intervalPanel.add(
                _intervalSpinner, 1, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            intervalPanel.add(
                _intervalUnitsComboBox, 2, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            intervalPanel.add(
                Box.createGlue(), 3, 0, 0, 1, 1.0, 1.0, 10, 2, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(intervalPanel, 0, 4, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(Box.createGlue(), 0, 5, 0, 1, 1.0, 1.0, 10, 1, SQLAnyPanelConstants.INSETS_NONE);
            init();
        }

        /**
         * Fills the units combo, sets a default start, then in modify mode replaces it with the
         * schedule's stored start time and date when they are present. The interval is loaded in
         * both modes: a non-null interval ticks the box and loads the count and units. Listeners
         * are added last so that loading values does not start enableComponents early.
         */
        protected void init() {
            // Every IntervalUnits value is listed in enum order, each labelled with its localized
            // name.
            for (int i = 0; i < SASchedule.IntervalUnits.values().length; ++i) {
                SASchedule.IntervalUnits units = SASchedule.IntervalUnits.values()[i];
                _intervalUnitsComboBox.addItem(new SQLAnyTextUserData(units.getLocalizedName(), units));
            }
            // Default start: the next full hour.
            GregorianCalendar startCal = new GregorianCalendar();
            // Add an hour, then zero the minutes. At 09:47 this gives 10:47 and then 10:00; at
            // 23:30 it rolls over to 00:00 on the next day, and the calendar picks up that next
            // date as well. Seconds are left as they are, but only hours and minutes are
            // formatted.
            startCal.add(Calendar.HOUR_OF_DAY, 1);
            startCal.set(Calendar.MINUTE, 0);
            String timeString = TIME_FORMAT.format(startCal.getTime());
            _timeMaskedTextField.setText(timeString);
            _calendar.setCalendar(startCal);
            if (!_create) {
                Time startTime = _schedule.getStartTime();
                if (startTime != null) {
                    // The stored start time replaces the default text shown in the field.
                    _timeMaskedTextField.setText(startTime.toString());
                }
                java.sql.Date startDate = _schedule.getStartDate();
                if (startDate != null) {
                    // The stored date is copied field by field into a new GregorianCalendar for
                    // the date picker.
                    startCal.setTime(startDate);
                    int year = startCal.get(Calendar.YEAR);
                    int month = startCal.get(Calendar.MONTH);
                    int day = startCal.get(Calendar.DAY_OF_MONTH);
                    int h = startCal.get(Calendar.HOUR);
                    int m = startCal.get(Calendar.MINUTE);
                    int s = startCal.get(Calendar.SECOND);
                    _calendar.setCalendar(new GregorianCalendar(year, month, day, h, m, s));
                }
            }
            // A null interval means the schedule does not repeat on a fixed interval, so the box
            // starts unticked.
            Integer interval = _schedule.getInterval();
            if (interval != null) {
                _intervalCheckBox.setSelected(true);
                _intervalSpinner.setValue(interval);
                _intervalUnitsComboBox.setSelectedUserData(_schedule.getIntervalUnits());
            } else {
                _intervalCheckBox.setSelected(false);
            }
            // Listeners are added after all values are loaded.
            _timeMaskedTextField.getDocument().addDocumentListener(this);
            _intervalCheckBox.addItemListener(this);
        }

        /**
         * The time field is always enabled, and the spinner and units follow the interval
         * checkbox. Proceeding needs a time field with every mask position filled; for example, a
         * time with only the first digit typed keeps the buttons disabled.
         */
        @Override
        public void enableComponents() {
            _timeMaskedTextField.setEnabled(true);
            boolean enabled = _intervalCheckBox.isSelected();
            _intervalSpinner.setEnabled(enabled);
            _intervalUnitsComboBox.setEnabled(enabled);
            setProceedButtonMask(_create ? 32 : 16777312);
            setProceedButtonsEnabled(_timeMaskedTextField.isFullySpecified());
        }

        /**
         * Three checks come before anything is written: a valid 24-hour time, a non-zero interval
         * when the interval is enabled, and a parsable HH:mm. Only after the parse succeeds are
         * the start time, the end time, the start date and the interval written to the schedule.
         */
        public boolean verify() {
            String timeString;
            timeString = _timeMaskedTextField.getText(false);
            if (!SQLAnyUtils.isValid24HourTime(timeString)) {
                Support.showError(getJDialog(), 
                    Support.getString("SCHEDULE_ERRM_TIME_OUT_OF_RANGE"));
                _timeMaskedTextField.requestFocusInWindow();
                return false;
            }
            // The interval count must be above zero while the interval is enabled.
            if (_intervalCheckBox.isSelected() 
                && _intervalSpinner.getIntValue() == 0) {
                Support.showError(getJDialog(), 
                    Support.getString("SCHEDULE_ERRM_INTERVAL_EMPTY"));
                _intervalSpinner.getTextField().requestFocusInWindow();
                return false;
            }
            try {
                // TIME_FORMAT holds only the time fields, so "14:30" parses to 14:30 on 1 January
                // 1970 in the default time zone, and the Time keeps those milliseconds. The end
                // time is cleared on every pass through this page.
                _schedule.setStartTime(new Time(TIME_FORMAT.parse(_timeMaskedTextField.getText()).getTime()));
                _schedule.setEndTime(null);
            } catch (ParseException e) {
                Support.showDetailsError(
                    getJDialog(), 
                    e, 
                    Support.getString("SCHEDULE_ERRM_TIME_INVALID"));
                return false;
            }
            // The calendar's instant becomes the schedule's start date.
            _schedule.setStartDate(new java.sql.Date(_calendar.getCalendar().getTime().getTime()));
            // With the box ticked, the count and the selected units are stored together; otherwise
            // both are cleared to null.
            if (_intervalCheckBox.isSelected()) {
                _schedule.setInterval(
                    _intervalSpinner.getIntValue(),
                    (SASchedule.IntervalUnits)_intervalUnitsComboBox.getSelectedUserData());
            } else {
                _schedule.setInterval(null, null);
            }
            return true;
        }

        @Override
        public void releaseResources() {
            // Both listeners are removed before the time field and the calendar are destroyed and
            // super releases the page.
            _timeMaskedTextField.getDocument().removeDocumentListener(this);
            _intervalCheckBox.removeItemListener(this);
            _timeMaskedTextField.destroy();
            _calendar.destroy();
            super.releaseResources();
        }

        /**
         * Editing the time re-runs enableComponents so the proceed state follows the mask.
         * insertUpdate and removeUpdate below do the same.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }

        /**
         * Toggling the interval checkbox re-runs enableComponents to enable or disable the spinner
         * and the units combo.
         */
        @Override
        public void itemStateChanged(ItemEvent evt) {
            enableComponents();
        }

    }

    /**
     * Optional day restriction for the schedule: a master checkbox, then either days of the week
     * or days of the month, each with its own chooser. The two radios are grouped, so only one
     * kind of day is active at a time. verify writes the chosen days to _schedule and then checks
     * the start of a schedule that does not repeat.
     */
    protected class ScheduleDaysPage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected SQLAnyMultiLineLabel _daysTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("MAINTPLAN_WIZ_SENT_DAYS"));

        /**
         * Master switch for the day restriction. Both radios and both choosers are enabled only
         * while it is ticked.
         */
        protected SybCheckBox _daysCheckBox =
            new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKC_TRIGGER_ON"));

        protected SybRadioButton _daysOfTheWeekRadioButton;

        /**
         * Day-of-week chooser. Stored day values are checked in it directly, and verify reads its
         * checked days.
         */
        protected DaysOfTheWeekChooser _daysOfTheWeekChooser;

        protected SybRadioButton _daysOfTheMonthRadioButton;

        /**
         * Day-of-month chooser, used the same way as the week chooser.
         */
        protected DaysOfTheMonthChooser _daysOfTheMonthChooser;

        /**
         * Builds the week and month sections, each a radio over its chooser, groups the two
         * radios, and calls init.
         */
        protected ScheduleDaysPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_MAINTPLAN_WIZ,
                  Support.getString("MAINTPLAN_WIZ_WIZT_SCHEDULE_DAYS"),
                  Support.getString("MAINTPLAN_WIZ_WIZD_SCHEDULE_DAYS"));
            _panel.add(_daysTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _panel.add(
                _daysCheckBox, 0, 1, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            SQLAnyGridBagPanel subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _daysOfTheWeekRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADC_DAYS_OF_THE_WEEK"));
            _daysOfTheWeekChooser = new DaysOfTheWeekChooser(true);
            subPanel.add(
                _daysOfTheWeekRadioButton, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subPanel.add(
                _daysOfTheWeekChooser, 0, 1, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(subPanel, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _daysOfTheMonthRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADC_DAYS_OF_THE_MONTH"));
            _daysOfTheMonthChooser = new DaysOfTheMonthChooser();
            subPanel.add(
                _daysOfTheMonthRadioButton, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subPanel.add(
                _daysOfTheMonthChooser, 0, 1, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(subPanel, 0, 3, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _daysOfTheWeekRadioButton,
                    _daysOfTheMonthRadioButton
                }
            );
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 1.0, 1.0, 10, 1, SQLAnyPanelConstants.INSETS_NONE);
            init();
        }

        /**
         * In create mode the master box starts ticked and neither radio is selected, so until the
         * user picks a radio, verify takes the days-of-month branch. In modify mode, null or empty
         * stored days untick the box. Otherwise the stored units pick the radio, and each stored
         * day is checked in that chooser; any units other than DAYS_OF_WEEK are treated as days of
         * the month. Listeners are added after loading.
         */
        protected void init() {
            if (_create) {
                _daysCheckBox.setSelected(true);
            } else {
                int[] days = _schedule.getDays();
                if (days == null || days.length == 0) {
                    _daysCheckBox.setSelected(false);
                } else {
                    _daysCheckBox.setSelected(true);
                    if (_schedule.getDaysUnits() == SASchedule.DaysUnits.DAYS_OF_WEEK) {
                        _daysOfTheWeekRadioButton.setSelected(true);
                        for (int i = 0; i < days.length; ++i) {
                            _daysOfTheWeekChooser.setDayChecked(days[i], true);
                        }
                    } else {
                        _daysOfTheMonthRadioButton.setSelected(true);
                        for (int i = 0; i < days.length; ++i) {
                            _daysOfTheMonthChooser.setDayChecked(days[i], true);
                        }
                    }
                }
            }
            _daysCheckBox.addItemListener(this);
            _daysOfTheWeekRadioButton.addItemListener(this);
            _daysOfTheMonthRadioButton.addItemListener(this);
        }

        /**
         * Each chooser is enabled only when the master box is ticked and its own radio is
         * selected. The proceed buttons are always enabled on this page.
         */
        @Override
        public void enableComponents() {
            boolean daysEnabled = _daysCheckBox.isSelected();
            _daysOfTheWeekRadioButton.setEnabled(daysEnabled);
            _daysOfTheWeekChooser.setEnabled(daysEnabled && _daysOfTheWeekRadioButton.isSelected());
            _daysOfTheMonthRadioButton.setEnabled(daysEnabled);
            _daysOfTheMonthChooser.setEnabled(daysEnabled && _daysOfTheMonthRadioButton.isSelected());
            setProceedButtonMask(_create ? 32 : 16777312);
            setProceedButtonsEnabled(true);
        }

        /**
         * The days are written before the non-recurring check so that the check runs against the
         * days just chosen. With the master box unticked, both days and units are cleared to null.
         * A schedule that reports it is not recurring must have a valid start date and time, or
         * the page refuses to proceed.
         */
        public boolean verify() {
            if (_daysCheckBox.isSelected()) {
                if (_daysOfTheWeekRadioButton.isSelected()) {
                    _schedule.setDays(
                        _daysOfTheWeekChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_WEEK);
                } else {
                    _schedule.setDays(
                        _daysOfTheMonthChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_MONTH);
                }
            } else {
                _schedule.setDays(null, null);
            }
            // The check runs only for schedules that do not repeat.
            if (!_schedule.isRecurring()) {
                try {
                    if (!_schedule.hasValidNonRecurringStartDateAndTime()) {
                        Support.showError(getJDialog(),
                            Support.getString("SCHEDULE_ERRM_INVALID_NON_RECURRING_START"));
                        return false;
                    }
                } catch (SAException e) {
                    Support.showSAException(getJDialog(), e);
                    return true;
                }
            }
            return true;
        }

        @Override
        public void releaseResources() {
            // The item listeners are removed before both choosers are destroyed.
            _daysCheckBox.removeItemListener(this);
            _daysOfTheWeekRadioButton.removeItemListener(this);
            _daysOfTheMonthRadioButton.removeItemListener(this);
            _daysOfTheWeekChooser.destroy();
            _daysOfTheMonthChooser.destroy();
            super.releaseResources();
        }

        /**
         * Toggling the master box or either radio re-runs enableComponents to update the choosers.
         */
        @Override
        public void itemStateChanged(ItemEvent evt) {
            enableComponents();
        }

    }

    /**
     * Validation page: a master checkbox, then two optional groups, each a checkbox over a pair of
     * radios. One group is database versus checksum page checks; the other is express versus
     * normal table checks. deploy folds the controls into five plan flags.
     */
    protected class ValidatePage extends SQLAnyBaseWizardPageController implements ItemListener {

        /**
         * Master validation switch. Every control below is disabled while it is unticked.
         */
        protected SybCheckBox _doValidationCheckBox = 
            new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_DO_VALIDATION"));

        /**
         * Enables the database-check and checksum-check radio pair.
         */
        protected SybCheckBox _validatePagesCheckBox;

        protected SybRadioButton _fullRadioButton;

        protected SQLAnyMultiLineLabel _fullMultiLineLabel;

        protected SybRadioButton _checksumRadioButton;

        protected SQLAnyMultiLineLabel _checksumMultiLineLabel;

        /**
         * Enables the express-check and normal-check radio pair.
         */
        protected SybCheckBox _validateTablesCheckBox;

        protected SybRadioButton _expressRadioButton;

        protected SQLAnyMultiLineLabel _expressMultiLineLabel;

        protected SybRadioButton _normalRadioButton;

        protected SQLAnyMultiLineLabel _normalMultiLineLabel;

        /**
         * Lays out the master checkbox and a nested panel holding both groups with their
         * description labels, then calls _init.
         */
        protected ValidatePage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_MAINTPLAN_WIZ,
                  Support.getString("MAINTPLAN_WIZ_WIZT_VALIDATE"),
                  Support.getString("MAINTPLAN_WIZ_WIZD_VALIDATE"));
            _panel.add(_doValidationCheckBox, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            SQLAnyGridBagPanel subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _validatePagesCheckBox =
                new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_VALIDATE_PAGES"));
            subPanel.add(
                _validatePagesCheckBox, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            SQLAnyGridBagPanel subSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _fullRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADC_DATABASE_CHECK"));
            _fullMultiLineLabel = 
                new SQLAnyMultiLineLabel(Support.getString("MAINTPLAN_WIZ_LABL_DATABASE_CHECK"));
            _checksumRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADC_CHECKSUM_CHECK"));
            _checksumMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("MAINTPLAN_WIZ_LABL_CHECKSUM_CHECK"));
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _fullRadioButton,
                    _checksumRadioButton
                });
            subSubPanel.add(
                _fullRadioButton, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _fullMultiLineLabel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            subSubPanel.add(
                _checksumRadioButton, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _checksumMultiLineLabel, 0, 3, 0, 1, 1.0, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);
            subPanel.add(
                subSubPanel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _validateTablesCheckBox =
                new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_VALIDATE_TABLES"));
            subPanel.add(
                _validateTablesCheckBox, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _expressRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADC_EXPRESS_CHECK"));
            _expressMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("MAINTPLAN_WIZ_LABL_EXPRESS_CHECK"));
            _normalRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADC_NORMAL_CHECK"));
            _normalMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("MAINTPLAN_WIZ_LABL_NORMAL_CHECK"));
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _expressRadioButton,
                    _normalRadioButton
                });
            subSubPanel.add(
                _expressRadioButton, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _expressMultiLineLabel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            subSubPanel.add(
                _normalRadioButton, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _normalMultiLineLabel, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            subPanel.add(
                subSubPanel, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(
                subPanel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(
                Box.createGlue(), 0, 2, 0, 1, 1.0, 1.0, 10, 1, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * The four check flags are read in both modes but applied only in modify mode. Each group
         * checkbox is ticked when either of its flags is set; for example, checksum true with
         * database false ticks the pages box with the checksum radio selected. The database and
         * checksum radios get no listener, because enableComponents reads only the checkboxes.
         */
        protected void _init() {
            boolean fullFlag = _maintPlan.isValidateDatabaseCheck();
            boolean checksumFlag = _maintPlan.isValidateChecksumCheck();
            boolean expressFlag = _maintPlan.isValidateExpressCheck();
            boolean normalFlag = _maintPlan.isValidateNormalCheck();
            if (!_create) {
                _doValidationCheckBox.setSelected(_maintPlan.doValidate());
                _validatePagesCheckBox.setSelected(fullFlag || checksumFlag);
                _fullRadioButton.setSelected(fullFlag);
                _checksumRadioButton.setSelected(checksumFlag);
                _validateTablesCheckBox.setSelected(expressFlag || normalFlag);
                _expressRadioButton.setSelected(expressFlag);
                _normalRadioButton.setSelected(normalFlag);
            }
            _doValidationCheckBox.addItemListener(this);
            _validatePagesCheckBox.addItemListener(this);
            _validateTablesCheckBox.addItemListener(this);
            _expressRadioButton.addItemListener(this);
            _normalRadioButton.addItemListener(this);
        }

        /**
         * In create mode, refresh selects express as the table check each time it runs.
         */
        @Override
        public void refresh() {
            if (_create) {
                _expressRadioButton.setSelected(true);
            }
        }

        /**
         * A radio and its description label are enabled only when the master box and their group's
         * checkbox are both ticked. The proceed buttons are always enabled.
         */
        @Override
        public void enableComponents() {
            boolean validateFlag = _doValidationCheckBox.isSelected();
            boolean fullFlag = _validatePagesCheckBox.isSelected();
            boolean expressFlag = _validateTablesCheckBox.isSelected();
            _validatePagesCheckBox.setEnabled(validateFlag);
            _fullRadioButton.setEnabled(validateFlag && fullFlag);
            _fullMultiLineLabel.setEnabled(validateFlag && fullFlag);
            _checksumRadioButton.setEnabled(validateFlag && fullFlag);
            _checksumMultiLineLabel.setEnabled(validateFlag && fullFlag);
            _validateTablesCheckBox.setEnabled(validateFlag);
            _expressRadioButton.setEnabled(validateFlag && expressFlag);
            _expressMultiLineLabel.setEnabled(validateFlag && expressFlag);
            _normalRadioButton.setEnabled(validateFlag && expressFlag);
            _normalMultiLineLabel.setEnabled(validateFlag && expressFlag);
            setProceedButtonMask(_create ? 32 : 16777312);
            setProceedButtonsEnabled(true);
        }

        /**
         * Overall validation is set only when the master box is ticked and at least one group is
         * ticked; master ticked with both groups unticked stores false. Each check flag needs the
         * master box, its group checkbox and its own radio, so unticking the master box clears all
         * five flags.
         */
        public boolean deploy() {
            boolean validateFlag = _doValidationCheckBox.isSelected();
            boolean fullFlag = _validatePagesCheckBox.isSelected();
            boolean expressFlag = _validateTablesCheckBox.isSelected();
            boolean normalFlag = _normalRadioButton.isSelected();
            _maintPlan.setValidate(validateFlag && (fullFlag || expressFlag));
            _maintPlan.setValidateDatabaseCheck(
                validateFlag && fullFlag && _fullRadioButton.isSelected());
            _maintPlan.setValidateChecksumCheck(
                validateFlag && fullFlag && _checksumRadioButton.isSelected());
            _maintPlan.setValidateExpressCheck(
                validateFlag && expressFlag && _expressRadioButton.isSelected());
            _maintPlan.setValidateNormalCheck(validateFlag && expressFlag && normalFlag);
            return true;
        }

        @Override
        public void releaseResources() {
            // The listeners are removed, then the fields are nulled, so the page must not be used
            // once super has released it.
            _doValidationCheckBox.removeItemListener(this);
            _validatePagesCheckBox.removeItemListener(this);
            _validateTablesCheckBox.removeItemListener(this);
            _expressRadioButton.removeItemListener(this);
            _normalRadioButton.removeItemListener(this);
            _doValidationCheckBox = null;
            _validatePagesCheckBox = null;
            _fullRadioButton = null;
            _fullMultiLineLabel = null;
            _checksumRadioButton = null;
            _checksumMultiLineLabel = null;
            _validateTablesCheckBox = null;
            _expressRadioButton = null;
            _expressMultiLineLabel = null;
            _normalRadioButton = null;
            _normalMultiLineLabel = null;
            super.releaseResources();
        }

        @Override
        public void itemStateChanged(ItemEvent evt) {
            enableComponents();
        }

    }

    /**
     * Backup page: backup on or off, then disk or tape. A disk backup has a kind (full archive,
     * full image or incremental) and a target path; a tape backup has a device, a prompt option
     * and a comment. The label over the disk path, the editor type and the summary text follow the
     * selected radios through _updateDescriptions.
     */
    protected class BackupPage extends SQLAnyBaseWizardPageController
        implements ItemListener, DocumentListener
    {

        /**
         * Master backup switch. With it unticked, deploy clears every backup setting on the plan.
         */
        protected SybCheckBox _doBackupCheckBox = new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_DO_BACKUP"));

        /**
         * Disk choice, grouped with _tapeRadioButton. It decides which path editor deploy reads.
         */
        protected SybRadioButton _diskRadioButton;

        protected SybRadioButton _archiveRadioButton;

        protected SybRadioButton _imageRadioButton;

        /**
         * Incremental disk backup; deploy stores it as not full and not archive.
         */
        protected SybRadioButton _incrementalRadioButton;

        protected SybLabel _diskFileNameEditorTextLabel;

        /**
         * Disk target path. Its label text and editor type change with the selected disk kind.
         */
        protected SQLAnyFileNameEditor _diskFileNameEditor;

        protected SybRadioButton _tapeRadioButton;

        protected SybLabel _tapeFileNameEditorTextLabel;

        /**
         * Tape device path, used only when the tape radio is selected.
         */
        protected SQLAnyFileNameEditor _tapeFileNameEditor;

        /**
         * Stored as the plan's tape prompt flag. For a disk backup it is always saved as false.
         */
        protected SybCheckBox _tapePromptCheckBox;

        protected SybLabel _tapeCommentTextLabel;

        protected SQLAnyTextField _tapeCommentTextField;

        protected SybLabel _summaryTextLabel;

        /**
         * Describes the selected backup kind. It is first filled with the widest of its four
         * possible texts so that the layout has room for any of them.
         */
        protected SQLAnyMultiLineLabel _summaryMultiLineLabel;

        /**
         * Builds the disk and tape sections, groups the disk kinds and then the disk and tape
         * radios, adds the summary, and calls _init.
         */
        protected BackupPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_MAINTPLAN_WIZ,
                  Support.getString("MAINTPLAN_WIZ_WIZT_BACKUP"),
                  Support.getString("MAINTPLAN_WIZ_WIZD_BACKUP"));
            _panel.add(_doBackupCheckBox, 0, 0, 0, 1, 0.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_FIRST);
            SQLAnyGridBagPanel subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _diskRadioButton = new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADB_BACKUP_TO_DISK"));
            subPanel.add(
                _diskRadioButton, 0, 0, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            SQLAnyGridBagPanel subSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _archiveRadioButton = new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADB_FULL_ARCHIVE"));
            _imageRadioButton = new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADB_FULL_IMAGE"));
            _incrementalRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADB_INCREMENTAL"));
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _archiveRadioButton,
                    _imageRadioButton,
                    _incrementalRadioButton
                });
            _diskFileNameEditorTextLabel = new SybLabel();
            _diskFileNameEditor = new SQLAnyFileNameEditor(
                Support.getString("MAINTPLAN_WIZ_BTTE_BROWSE"), 4, false, 0L);
            // Both file name editors get this dialog's support and the server's local flag.
            _diskFileNameEditor.setDialogSupport(_dialogSupport);
            _diskFileNameEditor.setConnectionLocal(_isConnectionLocal);
            _diskFileNameEditorTextLabel.setLabelFor(_diskFileNameEditor.getTextField());
            subSubPanel.add(
                _archiveRadioButton, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _imageRadioButton, 1, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _incrementalRadioButton, 2, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _diskFileNameEditorTextLabel, 0, 1, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                _diskFileNameEditor, 0, 2, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            subPanel.add(
                subSubPanel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _tapeRadioButton = new SybRadioButton(Support.getString("MAINTPLAN_WIZ_RADB_BACKUP_TO_TAPE"));
            subPanel.add(
                _tapeRadioButton, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _tapeFileNameEditorTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_LBCM_TAPE_DEVICE"));
            _tapeFileNameEditor = new SQLAnyFileNameEditor((byte)3);
            _tapeFileNameEditor.setDialogSupport(_dialogSupport);
            _tapeFileNameEditor.setConnectionLocal(_isConnectionLocal);
            _tapeFileNameEditorTextLabel.setLabelFor(_tapeFileNameEditor.getTextField());
            _tapePromptCheckBox =
                new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_TAPE_PROMPT"));
            _tapeCommentTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_LBCM_TAPE_COMMENT"));
            _tapeCommentTextField = new SQLAnyTextField();
            _tapeCommentTextLabel.setLabelFor(_tapeCommentTextField);
            subSubPanel.add(
                _tapeFileNameEditorTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _tapeFileNameEditor, 0, 1, 1, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel.add(
                _tapePromptCheckBox, 1, 1, 0, 1, 0.0, 0.0, 18, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subSubPanel.add(
                _tapeCommentTextLabel, 0, 2, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                _tapeCommentTextField, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            subPanel.add(
                subSubPanel, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            // The disk and tape radios are grouped only after both sections exist.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _diskRadioButton,
                    _tapeRadioButton
                });
            _summaryTextLabel = new SybLabel(Support.getString("MAINTPLAN_WIZ_LABC_BACKUP_SUMMARY"));
            _summaryMultiLineLabel = new SQLAnyMultiLineLabel();
            // Size the summary label for the longest of its possible texts.
            _summaryMultiLineLabel.setText(
                DialogUtils.getWidestString(
                    _summaryMultiLineLabel,
                    new String[] {
                        Support.getString("MAINTPLAN_WIZ_LABL_FULL_ARCHIVE_SUMMARY"),
                        Support.getString("MAINTPLAN_WIZ_LABL_FULL_IMAGE_SUMMARY"),
                        Support.getString("MAINTPLAN_WIZ_LABL_INCREMENTAL_SUMMARY"),
                        Support.getString("MAINTPLAN_WIZ_LABL_TAPE_SUMMARY")
                    }));
            // The summary sits under the two sections and inside the same nested panel.
            subPanel.add(
                _summaryTextLabel, 0, 4, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            subPanel.add(
                _summaryMultiLineLabel, 0, 5, 0, 1, 1.0, 1.0, 17, 1, SQLAnyPanelConstants.INSETS);
            _panel.add(subPanel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 1.0, 1.0, 10, 1, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * In create mode on a Windows CE server, image is preselected, since enableComponents
         * disables archive there. In modify mode, a disk plan picks its kind from two flags: full
         * and archive gives archive, full alone gives image, and not full gives incremental. Any
         * plan whose isDiskBackup is false, including one saved with backups off, opens on the
         * tape radio with the stored path in the tape editor. The listeners come next, and
         * _updateDescriptions then matches the label and summary to the preselected radios.
         */
        protected void _init() {
            if (_create) {
                if (_database.getServer().isWindowsCE()) {
                    _imageRadioButton.setSelected(true);
                }
            } else {
                _doBackupCheckBox.setSelected(_maintPlan.doBackup());
                if (_maintPlan.isDiskBackup()) {
                    _diskRadioButton.setSelected(true);
                    if (_maintPlan.isFullBackup()) {
                        if (_maintPlan.isArchiveBackup()) {
                            _archiveRadioButton.setSelected(true);
                        } else {
                            _imageRadioButton.setSelected(true);
                        }
                    } else {
                        _incrementalRadioButton.setSelected(true);
                    }
                    _diskFileNameEditor.setFileName(_maintPlan.getBackupPath());
                } else {
                    _tapeRadioButton.setSelected(true);
                    _tapeFileNameEditor.setFileName(_maintPlan.getBackupPath());
                    _tapePromptCheckBox.setSelected(_maintPlan.isTapeBackupPrompt());
                    _tapeCommentTextField.setText(_maintPlan.getTapeBackupComment());
                }
            }
            _doBackupCheckBox.addItemListener(this);
            _diskRadioButton.addItemListener(this);
            _archiveRadioButton.addItemListener(this);
            _imageRadioButton.addItemListener(this);
            _incrementalRadioButton.addItemListener(this);
            _diskFileNameEditor.getTextField().getDocument().addDocumentListener(this);
            _tapeRadioButton.addItemListener(this);
            _tapeFileNameEditor.getTextField().getDocument().addDocumentListener(this);
            // Runs once here, because no item event fires for selections made before the listeners
            // were added.
            _updateDescriptions();
        }

        /**
         * On Windows CE, archive and every tape control stay disabled. Disk controls need backup
         * on and the disk radio; tape controls need backup on, the tape radio and a server that is
         * not Windows CE. Proceeding needs backup off or a non-blank path in the active editor;
         * for example, backup on, disk selected and a blank disk path disables the buttons. With
         * neither radio selected, toDisk is false and the tape path is the one checked.
         */
        @Override
        public void enableComponents() {
            boolean isWinCE = _database.getServer().isWindowsCE();
            boolean doBackup = _doBackupCheckBox.isSelected();
            boolean toDisk = _diskRadioButton.isSelected();
            _diskRadioButton.setEnabled(doBackup);
            _archiveRadioButton.setEnabled(doBackup && toDisk && !isWinCE);
            _imageRadioButton.setEnabled(doBackup && toDisk);
            _incrementalRadioButton.setEnabled(doBackup && toDisk);
            _diskFileNameEditorTextLabel.setEnabled(doBackup && toDisk);
            _diskFileNameEditor.setEnabled(doBackup && toDisk);
            _tapeRadioButton.setEnabled(doBackup && !isWinCE);
            _tapeFileNameEditorTextLabel.setEnabled(doBackup && !toDisk && !isWinCE);
            _tapeFileNameEditor.setEnabled(doBackup && !toDisk && !isWinCE);
            _tapePromptCheckBox.setEnabled(doBackup && !toDisk && !isWinCE);
            _tapeCommentTextLabel.setEnabled(doBackup && !toDisk && !isWinCE);
            _tapeCommentTextField.setEnabled(doBackup && !toDisk && !isWinCE);
            _summaryTextLabel.setEnabled(doBackup);
            _summaryMultiLineLabel.setEnabled(doBackup);
            setProceedButtonMask(_create ? 32 : 16777312);
            setProceedButtonsEnabled(
                !_doBackupCheckBox.isSelected() ||
                (toDisk && _diskFileNameEditor.getTextField().getText().trim().length() > 0) ||
                (!toDisk && _tapeFileNameEditor.getTextField().getText().trim().length() > 0));
        }

        /**
         * Sets the disk path label and editor type from the disk kind, then the summary from disk
         * or tape. Archive uses type 1, and image and incremental both use type 2. When no kind is
         * selected, the incremental label is used, and when neither disk nor tape is selected, the
         * summary shows the tape text.
         */
        protected void _updateDescriptions() {
            if (_archiveRadioButton.isSelected()) {
                _diskFileNameEditorTextLabel.setText(Support.getString("MAINTPLAN_WIZ_LBCM_FULL_ARCHIVE"));
                _diskFileNameEditor.setType((byte)1);
            } else if (_imageRadioButton.isSelected()) {
                _diskFileNameEditorTextLabel.setText(Support.getString("MAINTPLAN_WIZ_LBCM_FULL_IMAGE"));
                _diskFileNameEditor.setType((byte)2);
            } else {
                _diskFileNameEditorTextLabel.setText(Support.getString("MAINTPLAN_WIZ_LBCM_INCREMENTAL"));
                _diskFileNameEditor.setType((byte)2);
            }
            if (_diskRadioButton.isSelected()) {
                if (_archiveRadioButton.isSelected()) {
                    _summaryMultiLineLabel.setText(
                        Support.getString("MAINTPLAN_WIZ_LABL_FULL_ARCHIVE_SUMMARY"));
                } else if (_imageRadioButton.isSelected()) {
                    _summaryMultiLineLabel.setText(
                        Support.getString("MAINTPLAN_WIZ_LABL_FULL_IMAGE_SUMMARY"));
                } else {
                    _summaryMultiLineLabel.setText(
                        Support.getString("MAINTPLAN_WIZ_LABL_INCREMENTAL_SUMMARY"));
                }
            } else {
                _summaryMultiLineLabel.setText(Support.getString("MAINTPLAN_WIZ_LABL_TAPE_SUMMARY"));
            }
        }

        /**
         * Writes every backup field on each call, so switching between disk and tape clears the
         * other branch's values. A tape backup is always stored as a full archive, with the tape
         * editor's path, the prompt flag and the trimmed comment. A disk backup stores its kind
         * flags and path and clears the tape prompt and comment. With backup off, all flags are
         * false and the path and comment are null.
         */
        public boolean deploy() {
            if (_doBackupCheckBox.isSelected()) {
                _maintPlan.setBackup(true);
                if (_diskRadioButton.isSelected()) {
                    _maintPlan.setDiskBackup(true);
                    if (_archiveRadioButton.isSelected()) {
                        _maintPlan.setFullBackup(true);
                        _maintPlan.setArchiveBackup(true);
                    } else if (_imageRadioButton.isSelected()) {
                        _maintPlan.setFullBackup(true);
                        _maintPlan.setArchiveBackup(false);
                    } else {
                        _maintPlan.setFullBackup(false);
                        _maintPlan.setArchiveBackup(false);
                    }
                    _maintPlan.setBackupPath(_diskFileNameEditor.getFileName());
                    _maintPlan.setTapeBackupPrompt(false);
                    _maintPlan.setTapeBackupComment(null);
                } else {
                    // Tape branch: full and archive are forced to true whatever the disk kind
                    // radios show.
                    _maintPlan.setDiskBackup(false);
                    _maintPlan.setFullBackup(true);
                    _maintPlan.setArchiveBackup(true);
                    _maintPlan.setBackupPath(_tapeFileNameEditor.getFileName());
                    _maintPlan.setTapeBackupPrompt(_tapePromptCheckBox.isSelected());
                    _maintPlan.setTapeBackupComment(_tapeCommentTextField.getText().trim());
                }
            } else {
                _maintPlan.setBackup(false);
                _maintPlan.setDiskBackup(false);
                _maintPlan.setFullBackup(false);
                _maintPlan.setArchiveBackup(false);
                _maintPlan.setBackupPath(null);
                _maintPlan.setTapeBackupPrompt(false);
                _maintPlan.setTapeBackupComment(null);
            }
            return true;
        }

        @Override
        public void releaseResources() {
            // The listeners are removed, then every control field is nulled before super releases
            // the page.
            _doBackupCheckBox.removeItemListener(this);
            _diskRadioButton.removeItemListener(this);
            _archiveRadioButton.removeItemListener(this);
            _imageRadioButton.removeItemListener(this);
            _incrementalRadioButton.removeItemListener(this);
            _diskFileNameEditor.getTextField().getDocument().removeDocumentListener(this);
            _tapeRadioButton.removeItemListener(this);
            _tapeFileNameEditor.getTextField().getDocument().removeDocumentListener(this);
            _doBackupCheckBox = null;
            _diskRadioButton = null;
            _archiveRadioButton = null;
            _imageRadioButton = null;
            _incrementalRadioButton = null;
            _diskFileNameEditorTextLabel = null;
            _diskFileNameEditor = null;
            _tapeRadioButton = null;
            _tapeFileNameEditorTextLabel = null;
            _tapeFileNameEditor = null;
            _tapePromptCheckBox = null;
            _tapeCommentTextLabel = null;
            _tapeCommentTextField = null;
            _summaryTextLabel = null;
            _summaryMultiLineLabel = null;
            super.releaseResources();
        }

        /**
         * Descriptions are rebuilt only on SELECTED events from the five radios. A grouped radio
         * switch fires DESELECTED on the old radio and SELECTED on the new one, so this rebuilds
         * once per change. Every item event, including the master checkbox, re-runs
         * enableComponents.
         */
        @Override
        public void itemStateChanged(ItemEvent evt) {
            int type = evt.getStateChange();
            Object source = evt.getSource();
            if (type == ItemEvent.SELECTED) {
                if (source == _diskRadioButton
                    || source == _archiveRadioButton
                    || source == _imageRadioButton
                    || source == _incrementalRadioButton
                    || source == _tapeRadioButton) {
                    _updateDescriptions();
                }
            }
            enableComponents();
        }

        /**
         * Editing either path re-checks whether the proceed buttons may be enabled. insertUpdate
         * and removeUpdate below do the same.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }

    }

    /**
     * Last page: how many reports to keep, console reporting, and email reporting. Email is sent
     * always, on success or on failure, to recipients through either MAPI or SMTP, with optional
     * SMTP authentication. Its super call passes an extra mask value, and unlike the other pages
     * its enableComponents sets no proceed mask. A button writes the current settings into the
     * plan and sends a test email through a cancelable task.
     */
    protected class ReportPage extends SQLAnyBaseWizardPageController
        implements ItemListener, ActionListener
    {

        protected SybLabel _saveReportsTextLabel =
            new SybLabel(Support.getString("MAINTPLAN_WIZ_SENT_REPORTS"));

        protected SybCheckBox _saveLastReportsCheckBox;

        /**
         * Number of reports to keep. deploy stores it only when its checkbox is ticked and the
         * value is above zero.
         */
        protected SQLAnyIntegerTextField _saveLastReportsCountTextField;

        protected SybLabel _reportsTextLabel;

        /**
         * Stored directly as the plan's report-to-console flag.
         */
        protected SybCheckBox _reportToConsoleCheckBox;

        /**
         * Master email switch. On NetWare and Windows CE servers it is disabled, and so is every
         * email control.
         */
        protected SybCheckBox _emailCheckBox;

        /**
         * Maps to both email flags being set. The success and failure radios each set just one.
         */
        protected SybRadioButton _emailAlwaysRadioButton;

        protected SybRadioButton _emailSuccessRadioButton;

        protected SybRadioButton _emailFailRadioButton;

        protected SybLabel _recipientsTextLabel;

        /**
         * Recipient list, stored trimmed.
         */
        protected SQLAnyTextField _recipientsTextField;

        protected SybLabel _recipientsNoteLabel;

        protected SybLabel _emailProtocolTextLabel;

        /**
         * MAPI choice, grouped with _smtpRadioButton. deploy and the test email treat any state
         * other than SMTP selected as MAPI.
         */
        protected SybRadioButton _mapiRadioButton;

        protected SybLabel _mapiUserTextLabel;

        protected SQLAnyTextField _mapiUserTextField;

        protected SybLabel _mapiPasswordTextLabel;

        protected SQLAnyPasswordField _mapiPasswordTextField;

        /**
         * SMTP choice. A plan with a non-empty stored SMTP server name opens with this radio
         * selected.
         */
        protected SybRadioButton _smtpRadioButton;

        protected SybLabel _smtpServerNameTextLabel;

        protected SQLAnyTextField _smtpServerNameTextField;

        protected SybLabel _smtpServerPortTextLabel;

        /**
         * SMTP port. A value of zero or below is replaced with 25 both when loading and when
         * saving.
         */
        protected SQLAnyIntegerTextField _smtpServerPortTextField;

        protected SybLabel _smtpSenderNameTextLabel;

        protected SQLAnyTextField _smtpSenderNameTextField;

        protected SybLabel _smtpSenderAddressTextLabel;

        protected SQLAnyTextField _smtpSenderAddressTextField;

        /**
         * Enables the SMTP user name and password fields. With it unticked, deploy clears both on
         * the plan.
         */
        protected SybCheckBox _smtpAuthenticationRequiredCheckBox;

        protected SybLabel _smtpAuthUserNameTextLabel;

        protected SQLAnyTextField _smtpAuthUserNameTextField;

        protected SybLabel _smtpAuthPasswordTextLabel;

        protected SQLAnyPasswordField _smtpAuthPasswordTextField;

        /**
         * Sends a test email built from the page's current values.
         */
        protected SybButton _sendTestEmailButton;

        /**
         * Lays out the report retention row, the console and email checkboxes, the three
         * email-timing radios, the recipients, the MAPI section and the SMTP section, then the
         * test button, and calls _init.
         */
        protected ReportPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_MAINTPLAN_WIZ,
                  Support.getString("MAINTPLAN_WIZ_WIZT_REPORT"),
                  Support.getString("MAINTPLAN_WIZ_WIZD_REPORT"),
                  16777280);
            _panel.add(_saveReportsTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            SQLAnyGridBagPanel subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _saveLastReportsCheckBox =
                new SybCheckBox(Support.getString("MAINTPLAN_WIZ_CHKB_SAVE_LAST_REPORTS"));
            _saveLastReportsCountTextField = new SQLAnyIntegerTextField();
            _saveLastReportsCountTextField.setPreferredWidthToDigits(4);
            _reportsTextLabel = new SybLabel(Support.getString("MAINTPLAN_WIZ_LABL_SAVE_LAST_REPORTS"));
            subPanel.add(
                _saveLastReportsCheckBox, 0, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subPanel.add(
                _saveLastReportsCountTextField, 1, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subPanel.add(
                _reportsTextLabel, 2, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(subPanel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            _reportToConsoleCheckBox =
                new SybCheckBox(Support.getString("MAINTPLAN_WIZ_REPORT_TO_CONSOLE"));
            _panel.add(
                _reportToConsoleCheckBox, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            _emailCheckBox = new SybCheckBox(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_MESSAGE"));
            _panel.add(_emailCheckBox, 0, 3, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _emailAlwaysRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_ALWAYS"));
            _emailSuccessRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_ON_SUCCESS"));
            _emailFailRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_ON_FAIL"));
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _emailAlwaysRadioButton,
                    _emailSuccessRadioButton,
                    _emailFailRadioButton
                });
            subPanel.add(
                _emailAlwaysRadioButton, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            subPanel.add(
                _emailSuccessRadioButton, 1, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            subPanel.add(
                _emailFailRadioButton, 2, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                subPanel, 0, 4, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _recipientsTextField = new SQLAnyTextField();
            _recipientsTextLabel = new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_RECIPIENT"));
            _recipientsTextLabel.setLabelFor(_recipientsTextField);
            _recipientsNoteLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_RECIPIENT_NOTE"));
            _panel.add(
                _recipientsTextLabel, 0, 5, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(
                _recipientsTextField, 1, 5, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _panel.add(
                _recipientsNoteLabel, 1, 6, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_LAST);
            _emailProtocolTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_HOW"));
            _panel.add(
                _emailProtocolTextLabel, 0, 7, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _mapiRadioButton =
                new SybRadioButton(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_MAPI"));
            _panel.add(
                _mapiRadioButton, 0, 8, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _mapiUserTextField = new SQLAnyTextField();
            _mapiUserTextLabel = new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_USER"));
            _mapiUserTextLabel.setLabelFor(_mapiUserTextField);
            _mapiPasswordTextField = new SQLAnyPasswordField();
            _mapiPasswordTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_PASSWORD"));
            _mapiPasswordTextLabel.setLabelFor(_mapiPasswordTextField);
            subPanel.add(
                _mapiUserTextLabel, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT);
            subPanel.add(
                _mapiUserTextField, 1, 0, 1, 1, 0.5, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            subPanel.add(
                _mapiPasswordTextLabel, 2, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            subPanel.add(
                _mapiPasswordTextField, 3, 0, 1, 1, 0.5, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            // Zero-height rigid areas share the two text field cells, giving each field column a
            // width of at least 100. The SMTP rows below repeat this.
            subPanel.add(
                Box.createRigidArea(new Dimension(100, 1)), 1, 0, 1, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_NONE);
            subPanel.add(
                Box.createRigidArea(new Dimension(100, 1)), 3, 0, 1, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(
                subPanel, 0, 9, 0, 1, 1.0, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _smtpRadioButton = new SybRadioButton(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP"));
            _panel.add(
                _smtpRadioButton, 0, 10, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _smtpServerNameTextField = new SQLAnyTextField();
            _smtpServerNameTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP_SERVER_NAME"));
            _smtpServerNameTextLabel.setLabelFor(_smtpServerNameTextField);
            _smtpServerPortTextField = new SQLAnyIntegerTextField();
            _smtpServerPortTextField.setPreferredWidthToDigits(6);
            _smtpServerPortTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP_PORT"));
            _smtpServerPortTextLabel.setLabelFor(_smtpServerPortTextField);
            _smtpSenderNameTextField = new SQLAnyTextField();
            _smtpSenderNameTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP_SENDER_NAME"));
            _smtpSenderNameTextLabel.setLabelFor(_smtpSenderNameTextField);
            _smtpSenderAddressTextField = new SQLAnyTextField();
            _smtpSenderAddressTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP_SENDER_ADDRESS"));
            _smtpSenderAddressTextLabel.setLabelFor(_smtpSenderAddressTextField);
            _smtpAuthenticationRequiredCheckBox =
                new SybCheckBox(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP_AUTHENTICATION"));
            _smtpAuthUserNameTextField = new SQLAnyTextField();
            _smtpAuthUserNameTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP_AUTH_USER_NAME"));
            _smtpAuthUserNameTextLabel.setLabelFor(_smtpAuthUserNameTextField);
            _smtpAuthPasswordTextField = new SQLAnyPasswordField();
            _smtpAuthPasswordTextLabel =
                new SybLabel(Support.getString("MAINTPLAN_WIZ_REPORT_EMAIL_SMTP_AUTH_PASSWORD"));
            _smtpAuthPasswordTextLabel.setLabelFor(_smtpAuthPasswordTextField);
            SQLAnyGridBagPanel subSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel.add(
                _smtpServerNameTextLabel, 0, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            subSubPanel.add(
                _smtpServerNameTextField, 1, 0, 1, 1, 1.0, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                _smtpServerPortTextLabel, 2, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                _smtpServerPortTextField, 3, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subPanel.add(
                subSubPanel, 0, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel.add(
                _smtpSenderNameTextLabel, 0, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            subSubPanel.add(
                _smtpSenderNameTextField, 1, 0, 1, 1, 0.5, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                _smtpSenderAddressTextLabel, 2, 0, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                _smtpSenderAddressTextField, 3, 0, 1, 1, 0.5, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                Box.createRigidArea(new Dimension(100, 1)), 1, 0, 1, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel.add(
                Box.createRigidArea(new Dimension(100, 1)), 3, 0, 1, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_NONE);
            subPanel.add(
                subSubPanel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel.add(
                _smtpAuthenticationRequiredCheckBox, 0, 0, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_FIRST);
            subSubPanel.add(
                _smtpAuthUserNameTextLabel, 0, 1, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);
            subSubPanel.add(
                _smtpAuthUserNameTextField, 1, 1, 1, 1, 0.5, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_LAST);
            subSubPanel.add(
                _smtpAuthPasswordTextLabel, 2, 1, 1, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_LAST);
            subSubPanel.add(
                _smtpAuthPasswordTextField, 3, 1, 1, 1, 0.5, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_LAST);
            subSubPanel.add(
                Box.createRigidArea(new Dimension(100, 1)), 1, 0, 1, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_NONE);
            subSubPanel.add(
                Box.createRigidArea(new Dimension(100, 1)), 3, 0, 1, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_NONE);
            subPanel.add(
                subSubPanel, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(
                subPanel, 0, 11, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            // SMTP and MAPI are grouped only after both sections exist.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _smtpRadioButton,
                    _mapiRadioButton
                });
            _sendTestEmailButton =
                new SybButton(Support.getString("MAINTPLAN_WIZ_BTTN_SEND_TEST_EMAIL"));
            _panel.add(_sendTestEmailButton, 0, 12, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(Box.createGlue(), 0, 13, 0, 1, 1.0, 1.0, 10, 1, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * The port starts at 25 in both modes. In modify mode, a positive save count ticks its
         * box. Both email flags select "always", a single flag selects its own radio, and no flag
         * leaves email unticked with no radio selected. A non-empty SMTP server name selects SMTP
         * and loads the SMTP fields; otherwise MAPI is selected with the MAPI user and password.
         * Authentication is ticked when either the stored user name or password is non-empty.
         */
        protected void _init() {
            _smtpServerPortTextField.setValue(25);
            if (!_create) {
                int saveReportCount;
                if ((saveReportCount = _maintPlan.getSaveReportCount()) > 0) {
                    _saveLastReportsCheckBox.setSelected(true);
                    _saveLastReportsCountTextField.setValue(saveReportCount);
                }
                _reportToConsoleCheckBox.setSelected(_maintPlan.isReportToConsole());
                boolean success = _maintPlan.isEmailSuccess();
                boolean failure = _maintPlan.isEmailFailure();
                if (success || failure) {
                    _emailCheckBox.setSelected(true);
                }
                if (success && failure) {
                    _emailAlwaysRadioButton.setSelected(true);
                } else if (success) {
                    _emailSuccessRadioButton.setSelected(true);
                } else if (failure) {
                    _emailFailRadioButton.setSelected(true);
                }
                _recipientsTextField.setText(_maintPlan.getEmailRecipients());
                // An SMTP server name means SMTP was chosen; otherwise MAPI.
                String smtpServer = _maintPlan.getEmailSmtpServerName();
                if (smtpServer != null && smtpServer.length() > 0) {
                    _smtpRadioButton.setSelected(true);
                    _smtpServerNameTextField.setText(smtpServer);
                    int port = _maintPlan.getEmailSmtpPort();
                    // A stored port of zero or below shows as 25.
                    _smtpServerPortTextField.setValue(port > 0 ? port : 25);
                    _smtpSenderNameTextField.setText(_maintPlan.getEmailSmtpSenderName());
                    _smtpSenderAddressTextField.setText(_maintPlan.getEmailSmtpSenderAddress());
                    String smtpAuthUserName = _maintPlan.getEmailSmtpAuthUserName();
                    String smtpAuthPassword = _maintPlan.getEmailSmtpAuthPassword();
                    _smtpAuthenticationRequiredCheckBox.setSelected(
                        (smtpAuthUserName != null && smtpAuthUserName.length() > 0) ||
                        (smtpAuthPassword != null && smtpAuthPassword.length() > 0));
                    _smtpAuthUserNameTextField.setText(smtpAuthUserName);
                    _smtpAuthPasswordTextField.setText(smtpAuthPassword);
                } else {
                    _mapiRadioButton.setSelected(true);
                    _mapiUserTextField.setText(_maintPlan.getEmailUserId());
                    _mapiPasswordTextField.setText(_maintPlan.getEmailUserPassword());
                }
            }
            // Only the toggles and the test button get listeners, because enableComponents reads
            // no text fields on this page.
            _saveLastReportsCheckBox.addItemListener(this);
            _emailCheckBox.addItemListener(this);
            _emailAlwaysRadioButton.addItemListener(this);
            _emailSuccessRadioButton.addItemListener(this);
            _emailFailRadioButton.addItemListener(this);
            _mapiRadioButton.addItemListener(this);
            _smtpRadioButton.addItemListener(this);
            _smtpAuthenticationRequiredCheckBox.addItemListener(this);
            _sendTestEmailButton.addActionListener(this);
        }

        /**
         * The enabling cascades: a server that allows email, then the email box, then MAPI or
         * SMTP, then SMTP authentication. The save count field follows its own checkbox whatever
         * the email state. The test button needs email enabled.
         */
        @Override
        public void enableComponents() {
            SAServer server = _database.getServer();
            boolean serverAllowsEmail = !server.isNetware() && !server.isWindowsCE();
            boolean emailEnabled = serverAllowsEmail && _emailCheckBox.isSelected();
            boolean mapiEnabled = emailEnabled && _mapiRadioButton.isSelected();
            boolean smtpEnabled = emailEnabled && _smtpRadioButton.isSelected();
            boolean authEnabled = smtpEnabled && _smtpAuthenticationRequiredCheckBox.isSelected();
            _saveLastReportsCountTextField.setEnabled(_saveLastReportsCheckBox.isSelected());
            _emailCheckBox.setEnabled(serverAllowsEmail);
            _emailAlwaysRadioButton.setEnabled(emailEnabled);
            _emailSuccessRadioButton.setEnabled(emailEnabled);
            _emailFailRadioButton.setEnabled(emailEnabled);
            _recipientsTextField.setEnabled(emailEnabled);
            _recipientsTextLabel.setEnabled(emailEnabled);
            _recipientsNoteLabel.setEnabled(emailEnabled);
            _emailProtocolTextLabel.setEnabled(emailEnabled);
            _mapiRadioButton.setEnabled(emailEnabled);
            _smtpRadioButton.setEnabled(emailEnabled);
            _mapiUserTextLabel.setEnabled(mapiEnabled);
            _mapiUserTextField.setEnabled(mapiEnabled);
            _mapiPasswordTextLabel.setEnabled(mapiEnabled);
            _mapiPasswordTextField.setEnabled(mapiEnabled);
            _smtpServerNameTextLabel.setEnabled(smtpEnabled);
            _smtpServerNameTextField.setEnabled(smtpEnabled);
            _smtpServerPortTextLabel.setEnabled(smtpEnabled);
            _smtpServerPortTextField.setEnabled(smtpEnabled);
            _smtpSenderNameTextLabel.setEnabled(smtpEnabled);
            _smtpSenderNameTextField.setEnabled(smtpEnabled);
            _smtpSenderAddressTextLabel.setEnabled(smtpEnabled);
            _smtpSenderAddressTextField.setEnabled(smtpEnabled);
            _smtpAuthenticationRequiredCheckBox.setEnabled(smtpEnabled);
            _smtpAuthUserNameTextLabel.setEnabled(authEnabled);
            _smtpAuthUserNameTextField.setEnabled(authEnabled);
            _smtpAuthPasswordTextLabel.setEnabled(authEnabled);
            _smtpAuthPasswordTextField.setEnabled(authEnabled);
            _sendTestEmailButton.setEnabled(emailEnabled);
        }

        /**
         * Writes every report and email field on each call. A ticked save box with a count of zero
         * stores 0, the same as unticked. With email on, success is stored for "always" or
         * "success" and failure for "always" or "fail"; for example, "fail" stores success false
         * and failure true, and no radio stores both false. The branch not chosen, SMTP or MAPI,
         * has its fields cleared, and SMTP stores 0 as its port when unused.
         */
        public boolean deploy() {
            // Both numbers are read first, even when the branch that uses them is not taken.
            int saveCount = _saveLastReportsCountTextField.getValue();
            int smtpPort = _smtpServerPortTextField.getValue();
            if (_saveLastReportsCheckBox.isSelected() && saveCount > 0) {
                _maintPlan.setSaveReportCount(saveCount);
            } else {
                _maintPlan.setSaveReportCount(0);
            }
            _maintPlan.setReportToConsole(_reportToConsoleCheckBox.isSelected());
            if (_emailCheckBox.isSelected()) {
                _maintPlan.setEmailSuccess(_emailAlwaysRadioButton.isSelected()
                    || _emailSuccessRadioButton.isSelected());
                _maintPlan.setEmailFailure(_emailAlwaysRadioButton.isSelected()
                    || _emailFailRadioButton.isSelected());
                _maintPlan.setEmailRecipients(_recipientsTextField.getText().trim());
                if (_smtpRadioButton.isSelected()) {
                    _maintPlan.setEmailSmtpServerName(_smtpServerNameTextField.getText().trim());
                    // The same fallback as _init: a port of zero or below is saved as 25.
                    _maintPlan.setEmailSmtpPort(smtpPort > 0 ? smtpPort : 25);
                    _maintPlan.setEmailSmtpSenderName(_smtpSenderNameTextField.getText().trim());
                    _maintPlan.setEmailSmtpSenderAddress(_smtpSenderAddressTextField.getText().trim());
                    if (_smtpAuthenticationRequiredCheckBox.isSelected()) {
                        _maintPlan.setEmailSmtpAuthUserName(
                            _smtpAuthUserNameTextField.getText().trim());
                        _maintPlan.setEmailSmtpAuthPassword(
                            _smtpAuthPasswordTextField.getPasswordString());
                    } else {
                        _maintPlan.setEmailSmtpAuthUserName(null);
                        _maintPlan.setEmailSmtpAuthPassword(null);
                    }
                    _maintPlan.setEmailUserId(null);
                    _maintPlan.setEmailUserPassword(null);
                } else {
                    _maintPlan.setEmailSmtpServerName(null);
                    _maintPlan.setEmailSmtpPort(0);
                    _maintPlan.setEmailSmtpSenderName(null);
                    _maintPlan.setEmailSmtpSenderAddress(null);
                    _maintPlan.setEmailSmtpAuthUserName(null);
                    _maintPlan.setEmailSmtpAuthPassword(null);
                    _maintPlan.setEmailUserId(_mapiUserTextField.getText().trim());
                    _maintPlan.setEmailUserPassword(_mapiPasswordTextField.getPasswordString());
                }
            } else {
                _maintPlan.setEmailSuccess(false);
                _maintPlan.setEmailFailure(false);
                _maintPlan.setEmailRecipients(null);
                _maintPlan.setEmailSmtpServerName(null);
                _maintPlan.setEmailSmtpPort(0);
                _maintPlan.setEmailSmtpSenderName(null);
                _maintPlan.setEmailSmtpSenderAddress(null);
                _maintPlan.setEmailSmtpAuthUserName(null);
                _maintPlan.setEmailSmtpAuthPassword(null);
                _maintPlan.setEmailUserId(null);
                _maintPlan.setEmailUserPassword(null);
            }
            return true;
        }

        /**
         * Once the plan holds the page's values, the SMTP task or the MAPI task is picked from the
         * SMTP radio, each passing the plan's stored values and _newName. Cancelling either task
         * cancels the database's current statement. The success message appears only when runTask
         * returns true.
         */
        protected void _sendTestEmail() {
            // Copy the page's current settings into the plan before sending.
            deploy();
            if (CancelableTaskRunner.runTask(getJDialog(),
                                             Support.getString("MAINTPLAN_WINT_SENDING_TEST_EMAIL"),
                                             (_smtpRadioButton.isSelected() ?
                                                 (new CancelableTask() {
                                                     @Override
                                                     public void run() throws SAException {
                                                         // SMTP variant: passes the server, port, sender and
                                                         // authentication values just stored by deploy.
                                                         SAMaintPlan.sendTestEmail(
                                                             _database, _newName,
                                                             _maintPlan.getEmailRecipients(),
                                                             _maintPlan.getEmailSmtpServerName(),
                                                             _maintPlan.getEmailSmtpPort(),
                                                             _maintPlan.getEmailSmtpSenderName(),
                                                             _maintPlan.getEmailSmtpSenderAddress(),
                                                             _maintPlan.getEmailSmtpAuthUserName(),
                                                             _maintPlan.getEmailSmtpAuthPassword());
                                                     }
                                                     // Stops the statement running the test email on the
                                                     // database connection.
                                                     @Override
                                                     public void cancel() {
                                                         _database.cancelCurrentStatement();
                                                     }
                                                 }) :
                                                 (new CancelableTask() {
                                                     @Override
                                                     public void run() throws SAException {
                                                         // MAPI variant: passes the recipients and the MAPI
                                                         // user and password.
                                                         SAMaintPlan.sendTestEmail(
                                                             _database, _newName,
                                                             _maintPlan.getEmailRecipients(),
                                                             _maintPlan.getEmailUserId(),
                                                             _maintPlan.getEmailUserPassword());
                                                     }
                                                     @Override
                                                     public void cancel() {
                                                         _database.cancelCurrentStatement();
                                                     }
                                                 })))) {
                Support.showInfo(getJDialog(),
                                 Support.getString("MAINTPLAN_INFO_SEND_TEST_EMAIL_SUCCESS"));
            }
        }

        @Override
        public void releaseResources() {
            // The item and action listeners are removed, then every control field is nulled before
            // super releases the page.
            _saveLastReportsCheckBox.removeItemListener(this);
            _emailCheckBox.removeItemListener(this);
            _emailAlwaysRadioButton.removeItemListener(this);
            _emailSuccessRadioButton.removeItemListener(this);
            _emailFailRadioButton.removeItemListener(this);
            _mapiRadioButton.removeItemListener(this);
            _smtpRadioButton.removeItemListener(this);
            _smtpAuthenticationRequiredCheckBox.removeItemListener(this);
            _sendTestEmailButton.removeActionListener(this);
            _saveReportsTextLabel = null;
            _saveLastReportsCheckBox = null;
            _saveLastReportsCountTextField = null;
            _reportsTextLabel = null;
            _reportToConsoleCheckBox = null;
            _emailCheckBox = null;
            _emailAlwaysRadioButton = null;
            _emailSuccessRadioButton = null;
            _emailFailRadioButton = null;
            _recipientsTextLabel = null;
            _recipientsTextField = null;
            _recipientsNoteLabel = null;
            _emailProtocolTextLabel = null;
            _mapiRadioButton = null;
            _mapiUserTextLabel = null;
            _mapiUserTextField = null;
            _mapiPasswordTextLabel = null;
            _mapiPasswordTextField = null;
            _smtpRadioButton = null;
            _smtpServerNameTextLabel = null;
            _smtpServerNameTextField = null;
            _smtpServerPortTextLabel = null;
            _smtpServerPortTextField = null;
            _smtpSenderNameTextLabel = null;
            _smtpSenderNameTextField = null;
            _smtpSenderAddressTextLabel = null;
            _smtpSenderAddressTextField = null;
            _smtpAuthenticationRequiredCheckBox = null;
            _smtpAuthUserNameTextLabel = null;
            _smtpAuthUserNameTextField = null;
            _smtpAuthPasswordTextLabel = null;
            _smtpAuthPasswordTextField = null;
            _sendTestEmailButton = null;
            super.releaseResources();
        }

        /**
         * Any toggle on this page re-runs enableComponents to cascade the email controls.
         */
        @Override
        public void itemStateChanged(ItemEvent evt) {
            enableComponents();
        }

        /**
         * The test button is the only component this listener is added to.
         */
        @Override
        public void actionPerformed(ActionEvent evt) {
            _sendTestEmail();
        }

    }

}
