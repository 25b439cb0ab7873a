/*
 * Shows a modal, resizable properties dialog for one MobiLink user with three tabs. The General
 * tab is read-only, while the Connection and Extended Options tabs embed pages taken from a single
 * shared settings editor built for that user. Edits on those editor pages reach the dialog through
 * change listeners, which mark the dialog modified. deploy copies the editor's connection type,
 * connect string and extended options onto the user object and calls modify, while cancel calls
 * revert. The pages are inner classes that read the outer user and editor fields, so both must be
 * set before any page is constructed.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAMobiLinkUser;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeEvent;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeListener;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsEditor;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;

public class MobiLinkUserProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * Builds dialog support for the owner window, attaches a new controller for the user, sets the
     * window options and returns whatever render reports.
     */
    public static boolean showDialog(Window ownerWindow, SAMobiLinkUser mobiLinkUser) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(ownerWindow);
        dialogSupport.setDialogController(new MobiLinkUserProperties(dialogSupport, mobiLinkUser));

        // The MLUSER_PROP_WINT resource is a pattern whose first argument is filled with the
        // user's display name.
        String title = MessageText.format(
            Support.getString("MLUSER_PROP_WINT"),
            new Object[] {mobiLinkUser.getDisplayName()}
        );
        dialogSupport.setTitle(title);
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }

    protected SAMobiLinkUser _mobiLinkUser;
    protected MobiLinkSettingsEditor _settingsEditor;

    /**
     * The base class receives an empty three-slot array that is filled below. The editor is
     * created first because the Connection and Extended Options page constructors fetch their
     * pages from it.
     */
    protected MobiLinkUserProperties(SCDialogSupport dialogSupport, SAMobiLinkUser mobiLinkUser) {
        super(dialogSupport, new SCPageController[3]);
        _mobiLinkUser = mobiLinkUser;
        _settingsEditor = new MobiLinkSettingsEditor(_mobiLinkUser);

        _pageControllers[0] = new GeneralPage(dialogSupport);
        _pageControllers[1] = new ConnectionPage(dialogSupport);
        _pageControllers[2] = new ExtendedOptionsPage(dialogSupport);
    }

    public boolean deploy() {
        try {
            // The three values are pushed onto the user in this order, then modify runs. If any
            // step throws SAException, the error is shown against this dialog and false is
            // returned.
            _mobiLinkUser.setServerConnType(_settingsEditor.getServerConnType());
            _mobiLinkUser.setServerConnect(_settingsEditor.getServerConnect());
            _mobiLinkUser.setOptions(_settingsEditor.getExtendedOptions());
            _mobiLinkUser.modify();

            // This runs only after modify succeeds, so a failed save leaves the dialog still
            // marked modified.
            clearModified();
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Discards pending changes on the user object through revert, and always returns true.
     */
    public boolean cancel() {
        _mobiLinkUser.revert();
        return true;
    }

    public void releaseResources() {
        // The editor is destroyed before the references are dropped. After this, deploy or any
        // page touching the editor would hit null.
        _settingsEditor.destroy();
        _mobiLinkUser = null;
        _settingsEditor = null;

        super.releaseResources();
    }

    /**
     * Lays out the icon and name, a separator and a type row, and ends with glue that absorbs
     * extra space so these rows stay at the top.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController {

        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;

        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // A width argument of 0 matches GridBagConstraints.REMAINDER, so the name runs to the
            // end of its row.
            _panel.add(_nameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();

            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Called once from the constructor, so the labels are not refreshed if the user object
         * changes later.
         */
        protected void _init() {
            _iconLabel.setIcon(_mobiLinkUser.getLargeIcon());
            _nameLabel.setText(_mobiLinkUser.getDisplayName());
            _typeLabel.setText(_mobiLinkUser.getDisplayType());
        }

        /**
         * Each time this tab becomes active, it hands the dialog window to the shared editor as
         * its parent window.
         */
        public boolean onSetActive() {
            _settingsEditor.setParentWindow(getJDialog());
            return super.onSetActive();
        }

        public void showHelp(boolean isContextSensitive) {
            Support.showHelpIndex("HELP_SA_MLUSER_PROP_GENERAL", _dialogSupport, isContextSensitive);
        }

        public void releaseResources() {
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;

            super.releaseResources();
        }
    }

    /**
     * Fills its whole panel with the editor's connection page, delegates verify to it and listens
     * to it for changes.
     */
    protected class ConnectionPage extends SQLAnyBasePropertiesPageController
        implements MobiLinkSettingsChangeListener {

        protected MobiLinkSettingsEditor.Page _editorConnectionPage;

        protected ConnectionPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_CONNECTION"));

            _editorConnectionPage = _settingsEditor.getConnectionPage();

            _panel.add(_editorConnectionPage, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            // Registered after the page is placed. The listener is removed in releaseResources so
            // the editor page stops holding this controller.
            _editorConnectionPage.addSettingsChangeListener(this);
        }

        /**
         * Returns the editor page's own check unchanged.
         */
        public boolean verify() {
            return _editorConnectionPage.verify();
        }

        public void showHelp(boolean isContextSensitive) {
            Support.showHelpIndex("HELP_SA_MLUSER_PROP_CONNECTION", _dialogSupport, isContextSensitive);
        }

        public void releaseResources() {
            _editorConnectionPage.removeSettingsChangeListener(this);
            _editorConnectionPage = null;

            super.releaseResources();
        }

        /**
         * Any change event marks the page modified, whatever it carries.
         */
        public void valueChanged(MobiLinkSettingsChangeEvent e) {
            setModified(true);
        }
    }

    /**
     * Follows the same pattern as ConnectionPage, but wraps the editor's extended options page and
     * opens its own help topic.
     */
    protected class ExtendedOptionsPage extends SQLAnyBasePropertiesPageController
        implements MobiLinkSettingsChangeListener {

        protected MobiLinkSettingsEditor.Page _editorExtendedOptionsPage;

        protected ExtendedOptionsPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_EXTENDED_OPTIONS"));

            _editorExtendedOptionsPage = _settingsEditor.getExtendedOptionsPage();

            _panel.add(_editorExtendedOptionsPage, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _editorExtendedOptionsPage.addSettingsChangeListener(this);
        }

        public boolean verify() {
            return _editorExtendedOptionsPage.verify();
        }

        public void showHelp(boolean isContextSensitive) {
            Support.showHelpIndex("HELP_SA_MLUSER_PROP_OPTIONS", _dialogSupport, isContextSensitive);
        }

        public void releaseResources() {
            // Unregisters before dropping the reference, mirroring the registration in the
            // constructor.
            _editorExtendedOptionsPage.removeSettingsChangeListener(this);
            _editorExtendedOptionsPage = null;

            super.releaseResources();
        }

        public void valueChanged(MobiLinkSettingsChangeEvent e) {
            setModified(true);
        }
    }
}
