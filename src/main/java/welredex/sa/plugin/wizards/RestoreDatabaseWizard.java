/*
 * Runs a modal, multi-page wizard that collects where to run a database restore, which archive to
 * read and which new database file to create, then hands those choices to
 * RestoreDatabaseMessagesDialog. An optional intro page comes first, followed by a server page, an
 * archive page and a database file page. The later pages store their answers in fields of the
 * outer wizard (_useLocalEngine, _server, _archiveName, _databaseFileName), and the wizard's
 * deploy reads them. The server page marks the two file pages for refresh whenever its choice
 * changes, because they switch their editors and existence checks between local and remote mode
 * based on _useLocalEngine or _server.isLocal(). When the local computer is chosen, deploy starts
 * a utility engine on demand and stops it after a successful restore or on cancel.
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
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.RestoreDatabaseMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RestoreDatabaseWizard extends SQLAnyBaseWizardDialogController {

    //==================================================================
    // Member Variables
    //==================================================================
    protected static final Icon ICON_RESTORE_DB_WIZ = SAUtils.getWizardIcon("restoredbwiz");
    /**
     * True when the local-computer option is chosen. It is set in ServerPage.verify, starts false,
     * and is read by both file pages and by deploy.
     */
    protected boolean _useLocalEngine;
    /**
     * Handle returned by Connections.startUtilityEngine, kept so the same engine can later be
     * passed to Connections.stopUtilityEngine.
     */
    protected SADatabase _utilityDatabase;
    /**
     * Server of the started utility engine. It is non-null once deploy has started the engine and
     * is cleared when the engine is stopped, so deploy and cancel test it to decide whether to
     * start or stop one.
     */
    protected SAServer _localEngine;
    /**
     * Starts as the preselection given to showDialog, which may be null. ServerPage.verify
     * replaces it with the server in the selected table row when the other-computer option is
     * used.
     */
    protected SAServer _server;
    /**
     * Archive location stored by ArchivePage.deploy: trimmed, and for disk files with a trailing
     * ".1" removed.
     */
    protected String _archiveName;
    /**
     * New database file path stored by DatabaseFilePage.deploy.
     */
    protected String _databaseFileName;
    /**
     * Kept in a field so ServerPage's listeners can call setRefresh on this page and on the
     * database file page.
     */
    protected ArchivePage _archivePage;
    protected DatabaseFilePage _databaseFilePage;

    //==================================================================
    // Static Methods
    //==================================================================

    /**
     * Show the 'Restore Database' wizard.
     *
     * @param   parent          the parent window for the wizard dialog
     * @param   server          the server to preselect in the server list,
     *                          or null to let the user choose a server
     *
     * @return  true if the wizard finished successfully, false otherwise
     */
    public static boolean showDialog(Window parent, SAServer server) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        // The intro page is included only while the stored preference ShowRestoreDatabaseWizIntro
        // is true, defaulting to true when unset. IntroPage.deploy writes the same key.
        dialogSupport.setDialogController(
            new RestoreDatabaseWizard(dialogSupport, server, Support.getBooleanPreference(Support.getProfile(), "ShowRestoreDatabaseWizIntro", true)));
        dialogSupport.setTitle(Support.getString("RESTORE_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        // The boolean from render is returned to the caller unchanged.
        return dialogSupport.render();
    }

    //==================================================================
    // Constructors
    //==================================================================
    protected RestoreDatabaseWizard(SCDialogSupport dialogSupport, SAServer server, boolean showIntroPage) {
        // The page array is sized to the pages actually added, four with the intro page and three
        // without, so no slot is left null.
        super(dialogSupport, new SCPageController[showIntroPage ? 4 : 3]);
        _server = server;

        // i walks the array in display order. The intro page, when present, takes slot 0 and
        // shifts the other pages by one.
        int i = 0;
        if (showIntroPage) {
            _pageControllers[i++] = new IntroPage(dialogSupport);
        }
        _pageControllers[i++] = new ServerPage(dialogSupport);
        // Both file pages are built after ServerPage, so these fields are still null while
        // ServerPage's constructor runs.
        _pageControllers[i++] = _archivePage = new ArchivePage(dialogSupport);
        _pageControllers[i++] = _databaseFilePage = new DatabaseFilePage(dialogSupport);
    }

    //==================================================================
    // SCPanelController Interface Methods
    //==================================================================

    /**
     * Called when the user clicks the Finish button to deploy or apply
     * all settings and changes that have been made by the user.
     * 
     * @return  true if the settings from all wizard pages could be deployed 
     *          successfully, or false if there was a problem deploying some
     *          or all of the settings
     */
    public boolean deploy() {
        // A local engine is started only when none is running. If an earlier Finish attempt left
        // one running, _localEngine is non-null and that engine is reused.
        if (_useLocalEngine) {
            if (_localEngine == null) {
                _utilityDatabase = Connections.startUtilityEngine(getJDialog());
                // A null handle means no engine was started, and Finish fails without opening the
                // restore dialog.
                if (_utilityDatabase == null) {
                    return false;
                }
                _localEngine = _utilityDatabase.getServer();
            }
        }
        // Runs against the utility engine when the local computer was chosen, otherwise against
        // the server picked on the server page, using the archive and file names the pages stored.
        boolean result = RestoreDatabaseMessagesDialog.showDialog(getJDialog(), _useLocalEngine ? _localEngine : _server, _archiveName, _databaseFileName);
        // On failure the engine keeps running and _localEngine stays set, so a later Finish reuses
        // it and cancel still stops it.
        if (!result) {
            return false;
        }
        // After a successful restore the engine is stopped and the field cleared, so cancel cannot
        // stop it a second time.
        if (_localEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _utilityDatabase);
            _localEngine = null;
        }
        // result is true at this point; closeOnSuccess decides the final return value.
        return Support.closeOnSuccess(_dialogSupport, result);
    }

    /**
     * Called when the wizard is cancelled. Stops the local utility
     * engine if one was started.
     * 
     * @return  always true
     */
    public boolean cancel() {
        // Only an engine started by deploy is stopped. Clearing the field makes a repeated cancel
        // do nothing.
        if (_localEngine != null) {
            Connections.stopUtilityEngine(getJDialog(), _utilityDatabase);
            _localEngine = null;
        }
        return true;
    }

    /**
     * Called to release all resources associated with this controller.
     */
    public void releaseResources() {
        // Only drops references. No stopUtilityEngine call is made here; stopping the engine is
        // left to cancel and deploy.
        _utilityDatabase = null;
        _localEngine = null;
        _server = null;
        _archiveName = null;
        _databaseFileName = null;
        _archivePage = null;
        _databaseFilePage = null;
        super.releaseResources();
    }

    //==================================================================
    // Inner Classes
    //==================================================================

    // IntroPage -------------------------------------------------------
    protected class IntroPage extends SQLAnyBaseWizardPageController {
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
        protected SybCheckBox _doNotShowAgainCheckBox;

        /**
         * Shows the explanatory text, vertical glue and a do-not-show-again checkbox.
         */
        protected IntroPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_RESTORE_DB_WIZ, Support.getString("RESTORE_WIZ_WIZT_INTRO"), Support.getString("RESTORE_WIZ_WIZD_INTRO"));

            // Construct components
            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("RESTORE_WIZ_SENT_INTRO"));

            // Lay out components
            int y = 0;
            _panel.add(_introTextMultiLineLabel, 0, y++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            // The glue takes all extra height (weighty 1.0), so the checkbox added next sits at
            // the bottom of the page.
            _panel.add(Box.createGlue(), 0, y++, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            _doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(_doNotShowAgainCheckBox, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        }

        public boolean deploy() {
            // Stores the inverse of the checkbox. Checking it saves false, so the next showDialog
            // builds the wizard with three pages.
            Support.setBooleanPreference(Support.getProfile(), "ShowRestoreDatabaseWizIntro", !_doNotShowAgainCheckBox.isSelected());
            return true;
        }

        public void releaseResources() {
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;
            super.releaseResources();
        }
    }

    // ServerPage -------------------------------------------------------
    protected class ServerPage extends SQLAnyBaseWizardPageController implements ItemListener, ListSelectionListener {
        protected SQLAnyMultiLineLabel _machineTextMultiLineLabel;
        protected SybRadioButton _localMachineRadioButton;
        protected SybLabel _localMachineTextLabel;
        protected SybRadioButton _otherMachineRadioButton;
        protected SQLAnyTable _serversTable;

        /**
         * Offers the local computer, or another computer picked from a single-selection table of
         * connected servers that have registered connections.
         */
        protected ServerPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_RESTORE_DB_WIZ, Support.getString("RESTORE_WIZ_WIZT_SERVER"), Support.getString("RESTORE_WIZ_WIZD_SERVER"));

            // Construct components
            _machineTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("RESTORE_WIZ_QUES_COMPUTER"));

            _localMachineRadioButton = new SybRadioButton(Support.getString("RESTORE_WIZ_RADB_LOCAL_COMPUTER"));
            _localMachineTextLabel = new SybLabel(Support.getString("UTILITY_WIZ_SENT_LOCAL_COMPUTER"));

            _otherMachineRadioButton = new SybRadioButton(Support.getString("RESTORE_WIZ_RADC_OTHER_COMPUTER"));
            // Column 0 holds an icon/text cell whose user data is the SAServer itself, which
            // verify reads back. Column 1 shows the machine name.
            SQLAnyTableColumnInfo columns[] = new SQLAnyTableColumnInfo[] {new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
                                                                                                    Support.getString("TBLH_NAME_TTIP")),
                                                                           new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"),
                                                                                                     Support.getString("TBLH_COMPUTER_TTIP"))};
            _serversTable = new SQLAnyTable(columns);
            _serversTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _serversTable.getScrollPane().setPreferredSize(new Dimension(575, 100));

            // Lay out components
            int y = 0;
            _panel.add(_machineTextMultiLineLabel, 0, y++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_localMachineRadioButton, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_localMachineTextLabel, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _panel.add(_otherMachineRadioButton, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_serversTable.getScrollPane(), 0, y++, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);

            // Group radio buttons
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_localMachineRadioButton, _otherMachineRadioButton});

            // Initialize page
            _init();
        }

        protected void _init() {
            for (SAServer server : SAConnection.getConnectedServersWithRegisteredConnections()) {
                _serversTable.addRow(new Object[] {
                    new SQLAnyIconTextUserData(server.getIcon(false), server.getName(), server),
                    server.getDisplayMachineName()});
            }
            // The table is sorted on the name column before the preselected server is looked up,
            // so the row index found below refers to the sorted order.
            _serversTable.setSortColumn(0);

            // A preselected server is honored only if it appears among the listed connected
            // servers; otherwise the local machine button stays selected.
            if (_server != null) {
                int row = _serversTable.findRow(_server.getName());
                if (row != -1) {
                    _otherMachineRadioButton.setSelected(true);
                    _serversTable.selectRow(row);
                }
            }

            // Listeners are attached only after the preselection above, because their handlers
            // call setRefresh on _archivePage and _databaseFilePage. Those fields are still null
            // while this constructor runs inside the wizard's constructor.
            _localMachineRadioButton.addItemListener(this);
            _otherMachineRadioButton.addItemListener(this);
            _serversTable.addListSelectionListener(this);
        }

        /**
         * Keeps a selected row, such as the preselected server, scrolled into view whenever the
         * page is refreshed.
         */
        public void refresh() {
            int row = _serversTable.getSelectedRow();
            if (row != -1) {
                _serversTable.scrollRectToVisible(_serversTable.getCellRect(row, 0, true));
            }
        }

        /**
         * Proceeding is allowed with the local option, or with the other option once a row is
         * selected. The other-computer option is disabled when the table is empty, and the table
         * is disabled while local is chosen.
         */
        public void enableComponents() {
            boolean enabled = _localMachineRadioButton.isSelected();
            _localMachineTextLabel.setEnabled(enabled);
            _otherMachineRadioButton.setEnabled(_serversTable.getRowCount() > 0);
            _serversTable.setEnabled(!enabled);
            setProceedButtonsEnabled(enabled || _serversTable.getSelectedRow() != -1);
        }

        /**
         * Copies the choice into the wizard fields. Reading the selected row relies on
         * enableComponents: with the other option, the buttons are only enabled when a row is
         * selected, so the row is not -1 here.
         */
        public boolean verify() {
            if (_localMachineRadioButton.isSelected()) {
                _useLocalEngine = true;
            } else {
                _useLocalEngine = false;
                _server = (SAServer) _serversTable.getUserDataAt(_serversTable.getSelectedRow(), 0);
                // A Windows CE server is rejected with an error, and returning false keeps the
                // user on this page.
                if (_server.isWindowsCE()) {
                    Support.showError(getJDialog(), Support.getString("RESTORE_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED"));
                    return false;
                }
            }
            return true;
        }

        /**
         * Listeners are removed before the table is destroyed and the references are cleared.
         */
        public void releaseResources() {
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

        /**
         * Switching between local and other changes the local/remote handling of the later pages,
         * so both are marked for refresh and this page's enablement is recomputed.
         */
        public void itemStateChanged(ItemEvent e) {
            _archivePage.setRefresh();
            _databaseFilePage.setRefresh();
            enableComponents();
        }

        /**
         * A different row may be a local or a remote server, so the same invalidation applies.
         */
        public void valueChanged(ListSelectionEvent e) {
            _archivePage.setRefresh();
            _databaseFilePage.setRefresh();
            enableComponents();
        }
    }

    // ArchivePage -------------------------------------------------------
    protected class ArchivePage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener {
        protected SQLAnyMultiLineLabel _archiveNameTextMultiLineLabel;
        protected SybRadioButton _diskFileNameRadioButton;
        protected SQLAnyFileNameEditor _diskFileNameEditor;
        protected SybRadioButton _tapeFileNameRadioButton;
        protected SQLAnyFileNameEditor _tapeFileNameEditor;

        /**
         * The archive is either a disk file or a tape name, chosen by two grouped radio buttons,
         * each with its own file name editor. Only the editor of the selected option is enabled.
         */
        protected ArchivePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_RESTORE_DB_WIZ, Support.getString("RESTORE_WIZ_WIZT_ARCHIVE"), Support.getString("RESTORE_WIZ_WIZD_ARCHIVE"));

            // Construct components
            _archiveNameTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("RESTORE_WIZ_QUES_ARCHIVE"));

            _diskFileNameRadioButton = new SybRadioButton(Support.getString("RESTORE_WIZ_RADC_DISK_FILE"));
            _diskFileNameEditor = new SQLAnyFileNameEditor(Support.getString("RESTORE_WIZ_BTTE_BROWSE_ARCHIVE_FILE"),
                                                           3,
                                                           true,
                                                           0L);
            _diskFileNameEditor.getTextField().setPreferredWidth(575);

            _tapeFileNameRadioButton = new SybRadioButton(Support.getString("RESTORE_WIZ_RADC_TAPE_FILE"));
            _tapeFileNameEditor = new SQLAnyFileNameEditor((byte) 3);
            _tapeFileNameEditor.getTextField().setPreferredWidth(575);

            // Lay out components
            int y = 0;
            _panel.add(_archiveNameTextMultiLineLabel, 0, y++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_diskFileNameRadioButton, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_diskFileNameEditor, 0, y++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);
            _panel.add(_tapeFileNameRadioButton, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_tapeFileNameEditor, 0, y++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);

            // Group radio buttons
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_diskFileNameRadioButton, _tapeFileNameRadioButton});

            // Glue below the editors absorbs extra height, so the controls stay at the top.
            _panel.add(Box.createGlue(), 0, y++, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            // Initialize page
            _init();
        }

        /**
         * Both editors get the wizard's dialog support. Every radio toggle or text edit re-runs
         * enableComponents through the listener methods below.
         */
        protected void _init() {
            _diskFileNameEditor.setDialogSupport(_dialogSupport);
            _tapeFileNameEditor.setDialogSupport(_dialogSupport);
            _diskFileNameRadioButton.addItemListener(this);
            _diskFileNameEditor.addDocumentListener(this);
            _tapeFileNameRadioButton.addItemListener(this);
            _tapeFileNameEditor.addDocumentListener(this);
        }

        /**
         * Tells the editors whether the target is local. The || short-circuits, so _server is
         * consulted only when the local engine is not used; with the local engine it may be null.
         */
        public void refresh() {
            _diskFileNameEditor.setConnectionLocal(_useLocalEngine || _server.isLocal());
            _tapeFileNameEditor.setConnectionLocal(_useLocalEngine || _server.isLocal());
        }

        public void enableComponents() {
            boolean diskSelected = _diskFileNameRadioButton.isSelected();
            _diskFileNameEditor.setEnabled(diskSelected);
            _tapeFileNameEditor.setEnabled(!diskSelected);
            // Requires a non-blank name in the editor of the selected option. For example, "   "
            // trims to length 0 and keeps the buttons disabled.
            setProceedButtonsEnabled((diskSelected && _diskFileNameEditor.getFileName().trim().length() > 0) ||
                                     (!diskSelected && _tapeFileNameEditor.getFileName().trim().length() > 0));
        }

        public boolean verify() {
            // The existence check runs only for a disk file on a local target. Tape names and
            // remote paths pass without a check here.
            if ((_useLocalEngine || _server.isLocal()) && _diskFileNameRadioButton.isSelected()) {
                String fileName = _diskFileNameEditor.getFileName().trim();
                if (!SQLAnyUtils.isExistingFile(fileName)) {
                    Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"), new Object[] {fileName}));
                    // After the error, focus returns to the disk field so the name can be
                    // corrected.
                    _diskFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }

        public boolean deploy() {
            if (_diskFileNameRadioButton.isSelected()) {
                _archiveName = _diskFileNameEditor.getFileName().trim();
                // A disk name ending in ".1" loses its last two characters, so "bak/db.1" becomes
                // "bak/db". A name like "db.10" is left as it is, because it does not end with
                // ".1".
                if (_archiveName.endsWith(".1")) {
                    _archiveName = _archiveName.substring(0, _archiveName.length() - 2);
                }
            } else {
                // Tape names are only trimmed, with no suffix handling.
                _archiveName = _tapeFileNameEditor.getFileName().trim();
            }
            return true;
        }

        /**
         * Listeners are removed before the editors release their own resources and the references
         * are cleared.
         */
        public void releaseResources() {
            _diskFileNameRadioButton.removeItemListener(this);
            _diskFileNameEditor.removeDocumentListener(this);
            _tapeFileNameRadioButton.removeItemListener(this);
            _tapeFileNameEditor.removeDocumentListener(this);
            _diskFileNameEditor.releaseResources();
            _tapeFileNameEditor.releaseResources();
            _archiveNameTextMultiLineLabel = null;
            _diskFileNameRadioButton = null;
            _diskFileNameEditor = null;
            _tapeFileNameRadioButton = null;
            _tapeFileNameEditor = null;
            super.releaseResources();
        }

        /**
         * Toggling disk or tape changes which editor's text decides whether the buttons are
         * enabled.
         */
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

    // DatabaseFilePage -------------------------------------------------------
    protected class DatabaseFilePage extends SQLAnyBaseWizardPageController implements DocumentListener {
        protected SQLAnyMultiLineLabel _databaseFileTextMultiLineLabel;
        protected SybLabel _databaseFileTextLabel;
        protected SQLAnyFileNameEditor _databaseFileNameEditor;
        protected SybLabel _finishTextLabel;

        /**
         * Final page: asks for the path of the new database file and shows the finish text at the
         * bottom.
         */
        protected DatabaseFilePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_RESTORE_DB_WIZ, Support.getString("RESTORE_WIZ_WIZT_DATABASE_FILE"), Support.getString("RESTORE_WIZ_WIZD_DATABASE_FILE"), 16777280);

            // Construct components
            _databaseFileTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("RESTORE_WIZ_SENT_DATABASE_FILE"));

            _databaseFileNameEditor = new SQLAnyFileNameEditor(Support.getString("RESTORE_WIZ_BTTE_BROWSE_DATABASE_FILE"),
                                                               3,
                                                               34359738368L,
                                                               "db");
            _databaseFileNameEditor.getTextField().setPreferredWidth(600);
            _databaseFileTextLabel = new SybLabel(Support.getString("RESTORE_WIZ_SNCM_DATABASE_FILE"));
            // setLabelFor ties the label to the text field, so the label's mnemonic and
            // accessibility target that field.
            _databaseFileTextLabel.setLabelFor(_databaseFileNameEditor.getTextField());

            _finishTextLabel = new SybLabel(Support.getString("RESTORE_WIZ_SENT_FINISH"));

            // Lay out components
            int y = 0;
            _panel.add(_databaseFileTextMultiLineLabel, 0, y++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_databaseFileTextLabel, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_databaseFileNameEditor, 0, y++, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            // Push these components to the top of the panel
            _panel.add(Box.createGlue(), 0, y++, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            // Added after the glue, so the finish text sits at the bottom of the page.
            _panel.add(_finishTextLabel, 0, y++, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            // Initialize page
            _init();
        }

        protected void _init() {
            _databaseFileNameEditor.setDialogSupport(_dialogSupport);
            _databaseFileNameEditor.addDocumentListener(this);
        }

        public void refresh() {
            // Same short-circuit as in ArchivePage.refresh: the editor is in local mode for the
            // utility engine or a local server.
            _databaseFileNameEditor.setConnectionLocal(_useLocalEngine || _server.isLocal());
        }

        public void enableComponents() {
            // Enabled only for a non-blank trimmed path.
            setProceedButtonsEnabled(_databaseFileNameEditor.getFileName().trim().length() > 0);
        }

        /**
         * For a local target, a missing parent directory is offered for creation, a failed
         * creation is reported, and an existing file is refused. Remote targets pass without
         * checks.
         */
        public boolean verify() {
            String databaseFileName = _databaseFileNameEditor.getFileName().trim();
            String directoryName = SQLAnyUtils.getDirectoryFromPath(databaseFileName);
            if (_useLocalEngine || _server.isLocal()) {
                if (!SQLAnyUtils.isExistingDirectory(directoryName)) {
                    String message = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] {directoryName});
                    int result = Support.showQuestionYesNo(getJDialog(), message);
                    // Any answer other than Yes leaves the page without creating the directory.
                    if (result != JOptionPane.YES_OPTION) {
                        return false;
                    }
                    // If creation fails, the error names the directory and focus returns to the
                    // path field.
                    if (!SQLAnyUtils.createDirectory(directoryName)) {
                        Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] {directoryName}));
                        _databaseFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }
                // Runs after the directory step, so a path whose directory was just created is
                // checked too. An existing file keeps the user on this page.
                if (SQLAnyUtils.isExistingFile(databaseFileName)) {
                    Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_FILE_EXISTS"), new Object[] {databaseFileName}));
                    _databaseFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }

        public boolean deploy() {
            // Stored trimmed, matching the value checked in verify.
            _databaseFileName = _databaseFileNameEditor.getFileName().trim();
            return true;
        }

        public void releaseResources() {
            // The document listener is removed before the editor releases its resources.
            _databaseFileNameEditor.removeDocumentListener(this);
            _databaseFileNameEditor.releaseResources();
            _databaseFileTextMultiLineLabel = null;
            _databaseFileTextLabel = null;
            _databaseFileNameEditor = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        /**
         * Any edit re-runs enableComponents, so the buttons follow the text field as it changes.
         */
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
}
