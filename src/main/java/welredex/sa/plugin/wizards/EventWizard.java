/*
 * Drives a modal, eight-page wizard that collects a new database event's name, kind, schedule or
 * system-event trigger, enabled state, location and comment, then creates the event and selects it
 * in the tree. showDialog builds the controller and renders it; once that succeeds it finds the
 * new event's node, switches to the SQL tab and searches the editor for the comment text returned
 * by the handler build. All pages share the outer _event, _schedule and _eventType fields, so
 * later pages and the final deploy depend on what earlier verify and deploy calls stored.
 * TypePage.verify sets _eventType, and the schedule and condition pages skip their work unless it
 * matches their kind. The constructor fixes each page's slot in _pageControllers, and the
 * onWizardNext overrides return those slot numbers.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCalendar;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SASchedule;
import welredex.sa.SATriggerCondition;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.EventTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.calendar.DaysOfTheMonthChooser;
import welredex.sa.plugin.calendar.DaysOfTheWeekChooser;
import welredex.sa.plugin.dialogs.TriggerConditionDialog;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The event-creation wizard.
 */
public class EventWizard extends SQLAnyBaseWizardDialogController
{

    /**
     * Type of event.
     */
    protected enum EventType
    {
        /**
         * MANUAL is the fallback kind: it gets no schedule list in deploy() and no system event
         * from ConditionsPage, since both of those only act for SCHEDULED and CONDITIONAL
         * respectively.
         */
        MANUAL, SCHEDULED, CONDITIONAL
    }

    /**
     * One icon, passed to the base constructor of every page so all page headers look the same.
     */
    protected static final javax.swing.Icon ICON_EVENT_WIZ = SAUtils.getWizardIcon( "eventwiz" );
    /**
     * Shared by the start-time defaults and by StartTimePage.verify, so text written into the
     * masked fields and text parsed back use one 24-hour pattern; for example, half past two in
     * the afternoon formats as 14:30 and parses back to that time.
     */
    protected static final java.text.DateFormat TIME_FORMAT = new java.text.SimpleDateFormat( "HH:mm" );
    /**
     * Mask for all three time fields, laid out to match the two-digit hour, colon, two-digit
     * minute shape that TIME_FORMAT writes and reads.
     */
    protected static final String STR_MASK = "##:##";

    /**
     * Action commands for the Insert and Delete keystrokes on the trigger condition list;
     * actionPerformed compares against these, so the two values only need to differ from each
     * other.
     */
    protected static final String ACTN_NEW_TRIGGER_CONDITION = "0";
    protected static final String ACTN_DELETE_TRIGGER_CONDITION = "1";

    protected SADatabase _database;
    /**
     * Filled by deploy() with the created event; showDialog reads it after a successful render to
     * find the matching tree node by display name.
     */
    protected OutputParm<SAEvent> _eventRef;
    /**
     * Passed to buildHandlerSource in deploy(); showDialog searches the SQL editor for its value
     * when that value is non-null.
     */
    protected OutputParm<String> _commentRef;
    /**
     * The event under construction, shared by all pages: the name, system event, trigger
     * conditions, enabled flag, location and comment are set on it before deploy() creates it.
     */
    protected SAEvent _event;
    /**
     * Created for every run and bound to _event at once, but only handed to the event as its
     * schedule list when _eventType is SCHEDULED.
     */
    protected SASchedule _schedule;
    /**
     * Null until TypePage.verify runs. Pages test it with != against their own kind, so a null
     * value makes them skip their schedule or condition work just as a different kind would.
     */
    protected EventType _eventType;

    /**
     * Show the wizard dialog.
     * 
     * @param owner Dialog owner or <code>null</code>.
     * @param database Database to present wizard dialog for.
     * @return Returns <code>true</code> if the dialog was successfully deployed, <code>false</code> otherwise.
     */
    public static boolean showDialog( java.awt.Window owner, SADatabase database )
    {
        // The two output holders start empty and are written during the run: eventRef by deploy(),
        // commentRef by buildHandlerSource.
        SCDialogSupport dialogSupport = Support.createDialogSupport( owner );
        OutputParm<SAEvent> eventRef = new OutputParm<SAEvent>();
        OutputParm<String> commentRef = new OutputParm<String>();

        // Construction can fail because ConditionsPage reads the system event list from the
        // database; in that case the error is reported against the owner and no dialog appears.
        try
        {
            dialogSupport.setDialogController( new EventWizard( dialogSupport, database, eventRef, commentRef ) );
        }
        catch( SAException e )
        {
            Support.handleSAException( owner, e );
            return false;
        }

        // Modal, resizable, with the standard buttons and without a help button.
        dialogSupport.setTitle( Support.getString( "EVENT_WIZ_WINT" ) );
        dialogSupport.setResizable( true );
        dialogSupport.setStandardButtons( true );
        dialogSupport.setHelpButton( false );
        dialogSupport.setModal( true );

        // A false result from render() ends the method before any tree navigation, so eventRef is
        // only read after a successful run.
        if( !dialogSupport.render() )
            return false;

        // Expanding the event set first lets findItem locate the new child by the same display
        // name the created event reports; the node is then selected and the SQL tab shown.
        SAEvent newEvent = eventRef.value;
        DatabaseTC databaseTC = ProviderTC.getDatabaseTC( database );
        databaseTC.getEventSetTC().expand();
        EventTC eventTC = (EventTC) databaseTC.getEventSetTC().findItem( newEvent.getDisplayName() );
        eventTC.selectInTree();
        Support.setSelectedDetailsTab( Support.getString( "TABP_SQL" ) );

        // Focus is moved into the SQL editor of the newly selected event before any search, so the
        // search below acts on the editor the user now sees.
        SQLAnyEditor editor = eventTC.getSQLEditorPanel().getEditor();
        editor.requestFocusInWindow();

        // The comment text comes from buildHandlerSource; when it is non-null the editor searches
        // for it in the event's SQL.
        if( commentRef.value != null )
            editor.find( commentRef.value, true, false, false, true );

        return true;
    }

    /**
     * Constructs an event wizard dialog.
     * 
     * @param dialogSupport Dialog support.
     * @param database Database.
     */
    protected EventWizard( SCDialogSupport dialogSupport, SADatabase database, OutputParm<SAEvent> eventRef, OutputParm<String> commentRef ) throws SAException
    {
        // Eight slots, filled in the fixed order below. TypePage and RecurrencePage return these
        // slot numbers from onWizardNext, so reordering the array changes where Next leads.
        super( dialogSupport, new SCPageController[ 8 ] );
        _database = database;
        _eventRef = eventRef;
        _commentRef = commentRef;
        // _schedule is tied to _event before any page exists, so schedule pages can set its fields
        // independently of whether the event ends up scheduled.
        _event = new SAEvent( _database );
        _schedule = new SASchedule( _database, _event );
        _pageControllers[ 0 ] = new NamePage( dialogSupport );
        _pageControllers[ 1 ] = new TypePage( dialogSupport );
        _pageControllers[ 2 ] = new ScheduleNamePage( dialogSupport );
        _pageControllers[ 3 ] = new StartTimePage( dialogSupport );
        _pageControllers[ 4 ] = new RecurrencePage( dialogSupport );
        // ConditionsPage can throw SAException while loading system events, which is why this
        // constructor declares it.
        _pageControllers[ 5 ] = new ConditionsPage( dialogSupport );
        _pageControllers[ 6 ] = new EnablePage( dialogSupport );
        _pageControllers[ 7 ] = new CommentPage( dialogSupport );
    }

