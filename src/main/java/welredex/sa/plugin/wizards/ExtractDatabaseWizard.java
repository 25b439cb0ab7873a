/*
 * Runs a modal multi-page wizard that collects options for extracting a connected database for one
 * remote user. It passes them in the shared _parms object to ExtractDatabaseMessagesDialog, then
 * can start and connect to the newly built database. The inner page controllers read and write the
 * outer fields directly: verify and deploy store choices into _parms, enableComponents gates the
 * proceed buttons, and setRefresh marks later pages whose defaults depend on an earlier choice.
 * DatabasePage.verify must pass first, because it fills _remoteUsers, _parms.database and the
 * server flags that later pages read. The reload type picks one of three branches, and all three
 * rejoin at StructurePage.
 */
package welredex.sa.plugin.wizards;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SADatabase.EncryptionScope;
import welredex.sa.SADatabase.EncryptionType;
import welredex.sa.SADatabase.PageSize;
import welredex.sa.SAException;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAServerUtils.ReloadType;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ExtractDatabaseMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The extract a database wizard.
 */
public class ExtractDatabaseWizard extends SQLAnyBaseWizardDialogController {

    /**
     * The extract database wizard icon.
     */
    protected static final Icon ICON_EXTRACT_DB_WIZ = SAUtils.getWizardIcon("extractdbwiz"); //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////

    /**
     * The default reload.sql file name.
     */
    protected static final String STR_DEFAULT_RELOAD_FILE_NAME = "reload.sql"; //$NON-NLS-1$

    /**
     * The default extract directory name.
     */
    protected static final String STR_DEFAULT_EXTRACT_DIR_NAME = "extract"; //$NON-NLS-1$

    /**
     * The add action.
     */
    protected static final String ACTN_ADD = "0"; //$NON-NLS-1$

    /**
     * The remove action.
     */
    protected static final String ACTN_REMOVE = "1"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////

    /**
     * The database.
     */
    protected SADatabase _database;

    /**
     * The remote user.
     */
    protected SAUser _remoteUser;

    /**
     * The list of connected databases.
     */
    protected List<SADatabase> _connectedDatabases;

    /**
     * The list of remote users.
     */
    protected List<SAUser> _remoteUsers;

    /**
     * The temporary directory.
     */
    protected String _tempDirectory;

    /**
     * The extract parameters.
     */
    protected SAServerUtils.ExtractParms _parms;

    /**
     * Whether the connection is local.
     */
    protected boolean _isConnectionLocal;

    /**
     * The server page size.
     */
    protected PageSize _serverPageSize;

    /**
     * The server default page size.
     */
    protected PageSize _serverDefaultPageSize;

    /**
     * Whether AES128 encryption is supported by the server.
     */
    protected boolean _isAES128EncryptionSupported;

    /**
     * Whether AES128 FIPS encryption is supported by the server.
     */
    protected boolean _isAES128FipsEncryptionSupported;

    /**
     * Whether AES256 encryption is supported by the server.
     */
    protected boolean _isAES256EncryptionSupported;

    /**
     * Whether AES256 FIPS encryption is supported by the server.
     */
    protected boolean _isAES256FipsEncryptionSupported;

    /**
     * Whether to connect to the new database.
     */
    protected boolean _connect;

    /**
     * The new database name.
     */
    protected String _newDatabaseName;

    /**
     * Whether to stop after the last disconnect.
     */
    protected boolean _stopAfterLastDisconnect;

    ////////////////////////////////////////////////////////////////
    // Pages
    ////////////////////////////////////////////////////////////////

    /**
     * The Database page.
     */
    protected DatabasePage _databasePage;

    /**
     * The Remote User page.
     */
    protected RemoteUserPage _remoteUserPage;

    /**
     * The Reload Type page.
     */
    protected ReloadTypePage _reloadTypePage;

    /**
     * The New Database page.
     */
    protected NewDatabasePage _newDatabasePage;

    /**
     * The Structure page.
     */
    protected StructurePage _structurePage;

    /**
     * The Data page.
     */
    protected DataPage _dataPage;

    /**
     * The Connect page.
     */
    protected ConnectPage _connectPage;

    /**
     * The reload file page index.
     */
    protected int _reloadFilePageIndex;

    /**
     * The new database page index.
     */
    protected int _newDatabasePageIndex;

    /**
     * The existing database page index.
     */
    protected int _existingDatabasePageIndex;

    /**
     * The structure page index.
     */
    protected int _structurePageIndex;

    /**
     * The parts page index.
     */
    protected int _partsPageIndex;

    /**
     * The data page index.
     */
    protected int _dataPageIndex;

    /**
     * The connect page index.
     */
    protected int _connectPageIndex;

    ////////////////////////////////////////////////////////////////
    // Static Methods
    ////////////////////////////////////////////////////////////////

    /**
     * Shows this wizard's dialog.
     *
     * @param parent The parent.
     * @param database The default database to extract from.
     * @param remoteUser The default remote user to extract for.
     * @return The result of rendering the dialog, or false if there are no connections.
     */
    public static boolean showDialog(Window parent, SADatabase database, SAUser remoteUser) {
        // Only databases reached through registered connections are offered. With none, an error
        // is shown and false is returned before any dialog or page controller is built, so the
        // wizard never opens with an empty database table.
        List<SADatabase> databases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();
        if (databases.isEmpty()) {
            Support.showError(parent, Support.getString("EXTRACT_WIZ_ERRM_NO_CONNECTIONS")); //$NON-NLS-1$
            return false;
        }

        // The dialog support is created first because the controller's constructor hands it to
        // every page. The intro preference is read with true as the fallback, so the intro page
        // appears until IntroPage.deploy stores false; from then on the page array has 11 slots
        // instead of 12.
        SCDialogSupport ds = Support.createDialogSupport(parent);
        ExtractDatabaseWizard dc = new ExtractDatabaseWizard(ds, database, remoteUser, databases,
            Support.getBooleanPreference(Support.getProfile(), "ShowExtractDatabaseWizIntro", true)); //$NON-NLS-1$
        // The controller is attached and the dialog is configured before render is called. The
        // method returns render's result unchanged, so callers see the same success flag the
        // dialog support reports.
        ds.setDialogController(dc);
        ds.setTitle(Support.getString("EXTRACT_WIZ_WINT")); //$NON-NLS-1$
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setHelpButton(false);
        ds.setModal(true);
        return ds.render();
    }

    ////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////

    /**
     * Creates an instance of <CODE>ExtractDatabaseWizard</CODE>.
     *
     * @param ds The dialog support.
     * @param database The default database to extract from.
     * @param remoteUser The default remote user to extract for.
     * @param databases The list of connected databases.
     * @param showIntro Whether to show the introduction page.
     */
    protected ExtractDatabaseWizard(
        final SCDialogSupport ds,
        SADatabase database,
        SAUser remoteUser,
        List<SADatabase> databases,
        boolean showIntro) {
        // Call superclass constructor.
        super(ds, new SCPageController[showIntro ? 12 : 11]);

        // Initialize variables.
        _database = database;
        _remoteUser = remoteUser;
        // _database and _connectedDatabases must be set before the pages below are built.
        // DatabasePage's constructor calls _init, which calls refresh to fill its table from this
        // list and then preselects _database. ExistingDatabasePage._connect later adds to this
        // same list in place.
        _connectedDatabases = databases;
        // The temporary directory is read now because ReloadFilePage._init runs from its
        // constructor below and builds the default reload file path from it.
        _tempDirectory = Support.getTempDirectory();
        // One ExtractParms instance is shared by all pages. Each page's verify or deploy fills
        // only its own fields, and deploy hands the whole object to the messages dialog. A field
        // that no page on the current path writes keeps whatever an earlier pass stored in it.
        _parms = new SAServerUtils.ExtractParms();

        // Initialize pages.
        int subscript = 0;
        // The intro page takes slot 0 only when showIntro is true. Without it, every later page
        // and every index field recorded below moves down by one, which is why the array length
        // also depends on showIntro.
        if (showIntro) {
            _pageControllers[subscript++] = new IntroPage(ds);
        }
        // Pages that other pages must reach, for setRefresh or for their results, are kept both in
        // the array and in a typed field through a chained assignment; the rest live only in the
        // array. DatabasePage is built while _remoteUserPage and the later fields are still null.
        // That is one reason it attaches its selection listener only after making its initial
        // selection.
        _pageControllers[subscript++] = _databasePage = new DatabasePage(ds);
        _pageControllers[subscript++] = new IsolationLevelPage(ds);
        _pageControllers[subscript++] = _remoteUserPage = new RemoteUserPage(ds);
        _pageControllers[subscript++] = _reloadTypePage = new ReloadTypePage(ds);
        _pageControllers[subscript++] = new ReloadFilePage(ds);
        // Each index field is read after subscript has been incremented, so it holds one more than
        // the slot the page just took, which is the page's 1-based position. The onWizardNext
        // overrides return these values. With the intro page, ReloadFilePage sits in slot 5 and
        // _reloadFilePageIndex is 6; without it, slot 4 gives 5.
        _reloadFilePageIndex = subscript;
        _pageControllers[subscript++] = _newDatabasePage = new NewDatabasePage(ds);
        _newDatabasePageIndex = subscript;
        _pageControllers[subscript++] = new ExistingDatabasePage(ds);
        _existingDatabasePageIndex = subscript;
        _pageControllers[subscript++] = _structurePage = new StructurePage(ds);
        // _structurePageIndex is the common target of the ReloadFilePage, NewDatabasePage and
        // ExistingDatabasePage onWizardNext overrides, and that is how the three reload branches
        // rejoin. With the intro page it is 9; without it, 8.
        _structurePageIndex = subscript;
        _pageControllers[subscript++] = new PartsPage(ds);
        _partsPageIndex = subscript;
        _pageControllers[subscript++] = _dataPage = new DataPage(ds);
        // _partsPageIndex, _dataPageIndex and _connectPageIndex are returned by StructurePage and
        // PartsPage. They let those pages skip the pages that do not apply to the chosen reload
        // type and structure/data mix.
        _dataPageIndex = subscript;
        _pageControllers[subscript++] = _connectPage = new ConnectPage(ds);
        _connectPageIndex = subscript;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides superclass method.
    ////////////////////////////////////////////////////////////////

    /**
     * Deploys the wizard.
     *
     * @return true if there were no errors, false otherwise.
     */
    public boolean deploy() {
        // Create a unique connection name.
        _parms.connectionName = Connections.createUniqueConnectionName(_parms.database);

        // Show messages dialog.
        boolean rc = ExtractDatabaseMessagesDialog.showDialog(getJDialog(), _parms);
        // A unique connection name is computed from the source database on every deploy, and then
        // the messages dialog runs with the full _parms. When the dialog reports failure, the
        // method returns false before closeOnSuccess is reached.
        if (!rc) {
            return false;
        }
        // Starting and connecting happen only for a new database, and only when ConnectPage.deploy
        // set _connect. The server is the source database's server. The file name and key come
        // from NewDatabasePage, and the database name and stop flag come from ConnectPage.
        if (_parms.reloadType == ReloadType.NEW_DATABASE && _connect) {
            try {
                SAServerUtils.startDatabase(
                    _parms.database.getServer(),
                    _parms.newDatabaseFileName,
                    _newDatabaseName,
                    _parms.newEncryptionKey,
                    _stopAfterLastDisconnect);
                // The connection info for the new database is built from the source database's
                // connection info. Its databaseName is then set to the name typed on ConnectPage
                // before connecting.
                ASAConnectionInfo connectionInfo = new ASAConnectionInfo(_parms.database.getConnectionInfo());
                connectionInfo.databaseName = _newDatabaseName;
                Connections.connect(getJDialog(), connectionInfo, false, true);
            } catch (SAException saex) {
                // A failure to start or connect is shown to the user but does not change rc. The
                // extract still counts as successful, and closeOnSuccess is still called with it.
                Support.showSAException(getJDialog(), saex);
            }
        }
        // rc is always true here, because the false case already returned above.
        return Support.closeOnSuccess(_dialogSupport, rc);
    }

    /**
     * Releases this controller's resources.
     */
    public void releaseResources() {
        // Release variables.
        _database = null;
        // The outer references are dropped so this controller no longer holds the databases,
        // users, parameters or typed page fields. super.releaseResources runs only after all of
        // them have been cleared.
        _remoteUser = null;
        _connectedDatabases = null;
        _tempDirectory = null;
        _parms = null;
        _serverPageSize = null;
        _serverDefaultPageSize = null;
        _newDatabaseName = null;

        // Release pages.
        _databasePage = null;
        _remoteUserPage = null;
        _reloadTypePage = null;
        _newDatabasePage = null;
        _structurePage = null;
        _dataPage = null;
        _connectPage = null;
        super.releaseResources();
    }

    ////////////////////////////////////////////////////////////////
    // Inner Classes
    ////////////////////////////////////////////////////////////////

    /**
     * The extract database introduction wizard page controller.
     */
    protected class IntroPage extends SQLAnyBaseWizardPageController {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The intro text multi-line label.
         */
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;

        /**
         * The do not show again check box.
         */
        protected SybCheckBox _doNotShowAgainCheckBox;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>IntroPage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected IntroPage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_INTRO"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_INTRO")); //$NON-NLS-1$

