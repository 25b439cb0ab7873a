/*
 * Shows a modal dialog that copies a table under a new name and owner, and for a base table into a
 * chosen dbspace. showDialog picks a title by table type, builds the controller, and the
 * controller's constructor creates its single DialogPage, whose _init fills the components from
 * the database's user, dbspace and table sets. On OK, deploy checks the name, rejects a clash with
 * any table or view of the same owner, then duplicates and creates the table and hands it back
 * through the caller's OutputParm. The _isBase flag is fixed before the page is built and decides
 * whether the dbspace components exist at all; each read of them is guarded by it. A document
 * listener on the name field keeps OK enabled only while the trimmed name is non-empty.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Duplicate table dialog.
 */
public class TableDuplicateDialog extends SQLAnyBaseDialogController {
	
	/**
	 * Shows the dialog and returns true if duplicating was performed.
	 * 
	 * @param window the parent window
	 * @param table the table to duplicate
	 * @param database the database
	 * @param newObject the reference to set new object created
	 * @return true if dialog was completed with okay
	 */
	public static boolean showDialog(Window window, SATable table, SADatabase database, OutputParm<SQLAnySemanticObject> newObject) {
		boolean isOkay;
		SCDialogSupport dialogSupport;
		String title;
		
		dialogSupport = Support.createDialogSupport(window);
		
		//	choose the title
		switch (table.getType()) {
			// Only the resource key is chosen here; it is resolved by Support.getString after the
			// controller exists. Any type other than these three stops with an AssertionError
			// before a controller is created.
			case BASE:
				title = "TABLE_DUP_DLG_WINT_TABLE";
				break;
				
			case GBLTEMP:
				title = "TABLE_DUP_DLG_WINT_GBLTEMP";
				break;
				
			case PROXY:
				title = "TABLE_DUP_DLG_WINT_PROXY";
				break;
				
			default:
				throw new AssertionError("Unexpected table type: " + table.getType());
		}
		
		//	create dialog controller
		try {
			// The constructor can throw SAException from _init, which reads the database's sets;
			// in that case the error is shown and false is returned without rendering.
			dialogSupport.setDialogController(
					new TableDuplicateDialog(dialogSupport, table, database, newObject));			
		} catch (SAException ex) {
			Support.handleSAException(window, ex);
			return false;
		}
		
		//	prepare the dialog
		dialogSupport.setTitle(Support.getString(title));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);
		
		// The result of render is passed straight back; newObject is set only on the OK path,
		// where deploy has created the copy.
		isOkay = dialogSupport.render();
		
