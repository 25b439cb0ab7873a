package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableModel;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.DelegatingFocusTraversalPolicy;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADatabaseOption;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for viewing and editing the options of a user, or the
 * database options (the options of the PUBLIC user).
 */
public class UserOptionsDialog extends SQLAnyBaseDialogController {
    //////////////////////////////////////////////
    // public static methods
    //////////////////////////////////////////////

    /**
     * Creates and shows the user options dialog for the PUBLIC user.
     *
     * @param       owner   the dialog owner
     * @param       db      the database
     * @return      Returns true if the dialog was closed by clicking
     *              the Close button, and false if the dialog was closed
     *              by any other means.
     */
    public static boolean showDialog(Window owner, SADatabase db) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);

        // Get the public user.
        SAUser publicUser;
        try {
            // Options of the whole database are those of the PUBLIC user, so this passes isPublic
            // as true.
            publicUser = db.getUserSet().getObjectByName("PUBLIC");
        } catch (SAException ex) {
            Support.handleSAException(owner, ex);
            // On failure the error is reported to the owner and the dialog is never shown.
            return false;
        }

        // Create the dialog controller.
        try {
            dialogSupport.setDialogController(new UserOptionsDialog(
                dialogSupport, publicUser, true));
        } catch (SAException ex) {
            Support.handleSAException(owner, ex);
            return false;
        }

        // Set the dialog configuration.
        dialogSupport.setTitle(Support.getString("USER_OPTIONS_DLG_WINT_DATABASE"));
        dialogSupport.setResizable(true);

        // Show the dialog.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    /**
     * Creates and shows the user options dialog.
     *
     * @param       owner   the dialog owner
     * @param       user    the user for which to show options
     * @return      Returns true if the dialog was closed by clicking
     *              the Close button, and false if the dialog was closed
     *              by any other means.
     */
    public static boolean showDialog(Window owner, SAUser user) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
        // The PUBLIC check is case-sensitive, unlike the current-user check in the constructor.
        boolean isPublic = user.getName().equals("PUBLIC");

        // Get the dialog title.
        String dialogTitleRsrc;
        if (isPublic) {
            dialogTitleRsrc = "USER_OPTIONS_DLG_WINT_DATABASE";
        }
        else {
            switch (user.getType()) {
                case USER: {
                    dialogTitleRsrc = "USER_OPTIONS_DLG_WINT_USER";
                    break;
                }
                case GROUP: {
                    dialogTitleRsrc = "USER_OPTIONS_DLG_WINT_GROUP";
                    break;
                }
                case PUBLISHER: {
                    dialogTitleRsrc = "USER_OPTIONS_DLG_WINT_PUBLISHER";
                    break;
                }
                case REMOTE: {
                    dialogTitleRsrc = "USER_OPTIONS_DLG_WINT_REMOTE_USER";
                    break;
                }
                case CONSOLIDATED: {
                    dialogTitleRsrc = "USER_OPTIONS_DLG_WINT_CONSOLIDATED_USER";
                    break;
                }
                default: {
                    // Any user type outside these five stops here with an error rather than
                    // showing a dialog without a title.
                    throw new AssertionError(
                        "Unexpected user type: "+user.getType());
                }
            }
        }

        // Create the dialog controller.
        try {
            dialogSupport.setDialogController(new UserOptionsDialog(
                dialogSupport, user, isPublic));
        } catch (SAException ex) {
            Support.handleSAException(owner, ex);
            return false;
        }

        // Set the dialog configuration.
        dialogSupport.setTitle(Support.getString(dialogTitleRsrc));
        dialogSupport.setResizable(true);

        // Show the dialog.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    //////////////////////////////////////////////
    // protected classes
    //////////////////////////////////////////////

    /**
     * The option pair class encapsulates a user option and its
     * corresponding PUBLIC option value.
     */
    protected static class OptionPair {
        SADatabaseOption userOption;
        SADatabaseOption publicOption;
        OptionPair(SADatabaseOption userOption, SADatabaseOption publicOption){
            this.userOption = userOption;
            this.publicOption = publicOption;
        }
        public String toString() {
            // At least one side is non-null in every pair built here, so the name comes from
            // whichever side is present. This string is also what the first table column shows.
            return userOption != null
                ? userOption.getName() : publicOption.getName();
        }
    }

    /**
     * The dialog page controller contains and controls the panel
     * containing the dialog controls.
     */
    protected class DialogPage extends SQLAnyBasePageController
                               implements ItemListener, ActionListener,
                                          ListSelectionListener {

        //////////////////////////////////////////////
        // protected variables
        //////////////////////////////////////////////

        protected SQLAnyMultiLineLabel _optionsMultiLineLabel;
        protected SybLabel _nameTextLabel;
        protected SybLabel _nameLabel;
        protected SybLabel _showTextLabel;
        protected SQLAnyComboBox _optionTypeComboBox;
        protected SQLAnyTable _optionsTable;
        protected SybLabel _valueTextLabel;
        protected SQLAnyTextField _valueTextField;
        protected SybButton _closeButton;
        protected SybButton _newButton;
        protected SybButton _removeNowButton;
        protected SybButton _setPermNowButton;
        protected SybButton _helpButton;

        //////////////////////////////////////////////
        // protected constructors
        //////////////////////////////////////////////

        /**
         * Creates the dialog page controller.
         *
         * @param dialogSupport the dialog parent
         */
        protected DialogPage(SCDialogSupport dialogSupport)
            throws SAException {
            super(dialogSupport);
            _optionsMultiLineLabel = new SQLAnyMultiLineLabel();

            // add the options sentence multi-line label
            _panel.add(_optionsMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);

            // create the name panel
            SQLAnyGridBagPanel namePanel =
                new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _nameTextLabel = new SybLabel();
            _nameLabel = new SybLabel();
            namePanel.add(_nameTextLabel, 0, 0, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            namePanel.add(_nameLabel, 1, 0, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            namePanel.add(Box.createGlue(), 2, 0, 1, 1, 1.0, 0.0,
                          GridBagConstraints.CENTER,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS_NONE);

            // add the show label and combo box to the name panel
            _optionTypeComboBox = new SQLAnyComboBox();
            _showTextLabel =
                new SybLabel(Support.getString("USER_OPTIONS_DLG_LBCM_SHOW"));
            _showTextLabel.setLabelFor(_optionTypeComboBox);
            namePanel.add(_showTextLabel, 3, 0, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            namePanel.add(_optionTypeComboBox, 4, 0, 0, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            _panel.add(namePanel, 0, 1, 1, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS_NONE);
            _closeButton = new SybButton(Support.getString("BTTN_CLOSE"));
            _panel.add(_closeButton, 1, 1, 0, 1, 0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS);

            // create the options panel
            SQLAnyGridBagPanel optionsPanel =
                new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _optionsTable = new SQLAnyTable();
            _optionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _optionsTable.getScrollPane().setPreferredSize(
                new Dimension(400, 250));
            optionsPanel.add(_optionsTable.getScrollPane(), 0, 0, 0, 1, 1.0, 1.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.BOTH,
                             SQLAnyPanelConstants.INSETS);
            _valueTextField = new SQLAnyTextField();
            _valueTextField.setPreferredWidth(150);
            _valueTextLabel = new SybLabel(
                Support.getString("USER_OPTIONS_DLG_LBCM_VALUE"));
            _valueTextLabel.setLabelFor(_valueTextField);
            optionsPanel.add(_valueTextLabel, 0, 1, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             SQLAnyPanelConstants.INSETS);
            optionsPanel.add(_valueTextField, 1, 1, 0, 1, 1.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL,
                             SQLAnyPanelConstants.INSETS);
            _panel.add(optionsPanel, 0, 2, 1, 1, 1.0, 1.0,
                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);

            // create the buttons panel
            SQLAnyGridBagPanel buttonsPanel =
                new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _newButton = new SybButton(
                Support.getString("USER_OPTIONS_DLG_BTTE_NEW"));
            _removeNowButton = new SybButton(
                Support.getString("USER_OPTIONS_DLG_BTTN_REMOVE_NOW"));
            _setPermNowButton = new SybButton(
                Support.getString("USER_OPTIONS_DLG_BTTN_SET_PERMANENT_NOW"));
            _helpButton = new SybButton(Support.getString("BTTN_HELP"));
            buttonsPanel.add(_newButton, 0, 0, 0, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL,
                             SQLAnyPanelConstants.INSETS_FIRST);
            buttonsPanel.add(_removeNowButton, 0, 1, 0, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL,
                             SQLAnyPanelConstants.INSETS_FIRST);
            buttonsPanel.add(_setPermNowButton, 0, 2, 0, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL,
                             SQLAnyPanelConstants.INSETS);
            buttonsPanel.add(_helpButton, 0, 3, 0, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL,
                             SQLAnyPanelConstants.INSETS);
            buttonsPanel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.VERTICAL,
                             SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(buttonsPanel, 1, 2, 0, 1, 0.0, 1.0,
                       GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            // initialize
            _init();

        }

        //////////////////////////////////////////////
        // protected methods
        //////////////////////////////////////////////

        /**
         * Initializes the dialog.
         */
        protected void _init() throws SAException {
            // initialize the option type combo box
            _optionTypeComboBox.setModel(new DefaultComboBoxModel(new SQLAnyTextUserData[] {
                new SQLAnyTextUserData(
                    Support.getString("USER_OPTIONS_DLG_CMBO_ALL_OPTIONS"),
                    null),
                new SQLAnyTextUserData(
                    Support.getString("USER_OPTIONS_DLG_CMBO_DATABASE_OPTIONS"),
                    SADatabaseOption.Category.DATABASE),
                new SQLAnyTextUserData(
                    Support.getString("USER_OPTIONS_DLG_CMBO_REPLICATION_OPTIONS"),
                    SADatabaseOption.Category.REPLICATION),
                new SQLAnyTextUserData(
                    Support.getString("USER_OPTIONS_DLG_CMBO_USER_DEFINED_OPTIONS"),
                    SADatabaseOption.Category.USER),
            }));

            // initialize the options table
            String[] columnNames;
            String[] columnToolTips;
            int[] columnWidths;
            if (_isPublic) {
                columnNames = new String[] {
                    Support.getString("TBLH_OPTION"),
                    Support.getString("TBLH_SETTING"),
                    Support.getString("TBLH_DEFAULT")
                };
                columnToolTips = new String[] {
                    Support.getString("TBLH_OPTION_TTIP"),
                    Support.getString("TBLH_SETTING_TTIP"),
                    Support.getString("TBLH_DEFAULT_TTIP")
                };
                // The widths add up to 400, the preferred width of the scroll pane.
                columnWidths = new int[] { 250, 75, 75 };
            }
            else {
                columnNames = new String[] {
                    Support.getString("TBLH_OPTION"),
                    Support.getString("TBLH_SETTING"),
                    Support.getString("TBLH_PUBLIC"),
                    Support.getString("TBLH_DEFAULT")
                };
                columnToolTips = new String[] {
                    Support.getString("TBLH_OPTION_TTIP"),
                    Support.getString("TBLH_SETTING_TTIP"),
                    Support.getString("TBLH_PUBLIC_TTIP"),
                    Support.getString("TBLH_DEFAULT_TTIP")
                };
                // These widths also add up to 400.
                columnWidths = new int[] { 175, 75, 75, 75 };
            }

            // The column count must match the row arrays built in _refreshOptionsTable: three for
            // PUBLIC, four otherwise.
            _optionsTable.setModel(new SQLAnyTableModel(columnNames, 0));
            _optionsTable.setColumnToolTips(columnToolTips);
            _optionsTable.setColumnWidths(columnWidths);

            // initialize option pairs
            _initOptionPairs();

            // initialize the dialog
            _optionsMultiLineLabel.setText(
                Support.getString(_sentenceLabelResource));
            _nameTextLabel.setText(Support.getString(_nameLabelResource));
            // For PUBLIC the database name is shown in place of the user name.
            _nameLabel.setText(_isPublic
                ? _user.getDatabase().getName() : _user.getName());
            _refreshOptionsTable();

            // set up our listeners
            _optionTypeComboBox.addItemListener(this);
            _closeButton.addActionListener(this);
            _optionsTable.addListSelectionListener(this);
            _newButton.addActionListener(this);
            _removeNowButton.addActionListener(this);
            _setPermNowButton.addActionListener(this);
            _helpButton.addActionListener(this);
        }

        /**
         * Initializes the internal set of option pairs.
         */
        protected void _initOptionPairs() throws SAException {

            // get the list of user options
            Iterator userOptions = _user.getOptions().iterator();

            // if we're not showing the public user, then we need the
            // list of public options as well
            Iterator publicOptions = null;
            if (!_isPublic) {
                SAUser publicUser = (SAUser)_user.getDatabase().getUserSet()
                    .getObjectByName("PUBLIC");
                publicOptions = publicUser.getOptions().iterator();
            }

            // Iterate over both options and interleave them into our
            // list of options and their public option value.
            SADatabaseOption userOption = _nextOption(userOptions);
            SADatabaseOption publicOption = _nextOption(publicOptions);
            // The loop runs until both iterators are spent; for the PUBLIC user the public
            // iterator is null and every pair has a null PUBLIC side.
            while (userOption != null || publicOption != null) {

                // If we have a user option and public option, then we need
                // to compare them to see which one goes next.
                if (userOption != null && publicOption != null) {
                    int cmp = COLLATOR.compare(
                        userOption.getName(), publicOption.getName());
                    // Equal names pair the user's own setting with the PUBLIC setting, so both
                    // iterators advance together.
                    if (cmp == 0) {
                        _optionPairs.add(new OptionPair(userOption, publicOption));
                        userOption = _nextOption(userOptions);
                        publicOption = _nextOption(publicOptions);
                    }
                    else if (cmp < 0) {
                        _optionPairs.add(new OptionPair(userOption, null));
                        userOption = _nextOption(userOptions);
                    }
                    else {
                        _optionPairs.add(new OptionPair(null, publicOption));
                        publicOption = _nextOption(publicOptions);
                    }
                }
                // otherwise, if we still have a user option to use
                else if (userOption != null) {
                    _optionPairs.add(new OptionPair(userOption, null));
                    userOption = _nextOption(userOptions);
                }
                // otherwise, we must still have a public option to use
                else {
                    _optionPairs.add(new OptionPair(null, publicOption));
                    publicOption = _nextOption(publicOptions);
                }

            }

        }

        /**
         * Returns the next option from the iterator. If the specified
         * iterator is <code>null</code> or there are no more elements
         * from the iterator, then this method returns <code>null</code>.
         *
         * @param iter the iterator
         *
         * @return Returns the next SADatabaseOption or <code>null</code>.
         */
        protected SADatabaseOption _nextOption(Iterator iter) {
            // A null iterator is treated as an empty one, which lets the PUBLIC user share the
            // merge loop.
            return iter != null && iter.hasNext()
                ? (SADatabaseOption)iter.next()
                : null;
        }

        //////////////////////////////////////////////
        // SQLAnyDialogPageController implementation
        //////////////////////////////////////////////

        public void enableComponents() {
            // get the selected row
            int row = _optionsTable.getSelectedRow();
            boolean selected = row != -1;

            // enable (and disable) components
            _newButton.setEnabled(_isPublic);
            // Remove needs a selected row that has a setting of its own; column 1 is empty when
            // the user has no value for that option.
            _removeNowButton.setEnabled(
                selected && _optionsTable.getTextAt(row, 1).length() > 0);
            _setPermNowButton.setEnabled(selected);
            _valueTextLabel.setEnabled(selected);
            _valueTextField.setEnabled(selected);
        }

        /**
         * This method is called when the dialog is initialized. This
         * override sets the close button as the default button.
         */
        public void onInitDialog() {
            super.onInitDialog();
            JRootPane rootPane = _dialogSupport.getJDialog().getRootPane();
            // Close is made the default button, so Enter closes the dialog and render() returns
            // true.
            rootPane.setDefaultButton(_closeButton);
        }

        public boolean onSetActive() {
            JDialog dialog = _dialogSupport.getJDialog();
            FocusTraversalPolicy ftp = dialog.getFocusTraversalPolicy();
            // A new policy wrapping the current one is installed each time the page becomes
            // active.
            dialog.setFocusTraversalPolicy(
                new DelegatingFocusTraversalPolicy(ftp) {
                protected Component[] _focusableComponents = {
                    _optionTypeComboBox,
                    _optionsTable,
                    _valueTextField,
                    _closeButton,
                    _newButton,
                    _removeNowButton,
                    _setPermNowButton,
                    _helpButton,
                };
                protected int _count = _focusableComponents.length;
                public Component getComponentAfter(Container aContainer,
                                                   Component aComponent) {

                    // if we don't find it in the list then we want to
                    // delegate to the default focus traversal policy
                    int index = _getComponentIndex(aComponent);
                    // Returning null hands traversal back to the wrapped policy for components not
                    // in this list.
                    if (index == -1) {
                        return null;
                    }

                    // go to the next valid component
                    int limit = index;
                    // Stepping wraps from the last entry to the first; when the start index comes
                    // round again, every other entry has been tried.
                    index = index == _count - 1 ? 0 : index + 1;
                    while (index != limit) {
                        Component component = _focusableComponents[index];
                        if (_isCandidate(component)) {
                            return component;
                        }
                        index = index == _count - 1 ? 0 : index + 1;
                    }

                    // we didn't find one that's valid so we
                    // delegate to default focus traversal policy
                    return null;

                }
                public Component getComponentBefore(Container aContainer,
                                                    Component aComponent) {

                    // if we don't find it in the list then we want to
                    // delegate to the default focus traversal policy
                    int index = _getComponentIndex(aComponent);
                    if (index == -1) {
                        return null;
                    }

                    // go to the previous valid component
                    int limit = index;
                    // This wraps from the first entry to the last, mirroring getComponentAfter.
                    index = index == 0 ? _count - 1 : index - 1;
                    while (index != limit) {
                        Component component = _focusableComponents[index];
                        if (_isCandidate(component)) {
                            return component;
                        }
                        index = index == 0 ? _count - 1 : index - 1;
                    }

                    // we didn't find one that's valid so we
                    // delegate to default focus traversal policy
                    return null;

                }
                protected int _getComponentIndex(Component aComponent) {
                    for (int i = 0; i < _count; i++) {
                        if (aComponent == _focusableComponents[i]) {
                            return i;
                        }
                    }
                    return -1;
                }
                protected boolean _isCandidate(Component aComponent) {
                    // Hidden or disabled controls are skipped, as are unselected radio buttons;
                    // none appear in this list.
                    return aComponent.isVisible()
                        && aComponent.isEnabled()
                        && (!(aComponent instanceof JRadioButton)
                            || ((JRadioButton)aComponent).isSelected());
                }
            });
            return super.onSetActive();
        }

        public void showHelp(boolean all) {
            Support.showHelpIndex(_help, _dialogSupport, all);
        }

        public void releaseResources() {
            // remove our listeners
            _optionTypeComboBox.removeItemListener(this);
            _closeButton.removeActionListener(this);
            _optionsTable.removeListSelectionListener(this);
            _newButton.removeActionListener(this);
            _removeNowButton.removeActionListener(this);
            _setPermNowButton.removeActionListener(this);
            _helpButton.removeActionListener(this);
            _optionsTable.destroy();
            super.releaseResources();
        }

        //////////////////////////////////////////////
        // ItemListener interface implementation
        //////////////////////////////////////////////

        /**
         * Invoked when an item has been selected or deselected by the user.
         * The code written for this method performs the operations
         * that need to occur when an item is selected (or deselected).
         */
        public void itemStateChanged(ItemEvent e) {
            _refreshOptionsTable();
            enableComponents();
        }

        //////////////////////////////////////////////
        // ActionListener interface implementation
        //////////////////////////////////////////////

        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == _closeButton) {
                // closeDialog(true) makes render() report the Close button. Resources are released
                // right after, so nothing may use this page past this point.
                _dialogSupport.closeDialog(true); // true = OK
                _dialogSupport.releaseResources();
            }
            else if (source == _newButton) {
                _newOption();
            }
            else if (source == _removeNowButton) {
                _removeOption();
            }
            else if (source == _setPermNowButton) {
                _setOption();
            }
            else if (source == _helpButton) {
                onHelp();
            }
        }

        //////////////////////////////////////////////
        // ListSelectionListener interface implementation
        //////////////////////////////////////////////

        /**
         * Called whenever the value of the selection changes.
         */
        public void valueChanged(ListSelectionEvent e) {
            _refreshValueTextField();
            enableComponents();
        }

        //////////////////////////////////////////////
        // protected methods
        //////////////////////////////////////////////

        /**
         * Refreshes (updates) the contents of the dialog's option table.
         * The internal set of user options is known to be up-to-date.
         */
        protected void _refreshOptionsTable() {

            // get the current setting from the combo box
            SADatabaseOption.Category category =
                (SADatabaseOption.Category)_optionTypeComboBox.getSelectedUserData();

            // iterate over options and add rows to the table
            _optionsTable.clear();
            int count = _optionPairs.size();
            for (int i = 0; i < count; i++) {
                OptionPair pair = (OptionPair)_optionPairs.get(i);
                SADatabaseOption userOption = pair.userOption;
                SADatabaseOption publicOption = pair.publicOption;

                // the one is known to be non-null if the other is null
                SADatabaseOption.Category cat = userOption != null
                    ? userOption.getCategory() : publicOption.getCategory();

                // show the option if no category is selected in the
                // combo box (user data is null) or the categories match
                if (category == null || category == cat) {
                    Object[] rowData;
                    // The PUBLIC dialog has no separate PUBLIC column, so its rows have three
                    // cells to match the three headers set in _init.
                    if (_isPublic) {
                        rowData = new Object[] {
                            pair,
                            userOption != null ? userOption.getValue() : "",
                            userOption != null
                                ? userOption.getDefaultValue()
                                : publicOption.getDefaultValue(),
                        };
                    }
                    else {
                        rowData = new Object[] {
                            pair,
                            userOption != null ? userOption.getValue() : "",
                            publicOption != null ? publicOption.getValue() : "",
                            userOption != null
                                ? userOption.getDefaultValue()
                                : publicOption.getDefaultValue(),
                        };
                    }
                    _optionsTable.addRow(rowData);
                }
            }
        }

        /**
         * Refreshes (updates) the contents of the options table
         * value text field. The user option objects are known to be
         * up-to-date.
         */
        protected void _refreshValueTextField() {
            int row = _optionsTable.getSelectedRow();
            // The field shows the user's own setting from column 1, or is empty when there is
            // none.
            _valueTextField.setText(row != -1
                ? _optionsTable.getTextAt(row, 1) : "");
        }

        /**
         * Creates a new option.
         */
        protected void _newOption() {
            // create the new option
            SADatabaseOption userOption = new SADatabaseOption();
            if (!UserCreateOptionDialog.showDialog(getJDialog(),
                                                   _user, userOption)) {
                return;
            }

            // add it in the internal list
            OptionPair pair = new OptionPair(userOption, null);
            String optionName = userOption.getName();
            boolean added = false;
            int count = _optionPairs.size();
            for (int i = 0; i < count; i++) {
                OptionPair op = (OptionPair)_optionPairs.get(i);
                // This compares against the user side of every existing pair, so a pair whose user
                // option is null would fail here. The list must stay in collator order for the
                // insert point to be right.
                int cmp = COLLATOR.compare(op.userOption.getName(), optionName);
                // A pair with the same name is replaced outright, so only one row per name
                // remains.
                if (cmp == 0) {
                    _optionPairs.set(i, pair);
                    added = true;
                    break;
                }
                // Inserting before the first larger name keeps the list in the order the merge
                // produced. If no larger name is found, the new pair goes at the end.
                if (cmp > 0) {
                    _optionPairs.add(i, pair);
                    added = true;
                    break;
                }
            }
            if (!added) {
                _optionPairs.add(pair);
            }

            // refresh the dialog and enable/disable components
            _refreshOptionsTable();
            enableComponents();
        }

        /**
         * Removes the selected option.
         */
        protected void _removeOption() {
            // verify pre-conditions
            int row = _optionsTable.getSelectedRow();
            if (row == -1) {
                return;
            }
            // The first column holds the OptionPair itself rather than its name, so the selected
            // row maps straight back to the internal list.
            OptionPair pair = (OptionPair)_optionsTable.getValueAt(row, 0);
            if (pair.userOption == null) {
                return;
            }

            try {
                // remove the user option from the user
                _user.removeOption(pair.userOption);

                // update the table and internal option pair data
                if (pair.publicOption == null) {
                    _optionPairs.remove(pair);
                    _optionsTable.removeRow(row);
                }
                else {
                    // Clearing the user side makes a later set build a fresh option from the
                    // PUBLIC name.
                    pair.userOption = null;
                    _optionsTable.setValueAt("", row, 1);
                }

                // update the value text field
                _refreshValueTextField();
            }
            catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
            }

            // enable/disable components
            enableComponents();
        }

        /**
         * Updates the selected option with the contents of the
         * option value text field.
         */
        protected void _setOption() {
            // verify pre-conditions
            int row = _optionsTable.getSelectedRow();
            if (row == -1) {
                return;
            }
            OptionPair pair = (OptionPair)_optionsTable.getValueAt(row, 0);
            // Leading and trailing blanks are trimmed before the value is stored and shown.
            String value = _valueTextField.getText().trim();
            try {
                // A row with no user option must have a PUBLIC side, so its name is used to create
                // the user's own setting.
                if (pair.userOption == null) {
                    pair.userOption =
                        new SADatabaseOption(pair.publicOption.getName(), value);
                }
                else {
                    pair.userOption.setValue(value);
                }
                _user.setOption(pair.userOption);
                // The table cell is updated only after setOption returns without an exception, so
                // a rejected value leaves the row unchanged.
                _optionsTable.setValueAt(value, row, 1);
            }
            catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
            }

            // enable/disable components
            enableComponents();
        }

    }

    /////////////////////////////////////////
    // protected variables
    /////////////////////////////////////////

    // static
    protected static final Collator COLLATOR = Collator.getInstance();

    // misc
    protected SAUser _user;
    protected boolean _isPublic;
    protected boolean _isCurrentUser;
    protected String _sentenceLabelResource;
    protected String _nameLabelResource;
    protected String _help;
    protected List<OptionPair> _optionPairs;

    /////////////////////////////////////////
    // protected constructors
    /////////////////////////////////////////

    /**
     * Creates a dialog for editing the options of the specified user
     * or editing the database (PUBLIC user) options. The dialog is
     * <em>not</em> rendered when this method returns.
     *
     * @param dialogSupport the dialog parent
     * @param user the user whose options are edited
     * @param isPublic set to true if the dialog is for the PUBLIC user
     */
    protected UserOptionsDialog(SCDialogSupport dialogSupport,
                                SAUser user, boolean isPublic)
        throws SAException {

        // call super
        super(dialogSupport, new SCPageController[1]);

        // save variables
        _user = user;
        _isPublic = isPublic;
        // The name is matched against the current user without regard to case.
        _isCurrentUser = _user.getName()
            .equalsIgnoreCase(_user.getDatabase().getCurrentUser());

        // If this dialog is for the PUBLIC user, then set header-label
        // resource strings. Otherwise, set it dependending on the
        // type of user (user, group, publisher, remote, consolidated)
        if (_isPublic) {
            _sentenceLabelResource =
                "USER_OPTIONS_DLG_SENC_OPTIONS_DATABASE";
            _nameLabelResource = "LABC_DATABASE";
            _help = "HELP_SA_USER_OPTIONS_DLG_DATABASE";
        }
        else {
            switch (user.getType()) {
                case USER: {
                    _sentenceLabelResource =
                        "USER_OPTIONS_DLG_SENC_OPTIONS_USER";
                    _nameLabelResource = "LABC_USER";
                    _help = "HELP_SA_USER_OPTIONS_DLG_USER";
                    break;
                }
                case GROUP: {
                    _sentenceLabelResource =
                        "USER_OPTIONS_DLG_SENC_OPTIONS_GROUP";
                    _nameLabelResource = "LABC_GROUP";
                    _help = "HELP_SA_USER_OPTIONS_DLG_GROUP";
                    break;
                }
                case PUBLISHER: {
                    _sentenceLabelResource =
                        "USER_OPTIONS_DLG_SENC_OPTIONS_PUBLISHER";
                    _nameLabelResource = "LABC_PUBLISHER";
                    _help = "HELP_SA_USER_OPTIONS_DLG_PUBLISHER";
                    break;
                }
                case REMOTE: {
                    _sentenceLabelResource =
                        "USER_OPTIONS_DLG_SENC_OPTIONS_REMOTE_USER";
                    _nameLabelResource = "LABC_REMOTE_USER";
                    _help = "HELP_SA_USER_OPTIONS_DLG_REMOTE_USER";
                    break;
                }
                case CONSOLIDATED: {
                    _sentenceLabelResource =
                        "USER_OPTIONS_DLG_SENC_OPTIONS_CONSOLIDATED_USER";
                    _nameLabelResource = "LABC_CONSOLIDATED_USER";
                    _help = "HELP_SA_USER_OPTIONS_DLG_CONSOLIDATED_USER";
                    break;
                }
                default: {
                    // This matches the title switch in showDialog, so an unknown type fails before
                    // any page is built.
                    throw new AssertionError(
                        "Unexpected user type: "+user.getType());
                }
            }
        }

        // Create the internal option pair list. This is created here
        // so that it remains synchronized when the user switches
        // from one option type (i.e. "All Options") to another.
        _optionPairs = new ArrayList<>();

        // create pages and add them
        ((Object[])_pageControllers)[0] = new DialogPage(dialogSupport);

    }

    /**
     * This method should be called when you are done using this object.
     * This will free up all the resources used by the object; after it is
     * called, this object can no longer be used.
     */
    public void releaseResources() {
        // The references are dropped after use, so this object cannot be used again.
        _user = null;
        _optionPairs = null;
        super.releaseResources();
    }

}