            // Initialize variables.
            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_INTRO")); //$NON-NLS-1$

            // Initialize panel.
            _panel.add(
                _introTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            // Glue between the intro text and the check box takes the spare vertical space, which
            // keeps the check box at the bottom of the page.
            _panel.add(
                Box.createGlue(),
                0,
                1,
                0,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            // The check box starts unticked. IntroPage.deploy stores its inverse as the show-intro
            // preference, which showDialog reads.
            _doNotShowAgainCheckBox =
                new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN")); //$NON-NLS-1$
            _panel.add(
                _doNotShowAgainCheckBox,
                0,
                2,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass method.
        ////////////////////////////////////////////////////////////////

        /**
         * Deploys the page.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#deploy
         */
        public boolean deploy() {
            // Set preference.
            Support.setBooleanPreference(
                Support.getProfile(),
                "ShowExtractDatabaseWizIntro", //$NON-NLS-1$
                !_doNotShowAgainCheckBox.isSelected());
            // The page never blocks the wizard. Ticking the box stores false, so the next
            // showDialog builds 11 pages with DatabasePage first.
            return true;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            // This page added no listeners, so releasing it only clears the two component
            // references before the superclass runs.
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;
            super.releaseResources();
        }
    }

    /**
     * The extract database wizard database page controller.
     */
    protected class DatabasePage extends SQLAnyBaseWizardPageController implements ListSelectionListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * Whether to process list selection events.
         */
        protected boolean _processListSelectionEvents = true;

        /**
         * The database text label.
         */
        protected SybLabel _databaseTextLabel;

        /**
         * The databases table.
         */
        protected SQLAnyTable _databasesTable;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>DatabasePage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected DatabasePage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_DATABASE"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_DATABASE")); //$NON-NLS-1$

