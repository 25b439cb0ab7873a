/*
 * Shows and edits a remote server's properties in a modal dialog with a single General page.
 * showDialog builds the dialog support, attaches this controller and renders it. GeneralPage fills
 * its controls from the SARemoteServer, then listens for edits and marks itself modified. On
 * commit, the page's deploy copies the control values onto the remote server object, and the
 * dialog's deploy persists them through modify(); cancel calls revert() on the object instead. The
 * Test Connection button either tests the server as it stands or, after edits, copies the values
 * first and tests with the current user's external login.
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
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalLogin;
import welredex.sa.SARemoteServer;
import welredex.sa.plugin.RemoteServerTC;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Properties for remote servers.
 *
 */
public class RemoteServerProperties extends SQLAnyBasePropertiesDialogController {
    /**
     * The remote server being edited, shared with GeneralPage, which reads it in _init and writes
     * it in deploy; it is set to null in releaseResources.
     */
    protected SARemoteServer _remoteServer;
    protected SADatabase _database;
    /**
     * Computed once from the server's major version number; _init uses it to leave out server
     * types whose isVersion11OrLaterOnly() is true.
     */
    protected boolean _isServerVersion11OrLater;
    /**
     * Cached at construction; decides whether the JDBC radio button can ever be enabled or
     * selected without being forced back to ODBC.
     */
    protected boolean _isJavaAvailable;

    /**
     * Show the remote server properties dialog.
     */
    public static boolean showDialog(Window parent, SARemoteServer remoteServer) {
        // Each call builds a new dialog support and controller, so no state survives between
        // dialogs.
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        RemoteServerProperties dialogController = new RemoteServerProperties(dialogSupport, remoteServer);
        // The controller must be attached before render(), since render drives the dialog through
        // it.
        dialogSupport.setDialogController(dialogController);
        // The title pattern is filled with the server's display name as its single argument.
        dialogSupport.setTitle(MessageText.format(Support.getString("REMSERVER_PROP_WINT"), new Object[] {remoteServer.getDisplayName()}));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        // Returns whatever render() reports once the modal dialog closes.
        return dialogSupport.render();
    }

    /**
     * The base class gets a one-slot page array that is filled below, after the fields it depends
     * on are set.
     */
    protected RemoteServerProperties(SCDialogSupport dialogSupport, SARemoteServer remoteServer) {
        super(dialogSupport, new SCPageController[1]);
        _remoteServer = remoteServer;
        _database = _remoteServer.getDatabase();
        // A major version of 10 gives false; 11 or higher gives true.
        _isServerVersion11OrLater = _database.getServer().getMajorVersionNumber() >= 11;
        _isJavaAvailable = _database.isJavaAvailable();
        // GeneralPage is an inner class whose constructor calls _init, which reads _remoteServer,
        // _isServerVersion11OrLater and _isJavaAvailable, so those assignments must come before
        // this line.
        _pageControllers[0] = new GeneralPage(dialogSupport);
    }

