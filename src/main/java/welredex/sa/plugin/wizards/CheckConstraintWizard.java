/*
 * Runs a two-page modal wizard that creates a table or column CHECK constraint on one table and
 * then selects the new constraint in the tree. showDialog builds the controller, which prepares
 * one shared SACheckConstraint with the table's name, owner and constraint type. The pages fill
 * that object in turn: NamePage stores the name and, for column constraints, the column after
 * checking that no other constraint on the same table has that name, and DefinitionPage stores the
 * syntax-checked definition text. The controller's deploy then creates the constraint and
 * publishes it through the output parameter. showDialog uses that output to find and select the
 * new list item.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SACheckConstraint;
import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.CheckConstraintI;
import welredex.sa.plugin.IndexSetDC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableSetTC;
import welredex.sa.plugin.TableTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A wizard to create either a table or column CHECK constraint.
 */
public class CheckConstraintWizard extends SQLAnyBaseWizardDialogController {

    /**
     * Constants.
     */
    protected static final Icon ICON_TABLECHECK_WIZ = SAUtils.getWizardIcon("tablecheckwiz");
    /**
     * One wizard icon per constraint type; the constructor picks which one both pages show.
     */
    protected static final Icon ICON_COLUMNCHECK_WIZ = SAUtils.getWizardIcon("columncheckwiz");

    /**
     * Members.
     */
    protected SATable _table;
    /**
     * Decides the caption, the icon and whether NamePage offers a column list.
     */
    protected SACheckConstraint.ConstraintType _constraintType;
    /**
     * Stays empty until deploy succeeds; showDialog reads it only after render reports success.
     */
    protected OutputParm<SACheckConstraint> _checkConstraintRef;
    /**
     * Shared by both pages, which fill in its name, column and definition before deploy creates it
     * in the database.
     */
    protected SACheckConstraint _checkConstraint;
    protected Icon _icon;
    /**
     * True only for COLUMN_CHECK, and NamePage creates and uses its column table only when this is
     * true.
     */
    protected boolean _createColumnConstraint;


    /**
     * Shows the Create CHECK Constraint wizard.
     */
    public static boolean showDialog(Window owner, SATable table, SACheckConstraint.ConstraintType constraintType) {
        // The output parameter is created here and handed to the constructor, so the created
        // constraint can be read back after the modal dialog closes.
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
        OutputParm<SACheckConstraint> checkConstraintRef = new OutputParm<SACheckConstraint>();
        String captionTitleKey;
        // Any type other than the two handled ones throws an AssertionError before a controller or
        // dialog exists.
        switch (constraintType) {
        case TABLE_CHECK:
            captionTitleKey = "CHECK_WIZ_WINT_TABLE";
            break;
        case COLUMN_CHECK:
            captionTitleKey = "CHECK_WIZ_WINT_COLUMN";
            break;
        default:
            throw new AssertionError("Unexpected constraint type: " + constraintType);
        }
        try {
            // The constructor can throw SAException, because building the name page reads the
            // table's columns; the error is reported and the dialog is never shown.
            dialogSupport.setDialogController(new CheckConstraintWizard(dialogSupport, table, constraintType, checkConstraintRef));
        } catch (SAException x) {
            Support.handleSAException(owner, x);
            return false;
        }
        dialogSupport.setTitle(Support.getString(captionTitleKey));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        // A false result means the wizard did not finish, so the tree is left untouched.
        if (!dialogSupport.render()) {
            return false;
        }
        //reexpand table set and select new check constraint
        SACheckConstraint dc2 = checkConstraintRef.value;
        TableSetTC tc2 = ProviderTC.getDatabaseTC(table.getDatabase()).getTableSetTC();
        // The table set is expanded before its items are searched by display name.
        tc2.expand();
        TableTC tc3 = (TableTC)tc2.findItem(table.getDisplayName());
        IndexSetDC ic2 = tc3.getConstraintSetDC();
        // The new constraint is found by its display name in the table's constraint set and then
        // selected.
        CheckConstraintI cc3 = (CheckConstraintI)ic2.findItem(dc2.getDisplayName());
        ic2.selectListItem(cc3);
        return true;
    }


