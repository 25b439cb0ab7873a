/*
 * Shows a modal properties dialog for an external environment, with a single General page. The
 * constructor asks for the built-in environment type to decide whether a Test Configuration button
 * is shown. The page shows the type, the scope and result-set support as read-only values, and
 * edits the location, an optional user picked from the database's users, and the comment. The
 * page's deploy copies the edits into the environment, the controller's deploy saves them with
 * modify(), and cancel calls revert(). Testing the configuration first pushes pending edits
 * through verify and deploy.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAUser;
import welredex.sa.plugin.ExternalEnvTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExternalEnvProperties extends SQLAnyBasePropertiesDialogController {

    public static boolean showDialog(Window ownerWindow, SAExternalEnv externalEnv) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(ownerWindow);

        // Building the controller can throw SAException, both from getBuiltinEnvType and from the
        // page's _init, which loads the database users. In that case the error is handled against
        // the owner window and false is returned without showing anything.
        try {
            dialogSupport.setDialogController(new ExternalEnvProperties(dialogSupport, externalEnv));
        } catch(SAException ex) {
            Support.handleSAException(ownerWindow, ex);
            return false;
        }

        dialogSupport.setTitle(MessageText.format(Support.getString("EXTENV_PROP_WINT"), new Object[]{externalEnv.getDisplayName()}));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }

    protected ExternalEnvProperties(SCDialogSupport dialogSupport, SAExternalEnv externalEnv) throws SAException{
        // A one-slot page array is passed up and filled at the end of the constructor with the
        // General page.
        super(dialogSupport, new SCPageController[1]);

        // Determine if test configuration should be supported

        SAExternalEnv.EnvType envType = externalEnv.getBuiltinEnvType();

        _externalEnv                = externalEnv;
        // Both fields are set before the GeneralPage is built, because the page constructor reads
        // _isTestConfigurationSupported and _init reads _externalEnv. For example, a null type
        // gives true; a type whose isTestConfigurationSupported() returns false gives false, and
        // then the button is never created.
        _isTestConfigurationSupported = envType == null || envType.isTestConfigurationSupported();
        _pageControllers[0]         = new GeneralPage(dialogSupport);
    }

    public boolean deploy() {
        try {
            _externalEnv.modify();
            // The modified flag is cleared only when modify() succeeds. On an SAException the
            // error is shown and false is returned, so the edits stay pending.
            clearModified();

            return true;
        } catch(SAException ex) {
            Support.showSAException(getJDialog(), ex);

            return false;
        }
    }

    public boolean cancel() {
        // Throws away the values the page's deploy copied in but did not save. It always returns
        // true.
        _externalEnv.revert();

        return true;
    }

    public void releaseResources() {
        _externalEnv = null;

        super.releaseResources();
    }

    /**
     * The General tab: it lays out the widgets, fills them from the environment, tracks edits
     * through item and document listeners, keeps the user combo enabled in step with its check
     * box, and runs the configuration test.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ItemListener, DocumentListener, ActionListener {

        // Widgets

        protected SybLabel                  _iconLabel              = new SybLabel();
        protected SybLabel                  _nameLabel              = new SybLabel();
        protected SybLabel                  _typeTextLabel;
        protected SybLabel                  _typeLabel;
        protected SybLabel                  _scopeTextLabel;
        protected SybLabel                  _scopeLabel;
        protected SybLabel                  _supportsResultSetsTextLabel;
        protected SybLabel                  _supportsResultSetsLabel;
        protected SybLabel                  _locationTextLabel;
        protected SQLAnyFileNameEditor      _locationFileNameEditor;
        /**
         * When this check box is cleared, deploy saves a null user name, whatever the combo still
         * shows.
         */
        protected SybCheckBox               _userCheckBox;
        protected SQLAnyComboBox            _userComboBox;
        protected SybLabel                  _commentTextLabel;
        protected SQLAnyTextArea            _commentTextArea;
        /**
         * Left null when test configuration is not supported, so every use of it is guarded by
         * _isTestConfigurationSupported.
         */
        protected SybButton                 _testConfigurationButton;

        // Construction

        protected GeneralPage(SCDialogSupport dialogSupport) throws SAException{
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            // Create widgets

            Insets      insets;
            Insets      firstRowInsets;

            insets          = SQLAnyPanelConstants.INSETS;
            // These first-row insets are used only for the user row.
            firstRowInsets  = SQLAnyPanelConstants.INSETS_FIRST;

            // Name

            _panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);
            _panel.add(_nameLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);

            // Line

            _panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

            // Type

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel      = new SybLabel();

            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);

            // Line

            _panel.add(new JSeparator(), 0, 3, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

            // Scope

            _scopeTextLabel = new SybLabel(Support.getString("LABC_SCOPE"));
            _scopeLabel     = new SybLabel();

            _panel.add(_scopeTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);
            _panel.add(_scopeLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);

            // Supports Result Sets

            _supportsResultSetsTextLabel = new SybLabel(Support.getString("LABC_SUPPORTS_RESULT_SETS"));
            _supportsResultSetsLabel     = new SybLabel();

            _panel.add(_supportsResultSetsTextLabel, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);
            _panel.add(_supportsResultSetsLabel, 1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);

            // Location

            _locationFileNameEditor = new SQLAnyFileNameEditor(Support.getString("EXTENV_PROP_BTTE_BROWSE"), 4, 8L, "exe");
            // The editor gets the dialog support, presumably so that its browse action can open a
            // window owned by this dialog.
            _locationFileNameEditor.setDialogSupport(_dialogSupport);
            _locationFileNameEditor.getTextField().setPreferredWidth(300);

            _locationTextLabel = new SybLabel(Support.getString("EXTENV_PROP_LBCM_LOCATION"));
            _locationTextLabel.setLabelFor(_locationFileNameEditor.getTextField());
            // The location label is aligned by the editor itself, so the editor cell is added with
            // INSETS_NONE while the label uses the normal insets.
            _locationFileNameEditor.alignLeftLabel(_locationTextLabel);

            _panel.add(_locationTextLabel, 0, 6, 1, 1, 0.0, 0.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets);
            _panel.add(_locationFileNameEditor, 1, 6, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            // User

            _userCheckBox = new SybCheckBox(Support.getString("EXTENV_PROP_CHKC_USER"));
            _userComboBox = new SQLAnyComboBox();
            _panel.add(_userCheckBox, 0, 7, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, firstRowInsets);
            _panel.add(_userComboBox, 1, 7, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, firstRowInsets);

            // Line

            _panel.add(new JSeparator(), 0, 8, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

            // Comment

            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 100));
            _commentTextLabel = new SybLabel(Support.getString("EXTENV_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets);
            _panel.add(_commentTextArea.getScrollPane(), 1, 9, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets);

            // Test Configuration

            if(_isTestConfigurationSupported) {

                // Line

                _panel.add(new JSeparator(), 0, 10, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

                // Test Configuration Button

                _testConfigurationButton = new SybButton(Support.getString("EXTENV_PROP_BTTN_TEST_CONFIGURATION"));
                // Column 0 with the rest of the row and anchor EAST puts the button at the right
                // edge of the whole panel.
                _panel.add(_testConfigurationButton, 0, 11, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets);
            }

            // Set properties and add listeners

            _init();
        }

        /**
         * Called once, at the end of the constructor. The values are set before the listeners are
         * added, so filling the widgets does not mark the page modified. It can throw SAException
         * while reading the database's user set.
         */
        protected void _init() throws SAException {
            String          userName;

            userName    = _externalEnv.getUserName();

            // The editor is told whether the server is local, using the server reached through
            // this environment's database.
            _locationFileNameEditor.setConnectionLocal(_externalEnv.getDatabase().getServer().isLocal());
            _locationFileNameEditor.setAutoAppendDefaultExtensionEnabled(false);

            // Pull in users

            for(SAUser user : _externalEnv.getDatabase().getUserSet().getObjects()) {
                _userComboBox.addItem(Support.createITU(user));
            }

            _iconLabel.setIcon(_externalEnv.getLargeIcon());
            _nameLabel.setText(_externalEnv.getDisplayName());

            _typeLabel.setText(_externalEnv.getDisplayType());
            _scopeLabel.setText(_externalEnv.getScope().getLocalizedName());
            _supportsResultSetsLabel.setText(Support.getYesNoString(_externalEnv.getSupportsResultSets()));

            _locationFileNameEditor.setFileName(_externalEnv.getLocation());

            // The box is checked only for a non-null, non-empty name. Both null and "" leave it
            // unchecked, and a name of length 3 checks it.
            _userCheckBox.setSelected(userName != null && userName.length() > 0);
            _userComboBox.setSelectedItem(userName);

            _commentTextArea.setText(_externalEnv.getComment());

            // Listen for changes

            _locationFileNameEditor.addDocumentListener(this);

            _userCheckBox.addItemListener(this);
            _userComboBox.addItemListener(this);

            _commentTextArea.getDocument().addDocumentListener(this);

            // The listener is added only when the button exists, because the button is null
            // otherwise.
            if(_isTestConfigurationSupported) {
                _testConfigurationButton.addActionListener(this);
            }
        }

        public void enableComponents() {
            // Called from itemStateChanged, so ticking or clearing the check box enables or
            // disables the combo straight away.
            _userComboBox.setEnabled(_userCheckBox.isSelected());
        }

        /**
         * Tests the configuration of the external environment. Pending changes
         * on this page are verified and copied to the external environment
         * before the test is run.
         */
        protected void _testConfiguration() {
            // If the page has no edits, the test runs at once. Otherwise verify() runs first, and
            // deploy() runs only if verify() passes, because && short-circuits; a failed verify()
            // skips both the deploy and the test. The deploy here is this page's own, so the edits
            // are copied into _externalEnv but are not saved through modify().
            if((isModified() == false) || (verify() == true && deploy() == true)) {
                ExternalEnvTC.testConfiguration(getJDialog(), _externalEnv);
            }
        }

        public boolean deploy() {

            // Set properties

            _externalEnv.setLocation(_locationFileNameEditor.getFileName().trim());
            _externalEnv.setUserName(_userCheckBox.isSelected() ? _userComboBox.getSelectedString() : null);
            _externalEnv.setComment(_commentTextArea.getText());

            // Always returns true; saving is left to the controller's deploy.
            return true;
        }

        public void showHelp(boolean isContextSensitive) {
            Support.showHelpIndex("HELP_SA_EXTENV_PROP_GENERAL", _dialogSupport, isContextSensitive);
        }

        public void releaseResources() {

            // Remove listeners

            _locationFileNameEditor.removeDocumentListener(this);

            // The listeners are removed before the fields are nulled, so no late event reaches a
            // handler that uses a nulled widget.
            _userCheckBox.removeItemListener(this);
            _userComboBox.removeItemListener(this);

            _commentTextArea.getDocument().removeDocumentListener(this);

            // This is guarded for the same reason as in _init: the button exists only when test
            // configuration is supported.
            if(_isTestConfigurationSupported) {
                _testConfigurationButton.removeActionListener(this);
            }

            // Clear fields

            _iconLabel                      = null;
            _nameLabel                      = null;
            _typeTextLabel                  = null;
            _typeLabel                      = null;
            _scopeTextLabel                 = null;
            _scopeLabel                     = null;
            _supportsResultSetsTextLabel    = null;
            _supportsResultSetsLabel        = null;
            _locationTextLabel              = null;
            _locationFileNameEditor         = null;
            _userCheckBox                   = null;
            _userComboBox                   = null;
            _commentTextLabel               = null;
            _commentTextArea                = null;
            _testConfigurationButton        = null;

            super.releaseResources();
        }

        // ItemListener Interface

        public void itemStateChanged(ItemEvent event) {
            // Fires for both the check box and the combo. A single combo change can deliver a
            // deselect event and then a select event; both calls just set the same flag and the
            // same enabled state.
            setModified(true);
            enableComponents();
        }

        // DocumentListener Interface

        public void changedUpdate(DocumentEvent event) {
            // All three callbacks mark the page modified. They serve both the location editor and
            // the comment document.
            setModified(true);
        }

        public void insertUpdate(DocumentEvent event) {
            setModified(true);
        }

        public void removeUpdate(DocumentEvent event) {
            setModified(true);
        }

        // ActionListener Interface

        public void actionPerformed(ActionEvent event) {
            // The Test Configuration button is the only action source this listener is registered
            // on.
            _testConfiguration();
        }
    }

    protected SAExternalEnv             _externalEnv;

    /**
     * Decided once, in the constructor, before the page is created. It controls both the layout
     * and the wiring of listeners on the page.
     */
    protected boolean                   _isTestConfigurationSupported;
}
