/*
 * Runs a two-page modal wizard that creates an external login, which pairs a database user with a
 * remote server or a directory access server. The static showDialog entry points pass either a
 * tree container or a details container to _showDialog. _showDialog checks that a server exists,
 * builds the wizard, renders it, and then selects the new login in that container. The outer
 * instance holds the chosen server, server id and user, which both inner pages read and write.
 * ServersPage.verify fills that state, RemoteLoginPage branches on _directoryServer, the page
 * deploy methods fill _externalLogin, and the wizard's deploy creates it and returns it through
 * _externalLoginRef.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADirectoryServer;
import welredex.sa.SAException;
import welredex.sa.SAExternalLogin;
import welredex.sa.SARemoteServer;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ExternalLoginI;
import welredex.sa.plugin.ExternalLoginSetDC;
import welredex.sa.plugin.ExternalLoginSetTC;
import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog controller owning two pages. Its fields are the state the inner page classes share
 * through the outer instance.
 */
public class ExternalLoginWizard extends
        SQLAnyBaseWizardDialogController {

    /**
     * Header icon that both pages pass to their base constructor.
     */
    protected static final Icon ICON_EXTLOGIN_WIZ = SAUtils
            .getWizardIcon("extloginwiz");

    /**
     * Database whose server, user and external login sets fill the tables, feed the duplicate
     * check, and own the new login.
     */
    protected SADatabase _database;
    /**
     * Exactly one of this and _externalLoginSetDC is non-null, depending on which showDialog
     * overload was used; the constructor and _showDialog branch on which one is set.
     */
    protected ExternalLoginSetTC _externalLoginSetTC;
    protected ExternalLoginSetDC _externalLoginSetDC;
    /**
     * Output slot that deploy fills with the created login; _showDialog reads it after render
     * succeeds.
     */
    protected OutputParm<SAExternalLogin> _externalLoginRef;
    /**
     * Login under construction: ServersPage.deploy sets server and user names,
     * RemoteLoginPage.deploy sets login and password.
     */
    protected SAExternalLogin _externalLogin;

    /**
     * Whether ServersPage shows the server table; when false, the server was fixed by the details
     * container in the constructor.
     */
    protected boolean _showServers;
    /**
     * Whether ServersPage shows the user table; when false, _user was fixed by the details
     * container in the constructor.
     */
    protected boolean _showUsers;
    /**
     * At most one of _remoteServer and _directoryServer is set after ServersPage.verify;
     * RemoteLoginPage treats a non-null _directoryServer as the directory case.
     */
    protected SARemoteServer _remoteServer;
    protected SADirectoryServer _directoryServer;
    /**
     * Server id compared against existing logins in the duplicate check; set either in the
     * constructor or in ServersPage.verify.
     */
    protected long _serverId;
    /**
     * User paired with the server; its name is used both for the duplicate check and as the
     * login's user name.
     */
    protected SAUser _user;

    /**
     * Opens the wizard from a tree container; both tables are shown, because neither server nor
     * user is implied.
     */
    public static boolean showDialog(Window parent, ExternalLoginSetTC tc) {

        return _showDialog(
                parent,
                tc.getExternalLoginSet().getDatabase(),
                tc,
                null);
    }

    /**
     * Opens the wizard from a details container whose container type fixes either the server or
     * the user.
     */
    public static boolean showDialog(Window parent, ExternalLoginSetDC dc) {

        return _showDialog(
                parent,
                dc.getExternalLoginSet().getDatabase(),
                null,
                dc);
    }

    /**
     * Returns true only when the login was created. On any early refusal, exception or cancelled
     * dialog it returns false and selects nothing.
     */
    protected static boolean _showDialog(
            Window parent, SADatabase database,
            ExternalLoginSetTC tc, ExternalLoginSetDC dc) {

        try {
            // Refuses to open when the database has neither remote servers nor directory access
            // servers, because the server side of the login would have no candidates.
            if (database.getRemoteServerSet().getObjects().size() == 0
                    && database.getDirectoryServerSet().getObjects().size() == 0) {
                Support
                        .showError(
                                parent,
                                Support
                                        .getString("EXTLOGIN_ERRM_NO_REMOTE_OR_DIRECTORY_ACCESS_SERVERS"));
                return false;
            }
        } catch (SAException e) {
            Support.handleSAException(parent, e);
            return false;
        }

        // The dialog is configured only after the controller is attached, so a constructor failure
        // while loading the tables returns before any window is shown.
        SCDialogSupport dlg = Support.createDialogSupport(parent);

        // Filled by deploy; it stays empty unless creation succeeded, which is why it is read only
        // after render returns true.
        OutputParm<SAExternalLogin> xRef = new OutputParm<SAExternalLogin>();
        try {
            dlg.setDialogController(new ExternalLoginWizard(
                    dlg,
                    database,
                    tc,
                    dc,
                    xRef));
        } catch (SAException e) {
            Support.handleSAException(parent, e);
            return false;
        }
        dlg.setTitle(Support.getString("EXTLOGIN_WIZ_WINT"));
        dlg.setResizable(true);
        dlg.setStandardButtons(true);
        dlg.setHelpButton(false);
        dlg.setModal(true);
        // A false result from render means the dialog did not complete, so there is no created
        // login to select.
        if (dlg.render() == false) {
            return false;
        }

        // Select the newly created external login.

        ExternalLoginI i;
        // The new login is located by display name in whichever container opened the wizard; the
        // cast assumes that the container's items implement ExternalLoginI.
        SAExternalLogin xLogin = xRef.value;
        if (tc != null) {
            i = (ExternalLoginI) tc.findItem(xLogin.getDisplayName());
        } else {
            i = (ExternalLoginI) dc.findItem(xLogin.getDisplayName());
        }
        i.select((byte) 2);
        return true;
    }

    /**
     * Private to the static entry points. It can throw SAException because ServersPage loads
     * server and user lists while it is being built.
     */
    protected ExternalLoginWizard(
            SCDialogSupport dlg,
            SADatabase database,
            ExternalLoginSetTC tc,
            ExternalLoginSetDC dc,
            OutputParm<SAExternalLogin> xRef) throws SAException {

        // Allocates two page slots that are filled at the end of the constructor, after the shared
        // state the pages depend on has been set.
        super(dlg, new SCPageController[2]);

        _database = database;
        _externalLoginSetTC = tc;
        _externalLoginSetDC = dc;
        _externalLoginRef = xRef;
        // Blank login bound to the database; the pages fill it before deploy calls create.
        _externalLogin = new SAExternalLogin(_database);

        // The page fields must be decided before the pages are built, because the ServersPage
        // constructor reads them to choose which tables to create.
        if (_externalLoginSetTC != null) {

            // Need remote servers and users.

            _showServers = true;
            _showUsers = true;
        } else {

            // Need servers or users only.
            switch (_externalLoginSetDC.getContainerType()) {

            // Under a remote server, the server is fixed and only the user table is shown. The
            // server id is taken now, because verify will not set it when no server table exists.
            case REMSERVER:

                _showUsers = true;
                _remoteServer = _externalLoginSetDC.getRemoteServerTC()
                        .getRemoteServer();
                _serverId = _remoteServer.getServerId();
                break;

            // Under a directory access server, the same rule applies: the server and its id are
            // fixed and only the user table is shown.
            case DIRSERVER:

                _showUsers = true;
                _directoryServer = _externalLoginSetDC.getDirectoryServerTC()
                        .getDirectoryServer();
                _serverId = _directoryServer.getServerId();
                break;

            // Under a user, the user is fixed and only the server table is shown; verify then
            // fills in the server fields from the selection.
            case USER:

                _showServers = true;
                _user = _externalLoginSetDC.getUserTC().getUser();
                break;

            default:
                throw new AssertionError(
                        "Unexpected container type: " + _externalLoginSetDC.getContainerType());
            }
        }

        // The pages are built last, so each page constructor sees the fields decided above.
        _pageControllers[0] = new ServersPage(dlg);
        _pageControllers[1] = new RemoteLoginPage(dlg);
    }

    /**
     * Wizard-level commit: creates the login in the database and publishes it through the output
     * reference. On SAException it shows the error and returns false, leaving the reference empty.
     */
    public boolean deploy() {
        try {
            _externalLogin.create();
            _externalLoginRef.value = _externalLogin;
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Drops references to database objects and containers when the dialog is disposed; the base
     * class then releases the pages.
     */
    @Override
    public void releaseResources() {

        _database = null;
        _externalLoginSetTC = null;
        _externalLoginSetDC = null;
        _externalLoginRef = null;
        _externalLogin = null;
        _remoteServer = null;
        _directoryServer = null;
        _user = null;

        super.releaseResources();
    }

    /**
     * First page: picks the server, the user, or both. Selection changes drive button state
     * through enableComponents, and verify rejects a pair that already has a login.
     */
    protected class ServersPage
            extends SQLAnyBaseWizardPageController
            implements ListSelectionListener {

        protected SybLabel _serversTextLabel;
        protected SQLAnyTable _serversTable;
        protected SybLabel _usersTextLabel;
        protected SQLAnyTable _usersTable;
        protected SybLabel _finishTextLabel;
        protected Component _rigidArea;

        /**
         * Layout uses grid rows 0 and 1 for the servers, rows 2 and 3 for the users, and row 4 for
         * the finish hint. A hidden table simply leaves its rows empty.
         */
        protected ServersPage(SCDialogSupport dlg) throws SAException {

            super(dlg, ICON_EXTLOGIN_WIZ,
                    Support.getString("EXTLOGIN_WIZ_WIZT_SERVER"), Support
                            .getString("EXTLOGIN_WIZ_WIZD_SERVER"));

            // The server table lists remote servers and directory servers together in one table;
            // the first column carries the server object, which later code reads back by its type.
            if (_showServers) {
                _serversTable = new SQLAnyTable(
                        new SQLAnyTableColumnInfo[] {
                                new SQLAnyTableColumnInfo(Support
                                        .getString("TBLH_NAME"), Support
                                        .getString("TBLH_NAME_TTIP")),
                                new SQLAnyTableColumnInfo(Support
                                        .getString("TBLH_TYPE"), Support
                                        .getString("TBLH_TYPE_TTIP")),
                                new SQLAnyTableColumnInfo(Support
                                        .getString("TBLH_DETAILS"), Support
                                        .getString("TBLH_DETAILS_TTIP")) });
                // No multiple selections.
                _serversTable
                        .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                // Make sure the table is big enough.
                _serversTable
                        .getScrollPane()
                        .setPreferredSize(new Dimension(500, 150));

                _serversTextLabel = new SybLabel(Support
                        .getString("EXTLOGIN_WIZ_QUEM_SERVER"));
                _serversTextLabel.setLabelFor(_serversTable);

                // A width of 0 makes the label span the rest of the row; the scroll panes take 0.5
                // vertical weight each, so two tables share the height equally.
                _panel.add(_serversTextLabel, 0, 0, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS);
                _panel.add(_serversTable.getScrollPane(), 0, 1, 0, 1,
                        1.0, 0.5, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            }

            if (_showUsers) {
                _usersTable = new SQLAnyTable(
                        new SQLAnyTableColumnInfo[] {
                                new SQLAnyTableColumnInfo(Support
                                        .getString("TBLH_NAME"), Support
                                        .getString("TBLH_NAME_TTIP")),
                                new SQLAnyTableColumnInfo(Support
                                        .getString("TBLH_COMMENT"),
                                        Support.getString("TBLH_COMMENT_TTIP")) });
                // No multiple selections.
                _usersTable
                        .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

                // Make sure the table is big enough.
                _usersTable
                        .getScrollPane()
                        .setPreferredSize(new Dimension(500, 150));

                _usersTextLabel = new SybLabel(Support
                        .getString("EXTLOGIN_WIZ_QUEM_USER"));
                _usersTextLabel.setLabelFor(_usersTable);

                _panel.add(_usersTextLabel, 0, 2, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS);
                _panel.add(_usersTable.getScrollPane(), 0, 3, 0, 1,
                        1.0, 0.5, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            }

            // Finish hint, shown only while a directory server is selected, because that case
            // needs no remote login details.
            _finishTextLabel = new SybLabel(Support
                    .getString("EXTLOGIN_WIZ_SENT_FINISH"));
            // Placed in the same cell as the finish label with that label's height, so that row 4
            // keeps its height when the label is hidden and the tables do not jump.
            _rigidArea = Box.createRigidArea(new Dimension(100, _finishTextLabel
                    .getPreferredSize().height));

            _panel.add(_finishTextLabel, 0, 4, 0, 1, 0.0, 0.0,
                    GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_rigidArea, 0, 4, 0, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Loads the rows and then attaches the listeners, so filling the tables does not
            // trigger enableComponents.
            _init();
        }

        /**
         * Fills the visible tables from the database sets. Any SAException propagates to the
         * wizard constructor and from there to _showDialog.
         */
        protected void _init() throws SAException {

            if (_showServers) {
                // Remote servers come first, with their connection info in the details column.
                for (SARemoteServer it : _database.getRemoteServerSet()
                        .getObjects()) {
                    _serversTable
                            .addRow(new Object[] {
                                    Support.createITU(it),
                                    it.getDisplayType(),
                                    it.getConnectionInfo() });
                }

                // Do not add directory access servers to a legacy database.

                if (!_database.isLegacy()) {
                    // Directory servers follow the remote servers, with their root directory as
                    // the details column.
                    for (SADirectoryServer it : _database
                            .getDirectoryServerSet().getObjects()) {
                        _serversTable
                                .addRow(new Object[] {
                                        Support.createITU(it),
                                        it.getDisplayType(),
                                        it.getRootDirectory() });
                    }
                }
            }

            if (_showUsers) {
                // Comment text is compressed so multi-line comments fit in one table cell.
                for (SAUser it : _database.getUserSet().getObjects(false,
                        false, true)) {
                    _usersTable.addRow(new Object[] {
                            Support.createITU(it),
                            SQLAnyUtils.compressWhitespace(it.getComment()) });
                }
            }

            if (_showServers) {
                _serversTable.addListSelectionListener(this);
            }

            if (_showUsers) {
                _usersTable.addListSelectionListener(this);
            }
        }

        /**
         * Enables Next/Finish only when both needed selections exist, and sets the proceed-button
         * mask according to the server kind.
         */
        @Override
        public void enableComponents() {

            boolean enableServer;
            boolean enableUser;

            if (_showServers) {

                int row = _serversTable.getSelectedRow();
                // With no server selected the hint is hidden and proceeding is blocked, whatever
                // the user table holds.
                if (row == -1) {
                    _finishTextLabel.setVisible(false);
                    enableServer = false;
                } else {

                    // Column 0 holds the server object passed to createITU, so its runtime type
                    // tells a remote server from a directory server.
                    Object o = _serversTable.getUserDataAt(row, 0);

                    if (o instanceof SARemoteServer) {
                        // Remote Server case
                        _finishTextLabel.setVisible(false);
                        // Remote server case: the wizard must go on to the remote login page.
                        setProceedButtonMask(32);
                    } else if (o instanceof SADirectoryServer) {
                        // Directory Access Server case
                        _finishTextLabel.setVisible(true);
                        // Directory server case: uses the same mask that RemoteLoginPage passes to
                        // its base constructor, together with the visible finish hint.
                        setProceedButtonMask(16777280);
                    } else {
                        // Unexpected case
                        throw new AssertionError(
                                "Unexpected object type: " + o.getClass().getName());
                    }

                    enableServer = true;
                }
            } else {

                // No server table here, so the details container's type decides the mask. Only
                // remote server and directory server containers reach this branch, because a user
                // container always shows the server table.
                if (_externalLoginSetDC != null) {
                    switch (_externalLoginSetDC.getContainerType()) {

                    case REMSERVER:

                        setProceedButtonMask(32);
                        break;

                    case DIRSERVER:

                        setProceedButtonMask(16777280);
                        break;

                    default:
                        throw new AssertionError(
                                "Unexpected container type: " + _externalLoginSetDC.getContainerType());
                    }
                }

                enableServer = true;
            }

            // When the user was fixed by a user container, the user side counts as already chosen.
            if (_showUsers) {
                enableUser = (_usersTable.getSelectedRow() != -1);
            } else {
                enableUser = true;
            }

            // For example, a selected remote server with no user selected gives true && false, so
            // the buttons stay disabled.
            setProceedButtonsEnabled((enableServer && enableUser));
        }

        /**
         * Copies the table selections into the outer shared fields and then refuses a server and
         * user pair that already has an external login.
         */
        public boolean verify() {

            if (_showServers) {

                int row = _serversTable.getSelectedRow();
                // enableComponents blocks proceeding until a row is selected, so row is expected
                // to be a valid index here.
                Object o = _serversTable.getUserDataAt(row, 0);

                if (o instanceof SARemoteServer) {
                    // Remote Server case
                    _remoteServer = (SARemoteServer) o;
                    _directoryServer = null;
                    _serverId = _remoteServer.getServerId();
                } else if (o instanceof SADirectoryServer) {
                    // Directory Access Server case
                    _remoteServer = null;
                    _directoryServer = (SADirectoryServer) o;
                    _serverId = _directoryServer.getServerId();
                } else {
                    // Unexpected case
                    throw new AssertionError(
                            "Unexpected object type: " + o.getClass().getName());
                }
            }

            if (_showUsers) {
                int row = _usersTable.getSelectedRow();
                _user = (SAUser) _usersTable.getUserDataAt(row, 0);
            }

            // Verify that an external login does not already exist for
            // this server and user.

            try {
                // Linear scan of existing logins. For example, if a login already exists for
                // server id 5 and user DBA, choosing that same pair shows an error and keeps the
                // wizard on this page.
                for (SAExternalLogin xIt : _database
                        .getExternalLoginSet().getObjects()) {
                    if (xIt.getServerId() == _serverId
                            && xIt.getUserName().equals(_user.getName())) {
                        Support
                                .showError(
                                        getJDialog(),
                                        Support
                                                .getString("EXTLOGIN_ERRM_EXTERNAL_LOGIN_EXISTS"));
                        // Focus returns to whichever table the user can change to pick a different
                        // pair.
                        if (_showServers) {
                            _serversTable.requestFocusInWindow();
                        } else if (_showUsers) {
                            _usersTable.requestFocusInWindow();
                        }
                        return false;
                    }
                }
            } catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }
            return true;
        }

        /**
         * Sets the server name from whichever server kind verify chose, and the user name from the
         * shared user.
         */
        public boolean deploy() {
            _externalLogin
                    .setServerName(_remoteServer != null ? _remoteServer
                            .getName() : _directoryServer.getName());
            _externalLogin.setUserName(_user.getName());
            return true;
        }

        /**
         * Listeners are detached before the tables are dropped, so later selection events cannot
         * reach a released page.
         */
        @Override
        public void releaseResources() {

            if (_showServers) {
                _serversTable.removeListSelectionListener(this);
            }

            if (_showUsers) {
                _usersTable.removeListSelectionListener(this);
            }

            _serversTextLabel = null;
            _serversTable = null;
            _usersTextLabel = null;
            _usersTable = null;
            _finishTextLabel = null;
            _rigidArea = null;
            super.releaseResources();
        }

        /*
         * ListSelectionListener
         */

        public void valueChanged(ListSelectionEvent e) {
            enableComponents();
        }
    }

    /**
     * Second page: collects the remote login name and password. Both checks and writes are skipped
     * when a directory server was chosen.
     */
    protected class RemoteLoginPage
            extends SQLAnyBaseWizardPageController
            implements DocumentListener {

        protected SQLAnyTextField _remoteLoginTextField;
        protected SQLAnyPasswordField _passwordTextField;
        protected SQLAnyPasswordField _confirmPasswordTextField;

        protected SybLabel _remoteLoginTextLabel;
        protected SybLabel _passwordTextLabel;
        protected SybLabel _confirmPasswordTextLabel;
        protected SybLabel _finishTextLabel;

        /**
         * Grid has labels in column 0 and fields stretching horizontally in column 1, with glue in
         * row 3 that pushes the finish text to the bottom.
         */
        protected RemoteLoginPage(SCDialogSupport dlg) {

            // The last argument is the same proceed-button mask that ServersPage sets for
            // directory servers.
            super(dlg, ICON_EXTLOGIN_WIZ,
                    Support.getString("EXTLOGIN_WIZ_WIZT_REMOTE_LOGIN"),
                    Support.getString("EXTLOGIN_WIZ_WIZD_REMOTE_LOGIN"),
                    16777280);

            _remoteLoginTextField = new SQLAnyTextField();
            _remoteLoginTextLabel = new SybLabel(Support
                    .getString("EXTLOGIN_WIZ_LBCM_LOGIN_NAME"));
            _remoteLoginTextLabel.setLabelFor(_remoteLoginTextField);

            _panel.add(_remoteLoginTextLabel, 0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_remoteLoginTextField, 1, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _passwordTextField = new SQLAnyPasswordField();
            _passwordTextLabel = new SybLabel(Support
                    .getString("EXTLOGIN_WIZ_LBCM_PASSWORD"));
            _passwordTextLabel.setLabelFor(_passwordTextField);

            _panel.add(_passwordTextLabel, 0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_passwordTextField, 1, 1, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _confirmPasswordTextField = new SQLAnyPasswordField();
            _confirmPasswordTextLabel = new SybLabel(Support
                    .getString("EXTLOGIN_WIZ_LBCM_CONFIRM_PASSWORD"));
            _confirmPasswordTextLabel
                    .setLabelFor(_confirmPasswordTextField);

            _panel.add(_confirmPasswordTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_confirmPasswordTextField, 1, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    SQLAnyPanelConstants.INSETS_NONE);

            _finishTextLabel = new SybLabel(Support
                    .getString("EXTLOGIN_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 4, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            // Only the login name field is watched, because it alone gates the buttons; the
            // password fields are checked in verify.
            _init();
        }

        protected void _init() {
            _remoteLoginTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Proceeding requires a login name that is not all whitespace; a name such as "   " trims
         * to length 0 and keeps the buttons disabled.
         */
        @Override
        public void enableComponents() {
            setProceedButtonsEnabled(_remoteLoginTextField.getText()
                    .trim().length() > 0);
        }

        /**
         * Validates the password against the database rules and then checks it against the
         * confirmation. On failure it shows an error, puts focus in the password field, and
         * returns false.
         */
        public boolean verify() {

            // Directory servers take no remote credentials, so whatever was typed is not
            // validated.
            if (_directoryServer != null) {

                // Nothing to validate.
                return true;
            }

            String password = _passwordTextField.getPasswordString();
            String confirm = _confirmPasswordTextField
                    .getPasswordString();

            // Validate the password.

            try {

                // The database is passed in so that the password rules of this database apply.
                boolean valid = SAUser.isValidPassword(
                        _database, password, true);
                if (valid == false) {
                    Support
                            .showError(
                                    getJDialog(),
                                    Support.getString("ERRM_PASSWORD_INVALID"));
                    _passwordTextField.requestFocusInWindow();
                    return false;
                }
            } catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }

            // Verify password confirmation.

            if (confirm.equals(password) == false) {
                Support
                        .showError(
                                getJDialog(),
                                Support.getString("ERRM_PASSWORD_CONFIRM_FAILED"));
                _passwordTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }

        /**
         * Writes the trimmed login name and the raw password into the login. For a directory
         * server both are set to null, so text typed earlier is not kept.
         */
        public boolean deploy() {

            if (_directoryServer != null) {

                // Remote Login and Password are ignored for dir servers.

                _externalLogin.setLoginName(null);
                _externalLogin.setPassword(null);
                return true;
            }

            _externalLogin.setLoginName(_remoteLoginTextField.getText().trim());
            _externalLogin.setPassword(_passwordTextField.getPasswordString());

            return true;
        }

        /**
         * Detaches the document listener that _init added before the base class releases the page.
         */
        @Override
        public void releaseResources() {
            _remoteLoginTextField.getDocument().removeDocumentListener(this);
            super.releaseResources();
        }

        /*
         * DocumentListener
         */

        public void changedUpdate(DocumentEvent e) {
            // Each document change re-evaluates whether the login name allows proceeding.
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
