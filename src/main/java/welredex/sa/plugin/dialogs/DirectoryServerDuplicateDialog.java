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
import welredex.sa.SADirectoryServer;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The <code>DirectoryServerDuplicateDialog</code> implements the dialog
 * that allows directory servers to be duplicated.
 *
 */
public class DirectoryServerDuplicateDialog
        extends SQLAnyBaseDialogController
{
    /**
     * Displays the dialog.
     *
     * @param   parent          The parent <code>Window</code> for the dialog.
     * @param   directoryServer The directory server to be duplicated.
     * @param   database        The database to contain the new directory server.
     * @param   newObject       An <code>OutputParm</code> set to the new
     *                          directory server.
     *
     * @return  true if the directory server was successfully duplicated.
     *          false otherwise.
     */
    public static boolean showDialog(final Window parent,
                                     final SADirectoryServer directoryServer,
                                     final SADatabase database,
                                     final OutputParm<SQLAnySemanticObject> newObject)
    {
        SCDialogSupport dialog = Support.createDialogSupport(parent);

        try
        {
            dialog.setDialogController(new DirectoryServerDuplicateDialog(dialog,
                                                                          directoryServer,
                                                                          database,
                                                                          newObject));
        }

        catch (SAException exception)
        {
            // If the controller cannot be built, the error is reported and the dialog is never
            // shown.
            Support.handleSAException(parent, exception);
            return(false);
        }

        dialog.setTitle(Support.getString("DIRSERVER_DUP_DLG_WINT"));
        dialog.setResizable(true);
        dialog.setStandardButtons(true);
        dialog.setHelpButton(false);
        dialog.setModal(true);

        // The result of render is returned as the success flag for the duplication.
        return(dialog.render());
    }

    /*
     *
     * Constructors
     *
     */

    /**
     * Creates a new <code>DirectoryServerDuplicateDialog</code>.
     *
     * @param   support         The dialog support for the dialog controller.
     * @param   directoryServer The directory server to be duplicated.
     * @param   database        The database to contain the new directory server.
     * @param   newObject       An <code>OutputParm</code> set to the new
     *                          directory server.
     *
     * @exception   SAException thrown by Sybase Central.
     */
    protected DirectoryServerDuplicateDialog(final SCDialogSupport support,
                                             final SADirectoryServer directoryServer,
                                             final SADatabase database,
                                             final OutputParm<SQLAnySemanticObject> newObject)
            throws SAException
    {
        // invoke the superclass constructor
        super(support,
              new SCPageController[1]);

        // set the directory server and database
        _directoryServer = directoryServer;
        // The database and the object to copy must be set before the page is built below, because
        // the page constructor calls _init, which reads both through the enclosing dialog.
        _database = database;

        // set the output parameter for the new directory server
        _newObject = newObject;

        // create the dialog page
        _pageControllers[0] = new DialogPage(support);
    }

    /*
     *
     * Implementation
     *
     */

    /**
     * Releases resources.
     */
    public void releaseResources()
    {
        _directoryServer = null;
        _database = null;
        _newObject = null;

        // Own references are cleared before the superclass releases the page controllers.
        super.releaseResources();
    }

    /*
     *
     * Variables
     *
     */

    /**
     * The directory server to be duplicated.
     */
    protected SADirectoryServer _directoryServer;

    /**
     * The database that contains the directory server.
     */
    protected SADatabase _database;

    /**
     * An <code>OutputParm</code> set to the duplicated directory server.
     */
    protected OutputParm<SQLAnySemanticObject> _newObject;

    /**
     * The <code>DialogPage</code> implements a <code>SQLAnyBasePageController</code>
     * for the single page of the <code>DirectoryServerDuplicateDialog</code>.
     *
     */
    protected class DialogPage
            extends SQLAnyBasePageController
            implements DocumentListener
    {
        /*
         *
         * Constructors
         *
         */

        /**
         * Creates a new <code>DialogPage</code>.
         *
         * @param   dialog          The dialog support for the page controller.
         *
         * @exception   SAException thrown by Sybase Central.
         */
        protected DialogPage(final SCDialogSupport dialog)
                throws SAException
        {
            super(dialog);

            // the page has the following conceptual areas:
            //
            // icon
            // original-properties
            // current-properties

            // icon
            _panel.add(_iconLabel,
                       0, 0,
                       1, 1,
                       0.0D, 0.0D,
                       GridBagConstraints.NORTH,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS);

            // original properties
            _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));

            // name
            _originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _originalNameLabel = new SybLabel();

            _originalPanel.add(_originalNameTextLabel,
                               0, 0,
                               1, 1,
                               0.0D, 0.0D,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS_LAST);
            _originalPanel.add(_originalNameLabel,
                               1, 0,
                               GridBagConstraints.REMAINDER, 1,
                               0.0D, 0.0D,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS_LAST);
            // The glue takes all extra width, so the name label keeps its natural size and stays
            // left-aligned.
            _originalPanel.add(Box.createGlue(),
                               2, 0,
                               1, 1,
                               1.0D, 0.0D,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               SQLAnyPanelConstants.INSETS_NONE);

            _panel.add(_originalPanel,
                       1, 0,
                       GridBagConstraints.REMAINDER, 1,
                       1.0D, 0.0D,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            // current properties
            _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));

            // name
            _copyNameTextField = new SQLAnyTextField();
            _copyNameTextField.setPreferredWidth(200);
            _copyNameTextLabel = new SybLabel(Support.getString("DIRSERVER_DUP_DLG_LBCM_NAME"));
            _copyNameTextLabel.setLabelFor(_copyNameTextField);

            _copyPanel.add(_copyNameTextLabel,
                           0, 0,
                           1, 1,
                           0.0D, 0.0D,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS_LAST);
            _copyPanel.add(_copyNameTextField,
                           1, 0,
                           GridBagConstraints.REMAINDER, 1,
                           1.0D, 0.0D,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS_LAST);

            _panel.add(_copyPanel,
                       1, 1,
                       GridBagConstraints.REMAINDER, 1,
                       1.0D, 0.0D,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            // The vertical glue in the last row takes extra height, keeping both group boxes at
            // the top when the dialog is resized.
            _panel.add(Box.createGlue(),
                       0, 2,
                       GridBagConstraints.REMAINDER, 1,
                       0.0D, 1.0D,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /*
         *
         * Utilities
         *
         */

        /**
         * Initializes the dialog.
         *
         * @exception   SAException thrown by the API.
         */
        protected void _init()
                throws SAException
        {
            String name = _directoryServer.getName();
            // The suggested copy name is derived from the database's existing directory servers,
            // so it starts out distinct from them.
            String copyName = SAUtils.generateDuplicateObjectName(_database.getDirectoryServerSet(),
                                                                  name);

            // icon and original properties
            _iconLabel.setIcon(_directoryServer.getLargeIcon());
            // The suggested name is set in the text field before the listener is attached, so
            // filling it in does not call enableComponents.
            _originalNameLabel.setText(name);

            // copy properties
            _copyNameTextField.setText(copyName);

            // listen to document events
            _copyNameTextField.getDocument().addDocumentListener(this);
        }

        /*
         *
         * Implementation
         *
         */

        /**
         * Enables and disables dialog components based on the state of the page
         * controller.
         */
        public void enableComponents()
        {
            // A name of only spaces, such as "   ", trims to length 0 and keeps OK disabled;
            // deploy trims the same way before validating.
            boolean okEnabled = _copyNameTextField.getText().trim().length() > 0;

            setOkButtonEnabled(okEnabled);
        }

        /**
         * Returns true if the deployment of the state of the page controller
         * into the state of the object being edited is successful. Returns
         * false otherwise to keep the dialog active.
         *
         * @return  true if the deployment was successful.
         *          false otherwise.
         */
        public boolean deploy()
        {
            // verify that the specified name is valid
            String newName = _copyNameTextField.getText().trim();

            // Returning false keeps the dialog open with focus back on the name field so the user
            // can correct the name.
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, newName))
            {
                _copyNameTextField.requestFocusInWindow();
                return(false);
            }

            // A reserved word also keeps the dialog open, so the user must pick another name
            // before the copy is made.
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, newName))
            {
                _copyNameTextField.requestFocusInWindow();
                return(false);
            }

            try
            {
                // The existing-name check runs after the identifier and reserved-word checks and
                // before duplicate, so a rejected name never creates a copy.
                Iterator iterator = _database.getDirectoryServerSet().getObjects().iterator();

                while (iterator.hasNext())
                {
                    SADirectoryServer existingDirectoryServer = (SADirectoryServer)iterator.next();

                    // the new name cannot duplicate the name of an
                    // existing directory server
                    if (existingDirectoryServer.getName().equalsIgnoreCase(newName))
                    {
                        Support.showError(getJDialog(), Support.getString("DIRSERVER_ERRM_NAME_EXISTS"));

                        _copyNameTextField.requestFocusInWindow();
                        return(false);
                    }
                }
				
                // The copy is retargeted and renamed before create, so it is created in the chosen
                // database under the new name, not the original's.
                SADirectoryServer newDirectoryServer = _directoryServer.duplicate();

                // the duplicated directory server resides in the given
                // database and has the name specified by the user
                newDirectoryServer.setDatabase(_database);
                newDirectoryServer.setName(newName);

                // create the new directory server and set the output parameter
                // to the newly created directory server
                newDirectoryServer.create();

                // The output parameter is set only after create returns without an exception, so a
                // failed duplication leaves the caller's value untouched.
                _newObject.value = newDirectoryServer;
            }

            catch (SAException exception)
            {
                // Any failure while checking names or creating the copy is shown to the user, and
                // the dialog stays open.
                Support.showSAException(getJDialog(), exception);
                return(false);
            }

            return(true);
        }

        /**
         * Releases resources.
         */
        public void releaseResources()
        {
            // The listener is removed while the text field is still referenced; nulling the field
            // first would make this call fail with a NullPointerException.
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

        /*
         *
         * DocumentListener
         *
         */

        /**
         * Invoked when a document event occurs.
         *
         * @param   event  The document event.
         */
        public void changedUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Invoked when a document event occurs.
         *
         * @param   event  The document event.
         */
        public void insertUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Invoked when a document event occurs.
         *
         * @param   event  The document event.
         */
        public void removeUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /*
         *
         * Variables
         *
         */

        /**
         * The <code>JLabel</code> that shows the directory server's icon.
         */
        protected SybLabel _iconLabel = new SybLabel();

        /**
         * The <code>SQLAnyGroupBoxGridBagPanel</code> that shows the
         * directory server's original properties.
         */
        protected SQLAnyGroupBoxGridBagPanel _originalPanel;

        /**
         * The <code>JLabel</code> for the <code>_originalNameLabel</code>.
         */
        protected SybLabel _originalNameTextLabel;

        /**
         * The <code>JLabel</code> that shows the directory server's original
         * name.
         */
        protected SybLabel _originalNameLabel;

        /**
         * The <code>SQLAnyGroupBoxGridBagPanel</code> that shows the copy's
         * properties.
         */
        protected SQLAnyGroupBoxGridBagPanel _copyPanel;

        /**
         * The <code>JLabel</code> for the <code>_copyNameTextField</code>.
         */
        protected SybLabel _copyNameTextLabel;

        /**
         * The <code>JTextField</code> for the copy's name.
         */
        protected SQLAnyTextField _copyNameTextField;
    }
}
