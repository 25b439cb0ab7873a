/*
 * Builds and runs a multi-page wizard, or a single-page dialog, for setting diagnostic tracing
 * levels on a database and attaching tracing to a target database. showDialog picks the page count
 * from the command and the intro preference. The level page calls dbo.sa_set_tracing_level, and
 * the edit page inserts, updates and deletes rows of dbo.sa_diagnostic_tracing_level directly on
 * the shared _database connection; all of this stays uncommitted until a deploy, finish, refresh
 * or attach commits it, or cancel rolls it back. The create-database page hands a connection
 * string and credentials to the attach page through outer fields, and the attach page builds and
 * runs an ATTACH TRACING statement. Outer flags such as _tracingLevelsReset and _hasChanges, plus
 * lazily filled object-name caches, are shared by all the inner page classes.
 */
package welredex.sa.plugin.tracing;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SACollationTailorings;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.SAServerUtils;
import welredex.sa.SATracingLevel;
import welredex.sa.SAUser;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.profiling.CreateAnalysisDatabaseDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * The Tracing Wizard.
 */
public class TracingWizard extends SQLAnyBaseWizardDialogController {

    // loads the icon for the dialog
    protected static final Icon TRACING_WIZ = SQLAnyImageLoader.getImageIcon("tracingwiz", 1005);

    //  attach tracing strings
    protected static final String ATTACH_TRACING_SQL                    = "ATTACH TRACING TO {0}";
    /**
     * Filled by MessageText.format with the quoted target as {0} and a limit string from
     * _getSizeString or _getHistoryString as {1}. For example, LOCAL DATABASE with 500 and MB
     * gives "ATTACH TRACING TO LOCAL DATABASE LIMIT SIZE 500MB".
     */
    protected static final String ATTACH_TRACING_LIMIT_SIZE             = "ATTACH TRACING TO {0} LIMIT SIZE {1}";
    /**
     * Same shape as the size form, but {1} is a count followed by a unit word, such as "1HOURS"
     * for the defaults.
     */
    protected static final String ATTACH_TRACING_LIMIT_HISTORY          = "ATTACH TRACING TO {0} LIMIT HISTORY {1}";

    /**
     * The column order is relied on by position: _reloadLevels and _loadTheRow read enabled as 1,
     * scope as 2 through value as 6, and the id as 7. That id becomes the hidden primary-key
     * column and the entry in primaryKeys. Reordering the select list breaks both readers.
     */
    protected static final String SELECT_ALL_TRACING_LEVELS = "SELECT DISTINCT enabled, scope, identifier, trace_type, trace_condition, value, id FROM dbo.sa_diagnostic_tracing_level order by id ";

    /**
     * {0} is the select list and {1} is everything after FROM. Callers put their WHERE clause
     * inside {1}, so this template works for filtered queries too.
     */
    protected static final String SELECT_STATEMENT_NO_CONDITIONS        = "SELECT {0} FROM {1}";

    /**
     * Returns name and owner pairs for getFullyQualifiedNames. {0} becomes "IS" or "IS NOT" on the
     * left-joined parameter row with parm_type 4; _handleAddRow passes IS for the procedure list
     * and IS NOT for the function list. Owners dbo, sys and ml_server, and any creator listed in
     * dbx_filter_list, are left out.
     */
    protected static final String SELECT_PROCEDURES_OR_FUNCTIONS        = "SELECT P.proc_name, U.user_name "                                   +
                                                                          "FROM SYS.SYSPROCEDURE P "                                           +
                                                                          "JOIN SYS.SYSUSERPERMS U ON U.user_id = P.creator "                  +
                                                                          "AND U.user_name NOT IN ( 'dbo', 'sys', 'ml_server' ) "              +
                                                                          "LEFT OUTER JOIN SYS.SYSPROCPARM R "                                 +
                                                                          "ON R.proc_id = P.proc_id AND R.parm_type = 4 "                      +
                                                                          "WHERE R.parm_id {0} NULL "                                          +
                                                                          "AND P.creator NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * Single-column query for getOneColumnResultOfSelectQuery. It applies the same owner
     * exclusions as the procedure query.
     */
    protected static final String SELECT_EVENTS                         = "SELECT E.event_name "                                               +
                                                                          "FROM SYS.SYSEVENT E "                                               +
                                                                          " JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator "                 +
                                                                          "AND U.user_name NOT IN ( 'dbo', 'sys', 'ml_server' ) "              +
                                                                          "WHERE E.creator NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * The second column is owner.table, so FullyQualifiedComboBoxItem.getFullString yields
     * owner.table.trigger for a trigger. Rows with a foreign_key_id are excluded.
     */
    protected static final String SELECT_TRIGGERS                       = "SELECT G.trigger_name, U.user_name + '.' + T.table_name "           +
                                                                          "FROM SYS.SYSTRIGGER G "                                             +
                                                                          "JOIN SYS.SYSTABLE T ON T.table_id = G.table_id "                    +
                                                                          "JOIN SYS.SYSUSERPERMS U "                                           +
                                                                          "ON U.user_id = T.creator AND U.user_name NOT IN ( 'dbo', 'sys', 'ml_server' ) " +
                                                                          "WHERE G.foreign_key_id IS NULL "                                    +
                                                                          "AND T.creator NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * Returns table and owner pairs and excludes views. The filter-list test here is on U.user_id,
     * which the join makes equal to T.creator.
     */
    protected static final String SELECT_TABLES                         = "SELECT T.table_name, U.user_name "                                                  +
                                                                          "FROM SYS.SYSTABLE T "                                                               +
                                                                          "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator "                                  +
                                                                          "AND U.user_name NOT IN ( 'dbo', 'sys', 'ml_server' ) "                              +
                                                                          "WHERE T.table_type <> 'VIEW' "                                                      +
                                                                          "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * {0} must be a comma-separated value list in exactly this column order: id, scope,
     * identifier, trace_type, trace_condition, value, enabled. _handleAddRow fills it from
     * SATracingLevel.getStringForInsert.
     */
    protected static final String ADD_TRACING_LEVEL                     = "INSERT INTO dbo.sa_diagnostic_tracing_level ( id, scope, identifier, "           +
                                                                          "trace_type, trace_condition, value, enabled ) VALUES( {0} )";

    /**
     * {0} is 1 or 0 and {1} is the row id taken from the hidden table column. valueChanged runs it
     * as soon as a checkbox flips.
     */
    protected static final String UPDATE_ENABLED_TRACING_LEVEL          = "UPDATE dbo.sa_diagnostic_tracing_level SET enabled = {0} WHERE id = {1}";

    /**
     * {0} is the id string of one row. _handleRemoveRow runs it once per selected row.
     */
    protected static final String DELETE_TRACING_LEVEL                  = "DELETE FROM dbo.sa_diagnostic_tracing_level WHERE id = {0}";

    protected static final String ROLLBACK_STATEMENT                    = "ROLLBACK";

    /**
     * Executed by _handleRefresh only after a commit, and only in the dialog when tracing is
     * already attached.
     */
    protected static final String REFRESH_TRACING_LEVELS                = "REFRESH TRACING LEVEL";

    protected static final String DETACH_TRACING_WITH_SAVE              = "DETACH TRACING WITH SAVE";

    protected static final String DETACH_TRACING_WITHOUT_SAVE           = "DETACH TRACING WITHOUT SAVE";

    /**
     * Applies a preset level with no scope. {0} is 1, 2 or 3, chosen in _setLevels.
     */
    protected static final String SET_TRACING_LEVELS_DEFAULT            = "CALL dbo.sa_set_tracing_level( {0}, NULL, NULL, 0 )";

    /**
     * {1} and {2} sit inside single quotes. That is why _runStoredProcedure doubles any quote in
     * the identifier before formatting.
     */
    protected static final String SET_TRACING_LEVELS                    = "CALL dbo.sa_set_tracing_level( {0}, '{1}', '{2}', 0 )";

    /**
     * Read once by the edit page when tracing is attached, to show where tracing is currently
     * being sent.
     */
    protected static final String SELECT_SENDING_TRACING_TO             = "SELECT DB_PROPERTY( 'SendingTracingTo' );";

    /**
     * {0} is an engine name and {1} a database name. _createDatabase fills it, for example
     * "eng=srv1;dbn=trace;links=tcpip", and the attach page shows it as the external connection
     * string.
     */
    protected static final String TRACING_CONNECTION_STRING             = "eng={0};dbn={1};links=tcpip";


    /**
     * Order matches the size units combo box (KB, MB, GB), so _getSizeString can index this array
     * with the combo's selected index.
     */
    public static final String[] LIMIT_SHORT_SIZES  = {"KB", "MB", "GB"};
    /**
     * Order matches the history units combo box (minutes, hours, days), indexed the same way by
     * _getHistoryString.
     */
    protected static final String[] LIMIT_HISTORY_ALL_CAPS = {"MINUTES", "HOURS", "DAYS"};
    /**
     * Default number in the size field; with the MB unit preselected in _init it means 500MB.
     */
    public static final int SIZE_DEFAULT = 500;
    /**
     * Scope names sent to dbo.sa_set_tracing_level. Index 0 is user, 1 connection name, 2
     * connection number. This is the same order as the label keys and editor components on the
     * level page and the switch in _getIdentifierForPresetLevel.
     */
    protected static final String[] SCOPES_FOR_PROC     = {"user", "connection_name", "connection_number"};

    /**
     * Extra connection parameters in the attach page are accepted only if they start with one of
     * these two words, compared without regard to case.
     */
    public static final String LINKS = "links";
    public static final String COMM_LINKS = "CommLinks";

    /**
     * Blank multi-line text put in the create page's notice label at construction and before every
     * create attempt.
     */
    protected static final String MULTI_LINE_BLANK = " \n \n ";

    /**
     * Static, so every wizard instance shares it. It holds the directory of the last file checked
     * by _verifyFile and is prefilled into the file editor of the next create page; it is null
     * until the first such check.
     */
    protected static String _lastDirectoryName = null;

    /**
     * Set by _createDatabase together with the user name and password below. The attach page
     * copies all three into its fields on the next activation.
     */
    protected String _tracingConnectionString = null;

    protected String _tracingUserName       = null;

    protected String _tracingPassword       = null;

    /**
     * Tells the attach page that fresh values are waiting. onSetActive copies them once and then
     * clears this flag, so later user edits are not overwritten.
     */
    protected boolean _newConnectionString = false;

    /**
     * Page code may reassign this after starting a database, by looking the node up again by
     * display name.
     */
    protected DatabaseTC _databaseTC;

    /**
     * The connection that every insert, update, delete, procedure call, commit and rollback in
     * this wizard goes through.
     */
    protected SADatabase _database;

    /**
     * Last ATTACH statement built by the attach page's deploy.
     */
    protected String _attachStatement = null;

    /**
     * Whether tracing was attached when the dialog opened. On the edit page it decides whether the
     * sending-to label and the refresh button exist.
     */
    protected boolean _isAttached = false;

    protected boolean _connectionAutoCommit;

    /**
     * Starts true so the edit page loads its rows on its first refresh. The level page sets it
     * again after running a preset, and the edit page clears it after each reload attempt.
     */
    protected boolean _tracingLevelsReset = true;

    /**
     * Marks level edits not yet followed by REFRESH TRACING LEVEL. It drives the refresh button in
     * the attached dialog.
     */
    protected boolean _hasChanges = false;

 
    /**
     * Lazily filled caches of object names, each loaded at most once per wizard by the level page
     * or _handleAddRow. A null entry means not loaded yet; an empty array means the query returned
     * nothing.
     */
    String[] _users = null;

    FullyQualifiedComboBoxItem[] _procedures = null;

    FullyQualifiedComboBoxItem[] _functions = null;

    String[] _events = null;

    FullyQualifiedComboBoxItem[] _triggers = null;

    /**
     * Table name and owner pairs, loaded on the first add of a tracing level.
     */
    FullyQualifiedComboBoxItem[] _tables = null;

    /**
     * Upper bound for the levels table height in pixels. _construct also caps it at a third of the
     * screen height.
     */
    static final int DEFAULT_TABLE_HEIGHT = 300;

    /**
     * Outer instance kept in a field so inner classes, such as TracingDialogController and the add
     * dialog call, can pass or call the wizard itself.
     */
    protected TracingWizard thisWizard = this;

