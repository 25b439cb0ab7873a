package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;
import welredex.sa.SADatabase;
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
 * Wizard for creating a database, either through a server or without one (_useLocalEngine). Its
 * pages copy their UI choices into the shared _parms in deploy().
 */
public class CreateDatabaseWizard extends SQLAnyBaseWizardDialogController {

    protected static final Icon ICON_CREATE_DB_WIZ = SAUtils.getWizardIcon("createdbwiz");

    // True when the database is created without a server; _server is then not used.
    protected boolean _useLocalEngine;

    // The server to add the new database to.
    // Only used if _useLocalEngine is false.
    protected SAServer _server;

    // True if the server (_server) supports jConnect and Java.
    protected boolean _isJavaAvailable;

    // True if the server (_server) supports table encryption.
    protected boolean _isTableEncryptionSupported;

    // True if the server (_server) supports AES 128-bit database encryption.
    protected boolean _isAES128EncryptionSupported;

    // True if the server (_server) supports FIPS AES 128-bit database encryption.
    protected boolean _isAES128FipsEncryptionSupported;

    // True if the server (_server) supports AES 256-bit database encryption.
    protected boolean _isAES256EncryptionSupported;

    // True if the server (_server) supports FIPS AES 256-bit database encryption.
    protected boolean _isAES256FipsEncryptionSupported;

    // Settings from the UI.
    protected SAServerUtils.CreateDatabaseParms _parms;

    // True if the database is being created for a CE device.
    protected boolean _createForCe;

    /**
     * The "Java" page of the wizard.
     */
    protected class JavaPage extends SQLAnyBaseWizardPageController
                             implements ItemListener {

        protected SQLAnyMultiLineLabel _installJConnectTextMultiLineLabel;
        protected SybCheckBox _installJConnectCheckBox;
        protected SQLAnyMultiLineLabel _installJavaTextMultiLineLabel;
        protected SybCheckBox _installJavaCheckBox;
        protected SQLAnyMultiLineLabel _javaVersionTextMultiLineLabel;
        protected SybRadioButton _jdk11RadioButton;
        protected SybRadioButton _jdk13RadioButton;
        protected SQLAnyMultiLineLabel _currentJavaSettingMultiLineLabel;
        protected SQLAnyMultiLineLabel _upgradeNoteTextMultiLineLabel;

        protected JavaPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_CREATE_DB_WIZ,
                  Support.getString("DATABASE_WIZ_WIZT_JAVA"),
                  Support.getString("DATABASE_WIZ_WIZD_JAVA"),
                  16777312);

            _installJConnectTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_SENT_INSTALL_JCONNECT"));
            _installJConnectCheckBox = new SybCheckBox(
                        Support.getString("DATABASE_WIZ_CHKB_INSTALL_JCONNECT"));
            _panel.add(_installJConnectTextMultiLineLabel,
                       0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_installJConnectCheckBox,
                       0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST);

            _installJavaTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_SENT_INSTALL_JAVA"));
            _installJavaCheckBox = new SybCheckBox(
                        Support.getString("DATABASE_WIZ_CHKB_INSTALL_JAVA"));
            _panel.add(_installJavaTextMultiLineLabel,
                       0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);
            _panel.add(_installJavaCheckBox,
                       0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST);