    /**
     * Constructs a CheckConstraintWizard.
     */
    protected CheckConstraintWizard(SCDialogSupport dialogSupport,
                                    SATable table,
                                    SACheckConstraint.ConstraintType constraintType,
                                    OutputParm<SACheckConstraint> checkConstraintRef) throws SAException {
        // Two page slots are reserved here and filled at the end of the constructor. The pages are
        // inner classes that read _icon, _table and _createColumnConstraint, so those fields must
        // be set before the pages are built.
        super(dialogSupport, new SCPageController[2]);
        _table = table;
        _constraintType = constraintType;
        _checkConstraintRef = checkConstraintRef;
        // Only table, owner and type are known here; the name, column and definition come from the
        // pages' verify and deploy.
        _checkConstraint = new SACheckConstraint(_table.getDatabase());
        _checkConstraint.setTableName(_table.getName());
        _checkConstraint.setTableOwner(_table.getOwner());
        _checkConstraint.setConstraintType(constraintType);
        // An unknown type throws an AssertionError before either page is built.
        switch (_constraintType) {
        case TABLE_CHECK:
            _icon = ICON_TABLECHECK_WIZ;
            _createColumnConstraint = false;
            break;
        case COLUMN_CHECK:
            _icon = ICON_COLUMNCHECK_WIZ;
            _createColumnConstraint = true;
            break;
        default:
            throw new AssertionError("Unexpected constraint type: " + constraintType);
        }
        ((Object[])_pageControllers)[0] = new NamePage(dialogSupport);
        ((Object[])_pageControllers)[1] = new DefinitionPage(dialogSupport);
    }

    /**
     * Issues the create for the prepared constraint. Only on success is it stored in the output
     * parameter; on failure the error is shown, false is returned and the output stays empty.
     */
    public boolean deploy() {
        try {
            _checkConstraint.create();
            _checkConstraintRef.value = _checkConstraint;
            return true;
        } catch (SAException x) {
            Support.showSAException(getJDialog(), x);
            return false;
        }
    }


    /**
     * Drops the references held by the controller. Each page clears its own listeners and
     * components in its own releaseResources.
     */
    public void releaseResources() {

        _table = null;
        _constraintType = null;
        _checkConstraintRef = null;
        _checkConstraint = null;
        _icon = null;
        super.releaseResources();
    }


