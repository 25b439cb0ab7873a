/*
 * Runs a modal wizard that builds a proxy table in a database, backed either by a table on a
 * remote server or by a sub-directory of a directory access server. The static entry points first
 * check that such a server exists, then open the dialog, and afterwards select the new table in
 * the calling container. All five pages share the outer wizard's fields. The Server page sets one
 * of _remoteServer or _directoryServer and loads the lists the later pages show, and each later
 * page tests which of the two is set to decide whether it does any work. The pages' deploy methods
 * fill in the shared _table, and the wizard's own deploy creates it and hands it back through the
 * output parameter.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SADirectoryServer;
import welredex.sa.SAException;
import welredex.sa.SARemoteColumn;
import welredex.sa.SARemoteServer;
import welredex.sa.SARemoteTable;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableI;
import welredex.sa.plugin.TableSetDC;
import welredex.sa.plugin.TableSetTC;
import welredex.sa.plugin.TableTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds the state the pages share: the chosen server, the lists loaded from it, and the table
 * being defined, which is given the proxy type when the wizard is constructed.
 */
public class ProxyTableWizard extends SQLAnyBaseWizardDialogController {

    // ************************************************************************
    // Constants
    // ************************************************************************
    
    protected static final Icon ICON_PROXY_WIZ = SAUtils.getWizardIcon("proxytablewiz"); //$NON-NLS-1$
    /**
     * Shown beside every entry in the Sub-directory page's list; ICON_PROXY_WIZ above is the
     * banner icon passed to every page.
     */
    protected static final Icon ICON_SUBDIR = SAUtils.getIcon("dirserver"); //$NON-NLS-1$
	
	// ************************************************************************
    // Class methods
    // ************************************************************************

    /**
     * Shows the dialog.
     * 
     * @return true Wizard succeeded
     */
    public static boolean showDialog(Window window, TableSetTC tableSetTC,
            byte selectMode) {
        // Entry from a tree container. The database is reached through the container's table set,
        // and selectMode is passed on unchanged to the select call on the new table's tree node.
        return _showDialog(window, tableSetTC.getTableSet().getDatabase(),
                tableSetTC, null, selectMode);
    }

    /**
     * Shows the dialog.
     * 
     * @return true Wizard succeeded
     */
    public static boolean showDialog(Window window, TableSetDC tableSetDC) {
        // Entry from a details container. The fixed select mode passed here is never used on this
        // side, because the shared path selects through the details list when no tree container is
        // given.
        return _showDialog(window, tableSetDC.getTableSet().getDatabase(),
                null, tableSetDC, (byte) 2);
    }

    /**
     * Shows the dialog.
     * 
     * @return true Wizard succeeded
     */
    protected static boolean _showDialog(Window window, SADatabase database,
            TableSetTC tableSetTC, TableSetDC tableSetDC, byte selectMode) {

        // Check for remote servers or directory access servers
        try {
            // Legacy databases are checked for remote servers only, so at least one remote server
            // is required. Newer databases accept either kind of server, and only both sets being
            // empty stops the wizard. Failing to read either set shows the error and returns false
            // without opening a dialog.
            if (database.isLegacy()) {
                if (database.getRemoteServerSet().getObjects().size() == 0) {
                    Support.showError(window, Support
                            .getString("TABLE_ERRM_NO_REMOTE_SERVERS")); //$NON-NLS-1$

                    return false;
                }
            }
            else if ((database.getRemoteServerSet().getObjects().size() == 0)
                    && (database.getDirectoryServerSet().getObjects().size() == 0)) {

                Support.showError(window, Support
                        .getString("TABLE_ERRM_NO_REMOTE_OR_DIRECTORY_ACCESS_SERVERS")); //$NON-NLS-1$

                return false;
            }
        }
        catch (SAException ex) {
            Support.handleSAException(window, ex);

            return false;
        }

        // Show dialog
        SCDialogSupport dialogSupport = Support.createDialogSupport(window);
        // The wizard writes the created table here in deploy; after a successful render it is read
        // back to find the new table in the container.
        OutputParm<SATable> tableRef = new OutputParm<SATable>();

        try {
            // Constructing the wizard constructs every page, and the Server, Table and
            // Sub-directory pages query the database while doing so, which is why this can throw.
            dialogSupport.setDialogController(new ProxyTableWizard(
                    dialogSupport, database, tableSetTC, tableSetDC, tableRef));
        }
        catch (SAException ex) {
            Support.handleSAException(window, ex);

            return false;
        }

        dialogSupport.setTitle(Support.getString("PROXY_WIZ_WINT")); //$NON-NLS-1$
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // A false result from render returns here without reading tableRef, which only a
        // successful deploy fills.
        if (!dialogSupport.render()) {
            return false;
        }

        // Success. Select the table.
        SATable table = tableRef.value;

        // Only one of tableSetTC and tableSetDC is non-null, depending on which entry point was
        // used. The new table is looked up by its display name; if the container does not list it,
        // nothing is selected and the result is still true.
        if (tableSetTC != null) {
            TableTC tableTC = (TableTC) tableSetTC.findItem(table
                    .getDisplayName());

            if (tableTC != null) {
                tableTC.select(selectMode);
            }
        }
        else {
            TableI tableDC = (TableI) tableSetDC.findItem(table
                    .getDisplayName());

            if (tableDC != null) {
                tableSetDC.selectListItem(tableDC);
            }
        }

        return true;
    }

    // ************************************************************************
    // Member variables
    // ************************************************************************
    
    protected SADatabase _database;

    /**
     * Set only when opened from a tree container; null otherwise.
     */
    protected TableSetTC _tableSetTC;

    /**
     * Set only when opened from a details container; its container type also decides which server
     * the Server page preselects.
     */
    protected TableSetDC _tableSetDC;

    /**
     * Receives _table only after deploy has created it successfully.
     */
    protected OutputParm<SATable> _tableRef;

    /**
     * Given the proxy type in the constructor; the pages' deploy methods set its name, owner,
     * remote location, columns and comment.
     */
    protected SATable _table; // Table to be created

    /**
     * Non-null when the wizard is opened from a remote server container or after the Server page
     * verifies a remote server. The Table and Columns pages act only while it is set, and the
     * Server page's verify leaves only one of this and _directoryServer non-null.
     */
    protected SARemoteServer _remoteServer;

    /**
     * Non-null when the wizard is opened from a directory server container or after the Server
     * page verifies a directory access server; the Sub-directory page acts only while it is set.
     */
    protected SADirectoryServer _directoryServer;

