package welredex.sa.plugin.wizards;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import welredex.sa.SACollationTailorings;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.CeCopyDialog;
import welredex.sa.plugin.dialogs.CreateDatabaseMessagesDialog;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.Icon;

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

    protected boolean _useLocalEngine;
    protected SADatabase _utilityDatabase;
    protected SAServer _localEngine;
    protected SAServer _server;
    protected boolean _isJavaAvailable;
    protected boolean _isTableEncryptionSupported;
    protected boolean _isAES128EncryptionSupported;
    protected boolean _isAES128FipsEncryptionSupported;
    protected boolean _isAES256EncryptionSupported;
    protected boolean _isAES256FipsEncryptionSupported;
    protected boolean _arePageChecksumsSupported;
    protected SADatabase.PageSize _serverPageSize;
    protected SADatabase.PageSize _serverDefaultPageSize;
    protected String _defaultCharCollation;
    protected String _defaultNcharCollation;
    protected SADatabase _tempUtilityDatabase;
    protected SAServer _tempLocalEngine;
    protected HashMap<String, SACollationTailorings.SortType[]> _supportedSortTypes;
    protected SAServerUtils.CreateDatabaseParms _parms;
    protected boolean _isCharCollationICU;
    protected boolean _isNcharCollationICU;
    protected boolean _connect;
    protected String _serverName;
    protected String _databaseName;
    protected boolean _stopAfterLastDisconnect;
    /**
     * Starts true, so a Windows CE connection is attempted unless this is cleared.
     */
    protected boolean _tryCeConnect = true;
    protected boolean _ceConnected;
    protected boolean _createForCe;
    protected boolean _copyToCe;
    protected String _ceFileName;
    protected boolean _deleteDesktopDatabase;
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
    protected int _logFilePageIndex;
    protected int _javaPageIndex;
    protected int _dbaUserPasswordPageIndex;
    protected int _connectPageIndex;

    public static boolean showDialog(Window parent, SAServer server) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        boolean showIntroPage = Support.getBooleanPreference(Support.getProfile(), "ShowCreateDatabaseWizIntro", true);
        boolean isWindowsCEInstalled = Support.isWindowsCEInstalled();

        // 13 = fixed pages (server, file, log, mirror log, java, encryption, page size, settings,
        // char collation, nchar collation, collation tailoring, user/pwd, connect)
        int pageCount = 13;

        // This key and its default of true must match the one that IntroPage.deploy writes.
        if (showIntroPage) {
            ++pageCount;                    // introduction page
        }

        if (isWindowsCEInstalled) {
            pageCount += 2;                 // createForCe page + copyToCe page
        }

        dialogSupport.setDialogController(new CreateDatabaseWizard(dialogSupport, server, showIntroPage, isWindowsCEInstalled, pageCount));
        dialogSupport.setTitle(Support.getString("DATABASE_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    /**
     * Creates a new instance and fills the page controllers in order. The intro page and the two
     * Windows CE pages are included only when requested.
     */
    protected CreateDatabaseWizard(SCDialogSupport dialogSupport, SAServer server, boolean showIntroPage, boolean isWindowsCEInstalled,
            int pageCount) {

        // The array size must equal the number of pages added below: 13 fixed pages, plus 1 for
        // the intro page, plus 2 for the Windows CE pages. With both extras that makes 16. If it
        // is too small, an ArrayIndexOutOfBoundsException is thrown; if too large, trailing slots
        // stay null.
        super(dialogSupport, new SCPageController[pageCount]);
        _server = server;
        _parms = new SAServerUtils.CreateDatabaseParms();

        int p = 0;
        if (showIntroPage) {
            _pageControllers[p++] = new IntroPage(dialogSupport);
        }

        _pageControllers[p++] = new ServerPage(dialogSupport);
        _pageControllers[p++] = _databaseFilePage = new DatabaseFilePage(dialogSupport);
        if (isWindowsCEInstalled) {
            _pageControllers[p++] = new CreateForCePage(dialogSupport);
            _pageControllers[p++] = _copyToCePage = new CopyToCePage(dialogSupport);
        }
        _pageControllers[p++] = _logFilePage = new LogFilePage(dialogSupport);
        // p has already been advanced past the log file page, so this holds the index of the page
        // that follows it, here the mirror log page.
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

    public boolean deploy() {
        SADatabase result = null;

        // The utility engine is started only once per wizard. If message creation fails and deploy
        // is retried, the engine already running is reused.
        if (_useLocalEngine && _localEngine == null) {
            // A server name is passed only when the new database will be connected to afterwards.
            _utilityDatabase = Connections.startUtilityEngine(getJDialog(), _connect ? _serverName : null, _parms.pageSize, false);
            if (_utilityDatabase == null) {
                return false;
            }
            _localEngine = _utilityDatabase.getServer();
        }

        boolean result2 = CreateDatabaseMessagesDialog.showDialog(getJDialog(), _useLocalEngine ? _localEngine : _server, _parms);

        // The wizard stays open on failure; the utility engine is left running for a retry and is
        // stopped by cancel or a later deploy.
        if (!result2) {
            _ceDisconnect();
            return false;
        }

        // copy the database to Windows CE, then optionally delete the desktop copy
        if (_copyToCe && CeCopyDialog.showDialog(_dialogSupport.getJDialog(), _parms.databaseFileName, _ceFileName)) {
            // The desktop file is deleted only after the copy to Windows CE succeeded. A failed
            // delete is reported but does not fail the wizard.
            if (_deleteDesktopDatabase && !SQLAnyUtils.deleteFile(_parms.databaseFileName)) {
                Support.showError(getJDialog(),
                        MessageText.format(Support.getString("ERRM_FILE_DELETE_FAILED"), new Object[] { _parms.databaseFileName }));
            }
        }

        // Windows CE is disconnected before any connection attempt, on every path past creation.
        _ceDisconnect();

        if (_connect) {
            try {
                SAServerUtils.startDatabase(_useLocalEngine ? _localEngine : _server, _parms.databaseFileName, _databaseName,
                        _parms.encryptionKey, _stopAfterLastDisconnect);

                ASAConnectionInfo connInfo = new ASAConnectionInfo((_useLocalEngine ? _localEngine : _server).getConnectionInfo());

                connInfo.databaseName = _databaseName;
                // Without an explicit DBA user and password, the defaults DBA and sql are used.
                if (_parms.dbaUser != null) {
                    connInfo.userid = _parms.dbaUser;
                } else {
                    connInfo.userid = "DBA";
                }
                if (_parms.dbaPassword != null) {
                    connInfo.password = _parms.dbaPassword;
                } else {
                    // Only a non-local legacy server created with case-sensitive passwords gets
                    // the upper-case default password.
                    if (!_useLocalEngine && _server.isLegacy() && _parms.caseSensitivePasswords) {
                        connInfo.password = "SQL";
                    } else {
                        connInfo.password = "sql";
                    }
                }

                result = Connections.connect(getJDialog(), connInfo, false, true);
            } catch (SAException exc) {
                Support.showSAException(getJDialog(), exc);
            }
        }

        if (_localEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _utilityDatabase);
            _localEngine = null;

            // The tree node for the new database is selected only when a connection was made.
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

        // A temporary utility engine is stopped here and in cancel, so none outlives the wizard.
        if (_tempLocalEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _tempUtilityDatabase);
            _tempLocalEngine = null;
        }

        // Closing depends on whether the database was created, not on whether the connection
        // succeeded.
        return Support.closeOnSuccess(_dialogSupport, result2);
    }

    /**
     * Releases the same engines and Windows CE link as deploy. Cancel is never refused.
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

        // This is a no-op unless a Windows CE connection was made.
        if (!_ceConnected) {
            return;
        }

        try {
            NativeSupport.ceDisconnect();
        } catch (UnsatisfiedLinkError e) {
            // ignored when the native library is unavailable
        }
    }

    @Override
    public void releaseResources() {
        // References are cleared before the superclass releases its own resources.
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

    /**
     * Introduction page controller.
     */
    protected class IntroPage extends SQLAnyBaseWizardPageController {

        protected SybCheckBox _doNotShowAgainCheckBox;
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;

        protected IntroPage(SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_INTRO"), Support
                    .getString("DATABASE_WIZ_WIZD_INTRO"));

            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_SENT_INTRO"));
            _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // The glue takes all vertical weight, which keeps the check box at the bottom of the
            // page.
            _panel.add(Box.createGlue(), 0, 1, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);

            _doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(_doNotShowAgainCheckBox, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
        }

        public boolean deploy() {
            // The inverse is stored: ticking "do not show again" saves false, so showDialog leaves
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

}
