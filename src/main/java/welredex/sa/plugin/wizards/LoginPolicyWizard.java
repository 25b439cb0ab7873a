/*
 * Runs a modal three-page wizard that collects a name, option overrides and a comment for a new
 * login policy, then creates that policy in the given database. showDialog builds the dialog
 * support and constructs the wizard, which makes one unsaved SALoginPolicy shared by all three
 * inner page controllers. Each page's deploy copies its input into that shared object, and the
 * wizard's own deploy creates whatever those pages have stored and hands it back through the
 * OutputParm. After a successful render, showDialog expands the database's login policy folder and
 * selects the new entry by its display name.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPropertyData;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SALoginPolicy;
import welredex.sa.SALoginPolicy.Option;
import welredex.sa.SALoginPolicy.OptionType;
import welredex.sa.SAUtils;
import welredex.sa.plugin.LoginPolicyI;
import welredex.sa.plugin.LoginPolicySetTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.properties.LoginPolicyProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard for creating a new SQL Anywhere login policy.
 */
public class LoginPolicyWizard extends SQLAnyBaseWizardDialogController {

/*##########################################################################
##
## Static data
##
##########################################################################*/

    /**
     * The wizard icon.
     */
    protected static final Icon ICON_LOGINPOL_WIZ = SAUtils.getWizardIcon("loginpolicywiz");

/*##########################################################################
##
## Instance data
##
##########################################################################*/

    /**
     * The database of the wizard.
     */
    protected SADatabase _database;

    /**
     * The output parameter for the created login policy.
     */
    protected OutputParm<SALoginPolicy> _loginPolicyRef;

    /**
     * The new login policy.
     */
    protected SALoginPolicy _loginPolicy;

/*##########################################################################
##
## Public static methods
##
##########################################################################*/

    /**
     * Shows a dialog to create a new SQL Anywhere login policy in the
     * specified database.
     *
     * @param parent   The parent Window of this dialog.
     * @param database The database of this wizard.
     * @return <b>true</b> if the login policy was created;
     *      <b>false</b> otherwise.
     */
    public static boolean showDialog(Window parent, SADatabase database) {
        // inputs:
        SCDialogSupport support = Support.createDialogSupport(parent);

        // output:
        OutputParm<SALoginPolicy> loginPolicyOut = new OutputParm<SALoginPolicy>();

        // Building the wizard can throw SAException because the option page reads the database's
        // login policy set while it is constructed; in that case the error is reported against the
        // parent window and no dialog is shown.
        try {
            support.setDialogController(
                new LoginPolicyWizard(support, database, loginPolicyOut));
        } catch (SAException sae) {
            Support.handleSAException(parent, sae);
            return false;
        }

        // Dialog settings are applied only after the controller is attached, with the standard
        // buttons on and the help button off.
        support.setTitle(Support.getString("LOGINPOL_WIZ_WINT"));
        support.setResizable(true);
        support.setStandardButtons(true);
        support.setHelpButton(false);
        support.setModal(true);

        // A true result from render is taken as success and the policy is read from
        // loginPolicyOut, which the wizard's deploy fills in only after create() succeeds.
        if (support.render()) {
            // get the new login policy and select it in the list
            SALoginPolicy loginPolicy = loginPolicyOut.value;
            // Expands the login policy folder of this database's tree node, then finds the new
            // entry by display name and selects it in the list.
            LoginPolicySetTC loginPolicySetTC =
                ProviderTC.getDatabaseTC(database).getLoginPolicySetTC();
            loginPolicySetTC.expand();
            loginPolicySetTC.selectListItem(
                (LoginPolicyI) loginPolicySetTC.findItem(loginPolicy.getDisplayName()));

            // Reports creation to the caller; every other path, including a construction failure,
            // returns false.
            return true;
        }

        return false;
    }

/*##########################################################################
##
## Constructors
##
##########################################################################*/