    protected boolean _isLegacy;

    protected boolean _createRemoteServerTable;

    /**
     * Tables loaded by the Server page's verify, never null or empty when that verify succeeds;
     * the Table page builds its list from it.
     */
    protected List<SARemoteTable> _remoteTables;

    /**
     * The remote table chosen on the Table page. The Columns page loads its columns, and the Table
     * page's deploy copies its server, database, owner and name.
     */
    protected SARemoteTable _remoteTable;

    /**
     * Reset to false by the Table page's verify and set to true by the Columns page's refresh when
     * any column is unsupported; while it is true the all-columns choice is disabled.
     */
    protected boolean _hasUnsupportedColumns;

    /**
     * Sub-directory names loaded by the Server page's verify, never null or empty when that verify
     * succeeds.
     */
    protected List<String> _subDirectoryNames;

    /**
     * Sub-directory chosen on the Sub-directory page, stored by its verify and written to the
     * table by its deploy.
     */
    protected String _subDirectoryName;
    
    // Pages

    protected TablePage _tablePage;

    /**
     * These page references, with _tablePage above, let the Server page mark the dependent pages
     * for reload when the chosen server changes, and let the Table page do the same for the
     * Columns page.
     */
    protected ColumnsPage _columnsPage;

    protected SubDirectoryPage _subDirectoryPage;

    // ************************************************************************
    // Constructors
    // ************************************************************************
    
    /**
     * Constructor.
     */
    protected ProxyTableWizard(SCDialogSupport dialogSupport,
            SADatabase database, TableSetTC tableSetTC, TableSetDC tableSetDC,
            OutputParm<SATable> tableRef) throws SAException {

        // Five slots, filled below in page order.
        super(dialogSupport, new SCPageController[5]);

        _database = database;
        _tableSetTC = tableSetTC;
        _tableSetDC = tableSetDC;
        _tableRef = tableRef;
        _table = new SATable(_database);
        _table.setType(SATable.TableType.PROXY);

        // Initialize from TableSetDC
        if (_tableSetDC != null) {
            // When opened from a remote server or directory server container, that server is
            // remembered so the Server page can preselect it; any other container type is treated
            // as impossible and raises an AssertionError.
            switch (_tableSetDC.getContainerType()) {
                case REMSERVER:
                    _remoteServer = _tableSetDC.getRemoteServerTC()
                            .getRemoteServer();
                    break;

                case DIRSERVER:
                    _directoryServer = _tableSetDC.getDirectoryServerTC()
                            .getDirectoryServer();
                    break;

                default:
                    throw new AssertionError(
                            "Unexpected container type: " + _tableSetDC.getContainerType()); //$NON-NLS-1$
            }
        }

        _isLegacy = _database.isLegacy();

        // Add pages
        _pageControllers[0] = new ServerPage(dialogSupport);
        // The Server page, built just above, already read _remoteServer or _directoryServer for
        // its preselection, so the switch above has to run before any page is built.
        _pageControllers[1] = _tablePage = new TablePage(dialogSupport);
        _pageControllers[2] = _columnsPage = new ColumnsPage(dialogSupport);
        _pageControllers[3] = _subDirectoryPage = new SubDirectoryPage(
                dialogSupport);
        // Slot order is Server, Table, Columns, Sub-directory, Comment; counted from one, this is
        // the order the page numbers returned by the pages' onWizardNext methods line up with.
        _pageControllers[4] = new CommentPage(dialogSupport);
    }

    // ************************************************************************
    // SCGeneralDialogController methods
    // ************************************************************************

    /**
     * Called by the framework to actually perform the wizard's task. Creates
     * the proxy table and stores it in the output parameter.
     * 
     * @return boolean True for success, otherwise false.
     */
    public boolean deploy() {
        // create uses whatever the pages' deploy methods put into _table. The table is handed back
        // only after create succeeds, so the caller never sees a table that failed to be created;
        // on failure the error is shown and false is returned.
        try {
            _table.create();
            _tableRef.value = _table;
        }
        catch (SAException ex) {
            Support.showSAException(getJDialog(), ex);

            return false;
        }

        return true;
    }

    /**
     * Called by the framework to indicate the controller can release its
     * resources.
     */
    public void releaseResources() {
        // Drops every reference held by the wizard, including the loaded lists and page fields,
        // before the superclass does its own release.
        _database = null;
        _tableSetTC = null;
        _tableSetDC = null;
        _tableRef = null;
        _table = null;
        _remoteServer = null;
        _directoryServer = null;
        _remoteTables = null;
        _remoteTable = null;
        _subDirectoryNames = null;
        _subDirectoryName = null;
        _tablePage = null;
        _columnsPage = null;
        _subDirectoryPage = null;

        super.releaseResources();
    }

    // ************************************************************************
    // Inner classes
    // ************************************************************************

    /**
     * Page: "Server".
     */
    protected class ServerPage extends SQLAnyBaseWizardPageController
            implements ListSelectionListener, DocumentListener {

        // Components
        protected SybLabel _serverTextLabel;

        /**
         * Column 0 holds icon-text items that carry the server object as user data, which
         * enableComponents and verify read back; the other two columns are display text only.
         */
        protected SQLAnyTable _serverTable = new SQLAnyTable(
                new SQLAnyTableColumnInfo[] {
                        new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), //$NON-NLS-1$
                                Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$
                        new SQLAnyTableColumnInfo(Support.getString("TBLH_TYPE"), //$NON-NLS-1$
                                Support.getString("TBLH_TYPE_TTIP")), new SQLAnyTableColumnInfo(Support.getString("TBLH_DETAILS"), //$NON-NLS-1$
                                Support.getString("TBLH_DETAILS_TTIP")) }); //$NON-NLS-1$

        protected SybLabel _remoteDatabaseTextLabel;

        protected SQLAnyTextField _remoteDatabaseTextField;

