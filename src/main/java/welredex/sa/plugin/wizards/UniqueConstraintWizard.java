/*
 * Runs a four-page modal wizard that creates a unique constraint on one table. showDialog gathers
 * the table's NOT NULL columns and builds the controller. The constructor prepares a single
 * SAIndex tied to the table and creates the name, columns, clustered and comment pages. These
 * inner pages share that index and the controller's fields, and each writes its part into it: the
 * name in NamePage.verify, and the columns, clustered flag and comment in each page's deploy. The
 * wizard's deploy then creates the index through a cancellable task and stores it in the output
 * parameter. showDialog reads that parameter after render and queues selection of the new
 * constraint in the table's constraint list.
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
import welredex.sa.plugin.TableTC;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog controller whose fields are shared by the four non-static inner page classes, which read
 * and write them directly rather than through parameters.
 */
public class UniqueConstraintWizard extends SQLAnyBaseWizardDialogController {

    //
    // Member Variables
    //

    // Static
    protected static final Icon ICON_UNIQUE_WIZ;
    /**
     * The ascending and descending icons also record each selected column's sort direction:
     * ColumnsPage compares list icons to these constants by reference to decide the order.
     */
    protected static final Icon ICON_COLUMN_ASCENDING;
    protected static final Icon ICON_COLUMN_DESCENDING;
    protected static final Icon ICON_MOVE_UP;
    protected static final Icon ICON_MOVE_DOWN;
    /**
     * Action commands given to registerKeyboardAction and matched in ColumnsPage.actionPerformed;
     * they only need to differ from one another.
     */
    protected static final String ACTN_ADD_ASC = "0";
    protected static final String ACTN_ADD_DESC = "1";
    protected static final String ACTN_REMOVE = "2";
    protected static final String ACTN_MOVE_UP = "3";
    protected static final String ACTN_MOVE_DOWN = "4";

    // Instance
    protected TableTC _tableTC;
    /**
     * Columns offered on the columns page; showDialog fills it only with columns that do not allow
     * NULL.
     */
    protected List<SAColumn> _availableColumns;
    /**
     * Output slot that deploy sets after a successful create; showDialog reads its value once
     * render returns true.
     */
    protected OutputParm<SAIndex> _uniqueConstraintRef;
    /**
     * The index under construction; every page writes into this one object, and deploy creates it.
     */
    protected SAIndex _uniqueConstraint;
    protected SATable _table;
    /**
     * Set in the constructor when any index in the database with this table's id is clustered; the
     * clustered page then disables its checkbox and shows a note.
     */
    protected boolean _hasClusteredIndex;
    protected SADatabase _database;
    /**
     * For legacy databases, descending order and reordering are turned off and the selected
     * columns are kept in column id order.
     */
    protected boolean _isLegacy;
    protected SABuiltinTypes _builtinTypes;

    //
    // Constructors
    //

    // Initialize the icons.
    static {
        ICON_UNIQUE_WIZ = SAUtils.getWizardIcon("uniquewiz");
        ICON_COLUMN_ASCENDING = SAUtils.getIcon("columnascending");
        ICON_COLUMN_DESCENDING = SAUtils.getIcon("columndescending");
        ICON_MOVE_UP = SAUtils.getIcon("moveup");
        ICON_MOVE_DOWN = SAUtils.getIcon("movedown");
    }

    //
    // Public Methods
    //

    /**
     * Shows the unique constraint wizard.
     *
     * @param frame the frame.
     * @param tableTC the table taskcontroller.
     */
    public static boolean showDialog(Window frame, TableTC tableTC) {
        // Returns false without opening the wizard if reading the columns fails or no column is
        // NOT NULL, false if the wizard is cancelled, and true once a constraint has been created.
        SATable table = tableTC.getTable();

        // initialize list of available columns.
        List<SAColumn> availableColumns = new ArrayList<SAColumn>();
        final OutputParm<SAIndex> uniqueConstraintRef = new OutputParm<SAIndex>();

        try {
            // Only columns with NULL disallowed qualify; for a table with id NOT NULL and note
            // NULL, only id is offered.
            for (SAColumn column : table.getColumnSet().getObjects()) {
                if (!column.isNullAllowed()) {
                    availableColumns.add(column);
                }
            }

            // With no qualifying column, the user sees an error and no dialog is built.
            if (availableColumns.size() == 0) {
                Support.showError(frame, Support.getString(
                                      "UNIQUE_ERRM_ALL_COLUMNS_ALLOW_NULLS"));
                return false;
            }
        } catch (SAException e) {
            Support.handleSAException(frame, e);
            return false;
        }

        // The dialog support is created before the controller because the controller and its pages
        // are constructed against it.
        SCDialogSupport dialogSupport = Support.createDialogSupport(frame);

        try {
            // The constructor reads the database's index set and builds the columns page, and
            // either step can throw SAException; the error is reported and false returned.
            dialogSupport.setDialogController(new UniqueConstraintWizard(
                                                  dialogSupport,
                                                  tableTC,
                                                  availableColumns,
                                                  uniqueConstraintRef));
        } catch (SAException e) {
            Support.handleSAException(frame, e);
            return false;
        }

        // The dialog is modal, so render blocks until the wizard is finished or cancelled.
        dialogSupport.setTitle(Support.getString("UNIQUE_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // return if user cancelled.
        if (!dialogSupport.render()) {
            return false;
        }

        // select the new constraint.
        final SAIndex uniqueConstraint = uniqueConstraintRef.value;

        // Selection is queued on the event thread to run after the current event completes; the
        // new item is looked up by its display constraint name, and nothing is selected when it is
        // not found.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // tableTC is captured by the anonymous Runnable, so it must be effectively final.
                IndexSetDC indexSetDC = tableTC.getConstraintSetDC();
                IndexI item = (IndexI)indexSetDC.findItem(SAIndex.
                        getDisplayConstraintName(uniqueConstraint));

                if (item != null) {
                    indexSetDC.selectListItem(item);
                }
            }
        });

