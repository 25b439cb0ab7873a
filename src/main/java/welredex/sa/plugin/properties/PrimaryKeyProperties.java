/*
 * Shows a modal, two-page properties dialog for a primary key index. The General page shows the
 * constraint name, type, table, index and comment, and lets the user rename the constraint or edit
 * its comment. The Columns page lists the indexed columns and opens a column details dialog for
 * selected rows. showDialog builds the dialog support, then constructs the controller, which
 * caches facts about the index before creating both pages, because the pages read that cached
 * state while they build themselves. Both pages share the outer _index. Values applied to it are
 * written by the outer deploy through _index.modify(), and cancel discards pending edits through
 * _index.revert().
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SACheckConstraint;
import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Primary key properties dialog.
 */
public class PrimaryKeyProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * The index being shown and edited; both inner pages read it, and the General page writes its
     * name and comment into it.
     */
    protected SAIndex _index;
    /**
     * Cached once at construction; when true the name and comment fields are disabled and the
     * General page's verify and deploy return at once without checking or setting anything.
     */
    protected boolean _isSystem;
    /**
     * Only BASE and GBLTEMP are accepted; the constructor rejects any other value.
     */
    protected SAIndex.IndexedObjectType _objectType;
    /**
     * Caption for the table row on the General page, chosen in the constructor from _objectType.
     */
    protected String _tableTextLabelText;
    /**
     * False for legacy databases; then the comment area stays disabled and deploy never calls
     * setComment.
     */
    protected boolean _isCommentAvailable;



    /**
     * Shows a modal dialog box displaying rkIndex's primary key properties.
     */
    public static boolean showDialog(Window owner, SAIndex rkIndex) {
        // Returns false when construction fails with an SAException (after the error is reported),
        // otherwise whatever render returns.
        SCDialogSupport dialogSupport;
        
        // Create the SCDialogSupport and display the modal dialog box.
        dialogSupport = Support.createDialogSupport(owner);
        try {
            // Construction can throw because the Columns page loads the index columns from the
            // database while it is being built.
            dialogSupport.setDialogController(new PrimaryKeyProperties(dialogSupport, rkIndex));
        } catch (SAException ex) {
            Support.handleSAException(owner, ex);
            return false;
        }
        // The window title is a localized pattern filled with the index's display constraint name.
        dialogSupport.setTitle(
                MessageText.format(Support.getString("PKEY_PROP_WINT"),
                                   new Object[] { SAIndex.getDisplayConstraintName(rkIndex) }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }



    /**
     * Creates a new Primary Key Properties.
     * <p>
     * This constructor is protected so callers must call showDialog().
     *
     * @throws SAException if there is a problem accessing the data.
     */
    protected PrimaryKeyProperties(SCDialogSupport dialogSupport, SAIndex rkIndex) throws SAException {
        // Two slots, one per page, filled at the end of this constructor once _index and the
        // cached values it derives have been set.
        super(dialogSupport, new SCPageController[2]);   // General and Columns pages.

        // Save arguments.
        _index = rkIndex;

        // Cache instance variables.
        _isSystem = _index.isSystemIndex();
        // The object type decides the table caption below; caching it here lets GeneralPage._init
        // use the caption without asking the index again.
        _objectType = _index.getObjectType();
        switch (_objectType) {
            case BASE:
                _tableTextLabelText = Support.getString("LABC_TABLE");
                break;

            case GBLTEMP:
                _tableTextLabelText = Support.getString("LABC_GLOBAL_TEMPORARY_TABLE");
                break;

            default:
                // AssertionError is unchecked, so it is not caught by showDialog, which only
                // handles SAException.
                throw new AssertionError("Unexpected object type: " + _objectType);
        }
        // Comments are offered only when the database is not legacy.
        _isCommentAvailable = !_index.getDatabase().isLegacy();

        // Create the pages.
        _pageControllers[0] = new GeneralPage(dialogSupport);
        // Pages are created last because their constructors call _init, which reads _index and
        // _tableTextLabelText.
        _pageControllers[1] = new ColumnsPage(dialogSupport);
    }



    //#############
    //## Methods ##
    //#############

    //## superclass method overrides

    /**
     * Flushes changes to the database.
     */
    public boolean deploy() {
        // Writes whatever the pages have set on _index; on failure the error is shown and false is
        // returned with the modified state left as it was.
        try {
            // Modify the index with the new constraint name and comment.
            _index.modify();
            // The modified state is cleared only after modify() succeeds, so a failed write still
            // counts as unsaved changes.
            clearModified();
        } catch (SAException ex) {
            Support.showSAException(getJDialog(), ex);
            return false;
        }
        return true;
    }



    /**
     * Cancels the operation, reverting any changes made to the index.
     */
    public boolean cancel() {
        // Discards any values the pages set on _index that have not yet been written by modify();
        // always reports success.
        _index.revert();
        return true;
    }



    /**
     * Releases any library-specific native resources associated with this
     * object.
     */
    public void releaseResources() {
        // References are dropped before the superclass releases the pages and dialog resources.
        _index = null;
        _objectType = null;
        _tableTextLabelText = null;
        super.releaseResources();
    }



    //###########################
    //## General Property Page ##
    //###########################

    /**
     * General property page.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements DocumentListener {

        /**
         * Widgets of the General page; all are nulled in releaseResources after the listeners are
         * removed.
         */
        protected SybLabel     _iconLabel;
        protected SQLAnyTextField _nameTextField;
        protected SybLabel     _typeTextLabel;
        protected SybLabel     _typeLabel;
        protected SybLabel     _tableTextLabel;
        protected SybLabel     _tableLabel;
        protected SybLabel     _indexTextLabel;
        protected SybLabel     _indexLabel;
        protected SybLabel     _commentTextLabel;
        protected SQLAnyTextArea  _commentTextArea;



        /**
         * Lays the page out on a grid: row 0 icon and name field, row 1 separator, rows 2 to 4
         * type, table and index, row 5 separator, row 6 comment.
         */
        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            // create the components
            _iconLabel = new SybLabel();
            _nameTextField = new SQLAnyTextField();

            // add the components
            _panel.add(_iconLabel, 0, 0,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            // Only the name field stretches horizontally in the top row; the icon keeps its
            // natural size.
            _panel.add(_nameTextField, 1, 0,
                       GridBagConstraints.REMAINDER, 1,
                       1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1,
                       GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);

            // add the type label
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2,
                       GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);

            // add the table label
            _tableTextLabel = new SybLabel();
            _tableLabel = new SybLabel();
            _panel.add(_tableTextLabel, 0, 3,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_tableLabel, 1, 3,
                       GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);

            // add the index label
            _indexTextLabel = new SybLabel(Support.getString("LABC_INDEX"));
            _indexLabel = new SybLabel();
            _panel.add(_indexTextLabel, 0, 4,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            // The index value spans a single cell, unlike the type and table values, which take
            // the rest of their row.
            _panel.add(_indexLabel, 1, 4,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 5,
                       GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            
            // add the comment text area
            _commentTextArea = new SQLAnyTextArea();
            // The size is set on the scroll pane because that, not the text area, is what gets
            // added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 100));
            _commentTextLabel = new SybLabel(Support.getString("PKEY_PROP_LBCM_COMMENT"));
            // Ties the label to the text area so the label's mnemonic and accessible name refer to
            // it.
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 6,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            // The only weight in both directions on this page, so the comment area takes up the
            // extra space when the resizable dialog grows.
            _panel.add(_commentTextArea.getScrollPane(), 1, 6,
                       GridBagConstraints.REMAINDER, 1,
                       1.0, 1.0,
                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS);

            // Initialize the GUI with data.
            _init();
        }



        /**
         * Fills the widgets from _index, then registers this page as a document listener; in that
         * order, the setText calls during loading do not mark the page modified.
         */
        protected void _init() {
            // Initialize components.
            _iconLabel.setIcon(SAIndex.getIcon(_index, true, true));
            // The name field starts with the current constraint name, which verify later compares
            // against the trimmed field text.
            _nameTextField.setText(_index.getConstraintName());
            _typeLabel.setText(SAIndex.IndexType.getLocalizedConstraintTypeName(_index.getIndexType()));
            _tableTextLabel.setText(_tableTextLabelText);
            _tableLabel.setText(SATable.getDisplayName(_index.getObjectName(),
                                                       _index.getObjectOwner()));
            _indexLabel.setText(_index.getDisplayIndexName());
            // The comment is loaded even when comments are unavailable; the area is simply
            // disabled then.
            _commentTextArea.setText(_index.getComment());

            // Register event handlers.
            _nameTextField.getDocument().addDocumentListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
        }



        //## superclass method overrides

        /**
         * Enables or disables the components on the page based on the currently
         * selected values.
         */
        public void enableComponents() {
            // System indexes cannot be renamed; the comment additionally requires a non-legacy
            // database.
            _nameTextField.setEnabled(!_isSystem);
            _commentTextArea.setEnabled(!_isSystem && _isCommentAvailable);
        }



        /**
         * Returns <code>true</code> if all of the properties on the page are
         * valid and false otherwise.
         */
        public boolean verify() {

            // check for system changes
            if (_isSystem) {
                // Nothing on a system index can be edited, so there is nothing to check.
                return true;
            }

            // check if name is different
            String orgName = _index.getConstraintName();
            // Leading and trailing spaces are ignored, so "  PK1 " matches an original "PK1" and
            // passes at once.
            String newName = _nameTextField.getText().trim();
            // Case-sensitive, so changing "pk1" to "PK1" still goes through the clash checks;
            // those ignore case but skip this constraint's own id, so that rename is accepted.
            if (orgName.equals(newName)) {
                return true;
            }

            // check for empty name
            if (newName.length() == 0) {
                // Reached when the field is empty or only spaces, since the text was trimmed
                // above.
                Support.showError(getJDialog(), Support.getString("CONSTRAINT_ERRM_NAME_EMPTY"));
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // warn if name is a reserved SQL keyword
            if (Support.warnIfSQLReservedWord(getJDialog(), _index.getDatabase(), newName)) {
                // A true result means the name was rejected after warning about the reserved word,
                // so focus goes back to the field.
                _nameTextField.requestFocusInWindow();
                return false;
            }

            try {
                // get constraint (index) names for this table
                long tableId = _index.getTableId();
                // Used to skip this constraint itself when scanning for clashes.
                long constraintId = _index.getConstraintId();

                // search for primary key, foreign key, or unique constraint name clashes
                String errorMessageKey;
                // Scans every index in the database, but only constraints on the same table with a
                // different constraint id and a case-insensitively equal name count as a clash.
                for (SAIndex index : _index.getDatabase().getIndexSet().getObjects()) {
                    if (index.isConstraint() && index.getTableId() == tableId &&
                        index.getConstraintId().longValue() != constraintId &&
                        index.getConstraintName().equalsIgnoreCase(newName)) {
                        // The message names the kind of constraint that already uses the name; any
                        // other index type is treated as impossible.
                        switch (index.getIndexType()) {
                            case PRIMARY_KEY: {
                                errorMessageKey = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY";
                                break;
                            }
                            case FOREIGN_KEY: {
                                errorMessageKey = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY";
                                break;
                            }
                            case UNIQUE_CONSTRAINT: {
                                errorMessageKey = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT";
                                break;
                            }
                            default: {
                                throw new AssertionError("Unexpected index type: " + index.getIndexType());
                            }
                        }
                        // The first clash found stops the check; focus returns to the name field
                        // so the user can correct it.
                        Support.showError(getJDialog(), Support.getString(errorMessageKey));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }

                // search for table or column check name clashes
                for (SACheckConstraint constraint : _index.getDatabase().getCheckConstraintSet().getObjects()) {
                    // Check constraints are matched by table and case-insensitive name only; no id
                    // is excluded because the edited object is an index, not a check constraint.
                    if (constraint.getTableId() == tableId &&
                        constraint.getConstraintName().equalsIgnoreCase(newName)) {
                        // Table and column checks get separate messages; any other check type is
                        // treated as impossible.
                        switch (constraint.getConstraintType()) {
                            case TABLE_CHECK: {
                                errorMessageKey = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK";
                                break;
                            }
                            case COLUMN_CHECK: {
                                errorMessageKey = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK";
                                break;
                            }
                            default: {
                                throw new AssertionError("Unexpected check constraint type: " + constraint.getConstraintType());
                            }
                        }
                        Support.showError(getJDialog(), Support.getString(errorMessageKey));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
            } catch (SAException ex) {
                // A database error during the scan is shown and blocks the save, the same as a
                // clash.
                Support.showSAException(getJDialog(), ex);
                return false;
            }

            // constraint name is valid
            return true;
        }



        /**
         * Transfers data from the fields to the primary key.
         */
        public boolean deploy() {
            // check if needed
            if (_isSystem) {
                // Mirrors verify: a system index is left untouched.
                return true;
            }
            
            // set index values
            _index.setConstraintName(_nameTextField.getText().trim());
            // The name is stored trimmed, the same way verify checked it; the comment is stored as
            // typed, and only when comments are available.
            if (_isCommentAvailable) {
                _index.setComment(_commentTextArea.getText());
            }

            // return success
            return true;
        }



        /**
         * Displays the help index for this page.
         *
         * @param isModal If true, the help index window that is created
         * will be modal, preventing any other activity until it is dismissed.
         */
        public void showHelp(boolean isModal) {
            // The help topic key is specific to this page.
            Support.showHelpIndex("HELP_SA_PKEY_PROP_GENERAL",
                                  _dialogSupport, isModal);
        }



        /**
         * Releases any library-specific native resources associated with this
         * object.
         */
        public void releaseResources() {
            // Unregister event handlers.
            _nameTextField.getDocument().removeDocumentListener(this);
            // Listeners are removed while the fields still exist, before they are nulled below.
            _commentTextArea.getDocument().removeDocumentListener(this);
            
            // Clear instance variables.
            _iconLabel = null;
            _nameTextField = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _tableTextLabel = null;
            _tableLabel = null;
            _indexTextLabel = null;
            _indexLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;
            
            super.releaseResources();
        }



        //## DocumentListener callback methods

        public void changedUpdate(DocumentEvent event) {
            // Any edit to either document marks the page modified; the outer deploy clears that
            // after a successful write.
            setModified(true);
        }



        public void insertUpdate(DocumentEvent event) {
            setModified(true);
        }



        public void removeUpdate(DocumentEvent event) {
            setModified(true);
        }



    } // class GeneralPage



    //###########################
    //## Columns Property Page ##
    //###########################

    /**
     * Columns property page.
     */
    protected class ColumnsPage extends SQLAnyBasePropertiesPageController implements ListSelectionListener, MouseListener, ActionListener {

        /**
         * Widgets of the Columns page; the table and button are also listener sources that
         * releaseResources detaches.
         */
        protected SybLabel    _columnsTextLabel;
        protected SQLAnyTable    _columnsTable;
        protected SybButton    _detailsButton;



        /**
         * Propagates SAException from _init, which reads the index's columns from the database;
         * the outer constructor and showDialog handle it.
         */
        protected ColumnsPage(SCDialogSupport dialogSupport)
            throws SAException {
            super(dialogSupport, Support.getString("TABP_COLUMNS"));

            // Create the components.
            SQLAnyTableColumnInfo[] columnInfos = new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
                                       Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"),
                                       Support.getString("TBLH_ID_TTIP"),
                                       Long.class),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"),
                                       Support.getString("TBLH_DATA_TYPE_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"),
                                       Support.getString("TBLH_COMMENT_TTIP")),
            };
            // Four columns: name, id, data type and comment, in the same order as the cells of
            // each row built in _init.
            _columnsTable = new SQLAnyTable(columnInfos);
            // Set on the scroll pane because that is what is added to the panel.
            _columnsTable.getScrollPane().setPreferredSize(new Dimension(350, 250));
            _columnsTextLabel = new SybLabel(Support.getString("PKEY_PROP_SNCM_COLUMNS"));
            // Links the caption to the table so the label's mnemonic and accessible name refer to
            // it.
            _columnsTextLabel.setLabelFor(_columnsTable);
            _panel.add(_columnsTextLabel, 0, 0,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            // The table takes all extra space in both directions when the dialog is resized.
            _panel.add(_columnsTable.getScrollPane(), 0, 1,
                       GridBagConstraints.REMAINDER, 1,
                       1.0, 1.0,
                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS);
            _detailsButton = new SybButton(Support.getString("PKEY_PROP_BTTN_DETAILS"));
            // The button spans the row but anchors east, so it sits at the right edge under the
            // table.
            _panel.add(_detailsButton, 0, 2,
                       GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.EAST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);

            // Initialize the GUI with data.
            _init();
        }



        /**
         * Adds one row per index column, in the order the column set returns them, then registers
         * the listeners, so loading does not fire them.
         */
        protected void _init()
            throws SAException {
            // Load the columns table.
            for (SAIndexColumn indexColumn : _index.getColumnSet().getObjects()) {
                // Each index column is mapped to its table column, which supplies every value
                // shown in the row.
                SAColumn column = indexColumn.getTableColumn();
                // The id cell is a Long to match the Long class declared for that column; the
                // comment has its whitespace compressed so multi-line comments fit on one row.
                Object[] row = new Object[] {
                    Support.createITU(column),
                    Long.valueOf(column.getColumnId()),
                    column.getDisplayDataType(),
                    SQLAnyUtils.compressWhitespace(column.getComment())
                };
                // Per the note in _showColumnDetails, the first cell also carries the SAColumn as
                // user data, which is how a selected row maps back to its column.
                _columnsTable.addRow(row);
            }

            // Register event handlers.
            _columnsTable.addListSelectionListener(this);
            _columnsTable.addMouseListener(this);
            // The button and a double-click on the table both lead to _showColumnDetails.
            _detailsButton.addActionListener(this);
        }



        //## superclass method overrides

        /**
         * Enables or disables the components on the page based on the currently
         * selected values.
         */
        public void enableComponents() {
            // Details needs at least one selected row; this runs again on every selection change.
            _detailsButton.setEnabled(_columnsTable.getSelectedRowCount() > 0);
        }



        /**
         * Shows the column details dialog for the selected rows.
         */
        protected void _showColumnDetails() {
            // Opens one details dialog for each selected row, in the order of the returned row
            // indexes; with no selection nothing opens.
            int[] rows = _columnsTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                // The column object is stored as user data of the name column.
                SAColumn column = (SAColumn)_columnsTable.getUserDataAt(rows[i], 0);
                // The owner is this dialog's window, so each details dialog is parented to the
                // properties dialog.
                ColumnDetailsDialog.showDialog(getJDialog(), column);
            }
        }



        /**
         * Displays the help index for this page.
         *
         * @param isModal If true, the help index window that is created
         * will be modal, preventing any other activity until it is dismissed.
         */
        public void showHelp(boolean isModal) {
            // The help topic key is specific to this page.
            Support.showHelpIndex("HELP_SA_PKEY_PROP_COLUMNS",
                                  _dialogSupport, isModal);
        }



        /**
         * Releases any library-specific native resources associated with this
         * object.
         */
        public void releaseResources() {
            // Unregister event handlers.
            _columnsTable.removeListSelectionListener(this);
            // Listeners are detached before the table is destroyed and the references are dropped.
            _columnsTable.removeMouseListener(this);
            _detailsButton.removeActionListener(this);
            
            // Destroy the table.
            _columnsTable.destroy();

            // Clear instance variables.
            _columnsTextLabel = null;
            // Nulled only after destroy() has released the table.
            _columnsTable = null;
            _detailsButton = null;
            
            // The superclass release comes last, after this page's own cleanup.
            super.releaseResources();
        }



        //## ListSelectionListener callback methods

        public void valueChanged(ListSelectionEvent event) {
            // Keeps the Details button enabled only while a row is selected.
            enableComponents();
        }



        //## MouseListener callback methods

        public void mouseClicked(MouseEvent event) {
            // Any click count above one, such as a double-click, opens details for the current
            // selection; a single click only changes the selection.
            if (event.getClickCount() > 1) {
                _showColumnDetails();
            }
        }



        /**
         * The remaining mouse callbacks do nothing; MouseListener requires them.
         */
        public void mouseEntered(MouseEvent event) {}



        public void mouseExited(MouseEvent event) {}



        public void mousePressed(MouseEvent event) {}



        public void mouseReleased(MouseEvent event) {}



        //## ActionListener callback methods

        public void actionPerformed(ActionEvent event) {
            // The only action source registered here is the Details button, so any action event
            // opens details for the selected rows.
            _showColumnDetails();
        }



    } // class ColumnsPage



} // class PrimaryKeyProperties
