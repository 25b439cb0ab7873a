/*
 * Shows a modal dialog that copies a stored procedure, function or remote procedure under a new
 * name and owner in a target database. showDialog picks the title from the procedure's type and
 * builds the controller, whose constructor builds the single DialogPage once the shared fields are
 * set. The page shows the original name and owner, fills the copy's name and owner controls in
 * _init, and keeps OK enabled only while the trimmed name is non-blank. On OK, deploy validates
 * the name and rejects a clash with an existing procedure of the same owner and name. It then
 * duplicates, renames, reowns and creates the copy and stores it in the shared output parameter.
 * The releaseResources methods detach the listener and clear references.
 */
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
import welredex.sa.SAProcedure;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This dialog is used to duplicate a procedure, function or remote procedure.
 * <P>
 */

public class ProcedureDuplicateDialog extends SQLAnyBaseDialogController
{
  /**
   * Show this dialog.
   * <P>
   * @param parent The parent of the dialog.
   * @param duplicee The object to duplicate.
   * @param database The target database.
   * @param newObject The new object which was created, if any.
   * @return True if the new object was created, otherwise false.
   */
  public static boolean showDialog(Window parent, SAProcedure duplicee, SADatabase database, OutputParm<SQLAnySemanticObject> newObject)
  {
    // The dialog host is created first because the controller constructor needs it to build its
    // page.
    SCDialogSupport d = Support.createDialogSupport(parent);
    String dialogTitleKey = null;
    // Any type other than the three listed throws AssertionError, so the caller gets an exception
    // rather than a false result.
    switch (duplicee.getType())
    {
      case PROC:
      {
        dialogTitleKey = "PROC_DUP_DLG_WINT_PROCEDURE";
        break;
      }
      case FUNC:
      {
        dialogTitleKey = "PROC_DUP_DLG_WINT_FUNCTION";
        break;
      }
      case REMPROC:
      {
        dialogTitleKey = "PROC_DUP_DLG_WINT_REMOTE_PROCEDURE";
        break;
      }
      default:
      {
        throw new AssertionError("Unexpected procedure type: " + duplicee.getType());
      }
    }
    try
    {
      // The page constructor runs _init, which reads the database's user and procedure sets; an
      // SAException there is reported and false is returned without showing the dialog.
      d.setDialogController(new ProcedureDuplicateDialog(d, duplicee, database, newObject));
    }
    catch (SAException e)
    {
      Support.handleSAException(parent, e);
      return false;
    }
    d.setTitle(Support.getString(dialogTitleKey));
    d.setResizable(true);
    d.setStandardButtons(true);
    d.setHelpButton(false);
    d.setModal(true);
    // The dialog is modal, and its result is returned directly; deploy sets the output parameter
    // only when the copy was created.
    return d.render();
  }

  /**
   * The procedure to duplicate.
   * <P>
   */

  protected SAProcedure _procedure;

  /**
   * The target database.
   * <P>
   */

  protected SADatabase _database;

  /**
   * The new object which was created, if any.
   * <P>
   */

  protected OutputParm<SQLAnySemanticObject> _newObject;

  /**
   * Constructor.
   * <P>
   * @param d The SCDialogSupport which is hosting this dialog.
   * @param duplicee The procedure to duplicate.
   * @param database The target database.
   * @param newObject The new object which was created, if any.
   * @throws SAException
   */

  protected ProcedureDuplicateDialog(SCDialogSupport d, SAProcedure duplicee, SADatabase database, OutputParm<SQLAnySemanticObject> newObject) throws SAException
  {
    // The one-slot page array is filled below only after the fields are assigned, because the
    // page's _init reads _procedure and _database through the outer instance.
    super(d, new SCPageController[1]);
    _procedure = duplicee;
    _database = database;
    _newObject = newObject;

    // Must stay after the field assignments; moving it earlier would make _init read null fields.
    _pageControllers[0] = new DialogPage(d);
  }

  // releaseResources
  /**
   * Release dialog resources.
   * <P>
   */

  public void releaseResources()
  {
    // Clears the outer references before the base class releases its pages.
    _procedure = null;
    _database = null;
    _newObject = null;
    super.releaseResources();
  }

  // ---------------------------------------------------------------------------
  // Inner class
  // ---------------------------------------------------------------------------

  /**
   * This class implements the only page of the dialog.
   * <P>
   */

  protected class DialogPage extends SQLAnyBasePageController implements DocumentListener
  {

    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------

    /**
     * The icon label.
     * <P>
     */

    protected SybLabel _iconLabel;

    /**
     * The panel for original procedure information.
     * <P>
     */

    protected SQLAnyGroupBoxGridBagPanel _originalPanel;
    /**
     * Caption and value label pairs showing the original procedure's name and owner.
     */
    protected SybLabel _originalNameTextLabel;
    protected SybLabel _originalNameLabel;
    protected SybLabel _originalOwnerTextLabel;
    protected SybLabel _originalOwnerLabel;

