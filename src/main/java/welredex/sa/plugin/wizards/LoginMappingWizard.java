package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.ServiceUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SALoginMapping;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.LoginMappingI;
import welredex.sa.plugin.LoginMappingSetTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumSet;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The wizard to create a login mapping.
 */
public class LoginMappingWizard extends SQLAnyBaseWizardDialogController {
    //////////////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////////////
    
    protected static final Icon ICON_LOGINMAP_WIZ = SAUtils.getWizardIcon("loginmapwiz");
    
    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////
    
    /** The database for the create login mapping wizard. */
    protected SADatabase _database;
    
    /** A reference for the new login mapping created in the wizard. */
    protected OutputParm<SALoginMapping> _loginMappingRef;
    
    /** The login mapping created in the wizard. */
    protected SALoginMapping _loginMapping;

    /** The type, which must be on the SALoginMapping.LoginType enum. */
    protected SALoginMapping.LoginType _type;

    //////////////////////////////////////////////////////////////////////////
    // Static Method
    //////////////////////////////////////////////////////////////////////////

    /**
     * Runs the "Create Login Mapping Wizard".
     * 
     * @param window    the parent window
     * @param database  the database
     * @return true if a login mapping was created, false if cancelled or error.
     */
    public static boolean showDialog(Window window, SADatabase database) {
        SCDialogSupport dialogSup = Support.createDialogSupport(window);
        OutputParm<SALoginMapping> loginMappingRef = new OutputParm<>();

        LoginMappingWizard wizard;
        try {
            // If a page cannot load its data while being built, the wizard is never shown and the
            // call reports that nothing was created.
            wizard = new LoginMappingWizard(dialogSup, database, loginMappingRef);
            dialogSup.setDialogController(wizard);
        } catch (SAException ex) {
            Support.handleSAException(window, ex);
            return false;
        }
        dialogSup.setTitle(Support.getString("LOGINMAP_WIZ_WINT"));
        dialogSup.setResizable(true);
        dialogSup.setStandardButtons(true);
        dialogSup.setHelpButton(false);
        dialogSup.setModal(true);

        // A false result from render means the dialog was cancelled or failed, so nothing was
        // created and the tree is left as it was.
        if (!dialogSup.render()) {
            return false;
        }
        
        // After render returns true, the reference holds the mapping that the wizard's deploy
        // created.
        SALoginMapping loginMapping = loginMappingRef.value;
        
        // The login mapping folder for the database is expanded, and the new mapping is found by
        // its display name so it can be selected in the list.
        LoginMappingSetTC usersTC = ProviderTC.getDatabaseTC(database).getLoginMappingSetTC();
        usersTC.expand();
        usersTC.selectListItem((LoginMappingI) usersTC.findItem(loginMapping.getDisplayName()));
        return true;
    }


    //////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Constructor for managing the whole "Create Login Mapping Wizard".
     * 
     * @param dialogSup the dialog support
     * @param database  the database
     * @param loginMappingRef a reference for the new login mapping created in the wizard
     */
    protected LoginMappingWizard(SCDialogSupport dialogSup, SADatabase database, OutputParm<SALoginMapping> loginMappingRef)
            throws SAException {
        // The array must hold exactly four pages, matching the four assignments below. The page
        // indices used by onWizardNext depend on this order.
        super(dialogSup, new SCPageController[4]);
        _database = database;
        _loginMappingRef = loginMappingRef;
        // The mapping is created in memory here. The pages fill in its fields in their deploy
        // methods, and it is only written to the database by the wizard's own deploy.
        _loginMapping = new SALoginMapping(_database);
        _pageControllers[0] = new TypePage(dialogSup);
        _pageControllers[1] = new IntegratedPage(dialogSup);
        _pageControllers[2] = new KerberosPage(dialogSup);
        _pageControllers[3] = new CommentPage(dialogSup);
    }