    /**
     * Constructs a dialog for creating a new SQL Anywhere login policy
     * in the specified database.
     */
    protected LoginPolicyWizard(SCDialogSupport support,
            SADatabase database,
            OutputParm<SALoginPolicy> loginPolicyRef) throws SAException {
        // Three slots, filled below in page order: name, option values, comment.
        super(support, new SCPageController[3]);

        // save input parameters
        _database = database;
        // Written only by deploy, and only once create() has succeeded, so the caller sees no
        // value after a failure.
        _loginPolicyRef = loginPolicyRef;

        // create the new login policy
        _loginPolicy = new SALoginPolicy(_database);

        // create the pages
        _pageControllers[0] = new NamePage(support);
        // The OptionValuesPage constructor may throw SAException, which propagates out of this
        // constructor to showDialog.
        _pageControllers[1] = new OptionValuesPage(support);
        _pageControllers[2] = new CommentPage(support);
    }

/*##########################################################################
##
## Public methods
##
##########################################################################*/

    public boolean deploy() {
        // Issues the create for the policy built by the pages; on success it is published through
        // the output parameter and true is returned, otherwise the error is shown over the wizard
        // dialog and false keeps the wizard open.
        try {
            // let's just do it...
            _loginPolicy.create();
            _loginPolicyRef.value = _loginPolicy;
            return true;

        } catch (SAException sae) {
            Support.showSAException(getJDialog(), sae);
        }

        return false;
    }

/*##########################################################################
##
## Overridden methods
##
##########################################################################*/

    public void releaseResources() {
        // Drops the wizard's references before the base class releases its own resources.
        _database = null;
        _loginPolicyRef = null;
        _loginPolicy = null;
        super.releaseResources();
    }

/*##########################################################################
##
## Inner classes
##
##########################################################################*/

    /**
     * The name page.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController
                             implements DocumentListener {

        /**
         * The name text field label.
         */
        protected SybLabel _nameTextLabel;

        /**
         * The name text field.
         */
        protected SQLAnyTextField _nameTextField;

        /**
         * Creates the name page.
         *
         * @param support The dialog support.
         */
        protected NamePage(SCDialogSupport support) {
            // Sets up the first page with the shared wizard icon and its title and description
            // strings.
            super(
                support,
                ICON_LOGINPOL_WIZ,
                Support.getString("LOGINPOL_WIZ_WIZT_NAME"),
                Support.getString("LOGINPOL_WIZ_WIZD_NAME")
            );

            // name text field
            _nameTextField = new SQLAnyTextField();
            // The label goes in the first row and the field in the row below, where it fills
            // horizontally with a horizontal weight of 1.0.
            _nameTextField.setPreferredWidth(500);

            _nameTextLabel = new SybLabel(Support.getString("LOGINPOL_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextLabel, 0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            // dummy panel to pad out
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // other initializations
            _init();
        }

        /**
         * Registering this page as a document listener makes every edit of the name re-run
         * enableComponents.
         */
        protected void _init() {
            _nameTextField.getDocument().addDocumentListener(this);
        }

        public void enableComponents() {
            // The proceed buttons stay off until the trimmed name has a character; for example "
            // " has a trimmed length of 0 and keeps them disabled.
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
        }

        /**
         * When the helper reports a reserved word (returns true), focus goes back to the name
         * field and false keeps the user on this page; otherwise the page may be left.
         */
        public boolean verifyOnDeactivation() {
            if (Support.warnIfSQLReservedWord(getJDialog(),
                    _database, _nameTextField.getText().trim())) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }

        /**
         * Checks run in order: first the trimmed name must be a valid identifier, then no existing
         * policy may share it ignoring case, so "Main" is refused when "main" exists.
         */
        public boolean verify() {
            String name = _nameTextField.getText().trim();
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // A failure to read the policy set is shown to the user and also blocks leaving the
            // page.
            try {
                if (_database.getLoginPolicySet().getObjectByNameIgnoreCase(name) != null) {
                    Support.showError(getJDialog(),
                            Support.getString("LOGINPOL_ERRM_NAME_EXISTS"));
                    _nameTextField.requestFocus();
                    return false;
                }
            } catch (SAException sae) {
                Support.showSAException(getJDialog(), sae);
                return false;
            }

            return true;
        }

        /**
         * Stores the trimmed name, the same string that verify checked; for example "  p1 " is
         * saved as "p1".
         */
        public boolean deploy() {
            _loginPolicy.setName(_nameTextField.getText().trim());
            return true;
        }

        public void releaseResources() {
            // The listener is removed while the field is still referenced, since nulling the field
            // afterwards would leave no way to reach its document.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            super.releaseResources();
        }

        /*##########################################################################
        ##
        ## DocumentListener interface methods
        ##
        ##########################################################################*/

        public void changedUpdate(DocumentEvent e) {
            // Each of the three document callbacks calls enableComponents, so attribute changes,
            // inserts and removals all refresh the button state.
            enableComponents();
        }

        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }

    } // END CLASS: NamePage

