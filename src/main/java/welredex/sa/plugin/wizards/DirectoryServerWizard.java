package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADirectoryServer;
import welredex.sa.SAException;
import welredex.sa.SAExternalLogin;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.DirectoryServerTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class DirectoryServerWizard extends SQLAnyBaseWizardDialogController
{
    // Constants ******************************************************************************************************

    /** The icon for the Directory Server wizard. */
    protected static final Icon ICON_DIRSERVER_WIZ = SAUtils.getWizardIcon("dirserverwiz");

    // Static Methods *************************************************************************************************

    /**
     * Show the Directory Server wizard and return whether the deployment completed successfully.
     *
     * @param   parentWindow                The parent window of the dialog that gets rendered.
     * @param   database                    The input database to create a Directory Server for.
     */
    public static boolean showDialog(Window parentWindow, SADatabase database, byte directoryServerNodeStateValue)
    {
        // Create the dialog and show it
        SCDialogSupport dialogSupport = Support.createDialogSupport(parentWindow);
        // The wizard stores the created server into this holder in deploy, which is how showDialog
        // learns which node to select once render returns true.
        OutputParm<SADirectoryServer> directoryServerRef = new OutputParm<SADirectoryServer>();
        dialogSupport.setDialogController(new DirectoryServerWizard(dialogSupport, database, directoryServerRef));
        dialogSupport.setTitle(Support.getString("DIRSERVER_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        if (!dialogSupport.render()) {
            return(false);
        }
        else {

            // On dialog render success, select the new object in the tree
            SADirectoryServer directoryServer = directoryServerRef.value;
            DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
            databaseTC.getDirectoryServerSetTC().expand();
            // The tree node is found by display name after the set is expanded, so the newly
            // created server is expected to be listed by then; a missing node would make the
            // select call below fail with a null reference.
            DirectoryServerTC directoryServerTC = (DirectoryServerTC) databaseTC.getDirectoryServerSetTC().findItem(directoryServer.getDisplayName());
            directoryServerTC.select(directoryServerNodeStateValue);
        }

        return(true);
    }

    // Members ********************************************************************************************************

    /** The database. */
    protected SADatabase _database;

    /** An output parm used to pass Directory Server information back to the caller. */
    protected OutputParm<SADirectoryServer> _directoryServerRef;

    /** The Directory Server to create. */
    protected SADirectoryServer _directoryServer;

    /** The External Logins to create. */
    protected List<SAExternalLogin> _externalLogins;

    /** Is directory creation supported by the server? */
    protected boolean _isDirectoryCreationSupported;

    // Constructors ***************************************************************************************************

    /**
     * Constructs a DirectoryServerWizard.
     *
     * @param   dialogSupport               The dialog support object.
     * @param   database                    The database in which this Directory Server will be created.
     * @param   directoryServerRef          An OutputParm used to return information to the caller.
     */
    protected DirectoryServerWizard(SCDialogSupport dialogSupport,
                                        SADatabase       database,
                                        OutputParm<SADirectoryServer> directoryServerRef)
    {
        // Four page slots, filled in the constructor in the order the pages are shown: name, root
        // directory, options, external logins.
        super(dialogSupport, new SCPageController[4]);

        // Initialize
        _database             = database;
        _directoryServerRef   = directoryServerRef;
        _directoryServer      = new SADirectoryServer(_database);
        _externalLogins       = new ArrayList<SAExternalLogin>();
        // Read once when the wizard is built; the options page uses it to disable the
        // directory-creation checkbox on servers that do not support it.
        _isDirectoryCreationSupported = _database.getServer().isDirectoryServerDirectoryCreationSupported();

        // Add the pages that make up this wizard
        ((SCPageController[])_pageControllers)[0] = new ServerNamePage(dialogSupport);
        ((SCPageController[])_pageControllers)[1] = new RootDirectoryPage(dialogSupport);
        ((SCPageController[])_pageControllers)[2] = new OptionsPage(dialogSupport);
        ((SCPageController[])_pageControllers)[3] = new ExternalLoginsPage(dialogSupport);
    }

   // Over-Riding Methods ********************************************************************************************

    /**
     * Deploy the wizard.
     *
     * @return  true if the deployment succeeded or false if not.
     */
    public boolean deploy()
    {
        // The Directory Server is created before any external login because each login refers to
        // it by name. If one login fails, the server and any logins created before it are not
        // undone here; the exception is shown and false keeps the caller from selecting a node.
        try {
            _directoryServer.create();
            for (SAExternalLogin externalLogin : _externalLogins) {
                externalLogin.create();
            }
            // The output parm is set only after every create call succeeds, so showDialog reads a
            // non-null server only on success.
            _directoryServerRef.value = _directoryServer;
        } catch (SAException exception) {
            Support.showSAException(getJDialog(), exception);
            return(false);
        }
        return(true);
    }

    /**
     * Release the resources that belong to this controller.
     */
    public void releaseResources()
    {
        // References are dropped so the dialog and its database objects can be collected; nothing
        // may call deploy after this point.
        _database           = null;
        _directoryServerRef = null;
        _directoryServer    = null;
        _externalLogins     = null;
        super.releaseResources();
    }

    // Page Classes ***************************************************************************************************

    /** The page used to specify the Directory Server name. */
    protected class ServerNamePage extends SQLAnyBaseWizardPageController implements DocumentListener
    {
        /** The text label for the name text field. */
        protected SybLabel _nameTextLabel;

        /** The text field used to enter the name. */
        protected SQLAnyTextField _nameTextField;

        /**
         * Constructs a ServerNamePage.
         *
         * @param   dialogSupport           The dialog support object.
         */
        @SuppressWarnings("boxing")
        protected ServerNamePage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport,
                  ICON_DIRSERVER_WIZ,
                  Support.getString("DIRSERVER_WIZ_WIZT_NAME"),
                  Support.getString("DIRSERVER_WIZ_WIZD_NAME"));
            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString("DIRSERVER_WIZ_QUEM_NAME"));
             _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextLabel,          0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField,          0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(),         0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER,  GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /** Initialize the page. */
        protected void _init()
        {
            _nameTextField.getDocument().addDocumentListener(this);
        }

        /** Enable or disable the components. */
        public void enableComponents()
        {
            // Whitespace-only names count as empty, matching the trimmed name that verify checks
            // and stores.
            boolean canProceed = (_nameTextField.getText().trim().length() > 0);
            setProceedButtonsEnabled(canProceed);
        }

        /**
         * Verify the page when the controller attempts to deactivate the page.
         *
         * @return  true if the verification succeeds or false if not.
         */
        public boolean verifyOnDeactivation()
        {
            // A reserved word only produces a warning; a true result keeps the user on the page
            // with focus back in the field.
            if (Support.warnIfSQLReservedWord(getJDialog(),
                                              _database,
                                              _nameTextField.getText().trim()))
            {
                _nameTextField.requestFocusInWindow();
                return(false);
            }
            return(true);
        }

        /**
         * Verify the page when the controller attempts to change the active page.
         *
         * @return  true if the verification succeeds or false if not.
         */
        public boolean verify()
        {
            String serverName = _nameTextField.getText().trim();
            // The trimmed name must be a valid identifier and must not match an existing Directory
            // Server ignoring case; for example, "Docs" is rejected when "docs" already exists.
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, serverName)) {
                _nameTextField.requestFocusInWindow();
                return(false);
            }
            try {
                if (_database.getDirectoryServerSet().getObjectByNameIgnoreCase(serverName) != null) {
                    Support.showError(getJDialog(), Support.getString("DIRSERVER_ERRM_NAME_EXISTS"));
                    _nameTextField.requestFocus();
                    return(false);
                }
            } catch (SAException exception) {
                Support.showSAException(getJDialog(), exception);
                return(false);
            }
            // The name is stored only after all checks pass, so the server never holds a rejected
            // name.
            _directoryServer.setName(serverName);
            return(true);
        }

        /**
         * Release the resources that belong to this controller.
         */
        public void releaseResources()
        {
            // The listener is removed before the field reference is cleared, because the document
            // would otherwise keep this page reachable.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            super.releaseResources();
        }

        /**
         * Document changed event. Note: Method is not called for plain text components.
         *
         * @param    event              The document event.
         */
        public void changedUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Text was inserted into the model. Note: Method is only called for plain text components.
         *
         * @param    event              The document event.
         */
        public void insertUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Text was removed from the model. Note: Method is only called for plain text components.
         *
         * @param    event              The document event.
         */
        public void removeUpdate(DocumentEvent event)
        {
            enableComponents();
        }
    }

    /** The page used to specify the root Directory. */
    protected class RootDirectoryPage extends SQLAnyBaseWizardPageController implements DocumentListener
    {
        /** The text label for the root Directory file name text field. */
        protected SybLabel _rootDirectoryTextLabel;

        /** The root Directory file name text filed. */
        protected SQLAnyFileNameEditor _rootDirectoryFileNameEditor;

        /** The multi-line text label for the sub-Directory levels spinner. */
        protected SQLAnyMultiLineLabel _subDirectoryLevelsTextMultiLineLabel;

        /** The text label for the sub-Directory levels spinner. */
        protected SybLabel _subDirectoryLevelsTextLabel;

        /** The sub-Directory levels spinner. */
        protected SQLAnyIntegerSpinner _subDirectoryLevelsSpinner;

        /**
         * Constructs a RootDirectoryPage.
         *
         * @param   dialogSupport           The dialog support object.
         */
        @SuppressWarnings("boxing")
        protected RootDirectoryPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport,
                  ICON_DIRSERVER_WIZ,
                  Support.getString("DIRSERVER_WIZ_WIZT_ROOT_DIRECTORY"),
                  Support.getString("DIRSERVER_WIZ_WIZD_ROOT_DIRECTORY"));
            _rootDirectoryFileNameEditor = new SQLAnyFileNameEditor((byte) 2,
                                                                    Support.getString("DIRSERVER_WIZ_BTTE_BROWSE"),
                                                                    3);
            _rootDirectoryFileNameEditor.setDialogSupport(_dialogSupport);
            _rootDirectoryFileNameEditor.setConnectionLocal(_database.getServer().isLocal());
            _rootDirectoryFileNameEditor.getTextField().setPreferredWidth(600);
            _rootDirectoryTextLabel = new SybLabel(Support.getString("DIRSERVER_WIZ_QUEM_ROOT_DIRECTORY"));
            _rootDirectoryTextLabel.setLabelFor(_rootDirectoryFileNameEditor.getTextField());
            _panel.add(_rootDirectoryTextLabel,                     0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _panel.add(_rootDirectoryFileNameEditor,                0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _subDirectoryLevelsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DIRSERVER_WIZ_SENT_SUBDIRECTORY_LEVELS"));
            // The spinner starts at 0 and its range is limited to 0 through 10 sub-directory
            // levels.
            _subDirectoryLevelsSpinner = new SQLAnyIntegerSpinner(0, 0, 10);
            _subDirectoryLevelsTextLabel = new SybLabel(Support.getString("DIRSERVER_WIZ_QUEM_SUBDIRECTORY_LEVELS"));
            _subDirectoryLevelsTextLabel.setLabelFor(_subDirectoryLevelsSpinner.getTextField());
            _panel.add(_subDirectoryLevelsTextMultiLineLabel,       0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
             _panel.add(_subDirectoryLevelsTextLabel,                0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _panel.add(_subDirectoryLevelsSpinner,                  0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,    GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(Box.createGlue(),                             0, 5, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER,  GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /** Initialize the page. */
        protected void _init()
        {
            _rootDirectoryFileNameEditor.addDocumentListener(this);
        }

        /** Enable or disable the components. */
        public void enableComponents()
        {
            // Any non-blank root directory enables Next; whether it exists is checked later, in
            // verify.
            setProceedButtonsEnabled(_rootDirectoryFileNameEditor.getFileName().trim().length() > 0);
        }

        /**
         * Verify the page when the controller attempts to change the active page.
         *
         * @return  true if the verification succeeds or false if not.
         */
        public boolean verify()
        {
            String directoryName = _rootDirectoryFileNameEditor.getFileName().trim();
            // Existence is checked only for local servers, where the client sees the same file
            // system; a remote path is accepted as typed. A missing local directory is created
            // only if the user answers Yes, and a failed create keeps the user on the page.
            if (_database.getServer().isLocal()) {
                if (!SQLAnyUtils.isExistingDirectory(directoryName)) {
                    String question = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] {directoryName});
                    if (Support.showQuestionYesNo(getJDialog(), question) != JOptionPane.YES_OPTION) {
                        return(false);
                    }
                    if (!SQLAnyUtils.createDirectory(directoryName)) {
                        Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] {directoryName}));
                        _rootDirectoryFileNameEditor.getTextField().requestFocusInWindow();
                        return(false);
                    }
                }
            }
            return(true);
        }

        /** Deploy the page. */
        public boolean deploy()
        {
            // Trimmed the same way as in verify, so the stored path is the one that was checked or
            // created.
            _directoryServer.setRootDirectory(_rootDirectoryFileNameEditor.getFileName().trim());
            _directoryServer.setSubDirectoryLevels(_subDirectoryLevelsSpinner.getIntValue());
            return(true);
        }

        /**
         * Release the resources that belong to this controller.
         */
        public void releaseResources()
        {
            _rootDirectoryFileNameEditor.removeDocumentListener(this);
            _rootDirectoryTextLabel               = null;
            _rootDirectoryFileNameEditor          = null;
            _subDirectoryLevelsTextMultiLineLabel = null;
            _subDirectoryLevelsTextLabel          = null;
            _subDirectoryLevelsSpinner            = null;
            super.releaseResources();
        }

        /**
         * Document changed event. Note: Method is not called for plain text components.
         *
         * @param    event              The document event.
         */
        public void changedUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Text was inserted into the model. Note: Method is only called for plain text components.
         *
         * @param    event              The document event.
         */
        public void insertUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Text was removed from the model. Note: Method is only called for plain text components.
         *
         * @param    event              The document event.
         */
        public void removeUpdate(DocumentEvent event)
        {
            enableComponents();
        }
    }

    /** The page used to specify the Options. */
    protected class OptionsPage extends SQLAnyBaseWizardPageController
    {
        /** The create Directory sub-directories checkbox. */
        protected SybCheckBox _createDirectoriesCheckBox;

        /** The modify file checkbox. */
        protected SybCheckBox _modifyFilesCheckBox;

        /**
         * Constructs a OptionsPage.
         *
         * @param   dialogSupport           The dialog support object.
         */
        protected OptionsPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport,
                  ICON_DIRSERVER_WIZ,
                  Support.getString("DIRSERVER_WIZ_WIZT_OPTIONS"),
                  Support.getString("DIRSERVER_WIZ_WIZD_OPTIONS"));
            _createDirectoriesCheckBox = new SybCheckBox(Support.getString("DIRSERVER_WIZ_CHKB_CREATE_DIRECTORIES"));
            _modifyFilesCheckBox = new SybCheckBox(Support.getString("DIRSERVER_WIZ_CHKB_MODIFY_FILES"));
            _panel.add(_createDirectoriesCheckBox, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_modifyFilesCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
        }

        /** Enable or disable the components. */
        public void enableComponents()
        {
            // Only the create-directories option depends on server support; the modify-files
            // option is always enabled.
            _createDirectoriesCheckBox.setEnabled(_isDirectoryCreationSupported);
        }

        /** Deploy the page. */
        public boolean deploy()
        {
            // The checkbox value is stored even while the checkbox is disabled, so an unsupported
            // server receives false unless the box was selected before.
            _directoryServer.setDirectoryCreationEnabled(_createDirectoriesCheckBox.isSelected());
            _directoryServer.setFileModificationEnabled(_modifyFilesCheckBox.isSelected());
            return(true);
        }

        /**
         * Release the resources that belong to this controller.
         */
        public void releaseResources()
        {
            _createDirectoriesCheckBox = null;
            _modifyFilesCheckBox = null;
            super.releaseResources();
        }
    }

    /** The page used to specify the External Logins. */
    @SuppressWarnings("boxing")
    protected class ExternalLoginsPage extends SQLAnyBaseWizardPageController
        implements ItemListener, ActionListener, SQLAnyTableCheckListener
    {
        /** The External Logins check box. */
        protected SybCheckBox _externalLoginsCheckBox;

        /** The Users check columnTable. */
        protected SQLAnyCheckTable _usersCheckTable;

        /** The select all button. */
        protected SybButton _selectAllButton;

        /** The clear all button. */
        protected SybButton _clearAllButton;

        /** The finish text label. */
        protected SybLabel _finishTextLabel;

        /**
         * Constructs an ExternalLoginsPage.
         *
         * @param   dialogSupport           The dialog support object.
         */
        protected ExternalLoginsPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport,
                  ICON_DIRSERVER_WIZ,
                  Support.getString("DIRSERVER_WIZ_WIZT_EXTERNAL_LOGINS"),
                  Support.getString("DIRSERVER_WIZ_WIZD_EXTERNAL_LOGINS"),
                  16777280);

            // Initialize the components
            _externalLoginsCheckBox = new SybCheckBox(Support.getString("DIRSERVER_WIZ_CHKB_EXTERNAL_LOGINS"));
            // External logins are on by default, and combined with the pre-checked current user
            // this lets the wizard finish without any changes on this page.
            _externalLoginsCheckBox.setSelected(true);
            _panel.add(_externalLoginsCheckBox, 0, 0, 0, 1,  0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _usersCheckTable = new SQLAnyCheckTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),    Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))});
            _usersCheckTable.getScrollPane().setPreferredSize(new Dimension(300,200));
            _panel.add(_usersCheckTable.getScrollPane(), 0, 1, 1, 2,  1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);
            _selectAllButton = new SybButton(Support.getString("DIRSERVER_WIZ_BTTN_SELECT_ALL"));
            _clearAllButton  = new SybButton(Support.getString("DIRSERVER_WIZ_BTTN_CLEAR_ALL"));
            _panel.add(_selectAllButton, 1, 1, 1, 1,  0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_clearAllButton,  1, 2, 1, 1,  0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _finishTextLabel = new SybLabel(Support.getString("DIRSERVER_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            // Load the Users and initialize
            _init();
        }

        /** Initialize the page. */
        protected void _init()
        {
            // Load the Users and flag the current user
            String currentUser = _database.getCurrentUser();
            try {
                // Rows are added in the order the user set returns them; a row starts checked only
                // for the user whose name equals the database's current user, so by default an
                // external login is proposed just for that login. If loading fails, the error is
                // shown and the method returns before any listener is attached, so the checkbox,
                // table and buttons on this page never call enableComponents.
                for (SAUser user : _database.getUserSet().getObjects(false, false, true)) {
                    String name = user.getName();
                    _usersCheckTable.addRow(new Object[] {
                        new SQLAnyCheckIconTextUserData(name.equals(currentUser),
                                                        true,
                                                        user.getIcon(),
                                                        name,
                                                        user),
                        SQLAnyUtils.compressWhitespace(user.getComment())});
                }
            } catch (SAException exception) {
                Support.showSAException(getJDialog(), exception);
                return;
            }
            _externalLoginsCheckBox.addItemListener(this);
            _usersCheckTable.addTableCheckListener(this);
            _selectAllButton.addActionListener(this);
            _clearAllButton.addActionListener(this);
        }

        /** Enable or disable the components. */
        @SuppressWarnings("synthetic-access")
        public void enableComponents()
        {
            boolean isEnabled = _externalLoginsCheckBox.isSelected();
            _usersCheckTable.setEnabled(isEnabled);
            _selectAllButton.setEnabled(isEnabled);
            _clearAllButton.setEnabled(isEnabled);
            // Proceeding is allowed when external logins are turned off, or when at least one user
            // row is checked; with the checkbox selected and an empty or fully cleared table the
            // wizard cannot finish.
            setProceedButtonsEnabled(!isEnabled || _usersCheckTable.getCheckedRowCount() > 0);
        }

        /** Deploy the page. */
        public boolean deploy()
        {
            // The list is cleared first so that going back and deploying this page again replaces
            // the logins instead of adding duplicates for the same user.
            _externalLogins.clear();
            if (_externalLoginsCheckBox.isSelected()) {
                for (int index : _usersCheckTable.getCheckedRows()) {
                    SAExternalLogin externalLogin = new SAExternalLogin(_database);
                    // The server name is read from the Directory Server at this point, so the name
                    // page must already have set it; verify on the name page stores the trimmed
                    // name only after it passes the identifier and uniqueness checks.
                    externalLogin.setServerName(_directoryServer.getName());
                    // Column 0 holds the user name, so the login is bound to the name shown in the
                    // table row.
                    externalLogin.setUserName(_usersCheckTable.getTextAt(index, 0));
                    _externalLogins.add(externalLogin);
                }
            }
            return(true);
        }

        /**
         * Release the resources that belong to this controller.
         */
        public void releaseResources()
        {
            _externalLoginsCheckBox.removeItemListener(this);
            _usersCheckTable.removeTableCheckListener(this);
            _selectAllButton.removeActionListener(this);
            _clearAllButton.removeActionListener(this);
            // The table is destroyed after its listener is removed and before the reference is
            // cleared, so it can no longer send check events to this page.
            _usersCheckTable.destroy();
            _externalLoginsCheckBox = null;
            _usersCheckTable = null;
            _selectAllButton = null;
            _clearAllButton = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        // ItemListener and ActionListener Events *************************************************************************

        /** This methods is called when the State of the   External Logins checkbox changes. */
        public void itemStateChanged(ItemEvent event)
        {
            enableComponents();
        }

        /** This methods is called when the "Select All" and "Clear All" button are pressed. */
        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();
            if (source == _selectAllButton) {
                _usersCheckTable.checkAllRows();
            } else if (source == _clearAllButton) {
                _usersCheckTable.uncheckAllRows();
            }
            // Select all and clear all change the checked row count, so the proceed state is
            // computed again after either one.
            enableComponents();
        }

        // SQLAnyTableCheckListener Events ********************************************************************************

        /** This method is called when the checked state of a row changes. */
        public void valueChanged(SQLAnyTableCheckEvent event)
        {
            enableComponents();
        }
    }
}
