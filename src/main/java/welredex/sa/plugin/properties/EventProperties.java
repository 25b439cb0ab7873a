/*
 * Builds and runs a modal two-tab properties dialog for one SAEvent. The General tab shows
 * read-only facts about the event and lets the user edit its enabled flag and comment. The
 * Conditions tab picks an optional system event and its list of trigger conditions. showDialog
 * creates the dialog support, and the outer controller builds both pages; each page fills its
 * widgets from the shared _event before attaching its change listeners, so loading does not count
 * as an edit. On accept, each page's deploy copies widget values onto _event through setters, and
 * the outer deploy calls modify on the event and refreshes two General labels; cancel calls revert
 * instead.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAEvent;
import welredex.sa.SAEvent.SystemEvent;
import welredex.sa.SAException;
import welredex.sa.SATriggerCondition;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.TriggerConditionDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Outer dialog controller: holds the event being edited and the database it belongs to, and fills
 * the page-controller array handed to the base class with the General and Conditions pages.
 */
public class EventProperties extends SQLAnyBasePropertiesDialogController {

    /////////////////////
    // Static variables
    /////////////////////
    // constants for the action commands
    protected static final String ACTN_NEW    = "0"; // NOI18N
    /**
     * Action commands bound to the Insert and Delete keys on the trigger-condition list.
     * actionPerformed tells them apart only by string comparison, so the two values just need to
     * differ from each other.
     */
    protected static final String ACTN_DELETE = "1"; // NOI18N
    ///////////////////////
    // Protected variables
    ///////////////////////
    
    protected SAEvent           _event;
    /**
     * Taken from the event in the constructor and read by ConditionsPage._init to list the system
     * events this database offers.
     */
    protected SADatabase        _database;
    /**
     * Kept apart from the page array so the outer deploy can call the General tab's refresh
     * helpers after modifying the event.
     */
    protected GeneralPage       _generalPage;
    
    //////////////////////////
    // Public static methods
    //////////////////////////
    
    public static boolean showDialog(
        Window parent,
        SAEvent event
    ) {
        // Create the dialog
        SCDialogSupport support = Support.createDialogSupport(parent);
        
        // Set up the warning for Maint Plan artifacts
        if (event.isMaintenancePlanEvent()) {
            // The warning is shown before the controller is built, so it appears even if
            // construction then fails. The profile key passed last lets the user turn this warning
            // off for later openings.
            DoNotShowAgainDialog.showWarningDialog(parent,
                    MessageText.format(Support.getString("MAINTPLAN_WARN_MODIFYING_EVENT"), //NOI18N
                    new Object[] {event.getName(), event.getMaintenancePlanName()}),
                    Support.getProfile(), "ShowMaintenancePlanWarningdDialog"); // NOI18N
        }
        
        // Building the pages can throw SAException, because ConditionsPage queries the database
        // for its system events. In that case the error is reported against the parent window and
        // no dialog is rendered.
        try {
            support.setDialogController(new EventProperties(support,
                                                            event));
        }
        catch (SAException ex) {
            Support.handleSAException(parent,
                                      ex);
            // A false result here means the dialog never opened at all.
            return (false);
        }
        
        // Set the title for the dialog
        support.setTitle(MessageText.format(Support.getString("EVENT_PROP_WINT"),
                                            new Object[] {event.getDisplayName()}));
        // Resizable because the comment area and the trigger-condition list are the components
        // that take extra space when the window grows.
        support.setResizable(true);
        support.setStandardButtons(true);
        
        // Modal, so the user has to close this dialog before going back to the parent window.
        support.setModal(true);
        
        // The boolean from render is passed straight back to the caller.
        return support.render();
    }    
    
    ////////////////
    // Constructor
    ////////////////
    
    protected EventProperties(
        SCDialogSupport support,
        SAEvent         event
    ) throws SAException {
        // A two-slot array that the base class receives before the pages exist; both slots are
        // filled just below.
        super(support, new SCPageController[2]);
        
        // _event and _database must be set before either page is built. Each page constructor
        // calls its own _init, which reads them, so moving these lines below the page creation
        // would throw a NullPointerException.
        _event = event;
        _database = event.getDatabase();
        // Stored twice: once in the shared array for the base class, and once in _generalPage for
        // the refresh calls made in deploy.
        _pageControllers[0] = _generalPage = new GeneralPage(support);
        // Its _init can throw SAException, which propagates out of this constructor to showDialog.
        _pageControllers[1] = new ConditionsPage(support);
    }

