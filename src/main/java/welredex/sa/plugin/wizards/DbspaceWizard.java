/*
 * Collects a name and then a file name for a new dbspace on two wizard pages, and creates the
 * dbspace when the wizard finishes. Both pages write into the one SADbspace held by the wizard:
 * each page's deploy copies its trimmed field into it, and the wizard's deploy calls create() on
 * it. A successful create is published through the OutputParm, which showDialog reads to find the
 * new dbspace in the tree and select it. The name page checks for reserved words when the user
 * leaves it, and for invalid or already-used names in verify. The file page only requires a
 * nonblank file name. On each page a document listener keeps the proceed buttons in step with the
 * text.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.DbspaceTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Two-page wizard that creates a dbspace: its name, then the file that holds it.
 */
public class DbspaceWizard extends SQLAnyBaseWizardDialogController {

	/**
	 * Opens the wizard modally and, once the dbspace is created, selects it in the tree under the
	 * database; selectType is passed to the tree item's select call.
	 */
	public static boolean showDialog(Window parent, SADatabase database, byte selectType) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
		// Stays empty unless the wizard's deploy gets through create(); showDialog reads it only
		// after render reports success.
		OutputParm<SADbspace> dbspaceRef = new OutputParm<SADbspace>();
		dialogSupport.setDialogController(new DbspaceWizard(dialogSupport, database, dbspaceRef));
		dialogSupport.setTitle(Support.getString("DBSPACE_WIZ_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);

		// render blocks until the modal wizard closes; false means it did not finish, so there is
		// no new dbspace to select.
		if (!dialogSupport.render()) {
			return false;
		}

		// Set by deploy() only after create() succeeded.
		SADbspace dbspace = dbspaceRef.value;
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
		// The folder is expanded before the lookup so that the new dbspace can be found among its
		// items.
		databaseTC.getDbspaceSetTC().expand();
		DbspaceTC dbspaceTC = (DbspaceTC) databaseTC.getDbspaceSetTC().findItem(dbspace.getDisplayName());
		// If no item matches the display name, nothing is selected, but the dbspace exists and
		// true is still returned.
		if (dbspaceTC != null) {
			dbspaceTC.select(selectType);
		}
		return true;
	}

	/**
	 * Shared by both pages as their wizard image.
	 */
	protected static final Icon ICON_DBSPACE_WIZ = SAUtils.getWizardIcon("dbspacewiz");

	protected SADatabase _database;
	protected OutputParm<SADbspace> _dbspaceRef;
	/**
	 * The single dbspace object that both pages fill in. It is bound to the database in the
	 * constructor and created in deploy.
	 */
	protected SADbspace _dbspace;

	protected DbspaceWizard(SCDialogSupport dialogSupport, SADatabase database,
			OutputParm<SADbspace> dbspaceRef) {
		// The two page slots are filled below, and their order is the order in which the pages
		// appear.
		super(dialogSupport, new SCPageController[2]);
		_database = database;
		_dbspaceRef = dbspaceRef;
		_dbspace = new SADbspace(_database);
		_pageControllers[0] = new NamePage(dialogSupport);
		_pageControllers[1] = new FileNamePage(dialogSupport);
	}

	public boolean deploy() {
		try {
			// If create() throws, the error is shown, false is returned and _dbspaceRef is left
			// empty.
			_dbspace.create();
			_dbspaceRef.value = _dbspace;
			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
	}

	/**
	 * Drops the wizard's references once the dialog is done with it; after this the wizard and its
	 * pages can no longer be used.
	 */
	public void releaseResources() {
		_database = null;
		_dbspaceRef = null;
		_dbspace = null;
		super.releaseResources();
	}

	protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener {

		protected SQLAnyMultiLineLabel _introMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("DBSPACE_WIZ_SENT_INTRO"));
		protected SybLabel _nameTextLabel;
		protected SQLAnyTextField _nameTextField = new SQLAnyTextField();

		protected NamePage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_DBSPACE_WIZ, Support.getString("DBSPACE_WIZ_WIZT_NAME"),
				Support.getString("DBSPACE_WIZ_WIZD_NAME"));

			_nameTextField.setPreferredWidth(500);
			_nameTextLabel = new SybLabel(Support.getString("DBSPACE_WIZ_QUEM_NAME"));
			_nameTextLabel.setLabelFor(_nameTextField);
			_panel.add(_introMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameTextLabel, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameTextField, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
			_nameTextField.getDocument().addDocumentListener(this);
		}

		public void enableComponents() {
			// A name made only of spaces disables the buttons, matching the trimmed name that
			// verify and deploy use.
			setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
		}

		public boolean verifyOnDeactivation() {
			// A reserved word only draws a warning, and it is checked on leaving the page;
			// returning false keeps the user on the page with the name field focused.
			if (Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim())) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			return true;
		}

