/*
 * Creates a copy of a check constraint under a new name on a given table. showDialog picks the
 * window title from the constraint type and builds the controller, whose page suggests a copy name
 * in _init from the names of the check constraints already on the table. The OK button stays
 * enabled only while the name field is non-blank. deploy checks the name against identifier rules,
 * reserved words and existing check, primary key, foreign key and unique constraint names on the
 * table, then duplicates, retargets, renames and creates the constraint. The created object is
 * handed back through the OutputParm passed to showDialog.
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

import welredex.sa.SACheckConstraint;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for duplicating a check constraint.
 */
public class CheckConstraintDuplicateDialog extends SQLAnyBaseDialogController
{
	/** Displays a dialog for duplicating a check constraint. */
	public static boolean showDialog(Window parentDialog, SACheckConstraint checkConstraint,
	  SATable table, OutputParm<SQLAnySemanticObject> newObject)
	{
		SCDialogSupport dialogSupport = Support.createDialogSupport(parentDialog);
		String titleKey;
		// Only table and column check constraints have titles; any other type is treated as a
		// programming error.
		switch(checkConstraint.getConstraintType()) {
			case TABLE_CHECK:		titleKey = "CHECK_DUP_DLG_WINT_TABLE"; break;
			case COLUMN_CHECK:	titleKey = "CHECK_DUP_DLG_WINT_COLUMN"; break;
			default:				throw new AssertionError("Unexpected check constraint type: " + checkConstraint.getConstraintType());
		}
		try {
			// Building the controller reads database sets during page setup and can throw
			// SAException, which is reported before returning false without showing the dialog.
			dialogSupport.setDialogController(new CheckConstraintDuplicateDialog(dialogSupport, checkConstraint, table, newObject));
		}
		catch(SAException e) {
			Support.handleSAException(parentDialog, e);
			return false;
		}
		dialogSupport.setTitle(Support.getString(titleKey));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);
		return dialogSupport.render();
	}

	/** Creates the check constraint duplicate dialog. */
	protected CheckConstraintDuplicateDialog(SCDialogSupport dialogSupport, SACheckConstraint checkConstraint,
	  SATable table, OutputParm<SQLAnySemanticObject> newObject)
	  throws SAException
	{
		super(dialogSupport, new SCPageController[1]);
		_checkConstraint = checkConstraint;
		_table = table;
		_newObject = newObject;
		// The fields must be assigned before the page is built, because DialogPage's _init reads
		// _checkConstraint and _table.
		_pageControllers[0] = new DialogPage(dialogSupport);
	}

	/** Releases resources. */
	@Override
	public void releaseResources()
	{
		_checkConstraint = null;
		_table = null;
		_newObject = null;
		super.releaseResources();
	}

	////////////////////////////////////////////////////////////////////////////////
	// DIALOG PAGE
	////////////////////////////////////////////////////////////////////////////////

	/** Page for the check constraint duplicate dialog. */
	protected class DialogPage extends SQLAnyBasePageController implements DocumentListener
	{
		/** Creates the page for the check constraint duplicate dialog. */
		protected DialogPage(SCDialogSupport dialogSupport)
		  throws SAException
		{
			super(dialogSupport);
			// The icon takes column 0 of row 0 and sits at the top, beside the two group panels
			// placed in column 1.
			_panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
			  SQLAnyPanelConstants.INSETS);

			_originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));
			_originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
			_originalNameLabel = new SybLabel();
			_originalPanel.add(_originalNameTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_originalPanel.add(_originalNameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_originalPanel.add(Box.createGlue(), 2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
			  GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(_originalPanel, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST,
			  GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

			_copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));
			_copyNameTextField = new SQLAnyTextField();
			_copyNameTextField.setPreferredWidth(200);
			_copyNameTextLabel = new SybLabel(Support.getString("CHECK_DUP_DLG_LBCM_NAME"));
			_copyNameTextLabel.setLabelFor(_copyNameTextField);
			_copyPanel.add(_copyNameTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_copyPanel.add(_copyNameTextField, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST,
			  GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
			_panel.add(_copyPanel, 1, 1, 0, 1, 1, 0, GridBagConstraints.WEST,
			  GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

			// Vertical glue in the last row takes the extra height, so the panels stay at the top
			// when the dialog is resized.
			_panel.add(Box.createGlue(), 0, 2, 0, 1, 0, 1, GridBagConstraints.CENTER,
			  GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		/** Performs rest of initialization. */
		protected void _init()
		  throws SAException
		{
			String originalName = _checkConstraint.getConstraintName();
			String copyName;
			List duplicateObjectNameList = new ArrayList();
			long tableId = _table.getTableId();
			// Only constraints whose table id matches _table contribute names, so names from other
			// tables do not affect the suggestion.
			for(SACheckConstraint checkConstraint: _table.getDatabase().getCheckConstraintSet().getObjects()) {
				if(checkConstraint.getTableId() != tableId) {
					continue;
				}
				duplicateObjectNameList.add(checkConstraint.getDuplicateObjectName());
			}
			// The collected names and the original name are passed to SAUtils to produce the
			// suggested copy name.
			copyName = SAUtils.generateDuplicateObjectName(duplicateObjectNameList, originalName);
			_iconLabel.setIcon(_checkConstraint.getLargeIcon());
			_originalNameLabel.setText(originalName);
			_copyNameTextField.setText(copyName);
			// The listener is added after the initial setText, so filling the field does not call
			// enableComponents during construction.
			_copyNameTextField.getDocument().addDocumentListener(this);
		}

		//
		// ENABLE COMPONENTS
		//

		/** Enables/disables components based on the current state of the dialog. */
		@Override
		public void enableComponents()
		{
			// Blank or whitespace-only text, for example "   ", disables OK.
			setOkButtonEnabled(_copyNameTextField.getText().trim().length() > 0);
		}

		//
		// DEPLOY
		//

		/** Commits changes made to the object. */
		public boolean deploy()
		{
			// The trimmed name is used for every check and for the created constraint.
			String copyName = _copyNameTextField.getText().trim();
			long tableId = _table.getTableId();
			// Each failed check returns false and moves focus back to the name field so the user
			// can correct it.
			if(Support.errorIfIdentifierInvalid(getJDialog(), _table.getDatabase(), copyName)) {
				_copyNameTextField.requestFocusInWindow();
				return false;
			}
			if(Support.warnIfSQLReservedWord(getJDialog(), _table.getDatabase(), copyName)) {
				_copyNameTextField.requestFocusInWindow();
				return false;
			}
			try {
				// check if another check constraint exists with the same name in the table
				for(SACheckConstraint checkConstraint: _table.getDatabase().getCheckConstraintSet().getObjects()) {
					if(checkConstraint.getTableId() == tableId) { // check is in the same table as this one
						// The comparison ignores case, so "Chk1" conflicts with an existing
						// "CHK1".
						if(checkConstraint.getConstraintName().equalsIgnoreCase(copyName)) { // check name exists in the table
							String errorKey;
							// The error message names the kind of the existing check constraint
							// that holds the name.
							switch(checkConstraint.getConstraintType()) {
								case TABLE_CHECK:		errorKey = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK"; break;
								case COLUMN_CHECK:	errorKey = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK"; break;
								default:
									throw new AssertionError("Unexpected check constraint type: " + checkConstraint.getConstraintType());
							}
							Support.showError(getJDialog(), Support.getString(errorKey));
							_copyNameTextField.requestFocusInWindow();
							return false;
						}
					}
				}
				// check if an index or constraint already exists on the table with the same name
				for(SAIndex index: _table.getDatabase().getIndexSet().getObjects()) {
					// Plain indexes are skipped; only indexes that represent constraints can clash
					// with the copy name.
					if(!index.isConstraint()) {
						continue; // not a constraint
					}
					if(index.getTableId() == tableId && index.getConstraintName().equalsIgnoreCase(copyName)) {
						String errorKey;
						switch(index.getIndexType()) {
							case PRIMARY_KEY:			errorKey = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY"; break;
							case FOREIGN_KEY:			errorKey = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY"; break;
							case UNIQUE_CONSTRAINT:    	errorKey = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT"; break;
							default:
								throw new AssertionError("Unexpected index type: " + index.getIndexType());
						}
						Support.showError(getJDialog(), Support.getString(errorKey));
						_copyNameTextField.requestFocusInWindow();
						return false;
					}
				}
				// do the duplication
				SACheckConstraint checkConstraint = _checkConstraint.duplicate();
				checkConstraint.setDatabase(_table.getDatabase());
				checkConstraint.setTableName(_table.getName());
				checkConstraint.setTableOwner(_table.getOwner());
				checkConstraint.setConstraintName(copyName);
				checkConstraint.create();
				// The new constraint is returned to the caller only after create succeeds.
				_newObject.value = checkConstraint;
				return true;
			}
			catch(SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}
		}

		//
		// DIALOG-SPECIFIC METHODS
		//

		/** Releases resources. */
		@Override
		public void releaseResources()
		{
			// The listener is detached while _copyNameTextField is still set, before the fields
			// are set to null.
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

		//
		// DOCUMENT LISTENER METHODS
		//

		/** Called when a document attribute changes. */
		@Override
		public void changedUpdate(DocumentEvent event)
		{
			// Every kind of document change re-evaluates the OK button from the current field
			// text.
			enableComponents();
		}

		/** Called when a string is inserted into the document. */
		@Override
		public void insertUpdate(DocumentEvent event)
		{
			enableComponents();
		}

		/** Called when a string is removed from the document. */
		@Override
		public void removeUpdate(DocumentEvent event)
		{
			enableComponents();
		}

		////////////////////////////////////////////////////////////////////////////////
		// UI OBJECTS OF DIALOG PAGE
		////////////////////////////////////////////////////////////////////////////////

		/** Dialog icon. */
		protected SybLabel _iconLabel = new SybLabel();

		/** Original information panel. */
		protected SQLAnyGroupBoxGridBagPanel _originalPanel;

		/** Name text label. */
		protected SybLabel _originalNameTextLabel;

		/** Name label. */
		protected SybLabel _originalNameLabel;

		/** Copy information panel. */
		protected SQLAnyGroupBoxGridBagPanel _copyPanel;

		/** Name text label. */
		protected SybLabel _copyNameTextLabel;

		/** Name text field. */
		protected SQLAnyTextField _copyNameTextField;
	}

	////////////////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES
	////////////////////////////////////////////////////////////////////////////////

	/** Check constraint being duplicated. */
	protected SACheckConstraint _checkConstraint;

	/** Table. */
	protected SATable _table;

	/** New check constraint. */
	protected OutputParm<SQLAnySemanticObject> _newObject;
}
