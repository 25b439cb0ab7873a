/*
 * Builds and runs a modal properties dialog for one check constraint. It has a General page for
 * renaming the constraint and a Definition page for editing its check expression. showDialog
 * chooses the title by constraint type, installs this controller and returns the result of
 * rendering. Both inner pages read and write the shared _checkConstraint. Each page's verify
 * rejects bad input, and its deploy copies the trimmed text onto that object; the outer deploy
 * then calls modify on it, while cancel calls revert. Any edit in either page's document marks
 * that page modified.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SACheckConstraint;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CheckConstraintProperties extends SQLAnyBasePropertiesDialogController {
  /**
   * Returns whatever render returns. A constraint type other than table or column check throws
   * AssertionError before any dialog controller is created.
   */
  public static boolean showDialog(Window window, SACheckConstraint checkConstraint) {
    SCDialogSupport dialog = Support.createDialogSupport(window);
    String titleKey;
    switch (checkConstraint.getConstraintType()) {
      case TABLE_CHECK: titleKey = "CHECK_PROP_WINT_TABLE"; break;
      case COLUMN_CHECK: titleKey = "CHECK_PROP_WINT_COLUMN"; break;
      default: throw new AssertionError("Unexpected constraint type: " + checkConstraint.getConstraintType());
    }
    dialog.setDialogController(new CheckConstraintProperties(dialog, checkConstraint));
    // The localized title pattern gets the constraint's display name as its only argument.
    dialog.setTitle(MessageText.format(Support.getString(titleKey), new Object[] {checkConstraint.getDisplayName()}));
    dialog.setResizable(true);
    dialog.setStandardButtons(true);
    dialog.setModal(true);
    return dialog.render();
  }

  /**
   * Both fields must be assigned before the pages are built, because the page constructors call
   * _init, which reads _checkConstraint, and GeneralPage also reads _isColumnConstraint to decide
   * whether to add the column row.
   */
  protected CheckConstraintProperties(SCDialogSupport dialog, SACheckConstraint checkConstraint) {
    // The two page slots are filled just below, with General first and Definition second.
    super(dialog, new SCPageController[2]);
    _checkConstraint = checkConstraint;
    _isColumnConstraint = checkConstraint.getConstraintType() == SACheckConstraint.ConstraintType.COLUMN_CHECK;
    _pageControllers[0] = new GeneralPage(dialog);
    _pageControllers[1] = new DefinitionPage(dialog);
  }

  /**
   * Applies the values the pages stored on the constraint. On SAException the error is shown, the
   * modified flag is left set, and false is returned.
   */
  public boolean deploy() {
    try {
      _checkConstraint.modify();
      clearModified();
      return true;
    } catch (SAException ex) {
      Support.showSAException(getJDialog(), ex);
      return false;
    }
  }

  /**
   * revert discards whatever the page deploys set on the constraint; this method always returns
   * true.
   */
  public boolean cancel() {
    _checkConstraint.revert();
    return true;
  }

  public void releaseResources() {
    _checkConstraint = null;
    super.releaseResources();
  }

  /**
   * Shows the constraint's icon and editable name, plus read-only type and table labels, and a
   * column label only for column constraints.
   */
  protected class GeneralPage extends SQLAnyBasePropertiesPageController implements DocumentListener {

    protected GeneralPage(SCDialogSupport dialog) {
      super(dialog, Support.getString("TABP_GENERAL"));
      _iconLabel = new SybLabel();
      _nameTextField = new SQLAnyTextField();

      _panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
      _panel.add(_nameTextField, 1, 0, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);

      _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
      _typeLabel = new SybLabel();
      _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
      _panel.add(_typeLabel, 1, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);

      _tableTextLabel = new SybLabel(Support.getString("LABC_TABLE"));
      _tableLabel = new SybLabel();
      _panel.add(_tableTextLabel, 0, 3, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
      _panel.add(_tableLabel, 1, 3, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);

      if (_isColumnConstraint) {
        _columnTextLabel = new SybLabel(Support.getString("LABC_COLUMN"));
        _columnLabel = new SybLabel();
        _panel.add(_columnTextLabel, 0, 4, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
        _panel.add(_columnLabel, 1, 4, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
      }
      
      _panel.add(Box.createGlue(), 0, 5, 0, 1, 1.0, 1.0, 10, 1, SQLAnyPanelConstants.INSETS_NONE);

      // Fills the widgets only after every one of them has been created and laid out.
      _init();
    }

    protected void _init() {
      _iconLabel.setIcon(_checkConstraint.getLargeIcon());
      _nameTextField.setText(_checkConstraint.getConstraintName());
      _typeLabel.setText(_checkConstraint.getConstraintType().getLocalizedName());
      _tableLabel.setText(SATable.getDisplayName(_checkConstraint.getTableName(),
                                                 _checkConstraint.getTableOwner()));
      if (_isColumnConstraint) {
        _columnLabel.setText(_checkConstraint.getColumnName());
      }

      // The listener is attached after setText, so filling the field at start does not mark the
      // page modified.
      _nameTextField.getDocument().addDocumentListener(this);
    }

    /**
     * Checks run in order and stop at the first failure, which puts focus back in the name field.
     * An unchanged name is compared case-sensitively after trimming and skips the other checks, so
     * " ck_a " against "ck_a" passes at once. "CK_A" does not match and goes through every check,
     * but the duplicate scans skip the constraint's own id, so it still passes.
     */
    public boolean verify() {
      String originalName = _checkConstraint.getConstraintName();
      String newName = _nameTextField.getText().trim();
      if (originalName.equals(newName)) {
        return true;
      } else if (newName.length() == 0) {
        Support.showError(getJDialog(), Support.getString("CHECK_ERRM_NAME_EMPTY"));
        _nameTextField.requestFocusInWindow();
        return false;
      } else if (Support.errorIfIdentifierInvalid(getJDialog(), _checkConstraint.getDatabase(), newName)) {
        _nameTextField.requestFocusInWindow();
        return false;
      } else if (Support.warnIfSQLReservedWord(getJDialog(), _checkConstraint.getDatabase(), newName)) {
        _nameTextField.requestFocusInWindow();
        return false;
      } else {
        try {
          long originalId = _checkConstraint.getConstraintId();
          long tableId = _checkConstraint.getTableId();

          // Names must be unique among check constraints on the same table, ignoring case. The
          // constraint being edited is excluded by its id.
          for (SACheckConstraint other : _checkConstraint.getDatabase().getCheckConstraintSet().getObjects()) {
            if (other.getTableId() == tableId && other.getConstraintId() != originalId &&
                other.getConstraintName().equalsIgnoreCase(newName)) {
              String key;
              switch (other.getConstraintType()) {
                case TABLE_CHECK: key = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK"; break;
                case COLUMN_CHECK: key = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK"; break;
                // Only table and column checks are expected. Any other type stops verification
                // with an AssertionError.
                default: throw new AssertionError("Unexpected check constraint type: " + other.getConstraintType());
              }
              Support.showError(getJDialog(), Support.getString(key));
              _nameTextField.requestFocusInWindow();
              return false;
            }
          }

          // Index-backed constraints on the same table share the name space. An index is skipped
          // when its constraint id equals this check constraint's id.
          for (SAIndex index : _checkConstraint.getDatabase().getIndexSet().getObjects()) {
            if (index.isConstraint() && index.getTableId() == tableId && index.getConstraintId() != originalId &&
                index.getConstraintName().equalsIgnoreCase(newName)) {
              String key;
              switch (index.getIndexType()) {
                case PRIMARY_KEY: key = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY"; break;
                case FOREIGN_KEY: key = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY"; break;
                case UNIQUE_CONSTRAINT: key = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT"; break;
                default: throw new AssertionError("Unexpected index type: " + index.getIndexType());
              }
              Support.showError(getJDialog(), Support.getString(key));
              _nameTextField.requestFocusInWindow();
              return false;
            }
          }

          return true;
        } catch (SAException ex) {
          Support.showSAException(getJDialog(), ex);
          return false;
        }
      }
    }

    /**
     * Only stores the trimmed name on the constraint object; the outer deploy applies it through
     * modify.
     */
    public boolean deploy() {
      _checkConstraint.setConstraintName(_nameTextField.getText().trim());
      return true;
    }

    public void showHelp(boolean modal) {
      Support.showHelpIndex("HELP_SA_CHECK_PROP_GENERAL", _dialogSupport, modal);
    }

    /**
     * The listener is removed while the field still exists, before the field reference is nulled.
     */
    public void releaseResources() {
      _nameTextField.getDocument().removeDocumentListener(this);

      _iconLabel = null;
      _nameTextField = null;
      _typeTextLabel = null;
      _typeLabel = null;
      _tableTextLabel = null;
      _tableLabel = null;
      _columnTextLabel = null;
      _columnLabel = null;

      super.releaseResources();
    }

    /**
     * Any change marks the page modified, even one that restores the original text.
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

    protected SybLabel _iconLabel;
    protected SQLAnyTextField _nameTextField;
    protected SybLabel _typeTextLabel;
    protected SybLabel _typeLabel;
    protected SybLabel _tableTextLabel;
    protected SybLabel _tableLabel;
    protected SybLabel _columnTextLabel;
    protected SybLabel _columnLabel;
  }

  /**
   * Holds a single SQL editor for the check expression, with a label linked to it.
   */
  protected class DefinitionPage extends SQLAnyBasePropertiesPageController implements DocumentListener {
    protected DefinitionPage(SCDialogSupport dialog) {
      super(dialog, Support.getString("TABP_DEFINITION"));
      _definitionEditor = new SQLAnyEditor();
      // Text completion works through the constraint database's underlying connection.
      _definitionEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_checkConstraint.getDatabase().getSAConnection().getConnection()));
      _definitionEditor.getScrollPane().setPreferredSize(new Dimension(350, 250));

      _definitionTextLabel = new SybLabel(Support.getString("CHECK_PROP_SNCM_DEFINITION"));
      _definitionTextLabel.setLabelFor(_definitionEditor);
      _panel.add(_definitionTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
      _panel.add(_definitionEditor.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, 17, 1, SQLAnyPanelConstants.INSETS);

      _init();
    }

    protected void _init() {
      _definitionEditor.setText(_checkConstraint.getDefinition());
      // As on the General page, the listener is attached after the initial setText so loading does
      // not count as a change.
      _definitionEditor.getDocument().addDocumentListener(this);
    }

    /**
     * The trimmed text is checked against the database with no special case for an empty string. A
     * syntax error is shown, and focus returns to the editor.
     */
    public boolean verify() {
      String text = _definitionEditor.getText().trim();
      try {
        SACheckConstraint.verifyCheckConstraintSyntax(_checkConstraint.getDatabase(), text);
      } catch (SAException ex) {
        Support.showSAException(getJDialog(), ex);
        _definitionEditor.requestFocusInWindow();
        return false;
      }
      return true;
    }

    /**
     * Stores the same trimmed text that verify checked.
     */
    public boolean deploy() {
      _checkConstraint.setDefinition(_definitionEditor.getText().trim());
      return true;
    }

    public void showHelp(boolean modal) {
      Support.showHelpIndex("HELP_SA_CHECK_PROP_DEFINITION", _dialogSupport, modal);
    }

    /**
     * The listener is detached before destroy, and the editor reference is cleared only after
     * destroy.
     */
    public void releaseResources() {
      _definitionEditor.getDocument().removeDocumentListener(this);
      _definitionEditor.destroy();
      _definitionTextLabel = null;
      _definitionEditor = null;

      super.releaseResources();
    }

    public void changedUpdate(DocumentEvent e) {
      setModified(true);
    }

    public void insertUpdate(DocumentEvent e) {
      setModified(true);
    }

    public void removeUpdate(DocumentEvent e) {
      setModified(true);
    }

    protected SybLabel _definitionTextLabel;
    protected SQLAnyEditor _definitionEditor;
  }

  /**
   * Set by the constructor, read and written by both pages, and nulled in releaseResources.
   */
  protected SACheckConstraint _checkConstraint;
  /**
   * Fixed at construction. It decides whether the General page builds and fills the column row.
   */
  protected boolean _isColumnConstraint;
}