    //////////////////////////////////////////////////////////////////////////
    // Implementation of SQLAnyBaseWizardDialogController
    //////////////////////////////////////////////////////////////////////////

    /** {@inheritDoc} */
    @Override
    public boolean deploy() {
        try {
            // The output reference is set only after create succeeds, so a failed create leaves
            // the caller's reference empty.
            _loginMapping.create();
            _loginMappingRef.value = _loginMapping;
            return true;
        } catch (SAException ex) {
            // Returning false after showing the error reports the failure back to the dialog
            // framework instead of closing as a success.
            Support.showSAException(getJDialog(), ex);
            return false;
        }
    }


    //////////////////////////////////////////////////////////////////////////
    // Implementation of SCController
    //////////////////////////////////////////////////////////////////////////

    /** {@inheritDoc} */
    @Override
    public void releaseResources() {
        // The references are dropped before the base class releases the pages.
        _database = null;
        _loginMappingRef = null;
        _loginMapping = null;
        _type = null;
        super.releaseResources();
    }


    //////////////////////////////////////////////////////////////////////////
    // Inner Class - TypePage
    //////////////////////////////////////////////////////////////////////////

    /**
     * The page showing the possible types and asking to choose one.
     */
    protected class TypePage extends SQLAnyBaseWizardPageController {
        //------------------------------------------------------------------
        // Members
        //------------------------------------------------------------------

        /** The text label asking the type. */
        protected SybLabel _typeTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_QUES_TYPE"));

        /** The radio button for integrated login mappings. */
        protected SybRadioButton _integratedRadioButton;

        /** The text label explaining the integrated login mappings. */
        protected SQLAnyMultiLineLabel _integratedMultiLineLabel;
        
        /** The radio button for kerberos login mappings. */
        protected SybRadioButton _kerberosRadioButton;

        /** The text label explaining the kerberos login mappings. */
        protected SQLAnyMultiLineLabel _kerberosMultiLineLabel;


        //------------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------------
    
