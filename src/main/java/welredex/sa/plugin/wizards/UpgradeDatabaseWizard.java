/*
 * Runs a modal wizard that gathers upgrade options for one connected database and passes them to
 * UpgradeDatabaseMessagesDialog. The constructor fills the page array in a fixed order: an
 * optional intro page, then the database, backup, JConnect, Java and stop pages.
 * DatabasePage.verify reads the chosen database and its server into outer fields that the later
 * pages use in refresh, enableComponents and deploy. Each page's deploy writes its result into
 * another outer field, and the wizard's own deploy hands all of them to the messages dialog. When
 * the table selection changes, the later pages are marked for refresh so they pick up the new
 * database's state.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.Platform;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.UpgradeDatabaseMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UpgradeDatabaseWizard extends SQLAnyBaseWizardDialogController {

    /**
     * One icon is passed to every page constructor, so all pages share the same header image.
     */
    protected static final Icon ICON_UPGRADE_DB_WIZ = SAUtils.getWizardIcon("upgradedbwiz");

    /**
     * Subdirectory name that BackupPage.refresh joins to the temp directory when it pre-fills the
     * backup path for a local server.
     */
    protected static final String STR_DEFAULT_BACKUP_DIRECTORY_NAME = "backup";

    /**
     * Starts as the database passed to showDialog, which is used only to preselect a table row.
     * DatabasePage.verify replaces it with the selected row's database, and that value is what
     * deploy hands on.
     */
    protected SADatabase _database;
    /**
     * Supplies one table row per entry. It is never empty here, because showDialog returns before
     * building the wizard when the list is empty.
     */
    protected List<SADatabase> _connectedDatabases;
    protected boolean _isMacOS;
    protected String _tempDirectory;
    /**
     * _isLegacy, _server, _isJConnectInstalled, _isJavaAvailable and _jdkVersionInstalled are all
     * set in DatabasePage.verify. Pages shown later read them, so they describe whichever database
     * was last confirmed on that page.
     */
    protected boolean _isLegacy;
    protected SAServer _server;
    protected boolean _isJConnectInstalled, _isJavaAvailable;
    protected SADatabase.JDKVersion _jdkVersionInstalled;
    /**
     * _backupDirectory through _doStop hold the results written by the pages' deploy methods. The
     * wizard's deploy passes them unchanged to the messages dialog.
     */
    protected String _backupDirectory;
    protected boolean _installJConnect, _installJava;
    protected SADatabase.JDKVersion _jdkVersion;
    protected boolean _removeJava, _doStop;

    /**
     * Kept as fields so DatabasePage.valueChanged can mark these three pages for refresh when the
     * selection changes.
     */
    protected BackupPage _backupPage;
    protected JConnectPage _jConnectPage;
    protected JavaPage _javaPage;
    
    /**
     * Holds the value of index after the StopPage has been stored: 6 when the intro page is
     * present, 5 when it is not. JConnectPage.onWizardNext returns it for non-legacy databases.
     */
    protected int _stopPageIndex;
    
    /**
     * Shows an error and returns false when no registered connection has a connected database.
     * Otherwise it builds the wizard and returns the result of render.
     */
    public static boolean showDialog(Window owner, SADatabase database) {
        List<SADatabase> connectedDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();
        if (connectedDatabases.isEmpty()) {
            Support.showError(owner, Support.getString("UPGRADE_WIZ_ERRM_NO_CONNECTIONS"));
            return false;
        } else {
			SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
			// The intro-page preference defaults to true, so the intro page appears until
			// IntroPage.deploy stores false.
			UpgradeDatabaseWizard dialogController = new UpgradeDatabaseWizard(dialogSupport, database,
                connectedDatabases,
                Support.getBooleanPreference(Support.getProfile(),
					"ShowUpgradeDatabaseWizIntro", true));
			dialogSupport.setDialogController(dialogController);
			dialogSupport.setTitle(Support.getString("UPGRADE_WIZ_WINT"));
			dialogSupport.setResizable(true);
			dialogSupport.setStandardButtons(true);
			dialogSupport.setHelpButton(false);
			dialogSupport.setModal(true);
			return dialogSupport.render();
        }
    }

    protected UpgradeDatabaseWizard(SCDialogSupport dialogSupport,
        SADatabase database, List<SADatabase> connectedDatabases,
        boolean showIntroPage) {
        // The array length, 6 or 5, matches the number of pages assigned below, so every slot is
        // filled.
        super(dialogSupport, new SCPageController[showIntroPage ? 6 : 5]);
        _database = database;
        _connectedDatabases = connectedDatabases;
        _isMacOS = Platform.isMacOS();
        _tempDirectory = Support.getTempDirectory();
		int index = 0;
        if (showIntroPage) {
            // Each assignment uses index++ so the later pages shift up one slot when the intro
            // page is left out.
            _pageControllers[index++] = new IntroPage(dialogSupport);
        }
        _pageControllers[index++] = new DatabasePage(dialogSupport);
        _pageControllers[index++] = _backupPage = new BackupPage(dialogSupport);
        _pageControllers[index++] = _jConnectPage = new JConnectPage(
            dialogSupport);
        _pageControllers[index++] = _javaPage = new JavaPage(dialogSupport);
        _pageControllers[index++] = new StopPage(dialogSupport);
        _stopPageIndex = index;
    }

    /**
     * The result of the messages dialog decides, through Support.closeOnSuccess, what this method
     * returns.
     */
    public boolean deploy() {
        boolean ret = UpgradeDatabaseMessagesDialog.showDialog(getJDialog(),
            _database, _backupDirectory, _installJConnect, _installJava,
            _jdkVersion, _removeJava, _doStop);
        return Support.closeOnSuccess(_dialogSupport, ret);
    }

    /**
     * Clears references to the database, server and pages. DatabasePage.verify's Runnable keeps
     * its own copy of the database for this reason.
     */
    public void releaseResources() {
        _database = null;
        _connectedDatabases = null;
        _tempDirectory = null;
        _server = null;
        _jdkVersionInstalled = null;
        _backupDirectory = null;
        _jdkVersion = null;
        _backupPage = null;
        _jConnectPage = null;
        _javaPage = null;
        super.releaseResources();
    }

    protected class IntroPage extends SQLAnyBaseWizardPageController {

        protected SQLAnyMultiLineLabel _introTextMultiLineLabel
            = new SQLAnyMultiLineLabel(Support.getString(
                "UPGRADE_WIZ_SENT_INTRO"));
        protected SybCheckBox _doNotShowAgainCheckBox;

        protected IntroPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_UPGRADE_DB_WIZ,
                Support.getString("UPGRADE_WIZ_WIZT_INTRO"),
                Support.getString("UPGRADE_WIZ_WIZD_INTRO"));
            _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 1, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _doNotShowAgainCheckBox = new SybCheckBox(Support.getString(
                "UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(_doNotShowAgainCheckBox, 0, 2, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
        }

        /**
         * Stores the inverse of the checkbox. Checking "do not show again" saves false, and the
         * next showDialog then builds the wizard without an intro page.
         */
        public boolean deploy() {
            Support.setBooleanPreference(Support.getProfile(),
				"ShowUpgradeDatabaseWizIntro",
				!_doNotShowAgainCheckBox.isSelected());
            return true;
        }

        public void releaseResources() {
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;
            super.releaseResources();
        }

    }

    /**
     * Lets the user pick the target database from every connected database. On Next, it loads that
     * database's state into the outer fields and may stop the wizard for legacy databases.
     */
    protected class DatabasePage extends SQLAnyBaseWizardPageController
        implements ListSelectionListener {

        /**
         * Makes the legacy warning appear at most once per selection. It is set back to true
         * whenever the selection changes.
         */
        protected boolean _showUpgradeLegacyWarning = true;
        protected SybLabel _databaseTextLabel;
        /**
         * Column 0 holds an SQLAnyIconTextUserData that carries the SADatabase. verify reads it
         * back with getUserDataAt(row, 0).
         */
        protected SQLAnyTable _databasesTable = new SQLAnyTable(
            new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
                    Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_USER"),
                    Support.getString("TBLH_USER_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_SERVER"),
                    Support.getString("TBLH_SERVER_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"),
                    Support.getString("TBLH_COMPUTER_TTIP")),
            });

        protected DatabasePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_UPGRADE_DB_WIZ,
                Support.getString("UPGRADE_WIZ_WIZT_DATABASE"),
                Support.getString("UPGRADE_WIZ_WIZD_DATABASE"));
            _databasesTable.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
            _databasesTable.getScrollPane().setPreferredSize(
                new Dimension(600, 100));
            _databaseTextLabel = new SybLabel(Support.getString(
                "UPGRADE_WIZ_QUEM_DATABASE"));
            _databaseTextLabel.setLabelFor(_databasesTable);
            _panel.add(_databaseTextLabel, 0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_databasesTable.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            _init();
        }

        /**
         * Adds one row per connected database and sorts by name. It then selects the row whose
         * name, user and server match _database.
         */
        protected void _init() {
            SAServer server;
            Object[] rowData;
            for (SADatabase database : _connectedDatabases) {
                server = database.getServer();
                rowData = new Object[] {
                    new SQLAnyIconTextUserData(database.getIcon(false),
                        database.getName(), database),
                    database.getCurrentUser(),
                    server.getName(),
                    server.getDisplayMachineName(),
                };
                _databasesTable.addRow(rowData);
            }
            _databasesTable.setSortColumn(0);
            if (_database != null) {
                String[] searchData = new String[] {
                    _database.getName(), _database.getCurrentUser(),
                    _database.getServer().getName()
                };
                // A result of -1 leaves no row selected, so enableComponents keeps the proceed
                // buttons disabled until the user picks one.
                int selectedRow = _databasesTable.findRow(searchData);
                if (selectedRow != -1) {
                    _databasesTable.selectRow(selectedRow);
                }
            }
            // Registered after the preselection, so selecting the initial row does not call
            // valueChanged.
            _databasesTable.addListSelectionListener(this);
        }

        public void refresh() {
            // Scrolls the selected row into view, which matters when the preselected database is
            // below the visible part of the 100-pixel-high scroll pane.
            int selectedRow = _databasesTable.getSelectedRow();
            if (selectedRow != -1) {
                _databasesTable.scrollRectToVisible(
                    _databasesTable.getCellRect(selectedRow, 0, true));
            }
        }

        public void enableComponents() {
            // A selected row is what allows verify to read the user data at getSelectedRow.
            setProceedButtonsEnabled(_databasesTable.getSelectedRow() != -1);
        }

        /**
         * Requires a selected row, which enableComponents ensures before proceeding is possible.
         * The fields cached here are read later by the backup, JConnect and Java pages.
         */
        public boolean verify() {
            _database = (SADatabase)_databasesTable.getUserDataAt(
                _databasesTable.getSelectedRow(), 0);
            _isLegacy = _database.isLegacy();
            _server = _database.getServer();
            _isJConnectInstalled = _database.isJConnectInstalled();
            _isJavaAvailable = _server.isJavaAvailable();
            _jdkVersionInstalled = _database.getJDKVersion();
            // Rejects a server whose isWindowsCE() is true before the legacy warning is shown, and
            // keeps the wizard on this page.
            if (_server.isWindowsCE()) {
                Support.showError(getJDialog(), Support.getString(
                    "UPGRADE_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED"));
                return false;
            }
            // The warning dialog is given the "WarnUpgradeLegacyDatabase" profile key and a
            // checkbox. If the warning returns false, the wizard is cancelled and verify returns
            // false.
            if (_showUpgradeLegacyWarning && _isLegacy) {
                // On macOS the second button only exits. On other platforms the second button
                // opens the unload wizard after the cancel.
                if (_isMacOS) {
                    if (!DoNotShowAgainDialog.showWarningCustomDialog(
                        getJDialog(), Support.getString(
                            "UPGRADE_WIZ_QUES_UPGRADE_OR_EXIT_MACOS"),
                        Support.getProfile(),
                        "WarnUpgradeLegacyDatabase", false,
						Support.getString("UPGRADE_WIZ_BTTN_RUN_UPGRADE_WIZARD"),
						Support.getString("UPGRADE_WIZ_BTTN_EXIT"),
                        Support.getString(
                            "UPGRADE_WIZ_CHKB_ALWAYS_RUN_UPGRADE_WIZARD"))) {
                        // 2 is the cancel button
                        _dialogSupport.getStandardButtonById(2).doClick();
                        return false;
                    }
                } else {
					// Captured in a final local so the Runnable opens the unload wizard for this
					// database, even if releaseResources clears _database before the Runnable
					// runs.
					final SADatabase database = _database;
                    if (!DoNotShowAgainDialog.showWarningCustomDialog(
                        getJDialog(), Support.getString(
                            "UPGRADE_WIZ_QUES_UPGRADE_OR_UNLOAD"),
                        Support.getProfile(),
                        "WarnUpgradeLegacyDatabase", false,
                        Support.getString("UPGRADE_WIZ_BTTN_RUN_UPGRADE_WIZARD"),
						Support.getString("UPGRADE_WIZ_BTTN_RUN_UNLOAD_WIZARD"),
                        Support.getString(
                            "UPGRADE_WIZ_CHKB_ALWAYS_RUN_UPGRADE_WIZARD"))) {
                        _dialogSupport.getStandardButtonById(2).doClick();
                        // Deferred with invokeLater so the unload wizard opens only after the
                        // current event, including the cancel click above, has finished.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                UnloadDatabaseWizard.showDialog(
                                    Support.getViewerFrame(), database);
                            }

                        });
                        return false;
                    }
                }
                // The user chose to continue with the upgrade, so the warning is not shown again
                // for this selection.
                _showUpgradeLegacyWarning = false;
            }
            return true;
        }

        public void releaseResources() {
            // Removes the listener before destroying the table, so no selection event reaches this
            // page after it has released its fields.
            _databasesTable.removeListSelectionListener(this);
            _databasesTable.destroy();
            _databasesTable = null;
            _databaseTextLabel = null;
            super.releaseResources();
        }

        public void valueChanged(ListSelectionEvent event) {
            // A new selection can change every cached database field, so these pages must re-read
            // them the next time they are shown.
            _backupPage.setRefresh();
            _jConnectPage.setRefresh();
            _javaPage.setRefresh();
            _showUpgradeLegacyWarning = true;
            enableComponents();
        }

    }

    /**
     * Asks whether to back up the database first and, if so, to which directory. An empty
     * directory is blocked while backup is checked, and for a local server a missing directory is
     * created with the user's consent.
     */
    protected class BackupPage extends SQLAnyBaseWizardPageController
        implements ItemListener, DocumentListener {

        protected SybCheckBox _backupCheckBox;
        protected SQLAnyFileNameEditor _backupDirectoryNameEditor;
        protected SQLAnyMultiLineLabel _backupTextMultiLineLabel
            = new SQLAnyMultiLineLabel(Support.getString(
                "UPGRADE_WIZ_SENT_BACKUP_DATABASE"));

        protected BackupPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_UPGRADE_DB_WIZ,
                Support.getString("UPGRADE_WIZ_WIZT_BACKUP"),
                Support.getString("UPGRADE_WIZ_WIZD_BACKUP"));
            _panel.add(_backupTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _backupDirectoryNameEditor = new SQLAnyFileNameEditor(
				(byte) 2, Support.getString("UPGRADE_WIZ_BTTE_BROWSE"), 3);
            _backupDirectoryNameEditor.getTextField().setPreferredWidth(575);
            _backupCheckBox = new SybCheckBox(Support.getString(
                "UPGRADE_WIZ_CHKC_BACKUP_DATABASE"));
            _panel.add(_backupCheckBox, 0, 1, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_backupDirectoryNameEditor, 0, 2, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            _backupDirectoryNameEditor.setDialogSupport(_dialogSupport);
            // Backup is checked by default, and the listeners are added afterwards, so this
            // initial state does not fire itemStateChanged.
            _backupCheckBox.setSelected(true);
            _backupCheckBox.addItemListener(this);
            _backupDirectoryNameEditor.addDocumentListener(this);
        }

        /**
         * Runs after verify has set _server. The editor is told whether the connection is local,
         * and the path is pre-filled only for a local server with a blank field, so a path the
         * user typed is kept. Example: with temp directory T, the field becomes T joined with
         * "backup".
         */
        public void refresh() {
            _backupDirectoryNameEditor.setConnectionLocal(_server.isLocal());
            if (_server.isLocal() &&
                _backupDirectoryNameEditor.getFileName().trim().length() == 0) {
                _backupDirectoryNameEditor.setFileName(
                    SQLAnyUtils.buildFullPathName(_tempDirectory,
                    STR_DEFAULT_BACKUP_DIRECTORY_NAME));
            }
        }

        public void enableComponents() {
            // The directory field is editable only while backup is checked.
            boolean enable = _backupCheckBox.isSelected();
            _backupDirectoryNameEditor.setEnabled(enable);
            // Proceeding is allowed when backup is off, or when the trimmed path is non-empty. A
            // field holding only spaces trims to length 0 and keeps the buttons disabled.
            setProceedButtonsEnabled(!enable ||
                _backupDirectoryNameEditor.getFileName().trim().length() > 0);
        }

        /**
         * Only local servers with backup checked are checked here; remote paths pass unchecked. A
         * missing directory needs a Yes answer and a successful create. Answering No, or a failed
         * create, keeps the user on this page, and a failed create also puts focus back on the
         * path field.
         */
        public boolean verify() {
            String directoryName = _backupDirectoryNameEditor.getFileName().
                trim();
            if (_backupCheckBox.isSelected() && _server.isLocal() &&
                !SQLAnyUtils.isExistingDirectory(directoryName)) {
                String message = MessageText.format(Support.getString(
                    "QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] {
                    directoryName
                });
                if (Support.showQuestionYesNo(getJDialog(), message) !=
                    JOptionPane.YES_OPTION) {
                    return false;
                }
                if (!SQLAnyUtils.createDirectory(directoryName)) {
                    Support.showError(getJDialog(), MessageText.format(
                        Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                        new Object[] {
                        directoryName
                    }));
                    _backupDirectoryNameEditor.getTextField().
                        requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }

        public boolean deploy() {
            if (_backupCheckBox.isSelected()) {
                // Stores the trimmed path. A null value tells the messages dialog that no backup
                // is wanted.
                _backupDirectory = _backupDirectoryNameEditor.
                    getFileName().trim();
            } else {
                _backupDirectory = null;
            }
            return true;
        }

        public void releaseResources() {
            _backupCheckBox.removeItemListener(this);
            _backupDirectoryNameEditor.removeDocumentListener(this);
            _backupCheckBox = null;
            _backupDirectoryNameEditor = null;
            _backupTextMultiLineLabel = null;
            super.releaseResources();
        }

        /**
         * The checkbox and all three document callbacks re-run enableComponents, so the field
         * state and proceed buttons follow every click and keystroke.
         */
        public void itemStateChanged(ItemEvent event) {
            enableComponents();
        }

        public void changedUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent event) {
            enableComponents();
        }

    }

    /**
     * Offers to install JConnect and shows whether the chosen database already has it.
     */
    protected class JConnectPage extends SQLAnyBaseWizardPageController {

        protected SybCheckBox _installJConnectCheckBox;
        protected SQLAnyMultiLineLabel _currentJConnectSettingMultiLineLabel;
        protected SQLAnyMultiLineLabel _installJConnectTextMultiLineLabel
            = new SQLAnyMultiLineLabel(Support.getString(
                "UPGRADE_WIZ_SENT_INSTALL_JCONNECT"));

        protected JConnectPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_UPGRADE_DB_WIZ,
                Support.getString("UPGRADE_WIZ_WIZT_JCONNECT"),
                Support.getString("UPGRADE_WIZ_WIZD_JCONNECT"),
                16777312);
            _installJConnectCheckBox = new SybCheckBox(Support.getString(
                "UPGRADE_WIZ_CHKB_INSTALL_JCONNECT"));
            _currentJConnectSettingMultiLineLabel
                = new SQLAnyMultiLineLabel();
            // Starts with the wider of the two status notes that refresh switches between. refresh
            // then replaces it with the actual note.
            _currentJConnectSettingMultiLineLabel.setText(
                DialogUtils.getWidestString(
                _currentJConnectSettingMultiLineLabel, new String[] {
                Support.getString("UPGRADE_WIZ_NOTE_JCONNECT_INSTALLED"),
                Support.getString("UPGRADE_WIZ_NOTE_JCONNECT_NOT_INSTALLED")
                }));
            _panel.add(_installJConnectTextMultiLineLabel, 0, 0, 0, 1,
                1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_installJConnectCheckBox, 0, 1, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_currentJConnectSettingMultiLineLabel, 0, 2, 0, 1,
                1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        public void _init() {
            // Checked by default, and no listener ever clears it.
            _installJConnectCheckBox.setSelected(true);
        }

        public void refresh() {
            _currentJConnectSettingMultiLineLabel.setText(Support.getString(
                _isJConnectInstalled ?
                "UPGRADE_WIZ_NOTE_JCONNECT_INSTALLED" :
                "UPGRADE_WIZ_NOTE_JCONNECT_NOT_INSTALLED"));
        }

        public void enableComponents() {
            // Disabled when the driver is already installed. Its checked state is still read in
            // deploy, so _installJConnect stays true in that case.
            _installJConnectCheckBox.setEnabled(!_isJConnectInstalled);
        }

        public boolean deploy() {
            _installJConnect = _installJConnectCheckBox.isSelected();
            return true;
        }

        /**
         * Passes on a -1 from the base class unchanged. Otherwise the result depends on _isLegacy,
         * and _stopPageIndex is returned for non-legacy databases.
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1)
                return -1;
            return _isLegacy ? 0 : _stopPageIndex;
        }

        public void releaseResources() {
            _installJConnectCheckBox = null;
            _currentJConnectSettingMultiLineLabel = null;
            _installJConnectTextMultiLineLabel = null;
            super.releaseResources();
        }

    }

    /**
     * Collects the Java options: whether to install Java and which JDK version, or whether to
     * remove Java. The install and remove checkboxes exclude each other, and the options depend on
     * the chosen server and database.
     */
    protected class JavaPage extends SQLAnyBaseWizardPageController
        implements ItemListener {

        protected SybCheckBox _installJavaCheckBox;
        protected SQLAnyMultiLineLabel _javaVersionTextMultiLineLabel;
        protected SybRadioButton _jdk11RadioButton;
        protected SybRadioButton _jdk13RadioButton;
        protected SybCheckBox _removeJavaCheckBox;
        protected SQLAnyMultiLineLabel _currentJavaSettingMultiLineLabel;
        protected SQLAnyMultiLineLabel _installJavaTextMultiLineLabel
            = new SQLAnyMultiLineLabel(Support.getString(
                "UPGRADE_WIZ_SENT_INSTALL_JAVA"));

        protected JavaPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_UPGRADE_DB_WIZ,
                Support.getString("UPGRADE_WIZ_WIZT_JAVA"),
                Support.getString("UPGRADE_WIZ_WIZD_JAVA"),
                16777312);
            _panel.add(_installJavaTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _installJavaCheckBox = new SybCheckBox(Support.getString(
                "UPGRADE_WIZ_CHKB_INSTALL_JAVA"));
            _javaVersionTextMultiLineLabel = new SQLAnyMultiLineLabel(
                Support.getString("UPGRADE_WIZ_QUES_JAVA_VERSION"));
            _jdk11RadioButton = new SybRadioButton(Support.getString(
                "UPGRADE_WIZ_RADB_JDK_11"));
            _jdk13RadioButton = new SybRadioButton(Support.getString(
                "UPGRADE_WIZ_RADB_JDK_13"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                _jdk11RadioButton, _jdk13RadioButton
            });
            _panel.add(_installJavaCheckBox, 0, 1, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_javaVersionTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_jdk11RadioButton, 0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_jdk13RadioButton, 1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _removeJavaCheckBox = new SybCheckBox(Support.getString(
                "UPGRADE_WIZ_CHKB_REMOVE_JAVA"));
            _panel.add(_removeJavaCheckBox, 0, 4, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            _currentJavaSettingMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_currentJavaSettingMultiLineLabel, 0, 5, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 6, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            // JDK 1.3 is the default version. The two radio buttons share a group, so exactly one
            // stays selected.
            _jdk13RadioButton.setSelected(true);
            _installJavaCheckBox.addItemListener(this);
            _removeJavaCheckBox.addItemListener(this);
        }

        public void refresh() {
            // Install is unchecked when the server has no Java, and enableComponents also disables
            // it, so it cannot be re-checked.
            if (!_isJavaAvailable) {
                _installJavaCheckBox.setSelected(false);
            }
            // When the database has no Java, there is nothing to remove: the remove option is
            // cleared, and enableComponents disables it.
            if (_jdkVersionInstalled == null) {
                _removeJavaCheckBox.setSelected(false);
            }
            // Picks one of three notes in order: the server has no Java, the database has no Java,
            // or the installed version shown through getPropertyValue.
            if (!_isJavaAvailable) {
                _currentJavaSettingMultiLineLabel.setText(Support.getString(
                    "UPGRADE_WIZ_NOTE_JAVA_NOT_AVAILABLE"));
            } else if (_jdkVersionInstalled == null) {
                _currentJavaSettingMultiLineLabel.setText(Support.getString(
                    "UPGRADE_WIZ_NOTE_JAVA_NOT_INSTALLED"));
            } else {
                _currentJavaSettingMultiLineLabel.setText(MessageText.format(
                    Support.getString("UPGRADE_WIZ_NOTE_JAVA_INSTALLED"),
                    new Object[] {
                    _jdkVersionInstalled.getPropertyValue()
                }));
            }
        }

        public void enableComponents() {
            // The version label and radios follow the install checkbox's current state, even when
            // that checkbox is disabled.
            boolean enable = _installJavaCheckBox.isSelected();
            _installJavaCheckBox.setEnabled(_isJavaAvailable);
            _javaVersionTextMultiLineLabel.setEnabled(enable);
            // JDK 1.1 is offered only when nothing is installed or JDK 1.1 is installed. Example:
            // with JDK_1_3 installed, only the 1.3 button is enabled while install is checked.
            _jdk11RadioButton.setEnabled(enable && (_jdkVersionInstalled ==
                null || _jdkVersionInstalled ==
                SADatabase.JDKVersion.JDK_1_1));
            _jdk13RadioButton.setEnabled(enable);
            _removeJavaCheckBox.setEnabled(_jdkVersionInstalled != null);
        }

        /**
         * For non-legacy databases both flags are forced to false, whatever the checkboxes show.
         * _jdkVersion is assigned only when installing, so otherwise it keeps its earlier value.
         */
        public boolean deploy() {
            if (_isLegacy) {
                _installJava = _installJavaCheckBox.isSelected();
                _removeJava = _removeJavaCheckBox.isSelected();
                if (_installJava) {
                    _jdkVersion = _jdk13RadioButton.isSelected() ?
                        SADatabase.JDKVersion.JDK_1_3 :
                        SADatabase.JDKVersion.JDK_1_1;
                }
            } else {
                _installJava = false;
                _removeJava = false;
            }
            return true;
        }

        public void releaseResources() {
            _installJavaCheckBox.removeItemListener(this);
            _removeJavaCheckBox.removeItemListener(this);
            _installJavaCheckBox = null;
            _javaVersionTextMultiLineLabel = null;
            _jdk11RadioButton = null;
            _jdk13RadioButton = null;
            _removeJavaCheckBox = null;
            _currentJavaSettingMultiLineLabel = null;
            _installJavaTextMultiLineLabel = null;
            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent event) {
            // Acts only on SELECTED events. Unchecking the other box then produces a DESELECTED
            // event that changes nothing further, so the two boxes cannot trigger each other in a
            // loop.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                Object source = event.getSource();
                if (source == _installJavaCheckBox) {
                    _removeJavaCheckBox.setSelected(false);
                } else if (source == _removeJavaCheckBox) {
                    _installJavaCheckBox.setSelected(false);
                }
            }
            enableComponents();
        }

    }

    /**
     * Last page. It asks whether to stop the database and shows the finish text.
     */
    protected class StopPage extends SQLAnyBaseWizardPageController {

        protected SybCheckBox _stopDatabaseCheckBox;
        protected SQLAnyMultiLineLabel _stopDatabaseTextMultiLineLabel
            = new SQLAnyMultiLineLabel(Support.getString(
                "UPGRADE_WIZ_SENT_STOP_DATABASE"));
        protected SybLabel _finishTextLabel;

        protected StopPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_UPGRADE_DB_WIZ,
                Support.getString("UPGRADE_WIZ_WIZT_STOP_DATABASE"),
                Support.getString("UPGRADE_WIZ_WIZD_STOP_DATABASE"),
                16777280);
            _stopDatabaseCheckBox = new SybCheckBox(Support.getString(
                "UPGRADE_WIZ_CHKB_STOP_DATABASE"));
            _panel.add(_stopDatabaseTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_stopDatabaseCheckBox, 0, 1, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _finishTextLabel = new SybLabel(Support.getString(
                "UPGRADE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 3, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
            _init();
        }

        protected void _init() {
            // Stop is checked by default.
            _stopDatabaseCheckBox.setSelected(true);
        }

        public boolean deploy() {
            // Stored into _doStop, which the wizard's deploy passes to the messages dialog.
            _doStop = _stopDatabaseCheckBox.isSelected();
            return true;
        }

        public void releaseResources() {
            // Only clears references; this page registers no listeners, so there are none to
            // remove.
            _stopDatabaseCheckBox = null;
            _stopDatabaseTextMultiLineLabel = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

    }

}
