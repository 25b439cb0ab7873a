/*
 * Shows a modal, read-only dialog with details of one column, either a table column (local or
 * proxy) or a view column, and a single OK button. Each static showDialog passes null for the kind
 * of column it is not showing, wires the controller into new dialog support and blocks in render
 * until the dialog closes. The controller stores the columns before building its one DialogPage,
 * because the page constructor reads _column to decide which rows to create and then calls _init
 * to fill them. Table-only rows (default or computed value, primary key, unique) exist only when
 * _column is non-null. The view path touches only name, type, allows-null and comment.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAColumn;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.Support;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSeparator;

/**
 * Implementation of the Column Details dialog. It may be used to display
 * details for a local or proxy table column, or for a view column.
 */
public class ColumnDetailsDialog extends SQLAnyBaseDialogController
{
    // Convenience
    protected static final Insets INSETS_LEFT = new Insets(0, 0, 0, 5);
    /**
     * Value components in column 1 get no padding; the 5-pixel gap between caption and value comes
     * from INSETS_LEFT on the caption.
     */
    protected static final Insets INSETS_RIGHT = new Insets(0, 0, 0, 0);
    /**
     * Separators get 5 pixels above and below to set the row groups apart.
     */
    protected static final Insets INSETS_SEP = new Insets(5, 0, 5, 0);
    /**
     * The OK button gets 10 pixels above it, separating it from the comment area.
     */
    protected static final Insets INSETS_OK = new Insets(10, 0, 5, 0);

    // Shows the display for a local or proxy table column. Blocks until the
    // dialog is dismissed.
    public static boolean showDialog(Window window, SAColumn column)
    {
    	SCDialogSupport dialogSupport = Support.createDialogSupport(window);        
        ColumnDetailsDialog dlgController;
    	boolean success;
        
        // Passing null for the view column makes the page build the table layout, including the
        // default, computed, primary key and unique rows.
        dlgController = new ColumnDetailsDialog(dialogSupport, column, null);
        dialogSupport.setDialogController(dlgController);
        dialogSupport.setTitle(Support.getString("COLUMN_DETAILS_DLG_WINT"));
        dialogSupport.setResizable(true);
        // Standard buttons are turned off; the page adds its own OK button instead.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
    	
    	// The dialog is modal, so render returns only after the dialog is dismissed.
    	success = dialogSupport.render();
    	return success;
    }
    