    // overrides
    public boolean deploy() {
        // Persists the values the page's deploy has already set on the object; on SAException the
        // error is shown, clearModified is skipped, and false is returned.
        try {
            _remoteServer.modify();
            clearModified();
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    // overrides
    public boolean cancel() {
        // Reverts the remote server object so that values set on it, including by a Test
        // Connection after edits, are not kept; it returns true whatever revert does.
        _remoteServer.revert();
        return true;
    }

    // overrides
    public void releaseResources() {
        // After this the controller holds no server or database, so none of its methods may be
        // called again.
        _remoteServer = null;
        _database = null;

        super.releaseResources();
    }

    //////////////////////////////////////////////////////////////////////////
    // GENERAL PAGE
    //////////////////////////////////////////////////////////////////////////

    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ItemListener, DocumentListener, ActionListener {
        /**
         * The component fields are created in the constructor and set to null in releaseResources.
         */
        protected SybLabel _iconLabel;
        protected SybLabel _nameLabel;
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _readOnlyTextLabel;
        protected SybLabel _readOnlyLabel;
        protected SQLAnyGroupBoxGridBagPanel _serverClassPanel;
        protected SybLabel _serverTypeTextLabel;
        protected SQLAnyComboBox _serverTypeComboBox;
        protected SybLabel _connectionTypeTextLabel;
        protected SybRadioButton _odbcRadioButton;
        protected SybRadioButton _jdbcRadioButton;
        protected SybLabel _connectionInfoTextLabel;
        protected SQLAnyTextField _connectionInfoTextField;
        protected SybButton _testConnectionButton;

        /**
         * Lays out the page grid from top to bottom: icon and name in row 0, a separator, type in
         * row 2, read-only in row 3, another separator, the server class group box in row 5,
         * connection info in row 6, a separator, the test button in row 8, and glue in row 9.
         */
        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            _iconLabel = new SybLabel();
            _nameLabel = new SybLabel();

            _panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _readOnlyTextLabel = new SybLabel(Support.getString("LABC_READ_ONLY"));
            _readOnlyLabel = new SybLabel();
            _panel.add(_readOnlyTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_readOnlyLabel, 1, 3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _serverClassPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("REMSERVER_PROP_TPNL_SERVER_CLASS"));

            _serverTypeComboBox = new SQLAnyComboBox();
            _serverTypeTextLabel = new SybLabel(Support.getString("REMSERVER_PROP_LBCM_SERVER_TYPE"));
            _serverTypeTextLabel.setLabelFor(_serverTypeComboBox);
            _serverClassPanel.add(_serverTypeTextLabel,
                                  0, 0, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _serverClassPanel.add(_serverTypeComboBox,
                                  1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

            _connectionTypeTextLabel = new SybLabel(Support.getString("LABC_CONNECTION_TYPE"));
            _odbcRadioButton = new SybRadioButton(Support.getString("REMSERVER_PROP_RADB_ODBC"));
            _jdbcRadioButton = new SybRadioButton(Support.getString("REMSERVER_PROP_RADB_JDBC"));
            // Grouping the two radio buttons makes them exclusive, so deploy can treat "ODBC not
            // selected" as JDBC.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _odbcRadioButton, _jdbcRadioButton });

            _serverClassPanel.add(_connectionTypeTextLabel,
                                  0, 1, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _serverClassPanel.add(_odbcRadioButton,
                                  1, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _serverClassPanel.add(_jdbcRadioButton,
                                  1, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

            // The horizontal glue takes the group box's extra width, keeping the label and
            // controls packed to the left.
            _serverClassPanel.add(Box.createGlue(), 0, 3, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(_serverClassPanel, 0, 5, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _connectionInfoTextField = new SQLAnyTextField();
            // Sets a preferred width of 250 for the text field; its column also gets weightx 1.0,
            // so the field grows when the resizable dialog widens.
            _connectionInfoTextField.setPreferredWidth(250);
            _connectionInfoTextLabel = new SybLabel(Support.getString("REMSERVER_PROP_LBCM_CONNECTION_INFO"));
            _connectionInfoTextLabel.setLabelFor(_connectionInfoTextField);
            panel.add(_connectionInfoTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            panel.add(_connectionInfoTextField, 1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _panel.add(panel, 0, 6, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(new JSeparator(), 0, 7, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _testConnectionButton = new SybButton(Support.getString("REMSERVER_PROP_BTTN_TEST_CONNECTION"));
            _panel.add(_testConnectionButton, 0, 8, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // The last row takes all the extra vertical space (weighty 1.0), so the controls stay
            // at the top when the dialog grows.
            _panel.add(Box.createGlue(), 0, 9, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            // Called last, after every component exists, because _init fills and wires all of
            // them.
            _init();
        }

        protected void _init() {
            // Each item carries the ServerType itself as user data, which lets enableComponents
            // and deploy cast the selection straight back to ServerType.
            for (SARemoteServer.ServerType t : SARemoteServer.ServerType.values()) {
                // server types that need version 11 or later are hidden for older servers
                if (_isServerVersion11OrLater || !t.isVersion11OrLaterOnly()) {
                    _serverTypeComboBox.addItem(new SQLAnyTextUserData(t.getLocalizedName(), t));
                }
            }
            _iconLabel.setIcon(_remoteServer.getLargeIcon());
            _nameLabel.setText(_remoteServer.getDisplayName());
            _typeLabel.setText(_remoteServer.getDisplayType());
            _readOnlyLabel.setText(Support.getYesNoString(_remoteServer.isReadOnly()));
            // Selects the combo entry whose user data matches the server's current type.
            _serverTypeComboBox.setSelectedUserData(_remoteServer.getServerType());
            // Only ODBC and JDBC are mapped; any other connection type throws an AssertionError.
            switch (_remoteServer.getConnectionType()) {
                case ODBC :
                    _odbcRadioButton.setSelected(true);
                    break;
                case JDBC :
                    _jdbcRadioButton.setSelected(true);
                    break;
                default :
                    throw new AssertionError("Unexpected connection type: " + _remoteServer.getConnectionType());
            }
            _connectionInfoTextField.setText(_remoteServer.getConnectionInfo());
            // Listeners are attached only after every control holds its initial value, so loading
            // the page does not call setModified.
            _serverTypeComboBox.addItemListener(this);
            _odbcRadioButton.addItemListener(this);
            _jdbcRadioButton.addItemListener(this);
            _connectionInfoTextField.getDocument().addDocumentListener(this);
            _testConnectionButton.addActionListener(this);
        }

        // overrides
        public void enableComponents() {
            // Example: with Java available and a selected type whose isJDBCSupported() is false,
            // the JDBC button is disabled; without Java it is disabled for every type.
            if (_isJavaAvailable) {
                // if using Java, only enable the JDBC radio button if supported by the server type.
                SARemoteServer.ServerType serverType = (SARemoteServer.ServerType)_serverTypeComboBox.getSelectedUserData();
                _jdbcRadioButton.setEnabled(serverType.isJDBCSupported());
            } else {
                // if not using Java, disable JDBC radio button.
                _jdbcRadioButton.setEnabled(false);
            }
        }

        /**
         * Runs when the server type changes and keeps the connection type legal for that type.
         */
        protected void _updateConnectionType() {
            // force to ODBC if the server class doesn't support JDBC or if Java is not available
            SARemoteServer.ServerType serverType = (SARemoteServer.ServerType)_serverTypeComboBox.getSelectedUserData();
            // ODBC is selected before enableComponents disables JDBC, so a selected JDBC button is
            // not left disabled; this selection change also fires item events that mark the page
            // modified.
            if (!_isJavaAvailable || !serverType.isJDBCSupported()) {
                _odbcRadioButton.setSelected(true);
            }
            enableComponents();
        }

        /**
         * With no pending edits, the server is tested as it is, with a null external login and
         * false as the last argument.
         */
        protected void _testConnection() {
            if (!isModified()) {
                // pass null as the external login
                RemoteServerTC.testConnection(getJDialog(), _remoteServer, null, false);
            } else {
                // Here deploy() is this page's own method: it copies the control values onto
                // _remoteServer and does not call modify(). verify() must pass first, and nothing
                // is tested if it fails.
                if (verify() && deploy()) {
                    // get the external login to use
                    try {
                        // Looks up the external login named from the server name and the current
                        // database user.
                        SAExternalLogin externalLogin = _remoteServer.getDatabase().getExternalLoginSet().getObjectByName(SAExternalLogin.getDisplayName(_remoteServer.getName(), _database.getCurrentUser()));
                        RemoteServerTC.testConnection(getJDialog(), _remoteServer, externalLogin, true);
                    } catch (SAException e) {
                        // A failed lookup shows the SAException, and no test is run.
                        Support.showSAException(getJDialog(), e);
                    }
                }
            }
        }

        // overrides
        public boolean deploy() {
            // Writes each control back to the remote server; it returns true, so nothing here
            // blocks the commit.
            _remoteServer.setServerType((SARemoteServer.ServerType)_serverTypeComboBox.getSelectedUserData());
            // The button group keeps exactly one of the two buttons selected, so anything other
            // than ODBC is stored as JDBC.
            _remoteServer.setConnectionType(_odbcRadioButton.isSelected()
                                            ? SARemoteServer.ConnectionType.ODBC : SARemoteServer.ConnectionType.JDBC);
            // Leading and trailing whitespace is trimmed, so text made only of spaces is stored as
            // an empty string.
            _remoteServer.setConnectionInfo(_connectionInfoTextField.getText().trim());
            return true;
        }

        public void showHelp(boolean modal) {
            // Opens the help topic for this page, passing the modal flag through.
            Support.showHelpIndex("HELP_SA_REMSERVER_PROP_GENERAL", _dialogSupport, modal);
        }

        // overrides
        public void releaseResources() {
            // Listeners are removed before the fields are nulled, because removal needs the
            // component references.
            _serverTypeComboBox.removeItemListener(this);
            _odbcRadioButton.removeItemListener(this);
            _jdbcRadioButton.removeItemListener(this);
            _connectionInfoTextField.getDocument().removeDocumentListener(this);
            _testConnectionButton.removeActionListener(this);

            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _readOnlyTextLabel = null;
            _readOnlyLabel = null;
            _serverClassPanel = null;
            _serverTypeTextLabel = null;
            _serverTypeComboBox = null;
            _connectionTypeTextLabel = null;
            _odbcRadioButton = null;
            _jdbcRadioButton = null;
            _connectionInfoTextLabel = null;
            _connectionInfoTextField = null;
            _testConnectionButton = null;

            // The base class cleanup runs last, after this page has dropped its own references.
            super.releaseResources();
        }

        ///////////////////////////////////////////////////////////////////
        // ItemListener implementation
        ///////////////////////////////////////////////////////////////////

        // implement ItemListener.itemStateChanged()
        public void itemStateChanged(ItemEvent event) {
            // Only server type changes trigger the connection type check; changes to either radio
            // button just mark the page modified.
            if (event.getSource() == _serverTypeComboBox) {
                _updateConnectionType();
            }
            // Every item event from the combo box or either radio button marks the page modified,
            // including those caused by _updateConnectionType selecting ODBC.
            setModified(true);
        }

        ///////////////////////////////////////////////////////////////////
        // DocumentListener implementation
        ///////////////////////////////////////////////////////////////////

        // implement DocumentListener.changedUpdate()
        public void changedUpdate(DocumentEvent de) {
            // Every change to the connection info text, including attribute changes, marks the
            // page modified; insertUpdate and removeUpdate below do the same.
            setModified(true);
        }

        // implement DocumentListener.insertUpdate()
        public void insertUpdate(DocumentEvent de) {
            setModified(true);
        }

        // implement DocumentListener.removeUpdate()
        public void removeUpdate(DocumentEvent de) {
            setModified(true);
        }

        ///////////////////////////////////////////////////////////////////
        // ActionListener implementation
        ///////////////////////////////////////////////////////////////////

        // implement ActionListener.actionPerformed()
        public void actionPerformed(ActionEvent event) {
            // The Test Connection button is the only component this listener is registered on, so
            // no source check is needed.
            _testConnection();
        }

    }
}
