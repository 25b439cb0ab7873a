package welredex.sa.plugin.wizards;
import com.sybase.central.SCDialogSupport;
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
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;
import welredex.sa.SACollationTailorings;
import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.CeConnectDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the create-database wizard. Its pages share state through the fields below.
 * ServerPage.verify fills the server capability fields that later pages read, and _parms collects
 * the creation parameters.
 */
public class CreateDatabaseWizard extends SQLAnyBaseWizardDialogController {

    protected static final Icon ICON_CREATE_DB_WIZ = SAUtils.getWizardIcon("createdbwiz");

    protected boolean                   _useLocalEngine;
    /**
     * This is null whenever the local engine is used.
     */
    protected SAServer                  _server;
    protected boolean                   _isJavaAvailable;
    protected boolean                   _isTableEncryptionSupported;
    protected boolean                   _isAES128EncryptionSupported;
    protected boolean                   _isAES128FipsEncryptionSupported;
    protected boolean                   _isAES256EncryptionSupported;
    protected boolean                   _isAES256FipsEncryptionSupported;
    protected boolean                   _arePageChecksumsSupported;
    protected SADatabase.PageSize       _serverPageSize;
    protected SADatabase.PageSize       _serverDefaultPageSize;
    protected String                    _defaultCharCollation;
    protected String                    _defaultNcharCollation;
    /**
     * The temporary utility database and its engine are started on demand and kept for the rest of
     * the wizard.
     */
    protected SADatabase                _tempUtilityDatabase;
    protected SAServer                  _tempLocalEngine;
    protected HashMap<String, SACollationTailorings.SortType[]> _supportedSortTypes;
    protected SAServerUtils.CreateDatabaseParms _parms;
    /**
     * This starts as true so the Windows CE connect dialog can be offered once.
     */
    protected boolean                   _tryCeConnect = true;
    protected boolean                   _ceConnected;
    protected boolean                   _createForCe;

    protected DatabaseFilePage          _databaseFilePage;
    protected CopyToCePage              _copyToCePage;
    protected LogFilePage               _logFilePage;
    protected MirrorLogFilePage         _mirrorLogFilePage;
    protected JavaPage                  _javaPage;
    protected EncryptionPage            _encryptionPage;
    protected PageSizePage              _pageSizePage;
    protected SettingsPage              _settingsPage;
    protected CharCollationPage         _charCollationPage;
    protected NcharCollationPage        _ncharCollationPage;
    protected CollationTailoringPage    _collationTailoringPage;
    protected ConnectPage               _connectPage;
    protected int                       _logFilePageIndex;