            _javaVersionTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_QUES_JAVA_VERSION"));
            _jdk11RadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_JDK_11"));
            _jdk13RadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_JDK_13"));
            // The two version buttons form one exclusive group and sit side by side in row 5.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _jdk11RadioButton,
                        _jdk13RadioButton});
            _panel.add(_javaVersionTextMultiLineLabel,
                       0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_jdk11RadioButton,
                       0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            _panel.add(_jdk13RadioButton,
                       1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_MIDDLE);

            _currentJavaSettingMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_NOTE_JAVA_NOT_AVAILABLE"));
            _panel.add(_currentJavaSettingMultiLineLabel,
                       0, 6, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);

            _upgradeNoteTextMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_NOTE_UPGRADE_WIZARD"));
            _panel.add(_upgradeNoteTextMultiLineLabel,
                   0, 7, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                   SQLAnyPanelConstants.INSETS);

            // The glue row is the only one with vertical weight, so it takes the spare height and
            // keeps the rows above it at the top.
            _panel.add(Box.createGlue(),
                       0, 8, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            // jConnect is on by default. Because the JDK buttons share a group, selecting 1.3
            // leaves 1.1 cleared.
            _installJConnectCheckBox.setSelected(true);
            _jdk13RadioButton.setSelected(true);

            // Only the install-Java checkbox needs a listener, since it alone changes which other
            // controls on this page are enabled.
            _installJavaCheckBox.addItemListener(this);
        }

        public void refresh() {
            // Only clears the box. A later refresh with _createForCe false does not select it
            // again.
            if (_createForCe) {
                // jConnect is not installed when creating a database for CE.
                _installJConnectCheckBox.setSelected(false);
            }

            // Java cannot be installed if it is not available or the database
            // is created for CE.
            if (!_isJavaAvailable || _createForCe) {
                _installJavaCheckBox.setSelected(false);
            }
            // The note is blanked rather than hidden when Java is available; visibility is handled
            // in enableComponents.
            _currentJavaSettingMultiLineLabel.setText(_isJavaAvailable ?
                    "" : Support.getString("DATABASE_WIZ_NOTE_JAVA_NOT_AVAILABLE"));
        }

        public void enableComponents() {
            boolean isJavaVisible = false;
            // _server is dereferenced only when a server is used; the short-circuit keeps this
            // from running with _useLocalEngine true.
            if (!_useLocalEngine && _server.isLegacy()) {
                // The Java options only apply to databases on a legacy server.
                isJavaVisible = true;
            }
            // This is read before visibility changes because it drives the enabled state of the
            // version controls below.
            boolean isInstallJava = _installJavaCheckBox.isSelected();
            _installJavaTextMultiLineLabel.setVisible(isJavaVisible);
            _installJavaCheckBox.setVisible(isJavaVisible);
            _javaVersionTextMultiLineLabel.setVisible(isJavaVisible);
            _jdk11RadioButton.setVisible(isJavaVisible);
            _jdk13RadioButton.setVisible(isJavaVisible);
            _currentJavaSettingMultiLineLabel.setVisible(isJavaVisible);
            _upgradeNoteTextMultiLineLabel.setVisible(isJavaVisible);
            if (isJavaVisible) {
                // The checkbox stays visible but disabled when Java is not available or the target
                // is CE, matching refresh, which clears it in those cases.
                _installJavaCheckBox.setEnabled(_isJavaAvailable && !_createForCe);
                _javaVersionTextMultiLineLabel.setEnabled(isInstallJava);
                _jdk11RadioButton.setEnabled(isInstallJava);
                _jdk13RadioButton.setEnabled(isInstallJava);
            }
        }

        public boolean deploy() {
            _parms.installJConnect = _installJConnectCheckBox.isSelected();

            // Java settings are written only for a legacy server, the same condition that shows
            // them in enableComponents. Otherwise installJava is forced false and jdkVersion is
            // left unchanged.
            if (!_useLocalEngine && _server.isLegacy()) {
                _parms.installJava = _installJavaCheckBox.isSelected();
                // Anything other than the 1.3 button selected maps to JDK 1.1.
                _parms.jdkVersion = _jdk13RadioButton.isSelected() ?
                        SADatabase.JDKVersion.JDK_1_3 :
                        SADatabase.JDKVersion.JDK_1_1;
            } else {
                _parms.installJava = false;
            }

            return true;
        }

        public void releaseResources() {
            // Listeners are removed before the fields are nulled, because afterwards the
            // components can no longer be reached to detach them.
            _installJavaCheckBox.removeItemListener(this);

            _installJConnectTextMultiLineLabel = null;
            _installJConnectCheckBox = null;
            _installJavaTextMultiLineLabel = null;
            _installJavaCheckBox = null;
            _javaVersionTextMultiLineLabel = null;
            _jdk11RadioButton = null;
            _jdk13RadioButton = null;
            _currentJavaSettingMultiLineLabel = null;
            _upgradeNoteTextMultiLineLabel = null;

            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }
    }

    /**
     * The "Encryption" page of the wizard.
     */
    protected class EncryptionPage extends SQLAnyBaseWizardPageController
                                   implements ItemListener,
                                              DocumentListener {

        protected SybCheckBox _encryptCheckBox;
        protected SQLAnyMultiLineLabel _typeMultiLineLabel;
        protected SybRadioButton _simpleRadioButton;
        protected SybRadioButton _strongRadioButton;
        protected SybLabel _algorithmTextLabel;
        protected SybRadioButton _aes128RadioButton;
        protected SybRadioButton _aes128FipsRadioButton;
        protected SybRadioButton _aes256RadioButton;
        protected SybRadioButton _aes256FipsRadioButton;
        protected SybLabel _keyTextLabel;
        protected SQLAnyPasswordField _keyTextField;
        protected SybLabel _confirmKeyTextLabel;
        protected SQLAnyPasswordField _confirmKeyTextField;
        protected SQLAnyMultiLineLabel _scopeMultiLineLabel;
        protected SybRadioButton _databaseRadioButton;
        protected SybRadioButton _tablesRadioButton;

        protected EncryptionPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_CREATE_DB_WIZ,
                  Support.getString("DATABASE_WIZ_WIZT_ENCRYPTION"),
                  Support.getString("DATABASE_WIZ_WIZD_ENCRYPTION"),
                  16777312);

            _encryptCheckBox = new SybCheckBox(
                        Support.getString("DATABASE_WIZ_CHKB_ENCRYPT"));
            _panel.add(_encryptCheckBox,
                       0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST);

            _typeMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_QUES_ENCRYPTION_TYPE"));
            _simpleRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_SIMPLE_ENCRYPTION"));
            _strongRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_STRONG_ENCRYPTION"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _simpleRadioButton,
                        _strongRadioButton});
            _panel.add(_typeMultiLineLabel,
                       0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_simpleRadioButton,
                       0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_strongRadioButton,
                       0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // The algorithm, key and confirm rows share a sub-panel so that their labels and
            // fields align in columns independently of the outer panel.
            SQLAnyGridBagPanel algorithmSubPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _algorithmTextLabel = new SybLabel(Support.getString("LABC_ALGORITHM"));
            _aes128RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_128"));
            _aes128FipsRadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_128_FIPS"));
            _aes256RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_256"));
            _aes256FipsRadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_AES_256_FIPS"));
            // The four algorithms form one exclusive group, laid out in a single row of the
            // sub-panel after the label.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _aes128RadioButton,
                        _aes128FipsRadioButton,
                        _aes256RadioButton,
                        _aes256FipsRadioButton});
            algorithmSubPanel.add(_algorithmTextLabel,
                        0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_INDENT_LAST);
            algorithmSubPanel.add(_aes128RadioButton,
                        1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);
            algorithmSubPanel.add(_aes128FipsRadioButton,
                        2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);
            algorithmSubPanel.add(_aes256RadioButton,
                        3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);
            algorithmSubPanel.add(_aes256FipsRadioButton,
                        4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_LAST);

            _keyTextField = new SQLAnyPasswordField();
            _keyTextField.setPreferredWidth(200);
            _keyTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_ENCRYPTION_KEY"));
            // This ties the label to the field for mnemonics and accessibility.
            _keyTextLabel.setLabelFor(_keyTextField);
            algorithmSubPanel.add(_keyTextLabel,
                        0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_INDENT_LAST);
            algorithmSubPanel.add(_keyTextField,
                        1, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS_LAST);

            _confirmKeyTextField = new SQLAnyPasswordField();
            _confirmKeyTextField.setPreferredWidth(200);
            _confirmKeyTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CONFIRM_ENCRYPTION_KEY"));
            _confirmKeyTextLabel.setLabelFor(_confirmKeyTextField);
            algorithmSubPanel.add(_confirmKeyTextLabel,
                        0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS_INDENT_LAST);
            algorithmSubPanel.add(_confirmKeyTextField,
                        1, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS_LAST);

            _panel.add(algorithmSubPanel,
                        0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS_INDENT_NONE);

            _scopeMultiLineLabel = new SQLAnyMultiLineLabel(
                        Support.getString("DATABASE_WIZ_QUES_ENCRYPTION_SCOPE"));
            _databaseRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_DATABASE_ENCRYPTION"));
            _tablesRadioButton = new SybRadioButton(
                        Support.getString("DATABASE_WIZ_RADB_TABLE_ENCRYPTION"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                        _databaseRadioButton,
                        _tablesRadioButton});
            _panel.add(_scopeMultiLineLabel,
                       0, 5, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_databaseRadioButton,
                       0, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_FIRST);
            _panel.add(_tablesRadioButton,
                       0, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_INDENT_LAST);

            _panel.add(Box.createGlue(),
                       0, 8, 0, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            // The algorithm and scope buttons are not listened to because they do not affect
            // enabling. The type choice and both key fields do, as the proceed state depends on
            // the key text.
            _encryptCheckBox.addItemListener(this);
            _simpleRadioButton.addItemListener(this);
            _strongRadioButton.addItemListener(this);
            _keyTextField.getDocument().addDocumentListener(this);
            _confirmKeyTextField.getDocument().addDocumentListener(this);
        }

        /**
         * The enable flags stop an unsupported algorithm from being picked, but a selection made
         * earlier stays selected when the support flags change. This moves it to a fallback: 128
         * and 128 FIPS swap with each other, and 256 or 256 FIPS tries its other 256 variant, then
         * a 128 variant.
         */
        public void refresh() {
            // Move the selection away from algorithms the server does not support.
            if (_aes128RadioButton.isSelected() && !_isAES128EncryptionSupported) {
                _aes128FipsRadioButton.setSelected(true);
            } else if (_aes128FipsRadioButton.isSelected() && !_isAES128FipsEncryptionSupported) {
                _aes128RadioButton.setSelected(true);
            } else if (_aes256RadioButton.isSelected() && !_isAES256EncryptionSupported) {
                if (_isAES256FipsEncryptionSupported) {
                    _aes256FipsRadioButton.setSelected(true);
                } else if (_isAES128EncryptionSupported) {
                    _aes128RadioButton.setSelected(true);
                } else {
                    _aes128FipsRadioButton.setSelected(true);
                }
            } else if (_aes256FipsRadioButton.isSelected() && !_isAES256FipsEncryptionSupported) {
                if (_isAES256EncryptionSupported) {
                    _aes256RadioButton.setSelected(true);
                } else if (_isAES128FipsEncryptionSupported) {
                    _aes128FipsRadioButton.setSelected(true);
                } else {
                    _aes128RadioButton.setSelected(true);
                }
            }

            // Table scope is disabled when unsupported, so a selection kept from earlier is moved
            // back to whole-database scope.
            if (_tablesRadioButton.isSelected() && !_isTableEncryptionSupported) {
                _databaseRadioButton.setSelected(true);
            }
        }

        public void enableComponents() {
            boolean encrypt = _encryptCheckBox.isSelected();
            boolean strongEncryption = _strongRadioButton.isSelected();

            _typeMultiLineLabel.setEnabled(encrypt);
            _simpleRadioButton.setEnabled(encrypt);
            _strongRadioButton.setEnabled(encrypt);
            _algorithmTextLabel.setEnabled(encrypt && strongEncryption);
            _aes128RadioButton.setEnabled(encrypt && strongEncryption && _isAES128EncryptionSupported);
            _aes128FipsRadioButton.setEnabled(encrypt && strongEncryption && _isAES128FipsEncryptionSupported);
            _aes256RadioButton.setEnabled(encrypt && strongEncryption && _isAES256EncryptionSupported);
            _aes256FipsRadioButton.setEnabled(encrypt && strongEncryption && _isAES256FipsEncryptionSupported);
            _keyTextLabel.setEnabled(encrypt && strongEncryption);
            _keyTextField.setEnabled(encrypt && strongEncryption);
            _confirmKeyTextLabel.setEnabled(encrypt && strongEncryption);
            _confirmKeyTextField.setEnabled(encrypt && strongEncryption);
            _scopeMultiLineLabel.setEnabled(encrypt);
            _databaseRadioButton.setEnabled(encrypt);
            _tablesRadioButton.setEnabled(encrypt && _isTableEncryptionSupported);

            // Proceed is blocked only for strong encryption with an empty key or confirm field;
            // e.g. key "abc" with an empty confirm keeps it disabled. Simple encryption or no
            // encryption always allows it.
            setProceedButtonsEnabled(!encrypt ||
                                     !strongEncryption ||
                                     (_keyTextField.getPasswordString().length() > 0 &&
                                      _confirmKeyTextField.getPasswordString().length() > 0));
        }

        public boolean verify() {
            if (_encryptCheckBox.isSelected() && _strongRadioButton.isSelected()) {
                String encryptionKey = _keyTextField.getPasswordString();
                String confirmKey = _confirmKeyTextField.getPasswordString();
                // Mismatched keys are caught here, not in enableComponents, which checks only that
                // both fields are non-empty. Focus returns to the first key field.
                if (!confirmKey.equals(encryptionKey)) {
                    Support.showError(getJDialog(), Support.getString("ERRM_ENCRYPTION_KEY_CONFIRM_FAILED"));
                    _keyTextField.requestFocusInWindow();
                    return false;
                }
            }

            return true;
        }

        public boolean deploy() {
            if (_encryptCheckBox.isSelected()) {
                if (_strongRadioButton.isSelected()) {
                    // The algorithm buttons are in one group, so the order of these checks does
                    // not change the result. When none of them is selected, the else branch gives
                    // AES128.
                    if (_aes256FipsRadioButton.isSelected()) {
                        _parms.encryptionType = SADatabase.EncryptionType.AES256_FIPS;
                    } else if (_aes256RadioButton.isSelected()) {
                        _parms.encryptionType = SADatabase.EncryptionType.AES256;
                    } else if (_aes128FipsRadioButton.isSelected()) {
                        _parms.encryptionType = SADatabase.EncryptionType.AES128_FIPS;
                    } else {
                        _parms.encryptionType = SADatabase.EncryptionType.AES128;
                    }

                    // The key is written only for strong encryption. Simple and no encryption
                    // leave _parms.encryptionKey as it was.
                    _parms.encryptionKey = _keyTextField.getPasswordString();
                } else {
                    _parms.encryptionType = SADatabase.EncryptionType.SIMPLE;
                }
                // Scope is written only when encrypting. With no scope button selected this is
                // false, meaning whole-database scope.
                _parms.encryptTables = _tablesRadioButton.isSelected();
            } else {
                _parms.encryptionType = SADatabase.EncryptionType.NONE;
            }

            return true;
        }

        public void releaseResources() {
            // Listeners come off first, while the components are still referenced. The base class
            // is released last.
            _encryptCheckBox.removeItemListener(this);
            _simpleRadioButton.removeItemListener(this);
            _strongRadioButton.removeItemListener(this);
            _keyTextField.getDocument().removeDocumentListener(this);
            _confirmKeyTextField.getDocument().removeDocumentListener(this);

            _encryptCheckBox = null;
            _typeMultiLineLabel = null;
            _simpleRadioButton = null;
            _strongRadioButton = null;
            _algorithmTextLabel = null;
            _aes128RadioButton = null;
            _aes128FipsRadioButton = null;
            _aes256RadioButton = null;
            _aes256FipsRadioButton = null;
            _keyTextLabel = null;
            _keyTextField = null;
            _confirmKeyTextLabel = null;
            _confirmKeyTextField = null;
            _scopeMultiLineLabel = null;
            _databaseRadioButton = null;
            _tablesRadioButton = null;

            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }

        public void changedUpdate(DocumentEvent e) {
            // Every edit to either key field re-evaluates enabling, so the proceed state follows
            // the text as it is typed.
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