        /**
         * Constructor.
         * 
         * @param dialogSup the dialog support
         */
        protected TypePage(SCDialogSupport dialogSup) {
            super(dialogSup,
                    LoginMappingWizard.ICON_LOGINMAP_WIZ,
                    Support.getString("LOGINMAP_WIZ_WIZT_TYPE"),
                    Support.getString("LOGINMAP_WIZ_WIZD_TYPE"));
    
            // Row 0 holds the question, rows 1 to 4 pair each radio button with its explanation,
            // and row 5 is glue with vertical weight 1 that pushes the content to the top.
            _panel.add(_typeTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                
            _integratedRadioButton = new SybRadioButton(Support.getString("LOGINMAP_WIZ_RADB_INTEGRATED_LOGIN_MAPPING"));
            _integratedMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("LOGINMAP_WIZ_LABL_INTEGRATED_LOGIN_MAPPING"));
            _panel.add(_integratedRadioButton, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_integratedMultiLineLabel, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            
            _kerberosRadioButton = new SybRadioButton(Support.getString("LOGINMAP_WIZ_RADB_KERBEROS_LOGIN_MAPPING"));
            _kerberosMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("LOGINMAP_WIZ_LABL_KERBEROS_LOGIN_MAPPING"));
            _panel.add(_kerberosRadioButton, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_kerberosMultiLineLabel, 0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // Putting the two buttons in one group makes them exclusive, so verify only has to
            // look at the integrated button.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _integratedRadioButton, _kerberosRadioButton });
            
            _panel.add(Box.createGlue(), 0, 5, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
    
            _init();
        }


        //------------------------------------------------------------------
        // Init Methods
        //------------------------------------------------------------------
    
        /** The initialization method for this page. */
        protected void _init() {
            // When integrated logins are not supported, Kerberos is selected in advance. Otherwise
            // no button starts selected, and verify then treats the page as KERBEROS.
            if (!_database.getServer().areIntegratedLoginsSupported()) {
                _kerberosRadioButton.setSelected(true);
            }
        }


        //------------------------------------------------------------------
        // Implementation of SQLAnyBaseWizardPageController
        //------------------------------------------------------------------

        /**
         * Enables and disables components when entering this page.
         */
        @Override
        public void enableComponents() {
            // Each choice is enabled only when the server supports that kind of login, and this is
            // checked again every time the page is entered.
            _integratedRadioButton.setEnabled(_database.getServer().areIntegratedLoginsSupported());
            _integratedMultiLineLabel.setEnabled(_database.getServer().areIntegratedLoginsSupported());
            _kerberosRadioButton.setEnabled(_database.getServer().areKerberosLoginsSupported());
            _kerberosMultiLineLabel.setEnabled(_database.getServer().areKerberosLoginsSupported());
        }

        /**
         * Verifies validity of elements on this page before going to the next
         * page. Returns true if this page is valid.
         * 
         * @return true to proceed to the next page or false to remain on the current page
         */
        @Override
        public boolean verify() {
            // The chosen type is stored here, not only in deploy, because onWizardNext reads _type
            // right after super.onWizardNext returns, and the later pages' verify and deploy also
            // check it. When neither radio button is selected, this counts as KERBEROS.
            _type = _integratedRadioButton.isSelected() ? SALoginMapping.LoginType.INTEGRATED : SALoginMapping.LoginType.KERBEROS; 
            return true;
        }

        @Override
        public boolean deploy() {
            // This repeats the test made in verify instead of reading _type, so the type set on
            // the mapping always follows the radio button as it stands at deploy time.
            _loginMapping.setType(_integratedRadioButton.isSelected() ? SALoginMapping.LoginType.INTEGRATED : SALoginMapping.LoginType.KERBEROS);
            return true;
        }
        
        @Override
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // based on the radio button selected... go to the correct page
            return _type == SALoginMapping.LoginType.INTEGRATED ? 2 : 3;
        }
        
        //------------------------------------------------------------------
        // Implementation of SCController
        //------------------------------------------------------------------
    
        /** {@inheritDoc} */
        @Override
        public void releaseResources() {
            _typeTextLabel = null;
            _integratedRadioButton = null;
            _integratedMultiLineLabel = null;
            _kerberosRadioButton = null;
            _kerberosMultiLineLabel = null;
            super.releaseResources();
        }
        
    }

    //////////////////////////////////////////////////////////////////////////
    // Inner Class - IntegratedPage
    //////////////////////////////////////////////////////////////////////////

    /**
     * The page showing the necessary information for defining a login mapping
     * to an integrated login. The page asks for the Windows user and the
     * database user.
     */
    protected class IntegratedPage extends SQLAnyBaseWizardPageController implements DocumentListener {
        //------------------------------------------------------------------
        // Members
        //------------------------------------------------------------------

        /** The text label asking for the integrated Windows user. */
        protected SybLabel _windowsUserTextLabel;

        /** The combo box with the integrated Windows user names. */
        protected SQLAnyComboBox _windowsUserComboBox = new SQLAnyComboBox();

        /** The text label asking for the integrated database user. */
        protected SybLabel _databaseUserTextLabel;

        /** The combo box with the integrated database user names. */
        protected SQLAnyComboBox _databaseUserComboBox;


        //------------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------------