    /**
     * Name page.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener, ListSelectionListener {

        /**
         * Members.
         */
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("CHECK_WIZ_SENT_INTRO"));
        /**
         * The column label and table are created only for column constraints and stay null
         * otherwise, so every use of them is guarded by _createColumnConstraint.
         */
        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;
        protected SybLabel _columnTextLabel;
        protected SQLAnyTable _columnTable;


        /**
         * Constructs a NamePage.
         */
        protected NamePage(SCDialogSupport dialogSupport) throws SAException {
            // Passes the outer wizard's _icon, which the constructor sets before the pages are
            // built.
            super(dialogSupport,
                  _icon,
                  Support.getString("CHECK_WIZ_WIZT_NAME"),
                  Support.getString("CHECK_WIZ_WIZD_NAME"));
            // intro text
            _panel.add(_introTextMultiLineLabel,
                       1,
                       1,
                       GridBagConstraints.REMAINDER,
                       1,
                       1,
                       0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            // name text field and label
            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString("CHECK_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            // Rows in the grid: intro text at 1, name label at 2, name field at 3, then either the
            // column label and table at 4 and 5 or glue at 4.
            _panel.add(_nameTextLabel,
                       1,
                       2,
                       GridBagConstraints.REMAINDER,
                       1,
                       0,
                       0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField,
                       1,
                       3,
                       GridBagConstraints.REMAINDER,
                       1,
                       1,
                       0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            // column table and text label (for column check constraints)
            if (_createColumnConstraint) {
                // Four columns: name, ID, data type and comment. Column 0 holds the name that
                // verify reads back as the constraint's column.
                _columnTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                                                          new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
                                                                                  Support.getString("TBLH_NAME_TTIP")),
                                                          new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"),
                                                                                  Support.getString("TBLH_ID_TTIP"),
                                                                                  Long.class),
                                                          new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"),
                                                                                  Support.getString("TBLH_DATA_TYPE_TTIP")),
                                                          new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"),
                                                                                   Support.getString("TBLH_COMMENT_TTIP"))});
                // Single selection, so verify reads exactly one column name.
                _columnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                _columnTable.getScrollPane().setPreferredSize(new Dimension(500, 150));
                _columnTextLabel = new SybLabel(Support.getString("CHECK_WIZ_QUEM_COLUMN"));
                _columnTextLabel.setLabelFor(_columnTable);
                _panel.add(_columnTextLabel,
                           1,
                           4,
                           GridBagConstraints.REMAINDER,
                           1,
                           0,
                           0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
                // A vertical weight of 1 lets the column list take up the extra height when the
                // resizable dialog grows.
                _panel.add(_columnTable.getScrollPane(),
                           1,
                           5,
                           GridBagConstraints.REMAINDER,
                           1,
                           1,
                           1,
                           GridBagConstraints.WEST,
                           GridBagConstraints.BOTH,
                           SQLAnyPanelConstants.INSETS);
            } else {
                // glue (for table check constraints)
                _panel.add(Box.createGlue(),
                           1,
                           4,
                           GridBagConstraints.REMAINDER,
                           1,
                           0,
                           1,
                           GridBagConstraints.CENTER,
                           GridBagConstraints.VERTICAL,
                           SQLAnyPanelConstants.INSETS_NONE);
            }
            // Fills the column table and attaches the listeners once all components exist.
            _init();
        }


        protected void _init() throws SAException {
            if (_createColumnConstraint) {
                // Adds one row per column of the table; the comment's whitespace is compressed so
                // that a multi-line comment shows on one row.
                for (SAColumn cl : _table.getColumnSet().getObjects()) {
                    _columnTable.addRow(new Object[] {
                                                     (Object)Support.createITU(cl),
                                                     Long.valueOf(cl.getColumnId()),
                                                     cl.getDisplayDataType(),
                                                     SQLAnyUtils.compressWhitespace(cl.getComment())});
                }
                // Sizes the ID column (index 1) to its contents.
                _columnTable.setColumnWidthToFit(1);
            }
            // From here on, every edit of the name and every change of selection re-runs
            // enableComponents.
            _nameTextField.getDocument().addDocumentListener(this);
            if (_createColumnConstraint) {
                _columnTable.addListSelectionListener(this);
            }
        }


        /**
         * Proceed is allowed only with a non-blank trimmed name and, for column constraints, a
         * selected row. For example, a name of "   " trims to length 0 and keeps the buttons
         * disabled.
         */
        public void enableComponents() {
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0 &&
                                     (!_createColumnConstraint || _columnTable.getSelectedRow() != -1));
        }


        /**
         * When Support.warnIfSQLReservedWord returns true for the trimmed name, focus goes back to
         * the name field and the page stays active.
         */
        public boolean verifyOnDeactivation() {
            if (Support.warnIfSQLReservedWord(getJDialog(), _table.getDatabase(), _nameTextField.getText().trim())) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }


        /**
         * Checks run in order: identifier validity, then name clashes with CHECK constraints, then
         * clashes with index-based constraints on the same table. The shared constraint is changed
         * only after all of them pass.
         */
        public boolean verify() {
            String name = _nameTextField.getText().trim();
            long tableId = _table.getTableId();
            if (Support.errorIfIdentifierInvalid(getJDialog(), _table.getDatabase(), name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            try {
                // check constraints
                for (SACheckConstraint cc : _checkConstraint.getDatabase().getCheckConstraintSet().getObjects()) {
                    // Only constraints of this table are compared, and case is ignored, so "chk_a"
                    // clashes with an existing "CHK_A".
                    if (cc.getTableId() == tableId && cc.getConstraintName().equalsIgnoreCase(name)) {
                        String errorKey;
                        // The error message names the kind of constraint that already uses the
                        // name.
                        switch (cc.getConstraintType()) {
                        case TABLE_CHECK:
                            errorKey = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK";
                            break;
                        case COLUMN_CHECK:
                            errorKey = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK";
                            break;
                        default:
                            throw new AssertionError("Unexpected check constraint type: " + cc.getConstraintType());
                        }
                        Support.showError(getJDialog(), Support.getString(errorKey));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
                // indexes
                for (SAIndex i : _checkConstraint.getDatabase().getIndexSet().getObjects()) {
                    // Plain indexes are skipped; only indexes that are constraints (primary key,
                    // foreign key or unique) block the name.
                    if (i.isConstraint() && i.getTableId() == tableId && i.getConstraintName().equalsIgnoreCase(name)) {
                        String errorKey;
                        switch (i.getIndexType()) {
                        case PRIMARY_KEY:
                            errorKey = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY";
                            break;
                        case FOREIGN_KEY:
                            errorKey = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY";
                            break;
                        case UNIQUE_CONSTRAINT:
                            errorKey = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT";
                            break;
                        default:
                            throw new AssertionError("Unexpected index type: " + i.getIndexType());
                        }
                        Support.showError(getJDialog(), Support.getString(errorKey));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
            } catch (SAException x) {
                // A failure while loading the constraint or index sets is shown, and the page
                // stays active.
                Support.showSAException(getJDialog(), x);
                return false;
            }
            // The trimmed name is stored only after all checks have passed.
            _checkConstraint.setConstraintName(name);
            if (_createColumnConstraint) {
                // enableComponents blocks Proceed until a row is selected, so the selected row
                // here is not -1 for column constraints.
                _checkConstraint.setColumnName(_columnTable.getTextAt(_columnTable.getSelectedRow(), 0));
            }
            return true;
        }


        /**
         * Listeners are removed before the fields are nulled, so no later event reaches
         * enableComponents with a null field.
         */
        public void releaseResources() {
            _nameTextField.getDocument().removeDocumentListener(this);
            if (_createColumnConstraint) {
                _columnTable.removeListSelectionListener(this);
            }
            _introTextMultiLineLabel = null;
            _nameTextLabel = null;
            _nameTextField = null;
            _columnTextLabel = null;
            _columnTable = null;
            super.releaseResources();
        }


        /**
         * All three document events and the selection event lead to the same re-check of the
         * Proceed buttons.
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


        public void valueChanged(ListSelectionEvent e) {
            enableComponents();
        }

    }


    /**
     * Definition page.
     */
    protected class DefinitionPage extends SQLAnyBaseWizardPageController {

        /**
         * Members.
         */
        protected SybLabel _definitionTextLabel;
        /**
         * Created as the page is built; the constructor adds SQL text completion on the table's
         * database connection.
         */
        protected SQLAnyEditor _definitionEditor = new SQLAnyEditor();
        protected SybLabel _finishTextLabel;


        /**
         * Constructs a DefinitionPage.
         */
        protected DefinitionPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  _icon,
                  Support.getString("CHECK_WIZ_WIZT_DEFINITION"),
                  Support.getString("CHECK_WIZ_WIZD_DEFINITION"),
                  16777280);
            // definition editor and label
            _definitionEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_table.getDatabase().getSAConnection().getConnection()));
            // The editor's scroll pane gets a preferred size of 500 by 100.
            _definitionEditor.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _definitionTextLabel = new SybLabel(Support.getString("CHECK_WIZ_SNTM_DEFINITION"));
            _definitionTextLabel.setLabelFor(_definitionEditor);
            // Rows in the grid: label at 0, editor at 1 with all extra space, finish text at 2.
            _panel.add(_definitionTextLabel,
                       1,
                       0,
                       GridBagConstraints.REMAINDER,
                       1,
                       1,
                       0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_definitionEditor.getScrollPane(),
                       1,
                       1,
                       GridBagConstraints.REMAINDER,
                       1,
                       1,
                       1,
                       GridBagConstraints.WEST,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS);
            // finish text
            _finishTextLabel = new SybLabel(Support.getString("CHECK_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel,
                       1,
                       2,
                       GridBagConstraints.REMAINDER,
                       1,
                       0,
                       0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
            // Seeds the editor with a template.
            _init();
        }


        protected void _init() {
            // "CHECK(" takes offsets 0 to 5, so the caret at offset 7 lands between the two spaces
            // inside the parentheses.
            _definitionEditor.setText("CHECK(  )");
            // place the caret between the parentheses
            _definitionEditor.setCaretPosition(7);
        }


        /**
         * The trimmed definition is checked against the database. On a syntax error the message is
         * shown, focus goes back to the editor and the page stays.
         */
        public boolean verify() {
            String definition = _definitionEditor.getText().trim();
            try {
                SACheckConstraint.verifyCheckConstraintSyntax(_checkConstraint.getDatabase(), definition);
                return true;
            } catch (SAException x) {
                Support.showSAException(getJDialog(), x);
                _definitionEditor.requestFocusInWindow();
                return false;
            }
        }


        /**
         * Stores the same trimmed text that verify checked, so the definition is in place before
         * the wizard's deploy calls create.
         */
        public boolean deploy() {
            _checkConstraint.setDefinition(_definitionEditor.getText().trim());
            return true;
        }


        /**
         * The editor is destroyed before its reference is cleared.
         */
        public void releaseResources() {
            _definitionEditor.destroy();
            _definitionTextLabel = null;
            _definitionEditor = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

    }

}
