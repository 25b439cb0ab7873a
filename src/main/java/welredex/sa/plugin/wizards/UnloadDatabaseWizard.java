package welredex.sa.plugin.wizards;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.Platform;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.UnloadDatabaseMessagesDialog;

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
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UnloadDatabaseWizard extends SQLAnyBaseWizardDialogController
{
    public static final String STR_DEFAULT_RELOAD_FILE_NAME = "reload.sql"; //$NON-NLS-1$
    public static final String STR_DEFAULT_UNLOAD_DIR_NAME  = "unload"; //$NON-NLS-1$

    //
    // Class constants: Resources
    //
    protected static final Icon ICON_UNLOAD_DB_WIZ           = SAUtils.getWizardIcon("unloaddbwiz"); //$NON-NLS-1$

    //
    // Class constants: Action commands
    //
    protected static final String ACTN_ADD    = "0"; //$NON-NLS-1$
    protected static final String ACTN_REMOVE = "1"; //$NON-NLS-1$

    //
    // Instance members
    //
    protected SADatabase              _database;
    protected boolean                 _isMacOS;
    protected List<SADatabase>        _connectedDatabases;
    protected String                  _tempDirectory;
    protected SAServerUtils.UnloadParms _parms;
    protected SADatabase              _stopDatabase;
    protected boolean                 _isConnectionLocal;
    protected SADatabase.PageSize     _serverPageSize;
    protected SADatabase.PageSize     _serverDefaultPageSize;
    protected boolean                 _isAES128EncryptionSupported;
    protected boolean                 _isAES128FipsEncryptionSupported;
    protected boolean                 _isAES256EncryptionSupported;
    protected boolean                 _isAES256FipsEncryptionSupported;
    protected boolean                 _connect;
    protected String                  _newDatabaseName;
    protected boolean                 _stopAfterLastDisconnect;
    protected DatabasePage            _databasePage;
    protected ReloadTypePage          _reloadTypePage;
    protected NewDatabasePage         _newDatabasePage;
    protected StructurePage           _structurePage;
    protected TablesPage              _tablesPage;
    protected DataPage                _dataPage;
    protected ConnectPage             _connectPage;
    protected int                     _reloadFilePageIndex;
    protected int                     _newDatabasePageIndex;
    protected int                     _existingDatabasePageIndex;
    protected int                     _structurePageIndex;
    protected int                     _tablesPageIndex;
    protected int                     _dataPageIndex;
    protected int                     _connectPageIndex;

    //
    // Factory methods
    //
    public static boolean showDialog(Window parent,SADatabase database)
    {
        if(database != null)
        {
            int version = database.getServer().getMajorVersionNumber();
            // Only a remote database whose server major version is not 11 is refused here. A local
            // database of any version, or a remote version-11 database, goes on to the wizard.
            if(version != 11 && !database.getSAConnection().isLocal())
            {
                // Indicate which version.
                if(database.isLegacy())
                {
                    Support.showError(MessageText.format(Support.
                        getString(Platform.isMacOS() ? "UNLOAD_WIZ_ERRM_CANT_UNLOAD_FROM_REMOTE_LEGACY_MACOS" : //$NON-NLS-1$
                            "UNLOAD_WIZ_ERRM_CANT_UNLOAD_FROM_REMOTE_LEGACY"),new Object[] //$NON-NLS-1$
                        {
                            String.valueOf(version)
                        }));
                }
                else
                {
                    Support.showError(MessageText.format(Support.
                        getString("UNLOAD_WIZ_ERRM_CANT_UNLOAD_FROM_REMOTE"),new Object[] //$NON-NLS-1$
                        {
                            String.valueOf(version),String.valueOf(11)
                        }));
                }

                // Returning before createDialogSupport means no dialog is built and the result set
                // panel queries are never closed for a refused database.
                return false;
            }
        }

        SCDialogSupport support = Support.createDialogSupport(parent);

        // Close the result set panel queries.
        if(!Support.closeResultSetPanelQueries())
            return false;

        // The intro page is shown while the stored preference is true, which it is by default.
        // IntroPage.deploy writes the inverse of its checkbox back to the same key.
        support.setDialogController(new UnloadDatabaseWizard(support,database,
            Support.getBooleanPreference(Support.getProfile(),"ShowUnloadDatabaseWizIntro",true))); //$NON-NLS-1$
        support.setTitle(Support.getString("UNLOAD_WIZ_WINT")); //$NON-NLS-1$
        support.setResizable(true);
        support.setStandardButtons(true);
        support.setHelpButton(false);
        support.setModal(true);
        boolean result = support.render();

        // Reopen the results panel queries.
        Support.openResultSetPanelQueries();

        return result;
    }

    //
    // Constructor
    //
    protected UnloadDatabaseWizard(SCDialogSupport support,SADatabase database,boolean showIntro)
    {
        // Nine pages are always created. The intro page adds a tenth slot only when showIntro is
        // true, so the array is filled exactly.
        super(support,new SCPageController[showIntro ? 10 : 9]);
        _database = database;
        _isMacOS = Platform.isMacOS();
        _connectedDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();
        _tempDirectory = Support.getTempDirectory();
        _parms = new SAServerUtils.UnloadParms();
        // These defaults are set once for the whole wizard. No page shown here changes preserveIds
        // or makeAuxiliary.
        _parms.preserveIds = true;
        _parms.makeAuxiliary = false;

        int i = 0;
        if(showIntro) _pageControllers[i++] = new IntroPage(support);
        _pageControllers[i++] = _databasePage = new DatabasePage(support);
        _pageControllers[i++] = _reloadTypePage = new ReloadTypePage(support);
        // Each page index is read after the increment, so it is the array slot plus one. With the
        // intro shown, ReloadFilePage sits in slot 3 and _reloadFilePageIndex is 4. Without the
        // intro it sits in slot 2 and the index is 3. The onWizardNext overrides return these
        // values.
        _pageControllers[i++] = new ReloadFilePage(support); _reloadFilePageIndex = i;
        _pageControllers[i++] = _newDatabasePage = new NewDatabasePage(support); _newDatabasePageIndex = i;
        _pageControllers[i++] = new ExistingDatabasePage(support); _existingDatabasePageIndex = i;
        _pageControllers[i++] = _structurePage = new StructurePage(support); _structurePageIndex = i;
        _pageControllers[i++] = _tablesPage = new TablesPage(support); _tablesPageIndex = i;
        _pageControllers[i++] = _dataPage = new DataPage(support); _dataPageIndex = i;
        _pageControllers[i++] = _connectPage = new ConnectPage(support); _connectPageIndex = i;
    }

    //
    // SCWizardDialogController interface methods:  CodeReason: inherit doc
    //
    public boolean deploy()
    {
        // If unloading from a connected database, define a unique name
        // for the connection.
        if(_parms.isConnectedDatabase) _parms.connectionName = Connections.createUniqueConnectionName(_parms.database);
        else _parms.connectionName = null;

        // Bring up the unload progress dialog.
        boolean result = UnloadDatabaseMessagesDialog.
            showDialog(getJDialog(),_parms,false,_stopDatabase);
        // If the unload dialog reports failure, no connection to a new database is attempted and
        // the wizard stays open.
        if(!result) return false;

        // Connect to the new database if it succeeded.
        if(_parms.reloadType == SAServerUtils.ReloadType.NEW_DATABASE && _connect)
        {
            try
            {
                // If the database was unloaded from a connected database, then
                // start the new database on the same server.  Otherwise, let
                // the connection auto-start it.
                ASAConnectionInfo cinfo;
                // A connected source reuses its connection info with only the database name
                // replaced, and the new file is started on that same server. Otherwise the
                // connection itself auto-starts the file under a server and database both named
                // after the new database.
                if(_parms.isConnectedDatabase)
                {
                    // Start the database on the server of the source database.
                    SAServer server = _parms.database.getServer();
                    cinfo = new ASAConnectionInfo(_parms.database.getConnectionInfo());
                    cinfo.databaseName = _newDatabaseName;
                    SAServerUtils.startDatabase(server,_parms.newDatabaseFileName,_newDatabaseName,
                        _parms.newEncryptionKey,_stopAfterLastDisconnect);
                }
                else
                {
                    // Auto-start the database when connecting.
                    cinfo = new ASAConnectionInfo();
                    cinfo.userid = _parms.userId;
                    cinfo.password = _parms.password;
                    cinfo.serverName = _newDatabaseName;
                    cinfo.databaseName = _newDatabaseName;
                    cinfo.databaseFile = _parms.newDatabaseFileName;
                    cinfo.databaseKey = _parms.newEncryptionKey;
                    cinfo.autoStart = true;
                    cinfo.autoStop = _stopAfterLastDisconnect;
                }

                // Connect to the database.
                Connections.connect(getJDialog(),cinfo,false,true);
            }
            catch(SAException e)
            {
                // A failed start or connect is reported but does not undo the unload. The method
                // still goes on to closeOnSuccess with the unload result.
                Support.showSAException(getJDialog(),e);
            }
        }

        return Support.closeOnSuccess(_dialogSupport,result);
    }

    //
    // SCDialogController interface methods:  CodeReason: inherit doc
    //
    public void releaseResources()
    {
        // Main members.
        _database = null;
        // The page fields are nulled here, but the page objects stay in _pageControllers. Their
        // own releaseResources does the per-page cleanup.
        _connectedDatabases = null;
        _tempDirectory = null;
        _parms = null;
        _stopDatabase = null;
        _serverPageSize = null;
        _serverDefaultPageSize = null;
        _newDatabaseName = null;

        // Pages.
        _databasePage = null;
        _reloadTypePage = null;
        _newDatabasePage = null;
        _structurePage = null;
        _tablesPage = null;
        _dataPage = null;
        _connectPage = null;

        // Call super method.
        super.releaseResources();
    }

    //
    // Protected classes
    //

    // Class: IntroPage
    protected class IntroPage extends SQLAnyBaseWizardPageController
    {
        //
        // Instance members
        //
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
        protected SybCheckBox _doNotShowAgainCheckBox;

        // Constructor
        protected IntroPage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_INTRO"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_INTRO")); //$NON-NLS-1$

            // Text
            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_INTRO")); //$NON-NLS-1$
            _panel.add(_introTextMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Filler
            _panel.add(Box.createGlue(),0,1,0,1,0.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,SQLAnyPanelConstants.INSETS_NONE);

            // "Do not show me again" checkbox.
            _doNotShowAgainCheckBox = new SybCheckBox(
                Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN")); //$NON-NLS-1$
            _panel.add(_doNotShowAgainCheckBox,0,2,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean deploy()
        {
            // The preference is written only when this page is deployed.
            Support.setBooleanPreference(Support.getProfile(),"ShowUnloadDatabaseWizIntro",
                !_doNotShowAgainCheckBox.isSelected()); //$NON-NLS-1$
            return true;
        }

        // SCDialogController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;
            super.releaseResources();
        }
    }

    // Class: DatabasePage
    protected class DatabasePage extends SQLAnyBaseWizardPageController
        implements ItemListener,ListSelectionListener,DocumentListener
    {
        //
        // Instance members
        //
        protected boolean           _processListSelectionEvents = true;
        /**
         * This flag makes the running-database warning appear at most once per chosen file. It is
         * set again when the table selection or the file name changes.
         */
        protected boolean           _showStopDatabaseWarning = true;
        protected SybRadioButton    _currentVersionRadioButton;
        protected SQLAnyMultiLineLabel   _currentVersionTextMultiLineLabel;
        protected SQLAnyTable            _connectedDatabasesTable;
        protected SybRadioButton    _previousVersionOrNonRunningRadioButton;
        protected SQLAnyMultiLineLabel   _previousVersionOrNonRunningTextMultiLineLabel;
        protected SybLabel          _userIdTextLabel;
        protected SQLAnyTextField          _userIdTextField;
        protected SybLabel          _passwordTextLabel;
        protected SQLAnyPasswordField _passwordTextField;
        protected SybLabel          _databaseFileNameLabel;
        protected SQLAnyFileNameEditor _databaseFileNameEditor;
        protected SybLabel          _encryptionKeyLabel;
        protected SQLAnyPasswordField _encryptionKeyTextField;

        // Constructor
        protected DatabasePage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_DATABASE"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_DATABASE")); //$NON-NLS-1$

            // 'Unload from current version of the software' radiobutton.
            _currentVersionRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_UNLOAD_FROM_CURRENT")); //$NON-NLS-1$
            _panel.add(_currentVersionRadioButton,0,0,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);

            // 'Unload from current version of the software' text.
            _currentVersionTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_UNLOAD_FROM_CURRENT")); //$NON-NLS-1$
            _panel.add(_currentVersionTextMultiLineLabel,0,1,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_INDENT);

            // Connected databases table.
            _connectedDatabasesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]
            {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_USER"),Support.getString("TBLH_USER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_SERVER"),Support.getString("TBLH_SERVER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"),Support.getString("TBLH_COMPUTER_TTIP")),
            });
            _connectedDatabasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _connectedDatabasesTable.getScrollPane().setPreferredSize(new Dimension(650,80));
            _panel.add(_connectedDatabasesTable.getScrollPane(),0,2,0,1,1.0,1.0,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,SQLAnyPanelConstants.INSETS_INDENT);

            // 'Unload from a previous version of the software, or from a database that is not running' radiobutton.
            _previousVersionOrNonRunningRadioButton = new SybRadioButton(
                Support.getString("UNLOAD_WIZ_RADB_UNLOAD_FROM_PREV_OR_NOT_RUN")); //$NON-NLS-1$
            _previousVersionOrNonRunningTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString(_isMacOS ?
                "UNLOAD_WIZ_SENT_UNLOAD_FROM_PREV_OR_NOT_RUN_MACOS" : //$NON-NLS-1$
                "UNLOAD_WIZ_SENT_UNLOAD_FROM_PREV_OR_NOT_RUN")); //$NON-NLS-1$
            _panel.add(_previousVersionOrNonRunningRadioButton,0,3,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_previousVersionOrNonRunningTextMultiLineLabel,0,4,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_INDENT);

            // User ID.
            _userIdTextField = new SQLAnyTextField();
            _userIdTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_LABC_USER_ID")); //$NON-NLS-1$
            _userIdTextLabel.setLabelFor(_userIdTextField);
            _panel.add(_userIdTextLabel,0,5,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_userIdTextField,1,5,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_FIRST);

            // Password.
            _passwordTextField = new SQLAnyPasswordField();
            _passwordTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_LABC_PASSWORD")); //$NON-NLS-1$
            _passwordTextLabel.setLabelFor(_passwordTextField);
            _panel.add(_passwordTextLabel,0,6,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_passwordTextField,1,6,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_FIRST);

            // Database file.
            _databaseFileNameEditor = new SQLAnyFileNameEditor(Support.getString("UNLOAD_WIZ_BTTN_BROWSE"), //$NON-NLS-1$
                4,34359738368L,"db",true); //$NON-NLS-1$
            _databaseFileNameEditor.setDialogSupport(_dialogSupport);
            _databaseFileNameLabel = new SybLabel(Support.getString("UNLOAD_WIZ_LABC_DATABASE_FILE")); //$NON-NLS-1$
            _databaseFileNameLabel.setLabelFor(_databaseFileNameEditor.getTextField());
            _panel.add(_databaseFileNameLabel,0,7,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_databaseFileNameEditor,1,7,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_NONE);

            // Encryption key.
            _encryptionKeyTextField = new SQLAnyPasswordField();
            _encryptionKeyLabel = new SybLabel(Support.getString("UNLOAD_WIZ_LABC_ENCRYPTION_KEY")); //$NON-NLS-1$
            _encryptionKeyLabel.setLabelFor(_encryptionKeyTextField);
            _panel.add(_encryptionKeyLabel,0,8,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _panel.add(_encryptionKeyTextField,1,8,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_LAST);

            // Create the button group for the radiobuttons.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _currentVersionRadioButton,
                _previousVersionOrNonRunningRadioButton });

            _init();
        }

        /**
         * refresh runs before any listener is added, so filling the table and making the initial
         * selection fire no page resets.
         */
        protected void _init()
        {
            // Refresh the page.
            refresh();

            // If an existing, connected database belonging to the current version of the
            // software was specified, then try to select it in the table.  Otherwise, select the
            // previous version radio button and fill in the connection parameters.
            if(_database != null)
            {
                // If the database belongs to the current version of the software, select it
                // in the table.
                if(_database.getServer().getMajorVersionNumber() == 11)
                {
                    String[] keys = new String[] { _database.getName(),
                        _database.getCurrentUser(),_database.getServer().getName() };
                    int row = _connectedDatabasesTable.findRow(keys);
                    if(row != -1) _connectedDatabasesTable.selectRow(row);
                }
                else
                {
                    // Select the previous version radio button and specify the user id,
                    // password, etc.  Note that we don't need to worry about processing
                    // the list selection events caused by clearing the selection in the
                    // table.
                    _previousVersionOrNonRunningRadioButton.setSelected(true);
                    ASAConnectionInfo cinfo = _database.getConnectionInfo();
                    _userIdTextField.setText(cinfo.userid);
                    _passwordTextField.setText(cinfo.password);
                    _databaseFileNameEditor.setFileName(_database.getFileName());
                    _encryptionKeyTextField.setText(cinfo.databaseKey);

                    // Do not show the warning dialog for an unsupported database.
                    if(!_database.isSupported()) _showStopDatabaseWarning = false;
                }
            }

            // Add listeners.
            _connectedDatabasesTable.addListSelectionListener(this);
            _currentVersionRadioButton.addItemListener(this);
            _previousVersionOrNonRunningRadioButton.addItemListener(this);
            _userIdTextField.getDocument().addDocumentListener(this);
            _passwordTextField.getDocument().addDocumentListener(this);
            _databaseFileNameEditor.getTextField().getDocument().addDocumentListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // Hold on to the current selection if it exists.
            String[] keys = null;
            // The selection is remembered by the text of the name, user and server columns,
            // because the row indices change after clear and re-sort.
            int row = _connectedDatabasesTable.getSelectedRow();
            if(row != -1) keys = new String[]
            {
                _connectedDatabasesTable.getTextAt(row,0),
                _connectedDatabasesTable.getTextAt(row,1),
                _connectedDatabasesTable.getTextAt(row,2)
            };

            // Disable processing the list selection events while the table is
            // repopulated, so that the other wizard pages are not reset.
            _processListSelectionEvents = false;

            // Repopulate the table.
            _connectedDatabasesTable.clear();

            SAServer server;
            for(SADatabase database : _connectedDatabases)
            {
                // Add only databases belonging to the current version of the software.
                if(database.getServer().getMajorVersionNumber() != 11) continue;
                server = database.getServer();
                _connectedDatabasesTable.addRow(new Object[]
                {
                    new SQLAnyIconTextUserData(database.getIcon(false),database.getName(),database),
                    database.getCurrentUser(),server.getName(),server.getDisplayMachineName()
                });
            }

            _connectedDatabasesTable.setSortColumn(0);

            // Select the previous version radio button if there are
            // no connected databases belonging to the current version.
            if (_connectedDatabasesTable.getRowCount() == 0)
            {
                _previousVersionOrNonRunningRadioButton.setSelected(true);
            }

            // Select the previous selection if it exists.
            if(keys != null)
            {
                // If the previously selected database is gone, the selection stays empty and the
                // proceed button is disabled until the user picks again.
                row = _connectedDatabasesTable.findRow(keys);
                if(row != -1) _connectedDatabasesTable.selectRow(row);
            }

            // Enable list selection processing.
            _processListSelectionEvents = true;
            row = _connectedDatabasesTable.getSelectedRow();
            if(row != -1) _connectedDatabasesTable.scrollRectToVisible(
                _connectedDatabasesTable.getCellRect(row,0,true));
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            boolean sel = _currentVersionRadioButton.isSelected();

            // Enable the 'unload from current version of the software' components if there
            // are connected databases to work with.  Otherwise, disable them.
            _currentVersionRadioButton.setEnabled(_connectedDatabasesTable.getRowCount() > 0);
            // The text and table follow the selected radio button, not the enabled state of the
            // current-version button.
            _currentVersionTextMultiLineLabel.setEnabled(sel);
            _connectedDatabasesTable.setEnabled(sel);

            // Disable/enable the 'unload from a previous version of the software, or from a database that
            // is not running' components.
            _previousVersionOrNonRunningTextMultiLineLabel.setEnabled(!sel);
            _userIdTextLabel.setEnabled(!sel);
            _userIdTextField.setEnabled(!sel);
            _passwordTextLabel.setEnabled(!sel);
            _passwordTextField.setEnabled(!sel);
            _databaseFileNameLabel.setEnabled(!sel);
            _databaseFileNameEditor.setEnabled(!sel);
            _encryptionKeyLabel.setEnabled(!sel);
            _encryptionKeyTextField.setEnabled(!sel);

            // Enable the proceed button if a connected database belonging to the current version is
            // selected in the table, or if the 'previous version or non-running' radio button is
            // selected and the user id, password, and database file have values.
            setProceedButtonsEnabled(sel && _connectedDatabasesTable.getSelectedRow() != -1 ||
                !sel && _userIdTextField.getText().trim().length() > 0 &&
                _passwordTextField.getPasswordString().length() > 0 && _databaseFileNameEditor.getFileName().length() > 0);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            if(_currentVersionRadioButton.isSelected())
            {
                // Save the selected database.
                _parms.isConnectedDatabase = true;
                // enableComponents allows proceeding only when a row is selected, so
                // getSelectedRow is not -1 here.
                _parms.database = (SADatabase)_connectedDatabasesTable.getUserDataAt(_connectedDatabasesTable.
                    getSelectedRow(),0);
                _parms.userId = null;
                _parms.password = null;
                _parms.databaseFileName = null;
                _parms.encryptionKey = null;
                _stopDatabase = null;

                // Get the server, and record the server's settings.
                SAServer server = _parms.database.getServer();
                _isConnectionLocal = server.isLocal();
                _serverPageSize = server.getPageSize();
                _serverDefaultPageSize = server.getDefaultPageSize();
                // For a connected source, the AES options come from the server. Plain AES is
                // offered only outside FIPS mode, the FIPS variants only when FIPS is available,
                // and both 256-bit forms also need AES256 support.
                _isAES128EncryptionSupported = !server.isFipsMode();
                _isAES128FipsEncryptionSupported = server.isFipsAvailable();
                _isAES256EncryptionSupported = !server.isFipsMode() && server.isAES256Supported();
                _isAES256FipsEncryptionSupported = server.isFipsAvailable() && server.isAES256Supported();

                // Windows CE is not supported.
                if(server.isWindowsCE())
                {
                    Support.showError(getJDialog(),Support.getString("UNLOAD_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED")); //$NON-NLS-1$
                    return false;
                }
            }
            else
            {
                // We must obtain from the user the database file, and try to determine if it
                // is currently running.
                String databaseFileName = _databaseFileNameEditor.getFileName();
                // The file must exist before any parameters are saved. On failure, _parms keeps
                // whatever the previous verify stored.
                if(!SQLAnyUtils.isExistingFile(databaseFileName))
                {
                    Support.showError(getJDialog(),MessageText.format(
                        Support.getString("ERRM_FILE_DOES_NOT_EXIST"),new Object[] { databaseFileName })); //$NON-NLS-1$
                    _databaseFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }

                // Save the parameters.
                _parms.isConnectedDatabase = false;
                _parms.database = null;
                _parms.userId = _userIdTextField.getText().trim();
                _parms.password = _passwordTextField.getPasswordString();
                _parms.databaseFileName = databaseFileName;
                _parms.encryptionKey = _encryptionKeyTextField.getPasswordString();

                // Check to see if any of the local databases is the
                // specified database.
                _stopDatabase = _findLocalDatabaseByDatabaseFileName(_parms.databaseFileName);

                // Deploy assuming the connection is local.
                _isConnectionLocal = true;
                _serverPageSize = SADatabase.PageSize.MAXIMUM;
                _serverDefaultPageSize = SADatabase.PageSize.DEFAULT;
                _isAES128EncryptionSupported = true;
                _isAES128FipsEncryptionSupported = NativeSupport.isFipsDLLAvailable();
                _isAES256EncryptionSupported = true;
                _isAES256FipsEncryptionSupported = NativeSupport.isFipsDLLAvailable();

                // If the database is currently running, show a warning.  We show the
                // warning only once.
                if(_showStopDatabaseWarning && _stopDatabase != null)
                {
                    DoNotShowAgainDialog.showWarningDialog(getJDialog(),MessageText.format(
                        Support.getString("UNLOAD_WIZ_WARN_DATABASE_IS_RUNNING"),new Object[] //$NON-NLS-1$
                    {
                        _parms.databaseFileName,_stopDatabase.getName(),_stopDatabase.getServer().getName()
                    }),Support.getProfile(),"WarnUnloadRunningDatabase"); //$NON-NLS-1$
                    // The warning has been shown, so it is not repeated on Back and Next until the
                    // file name or table selection changes.
                    _showStopDatabaseWarning = false;
                }
            }

            return true;
        }

        protected SADatabase _findLocalDatabaseByDatabaseFileName(String databaseFileName)
        {
            // Paths are compared with File.equals. That compares the abstract path names as given,
            // so two different spellings of the same file do not match.
            File databaseFile = new File(databaseFileName);

            // Check the locally connected databases.
            String fileName;
            // Databases from connections are checked first. Then every running database on each
            // connected local server is checked, and the first match wins.
            for(SADatabase database : SAConnection.getAllConnectedDatabases(false))
            {
                if(!database.getServer().isLocal()) continue;
                fileName = database.getFileName();
                if(databaseFile.equals(new File(fileName))) return database;
            }

            // Check the running databases of the local servers.
            for(SAServer server : SAConnection.getConnectedServers())
            {
                if(!server.isLocal()) continue;
                try
                {
                    for(Object runningDatabase : server.getRunningDatabases())
                    {
                        SADatabase database = (SADatabase)runningDatabase;
                        fileName = database.getFileName();
                        if(databaseFile.equals(new File(fileName))) return database;
                    }
                }
                catch(SAException e) { Support.showSAException(getJDialog(),e); }
            }

            return null;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _connectedDatabasesTable.removeListSelectionListener(this);
            _currentVersionRadioButton.removeItemListener(this);
            _previousVersionOrNonRunningRadioButton.removeItemListener(this);
            _userIdTextField.getDocument().removeDocumentListener(this);
            _passwordTextField.getDocument().removeDocumentListener(this);
            _databaseFileNameEditor.getTextField().getDocument().removeDocumentListener(this);

            // Destroy table.
            _connectedDatabasesTable.destroy();

            // Objects.
            _currentVersionRadioButton = null;
            _currentVersionTextMultiLineLabel = null;
            _previousVersionOrNonRunningRadioButton = null;
            _previousVersionOrNonRunningTextMultiLineLabel = null;
            _userIdTextLabel = null;
            _userIdTextField = null;
            _passwordTextLabel = null;
            _passwordTextField = null;
            _databaseFileNameLabel = null;
            _databaseFileNameEditor = null;
            _encryptionKeyLabel = null;
            _encryptionKeyTextField = null;
            _connectedDatabasesTable =  null;

            // Call super method.
            super.releaseResources();
        }

        // ItemListener interface methods:  CodeReason: inherit doc
        public void itemStateChanged(ItemEvent event)
        {
            enableComponents();
        }

        // ListSelectionListener interface methods:  CodeReason: inherit doc
        public void valueChanged(ListSelectionEvent event)
        {
            if(!_processListSelectionEvents) return;

            // Reset some of the other pages if the table selection changes
            // because if a new database is selected, those pages of the
            // wizard will contain invalid settings.
            _reloadTypePage.setRefresh();
            _newDatabasePage.setRefresh();
            _structurePage.setRefresh();
            _tablesPage.setRefresh();

            // Turn the show stop database warning back on, so that
            // if the user chooses to stop a database we will warn
            // him/her again.
            _showStopDatabaseWarning = true;
            enableComponents();
        }

        // DocumentListener interface methods:  CodeReason: inherit doc
        public void changedUpdate(DocumentEvent event) { _handleDocumentEvent(event); }
        public void insertUpdate(DocumentEvent event)  { _handleDocumentEvent(event); }
        public void removeUpdate(DocumentEvent event)  { _handleDocumentEvent(event); }

        // Helper methods
        protected void _handleDocumentEvent(DocumentEvent event)
        {
            // If the database file name changed, then turn the show stop
            // database warning back on, so that if the user chooses to
            // stop the database we will warn him/her again.  We do this
            // only when the database file name changes.
            if(event.getDocument() == _databaseFileNameEditor.getTextField().getDocument())
                _showStopDatabaseWarning = true;

            // Reset some of the other pages if the user id, password, or
            // database file name changes.
            _reloadTypePage.setRefresh();
            _newDatabasePage.setRefresh();
            _structurePage.setRefresh();
            _tablesPage.setRefresh();
            enableComponents();
        }
    }

    // Class: ReloadTypePage
    protected class ReloadTypePage extends SQLAnyBaseWizardPageController
        implements ItemListener
    {
        //
        // Instance members
        //
        protected SQLAnyMultiLineLabel _reloadTypeMultiLineLabel;
        protected SybRadioButton _reloadFileRadioButton;
        protected SQLAnyMultiLineLabel _reloadFileTextMultiLineLabel;
        protected SybRadioButton _newDatabaseRadioButton;
        protected SQLAnyMultiLineLabel _newDatabaseTextMultiLineLabel;
        protected SybRadioButton _existingDatabaseRadioButton;
        protected SQLAnyMultiLineLabel _existingDatabaseTextMultiLineLabel;

        // Constructor
        protected ReloadTypePage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_RELOAD_TYPE"), //$NON-NLS-1$
                    Support.getString("UNLOAD_WIZ_WIZD_RELOAD_TYPE")); //$NON-NLS-1$

            // Reload type text.
            _reloadTypeMultiLineLabel = new
                SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_RELOAD_TYPE")); //$NON-NLS-1$
            _panel.add(_reloadTypeMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // 'Do not reload, only unload' radio button.
            _reloadFileRadioButton = new SybRadioButton(
                Support.getString("UNLOAD_WIZ_RADB_RELOAD_FILE")); //$NON-NLS-1$
            _panel.add(_reloadFileRadioButton,0,1,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // 'Do not reload, only unload' text.
            _reloadFileTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_RELOAD_FILE")); //$NON-NLS-1$
            _panel.add(_reloadFileTextMultiLineLabel,0,2,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // 'Unload and reload into a new database' radio button.
            _newDatabaseRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_NEW_DATABASE")); //$NON-NLS-1$
            _panel.add(_newDatabaseRadioButton,0,3,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // 'Unload and reload into a new database' text.
            _newDatabaseTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_NEW_DATABASE")); //$NON-NLS-1$
            _panel.add(_newDatabaseTextMultiLineLabel,0,4,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // 'Unload and reload into an existing database' radio button.
            _existingDatabaseRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_EXISTING_DATABASE")); //$NON-NLS-1$
            _panel.add(_existingDatabaseRadioButton,0,5,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // 'Unload and reload into an existing database' text.
            _existingDatabaseTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_EXISTING_DATABASE")); //$NON-NLS-1$
            _panel.add(_existingDatabaseTextMultiLineLabel,0,6,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // Create the button group for the radiobuttons.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _reloadFileRadioButton,
                _newDatabaseRadioButton,_existingDatabaseRadioButton });

            // Filler
            _panel.add(Box.createGlue(),0,7,0,1,0.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init()
        {
            // When the selection changes, reset the structure page.
            _reloadFileRadioButton.addItemListener(this);
            _newDatabaseRadioButton.addItemListener(this);
            _existingDatabaseRadioButton.addItemListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // A database cannot be reloaded into a new database if the
            // connection is not local.
            if(_newDatabaseRadioButton.isSelected() && !_isConnectionLocal)
                _reloadFileRadioButton.setSelected(true);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            // A database cannot be reloaded into a new database if the
            // connection is not local.
            _newDatabaseRadioButton.setEnabled(_isConnectionLocal);
            _newDatabaseTextMultiLineLabel.setEnabled(_isConnectionLocal);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            // Depending on the type of reload, we will proceed differently.
            if(_reloadFileRadioButton.isSelected()) _parms.reloadType = SAServerUtils.ReloadType.NO_RELOAD;
            else if(_newDatabaseRadioButton.isSelected()) _parms.reloadType = SAServerUtils.ReloadType.NEW_DATABASE;
            else _parms.reloadType = SAServerUtils.ReloadType.EXISTING_DATABASE;
            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public int onWizardNext()
        {
            // Perform next button processing.
            if(super.onWizardNext() == -1)
                return -1;

            // Depending on the type of reload, we will go to a different page.
            int next = -1;
            // The page to go to next is chosen from the reload type that verify just stored. That
            // is why the super call, which runs verify, must come first.
            switch(_parms.reloadType)
            {
                case NO_RELOAD:
                    next = _reloadFilePageIndex;
                    break;
                case NEW_DATABASE:
                    next = _newDatabasePageIndex;
                    break;
                case EXISTING_DATABASE:
                    next = _existingDatabasePageIndex;
                    break;
                default:
                    throw new AssertionError("Unexpected reload type: " + _parms.reloadType); //$NON-NLS-1$
            }

            return next;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _reloadFileRadioButton.removeItemListener(this);
            _newDatabaseRadioButton.removeItemListener(this);
            _existingDatabaseRadioButton.removeItemListener(this);

            // Objects.
            _reloadTypeMultiLineLabel = null;
            _reloadFileRadioButton = null;
            _reloadFileTextMultiLineLabel = null;
            _newDatabaseRadioButton = null;
            _newDatabaseTextMultiLineLabel = null;
            _existingDatabaseRadioButton = null;
            _existingDatabaseTextMultiLineLabel = null;

            // Call super method.
            super.releaseResources();
        }

        // ItemListener interface methods:  CodeReason: inherit doc
        public void itemStateChanged(ItemEvent event)
        {
            // The structure page depends on the reload type for its data-only and encryption
            // options, so any change marks it for refresh.
            _structurePage.setRefresh();
        }
    }

    // Class: ReloadFilePage
    protected class ReloadFilePage extends SQLAnyBaseWizardPageController
        implements DocumentListener
    {
        //
        // Instance members
        //
        protected SQLAnyMultiLineLabel _reloadFileNameTextMultiLineLabel;
        protected SybLabel _reloadFileNameTextLabel;
        protected SQLAnyFileNameEditor _reloadFileNameEditor;

        // Constructor
        protected ReloadFilePage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_RELOAD_FILE"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_RELOAD_FILE")); //$NON-NLS-1$

            // Reload file name text.
            _reloadFileNameTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_RELOAD_FILE_NAME")); //$NON-NLS-1$
            _panel.add(_reloadFileNameTextMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Reload file name.
            _reloadFileNameEditor = new SQLAnyFileNameEditor(Support.getString("UNLOAD_WIZ_BTTE_BROWSE_RELOAD_FILE_NAME"), //$NON-NLS-1$
                3,64L,"sql"); //$NON-NLS-1$
            _reloadFileNameEditor.getTextField().setPreferredWidth(600);
            _reloadFileNameEditor.setDialogSupport(_dialogSupport);
            _reloadFileNameTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SNCM_RELOAD_FILE_NAME")); //$NON-NLS-1$
            _reloadFileNameTextLabel.setLabelFor(_reloadFileNameEditor.getTextField());
            _panel.add(_reloadFileNameTextLabel,0,1,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);
            _panel.add(_reloadFileNameEditor,0,2,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_NONE);

            // Filler
            _panel.add(Box.createGlue(),0,3,0,1,0.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init()
        {
            // The default reload file is reload.sql in the temporary directory.
            _reloadFileNameEditor.setFileName(SQLAnyUtils.buildFullPathName(_tempDirectory,STR_DEFAULT_RELOAD_FILE_NAME));
            _reloadFileNameEditor.addDocumentListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            // Enable the proceed button if there is a reload file name.
            setProceedButtonsEnabled(_reloadFileNameEditor.getFileName().trim().length() > 0);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            // If not unloading only, then no reload file is required.  Otherwise,
            // get the reload file name.  Make sure that the reload file
            // doesn't already exist.
            if(_parms.reloadType != SAServerUtils.ReloadType.NO_RELOAD)
            {
                _parms.reloadFileName = null;
                return true;
            }

            String reloadFileName = _reloadFileNameEditor.getFileName().trim();

            // Make sure that the reload file's directory exists.
            String directoryName = SQLAnyUtils.getDirectoryFromPath(reloadFileName);
            // A missing directory is created only after the user confirms with Yes. Any other
            // answer keeps the user on this page.
            if(!SQLAnyUtils.isExistingDirectory(directoryName))
            {
                String question = MessageText.format(Support.
                    getString("QUES_CONFIRM_CREATE_DIRECTORY"),new Object[] { directoryName }); //$NON-NLS-1$
                if(Support.showQuestionYesNo(getJDialog(),question) != JOptionPane.YES_OPTION)
                    return false;
                if(!SQLAnyUtils.createDirectory(directoryName))
                {
                    Support.showError(getJDialog(),MessageText.format(Support.
                        getString("ERRM_CREATE_DIRECTORY_FAILED"),new Object[] { directoryName })); //$NON-NLS-1$
                    _reloadFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }

            // Make sure the file doesn't already exist.
            if(SQLAnyUtils.isExistingFile(reloadFileName))
            {
                Support.showError(getJDialog(),MessageText.format(Support.
                    getString("ERRM_FILE_EXISTS"),new Object[] { reloadFileName })); //$NON-NLS-1$
                _reloadFileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }

            // Save the reload file name.
            _parms.reloadFileName = reloadFileName;
            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public int onWizardNext()
        {
            // Perform next button processing.
            if(super.onWizardNext() == -1)
                return -1;

            // Proceed to the structure page.
            return _structurePageIndex;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _reloadFileNameEditor.removeDocumentListener(this);

            // Objects.
            _reloadFileNameTextMultiLineLabel = null;
            _reloadFileNameTextLabel = null;
            _reloadFileNameEditor = null;

            // Call super method.
            super.releaseResources();
        }

        // DocumentListener interface methods:  CodeReason: inherit doc
        public void changedUpdate(DocumentEvent event) { _handleDocumentEvent(); }
        public void insertUpdate(DocumentEvent event)  { _handleDocumentEvent(); }
        public void removeUpdate(DocumentEvent event)  { _handleDocumentEvent(); }

        // Helper methods
        protected void _handleDocumentEvent()
        {
            // Reset the data page if the reload file name changes because
            // the default unload directory depends on it.
            _dataPage.setRefresh();
            enableComponents();
        }
    }

    // Class: NewDatabasePage
    protected class NewDatabasePage extends SQLAnyBaseWizardPageController
        implements DocumentListener,ItemListener
    {
        //
        // Instance members
        //
        protected SQLAnyMultiLineLabel _newDatabaseFileNameTextMultiLineLabel;
        protected SybLabel _newDatabaseFileNameTextLabel;
        protected SQLAnyFileNameEditor _newDatabaseFileNameEditor;
        protected SQLAnyMultiLineLabel _pageSizeTextMultiLineLabel;
        protected SybRadioButton _pageSize2048RadioButton;
        protected SybRadioButton _pageSize4096RadioButton;
        protected SybRadioButton _pageSize8192RadioButton;
        protected SybRadioButton _pageSize16384RadioButton;
        protected SybRadioButton _pageSize32768RadioButton;
        protected SybCheckBox    _encryptCheckBox;
        protected SybRadioButton _simpleRadioButton;
        protected SybRadioButton _strongRadioButton;
        protected SybLabel       _algorithmTextLabel;
        protected SybRadioButton _aes128RadioButton;
        protected SybRadioButton _aes128FipsRadioButton;
        protected SybRadioButton _aes256RadioButton;
        protected SybRadioButton _aes256FipsRadioButton;
        protected SybLabel       _keyTextLabel;
        protected SQLAnyPasswordField _keyTextField;
        protected SybLabel       _confirmKeyTextLabel;
        protected SQLAnyPasswordField _confirmKeyTextField;
        protected SQLAnyMultiLineLabel _scopeMultiLineLabel;
        protected SybRadioButton _databaseRadioButton;
        protected SybRadioButton _tablesRadioButton;

        // Constructor
        protected NewDatabasePage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_NEW_DATABASE"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_NEW_DATABASE")); //$NON-NLS-1$

            // Database file name text.
            _newDatabaseFileNameTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_NEW_DATABASE_FILE")); //$NON-NLS-1$
            _panel.add(_newDatabaseFileNameTextMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Database file name.
            _newDatabaseFileNameEditor = new SQLAnyFileNameEditor(Support.getString("UNLOAD_WIZ_BTTE_BROWSE_NEW_DATABASE_FILE"), //$NON-NLS-1$
                3,34359738368L,"db"); //$NON-NLS-1$
            _newDatabaseFileNameEditor.setDialogSupport(_dialogSupport);
            _newDatabaseFileNameEditor.getTextField().setPreferredWidth(600);
            _newDatabaseFileNameTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SNCM_NEW_DATABASE_FILE")); //$NON-NLS-1$
            _newDatabaseFileNameTextLabel.setLabelFor(_newDatabaseFileNameEditor.getTextField());
            _panel.add(_newDatabaseFileNameTextLabel,0,1,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);
            _panel.add(_newDatabaseFileNameEditor,0,2,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_NONE);

            // 'Select a page size for the new database' text.
            _pageSizeTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_QUES_PAGE_SIZE")); //$NON-NLS-1$
            _panel.add(_pageSizeTextMultiLineLabel,0,3,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Page size radiobuttons.
            _pageSize2048RadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_2048_BYTES")); //$NON-NLS-1$
            _pageSize4096RadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_4096_BYTES")); //$NON-NLS-1$
            _pageSize8192RadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_8192_BYTES")); //$NON-NLS-1$
            _pageSize16384RadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_16384_BYTES")); //$NON-NLS-1$
            _pageSize32768RadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_32768_BYTES")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _pageSize2048RadioButton,_pageSize4096RadioButton,
                _pageSize8192RadioButton,_pageSize16384RadioButton,_pageSize32768RadioButton });

            _panel.add(_pageSize2048RadioButton,0,4,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize4096RadioButton,1,4,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize8192RadioButton,2,4,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize16384RadioButton,3,4,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize32768RadioButton,4,4,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_MIDDLE);

            // Encryption checkbox.
            _encryptCheckBox = new SybCheckBox(Support.getString("UNLOAD_WIZ_CHKB_ENCRYPT")); //$NON-NLS-1$
            _panel.add(_encryptCheckBox,0,5,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);

            // Simple or strong encryption radiobuttons.
            _simpleRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_SIMPLE_ENCRYPTION")); //$NON-NLS-1$
            _strongRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_STRONG_ENCRYPTION")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _simpleRadioButton,_strongRadioButton });
            _panel.add(_simpleRadioButton,0,6,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_strongRadioButton,0,7,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // Algorithm and key components.
            SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            // Algorithm.
            _algorithmTextLabel = new SybLabel(Support.getString("LABC_ALGORITHM")); //$NON-NLS-1$
            _aes128RadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_AES_128")); //$NON-NLS-1$
            _aes128FipsRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_AES_128_FIPS")); //$NON-NLS-1$
            _aes256RadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_AES_256")); //$NON-NLS-1$
            _aes256FipsRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_AES_256_FIPS")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _aes128RadioButton,_aes128FipsRadioButton,
                _aes256RadioButton,_aes256FipsRadioButton });
            panel.add(_algorithmTextLabel,0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_LAST);
            panel.add(_aes128RadioButton,1,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);
            panel.add(_aes128FipsRadioButton,2,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);
            panel.add(_aes256RadioButton,3,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);
            panel.add(_aes256FipsRadioButton,4,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);

            // Key.
            _keyTextField = new SQLAnyPasswordField();
            _keyTextField.setPreferredWidth(200);
            _keyTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_LBCM_ENCRYPTION_KEY")); //$NON-NLS-1$
            _keyTextLabel.setLabelFor(_keyTextField);
            panel.add(_keyTextLabel,0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_LAST);
            panel.add(_keyTextField,1,1,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_LAST);

            // Key confirmation.
            _confirmKeyTextField = new SQLAnyPasswordField();
            _confirmKeyTextField.setPreferredWidth(200);
            _confirmKeyTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_LBCM_CONFIRM_ENCRYPTION_KEY")); //$NON-NLS-1$
            _confirmKeyTextLabel.setLabelFor(_confirmKeyTextField);
            panel.add(_confirmKeyTextLabel,0,2,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_LAST);
            panel.add(_confirmKeyTextField,1,2,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_LAST);

            // Add the panel.
            _panel.add(panel,0,8,0,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_NONE);

            // Encryption scope radiobuttons.
            _scopeMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_QUES_ENCRYPTION_SCOPE")); //$NON-NLS-1$
            _databaseRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_DATABASE_ENCRYPTION")); //$NON-NLS-1$
            _tablesRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_TABLE_ENCRYPTION")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _databaseRadioButton,_tablesRadioButton });
            _panel.add(_scopeMultiLineLabel,0,9,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_databaseRadioButton,0,10,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_tablesRadioButton,0,11,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // Filler
            _panel.add(Box.createGlue(),0,12,0,1,0.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init()
        {
            // Add listeners.
            _newDatabaseFileNameEditor.addDocumentListener(this);
            _encryptCheckBox.addItemListener(this);
            _simpleRadioButton.addItemListener(this);
            _strongRadioButton.addItemListener(this);
            _keyTextField.getDocument().addDocumentListener(this);
            _confirmKeyTextField.getDocument().addDocumentListener(this);
            _databaseRadioButton.addItemListener(this);
            _tablesRadioButton.addItemListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // Do nothing if not reloading into a new database.
            if(_parms.reloadType != SAServerUtils.ReloadType.NEW_DATABASE) return;

            // Refresh the page size options.  Select 4k if both the server's page size
            // and default page size are at least 4k, or 2k otherwise.
            if (_serverPageSize.getValue() >= 4096 && _serverDefaultPageSize.getValue() >= 4096)
            {
                _pageSize4096RadioButton.setSelected(true);
            }
            else
            {
                _pageSize2048RadioButton.setSelected(true);
            }

            // Refresh encryption settings.
            if(_parms.isConnectedDatabase)
            {
                switch(_parms.database.getEncryptionType())
                {
                    case NONE: _encryptCheckBox.setSelected(false); break;
                    case SIMPLE: _encryptCheckBox.setSelected(true); _simpleRadioButton.setSelected(true); break;
                    case AES128: _encryptCheckBox.setSelected(true); _strongRadioButton.setSelected(true); _aes128RadioButton.setSelected(true); break;
                    case AES128_FIPS: _encryptCheckBox.setSelected(true); _strongRadioButton.setSelected(true); _aes128FipsRadioButton.setSelected(true); break;
                    case AES256: _encryptCheckBox.setSelected(true); _strongRadioButton.setSelected(true); _aes256RadioButton.setSelected(true); break;
                    case AES256_FIPS: _encryptCheckBox.setSelected(true); _strongRadioButton.setSelected(true); _aes256FipsRadioButton.setSelected(true); break;
                    default: throw new AssertionError("Unexpected encryption type: " + _parms.database.getEncryptionType()); //$NON-NLS-1$
                }

                switch(_parms.database.getEncryptionScope())
                {
                    // A scope of NONE leaves the scope radio buttons as they were.
                    case NONE: break;
                    case TABLE: _tablesRadioButton.setSelected(true); break;
                    case DATABASE: _databaseRadioButton.setSelected(true); break;
                    default: throw new AssertionError("Unexpected encryption scope: " + _parms.database.getEncryptionScope()); //$NON-NLS-1$
                }
            }

            // If a radiobutton is selected that is not supported, select a different supported radiobutton.
            if(_aes128RadioButton.isSelected() && !_isAES128EncryptionSupported)
            {
                _aes128FipsRadioButton.setSelected(true);
            }
            else if(_aes128FipsRadioButton.isSelected() && !_isAES128FipsEncryptionSupported)
            {
                _aes128RadioButton.setSelected(true);
            }
            else if(_aes256RadioButton.isSelected() && !_isAES256EncryptionSupported)
            {
                if(_isAES256FipsEncryptionSupported) _aes256FipsRadioButton.setSelected(true);
                else if(_isAES128EncryptionSupported) _aes128RadioButton.setSelected(true);
                else _aes128FipsRadioButton.setSelected(true);
            }
            else if(_aes256FipsRadioButton.isSelected() && !_isAES256FipsEncryptionSupported)
            {
                if(_isAES256EncryptionSupported) _aes256RadioButton.setSelected(true);
                else if(_isAES128FipsEncryptionSupported) _aes128FipsRadioButton.setSelected(true);
                else _aes128RadioButton.setSelected(true);
            }
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            boolean ec = _encryptCheckBox.isSelected();
            boolean se = _strongRadioButton.isSelected();
            // A page size button is enabled only when the server's page size is at least that
            // value. For example, a server at 4096 enables only 2048 and 4096.
            int pageSize = _serverPageSize.getValue();

            // Page size radiobuttons are enabled by the supported page size.
            _pageSize2048RadioButton.setEnabled(pageSize >= 2048);
            _pageSize4096RadioButton.setEnabled(pageSize >= 4096);
            _pageSize8192RadioButton.setEnabled(pageSize >= 8192);
            _pageSize16384RadioButton.setEnabled(pageSize >= 16384);
            _pageSize32768RadioButton.setEnabled(pageSize >= 32768);

            // Algorithm radiobuttons are enabled by whether strong encryption is selected
            // and whether the algorithm is supported.
            _simpleRadioButton.setEnabled(ec);
            _strongRadioButton.setEnabled(ec);
            _algorithmTextLabel.setEnabled(ec && se);
            _aes128RadioButton.setEnabled(ec && se && _isAES128EncryptionSupported);
            _aes128FipsRadioButton.setEnabled(ec && se && _isAES128FipsEncryptionSupported);
            _aes256RadioButton.setEnabled(ec && se && _isAES256EncryptionSupported);
            _aes256FipsRadioButton.setEnabled(ec && se && _isAES256FipsEncryptionSupported);
            _keyTextLabel.setEnabled(ec && se);
            _keyTextField.setEnabled(ec && se);
            _confirmKeyTextLabel.setEnabled(ec && se);
            _confirmKeyTextField.setEnabled(ec && se);
            _scopeMultiLineLabel.setEnabled(ec);
            _databaseRadioButton.setEnabled(ec);
            _tablesRadioButton.setEnabled(ec);

            // Enable the proceed button if there is a value for
            // the new database file name.  If encryption is on and
            // the algorithm is strong, then the key and confirmation
            // key must also have values.
            setProceedButtonsEnabled(_newDatabaseFileNameEditor.getFileName().trim().length() > 0 &&
                (!ec || !se || _keyTextField.getPasswordString().length() > 0 &&
                _confirmKeyTextField.getPasswordString().length() > 0));
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            // If not creating a new database, then no new database
            // file name is required.  Otherwise, get the new
            // database file name.  Make sure that the new database
            // file doesn't already exist.
            if(_parms.reloadType != SAServerUtils.ReloadType.NEW_DATABASE)
            {
                _parms.newDatabaseFileName = null;
                _parms.newPageSize = null;
                _parms.newEncryptionType = null;
                _parms.newEncryptionKey = null;
                _parms.newEncryptTables = false;
                return true;
            }

            String newDatabaseFileName = _newDatabaseFileNameEditor.getFileName().trim();

            // Make sure that the new database file's directory exists.
            String directoryName = SQLAnyUtils.getDirectoryFromPath(newDatabaseFileName);
            if(!SQLAnyUtils.isExistingDirectory(directoryName))
            {
                String question = MessageText.format(Support.
                    getString("QUES_CONFIRM_CREATE_DIRECTORY"),new Object[] { directoryName }); //$NON-NLS-1$
                if(Support.showQuestionYesNo(getJDialog(),question) != JOptionPane.YES_OPTION)
                    return false;
                if(!SQLAnyUtils.createDirectory(directoryName))
                {
                    Support.showError(getJDialog(),MessageText.format(Support.
                        getString("ERRM_CREATE_DIRECTORY_FAILED"),new Object[] { directoryName })); //$NON-NLS-1$
                    _newDatabaseFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }

            // Make sure the file doesn't already exist.
            if(SQLAnyUtils.isExistingFile(newDatabaseFileName))
            {
                Support.showError(getJDialog(),MessageText.format(Support.
                    getString("ERRM_FILE_EXISTS"),new Object[] { newDatabaseFileName })); //$NON-NLS-1$
                _newDatabaseFileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }

            // Make sure that if encryption is selected, that the key and confirmation
            // values match.
            if(_encryptCheckBox.isSelected())
            {
                String key = _keyTextField.getPasswordString();
                String confirmKey = _confirmKeyTextField.getPasswordString();
                // Simple encryption leaves the key fields disabled, so both are usually empty and
                // match here. The key is then discarded as null.
                if(!confirmKey.equals(key))
                {
                    Support.showError(getJDialog(),Support.getString("ERRM_ENCRYPTION_KEY_CONFIRM_FAILED")); //$NON-NLS-1$
                    _keyTextField.requestFocusInWindow();
                    return false;
                }
            }

            // Set the new parms.
            _parms.newDatabaseFileName = newDatabaseFileName;
            // If a disabled page size button is somehow selected, it is still used, because no
            // check compares it with the server page size.
            if(_pageSize2048RadioButton.isSelected()) _parms.newPageSize = SADatabase.PageSize.PS_2048;
            else if(_pageSize4096RadioButton.isSelected()) _parms.newPageSize = SADatabase.PageSize.PS_4096;
            else if(_pageSize8192RadioButton.isSelected()) _parms.newPageSize = SADatabase.PageSize.PS_8192;
            else if(_pageSize16384RadioButton.isSelected()) _parms.newPageSize = SADatabase.PageSize.PS_16384;
            else if(_pageSize32768RadioButton.isSelected()) _parms.newPageSize = SADatabase.PageSize.PS_32768;
            if(_encryptCheckBox.isSelected())
            {
                if(_simpleRadioButton.isSelected())
                {
                    _parms.newEncryptionType = SADatabase.EncryptionType.SIMPLE;
                    _parms.newEncryptionKey = null;
                }
                else
                {
                    if(_aes256FipsRadioButton.isSelected()) _parms.newEncryptionType = SADatabase.EncryptionType.AES256_FIPS;
                    else if(_aes256RadioButton.isSelected()) _parms.newEncryptionType = SADatabase.EncryptionType.AES256;
                    else if(_aes128FipsRadioButton.isSelected()) _parms.newEncryptionType = SADatabase.EncryptionType.AES128_FIPS;
                    else _parms.newEncryptionType = SADatabase.EncryptionType.AES128;
                    _parms.newEncryptionKey = _keyTextField.getPasswordString();
                }
                _parms.newEncryptTables = _tablesRadioButton.isSelected();
            }
            else
            {
                _parms.newEncryptionType = SADatabase.EncryptionType.NONE;
                _parms.newEncryptionKey = null;
                _parms.newEncryptTables = false;
            }
            // A reload into a new database always sets internal unload and internal reload. No
            // other page on this path changes them.
            _parms.internalUnload = true;
            _parms.internalReload = true;
            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public int onWizardNext()
        {
            // Perform next button processing.
            if(super.onWizardNext() == -1)
                return -1;

            // Proceed to the structure page.
            return _structurePageIndex;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _newDatabaseFileNameEditor.removeDocumentListener(this);
            _encryptCheckBox.removeItemListener(this);
            _simpleRadioButton.removeItemListener(this);
            _strongRadioButton.removeItemListener(this);
            _keyTextField.getDocument().removeDocumentListener(this);
            _confirmKeyTextField.getDocument().removeDocumentListener(this);
            _databaseRadioButton.removeItemListener(this);
            _tablesRadioButton.removeItemListener(this);

            // Objects.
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
            _keyTextField =null;
            _confirmKeyTextLabel = null;
            _confirmKeyTextField =null;
            _scopeMultiLineLabel = null;
            _databaseRadioButton = null;
            _tablesRadioButton = null;

            // Call super method.
            super.releaseResources();
        }

        // ItemListener interface methods:  CodeReason: inherit doc
        public void itemStateChanged(ItemEvent event)
        {
            Object source = event.getSource();

            // If the encryption is turned on or off, or if the scope changes,
            // reset the structure page.
            if(source == _encryptCheckBox || source == _databaseRadioButton || source == _tablesRadioButton)
                _structurePage.setRefresh();

            enableComponents();
        }

        // DocumentListener interface methods:  CodeReason: inherit doc
        public void changedUpdate(DocumentEvent event) { _handleDocumentEvent(); }
        public void insertUpdate(DocumentEvent event)  { _handleDocumentEvent(); }
        public void removeUpdate(DocumentEvent event)  { _handleDocumentEvent(); }

        // Helper methods
        protected void _handleDocumentEvent()
        {
            // Reset the connect page because the default database name
            // depends on the new database file name.
            _connectPage.setRefresh();
            enableComponents();
        }
    }

    // Class: ExistingDatabasePage
    protected class ExistingDatabasePage extends SQLAnyBaseWizardPageController
        implements ListSelectionListener,ActionListener
    {
        //
        // Instance members
        //
        protected SybLabel           _databaseTextLabel;
        protected SQLAnyTable        _databasesTable;
        protected SybButton _connectButton;

        // Constructor
        protected ExistingDatabasePage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_EXISTING_DATABASE"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_EXISTING_DATABASE")); //$NON-NLS-1$

            // Connected databases table.
            _databasesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]
            {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_USER"),Support.getString("TBLH_USER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_SERVER"),Support.getString("TBLH_SERVER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"),Support.getString("TBLH_COMPUTER_TTIP")),
            });
            _databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _databasesTable.getScrollPane().setPreferredSize(new Dimension(600,100));
            _databaseTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_QUEM_EXISTING_DATABASE")); //$NON-NLS-1$
            _databaseTextLabel.setLabelFor(_databasesTable);
            _panel.add(_databaseTextLabel,0,0,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);
            _panel.add(_databasesTable.getScrollPane(),0,1,0,1,1.0,1.0,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,SQLAnyPanelConstants.INSETS);

            // Connect button.
            _connectButton = new SybButton(Support.getString("UNLOAD_WIZ_BTTE_CONNECT")); //$NON-NLS-1$
            _panel.add(_connectButton,0,2,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init()
        {
            // Add listeners.
            _databasesTable.addListSelectionListener(this);
            _connectButton.addActionListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // Do nothing if not reloading into an existing database.
            if(_parms.reloadType != SAServerUtils.ReloadType.EXISTING_DATABASE) return;

            // Hold on to the current selection if it exists.
            String[] keys = null;
            int row = _databasesTable.getSelectedRow();
            if(row != -1) keys = new String[]
            {
                _databasesTable.getTextAt(row,0),
                _databasesTable.getTextAt(row,1),
                _databasesTable.getTextAt(row,2)
            };

            // Repopulate the table.
            _databasesTable.clear();

            SAServer server;
            for(SADatabase database : _connectedDatabases)
            {
                // Add only databases belonging to the current version of the software.
                if(database.getServer().getMajorVersionNumber() != 11) continue;
                server = database.getServer();
                _databasesTable.addRow(new Object[]
                {
                    new SQLAnyIconTextUserData(database.getIcon(false),database.getName(),database),
                    database.getCurrentUser(),server.getName(),server.getDisplayMachineName()
                });
            }

            _databasesTable.setSortColumn(0);

            // Select the previous selection if it exists.
            if(keys != null)
            {
                row = _databasesTable.findRow(keys);
                if(row != -1) _databasesTable.selectRow(row);
            }
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            // Enable the proceed button if an existing database is selected.
            setProceedButtonsEnabled(_databasesTable.getSelectedRow() != -1);
        }

        protected void _connect()
        {
            // Bring up the connect dialog.
            SADatabase database = Connections.connect(getJDialog(),null,true,true);

            // If we connected successfully, then add the database to the
            // list of connected databases.
            if(database != null) _connectedDatabases.add(database);

            // Refresh the table.
            refresh();

            // Reset the database page.
            _databasePage.setRefresh();
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            // Do nothing if not reloading into an existing database.
            if(_parms.reloadType != SAServerUtils.ReloadType.EXISTING_DATABASE)
            {
                _parms.existingDatabase = null;
                return true;
            }

            // Check if we are reloading into the same database.
            SADatabase existingDatabase = (SADatabase)_databasesTable.getUserDataAt(_databasesTable.getSelectedRow(),0);
            // A source is taken to be the same database when both the database name and the server
            // name match.
            if(_parms.isConnectedDatabase)
            {
                if(existingDatabase.getName().equals(_parms.database.getName()) &&
                    existingDatabase.getServer().getName().equals(_parms.database.getServer().getName()))
                {
                    // We can't unload from one database into the same database.
                    Support.showError(getJDialog(),Support.getString("UNLOAD_WIZ_ERRM_CANNOT_RELOAD_INTO_SAME_DATABASE")); //$NON-NLS-1$
                    return false;
                }

                // Save the existing database.
                _parms.existingDatabase = existingDatabase;

                // If the user is unloading and reloading on the same server, and the same character
                // set is used, then we can unload and reload on the server.
                if(existingDatabase.getServer().getName().equals(_parms.database.getServer().getName()) &&
                    existingDatabase.getCharSet().equals(_parms.database.getCharSet()))
                {
                    _parms.internalUnload = true;
                    _parms.internalReload = true;
                }
                else
                {
                    _parms.internalUnload = false;
                    _parms.internalReload = false;
                }
            }
            else
            {
                // A file-based source always uses external unload and reload.
                _parms.existingDatabase = existingDatabase;

                // The internal unload and reload cannot be used.
                _parms.internalUnload = false;
                _parms.internalReload = false;
            }

            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public int onWizardNext()
        {
            // Perform next button processing.
            if(super.onWizardNext() == -1)
                return -1;

            // Proceed to the structure page.
            return _structurePageIndex;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _databasesTable.removeListSelectionListener(this);
            _connectButton.removeActionListener(this);

            // Destroy table.
            _databasesTable.destroy();

            // Objects.
            _databaseTextLabel = null;
            _databasesTable = null;
            _connectButton = null;

            // Call super method.
            super.releaseResources();
        }

        // ListSelectionListener interface methods:  CodeReason: inherit doc
        public void valueChanged(ListSelectionEvent event)
        {
            // Reset the structure page if the selected database changes
            // because the selected database determines what settings
            // are available for the structure page.
            _structurePage.setRefresh();
            enableComponents();
        }

        // ActionListener interface methods:  CodeReason: inherit doc
        public void actionPerformed(ActionEvent event)
        {
            _connect();
        }
    }

    // Class: StructurePage
    protected class StructurePage extends SQLAnyBaseWizardPageController
        implements ItemListener
    {
        //
        // Instance members
        //
        protected SQLAnyMultiLineLabel _structureOrDataTextMultiLineLabel;
        protected SybRadioButton _bothRadioButton;
        protected SybRadioButton _structureOnlyRadioButton;
        protected SybRadioButton _dataOnlyRadioButton;
        protected SQLAnyMultiLineLabel _orderDataTextMultiLineLabel;
        protected SybCheckBox _orderDataCheckBox;
        protected SQLAnyMultiLineLabel _removeEncryptionFromTablesTextMultiLineLabel;
        protected SybCheckBox _removeEncryptionFromTablesCheckBox;
        protected SQLAnyMultiLineLabel _refreshMaterializedViewsTextMultiLineLabel;
        protected SybCheckBox _refreshMaterializedViewsCheckBox;
        protected SybLabel _finishTextLabel;

        // Constructor
        protected StructurePage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_STRUCTURE"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_STRUCTURE")); //$NON-NLS-1$

            // Structure or data text.
            _structureOrDataTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_QUES_STRUCTURE_OR_DATA")); //$NON-NLS-1$
            _panel.add(_structureOrDataTextMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Radiobuttons.
            _bothRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_STRUCTURE_AND_DATA")); //$NON-NLS-1$
            _structureOnlyRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_STRUCTURE_ONLY")); //$NON-NLS-1$
            _dataOnlyRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_DATA_ONLY")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _bothRadioButton,
                _structureOnlyRadioButton,_dataOnlyRadioButton });
            _panel.add(_bothRadioButton,0,1,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_structureOnlyRadioButton,0,2,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_dataOnlyRadioButton,0,3,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);

            // Order data text.
            _orderDataTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_ORDER_DATA")); //$NON-NLS-1$
            _orderDataCheckBox = new SybCheckBox(Support.getString("UNLOAD_WIZ_CHKB_ORDER_DATA")); //$NON-NLS-1$
            _panel.add(_orderDataTextMultiLineLabel,0,4,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            _panel.add(_orderDataCheckBox,0,5,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // Remove encryption from tables text/checkbox.
            _removeEncryptionFromTablesTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_REMOVE_ENCRYPTION_FROM_TABLES")); //$NON-NLS-1$
            _removeEncryptionFromTablesCheckBox = new SybCheckBox(Support.getString("UNLOAD_WIZ_CHKB_REMOVE_ENCRYPTION_FROM_TABLES")); //$NON-NLS-1$
            _panel.add(_removeEncryptionFromTablesTextMultiLineLabel,0,6,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            _panel.add(_removeEncryptionFromTablesCheckBox,0,7,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // Refresh materialized views text/checkbox.
            _refreshMaterializedViewsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_REFRESH_MATERIALIZED_VIEWS")); //$NON-NLS-1$
            _refreshMaterializedViewsCheckBox = new SybCheckBox(Support.getString("UNLOAD_WIZ_CHKB_REFRESH_MATERIALIZED_VIEWS")); //$NON-NLS-1$
            _panel.add(_refreshMaterializedViewsTextMultiLineLabel,0,8,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            _panel.add(_refreshMaterializedViewsCheckBox,0,9,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // Filler
            _panel.add(Box.createGlue(),0,10,0,1,0.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,SQLAnyPanelConstants.INSETS_NONE);

            // Finish text.
            _finishTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(_finishTextLabel,0,11,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init()
        {
            _orderDataCheckBox.setSelected(true);

            // Add listeners.
            _bothRadioButton.addItemListener(this);
            _structureOnlyRadioButton.addItemListener(this);
            _dataOnlyRadioButton.addItemListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // Data-only unload is not allowed when reloading into a new
            // database, so select both instead.
            if(_dataOnlyRadioButton.isSelected() && _parms.reloadType == SAServerUtils.ReloadType.NEW_DATABASE)
                _bothRadioButton.setSelected(true);

            if(_parms.isConnectedDatabase)
            {
                // Do not set the remove encryption from tables checkbox unless the
                // database is a table scoped encrypted database.
                if(_parms.database.getEncryptionScope() != SADatabase.EncryptionScope.TABLE)
                    _removeEncryptionFromTablesCheckBox.setSelected(false);
                else
                {
                    switch(_parms.reloadType)
                    {
                        case NO_RELOAD:
                            break;
                        case NEW_DATABASE:
                            // Select the checkbox if the new database will
                            // not have table encryption.
                            if(!_parms.newEncryptTables) _removeEncryptionFromTablesCheckBox.setSelected(true);
                            break;
                        case EXISTING_DATABASE:
                            // Select the checkbox if the existing database is
                            // not table-scoped.
                            if(_parms.existingDatabase.getEncryptionScope() != SADatabase.EncryptionScope.TABLE)
                                _removeEncryptionFromTablesCheckBox.setSelected(true);
                            break;
                    }
                }
            }
            else
            {
                _removeEncryptionFromTablesCheckBox.setSelected(false);
                _refreshMaterializedViewsCheckBox.setSelected(false);
            }
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            // If reloading into a new database, do not allow the
            // data-only radio button.
            _dataOnlyRadioButton.setEnabled(_parms.reloadType !=
                SAServerUtils.ReloadType.NEW_DATABASE);

            // If _structureOnlyRadioButton is selected, then disable the
            // order data components since ordering the data is not
            // required in that case.
            _orderDataTextMultiLineLabel.setEnabled(!_structureOnlyRadioButton.isSelected());
            _orderDataCheckBox.setEnabled(!_structureOnlyRadioButton.isSelected());

            if(_parms.isConnectedDatabase)
            {
                // Enable the remove encryption from tables checkbox only if the
                // source database and the destination are table-scoped.
                boolean removeEncryptionFromTablesEnabled = false;
                boolean tableEncryptionSource = _parms.database.getEncryptionScope() == SADatabase.EncryptionScope.TABLE;
                switch(_parms.reloadType)
                {
                    case NO_RELOAD:
                        removeEncryptionFromTablesEnabled = tableEncryptionSource;
                        break;
                    case NEW_DATABASE:
                        // For a new database, newEncryptTables is read as set by
                        // NewDatabasePage.verify. That verify runs before this page is shown.
                        removeEncryptionFromTablesEnabled = tableEncryptionSource && _parms.newEncryptTables;
                        break;
                    case EXISTING_DATABASE:
                        removeEncryptionFromTablesEnabled = tableEncryptionSource &&
                            _parms.existingDatabase.getEncryptionScope() == SADatabase.EncryptionScope.TABLE;
                        break;
                    default:
                        throw new AssertionError("Unexpected reload type: " + _parms.reloadType); //$NON-NLS-1$
                }
                _removeEncryptionFromTablesTextMultiLineLabel.setEnabled(removeEncryptionFromTablesEnabled);
                _removeEncryptionFromTablesCheckBox.setEnabled(removeEncryptionFromTablesEnabled);

                // Refresh materialized views only if data is unloaded.
                _refreshMaterializedViewsTextMultiLineLabel.setEnabled(!_structureOnlyRadioButton.isSelected());
                _refreshMaterializedViewsCheckBox.setEnabled(!_structureOnlyRadioButton.isSelected());

                // Hide the finish text; the tables page follows.
                _finishTextLabel.setVisible(false);
                // A connected source always continues to the tables page, so the finish text stays
                // hidden whatever the reload type.
                setProceedButtonMask(32);

                // Enable the proceed buttons.
                setProceedButtonsEnabled(true);
            }
            else
            {
                _removeEncryptionFromTablesTextMultiLineLabel.setEnabled(false);
                _removeEncryptionFromTablesCheckBox.setEnabled(false);
                _refreshMaterializedViewsTextMultiLineLabel.setEnabled(false);
                _refreshMaterializedViewsCheckBox.setEnabled(false);

                // Show the finish text and set the buttons depending on the
                // type of reload.
                switch(_parms.reloadType)
                {
                    case NO_RELOAD:
                        // When unloading only the structure, this is the last page.
                        if(_structureOnlyRadioButton.isSelected())
                        {
                            _finishTextLabel.setVisible(true);
                            setProceedButtonMask(16777280);
                        }
                        else
                        {
                            _finishTextLabel.setVisible(false);
                            setProceedButtonMask(32);
                        }
                        break;
                    case NEW_DATABASE:
                        // The connect page follows.
                        _finishTextLabel.setVisible(false);
                        setProceedButtonMask(16777312);
                        break;
                    case EXISTING_DATABASE:
                        // This is the last page.
                        _finishTextLabel.setVisible(true);
                        setProceedButtonMask(16777280);
                        break;
                    default:
                        throw new AssertionError("Unexpected reload type: " + _parms.reloadType); //$NON-NLS-1$
                }

                // Enable the proceed buttons.
                setProceedButtonsEnabled(true);
            }
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            // Record the structure and data settings.
            if(_structureOnlyRadioButton.isSelected())
            {
                _parms.unloadStructure = true;
                _parms.unloadData = false;
            }
            else if(_dataOnlyRadioButton.isSelected())
            {
                _parms.unloadStructure = false;
                _parms.unloadData = true;
            }
            else
            {
                _parms.unloadStructure = true;
                _parms.unloadData = true;
            }

            // If data is unloaded, then we can order the data.
            _parms.orderData = _parms.unloadData && _orderDataCheckBox.isSelected();

            // Whether encryption will be removed from tables.
            _parms.removeEncryptionFromTables = _removeEncryptionFromTablesCheckBox.isSelected();

            // Whether materialized views will be refreshed.
            _parms.refreshMaterializedViews = _refreshMaterializedViewsCheckBox.isSelected();
            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public int onWizardNext()
        {
            // Perform next button processing.
            if(super.onWizardNext() == -1)
                return -1;

            // Depending on the type of unload to be performed, we will go to a
            // different page.
            int next = -1;

            // If unloading from a connected database, then we must proceed
            // through the tables page.
            if(_parms.isConnectedDatabase) next = _tablesPageIndex;
            else
            {
                // Depending on the type of reload, we will go to a different page.
                switch(_parms.reloadType)
                {
                    case NO_RELOAD:
                        next = _dataPageIndex;
                        break;
                    case NEW_DATABASE:
                        next = _connectPageIndex;
                        break;
                    case EXISTING_DATABASE:
                        // We will finish on this page.
                        next = -1;
                        break;
                    default:
                        throw new AssertionError("Unexpected reload type: " + _parms.reloadType); //$NON-NLS-1$
                }
            }

            return next;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _bothRadioButton.removeItemListener(this);
            _structureOnlyRadioButton.removeItemListener(this);
            _dataOnlyRadioButton.removeItemListener(this);

            // Objects.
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

            // Call super method.
            super.releaseResources();
        }

        // ItemListener interface methods:  CodeReason: inherit doc
        public void itemStateChanged(ItemEvent event)
        {
            // We should reset the tables page.
            _tablesPage.setRefresh();
            enableComponents();
        }
    }

    // Class: TablesPage
    protected class TablesPage extends SQLAnyBaseWizardPageController
        implements ListSelectionListener,MouseListener,ItemListener,ActionListener
    {
        //
        // Instance members
        //
        protected String[]               _names = new String[2]; // workspace
        protected SQLAnyMultiLineLabel  _tablesTextMultiLineLabel;
        protected SybRadioButton   _unloadAllObjectsRadioButton;
        protected SybRadioButton      _unloadSelectedTablesRadioButton;
        protected SybLabel               _availableTablesTextLabel;
        protected SQLAnyTable               _availableTablesTable;
        protected SybButton        _addButton;
        protected SybButton        _addAllButton;
        protected SybButton        _removeButton;
        protected SybButton        _removeAllButton;
        protected SybLabel               _selectedTablesTextLabel;
        protected SQLAnyTable               _selectedTablesTable;
        protected SybLabel               _showTextLabel;
        protected SybRadioButton   _showAllTablesRadioButton;
        protected SybRadioButton   _showSelectedTablesRadioButton;
        protected SQLAnyComboBox            _ownerComboBox;
        protected SybLabel               _finishTextLabel;

        // Constructor
        protected TablesPage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_TABLES"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_TABLES")); //$NON-NLS-1$

            // Tables text.
            _tablesTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_QUES_TABLES")); //$NON-NLS-1$
            _panel.add(_tablesTextMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Setup the radiobuttons.
            _unloadAllObjectsRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_UNLOAD_ALL_OBJECTS")); //$NON-NLS-1$
            _unloadSelectedTablesRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADC_UNLOAD_SELECTED_TABLES")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]
                { _unloadAllObjectsRadioButton,_unloadSelectedTablesRadioButton });
            _panel.add(_unloadAllObjectsRadioButton,0,1,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_unloadSelectedTablesRadioButton,0,2,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_MIDDLE);

            // Available tables table.
            SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _availableTablesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]
            {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"),Support.getString("TBLH_OWNER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
            });
            _availableTablesTable.getScrollPane().setPreferredSize(new Dimension(200,175));
            _availableTablesTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SNCM_AVAILABLE_TABLES")); //$NON-NLS-1$
            _availableTablesTextLabel.setLabelFor(_availableTablesTable);
            panel.add(_availableTablesTextLabel,0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            panel.add(_availableTablesTable.getScrollPane(),0,1,1,1,1.0,1.0,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,SQLAnyPanelConstants.INSETS);
            _panel.add(panel,0,3,1,1,0.5,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_INDENT_NONE);

            // Buttons.
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _addButton = new SybButton(Support.getString("UNLOAD_WIZ_BTTN_ADD_ARROWS")); //$NON-NLS-1$
            _addAllButton = new SybButton(Support.getString("UNLOAD_WIZ_BTTN_ADD_ALL_ARROWS")); //$NON-NLS-1$
            _removeButton = new SybButton(Support.getString("UNLOAD_WIZ_BTTN_REMOVE_ARROWS")); //$NON-NLS-1$
            _removeAllButton = new SybButton(Support.getString("UNLOAD_WIZ_BTTN_REMOVE_ALL_ARROWS")); //$NON-NLS-1$
            panel.add(_addButton,0,0,1,1,0.0,0.5,GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            panel.add(_addAllButton,0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            panel.add(_removeButton,0,2,1,1,0.0,0.0,GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            panel.add(_removeAllButton,0,3,1,1,0.0,0.5,GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            _panel.add(panel,1,3,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // Selected list box.
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _selectedTablesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]
            {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
                new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"),Support.getString("TBLH_OWNER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
            });
            _selectedTablesTable.getScrollPane().setPreferredSize(new Dimension(200,175));
            _selectedTablesTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SNCM_SELECTED_TABLES")); //$NON-NLS-1$
            _selectedTablesTextLabel.setLabelFor(_selectedTablesTable);
            panel.add(_selectedTablesTextLabel,0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            panel.add(_selectedTablesTable.getScrollPane(),0,1,1,1,1.0,1.0,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,SQLAnyPanelConstants.INSETS);
            _panel.add(panel,2,3,1,1,0.5,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);

            // Show.
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _showTextLabel = new SybLabel(Support.getString("LABC_SHOW")); //$NON-NLS-1$
            _showAllTablesRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_SHOW_ALL_TABLES")); //$NON-NLS-1$
            _showSelectedTablesRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADC_SHOW_SELECTED_TABLES")); //$NON-NLS-1$
            _ownerComboBox = new SQLAnyComboBox();
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]
                { _showAllTablesRadioButton,_showSelectedTablesRadioButton });
            panel.add(_showTextLabel,0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            panel.add(_showAllTablesRadioButton,1,0,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            panel.add(_showSelectedTablesRadioButton,1,1,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);
            panel.add(_ownerComboBox,2,1,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);
            panel.add(Box.createGlue(),3,1,0,1,1.0,0.0,GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(panel,0,4,0,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_NONE);

            // Finish text.
            _finishTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(_finishTextLabel,0,5,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init()
        {
            // Add listeners.
            _unloadAllObjectsRadioButton.addItemListener(this);
            _unloadSelectedTablesRadioButton.addItemListener(this);
            _availableTablesTable.addListSelectionListener(this);
            _availableTablesTable.addMouseListener(this);
            _availableTablesTable.registerKeyboardAction(this,ACTN_ADD,
                KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0),JComponent.WHEN_FOCUSED);
            _showAllTablesRadioButton.addItemListener(this);
            _showSelectedTablesRadioButton.addItemListener(this);
            _ownerComboBox.addItemListener(this);
            _addButton.addActionListener(this);
            _addAllButton.addActionListener(this);
            _removeButton.addActionListener(this);
            _removeAllButton.addActionListener(this);
            _selectedTablesTable.addListSelectionListener(this);
            _selectedTablesTable.addMouseListener(this);
            _selectedTablesTable.registerKeyboardAction(this,ACTN_REMOVE,
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),JComponent.WHEN_FOCUSED);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // If the source database is not a connected database, then we do
            // not need to consider the tables of the database at all.
            if(!_parms.isConnectedDatabase) return;

            // Update the owner combo box.
            try
            {
                _ownerComboBox.clear();
                for(SAUser user : _parms.database.getUserSet().
                    getObjects(false,false,false))
                {
                    _ownerComboBox.addItem(Support.createITU(user));
                }
            }
            catch(SAException e)
            {
                Support.showSAException(getJDialog(),e);
                // If listing the users fails, the page keeps its old tables and selections.
                return;
            }

            // Select the current owner.
            _ownerComboBox.setSelectedItem(_parms.database.getCurrentUser());

            // Show all tables initially.
            _showAllTablesRadioButton.setSelected(true);

            // Start off by clearing the selected tables.
            _selectedTablesTable.clear();
            _filterTables();
        }

        protected void _filterTables()
        {
            // If we are showing all tables, then the owner is
            // irrelevant, and should not even be considered.
            boolean showAll = _showAllTablesRadioButton.isSelected();
            String owner = showAll ? null : _ownerComboBox.getSelectedString();

            // Refresh the available list box.
            try
            {
                _availableTablesTable.clear();
                for(SATable table : _parms.database.getTableSet().getObjects())
                {
                    // Skip non-base tables unless we are unloading structure.
                    if(!_parms.unloadStructure && !table.isBase()) continue;

                    // Do not add the table if we are filtering by owner.
                    if(!showAll)
                    {
                        if(!table.getOwner().equals(owner)) continue;
                    }

                    // Add the table to the list.
                    _availableTablesTable.addRow(new Object[]
                    {
                        new SQLAnyIconTextUserData(table.getIcon(),table.getName(),table),
                        table.getOwner()
                    });
                }
            }
            catch(SAException e)
            {
                Support.showSAException(getJDialog(),e);
            }
        }

        protected void _addSelectedTables()
        {
            // Add the selected tables.
            int[] rows = _availableTablesTable.getSelectedRows();
            for(int row : rows) _addTable(row);

            enableComponents();
        }

        protected void _addAllTables()
        {
            // Add all tables in the list.
            int size = _availableTablesTable.getRowCount();
            for(int i = 0; i < size; i++) _addTable(i);

            enableComponents();
        }

        protected void _addTable(int index)
        {
            // Add the table if it is not already contained in
            // the selected tables list.
           SATable table = (SATable)_availableTablesTable.getUserDataAt(index,0);
            _names[0] = table.getName();
            _names[1] = table.getOwner();
            // A table already selected is matched by name and owner and is not added twice, so Add
            // All can be repeated safely.
            if(_selectedTablesTable.findRow(_names) == -1) _selectedTablesTable.
                addRow(new Object[]
            {
                new SQLAnyIconTextUserData(table.getIcon(),table.getName(),table),
                table.getOwner(),
            });
        }

        protected void _removeSelectedTables()
        {
            // Remove the selected tables.
            int[] rows = _selectedTablesTable.getSelectedRows();
            int row;
            // Rows are removed from the last selected index down, so the earlier indices stay
            // valid while removing. For example, removing rows 1 and 3 removes row 3 first.
            for(int i = rows.length - 1; i >= 0; i--)
            {
                row = rows[i];
                _selectedTablesTable.removeRow(row);
            }

            // If nothing remains selected, keep the focus in the table.
            if(_selectedTablesTable.getSelectedRowCount() == 0)
                _selectedTablesTable.requestFocusInWindow();

            // Fix the button enable states.
            enableComponents();
        }

        protected void _removeAllTables()
        {
            // Remove all selected tables.
            _selectedTablesTable.clear();

            // Fix the button enable states.
            enableComponents();
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            // Get the enable flags.
            boolean selectedTables = _unloadSelectedTablesRadioButton.isSelected();
            boolean availableItems = _availableTablesTable.getRowCount() > 0;
            boolean availableSelection = !_availableTablesTable.isSelectionEmpty();
            boolean selectedItems = _selectedTablesTable.getRowCount() > 0;
            boolean selectedSelection = !_selectedTablesTable.isSelectionEmpty();
            boolean owners = _ownerComboBox.getItemCount() > 0;

            // Selected tables related components.
            _availableTablesTextLabel.setEnabled(selectedTables);
            _availableTablesTable.setEnabled(selectedTables);
            _addButton.setEnabled(selectedTables && availableSelection);
            _addAllButton.setEnabled(selectedTables && availableItems);
            _removeButton.setEnabled(selectedTables && selectedSelection);
            _removeAllButton.setEnabled(selectedTables && selectedItems);
            _selectedTablesTextLabel.setEnabled(selectedTables);
            _selectedTablesTable.setEnabled(selectedTables);

            // Show tables.
            _showTextLabel.setEnabled(selectedTables);
            _showAllTablesRadioButton.setEnabled(selectedTables);
            _showSelectedTablesRadioButton.setEnabled(selectedTables && owners);
            _ownerComboBox.setEnabled(selectedTables && owners &&
                _showSelectedTablesRadioButton.isSelected());

            // Set the finish text and proceed buttons.
            switch(_parms.reloadType)
            {
                case NO_RELOAD:
                    if(_parms.unloadData)
                    {
                        // The data page follows.
                        _finishTextLabel.setVisible(false);
                        setProceedButtonMask(32);
                    }
                    else
                    {
                        // No data is unloaded, so this is the last page.
                        _finishTextLabel.setVisible(true);
                        setProceedButtonMask(16777280);
                    }
                    break;
                case NEW_DATABASE:
                    // The connect page follows.
                    _finishTextLabel.setVisible(false);
                    setProceedButtonMask(16777312);
                    break;
                case EXISTING_DATABASE:
                    // This is the last page.
                    _finishTextLabel.setVisible(true);
                    setProceedButtonMask(16777280);
                    break;
                default:
                    throw new AssertionError("Unexpected reload type: " + _parms.reloadType); //$NON-NLS-1$
            }

            // Enable/disable the proceed buttons.
            setProceedButtonsEnabled(!selectedTables || selectedItems);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            // Skip if not unloading from a connected database.
            if(!_parms.isConnectedDatabase)
            {
                _parms.tables = null;
                return true;
            }

            // Record the tables.
            if(_unloadAllObjectsRadioButton.isSelected())
            {
                // A null table list means that all objects are unloaded.
                _parms.tables = null;
            }
            else
            {
                int size = _selectedTablesTable.getRowCount();
                List<SATable> tables = new ArrayList<SATable>(size);
                for(int i = 0; i < size; i++)
                    tables.add((SATable)_selectedTablesTable.getUserDataAt(i,0));
                _parms.tables = tables;
            }
            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public int onWizardNext()
        {
            // Perform next button processing.
            if(super.onWizardNext() == -1)
                return -1;

            // Depending on the type of reload, we will go to a different page.
            int next = -1;
            switch(_parms.reloadType)
            {
                case NO_RELOAD:
                    next = _dataPageIndex;
                    break;
                case NEW_DATABASE:
                    next = _connectPageIndex;
                    break;
                case EXISTING_DATABASE:
                    // We will finish on this page.
                    next = -1;
                    break;
                default:
                    throw new AssertionError("Unexpected reload type: " + _parms.reloadType); //$NON-NLS-1$
            }

            return next;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _unloadAllObjectsRadioButton.removeItemListener(this);
            _unloadSelectedTablesRadioButton.removeItemListener(this);
            _availableTablesTable.removeListSelectionListener(this);
            _availableTablesTable.removeMouseListener(this);
            _availableTablesTable.unregisterKeyboardAction(KeyStroke.getKeyStroke
                (KeyEvent.VK_INSERT,0));
            _showAllTablesRadioButton.removeItemListener(this);
            _showSelectedTablesRadioButton.removeItemListener(this);
            _ownerComboBox.removeItemListener(this);
            _addButton.removeActionListener(this);
            _addAllButton.removeActionListener(this);
            _removeButton.removeActionListener(this);
            _removeAllButton.removeActionListener(this);
            _selectedTablesTable.removeListSelectionListener(this);
            _selectedTablesTable.removeMouseListener(this);
            _selectedTablesTable.unregisterKeyboardAction(KeyStroke.getKeyStroke
                (KeyEvent.VK_DELETE,0));

            // Array members.
            _names = null;

            // Objects.
            _tablesTextMultiLineLabel = null;
            _unloadAllObjectsRadioButton = null;
            _unloadSelectedTablesRadioButton = null;
            _availableTablesTextLabel = null;
            _availableTablesTable = null;
            _addButton = null;
            _addAllButton = null;
            _removeButton = null;
            _removeAllButton = null;
            _selectedTablesTextLabel = null;
            _selectedTablesTable = null;
            _showTextLabel = null;
            _showAllTablesRadioButton = null;
            _showSelectedTablesRadioButton = null;
            _ownerComboBox = null;
            _finishTextLabel = null;

            // Call super method.
            super.releaseResources();
        }

        // ListSelectionListener interface methods:  CodeReason: inherit doc
        public void valueChanged(ListSelectionEvent event)
        {
            enableComponents();
        }

        // MouseListener interface methods:  CodeReason: inherit doc
        public void mouseClicked(MouseEvent event)
        {
            Object source = event.getSource();
            int clickCount = event.getClickCount();
            if(source == _availableTablesTable && clickCount > 1) _addSelectedTables();
            else if(source == _selectedTablesTable && clickCount > 1) _removeSelectedTables();
        }
        public void mouseEntered(MouseEvent event) {}
        public void mouseExited(MouseEvent event) {}
        public void mousePressed(MouseEvent event) {}
        public void mouseReleased(MouseEvent event) {}

        // ItemListener interface methods:  CodeReason: inherit doc
        public void itemStateChanged(ItemEvent event)
        {
            Object source = event.getSource();
            if(source == _showAllTablesRadioButton ||
                source == _showSelectedTablesRadioButton ||
                source == _ownerComboBox)
                _filterTables();
            enableComponents();
        }

        // ActionListener interface methods:   CodeReason: inherit doc
        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();
            String actionCommand = event.getActionCommand();
            // The INSERT and DELETE keys send the ACTN_ADD and ACTN_REMOVE commands to the tables
            // themselves. Buttons are told apart by their source.
            if(source == _availableTablesTable)
            {
                if(actionCommand != null)
                {
                    // INSERT key pressed.
                    if(actionCommand.equals(ACTN_ADD)) _addSelectedTables();
                }
            }
            else if(source == _addButton) _addSelectedTables();
            else if(source == _addAllButton) _addAllTables();
            else if(source == _removeButton) _removeSelectedTables();
            else if(source == _removeAllButton) _removeAllTables();
            else if(source == _selectedTablesTable)
            {
                if(actionCommand != null)
                {
                    // DEL key pressed.
                    if(actionCommand.equals(ACTN_REMOVE)) _removeSelectedTables();
                }
            }
            enableComponents();
        }
    }

    // Class: DataPage
    protected class DataPage extends SQLAnyBaseWizardPageController
        implements ItemListener,DocumentListener
    {
        //
        // Instance members
        //
        protected SQLAnyMultiLineLabel  _unloadTypeTextMultiLineLabel;
        protected SybRadioButton   _internalUnloadRadioButton;
        protected SybRadioButton   _externalUnloadRadioButton;
        protected SybLabel               _unloadDirectoryNameTextLabel;
        protected SQLAnyFileNameEditor      _unloadDirectoryNameEditor;
        protected SQLAnyMultiLineLabel  _reloadTypeTextMultiLineLabel;
        protected SybRadioButton   _internalReloadRadioButton;
        protected SybRadioButton   _externalReloadRadioButton;
        protected SybLabel               _finishTextLabel;

        // Constructor
        protected DataPage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_DATA"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_DATA"),16777280); //$NON-NLS-1$

            // Unload type text and radiobuttons.
            _unloadTypeTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_QUES_UNLOAD_TYPE")); //$NON-NLS-1$
            _internalUnloadRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_INTERNAL_UNLOAD")); //$NON-NLS-1$
            _externalUnloadRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_EXTERNAL_UNLOAD")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]
                { _internalUnloadRadioButton,_externalUnloadRadioButton });
            _panel.add(_unloadTypeTextMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            _panel.add(_internalUnloadRadioButton,0,1,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_externalUnloadRadioButton,0,2,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);

            // Unload directory name.
            _unloadDirectoryNameEditor = new SQLAnyFileNameEditor((byte)2,
                Support.getString("UNLOAD_WIZ_BTTE_BROWSE_UNLOAD_DIRECTORY"),3); //$NON-NLS-1$
            _unloadDirectoryNameEditor.setDialogSupport(_dialogSupport);
            _unloadDirectoryNameEditor.getTextField().setPreferredWidth(600);
            _unloadDirectoryNameTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SNCM_UNLOAD_DIRECTORY")); //$NON-NLS-1$
            _unloadDirectoryNameTextLabel.setLabelFor(_unloadDirectoryNameEditor.getTextField());
            _panel.add(_unloadDirectoryNameTextLabel,0,3,0,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);
            _panel.add(_unloadDirectoryNameEditor,0,4,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS_NONE);

            // Reload type text.
            _reloadTypeTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_QUES_RELOAD_TYPE")); //$NON-NLS-1$
            _internalReloadRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_INTERNAL_RELOAD")); //$NON-NLS-1$
            _externalReloadRadioButton = new SybRadioButton(Support.getString("UNLOAD_WIZ_RADB_EXTERNAL_RELOAD")); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]
                { _internalReloadRadioButton,_externalReloadRadioButton });
            _panel.add(_reloadTypeTextMultiLineLabel,0,5,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);
            _panel.add(_internalReloadRadioButton,0,6,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_externalReloadRadioButton,0,7,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_LAST);

            // Filler
            _panel.add(Box.createGlue(),0,8,0,1,0.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,SQLAnyPanelConstants.INSETS_NONE);

            // Finish text.
            _finishTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(_finishTextLabel,0,9,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init()
        {
            // Add listeners.
            _internalUnloadRadioButton.addItemListener(this);
            _externalUnloadRadioButton.addItemListener(this);
            _unloadDirectoryNameEditor.addDocumentListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // Do nothing unless unloading without a reload.
            if(_parms.reloadType != SAServerUtils.ReloadType.NO_RELOAD) return;

            // If the user is unloading data and the unload directory is
            // accessible locally, default it to the subdirectory 'unload'
            // of the directory in which the reload file will be written.
            if(_parms.unloadData && (_isConnectionLocal ||
                _externalUnloadRadioButton.isSelected()))
            {
                String baseDirectory = SQLAnyUtils.getDirectoryFromPath(_parms.reloadFileName);
                _unloadDirectoryNameEditor.setFileName(SQLAnyUtils.
                    buildFullPathName(baseDirectory,STR_DEFAULT_UNLOAD_DIR_NAME));
            }
            _updateFileNameEditor();
        }

        protected void _updateFileNameEditor()
        {
            // The unload directory is local if the connection is local or
            // an external unload will take place.
            _unloadDirectoryNameEditor.setConnectionLocal(_isConnectionLocal || _externalUnloadRadioButton.isSelected());
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            // Enable the proceed button if there is an unload directory name.
            setProceedButtonsEnabled(_unloadDirectoryNameEditor.getFileName().trim().length() > 0);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean verify()
        {
            // If reloading, nothing needs to be done on this page.
            if(_parms.reloadType != SAServerUtils.ReloadType.NO_RELOAD)
            {
                _parms.unloadDirectoryName = null;
                return true;
            }

            // Nothing is needed on this page if there is no data to unload,
            // since only a reload file will be generated.
            if(_parms.unloadData)
            {
                String unloadDirectory = _unloadDirectoryNameEditor.getFileName().trim();

                // Create the directory if it is local and does not exist.
                if(_isConnectionLocal || _externalUnloadRadioButton.isSelected())
                {
                    if(!SQLAnyUtils.isExistingDirectory(unloadDirectory))
                    {
                        String question = MessageText.format(Support.
                            getString("QUES_CONFIRM_CREATE_DIRECTORY"),new Object[] { unloadDirectory }); //$NON-NLS-1$
                        if(Support.showQuestionYesNo(getJDialog(),question) != JOptionPane.YES_OPTION)
                            return false;
                        if(!SQLAnyUtils.createDirectory(unloadDirectory))
                        {
                            Support.showError(getJDialog(),MessageText.format(Support.
                                getString("ERRM_CREATE_DIRECTORY_FAILED"),new Object[] { unloadDirectory })); //$NON-NLS-1$
                            _unloadDirectoryNameEditor.getTextField().requestFocusInWindow();
                            return false;
                        }
                    }
                }

                // Set the parms.
                _parms.unloadDirectoryName = unloadDirectory;
                _parms.internalUnload = _internalUnloadRadioButton.isSelected();
                _parms.internalReload = _internalReloadRadioButton.isSelected();
            }
            else _parms.unloadDirectoryName = null;

            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _internalUnloadRadioButton.removeItemListener(this);
            _externalUnloadRadioButton.removeItemListener(this);
            _unloadDirectoryNameEditor.removeDocumentListener(this);

            // Objects.
            _unloadTypeTextMultiLineLabel = null;
            _internalUnloadRadioButton = null;
            _externalUnloadRadioButton = null;
            _unloadDirectoryNameTextLabel = null;
            _unloadDirectoryNameEditor = null;
            _reloadTypeTextMultiLineLabel = null;
            _internalReloadRadioButton = null;
            _externalReloadRadioButton = null;
            _finishTextLabel = null;

            // Call super method.
            super.releaseResources();
        }

        // ItemListener interface methods:  CodeReason: inherit doc
        public void itemStateChanged(ItemEvent event)
        {
            _updateFileNameEditor();
        }

        // DocumentListener interface methods:  CodeReason: inherit doc
        public void changedUpdate(DocumentEvent event)  { enableComponents(); }
        public void insertUpdate(DocumentEvent event) { enableComponents(); }
        public void removeUpdate(DocumentEvent event)  { enableComponents(); }
    }

    // Class: ConnectPage
    protected class ConnectPage extends SQLAnyBaseWizardPageController
        implements ItemListener,DocumentListener
    {
        //
        // Instance members
        //
        protected SQLAnyMultiLineLabel  _connectTextMultiLineLabel;
        protected SybCheckBox _connectCheckBox;
        protected SybLabel               _databaseNameTextLabel;
        protected SQLAnyTextField               _databaseNameTextField;
        protected SybCheckBox _stopAfterLastDisconnectCheckBox;
        protected SybLabel               _finishTextLabel;

        // Constructor
        protected ConnectPage(SCDialogSupport support)
        {
            super(support,ICON_UNLOAD_DB_WIZ,Support.getString("UNLOAD_WIZ_WIZT_CONNECT"), //$NON-NLS-1$
                Support.getString("UNLOAD_WIZ_WIZD_CONNECT"),16777280); //$NON-NLS-1$

            // Connect text.
            _connectTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("UNLOAD_WIZ_SENT_CONNECT")); //$NON-NLS-1$
            _panel.add(_connectTextMultiLineLabel,0,0,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Connect check box.
            _connectCheckBox = new SybCheckBox(Support.getString("UNLOAD_WIZ_CHKB_CONNECT")); //$NON-NLS-1$
            _panel.add(_connectCheckBox,0,1,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // Database name.
            _databaseNameTextField = new SQLAnyTextField();
            _databaseNameTextField.setPreferredWidth(200);
            _databaseNameTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_LBCM_DATABASE_NAME")); //$NON-NLS-1$
            _databaseNameTextLabel.setLabelFor(_databaseNameTextField);
            _panel.add(_databaseNameTextLabel,0,2,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_databaseNameTextField,1,2,0,1,1.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,SQLAnyPanelConstants.INSETS);

            // Stop check box.
            _stopAfterLastDisconnectCheckBox = new SybCheckBox(Support.getString("UNLOAD_WIZ_CHKB_STOP")); //$NON-NLS-1$
            _panel.add(_stopAfterLastDisconnectCheckBox,1,3,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS);

            // Filler
            _panel.add(Box.createGlue(),0,4,0,1,0.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,SQLAnyPanelConstants.INSETS_NONE);

            // Finish text.
            _finishTextLabel = new SybLabel(Support.getString("UNLOAD_WIZ_SENT_FINISH")); //$NON-NLS-1$
            _panel.add(_finishTextLabel,0,5,0,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _init();
        }

        protected void _init()
        {
            _connectCheckBox.setSelected(true);
            _stopAfterLastDisconnectCheckBox.setSelected(true);

            // Add listeners.
            _connectCheckBox.addItemListener(this);
            _databaseNameTextField.getDocument().addDocumentListener(this);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void refresh()
        {
            // Do nothing if not reloading into a new database.
            if(_parms.reloadType != SAServerUtils.ReloadType.NEW_DATABASE) return;

            // Set the new database name.
            _databaseNameTextField.setText(SQLAnyUtils.
                getFileWithoutExtensionFromPath(_parms.newDatabaseFileName));
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void enableComponents()
        {
            // Enable the proceed button if the connect checkbox is not
            // selected, or if it is selected and there is a database
            // name.
            boolean connect = _connectCheckBox.isSelected();
            _databaseNameTextLabel.setEnabled(connect);
            _databaseNameTextField.setEnabled(connect);
            _stopAfterLastDisconnectCheckBox.setEnabled(connect);
            setProceedButtonsEnabled(!connect || _databaseNameTextField.getText().trim().length() > 0);
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public boolean deploy()
        {
            // Do nothing if not reloading into a new database.
            if(_parms.reloadType != SAServerUtils.ReloadType.NEW_DATABASE)
            {
                _connect = false;
                _newDatabaseName = null;
                _stopAfterLastDisconnect = false;
                return true;
            }

            // Save the connect parameters.
            if(_connectCheckBox.isSelected())
            {
                _connect = true;
                _newDatabaseName = _databaseNameTextField.getText().trim();
                _stopAfterLastDisconnect = _stopAfterLastDisconnectCheckBox.isSelected();
            }
            else
            {
                _connect = false;
                _newDatabaseName = null;
                _stopAfterLastDisconnect = false;
            }

            return true;
        }

        // SCPageController interface methods:  CodeReason: inherit doc
        public void releaseResources()
        {
            // Remove listeners.
            _connectCheckBox.removeItemListener(this);
            _databaseNameTextField.getDocument().removeDocumentListener(this);

            // Objects.
            _connectTextMultiLineLabel = null;
            _connectCheckBox = null;
            _databaseNameTextLabel = null;
            _databaseNameTextField = null;
            _stopAfterLastDisconnectCheckBox = null;
            _finishTextLabel = null;

            // Call super method.
            super.releaseResources();
        }

        // ItemListener interface methods:  CodeReason: inherit doc
        public void itemStateChanged(ItemEvent event)
        {
            enableComponents();
        }

        // DocumentListener interface methods:  CodeReason: inherit doc
        public void changedUpdate(DocumentEvent event)  { enableComponents(); }
        public void insertUpdate(DocumentEvent event) { enableComponents(); }
        public void removeUpdate(DocumentEvent event)  { enableComponents(); }
    }
}