        /**
         * Constructor.
         * 
         * @param dialogSup the dialog support
         */
        protected IntegratedPage(SCDialogSupport dialogSup)
                throws SAException {
            super(dialogSup, 
                    LoginMappingWizard.ICON_LOGINMAP_WIZ, 
                    Support.getString("LOGINMAP_WIZ_WIZT_INTEGRATED"),
                    Support.getString("LOGINMAP_WIZ_WIZD_INTEGRATED"), 
                    16777312);

            // The combo box is editable so that a Windows user who is not in the loaded list can
            // still be typed in.
            _windowsUserComboBox.setEditable(true);
            _windowsUserTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_QUEM_WINDOWS_USER"));
            _windowsUserTextLabel.setLabelFor(_windowsUserComboBox);
            _panel.add(_windowsUserTextLabel, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_windowsUserComboBox, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _databaseUserComboBox = new SQLAnyComboBox();
            _databaseUserTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_QUEM_INTEGRATED_DATABASE_USER"));
            _databaseUserTextLabel.setLabelFor(_databaseUserComboBox);
            _panel.add(_databaseUserTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_databaseUserComboBox, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }


        //------------------------------------------------------------------
        // Init Methods
        //------------------------------------------------------------------

        /** The initialization method for pages which may throw SAExeptions. */
        protected void _init() throws SAException {
            // When integrated logins are not supported, the combo boxes stay empty and no document
            // listener is added, so typing never re-enables the proceed buttons on this page.
            if (!_database.getServer().areIntegratedLoginsSupported()) {
                return;
            }
            
            Enumeration en;

            // The names are only a list to choose from. The combo box is editable, so any typed
            // name is accepted as well.
            en = ServiceUtils.getUsersList().elements();
            if (en != null) {
                while (en.hasMoreElements()) {
                    String user = (String)en.nextElement();
                    _windowsUserComboBox.addItem(user);
                }
            }
            // The editor is cleared after the items are added, so the text starts empty and
            // enableComponents keeps the proceed buttons disabled until a name is typed.
            _windowsUserComboBox.getEditor().setItem("");
            
            // Load database user combo box
            for (SAUser user : _database.getUserSet().getObjects(false, false, true)) {
                _databaseUserComboBox.addItem(Support.createITU(user));
            }
            
            // The listener is added only when the editor is a text component. releaseResources
            // uses the same test, so adding and removing always match.
            Component editorComponent = _windowsUserComboBox.getEditor().getEditorComponent();
            if (editorComponent instanceof JTextComponent) {
                ((JTextComponent)editorComponent).getDocument().addDocumentListener(this);
            }
        }


        //------------------------------------------------------------------
        // Implementation of SQLAnyBaseWizardPageController
        //------------------------------------------------------------------

        /**
         * Enables and disables components when entering this page. The
         * proceed buttons are enabled only when a Windows user is entered.
         */
        @Override
        public void enableComponents() {
            // The editor text is read, not the selected item, so names that were typed count as
            // well as names picked from the list.
            Object oWindowsUser = _windowsUserComboBox.getEditor().getItem();
            if (oWindowsUser != null && oWindowsUser.toString().trim().length() > 0) {
                setProceedButtonsEnabled(true);
            } else {
                setProceedButtonsEnabled(false);
            }
        }

        /**
         * Verifies validity of elements on this page before going to the next
         * page. Returns true if this page is valid.
         * 
         * @return true to proceed to the next page or false to remain on the current page
         */
        @Override
        public boolean verify() {
            // this page is only showed for integrated login mappings
            if (_type != SALoginMapping.LoginType.INTEGRATED) {
                return true;
            }

            // The name is trimmed here and again in deploy, so the duplicate check and the stored
            // login name use the same text.
            String windowsUser = _windowsUserComboBox.getEditor().getItem().toString().trim();

            // verify whether or not an integrated login mapping exists with the same login name
            try {
                // Integrated names are matched ignoring case, so an existing mapping whose name
                // differs only in case still blocks the new one. A mapping with the same name but
                // another type does not block it.
                SALoginMapping loginMapping = _database.getLoginMappingSet().getObjectByNameIgnoreCase(windowsUser);
                if (loginMapping != null) {
                    if (loginMapping.getType() == _type) {
                        Support.showError(getJDialog(), Support.getString("LOGINMAP_WIZ_ERRM_INTEGRATED_LOGIN_EXISTS"));
                        _windowsUserComboBox.requestFocus();
                        return false;
                    }
                }
            } catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }

            return true;
        }

        @Override
        public boolean deploy() {
            // this page is only showed for integrated login mappings
            if (_type != SALoginMapping.LoginType.INTEGRATED) {
                return true;
            }
            
            _loginMapping.setLoginName(_windowsUserComboBox.getEditor().getItem().toString().trim());
            _loginMapping.setDatabaseUserName(_databaseUserComboBox.getSelectedString());
            return true;
        }

        @Override
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            // After the integrated page, the flow goes to 4, which skips the value 3 that TypePage
            // uses for the Kerberos branch.
            return 4;
        }

