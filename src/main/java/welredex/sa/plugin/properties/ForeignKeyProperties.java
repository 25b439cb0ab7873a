/*
 * Builds and drives a modal, two-page properties dialog for one foreign key, held in the shared
 * SAIndex field _index. The general page shows the key's names, types and referenced table, and
 * lets the user edit the constraint name and comment. The columns page lists each foreign column
 * beside its primary column and opens column details. Page deploys write edits into _index, the
 * dialog-level deploy applies them with modify, and cancel discards them with revert. When either
 * leaves the index not loaded, the key is created again. The change-settings dialog edits _index
 * directly, so the general page re-reads its setting labels afterwards.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SACheckConstraint;
import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;
import welredex.sa.plugin.dialogs.ForeignKeyChangeSettingsDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Controller for the foreign key properties dialog.
 */
public class ForeignKeyProperties extends SQLAnyBasePropertiesDialogController {

  /**
   *  Displays the properties dialog for the given foreign key.
   */
  public static boolean showDialog(final Window owner, final SAIndex index) {
    // The dialog support is created first because the controller constructor and both page
    // constructors need it.
    final SCDialogSupport dlgSupport = Support.createDialogSupport(owner);

    try {
      // Construction can throw SAException, for instance while the columns page loads the index
      // columns; the error is then reported and false is returned without rendering anything.
      dlgSupport.setDialogController(new ForeignKeyProperties(dlgSupport, index));
    } catch (SAException e) {
      Support.handleSAException(owner, e);
      return false;
    }

    final String titleFormat = Support.getString("FKEY_PROP_WINT");
    // The title format string receives a single argument, the key's display constraint name.
    final String title = MessageText.format(titleFormat, new Object[]{SAIndex.getDisplayConstraintName(index)});
    dlgSupport.setTitle(title);
    dlgSupport.setResizable(true);
    dlgSupport.setStandardButtons(true);
    dlgSupport.setModal(true);
    // The dialog is set to modal just above, and the caller receives whatever render reports.
    return dlgSupport.render();
  }

  /**
   * _index, _isSystem and _objectType are assigned before the pages are built, because the page
   * constructors read _index straight away (for example, the comment text area and _init). The
   * page array has exactly two slots, filled with the general page and then the columns page.
   */
  protected ForeignKeyProperties(final SCDialogSupport support, final SAIndex index) throws SAException {
    super(support, new SCPageController[2]);
    _index = index;
    _isSystem = _index.isSystemIndex();
    _objectType = _index.getObjectType();
    // A typed reference to the general page is kept so that deploy can refresh its setting labels.
    _pageControllers[0] = (_generalPage = new GeneralPage(support));
    _pageControllers[1] = new ColumnsPage(support);
  }

  /**
   * Pushes the pending changes on _index to the database with modify, and clears the modified flag
   * only if that succeeds. On failure it shows the error and returns false. If the failure leaves
   * the index not loaded, it reverts the pending changes and calls create to bring the key back,
   * reporting any second failure as well. The finally block re-reads the match type, actions and
   * other settings from _index in every outcome, since a revert may have changed them.
   */
  public boolean deploy() {
    try {
      _index.modify();
      clearModified();
    } catch (SAException e) {
      Support.showSAException(getJDialog(), e);
      if (!_index.isLoaded()) {
        try {
          _index.revert();
          _index.create();
        } catch (SAException ex) {
          Support.showSAException(getJDialog(), ex);
        }
      }
      return false;
    } finally {
      _generalPage._updateForeignKeySettings();
    }
    return true;
  }

  /**
   * revert discards every pending edit, including settings already written into _index by the
   * change-settings dialog.
   */
  public boolean cancel() {
    _index.revert();

    // If the index is not loaded after the revert, create is called to restore it. If that fails,
    // the user is asked a yes/no question with No as the default, and cancel succeeds only on Yes.
    if (!_index.isLoaded()) {
      try {
        _index.create();
      } catch (SAException e) {
        Support.showSAException(getJDialog(), e);
        int answer = Support.showQuestionYesNo(Support.getString("FKEY_PROP_QUES_FKEY_DELETED"), JOptionPane.NO_OPTION);
        return answer == JOptionPane.YES_OPTION;
      }
    }
    return true;
  }

