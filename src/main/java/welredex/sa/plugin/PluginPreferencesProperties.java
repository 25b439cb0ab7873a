/*
 * Builds a modal, three-page preferences dialog and saves its settings to the shared profile when
 * it is deployed. The two check-list pages each read one static table of boolean preferences into
 * a one-column check table, one row per entry in array order, and write every row back on deploy.
 * The data page stores the table-data font choice under the TableDataFont key as SYSTEM, EDITOR or
 * a "size;name;style" description, which parseFontDescription turns back into a Font. The outer
 * constructor must set _profile before it builds the pages, because the page constructors read the
 * profile while they fill their tables.
 */
package welredex.sa.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybFontChooser;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JTable;

public class PluginPreferencesProperties extends SQLAnyBasePropertiesDialogController implements PluginPreferences {

    /**
     * Profile used by both check-list pages to read values in _init and write them in deploy; it
     * is set in the constructor and cleared in releaseResources, so the pages must not touch it
     * after release.
     */
    protected SCProfile _profile;

    /**
     * One check-list entry: name is the profile key, description is a resource key looked up
     * through Support.getString for the row text, and defaultValue is used both when the profile
     * has no value and by the restore-defaults button.
     */
    protected static class PrefInfo {
        String name;
        String description;
        boolean defaultValue;