        //------------------------------------------------------------------
        // Implementation of SCController
        //------------------------------------------------------------------

        /** {@inheritDoc} */
        @Override
        public void releaseResources() {
            // The document listener is removed while the combo box is still reachable, before it
            // is set to null below. The same JTextComponent test is used as when it was added.
            Component editorComponent = _windowsUserComboBox.getEditor().getEditorComponent();
            if (editorComponent instanceof JTextComponent) {
                ((JTextComponent)editorComponent).getDocument().removeDocumentListener(IntegratedPage.this);
            }

            _windowsUserTextLabel = null;
            _windowsUserComboBox = null;
            _databaseUserTextLabel = null;
            _databaseUserComboBox = null;
            super.releaseResources();
        }


        //------------------------------------------------------------------
        // Implementation of DocumentListener
        //------------------------------------------------------------------

        @Override
        public void changedUpdate(DocumentEvent ev) {
            // Every kind of change to the document updates the proceed buttons, so they follow the
            // text as it is typed.
            enableComponents();
        }

        @Override
        public void insertUpdate(DocumentEvent ev) {
            enableComponents();
        }

        @Override
        public void removeUpdate(DocumentEvent ev) {
            enableComponents();
        }
    }


    //////////////////////////////////////////////////////////////////////////
    // Inner Class - KerberosPage
    //////////////////////////////////////////////////////////////////////////

    /**
     * The page showing the necessary information for defining a login mapping
     * to a Kerberos principal. The page asks for the Kerberos principal and
     * the database user.
     */
    protected class KerberosPage extends SQLAnyBaseWizardPageController implements DocumentListener {
        //------------------------------------------------------------------
        // Members
        //------------------------------------------------------------------

        /** The text label asking for the Kerberos principal. */
        protected SybLabel _kerberosPrincipalTextLabel;

        /** The text field with the Kerberos principal. */
        protected SQLAnyTextField _kerberosPrincipalTextField = new SQLAnyTextField();

        /** The text label asking for the Kerberos database user. */
        protected SybLabel _databaseUserTextLabel;

        /** The combo box with the Kerberos database user names. */
        protected SQLAnyComboBox _databaseUserComboBox;


        //------------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------------

