/*
 * Shows a modal, single-page dialog that copies a login policy into a given database under a new
 * name, and hands the created copy back through the caller's OutputParm. showDialog builds the
 * controller. The controller stores the policy, database and output holder, then builds the page,
 * whose _init fills in the original name and a proposed copy name. A document listener on the name
 * field keeps OK enabled only while the trimmed name is not empty. On OK, deploy checks the name,
 * duplicates the policy, points the copy at the target database, renames and creates it; any
 * failure shows an error and keeps the dialog open.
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

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SALoginPolicy;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog used to duplicate an existing login policy into a database under a new name.
 */
public class LoginPolicyDuplicateDialog extends SQLAnyBaseDialogController {

	/**
	 * Shows the dialog modally. When the copy is created, newObject.value holds it.
	 *
	 * @return True if the user has clicked OK and the copy was created, false otherwise
	 */
	public static boolean showDialog(Window parent, SALoginPolicy loginPolicy,
			SADatabase database, OutputParm<SQLAnySemanticObject> newObject) {
		// The controller and its page both take this support object in their constructors, so it
		// is built before either of them.
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
		// The page proposes a copy name from the database's login policies, which may fail to
		// load; the error is then reported and no dialog is shown.
		try {
			dialogSupport.setDialogController(
				new LoginPolicyDuplicateDialog(dialogSupport, loginPolicy, database, newObject));
		} catch (SAException e) {
			// No dialog exists yet at this point, so the error is reported over the parent window;
			// later errors from deploy are shown over the dialog itself.
			Support.handleSAException(parent, e);
			return false;
		}
		dialogSupport.setTitle(Support.getString("LOGINPOL_DUP_DLG_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);
		// render blocks while the modal dialog is open and its result is returned unchanged;
		// newObject.value is written only on the path where deploy succeeds.
		return dialogSupport.render();
	}

	protected LoginPolicyDuplicateDialog(SCDialogSupport dialogSupport, SALoginPolicy loginPolicy,
			SADatabase database, OutputParm<SQLAnySemanticObject> newObject) throws SAException {
		// The base controller gets a one-slot page array, and the slot is filled only after the
		// three fields are set, because the page's constructor reads _loginPolicy and _database
		// through _init.
		super(dialogSupport, new SCPageController[1]);
		_loginPolicy = loginPolicy;
		_database = database;
		_newObject = newObject;
		// Building the page can throw SAException when the login policy set fails to load; the
		// exception leaves this constructor and is caught in showDialog.
		_pageControllers[0] = new DialogPage(dialogSupport);
	}

	/**
	 * Drops the policy, database and output holder before the base release, so a disposed dialog
	 * no longer refers to them.
	 */
	public void releaseResources() {
		_loginPolicy = null;
		_database = null;
		_newObject = null;
		super.releaseResources();
	}

	/**
	 * Set once in the constructor, read by the page's _init and deploy, and cleared in
	 * releaseResources.
	 */
	protected SALoginPolicy _loginPolicy;
	protected SADatabase _database;
	protected OutputParm<SQLAnySemanticObject> _newObject;

	/**
	 * The only page of the dialog; it uses the outer controller's fields and listens to its own
	 * name field's document.
	 */
	protected class DialogPage extends SQLAnyBasePageController implements DocumentListener {

		protected DialogPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport);
			// The icon sits alone in column 0 of row 0; the original and copy group boxes go in
			// column 1 of rows 0 and 1, each taking the rest of its row and stretching
			// horizontally.
			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));
			_originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
			_originalPanel.add(_originalNameTextLabel, 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_originalPanel.add(_originalNameLabel, 1, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			// The glue in column 2 takes all the horizontal weight, so the name label keeps its
			// natural width at the left of the box.
			_originalPanel.add(Box.createGlue(), 2, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
			_panel.add(_originalPanel, 1, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

			_copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));
			// A preferred width of 200 sets the field's starting size; it still widens with the
			// dialog because it fills horizontally with weight 1.0.
			_copyNameTextField.setPreferredWidth(200);
			_copyNameTextLabel = new SybLabel(Support.getString("LOGINPOL_DUP_DLG_LBCM_NAME"));
			_copyNameTextLabel.setLabelFor(_copyNameTextField);
			_copyPanel.add(_copyNameTextLabel, 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			_copyPanel.add(_copyNameTextField, 1, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
			_panel.add(_copyPanel, 1, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

			// The glue in row 2 takes the vertical weight, keeping both group boxes at the top
			// when the dialog is made taller.
			_panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
			// _init runs only after every component is placed, and its SAException propagates out
			// of this constructor.
			_init();
		}

		protected void _init() throws SAException {
			String originalName = _loginPolicy.getName();
			_iconLabel.setIcon(_loginPolicy.getLargeIcon());
			_originalNameLabel.setText(originalName);
			// The proposed name is derived from the original name and the database's login policy
			// set; deploy checks the final name against that set again, since the user can edit
			// the field.
			_copyNameTextField.setText(
				SAUtils.generateDuplicateObjectName(_database.getLoginPolicySet(), originalName));
			// Attached after the proposed name is set, so filling it does not count as an edit.
			_copyNameTextField.getDocument().addDocumentListener(this);
		}

		public void enableComponents() {
			// OK is enabled only while the name has a non-blank character; for example, a field
			// holding just three spaces trims to length 0 and disables OK.
			setOkButtonEnabled(_copyNameTextField.getText().trim().length() > 0);
		}

		/**
		 * Checks the name (identifier, reserved word, then a policy of that name ignoring case),
		 * then creates the copy in the target database. Any rejection keeps the dialog open.
		 */
		public boolean deploy() {
			// The trimmed text is both validated and used as the copy's name, so leading and
			// trailing spaces never reach the database.
			String name = _copyNameTextField.getText().trim();
			// Each helper returns true when it has reported a problem; the || stops at the first
			// one, so the reserved-word warning is only shown for a valid identifier.
			if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)
					|| Support.warnIfSQLReservedWord(getJDialog(), _database, name)) {
				_copyNameTextField.requestFocusInWindow();
				return false;
			}
			try {
				// The lookup ignores case, so a copy named "abc" is refused when a policy named
				// "ABC" already exists.
				if (_database.getLoginPolicySet().getObjectByNameIgnoreCase(name) != null) {
					Support.showError(getJDialog(), Support.getString("LOGINPOL_ERRM_NAME_EXISTS"));
					_copyNameTextField.requestFocusInWindow();
					return false;
				}
				// The duplicate is re-targeted before create(): the database is set first, then
				// the name.
				SALoginPolicy newLoginPolicy = _loginPolicy.duplicate();
				newLoginPolicy.setDatabase(_database);
				newLoginPolicy.setName(name);
				newLoginPolicy.create();
				// The holder is filled only after create() returns, so when an SAException is
				// thrown the caller's holder keeps its earlier value.
				_newObject.value = newLoginPolicy;
			} catch (SAException e) {
				// The error is shown over this dialog, and returning false keeps it open for
				// another try.
				Support.showSAException(getJDialog(), e);
				return false;
			}
			return true;
		}

		public void releaseResources() {
			// The listener is detached before the field is nulled; once the field is nulled it can
			// no longer be reached to remove it.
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

		/**
		 * All three document callbacks do the same thing: they re-evaluate OK from the current
		 * text.
		 */
		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}

		/**
		 * These components are created when the fields are initialized, before the constructor
		 * body lays them out; the group boxes and caption labels are created in the constructor.
		 */
		protected SybLabel _iconLabel = new SybLabel();
		protected SQLAnyGroupBoxGridBagPanel _originalPanel;
		protected SybLabel _originalNameTextLabel;
		protected SybLabel _originalNameLabel = new SybLabel();
		protected SQLAnyGroupBoxGridBagPanel _copyPanel;
		protected SybLabel _copyNameTextLabel;
		protected SQLAnyTextField _copyNameTextField = new SQLAnyTextField();
	}
}