        /**
         * Constructor.
         */
        protected ServerPage(SCDialogSupport dialogSupport)
                throws SAException {

            super(dialogSupport, ICON_PROXY_WIZ, Support
                    .getString("PROXY_WIZ_WIZT_SERVER"), Support //$NON-NLS-1$
                    .getString("PROXY_WIZ_WIZD_SERVER")); //$NON-NLS-1$

            // Table
            _serverTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _serverTable.getScrollPane().setPreferredSize(new Dimension(500, 100));

            // Heading
            _serverTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_SERVER")); //$NON-NLS-1$
            _serverTextLabel.setLabelFor(_serverTable);
            _panel.add(_serverTextLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Table
            _panel.add(_serverTable.getScrollPane(), 1, 3, 0, 1, 1.0, 1.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            // Remote Database Field
            _remoteDatabaseTextField = new SQLAnyTextField();
            _remoteDatabaseTextField.setPreferredWidth(500);

            // Remote Database prompt
            _remoteDatabaseTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_REMOTE_DATABASE")); //$NON-NLS-1$
            _remoteDatabaseTextLabel.setLabelFor(_remoteDatabaseTextField);
            _panel.add(_remoteDatabaseTextLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Remote Database Field
            _panel.add(_remoteDatabaseTextField, 1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // _init fills the table and attaches the listeners only after preselecting a row.
            // Otherwise the selection would fire valueChanged, which marks the Table, Columns and
            // Sub-directory pages, before those pages are built.
            _init();
        }

        protected void _init() throws SAException {
            // Remote Servers
            for (SARemoteServer remoteServer : _database.getRemoteServerSet()
                    .getObjects()) {

                // Remote servers are listed first, then directory servers on non-legacy databases
                // only. The details column shows connection information for a remote server and
                // the root directory for a directory server.
                _serverTable.addRow(new Object[] {
                        Support.createITU(remoteServer),
                        remoteServer.getDisplayType(),
                        remoteServer.getConnectionInfo() });
            }

            if (!_database.isLegacy()) {
                // Directory Servers
                for (SADirectoryServer directoryServer : _database
                        .getDirectoryServerSet().getObjects()) {

                    _serverTable.addRow(new Object[] {
                            Support.createITU(directoryServer),
                            directoryServer.getDisplayType(),
                            directoryServer.getRootDirectory() });
                }
            }

            // Preselect the remote/directory server of the container
            if (_remoteServer != null) {
                // The container's server is matched by display name; if no row matches, nothing is
                // preselected and the user has to pick a server.
                int selectedRow = _serverTable.findRow(_remoteServer
                        .getDisplayName());

                if (selectedRow != -1) {
                    _serverTable.selectRow(selectedRow);
                }
            }
            else if (_directoryServer != null) {
                int selectedRow = _serverTable.findRow(_directoryServer
                        .getDisplayName());

                if (selectedRow != -1) {
                    _serverTable.selectRow(selectedRow);
                }
            }

            _serverTable.addListSelectionListener(this);
            _remoteDatabaseTextField.getDocument().addDocumentListener(this);
        }

        /**
         * The remote database field is enabled only when the selected remote server's type
         * supports a remote database name; a directory server or no selection leaves it disabled.
         * The proceed buttons need a selected row.
         */
        public void enableComponents() {
            int selectedRow = _serverTable.getSelectedRow();
            boolean remoteDatabaseNameEnabled = false;

            if (selectedRow != -1) {
                Object value = _serverTable.getUserDataAt(selectedRow, 0);

                if (value instanceof SARemoteServer) {
                    remoteDatabaseNameEnabled = ((SARemoteServer) value)
                            .getServerType().isRemoteDatabaseNameSupported();
                }
            }

            _remoteDatabaseTextLabel.setEnabled(remoteDatabaseNameEnabled);
            _remoteDatabaseTextField.setEnabled(remoteDatabaseNameEnabled);

            setProceedButtonsEnabled(selectedRow != -1);
        }

        /**
         * Loads what the later pages show from the selected server and records which kind of
         * server was chosen. On a load failure or an empty result it shows an error and returns
         * false, leaving both server fields as they were.
         */
        public boolean verify() {
            // Get the remote or directory server which is selected
            int selectedRow = _serverTable.getSelectedRow();

            // Get the remote/directory tables from the selected server
            Object value = _serverTable.getUserDataAt(selectedRow, 0);
            // Any row that is not a remote server holds a directory server, because _init adds
            // only those two kinds.
            if (value instanceof SARemoteServer) {
                SARemoteServer remoteServer = (SARemoteServer) value;

                // Get the remote database name
                String remoteDatabaseName = null;
                // Stays null when the server type takes no database name; otherwise it is the
                // trimmed field text, which may be empty.
                if (remoteServer.getServerType()
                        .isRemoteDatabaseNameSupported()) {

                    remoteDatabaseName = _remoteDatabaseTextField.getText()
                            .trim();
                }

                // Load the table set
                try {
                    _remoteTables = remoteServer
                            .getRemoteTables(remoteDatabaseName);

                    // A null or empty list counts as failure, so the Table page never receives an
                    // empty _remoteTables after this verify succeeds.
                    if ((_remoteTables == null) || (_remoteTables.size() == 0)) {
                        Support.showError(
                                getJDialog(),
                                        MessageText
                                        .format(
                                                SAUtils
                                                        .getLocalizedString("REMSERVER_ERRM_LOAD_TABLE_SET_FAILED"), //$NON-NLS-1$
                                                        new Object[] { remoteServer
                                                        .getDisplayName() }));

                        return false;
                    }
                }
                catch (SAException ex) {
                    Support.showSAException(getJDialog(), ex);

                    return false;
                }

                // The server is recorded only after loading succeeds. Clearing _directoryServer
                // makes the Sub-directory page's refresh, verify and deploy do nothing.
                _remoteServer = remoteServer;
                _directoryServer = null;
            }
            else {
                SADirectoryServer directoryServer = (SADirectoryServer) value;

                // Load the sub-directory set
                try {
                    _subDirectoryNames = directoryServer
                            .getSubDirectoryNames();

                    if ((_subDirectoryNames == null)
                            || (_subDirectoryNames.size() == 0)) {

                        Support
                                .showError(
                                        getJDialog(),
                                        MessageText
                                                .format(
                                                        SAUtils
                                                                .getLocalizedString("DIRSERVER_ERRM_LOAD_SUBDIRECTORY_SET_FAILED"), //$NON-NLS-1$
                                                        new Object[] { directoryServer
                                                                .getDisplayName() }));

                        return false;
                    }
                }
                catch (SAException ex) {
                    Support.showSAException(getJDialog(), ex);

                    return false;
                }

                // Clearing _remoteServer makes the Table and Columns pages skip their refresh,
                // verify and deploy work.
                _remoteServer = null;
                _directoryServer = directoryServer;
            }

            return true;
        }

        /**
         * A -1 from the superclass stops the move. Otherwise 0 is returned for a remote server and
         * 4 for a directory server; counting page slots from one, 4 is the Sub-directory page, so
         * the Table and Columns pages are passed over.
         */
        public int onWizardNext() {
            // Check for superclass errors
            if (super.onWizardNext() == -1) {
                return -1;
            }

            return (_remoteServer != null) ? 0 : 4;
        }

        /**
         * Detaches the two listeners added in _init before the superclass release.
         */
        public void releaseResources() {
            _serverTable.removeListSelectionListener(this);
            _remoteDatabaseTextField.getDocument().removeDocumentListener(this);

            super.releaseResources();
        }

        // *************************************************************
        // ListSelectionListener methods
        // *************************************************************

        public void valueChanged(ListSelectionEvent ex) {
            // A different server means different tables, columns and sub-directories, so each
            // later page is marked to reload from the lists the next verify loads. The button
            // state then follows the new selection.
            _tablePage.setRefresh();
            _subDirectoryPage.setRefresh();
            _columnsPage.setRefresh();

            enableComponents();
        }

        // *************************************************************
        // DocumentListener methods
        // *************************************************************

        public void changedUpdate(DocumentEvent ex) {
            // The remote database name decides which tables verify loads, so every edit marks the
            // dependent pages for reload; insertUpdate and removeUpdate below do the same.
            _tablePage.setRefresh();
            _columnsPage.setRefresh();
            _subDirectoryPage.setRefresh();
        }

        public void insertUpdate(DocumentEvent ex) {
            _tablePage.setRefresh();
            _columnsPage.setRefresh();
            _subDirectoryPage.setRefresh();
        }

        public void removeUpdate(DocumentEvent ex) {
            _tablePage.setRefresh();
            _columnsPage.setRefresh();
            _subDirectoryPage.setRefresh();
        }
    }

    /**
     * Page: "Table".
     */
    protected class TablePage extends SQLAnyBaseWizardPageController
            implements ListSelectionListener, DocumentListener {

        // Member variables
        protected boolean _isAutomaticallyUpdatingName;

        /**
         * _isAutomaticallyUpdatingName, above, is true only while _updateProxyTableName sets the
         * name text, so the document events that this fires are not taken as typing.
         * _isNameOverridden turns true once the user types a non-empty name, after which selection
         * changes no longer replace the name; clearing the field turns it false again.
         */
        protected boolean _isNameOverridden;

        // Components
        protected SybLabel _tableTextLabel;

        /**
         * Column 0 carries the SARemoteTable as user data, which verify reads back; the text of
         * column 0 is also the suggested proxy table name.
         */
        protected SQLAnyTable _tableTable = new SQLAnyTable(
                new SQLAnyTableColumnInfo[] {
                        new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), //$NON-NLS-1$
                                Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$
                        new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), //$NON-NLS-1$
                                Support.getString("TBLH_OWNER_TTIP")) }); //$NON-NLS-1$

        protected SybLabel _nameTextLabel;

        protected SQLAnyTextField _nameTextField;

        protected SybLabel _ownerTextLabel;

        protected SQLAnyComboBox _ownerComboBox;

        /**
         * Constructor.
         */
        protected TablePage(SCDialogSupport dialogSupport) throws SAException {

            super(dialogSupport, ICON_PROXY_WIZ, Support
                    .getString("PROXY_WIZ_WIZT_TABLE"), Support //$NON-NLS-1$
                    .getString("PROXY_WIZ_WIZD_TABLE")); //$NON-NLS-1$

            // Table table
            _tableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _tableTable
                    .getScrollPane()
                    .setPreferredSize(new Dimension(500, 150));

            // Heading 1
            _tableTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_TABLE")); //$NON-NLS-1$
            _tableTextLabel.setLabelFor(_tableTable);
            _panel.add(_tableTextLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Table table
            _panel.add(_tableTable.getScrollPane(), 1, 1, 1, 1, 1.0, 1.0,GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            // Name field
            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);

            // Heading 2
            _nameTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_NAME")); //$NON-NLS-1$
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Name field
            _panel.add(_nameTextField, 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // Owner combo box
            _ownerComboBox = new SQLAnyComboBox();

            // Heading 3
            _ownerTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_OWNER")); //$NON-NLS-1$
            _ownerTextLabel.setLabelFor(_ownerComboBox);
            _panel.add(_ownerTextLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            // Owner field
            _panel.add(_ownerComboBox, 1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _init();
        }

        /**
         * Runs once from the constructor, so the owner list is fixed for the life of the wizard
         * and is not reloaded on refresh. The current user is preselected, and the listeners are
         * attached last.
         */
        protected void _init() throws SAException {
            // Fill users
            for (SAUser user : _database.getUserSet().getObjects(false, false,
                    false)) {

                _ownerComboBox.addItem(Support.createITU(user));
            }

            // Select the current user
            _ownerComboBox.setSelectedItem(_database.getCurrentUser());

            _tableTable.addListSelectionListener(this);
            _nameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Rebuilds the list from _remoteTables, which the Server page's verify loaded; the Server
         * page's setRefresh calls mark this page for it.
         */
        public void refresh() {
            // If it is a directory server, remote tables not available
            if (_remoteServer == null) return;

            // Fill the table with table names
            _tableTable.clear();

            for (SARemoteTable table : _remoteTables) {
                // add supported tables only
                SARemoteTable.TableType tableType = table.getType();
                // Only entries of type TABLE or UNKNOWN are offered and all other remote types are
                // left out, so the list can be empty even though verify found tables.
                if ((tableType == SARemoteTable.TableType.UNKNOWN)
                        || (tableType == SARemoteTable.TableType.TABLE)) {
                    _tableTable.addRow(new Object[] {
                            new SQLAnyIconTextUserData(table
                                    .getIcon(false),
                                    table.getName(), table),
                            table.getOwner() });
                }
            }

            // After the list is refilled, the name follows the row that is now selected, or
            // becomes empty if none is selected, unless the user has overridden it.
            _updateProxyTableName();
        }
        
        /**
         * Example: selecting remote table orders fills the name with orders. Typing ord2 sets the
         * override, so picking another table keeps ord2. Deleting all the text clears the
         * override, and the next selection fills in that table's name again.
         */
        protected void _updateProxyTableName() {
            if (_isNameOverridden) return;

            // Raised around setText so that the remove and insert document events it fires leave
            // _isNameOverridden alone.
            _isAutomaticallyUpdatingName = true;

            int selectedRow = _tableTable.getSelectedRow();

            if (selectedRow != -1) {
                _nameTextField.setText(_tableTable.getTextAt(selectedRow, 0));
            }
            else {
                _nameTextField.setText(""); //$NON-NLS-1$
            }

            _isAutomaticallyUpdatingName = false;
        }

        /**
         * The proceed buttons need a selected table, a name that is not blank after trimming, and
         * an owner.
         */
        public void enableComponents() {
            setProceedButtonsEnabled(_tableTable.getSelectedRow() != -1
                    && _nameTextField.getText().trim().length() > 0
                    && _ownerComboBox.getSelectedIndex() != -1);
        }

        /**
         * Runs the reserved-word check on the trimmed name. When the helper returns true, focus
         * goes back to the name field and the page reports failure.
         */
        public boolean verifyOnDeactivation() {
            // Warn reserved word
            if (Support.warnIfSQLReservedWord(
                    getJDialog(),
                    _database,
                            _nameTextField.getText().trim())) {

                _nameTextField.requestFocusInWindow();

                return false;
            }

            return true;
        }

        /**
         * Passes directory-server runs straight through, because this page has nothing to check
         * for them.
         */
        public boolean verify() {
            // Check for directory servers
            if (_remoteServer == null) return true;

            // Check for valid identifier
            String tableName = _nameTextField.getText().trim();
            // Builds the owner-qualified display name that is used to look for clashes among
            // existing tables and views.
            String tableDisplayName = SAView.getDisplayName(tableName,
                    _ownerComboBox.getSelectedString());

            // An invalid identifier stops verification before any lookup is made.
            if (Support.errorIfIdentifierInvalid(
                    getJDialog(),
                    _database,
                            tableName)) {

                _nameTextField.requestFocusInWindow();

                return false;
            }

            try {
                // Check for an existing table
                SATable table = _database.getTableSet()
                        .getObjectByNameIgnoreCase(tableDisplayName);

                // The lookup ignores case, so a proxy named Orders under the same owner clashes
                // with an existing table named orders. The message names the kind of object that
                // already exists, and unlisted table types fall back to the plain table message.
                if (table != null) {
                    String messageId;

                    switch (table.getType()) {
                        case BASE:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE"; //$NON-NLS-1$

                            break;

                        case GBLTEMP:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_GBLTEMP"; //$NON-NLS-1$

                            break;

                        case PROXY:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_PROXY"; //$NON-NLS-1$

                            break;

                        default:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE"; //$NON-NLS-1$

                            break;
                    }

                    Support.showError(getJDialog(), Support.getString(messageId));

                    _nameTextField.requestFocusInWindow();

                    return false;
                }

                // Check for an existing view
                SAView view = _database.getViewSet().getObjectByNameIgnoreCase(
                        tableDisplayName);

                // The same qualified name is also checked against views. A view or materialized
                // view blocks it too, and unlisted view types fall back to the plain view message.
                if (view != null) {
                    String messageId;

                    switch (view.getType()) {
                        case VIEW:
                            messageId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW"; //$NON-NLS-1$

                            break;

                        case MATVIEW:
                            messageId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_MATVIEW"; //$NON-NLS-1$

                            break;

                        default:
                            messageId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW"; //$NON-NLS-1$

                            break;
                    }

                    Support.showError(getJDialog(), Support.getString(messageId));

                    _nameTextField.requestFocusInWindow();

                    return false;
                }
            }
            catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);

                return false;
            }

            // Reached only after every clash check passes. The selected row's remote table is
            // stored for the Columns page and for deploy, and _hasUnsupportedColumns is reset so
            // the Columns page's next refresh recounts it for this table.
            _remoteTable = (SARemoteTable) _tableTable.getUserDataAt(
                    _tableTable.getSelectedRow(), 0);
            _hasUnsupportedColumns = false;

            return true;
        }

        /**
         * Copies the proxy name, the owner, and the remote table's server, database, owner and
         * name into _table. Directory-server runs skip this step, so the Sub-directory page's
         * values stand.
         */
        public boolean deploy() {
            if (_remoteServer == null) return true;

            _table.setName(_nameTextField.getText().trim());
            _table.setOwner(_ownerComboBox.getSelectedString());
            _table.setServerType(SATable.ServerType.REMSERVER);
            _table.setRemoteServerName(_remoteTable.getRemoteServer().getName());
            _table.setRemoteDatabaseName(_remoteTable.getDatabaseName());
            _table.setRemoteTableOwner(_remoteTable.getOwner());
            _table.setRemoteTableName(_remoteTable.getName());

            return true;
        }

        /**
         * Listeners are removed before the table is destroyed and the component fields are
         * cleared.
         */
        public void releaseResources() {
            _nameTextField.getDocument().removeDocumentListener(this);
            _tableTable.removeListSelectionListener(this);
            _tableTable.destroy();
            _tableTextLabel = null;
            _tableTable = null;
            _nameTextLabel = null;
            _nameTextField = null;
            _ownerTextLabel = null;
            _ownerComboBox = null;

            super.releaseResources();
        }

        // *************************************************************
        // ListSelectionListener methods
        // *************************************************************

        public void valueChanged(ListSelectionEvent ex) {
            // A different remote table means different columns, so the Columns page is marked to
            // reload; the suggested name and the button state then follow the new selection.
            _columnsPage.setRefresh();

            _updateProxyTableName();
            enableComponents();
        }

        // *************************************************************
        // DocumentListener methods
        // *************************************************************

        public void changedUpdate(DocumentEvent ex) {
            _handleDocumentEvent();
        }

        public void insertUpdate(DocumentEvent ex) {
            _handleDocumentEvent();
        }

        public void removeUpdate(DocumentEvent ex) {
            _handleDocumentEvent();
        }

        /**
         * Every document event lands here. A typed edit sets the override flag from whether the
         * field is non-empty, while an edit made by _updateProxyTableName leaves the flag as it
         * is. The button state is recomputed in both cases.
         */
        protected void _handleDocumentEvent() {
            if (!_isAutomaticallyUpdatingName) {
                _isNameOverridden = _nameTextField.getText().length() > 0;
            }

            enableComponents();
        }
    }

    /**
     * Page: "Columns".
     */
    protected class ColumnsPage extends SQLAnyBaseWizardPageController
            implements ActionListener, ItemListener, SQLAnyTableCheckListener {

        // Components
        protected SQLAnyMultiLineLabel _columnsTextMultiLineLabel;

        protected SybRadioButton _allColumnsRadioButton;

        protected SybRadioButton _selectedColumnsRadioButton;

        protected SQLAnyCheckTable _columnsCheckTable;

        protected SybButton _selectAllButton;

        protected SybButton _clearAllButton;

        protected SQLAnyMultiLineLabel _noteTextMultiLineLabel;

        /**
         * Constructor.
         */
        protected ColumnsPage(SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_PROXY_WIZ, Support
                    .getString("PROXY_WIZ_WIZT_COLUMNS"), Support //$NON-NLS-1$
                    .getString("PROXY_WIZ_WIZD_COLUMNS"), //$NON-NLS-1$
                    16777312);

            _columnsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support
                    .getString("PROXY_WIZ_QUES_COLUMNS")); //$NON-NLS-1$
            _panel.add(_columnsTextMultiLineLabel, 1, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _allColumnsRadioButton = new SybRadioButton(Support
                    .getString("PROXY_WIZ_RADB_ALL_COLUMNS")); //$NON-NLS-1$
            _selectedColumnsRadioButton = new SybRadioButton(Support
                    .getString("PROXY_WIZ_RADC_SELECTED_COLUMNS")); //$NON-NLS-1$

            // Grouping the two radio buttons makes the choices exclusive; refresh decides which
            // one starts selected.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                    _allColumnsRadioButton, _selectedColumnsRadioButton });

            _panel.add(_allColumnsRadioButton, 1, 1, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_selectedColumnsRadioButton, 1, 2, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_LAST);

            // Column 0 holds the check box, with the SARemoteColumn as user data that deploy
            // collects from the checked rows.
            _columnsCheckTable = new SQLAnyCheckTable(
                    new SQLAnyTableColumnInfo[] {
                            new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),//$NON-NLS-1$
                                    Support.getString("TBLH_NAME_TTIP")), new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"),//$NON-NLS-1$
                                    Support.getString("TBLH_DATA_TYPE_TTIP")) });//$NON-NLS-1$
            _columnsCheckTable.getScrollPane().setPreferredSize(new Dimension(
                    300, 150));
            _panel.add(_columnsCheckTable.getScrollPane(), 1, 3, 1, 2, 1.0, 1.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_INDENT);

            _selectAllButton = new SybButton(Support
                    .getString("PROXY_WIZ_BTTN_SELECT_ALL"));//$NON-NLS-1$ 
            _clearAllButton = new SybButton(Support
                    .getString("PROXY_WIZ_BTTN_CLEAR_ALL"));//$NON-NLS-1$ 
            _panel.add(_selectAllButton, 2, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_clearAllButton, 2, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _noteTextMultiLineLabel = new SQLAnyMultiLineLabel(
                    Support.getString("PROXY_WIZ_NOTE_PRIMARY_KEY"));//$NON-NLS-1$
            _panel.add(_noteTextMultiLineLabel, 1, 5, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_INDENT);

            _init();
        }

        /**
         * The radio, check and button listeners all lead to enableComponents, which keeps the
         * controls and proceed buttons in step with the current choice.
         */
        protected void _init() {
            _allColumnsRadioButton.addItemListener(this);
            _selectedColumnsRadioButton.addItemListener(this);
            _columnsCheckTable.addTableCheckListener(this);
            _selectAllButton.addActionListener(this);
            _clearAllButton.addActionListener(this);
        }

        /**
         * Reloads the columns of _remoteTable, which the Table page's verify set. Each row starts
         * unchecked, the second flag of the row data carries whether the column is supported, and
         * any unsupported column sets _hasUnsupportedColumns.
         */
        public void refresh() {
            // If it is a directory server, no remote columns available
            if (_remoteServer == null) return;

            try {
                _columnsCheckTable.clear();

                // Get all columns
                List<SARemoteColumn> columns = _remoteTable.getRemoteColumns();

                // Check for columns
                if ((columns == null) || (columns.size() == 0)) {
                    // An empty column list is reported but is not treated as fatal; the radio
                    // choice below is still set.
                    Support.showError(getJDialog(), Support
                            .getString("REMSERVER_ERRM_LOAD_COLUMNS_FAILED")); //$NON-NLS-1$
                }
                else {
                    // Add columns
                    for (SARemoteColumn column : columns) {
                        boolean isSupported = column.isSupported();

                        if (!isSupported) {
                            _hasUnsupportedColumns = true;
                        }

                        _columnsCheckTable.addRow(new Object[] {
                                new SQLAnyCheckIconTextUserData(
                                        false,
                                        isSupported,
                                                column.getIcon(false),
                                                column.getName(), column),
                                column.getDisplayDataType() });
                    }
                }
            }
            catch (SAException ex) {
                // A load error is shown, and the radio choice below still runs.
                Support.showSAException(getJDialog(), ex);
            }

            // When unsupported columns are present, selected-columns mode is forced and
            // enableComponents disables the all-columns choice. Example: a table with three
            // columns, one of them unsupported, starts in selected-columns mode with nothing
            // checked, so the proceed buttons stay disabled until a row is checked.
            if (_hasUnsupportedColumns) {
                _selectedColumnsRadioButton.setSelected(true);
            }
            else {
                _allColumnsRadioButton.setSelected(true);
            }
        }

        /**
         * The check table and its two buttons can be used only in selected-columns mode.
         * Proceeding needs either all-columns mode or at least one checked row.
         */
        public void enableComponents() {
            boolean isAllColumnsSelected = _allColumnsRadioButton.isSelected();

            _allColumnsRadioButton.setEnabled(!_hasUnsupportedColumns);
            _columnsCheckTable.setEnabled(!isAllColumnsSelected);
            _selectAllButton.setEnabled(!isAllColumnsSelected);
            _clearAllButton.setEnabled(!isAllColumnsSelected);
            setProceedButtonsEnabled(isAllColumnsSelected
                    || (_columnsCheckTable.getCheckedRowCount() > 0));
        }

        public boolean deploy() {
            if (_remoteServer == null) return true;

            // All-columns mode stores null rather than a list. Otherwise the list holds the column
            // objects of the checked rows, in the order getCheckedRows gives them.
            if (_allColumnsRadioButton.isSelected()) {
                _table.setRemoteColumns(null);
            }
            else {
                List<SARemoteColumn> remoteColumns = new ArrayList<SARemoteColumn>();

                for(int rowIndex : _columnsCheckTable.getCheckedRows()) {
                    remoteColumns.add((SARemoteColumn) _columnsCheckTable
                                    .getUserDataAt(rowIndex, 0));
                }

                _table.setRemoteColumns(remoteColumns);
            }

            return true;
        }

        /**
         * Returns 5 unless the superclass reports -1; counting page slots from one, 5 is the
         * Comment page, so remote-server runs pass over the Sub-directory page.
         */
        public int onWizardNext() {
            // Check for superclass errors
            if (super.onWizardNext() == -1) {
                return -1;
            }

            return 5;
        }

        /**
         * Detaches every listener added in _init and destroys the check table before clearing the
         * component fields.
         */
        public void releaseResources() {
            _allColumnsRadioButton.removeItemListener(this);
            _selectedColumnsRadioButton.removeItemListener(this);
            _columnsCheckTable.removeTableCheckListener(this);
            _selectAllButton.removeActionListener(this);
            _clearAllButton.removeActionListener(this);
            _columnsCheckTable.destroy();

            _columnsTextMultiLineLabel = null;
            _allColumnsRadioButton = null;
            _selectedColumnsRadioButton = null;
            _columnsCheckTable = null;
            _selectAllButton = null;
            _clearAllButton= null;
            _noteTextMultiLineLabel = null;

            super.releaseResources();
        }

        // *************************************************************
        // ActionListener methods
        // *************************************************************

        public void actionPerformed(ActionEvent e) {
            // Both buttons change the check state and then recompute enablement; an event from any
            // other source only recomputes.
            Object actionObject = e.getSource();

            if (actionObject == _selectAllButton) {
                _columnsCheckTable.checkAllRows(false);
            }
            else if (actionObject == _clearAllButton) {
                _columnsCheckTable.uncheckAllRows(true);
            }
            
            enableComponents();
        }

        // *************************************************************
        // ItemListener methods
        // *************************************************************

        public void itemStateChanged(ItemEvent ex) {
            enableComponents();
        }

        // *************************************************************
        // SQLAnyTableCheckListener methods
        // *************************************************************

        public void valueChanged(SQLAnyTableCheckEvent ex) {
            enableComponents();
        }

    }

