package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard controller whose pages read the operating parameters and write the resulting parameters.
 * ConnectPage.deploy() sets _connect, _serverName, _databaseName and _stopAfterLastDisconnect.
 */
public class CreateDatabaseWizard extends SQLAnyBaseWizardDialogController {
    // Wizard
    protected class ConnectPage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener {
        // Controls
        protected SQLAnyMultiLineLabel _connectTextMultiLineLabel;
        protected SybCheckBox _connectCheckBox;
        protected SybLabel _serverNameTextLabel;
        protected SQLAnyTextField _serverNameTextField;
        protected SybLabel _databaseNameTextLabel;
        protected SQLAnyTextField _databaseNameTextField;
        protected SybCheckBox _stopAfterLastDisconnectCheckBox;
        protected SybLabel _finishTextLabel;

        protected ConnectPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_CONNECT"), Support.getString("DATABASE_WIZ_WIZD_CONNECT"), 16777280);

            // Connect check box and text
            _connectTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_SENT_CONNECT"));
            _panel.add(_connectTextMultiLineLabel, 0, 0,  0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _connectCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CONNECT"));
            _panel.add(_connectCheckBox, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Server name text and text field
            _serverNameTextField = new SQLAnyTextField();
            _serverNameTextField.setPreferredWidth(200);
            _serverNameTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_SERVER_NAME"));
            _serverNameTextLabel.setLabelFor(_serverNameTextField);
            _panel.add(_serverNameTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_serverNameTextField, 1, 2,  0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Database name text and text field
            _databaseNameTextField = new SQLAnyTextField();
            _databaseNameTextField.setPreferredWidth(200);
            _databaseNameTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_DATABASE_NAME"));
            _databaseNameTextLabel.setLabelFor(_databaseNameTextField);
            _panel.add(_databaseNameTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_databaseNameTextField, 1, 3,  0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Stop after last disconnect check box
            _stopAfterLastDisconnectCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_STOP"));
            // Placed in column 1 so it lines up under the text fields.
            _panel.add(_stopAfterLastDisconnectCheckBox, 1, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Filler
            _panel.add(Box.createGlue(), 0, 5, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            // Finish text
            _finishTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _init();
        }

        protected void _init() {
            // Defaults are set before the listener is attached, so selecting them does not call
            // enableComponents() during construction.
            _connectCheckBox.setSelected(true);
            _stopAfterLastDisconnectCheckBox.setSelected(true);
            _connectCheckBox.addItemListener(this);
            // Any edit to either name, including setText in refresh(), recomputes enablement and
            // the proceed buttons.
            _serverNameTextField.getDocument().addDocumentListener(this);
            _databaseNameTextField.getDocument().addDocumentListener(this);
        }

        // WizardPage implementation

        public void refresh() {
            String databaseName = SQLAnyUtils.getFileWithoutExtensionFromPath(_parms.databaseFileName);
            // Copying to CE clears the connect check box. Line 99 then disables it, so it stays
            // cleared.
            if(_copyToCe == true)
                _connectCheckBox.setSelected(false);
            // With the local engine, the server name defaults to the database file name without
            // its extension. For example, "sales.db" gives "sales". Otherwise it shows the name of
            // _server.
            _serverNameTextField.setText(_useLocalEngine ? databaseName : _server.getName());
            _databaseNameTextField.setText(databaseName);
        }

        public void enableComponents() {
            boolean connect = _connectCheckBox.isSelected();

            _connectCheckBox.setEnabled(_copyToCe == true ? false : true);
            // The server name can be edited only when connecting, using the local engine, and with
            // _localEngine null. Otherwise the value set by refresh() is kept.
            _serverNameTextLabel.setEnabled(connect && _useLocalEngine && _localEngine == null);
            _serverNameTextField.setEnabled(connect && _useLocalEngine && _localEngine == null);
            _databaseNameTextLabel.setEnabled(connect);
            _databaseNameTextField.setEnabled(connect);
            _stopAfterLastDisconnectCheckBox.setEnabled(connect);

            // Proceed stays disabled only while connecting with a blank server or database name.
            // Names that hold only whitespace count as blank, since both are trimmed first.
            setProceedButtonsEnabled(!(connect && (_serverNameTextField.getText().trim().length() <= 0 || _databaseNameTextField.getText().trim().length() <= 0)));
        }

        public boolean deploy() {
            if(_connectCheckBox.isSelected()) {
                _connect = true;
                // The server name is recorded only for the local engine. Otherwise it is null,
                // even though the field shows the name of _server.
                _serverName = _useLocalEngine ? _serverNameTextField.getText().trim() : null;
                _databaseName = _databaseNameTextField.getText().trim();
                _stopAfterLastDisconnect = _stopAfterLastDisconnectCheckBox.isSelected();
            } else {
                // When not connecting, every result is reset, so values from an earlier deploy()
                // are not left behind.
                _connect = false;
                _serverName = null;
                _databaseName = null;
                _stopAfterLastDisconnect = false;
            }
            // Always succeeds. Blank names are blocked earlier by disabling the proceed buttons.
            return true;
        }

        /**
         * Listeners are removed before the controls are nulled. An event arriving after the
         * nulling would reach enableComponents() and dereference null fields.
         */
        public void releaseResources() {
            _connectCheckBox.removeItemListener(this);
            _serverNameTextField.getDocument().removeDocumentListener(this);
            _databaseNameTextField.getDocument().removeDocumentListener(this);

            _connectTextMultiLineLabel = null;
            _connectCheckBox = null;
            _serverNameTextLabel = null;
            _serverNameTextField = null;
            _databaseNameTextLabel = null;
            _databaseNameTextField = null;
            _stopAfterLastDisconnectCheckBox = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        // Event handling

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
    }

    protected static final Icon ICON_CREATE_DB_WIZ = SAUtils.getWizardIcon("createdbwiz");

    // Operating parameters
    protected boolean _useLocalEngine;
    protected SAServer _localEngine;
    protected SAServer _server;
    protected SAServerUtils.CreateDatabaseParms _parms;

    // Resulting parameters
    protected boolean _connect;
    protected String _serverName;
    protected String _databaseName;
    protected boolean _stopAfterLastDisconnect;
    protected boolean _copyToCe;
}
