/*
 * Runs a four-page wizard that creates or edits a table's primary key. For a table still being
 * defined, the key goes into the in-memory table editor; for a table that already exists, it is
 * applied to the database. showDialog checks that at least one non-nullable column exists, builds
 * the wizard and, after it closes, refreshes the table editor or selects the resulting key in the
 * constraint list. The pages gather the name, the ordered columns with their directions, the
 * clustered flag and the comment into the wizard's _new* fields, starting from the _existing*
 * snapshot taken in the constructor. The wizard's deploy reads those fields and passes the
 * resulting key back to showDialog through a shared OutputParm. Legacy databases get no descending
 * columns, no reordering and no comment.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SABuiltinTypes;
import welredex.sa.SACheckConstraint;
import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.CancelableTask;
import welredex.sa.plugin.CancelableTaskRunner;
import welredex.sa.plugin.IndexI;
import welredex.sa.plugin.IndexSetDC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableEditorPanel;
import welredex.sa.plugin.TableTC;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;
import welredex.sa.plugin.tableeditor.TableEditor;
import welredex.sa.plugin.tableeditor.TableEditorTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PrimaryKeyWizard
        extends SQLAnyBaseWizardDialogController
{
    //
    // Constants
    //

    protected static final Icon ICON_PKEY_WIZ = SAUtils.getWizardIcon("pkeywiz");

    /**
     * Direction markers for the selected-columns list. The icon object itself records whether a
     * column is ascending, and ColumnsPage later compares it by identity to build each
     * SAIndexColumn.
     */
    protected static final Icon ICON_COLUMN_ASCENDING = SAUtils.getIcon("columnascending");
    protected static final Icon ICON_COLUMN_DESCENDING = SAUtils.getIcon("columndescending");

    /**
     * Icons for the move buttons. These buttons have no text, so the tooltips set in ColumnsPage
     * carry the Alt+arrow shortcut hint.
     */
    protected static final Icon ICON_MOVE_UP = SAUtils.getIcon("moveup");
    protected static final Icon ICON_MOVE_DOWN = SAUtils.getIcon("movedown");

    /**
     * Action-command strings for keyboard actions registered on the two lists. actionPerformed
     * tells them apart only by equals, so each value just has to differ from the others.
     */
    protected static final String ACTN_ADD_ASC = "0";
    protected static final String ACTN_ADD_DESC = "1";
    protected static final String ACTN_REMOVE = "2";
    protected static final String ACTN_MOVE_UP = "3";
    protected static final String ACTN_MOVE_DOWN = "4";

    //
    // Static methods
    //

    public static boolean showDialog(Window window,
            TableTC tableTC)
    {
        // verify we have columns available to use
        List<SAColumn> availableColumns = new ArrayList<SAColumn>();
        // Stays null unless the table is still being created or the column details tab is showing;
        // the later branches fetch it again rather than rely on this value.
        TableEditor tableEditor = null;
        SATable table = tableTC.getTable();
        SAIndex primaryKey = null;
        // Output slot that the wizard fills with the key it built or modified. It is read after
        // render so the new key can be selected in the constraint list.
        OutputParm<SAIndex> primaryKeyRef = new OutputParm<SAIndex>();
        // An unloaded table is one still being defined in the table editor, so columns come from
        // the editor model instead of the database column set.
        if (!tableTC.getTable().isLoaded()) {
            // table creation in progress
            tableEditor = tableTC.getTableEditorPanel().getTableEditor();
            // Counts every column with enough definition to be usable, nullable or not. This keeps
            // a "no columns" error apart from the later "all columns allow nulls" error. For
            // example, two defined columns that both allow nulls give count 2 and an empty
            // availableColumns list, so the later check reports the nulls case.
            int count = 0;
            TableEditorTableModel model = (TableEditorTableModel)tableEditor.getModel();
            Vector<SAColumn> columns = model.getDataVector();
            if (columns != null && columns.size() > 0) {
                for (SAColumn column : columns) {
                    if (column.isMinimallyDefined()) {
                        count++;
                        // Only non-nullable columns are offered, because nullable ones are never
                        // added to the list the wizard shows.
                        if (!column.isNullAllowed()) {
                            availableColumns.add(column);
                        }
                    }
                }
            }
            if (count == 0) {
                String errorMsg = Support.getString("PKEY_ERRM_NO_COLUMNS");
                Support.showError(window, errorMsg);
                return false;
            }
            // The editor's current key, possibly null, seeds the wizard so an earlier run's
            // choices show up again.
            primaryKey = tableEditor.getPrimaryKey();
        } else {
            // table already exists
            if (TableEditorPanel.isColumnDetailsTabSelected()) {
                tableEditor = tableTC.getTableEditorPanel().getTableEditor();
                if (tableEditor.isModified()) {
                    String msg = Support.getString("PKEY_WIZ_QUES_SAVE_TABLE_EDITOR_CHANGES");
                    int flag = Support.showQuestionYesNo(msg);
                    // Any answer other than 0 is treated as declining to save, and the wizard is
                    // not shown.
                    if (flag != 0) {
                        return false;
                    }
                    if (!tableEditor.save((JFrame)window)) {
                        return false;
                    }
                }
            }
            try {
                // Column set access can raise SAException, which is reported and ends the call
                // with false.
                for (SAColumn column : table.getColumnSet().getObjects()) {
                    if (!column.isNullAllowed()) {
                        availableColumns.add(column);
                    }
                }
                primaryKey = table.getPrimaryKey();
                // A key object that reports itself as not loaded is treated as absent, so the
                // wizard goes down the create path instead of modify.
                if (primaryKey != null && !primaryKey.isLoaded()) {
                    primaryKey = null;
                }
            } catch (SAException e) {
                Support.handleSAException(window, e);
                return false;
            }

        }

        // if no columns available, display error message and return
        if (availableColumns.size() == 0) {
            String msg = Support.getString("PKEY_ERRM_ALL_COLUMNS_ALLOW_NULLS");
            Support.showError(window, msg);
            return false;
        }

        // The constructor can throw while it scans indexes or builds ColumnsPage, which is why
        // construction sits inside the try.
        SCDialogSupport ds = Support.createDialogSupport(window);
        try {
            ds.setDialogController(new PrimaryKeyWizard(ds, tableTC, availableColumns, primaryKey, primaryKeyRef));
        } catch (SAException e) {
            Support.handleSAException(window, e);
            return false;
        }
        ds.setTitle(Support.getString("PKEY_WIZ_WINT"));
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setHelpButton(false);
        ds.setModal(true);
        // A false result from render is passed back as false, and the caller's views are left
        // untouched.
        if (!ds.render()) {
            return false;
        }

        // With the details tab showing for an existing table, the editor is repopulated so it
        // reflects the key change made in the database.
        if (TableEditorPanel.isColumnDetailsTabSelected() && tableTC.getTable().isLoaded()) {
            tableEditor = tableTC.getTableEditorPanel().getTableEditor();
            tableEditor.populate();
        } else {
            // Captured as a final local so the deferred Runnable can use it after this method has
            // returned.
            final SAIndex newPrimaryKey = primaryKeyRef.value;
            // Deferred to a later event-dispatch turn, after the dialog has closed. It looks up
            // the new key in the constraint list by its display constraint name and selects it
            // only if it is found.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    IndexSetDC constraintSetDC = tableTC.getConstraintSetDC();
                    String constraintName = SAIndex.getDisplayConstraintName(newPrimaryKey);
                    IndexI primaryKeyI = (IndexI)constraintSetDC.findItem(constraintName);
                    if (primaryKeyI != null) {
                        constraintSetDC.selectListItem(primaryKeyI);
                    }
                }
            });
        }

        return true;
    }

    //
    // Data members
    //

    protected TableTC _tableTC;
    /**
     * Non-nullable columns chosen by showDialog; they fill the left-hand list on ColumnsPage.
     */
    protected List<SAColumn> _availableColumns;
    /**
     * Key being edited, or null when none exists. _dropExistingPrimaryKey sets it to null after a
     * successful delete.
     */
    protected SAIndex _existingPrimaryKey;
    /**
     * Shared with showDialog. _buildNewPrimaryKey and a successful _modifyPrimaryKey write the
     * resulting key here.
     */
    protected OutputParm<SAIndex> _primaryKeyRef;
    protected SATable _table;
    /**
     * True when any index on this table is clustered, including the existing primary key. It is
     * computed only for loaded tables and decides whether ClusteredPage locks its check box.
     */
    protected boolean _hasClusteredIndex;
    protected SADatabase _database;
    /**
     * Legacy mode turns off descending columns, column reordering and comments across the pages,
     * and in legacy mode a loaded table's key columns are kept in column-id order.
     */
    protected boolean _isLegacy;
    protected SABuiltinTypes _builtinTypes;

    /**
     * Snapshot of the existing key, taken in the constructor and left as is afterwards. The pages
     * seed their controls from it, and deploy compares _existingColumns with _newColumns.
     */
    protected String _existingConstraintName;
    protected String _existingIndexName;
    protected List<SAIndexColumn> _existingColumns;
    protected boolean _existingIsClustered;
    protected String _existingComment;

    /**
     * Values the pages write back. _newConstraintName and _newIndexName come from NamePage.verify,
     * _newColumns from ColumnsPage.deploy, _newIsClustered from ClusteredPage.deploy and
     * _newComment from CommentPage.deploy. Each stays null until its page sets it.
     */
    protected String _newConstraintName;
    protected String _newIndexName;
    protected List<SAIndexColumn> _newColumns;
    protected boolean _newIsClustered;
    protected String _newComment;

    //
    // Constructors
    //

    protected PrimaryKeyWizard(
            SCDialogSupport ds,
            TableTC tableTC,
            List<SAColumn> availableColumns,
            SAIndex primaryKey,
            OutputParm<SAIndex> primaryKeyRef)
            throws SAException
    {
        // The array has room for exactly the four pages placed into _pageControllers below.
        super(ds, new SCPageController[4]);

        _tableTC = tableTC;
        _availableColumns = availableColumns;
        _existingPrimaryKey = primaryKey;
        _primaryKeyRef = primaryKeyRef;

        _table = tableTC.getTable();
        _database = _table.getDatabase();
        _isLegacy = _database.isLegacy();
        _builtinTypes = _database.getBuiltinTypes();

        // determine if we have clustered indexes on the table
        if (_table.isLoaded()) {
            // Scans every index in the database for one on this table that is clustered. The break
            // stops at the first hit, since one is enough to set the flag.
            long tableId = _table.getTableId();
            for (SAIndex index : _database.getIndexSet().getObjects()) {
                if (index.getTableId() == tableId && index.isClustered()) {
                    _hasClusteredIndex = true;
                    break;
                }
            }
        }

        // existing settings
        if (_existingPrimaryKey != null) {
            // Copied once so later edits to the key object by _modifyPrimaryKey do not change the
            // values used to seed the pages.
            _existingConstraintName = _existingPrimaryKey.getConstraintName();
            _existingIndexName = _existingPrimaryKey.getIndexName();
            _existingColumns = _existingPrimaryKey.getColumns();
            _existingIsClustered = _existingPrimaryKey.isClustered();
            _existingComment = _existingPrimaryKey.getComment();
        }

        // Page order here is the wizard's step order: name, columns, clustered, comment.
        // ColumnsPage's constructor can throw SAException, which is why this constructor declares
        // it.
        int pgidx = 0;
        _pageControllers[pgidx++] = new NamePage(ds);
        _pageControllers[pgidx++] = new ColumnsPage(ds);
        _pageControllers[pgidx++] = new ClusteredPage(ds);
        _pageControllers[pgidx++] = new CommentPage(ds);
    }

    //
    // PrimaryKeyWizard methods
    //

    public boolean deploy()
    {
        // Reads the _new* fields the pages set, so those pages must have written them before this
        // runs.
        boolean isDeployed = false;

        if (!_table.isLoaded()) {
            // table creation in progress
            isDeployed = _updateTableEditorPrimaryKey();
        } else if (_existingPrimaryKey != null) {
            // table already exists and has primary key
            // if PK column order or PK columns modified, drop and add PK
            if (SATable.arePrimaryKeyColumnsModified(_newColumns, _existingColumns)) {
                // The && short-circuits, so creation is attempted only after the old key was
                // deleted. Any change to column membership or order, as judged by
                // SATable.arePrimaryKeyColumnsModified, takes this path because it cannot be done
                // in place.
                isDeployed = _dropExistingPrimaryKey() && _createNewPrimaryKey();
            } else {
                // With the same columns, only the name, index name, clustered flag and comment
                // change, so the key is modified in place.
                isDeployed = _modifyPrimaryKey();
            }
        } else {
            // table already exists and does not have primary key
            isDeployed = _createNewPrimaryKey();
        }

        return isDeployed;
    }

    /**
     * Nothing touches the database here. The built key replaces the editor's key and is saved with
     * the rest of the table later, so this path always reports success.
     */
    protected boolean _updateTableEditorPrimaryKey()
    {
        TableEditorPanel tep = _tableTC.getTableEditorPanel();
        TableEditor tableEditor = tep.getTableEditor();
        SAIndex newPrimaryKey = _buildNewPrimaryKey();
        tableEditor.setPrimaryKey(newPrimaryKey);
        return true;
    }

    /**
     * On success, it clears the reference so no later step works on the deleted key. On failure,
     * it shows the error and returns false, and the caller then skips creation.
     */
    protected boolean _dropExistingPrimaryKey()
    {
        try {
            _existingPrimaryKey.delete();
            _existingPrimaryKey = null;
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Runs the create under CancelableTaskRunner with a progress message. Cancelling cancels the
     * database's current statement, and the runner's boolean is returned as the deploy result.
     */
    protected boolean _createNewPrimaryKey()
    {
        final SAIndex newPrimaryKey = _buildNewPrimaryKey();
        String message = Support.getString("PKEY_WINT_CREATING_PRIMARY_KEY");
        return CancelableTaskRunner.runTask(_dialogSupport.getJDialog(), message, new CancelableTask() {
            public void run() throws SAException {
                newPrimaryKey.create();
            }
            public void cancel() {
                newPrimaryKey.getDatabase().cancelCurrentStatement();
            }
        });
    }

    /**
     * Assembles a fresh primary-key index on this table from the _new* fields and also stores it
     * in _primaryKeyRef. Because of that, showDialog sees the key even when it was only handed to
     * the table editor. A null name from a blank NamePage entry is passed through unchanged.
     */
    protected SAIndex _buildNewPrimaryKey()
    {
        SAIndex primaryKey = new SAIndex(_database);
        primaryKey.setObjectName(_table.getName());
        primaryKey.setObjectOwner(_table.getOwner());
        primaryKey.setCategory(SAIndex.Category.PRIMARY);
        primaryKey.setUnique(SAIndex.Unique.UNIQUE_CONSTRAINT);
        primaryKey.setConstraintName(_newConstraintName);
        primaryKey.setIndexName(_newIndexName);
        primaryKey.setColumns(_newColumns);
        primaryKey.setClustered(_newIsClustered);
        primaryKey.setComment(_newComment);
        _primaryKeyRef.value = primaryKey;
        return primaryKey;
    }

    /**
     * Applies the new settings to the existing key object and then calls modify. If that throws,
     * revert undoes the in-memory setter changes so the object matches the database again.
     * _primaryKeyRef is set only when modify succeeds.
     */
    protected boolean _modifyPrimaryKey()
    {
        try {
            _existingPrimaryKey.setConstraintName(_newConstraintName);
            _existingPrimaryKey.setIndexName(_newIndexName);
            _existingPrimaryKey.setClustered(_newIsClustered);
            _existingPrimaryKey.setComment(_newComment);
            _existingPrimaryKey.modify();
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            _existingPrimaryKey.revert();
            return false;
        }
        _primaryKeyRef.value = _existingPrimaryKey;
        return true;
    }

    /**
     * Drops every reference to tables, keys and columns, then lets the base class release the
     * pages.
     */
    public void releaseResources()
    {
        _tableTC = null;
        _availableColumns = null;
        _existingPrimaryKey = null;
        _primaryKeyRef = null;
        _table = null;
        _database = null;
        _builtinTypes = null;

        _existingConstraintName = null;
        _existingIndexName = null;
        _existingColumns = null;
        _existingComment = null;

        _newConstraintName = null;
        _newIndexName = null;
        _newColumns = null;
        _newComment = null;

        super.releaseResources();
    }

    //
    // Inner classes
    //

    protected class NamePage
            extends SQLAnyBaseWizardPageController
            implements DocumentListener
    {
        //
        // Data members
        //

        protected SQLAnyMultiLineLabel _nameTextMultiLineLabel;
        /**
         * The multi-line label above it explains the step; this label names the text field for
         * accessibility and mnemonic focus.
         */
        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;

        //
        // Constructors
        //

        protected NamePage(SCDialogSupport ds)
        {
            // Title and description for the name step. This constructor passes no extra flag
            // argument, unlike the later pages.
            super(ds, ICON_PKEY_WIZ, Support.getString("PKEY_WIZ_WIZT_NAME"), Support.getString("PKEY_WIZ_WIZD_NAME"));

            // text multi-line label
            _nameTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PKEY_WIZ_SENT_NAME"));
            _panel.add(_nameTextMultiLineLabel,
                    0, 0,
                    0, 1,
                    1.0D, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // text field
            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString("PKEY_WIZ_SNCM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextLabel,
                    0, 1,
                    0, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField,
                    0, 2,
                    0, 1,
                    1.0D, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // glue
            _panel.add(Box.createGlue(),
                    0, 3,
                    0, 1,
                    1.0D, 1.0D,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);

            // Called last, after all controls exist, because _init fills the text field and
            // attaches the listener.
            _init();
        }

        //
        // NamePage methods
        //

        protected void _init()
        {
            // Prefers the constraint name and falls back to the index name when the constraint
            // name is null or empty. With no existing key, both are null and the field starts
            // blank.
            String name = null;
            if (_existingConstraintName != null && _existingConstraintName.length() > 0) {
                name = _existingConstraintName;
            } else {
                name = _existingIndexName;
            }
            _nameTextField.setText(name);
            // Added after setText so filling the initial value does not call enableComponents.
            _nameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Runs when leaving the page. A blank name for a new key passes, and any other name is
         * checked against reserved words, keeping the user on the page when the warning helper
         * returns true.
         */
        public boolean verifyOnDeactivation()
        {
            String name = _nameTextField.getText().trim();

            // allow empty name for new primary keys
            if (_existingPrimaryKey == null && name.isEmpty()) {
                return true;
            }

            if (Support.warnIfSQLReservedWord(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        /**
         * Checks the trimmed name and, if it passes, stores it as both the constraint name and the
         * index name. A blank name for a new key returns early, leaving both _new names null, so
         * the key is built unnamed.
         */
        public boolean verify()
        {
            String name = _nameTextField.getText().trim();

            // allow empty name for new primary keys
            if (_existingPrimaryKey == null && name.isEmpty()) {
                return true;
            }

            // verify new name for existing table
            if (_table.isLoaded()) {
                // cannot be empty
                if (_existingPrimaryKey != null && name.length() == 0) {
                    // cannot rename to empty
                    String msg = Support.getString("CONSTRAINT_ERRM_NAME_EMPTY");
                    Support.showError(getJDialog(), msg);
                    _nameTextField.requestFocusInWindow();
                    return false;
                }

                try {
                    // valid identifier
                    if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }

                    // cannot have the same name as another primary key, foreign key, unique or check constraint on the table
                    long tableId = _table.getTableId();
                    // Null when creating a new key. In that case equals below is false for every
                    // index, so a clash with any constraint on the table is reported.
                    Long pkConstraintId = (_existingPrimaryKey != null ? _existingPrimaryKey.getConstraintId() : null);

                    // check indexes for conflict
                    for (SAIndex index : _database.getIndexSet().getObjects()) {
                        // A clash is a constraint on the same table, other than the key being
                        // edited, whose name matches ignoring case. For example, renaming to
                        // "fk_orders" clashes with a foreign key named "FK_Orders".
                        if (index.isConstraint() &&
                                index.getTableId() == tableId &&
                                !index.getConstraintId().equals(pkConstraintId) &&
                                index.getConstraintName().equalsIgnoreCase(name)) {
                            String key = null;
                            // Chooses the error message by the kind of constraint clashing. Any
                            // other index type reaching this point raises AssertionError.
                            switch (index.getIndexType()) {
                                case PRIMARY_KEY:
                                    key = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY";
                                    break;
                                case FOREIGN_KEY:
                                    key = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY";
                                    break;
                                case UNIQUE_CONSTRAINT:
                                    key = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT";
                                    break;
                                default:
                                    throw new AssertionError("Unexpected index type: " + index.getIndexType());
                            }
                            String msg = Support.getString(key);
                            Support.showError(getJDialog(), msg);
                            _nameTextField.requestFocusInWindow();
                            return false;
                        }
                    }

                    // check check constraints for conflict
                    for (SACheckConstraint checkConstraint : _database.getCheckConstraintSet().getObjects()) {
                        // Check constraints live in a separate set, so they are scanned on their
                        // own with the same case-insensitive name test.
                        if (checkConstraint.getTableId() == tableId &&
                                checkConstraint.getConstraintName().equalsIgnoreCase(name)) {
                            String key = null;
                            switch (checkConstraint.getConstraintType()) {
                                case TABLE_CHECK:
                                    key = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK";
                                    break;
                                case COLUMN_CHECK:
                                    key = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK";
                                    break;
                                default:
                                    throw new AssertionError("Unexpected check constraint type: " + checkConstraint.getConstraintType());
                            }
                            String msg = Support.getString(key);
                            Support.showError(getJDialog(), msg);
                            _nameTextField.requestFocusInWindow();
                            return false;
                        }
                    }

                } catch (SAException e) {
                    Support.showSAException(getJDialog(), e);
                    return false;
                }
            }

            // keep new name(s)
            _newConstraintName = name;
            _newIndexName = name;
            return true;
        }

        /**
         * The listener is removed before the field reference is dropped, since the document would
         * otherwise keep this page reachable.
         */
        public void releaseResources()
        {
            _nameTextField.getDocument().removeDocumentListener(this);

            _nameTextMultiLineLabel = null;
            _nameTextLabel = null;
            _nameTextField = null;

            super.releaseResources();
        }

        //
        // DocumentListener interface methods
        //

        public void changedUpdate(DocumentEvent e)
        {
            // Every kind of text change re-runs enableComponents so the page's controls follow the
            // current text.
            enableComponents();
        }

        public void insertUpdate(DocumentEvent e)
        {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent e)
        {
            enableComponents();
        }
    }

    /**
     * Two-list column picker: available non-nullable columns on the left, and the ordered key
     * columns on the right with a direction icon. Buttons, double-clicks and key bindings all feed
     * actionPerformed or mouseClicked, which route into the add, remove, toggle and move helpers,
     * and each of these ends by refreshing enablement.
     */
    protected class ColumnsPage
            extends SQLAnyBaseWizardPageController
            implements ListSelectionListener, MouseListener, ActionListener
    {
        //
        // Data members
        //

        protected boolean _isProcessingListSelectionEvent;

        protected SQLAnyMultiLineLabel _columnsTextMultiLineLabel;
        protected SybLabel _availableColumnsTextLabel;
        protected SQLAnyList _availableColumnsList;
        protected SybButton _detailsButton;
        protected SybButton _addAscendingButton;
        protected SybButton _addDescendingButton;
        protected SybButton _removeButton;
        protected SybLabel _selectedColumnsTextLabel;
        protected SQLAnyList _selectedColumnsList;
        protected SybButton _moveUpButton;
        protected SybButton _moveDownButton;

        //
        // Constructors
        //

        protected ColumnsPage(SCDialogSupport ds)
                throws SAException
        {
            // Same title/description pattern as the name step, with an extra flag argument passed
            // to the base page controller.
            super(ds,
                    ICON_PKEY_WIZ,
                    Support.getString("PKEY_WIZ_WIZT_COLUMNS"),
                    Support.getString("PKEY_WIZ_WIZD_COLUMNS"),
                    16777312);

            // text multi-line label
            _columnsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PKEY_WIZ_QUES_COLUMNS"));
            _panel.add(_columnsTextMultiLineLabel,
                    0, 0,
                    0, 1,
                    1.0D, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // panel1 holds the available list and its Details button, panel2 the add/remove
            // buttons and panel3 the selected list with the move buttons. They sit in columns 0, 1
            // and 2 of the page grid, and panel1 and panel3 share the spare width equally through
            // their 0.5 weights.
            SQLAnyGridBagPanel panel1 = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            // available columns
            _availableColumnsList = new SQLAnyList();
            _availableColumnsList.getScrollPane().setPreferredSize(new Dimension(125, 200));
            _availableColumnsTextLabel = new SybLabel(Support.getString("PKEY_WIZ_SNCM_AVAILABLE_COLUMNS"));
            _availableColumnsTextLabel.setLabelFor(_availableColumnsList);
            panel1.add(_availableColumnsTextLabel,
                    0, 0,
                    1, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_FIRST);
            panel1.add(_availableColumnsList.getScrollPane(),
                    0, 1,
                    1, 1,
                    1.0D, 1.0D,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            // details button
            _detailsButton = new SybButton(Support.getString("PKEY_WIZ_BTTN_DETAILS"));
            panel1.add(_detailsButton,
                    0, 2,
                    1, 1,
                    0, 0,
                    GridBagConstraints.EAST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(panel1,
                    0, 1,
                    1, 1,
                    0.5D, 1.0D,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);

            SQLAnyGridBagPanel panel2 = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            // add ascending button
            _addAscendingButton = new SybButton(Support.getString("PKEY_WIZ_BTTN_ADD_ASC_ARROWS"));
            // The 0.5 vertical weights on the first and last buttons, anchored SOUTH and NORTH,
            // keep the three buttons bunched around the vertical centre.
            panel2.add(_addAscendingButton,
                    0, 0,
                    1, 1,
                    0, 0.5D,
                    GridBagConstraints.SOUTH,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // add descending button
            _addDescendingButton = new SybButton(Support.getString("PKEY_WIZ_BTTN_ADD_DESC_ARROWS"));
            panel2.add(_addDescendingButton,
                    0, 1,
                    1, 1,
                    0, 0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // remove button
            _removeButton = new SybButton(Support.getString("PKEY_WIZ_BTTN_REMOVE_ARROWS"));
            panel2.add(_removeButton,
                    0, 2,
                    1, 1,
                    0, 0.5D,
                    GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(panel2,
                    1, 1,
                    1, 1,
                    0, 1.0D,
                    GridBagConstraints.WEST,
                    GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);

            SQLAnyGridBagPanel panel3 = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            // selected columns
            _selectedColumnsList = new SQLAnyList();
            _selectedColumnsList.getScrollPane().setPreferredSize(new Dimension(125, 200));
            _selectedColumnsTextLabel = new SybLabel(Support.getString("PKEY_WIZ_SNCM_SELECTED_COLUMNS"));
            _selectedColumnsTextLabel.setLabelFor(_selectedColumnsList);
            panel3.add(_selectedColumnsTextLabel,
                    0, 0,
                    0, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_FIRST);
            panel3.add(_selectedColumnsList.getScrollPane(),
                    0, 1,
                    0, 1,
                    1.0D, 1.0D,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            _moveUpButton = new SybButton(ICON_MOVE_UP);
            // The shortcut text is built from the same modifier and key used in _init, so the
            // tooltip matches the binding.
            _moveUpButton.setToolTipText(Support.getString("PKEY_WIZ_TTIP_MOVE_UP") +
                    " (" + KeyEvent.getKeyModifiersText(InputEvent.ALT_MASK) +
                    '+' + KeyEvent.getKeyText(KeyEvent.VK_UP) + ')');

            _moveDownButton = new SybButton(ICON_MOVE_DOWN);
            _moveDownButton.setToolTipText(Support.getString("PKEY_WIZ_TTIP_MOVE_DOWN") +
                    " (" + KeyEvent.getKeyModifiersText(InputEvent.ALT_MASK) +
                    '+' + KeyEvent.getKeyText(KeyEvent.VK_DOWN) + ')');

            panel3.add(_moveUpButton,
                    0, 2,
                    1, 1,
                    0.5D, 0,
                    GridBagConstraints.EAST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            panel3.add(_moveDownButton,
                    1, 2,
                    1, 1,
                    0.5D, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(panel3,
                    2, 1,
                    2, 1,
                    0.5D, 1.0D,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        //
        // ColumnsPage methods
        //

        protected void _init()
                throws SAException
        {
            // available columns
            for (SAColumn column : _availableColumns) {
                // Each list item carries its SAColumn as user data, which _showColumnDetails and
                // _addColumns read back.
                _availableColumnsList.addItem(Support.createITU(column));
            }

            // selected columns
            if (_existingColumns != null) {
                // Rebuilds the previous key's column order and directions. Each item's user data
                // is the matching SAColumn, so later adds find it by name and the legacy ordering
                // can read its column id.
                for (SAIndexColumn column : _existingColumns) {
                    boolean ascending = column.isAscending();
                    String columnName = column.getColumnName();
                    SAColumn tableColumn = null;
                    if (!_table.isLoaded()) {
                        // the columns we pass in will not be the ones from the column set and so comparison won't work
                        // find the one with the same name
                        for (SAColumn availColumn : _availableColumns) {
                            if (availColumn.getName().equals(columnName)) {
                                tableColumn = availColumn;
                                break;
                            }
                        }
                        assert tableColumn != null : "Could not find PK column in available columns";
                    } else {
                        // For a loaded table, the index column can resolve its own table column
                        // directly.
                        tableColumn = column.getTableColumn();
                    }
                    // Direction is stored only as which icon the item shows; deploy reads it back
                    // by comparing icon identity.
                    Icon icon = (ascending ? ICON_COLUMN_ASCENDING : ICON_COLUMN_DESCENDING);
                    SQLAnyIconTextUserData itu = new SQLAnyIconTextUserData(icon, columnName, tableColumn);
                    _selectedColumnsList.addItem(itu);
                }
            }

            // listeners
            _availableColumnsList.addListSelectionListener(this);
            _availableColumnsList.addMouseListener(this);
            // Insert adds the focused list's selection as ascending and Delete removes from the
            // selected list. These two bindings fire only while their list has focus.
            _availableColumnsList.registerKeyboardAction(
                    this,
                    ACTN_ADD_ASC,
                    KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                    JComponent.WHEN_FOCUSED);
            _detailsButton.addActionListener(this);
            _addAscendingButton.addActionListener(this);
            _removeButton.addActionListener(this);

            _selectedColumnsList.addListSelectionListener(this);
            _selectedColumnsList.addMouseListener(this);
            _selectedColumnsList.registerKeyboardAction(
                    this,
                    ACTN_REMOVE,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                    JComponent.WHEN_FOCUSED);

            // Descending adds and reordering exist only for non-legacy databases. In legacy mode
            // their buttons get no listener, and enableComponents keeps them disabled.
            if (!_isLegacy) {
                _availableColumnsList.registerKeyboardAction(
                        this,
                        ACTN_ADD_DESC,
                        KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK),
                        JComponent.WHEN_FOCUSED);
                _addDescendingButton.addActionListener(this);

                // Registered WHEN_IN_FOCUSED_WINDOW so Alt+Up and Alt+Down move columns even while
                // focus is on another control in the dialog.
                _selectedColumnsList.registerKeyboardAction(
                        this,
                        ACTN_MOVE_UP,
                        KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
                _selectedColumnsList.registerKeyboardAction(
                        this,
                        ACTN_MOVE_DOWN,
                        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);

                _moveUpButton.addActionListener(this);
                _moveDownButton.addActionListener(this);
            }
        }

        /**
         * Recomputes every control's state from the two lists. For example, with three
         * selected-list items and only index 2 highlighted, Move Up is on (min 2 > 0) and Move
         * Down is off (max 2 equals count-1). Next and Finish are enabled only when the key has at
         * least one column.
         */
        public void enableComponents()
        {
            boolean isAvailableColumnsSelected = !_availableColumnsList.isSelectionEmpty();
            boolean isSelectedColumnsSelected = !_selectedColumnsList.isSelectionEmpty();
            int selectedColumnsCount = _selectedColumnsList.getItemCount();

            // enable state on available columns components
            _detailsButton.setEnabled(isAvailableColumnsSelected);
            _addAscendingButton.setEnabled(isAvailableColumnsSelected);
            _addDescendingButton.setEnabled(!_isLegacy && isAvailableColumnsSelected);

            // enable state on selected columns components
            _removeButton.setEnabled(isSelectedColumnsSelected);
            _moveUpButton.setEnabled(!_isLegacy &&
                    isSelectedColumnsSelected &&
                    _selectedColumnsList.getMinSelectionIndex() > 0);
            _moveDownButton.setEnabled(!_isLegacy &&
                    isSelectedColumnsSelected &&
                    _selectedColumnsList.getMaxSelectionIndex() < selectedColumnsCount - 1);

            // enable state on proceed buttons -- only if there are columns selected for primary key
            setProceedButtonsEnabled(selectedColumnsCount > 0);
        }

        /**
         * Opens one details dialog per highlighted available column, one after another.
         */
        protected void _showColumnDetails()
        {
            int[] rows = _availableColumnsList.getSelectedIndices();
            int count = rows.length;
            for (int i = 0; i < count; i++) {
                SAColumn column = (SAColumn)_availableColumnsList.getUserDataAt(rows[i]);
                ColumnDetailsDialog.showDialog(getJDialog(), column);
            }
        }

        /**
         * A column already in the key is not added again; its direction icon is switched to the
         * requested one instead. For a new column of an approximate type, a warning that can be
         * suppressed is shown first, and cancelling it skips only that column while the rest of
         * the selection is still processed.
         */
        protected void _addColumns(boolean ascending)
        {
            int[] selectedAvailableColumnsIndices = _availableColumnsList.getSelectedIndices();
            int count = selectedAvailableColumnsIndices.length;
            for (int i = 0; i < count; i++) {
                SAColumn column = (SAColumn)_availableColumnsList.getUserDataAt(selectedAvailableColumnsIndices[i]);
                // Matches by display text, which is the column name, so this relies on the
                // selected list showing plain names.
                int index = _selectedColumnsList.findItem(column.getName());
                if (index == -1) {
                    // warn about approximate datatype being in index
                    if (_builtinTypes.isApproximate(column.getBuiltinType())) {
                        String message = Support.getString("PKEY_WIZ_WARN_APPROX_DATATYPE");
                        message = MessageText.format(message, new Object[]{column.getName()});
                        boolean response = DoNotShowAgainDialog.showWarningOkCancelDialog(
                                Support.getViewerFrame(),
                                message,
                                Support.getProfile(),
                                "WarnApproxDataTypeInIndex",
                                true);
                        if (!response) {
                            continue;
                        }
                    }
                    _addColumn(column, ascending);
                } else {
                    // column already selected so change icon
                    Icon icon = (ascending ? ICON_COLUMN_ASCENDING : ICON_COLUMN_DESCENDING);
                    _selectedColumnsList.setIconAt(index, icon);
                }
            }
            enableComponents();
        }

        /**
         * Legacy databases with an existing table keep key columns sorted by column id. The new
         * item is inserted before the first selected column whose id is equal or higher, and is
         * appended if there is none. For example, selected ids 1 and 4 with id 3 added give 1, 3,
         * 4.
         */
        protected void _addColumn(SAColumn column, boolean ascending)
        {
            Icon icon = (ascending ? ICON_COLUMN_ASCENDING : ICON_COLUMN_DESCENDING);
            SQLAnyIconTextUserData itu = new SQLAnyIconTextUserData(icon, column.getName(), column);
            if (_isLegacy && _table.isLoaded()) {
                // maintain column order for primary key on an existing table
                boolean added = false;
                long columnId = column.getColumnId();
                for (int i = 0, count = _selectedColumnsList.getItemCount(); i < count; i++) {
                    SAColumn val = (SAColumn)_selectedColumnsList.getUserDataAt(i);
                    if (val.getColumnId() >= columnId) {
                        _selectedColumnsList.insertItem(i, itu);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    _selectedColumnsList.addItem(itu);
                }
            } else {
                _selectedColumnsList.addItem(itu);
            }
        }

        /**
         * Removes from the highest index down so earlier removals do not shift later ones. With
         * rows {1, 3}, removing 1 first would leave the second target at index 2.
         */
        protected void _removeColumns()
        {
            int[] rows = _selectedColumnsList.getSelectedIndices();
            for (int row = rows.length - 1; row >= 0; row--) {
                _selectedColumnsList.removeItem(rows[row]);
            }
            enableComponents();
        }

        /**
         * Flips each highlighted column between ascending and descending by swapping its icon.
         */
        protected void _toggleColumnOrders()
        {
            int[] rows = _selectedColumnsList.getSelectedIndices();
            for (int row : rows) {
                boolean isAscending = (_selectedColumnsList.getIconAt(row) == ICON_COLUMN_ASCENDING);
                Icon icon = (isAscending ? ICON_COLUMN_DESCENDING : ICON_COLUMN_ASCENDING);
                _selectedColumnsList.setIconAt(row, icon);
            }
        }

        /**
         * Shifts the whole highlighted block by one position and re-selects it at the new spot.
         * Nothing moves if the block already touches the end it would move toward. For example,
         * rows {1, 2} moving up with four items become {0, 1}; moving down goes from the last row
         * backwards so a moved item never lands on one not yet moved.
         */
        protected void _moveColumns(boolean up)
        {
            int[] rows = _selectedColumnsList.getSelectedIndices();
            int selected = rows.length;
            int count = _selectedColumnsList.getItemCount();
            if (selected == 0 || (up && rows[0] == 0) || (!up && rows[selected - 1] == count - 1)) {
                return;
            }
            _isProcessingListSelectionEvent = true;
            if (up) {
                for (int i = 0, max = rows.length; i < max; i++) {
                    int row = rows[i];
                    _selectedColumnsList.moveItem(row, row - 1);
                    rows[i]--;
                }
            } else {
                int row;
                for (int i = rows.length - 1; i >= 0; i--) {
                    row = rows[i];
                    _selectedColumnsList.moveItem(row, row + 1);
                    rows[i]++;
                }
            }
            _selectedColumnsList.selectItems(rows);
            _isProcessingListSelectionEvent = false;
            enableComponents();
        }

        /**
         * Turns the selected list into fresh SAIndexColumn objects, using the item position as the
         * sequence and the icon as the direction. It always succeeds, and the wizard's own deploy
         * later compares this list with _existingColumns.
         */
        public boolean deploy()
        {
            // construct new column list
            int count = _selectedColumnsList.getItemCount();
            List<SAIndexColumn> newColumns = new ArrayList<SAIndexColumn>(count);
            for (int i = 0; i < count; i++) {
                SQLAnyIconTextUserData itu =
                        (SQLAnyIconTextUserData)_selectedColumnsList.getValueAt(i);
                SAIndexColumn newColumn = new SAIndexColumn(_database, null);
                newColumn.setColumnName(itu.text);
                // Sequence is the zero-based list position cast to short, so the first item gets
                // 0.
                newColumn.setSequence((short)i);
                newColumn.setAscending(itu.icon == ICON_COLUMN_ASCENDING);
                newColumns.add(newColumn);
            }
            _newColumns = newColumns;
            return true;
        }

        /**
         * Unregisters exactly the bindings _init made, using the same _isLegacy test, then
         * destroys both lists.
         */
        public void releaseResources()
        {
            _availableColumnsList.removeListSelectionListener(this);
            _availableColumnsList.removeMouseListener(this);
            _availableColumnsList.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
            _detailsButton.removeActionListener(this);
            _addAscendingButton.removeActionListener(this);
            _removeButton.removeActionListener(this);

            _selectedColumnsList.removeListSelectionListener(this);
            _selectedColumnsList.removeMouseListener(this);
            _selectedColumnsList.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

            if (!_isLegacy) {
                _availableColumnsList.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK));
                _addDescendingButton.removeActionListener(this);

                _selectedColumnsList.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK));
                _selectedColumnsList.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK));

                _moveUpButton.removeActionListener(this);
                _moveDownButton.removeActionListener(this);
            }

            _availableColumnsList.destroy();
            _selectedColumnsList.destroy();

            _columnsTextMultiLineLabel = null;
            _availableColumnsTextLabel = null;
            _availableColumnsList = null;
            _detailsButton = null;
            _addAscendingButton = null;
            _addDescendingButton = null;
            _removeButton = null;
            _selectedColumnsTextLabel = null;
            _selectedColumnsList = null;
            _moveUpButton = null;
            _moveDownButton = null;

            super.releaseResources();
        }

        //
        // ListSelectionListener interface methods
        //

        public void valueChanged(ListSelectionEvent event)
        {
            // Skips events fired while _moveColumns changes the selection; that method calls
            // enableComponents once itself at the end.
            if (_isProcessingListSelectionEvent) {
                return;
            }
            enableComponents();
        }

        //
        // MouseListener interface methods
        //

        public void mouseClicked(MouseEvent event)
        {
            // Double-clicking an available column adds it: descending with Shift held, otherwise
            // ascending, and always ascending on legacy databases. Double-clicking a selected
            // column flips its direction, but only on non-legacy databases.
            Object source = event.getSource();
            int clickCount = event.getClickCount();
            if (source == _availableColumnsList && clickCount > 1) {
                _addColumns(_isLegacy || !event.isShiftDown());
            } else if (source == _selectedColumnsList && clickCount > 1 && !_isLegacy) {
                _toggleColumnOrders();
            }
        }

        public void mouseEntered(MouseEvent event)
        {
            // Empty.
        }

        public void mouseExited(MouseEvent event)
        {
            // Empty.
        }

        public void mousePressed(MouseEvent event)
        {
            // Empty.
        }

        public void mouseReleased(MouseEvent event)
        {
            // Empty.
        }

        //
        // ActionListener interface methods
        //

        public void actionPerformed(ActionEvent event)
        {
            // Keyboard bindings arrive with a list as the source and an ACTN_* command, while
            // buttons are told apart by source alone. Commands not listed here are ignored.
            Object source = event.getSource();
            String action = event.getActionCommand();
            if (source == _availableColumnsList) {
                if (action != null) {
                    if (action.equals(ACTN_ADD_ASC)) {
                        _addColumns(true);
                    } else if (action.equals(ACTN_ADD_DESC)) {
                        _addColumns(false);
                    }
                }
            } else if (source == _detailsButton) {
                _showColumnDetails();
            } else if (source == _addAscendingButton) {
                _addColumns(true);
            } else if (source == _addDescendingButton) {
                _addColumns(false);
            } else if (source == _removeButton) {
                _removeColumns();
            } else if (source == _selectedColumnsList) {
                if (action != null) {
                    if (action.equals(ACTN_REMOVE)) {
                        _removeColumns();
                    } else if (action.equals(ACTN_MOVE_UP)) {
                        _moveColumns(true);
                    } else if (action.equals(ACTN_MOVE_DOWN)) {
                        _moveColumns(false);
                    }
                }
            } else if (source == _moveUpButton) {
                _moveColumns(true);
            } else if (source == _moveDownButton) {
                _moveColumns(false);
            }
        }
    }

    /**
     * Asks whether the primary key should be the table's clustered index. The check box is locked
     * when another index on the table already holds that role.
     */
    protected class ClusteredPage
            extends SQLAnyBaseWizardPageController
    {
        //
        // Data members
        //

        protected SQLAnyMultiLineLabel _clusteredTextMultiLineLabel;
        /**
         * Its text is set only when the table already has a clustered index other than this key;
         * otherwise _init hides it.
         */
        protected SybCheckBox _clusteredCheckBox;
        protected SQLAnyMultiLineLabel _noteTextMultiLineLabel;

        //
        // Constructors
        //

        protected ClusteredPage(SCDialogSupport ds)
        {
            super(ds,
                    ICON_PKEY_WIZ,
                    Support.getString("PKEY_WIZ_WIZT_CLUSTERED"),
                    Support.getString("PKEY_WIZ_WIZD_CLUSTERED"),
                    16777312);

            // text multi-line label
            _clusteredTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PKEY_WIZ_SENT_CLUSTERED"));
            _panel.add(_clusteredTextMultiLineLabel,
                    0, 0,
                    0, 1,
                    1.0D, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // check box
            _clusteredCheckBox = new SybCheckBox(Support.getString("PKEY_WIZ_CHKB_CLUSTERED"));
            _panel.add(_clusteredCheckBox,
                    0, 1,
                    0, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // note multi-line label
            _noteTextMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_noteTextMultiLineLabel,
                    0, 2,
                    0, 1,
                    1.0D, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // glue
            _panel.add(Box.createGlue(),
                    0, 3,
                    0, 1,
                    1.0D, 1.0D,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        //
        // ClusteredPage methods
        //

        protected void _init()
        {
            // Starts from the existing key's clustered flag, which is false when there is no
            // existing key.
            _clusteredCheckBox.setSelected(_existingIsClustered);

            // The note is hidden when no clustered index exists or when the existing key is that
            // index. For example, a table whose only clustered index is its primary key leaves the
            // note hidden and the check box enabled.
            if (!_hasClusteredIndex || _existingIsClustered) {
                _noteTextMultiLineLabel.setVisible(false);
            } else {
                String note = Support.getString("PKEY_WIZ_NOTE_TABLE_ALREADY_CLUSTERED");
                _noteTextMultiLineLabel.setText(note);
            }
        }

        public void enableComponents()
        {
            boolean enableClusteredCheckBox = true;
            // Same condition as the note in _init: some other index on the table is clustered, so
            // this key cannot be made clustered here.
            if (_hasClusteredIndex && !_existingIsClustered) {
                enableClusteredCheckBox = false;
            }
            _clusteredCheckBox.setEnabled(enableClusteredCheckBox);
        }

        public boolean deploy()
        {
            // Stored for the wizard's deploy, which applies it to a new key or sets it on the
            // existing one.
            _newIsClustered = _clusteredCheckBox.isSelected();
            return true;
        }

        public void releaseResources()
        {
            _clusteredTextMultiLineLabel = null;
            _clusteredCheckBox = null;
            _noteTextMultiLineLabel = null;
            super.releaseResources();
        }
    }

    /**
     * Final step, where the user writes a comment for the key; the page is disabled on legacy
     * databases.
     */
    protected class CommentPage
            extends SQLAnyBaseWizardPageController
    {
        //
        // Data members
        //

        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
        protected SybLabel _finishTextLabel;

        //
        // Constructors
        //

        protected CommentPage(SCDialogSupport ds)
        {
            // Uses a different flag value from the two previous pages, consistent with this being
            // the last page, where the finish label appears.
            super(ds,
                    ICON_PKEY_WIZ,
                    Support.getString("PKEY_WIZ_WIZT_COMMENT"),
                    Support.getString("PKEY_WIZ_WIZD_COMMENT"),
                    16777280);

            // text area
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("PKEY_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel,
                    0, 0,
                    0, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(),
                    0, 1,
                    0, 1,
                    1.0D, 1.0D,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            // finish label
            _finishTextLabel = new SybLabel(Support.getString("PKEY_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel,
                    0, 2,
                    0, 1,
                    0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _init();
        }

        //
        // CommentPage methods
        //

        protected void _init()
        {
            // An existing comment of null leaves the area showing whatever setText does with null.
            _commentTextArea.setText(_existingComment);
        }

        public void enableComponents()
        {
            _commentTextLabel.setEnabled(!_isLegacy);
            _commentTextArea.setEnabled(!_isLegacy);
        }

        /**
         * In legacy mode the text is never read, so _newComment stays null and that null is what
         * the new or modified key receives.
         */
        public boolean deploy()
        {
            if (!_isLegacy) {
                _newComment = _commentTextArea.getText();
            }
            return true;
        }

        /**
         * Drops this page's component references before the base class releases its own resources.
         */
        public void releaseResources()
        {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;
            super.releaseResources();
        }
    }
}
