/*
 * Creates a remote procedure through a three-page modal wizard and then shows the new procedure in
 * the tree with its SQL editor focused. On the first page the user picks a remote server and, if
 * that server's type allows one, a remote database name. That page's verify loads the server's
 * remote procedures into the shared _remoteProcedures list. The procedure page lists those
 * procedures and takes the local name and owner. The comment page takes a comment. Each page's
 * deploy fills in the shared _procedure, and the wizard's deploy builds its source and creates it
 * in the database.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAProcedure;
import welredex.sa.SARemoteProcedure;
import welredex.sa.SARemoteServer;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ProcedureSetTC;
import welredex.sa.plugin.ProcedureTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoteProcedureWizard extends SQLAnyBaseWizardDialogController {
	
	/**
	 * Last page; besides the comment field it shows a note and the finishing text.
	 */
	protected class CommentPage extends SQLAnyBaseWizardPageController {
		
		protected SQLAnyTextArea _commentTextArea;
		protected SybLabel _commentTextLabel;
		protected SQLAnyMultiLineLabel _commentDocLabel;
		protected SybLabel _finishTextLabel;
		
		protected CommentPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_REMPROC_WIZ, Support.getString("REMPROC_WIZ_WIZT_COMMENT"), Support.getString("REMPROC_WIZ_WIZD_COMMENT"), 16777280);
			
			_commentTextArea = new SQLAnyTextArea();
			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
			
			_commentTextLabel = new SybLabel(Support.getString("REMPROC_WIZ_SNTM_COMMENT"));
			_commentTextLabel.setLabelFor(_commentTextArea);
			_panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			
			_commentDocLabel = new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT"));
			_panel.add(_commentDocLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			
			_finishTextLabel = new SybLabel(Support.getString("REMPROC_WIZ_SENT_FINISH"));
			_panel.add(_finishTextLabel, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
		}
		
		/**
		 * The text is stored as typed, untrimmed, so an empty field gives an empty comment.
		 */
		public boolean deploy() {
			_procedure.setComment(_commentTextArea.getText());
			return true;
		}
		
		public void releaseResources() {
			_commentTextLabel = null;
			_commentTextArea = null;
			_commentDocLabel = null;
			_finishTextLabel = null;
			super.releaseResources();
		}
		
	}
	
	/**
	 * Picks one of the loaded remote procedures and proposes its name as the local name until the
	 * user types a name of their own.
	 */
	protected class ProcedurePage extends SQLAnyBaseWizardPageController implements ListSelectionListener, DocumentListener {
		
		protected SQLAnyTable _procedureTable;
		protected SybLabel _procedureTextLabel;
		protected SybLabel _nameTextLabel;
		protected SQLAnyTextField _nameTextField;
		protected SQLAnyComboBox _ownerComboBox;
		protected SybLabel _ownerTextLabel;
		/**
		 * Becomes true once the user's own edits leave a non-empty name; while it is true,
		 * selection changes no longer overwrite the name.
		 */
		protected boolean _isNameOverridden;
		/**
		 * Set only while _updateRemoteProcedureName writes the field, so the document events from
		 * that write are not taken as user edits.
		 */
		protected boolean _isAutomaticallyUpdatingName;
		
		protected ProcedurePage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, ICON_REMPROC_WIZ, Support.getString("REMPROC_WIZ_WIZT_PROCEDURE"), Support.getString("REMPROC_WIZ_WIZD_PROCEDURE"));
			
			_procedureTable = new SQLAnyTable(
				new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP"))
				}
			);
			_procedureTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_procedureTable.getScrollPane().setPreferredSize(new Dimension(500, 100));
			
			_procedureTextLabel = new SybLabel(Support.getString("REMPROC_WIZ_QUEM_PROCEDURE"));
			_procedureTextLabel.setLabelFor(_procedureTable);
			_panel.add(_procedureTextLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_procedureTable.getScrollPane(), 1, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			
			_nameTextField = new SQLAnyTextField();
			_nameTextField.setPreferredWidth(500);
			
			_nameTextLabel = new SybLabel(Support.getString("REMPROC_WIZ_QUEM_NAME"));
			_nameTextLabel.setLabelFor(_nameTextField);
			_panel.add(_nameTextLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameTextField, 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			
			_ownerComboBox = new SQLAnyComboBox();
			
			_ownerTextLabel = new SybLabel(Support.getString("REMPROC_WIZ_QUEM_OWNER"));
			_ownerTextLabel.setLabelFor(_ownerComboBox);
			_panel.add(_ownerTextLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_ownerComboBox, 1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			
			_init();
		}
		
		/**
		 * Fills the owner list and preselects the current user. Listeners are attached last, after
		 * the controls are set up.
		 */
		protected void _init() throws SAException {
			List<SAUser> users;
			
			users = List.copyOf(_database.getUserSet().getObjects(false, false, false));
			for (SAUser user : users) {
				_ownerComboBox.addItem(Support.createITU(user));
			}
			_ownerComboBox.setSelectedItem(_database.getCurrentUser());
			
			_procedureTable.addListSelectionListener(this);
			_nameTextField.getDocument().addDocumentListener(this);
		}
		
		/**
		 * Rebuilds the table from the list that RemoteServerPage.verify loaded, so rows always
		 * match the last server and database that were checked. Each row keeps its
		 * SARemoteProcedure as user data in column 0, which deploy reads back.
		 */
		public void refresh() {
			_procedureTable.clear();
			for (SARemoteProcedure procedure : _remoteProcedures) {
				_procedureTable.addRow(
					new Object[] {
						new SQLAnyIconTextUserData(procedure.getIcon(false), procedure.getName(), procedure),
						procedure.getOwner()
					}
				);
			}
			// If no row is selected after the rebuild, this blanks an automatic name; a name the
			// user typed stays.
			_updateRemoteProcedureName();
		}
		
		/**
		 * Example: with no override and the row "getOrders" selected, the field becomes
		 * "getOrders"; with nothing selected it becomes empty.
		 */
		protected void _updateRemoteProcedureName() {
			if (_isNameOverridden) {
				return;
			}
			// Swing's setText fires remove and insert events. Without this flag,
			// _handleDocumentEvent would treat the proposed name as user input and freeze it.
			_isAutomaticallyUpdatingName = true;
			int row = _procedureTable.getSelectedRow();
			if (row != -1) {
				_nameTextField.setText(_procedureTable.getTextAt(row, 0));
			} else {
				_nameTextField.setText("");
			}
			_isAutomaticallyUpdatingName = false;
		}
		
		/**
		 * Proceeding needs all three: a selected procedure, a name that is not blank after
		 * trimming, and a chosen owner.
		 */
		public void enableComponents() {
			setProceedButtonsEnabled(_procedureTable.getSelectedRow() != -1 && _nameTextField.getText().trim().length() > 0 && _ownerComboBox.getSelectedIndex() != -1);
		}
		
		/**
		 * Returning false keeps the wizard on this page with focus on the name, if the user is
		 * warned that the name is a reserved word.
		 */
		public boolean verifyOnDeactivation() {
			String name = _nameTextField.getText().trim();
			if (Support.warnIfSQLReservedWord(getJDialog(), _database, name)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			return true;
		}
		
		/**
		 * Rejects an invalid identifier, then any existing procedure, function or remote procedure
		 * with the same owner-qualified name. The lookup ignores case, so "Foo" blocks "foo" for
		 * the same owner.
		 */
		public boolean verify() {
			String name = _nameTextField.getText().trim();
			String displayName = SAProcedure.getDisplayName(name, _ownerComboBox.getSelectedString());
			
			if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			
			try {
				SAProcedure procedure = _database.getProcedureSet().getObjectByNameIgnoreCase(displayName);
				if (procedure != null) {
					String messageKey;
					// Only the message differs by type; any other type is a broken assumption and
					// fails with an AssertionError.
					switch (procedure.getType()) {
						case PROC:
							messageKey = "PROC_ERRM_NAME_AND_OWNER_EXISTS_PROCEDURE";
							break;
						case FUNC:
							messageKey = "PROC_ERRM_NAME_AND_OWNER_EXISTS_FUNCTION";
							break;
						case REMPROC:
							messageKey = "PROC_ERRM_NAME_AND_OWNER_EXISTS_REMOTE";
							break;
						default:
							throw new AssertionError("Unexpected procedure type: " + procedure.getType());
					}
					Support.showError(getJDialog(), Support.getString(messageKey));
					_nameTextField.requestFocusInWindow();
					return false;
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}
			return true;
		}
		
		/**
		 * Relies on a selected row, since enableComponents keeps the proceed buttons off without
		 * one. The name is trimmed as in verify.
		 */
		public boolean deploy() {
			int selectedRow = _procedureTable.getSelectedRow();
			SARemoteProcedure remoteProcedure = (SARemoteProcedure) _procedureTable.getUserDataAt(selectedRow, 0);
			_procedure.setName(_nameTextField.getText().trim());
			_procedure.setOwner(_ownerComboBox.getSelectedString());
			_procedure.setRemoteProcedure(remoteProcedure);
			return true;
		}
		
		/**
		 * Listeners are removed before the table is destroyed and the fields nulled, so no late
		 * event reaches a null field.
		 */
		public void releaseResources() {
			_nameTextField.getDocument().removeDocumentListener(this);
			_procedureTable.removeListSelectionListener(this);
			_procedureTable.destroy();
			
			_procedureTextLabel = null;
			_procedureTable = null;
			_nameTextLabel = null;
			_nameTextField = null;
			_ownerTextLabel = null;
			_ownerComboBox = null;
			super.releaseResources();
		}
		
		public void valueChanged(ListSelectionEvent e) {
			_updateRemoteProcedureName();
			enableComponents();
		}
		
		public void changedUpdate(DocumentEvent e) {
			_handleDocumentEvent();
		}
		
		public void insertUpdate(DocumentEvent e) {
			_handleDocumentEvent();
		}
		
		public void removeUpdate(DocumentEvent e) {
			_handleDocumentEvent();
		}
		
		/**
		 * Example: typing "x" sets the override. Deleting all text clears it, so the next
		 * selection proposes a name again.
		 */
		protected void _handleDocumentEvent() {
			if (!_isAutomaticallyUpdatingName) {
				String text = _nameTextField.getText();
				_isNameOverridden = text.length() > 0;
			}
			enableComponents();
		}
		
	}
	
	/**
	 * First page. Any change to the server or database choice marks ProcedurePage for refresh so
	 * it relists the procedures.
	 */
	protected class RemoteServerPage extends SQLAnyBaseWizardPageController implements ListSelectionListener, DocumentListener {
		
		protected SybLabel _remoteServerTextLabel;
		protected SQLAnyTable _remoteServerTable;
		protected SybLabel _remoteDatabaseTextLabel;
		protected SQLAnyTextField _remoteDatabaseTextField;
		
		protected RemoteServerPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, ICON_REMPROC_WIZ, Support.getString("REMPROC_WIZ_WIZT_REMOTE_SERVER"), Support.getString("REMPROC_WIZ_WIZD_REMOTE_SERVER"));
			
			_remoteServerTable = new SQLAnyTable(
				new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_CONNECTION_INFORMATION"), Support.getString("TBLH_CONNECTION_INFORMATION_TTIP"))
				}
			);
			_remoteServerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_remoteServerTable.getScrollPane().setPreferredSize(new Dimension(500, 200));
			
			_remoteServerTextLabel = new SybLabel(Support.getString("REMPROC_WIZ_QUEM_REMOTE_SERVER"));
			_remoteServerTextLabel.setLabelFor(_remoteServerTable);
			_panel.add(_remoteServerTextLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_remoteServerTable.getScrollPane(), 1, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			
			_remoteDatabaseTextField = new SQLAnyTextField();
			_remoteDatabaseTextField.setPreferredWidth(500);
			
			_remoteDatabaseTextLabel = new SybLabel(Support.getString("REMPROC_WIZ_QUEM_REMOTE_DATABASE"));
			_remoteDatabaseTextLabel.setLabelFor(_remoteDatabaseTextField);
			_panel.add(_remoteDatabaseTextLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_remoteDatabaseTextField, 1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			
			_init();
		}
		
		protected void _init() throws SAException {
			List<SARemoteServer> remoteServers;
			int row;
			
			// Each row keeps its SARemoteServer as user data in column 0, which enableComponents
			// and verify cast back.
			remoteServers = List.copyOf(_database.getRemoteServerSet().getObjects());
			for (SARemoteServer iter : remoteServers) {
				_remoteServerTable.addRow(
					new Object[] {
						Support.createITU(iter),
						iter.getConnectionInfo()
					}
				);
			}
			
			// The server passed to showDialog, if any, is preselected by display name. If no row
			// matches, nothing is selected.
			if (_remoteServer != null) {
				row = _remoteServerTable.findRow(_remoteServer.getDisplayName());
				if (row != -1) {
					_remoteServerTable.selectRow(row);
				}
			}
			
			// Listeners must be added after the preselection. selectRow would otherwise call
			// valueChanged, which uses _procedurePage, and that field is still null while this
			// page is built.
			_remoteServerTable.addListSelectionListener(this);
			_remoteDatabaseTextField.getDocument().addDocumentListener(this);
		}
		
		/**
		 * The database field is enabled only when the selected server's type supports a remote
		 * database name. Proceeding needs only a selected server.
		 */
		public void enableComponents() {
			int row = _remoteServerTable.getSelectedRow();
			boolean isRemoteDatabaseNameSupported;
			
			if (row != -1) {
				SARemoteServer remoteServer = (SARemoteServer) _remoteServerTable.getUserDataAt(row, 0);
				isRemoteDatabaseNameSupported = remoteServer.getServerType().isRemoteDatabaseNameSupported();
			} else {
				isRemoteDatabaseNameSupported = false;
			}
			
			_remoteDatabaseTextLabel.setEnabled(isRemoteDatabaseNameSupported);
			_remoteDatabaseTextField.setEnabled(isRemoteDatabaseNameSupported);
			
			setProceedButtonsEnabled(row != -1);
		}
		
		/**
		 * Loads the server's remote procedures into the shared list, passing the trimmed database
		 * name (possibly empty) or null when the type has no database names. A null or empty
		 * result shows an error and keeps the wizard here.
		 */
		public boolean verify() {
			int row;
			SARemoteServer remoteServer;
			String remoteDatabaseName;
			
			row = _remoteServerTable.getSelectedRow();
			remoteServer = (SARemoteServer) _remoteServerTable.getUserDataAt(row, 0);
			
			if (remoteServer.getServerType().isRemoteDatabaseNameSupported()) {
				remoteDatabaseName = _remoteDatabaseTextField.getText().trim();
			} else {
				remoteDatabaseName = null;
			}
			
			try {
				_remoteProcedures = remoteServer.getRemoteProcedures(remoteDatabaseName);
				if (_remoteProcedures == null || _remoteProcedures.size() == 0) {
					Support.showError(getJDialog(), MessageText.format(SAUtils.getLocalizedString("REMSERVER_ERRM_LOAD_PROCEDURE_SET_FAILED"), new Object[] { remoteServer.getDisplayName() }));
					return false;
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}
			
			return true;
		}
		
		public void releaseResources() {
			_remoteServerTable.removeListSelectionListener(this);
			_remoteDatabaseTextField.getDocument().removeDocumentListener(this);
			
			_remoteServerTextLabel = null;
			_remoteServerTable = null;
			_remoteDatabaseTextLabel = null;
			_remoteDatabaseTextField = null;
			super.releaseResources();
		}
		
		/**
		 * Changing the server invalidates the loaded list, so the next page must rebuild its
		 * table.
		 */
		public void valueChanged(ListSelectionEvent e) {
			_procedurePage.setRefresh();
			enableComponents();
		}
		
		/**
		 * A different database name can give a different procedure list, so every text change also
		 * marks the next page for refresh.
		 */
		public void changedUpdate(DocumentEvent e) {
			_procedurePage.setRefresh();
		}
		
		public void insertUpdate(DocumentEvent e) {
			_procedurePage.setRefresh();
		}
		
		public void removeUpdate(DocumentEvent e) {
			_procedurePage.setRefresh();
		}
		
	}
		
	protected static final Icon ICON_REMPROC_WIZ = SAUtils.getWizardIcon("remprocwiz");
	
	/**
	 * Returns true only when a procedure was created. At least one remote server must exist,
	 * otherwise an error is shown and no wizard opens.
	 */
	public static boolean showDialog(Window owner, SADatabase database, SARemoteServer remoteServer) {
		try {
			if (database.getRemoteServerSet().getObjects().size() == 0) {
				Support.showError(owner, Support.getString("PROC_ERRM_NO_REMOTE_SERVERS"));
				return false;
			}
		} catch (SAException e) {
			Support.handleSAException(owner, e);
			return false;
		}
		
		SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
		// Receives the created procedure from deploy; it stays unset if the wizard ends without
		// creating one.
		OutputParm<SAProcedure> procedureRef = new OutputParm<SAProcedure>();
		try {
			dialogSupport.setDialogController(new RemoteProcedureWizard(dialogSupport, database, remoteServer, procedureRef));
		} catch (SAException e) {
			Support.handleSAException(owner, e);
			return false;
		}
		dialogSupport.setTitle(Support.getString("REMPROC_WIZ_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);
		// A false result means nothing was created, so there is nothing to select.
		if (!dialogSupport.render()) {
			return false;
		}
		
		SAProcedure procedure = procedureRef.value;
		
		// The procedure folder is expanded before the lookup, so the new procedure can be found by
		// its display name and selected.
		ProcedureSetTC procedureSetTC = ProviderTC.getDatabaseTC(database).getProcedureSetTC();
		procedureSetTC.expand();
		
		ProcedureTC procedureTC = (ProcedureTC) procedureSetTC.findItem(procedure.getDisplayName());
		procedureTC.selectInTree();
		
		Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
		procedureTC.getSQLEditorPanel().getEditor().requestFocusInWindow();
		
		return true;
	}
	
	/**
	 * Shared state of the pages.
	 */
	protected SADatabase _database;
	/**
	 * Server to preselect on the first page; may be null.
	 */
	protected SARemoteServer _remoteServer;
	protected OutputParm<SAProcedure> _procedureRef;
	/**
	 * Built up by the pages' deploy methods and created by the wizard's deploy.
	 */
	protected SAProcedure _procedure;
	/**
	 * Written by RemoteServerPage.verify, read by ProcedurePage.refresh.
	 */
	protected List<SARemoteProcedure> _remoteProcedures;
	
	/**
	 * Kept so RemoteServerPage listeners can call setRefresh on the procedure page.
	 */
	protected RemoteProcedureWizard.ProcedurePage _procedurePage;
	
	/**
	 * _procedure is created and typed as a remote procedure before the pages exist, and page order
	 * sets the wizard's step order. RemoteServerPage is built before _procedurePage is assigned,
	 * which is why its listeners are attached late.
	 */
	protected RemoteProcedureWizard(SCDialogSupport dialogSupport, SADatabase database, SARemoteServer remoteServer, OutputParm<SAProcedure> procedureRef) throws SAException {
		super(dialogSupport, new SCPageController[3]);
		
		_database = database;
		_remoteServer = remoteServer;
		_procedureRef = procedureRef;
		
		_procedure = new SAProcedure(database);
		_procedure.setType(SAProcedure.ProcedureType.REMPROC);
		
		_pageControllers[0] = new RemoteServerPage(dialogSupport);
		_pageControllers[1] = _procedurePage = new RemoteProcedureWizard.ProcedurePage(dialogSupport);
		_pageControllers[2] = new RemoteProcedureWizard.CommentPage(dialogSupport);
	}
	
	/**
	 * Source is built from the collected name, owner, remote procedure and comment before
	 * creation. The output parameter is set only if both steps succeed; on failure the error is
	 * shown and false is returned.
	 */
	public boolean deploy() {
		try {
			_procedure.buildSource(false, null);
			_procedure.create();
			_procedureRef.value = _procedure;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
		return true;
	}
	
	/**
	 * Drops every shared reference before the base class releases the pages.
	 */
	public void releaseResources() {
		_database = null;
		_remoteServer = null;
		_procedureRef = null;
		_procedure = null;
		_remoteProcedures = null;
		_procedurePage = null;
		super.releaseResources();
	}
	
}
