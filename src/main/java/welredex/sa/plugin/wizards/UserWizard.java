/*
 * Runs a modal wizard that builds one new database user, group or SQL Remote user and then creates
 * it. showDialog picks a title and a page count from the type, installs a UserWizard as the
 * dialog's controller, and renders the dialog. When rendering succeeds, it finds the new user in
 * the matching tree folder and selects it. The constructor makes one SAUser, flags it as a group
 * or remote user, and fills the page array in order: name, password, authorities, then message
 * type and frequency for remote users only, then comment. Each inner page checks its controls in
 * verify and copies them onto the shared outer _user in deploy. The wizard's own deploy calls
 * create on that object and hands it back through an OutputParm.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SALoginPolicy;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.SQLRemoteUserSetTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.UserSetTC;
import welredex.sa.plugin.UserTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Inner pages read the outer _type, _icon, _database, _areLoginPoliciesAvailable and _user
 * directly, so all of these are set in the constructor before the first page is built.
 */
public class UserWizard
extends SQLAnyBaseWizardDialogController {

    /**
     * The wizard icon for users.
     */
    protected final static Icon ICON_USER_WIZ = SAUtils.getWizardIcon("userwiz");

    /**
     * The wizard icon for groups.
     */
    protected final static Icon ICON_GROUP_WIZ = SAUtils.getWizardIcon("groupwiz");

    /**
     * The wizard icon for remote users.
     */
    protected final static Icon ICON_SRUSER_WIZ = SAUtils.getWizardIcon("sruserwiz");

    /**
     * The time format (hours:minutes).
     */
    protected final static DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * The string mask for hours and minutes.
     */
    protected final static String STR_MASK = "##:##";

    /**
     * The SADatabase object that will own the wizard's objects.
     */
    protected SADatabase _database;

    /**
     * True if login policies are available, false otherwise.
     */
    protected boolean _areLoginPoliciesAvailable;

    /**
     * The return value.
     */
    protected OutputParm<SAUser> _userRef;

    /**
     * The SAUser created and maintained by this wizard.
     */
    protected SAUser _user;

    /**
     * The type of SAUser created by this wizard.
     */
    protected SAUser.UserType _type;

    /**
     * The Icon used in the wizard pages.
     */
    protected Icon _icon;

    /**
     * Shows the wizard and selects the created SAUser.
     *
     * @param  parent The parent window.
     * @param  databaseParent The parent SADatabase for the SAUser.
     * @param  type The type of SAUser to create.
     * @param  flag The selection flag.
     * @return        true if the SAUser was created successfully; false otherwise.
     */
    public static boolean showDialog(final Window parent, final SADatabase databaseParent, final SAUser.UserType type, final byte flag) {
        // Each case fixes a resource key for the dialog title and the number of page slots the
        // constructor must fill exactly.
        String propertyString;
        int    pageCount;
        // The dialog support is tied to the parent window and receives the wizard as its
        // controller below.
        final SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        // Starts empty; only a successful deploy sets its value, and it is read after render
        // returns true.
        final OutputParm<SAUser> userRef = new OutputParm<SAUser>();

        switch (type) {
        case USER:
            propertyString = "USER_WIZ_WINT_USER";
            // Four slots for user and group: name, password, authorities and comment.
            pageCount      = 4;
            break;
        case GROUP:
            propertyString = "USER_WIZ_WINT_GROUP";
            pageCount      = 4;
            break;
        case REMOTE:
            propertyString = "USER_WIZ_WINT_REMOTE_USER";
            // Six slots for remote users: the four common pages plus message type and frequency,
            // which the constructor inserts before the comment page.
            pageCount      = 6;
            break;
        // Rejects any other type before a wizard is built, so the constructor's page filling
        // always sees one of the three handled types.
        default:
            throw new AssertionError("Unexpected user type: " + type);
        }

        // Building the wizard can throw SAException because the password and message type pages
        // query the database while they are constructed.
        try {
            dialogSupport.setDialogController(new UserWizard(dialogSupport, databaseParent, type, pageCount, userRef));
        } catch (final SAException e) {
            // The error is reported against the parent window, since no wizard dialog exists at
            // this point.
            Support.handleSAException(parent, e);
            return false;
        }

        // The dialog is configured only after the controller is in place; it is resizable so the
        // comment page's text area can grow.
        dialogSupport.setTitle(Support.getString(propertyString));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // Nothing is looked up or selected unless rendering reports success.
        if (!dialogSupport.render()) {
            return false;    // The wizard failed or was cancelled.
        }

        // Holds the SAUser that deploy stored after create succeeded.
        final SAUser user = (SAUser) userRef.value;
        // Locates the tree node for the parent database so the new user's node can be found
        // beneath it.
        final DatabaseTC databaseTC = ProviderTC.getDatabaseTC(databaseParent);
        UserTC tc;

        // Remote users are listed in the SQL Remote user folder; users and groups are listed in
        // the ordinary user folder.
        if (type == SAUser.UserType.REMOTE) {
            final SQLRemoteUserSetTC userSetTC = databaseTC.getSQLRemoteUserSetTC();
            // The folder is expanded before findItem searches its items by the user's display
            // name.
            userSetTC.expand();
            // findItem matches on the display name of the newly created user.
            tc = (UserTC) userSetTC.findItem(user.getDisplayName());
        } else {
            final UserSetTC userSetTC = databaseTC.getUserSetTC();
            userSetTC.expand();
            // Same lookup as the remote branch, run against the ordinary user folder.
            tc = (UserTC) userSetTC.findItem(user.getDisplayName());
        }

        // The caller's flag is passed through unchanged to decide how the found node is selected.
        tc.select(flag);
        return true;
    }

    /**
     * Creates a new wizard instance.
     */
    protected UserWizard(final SCDialogSupport dialogSupport, final SADatabase databaseParent, final SAUser.UserType type, final int pageCount, final OutputParm<SAUser> userRef)
    throws SAException {
        // The base controller receives an array with pageCount empty slots, which the code below
        // fills.
        super(dialogSupport, new SCPageController[pageCount]);
        // Every page and the final create step use this database.
        _database = databaseParent;
        // Queried once here; the password page relies on this single value when it builds,
        // enables, deploys and releases its login policy controls.
        _areLoginPoliciesAvailable = _database.areLoginPoliciesAvailable();
        _userRef = userRef;
        // The SAUser exists only in memory until deploy calls create; the pages set its properties
        // in the meantime.
        _user = new SAUser(_database);
        _type  = type;
        // USER keeps the SAUser's default flags; the other two types mark it as a group or a
        // remote user and pick their own page icon. A type outside these three would leave _icon
        // null.
        switch (_type) {
        case USER:
            _icon = ICON_USER_WIZ;
            break;
        case GROUP:
            _user.setGroup(true);
            _icon = ICON_GROUP_WIZ;
            break;
        case REMOTE:
            _user.setRemote(true);
            _icon = ICON_SRUSER_WIZ;
            break;
        }

        // The order of insertion is the page order. The count is 4 without the remote pages and 6
        // with them, which matches the pageCount that showDialog chose for each type.
        int index = 0;
        // NamePage is first, so the user's name is set by its deploy.
        _pageControllers[index++] = new NamePage(dialogSupport);
        _pageControllers[index++] = new PasswordPage(dialogSupport);
        _pageControllers[index++] = new AuthoritiesPage(dialogSupport);
        // Message type and frequency exist only for remote users, and they sit between the
        // authorities page and the comment page.
        if (type == SAUser.UserType.REMOTE) {
            _pageControllers[index++] = new MessageTypePage(dialogSupport);
            _pageControllers[index++] = new FrequencyPage(dialogSupport);
        }
        // CommentPage always fills the last slot, at index 3 for users and groups and at index 5
        // for remote users.
        _pageControllers[index++] = new CommentPage(dialogSupport);
    }

    /**
     * Updates the parent with the created user.
     *
     * @return true if the user was created successfully, false otherwise.
     */
    public boolean deploy() {
        // create writes _user to the database with whatever the pages have set on it, so the
        // pages' deploy methods must run before this for their values to be included.
        try {
            _user.create();
            // The result is published only after create succeeds, so a failed create leaves
            // _userRef.value unset.
            _userRef.value = _user;
        } catch (final SAException e) {
            // The error is shown over the wizard dialog itself, and returning false reports that
            // the user was not created.
            Support.showSAException(getJDialog(), e);
            return false;
        }

        return true;
    }

    /**
     * Drops the outer references before the base class releases its own resources. Pages read
     * these fields, so none of them may be used after this call.
     */
    public void releaseResources() {
        _database  = null;
        _userRef = null;
        _user      = null;
        _type      = null;
        _icon      = null;
        super.releaseResources();
    }

    //================================================================
    // First editor page panel.
    //================================================================

    protected class NamePage
    extends SQLAnyBaseWizardPageController
    implements DocumentListener {

        /**
         * Label whose prompt text depends on the user type and is set in _init.
         */
        protected SybLabel _nameTextLabel;
        /**
         * Holds the name as typed; it is trimmed wherever it is read.
         */
        protected SQLAnyTextField _nameTextField;

        /**
         * Creates a new editor page for creating a user object.
         *
         * @param dialogSupport The page's dialog.
         */
        protected NamePage(final SCDialogSupport dialogSupport) {
            // The description key is chosen by the three-way type test, and the last argument
            // takes one value for groups and another for users and remote users.
            super(dialogSupport, _icon, Support.getString("USER_WIZ_WIZT_NAME"), Support.getString((_type == SAUser.UserType.REMOTE)? "USER_WIZ_WIZD_NAME_REMOTE_USER" :
                                                                                                   ((_type == SAUser.UserType.GROUP)? "USER_WIZ_WIZD_NAME_GROUP" : "USER_WIZ_WIZD_NAME_USER")),
                  (_type == SAUser.UserType.GROUP)? 16777312 : 32);

            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel();

            _nameTextLabel.setLabelFor(_nameTextField);
            // Label in row 2 and field in row 3, both spanning the rest of the row; the field
            // takes the horizontal weight so it stretches.
            _panel.add(_nameTextLabel, 1, 2, 0, 1,    0,    0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 1, 3, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            // The glue has vertical weight 1.00 and soaks up spare height below the field, which
            // keeps the controls at the top.
            _panel.add(Box.createGlue(), 1, 4, 0, 1, 0.00, 1.00, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
            // _init runs last, so the label and field it configures already exist.
            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init() {
            // The label wording depends on whether a group, a remote user or a user is being
            // named.
            String propertyString;
            switch (_type) {
            case GROUP:
                propertyString = "USER_WIZ_QUEM_NAME_GROUP";
                break;
            case REMOTE:
                propertyString = "USER_WIZ_QUEM_NAME_REMOTE_USER";
                break;
            default:
                propertyString = "USER_WIZ_QUEM_NAME_USER";
                break;
            }

            _nameTextLabel.setText(Support.getString(propertyString));
            // From here on, every edit to the name re-runs enableComponents through the
            // DocumentListener methods.
            _nameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Enables (or disables) all the components in the page.
         */
        public void enableComponents() {
            // Next is allowed only once the trimmed name is non-empty; for example, "  " keeps the
            // buttons disabled, while " bob " enables them.
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
        }

        /**
         * Called when closing this page (moving to the next) to verify SQL reserved words.
         */
        public boolean verifyOnDeactivation() {
            // Runs when leaving the page; a true result from the reserved-word warning keeps the
            // user on this page with the name field focused.
            String name;
            name = _nameTextField.getText().trim();
            if ((Support.warnIfSQLReservedWord(getJDialog(), _database, name))) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }

        /**
         * Verifies that the name is correct.
         *
         * @return true if the name was veriifed successfully, false otherwise.
         */
        public boolean verify() {
            String name;

            // Checks the same trimmed text that deploy later stores.
            name = _nameTextField.getText().trim();
            // An identifier the database rejects stops the page here, before any lookup is done.
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            try {
                final SAUser userOrPublisher;
                // The lookup ignores case, so an existing "Bob" blocks a new "BOB". A null result
                // means the name is free and the page may proceed.
                if ((userOrPublisher = _database.getUserSet().getObjectByNameIgnoreCase(name)) == null) {
                    return true;
                }

                String propertyString;
                // The error message names the kind of object that already uses the name, including
                // publisher and consolidated entries that this wizard never creates.
                switch (userOrPublisher.getType()) {
                case USER:
                    propertyString = "USER_ERRM_NAME_EXISTS_USER";
                    break;
                case GROUP:
                    propertyString = "USER_ERRM_NAME_EXISTS_GROUP";
                    break;
                case REMOTE:
                    propertyString = "USER_ERRM_NAME_EXISTS_REMOTE";
                    break;
                case PUBLISHER:
                    propertyString = "USER_ERRM_NAME_EXISTS_PUBLISHER";
                    break;
                case CONSOLIDATED:
                    propertyString = "USER_ERRM_NAME_EXISTS_CONSOLIDATED";
                    break;
                default:
                    throw new AssertionError("Unexpected user type: " + userOrPublisher.getType());
                }

                Support.showError(getJDialog(), Support.getString(propertyString));
                _nameTextField.requestFocusInWindow();
                return false;
            } catch (final SAException e) {
                // If the lookup itself fails, the page still stays closed, because no unique name
                // could be confirmed.
                Support.showSAException(getJDialog(), e);
                return false;
            }
        }

        /**
         * Updates the parent with the new name.
         */
        public boolean deploy() {
            // Stores the trimmed name, the same value that verify accepted.
            _user.setName(_nameTextField.getText().trim());
            return true;
        }

        public void releaseResources() {
            // The listener is removed before the field is nulled, because the field is needed to
            // reach its document.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            super.releaseResources();
        }

        //================================================================
        // Begin DocumentListener definition.
        //================================================================

        public void changedUpdate(final DocumentEvent e) {
            // All three document callbacks re-check the name, so the button state follows every
            // insert, removal and attribute change.
            enableComponents();
        }

        public void insertUpdate(final DocumentEvent e) {
            enableComponents();
        }

        public void removeUpdate(final DocumentEvent e) {
            enableComponents();
        }

        //================================================================
        // End DocumentListener definition.
        //================================================================

    }

    //================================================================
    // Second editor page panel.
    //================================================================

    protected class PasswordPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, DocumentListener {

        /**
         * Question text above the has-password checkbox; its wording is set per type in _init.
         */
        protected SQLAnyMultiLineLabel _hasPasswordTextMultiLineLabel;
        /**
         * Master switch for the page: it enables the password fields and decides what deploy
         * writes.
         */
        protected SybCheckBox          _hasPasswordCheckBox;
        protected SybLabel             _passwordTextLabel;
        protected SQLAnyPasswordField  _passwordTextField;
        protected SybLabel             _confirmPasswordTextLabel;
        protected SQLAnyPasswordField  _confirmPasswordTextField;
        /**
         * Meaningful only when login policies are available and a password is being set.
         */
        protected SybCheckBox          _forcePasswordChangeCheckBox;
        protected SQLAnyMultiLineLabel _loginPolicyTextMultiLineLabel;
        protected SybLabel             _loginPolicyTextLabel;
        /**
         * Filled with the database's login policies only when they are available; otherwise it
         * stays empty.
         */
        protected SQLAnyComboBox       _loginPolicyComboBox;

        /**
         * Creates a new editor page panel for creating a user object.
         *
         * @param dialogSupport The page's dialog.
         */
        protected PasswordPage(final SCDialogSupport dialogSupport)
        throws SAException {
            // Can throw SAException because _init reads the login policy set from the database.
            super(dialogSupport, _icon, Support.getString("USER_WIZ_WIZT_PASSWORD"), Support.getString("USER_WIZ_WIZD_PASSWORD"),
                  (_type == SAUser.UserType.REMOTE)? 32 : 16777312);

            _hasPasswordTextMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_hasPasswordTextMultiLineLabel, 1, 0, 0, 1,    1,    0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _hasPasswordCheckBox = new SybCheckBox();
            _panel.add(_hasPasswordCheckBox,           1, 1, 0, 1,    0,    0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);

            _passwordTextField = new SQLAnyPasswordField();
            _passwordTextField.setPreferredWidth(200);
            _passwordTextLabel = new SybLabel(Support.getString("USER_WIZ_LBCM_PASSWORD"));
            _passwordTextLabel.setLabelFor(_passwordTextField);
            // The password rows use the indented insets so they appear nested under the checkbox,
            // with the field in column 2 taking the horizontal weight.
            _panel.add(_passwordTextLabel,   1, 2, 1, 1,      0,    0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_passwordTextField,   2, 2, 0, 1,      1,    0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _confirmPasswordTextField = new SQLAnyPasswordField();
            _confirmPasswordTextField.setPreferredWidth(200);
            _confirmPasswordTextLabel = new SybLabel(Support.getString("USER_WIZ_LBCM_CONFIRM_PASSWORD"));
            _confirmPasswordTextLabel.setLabelFor(_confirmPasswordTextField);
            _panel.add(_confirmPasswordTextLabel,   1, 3, 1, 1,    0,    0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_confirmPasswordTextField,   2, 3, 0, 1,    1,    0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _forcePasswordChangeCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_FORCE_PASSWORD_CHANGE"));
            _panel.add(_forcePasswordChangeCheckBox, 1, 4, 0, 1,    0,    0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);

            // The login policy text, label and combo are grouped in their own grid panel, which is
            // placed as a single cell in row 5 of the page.
            final SQLAnyGridBagPanel loginPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _loginPolicyTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_SENT_LOGIN_POLICY"));
            _loginPolicyComboBox = new SQLAnyComboBox();
            _loginPolicyTextLabel = new SybLabel(Support.getString("USER_WIZ_LBCM_LOGIN_POLICY"));
            _loginPolicyTextLabel.setLabelFor(_loginPolicyComboBox);

            loginPanel.add(_loginPolicyTextMultiLineLabel, 0, 0, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            loginPanel.add(_loginPolicyTextLabel,          0, 1, 1, 1,    0,    0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            loginPanel.add(_loginPolicyComboBox,           1, 1, 0, 1,    0,    0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _panel.add(loginPanel, 1, 5, 0, 1,    1,    0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            // Glue in row 7 takes the spare vertical space, leaving row 6 empty.
            _panel.add(Box.createGlue(), 1, 7, 0, 1, 0.00, 1.00, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init()
        throws SAException {
            // Adds one combo item per login policy in the database.
            if (_areLoginPoliciesAvailable) {
                for (final SALoginPolicy loginPolicy : _database.getLoginPolicySet().getObjects()) {
                    _loginPolicyComboBox.addItem(Support.createITU(loginPolicy));
                }
            } else {
                // With no policies available the empty combo gets a fixed preferred width of 75
                // instead.
                _loginPolicyComboBox.setPreferredWidth(75);
            }

            String textPropertyString;
            String checkBoxPropertyString;
            switch (_type) {
            case GROUP:
                textPropertyString = "USER_WIZ_QUES_ASSIGN_PASSWORD_GROUP";
                checkBoxPropertyString = "USER_WIZ_CHKB_ASSIGN_PASSWORD_GROUP";
                break;
            case REMOTE:
                textPropertyString = "USER_WIZ_QUES_ASSIGN_PASSWORD_REMOTE_USER";
                checkBoxPropertyString = "USER_WIZ_CHKB_ASSIGN_PASSWORD_REMOTE_USER";
                break;
            default:
                textPropertyString = "USER_WIZ_QUES_ASSIGN_PASSWORD_USER";
                checkBoxPropertyString = "USER_WIZ_CHKB_ASSIGN_PASSWORD_USER";
                break;
            }

            _hasPasswordTextMultiLineLabel.setText(Support.getString(textPropertyString));
            _hasPasswordCheckBox.setText(Support.getString(checkBoxPropertyString));
            // Groups start with no password; users and remote users start with the box checked.
            _hasPasswordCheckBox.setSelected(_type != SAUser.UserType.GROUP);
            if (_areLoginPoliciesAvailable) {
                // Preselects the login policy named "root" when policies are available.
                _loginPolicyComboBox.setSelectedUserData(_database.getLoginPolicySet().getObjectByName("root"));
            }

            // Listeners are attached only after the initial selection above, so those initial
            // changes do not reach this page's handlers.
            _hasPasswordCheckBox.addItemListener(this);
            _passwordTextField.getDocument().addDocumentListener(this);
            _confirmPasswordTextField.getDocument().addDocumentListener(this);
            // Extra listeners exist only when policies are available; releaseResources removes
            // them under the same condition.
            if (_areLoginPoliciesAvailable) {
                _forcePasswordChangeCheckBox.addItemListener(this);
                _loginPolicyComboBox.addItemListener(this);
            }
        }

        /**
         * Enables (or disables) all the components in the page.
         */
        public void enableComponents() {
            // For example, with the box unchecked and policies available, both password rows and
            // the force-change box are disabled, but the login policy controls stay enabled.
            final boolean hasPassword = _hasPasswordCheckBox.isSelected();
            _passwordTextLabel.setEnabled(hasPassword);
            _passwordTextField.setEnabled(hasPassword);
            _confirmPasswordTextLabel.setEnabled(hasPassword);
            _confirmPasswordTextField.setEnabled(hasPassword);
            // Forcing a password change needs both a password and login policy support.
            _forcePasswordChangeCheckBox.setEnabled(hasPassword && _areLoginPoliciesAvailable);
            // The login policy controls follow availability alone and ignore the checkbox.
            _loginPolicyTextMultiLineLabel.setEnabled(_areLoginPoliciesAvailable);
            _loginPolicyTextLabel.setEnabled(_areLoginPoliciesAvailable);
            _loginPolicyComboBox.setEnabled(_areLoginPoliciesAvailable);
        }

        public boolean verify() {
            // Without a password there is nothing to check, and deploy clears the password
            // instead.
            if (!_hasPasswordCheckBox.isSelected()) {
                return true;
            }

            final String password = _passwordTextField.getPasswordString();
            final String confirmPassword = _confirmPasswordTextField.getPasswordString();
            try {
                // Password rules are checked before the confirmation, so an invalid password is
                // reported first even when the two entries also differ.
                if (!SAUser.isValidPassword(_database, password, true)) {
                    Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_INVALID"));
                    _passwordTextField.requestFocusInWindow();
                    return false;
                }
            } catch (final SAException e) {
                // If the validity check cannot run, the page stays open.
                Support.showSAException(getJDialog(), e);
                return false;
            }

            // A mismatch puts the focus back on the first password field, not on the confirmation
            // field.
            if (!confirmPassword.equals(password)) {
                Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_CONFIRM_FAILED"));
                _passwordTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        /**
         * Updates the parent with the new password, if any.
         */
        public boolean deploy() {
            // With a password, the expiry and login policy are written only when policies are
            // available; otherwise they keep whatever the SAUser already holds.
            if (_hasPasswordCheckBox.isSelected()) {
                _user.setPassword(_passwordTextField.getPasswordString());
                if (_areLoginPoliciesAvailable) {
                    _user.setPasswordExpired(_forcePasswordChangeCheckBox.isSelected());
                    _user.setLoginPolicy(_loginPolicyComboBox.getSelectedString());
                }
            } else {
                // Without a password, the password, expiry and policy are all reset, so a password
                // typed and then unchecked is not kept.
                _user.setPassword(null);
                _user.setPasswordExpired(false);
                _user.setLoginPolicy(null);
            }
            return true;
        }

        public void releaseResources() {
            // Removes exactly the listeners that _init added, using the same availability test,
            // before the references are dropped.
            _hasPasswordCheckBox.removeItemListener(this);
            _passwordTextField.getDocument().removeDocumentListener(this);
            _confirmPasswordTextField.getDocument().removeDocumentListener(this);
            if (_areLoginPoliciesAvailable) {
                _forcePasswordChangeCheckBox.removeItemListener(this);
                _loginPolicyComboBox.removeItemListener(this);
            }
            _hasPasswordTextMultiLineLabel   = null;
            _hasPasswordCheckBox             = null;
            _passwordTextLabel               = null;
            _passwordTextField               = null;
            _confirmPasswordTextLabel        = null;
            _confirmPasswordTextField        = null;
            _forcePasswordChangeCheckBox     = null;
            _loginPolicyTextMultiLineLabel   = null;
            _loginPolicyTextLabel            = null;
            _loginPolicyComboBox             = null;
            super.releaseResources();
        }

        //================================================================
        // Begin ItemListener definition.
        //================================================================

        public void itemStateChanged(final ItemEvent e) {
            // Any change to the has-password, force-change or login policy selection re-runs
            // enableComponents.
            enableComponents();
        }

        //================================================================
        // End ItemListener definition.
        //================================================================

        //================================================================
        // Begin DocumentListener definition.
        //================================================================

        public void changedUpdate(final DocumentEvent e) {
            // Typing in either password field also re-runs enableComponents, keeping the enabled
            // state current.
            enableComponents();
        }

        public void insertUpdate(final DocumentEvent e) {
            enableComponents();
        }

        public void removeUpdate(final DocumentEvent e) {
            enableComponents();
        }

        //================================================================
        // End DocumentListener definition.
        //================================================================

    }

    //================================================================
    // Third editor page panel.
    //================================================================

    protected class AuthoritiesPage
    extends SQLAnyBaseWizardPageController {

        /**
         * Holds the type-specific question shown above the authority list.
         */
        protected SQLAnyMultiLineLabel _authoritiesTextMultiLineLabel;
        /**
         * Each authority has a checkbox in column 0 and a multi-line description in column 1 on
         * the same row.
         */
        protected SybCheckBox          _dbaCheckBox;
        protected SQLAnyMultiLineLabel _dbaTextMultiLineLabel;
        protected SybCheckBox          _resourceCheckBox;
        protected SQLAnyMultiLineLabel _resourceTextMultiLineLabel;
        protected SybCheckBox          _remoteDbaCheckBox;
        protected SQLAnyMultiLineLabel _remoteDbaTextMultiLineLabel;
        protected SybCheckBox          _backupCheckBox;
        protected SQLAnyMultiLineLabel _backupTextMultiLineLabel;
        protected SybCheckBox          _validateCheckBox;
        protected SQLAnyMultiLineLabel _validateTextMultiLineLabel;
        protected SybCheckBox          _profileCheckBox;
        protected SQLAnyMultiLineLabel _profileTextMultiLineLabel;
        protected SybCheckBox          _readFileCheckBox;
        protected SQLAnyMultiLineLabel _readFileTextMultiLineLabel;
        protected SybCheckBox          _readClientFileCheckBox;
        protected SQLAnyMultiLineLabel _readClientFileTextMultiLineLabel;
        protected SybCheckBox          _writeClientFileCheckBox;
        protected SQLAnyMultiLineLabel _writeClientFileTextMultiLineLabel;

        /**
         * Creates a new editor page panel for creating a user object.
         *
         * @param dialogSupport The page's dialog.
         */
        protected AuthoritiesPage(final SCDialogSupport dialogSupport) {
            // The last argument takes one value for remote users and another for users and groups,
            // the same split the password page uses.
            super(dialogSupport, _icon, Support.getString("USER_WIZ_WIZT_AUTHORITIES"), Support.getString("USER_WIZ_WIZD_AUTHORITIES"),
                  (_type == SAUser.UserType.REMOTE)? 32 : 16777312);

            _authoritiesTextMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_authoritiesTextMultiLineLabel,     0,  0, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _dbaCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_DBA_AUTHORITY"));
            _dbaTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_DBA_AUTHORITY"));
            // Checkboxes are anchored NORTHWEST, so each one stays level with the first line of
            // its description when the description wraps.
            _panel.add(_dbaCheckBox,                       0,  1, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,    SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_dbaTextMultiLineLabel,             1,  1, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _resourceCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_RESOURCE_AUTHORITY"));
            _resourceTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_RESOURCE_AUTHORITY"));
            _panel.add(_resourceCheckBox,                  0,  2, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,    SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_resourceTextMultiLineLabel,        1,  2, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _remoteDbaCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_REMOTE_DBA_AUTHORITY"));
            _remoteDbaTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_REMOTE_DBA_AUTHORITY"));
            _panel.add(_remoteDbaCheckBox,                 0,  3, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,    SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_remoteDbaTextMultiLineLabel,       1,  3, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _backupCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_BACKUP_AUTHORITY"));
            _backupTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_BACKUP_AUTHORITY"));
            _panel.add(_backupCheckBox,                     0,  4, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,   SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_backupTextMultiLineLabel,           1,  4, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _validateCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_VALIDATE_AUTHORITY"));
            _validateTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_VALIDATE_AUTHORITY"));
            _panel.add(_validateCheckBox,                   0,  5, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,   SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_validateTextMultiLineLabel,         1,  5, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _profileCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_PROFILE_AUTHORITY"));
            _profileTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_PROFILE_AUTHORITY"));
            _panel.add(_profileCheckBox,                    0,  6, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,   SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_profileTextMultiLineLabel,          1,  6, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _readFileCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_READFILE_AUTHORITY"));
            _readFileTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_READFILE_AUTHORITY"));
            _panel.add(_readFileCheckBox,          0,  7, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,    SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_readFileTextMultiLineLabel,1,  7, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _readClientFileCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_READCLIENTFILE_AUTHORITY"));
            _readClientFileTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_READCLIENTFILE_AUTHORITY"));
            _panel.add(_readClientFileCheckBox,          0,  8, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,    SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_readClientFileTextMultiLineLabel,1,  8, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            _writeClientFileCheckBox = new SybCheckBox(Support.getString("USER_WIZ_CHKB_WRITECLIENTFILE_AUTHORITY"));
            _writeClientFileTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_LABL_WRITECLIENTFILE_AUTHORITY"));
            _panel.add(_writeClientFileCheckBox,          0,  9, 1, 1,    0,    0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,    SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_writeClientFileTextMultiLineLabel,1,  9, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

            // Glue in row 10, below the nine authority rows, takes the spare height.
            _panel.add(Box.createGlue(),                   0, 10, 0, 1, 0.00, 1.00, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init() {
            String propertyString;
            switch (_type) {
            case GROUP:
                propertyString = "USER_WIZ_QUES_AUTHORITIES_GROUP";
                break;
            case REMOTE:
                propertyString = "USER_WIZ_QUES_AUTHORITIES_REMOTE_USER";
                break;
            default:
                propertyString = "USER_WIZ_QUES_AUTHORITIES_USER";
                break;
            }

            _authoritiesTextMultiLineLabel.setText(Support.getString(propertyString));
            // Remote DBA is preselected only for remote users; every other box starts unchecked.
            _remoteDbaCheckBox.setSelected(_type == SAUser.UserType.REMOTE);
        }

        /**
         * Enables (or disables) all the components in the panel.
         */
        public void enableComponents() {

            // This method only ever disables controls and never re-enables them. Legacy databases
            // lose the backup and validate choices.
            if (_database.isLegacy()) {
                _backupCheckBox.setEnabled(false);
                _backupTextMultiLineLabel.setEnabled(false);
                _validateCheckBox.setEnabled(false);
                _validateTextMultiLineLabel.setEnabled(false);
            }

            // The profile choice is disabled when the database reports that it is not available.
            if (!_database.isProfileAuthorityAvailable()) {
                _profileCheckBox.setEnabled(false);
                _profileTextMultiLineLabel.setEnabled(false);
            }

            // The three file-access authorities depend on server support rather than on the
            // database.
            if(!_database.getServer().areReadWriteAuthoritiesSupported()) {
                _readFileCheckBox.setEnabled(false);
                _readFileTextMultiLineLabel.setEnabled(false);

                _readClientFileCheckBox.setEnabled(false);
                _readClientFileTextMultiLineLabel.setEnabled(false);

                _writeClientFileCheckBox.setEnabled(false);
                _writeClientFileTextMultiLineLabel.setEnabled(false);

            }
        }

        /**
         * Updates the parent with the new authorities.
         */
        public boolean deploy() {
            // Every box is read whether it is enabled or not, so a disabled box that was never
            // checked deploys false.
            _user.setDBAAuthority(_dbaCheckBox.isSelected());
            _user.setResourceAuthority(_resourceCheckBox.isSelected());
            _user.setRemoteDBAAuthority(_remoteDbaCheckBox.isSelected());
            _user.setBackupAuthority(_backupCheckBox.isSelected());
            _user.setValidateAuthority(_validateCheckBox.isSelected());
            _user.setProfileAuthority(_profileCheckBox.isSelected());
            _user.setReadFileAuthority(_readFileCheckBox.isSelected());
            _user.setReadClientFileAuthority(_readClientFileCheckBox.isSelected());
            _user.setWriteClientFileAuthority(_writeClientFileCheckBox.isSelected());
            return true;
        }

        public void releaseResources() {
            // Drops the references to the page's components before the base class releases its own
            // resources.
            _authoritiesTextMultiLineLabel    = null;
            _dbaCheckBox                      = null;
            _dbaTextMultiLineLabel            = null;
            _resourceCheckBox                 = null;
            _resourceTextMultiLineLabel       = null;
            _remoteDbaCheckBox                = null;
            _remoteDbaTextMultiLineLabel      = null;
            _backupCheckBox                   = null;
            _backupTextMultiLineLabel         = null;
            _validateCheckBox                 = null;
            _validateTextMultiLineLabel       = null;
            _profileCheckBox                  = null;
            _profileTextMultiLineLabel        = null;
            _readFileCheckBox                 = null;
            _readFileTextMultiLineLabel       = null;
            _readClientFileCheckBox           = null;
            _readClientFileTextMultiLineLabel = null;
            _writeClientFileCheckBox          = null;
            _writeClientFileTextMultiLineLabel= null;
            super.releaseResources();
        }

    }

    //================================================================
    // Fourth editor page panel.
    //================================================================

    protected class MessageTypePage
    extends SQLAnyBaseWizardPageController
    implements DocumentListener {

        /**
         * Label and combo for the message type; the combo lists every SQL Remote message type in
         * the database.
         */
        protected          SybLabel          _messageTypeTextLabel;
        protected          SQLAnyComboBox    _messageTypeComboBox;
        /**
         * Label and field for the remote address; the field must not be blank for the page to
         * proceed.
         */
        protected          SybLabel          _addressTextLabel;
        protected          SQLAnyTextField   _addressTextField;

        /**
         * Creates a new editor page panel for creating a user object.
         *
         * @param dialogSupport The page's dialog.
         */
        protected MessageTypePage(final SCDialogSupport dialogSupport)
        throws SAException {
            // Uses the remote-user icon directly, since this page is only built for remote users.
            super(dialogSupport, ICON_SRUSER_WIZ, Support.getString("USER_WIZ_WIZT_MESSAGE_TYPE"), Support.getString("USER_WIZ_WIZD_MESSAGE_TYPE"), 16777312);
            _messageTypeComboBox = new SQLAnyComboBox();

            _messageTypeTextLabel = new SybLabel(Support.getString("USER_WIZ_QUEM_MESSAGE_TYPE"));
            _messageTypeTextLabel.setLabelFor(_messageTypeComboBox);
            _panel.add(_messageTypeTextLabel, 1, 1, 0, 1,    0,    0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _panel.add(_messageTypeComboBox,  1, 2, 0, 1,    0,    0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);

            _addressTextField = new SQLAnyTextField();
            _addressTextField.setPreferredWidth(200);
            _addressTextLabel = new SybLabel(Support.getString("USER_WIZ_QUEM_ADDRESS"));
            _addressTextLabel.setLabelFor(_addressTextField);
            _panel.add(_addressTextLabel,     1, 3, 0, 1,    0,    0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
            _panel.add(_addressTextField,     1, 4, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(),      1, 5, 0, 1, 0.00, 1.00, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init()
        throws SAException {
            // Can throw SAException while reading the message types, which makes the wizard's
            // construction fail.
            for (final SASQLRemoteMessageType messageType : _database.getSQLRemoteMessageTypeSet().getObjects()) {
                _messageTypeComboBox.addItem(Support.createITU(messageType));
            }

            // Each edit to the address re-runs enableComponents through the DocumentListener
            // methods.
            _addressTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Enables (or disables) all the components in the page.
         */
        public void enableComponents() {
            // For example, an address of only spaces counts as empty and keeps Next disabled.
            setProceedButtonsEnabled(_addressTextField.getText().trim().length() > 0);
        }

        /**
         * Updates the parent with the new message type and address.
         */
        public boolean deploy() {
            // The selected combo entry is stored as its string, and the address is stored trimmed.
            _user.setMessageType(_messageTypeComboBox.getSelectedString());
            _user.setAddress(_addressTextField.getText().trim());
            return true;
        }

        public void releaseResources() {
            // Removes the address listener before the field reference is cleared.
            _addressTextField.getDocument().removeDocumentListener(this);
            _messageTypeTextLabel = null;
            _messageTypeComboBox  = null;
            _addressTextLabel     = null;
            _addressTextField     = null;
            super.releaseResources();
        }

        //================================================================
        // Begin DocumentListener definition.
        //================================================================

        public void changedUpdate(final DocumentEvent e) {
            // All three document callbacks re-check the address, so the button state follows every
            // edit.
            enableComponents();
        }

        public void insertUpdate(final DocumentEvent e) {
            enableComponents();
        }

        public void removeUpdate(final DocumentEvent e) {
            enableComponents();
        }

        //================================================================
        // End DocumentListener definition.
        //================================================================

    }

    //================================================================
    // Fifth editor page panel.
    //================================================================

    protected class FrequencyPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, DocumentListener {

        /**
         * Question text above the three send-frequency choices.
         */
        protected SQLAnyMultiLineLabel   _sendTextMultiLineLabel;
        protected SybRadioButton         _sendThenCloseRadioButton;
        protected SybRadioButton         _sendEveryRadioButton;
        /**
         * A masked hours:minutes field used only with the "send every" choice.
         */
        protected SQLAnyMaskedTextField  _sendEveryMaskedTextField;
        protected SybRadioButton         _sendDailyRadioButton;
        /**
         * A masked hours:minutes field used only with the "send daily" choice.
         */
        protected SQLAnyMaskedTextField  _sendDailyMaskedTextField;

        /**
         * Creates a new editor page panel for creating a user object.
         *
         * @param dialogSupport The page's dialog.
         */
        protected FrequencyPage(final SCDialogSupport dialogSupport) {
            // Built only for remote users, so it shows the remote-user icon.
            super(dialogSupport, ICON_SRUSER_WIZ, Support.getString("USER_WIZ_WIZT_FREQUENCY"), Support.getString("USER_WIZ_WIZD_FREQUENCY"), 16777312);
            _sendTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("USER_WIZ_QUES_FREQUENCY"));
            _panel.add(_sendTextMultiLineLabel,     1,  0, 0, 1,    1,    0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _sendThenCloseRadioButton = new SybRadioButton(Support.getString("USER_WIZ_RADB_SEND_THEN_CLOSE"));
            _sendEveryRadioButton = new SybRadioButton(Support.getString("USER_WIZ_RADB_SEND_EVERY"));
            // Both time fields use the "##:##" mask, which matches the "HH:mm" layout that deploy
            // parses.
            _sendEveryMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
            _sendEveryMaskedTextField.setPreferredWidthToFit();
            _sendDailyRadioButton = new SybRadioButton(Support.getString("USER_WIZ_RADB_SEND_DAILY"));
            _sendDailyMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
            _sendDailyMaskedTextField.setPreferredWidthToFit();

            // A button group makes the three choices mutually exclusive and selects the first,
            // which deploy reads as ALWAYS.
            final SybRadioButton[] buttons = { _sendThenCloseRadioButton, _sendEveryRadioButton, _sendDailyRadioButton };
            SQLAnyButtonGroup.createButtonGroup(buttons);

            // The two timed choices put their field in column 2 of the same row, so each field
            // sits beside its radio button.
            _panel.add(_sendThenCloseRadioButton,     1, 1, 0, 1,  0,  0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_sendEveryRadioButton,         1, 2, 1, 1,  0,  0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_sendEveryMaskedTextField,     2, 2, 0, 1,  0,  0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_sendDailyRadioButton,         1, 3, 1, 1,  0,  0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_sendDailyMaskedTextField,     2, 3, 0, 1,  0,  0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(),              0, 4, 0, 1, 0.00, 1.00, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init() {
            // Both fields are prefilled with the defaults for their frequency, so choosing either
            // one starts with a complete time.
            _sendEveryMaskedTextField.setText(SAUser.SendFrequency.PERIODICALLY.getDefaultValue());
            _sendDailyMaskedTextField.setText(SAUser.SendFrequency.DAILY.getDefaultValue());
            // Each radio button and each time field feeds enableComponents through the listeners,
            // which releaseResources later removes.
            _sendThenCloseRadioButton.addItemListener(this);
            _sendEveryRadioButton.addItemListener(this);
            _sendEveryMaskedTextField.getDocument().addDocumentListener(this);
            _sendDailyRadioButton.addItemListener(this);
            _sendDailyMaskedTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Enables (or disables) all the components in the page.
         */
        public void enableComponents() {
            // Only the time field of the selected choice can be edited.
            _sendEveryMaskedTextField.setEnabled(_sendEveryRadioButton.isSelected());
            _sendDailyMaskedTextField.setEnabled(_sendDailyRadioButton.isSelected());
            // Next stays disabled while the selected choice's field is only partly filled, for
            // example when the minutes are missing; the send-then-close choice is never blocked.
            if ((_sendEveryRadioButton.isSelected() && !_sendEveryMaskedTextField.isFullySpecified())
                || (_sendDailyRadioButton.isSelected() && !_sendDailyMaskedTextField.isFullySpecified()))
                setProceedButtonsEnabled(false);
            else
                setProceedButtonsEnabled(true);
        }

        /**
         * Verifies that the send every and daily times are valid.
         *
         * @return true if the selected time is valid, false otherwise.
         */
        public boolean verify() {
            // Only the selected choice's time is checked, so an incomplete time in the other field
            // does not block the page.
            if (_sendEveryRadioButton.isSelected()) {
                // A time that fails the 24-hour check shows a range error and focuses that field.
                if (!SQLAnyUtils.isValid24HourTime(_sendEveryMaskedTextField.getText(false))) {
                    Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_SEND_EVERY_OUT_OF_RANGE"));
                    _sendEveryMaskedTextField.requestFocusInWindow();
                    return false;
                }
            } else if (_sendDailyRadioButton.isSelected()) {
                if (!SQLAnyUtils.isValid24HourTime(_sendDailyMaskedTextField.getText(false))) {
                    Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_SEND_DAILY_OUT_OF_RANGE"));
                    _sendDailyMaskedTextField.requestFocusInWindow();
                    return false;
                }
            }
            return true;
        }

        /**
         * Updates the parent with the new frequency values.
         */
        public boolean deploy() {
            final SAUser.SendFrequency sendFrequency;
            final Time sendTime;
            try {
                // Daily is tested first, then every; with neither selected the user gets ALWAYS
                // and no send time.
                if (_sendDailyRadioButton.isSelected()) {
                    sendFrequency = SAUser.SendFrequency.DAILY;
                    // The field text is parsed with TIME_FORMAT, and its milliseconds become a
                    // java.sql.Time that carries the hour and minute entered.
                    sendTime = new Time(TIME_FORMAT.parse(_sendDailyMaskedTextField.getText()).getTime());
                } else if (_sendEveryRadioButton.isSelected()) {
                    sendFrequency = SAUser.SendFrequency.PERIODICALLY;
                    sendTime = new Time(TIME_FORMAT.parse(_sendEveryMaskedTextField.getText()).getTime());
                } else {
                    sendFrequency = SAUser.SendFrequency.ALWAYS;
                    sendTime = null;
                }
            } catch (final ParseException e) {
                // Both values are worked out before any setter runs, so a parse failure leaves
                // _user untouched and keeps the page open.
                Support.showDetailsError(getJDialog(), e, Support.getString("USER_ERRM_CREATE_FAILED"));
                return false;
            }

            // Frequency and time are written together, so ALWAYS always comes with a null time.
            _user.setSendFrequency(sendFrequency);
            _user.setSendTime(sendTime);
            return true;
        }

        public void releaseResources() {
            // Listeners come off before the masked fields are destroyed and the references are
            // cleared.
            _sendThenCloseRadioButton.removeItemListener(this);
            _sendEveryRadioButton.removeItemListener(this);
            _sendEveryMaskedTextField.getDocument().removeDocumentListener(this);
            _sendDailyRadioButton.removeItemListener(this);
            _sendDailyMaskedTextField.getDocument().removeDocumentListener(this);
            // Each masked field has destroy called on it before its reference is dropped.
            _sendEveryMaskedTextField.destroy();
            _sendDailyMaskedTextField.destroy();

            _sendTextMultiLineLabel    = null;
            _sendThenCloseRadioButton  = null;
            _sendEveryRadioButton      = null;
            _sendEveryMaskedTextField  = null;
            _sendDailyRadioButton      = null;
            _sendDailyMaskedTextField  = null;
            super.releaseResources();
        }

        //================================================================
        // Begin ItemListener definition.
        //================================================================

        public void itemStateChanged(final ItemEvent e) {
            // Changing the radio selection re-runs enableComponents, which enables the matching
            // time field and re-checks whether Next is allowed.
            enableComponents();
        }

        //================================================================
        // End ItemListener definition.
        //================================================================

        //================================================================
        // Begin DocumentListener definition.
        //================================================================

        public void changedUpdate(final DocumentEvent e) {
            // Typing in either time field re-checks its completeness for the proceed buttons.
            enableComponents();
        }

        public void insertUpdate(final DocumentEvent e) {
            enableComponents();
        }

        public void removeUpdate(final DocumentEvent e) {
            enableComponents();
        }

        //================================================================
        // End DocumentListener definition.
        //================================================================

    }

    //================================================================
    // Last editor page panel.
    //================================================================

    protected class CommentPage
    extends SQLAnyBaseWizardPageController {

        /**
         * Label whose text depends on the type and is set in _init.
         */
        protected SybLabel        _commentTextLabel;
        /**
         * The comment is stored exactly as typed, with no trimming.
         */
        protected SQLAnyTextArea  _commentTextArea;
        /**
         * Closing sentence for the last page, also chosen by type.
         */
        protected SybLabel        _finishTextLabel;

        /**
         * Creates a new editor page panel for creating a user object.
         *
         * @param dialogSupport The page's dialog.
         */
        protected CommentPage(final SCDialogSupport dialogSupport) {
            // The final page in every variant, so it takes its own last argument and not the
            // values the earlier pages use.
            super(dialogSupport, _icon, Support.getString("USER_WIZ_WIZT_COMMENT"), Support.getString("USER_WIZ_WIZD_COMMENT"), 16777280);
            _commentTextArea = new SQLAnyTextArea();
            // The scroll pane, not the text area, is what gets sized and added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel();

            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 1, 0, 0, 1,    0,    0, GridBagConstraints.WEST,    GridBagConstraints.NONE,  SQLAnyPanelConstants.INSETS);
            // Weights 1 and 1 with BOTH fill let the comment area grow in both directions when the
            // resizable dialog is enlarged.
            _panel.add(_commentTextArea.getScrollPane(),  1, 1, 0, 1,    1,    1, GridBagConstraints.WEST,    GridBagConstraints.BOTH,  SQLAnyPanelConstants.INSETS);

            _finishTextLabel = new SybLabel();
            // The finish sentence uses the wizard-finish insets under the comment area.
            _panel.add(_finishTextLabel,                  1, 2, 0, 1,    0,    0, GridBagConstraints.WEST,    GridBagConstraints.NONE,  SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init() {
            // The comment prompt and the finish sentence both depend on whether a group, a remote
            // user or a user is being created.
            String commentPropertyString;
            String finishPropertyString;
            switch (_type) {
            case GROUP:
                commentPropertyString = "USER_WIZ_SNTM_COMMENT_GROUP";
                finishPropertyString = "USER_WIZ_SENT_FINISH_GROUP";
                break;
            case REMOTE:
                commentPropertyString = "USER_WIZ_SNTM_COMMENT_REMOTE_USER";
                finishPropertyString = "USER_WIZ_SENT_FINISH_REMOTE_USER";
                break;
            default:
                commentPropertyString = "USER_WIZ_SNTM_COMMENT_USER";
                finishPropertyString = "USER_WIZ_SENT_FINISH_USER";
                break;
            }

            _commentTextLabel.setText(Support.getString(commentPropertyString));
            _finishTextLabel.setText(Support.getString(finishPropertyString));
        }

        /**
         * Updates the parent with the new comment.
         */
        public boolean deploy() {
            // Unlike the name and address, the comment is not trimmed, so leading and trailing
            // spaces are kept.
            _user.setComment(_commentTextArea.getText());
            return true;
        }

        public void releaseResources() {
            // Drops the page's component references before the base class releases its own
            // resources.
            _commentTextLabel = null;
            _commentTextArea  = null;
            _finishTextLabel  = null;
            super.releaseResources();
        }

    }

}
