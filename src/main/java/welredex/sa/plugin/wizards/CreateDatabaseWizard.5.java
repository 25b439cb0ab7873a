package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybRadioButton;
import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;

/**
 * This wizard shares its state with its inner pages. The server flags and page sizes are read by
 * them, and each page writes the user's choices into _parms.
 */
public class CreateDatabaseWizard extends SQLAnyBaseWizardDialogController {

    protected static final Icon ICON_CREATE_DB_WIZ = SAUtils.getWizardIcon("createdbwiz"); //$NON-NLS-1$

    protected boolean _useLocalEngine;

    protected SAServer _server;

    protected boolean _arePageChecksumsSupported;

    protected SADatabase.PageSize _serverPageSize;

    protected SADatabase.PageSize _serverDefaultPageSize;

    protected SAServerUtils.CreateDatabaseParms _parms;

    protected boolean _createForCe;

    protected CollationTailoringPage _collationTailoringPage;

    /**
     * This page holds the page size choice and the optional preallocated space. Its choices are
     * written into _parms when deploy runs.
     */
    protected class PageSizePage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected PageSizePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, CreateDatabaseWizard.ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_PAGE_SIZE"), Support.getString("DATABASE_WIZ_WIZD_PAGE_SIZE"), 16777312); //$NON-NLS-1$
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _pageSize1024RadioButton, _pageSize2048RadioButton, _pageSize4096RadioButton, _pageSize8192RadioButton, _pageSize16384RadioButton, _pageSize32768RadioButton });
            _panel.add(_pageSizeTextMultiLineLabel, 0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_pageSize1024RadioButton, 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_pageSize2048RadioButton, 0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize4096RadioButton, 0, 3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize8192RadioButton, 0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize16384RadioButton, 0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_pageSize32768RadioButton, 0, 6, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST); // one line space between page sizes and preallocated space options
            _preallocateSpaceMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_QUES_PREALLOCATE_SPACE")); //$NON-NLS-1$
            _preallocateSpaceCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_PREALLOCATE_SPACE")); //$NON-NLS-1$
            // The amount starts at 1 and cannot go below 1, so a checked preallocation box never
            // yields a size of 0.
            _preallocateAmountSpinner = new SQLAnyIntegerSpinner(1, 1, Integer.MAX_VALUE);
            _preallocateUnitsComboBox = new SQLAnyComboBox();
            _panel.add(_preallocateSpaceMultiLineLabel, 0, 7, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_preallocateSpaceCheckBox, 0, 8, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_preallocateAmountSpinner, 0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_preallocateUnitsComboBox, 1, 9, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            Component fillerComp = Box.createGlue();
            _panel.add(fillerComp, 0, 10, GridBagConstraints.REMAINDER, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
            // _init must run after the preallocation controls above are built. Until then they are
            // null and cannot be filled or listened to.
            _init();
        }

        protected void _init() {
            SADbspace.PreallocationUnits[] units = SADbspace.PreallocationUnits.values();
            for (int i = 0; i < units.length; ++i) {
                // Items are added in enum declaration order. The first constant becomes the
                // initial unit.
                _preallocateUnitsComboBox.addItem(new SQLAnyTextUserData(units[i].getLocalizedName(), units[i]));
            }
            // interdependent components
            _preallocateSpaceCheckBox.addItemListener(this);
        }

        public void refresh() {
            // Both server page sizes are read here without a null check, so they must be set
            // before this page is refreshed.
            final int SERVER_PAGE_SIZE = _serverPageSize.getValue();
            final int SERVER_DEFAULT_PAGE_SIZE = _serverDefaultPageSize.getValue();
            // IMPL: on a remote server below 4096 bytes, default to the largest
            // page size (1024 or 2048) that both server page sizes allow
            if (!_useLocalEngine && (SERVER_PAGE_SIZE < 4096 || SERVER_DEFAULT_PAGE_SIZE < 4096)) {
                // Worked example: a remote server with page size 2048 and default page size 4096
                // gets 2048. If either value is below 2048, the choice falls to 1024.
                if (SERVER_PAGE_SIZE >= 2048 && SERVER_DEFAULT_PAGE_SIZE >= 2048) {
                    _pageSize2048RadioButton.setSelected(true);
                } else {
                    _pageSize1024RadioButton.setSelected(true);
                }
            } else {
                _pageSize4096RadioButton.setSelected(true);
            }
            // IMPL: maintain old behavior whenever connected to legacy servers.
            if (!_useLocalEngine && _server.isLegacy()) {
                _preallocateSpaceCheckBox.setSelected(false);
            }
        }

        public void enableComponents() {
            final int SERVER_PAGE_SIZE = _serverPageSize.getValue();
            final boolean PREALLOCATE_SPACE_SELECTED = _preallocateSpaceCheckBox.isSelected();
            if (_useLocalEngine) {
                _pageSize1024RadioButton.setVisible(false);
                _pageSize2048RadioButton.setEnabled(true);
                _pageSize4096RadioButton.setEnabled(true);
                _pageSize8192RadioButton.setEnabled(true);
                _pageSize16384RadioButton.setEnabled(true);
                _pageSize32768RadioButton.setEnabled(true);
                _preallocateSpaceMultiLineLabel.setEnabled(true);
                _preallocateSpaceCheckBox.setEnabled(true);
                // With the local engine, only the amount and units controls depend on the
                // checkbox. Every page size except 1024 stays enabled.
                _preallocateAmountSpinner.setEnabled(PREALLOCATE_SPACE_SELECTED);
                _preallocateUnitsComboBox.setEnabled(PREALLOCATE_SPACE_SELECTED);    
            } else {
                // The 1024 button is shown only for a remote legacy server, and it is hidden for
                // the local engine. Each size is enabled only up to the server page size. For
                // example, a server page size of 4096 leaves 8192, 16384 and 32768 disabled.
                _pageSize1024RadioButton.setVisible(_server.isLegacy());
                _pageSize1024RadioButton.setEnabled(SERVER_PAGE_SIZE >= 1024);
                _pageSize2048RadioButton.setEnabled(SERVER_PAGE_SIZE >= 2048);
                _pageSize4096RadioButton.setEnabled(SERVER_PAGE_SIZE >= 4096);
                _pageSize8192RadioButton.setEnabled(SERVER_PAGE_SIZE >= 8192);
                _pageSize16384RadioButton.setEnabled(SERVER_PAGE_SIZE >= 16384);
                _pageSize32768RadioButton.setEnabled(SERVER_PAGE_SIZE >= 32768);
                _preallocateSpaceMultiLineLabel.setEnabled(!_server.isLegacy());
                _preallocateSpaceCheckBox.setEnabled(!_server.isLegacy());
                _preallocateAmountSpinner.setEnabled(!_server.isLegacy() && PREALLOCATE_SPACE_SELECTED);
                _preallocateUnitsComboBox.setEnabled(!_server.isLegacy() && PREALLOCATE_SPACE_SELECTED);               
            }
        }

        public boolean deploy() {
            if (_pageSize1024RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_1024;
            } else if (_pageSize2048RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_2048;
            } else if (_pageSize4096RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_4096;
            } else if (_pageSize8192RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_8192;
            } else if (_pageSize16384RadioButton.isSelected()) {
                _parms.pageSize = SADatabase.PageSize.PS_16384;
            } else {
                _parms.pageSize = SADatabase.PageSize.PS_32768;
            }
            // IMPL: maintain old behavior whenever connected to legacy servers.
            if ((_useLocalEngine || !_server.isLegacy()) && _preallocateSpaceCheckBox.isSelected()) {
                _parms.preallocationSize = _preallocateAmountSpinner.getIntValue();
                // The cast works because _init stores each PreallocationUnits constant as the user
                // data of its combo item.
                _parms.preallocationUnits = (SADbspace.PreallocationUnits) _preallocateUnitsComboBox.getSelectedUserData();
            } else {
                // A size of 0 means no preallocation. preallocationUnits is not written on this
                // path and keeps its earlier value.
                _parms.preallocationSize = 0;    
            }
            return true;
        }

        public void releaseResources() {
            // The listener is removed while the checkbox reference is still valid. The fields are
            // nulled afterwards, so the page cannot be refreshed or enabled after this call.
            _preallocateSpaceCheckBox.removeItemListener(this);
            _pageSizeTextMultiLineLabel = null;
            _pageSize1024RadioButton = null;
            _pageSize2048RadioButton = null;
            _pageSize4096RadioButton = null;
            _pageSize8192RadioButton = null;
            _pageSize16384RadioButton = null;
            _pageSize32768RadioButton = null;
            _preallocateSpaceMultiLineLabel = null;
            _preallocateSpaceCheckBox = null;
            _preallocateAmountSpinner = null;
            _preallocateUnitsComboBox = null;
            super.releaseResources();
        }

        protected SQLAnyMultiLineLabel _pageSizeTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_QUES_PAGE_SIZE")); //$NON-NLS-1$

        protected SybRadioButton _pageSize1024RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_1024_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize2048RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_2048_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize4096RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_4096_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize8192RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_8192_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize16384RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_16384_BYTES")); //$NON-NLS-1$

        protected SybRadioButton _pageSize32768RadioButton = new SybRadioButton(Support.getString("DATABASE_WIZ_RADB_32768_BYTES")); //$NON-NLS-1$

        protected SQLAnyMultiLineLabel _preallocateSpaceMultiLineLabel;

        protected SybCheckBox _preallocateSpaceCheckBox;

        protected SQLAnyIntegerSpinner _preallocateAmountSpinner;

        protected SQLAnyComboBox _preallocateUnitsComboBox;

        public void itemStateChanged(ItemEvent event) {
            // Toggling the preallocation checkbox re-runs enableComponents, so the amount and
            // units controls follow its state.
            enableComponents();
        }

    } // end of PageSizePage class

    /**
     * This page holds the database option checkboxes. verify copies them into _parms and never
     * rejects input.
     */
    protected class SettingsPage extends SQLAnyBaseWizardPageController implements ItemListener, ActionListener {

        protected SettingsPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, CreateDatabaseWizard.ICON_CREATE_DB_WIZ, Support.getString("DATABASE_WIZ_WIZT_SETTINGS"), Support.getString("DATABASE_WIZ_WIZD_SETTINGS"), 16777312); //$NON-NLS-1$
            _panel.add(_settingsTextMultiLineLabel, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _ignoreTrailingBlanksCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_IGNORE_TRAILING_BLANKS")); //$NON-NLS-1$
            _panel.add(_ignoreTrailingBlanksCheckBox, 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _caseSensitiveValuesCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CASE_SENSITIVE_VALUES")); //$NON-NLS-1$
            _panel.add(_caseSensitiveValuesCheckBox, 0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _caseSensitivePasswordsCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CASE_SENSITIVE_PASSWORDS")); //$NON-NLS-1$
            _panel.add(_caseSensitivePasswordsCheckBox, 0, 3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _createSysViewsCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_CREATE_SYS_VIEWS")); //$NON-NLS-1$
            _panel.add(_createSysViewsCheckBox, 0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _includePageChecksumsCheckBox = new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_INCLUDE_PAGE_CHECKSUMS")); //$NON-NLS-1$
            _panel.add(_includePageChecksumsCheckBox, 0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _saDefaultsButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_SQL_ANYWHERE_DEFAULTS")); //$NON-NLS-1$
            _emulateAseButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_EMULATE_ASE")); //$NON-NLS-1$
            _panel.add(_saDefaultsButton, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_emulateAseButton, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            Component fillerComp = Box.createGlue();
            _panel.add(fillerComp, 0, 7, GridBagConstraints.REMAINDER, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            // Defaults are applied before any listener is attached. This means the initial values
            // raise no item events on this page.
            _setSADefaults();
            // interdependent components
            _caseSensitiveValuesCheckBox.addItemListener(this);
            // action listeners
            _saDefaultsButton.addActionListener(this);
            _emulateAseButton.addActionListener(this);
        }

        protected void _setSADefaults() {
            _ignoreTrailingBlanksCheckBox.setSelected(false);
            _caseSensitiveValuesCheckBox.setSelected(false);
            _caseSensitivePasswordsCheckBox.setSelected(false);
            _createSysViewsCheckBox.setSelected(true);
            _includePageChecksumsCheckBox.setSelected(false);
        }

        protected void _setASEDefaults() {
            _ignoreTrailingBlanksCheckBox.setSelected(true);
            _caseSensitiveValuesCheckBox.setSelected(true);
            _caseSensitivePasswordsCheckBox.setSelected(true);
            _createSysViewsCheckBox.setSelected(false);
            // Both default sets clear page checksums. The two sets differ only in the first four
            // boxes.
            _includePageChecksumsCheckBox.setSelected(false);
        }

        public void refresh() {
            if (!_useLocalEngine && _server.isLegacy()) {
                _caseSensitivePasswordsCheckBox.setSelected(false);
            } else {
                // Case-sensitive passwords are turned on for the local engine and any non-legacy
                // server. They are turned off only for a remote legacy server.
                _caseSensitivePasswordsCheckBox.setSelected(true);
            }
            if (!_arePageChecksumsSupported) {
                _includePageChecksumsCheckBox.setSelected(false);
            }
            // This check comes after the support check, so for CE the checksum box ends up
            // selected even when _arePageChecksumsSupported is false.
            if (_createForCe) {
                _includePageChecksumsCheckBox.setSelected(true);
            }
        }

        public void enableComponents() {
            _includePageChecksumsCheckBox.setEnabled(_arePageChecksumsSupported);
            // For the local engine or a non-legacy server, the password box is hidden and forced
            // on, so verify reports true there. It is visible and editable only on a remote legacy
            // server.
            if (_useLocalEngine || !_server.isLegacy()) {
                _caseSensitivePasswordsCheckBox.setVisible(false);
                _caseSensitivePasswordsCheckBox.setSelected(true);
            } else {
                _caseSensitivePasswordsCheckBox.setVisible(true);
                _caseSensitivePasswordsCheckBox.setEnabled(true);
            }
        }

        public boolean verify() {
            // Values are copied on every verify with no validation. The password value reflects
            // the state forced in enableComponents.
            _parms.ignoreTrailingBlanks = _ignoreTrailingBlanksCheckBox.isSelected();
            _parms.caseSensitiveValues = _caseSensitiveValuesCheckBox.isSelected();
            _parms.caseSensitivePasswords = _caseSensitivePasswordsCheckBox.isSelected();
            _parms.createSysViews = _createSysViewsCheckBox.isSelected();
            _parms.includePageChecksums = _includePageChecksumsCheckBox.isSelected();
            return true;
        }

        public void releaseResources() {
            // Listeners are detached before the fields are nulled. Each page drops only the
            // references it owns before calling the base release.
            _caseSensitiveValuesCheckBox.removeItemListener(this);
            _saDefaultsButton.removeActionListener(this);
            _emulateAseButton.removeActionListener(this);
            _ignoreTrailingBlanksCheckBox = null;
            _caseSensitiveValuesCheckBox = null;
            _caseSensitivePasswordsCheckBox = null;
            _createSysViewsCheckBox = null;
            _includePageChecksumsCheckBox = null;
            _saDefaultsButton = null;
            _emulateAseButton = null;
            _settingsTextMultiLineLabel = null;
            super.releaseResources();
        }

        protected SybCheckBox _ignoreTrailingBlanksCheckBox;

        protected SybCheckBox _caseSensitiveValuesCheckBox;

        protected SybCheckBox _caseSensitivePasswordsCheckBox;

        protected SybCheckBox _createSysViewsCheckBox;

        protected SybCheckBox _includePageChecksumsCheckBox;

        protected SybButton _saDefaultsButton;

        protected SybButton _emulateAseButton;

        protected SQLAnyMultiLineLabel _settingsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_WIZ_SENC_SETTINGS")); //$NON-NLS-1$

        public void itemStateChanged(ItemEvent event) {
            // Only the case-sensitive values box has an item listener. A change there calls
            // setRefresh on the collation tailoring page before controls are re-enabled.
            if (event.getSource() == _caseSensitiveValuesCheckBox) {
                _collationTailoringPage.setRefresh();
            }
            enableComponents();
        }

        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            // These buttons only overwrite the checkbox states. They call neither refresh nor
            // verify, so _parms changes only on the next verify.
            if (source == _saDefaultsButton) {
                _setSADefaults();
            } else if (source == _emulateAseButton) {
                _setASEDefaults();
            }
        }

    } // end of SettingsPage class

}
