package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATextConfiguration;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * TextConfigurationDuplicateDialog is a modal {@link SCDialogSupport dialog}
 * which allows specification of the name and owner for a
 * {@link SATextConfiguration text configuration} object that is to be
 * duplicated.
 */
public class TextConfigurationDuplicateDialog extends SQLAnyBaseDialogController {
    /**
     * The {@link SATextConfiguration text configuration} object that is to be
     * duplicated.
     */
    protected SATextConfiguration _textConfiguration;
    /**
     * The database that owns the {@link #_textConfiguration text configuration}.
     */
    protected SADatabase _database;
    
    /**
     * An output parameter which will be set to the new text configuration object,
     * if the dialog completes successfully and the object duplication succeeds.
     */
    protected OutputParm<SQLAnySemanticObject> _newObject;

    /**
     * Creates and displays a modal dialog that allows name and owner of a
     * {@link SATextConfiguration text configuration} object to be specified.
     * 
     * Returns true if the object was duplicated successfully.
     * 
     * @param owner the window that will own the dialog
     * @param textConfig the text configuration to be duplicated
     * @param db the database that will own the duplicate object
     * @param newObject the new text configuration duplicate object
     * 
     * @return returns false if there was an error opening the dialog, or if
     *         the user pressed Cancel, or if there was a failure duplicating
     *         the text configuration; true otherwise
     */
    public static boolean showDialog(Window owner, SATextConfiguration textConfig, SADatabase db, OutputParm<SQLAnySemanticObject> newObject) {
        // The dialog support is created before the controller because the controller's constructor
        // and its page both need it. If construction fails, no dialog is shown.
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);

        try {
            TextConfigurationDuplicateDialog dialogController;
            // Building the controller also builds the page, and the page reads the database's text
            // configuration set and user set. That is why an SAException can be thrown here,
            // before anything is visible.
            dialogController = new TextConfigurationDuplicateDialog(dialogSupport, textConfig, db, newObject);
            dialogSupport.setDialogController(dialogController);
        } catch (SAException ex) {
            // The error is reported against the owner window because the dialog was never
            // rendered.
            Support.handleSAException(owner, ex);
            return false;
        }