        return true;
    }

    //
    // Protected Methods
    //

    /**
     * Constructor.
     *
     * @param dialogSupport the dialog support instance.
     * @param tableTC the table task controller.
     * @param availableColumns the available columns.
     * @param uniqueConstraintRef an output parameter that will be set to the
     *        newly created index.
     */
    protected UniqueConstraintWizard(SCDialogSupport dialogSupport,
                                     TableTC tableTC, List<SAColumn> availableColumns,
                                     OutputParm<SAIndex> uniqueConstraintRef) throws SAException {
        // The base class gets an empty four-slot page array that the end of this constructor fills
        // with the name, columns, clustered and comment pages.
        super(dialogSupport, new SCPageController[4]);

        _tableTC = tableTC;
        _availableColumns = availableColumns;
        _uniqueConstraintRef = uniqueConstraintRef;
        _table = _tableTC.getTable();
        _database = _table.getDatabase();
        _isLegacy = _database.isLegacy();
        _builtinTypes = _database.getBuiltinTypes();

        // check if table already has a clustered index.
        long tableId = _table.getTableId();

        // Scans every index in the database rather than only this table's, matches by table id,
        // and stops at the first clustered one found.
        for (SAIndex index : _database.getIndexSet().getObjects()) {
            if (index.getTableId() == tableId && index.isClustered()) {
                _hasClusteredIndex = true;
                break;
            }
        }

        // set object data.
        _uniqueConstraint = new SAIndex(_database);
        // The index takes the table's name and owner, which ties it to this table; it is then
        // marked as a secondary index of the unique-constraint kind.
        _uniqueConstraint.setObjectName(_table.getName());
        _uniqueConstraint.setObjectOwner(_table.getOwner());
        _uniqueConstraint.setCategory(SAIndex.Category.SECONDARY);
        _uniqueConstraint.setUnique(SAIndex.Unique.UNIQUE_CONSTRAINT);

        // create the pages
        _pageControllers[0] = new NamePage(dialogSupport);
        // ColumnsPage can throw SAException while it fills its list, and that exception propagates
        // out of this constructor to showDialog.
        _pageControllers[1] = new ColumnsPage(dialogSupport);
        _pageControllers[2] = new ClusteredPage(dialogSupport);
        _pageControllers[3] = new CommentPage(dialogSupport);
    }

    //
    // Inherited Methods
    //

    public boolean deploy() {
        // create the index in a task runner dialog to allow cancelling.
        if (!CancelableTaskRunner.runTask(
                    _dialogSupport.getJDialog(),
                    Support.getString("UNIQUE_WINT_CREATING_UNIQUE_CONSTRAINT"),
                    new CancelableTask() {
                        // Runs inside CancelableTaskRunner, which shows a progress dialog titled
                        // with the creating message while create executes.
                        public void run() throws SAException {
                            _uniqueConstraint.create();
                        }

                        // Cancelling asks the index's database to cancel its current statement so
                        // a long create can be abandoned from the progress dialog.
                        public void cancel() {
                            _uniqueConstraint.getDatabase().
                            cancelCurrentStatement();
                        }
                    }
                )) {
            // When runTask returns false, the output parameter is left unset and the wizard
            // reports failure, so showDialog never selects anything.
            return false;
        }

        // hand the new constraint back to the caller.
        _uniqueConstraintRef.value = _uniqueConstraint;
        // The output parameter is set only after create has returned without error.
        return true;
    }

    //
    // Overridden Methods
    //

    @Override
    public void releaseResources() {
        // Drops references so the pages and their components can be collected; the flags
        // _hasClusteredIndex and _isLegacy are plain values and are left as they are.
        _tableTC = null;
        _availableColumns = null;
        _uniqueConstraintRef = null;
        _uniqueConstraint = null;
        _table = null;
        _database = null;
        _builtinTypes = null;

        super.releaseResources();
    }

    //
    // Protected Inner Classes
    //
    protected class NamePage extends SQLAnyBaseWizardPageController
        implements DocumentListener {

        //
        // Member Variables
        //

        // Instance
        protected SQLAnyMultiLineLabel _nameTextMultiLineLabel;
        /**
         * First page: an intro text, a label and a text field for the optional constraint name.
         */
        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;

        //
        // Constructors
        //

        /**
         * Constructor.
         *
         * @param dialogSupport the dialog support instance.
         */
        protected NamePage(SCDialogSupport dialogSupport) {
            // Laid out in a single grid column: intro, label, field, then glue that takes all
            // leftover vertical space so the rows stay at the top.
            super(dialogSupport, ICON_UNIQUE_WIZ, Support.getString(
                      "UNIQUE_WIZ_WIZT_NAME"), Support.getString(
                      "UNIQUE_WIZ_WIZD_NAME"));

            _nameTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.
                                      getString("UNIQUE_WIZ_SENT_INTRO"));
            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString(
                                              "UNIQUE_WIZ_SNCM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextMultiLineLabel, 0, 0, 0, 1, 1.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.
                       INSETS);
            _panel.add(_nameTextLabel, 0, 1, 0, 1, 0.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 2, 0, 1, 1.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.
                       INSETS);
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 1.f, 1.f,
                       GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);
            // Registers the document listener only after every component exists, because the
            // listener calls enableComponents.
            _init();
        }

        //
        // Protected Methods
        //

        /**
         * Initialize the page.
         */
        protected void _init() {
            // Each insertion, removal or attribute change in the name field triggers
            // enableComponents through the DocumentListener methods below.
            _nameTextField.getDocument().addDocumentListener(this);
        }

        //
        // Inherited Methods
        //

        public boolean verifyOnDeactivation() {
            // Runs when the user leaves the page. An empty name passes. If the reserved-word
            // helper returns true, focus goes back to the field and the page stays open.
            String name = _nameTextField.getText().trim();

            // allow empty names.
            if (name.isEmpty()) {
                // A blank name is allowed, and nothing is written to the constraint, so no name is
                // set on it from this page.
                return true;
            }

            // warn if a reserved word is entered.
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow(); // return focus.
                return false;
            }

            return true;
        }

        /**
         * Validates a non-blank name in order: identifier syntax, then clashes with this table's
         * constraints, its check constraints, and its indexes in the same namespace. The first
         * failure shows a message, refocuses the field and returns false. The name is written to
         * the constraint only if every check passes.
         */
        public boolean verify() {
            String name = _nameTextField.getText().trim();

            // allow empty names.
            if (name.isEmpty()) {
                return true;
            }

            String message;
            // Every clash check below is limited to objects whose table id equals this table's id.
            long tableId = _table.getTableId();

            try {
                // check if the name is invalid.
                if (Support.errorIfIdentifierInvalid(getJDialog(), _database,
                                                     name)) {
                    _nameTextField.requestFocusInWindow(); // return focus.
                    return false;
                }

                // check if a constraint already exists with the same name
                // within the same table.
                for (SAIndex index : _database.getIndexSet().getObjects()) {
                    // The comparison ignores case, so input "pk1" clashes with an existing primary
                    // key named "PK1" and picks the primary-key message; the message depends on
                    // the kind of constraint found.
                    if (index.getTableId() == tableId &&
                            index.isConstraint() &&
                            index.getConstraintName().equalsIgnoreCase(name)) {
                        switch (index.getIndexType()) {
                            case PRIMARY_KEY: {
                                message = Support.getString(
                                              "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY");
                                break;
                            }

                            case FOREIGN_KEY: {
                                message = Support.getString(
                                              "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY");
                                break;
                            }

                            case UNIQUE_CONSTRAINT: {
                                message = Support.getString(
                                              "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT");
                                break;
                            }

                            default: {
                                // Only primary key, foreign key and unique constraint kinds are
                                // expected here; any other kind throws AssertionError, which is
                                // not caught by the SAException handler below.
                                throw new AssertionError(
                                    "Unexpected index type: " +
                                    index.getIndexType());
                            }
                        }

                        Support.showError(getJDialog(), message);
                        _nameTextField.requestFocusInWindow(); // return focus.
                        return false;
                    }
                }

                // check if a check constraint exists with the same name
                // within the same table.
                for (SACheckConstraint checkConstraint :
                        _database.getCheckConstraintSet().getObjects()) {
                    // Same case-insensitive test against check constraints on this table, with
                    // separate messages for table-level and column-level checks.
                    if (checkConstraint.getTableId() == tableId &&
                            checkConstraint.getConstraintName().
                            equalsIgnoreCase(name)) {
                        switch (checkConstraint.getConstraintType()) {
                            case TABLE_CHECK: {
                                message = Support.getString(
                                              "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK");
                                break;
                            }

                            case COLUMN_CHECK: {
                                message = Support.getString(
                                              "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK");
                                break;
                            }

                            default: {
                                throw new AssertionError(
                                    "Unexpected check constraint type: " +
                                    checkConstraint.getConstraintType());
                            }
                        }

                        Support.showError(getJDialog(), message);
                        _nameTextField.requestFocusInWindow(); // return focus.
                        return false;
                    }
                }

                // check if an index exists with the same name
                // within the same namespace.
                for (SAIndex index : _database.getIndexSet().getObjects()) {
                    // This pass compares the index name rather than the constraint name, and
                    // counts only indexes that SAIndex.isSameNamespace places with the new
                    // constraint.
                    if (index.getTableId() == tableId &&
                            SAIndex.isSameNamespace(index, _uniqueConstraint) &&
                            index.getIndexName().equalsIgnoreCase(name)) {
                        message = Support.getString("INDEX_ERRM_NAME_EXISTS");
                        Support.showError(getJDialog(), message);
                        _nameTextField.requestFocusInWindow(); // return focus.
                        return false;
                    }
                }
            } catch (SAException e) {
                // Any failure while reading the index or check-constraint sets is shown to the
                // user and keeps the page open.
                Support.showSAException(getJDialog(), e);
                return false;
            }

            // set the object data.
            _uniqueConstraint.setConstraintName(name);
            // Constraint name and index name are both set to the same trimmed text, and only after
            // all three checks have passed.
            _uniqueConstraint.setIndexName(name);
            return true;
        }

        @Override
        public void releaseResources() {
            // The listener is removed while the field still exists, before the field reference is
            // cleared.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextMultiLineLabel = null;
            _nameTextLabel = null;
            _nameTextField = null;

            super.releaseResources();
        }

        //
        // DocumentListener Interface Methods
        //

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Every document change re-evaluates the page's buttons through the inherited
            // enableComponents.
            enableComponents();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }
    }

    /**
     * Second page: picks columns from the available list into an ordered selected list, with a
     * direction for each column, and writes them to the constraint in deploy.
     */
    protected class ColumnsPage extends SQLAnyBaseWizardPageController
        implements ListSelectionListener, MouseListener, ActionListener {

        //
        // Member Variables
        //

        // Instance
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
        /**
         * Set while _moveColumns rearranges and reselects rows, so valueChanged skips the
         * enableComponents calls triggered partway through the move.
         */
        protected boolean _isProcessingListSelectionEvent;

        //
        // Constructors
        //

        /**
         * Constructor.
         *
         * @param dialogSupport the dialog support instance.
         */
        protected ColumnsPage(SCDialogSupport dialogSupport) throws SAException {
            // Builds a three-part row: the available list with a details button, a column of add
            // and remove buttons, and the selected list with move-up and move-down buttons under
            // it.
            super(dialogSupport, ICON_UNIQUE_WIZ, Support.getString(
                      "UNIQUE_WIZ_WIZT_COLUMNS"), Support.getString(
                      "UNIQUE_WIZ_WIZD_COLUMNS"),
                  16777312);

            // initialize global components.
            _columnsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.
                    getString("UNIQUE_WIZ_QUES_COLUMNS"));
            _panel.add(_columnsTextMultiLineLabel, 0, 0, 0, 1, 1.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.
                       INSETS);

            SQLAnyGridBagPanel panel;

            // initialize the available columns components.
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _availableColumnsList = new SQLAnyList();
            // Both lists get the same preferred scroll-pane size, 125 by 200, so they start out
            // equal.
            _availableColumnsList.getScrollPane().
            setPreferredSize(new Dimension(125, 200));
            _availableColumnsTextLabel = new SybLabel(Support.getString(
                        "UNIQUE_WIZ_SNCM_AVAILABLE_COLUMNS"));
            _availableColumnsTextLabel.setLabelFor(_availableColumnsList);
            panel.add(_availableColumnsTextLabel, 0, 0, 1, 1, 0.f, 0.f,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      SQLAnyPanelConstants.INSETS_FIRST);
            panel.add(_availableColumnsList.getScrollPane(), 0, 1, 1, 1, 1.f,
                      1.f, GridBagConstraints.WEST,
                      GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _detailsButton = new SybButton(Support.getString(
                                               "UNIQUE_WIZ_BTTN_DETAILS"));
            panel.add(_detailsButton, 0, 2, 1, 1, 0.f, 0.f,
                      GridBagConstraints.EAST, GridBagConstraints.NONE,
                      SQLAnyPanelConstants.INSETS);
            // The two list panels each take weight 0.5 and the button column takes 0, so extra
            // width is split evenly between the lists.
            _panel.add(panel, 0, 1, 1, 1, 0.5f, 1.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.BOTH, SQLAnyPanelConstants.
                       INSETS_NONE);

            // initialize the arrow buttons.
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _addAscendingButton = new SybButton(Support.getString(
                                                    "UNIQUE_WIZ_BTTN_ADD_ASC_ARROWS"));
            _addDescendingButton = new SybButton(Support.getString(
                    "UNIQUE_WIZ_BTTN_ADD_DESC_ARROWS"));
            _removeButton = new SybButton(Support.getString(
                                              "UNIQUE_WIZ_BTTN_REMOVE_ARROWS"));
            // Vertical weights of 0.5 above and below, with SOUTH and NORTH anchors, keep the
            // three buttons grouped in the middle of their column.
            panel.add(_addAscendingButton, 0, 0, 1, 1, 0.f, 0.5f,
                      GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                      SQLAnyPanelConstants.INSETS);
            panel.add(_addDescendingButton, 0, 1, 1, 1, 0.f, 0.f,
                      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                      SQLAnyPanelConstants.INSETS);
            panel.add(_removeButton, 0, 2, 1, 1, 0.f, 0.5f,
                      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                      SQLAnyPanelConstants.INSETS);
            _panel.add(panel, 1, 1, 1, 1, 0.f, 1.f, GridBagConstraints.WEST,
                       GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            // initialize the selected columns components.
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _selectedColumnsList = new SQLAnyList();
            _selectedColumnsList.getScrollPane().
            setPreferredSize(new Dimension(125, 200));
            _selectedColumnsTextLabel = new SybLabel(Support.getString(
                        "UNIQUE_WIZ_SNCM_SELECTED_COLUMNS"));
            _selectedColumnsTextLabel.setLabelFor(_selectedColumnsList);
            panel.add(_selectedColumnsTextLabel, 0, 0, 0, 1, 0.f, 0.f,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      SQLAnyPanelConstants.INSETS_FIRST);
            panel.add(_selectedColumnsList.getScrollPane(), 0, 1, 0, 1, 1.f,
                      1.f, GridBagConstraints.WEST,
                      GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _moveUpButton = new SybButton(ICON_MOVE_UP);
            // The tooltip adds the shortcut text built from KeyEvent, such as " (Alt+Up)" in an
            // English locale, to match the Alt+Up binding made in _init.
            _moveUpButton.setToolTipText(Support.
                                         getString("UNIQUE_WIZ_TTIP_MOVE_UP") + " (" +
                                         KeyEvent.getKeyModifiersText(KeyEvent.ALT_MASK) + '+' +
                                         KeyEvent.getKeyText(KeyEvent.VK_UP) + ')');
            _moveDownButton = new SybButton(ICON_MOVE_DOWN);
            _moveDownButton.setToolTipText(Support.
                                           getString("UNIQUE_WIZ_TTIP_MOVE_DOWN") + " (" +
                                           KeyEvent.getKeyModifiersText(KeyEvent.ALT_MASK) + '+' +
                                           KeyEvent.getKeyText(KeyEvent.VK_DOWN) + ')');
            panel.add(_moveUpButton, 0, 2, 1, 1, 0.5f, 0.f,
                      GridBagConstraints.EAST, GridBagConstraints.NONE,
                      SQLAnyPanelConstants.INSETS);
            panel.add(_moveDownButton, 1, 2, 1, 1, 0.5f, 0.f,
                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                      SQLAnyPanelConstants.INSETS);
            // The selected-columns panel spans two grid columns starting at column 2.
            _panel.add(panel, 2, 1, 2, 1, 0.5f, 1.f,
                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);
            // _init can throw SAException while it creates the list items, which makes the page
            // constructor throw.
            _init();
        }

        //
        // Protected Methods
        //

        /**
         * Initialize the page.
         */
        protected void _init() throws SAException {
            // populate the available columns.
            for (SAColumn column : _availableColumns) {
                // Each item carries its SAColumn as user data; _addColumns and _showColumnDetails
                // cast that data back to SAColumn.
                _availableColumnsList.addItem(Support.createITU(column));
            }

            // register the list listeners and keyboard actions.
            _availableColumnsList.addListSelectionListener(this);
            _availableColumnsList.addMouseListener(this);
            // Insert on the focused available list adds its selection in ascending order, and
            // Delete on the focused selected list removes its selection.
            _availableColumnsList.registerKeyboardAction(this, ACTN_ADD_ASC,
                    KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                    JComponent.WHEN_FOCUSED);
            _detailsButton.addActionListener(this);
            _addAscendingButton.addActionListener(this);
            _removeButton.addActionListener(this);
            _selectedColumnsList.addListSelectionListener(this);
            _selectedColumnsList.addMouseListener(this);
            _selectedColumnsList.registerKeyboardAction(this, ACTN_REMOVE,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                    JComponent.WHEN_FOCUSED);

            // descending order and reordering are only offered for
            // non-legacy databases.
            if (!_isLegacy) {
                // Shift+Insert adds in descending order. Alt+Up and Alt+Down are bound for the
                // whole focused window, so they move columns even when the selected list does not
                // have focus. None of this is wired for legacy databases.
                _availableColumnsList.registerKeyboardAction(this, ACTN_ADD_DESC,
                        KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Event.SHIFT_MASK),
                        JComponent.WHEN_FOCUSED);
                _addDescendingButton.addActionListener(this);
                _selectedColumnsList.registerKeyboardAction(this, ACTN_MOVE_UP,
                        KeyStroke.getKeyStroke(KeyEvent.VK_UP, Event.ALT_MASK),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
                _selectedColumnsList.registerKeyboardAction(this, ACTN_MOVE_DOWN,
                        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Event.ALT_MASK),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
                _moveUpButton.addActionListener(this);
                _moveDownButton.addActionListener(this);
            }
        }

        @Override
        public void enableComponents() {
            // Recomputes every button from the current list state. For example, with 3 selected
            // columns and rows 1 to 2 highlighted, move up is enabled because 1 > 0, move down is
            // disabled because 2 is not below 2, and the proceed buttons are enabled because the
            // count is above zero.
            boolean availableListSelection =
                !_availableColumnsList.isSelectionEmpty();
            boolean selectedListSelection =
                !_selectedColumnsList.isSelectionEmpty();
            int selectedColumnCount = _selectedColumnsList.getItemCount();

            _detailsButton.setEnabled(availableListSelection);
            _addAscendingButton.setEnabled(availableListSelection);
            _addDescendingButton.setEnabled(!_isLegacy && availableListSelection);
            _removeButton.setEnabled(selectedListSelection);
            _moveUpButton.setEnabled(
                !_isLegacy &&
                selectedListSelection &&
                _selectedColumnsList.getMinSelectionIndex() > 0);
            _moveDownButton.setEnabled(
                !_isLegacy &&
                selectedListSelection &&
                _selectedColumnsList.getMaxSelectionIndex() <
                selectedColumnCount - 1);
            // The user can only advance past this page once at least one column has been selected.
            setProceedButtonsEnabled(selectedColumnCount > 0);
        }

        /**
         * Shows the column details for the selected available columns.
         */
        protected void _showColumnDetails() {
            // Opens one details dialog for each highlighted available column, one after another in
            // selection order.
            int[] selectedRows = _availableColumnsList.getSelectedIndices();
            int count = selectedRows.length;

            for (int i = 0; i < count; i++) {
                SAColumn column = (SAColumn)_availableColumnsList.
                                  getUserDataAt(selectedRows[i]);
                ColumnDetailsDialog.showDialog(getJDialog(), column);
            }
        }

        /**
         * Adds the selected available columns to the selected columns.
         *
         * @param ascending indicates whether the columns should be added in
         *        ascending or descending mode.
         */
        protected void _addColumns(boolean ascending) {
            // Adds each highlighted available column. A column already in the selected list,
            // matched by name, only has its direction icon switched. A new column of approximate
            // type is added only after the warning dialog (which can be suppressed through the
            // profile key) returns true; other new columns are added directly.
            int[] selectedAvailableColumns =
                _availableColumnsList.getSelectedIndices();
            int availableColumnCount = selectedAvailableColumns.length;
            int selectedItemIndex;
            SAColumn column;

            for (int i = 0; i < availableColumnCount; i++) {
                // For example, if column A is already selected as ascending and is added again as
                // descending, it stays in the same row and only its icon changes to descending.
                column = (SAColumn)
                         _availableColumnsList.getUserDataAt(selectedAvailableColumns[i]);

                // search for the column in the selected columns.
                if ((selectedItemIndex =
                            _selectedColumnsList.findItem(column.getName())) == -1) {
                    // check if the column is of approximate datatype.
                    // NOTE: A dialog is shown for every approximate datatype
                    // column selected.
                    if (!_builtinTypes.isApproximate(column.
                                                     getBuiltinType()) || DoNotShowAgainDialog.showWarningOkCancelDialog(
                                Support.getViewerFrame(), MessageText.format(Support.
                                        getString("UNIQUE_WIZ_WARN_APPROX_DATATYPE"),
                                        new Object[]{
                                            column.getName()
                                        }), Support.getProfile(),
                                "WarnApproxDataTypeInIndex", true)) {
                        // add the available column to the selected columns.
                        _addColumn(column, ascending);
                    }
                } else {
                    // change to the ascending or descending mode icon.
                    _selectedColumnsList.setIconAt(
                        selectedItemIndex, ascending ? ICON_COLUMN_ASCENDING :
                        ICON_COLUMN_DESCENDING);
                }
            }

            // Buttons are refreshed once after the whole batch rather than after each column.
            enableComponents();
        }

        /**
         * Adds the given available column to the selected columns.
         */
        protected void _addColumn(SAColumn column, boolean ascending) {
            // For legacy databases the new column goes before the first selected column whose id
            // is at least its own. With ids [2, 5, 9], id 6 is inserted at row 2 to give [2, 5, 6,
            // 9], and id 10 matches nothing and is appended. Other databases always append.
            SQLAnyIconTextUserData iconTextUserData;
            boolean added = false;

            // legacy databases keep the selected columns in column_id order.
            if (_isLegacy) {
                long columnId = column.getColumnId();
                int selectedColumnCount = _selectedColumnsList.getItemCount();

                for (int i = 0; i < selectedColumnCount; i++) {
                    if (((SAColumn)_selectedColumnsList.getUserDataAt(i)).
                            getColumnId() >= columnId) {
                        iconTextUserData = new SQLAnyIconTextUserData(
                            ascending ? ICON_COLUMN_ASCENDING :
                            ICON_COLUMN_DESCENDING, column.getName(), column);
                        _selectedColumnsList.insertItem(i, iconTextUserData);
                        added = true;
                        break;
                    }
                }

                if (added == false) {
                    iconTextUserData = new SQLAnyIconTextUserData(
                        ascending ? ICON_COLUMN_ASCENDING :
                        ICON_COLUMN_DESCENDING, column.getName(), column);
                    _selectedColumnsList.addItem(iconTextUserData);
                }
            } else {
                iconTextUserData = new SQLAnyIconTextUserData(
                    ascending ? ICON_COLUMN_ASCENDING : ICON_COLUMN_DESCENDING,
                    column.getName(), column);
                _selectedColumnsList.addItem(iconTextUserData);
            }
        }

        /**
         * Removes the selected columns.
         */
        protected void _removeColumns() {
            // Removing from the highest index down keeps the lower indices valid; with rows [1, 3]
            // selected, row 3 goes first, so row 1 still refers to the same item.
            int[] selectedRows = _selectedColumnsList.getSelectedIndices();

            // process the selected items bottom-to-top to avoid index shifting.
            for (int i = selectedRows.length - 1; i >= 0; i--) {
                _selectedColumnsList.removeItem(selectedRows[i]);
            }

            enableComponents();
        }

        /**
         * Toggles the order of the selected columns.
         */
        protected void _toggleColumnOrders() {
            // Flips each highlighted row's icon; because the test is reference equality with the
            // ascending icon, any other icon becomes ascending.
            int[] selectedIndices = _selectedColumnsList.getSelectedIndices();
            boolean ascending;

            for (int index : selectedIndices) {
                ascending = _selectedColumnsList.getIconAt(index) ==
                            ICON_COLUMN_ASCENDING;
                _selectedColumnsList.setIconAt(index, ascending ?
                                               ICON_COLUMN_DESCENDING : ICON_COLUMN_ASCENDING);
            }
        }

        /**
         * Moves the selected columns.
         *
         * @param up indicates whether to move up or down.
         */
        protected void _moveColumns(boolean up) {
            // Shifts the highlighted rows by one as a block. Nothing happens when no row is
            // highlighted or the block already touches the edge in that direction. The first and
            // last checks assume the indices are in ascending order. For example, moving up rows
            // [1, 2] of 4 moves 1 to 0, then 2 to 1, and reselects [0, 1].
            int[] selectedIndices = _selectedColumnsList.getSelectedIndices();
            int selectionCount = selectedIndices.length;
            int itemCount = _selectedColumnsList.getItemCount();

            if (selectionCount == 0 ||
                    (up && selectedIndices[0] == 0) ||
                    (!up &&
                     selectedIndices[selectionCount - 1] == itemCount - 1)) {
                return;
            }

            // disable the list selection handler.
            _isProcessingListSelectionEvent = true;

            // Moving up must start with the top item and moving down with the bottom one, so a
            // moved item never lands on a row that has not been processed yet.
            if (up) {
                // process the selected items top-to-bottom to avoid index
                // shifting.
                for (int i = 0, count = selectedIndices.length; i < count; i++) {
                    int selectedIndex = selectedIndices[i];
                    _selectedColumnsList.moveItem(selectedIndex,
                                                  selectedIndex - 1);
                    // The index array is updated in step so it can be used afterwards to reselect
                    // the moved rows.
                    selectedIndices[i]--;
                }
            } else {
                // process the selected items bottom-to-top to avoid index
                // shifting.
                for (int i = selectedIndices.length - 1; i >= 0; i--) {
                    int selectedIndex = selectedIndices[i];
                    _selectedColumnsList.moveItem(selectedIndex,
                                                  selectedIndex + 1);
                    selectedIndices[i]++;
                }
            }

            // update the new selected indices and enable the list selection
            // handler.
            _selectedColumnsList.selectItems(selectedIndices);
            // The flag is cleared only after selectItems, so the selection events it fires are
            // ignored; one enableComponents call then refreshes the buttons.
            _isProcessingListSelectionEvent = false;
            enableComponents();
        }

        //
        // Inherited Methods
        //

        public boolean deploy() {
            // Builds one index column per selected row, in list order. Sequence is the row number
            // from 0, and the direction comes from the icon. For example, rows [A ascending, B
            // descending] give A with sequence 0 ascending and B with sequence 1 descending. Each
            // column name is the item text, which _addColumn set to the column's name.
            int selectedColumnCount = _selectedColumnsList.getItemCount();
            List<SAIndexColumn> columns = new ArrayList<SAIndexColumn>(
                selectedColumnCount);
            SQLAnyIconTextUserData iconTextUserData;
            SAIndexColumn indexColumn;

            for (int i = 0; i < selectedColumnCount; i++) {
                iconTextUserData = (SQLAnyIconTextUserData)
                                   _selectedColumnsList.getValueAt(i);
                indexColumn = new SAIndexColumn(_database, null);
                indexColumn.setColumnName(iconTextUserData.text);
                indexColumn.setSequence((short)i);
                indexColumn.setAscending(
                    iconTextUserData.icon == ICON_COLUMN_ASCENDING);
                columns.add(indexColumn);
            }

            // Replaces the constraint's column list with the one just built, so deploying again
            // after changes writes the latest list.
            _uniqueConstraint.setColumns(columns);
            return true;
        }

        @Override
        public void releaseResources() {
            // Reverses _init: removes the same listeners and unregisters the same key bindings,
            // including the extra ones added only for non-legacy databases, then destroys both
            // lists and clears the fields.
            _availableColumnsList.removeListSelectionListener(this);
            _availableColumnsList.removeMouseListener(this);
            _availableColumnsList.unregisterKeyboardAction(KeyStroke.
                    getKeyStroke(KeyEvent.VK_INSERT, 0));
            _detailsButton.removeActionListener(this);
            _addAscendingButton.removeActionListener(this);
            _removeButton.removeActionListener(this);
            _selectedColumnsList.removeListSelectionListener(this);
            _selectedColumnsList.removeMouseListener(this);
            _selectedColumnsList.unregisterKeyboardAction(KeyStroke.
                    getKeyStroke(KeyEvent.VK_DELETE, 0));

            if (!_isLegacy) {
                _availableColumnsList.unregisterKeyboardAction(KeyStroke.
                        getKeyStroke(KeyEvent.VK_INSERT, Event.SHIFT_MASK));
                _addDescendingButton.removeActionListener(this);
                _selectedColumnsList.unregisterKeyboardAction(KeyStroke.
                        getKeyStroke(KeyEvent.VK_UP, Event.ALT_MASK));
                _selectedColumnsList.unregisterKeyboardAction(KeyStroke.
                        getKeyStroke(KeyEvent.VK_DOWN, Event.ALT_MASK));
                _moveUpButton.removeActionListener(this);
                _moveDownButton.removeActionListener(this);
            }

            // The lists are destroyed while their references are still set, before the fields are
            // nulled.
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
        // ListSelectionListener Interface Methods
        //

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Selection changes made by _moveColumns are ignored here; that method calls
            // enableComponents itself when it finishes.
            if (_isProcessingListSelectionEvent) {
                return;
            }

            enableComponents();
        }

        //
        // MouseListener Interface Methods
        //

        @Override
        public void mouseClicked(MouseEvent e) {
            // A double click in the available list adds its selection, in descending order when
            // Shift is held unless the database is legacy, where it is always ascending. A double
            // click in the selected list toggles directions, except for legacy databases.
            Object source = e.getSource();
            int clickCount = e.getClickCount();

            if (source == _availableColumnsList) {
                // double click in add list adds the selected columns.
                if (clickCount > 1) {
                    _addColumns(_isLegacy || !e.isShiftDown());
                }
            } else if (source == _selectedColumnsList) {
                // double click in selected list toggles the column order.
                if (clickCount > 1 && !_isLegacy) {
                    _toggleColumnOrders();
                }
            }
        }

        /**
         * Only clicks matter to this page; the remaining MouseListener callbacks do nothing.
         */
        @Override
        public void mouseEntered(MouseEvent e) {}

        @Override
        public void mouseExited(MouseEvent e) {}

        @Override
        public void mousePressed(MouseEvent e) {}

        @Override
        public void mouseReleased(MouseEvent e) {}

        //
        // ActionListener Interface Methods
        //

        @Override
        public void actionPerformed(ActionEvent e) {
            // Dispatches by event source. Events from the lists come from the keyboard bindings
            // and are told apart by the action command strings, while buttons are recognised by
            // identity alone. A null command from a list source is ignored.
            Object source = e.getSource();
            String actionCommand = e.getActionCommand();

            if (source == _availableColumnsList) {
                if (actionCommand != null) {
                    if (actionCommand.equals(ACTN_ADD_ASC)) {
                        _addColumns(true);
                    } else if (actionCommand.equals(ACTN_ADD_DESC)) {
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
                if (actionCommand != null) {
                    if (actionCommand.equals(ACTN_REMOVE)) {
                        _removeColumns();
                    } else if (actionCommand.equals(ACTN_MOVE_UP)) {
                        _moveColumns(true);
                    } else if (actionCommand.equals(ACTN_MOVE_DOWN)) {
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
     * Third page: one checkbox deciding whether the new constraint's index is clustered.
     */
    protected class ClusteredPage extends SQLAnyBaseWizardPageController {

        //
        // Member Variables
        //

        // Instance
        protected SQLAnyMultiLineLabel _clusteredTextMultiLineLabel;
        /**
         * Left disabled when the table already has a clustered index.
         */
        protected SybCheckBox _clusteredCheckBox;
        /**
         * Empty unless the table is already clustered; _init fills or hides it.
         */
        protected SQLAnyMultiLineLabel _noteTextMultiLineLabel;

        //
        // Constructors
        //

        /**
         * Constructor.
         *
         * @param dialogSupport the dialog support instance.
         */
        protected ClusteredPage(SCDialogSupport dialogSupport) {
            // Single grid column: explanation, checkbox, note, then glue that takes the remaining
            // height.
            super(dialogSupport, ICON_UNIQUE_WIZ, Support.getString(
                      "UNIQUE_WIZ_WIZT_CLUSTERED"), Support.getString(
                      "UNIQUE_WIZ_WIZD_CLUSTERED"), 16777312);

            _clusteredTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.
                    getString("UNIQUE_WIZ_SENT_CLUSTERED"));
            _clusteredCheckBox = new SybCheckBox(Support.
                                                 getString("UNIQUE_WIZ_CHKB_CLUSTERED"));
            _noteTextMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_clusteredTextMultiLineLabel, 0, 0, 0, 1, 1.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.
                       INSETS);
            _panel.add(_clusteredCheckBox, 0, 1, 0, 1, 0.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_noteTextMultiLineLabel, 0, 2, 0, 1, 1.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.
                       INSETS);
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 1.f, 1.f,
                       GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        //
        // Protected Methods
        //

        /**
         * Initialize the page.
         */
        protected void _init() {
            // The note appears only when the constructor found an existing clustered index;
            // otherwise the label is hidden so it takes no space.
            if (_hasClusteredIndex) {
                _noteTextMultiLineLabel.setText(Support.getString(
                                                    "UNIQUE_WIZ_NOTE_TABLE_ALREADY_CLUSTERED"));
            } else {
                _noteTextMultiLineLabel.setVisible(false);
            }
        }

        //
        // Inherited Methods
        //

        @Override
        public void enableComponents() {
            // The checkbox can be changed only while the table has no clustered index.
            _clusteredCheckBox.setEnabled(!_hasClusteredIndex);
        }

        public boolean deploy() {
            // The checkbox state is copied as it is; nothing in this class selects it, so with an
            // existing clustered index the disabled box keeps its initial state.
            _uniqueConstraint.setClustered(_clusteredCheckBox.isSelected());
            return true;
        }

        @Override
        public void releaseResources() {
            _clusteredTextMultiLineLabel = null;
            _clusteredCheckBox = null;
            _noteTextMultiLineLabel = null;

            super.releaseResources();
        }
    }

    /**
     * Last page: an optional comment for the constraint, followed by the finishing text.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {

        //
        // Member Variables
        //

        // Instance
        protected SybLabel _commentTextLabel;
        /**
         * The text area is placed through its scroll pane, which is the component that is sized
         * and added to the grid.
         */
        protected SQLAnyTextArea _commentTextArea;
        protected SybLabel _finishTextLabel;

        //
        // Constructors
        //

        /**
         * Constructor.
         *
         * @param dialogSupport the dialog support instance.
         */
        protected CommentPage(SCDialogSupport dialogSupport) {
            // The comment area takes all extra space (weights 1 and 1), and the finishing label
            // sits below it with the wizard-finish insets.
            super(dialogSupport, ICON_UNIQUE_WIZ, Support.getString(
                      "UNIQUE_WIZ_WIZT_COMMENT"), Support.getString(
                      "UNIQUE_WIZ_WIZD_COMMENT"), 16777280);

            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().
            setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString(
                                                 "UNIQUE_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.f, 1.f,
                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS);
            _finishTextLabel = new SybLabel(Support.getString(
                                                "UNIQUE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 2, 0, 1, 0.f, 0.f,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE, SQLAnyPanelConstants.
                       INSETS_WIZARD_FINISH);
        }

        //
        // Inherited Methods
        //

        public boolean deploy() {
            // The comment is passed as typed, untrimmed, and is read fresh each time deploy runs.
            _uniqueConstraint.setComment(_commentTextArea.getText());
            return true;
        }

        @Override
        public void releaseResources() {
            // Only references are cleared here; the page's components hold no listeners from this
            // class.
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;

            super.releaseResources();
        }
    }
}
