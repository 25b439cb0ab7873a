/*
 * Runs a modal wizard that gathers the settings for a new database and creates it. The database is
 * created either through a chosen connected server or through a utility engine started on this
 * machine. It can then be copied to a Windows CE device and connected to. showDialog sizes the
 * page array and the constructor fills it in order. Each inner page reads the shared outer fields
 * in refresh and enableComponents, and writes choices into _parms or outer flags from verify or
 * deploy. ServerPage.verify must run before later pages, since it sets _useLocalEngine, _server
 * and the capability flags they read; the outer deploy then creates, copies, connects and stops
 * engines.
 */
package welredex.sa.plugin.wizards;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;
import welredex.sa.SACollation;
import welredex.sa.SACollationTailorings.AccentSensitivity;
import welredex.sa.SACollationTailorings.CaseSensitivity;
import welredex.sa.SACollationTailorings.PunctuationSensitivity;
import welredex.sa.SACollationTailorings.SortType;
import welredex.sa.SACollationTailorings;
import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.CeConnectDialog;
import welredex.sa.plugin.dialogs.CeCopyDialog;
import welredex.sa.plugin.dialogs.CreateDatabaseMessagesDialog;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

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
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A wizard for creating a new database
 * Wizard for creating a database, either through a server or without one (_useLocalEngine). Its
 * pages copy their UI choices into the shared _parms in deploy().
 * Wizard for creating a database. Its pages share the state in the fields below, so one page's
 * choices change how later pages fill in defaults and what they check.
 * This is the create-database wizard. Its pages share state through the fields below.
 * ServerPage.verify fills the server capability fields that later pages read, and _parms collects
 * the creation parameters.
 * This wizard shares its state with its inner pages. The server flags and page sizes are read by
 * them, and each page writes the user's choices into _parms.
 * Wizard controller for creating a database. The collation tailoring page reads its collation
 * names, ICU flags, CE flag and engine choice.
 * Wizard controller whose pages read the operating parameters and write the resulting parameters.
 * ConnectPage.deploy() sets _connect, _serverName, _databaseName and _stopAfterLastDisconnect.
 */
public class CreateDatabaseWizard extends SQLAnyBaseWizardDialogController {

    /**
     * Wizard-specific icon.
     */
    protected static final Icon ICON_CREATE_DB_WIZ = SAUtils.getWizardIcon("createdbwiz");

    /**
     * Collation icon.
     */
    protected static final Icon ICON_COLLATION = SAUtils.getIcon("collation");

    /**
     * Default Windows CE directory.
     */
    protected static final String STR_DEFAULT_CE_DIRECTORY = "\\";

    // Operating parameters
    // True when the database is created without a server; _server is then not used.
    /**
     * When true, collation lists come from the local engine and _server is never consulted.
     * When true, collation queries and defaults come from _tempLocalEngine, and when false from
     * _server.
     */
    protected boolean _useLocalEngine;
    /**
     * Filled by deploy from Connections.startUtilityEngine when the local engine is used; its
     * server becomes _localEngine, and this handle is what deploy and cancel later pass to
     * stopUtilityEngine.
     */
    protected SADatabase _utilityDatabase;
    /**
     * Non-null only while deploy has a utility engine running for the creation itself. deploy and
     * cancel stop it and reset this to null, and ConnectPage disables its server name field while
     * it is set.
     */
    protected SAServer _localEngine;
    // The server to add the new database to.
    // Only used if _useLocalEngine is false.
    protected SAServer _server;
    // True if the server (_server) supports jConnect and Java.
    protected boolean _isJavaAvailable;
    // True if the server (_server) supports table encryption.
    protected boolean _isTableEncryptionSupported;
    // True if the server (_server) supports AES 128-bit database encryption.
    protected boolean _isAES128EncryptionSupported;
    // True if the server (_server) supports FIPS AES 128-bit database encryption.
    protected boolean _isAES128FipsEncryptionSupported;
    // True if the server (_server) supports AES 256-bit database encryption.
    protected boolean _isAES256EncryptionSupported;
    // True if the server (_server) supports FIPS AES 256-bit database encryption.
    protected boolean _isAES256FipsEncryptionSupported;
    /**
     * Decides whether the include-page-checksums box can be enabled; true on the local path,
     * otherwise taken from the chosen server.
     */
    protected boolean _arePageChecksumsSupported;
    /**
     * Largest page size the target accepts. PageSizePage compares its value with each button's
     * size for remote servers; the local path stores SADatabase.PageSize.MAXIMUM.
     */
    protected SADatabase.PageSize _serverPageSize;
    /**
     * Target's default page size, read together with _serverPageSize by PageSizePage.refresh to
     * choose the preselected size on remote servers.
     */
    protected SADatabase.PageSize _serverDefaultPageSize;
    /**
     * Shown beside the default radio button on the char collation page and copied into
     * _parms.charCollationName when that button is chosen.
     */
    protected String _defaultCharCollation;
    /**
     * Counterpart of _defaultCharCollation for nchar. NcharCollationPage also tests its label copy
     * to decide whether the accent choice applies.
     */
    protected String _defaultNcharCollation;
    /**
     * Utility database started by ServerPage.verify on the local path, separate from
     * _utilityDatabase; both deploy and cancel stop it when it is set.
     */
    protected SADatabase _tempUtilityDatabase;
    /**
     * Server of _tempUtilityDatabase. On the local path it stands in for _server when asking for
     * tailoring defaults, sort types and password validity while the pages are shown.
     */
    protected SAServer _tempLocalEngine;
    /**
     * Supported sort types per "collation locale" key, filled lazily by CollationTailoringPage.
     * ServerPage.verify empties it because the answers depend on which server or engine is asked.
     */
    protected HashMap<String, SACollationTailorings.SortType[]> _supportedSortTypes;
    // Settings from the UI.
    protected SAServerUtils.CreateDatabaseParms _parms;
    /**
     * Set by the char page's verify(). Read by the nchar page to decide whether accent sensitivity
     * applies.
     * Decides whether the character case sensitivity box lists the ICU values or the non-ICU
     * values.
     */
    protected boolean _isCharCollationICU;
    /**
     * Set by NcharCollationPage.verify and forced false for legacy remote servers; decides which
     * nchar tailoring controls appear and which case values are listed.
     */
    protected boolean _isNcharCollationICU;
    // Resulting parameters
    protected boolean _connect;
    /**
     * Only set when the local engine is used and the user connects; deploy passes it to
     * startUtilityEngine as the engine's name.
     */
    protected String _serverName;
    /**
     * Name under which deploy starts the new database and connects to it; null when not
     * connecting.
     */
    protected String _databaseName;
    /**
     * Passed to SAServerUtils.startDatabase by deploy.
     */
    protected boolean _stopAfterLastDisconnect;
    /**
     * Starts true, so a Windows CE connection is attempted unless this is cleared.
     * This starts as true so the Windows CE connect dialog can be offered once.
     */
    protected boolean _tryCeConnect = true;
    /**
     * Result of CeConnectDialog. It gates _ceDisconnect and decides whether CreateForCePage moves
     * on to the copy page.
     */
    protected boolean _ceConnected;
    // True if the database is being created for a CE device.
    protected boolean _createForCe;
    /**
     * True only when creating for CE with the copy box ticked. The log pages then use their CE
     * mode and skip local file checks, and ConnectPage turns connecting off.
     */
    protected boolean _copyToCe;
    /**
     * Device path from CopyToCePage, handed to CeCopyDialog by deploy.
     */
    protected String _ceFileName;
    /**
     * Makes deploy delete the desktop database file after a successful CE copy; a failed delete is
     * reported only.
     */
    protected boolean _deleteDesktopDatabase;
    /**
     * Page references kept so one page can call setRefresh on another when a shared choice
     * changes. _copyToCePage stays null unless Windows CE is installed, so users of it test for
     * null.
     */
    protected DatabaseFilePage _databaseFilePage;
    protected CopyToCePage _copyToCePage;
    protected LogFilePage _logFilePage;
    protected MirrorLogFilePage _mirrorLogFilePage;
    protected JavaPage _javaPage;
    protected EncryptionPage _encryptionPage;
    protected PageSizePage _pageSizePage;
    protected SettingsPage _settingsPage;
    protected CharCollationPage _charCollationPage;
    protected NcharCollationPage _ncharCollationPage;
    protected CollationTailoringPage _collationTailoringPage;
    protected ConnectPage _connectPage;
    /**
     * Read after the increment, so it holds the slot just after the log page, which is the mirror
     * log page. With the intro and both CE pages the log page is slot 5, so this is 6;
     * CreateForCePage.onWizardNext returns it.
     */
    protected int _logFilePageIndex;
    /**
     * Slot just after the Java page, which is the encryption page; 8 with the intro and CE pages.
     * LogFilePage.onWizardNext returns it when no log file is wanted.
     */
    protected int _javaPageIndex;
    /**
     * Slot just after the DBA user page, which is the connect page; 15 with the intro and CE
     * pages. NcharCollationPage.onWizardNext returns it for non-legacy servers without tailoring
     * support.
     */
    protected int _dbaUserPasswordPageIndex;
    /**
     * Set after the last increment, so it equals pageCount, one past the connect page: 16 with the
     * intro and CE pages, 13 with neither. The collation pages return it for legacy remote
     * servers.
     */
    protected int _connectPageIndex;

    /**
     * Builds and shows the modal wizard and returns what render reports when it closes. The page
     * count passed to the constructor must match the controllers it stores, or the array has empty
     * or missing slots.
     */
    public static boolean showDialog(Window parent, SAServer server) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        // The intro page is shown unless the user ticked its do-not-show box; IntroPage.deploy
        // writes the same preference key.
        boolean showIntroPage = Support.getBooleanPreference(Support.getProfile(), "ShowCreateDatabaseWizIntro", true);
        // The same flag decides both the array size here and whether the constructor adds the two
        // CE pages, so the count and the filled slots agree.
        boolean isWindowsCEInstalled = Support.isWindowsCEInstalled();

        // 13 = fixed pages (server, file, log, mirror log, java, encryption, page size, settings,
        // char collation, nchar collation, collation tailoring, user/pwd, connect)
        int pageCount = 13;

        if (showIntroPage) {
            ++pageCount;                    // introduction page
        }

        // With both optional parts the count is 13 plus 1 plus 2, which is 16.
        if (isWindowsCEInstalled) {
            pageCount += 2;                 // createForCe page + copyToCe page
        }

        // The constructor fills exactly pageCount slots in the order the user sees them.
        dialogSupport.setDialogController(new CreateDatabaseWizard(dialogSupport, server, showIntroPage, isWindowsCEInstalled, pageCount));
        dialogSupport.setTitle(Support.getString("DATABASE_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        // Blocks until the modal wizard is closed.
        return dialogSupport.render();
    }

    /**
     * Creates a new instance and fills the page controllers in order. The intro page and the two
     * Windows CE pages are included only when requested.
     */
    protected CreateDatabaseWizard(SCDialogSupport dialogSupport, SAServer server, boolean showIntroPage, boolean isWindowsCEInstalled,
            int pageCount) {

        // The array has the size showDialog computed; each page below takes the next slot, and
        // that order is the order the wizard walks through.
        super(dialogSupport, new SCPageController[pageCount]);
        // A null or unlisted server leaves ServerPage with no preselected row.
        _server = server;
        // Fresh parameter object that the pages fill and deploy hands to the creation dialog.
        _parms = new SAServerUtils.CreateDatabaseParms();

        int p = 0;
        if (showIntroPage) {
            _pageControllers[p++] = new IntroPage(dialogSupport);
        }

        // The server page precedes every page that reads _useLocalEngine, _server or the
        // capability flags its verify sets.
        _pageControllers[p++] = new ServerPage(dialogSupport);
        _pageControllers[p++] = _databaseFilePage = new DatabaseFilePage(dialogSupport);
        if (isWindowsCEInstalled) {
            _pageControllers[p++] = new CreateForCePage(dialogSupport);
            _pageControllers[p++] = _copyToCePage = new CopyToCePage(dialogSupport);
        }
        _pageControllers[p++] = _logFilePage = new LogFilePage(dialogSupport);
        _logFilePageIndex = p;
        _pageControllers[p++] = _mirrorLogFilePage = new MirrorLogFilePage(dialogSupport);
        _pageControllers[p++] = _javaPage = new JavaPage(dialogSupport);
        _javaPageIndex = p;
        _pageControllers[p++] = _encryptionPage = new EncryptionPage(dialogSupport);
        _pageControllers[p++] = _pageSizePage = new PageSizePage(dialogSupport);
        _pageControllers[p++] = _settingsPage = new SettingsPage(dialogSupport);
        _pageControllers[p++] = _charCollationPage = new CharCollationPage(dialogSupport);
        _pageControllers[p++] = _ncharCollationPage = new NcharCollationPage(dialogSupport);
        _pageControllers[p++] = _collationTailoringPage = new CollationTailoringPage(dialogSupport);
        _pageControllers[p++] = new DBAUserPasswordPage(dialogSupport);
        _dbaUserPasswordPageIndex = p;
        _pageControllers[p++] = _connectPage = new ConnectPage(dialogSupport);
        _connectPageIndex = p;
    }

    /**
     * Finishes the wizard: optionally starts an engine, creates the database, copies it to CE,
     * connects, and stops utility engines. Returns false when the engine cannot start or the
     * creation dialog reports failure, which keeps the wizard open.
     */
    public boolean deploy() {
        SADatabase result = null;

        // The local path needs an engine for the creation; the _localEngine check avoids starting
        // a second one if an earlier failed deploy left one running.
        if (_useLocalEngine && _localEngine == null) {
            // The engine is named with the user's server name only when connecting, and is given
            // the chosen page size.
            _utilityDatabase = Connections.startUtilityEngine(getJDialog(), _connect ? _serverName : null, _parms.pageSize, false);
            // If the engine cannot start, nothing is created and the wizard stays open.
            if (_utilityDatabase == null) {
                return false;
            }
            _localEngine = _utilityDatabase.getServer();
        }

        // Creates the database on the utility engine or the chosen server from the settings
        // collected in _parms.
        boolean result2 = CreateDatabaseMessagesDialog.showDialog(getJDialog(), _useLocalEngine ? _localEngine : _server, _parms);

        // On failure the CE session is closed, but neither utility engine is stopped on this path,
        // so _localEngine stays set for a later deploy or cancel.
        if (!result2) {
            _ceDisconnect();
            return false;
        }

        // copy the database to Windows CE, then optionally delete the desktop copy
        if (_copyToCe && CeCopyDialog.showDialog(_dialogSupport.getJDialog(), _parms.databaseFileName, _ceFileName)) {
            // The delete only runs after CeCopyDialog reports success; a failed delete shows an
            // error but does not change the result.
            if (_deleteDesktopDatabase && !SQLAnyUtils.deleteFile(_parms.databaseFileName)) {
                Support.showError(getJDialog(),
                        MessageText.format(Support.getString("ERRM_FILE_DELETE_FAILED"), new Object[] { _parms.databaseFileName }));
            }
        }

        // The CE session is closed whether or not a copy took place.
        _ceDisconnect();

        // Connecting is optional; an SAException while starting or connecting is shown and leaves
        // result null, without changing the return value.
        if (_connect) {
            try {
                // Starts the new file under the chosen database name and passes
                // _parms.encryptionKey, which only EncryptionPage's strong-encryption branch
                // assigns.
                SAServerUtils.startDatabase(_useLocalEngine ? _localEngine : _server, _parms.databaseFileName, _databaseName,
                        _parms.encryptionKey, _stopAfterLastDisconnect);

                // Builds a new ASAConnectionInfo from the engine's or server's connection info,
                // then overrides the database name and credentials on it.
                ASAConnectionInfo connInfo = new ASAConnectionInfo((_useLocalEngine ? _localEngine : _server).getConnectionInfo());

                connInfo.databaseName = _databaseName;
                // dbaUser is null for legacy remote servers, so the connection then falls back to
                // the user name DBA.
                if (_parms.dbaUser != null) {
                    connInfo.userid = _parms.dbaUser;
                } else {
                    connInfo.userid = "DBA";
                }
                // With no stored password, a legacy remote server whose database has
                // case-sensitive passwords gets the upper-case form; every other case uses
                // lower-case sql, the same default DBAUserPasswordPage starts with.
                if (_parms.dbaPassword != null) {
                    connInfo.password = _parms.dbaPassword;
                } else {
                    if (!_useLocalEngine && _server.isLegacy() && _parms.caseSensitivePasswords) {
                        connInfo.password = "SQL";
                    } else {
                        connInfo.password = "sql";
                    }
                }

                // result stays null if startDatabase or connect throws; a non-null result is used
                // below to select the database in the tree.
                result = Connections.connect(getJDialog(), connInfo, false, true);
            } catch (SAException exc) {
                Support.showSAException(getJDialog(), exc);
            }
        }

        // Stops the engine this deploy or an earlier one started; the temp engine from ServerPage
        // is handled separately below.
        if (_localEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _utilityDatabase);
            _localEngine = null;

            // Looks up the tree nodes by the connected database's server name and display name and
            // selects the database only if both nodes are found.
            if (result != null) {
                ServerTC serverTC = Support.getProviderTC().getServerTC(result.getServer().getName());

                if (serverTC != null) {
                    DatabaseTC databaseTC = serverTC.getDatabaseTC(DatabaseTC.getDisplayName(result));

                    if (databaseTC != null) {
                        databaseTC.select();
                    }
                }
            }
        }

        // The temp engine started by ServerPage.verify is stopped whatever happened above.
        if (_tempLocalEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _tempUtilityDatabase);
            _tempLocalEngine = null;
        }