    /**
     * This page chooses between the local engine and a server that is already connected. Its
     * verify step decides every server capability flag used by later pages.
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

        protected void _init() {
            for( final SAServer server : SAConnection.getConnectedServersWithRegisteredConnections() ) {
                _serversTable.addRow( new Object[] {new SQLAnyIconTextUserData(server.getIcon(false), server.getName(), server), server.getDisplayMachineName()} );
            }
            // Sort table by name.
            _serversTable.setSortColumn(0);
            // Initialize to default selection.
            int row = -1;
            // A server is preselected only if one was already chosen and it still appears among
            // the connected servers. If not, neither button is selected and proceeding stays
            // disabled.
            if( _server != null && (row = _serversTable.findRow(_server.getName())) != -1 ) {
                _otherMachineRadioButton.setSelected( true );
                _serversTable.selectRow( row );
            }
            // Add listeners.
            _localMachineRadioButton.addItemListener( this );
            _otherMachineRadioButton.addItemListener( this );
            _serversTable.addListSelectionListener( this );
        }

        public void refresh() {
            // We make sure the selected server is visible.
            int row = _serversTable.getSelectedRow();
            // A value of -1 means no row is selected, so there is nothing to scroll to.
            if( row != -1 ) {
                _serversTable.scrollRectToVisible( _serversTable.getCellRect(row, 0, true) );
            }
        }

        public void enableComponents() {
            final boolean localMachineSelected = _localMachineRadioButton.isSelected();
            _localMachineTextLabel.setEnabled(localMachineSelected);
            // The "other computer" choice is unavailable when no connected servers with registered
            // connections exist.
            _otherMachineRadioButton.setEnabled(_serversTable.getRowCount() > 0);
            _serversTable.setEnabled( !localMachineSelected );
            // Proceeding needs either the local computer or a selected server row.
            setProceedButtonsEnabled( (localMachineSelected || _serversTable.getSelectedRow() != -1) );
        }

        public boolean verify() {
            // Are we using the local engine?
            if( _localMachineRadioButton.isSelected() ) {
                _useLocalEngine = true;
                _server = null;
                // The local engine is treated as supporting every option. Only Java and FIPS
                // availability are asked of Support.
                _isJavaAvailable = Support.isJavaAvailable();
                _isTableEncryptionSupported = true;
                _isAES128EncryptionSupported = true;
                _isAES128FipsEncryptionSupported = Support.isFipsAvailable();
                _isAES256EncryptionSupported = true;
                _isAES256FipsEncryptionSupported = Support.isFipsAvailable();
                _arePageChecksumsSupported = true;
                _serverPageSize = SADatabase.PageSize.MAXIMUM;
                _serverDefaultPageSize = SADatabase.PageSize.DEFAULT;
                _defaultCharCollation = Support.getDefaultCollation();
                _defaultNcharCollation = Support.getDefaultNcharCollation();
                // The first half of this test is always true inside this branch, so the utility
                // engine is started only once and kept for later passes through this page. If
                // startup returns null, verify fails and the wizard stays on this page.
                if( _useLocalEngine && _tempLocalEngine == null) {
                    _tempUtilityDatabase = Connections.startUtilityEngine( getJDialog(), null, null, true );
                    if( _tempUtilityDatabase == null) return false;
                    _tempLocalEngine = _tempUtilityDatabase.getServer();
                }
            } else {
                _useLocalEngine = false;
                // The selected row is never -1 here, because enableComponents keeps the proceed
                // buttons disabled until a row is chosen or the local computer is picked.
                _server = (SAServer)_serversTable.getUserDataAt( _serversTable.getSelectedRow(), 0 );
                _isJavaAvailable = _server.isJavaAvailable();
                // Plain AES128 is offered only outside FIPS mode. AES256 also requires the server
                // to support it, in both the plain and the FIPS variant.
                _isTableEncryptionSupported = !_server.isLegacy();
                _isAES128EncryptionSupported = !_server.isFipsMode();
                _isAES128FipsEncryptionSupported = _server.isFipsAvailable();
                _isAES256EncryptionSupported = !_server.isFipsMode() && _server.isAES256Supported();
                _isAES256FipsEncryptionSupported = _server.isFipsAvailable() && _server.isAES256Supported();
                _arePageChecksumsSupported = _server.arePageChecksumsSupported();
                _serverPageSize = _server.getPageSize();
                _serverDefaultPageSize = _server.getDefaultPageSize();
                _defaultCharCollation = _server.getDefaultCollation();
                _defaultNcharCollation = _server.getDefaultNcharCollation();
                // This check runs after the capability fields were filled from this server. When
                // it returns false, those values stay until the next verify overwrites them.
                if( _server.isWindowsCE() ) {
                    Support.showError( getJDialog(), Support.getString("DATABASE_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED") );
                    return false;
                }
            }
            // Reset the cache of supported sort types.
            if( _supportedSortTypes == null ) {
                _supportedSortTypes = new HashMap<String, SACollationTailorings.SortType[]>();
            } else {
                _supportedSortTypes.clear();
            }
            return true;
        }

        public void releaseResources() {
            // Listeners are removed before the table is destroyed and the fields are cleared, so
            // no event reaches a half-released page.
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
            enableComponents();
        }
    }

    /**
     * This page picks the database file name and checks its directory when that directory is on
     * this machine.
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
            // _server is only dereferenced when the local engine is not in use, and
            // ServerPage.verify set it from the table in that case.
            _databaseFileNameEditor.setConnectionLocal( _useLocalEngine || _server.isLocal() );
        }

        public void enableComponents() {
            // A name of only whitespace counts as empty, because the text is trimmed before the
            // length test.
            setProceedButtonsEnabled( (_databaseFileNameEditor.getFileName().trim().length() > 0) );
        }

        public boolean verify() {
            final String fileName = _databaseFileNameEditor.getFileName().trim();
            final String dir = SQLAnyUtils.getDirectoryFromPath( fileName );
            // The directory and existing-file checks run only when the path is on this machine.
            // For a remote server, the name is passed on unchecked.
            if( _useLocalEngine || _server.isLocal() ) {
                if( !SQLAnyUtils.isExistingDirectory(dir) ) {
                    String questionMsg = MessageText.format( Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] { dir } );
                    // Any answer other than 0 (yes) keeps the user on this page, and no directory
                    // is created.
                    if( Support.showQuestionYesNo(getJDialog(), questionMsg) != 0 ) return false;
                    if( !SQLAnyUtils.createDirectory(dir) ) {
                        Support.showError( getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { dir }) );
                        _databaseFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }
                if( SQLAnyUtils.isExistingFile(fileName) ) {
                    Support.showError( getJDialog(), MessageText.format(Support.getString("ERRM_FILE_EXISTS"), new Object[] { fileName }) );
                    _databaseFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }
            // The trimmed name is stored only after the checks pass. deploy stores it again
            // without any checks.
            _parms.databaseFileName = fileName;
            return true;
        }

        public boolean deploy() {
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
            // The copy-to-CE page may be absent, so it is the only refreshed page tested for null.
            // The other pages must already exist when the text changes.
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
     * This page asks whether the database is for Windows CE. It also decides whether the CE copy
     * page is visited.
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
            // The choice is recorded on every pass, so later pages see the current state of the
            // checkbox.
            _createForCe = _createForCeCheckBox.isSelected();
            // The Windows CE connect dialog is shown at most once per wizard. The flag is cleared
            // whatever the dialog returns, so unchecking and rechecking the box never prompts
            // again.
            if( _createForCe && _tryCeConnect ) {
                _ceConnected = CeConnectDialog.showDialog(getJDialog());
                _tryCeConnect = false;
            }
            return true;
        }

        public int onWizardNext() {
            // A return of -1 from the base class means the step was refused, so it is passed on
            // unchanged.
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
            _settingsPage.setRefresh();
            _collationTailoringPage.setRefresh();
            _connectPage.setRefresh();
        }
    }
}