    /**
     * Creates the event.
     * 
     * @return True if successfully deployed, false otherwise.
     */
    public boolean deploy()
    {
        // Final assembly: the handler source is built first, then the schedule list is chosen from
        // _eventType, and only then is the event created. Any SAException along the way is shown
        // and returns false before _eventRef is written, so showDialog never sees a half-made
        // event.
        try
        {
            _event.buildHandlerSource( _commentRef );

            // Collections.singletonList gives an immutable one-element list. Other kinds pass
            // null, so no schedule is attached even if _schedule already holds fields from the
            // schedule pages.
            if( _eventType == EventType.SCHEDULED )
                _event.setSchedules( Collections.singletonList( _schedule ) );
            else
                _event.setSchedules( null );

            _event.create();
            // Written only after create() returns normally; showDialog relies on this value being
            // present once render succeeds.
            _eventRef.value = _event;
            return true;
        }
        catch( SAException e )
        {
            Support.showSAException( getJDialog(), e );
            return false;
        }
    }

    /**
     * Release unmanaged resources.
     */
    public void releaseResources()
    {
        // The nested pages reach these fields through the outer instance, so after this none of
        // them may use _database, _event, _schedule or the output holders.
        _database = null;
        _eventRef = null;
        _commentRef = null;
        _event = null;
        _schedule = null;
        super.releaseResources();
    }

    /**
     * GUI page used to name the new event.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener
    {

        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;

        protected NamePage( SCDialogSupport dialogSupport )
        {
            // Title and description strings are looked up through Support.getString with their
            // resource keys.
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_NAME" ), Support.getString( "EVENT_WIZ_WIZD_NAME" ) );

            _nameTextField = new SQLAnyTextField();
            // A wide preferred width so long event names remain visible in the single-line field.
            _nameTextField.setPreferredWidth( 600 );
            _nameTextLabel = new SybLabel( Support.getString( "EVENT_WIZ_QUEM_NAME" ) );
            _nameTextLabel.setLabelFor( _nameTextField );
            // Label in row 0, field in row 1, and a glue row with vertical weight 1.0 that takes
            // up spare height so the controls stay at the top of the page.
            _panel.add( _nameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _nameTextField, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );
            // _init attaches this page as a document listener on the name field, so each edit
            // re-runs enableComponents.
            _init();
        }

        protected void _init()
        {
            _nameTextField.getDocument().addDocumentListener( this );
        }

        /**
         * Enables or disables components in this page according to the
         * presence of a non-blank character in the text field and calls
         * <code>setProceedButtonsEnabled()</code>.
         */
        public void enableComponents()
        {
            // Trimming keeps the proceed buttons disabled for whitespace-only input; for example,
            // three spaces trim to length 0 and give false.
            setProceedButtonsEnabled( _nameTextField.getText().trim().length() > 0 );
        }

        /**
         * Verifies that the entered name string is not a SQL reserved word.
         */
        public boolean verifyOnDeactivation()
        {
            // A reserved word only produces a warning here; when the warning is raised the page
            // stays active with focus returned to the name field.
            if( Support.warnIfSQLReservedWord( getJDialog(), _database, _nameTextField.getText().trim() ) )
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        /**
         * Verifies that the entered name string is a valid identifier that
         * is not already in use by another object.
         */
        public boolean verify()
        {
            // Checks run in order: identifier syntax first, then a lookup in the existing event
            // set. The name is written to _event only after both pass, so _event never carries a
            // rejected name.
            String enteredName = _nameTextField.getText().trim();

            if( Support.errorIfIdentifierInvalid( getJDialog(), _database, enteredName ) )
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            try
            {
                // The lookup ignores case, so an entry such as Nightly clashes with an existing
                // NIGHTLY event.
                if( _database.getEventSet().getObjectByNameIgnoreCase( enteredName ) != null )
                {
                    Support.showError( getJDialog(), Support.getString( "EVENT_ERRM_NAME_EXISTS" ) );
                    _nameTextField.requestFocus();
                    return false;
                }
            }
            catch( SAException e )
            {
                // A failed lookup blocks the page instead of letting a possibly duplicate name
                // through.
                Support.showSAException( getJDialog(), e );
                return false;
            }

            _event.setName( enteredName );
            return true;
        }

        /**
         * Release unmanaged resources.
         */
        public void releaseResources()
        {
            // The listener is removed while the field is still referenced; nulling the field first
            // would make this call fail.
            _nameTextField.getDocument().removeDocumentListener( this );
            _nameTextField = null;
            _nameTextLabel = null;
            super.releaseResources();
        }

        /**
         * Invoked when the text field's document is changed.
         */
        public void changedUpdate( DocumentEvent e )
        {
            // All three document callbacks re-run the same rule, so inserts, removals and
            // attribute changes update the buttons alike.
            enableComponents();
        }

        /**
         * Invoked when the text field's document is changed.
         */
        public void insertUpdate( DocumentEvent e )
        {
            enableComponents();
        }

        /**
         * Invoked when the text field's document is changed.
         */
        public void removeUpdate( DocumentEvent e )
        {
            enableComponents();
        }

    }

    /**
     * GUI page used to select the type of the new event.
     */
    protected class TypePage extends SQLAnyBaseWizardPageController
    {

        protected SybLabel _eventTypeTextLabel;
        protected SybRadioButton _manuallyRadioButton;
        protected SQLAnyMultiLineLabel _manuallyTextMultiLineLabel;
        protected SybRadioButton _scheduledRadioButton;
        protected SQLAnyMultiLineLabel _scheduledTextMultiLineLabel;
        protected SybRadioButton _conditionalRadioButton;
        protected SQLAnyMultiLineLabel _conditionalTextMultiLineLabel;

        protected TypePage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_TYPE" ), Support.getString( "EVENT_WIZ_WIZD_TYPE" ) );

