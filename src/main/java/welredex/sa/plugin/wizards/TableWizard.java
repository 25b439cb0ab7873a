/*
 * Runs a modal wizard that collects the settings for a new base table or global temporary table,
 * then adds the result to the table tree and opens its column editor. The static showDialog builds
 * the controller, renders the dialog and, on success, reads back the created TableTC through an
 * OutputParm that deploy fills. One shared SATable instance is built up step by step: each page
 * controller writes its choices into _table from verify or deploy. The pages read shared wizard
 * state such as _database, _isLegacy and _encryptionScope, and PrimaryKeyPage depends on the name
 * and owner that NamePage.verify stores first. Every releaseResources unhooks its listeners before
 * nulling the fields those listeners use.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.DbspaceTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableSetTC;
import welredex.sa.plugin.TableTC;
import welredex.sa.plugin.tableeditor.TableEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableWizard extends SQLAnyBaseWizardDialogController {

	/**
	 * Wizard page icons, chosen per page by _createGblTemp so every page of one run shows the same
	 * image.
	 */
	protected static final Icon ICON_TABLE_WIZ = SAUtils.getWizardIcon("tablewiz");
	protected static final Icon ICON_GBLTEMPTABLE_WIZ = SAUtils.getWizardIcon("gbltemptablewiz");

    /**
     * Convenience overload that passes a null DbspaceTC, so DbspacePage falls back to the
     * database's default dbspace.
     */
    public static boolean showDialog(
            Window ownerWindow,
            TableSetTC tableSetTC,
            boolean createGblTemp) {
        return showDialog(ownerWindow, tableSetTC, null, createGblTemp);
    }

    /**
     * Returns true only when the user finished the wizard. If building the controller throws
     * SAException, the error is reported and false is returned without ever rendering the dialog.
     */
    public static boolean showDialog(
            Window ownerWindow,
            TableSetTC tableSetTC,
            DbspaceTC dbspaceTC,
            boolean createGblTemp) {
        final SCDialogSupport dialogSupport = Support.createDialogSupport(ownerWindow);

        // Out-parameter that deploy fills with the new tree node; it stays null if the wizard is
        // cancelled.
        final OutputParm<TableTC> tableTCRef = new OutputParm<TableTC>();

        String title;
        // The title lookup sits inside the try only so that title is definitely assigned on the
        // path that reaches setTitle.
        try {
            dialogSupport.setDialogController(
                    new TableWizard(
                    dialogSupport,
                    tableSetTC,
                    dbspaceTC,
                    createGblTemp,
                    tableTCRef));

            title = createGblTemp
                    ? Support.getString("TABLE_WIZ_WINT_GBLTEMP")
                    : Support.getString("TABLE_WIZ_WINT_TABLE");
        } catch (SAException e) {
            Support.handleSAException(ownerWindow, e);
            return false;
        }

        dialogSupport.setTitle(title);
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // Blocks until the user closes the dialog, because the dialog is made modal just above.
        boolean ok = dialogSupport.render();

        // Both checks are needed: ok reports how the dialog closed, and the reference is set only
        // when deploy actually ran.
        if (ok && tableTCRef.value != null) {
            TableTC tc = tableTCRef.value;
            // Select the new table and start editing the first cell of its column editor
            tc.select((byte) 1);
            final TableEditor tableEditor = tc.getTableEditorPanel().getTableEditor();
            tableEditor.requestFocus();
            // Queued on the event thread so it runs after events already pending, such as the
            // focus request above. Automatic stop of cell editing is switched off only for the
            // startCellEditing call and then restored.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    tableEditor.setAutoStopCellEditingEnabled(false);
                    tableEditor.startCellEditing(0, 1);
                    tableEditor.setAutoStopCellEditingEnabled(true);
                }
            });
        }

        return ok;
    }

    protected TableSetTC _tableSetTC;
    protected DbspaceTC _dbspaceTC;
    protected boolean _createGblTemp;
    protected OutputParm<TableTC> _tableTCRef;
    protected DatabaseTC _databaseTC;
    protected SADatabase _database;
    protected boolean _isLegacy;
    protected SADatabase.EncryptionScope _encryptionScope;
    protected boolean _areSharedTablesSupported;
    protected SATable _table;

    protected TableWizard(
            SCDialogSupport dialogSupport,
            TableSetTC tableSetTC,
            DbspaceTC dbspaceTC,
            boolean createGblTemp,
            OutputParm<TableTC> tableTCRef) throws SAException {
        // The page array has exactly five slots, and the constructor fills all five below, so
        // adding a page means growing this size too.
        super(dialogSupport, new SCPageController[5]);

        _tableSetTC = tableSetTC;
        _dbspaceTC = dbspaceTC;
        _createGblTemp = createGblTemp;
        _tableTCRef = tableTCRef;

        _databaseTC = tableSetTC.getDatabaseTC();
        _database = tableSetTC.getTableSet().getDatabase();
        _isLegacy = _database.isLegacy();
        _encryptionScope = _database.getEncryptionScope();
        // Shared global temporary tables are offered only when the server, not just the database,
        // is non-legacy; CommitActionPage reads this flag.
        _areSharedTablesSupported = !_database.getServer().isLegacy();

        // The single table object that all pages write into and that deploy hands to the new
        // TableTC.
        _table = new SATable(_database);
        _table.setType(createGblTemp ? SATable.TableType.GBLTEMP : SATable.TableType.BASE);

        // Page order matters: NamePage comes first because PrimaryKeyPage.deploy copies the table
        // name and owner that NamePage.verify stores. The second page is CommitActionPage for
        // global temporary tables and DbspacePage otherwise, so a table gets exactly one of the
        // two.
        int i = 0;
        _pageControllers[i++] = new NamePage(dialogSupport);
        if (_createGblTemp) {
            _pageControllers[i++] = new CommitActionPage(dialogSupport);
        } else {
            _pageControllers[i++] = new DbspacePage(dialogSupport);
        }
        _pageControllers[i++] = new PrimaryKeyPage(dialogSupport);
        _pageControllers[i++] = new PercentFreePage(dialogSupport);
        _pageControllers[i++] = new CommentPage(dialogSupport);
    }

    /**
     * Wraps the configured SATable in a tree node, adds it to the table set and publishes it
     * through _tableTCRef so showDialog can select and edit it afterwards.
     */
    public boolean deploy() {
        TableTC newTableTC = new TableTC(_tableSetTC, _table);
        _tableSetTC.addItem(newTableTC, true);
        _tableTCRef.value = newTableTC;

        return true;
    }

    /**
     * Drops references to the tree, database and table so the closed wizard does not keep them
     * reachable, then lets the base class release its own state.
     */
    @Override
    public void releaseResources() {
        _tableSetTC = null;
        _dbspaceTC = null;
        _tableTCRef = null;
        _databaseTC = null;
        _database = null;
        _table = null;

        super.releaseResources();
    }

    /**
     * First page: asks for the table name and picks its owner from the database's users.
     * Validation happens in two stages, a reserved-word warning on leaving the page and a full
     * identifier and name-clash check in verify.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener, ItemListener {

        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;
        protected SybLabel _ownerTextLabel;
        protected SQLAnyComboBox _ownerComboBox;

        protected NamePage(SCDialogSupport dialogSupport) throws SAException {
            super(
                    dialogSupport,
                    _createGblTemp ? ICON_GBLTEMPTABLE_WIZ : ICON_TABLE_WIZ,
                    Support.getString("TABLE_WIZ_WIZT_NAME"),
                    Support.getString(_createGblTemp ? "TABLE_WIZ_WIZD_NAME_GBLTEMP" : "TABLE_WIZ_WIZD_NAME_TABLE"),
                    16777312);

            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString(_createGblTemp ? "TABLE_WIZ_SENT_INTRO_GBLTEMP" : "TABLE_WIZ_SENT_INTRO_TABLE"));
            _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);

            _nameTextLabel = new SybLabel(Support.getString("TABLE_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextLabel, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _ownerComboBox = new SQLAnyComboBox();

            _ownerTextLabel = new SybLabel(Support.getString("TABLE_WIZ_QUEM_OWNER"));
            _ownerTextLabel.setLabelFor(_ownerComboBox);
            _panel.add(_ownerTextLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_ownerComboBox, 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 5, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * Fills the owner list before registering the document listener, and preselects the
         * current user so the proceed buttons can enable as soon as a name is typed.
         */
        protected void _init() throws SAException {
            for (SAUser user : _database.getUserSet().getObjects(false, false, false)) {
                _ownerComboBox.addItem(Support.createITU(user));
            }
            _ownerComboBox.setSelectedItem(_database.getCurrentUser());

            _nameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Proceed is allowed only with a non-blank trimmed name and a selected owner; a name of
         * only spaces trims to length 0 and keeps the buttons disabled.
         */
        @Override
        public void enableComponents() {
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0 && _ownerComboBox.getSelectedIndex() != -1);
        }

        /**
         * Returning false keeps the user on this page with focus in the name field after a
         * reserved-word warning.
         */
        public boolean verifyOnDeactivation() {
            String name = _nameTextField.getText().trim();
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        /**
         * On success this stores the trimmed name and owner on _table; every failure path returns
         * false before those setters run, so _table keeps its previous name. An invalid identifier
         * is rejected before any database lookup.
         */
        public boolean verify() {
            String name = _nameTextField.getText().trim();
            String owner = _ownerComboBox.getSelectedString();
            // The name and owner are combined into one display name, and that is the key for both
            // case-insensitive lookups below, so a clash is detected regardless of letter case.
            String fullName = SATable.getDisplayName(name, owner);

            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            try {
                SATable otherTable = _database.getTableSet().getObjectByNameIgnoreCase(fullName);
                if (otherTable != null) {
                    String errorKey;
                    // The message matches the kind of object that already exists; any type not
                    // listed falls back to the plain table message.
                    switch (otherTable.getType()) {
                        case BASE:
                            errorKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE";
                            break;
                        case GBLTEMP:
                            errorKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_GBLTEMP";
                            break;
                        case PROXY:
                            errorKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_PROXY";
                            break;
                        default:
                            errorKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE";
                            break;
                    }
                    Support.showError(getJDialog(), Support.getString(errorKey));
                    _nameTextField.requestFocusInWindow();
                    return false;
                }

                // Tables and views are checked separately because they come from different object
                // sets; a name clash with either blocks the wizard.
                SAView otherView = _database.getViewSet().getObjectByNameIgnoreCase(fullName);
                if (otherView != null) {
                    String errorKey;
                    switch (otherView.getType()) {
                        case VIEW:
                            errorKey = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW";
                            break;
                        case MATVIEW:
                            errorKey = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_MATVIEW";
                            break;
                        default:
                            errorKey = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW";
                            break;
                    }
                    Support.showError(getJDialog(), Support.getString(errorKey));
                    _nameTextField.requestFocusInWindow();
                    return false;
                }
            } catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }

            _table.setName(name);
            _table.setOwner(owner);

            return true;
        }

        /**
         * The document listener is removed before _nameTextField is nulled, since removal needs
         * the field.
         */
        @Override
        public void releaseResources() {
            _nameTextField.getDocument().removeDocumentListener(this);

            _introTextMultiLineLabel = null;
            _nameTextLabel = null;
            _nameTextField = null;
            _ownerTextLabel = null;
            _ownerComboBox = null;

            super.releaseResources();
        }


        // javax.swing.event.DocumentListener
        public void changedUpdate(DocumentEvent e) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }


        // java.awt.event.ItemListener
        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }
    }

    /**
     * Dbspace page for base tables: lists every dbspace with its file name, requires one to be
     * selected, and offers table-level encryption when the database permits it.
     */
    protected class DbspacePage extends SQLAnyBaseWizardPageController implements ListSelectionListener {

        protected SybLabel _dbspaceTextLabel;
        /**
         * Column 0 holds the dbspace item and column 1 its file name; deploy reads the dbspace
         * name back from column 0.
         */
        protected SQLAnyTable _dbspaceTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]{
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_FILE"), Support.getString("TBLH_FILE_TTIP"))});
        protected SQLAnyMultiLineLabel _encryptTextMultiLineLabel;
        protected SybCheckBox _encryptCheckBox;
        protected SQLAnyMultiLineLabel _encryptNoteMultiLineLabel;

        protected DbspacePage(SCDialogSupport dialogSupport) throws SAException {
            super(
                    dialogSupport,
                    _createGblTemp ? ICON_GBLTEMPTABLE_WIZ : ICON_TABLE_WIZ,
                    Support.getString("TABLE_WIZ_WIZT_DBSPACE"),
                    Support.getString("TABLE_WIZ_WIZD_DBSPACE"),
                    16777312);

            // Single selection guarantees deploy has exactly one row to read.
            _dbspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _dbspaceTable.getScrollPane().setPreferredSize(new Dimension(500, 150));

            _dbspaceTextLabel = new SybLabel(Support.getString("TABLE_WIZ_QUEM_DBSPACE"));
            _dbspaceTextLabel.setLabelFor(_dbspaceTable);
            _panel.add(_dbspaceTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_dbspaceTable.getScrollPane(), 0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _encryptTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TABLE_WIZ_QUES_ENCRYPT"));
            _encryptCheckBox = new SybCheckBox(Support.getString("TABLE_WIZ_CHKB_ENCRYPT"));
            _encryptNoteMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_encryptTextMultiLineLabel, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_encryptCheckBox, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_encryptNoteMultiLineLabel, 0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 5, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Preselects the dbspace that the wizard was opened from, or the database default when no
         * DbspaceTC was given. If no row matches, nothing is selected and proceed stays disabled
         * until the user picks one.
         */
        protected void _init() throws SAException {
            String defaultDbspaceName = _dbspaceTC != null
                    ? _dbspaceTC.getDbspace().getName() : SADatabase.getDefaultDbspace(_database);

            for (SADbspace dbspace : _database.getDbspaceSet().getObjects(false)) {
                _dbspaceTable.addRow(new Object[]{
                            Support.createITU(dbspace),
                            dbspace.getFileName()
                        });
            }

            // Searches column 0 across all rows, from 0 up to the row count, for the default name.
            int row = _dbspaceTable.findRow(
                    defaultDbspaceName,
                    0,
                    _dbspaceTable.getRowCount(),
                    true,
                    false);
            if (row != -1) {
                _dbspaceTable.selectRow(row);
            }

            // Legacy databases decide from the database's encryption type alone; newer ones use
            // the encryption scope. In both paths an encrypted database starts with the check box
            // ticked, and the note explains the state.
            if (_database.isLegacy()) {
                if (_database.getEncryptionType() == SADatabase.EncryptionType.NONE) {
                    _encryptNoteMultiLineLabel.setText(Support.getString("TABLE_WIZ_NOTE_LEGACY_ENCRYPTION_OFF"));
                } else {
                    _encryptCheckBox.setSelected(true);
                    _encryptNoteMultiLineLabel.setText(Support.getString("TABLE_WIZ_NOTE_LEGACY_ENCRYPTION_ON"));
                }
            } else {
                // Only NONE and DATABASE are handled here; for any other scope the note stays
                // empty and the check box keeps its unticked state.
                switch (_encryptionScope) {
                    case NONE:
                        _encryptNoteMultiLineLabel.setText(Support.getString("TABLE_WIZ_NOTE_ENCRYPTION_SCOPE_NONE"));
                        break;
                    case DATABASE:
                        _encryptCheckBox.setSelected(true);
                        _encryptNoteMultiLineLabel.setText(Support.getString("TABLE_WIZ_NOTE_ENCRYPTION_SCOPE_DATABASE"));
                        break;
                }
            }

            // Registered last so the initial selectRow above does not trigger a callback while the
            // page is still being set up.
            _dbspaceTable.addListSelectionListener(this);
        }

        /**
         * The encryption choice is editable only when the scope is TABLE. Under DATABASE scope the
         * box is shown ticked but disabled, and proceed requires a selected row.
         */
        @Override
        public void enableComponents() {
            boolean enableTableEncryption = _encryptionScope == SADatabase.EncryptionScope.TABLE;
            _encryptTextMultiLineLabel.setEnabled(enableTableEncryption);
            _encryptCheckBox.setEnabled(enableTableEncryption);

            setProceedButtonsEnabled(_dbspaceTable.getSelectedRow() != -1);
        }

        /**
         * The selected row is -1 only when proceed is disabled, so deploy relies on
         * enableComponents having blocked that case. Encryption is stored only for TABLE scope,
         * leaving _table's default in all other scopes.
         */
        public boolean deploy() {
            int row = _dbspaceTable.getSelectedRow();
            _table.setDbspace(_dbspaceTable.getTextAt(row, 0));
            if (_encryptionScope == SADatabase.EncryptionScope.TABLE) {
                _table.setEncrypted(_encryptCheckBox.isSelected());
            }

            return true;
        }

        @Override
        public void releaseResources() {
            // Listener removed before _dbspaceTable is nulled, since removal needs the table.
            _dbspaceTable.removeListSelectionListener(this);

            _dbspaceTextLabel = null;
            _dbspaceTable = null;
            _encryptTextMultiLineLabel = null;
            _encryptCheckBox = null;
            _encryptNoteMultiLineLabel = null;

            super.releaseResources();
        }


        // javax.swing.event.ListSelectionListener
        public void valueChanged(ListSelectionEvent e) {
            enableComponents();
        }
    }

    /**
     * Commit-action page for global temporary tables: chooses between transactional (delete or
     * preserve rows on commit) and non-transactional behaviour, and whether the table is shared.
     */
    protected class CommitActionPage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected SQLAnyMultiLineLabel _transactionalTypeTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TABLE_WIZ_SENT_TRANSACTIONAL"));
        protected SybLabel _transactionalTypeTextLabel = new SybLabel(Support.getString("TABLE_WIZ_QUEM_TRANSACTIONAL"));
        protected SybRadioButton _transactionalRadioButton = new SybRadioButton(Support.getString("TABLE_WIZ_RADB_TRANSACTIONAL"));
        protected SybRadioButton _deleteRowsRadioButton = new SybRadioButton(Support.getString("TABLE_WIZ_RADB_DELETE_ROWS"));
        protected SybRadioButton _preserveRowsRadioButton = new SybRadioButton(Support.getString("TABLE_WIZ_RADB_PRESERVE_ROWS"));
        protected SybRadioButton _nonTransactionalRadioButton;
        protected SQLAnyMultiLineLabel _sharedTextMultiLineLabel;
        protected SybCheckBox _sharedCheckBox;

        protected CommitActionPage(SCDialogSupport dialogSupport) {
            super(
                    dialogSupport,
                    _createGblTemp ? ICON_GBLTEMPTABLE_WIZ : ICON_TABLE_WIZ,
                    Support.getString("TABLE_WIZ_WIZT_COMMIT_ACTION"),
                    Support.getString("TABLE_WIZ_WIZD_COMMIT_ACTION"),
                    16777312);

            // Two separate button groups: delete and preserve rows exclude each other, and
            // transactional and non-transactional exclude each other, so the nested choice
            // survives switching the outer option.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]{_deleteRowsRadioButton, _preserveRowsRadioButton});
            _nonTransactionalRadioButton = new SybRadioButton(Support.getString("TABLE_WIZ_RADB_NOT_TRANSACTIONAL"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]{_transactionalRadioButton, _nonTransactionalRadioButton});

            _panel.add(_transactionalTypeTextMultiLineLabel, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_transactionalTypeTextLabel, 1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_transactionalRadioButton, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_deleteRowsRadioButton, 1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_preserveRowsRadioButton, 1, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_nonTransactionalRadioButton, 1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);

            _sharedTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TABLE_WIZ_SENT_SHARED"));
            _sharedCheckBox = new SybCheckBox(Support.getString("TABLE_WIZ_CHKB_SHARED"));
            _panel.add(_sharedTextMultiLineLabel, 1, 6, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_sharedCheckBox, 1, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

            _panel.add(Box.createGlue(), 1, 8, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Listens on all four radio buttons so every change re-runs the enabling rules.
         */
        protected void _init() {
            _transactionalRadioButton.addItemListener(this);
            _deleteRowsRadioButton.addItemListener(this);
            _preserveRowsRadioButton.addItemListener(this);
            _nonTransactionalRadioButton.addItemListener(this);
        }

        /**
         * Shared is enabled only when the server supports it and the choice is not "transactional
         * with delete rows". For example, transactional plus preserve rows enables it,
         * transactional plus delete rows disables it, and non-transactional enables it whatever
         * the nested buttons say.
         */
        @Override
        public void enableComponents() {
            boolean isTransactional = _transactionalRadioButton.isSelected();
            boolean enableShared = _areSharedTablesSupported
                    && ((isTransactional && _preserveRowsRadioButton.isSelected()) || !isTransactional);

            _deleteRowsRadioButton.setEnabled(isTransactional);
            _preserveRowsRadioButton.setEnabled(isTransactional);
            _sharedTextMultiLineLabel.setEnabled(enableShared);
            _sharedCheckBox.setEnabled(enableShared);
        }

        /**
         * Clears the shared box for the one combination that disables it, so a tick made earlier
         * is not carried into a disallowed state.
         */
        protected void _updateSharedCheckBox() {
            if (_transactionalRadioButton.isSelected() && _deleteRowsRadioButton.isSelected()) {
                _sharedCheckBox.setSelected(false);
            }
        }

        /**
         * When neither outer radio button is selected, the commit action on _table is left
         * unchanged. The shared flag is always copied, which is why _updateSharedCheckBox clears
         * it for the disallowed combination.
         */
        public boolean deploy() {
            if (_transactionalRadioButton.isSelected()) {
                if (_deleteRowsRadioButton.isSelected()) {
                    _table.setCommitAction(SATable.CommitAction.DELETE_ROWS);
                } else {
                    _table.setCommitAction(SATable.CommitAction.PRESERVE_ROWS);
                }
            } else if (_nonTransactionalRadioButton.isSelected()) {
                _table.setCommitAction(SATable.CommitAction.NOT_TRANSACTIONAL);
            }

            _table.setShared(_sharedCheckBox.isSelected());

            return true;
        }

        @Override
        public void releaseResources() {
            // Listeners are removed before the button fields are nulled, since removal needs the
            // buttons.
            _transactionalRadioButton.removeItemListener(this);
            _deleteRowsRadioButton.removeItemListener(this);
            _preserveRowsRadioButton.removeItemListener(this);
            _nonTransactionalRadioButton.removeItemListener(this);

            _transactionalTypeTextMultiLineLabel = null;
            _transactionalTypeTextLabel = null;
            _transactionalRadioButton = null;
            _deleteRowsRadioButton = null;
            _preserveRowsRadioButton = null;
            _nonTransactionalRadioButton = null;
            _sharedTextMultiLineLabel = null;
            _sharedCheckBox = null;

            super.releaseResources();
        }


        // java.awt.event.ItemListener
        public void itemStateChanged(ItemEvent e) {
            Object source = e.getSource();
            if (source == _transactionalRadioButton || source == _deleteRowsRadioButton) {
                _updateSharedCheckBox();
            }

            enableComponents();
        }
    }

    /**
     * Primary-key page: on by default, and when ticked builds a unique primary-key index carrying
     * an optional name, a clustered flag and, for non-legacy databases, a comment.
     */
    protected class PrimaryKeyPage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected SQLAnyMultiLineLabel _primaryKeyTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TABLE_WIZ_SENT_PRIMARY_KEY"));
        protected SybCheckBox _primaryKeyCheckBox = new SybCheckBox(Support.getString("TABLE_WIZ_CHKB_PRIMARY_KEY"));
        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;
        protected SQLAnyMultiLineLabel _noteTextMultiLineLabel;
        protected SQLAnyMultiLineLabel _clusteredTextMultiLineLabel;
        protected SybCheckBox _clusteredCheckBox;
        protected SQLAnyTextArea _commentTextArea;
        protected SybLabel _commentTextLabel;

        protected PrimaryKeyPage(SCDialogSupport dialogSupport) {
            super(
                    dialogSupport,
                    _createGblTemp ? ICON_GBLTEMPTABLE_WIZ : ICON_TABLE_WIZ,
                    Support.getString("TABLE_WIZ_WIZT_PRIMARY_KEY"),
                    Support.getString("TABLE_WIZ_WIZD_PRIMARY_KEY"),
                    16777312);

            _panel.add(_primaryKeyTextMultiLineLabel, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_primaryKeyCheckBox, 1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Nested panel holding the controls that depend on the primary-key check box, so they
            // are laid out as one block below it.
            SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            _nameTextField = new SQLAnyTextField();
            _nameTextField.setColumns(40);
            _nameTextLabel = new SybLabel(Support.getString("TABLE_WIZ_SNCM_PKEY_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            panel.add(_nameTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            panel.add(_nameTextField, 0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _noteTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TABLE_WIZ_NOTE_PKEY_CONSTRAINT_NAME"));
            panel.add(_noteTextMultiLineLabel, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _clusteredTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TABLE_WIZ_SENT_CLUSTERED"));
            _clusteredCheckBox = new SybCheckBox(Support.getString("TABLE_WIZ_CHKB_CLUSTERED"));
            panel.add(_clusteredTextMultiLineLabel, 0, 3, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
            panel.add(_clusteredCheckBox, 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(475, 50));
            _commentTextLabel = new SybLabel(Support.getString("TABLE_WIZ_SNTM_PRIMARY_KEY_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            panel.add(_commentTextLabel, 0, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            panel.add(_commentTextArea.getScrollPane(), 0, 7, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _panel.add(panel, 1, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);

            _panel.add(Box.createGlue(), 1, 3, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * The box is ticked before the listener is attached, so no item event fires during setup.
         */
        protected void _init() {
            _primaryKeyCheckBox.setSelected(true);
            _primaryKeyCheckBox.addItemListener(this);
        }

        /**
         * All dependent controls follow the check box, but the comment area stays disabled for
         * legacy databases even when a key is requested.
         */
        @Override
        public void enableComponents() {
            boolean enable = _primaryKeyCheckBox.isSelected();
            _nameTextLabel.setEnabled(enable);
            _nameTextField.setEnabled(enable);
            _noteTextMultiLineLabel.setEnabled(enable);
            _clusteredTextMultiLineLabel.setEnabled(enable);
            _clusteredCheckBox.setEnabled(enable);
            _commentTextLabel.setEnabled(enable && !_isLegacy);
            _commentTextArea.setEnabled(enable && !_isLegacy);
        }

        /**
         * Passes null to setPrimaryKey when the box is clear. Otherwise the same trimmed name,
         * which may be empty, is used as both the index name and the constraint name. The table
         * name and owner come from _table and so depend on NamePage.verify having stored them.
         */
        public boolean deploy() {
            SAIndex primaryKey = null;
            if (_primaryKeyCheckBox.isSelected()) {
                primaryKey = new SAIndex(_database);

                String name = _nameTextField.getText().trim();
                primaryKey.setIndexName(name);
                primaryKey.setConstraintName(name);
                primaryKey.setObjectName(_table.getName());
                primaryKey.setObjectOwner(_table.getOwner());
                primaryKey.setCategory(SAIndex.Category.PRIMARY);
                primaryKey.setUnique(SAIndex.Unique.UNIQUE_CONSTRAINT);
                primaryKey.setClustered(_clusteredCheckBox.isSelected());
                // The comment is copied only for non-legacy databases, matching the area being
                // disabled for legacy ones in enableComponents.
                if (!_isLegacy) {
                    primaryKey.setComment(_commentTextArea.getText());
                }
            }

            // If setPrimaryKey throws SAException, the error is shown and false is returned so the
            // wizard does not continue.
            try {
                _table.setPrimaryKey(primaryKey);
                return true;
            } catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }
        }

        @Override
        public void releaseResources() {
            // Listener removed before the check box field is nulled.
            _primaryKeyCheckBox.removeItemListener(this);

            _primaryKeyTextMultiLineLabel = null;
            _primaryKeyCheckBox = null;
            _nameTextLabel = null;
            _nameTextField = null;
            _noteTextMultiLineLabel = null;
            _clusteredTextMultiLineLabel = null;
            _clusteredCheckBox = null;
            _commentTextArea = null;
            _commentTextLabel = null;

            super.releaseResources();
        }


        // java.awt.event.ItemListener
        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }
    }

    /**
     * Free-space page: either keeps the default free space per page or sets a percentage, and
     * shows the matching number of free bytes per page as the user changes the choice.
     */
    protected class PercentFreePage extends SQLAnyBaseWizardPageController implements ItemListener, ChangeListener {

        protected SQLAnyMultiLineLabel _freeSpaceMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TABLE_WIZ_SENT_PCTFREE"));
        protected SybLabel _freeSpaceTextLabel = new SybLabel(Support.getString("TABLE_WIZ_QUEM_PCTFREE"));
        protected SybRadioButton _freeSpaceDefaultRadioButton = new SybRadioButton(Support.getString("TABLE_WIZ_RADB_PCTFREE_DEFAULT"));
        protected SybRadioButton _freeSpacePercentageRadioButton = new SybRadioButton(Support.getString("TABLE_WIZ_RABC_PCTFREE_PERCENTAGE"));
        protected SQLAnyIntegerSpinner _freeSpacePercentageSpinner;
        protected SybLabel _freeSpaceBytesLabel;

        protected PercentFreePage(SCDialogSupport dialogSupport) {
            super(
                    dialogSupport,
                    _createGblTemp ? ICON_GBLTEMPTABLE_WIZ : ICON_TABLE_WIZ,
                    Support.getString("TABLE_WIZ_WIZT_PERCENT_FREE"),
                    Support.getString("TABLE_WIZ_WIZD_PERCENT_FREE"),
                    16777312);

            // Grouped so exactly one of "default" and "percentage" can be selected at a time.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]{_freeSpaceDefaultRadioButton, _freeSpacePercentageRadioButton});

            _freeSpacePercentageSpinner = new SQLAnyIntegerSpinner(0, 0, 100);

            _freeSpaceBytesLabel = new SybLabel();

            _panel.add(_freeSpaceMultiLineLabel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpaceTextLabel, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpaceDefaultRadioButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpacePercentageRadioButton, 1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpacePercentageSpinner, 2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpaceBytesLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Starts the spinner at 10 and fills the bytes label before attaching listeners, so the
         * label is correct on first display without any event firing.
         */
        protected void _init() {
            _freeSpacePercentageSpinner.setValue(10);
            _refreshFreeSpaceBytes();
            _freeSpaceDefaultRadioButton.addItemListener(this);
            _freeSpacePercentageRadioButton.addItemListener(this);
            _freeSpacePercentageSpinner.addChangeListener(this);
        }

        /**
         * With the default button selected the label shows a fixed 200 bytes. Otherwise it shows
         * page size times percentage divided by 100, using integer division: a page size value of
         * 4096 at 10 gives 40960 / 100 = 409.
         */
        protected void _refreshFreeSpaceBytes() {
            int freeSpaceBytes;
            if (_freeSpaceDefaultRadioButton.isSelected()) {
                freeSpaceBytes = 200;
            } else {
                int value = _freeSpacePercentageSpinner.getIntValue();
                freeSpaceBytes = (_database.getPageSize().getValue() * value) / 100;
            }
            _freeSpaceBytesLabel.setText(MessageText.format(
                    Support.getString("TABLE_WIZ_LABL_BYTES_PER_PAGE"),
                    new Object[]{String.valueOf(freeSpaceBytes)}));
        }

        /**
         * The spinner is editable only while the percentage option is selected.
         */
        @Override
        public void enableComponents() {
            _freeSpacePercentageSpinner.setEnabled(_freeSpacePercentageRadioButton.isSelected());
        }

        /**
         * Stores the spinner value as a Long only for the percentage option; with the default
         * option percent-free is set to null.
         */
        public boolean deploy() {
            if (_freeSpacePercentageRadioButton.isSelected()) {
                _table.setPercentFree((long) _freeSpacePercentageSpinner.getIntValue());
            } else {
                _table.setPercentFree(null);
            }

            return true;
        }

        /**
         * All three listeners are removed before the component fields are nulled.
         */
        @Override
        public void releaseResources() {
            _freeSpaceDefaultRadioButton.removeItemListener(this);
            _freeSpacePercentageRadioButton.removeItemListener(this);
            _freeSpacePercentageSpinner.removeChangeListener(this);

            _freeSpaceMultiLineLabel = null;
            _freeSpaceTextLabel = null;
            _freeSpaceDefaultRadioButton = null;
            _freeSpacePercentageRadioButton = null;
            _freeSpacePercentageSpinner = null;
            _freeSpaceBytesLabel = null;

            super.releaseResources();
        }


        // java.awt.event.ItemListener
        public void itemStateChanged(ItemEvent e) {
            _refreshFreeSpaceBytes();
            enableComponents();
        }


        // javax.swing.event.ChangeListener
        public void stateChanged(ChangeEvent e) {
            _refreshFreeSpaceBytes();
        }
    }

    /**
     * Final page: collects the table comment and shows the closing text. It passes a different
     * page flag value to the base class than the other pages do.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {

        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
        protected SybLabel _finishTextLabel;

        protected CommentPage(SCDialogSupport dialogSupport) {
            super(
                    dialogSupport,
                    _createGblTemp ? ICON_GBLTEMPTABLE_WIZ : ICON_TABLE_WIZ,
                    Support.getString("TABLE_WIZ_WIZT_COMMENT"),
                    Support.getString("TABLE_WIZ_WIZD_COMMENT"),
                    16777280);

            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("TABLE_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 1, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _finishTextLabel = new SybLabel(Support.getString("TABLE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        /**
         * Copies the comment text as typed, without trimming.
         */
        public boolean deploy() {
            _table.setComment(_commentTextArea.getText());
            return true;
        }

        /**
         * This page registers no listeners, so only the field references need clearing.
         */
        @Override
        public void releaseResources() {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;

            super.releaseResources();
        }
    }
}
