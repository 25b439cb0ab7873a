/*
 * Shows a modal dialog that copies an existing publication under a new name and owner. showDialog
 * creates the dialog support, installs a controller whose single DialogPage shows a read-only
 * "original" group and an editable "copy" group, then configures and renders the dialog. The page
 * fills its fields from the source publication in _init and uses its DocumentListener callbacks to
 * keep OK enabled only while the trimmed copy name is non-empty. In deploy it validates the name,
 * rejects a name already used by the chosen owner, then duplicates, renames, re-owns and creates
 * the copy and stores it in the output parameter. Both releaseResources methods drop the
 * references they hold.
 */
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
import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog used to duplicate an existing publication.
 */
public class PublicationDuplicateDialog extends SQLAnyBaseDialogController {

    /**
     * Shows the dialog
     * @param parent The parent frame
     * @param publication The publication object
     * @param database The database object
     * @param newObject The duplicated publication object it succeeds, null otherwise
     * @return True if the user has clicked OK, false othewise
     */
    public static boolean showDialog
        (Window parent,
         SAPublication publication,
         SADatabase database,
         OutputParm<SQLAnySemanticObject> newObject) {
        /* Create the dialog. */
        SCDialogSupport dlgSupp =
            Support.createDialogSupport(parent);
        // Building the controller runs the page's _init, which reads the publication, the
        // publication set and the user set, so an SAException can surface here.
        try {
            dlgSupp.setDialogController(new PublicationDuplicateDialog(dlgSupp, publication, database, newObject));
        } catch (SAException e) {
            // On failure the error is reported against the parent window and false is returned, so
            // the dialog is never rendered and the output parameter is left untouched.
            Support.handleSAException(parent, e);
            return false;
        }
        /* Configure the dialog. */
        dlgSupp.setTitle(Support.getString("PUB_DUP_DLG_WINT"));
        // The title, size, buttons and modality are applied only after the controller is
        // installed, and render's boolean is passed straight back as the caller's OK/cancel
        // result.
        dlgSupp.setResizable(true);
        // The standard buttons supply the OK button that the page enables and disables through
        // setOkButtonEnabled.
        dlgSupp.setStandardButtons(true);
        dlgSupp.setHelpButton(false);
        dlgSupp.setModal(true);
        /* Return the result. */
        return dlgSupp.render();
    }

    /**
     * Creates a new instance of PublicationDuplicateDialog
     * @param dlgSupp The dialog support
     * @param publication The publication object
     * @param database The database object
     * @param newObject The duplicated publication object if it succeeds, null otherwise
     * @throws SAException if something goes wrong while initializing the dialog
     */
    protected PublicationDuplicateDialog
        (SCDialogSupport dlgSupp, SAPublication publication, SADatabase database, OutputParm<SQLAnySemanticObject> newObject) throws SAException {
        // The base class gets a one-slot page array that is filled below; the three fields must be
        // assigned first, because the DialogPage constructor calls _init, which reads _publication
        // and _database through the outer instance.
        super(dlgSupp, new SCPageController[1]);
        _publication = publication;
        _database = database;
        _newObject = newObject;
        // Slot 0 is the only page, so this dialog has exactly one page controller.
        _pageControllers[0] = new DialogPage(dlgSupp);
    }

    /**
     * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController#releaseResources
     */
    public void releaseResources() {
        // The outer references are cleared before the base class releases its own resources,
        // including the page controller.
        _publication = null;
        _database = null;
        _newObject = null;
        super.releaseResources();
    }

    /** The publication */
    protected SAPublication _publication;
    /** The database */
    protected SADatabase _database;
    /** The new object */
    protected OutputParm<SQLAnySemanticObject> _newObject;