        /**
         * Constructor.
         * 
         * @param dialogSup the dialog support
         */
        protected KerberosPage(SCDialogSupport dialogSup)
                throws SAException {
            super(dialogSup, 
                    LoginMappingWizard.ICON_LOGINMAP_WIZ, 
                    Support.getString("LOGINMAP_WIZ_WIZT_KERBEROS"),
                    Support.getString("LOGINMAP_WIZ_WIZD_KERBEROS"), 
                    16777312);

            _kerberosPrincipalTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_QUEM_KERBEROS_PRINCIPAL"));
            _kerberosPrincipalTextLabel.setLabelFor(_kerberosPrincipalTextField);
            _panel.add(_kerberosPrincipalTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_kerberosPrincipalTextField, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _databaseUserComboBox = new SQLAnyComboBox();
            _databaseUserTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_QUEM_KERBEROS_DATABASE_USER"));
            _databaseUserTextLabel.setLabelFor(_databaseUserComboBox);
            _panel.add(_databaseUserTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_databaseUserComboBox, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 4, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }


        //------------------------------------------------------------------
        // Init Methods
        //------------------------------------------------------------------

        /** The initialization method for pages which may throw SAExeptions. */
        protected void _init() throws SAException {
            // When Kerberos logins are not supported, the user list stays empty and no listener is
            // added, so the proceed buttons are not updated as text is typed.
            if (!_database.getServer().areKerberosLoginsSupported()) {
                return;
            }
            
            // load database user combo box
            for (SAUser user : _database.getUserSet().getObjects(false, false, true)) {
                _databaseUserComboBox.addItem(Support.createITU(user));
            }
            
            _kerberosPrincipalTextField.getDocument().addDocumentListener(this);
        }


        //------------------------------------------------------------------
        // Implementation of SQLAnyBaseWizardPageController
        //------------------------------------------------------------------

        /**
         * Enables and disables components when entering this page. The
         * proceed buttons are enabled only when a Kerberos principal is entered.
         */
        @Override
        public void enableComponents() {
            // A principal made only of spaces counts as empty, which matches the trim done in
            // verify and deploy.
            if (_kerberosPrincipalTextField.getText().trim().length() > 0) {
                setProceedButtonsEnabled(true);
            } else {
                setProceedButtonsEnabled(false);
            }
        }

        /**
         * Verifies validity of elements on this page before going to the next
         * page. Returns true if this page is valid.
         * 
         * @return true to proceed to the next page or false to remain on the current page
         */
        @Override
        public boolean verify() {
            // this page is only showed for Kerberos login mappings
            if (_type != SALoginMapping.LoginType.KERBEROS) {
                return true;
            }

            String kerberosPrincipal = _kerberosPrincipalTextField.getText().trim();

            // verify whether or not a Kerberos login mapping exists with the same login name
            try {
                // Kerberos principals are matched by exact name, unlike the case-insensitive
                // lookup used on the integrated page. As there, a mapping with the same name but
                // another type is accepted.
                SALoginMapping loginMapping = _database.getLoginMappingSet().getObjectByName(kerberosPrincipal);
                if (loginMapping != null) {
                    if (loginMapping.getType() == _type) {
                        Support.showError(getJDialog(), Support.getString("LOGINMAP_WIZ_ERRM_KERBEROS_LOGIN_EXISTS"));
                        _kerberosPrincipalTextField.requestFocus();
                        return false;
                    }
                }
            } catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }

            return true;
        }

        @Override
        public boolean deploy() {
            // this page is only showed for Kerberos login mappings
            if (_type != SALoginMapping.LoginType.KERBEROS) {
                return true;
            }
            
            _loginMapping.setLoginName(_kerberosPrincipalTextField.getText().trim());
            _loginMapping.setDatabaseUserName(_databaseUserComboBox.getSelectedString());
            return true;
        }

        //------------------------------------------------------------------
        // Implementation of SCController
        //------------------------------------------------------------------

        /** {@inheritDoc} */
        @Override
        public void releaseResources() {
            // The listener is removed whether or not _init added it. Removing a listener that was
            // never added is allowed by Swing documents.
            _kerberosPrincipalTextField.getDocument().removeDocumentListener(KerberosPage.this);

            _kerberosPrincipalTextLabel = null;
            _kerberosPrincipalTextField = null;
            _databaseUserTextLabel = null;
            _databaseUserComboBox = null;
            super.releaseResources();
        }


        //------------------------------------------------------------------
        // Implementation of DocumentListener
        //------------------------------------------------------------------

        @Override
        public void changedUpdate(DocumentEvent ev) {
            // Every kind of change to the document updates the proceed buttons, so they follow the
            // text as it is typed.
            enableComponents();
        }

        @Override
        public void insertUpdate(DocumentEvent ev) {
            enableComponents();
        }

        @Override
        public void removeUpdate(DocumentEvent ev) {
            enableComponents();
        }

    }


    //////////////////////////////////////////////////////////////////////////
    // Inner Class - CommentPage
    //////////////////////////////////////////////////////////////////////////