  /**
   * Drops the references held by the outer controller before the base class releases the pages.
   */
  public void releaseResources() {
    _index = null;
    _objectType = null;
    _generalPage = null;
    super.releaseResources();
  }

  //The foreign key
  protected SAIndex                   _index     ;
  //Convenience, is this a system foreign key?
  protected boolean                   _isSystem  ;
  //Convenience, the type of the object this foreign key belongs to
  protected SAIndex.IndexedObjectType _objectType;
  //Convenience, direct access to the general page
  protected GeneralPage               _generalPage;

  /**
   *  Controller for the general page.
   */
  protected class GeneralPage extends SQLAnyBasePropertiesPageController
      implements DocumentListener, ActionListener {

    /**
     * Lays out the page on a grid of rows 0 to 18, with separators at rows 1, 6, 11 and 17. In
     * rows 12 to 16 the value labels take width 1, unlike the rows above, so that column 2 stays
     * free for the change button. That button is added at column 2, row 12 with a height of 5,
     * beside the five setting rows.
     */
    protected GeneralPage(final SCDialogSupport support) {
      super(support, Support.getString("TABP_GENERAL"));

      _panel.add(_iconLabel    , 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_nameTextField, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
      _typeLabel     = new SybLabel();
      _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_typeLabel    , 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _uniqueTextLabel = new SybLabel(Support.getString("LABC_UNIQUE"));
      _uniqueLabel     = new SybLabel();
      _panel.add(_uniqueTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_uniqueLabel    , 1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _foreignTableTextLabel = new SybLabel(Support.getString("LABC_FOREIGN_TABLE"));
      _foreignTableLabel     = new SybLabel();
      _panel.add(_foreignTableTextLabel, 0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_foreignTableLabel    , 1, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _foreignIndexTextLabel = new SybLabel(Support.getString("LABC_FOREIGN_INDEX"));
      _foreignIndexLabel     = new SybLabel();
      _panel.add(_foreignIndexTextLabel, 0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_foreignIndexLabel    , 1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _primaryConstraintTextLabel = new SybLabel(Support.getString("LABC_PRIMARY_CONSTRAINT"));
      _primaryConstraintLabel     = new SybLabel();
      _panel.add(_primaryConstraintTextLabel, 0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_primaryConstraintLabel    , 1, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _primaryTypeTextLabel = new SybLabel(Support.getString("LABC_PRIMARY_CONSTRAINT_TYPE"));
      _primaryTypeLabel     = new SybLabel();
      _panel.add(_primaryTypeTextLabel, 0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_primaryTypeLabel    , 1, 8, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _primaryTableTextLabel = new SybLabel(Support.getString("LABC_PRIMARY_TABLE"));
      _primaryTableLabel     = new SybLabel();
      _panel.add(_primaryTableTextLabel, 0, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_primaryTableLabel    , 1, 9, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _primaryIndexTextLabel = new SybLabel(Support.getString("LABC_PRIMARY_INDEX"));
      _primaryIndexLabel     = new SybLabel();
      _panel.add(_primaryIndexTextLabel, 0, 10, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_primaryIndexLabel    , 1, 10, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 11, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _allowsNullTextLabel = new SybLabel(Support.getString("LABC_ALLOWS_NULL"));
      _allowsNullLabel     = new SybLabel();
      _panel.add(_allowsNullTextLabel, 0, 12, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_allowsNullLabel    , 1, 12,1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _matchTypeTextLabel = new SybLabel(Support.getString("LABC_MATCH_TYPE"));
      _matchTypeLabel     = new SybLabel();
      _panel.add(_matchTypeTextLabel, 0, 13, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_matchTypeLabel    , 1, 13, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _updateActionTextLabel = new SybLabel(Support.getString("LABC_UPDATE_ACTION"));
      _updateActionLabel     = new SybLabel();
      _panel.add(_updateActionTextLabel, 0, 14, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_updateActionLabel    , 1, 14, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _deleteActionTextLabel = new SybLabel(Support.getString("LABC_DELETE_ACTION"));
      _deleteActionLabel     = new SybLabel();
      _panel.add(_deleteActionTextLabel, 0, 15, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_deleteActionLabel    , 1, 15, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _checkOnCommitTextLabel = new SybLabel(Support.getString("LABC_CHECK_ON_COMMIT"));
      _checkOnCommitLabel     = new SybLabel();
      _panel.add(_checkOnCommitTextLabel, 0, 16, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
      _panel.add(_checkOnCommitLabel    , 1, 16, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);

      _changeButton = new SybButton(Support.getString("FKEY_PROP_BTTE_CHANGE"));
      _panel.add(_changeButton, 2, 12, 0, 5, 0, 0, GridBagConstraints.EAST, 10, SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 17, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      // The text area is built with the current comment, and _init sets the same text again.
      _commentTextArea = new SQLAnyTextArea(_index.getComment());
      _commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 50));
      _commentTextLabel = new SybLabel(Support.getString("FKEY_PROP_LBCM_COMMENT"));
      _commentTextLabel.setLabelFor(_commentTextArea);
      _panel.add(_commentTextLabel, 0, 18, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_commentTextArea.getScrollPane(), 1, 18, 0, 1, 1, 1, GridBagConstraints.WEST     , GridBagConstraints.BOTH      , SQLAnyPanelConstants.INSETS);

      // _init runs only after every component it fills has been created.
      _init();
    }

    /**
     * Fills every label and field from _index. The document and action listeners are attached
     * last, so that setting the name and comment text here does not fire document events and mark
     * the page modified.
     */
    protected void _init() {
      _iconLabel.setIcon(SAIndex.getIcon(_index, true, true));

      _nameTextField.setText(_index.getConstraintName());
      _typeLabel.setText(SAIndex.IndexType.getLocalizedConstraintTypeName(_index.getIndexType()));
      _uniqueLabel.setText(Support.getYesNoString(_index.isUnique()));
      _foreignTableLabel.setText(SATable.getDisplayName(_index.getObjectName(), _index.getObjectOwner()));
      _foreignIndexLabel.setText(_index.getDisplayIndexName());
      _primaryConstraintLabel.setText(_index.getDisplayPrimaryConstraintName());
      _primaryTypeLabel.setText(SAIndex.IndexType.getLocalizedConstraintTypeName(_index.getPrimaryIndexType()));
      _primaryTableLabel.setText(SATable.getDisplayName(_index.getPrimaryTableName(), _index.getPrimaryTableOwner()));
      _primaryIndexLabel.setText(_index.getDisplayPrimaryIndexName());
      _updateForeignKeySettings();
      _commentTextArea.setText(_index.getComment());

      _nameTextField.getDocument().addDocumentListener(this);
      _changeButton .addActionListener(this);
      _commentTextArea.getDocument().addDocumentListener(this);
    }

    /**
     * Reads the nullability, match type, update and delete actions and check-on-commit flag from
     * _index. It is called from _init, after the change-settings dialog returns true, and from the
     * outer deploy's finally block.
     */
    protected void _updateForeignKeySettings() {
      _allowsNullLabel.setText(Support.getYesNoString(_index.isNullAllowed()));
      _matchTypeLabel .setText(SAIndex.Match .getLocalizedName(_index.getMatchType()));
      _updateActionLabel.setText(SAIndex.Action.getLocalizedName(_index.getUpdateAction()));
      _deleteActionLabel.setText(SAIndex.Action.getLocalizedName(_index.getDeleteAction()));
      _checkOnCommitLabel.setText(Support.getYesNoString(_index.isCheckOnCommit()));
    }

    /**
     * The dialog receives _index itself and changes it in place. A true result refreshes the
     * labels and marks the page modified so the change is deployed. A false result leaves both
     * untouched.
     */
    protected void _showChangeSettingsDialog() {
      if (ForeignKeyChangeSettingsDialog.showDialog(getJDialog(), _index)) {
        _updateForeignKeySettings();
        setModified(true);
      }
    }

    /**
     * System foreign keys are shown read-only: the name, change button and comment are disabled
     * for them.
     */
    public void enableComponents() {
      _nameTextField.setEnabled(!_isSystem);
      _changeButton .setEnabled(!_isSystem);
      _commentTextArea.setEnabled(!_isSystem);
    }

    public boolean verify() {
      //System foreign keys are not editable
      if (_isSystem) {
        return true;
      }

      // The stored name is compared case-sensitively, so a case-only rename such as FK_a to fk_a
      // still goes through the checks below. The duplicate search then skips this key's own
      // constraint id, so such a rename passes.
      String constraintName = _index.getConstraintName();
      // Surrounding blanks are ignored. This matches deploy, which stores the trimmed text.
      String name = _nameTextField.getText().trim();

      //No name change, no need to verify
      if (constraintName.equals(name)) {
        return true;
      }

      //Empty constraint name
      if (name.length() == 0) {
        Support.showError(getJDialog(), Support.getString("CONSTRAINT_ERRM_NAME_EMPTY"));
        _nameTextField.requestFocusInWindow();
        return false;
      }

      //Validate identifier
      if (Support.errorIfIdentifierInvalid(getJDialog(), _index.getDatabase(), name)) {
        _nameTextField.requestFocusInWindow();
        return false;
      }

      //Validate reserved word
      if (Support.warnIfSQLReservedWord(getJDialog(), _index.getDatabase(), name)) {
        _nameTextField.requestFocusInWindow();
        return false;
      }

      //Find duplicate names
      try {
        // The search is scoped to constraints on the same table. This key's own constraint id is
        // excluded, so it never matches itself.
        long tableId       = _index.getTableId();
        long constraintId  = _index.getConstraintId();

        //Constraint name locals
        String duplicateTypeMessage = null;

        //Search indexes
        for (SAIndex index : _index.getDatabase().getIndexSet().getObjects()) {
          // Plain indexes are skipped; only constraint indexes take part in the name clash check.
          if (!index.isConstraint())                              continue;
          if (index.getTableId() != tableId)                      continue;
          if (index.getConstraintId() == constraintId)            continue;

          // Reset on each pass, so only a match on the current entry leads to an error.
          duplicateTypeMessage = null;
          if (index.getConstraintName().equalsIgnoreCase(name)) {
            switch (index.getIndexType()) {
              case PRIMARY_KEY:
                duplicateTypeMessage = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY";
                break;
              case FOREIGN_KEY:
                duplicateTypeMessage = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY";
                break;
              case UNIQUE_CONSTRAINT:
                duplicateTypeMessage = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT";
                break;
              default:
                // Any other constraint type raises AssertionError. It is an Error, so the
                // SAException handler below does not catch it.
                throw new AssertionError("Unexpected index type: " + index.getIndexType());
            }
          }

          //Duplicate
          if (duplicateTypeMessage != null) {
            Support.showError(getJDialog(), Support.getString(duplicateTypeMessage));
            _nameTextField.requestFocusInWindow();
            return false;
          }
        }

        //Search check constraints
        for (SACheckConstraint check : _index.getDatabase().getCheckConstraintSet().getObjects()) {
          // Check constraints are filtered by table id only, because no check constraint can share
          // this foreign key's constraint id.
          if (check.getTableId() != tableId) continue;

          duplicateTypeMessage = null;
          // Names are compared case-insensitively. For example, "Chk1" clashes with a new name
          // "CHK1", and the message is chosen by whether the existing check is a table or a column
          // check.
          if (check.getConstraintName().equalsIgnoreCase(name)) {
            switch (check.getConstraintType()) {
              case TABLE_CHECK:
                duplicateTypeMessage = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK";
                break;
              case COLUMN_CHECK:
                duplicateTypeMessage = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK";
                break;
              default:
                throw new AssertionError("Unexpected check constraint type: " + check.getConstraintType());
            }
          }

          //Duplicate
          if (duplicateTypeMessage != null) {
            Support.showError(getJDialog(), Support.getString(duplicateTypeMessage));
            _nameTextField.requestFocusInWindow();
            return false;
          }
        }
      } catch(SAException e) {
        // Reading the index or check constraint sets can fail. The error is shown and verification
        // fails, which keeps the dialog open.
        Support.showSAException(getJDialog(), e);
        return false;
      }

      return true;
    }

    /**
     * Only copies the edits into _index; nothing reaches the database until the dialog-level
     * deploy calls modify. The trimmed name is set even when unchanged, while the comment is
     * stored exactly as typed. System keys are left untouched.
     */
    public boolean deploy() {
      if (_isSystem) {
        return true;
      }
      _index.setConstraintName(_nameTextField.getText().trim());
      _index.setComment(_commentTextArea.getText());
      return true;
    }

    public void showHelp(boolean scRequested) {
      Support.showHelpIndex("HELP_SA_FKEY_PROP_GENERAL", _dialogSupport, scRequested);
    }

    /**
     * Listeners are removed before the fields are nulled, since the component references are
     * needed to detach them.
     */
    public void releaseResources() {
      _nameTextField.getDocument().removeDocumentListener(this);
      _changeButton .removeActionListener(this);
      _commentTextArea.getDocument().removeDocumentListener(this);
      _iconLabel              = null;
      _nameTextField          = null;
      _typeTextLabel          = null;
      _typeLabel              = null;
      _uniqueTextLabel        = null;
      _uniqueLabel            = null;
      _foreignTableTextLabel  = null;
      _foreignTableLabel      = null;
      _foreignIndexTextLabel  = null;
      _foreignIndexLabel      = null;
      _primaryConstraintTextLabel= null;
      _primaryConstraintLabel    = null;
      _primaryTypeTextLabel      = null;
      _primaryTypeLabel          = null;
      _primaryTableTextLabel     = null;
      _primaryTableLabel         = null;
      _primaryIndexTextLabel     = null;
      _primaryIndexLabel         = null;
      _allowsNullTextLabel       = null;
      _allowsNullLabel           = null;
      _matchTypeTextLabel        = null;
      _matchTypeLabel            = null;
      _updateActionTextLabel     = null;
      _updateActionLabel         = null;
      _deleteActionTextLabel     = null;
      _deleteActionLabel         = null;
      _checkOnCommitTextLabel       = null;
      _checkOnCommitLabel           = null;
      _changeButton                 = null;
      _commentTextLabel             = null;
      _commentTextArea              = null;
      super.releaseResources();
    }

    /**
     * Any edit to the name field or the comment area, of any kind, marks the page modified.
     */
    public void changedUpdate(DocumentEvent e) {
      setModified(true);
    }

    public void insertUpdate(DocumentEvent e) {
      setModified(true);
    }

    public void removeUpdate(DocumentEvent e) {
      setModified(true);
    }

    /**
     * Only the change button is registered here, but the event source is still checked before
     * opening the settings dialog.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == _changeButton) {
        _showChangeSettingsDialog();
      }
    }

    //Top components
    protected SybLabel                _iconLabel     = new SybLabel();
    protected SQLAnyTextField         _nameTextField = new SQLAnyTextField();

    //Type components
    protected SybLabel                _typeTextLabel;
    protected SybLabel                _typeLabel;
    protected SybLabel                _uniqueTextLabel;
    protected SybLabel                _uniqueLabel;
    protected SybLabel                _foreignTableTextLabel;
    protected SybLabel                _foreignTableLabel;
    protected SybLabel                _foreignIndexTextLabel;
    protected SybLabel                _foreignIndexLabel;
    protected SybLabel                _primaryConstraintTextLabel;
    protected SybLabel                _primaryConstraintLabel;
    protected SybLabel                _primaryTypeTextLabel;
    protected SybLabel                _primaryTypeLabel;
    protected SybLabel                _primaryTableTextLabel;
    protected SybLabel                _primaryTableLabel;
    protected SybLabel                _primaryIndexTextLabel;
    protected SybLabel                _primaryIndexLabel;

    //Settings components
    protected SybLabel                _allowsNullTextLabel ;
    protected SybLabel                _allowsNullLabel     ;
    protected SybLabel                _matchTypeTextLabel  ;
    protected SybLabel                _matchTypeLabel      ;
    protected SybLabel                _updateActionTextLabel;
    protected SybLabel                _updateActionLabel   ;
    protected SybLabel                _deleteActionTextLabel;
    protected SybLabel                _deleteActionLabel   ;
    protected SybLabel                _checkOnCommitTextLabel;
    protected SybLabel                _checkOnCommitLabel;
    protected SybButton                _changeButton;
    protected SybLabel                _commentTextLabel;
    protected SQLAnyTextArea        _commentTextArea;
  }

  /**
   *  Displays the index columns.
   */
  protected class ColumnsPage extends SQLAnyBasePropertiesPageController
      implements ListSelectionListener, MouseListener, ActionListener {

    /**
     * Can throw SAException while _init loads the index columns, which makes showDialog fail. Cell
     * selection is enabled so each cell can be selected on its own; _showColumnDetails relies on
     * this.
     */
    protected ColumnsPage(final SCDialogSupport support) throws SAException {
      super(support, Support.getString("TABP_COLUMNS"));

      _columnsTable.setCellSelectionEnabled(true);
      _columnsTable.getScrollPane().setPreferredSize(new Dimension(350, 250));
      _columnsTextLabel = new SybLabel(Support.getString("FKEY_PROP_SNCM_COLUMNS"));
      _columnsTextLabel.setLabelFor(_columnsTable);
      _panel.add(_columnsTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE         , SQLAnyPanelConstants.INSETS);
      _panel.add(_columnsTable.getScrollPane(), 0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
      _detailsButton = new SybButton(Support.getString("FKEY_PROP_BTTN_DETAILS"));
      _panel.add(_detailsButton, 0, 2, 0, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _init();
    }

    /**
     * Adds one row per index column, in the order the column set returns them. Column 0 holds the
     * column on this table and column 1 the matching primary table column. _showColumnDetails
     * later reads each cell's user data back as an SAColumn. Listeners are attached only after the
     * rows are filled.
     */
    protected void _init() throws SAException {
      for (final SAIndexColumn indexColumn : _index.getColumnSet().getObjects()) {
        final SAColumn foreignColumn = indexColumn.getTableColumn();
        final SAColumn primaryColumn = indexColumn.getPrimaryTableColumn();
        _columnsTable.addRow(new Object[] { Support.createITU(foreignColumn), Support.createITU(primaryColumn) });
      }

      _columnsTable.addListSelectionListener(this);
      _columnsTable.addMouseListener(this);
      _detailsButton.addActionListener(this);
    }

    /**
     * The details button is enabled only while at least one row is selected.
     */
    public void enableComponents() {
      _detailsButton .setEnabled(_columnsTable.getSelectedRowCount() > 0);
    }

    /**
     * Scans every row and both columns, and opens one details dialog for each selected cell, row
     * by row and foreign column before primary. For example, selecting both cells of row 0 and the
     * foreign cell of row 2 opens three dialogs: row 0 foreign, row 0 primary, then row 2 foreign.
     * If no cell is selected, nothing opens.
     */
    protected void _showColumnDetails() {
      SAColumn column = null;
      int rowCount = _columnsTable.getRowCount();
      for (int row = 0; row < rowCount; row++) {
        for (int col = 0; col < 2; col++) {
          if (_columnsTable.isCellSelected(row, col)) {
            column = (SAColumn)_columnsTable.getUserDataAt(row, col);
            ColumnDetailsDialog.showDialog(getJDialog(), column);
          }
        }
      }
    }

    public void showHelp(boolean scRequested) {
      Support.showHelpIndex("HELP_SA_FKEY_PROP_COLUMNS", _dialogSupport, scRequested);
    }

    /**
     * Listeners are removed and the table is destroyed while the references are still set; the
     * fields are nulled after that.
     */
    public void releaseResources() {
      _columnsTable.removeListSelectionListener(this);
      _columnsTable.removeMouseListener(this);
      _detailsButton.removeActionListener(this);
      _columnsTable.destroy();

      _columnsTextLabel = null;
      _columnsTable     = null;
      _detailsButton = null;
      super.releaseResources();
    }

    //ListSelection
    public void valueChanged(ListSelectionEvent e) {
      // Each selection change re-evaluates whether the details button is enabled.
      enableComponents();
    }

    //MouseInput
    public void mousePressed  (MouseEvent e) {}
    public void mouseReleased (MouseEvent e) {}
    public void mouseEntered  (MouseEvent e) {}
    public void mouseExited   (MouseEvent e) {}
    /**
     * A double click opens the details of whatever cells are selected at that moment. Single
     * clicks do nothing here.
     */
    public void mouseClicked  (MouseEvent e) {
      if (e.getClickCount() > 1) {
        _showColumnDetails();
      }
    }

    /**
     * The details button is the only action source registered on this page, so no source check is
     * needed.
     */
    public void actionPerformed(ActionEvent e) {
      _showColumnDetails();
    }

    //Columns page components
    protected SQLAnyTable                                _columnsTable            = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
        new SQLAnyTableColumnInfo(Support.getString("TBLH_FOREIGN_COLUMN"    ), Support.getString("TBLH_FOREIGN_COLUMN_TTIP"    )),
        new SQLAnyTableColumnInfo(Support.getString("TBLH_PRIMARY_COLUMN"    ), Support.getString("TBLH_PRIMARY_COLUMN_TTIP"    ))
      });
    protected SybLabel                                  _columnsTextLabel;
    protected SybButton                                 _detailsButton;
  }
}
