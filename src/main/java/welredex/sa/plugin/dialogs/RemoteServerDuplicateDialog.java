/*
 * Shows a modal dialog that copies an existing remote server under a new name. showDialog creates
 * the dialog support, installs a controller with a single DialogPage, then configures and renders
 * the dialog. The page shows the original name in a read-only group and a suggested copy name in
 * an editable field, and keeps OK enabled only while the trimmed name is non-empty. In deploy it
 * validates the name, rejects a name already used by any remote server in the database, then
 * duplicates, renames and creates the server and stores it in the output parameter. Both
 * releaseResources methods drop the references they hold.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SARemoteServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog used to duplicate an existing remote server.
 */
public class RemoteServerDuplicateDialog extends SQLAnyBaseDialogController {

    /**
     * Shows the dialog
     * @param parent The parent frame
     * @param remoteServer The remote server object
     * @param database The database object
     * @param newObject The duplicated remote server object if it succeeds, null otherwise
     * @return True if the user has clicked OK, false othewise
     */
    public static boolean showDialog
        (Window parent,
         SARemoteServer remoteServer,
         SADatabase database,
         OutputParm<SQLAnySemanticObject> newObject) {
        /* Create the dialog. */
        SCDialogSupport dlgSupp =
            Support.createDialogSupport(parent);
        // Constructing the controller runs _init, which reads the remote server and the remote
        // server set, so an SAException can occur here.
        try {
            dlgSupp.setDialogController(new RemoteServerDuplicateDialog(dlgSupp, remoteServer, database, newObject));
        } catch (SAException e) {
            // The error is reported against the parent window and false is returned without
            // rendering, leaving the output parameter untouched.
            Support.handleSAException(parent, e);
            return false;
        }
        /* Configure the dialog. */
        dlgSupp.setTitle(Support.getString("REMSERVER_DUP_DLG_WINT"));
        // The dialog is configured only after the controller is installed, and render's boolean is
        // returned as the caller's OK/cancel result.
        dlgSupp.setResizable(true);
        // The standard buttons supply the OK button that the page toggles with setOkButtonEnabled.
        dlgSupp.setStandardButtons(true);
        dlgSupp.setHelpButton(false);
        dlgSupp.setModal(true);
        /* Return the result. */
        return dlgSupp.render();
    }

    /**
     * Creates a new instance of RemoteServerDuplicateDialog
     * @param dlgSupp The dialog support
     * @param remoteServer The remote server object
     * @param database The database object
     * @param newObject The duplicated remote server object if it succeeds, null otherwise
     * @throws SAException if something goes wrong while initializing the dialog
     */
    protected RemoteServerDuplicateDialog
        (SCDialogSupport dlgSupp, SARemoteServer remoteServer, SADatabase database, OutputParm<SQLAnySemanticObject> newObject) throws SAException {
        // The fields are assigned before slot 0 is filled because the DialogPage constructor calls
        // _init, which reads _remoteServer and _database through the outer instance.
        super(dlgSupp, new SCPageController[1]);
        _remoteServer = remoteServer;
        _database = database;
        _newObject = newObject;
        _pageControllers[0] = new DialogPage(dlgSupp);
    }

    /**
     * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController#releaseResources
     */
    public void releaseResources() {
        // The outer references are cleared before the base class releases its resources, including
        // the page.
        _remoteServer = null;
        _database = null;
        _newObject = null;
        super.releaseResources();
    }