        dialogSupport.setTitle(Support.getString("TXTCONFIG_DUP_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // This blocks because the dialog is modal. It returns true only when the page's deploy()
        // reports that the duplicate was created.
        return dialogSupport.render();
    }

    /**
     * Constructor.
     * 
     * @param dialogSupport the dialog in which this controller runs
     * @param textConfig the text configuration to duplicate
     * @param db the parent database of {@link #_textConfiguration}
     * @param newObject the output parameter to set to the new object upon
     *        success
     */
    protected TextConfigurationDuplicateDialog(SCDialogSupport dialogSupport, SATextConfiguration textConfig, SADatabase db, OutputParm<SQLAnySemanticObject> newObject) throws SAException {
        // A one-slot page array is passed to the base class so it can be filled below, once the
        // fields the page reads have been assigned.
        super(dialogSupport, new SCPageController[1]);

        // These three fields must be set before DialogPage is constructed. The page's _init()
        // reads _textConfiguration and _database straight away, so reordering these lines would
        // cause a NullPointerException.
        _textConfiguration = textConfig;
        _database = db;
        _newObject = newObject;
        _pageControllers[0] = new DialogPage(dialogSupport);
    }

    /**
     * Releases all resources used by this object.
     * 
     * Derived classes must call the base-class implementation of this method.
     */
    public void releaseResources() {
        // The references are cleared before the base class releases the pages, so no path from
        // this controller keeps the model objects alive after the dialog closes.
        _textConfiguration = null;
        _database = null;
        _newObject = null;
        super.releaseResources();
    }

    /**
     * DialogPage displays the information needed to duplicate a
     * {@link SATextConfiguration text configuration} object. More specifically,
     * it displays the icon, name and owner for the original text configuration
     * and it allows the operator to enter a name and owner for the duplicate.
     */
    protected class DialogPage extends SQLAnyBasePageController implements DocumentListener {
        protected SybLabel _iconLabel = new SybLabel();
        protected SQLAnyGroupBoxGridBagPanel _originalPanel;
        protected SybLabel _originalNameTextLabel;
        protected SybLabel _originalNameLabel;
        protected SybLabel _originalOwnerTextLabel;
        protected SybLabel _originalOwnerLabel;
        protected SQLAnyGroupBoxGridBagPanel _copyPanel;
        protected SybLabel _copyNameTextLabel;
        protected SQLAnyTextField _copyNameTextField;
        protected SybLabel _copyOwnerTextLabel;
        protected SQLAnyComboBox _copyOwnerComboBox;

        /**
         * Constructor.
         * 
         * @param dialogSupport the dialog in which this controller runs
         */
        protected DialogPage(SCDialogSupport dialogSupport) throws SAException {
            // _panel comes from the base page controller, so every add() below depends on this
            // call having run first.
            super(dialogSupport);

            int row;

            /*
             * Place the icon first, on the left of the dialog.
             */
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            /*
             * Display the original text configuration information in the first
             * panel, on the right.
             */
            row = 0;

            _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));

            _originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _originalNameLabel = new SybLabel();
            // The original panel uses column 0 for captions and column 1 for values. The name row
            // uses INSETS_LAST, and the owner row below uses INSETS.
            _originalPanel.add(_originalNameTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _originalPanel.add(_originalNameLabel, 1, row, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

            row++;

            _originalOwnerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
            _originalOwnerLabel = new SybLabel();
            _originalPanel.add(_originalOwnerTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _originalPanel.add(_originalOwnerLabel, 1, row, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Horizontal glue in column 3 with weightx 1 absorbs extra width, so the caption and
            // value columns keep their natural size when the resizable dialog is widened.
            _originalPanel.add(Box.createGlue(), 3, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            // The original panel sits in row 0, column 1, to the right of the icon in column 0. It
            // spans the remaining columns and stretches horizontally.
            _panel.add(_originalPanel, 1, 0, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            /*
             * Display the editable text fields for the duplicate's name and
             * owner within the second panel, on the right.
             */
            row = 0;

            _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));

            _copyNameTextField = new SQLAnyTextField();
            // A preferred width keeps the name field from collapsing to the width of its initial
            // text.
            _copyNameTextField.setPreferredWidth(200);
            _copyNameTextLabel = new SybLabel(Support.getString("TXTCONFIG_DUP_DLG_LBCM_NAME"));
            _copyNameTextLabel.setLabelFor(_copyNameTextField);
            _copyPanel.add(_copyNameTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            // The name field spans two columns and has weightx 1, so it takes any extra width. The
            // owner combo box below spans one column with weight 0.
            _copyPanel.add(_copyNameTextField, 1, row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);

            row++;

            _copyOwnerComboBox = new SQLAnyComboBox();
            _copyOwnerTextLabel = new SybLabel(Support.getString("TXTCONFIG_DUP_DLG_LBCM_OWNER"));
            _copyOwnerTextLabel.setLabelFor(_copyOwnerComboBox);
            _copyPanel.add(_copyOwnerTextLabel, 0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _copyPanel.add(_copyOwnerComboBox, 1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // The copy panel goes in row 1, below the original panel, in the same column.
            _panel.add(_copyPanel, 1, 1, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            // Vertical glue in row 2 with weighty 1 pushes both panels to the top when the dialog
            // is made taller.
            _panel.add(Box.createGlue(), 0, 2, GridBagConstraints.REMAINDER, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            // _init() runs last because it fills components that were created above.
            _init();
        }

        /**
         * Initializes the state of the UI  from the state of the
         * {@link #_textConfiguration text configuration} object.
         */
        protected void _init() throws SAException {
            // The suggested name is derived from the original name against the existing set of
            // text configurations, so the default offered in the dialog is meant to be unused.
            String origName = _textConfiguration.getName();
            String copyNameProp = SAUtils.generateDuplicateObjectName(
                _database.getTextConfigurationSet(), origName);

            // Populate owner combo from the list of users for this database.
            for (SAUser user : _database.getUserSet().getObjects(false, false, false)) {
                // Each user is wrapped as a list item. The owner is later read back with
                // getSelectedString(), not as an SAUser.
                _copyOwnerComboBox.addItem(Support.createITU(user));
            }

            _iconLabel.setIcon(_textConfiguration.getLargeIcon());
            _originalNameLabel.setText(origName);
            _originalOwnerLabel.setText(_textConfiguration.getOwner());

            _copyNameTextField.setText(copyNameProp);

            // Default the owner in the drop-down to the current user for this database.
            _copyOwnerComboBox.setSelectedItem(_database.getCurrentUser());

            // The listener is attached only after the default text is set, so the setText call
            // above does not trigger enableComponents. It is removed again in releaseResources.
            _copyNameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Enables or disables the OK button based on the state of the name field.
         *
         * Called whenever the text of the name field changes.
         */
        public void enableComponents() {
            // A name made only of whitespace counts as empty, so the OK button stays disabled.
            // deploy() trims the name in the same way before using it.
            boolean complete = _copyNameTextField.getText().trim().length() > 0;
            
            setOkButtonEnabled(complete);
        }

        /**
         * Called when the user clicks OK. Attempts to duplicate the object,
         * using the specified name and owner. Returns true if the
         * duplication succeeds.
         * 
         * @return true if the new object was created
         */
        public boolean deploy() {
            // The trimmed name is used for every check and for the new object, so surrounding
            // spaces are never part of the stored name.
            String nameProp = _copyNameTextField.getText().trim();
            String ownerProp = _copyOwnerComboBox.getSelectedString();

            // Verify the new name prior to copying the text configuration.
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, nameProp)) {
                _copyNameTextField.requestFocusInWindow();
                
                return false;
            }

            // Warn the operator if the new name is a SQL reserved word.
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, nameProp)) {
                _copyNameTextField.requestFocusInWindow();
            
                return false;
            }
            
            // Make sure the name and owner combination doesn't already exist.
            try {
                for (SATextConfiguration textConfig : _database.getTextConfigurationSet().getObjects()) {
                    // Owners are compared case-sensitively and names case-insensitively. For
                    // example, an existing "Config" owned by the selected owner blocks the name
                    // "CONFIG" for that same owner.
                    if (   textConfig.getOwner().equals(ownerProp)
                        && textConfig.getName().equalsIgnoreCase(nameProp)) {
                        Support.showError(getJDialog(), Support.getString("TXTCONFIG_ERRM_NAME_AND_OWNER_EXISTS"));
                        _copyNameTextField.requestFocusInWindow();
            
                        return false;
                    }
                }

                // The copy keeps the original's settings. The database, name and owner are
                // overridden before create() runs, so the new object is stored under the values
                // entered here.
                SATextConfiguration textConfig = _textConfiguration.duplicate();

                textConfig.setDatabase(_database);
                textConfig.setName(nameProp);
                textConfig.setOwner(ownerProp);
                textConfig.create();

                // Set the output parameter to the new object.
                _newObject.value = textConfig;
            } catch (SAException ex) {
                // Any SAException from reading the set, duplicating or creating is shown in this
                // dialog and returns false, so the operator can change the name and retry.
                Support.showSAException(getJDialog(), ex);
                return false;
            }

            return true;
        }

        /**
         * Releases all resources used by this object.
         * 
         * Derived classes must call the base-class implementation of this 
         * method.
         */
        public void releaseResources() {
            // The listener is removed while the text field is still referenced. After the field is
            // set to null below, removal is no longer possible.
            _copyNameTextField.getDocument().removeDocumentListener(this);

            _iconLabel = null;
            _originalPanel = null;
            _originalNameTextLabel = null;
            _originalNameLabel = null;
            _originalOwnerTextLabel = null;
            _originalOwnerLabel = null;
            _copyPanel = null;
            _copyNameTextLabel = null;
            _copyNameTextField = null;
            _copyOwnerTextLabel = null;
            _copyOwnerComboBox = null;
            
            super.releaseResources();
        }
        
        /*
         * DocumentListener methods.
         */
        public void changedUpdate(DocumentEvent ev) {
            // All three document events share one handler, so typing, deleting and attribute
            // changes all recheck whether OK should be enabled.
            enableComponents();
        }
        public void insertUpdate(DocumentEvent ev) {
            enableComponents();
        }
        public void removeUpdate(DocumentEvent ev) {
            enableComponents();
        }
    }
}
