/*
 * Copies a column into a given table under a new name, through a modal dialog with standard
 * buttons and no help button. Building the controller can throw SAException while the suggested
 * name is computed; showDialog then reports the error and returns false without rendering. The
 * page shows the source column's icon and name and pre-fills a suggested copy name. A
 * DocumentListener keeps OK enabled only while the trimmed name is non-empty. deploy checks the
 * name, rejects a case-insensitive clash with the target table's columns, then duplicates the
 * source, points the copy at the target table and its database, creates it and hands it back
 * through the output parameter.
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

import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implementation of the Duplicate Column dialog box.
 */
public class ColumnDuplicateDialog extends SQLAnyBaseDialogController
{
    // Shows the dialog, blocks until dialog is dismissed
    public static boolean showDialog(Window window, SAColumn column, SATable table, OutputParm<SQLAnySemanticObject> newObject)
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport(window);
        
        try
        {
            // The constructor can throw because DialogPage._init reads the target table's column
            // set to suggest a name.
            dialogSupport.setDialogController(new ColumnDuplicateDialog(dialogSupport, column, table, newObject));
        }
        catch (SAException exc)
        {
        	Support.handleSAException(window, exc);
        	// On failure the dialog is never shown and the caller gets false.
        	return false;
        }
        
        dialogSupport.setTitle(Support.getString("COLUMN_DUP_DLG_WINT"));
        dialogSupport.setResizable(true);
        // Standard buttons supply the OK button that enableComponents toggles and that triggers
        // deploy.
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }
   
    // Our column, table, and output to return the new column
    protected SAColumn _column;
    protected SATable _table;
    /**
     * Receives the created column only when creation succeeds; otherwise it is left untouched.
     */
    protected OutputParm<SQLAnySemanticObject> _newObject;

    // Use the static show method instead
    protected ColumnDuplicateDialog(SCDialogSupport dialogSupport, SAColumn column,
    		SATable table, OutputParm<SQLAnySemanticObject> newObject) throws SAException
    {
    	super(dialogSupport, (SCPageController [])new SCPageController [1]);
    	
    	_column = column;
    	_table = table;
    	_newObject = newObject;
    	
        // The fields are set first because the page reads _column and _table while it is being
        // built.
        _pageControllers[0] = new DialogPage(dialogSupport);
    }

    // See SCController
    public void releaseResources()
    {
        _column = null;
        _table = null;
        _newObject = null;

        super.releaseResources();
    }

    protected class DialogPage extends SQLAnyBasePageController implements DocumentListener
    {
    	protected SybLabel _iconLabel;
    	protected SQLAnyGroupBoxGridBagPanel _originalPanel;
    	protected SybLabel _originalNameTextLabel;
    	protected SybLabel _originalNameLabel;
    	protected SQLAnyGroupBoxGridBagPanel _copyPanel;
    	protected SybLabel _copyNameTextLabel;
    	protected SQLAnyTextField _copyNameTextField;
        
        protected DialogPage(SCDialogSupport dialogSupport) throws SAException
        {
            super(dialogSupport);
            
    		_iconLabel = new SybLabel();
	    	_panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE,  SQLAnyPanelConstants.INSETS);

            _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));
            _originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _originalNameLabel = new SybLabel();
	    	_originalPanel.add(_originalNameTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,  SQLAnyPanelConstants.INSETS_LAST);
	    	_originalPanel.add(_originalNameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,  SQLAnyPanelConstants.INSETS_LAST);
	    	// Glue in column 2 takes the extra width, so the original name stays left-aligned in
	    	// its group box.
	    	_originalPanel.add(Box.createGlue(), 2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  SQLAnyPanelConstants.INSETS_NONE);
	    	_panel.add(_originalPanel, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  SQLAnyPanelConstants.INSETS_NONE);
	    	
            _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));
	        _copyNameTextField = new SQLAnyTextField();
	        _copyNameTextField.setPreferredWidth(200);
            _copyNameTextLabel = new SybLabel(Support.getString("COLUMN_DUP_DLG_LBCM_NAME"));
            _copyNameTextLabel.setLabelFor(_copyNameTextField);
	    	_copyPanel.add(_copyNameTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
	    	_copyPanel.add(_copyNameTextField, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
	    	_panel.add(_copyPanel, 1, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  SQLAnyPanelConstants.INSETS_NONE);

	    	// The vertical glue in row 2 absorbs extra height, keeping both group boxes at the top
	    	// when the dialog is resized.
	    	_panel.add(Box.createGlue(), 0, 2, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,  SQLAnyPanelConstants.INSETS_NONE);
	    	
            _init();
        }
        
        protected void _init() throws SAException
        {
        	String originalName = _column.getName();
            // The suggestion comes from the target table's column set, which may differ from the
            // source column's table.
            String defaultName = SAUtils.generateDuplicateObjectName(_table.getColumnSet(), originalName);

            _iconLabel.setIcon(_column.getLargeIcon());
            _originalNameLabel.setText(originalName);
            _copyNameTextField.setText(defaultName);
            // The listener is added after the name is pre-filled, so filling it in does not call
            // enableComponents.
            _copyNameTextField.getDocument().addDocumentListener(this);
        }
        
        public void enableComponents()
        {
        	// The name is trimmed first, so a name of only spaces disables OK; a name such as " c2
        	// " trims to "c2" and enables it.
        	setOkButtonEnabled(_copyNameTextField.getText().trim().length() > 0);
        }

        /**
         * Checks run in order: identifier syntax, reserved word, existing name, then creation. Any
         * failure returns false with focus back on the name field or the error shown.
         */
        public boolean deploy()
        {
        	boolean success;
        	String name;
        	
        	// Get name
        	name = _copyNameTextField.getText().trim();
        	
            // Ensure identifier is valid
            if (Support.errorIfIdentifierInvalid(getJDialog(), _table.getDatabase(), name) == true)
            {
                // Focus
                _copyNameTextField.requestFocusInWindow();
                
                // A true result from the validity check means the name was rejected and the error
                // already shown.
                return false;
            }
            
            // Warn if identifier is a reserved word
            if (Support.warnIfSQLReservedWord(getJDialog(), _table.getDatabase(), name))
            {
                // Focus
                _copyNameTextField.requestFocusInWindow();
                
                // The reserved-word check also stops deploy whenever it returns true.
                return false;
            }
    		
    	    // Trap exceptions
    	    try
    	    {
	    		// Ensure column doesn't already exist
	    		for (SAColumn column : _table.getColumnSet().getObjects())
	    		{
	    			// The comparison ignores case, so "Col1" clashes with an existing "COL1".
	    			if (column.getName().equalsIgnoreCase(name) == true)
	    			{
	            		Support.showError(getJDialog(), Support.getString("COLUMN_ERRM_NAME_EXISTS"));

	            		// Focus
		                _copyNameTextField.requestFocusInWindow();
	
		                return false;
	    			}
	    		}
	
	            // Duplicate column
	            SAColumn newColumn = _column.duplicate();
        	            
	            // Set database, table, and name
	            newColumn.setDatabase(_table.getDatabase());
	            // The copy is pointed at the target table and its database before creation,
	            // because the source column may belong to another table.
	            newColumn.setTable(_table);
	            newColumn.setName(name);
	    	            
	            // If create throws, the catch sets success back to false, so the output is written
	            // only after create returns normally.
	            success = true;
	    	        		
	    		// Create column
	            newColumn.create();
	    	            	        		
	            _newObject.value = newColumn;
	    	}
	        catch (SAException e)
	        {
	        	// Any SAException from reading the column set, duplicating, setting fields or
	        	// creating is shown here and deploy returns false.
	        	Support.showSAException(getJDialog(), e);
	        	
	        	success = false;
	        }
	    	
	    	return success;
        }

        public void releaseResources()
        {
	    	// The listener is removed while the field is still referenced; the field is nulled
	    	// just after.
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
        
        // See DocumentListener
        public void changedUpdate(DocumentEvent event)
        {
        	// All three document events go to enableComponents, so OK tracks every edit to the
        	// name.
        	enableComponents();
        }
        
        // See DocumentListener
        public void insertUpdate(DocumentEvent event)
        {
        	enableComponents();
        }
        
        // See DocumentListener
        public void removeUpdate(DocumentEvent event)
        {
        	enableComponents();
        }
    }
}