    //////////////////////////////////////////
    // SQLAnyDialogController implementation
    //////////////////////////////////////////

    public boolean deploy() {
        // Neither page-level deploy in this class calls modify; they only call setters on _event,
        // and this method is where modify is invoked on those staged values.
        try {
            _event.modify();
            // The icon and running text are re-read from the event after modify, so the General
            // tab shows what the event reports now rather than what it reported when the dialog
            // opened.
            _generalPage._updateIcon();
            _generalPage._updateRunning();

            // Resets the modified state so the values just applied count as unchanged from here
            // on.
            clearModified();
            
            // True is returned only after modify and both refreshes complete; an SAException from
            // any of them goes to the catch instead.
            return true;
        }
        catch (SAException ex) {
            Support.showSAException(getJDialog(),
                                    ex);
            // The error is shown against this dialog's own window and deploy reports failure.
            return false;
        }
    }

    public boolean cancel() {
        // Hands the event to revert and always reports success, so cancelling is never refused
        // here.
        _event.revert();
        return true;
    }
    
    ///////////////////////////////////////////
    // SCDialogController implementation
    ///////////////////////////////////////////
    
    public void releaseResources() {
        // Drops this controller's references first, then lets the base class finish its own
        // release.
        _event = null;
        _database = null;
        _generalPage = null;
        
        super.releaseResources();
    }

    ////////////////////////////////////
    // General page inner class
    ////////////////////////////////////
    
