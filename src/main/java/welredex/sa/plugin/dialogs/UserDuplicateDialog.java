/*
 * Shows a modal one-page dialog that copies an existing database user under a new name. showDialog
 * picks the window title from the user's type and builds the controller, whose constructor creates
 * the single DialogPage. The page reads _user and _database from the enclosing controller,
 * proposes a generated name, and keeps OK enabled only while the trimmed name is non-empty. On OK,
 * deploy validates the name, rejects it if any existing user already has it (ignoring case), then
 * duplicates, renames and creates the copy and returns it through _newObject.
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
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UserDuplicateDialog extends SQLAnyBaseDialogController {

    protected SAUser _user;
    protected SADatabase _database;
    /**
     * Receives the created copy; deploy assigns it only after create returns without an exception,
     * so a cancelled or failed dialog leaves it unchanged.
     */
    protected OutputParm<SQLAnySemanticObject> _newObject;

    /**
     * Returns false without showing anything if building the controller throws SAException;
     * otherwise returns what render reports.
     */
    public static boolean showDialog(
        final Window owner,
        final SAUser user,
        final SADatabase database,
        final OutputParm<SQLAnySemanticObject> newObject)
    {
        final SCDialogSupport dlgSupport = Support.createDialogSupport(owner);
        final String titleResource;
        // Each of the five handled types has its own title key; any other type value throws
        // AssertionError explicitly, so this check is active even when assertions are disabled.
        switch (user.getType()) {
            case USER: {
                titleResource = "USER_DUP_DLG_WINT_USER";
                break;
            }
            case GROUP: {
                titleResource = "USER_DUP_DLG_WINT_GROUP";
                break;
            }
            case PUBLISHER: {
                titleResource = "USER_DUP_DLG_WINT_PUBLISHER";
                break;
            }
            case REMOTE: {
                titleResource = "USER_DUP_DLG_WINT_REMOTE";
                break;
            }
            case CONSOLIDATED: {
                titleResource = "USER_DUP_DLG_WINT_CONSOLIDATED";
                break;
            }
            default: {
                throw new AssertionError("Unexpected user type: " + user.getType());
            }
        }
        // Building the controller also builds the page, whose _init can throw SAException; such a
        // failure is reported against the owner window and no dialog is opened.
        try {
            dlgSupport.setDialogController(
                new UserDuplicateDialog(dlgSupport, user, database, newObject));
        } catch (final SAException e) {
            Support.handleSAException(owner, e);
            return false;
        }
        dlgSupport.setTitle(Support.getString(titleResource));
        dlgSupport.setResizable(true);
        dlgSupport.setStandardButtons(true);
        dlgSupport.setHelpButton(false);
        dlgSupport.setModal(true);
        return dlgSupport.render();
    }

    protected UserDuplicateDialog(
        final SCDialogSupport dlgSupport,
        final SAUser user,
        final SADatabase database,
        final OutputParm<SQLAnySemanticObject> newObject)
            throws SAException
    {
        // The one-slot page array is handed to super and filled only after the fields are set,
        // because DialogPage's constructor runs _init, which reads _user and _database from this
        // outer instance.
        super(dlgSupport, new SCPageController[1]);
        _user = user;
        _database = database;
        _newObject = newObject;
        _pageControllers[0] = new DialogPage(dlgSupport);
    }

    @Override
    public void releaseResources() {
        // Drops the outer references before the base class releases the rest; deploy dereferences
        // _user and _database, so the page must not deploy after this.
        _user = null;
        _database = null;
        _newObject = null;
        super.releaseResources();
    }

    //////////////////////////////
    // PROTECTED INNER CLASSES //
    ////////////////////////////

    protected class DialogPage
        extends SQLAnyBasePageController
        implements DocumentListener
    {

        /**
         * Widgets are built once in the constructor and nulled in releaseResources; only
         * _copyNameTextField is read later, by enableComponents and deploy.
         */
        protected SybLabel _iconLabel;
        protected SQLAnyGroupBoxGridBagPanel _originalPanel;
        protected SybLabel _originalNameTextLabel;
        protected SybLabel _originalNameLabel;
        protected SQLAnyGroupBoxGridBagPanel _copyPanel;
        protected SybLabel _copyNameTextLabel;
        protected SQLAnyTextField _copyNameTextField;

        protected DialogPage(
            final SCDialogSupport dlgSupport)
                throws SAException
        {
            super(dlgSupport);
            // Page grid: icon at column 0 row 0, the read-only original group at column 1 row 0,
            // the editable copy group at column 1 row 1, and glue in row 2.
            _iconLabel = new SybLabel();
            _panel.add(
                _iconLabel,
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _originalPanel = new SQLAnyGroupBoxGridBagPanel(
                Support.getString("TPNL_ORIGINAL"));
            _originalNameTextLabel = new SybLabel(
                Support.getString("LABC_NAME"));
            _originalNameLabel = new SybLabel();
            _originalPanel.add(
                _originalNameTextLabel,
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            _originalPanel.add(
                _originalNameLabel,
                1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            // Glue in column 2 with weight 1.0 takes all spare width, so the original name stays
            // pressed against its label on the left.
            _originalPanel.add(
                Box.createGlue(),
                2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(
                _originalPanel,
                1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _copyPanel = new SQLAnyGroupBoxGridBagPanel(
                Support.getString("TPNL_COPY"));
            _copyNameTextField = new SQLAnyTextField();
            // Sets the field's preferred width to 200; its weight of 1.0 lets it grow wider than
            // that when the dialog is resized.
            _copyNameTextField.setPreferredWidth(200);
            _copyNameTextLabel = new SybLabel(
                Support.getString("USER_DUP_DLG_LBCM_NAME"));
            _copyNameTextLabel.setLabelFor(_copyNameTextField);
            _copyPanel.add(
                _copyNameTextLabel,
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            _copyPanel.add(
                _copyNameTextField,
                1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(
                _copyPanel,
                1, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            // Vertical glue with weight 1.0 takes all extra height, keeping both groups at the top
            // when the dialog is resized.
            _panel.add(
                Box.createGlue(),
                0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            // Runs last so that every label and the text field it fills already exist.
            _init();
        }

        protected void _init() throws SAException {
            final String originalName = _user.getName();
            // The proposed copy name comes from the original name and the current user set, so it
            // is computed fresh each time the dialog opens.
            final String copyName = SAUtils.generateDuplicateObjectName(
                _database.getUserSet(), originalName);
            _iconLabel.setIcon(_user.getLargeIcon());
            _originalNameLabel.setText(originalName);
            _copyNameTextField.setText(copyName);
            // The listener is attached after setText, so filling in the proposed name does not
            // notify this page.
            _copyNameTextField.getDocument().addDocumentListener(this);
        }

        ///////////////////////////////////////////////
        // SQLAnyBasePageController IMPLEMENTATION  //
        /////////////////////////////////////////////

        @Override
        public void enableComponents() {
            // Whitespace-only input counts as empty: "   " trims to length 0 and disables OK,
            // while " bob " trims to "bob" and enables it.
            final String copyName = _copyNameTextField.getText().trim();
            setOkButtonEnabled(copyName.length() > 0);
        }

        /**
         * Returns true to let the dialog close, or false to keep it open with focus back in the
         * name field. Checks run in order: identifier syntax, reserved word, name clash, creation;
         * the first one that fails stops the rest.
         */
        public boolean deploy() {
            final String copyName = _copyNameTextField.getText().trim();
            if (Support.errorIfIdentifierInvalid(
                getJDialog(), _database, copyName))
            {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }
            // A true result here blocks deploy exactly as an invalid identifier does.
            if (Support.warnIfSQLReservedWord(
                getJDialog(), _database, copyName))
            {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }
            try {
                // Compares against every existing user of every type ignoring case, so a copy
                // named "SALES" is rejected when a group "Sales" exists; the message is picked by
                // the clashing user's type, not the original's.
                final Iterator<?> i = _database.getUserSet().getObjects().iterator();
                while (i.hasNext()) {
                    final SAUser u = (SAUser) i.next();
                    if (u.getName().equalsIgnoreCase(copyName)) {
                        final String messageResource;
                        switch (u.getType()) {
                            case USER: {
                                messageResource = "USER_ERRM_NAME_EXISTS_USER";
                                break;
                            }
                            case GROUP: {
                                messageResource = "USER_ERRM_NAME_EXISTS_GROUP";
                                break;
                            }
                            case PUBLISHER: {
                                messageResource = "USER_ERRM_NAME_EXISTS_PUBLISHER";
                                break;
                            }
                            case REMOTE: {
                                messageResource = "USER_ERRM_NAME_EXISTS_REMOTE";
                                break;
                            }
                            case CONSOLIDATED: {
                                messageResource = "USER_ERRM_NAME_EXISTS_CONSOLIDATED";
                                break;
                            }
                            // Same explicit guard as in showDialog: an unhandled type value fails
                            // immediately.
                            default: {
                                throw new AssertionError(
                                    "Unexpected user type: " + u.getType());
                            }
                        }
                        Support.showError(
                            getJDialog(), Support.getString(messageResource));
                        _copyNameTextField.requestFocusInWindow();
                        return false;
                    }
                }
                // The duplicate is bound to this dialog's database and given the trimmed name
                // before create is called.
                final SAUser copy = _user.duplicate();
                copy.setDatabase(_database);
                copy.setName(copyName);
                copy.create();
                _newObject.value = copy;
                return true;
            } catch (final SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }
        }

        @Override
        public void releaseResources() {
            // The listener is removed before the field is nulled, because the document is reached
            // only through the field.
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

        ////////////////////////////////////////////////////////////////
        // CALLBACKS (javax.swing.event.DocumentListener)            //
        //////////////////////////////////////////////////////////////

        @Override
        public void changedUpdate(final DocumentEvent e) {
            // All three kinds of document change re-evaluate the OK button the same way.
            enableComponents();
        }

        @Override
        public void insertUpdate(final DocumentEvent e) {
            enableComponents();
        }

        @Override
        public void removeUpdate(final DocumentEvent e) {
            enableComponents();
        }

    }
}
