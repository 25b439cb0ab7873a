/*
 * Lets the user edit the referential settings of a foreign key held in an SAIndex: whether nulls
 * are allowed, the match type, the update and delete actions, and check-on-commit. showDialog
 * builds the controller. The controller stores the index and its database and creates a single
 * DialogPage. At the end of its constructor, the page reads the index, works out from the key's
 * columns which options can apply, and sets up the controls. deploy copies the selections back
 * into the index. The page reads the index, the database and three capability flags, all held as
 * fields of the outer controller.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;

/**
 * Single-page dialog controller. The page is an inner class, so it reads and writes this object's
 * fields directly.
 */
public class ForeignKeyChangeSettingsDialog
extends SQLAnyBaseDialogController
{
    /**
     * Shows the dialog as a modal dialog.
     * 
     * @return      <CODE>true</CODE> if the changes were confirmed by the user.
     *              This method always returns <CODE>false</CODE>
     *              if the dialog box could not be shown.
     */
    public static boolean showDialog(Window owner, SAIndex index)
    {
        // The support object is created first because the controller constructor needs it to build
        // its page.
        SCDialogSupport support = Support.createDialogSupport(owner);
        
        try
        {
            // Building the controller reads the index, so an SAException raised there ends the
            // method before anything is rendered.
            support.setDialogController(new ForeignKeyChangeSettingsDialog(support, index));
        }
        catch (SAException ex)
        {
            // The error is reported against the owner window, since no dialog exists yet.
            Support.showSAException(owner, ex);
            return false;
        }
        
        support.setTitle(Support.getString("FKEY_CHANGE_SETTINGS_DLG_WINT"));
        support.setResizable(false);
        support.setStandardButtons(true);
        support.setModal(true);
        // Title, size, buttons and modality must be set before render, which blocks while the
        // modal dialog is open.
        return support.render();
    }
    
    // constructor; also creates page controller(s)
    protected ForeignKeyChangeSettingsDialog(SCDialogSupport support, SAIndex index)
    throws SAException
    {
        // Reserves one slot for the page controller. The slot is filled only after the fields
        // below are set.
        super (support, new SCPageController[1]);
        // These two assignments must come before the page is created. The DialogPage constructor
        // runs _init, which reads _index and _database; reversing the order would dereference
        // null.
        _index = index;
        _database = _index.getDatabase();        
        _pageControllers[0] = new DialogPage(support);
    }
    
    public void releaseResources()
    {
        // Drops the references to the index and database so the dialog no longer holds them once
        // it is released.
        _index = null;
        _database = null;
        super.releaseResources();
    }
    
    /**
     * The one (and only) page that the dialog uses.
     */
    protected class DialogPage
    extends SQLAnyBasePageController
    implements ItemListener
    {
        /**
         * Builds the page's layout in rows: the note, the allows-null checkbox, the match type
         * row, the update and delete group boxes side by side, then the check-on-commit checkbox.
         */
        protected DialogPage(SCDialogSupport support)
        throws SAException
        {
            super(support);
            
            // The note label is a field initializer, so it already exists here. Field initializers
            // run after super(support) and before the rest of this body.
            _panel.add(_noteTextMultiLineLabel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _allowsNullCheckBox = new SybCheckBox(Support.getString("FKEY_CHANGE_SETTINGS_DLG_CHKB_ALLOWS_NULL"));
            _panel.add(_allowsNullCheckBox, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            
            SQLAnyGridBagPanel matchTypePanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _matchTypeTextLabel = new SybLabel(Support.getString("FKEY_CHANGE_SETTINGS_DLG_LABC_MATCH_TYPE"));
            _simpleRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_SIMPLE"));
            _fullRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_FULL"));
            // Grouping makes the two match type buttons mutually exclusive.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _simpleRadioButton, _fullRadioButton });
            matchTypePanel.add(_matchTypeTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            matchTypePanel.add(_simpleRadioButton, 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            matchTypePanel.add(_fullRadioButton, 2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            // The glue cell is the only one in this row with horizontal weight, so it takes the
            // spare width and keeps the label and buttons packed to the left.
            matchTypePanel.add(Box.createGlue(), 3, 0, 0, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(matchTypePanel, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            
            _updateActionPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("FKEY_CHANGE_SETTINGS_DLG_TPNL_UPDATE_ACTION"));
            _updateNotPermittedRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_UPDATE_NOT_PERMITTED"));
            _updateCascadeValuesRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_UPDATE_CASCADE_VALUES"));
            _updateSetNullRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_UPDATE_SET_NULL"));
            _updateSetDefaultRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_UPDATE_SET_DEFAULT"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _updateNotPermittedRadioButton,
                                                                       _updateCascadeValuesRadioButton,
                                                                       _updateSetNullRadioButton,
                                                                       _updateSetDefaultRadioButton });
            _updateActionPanel.add(_updateNotPermittedRadioButton, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _updateActionPanel.add(_updateCascadeValuesRadioButton, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _updateActionPanel.add(_updateSetNullRadioButton, 0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _updateActionPanel.add(_updateSetDefaultRadioButton, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            // The update group sits in column 0 of row 3 and the delete group in column 1 of the
            // same row.
            _panel.add(_updateActionPanel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            
            _deleteActionPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("FKEY_CHANGE_SETTINGS_DLG_TPNL_DELETE_ACTION"));
            _deleteNotPermittedRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_DELETE_NOT_PERMITTED"));
            _deleteCascadeValuesRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_DELETE_CASCADE_VALUES"));
            _deleteSetNullRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_DELETE_SET_NULL"));
            _deleteSetDefaultRadioButton = new SybRadioButton(Support.getString("FKEY_CHANGE_SETTINGS_DLG_RADB_DELETE_SET_DEFAULT"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _deleteNotPermittedRadioButton,
                                                                       _deleteCascadeValuesRadioButton,
                                                                       _deleteSetNullRadioButton,
                                                                       _deleteSetDefaultRadioButton });
            _deleteActionPanel.add(_deleteNotPermittedRadioButton, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _deleteActionPanel.add(_deleteCascadeValuesRadioButton, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _deleteActionPanel.add(_deleteSetNullRadioButton, 0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _deleteActionPanel.add(_deleteSetDefaultRadioButton, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_deleteActionPanel, 1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            
            _checkOnCommitCheckBox = new SybCheckBox(Support.getString("FKEY_CHANGE_SETTINGS_DLG_CHKB_CHECK_ON_COMMIT"));
            _panel.add(_checkOnCommitCheckBox, 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            
            // Runs last because it sets the state of every control created above.
            _init();
        }
        
        /**
         * Initializes this dialog page.  The checkboxes and radio buttons are setup and ready to be used.
         */
        protected void _init() throws SAException
        {
            // see if any or all of the columns can be set to null or default
            int columnCount = 0;
            // Counts, over the key's columns, how many allow null and how many have a non-empty
            // default.
            int allowNullCount = 0;
            int defaultValueCount = 0;
            for (SAIndexColumn indexColumn : _index.getColumns())
            {
                SAColumn tableColumn = indexColumn.getTableColumn();
                columnCount++;
                
                if (tableColumn.isNullAllowed())
                    allowNullCount++;
                
                // A null or empty value counts as having no default.
                String defaultValue = tableColumn.getValue();
                if (defaultValue!=null && defaultValue.length()>0)
                    defaultValueCount++;
            }
            // Example: with 3 columns, 2 nullable and all 3 with defaults, the allows-null option
            // is offered, SET NULL is not, and SET DEFAULT is. With no columns at all, both counts
            // are 0. The allows-null option is then off, while SET NULL and SET DEFAULT both pass,
            // since 0 equals 0.
            _canSetAllowNulls = (allowNullCount>0);
            _canSetNull = (allowNullCount==columnCount);
            _canSetDefault = (defaultValueCount==columnCount);
            
            // This checkbox reflects the index itself, not its columns.
            _allowsNullCheckBox.setSelected(_index.isNullAllowed());
            // Legacy databases have no match type, so the group's first button stays selected and
            // both stay disabled.
            if (!_database.isLegacy())
            {
                switch (_index.getMatchType())
                {
                    case SIMPLE : _simpleRadioButton.setSelected(true); break;
                    case FULL :   _fullRadioButton.setSelected(true); break;
                    // An action or match type with no matching button leaves the group's first
                    // button selected.
                    default :     break;
                }
            }
            // The index's current action selects the matching button. The button may be disabled
            // later by enableComponents, but it stays selected.
            switch (_index.getUpdateAction())
            {
                case RESTRICT :      _updateNotPermittedRadioButton.setSelected(true); break;
                case CASCADE :       _updateCascadeValuesRadioButton.setSelected(true); break;
                case SET_NULL :      _updateSetNullRadioButton.setSelected(true); break;
                case SET_DEFAULT :   _updateSetDefaultRadioButton.setSelected(true); break;
                default :            break;
            }
            switch (_index.getDeleteAction())
            {
                case RESTRICT :      _deleteNotPermittedRadioButton.setSelected(true); break;
                case CASCADE :       _deleteCascadeValuesRadioButton.setSelected(true); break;
                case SET_NULL :      _deleteSetNullRadioButton.setSelected(true); break;
                case SET_DEFAULT :   _deleteSetDefaultRadioButton.setSelected(true); break;
                default :            break;
            }
            _checkOnCommitCheckBox.setSelected(_index.isCheckOnCommit());
            
            // The listener is added only after the initial selections. Otherwise setSelected on
            // the checkbox above could fire itemStateChanged partway through setup.
            _allowsNullCheckBox.addItemListener(this);
        }
        
        /**
         * Recomputes which controls are usable. It is called again on every allows-null change
         * through itemStateChanged.
         */
        public void enableComponents()
        {
            // Match type applies only when the database is not legacy and the allows-null box is
            // ticked. Unticking it therefore disables both match buttons.
            boolean matchTypeAvailable = !_database.isLegacy() && _allowsNullCheckBox.isSelected();
            // If no column is nullable, the allows-null checkbox cannot be changed.
            _allowsNullCheckBox.setEnabled(_canSetAllowNulls);
            _matchTypeTextLabel.setEnabled(matchTypeAvailable);
            _simpleRadioButton.setEnabled(matchTypeAvailable);
            _fullRadioButton.setEnabled(matchTypeAvailable);
            // SET NULL needs every column nullable, and SET DEFAULT needs every column to have a
            // default. Each flag governs the button in both the update and delete groups.
            _updateSetNullRadioButton.setEnabled(_canSetNull);
            _deleteSetNullRadioButton.setEnabled(_canSetNull);
            _updateSetDefaultRadioButton.setEnabled(_canSetDefault);
            _deleteSetDefaultRadioButton.setEnabled(_canSetDefault);
        }
        
        /**
         * Writes the page's selections into the index object. Selection is read whether or not a
         * button is enabled.
         */
        public boolean deploy()
        {
            _index.setNullAllowed(_allowsNullCheckBox.isSelected());
            // When the database is legacy or nulls are not allowed, the index's match type is left
            // as it was.
            if (!_database.isLegacy() && _allowsNullCheckBox.isSelected())
            {
                if (_simpleRadioButton.isSelected())
                    _index.setMatchType(SAIndex.Match.SIMPLE);
                else
                if (_fullRadioButton.isSelected())
                    _index.setMatchType(SAIndex.Match.FULL);
            }
            // The first selected button in the group decides the update action. If none is
            // selected, the action is left unchanged.
            if (_updateNotPermittedRadioButton.isSelected())
                _index.setUpdateAction(SAIndex.Action.RESTRICT);
            else
            if (_updateCascadeValuesRadioButton.isSelected())
                _index.setUpdateAction(SAIndex.Action.CASCADE);
            else
            if (_updateSetNullRadioButton.isSelected())
                _index.setUpdateAction(SAIndex.Action.SET_NULL);
            else
            if (_updateSetDefaultRadioButton.isSelected())
                _index.setUpdateAction(SAIndex.Action.SET_DEFAULT);
            // The delete action is resolved the same way, from the delete group.
            if (_deleteNotPermittedRadioButton.isSelected())
                _index.setDeleteAction(SAIndex.Action.RESTRICT);
            else
            if (_deleteCascadeValuesRadioButton.isSelected())
                _index.setDeleteAction(SAIndex.Action.CASCADE);
            else
            if (_deleteSetNullRadioButton.isSelected())
                _index.setDeleteAction(SAIndex.Action.SET_NULL);
            else
            if (_deleteSetDefaultRadioButton.isSelected())
                _index.setDeleteAction(SAIndex.Action.SET_DEFAULT);
            _index.setCheckOnCommit(_checkOnCommitCheckBox.isSelected());
            // Always reports success, so deploying never keeps the dialog open.
            return true;
        }
        
        /**
         * When the allows-null checkbox is disabled, it cannot take focus, so focus moves to the
         * first update action button instead.
         */
        public boolean onSetActive()
        {
            // ensure default focus is set on an enabled component
            if (!_canSetAllowNulls)
                _updateNotPermittedRadioButton.requestFocusInWindow();
            return super.onSetActive();
        }
        
        public void showHelp(boolean modal)
        {
            // Opens help at this dialog's topic, passing on whether it should be modal.
            Support.showHelpIndex("HELP_SA_FKEY_CHANGE_SETTINGS_DLG", _dialogSupport, modal);
        }
        
        public void releaseResources()
        {
            // Pairs with the registration at the end of _init, so the released page is no longer
            // notified.
            _allowsNullCheckBox.removeItemListener(this);
            super.releaseResources();
        }
        
        public void itemStateChanged(ItemEvent e)
        {
            // Any change to the allows-null checkbox, the only component this listener is added
            // to, re-runs the enable rules.
            enableComponents();
        }
        
        /**
         * Initialized at declaration so it exists before the constructor body adds it to the
         * panel.
         */
        protected SQLAnyMultiLineLabel _noteTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("FKEY_CHANGE_SETTINGS_DLG_NOTE_DELETED"));
        protected SybCheckBox _allowsNullCheckBox;
        protected SybLabel _matchTypeTextLabel;
        protected SybRadioButton _simpleRadioButton;
        protected SybRadioButton _fullRadioButton;
        protected SQLAnyGroupBoxGridBagPanel _updateActionPanel;
        protected SybRadioButton _updateNotPermittedRadioButton;
        protected SybRadioButton _updateCascadeValuesRadioButton;
        protected SybRadioButton _updateSetNullRadioButton;
        protected SybRadioButton _updateSetDefaultRadioButton;
        protected SQLAnyGroupBoxGridBagPanel _deleteActionPanel;
        protected SybRadioButton _deleteNotPermittedRadioButton;
        protected SybRadioButton _deleteCascadeValuesRadioButton;
        protected SybRadioButton _deleteSetNullRadioButton;
        protected SybRadioButton _deleteSetDefaultRadioButton;
        protected SybCheckBox _checkOnCommitCheckBox;
    }
   
    protected SAIndex _index;
    protected SADatabase _database;
    /**
     * True when at least one key column allows null. It decides whether the allows-null checkbox
     * is enabled and where focus goes when the page becomes active.
     */
    protected boolean _canSetAllowNulls;
    /**
     * True when every key column allows null. It enables the SET NULL buttons.
     */
    protected boolean _canSetNull;
    /**
     * True when every key column has a non-empty default value. It enables the SET DEFAULT
     * buttons.
     */
    protected boolean _canSetDefault;
}