            // Initialize variables.
            _databasesTable =
                new SQLAnyTable(
                    new SQLAnyTableColumnInfo[] {
                        new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_NAME"), //$NON-NLS-1$
                            Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$
                        new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_USER"), //$NON-NLS-1$
                            Support.getString("TBLH_USER_TTIP")), //$NON-NLS-1$
                        new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_SERVER"), //$NON-NLS-1$
                            Support.getString("TBLH_SERVER_TTIP")), //$NON-NLS-1$
                        new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_COMPUTER"), //$NON-NLS-1$
                            Support.getString("TBLH_COMPUTER_TTIP")) //$NON-NLS-1$
                });

            // Single selection matters because verify, refresh and enableComponents all read
            // getSelectedRow as the one chosen database.
            _databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _databasesTable.getScrollPane().setPreferredSize(new Dimension(600, 100));

            _databaseTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_QUEM_DATABASE")); //$NON-NLS-1$
            _databaseTextLabel.setLabelFor(_databasesTable);

            _panel.add(
                _databaseTextLabel,
                0,
                0,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // The table's scroll pane takes all the extra width and height, while the question
            // label above it stays at its natural size.
            _panel.add(
                _databasesTable.getScrollPane(),
                0,
                1,
                0,
                0,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            // Do further initialization.
            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Refresh the page.
            refresh();

            // Select the current database/user.
            if (_database != null) {
                // The default database is matched on name, current user and server name, the same
                // three text columns that refresh uses for reselection. The listener is attached
                // only afterwards, so this first selection never calls valueChanged. That matters
                // because _remoteUserPage and the other pages valueChanged flags are still null
                // while this constructor runs.
                String[] rowValues =
                    { _database.getName(), _database.getCurrentUser(), _database.getServer().getName(), };
                // findRow returns -1 when no row matches, for example when the default database is
                // not among the connected ones. Then nothing is selected, and enableComponents
                // keeps the proceed buttons off.
                int row = _databasesTable.findRow(rowValues);
                if (row != -1) {
                    _databasesTable.selectRow(row);
                }
            }

            // Add listeners.
            _databasesTable.addListSelectionListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // rowValues stays null when nothing is selected, and that null skips reselection
            // below.
            String[] rowValues = null;

            // Get selection.
            _processListSelectionEvents = false;
            // Events are off from before the table is cleared until after reselection. Clearing
            // and reselecting the same row therefore do not make valueChanged flag the dependent
            // pages. The selection is saved as text because clear and the sort below make row
            // numbers meaningless.
            int row = _databasesTable.getSelectedRow();
            if (row != -1) {
                rowValues =
                    new String[] {
                        _databasesTable.getTextAt(row, 0),
                        _databasesTable.getTextAt(row, 1),
                        _databasesTable.getTextAt(row, 2),
                };
            }

            // Reload table.
            _databasesTable.clear();
            // Column 0 holds an icon-and-text cell whose user data is the SADatabase itself, and
            // verify reads that object back with getUserDataAt. The computer column is filled for
            // display but is not part of the reselection key.
            for (SADatabase database : _connectedDatabases) {
                SAServer server = database.getServer();
                _databasesTable.addRow(
                    new Object[] {
                        new SQLAnyIconTextUserData(database.getIcon(false), database.getName(), database),
                        database.getCurrentUser(),
                        server.getName(),
                        server.getDisplayMachineName(),
                });
            }
            // Sorting by name reorders the rows, so a row's index can differ from the database's
            // position in _connectedDatabases. That is why reselection searches by values instead
            // of by index.
            _databasesTable.setSortColumn(0);

            // Reselect.
            if (rowValues != null) {
                // If the previously selected database is no longer listed, findRow gives -1 and
                // the table is left without a selection.
                row = _databasesTable.findRow(rowValues);
                if (row != -1) {
                    _databasesTable.selectRow(row);
                }
            }
            _processListSelectionEvents = true;

            // Make sure selection is visible.
            row = _databasesTable.getSelectedRow();
            // The reselected row is scrolled into view. With no selection, nothing moves.
            if (row != -1) {
                _databasesTable.scrollRectToVisible(_databasesTable.getCellRect(row, 0, true));
            }
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Proceed is enabled only while a row is selected, which is the state in which verify
            // reads the selection.
            setProceedButtonsEnabled(_databasesTable.getSelectedRow() != -1);
        }

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Make sure there is a publisher and at least one remote/consolidated user.
            SADatabase database = (SADatabase) _databasesTable.getUserDataAt(_databasesTable.getSelectedRow(), 0);
            // The rejections run in a fixed order: the server version first, then Windows CE, then
            // the publisher and remote-user checks. Only those last checks sit inside the try that
            // catches SAException.
            SAServer server = database.getServer();
            SAUser publisher = null;
            // Servers older than major version 11 are refused.
            if (server.getMajorVersionNumber() < 11) {
                Support.showError(getJDialog(), Support.getString("EXTRACT_WIZ_ERRM_CANT_EXTRACT_FROM_OLD_SERVER")); //$NON-NLS-1$
                return false;
            }
            if (server.isWindowsCE()) {
                Support.showError(getJDialog(), Support.getString("EXTRACT_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED")); //$NON-NLS-1$
                return false;
            }
            try {
                // _remoteUsers is rebuilt from scratch on every verify. RemoteUserPage.refresh
                // therefore lists only the users of the database chosen now, never a mix with an
                // earlier choice.
                _remoteUsers = new ArrayList<SAUser>();
                // One pass covers all users. The last publisher seen is kept. A user that is
                // remote, consolidated or both is added exactly once, because the two tests are
                // joined by OR.
                for (SAUser user : database.getUserSet().getObjects()) {
                    if (user.isPublisher()) {
                        publisher = user;
                    }
                    if (user.isRemote() || user.isConsolidated()) {
                        _remoteUsers.add(user);
                    }
                }
                // A database without a publisher fails even if it has remote users. Focus returns
                // to the table so another database can be picked.
                if (publisher == null) {
                    Support.showError(getJDialog(), Support.getString("EXTRACT_WIZ_ERRM_NO_PUBLISHER")); //$NON-NLS-1$
                    _databasesTable.requestFocusInWindow();
                    return false;
                }
                // With a publisher but no remote or consolidated user, verify fails here. An empty
                // list would leave RemoteUserPage with no rows to choose from.
                if (_remoteUsers.size() == 0) {
                    Support.showError(getJDialog(), Support.getString("EXTRACT_WIZ_ERRM_NO_REMOTE_USERS")); //$NON-NLS-1$
                    _databasesTable.requestFocusInWindow();
                    return false;
                }

                // Store database.
                _parms.database = (SADatabase) _databasesTable.getUserDataAt(_databasesTable.getSelectedRow(), 0);
                // The selected database is stored only after both checks pass. The server settings
                // below are cached from it for ReloadTypePage, NewDatabasePage and DataPage, which
                // read these fields instead of asking the server.
                server = _parms.database.getServer();
                _isConnectionLocal = server.isLocal();
                _serverPageSize = server.getPageSize();
                _serverDefaultPageSize = server.getDefaultPageSize();
                // The four algorithm flags combine FIPS mode, FIPS availability and AES256
                // support. Plain AES needs the server out of FIPS mode, the FIPS variants need
                // FIPS available, and both 256-bit variants also need AES256 support. For a server
                // in FIPS mode with FIPS available and AES256 supported, only the two FIPS flags
                // are true.
                _isAES128EncryptionSupported = !server.isFipsMode();
                _isAES128FipsEncryptionSupported = server.isFipsAvailable();
                _isAES256EncryptionSupported = !server.isFipsMode() && server.isAES256Supported();
                _isAES256FipsEncryptionSupported = server.isFipsAvailable() && server.isAES256Supported();
                return true;
            } catch (SAException saex) {
                // Any SAException thrown inside the try is shown to the user and makes verify
                // fail.
                Support.showSAException(getJDialog(), saex);
                return false;
            }
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            _databasesTable.removeListSelectionListener(this);
            _databasesTable.destroy();
            _databaseTextLabel = null;
            _databasesTable = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ListSelectionListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles valueChanged events.
         *
         * @param evt The ListSelectionEvent that occurred.
         * @see javax.swing.event#valueChanged
         */
        public void valueChanged(ListSelectionEvent evt) {
            // Selection changes made inside refresh are ignored, so only a real change of database
            // marks the dependent pages.
            if (!_processListSelectionEvents) {
                return;
            }
            // A different database invalidates the remote-user list, the local-connection and
            // encryption defaults, and the structure page's encryption logic. These four pages are
            // flagged with setRefresh, and Next enablement is updated at once.
            _remoteUserPage.setRefresh();
            _reloadTypePage.setRefresh();
            _newDatabasePage.setRefresh();
            _structurePage.setRefresh();
            enableComponents();
        }
    }

    /**
     * The extract database wizard isolation level page controller.
     */
    protected class IsolationLevelPage extends SQLAnyBaseWizardPageController {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The isolation level text multi-line label.
         */
        protected SQLAnyMultiLineLabel _isolationLevelTextMultiLineLabel;

        /**
         * The isolation level text label.
         */
        protected SybLabel _isolationLevelTextLabel;

        /**
         * The level 0 radio button.
         */
        protected SybRadioButton _level0RadioButton;

        /**
         * The level 1 radio button.
         */
        protected SybRadioButton _level1RadioButton;

        /**
         * The level 2 radio button.
         */
        protected SybRadioButton _level2RadioButton;

        /**
         * The level 3 radio button.
         */
        protected SybRadioButton _level3RadioButton;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>IsolationLevelPage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected IsolationLevelPage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_ISOLATION_LEVEL"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_ISOLATION_LEVEL")); //$NON-NLS-1$

            // Initialize variables.
            _level0RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_ISOLATION_LEVEL_0")); //$NON-NLS-1$
            _level1RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_ISOLATION_LEVEL_1")); //$NON-NLS-1$
            _level2RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_ISOLATION_LEVEL_2")); //$NON-NLS-1$
            _level3RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_ISOLATION_LEVEL_3")); //$NON-NLS-1$
            // The four level buttons are grouped together, and _init selects level 3 as the
            // default.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _level0RadioButton, _level1RadioButton, _level2RadioButton, _level3RadioButton,
            });
            _isolationLevelTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_QUEM_ISOLATION_LEVEL")); //$NON-NLS-1$
            _isolationLevelTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_ISOLATION_LEVEL")); //$NON-NLS-1$
            _panel.add(
                _isolationLevelTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _isolationLevelTextLabel,
                0,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _level0RadioButton,
                0,
                2,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(
                _level1RadioButton,
                0,
                3,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _level2RadioButton,
                0,
                4,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _level3RadioButton,
                0,
                5,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(
                Box.createGlue(),
                0,
                6,
                0,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _level3RadioButton.setSelected(true);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass method.
        ////////////////////////////////////////////////////////////////

        /**
         * Deploys the page.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#deploy
         */
        public boolean deploy() {
            // Store isolation level.
            if (_level0RadioButton.isSelected()) {
                // Each button maps to its level number from 0 to 3. The final else covers level 3,
                // which _init selects by default.
                _parms.isolationLevel = 0;
            } else if (_level1RadioButton.isSelected()) {
                _parms.isolationLevel = 1;
            } else if (_level2RadioButton.isSelected()) {
                _parms.isolationLevel = 2;
            } else {
                _parms.isolationLevel = 3;
            }
            // The level is stored in deploy rather than verify, and this page never blocks
            // navigation.
            return true;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            _isolationLevelTextMultiLineLabel = null;
            _isolationLevelTextLabel = null;
            _level0RadioButton = null;
            _level1RadioButton = null;
            _level2RadioButton = null;
            _level3RadioButton = null;
            super.releaseResources();
        }
    }

    /**
     * The extract database wizard remote user page controller.
     */
    protected class RemoteUserPage extends SQLAnyBaseWizardPageController implements ListSelectionListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The remote user text label.
         */
        protected SybLabel _remoteUserTextLabel;

        /**
         * The remote users table.
         */
        protected SQLAnyTable _remoteUsersTable;

        /**
         * The start subscriptions text multi-line label.
         */
        protected SQLAnyMultiLineLabel _startSubscriptionsTextMultiLineLabel;

        /**
         * The start subscriptions check box.
         */
        protected SybCheckBox _startSubscriptionsCheckBox;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>RemoteUserPage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected RemoteUserPage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_REMOTE_USER"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_REMOTE_USER")); //$NON-NLS-1$

            // Initialize variables.
            _remoteUsersTable =
                new SQLAnyTable(
                    new SQLAnyTableColumnInfo[] {
                        new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_NAME"), //$NON-NLS-1$
                            Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$
                        new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_ADDRESS"), //$NON-NLS-1$
                            Support.getString("TBLH_ADDRESS_TTIP")), //$NON-NLS-1$
                        new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_COMMENT"), //$NON-NLS-1$
                            Support.getString("TBLH_COMMENT_TTIP")) //$NON-NLS-1$
                });

            // Single selection is used because verify and deploy both read one row's name from
            // column 0.
            _remoteUsersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _remoteUsersTable.getScrollPane().setPreferredSize(new Dimension(600, 100));

            _remoteUserTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_QUEM_REMOTE_USER")); //$NON-NLS-1$
            _remoteUserTextLabel.setLabelFor(_remoteUsersTable);

            _panel.add(
                _remoteUserTextLabel,
                0,
                0,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // The table grows in both directions, while the start-subscriptions text and check box
            // below it keep their natural height.
            _panel.add(
                _remoteUsersTable.getScrollPane(),
                0,
                1,
                0,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            // The start-subscriptions box is ticked in _init, and deploy copies its state to
            // _parms.startSubscriptions.
            _startSubscriptionsTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_START_SUBSCRIPTIONS")); //$NON-NLS-1$
            _startSubscriptionsCheckBox =
                new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_START_SUBSCRIPTIONS")); //$NON-NLS-1$
            _panel.add(
                _startSubscriptionsTextMultiLineLabel,
                0,
                2,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _startSubscriptionsCheckBox,
                0,
                3,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _startSubscriptionsCheckBox.setSelected(true);

            // Add listeners.
            _remoteUsersTable.addListSelectionListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // The table is rebuilt from _remoteUsers, which DatabasePage.verify filled for the
            // current database, so this refresh depends on that verify having run. Comments are
            // whitespace-compressed so that multi-line text fits in one cell.
            _remoteUsersTable.clear();
            for (SAUser remoteUser : _remoteUsers) {
                _remoteUsersTable.addRow(
                    new Object[] {
                        Support.createITU(remoteUser),
                        remoteUser.getAddress(),
                        SQLAnyUtils.compressWhitespace(remoteUser.getComment()),
                });
            }

            // Select the current remote user.
            int row;
            // The default remote user is reselected by name alone. The assignment inside the
            // condition runs only when _remoteUser is non-null. A name not found in this database
            // leaves no row selected, so enableComponents disables proceed.
            if (_remoteUser != null && (row = _remoteUsersTable.findRow(_remoteUser.getName())) != -1) {
                _remoteUsersTable.selectRow(row);
            }
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Proceed follows the selection, which matches verify's and deploy's reads of the
            // selected row.
            setProceedButtonsEnabled(_remoteUsersTable.getSelectedRow() != -1);
        }

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Check if publisher has address.
            int row = _remoteUsersTable.getSelectedRow();
            // The user's message type names a message-type object in the same database. verify
            // fails unless that object exists and has a non-empty publisher address.
            String remoteUserName = _remoteUsersTable.getTextAt(row, 0);
            try {
                // The user is looked up again by the name shown in column 0, and its message type
                // is then fetched from the database's message-type set.
                String messageType = _parms.database.getUserSet().getObjectByName(remoteUserName).getMessageType();
                SASQLRemoteMessageType sqlRemoteMessageType =
                    _parms.database.getSQLRemoteMessageTypeSet().getObjectByName(messageType);
                String publisherAddress;
                // Short-circuit order matters here: the address is read only when the type exists,
                // and the length test runs only on a non-null address. A type whose publisher
                // address is the empty string is treated the same as an absent type.
                if (sqlRemoteMessageType == null
                    || (publisherAddress = sqlRemoteMessageType.getPublisherAddress()) == null
                    || publisherAddress.length() == 0) {
                    // The message type's name is put into the error text so the user can see which
                    // type lacks a publisher address.
                    String errm = MessageText.format(Support.getString("EXTRACT_WIZ_ERRM_NO_PUBLISHER_ADDRESS"), //$NON-NLS-1$
                        new Object[] { messageType });
                    Support.showError(getJDialog(), errm);
                    _remoteUsersTable.requestFocusInWindow();
                    return false;
                }
                return true;
            } catch (SAException saex) {
                Support.showSAException(getJDialog(), saex);
                return false;
            }
        }

        /**
         * Deploys the page.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#deploy
         */
        public boolean deploy() {
            // Store remote user name and start subscriptions.
            int row = _remoteUsersTable.getSelectedRow();
            // Only the user's name is stored, not the SAUser object, together with the
            // start-subscriptions choice.
            _parms.remoteUserName = _remoteUsersTable.getTextAt(row, 0);
            _parms.startSubscriptions = _startSubscriptionsCheckBox.isSelected();
            return true;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            // The listener is removed and the table destroyed before the references are cleared,
            // because neither can be reached once the fields are null.
            _remoteUsersTable.removeListSelectionListener(this);
            _remoteUsersTable.destroy();
            _remoteUserTextLabel = null;
            _remoteUsersTable = null;
            _startSubscriptionsTextMultiLineLabel = null;
            _startSubscriptionsCheckBox = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ListSelectionListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles valueChanged events.
         *
         * @param evt The ListSelectionEvent that occurred.
         * @see javax.swing.event#valueChanged
         */
        public void valueChanged(ListSelectionEvent evt) {
            // Choosing a remote user only changes Next enablement. No other page is flagged, since
            // none of them reads this selection.
            enableComponents();
        }
    }

    /**
     * The extract database wizard reload type page controller.
     */
    protected class ReloadTypePage extends SQLAnyBaseWizardPageController implements ItemListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The reload type text multi-line label.
         */
        protected SQLAnyMultiLineLabel _reloadTypeMultiLineLabel;

        /**
         * The reload file radio button.
         */
        protected SybRadioButton _reloadFileRadioButton;

        /**
         * The reload file text multi-line label.
         */
        protected SQLAnyMultiLineLabel _reloadFileTextMultiLineLabel;

        /**
         * The new database radio button.
         */
        protected SybRadioButton _newDatabaseRadioButton;

        /**
         * The new database text multi-line label.
         */
        protected SQLAnyMultiLineLabel _newDatabaseTextMultiLineLabel;

        /**
         * The existing database radio button.
         */
        protected SybRadioButton _existingDatabaseRadioButton;

        /**
         * The existing database text multi-line label.
         */
        protected SQLAnyMultiLineLabel _existingDatabaseTextMultiLineLabel;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>ReloadTypePage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected ReloadTypePage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_RELOAD_TYPE"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_RELOAD_TYPE")); //$NON-NLS-1$

            // Initialize panel.
            _reloadTypeMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_RELOAD_TYPE")); //$NON-NLS-1$
            _panel.add(
                _reloadTypeMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _reloadFileRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_RELOAD_FILE")); //$NON-NLS-1$
            _reloadFileTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_RELOAD_FILE")); //$NON-NLS-1$
            _panel.add(
                _reloadFileRadioButton,
                0,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _reloadFileTextMultiLineLabel,
                0,
                2,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _newDatabaseRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_NEW_DATABASE")); //$NON-NLS-1$
            _newDatabaseTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_NEW_DATABASE")); //$NON-NLS-1$
            _panel.add(
                _newDatabaseRadioButton,
                0,
                3,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _newDatabaseTextMultiLineLabel,
                0,
                4,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _existingDatabaseRadioButton =
                new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_EXISTING_DATABASE")); //$NON-NLS-1$
            _existingDatabaseTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_EXISTING_DATABASE")); //$NON-NLS-1$
            _panel.add(
                _existingDatabaseRadioButton,
                0,
                5,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _existingDatabaseTextMultiLineLabel,
                0,
                6,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);
            // The three options are grouped together. verify maps them, in this order, to
            // NO_RELOAD, NEW_DATABASE and EXISTING_DATABASE.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _reloadFileRadioButton, _newDatabaseRadioButton, _existingDatabaseRadioButton,
            });
            _panel.add(
                Box.createGlue(),
                0,
                7,
                0,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Add listeners.
            _reloadFileRadioButton.addItemListener(this);
            // All three buttons share one listener, and its only job is to flag StructurePage,
            // whose data-only option and encryption logic depend on the reload type.
            _newDatabaseRadioButton.addItemListener(this);
            _existingDatabaseRadioButton.addItemListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // A remote connection cannot use the new-database option, which enableComponents
            // disables. If that option is still selected from an earlier local database, refresh
            // moves the choice to reload file. For example, choose a local database and New
            // database, then go back and choose a remote database: this page ends up with Reload
            // file selected.
            if (_newDatabaseRadioButton.isSelected() && !_isConnectionLocal) {
                _reloadFileRadioButton.setSelected(true);
            }
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Only the new-database option depends on the connection being local; reload file and
            // existing database stay enabled either way.
            _newDatabaseRadioButton.setEnabled(_isConnectionLocal);
            _newDatabaseTextMultiLineLabel.setEnabled(_isConnectionLocal);
        }

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Store reload type.
            if (_reloadFileRadioButton.isSelected()) {
                // The choice is stored here in verify, and onWizardNext below switches on the
                // stored value. The final else maps the existing-database button.
                _parms.reloadType = ReloadType.NO_RELOAD;
            } else if (_newDatabaseRadioButton.isSelected()) {
                _parms.reloadType = ReloadType.NEW_DATABASE;
            } else {
                _parms.reloadType = ReloadType.EXISTING_DATABASE;
            }
            return true;
        }

        /**
         * Gets the index of the next page.
         *
         * @return The index of the next page or -1.
         * @see com.sybase.central.SCPageController#onWizardNext
         */
        public int onWizardNext() {
            // Go to the page for the selected reload type.
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // Each reload type jumps to its own page position. A -1 from the superclass stops
            // before the switch, and any other enum value raises the assertion. With the intro
            // page, NEW_DATABASE returns 7, the position of NewDatabasePage.
            switch (_parms.reloadType) {
                case NO_RELOAD:
                    return _reloadFilePageIndex;

                case NEW_DATABASE:
                    return _newDatabasePageIndex;

                case EXISTING_DATABASE:
                    return _existingDatabasePageIndex;

                default:
                    throw new AssertionError("Unexpected reload type: " + _parms.reloadType); //$NON-NLS-1$
            }
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            // Listeners are removed before the button references are nulled, because afterwards
            // the buttons can no longer be reached.
            _reloadFileRadioButton.removeItemListener(this);
            _newDatabaseRadioButton.removeItemListener(this);
            _existingDatabaseRadioButton.removeItemListener(this);
            _reloadTypeMultiLineLabel = null;
            _reloadFileRadioButton = null;
            _reloadFileTextMultiLineLabel = null;
            _newDatabaseRadioButton = null;
            _newDatabaseTextMultiLineLabel = null;
            _existingDatabaseRadioButton = null;
            _existingDatabaseTextMultiLineLabel = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ItemListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles itemStateChanged events.
         *
         * @param evt The ItemEvent that occurred.
         * @see java.awt.event.ItemListener#itemStateChanged
         */
        public void itemStateChanged(ItemEvent evt) {
            // Any change of reload button flags StructurePage, whose refresh and enableComponents
            // branch on _parms.reloadType.
            _structurePage.setRefresh();
        }
    }

    /**
     * The extract database wizard reload file page controller.
     */
    protected class ReloadFilePage extends SQLAnyBaseWizardPageController implements DocumentListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The reload file name text multi-line label.
         */
        protected SQLAnyMultiLineLabel _reloadFileNameTextMultiLineLabel;

        /**
         * The reload file name text label.
         */
        protected SybLabel _reloadFileNameTextLabel;

        /**
         * The reload file name editor.
         */
        protected SQLAnyFileNameEditor _reloadFileNameEditor;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>ReloadFilePage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected ReloadFilePage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_RELOAD_FILE"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_RELOAD_FILE")); //$NON-NLS-1$

            // Initialize variables.
            _reloadFileNameTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_RELOAD_FILE_NAME")); //$NON-NLS-1$
            _reloadFileNameEditor =
                new SQLAnyFileNameEditor(
                    Support.getString("EXTRACT_WIZ_BTTE_BROWSE_RELOAD_FILE_NAME"), //$NON-NLS-1$
                    3,
                    64L,
                    "sql"); //$NON-NLS-1$
            _reloadFileNameEditor.getTextField().setPreferredWidth(600);
            _reloadFileNameTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_SNCM_RELOAD_FILE_NAME")); //$NON-NLS-1$
            _reloadFileNameTextLabel.setLabelFor(_reloadFileNameEditor.getTextField());

            _panel.add(
                _reloadFileNameTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _reloadFileNameTextLabel,
                0,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _reloadFileNameEditor,
                0,
                2,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(
                Box.createGlue(),
                0,
                3,
                0,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _reloadFileNameEditor.setDialogSupport(_dialogSupport);
            // The default reload file is reload.sql inside the temporary directory that the wizard
            // constructor captured. The document listener is attached only after this, so the
            // initial name does not call setRefresh on _dataPage, which is still null while this
            // constructor runs.
            _reloadFileNameEditor.setFileName(SQLAnyUtils.buildFullPathName(_tempDirectory, STR_DEFAULT_RELOAD_FILE_NAME));

            // Add listeners.
            _reloadFileNameEditor.addDocumentListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Proceed requires a name that is not blank after trimming, and verify also works on
            // the trimmed name.
            setProceedButtonsEnabled(_reloadFileNameEditor.getFileName().trim().length() > 0);
        }

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Store reload file name.
            if (_parms.reloadType == ReloadType.NO_RELOAD) {
                // Confirm directory has been created.
                String reloadFileName = _reloadFileNameEditor.getFileName().trim();
                // The directory part of the trimmed path must exist. If it does not, the user is
                // asked whether to create it, and any answer other than Yes fails verify without
                // an error message.
                String directoryName = SQLAnyUtils.getDirectoryFromPath(reloadFileName);
                if (!SQLAnyUtils.isExistingDirectory(directoryName)) {
                    String question =
                        MessageText.format(
                            Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] { directoryName }); //$NON-NLS-1$
                    if (Support.showQuestionYesNo(getJDialog(), question) != JOptionPane.YES_OPTION) {
                        return false;
                    }
                    // When creating the directory fails, an error names the directory and focus
                    // returns to the path field.
                    if (!SQLAnyUtils.createDirectory(directoryName)) {
                        String errm =
                            MessageText.format(
                                Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { directoryName }); //$NON-NLS-1$
                        Support.showError(getJDialog(), errm);
                        _reloadFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }

                // Confirm file does not already exist.
                if (SQLAnyUtils.isExistingFile(reloadFileName)) {
                    // An existing file is refused rather than overwritten, so the user has to pick
                    // another name.
                    String errm =
                        MessageText.format(Support.getString("ERRM_FILE_EXISTS"), new Object[] { reloadFileName }); //$NON-NLS-1$
                    Support.showError(getJDialog(), errm);
                    _reloadFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
                // The trimmed path is stored both for the extract and for DataPage.refresh, which
                // derives its default extract directory from it.
                _parms.reloadFileName = reloadFileName;
            } else {
                // For the other reload types the reload file name is set to null.
                _parms.reloadFileName = null;
            }
            return true;
        }

        /**
         * Gets the index of the next page.
         *
         * @return The index of the next page or -1.
         * @see com.sybase.central.SCPageController#onWizardNext
         */
        public int onWizardNext() {
            // Skip the new and existing database pages.
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // This returns 9 with the intro page and 8 without it, the position of StructurePage.
            return _structurePageIndex;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            _reloadFileNameEditor.removeDocumentListener(this);
            _reloadFileNameTextMultiLineLabel = null;
            _reloadFileNameTextLabel = null;
            _reloadFileNameEditor = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements DocumentListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles changedUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#changedUpdate
         */
        public void changedUpdate(DocumentEvent evt) {
            // Every edit to the reload path flags DataPage, whose refresh recomputes the default
            // extract directory, and then re-evaluates proceed. The three DocumentListener methods
            // share this same body.
            _dataPage.setRefresh();
            enableComponents();
        }

        /**
         * Handles insertUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#insertUpdate
         */
        public void insertUpdate(DocumentEvent evt) {
            _dataPage.setRefresh();
            enableComponents();
        }

        /**
         * Handles removeUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#removeUpdate
         */
        public void removeUpdate(DocumentEvent evt) {
            _dataPage.setRefresh();
            enableComponents();
        }
    }

    /**
     * The extract database wizard new database page controller.
     */
    protected class NewDatabasePage extends SQLAnyBaseWizardPageController implements DocumentListener, ItemListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The new database file name text multi-line label.
         */
        protected SQLAnyMultiLineLabel _newDatabaseFileNameTextMultiLineLabel;

        /**
         * The new database file name text label.
         */
        protected SybLabel _newDatabaseFileNameTextLabel;

        /**
         * The new database file name editor.
         */
        protected SQLAnyFileNameEditor _newDatabaseFileNameEditor;

        /**
         * The page size text multi-line label.
         */
        protected SQLAnyMultiLineLabel _pageSizeTextMultiLineLabel;

        /**
         * The page size 2048 radio button.
         */
        protected SybRadioButton _pageSize2048RadioButton;

        /**
         * The page size 4096 radio button.
         */
        protected SybRadioButton _pageSize4096RadioButton;

        /**
         * The page size 8192 radio button.
         */
        protected SybRadioButton _pageSize8192RadioButton;

        /**
         * The page size 16384 radio button.
         */
        protected SybRadioButton _pageSize16384RadioButton;

        /**
         * The page size 32768 radio button.
         */
        protected SybRadioButton _pageSize32768RadioButton;

        /**
         * The encrypt check box.
         */
        protected SybCheckBox _encryptCheckBox;

        /**
         * The simple radio button.
         */
        protected SybRadioButton _simpleRadioButton;

        /**
         * The strong radio button.
         */
        protected SybRadioButton _strongRadioButton;

        /**
         * The algorithm text label.
         */
        protected SybLabel _algorithmTextLabel;

        /**
         * The AES128 radio button.
         */
        protected SybRadioButton _aes128RadioButton;

        /**
         * The AES128 FIPS radio button.
         */
        protected SybRadioButton _aes128FipsRadioButton;

        /**
         * The AES256 radio button.
         */
        protected SybRadioButton _aes256RadioButton;

        /**
         * The AES256 FIPS radio button.
         */
        protected SybRadioButton _aes256FipsRadioButton;

        /**
         * The key text label.
         */
        protected SybLabel _keyTextLabel;

        /**
         * The key text edit field.
         */
        protected SQLAnyPasswordField _keyTextField;

        /**
         * The confirm key text label.
         */
        protected SybLabel _confirmKeyTextLabel;

        /**
         * The confirm key text edit field.
         */
        protected SQLAnyPasswordField _confirmKeyTextField;

        /**
         * The scope multi-line label.
         */
        protected SQLAnyMultiLineLabel _scopeMultiLineLabel;

        /**
         * The database-level scope radio button.
         */
        protected SybRadioButton _databaseRadioButton;

        /**
         * The table-level scope radio button.
         */
        protected SybRadioButton _tablesRadioButton;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>NewDatabasePage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected NewDatabasePage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_NEW_DATABASE"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_NEW_DATABASE")); //$NON-NLS-1$

            _newDatabaseFileNameTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_NEW_DATABASE_FILE")); //$NON-NLS-1$
            // The size argument is computed left to right: 32 * 1024 * 1024 is 33,554,432 as an
            // int, and multiplying by 1024L widens it to long. The result, 34,359,738,368, is
            // reached without int overflow.
            _newDatabaseFileNameEditor =
                new SQLAnyFileNameEditor(
                    Support.getString("EXTRACT_WIZ_BTTE_BROWSE_NEW_DATABASE_FILE"), //$NON-NLS-1$
                    3,
                    32 * 1024 * 1024 * 1024L,
                    "db"); //$NON-NLS-1$
            _newDatabaseFileNameEditor.getTextField().setPreferredWidth(600);
            _newDatabaseFileNameTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_SNCM_NEW_DATABASE_FILE")); //$NON-NLS-1$
            _newDatabaseFileNameTextLabel.setLabelFor(_newDatabaseFileNameEditor.getTextField());

            // File name.
            _panel.add(
                _newDatabaseFileNameTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _newDatabaseFileNameTextLabel,
                0,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _newDatabaseFileNameEditor,
                0,
                2,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // Page size.
            _pageSizeTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_QUES_PAGE_SIZE")); //$NON-NLS-1$
            _panel.add(
                _pageSizeTextMultiLineLabel,
                0,
                3,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            // The five page-size buttons share row 4, one per column. refresh picks 2048 or 4096,
            // and enableComponents disables any size above the server's page size.
            _pageSize2048RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_2048_BYTES")); //$NON-NLS-1$
            _pageSize4096RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_4096_BYTES")); //$NON-NLS-1$
            _pageSize8192RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_8192_BYTES")); //$NON-NLS-1$
            _pageSize16384RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_16384_BYTES")); //$NON-NLS-1$
            _pageSize32768RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_32768_BYTES")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _pageSize2048RadioButton,
                    _pageSize4096RadioButton,
                    _pageSize8192RadioButton,
                    _pageSize16384RadioButton,
                    _pageSize32768RadioButton,
            });
            _panel.add(
                _pageSize2048RadioButton,
                0,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _pageSize4096RadioButton,
                1,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _pageSize8192RadioButton,
                2,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _pageSize16384RadioButton,
                3,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _pageSize32768RadioButton,
                4,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);

            // Encryption.
            _encryptCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_ENCRYPT")); //$NON-NLS-1$
            _panel.add(
                _encryptCheckBox,
                0,
                5,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            // Simple and strong form their own group under the encrypt box. The algorithm buttons
            // and key fields take effect only when strong is chosen.
            _simpleRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_SIMPLE_ENCRYPTION")); //$NON-NLS-1$
            _strongRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_STRONG_ENCRYPTION")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _simpleRadioButton, _strongRadioButton,
            });
            _panel.add(
                _simpleRadioButton,
                0,
                6,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(
                _strongRadioButton,
                0,
                7,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);
            // The algorithm row and the two key rows go into a nested grid panel, so their labels
            // and fields form columns of their own. That panel is added to the main panel at row
            // 8.
            SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _algorithmTextLabel = new SybLabel(Support.getString("LABC_ALGORITHM")); //$NON-NLS-1$
            _aes128RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_AES_128")); //$NON-NLS-1$
            _aes128FipsRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_AES_128_FIPS")); //$NON-NLS-1$
            _aes256RadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_AES_256")); //$NON-NLS-1$
            _aes256FipsRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_AES_256_FIPS")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _aes128RadioButton, _aes128FipsRadioButton, _aes256RadioButton, _aes256FipsRadioButton,
            });
            panel.add(
                _algorithmTextLabel, 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            panel.add(
                _aes128RadioButton, 1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            panel.add(
                _aes128FipsRadioButton, 2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            panel.add(
                _aes256RadioButton, 3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            panel.add(
                _aes256FipsRadioButton, 4, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            // The key fields are password fields. enableComponents and verify read their text
            // through getPasswordString.
            _keyTextField = new SQLAnyPasswordField();
            _keyTextField.setPreferredWidth(200);
            _keyTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_LBCM_ENCRYPTION_KEY")); //$NON-NLS-1$
            _keyTextLabel.setLabelFor(_keyTextField);
            panel.add(
                _keyTextLabel, 0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            panel.add(
                _keyTextField, 1, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
            _confirmKeyTextField = new SQLAnyPasswordField();
            _confirmKeyTextField.setPreferredWidth(200);
            _confirmKeyTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_LBCM_CONFIRM_ENCRYPTION_KEY")); //$NON-NLS-1$
            _confirmKeyTextLabel.setLabelFor(_confirmKeyTextField);
            panel.add(
                _confirmKeyTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            panel.add(
                _confirmKeyTextField, 1, 2, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
            // The nested panel spans the full width between the simple/strong rows and the scope
            // question.
            _panel.add(
                panel,
                0,
                8,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_NONE);
            // The scope buttons decide _parms.newEncryptTables in verify: the tables button sets
            // it, and the database button leaves it false.
            _scopeMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_QUES_ENCRYPTION_SCOPE")); //$NON-NLS-1$
            _databaseRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_DATABASE_ENCRYPTION")); //$NON-NLS-1$
            _tablesRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_TABLE_ENCRYPTION")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _databaseRadioButton, _tablesRadioButton,
            });
            _panel.add(
                _scopeMultiLineLabel,
                0,
                9,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(
                _databaseRadioButton,
                0,
                10,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(
                _tablesRadioButton,
                0,
                11,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _panel.add(
                Box.createGlue(),
                0,
                12,
                0,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private Methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _newDatabaseFileNameEditor.setDialogSupport(_dialogSupport);

            // Add listeners.
            _newDatabaseFileNameEditor.addDocumentListener(this);
            // The encrypt box, the simple/strong buttons and the scope buttons report through
            // itemStateChanged. The file name and both key fields report through the
            // DocumentListener methods, which also flag ConnectPage.
            _encryptCheckBox.addItemListener(this);
            _simpleRadioButton.addItemListener(this);
            _strongRadioButton.addItemListener(this);
            _keyTextField.getDocument().addDocumentListener(this);
            _confirmKeyTextField.getDocument().addDocumentListener(this);
            _databaseRadioButton.addItemListener(this);
            _tablesRadioButton.addItemListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // Check if page is in use.
            if (_parms.reloadType != ReloadType.NEW_DATABASE) {
                // Outside the new-database branch, refresh changes nothing on this page.
                return;
            }

            // Page size.
            if (_serverPageSize.getValue() >= 4096
                && _serverDefaultPageSize.getValue() >= 4096) {
                // 4096 becomes the default only when both the server's page size and its default
                // page size are at least 4096; otherwise the default is 2048. A server with page
                // size 8192 and default 2048 gets 2048.
                _pageSize4096RadioButton.setSelected(true);
            } else {
                _pageSize2048RadioButton.setSelected(true);
            }

            // Encryption.
            switch (_parms.database.getEncryptionType()) {
                // The encryption controls start as a copy of the source database's settings. NONE
                // just unticks the box and leaves earlier radio choices as they were. SIMPLE
                // selects simple, and each AES type selects strong together with its algorithm.
                case NONE:
                    _encryptCheckBox.setSelected(false);
                    break;
                case SIMPLE:
                    _encryptCheckBox.setSelected(true);
                    _simpleRadioButton.setSelected(true);
                    break;
                case AES128:
                    _encryptCheckBox.setSelected(true);
                    _strongRadioButton.setSelected(true);
                    _aes128RadioButton.setSelected(true);
                    break;
                case AES128_FIPS:
                    _encryptCheckBox.setSelected(true);
                    _strongRadioButton.setSelected(true);
                    _aes128FipsRadioButton.setSelected(true);
                    break;
                case AES256:
                    _encryptCheckBox.setSelected(true);
                    _strongRadioButton.setSelected(true);
                    _aes256RadioButton.setSelected(true);
                    break;
                case AES256_FIPS:
                    _encryptCheckBox.setSelected(true);
                    _strongRadioButton.setSelected(true);
                    _aes256FipsRadioButton.setSelected(true);
                    break;
                default:
                    // An encryption type outside these six cases raises an AssertionError instead
                    // of leaving the controls half set.
                    throw new AssertionError("Unexpected encryption type: " + _parms.database.getEncryptionType()); //$NON-NLS-1$
            }

            // Encryption scope.
            switch (_parms.database.getEncryptionScope()) {
                // Scope NONE leaves both scope buttons as they are, while DATABASE and TABLE
                // select the matching button.
                case NONE:
                    break;
                case DATABASE:
                    _databaseRadioButton.setSelected(true);
                    break;
                case TABLE:
                    _tablesRadioButton.setSelected(true);
                    break;
                default:
                    throw new AssertionError("Unexpected encryption scope: " + _parms.database.getEncryptionScope()); //$NON-NLS-1$
            }

            // Fall back to an algorithm the server supports if necessary.
            if (_aes128RadioButton.isSelected() && !_isAES128EncryptionSupported) {
                // If the copied algorithm is not available on this server, another one is chosen.
                // AES128 falls to AES128 FIPS and the reverse. AES256 prefers AES256 FIPS, then
                // AES128, then AES128 FIPS. AES256 FIPS prefers plain AES256, then AES128 FIPS,
                // then AES128. A source using AES256 on a server in FIPS mode with AES256 support
                // ends with AES256 FIPS selected.
                _aes128FipsRadioButton.setSelected(true);
            } else if (_aes128FipsRadioButton.isSelected() && !_isAES128FipsEncryptionSupported) {
                _aes128RadioButton.setSelected(true);
            } else if (_aes256RadioButton.isSelected() && !_isAES256EncryptionSupported) {
                if (_isAES256FipsEncryptionSupported) {
                    _aes256FipsRadioButton.setSelected(true);
                } else if (_isAES128EncryptionSupported) {
                    _aes128RadioButton.setSelected(true);
                } else {
                    _aes128FipsRadioButton.setSelected(true);
                }
            } else if (_aes256FipsRadioButton.isSelected() && !_isAES256FipsEncryptionSupported) {
                if (_isAES256EncryptionSupported) {
                    _aes256RadioButton.setSelected(true);
                } else if (_isAES128FipsEncryptionSupported) {
                    _aes128FipsRadioButton.setSelected(true);
                } else {
                    _aes128RadioButton.setSelected(true);
                }
            }
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Both flags are read once and reused for every control below, so all the enable
            // states come from the same reading of the check box and radio buttons.
            final boolean isEncrypted = _encryptCheckBox.isSelected();
            final boolean isStrongEncrypted = _strongRadioButton.isSelected();

            // Page Size.
            int pageSize = _serverPageSize.getValue();
            // Sizes are enabled up to the server's own page size. A server page size of 8192
            // enables 2048, 4096 and 8192, and disables 16384 and 32768.
            _pageSize2048RadioButton.setEnabled(pageSize >= 2048);
            _pageSize4096RadioButton.setEnabled(pageSize >= 4096);
            _pageSize8192RadioButton.setEnabled(pageSize >= 8192);
            _pageSize16384RadioButton.setEnabled(pageSize >= 16384);
            _pageSize32768RadioButton.setEnabled(pageSize >= 32768);

            // Disable encryption options if not encrypted.
            _simpleRadioButton.setEnabled(isEncrypted);
            _strongRadioButton.setEnabled(isEncrypted);
            // The algorithm and key controls need both encryption and the strong option. Each AES
            // button also needs its server flag from DatabasePage.verify.
            _algorithmTextLabel.setEnabled(isEncrypted && isStrongEncrypted);
            _aes128RadioButton.setEnabled(isEncrypted && isStrongEncrypted && _isAES128EncryptionSupported);
            _aes128FipsRadioButton.setEnabled(isEncrypted && isStrongEncrypted && _isAES128FipsEncryptionSupported);
            _aes256RadioButton.setEnabled(isEncrypted && isStrongEncrypted && _isAES256EncryptionSupported);
            _aes256FipsRadioButton.setEnabled(isEncrypted && isStrongEncrypted && _isAES256FipsEncryptionSupported);
            _keyTextLabel.setEnabled(isEncrypted && isStrongEncrypted);
            _keyTextField.setEnabled(isEncrypted && isStrongEncrypted);
            _confirmKeyTextLabel.setEnabled(isEncrypted && isStrongEncrypted);
            _confirmKeyTextField.setEnabled(isEncrypted && isStrongEncrypted);
            // Scope applies to simple and strong encryption alike, so it depends only on the
            // encrypt box.
            _scopeMultiLineLabel.setEnabled(isEncrypted);
            _databaseRadioButton.setEnabled(isEncrypted);
            _tablesRadioButton.setEnabled(isEncrypted);
            // Proceed needs a non-blank file name. Only for strong encryption does it also need
            // non-empty text in both key fields. The keys are not trimmed, and checking that they
            // are equal is left to verify. Simple encryption, or none, needs no key here.
            setProceedButtonsEnabled(
                _newDatabaseFileNameEditor.getFileName().trim().length() > 0
                    && (!isEncrypted
                    || !isStrongEncrypted
                    || (_keyTextField.getPasswordString().length() > 0
                    && _confirmKeyTextField.getPasswordString().length() > 0)));
        }

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Store new database settings.
            if (_parms.reloadType == ReloadType.NEW_DATABASE) {
                // Confirm directory has been created.
                String newDatabaseFileName = _newDatabaseFileNameEditor.getFileName().trim();
                // The same create-directory and no-overwrite checks as on the reload file page run
                // on the trimmed database file path, before anything is stored.
                String directoryName = SQLAnyUtils.getDirectoryFromPath(newDatabaseFileName);
                if (!SQLAnyUtils.isExistingDirectory(directoryName)) {
                    String question =
                        MessageText.format(
                            Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] { directoryName }); //$NON-NLS-1$
                    if (Support.showQuestionYesNo(getJDialog(), question) != JOptionPane.YES_OPTION) {
                        return false;
                    }
                    if (!SQLAnyUtils.createDirectory(directoryName)) {
                        String errm =
                            MessageText.format(
                                Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { directoryName }); //$NON-NLS-1$
                        Support.showError(getJDialog(), errm);
                        _newDatabaseFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }

                // Confirm file does not already exist.
                if (SQLAnyUtils.isExistingFile(newDatabaseFileName)) {
                    String errm =
                        MessageText.format(
                            Support.getString("ERRM_FILE_EXISTS"), new Object[] { newDatabaseFileName }); //$NON-NLS-1$
                    Support.showError(getJDialog(), errm);
                    _newDatabaseFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }

                // Confirm encryption key.
                if (_encryptCheckBox.isSelected()) {
                    // The key and its confirmation must match exactly, including case and spaces.
                    // On a mismatch, focus goes to the first key field and nothing is stored.
                    String key = _keyTextField.getPasswordString();
                    String keyConfirmation = _confirmKeyTextField.getPasswordString();
                    if (!keyConfirmation.equals(key)) {
                        Support.showError(getJDialog(), Support.getString("ERRM_ENCRYPTION_KEY_CONFIRM_FAILED")); //$NON-NLS-1$
                        _keyTextField.requestFocusInWindow();
                        return false;
                    }
                }

                // Store parameters.
                _parms.newDatabaseFileName = newDatabaseFileName;

                // Page size.
                if (_pageSize2048RadioButton.isSelected()) {
                    // Each size button maps to its PageSize constant, tested in increasing order
                    // of size.
                    _parms.newPageSize = PageSize.PS_2048;
                } else if (_pageSize4096RadioButton.isSelected()) {
                    _parms.newPageSize = PageSize.PS_4096;
                } else if (_pageSize8192RadioButton.isSelected()) {
                    _parms.newPageSize = PageSize.PS_8192;
                } else if (_pageSize16384RadioButton.isSelected()) {
                    _parms.newPageSize = PageSize.PS_16384;
                } else if (_pageSize32768RadioButton.isSelected()) {
                    _parms.newPageSize = PageSize.PS_32768;
                }

                // Encryption.
                if (_encryptCheckBox.isSelected()) {
                    // Simple encryption stores no key. Strong encryption stores the chosen
                    // algorithm, with AES128 as the final else, and the text of the first key
                    // field, which was already checked against the confirmation.
                    if (_simpleRadioButton.isSelected()) {
                        _parms.newEncryptionType = EncryptionType.SIMPLE;
                        _parms.newEncryptionKey = null;
                    } else {
                        if (_aes256FipsRadioButton.isSelected()) {
                            _parms.newEncryptionType = EncryptionType.AES256_FIPS;
                        } else if (_aes256RadioButton.isSelected()) {
                            _parms.newEncryptionType = EncryptionType.AES256;
                        } else if (_aes128FipsRadioButton.isSelected()) {
                            _parms.newEncryptionType = EncryptionType.AES128_FIPS;
                        } else {
                            _parms.newEncryptionType = EncryptionType.AES128;
                        }
                        _parms.newEncryptionKey = _keyTextField.getPasswordString();
                    }
                    // Table scope comes from the tables button for both simple and strong
                    // encryption. StructurePage reads this value when it decides about removing
                    // table encryption.
                    _parms.newEncryptTables = _tablesRadioButton.isSelected();
                } else {
                    _parms.newEncryptionType = EncryptionType.NONE;
                    _parms.newEncryptionKey = null;
                    _parms.newEncryptTables = false;
                }

                // Force internal extract and reload.
                _parms.internalExtract = true;
                // On the new-database path, StructurePage and PartsPage go to ConnectPage rather
                // than DataPage, which is where a reload file stores its internal choices. So both
                // flags are set here instead.
                _parms.internalReload = true;

            } else {
                // The other reload types clear the file name, the page size and the key.
                _parms.newDatabaseFileName = null;
                _parms.newPageSize = null;
                _parms.newEncryptionKey = null;
            }
            return true;
        }

        /**
         * Gets the index of the next page.
         *
         * @return The index of the next page or -1.
         * @see com.sybase.central.SCPageController#onWizardNext
         */
        public int onWizardNext() {
            // Skip the existing database page.
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // This returns StructurePage's position: 9 with the intro page and 8 without it.
            return _structurePageIndex;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            // Every listener added in _init is removed here, the two key fields through their
            // documents, before the component references are cleared.
            _newDatabaseFileNameEditor.removeDocumentListener(this);
            _encryptCheckBox.removeItemListener(this);
            _simpleRadioButton.removeItemListener(this);
            _strongRadioButton.removeItemListener(this);
            _keyTextField.getDocument().removeDocumentListener(this);
            _confirmKeyTextField.getDocument().removeDocumentListener(this);
            _databaseRadioButton.removeItemListener(this);
            _tablesRadioButton.removeItemListener(this);
            _newDatabaseFileNameTextMultiLineLabel = null;
            _newDatabaseFileNameTextLabel = null;
            _newDatabaseFileNameEditor = null;
            _pageSizeTextMultiLineLabel = null;
            _pageSize2048RadioButton = null;
            _pageSize4096RadioButton = null;
            _pageSize8192RadioButton = null;
            _pageSize16384RadioButton = null;
            _pageSize32768RadioButton = null;
            _encryptCheckBox = null;
            _simpleRadioButton = null;
            _strongRadioButton = null;
            _algorithmTextLabel = null;
            _aes128RadioButton = null;
            _aes128FipsRadioButton = null;
            _aes256RadioButton = null;
            _aes256FipsRadioButton = null;
            _keyTextLabel = null;
            _keyTextField = null;
            _confirmKeyTextLabel = null;
            _confirmKeyTextField = null;
            _scopeMultiLineLabel = null;
            _databaseRadioButton = null;
            _tablesRadioButton = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ItemListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles itemStateChanged events.
         *
         * @param evt The ItemEvent that occurred.
         * @see java.awt.event.ItemListener#itemStateChanged
         */
        public void itemStateChanged(ItemEvent evt) {
            // Check if need to refresh structure page.
            Object source = evt.getSource();
            // Only the encrypt box and the scope buttons flag StructurePage, because they decide
            // _parms.newEncryptTables, which its refresh and enableComponents read. Every item
            // change, including simple/strong, then updates enablement on this page.
            if (source == _encryptCheckBox || source == _databaseRadioButton || source == _tablesRadioButton) {
                _structurePage.setRefresh();
            }
            enableComponents();
        }

        ////////////////////////////////////////////////////////////////
        // Implements DocumentListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles changedUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#changedUpdate
         */
        public void changedUpdate(DocumentEvent evt) {
            // File name and key edits all arrive here. Each one flags ConnectPage, whose refresh
            // derives the default database name from the file name, and then re-evaluates proceed.
            _connectPage.setRefresh();
            enableComponents();
        }

        /**
         * Handles insertUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#insertUpdate
         */
        public void insertUpdate(DocumentEvent evt) {
            _connectPage.setRefresh();
            enableComponents();
        }

        /**
         * Handles removeUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#removeUpdate
         */
        public void removeUpdate(DocumentEvent evt) {
            _connectPage.setRefresh();
            enableComponents();
        }
    }

    /**
     * The extract database wizard existing database page controller.
     */
    protected class ExistingDatabasePage extends SQLAnyBaseWizardPageController implements ListSelectionListener,
        ActionListener{

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The database text label.
         */
        protected SybLabel _databaseTextLabel;

        /**
         * The databases table.
         */
        protected SQLAnyTable _databasesTable;

        /**
         * The connect button.
         */
        protected SybButton _connectButton;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>ExistingDatabasePage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected ExistingDatabasePage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_EXISTING_DATABASE"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_EXISTING_DATABASE")); //$NON-NLS-1$

            // Initialize variables.
            _databasesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_NAME"), //$NON-NLS-1$
                    Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_USER"), //$NON-NLS-1$
                    Support.getString("TBLH_USER_TTIP")), //$NON-NLS-1$
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_SERVER"), //$NON-NLS-1$
                    Support.getString("TBLH_SERVER_TTIP")), //$NON-NLS-1$
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_COMPUTER"), //$NON-NLS-1$
                    Support.getString("TBLH_COMPUTER_TTIP")) //$NON-NLS-1$
            });
            // This table has the same columns and single selection as DatabasePage's, so verify
            // reads one SADatabase back from column 0's user data.
            _databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _databasesTable.getScrollPane().setPreferredSize(new Dimension(600, 100));
            _databaseTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_QUEM_EXISTING_DATABASE")); //$NON-NLS-1$
            _databaseTextLabel.setLabelFor(_databasesTable);
            _panel.add(
                _databaseTextLabel,
                0,
                0,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _databasesTable.getScrollPane(),
                0,
                1,
                0,
                1,
                1.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            // The connect button lets the user add another connected database from within this
            // page.
            _connectButton = new SybButton(Support.getString("EXTRACT_WIZ_BTTE_CONNECT")); //$NON-NLS-1$
            _panel.add(
                _connectButton,
                0,
                2,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Add listeners.
            _databasesTable.addListSelectionListener(this);
            _connectButton.addActionListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // Unlike DatabasePage.refresh, this method has no flag to suppress events, so any
            // selection event raised while reloading goes to valueChanged.
            String[] rowValues = null;

            // Get selection.
            int row = _databasesTable.getSelectedRow();
            if (row != -1) {
                rowValues =
                    new String[] {
                        _databasesTable.getTextAt(row, 0),
                        _databasesTable.getTextAt(row, 1),
                        _databasesTable.getTextAt(row, 2),
                };
            }

            // Reload table.
            _databasesTable.clear();
            for (SADatabase database : _connectedDatabases) {
                // Legacy databases are left out of this table, although DatabasePage lists them,
                // so the two tables can differ in rows.
                if (database.isLegacy()) {
                    continue;
                }
                SAServer server = database.getServer();
                _databasesTable.addRow(
                    new Object[] {
                        new SQLAnyIconTextUserData(database.getIcon(false), database.getName(), database),
                        database.getCurrentUser(),
                        server.getName(),
                        server.getDisplayMachineName(),
                });
            }
            // Rows are sorted by name before the saved selection is looked up again by its three
            // text values.
            _databasesTable.setSortColumn(0);

            // Reselect.
            if (rowValues != null) {
                row = _databasesTable.findRow(rowValues);
                if (row != -1) {
                    _databasesTable.selectRow(row);
                }
            }
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            setProceedButtonsEnabled(_databasesTable.getSelectedRow() != -1);
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Connects to a database.
         */
        protected void _connect() {
            // Connect.
            SADatabase database = Connections.connect(getJDialog(), null, true, true);

            // Refresh dependent pages.
            if (database != null) {
                // A null result from Connections.connect adds nothing to the list, but both
                // refreshes below still run. A real database is added to the shared
                // _connectedDatabases list, which DatabasePage also reads.
                _connectedDatabases.add(database);
            }
            // This page reloads at once. DatabasePage, which shares the same list, is only flagged
            // with setRefresh.
            refresh();
            _databasePage.setRefresh();
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass method.
        ////////////////////////////////////////////////////////////////

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Get selected database.
            if (_parms.reloadType == ReloadType.EXISTING_DATABASE) {
                // This runs only for EXISTING_DATABASE. The selected row's SADatabase is compared
                // with the source by database name and server name, and extracting into the source
                // itself is refused.
                SADatabase database = (SADatabase) _databasesTable.getUserDataAt(_databasesTable.getSelectedRow(), 0);
                if (database.getName().equals(_parms.database.getName())
                    && database.getServer().getName().equals(_parms.database.getServer().getName())) {
                    Support.showError(
                        getJDialog(), Support.getString("EXTRACT_WIZ_ERRM_CANNOT_RELOAD_INTO_SAME_DATABASE")); //$NON-NLS-1$
                    return false;
                }
                // The target is stored before the server and character-set test, and that test
                // only sets the internal flags.
                _parms.existingDatabase = database;

                // Check server and character set.
                if (database.getServer().getName().equals(_parms.database.getServer().getName())
                    && database.getCharSet().equals(_parms.database.getCharSet())) {
                    // Internal extract and reload are chosen only when the target and source share
                    // a server name and a character set. A target on another server, or on the
                    // same server with a different character set, gets false for both.
                    _parms.internalExtract = true;
                    _parms.internalReload = true;
                } else {
                    _parms.internalExtract = false;
                    _parms.internalReload = false;
                }
            } else {
                // The other reload types clear the target database.
                _parms.existingDatabase = null;
            }
            return true;
        }

        /**
         * Gets the index of the next page.
         *
         * @return The index of the next page or -1.
         * @see com.sybase.central.SCPageController#onWizardNext
         */
        public int onWizardNext() {
            // Skip panel.
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // This returns StructurePage's position, the same value as the other two branch pages
            // return.
            return _structurePageIndex;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            _databasesTable.removeListSelectionListener(this);
            _connectButton.removeActionListener(this);
            _databasesTable.destroy();
            _databaseTextLabel = null;
            _databasesTable = null;
            _connectButton = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ListSelectionListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles valueChanged events.
         *
         * @param evt The ListSelectionEvent that occurred.
         * @see javax.swing.event#valueChanged
         */
        public void valueChanged(ListSelectionEvent evt) {
            // Refresh structure page.
            _structurePage.setRefresh();
            // A different target can have a different encryption scope. StructurePage's refresh
            // and enableComponents read that scope through _parms.existingDatabase once verify
            // stores it.
            enableComponents();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ActionListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles actionPerformed events.
         *
         * @param evt The ActionEvent that occurred.
         * @see java.awt.event.ActionListener#actionPerformed
         */
        public void actionPerformed(ActionEvent evt) {
            // The button's only action is to run _connect.
            _connect();
        }
    }

    /**
     * The extract database wizard structure page controller.
     */
    protected class StructurePage extends SQLAnyBaseWizardPageController implements ItemListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The structure or data text multi-line label.
         */
        protected SQLAnyMultiLineLabel _structureOrDataTextMultiLineLabel;

        /**
         * The structure and data radio button.
         */
        protected SybRadioButton _bothRadioButton;

        /**
         * The structure only radio button.
         */
        protected SybRadioButton _structureOnlyRadioButton;

        /**
         * The data only radio button.
         */
        protected SybRadioButton _dataOnlyRadioButton;

        /**
         * The order data text multi-line label.
         */
        protected SQLAnyMultiLineLabel _orderDataTextMultiLineLabel;

        /**
         * The order data check box.
         */
        protected SybCheckBox _orderDataCheckBox;

        /**
         * The remove encryption from tables text multi-line label.
         */
        protected SQLAnyMultiLineLabel _removeEncryptionFromTablesTextMultiLineLabel;

        /**
         * The remove encryption from tables check box.
         */
        protected SybCheckBox _removeEncryptionFromTablesCheckBox;

        /**
         * The refresh materialized views text multi-line label.
         */
        protected SQLAnyMultiLineLabel _refreshMaterializedViewsTextMultiLineLabel;

        /**
         * The refresh materialized views check box.
         */
        protected SybCheckBox _refreshMaterializedViewsCheckBox;

        /**
         * The finish text label.
         */
        protected SybLabel _finishTextLabel;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>StructurePage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected StructurePage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_STRUCTURE"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_STRUCTURE")); //$NON-NLS-1$

            // Initialize variables.
            _structureOrDataTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_QUES_STRUCTURE_OR_DATA")); //$NON-NLS-1$
            _bothRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_STRUCTURE_AND_DATA")); //$NON-NLS-1$
            _structureOnlyRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_STRUCTURE_ONLY")); //$NON-NLS-1$
            _dataOnlyRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_DATA_ONLY")); //$NON-NLS-1$

            // Initialize panel.
            _panel.add(
                _structureOrDataTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _bothRadioButton,
                0,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(
                _structureOnlyRadioButton,
                0,
                2,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _dataOnlyRadioButton,
                0,
                3,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            // The three structure/data options are grouped together, and verify maps them to the
            // two extract flags.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _bothRadioButton, _structureOnlyRadioButton, _dataOnlyRadioButton,
            });
            _orderDataTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_ORDER_DATA")); //$NON-NLS-1$
            _orderDataCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_ORDER_DATA")); //$NON-NLS-1$
            _panel.add(
                _orderDataTextMultiLineLabel,
                0,
                4,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _orderDataCheckBox,
                0,
                5,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _removeEncryptionFromTablesTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_REMOVE_ENCRYPTION_FROM_TABLES")); //$NON-NLS-1$
            _removeEncryptionFromTablesCheckBox =
                new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_REMOVE_ENCRYPTION_FROM_TABLES")); //$NON-NLS-1$
            _panel.add(
                _removeEncryptionFromTablesTextMultiLineLabel,
                0,
                6,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _removeEncryptionFromTablesCheckBox,
                0,
                7,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _refreshMaterializedViewsTextMultiLineLabel =
                    new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_REFRESH_MATERIALIZED_VIEWS")); //$NON-NLS-1$
            _refreshMaterializedViewsCheckBox =
                    new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_REFRESH_MATERIALIZED_VIEWS")); //$NON-NLS-1$
            _panel.add(
                    _refreshMaterializedViewsTextMultiLineLabel,
                    0,
                    8,
                    0,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(
                    _refreshMaterializedViewsCheckBox,
                    0,
                    9,
                    0,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(
                Box.createGlue(),
                0,
                10,
                0,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            // The finish hint is shown only when enableComponents treats this page as the last
            // step of its path.
            _finishTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(
                _finishTextLabel,
                0,
                11,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _orderDataCheckBox.setSelected(true);

            // Add listeners.
            _bothRadioButton.addItemListener(this);
            // Only the structure/data buttons are listened to. The check boxes are read in verify
            // and never change enablement.
            _structureOnlyRadioButton.addItemListener(this);
            _dataOnlyRadioButton.addItemListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // A new database cannot be reloaded with data only.
            if (_dataOnlyRadioButton.isSelected() && _parms.reloadType == ReloadType.NEW_DATABASE) {
                // refresh switches a leftover data-only choice to both, and enableComponents
                // disables data-only for a new database. Together they make the new-database path
                // always extract structure.
                _bothRadioButton.setSelected(true);
            }

            // Remove encryption from tables.
            if (_parms.database.getEncryptionScope() != EncryptionScope.TABLE) {
                // Removing table encryption applies only to a source with table-level encryption;
                // for any other scope the box is cleared.
                _removeEncryptionFromTablesCheckBox.setSelected(false);
            } else {
                // For a table-encrypted source, the box is ticked when the target will not use
                // table encryption. That means a new database without table scope, or an existing
                // database whose scope is not TABLE. NO_RELOAD has no case and leaves the box as
                // it was, and the other cases are never unticked here.
                switch (_parms.reloadType) {
                    case NEW_DATABASE:
                        if (!_parms.newEncryptTables) {
                            _removeEncryptionFromTablesCheckBox.setSelected(true);
                        }
                        break;

                    case EXISTING_DATABASE:
                        // _parms.existingDatabase is set by ExistingDatabasePage.verify, so this
                        // branch depends on that page having been verified on this path.
                        if (_parms.existingDatabase.getEncryptionScope() != EncryptionScope.TABLE) {
                            _removeEncryptionFromTablesCheckBox.setSelected(true);
                        }
                        break;
                }
            }
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Structure is extracted unless data-only is chosen, and data is extracted unless
            // structure-only is chosen. With "both" selected, both flags are true.
            boolean extractStructure = !_dataOnlyRadioButton.isSelected();
            boolean extractData = !_structureOnlyRadioButton.isSelected();
            boolean reloadEncrypted = false;

            // Enable components.
            _dataOnlyRadioButton.setEnabled(_parms.reloadType != ReloadType.NEW_DATABASE);
            // Ordering data applies only when data is extracted, so the box is enabled only then.
            _orderDataCheckBox.setEnabled(extractData);

            // Remove encryption from tables if encrypting tables.
            checkEncryption:
            {
                // The labeled block lets the non-table-scope case skip the switch with
                // reloadEncrypted still false.
                if (_parms.database.getEncryptionScope() != EncryptionScope.TABLE) {
                    break checkEncryption;
                }
                switch (_parms.reloadType) {
                    case NO_RELOAD:
                        // A reload file keeps the option available. The other types enable it only
                        // when the target also uses table encryption, so the box is disabled in
                        // exactly the cases where refresh ticks or clears it.
                        reloadEncrypted = true;
                        break;
                    case NEW_DATABASE:
                        reloadEncrypted = _parms.newEncryptTables;
                        break;
                    case EXISTING_DATABASE:
                        reloadEncrypted = (_parms.existingDatabase.getEncryptionScope() == EncryptionScope.TABLE);
                        break;
                }
            }
            _removeEncryptionFromTablesTextMultiLineLabel.setEnabled(reloadEncrypted);
            _removeEncryptionFromTablesCheckBox.setEnabled(reloadEncrypted);

            // Select proceed buttons.
            if (extractStructure) {
                // When structure is extracted, PartsPage follows and the finish hint stays hidden.
                // For data only, the next step depends on the reload type, as in onWizardNext:
                // NO_RELOAD goes to DataPage, NEW_DATABASE to ConnectPage, and EXISTING_DATABASE
                // ends here. Only that last case shows the hint and sets the mask that DataPage
                // and ConnectPage pass to their constructors.
                _finishTextLabel.setVisible(false);
                setProceedButtonMask(32);
            } else {
                switch (_parms.reloadType) {
                    case NO_RELOAD:
                        _finishTextLabel.setVisible(false);
                        setProceedButtonMask(32);
                        break;

                    case NEW_DATABASE:
                        _finishTextLabel.setVisible(false);
                        setProceedButtonMask(16777312);
                        break;

                    case EXISTING_DATABASE:
                        _finishTextLabel.setVisible(true);
                        setProceedButtonMask(16777280);
                        break;
                }
            }
            // Proceed is always enabled, because this page has no required input.
            setProceedButtonsEnabled(true);
        }

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Store structure or data.
            if (_structureOnlyRadioButton.isSelected()) {
                // Structure-only, data-only and the remaining case, both, map to the two extract
                // flags that onWizardNext, PartsPage and DataPage read.
                _parms.extractStructure = true;
                _parms.extractData = false;
            } else if (_dataOnlyRadioButton.isSelected()) {
                _parms.extractStructure = false;
                _parms.extractData = true;
            } else {
                _parms.extractStructure = true;
                _parms.extractData = true;
            }

            // Store order data, remove encryption from tables and refresh materialized views.
            _parms.orderData = _orderDataCheckBox.isSelected();
            // Every check-box value is stored whether or not the box is enabled, so a disabled
            // remove-encryption box still passes whatever refresh last set on it.
            _parms.removeEncryptionFromTables = _removeEncryptionFromTablesCheckBox.isSelected();
            _parms.refreshMaterializedViews = _refreshMaterializedViewsCheckBox.isSelected();
            return true;
        }

        /**
         * Gets the index of the next page.
         *
         * @return The index of the next page or -1.
         * @see com.sybase.central.SCPageController#onWizardNext
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // Extracting structure always goes through PartsPage. Data only skips it, going to
            // DataPage for a reload file, to ConnectPage for a new database, and returning -1 for
            // an existing database.
            if (_parms.extractStructure) {
                return _partsPageIndex;
            } else {
                switch (_parms.reloadType) {
                    case NO_RELOAD:
                        return _dataPageIndex;

                    case NEW_DATABASE:
                        return _connectPageIndex;

                    default:
                        return -1;
                }
            }
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            // All three item listeners are removed before the component references are cleared.
            _bothRadioButton.removeItemListener(this);
            _structureOnlyRadioButton.removeItemListener(this);
            _dataOnlyRadioButton.removeItemListener(this);
            _structureOrDataTextMultiLineLabel = null;
            _bothRadioButton = null;
            _structureOnlyRadioButton = null;
            _dataOnlyRadioButton = null;
            _orderDataTextMultiLineLabel = null;
            _orderDataCheckBox = null;
            _removeEncryptionFromTablesTextMultiLineLabel = null;
            _removeEncryptionFromTablesCheckBox = null;
            _refreshMaterializedViewsTextMultiLineLabel = null;
            _refreshMaterializedViewsCheckBox = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ItemListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles itemStateChanged events.
         *
         * @param evt The ItemEvent that occurred.
         * @see java.awt.event.ItemListener#itemStateChanged
         */
        public void itemStateChanged(ItemEvent evt) {
            // Each structure/data change recomputes enablement, the finish hint and the proceed
            // mask.
            enableComponents();
        }
    }

    /**
     * The extract database wizard parts page controller.
     */
    protected class PartsPage extends SQLAnyBaseWizardPageController {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The parts text multi-line label.
         */
        protected SQLAnyMultiLineLabel _partsTextMultiLineLabel;

        /**
         * The foreign keys check box.
         */
        protected SybCheckBox _foreignKeysCheckBox;

        /**
         * The triggers check box.
         */
        protected SybCheckBox _triggersCheckBox;

        /**
         * The views check box.
         */
        protected SybCheckBox _viewsCheckBox;

        /**
         * The procedures check box.
         */
        protected SybCheckBox _proceduresCheckBox;

        /**
         * The fully qualified text multi-line label.
         */
        protected SQLAnyMultiLineLabel _fullyQualifiedTextMultiLineLabel;

        /**
         * The fully qualified check box.
         */
        protected SybCheckBox _fullyQualifiedCheckBox;

        /**
         * The finish text label.
         */
        protected SybLabel _finishTextLabel;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>PartsPage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected PartsPage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_PARTS"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_PARTS")); //$NON-NLS-1$

            // Initialize variables.
            _partsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_QUES_WHICH_PARTS")); //$NON-NLS-1$
            _foreignKeysCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_FOREIGN_KEYS")); //$NON-NLS-1$
            _triggersCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_TRIGGERS")); //$NON-NLS-1$
            _viewsCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_VIEWS")); //$NON-NLS-1$
            _proceduresCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_PROCEDURES_AND_FUNCTIONS")); //$NON-NLS-1$

            // Initialize panel.
            _panel.add(
                _partsTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            // The four part check boxes share row 1, one per column, and the last one takes the
            // remaining width.
            _panel.add(
                _foreignKeysCheckBox,
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _triggersCheckBox,
                1,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _viewsCheckBox,
                2,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _proceduresCheckBox,
                3,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _fullyQualifiedTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_FULLY_QUALIFIED_PUBLICATIONS")); //$NON-NLS-1$
            _fullyQualifiedCheckBox =
                new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_FULLY_QUALIFIED_PUBLICATIONS")); //$NON-NLS-1$
            _panel.add(
                _fullyQualifiedTextMultiLineLabel,
                0,
                2,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _fullyQualifiedCheckBox,
                0,
                3,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                Box.createGlue(),
                0,
                4,
                0,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
            _finishTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(
                _finishTextLabel,
                0,
                5,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _foreignKeysCheckBox.setSelected(true);
            // All four parts start ticked; fully qualified publications starts unticked.
            _triggersCheckBox.setSelected(true);
            _proceduresCheckBox.setSelected(true);
            _viewsCheckBox.setSelected(true);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass method.
        ////////////////////////////////////////////////////////////////

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Select proceed buttons.
            switch (_parms.reloadType) {
                // The finish hint and the proceed mask follow the reload type and the data choice,
                // using the same mask values StructurePage uses. The hint is shown for a reload
                // file without data and for an existing database, and hidden for a reload file
                // with data and for a new database.
                case NO_RELOAD:
                    if (!_parms.extractData) {
                        _finishTextLabel.setVisible(true);
                        setProceedButtonMask(16777280);
                    } else {
                        _finishTextLabel.setVisible(false);
                        setProceedButtonMask(32);
                    }
                    break;

                case NEW_DATABASE:
                    _finishTextLabel.setVisible(false);
                    setProceedButtonMask(16777312);
                    break;

                case EXISTING_DATABASE:
                    _finishTextLabel.setVisible(true);
                    setProceedButtonMask(16777280);
                    break;
            }
            setProceedButtonsEnabled(true);
        }

        /**
         * Deploys the page.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#deploy
         */
        public boolean deploy() {
            // Store selected parts.
            if (_parms.extractStructure) {
                // Parts are stored only when structure is extracted. Otherwise all five flags are
                // forced to false, whatever the boxes show.
                _parms.includeForeignKeys = _foreignKeysCheckBox.isSelected();
                _parms.includeProcedures = _proceduresCheckBox.isSelected();
                _parms.includeTriggers = _triggersCheckBox.isSelected();
                _parms.includeViews = _viewsCheckBox.isSelected();
                _parms.fullyQualifiedPublications = _fullyQualifiedCheckBox.isSelected();
            } else {
                _parms.includeForeignKeys = false;
                _parms.includeProcedures = false;
                _parms.includeTriggers = false;
                _parms.includeViews = false;
                _parms.fullyQualifiedPublications = false;
            }
            return true;
        }

        /**
         * Gets the index of the next page.
         *
         * @return The index of the next page or -1.
         * @see com.sybase.central.SCPageController#onWizardNext
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // A reload file continues to DataPage and a new database to ConnectPage. An existing
            // database returns -1, because no page follows on its path.
            switch (_parms.reloadType) {
                case NO_RELOAD:
                    return _dataPageIndex;

                case NEW_DATABASE:
                    return _connectPageIndex;

                default:
                    return -1;
            }
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            _partsTextMultiLineLabel = null;
            _foreignKeysCheckBox = null;
            _triggersCheckBox = null;
            _viewsCheckBox = null;
            _proceduresCheckBox = null;
            _fullyQualifiedTextMultiLineLabel = null;
            _fullyQualifiedCheckBox = null;
            _finishTextLabel = null;
            super.releaseResources();
        }
    }

    /**
     * The extract database wizard data page controller.
     */
    protected class DataPage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The extract type text multi-line label.
         */
        protected SQLAnyMultiLineLabel _extractTypeTextMultiLineLabel;

        /**
         * The internal extract radio button.
         */
        protected SybRadioButton _internalExtractRadioButton;

        /**
         * The external extract radio button.
         */
        protected SybRadioButton _externalExtractRadioButton;

        /**
         * The extract directory name text label.
         */
        protected SybLabel _extractDirectoryNameTextLabel;

        /**
         * The extract directory name editor.
         */
        protected SQLAnyFileNameEditor _extractDirectoryNameEditor;

        /**
         * The reload type text multi-line label.
         */
        protected SQLAnyMultiLineLabel _reloadTypeTextMultiLineLabel;

        /**
         * The internal reload radio button.
         */
        protected SybRadioButton _internalReloadRadioButton;

        /**
         * The external reload radio button.
         */
        protected SybRadioButton _externalReloadRadioButton;

        /**
         * The finish text label.
         */
        protected SybLabel _finishTextLabel;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>DataPage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected DataPage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_DATA"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_DATA"), //$NON-NLS-1$
                16777280);

            // Initialize variables.
            _internalExtractRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_INTERNAL_EXTRACT")); //$NON-NLS-1$
            // Extract and reload each get their own two-button internal/external group. verify
            // stores the internal choices only for a reload file that includes data.
            _externalExtractRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_EXTERNAL_EXTRACT")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _internalExtractRadioButton, _externalExtractRadioButton,
            });
            _internalReloadRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_INTERNAL_RELOAD")); //$NON-NLS-1$
            _externalReloadRadioButton = new SybRadioButton(Support.getString("EXTRACT_WIZ_RADB_EXTERNAL_RELOAD")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _internalReloadRadioButton, _externalReloadRadioButton,
            });

            // Initialize panel.
            _extractTypeTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_QUES_EXTRACT_TYPE")); //$NON-NLS-1$
            _panel.add(
                _extractTypeTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _internalExtractRadioButton,
                0,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(
                _externalExtractRadioButton,
                0,
                2,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            _extractDirectoryNameEditor =
                new SQLAnyFileNameEditor(
                    (byte) 2,
                    Support.getString("EXTRACT_WIZ_BTTE_BROWSE_EXTRACT_DIRECTORY"), //$NON-NLS-1$
                    3);
            _extractDirectoryNameEditor.getTextField().setPreferredWidth(600);
            _extractDirectoryNameTextLabel =
                new SybLabel(Support.getString("EXTRACT_WIZ_SNCM_EXTRACT_DIRECTORY")); //$NON-NLS-1$
            _extractDirectoryNameTextLabel.setLabelFor(_extractDirectoryNameEditor.getTextField());
            _panel.add(
                _extractDirectoryNameTextLabel,
                0,
                3,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _extractDirectoryNameEditor,
                0,
                4,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _reloadTypeTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_QUES_RELOAD_TYPE")); //$NON-NLS-1$
            _panel.add(
                _reloadTypeTextMultiLineLabel,
                0,
                5,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _internalReloadRadioButton,
                0,
                6,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(
                _externalReloadRadioButton,
                0,
                7,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(
                Box.createGlue(),
                0,
                8,
                0,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _finishTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(
                _finishTextLabel,
                0,
                9,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _extractDirectoryNameEditor.setDialogSupport(_dialogSupport);

            // Add listeners.
            _internalExtractRadioButton.addItemListener(this);
            // Only the extract buttons are listened to, because they alone feed
            // _updateFileNameEditor. The reload buttons are simply read in verify.
            _externalExtractRadioButton.addItemListener(this);
            _extractDirectoryNameEditor.addDocumentListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // Default the extract directory next to the reload file when it is locally accessible.
            if (_parms.reloadType == ReloadType.NO_RELOAD
                && _parms.extractData
                && (_isConnectionLocal || _externalExtractRadioButton.isSelected())) {
                // The default extract directory is named extract and sits beside the reload file
                // stored by ReloadFilePage.verify: a reload file in directory D gives D joined
                // with extract. It is filled only for a reload file with data, and only when the
                // connection is local or external extract is selected. It replaces any directory
                // typed earlier.
                String directoryName = SQLAnyUtils.getDirectoryFromPath(_parms.reloadFileName);
                _extractDirectoryNameEditor.setFileName(SQLAnyUtils.buildFullPathName(
                        directoryName,
                        STR_DEFAULT_EXTRACT_DIR_NAME));
            }
            // The editor's mode is updated on every refresh, whether or not the default path was
            // filled.
            _updateFileNameEditor();
        }

        /**
         * Updates the file name editor.
         */
        protected void _updateFileNameEditor() {
            // This passes the same condition, local connection or external extract, that refresh
            // and verify check before touching the directory.
            _extractDirectoryNameEditor.setConnectionLocal(_isConnectionLocal || _externalExtractRadioButton.isSelected());
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            // Proceed requires a non-blank directory, even in the cases where verify ignores the
            // field.
            setProceedButtonsEnabled(_extractDirectoryNameEditor.getFileName().trim().length() > 0);
        }

        /**
         * Checks if the page is in a complete state.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#verify
         */
        public boolean verify() {
            // Store extract directory name.
            if (_parms.reloadType == ReloadType.NO_RELOAD && _parms.extractData) {
                // Confirm directory has been created.
                String extractDirectoryName = _extractDirectoryNameEditor.getFileName().trim();
                // The directory is checked and created only under the local-or-external condition;
                // otherwise the typed path is stored without any check.
                if (_isConnectionLocal || _externalExtractRadioButton.isSelected()) {
                    if (!SQLAnyUtils.isExistingDirectory(extractDirectoryName)) {
                        String question =
                            MessageText.format(
                                Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] { extractDirectoryName }); //$NON-NLS-1$
                        if (Support.showQuestionYesNo(getJDialog(), question) != JOptionPane.YES_OPTION) {
                            return false;
                        }
                        if (!SQLAnyUtils.createDirectory(extractDirectoryName)) {
                            String errm =
                                MessageText.format(
                                    Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { extractDirectoryName }); //$NON-NLS-1$
                            Support.showError(getJDialog(), errm);
                            _extractDirectoryNameEditor.getTextField().requestFocusInWindow();
                            return false;
                        }
                    }
                }
                // The trimmed directory and both internal choices are stored, so on this path the
                // internal flags come from this page's two groups.
                _parms.extractDirectoryName = extractDirectoryName;
                _parms.internalExtract = _internalExtractRadioButton.isSelected();
                _parms.internalReload = _internalReloadRadioButton.isSelected();
            } else {
                // The other cases clear the directory but leave the internal flags as
                // NewDatabasePage or ExistingDatabasePage set them.
                _parms.extractDirectoryName = null;
            }
            return true;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            // Both item listeners and the document listener are removed before the component
            // references are cleared.
            _internalExtractRadioButton.removeItemListener(this);
            _externalExtractRadioButton.removeItemListener(this);
            _extractDirectoryNameEditor.removeDocumentListener(this);
            _extractTypeTextMultiLineLabel = null;
            _internalExtractRadioButton = null;
            _externalExtractRadioButton = null;
            _extractDirectoryNameTextLabel = null;
            _extractDirectoryNameEditor = null;
            _reloadTypeTextMultiLineLabel = null;
            _internalReloadRadioButton = null;
            _externalReloadRadioButton = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ItemListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles itemStateChanged events.
         *
         * @param evt The ItemEvent that occurred.
         * @see java.awt.event.ItemListener#itemStateChanged
         */
        public void itemStateChanged(ItemEvent evt) {
            // Check if an internal or external extract can be done.
            _updateFileNameEditor();
        }

        ////////////////////////////////////////////////////////////////
        // Implements DocumentListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles changedUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#changedUpdate
         */
        public void changedUpdate(DocumentEvent evt) {
            // Directory edits only re-evaluate proceed, since no other page reads this text before
            // verify.
            enableComponents();
        }

        /**
         * Handles insertUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#insertUpdate
         */
        public void insertUpdate(DocumentEvent evt) {
            enableComponents();
        }

        /**
         * Handles removeUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#removeUpdate
         */
        public void removeUpdate(DocumentEvent evt) {
            enableComponents();
        }
    }

    /**
     * The extract database wizard connect page controller.
     */
    protected class ConnectPage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener {

        ////////////////////////////////////////////////////////////////
        // Variables
        ////////////////////////////////////////////////////////////////

        /**
         * The connect multi-line label.
         */
        protected SQLAnyMultiLineLabel _connectTextMultiLineLabel;

        /**
         * Whether to connect to the new database.
         */
        protected SybCheckBox _connectCheckBox;

        /**
         * The database name text label.
         */
        protected SybLabel _databaseNameTextLabel;

        /**
         * The database name text field.
         */
        protected SQLAnyTextField _databaseNameTextField;

        /**
         * The stop after last disconnect check box.
         */
        protected SybCheckBox _stopAfterLastDisconnectCheckBox;

        /**
         * The finish text label.
         */
        protected SybLabel _finishTextLabel;

        ////////////////////////////////////////////////////////////////
        // Constructors
        ////////////////////////////////////////////////////////////////

        /**
         * Creates an instance of <CODE>ConnectPage</CODE>.
         *
         * @param ds The dialog support.
         */
        protected ConnectPage(final SCDialogSupport ds) {
            // Call superclass constructor.
            super(
                ds,
                ICON_EXTRACT_DB_WIZ,
                Support.getString("EXTRACT_WIZ_WIZT_CONNECT"), //$NON-NLS-1$
                Support.getString("EXTRACT_WIZ_WIZD_CONNECT"), //$NON-NLS-1$
                16777280);

            // Initialize panel.
            _connectTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("EXTRACT_WIZ_SENT_CONNECT")); //$NON-NLS-1$
            _panel.add(
                _connectTextMultiLineLabel,
                0,
                0,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _connectCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_CONNECT")); //$NON-NLS-1$
            _panel.add(
                _connectCheckBox,
                0,
                1,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _databaseNameTextField = new SQLAnyTextField();
            _databaseNameTextField.setPreferredWidth(200);
            _databaseNameTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_LBCM_DATABASE_NAME")); //$NON-NLS-1$
            _databaseNameTextLabel.setLabelFor(_databaseNameTextField);
            _panel.add(
                _databaseNameTextLabel,
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(
                _databaseNameTextField,
                1,
                2,
                0,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            // The stop box starts in column 1, under the name field, and like that field it is
            // enabled only when connecting.
            _stopAfterLastDisconnectCheckBox = new SybCheckBox(Support.getString("EXTRACT_WIZ_CHKB_STOP")); //$NON-NLS-1$
            _panel.add(
                _stopAfterLastDisconnectCheckBox,
                1,
                3,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                Box.createGlue(),
                0,
                4,
                0,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _finishTextLabel = new SybLabel(Support.getString("EXTRACT_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(
                _finishTextLabel,
                0,
                5,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            // Do further initialization.
            _init();
        }

        ////////////////////////////////////////////////////////////////
        // Private methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Initialize variables.
            _connectCheckBox.setSelected(true);
            // Connecting and stopping after the last disconnect are both on by default.
            _stopAfterLastDisconnectCheckBox.setSelected(true);

            // Add listeners.
            _connectCheckBox.addItemListener(this);
            // The connect box and the name text only drive enablement; their values are read in
            // deploy.
            _databaseNameTextField.getDocument().addDocumentListener(this);
        }

        ////////////////////////////////////////////////////////////////
        // Overrides superclass methods.
        ////////////////////////////////////////////////////////////////

        /**
         * Refreshes the page.
         */
        public void refresh() {
            // Default the database name from the new database file name.
            if (_parms.reloadType == ReloadType.NEW_DATABASE) {
                // The name defaults to the new database file name without its directory or
                // extension, so a file ending in remote1.db gives remote1. It reads
                // _parms.newDatabaseFileName from NewDatabasePage.verify and replaces any name
                // typed before.
                String connectionName = SQLAnyUtils.getFileWithoutExtensionFromPath(_parms.newDatabaseFileName);
                _databaseNameTextField.setText(connectionName);
            }
        }

        /**
         * Enables components.
         */
        public void enableComponents() {
            final boolean isConnect = _connectCheckBox.isSelected();
            _databaseNameTextLabel.setEnabled(isConnect);
            _databaseNameTextField.setEnabled(isConnect);
            _stopAfterLastDisconnectCheckBox.setEnabled(isConnect);
            // Proceed needs a non-blank name only when connecting.
            setProceedButtonsEnabled(!isConnect || _databaseNameTextField.getText().trim().length() > 0);
        }

        /**
         * Deploys the page.
         *
         * @return true if there were no errors, false otherwise.
         * @see com.sybase.central.SCPageController#deploy
         */
        public boolean deploy() {
            // Store connect setting.
            if (_parms.reloadType == ReloadType.NEW_DATABASE && _connectCheckBox.isSelected()) {
                // These outer fields are what ExtractDatabaseWizard.deploy reads to start and
                // connect to the new database. The name is trimmed before it is stored.
                _connect = true;
                _newDatabaseName = _databaseNameTextField.getText().trim();
                _stopAfterLastDisconnect = _stopAfterLastDisconnectCheckBox.isSelected();
            } else {
                // In any other case connecting is turned off and the name and stop flag are
                // cleared, so the wizard's deploy skips the start step.
                _connect = false;
                _newDatabaseName = null;
                _stopAfterLastDisconnect = false;
            }
            return true;
        }

        /**
         * Releases this controller's resources.
         */
        public void releaseResources() {
            // The item and document listeners are removed before the component references are
            // cleared.
            _connectCheckBox.removeItemListener(this);
            _databaseNameTextField.getDocument().removeDocumentListener(this);
            _connectTextMultiLineLabel = null;
            _connectCheckBox = null;
            _databaseNameTextLabel = null;
            _databaseNameTextField = null;
            _stopAfterLastDisconnectCheckBox = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // Implements ItemListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles itemStateChanged events.
         *
         * @param evt The ItemEvent that occurred.
         * @see java.awt.event.ItemListener#itemStateChanged
         */
        public void itemStateChanged(ItemEvent evt) {
            // Ticking or unticking connect re-evaluates the name field, the stop box and proceed.
            enableComponents();
        }

        ////////////////////////////////////////////////////////////////
        // Implements DocumentListener interface.
        ////////////////////////////////////////////////////////////////

        /**
         * Handles changedUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#changedUpdate
         */
        public void changedUpdate(DocumentEvent evt) {
            // Name edits only re-evaluate proceed.
            enableComponents();
        }

        /**
         * Handles insertUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#insertUpdate
         */
        public void insertUpdate(DocumentEvent evt) {
            enableComponents();
        }

        /**
         * Handles removeUpdate events.
         *
         * @param evt The DocumentEvent that occurred.
         * @see javax.swing.event.DocumentListener#removeUpdate
         */
        public void removeUpdate(DocumentEvent evt) {
            enableComponents();
        }
    }
}
