package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog for duplicating a view.
 */
public class ViewDuplicateDialog extends SQLAnyBaseDialogController {
    /**
     * The view to duplicate.
     */
    protected SAView _view;

    /**
     * Whether or not the view to duplicate is a materialized view.
     */
    protected boolean _isMaterialized;

    /**
     * The database of the view to duplicate.
     */
    protected SADatabase _database;

    /**
     * A holder for the new object created by this dialog. When the dialog is
     * displayed, we use the passed-in holder to store a reference to the newly
     * created object should the user successfully create the object.
     */
    protected OutputParm<SQLAnySemanticObject> _newObject;

    /**
     * Displays the dialog to create a duplicate of the given view.
     *
     * @param parent The parent window (frame or dialog) for this modal dialog.
     * @param view The view on which the user invoked Duplicate.
     * @param database The database of the view.
     * @param newObject A holder for the new object created by this dialog.
     * @return Returns whether or not the user successfully created the new
     * object.
     */
    public static boolean showDialog(Window parent, SAView view, SADatabase database,
            OutputParm<SQLAnySemanticObject> newObject) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        String titleId;
        // The title depends on the view type; any type other than VIEW or MATVIEW is treated as a
        // programming error.
        switch (view.getType()) {
        case VIEW:
            titleId = "VIEW_DUP_DLG_WINT_VIEW";
            break;
        case MATVIEW:
            titleId = "VIEW_DUP_DLG_WINT_MATERIALIZED_VIEW";
            break;
        default:
            throw new AssertionError("Unexpected view type: " + view.getType());
        }
        
        try {
            // Building the controller queries the database; a failure is reported and the dialog
            // is never shown.
            dialogSupport.setDialogController(new ViewDuplicateDialog(dialogSupport, view, database, newObject));
        } catch (SAException ex) {
            Support.handleSAException(parent, ex);
            return false;
        }

