/*
 * Runs a modal five-page wizard that collects a name, server type, connection type and string,
 * read-only flag and an optional external login for a new remote server on one database, then
 * creates it. The pages share two objects held by the outer controller, _remoteServer and
 * _externalLogin, and each page's verify or deploy copies its entries into them. The outer deploy
 * creates the server and, when the last page asked for it, the external login, then hands the
 * server back through an output parameter. Choosing a type on the second page marks the connection
 * page for refresh, because its text and radio buttons depend on that type. After a successful
 * run, showDialog expands the database's remote server folder in the tree and selects the new
 * node.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalLogin;
import welredex.sa.SARemoteServer;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.RemoteServerTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Remote Server wizard.
 */
public class RemoteServerWizard extends SQLAnyBaseWizardDialogController {

    /**
     * Returns false straight away when render() returns false, without touching the tree.
     * Otherwise it reads the server that deploy stored in the output parameter, expands the
     * database's remote server folder, finds the new node by display name and selects it with the
     * caller's type byte. The cast result is used directly, so findItem is expected to find the
     * node for the server that deploy just created.
     */
    public static boolean showDialog(Window parent, SADatabase database, byte type) {
        SCDialogSupport dialog = Support.createDialogSupport(parent);
        // This is the only channel back from the wizard: deploy assigns its value only after
        // create succeeds, so showDialog reads it only on a true render.
        OutputParm<SARemoteServer> remoteServerRef = new OutputParm<SARemoteServer>();
        dialog.setDialogController(new RemoteServerWizard(dialog, database,
            remoteServerRef));
        dialog.setTitle(Support.getString("REMSERVER_WIZ_WINT"));
        dialog.setResizable(true);
        dialog.setStandardButtons(true);
        dialog.setHelpButton(false);
        dialog.setModal(true);

        if (!dialog.render()) {
            return false;
        }

        SARemoteServer remoteServer = remoteServerRef.value;
        DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
        databaseTC.getRemoteServerSetTC().expand();
        RemoteServerTC remoteServerTC = (RemoteServerTC) databaseTC
            .getRemoteServerSetTC().findItem(remoteServer.getDisplayName());
        remoteServerTC.select(type);

        return true;
    }

    /**
     * Builds the empty server and external login that every page fills in. It also caches two
     * facts once: whether the server's major version is 11 or later, which filters the type list,
     * and whether the database reports Java available, which gates the JDBC option. The pages are
     * created in display order, and the connection page is also kept in _connectionPage so the
     * type page can reach it.
     */
    protected RemoteServerWizard(SCDialogSupport dialog,
        SADatabase database, OutputParm<SARemoteServer> remoteServer) {
        // The array length must equal the five page slots filled below.
        super(dialog, new SCPageController[5]);
        _database = database;
        _remoteServerRef = remoteServer;
        _remoteServer = new SARemoteServer(_database);
        _externalLogin = new SAExternalLogin(_database);
        _isServerVersion11OrLater = _database.getServer()
            .getMajorVersionNumber() >= 11;
        _isJavaAvailable = _database.isJavaAvailable();
        _pageControllers[0] = new NamePage(dialog);
        _pageControllers[1] = new ServerTypePage(dialog);
        _pageControllers[2] = _connectionPage = new ConnectionPage(dialog);
        _pageControllers[3] = new ReadOnlyPage(dialog);
        _pageControllers[4] = new ExternalLoginPage(dialog);
    }

    /**
     * The server is created before the external login because the login was given this server's
     * name on the last page. If either create throws, the error is shown, false is returned and
     * _remoteServerRef.value is never assigned.
     */
    public boolean deploy() {
        try {
            _remoteServer.create();

            if (_createExternalLogin) {
                _externalLogin.create();
            }

            _remoteServerRef.value = _remoteServer;
            return true;
        } catch (SAException exc) {
            Support.showSAException(getJDialog(), exc);
            return false;
        }

    }