        PrefInfo(String name, String description, boolean defaultValue) {
            this.name = name;
            this.description = description;
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Rows of the general page, in display order; row i of its check table always maps to element
     * i, so reordering entries moves rows but keeps each stored value under its own key.
     */
    public static final PrefInfo[] GENERAL_PREFS = {
        new PrefInfo("WarnIfDatabaseReadOnly", "PLUGINPREF_PROP_TBLC_WARN_IF_DATABASE_READ_ONLY", true),
        new PrefInfo("WarnIfUserNotDba", "PLUGINPREF_PROP_TBLC_WARN_IF_USER_NOT_DBA", true),
        new PrefInfo("WarnServerNewerThanPlugin", "PLUGINPREF_PROP_TBLC_WARN_SERVER_NEWER_THAN_PLUGIN", true),
        new PrefInfo("WarnApproxDataTypeInIndex", "PLUGINPREF_PROP_TBLC_WARN_APPROX_DATATYPE_IN_INDEX", true),
        new PrefInfo("WarnNameIsSQLReservedWord", "PLUGINPREF_PROP_TBLC_WARN_NAME_IS_SQL_RESERVED_WORD", true),
        new PrefInfo("WarnWhenModifyingMaterializedViewSQL", "PLUGINPREF_PROP_TBLC_WARN_WHEN_MODIFYING_MATVIEW_SQL", true),
        new PrefInfo("InformWhenSQLReformatted", "PLUGINPREF_PROP_TBLC_INFORM_WHEN_SQL_REFORMATTED", true),
        new PrefInfo("InformOfBreakpointHit", "PLUGINPREF_PROP_TBLC_INFORM_OF_BREAKPOINT_HIT", true),
        new PrefInfo("InformOfBreakpointCancel", "PLUGINPREF_PROP_TBLC_INFORM_OF_BREAKPOINT_CANCEL", true),
        new PrefInfo("ConfirmAddUserToGroup", "PLUGINPREF_PROP_TBLC_CONFIRM_ADD_USER_TO_GROUP", true),
        new PrefInfo("ConfirmGrantPermissions", "PLUGINPREF_PROP_TBLC_CONFIRM_GRANT_PERMS", true),
        new PrefInfo("ConfirmCreateSQLRemoteSubscription", "PLUGINPREF_PROP_TBLC_CONFIRM_CREATE_SQLREMOTE_SUB", true),
        new PrefInfo("ConfirmCreateSynchronizationSubscription", "PLUGINPREF_PROP_TBLC_CONFIRM_CREATE_SYNCH_SUB", true),
        new PrefInfo("ConfirmDeleteRow", "PLUGINPREF_PROP_TBLC_CONFIRM_DELETE_ROW", true),
        new PrefInfo("ConfirmUpdateRow", "PLUGINPREF_PROP_TBLC_CONFIRM_UPDATE_ROW", true),
        new PrefInfo("ConfirmImplicitUpdateRow", "PLUGINPREF_PROP_TBLC_CONFIRM_IMPLICIT_UPDATE_ROW", true),
        new PrefInfo("ConfirmCancelRow", "PLUGINPREF_PROP_TBLC_CONFIRM_CANCEL_ROW", true),
        new PrefInfo("ShowMaintenancePlanStartedDialog", "PLUGINPREF_PROP_TBLC_SHOW_MAINTPLAN_STARTED_DIALOG", true),
        new PrefInfo("ShowMaintenancePlanWarningdDialog", "PLUGINPREF_PROP_TBLC_SHOW_MAINTPLAN_WARNING_DIALOG", true)
    };

    /**
     * Check-list page for the general preferences; a change to any check box, or the
     * restore-defaults button, only marks the page modified, and nothing reaches the profile until
     * deploy.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements SQLAnyTableCheckListener, ActionListener {

        protected SQLAnyCheckTable settingsCheckTable;
        protected SybButton restoreDefaultsButton;
        protected SybLabel settingsTextLabel;

        protected GeneralPage(SCDialogSupport support) {
            super(support, Support.getString("TABP_GENERAL"));
            // A single column with a null header; the header row is removed on the next line, so
            // the table shows only the check boxes and their text.
            settingsCheckTable = new SQLAnyCheckTable(new String[] {null});
            settingsCheckTable.setTableHeader(null);
            settingsCheckTable.getScrollPane().setPreferredSize(new Dimension(600, 300));
            settingsTextLabel = new SybLabel(Support.getString("PLUGINPREF_PROP_LBCM_SETTINGS"));
            settingsTextLabel.setLabelFor(settingsCheckTable);
            _panel.add(settingsTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(settingsCheckTable.getScrollPane(), 0, 1, 0, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            restoreDefaultsButton = new SybButton(Support.getString("PLUGINPREF_PROP_BTTN_RESTORE_DEFAULTS"));
            _panel.add(restoreDefaultsButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // _init runs last, after the table and button exist, because it fills the table and
            // registers listeners on both.
            _init();
        }

        protected void _init() {
            int length = GENERAL_PREFS.length;
            for(int i = 0; i < length; i++) {
                // Reads the stored value through the enclosing dialog's _profile; an entry that
                // was never saved shows its defaultValue.
                boolean isChecked = Support.getBooleanPreference(_profile, GENERAL_PREFS[i].name, GENERAL_PREFS[i].defaultValue);
                settingsCheckTable.addRow(new Object[] { 
                    (new SQLAnyCheckIconTextUserData(isChecked, true, null, Support.getString(GENERAL_PREFS[i].description), null))
                });
            }
            settingsCheckTable.setColumnWidthToFit(0);
            // Listeners are added only after every row is in place, so filling the table cannot
            // reach valueChanged and mark the page modified on open.
            settingsCheckTable.addTableCheckListener(this);
            restoreDefaultsButton.addActionListener(this);
        }

        /**
         * Resets the check boxes to the array defaults by row index; the profile is untouched
         * until deploy, so cancelling the dialog discards the reset.
         */
        protected void _restoreDefaults() {
            int length = GENERAL_PREFS.length;
            for(int i = 0; i < length; i++) {
                settingsCheckTable.setRowChecked(i, GENERAL_PREFS[i].defaultValue);
            }
        }

        /**
         * Writes every row, changed or not, back under its PrefInfo name; it relies on row i still
         * matching GENERAL_PREFS[i], and always reports success.
         */
        public boolean deploy() {
            int length = GENERAL_PREFS.length;
            for(int i = 0; i < length; i++) {
                Support.setBooleanPreference(_profile, GENERAL_PREFS[i].name, settingsCheckTable.isRowChecked(i));
            }
            return true;
        }

        public void showHelp(boolean helpWindow) {
            Support.showHelpIndex("HELP_SA_PLUGINPREF_PROP_GENERAL", _dialogSupport, helpWindow);
        }

        /**
         * Detaches this page from the table and button before destroying the table, then lets the
         * base class release the rest.
         */
        public void releaseResources() {
            settingsCheckTable.removeTableCheckListener(this);
            restoreDefaultsButton.removeActionListener(this);
            settingsCheckTable.destroy();
            super.releaseResources();
        }

        /**
         * Any check-box change marks the page modified; the event itself is not inspected.
         */
        public void valueChanged(SQLAnyTableCheckEvent event) {
            setModified(true);
        }

        /**
         * The page listens only to the restore-defaults button, so any action event restores the
         * defaults.
         */
        public void actionPerformed(ActionEvent event) {
            _restoreDefaults();
        }
    }

