/*
 * Builds a modal, resizable properties dialog for one SAUser and stages the dialog's edits on that
 * user object. showDialog creates the dialog support and constructs the controller, which builds
 * three or four pages: the SQL Remote page appears only for remote or consolidated users. The
 * General, Authorities and SQL Remote pages listen to their own controls to mark themselves
 * modified and refresh which controls are enabled. Their deploy methods copy control values onto
 * _user, and the dialog's deploy writes the user through modify. The Permissions page keeps its
 * changes in a PermissionsGrid and saves them itself, while cancel reverts the user and each
 * releaseResources removes listeners before dropping references.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SALoginPolicy;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SAUser;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.permissions.PermissionsGrid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Properties dialog for a user or group: the General page (password, login policy, login status
 * and comment), the Authorities page, the message page for remote and consolidated users, and
 * the Permissions page listing what the user was granted on tables, views, procedures and
 * dbspaces.
 */
public class UserProperties extends SQLAnyBasePropertiesDialogController {

	/**
	 * A 24-hour hours:minutes format that both displays a stored send time and parses a time field
	 * back into a java.sql.Time. For example, "14:30" parses to 14:30 on the format's base date in
	 * the default time zone, and new Time(getTime()) keeps that instant.
	 */
	protected static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	/**
	 * The mask for both send-time fields: two two-character slots around a colon, the same shape
	 * that TIME_FORMAT reads and writes.
	 */
	protected static final String STR_MASK = "##:##";