    /**
     * The panel to hold controls for copied procedure information.
     * <P>
     */

    protected SQLAnyGroupBoxGridBagPanel _copyPanel;
    /**
     * Editable name and owner controls for the copy, each paired with a caption label.
     */
    protected SybLabel _copyNameTextLabel;
    protected SQLAnyTextField _copyNameTextField;
    protected SybLabel _copyOwnerTextLabel;
    protected SQLAnyComboBox _copyOwnerComboBox;

    // DialogPage
    /**
     * Constructor.
     * <P>
     * @param d The SCDialogSupport which is hosting this dialog.
     * @throws SAException
     */

    protected DialogPage(SCDialogSupport d) throws SAException
    {
      // The base constructor provides _panel, which every add call below lays out into.
      super(d);

      // Icon label

      _iconLabel = new SybLabel();
      // The icon takes the first cell, anchored to the top and not stretched, so it keeps its
      // natural size.
      _panel.add(
              _iconLabel,
              0, 0,
              1, 1,
              0, 0,
              GridBagConstraints.NORTH,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS);

      // Original procedure panel

      _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));

      _originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
      _originalNameLabel = new SybLabel();
      _originalPanel.add(
              _originalNameTextLabel,
              0, 0,
              1, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS_LAST);
      _originalPanel.add(
              _originalNameLabel,
              1, 0,
              0, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS_LAST);

      _originalOwnerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
      _originalOwnerLabel = new SybLabel();
      _originalPanel.add(
              _originalOwnerTextLabel,
              0, 1,
              1, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS);
      _originalPanel.add(
              _originalOwnerLabel,
              1, 1,
              0, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS);

      // Glue with horizontal weight soaks up extra width so the name and owner labels stay
      // left-aligned.
      _originalPanel.add(
              Box.createGlue(),
              3, 0,
              1, 1,
              1, 0,
              GridBagConstraints.CENTER,
              GridBagConstraints.HORIZONTAL,
              SQLAnyPanelConstants.INSETS_NONE);

      // The original panel sits beside the icon and fills horizontally.
      _panel.add(
              _originalPanel,
              1, 0,
              0, 1,
              1, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              SQLAnyPanelConstants.INSETS_NONE);

      // Copy panel

