package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.FontHelper;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAParameter;
import welredex.sa.SAProcedure;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.permissions.PermissionsGrid;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A tabbed property dialog for procedures, functions and remote procedures.
 */
public class ProcedureProperties
    extends SQLAnyBasePropertiesDialogController
{
    /**
     * Constants
     */
    protected static final String 
        ACTN_GRANT_PERMISSION  = "0",
        ACTN_REVOKE_PERMISSION = "1",
        ACTN_CHANGE_PERMISSION = "2";
    
    
    
    /**
     * Show the dialog for stored procedures.
     * 
     * @param parent The parent window of the dialog.
     * @param procedure The stored procedure for which to display the dialog.
     * 
     * @return true if the dialog was brought up and acted upon (' OK ' was pressed); false otherwise.
     */
    public static boolean showDialog(Window parent, SAProcedure procedure)
    {
        // Get the dialog support.
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        
        // Get the specific string for this property type.
        String titleID = null;
        
        // The title resource depends on the procedure type; any type other than these three is
        // rejected before a controller is built, so a new type needs a case here and in the
        // constructor.
        switch (procedure.getType())
        {
            case PROC:
                titleID = "PROC_PROP_WINT_PROCEDURE";
                break;
                
            case FUNC:
                titleID = "PROC_PROP_WINT_FUNCTION";
                break;
                
            case REMPROC:
                titleID = "PROC_PROP_WINT_REMOTE_PROCEDURE";
                break;
                
            default:
            	throw new AssertionError("Unexpected procedure type: " + procedure.getType());
        }
        
        // Building the controller queries parameters and permissions, which can fail; on failure
        // the error is reported against the parent window and the dialog is never shown.
        try
        {
            // Set up the dialog controller.
            dialogSupport.setDialogController(new ProcedureProperties(dialogSupport, procedure));
        }
        catch (SAException e)
        {
            Support.handleSAException(parent, e);
            
            return false;
        }
        
        // Populate the Title and other properties.
        dialogSupport.setTitle(MessageText.format(Support.getString(titleID), new Object[] { procedure.getDisplayName() }));
        // The dialog is modal, so render() only returns once the user has closed it, and its
        // result reports whether the changes were acted upon.
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        
        // Bring up the dialog.
        return dialogSupport.render();
    }
    
    
    
    /**
     * The stored procedure for which to display the properties.
     */
    protected SAProcedure _procedure;
    /**
     * Is the procedure a system procedure?
     */
    protected boolean _isSystem;
    /**
     * Help IDs of various pages.
     */
    protected String _generalPageHelp,
                     _parametersPageHelp,
                     _permissionsPageHelp;
    /**
     * Resource strings for various pages.
     */
    protected String _parametersPageLabelResource,
                     _permissionsPageLabelResource;
    
    
    
    /**
     * Constructs a dialog controller for the SQL Anywhere stored procedure property
     * dialogs (procedure, user-defined function and remote procedure).
     * 
     * @param dialogSupport The dialog support of this class.
     * @param procedure The stored procedure for which to display the properties.
     * 
     * @exception SAException
     */
    protected ProcedureProperties(SCDialogSupport dialogSupport, SAProcedure procedure) throws SAException
    {
        // Three page slots, one per tab; the constructor fills index 0 (general), 1 (parameters)
        // and 2 (permissions), so the array length must match the number of pages created below.
        super(dialogSupport, new SCPageController[3]);
        
        _procedure = procedure;
        
        // Save whether the procedure is a system procedure for efficiency while processing.
        _isSystem = _procedure.isSystemProcedure();
        
        // Get the help IDs.
        switch (_procedure.getType())
        {
            case PROC:
                _generalPageHelp                = "HELP_SA_PROC_PROP_GENERAL_PROCEDURE";
                _parametersPageHelp             = "HELP_SA_PROC_PROP_PARAMETERS_PROCEDURE";
                _permissionsPageHelp            = "HELP_SA_PROC_PROP_PERMS_PROCEDURE";
                _parametersPageLabelResource    = "PROC_PROP_SNCM_PARAMETERS_PROCEDURE";
                _permissionsPageLabelResource   = "PROC_PROP_SNCM_PERMISSIONS_PROCEDURE";
                break;
                
            case FUNC:
                _generalPageHelp                = "HELP_SA_PROC_PROP_GENERAL_FUNCTION";
                _parametersPageHelp             = "HELP_SA_PROC_PROP_PARAMETERS_FUNCTION";
                _permissionsPageHelp            = "HELP_SA_PROC_PROP_PERMS_FUNCTION";
                _parametersPageLabelResource    = "PROC_PROP_SNCM_PARAMETERS_FUNCTION";
                _permissionsPageLabelResource   = "PROC_PROP_SNCM_PERMISSIONS_FUNCTION";
                break;
                
            case REMPROC:
                _generalPageHelp                = "HELP_SA_PROC_PROP_GENERAL_REMOTE_PROCEDURE";
                _parametersPageHelp             = "HELP_SA_PROC_PROP_PARAMETERS_REMOTE_PROCEDURE";
                _permissionsPageHelp            = "HELP_SA_PROC_PROP_PERMS_REMOTE_PROCEDURE";
                _parametersPageLabelResource    = "PROC_PROP_SNCM_PARAMETERS_REMOTE_PROCEDURE";
                _permissionsPageLabelResource   = "PROC_PROP_SNCM_PERMISSIONS_REMOTE_PROCEDURE";
                break;
                
            default:
            	throw new AssertionError("Unexpected procedure type: " + procedure.getType());
        }
        
        // Create the pages.
        _pageControllers[0] = new GeneralPage    (dialogSupport);
        // The parameters and permissions pages read _procedure and the help/label resource fields
        // in their constructors, so these fields must be set before the pages are created.
        _pageControllers[1] = new ParametersPage (dialogSupport);
        _pageControllers[2] = new PermissionsPage(dialogSupport);
    }
    

    
    /**
     * 'Deploys' the changes on this dialog back to the SQL Anywhere sub-system.
     * 
     * @return true if successful; false otherwise.
     */
    public boolean deploy()
    {
        // Each page's deploy() only stages its changes in memory or saves grid permissions;
        // modify() is the single step that applies the staged procedure changes.
        try
        {
            // Apply the changes to the procedure.
            _procedure.modify();
            // The modified flag is cleared only when modify() succeeds, so a failed apply leaves
            // the dialog marked as changed.
            clearModified();
            
            return true;
        }
        catch (SAException e)
        {
            // On failure the error is shown over this dialog and false is returned, which keeps
            // the dialog open with the user's edits intact.
            Support.showSAException(getJDialog(), e);
            
            return false;
        }
    }
    

    
    /**
     * Handles any preparation to close down the dialog for any reason and
     * cleans up as needed.
     * 
     * @return true to allow the dialog to close.
     */
    public boolean cancel()
    {
        // Any in-memory changes staged by page deploys (such as the comment) are discarded so the
        // procedure object matches the database again; closing is never refused.
        _procedure.revert();
        
        return true;
    }

    
    /**
     * Helps in garbage collection.
     */
    public void releaseResources()
    {
        // References are dropped before the base class releases the pages; after this call the
        // controller must not be used.
        _procedure = null;
        _generalPageHelp = null;
        _parametersPageHelp = null;
        _permissionsPageHelp = null;
        _parametersPageLabelResource = null;
        _permissionsPageLabelResource = null;
        
        super.releaseResources();
    }

    
    
    /*****************************************************************************************************/
    
    
    /**
     * A page of stored procedure properties that displays general information.
     */
    protected class GeneralPage 
        extends SQLAnyBasePropertiesPageController
        implements DocumentListener
    {
        /**
         * The icon and name of the entity.
         */
        protected SybLabel _iconLabel,
                           _nameLabel;
        /**
         * The type label and text.
         */
        protected SybLabel _typeTextLabel,
                           _typeLabel;
        /**
         * The owner label and text.
         */
        protected SybLabel _ownerTextLabel,
                           _ownerLabel;
        /**
         * The dialect label and text.
         */
        protected SybLabel _dialectTextLabel,
                           _dialectLabel;
        /**
         * The remote server label and text.
         */
        protected SybLabel _remoteServerTextLabel,
                           _remoteServerLabel;
        /**
         * The comment and SQLDoc labels and text.
         */
        protected SybLabel             _commentTextLabel;
        protected SQLAnyTextArea       _commentTextArea;
        protected SQLAnyMultiLineLabel _commentSQLDocMultiLineLabel;
        
        
        
        /**
         * Creates the general page of the procedure properties dialog. 
         * 
         * @param dialogSupport The dialog support of this class.
         */
        protected GeneralPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, Support.getString("TABP_GENERAL"));
            
            // Create the labels.
            _iconLabel = new SybLabel();
            _nameLabel = new SybLabel();
            // Applied to the name label only, so the name stands out from the other labels.
            new FontHelper(_nameLabel);
            
            // Add the icon.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Add the name.
            _panel.add(_nameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Add the separator.
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            
            // Create the type label and text.
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel     = new SybLabel();
            // Add the type label and text.
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel,     1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            
            // Create the owner label and text.
            _ownerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
            _ownerLabel     = new SybLabel();
            // Add the owner label and text.
            _panel.add(_ownerTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_ownerLabel,     1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            
            // Add the separator.
            _panel.add(new JSeparator(), 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            
            // Create the dialect label and text.
            _dialectTextLabel = new SybLabel(Support.getString("LABC_DIALECT"));
            _dialectLabel     = new SybLabel();
            // Add the dialect label and text.
            _panel.add(_dialectTextLabel, 0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_dialectLabel,     1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            
            // If this is a remote procedure 
            if (_procedure.isRemote())
            {
                // Create the remote server label and text.
                _remoteServerTextLabel = new SybLabel(Support.getString("LABC_REMOTE_SERVER"));
                _remoteServerLabel     = new SybLabel();
                // Add the remote server label and text.
                _panel.add(_remoteServerTextLabel, 0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(_remoteServerLabel,     1, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            }
            
            // Add the separator.
            _panel.add(new JSeparator(), 0, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            
            // Create the comment label and text area.
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("PROC_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            // Create the SQLDoc note label.
            _commentSQLDocMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT")); 
            // Add the comment label and text.
            // Note that the comment label anchor is 'NORTHWEST' instead of 'WEST', so the label sits at the top of the text area.
            _panel.add(_commentTextLabel,               0, 8, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            // Weights 1,1 with BOTH fill make the comment area the part of the page that grows
            // when the resizable dialog is enlarged.
            _panel.add(_commentTextArea.getScrollPane(), 1, 8, 0, 1, 1, 1, GridBagConstraints.WEST,      GridBagConstraints.BOTH,       SQLAnyPanelConstants.INSETS);
            // The SQLDoc note sits directly under the comment area in the same column and
            // stretches only horizontally.
            _panel.add(_commentSQLDocMultiLineLabel,    1, 9, 0, 1, 1, 0, GridBagConstraints.WEST,      GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            
            // Initialize the page.
            _init();
        }
        
        
        
        /**
         * Initializes the page.
         */
        protected void _init()
        {
            // Populate the icon.
            _iconLabel.setIcon(_procedure.getLargeIcon());
            // Populate the name.
            _nameLabel.setText(_procedure.getName());
            // Populate the type.
            _typeLabel.setText(_procedure.getDisplayType());
            // Populate the owner.
            _ownerLabel.setText(_procedure.getOwner());
            // Populate the dialect.
            _dialectLabel.setText(_procedure.getDialect().getLocalizedName());
            // Populate the remote server.
            if (_procedure.isRemote())
            {
                // Guarded by the same isRemote() check as the constructor, because
                // _remoteServerLabel is null for non-remote procedures.
                _remoteServerLabel.setText(_procedure.getRemoteServerName());
            }
            // Populate the comment.
            _commentTextArea.setText(_procedure.getComment());
            // Set up a notification when the user edits the comment.
            _commentTextArea.getDocument().addDocumentListener(this);
        }
        
        
        
        /**
         * Enables the appropriate components on this page based on user interaction
         * or based on certain conditions efficiently.
         */
        public void enableComponents()
        {
            // Turn off the comment text area for system procedures.
            _commentTextArea.setEnabled(!_isSystem);
        }
        
        
        
        /**
         * 'Deploys' the changes on this page back to the SQL Anywhere sub-system.
         * 
         * @return true if successful; false otherwise.
         */
        public boolean deploy()
        {
            // Save the procedure changes in memory for later batching to the object sub-system.
            _procedure.setComment(_commentTextArea.getText());
            
            // Only stages the comment; it is applied when the dialog's deploy() calls modify().
            return true;
        }


        /**
         * Shows context-sensitive help to the user.
         * 
         * @param startRootIfNothing Start at the root level of the on-line help if there's no other place to start?
         */
        public void showHelp(boolean startRootIfNothing)
        {
            Support.showHelpIndex(_generalPageHelp, _dialogSupport, startRootIfNothing);
        }
        
        
        
        /**
         * The page is being shut down forever.
         */
        public void releaseResources()
        {
            // The listener is removed before the text area reference is dropped, so the document
            // no longer holds on to this page.
            _commentTextArea.getDocument().removeDocumentListener(this);
            
            _iconLabel                   = null;
            _nameLabel                   = null;
            _typeTextLabel               = null;
            _typeLabel                   = null;
            _ownerTextLabel              = null;
            _ownerLabel                  = null;
            _dialectTextLabel            = null;
            _dialectLabel                = null;
            _remoteServerTextLabel       = null;
            _remoteServerLabel           = null;
            _commentTextLabel            = null;
            _commentTextArea             = null;
            _commentSQLDocMultiLineLabel = null;

            super.releaseResources();
        }

        /*
         * Implementation of DocumentListener interface and related methods.
         */
        public void changedUpdate(DocumentEvent e)
        {
            // Any edit to the comment, including one that restores the original text, marks the
            // page modified.
            setModified(true);
        }
        public void insertUpdate(DocumentEvent e)
        {
            setModified(true);
        }
        public void removeUpdate(DocumentEvent e)
        {
            setModified(true);
        }
    }	
    
    
    /*****************************************************************************************************/
    
    
    /**
     * A page of stored procedure properties that displays the parameters of the
     * procedure, function or remote procedure.
     */
    protected class ParametersPage 
        extends SQLAnyBasePropertiesPageController
    {
        /**
         * The parameters table.
         */
        protected SybLabel _parametersTextLabel;
        protected SQLAnyTable _parametersTable;
        
        
        
        /**
         * Creates the parameters page of the procedure properties dialog.
         * 
         * @param dialogSupport The dialog support of this class.
         * 
         * @exception SAException
         */
        protected ParametersPage(SCDialogSupport dialogSupport) throws SAException
        {
            super(dialogSupport, Support.getString("TABP_PARAMETERS"));
            
            // Create the table.
            List tempList = new ArrayList();
            // Column order matters: index 1 is the ID column and index 4 is the mode column, which
            // the width calls below refer to by position.
            _parametersTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]
            {
                // Create the columns.
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),           Support.getString("TBLH_NAME_TTIP")),           // Name
                new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"),             Support.getString("TBLH_ID_TTIP"),             Short.class), // ID
                new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"),      Support.getString("TBLH_DATA_TYPE_TTIP")),      // Data Type
                new SQLAnyTableColumnInfo(Support.getString("TBLH_PARAMETER_TYPE"), Support.getString("TBLH_PARAMETER_TYPE_TTIP")), // Parameter Type
                new SQLAnyTableColumnInfo(Support.getString("TBLH_MODE"),           Support.getString("TBLH_MODE_TTIP"))            // Mode
            });
            // Set the preferred size of the table so the dialog doesn't have to scroll.
            _parametersTable.getScrollPane().setPreferredSize(new Dimension(400, 250));
            
            // Bring the mode column to a nice size - then, after the population, bring the ID column to a nice size.
            tempList.add(Support.getString("TBLH_MODE"));
            // The mode column is sized from its header and every mode's localized name, so it fits
            // any value before any rows are added.
            SAParameter.Mode[] modes = SAParameter.Mode.values();
            for (SAParameter.Mode mode : modes)
            {
                tempList.add(mode.getLocalizedName());
            }
            // Sized before population because it is based on all possible values; the ID column is
            // sized after the rows are added because it depends on the actual IDs.
            _parametersTable.setColumnWidthToFit(4, tempList.toArray(new String[tempList.size()]));
            
            // Create the label for the parameters table.
            _parametersTextLabel = new SybLabel();
            _parametersTextLabel.setLabelFor(_parametersTable);
            
            // Add the label and table.
            _panel.add(_parametersTextLabel,           0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_parametersTable.getScrollPane(),                      0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            
            // Initialize the page.
            _init();
        }
        
        
        
        /**
         * Initializes the page.
         * 
         * @exception SAException
         */
        protected void _init() throws SAException
        {
            // Populate the parameters label.
            _parametersTextLabel.setText(Support.getString(_parametersPageLabelResource));

            // For each parameter
            for (SAParameter saParameter: _procedure.getParameterSet().getObjects())
            {
            	// Add a new row to the table.
                _parametersTable.addRow(new Object[] 
                {
                    Support.createITU(saParameter),                   // Name
                    Short.valueOf(saParameter.getParameterId()),      // ID
                    saParameter.getDisplayDataType(),                 // Data Type
                    saParameter.getParameterType().getLocalizedName(),// Parameter Type
                    saParameter.getMode().getLocalizedName()          // Mode
                });
            }
            
            // Resize the ID column to fit its contents.
            _parametersTable.setColumnWidthToFit(1);
        }


        /**
         * Shows context-sensitive help to the user.
         * 
         * @param startRootIfNothing Start at the root level of the on-line help if there's no other place to start?
         */
        public void showHelp(boolean startRootIfNothing)
        {
            Support.showHelpIndex(_parametersPageHelp, _dialogSupport, startRootIfNothing);
        }
        
        
        
        /**
         * The page is being shut down forever.
         */
        public void releaseResources()
        {
            // The table is destroyed before its reference is dropped; the page must not be used
            // after this call.
            _parametersTable.destroy();
            
            _parametersTextLabel = null;
            _parametersTable     = null;
            
            super.releaseResources();
        }
    }
    
    
    /*****************************************************************************************************/
    
    
    /**
     * A page of stored procedure properties that displays the user permissions of the
     * procedure, function or remote procedure.
     */
    protected class PermissionsPage 
        extends SQLAnyBasePropertiesPageController
        implements ListSelectionListener, MouseListener, ActionListener
    {
        /**
         * The permissions grid.
         */
        protected SybLabel _permissionsTextLabel;
        protected PermissionsGrid _permissionsGrid;

        /**
         * The grant and revoke buttons.
         */
        protected SybButton
            _grantButton,
            _revokeButton;
        
        
        
        /**
         * Creates the permissions page of the procedure properties dialog.
         * 
         * @param dialogSupport The dialog support of this class.
         * 
         * @exception SAException
         */
        protected PermissionsPage(SCDialogSupport dialogSupport) throws SAException
        {
            super(dialogSupport, Support.getString("TABP_PERMISSIONS"));
            
            // Create the permissions grid.
            _permissionsGrid = new PermissionsGrid();
            // Set the default size of the grid so the dialog doesn't shrink too small the first time it renders.
            _permissionsGrid.getScrollPane().setPreferredSize(new Dimension(300, 250));
            
            // Create the permissions grid label.
            _permissionsTextLabel = new SybLabel();
            _permissionsTextLabel.setLabelFor(_permissionsGrid);
            
            // Add the permissions grid label.
            _panel.add(_permissionsTextLabel, 0, 0, 0, 1, 0, 0, 17, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Add the permissions grid.
            _panel.add(_permissionsGrid.getScrollPane(), 0, 1, 1,0, 1, 1, 17, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            
            // Create the buttons and add them to the page.
            _grantButton  = new SybButton(Support.getString("PROC_PROP_BTTE_GRANT"));
            _revokeButton = new SybButton(Support.getString("PROC_PROP_BTTN_REVOKE"));
            _panel.add(_grantButton , 1, 1, 0, 1, 0, 0, 18, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_revokeButton, 1, 2, 0, 1, 0, 0, 18, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            
            // Initialize the page.
            _init();
        }
        

        
        /**
         * Initializes the page.
         * 
         * @exception SAException
         */
        protected void _init() throws SAException
        {
            // Populate the permissions template label.
            _permissionsTextLabel.setText(Support.getString(_permissionsPageLabelResource));
            // Populate the permissions.
            _permissionsGrid.setDatabase(_procedure.getDatabase());
            _permissionsGrid.setGridType(36);
            // The grid is filled with this procedure's permissions and then drawn; populate()
            // relies on the database and grid type being set first.
            _permissionsGrid.fillProcedureList(_procedure.getPermissions());
            _permissionsGrid.populate();
            // The selection listener is added for all procedures, since enableComponents() uses
            // the selection even when editing is off.
            _permissionsGrid.getSelectionModel().addListSelectionListener(this);
            
            // For non-system procedures
            if (!_isSystem)
            {
                // Support mouse clicks and grant, revoke & change keyboard shortcuts.
                _permissionsGrid.addMouseListener(this);
                // Insert grants, Delete revokes and Space toggles the selected cell, and only
                // while the grid has focus; the action command strings tell them apart in
                // actionPerformed().
                _permissionsGrid.registerKeyboardAction(this, ACTN_GRANT_PERMISSION,  KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), 
                                                        JComponent.WHEN_FOCUSED);
                _permissionsGrid.registerKeyboardAction(this, ACTN_REVOKE_PERMISSION, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
                                                        JComponent.WHEN_FOCUSED);
                _permissionsGrid.registerKeyboardAction(this, ACTN_CHANGE_PERMISSION, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,  0), 
                                                        JComponent.WHEN_FOCUSED);
                // Support the grant & revoke buttons.
                _grantButton.addActionListener(this);
                _revokeButton.addActionListener(this);
            }
        }
        
        
        
        /**
         * Enables the appropriate components on this page based on user interaction
         * or based on certain conditions efficiently.
         */
        public void enableComponents()
        {
            // Disable the buttons for system procedures.
            _grantButton .setEnabled(!_isSystem);
            // Revoke also needs at least one selected row, since it acts on the selected user.
            _revokeButton.setEnabled(!_isSystem && (_permissionsGrid.getSelectedRowCount() > 0));
        }
        
        
        
        /**
         * Grants permissions on the procedure to the user of the selected row.
         */
        protected void _grantPermission()
        {
            // If a permission was granted
            if (_permissionsGrid.onClickedGrant(_procedure.getName(), _procedure.getOwner(), 8192))
            {
                // Set the page as modified.
                setModified(true);
            }
            
            // Enable the components on the page that should be affected by the grant.
            enableComponents();
        }

        
        
        /**
         * Revokes permissions from the user of the selected row.
         */
        protected void _revokePermission()
        {
            // If a permission was revoked
            if (_permissionsGrid.onClickedRevoke())
            {
                // Set the page as modified.
                setModified(true);
            }

            // Enable the components on the page that should be affected by the revoke.
            enableComponents();
        }
        
        
        
        /**
         * Changes a permission on the procedure for the user of the selected row.
         * 
         * @param y The row of the grid clicked on.
         * @param x The column of the grid clicked on.
         */
        protected void _changePermission(int y, int x)
        {
            // If a permission was changed
            if (_permissionsGrid.onClickedCell(y, x))
            {
                // Set the page as modified.
                setModified(true);
            }
        }
        

        
        /**
         * 'Deploys' the changes on this page back to the SQL Anywhere sub-system.
         * 
         * @return true if successful; false otherwise.
         */
        public boolean deploy()
        {
            try
            {
                // Permissions are saved directly from the grid here, apart from the modify() call
                // that applies the procedure's own changes.
                _permissionsGrid.saveProcedurePermissions();
            }
            catch (SAException e)
            {
                Support.showSAException(getJDialog(), e);
                
                return false;
            }
            
            return true;
        }
        
        
        
        /**
         * This occurs when the dialog is about to be displayed for the first time.
         */
        public void onInitDialog()
        {
            // The grid needs the dialog window as its parent for any windows it opens, and the
            // dialog exists only once it is about to be shown, not in the constructor.
            super.onInitDialog();
            
            // Tell the permissions grid who its parent frame is.
            _permissionsGrid.setParentWindow(_dialogSupport.getJDialog());
        }
        
        
        
        /**
         * Shows context-sensitive help to the user.
         * 
         * @param startRootIfNothing Start at the root level of the on-line help if there's no other place to start?
         */
        public void showHelp(boolean startRootIfNothing)
        {
            Support.showHelpIndex(_permissionsPageHelp, _dialogSupport, startRootIfNothing);
        }
        
        
        
        /**
         * The page is being shut down forever.
         */
        public void releaseResources()
        {
            // Stop listening to the permissions grid selection.
            _permissionsGrid.getSelectionModel().removeListSelectionListener(this);
            // Mirrors the check in _init(): the mouse, key and button handlers were only
            // registered for non-system procedures.
            if (!_isSystem)
            {
                // Stop listening to the mouse and the keyboard shortcuts.
                _permissionsGrid.removeMouseListener(this);
                _permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
                _permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                _permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,  0));
                // Stop listening to the grant/revoke buttons.
                _grantButton.removeActionListener(this);
                _revokeButton.removeActionListener(this);
            }

            // Destroy the grid.
            _permissionsGrid.destroy();
            
            _permissionsTextLabel  = null;
            _permissionsGrid       = null;
            _grantButton           = null;
            _revokeButton          = null;
            
            super.releaseResources();
        }

        
        
        /**
         * The selection in the permissions grid changed.
         * 
         * @param e The selection event being handled.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            // Enable the properties that should change based on the number of rows selected.
            enableComponents();
        }
        
        
        
        /*
         * Implementation of the MouseListener interface, and related methods.
         */
        int _pressedRow = -1,
            _pressedColumn = -1;
        
        /**
         * Only press and release are used; a change happens on release.
         */
        public void mouseClicked(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}

        /**
         * The mouse button was just pressed on the permissions grid.
         * 
         * @param e The mouse event being handled.
         */
        public void mousePressed(MouseEvent e)
        {
        	// Note the position of the mouse.
            Point point = e.getPoint();
            // rowAtPoint and columnAtPoint return -1 when the point is outside any cell.
            _pressedRow = _permissionsGrid.rowAtPoint(point);
            _pressedColumn = _permissionsGrid.columnAtPoint(point);
        }
        
        
        
        /**
         * The mouse button was just released on the permissions grid.
         * 
         * @param e The mouse event being handled.
         */
        public void mouseReleased(MouseEvent e)
        {
            // Get the position of the click
            Point point = e.getPoint();
            // Measured again on release so a drag that ends on another cell, or outside the grid,
            // changes nothing.
            int rowClicked = _permissionsGrid.rowAtPoint(point);
            int columnClicked = _permissionsGrid.columnAtPoint(point);
            
            // If the mouse is now over a cell and it is the same cell on which the mouse was pressed
            if ((rowClicked >= 0) && (columnClicked >= 0) && 
            		(rowClicked == _pressedRow) && (columnClicked == _pressedColumn))
            {
            	// Change the given permission..
                _changePermission(rowClicked, columnClicked);
            }
        }
        
        
        
        /*
         * Implementation of the ActionListener interface, and related methods.
         */
        
        /**
         * Handles keyboard shortcut actions and the grant and revoke buttons.
         */
        public void actionPerformed(ActionEvent e)
        {
            // The grid source is used for keyboard shortcuts and the buttons are sources for
            // clicks; the command string is checked only for grid events.
            Object source = e.getSource();
            String action = e.getActionCommand();
            
            if (source == _permissionsGrid)
            {
                // Grid actions with a null or unknown command are ignored.
                if (action != null)
                {
                    if (action.equals(ACTN_GRANT_PERMISSION))
                    {
                        _grantPermission();
                    }
                    else if (action.equals(ACTN_REVOKE_PERMISSION))
                    {
                        _revokePermission();
                    }
                    else if (action.equals(ACTN_CHANGE_PERMISSION))
                    {
                        // Space acts on the selected cell; getSelectedRow/Column return -1 when
                        // nothing is selected.
                        _changePermission(_permissionsGrid.getSelectedRow(), _permissionsGrid.getSelectedColumn());
                    }
                }
            }
            else if (source == _grantButton)
            {
                _grantPermission();
            }
            else if (source == _revokeButton)
            {
                _revokePermission();
            }
        }
    }
}