		return isOkay;
	}
	
	/** Creates new instance of TableDuplicateDialog. */
	protected TableDuplicateDialog(
			SCDialogSupport dialogSupport,
			SATable table,
			SADatabase database,
			OutputParm<SQLAnySemanticObject> newObject) throws SAException {
		
		// The array has one slot, which is filled below once the fields are set.
		super(dialogSupport, new SCPageController[1]);
		
		// These fields must be assigned before the page is created below, because the DialogPage
		// constructor and its _init read _isBase, _table and _database through this outer
		// instance; creating the page first would fail on null.
		this._table = table;
		// Cached once, so the choice of components made at construction cannot drift from the
		// checks made later in deploy.
		this._isBase = table.isBase();
		this._database = database;
		this._newObject = newObject;
		
		((Object[]) this._pageControllers)[0] = new DialogPage(dialogSupport);
	}
	
	/**
	 * Releases any resources used by this controller.
	 */
	public void releaseResources() {
		this._table = null;
		this._database = null;
		this._newObject = null;
		
		super.releaseResources();
	}
	
	/** The table to duplicate. */
	protected SATable _table;
	
	/** This is a base table. */
	protected boolean _isBase;
	
	/** The database. */
	protected SADatabase _database;
	
	/** Reference to object to return. */
	protected OutputParm<SQLAnySemanticObject> _newObject;
	
	//
	//
	//	DIALOG PAGE
	//
	//
	
	/** The dialog page. */
	protected class DialogPage
			extends SQLAnyBasePageController
			implements DocumentListener {
		
		/** Creates dialog page controller. */
		protected DialogPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport);
			
			//	create components
			this._iconLabel = new SybLabel();
			
			this._originalPanel = new SQLAnyGroupBoxGridBagPanel(
					Support.getString("TPNL_ORIGINAL"));
			this._originalNameTextLabel = new SybLabel(
					Support.getString("LABC_NAME"));
			this._originalNameLabel = new SybLabel();
			this._originalOwnerTextLabel = new SybLabel(
					Support.getString("LABC_OWNER"));
			this._originalOwnerLabel = new SybLabel();
			// For tables that are not base tables these labels are never created and stay null, so
			// every later use must sit behind the same _isBase check.
			if (TableDuplicateDialog.this._isBase) {
				this._originalDbspaceTextLabel = new SybLabel(
						Support.getString("LABC_DBSPACE"));
				this._originalDbspaceLabel = new SybLabel();
			}
			
			this._copyPanel = new SQLAnyGroupBoxGridBagPanel(
					Support.getString("TPNL_COPY"));
			this._copyNameTextField = new SQLAnyTextField();
			this._copyNameTextField.setPreferredWidth(200);
			this._copyNameTextLabel = new SybLabel(
					Support.getString("TABLE_DUP_DLG_LBCM_NAME"));
			this._copyNameTextLabel.setLabelFor(this._copyNameTextField);
			// The owner combo box starts empty and is filled in _init from the database's users.
			this._copyOwnerComboBox = new SQLAnyComboBox();
			this._copyOwnerTextLabel = new SybLabel(
					Support.getString("TABLE_DUP_DLG_LBCM_OWNER"));
			this._copyOwnerTextLabel.setLabelFor(this._copyOwnerComboBox);
			if (TableDuplicateDialog.this._isBase) {
				this._copyDbspaceComboBox = new SQLAnyComboBox();
				this._copyDbspaceTextLabel = new SybLabel(
						Support.getString("TABLE_DUP_DLG_LBCM_DBSPACE"));
				this._copyDbspaceTextLabel.setLabelFor(this._copyDbspaceComboBox);
			}
			
			//	put this panel together
			this._panel.add(this._iconLabel,
					0, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTH,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			
			// The original panel puts captions in column 0 and values in column 1; a gridwidth of
			// 0 is GridBagConstraints.REMAINDER, so each value label takes the rest of its row.
			this._originalPanel.add(this._originalNameTextLabel,
					0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			this._originalPanel.add(this._originalNameLabel,
					1, 0, 0, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			this._originalPanel.add(this._originalOwnerTextLabel,
					0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			this._originalPanel.add(this._originalOwnerLabel,
					1, 1, 0, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			if (TableDuplicateDialog.this._isBase) {
				this._originalPanel.add(this._originalDbspaceTextLabel,
						0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				this._originalPanel.add(this._originalDbspaceLabel,
						1, 2, 0, 1, 0d, 0d, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			}
			// Glue in column 3 with weightx 1 takes all spare width, which keeps the captions and
			// values packed to the left when the dialog is resized.
			this._originalPanel.add(Box.createGlue(),
					3, 0, 1, 1, 1d, 0d, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			
			this._panel.add(this._originalPanel,
					1, 0, 0, 1, 1d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			
			this._copyPanel.add(this._copyNameTextLabel,
					0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			// The name field spans 2 columns with weightx 1 and stretches, while the combo boxes
			// below span 1 column with weightx 0.
			this._copyPanel.add(this._copyNameTextField,
					1, 0, 2, 1, 1d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
			this._copyPanel.add(this._copyOwnerTextLabel,
					0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			this._copyPanel.add(this._copyOwnerComboBox,
					1, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			if (TableDuplicateDialog.this._isBase) {
				this._copyPanel.add(this._copyDbspaceTextLabel,
						0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST,
						GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				this._copyPanel.add(this._copyDbspaceComboBox,
						1, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			}
			
			this._panel.add(this._copyPanel,
					1, 1, 0, 1, 1d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			// Glue in row 2 with weighty 1 absorbs spare height, so the two group boxes stay at
			// the top.
			this._panel.add(Box.createGlue(),
					0, 2, 0, 1, 0d, 1d, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			
			this._init();
		}
		
		/**
		 * Initializes components.
		 * 
		 * @throws SAException if something goes wrong
		 */
		protected void _init() throws SAException {
			// The suggested name is built against the table set only; views are not consulted
			// here, but deploy checks both.
			String originalName = TableDuplicateDialog.this._table.getName();
			String suggestedName = SAUtils.generateDuplicateObjectName(
					TableDuplicateDialog.this._database.getTableSet(), originalName);
			Collection objects;
			SAUser user;
			Iterator it;
			
			//	initialize the combo-boxes
			objects = TableDuplicateDialog.this._database.getUserSet().getObjects(false, false, false);
			// Each user returned is wrapped by Support.createITU and added in iteration order; the
			// dbspaces below are handled the same way, and only for base tables.
			for (it = objects.iterator(); it.hasNext(); ) {
				user = (SAUser) it.next();
				this._copyOwnerComboBox.addItem(
						Support.createITU(user));
			}
			if (TableDuplicateDialog.this._isBase) {
				objects = TableDuplicateDialog.this._database.getDbspaceSet().getObjects(false);
				for (it = objects.iterator(); it.hasNext(); ) {
					this._copyDbspaceComboBox.addItem(
							Support.createITU((SADbspace) it.next()));
				}				
			}
			
			//	set contents of text components
			this._iconLabel.setIcon(TableDuplicateDialog.this._table.getLargeIcon());
			
			this._originalNameLabel.setText(originalName);
			this._originalOwnerLabel.setText(TableDuplicateDialog.this._table.getOwner());
			if (TableDuplicateDialog.this._isBase) {
				this._originalDbspaceLabel.setText(TableDuplicateDialog.this._table.getDbspace());
			}
			
			this._copyNameTextField.setText(suggestedName);
			this._copyOwnerComboBox.setSelectedItem(TableDuplicateDialog.this._database.getCurrentUser());
			if (TableDuplicateDialog.this._isBase) {
				this._copyDbspaceComboBox.setSelectedItem(SADatabase.getDefaultDbspace(TableDuplicateDialog.this._database));
			}
			
			// The listener is attached after setText, so filling in the suggested name sends no
			// event to this page during construction.
			this._copyNameTextField.getDocument().addDocumentListener(this);
		}
		
		/**
		 * Enables components.
		 * 
		 * The Ok button is enabled only if the copy name is not empty.
		 */
		public void enableComponents() {
			// For example, a name of three spaces trims to length 0 and disables OK, while " T2 "
			// trims to "T2" and enables it.
			setOkButtonEnabled(this._copyNameTextField.getText().trim().length() > 0);
		}
		
		/**
		 * Deploy contents of dialog.
		 * 
		 * The name specified is qualified by the owner. We check to ensure that no table
		 * or view with the same name and owner already exists.
		 * 
		 * @return true to indicate dialog should be disposed
		 */
		public boolean deploy() {
			String newName;
			String newOwner;
			SATable table;
			
			newName = this._copyNameTextField.getText().trim();
			// The owner is compared with equals, case-sensitively, while names are compared
			// ignoring case: with owner "DBA", an existing "t1" owned by "DBA" blocks "T1", but
			// one owned by "dba" does not trigger this check.
			newOwner = this._copyOwnerComboBox.getSelectedString();
			
			// The identifier check runs first and the reserved-word warning second; either one
			// returns false, which keeps the dialog open with focus back on the name field.
			if (Support.errorIfIdentifierInvalid(
					this.getJDialog(), TableDuplicateDialog.this._database, newName)) {
				this._copyNameTextField.requestFocusInWindow();
				return false;
			}
			
			//	is table name okay?
			if (Support.warnIfSQLReservedWord(
					this.getJDialog(), TableDuplicateDialog.this._database, newName)) {
				this._copyNameTextField.requestFocusInWindow();
				return false;
			}
						
			try {
				Iterator it;
				SAView view;
				
				//	ensure that table doesn't already exist
				it = TableDuplicateDialog.this._database.getTableSet().getObjects().iterator();
				while (it.hasNext()) {
					table = (SATable) it.next();
					if (!table.getOwner().equals(newOwner)) {
						continue;
					}
					if (table.getName().equalsIgnoreCase(newName)) {
						String key;
						
						// The message key follows the type of the existing object that clashes,
						// not the type of the table being copied.
						switch (table.getType()) {
							case BASE:
								key = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE";
								break;
								
							case GBLTEMP:
								key = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_GBLTEMP";
								break;
								
							case PROXY:
								key = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_PROXY";
								break;
								
							default:
								throw new AssertionError("Unexpected table type: " + table.getType());
						}
						Support.showError(this.getJDialog(), Support.getString(key));
						this._copyNameTextField.requestFocusInWindow();
						return false;
					}
				}
				
				//	ensure that view doesn't already exist
				it = TableDuplicateDialog.this._database.getViewSet().getObjects().iterator();
				while (it.hasNext()) {
					view = (SAView) it.next();
					if (!view.getOwner().equals(newOwner)) {
						continue;
					}
					if (view.getName().equalsIgnoreCase(newName)) {
						String key;
						
						switch (view.getType()) {
							case VIEW:
								key = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW";
								break;
								
							case MATVIEW:
								key = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_MATVIEW";
								break;
								
							default:
								throw new AssertionError("Unexpected view type: " + view.getType());
						}
						Support.showError(this.getJDialog(), Support.getString(key));
						this._copyNameTextField.requestFocusInWindow();
						return false;
					}
				}
				
				//	create new table from a copy of the original
				table = TableDuplicateDialog.this._table.duplicate();
				table.setDatabase(TableDuplicateDialog.this._database);
				table.setName(newName);
				table.setOwner(newOwner);
				if (TableDuplicateDialog.this._isBase) {
					// The dbspace is taken as the selected string of the combo box, which _init
					// preselects with the database's default dbspace.
					table.setDbspace(this._copyDbspaceComboBox.getSelectedString());
				}
				table.create();
				
				//	pass new object back
				TableDuplicateDialog.this._newObject.value = table;
				
				// Returning true lets the dialog close; the new table has been stored in newObject
				// just above.
				return true;
			} catch (SAException ex) {
				Support.showSAException(this.getJDialog(), ex);
				return false;
			}
		}
		
		/**
		 * Releases any resources used by this controller.
		 */
		public void releaseResources() {
			// The listener is removed before the field is cleared, since the document cannot be
			// reached once the field reference is null.
			this._copyNameTextField.getDocument().removeDocumentListener(this);
			
			this._iconLabel = null;
			
			this._originalPanel = null;
			this._originalNameTextLabel = null;
			this._originalNameLabel = null;
			this._originalOwnerTextLabel = null;
			this._originalOwnerLabel = null;
			// For tables that are not base tables, the dbspace fields were never created, so these
			// assignments change nothing.
			this._originalDbspaceTextLabel = null;
			this._originalDbspaceLabel = null;
			
			this._copyPanel = null;
			this._copyNameTextLabel = null;
			this._copyNameTextField = null;
			this._copyOwnerTextLabel = null;
			this._copyOwnerComboBox = null;
			this._copyDbspaceTextLabel = null;
			this._copyDbspaceComboBox = null;
			
			super.releaseResources();
		}
		
		/**
		 * Handles changes to the underlying document.
		 * 
		 * @param e the document update event
		 */
		public void changedUpdate(DocumentEvent e) {
			this.enableComponents();
		}
		
		/**
		 * Handles changes to the underlying document.
		 * 
		 * @param e the document update event
		 */
		public void insertUpdate(DocumentEvent e) {
			// All three DocumentListener callbacks recompute the OK state the same way, so any
			// kind of edit keeps the button in step with the text.
			this.enableComponents();
		}
		
		/**
		 * Handles changes to the underlying document.
		 * 
		 * @param e the document update event
		 */
		public void removeUpdate(DocumentEvent e) {
			this.enableComponents();
		}
		
		/** The icon. */
		protected SybLabel _iconLabel;
		
		/** The original panel. */
		protected SQLAnyGroupBoxGridBagPanel _originalPanel;
		
		/** Original name. */
		protected SybLabel _originalNameTextLabel;
		
		/** Original name. */
		protected SybLabel _originalNameLabel;
		
		/** The original owner. */
		protected SybLabel _originalOwnerTextLabel;
		
		/** The original owner. */
		protected SybLabel _originalOwnerLabel;
		
		/** The original database space. */
		protected SybLabel _originalDbspaceTextLabel;
		
		/** The original database space. */
		protected SybLabel _originalDbspaceLabel;
		
		/** The copy panel. */
		protected SQLAnyGroupBoxGridBagPanel _copyPanel;
		
		/** The copy name. */
		protected SybLabel _copyNameTextLabel;
		
		/** The copy name. */
		protected SQLAnyTextField _copyNameTextField;
		
		/** The owner. */
		protected SybLabel _copyOwnerTextLabel;
		
		/** The owner. */
		protected SQLAnyComboBox _copyOwnerComboBox;
		
		/** The database space. */
		protected SybLabel _copyDbspaceTextLabel;
		
		/** The database space. */
		protected SQLAnyComboBox _copyDbspaceComboBox;
		
	}	//	end of inner class DialogPage
	
}	//	end of class TableDuplicateDialog