    /** The remote server */
    protected SARemoteServer _remoteServer;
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
         * Creates a new instance of RemoteServerDuplicateDialog.DialogPage
         * @param dlgSupp The dialog support
         */
        protected DialogPage(SCDialogSupport dlgSupp) throws SAException {
            // The page grid holds the icon in column 0, the original and copy groups in column 1
            // on rows 0 and 1, and vertical glue in row 2.
            super(dlgSupp);
            // Icon
            _panel.add(_iconLabel,
                       0, 0, 1, 1,
                       0.0d, 0.0d,
                       GridBagConstraints.NORTH, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);
            // Original
            _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));
            // The original group has a single row: a caption in column 0 and a value label in
            // column 1 that _init fills.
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
             // This glue is the only horizontally weighted cell in the group, so it takes the
             // spare width and keeps the labels to the left.
             _originalPanel.add(Box.createGlue(),
                               2, 0, 1, 1,
                               1.0d, 0.0d,
                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                               SQLAnyPanelConstants.INSETS_NONE);
            // The group spans the remaining columns with a weight of 1.0, so it widens with the
            // resizable dialog.
            _panel.add(_originalPanel,
                       1, 0, 0, 1,
                       1.0d, 0.0d,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_NONE);
            // Copy
            _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));
            _copyNameTextField = new SQLAnyTextField();
            // The field starts 200 wide and then stretches horizontally with its grid cell.
            _copyNameTextField.setPreferredWidth(200);
            _copyNameTextLabel = new SybLabel(Support.getString("REMSERVER_DUP_DLG_LBCM_NAME"));
            // Linking the caption to the field associates the label with the field it describes.
            _copyNameTextLabel.setLabelFor(_copyNameTextField);
            _copyPanel.add(_copyNameTextLabel,
                           0, 0, 1, 1,
                           0.0d, 0.0d,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS_LAST);
            // Because there is no owner control, the name field spans the rest of its row (width
            // 0, REMAINDER) with a weight of 1.0.
            _copyPanel.add(_copyNameTextField,
                           1, 0, 0, 1,
                           1.0d, 0.0d,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS_LAST);
            // The copy group sits on row 1 under the original group and spans the remaining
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
            // _init runs after every component exists because it writes into them.
            _init();
        }

        /**
         * Initialization
         */
        protected void _init()
            throws SAException {
            // The original name is both displayed and used to derive the suggested copy name.
            String originalName = _remoteServer.getName();
            // The suggestion is derived from the original name and the database's current remote
            // server set.
            String newName = SAUtils.generateDuplicateObjectName(_database.getRemoteServerSet(), originalName);
            _iconLabel.setIcon(_remoteServer.getLargeIcon());
            _originalNameLabel.setText(originalName);
            _copyNameTextField.setText(newName);
            // The listener is added after setText, so filling the suggested name fires no
            // enableComponents call during construction.
            _copyNameTextField.getDocument().addDocumentListener(this);
       }

        /**
         * @see com.sybase.central.SCPageController#enableComponents
         */
        public void enableComponents() {
            // OK is enabled only when the trimmed name is non-empty; for example "   " disables it
            // and " srv2 " enables it.
            setOkButtonEnabled(_copyNameTextField.getText().trim().length() > 0);
        }

        /**
         * @see com.sybase.sqlanywhere.plugin.SQLAnyBasePageController#deploy
         */
        public boolean deploy() {
            // The name is trimmed exactly as in enableComponents, so the value checked here
            // matches the one the OK state was based on.
            String name = _copyNameTextField.getText().trim();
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
                // Remote servers have no owner, so the name alone decides a conflict, ignoring
                // case; for example an existing "Srv" rejects "SRV".
                for (Object object : _database.getRemoteServerSet().getObjects()) {
                    if (((SARemoteServer) object).getName().equalsIgnoreCase(name)) {
                        Support.showError(getJDialog(),
                                          Support.getString("REMSERVER_ERRM_NAME_EXISTS"));
                        _copyNameTextField.requestFocusInWindow();
                        return false;
                    }
                }
                // Duplicate the object
                SARemoteServer newSAObject = _remoteServer.duplicate();
                // The duplicate is attached to the target database and renamed before create(), so
                // it is created under the edited name.
                newSAObject.setDatabase(_database);
                newSAObject.setName(name);
                // Create
                newSAObject.create();
                // Output parameter
                _newObject.value = newSAObject;
            } catch (SAException e) {
                // An SAException from listing, duplicating or creating is shown in the dialog and
                // returns false; _newObject is set only after create() succeeds.
                Support.showSAException(getJDialog(), e);
                return false;
            }
            // true is reached only once the new remote server exists and has been stored in the
            // output parameter.
            return true;
        }

        /**
         * @see com.sybase.sqlanywhere.plugin.SQLAnyBasePageController#releaseResources
         */
        public void releaseResources() {
            // The listener is removed while _copyNameTextField still refers to the field; clearing
            // the field first would make its document unreachable.
            _copyNameTextField.getDocument().removeDocumentListener(this);
            _iconLabel = null;
            _originalPanel = null;
            _originalNameTextLabel = null;
            _originalNameLabel = null;
            _copyPanel = null;
            _copyNameTextLabel = null;
            _copyNameTextField = null;
            super.releaseResources();
        }

        /**
         * This label is built by a field initializer, so it already exists when the constructor
         * body adds it to the panel.
         */
        protected SybLabel _iconLabel = new SybLabel();
        protected SQLAnyGroupBoxGridBagPanel _originalPanel;
        protected SybLabel _originalNameTextLabel;
        protected SybLabel _originalNameLabel;
        protected SQLAnyGroupBoxGridBagPanel _copyPanel;
        protected SybLabel _copyNameTextLabel;
        protected SQLAnyTextField _copyNameTextField;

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
            // An insert can make an empty or all-whitespace name valid and enable OK.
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