            _eventTypeTextLabel = new SybLabel( Support.getString( "EVENT_WIZ_QUES_TYPE" ) );
            _panel.add( _eventTypeTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            // The three options sit in a nested panel, each radio button followed by an indented
            // multi-line description beneath it.
            SQLAnyGridBagPanel typeRadioButtonPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
            _manuallyRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_MANUAL" ) );
            _manuallyTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_SENT_MANUALLY" ) );
            typeRadioButtonPanel.add( _manuallyRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            typeRadioButtonPanel.add( _manuallyTextMultiLineLabel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST );
            _scheduledRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_SCHEDULED" ) );
            _scheduledTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_SENT_SCHEDULED" ) );
            typeRadioButtonPanel.add( _scheduledRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            typeRadioButtonPanel.add( _scheduledTextMultiLineLabel, 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST );
            _conditionalRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_CONDITIONAL" ) );
            _conditionalTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_SENT_CONDITIONAL" ) );
            typeRadioButtonPanel.add( _conditionalRadioButton, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            typeRadioButtonPanel.add( _conditionalTextMultiLineLabel, 0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST );
            // Grouping makes the three choices mutually exclusive; verify treats any state without
            // the conditional or scheduled button selected as MANUAL.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]
            { _manuallyRadioButton, _scheduledRadioButton, _conditionalRadioButton } );
            _panel.add( typeRadioButtonPanel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );
            _panel.add( Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );
        }

        /**
         * Stores the chosen kind in the shared _eventType that ScheduleNamePage, StartTimePage,
         * RecurrencePage, ConditionsPage and the outer deploy() consult; it never rejects the
         * page.
         */
        public boolean verify()
        {
            if( _conditionalRadioButton.isSelected() )
                _eventType = EventType.CONDITIONAL;
            else if( _scheduledRadioButton.isSelected() )
                _eventType = EventType.SCHEDULED;
            else
                _eventType = EventType.MANUAL;
            return true;
        }

        /**
         * Calculates the next page based on the type of the
         * event.
         * 
         * @return The index of the next page to display.
         */
        public int onWizardNext()
        {
            // A -1 from the base implementation is passed on unchanged; otherwise its result is
            // replaced by the slot chosen below.
            if( super.onWizardNext() == -1 )
                return -1;

            int nextPage;
            // Slots refer to the constructor's array: 3 holds StartTimePage, 6 holds EnablePage
            // and 7 holds CommentPage. For example, with the conditional button selected this
            // returns 6.
            if( _scheduledRadioButton.isSelected() )
                nextPage = 3;
            else if( _conditionalRadioButton.isSelected() )
                nextPage = 6;
            else
                nextPage = 7;
            return nextPage;
        }

        /**
         * Release unmanaged resources.
         */
        public void releaseResources()
        {
            _eventTypeTextLabel = null;
            _manuallyRadioButton = null;
            _manuallyTextMultiLineLabel = null;
            _scheduledRadioButton = null;
            _scheduledTextMultiLineLabel = null;
            _conditionalRadioButton = null;
            _conditionalTextMultiLineLabel = null;
            super.releaseResources();
        }

    }

    /**
     * GUI page used to name the new schedule.
     */
    protected class ScheduleNamePage extends SQLAnyBaseWizardPageController implements DocumentListener
    {

        protected SybLabel _scheduleNameTextLabel;
        protected SQLAnyTextField _scheduleNameTextField;

        protected ScheduleNamePage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_SCHEDULE_NAME" ), Support.getString( "EVENT_WIZ_WIZD_SCHEDULE_NAME" ) );

            // Same single-field layout as the name page: label above a wide text field, glue
            // below.
            _scheduleNameTextField = new SQLAnyTextField();
            _scheduleNameTextField.setPreferredWidth( 600 );
            _scheduleNameTextLabel = new SybLabel( Support.getString( "EVENT_WIZ_QUEM_SCHEDULE_NAME" ) );
            _scheduleNameTextLabel.setLabelFor( _scheduleNameTextField );
            _panel.add( _scheduleNameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _scheduleNameTextField, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );
            // _init attaches this page as a document listener so typing re-runs enableComponents.
            _init();
        }

        protected void _init()
        {
            _scheduleNameTextField.getDocument().addDocumentListener( this );
        }

        /**
         * Enables or disables components in this page according to the
         * presence of a non-blank character in the text field and calls
         * <code>setProceedButtonsEnabled()</code>.
         */
        public void enableComponents()
        {
            // Trimming keeps the proceed buttons disabled for a blank or whitespace-only schedule
            // name.
            setProceedButtonsEnabled( _scheduleNameTextField.getText().trim().length() > 0 );
        }

        /**
         * Handles deployment of the new schedule.
         */
        public boolean deploy()
        {
            // Only a scheduled event uses the schedule name; for other kinds the field is ignored
            // and the page still reports success.
            if( _eventType != EventType.SCHEDULED )
                return true;
            // The trimmed text is stored, so surrounding spaces never reach the schedule name.
            _schedule.setName( _scheduleNameTextField.getText().trim() );
            return true;
        }

        /**
         * Release unmanaged resources.
         */
        public void releaseResources()
        {
            // The listener comes off while the field is still referenced, then both components are
            // dropped.
            _scheduleNameTextField.getDocument().removeDocumentListener( this );
            _scheduleNameTextLabel = null;
            _scheduleNameTextField = null;
            super.releaseResources();
        }

        /**
         * Invoked when the text field's document is changed.
         */
        public void changedUpdate( DocumentEvent e )
        {
            enableComponents();
        }

        /**
         * Invoked when the text field's document is changed.
         */
        public void insertUpdate( DocumentEvent e )
        {
            enableComponents();
        }

        /**
         * Invoked when the text field's document is changed.
         */
        public void removeUpdate( DocumentEvent e )
        {
            enableComponents();
        }

    }

    /**
     * GUI page used to define the expected start date and time of the schedule.
     */
    protected class StartTimePage extends SQLAnyBaseWizardPageController implements DocumentListener, ItemListener
    {

        protected SybRadioButton _atRadioButton;
        protected SQLAnyMaskedTextField _timeMaskedTextField;
        protected SybRadioButton _betweenRadioButton;
        protected SQLAnyMaskedTextField _startTimeMaskedTextField;
        protected SybLabel _andTextLabel;
        protected SQLAnyMaskedTextField _endTimeMaskedTextField;
        protected SQLAnyMultiLineLabel _startDateTextMultiLineLabel;
        protected SybCheckBox _startDateCheckBox;
        protected SQLAnyCalendar _calendar;

        protected StartTimePage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_SCHEDULE_START_TIME" ), Support.getString( "EVENT_WIZ_WIZD_SCHEDULE_START_TIME" ) );

