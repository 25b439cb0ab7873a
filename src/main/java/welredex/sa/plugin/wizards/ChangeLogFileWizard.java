package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A wizard to change the log file.
 */
public class ChangeLogFileWizard
            extends SQLAnyBaseWizardDialogController
{

    /**
     * Shows the wizard.
     *
     * @param   owner
     *              The window that should own this dialog.
     */
    public static boolean showDialog(final Window owner) {

        SCDialogSupport dlgSupport = Support.createDialogSupport(owner);
        dlgSupport.setDialogController(new ChangeLogFileWizard(dlgSupport, Support.getBooleanPreference(Support.getProfile(), "ShowChangeLogFileSettingsWizIntro", true)));
        dlgSupport.setTitle(Support.getString("CHANGELOG_WIZ_WINT"));
        dlgSupport.setResizable(true);
        dlgSupport.setStandardButtons(true);
        dlgSupport.setHelpButton(false);
        dlgSupport.setModal(true);

        return dlgSupport.render();
    }

    /**
     * Creates the wizard.
     *
     * @param   dialogSupport
     *              The dialog support object for this wizard.
     * @param   showIntroPage
     *              Indicates if the introduction page should be displayed.
     */
    protected ChangeLogFileWizard(final SCDialogSupport dialogSupport,
                                  final boolean showIntroPage)
    {

        // The page array is sized to hold exactly the pages added below: six with the intro page,
        // five without. Adding or removing a page means changing both counts, or the last
        // assignment throws ArrayIndexOutOfBoundsException or leaves a null slot.
        super(dialogSupport, new SCPageController[showIntroPage ? 6 : 5]);

        int crs = 0;

        if(showIntroPage) {
            _pageControllers[crs++] = new IntroPage(dialogSupport);
        }

        _pageControllers[crs++] = new DatabaseFilePage(dialogSupport);
        // The four later pages are also kept in fields so that DatabaseFilePage can call
        // setRefresh on them after it reloads the settings. They must all be built before that
        // page's verify can run, and the construction order here guarantees that.
        _pageControllers[crs++] = _settingsPage = new SettingsPage(dialogSupport);
        _pageControllers[crs++] = _logFilePage = new LogFilePage(dialogSupport);
        _pageControllers[crs++] = _mirrorLogFilePage = new MirrorLogFilePage(dialogSupport);
        _pageControllers[crs++] = _offsetsPage = new OffsetsPage(dialogSupport);
    }


    /**
     * Applies the settings specified by the user.
     */
    public boolean deploy() {

        try {
            // All page deploy methods write into this one _logFileSettings object, and this call
            // applies the combined result. If the call throws, the error is shown and false is
            // returned, so the wizard stays open.
            SAServerUtils.setLogFileSettings(_logFileSettings);
        } catch(final SAException exception) {
            Support.showSAException(getJDialog(), exception);
            return false;
        }

        return true;
    }


    /**
     * Releases all resources of this wizard.
     */
    public void releaseResources() {

        _databaseFileName = null;
        _encryptionKey = null;
        _logFileSettings = null;

        _settingsPage = null;
        _logFilePage = null;
        _mirrorLogFilePage = null;
        _offsetsPage = null;

        super.releaseResources();
    }


    /**
     * The icon shown on the wizard pages.
     */
    protected static final Icon ICON_CHANGE_LOG_WIZ =
                    SAUtils.getWizardIcon("changelogwiz");

    /**
     * The name of the database file.
     */
    protected String _databaseFileName;

    /**
     * Indicates if the specified file is a <code>write file</code> or not.
     */
    protected boolean _isWriteFile;

    /**
     * The database encryption key.
     */
    protected String _encryptionKey;

    /**
     * The settings for the log file.
     */
    protected SAServerUtils.LogFileSettings _logFileSettings;

    /**
     * Indicates if the log file settings should be refetched or not.
     */
    protected boolean _refetchLogFileSettings = true;

    /**
     * The settings page.
     */
    protected SettingsPage _settingsPage;

    /**
     * The log file page.
     */
    protected LogFilePage _logFilePage;

    /**
     * The mirror log file page.
     */
    protected MirrorLogFilePage _mirrorLogFilePage;

    /**
     * The offsets page.
     */
    protected OffsetsPage _offsetsPage;


    /**
     * The introduction page.
     */
    protected class IntroPage
                    extends SQLAnyBaseWizardPageController
    {

        /**
         * Creates this page.
         */
        protected IntroPage(final SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CHANGE_LOG_WIZ,
                            Support.getString("CHANGELOG_WIZ_WIZT_INTRO"),
                            Support.getString("CHANGELOG_WIZ_WIZD_INTRO"));

            _welcomeTextMultiLineLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENT_WELCOME"));
            _panel.add(_welcomeTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _introTextMultiLineLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENT_INTRO"));
            _panel.add(_introTextMultiLineLabel, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE);

            _doNotShowAgainCheckBox =
                        new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(_doNotShowAgainCheckBox, 0, 3, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
        }


        /**
         * Applies the settings specified by the user.
         */
        public boolean deploy() {

            // The preference is the one read in showDialog. Checking the box stores false, which
            // makes the next run build the wizard with five pages and no intro page.
            Support.setBooleanPreference(Support.getProfile(), "ShowChangeLogFileSettingsWizIntro", !_doNotShowAgainCheckBox.isSelected());
            return true;
        }


        /**
         * Releases all resources of this page.
         */
        public void releaseResources() {

            _welcomeTextMultiLineLabel = null;
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;

            super.releaseResources();
        }


        /**
         * The multi line label used to display the welcome text.
         */
        protected SQLAnyMultiLineLabel _welcomeTextMultiLineLabel;

        /**
         * The multi line label used to display the introduction text.
         */
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;

        /**
         * The check box used by the user to control whether this page will be
         * displayed at the beginning of the wizard or not.
         */
        protected SybCheckBox _doNotShowAgainCheckBox;
    }


    /**
     * The database file page.
     */
    protected class DatabaseFilePage
                    extends SQLAnyBaseWizardPageController
                    implements DocumentListener
    {

        /**
         * Creates this page.
         */
        protected DatabaseFilePage(final SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CHANGE_LOG_WIZ,
                        Support.getString("CHANGELOG_WIZ_WIZT_DATABASE_FILE"),
                        Support.getString("CHANGELOG_WIZ_WIZD_DATABASE_FILE"));

            _databaseFileNameEditor =
                        new SQLAnyFileNameEditor(Support.getString("CHANGELOG_WIZ_BTTE_BROWSE_DATABASE_FILE"),
                                                 3,
                                                 true,
                                                 17179869184L);
            _databaseFileNameEditor.getTextField().setPreferredWidth(600);

            _databaseFileTextLabel =
                        new SybLabel(Support.getString("CHANGELOG_WIZ_QUEM_DATABASE_FILE"));
            _databaseFileTextLabel.setLabelFor(_databaseFileNameEditor.getTextField());

            _panel.add(_databaseFileTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_databaseFileNameEditor, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);

            _encryptionKeyTextField = new SQLAnyPasswordField();
            _encryptionKeyTextField.setPreferredWidth(600);

            _encryptionKeyTextLabel =
                        new SybLabel(Support.getString("CHANGELOG_WIZ_QUEM_ENCRYPTION_KEY"));
            _encryptionKeyTextLabel.setLabelFor(_encryptionKeyTextField);

            _panel.add(_encryptionKeyTextLabel, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_encryptionKeyTextField, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }


        protected void _init() {

            _databaseFileNameEditor.setDialogSupport(_dialogSupport);
            _databaseFileNameEditor.addDocumentListener(this);
        }


        /**
         * Enables or disables some of the GUI components.
         */
        public void enableComponents() {

            // Next and Finish stay disabled while the name is empty or only whitespace, so verify
            // is never reached with a blank name.
            setProceedButtonsEnabled(_databaseFileNameEditor.getFileName().trim().length() > 0);
        }


        /**
         * Verifies if the input specified by the user is valid or not.
         */
        public boolean verify() {

            // Validate the specified database file.

            final String property = _databaseFileNameEditor.getFileName().trim();

            // The typed name is trimmed before the existence check and stored trimmed, so
            // surrounding blanks never reach the settings read.
            if(!SQLAnyUtils.isExistingFile(property)) {
                Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"), new Object[] {property}));
                _databaseFileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }

            _databaseFileName = property;
            // A database file with a "wrt" extension, compared without regard to case, makes the
            // log and mirror log pages default to the "wlg" and "mlw" extensions instead of "log"
            // and "mlg".
            _isWriteFile = SQLAnyUtils.getFileExtensionFromPath(_databaseFileName).equalsIgnoreCase("wrt");

            _encryptionKey = _encryptionKeyTextField.getPasswordString();

            // Read the database file settings.

            if(!_refetchLogFileSettings()) {
                return false;
            }

            return true;
        }


        /**
         * Refetches the log file settings if needed.
         */
        protected boolean _refetchLogFileSettings() {

            // The settings are reloaded only when the database file name has changed since the
            // last successful read. Going Back and then Next again without editing the name keeps
            // the user's edits on the later pages instead of overwriting them with fresh values
            // from the file.
            if(_refetchLogFileSettings) {

                try {
                    _logFileSettings = SAServerUtils.getLogFileSettings(_databaseFileName, _encryptionKey);
                } catch(final SAException exception) {
                    Support.showSAException(getJDialog(), exception);
                    return false;
                }

                // The flag is cleared only after a successful read. If the read fails, the flag
                // stays set, so the next attempt to leave the page tries again.
                _refetchLogFileSettings = false;

                // Notify the other pages that the log file settings should
                // be refetched and applied.

                _settingsPage.setRefresh();
                _logFilePage.setRefresh();
                _mirrorLogFilePage.setRefresh();
                _offsetsPage.setRefresh();
            }

            return true;
        }


        /**
         * Releases all resources of this page.
         */
        public void releaseResources() {

            _databaseFileNameEditor.removeDocumentListener(this);

            _databaseFileTextLabel = null;
            _databaseFileNameEditor = null;
            _encryptionKeyTextLabel = null;
            _encryptionKeyTextField = null;

            super.releaseResources();
        }


        /**
         * The label used to describe the database file input.
         */
        protected SybLabel _databaseFileTextLabel;

        /**
         * The database file input component.
         */
        protected SQLAnyFileNameEditor _databaseFileNameEditor;

        /**
         * The label used to describe the encryption key input.
         */
        protected SybLabel _encryptionKeyTextLabel;

        /**
         * The database encryption key.
         */
        protected SQLAnyPasswordField _encryptionKeyTextField;


        /**
         * Called after the document has changed.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void changedUpdate(final DocumentEvent documentEvent) {

            // Any edit to the file name marks the cached settings as stale. Editing only the
            // encryption key does not set this flag, because no listener is attached to the key
            // field. A changed key alone therefore reuses the settings already loaded.
            _refetchLogFileSettings = true;
            enableComponents();
        }


        /**
         * Called after text has been inserted into the document.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void insertUpdate(final DocumentEvent documentEvent) {

            _refetchLogFileSettings = true;
            enableComponents();
        }


        /**
         * Called after text has been removed from the document.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void removeUpdate(final DocumentEvent documentEvent) {

            _refetchLogFileSettings = true;
            enableComponents();
        }
    }


    /**
     * The settings page.
     */
    protected class SettingsPage
                    extends SQLAnyBaseWizardPageController
    {

        /**
         * Creates this page.
         */
        protected SettingsPage(final SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CHANGE_LOG_WIZ,
                        Support.getString("CHANGELOG_WIZ_WIZT_SETTINGS"),
                        Support.getString("CHANGELOG_WIZ_WIZD_SETTINGS"));

            _settingsTextMultiLineLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENC_SETTINGS"));
            _panel.add(_settingsTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _logFileNameTextLabel = new SybLabel(Support.getString("LABC_LOG_FILE"));
            _logFileNameMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_logFileNameTextLabel, 0, 1, 1, 1, 0.0, 0.0, 18, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_logFileNameMultiLineLabel, 1, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _mirrorLogFileNameTextLabel = new SybLabel(Support.getString("LABC_MIRROR_LOG_FILE"));
            _mirrorLogFileNameMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_mirrorLogFileNameTextLabel, 0, 2, 1, 1, 0.0, 0.0, 18, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_mirrorLogFileNameMultiLineLabel, 1, 2, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _logStartingOffsetTextLabel = new SybLabel(Support.getString("LABC_LOG_STARTING_OFFSET"));
            _logStartingOffsetLabel = new SybLabel();
            _panel.add(_logStartingOffsetTextLabel, 0, 3, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_logStartingOffsetLabel, 1, 3, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _logCurrentRelativeOffsetTextLabel = new SybLabel(Support.getString("LABC_LOG_CURRENT_RELATIVE_OFFSET"));
            _logCurrentRelativeOffsetLabel = new SybLabel();
            _panel.add(_logCurrentRelativeOffsetTextLabel, 0, 4, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_logCurrentRelativeOffsetLabel, 1, 4, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _otherSettingsTextLabel = new SybLabel(Support.getString("LABC_OTHER_SETTINGS"));
            _otherSettingsMultiLineLabel = new SQLAnyMultiLineLabel();
            _panel.add(_otherSettingsTextLabel, 0, 5, 1, 1, 0.0, 0.0, 18, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_otherSettingsMultiLineLabel, 1, 5, 0, 1, 1.0, 1.0, 17, 1, SQLAnyPanelConstants.INSETS);

            _nextOrCancelMultiLineTextLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENT_NEXT_OR_CANCEL"));
            _panel.add(_nextOrCancelMultiLineTextLabel, 0, 6, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }


        /**
         * Refreshes the GUI components on this page.
         */
        public void refresh() {

            // This runs after DatabaseFilePage has loaded _logFileSettings. A null log or mirror
            // name means that file is not in use, and it is shown as blank text.
            final String logFileName = _logFileSettings.getLogFileName();
            final String mirrorLogFileName = _logFileSettings.getMirrorLogFileName();
            final String startingOffset = _logFileSettings.getStartingOffset();
            final String currentRelativeOffset = _logFileSettings.getCurrentRelativeOffset();
            final String otherSettings = _logFileSettings.getOtherSettings();

            final boolean useLogFileName    = logFileName != null;
            final boolean useMirrorLogFileName    = mirrorLogFileName != null;

            _logFileNameMultiLineLabel.setText(useLogFileName ? logFileName : "");
            _mirrorLogFileNameMultiLineLabel.setText(useMirrorLogFileName ? mirrorLogFileName : "");

            // The offsets are shown only when a log file is in use. A missing offset for a log
            // that is in use is shown as an "unknown" text rather than left blank.
            if(useLogFileName) {
                _logStartingOffsetLabel.setText(startingOffset != null ? startingOffset : Support.getString("LABL_UNKNOWN_PARENTHESIZED"));
                _logCurrentRelativeOffsetLabel.setText(currentRelativeOffset != null ? currentRelativeOffset : Support.getString("LABL_UNKNOWN_PARENTHESIZED"));
            } else {
                _logStartingOffsetLabel.setText("");
                _logCurrentRelativeOffsetLabel.setText("");
            }

            // The caption for other settings is hidden when there is no text for it. This call
            // reads the length of otherSettings without a null check, unlike the other values
            // above.
            _otherSettingsTextLabel.setVisible(otherSettings.length() > 0);
            _otherSettingsMultiLineLabel.setText(otherSettings);
        }


        /**
         * Event handler. Called just before this page is activated and made visible.
         *
         * @return  Return <code>true</code> to activate this page or <code>false</code>
         *          to skip this page.
         */
        public boolean onSetActive() {

            // When the page becomes active, focus is moved to one of the dialog's standard
            // buttons, so the user can continue straight away from this read-only summary.
            if(super.onSetActive()) {
                // Move the focus to one of the standard buttons.
                _dialogSupport.getStandardButtonById(32).requestFocusInWindow();
                return true;
            }

            return false;
        }


        /**
         * Releases all resources of this page.
         */
        public void releaseResources() {

            _settingsTextMultiLineLabel = null;

            _logFileNameTextLabel = null;
            _logFileNameMultiLineLabel = null;
            _mirrorLogFileNameTextLabel = null;
            _mirrorLogFileNameMultiLineLabel = null;
            _logStartingOffsetTextLabel = null;
            _logStartingOffsetLabel = null;
            _logCurrentRelativeOffsetTextLabel = null;
            _logCurrentRelativeOffsetLabel = null;
            _otherSettingsMultiLineLabel = null;
            _otherSettingsTextLabel = null;
            _nextOrCancelMultiLineTextLabel = null;

            super.releaseResources();
        }


        /**
         * The multi line label used to display the settings text.
         */
        protected SQLAnyMultiLineLabel _settingsTextMultiLineLabel;

        /**
         * The label used to describe the log file name output.
         */
        protected SybLabel _logFileNameTextLabel;

        /**
         * The multi line label used to display the log file name.
         */
        protected SQLAnyMultiLineLabel _logFileNameMultiLineLabel;

        /**
         * The label used to describe the mirror log file name output.
         */
        protected SybLabel _mirrorLogFileNameTextLabel;

        /**
         * The multi line label used to display the mirror log file name.
         */
        protected SQLAnyMultiLineLabel _mirrorLogFileNameMultiLineLabel;

        /**
         * The label used to describe the starting offset.
         */
        protected SybLabel _logStartingOffsetTextLabel;

        /**
         * The label used to display the starting offset.
         */
        protected SybLabel _logStartingOffsetLabel;

        /**
         * The label used to describe the current relative offset.
         */
        protected SybLabel _logCurrentRelativeOffsetTextLabel;

        /**
         * The label used to display the current relative offset.
         */
        protected SybLabel _logCurrentRelativeOffsetLabel;

        /**
         * The multi line label used to display any other settings.
         */
        protected SQLAnyMultiLineLabel _otherSettingsMultiLineLabel;

        /**
         * The label used to describe any other settings.
         */
        protected SybLabel _otherSettingsTextLabel;

        /**
         * The multi line label used to display the next or cancel text.
         */
        protected SQLAnyMultiLineLabel _nextOrCancelMultiLineTextLabel;
    }


    /**
     * The log file page.
     */
    protected class LogFilePage
                    extends SQLAnyBaseWizardPageController
                    implements ItemListener, DocumentListener
    {

        /**
         * Creates this page.
         */
        protected LogFilePage(final SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CHANGE_LOG_WIZ,
                        Support.getString("CHANGELOG_WIZ_WIZT_LOG_FILE"),
                        Support.getString("CHANGELOG_WIZ_WIZD_LOG_FILE"),
                        16777312);

            _logFileNameTextMultiLineLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENT_LOG_FILE"));
            _panel.add(_logFileNameTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _logFileNameEditor =
                        new SQLAnyFileNameEditor(Support.getString("CHANGELOG_WIZ_BTTE_BROWSE_LOG_FILE"),
                                                 3,
                                                 false);
            _logFileNameEditor.getTextField().setPreferredWidth(575);

            _logFileNameCheckBox = new SybCheckBox(Support.getString("CHANGELOG_WIZ_CHKC_LOG_FILE"));
            _panel.add(_logFileNameCheckBox, 0, 1, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_logFileNameEditor, 0, 2, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);

            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE);

            _finishTextLabel =
                        new SybLabel(Support.getString("CHANGELOG_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 4, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _init();
        }


        protected void _init() {

            _logFileNameEditor.setDialogSupport(_dialogSupport);
            _logFileNameCheckBox.addItemListener(this);
            _logFileNameEditor.addDocumentListener(this);
        }


        /**
         * Refreshes the GUI components on this page.
         */
        public void refresh() {

            final String logFileName = _logFileSettings.getLogFileName();
            final boolean useLogFileName = logFileName != null;

            _logFileNameCheckBox.setSelected(useLogFileName);

            if(_isWriteFile) {

                // When no log file is set, the suggested name is the database path without its
                // extension plus ".wlg". For example, "c:\db\demo.wrt" suggests "c:\db\demo.wlg".
                // The file filter and default extension are set to match.
                _logFileNameEditor.setFileName(useLogFileName ? logFileName : SQLAnyUtils.getFileWithoutExtensionFromPath(_databaseFileName) + '.' + "wlg");
                _logFileNameEditor.setFileFilter(1099511627776L);
                _logFileNameEditor.setDefaultExtension("wlg");
            } else {

                // For an ordinary database, "c:\db\demo.db" with no log file suggests
                // "c:\db\demo.log".
                _logFileNameEditor.setFileName(useLogFileName ? logFileName : SQLAnyUtils.getFileWithoutExtensionFromPath(_databaseFileName) + '.' + "log");
                _logFileNameEditor.setFileFilter(274877906944L);
                _logFileNameEditor.setDefaultExtension("log");
            }
        }


        /**
         * Enables or disables some of the GUI components.
         */
        public void enableComponents() {

            final boolean enableLogFileName = _logFileNameCheckBox.isSelected();

            _logFileNameEditor.setEnabled(enableLogFileName);

            // The set of enabled proceed buttons depends on the check box. The mask passed when a
            // log file is used is the same one this page starts with, and the other mask is the
            // same one OffsetsPage uses.
            setProceedButtonMask(enableLogFileName ? 16777312 : 16777280);

            // Proceeding is allowed when no log file is used, or when a name other than whitespace
            // has been entered.
            setProceedButtonsEnabled(!enableLogFileName || _logFileNameEditor.getFileName().trim().length() > 0);
        }


        /**
         * Shows the finish text only when no log file is used.
         */
        protected void _updateFinishTextLabel() {

            // The finish text shows only when the log file check box is cleared.
            _finishTextLabel.setVisible(!_logFileNameCheckBox.isSelected());
        }


        /**
         * Verifies if the input specified by the user is valid or not.
         */
        public boolean verify() {

            // The directory is taken from the trimmed name. It is only checked when the check box
            // is selected, so an unused or disabled editor never blocks the page.
            final String directory = SQLAnyUtils.getDirectoryFromPath(_logFileNameEditor.getFileName().trim());

            if(_logFileNameCheckBox.isSelected() && !SQLAnyUtils.isExistingDirectory(directory)) {

                final String confirmCreateDirectoryMessage = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] {directory});

                // A result of 0 from the yes/no question is treated as yes. Any other answer keeps
                // the user on this page without creating anything.
                if(Support.showQuestionYesNo(getJDialog(), confirmCreateDirectoryMessage) == 0) {

                    // If creating the directory fails, an error is shown and focus returns to the
                    // file name so it can be corrected.
                    if(!SQLAnyUtils.createDirectory(directory)) {
                        Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] {directory}));
                        _logFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }

                } else {
                    return false;
                }
            }

            return true;
        }


        /**
         * Applies the settings specified by the user.
         */
        public boolean deploy() {

            // A cleared check box stores null, which is the same marker refresh reads as "no log
            // file".
            _logFileSettings.setLogFileName(_logFileNameCheckBox.isSelected() ? _logFileNameEditor.getFileName().trim() : null);
            return true;
        }


        /**
         * Releases all resources of this page.
         */
        public void releaseResources() {

            _logFileNameCheckBox.removeItemListener(this);
            _logFileNameEditor.removeDocumentListener(this);

            _logFileNameTextMultiLineLabel = null;
            _logFileNameCheckBox = null;
            _logFileNameEditor = null;
            _finishTextLabel = null;

            super.releaseResources();
        }


        /**
         * The multi line label used to display the log file text.
         */
        protected SQLAnyMultiLineLabel _logFileNameTextMultiLineLabel;

        /**
         * The log file check box.
         */
        protected SybCheckBox _logFileNameCheckBox;

        /**
         * The log file input component.
         */
        protected SQLAnyFileNameEditor _logFileNameEditor;

        /**
         * The finish text label.
         */
        protected SybLabel _finishTextLabel;


        /**
         * Called after the item's state has changed.
         *
         * @param   itemEvent
         *              The object where the event originated.
         */
        public void itemStateChanged(final ItemEvent itemEvent) {

            // The finish text is updated before enableComponents, so both reflect the new check
            // box state in one event.
            _updateFinishTextLabel();
            enableComponents();
        }


        /**
         * Called after the document has changed.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void changedUpdate(final DocumentEvent documentEvent) {

            enableComponents();
        }


        /**
         * Called after text has been inserted into the document.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void insertUpdate(final DocumentEvent documentEvent) {

            enableComponents();
        }


        /**
         * Called after text has been removed from the document.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void removeUpdate(final DocumentEvent documentEvent) {

            enableComponents();
        }
    }


    /**
     * The mirror log file page.
     */
    protected class MirrorLogFilePage
                    extends SQLAnyBaseWizardPageController
                    implements ItemListener, DocumentListener
    {

        /**
         * Creates this page.
         */
        protected MirrorLogFilePage(final SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CHANGE_LOG_WIZ,
                        Support.getString("CHANGELOG_WIZ_WIZT_MIRROR_LOG_FILE"),
                        Support.getString("CHANGELOG_WIZ_WIZD_MIRROR_LOG_FILE"),
                        16777312);

            _mirrorLogFileNameTextMultiLineLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENT_MIRROR_LOG_FILE"));
            _panel.add(_mirrorLogFileNameTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _mirrorLogFileNameEditor =
                        new SQLAnyFileNameEditor(Support.getString("CHANGELOG_WIZ_BTTE_BROWSE_MIRROR_LOG_FILE"),
                                                 3,
                                                 false);
            _mirrorLogFileNameEditor.getTextField().setPreferredWidth(575);

            _mirrorLogFileNameCheckBox = new SybCheckBox(Support.getString("CHANGELOG_WIZ_CHKC_MIRROR_LOG_FILE"));
            _panel.add(_mirrorLogFileNameCheckBox, 0, 1, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_mirrorLogFileNameEditor, 0, 2, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE);

            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }


        protected void _init() {

            _mirrorLogFileNameEditor.setDialogSupport(_dialogSupport);
            _mirrorLogFileNameCheckBox.addItemListener(this);
            _mirrorLogFileNameEditor.addDocumentListener(this);
        }


        /**
         * Refreshes the GUI components on this page.
         */
        public void refresh() {

            final String mirrorLogFileName = _logFileSettings.getMirrorLogFileName();
            final boolean useMirrorLogFileName = mirrorLogFileName != null;

            _mirrorLogFileNameCheckBox.setSelected(useMirrorLogFileName);

            if(_isWriteFile) {

                // For a write file with no mirror log set, the suggestion is the database path
                // without its extension plus ".mlw". For example, "c:\db\demo.wrt" suggests
                // "c:\db\demo.mlw".
                _mirrorLogFileNameEditor.setFileName(useMirrorLogFileName ? mirrorLogFileName : SQLAnyUtils.getFileWithoutExtensionFromPath(_databaseFileName) + '.' + "mlw");
                _mirrorLogFileNameEditor.setFileFilter(2199023255552L);
                _mirrorLogFileNameEditor.setDefaultExtension("mlw");
            } else {

                // For an ordinary database, "c:\db\demo.db" with no mirror log suggests
                // "c:\db\demo.mlg".
                _mirrorLogFileNameEditor.setFileName(useMirrorLogFileName ? mirrorLogFileName : SQLAnyUtils.getFileWithoutExtensionFromPath(_databaseFileName) + '.' + "mlg");
                _mirrorLogFileNameEditor.setFileFilter(549755813888L);
                _mirrorLogFileNameEditor.setDefaultExtension("mlg");
            }
        }


        /**
         * Enables or disables some of the GUI components.
         */
        public void enableComponents() {

            final boolean enableMirrorLogFileName = _mirrorLogFileNameCheckBox.isSelected();

            _mirrorLogFileNameEditor.setEnabled(enableMirrorLogFileName);

            // Proceeding is allowed when no mirror log is used, or when a name other than
            // whitespace has been entered.
            setProceedButtonsEnabled(!enableMirrorLogFileName || _mirrorLogFileNameEditor.getFileName().trim().length() > 0);
        }


        /**
         * Verifies if the input specified by the user is valid or not.
         */
        public boolean verify() {

            final String directory = SQLAnyUtils.getDirectoryFromPath(_mirrorLogFileNameEditor.getFileName().trim());

            // The directory is only checked when a mirror log is wanted. Declining to create it
            // keeps the user on this page.
            if(_mirrorLogFileNameCheckBox.isSelected() && !SQLAnyUtils.isExistingDirectory(directory)) {

                final String confirmCreateDirectoryMessage = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] {directory});

                if(Support.showQuestionYesNo(getJDialog(), confirmCreateDirectoryMessage) == 0) {

                    if(!SQLAnyUtils.createDirectory(directory)) {
                        Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] {directory}));
                        _mirrorLogFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }

                } else {
                    return false;
                }
            }

            return true;
        }


        /**
         * Applies the settings specified by the user.
         */
        public boolean deploy() {

            // A cleared check box stores null, which is the same marker refresh reads as "no
            // mirror log".
            _logFileSettings.setMirrorLogFileName(_mirrorLogFileNameCheckBox.isSelected() ? _mirrorLogFileNameEditor.getFileName().trim() : null);
            return true;
        }


        /**
         * Releases all resources of this page.
         */
        public void releaseResources() {

            _mirrorLogFileNameCheckBox.removeItemListener(this);
            _mirrorLogFileNameEditor.removeDocumentListener(this);

            _mirrorLogFileNameTextMultiLineLabel = null;
            _mirrorLogFileNameCheckBox = null;
            _mirrorLogFileNameEditor = null;

            super.releaseResources();
        }


        /**
         * The multi line label used to display the mirror log file text.
         */
        protected SQLAnyMultiLineLabel _mirrorLogFileNameTextMultiLineLabel;

        /**
         * The mirror log file check box.
         */
        protected SybCheckBox _mirrorLogFileNameCheckBox;

        /**
         * The mirror log file input component.
         */
        protected SQLAnyFileNameEditor _mirrorLogFileNameEditor;


        /**
         * Called after the item's state has changed.
         *
         * @param   itemEvent
         *              The object where the event originated.
         */
        public void itemStateChanged(final ItemEvent itemEvent) {

            enableComponents();
        }


        /**
         * Called after the document has changed.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void changedUpdate(final DocumentEvent documentEvent) {

            enableComponents();
        }


        /**
         * Called after text has been inserted into the document.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void insertUpdate(final DocumentEvent documentEvent) {

            enableComponents();
        }


        /**
         * Called after text has been removed from the document.
         *
         * @param   documentEvent
         *              Indicates the document of interest and the range of the
         *              change.
         */
        public void removeUpdate(final DocumentEvent documentEvent) {

            enableComponents();
        }
    }


    /**
     * The offsets page.
     */
    protected class OffsetsPage
                    extends SQLAnyBaseWizardPageController
    {

        /**
         * Creates this page.
         */
        protected OffsetsPage(final SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_CHANGE_LOG_WIZ,
                        Support.getString("CHANGELOG_WIZ_WIZT_OFFSETS"),
                        Support.getString("CHANGELOG_WIZ_WIZD_OFFSETS"),
                        16777280);

            _offsetsTextMultiLineLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENT_OFFSETS"));
            _panel.add(_offsetsTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _startingOffsetTextField = new SQLAnyIntegerTextField();
            _startingOffsetTextField.setPreferredWidthToDigits(10);

            _startingOffsetTextLabel =
                        new SybLabel(Support.getString("CHANGELOG_WIZ_LBCM_STARTING_OFFSET"));
            _startingOffsetTextLabel.setLabelFor(_startingOffsetTextField);

            _panel.add(_startingOffsetTextLabel, 0, 1, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_startingOffsetTextField, 1, 1, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);

            _currentRelativeOffsetTextField = new SQLAnyIntegerTextField();
            _currentRelativeOffsetTextField.setPreferredWidthToDigits(10);

            _currentRelativeOffsetTextLabel =
                        new SybLabel(Support.getString("CHANGELOG_WIZ_LBCM_CURRENT_RELATIVE_OFFSET"));
            _currentRelativeOffsetTextLabel.setLabelFor(_currentRelativeOffsetTextField);

            _panel.add(_currentRelativeOffsetTextLabel, 0, 2, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_currentRelativeOffsetTextField, 1, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);

            _ltmSettingsTextMultiLineLabel =
                        new SQLAnyMultiLineLabel(Support.getString("CHANGELOG_WIZ_SENC_LTM_SETTINGS"));
            _panel.add(_ltmSettingsTextMultiLineLabel, 0, 3, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

            _generationNumberTextField = new SQLAnyIntegerTextField();
            _generationNumberTextField.setPreferredWidthToDigits(10);

            _generationNumberTextLabel =
                        new SybLabel(Support.getString("CHANGELOG_WIZ_LBCM_GENERATION_NUMBER"));
            _generationNumberTextLabel.setLabelFor(_generationNumberTextField);

            _panel.add(_generationNumberTextLabel, 0, 4, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_generationNumberTextField, 1, 4, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);

            _ignoreLtmOffsetCheckBox =
                        new SybCheckBox(Support.getString("CHANGELOG_WIZ_CHKB_IGNORE_LTM_OFFSET"));

            _ignoreSQLRemoteOffsetCheckBox =
                        new SybCheckBox(Support.getString("CHANGELOG_WIZ_CHKB_IGNORE_SQL_REMOTE_OFFSET"));

            _ignoreDBMLSyncOffsetCheckBox =
                        new SybCheckBox(Support.getString("CHANGELOG_WIZ_CHKB_IGNORE_DBMLSYNC_OFFSET"));

            _panel.add(_ignoreLtmOffsetCheckBox, 0, 5, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_ignoreSQLRemoteOffsetCheckBox, 0, 6, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_ignoreDBMLSyncOffsetCheckBox, 0, 7, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_LAST);

            _panel.add(Box.createGlue(), 0, 8, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE);

            _finishTextLabel = new SybLabel(Support.getString("CHANGELOG_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 9, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
        }


        /**
         * Refreshes the GUI components on this page.
         */
        public void refresh() {

            final String startingOffset = _logFileSettings.getStartingOffset();
            final String currentRelativeOffset = _logFileSettings.getCurrentRelativeOffset();

            // A null offset from the settings shows as an empty field. refresh never sets the
            // generation number or the three ignore check boxes, so they keep whatever values they
            // already hold.
            _startingOffsetTextField.setText(startingOffset != null ? startingOffset : "");
            _currentRelativeOffsetTextField.setText(currentRelativeOffset != null ? currentRelativeOffset : "");
        }


        /**
         * Applies the settings specified by the user.
         */
        public boolean deploy() {

            // The field text is passed on exactly as typed, including an empty string.
            // Interpreting empty or out-of-range values is left to the settings object.
            _logFileSettings.setStartingOffset(_startingOffsetTextField.getText());
            _logFileSettings.setCurrentRelativeOffset(_currentRelativeOffsetTextField.getText());
            _logFileSettings.setGenerationNumber(_generationNumberTextField.getText());
            _logFileSettings.setIgnoreLtmOffset(_ignoreLtmOffsetCheckBox.isSelected());
            _logFileSettings.setIgnoreSQLRemoteOffset(_ignoreSQLRemoteOffsetCheckBox.isSelected());
            _logFileSettings.setIgnoreDBMLSyncOffset(_ignoreDBMLSyncOffsetCheckBox.isSelected());
            return true;
        }


        /**
         * Releases all resources of this page.
         */
        public void releaseResources() {

            _offsetsTextMultiLineLabel = null;

            _startingOffsetTextLabel = null;
            _startingOffsetTextField = null;
            _currentRelativeOffsetTextLabel = null;
            _currentRelativeOffsetTextField = null;

            _ltmSettingsTextMultiLineLabel = null;

            _generationNumberTextLabel = null;
            _generationNumberTextField = null;

            _ignoreLtmOffsetCheckBox = null;
            _ignoreSQLRemoteOffsetCheckBox = null;
            _ignoreDBMLSyncOffsetCheckBox = null;
            _finishTextLabel = null;

            super.releaseResources();
        }


        /**
         * The multi line label used to display the offsets text.
         */
        protected SQLAnyMultiLineLabel _offsetsTextMultiLineLabel;

        /**
         * The label used to describe the starting offset input.
         */
        protected SybLabel _startingOffsetTextLabel;

        /**
         * The starting offset input component.
         */
        protected SQLAnyIntegerTextField _startingOffsetTextField;

        /**
         * The label used to describe the current relative offset input.
         */
        protected SybLabel _currentRelativeOffsetTextLabel;

        /**
         * The current relative offset input component.
         */
        protected SQLAnyIntegerTextField _currentRelativeOffsetTextField;

        /**
         * The multi line label used to display the Log Transfer Manager (LTM) text.
         */
        protected SQLAnyMultiLineLabel _ltmSettingsTextMultiLineLabel;

        /**
         * The label used to describe the generation number.
         */
        protected SybLabel _generationNumberTextLabel;

        /**
         * The generation number input component.
         */
        protected SQLAnyIntegerTextField _generationNumberTextField;

        /**
         * Indicates if the LTM offsets should be ignored or not.
         */
        protected SybCheckBox _ignoreLtmOffsetCheckBox;

        /**
         * Indicates if the SQL Remote offsets should be ignored or not.
         */
        protected SybCheckBox _ignoreSQLRemoteOffsetCheckBox;

        /**
         * Indicates if the DBMLSync offsets should be ignored or not.
         */
        protected SybCheckBox _ignoreDBMLSyncOffsetCheckBox;

        /**
         * The finish text label.
         */
        protected SybLabel _finishTextLabel;
    }
}
