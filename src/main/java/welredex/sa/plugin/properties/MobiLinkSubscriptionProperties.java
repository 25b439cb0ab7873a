/*
 * Shows and edits the properties of one MobiLink subscription in a modal, resizable dialog with
 * three pages. A shared MobiLinkSettingsEditor, created from the subscription, supplies the
 * components of the Connection and Extended Options pages. Those pages mark themselves modified
 * whenever the editor reports a change. On deploy the controller copies the connection type,
 * server connect value and extended options from the editor into the subscription, then calls
 * modify; on cancel it asks the subscription to revert. The General page is display-only, and it
 * also hands the dialog window to the editor as its parent whenever it becomes active.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAMobiLinkSubscription;
import welredex.sa.SAPublication;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeEvent;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeListener;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsEditor;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;

public class MobiLinkSubscriptionProperties
extends SQLAnyBasePropertiesDialogController {

    /**
     * The subscription being edited. It receives the edited values in deploy and is nulled in
     * releaseResources.
     */
    protected SAMobiLinkSubscription _mobiLinkSubscription;
    /**
     * Shared by the controller and by the Connection and Extended Options pages, which embed its
     * page components. It must exist before those pages are constructed.
     */
    protected MobiLinkSettingsEditor _settingsEditor;

    /**
     * Builds the dialog for the given subscription and returns the boolean that render yields. The
     * title is the localized pattern filled with the subscription's display name.
     */
    public static boolean showDialog(Window parent,
                                  SAMobiLinkSubscription mobiLinkSubscription) {
        SCDialogSupport ds = Support.createDialogSupport(parent);
        ds.setDialogController(new MobiLinkSubscriptionProperties(ds, mobiLinkSubscription));
        ds.setTitle(MessageText.format(Support.getString("MLSUB_PROP_WINT"),
                    new Object[]{mobiLinkSubscription.getDisplayName()}));
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setModal(true);
        return ds.render();
    }

    protected MobiLinkSubscriptionProperties(SCDialogSupport ds,
                                    SAMobiLinkSubscription mobiLinkSubscription) {
        // Three slots, filled below in the order General, Connection, Extended Options.
        super(ds, new SCPageController[3]);
        _mobiLinkSubscription = mobiLinkSubscription;
        // Created before the pages because ConnectionPage and ExtendedOptionsPage fetch their
        // components from it in their constructors. GeneralPage's _init also reads the
        // subscription assigned on the line above.
        _settingsEditor = new MobiLinkSettingsEditor(_mobiLinkSubscription);
        _pageControllers[0] = new GeneralPage(ds);
        _pageControllers[1] = new ConnectionPage(ds);
        _pageControllers[2] = new ExtendedOptionsPage(ds);
    }

    /**
     * Pushes the editor's three values onto the subscription and saves them with modify. The
     * modified flag is cleared and true returned only after modify succeeds. If any step throws
     * SAException, the error is shown over the dialog, false is returned and the modified flag
     * stays set. Setters that ran before the failure have still been applied to the subscription
     * object.
     */
    public boolean deploy() {
        try {
            _mobiLinkSubscription.setServerConnType(_settingsEditor.getServerConnType());
            _mobiLinkSubscription.setServerConnect(_settingsEditor.getServerConnect());
            _mobiLinkSubscription.setOptions(_settingsEditor.getExtendedOptions());
            _mobiLinkSubscription.modify();
            clearModified();
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Calls revert on the subscription and always returns true.
     */
    public boolean cancel() {
        _mobiLinkSubscription.revert();
        return true;
    }

    /**
     * The editor is destroyed while its reference is still set. Both references are then nulled
     * before delegating to the base class.
     */
    public void releaseResources() {
        _settingsEditor.destroy();
        _mobiLinkSubscription = null;
        _settingsEditor = null;
        super.releaseResources();
    }

    /**
     * Read-only summary page that builds its rows and fills them once from the subscription.
     */
    protected class GeneralPage
    extends SQLAnyBasePropertiesPageController {

        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _publicationTextLabel;
        protected SybLabel _publicationLabel;
        protected SybLabel _mobiLinkUserTextLabel;
        protected SybLabel _mobiLinkUserLabel;
        protected SybLabel _lastDownloadTimeTextLabel;
        protected SybLabel _lastDownloadTimeLabel;
        protected SybLabel _lastUploadTimeTextLabel;
        protected SybLabel _lastUploadTimeLabel;
        protected SybLabel _generationNumberTextLabel;
        protected SybLabel _generationNumberLabel;

        protected GeneralPage(SCDialogSupport ds) {
            super(ds, Support.getString("TABP_GENERAL"));
            // Icon and name sit at row 0, with separators at rows 1 and 5. Every other row pairs a
            // caption in column 0 with its value in column 1.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _publicationTextLabel = new SybLabel(Support.getString("LABC_PUBLICATION"));
            _publicationLabel = new SybLabel();
            _panel.add(_publicationTextLabel, 0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_publicationLabel, 1, 3, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _mobiLinkUserTextLabel = new SybLabel(Support.getString("LABC_SUBSCRIBER"));
            _mobiLinkUserLabel = new SybLabel();
            _panel.add(_mobiLinkUserTextLabel, 0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_mobiLinkUserLabel, 1, 4, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 5, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _lastDownloadTimeTextLabel = new SybLabel(Support.getString("LABC_LAST_DOWNLOAD_TIME"));
            _lastDownloadTimeLabel = new SybLabel();
            _panel.add(_lastDownloadTimeTextLabel, 0, 6, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_lastDownloadTimeLabel, 1, 6, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _lastUploadTimeTextLabel = new SybLabel(Support.getString("LABC_LAST_UPLOAD_TIME"));
            _lastUploadTimeLabel = new SybLabel();
            _panel.add(_lastUploadTimeTextLabel, 0, 7, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_lastUploadTimeLabel, 1, 7, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _generationNumberTextLabel = new SybLabel(Support.getString("LABC_GENERATION_NUMBER"));
            _generationNumberLabel = new SybLabel();
            _panel.add(_generationNumberTextLabel, 0, 8, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_generationNumberLabel, 1, 8, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // Glue in the last row has weights 1 and 1. It absorbs extra height when the dialog
            // grows, keeping the rows above packed at the top.
            _panel.add(Box.createGlue(), 0, 9, 0, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        /**
         * The publication label combines the publication's name and owner through
         * SAPublication.getDisplayName. Both timestamps use SQLAnyUtils.getDisplayTimestamp with
         * true, and the generation number goes through SQLAnyUtils.toString.
         */
        protected void _init() {
            _iconLabel.setIcon(_mobiLinkSubscription.getLargeIcon());
            _nameLabel.setText(_mobiLinkSubscription.getDisplayName());
            _typeLabel.setText(_mobiLinkSubscription.getDisplayType());
            _publicationLabel.setText(SAPublication.getDisplayName(_mobiLinkSubscription.getPublicationName(), _mobiLinkSubscription.getPublicationOwner()));
            _mobiLinkUserLabel.setText(_mobiLinkSubscription.getUserName());
            _lastDownloadTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(_mobiLinkSubscription.getLastDownloadTime(), true));
            _lastUploadTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(_mobiLinkSubscription.getLastUploadTime(), true));
            _generationNumberLabel.setText(SQLAnyUtils.toString(_mobiLinkSubscription.getGenerationNumber()));
        }

        /**
         * Each time this page is activated, gives the settings editor the current dialog as its
         * parent window, then returns the base class result.
         */
        public boolean onSetActive() {
            _settingsEditor.setParentWindow(getJDialog());
            return super.onSetActive();
        }

        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_MLSUB_PROP_GENERAL",
                _dialogSupport, modal);
        }

        public void releaseResources() {
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _publicationTextLabel = null;
            _publicationLabel = null;
            _mobiLinkUserTextLabel = null;
            _mobiLinkUserLabel = null;
            _lastDownloadTimeTextLabel = null;
            _lastDownloadTimeLabel = null;
            _lastUploadTimeTextLabel = null;
            _lastUploadTimeLabel = null;
            _generationNumberTextLabel = null;
            _generationNumberLabel = null;
            super.releaseResources();
        }

    }

    /**
     * Hosts the editor's connection component and listens to it, so edits there mark this page
     * modified.
     */
    protected class ConnectionPage
    extends SQLAnyBasePropertiesPageController
    implements MobiLinkSettingsChangeListener {

        protected MobiLinkSettingsEditor.Page _editorConnectionPage;

        protected ConnectionPage(SCDialogSupport ds) {
            super(ds, Support.getString("TABP_CONNECTION"));
            // Fetched from the shared editor, so the outer constructor must have created the
            // editor first.
            _editorConnectionPage = _settingsEditor.getConnectionPage();
            // Placed at 0,0 with weights 1 and 1, fill BOTH and no insets, so the embedded
            // component takes up the whole page.
            _panel.add(_editorConnectionPage, 0, 0, 0, 0, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
            // Registering here makes valueChanged run on each change the component reports.
            _editorConnectionPage.addSettingsChangeListener(this);
        }

        /**
         * Validation is delegated entirely to the embedded component.
         */
        public boolean verify() {
            return _editorConnectionPage.verify();
        }

        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_MLSUB_PROP_CONNECTION",
                _dialogSupport, modal);
        }

        /**
         * Unregisters before clearing the field; the reverse order would call
         * removeSettingsChangeListener on null.
         */
        public void releaseResources() {
            _editorConnectionPage.removeSettingsChangeListener(this);
            _editorConnectionPage = null;
            super.releaseResources();
        }

        /**
         * The event's contents are not inspected; any change flags the page as modified.
         */
        public void valueChanged(MobiLinkSettingsChangeEvent evt) {
            setModified(true);
        }

    }

    /**
     * Same structure as ConnectionPage, but hosting the editor's extended options component.
     */
    protected class ExtendedOptionsPage
    extends SQLAnyBasePropertiesPageController
    implements MobiLinkSettingsChangeListener {

        protected MobiLinkSettingsEditor.Page _editorExtendedOptionsPage;

        protected ExtendedOptionsPage(SCDialogSupport ds) {
            super(ds, Support.getString("TABP_EXTENDED_OPTIONS"));
            // Also fetched from the shared editor, which therefore has to exist before this page
            // is built.
            _editorExtendedOptionsPage = _settingsEditor.getExtendedOptionsPage();
            _panel.add(_editorExtendedOptionsPage, 0, 0, 0, 0, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
            // Registering here makes valueChanged run on each change the component reports.
            _editorExtendedOptionsPage.addSettingsChangeListener(this);
        }

        public boolean verify() {
            return _editorExtendedOptionsPage.verify();
        }

        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_MLSUB_PROP_OPTIONS",
                _dialogSupport, modal);
        }

        /**
         * The listener is removed before the field is nulled, for the same reason as in
         * ConnectionPage.
         */
        public void releaseResources() {
            _editorExtendedOptionsPage.removeSettingsChangeListener(this);
            _editorExtendedOptionsPage = null;
            super.releaseResources();
        }

        /**
         * Any reported change marks this page modified, whatever the event holds.
         */
        public void valueChanged(MobiLinkSettingsChangeEvent evt) {
            setModified(true);
        }

    }

}
