/*
 * Runs a modal wizard that erases a database file, either through a utility engine started on this
 * computer or through one of the currently connected servers. showDialog builds the controller,
 * whose page array holds an optional intro page, then a server page and a file-name page. The
 * server page writes the shared outer fields _useLocalEngine and _server; the file-name page reads
 * them in refresh and verify and stores the trimmed file name and key in its deploy. The outer
 * deploy then starts the utility engine if needed and passes those stored values to
 * SAServerUtils.dropDatabase.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Encapsulates the Erase Database Wizard.
 */
public class EraseDatabaseWizard extends SQLAnyBaseWizardDialogController {
    
    /**
     * One icon is shared by the headers of all three pages.
     */
    protected static final Icon ICON_ERASE_DB_WIZ = SAUtils.getWizardIcon("erasedbwiz");
    
    /**
     * Set by ServerPage.verify; true means the erase runs on a utility engine started in deploy
     * instead of on _server.
     */
    protected boolean _useLocalEngine;
    /**
     * Kept so the ServerPage listeners can mark the file-name page for refresh when the server
     * choice changes.
     */
    protected FileNamePage _fileNamePage;
    /**
     * Handle returned when the utility engine starts; stopUtilityEngine needs it to shut that
     * engine down again.
     */
    protected SADatabase _utilityDatabase;
    /**
     * Non-null only while a utility engine started by this wizard is running; deploy and cancel
     * use it as the sign that the engine must be stopped.
     */
    protected SAServer _localEngine;
    /**
     * Starts as the caller's server, possibly null, and is used only for preselection until
     * ServerPage.verify replaces it with the chosen table row.
     */
    protected SAServer _server;
    /**
     * Filled by FileNamePage.deploy and read by the outer deploy.
     */
    protected String _fileName;
    protected String _encryptionKey;
    