    /**
     * The page showing the information to finish this wizard. The page asks
     * for the comment and the supported login modes.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController implements ItemListener{
        //------------------------------------------------------------------
        // Members
        //------------------------------------------------------------------
        
        /** The flag for whether login mode changed or not */
        protected boolean _wasLoginModeChanged;

        /** The text label asking for the comment. */
        protected SybLabel _commentTextLabel;

        /** The text area with the login mapping user comment. */
        protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
        
        /** The group box panel for the login mode section */
        protected SQLAnyGroupBoxGridBagPanel _loginModePanel;
        
        /** The text label explaining the login mode section */
        protected SQLAnyMultiLineLabel _loginModeTextMultiLineLabel;
        
        /** The text label asking for the supported login mode */
        protected SybLabel _loginModeTextLabel;
        
        /** The check box for Standard Logins */
        protected SybCheckBox _standardCheckBox;
        
        /** The check box for Integrated Logins */
        protected SybCheckBox _integratedCheckBox;
        
        /** The check box for Kerberos Logins */
        protected SybCheckBox _kerberosCheckBox;
        
        /** The text label saying finish */
        protected SybLabel _finishTextLabel;


        //------------------------------------------------------------------
        // Constructor
        //------------------------------------------------------------------

        /**
         * Constructor.
         * 
         * @param dialogSup the dialog support
         */
        protected CommentPage(SCDialogSupport dialogSup)
                throws SAException {
            super(dialogSup, 
                    LoginMappingWizard.ICON_LOGINMAP_WIZ, 
                    Support.getString("LOGINMAP_WIZ_WIZT_COMMENT"),
                    Support.getString("LOGINMAP_WIZ_WIZD_COMMENT"), 
                    16777280);

            // The preferred size is set on the scroll pane, not on the text area, because the
            // scroll pane is what is added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _loginModePanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("LOGINMAP_WIZ_TPNL_LOGIN_MODES"));
            _loginModeTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("LOGINMAP_WIZ_SENT_LOGIN_MODES"));            
            _loginModePanel.add(_loginModeTextMultiLineLabel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
            _loginModeTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_LABC_LOGIN_MODES"));
            _standardCheckBox = new SybCheckBox(Support.getString("LOGINMAP_WIZ_CHKB_STANDARD"));
            _integratedCheckBox = new SybCheckBox(Support.getString("LOGINMAP_WIZ_CHKB_INTEGRATED"));
            _kerberosCheckBox = new SybCheckBox(Support.getString("LOGINMAP_WIZ_CHKB_KERBEROS"));
            _loginModePanel.add(_loginModeTextLabel, 0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _loginModePanel.add(_standardCheckBox, 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _loginModePanel.add(_integratedCheckBox, 2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _loginModePanel.add(_kerberosCheckBox, 3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _loginModePanel.add(Box.createGlue(), 0, 2, 0, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            // The login mode group sits in row 2, under the comment area, which has weight 1.0 in
            // both directions and so takes up the extra space.
            _panel.add(_loginModePanel, 0, 2, 0, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            
            _finishTextLabel = new SybLabel(Support.getString("LOGINMAP_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _init();
        }


        //------------------------------------------------------------------
        // Init Methods
        //------------------------------------------------------------------

        /** The initialization method for pages which may throw SAExeptions. */
        protected void _init() throws SAException {
            // The check boxes are filled from the database's current login modes before the
            // listeners are added. This order matters: if the listeners came first, these
            // setSelected calls would set _wasLoginModeChanged and the modes would be written back
            // even when the user changed nothing.
            EnumSet<SALoginMapping.LoginMode> loginModes = SALoginMapping.getLoginModes(_database);
            _standardCheckBox.setSelected(loginModes.contains(SALoginMapping.LoginMode.STANDARD));
            _integratedCheckBox.setSelected(loginModes.contains(SALoginMapping.LoginMode.INTEGRATED));
            _kerberosCheckBox.setSelected(loginModes.contains(SALoginMapping.LoginMode.KERBEROS));
            _standardCheckBox.addItemListener(this);
            _integratedCheckBox.addItemListener(this);
            _kerberosCheckBox.addItemListener(this);
        }


        //------------------------------------------------------------------
        // Implementation of SQLAnyBaseWizardPageController
        //------------------------------------------------------------------

        /**
         * Enables and disables components when entering this page.
         */
        @Override
        public void enableComponents() {
            // Kerberos mode cannot be changed on a legacy database. The box still shows the value
            // loaded in _init, and that value is still written back if another box is toggled.
            _kerberosCheckBox.setEnabled(!_database.isLegacy());
        }

        /**
         * Verifies validity of elements on this page before going to the next
         * page. Returns true if this page is valid.
         * 
         * @return true to proceed to the next page or false to remain on the current page
         */
        @Override
        public boolean verify() {
            // Verify at least one login mode is selected
            if (!_standardCheckBox.isSelected() &&
                !_integratedCheckBox.isSelected() &&
                !_kerberosCheckBox.isSelected()) {
                Support.showError(getJDialog(), Support.getString("LOGINMAP_WIZ_ERRM_NO_LOGIN_MODES_SELECTED"));
                _standardCheckBox.requestFocusInWindow();
                return false;
            }
            
            return true;
        }

        @Override
        public boolean deploy() {
            // The comment is set every time, even when it is empty. The login modes, by contrast,
            // are set only when they were changed.
            _loginMapping.setComment(_commentTextArea.getText());
            // Login modes belong to the whole database, not to this mapping, and setLoginModes is
            // static. They are written only after the user has toggled a box, so finishing the
            // wizard without touching them leaves the database setting as it was.
            if (_wasLoginModeChanged){
                try{
                    // Selecting STANDARD and KERBEROS gives a set of those two modes. verify has
                    // already made sure at least one mode is selected, so this set is never empty
                    // when it is written.
                    EnumSet<SALoginMapping.LoginMode> selectedModes = EnumSet.noneOf(SALoginMapping.LoginMode.class);
                        if (_standardCheckBox.isSelected()) {
                            selectedModes.add(SALoginMapping.LoginMode.STANDARD);
                        }
                        if (_integratedCheckBox.isSelected()) {
                            selectedModes.add(SALoginMapping.LoginMode.INTEGRATED);
                        }
                        if (_kerberosCheckBox.isSelected()) {
                            selectedModes.add(SALoginMapping.LoginMode.KERBEROS);
                        }
                        SALoginMapping.setLoginModes(_database, selectedModes);
                } catch (SAException ex){
                    Support.showSAException(getJDialog(), ex);
                    return false;
                }
            }
            return true;
        }

        //------------------------------------------------------------------
        // Implementation of SCController
        //------------------------------------------------------------------

        /** {@inheritDoc} */
        @Override
        public void releaseResources() {
            // The item listeners are removed before the fields are set to null, because the
            // removal needs the check boxes.
            _standardCheckBox.removeItemListener(this);
            _integratedCheckBox.removeItemListener(this);
            _kerberosCheckBox.removeItemListener(this);
            
            _commentTextLabel = null;
            _commentTextArea = null;
            _loginModePanel = null;
            _loginModeTextMultiLineLabel = null;
            _loginModeTextLabel = null;
            _standardCheckBox = null;
            _integratedCheckBox = null;
            _kerberosCheckBox = null;
            
            _finishTextLabel = null;
            super.releaseResources();
        }

        //------------------------------------------------------------------
        // Implementation of ItemListener
        //------------------------------------------------------------------
        @Override
        public void itemStateChanged(ItemEvent ev){
            // This flag is set on any state change and never cleared, so toggling a box and then
            // toggling it back still causes the modes to be written.
            _wasLoginModeChanged = true;
        }
    }
}