    /**
     * Rows of the utilities page, in display order; every entry defaults to checked except
     * CloseWizMessagesWindow, which defaults to unchecked.
     */
    public static final PrefInfo[] UTILITIES_PREFS = {
        new PrefInfo("ShowCreateDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_DATABASE_WIZ_INTRO", true),
        new PrefInfo("ShowUpgradeDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_UPGRADE_WIZ_INTRO", true),
        new PrefInfo("ShowBackupDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_BACKUP_WIZ_INTRO", true),
        new PrefInfo("ShowRestoreDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_RESTORE_WIZ_INTRO", true),
        new PrefInfo("ShowCreateBackupImagesWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_CREATE_IMAGES_WIZ_INTRO", true),
        new PrefInfo("ShowUnloadDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_UNLOAD_WIZ_INTRO", true),
        new PrefInfo("ShowExtractDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_EXTRACT_WIZ_INTRO", true),
        new PrefInfo("ShowValidateDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_VALIDATE_WIZ_INTRO", true),
        new PrefInfo("ShowCompressDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_COMPRESS_WIZ_INTRO", true),
        new PrefInfo("ShowUncompressDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_UNCOMPRESS_WIZ_INTRO", true),
        new PrefInfo("ShowCreateWriteFileWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_WRITE_FILE_WIZ_INTRO", true),
        new PrefInfo("ShowTranslateLogFileWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_TRANSLATE_LOG_WIZ_INTRO", true),
        new PrefInfo("ShowChangeLogFileSettingsWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_CHANGE_LOG_WIZ_INTRO", true),
        new PrefInfo("ShowEraseDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_ERASE_WIZ_INTRO", true),
        new PrefInfo("ShowMigrateDatabaseWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_MIGRATE_WIZ_INTRO", true),
        new PrefInfo("ShowIndexConsultantWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_INDEX_CONSULTANT_WIZ_INTRO", true),
        new PrefInfo("ShowProfileWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_PROFILE_WIZ_INTRO", true),
        new PrefInfo("ShowProfileWiz", "PLUGINPREF_PROP_TBLC_SHOW_PROFILE_WIZ", true),
        new PrefInfo("ShowTracingWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_TRACING_WIZ_INTRO", true),
        new PrefInfo("ShowSQLDocWizIntro", "PLUGINPREF_PROP_TBLC_SHOW_SQLDOC_WIZ_INTRO", true),
        new PrefInfo("CloseWizMessagesWindow", "PLUGINPREF_PROP_TBLC_CLOSE_WIZ_MESSAGES_WINDOW", false),
        new PrefInfo("WarnUpgradeLegacyDatabase", "PLUGINPREF_PROP_TBLC_WARN_UPGRADE_LEGACY_DATABASE", true),
        new PrefInfo("WarnUnloadRunningDatabase", "PLUGINPREF_PROP_TBLC_WARN_UNLOAD_RUNNING_DATABASE", true)
    };

    /**
     * Same layout and flow as GeneralPage, driven by UTILITIES_PREFS instead: values load in the
     * constructor, change only the modified flag, and are written on deploy.
     */
    protected class UtilitiesPage extends SQLAnyBasePropertiesPageController implements SQLAnyTableCheckListener, ActionListener {

        protected SQLAnyCheckTable settingsCheckTable;
        protected SybButton restoreDefaultsButton;
        protected SybLabel settingsTextLabel;