    /** Encapsulates the Erase Database Wizard in a dialog. */
    public static boolean showDialog(Window parent, SAServer server) {
        // The intro preference defaults to true, so the intro page shows until the user ticks its
        // do-not-show box.
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        dialogSupport.setDialogController(new EraseDatabaseWizard(dialogSupport, server,
                Support.getBooleanPreference(Support.getProfile(), "ShowEraseDatabaseWizIntro", true)));
        dialogSupport.setTitle(Support.getString("ERASE_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }
    
    protected EraseDatabaseWizard(SCDialogSupport dialogSupport, SAServer server, boolean showIntroPage) {
        // The array length matches the pages added below, for example 3 with the intro page and 2
        // without; ndx fills the slots in display order.
        super(dialogSupport, new SCPageController[showIntroPage ? 3 : 2]);
        _server = server;
        int ndx = 0;
        if (showIntroPage) {
            _pageControllers[ndx++] = new IntroPage(dialogSupport);
        }
        _pageControllers[ndx++] = new ServerPage(dialogSupport);
        // Also stored in a field so ServerPage can reach this page through setRefresh.
        _pageControllers[ndx++] = _fileNamePage = new FileNamePage(dialogSupport);
    }
    
    /** {@inheritDoc} */
    public boolean deploy() {
        // The engine is started only when none is running, so after a failed drop the same engine
        // is reused on the next attempt instead of a second one being started.
        if (_useLocalEngine && _localEngine == null) {
            _utilityDatabase = Connections.startUtilityEngine(getJDialog());
            if (_utilityDatabase == null) {
                // If the engine cannot be started, nothing is erased and false is returned.
                return false;
            }
            _localEngine = _utilityDatabase.getServer();
        }
        try {
            // The target is the utility engine when the local machine was chosen, otherwise the
            // server picked in the table.
            SAServerUtils.dropDatabase(_useLocalEngine ? _localEngine : _server, _fileName, _encryptionKey);
        } catch(SAException e) {
            // On failure the error is shown and false returned, and a utility engine that is still
            // running stays up until a later deploy or cancel.
            Support.showSAException(getJDialog(), e);
            return false;
        }
        // The utility engine is stopped only after a successful drop; clearing the field keeps
        // cancel from stopping it a second time.
        if (_localEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _utilityDatabase);
            _localEngine = null;
        }
        return true;
    }
    
    /** {@inheritDoc} */
    public boolean cancel() {
        // Stops a utility engine left running by an earlier failed deploy.
        if (_localEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _utilityDatabase);
            _localEngine = null;
        }
        return true;
    }
    
    /** {@inheritDoc} */
    public void releaseResources() {
        // References are cleared before the base class releases the pages.
        _utilityDatabase = null;
        _localEngine = null;
        _server = null;
        _fileName = null;
        _encryptionKey = null;
        _fileNamePage = null;
        super.releaseResources();
    }
    
    /**
     * Optional first page that shows an intro text and lets the user hide this page in later runs.
     */
    protected class IntroPage extends SQLAnyBaseWizardPageController {
        
        /** {@link SQLAnyMultiLineLabel} of the intro message. */
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
        /** {@link SybCheckBox} to stop showing the intro page. */
        protected SybCheckBox _doNotShowAgainCheckBox;
        
        /**
         * Rows are the intro text, glue that takes the spare height, and the checkbox pushed to
         * the bottom.
         */
        protected IntroPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_ERASE_DB_WIZ, Support.getString("ERASE_WIZ_WIZT_INTRO"), Support
                    .getString("ERASE_WIZ_WIZD_INTRO"));
            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("ERASE_WIZ_SENT_INTRO"));
            _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 1, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);
            _doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(_doNotShowAgainCheckBox, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
        }
        
        /** {@inheritDoc} */
        public boolean deploy() {
            // The inverse of the checkbox is saved under the key that showDialog reads, so ticking
            // it drops the intro page next time.
            Support.setBooleanPreference(Support.getProfile(), "ShowEraseDatabaseWizIntro",
                    !_doNotShowAgainCheckBox.isSelected());
            return true;
        }
        
        /** {@inheritDoc} */
        public void releaseResources() {
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;
            super.releaseResources();
        }
    }
    
    /**
     * Lets the user choose between the local machine and a connected server; its listeners keep
     * buttons enabled correctly and mark the file-name page stale on any change.
     */
    protected class ServerPage extends SQLAnyBaseWizardPageController implements ItemListener, ListSelectionListener {
        
        /** {@link SQLAnyMultiLineLabel} of the machine message. */
        protected SQLAnyMultiLineLabel _machineTextMultiLineLabel;
        /** {@link SybRadioButton} to select the local machine. */
        protected SybRadioButton _localMachineRadioButton;
        /** {@link SybLabel} of the local machine message. */
        protected SybLabel _localMachineTextLabel;
        /** {@link SybRadioButton} to select another, non-local machine. */
        protected SybRadioButton _otherMachineRadioButton;
        /** {@link SQLAnyTable} of the available servers. */
        protected SQLAnyTable _serversTable;
        
        /**
         * Layout rows: question, local radio button, indented local note, other-machine radio
         * button, and the server table filling the remaining space.
         */
        protected ServerPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_ERASE_DB_WIZ, Support.getString("ERASE_WIZ_WIZT_SERVER"), Support
                    .getString("ERASE_WIZ_WIZD_SERVER"));
            _machineTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("ERASE_WIZ_QUES_COMPUTER"));
            _panel.add(_machineTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _localMachineRadioButton = new SybRadioButton(Support.getString("ERASE_WIZ_RADB_LOCAL_COMPUTER"));
            _localMachineTextLabel = new SybLabel(Support.getString("UTILITY_WIZ_SENT_LOCAL_COMPUTER"));
            _panel.add(_localMachineRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_localMachineTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _otherMachineRadioButton = new SybRadioButton(Support.getString("ERASE_WIZ_RADC_OTHER_COMPUTER"));
            // Create servers table
            _serversTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"), Support
                            .getString("TBLH_COMPUTER_TTIP")) });
            _serversTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The scroll pane gets a fixed preferred size so the table keeps a usable height when
            // the dialog opens.
            _serversTable.getScrollPane().setPreferredSize(new Dimension(575, 100));
            _panel.add(_otherMachineRadioButton, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_serversTable.getScrollPane(), 0, 4, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);
            // Grouping makes the two radio buttons mutually exclusive.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _localMachineRadioButton,
                    _otherMachineRadioButton });
            _init();
        }
        
        /**
         * Fills the table with every connected server that has registered connections, storing the
         * SAServer object as user data in column 0 so verify can get it back.
         */
        protected void _init() {
            for (SAServer srv : SAConnection.getConnectedServersWithRegisteredConnections()) {
                _serversTable.addRow(new Object[] {
                        new SQLAnyIconTextUserData(srv.getIcon(false), srv.getName(), srv),
                        srv.getDisplayMachineName() });
            }
            // Sort servers by name
            _serversTable.setSortColumn(0);
            
            int ndx;
            // A server passed in by the caller is preselected only if it appears among the listed
            // connected servers; otherwise the local machine button stays selected.
            if (_server != null && (ndx = _serversTable.findRow(_server.getName())) != -1) {
                _otherMachineRadioButton.setSelected(true);
                _serversTable.selectRow(ndx);
            }
            // Listeners are attached only after preselection, so the initial selection fires no
            // setRefresh or enableComponents calls.
            _localMachineRadioButton.addItemListener(this);
            _otherMachineRadioButton.addItemListener(this);
            _serversTable.addListSelectionListener(this);
        }
        
        /** {@inheritDoc} */
        public void refresh() {
            // Scrolls a preselected or earlier chosen row into view each time the page is shown.
            int ndx = _serversTable.getSelectedRow();
            if (ndx != -1) {
                _serversTable.scrollRectToVisible(_serversTable.getCellRect(ndx, 0, true));
            }
        }
        
        /** {@inheritDoc} */
        public void enableComponents() {
            // The other-machine button is disabled when no servers are listed; proceeding needs
            // either the local machine or a selected row.
            boolean isLocalMachine = _localMachineRadioButton.isSelected();
            _localMachineTextLabel.setEnabled(isLocalMachine);
            _otherMachineRadioButton.setEnabled(_serversTable.getRowCount() > 0);
            _serversTable.setEnabled(!isLocalMachine);
            setProceedButtonsEnabled(isLocalMachine || _serversTable.getSelectedRow() != -1);
        }
        
        /** {@inheritDoc} */
        public boolean verify() {
            // The choice is copied into the outer fields here, which FileNamePage.refresh and the
            // outer deploy read later.
            if (_localMachineRadioButton.isSelected()) {
                _useLocalEngine = true;
            } else {
                _useLocalEngine = false;
                // enableComponents allows proceeding with the other-machine button only when a row
                // is selected, so ndx is expected to be a valid row here.
                int ndx = _serversTable.getSelectedRow();
                _server = (SAServer)_serversTable.getUserDataAt(ndx, 0);
                // Servers running on Windows CE are rejected with an error and the page stays
                // open.
                if (_server.isWindowsCE()) {
                    Support.showError(getJDialog(), Support.getString("ERASE_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED"));
                    return false;
                }
            }
            return true;
        }
        
        /** {@inheritDoc} */
        public void releaseResources() {
            // Listeners are removed before the table is destroyed and the fields are cleared.
            _localMachineRadioButton.removeItemListener(this);
            _otherMachineRadioButton.removeItemListener(this);
            _serversTable.removeListSelectionListener(this);
            _serversTable.destroy();
            _machineTextMultiLineLabel = null;
            _localMachineRadioButton = null;
            _localMachineTextLabel = null;
            _otherMachineRadioButton = null;
            _serversTable = null;
            super.releaseResources();
        }
        
        /** {@inheritDoc} */
        public void itemStateChanged(ItemEvent e) {
            // A different machine can change the file filter and whether the name is local, so the
            // file-name page must refresh before it is shown again.
            _fileNamePage.setRefresh();
            enableComponents();
        }
        
        /** {@inheritDoc} */
        public void valueChanged(ListSelectionEvent e) {
            // Same as a radio change: picking another row marks the file-name page stale and
            // re-evaluates the buttons.
            _fileNamePage.setRefresh();
            enableComponents();
        }
    }
    
    /**
     * Collects the database file name and an optional encryption key; its browse settings depend
     * on the server chosen on the previous page.
     */
    protected class FileNamePage extends SQLAnyBaseWizardPageController implements DocumentListener {
        
        /** {@link SybLabel} of the file name message. */
        protected SybLabel _fileNameTextLabel;
        /** {@link SQLAnyFileNameEditor} of the file name. */
        protected SQLAnyFileNameEditor _fileNameEditor;
        /** {@link SybLabel} of the optional encryption key message. */
        protected SybLabel _encryptionKeyTextLabel;
        /** {@link SQLAnyPasswordField} of the encryption key. */
        protected SQLAnyPasswordField _encryptionKeyTextField;
        /** {@link SybLabel} of the finish page message. */
        protected SybLabel _finishTextLabel;
        
        /**
         * Rows are the file label, the file editor, the key label, the key field, glue, and the
         * finish note at the bottom.
         */
        protected FileNamePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_ERASE_DB_WIZ, Support.getString("ERASE_WIZ_WIZT_FILE_NAME"), Support
                    .getString("ERASE_WIZ_WIZD_FILE_NAME"), 16777280);
            _fileNameEditor = new SQLAnyFileNameEditor(Support.getString("ERASE_WIZ_BTTE_BROWSE"), 3,
                    true, 34359738368L);
            // The 600 width matches the encryption key field below so both inputs line up.
            _fileNameEditor.getTextField().setPreferredWidth(600);
            _fileNameTextLabel = new SybLabel(Support.getString("ERASE_WIZ_QUEM_FILE"));
            _fileNameTextLabel.setLabelFor(_fileNameEditor.getTextField());
            _panel.add(_fileNameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_fileNameEditor, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_NONE);
            _encryptionKeyTextField = new SQLAnyPasswordField();
            _encryptionKeyTextField.setPreferredWidth(600);
            _encryptionKeyTextLabel = new SybLabel(Support.getString("ERASE_WIZ_QUEM_ENCRYPTION_KEY"));
            _encryptionKeyTextLabel.setLabelFor(_encryptionKeyTextField);
            _panel.add(_encryptionKeyTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_encryptionKeyTextField, 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);
            _finishTextLabel = new SybLabel(Support.getString("ERASE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
            _init();
        }
        
        protected void _init() {
            // The editor receives the dialog support so its browse button can open dialogs from
            // this wizard.
            _fileNameEditor.setDialogSupport(_dialogSupport);
            _fileNameEditor.addDocumentListener(this);
        }
        
        /** {@inheritDoc} */
        public void refresh() {
            // When the local engine is used the short-circuit skips _server, which may still be
            // null if the caller passed none.
            _fileNameEditor.setConnectionLocal(_useLocalEngine || _server.isLocal());
            // Legacy remote servers get a different file filter constant from all other cases.
            if (!_useLocalEngine && _server.isLegacy()) {
                _fileNameEditor.setFileFilter(4294967296L);
            } else {
                _fileNameEditor.setFileFilter(34359738368L);
            }
        }
        
        /** {@inheritDoc} */
        public void enableComponents() {
            // A name that is empty or only whitespace keeps Next and Finish disabled.
            setProceedButtonsEnabled(_fileNameEditor.getFileName().trim().length() > 0);
        }
        
        /** {@inheritDoc} */
        public boolean verify() {
            String fileName = _fileNameEditor.getFileName().trim();
            // Existence is checked only when the file is on this computer; a path on a remote
            // server is passed on unchecked, for example a missing local file shows the error and
            // returns focus to the name field.
            if ((_useLocalEngine || _server.isLocal()) && !SQLAnyUtils.isExistingFile(fileName)) {
                Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"),
                        new Object[] { fileName }));
                _fileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }
            return true;
        }
        
        /** {@inheritDoc} */
        public boolean deploy() {
            // The name is trimmed as in verify, while the key is stored exactly as typed.
            _fileName = _fileNameEditor.getFileName().trim();
            _encryptionKey = _encryptionKeyTextField.getPasswordString();
            return true;
        }
        
        /** {@inheritDoc} */
        public void releaseResources() {
            // The document listener is removed before the editor reference is cleared.
            _fileNameEditor.removeDocumentListener(this);
            _fileNameTextLabel = null;
            _fileNameEditor = null;
            _encryptionKeyTextLabel = null;
            _encryptionKeyTextField = null;
            _finishTextLabel = null;
            super.releaseResources();
        }
        
        /** {@inheritDoc} */
        public void changedUpdate(DocumentEvent e) {
            // Every kind of edit to the name re-evaluates whether the proceed buttons are enabled.
            enableComponents();
        }
        
        /** {@inheritDoc} */
        public void insertUpdate(DocumentEvent e) {
            // Typing into the name can enable the buttons once non-blank text is present.
            enableComponents();
        }
        
        /** {@inheritDoc} */
        public void removeUpdate(DocumentEvent e) {
            // Deleting text can disable the buttons again when only whitespace remains.
            enableComponents();
        }
    }
}
