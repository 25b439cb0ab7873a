/*
 * A modal wizard that lets the user pick one connected database and choose how to validate it,
 * then hands the choices to ValidateDatabaseMessagesDialog, which is opened from deploy.
 * showDialog builds the page list: an optional intro page, a database page and an options page.
 * The pages share state through the outer fields. DatabasePage.verify stores the chosen database
 * and its legacy and checksum flags. OptionsPage reads those flags to set defaults and enable
 * widgets, and its deploy turns the widgets into the two validation types that the outer deploy
 * passes on.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils.ObjectValidationType;
import welredex.sa.SAServerUtils.PageValidationType;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ValidateDatabaseMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ValidateDatabaseWizard extends SQLAnyBaseWizardDialogController {

    /**
     * Returns false without opening anything when no registered connection has a connected
     * database. Otherwise it returns the result of rendering the modal wizard. The database
     * argument only preselects a table row and may be null. The intro page is shown unless the
     * user has turned it off on an earlier run; the preference defaults to true.
     */
    static public boolean showDialog(Window parent, SADatabase database) {
        List connectedDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();

        // The database page can only proceed with a selected row, so an empty list would leave the
        // wizard with no way forward; the error is shown instead.
        if (connectedDatabases.isEmpty() == true) {
            Support.showError(parent, Support.getString("VALIDATE_WIZ_ERRM_NO_CONNECTIONS"));

            return false;
        }

        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        // The preference read here is the same key that IntroPage.deploy writes, so checking "do
        // not show again" builds the next wizard with two pages instead of three.
        dialogSupport.setDialogController(new ValidateDatabaseWizard(
                dialogSupport,
                database,
                connectedDatabases,
                Support.getBooleanPreference(Support.getProfile(), "ShowValidateDatabaseWizIntro", true))
                                         );
        dialogSupport.setTitle(Support.getString("VALIDATE_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }

    /**
     * Holds the preselection hint at first, possibly null, and is replaced in DatabasePage.verify
     * by the database of the selected row, which deploy then validates.
     */
    protected SADatabase _database;
    protected List<SADatabase> _connectedDatabases;
    /**
     * Set in DatabasePage.verify from the chosen database, and read by OptionsPage to decide
     * defaults and which controls are enabled.
     */
    protected boolean _isLegacy;
    protected boolean _isChecksumValidationAvailable;
    /**
     * Assigned only in OptionsPage.deploy, and passed unchanged to the messages dialog by the
     * outer deploy.
     */
    protected PageValidationType _pageValidationType;
    protected ObjectValidationType _objectValidationType;
    /**
     * Kept so the database page can notify the options page when the selection changes.
     */
    protected OptionsPage _optionsPage;

    protected ValidateDatabaseWizard(SCDialogSupport dialogSupport, SADatabase database, List<SADatabase> connectedDatabases,
            boolean showIntroPage) {

        // The page array holds 3 slots when the intro page is shown and 2 otherwise. The counter i
        // fills them in display order: intro, database, options.
        super(dialogSupport, new SCPageController[showIntroPage == true ? 3 : 2]);

        _database = database;
        _connectedDatabases = connectedDatabases;

        int i = 0;

        if (showIntroPage == true) {
            _pageControllers[i++] = new IntroPage(dialogSupport);
        }

        _pageControllers[i++] = new DatabasePage(dialogSupport);
        // The options page is created after the database page, so _optionsPage is still null while
        // the DatabasePage constructor runs. DatabasePage adds its selection listener only after
        // its initial selection is made.
        _pageControllers[i++] = _optionsPage = new OptionsPage(dialogSupport);
    }

    /**
     * Runs validation through the messages dialog with the chosen database and both validation
     * types. Its boolean result decides, via closeOnSuccess, whether the wizard closes.
     */
    public boolean deploy() {
        boolean isDialogEnabled = ValidateDatabaseMessagesDialog.showDialog(getJDialog(),
                _database,
                _pageValidationType,
                _objectValidationType
                                                                           );

        return Support.closeOnSuccess(_dialogSupport, isDialogEnabled);
    }

    /**
     * Drops the references to the database list, the chosen database and the options page before
     * the base class releases the pages.
     */
    @Override
    public void releaseResources() {
        _database = null;
        _connectedDatabases = null;
        _pageValidationType = null;
        _objectValidationType = null;
        _optionsPage = null;

        super.releaseResources();
    }

    /**
     * One wizard icon shared by all three pages.
     */
    protected static final Icon ICON_VALIDATE_DB_WIZ = SAUtils.getWizardIcon("validatedbwiz");

    /**
     * Page listing every connected database in a single-selection table. Its selection decides
     * which database is validated and which option defaults apply.
     */
    protected class DatabasePage extends SQLAnyBaseWizardPageController implements ListSelectionListener {

        protected DatabasePage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_VALIDATE_DB_WIZ,
                  Support.getString("VALIDATE_WIZ_WIZT_DATABASE"),
                  Support.getString("VALIDATE_WIZ_WIZD_DATABASE")
                 );

            // Four columns: database name with icon, current user, server name and computer name.
            // The first cell also carries the SADatabase itself as user data.
            _databasesTable = new SQLAnyTable(
                new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
                                          Support.getString("TBLH_NAME_TTIP")
                                         ),
                new SQLAnyTableColumnInfo(Support.
                                          getString("TBLH_USER"),
                                          Support.
                                          getString("TBLH_USER_TTIP")
                                         ),
                new SQLAnyTableColumnInfo(Support.
                                          getString("TBLH_SERVER"),
                                          Support.
                                          getString("TBLH_SERVER_TTIP")
                                         ),
                new SQLAnyTableColumnInfo(Support.
                                          getString("TBLH_COMPUTER"),
                                          Support.
                                          getString("TBLH_COMPUTER_TTIP")
                                         )
            });

            // Single selection guarantees that verify reads exactly one row.
            _databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _databasesTable.getScrollPane().setPreferredSize(new Dimension(600, 100));

            _databaseTextLabel = new SybLabel(Support.getString("VALIDATE_WIZ_QUEM_DATABASE"));

            // Ties the label to the table, so the label's mnemonic moves focus to the table.
            _databaseTextLabel.setLabelFor(_databasesTable);

            int x = 0;
            int y = 0;

            // Row 0 holds the prompt label. Row 1 holds the table's scroll pane, with weights
            // 1.0/1.0 and BOTH fill, so the table absorbs any extra space when the dialog is
            // resized.
            _panel.add(_databaseTextLabel,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                      );
            _panel.add(_databasesTable.getScrollPane(),
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       1.0, 1.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS
                      );

            _init();
        }

        /**
         * Fills one row per connected database. Rows are then sorted by name, and the row matching
         * the preselection hint is selected, if there is one.
         */
        protected void _init() {
            Iterator it = _connectedDatabases.iterator();

            while (it.hasNext() == true) {
                SADatabase database = (SADatabase) it.next();
                SAServer server = database.getServer();

                // The SADatabase is stored as user data in column 0 so that verify can get the
                // object back with getUserDataAt(row, 0), without matching on text.
                _databasesTable.addRow(new Object[] {
                    new SQLAnyIconTextUserData(database.getIcon(false),
                                               database.getName(),
                                               database
                                              ),
                    database.getCurrentUser(),
                    server.getName(),
                    server.getDisplayMachineName()
                });
            }

            // Sorting happens before findRow, so the index found and selected refers to the sorted
            // row order.
            _databasesTable.setSortColumn(0);

            int index;

            // The match uses name, current user and server name together. With no hint, or no
            // match (findRow gives -1), nothing is selected and the proceed buttons stay disabled
            // until the user picks a row.
            if (_database != null) {
                String search[] = new String[] {
                    _database.getName(),
                    _database.getCurrentUser(),
                    _database.getServer().getName()
                };

                if ((index = _databasesTable.findRow(search)) != -1) {
                    _databasesTable.selectRow(index);
                }
            }

            // The listener is registered after the initial selection, so preselecting a row does
            // not call valueChanged while _optionsPage is still unassigned.
            _databasesTable.addListSelectionListener(this);
        }

        /**
         * Scrolls the selected row into view, for example when the preselected database sorts
         * below the visible 100-pixel height.
         */
        @Override
        public void refresh() {
            int index;

            if ((index = _databasesTable.getSelectedRow()) != -1) {
                _databasesTable.scrollRectToVisible(_databasesTable.getCellRect(index, 0, true));
            }
        }

        @Override
        public void enableComponents() {
            // getSelectedRow gives -1 when nothing is selected, and that keeps the proceed buttons
            // disabled.
            int index = _databasesTable.getSelectedRow();

            setProceedButtonsEnabled(index != -1);
        }

        /**
         * Expects a selected row, which enableComponents requires before proceeding. Records the
         * chosen database and caches whether it is legacy and whether page checksums are
         * available, for the options page. Always returns true.
         */
        public boolean verify() {
            _database = (SADatabase) _databasesTable.getUserDataAt(_databasesTable.getSelectedRow(), 0);
            _isLegacy = _database.isLegacy();
            _isChecksumValidationAvailable = _database.arePageChecksumsAvailable();

            return true;
        }

        @Override
        public void releaseResources() {
            // The listener is removed before the table is destroyed, so teardown cannot trigger
            // valueChanged on the options page.
            _databasesTable.removeListSelectionListener(this);
            _databasesTable.destroy();
            _databaseTextLabel = null;
            _databasesTable = null;

            super.releaseResources();
        }

        @Override
        public void valueChanged(ListSelectionEvent listSelectionEvent) {
            _optionsPage.setRefresh();
            enableComponents();
        }

        protected SybLabel _databaseTextLabel;
        protected SQLAnyTable _databasesTable;
    }

    /**
     * Optional first page: explanatory text plus a checkbox that suppresses this page in later
     * runs.
     */
    protected class IntroPage extends SQLAnyBaseWizardPageController {

        protected IntroPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_VALIDATE_DB_WIZ,
                  Support.getString("VALIDATE_WIZ_WIZT_INTRO"),
                  Support.getString("VALIDATE_WIZ_WIZD_INTRO")
                 );

            int x = 0;
            int y = 0;

            // Takes full width (HORIZONTAL fill, weight 1.0) so the multi-line text can wrap.
            _panel.add(_introTextMultiLineLabel,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       1.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS
                      );
            // The glue takes all spare vertical space, which pins the checkbox to the bottom of
            // the page.
            _panel.add(Box.createGlue(),
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       0.0, 1.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE
                      );

            _doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));

            _panel.add(_doNotShowAgainCheckBox,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                      );
        }

        /**
         * Stores the inverse of the checkbox: checked saves false, so the next showDialog builds
         * the wizard without this page. Always returns true.
         */
        public boolean deploy() {
            Support.setBooleanPreference(Support.getProfile(),
                                         "ShowValidateDatabaseWizIntro",
                                         _doNotShowAgainCheckBox.isSelected() == false
                                        );

            return true;
        }

        @Override
        public void releaseResources() {
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;

            super.releaseResources();
        }

        /**
         * Created in the field initializer, which runs before the constructor body, so the label
         * exists when the constructor adds it to the panel.
         */
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString(
                    "VALIDATE_WIZ_SENT_INTRO"));
        protected SybCheckBox _doNotShowAgainCheckBox;
    }

    /**
     * Page of validation choices. It has two independent groups: page validation (database or
     * checksum) and table validation (express or normal, with data and index sub-options).
     * Controls are enabled from the current checks and the chosen database's legacy and checksum
     * flags.
     */
    protected class OptionsPage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected OptionsPage(SCDialogSupport dialogSupport) {
            super(dialogSupport,
                  ICON_VALIDATE_DB_WIZ,
                  Support.getString("VALIDATE_WIZ_WIZT_OPTIONS"),
                  Support.getString("VALIDATE_WIZ_WIZD_OPTIONS"),
                  16777280
                 );

            int x = 0;
            int y = 0;

            // _validatePagesCheckBox comes from its field initializer and is not created in this
            // constructor.
            _panel.add(_validatePagesCheckBox,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST
                      );

            // The nested panel keeps each radio button directly above its description.
            // INSETS_INDENT_LAST indents the description under its button.
            SQLAnyGridBagPanel pnl = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            int i = 0;

            _databaseRadioButton = new SybRadioButton(Support.getString("VALIDATE_WIZ_RADC_DATABASE_CHECK"));
            _databaseMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VALIDATE_WIZ_LABL_DATABASE_CHECK"));
            _checksumRadioButton = new SybRadioButton(Support.getString("VALIDATE_WIZ_RADC_CHECKSUM_CHECK"));
            _checksumMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VALIDATE_WIZ_LABL_CHECKSUM_CHECK"));

            // Groups the two page-validation radios so that selecting one deselects the other.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_databaseRadioButton, _checksumRadioButton});

            pnl.add(_databaseRadioButton,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_MIDDLE
                   );
            pnl.add(_databaseMultiLineLabel,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_INDENT_LAST
                   );
            pnl.add(_checksumRadioButton,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_MIDDLE
                   );
            pnl.add(_checksumMultiLineLabel,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_INDENT_LAST
                   );

            _panel.add(pnl,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       1.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_NONE
                      );

            _validateTablesCheckBox = new SybCheckBox(Support.getString("VALIDATE_WIZ_CHKB_VALIDATE_TABLES"));

            _panel.add(_validateTablesCheckBox,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS_FIRST
                      );

            i = 0;
            pnl = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            // The data and index checkboxes follow the normal description in the same nested
            // panel. They are indented as sub-options of normal validation.
            _expressRadioButton = new SybRadioButton(Support.getString("VALIDATE_WIZ_RADC_EXPRESS_CHECK"));
            _expressMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VALIDATE_WIZ_LABL_EXPRESS_CHECK"));
            _normalRadioButton = new SybRadioButton(Support.getString("VALIDATE_WIZ_RADC_NORMAL_CHECK"));
            _normalMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VALIDATE_WIZ_LABL_NORMAL_CHECK"));
            _dataCheckBox = new SybCheckBox(Support.getString("VALIDATE_WIZ_CHKC_DATA_CHECK"));
            _indexCheckBox = new SybCheckBox(Support.getString("VALIDATE_WIZ_CHKC_INDEX_CHECK"));

            // Makes express and normal validation mutually exclusive.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_expressRadioButton, _normalRadioButton});

            pnl.add(_expressRadioButton,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_MIDDLE
                   );
            pnl.add(_expressMultiLineLabel,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_INDENT_LAST
                   );
            pnl.add(_normalRadioButton,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_MIDDLE
                   );
            pnl.add(_normalMultiLineLabel,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_INDENT_MIDDLE
                   );
            pnl.add(_dataCheckBox,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_INDENT_MIDDLE
                   );
            pnl.add(_indexCheckBox,
                    0, i++, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_INDENT_LAST
                   );

            _panel.add(pnl,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       1.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_INDENT_NONE
                      );

            // The glue absorbs extra space so the finish sentence stays at the bottom of the page.
            _panel.add(Box.createGlue(),
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       1.0, 1.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE
                      );

            _finishTextLabel = new SybLabel(Support.getString("VALIDATE_WIZ_SENT_FINISH"));

            _panel.add(_finishTextLabel,
                       x, y++, GridBagConstraints.REMAINDER, 1,
                       0.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS
                      );

            _init();
        }

        /**
         * Defaults: validate pages with the database method, and validate tables with express.
         * Listeners go only on the controls that enableComponents reads (the two checkboxes and
         * the express/normal radios). The database, checksum, data and index controls change no
         * enabled state.
         */
        protected void _init() {
            _validatePagesCheckBox.setSelected(true);
            _databaseRadioButton.setSelected(true);
            _validateTablesCheckBox.setSelected(true);
            _expressRadioButton.setSelected(true);

            _validatePagesCheckBox.addItemListener(this);
            _validateTablesCheckBox.addItemListener(this);
            _expressRadioButton.addItemListener(this);
            _normalRadioButton.addItemListener(this);
        }

        /**
         * Adjusts the defaults to the chosen database. Legacy with checksums switches to the
         * checksum radio, because the database radio is disabled for legacy databases. Legacy
         * without checksums unchecks page validation, because both of its radios would be
         * disabled. Non-legacy checks data and index; those checkboxes are disabled for non-legacy
         * databases.
         */
        @Override
        public void refresh() {
            if (_isLegacy == true) {
                if (_isChecksumValidationAvailable == true) {
                    _checksumRadioButton.setSelected(true);
                }
                else {
                    _validatePagesCheckBox.setSelected(false);
                }
            }
            else {
                _dataCheckBox.setSelected(true);
                _indexCheckBox.setSelected(true);
            }
        }

        @Override
        public void enableComponents() {
            // Reads the current state first, then derives every enabled flag from these three
            // values and the two database flags.
            boolean isValidatePages = _validatePagesCheckBox.isSelected();
            boolean isValidateTables = _validateTablesCheckBox.isSelected();
            boolean isNormalRadio = _normalRadioButton.isSelected();

            // Page validation can be chosen unless the database is legacy without checksums, the
            // one case with no usable page method.
            _validatePagesCheckBox.setEnabled(_isLegacy == false ||
                                              _isChecksumValidationAvailable == true);

            // The database method is offered only for non-legacy databases, and only while page
            // validation is checked.
            _databaseRadioButton.setEnabled(isValidatePages == true &&
                                            _isLegacy == false);
            _databaseMultiLineLabel.setEnabled(isValidatePages == true &&
                                               _isLegacy == false);

            // The checksum method needs checksums to be available. For example, a legacy database
            // with checksums enables only this radio, and a non-legacy database without checksums
            // enables only the database radio.
            _checksumRadioButton.setEnabled(isValidatePages == true &&
                                            _isChecksumValidationAvailable == true);
            _checksumMultiLineLabel.setEnabled(isValidatePages == true &&
                                               _isChecksumValidationAvailable == true);

            _expressRadioButton.setEnabled(isValidateTables == true);
            _expressMultiLineLabel.setEnabled(isValidateTables == true);
            _normalRadioButton.setEnabled(isValidateTables == true);
            _normalMultiLineLabel.setEnabled(isValidateTables == true);

            // Data and index checkboxes apply only to legacy databases, only with table validation
            // checked and normal chosen. Picking express disables them.
            _dataCheckBox.setEnabled(_isLegacy == true &&
                                     isValidateTables == true &&
                                     isNormalRadio == true);
            _indexCheckBox.setEnabled(_isLegacy == true &&
                                      isValidateTables == true &&
                                      isNormalRadio == true);

            // At least one of the two validations must be checked to proceed. Unchecking both
            // disables the proceed buttons.
            setProceedButtonsEnabled(isValidatePages == true ||
                                     isValidateTables == true);
        }

        /**
         * Converts the widgets into the two validation types for the outer deploy. Always returns
         * true.
         */
        public boolean deploy() {
            if (_validatePagesCheckBox.isSelected() == true) {
                // The database radio maps to FULL. Any other state with pages checked maps to
                // CHECKSUMS.
                if (_databaseRadioButton.isSelected() == true) {
                    _pageValidationType = PageValidationType.FULL;
                }
                else {
                    _pageValidationType = PageValidationType.CHECKSUMS;
                }
            }
            else {
                _pageValidationType = PageValidationType.NONE;
            }

            if (_validateTablesCheckBox.isSelected() == true) {
                if (_expressRadioButton.isSelected() == true) {
                    _objectValidationType = ObjectValidationType.EXPRESS;
                }
                else if (_isLegacy == true) {
                    boolean data = _dataCheckBox.isSelected();
                    boolean index = _indexCheckBox.isSelected();

                    if (data == true && index == true) {
                        _objectValidationType = ObjectValidationType.FULL;
                    }
                    else if (data == true) {
                        _objectValidationType = ObjectValidationType.DATA;
                    }
                    else if (index == true) {
                        _objectValidationType = ObjectValidationType.INDEX;
                    }
                    else {
                        _objectValidationType = ObjectValidationType.NORMAL;
                    }
                }
                else {
                    _objectValidationType = ObjectValidationType.NORMAL;
                }
            }
            else {
                _objectValidationType = ObjectValidationType.NONE;
            }

            return true;
        }

        /**
         * Listeners are removed before the fields are cleared, so no late item event reaches
         * enableComponents while controls are null.
         */
        @Override
        public void releaseResources() {
            _validatePagesCheckBox.removeItemListener(this);
            _validateTablesCheckBox.removeItemListener(this);
            _expressRadioButton.removeItemListener(this);
            _normalRadioButton.removeItemListener(this);

            _validatePagesCheckBox = null;
            _databaseRadioButton = null;
            _databaseMultiLineLabel = null;
            _checksumRadioButton = null;
            _checksumMultiLineLabel = null;
            _validateTablesCheckBox = null;
            _expressRadioButton = null;
            _expressMultiLineLabel = null;
            _normalRadioButton = null;
            _normalMultiLineLabel = null;
            _dataCheckBox = null;
            _indexCheckBox = null;
            _finishTextLabel = null;

            super.releaseResources();
        }

        // ItemListener interface methods
        @Override
        public void itemStateChanged(ItemEvent itemEvent) {
            // Any change in the page or table checkboxes or the express/normal choice recomputes
            // the enabled state of every option.
            enableComponents();
        }

        /**
         * Initialized here rather than in the constructor, so the checkbox already exists when the
         * constructor body adds it to the panel.
         */
        protected SybCheckBox _validatePagesCheckBox = new SybCheckBox(Support.getString(
                    "VALIDATE_WIZ_CHKB_VALIDATE_PAGES"));
        protected SybRadioButton _databaseRadioButton;
        protected SQLAnyMultiLineLabel _databaseMultiLineLabel;
        protected SybRadioButton _checksumRadioButton;
        protected SQLAnyMultiLineLabel _checksumMultiLineLabel;
        protected SybCheckBox _validateTablesCheckBox;
        protected SybRadioButton _expressRadioButton;
        protected SQLAnyMultiLineLabel _expressMultiLineLabel;
        protected SybRadioButton _normalRadioButton;
        protected SQLAnyMultiLineLabel _normalMultiLineLabel;
        protected SybCheckBox _dataCheckBox;
        protected SybCheckBox _indexCheckBox;
        protected SybLabel _finishTextLabel;
    }
}
