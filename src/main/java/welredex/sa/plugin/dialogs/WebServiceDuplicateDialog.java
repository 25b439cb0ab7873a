/*
 * Copies an existing web service into the same database under a new name. showDialog builds a
 * modal, resizable dialog with no help button. The controller holds the source web service, the
 * database and an output holder, and its single DialogPage shows the original name beside a text
 * field prefilled with a generated unused name. The page listens to that field's document, so OK
 * stays enabled only while the trimmed name is non-empty. On deploy the name is checked as an
 * identifier, against reserved words and against existing names (ignoring case); the source is
 * then duplicated, renamed, created, and handed back through the holder.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.SAWebService;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog supporting the duplication of a web service.
 *
 */

public class WebServiceDuplicateDialog
  extends SQLAnyBaseDialogController {

  //#################################################################
  // Public Static Methods
  //#################################################################

  /**
   * Shows the web service duplication dialog and returns
   * the result of rendering it, or <code>false</code> if the
   * dialog could not be created.
   */
  public static boolean showDialog(Window window,
    SAWebService webService, SADatabase database,
    OutputParm<SQLAnySemanticObject> newObject) { 

    // The dialog support is created for the parent window first, so the controller can be built
    // against it.
    final SCDialogSupport dialogSupport =
      Support.createDialogSupport(window);

    try {
      // The page's _init can throw SAException while generating the default copy name. The error
      // is reported and false is returned without showing the dialog.
      dialogSupport.setDialogController(
        new WebServiceDuplicateDialog(dialogSupport,
        webService, database, newObject));
    }
    catch (SAException ex) {
      Support.handleSAException(window, ex);
      return false;
    }

    dialogSupport.setTitle(Support.getString(
      "WEBSERVICE_DUP_DLG_WINT"));

    // Unlike the refresh dialog, this one may be resized, and the glue cells in the layout take up
    // the extra space.
    dialogSupport.setResizable(true);
    dialogSupport.setStandardButtons(true);
    dialogSupport.setHelpButton(false);
    dialogSupport.setModal(true);

    // Render the dialog.
    return dialogSupport.render();
  }

  //#################################################################
  // Protected Variables
  //#################################################################

  protected SAWebService             _webService;
  protected SADatabase                _database;
  /**
   * Receives the created copy, and only when deploy succeeds; callers can read its value after
   * showDialog returns true.
   */
  protected OutputParm<SQLAnySemanticObject>   _newObject;

  //#################################################################
  // Protected Constructors
  //#################################################################

  protected WebServiceDuplicateDialog(
    SCDialogSupport dialogSupport, SAWebService     webService,
    SADatabase      database,      OutputParm<SQLAnySemanticObject> newObject)
    throws SAException {

    // One page slot is reserved. The fields are assigned before the page is built, because its
    // constructor runs _init, which reads _webService and _database.
    super(dialogSupport, new SCPageController[1]);

    _webService = webService;
    _database   = database;
    _newObject  = newObject;

    _pageControllers[0] = new DialogPage(dialogSupport);

    //
    // No further initialization at this time.
    //
  }

  //#################################################################
  // Super Overrides
  //#################################################################

  public void releaseResources() {
    _webService = null;
    _database   = null;
    _newObject  = null;

    super.releaseResources();
  }

  //#################################################################
  // Inner Classes
  //#################################################################

  protected class DialogPage
    extends  SQLAnyBasePageController
    implements DocumentListener {

    /**
     * Starts empty; _init sets it to the web service's large icon. It sits in column 0 next to the
     * two panels.
     */
    protected SybLabel                   _iconLabel          = new SybLabel(              );
    protected SQLAnyGroupBoxGridBagPanel _originalPanel;
    protected SybLabel                   _originalNameTextLabel;
    protected SybLabel                   _originalNameLabel;
    protected SQLAnyGroupBoxGridBagPanel _copyPanel;
    protected SybLabel                   _copyNameTextLabel;
    protected SQLAnyTextField            _copyNameTextField;

    protected DialogPage(SCDialogSupport dialogSupport)
      throws SAException {

      super(dialogSupport);

      //
      // Component construction and layout.
      //

      // Icon Label

      _panel.add(_iconLabel,
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS);

      // Original Panel

      _originalPanel = new SQLAnyGroupBoxGridBagPanel(
        Support.getString(      "TPNL_ORIGINAL"));

      _originalNameTextLabel = new SybLabel(
        Support.getString("LABC_NAME"));
      _originalNameLabel     = new SybLabel();

      _originalPanel.add(_originalNameTextLabel,
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_LAST);

      _originalPanel.add(_originalNameLabel,
        1, 0, 0, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_LAST);

      // Glue with horizontal weight 1.0 takes up extra width in the original panel, keeping the
      // name label next to its caption.
      _originalPanel.add(Box.createGlue(),
        2, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        SQLAnyPanelConstants.INSETS_NONE);

      // The original panel goes in row 0 and the copy panel in row 1, both in column 1, to the
      // right of the icon.
      _panel.add(_originalPanel,
        1, 0, 0, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        SQLAnyPanelConstants.INSETS_NONE);

      // Copy Panel

      _copyPanel      = new SQLAnyGroupBoxGridBagPanel(
        Support.getString(      "TPNL_COPY"));

      // Name Field

      _copyNameTextField = new SQLAnyTextField();
      // Sets the field's preferred width to 200; its horizontal fill and weight let it grow when
      // the dialog widens.
      _copyNameTextField.setPreferredWidth(200);

      _copyNameTextLabel = new SybLabel(
        Support.getString("WEBSERVICE_DUP_DLG_LBCM_NAME"));
      // Ties the caption to the text field, using the standard Swing label-for association.
      _copyNameTextLabel.setLabelFor(_copyNameTextField);

      _copyPanel.add(_copyNameTextLabel,
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        SQLAnyPanelConstants.INSETS_LAST);

      _copyPanel.add(_copyNameTextField,
        1, 0, 0, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        SQLAnyPanelConstants.INSETS_LAST);

      _panel.add(_copyPanel,
        1, 1, 0, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        SQLAnyPanelConstants.INSETS_NONE);

      // Glue

      _panel.add(Box.createGlue(),
        0, 2, 0, 1, 0.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
        SQLAnyPanelConstants.INSETS_NONE);

      // Runs after the layout is built, because it fills in components created above.
      _init();
    }

    protected void _init() throws SAException {
      
      String  originalName       = _webService.getName();
      // The suggested name is generated against the database's current web service set, from the
      // original's name.
      String  uniqueCopyOfOrigal = SAUtils.generateDuplicateObjectName(
                                      _database.getWebServiceSet(),
                                      originalName);

      // Icon

      _iconLabel.setIcon(_webService.getLargeIcon());

      // Original Panel

      _originalNameLabel.setText(originalName);

      // Copy Panel

      _copyNameTextField.setText(uniqueCopyOfOrigal);
      // The listener is registered after setText, so filling in the suggestion does not trigger
      // enableComponents during construction.
      _copyNameTextField.getDocument().addDocumentListener(this);
    }

    //#################################################################
    // Super Overrides
    //#################################################################

    public void enableComponents() {

      // The name is trimmed first, so a field holding only spaces, such as "  ", counts as empty
      // and disables OK.
      boolean isOkButtonEnabled = (_copyNameTextField.getText().trim().length() > 0);

      setOkButtonEnabled(isOkButtonEnabled);
    }

    public boolean deploy() {

      boolean didDeployOccur = true;
      // The trimmed name is used for every check below and becomes the copy's name.
      String  newCopyName    = _copyNameTextField.getText().trim();

      // Check whether the user-entered name is a valid SQL identifier.
      if(Support.errorIfIdentifierInvalid(getJDialog(),
        _database, newCopyName)) {
        // After a failed check, focus returns to the name field and false is returned, so no copy
        // is created.
        _copyNameTextField.requestFocusInWindow();
        return false;
      }
      // Check whether the user-entered name is a SQL reserved word, not allowed.
      if(Support.warnIfSQLReservedWord(getJDialog(),
        _database, newCopyName)) {
        _copyNameTextField.requestFocusInWindow();
        return false;
      }

      try {
        // Names are compared ignoring case, so "Orders" clashes with an existing "orders". A clash
        // shows an error and stops before anything is duplicated.
        Iterator i = _database.getWebServiceSet().getObjects().iterator();
        while(i.hasNext()){
          SAWebService w = ((SAWebService)i.next());
          if(w.getName().equalsIgnoreCase(newCopyName)) {
            Support.showError(getJDialog(),
              Support.getString("WEBSERVICE_ERRM_NAME_EXISTS"));
            _copyNameTextField.requestFocusInWindow();
            return false;
          }
        }

        // The duplicate is attached to the database and renamed before create, so it is created
        // under the new name.
        SAWebService   webServiceCopy = _webService.duplicate();

        // Attach the copy to the database under the new name.
        webServiceCopy.setDatabase(_database);
        webServiceCopy.setName(newCopyName);

        webServiceCopy.create();

        // Reached only if create did not throw, so the holder is set only for a successfully
        // created copy.
        _newObject.value = webServiceCopy;
      }
      catch (SAException ex) {
        // Any SAException from reading the set, duplicating or creating is shown to the user and
        // makes deploy return false, leaving _newObject untouched.
        Support.showSAException(getJDialog(), ex);
        didDeployOccur = false;
      }

      return didDeployOccur;
    }

    public void releaseResources() {

      // The listener is removed before the field reference is cleared, because after that the
      // document can no longer be reached to detach it.
      _copyNameTextField.getDocument().removeDocumentListener(this);

      _iconLabel                = null;
      _originalPanel            = null;
      _originalNameTextLabel    = null;
      _originalNameLabel        = null;
      _copyPanel                = null;
      _copyNameTextLabel        = null;
      _copyNameTextField        = null;

      super.releaseResources();
    }

    // DocumentListener Methods

    public void changedUpdate(DocumentEvent event) {
      // All three document events re-run enableComponents, so every edit, insertion or deletion
      // updates the OK button.
      enableComponents();
    }

    public void insertUpdate(DocumentEvent event) {
      enableComponents();
    }

    public void removeUpdate(DocumentEvent event) {
      enableComponents();
    }

  }

}