        // result2 is true at this point because the false case returned earlier.
        return Support.closeOnSuccess(_dialogSupport, result2);
    }

    /**
     * Closes any CE session and stops both utility engines that are running; cancelling is always
     * allowed.
     */
    public boolean cancel() {
        _ceDisconnect();

        if (_localEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _utilityDatabase);
            _localEngine = null;
        }

        if (_tempLocalEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _tempUtilityDatabase);
            _tempLocalEngine = null;
        }

        return true;
    }

    /**
     * Disconnects from Windows CE.
     */
    protected void _ceDisconnect() {

        // Nothing to close unless the CE connect dialog succeeded.
        if (!_ceConnected) {
            return;
        }

        // Called from both deploy and cancel, so a missing native library must not stop them from
        // finishing.
        try {
            NativeSupport.ceDisconnect();
        } catch (UnsatisfiedLinkError e) {
            // ignored when the native library is unavailable
        }
    }

    @Override
    public void releaseResources() {
        // Drops references to servers, settings and pages so the closed wizard no longer keeps
        // them reachable, then lets the base class release its own resources.
        _utilityDatabase = null;
        _localEngine = null;
        _server = null;
        _serverPageSize = null;
        _serverDefaultPageSize = null;
        _defaultCharCollation = null;
        _defaultNcharCollation = null;
        _tempUtilityDatabase = null;
        _tempLocalEngine = null;
        _supportedSortTypes = null;
        _parms = null;
        _serverName = null;
        _databaseName = null;
        _ceFileName = null;
        _databaseFilePage = null;
        _copyToCePage = null;
        _logFilePage = null;
        _mirrorLogFilePage = null;
        _javaPage = null;
        _encryptionPage = null;
        _pageSizePage = null;
        _settingsPage = null;
        _charCollationPage = null;
        _ncharCollationPage = null;
        _collationTailoringPage = null;
        _connectPage = null;
        super.releaseResources();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // INNER CLASSES
    /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Introduction page controller.
     */
    protected class IntroPage extends SQLAnyBaseWizardPageController {

        protected SybCheckBox _doNotShowAgainCheckBox;
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;

        /**
         * Intro text, a glue row and a do-not-show-again box; its only effect is the preference
         * saved in deploy.
         */
        protected IntroPage(SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_INTRO"), Support
                    .getString("DATABASE_WIZ_WIZD_INTRO"));

            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_SENT_INTRO"));
            _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // The glue takes the spare height, pushing the check box to the bottom of the page.
            _panel.add(Box.createGlue(), 0, 1, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);

            _doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(_doNotShowAgainCheckBox, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
        }

        public boolean deploy() {
            // Stores the inverse of the box: ticking it saves false, and showDialog then leaves
            // the intro page out next time.
            Support.setBooleanPreference(Support.getProfile(), "ShowCreateDatabaseWizIntro", !_doNotShowAgainCheckBox.isSelected());
            return true;
        }

        @Override
        public void releaseResources() {
            _doNotShowAgainCheckBox = null;
            _introTextMultiLineLabel = null;
            super.releaseResources();
        }
    }

    /**
     * First real page: chooses the local engine or one of the connected servers. Its verify fills
     * the capability and default fields that the later pages read, and its listeners flag those
     * pages when the choice changes.
     */
    protected class ServerPage extends SQLAnyBaseWizardPageController implements ItemListener, ListSelectionListener {

        protected SQLAnyMultiLineLabel  _machineTextMultiLineLabel;
        protected SybRadioButton        _localMachineRadioButton;
        protected SybLabel              _localMachineTextLabel;
        protected SybRadioButton        _otherMachineRadioButton;
        protected SQLAnyTable           _serversTable;

        protected ServerPage( final SCDialogSupport dialogSupport ) {
            super( dialogSupport, ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_SERVER"), Support.getString("DATABASE_WIZ_WIZD_SERVER") );
            // Create components.
            _machineTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("DATABASE_WIZ_QUES_COMPUTER") );
            _localMachineRadioButton = new SybRadioButton( Support.getString("DATABASE_WIZ_RADB_LOCAL_COMPUTER") );
            _localMachineTextLabel = new SybLabel( Support.getString("UTILITY_WIZ_SENT_LOCAL_COMPUTER") );
            _otherMachineRadioButton = new SybRadioButton( Support.getString("DATABASE_WIZ_RADC_OTHER_COMPUTER") );
            // Create table.
            final SQLAnyTableColumnInfo[] columnInfos = { new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")), new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"), Support.getString("TBLH_COMPUTER_TTIP")) };
            _serversTable = new SQLAnyTable( columnInfos );
            _serversTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            _serversTable.getScrollPane().setPreferredSize( new Dimension((350+225),100) );
            // Put the components on the panel.
            _panel.add( _machineTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _localMachineRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _localMachineTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST );
            _panel.add( _otherMachineRadioButton, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            _panel.add( _serversTable.getScrollPane(), 0, 4, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT );
            // Create a button group.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] { _localMachineRadioButton, _otherMachineRadioButton } );
            // Initialize.
            _init();
        }

        /**
         * Lists connected servers that have registered connections; each row keeps its SAServer as
         * user data in column 0, which verify reads back.
         */
        protected void _init() {
            for( final SAServer server : SAConnection.getConnectedServersWithRegisteredConnections() ) {
                _serversTable.addRow( new Object[] {new SQLAnyIconTextUserData(server.getIcon(false), server.getName(), server), server.getDisplayMachineName()} );
            }
            // Sort table by name.
            _serversTable.setSortColumn(0);
            // Initialize to default selection.
            int row = -1;
            // Preselects the server passed to showDialog by name. If it is null or not listed,
            // neither radio button is selected and Next stays disabled until the user chooses.
            if( _server != null && (row = _serversTable.findRow(_server.getName())) != -1 ) {
                _otherMachineRadioButton.setSelected( true );
                _serversTable.selectRow( row );
            }
            // Add listeners.
            _localMachineRadioButton.addItemListener( this );
            // Listeners are attached only after the preselection so it fires no events; the
            // handlers call setRefresh on pages that are constructed after this one and are still
            // null during _init.
            _otherMachineRadioButton.addItemListener( this );
            _serversTable.addListSelectionListener( this );
        }

        public void refresh() {
            // We make sure the selected server is visible.
            int row = _serversTable.getSelectedRow();
            if( row != -1 ) {
                _serversTable.scrollRectToVisible( _serversTable.getCellRect(row, 0, true) );
            }
        }

        /**
         * Next is allowed for the local engine, or for another machine once a table row is
         * selected.
         */
        public void enableComponents() {
            final boolean localMachineSelected = _localMachineRadioButton.isSelected();
            _localMachineTextLabel.setEnabled(localMachineSelected);
            // The other-machine choice is disabled when no connected server is listed.
            _otherMachineRadioButton.setEnabled(_serversTable.getRowCount() > 0);
            _serversTable.setEnabled( !localMachineSelected );
            setProceedButtonsEnabled( (localMachineSelected || _serversTable.getSelectedRow() != -1) );
        }

        /**
         * Fills every capability field from the choice before later pages refresh. The local path
         * assumes full support, except that Java and both FIPS choices follow what Support reports
         * for this installation.
         */
        public boolean verify() {
            // Are we using the local engine?
            if( _localMachineRadioButton.isSelected() ) {
                _useLocalEngine = true;
                _server = null;
                _isJavaAvailable = Support.isJavaAvailable();
                _isTableEncryptionSupported = true;
                _isAES128EncryptionSupported = true;
                _isAES128FipsEncryptionSupported = Support.isFipsAvailable();
                _isAES256EncryptionSupported = true;
                _isAES256FipsEncryptionSupported = Support.isFipsAvailable();
                _arePageChecksumsSupported = true;
                // On the local path PageSizePage reads these values but does not compare sizes
                // against them.
                _serverPageSize = SADatabase.PageSize.MAXIMUM;
                _serverDefaultPageSize = SADatabase.PageSize.DEFAULT;
                _defaultCharCollation = Support.getDefaultCollation();
                _defaultNcharCollation = Support.getDefaultNcharCollation();
                // Starts the temp engine only once per wizard; returning to this page reuses it.
                // If it cannot start, verify fails and the user stays here.
                if( _useLocalEngine && _tempLocalEngine == null) {
                    _tempUtilityDatabase = Connections.startUtilityEngine( getJDialog(), null, null, true );
                    if( _tempUtilityDatabase == null) return false;
                    _tempLocalEngine = _tempUtilityDatabase.getServer();
                }
            } else {
                _useLocalEngine = false;
                // Reads the SAServer stored in the selected row; enableComponents keeps Next
                // disabled until a row is selected.
                _server = (SAServer)_serversTable.getUserDataAt( _serversTable.getSelectedRow(), 0 );
                _isJavaAvailable = _server.isJavaAvailable();
                // Table encryption is offered only on non-legacy servers.
                _isTableEncryptionSupported = !_server.isLegacy();
                // A server in FIPS mode rules out both non-FIPS algorithms, and both 256-bit
                // choices also need isAES256Supported; for example a FIPS-mode server with FIPS
                // and AES 256 available allows only the two FIPS choices.
                _isAES128EncryptionSupported = !_server.isFipsMode();
                _isAES128FipsEncryptionSupported = _server.isFipsAvailable();
                _isAES256EncryptionSupported = !_server.isFipsMode() && _server.isAES256Supported();
                _isAES256FipsEncryptionSupported = _server.isFipsAvailable() && _server.isAES256Supported();
                _arePageChecksumsSupported = _server.arePageChecksumsSupported();
                _serverPageSize = _server.getPageSize();
                _serverDefaultPageSize = _server.getDefaultPageSize();
                _defaultCharCollation = _server.getDefaultCollation();
                _defaultNcharCollation = _server.getDefaultNcharCollation();
                // CE servers are refused after the fields above were set; returning false keeps
                // the user on this page.
                if( _server.isWindowsCE() ) {
                    Support.showError( getJDialog(), Support.getString("DATABASE_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED") );
                    return false;
                }
            }
            // Reset the cache of supported sort types.
            if( _supportedSortTypes == null ) {
                _supportedSortTypes = new HashMap<String, SACollationTailorings.SortType[]>();
            } else {
                // The cache is keyed only by collation and locale, so entries from a previous
                // server would otherwise be reused for the new one.
                _supportedSortTypes.clear();
            }
            return true;
        }

        /**
         * Listeners are removed and the table destroyed before the references are dropped.
         */
        public void releaseResources() {
            _localMachineRadioButton.removeItemListener( this );
            _otherMachineRadioButton.removeItemListener( this );
            _serversTable.removeListSelectionListener( this );
            _serversTable.destroy();
            _machineTextMultiLineLabel = null;
            _localMachineRadioButton = null;
            _localMachineTextLabel = null;
            _otherMachineRadioButton = null;
            _serversTable = null;
            super.releaseResources();
        }

        //==========================================================================
        //  ItemListener Interface Methods
        //==========================================================================

        public void itemStateChanged( final ItemEvent event ) {
            // Force update on other pages.
            _databaseFilePage.setRefresh();
            _logFilePage.setRefresh();
            _mirrorLogFilePage.setRefresh();
            _javaPage.setRefresh();
            _encryptionPage.setRefresh();
            _pageSizePage.setRefresh();
            _settingsPage.setRefresh();
            _charCollationPage.setRefresh();
            _ncharCollationPage.setRefresh();
            _collationTailoringPage.setRefresh();
            _connectPage.setRefresh();
            // Switching machines changes file checks, capabilities, collations and defaults, so
            // every page that depends on them is flagged; the CE copy page is not among them.
            enableComponents();
        }

        //==========================================================================
        //  ListSelectionListener Interface Methods
        //==========================================================================

        public void valueChanged( final ListSelectionEvent event ) {
            // Force update on other pages.
            _databaseFilePage.setRefresh();
            _logFilePage.setRefresh();
            _mirrorLogFilePage.setRefresh();
            _javaPage.setRefresh();
            _encryptionPage.setRefresh();
            _pageSizePage.setRefresh();
            _settingsPage.setRefresh();
            _charCollationPage.setRefresh();
            _ncharCollationPage.setRefresh();
            _collationTailoringPage.setRefresh();
            _connectPage.setRefresh();
            // Choosing another server affects the same pages as switching machines, and also
            // whether Next is enabled.
            enableComponents();
        }
    }

    /**
     * Asks for the database file path. For a path on this machine it offers to create the folder
     * and refuses an existing file; it stores the path already in verify so later pages can derive
     * names from it.
     */
    protected class DatabaseFilePage extends SQLAnyBaseWizardPageController implements DocumentListener {

        protected SQLAnyMultiLineLabel  _databaseTextMultiLineLabel;
        protected SybLabel              _databaseFileNameTextLabel;
        protected SQLAnyFileNameEditor  _databaseFileNameEditor;

        protected DatabaseFilePage( final SCDialogSupport dialogSupport ) {
            super( dialogSupport, ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_DATABASE_FILE"), Support.getString("DATABASE_WIZ_WIZD_DATABASE_FILE"), 16777312 );
            // Create components.
            _databaseTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("DATABASE_WIZ_SENT_DATABASE_FILE") );
            _databaseFileNameEditor = new SQLAnyFileNameEditor( Support.getString("DATABASE_WIZ_BTTE_BROWSE_DATABASE_FILE"), 3, 34359738368L, "db" );
            _databaseFileNameEditor.getTextField().setPreferredWidth( 600 );
            _databaseFileNameTextLabel = new SybLabel( Support.getString("DATABASE_WIZ_SNCM_DATABASE_FILE") );
            _databaseFileNameTextLabel.setLabelFor( _databaseFileNameEditor.getTextField() );
            // Put the components on the panel.
            _panel.add( _databaseTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _databaseFileNameTextLabel, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _databaseFileNameEditor, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );
            _panel.add( Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );
            // Initialize.
            _init();
        }

        protected void _init() {
            _databaseFileNameEditor.setDialogSupport( _dialogSupport );
            _databaseFileNameEditor.addDocumentListener( this );
        }

        public void refresh() {
            // The path counts as local for the local engine or a local server; _server is only
            // dereferenced when _useLocalEngine is false.
            _databaseFileNameEditor.setConnectionLocal( _useLocalEngine || _server.isLocal() );
        }

        public void enableComponents() {
            // A blank or all-space name keeps Next disabled.
            setProceedButtonsEnabled( (_databaseFileNameEditor.getFileName().trim().length() > 0) );
        }

        public boolean verify() {
            final String fileName = _databaseFileNameEditor.getFileName().trim();
            final String dir = SQLAnyUtils.getDirectoryFromPath( fileName );
            // Folder and file checks only apply when the path is on this machine; a path for a
            // remote server is accepted unchecked.
            if( _useLocalEngine || _server.isLocal() ) {
                if( !SQLAnyUtils.isExistingDirectory(dir) ) {
                    String questionMsg = MessageText.format( Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] { dir } );
                    // Any answer other than 0, which is JOptionPane.YES_OPTION, keeps the user on
                    // the page without creating the folder.
                    if( Support.showQuestionYesNo(getJDialog(), questionMsg) != 0 ) return false;
                    // A folder that cannot be created keeps the user here with focus on the name
                    // field.
                    if( !SQLAnyUtils.createDirectory(dir) ) {
                        Support.showError( getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { dir }) );
                        _databaseFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }
                // An existing file is refused for local paths, so the creation does not target a
                // file that is already on disk.
                if( SQLAnyUtils.isExistingFile(fileName) ) {
                    Support.showError( getJDialog(), MessageText.format(Support.getString("ERRM_FILE_EXISTS"), new Object[] { fileName }) );
                    _databaseFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }
            // Written in verify as well as deploy so the log, mirror log, copy and connect pages
            // can derive their defaults from this path when they refresh before the wizard
            // finishes.
            _parms.databaseFileName = fileName;
            return true;
        }

        public boolean deploy() {
            // Stores the current trimmed text again at finish time.
            _parms.databaseFileName = _databaseFileNameEditor.getFileName().trim();
            return true;
        }

        public void releaseResources() {
            _databaseFileNameEditor.removeDocumentListener( this );
            _databaseTextMultiLineLabel = null;
            _databaseFileNameTextLabel = null;
            _databaseFileNameEditor = null;
            super.releaseResources();
        }

        //==========================================================================
        //  DocumentListener Interface Methods
        //==========================================================================

        public void changedUpdate( final DocumentEvent documentEvent ) {
            // Every edit flags the pages whose defaults come from the file name; the copy page
            // exists only when Windows CE is installed, hence the null test.
            if( _copyToCePage != null ) _copyToCePage.setRefresh();
            _logFilePage.setRefresh();
            _mirrorLogFilePage.setRefresh();
            _connectPage.setRefresh();
            enableComponents();
        }

        public void insertUpdate( final DocumentEvent documentEvent ) {
            if( _copyToCePage != null ) _copyToCePage.setRefresh();
            _logFilePage.setRefresh();
            _mirrorLogFilePage.setRefresh();
            _connectPage.setRefresh();
            enableComponents();
        }

        public void removeUpdate( final DocumentEvent documentEvent ) {
            if( _copyToCePage != null ) _copyToCePage.setRefresh();
            _logFilePage.setRefresh();
            _mirrorLogFilePage.setRefresh();
            _connectPage.setRefresh();
            enableComponents();
        }
    }

    /**
     * Lets the user target Windows CE. Ticking the box offers a device connection once, and the
     * result decides whether the copy page is shown or skipped.
     */
    protected class CreateForCePage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected SQLAnyMultiLineLabel  _createForCeTextMultiLineLabel;
        protected SybCheckBox           _createForCeCheckBox;

        protected CreateForCePage( final SCDialogSupport dialogSupport ) {
            super( dialogSupport, ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_CREATE_FOR_WINDOWS_CE"), Support.getString("DATABASE_WIZ_WIZD_CREATE_FOR_WINDOWS_CE"), 16777312 );
            // Create components.
            _createForCeTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString("DATABASE_WIZ_SENT_CREATE_FOR_CE") );
            _createForCeCheckBox = new SybCheckBox( Support.getString("DATABASE_WIZ_CHKB_CREATE_FOR_CE") );
            // Put the components on the panel.
            _panel.add( _createForCeTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _createForCeCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );
            // Initialize.
            _init();
        }

        protected void _init() {
            _createForCeCheckBox.addItemListener( this );
        }

        public boolean verify() {
            // Stored in verify so the pages flagged by itemStateChanged read the new value when
            // they refresh.
            _createForCe = _createForCeCheckBox.isSelected();
            // The connect dialog is offered only the first time verify finds the box ticked;
            // _tryCeConnect is cleared whatever the dialog returns, so a failed connection is not
            // offered again in this wizard.
            if( _createForCe && _tryCeConnect ) {
                _ceConnected = CeConnectDialog.showDialog(getJDialog());
                _tryCeConnect = false;
            }
            return true;
        }

        public int onWizardNext() {
            // A -1 from the base method is passed through. Otherwise 0 is returned when creating
            // for a connected device, and _logFilePageIndex (6 with the intro page) when not.
            if( super.onWizardNext() == -1 ) return -1;
            // If creating for Windows CE and connected, proceed to the next page; otherwise skip to the log file page.
            return ( _createForCeCheckBox.isSelected() && _ceConnected ) ? 0 : _logFilePageIndex;
        }

        public void releaseResources() {
            _createForCeCheckBox.removeItemListener( this );
            _createForCeTextMultiLineLabel = null;
            _createForCeCheckBox = null;
            super.releaseResources();
        }

        //==========================================================================
        //  ItemListener Interface Methods
        //==========================================================================

        public void itemStateChanged( final ItemEvent event ) {
            // Force update on other pages.
            _javaPage.setRefresh();
            // Flags the Java, settings, tailoring and connect pages; the first three read
            // _createForCe in refresh, which this page updates in verify.
            _settingsPage.setRefresh();
            _collationTailoringPage.setRefresh();
            _connectPage.setRefresh();
        }
    }

    /**
     * Offers to copy the created file to the connected device under a device path, optionally
     * deleting the desktop file afterwards. CreateForCePage.onWizardNext skips this page unless
     * creating for a connected device.
     */
    protected class CopyToCePage extends SQLAnyBaseWizardPageController
            implements ItemListener, DocumentListener {

        protected SQLAnyMultiLineLabel _copyToCeTextMultiLineLabel;
        protected SybCheckBox _copyToCeCheckBox;
        protected SybLabel _ceFileNameTextLabel;
        protected SQLAnyTextField _ceFileNameTextField;
        protected SybCheckBox _deleteDesktopDatabaseCheckBox;

        protected CopyToCePage(SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CREATE_DB_WIZ,
                    Support.getString("DATABASE_WIZ_WIZT_COPY_TO_WINDOWS_CE"),
                    Support.getString("DATABASE_WIZ_WIZD_COPY_TO_WINDOWS_CE"),
                    16777312);

            _copyToCeTextMultiLineLabel =
                    new SQLAnyMultiLineLabel(
                            Support.getString("DATABASE_WIZ_SENT_COPY_TO_CE"));
            _panel.add(_copyToCeTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _copyToCeCheckBox =
                    new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_COPY_TO_CE"));
            _panel.add(_copyToCeCheckBox, 0, 1, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _ceFileNameTextField = new SQLAnyTextField();
            _ceFileNameTextField.setPreferredWidth(200);
            _ceFileNameTextLabel =
                    new SybLabel(
                            Support.getString("DATABASE_WIZ_LBCM_WINDOWS_CE_FILE_NAME"));
            _ceFileNameTextLabel.setLabelFor(_ceFileNameTextField);
            _panel.add(_ceFileNameTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_INDENT);

            _panel.add(_ceFileNameTextField, 1, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _deleteDesktopDatabaseCheckBox =
                    new SybCheckBox(
                            Support.getString("DATABASE_WIZ_CHKB_DELETE_DESKTOP_DATABASE"));
            // Placed in column 1 so the delete box lines up under the device name field.
            _panel.add(_deleteDesktopDatabaseCheckBox, 1, 3, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_INDENT);

            _panel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            _copyToCeCheckBox.addItemListener(this);
            _deleteDesktopDatabaseCheckBox.addItemListener(this);
            _ceFileNameTextField.getDocument().addDocumentListener(this);
        }

        public void refresh() {
            // Proposes the desktop file's name placed under the device root, rebuilt from
            // _parms.databaseFileName whenever refresh runs, which replaces a name the user typed.
            _ceFileNameTextField.setText(SQLAnyUtils.buildFullPathName("\\",
                    SQLAnyUtils.getFileFromPath(_parms.databaseFileName)));
        }

        public void enableComponents() {
            // The name field, its label and the delete box follow the copy box; Next needs a
            // non-blank device name only while copying.
            boolean enable = _copyToCeCheckBox.isSelected();
            _ceFileNameTextLabel.setEnabled(enable);
            _ceFileNameTextField.setEnabled(enable);
            _deleteDesktopDatabaseCheckBox.setEnabled(enable);
            setProceedButtonsEnabled(!enable
                    || _ceFileNameTextField.getText().trim().length() > 0);
        }

        public boolean verify() {
            // Only a ticked copy box needs the device check.
            if (_copyToCeCheckBox.isSelected()) {
                String fileName = _ceFileNameTextField.getText().trim();
                try {
                    // An existing device file is refused and focus returns to the name field.
                    if (NativeSupport.ceDoesFileExist(fileName)) {
                        Support.showError(getJDialog(), MessageText.format(
                                Support.getString("ERRM_CE_FILE_EXISTS"),
                                new Object[] { fileName }));
                        _ceFileNameTextField.requestFocusInWindow();
                        return false;
                    }

                } catch (UnsatisfiedLinkError ule) {
                    // When the native library is missing the error is shown and verify returns
                    // true at once, skipping the flag assignments below; deploy sets those flags
                    // anyway.
                    Support.showDetailsError(getJDialog(),
                            ule, MessageText.format(
                            Support.getString("DATABASE_WIZ_ERRM_CHECK_FOR_CE_FILE"),
                                    new Object[] { fileName }));
                    return true;
                }
            }
            // Copying also requires _createForCe, so a ticked copy box has no effect once the
            // create-for-CE box has been cleared.
            _copyToCe = _createForCe && _copyToCeCheckBox.isSelected();
            _deleteDesktopDatabase =
                    _copyToCe && _deleteDesktopDatabaseCheckBox.isSelected();
            return true;
        }

        public boolean deploy() {
            // Recomputes the flags from the current controls and stores the trimmed device path
            // that deploy hands to CeCopyDialog.
            _copyToCe = _createForCe && _copyToCeCheckBox.isSelected();
            _ceFileName = _ceFileNameTextField.getText().trim();
            _deleteDesktopDatabase =
                    _copyToCe && _deleteDesktopDatabaseCheckBox.isSelected();
            return true;
        }

        public void releaseResources() {
            _copyToCeCheckBox.removeItemListener(this);
            _deleteDesktopDatabaseCheckBox.removeItemListener(this);
            _ceFileNameTextField.getDocument().removeDocumentListener(this);
            _copyToCeTextMultiLineLabel = null;
            _copyToCeCheckBox = null;
            _ceFileNameTextLabel = null;
            _ceFileNameTextField = null;
            _deleteDesktopDatabaseCheckBox = null;
            super.releaseResources();
        }

        /**
         * Flags the log, mirror log and connect pages because their refresh reads _copyToCe, which
         * this page updates in verify and deploy.
         */
        public void itemStateChanged(ItemEvent event) {
            _logFilePage.setRefresh();
            _mirrorLogFilePage.setRefresh();
            _connectPage.setRefresh();
            enableComponents();
        }

        /**
         * Re-checks Next as the device name is edited.
         */
        public void changedUpdate(DocumentEvent de) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent de) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent de) {
            enableComponents();
        }
    }

    /**
     * Asks whether to use a transaction log and where. It proposes a name from the database file,
     * and checks the folder and file only for a local, non-CE target.
     */
    protected class LogFilePage extends SQLAnyBaseWizardPageController
            implements ItemListener, DocumentListener {

        protected SQLAnyMultiLineLabel _logFileNameTextMultiLineLabel;
        protected SybCheckBox _logFileNameCheckBox;
        protected SQLAnyFileNameEditor _logFileNameEditor;

        protected LogFilePage(SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CREATE_DB_WIZ,
                    Support.getString("DATABASE_WIZ_WIZT_LOG_FILE"),
                    Support.getString("DATABASE_WIZ_WIZD_LOG_FILE"), 16777312);

            _logFileNameTextMultiLineLabel =
                    new SQLAnyMultiLineLabel(
                            Support.getString("DATABASE_WIZ_SENT_LOG_FILE"));

            _panel.add(_logFileNameTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _logFileNameEditor =
                    new SQLAnyFileNameEditor(
                            Support.getString("DATABASE_WIZ_BTTE_BROWSE_LOG_FILE"),
                            3, 274877906944L,
                            "log");
            _logFileNameEditor.getTextField().setPreferredWidth(575);

            _logFileNameCheckBox =
                    new SybCheckBox(Support.getString("DATABASE_WIZ_CHKC_LOG_FILE"));
            _panel.add(_logFileNameCheckBox, 0, 1, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_logFileNameEditor, 0, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            _logFileNameEditor.setDialogSupport(_dialogSupport);
            // The log is wanted by default, unlike the mirror log.
            _logFileNameCheckBox.setSelected(true);
            _logFileNameCheckBox.addItemListener(this);
            _logFileNameEditor.addDocumentListener(this);
        }

        /**
         * The editor's machine setting is chosen from three cases: 3 for a CE copy, 1 when the
         * path is on this machine, and 2 for a remote server.
         */
        public void refresh() {
            int cclType;
            if (_copyToCe) {
                cclType = 3;
            } else if (_useLocalEngine || _server.isLocal()) {
                cclType = 1;
            } else {
                cclType = 2;
            }
            _logFileNameEditor.setMachine((byte) cclType);
            // The proposal is the database file name without its extension plus .log, so demo.db
            // gives demo.log; it replaces any edited name whenever refresh runs.
            _logFileNameEditor.setFileName(SQLAnyUtils.getFileWithoutExtensionFromPath(
                    _parms.databaseFileName) + '.' + "log");
        }

        public void enableComponents() {
            // Next is blocked only while a log is wanted and its name is blank.
            boolean enable = _logFileNameCheckBox.isSelected();
            _logFileNameEditor.setEnabled(enable);
            setProceedButtonsEnabled(!enable
                    || _logFileNameEditor.getFileName().trim().length() > 0);
        }

        public boolean verify() {
            String logFileName = _logFileNameEditor.getFileName().trim();
            String directoryPath =
                    SQLAnyUtils.getDirectoryFromPath(logFileName);

            // Checks run only for a wanted log on a local target that is not being copied to CE;
            // otherwise the name is accepted as typed.
            if (_logFileNameCheckBox.isSelected() && !_copyToCe
                    && (_useLocalEngine || _server.isLocal())) {
                if (! SQLAnyUtils.isExistingDirectory(directoryPath)) {
                    String question = MessageText.format(
                            Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
                            new Object[] { directoryPath });
                    // Declining to create the folder keeps the user on this page.
                    if (Support.showQuestionYesNo(
                            getJDialog(), question) != JOptionPane.YES_OPTION) {
                        return false;
                    }
                    if (! SQLAnyUtils.createDirectory(directoryPath)) {
                        Support.showError(
                                getJDialog(), MessageText.format(
                                Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                                new Object[] { directoryPath }));
                        _logFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }
                // A name without a folder is tested in the database file's folder: with database
                // C:\db\demo.db and log demo.log, buildFullPathName joins C:\db and demo.log for
                // the existence test.
                String fileSpec = ! (directoryPath.length() > 0)
                        ? SQLAnyUtils.buildFullPathName(SQLAnyUtils.getDirectoryFromPath(
                        _parms.databaseFileName), logFileName)
                        : logFileName;
                // An existing log file is refused with focus returned to the name field.
                if (SQLAnyUtils.isExistingFile(fileSpec)) {
                    Support.showError(getJDialog(), MessageText.format(
                            Support.getString("ERRM_FILE_EXISTS"), new Object[] { fileSpec }));
                    _logFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }

        public boolean deploy() {
            // Stores null when the box is cleared; otherwise the trimmed name as typed, relative
            // or not.
            _parms.logFileName = _logFileNameCheckBox.isSelected()
                    ? _logFileNameEditor.getFileName().trim() : null;
            return true;
        }

        public int onWizardNext() {
            // A -1 from the base method is passed through. Otherwise 0 is returned when a log is
            // wanted, and _javaPageIndex (8 with the intro and CE pages) when it is not.
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // Without a log file, skip ahead to the Java page.
            return _logFileNameCheckBox.isSelected() ? 0 : _javaPageIndex;
        }

        public void releaseResources() {
            _logFileNameEditor.removeDocumentListener(this);
            _logFileNameTextMultiLineLabel = null;
            _logFileNameCheckBox = null;
            _logFileNameEditor = null;
            super.releaseResources();
        }

        /**
         * Only this page's own enable state depends on the box and the field.
         */
        public void itemStateChanged(ItemEvent event) {
            enableComponents();
        }

        public void changedUpdate(DocumentEvent de) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent de) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent de) {
            enableComponents();
        }
    }

    /**
     * Same flow as the log page for an optional mirror log with the mlg extension, using the same
     * CE, local and remote cases.
     */
    protected class MirrorLogFilePage extends SQLAnyBaseWizardPageController
            implements ItemListener, DocumentListener {

        protected SQLAnyMultiLineLabel _mirrorLogFileNameTextMultiLineLabel;
        protected SybCheckBox _mirrorLogFileNameCheckBox;
        protected SQLAnyFileNameEditor _mirrorLogFileNameEditor;

        protected MirrorLogFilePage(SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CREATE_DB_WIZ,
                    Support.getString("DATABASE_WIZ_WIZT_MIRROR_LOG_FILE"),
                    Support.getString("DATABASE_WIZ_WIZD_MIRROR_LOG_FILE"),
                    16777312);

            _mirrorLogFileNameTextMultiLineLabel =
                    new SQLAnyMultiLineLabel(
                            Support.getString("DATABASE_WIZ_SENT_MIRROR_LOG_FILE"));

            _panel.add(_mirrorLogFileNameTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _mirrorLogFileNameEditor =
                    new SQLAnyFileNameEditor(
                            Support.getString("DATABASE_WIZ_BTTE_BROWSE_MIRROR_LOG_FILE"),
                            3,
                            549755813888L,
                            "mlg");
            _mirrorLogFileNameEditor.getTextField().setPreferredWidth(575);

            _mirrorLogFileNameCheckBox =
                    new SybCheckBox(
                            Support.getString("DATABASE_WIZ_CHKC_MIRROR_LOG_FILE"));
            _panel.add(_mirrorLogFileNameCheckBox, 0, 1, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_mirrorLogFileNameEditor, 0, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            _mirrorLogFileNameEditor.setDialogSupport(_dialogSupport);
            // Unlike the log page, the box is not ticked here, so no mirror log is requested by
            // default.
            _mirrorLogFileNameCheckBox.addItemListener(this);
            _mirrorLogFileNameEditor.addDocumentListener(this);
        }

        public void refresh() {
            int cclType;
            if (_copyToCe) {
                cclType = 3;
            } else if (_useLocalEngine || _server.isLocal()) {
                cclType = 1;
            } else {
                cclType = 2;
            }
            _mirrorLogFileNameEditor.setMachine((byte) cclType);
            // For demo.db the proposed mirror log name is demo.mlg; refresh replaces any edited
            // name.
            _mirrorLogFileNameEditor.setFileName(SQLAnyUtils.getFileWithoutExtensionFromPath(
                    _parms.databaseFileName) + '.' +
                    "mlg");
        }

        public void enableComponents() {
            boolean enable = _mirrorLogFileNameCheckBox.isSelected();
            _mirrorLogFileNameEditor.setEnabled(enable);
            // Next is blocked only while a mirror log is wanted and its name is blank.
            setProceedButtonsEnabled(!enable
                    || _mirrorLogFileNameEditor.getFileName().trim().length() > 0);
        }

        public boolean verify() {
            String mirrorLogFileName =
                    _mirrorLogFileNameEditor.getFileName().trim();
            String directoryPath =
                    SQLAnyUtils.getDirectoryFromPath(mirrorLogFileName);

            // Same guard as the log page: only a wanted mirror log on a local target not being
            // copied to CE is checked.
            if (_mirrorLogFileNameCheckBox.isSelected() && !_copyToCe
                    && (_useLocalEngine || _server.isLocal())) {
                if (! SQLAnyUtils.isExistingDirectory(directoryPath)) {
                    String question = MessageText.format(
                            Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
                            new Object[] { directoryPath });
                    if (Support.showQuestionYesNo(
                            getJDialog(), question) != JOptionPane.YES_OPTION) {
                        return false;
                    }
                    if (! SQLAnyUtils.createDirectory(directoryPath)) {
                        Support.showError(
                                getJDialog(), MessageText.format(
                                Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                                new Object[] { directoryPath }));
                        _mirrorLogFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }
                // A name without a folder is tested in the database file's folder, as on the log
                // page.
                String fileSpec = ! (directoryPath.length() > 0)
                        ? SQLAnyUtils.buildFullPathName(
                        SQLAnyUtils.getDirectoryFromPath(_parms.databaseFileName),
                        mirrorLogFileName)
                        : mirrorLogFileName;
                if (SQLAnyUtils.isExistingFile(fileSpec)) {
                    Support.showError(getJDialog(), MessageText.format(
                            Support.getString("ERRM_FILE_EXISTS"), new Object[] { fileSpec }));
                    _mirrorLogFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }

        public boolean deploy() {
            // Stores null when the box is cleared.
            _parms.mirrorLogFileName = _mirrorLogFileNameCheckBox.isSelected()
                    ? _mirrorLogFileNameEditor.getFileName().trim() : null;
            return true;
        }

        public void releaseResources() {
            _mirrorLogFileNameEditor.removeDocumentListener(this);
            _mirrorLogFileNameTextMultiLineLabel = null;
            _mirrorLogFileNameCheckBox = null;
            _mirrorLogFileNameEditor = null;
            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent event) {
            enableComponents();
        }

        public void changedUpdate(DocumentEvent de) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent de) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent de) {
            enableComponents();
        }
    }

    /**
     * The "Java" page of the wizard.
     */
    protected class JavaPage extends SQLAnyBaseWizardPageController
                             implements ItemListener {

        protected SQLAnyMultiLineLabel _installJConnectTextMultiLineLabel;
        protected SybCheckBox _installJConnectCheckBox;
        protected SQLAnyMultiLineLabel _installJavaTextMultiLineLabel;
        protected SybCheckBox _installJavaCheckBox;
        protected SQLAnyMultiLineLabel _javaVersionTextMultiLineLabel;
        protected SybRadioButton _jdk11RadioButton;
        protected SybRadioButton _jdk13RadioButton;
        protected SQLAnyMultiLineLabel _currentJavaSettingMultiLineLabel;
        protected SQLAnyMultiLineLabel _upgradeNoteTextMultiLineLabel;

        protected JavaPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_CREATE_DB_WIZ,
                  Support.getString("DATABASE_WIZ_WIZT_JAVA"),
                  Support.getString("DATABASE_WIZ_WIZD_JAVA"),
                  16777312);

            _installJConnectTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_SENT_INSTALL_JCONNECT"));
            _installJConnectCheckBox = new SybCheckBox(
                        Support.getString("DATABASE_WIZ_CHKB_INSTALL_JCONNECT"));
            _panel.add(_installJConnectTextMultiLineLabel,
                       0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_installJConnectCheckBox,
                       0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST);

            _installJavaTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_SENT_INSTALL_JAVA"));
            _installJavaCheckBox = new SybCheckBox(
                        Support.getString("DATABASE_WIZ_CHKB_INSTALL_JAVA"));
            _panel.add(_installJavaTextMultiLineLabel,
                       0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_installJavaCheckBox,
                       0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST);

            _javaVersionTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_QUES_JAVA_VERSION"));
            _jdk11RadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_JDK_11"));
            _jdk13RadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_JDK_13"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _jdk11RadioButton,
                        _jdk13RadioButton});
            _panel.add(_javaVersionTextMultiLineLabel,
                       0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_jdk11RadioButton,
                       0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_jdk13RadioButton,
                       1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_MIDDLE);

            // Starts with the not-available note; refresh replaces it with an empty string when
            // Java is available.
            _currentJavaSettingMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_NOTE_JAVA_NOT_AVAILABLE"));
            _panel.add(_currentJavaSettingMultiLineLabel,
                       0, 6, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);

            _upgradeNoteTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_NOTE_UPGRADE_WIZARD"));
            _panel.add(_upgradeNoteTextMultiLineLabel,
                   0, 7, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                   SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(),
                       0, 8, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            // jConnect installation is ticked and JDK 1.3 preselected; the install-Java box gets
            // no setSelected call here.
            _installJConnectCheckBox.setSelected(true);
            _jdk13RadioButton.setSelected(true);

            // Only the install-Java box drives other controls, so only it gets a listener.
            _installJavaCheckBox.addItemListener(this);
        }

        public void refresh() {
            if (_createForCe) {
                // jConnect is not installed when creating a database for CE.
                _installJConnectCheckBox.setSelected(false);
            }

            // Java cannot be installed if it is not available or the database
            // is created for CE.
            if (!_isJavaAvailable || _createForCe) {
                _installJavaCheckBox.setSelected(false);
            }
            // The note text is empty when Java is available and the not-available message
            // otherwise.
            _currentJavaSettingMultiLineLabel.setText(_isJavaAvailable ?
                    "" : Support.getString("DATABASE_WIZ_NOTE_JAVA_NOT_AVAILABLE"));
        }

        public void enableComponents() {
            boolean isJavaVisible = false;
            if (!_useLocalEngine && _server.isLegacy()) {
                // The Java options only apply to databases on a legacy server.
                isJavaVisible = true;
            }
            // The version buttons and their label follow this box when the Java options are
            // visible.
            boolean isInstallJava = _installJavaCheckBox.isSelected();
            _installJavaTextMultiLineLabel.setVisible(isJavaVisible);
            _installJavaCheckBox.setVisible(isJavaVisible);
            _javaVersionTextMultiLineLabel.setVisible(isJavaVisible);
            _jdk11RadioButton.setVisible(isJavaVisible);
            _jdk13RadioButton.setVisible(isJavaVisible);
            _currentJavaSettingMultiLineLabel.setVisible(isJavaVisible);
            _upgradeNoteTextMultiLineLabel.setVisible(isJavaVisible);
            if (isJavaVisible) {
                // The box can only be changed when Java is available and the target is not CE,
                // matching the clearing done in refresh.
                _installJavaCheckBox.setEnabled(_isJavaAvailable && !_createForCe);
                _javaVersionTextMultiLineLabel.setEnabled(isInstallJava);
                _jdk11RadioButton.setEnabled(isInstallJava);
                _jdk13RadioButton.setEnabled(isInstallJava);
            }
        }

        public boolean deploy() {
            // jConnect is stored for every target, while the Java settings below only apply to
            // legacy remote servers.
            _parms.installJConnect = _installJConnectCheckBox.isSelected();

            if (!_useLocalEngine && _server.isLegacy()) {
                _parms.installJava = _installJavaCheckBox.isSelected();
                // JDK 1.3 unless the 1.1 button is chosen; jdkVersion is left unchanged on the
                // other branch.
                _parms.jdkVersion = _jdk13RadioButton.isSelected() ?
                        SADatabase.JDKVersion.JDK_1_3 :
                        SADatabase.JDKVersion.JDK_1_1;
            } else {
                _parms.installJava = false;
            }

            return true;
        }

        public void releaseResources() {
            _installJavaCheckBox.removeItemListener(this);

            _installJConnectTextMultiLineLabel = null;
            _installJConnectCheckBox = null;
            _installJavaTextMultiLineLabel = null;
            _installJavaCheckBox = null;
            _javaVersionTextMultiLineLabel = null;
            _jdk11RadioButton = null;
            _jdk13RadioButton = null;
            _currentJavaSettingMultiLineLabel = null;
            _upgradeNoteTextMultiLineLabel = null;

            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }
    }

    /**
     * The "Encryption" page of the wizard.
     */
    protected class EncryptionPage extends SQLAnyBaseWizardPageController
                                   implements ItemListener,
                                              DocumentListener {

        protected SybCheckBox _encryptCheckBox;
        protected SQLAnyMultiLineLabel _typeMultiLineLabel;
        protected SybRadioButton _simpleRadioButton;
        protected SybRadioButton _strongRadioButton;
        protected SybLabel _algorithmTextLabel;
        protected SybRadioButton _aes128RadioButton;
        protected SybRadioButton _aes128FipsRadioButton;
        protected SybRadioButton _aes256RadioButton;
        protected SybRadioButton _aes256FipsRadioButton;
        protected SybLabel _keyTextLabel;
        protected SQLAnyPasswordField _keyTextField;
        protected SybLabel _confirmKeyTextLabel;
        protected SQLAnyPasswordField _confirmKeyTextField;
        protected SQLAnyMultiLineLabel _scopeMultiLineLabel;
        protected SybRadioButton _databaseRadioButton;
        protected SybRadioButton _tablesRadioButton;

        protected EncryptionPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_CREATE_DB_WIZ,
                  Support.getString("DATABASE_WIZ_WIZT_ENCRYPTION"),
                  Support.getString("DATABASE_WIZ_WIZD_ENCRYPTION"),
                  16777312);

            // Master switch for every other control on the page.
            _encryptCheckBox = new SybCheckBox(
                        Support.getString("DATABASE_WIZ_CHKB_ENCRYPT"));
            _panel.add(_encryptCheckBox,
                       0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST);

            _typeMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_QUES_ENCRYPTION_TYPE"));
            _simpleRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_SIMPLE_ENCRYPTION"));
            _strongRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_STRONG_ENCRYPTION"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _simpleRadioButton,
                        _strongRadioButton});
            _panel.add(_typeMultiLineLabel,
                       0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_simpleRadioButton,
                       0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_strongRadioButton,
                       0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // Algorithm buttons and the two key rows share a sub-panel so their columns line up.
            SQLAnyGridBagPanel algorithmSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _algorithmTextLabel = new SybLabel(Support.getString("LABC_ALGORITHM"));
            _aes128RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_128"));
            _aes128FipsRadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_128_FIPS"));
            _aes256RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_256"));
            _aes256FipsRadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_256_FIPS"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _aes128RadioButton,
                        _aes128FipsRadioButton,
                        _aes256RadioButton,
                        _aes256FipsRadioButton});
            algorithmSubPanel.add(_algorithmTextLabel,
                        0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_INDENT_LAST);
            algorithmSubPanel.add(_aes128RadioButton,
                        1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);
            algorithmSubPanel.add(_aes128FipsRadioButton,
                        2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);
            algorithmSubPanel.add(_aes256RadioButton,
                        3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);
            algorithmSubPanel.add(_aes256FipsRadioButton,
                        4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);

            _keyTextField = new SQLAnyPasswordField();
            _keyTextField.setPreferredWidth(200);
            _keyTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_ENCRYPTION_KEY"));
            _keyTextLabel.setLabelFor(_keyTextField);
            algorithmSubPanel.add(_keyTextLabel,
                        0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_INDENT_LAST);
            algorithmSubPanel.add(_keyTextField,
                        1, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS_LAST);

            _confirmKeyTextField = new SQLAnyPasswordField();
            _confirmKeyTextField.setPreferredWidth(200);
            _confirmKeyTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CONFIRM_ENCRYPTION_KEY"));
            _confirmKeyTextLabel.setLabelFor(_confirmKeyTextField);
            algorithmSubPanel.add(_confirmKeyTextLabel,
                        0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_INDENT_LAST);
            algorithmSubPanel.add(_confirmKeyTextField,
                        1, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS_LAST);

            _panel.add(algorithmSubPanel,
                        0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS_INDENT_NONE);

            _scopeMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_QUES_ENCRYPTION_SCOPE"));
            _databaseRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_DATABASE_ENCRYPTION"));
            _tablesRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_TABLE_ENCRYPTION"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _databaseRadioButton,
                        _tablesRadioButton});
            _panel.add(_scopeMultiLineLabel,
                       0, 5, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_databaseRadioButton,
                       0, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_tablesRadioButton,
                       0, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_LAST);

            _panel.add(Box.createGlue(),
                       0, 8, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            // Listeners cover the controls that change what is enabled: the switch, the two type
            // buttons and both key fields.
            _encryptCheckBox.addItemListener(this);
            _simpleRadioButton.addItemListener(this);
            _strongRadioButton.addItemListener(this);
            _keyTextField.getDocument().addDocumentListener(this);
            _confirmKeyTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Moves an algorithm choice the target does not support to another one. For example, AES
         * 256 on a server in FIPS mode that offers FIPS and AES 256 moves to AES 256 FIPS; with no
         * algorithm selected nothing changes.
         */
        public void refresh() {
            // Move the selection away from algorithms the server does not support.
            if (_aes128RadioButton.isSelected() && !_isAES128EncryptionSupported) {
                _aes128FipsRadioButton.setSelected(true);
            } else if (_aes128FipsRadioButton.isSelected() && !_isAES128FipsEncryptionSupported) {
                _aes128RadioButton.setSelected(true);
            } else if (_aes256RadioButton.isSelected() && !_isAES256EncryptionSupported) {
                // Plain 256 falls back to 256 FIPS first, then plain 128, then 128 FIPS.
                if (_isAES256FipsEncryptionSupported) {
                    _aes256FipsRadioButton.setSelected(true);
                } else if (_isAES128EncryptionSupported) {
                    _aes128RadioButton.setSelected(true);
                } else {
                    _aes128FipsRadioButton.setSelected(true);
                }
            } else if (_aes256FipsRadioButton.isSelected() && !_isAES256FipsEncryptionSupported) {
                // 256 FIPS falls back to plain 256 first, then 128 FIPS, then plain 128.
                if (_isAES256EncryptionSupported) {
                    _aes256RadioButton.setSelected(true);
                } else if (_isAES128FipsEncryptionSupported) {
                    _aes128FipsRadioButton.setSelected(true);
                } else {
                    _aes128RadioButton.setSelected(true);
                }
            }

            // Table scope is replaced by database scope when the target cannot encrypt tables,
            // which is the case only on legacy remote servers.
            if (_tablesRadioButton.isSelected() && !_isTableEncryptionSupported) {
                _databaseRadioButton.setSelected(true);
            }
        }

        public void enableComponents() {
            boolean encrypt = _encryptCheckBox.isSelected();
            // Algorithm and key controls apply only to strong encryption, and each algorithm
            // button also needs its support flag.
            boolean strongEncryption = _strongRadioButton.isSelected();

            _typeMultiLineLabel.setEnabled(encrypt);
            _simpleRadioButton.setEnabled(encrypt);
            _strongRadioButton.setEnabled(encrypt);
            _algorithmTextLabel.setEnabled(encrypt && strongEncryption);
            _aes128RadioButton.setEnabled(encrypt && strongEncryption && _isAES128EncryptionSupported);
            _aes128FipsRadioButton.setEnabled(encrypt && strongEncryption && _isAES128FipsEncryptionSupported);
            _aes256RadioButton.setEnabled(encrypt && strongEncryption && _isAES256EncryptionSupported);
            _aes256FipsRadioButton.setEnabled(encrypt && strongEncryption && _isAES256FipsEncryptionSupported);
            _keyTextLabel.setEnabled(encrypt && strongEncryption);
            _keyTextField.setEnabled(encrypt && strongEncryption);
            _confirmKeyTextLabel.setEnabled(encrypt && strongEncryption);
            _confirmKeyTextField.setEnabled(encrypt && strongEncryption);
            _scopeMultiLineLabel.setEnabled(encrypt);
            _databaseRadioButton.setEnabled(encrypt);
            _tablesRadioButton.setEnabled(encrypt && _isTableEncryptionSupported);

            // Both key fields must be filled only for strong encryption; no encryption or simple
            // encryption needs no key.
            setProceedButtonsEnabled(!encrypt ||
                                     !strongEncryption ||
                                     (_keyTextField.getPasswordString().length() > 0 &&
                                      _confirmKeyTextField.getPasswordString().length() > 0));
        }

        public boolean verify() {
            // Only strong encryption has a key to confirm; a mismatch shows an error and returns
            // focus to the first key field.
            if (_encryptCheckBox.isSelected() && _strongRadioButton.isSelected()) {
                String encryptionKey = _keyTextField.getPasswordString();
                String confirmKey = _confirmKeyTextField.getPasswordString();
                if (!confirmKey.equals(encryptionKey)) {
                    Support.showError(getJDialog(), Support.getString("ERRM_ENCRYPTION_KEY_CONFIRM_FAILED"));
                    _keyTextField.requestFocusInWindow();
                    return false;
                }
            }

            return true;
        }

        public boolean deploy() {
            if (_encryptCheckBox.isSelected()) {
                if (_strongRadioButton.isSelected()) {
                    // Tested from AES 256 FIPS downwards; with no algorithm button selected, the
                    // state after construction, AES 128 is stored.
                    if (_aes256FipsRadioButton.isSelected()) {
                        _parms.encryptionType = SADatabase.EncryptionType.AES256_FIPS;
                    } else if (_aes256RadioButton.isSelected()) {
                        _parms.encryptionType = SADatabase.EncryptionType.AES256;
                    } else if (_aes128FipsRadioButton.isSelected()) {
                        _parms.encryptionType = SADatabase.EncryptionType.AES128_FIPS;
                    } else {
                        _parms.encryptionType = SADatabase.EncryptionType.AES128;
                    }

                    // Kept in _parms so the wizard's deploy can pass it to startDatabase when
                    // connecting to the new database.
                    _parms.encryptionKey = _keyTextField.getPasswordString();
                } else {
                    // Encrypting with neither type button selected also lands here, since only the
                    // strong button is tested.
                    _parms.encryptionType = SADatabase.EncryptionType.SIMPLE;
                }
                // False unless the table button is selected, which includes the initial state
                // where neither scope button is selected.
                _parms.encryptTables = _tablesRadioButton.isSelected();
            } else {
                // Turning encryption off does not reset encryptTables or encryptionKey.
                _parms.encryptionType = SADatabase.EncryptionType.NONE;
            }

            return true;
        }

        public void releaseResources() {
            _encryptCheckBox.removeItemListener(this);
            _simpleRadioButton.removeItemListener(this);
            _strongRadioButton.removeItemListener(this);
            _keyTextField.getDocument().removeDocumentListener(this);
            _confirmKeyTextField.getDocument().removeDocumentListener(this);

            _encryptCheckBox = null;
            _typeMultiLineLabel = null;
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

        public void itemStateChanged(ItemEvent e) {
            enableComponents();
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

    }

    /**
     * Chooses the page size and optional preallocated space; refresh preselects a size the target
     * accepts and enableComponents limits the choices to it.
     */
    protected class PageSizePage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected PageSizePage(SCDialogSupport dialogSupport) {
            // Field initializers further down run after this super call returns and before the
            // next line, so the label and the six page size buttons already exist here.
            super(dialogSupport, CreateDatabaseWizard.ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_PAGE_SIZE"), Support.getString("DATABASE_WIZ_WIZD_PAGE_SIZE"), 16777312); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _pageSize1024RadioButton, _pageSize2048RadioButton, _pageSize4096RadioButton, _pageSize8192RadioButton, _pageSize16384RadioButton, _pageSize32768RadioButton });
            _panel.add(_pageSizeTextMultiLineLabel, 0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_pageSize1024RadioButton, 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_pageSize2048RadioButton, 0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize4096RadioButton, 0, 3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize8192RadioButton, 0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize16384RadioButton, 0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize32768RadioButton, 0, 6, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST); // one line space between page sizes and preallocated space options
            // The preallocation controls are created in the constructor, unlike the page size
            // controls.
            _preallocateSpaceMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_QUES_PREALLOCATE_SPACE")); //$NON-NLS-1$
            _preallocateSpaceCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_PREALLOCATE_SPACE")); //$NON-NLS-1$
            _preallocateAmountSpinner = new SQLAnyIntegerSpinner(1, 1, Integer.MAX_VALUE);
            _preallocateUnitsComboBox = new SQLAnyComboBox();
            _panel.add(_preallocateSpaceMultiLineLabel, 0, 7, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_preallocateSpaceCheckBox, 0, 8, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_preallocateAmountSpinner, 0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_preallocateUnitsComboBox, 1, 9, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            Component fillerComp = Box.createGlue();
            // The glue row absorbs spare height so the controls stay at the top.
            _panel.add(fillerComp, 0, 10, GridBagConstraints.REMAINDER, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            // One combo item per PreallocationUnits value, carrying the enum as user data for
            // deploy.
            SADbspace.PreallocationUnits[] units = SADbspace.PreallocationUnits.values();
            for (int i = 0; i < units.length; ++i) {
                _preallocateUnitsComboBox.addItem(new SQLAnyTextUserData(units[i].getLocalizedName(), units[i]));
            }
            // interdependent components
            _preallocateSpaceCheckBox.addItemListener(this);
        }

        public void refresh() {
            // Reselects the size whenever refresh runs, replacing the user's choice. A remote
            // server with maximum 2048 and default 4096 gets 2048, since both values reach 2048; a
            // default of 1024 would give 1024. The local engine and servers with both values at
            // least 4096 get 4096.
            final int SERVER_PAGE_SIZE = _serverPageSize.getValue();
            final int SERVER_DEFAULT_PAGE_SIZE = _serverDefaultPageSize.getValue();
            // IMPL: on a remote server below 4096 bytes, default to the largest
            // page size (1024 or 2048) that both server page sizes allow
            if (!_useLocalEngine && (SERVER_PAGE_SIZE < 4096 || SERVER_DEFAULT_PAGE_SIZE < 4096)) {
                if (SERVER_PAGE_SIZE >= 2048 && SERVER_DEFAULT_PAGE_SIZE >= 2048) {
                    _pageSize2048RadioButton.setSelected(true);
                } else {
                    _pageSize1024RadioButton.setSelected(true);
                }
            } else {
                _pageSize4096RadioButton.setSelected(true);
            }
            // IMPL: maintain old behavior whenever connected to legacy servers.
            if (!_useLocalEngine && _server.isLegacy()) {
                _preallocateSpaceCheckBox.setSelected(false);
            }
        }

        public void enableComponents() {
            final int SERVER_PAGE_SIZE = _serverPageSize.getValue();
            final boolean PREALLOCATE_SPACE_SELECTED = _preallocateSpaceCheckBox.isSelected();
            // The local engine hides the 1024 choice and enables every other size and the
            // preallocation controls.
            if (_useLocalEngine) {
                _pageSize1024RadioButton.setVisible(false);
                _pageSize2048RadioButton.setEnabled(true);
                _pageSize4096RadioButton.setEnabled(true);
                _pageSize8192RadioButton.setEnabled(true);
                _pageSize16384RadioButton.setEnabled(true);
                _pageSize32768RadioButton.setEnabled(true);
                _preallocateSpaceMultiLineLabel.setEnabled(true);
                _preallocateSpaceCheckBox.setEnabled(true);
                _preallocateAmountSpinner.setEnabled(PREALLOCATE_SPACE_SELECTED);
                _preallocateUnitsComboBox.setEnabled(PREALLOCATE_SPACE_SELECTED);    
            } else {
                // The 1024 choice is visible only on legacy servers, and each size is enabled when
                // it does not exceed the server maximum, so a maximum of 8192 disables 16384 and
                // 32768.
                _pageSize1024RadioButton.setVisible(_server.isLegacy());
                _pageSize1024RadioButton.setEnabled(SERVER_PAGE_SIZE >= 1024);
                _pageSize2048RadioButton.setEnabled(SERVER_PAGE_SIZE >= 2048);
                _pageSize4096RadioButton.setEnabled(SERVER_PAGE_SIZE >= 4096);
                _pageSize8192RadioButton.setEnabled(SERVER_PAGE_SIZE >= 8192);
                _pageSize16384RadioButton.setEnabled(SERVER_PAGE_SIZE >= 16384);
                _pageSize32768RadioButton.setEnabled(SERVER_PAGE_SIZE >= 32768);
                // Preallocation is unavailable on legacy servers; the amount and units also need
                // the box ticked.
                _preallocateSpaceMultiLineLabel.setEnabled(!_server.isLegacy());
                _preallocateSpaceCheckBox.setEnabled(!_server.isLegacy());
                _preallocateAmountSpinner.setEnabled(!_server.isLegacy() && PREALLOCATE_SPACE_SELECTED);
                _preallocateUnitsComboBox.setEnabled(!_server.isLegacy() && PREALLOCATE_SPACE_SELECTED);               
            }
        }

        public boolean deploy() {
            // Falls through to 32768 when none of the earlier buttons is selected.
            if (_pageSize1024RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_1024;
            } else if (_pageSize2048RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_2048;
            } else if (_pageSize4096RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_4096;
            } else if (_pageSize8192RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_8192;
            } else if (_pageSize16384RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_16384;
            } else {
                _parms.pageSize = SADatabase.PageSize.PS_32768;
            }
            // IMPL: maintain old behavior whenever connected to legacy servers.
            if ((_useLocalEngine || !_server.isLegacy()) && _preallocateSpaceCheckBox.isSelected()) {
                _parms.preallocationSize = _preallocateAmountSpinner.getIntValue();
                // The units come from the enum stored as the selected item's user data.
                _parms.preallocationUnits = (SADbspace.PreallocationUnits) _preallocateUnitsComboBox.getSelectedUserData();
            } else {
                _parms.preallocationSize = 0;    
            }
            return true;
        }

        public void releaseResources() {
            _preallocateSpaceCheckBox.removeItemListener(this);
            _pageSizeTextMultiLineLabel = null;
            _pageSize1024RadioButton = null;
            _pageSize2048RadioButton = null;
            _pageSize4096RadioButton = null;
            _pageSize8192RadioButton = null;
            _pageSize16384RadioButton = null;
            _pageSize32768RadioButton = null;
            _preallocateSpaceMultiLineLabel = null;
            _preallocateSpaceCheckBox = null;
            _preallocateAmountSpinner = null;
            _preallocateUnitsComboBox = null;
            super.releaseResources();
        }

        /**
         * These initializers run before the constructor body, which adds the controls to the
         * panel.
         */
        protected SQLAnyMultiLineLabel _pageSizeTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_QUES_PAGE_SIZE")); //$NON-NLS-1$

        protected SybRadioButton _pageSize1024RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_1024_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize2048RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_2048_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize4096RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_4096_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize8192RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_8192_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize16384RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_16384_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize32768RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_32768_BYTES")); //$NON-NLS-1$

        /**
         * Created in the constructor rather than by an initializer.
         */
        protected SQLAnyMultiLineLabel _preallocateSpaceMultiLineLabel;

        protected SybCheckBox _preallocateSpaceCheckBox;

        protected SQLAnyIntegerSpinner _preallocateAmountSpinner;

        protected SQLAnyComboBox _preallocateUnitsComboBox;

        /**
         * Only the preallocation box has a listener; it enables the amount and units.
         */
        public void itemStateChanged(ItemEvent event) {
            enableComponents();
        }

    } // end of PageSizePage class

    /**
     * Collects database-wide option boxes, with two buttons that load preset groups. Its verify
     * stores them in _parms so the tailoring page's defaults can use the case-sensitive values
     * choice.
     */
    protected class SettingsPage extends SQLAnyBaseWizardPageController implements ItemListener, ActionListener {

        protected SettingsPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, CreateDatabaseWizard.ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_SETTINGS"), Support.getString("DATABASE_WIZ_WIZD_SETTINGS"), 16777312); //$NON-NLS-1$
            // The description label is a field initializer and already exists here; the boxes are
            // created below.
            _panel.add(_settingsTextMultiLineLabel, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _ignoreTrailingBlanksCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_IGNORE_TRAILING_BLANKS")); //$NON-NLS-1$
            _panel.add(_ignoreTrailingBlanksCheckBox, 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _caseSensitiveValuesCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CASE_SENSITIVE_VALUES")); //$NON-NLS-1$
            _panel.add(_caseSensitiveValuesCheckBox, 0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _caseSensitivePasswordsCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CASE_SENSITIVE_PASSWORDS")); //$NON-NLS-1$
            _panel.add(_caseSensitivePasswordsCheckBox, 0, 3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _createSysViewsCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CREATE_SYS_VIEWS")); //$NON-NLS-1$
            _panel.add(_createSysViewsCheckBox, 0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _includePageChecksumsCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_INCLUDE_PAGE_CHECKSUMS")); //$NON-NLS-1$
            _panel.add(_includePageChecksumsCheckBox, 0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _saDefaultsButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_SQL_ANYWHERE_DEFAULTS")); //$NON-NLS-1$
            _emulateAseButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_EMULATE_ASE")); //$NON-NLS-1$
            _panel.add(_saDefaultsButton, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_emulateAseButton, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            Component fillerComp = Box.createGlue();
            _panel.add(fillerComp, 0, 7, GridBagConstraints.REMAINDER, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            // Starts from the same values the first preset button applies.
            _setSADefaults();
            // interdependent components
            _caseSensitiveValuesCheckBox.addItemListener(this);
            // action listeners
            _saDefaultsButton.addActionListener(this);
            _emulateAseButton.addActionListener(this);
        }

        /**
         * Preset applied at start and by its button: trailing blanks significant, case-insensitive
         * values and passwords, system views created, no page checksums.
         */
        protected void _setSADefaults() {
            _ignoreTrailingBlanksCheckBox.setSelected(false);
            _caseSensitiveValuesCheckBox.setSelected(false);
            _caseSensitivePasswordsCheckBox.setSelected(false);
            _createSysViewsCheckBox.setSelected(true);
            _includePageChecksumsCheckBox.setSelected(false);
        }

        /**
         * Preset for the other button: the first four boxes are the opposite of the first preset,
         * with page checksums still off.
         */
        protected void _setASEDefaults() {
            _ignoreTrailingBlanksCheckBox.setSelected(true);
            _caseSensitiveValuesCheckBox.setSelected(true);
            _caseSensitivePasswordsCheckBox.setSelected(true);
            _createSysViewsCheckBox.setSelected(false);
            _includePageChecksumsCheckBox.setSelected(false);
        }

        /**
         * Case-sensitive passwords start off only for legacy remote servers. Checksums are cleared
         * when unsupported and then ticked for CE; the CE step runs last, so for CE the box ends
         * ticked even where it is disabled.
         */
        public void refresh() {
            if (!_useLocalEngine && _server.isLegacy()) {
                _caseSensitivePasswordsCheckBox.setSelected(false);
            } else {
                _caseSensitivePasswordsCheckBox.setSelected(true);
            }
            if (!_arePageChecksumsSupported) {
                _includePageChecksumsCheckBox.setSelected(false);
            }
            if (_createForCe) {
                _includePageChecksumsCheckBox.setSelected(true);
            }
        }

        public void enableComponents() {
            _includePageChecksumsCheckBox.setEnabled(_arePageChecksumsSupported);
            // For the local engine and non-legacy servers the password box is hidden and forced
            // on, so _parms.caseSensitivePasswords is true there.
            if (_useLocalEngine || !_server.isLegacy()) {
                _caseSensitivePasswordsCheckBox.setVisible(false);
                _caseSensitivePasswordsCheckBox.setSelected(true);
            } else {
                _caseSensitivePasswordsCheckBox.setVisible(true);
                _caseSensitivePasswordsCheckBox.setEnabled(true);
            }
        }

        /**
         * Written here rather than in deploy so the values are in _parms when the tailoring page
         * refreshes; its _resetToDefaults reads caseSensitiveValues.
         */
        public boolean verify() {
            _parms.ignoreTrailingBlanks = _ignoreTrailingBlanksCheckBox.isSelected();
            _parms.caseSensitiveValues = _caseSensitiveValuesCheckBox.isSelected();
            _parms.caseSensitivePasswords = _caseSensitivePasswordsCheckBox.isSelected();
            _parms.createSysViews = _createSysViewsCheckBox.isSelected();
            _parms.includePageChecksums = _includePageChecksumsCheckBox.isSelected();
            return true;
        }

        public void releaseResources() {
            _caseSensitiveValuesCheckBox.removeItemListener(this);
            _saDefaultsButton.removeActionListener(this);
            _emulateAseButton.removeActionListener(this);
            _ignoreTrailingBlanksCheckBox = null;
            _caseSensitiveValuesCheckBox = null;
            _caseSensitivePasswordsCheckBox = null;
            _createSysViewsCheckBox = null;
            _includePageChecksumsCheckBox = null;
            _saDefaultsButton = null;
            _emulateAseButton = null;
            _settingsTextMultiLineLabel = null;
            super.releaseResources();
        }

        protected SybCheckBox _ignoreTrailingBlanksCheckBox;

        protected SybCheckBox _caseSensitiveValuesCheckBox;

        protected SybCheckBox _caseSensitivePasswordsCheckBox;

        protected SybCheckBox _createSysViewsCheckBox;

        protected SybCheckBox _includePageChecksumsCheckBox;

        protected SybButton _saDefaultsButton;

        protected SybButton _emulateAseButton;

        protected SQLAnyMultiLineLabel _settingsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_SENC_SETTINGS")); //$NON-NLS-1$

        /**
         * Only the case-sensitive values box feeds the tailoring defaults, so only it flags that
         * page.
         */
        public void itemStateChanged(ItemEvent event) {
            if (event.getSource() == _caseSensitiveValuesCheckBox) {
                _collationTailoringPage.setRefresh();
            }
            enableComponents();
        }

        /**
         * The presets set the boxes directly; setSelected on the case box fires itemStateChanged,
         * which flags the tailoring page, and the values reach _parms when verify runs.
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == _saDefaultsButton) {
                _setSADefaults();
            } else if (source == _emulateAseButton) {
                _setASEDefaults();
            }
        }

    } // end of SettingsPage class

    /**
     * Page for choosing non-default char collation when creating a database
     */
    protected class CharCollationPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, ListSelectionListener
    {
        protected SQLAnyMultiLineLabel _charCollationTextMultiLineLabel;
        protected SybRadioButton _defaultCharCollationRadioButton;
        protected SybLabel _defaultCharCollationLabel;
        protected SybRadioButton _suppliedCharCollationRadioButton;
        protected SQLAnyTable _charCollationsTable;

        protected CharCollationPage( SCDialogSupport support )
        {
            super(
                    support,
                    ICON_CREATE_DB_WIZ,
                    Support.getString( "DATABASE_WIZ_WIZT_COLLATION" ),
                    Support.getString( "DATABASE_WIZ_WIZD_COLLATION" ),
                    16777312
                  );
            _charCollationTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "DATABASE_WIZ_QUES_COLLATION" ) );
            _panel.add( _charCollationTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _defaultCharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_DEFAULT_COLLATION" ) );
            // Its text is filled in refresh from _defaultCharCollation.
            _defaultCharCollationLabel = new SybLabel();
            _panel.add( _defaultCharCollationRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _defaultCharCollationLabel,       1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _suppliedCharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_SUPPLIED_COLLATION" ) );
            _charCollationsTable = new SQLAnyTable( new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo( Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP") ),
                new SQLAnyTableColumnInfo( Support.getString("TBLH_DESCRIPTION"), Support.getString("TBLH_DESCRIPTION_TTIP") )
            } );
            _charCollationsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            _charCollationsTable.getScrollPane().setPreferredSize( new Dimension( 575, 100) );
            _panel.add( _suppliedCharCollationRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _charCollationsTable.getScrollPane(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT );
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                    _defaultCharCollationRadioButton,
                    _suppliedCharCollationRadioButton
            } );
            _init();
        }

        protected void _init()
        {
            // Both radio buttons and the table selection flag the tailoring page, whose contents
            // depend on the chosen collation.
            _defaultCharCollationRadioButton.addItemListener( this );
            _suppliedCharCollationRadioButton.addItemListener( this );
            _charCollationsTable.addListSelectionListener( this );
        }

        @Override
        public void refresh()
        {
            // The default name comes from the target chosen on the server page.
            _defaultCharCollationLabel.setText( _defaultCharCollation);

            SACollation[] charCollations;
            if ( _useLocalEngine ) {
                charCollations = SACollation.getCharCollations();
            } else {
                charCollations = SACollation.getCharCollations( _server );
            }
            // The table is rebuilt whenever refresh runs, so a previous row selection is lost and
            // must be made again.
            _charCollationsTable.clear();
            for ( SACollation collation : charCollations ) {
                _charCollationsTable.addRow( new Object[] {
                    new SQLAnyIconTextData( ICON_COLLATION, collation.getName() ),
                    collation.getDescription()
                } );
            }
            _charCollationsTable.setColumnWidthToFit( 0 );
            _charCollationsTable.setColumnWidthToFit( 1 );
        }

        @Override
        public void releaseResources()
        {
            _defaultCharCollationRadioButton.removeItemListener( this );
            _suppliedCharCollationRadioButton.removeItemListener( this );
            _charCollationsTable.removeListSelectionListener( this );
            _charCollationTextMultiLineLabel = null;
            _defaultCharCollationRadioButton = null;
            _defaultCharCollationLabel = null;
            _suppliedCharCollationRadioButton = null;
            _charCollationsTable = null;
            super.releaseResources();
        }

        @Override
        public void enableComponents()
        {
            // With neither radio button selected, the state after construction, Next stays
            // disabled.
            boolean enableTable = _suppliedCharCollationRadioButton.isSelected();
            _charCollationsTable.setEnabled( enableTable );
            setProceedButtonsEnabled( _defaultCharCollationRadioButton.isSelected()
                    || enableTable && _charCollationsTable.getSelectedRow() != -1 );
        }

        @Override
        public void itemStateChanged( ItemEvent event )
        {
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        @Override
        public void valueChanged( ListSelectionEvent event )
        {
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        public boolean verify()
        {
            // Stored in verify so the nchar and tailoring pages see the name before the wizard
            // finishes; the table path uses the text of column 0 in the selected row.
            if ( _defaultCharCollationRadioButton.isSelected() ) {
                _parms.charCollationName = _defaultCharCollation;
            } else {
                _parms.charCollationName = _charCollationsTable.getTextAt( _charCollationsTable.getSelectedRow(), 0 );
            }
            // The ICU flag decides which case values and tailoring controls the tailoring page
            // shows and whether the nchar page's accent choice applies.
            _isCharCollationICU = SACollation.isICU( _parms.charCollationName );
            return true;
        }

        @Override
        public int onWizardNext()
        {
            // Legacy remote servers get _connectPageIndex (16 with the intro and CE pages); the
            // local engine and newer servers get 0.
            if ( super.onWizardNext() == -1 ) {
                return -1;
            }
            // Legacy remote servers skip straight to the connect page
            return
                _useLocalEngine
                || _server.isLegacy() == false
                ? 0
                : _connectPageIndex
                ;
        }

    }

    /**
     * Page for choosing non-default nchar collation and additional tailoring
     *  when creating a database
     */
    protected class NcharCollationPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, ListSelectionListener
    {
        protected SQLAnyMultiLineLabel _ncharCollationTextMultiLineLabel;
        protected SybRadioButton _defaultNcharCollationRadioButton;
        protected SybLabel _defaultNcharCollationLabel;
        protected SybRadioButton _suppliedNcharCollationRadioButton;
        protected SQLAnyTable _ncharCollationsTable;
        protected SQLAnyMultiLineLabel _accentSensitivityTextMultiLineLabel;
        protected SybRadioButton _ignoreRadioButton;
        protected SybRadioButton _respectRadioButton;
        protected SybRadioButton _frenchRadioButton;

        protected NcharCollationPage( SCDialogSupport support ) {
            super(
                    support,
                    ICON_CREATE_DB_WIZ,
                    Support.getString( "DATABASE_WIZ_WIZT_NCHAR_COLLATION" ),
                    Support.getString( "DATABASE_WIZ_WIZD_NCHAR_COLLATION" ),
                    16777312
            );
            _ncharCollationTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "DATABASE_WIZ_QUES_NCHAR_COLLATION" ) );
            _panel.add( _ncharCollationTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _defaultNcharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_DEFAULT_NCHAR_COLLATION" ) );
            _defaultNcharCollationLabel = new SybLabel();
            _panel.add( _defaultNcharCollationRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _defaultNcharCollationLabel,       1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _suppliedNcharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_SUPPLIED_NCHAR_COLLATION" ) );
            _ncharCollationsTable = new SQLAnyTable( new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo( Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP") ),
                    new SQLAnyTableColumnInfo( Support.getString("TBLH_DESCRIPTION"), Support.getString("TBLH_DESCRIPTION_TTIP") )
            } );
            _ncharCollationsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            _ncharCollationsTable.getScrollPane().setPreferredSize( new Dimension( 575, 100) );
            _panel.add( _suppliedNcharCollationRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _ncharCollationsTable.getScrollPane(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT );
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                    _defaultNcharCollationRadioButton,
                    _suppliedNcharCollationRadioButton
            } );
            
            // The accent buttons live on this page; verify turns the choice into
            // _parms.accentSensitivity, which the tailoring defaults use.
            _accentSensitivityTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "DATABASE_WIZ_QUES_ACCENT_SENSITIVITY" ) );
            _ignoreRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_ACCENT_SENSITIVITY_IGNORE" ) );
            _respectRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_ACCENT_SENSITIVITY_RESPECT" ) );
            _frenchRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_ACCENT_SENSITIVITY_FRENCH" ) );
            SQLAnyButtonGroup.createButtonGroup(
                    new SybRadioButton[]    {
                                            _ignoreRadioButton,
                                            _respectRadioButton,
                                            _frenchRadioButton
                                            } );
            _panel.add( _accentSensitivityTextMultiLineLabel, 0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _ignoreRadioButton, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _respectRadioButton, 0, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );
            _panel.add( _frenchRadioButton, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            _init();
        }

        protected void _init()
        {
            // All six listeners flag the tailoring page and then re-run enableComponents.
            _defaultNcharCollationRadioButton.addItemListener( this );
            _suppliedNcharCollationRadioButton.addItemListener( this );
            _ncharCollationsTable.addListSelectionListener( this );
            _ignoreRadioButton.addItemListener( this );
            _respectRadioButton.addItemListener( this );
            _frenchRadioButton.addItemListener( this );
        }

        @Override
        public void refresh()
        {
            // Nothing is filled for legacy remote servers, which get no nchar collation choice.
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                _defaultNcharCollationLabel.setText( _defaultNcharCollation );

                SACollation[] ncharCollations;
                if ( _useLocalEngine ) {
                    ncharCollations = SACollation.getNcharCollations();
                } else {
                    ncharCollations = SACollation.getNcharCollations( _server );
                }
                _ncharCollationsTable.clear();
                for ( SACollation collation : ncharCollations ) {
                    _ncharCollationsTable.addRow( new Object[] {
                            new SQLAnyIconTextData( ICON_COLLATION, collation.getName() ),
                            collation.getDescription()
                    } );
                }
                _ncharCollationsTable.setColumnWidthToFit( 0 );
                _ncharCollationsTable.setColumnWidthToFit( 1 );
            }
        }

        @Override
        public void releaseResources()
        {
            _defaultNcharCollationRadioButton.removeItemListener( this );
            _suppliedNcharCollationRadioButton.removeItemListener( this );
            _ncharCollationsTable.removeListSelectionListener( this );
            _ignoreRadioButton.removeItemListener( this );
            _respectRadioButton.removeItemListener( this );
            _frenchRadioButton.removeItemListener( this );
            _ncharCollationTextMultiLineLabel = null;
            _defaultNcharCollationRadioButton = null;
            _defaultNcharCollationLabel = null;
            _suppliedNcharCollationRadioButton = null;
            _ncharCollationsTable = null;
            _accentSensitivityTextMultiLineLabel = null;
            _ignoreRadioButton = null;
            _respectRadioButton = null;
            _frenchRadioButton = null;
            super.releaseResources();
        }

        @Override
        public void enableComponents()
        {
            // Skipped for legacy remote servers, leaving the page's controls in their initial
            // state.
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                boolean enableTable = _suppliedNcharCollationRadioButton.isSelected();
                // The accent buttons are enabled only when an ICU collation is involved on the
                // char or nchar side.
                boolean enableAccentSensitivity = _isAccentSensitivityApplicable();
                _ncharCollationsTable.setEnabled( enableTable );
                _accentSensitivityTextMultiLineLabel.setEnabled( enableAccentSensitivity );
                _ignoreRadioButton.setEnabled( enableAccentSensitivity );
                _respectRadioButton.setEnabled( enableAccentSensitivity );
                _frenchRadioButton.setEnabled( enableAccentSensitivity );
                setProceedButtonsEnabled( _defaultNcharCollationRadioButton.isSelected()
                        || enableTable && _ncharCollationsTable.getSelectedRow() != -1 );
            }
        }

        @Override
        public void itemStateChanged( ItemEvent event )
        {
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        @Override
        public void valueChanged( ListSelectionEvent event )
        {
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        protected boolean _isAccentSensitivityApplicable()
        {
            // True only for the local engine or a non-legacy server, when the char collation is
            // ICU or the nchar choice is ICU: the default name shown in the label, or the selected
            // row's name.
            boolean isApplicable = false;
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                if ( _isCharCollationICU ) {
                    isApplicable = true;
                } else {
                    if ( _defaultNcharCollationRadioButton.isSelected()
                            && SACollation.isICU( _defaultNcharCollationLabel.getText() ) ) {
                        isApplicable = true;
                    } else {
                        // Without a selected row and without an ICU default, the result stays
                        // false.
                        int selectedRow = _ncharCollationsTable.getSelectedRow();
                        if ( selectedRow != -1 ) {
                            if ( SACollation.isICU( _ncharCollationsTable.getTextAt( selectedRow, 0 ) ) ) {
                                isApplicable = true;
                            }
                        }
                    }
                }
            }
            return isApplicable;
        }

        public boolean verify()
        {
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                // Like the char page, verify writes _parms so the tailoring page can read the
                // names.
                if ( _defaultNcharCollationRadioButton.isSelected() ) {
                    _parms.ncharCollationName = _defaultNcharCollation;
                } else {
                    _parms.ncharCollationName = _ncharCollationsTable.getTextAt( _ncharCollationsTable.getSelectedRow(), 0 );
                }
                // If no accent button is selected none of the branches assigns, so _parms keeps
                // its earlier value.
                if ( _isAccentSensitivityApplicable() ) {
                    if ( _ignoreRadioButton.isSelected() ) {
                        _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
                    } else if ( _respectRadioButton.isSelected() ) {
                        _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.RESPECT;
                    } else if ( _frenchRadioButton.isSelected() ) {
                        _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.FRENCH;
                    }
                } else {
                    // IGNORE is stored whenever the accent choice does not apply.
                    _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
                }
                _isNcharCollationICU = SACollation.isICU( _parms.ncharCollationName );
            } else {
                // Legacy remote servers get no nchar collation, IGNORE accents and a false ICU
                // flag.
                _parms.ncharCollationName = null;
                _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
                _isNcharCollationICU = false;
            }
            return true;
        }

        @Override
        public int onWizardNext()
        {
            // Remote servers without tailoring support skip the tailoring page: non-legacy ones
            // get _dbaUserPasswordPageIndex (15 with the intro and CE pages) and legacy ones
            // _connectPageIndex (16); all others get 0.
            if ( super.onWizardNext() == -1 ) {
                return -1;
            }
            // Servers without collation tailoring support skip the tailoring page
            if ( _useLocalEngine == false && _server.areCollationTailoringsSupported() == false ) {
                return _server.isLegacy() == false ? _dbaUserPasswordPageIndex
                                                   : _connectPageIndex
                                                   ;
            }
            return 0;
        }

    }

    /**
     * Page for specifying various collation tailoring options
     */
    protected class CollationTailoringPage extends SQLAnyBaseWizardPageController implements ItemListener, PopupMenuListener, ActionListener {
        /**
         * Every char control has a matching nchar control, so changes to one set usually need the
         * same change in the other.
         */
        // Controls that appear on the left hand side of the page, everything prefixed with "_char".
        // Some of these are only used for layout, but keeping them as members keeps the
        // layout of the "add()" calls clear.
        protected SybLabel _charCollationTextLabel;
        protected SybLabel _charCollationNameTextLabel;
        protected SybLabel _charCollationNameLabel;
        protected SybLabel _charCaseSensitivityTextLabel;
        protected SQLAnyComboBox _charCaseSensitivityComboBox;
        protected SybLabel _charAccentSensitivityTextLabel;
        protected SQLAnyComboBox _charAccentSensitivityComboBox;
        protected SybLabel _charPunctuationSensitivityTextLabel;
        protected SQLAnyComboBox _charPunctuationSensitivityComboBox;
        protected SybLabel _charLocaleTextLabel;
        protected SQLAnyComboBox _charLocaleComboBox;
        protected SybLabel _charSortTypeTextLabel;
        protected SQLAnyComboBox _charSortTypeComboBox;
        protected SybButton _charResetButton;
        // Controls that appear on the right hand side of the page, everything prefixed with "_nchar".
        protected SybLabel _ncharCollationTextLabel;
        protected SybLabel _ncharCollationNameTextLabel;
        protected SybLabel _ncharCollationNameLabel;
        protected SybLabel _ncharCaseSensitivityTextLabel;
        protected SQLAnyComboBox _ncharCaseSensitivityComboBox;
        protected SybLabel _ncharAccentSensitivityTextLabel;
        protected SQLAnyComboBox _ncharAccentSensitivityComboBox;
        protected SybLabel _ncharPunctuationSensitivityTextLabel;
        protected SQLAnyComboBox _ncharPunctuationSensitivityComboBox;
        protected SybLabel _ncharLocaleTextLabel;
        protected SQLAnyComboBox _ncharLocaleComboBox;
        protected SybLabel _ncharSortTypeTextLabel;
        protected SQLAnyComboBox _ncharSortTypeComboBox;
        protected SybButton _ncharResetButton;
        /**
         * Set while the popup handler rebuilds a sort type list and reopens the popup, which
         * raises the same event again.
         */
        protected boolean _isProcessingSortTypePopup;

        // ctor
        protected CollationTailoringPage(SCDialogSupport scDialogSupport) {
            super(scDialogSupport,
                  ICON_CREATE_DB_WIZ,
                  Support.getString("DATABASE_WIZ_WIZT_COLLATION_TAILORING"),
                  Support.getString("DATABASE_WIZ_WIZD_COLLATION_TAILORING"),
                  16777312);

            // CHARACTER
            // Row 0 - CHAR Collation text
            int row = 0;
            // Char controls get their own sub-panel; the nchar panel built below mirrors it row
            // for row.
            SQLAnyGridBagPanel panelChar = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _charCollationTextLabel = new SybLabel(Support.getString("LABL_CHAR_COLLATION"));
            panelChar.add(_charCollationTextLabel,
                          0, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 1 - Collation name
            _charCollationNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _charCollationNameLabel = new SybLabel();
            panelChar.add(_charCollationNameTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charCollationNameLabel,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 2 - Case sensitivity
            _charCaseSensitivityComboBox = new SQLAnyComboBox();
            _charCaseSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_CASE_SENSITIVITY"));
            _charCaseSensitivityTextLabel.setLabelFor(_charCaseSensitivityComboBox);
            panelChar.add(_charCaseSensitivityTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charCaseSensitivityComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 3 - Accent sensitivity
            _charAccentSensitivityComboBox = new SQLAnyComboBox();
            _charAccentSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_ACCENT_SENSITIVITY"));
            _charAccentSensitivityTextLabel.setLabelFor(_charAccentSensitivityComboBox);
            panelChar.add(_charAccentSensitivityTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charAccentSensitivityComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 4 - Punctuation sensitivity
            _charPunctuationSensitivityComboBox = new SQLAnyComboBox();
            _charPunctuationSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_PUNCTUATION_SENSITIVITY"));
            _charPunctuationSensitivityTextLabel.setLabelFor(_charPunctuationSensitivityComboBox);
            panelChar.add(_charPunctuationSensitivityTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charPunctuationSensitivityComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 5 - Locale
            _charLocaleComboBox = new SQLAnyComboBox();
            _charLocaleTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_LOCALE"));
            _charLocaleTextLabel.setLabelFor(_charLocaleComboBox);
            panelChar.add(_charLocaleTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charLocaleComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 6 - Sort Type
            _charSortTypeComboBox = new SQLAnyComboBox();
            _charSortTypeTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_SORT_TYPE"));
            _charSortTypeTextLabel.setLabelFor(_charSortTypeComboBox);
            panelChar.add(_charSortTypeTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS_INDENT);
            panelChar.add(_charSortTypeComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS_INDENT);

            // Row 7 - "Glue", a filler for anything beyond here
            panelChar.add(Box.createGlue(),
                          0, row++,
                          GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
                          1.0, 1.0,
                          GridBagConstraints.CENTER,
                          GridBagConstraints.VERTICAL,
                          SQLAnyPanelConstants.INSETS_NONE);

            // Row 8 - Char reset button
            _charResetButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_CHAR_RESET_TO_DEFAULTS"));
            // The reset button sits below the glue row, anchored to the bottom right of its
            // column.
            panelChar.add(_charResetButton,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          0.0, 0.0,
                          GridBagConstraints.SOUTHEAST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);

            // Add our CHAR panel to the "overall" panel and add a separator
            _panel.add(panelChar,
                       0, 0,
                       1, 1,
                       0.5, 0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);
            // Vertical separator between the char and nchar halves.
            _panel.add(new JSeparator(JSeparator.VERTICAL),
                       1, 0,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS);

            // NCHAR
            // Row 0 - NCHAR Collation text
            row = 0;
            SQLAnyGridBagPanel panelNchar = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _ncharCollationTextLabel = new SybLabel(Support.getString("LABL_NCHAR_COLLATION"));
            panelNchar.add(_ncharCollationTextLabel,
                           0, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 1 - Collation name
            _ncharCollationNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _ncharCollationNameLabel = new SybLabel();
            panelNchar.add(_ncharCollationNameTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharCollationNameLabel,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 2 - Case sensitivity
            _ncharCaseSensitivityComboBox = new SQLAnyComboBox();
            _ncharCaseSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_CASE_SENSITIVITY"));
            _ncharCaseSensitivityTextLabel.setLabelFor(_ncharCaseSensitivityComboBox);
            panelNchar.add(_ncharCaseSensitivityTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharCaseSensitivityComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 3 - Accent sensitivity
            _ncharAccentSensitivityComboBox = new SQLAnyComboBox();
            _ncharAccentSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_ACCENT_SENSITIVITY"));
            _ncharAccentSensitivityTextLabel.setLabelFor(_ncharAccentSensitivityComboBox);
            panelNchar.add(_ncharAccentSensitivityTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharAccentSensitivityComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 4 - Punctuation sensitivity
            _ncharPunctuationSensitivityComboBox = new SQLAnyComboBox();
            _ncharPunctuationSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_PUNCTUATION_SENSITIVITY"));
            _ncharPunctuationSensitivityTextLabel.setLabelFor(_ncharPunctuationSensitivityComboBox);
            panelNchar.add(_ncharPunctuationSensitivityTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharPunctuationSensitivityComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 5 - Locale
            _ncharLocaleComboBox = new SQLAnyComboBox();
            _ncharLocaleTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_LOCALE"));
            _ncharLocaleTextLabel.setLabelFor(_ncharLocaleComboBox);
            panelNchar.add(_ncharLocaleTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharLocaleComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 6 - Sort Type
            _ncharSortTypeComboBox = new SQLAnyComboBox();
            _ncharSortTypeTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_SORT_TYPE"));
            _ncharSortTypeTextLabel.setLabelFor(_ncharSortTypeComboBox);
            panelNchar.add(_ncharSortTypeTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS_INDENT);
            panelNchar.add(_ncharSortTypeComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS_INDENT);

            // Row 7 - "Glue", a filler for anything beyond here
            panelNchar.add(Box.createGlue(),
                           0, row++,
                           GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
                           1.0, 1.0,
                           GridBagConstraints.CENTER,
                           GridBagConstraints.VERTICAL,
                           SQLAnyPanelConstants.INSETS_NONE);

            // Row 8 - Nchar reset button
            _ncharResetButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_NCHAR_RESET_TO_DEFAULTS"));
            panelNchar.add(_ncharResetButton,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           0.0, 0.0,
                           GridBagConstraints.SOUTHEAST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            // Add our NCHAR panel to the "overall" panel
            _panel.add(panelNchar,
                       2, 0,
                       1, 1,
                       0.5, 0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);

            // Equal widths keep the two halves the same size.
            DialogUtils.makeComponentsSameWidth(new JComponent[] {panelChar, panelNchar});

            // A filler at the very bottom to "push" everything up towards the top.
            _panel.add(Box.createGlue(),
                       0, 1,
                       GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
                       0.0, 1.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        // Controller initialization done after the controls are laid out.
        protected void _init() {
            // Fill in those controls that are going to have a static set of unchanged items
            // and set some default selected items.
            SortType defaultSortType = SortType.getDefault();
            // Accent and punctuation values are fixed lists, and each item object is added to both
            // the char and the nchar combo.
            for (AccentSensitivity as : AccentSensitivity.values()) {
                SQLAnyTextUserData data = new SQLAnyTextUserData(as.getLocalizedName(), as);
                _charAccentSensitivityComboBox.addItem(data);
                _ncharAccentSensitivityComboBox.addItem(data);
            }
            for (PunctuationSensitivity ps : PunctuationSensitivity.values()) {
                SQLAnyTextUserData data = new SQLAnyTextUserData(ps.getLocalizedName(), ps);
                _charPunctuationSensitivityComboBox.addItem(data);
                _ncharPunctuationSensitivityComboBox.addItem(data);
            }
            // There is only one sort type to start with...
            _charSortTypeComboBox.addItem(new SQLAnyTextUserData(defaultSortType.getLocalizedName(), defaultSortType));
            // The sort type combos hold only the default type until their popups are first opened.
            _ncharSortTypeComboBox.addItem(new SQLAnyTextUserData(defaultSortType.getLocalizedName(), defaultSortType));

            // Do most of the other dependent array filling in refresh().
            // Add the action/item listeners that drive our relations.
            _charLocaleComboBox.addItemListener(this);
            // Sort type lists are rebuilt when their popups open and a locale change resets the
            // sort type, so besides the reset buttons only these controls need listeners.
            _charSortTypeComboBox.addPopupMenuListener(this);
            _charResetButton.addActionListener(this);
            _ncharLocaleComboBox.addItemListener(this);
            _ncharSortTypeComboBox.addPopupMenuListener(this);
            _ncharResetButton.addActionListener(this);
        }

        // Fills in the controls that depend on the wizard's current collation parameters,
        // then resets them to their defaults.
        @Override
        public void refresh() {
            // Only the local engine or a server supporting tailorings fills the page; for a remote
            // server without support NcharCollationPage.onWizardNext skips it.
            if (_useLocalEngine || _server.areCollationTailoringsSupported()) {
                // The character and national character collation names are always displayed.
                _charCollationNameLabel.setText(_parms.charCollationName);
                _ncharCollationNameLabel.setText(_parms.ncharCollationName);
                // Case lists are rebuilt because the ICU flags may have changed since the last
                // refresh.
                _charCaseSensitivityComboBox.clear();
                _ncharCaseSensitivityComboBox.clear();
                // Case sensitivity values depend upon whether or not the collation is an ICU one.
                // ICU collations get the ICU case sensitivity values and non-ICU collations
                // get the non-ICU case sensitivity values.
                for (CaseSensitivity cs : CaseSensitivity.values()) {
                    // Each side is filtered by its own flag, so an ICU char collation and a
                    // non-ICU nchar collation get different case lists from the same loop.
                    SQLAnyTextUserData data = new SQLAnyTextUserData(cs.getLocalizedName(), cs);
                    if ((_isCharCollationICU && cs.isICU()) || (!_isCharCollationICU && cs.isNonICU())) {
                        _charCaseSensitivityComboBox.addItem(data);
                    }
                    if ((_isNcharCollationICU && cs.isICU()) || (!_isNcharCollationICU && cs.isNonICU())) {
                        _ncharCaseSensitivityComboBox.addItem(data);
                    }
                }
                // LOCALES - fill, then reset everything
                _charLocaleComboBox.clear();
                _ncharLocaleComboBox.clear();
                // There is always the "default" value that is selectable.
                SQLAnyTextUserData data = new SQLAnyTextUserData(SACollationTailorings.LOCALE_DEFAULT, null);
                _charLocaleComboBox.addItem(data);
                _ncharLocaleComboBox.addItem(data);
                // Only the default locale is offered when creating for CE.
                if (!_createForCe) {
                    for (String locale : SACollationTailorings.LOCALES) {
                        data = new SQLAnyTextUserData(locale, locale);
                        _charLocaleComboBox.addItem(data);
                        _ncharLocaleComboBox.addItem(data);
                    }
                }
                // Both sides are reset after the lists are rebuilt, so earlier tailoring choices
                // are replaced whenever refresh runs.
                _resetToDefaults(true);
                _resetToDefaults(false);
            }
        }

        // Resets the collation tailoring values for either the character or national
        // character combo boxes, depending upon 'isChar', to the defaults.
        protected void _resetToDefaults(boolean isChar) {
            // Defaults come from the temp engine on the local path or from the chosen server,
            // using both collation names, the case-sensitive values setting and the nchar page's
            // accent choice.
            SACollationTailorings defaults = SACollationTailorings.getDefaults(_useLocalEngine ? _tempLocalEngine : _server,
                                                                           isChar,
                                                                           _parms.charCollationName,
                                                                           _parms.ncharCollationName,
                                                                           _parms.caseSensitiveValues,
                                                                           _parms.accentSensitivity);
            if (isChar) {
                // Selection is by user data, matched against the items each combo currently holds.
                _charCaseSensitivityComboBox.setSelectedUserData(defaults.getCaseSensitivity());
                _charAccentSensitivityComboBox.setSelectedUserData(defaults.getAccentSensitivity());
                _charPunctuationSensitivityComboBox.setSelectedUserData(defaults.getPunctuationSensitivity());
                _charLocaleComboBox.setSelectedUserData(defaults.getLocale());
                _charSortTypeComboBox.setSelectedUserData(defaults.getSortType());
            } else {
                _ncharCaseSensitivityComboBox.setSelectedUserData(defaults.getCaseSensitivity());
                _ncharAccentSensitivityComboBox.setSelectedUserData(defaults.getAccentSensitivity());
                _ncharPunctuationSensitivityComboBox.setSelectedUserData(defaults.getPunctuationSensitivity());
                _ncharLocaleComboBox.setSelectedUserData(defaults.getLocale());
                _ncharSortTypeComboBox.setSelectedUserData(defaults.getSortType());
            }
        }

        // Fills in the sort types supported for the selected collation and locale,
        // keeping the current selection if there is one.
        protected void _setSortTypeComboBoxModel(boolean isChar) {
            // Picks the char or nchar locale and sort type combos and the matching collation name.
            SQLAnyComboBox charNCharLocaleCB = isChar ? _charLocaleComboBox : _ncharLocaleComboBox;
            SQLAnyComboBox charNCharSortTypeCB = isChar ? _charSortTypeComboBox : _ncharSortTypeComboBox;
            String collationName = isChar ? _parms.charCollationName : _parms.ncharCollationName;
            // The "default" locale has null user data.
            String locale = (String)charNCharLocaleCB.getSelectedUserData();
            // We need to restore the selected sort type, which is wiped out by the clear below.
            SortType selSortType = (SortType)charNCharSortTypeCB.getSelectedUserData();
            // Cache supported sort types based upon collation & locale.  To do that we need to key it.
            String key = collationName + ' ' + locale;
            // Example key: collation name N with the default locale gives "N null", since Java
            // string concatenation writes a null reference as null.
            SortType[] supportedSortTypes = _supportedSortTypes.get(key);
            if (supportedSortTypes == null) {
                try {
                    // Asks the temp engine on the local path, otherwise the chosen server.
                    supportedSortTypes = SortType.getSupportedSortTypes(_useLocalEngine ? _tempLocalEngine : _server,
                                                                        collationName,
                                                                        locale);
                } catch (SAException sqlaex) {
                    // If the supported sort types can't be queried, offer all of them.
                    supportedSortTypes = SortType.values();
                }
                // The fallback list is cached too, so a failed query is not repeated until
                // ServerPage.verify clears the cache.
                _supportedSortTypes.put(key, supportedSortTypes);
            }

            // Clearing drops the selection, which was saved above and is restored below if one
            // existed.
            charNCharSortTypeCB.clear();
            for (SortType st : supportedSortTypes) {
                charNCharSortTypeCB.addItem(new SQLAnyTextUserData(st.getLocalizedName(), st));
            }
            // Lets the popup show every supported type without scrolling.
            charNCharSortTypeCB.setMaximumRowCount(supportedSortTypes.length);
            if (selSortType != null) {
                charNCharSortTypeCB.setSelectedUserData(selSortType);
            }
        }

        public void enableComponents()
        {
            if (!(_useLocalEngine || _server.areCollationTailoringsSupported()))
            {
                // Nothing to do when the server doesn't support collation tailorings.
                return;
            }

            // The default locale's null user data counts as no locale, which keeps the sort type
            // disabled.
            boolean hasCharLocale = (_charLocaleComboBox.getSelectedUserData() != null);
            boolean hasNcharLocale = (_ncharLocaleComboBox.getSelectedUserData() != null);

            // The accent, punctuation, locale and sort type rows appear only for an ICU char
            // collation; a non-ICU one shows only the case row.
            _charAccentSensitivityTextLabel.setVisible(_isCharCollationICU);
            _charAccentSensitivityComboBox.setVisible(_isCharCollationICU);
            _charPunctuationSensitivityTextLabel.setVisible(_isCharCollationICU);
            _charPunctuationSensitivityComboBox.setVisible(_isCharCollationICU);
            _charLocaleTextLabel.setVisible(_isCharCollationICU);
            _charLocaleComboBox.setVisible(_isCharCollationICU);
            _charSortTypeTextLabel.setVisible(_isCharCollationICU);
            _charSortTypeComboBox.setVisible(_isCharCollationICU);
            // The locale is fixed to the default for CE, matching refresh, which lists no other
            // locales then.
            _charLocaleTextLabel.setEnabled(_isCharCollationICU && !_createForCe);
            _charLocaleComboBox.setEnabled(_isCharCollationICU && !_createForCe);
            _charSortTypeTextLabel.setEnabled(_isCharCollationICU && hasCharLocale);
            _charSortTypeComboBox.setEnabled(_isCharCollationICU && hasCharLocale);

            // The nchar side follows the same rules, driven by _isNcharCollationICU.
            _ncharAccentSensitivityTextLabel.setVisible(_isNcharCollationICU);
            _ncharAccentSensitivityComboBox.setVisible(_isNcharCollationICU);
            _ncharPunctuationSensitivityTextLabel.setVisible(_isNcharCollationICU);
            _ncharPunctuationSensitivityComboBox.setVisible(_isNcharCollationICU);
            _ncharLocaleTextLabel.setVisible(_isNcharCollationICU);
            _ncharLocaleComboBox.setVisible(_isNcharCollationICU);
            _ncharSortTypeTextLabel.setVisible(_isNcharCollationICU);
            _ncharSortTypeComboBox.setVisible(_isNcharCollationICU);
            _ncharLocaleTextLabel.setEnabled(_isNcharCollationICU && !_createForCe);
            _ncharLocaleComboBox.setEnabled(_isNcharCollationICU && !_createForCe);
            _ncharSortTypeTextLabel.setEnabled(_isNcharCollationICU && hasNcharLocale);
            _ncharSortTypeComboBox.setEnabled(_isNcharCollationICU && hasNcharLocale);
        }

        public boolean verify()
        {
            // Nothing to check when the page does not apply.
            if (!(_useLocalEngine || _server.areCollationTailoringsSupported()))
            {
                return true;
            }

            if (_isCharCollationICU)
            {
                SACollationTailorings.CaseSensitivity caseSensitivity =
                    (SACollationTailorings.CaseSensitivity)_charCaseSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.AccentSensitivity accentSensitivity =
                    (SACollationTailorings.AccentSensitivity)_charAccentSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.PunctuationSensitivity punctuationSensitivity =
                    (SACollationTailorings.PunctuationSensitivity)_charPunctuationSensitivityComboBox.getSelectedUserData();

                // Quaternary punctuation is refused when case or accents are ignored: IGNORE case
                // with QUATERNARY punctuation shows the error and moves focus to the char
                // punctuation combo.
                if ((caseSensitivity == SACollationTailorings.CaseSensitivity.IGNORE ||
                     accentSensitivity == SACollationTailorings.AccentSensitivity.IGNORE) &&
                     punctuationSensitivity == SACollationTailorings.PunctuationSensitivity.QUATERNARY)
                {
                    Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_QUATERNARY_INCOMPATIBLE"));
                    _charPunctuationSensitivityComboBox.requestFocusInWindow();
                    return false;
                }
            }

            // The same rule is checked separately for the nchar side, only when that collation is
            // ICU.
            if (_isNcharCollationICU)
            {
                SACollationTailorings.CaseSensitivity caseSensitivity =
                    (SACollationTailorings.CaseSensitivity)_ncharCaseSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.AccentSensitivity accentSensitivity =
                    (SACollationTailorings.AccentSensitivity)_ncharAccentSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.PunctuationSensitivity punctuationSensitivity =
                    (SACollationTailorings.PunctuationSensitivity)_ncharPunctuationSensitivityComboBox.getSelectedUserData();

                if ((caseSensitivity == SACollationTailorings.CaseSensitivity.IGNORE ||
                     accentSensitivity == SACollationTailorings.AccentSensitivity.IGNORE) &&
                     punctuationSensitivity == SACollationTailorings.PunctuationSensitivity.QUATERNARY)
                {
                    Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_QUATERNARY_INCOMPATIBLE"));
                    _ncharPunctuationSensitivityComboBox.requestFocusInWindow();
                    return false;
                }
            }

            return true;
        }

        public boolean deploy()
        {
            // Both tailorings are null when the page does not apply.
            if (!(_useLocalEngine || _server.areCollationTailoringsSupported()))
            {
                _parms.charCollationTailorings = null;
                _parms.ncharCollationTailorings = null;
                return true;
            }

            // Non-ICU collations only take the case sensitivity setting.
            SACollationTailorings.CaseSensitivity charCaseSensitivity =
                (SACollationTailorings.CaseSensitivity)_charCaseSensitivityComboBox.getSelectedUserData();
            SACollationTailorings.CaseSensitivity ncharCaseSensitivity =
                (SACollationTailorings.CaseSensitivity)_ncharCaseSensitivityComboBox.getSelectedUserData();

            if (_isCharCollationICU)
            {
                // ICU collations store all five settings; the locale is null for the default
                // choice.
                _parms.charCollationTailorings =
                    new SACollationTailorings(
                        charCaseSensitivity,
                        (SACollationTailorings.AccentSensitivity)_charAccentSensitivityComboBox.getSelectedUserData(),
                        (SACollationTailorings.PunctuationSensitivity)_charPunctuationSensitivityComboBox.getSelectedUserData(),
                        (String)_charLocaleComboBox.getSelectedUserData(),
                        (SACollationTailorings.SortType)_charSortTypeComboBox.getSelectedUserData());
            }
            else
            {
                _parms.charCollationTailorings = new SACollationTailorings(charCaseSensitivity);
            }

            if (_isNcharCollationICU)
            {
                _parms.ncharCollationTailorings =
                    new SACollationTailorings(
                        ncharCaseSensitivity,
                        (SACollationTailorings.AccentSensitivity)_ncharAccentSensitivityComboBox.getSelectedUserData(),
                        (SACollationTailorings.PunctuationSensitivity)_ncharPunctuationSensitivityComboBox.getSelectedUserData(),
                        (String)_ncharLocaleComboBox.getSelectedUserData(),
                        (SACollationTailorings.SortType)_ncharSortTypeComboBox.getSelectedUserData());
            }
            else
            {
                _parms.ncharCollationTailorings = new SACollationTailorings(ncharCaseSensitivity);
            }

            return true;
        }

        public void releaseResources()
        {
            // Detach the listeners before dropping the components.
            _charLocaleComboBox.removeItemListener(this);
            _charSortTypeComboBox.removePopupMenuListener(this);
            _charResetButton.removeActionListener(this);
            _ncharLocaleComboBox.removeItemListener(this);
            _ncharSortTypeComboBox.removePopupMenuListener(this);
            _ncharResetButton.removeActionListener(this);

            _charCollationTextLabel = null;
            _charCollationNameTextLabel = null;
            _charCollationNameLabel = null;
            _charCaseSensitivityTextLabel = null;
            _charCaseSensitivityComboBox = null;
            _charAccentSensitivityTextLabel = null;
            _charAccentSensitivityComboBox = null;
            _charPunctuationSensitivityTextLabel = null;
            _charPunctuationSensitivityComboBox = null;
            _charLocaleTextLabel = null;
            _charLocaleComboBox = null;
            _charSortTypeTextLabel = null;
            _charSortTypeComboBox = null;
            _charResetButton = null;

            _ncharCollationTextLabel = null;
            _ncharCollationNameTextLabel = null;
            _ncharCollationNameLabel = null;
            _ncharCaseSensitivityTextLabel = null;
            _ncharCaseSensitivityComboBox = null;
            _ncharAccentSensitivityTextLabel = null;
            _ncharAccentSensitivityComboBox = null;
            _ncharPunctuationSensitivityTextLabel = null;
            _ncharPunctuationSensitivityComboBox = null;
            _ncharLocaleTextLabel = null;
            _ncharLocaleComboBox = null;
            _ncharSortTypeTextLabel = null;
            _ncharSortTypeComboBox = null;
            _ncharResetButton = null;

            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent event)
        {
            Object eventSource = event.getSource();

            // A new locale can support different sort types, so the sort type goes back to the
            // default.
            if (eventSource == _charLocaleComboBox)
            {
                _charSortTypeComboBox.setSelectedUserData(SACollationTailorings.SortType.getDefault());
            }
            else if (eventSource == _ncharLocaleComboBox)
            {
                _ncharSortTypeComboBox.setSelectedUserData(SACollationTailorings.SortType.getDefault());
            }

            // The locale also decides whether the sort type combo is enabled.
            enableComponents();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent event)
        {
            // The reopen call below raises this event again; the flag makes that nested call
            // return at once instead of rebuilding and reopening again.
            if (_isProcessingSortTypePopup)
            {
                return;
            }
            _isProcessingSortTypePopup = true;

            Object eventSource = event.getSource();

            if (eventSource == _charSortTypeComboBox)
            {
                // Rebuilds the list for the current collation and locale before it is shown.
                _setSortTypeComboBoxModel(true); // true = _charSortTypeComboBox

                // Show the popup again now that the sort type list has been rebuilt.
                _charSortTypeComboBox.getUI().setPopupVisible(_charSortTypeComboBox, true);
            }
            else if (eventSource == _ncharSortTypeComboBox)
            {
                _setSortTypeComboBoxModel(false); // false = _ncharSortTypeComboBox

                // Show the popup again now that the sort type list has been rebuilt.
                _ncharSortTypeComboBox.getUI().setPopupVisible(_ncharSortTypeComboBox, true);
            }

            // Cleared only after the reopen call has returned.
            _isProcessingSortTypePopup = false;
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
        {
        }

        public void popupMenuCanceled(PopupMenuEvent event)
        {
        }

        public void actionPerformed(ActionEvent event)
        {
            Object eventSource = event.getSource();

            // Each reset button restores only its own side's defaults.
            if (eventSource == _charResetButton)
            {
                _resetToDefaults(true); // true = char collation
            }
            else if (eventSource == _ncharResetButton)
            {
                _resetToDefaults(false); // false = nchar collation
            }
        }
    } // protected class CollationTailoringPage extends SQLAnyBaseWizardPageController

    //! DBA User / Password Page
    protected class DBAUserPasswordPage extends SQLAnyBaseWizardPageController
        implements DocumentListener
    {
        protected SybLabel              _userTextLabel;
        protected SQLAnyTextField       _userTextField;
        protected SybLabel              _passwordTextLabel;
        protected SQLAnyPasswordField   _passwordTextField;
        protected SybLabel              _confirmPasswordTextLabel;
        protected SQLAnyPasswordField   _confirmPasswordTextField;

        protected DBAUserPasswordPage(SCDialogSupport support)
        {
            super(
                support,
                ICON_CREATE_DB_WIZ,
                Support.getString("DATABASE_WIZ_WIZT_DBA_USER_PASSWORD"),
                Support.getString("DATABASE_WIZ_WIZD_DBA_USER_PASSWORD"),
                16777312);

            // Label texts read once for the three rows.
            final String ACCENT_USER = Support.getString("DATABASE_WIZ_LBCM_USER");
            final String ACCENT_PASSWORD = Support.getString("DATABASE_WIZ_LBCM_PASSWORD");
            final String ACCENT_CONFIRM_PASSWORD = Support.getString("DATABASE_WIZ_LBCM_CONFIRM_PASSWORD");

            _userTextField = new SQLAnyTextField();
            _userTextLabel = new SybLabel(ACCENT_USER);
            _userTextLabel.setLabelFor(_userTextField);
            _panel.add(_userTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_userTextField, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _passwordTextField = new SQLAnyPasswordField();
            _passwordTextLabel = new SybLabel(ACCENT_PASSWORD);
            _passwordTextLabel.setLabelFor(_passwordTextField);
            _panel.add(_passwordTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_passwordTextField, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _confirmPasswordTextField = new SQLAnyPasswordField();
            _confirmPasswordTextLabel = new SybLabel(ACCENT_CONFIRM_PASSWORD);
            _confirmPasswordTextLabel.setLabelFor(_confirmPasswordTextField);
            _panel.add(_confirmPasswordTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_confirmPasswordTextField, 1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // The glue keeps the three rows at the top of the page.
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init()
        {
            // Starts with DBA and sql, the same values the wizard's deploy falls back to when
            // dbaUser or dbaPassword is null.
            _userTextField.setText("DBA");
            _passwordTextField.setText("sql");
            _confirmPasswordTextField.setText("sql");
            // Only the user field affects Next; the password fields are checked in verify.
            _userTextField.getDocument().addDocumentListener(this);
        }

        public void enableComponents()
        {
            // A blank user name blocks Next; passwords are checked only in verify.
            setProceedButtonsEnabled(_userTextField.getText().trim().length() > 0);
        }

        public boolean verify()
        {
            // Legacy remote servers skip every check; deploy stores no user or password for them.
            if (!(_useLocalEngine || !_server.isLegacy()))
            {
                return true;
            }

            // The check runs against the temp engine on the local path, otherwise against the
            // chosen server.
            SAServer server = _useLocalEngine ? _tempLocalEngine : _server;

            String password = _passwordTextField.getPasswordString();
            String confirmPassword = _confirmPasswordTextField.getPasswordString();

            // Perform the password verifications
            try
            {
                // A password the target rejects, or an error while asking, keeps the user on the
                // page.
                if (!SAUser.isValidPassword(server, password, false))
                {
                    Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_INVALID_OR_NOT_SPECIFIED"));
                    _passwordTextField.requestFocusInWindow();
                    return false;
                }
            }
            catch (SAException exc)
            {
                Support.showSAException(getJDialog(), exc);
                return false;
            }

            // The confirmation must match exactly; focus returns to the password field.
            if (!confirmPassword.equals(password))
            {
                Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_CONFIRM_FAILED"));
                _passwordTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        public boolean deploy()
        {
            if (!(_useLocalEngine || !_server.isLegacy()))
            {
                // Legacy servers get no user and password.
                _parms.dbaUser = null;
                _parms.dbaPassword = null;
                return true;
            }

            // The user name is trimmed, while the password is stored as typed.
            _parms.dbaUser = _userTextField.getText().trim();
            _parms.dbaPassword = _passwordTextField.getPasswordString();

            return true;
        }

        public void releaseResources()
        {
            _userTextField.getDocument().removeDocumentListener(this);

            _userTextLabel = null;
            _userTextField = null;
            _passwordTextLabel = null;
            _passwordTextField = null;
            _confirmPasswordTextLabel = null;
            _confirmPasswordTextField = null;
            super.releaseResources();
        }

        public void changedUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent event)
        {
            enableComponents();
        }
    }

    // Wizard
    protected class ConnectPage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener {
        // Controls
        protected SQLAnyMultiLineLabel _connectTextMultiLineLabel;
        protected SybCheckBox _connectCheckBox;
        protected SybLabel _serverNameTextLabel;
        protected SQLAnyTextField _serverNameTextField;
        protected SybLabel _databaseNameTextLabel;
        protected SQLAnyTextField _databaseNameTextField;
        protected SybCheckBox _stopAfterLastDisconnectCheckBox;
        protected SybLabel _finishTextLabel;

        protected ConnectPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_CONNECT"), Support.getString("DATABASE_WIZ_WIZD_CONNECT"), 16777280);

            // Connect check box and text
            _connectTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_SENT_CONNECT"));
            _panel.add(_connectTextMultiLineLabel, 0, 0,  0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _connectCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CONNECT"));
            _panel.add(_connectCheckBox, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Server name text and text field
            _serverNameTextField = new SQLAnyTextField();
            _serverNameTextField.setPreferredWidth(200);
            _serverNameTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_SERVER_NAME"));
            _serverNameTextLabel.setLabelFor(_serverNameTextField);
            _panel.add(_serverNameTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_serverNameTextField, 1, 2,  0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Database name text and text field
            _databaseNameTextField = new SQLAnyTextField();
            _databaseNameTextField.setPreferredWidth(200);
            _databaseNameTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_DATABASE_NAME"));
            _databaseNameTextLabel.setLabelFor(_databaseNameTextField);
            _panel.add(_databaseNameTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_databaseNameTextField, 1, 3,  0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Stop after last disconnect check box
            _stopAfterLastDisconnectCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_STOP"));
            _panel.add(_stopAfterLastDisconnectCheckBox, 1, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Filler
            _panel.add(Box.createGlue(), 0, 5, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            // Finish text
            _finishTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_SENT_FINISH"));
            // The finish text sits in the bottom row, below the glue in row 5.
            _panel.add(_finishTextLabel, 0, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _init();
        }

        protected void _init() {
            // Connecting and stopping after the last disconnect both start ticked.
            _connectCheckBox.setSelected(true);
            _stopAfterLastDisconnectCheckBox.setSelected(true);
            // The two name fields drive Next, so they get document listeners.
            _connectCheckBox.addItemListener(this);
            _serverNameTextField.getDocument().addDocumentListener(this);
            _databaseNameTextField.getDocument().addDocumentListener(this);
        }

        // WizardPage implementation

        public void refresh() {
            // Proposes the database file name without its extension, so demo.db gives demo; on the
            // local path it is also the proposed engine name, while a remote server shows its own
            // name.
            String databaseName = SQLAnyUtils.getFileWithoutExtensionFromPath(_parms.databaseFileName);
            // A CE copy turns connecting off, and enableComponents keeps the box disabled while
            // _copyToCe is true.
            if(_copyToCe == true)
                _connectCheckBox.setSelected(false);
            _serverNameTextField.setText(_useLocalEngine ? databaseName : _server.getName());
            _databaseNameTextField.setText(databaseName);
        }

        public void enableComponents() {
            boolean connect = _connectCheckBox.isSelected();

            // The box is locked while _copyToCe is true.
            _connectCheckBox.setEnabled(_copyToCe == true ? false : true);
            // The server name can only be edited on the local path while no creation engine is
            // running; after a deploy that started one and returned false, _localEngine stays set
            // and the name cannot be changed.
            _serverNameTextLabel.setEnabled(connect && _useLocalEngine && _localEngine == null);
            _serverNameTextField.setEnabled(connect && _useLocalEngine && _localEngine == null);
            _databaseNameTextLabel.setEnabled(connect);
            _databaseNameTextField.setEnabled(connect);
            _stopAfterLastDisconnectCheckBox.setEnabled(connect);

            // When connecting, both names must be non-blank, including the disabled remote server
            // name that refresh filled in.
            setProceedButtonsEnabled(!(connect && (_serverNameTextField.getText().trim().length() <= 0 || _databaseNameTextField.getText().trim().length() <= 0)));
        }

        public boolean deploy() {
            if(_connectCheckBox.isSelected()) {
                _connect = true;
                // Only the local path uses a typed server name; a remote server is reached through
                // _server, so null is stored.
                _serverName = _useLocalEngine ? _serverNameTextField.getText().trim() : null;
                _databaseName = _databaseNameTextField.getText().trim();
                _stopAfterLastDisconnect = _stopAfterLastDisconnectCheckBox.isSelected();
            } else {
                // Clears every resulting value so deploy skips the connection step.
                _connect = false;
                _serverName = null;
                _databaseName = null;
                _stopAfterLastDisconnect = false;
            }
            return true;
        }

        public void releaseResources() {
            _connectCheckBox.removeItemListener(this);
            _serverNameTextField.getDocument().removeDocumentListener(this);
            _databaseNameTextField.getDocument().removeDocumentListener(this);

            _connectTextMultiLineLabel = null;
            _connectCheckBox = null;
            _serverNameTextLabel = null;
            _serverNameTextField = null;
            _databaseNameTextLabel = null;
            _databaseNameTextField = null;
            _stopAfterLastDisconnectCheckBox = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        // Event handling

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
}