    /**
     * The option values page.
     */
    protected class OptionValuesPage extends SQLAnyBaseWizardPageController
                                     implements ActionListener {

        /**
         * The options text.
         */
        protected SQLAnyMultiLineLabel _optionsTextMultiLineLabel;

        /**
         * The options text label.
         */
        protected SybLabel _optionsTextLabel;

        /**
         * The options property table.
         */
        protected SQLAnyPropertyTable _optionsPropertyTable;

        /**
         * The button to clear all overridden values.
         */
        protected SybButton _clearAllOverriddenValues;

        /**
         * The button to reset to SQL Anywhere defaults.
         */
        protected SybButton _resetToSQLAnywhereDefaults;

        /**
         * Creates the option values page.
         *
         * @param support The dialog support.
         * @throws SAException on error.
         */
        protected OptionValuesPage(SCDialogSupport support) throws SAException {
            // Declares SAException because _init reads the root login policy from the database.
            super(
                support,
                ICON_LOGINPOL_WIZ,
                Support.getString("LOGINPOL_WIZ_WIZT_OPTIONS"),
                Support.getString("LOGINPOL_WIZ_WIZD_OPTIONS")
            );

            // options text
            _optionsTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("LOGINPOL_WIZ_SENT_OPTIONS"));
            // The explanatory text fills the first row across the page.
            _panel.add(_optionsTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            // options property sheet
            _optionsPropertyTable = new SQLAnyPropertyTable(
                new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_NAME"),
                        Support.getString("TBLH_NAME_TTIP")
                    ),
                    new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_OVERRIDDEN_VALUE"),
                        Support.getString("TBLH_OVERRIDDEN_VALUE_TTIP")
                    ),
                    new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_ROOT_POLICY_VALUE"),
                        Support.getString("TBLH_ROOT_POLICY_VALUE_TTIP")
                    ),
                }
            );
            // The table has three columns: the option name, which also carries the Option as user
            // data; the editable overridden value; and the root policy's value for comparison.
            _optionsPropertyTable.getScrollPane().setPreferredSize(new Dimension(500, 200));

            _optionsTextLabel = new SybLabel(Support.getString("LOGINPOL_WIZ_LABC_OPTIONS"));
            _optionsTextLabel.setLabelFor(_optionsPropertyTable);
            // The label sits in row 1 and the table's scroll pane in row 2, filling both ways with
            // a vertical weight of 0.75.
            _panel.add(_optionsTextLabel, 0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_optionsPropertyTable.getScrollPane(), 0, 2, 0, 1, 1.0, 0.75,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            // clear all overridden values button
            _clearAllOverriddenValues = new SybButton(
                Support.getString("LOGINPOL_WIZ_BTTN_CLEAR_ALL_OVERRIDDEN_VALUES"));

            // reset to SQL Anywhere defaults button
            _resetToSQLAnywhereDefaults = new SybButton(
                Support.getString("LOGINPOL_WIZ_BTTN_RESET_TO_SQL_ANYWHERE_DEFAULTS"));

            // button row
            _panel.add(Box.createGlue(), 1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(_clearAllOverriddenValues, 2, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_resetToSQLAnywhereDefaults, 3, 3, 0, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // dummy panel to pad out
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            // other initializations
            _init();
        }

        /**
         * Looks up the policy named exactly "root" so its values can be shown beside the new
         * policy's; a lookup failure propagates out of the page constructor.
         */
        protected void _init() throws SAException {
            // the root login policy supplies the values shown for comparison
            SALoginPolicy rootLoginPolicy =
                _database.getLoginPolicySet().getObjectByName("root");

            // the option values
            int newType;
            // Both choice lists are passed to the property cells as the values offered for
            // editing.
            String[] booleanValues = LoginPolicyProperties.STRS_OTHER_POLICY_BOOLEAN_VALUES;
            String[] integerValues = LoginPolicyProperties.STRS_OTHER_POLICY_INTEGER_VALUES;
            String[] choiceValues;

            // One row is added per Option in the order of Option.values(), skipping root-only
            // options, so row indexes later map back to options only through the user data in
            // column 0.
            for (Option option : Option.values()) {
                if (option.isRootOnly()) {
                    continue;
                }

                // Picks the property-data type code and the choice list by option type; any type
                // other than integer or boolean stops with an AssertionError, so a new OptionType
                // needs its own case here.
                switch (option.getOptionType()) {
                    case OPT_INTEGER:
                        newType = 5;
                        choiceValues = integerValues;
                        break;
                    case OPT_BOOLEAN:
                        newType = 4;
                        choiceValues = booleanValues;
                        break;
                    default:
                        throw new AssertionError("Unexpected option type: " + option.getOptionType());
                }

                // Column 0 wraps the localized name together with the Option itself, which verify,
                // deploy and _setValues read back through getUserDataAt(r, 0); column 1 starts
                // from the new policy's current display value.
                _optionsPropertyTable.addRow(new Object[] {
                    new SQLAnyTextUserData(option.getLocalizedName(), option),
                    new SQLAnyPropertyData(
                        newType,
                        _loginPolicy.getDisplayOptionValue(option),
                        choiceValues
                    ),
                    rootLoginPolicy.getDisplayOptionValue(option)
                });
            }

            // add the listeners
            _clearAllOverriddenValues.addActionListener(this);
            // Listeners are attached only after every row exists, so a button click always sees a
            // filled table.
            _resetToSQLAnywhereDefaults.addActionListener(this);
        }

        /**
         * Passing true clears every row's overridden value to null; passing false puts each
         * option's display default value in.
         */
        protected void _setValues(boolean nullValues) {
            // Ending any open edit first commits the typed value, so it cannot be written back
            // over the values set below.
            _optionsPropertyTable.stopCellEditing();

            int numRows = _optionsPropertyTable.getRowCount();
            for (int r = 0; r < numRows; r++) {
                Option option = (Option) _optionsPropertyTable.getUserDataAt(r, 0);
                SQLAnyPropertyData propertyData =
                    (SQLAnyPropertyData) _optionsPropertyTable.getValueAt(r, 1);

                // clear the value or set it to the SQL Anywhere default
                propertyData.value = nullValues ? null : option.getDisplayDefaultValue();
                // The same data object is written back through setValueAt so the table is told of
                // the new value.
                _optionsPropertyTable.setValueAt(propertyData, r, 1);
            }
        }

        /**
         * Only integer rows are checked, and each value is trimmed first; null, empty and the
         * localized unlimited word (matched ignoring case) are let through without parsing.
         */
        public boolean verify() {
            _optionsPropertyTable.stopCellEditing();
            int rowCount = _optionsPropertyTable.getRowCount();
            for (int r = 0; r < rowCount; r++) {
                Option option = (Option) _optionsPropertyTable.getUserDataAt(r, 0);
                OptionType optionType = option.getOptionType();
                if (optionType != OptionType.OPT_INTEGER) {
                    continue;
                }
                SQLAnyPropertyData propertyData =
                    (SQLAnyPropertyData) _optionsPropertyTable.getValueAt(r, 1);
                String integerValue = (String) propertyData.value;
                if (integerValue != null) {
                    integerValue = integerValue.trim();
                }
                // empty and "unlimited" values are accepted as they are
                boolean isInvalidNumber = false;
                if (integerValue != null && !integerValue.isEmpty()
                        && !integerValue.equalsIgnoreCase(SAUtils.getLocalizedString("LOGINPOL_VALUE_UNLIMITED"))) {
                    // Anything else must parse as a Java int; for example " 30 " passes after
                    // trimming, while "30 days" and "3000000000" (above Integer.MAX_VALUE) both
                    // fail.
                    try {
                        Integer.parseInt(integerValue);
                    } catch (NumberFormatException nfe) {
                        isInvalidNumber = true;
                    }
                }

                // At the first invalid row the table is focused, that row selected and its value
                // cell opened for editing before the error names the option and the unlimited
                // word; later rows are not checked.
                if (isInvalidNumber) {
                    _optionsPropertyTable.requestFocusInWindow();
                    _optionsPropertyTable.setRowSelectionInterval(r, r);
                    _optionsPropertyTable.editCellAt(r, 1);
                    Support.showError(getJDialog(),
                            MessageText.format(
                                Support.getString("LOGINPOL_ERRM_INTEGER_VALUE_INVALID_OTHER_POLICY"),
                                new Object[] { option.getLocalizedName(), SAUtils.getLocalizedString("LOGINPOL_VALUE_UNLIMITED") }
                            ));
                    return false;
                }
            }
            return true;
        }

        /**
         * Copies every row's trimmed value into the new policy, reading each value as a String
         * whether the option is integer or boolean.
         */
        public boolean deploy() {
            // need to stop editing in case we are in the middle of it...
            _optionsPropertyTable.stopCellEditing();

            int numRows = _optionsPropertyTable.getRowCount();
            for (int r = 0; r < numRows; r++) {
                Option option = (Option) _optionsPropertyTable.getUserDataAt(r, 0);
                SQLAnyPropertyData propertyData =
                    (SQLAnyPropertyData) _optionsPropertyTable.getValueAt(r, 1);
                String integerValue = (String) propertyData.value; // may be null
                if (integerValue != null) {
                    integerValue = integerValue.trim();
                }
                // A null value, such as one cleared by the clear-all button, is passed on
                // unchanged.
                _loginPolicy.setOptionValue(option, integerValue);
            }

            return true;
        }

        public void releaseResources() {
            // Listeners are removed and the table destroyed while the references are still set,
            // then the references are dropped.
            _clearAllOverriddenValues.removeActionListener(this);
            _resetToSQLAnywhereDefaults.removeActionListener(this);
            _optionsPropertyTable.destroy();

            _optionsTextMultiLineLabel = null;
            _optionsTextLabel = null;
            _optionsPropertyTable = null;
            _clearAllOverriddenValues = null;
            _resetToSQLAnywhereDefaults = null;
            super.releaseResources();
        }

        /*##########################################################################
        ##
        ## ActionListener interface methods
        ##
        ##########################################################################*/

        public void actionPerformed(ActionEvent e) {
            // The event source tells the two buttons apart; any other source does nothing.
            Object source = e.getSource();
            // clear all overridden values
            if (source == _clearAllOverriddenValues) {
                _setValues(true); // set all values to null

            // reset to SQL Anywhere defaults
            } else if (source == _resetToSQLAnywhereDefaults) {
                _setValues(false); // set all values to default
            }
        }

    } // END CLASS: OptionValuesPage

    /**
     * The comment page.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {

        /**
         * The comment text label.
         */
        protected SybLabel _commentTextLabel;

        /**
         * The comment text area.
         */
        protected SQLAnyTextArea _commentTextArea;

        /**
         * The finish text label.
         */
        protected SybLabel _finishTextLabel;

        /**
         * Creates the comment page.
         *
         * @param support The dialog support.
         */
        protected CommentPage(SCDialogSupport support) {
            // The last page passes one more constructor argument than the other two pages do.
            super(
                support,
                ICON_LOGINPOL_WIZ,
                Support.getString("LOGINPOL_WIZ_WIZT_COMMENT"),
                Support.getString("LOGINPOL_WIZ_WIZD_COMMENT"),
                16777280
            );
            // The comment area's scroll pane fills the space below its label in both directions,
            // and the finish text sits under it with its own insets.
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("LOGINPOL_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 1, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 1, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            _finishTextLabel = new SybLabel(Support.getString("LOGINPOL_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 1, 2, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        public boolean deploy() {
            // The comment is stored exactly as typed, not trimmed as the name is.
            _loginPolicy.setComment(_commentTextArea.getText());
            return true;
        }

        public void releaseResources() {
            // Only the references are dropped here, since this page registered no listeners.
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

    } // END CLASS: CommentPage

}