            _atRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_START_AT" ) );
            _timeMaskedTextField = new SQLAnyMaskedTextField( STR_MASK );
            _timeMaskedTextField.setPreferredWidthToFit();
            // Row 0 holds the single-time option; row 1 below holds the range option with start
            // field, label and end field.
            _panel.add( _atRadioButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _timeMaskedTextField, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _betweenRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_START_BETWEEN" ) );
            _startTimeMaskedTextField = new SQLAnyMaskedTextField( STR_MASK );
            _startTimeMaskedTextField.setPreferredWidthToFit();
            _endTimeMaskedTextField = new SQLAnyMaskedTextField( STR_MASK );
            _endTimeMaskedTextField.setPreferredWidthToFit();
            _andTextLabel = new SybLabel( Support.getString( "EVENT_WIZ_LBLM_AND" ) );
            // Attaching the label to the end-time field lets the label's mnemonic move focus
            // there.
            _andTextLabel.setLabelFor( _endTimeMaskedTextField );
            _panel.add( _betweenRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            _panel.add( _startTimeMaskedTextField, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            _panel.add( _andTextLabel, 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            _panel.add( _endTimeMaskedTextField, 3, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            // Grouping makes single time and range mutually exclusive; enableComponents uses the
            // at button's state alone to decide which fields are editable.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]
            { _atRadioButton, _betweenRadioButton } );
            _startDateTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_SENT_START_DATE" ) );
            _panel.add( _startDateTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _startDateCheckBox = new SybCheckBox( Support.getString( "EVENT_WIZ_CHKC_START_DATE" ) );
            _calendar = new SQLAnyCalendar();
            // The start-date check box sits above the calendar and decides whether the calendar is
            // enabled and whether a date is stored.
            _panel.add( _startDateCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _calendar, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE );
            _panel.add( Box.createGlue(), 0, 5, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE );
            _init();
        }

        protected void _init()
        {
            // Start at current date
            GregorianCalendar gCal = new GregorianCalendar();

            // Set the start time to the next hour, without any minutes 
            gCal.add( Calendar.HOUR_OF_DAY, 1 );
            // Only the minutes are cleared; seconds and milliseconds remain but TIME_FORMAT leaves
            // them out. For example, at 14:37 the hour step gives 15:37 and this gives 15:00; at
            // 23:20 it gives 00:00 of the next day.
            gCal.set( Calendar.MINUTE, 0 );

            String scheduleStartTimeString = TIME_FORMAT.format( gCal.getTime() );

            // Single-time mode is the default, and both start fields get the same rounded hour so
            // switching to range mode starts from that value.
            _atRadioButton.setSelected( true );
            _timeMaskedTextField.setText( scheduleStartTimeString );
            _startTimeMaskedTextField.setText( scheduleStartTimeString );

            // Set the end time to 59 minutes after the start time
            gCal.add( Calendar.MINUTE, 59 );
            // Continuing the example, 15:00 plus 59 minutes gives 15:59 for the default range end.
            scheduleStartTimeString = TIME_FORMAT.format( gCal.getTime() );
            _endTimeMaskedTextField.setText( scheduleStartTimeString );

            // The calendar receives gCal after both steps, so it shows the date of the default end
            // time; at 23:20 that is the next day.
            _calendar.setCalendar( gCal );

            // Listeners are attached only after the defaults are written, so the setText calls
            // above do not fire enableComponents.
            _atRadioButton.addItemListener( this );
            _timeMaskedTextField.getDocument().addDocumentListener( this );
            _betweenRadioButton.addItemListener( this );
            _startTimeMaskedTextField.getDocument().addDocumentListener( this );
            _endTimeMaskedTextField.getDocument().addDocumentListener( this );
            _startDateCheckBox.addItemListener( this );
        }

        /**
         * Enables or disables components in this page according to the
         * selected radio buttons and whether the active time fields are
         * fully specified and calls
         * <code>setProceedButtonsEnabled()</code>.
         */
        public void enableComponents()
        {
            // In single-time mode only the one time field is editable; in range mode the start
            // field, label and end field are. The calendar follows the start-date check box
            // independently of either mode.
            boolean atIsSelected = _atRadioButton.isSelected();
            boolean startDateIsSelected = _startDateCheckBox.isSelected();

            _timeMaskedTextField.setEnabled( atIsSelected );
            _startTimeMaskedTextField.setEnabled( !atIsSelected );
            _andTextLabel.setEnabled( !atIsSelected );
            _endTimeMaskedTextField.setEnabled( !atIsSelected );
            _calendar.setEnabled( startDateIsSelected );

            // && binds tighter than ||, so this reads as: single mode with a complete time field,
            // or range mode with both start and end fields complete.
            setProceedButtonsEnabled( ( atIsSelected && _timeMaskedTextField.isFullySpecified() ) || !atIsSelected && _startTimeMaskedTextField.isFullySpecified() && _endTimeMaskedTextField.isFullySpecified() );
        }

        /**
         * Validates input and sets the start and end time on the schedule.
         */
        public boolean verify()
        {
            // For non-scheduled kinds this page accepts anything, since nothing it holds will be
            // used.
            if( _eventType != EventType.SCHEDULED )
                return true;

            if( _atRadioButton.isSelected() )
            {
                // The range check comes before parsing because TIME_FORMAT is lenient by default
                // and would roll a value such as 25:70 into a later time instead of failing.
                if( !SQLAnyUtils.isValid24HourTime( _timeMaskedTextField.getText( false ) ) )
                {
                    Support.showError( getJDialog(), Support.getString( "SCHEDULE_ERRM_TIME_OUT_OF_RANGE" ) );
                    _timeMaskedTextField.requestFocusInWindow();
                    return false;
                }
            }
            else
            {
                // In range mode the start is checked before the end, and focus goes to whichever
                // field failed first.
                if( !SQLAnyUtils.isValid24HourTime( _startTimeMaskedTextField.getText( false ) ) )
                {
                    Support.showError( getJDialog(), Support.getString( "SCHEDULE_ERRM_TIME_OUT_OF_RANGE" ) );
                    _startTimeMaskedTextField.requestFocusInWindow();
                    return false;
                }
                if( !SQLAnyUtils.isValid24HourTime( _endTimeMaskedTextField.getText( false ) ) )
                {
                    Support.showError( getJDialog(), Support.getString( "SCHEDULE_ERRM_TIME_OUT_OF_RANGE" ) );
                    _endTimeMaskedTextField.requestFocusInWindow();
                    return false;
                }
            }

            // Each parsed value is a time of day on the epoch day in the default time zone,
            // wrapped as java.sql.Time; for example, 15:00 parses to fifteen hours after that
            // day's local midnight.
            java.sql.Time startTime, endTime;
            try
            {
                if( _atRadioButton.isSelected() )
                {
                    // Only a start time is specified, so there is no end time
                    startTime = new java.sql.Time( TIME_FORMAT.parse( _timeMaskedTextField.getText() ).getTime() );
                    _schedule.setStartTime( startTime );
                    // Writing null replaces any end time left on the schedule from an earlier
                    // range entry.
                    _schedule.setEndTime( null );
                }
                else
                {
                    // Start and end time specified in two date/time fields
                    startTime = new java.sql.Time( TIME_FORMAT.parse( _startTimeMaskedTextField.getText() ).getTime() );
                    endTime = new java.sql.Time( TIME_FORMAT.parse( _endTimeMaskedTextField.getText() ).getTime() );
                    _schedule.setStartTime( startTime );
                    _schedule.setEndTime( endTime );
                }
            }
            catch( java.text.ParseException e )
            {
                // A parse failure is shown with its details and keeps the page open; the schedule
                // may already hold values from an earlier pass.
                Support.showDetailsError( getJDialog(), e, Support.getString( "SCHEDULE_ERRM_TIME_INVALID" ) );
                return false;
            }

            // With the box checked the calendar's moment becomes a java.sql.Date; otherwise null
            // replaces any start date stored on an earlier pass.
            if( _startDateCheckBox.isSelected() )
                _schedule.setStartDate( new java.sql.Date( _calendar.getCalendar().getTime().getTime() ) );
            else
                _schedule.setStartDate( null );

            return true;
        }

        /**
         * Release unmanaged resources.
         */
        public void releaseResources()
        {
            // Listeners come off before the masked fields and calendar are destroyed and all
            // references are dropped.
            _atRadioButton.removeItemListener( this );
            _timeMaskedTextField.getDocument().removeDocumentListener( this );
            _betweenRadioButton.removeItemListener( this );
            _startTimeMaskedTextField.getDocument().removeDocumentListener( this );
            _endTimeMaskedTextField.getDocument().removeDocumentListener( this );
            _startDateCheckBox.removeItemListener( this );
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

        /**
         * All notifications of changes in the text are forwarded to this
         * method for dispatch to <code>enableComponents()</code>.
         */
        public void changedUpdate( DocumentEvent e )
        {
            enableComponents();
        }

        /**
         * All notifications of changes in the text are forwarded to this
         * method for dispatch to <code>enableComponents()</code>.
         */
        public void insertUpdate( DocumentEvent e )
        {
            enableComponents();
        }

        /**
         * All notifications of changes in the text are forwarded to this
         * method for dispatch to <code>enableComponents()</code>.
         */
        public void removeUpdate( DocumentEvent e )
        {
            enableComponents();
        }

        /**
         * All notifications of state changes in the radio buttons and checkbox
         * are forwarded to this method for dispatch to
         * <code>enableComponents()</code>.
         */
        public void itemStateChanged( ItemEvent e )
        {
            enableComponents();
        }

    }

    /**
     * GUI page used to define whether the schedule is recurring or non-recurring.  
     */
    protected class RecurrencePage extends SQLAnyBaseWizardPageController implements ItemListener
    {

        protected SQLAnyMultiLineLabel _intervalTextMultiLineLabel;
        protected SybCheckBox _intervalCheckBox;
        protected SQLAnyIntegerSpinner _intervalSpinner;
        protected SQLAnyComboBox _intervalUnitsComboBox;
        protected SQLAnyMultiLineLabel _daysTextMultiLineLabel;
        protected SybCheckBox _daysCheckBox;
        protected SybRadioButton _daysOfTheWeekRadioButton;
        protected DaysOfTheWeekChooser _daysOfTheWeekChooser;
        protected SybRadioButton _daysOfTheMonthRadioButton;
        protected DaysOfTheMonthChooser _daysOfTheMonthChooser;

        protected RecurrencePage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_RECURRENCE" ), Support.getString( "EVENT_WIZ_WIZD_RECURRENCE" ) );

            _intervalTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_SENT_INTERVAL" ) );
            // Row 0 explains interval repetition; row 1 holds the repeat check box, the count
            // spinner and the units combo.
            _panel.add( _intervalTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST );
            _intervalCheckBox = new SybCheckBox( Support.getString( "EVENT_WIZ_CHKB_REPEAT_EVERY" ) );
            _intervalSpinner = new SQLAnyIntegerSpinner( 1, 1, 99 );
            _intervalUnitsComboBox = new SQLAnyComboBox();
            _panel.add( _intervalCheckBox, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _intervalSpinner, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _intervalUnitsComboBox, 2, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _daysTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_SENT_DAYS" ) );
            _daysCheckBox = new SybCheckBox( Support.getString( "EVENT_WIZ_CHKC_TRIGGER_ON" ) );
            _panel.add( _daysTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _daysCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );

            // The days-of-week option and its chooser share a nested panel, the chooser indented
            // below its radio button; the month option below follows the same pattern.
            SQLAnyGridBagPanel dayOfWeekPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
            _daysOfTheWeekRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADC_DAYS_OF_THE_WEEK" ) );
            _daysOfTheWeekChooser = new DaysOfTheWeekChooser( true );
            dayOfWeekPanel.add( _daysOfTheWeekRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );
            dayOfWeekPanel.add( _daysOfTheWeekChooser, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE );
            _panel.add( dayOfWeekPanel, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE );

            SQLAnyGridBagPanel dayOfMonthPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
            _daysOfTheMonthRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADC_DAYS_OF_THE_MONTH" ) );
            _daysOfTheMonthChooser = new DaysOfTheMonthChooser();
            dayOfMonthPanel.add( _daysOfTheMonthRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );
            dayOfMonthPanel.add( _daysOfTheMonthChooser, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE );
            _panel.add( dayOfMonthPanel, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE );

            // Grouping makes week days and month days mutually exclusive.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]
            { _daysOfTheWeekRadioButton, _daysOfTheMonthRadioButton } );
            _panel.add( Box.createGlue(), 0, 6, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE );
            _init();
        }

        protected void _init()
        {
            // Initialize interval combo box
            for( SASchedule.IntervalUnits units : SASchedule.IntervalUnits.values() )
            {
                // Each entry shows the localized unit name and carries the IntervalUnits constant
                // as user data, so verify can cast getSelectedUserData back to IntervalUnits.
                _intervalUnitsComboBox.addItem( new SQLAnyTextUserData( units.getLocalizedName(), units ) );
            }

            // All four toggles report to itemStateChanged, which only re-runs enableComponents.
            _intervalCheckBox.addItemListener( this );
            _daysCheckBox.addItemListener( this );
            _daysOfTheWeekRadioButton.addItemListener( this );
            _daysOfTheMonthRadioButton.addItemListener( this );
        }

        /**
         * Enables or disables components in this page according to the
         * state of the check boxes and radio buttons.
         */
        public void enableComponents()
        {
            boolean intervalIsSelected = _intervalCheckBox.isSelected();
            boolean daysIsSelected = _daysCheckBox.isSelected();

            // The spinner and units follow the repeat box; each chooser needs both the days box
            // and its own radio, so with days on but neither radio chosen both choosers stay
            // disabled.
            _intervalSpinner.setEnabled( intervalIsSelected );
            _intervalUnitsComboBox.setEnabled( intervalIsSelected );
            _daysOfTheWeekRadioButton.setEnabled( daysIsSelected );
            _daysOfTheWeekChooser.setEnabled( daysIsSelected && _daysOfTheWeekRadioButton.isSelected() );
            _daysOfTheMonthRadioButton.setEnabled( daysIsSelected );
            _daysOfTheMonthChooser.setEnabled( daysIsSelected && _daysOfTheMonthRadioButton.isSelected() );
        }

        /**
         * Sets the interval, days and days units of the schedule.
         */
        public boolean verify()
        {
            // Non-scheduled kinds skip every check and store nothing on the schedule.
            if( _eventType != EventType.SCHEDULED )
                return true;

            // A zero count with repetition on is reported as an empty interval and keeps focus in
            // the spinner's text field.
            if( _intervalCheckBox.isSelected() && _intervalSpinner.getIntValue() == 0 )
            {
                Support.showError( getJDialog(), Support.getString( "SCHEDULE_ERRM_INTERVAL_EMPTY" ) );
                _intervalSpinner.getTextField().requestFocusInWindow();
                return false;
            }

            // With repetition off, count and units are both cleared together so the schedule
            // carries no partial interval.
            if( _intervalCheckBox.isSelected() )
                _schedule.setInterval( _intervalSpinner.getIntValue(), (SASchedule.IntervalUnits) _intervalUnitsComboBox.getSelectedUserData() );
            else
                _schedule.setInterval( null, null );

            if( _daysCheckBox.isSelected() )
            {
                // When the week radio is not selected the month chooser supplies the days, which
                // includes the case where neither radio is chosen.
                if( _daysOfTheWeekRadioButton.isSelected() )
                    _schedule.setDays( _daysOfTheWeekChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_WEEK );
                else
                    _schedule.setDays( _daysOfTheMonthChooser.getCheckedDays(), SASchedule.DaysUnits.DAYS_OF_MONTH );
            }
            else
                _schedule.setDays( null, null );

            // isRecurring is asked only after interval and days were stored above, so it sees this
            // page's choices. A non-recurring schedule must then pass the schedule's own check of
            // its start date and time.
            if( _schedule.isRecurring() )
                return true;
            else
            {
                boolean hasValidStartTime;
                try
                {
                    hasValidStartTime = _schedule.hasValidNonRecurringStartDateAndTime();
                }
                catch( SAException se )
                {
                    // An error from that check is shown, and the method still returns true, so
                    // navigation continues.
                    Support.showSAException( getJDialog(), se );
                    return true;
                }

                if( !hasValidStartTime )
                {
                    // A failed check keeps the page open with the non-recurring start error shown.
                    Support.showError( getJDialog(), Support.getString( "SCHEDULE_ERRM_INVALID_NON_RECURRING_START" ) );
                    return false;
                }

                return true;
            }

        }

        /**
         * Calculates the next page.  The next page is always the enable
         * page.
         * 
         * @return The index of the next page to display.
         */
        public int onWizardNext()
        {
            // A -1 from the base implementation is passed on unchanged; otherwise this returns
            // slot 7 of the constructor's array, which holds CommentPage.
            if( super.onWizardNext() == -1 )
                return -1;

            return 7;
        }

        /**
         * Release unmanaged resources.
         */
        public void releaseResources()
        {
            // Listeners come off and both choosers are destroyed before the references are
            // dropped.
            _intervalCheckBox.removeItemListener( this );
            _daysCheckBox.removeItemListener( this );
            _daysOfTheWeekRadioButton.removeItemListener( this );
            _daysOfTheMonthRadioButton.removeItemListener( this );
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
            super.releaseResources();
        }

        /**
         * All notifications of state changes in the checkboxes and radio
         * buttons are forwarded to this method for dispatch to the
         * <code>enableComponents()</code> method.
         */
        public void itemStateChanged( ItemEvent e )
        {
            enableComponents();
        }

    }

    /**
     * GUI page used to define the system event type.
     */
    protected class ConditionsPage extends SQLAnyBaseWizardPageController implements ItemListener, ListSelectionListener, MouseListener, ActionListener
    {

        protected SybLabel _systemEventTextLabel;
        protected SQLAnyComboBox _systemEventComboBox;
        protected SQLAnyMultiLineLabel _triggerConditionsMultiLineLabel;
        protected SybCheckBox _triggerConditionsCheckBox;
        protected SQLAnyList _triggerConditionsList;
        protected com.sybase.util.SybButton _newTriggerConditionButton;
        protected com.sybase.util.SybButton _editTriggerConditionButton;
        protected com.sybase.util.SybButton _deleteTriggerConditionButton;

        /**
         * Declares SAException because _init reads the system event list from the database.
         */
        protected ConditionsPage( SCDialogSupport dialogSupport ) throws SAException
        {
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_CONDITIONS" ), Support.getString( "EVENT_WIZ_WIZD_CONDITIONS" ) );

            _systemEventComboBox = new SQLAnyComboBox();
            _systemEventTextLabel = new SybLabel( Support.getString( "EVENT_WIZ_QUEM_SYSTEM_EVENT" ) );
            _systemEventTextLabel.setLabelFor( _systemEventComboBox );
            _panel.add( _systemEventTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _systemEventComboBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

            _triggerConditionsMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_SENT_TRIGGER_CONDITIONS" ) );
            _triggerConditionsCheckBox = new SybCheckBox( Support.getString( "EVENT_WIZ_CHKC_TRIGGER_CONDITIONS" ) );
            _triggerConditionsList = new SQLAnyList();
            // The scroll pane, not the list, gets the preferred size since the pane is what sits
            // in the layout.
            _triggerConditionsList.getScrollPane().setPreferredSize( new java.awt.Dimension( 200, 100 ) );
            _panel.add( _triggerConditionsMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _triggerConditionsCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            // The list spans rows 4 to 6 in column 0, beside the three buttons stacked in column
            // 1.
            _panel.add( _triggerConditionsList.getScrollPane(), 0, 4, 1, 3, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT );

            _newTriggerConditionButton = new com.sybase.util.SybButton( Support.getString( "EVENT_WIZ_BTTE_NEW_TRIGGER_CONDITION" ) );
            _editTriggerConditionButton = new com.sybase.util.SybButton( Support.getString( "EVENT_WIZ_BTTN_EDIT_TRIGGER_CONDITION" ) );
            _deleteTriggerConditionButton = new com.sybase.util.SybButton( Support.getString( "EVENT_WIZ_BTTN_DELETE_TRIGGER_CONDITION" ) );
            _panel.add( _newTriggerConditionButton, 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _editTriggerConditionButton, 1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _deleteTriggerConditionButton, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _init();
        }

        protected void _init() throws SAException
        {
            // Initialize system event combo box
            for( SAEvent.SystemEvent eventType : SAEvent.SystemEvent.values( _database ) )
            {
                // Each combo entry carries the SystemEvent as user data; the new, edit and deploy
                // paths cast getSelectedUserData back to SystemEvent.
                _systemEventComboBox.addItem( new SQLAnyTextUserData( SAEvent.SystemEvent.getLocalizedName( eventType ), eventType ) );
            }

            // The combo listener is added after the combo is filled, so populating it does not
            // clear the trigger list.
            _systemEventComboBox.addItemListener( this );
            _triggerConditionsCheckBox.addItemListener( this );
            _triggerConditionsList.addListSelectionListener( this );
            _triggerConditionsList.addMouseListener( this );
            // Insert and Delete on the focused list reach actionPerformed with the list as source
            // and these command strings; no keystroke is bound for editing.
            _triggerConditionsList.registerKeyboardAction( this, ACTN_NEW_TRIGGER_CONDITION, KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, 0 ), JComponent.WHEN_FOCUSED );
            _triggerConditionsList.registerKeyboardAction( this, ACTN_DELETE_TRIGGER_CONDITION, KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), JComponent.WHEN_FOCUSED );
            _newTriggerConditionButton.addActionListener( this );
            _editTriggerConditionButton.addActionListener( this );
            _deleteTriggerConditionButton.addActionListener( this );
        }

        /**
         * Enables or disables components in this page according to the
         * state of the check button and the list selections.
         */
        public void enableComponents()
        {
            // The list and New button follow the check box; Edit and Delete also need at least one
            // selected row.
            boolean triggerConditionsSelected = _triggerConditionsCheckBox.isSelected();
            boolean hasSelection = !_triggerConditionsList.isSelectionEmpty();
            _triggerConditionsList.setEnabled( triggerConditionsSelected );
            _newTriggerConditionButton.setEnabled( triggerConditionsSelected );
            _editTriggerConditionButton.setEnabled( triggerConditionsSelected && hasSelection );
            _deleteTriggerConditionButton.setEnabled( triggerConditionsSelected && hasSelection );
        }

        /**
         * Resets trigger conditions.
         */
        protected void _resetTriggerConditions()
        {
            // Conditions are built against the selected system event, which the dialog receives,
            // so changing the event drops them all and refreshes the buttons.
            _triggerConditionsList.clear();
            enableComponents();
        }

        /**
         * Adds a trigger condition to this step.
         */
        protected void _newTriggerCondition()
        {
            // The dialog gets the current system event and a fresh condition; only when it returns
            // true is the condition added, labelled with its display string.
            SAEvent.SystemEvent systemEvent = (SAEvent.SystemEvent) _systemEventComboBox.getSelectedUserData();
            SATriggerCondition newTriggerCondition = new SATriggerCondition();
            if( TriggerConditionDialog.showDialog( getJDialog(), systemEvent, true, newTriggerCondition ) )
            {
                _triggerConditionsList.addItem( new SQLAnyTextUserData( newTriggerCondition.getDisplayString(), newTriggerCondition ) );
            }
            enableComponents();
        }

        /**
         * Edits the selected trigger conditions.
         */
        protected void _editTriggerCondition()
        {
            // Each selected row gets its own dialog in turn. On a true result the same condition
            // object is wrapped again with a recomputed display string at its index, keeping the
            // row text in step with the object.
            int[] indices = _triggerConditionsList.getSelectedIndices();
            SAEvent.SystemEvent systemEvent = (SAEvent.SystemEvent) _systemEventComboBox.getSelectedUserData();
            for( int i = 0, len = indices.length; i < len; i++ )
            {
                SATriggerCondition selectedTriggerCondition = (SATriggerCondition) _triggerConditionsList.getUserDataAt( indices[ i ] );
                if( TriggerConditionDialog.showDialog( getJDialog(), systemEvent, false, selectedTriggerCondition ) )
                {
                    _triggerConditionsList.setValueAt( indices[ i ], new SQLAnyTextUserData( selectedTriggerCondition.getDisplayString(), selectedTriggerCondition ) );
                }
            }
            enableComponents();
        }

        /**
         * Deletes the selected trigger conditions.
         */
        protected void _deleteTriggerCondition()
        {
            int[] indices = _triggerConditionsList.getSelectedIndices();
            // Walking the indices backwards keeps the remaining ones valid: with rows 1 and 3
            // selected, removing row 3 first leaves row 1 where it was.
            for( int i = indices.length - 1; i >= 0; i-- )
            {
                _triggerConditionsList.removeItem( indices[ i ] );
            }
            enableComponents();
        }

        /**
         * For conditional events, sets the system event and the trigger
         * conditions for the new event.
         */
        public boolean deploy()
        {
            // Only a conditional event gets a system event and trigger conditions; other kinds
            // leave _event untouched here.
            if( _eventType != EventType.CONDITIONAL )
                return true;

            _event.setSystemEvent( (SAEvent.SystemEvent) _systemEventComboBox.getSelectedUserData() );
            // With the box checked the list is copied in row order, and an empty list gives an
            // empty collection rather than null; with the box unchecked the conditions are always
            // null.
            if( _triggerConditionsCheckBox.isSelected() )
            {
                int count = _triggerConditionsList.getItemCount();
                List<SATriggerCondition> triggerConditions = new ArrayList<SATriggerCondition>( count );

                for( int i = 0; i < count; i++ )
                {
                    triggerConditions.add( (SATriggerCondition) _triggerConditionsList.getUserDataAt( i ) );
                }

                _event.setTriggerConditions( triggerConditions );
            }
            else
                _event.setTriggerConditions( null );

            return true;
        }

        /**
         * Release unmanaged resources.
         */
        public void releaseResources()
        {
            // Listeners and both keystroke bindings come off before the list is destroyed and all
            // references are dropped.
            _systemEventComboBox.removeItemListener( this );
            _triggerConditionsCheckBox.removeItemListener( this );
            _triggerConditionsList.removeListSelectionListener( this );
            _triggerConditionsList.removeMouseListener( this );
            _triggerConditionsList.unregisterKeyboardAction( KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, 0 ) );
            _triggerConditionsList.unregisterKeyboardAction( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );
            _newTriggerConditionButton.removeActionListener( this );
            _editTriggerConditionButton.removeActionListener( this );
            _deleteTriggerConditionButton.removeActionListener( this );
            _triggerConditionsList.destroy();
            _systemEventTextLabel = null;
            _systemEventComboBox = null;
            _triggerConditionsMultiLineLabel = null;
            _triggerConditionsCheckBox = null;
            _triggerConditionsList = null;
            _newTriggerConditionButton = null;
            _editTriggerConditionButton = null;
            _deleteTriggerConditionButton = null;
            super.releaseResources();
        }

        /**
         * All notifications of state changes in the checkboxes and the combo
         * box are forwarded to this method for dispatch to the
         * <code>enableComponents()</code> method or the
         * <code>_resetTriggerConditions()</code> method.
         */
        public void itemStateChanged( ItemEvent e )
        {
            // A combo box reports both the deselection of the old item and the selection of the
            // new one, so one change of system event clears the list on each notification.
            Object source = e.getSource();
            if( source == _systemEventComboBox )
            {
                _resetTriggerConditions();
            }
            else if( source == _triggerConditionsCheckBox )
            {
                enableComponents();
            }
        }

        /**
         * Selection changes are forwarded to <code>enableComponents()</code>.
         */
        public void valueChanged( ListSelectionEvent e )
        {
            enableComponents();
        }

        /**
         * Double clicks are forwarded to <code>_editTriggerCondition()</code>.
         */
        public void mouseClicked( MouseEvent e )
        {
            // Any click count above one, such as a double click, opens edit dialogs for the
            // current selection.
            if( e.getClickCount() > 1 )
            {
                _editTriggerCondition();
            }
        }

        /**
         * Dummy.
         */
        public void mouseEntered( MouseEvent e )
        {}

        /**
         * Dummy.
         */
        public void mouseExited( MouseEvent e )
        {}

        /**
         * Dummy.
         */
        public void mousePressed( MouseEvent e )
        {}

        /**
         * Dummy.
         */
        public void mouseReleased( MouseEvent e )
        {}

        /**
         * Action events are forwarded to <code>_newTriggerCondition()</code>,
         * <code>_editTriggerCondition()</code>, or
         * <code>_deleteTriggerCondition()</code>.
         */
        public void actionPerformed( ActionEvent e )
        {
            // Buttons are told apart by source; the two keyboard actions both arrive with the list
            // as source and are told apart by command. A null command from the list is ignored.
            Object source = e.getSource();
            String cmd = e.getActionCommand();
            if( source == _triggerConditionsList )
            {
                if( cmd != null )
                {
                    if( cmd.equals( ACTN_NEW_TRIGGER_CONDITION ) )
                    {
                        _newTriggerCondition();
                    }
                    else if( cmd.equals( ACTN_DELETE_TRIGGER_CONDITION ) )
                    {
                        _deleteTriggerCondition();
                    }
                }
            }
            else if( source == _newTriggerConditionButton )
            {
                _newTriggerCondition();
            }
            else if( source == _editTriggerConditionButton )
            {
                _editTriggerCondition();
            }
            else if( source == _deleteTriggerConditionButton )
            {
                _deleteTriggerCondition();
            }
        }

    }

    /**
     * This page indicates the additional information the user is required
     * to enter to complete a SQL CREATE EVENT statement.  The full
     * statement is constructed from the event object constructed in the
     * previous pages.
     */
    protected class EnablePage extends SQLAnyBaseWizardPageController
    {

        protected SQLAnyMultiLineLabel _enableTextMultiLineLabel;
        protected SybCheckBox _enableCheckBox;
        protected SQLAnyMultiLineLabel _locationsTextMultiLineLabel;
        protected SybRadioButton _allLocationsRadioButton;
        protected SybRadioButton _consolidatedOnlyRadioButton;
        protected SybRadioButton _remoteOnlyRadioButton;

        protected EnablePage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_ENABLE" ), Support.getString( "EVENT_WIZ_WIZD_ENABLE" ), 16777312 );

            // The enable question and its check box fill rows 0 and 1; the location question and
            // radio panel follow in rows 2 and 3.
            _enableTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_QUES_ENABLE" ) );
            _enableCheckBox = new SybCheckBox( Support.getString( "EVENT_WIZ_CHKB_ENABLE" ) );
            _panel.add( _enableTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _enableCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

            _locationsTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "EVENT_WIZ_QUES_LOCATIONS" ) );
            _panel.add( _locationsTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            SQLAnyGridBagPanel locationsRadioButtonPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
            _allLocationsRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_ALL_DATABASES" ) );
            _consolidatedOnlyRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_CONSOLIDATED_DATABASE_ONLY" ) );
            _remoteOnlyRadioButton = new SybRadioButton( Support.getString( "EVENT_WIZ_RADB_REMOTE_DATABASES_ONLY" ) );
            // Grouping makes the three locations mutually exclusive.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]
            { _allLocationsRadioButton, _consolidatedOnlyRadioButton, _remoteOnlyRadioButton } );
            locationsRadioButtonPanel.add( _allLocationsRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            locationsRadioButtonPanel.add( _consolidatedOnlyRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );
            locationsRadioButtonPanel.add( _remoteOnlyRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            // Horizontal glue in the last row of the nested panel takes spare width so the radio
            // buttons stay left-aligned.
            locationsRadioButtonPanel.add( Box.createGlue(), 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );
            _panel.add( locationsRadioButtonPanel, 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );
            _panel.add( Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );
            _init();
        }

        protected void _init()
        {
            // New events are enabled unless the user clears the box.
            _enableCheckBox.setSelected( true );
        }

        /**
         * Called when the user clicks on the finish button.  The enabled and
         * location attributes for the event are set based on the selection
         * of the radio buttons and the enabled checkbox.
         * 
         * @return True is successfully deployed, false otherwise.
         */
        public boolean deploy()
        {
            // Location falls back to ALL whenever neither the consolidated nor the remote button
            // is selected, including when none of the three is.
            _event.setEnabled( _enableCheckBox.isSelected() );
            if( _consolidatedOnlyRadioButton.isSelected() )
                _event.setLocation( SAEvent.Location.CONSOLIDATED );
            else if( _remoteOnlyRadioButton.isSelected() )
                _event.setLocation( SAEvent.Location.REMOTE );
            else
                _event.setLocation( SAEvent.Location.ALL );
            return true;
        }

        /**
         * Release unmanaged resources.
         */
        public void releaseResources()
        {
            _enableTextMultiLineLabel = null;
            _enableCheckBox = null;
            _locationsTextMultiLineLabel = null;
            _allLocationsRadioButton = null;
            _consolidatedOnlyRadioButton = null;
            _remoteOnlyRadioButton = null;
            super.releaseResources();
        }

    }

    /**
     * This final page prompts for an optional comment.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController
    {

        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
        protected SQLAnyMultiLineLabel _commentDocLabel;
        protected SybLabel _finishTextLabel;

        protected CommentPage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport, ICON_EVENT_WIZ, Support.getString( "EVENT_WIZ_WIZT_COMMENT" ), Support.getString( "EVENT_WIZ_WIZD_COMMENT" ), 16777280 );

            _commentTextArea = new SQLAnyTextArea();
            // The scroll pane gets the preferred size because it, not the text area, is placed in
            // the layout and takes the spare space.
            _commentTextArea.getScrollPane().setPreferredSize( new java.awt.Dimension( 500, 100 ) );
            _commentTextLabel = new SybLabel( Support.getString( "EVENT_WIZ_SNTM_COMMENT" ) );
            _commentTextLabel.setLabelFor( _commentTextArea );
            _panel.add( _commentTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );

            // An explanatory note about comments sits below the text area, followed by the finish
            // prompt with its own wizard-finish insets.
            _commentDocLabel = new SQLAnyMultiLineLabel( Support.getString( "SQLDOC_NOTE_COMMENT" ) );
            _panel.add( _commentDocLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _finishTextLabel = new SybLabel( Support.getString( "EVENT_WIZ_SENT_FINISH" ) );
            _panel.add( _finishTextLabel, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH );
        }

        /**
         * Sets the optional comment for the new event.
         * 
         * @return <code>true</code> if successful, <code>false</code> otherwise.
         */
        public boolean deploy()
        {
            // The text is stored as typed, without trimming, so an untouched area passes its empty
            // text.
            _event.setComment( _commentTextArea.getText() );
            return true;
        }

        /**
         * Releases unmanaged resources.
         */
        public void releaseResources()
        {
            // Only references are dropped here; this page attaches no listeners that would need
            // removing.
            _commentTextLabel = null;
            _commentTextArea = null;
            _commentDocLabel = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

    }

}