    protected class GeneralPage
        extends SQLAnyBasePropertiesPageController
        implements ItemListener,
                   DocumentListener
    {

        ///////////////////////
        // Protected variables
        ///////////////////////

        // General
        protected SybLabel                _iconLabel = new SybLabel();
        /**
         * _iconLabel and _nameLabel are created with the fields; every other widget is created in
         * the constructor just before it is placed.
         */
        protected SybLabel                _nameLabel = new SybLabel();
        protected SybLabel                _typeTextLabel;
        protected SybLabel                _typeLabel;
        protected SybLabel                _creatorTextLabel;
        protected SybLabel                _creatorLabel;
        protected SybLabel                _runningTextLabel;
        protected SybLabel                _runningLabel;
        /**
         * One of only two editable controls on this tab; its state is copied to the event in
         * deploy.
         */
        protected SybCheckBox             _enabledCheckBox;
        protected SybLabel                _locationTextLabel;
        protected SybLabel                _locationLabel;
        protected SybLabel                _nextScheduledTimeTextLabel;
        protected SybLabel                _nextScheduledTimeLabel;
        
        // Comment
        protected SybLabel                _commentTextLabel;
        /**
         * The editable comment; its document listener marks the page modified on every edit.
         */
        protected SQLAnyTextArea          _commentTextArea;
        /**
         * A fixed note placed under the comment area.
         */
        protected SQLAnyMultiLineLabel    _commentSQLDocMultiLineLabel;

        ////////////////
        // Constructor
        ////////////////
        
        protected GeneralPage(
            SCDialogSupport support
        ) {
            // The tab title comes from the TABP_GENERAL string; _panel is provided by the base
            // page class.
            super(support, Support.getString("TABP_GENERAL"));
            // Grid row cursor. A label/value pair adds the label at row and the value at row++, so
            // both sit on one row and the next item starts below. Traced through: icon and name
            // use row 0, separator 1, type 2, creator 3, separator 4, running 5, checkbox 6,
            // location 7, next scheduled time 8, separator 9, comment 10, note 11.
            int    row    = 0;
            
            // General
            _panel.add(_iconLabel,
                       0,
                       row,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            // Spans from column 1 to the end of the row, beside the icon in column 0.
            _panel.add(_nameLabel,
                       1,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            // Each separator takes a row of its own and fills horizontally across the full width.
            _panel.add(new JSeparator(),
                       0,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS
                       );
            // Caption text comes from a resource key; the value label stays empty until _init
            // fills it.
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel,
                       0,
                       row,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _panel.add(_typeLabel,
                       1,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _creatorTextLabel = new SybLabel(Support.getString("LABC_CREATOR"));
            _creatorLabel = new SybLabel();
            _panel.add(_creatorTextLabel,
                       0,
                       row,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _panel.add(_creatorLabel,
                       1,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _panel.add(new JSeparator(),
                       0,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS
                       );
            // Running state is filled through _updateRunning, so the outer deploy can refresh it
            // later.
            _runningTextLabel = new SybLabel(Support.getString("LABC_RUNNING"));
            _runningLabel = new SybLabel();
            _panel.add(_runningTextLabel,
                       0,
                       row,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _panel.add(_runningLabel,
                       1,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            // The checkbox carries its own text, so it starts at column 0 and spans the whole row
            // with no separate caption.
            _enabledCheckBox = new SybCheckBox(Support.getString("EVENT_PROP_CHKB_ENABLED"));
            _panel.add(_enabledCheckBox,
                       0,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            // Location is shown by its localized name, set in _init.
            _locationTextLabel = new SybLabel(Support.getString("LABC_LOCATION"));
            _locationLabel = new SybLabel();
            _panel.add(_locationTextLabel,
                       0,
                       row,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _panel.add(_locationLabel,
                       1,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            // The next scheduled time is formatted through SQLAnyUtils.getDisplayTimestamp in
            // _init.
            _nextScheduledTimeTextLabel = new SybLabel(Support.getString("LABC_NEXT_SCHEDULED_TIME"));
            _nextScheduledTimeLabel = new SybLabel();
            _panel.add(_nextScheduledTimeTextLabel,
                       0,
                       row,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _panel.add(_nextScheduledTimeLabel,
                       1,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            _panel.add(new JSeparator(),
                       0,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS
                       );
            
            
            // Comment
            _commentTextArea = new SQLAnyTextArea();
            // 300 by 100 pixels is only the preferred starting size; the scroll pane grows past it
            // when the dialog is enlarged.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("EVENT_PROP_LBCM_COMMENT"));
            // setLabelFor ties the caption to the text area it describes.
            _commentTextLabel.setLabelFor(_commentTextArea);
            _commentSQLDocMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT")); //NOI18N
            // Anchored NORTHWEST so the caption stays level with the top of the text area as it
            // grows taller.
            _panel.add(_commentTextLabel,
                       0,
                       row,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.NORTHWEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            // The only component on this tab with weights of 1.0 in both directions and BOTH fill,
            // so all extra space on resize goes to the comment area.
            _panel.add(_commentTextArea.getScrollPane(),
                       1,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       1.0,
                       1.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS
                       );
                       
            // row was already advanced past the comment, so the note lands on the next row in
            // column 1, directly under the text area. Its weightx of 1.0 with horizontal fill
            // stretches it across the width.
            _panel.add(_commentSQLDocMultiLineLabel,
                       1,
                       row,
                       GridBagConstraints.REMAINDER,
                       1,
                       1.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS
                       );
            
            // Called only after every widget exists, because _init sets values on all of them.
            _init();
        }

        //////////////////////////////
        // Protected instance methods
        //////////////////////////////
        
        protected void _init() {
            // General
            _updateIcon();
            // Name, type, creator, location and next scheduled time are set once here; only the
            // icon and running text are refreshed after deploy.
            _nameLabel.setText(_event.getName());
            _typeLabel.setText(_event.getDisplayType());
            _creatorLabel.setText(_event.getCreator());
            _updateRunning();
            _enabledCheckBox.setSelected(_event.isEnabled());
            // getLocation is dereferenced directly, so the event must report a non-null location
            // for the page to build.
            _locationLabel.setText(_event.getLocation().getLocalizedName());
            _nextScheduledTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(_event.getNextScheduledTime(), true));

            // Comment
            _commentTextArea.setText(_event.getComment());
            
            // Listeners are attached only after the initial values are set. Otherwise setSelected
            // and setText above would fire itemStateChanged and insertUpdate, marking the page
            // modified before the user changed anything.
            _enabledCheckBox.addItemListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
        }
        
        /**
         * Called from _init and again from the outer deploy after modify.
         */
        protected void _updateIcon() {
            _iconLabel.setIcon(_event.getLargeIcon());
        }

        /**
         * Same pattern as _updateIcon: shows the event's display text for its running state.
         */
        protected void _updateRunning() {
            _runningLabel.setText(_event.getDisplayIsRunning());
        }        

        ///////////////////////////////////////////////////////////
        // SQLAnyDialogPageController implementation
        ///////////////////////////////////////////////////////////

        public boolean deploy() {
            // General
            _event.setEnabled(_enabledCheckBox.isSelected());
            
            // Comment
            _event.setComment(_commentTextArea.getText());
            
            // Only setters run here, so this page's deploy always returns true.
            return true;
        }
        
        /**
         * Opens this tab's help topic; localHelp is passed through to Support unchanged.
         */
        public void showHelp(boolean localHelp) {
            Support.showHelpIndex("HELP_SA_EVENT_PROP_GENERAL",
                                  _dialogSupport,
                                  localHelp);
        }
        
        ///////////////////////////////////////////
        // SCDialogController implementation
        ///////////////////////////////////////////
        
        public void releaseResources() {
            // General
            _enabledCheckBox.removeItemListener(this);
            // Listeners are removed before the fields are nulled, because once the fields are null
            // the widgets can no longer be reached to detach this page.
            _commentTextArea.getDocument().removeDocumentListener(this);

            // General
            _iconLabel = null;
            // Dropping the widget references lets them be collected even while this page object is
            // still referenced.
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _creatorTextLabel = null;
            _creatorLabel = null;
            _runningTextLabel = null;
            _runningLabel = null;
            _enabledCheckBox = null;
            _locationTextLabel = null;
            _locationLabel = null;
            _nextScheduledTimeTextLabel = null;
            _nextScheduledTimeLabel = null;
            
            // Comment
            _commentTextLabel = null;
            _commentTextArea  = null;
            _commentSQLDocMultiLineLabel = null;

            // The base-class release runs last, after this page's own cleanup.
            super.releaseResources();
        }
        
        ///////////////////////////////////////////
        // ItemListener Implementation
        ///////////////////////////////////////////
        
        public void itemStateChanged(
            ItemEvent evt
        ) {
            // No need to determine the source since this listener is
            // only for _enabledCheckBox
            setModified(true);
        }
        
        //////////////////////////////////////////
        // DocumentListener implementation
        //////////////////////////////////////////
        
        public void changedUpdate(
            DocumentEvent evt
        ) {
            // Any change to the comment document marks the tab modified, even if the text ends up
            // equal to the original.
            setModified(true);
        }
        
        /**
         * Typing or pasting into the comment arrives here.
         */
        public void insertUpdate(
            DocumentEvent evt
        ) {
            setModified(true);
        }
        
        /**
         * Deleting comment text arrives here; with the two methods above, every kind of document
         * change sets the flag.
         */
        public void removeUpdate(
            DocumentEvent evt
        ) {
            setModified(true);
        }

    }

    ////////////////////////////////////
    // Conditions page inner class
    ////////////////////////////////////
    
    protected class ConditionsPage
        extends SQLAnyBasePropertiesPageController
        implements ItemListener,
                   ListSelectionListener,
                   MouseListener,
                   ActionListener 
    {

        ///////////////////////
        // Protected variables
        ///////////////////////

        // Conditions
        protected SybCheckBox    _systemEventCheckBox = new SybCheckBox(Support.getString("EVENT_PROP_CHKC_SYSTEM_EVENT"));
        /**
         * Enabled only while _systemEventCheckBox is checked. Each item carries a SystemEvent as
         * its user data.
         */
        protected SQLAnyComboBox _systemEventComboBox;
        /**
         * Enabled only while a system event is checked. When it is left unchecked, deploy writes
         * null trigger conditions.
         */
        protected SybCheckBox    _triggerConditionsCheckBox;
        /**
         * Each row is a SQLAnyTextUserData pairing display text with its SATriggerCondition, so
         * the list can be read back as objects in deploy.
         */
        protected SQLAnyList     _triggerConditionsList;
        /**
         * New is enabled when both checkboxes are checked; Edit and Delete also need at least one
         * selected row.
         */
        protected SybButton      _newButton;
        protected SybButton      _editButton;
        protected SybButton      _deleteButton;

        ////////////////
        // Constructor
        ////////////////
        
        protected ConditionsPage(
            SCDialogSupport support
        ) throws SAException {
            // _panel gets only two rows: the system event checkbox, and a nested panel holding
            // everything else.
            super(support, Support.getString("TABP_CONDITIONS"));
            int row = 0;
            // Row 0 of the outer grid, spanning the full width.
            _panel.add(_systemEventCheckBox,
                       0,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );

            // A nested grid with no insets of its own; it is later added to _panel with an indent,
            // so its contents line up under the checkbox.
            SQLAnyGridBagPanel subPanel =
                new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            // Separate row cursor for the nested grid: combo at 0, trigger checkbox at 1, and from
            // 2 the list spanning rows 2 to 4 beside New, Edit and Delete at 2, 3 and 4.
            int subRow = 0;
            // Created empty; _init adds one item per system event.
            _systemEventComboBox = new SQLAnyComboBox();
            subPanel.add(_systemEventComboBox,
                         0,
                         subRow++,
                         GridBagConstraints.REMAINDER,
                         1,
                         0.0,
                         0.0,
                         GridBagConstraints.WEST,
                         GridBagConstraints.NONE,
                         SQLAnyPanelConstants.INSETS_LAST
                         );
            _triggerConditionsCheckBox = new SybCheckBox(Support.getString("EVENT_PROP_CHKC_TRIGGER_CONDITIONS"));
            _triggerConditionsList = new SQLAnyList();
            // 150 by 100 pixels is the preferred starting size; the list's weights let it take
            // extra space in the nested panel.
            _triggerConditionsList.getScrollPane().setPreferredSize(new Dimension(150, 100));
            subPanel.add(_triggerConditionsCheckBox,
                       0,
                       subRow++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                       );
            // A height of 3 matches the three buttons stacked beside it in column 1. subRow is not
            // advanced here, so the New button shares the list's first row.
            subPanel.add(_triggerConditionsList.getScrollPane(),
                       0,
                       subRow,
                       1,
                       3,
                       1.0,
                       1.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_INDENT_LAST
                       );
            _newButton = new SybButton(Support.getString("EVENT_PROP_BTTE_NEW_TRIGGER_CONDITION"));
            _editButton = new SybButton(Support.getString("EVENT_PROP_BTTN_EDIT_TRIGGER_CONDITION"));
            _deleteButton = new SybButton(Support.getString("EVENT_PROP_BTTN_DELETE_TRIGGER_CONDITION"));
            // Buttons fill horizontally so all three share one width, and are anchored NORTHWEST
            // so they stay at the top while the list grows.
            subPanel.add(_newButton,
                       1,
                       subRow++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.NORTHWEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_LAST
                       );
            subPanel.add(_editButton,
                       1,
                       subRow++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.NORTHWEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS
                       );
            subPanel.add(_deleteButton,
                       1,
                       subRow++,
                       GridBagConstraints.REMAINDER,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.NORTHWEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS
                       );
            // Weights of 1.0 pass the dialog's extra space to the nested panel, where the list
            // absorbs it.
            _panel.add(subPanel,
                       0,
                       row++,
                       GridBagConstraints.REMAINDER,
                       1,
                       1.0,
                       1.0, 
                       GridBagConstraints.WEST,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_INDENT_NONE
                       );

            // May throw SAException while listing system events; that aborts construction of the
            // whole dialog.
            _init();
        }

        //////////////////////////////
        // Protected instance methods
        //////////////////////////////
        
        protected void _init() throws SAException {
            // Get all of the system event and their display names
            SystemEvent[] systemEvents = SystemEvent.values(_database).toArray(new SystemEvent[0]);
            // One combo item for each system event reported for _database, in the order returned.
            // Display text is the localized name, and the enum value is the user data, so the
            // selection can be set and read by value.
            for (SystemEvent systemEvent : systemEvents) {
                _systemEventComboBox.addItem(new SQLAnyTextUserData(SystemEvent.getLocalizedName(systemEvent),
                                                                    systemEvent));
            }
            
            // Set the initial state
            SystemEvent systemEvent = _event.getSystemEvent();
            // A null system event leaves both checkboxes unchecked and the list empty.
            if (systemEvent != null) {
                _systemEventCheckBox.setSelected(true);
                
                // Set the current system event
                _systemEventComboBox.setSelectedUserData(systemEvent);
                
                // Get the trigger conditions for the current system event
                // and display them.
                List triggerConditions = _event.getTriggerConditions();
                // A null or empty list leaves the trigger checkbox unchecked; deploy would then
                // write null conditions unless the user checks it.
                if (triggerConditions != null &&
                    triggerConditions.size() > 0) {
                    _triggerConditionsCheckBox.setSelected(true);
                    for (Object o : triggerConditions) {
                        // The list is untyped, so each element is cast; an element of another type
                        // would throw ClassCastException here.
                        SATriggerCondition triggerCondition = (SATriggerCondition) o;
                        _triggerConditionsList.addItem(new SQLAnyTextUserData(triggerCondition.getDisplayString(),
                                                                              triggerCondition));
                    }
                }
            }
            
            // Now that the initial state is set, attach the listeners
            // for user changes.
            _systemEventCheckBox.addItemListener(this);
            // Attached only after the initial selection. Selecting the stored system event above
            // would otherwise fire itemStateChanged, whose combo branch clears the conditions just
            // loaded into the list.
            _systemEventComboBox.addItemListener(this);
            _triggerConditionsCheckBox.addItemListener(this);
            _triggerConditionsList.addListSelectionListener(this);
            _triggerConditionsList.addMouseListener(this);

            // Insert and Delete work only while the list has focus. They reach actionPerformed
            // with the list as source and ACTN_NEW or ACTN_DELETE as the command.
            _triggerConditionsList.registerKeyboardAction(this, ACTN_NEW, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED); // NOI18N
            _triggerConditionsList.registerKeyboardAction(this, ACTN_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED); // NOI18N
            // Edit has no key binding; it is reached only through its button or a double click on
            // the list.
            _newButton.addActionListener(this);
            _editButton.addActionListener(this);
            _deleteButton.addActionListener(this);
        }
        
        /**
         * Recomputes every enabled state from three inputs. It is called after each change that
         * can affect them: checkbox toggles, selection changes, and list edits.
         */
        public void enableComponents() {
            // Example: system event checked, trigger conditions unchecked, one row selected gives
            // an enabled combo and trigger checkbox, while the list and all three buttons are
            // disabled.
            boolean systemEventChecked = _systemEventCheckBox.isSelected();
            boolean triggerConditionsChecked = _triggerConditionsCheckBox.isSelected();
            boolean selectedTriggerConditions = !_triggerConditionsList.isSelectionEmpty();
            _systemEventComboBox.setEnabled(systemEventChecked);
            _triggerConditionsCheckBox.setEnabled(systemEventChecked);
            // The list, and with it the keyboard and double-click paths, is enabled only when both
            // checkboxes are checked.
            _triggerConditionsList.setEnabled(systemEventChecked && triggerConditionsChecked);
            _newButton.setEnabled(systemEventChecked && triggerConditionsChecked);
            // Edit and Delete share the same rule: both checkboxes checked and at least one row
            // selected.
            _editButton.setEnabled(systemEventChecked && triggerConditionsChecked && selectedTriggerConditions);
            _deleteButton.setEnabled(systemEventChecked && triggerConditionsChecked && selectedTriggerConditions);            
        }
        
        protected void _resetTriggerConditions() {
            // Remove all of the existing trigger conditions as they
            // may not be valid for the newly selected system event.
            // Note that a selection listener is attached to the trigger
            // condition list that will disable the edit and delete buttons.
            _triggerConditionsList.clear();

            // Called directly as well, so the enabled states are recomputed right after the clear.
            enableComponents();
        }
        
        /**
         * Reached from the New button and the Insert key.
         */
        protected void _newTriggerCondition() {
            // Get the current system event
            SystemEvent selectedSystemEvent =
                (SystemEvent) _systemEventComboBox.getSelectedUserData();

            // Create a new trigger condition that will be populated by
            // the dialog.
            SATriggerCondition newTriggerCondition = new SATriggerCondition();

            // Display the trigger condition dialog
            if (TriggerConditionDialog.showDialog(getJDialog(),
                                                  selectedSystemEvent,
                                                  true,
                                                  newTriggerCondition)) {
                // A row is added only when the dialog returns true. The dialog filled the new
                // object, so its display string is read afterwards. Cancelling leaves the list and
                // the modified flag as they were.
                _triggerConditionsList.addItem(new SQLAnyTextUserData(newTriggerCondition.getDisplayString(),
                                                                      newTriggerCondition));

                // Update the page state
                setModified(true);
            }

            // Runs whether or not a row was added, so button states follow the list contents.
            enableComponents();
        }
        
        /**
         * Reached from the Edit button and from a double click on the list.
         */
        protected void _editTriggerCondition() {
            // Get the current selection
            int[] selectedTriggerConditionIndexes = _triggerConditionsList.getSelectedIndices();

            // Get the current system event
            SystemEvent selectedSystemEvent =
                (SystemEvent) _systemEventComboBox.getSelectedUserData();

            // Each selected row is edited in turn with a dialog of its own; an empty selection
            // opens no dialog.
            int length = selectedTriggerConditionIndexes.length;
            for (int i = 0; i < length; i++) {
                SATriggerCondition triggerCondition =
                    (SATriggerCondition) _triggerConditionsList.getUserDataAt(selectedTriggerConditionIndexes[i]);
                // false marks this as editing an existing condition. The dialog changes the object
                // in place, so the row is replaced only to refresh its display text.
                if (TriggerConditionDialog.showDialog(getJDialog(),
                                                      selectedSystemEvent,
                                                      false,
                                                      triggerCondition)) {
                    // Update the page state
                    _triggerConditionsList.setValueAt(selectedTriggerConditionIndexes[i],
                                                      new SQLAnyTextUserData(triggerCondition.getDisplayString(),
                                                                             triggerCondition));
                    // Set only for rows whose dialog returned true; cancelling one dialog does not
                    // stop the loop over the later rows.
                    setModified(true);
                }

            }

            // Refreshes the button states after editing.
            enableComponents();
        }
        
        /**
         * Reached from the Delete button and the Delete key.
         */
        protected void _deleteTriggerCondition() {
            // Get the current selection
            int[] selectedTriggerConditionIndexes = _triggerConditionsList.getSelectedIndices();

            // Remove the selected index from _triggerConditionsList
            // starting at the end of the array.
            for (int i = selectedTriggerConditionIndexes.length - 1; i >= 0; i--) {
                // Walking the array from its end keeps the earlier indexes valid. With ascending
                // indexes such as [1, 3], row 3 is removed first and then row 1; removing row 1
                // first would shift the old row 3 to index 2.
                _triggerConditionsList.removeItem(selectedTriggerConditionIndexes[i]);
            }
            
            // Update the page state
            setModified(true);

            // setModified above runs for any selection, including an empty one; the buttons are
            // then refreshed for the reduced list.
            enableComponents();
        }

        ///////////////////////////////////////////////////////////
        // SQLAnyDialogPageController implementation
        ///////////////////////////////////////////////////////////

        public boolean deploy() {
            // Three outcomes. Unchecked writes null for both the system event and the conditions.
            // Checked with trigger conditions unchecked writes the system event and null
            // conditions. Both checked writes the system event and the list.
            if (_systemEventCheckBox.isSelected()) {
                // Set the system event
                _event.setSystemEvent((SystemEvent) _systemEventComboBox.getSelectedUserData());

                // Set the trigger conditions
                if (_triggerConditionsCheckBox.isSelected()) {
                    // Copy the existing trigger conditions into a list
                    int listSize = _triggerConditionsList.getItemCount();
                    // The rows are copied in display order into a new list sized to the item
                    // count; an empty list gives an empty List rather than null.
                    List<SATriggerCondition> triggerConditions = new ArrayList<SATriggerCondition>(listSize);
                    for (int i = 0; i < listSize; i++) {
                        triggerConditions.add((SATriggerCondition) _triggerConditionsList.getUserDataAt(i));
                    }
                
                    // Apply them to the event
                    _event.setTriggerConditions(triggerConditions);
                }
                else {
                    // With the trigger box unchecked, all conditions are dropped on deploy even
                    // though the rows are still shown in the list.
                    _event.setTriggerConditions(null);
                }
            }
            else {
                // With no system event, trigger conditions are cleared too, whatever the list
                // holds.
                _event.setSystemEvent(null);
                _event.setTriggerConditions(null);
            }
            
            // Only setters run here, so this page's deploy always returns true.
            return true;
        }
        
        /**
         * Opens this tab's help topic; localHelp is passed through unchanged.
         */
        public void showHelp(boolean localHelp) {
            Support.showHelpIndex("HELP_SA_EVENT_PROP_CONDITIONS",
                                  _dialogSupport,
                                  localHelp);
        }
        
        ///////////////////////////////////////////
        // SCDialogController implementation
        ///////////////////////////////////////////
        
        public void releaseResources() {
            // Every listener and key binding added in _init is removed here, before the fields are
            // nulled.
            _systemEventCheckBox.removeItemListener(this);
            _systemEventComboBox.removeItemListener(this);
            _triggerConditionsCheckBox.removeItemListener(this);
            _triggerConditionsList.removeListSelectionListener(this);
            _triggerConditionsList.removeMouseListener(this);
            // Key bindings are removed by keystroke, matching the Insert and Delete keystrokes
            // registered in _init.
            _triggerConditionsList.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
            _triggerConditionsList.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            _newButton.removeActionListener(this);
            _editButton.removeActionListener(this);
            _deleteButton.removeActionListener(this);

            // Important to call the destroy method in order to
            // release any references that might exist in the model.
            _triggerConditionsList.destroy();

            // Dropping widget references after the list is destroyed lets them be collected even
            // while the page object is still referenced.
            _systemEventCheckBox = null;
            _systemEventComboBox = null;
            _triggerConditionsCheckBox = null;
            _triggerConditionsList = null;
            _newButton = null;
            _editButton = null;
            _deleteButton = null;

            // The base-class release runs last.
            super.releaseResources();
        }
        
        ///////////////////////////////////////////
        // ItemListener Implementation
        ///////////////////////////////////////////
        
        public void itemStateChanged(
            ItemEvent evt
        ) {
            // One listener serves both checkboxes and the combo, so the event source decides what
            // happens.
            Object source = evt.getSource();

            // Toggling either checkbox only recomputes enabled states; the list contents are kept.
            if ((source == _systemEventCheckBox)  ||
                (source == _triggerConditionsCheckBox)) {
                enableComponents();
            }
            else if (source == _systemEventComboBox) {
                // Any item event from the combo clears the trigger conditions.
                _resetTriggerConditions();
            }

            // Every item event marks the page modified, including toggling a checkbox back to its
            // starting state.
            setModified(true);
        }
        
        /////////////////////////////////////////////////
        // ListSelectionListener Implementation
        /////////////////////////////////////////////////
        
        public void valueChanged(
            ListSelectionEvent evt
        ) {
            // Adjust the edit and delete button states to the selection.
            // No need to check the source since this listener is
            // just for _triggerConditionsList.
            enableComponents();
        }

        ///////////////////////////////////////////
        // MouseListener implementation
        ///////////////////////////////////////////
            
        public void mouseClicked(
            MouseEvent evt
        ) {
            // Only clicks with a count above one act here; single clicks just change the
            // selection, which valueChanged handles.
            Object source = evt.getSource();
            int    count  = evt.getClickCount();
            
            // This listener is registered only on the list, but the source is still compared
            // before acting.
            if (source == _triggerConditionsList) {
                // A disabled list ignores double clicks, in line with the disabled Edit button.
                if ((count > 1) &&
                    _triggerConditionsList.isEnabled()) {
                    // Edits every selected row, as the Edit button does.
                    if (count > 1) {
                        // A double click means edit.
                        _editTriggerCondition();
                    }
                }
            }
        }

        /**
         * The remaining MouseListener methods are empty; only mouseClicked is used.
         */
        public void mouseEntered(MouseEvent evt) {}

        /**
         * Empty by design, like mouseEntered.
         */
        public void mouseExited(MouseEvent evt) {}

        /**
         * Empty; presses are not tracked.
         */
        public void mousePressed(MouseEvent evt) {}

        /**
         * Empty; releases are not tracked.
         */
        public void mouseReleased(MouseEvent evt) {}

        /////////////////////////////////////////////////
        // ActionListener Implementation
        /////////////////////////////////////////////////
        
        public void actionPerformed(
            ActionEvent evt
        ) {
            // Keyboard actions come from the list and are told apart by command string; the three
            // buttons are told apart by source.
            Object source = evt.getSource();
            String action = evt.getActionCommand();

            // Only the Insert and Delete key bindings are registered on the list.
            if (source == _triggerConditionsList) {
                // A null command from the list is ignored.
                if (action != null) {
                    if (action.equals(ACTN_NEW)) {
                        _newTriggerCondition();
                    }
                    else if (action.equals(ACTN_DELETE)) {
                        _deleteTriggerCondition();
                    }
                }
            }
            else if (source == _newButton) {
                // The New button and the Insert key share _newTriggerCondition.
                _newTriggerCondition();
            }
            else if (source == _editButton) {
                // The Edit button and a double click share _editTriggerCondition.
                _editTriggerCondition();
            }
            else if (source == _deleteButton) {
                // The Delete button and the Delete key share _deleteTriggerCondition.
                _deleteTriggerCondition();
            }
        }
    }
}