    //--------------------------------------------------------------------------
    /**
     * Shows the wizard, or the dialog that only edits the tracing levels.
     * 
     * @param p Parent window.
     * @param tc A reference to the DatabaseTC.
     * @param commandId The command that launched the dialog.
     * @param isAttached True if tracing is already attached.
     * @return boolean The result of rendering the dialog.
     * @throws SAException if a problem obtaining the database information.
     */
    public static boolean showDialog(Window p, DatabaseTC tc, int commandId, boolean isAttached) 
                throws SAException {
        // The dialog support is created first because the wizard or dialog controller needs it as
        // its host.
        SCDialogSupport d = Support.createDialogSupport(p);
        // the type is the number of wizard pages; 1 means the plain tracing levels dialog
        int type = 5;
        // type is the page count. ATTACH_TRACING starts at the edit page with 3 pages,
        // CHANGE_TRACING_LEVELS uses the one-page dialog, and any other command gets all 5 pages.
        switch ( commandId )
        {
            case ATTACH_TRACING:
                type = 3;
                break;
            case CHANGE_TRACING_LEVELS:
                type = 1;
                break;
        }
        try {
            if ( type > 1 )
            {
                // When the intro preference is off, the full wizard drops the intro page and uses
                // 4 pages. The preference defaults to true when it has never been stored.
                if ( type == 5 
                     && !Support.getBooleanPreference(Support.getProfile(), "ShowTracingWizIntro", true) )
                {
                    type = 4;
                }
                d.setDialogController( new TracingWizard( d, tc, type, commandId, isAttached ) );
                d.setTitle(Support.getString("TRACING_WIZ_WINT"));
            }
            else
            {
                // The one-page path uses the constructor with no page array, then builds the real
                // controller through getDialogController. The wizard instance itself acts only as
                // the outer object that the page and controller forward to.
                d.setDialogController( new TracingWizard( tc, type, commandId, isAttached, d ).
                                        getDialogController( d, commandId ) );
                d.setTitle(Support.getString("TRACING_WIZ_DIALOG_WINT_CHANGE_LEVELS"));
            }
        } catch(SQLAnyException e) {
            // A SQLAnyException from building a page, such as a failed user-list query on the
            // level page, is shown and the dialog is never rendered. An SAException from the
            // one-page dialog's reload is not caught here and leaves through the throws clause.
            Support.handleSQLAnyException(p, e); 
            return false;
        }
        d.setResizable(true);
        d.setStandardButtons(true);
        // Only the wizard forms hide the help button; the one-page dialog keeps it, and the edit
        // page's showHelp answers it.
        if ( type > 1 )
        {
            d.setHelpButton(false);
        }
        d.setModal(true);
        // Blocks until the modal dialog closes and returns its result.
        return d.render();
    }


    /**
     * Allocates exactly type page slots and fills all of them. The switch must therefore agree
     * with the counts chosen in showDialog (3, 4 or 5); any other type takes the five-page branch.
     */
    protected TracingWizard(SCDialogSupport dialogSupport,
                            DatabaseTC tc, int type, int commandId, boolean isAttached ) throws SQLAnyException {
        // The page array is passed empty and filled below. Page constructors run here, so the
        // level page's user query happens while the wizard is being built.
        super(dialogSupport, new SCPageController[type]);

        _databaseTC = tc;
        _database = tc.getDatabase();
        _isAttached = isAttached;

        if ( type == 3 ) // starts at the tracing levels page
        {
            _pageControllers[0] = new TracingWizTracingLevelsEditPage(dialogSupport);
            _pageControllers[1] = new TracingWizCreateDBPage(dialogSupport);
            _pageControllers[2] = new TracingWizAttachPage(dialogSupport);
        }
        else if ( type == 4 ) // no intro page
        {
            _pageControllers[0] = new TracingWizLevelPage(dialogSupport);
            _pageControllers[1] = new TracingWizTracingLevelsEditPage(dialogSupport);
            _pageControllers[2] = new TracingWizCreateDBPage(dialogSupport);
            _pageControllers[3] = new TracingWizAttachPage(dialogSupport);
        }
        else
        {
            _pageControllers[0] = new TracingWizIntroPage(dialogSupport);
            _pageControllers[1] = new TracingWizLevelPage(dialogSupport);
            _pageControllers[2] = new TracingWizTracingLevelsEditPage(dialogSupport);
            _pageControllers[3] = new TracingWizCreateDBPage(dialogSupport);
            _pageControllers[4] = new TracingWizAttachPage(dialogSupport);
        }

    }

    /**
     * Parameter order differs from the wizard constructor only so that the two overloads can be
     * told apart. It passes a null page list because the visible page belongs to the
     * TracingDialogController created afterwards.
     */
    protected TracingWizard(DatabaseTC tc, int type, int commandId, boolean isAttached, SCDialogSupport dialogSupport) 
                    throws SQLAnyException {
        super(dialogSupport,null);

        _databaseTC = tc;
        _database = tc.getDatabase();
        _isAttached = isAttached;
    }

    /**
     * Wraps the one-page dialog. Building it constructs the edit page, which loads the level rows
     * immediately and can throw SAException.
     */
    protected TracingDialogController getDialogController(SCDialogSupport dialogSupport,
                                                          int commandId)
        throws SAException
    {
        return new TracingDialogController(dialogSupport, commandId);
    }