    /**
     * Drops the outer references before the base class releases its own state; each page releases
     * its listeners and components in its own releaseResources.
     */
    public void releaseResources() {
        _database = null;
        _remoteServerRef = null;
        _remoteServer = null;
        _externalLogin = null;
        _connectionPage = null;
        super.releaseResources();
    }

    /**
     * First page. It takes the server name and keeps the proceed buttons disabled while the field
     * is blank. On leaving the page it warns about SQL reserved words. verify rejects invalid
     * identifiers and names already used by a remote server of this database.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements
        DocumentListener {

        protected NamePage(SCDialogSupport dialog) {
            super(dialog, ICON_REMSERVER_WIZ, Support
                .getString("REMSERVER_WIZ_WIZT_NAME"), Support
                .getString("REMSERVER_WIZ_WIZD_NAME"));

            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support
                .getString("REMSERVER_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            
            _panel.add(_nameTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 1, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Every edit then re-runs enableComponents; releaseResources removes this same listener.
         */
        protected void _init() {
            _nameTextField.getDocument().addDocumentListener(this);
        }

        public void enableComponents() {
            // The text is trimmed, so a name of only spaces such as "   " counts as empty and
            // proceeding stays disabled.
            setProceedButtonsEnabled((_nameTextField.getText().trim().length() > 0));
        }

        /**
         * When warnIfSQLReservedWord returns true, focus goes back to the field and false keeps
         * the user on the page.
         */
        public boolean verifyOnDeactivation() {
            if (Support.warnIfSQLReservedWord(getJDialog(), _database,
                _nameTextField.getText().trim())) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }
        
        /**
         * The checks run in order: identifier validity first, then the name clash. The trimmed
         * name is stored on the shared server only when both pass. The clash lookup ignores case,
         * so "Sales" is rejected when "SALES" already exists. If the lookup throws, the exception
         * is shown and the user also stays on the page.
         */
        public boolean verify() {
            String name = _nameTextField.getText().trim();

            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            try {
                if (_database.getRemoteServerSet().getObjectByNameIgnoreCase(
                    name) != null) {
                    Support.showError(getJDialog(), Support
                        .getString("REMSERVER_ERRM_NAME_EXISTS"));
                    _nameTextField.requestFocus();
                    return false;
                }
            } catch (SAException exc) {
                Support.showSAException(getJDialog(), exc);
                return false;
            }

            // The stored name is the trimmed text that was just validated, and the external login
            // later takes its server name from here.
            _remoteServer.setName(name);
            return true;
        }

        public void releaseResources() {
            // The listener is removed while the field still exists, since removal goes through its
            // document.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            super.releaseResources();
        }

        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField = new SQLAnyTextField();