    /**
     * Page: "Sub-directory".
     */
    protected class SubDirectoryPage extends SQLAnyBaseWizardPageController
            implements ListSelectionListener, DocumentListener {

        // Member variables
        protected boolean _isAutomaticallyUpdatingName;

        /**
         * This is the same pair of flags as on the Table page. The first marks name updates made
         * by _updateProxyTableName, and the second records a typed name that selection changes
         * must not replace.
         */
        protected boolean _isNameOverridden;

        // Components
        protected SybLabel _subDirectoryListTextLabel;

        /**
         * Items are icon-text entries whose text is the sub-directory name, read back with
         * getTextAt.
         */
        protected SQLAnyList _subDirectoryList = new SQLAnyList();

        protected SybLabel _proxyTableNameTextLabel;

        protected SQLAnyTextField _proxyTableNameTextField;

        protected SybLabel _ownerTextLabel;

        protected SQLAnyComboBox _ownerComboBox;

        /**
         * Constructor.
         */
        protected SubDirectoryPage(SCDialogSupport dialogSupport)
                throws SAException {

            super(dialogSupport, ICON_PROXY_WIZ, Support
                    .getString("PROXY_WIZ_WIZT_SUBDIRECTORY"), Support //$NON-NLS-1$
                    .getString("PROXY_WIZ_WIZD_SUBDIRECTORY"), //$NON-NLS-1$
                    16777312);

            // Sub-directory list
            _subDirectoryList
                    .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _subDirectoryList.getScrollPane().setPreferredSize(
                    new Dimension(500, 150));

            // Heading 1
            _subDirectoryListTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_SUBDIRECTORY")); //$NON-NLS-1$
            _subDirectoryListTextLabel.setLabelFor(_subDirectoryList);
            _panel.add(_subDirectoryListTextLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Sub-directory list
            _panel.add(_subDirectoryList.getScrollPane(), 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            // Proxy Table name field
            _proxyTableNameTextField = new SQLAnyTextField();
            _proxyTableNameTextField.setPreferredWidth(500);

            // Heading 2
            _proxyTableNameTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_NAME")); //$NON-NLS-1$
            _proxyTableNameTextLabel.setLabelFor(_proxyTableNameTextField);
            _panel.add(_proxyTableNameTextLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Proxy Table name field
            _panel.add(_proxyTableNameTextField, 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // Owner combo box
            _ownerComboBox = new SQLAnyComboBox();

            // Heading 3
            _ownerTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_QUEM_OWNER")); //$NON-NLS-1$
            _ownerTextLabel.setLabelFor(_ownerComboBox);
            _panel.add(_ownerTextLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            // Owner field
            _panel.add(_ownerComboBox, 1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Fill users
            _init();
        }

        /**
         * Runs once from the constructor, like the Table page's owner list. The current user is
         * preselected, and the listeners are attached last.
         */
        protected void _init() throws SAException {
            // Fill users
            for (SAUser user : _database.getUserSet().getObjects(false, false,
                    false)) {

                _ownerComboBox.addItem(Support.createITU(user));
            }

            // Select the current user
            _ownerComboBox.setSelectedItem(_database.getCurrentUser());

            _subDirectoryList.addListSelectionListener(this);
            _proxyTableNameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Rebuilds the list from _subDirectoryNames, which the Server page's verify loaded;
         * remote-server runs leave the list untouched.
         */
        public void refresh() {
            // If it is a remote server, sub-directories not available
            if (_directoryServer == null) return;

            // Fill the list with sub-directory names
            _subDirectoryList.clear();

            for (String name : _subDirectoryNames) {
                _subDirectoryList.addItem(new SQLAnyIconTextData(ICON_SUBDIR,
                        name));
            }

            _updateProxyTableName();
        }

        /**
         * Suggests a proxy table name from the selected sub-directory unless the user has typed
         * one, using the same flag handling as the Table page.
         */
        protected void _updateProxyTableName() {
            if (_isNameOverridden) return;

            _isAutomaticallyUpdatingName = true;

            int selectedRow = _subDirectoryList.getSelectedIndex();

            if (selectedRow != -1) {
                String subDirectoryName = _subDirectoryList
                        .getTextAt(selectedRow);
                String proxyTableName;

                // Handle root sub-directory
                if (subDirectoryName.equals(".")) { //$NON-NLS-1$
                    // The root entry, a single dot, has no name of its own, so the directory
                    // server's name is suggested instead.
                    proxyTableName = _directoryServer.getName();
                }
                else {
                    // The separator follows the database server's platform, a backslash on Windows
                    // and a forward slash otherwise. Example: logs/app on a non-Windows server
                    // gives app, data\sales on Windows gives sales, and a name with no separator,
                    // such as reports, is used whole.
                    int separatorIndex = subDirectoryName
                            .lastIndexOf(_database.getServer().isWindows() ? '\\'
                                    : '/');

                    if (separatorIndex != -1) {
                        proxyTableName = subDirectoryName
                                .substring(separatorIndex + 1);
                    }
                    else {
                        proxyTableName = subDirectoryName;
                    }
                }

                _proxyTableNameTextField.setText(proxyTableName);
            }
            else {
                _proxyTableNameTextField.setText(""); //$NON-NLS-1$
            }

            _isAutomaticallyUpdatingName = false;
        }

        /**
         * The proceed buttons need a selected sub-directory, a name that is not blank after
         * trimming, and an owner.
         */
        public void enableComponents() {
            setProceedButtonsEnabled(_subDirectoryList.getSelectedIndex() != -1
                    && _proxyTableNameTextField.getText().trim().length() > 0
                    && _ownerComboBox.getSelectedIndex() != -1);
        }

        /**
         * Passes remote-server runs through. Otherwise it looks up the owner-qualified name among
         * existing tables and then views with getObjectByName; a match shows a message for the
         * kind of object found and returns focus to the name field.
         */
        public boolean verify() {
            // Check for remote servers
            if (_directoryServer == null) return true;

            // Build the qualified proxy table name
            String proxyTableDisplayName = SAView.getDisplayName(
                    _proxyTableNameTextField.getText().trim(),
                    _ownerComboBox.getSelectedString());

            try {
                // Check for an existing table
                SATable table = _database.getTableSet().getObjectByName(
                        proxyTableDisplayName);

                if (table != null) {
                    String messageId;

                    // Unlisted table types fall back to the plain table message, and unlisted view
                    // types below fall back to the plain view message.
                    switch (table.getType()) {
                        case BASE:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE"; //$NON-NLS-1$

                            break;

                        case GBLTEMP:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_GBLTEMP"; //$NON-NLS-1$

                            break;

                        case PROXY:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_PROXY"; //$NON-NLS-1$

                            break;

                        default:
                            messageId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE"; //$NON-NLS-1$

                            break;
                    }

                    Support.showError(getJDialog(), Support.getString(messageId));

                    _proxyTableNameTextField.requestFocusInWindow();

                    return false;
                }

                // Check for an existing view
                SAView view = _database.getViewSet().getObjectByName(
                        proxyTableDisplayName);

                if (view != null) {
                    String messageId;

                    switch (view.getType()) {
                        case VIEW:
                            messageId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW"; //$NON-NLS-1$

                            break;

                        case MATVIEW:
                            messageId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_MATVIEW"; //$NON-NLS-1$

                            break;

                        default:
                            messageId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW"; //$NON-NLS-1$

                            break;
                    }

                    Support.showError(getJDialog(), Support.getString(messageId));

                    _proxyTableNameTextField.requestFocusInWindow();

                    return false;
                }
            }
            catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);

                return false;
            }

            // Save selected Sub-directory
            _subDirectoryName = _subDirectoryList.getTextAt(_subDirectoryList
                    .getSelectedIndex());

            // The sub-directory saved just above is what deploy writes to the table.
            return true;
        }

        /**
         * Sets the name, owner, directory server and sub-directory on _table. Remote-server runs
         * skip this step, so the Table page's values stand.
         */
        public boolean deploy() {
            if (_directoryServer == null) return true;

            _table.setName(_proxyTableNameTextField.getText().trim());
            _table.setOwner(_ownerComboBox.getSelectedString());
            _table.setServerType(SATable.ServerType.DIRSERVER);
            _table.setDirectoryServerName(_directoryServer.getName());
            _table.setSubDirectoryName(_subDirectoryName);

            return true;
        }

        public void releaseResources() {
            _proxyTableNameTextField.getDocument().removeDocumentListener(this);
            _subDirectoryList.removeListSelectionListener(this);
            _subDirectoryList.destroy();

            _subDirectoryListTextLabel = null;
            _subDirectoryList = null;
            _proxyTableNameTextLabel = null;
            _proxyTableNameTextField = null;
            _ownerTextLabel = null;
            _ownerComboBox = null;

            super.releaseResources();
        }

        // *************************************************************
        // ListSelectionListener methods
        // *************************************************************

        public void valueChanged(ListSelectionEvent ex) {
            // A selection change updates the suggested name and then the button state; no other
            // page is marked for refresh from here.
            _updateProxyTableName();
            enableComponents();
        }

        // *************************************************************
        // DocumentListener methods
        // *************************************************************

        public void changedUpdate(DocumentEvent ex) {
            _handleDocumentEvent();
        }

        public void insertUpdate(DocumentEvent ex) {
            _handleDocumentEvent();
        }

        public void removeUpdate(DocumentEvent ex) {
            _handleDocumentEvent();
        }

        /**
         * Same override rule as on the Table page: only typed, non-empty text locks the name.
         */
        protected void _handleDocumentEvent() {
            if (!_isAutomaticallyUpdatingName) {
                _isNameOverridden = _proxyTableNameTextField.getText()
                        .length() > 0;
            }

            enableComponents();
        }
    }

    /**
     * Page: "Comment".
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {

        // Components
        protected SybLabel _commentTextLabel;

        /**
         * Free-text comment that deploy copies to the table.
         */
        protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();

        protected SQLAnyMultiLineLabel _commentDocLabel;

        protected SybLabel _finishTextLabel;

        /**
         * Constructor.
         */
        protected CommentPage(SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_PROXY_WIZ, Support
                    .getString("PROXY_WIZ_WIZT_COMMENT"), Support //$NON-NLS-1$
                    .getString("PROXY_WIZ_WIZD_COMMENT"), //$NON-NLS-1$
                    16777280);

            // Comment field
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));

            // Heading 1
            _commentTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_SNTM_COMMENT")); //$NON-NLS-1$
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Comment field
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            _commentDocLabel = new SQLAnyMultiLineLabel(Support
                    .getString("SQLDOC_NOTE_COMMENT")); //$NON-NLS-1$
            _panel.add(_commentDocLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // Finish text
            _finishTextLabel = new SybLabel(Support
                    .getString("PROXY_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(_finishTextLabel, 0, 3, 0, 1, 0.0, 0.0,GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        /**
         * Runs for both server kinds. The text is stored as typed, without trimming, and may be
         * empty.
         */
        public boolean deploy() {
            _table.setComment(_commentTextArea.getText());

            return true;
        }

        /**
         * Only field references are cleared, since this page adds no listeners that would need
         * removing.
         */
        public void releaseResources() {
            _commentTextLabel = null;
            _commentTextArea = null;
            _commentDocLabel = null;
            _finishTextLabel = null;

            super.releaseResources();
        }
    }
}