      _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));

      _copyNameTextField = new SQLAnyTextField();
      // Only a starting width; the horizontal fill and weight let the field grow with the dialog.
      _copyNameTextField.setPreferredWidth(200);
      _copyNameTextLabel = new SybLabel(Support.getString("PROC_DUP_DLG_LBCM_NAME"));
      // Ties the caption to the text field so the label describes that field.
      _copyNameTextLabel.setLabelFor(_copyNameTextField);
      _copyPanel.add(
              _copyNameTextLabel,
              0, 0,
              1, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS_LAST);
      _copyPanel.add(
              _copyNameTextField,
              1, 0,
              2, 1,
              1, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              SQLAnyPanelConstants.INSETS_LAST);

      // The combo box starts empty; _init fills it with the database's users.
      _copyOwnerComboBox = new SQLAnyComboBox();
      _copyOwnerTextLabel = new SybLabel(Support.getString("PROC_DUP_DLG_LBCM_OWNER"));
      _copyOwnerTextLabel.setLabelFor(_copyOwnerComboBox);
      _copyPanel.add(
              _copyOwnerTextLabel,
              0, 1,
              1, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS);
      _copyPanel.add(
              _copyOwnerComboBox,
              1, 1,
              1, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              SQLAnyPanelConstants.INSETS);

      // The copy panel sits in the row below the original panel, also beside the icon column.
      _panel.add(
              _copyPanel,
              1, 1,
              0, 1,
              1, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.HORIZONTAL,
              SQLAnyPanelConstants.INSETS_NONE);

      // Glue

      _panel.add(
              Box.createGlue(),
              0, 2,
              0, 1,
              0, 1,
              GridBagConstraints.CENTER,
              GridBagConstraints.BOTH,
              SQLAnyPanelConstants.INSETS_NONE);

      // Runs last because it fills the controls created above; its SAException propagates to the
      // dialog constructor and then to showDialog.
      _init();
    }

    // _init
    /**
     * Initialize the page.
     * <P>
     */

    protected void _init() throws SAException
    {
      String originalName = ProcedureDuplicateDialog.this._procedure.getName();
      // Proposes a name for the copy, derived from the original name and the database's existing
      // procedure set.
      String copyName = SAUtils.generateDuplicateObjectName(ProcedureDuplicateDialog.this._database.getProcedureSet(), originalName);

      // Order is important

      for (SAUser user : ProcedureDuplicateDialog.this._database.getUserSet().getObjects(false, false, false))
      {
        // Each user is wrapped by Support.createITU, and the list must be filled before the
        // current user can be selected below.
        _copyOwnerComboBox.addItem(Support.createITU(user));
      }

      _iconLabel.setIcon(ProcedureDuplicateDialog.this._procedure.getLargeIcon());

      _originalNameLabel.setText(originalName);
      // Shows the original procedure's owner next to its name.
      _originalOwnerLabel.setText(ProcedureDuplicateDialog.this._procedure.getOwner());

      // The name is set before the listener is attached, so no document event fires for this
      // initial value.
      _copyNameTextField.setText(copyName);
      // Defaults the copy's owner to the database's current user.
      _copyOwnerComboBox.setSelectedItem(ProcedureDuplicateDialog.this._database.getCurrentUser());

      // The listener is attached last, so only the user's later edits trigger enableComponents.
      _copyNameTextField.getDocument().addDocumentListener(this);
    }

    // enableComponents
    /**
     * Enable/disable components.
     * <P>
     */

    public void enableComponents()
    {
      // Blank names are rejected by trimming first: "  " trims to length 0 and disables OK, while
      // " P2 " trims to "P2" and enables it.
      setOkButtonEnabled(_copyNameTextField.getText().trim().length() > 0);
    }

    // deploy
    /**
     * Deploy the duplicate procedure from the dialog's user interface.
     * <P>
     * @return True if the deploy was successful, otherwise false.
     */

    public boolean deploy()
    {
      // The trimmed name is used for both validation and creation, and the owner is the combo
      // box's selected text.
      String copyName = _copyNameTextField.getText().trim();
      String copyOwner = _copyOwnerComboBox.getSelectedString();
      // Support shows its own message when this check fails; focus returns to the name field and
      // the dialog stays open.
      if (Support.errorIfIdentifierInvalid(getJDialog(), ProcedureDuplicateDialog.this._database, copyName))
      {
        _copyNameTextField.requestFocusInWindow();
        return false;
      }
      // A true result here also stops the deploy, leaving the user in the name field to pick
      // another name.
      if (Support.warnIfSQLReservedWord(getJDialog(), ProcedureDuplicateDialog.this._database, copyName))
      {
        _copyNameTextField.requestFocusInWindow();
        return false;
      }

      try
      {
        // A clash needs an exact owner match but only a case-insensitive name match, so "MyProc"
        // and "MYPROC" under the same owner collide, while owners "dba" and "DBA" do not.
        for (SAProcedure p : ProcedureDuplicateDialog.this._database.getProcedureSet().getObjects())
        {
          if (p.getOwner().equals(copyOwner) && p.getName().equalsIgnoreCase(copyName))
          {
            String key = null;
            // The message is chosen from the type of the existing object, not the one being
            // copied, so copying a procedure onto a function's name reports that a function
            // exists.
            switch (p.getType())
            {
              case PROC:
              {
                key = "PROC_ERRM_NAME_AND_OWNER_EXISTS_PROCEDURE";
                break;
              }
              case FUNC:
              {
                key = "PROC_ERRM_NAME_AND_OWNER_EXISTS_FUNCTION";
                break;
              }
              case REMPROC:
              {
                key = "PROC_ERRM_NAME_AND_OWNER_EXISTS_REMOTE";
                break;
              }
              default:
              {
                throw new AssertionError("Unexpected procedure type: " + p.getType());
              }
            }
            Support.showError(getJDialog(), Support.getString(key));
            _copyNameTextField.requestFocusInWindow();
            return false;
          }
        }

        // It is now safe to proceed

        SAProcedure newProcedure = ProcedureDuplicateDialog.this._procedure.duplicate();
        // The copy is pointed at the target database, then renamed and reowned before create
        // issues it.
        newProcedure.setDatabase(ProcedureDuplicateDialog.this._database);
        newProcedure.setName(copyName);
        newProcedure.setOwner(copyOwner);
        // If create throws, the output parameter is left untouched and the catch below reports the
        // error.
        newProcedure.create();

        // The output is set only after create succeeds, which is what the caller of showDialog
        // reads back.
        ProcedureDuplicateDialog.this._newObject.value = newProcedure;

        return true;
      }
      catch (SAException e)
      {
        // Any SAException from reading the procedure set or creating the copy ends here, and
        // deploy returns false.
        Support.showSAException(getJDialog(), e);
        return false;
      }
    }

    // releaseResources
    /**
     * Release page resources.
     * <P>
     */

    public void releaseResources()
    {
      // The listener must be removed before the field is cleared below, or the document would keep
      // a reference to this page.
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

    // ---------------------------------------------------------------------------
    // For interface DocumentListener
    // ---------------------------------------------------------------------------

    public void changedUpdate(DocumentEvent e)
    {
      // Every kind of document change re-checks whether the name is blank.
      enableComponents();
    }

    public void insertUpdate(DocumentEvent e)
    {
      // Typing into the name field re-evaluates the OK button.
      enableComponents();
    }

    public void removeUpdate(DocumentEvent e)
    {
      // Deleting text can empty the name, so OK is re-evaluated here too.
      enableComponents();
    }
  }
}
