package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileFilter;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAExternalEnvObject;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ExternalEnvObjectTC;
import welredex.sa.plugin.ExternalEnvTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class ExternalEnvObjectWizard extends SQLAnyBaseWizardDialogController
{
    //////////////////////////////////////////////////////////////////////////
    // Constants Declarations
    //////////////////////////////////////////////////////////////////////////
    
    protected static final Icon ICON_EXTENVOBJ_WIZ = SAUtils.getWizardIcon("extenvobjwiz");

    //////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////

    protected ExternalEnvTC             _externalEnvTC;

    /** Reference to return the wizard's results */
    protected OutputParm<SAExternalEnvObject> _externalEnvObjectRef;

    /** Reference to the database */
    protected SADatabase                _database;

    /** The external environment */
    protected SAExternalEnv             _externalEnv;

    /** The external environment object created by this wizard */
    protected SAExternalEnvObject       _externalEnvObject;

    
    //////////////////////////////////////////////////////////////////////////
    // Public methods
    //////////////////////////////////////////////////////////////////////////

    /** Creates and displays a modal "External Environment Object Wizard" dialog.
     * 
     *  @return   true if the user successfully completed the wizard, false otherwise
     */
    public static boolean showDialog(Window parent, ExternalEnvTC externalEnvTC)
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        OutputParm<SAExternalEnvObject> externalEnvObjectRef = new OutputParm<SAExternalEnvObject>();

        dialogSupport.setDialogController(new ExternalEnvObjectWizard(dialogSupport, externalEnvTC, externalEnvObjectRef));

        dialogSupport.setTitle(Support.getString("EXTENVOBJ_WIZ_WINT"));

        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // render() returns false if the user cancelled the dialog or it otherwise did not
        // complete, and nothing is selected in that case.
        if (!dialogSupport.render())
            return false;

        // The wizard was sucessfully completed. Select the newly created
        // tree controller if possible.

        ExternalEnvObjectTC newTC;
        
        // Only reached after the dialog was confirmed, which in this class follows a deploy() that
        // set externalEnvObjectRef.value, so value is non-null here. The new node is looked up by
        // display name; if no child matches, nothing is selected and the wizard still reports
        // success.
        if ((newTC = (ExternalEnvObjectTC) externalEnvTC.findItem(externalEnvObjectRef.value.getDisplayName())) != null)
            newTC.selectInTree();

        return true;
    }

    
    //////////////////////////////////////////////////////////////////////////
    // Protected constructors
    //////////////////////////////////////////////////////////////////////////

    /** Constructs a new controller for the "Create External Environment Object Wizard"
     *  dialog.
     */
    protected ExternalEnvObjectWizard(SCDialogSupport dialogSupport, ExternalEnvTC externalEnvTC, OutputParm<SAExternalEnvObject> externalEnvObjectRef)
    {
        // Two pages, filled in below: file and name first, then the comment.
        super(dialogSupport, new SCPageController[2]);

        _externalEnvTC          = externalEnvTC;
        _externalEnv            = externalEnvTC.getExternalEnv();
        _database               = _externalEnv.getDatabase();
        _externalEnvObjectRef   = externalEnvObjectRef;
        // The object is built up front and bound to this environment's name. The page deploy()
        // methods fill in name, file and comment before this controller's deploy() creates it.
        _externalEnvObject      = new SAExternalEnvObject(_database);
        
        _externalEnvObject.setExternalEnvName(_externalEnv.getName());
        
        _pageControllers[0] = new FileNamePage(dialogSupport);
        _pageControllers[1] = new CommentPage(dialogSupport);
    }

    //////////////////////////////////////////////////////////////////////////
    // Overridden methods from SQLAnyBaseWizardDialogController
    //////////////////////////////////////////////////////////////////////////

    /** This method is called during deployment. It creates the external environment
     *  object based on the current wizard settings.
     */
    public boolean deploy()
    {
        try
        {
            // The result is published only after create() succeeds. On SAException the error is
            // shown and false is returned, leaving the output reference empty.
            _externalEnvObject.create();
            
            _externalEnvObjectRef.value = _externalEnvObject;
            
            return true;
        }
        catch (SAException e)
        {
            Support.showSAException(getJDialog(), e);
    
            return false;
        }
    }


    /** This method is called when the dialog controller is disposed. */
    public void releaseResources()
    {
        // Drops references so the disposed controller holds no database objects; call super last.
        _externalEnvTC          = null;
        _externalEnvObjectRef   = null;
        _database               = null;
        _externalEnv            = null;
        _externalEnvObject      = null;

        super.releaseResources();
    }

    //////////////////////////////////////////////////////////////////////////
    // Protected inner classes
    //////////////////////////////////////////////////////////////////////////

    /** The page controller for the "File Name" page of the wizard. */
    protected class FileNamePage extends SQLAnyBaseWizardPageController
        implements DocumentListener
    {
        //////////////////////////////////////////////////////////////////////////
        // Members
        //////////////////////////////////////////////////////////////////////////

        /** Whether or not we're currently updating the object name 
         *  automatically.
         */
        protected boolean _isAutomaticallyUpdatingName;

        /** Whether or not the object name has been overridden by the user. */
        protected boolean _isNameOverridden;

        /** Label for the file name */
        protected SybLabel _fileNameTextLabel;

        /** The file name editor component */
        protected SQLAnyFileNameEditor _fileNameEditor;

        /** The multi-line label containing the instructions for the object
         *  name.
         */
        protected SQLAnyMultiLineLabel  _objectNameTextMultiLineLabel;

        /** Label for the object name */
        protected SybLabel _objectNameTextLabel;

        /** The object name text field */
        protected SQLAnyTextField _objectNameTextField;
        

        //////////////////////////////////////////////////////////////////////////
        // Methods
        //////////////////////////////////////////////////////////////////////////

        /** Constructs a new "File Name" page controller for use in the wizard. */
        protected FileNamePage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, ICON_EXTENVOBJ_WIZ, Support.getString("EXTENVOBJ_WIZ_WIZT_FILE_NAME"), 
                  Support.getString("EXTENVOBJ_WIZ_WIZD_FILE_NAME"), 16777312);
           
            _fileNameEditor = new SQLAnyFileNameEditor(Support.getString("EXTENVOBJ_WIZ_BTTE_BROWSE"),
                                                       3,
                                                       true, 0L);
            _fileNameEditor.setDialogSupport(_dialogSupport);
            _fileNameEditor.getTextField().setPreferredWidth(500);
            
            _fileNameTextLabel = new SybLabel(Support.getString("EXTENVOBJ_WIZ_QUEM_FILE_NAME"));
            _fileNameTextLabel.setLabelFor(_fileNameEditor.getTextField());
            _panel.add(_fileNameTextLabel,
                       0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_fileNameEditor,
                       0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            _objectNameTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("EXTENVOBJ_WIZ_SENT_OBJECT_NAME"));
            _objectNameTextField = new SQLAnyTextField();
            _objectNameTextField.setPreferredWidth(500);
            _objectNameTextLabel = new SybLabel(Support.getString("EXTENVOBJ_WIZ_QUEM_OBJECT_NAME"));
            _objectNameTextLabel.setLabelFor(_objectNameTextField);
                   
            _panel.add(_objectNameTextMultiLineLabel, 
                       0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_objectNameTextLabel, 
                       0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_objectNameTextField,
                       0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 5, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }
    
        /** Called during construction to initialize the page controller. */
        protected void _init()
        {
            SAExternalEnv.EnvType builtinEnvType = _externalEnv.getBuiltinEnvType();
            Long                  defaultFilter;
            String []             extensions;
                
            // A null built-in type leaves the editor's file filter and default extension unset.
            // Otherwise the filter is applied only when it resolves to at least one extension, and
            // the first extension becomes the default.
            if (builtinEnvType != null)
            {
                if ((defaultFilter = builtinEnvType.getDefaultFileFilter()) != null 
                    && (extensions = SQLAnyFileFilter.getExtensions(defaultFilter)) != null
                    && extensions.length > 0)
                {
                    String extension = extensions[0];
        
                    _fileNameEditor.setFileFilter(defaultFilter);
                    _fileNameEditor.setDefaultExtension(extension);
                }
            }
            
            // Listeners are added last, after the filter and default extension are set on the
            // editor. releaseResources removes both listeners before clearing the fields, so no
            // event reaches a nulled component.
            _fileNameEditor.addDocumentListener(this);
            _objectNameTextField.getDocument().addDocumentListener(this);
        }
    
        /** Enables the components on the page controller based on the current 
         *  user settings. These settings are not passed to the database.
         */
        public void enableComponents()
        {
            // Next and Finish stay disabled until both the file name and the object name hold
            // non-whitespace text.
            setProceedButtonsEnabled(_fileNameEditor.getFileName().trim().length() > 0
                                     && _objectNameTextField.getText().trim().length() > 0);
        }
        
        /** Updates the object name based on the current file name. */
        protected void _updateObjectName()
        {
            // Once the user has typed a non-empty name of their own, file-name changes leave it
            // alone.
            if (_isNameOverridden)
                return;
            
            // Raised around the setText so the document events it fires are not mistaken for user
            // typing. Without it, the first automatic name would mark the name as overridden and
            // stop further updates.
            _isAutomaticallyUpdatingName = true;
            
            // Derives the object name from the trimmed path, dropping directory and extension; for
            // example, a path ending in "lib/MyClasses.jar" gives "MyClasses".
            _objectNameTextField.setText(SQLAnyUtils.getFileWithoutExtensionFromPath(_fileNameEditor.getFileName().trim()));

            _isAutomaticallyUpdatingName = false;
        }

        /** Verifies the settings on the page controller. These settings won't
         *  be applied to the project; they will only be checked for their validity.
         */
        public boolean verifyOnDeactivation()
        {
            // Warn if the object name is a reserved word.
            
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, _objectNameTextField.getText().trim()))
            {
                _objectNameTextField.requestFocusInWindow();
                return false;
            }
            
            return true;
        }

        /** Verifies the settings on the page controller. These settings won't 
         *  be applied to the project; they will only be checked for their validity.
         */
        public boolean verify()
        {
            String fileName   = _fileNameEditor.getFileName().trim();
            String objectName = _objectNameTextField.getText().trim();
            
            // Check that the object name is a valid identifier.

            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, objectName))
            {
                _objectNameTextField.requestFocusInWindow();
                return false;
            }
            
            // Make sure that the file exists.
            
            if (!SQLAnyUtils.isExistingFile(fileName))
            {
                Support.showError(getJDialog(), 
                                  MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"), 
                                                     new Object [] { fileName }));

                // Focus on the file name text field so that the user can correct the problem.

                _fileNameEditor.getTextField().requestFocusInWindow();

                return false;
            }
            
            // Make sure that the object does not already exist.
            
            try
            {
                // The lookup ignores case, so a name differing from an existing object only in
                // letter case is reported as already existing.
                if (_database.getExternalEnvObjectSet().getObjectByNameIgnoreCase(objectName) == null)
                    return true;
                
                Support.showError(getJDialog(), Support.getString("EXTENVOBJ_ERRM_NAME_EXISTS"));
    
                // Focus on the file name text field (since the object name doesn't
                // have to be the same as the file name) so that the user can correct 
                // the problem.

                _fileNameEditor.getTextField().requestFocus();

                return false;
            }
            catch (SAException e)
            {
                Support.showSAException(getJDialog(), e);
        
                return false;
            }
        }
        
        /** This method is called during deployment. It applies the 
         *  current user settings.
         */
        public boolean deploy()
        {
            // Both values are trimmed, matching what verify() checked.
            _externalEnvObject.setName(_objectNameTextField.getText().trim());
            _externalEnvObject.setFileName(_fileNameEditor.getFileName().trim());
            
            return true;
        }
        
        /** This method is called when the page controller is disposed. */
        public void releaseResources()
        {
            _fileNameEditor.removeDocumentListener(this);
            _objectNameTextField.getDocument().removeDocumentListener(this);

            _fileNameTextLabel             = null;
            _fileNameEditor                = null;
            _objectNameTextMultiLineLabel  = null;
            _objectNameTextLabel           = null;
            _objectNameTextField           = null;
            
            super.releaseResources();
        }

        /** This method is called by document change events. It is used for
         *  enabling or disabling the 'Finish' button and automatically
         *  updating the object name as the user selects a file.
         */
        protected void _handleDocumentEvent(DocumentEvent event)
        {
            Document doc;
            
            doc = event.getDocument();
            
            // File-name edits regenerate the object name unless the user has taken it over. Edits
            // to the object-name field count as a user override only when they did not come from
            // _updateObjectName; clearing the field drops the override, so the name follows the
            // file again.
            if (doc == _fileNameEditor.getTextField().getDocument())
                _updateObjectName();
            else if (doc == _objectNameTextField.getDocument() && !_isAutomaticallyUpdatingName)
                _isNameOverridden = _objectNameTextField.getText().length() > 0;
            
            enableComponents();
        }

        /** Called when an attribute or set of attributes changes. */
        public void changedUpdate(DocumentEvent event)
        {
            _handleDocumentEvent(event);
        }

        /** Called when a portion of the document has been inserted. */
        public void insertUpdate(DocumentEvent event)
        {
            _handleDocumentEvent(event);
        }
            
        /** Called when a portion of the document has been removed. */
        public void removeUpdate(DocumentEvent event)
        {
            _handleDocumentEvent(event);
        }
    }

    /** The page controller for the "Comment" page of the wizard. */
    protected class CommentPage extends SQLAnyBaseWizardPageController
    {
        //////////////////////////////////////////////////////////////////////////
        // Members
        //////////////////////////////////////////////////////////////////////////

        /** Label for the comment text area */
        protected SybLabel _commentTextLabel;

        /** The comment text area */
        protected SQLAnyTextArea _commentTextArea;
            
        /** Label that tells the user that clicking 'Finish' will create the 
         *  external environment object.
         */
        protected SybLabel _finishTextLabel;


        //////////////////////////////////////////////////////////////////////////
        // Methods
        //////////////////////////////////////////////////////////////////////////
        
        /** Constructs a new "Comment" page controller for use in the wizard. */
        protected CommentPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, ICON_EXTENVOBJ_WIZ, Support.getString("EXTENVOBJ_WIZ_WIZT_COMMENT"), 
                  Support.getString("EXTENVOBJ_WIZ_WIZD_COMMENT"), 16777280);

            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("EXTENVOBJ_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel,
                       0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(),
                       0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _finishTextLabel = new SybLabel(Support.getString("EXTENVOBJ_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel,
                       0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        /** This method is called during deployment. It applies the 
         *  current user settings.
         */
        public boolean deploy()
        {
            // The comment is stored untrimmed, unlike the name and file name.
            _externalEnvObject.setComment(_commentTextArea.getText());
            
            return true;
        }

        /** This method is called when the page controller is disposed. */
        public void releaseResources()
        {
            _commentTextLabel   = null;
            _commentTextArea    = null;
            _finishTextLabel    = null;
            
            super.releaseResources();
        }
    }
}