    //------------------------------------------------------------------------------------
    /**
     * Commits the changes to the database.
     * @return true if the commit succeeded, false otherwise.
     */
    public boolean deploy() {
        // One commit covers every preset call, insert, update and delete run on _database since
        // the last commit. On failure the error is shown and false is returned.
        try {
            _database.commit();
        } catch(SAException e) {
            Support.showSAException(getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_COMMIT"));
            return false;
        }
        return true;
    }

    //------------------------------------------------------------------------------------
    /**
     * Rolls back the changes to the database.
     * @return always true.
     */
    public boolean cancel() {
        // Discards everything not yet committed. The commit in _handleRefresh or in the attach
        // page's deploy cannot be undone here. Returns true even after a failed rollback, once the
        // error is shown.
        try {
            _database.rollback();
        } catch(SAException e) {
            Support.showSAException(getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COUND_NOT_ROLLBACK"));
        }
        return true;
    }

    //------------------------------------------------------------------------------------
    /**
     * Returns the results of a SQL select query, where the query's select 
     * list only returns one column.
     * 
     * @returns String[] An array of results.
     */
    protected String[] getOneColumnResultOfSelectQuery(String queryString) throws SAException {
        // Collects column 1 of every row. An empty result gives a zero-length array, not null. Any
        // SAException propagates, and the finally block closes the query in every case.
        SAQuery query = _database.createQuery();
        ArrayList resultsList =  new ArrayList();
        String[] results = null;
        try {
            query.open( queryString );
            while( query.next() ) {
                resultsList.add(query.getString(1));
            }
                
            results = (String[])resultsList.toArray(new String[resultsList.size()]);
        } finally {
            query.close();
        }
        return results;

    }

    //------------------------------------------------------------------------------------
    /**
     * Returns the results of a SQL select query, where the query's select 
     * list only returns two columns representing the name of the object and the user who
     * owns the object.
     * @return FullyQualifiedComboBoxItem[] An array of results.
     */
    protected FullyQualifiedComboBoxItem[] getFullyQualifiedNames(String queryString) throws SAException {
        // Pairs column 1 (object name) with column 2 (qualifier) in each item. The query always
        // closes, and an empty result yields an empty array.
        SAQuery query = _database.createQuery();
        ArrayList resultsList =  new ArrayList();
        FullyQualifiedComboBoxItem[] results = null;
        try {
            query.open( queryString );
            while( query.next() ) {
                resultsList.add(new FullyQualifiedComboBoxItem(query.getString(1),query.getString(2)));
            }
                
            results = (FullyQualifiedComboBoxItem[])resultsList.toArray(new FullyQualifiedComboBoxItem[resultsList.size()]);
        } finally {
            query.close();
        }
        return results;
    }    


        
    /**
     * Controller for the one-page change-levels dialog. It holds a single edit page in non-wizard
     * mode and forwards commit and rollback to the outer wizard, so both modes share the same
     * transaction handling.
     */
    protected class TracingDialogController extends SQLAnyBaseDialogController {

        protected int theCommandId;

        protected TracingDialogController(SCDialogSupport ds, int commandId) throws SAException {
            super(ds, new SCPageController[1]);
            theCommandId = commandId;
            // The boolean constructor switches the edit page to dialog mode and loads the rows at
            // once.
            _pageControllers[0] = new TracingWizTracingLevelsEditPage(ds, false);
        }

        public boolean deploy() {
            return thisWizard.deploy();
        }

        public boolean cancel() {
            return thisWizard.cancel();
        }
    }

    /**
     * Optional first page showing a welcome text and a checkbox that turns itself off for later
     * launches.
     */
    protected class TracingWizIntroPage extends SQLAnyBaseWizardPageController {

        protected SQLAnyMultiLineLabel welcomeTextMultiLineLabel;
        protected SybCheckBox doNotShowAgainCheckBox;

        protected TracingWizIntroPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, TRACING_WIZ,
                  Support.getString("TRACING_WIZ_WIZT_WELCOME"),
                  Support.getString("TRACING_WIZ_WIZD_WELCOME"),
                  32);

            welcomeTextMultiLineLabel = new SQLAnyMultiLineLabel(
                Support.getString("TRACING_WIZ_SENT_WELCOME"));
            _panel.add(welcomeTextMultiLineLabel,
                       1, 0, 0, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS, 0, 0);

            _panel.add(Box.createGlue(),
                       1, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                       GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

            doNotShowAgainCheckBox =
                new SybCheckBox(Support.getString("TRACING_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(doNotShowAgainCheckBox,
                       1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS, 0, 0);
        }



        /**
         * Stores the inverse of the checkbox under the key read by showDialog. Checking it makes
         * the next full launch start at the level page with 4 pages.
         */
        public boolean deploy()
        {
            Support.setBooleanPreference(Support.getProfile(),
                                         "ShowTracingWizIntro",
                                         !doNotShowAgainCheckBox.isSelected());
            return true;
        }


        public void releaseResources()
        {
            super.releaseResources();
        }

    }


    /**
     * Lets the user apply a preset level (1 low, 2 medium, 3 high) or go manual, optionally
     * restricted to one user, connection name or connection number. The preset is applied through
     * the stored procedure when the user presses Next, and only if the choice differs from the
     * last one applied.
     */
    protected class TracingWizLevelPage extends SQLAnyBaseWizardPageController 
        implements ItemListener, DocumentListener {

        protected SybLabel levelsTextLabel;
        protected SybRadioButton lowLevelRadioButton;
        protected SybRadioButton mediumLevelRadioButton;
        protected SybRadioButton highLevelRadioButton;
        protected SybRadioButton manualRadioButton;
        protected SQLAnyGridBagPanel restrictLevelPanel;
        protected TracingSwaperGridBagPanel restrictLevelScopesSwapPanel;
        protected SybCheckBox restrictLevelByScopeCheckBox;
        protected SQLAnyComboBox usersComboBox; 
        protected SQLAnyIntegerTextField connectionNumberIntegerTextField; 
        protected SQLAnyTextField connectionNameTextField;   

        /**
         * The last choice actually applied: button, whether it was restricted, scope index and
         * identifier. _checkAndSetOldSelected compares against these so that going Back and Next
         * again without changes does not rerun the procedure.
         */
        protected SybRadioButton oldSelectedRadioButton = null;
        protected int oldSelectedScope = -1;
        protected String oldSelectedIdentifier = null;

        protected boolean oldWasRestricted = false;

        /**
         * Label keys in the same order as SCOPES_FOR_PROC and the three editor components passed
         * to the swap panel.
         */
        protected String labelNames[] = {"TRACING_WIZ_LABL_USER","TRACING_WIZ_LABL_CONNECTION_NAME","TRACING_WIZ_LABL_CONNECTION_NUMBER"};

        /**
         * Throws SQLAnyException when the user list cannot be loaded, which makes showDialog
         * report the error and return false.
         */
        protected TracingWizLevelPage(SCDialogSupport dialogSupport) throws SQLAnyException {
            super(dialogSupport, TRACING_WIZ,
                  Support.getString("TRACING_WIZ_WIZT_LEVELS"),
                  Support.getString("TRACING_WIZ_WIZD_LEVELS"),
                  32);

            levelsTextLabel = new SybLabel(Support.getString("TRACING_WIZ_QUES_LEVELS"));
            lowLevelRadioButton = 
                new SybRadioButton(Support.getString("TRACING_WIZ_RADB_LOW_LEVEL"));
            mediumLevelRadioButton = 
                new SybRadioButton(Support.getString("TRACING_WIZ_RADB_MEDIUM_LEVEL"));
            highLevelRadioButton = 
                new SybRadioButton(Support.getString("TRACING_WIZ_RADB_HIGH_LEVEL"));
            manualRadioButton = new SybRadioButton(Support.getString("TRACING_WIZ_RADB_MANUAL"));

            // Ensure that only one of these radio buttons may be selected.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                lowLevelRadioButton, mediumLevelRadioButton, highLevelRadioButton, manualRadioButton});

            _panel.add( levelsTextLabel, 1, 0, 0, 1, 1.0, 0, GridBagConstraints.WEST, 
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            _panel.add(lowLevelRadioButton,
                       1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            _panel.add(mediumLevelRadioButton,
                       1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);
            _panel.add(highLevelRadioButton,
                       1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);
            _panel.add(manualRadioButton,
                       1, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_LAST, 0, 0);


            restrictLevelPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );

            restrictLevelPanel.add( new JSeparator(),
                             0, 0, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                             SQLAnyPanelConstants.INSETS, 0, 0);
            restrictLevelByScopeCheckBox     =
                new SybCheckBox(Support.getString("TRACING_WIZ_CHKB_RESTRICT"));

            restrictLevelPanel.add( restrictLevelByScopeCheckBox,
                       0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                       SQLAnyPanelConstants.INSETS, 0, 0);

            // Fills the shared user cache if no other page has done so. This query skips group
            // entries and the dbo and sys users; if _handleAddRow filled the cache first, its
            // wider list is kept instead.
            if ( _users == null )
            {
                try{
                  _users =
                      getOneColumnResultOfSelectQuery( 
                             MessageText.format( SELECT_STATEMENT_NO_CONDITIONS, new Object[] {"U.user_name","SYS.SYSUSERPERMS U WHERE U.user_group = 'N' AND U.user_name NOT IN ( 'dbo','sys' )"}));
                } catch( SAException e ) {
                  throw new SQLAnyException( Support.getString( "TRACING_WIZ_ERRM_COULD_NOT_OBTAIN_USER_LIST"), e );
                }
            }
            // Created empty for a blank cache would be an empty combo box. In that case user scope
            // still enables Next, and the identifier read later is the combo's selected item.
            usersComboBox = new SQLAnyComboBox( _users );
            connectionNameTextField = new SQLAnyTextField();
            // Connection numbers below 1 keep Next disabled while the connection-number scope is
            // restricted (see enableProceedButton).
            connectionNumberIntegerTextField = new SQLAnyIntegerTextField( 8 );

            // Scope names, label keys and editors are passed as parallel arrays. Index 0 is user,
            // 1 connection name and 2 connection number throughout this page, and getSelectedItem
            // later returns the SCOPES_FOR_PROC name that goes into the procedure call.
            restrictLevelScopesSwapPanel = new TracingSwaperGridBagPanel( 
                 "TRACING_WIZ_LABL_SCOPE", SCOPES_FOR_PROC,labelNames,new JComponent[] {
                 usersComboBox,
                 connectionNameTextField,
                 connectionNumberIntegerTextField }, 0, true);
            restrictLevelPanel.add( restrictLevelScopesSwapPanel,
                   0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, 
                   GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_NONE, 
                   0, 0);

            _panel.add( restrictLevelPanel,
                                   1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL, 
                                   SQLAnyPanelConstants.INSETS_NONE, 0, 0);

            _panel.add( Box.createGlue(),
                        1, 6, 0, 1, 0, 1.0, GridBagConstraints.CENTER,
                       GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

            // Wires listeners and sets the starting enabled states once all widgets exist.
            _init();
        }


        protected void _init() 
        {
            setProceedButtonMask( 32 );
            // No radio button is selected yet, so the restrict checkbox starts enabled but
            // unchecked, and the scope panel therefore starts disabled.
            restrictLevelByScopeCheckBox.setEnabled( !manualRadioButton.isSelected() );
            restrictLevelScopesSwapPanel.setEnabled( restrictLevelByScopeCheckBox.isSelected() );

            lowLevelRadioButton.addItemListener(this);
            mediumLevelRadioButton.addItemListener(this);
            highLevelRadioButton.addItemListener(this);
            manualRadioButton.addItemListener(this);
            restrictLevelByScopeCheckBox.addItemListener(this);
            connectionNumberIntegerTextField.getDocument().addDocumentListener(this);
            connectionNameTextField.getDocument().addDocumentListener(this);
            restrictLevelScopesSwapPanel.addItemListenerToMainComboBox(this);
        }

        /**
         * Applies preset level 1 to 3 on the shared connection without committing. A failure is
         * shown, but the reload and change flags are still set, so the edit page rereads whatever
         * the table holds.
         */
        protected void _runStoredProcedure( int level )
        {
            String identifier = "";
            try
            {
              // Restricted form. For example, level 2 with connection name a'b becomes CALL
              // dbo.sa_set_tracing_level( 2, 'connection_name', 'a''b', 0 ).
              if ( restrictLevelByScopeCheckBox.isSelected() )
              {
                  identifier = _getIdentifierForPresetLevel( restrictLevelScopesSwapPanel.getSelectedIndex() );
                  // double any quotes so the value stays inside its string literal
                  if ( identifier != null )
                  {
                      identifier = identifier.replace( "'", "''" );
                  }
                  _database.execute( MessageText.format( SET_TRACING_LEVELS, new Object[] {
                                     new Integer(level),
                                     restrictLevelScopesSwapPanel.getSelectedItem(),
                                     identifier } ) );
              }
              else
              {
                  // Unrestricted form: only the level is passed, and the scope and identifier are
                  // sent as NULL.
                  _database.execute( MessageText.format( SET_TRACING_LEVELS_DEFAULT, new Object[] {
                                     new Integer(level) } ) );
              }
            }
            catch( SAException e )
            {
                Support.showSAException( getJDialog(), e,Support.getString( "TRACING_WIZ_ERRM_COULD_NOT_CREATE_LEVELS" ));
            }
            _tracingLevelsReset = true;
            _hasChanges = true;
        }

        /**
         * Maps the selected radio button to level 1, 2 or 3 and runs the procedure only when
         * _checkAndSetOldSelected reports a change. Manual runs nothing. Always returns true, so
         * onWizardNext never blocks navigation from here.
         */
        protected boolean _setLevels()
        {
           if ( lowLevelRadioButton.isSelected() )
           {
               if ( _checkAndSetOldSelected( lowLevelRadioButton ) )
               {
                   _runStoredProcedure( 1 );  
               }

           }
           else if ( mediumLevelRadioButton.isSelected() )
           {
               if ( _checkAndSetOldSelected( mediumLevelRadioButton ) )
               {
                   _runStoredProcedure( 2 );   
               }
           }
           else if ( highLevelRadioButton.isSelected() )
           {
               if ( _checkAndSetOldSelected( highLevelRadioButton ) )
               {
                   _runStoredProcedure( 3 );   
               }
           }
           else
           {
               // The first visit in manual mode still forces the edit page to load the existing
               // rows, though no procedure ran.
               if ( oldSelectedRadioButton == null ) //first time, no old value, need to reload
               {
                   _tracingLevelsReset = true;
               } 
               oldSelectedRadioButton = manualRadioButton;
           }
           return true;
        }

        /**
         * Returns true and records the new state when the current choice differs from the last one
         * applied. That happens on the first call, a different button, a restricted choice whose
         * scope or identifier changed, re-restricting to the same target, or dropping the
         * restriction. Example: low, unrestricted, Next gives true; Back then Next unchanged gives
         * false; then checking restrict with user u1 gives true, because oldSelectedScope is still
         * -1.
         */
        protected boolean _checkAndSetOldSelected( SybRadioButton candidate )
        {
               boolean restricted = false;
               int scope = -1;
               String identifier = null;
 
               // Scope and identifier are read only when restricted. Otherwise they stay -1 and
               // null and are not stored.
               restricted = restrictLevelByScopeCheckBox.isSelected();
               if ( restricted )
               {
                   scope = restrictLevelScopesSwapPanel.getSelectedIndex();
                   identifier = _getIdentifierForPresetLevel( scope );
               }

               // The first call always applies the choice and stores it as the baseline.
               if ( oldSelectedRadioButton == null ) //first time, no old value
               {
                   oldSelectedRadioButton = candidate;
                   oldWasRestricted = restricted;
                   if ( restricted )
                   {
                       oldSelectedScope = scope;
                       oldSelectedIdentifier = identifier;
                   }
                   return true;
               } 
               
               // now we have either an old scope, or an old button
               // if it is a new button
               if ( !candidate.equals( oldSelectedRadioButton ) )
               {
                   // A different level button always reruns. The old scope values are kept when
                   // the new choice is unrestricted, so a later restricted choice is compared
                   // against them.
                   oldSelectedRadioButton = candidate;
                   oldWasRestricted = restricted;
                   
                   if ( restricted )
                   {
                       oldSelectedScope = scope;
                       oldSelectedIdentifier = identifier;
                       oldWasRestricted = restricted;
                   }
                   return true;
               }
               // if we get to here, it is the same button.  Now check 
               // restricted.
               if ( restricted )
               {
                   // Same button and restricted. The first restricted use stores the target;
                   // afterwards a different scope index or identifier text counts as a change.
                   if ( oldSelectedScope == -1 ) //first time, no old value
                   {
                       oldSelectedScope = scope;
                       oldSelectedIdentifier = identifier;
                       oldWasRestricted = restricted;
                       return true;
                   } 
                   // ok, old identifiers have values, now compare them
                   if ( ! (scope == oldSelectedScope 
                           && identifier.equals( oldSelectedIdentifier ) ) )
                   {
                       oldSelectedScope = scope;
                       oldSelectedIdentifier = identifier;
                       oldWasRestricted = restricted;
                       return true;
                   }
                   else //same scope, same identifier
                   {
                       // Same button and target, but previously unrestricted. Example: restricted
                       // to u1, then unchecked (the branch below keeps scope and identifier), then
                       // checked again with u1; oldWasRestricted is false, so the same restriction
                       // is applied again.
                       if ( restricted != oldWasRestricted )
                       {
                           if ( restricted )
                           {
                               oldSelectedScope = scope;
                               oldSelectedIdentifier = identifier;
                           }
                           oldWasRestricted = restricted;
                           return true;
                       }
                   } 
               }
               else if ( oldWasRestricted && !restricted )
               {
                   oldWasRestricted = restricted;
                   return true;
               }

               // Same button, same restriction state and same target, so there is nothing to
               // apply.
               return false;
        }

        /**
         * isLevelChanged is true for radio button events and false for the restrict checkbox. Both
         * paths leave the scope panel enabled only when a preset is selected and restriction is
         * checked, and leave Next enabled unless a restricted target is incomplete.
         */
        public void enableComponents(boolean isLevelChanged)
        {
            boolean isManual = manualRadioButton.isSelected();

            // Manual disables the restrict checkbox but keeps its checked state, which is why the
            // scope panel test also checks !isManual.
            if ( isLevelChanged ) // a level radio button has been changed
            {
               restrictLevelByScopeCheckBox.setEnabled( !isManual );
               if ( isManual )
               {
                  setProceedButtonsEnabled( true );  
               }
               else{
                   if ( restrictLevelByScopeCheckBox.isSelected() )
                   {
                       enableProceedButton();
                   }
                   else
                   {
                       setProceedButtonsEnabled( true );
                   }
               }
               restrictLevelScopesSwapPanel.setEnabled( !isManual && restrictLevelByScopeCheckBox.isSelected() );
            }
            else
            {
                // the "restrict by scope" checkbox has been changed
                if ( !isManual && restrictLevelByScopeCheckBox.isSelected() )
                {
                    enableProceedButton();
                }
                else
                {
                    setProceedButtonsEnabled( true );
                }
                restrictLevelScopesSwapPanel.setEnabled( !isManual && restrictLevelByScopeCheckBox.isSelected() );
            } 
        }

        /**
         * Validates the editor for the selected scope. User (0) always passes, connection name (1)
         * needs non-blank text and connection number (2) needs at least 1. Example: connection
         * number 0 disables Next.
         */
        protected void enableProceedButton()
        {
            boolean isEnabled = true;
            switch( restrictLevelScopesSwapPanel.getSelectedIndex() ) 
            {
                case 0:
                    break;
                case 1:
                    String temp = connectionNameTextField.getText();
                    if ( temp == null || temp.trim().length() == 0 ) 
                    {
                        isEnabled = false;
                    }
                    break;
                case 2:
                    int num = connectionNumberIntegerTextField.getValue();
                    if ( num < 1 ) 
                    {
                        isEnabled = false;
                    }
             } 

             setProceedButtonsEnabled(isEnabled);
        }

        /**
         * Reads the target text for the chosen scope. A connection number becomes its decimal
         * text, such as 42 giving "42"; an index outside 0 to 2 returns null.
         */
        protected String _getIdentifierForPresetLevel( int currentScopeIndex )
        {
            String identifier = null;
            switch( currentScopeIndex ) 
            {
                case 0: //User 
                    identifier = (String)usersComboBox.getSelectedItem();
                    break;
                case 1: //Connection Name 
                    identifier = connectionNameTextField.getText();
                    break;
                case 2: //Connection Number 
                    identifier = "" + connectionNumberIntegerTextField.getValue();
            }

            return identifier;

        }

        /**
         * Removes exactly the listeners added in _init before the base class releases its
         * resources.
         */
        public void releaseResources() {
            lowLevelRadioButton.removeItemListener(this);
            mediumLevelRadioButton.removeItemListener(this);
            highLevelRadioButton.removeItemListener(this);
            manualRadioButton.removeItemListener(this);
            restrictLevelByScopeCheckBox.removeItemListener(this);
            connectionNumberIntegerTextField.getDocument().removeDocumentListener(this);
            connectionNameTextField.getDocument().removeDocumentListener(this);
            restrictLevelScopesSwapPanel.removeItemListenerFromMainComboBox(this);
            super.releaseResources();
        }

        /**
         * Applying the preset happens on leaving this page, so the edit page, which is shown next
         * and refreshes on the reset flag, lists the rows the procedure produced.
         */
        public int onWizardNext() {

            if ( !_setLevels() )
            {
                return -1; //cancels navigation event
            } 

            return 0;
        }


        /**
         * The restrict checkbox and the level radio buttons are told apart by source. Any other
         * item event comes from the scope combo box registered through the swap panel.
         */
        public void itemStateChanged(ItemEvent ievent){
  
            if ( ievent.getSource() == restrictLevelByScopeCheckBox )
            {
                enableComponents( false );
            }
            else if (  (ievent.getSource() instanceof SybRadioButton ) )
            {
                enableComponents( true );
            }
            else //this was a scope combobox change
            {
                enableProceedButton();
            }
        }

        /**
         * Every edit of the connection name or number rechecks whether Next may be enabled.
         */
        public void changedUpdate(DocumentEvent e)
        {
            enableProceedButton();
        }

        public void insertUpdate(DocumentEvent e)
        {
            enableProceedButton();
        }

        public void removeUpdate(DocumentEvent e)
        {
            enableProceedButton();
        }

    }


    
    /**
     * Shows the rows of dbo.sa_diagnostic_tracing_level in a check table and writes each add,
     * removal or enable toggle straight to the database, without committing. Used as a wizard
     * page, or in dialog mode as the only page, with isInWizard choosing the button rules. The row
     * ids are mirrored in a hidden model column and in primaryKeys.
     */
    protected class TracingWizTracingLevelsEditPage extends SQLAnyBaseWizardPageController
            implements ActionListener, SQLAnyTableCheckListener, ListSelectionListener {

        protected SQLAnyMultiLineLabel tracingLevelsMultiLineLabel;
        protected SQLAnyMultiLineLabel attachedToDatabaseMultiLineLabel;
        protected SybLabel existingRowsTextLabel;
        protected SQLAnyCheckTable tracingLevelsTable;
        protected TableColumnModel theColumnModel;
        protected SybButton addButton;
        protected SybButton removeButton;
        protected SybButton refreshButton;

        protected SQLAnyGridBagPanel buttonSubpanel;

        /**
         * Used as both the header and the tooltip of the hidden id column.
         */
        protected String primaryKeyColumnHeader = "hidden column";


        /**
         * The most recently added level. It is handed to the add dialog as the starting values for
         * the next add.
         */
        protected SATracingLevel templateLevel = null;

        // for determining which rows have been loaded, so no two rows will be the same.
        protected java.util.Vector<Integer> primaryKeys;

        protected SCDialogSupport _ds;

        /**
         * False only for the dialog constructor. It decides between proceed-button and OK-button
         * rules and whether the refresh button exists.
         */
        protected boolean isInWizard = true;

        /**
         * Width set in _init from a sample string. Later fits never let the name column grow past
         * it.
         */
        protected int nameColumnMaxWidth;



        /**
         * The wizard form does not load rows here. refresh loads them when _tracingLevelsReset is
         * set, which is true for a new wizard.
         */
        protected TracingWizTracingLevelsEditPage( SCDialogSupport ds ) {
            super(ds, TRACING_WIZ,
                  Support.getString("TRACING_WIZ_WIZT_EDIT_LEVELS"),
                  Support.getString("TRACING_WIZ_WIZD_EDIT_LEVELS"),
                  32);
            _ds = ds;

            tracingLevelsMultiLineLabel = 
                 new SQLAnyMultiLineLabel(Support.getString("TRACING_WIZ_SENT_TRACING_LEVELS_EDIT"));
            _panel.add(tracingLevelsMultiLineLabel,
                   0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);

            _construct();
             
            _init();

        }

        /**
         * The boolean only picks this overload for dialog mode. Rows load at once, and a load
         * failure propagates as SAException.
         */
        protected TracingWizTracingLevelsEditPage( SCDialogSupport ds, boolean crap )
                throws SAException
        {
            super(ds, new SQLAnyGridBagPanel());
            _ds = ds;
            isInWizard = false;
            _construct();

            _init();
            // the flag only distinguishes this constructor; the levels are always reloaded here
            _reloadLevels();
        }

        /**
         * Builds the label, the table and the buttons. When tracing is attached, it first asks the
         * database where tracing is being sent.
         */
        protected void _construct()
        {
            int maxTableHeight = DEFAULT_TABLE_HEIGHT;
            // Caps the height at a third of the screen; for example, a 768-pixel-high screen gives
            // 256 rather than 300.
            if ( maxTableHeight > Toolkit.getDefaultToolkit().getScreenSize().height / 3 )
                maxTableHeight = Toolkit.getDefaultToolkit().getScreenSize().height / 3;

            // When the query fails or returns no row, the error (if any) is shown and the label is
            // left out, so grid row 1 stays empty.
            if ( _isAttached )
            {
                SAQuery query = _database.createQuery();
                String sendingTo = null;

                try {
                    query.open( SELECT_SENDING_TRACING_TO );
                    if ( query.next() )
                    {
                        sendingTo = query.getString(1);
                    }
                } catch( SAException e ) {
                    Support.showSAException( getJDialog(), e, Support.getString("TRACING_WIZ_LABL_SENDING_TRACING_TO") );
                } finally {
                    query.close();
                }
                if ( sendingTo != null ) 
                {
                    attachedToDatabaseMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TRACING_WIZ_LABL_SENDING_TRACING_TO") +
                         sendingTo);
                    _panel.add(attachedToDatabaseMultiLineLabel,
                               0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);

                }
            }

            // The columns defined below are, in model order: 0 enabled checkbox, 1 row number (the
            // id as text), 2 scope, 3 name, 4 level, 5 condition, 6 value and 7 the id as an
            // Integer.
            existingRowsTextLabel = new SybLabel(Support.getString("TRACING_WIZ_LABC_EXISTING_LEVELS"));
            _panel.add(existingRowsTextLabel,
                       0, 2, 0, 1, 0, 0, GridBagConstraints.WEST,
                       GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // the last column holds the primary key so we can do updates
            tracingLevelsTable = new SQLAnyCheckTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(" ", // The check-box column
                                          (Support.getString("TRACING_WIZ_TBLH_ENABLED_TTIP")),
                                          TableCellCheckData.class),
                new SQLAnyTableColumnInfo(" ", (Support.getString("TRACING_WIZ_TBLH_ROWNUM_TTIP"))), // row number
                new SQLAnyTableColumnInfo(Support.getString("TRACING_WIZ_TBLH_SCOPE"),
                                          (Support.getString("TRACING_WIZ_TBLH_SCOPE_TTIP"))),
                new SQLAnyTableColumnInfo(Support.getString("TRACING_WIZ_TBLH_NAME"),
                                          (Support.getString("TRACING_WIZ_TBLH_NAME_TTIP"))),
                new SQLAnyTableColumnInfo(Support.getString("TRACING_WIZ_TBLH_LEVEL"),
                                          (Support.getString("TRACING_WIZ_TBLH_LEVEL_TTIP"))),
                new SQLAnyTableColumnInfo(Support.getString("TRACING_WIZ_TBLH_CONDITION"),
                                          (Support.getString("TRACING_WIZ_TBLH_CONDITION_TTIP"))),
                new SQLAnyTableColumnInfo(Support.getString("TRACING_WIZ_TBLH_VALUE"),
                                          (Support.getString("TRACING_WIZ_TBLH_VALUE_TTIP")),
                                          String.class),
                new SQLAnyTableColumnInfo(primaryKeyColumnHeader, primaryKeyColumnHeader)
            });

            // The maximum size is fixed only when the screen cap applied, so on large screens the
            // table can still grow.
            tracingLevelsTable.getScrollPane().setPreferredSize(new Dimension(600, maxTableHeight));
            if (maxTableHeight < DEFAULT_TABLE_HEIGHT) {
                tracingLevelsTable.getScrollPane().setMaximumSize(new Dimension(600, maxTableHeight));
            }

            // Removing column 7 from the column model hides it from view only. The model still
            // holds the id, and code reads it with getModel().getValueAt(row, 7); since it is the
            // last column, view indexes 0 to 6 still equal model indexes.
            theColumnModel = tracingLevelsTable.getColumnModel();
            // hide the primary key column; the model still holds it
            theColumnModel.removeColumn( theColumnModel.getColumn(7));

            // A single contiguous block may be selected, so remove can act on several adjacent
            // rows at once.
            tracingLevelsTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            _panel.add(tracingLevelsTable.getScrollPane(),
                       0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                       GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);


            buttonSubpanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
            addButton = new SybButton(Support.getString("TRACING_WIZ_BTTN_ADD"));        
            removeButton = new SybButton(Support.getString("TRACING_WIZ_BTTN_REMOVE"));

            // The refresh button exists only in dialog mode with tracing attached. Every later use
            // repeats this test because the field is null otherwise.
            if ( !isInWizard && _isAttached) //If db is not attached, hide it rather than just disable
            {
                refreshButton = new SybButton(Support.getString("TRACING_WIZ_BTTN_REFRESH"));                 
            }

            buttonSubpanel.add( addButton,
                        0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                        SQLAnyPanelConstants.INSETS, 0, 0);

            buttonSubpanel.add( removeButton,
                        1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                        SQLAnyPanelConstants.INSETS, 0, 0);


            if ( !isInWizard && _isAttached)
            {
                buttonSubpanel.add( refreshButton, 
                            2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                            SQLAnyPanelConstants.INSETS, 0, 0);
           }

            _panel.add( buttonSubpanel,
                                   0, 4, 0, 1, 1.0, 0, GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE, 
                                   SQLAnyPanelConstants.INSETS_NONE, 0, 0);
            // give the add and remove buttons the same width
            DialogUtils.makeComponentsSameWidth(new SybButton[] {
                addButton,removeButton});
       }

       /**
        * Sets column widths, hooks listeners and sets the starting button states; rows are not
        * loaded here.
        */
       protected void _init()
       {
            super.setRefresh();

            if ( !isInWizard  && _isAttached) 
            {
                refreshButton.addActionListener( this );
                // Refresh starts enabled only if earlier changes in this wizard are still
                // unrefreshed.
                refreshButton.setEnabled( _hasChanges );
            }

            tracingLevelsTable.setColumnWidthToFit( 0 );
            tracingLevelsTable.setColumnWidthToFit( 1 );
            tracingLevelsTable.setColumnWidthToFit( 2 );

            // The name column is sized to a sample string of twenty wide characters, and that
            // width becomes the cap used by later fits.
            tracingLevelsTable.setColumnWidthToFit( 3, new String[] { 
                "wwwwwwwwwwwwwwwwwwww"
            } );
            // the name column never grows wider than this
            nameColumnMaxWidth = tracingLevelsTable.getColumnWidth( 3 );

            tracingLevelsTable.addTableCheckListener( this );
            addButton.addActionListener( this );
            removeButton.addActionListener( this );
            // Remove stays disabled until the selection listener sees a selected row.
            removeButton.setEnabled( false );

	    tracingLevelsTable.getSelectionModel().addListSelectionListener( this );
        }

        /**
         * Loads the object-name caches on first use, shows the add dialog and inserts the new
         * level. depth tells the catch block which phase failed: 0 while loading the name lists
         * gives the no-input-data message, 1 afterwards gives the insert-failed message.
         */
        protected void _handleAddRow()
        {
            SATracingLevel tl = new SATracingLevel();
		    int depth = 0;

            try {
                // This user query does not exclude dbo and sys. Whichever page fills the shared
                // cache first decides the list.
                if ( _users == null )
                {
                  _users =
                      getOneColumnResultOfSelectQuery( 
                             MessageText.format( SELECT_STATEMENT_NO_CONDITIONS, new Object[] {"U.user_name","SYS.SYSUSERPERMS U WHERE U.user_group = 'N'"}));
                }

                // Each list is queried once per wizard and reused on every later add, so objects
                // created after that are not listed until the wizard is reopened.
                if ( _procedures == null )
                {
                  _procedures =
                      getFullyQualifiedNames(
                            MessageText.format(SELECT_PROCEDURES_OR_FUNCTIONS, new Object[] {"IS"}));
                }

                if ( _functions == null )
                {
                  _functions =
                      getFullyQualifiedNames(
                            MessageText.format(SELECT_PROCEDURES_OR_FUNCTIONS, new Object[] {"IS NOT"}));
                }

                if ( _triggers == null )
                {
                  _triggers =
                      getFullyQualifiedNames( SELECT_TRIGGERS );
                }

                if ( _events == null )
                {
                  _events =
                      getOneColumnResultOfSelectQuery( SELECT_EVENTS );
                }

                if ( _tables == null )
                {
                  _tables =
                      getFullyQualifiedNames( SELECT_TABLES );
                }
		    depth = 1;
                // The dialog fills tl and returns whether the user confirmed; it also receives the
                // previous level and the wizard itself.
                boolean added = AddTracingLevelDialog.showDialog(getJDialog(), tl, templateLevel,thisWizard);

                if ( added ) 
                {
                    // The template is updated before the insert runs, so the next add starts from
                    // these values even if this insert fails.
                    templateLevel = tl;
                    _database.execute( MessageText.format( ADD_TRACING_LEVEL, new Object[] { tl.getStringForInsert() })); //comma separated string
                    // Instead of building the row from tl, the table is reread and any id not yet
                    // in primaryKeys is appended. The shown row therefore carries the stored
                    // values and id.
                    _loadTheRow();
			
                    tracingLevelsTable.setColumnWidthToFit( 0 );
                    tracingLevelsTable.setColumnWidthToFit( 1 );
                    tracingLevelsTable.setColumnWidthToFit( 2 );
                    tracingLevelsTable.setColumnWidthToFit( 4 );
                    // The name column is refit only when the new level has an identifier, and is
                    // clamped to nameColumnMaxWidth.
                    if ( tl.getIdentifier() != null ) {
                        tracingLevelsTable.setColumnWidthToFit( 3 );
                        if ( tracingLevelsTable.getColumnWidth(3) > nameColumnMaxWidth ) {
                            tracingLevelsTable.setColumnWidth(3,nameColumnMaxWidth );
                        }
                    }

                    tracingLevelsTable.autoResizeColumns();

                    if (!isInWizard  && _isAttached) 
                    {
                        _hasChanges = true;
                        refreshButton.setEnabled( _hasChanges  );
                    }
                }


           } catch( SAException e ) {
                if ( depth != 0 )
                    Support.showSAException( getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_INSERT_ROW"));
                else
                    Support.showSAException( getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_NO_INPUT_DATA_AVAILABLE"));
            }
            // Button states are recomputed whether or not the add succeeded. The wizard needs at
            // least one row to proceed; the dialog allows OK when rows exist or tracing is not
            // attached, and also tells the database object whether any levels exist.
            if ( isInWizard )
            {
                setProceedButtonsEnabled( primaryKeys.size() > 0 );
            }
            else
            {
                setOkButtonEnabled( primaryKeys.size() > 0 || !_isAttached );
                _databaseTC.getDatabase().setHasTracingLevels( primaryKeys.size() > 0 );
            }
        }

        /**
         * Deletes the selected rows one by one. A row whose delete fails stays in the table, its
         * error is shown and the loop goes on with the rest.
         */
        protected void _handleRemoveRow() {
            int [] selectedRows = tracingLevelsTable.getSelectedRows();
            if ( selectedRows.length == 0 )
            {
                removeButton.setEnabled( false );
                return;
            }
            Integer primaryKey;

            // Walks from the last selected index down so that removing a model row does not shift
            // rows not yet handled. Example: selection 2, 3, 4 is removed in the order 4, 3, 2.
            for ( int i = selectedRows.length-1; i >= 0; i-- )
            {
              // The id comes from the hidden model column, since the view no longer shows column
              // 7.
              primaryKey = (Integer) tracingLevelsTable.getModel().getValueAt( selectedRows[i],7 );
              try {
                _database.execute( MessageText.format( DELETE_TRACING_LEVEL, new Object[] { primaryKey.toString()}));

                ((DefaultTableModel) tracingLevelsTable.getModel()).removeRow( selectedRows[i] );
                // Removes the matching Integer object from primaryKeys, not the element at that
                // index, so the id list stays in step with the table.
                primaryKeys.remove( primaryKey );
               } catch( SAException e ) {
                   Support.showSAException( getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_REMOVE_THE_ROW"));
               }
             }

             // Refresh is offered after a removal only while rows remain.
             if (!isInWizard && _isAttached)
             {  
                 _hasChanges = true;
                 refreshButton.setEnabled( _hasChanges && primaryKeys.size() > 0 );
             }
             // The same OK and proceed rules as after an add, recomputed from the rows left.
             int newSize = primaryKeys.size();
             if ( isInWizard )
             {
                 setProceedButtonsEnabled( newSize > 0 );
             }
             else
             {
                 setOkButtonEnabled( newSize > 0 || !_isAttached );
                 _databaseTC.getDatabase().setHasTracingLevels( newSize > 0 );
             }

             removeButton.setEnabled(false);
         }


        /**
         * Commits the pending edits, then asks the server to reread its tracing levels. Because of
         * the commit, cancel can no longer roll these edits back; a failure shows an error and
         * leaves the button enabled.
         */
        protected void _handleRefresh()
        {
            try{
                _database.commit();
                _database.execute( REFRESH_TRACING_LEVELS );
                _hasChanges = false;
                refreshButton.setEnabled( _hasChanges );
            } 
            catch( SAException e )
            {
                Support.showSAException( getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_REFRESH_TRACING"));
            }
        }



        /**
         * Rebuilds the table and primaryKeys from scratch in id order. Each row shows the enabled
         * flag (a byte of 1 means checked), the id as text and the level fields; a value of 0 or
         * less shows as blank, so 0 appears empty and 5 as "5". Exceptions from the query
         * propagate.
         */
        protected void _reloadLevels() throws SAException
        {
            SAQuery query = _database.createQuery();
                
            // Both the table and the id list are replaced together, so they stay parallel.
            tracingLevelsTable.clear();
            primaryKeys = new Vector<Integer>();
            try {
                query.open( SELECT_ALL_TRACING_LEVELS );
                while( query.next() ) {
                    primaryKeys.add(new Integer( query.getInt(7)));
                    tracingLevelsTable.addRow( new Object[] {
                        new TableCellCheckData(query.getByte(1) == 1,true), //enabled 

                        query.getString(7),//row num
                        query.getString(2), //scope
                        query.getString(3), //identifier
                        query.getString(4), //type
                        query.getString(5), //condition
                        query.getInt(6) > 0 ? (""+query.getInt(6)) : "", //value
                        query.getInt(7)

                    });
                }

            } finally {
                query.close();
            }
            // In wizard mode, Next is offered only when at least one row exists.
            if ( isInWizard )
            {
                setProceedButtonsEnabled( primaryKeys.size()  > 0 );
            }
            // Widths are fitted only when there are rows; fitting an empty table would size
            // columns to headers alone.
            if ( primaryKeys.size() > 0 )
            {
                tracingLevelsTable.setColumnWidthToFit( 0 );
                tracingLevelsTable.setColumnWidthToFit( 1 );
                tracingLevelsTable.setColumnWidthToFit( 2 );
                tracingLevelsTable.setColumnWidthToFit( 3 );
                if ( tracingLevelsTable.getColumnWidth(3) > nameColumnMaxWidth ){
                    tracingLevelsTable.setColumnWidth(3,nameColumnMaxWidth );
                }
                tracingLevelsTable.setColumnWidthToFit( 4 );
                tracingLevelsTable.autoResizeColumns();
            }
        } 


        /**
         * Rereads every level and appends only rows whose id is missing from primaryKeys, leaving
         * rows already shown untouched. Each id check is a linear search of the vector.
         */
        protected void _loadTheRow() throws SAException
        {
            SAQuery query = _database.createQuery();
            Integer theId;

            try {
                query.open( SELECT_ALL_TRACING_LEVELS );
                while( query.next() ) {
                    theId = new Integer( query.getInt(7));
                    if ( primaryKeys.indexOf(theId) == -1 ) //theId was not found in the id list
                    {

                        primaryKeys.add(theId);
                        tracingLevelsTable.addRow( new Object[] {
                            new TableCellCheckData(query.getByte(1) == 1,true), //enabled 
                            query.getString(7), //row num
                            query.getString(2), //scope
                            query.getString(3), //identifier
                            query.getString(4), //type
                            query.getString(5), //condition
                            query.getInt(6) > 0 ? (""+query.getInt(6)) : "", //value
                            query.getInt(7)
                        });
                    }
                }

            } finally {
                query.close();
            }
        } 
        /**
         * Help is shown only in dialog mode; the wizard pages hide the help button.
         */
        public void showHelp( boolean modal ) {
            if ( !isInWizard )
            {
                Support.showHelpIndex( "HELP_SA_EDIT_TRACING_LEVELS", _dialogSupport, modal );
            }
        }

        /**
         * Drops the id list and removes the listeners added in _init; the refresh button's
         * listener is removed under the same condition that created it.
         */
        public void releaseResources() {
            addButton.removeActionListener(this);
            removeButton.removeActionListener(this);
            tracingLevelsTable.removeTableCheckListener(this);
            primaryKeys = null;
            if (!isInWizard  && _isAttached) {
                refreshButton.removeActionListener(this);
            }
            super.releaseResources();
        }


        /**
         * Leaving the page requires at least one enabled (checked) row. Disabled rows alone show
         * an error and return -1 to stay on the page.
         */
        public int onWizardNext() {
            if (tracingLevelsTable.getCheckedRowCount() > 0 ) 
            {
               _databaseTC.getDatabase().setHasTracingLevels( primaryKeys.size() > 0 );
               return 0;
            }

            Support.showError(Support.getString("TRACING_WIZ_ERRM_NO_ENABLED_ROWS"));
            return -1;
        }


        /**
         * Commits every change made so far and updates whether the database has levels; on failure
         * the error is shown and false is returned.
         */
        public boolean onWizardFinish() {
            try {
                _database.commit();
                _databaseTC.getDatabase().setHasTracingLevels( primaryKeys.size() > 0 );
            } catch(SAException e) {
                 Support.showSAException(getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_COMMIT"));
                 return false;
            }
            return true;
        }

        /**
         * Reloads only when the level page or a new wizard has set the reset flag, so going back
         * and forth keeps unsaved row order and widths.
         */
        public void refresh()
        {
            if ( _tracingLevelsReset )
            {                
                try{
                    _reloadLevels();
                }catch( SAException e )
                {
                    Support.showSAException( getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_REFRESH_TRACING"));
                }
                // Cleared even when the reload failed, so the load is not retried until the level
                // page sets the flag again.
                _tracingLevelsReset = false;
            }
            super.refresh();
        }

        public boolean onWizardBack()
        {
            super.setRefresh();
            return super.onWizardBack();
        }

        /**
         * In dialog mode, OK is enabled only when rows exist. The wizard form defers to the base
         * behaviour.
         */
        public boolean onSetActive() 
        {
            if ( !isInWizard )
            {
                setOkButtonEnabled( primaryKeys.size() > 0 );
                return true;
            }
            return super.onSetActive();
        }

        /**
         * Dialog mode leaves its OK button to the add, remove and activation handlers.
         */
        public void enableComponents()
        {
            if ( isInWizard )
            {
                setProceedButtonsEnabled( primaryKeys.size() > 0 );
            }

        }


        /**
         * Dispatches by source; the refresh branch is guarded because the button may not exist.
         * Afterwards the proceed button is recomputed.
         */
        public void actionPerformed(ActionEvent event) {
            Object src = event.getSource();

            if ( src == addButton )
            {
                _handleAddRow();
            }
            else if ( src == removeButton )
            {
                _handleRemoveRow();
            }
            else if ( !isInWizard && _isAttached && (src == refreshButton) )
            {
                _handleRefresh();
            }
            enableComponents();
        }

        /**
         * Fired when a checkbox changes. It reads the row's id from hidden column 7 and writes 1
         * or 0 immediately, for example UPDATE ... SET enabled = 0 WHERE id = 12 after unchecking
         * row id 12. On failure the error is shown and nothing else changes.
         */
        public void valueChanged(SQLAnyTableCheckEvent event) 
        {
            int index = event.getRowIndex();
            String primaryKey = tracingLevelsTable.getModel().getValueAt(index,7).toString();
            int enabled = 0;

            if (tracingLevelsTable.isRowChecked(index)) 
            {
                enabled = 1;
            }

            try {
                _database.execute(
                    MessageText.format( UPDATE_ENABLED_TRACING_LEVEL, new Object[] {
                        new Integer(enabled),
                        primaryKey }));
                if (!isInWizard  && _isAttached)
                {
                    _hasChanges = true;
                    refreshButton.setEnabled( _hasChanges );
                }


            } catch(SAException e ) {
                 Support.showSAException(getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_UPDATE_ROW"));
            }
        }

        /**
         * Remove is enabled exactly when the table has a selected row.
         */
        public void valueChanged(ListSelectionEvent event)
        {
            int selectedRow = tracingLevelsTable.getSelectedRow(); 
            removeButton.setEnabled( selectedRow != -1 );
        }


    }


    /**
     * Lets the user keep the current setup or create a new database for holding tracing data. The
     * new database copies the current database's structure through CreateAnalysisDatabaseDialog,
     * can be started on the same server, and leaves a connection string with credentials for the
     * attach page.
     */
    protected class TracingWizCreateDBPage extends SQLAnyBaseWizardPageController 
        implements ItemListener, DocumentListener, ActionListener {


        protected SybRadioButton useExistingDBRadioButton;
        protected SybRadioButton createNewDBRadioButton;
        protected SybLabel whereToCreateLabel;
        protected SQLAnyFileNameEditor dbFileNameEditor;

        protected SybLabel protectedLabel = null;
                
        protected SybLabel connInfoLabel;

        protected SybLabel usernameLabel;
        protected SQLAnyTextField usernameTextF;
        protected SybLabel passwordLabel;
        protected SQLAnyPasswordField passwordPassF;
        protected SybLabel confirmPasswordLabel;
        protected SQLAnyPasswordField confirmPasswordPassF;
                
        protected SybCheckBox startDatabaseCheckBox;

        protected SybButton createDBButton;

        protected SQLAnyGridBagPanel  subPanel;
        protected SQLAnyMultiLineLabel notifyMultiLabel;


        /**
         * Copied from the current database's encryption type in _construct. Non-simple encryption
         * triggers a confirmation before creating.
         */
        protected boolean isDBEncrypted = false;
        protected boolean isSimpleEncryption = false;
        /**
         * hasCreatedDB lets the user proceed once a database was made. dbCreatedDisableButton
         * keeps the create button off until any input is edited again.
         */
        protected boolean hasCreatedDB = false;
        protected boolean dbCreatedDisableButton = false;

        /**
         * Filled by _verifyFile and _verifyPassword just before _createDatabase uses them.
         */
        protected String dbFileFullName = null;
        protected String dbName = null;
        protected String userName = null;
        protected String password = null;



        /**
         * The editor is prefilled with the shared last directory, which is null before any file
         * was checked.
         */
        protected TracingWizCreateDBPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, TRACING_WIZ,
                  Support.getString("TRACING_WIZ_WIZT_CREATE_DB"),
                  Support.getString("TRACING_WIZ_WIZD_CREATE_DB"),
                  32);

            _construct();
            dbFileNameEditor.setDialogSupport(_dialogSupport);
            dbFileNameEditor.setFileName(_lastDirectoryName);
            _init();
        }

        protected void _construct() {
            int thisY = 0;
            useExistingDBRadioButton = 
                new SybRadioButton(Support.getString("TRACING_WIZ_RADB_USE_EXISTING_DB"));
            createNewDBRadioButton = 
                new SybRadioButton(Support.getString("TRACING_WIZ_RADB_CREATE_NEW_DB"));

            // Ensure that only one of these radio buttons may be selected.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                useExistingDBRadioButton, createNewDBRadioButton});

            // Creating a database is disabled on Windows CE servers, leaving only the
            // existing-database choice.
            if (_databaseTC.getServerTC().getServer().isWindowsCE())
            {
                createNewDBRadioButton.setEnabled(false);
            }
            _panel.add(useExistingDBRadioButton, 
                       0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                       GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            _panel.add(createNewDBRadioButton, 
                       0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                       GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST, 0, 0);

            _panel.setPreferredSize(new Dimension(500, 400));

            subPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE);

            // Encrypted databases get a label naming their encryption kind in subPanel row 0,
            // which pushes the rows below down by one through thisY.
            SADatabase.EncryptionType encryptionType = _databaseTC.getDatabase().getEncryptionType();
            if ( encryptionType != SADatabase.EncryptionType.NONE )
            {
                isDBEncrypted = true;
                if ( encryptionType == SADatabase.EncryptionType.SIMPLE ) 
                {
                    isSimpleEncryption = true;
                    protectedLabel = new SybLabel(Support.getString("TRACING_WIZ_SENT_SIMPLE_ENCRYPTION_USED"));
                }
                else
                {
                    if ( encryptionType == SADatabase.EncryptionType.AES128 )
                    {
                       protectedLabel = new SybLabel(Support.getString("TRACING_WIZ_SENT_AES_128_ENCRYPTION_USED")); 
                    }
                    else if ( encryptionType == SADatabase.EncryptionType.AES128_FIPS )
                    {
                       protectedLabel = new SybLabel(Support.getString("TRACING_WIZ_SENT_AES_128_FIPS_ENCRYPTION_USED")); 
                    }
                    else if ( encryptionType == SADatabase.EncryptionType.AES256 )
                    {
                       protectedLabel = new SybLabel(Support.getString("TRACING_WIZ_SENT_AES_256_ENCRYPTION_USED")); 
                    }
                    else if ( encryptionType == SADatabase.EncryptionType.AES256_FIPS )
                    {
                       protectedLabel = new SybLabel(Support.getString("TRACING_WIZ_SENT_AES_256_FIPS_ENCRYPTION_USED")); 
                    }
                }
                subPanel.add(protectedLabel, 
                                 0, thisY++, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                 GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);
            }


            whereToCreateLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_WHERE_TO_CREATE"));

            dbFileNameEditor = new SQLAnyFileNameEditor(Support.getString("TRACING_WIZ_BROWSE"), 4, 34359738368L, "db");
            dbFileNameEditor.getTextField().setPreferredWidth(350);

            whereToCreateLabel.setLabelFor(dbFileNameEditor.getTextField());
            subPanel.add(whereToCreateLabel, 
                                   0, thisY++, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            subPanel.add(dbFileNameEditor, 0, thisY++, 0, 1, 
                         1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);


            connInfoLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_CREATE_CONNECT_INFO"));

            subPanel.add( connInfoLabel, 0, thisY++, 0, 1, 1.0, 0.0, 
                             GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                             SQLAnyPanelConstants.INSETS, 0, 0);
        
            usernameLabel   = new SybLabel(Support.getString("TRACING_WIZ_LABL_USER_NAME"));
            usernameTextF   = new SQLAnyTextField();
            usernameLabel.setLabelFor(usernameTextF);
            subPanel.add(usernameLabel, 
                                  0, thisY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            subPanel.add(usernameTextF, 
                         1, thisY, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                         GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            thisY++;
            passwordLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_PASSWORD"));
            passwordPassF = new SQLAnyPasswordField();
            passwordLabel.setLabelFor(passwordPassF);
            subPanel.add(passwordLabel, 
                         0, thisY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                         GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            subPanel.add(passwordPassF, 
                         1, thisY, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                         GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            thisY++;
            confirmPasswordLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_CONFIRM_PASSWORD"));
            confirmPasswordPassF = new SQLAnyPasswordField();
            confirmPasswordLabel.setLabelFor(confirmPasswordPassF);
            subPanel.add(confirmPasswordLabel, 
                         0, thisY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                         SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            subPanel.add(confirmPasswordPassF, 
                              1, thisY, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                              SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            thisY++;
            startDatabaseCheckBox = new SybCheckBox(Support.getString("TRACING_WIZ_CHKB_START_DATABASE"));
            subPanel.add(startDatabaseCheckBox, 0, thisY++, 0, 1, 1.0, 0.0, 
                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   SQLAnyPanelConstants.INSETS, 0, 0);

            createDBButton = new SybButton(Support.getString("TRACING_WIZ_BTTN_CREATE_DB"));
            subPanel.add(createDBButton, 1, thisY++, 1, 1, 1.0, 0.0,
                         GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            _panel.add(subPanel, 
                       0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_MIDDLE, 0, 0);

            notifyMultiLabel = new SQLAnyMultiLineLabel(MULTI_LINE_BLANK); 

            _panel.add(notifyMultiLabel,
                        0, 3, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS, 0, 0);
        }

        /**
         * Starts on use-existing, so the creation inputs start disabled once _enableComponents
         * runs.
         */
        protected void _init() {
            useExistingDBRadioButton.setSelected(true);
            useExistingDBRadioButton.addItemListener(this);
            createNewDBRadioButton.addItemListener(this);
            usernameTextF.getDocument().addDocumentListener(this);
            passwordPassF.getDocument().addDocumentListener(this);
            confirmPasswordPassF.getDocument().addDocumentListener(this);
            dbFileNameEditor.addDocumentListener(this);
            createDBButton.addActionListener(this);
        }



        /**
         * Enables the creation inputs only when create-new is chosen. Proceeding is allowed when
         * using the existing setup or once a database was created.
         */
        protected void _enableComponents() {
            boolean value = createNewDBRadioButton.isSelected();
            dbFileNameEditor.setEnabled(value);
            usernameTextF.setEnabled(value);
            passwordPassF.setEnabled(value);
            confirmPasswordPassF.setEnabled(value);
            startDatabaseCheckBox.setEnabled(value);

            setProceedButtonsEnabled(!value || hasCreatedDB);

            boolean enableButton = value;

            // Create needs a non-blank file name and user name, non-empty password and
            // confirmation, and no fresh creation since the last edit.
            enableButton &= (dbFileNameEditor.getFileName() != null &&  dbFileNameEditor.getFileName().trim().length() > 0);
            enableButton &= (usernameTextF.getText() != null &&  usernameTextF.getText().trim().length() > 0);
            enableButton &= ( (passwordPassF.getPasswordString()!= null && passwordPassF.getPasswordString().length() > 0 ) &&
                              (confirmPasswordPassF.getPasswordString()!= null && confirmPasswordPassF.getPasswordString().length() > 0 ) );
            createDBButton.setEnabled( enableButton && !dbCreatedDisableButton);
        }

        /**
         * Makes sure the target directory exists and builds the final file name. Example:
         * /data/trace.x.db becomes /data/trace.db with dbName trace, because both take the part
         * before the first dot. Returns false when the user declines or the directory cannot be
         * created.
         */
        protected boolean _verifyFile()
        {
            StringBuilder fileName = new StringBuilder(); 

            String alfName = dbFileNameEditor.getFileName().trim();
            String path = SQLAnyUtils.getDirectoryFromPath(alfName);
            String simpleName = SQLAnyUtils.getFileFromPath(alfName);

            // A missing directory is created only after the user agrees.
            if (!SQLAnyUtils.isExistingDirectory(path))
            {
                String question = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
                                                     new Object[] { path } );
                if ( Support.showQuestionYesNo(getJDialog(), question) != JOptionPane.OK_OPTION )
                {
                    return false;
                }

                if ( !SQLAnyUtils.createDirectory(path) )
                {
                    Support.showError(
                        getJDialog(), MessageText.format( 
                            Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                            new Object[] { path }));
                    dbFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }

            // Saved before the existing-file check, so the next wizard suggests this directory
            // even if the user then declines to replace the file.
            _lastDirectoryName = path;
            fileName.append( path ).append( File.separator );
            fileName.append( simpleName.substring(0,simpleName.indexOf('.')+1) ).append( "db" );
            // An existing file is deleted only after the user confirms the replacement.
            if ( SQLAnyUtils.isExistingFile( fileName.toString() ) )
            {
                if ( Support.showQuestionYesNo(
                        _dialogSupport.getJDialog(),
                        MessageText.format( Support.getString("PROFILE_QUES_FILE_EXISTS_REPLACE"),
                            new Object[] {fileName.toString()}).toString(),
                        1 ) != JOptionPane.OK_OPTION )
                {
                    return false;
                }
                (new File(fileName.toString())).delete();
            }
            dbFileFullName = fileName.toString();
            // The database name is the file name up to its first dot, matching the file name built
            // above.
            dbName = simpleName.substring( 0, simpleName.indexOf('.'));

            dbFileNameEditor.setFileName(dbFileFullName);
            return true;
        }


        /**
         * Checks the password against the current database's password rules, then the
         * confirmation. User name is trimmed, but passwords are compared as typed. On success the
         * user name and password are stored for _createDatabase.
         */
        protected boolean _verifyPassword()
        {
            userName = usernameTextF.getText().trim();
            String pass1 = passwordPassF.getPasswordString();
            String pass2 = confirmPasswordPassF.getPasswordString();

           
            try{
                if ( !SAUser.isValidPassword(_databaseTC.getDatabase(), pass1, false ) )
                {
                    Support.showError( getJDialog(),
                        Support.getString("ERRM_PASSWORD_INVALID_OR_NOT_SPECIFIED"));
                    passwordPassF.requestFocusInWindow();
                    return false;
                }
            }catch( SAException e ){
                Support.showSAException( getJDialog(), e );
                return false;
            }

            // Checked after the validity test, so an invalid password is reported before a
            // mismatch.
            if ( !pass2.equals( pass1)) 
            {
               Support.showError( getJDialog(), 
                    Support.getString("ERRM_PASSWORD_CONFIRM_FAILED"));
               passwordPassF.requestFocusInWindow();
               return false;
           }
            password = pass1;
            return true;
        }

        /**
         * Creates the new database through CreateAnalysisDatabaseDialog. It copies page size,
         * collations and character set from the current database and unloads structure only,
         * without data, into it. If the dialog returns false, the named connection is dropped and
         * any utility engine is stopped.
         */
        protected boolean _createDatabase()
        {
            SADatabase db = _databaseTC.getDatabase();
            String serverName = _databaseTC.getDisplayName();
            ServerTC server = _databaseTC.getServerTC();

            SAServerUtils.CreateDatabaseParms createParms = new SAServerUtils.CreateDatabaseParms();

            createParms.databaseFileName = dbFileFullName;
            createParms.logFileName = null;
            createParms.mirrorLogFileName = null;
            createParms.installJava = false;
            createParms.jdkVersion = null;
            createParms.installJConnect = false;
            createParms.encryptTables = false;
            createParms.encryptionKey = null;
            // Any encrypted source, whatever its type, gives a new database with simple
            // encryption; an unencrypted source gives none.
            if ( isDBEncrypted )
            {
                createParms.encryptionType = SADatabase.EncryptionType.SIMPLE;
            }
            else
            {
                createParms.encryptionType = SADatabase.EncryptionType.NONE;
            }
            createParms.ignoreTrailingBlanks = false;
            createParms.caseSensitiveValues = false;
            createParms.caseSensitivePasswords = false;
            createParms.createSysViews = true;
            createParms.includePageChecksums = false;
            createParms.pageSize = db.getPageSize();
            createParms.preallocationSize = 0;
            createParms.preallocationUnits = null;
            createParms.charCollationName = db.getCollation();
            createParms.charSet = db.getCharSet();
            createParms.ncharCollationName = db.getNcharCollation();
            createParms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
            createParms.dbaUser = userName;
            createParms.dbaPassword = password;

            // The unload uses a fresh connection name so it can be dropped afterwards by name.
            SAServerUtils.UnloadParms unloadParms = new SAServerUtils.UnloadParms();
            unloadParms.connectionName = Connections.createUniqueConnectionName(db);
            unloadParms.database = db;
            // Existing-database reload with structure only; makeAuxiliary and
            // removeEncryptionFromTables are passed as set here.
            unloadParms.reloadType = SAServerUtils.ReloadType.EXISTING_DATABASE;
            unloadParms.unloadStructure = true;
            unloadParms.unloadData = false;
            unloadParms.orderData = false;
            unloadParms.refreshMaterializedViews = false;
            unloadParms.internalUnload = false;
            unloadParms.internalReload = false;
            unloadParms.reloadFileName = null;
            unloadParms.unloadDirectoryName = null;
            unloadParms.newDatabaseFileName = null;
            unloadParms.newPageSize = null;
            unloadParms.newEncryptionKey = null;
            unloadParms.newEncryptionType = null;
            unloadParms.existingDatabase = null;
            unloadParms.tables = null;
            unloadParms.preserveIds = false;
            unloadParms.makeAuxiliary = true;
            unloadParms.removeEncryptionFromTables = true;

            // On failure or cancel the database node is looked up again only when a utility engine
            // was started.
            if ( !CreateAnalysisDatabaseDialog.showDialog(getJDialog(), db, createParms, unloadParms) )
            {
                Connections.dropNamedConnection(unloadParms.database, unloadParms.connectionName);
                if (unloadParms.existingDatabase != null) {
                    Connections.stopUtilityEngine(getJDialog(), unloadParms.existingDatabase);
                    _databaseTC = server.getDatabaseTC(serverName);
                }
	        return false;
            }
             // Both branches stop the utility engine. When start is checked, the new file is also
             // started on the current server under dbName, and the server node is refreshed before
             // the database node is looked up again by display name.
             if (!startDatabaseCheckBox.isSelected()) {
                 Connections.stopUtilityEngine(getJDialog(), unloadParms.existingDatabase);
                 _databaseTC = server.getDatabaseTC(serverName);
             }
             else{
                 Connections.stopUtilityEngine(getJDialog(), unloadParms.existingDatabase);
                 try{
                    SAServerUtils.startDatabase(db.getServer(), dbFileFullName, dbName, null, true);
                    server.refresh();
                    _databaseTC = server.getDatabaseTC(serverName);
                 }catch( SAException e ){
                     Support.showSAException(getJDialog(), e, Support.getString("SERVER_ERRM_START_DATABASE_FAILED"));
                     return false;
                 }
        
                }
             // Started: the engine is the current server, so server srv1 and dbName trace give
             // "eng=srv1;dbn=trace;links=tcpip". Not started: dbName is used for both parts.
             if ( startDatabaseCheckBox.isSelected() ) {
                _tracingConnectionString = MessageText.format( TRACING_CONNECTION_STRING,
                       new Object[] {db.getServer().getName(),dbName});
             }
             else {
                 //cannot guess what engine name would be
                 _tracingConnectionString = MessageText.format( TRACING_CONNECTION_STRING,
                        new Object[] {dbName,dbName});
             }
             // Hands the new credentials to the attach page, which picks them up on its next
             // activation because of the flag below.
             _tracingUserName = createParms.dbaUser;
             _tracingPassword = createParms.dbaPassword;

             _newConnectionString = true;
             return true;
        }

        /**
         * Recomputes enabled states each time the page appears, since hasCreatedDB may have
         * changed.
         */
        public boolean onSetActive() {
            boolean retVal = super.onSetActive();
            _enableComponents();
            return retVal;
        }


        public void releaseResources() {
            useExistingDBRadioButton.removeItemListener(this);
            createNewDBRadioButton.removeItemListener(this);
            usernameTextF.getDocument().removeDocumentListener(this);
            passwordPassF.getDocument().removeDocumentListener(this);
            confirmPasswordPassF.getDocument().removeDocumentListener(this);
            dbFileNameEditor.removeDocumentListener(this);
            createDBButton.removeActionListener(this);
            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent ievent){
                _enableComponents();
        }

        /**
         * Any edit of the file, user or passwords allows creating again and rechecks the states.
         */
        public void changedUpdate(DocumentEvent e)
        {
            dbCreatedDisableButton = false;
            _enableComponents();
        }

        public void insertUpdate(DocumentEvent e)
        {
            dbCreatedDisableButton = false;
            _enableComponents();
        }

        public void removeUpdate(DocumentEvent e)
        {
            dbCreatedDisableButton = false;
            _enableComponents();
        }

        /**
         * Runs the create steps in order: clear the notice, check the file, check the password,
         * confirm for non-simple encryption, then create. Each failed step returns at once and
         * leaves the controls as they were.
         */
        public void actionPerformed(ActionEvent event) 
        {
            if ( event.getSource() == createDBButton )
            {
                // The notice is cleared first so an old success message is not left showing after
                // a failed retry.
                notifyMultiLabel.setText(MULTI_LINE_BLANK);

                if (!_verifyFile())
                {
                    return;
                }

                if (!_verifyPassword())
                {
                    return;
                }

                // Only non-simple encryption asks first, because the new database gets simple
                // encryption in _createDatabase.
                if ( isDBEncrypted && !isSimpleEncryption )
                {
                    if ( Support.showQuestionYesNo( _dialogSupport.getJDialog(),
                                                Support.getString("TRACING_WIZ_QUES_ENCRYPTION"),
                                                JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION )
                    {
                             return;
                    }
                  
                }

                // On success the notice tells whether the database still needs starting, and
                // proceeding is allowed.
                if ( _createDatabase() )
                {
                    if (!startDatabaseCheckBox.isSelected()) {
                        notifyMultiLabel.setText(Support.getString("TRACING_WIZ_SENT_NEED_TO_START_DB" ));
                    } else {
                       notifyMultiLabel.setText(Support.getString("TRACING_WIZ_SENT_DB_STARTED" ));
                    }
                    hasCreatedDB = true;
                    dbCreatedDisableButton = true;
                }

            }
            _enableComponents();
        }

    }



    /**
     * Chooses where tracing data goes, either the local database or an external connection string
     * with its own user and password, and an optional size or history limit. Deploy commits
     * pending level edits and then runs the ATTACH statement on the shared connection.
     */
    protected class TracingWizAttachPage extends SQLAnyBaseWizardPageController
            implements ItemListener, DocumentListener {

        /**
         * With hours preselected in _init this default means "1HOURS".
         */
        protected static final int HISTORY_DEFAULT = 1;
        /**
         * Width in columns for both limit number fields.
         */
        protected static final int NUM_COLUMNS     = 8; // used for the limit text fields

        protected SQLAnyMultiLineLabel attachTextMultiLineLabel;

        protected SQLAnyMultiLineLabel connectionInfoTextMultiLineLabel;
        protected SybRadioButton sameDBRadioButton;

        protected SybRadioButton externalDBRadioButton;
        protected SybLabel exampleTextLabel;
        protected SybLabel userNameLabel;

        protected SQLAnyTextField userNameTextField;

        protected SybLabel passwordLabel;

        protected SQLAnyPasswordField passwordPassF;

        protected SybLabel connectionInfoLabel;
        protected SQLAnyTextField connectionInfoTextField;
        protected SybLabel limitTextLabel;

        protected SybRadioButton limitNoneRadioButton;
        protected SybRadioButton limitSizeRadioButton;
        protected SybRadioButton limitHistoryRadioButton;
        protected SQLAnyIntegerTextField sizeIntegerTextField;

        protected SQLAnyIntegerTextField historyIntegerTextField;
        protected SQLAnyComboBox sizeUnitsComboBox;
        protected SQLAnyComboBox historyUnitsComboBox;

        protected SQLAnyGridBagPanel  subPanel;

        /**
         * Built and checked in verify, then read by deploy and startTracingDatabase.
         */
        protected ASAConnectionInfo externalConnectionInfo = null;

        /**
         * useExternal mirrors the external radio button and is updated in enableComponents.
         * isShowing is true from onSetActive until Back, and verify and deploy do nothing while it
         * is false.
         */
        protected boolean useExternal = false;

        protected boolean isShowing = false;



        /**
         * The numeric style value is passed through to the base page unchanged.
         */
        protected TracingWizAttachPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, TRACING_WIZ,
                  Support.getString("TRACING_WIZ_WIZT_ATTACH"),
                  Support.getString("TRACING_WIZ_WIZD_ATTACH"),
                  16777280);

            attachTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("TRACING_WIZ_SENT_ATTACH"));
            _panel.add(attachTextMultiLineLabel, 1, 0, 0, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);

            _construct();
            _init();
        }

        protected void _construct() {
            int yVal = 1;
            connectionInfoTextMultiLineLabel = 
                new SQLAnyMultiLineLabel( Support.getString("TRACING_WIZ_SENT_CONNECTION_INFO") );
            externalDBRadioButton = new SybRadioButton(Support.getString("TRACING_WIZ_RADB_EXTERNAL"));

            exampleTextLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_EXAMPLE"));

            userNameLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_USER_NAME"));
            userNameTextField = new SQLAnyTextField();
            userNameTextField.setPreferredWidth(200);
            userNameLabel.setLabelFor(userNameTextField);

            passwordLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_PASSWORD"));
            passwordPassF = new SQLAnyPasswordField();

            passwordPassF.setPreferredWidth(200);

            passwordLabel.setLabelFor(passwordPassF);

            connectionInfoLabel = new SybLabel(Support.getString("TRACING_WIZ_LABL_OTHER_CONN_INFO"));
            connectionInfoTextField = new SQLAnyTextField();
            connectionInfoTextField.setPreferredWidth(350); 
            connectionInfoLabel.setLabelFor(connectionInfoTextField);

            sameDBRadioButton = new SybRadioButton(Support.getString("TRACING_WIZ_RADB_SAME"));

            // Ensure that only one of these radio buttons may be selected.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                  externalDBRadioButton, sameDBRadioButton});
            // On Windows CE servers the local-database choice is disabled.
            if (_databaseTC.getServerTC().getServer().isWindowsCE())
            {
                sameDBRadioButton.setEnabled(false);
            }

            _panel.add(connectionInfoTextMultiLineLabel, 
                       1, yVal++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                       GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);


            _panel.add(externalDBRadioButton, 
                       1, yVal++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                       GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
        
            // Reused for a second panel further down; this first one holds the external connection
            // fields.
            subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            subPanel.add(userNameLabel, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE, 0, 0);
            subPanel.add(userNameTextField, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);
            subPanel.add(passwordLabel, 0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_FIRST, 0, 0);
            subPanel.add(passwordPassF, 1, 1, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                              GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            subPanel.add(connectionInfoLabel, 0, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_FIRST, 0, 0);
            subPanel.add(connectionInfoTextField, 1, 2, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                                  GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            subPanel.add(exampleTextLabel, 1, 3, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);


            _panel.add(subPanel, 1, yVal++, 0, 1, 0, 0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
            _panel.add(sameDBRadioButton, 1, yVal++, 0, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST, 0, 0);


            limitTextLabel = new SybLabel(Support.getString("TRACING_WIZ_QUES_LIMIT"));
            limitNoneRadioButton = new SybRadioButton(Support.getString("TRACING_WIZ_RADB_LIMIT_NONE"));
            limitSizeRadioButton = new SybRadioButton(Support.getString("TRACING_WIZ_RADC_LIMIT_SIZE"));
            limitHistoryRadioButton = new SybRadioButton(Support.getString("TRACING_WIZ_RADC_LIMIT_HISTORY"));
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                limitNoneRadioButton, limitSizeRadioButton, limitHistoryRadioButton});

            sizeIntegerTextField = new SQLAnyIntegerTextField(NUM_COLUMNS);
            // The size default is shown in the field from the start and paired with MB in _init.
            sizeIntegerTextField.setValue( SIZE_DEFAULT );

            historyIntegerTextField = new SQLAnyIntegerTextField(NUM_COLUMNS);
            historyIntegerTextField.setValue( HISTORY_DEFAULT );

            sizeUnitsComboBox = new SQLAnyComboBox(
                    new String[] {
                        Support.getString("TRACING_WIZ_CMBO_SIZE_KB"),
                        Support.getString("TRACING_WIZ_CMBO_SIZE_MB"),
                        Support.getString("TRACING_WIZ_CMBO_SIZE_GB")});
            historyUnitsComboBox = new SQLAnyComboBox(
                    new String[] {
                        Support.getString("TRACING_WIZ_CMBO_HISTORY_MINUTES"),
                        Support.getString("TRACING_WIZ_CMBO_HISTORY_HOURS"),
                        Support.getString("TRACING_WIZ_CMBO_HISTORY_DAYS")});

            DialogUtils.makeComponentsSameWidth(new SybRadioButton[] {
                limitNoneRadioButton, limitSizeRadioButton, limitHistoryRadioButton });

            // The field now points at a new panel holding the limit controls; the earlier panel is
            // already added to _panel.
            subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            subPanel.add(limitTextLabel, 
                              0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                              SQLAnyPanelConstants.INSETS_FIRST, 0, 0);

            subPanel.add(limitNoneRadioButton, 
                                   0, 1,  1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
            subPanel.add(limitSizeRadioButton,
                                   0, 2,  1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);
            subPanel.add(sizeIntegerTextField,
                                   1, 2,  1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);
            subPanel.add(sizeUnitsComboBox, 2, 2,  1, 1, 0, 0, GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);
            subPanel.add(limitHistoryRadioButton, 0, 3,  1, 1, 0, 0, GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST, 0, 0);
            subPanel.add(historyIntegerTextField, 
                                   1, 3,  1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                   SQLAnyPanelConstants.INSETS_LAST, 0, 0);
            subPanel.add(historyUnitsComboBox, 
                                   2, 3,  1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                   SQLAnyPanelConstants.INSETS_LAST, 0, 0);

            _panel.add(subPanel, 
                       1, yVal++,  0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                       SQLAnyPanelConstants.INSETS_NONE, 0, 0);


            _panel.add( Box.createGlue(), 
                        1, yVal++,  0, 1, 0.0, 1.0, GridBagConstraints.CENTER, 
                        GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS, 0, 0);
        }

        protected void _init() {
            // Units are preselected by their display text, so they must match the strings used to
            // fill the combo boxes.
            sizeUnitsComboBox.setSelectedItem(Support.getString("TRACING_WIZ_CMBO_SIZE_MB"));
            historyUnitsComboBox.setSelectedItem(Support.getString("TRACING_WIZ_CMBO_HISTORY_HOURS"));
            sizeIntegerTextField.getDocument().addDocumentListener(this);
            historyIntegerTextField.getDocument().addDocumentListener(this);

            connectionInfoTextField.getDocument().addDocumentListener(this);
            userNameTextField.getDocument().addDocumentListener(this);

            sameDBRadioButton.addItemListener(this);
            externalDBRadioButton.addItemListener(this);
            limitNoneRadioButton.addItemListener(this);

            limitSizeRadioButton.addItemListener(this);
            limitHistoryRadioButton.addItemListener(this);

        }


        /**
         * Enables the inputs for the chosen target and limit. Next needs a non-blank connection
         * string and user name for an external target, a size above 0 when limited by size, or a
         * history above 0 when limited by history; the password may be empty.
         */
        public void enableComponents() {
            boolean limitBySize = limitSizeRadioButton.isSelected();
            boolean limitByHistory = limitHistoryRadioButton.isSelected();
            boolean enabled = true;

            useExternal = externalDBRadioButton.isSelected();

            connectionInfoTextField.setEnabled( useExternal );
            userNameTextField.setEnabled(useExternal);
            passwordPassF.setEnabled(useExternal );


            sizeIntegerTextField.setEnabled( limitBySize);
            sizeUnitsComboBox.setEnabled( limitBySize );

            historyIntegerTextField.setEnabled( limitByHistory );
            historyUnitsComboBox.setEnabled( limitByHistory );

            if ( useExternal )
            {
               String temp = connectionInfoTextField.getText();
               enabled &= ( temp != null && temp.trim().length() > 0 );
               temp = userNameTextField.getText();
               enabled &= ( temp != null && temp.trim().length() > 0 ); 
            }
            if ( limitBySize ) 
            {
               enabled &=  sizeIntegerTextField.getValue() > 0;
            }
            else if ( limitByHistory ) 
            {
               enabled &= historyIntegerTextField.getValue() > 0;
            }

            setProceedButtonsEnabled(enabled);
        }


        public boolean verify() {
            // Checks happen only while the page is showing and an external target is chosen;
            // otherwise verify passes.
            if ( useExternal && isShowing )
            {
                externalConnectionInfo = new ASAConnectionInfo(); 
                // Parses the typed connection string into fields so each part can be checked.
                externalConnectionInfo.mergeConnectionString( connectionInfoTextField.getText() );

                // The user and password must come from their own fields, not from the connection
                // string.
                if ( externalConnectionInfo.userid != null && !externalConnectionInfo.userid.isEmpty() || //ensure user and pass are not there
                    externalConnectionInfo.password != null && !externalConnectionInfo.password.isEmpty() )
                {
                    Support.showError( Support.getString("TRACING_WIZ_ERRM_INVALID_CONN_STR") );
                    return false;
                }


                // Fields are applied after the previous check, so they cannot be confused with
                // values typed in the string.
                externalConnectionInfo.setUserName( userNameTextField.getText() );
                externalConnectionInfo.setPassword( passwordPassF.getPasswordString() );

                if ( !externalConnectionInfo.canAttemptConnection() )
                {
                    Support.showError( Support.getString("TRACING_WIZ_ERRM_INVALID_CONNECTION_INFO") );
                    return false;
                }
                // Rejects data source entries, the listed start and stop options and integrated
                // login.
                if ( (externalConnectionInfo.dsn != null && !externalConnectionInfo.dsn.isEmpty() ) || 
                     (externalConnectionInfo.fdsn != null && !externalConnectionInfo.fdsn.isEmpty() ) ||
                     (externalConnectionInfo.startLine != null && externalConnectionInfo.startLine.isEmpty())||
                     ( !externalConnectionInfo.autoStart || !externalConnectionInfo.autoStop ) ||
                     ( externalConnectionInfo.useIntegratedLogin ) ) 
                {
                     Support.showError( Support.getString("TRACING_WIZ_ERRM_INVALID_CONN_STR") );
                     return false;
                }

                // A database file and a server name may not both be given.
                if (  (externalConnectionInfo.databaseFile != null && !externalConnectionInfo.databaseFile.isEmpty() ) &&
                      ( externalConnectionInfo.serverName != null && !externalConnectionInfo.serverName.isEmpty() ) )  {
                     Support.showError( Support.getString("TRACING_WIZ_ERRM_DBF_AND_ENG") );
                     return false;
                }

                // A database file may not be combined with extra parameters or a host.
                if (  (externalConnectionInfo.databaseFile != null) &&    
                       ( ( externalConnectionInfo.otherParms != null && !externalConnectionInfo.otherParms.isEmpty() ) || 
                         ( externalConnectionInfo.host != null && !externalConnectionInfo.host.isEmpty() ) ) )
                {
                     Support.showError( Support.getString("TRACING_WIZ_ERRM_LINKS") );
                     return false;
                }
                // Extra parameters must begin with links or CommLinks, in any case.
                if ( externalConnectionInfo.otherParms != null && !externalConnectionInfo.otherParms.isEmpty() )
                {
                    String temp2 = externalConnectionInfo.otherParms;
                    if ( !(temp2.regionMatches(true,0,LINKS,0,LINKS.length())  || 
                           temp2.regionMatches(true,0,COMM_LINKS,0,COMM_LINKS.length() ) ) )
                        {
                            Support.showError( Support.getString("TRACING_WIZ_ERRM_INVALID_CONN_STR") );
                            return false;
                        }
                }

            }
            return true;
        }


        /**
         * Builds and runs the ATTACH statement. For an external target with a database file, the
         * file is started on the current server first. The statement is run after a commit of all
         * pending level edits, and the database is then marked as attached; a failure shows an
         * error and returns false.
         */
        public boolean deploy() {
            String connection = null; // connection used in the executed statement
            String connection2 = null; // same connection with the password masked
            String temp = null;

            // Nothing is attached if the user went Back from this page.
            if (isShowing) {
                if (useExternal) {

                    // startTracingDatabase rewrites the info to name the running database on this
                    // server instead of its file before the string is built.
                    if (externalConnectionInfo.databaseFile != null && !externalConnectionInfo.databaseFile.isEmpty() ) {
                        if ( !startTracingDatabase() ) {
                            return false;    
                        }
                    }
                    // The external connection string is wrapped in single quotes for the
                    // statement.
                    connection = '\'' + externalConnectionInfo.getConnectionString() + '\'';
                    // When there is a password, a copy with it masked as *** is built and passed
                    // as the second argument to execute alongside the real statement; without a
                    // password that argument is null.
                    if( externalConnectionInfo.password != null && ! externalConnectionInfo.password.isEmpty() )
                    {
                        ASAConnectionInfo temp2 = (ASAConnectionInfo)externalConnectionInfo.clone();
                        temp2.password = "***";
                        connection2 = '\'' + temp2.getConnectionString() + '\'';
                    }
                    else
                    {
                        connection2 = null;
                    }

                } else {
                    connection = "LOCAL DATABASE";
                }
                // The limit choice picks the template; the masked copy repeats the same template
                // with the masked string.
                if (limitNoneRadioButton.isSelected()) {
                    _attachStatement = MessageText.format(ATTACH_TRACING_SQL,
                        new Object[]{connection});
                    if ( connection2 != null ) {
                        temp = MessageText.format(ATTACH_TRACING_SQL,
                            new Object[]{connection2});
                    } 
                } else if (limitSizeRadioButton.isSelected()) {
                    _attachStatement = MessageText.format(ATTACH_TRACING_LIMIT_SIZE,
                        new Object[]{connection, _getSizeString()});
                    if ( connection2 != null ) {
                        temp  = MessageText.format(ATTACH_TRACING_LIMIT_SIZE,
                            new Object[]{connection2, _getSizeString()});
                    }
                } else {
                    _attachStatement = MessageText.format(ATTACH_TRACING_LIMIT_HISTORY,
                        new Object[]{connection, _getHistoryString()});
                    if ( connection2 != null ) {
                        temp = MessageText.format(ATTACH_TRACING_LIMIT_HISTORY,
                            new Object[]{connection2, _getHistoryString()});
                    }
                }

                // The commit comes first, so the level edits are committed even if the attach then
                // fails.
                try { 
                    _database.commit();
                    _database.execute( _attachStatement, temp, null );
                    _database.setTracingAttached( true );
                } catch(SAException e) {
                    Support.showSAException( getJDialog(), e, Support.getString("TRACING_WIZ_ERRM_COULD_NOT_ATTACH"));
                    return false;
                }
            }
            return true;
        }


        /**
         * Same name rule as _verifyFile: part before the first dot, with the .db file checked in
         * the same directory. Returns null when the directory or that file is missing.
         */
        private String getDBNameFromFile( String fileNameWithPath )
        {
            StringBuilder fileName = new StringBuilder();

            String path = SQLAnyUtils.getDirectoryFromPath(fileNameWithPath);
            String simpleName = SQLAnyUtils.getFileFromPath(fileNameWithPath);

            if (!SQLAnyUtils.isExistingDirectory(path))
            {
                return null;
            }

            fileName.append( path ).append( File.separator );
            fileName.append( simpleName.substring(0,simpleName.indexOf('.')+1) ).append( "db" );
            if ( SQLAnyUtils.isExistingFile( fileName.toString() ) )
            {
                return simpleName.substring( 0, simpleName.indexOf('.'));
            }
            return null;
        }

        /**
         * Starts the external database file on the current server, refreshes the server node and
         * looks up the database node again. Afterwards the info drops the file and names this
         * server, so the connection string points at the running database.
         */
        private boolean startTracingDatabase()
        {
            String serverName = _databaseTC.getDisplayName();
            ServerTC server = _databaseTC.getServerTC();

            try{
                // Starts under the name from the connection string, which may be empty; the name
                // is filled from the file afterwards only when empty.
                SAServerUtils.startDatabase(_database.getServer(), externalConnectionInfo.databaseFile, externalConnectionInfo.databaseName, null, true);
                server.refresh();
                _databaseTC = server.getDatabaseTC(serverName);
                if ( externalConnectionInfo.databaseName == null || externalConnectionInfo.databaseName.isEmpty() )
                {
                   externalConnectionInfo.databaseName = getDBNameFromFile(externalConnectionInfo.databaseFile); 
                }
            }catch( SAException e ){
                Support.showSAException(getJDialog(), e, Support.getString("SERVER_ERRM_START_DATABASE_FAILED"));
                return false;
            }
            // Runs only after a successful start, since failure returns above.
            externalConnectionInfo.databaseFile = null;
            externalConnectionInfo.serverName = _database.getServer().getName();

            return true;
        }

        /**
         * Appends the unit code for the selected index, such as 500 with index 1 giving "500MB".
         */
        protected String _getSizeString() {
            String temp = "" + sizeIntegerTextField.getValue();
            temp += LIMIT_SHORT_SIZES[sizeUnitsComboBox.getSelectedIndex()];
            return temp;
        }


        /**
         * Same pattern with the history units, such as 1 with index 1 giving "1HOURS".
         */
        protected String _getHistoryString() {
            String temp = "" + historyIntegerTextField.getValue();
            temp += LIMIT_HISTORY_ALL_CAPS[historyUnitsComboBox.getSelectedIndex()];
            return temp;

        }

        /**
         * Copies the connection string and credentials from the create page once, then clears the
         * flag so later user edits stay.
         */
        public boolean onSetActive() 
        {
            boolean retVal = super.onSetActive();
            if ( _newConnectionString )
            {
                connectionInfoTextField.setText(_tracingConnectionString);
                userNameTextField.setText(_tracingUserName);
                passwordPassF.setText(_tracingPassword);
                _newConnectionString = false;
            }
            isShowing = true;
            enableComponents();
            return retVal;
        }

        /**
         * Clears the showing flag so verify and deploy skip their work after the user leaves
         * backwards.
         */
        public boolean onWizardBack()
        {
            isShowing = false;

            return super.onWizardBack();
        }

        /**
         * Removes exactly the listeners registered in _init.
         */
        public void releaseResources() {
            sizeIntegerTextField.getDocument().removeDocumentListener(this);
            historyIntegerTextField.getDocument().removeDocumentListener(this);

            connectionInfoTextField.getDocument().removeDocumentListener(this);
            userNameTextField.getDocument().removeDocumentListener(this);

            sameDBRadioButton.removeItemListener(this);
            externalDBRadioButton.removeItemListener(this);
            limitNoneRadioButton.removeItemListener(this);
            limitSizeRadioButton.removeItemListener(this);
            limitHistoryRadioButton.removeItemListener(this);

            super.releaseResources();
        }


        public void changedUpdate(DocumentEvent e)
        {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent e)
        {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent e)
        {
            enableComponents();
        }

        /**
         * Every target or limit radio change rechecks the enabled states.
         */
        public void itemStateChanged(ItemEvent ievent){
  
            enableComponents();

        }

   }




    /**
     * Holds an object name and its qualifier for the combo boxes filled from the name caches.
     * toString shows only the name, while getFullString gives the qualified form.
     */
    class FullyQualifiedComboBoxItem {

        protected String _item;
        protected String _qualifier;

        FullyQualifiedComboBoxItem ( String item, String qualifier ) {
            _item = item; _qualifier = qualifier;
        }

        /**
         * Example: qualifier u1 and item p give "u1.p"; for triggers the qualifier is already
         * owner.table, giving owner.table.trigger.
         */
        public String getFullString() {
            return(_qualifier + "." + _item);
        }

        /**
         * Combo boxes show only the short name, so two objects with the same name under different
         * owners look alike.
         */
        public String toString() {
            return(_item);
        }
    }
   




}
