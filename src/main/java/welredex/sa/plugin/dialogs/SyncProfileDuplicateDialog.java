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
import welredex.sa.SASyncProfile;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Duplicate synchronization profile dialog.
 */
public class SyncProfileDuplicateDialog extends SQLAnyBaseDialogController {
	
	/**
	 * Shows the dialog and returns true if duplicating was performed.
	 * 
	 * @param window the parent window
	 * @param syncProfile the sync profile to duplicate
	 * @param database the database
	 * @param newObject the reference to set new object created
	 * @return true if dialog was completed with okay
	 */
	public static boolean showDialog(Window window, SASyncProfile syncProfile, SADatabase database, OutputParm<SQLAnySemanticObject> newObject) {
		boolean isOkay;
		SCDialogSupport dialogSupport;
		
		// A failure building the controller is reported and showDialog returns false without
		// rendering the dialog.
		dialogSupport = Support.createDialogSupport(window);
		
		//	create dialog controller
		try {
			dialogSupport.setDialogController(
					new SyncProfileDuplicateDialog(dialogSupport, syncProfile, database, newObject));
		} catch (SAException ex) {
			Support.handleSAException(window, ex);
			return false;
		}
		
		//	prepare the dialog
		dialogSupport.setTitle(
				Support.getString("SYNCPROF_DUP_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);
		
		// The dialog is modal, so render returns only after the user closes it; the result is true
		// only when deploy returned true.
		isOkay = dialogSupport.render();
		
		return isOkay;
	}
	
	/** Creates new instance of SyncProfileDuplicateDialog. */
	protected SyncProfileDuplicateDialog(
			SCDialogSupport dialogSupport,
			SASyncProfile syncProfile,
			SADatabase database,
			OutputParm<SQLAnySemanticObject> newObject) throws SAException {
		
		// One page slot is allocated here and filled after the fields are set, because the page
		// constructor reads _syncProfile and _database through the outer instance.
		super(dialogSupport, new SCPageController[1]);
		
		this._syncProfile = syncProfile;
		this._database = database;
		this._newObject = newObject;
		
		((Object[]) this._pageControllers)[0] = new DialogPage(dialogSupport);
	}
	
	/**
	 * Releases any resources used by this controller.
	 */
	public void releaseResources() {
		// Fields are cleared before the superclass releases the pages.
		this._syncProfile = null;
		this._database = null;
		this._newObject = null;
		
		super.releaseResources();
	}
	
	/** The profile to duplicate. */
	protected SASyncProfile _syncProfile;
	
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
			
			this._copyPanel = new SQLAnyGroupBoxGridBagPanel(
					Support.getString("TPNL_COPY"));
			this._copyNameTextField = new SQLAnyTextField();
			this._copyNameTextField.setPreferredWidth(200);
			this._copyNameTextLabel = new SybLabel(
					Support.getString("SYNCPROF_DUP_DLG_LBCM_NAME"));
			this._copyNameTextLabel.setLabelFor(this._copyNameTextField);
			
			//	put this panel together
			this._panel.add(this._iconLabel,
					0, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTH,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			
			this._originalPanel.add(this._originalNameTextLabel,
					0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			this._originalPanel.add(this._originalNameLabel,
					1, 0, 0, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			this._originalPanel.add(Box.createGlue(),
					2, 0, 1, 1, 1d, 0d, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			
			this._panel.add(this._originalPanel,
					1, 0, 0, 1, 1d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			
			this._copyPanel.add(this._copyNameTextLabel,
					0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			this._copyPanel.add(this._copyNameTextField,
					1, 0, 0, 1, 1d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
						
			this._panel.add(this._copyPanel,
					1, 1, 0, 1, 1d, 0d, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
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
			// The suggested name is derived from the current sync profile set, so it is computed
			// before any component shows it; the actual uniqueness check still happens in deploy,
			// since the set may change while the dialog is open.
			String originalName = SyncProfileDuplicateDialog.this._syncProfile.getName();
			String suggestedName = SAUtils.generateDuplicateObjectName(
					SyncProfileDuplicateDialog.this._database.getSyncProfileSet(), originalName);
			
			//	set contents of components
			this._iconLabel.setIcon(SyncProfileDuplicateDialog.this._syncProfile.getLargeIcon());
			
			this._originalNameLabel.setText(originalName);
			
			this._copyNameTextField.setText(suggestedName);
			
			// The listener is added only after the suggested name is set, so filling the field
			// here does not fire enableComponents during construction.
			this._copyNameTextField.getDocument().addDocumentListener(this);
		}
		
		/**
		 * Enables components.
		 * 
		 * The Ok button is enabled only if the copy name is not empty.
		 */
		public void enableComponents() {
			// A name made only of spaces counts as empty, matching the trim applied in deploy.
			setOkButtonEnabled(this._copyNameTextField.getText().trim().length() > 0);
		}
		
		/**
		 * Deploy contents of dialog.
		 * 
		 * @return true to indicate dialog should be disposed
		 */
		public boolean deploy() {
			String newName;
			
			// Leading and trailing spaces are dropped, so the checks and the created profile both
			// use the trimmed name.
			newName = this._copyNameTextField.getText().trim();
			
			// Each failed check returns false to keep the dialog open and puts focus back in the
			// name field so the user can correct it.
			if (Support.errorIfIdentifierInvalid(
					this.getJDialog(), SyncProfileDuplicateDialog.this._database, newName)) {
				this._copyNameTextField.requestFocusInWindow();
				return false;
			}
						
			//	is name okay?
			if (Support.warnIfSQLReservedWord(
					this.getJDialog(), SyncProfileDuplicateDialog.this._database, newName)) {
				this._copyNameTextField.requestFocusInWindow();
				return false;
			}
			
			try {
				Iterator it;
				SASyncProfile newSyncProfile;
				
				//	ensure that sync profile doesn't already exist
				it = SyncProfileDuplicateDialog.this._database.getSyncProfileSet().getObjects().iterator();
				while (it.hasNext()) {
					// The comparison ignores case, so a name differing from an existing profile
					// only in letter case is rejected here.
					if (((SASyncProfile) it.next()).getName().equalsIgnoreCase(newName)) {
						Support.showError(this.getJDialog(), Support.getString(
								"SYNCPROF_ERRM_NAME_EXISTS"));
						this._copyNameTextField.requestFocusInWindow();
						return false;
					}
				}
				
				//	create new sync profile from a copy of the original
				newSyncProfile = SyncProfileDuplicateDialog.this._syncProfile.duplicate();
				newSyncProfile.setDatabase(SyncProfileDuplicateDialog.this._database);
				newSyncProfile.setName(newName);
				newSyncProfile.create();
				
				//	pass new object back
				SyncProfileDuplicateDialog.this._newObject.value = newSyncProfile;
				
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
			// The listener is removed while the text field is still referenced, since the field is
			// nulled just below.
			this._copyNameTextField.getDocument().removeDocumentListener(this);
			
			this._iconLabel = null;
			
			this._originalPanel = null;
			this._originalNameTextLabel = null;
			this._originalNameLabel = null;
			
			this._copyPanel = null;
			this._copyNameTextLabel = null;
			this._copyNameTextField = null;
			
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
		
		/** The copy panel. */
		protected SQLAnyGroupBoxGridBagPanel _copyPanel;
		
		/** The copy name. */
		protected SybLabel _copyNameTextLabel;
		
		/** The copy name. */
		protected SQLAnyTextField _copyNameTextField;
		
	}	//	end of inner class DialogPage
	
}	//	end of class SyncProfileDuplicateDialog