		/**
		 * Dbspace names are unique in the database whatever their case.
		 */
		public boolean verify() {
			String name = _nameTextField.getText().trim();
			if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			try {
				// The lookup ignores case, so "Data" is refused when "DATA" already exists.
				if (_database.getDbspaceSet().getObjectByNameIgnoreCase(name) != null) {
					Support.showError(getJDialog(), Support.getString("DBSPACE_ERRM_NAME_EXISTS"));
					_nameTextField.requestFocusInWindow();
					return false;
				}
			} catch (SAException e) {
				// If the existing dbspaces can't be read, the name is not accepted and the error
				// is shown.
				Support.showSAException(getJDialog(), e);
				return false;
			}
			return true;
		}

		public boolean deploy() {
			// Stores the same trimmed text that verify checked.
			_dbspace.setName(_nameTextField.getText().trim());
			return true;
		}

		public void releaseResources() {
			// The listener is removed while the field still exists, before the field is set to
			// null.
			_nameTextField.getDocument().removeDocumentListener(this);
			_introMultiLineLabel = null;
			_nameTextLabel = null;
			_nameTextField = null;
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}
	}

	protected class FileNamePage extends SQLAnyBaseWizardPageController implements DocumentListener {

		protected SybLabel _fileNameTextLabel;
		protected SQLAnyMultiLineLabel _fileNameMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("DBSPACE_WIZ_SENT_FILE_NAME"));
		protected SQLAnyFileNameEditor _fileNameEditor = new SQLAnyFileNameEditor(
			Support.getString("DBSPACE_WIZ_BTTE_BROWSE"), 3, 34359738368L, "db");
		protected SybLabel _finishTextLabel;

		protected FileNamePage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_DBSPACE_WIZ, Support.getString("DBSPACE_WIZ_WIZT_FILE_NAME"),
				Support.getString("DBSPACE_WIZ_WIZD_FILE_NAME"), 16777280);

			_fileNameEditor.setDialogSupport(_dialogSupport);
			_fileNameEditor.getTextField().setPreferredWidth(500);
			_fileNameTextLabel = new SybLabel(Support.getString("DBSPACE_WIZ_QUEM_FILE_NAME"));
			_fileNameTextLabel.setLabelFor(_fileNameEditor.getTextField());
			_panel.add(_fileNameMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_fileNameTextLabel, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_fileNameEditor, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
			_finishTextLabel = new SybLabel(Support.getString("DBSPACE_WIZ_SENT_FINISH"));
			_panel.add(_finishTextLabel, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

			// The file is made by the database server, so browsing is only offered where the
			// server runs on this machine.
			_fileNameEditor.setConnectionLocal(_database.getServer().isLocal());
			// Every edit of the file name, typed or browsed, goes through enableComponents.
			_fileNameEditor.addDocumentListener(this);
		}

		public void enableComponents() {
			// The same trimmed test as on the name page, here applied to the file name.
			setProceedButtonsEnabled(_fileNameEditor.getFileName().trim().length() > 0);
		}

		public boolean verify() {
			// Refuses a blank file name with a message and puts the focus back in the text field.
			if (_fileNameEditor.getFileName().trim().length() == 0) {
				Support.showError(getJDialog(), Support.getString("DBSPACE_ERRM_FILE_NAME_EMPTY"));
				_fileNameEditor.getTextField().requestFocusInWindow();
				return false;
			}
			return true;
		}

		public boolean deploy() {
			// The trimmed path is what the dbspace is created with.
			_dbspace.setFileName(_fileNameEditor.getFileName().trim());
			return true;
		}

		public void releaseResources() {
			// The listener is removed before the editor is released, mirroring the order on the
			// name page.
			_fileNameEditor.removeDocumentListener(this);
			_fileNameTextLabel = null;
			_fileNameMultiLineLabel = null;
			_fileNameEditor = null;
			_finishTextLabel = null;
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}
	}
}