	/**
	 * Returns false without showing anything when building the controller throws. Otherwise the
	 * title is set and the dialog's render result is returned.
	 */
	public static boolean showDialog(Window parent, SAUser user) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
		try {
			// The constructor reads from the database (login policies, message types and
			// permission lists) and can throw. In that case the error is reported against the
			// parent window and no dialog is shown.
			dialogSupport.setDialogController(new UserProperties(dialogSupport, user));
		} catch (SAException e) {
			Support.handleSAException(parent, e);
			return false;
		}
		// The user's display name is substituted into the localized title pattern.
		dialogSupport.setTitle(MessageText.format(Support.getString("USER_PROP_WINT"),
			new Object[] {user.getDisplayName()}));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);
		return dialogSupport.render();
	}

	/**
	 * Shared by every inner page through the outer instance; set once in the constructor and
	 * nulled in releaseResources.
	 */
	protected SAUser _user;
	protected SADatabase _database;
	/** SYS, PUBLIC and dbo: their password, login policy and authorities are not edited. */
	protected boolean _isRestricted;

	protected UserProperties(SCDialogSupport dialogSupport, SAUser user) throws SAException {
		// The page array is sized inside the super(...) argument, so the size comes from a static
		// test on the user: 4 slots with the SQL Remote page, 3 without. The slots must be filled
		// exactly below.
		super(dialogSupport, new SCPageController[_hasSQLRemotePage(user) ? 4 : 3]);
		_user = user;
		_database = user.getDatabase();
		// Read once and consulted by every editing page, both to disable controls and to skip
		// staging password, login-policy and authority values.
		_isRestricted = user.isRestrictedUser();
		// Index of the next free slot. For a user who is neither remote nor consolidated,
		// Permissions lands at index 2; otherwise it lands at index 3.
		int i = 0;
		_pageControllers[i++] = new GeneralPage(dialogSupport);
		_pageControllers[i++] = new AuthoritiesPage(dialogSupport);
		// The same test that sized the array. If the two tests disagreed, a slot would stay null
		// or the last assignment would run past the array's end.
		if (_hasSQLRemotePage(user)) {
			_pageControllers[i++] = new SQLRemotePage(dialogSupport);
		}
		_pageControllers[i++] = new PermissionsPage(dialogSupport);
	}

	/**
	 * Static because it is called while the super constructor's arguments are evaluated, before
	 * any instance field exists.
	 */
	protected static boolean _hasSQLRemotePage(SAUser user) {
		return user.isRemote() || user.isConsolidated();
	}

	/**
	 * The pages stage their values on the user; they reach the database here, and the modified
	 * state is cleared only when that succeeds. Permissions are saved by their own page.
	 */
	public boolean deploy() {
		try {
			// If modify throws, the error is shown and false is returned before clearModified
			// runs. The pages therefore stay marked as modified and the same values can be applied
			// again.
			_user.modify();
			clearModified();
			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
	}

	public boolean cancel() {
		// Discards whatever the pages staged on the user object; always reports success.
		_user.revert();
		return true;
	}

	public void releaseResources() {
		// Pages read these through the outer instance, so any page callback that runs after this
		// point would find them null.
		_user = null;
		_database = null;
		super.releaseResources();
	}

	/**
	 * Adds a label and its value or control as one row of a two-column page.
	 */
	protected static void _addRow(SQLAnyGridBagPanel panel, int y, Component textLabel, Component component) {
		// The label takes column 0 with width 1. A gridwidth of 0 is GridBagConstraints.REMAINDER,
		// so the component fills the rest of the row from column 1.
		panel.add(textLabel, 0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
		panel.add(component, 1, y, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	}

	/**
	 * Page whose every edit marks it modified.
	 */
	protected abstract class EditPage extends SQLAnyBasePropertiesPageController
			implements ItemListener, DocumentListener {

		/**
		 * Every listener method below marks the page modified and calls enableComponents right
		 * away. For example, ticking the change-password box enables the password fields on the
		 * same event.
		 */
		protected EditPage(SCDialogSupport dialogSupport, String title) {
			super(dialogSupport, title);
		}

		/**
		 * Fires for both deselection and selection. A radio-button switch therefore delivers two
		 * events, and each one simply sets the flag again.
		 */
		public void itemStateChanged(ItemEvent e) {
			setModified(true);
			enableComponents();
		}

		/**
		 * Attribute changes are handled like text edits, so any document event counts as an edit.
		 */
		public void changedUpdate(DocumentEvent e) {
			setModified(true);
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			setModified(true);
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			setModified(true);
			enableComponents();
		}
	}

	protected class GeneralPage extends EditPage implements ActionListener {

		/**
		 * Fixed when the page is built. It decides whether the login-policy combo is filled,
		 * whether the force-change box is loaded, whether both are enabled, and whether both are
		 * staged.
		 */
		protected boolean _areLoginPoliciesAvailable;
		protected SybLabel _iconLabel = new SybLabel();
		protected SybLabel _nameLabel = new SybLabel();
		protected SybLabel _typeLabel = new SybLabel();
		/**
		 * The two password fields and their labels are enabled only while this box is ticked, and
		 * only for a non-restricted user.
		 */
		protected SybCheckBox _changePasswordCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_CHANGE_PASSWORD"));
		protected SybLabel _passwordTextLabel = new SybLabel(Support.getString("USER_PROP_LBCM_PASSWORD"));
		protected SQLAnyPasswordField _passwordTextField = new SQLAnyPasswordField();
		protected SybLabel _confirmPasswordTextLabel = new SybLabel(Support.getString("USER_PROP_LBCM_CONFIRM_PASSWORD"));
		protected SQLAnyPasswordField _confirmPasswordTextField = new SQLAnyPasswordField();
		protected SybCheckBox _forcePasswordChangeCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_FORCE_PASSWORD_CHANGE"));
		protected SybLabel _loginPolicyTextLabel = new SybLabel(Support.getString("USER_PROP_LBCM_LOGIN_POLICY"));
		protected SQLAnyComboBox _loginPolicyComboBox = new SQLAnyComboBox();
		protected SybLabel _lockedLabel = new SybLabel();
		protected SybLabel _lastLoginTimeLabel = new SybLabel();
		protected SybLabel _failedLoginAttemptsLabel = new SybLabel();
		protected SybLabel _passwordCreationTimeLabel = new SybLabel();
		protected SybButton _resetLoginPolicyButton = new SybButton(Support.getString("USER_PROP_BTTN_RESET_LOGIN_POLICY"));
		protected SybLabel _commentTextLabel = new SybLabel(Support.getString("USER_PROP_LBCM_COMMENT"));
		protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();

		protected GeneralPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, Support.getString("TABP_GENERAL"));
			// Must be set before _init runs at the end of this constructor, because _init branches
			// on it.
			_areLoginPoliciesAvailable = _database.areLoginPoliciesAvailable();

			// Rows run from 0 to 16 in gridy order. Every row after the icon and name uses _addRow
			// or a full-width item with gridwidth 0.
			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			// Gridwidth 0 with HORIZONTAL fill stretches the separator across both columns.
			_panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_addRow(_panel, 2, new SybLabel(Support.getString("LABC_TYPE")), _typeLabel);
			_panel.add(new JSeparator(), 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_panel.add(_changePasswordCheckBox, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_passwordTextField.setPreferredWidth(200);
			_passwordTextLabel.setLabelFor(_passwordTextField);
			_confirmPasswordTextField.setPreferredWidth(200);
			_confirmPasswordTextLabel.setLabelFor(_confirmPasswordTextField);
			_addRow(_panel, 5, _passwordTextLabel, _passwordTextField);
			_addRow(_panel, 6, _confirmPasswordTextLabel, _confirmPasswordTextField);
			_panel.add(_forcePasswordChangeCheckBox, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_loginPolicyTextLabel.setLabelFor(_loginPolicyComboBox);
			_addRow(_panel, 8, _loginPolicyTextLabel, _loginPolicyComboBox);
			_panel.add(new JSeparator(), 0, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_addRow(_panel, 10, new SybLabel(Support.getString("LABC_LOCKED")), _lockedLabel);
			_addRow(_panel, 11, new SybLabel(Support.getString("LABC_LAST_LOGIN_TIME")), _lastLoginTimeLabel);
			_addRow(_panel, 12, new SybLabel(Support.getString("LABC_FAILED_LOGIN_ATTEMPTS")), _failedLoginAttemptsLabel);
			_addRow(_panel, 13, new SybLabel(Support.getString("LABC_PASSWORD_CREATION_TIME")), _passwordCreationTimeLabel);
			// Placed under the status values in column 1 and anchored east, so it lines up at the
			// right of the page.
			_panel.add(_resetLoginPolicyButton, 1, 14, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 15, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 75));
			_commentTextLabel.setLabelFor(_commentTextArea);
			_panel.add(_commentTextLabel, 0, 16, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			// The only item on this page with non-zero weights, so the comment area takes all the
			// extra space when the resizable dialog grows.
			_panel.add(_commentTextArea.getScrollPane(), 1, 16, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			// Runs after the layout is complete. It fills the controls and attaches the listeners
			// last.
			_init();
		}

		protected void _init() throws SAException {
			_iconLabel.setIcon(_user.getLargeIcon());
			_nameLabel.setText(_user.getName());
			_typeLabel.setText(_user.getDisplayType());
			if (_areLoginPoliciesAvailable) {
				// Each policy's name is both its shown text and its user data. Selecting by the
				// user's policy name below therefore works, and deploy can cast the selection's
				// user data back to that String.
				for (SALoginPolicy loginPolicy : _database.getLoginPolicySet().getObjects()) {
					_loginPolicyComboBox.addItem(new SQLAnyIconTextUserData(loginPolicy.getIcon(), loginPolicy.getName(), loginPolicy.getName()));
				}
				_loginPolicyComboBox.setSelectedUserData(_user.getLoginPolicy());
				// Boolean.TRUE.equals treats a null result as not expired, which leaves the box
				// unticked.
				_forcePasswordChangeCheckBox.setSelected(Boolean.TRUE.equals(_user.isPasswordExpired()));
			} else {
				// Without login policies the combo stays empty and is only narrowed;
				// enableComponents keeps it disabled.
				_loginPolicyComboBox.setPreferredWidth(75);
			}
			// Shared with _resetLoginPolicy, which calls it again after a reset so the labels show
			// the server's new values.
			_updateLoginStatus();
			_commentTextArea.setText(_user.getComment());

			// Listeners come after the stored values, so showing them does not mark the page.
			_changePasswordCheckBox.addItemListener(this);
			_passwordTextField.getDocument().addDocumentListener(this);
			_confirmPasswordTextField.getDocument().addDocumentListener(this);
			_forcePasswordChangeCheckBox.addItemListener(this);
			_loginPolicyComboBox.addItemListener(this);
			_resetLoginPolicyButton.addActionListener(this);
			_commentTextArea.getDocument().addDocumentListener(this);
		}

		protected void _updateLoginStatus() {
			_lockedLabel.setText(_user.getDisplayLocked());
			_lastLoginTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(_user.getLastLoginTime(), true));
			_failedLoginAttemptsLabel.setText(SQLAnyUtils.toString(_user.getFailedLoginAttempts()));
			_passwordCreationTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(_user.getPasswordCreationTime(), true));
		}

		public void enableComponents() {
			// For example, a restricted user gets false here whatever the box says, so the
			// password fields stay disabled.
			boolean changePassword = !_isRestricted && _changePasswordCheckBox.isSelected();
			// The force-change box, the policy combo and the reset button all depend on this flag,
			// not on the change-password box.
			boolean loginPolicies = !_isRestricted && _areLoginPoliciesAvailable;
			_changePasswordCheckBox.setEnabled(!_isRestricted);
			_passwordTextLabel.setEnabled(changePassword);
			_passwordTextField.setEnabled(changePassword);
			_confirmPasswordTextLabel.setEnabled(changePassword);
			_confirmPasswordTextField.setEnabled(changePassword);
			_forcePasswordChangeCheckBox.setEnabled(loginPolicies);
			_loginPolicyTextLabel.setEnabled(loginPolicies);
			_loginPolicyComboBox.setEnabled(loginPolicies);
			_resetLoginPolicyButton.setEnabled(loginPolicies);
		}

		/**
		 * Resets the user's login policy on the server at once (which unlocks the user), then
		 * shows the user's new login status.
		 */
		protected void _resetLoginPolicy() {
			try {
				// Acts on the server immediately rather than being staged like the page's other
				// values. The labels refresh only when it succeeds; on failure they keep the old
				// status.
				_user.resetLoginPolicy();
				_updateLoginStatus();
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
			}
		}

		/**
		 * A new password must pass the database's rules and match its confirmation.
		 */
		public boolean verify() {
			// Nothing is checked for a restricted user or when the box is unticked, so empty
			// password fields are accepted in those cases.
			if (_isRestricted || !_changePasswordCheckBox.isSelected()) {
				return true;
			}
			String password = _passwordTextField.getPasswordString();
			try {
				// May consult the database, which is why an SAException can surface here. Such an
				// error blocks the apply just as an invalid password does.
				if (!SAUser.isValidPassword(_database, password, true)) {
					Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_INVALID"));
					// Focus goes to the first password field in both failure cases.
					_passwordTextField.requestFocusInWindow();
					return false;
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}
			// Checked only after the password passes the rules. For example, "abc1" against a
			// confirmation of "abc2" fails here.
			if (!password.equals(_confirmPasswordTextField.getPasswordString())) {
				Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_CONFIRM_FAILED"));
				_passwordTextField.requestFocusInWindow();
				return false;
			}
			return true;
		}

		public boolean deploy() {
			// For a restricted user only the comment is staged.
			if (!_isRestricted) {
				if (_changePasswordCheckBox.isSelected()) {
					// When the box is unticked, no password is staged and the stored one is left
					// untouched.
					_user.setPassword(_passwordTextField.getPasswordString());
				}
				if (_areLoginPoliciesAvailable) {
					_user.setPasswordExpired(_forcePasswordChangeCheckBox.isSelected());
					// The cast relies on the user data being the policy name String added in
					// _init.
					_user.setLoginPolicy((String) _loginPolicyComboBox.getSelectedUserData());
				}
			}
			// Staged on every apply, including for restricted users, whose comment field stays
			// enabled.
			_user.setComment(_commentTextArea.getText());
			return true;
		}

		public void showHelp(boolean isContextSensitive) {
			Support.showHelpIndex("HELP_SA_USER_PROP_GENERAL", _dialogSupport, isContextSensitive);
		}

		public void releaseResources() {
			// Listeners are removed before the fields are nulled. Otherwise a late event could
			// reach enableComponents and touch null controls.
			_changePasswordCheckBox.removeItemListener(this);
			_passwordTextField.getDocument().removeDocumentListener(this);
			_confirmPasswordTextField.getDocument().removeDocumentListener(this);
			_forcePasswordChangeCheckBox.removeItemListener(this);
			_loginPolicyComboBox.removeItemListener(this);
			_resetLoginPolicyButton.removeActionListener(this);
			_commentTextArea.getDocument().removeDocumentListener(this);
			_iconLabel = null;
			_nameLabel = null;
			_typeLabel = null;
			_changePasswordCheckBox = null;
			_passwordTextLabel = null;
			_passwordTextField = null;
			_confirmPasswordTextLabel = null;
			_confirmPasswordTextField = null;
			_forcePasswordChangeCheckBox = null;
			_loginPolicyTextLabel = null;
			_loginPolicyComboBox = null;
			_lockedLabel = null;
			_lastLoginTimeLabel = null;
			_failedLoginAttemptsLabel = null;
			_passwordCreationTimeLabel = null;
			_resetLoginPolicyButton = null;
			_commentTextLabel = null;
			_commentTextArea = null;
			super.releaseResources();
		}

		/**
		 * The reset button is the only control this page registers as an ActionListener on, so any
		 * action event means a reset.
		 */
		public void actionPerformed(ActionEvent e) {
			_resetLoginPolicy();
		}
	}

	/**
	 * The user's authorities, offered where the database and server support them.
	 */
	protected class AuthoritiesPage extends EditPage {

		protected SQLAnyMultiLineLabel _authoritiesMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("USER_PROP_SENT_AUTHORITIES"));
		protected SybCheckBox _dbaCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_DBA_AUTHORITY"));
		protected SybCheckBox _resourceCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_RESOURCE_AUTHORITY"));
		protected SybCheckBox _remoteDbaCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_REMOTE_DBA_AUTHORITY"));
		protected SybCheckBox _backupCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_BACKUP_AUTHORITY"));
		protected SybCheckBox _validateCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_VALIDATE_AUTHORITY"));
		protected SybCheckBox _profileCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_PROFILE_AUTHORITY"));
		protected SybCheckBox _readFileCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_READFILE_AUTHORITY"));
		protected SybCheckBox _readClientFileCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_READCLIENTFILE_AUTHORITY"));
		protected SybCheckBox _writeClientFileCheckBox = new SybCheckBox(Support.getString("USER_PROP_CHKB_WRITECLIENTFILE_AUTHORITY"));
		/**
		 * The array order sets the display order (rows 1 to 9) and the order used by the enable
		 * and listener loops. It must list all nine boxes, or a box would be left out of those
		 * loops.
		 */
		protected SybCheckBox[] _checkBoxes = {_dbaCheckBox, _resourceCheckBox, _remoteDbaCheckBox,
			_backupCheckBox, _validateCheckBox, _profileCheckBox, _readFileCheckBox,
			_readClientFileCheckBox, _writeClientFileCheckBox};

		protected AuthoritiesPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_AUTHORITIES"));
			_panel.add(_authoritiesMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			for (int i = 0; i < _checkBoxes.length; i++) {
				// Row 0 holds the explanatory label, so box i goes into row i + 1.
				_panel.add(_checkBoxes[i], 0, i + 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			}
			// The glue takes all vertical weight in the row after the last box, which keeps the
			// boxes at the top when the dialog grows.
			_panel.add(Box.createGlue(), 0, _checkBoxes.length + 1, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

			// The stored authorities are loaded before the listeners are attached at the end, so
			// loading them does not mark the page modified.
			_dbaCheckBox.setSelected(_user.hasDBAAuthority());
			_resourceCheckBox.setSelected(_user.hasResourceAuthority());
			_remoteDbaCheckBox.setSelected(_user.hasRemoteDBAAuthority());
			_backupCheckBox.setSelected(_user.hasBackupAuthority());
			_validateCheckBox.setSelected(_user.hasValidateAuthority());
			_profileCheckBox.setSelected(_user.hasProfileAuthority());
			_readFileCheckBox.setSelected(_user.hasReadFileAuthority());
			_readClientFileCheckBox.setSelected(_user.hasReadClientFileAuthority());
			_writeClientFileCheckBox.setSelected(_user.hasWriteClientFileAuthority());
			for (SybCheckBox checkBox : _checkBoxes) {
				checkBox.addItemListener(this);
			}
		}

		/**
		 * Legacy databases have no BACKUP and VALIDATE authorities; PROFILE and the file
		 * authorities depend on the database and the server.
		 */
		public void enableComponents() {
			// Queried again on every call, and enableComponents runs after every edit.
			boolean readWrite = _database.getServer().areReadWriteAuthoritiesSupported();
			for (SybCheckBox checkBox : _checkBoxes) {
				// Everything is first enabled unless the user is restricted, and the unsupported
				// boxes are then switched off. Reversing the order would re-enable them.
				checkBox.setEnabled(!_isRestricted);
			}
			if (_database.isLegacy()) {
				_backupCheckBox.setEnabled(false);
				_validateCheckBox.setEnabled(false);
			}
			if (!_database.isProfileAuthorityAvailable()) {
				_profileCheckBox.setEnabled(false);
			}
			if (!readWrite) {
				_readFileCheckBox.setEnabled(false);
				_readClientFileCheckBox.setEnabled(false);
				_writeClientFileCheckBox.setEnabled(false);
			}
		}

		/**
		 * All nine values are staged, including those of disabled boxes. A disabled box keeps the
		 * value it was loaded with, because it cannot be clicked.
		 */
		public boolean deploy() {
			if (!_isRestricted) {
				_user.setDBAAuthority(_dbaCheckBox.isSelected());
				_user.setResourceAuthority(_resourceCheckBox.isSelected());
				_user.setRemoteDBAAuthority(_remoteDbaCheckBox.isSelected());
				_user.setBackupAuthority(_backupCheckBox.isSelected());
				_user.setValidateAuthority(_validateCheckBox.isSelected());
				_user.setProfileAuthority(_profileCheckBox.isSelected());
				_user.setReadFileAuthority(_readFileCheckBox.isSelected());
				_user.setReadClientFileAuthority(_readClientFileCheckBox.isSelected());
				_user.setWriteClientFileAuthority(_writeClientFileCheckBox.isSelected());
			}
			return true;
		}

		public void showHelp(boolean isContextSensitive) {
			Support.showHelpIndex("HELP_SA_USER_PROP_AUTHORITIES", _dialogSupport, isContextSensitive);
		}

		public void releaseResources() {
			for (SybCheckBox checkBox : _checkBoxes) {
				checkBox.removeItemListener(this);
			}
			_checkBoxes = null;
			_authoritiesMultiLineLabel = null;
			_dbaCheckBox = null;
			_resourceCheckBox = null;
			_remoteDbaCheckBox = null;
			_backupCheckBox = null;
			_validateCheckBox = null;
			_profileCheckBox = null;
			_readFileCheckBox = null;
			_readClientFileCheckBox = null;
			_writeClientFileCheckBox = null;
			super.releaseResources();
		}
	}

	/**
	 * How messages reach a remote or consolidated user: message type, address and how often
	 * they are sent.
	 */
	protected class SQLRemotePage extends EditPage {

		protected SybLabel _messageTypeTextLabel = new SybLabel(Support.getString("USER_PROP_LBCM_MESSAGE_TYPE"));
		protected SQLAnyComboBox _messageTypeComboBox = new SQLAnyComboBox();
		protected SybLabel _addressTextLabel = new SybLabel(Support.getString("USER_PROP_LBCM_ADDRESS"));
		protected SQLAnyTextField _addressTextField = new SQLAnyTextField();
		protected SybRadioButton _sendThenCloseRadioButton = new SybRadioButton(Support.getString("USER_PROP_RADB_SEND_THEN_CLOSE"));
		protected SybRadioButton _sendEveryRadioButton = new SybRadioButton(Support.getString("USER_PROP_RADB_SEND_EVERY"));
		/**
		 * The masked fields are destroyed in releaseResources after their listeners are removed.
		 */
		protected SQLAnyMaskedTextField _sendEveryMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
		protected SybRadioButton _sendDailyRadioButton = new SybRadioButton(Support.getString("USER_PROP_RADB_SEND_DAILY"));
		protected SQLAnyMaskedTextField _sendDailyMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);

		protected SQLRemotePage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, Support.getString("TABP_SQL_REMOTE"));

			_messageTypeTextLabel.setLabelFor(_messageTypeComboBox);
			_addRow(_panel, 0, _messageTypeTextLabel, _messageTypeComboBox);
			_addressTextField.setPreferredWidth(250);
			_addressTextLabel.setLabelFor(_addressTextField);
			_panel.add(_addressTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_addressTextField, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_panel.add(new SybLabel(Support.getString("LABC_SEND_FREQUENCY")), 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			// A nested panel holds each radio button next to its own time field and sits in column
			// 1 of row 2, beside the frequency label.
			SQLAnyGridBagPanel sendFrequencyPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_sendEveryMaskedTextField.setPreferredWidthToFit();
			_sendDailyMaskedTextField.setPreferredWidthToFit();
			// One button group, so at most one frequency is selected at a time.
			SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] {
				_sendThenCloseRadioButton, _sendEveryRadioButton, _sendDailyRadioButton});
			sendFrequencyPanel.add(_sendThenCloseRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			sendFrequencyPanel.add(_sendEveryRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
			sendFrequencyPanel.add(_sendEveryMaskedTextField, 1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			sendFrequencyPanel.add(_sendDailyRadioButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			sendFrequencyPanel.add(_sendDailyMaskedTextField, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(sendFrequencyPanel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
			// Vertical glue in row 3 keeps the rows above it at the top.
			_panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
			_init();
		}

		protected void _init() throws SAException {
			for (SASQLRemoteMessageType messageType : _database.getSQLRemoteMessageTypeSet().getObjects()) {
				// The display name is both the shown text and the user data, so deploy stores the
				// display name as the message type.
				_messageTypeComboBox.addItem(new SQLAnyTextUserData(messageType.getDisplayName(), messageType.getDisplayName()));
			}
			_messageTypeComboBox.setSelectedUserData(_user.getMessageType());
			_addressTextField.setText(_user.getAddress());

			// The stored time goes to the field of the stored frequency; the other field shows
			// its frequency's default.
			SAUser.SendFrequency sendFrequency = _user.getSendFrequency();
			Time sendTime = _user.getSendTime();
			// For example, a stored PERIODICALLY frequency at 01:30 shows "01:30" here, while the
			// daily field shows the DAILY default. A null stored time falls back to the default
			// even for the matching frequency.
			_sendEveryMaskedTextField.setText(sendFrequency == SAUser.SendFrequency.PERIODICALLY && sendTime != null ?
				TIME_FORMAT.format(sendTime) : SAUser.SendFrequency.PERIODICALLY.getDefaultValue());
			_sendDailyMaskedTextField.setText(sendFrequency == SAUser.SendFrequency.DAILY && sendTime != null ?
				TIME_FORMAT.format(sendTime) : SAUser.SendFrequency.DAILY.getDefaultValue());
			(sendFrequency == SAUser.SendFrequency.PERIODICALLY ? _sendEveryRadioButton :
				sendFrequency == SAUser.SendFrequency.DAILY ? _sendDailyRadioButton : _sendThenCloseRadioButton).setSelected(true);

			_messageTypeComboBox.addItemListener(this);
			_addressTextField.getDocument().addDocumentListener(this);
			_sendThenCloseRadioButton.addItemListener(this);
			_sendEveryRadioButton.addItemListener(this);
			_sendEveryMaskedTextField.getDocument().addDocumentListener(this);
			_sendDailyRadioButton.addItemListener(this);
			_sendDailyMaskedTextField.getDocument().addDocumentListener(this);
		}

		public void enableComponents() {
			// Only the field of the selected frequency is editable. Both fields keep their text,
			// so switching back restores the earlier entry.
			_sendEveryMaskedTextField.setEnabled(_sendEveryRadioButton.isSelected());
			_sendDailyMaskedTextField.setEnabled(_sendDailyRadioButton.isSelected());
		}

		public boolean verify() {
			// Trimming means an address of only spaces is rejected. The check applies whatever
			// frequency is chosen.
			if (_addressTextField.getText().trim().length() == 0) {
				Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_ADDRESS_EMPTY"));
				_addressTextField.requestFocusInWindow();
				return false;
			}
			// Send-then-close has no time field, so it skips the time check below.
			SQLAnyMaskedTextField timeField = _sendEveryRadioButton.isSelected() ? _sendEveryMaskedTextField :
				_sendDailyRadioButton.isSelected() ? _sendDailyMaskedTextField : null;
			if (timeField != null && !SQLAnyUtils.isValid24HourTime(timeField.getText(false))) {
				// The message names the frequency whose field failed, and focus moves to that
				// field.
				Support.showError(getJDialog(), Support.getString(timeField == _sendEveryMaskedTextField ?
					"SRUSER_ERRM_SEND_EVERY_OUT_OF_RANGE" : "SRUSER_ERRM_SEND_DAILY_OUT_OF_RANGE"));
				timeField.requestFocusInWindow();
				return false;
			}
			return true;
		}

		/**
		 * Parses the selected field's text with TIME_FORMAT. For example, "08:15" becomes a Time
		 * of 08:15. A parse failure is reported and false is returned.
		 */
		public boolean deploy() {
			try {
				if (_sendDailyRadioButton.isSelected()) {
					_user.setSendFrequency(SAUser.SendFrequency.DAILY);
					_user.setSendTime(new Time(TIME_FORMAT.parse(_sendDailyMaskedTextField.getText()).getTime()));
				} else if (_sendEveryRadioButton.isSelected()) {
					_user.setSendFrequency(SAUser.SendFrequency.PERIODICALLY);
					_user.setSendTime(new Time(TIME_FORMAT.parse(_sendEveryMaskedTextField.getText()).getTime()));
				} else {
					// Send-then-close is stored as ALWAYS with no send time.
					_user.setSendFrequency(SAUser.SendFrequency.ALWAYS);
					_user.setSendTime(null);
				}
			} catch (ParseException e) {
				Support.showDetailsError(getJDialog(), e, Support.getString("USER_ERRM_MODIFY_FAILED"));
				return false;
			}
			_user.setMessageType((String) _messageTypeComboBox.getSelectedUserData());
			// Stored trimmed, matching the trimmed check in verify.
			_user.setAddress(_addressTextField.getText().trim());
			return true;
		}

		public void showHelp(boolean isContextSensitive) {
			Support.showHelpIndex("HELP_SA_USER_PROP_SQL_REMOTE", _dialogSupport, isContextSensitive);
		}

		public void releaseResources() {
			_messageTypeComboBox.removeItemListener(this);
			_addressTextField.getDocument().removeDocumentListener(this);
			_sendThenCloseRadioButton.removeItemListener(this);
			_sendEveryRadioButton.removeItemListener(this);
			_sendEveryMaskedTextField.getDocument().removeDocumentListener(this);
			_sendDailyRadioButton.removeItemListener(this);
			_sendDailyMaskedTextField.getDocument().removeDocumentListener(this);
			// Listeners are removed before the masked fields are destroyed, and destruction
			// happens before the references are dropped.
			_sendEveryMaskedTextField.destroy();
			_sendDailyMaskedTextField.destroy();
			_messageTypeTextLabel = null;
			_messageTypeComboBox = null;
			_addressTextLabel = null;
			_addressTextField = null;
			_sendThenCloseRadioButton = null;
			_sendEveryRadioButton = null;
			_sendEveryMaskedTextField = null;
			_sendDailyRadioButton = null;
			_sendDailyMaskedTextField = null;
			super.releaseResources();
		}
	}

	/**
	 * The permissions granted to the user, one kind of object at a time. Clicking a permission
	 * cell grants it, grants it with grant option, or revokes it, in turn; the changes are saved
	 * when the dialog is applied.
	 */
	protected class PermissionsPage extends SQLAnyBasePropertiesPageController implements ItemListener {

		protected SybLabel _objectTypeTextLabel = new SybLabel(Support.getString("USER_PROP_LBCM_SHOW_PERMISSIONS_ON"));
		protected SQLAnyComboBox _objectTypeComboBox = new SQLAnyComboBox();
		protected PermissionsGrid _permissionsGrid = new PermissionsGrid();
		protected boolean _areDbspacePermissionsAvailable;
		/**
		 * Remembers the cell under each press so that the release handler can compare it.
		 */
		protected MouseAdapter _mouseListener = new MouseAdapter() {
			// -1 until the first press.
			protected int _pressedRow = -1;
			protected int _pressedColumn = -1;

			public void mousePressed(MouseEvent e) {
				Point p = e.getPoint();
				_pressedRow = _permissionsGrid.rowAtPoint(p);
				_pressedColumn = _permissionsGrid.columnAtPoint(p);
			}

			/**
			 * Only a press and release on the same cell change it, so dragging off a cell
			 * cancels.
			 */
			public void mouseReleased(MouseEvent e) {
				Point p = e.getPoint();
				int row = _permissionsGrid.rowAtPoint(p);
				int column = _permissionsGrid.columnAtPoint(p);
				// Negative indexes are rejected before comparing. The page is marked modified only
				// when onClickedCell reports a change, so clicks that leave a cell unchanged do
				// not mark it.
				if (row >= 0 && column >= 0 && row == _pressedRow && column == _pressedColumn &&
						_permissionsGrid.onClickedCell(row, column)) {
					setModified(true);
				}
			}
		};

		protected PermissionsPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, Support.getString("TABP_PERMISSIONS"));
			// Fixed at construction. It controls the dbspace combo entry, the dbspace list fill
			// and the dbspace save together.
			_areDbspacePermissionsAvailable = _database.areDbspacePermissionsAvailable();
			_objectTypeTextLabel.setLabelFor(_objectTypeComboBox);
			_permissionsGrid.getScrollPane().setPreferredSize(new Dimension(400, 250));
			_addRow(_panel, 0, _objectTypeTextLabel, _objectTypeComboBox);
			_panel.add(_permissionsGrid.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			// Each entry's user data is a grid-type constant, which itemStateChanged casts to
			// Integer and hands to setGridType.
			_objectTypeComboBox.addItem(new SQLAnyTextUserData(Support.getString("TABP_TABLES"), PermissionsGrid.TABLES_FOR_USER));
			_objectTypeComboBox.addItem(new SQLAnyTextUserData(Support.getString("TABP_VIEWS"), PermissionsGrid.VIEWS_FOR_USER));
			_objectTypeComboBox.addItem(new SQLAnyTextUserData(Support.getString("TABP_PROCEDURES_AND_FUNCTIONS"), PermissionsGrid.PROCS_FOR_USER));
			if (_areDbspacePermissionsAvailable) {
				_objectTypeComboBox.addItem(new SQLAnyTextUserData(Support.getString("TABP_DBSPACES"), PermissionsGrid.DBSPACES_FOR_USER));
			}

			// The grid type must be set before the lists are filled.
			_permissionsGrid.setDatabase(_database);
			_permissionsGrid.setGridType(PermissionsGrid.TABLES_FOR_USER);
			// Every kind's list is loaded here once, before any kind is shown.
			_permissionsGrid.fillTableList(_user.getTablePermissions());
			_permissionsGrid.fillViewList(_user.getViewPermissions());
			_permissionsGrid.fillProcedureList(_user.getProcedurePermissions());
			if (_areDbspacePermissionsAvailable) {
				_permissionsGrid.fillDbspaceList(_user.getDbspacePermissions());
			}
			// Shows tables, matching both the grid type set above and the combo index selected
			// next.
			_permissionsGrid.populate();
			// The first entry is selected before the listener is attached, so this selection does
			// not trigger a second populate.
			_objectTypeComboBox.setSelectedIndex(0);
			_objectTypeComboBox.addItemListener(this);
			_permissionsGrid.addMouseListener(_mouseListener);
		}

		public boolean deploy() {
			try {
				// Saved in a fixed order. If one save throws, the later ones are not attempted,
				// the error is shown and false is returned.
				_permissionsGrid.saveTablePermissions();
				_permissionsGrid.saveViewPermissions();
				_permissionsGrid.saveProcedurePermissions();
				if (_areDbspacePermissionsAvailable) {
					_permissionsGrid.saveDbspacePermissions();
				}
				return true;
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}
		}

		/**
		 * The grid receives the dialog's window only here, once the dialog exists.
		 */
		public void onInitDialog() {
			super.onInitDialog();
			_permissionsGrid.setParentWindow(_dialogSupport.getJDialog());
		}

		public void showHelp(boolean isContextSensitive) {
			Support.showHelpIndex("HELP_SA_USER_PROP_PERMS", _dialogSupport, isContextSensitive);
		}

		public void releaseResources() {
			_objectTypeComboBox.removeItemListener(this);
			_permissionsGrid.removeMouseListener(_mouseListener);
			// The listeners are removed first, then the grid is destroyed and its references are
			// dropped.
			_permissionsGrid.destroy();
			_objectTypeTextLabel = null;
			_objectTypeComboBox = null;
			_permissionsGrid = null;
			_mouseListener = null;
			super.releaseResources();
		}

		/**
		 * Shows the chosen kind of object; changes made to another kind are kept.
		 */
		public void itemStateChanged(ItemEvent e) {
			// A combo change delivers a DESELECTED event for the old item and a SELECTED event for
			// the new one. Acting only on SELECTED repopulates once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				_permissionsGrid.setGridType((Integer) _objectTypeComboBox.getSelectedUserData());
				_permissionsGrid.populate();
			}
		}
	}
}