    // Shows the display for a view column. Blocks until the
    // dialog is dismissed.
    public static boolean showDialog(Window window, SAViewColumn viewColumn)
    {
    	SCDialogSupport dialogSupport = Support.createDialogSupport(window);        
        ColumnDetailsDialog dlgController;
    	boolean success;
        
        // Passing null for the table column makes _init take the view branch; the table-only
        // components are never created.
        dlgController = new ColumnDetailsDialog(dialogSupport, null, viewColumn);
        dialogSupport.setDialogController(dlgController);
        dialogSupport.setTitle(Support.getString("COLUMN_DETAILS_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        
        success = dialogSupport.render();
        return success;
    }
    
    // Our column(s). We only use them for the display.
    protected SAColumn _column;
    /**
     * _init chooses its branch only by whether _column is null, so _viewColumn is read only when
     * _column is null.
     */
    protected SAViewColumn _viewColumn;
    
    // Use one of the static show methods.
    protected ColumnDetailsDialog(SCDialogSupport dialogSupport, SAColumn column, SAViewColumn viewColumn)
    {
    	// The one-slot page array is filled after the fields are set, because the page constructor
    	// needs them.
    	super(dialogSupport, (SCPageController [])new SCPageController [1]);
    	
    	_column = column;
    	// Both fields must be assigned before DialogPage is built, since its constructor reads
    	// _column through the enclosing instance.
    	_viewColumn = viewColumn;
    	
        _pageControllers[0] = new DialogPage(dialogSupport);
    }

    // See SCController.
    public void releaseResources()
    {
        // Dereference the column and view column (even though we don't allocate it)
        _column = null;
        // Only the references are cleared; this class does not own the column objects.
        _viewColumn = null;
        
        super.releaseResources();
    }

    /**
     * Captions go in grid column 0 and values in column 1, on fixed rows 0 to 10. A row left out
     * for a view column leaves an empty grid row, which takes up no space.
     */
    protected class DialogPage extends SQLAnyBasePageController implements ActionListener
    {
		protected SybLabel _nameTextLabel;
    	protected SybLabel _nameLabel;
		protected SybLabel _typeTextLabel;
    	protected SybLabel _typeLabel;
		protected SybLabel _defaultValueTextLabel;
    	protected SQLAnyTextField _defaultValueTextField;
		protected SybLabel _computedValueTextLabel;
    	protected SQLAnyTextArea _computedValueTextArea;
		protected SybLabel _primaryKeyTextLabel;
    	protected SybLabel _primaryKeyLabel;
		protected SybLabel _uniqueTextLabel;
    	protected SybLabel _uniqueLabel;
		protected SybLabel _allowsNullTextLabel;
    	protected SybLabel _allowsNullLabel;
		protected SybLabel _commentTextLabel;
    	protected SQLAnyTextArea _commentTextArea;
    	protected SybButton _okButton;
		
    	/**
    	 * Background of the name caption, reused so the read-only text components blend in with
    	 * the labels.
    	 */
    	protected Color _labelBackground;
    	
	    protected DialogPage(SCDialogSupport dialogSupport)
		{
	    	super(dialogSupport);
	    	
			_nameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
			_nameLabel = new SybLabel();
	    	_panel.add(_nameTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_LEFT);
	    	_panel.add(_nameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_RIGHT);
	    	
			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
	    	_panel.add(_typeTextLabel, 0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_LEFT);
	    	_panel.add(_typeLabel, 1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_RIGHT);

	    	// Rows 2 and 3 exist only for table columns; for a view column these fields stay null,
	    	// which is why every later use is guarded by _column != null.
	    	if (_column != null)
	    	{
				_defaultValueTextLabel = new SybLabel(Support.getString("LABC_DEFAULT_VALUE"));
		    	_defaultValueTextField = new SQLAnyTextField();
		    	_defaultValueTextField.setEditable(false);
		    	_defaultValueTextField.setPreferredWidth(150);
		    	_panel.add(_defaultValueTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_LEFT);
		    	_panel.add(_defaultValueTextField, 1, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS_RIGHT);
		    	
				_computedValueTextLabel = new SybLabel(Support.getString("LABC_COMPUTED_VALUE"));
		    	_computedValueTextArea = new SQLAnyTextArea();
		    	_computedValueTextArea.setEditable(false);
		    	// The preferred size goes on the scroll pane because the scroll pane, not the text
		    	// area, is what is added to the panel.
		    	_computedValueTextArea.getScrollPane().setPreferredSize(new Dimension(150, 55));
		    	_panel.add(_computedValueTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LEFT);
		    	// A vertical weight of 0.33 with BOTH fill lets the computed-value area take part
		    	// of the extra height when the dialog is resized.
		    	_panel.add(_computedValueTextArea.getScrollPane(), 1, 3, 0, 1, 1, 0.33, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_RIGHT);
	    	}

	    	// This separator appears for both kinds of column.
	    	_panel.add(new JSeparator(), 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS_SEP);
	    	
	    	// Rows 5 and 6 (primary key and unique) are table-only, like rows 2 and 3.
	    	if (_column != null)
	    	{
				_primaryKeyTextLabel = new SybLabel(Support.getString("LABC_PRIMARY_KEY"));
		    	_primaryKeyLabel = new SybLabel();
		    	_panel.add(_primaryKeyTextLabel, 0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_LEFT);
		    	_panel.add(_primaryKeyLabel, 1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_RIGHT);
		    	
				_uniqueTextLabel = new SybLabel(Support.getString("LABC_UNIQUE"));
				_uniqueLabel = new SybLabel();
		    	_panel.add(_uniqueTextLabel, 0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_LEFT);
		    	_panel.add(_uniqueLabel, 1, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_RIGHT);
	    	}	    	
	    	
			_allowsNullTextLabel = new SybLabel(Support.getString("LABC_ALLOWS_NULL"));
			_allowsNullLabel = new SybLabel();
	    	_panel.add(_allowsNullTextLabel, 0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_LEFT);
	    	_panel.add(_allowsNullLabel, 1, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_RIGHT);
	    	
	    	_panel.add(new JSeparator(), 0, 8, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS_SEP);
	    	
			_commentTextLabel = new SybLabel(Support.getString("LABC_COMMENT"));
			_commentTextArea = new SQLAnyTextArea();
			_commentTextArea.setEditable(false);
			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(150, 55));
			_panel.add(_commentTextLabel, 0, 9, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LEFT);
			// The comment area has the same 0.33 vertical weight as the computed area, so the two
			// grow together on resize.
			_panel.add(_commentTextArea.getScrollPane(), 1, 9, 1, 1, 1, 0.33, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_RIGHT);
	    	
	    	_okButton = new SybButton(Support.getString("BTTN_OK"));
	    	// The OK button spans the whole row and sits centered in row 10.
	    	_panel.add(_okButton, 0, 10, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, INSETS_OK);
	    	
            // Read only after the labels exist, so the text components below can copy the actual
            // background colour.
            _labelBackground = _nameTextLabel.getBackground();

	    	// The value components only exist for table columns
			if (_column != null)
			{
		    	// These components are null for a view column, hence the guard.
		    	_defaultValueTextField.setBackground(_labelBackground);
				_computedValueTextArea.setBackground(_labelBackground);
			}
			_commentTextArea.setBackground(_labelBackground);
			
			// _init runs last because it fills components that must already exist and registers
			// the OK listener.
			_init();
		}

	    protected void _init()
	    {
	    	// If local column
	    	if (_column != null)
	    	{
		    	_nameLabel.setText(_column.getName());
		    	_typeLabel.setText(_column.getDisplayDataType());

	    		// The value type decides which of the default and computed rows stays visible.
	    		SAColumn.ValueType columnValueType = _column.getValueType();
	    		
	    		// If no value, hide both the default and computed value
	    		if (columnValueType == null)
	    		{
	    			// A column with no value type hides both rows.
	    			_defaultValueTextLabel.setVisible(false);
			    	_defaultValueTextField.setVisible(false);
					_computedValueTextLabel.setVisible(false);
			    	_computedValueTextArea.getScrollPane().setVisible(false);
	    		}
	    		else
	    		{
	    			switch (columnValueType)
	    			{
	    			case USER_DEFINED:
	    			case SYSTEM_DEFINED:
	    		    	// Default values (user or system defined) use the one-line field, so
	    		    	// whitespace is compressed and the computed row is hidden.
	    		    	_defaultValueTextField.setText(SQLAnyUtils.compressWhitespace(_column.getValue()));
	    		    	// Moving the caret to 0 shows the start of a long value instead of its
	    		    	// end.
	    		    	_defaultValueTextField.setCaretPosition(0);
				    	_computedValueTextLabel.setVisible(false);
				    	_computedValueTextArea.getScrollPane().setVisible(false);
	    				break;
	    				
	    			case COMPUTED:
						_defaultValueTextLabel.setVisible(false);
				    	_defaultValueTextField.setVisible(false);
				    	// For COMPUTED, the default row is hidden and the expression goes into the
				    	// multi-line area.
				    	_computedValueTextArea.setText(SQLAnyUtils.compressWhitespace(_column.getValue()));
			    		_computedValueTextArea.setCaretPosition(0);
	    				break;
	    			}
	    		}
	    		
		    	_primaryKeyLabel.setText(Support.getYesNoString(_column.isInPrimaryKey()));

		    	// Uniqueness is not shown for a proxy table column
		    	if (_column.getTable().isProxy() == false)
		    	{
			    	_uniqueLabel.setText(Support.getYesNoString(_column.isUnique()));
		    	}
	    		
		    	_allowsNullLabel.setText(Support.getYesNoString(_column.isNullAllowed()));
		    	_commentTextArea.setText(_column.getComment());
	    	}
	    	else
	    	{
	    		// View column
		    	_nameLabel.setText(_viewColumn.getName());
		    	// View branch: only name, type, allows-null and comment are filled, because the
		    	// table-only components were never created.
		    	_typeLabel.setText(_viewColumn.getDisplayDataType());	
		    	_allowsNullLabel.setText(Support.getYesNoString(_viewColumn.isNullAllowed()));
		    	_commentTextArea.setText(_viewColumn.getComment());
	    	}
	    	
	    	// The listener is registered at the end of _init and removed again in the page's
	    	// releaseResources.
	    	_okButton.addActionListener(this);
	    }
	    
	    // See SCPageController
		public void onInitDialog()
		{
			super.onInitDialog();
			
	    	// Making OK the default button lets Enter dismiss the dialog.
	    	_dialogSupport.getJDialog().getRootPane().setDefaultButton(_okButton);
		}
		
	    // See SCController
		public boolean onSetActive()
		{
	    	// Gives OK the keyboard focus when the page becomes active, before the base class
	    	// handles activation.
	    	_okButton.requestFocusInWindow();
	    	
			return super.onSetActive();
		}
		
	    // See SCController
		public void releaseResources()
		{
	    	// Removes the listener that _init added, so the button no longer refers to this page.
	    	_okButton.removeActionListener(this);
	    	
	    	super.releaseResources();
		}

	    // See ActionListener
	    public void actionPerformed(ActionEvent event)
	    {
		   	// OK is the only button on this page and always closes with true; the dialog support's
		   	// resources are released right after.
		   	_dialogSupport.closeDialog(true);
		   	_dialogSupport.releaseResources();
	    }
	}
}