        protected UtilitiesPage(SCDialogSupport support) {
            super(support, Support.getString("TABP_UTILITIES"));
            settingsCheckTable = new SQLAnyCheckTable(new String[] {null});
            settingsCheckTable.setTableHeader(null);
            settingsCheckTable.getScrollPane().setPreferredSize(new Dimension(600, 300));
            settingsTextLabel = new SybLabel(Support.getString("PLUGINPREF_PROP_LBCM_SETTINGS"));
            settingsTextLabel.setLabelFor(settingsCheckTable);
            _panel.add(settingsTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(settingsCheckTable.getScrollPane(), 0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            restoreDefaultsButton = new SybButton(Support.getString("PLUGINPREF_PROP_BTTN_RESTORE_DEFAULTS"));
            _panel.add(restoreDefaultsButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _init();
        }

        /**
         * Fills one row per UTILITIES_PREFS entry with its stored or default value, then registers
         * listeners so the loading itself does not mark the page modified.
         */
        protected void _init() {
            int length = UTILITIES_PREFS.length;
            for(int i = 0; i < length; i++) {
                boolean isChecked = Support.getBooleanPreference(_profile, UTILITIES_PREFS[i].name, UTILITIES_PREFS[i].defaultValue);
                settingsCheckTable.addRow(new Object[] { 
                    (new SQLAnyCheckIconTextUserData(isChecked, true, null, Support.getString(UTILITIES_PREFS[i].description), null))
                });
            }
            settingsCheckTable.setColumnWidthToFit(0);
            settingsCheckTable.addTableCheckListener(this);
            restoreDefaultsButton.addActionListener(this);
        }

        /**
         * Row i is reset to UTILITIES_PREFS[i].defaultValue; nothing is saved until deploy.
         */
        protected void _restoreDefaults() {
            int length = UTILITIES_PREFS.length;
            for(int i = 0; i < length; i++) {
                settingsCheckTable.setRowChecked(i, UTILITIES_PREFS[i].defaultValue);
            }
        }

        /**
         * Saves every row to the profile under the matching UTILITIES_PREFS name and always
         * returns true.
         */
        public boolean deploy() {
            int length = UTILITIES_PREFS.length;
            for(int i = 0; i < length; i++) {
                Support.setBooleanPreference(_profile, UTILITIES_PREFS[i].name, settingsCheckTable.isRowChecked(i));
            }
            return true;
        }

        public void showHelp(boolean helpWindow) {
            Support.showHelpIndex("HELP_SA_PLUGINPREF_PROP_UTILITIES", _dialogSupport, helpWindow);
        }

        /**
         * Removes both listeners and destroys the table before the base class release.
         */
        public void releaseResources() {
            settingsCheckTable.removeTableCheckListener(this);
            restoreDefaultsButton.removeActionListener(this);
            settingsCheckTable.destroy();
            super.releaseResources();
        }

        public void valueChanged(SQLAnyTableCheckEvent event) {
            setModified(true);
        }

        public void actionPerformed(ActionEvent event) {
            _restoreDefaults();
        }
    }

    /**
     * Stored TableDataFont values meaning "use the system font" and "use the editor font"; any
     * other stored string is treated as a custom font description.
     */
    public static final String SYSTEM_FONT = "SYSTEM";
    public static final String EDITOR_FONT = "EDITOR";

    /**
     * Page that chooses the font used for table data: three grouped radio buttons pick system,
     * editor or custom, and only the custom choice uses the read-only font text field and the
     * browse button.
     */
    static final class DataPage extends SQLAnyBasePropertiesPageController implements java.awt.event.ActionListener, java.awt.event.ItemListener {

        protected JPanel panel = new JPanel();
        protected JPanel subpanel;
        protected SybRadioButton systemFont;
        protected SybRadioButton editorFont;
        protected SybRadioButton customFont;
        protected ButtonGroup group;
        protected SQLAnyTextField fontName;
        protected SybButton browseFont;
        protected SybLabel     label;

        /**
         * Builds a vertical box of the label, radio buttons and an indented font-name row, places
         * it at the top of the page, then calls _init to load the stored choice.
         */
        protected  DataPage (SCDialogSupport support) {
            super(support, Support.getString("TABP_TABLE_DATA"));

            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            label      = new SybLabel(Support.getString("PLUGINPREF_PROP_DATA_WHICH_FONT"));

            systemFont = new SybRadioButton(Support.getString("PLUGINPREF_PROP_DATA_SYSTEM_FONT"));
            editorFont = new SybRadioButton(Support.getString("PLUGINPREF_PROP_DATA_EDITOR_FONT"));
            customFont = new SybRadioButton(Support.getString("PLUGINPREF_PROP_DATA_CUSTOM_FONT"));
            group      = new ButtonGroup();

            group.add(systemFont);
            group.add(editorFont);
            group.add(customFont);

            fontName  = new SQLAnyTextField(20);
            // The text field's maximum height is pinned to its preferred height so the BoxLayout
            // row cannot stretch it vertically.
            Dimension pref = fontName.getPreferredSize();
            Dimension max  = fontName.getMaximumSize();
            max.height     = pref.height;
            fontName.setMaximumSize(max);
            // Not editable: its text is set only from _customFontObject through
            // _setFontDescription.
            fontName.setEditable(false);
            browseFont = new SybButton(Support.getString("PLUGINPREF_PROP_DATA_BROWSE_FONT"));

            // System font is the starting selection; _init may replace it with the stored choice
            // before any listener is attached.
            systemFont.setSelected(true);
            panel.add(label);
            panel.add(systemFont);
            panel.add(editorFont);
            panel.add(customFont);

            subpanel = new JPanel();
            // A 16-pixel left border indents the font name and browse button under the radio
            // buttons.
            subpanel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
            subpanel.setLayout(new BoxLayout(subpanel, BoxLayout.X_AXIS));
            subpanel.add(fontName);
            subpanel.add(Box.createHorizontalStrut(10));
            subpanel.add(browseFont);
            subpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            panel.add(subpanel);

            _panel.add(panel, 0, 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            // Vertical glue in the next grid row takes the extra height, keeping the options at
            // the top of the page.
            _panel.add(Box.createVerticalGlue(), 0, 1, 0, 0, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _init();
        }

        /**
         *Initialize the dialog 
         */
        protected void _init() {

            // This page reads the profile through Support.getProfile() directly rather than the
            // enclosing dialog's _profile field.
            String val = Support.getProfile().readString("TableDataFont");

            // A missing value, or SYSTEM, selects the system font; every other string other than
            // EDITOR selects the custom button.
            if ( (val == null) || val.equals(SYSTEM_FONT)) {
                systemFont.setSelected(true);
            } else {
                if ( val.equals(EDITOR_FONT) )
                    editorFont.setSelected(true);
                else if ( val != null ) {
                    customFont.setSelected(true);
                    // If the stored text does not parse, _customFontObject stays null and the name
                    // field is cleared, though the custom button stays selected.
                    _customFontObject = parseFontDescription(val);
                    _setFontDescription();
                }                
            }

            // Listeners are attached after the stored selection is applied, so loading it does not
            // fire itemStateChanged or mark the page modified.
            systemFont.addItemListener(this);
            editorFont.addItemListener(this);
            customFont.addItemListener(this);
            browseFont.addActionListener(this);
        }

        /**
         * Create the custom font dialog and set selected font.
         */
        protected void _handleBrowseFont() {
            Font currentFont;
            // The chooser opens on the current custom font or, when there is none, on the font a
            // new JTable uses.
            if (_customFontObject != null) {
                currentFont = _customFontObject;
            } else  {
                currentFont = (new JTable()).getFont();
            }

            Font          gotFont = SybFontChooser.create(getJDialog(), currentFont);
            // A null result from the chooser leaves the font, the text field and the modified flag
            // as they were.
            if ( gotFont != null ) {
                _customFontObject = gotFont;
                _setFontDescription();
                setModified(true);
            }
        }

        /**
         * Using the new _customFontObject, set the new string
         */
        protected void _setFontDescription() {

            // Shows the font as points, a dot, then the family; the size is scaled by three
            // quarters and rounded to the nearest whole number, e.g. size 16 gives (48 + 2) / 4 =
            // 12, so "12.Dialog", and size 13 gives 41 / 4 = 10.
            if ( _customFontObject == null )
                fontName.setText("");
            else {
                StringBuilder descBuf = new StringBuilder(64);
                final int     points  = ((_customFontObject.getSize() * 3) + 2) / 4;
                descBuf.append(points);
                descBuf.append('.');
                descBuf.append(_customFontObject.getFamily());

                fontName.setText(descBuf.toString());
            }
        }

        /**
         *Enable/disable components depending on the radio button selections
         */
        public void enableComponents () {

            // The font field and browse button follow the custom radio button; this is called only
            // from itemStateChanged.
            boolean val = customFont.isSelected();
            fontName.setEnabled(val);
            browseFont.setEnabled(val);
        }

        /**
         * Return a font description string (semicolon separated) from the font object
         * @param font is the font object to generate the string from
         * @return a string that describes the font object
         */
        protected String _createFontDescription (Font font ) {

            // Builds the string parseFontDescription reads back, e.g. a 12-point bold font named
            // Dialog gives "12.0;Dialog;1"; a name that contains a semicolon would split into more
            // than three tokens and fail to parse.
            StringBuilder descBuf = new StringBuilder(64);
            descBuf.append(Float.toString(font.getSize2D()));
            descBuf.append(';');
            descBuf.append(font.getName());
            descBuf.append(';');
            descBuf.append(Integer.toString(font.getStyle()));

            return descBuf.toString();
        }

        public boolean deploy() {
            // With the custom button selected but no font chosen, SYSTEM is written instead of an
            // empty description.
            if ( customFont.isSelected() ) {
                if ( _customFontObject != null )
                    Support.getProfile().writeString("TableDataFont", _createFontDescription(_customFontObject));
                else
                    Support.getProfile().writeString("TableDataFont", SYSTEM_FONT);
            } else if ( systemFont.isSelected() ) {
                Support.getProfile().writeString("TableDataFont", SYSTEM_FONT);
            } else {
                Support.getProfile().writeString("TableDataFont", EDITOR_FONT);
            }
            return true;
        }

        public void showHelp (boolean helpWindow) {
            Support.showHelpIndex("HELP_SA_PLUGINPREF_PROP_DATA", _dialogSupport, helpWindow);
        }

        public void releaseResources() {

            systemFont.removeItemListener(this);
            editorFont.removeItemListener(this);
            customFont.removeItemListener(this);
            browseFont.removeActionListener(this);
            super.releaseResources();
        }

        public void itemStateChanged(final ItemEvent event) {

            // A radio switch fires DESELECTED on the old button and SELECTED on the new one; only
            // SELECTED is handled, so each switch is handled once.
            if ( event.getStateChange() == ItemEvent.SELECTED ) {
                setModified(true);
                enableComponents();
            }
        }

        public void actionPerformed(final ActionEvent event) {

            _handleBrowseFont();
        }

        /**
         * Custom font shown and saved by this page; null until one is loaded from the profile or
         * picked in the chooser.
         */
        protected Font _customFontObject;   
    }

    /**
        * Convert the string font description to a font object.  The format is a semicolon separated list as in "float;string;int".
        * @param font is the font description string to parse
        * @return a font object that corresponds to the font string.
        */
    public static Font parseFontDescription(final String font ) {
        // Null is returned for a null string, a token count other than three, or a size or style
        // that is not a number.
        Font fontObj = null;
        if (font != null ) {
            // StringTokenizer skips empty tokens, so "12;;1" yields only two tokens and gives
            // null.
            StringTokenizer fontToks = new StringTokenizer(font, ";");
            if ( fontToks.countTokens() == 3 ) {
                try { 
                    float  size  = Float.valueOf(fontToks.nextToken());
                    String name  = fontToks.nextToken();
                    int    style = Integer.valueOf(fontToks.nextToken());
                    // Font takes a whole-number size, so the float is truncated first; e.g.
                    // "12.5;Dialog;1" builds a 12-point font, which the next step replaces with a
                    // 12.5-point one.
                    fontObj      = new Font(name, style, (int)size);

                    // Only fractional sizes are re-derived; whole sizes keep the font built with
                    // the int constructor.
                    if ( (int)size != size )
                        fontObj = fontObj.deriveFont(size);
                } catch ( NumberFormatException e ) {
                    // do nothing
                }
            }
        }

        return fontObj;
    }


    /**
     * Creates the dialog.
     */
    public static boolean showDialog(Window owner) {
        // The dialog is modal, resizable and uses standard buttons; the value of render is
        // returned as is.
        SCDialogSupport support = Support.createDialogSupport(owner);
        support.setDialogController(new PluginPreferencesProperties(support));
        support.setTitle(Support.getString("PLUGINPREF_PROP_WINT"));
        support.setResizable(true);
        support.setStandardButtons(true);
        support.setModal(true);
        return support.render();
    }

    /**
     *Constructor.
     */
    protected PluginPreferencesProperties(SCDialogSupport support) {
        // The base controller is given three empty page slots, which the constructor fills in
        // display order.
        super(support, new SCPageController[3]);

        // Must come before the pages are built: their constructors run _init, which reads
        // _profile.
        _profile = Support.getProfile();

        _pageControllers[0] = new GeneralPage(support);
        _pageControllers[1] = new UtilitiesPage(support);
        _pageControllers[2] = new DataPage(support);
    }

    /**
     * After the pages are deployed this refreshes the provider and clears the modified state; it
     * always reports success.
     */
    public boolean deploy() {
        Support.getProviderTC().refresh();
        clearModified();
        return true;
    }

    public void releaseResources() {
        // The profile reference is dropped before the base release, so the check-list pages cannot
        // use it once the dialog is released.
        _profile = null;
        super.releaseResources();
    }
}