        dialogSupport.setTitle(Support.getString(titleId));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // Blocks until the modal dialog closes; the result is true only when deploy succeeded.
        return dialogSupport.render();
    }

    /**
     * Creates a new instance of this dialog controller.
     *
     * @param support The dialog support for this dialog.
     * @param view The view to duplicate.
     * @param database The database of the view.
     * @param newObject A holder for the new object created by this dialog.
     * @throws SAException Thrown if the dialog fails to initialize properly.
     */
    protected ViewDuplicateDialog(SCDialogSupport support, SAView view, SADatabase database,
            OutputParm<SQLAnySemanticObject> newObject) throws SAException {
        // The page array is created with one empty slot and filled below, because DialogPage is an
        // inner class and needs _isMaterialized, _view and _database set before it is built.
        super(support, new SCPageController[1]);

        _view = view;
        // Read once here; every later branch on dbspace widgets depends on this flag, and the
        // dbspace fields stay null when it is false.
        _isMaterialized = view.isMaterialized();
        _database = database;
        _newObject = newObject;
        ((Object[])_pageControllers)[0] = new DialogPage(support);
    }

    @Override
    public void releaseResources() {
        // Drops references so the view, database and holder are not kept alive after the dialog
        // closes.
        _view = null;
        _database = null;
        _newObject = null;

        super.releaseResources();
    }

    /**
     * Controller for the single page of the view duplicate dialog.
     */
    protected class DialogPage extends SQLAnyBasePageController implements DocumentListener {
        /**
         * The icon for the object being duplicated.
         */
        protected SybLabel _iconLabel;

        /**
         * The panel for the original object being duplicated.
         */
        protected SQLAnyGroupBoxGridBagPanel _originalPanel;

        /**
         * "Name" label.
         */
        protected SybLabel _originalNameTextLabel;

        /**
         * Name label.
         */
        protected SybLabel _originalNameLabel;

        /**
         * "Owner" label.
         */
        protected SybLabel _originalOwnerTextLabel;

        /**
         * Owner label.
         */
        protected SybLabel _originalOwnerLabel;

        /**
         * "Dbspace" label.
         */
        protected SybLabel _originalDbspaceTextLabel;

        /**
         * Dbspace label.
         */
        protected SybLabel _originalDbspaceLabel;

        /**
         * The panel for the copy of the object.
         */
        protected SQLAnyGroupBoxGridBagPanel _copyPanel;

        /**
         * "Name" label.
         */
        protected SybLabel _copyNameTextLabel;

        /**
         * Name text field.
         */
        protected SQLAnyTextField _copyNameTextField;

        /**
         * "Owner" label.
         */
        protected SybLabel _copyOwnerTextLabel;

        /**
         * Owner combo box.
         */
        protected SQLAnyComboBox _copyOwnerComboBox;

        /**
         * "Dbspace" label.
         */
        protected SybLabel _copyDbspaceTextLabel;

        /**
         * Dbspace combo box.
         */
        protected SQLAnyComboBox _copyDbspaceComboBox;

        /**
         * Creates a new instance of this page controller.
         *
         * @param support The dialog support for this dialog.
         * @throws SAException Thrown if the page fails to initialize properly.
         */
        protected DialogPage(SCDialogSupport support) throws SAException {
            super(support);

            _iconLabel = new SybLabel();
            _panel.add(_iconLabel, 0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Initialize the original panel.
            _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));

            _originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _originalNameLabel = new SybLabel();
            _originalPanel.add(_originalNameTextLabel, 0, 0, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _originalPanel.add(_originalNameLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 0.0D,
                0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);

            _originalOwnerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
            _originalOwnerLabel = new SybLabel();
            _originalPanel.add(_originalOwnerTextLabel, 0, 1, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _originalPanel.add(_originalOwnerLabel, 1, 1, GridBagConstraints.REMAINDER, 1, 0.0D,
                0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // The dbspace row exists only for materialized views; _originalDbspaceLabel is null
            // otherwise, so every later use must check _isMaterialized.
            if (_isMaterialized) {
                _originalDbspaceTextLabel = new SybLabel(Support.getString("LABC_DBSPACE"));
                _originalDbspaceLabel = new SybLabel();
                _originalPanel.add(_originalDbspaceTextLabel, 0, 2, 1, 1, 0.0D, 0.0D,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _originalPanel.add(_originalDbspaceLabel, 1, 2, GridBagConstraints.REMAINDER, 1,
                    0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            }

            // Glue in column 3 takes the spare width, keeping the value labels packed to the left
            // when the dialog is resized.
            _originalPanel.add(Box.createGlue(), 3, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(_originalPanel, 1, 0, GridBagConstraints.REMAINDER, 1, 1.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // Initialize the copy panel.
            _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));

            _copyNameTextField = new SQLAnyTextField();
            _copyNameTextField.setPreferredWidth(200);
            _copyNameTextLabel = new SybLabel(Support.getString("VIEW_DUP_DLG_LBCM_NAME"));
            _copyNameTextLabel.setLabelFor(_copyNameTextField);
            _copyPanel.add(_copyNameTextLabel, 0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _copyPanel.add(_copyNameTextField, 1, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);

            _copyOwnerComboBox = new SQLAnyComboBox();
            _copyOwnerTextLabel = new SybLabel(Support.getString("VIEW_DUP_DLG_LBCM_OWNER"));
            _copyOwnerTextLabel.setLabelFor(_copyOwnerComboBox);
            _copyPanel.add(_copyOwnerTextLabel, 0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _copyPanel.add(_copyOwnerComboBox, 1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            if (_isMaterialized) {
                _copyDbspaceComboBox = new SQLAnyComboBox();
                _copyDbspaceTextLabel = new SybLabel(Support.getString("VIEW_DUP_DLG_LBCM_DBSPACE"));
                _copyDbspaceTextLabel.setLabelFor(_copyDbspaceComboBox);
                _copyPanel.add(_copyDbspaceTextLabel, 0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _copyPanel.add(_copyDbspaceComboBox, 1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            }

            _panel.add(_copyPanel, 1, 1, GridBagConstraints.REMAINDER, 1, 1.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            // Vertical glue in the last row soaks up extra height so both group boxes stay at the
            // top.
            _panel.add(Box.createGlue(), 0, 2, GridBagConstraints.REMAINDER, 1, 0.0D, 1.0D,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // Called last, after every widget exists, since _init fills the combo boxes and labels
            // created above.
            _init();
        }

        /**
         * Initialize the contents of the page.
         *
         * @throws SAException Thrown if an error occurs.
         */
        protected void _init() throws SAException {
            // Generate the default view copy name.
            String originalName = _view.getName();
            // The default name is chosen against the view set only; deploy still checks it against
            // tables and views for the chosen owner.
            String copyName = SAUtils.generateDuplicateObjectName(_database.getViewSet(), originalName);

            // Initialize the copy owner combo box.
            for (SAUser user : _database.getUserSet().getObjects(false, false, false)) {
                _copyOwnerComboBox.addItem(Support.createITU(user));
            }

            // Initialize the copy dbspace combo box.
            if (_isMaterialized) {
                for (SADbspace dbspace : _database.getDbspaceSet().getObjects(false)) {
                    _copyDbspaceComboBox.addItem(Support.createITU(dbspace));
                }
            }

            // Set the icon of the page.
            _iconLabel.setIcon(_view.getLargeIcon());

            // Initialize the contents of the original panel.
            _originalNameLabel.setText(originalName);
            _originalOwnerLabel.setText(_view.getOwner());
            if (_isMaterialized) {
                _originalDbspaceLabel.setText(_view.getDbspace());
            }

            // Initialize the contents of the copy panel.
            _copyNameTextField.setText(copyName);
            // Preselects the current user as owner; if that user is not in the list the selection
            // is left to the combo box's own handling.
            _copyOwnerComboBox.setSelectedItem(_database.getCurrentUser());
            if (_isMaterialized) {
                // Materialized copies default to the "system" dbspace regardless of the original's
                // dbspace.
                _copyDbspaceComboBox.setSelectedItem("system");
            }

            // Listen to document changes.
            _copyNameTextField.getDocument().addDocumentListener(this);
        }

        @Override
        public void enableComponents() {
            // OK is enabled only when the name has non-blank text; whitespace-only names keep it
            // disabled.
            boolean rc = _copyNameTextField.getText().trim().length() > 0;
            setOkButtonEnabled(rc);
        }

        public boolean deploy() {
            // The name is trimmed here too, so the created object never carries the surrounding
            // spaces that enableComponents ignored.
            String newName = _copyNameTextField.getText().trim();
            String newOwner = _copyOwnerComboBox.getSelectedString();

            // Ensure the name we were given is valid.
            if (Support.errorIfIdentifierInvalid(getJDialog(),_database, newName)) {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }

            // A reserved word only warns, but returning false still keeps the dialog open so the
            // user can rename.
            if (Support.warnIfSQLReservedWord(getJDialog(),_database, newName)) {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }                                                                                         
            
            try {
                // If an object (table or view) with the same name already
                // exists for the new owner, cancel the create.
                for (SATable table : _database.getTableSet().getObjects()) {
                    // Owners must match exactly while names match ignoring case, so "V1" and "v1"
                    // under the same owner count as a clash.
                    if (table.getOwner().equals(newOwner) && table.getName().equalsIgnoreCase(newName)) {
                        String errmId;

                        switch (table.getType()) {
                        case BASE:
                            errmId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE";
                            break;
                        case GBLTEMP:
                            errmId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_GBLTEMP";
                            break;
                        case PROXY:
                            errmId = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_PROXY";
                            break;
                        default:
                            // An unknown table type here aborts with an error rather than creating
                            // the view.
                            throw new AssertionError("Unexpected table type: " + table.getType());
                        }

                        Support.showError(getJDialog(), Support.getString(errmId));
                        _copyNameTextField.requestFocusInWindow();
                        return false;
                    }
                }
                // Views are checked after tables; the first clash found decides which message is
                // shown.
                for (SAView view : _database.getViewSet().getObjects()) {
                    if (view.getOwner().equals(newOwner) && view.getName().equalsIgnoreCase(newName)) {
                        String errmId;

                        switch (view.getType()) {
                        case VIEW:
                            errmId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW";
                            break;
                        case MATVIEW:
                            errmId = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_MATVIEW";
                            break;
                        default:
                            throw new AssertionError("Unexpected view type: " + view.getType());
                        }

                        Support.showError(getJDialog(), Support.getString(errmId));
                        _copyNameTextField.requestFocusInWindow();
                        return false;
                    }
                }

                // Duplicate the view and fire off the "create" command.
                SAView copy = _view.duplicate();
                // The copy is pointed at this dialog's database and given the new name and owner
                // before create runs, so the statement reflects the user's choices.
                copy.setDatabase(_database);
                copy.setName(newName);
                copy.setOwner(newOwner);
                if (_isMaterialized) {
                    // Only materialized copies take the dbspace; plain views never touch the
                    // dbspace combo box, which is null for them.
                    copy.setDbspace(_copyDbspaceComboBox.getSelectedString());
                }
                // If create throws, _newObject is left unchanged and the dialog stays open with
                // the error shown.
                copy.create();

                // Save a reference to the successfully created object.
                _newObject.value = copy;
            } catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }

            return true;
        }

        @Override
        public void releaseResources() {
            // The listener must be removed before the field is cleared, since the field reference
            // is needed to reach its document.
            _copyNameTextField.getDocument().removeDocumentListener(this);

            _iconLabel = null;
            _originalPanel = null;
            _originalNameTextLabel = null;
            _originalNameLabel = null;
            _originalOwnerTextLabel = null;
            _originalOwnerLabel = null;
            _originalDbspaceTextLabel = null;
            _originalDbspaceLabel = null;
            _copyPanel = null;
            _copyNameTextLabel = null;
            _copyNameTextField = null;
            _copyOwnerTextLabel = null;
            _copyOwnerComboBox = null;
            _copyDbspaceTextLabel = null;
            _copyDbspaceComboBox = null;

            super.releaseResources();
        }

        /**
         * Every kind of text change rechecks whether OK may be enabled.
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
}