        public void changedUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent event) {
            enableComponents();
        }

    }

    /**
     * Second page. It lists the available server types and records the selected one on the shared
     * server, and any change of selection invalidates the connection page's type-dependent state.
     */
    protected class ServerTypePage extends SQLAnyBaseWizardPageController
        implements ListSelectionListener {

        protected ServerTypePage(SCDialogSupport dialog) {
            super(dialog, ICON_REMSERVER_WIZ, Support
                .getString("REMSERVER_WIZ_WIZT_SERVER_TYPE"), Support
                .getString("REMSERVER_WIZ_WIZD_SERVER_TYPE"));

            // Single selection means getSelectedIndex in verify names exactly the chosen item.
            _serverTypeList
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _serverTypeList.getScrollPane().setPreferredSize(
                new Dimension(500, 100));
            _serverTypeTextLabel = new SybLabel(Support
                .getString("REMSERVER_WIZ_QUEM_SERVER_TYPE"));
            _serverTypeTextLabel.setLabelFor(_serverTypeList);
            
            _panel.add(_serverTypeTextLabel, 0, 0, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_serverTypeList.getScrollPane(), 0, 1, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init() {
            // Each item pairs the localized name with the enum value as user data, and verify
            // reads the enum back by index.
            for (SARemoteServer.ServerType serverType : SARemoteServer.ServerType.values()) {
                // On a server older than version 11, any type whose isVersion11OrLaterOnly returns
                // true is left out. On version 11 or later, every type is listed.
                if (_isServerVersion11OrLater || !serverType.isVersion11OrLaterOnly()) {
                    _serverTypeList.addItem(new SQLAnyTextUserData(serverType.getLocalizedName(),
                        serverType));
                }
            }

            _serverTypeList.addListSelectionListener(this);
        }

        public void enableComponents() {
            // Proceeding stays disabled until a type is chosen, so verify is expected to see a
            // real index rather than -1.
            setProceedButtonsEnabled((!_serverTypeList.isSelectionEmpty()));
        }

        public boolean verify() {
            int selectedIndex = _serverTypeList.getSelectedIndex();
            SARemoteServer.ServerType serverType =
                (SARemoteServer.ServerType) _serverTypeList.getUserDataAt(selectedIndex);
            _remoteServer.setServerType(serverType);
            return true;
        }

        public void releaseResources() {
            _serverTypeList.removeListSelectionListener(this);
            _serverTypeTextLabel = null;
            _serverTypeList = null;
            super.releaseResources();
        }

        protected SybLabel _serverTypeTextLabel;
        protected SQLAnyList _serverTypeList = new SQLAnyList();

        /**
         * Any selection change flags the connection page via setRefresh, so its label and radio
         * defaults can be recomputed for the new type.
         */
        public void valueChanged(ListSelectionEvent event) {
            _connectionPage.setRefresh();
            enableComponents();
        }
    }

    /**
     * Third page. It chooses between ODBC and JDBC and takes the connection string. The label text
     * and whether JDBC can be picked depend on the type set by the previous page.
     */
    protected class ConnectionPage extends SQLAnyBaseWizardPageController
        implements DocumentListener {

        protected ConnectionPage(SCDialogSupport dialog) {
            super(dialog, ICON_REMSERVER_WIZ, Support
                .getString("REMSERVER_WIZ_WIZT_CONNECTION"), Support
                .getString("REMSERVER_WIZ_WIZD_CONNECTION"),
                16777312);

            _panel.add(_connectionTextMultiLineLabel, 0, 0, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _connectionTypeTextLabel = new SybLabel(Support
                .getString("REMSERVER_WIZ_QUES_CONNECTION_TYPE"));
            _odbcRadioButton = new SybRadioButton(Support
                .getString("REMSERVER_WIZ_RADB_ODBC"));
            _jdbcRadioButton = new SybRadioButton(Support
                .getString("REMSERVER_WIZ_RADB_JDBC"));
            SQLAnyButtonGroup.createButtonGroup((new SybRadioButton[]{
                _odbcRadioButton, _jdbcRadioButton}));
            
            _panel.add(_connectionTypeTextLabel, 0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_odbcRadioButton, 0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_jdbcRadioButton, 0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);
            _connectionInfoMultiLineLabel = new SQLAnyMultiLineLabel();
            // The label starts with the widest of the three texts that refresh may set later,
            // which gives the layout room for any of them.
            _connectionInfoMultiLineLabel.setText(DialogUtils.getWidestString(
                _connectionInfoMultiLineLabel, new String[] {Support
                .getString("REMSERVER_WIZ_CONNECTION_INFO_ODBC_OR_JDBC"),
                Support.getString("REMSERVER_WIZ_CONNECTION_INFO_ODBC"),
                Support.getString("REMSERVER_WIZ_CONNECTION_INFO_ODBC_ULTRALITE")}));
            _panel.add(_connectionInfoMultiLineLabel, 0, 4, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _connectionInfoTextField = new SQLAnyTextField();
            _connectionInfoTextField.setPreferredWidth(500);

            _connectionInfoTextLabel = new SybLabel(Support
                .getString("REMSERVER_WIZ_QUEM_CONNECTION_INFO"));
            _connectionInfoTextLabel.setLabelFor(_connectionInfoTextField);

            _panel.add(_connectionInfoTextLabel, 0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_connectionInfoTextField, 0, 6, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 7, 0, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            _connectionInfoTextField.getDocument().addDocumentListener(this);
        }

        /**
         * There are three cases, all based on the server type already set on the shared server.
         * UltraLite shows its own text and forces ODBC. A type with JDBC support, when Java is
         * available, shows the ODBC-or-JDBC text and leaves the radio choice as the user set it.
         * Anything else shows the ODBC-only text and forces ODBC. Forcing ODBC matters when JDBC
         * was picked for an earlier type and enableComponents is about to disable that button.
         */
        public void refresh() {
            if (_remoteServer.getServerType() == SARemoteServer.ServerType.ULTRALITE) {
                _connectionInfoMultiLineLabel
                    .setText(Support
                        .getString("REMSERVER_WIZ_CONNECTION_INFO_ODBC_ULTRALITE"));
                _odbcRadioButton.setSelected(true);
            } else if (_isJavaAvailable && _remoteServer.getServerType().isJDBCSupported()) {
                _connectionInfoMultiLineLabel.setText(Support
                    .getString("REMSERVER_WIZ_CONNECTION_INFO_ODBC_OR_JDBC"));
            } else {
                _connectionInfoMultiLineLabel.setText(Support
                    .getString("REMSERVER_WIZ_CONNECTION_INFO_ODBC"));
                _odbcRadioButton.setSelected(true);
            }
        }

        public void enableComponents() {
            // JDBC is enabled only when Java is available and the chosen type reports JDBC
            // support; without Java it is disabled for every type.
            if (_isJavaAvailable) {
                _jdbcRadioButton.setEnabled(_remoteServer.getServerType().isJDBCSupported());
            } else {
                _jdbcRadioButton.setEnabled(false);
            }

            // Proceeding needs a non-blank connection string after trimming; the radio choice
            // never blocks it.
            setProceedButtonsEnabled((_connectionInfoTextField.getText().trim()
                .length() > 0));
        }

        /**
         * Maps the radio state to a connection type: ODBC when its button is selected, otherwise
         * JDBC. It stores the trimmed connection string on the shared server.
         */
        public boolean verify() {
            _remoteServer
                .setConnectionType(_odbcRadioButton.isSelected() ? SARemoteServer.ConnectionType.ODBC
                    : SARemoteServer.ConnectionType.JDBC);
            _remoteServer.setConnectionInfo(_connectionInfoTextField.getText()
                .trim());
            return true;
        }

        public void releaseResources() {
            _connectionInfoTextField.getDocument().removeDocumentListener(this);

            _connectionTextMultiLineLabel = null;
            _connectionTypeTextLabel = null;
            _odbcRadioButton = null;
            _jdbcRadioButton = null;
            _connectionInfoMultiLineLabel = null;
            _connectionInfoTextLabel = null;
            _connectionInfoTextField = null;
            super.releaseResources();
        }

        protected SQLAnyMultiLineLabel _connectionTextMultiLineLabel = new SQLAnyMultiLineLabel(
            Support.getString("REMSERVER_WIZ_SENT_CONNECTION"));
        protected SybLabel _connectionTypeTextLabel;
        protected SybRadioButton _odbcRadioButton;
        protected SybRadioButton _jdbcRadioButton;
        protected SQLAnyMultiLineLabel _connectionInfoMultiLineLabel;
        protected SybLabel _connectionInfoTextLabel;
        protected SQLAnyTextField _connectionInfoTextField;

        public void changedUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent event) {
            enableComponents();
        }

    }

    /**
     * Fourth page, a single checkbox. It has no verify or enableComponents of its own, so its
     * proceed buttons follow the base class.
     */
    protected class ReadOnlyPage extends SQLAnyBaseWizardPageController {

        protected ReadOnlyPage(SCDialogSupport dialog) {
            super(dialog, ICON_REMSERVER_WIZ, Support
                .getString("REMSERVER_WIZ_WIZT_READ_ONLY"), Support
                .getString("REMSERVER_WIZ_WIZD_READ_ONLY"),
                16777312);

            _panel.add(_readOnlyTextMultiLineLabel, 0, 0, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_readOnlyCheckBox, 0, 1, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(javax.swing.Box.createGlue(), 0, 2, 0, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Copies the checkbox into the shared server's read-only flag; an unchecked box sets it
         * explicitly to false.
         */
        public boolean deploy() {
            _remoteServer.setReadOnly(_readOnlyCheckBox.isSelected());
            return true;
        }

        public void releaseResources() {
            _readOnlyTextMultiLineLabel = null;
            _readOnlyCheckBox = null;
            super.releaseResources();
        }

        protected SQLAnyMultiLineLabel _readOnlyTextMultiLineLabel = new SQLAnyMultiLineLabel(
            Support.getString("REMSERVER_WIZ_SENT_READ_ONLY"));
        protected SybCheckBox _readOnlyCheckBox = new SybCheckBox(Support
            .getString("REMSERVER_WIZ_CHKB_READ_ONLY"));

    }

    /**
     * Last page. It can define an external login that maps the current database user to a remote
     * login name and password. It also offers a connection test that uses everything entered so
     * far.
     */
    protected class ExternalLoginPage extends SQLAnyBaseWizardPageController
        implements ItemListener, DocumentListener, ActionListener {

        /**
         * Several rows below span column 1 for the label and column 2 for the field, indented
         * under the checkbox. The finish hint sits in the last row, below the vertical glue.
         */
        protected ExternalLoginPage(SCDialogSupport dialog) {
            super(dialog, ICON_REMSERVER_WIZ, Support
                .getString("REMSERVER_WIZ_WIZT_EXTERNAL_LOGIN"), Support
                .getString("REMSERVER_WIZ_WIZD_EXTERNAL_LOGIN"),
                16777280);

            _panel.add(_externalLoginTextMultiLineLabel, 1, 0, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_externalLoginCheckBox, 1, 1, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _remoteLoginTextField = new SQLAnyTextField();
            _remoteLoginTextLabel = new SybLabel(Support
                .getString("REMSERVER_WIZ_LBCM_LOGIN_NAME"));
            _remoteLoginTextLabel.setLabelFor(_remoteLoginTextField);
            
            _panel.add(_remoteLoginTextLabel, 1, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_remoteLoginTextField, 2, 2, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT);

            _passwordTextField = new SQLAnyPasswordField();
            _passwordTextLabel = new SybLabel(Support
                .getString("REMSERVER_WIZ_LBCM_PASSWORD"));
            _passwordTextLabel.setLabelFor(_passwordTextField);
            
            _panel.add(_passwordTextLabel, 1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_passwordTextField, 2, 3, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT);

            _confirmPasswordTextField = new SQLAnyPasswordField();
            _confirmPasswordTextLabel = new SybLabel(Support
                .getString("REMSERVER_WIZ_LBCM_CONFIRM_PASSWORD"));
            _confirmPasswordTextLabel.setLabelFor(_confirmPasswordTextField);
            
            _panel.add(_confirmPasswordTextLabel, 1, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_confirmPasswordTextField, 2, 4, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT);

            _testConnectionTextMultiLineLabel = new SQLAnyMultiLineLabel(
                Support.getString("REMSERVER_WIZ_SENT_TEST_CONNECTION"));
            _testConnectionButton = new SybButton(Support
                .getString("REMSERVER_WIZ_BTTN_TEST_CONNECTION"));
            _panel.add(_testConnectionTextMultiLineLabel, 1, 5, 0, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_testConnectionButton, 1, 6, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 1, 7, 0, 1, 0, 1,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
            
            _finishTextLabel = new SybLabel(Support.getString("REMSERVER_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 1, 8, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init() {
            // The intro text names the current database user, the same user deploy assigns to the
            // login.
            _externalLoginTextMultiLineLabel.setText(MessageText.format(
                (Support.getString("REMSERVER_WIZ_SENT_EXTERNAL_LOGIN")),
                new Object[] {_database.getCurrentUser()}));
            // The checkbox, the login name field and the test button all feed this page. The
            // password fields have no listener, since proceeding does not depend on them.
            _externalLoginCheckBox.addItemListener(this);
            _remoteLoginTextField.getDocument().addDocumentListener(this);
            _testConnectionButton.addActionListener(this);
        }

        /**
         * Every login field follows the checkbox. When it is checked, proceeding needs a non-blank
         * trimmed login name. When it is unchecked, proceeding is always enabled. Password rules
         * are not checked here; verify applies them.
         */
        public void enableComponents() {
            boolean externalLogin = _externalLoginCheckBox.isSelected();
            _remoteLoginTextLabel.setEnabled(externalLogin);
            _remoteLoginTextField.setEnabled(externalLogin);
            _passwordTextLabel.setEnabled(externalLogin);
            _passwordTextField.setEnabled(externalLogin);
            _confirmPasswordTextLabel.setEnabled(externalLogin);
            _confirmPasswordTextField.setEnabled(externalLogin);
            setProceedButtonsEnabled((!externalLogin || _remoteLoginTextField
                .getText().trim().length() > 0));
        }

        /**
         * Runs this page's own verify and deploy first, so the shared login holds the current
         * entries. It then tests with the shared server, which earlier pages filled, and passes
         * null as the login when the checkbox is clear. A side effect is that deploy also sets
         * _createExternalLogin, just as it does when proceeding.
         */
        protected void _testConnection() {
            if (verify() && deploy()) {
                SAExternalLogin externalLogin = null;

                if (_externalLoginCheckBox.isSelected()) {
                    externalLogin = _externalLogin;
                }

                RemoteServerTC.testConnection(getJDialog(), _remoteServer,
                        externalLogin, true);
            }
        }
        
        /**
         * This passes at once when no external login is wanted. Otherwise the password must
         * satisfy SAUser.isValidPassword for this database, and only then is it compared with the
         * confirmation. So a password that is invalid and mistyped reports the validity error
         * first. Each failure shows an error, returns focus to the password field and keeps the
         * user on the page.
         */
        public boolean verify() {
            if (!_externalLoginCheckBox.isSelected()) {
                return true;
            }

            String password = _passwordTextField.getPasswordString();
            String passwordConfirmed = _confirmPasswordTextField
                .getPasswordString();

            try {
                // A failure to check the password is shown as an exception and blocks the page,
                // the same as an invalid password.
                if (!SAUser.isValidPassword(_database, password, true)) {
                    Support.showError(getJDialog(), Support
                        .getString("ERRM_PASSWORD_INVALID"));
                    _passwordTextField.requestFocusInWindow();
                    return false;
                }
            } catch (SAException exc) {
                Support.showSAException(getJDialog(), exc);
                return false;
            }

            // The exact strings are compared, so a trailing space in only one of the two fields is
            // enough to fail.
            if (!passwordConfirmed.equals(password)) {
                Support.showError(getJDialog(), Support
                    .getString("ERRM_PASSWORD_CONFIRM_FAILED"));
                _passwordTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }
        
        public boolean deploy() {
            if (_externalLoginCheckBox.isSelected()) {
                _createExternalLogin = true;
                // The server name comes from the shared server, which NamePage.verify set to the
                // trimmed name the user typed.
                _externalLogin.setServerName(_remoteServer.getName());
                _externalLogin.setUserName(_database.getCurrentUser());
                _externalLogin.setLoginName(_remoteLoginTextField
                    .getText().trim());
                // Unlike the login name, the password is stored untrimmed, exactly as verify
                // checked it.
                _externalLogin.setPassword(_passwordTextField
                    .getPasswordString());
            } else {
                // Clearing the flag matters when an earlier test or deploy ran with the box
                // checked and the user then unchecked it. Without this, the wizard's deploy would
                // still create the login.
                _createExternalLogin = false;
            }
            return true;
        }

        public void releaseResources() {
            // Listeners are removed before the components are nulled, because removal needs the
            // live components.
            _externalLoginCheckBox.removeItemListener(this);
            _remoteLoginTextField.getDocument().removeDocumentListener(this);
            _testConnectionButton.removeActionListener(this);

            _externalLoginTextMultiLineLabel = null;
            _externalLoginCheckBox = null;
            _remoteLoginTextLabel = null;
            _remoteLoginTextField = null;
            _passwordTextLabel = null;
            _passwordTextField = null;
            _confirmPasswordTextLabel = null;
            _confirmPasswordTextField = null;
            _testConnectionTextMultiLineLabel = null;
            _testConnectionButton = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        protected SQLAnyMultiLineLabel _externalLoginTextMultiLineLabel = new SQLAnyMultiLineLabel();
        protected SybCheckBox _externalLoginCheckBox = new SybCheckBox(Support
            .getString("REMSERVER_WIZ_CHKB_EXTERNAL_LOGIN"));
        protected SybLabel _remoteLoginTextLabel;
        protected SQLAnyTextField _remoteLoginTextField;
        protected SybLabel _passwordTextLabel;
        protected SQLAnyPasswordField _passwordTextField;
        protected SybLabel _confirmPasswordTextLabel;
        protected SQLAnyPasswordField _confirmPasswordTextField;
        protected SQLAnyMultiLineLabel _testConnectionTextMultiLineLabel;
        protected SybButton _testConnectionButton;
        protected SybLabel _finishTextLabel;
        
        /**
         * Toggling the checkbox enables or disables the login fields immediately and updates the
         * proceed buttons.
         */
        public void itemStateChanged(ItemEvent event) {
            enableComponents();
        }

        public void changedUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent event) {
            enableComponents();
        }

        /**
         * The test button is the only action source this page registers.
         */
        public void actionPerformed(ActionEvent event) {
            _testConnection();
        }

    }

    /**
     * The database the server is created in. Pages use it for name checks, password rules and the
     * current user name.
     */
    protected SADatabase _database;
    /**
     * The output parameter from showDialog. It is assigned only by a successful deploy.
     */
    protected OutputParm<SARemoteServer> _remoteServerRef;
    /**
     * The server being built. Page verify and deploy calls fill it in, and the outer deploy
     * creates it.
     */
    protected SARemoteServer _remoteServer;
    /**
     * Filled by ExternalLoginPage.deploy and created only when _createExternalLogin is true.
     */
    protected SAExternalLogin _externalLogin;
    /**
     * Fixed in the constructor from the server's major version, for example 10 gives false. It
     * filters the type list.
     */
    protected boolean _isServerVersion11OrLater;
    /**
     * Fixed in the constructor; when it is false, JDBC can never be chosen.
     */
    protected boolean _isJavaAvailable;
    /**
     * Written only by ExternalLoginPage.deploy and read by the outer deploy.
     */
    protected boolean _createExternalLogin;
    /**
     * Kept so that the type page can mark this page for refresh.
     */
    protected ConnectionPage _connectionPage;
    /**
     * One icon shared by all five pages.
     */
    protected static final Icon ICON_REMSERVER_WIZ = SAUtils.getWizardIcon("remserverwiz");

}