    /**
     * Dialog page
     */
    protected class DialogPage
        extends SQLAnyBasePageController
        implements DocumentListener {

        /**
         * Creates a new instance of PublicationDuplicateDialog.DialogPage
         * @param dlgSupp The dialog support
         */
        protected DialogPage(SCDialogSupport dlgSupp) throws SAException {
            // In the page grid the icon sits in column 0, the original and copy groups sit in
            // column 1 on rows 0 and 1, and vertical glue fills row 2.
            super(dlgSupp);
            // Icon
            _panel.add(_iconLabel,
                       0, 0, 1, 1,
                       0.0d, 0.0d,
                       GridBagConstraints.NORTH, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            // Original
            _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));
            // Each row of the original group pairs a caption label in column 0 with a value label
            // in column 1 that _init fills.
            _originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _originalNameLabel = new SybLabel();
            _originalPanel.add(_originalNameTextLabel,
                               0, 0, 1, 1,
                               0.0d, 0.0d,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS_LAST);
            // A grid width of 0 is GridBagConstraints.REMAINDER, so the value label takes the rest
            // of its row.
            _originalPanel.add(_originalNameLabel,
                               1, 0, 0, 1,
                               0.0d, 0.0d,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS_LAST);
            // The owner row repeats the name row's layout one grid row lower, using the normal
            // insets instead of INSETS_LAST.
            _originalOwnerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
            _originalOwnerLabel = new SybLabel();
            _originalPanel.add(_originalOwnerTextLabel,
                               0, 1, 1, 1,
                               0.0d, 0.0d,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS);
            // This label shows the source publication's owner string, which _init sets.
            _originalPanel.add(_originalOwnerLabel,
                               1, 1, 0, 1,
                               0.0d, 0.0d,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS);
            // This glue is the only cell in the group with a horizontal weight of 1.0, so it takes
            // the spare width and keeps the labels packed to the left.
            _originalPanel.add(Box.createGlue(),
                               3, 0, 1, 1,
                               1.0d, 0.0d,
                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                               SQLAnyPanelConstants.INSETS_NONE);
            // The group spans the remaining columns with a horizontal weight of 1.0, so it
            // stretches as the resizable dialog widens.
            _panel.add(_originalPanel,
                       1, 0, 0, 1,
                       1.0d, 0.0d,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_NONE);
            // Copy
            _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));
            // The name field starts at a preferred width of 200 and then grows horizontally with
            // the grid.
            _copyNameTextField = new SQLAnyTextField();
            _copyNameTextField.setPreferredWidth(200);
            _copyNameTextLabel = new SybLabel(Support.getString("PUB_DUP_DLG_LBCM_NAME"));
            // Linking the caption to the field associates the label with the field it describes.
            _copyNameTextLabel.setLabelFor(_copyNameTextField);
            _copyPanel.add(_copyNameTextLabel,
                           0, 0, 1, 1,
                           0.0d, 0.0d,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS_LAST);
            // The name field spans two columns with a weight of 1.0, so it absorbs extra width
            // while the owner combo below keeps its own width.
            _copyPanel.add(_copyNameTextField,
                           1, 0, 2, 1,
                           1.0d, 0.0d,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS_LAST);
            // The owner combo is filled from the database's user set in _init; its selected string
            // becomes the copy's owner in deploy.
            _copyOwnerComboBox = new SQLAnyComboBox();
            _copyOwnerTextLabel = new SybLabel(Support.getString("PUB_DUP_DLG_LBCM_OWNER"));
            // Linking the caption to the combo associates the label with the control it describes.
            _copyOwnerTextLabel.setLabelFor(_copyOwnerComboBox);
            _copyPanel.add(_copyOwnerTextLabel,
                           0, 1, 1, 1,
                           0.0d, 0.0d,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            // The combo sits under the name field but spans one column with no weight, so only the
            // name field stretches.
            _copyPanel.add(_copyOwnerComboBox,
                           1, 1, 1, 1,
                           0.0d, 0.0d,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // The copy group goes on row 1 under the original group and also spans the remaining
            // columns.
            _panel.add(_copyPanel,
                       1, 1, 0, 1,
                       1.0d, 0.0d,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            // Glue
            _panel.add(Box.createGlue(),
                       0, 2, 0, 1,
                       0.0d, 1.0d,
                       GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);
            // _init runs last because it writes into the components created above.
            _init();
        }

        /**
         * Initialization
         */
        protected void _init()
            throws SAException {
            // The original name is both displayed and used as the seed for the suggested copy
            // name.
            String originalName = _publication.getName();
            // The suggested name is derived from the original name and the database's current
            // publication set.
            String newName = SAUtils.generateDuplicateObjectName(_database.getPublicationSet(), originalName);
            // Owner
            for (SAUser user : _database.getUserSet().getObjects(false, false, false)) {
                _copyOwnerComboBox.addItem(Support.createITU(user));
            }
            // The icon, the original name and the original owner are display-only; only the copy
            // name and owner can be edited.
            _iconLabel.setIcon(_publication.getLargeIcon());
            _originalNameLabel.setText(originalName);
            _originalOwnerLabel.setText(_publication.getOwner());
            _copyNameTextField.setText(newName);
            // The current database user is preselected as the default owner of the copy.
            _copyOwnerComboBox.setSelectedItem(_database.getCurrentUser());
            // The listener is registered only after setText above, so filling the suggested name
            // fires no enableComponents call during construction.
            _copyNameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * @see com.sybase.central.SCPageController#enableComponents
         */
        public void enableComponents() {
            // OK is enabled only when the name has a non-whitespace character; for example "  "
            // trims to length 0 and disables it, while " p1 " trims to "p1" and enables it.
            setOkButtonEnabled(_copyNameTextField.getText().trim().length() > 0);
        }

        /**
         * @see com.sybase.sqlanywhere.plugin.SQLAnyBasePageController#deploy
         */
        public boolean deploy() {
            // The name is trimmed exactly as in enableComponents, so the value validated here is
            // the one the OK state was based on.
            String name = _copyNameTextField.getText().trim();
            // The owner is the combo's selected string, which is compared with each publication's
            // getOwner string below.
            String owner = _copyOwnerComboBox.getSelectedString();
            // Check name
            if (Support.errorIfIdentifierInvalid(getJDialog(),
                                                 _database,
                                                 name)) {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }
            // Warn about reserved words
            if (Support.warnIfSQLReservedWord(getJDialog(),
                                              _database,
                                              name)) {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }
            // Check against duplication
            try {
                // A conflict needs the same owner (exact string match) and the same name ignoring
                // case; for example, with owner DBA an existing "Pub1" rejects "PUB1", but "PUB1"
                // under another owner passes.
                for (SAPublication publication : _database.getPublicationSet().getObjects()) {
                    if (publication.getOwner().equals(owner)
                        && publication.getName().equalsIgnoreCase(name)) {
                        Support.showError(getJDialog(),
                                          Support.getString("PUB_ERRM_NAME_AND_OWNER_EXISTS"));
                        _copyNameTextField.requestFocusInWindow();
                        return false;
                    }
                }
                // Duplicate the object
                SAPublication newSAObject = _publication.duplicate();
                // The duplicate is attached to the target database and gets the new name and owner
                // before create(), so the copy is created with the edited values.
                newSAObject.setDatabase(_database);
                newSAObject.setName(name);
                newSAObject.setOwner(owner);
                // Create
                newSAObject.create();
                // Output parameter
                _newObject.value = newSAObject;
            } catch (SAException e) {
                // An SAException from listing publications, duplicating or creating is shown in
                // the dialog and returns false; the output parameter is set only after create()
                // succeeds.
                Support.showSAException(getJDialog(), e);
                return false;
            }
            // true is reached only when the new publication was created and stored in _newObject.
            return true;
        }

        /**
         * @see com.sybase.sqlanywhere.plugin.SQLAnyBasePageController#releaseResources
         */
        public void releaseResources() {
            // The listener must be removed before _copyNameTextField is cleared below, or the
            // field's document could no longer be reached.
            _copyNameTextField.getDocument().removeDocumentListener(this);
            _iconLabel = null;
            _originalPanel = null;
            _originalNameTextLabel = null;
            _originalNameLabel = null;
            _originalOwnerTextLabel = null;
            _originalOwnerLabel = null;
            _copyPanel = null;
            _copyNameTextLabel = null;
            _copyNameTextField = null;
            _copyOwnerTextLabel = null;
            _copyOwnerComboBox = null;
            super.releaseResources();
        }

        /**
         * This label is built by a field initializer, so it already exists when the constructor
         * body adds it to the panel; the other components are created in the constructor.
         */
        protected SybLabel _iconLabel = new SybLabel();
        protected SQLAnyGroupBoxGridBagPanel _originalPanel;
        protected SybLabel _originalNameTextLabel;
        protected SybLabel _originalNameLabel;
        protected SybLabel _originalOwnerTextLabel;
        protected SybLabel _originalOwnerLabel;
        protected SQLAnyGroupBoxGridBagPanel _copyPanel;
        protected SybLabel _copyNameTextLabel;
        protected SQLAnyTextField _copyNameTextField;
        protected SybLabel _copyOwnerTextLabel;
        protected SQLAnyComboBox _copyOwnerComboBox;

        /**
         * Invoked when a document's attributes change.
         * @param documentEvent The document event
         */
        public void changedUpdate(DocumentEvent documentEvent) {
            // Attribute changes, inserts and removals all go through enableComponents, so the OK
            // state follows every edit of the name.
            enableComponents();
        }

        /**
         * Gives notification that there was an insert into the document.
         * @param documentEvent The document event
         */
        public void insertUpdate(DocumentEvent documentEvent) {
            // An insert can turn an empty or all-whitespace name into a valid one and enable OK.
            enableComponents();
        }

        /**
         * Gives notification that a portion of the document has been removed.
         * @param documentEvent The document event
         */
        public void removeUpdate(DocumentEvent documentEvent) {
            // A removal can leave the name empty or all whitespace, which disables OK.
            enableComponents();
        }
    }
}
