package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SASQLRemoteSubscription;
import welredex.sa.SAUser;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This dialog, which is actually a modal message box, is used to confirm creation of a new subscription. If prompted for the subscribe value we do that here as well.
 * <P>
 */

public class PublicationCreateSQLRemoteSubscriptionDialog extends SQLAnyBaseDialogController
{
  /**
   * Show this dialog.
   * <P>
   * @param parent The parent of the dialog.
   * @param database The database containing the user and the publication.
   * @param publication The publication for which to create the item.
   * @param user The user who will have the subscription item.
   * @param newObject The new object which was created, if any.
   * @return True if the new object was created, otherwise false.
   */
  public static boolean showDialog(Window parent, SADatabase database, SAPublication publication, SAUser user, OutputParm<SQLAnySemanticObject> newObject)
  {
    // Only remote and consolidated users can receive a SQL Remote subscription. Any other user
    // type is rejected with an AssertionError.
    switch (user.getType())
    {
      case REMOTE:
      case CONSOLIDATED:
      {
        boolean requiresSubscriptionValue;
        boolean doNotAskAgain;
        try
        {
          requiresSubscriptionValue = publication.isSubscriptionValueRequired();
          // The stored preference means "confirm", so it is negated. When it is missing it
          // defaults to true, which means the prompt is shown.
          doNotAskAgain = !Support.getBooleanPreference(Support.getProfile(), "ConfirmCreateSQLRemoteSubscription", true);
        }
        catch (SAException e)
        {
          Support.handleSAException(parent, e);
          return false;
        }
        
        // Create the subscription immediately if nothing more is
        // required.
        
        if (!requiresSubscriptionValue && doNotAskAgain)
        {
          return createSubscription(parent, database, publication, user, null, newObject);
        }
        
        // Otherwise, show the modal confirmation dialog.

        SCDialogSupport d = Support.createDialogSupport(parent);
        d.setDialogController(new PublicationCreateSQLRemoteSubscriptionDialog(d, database, publication, user, requiresSubscriptionValue, doNotAskAgain, newObject));
        d.setTitle(Support.getViewerName());
        // The window is resizable only when the text field exists; the plain yes/no prompt keeps a
        // fixed size.
        d.setResizable(requiresSubscriptionValue);
        // The standard buttons are replaced by this page's own Yes and No buttons, which close the
        // dialog through _closeDialog.
        d.setStandardButtons(false);
        d.setModal(true);
        return d.render();
      }
      default:
      {
        throw new AssertionError("Unexpected user type: " + user.getType());
      }
    }
  }

  // createSubscription
  /**
   * Create the SQL Remote subscription and set it into the new object which was created, if any.
   * <P>
   * @param parent The parent of the modal dialog.
   * @param database The database containing the user and the publication.
   * @param publication The publication for which to create the item.
   * @param user The user who will have the subscription item.
   * @param subscriptionValue The subscription value.
   * @param newObject The new object which was created, if any.
   * @return True if the new object was created, otherwise false.
   */
  
  static boolean createSubscription(Window parent, SADatabase database, SAPublication publication, SAUser user, String subscriptionValue, OutputParm<SQLAnySemanticObject> newObject)
  {
    // Any SAException is shown to the user and reported as false, and in that case newObject is
    // not changed.
    try
    {
      SASQLRemoteSubscription subscription = new SASQLRemoteSubscription(database);
      subscription.setPublicationName(publication.getName());
      subscription.setPublicationOwner(publication.getOwner());
      subscription.setUserName(user.getName());
      // A null value is passed when the publication needs no subscription value.
      subscription.setSubscriptionValue(subscriptionValue);
      subscription.create();
      newObject.value = subscription;
      return true;
    }
    catch (SAException e)
    {
      Support.showSAException(parent, e);
      return false;
    }
  }

  /**
   * The offset to use for button margins.
   * <P>
   */
  
  protected final static Insets INSETS_BUTTON = new Insets(5, 5, 5, 0);

  /**
   * The database containing the user and the publication.
   * <P>
   */
  
  protected SADatabase _database;

  /**
   * The publication for which to create the item.
   * <P>
   */
  
  protected SAPublication _publication;
  
  /**
   * The user who will have the subscription item.
   * <P>
   */
  
  protected SAUser _user;
  
  /**
   * The new object which was created, if any.
   * <P>
   */

  protected OutputParm<SQLAnySemanticObject> _newObject;
  
  /**
   * Whether an subscribe value is required or not.
   * <P>
   */
  
  protected boolean _requiresSubscriptionValue;
  
  /**
   * Whether the 'Do not prompt again' flag has been set or not.
   * <P>
   */
  
  protected boolean _doNotAskAgain;
  
  /**
   * Constructor.
   * <P>
   * @param d The SCDialogSupport which is hosting this dialog.
   * @param database The database containing the user and the publication.
   * @param publication The publication for which to create the item.
   * @param user The user who will have the subscription item.
   * @param requiresSubscriptionValue Whether an subscribe value is required or not.
   * @param doNotAskAgain Whether the 'Do not prompt again' flag has been set or not.
   * @param newObject The new object which was created, if any.
   */

  protected PublicationCreateSQLRemoteSubscriptionDialog(SCDialogSupport d, SADatabase database, SAPublication publication, SAUser user, boolean requiresSubscriptionValue, boolean doNotAskAgain, OutputParm<SQLAnySemanticObject> newObject)
  {
    super(d, new SCPageController[1]);
    _database = database;
    _publication = publication;
    _user = user;
    _newObject = newObject;
    _requiresSubscriptionValue = requiresSubscriptionValue;
    _doNotAskAgain = doNotAskAgain;

    _pageControllers[0] = new DialogPage(d);
  }

  // releaseResources
  /**
   * Release dialog resources.
   * <P>
   */

  public void releaseResources()
  {
    _database = null;
    _publication = null;
    _user = null;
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
  
  protected class DialogPage extends SQLAnyBasePageController implements DocumentListener, ActionListener
  {
    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------
    
    /** 
     * The question icon label.
     * <P>
     */
    
    protected SybLabel _iconLabel;
    
    /**
     * The question label.
     * <P>
     */

    protected SQLAnyMultiLineLabel _questionMultiLineLabel;
    
    /** 
     * The subscription value text label.
     * <P>
     */
    
    protected SybLabel _subscriptionValueTextLabel;
    
    /**
     * The subscription value text field.
     * <P>
     */

    protected SQLAnyTextField _subscriptionValueTextField;
    
    /** 
     * The do-not-ask-again checkbox.
     * <P>
     */
    
    protected SybCheckBox _doNotAskAgainCheckBox;
    
    /**
     * The yes button.
     * <P>
     */

    protected SybButton _yesButton;

    /**
     * The no button.
     * <P>
     */

    protected SybButton _noButton;

    // DialogPage
    /**
     * Constructor.
     * <P>
     * @param d The SCDialogSupport which is hosting this dialog.
     */

    protected DialogPage(SCDialogSupport d)
    {
      super(d);

      // Icon label

      _iconLabel = new SybLabel(new ImageIcon(Support.getQuestionImage()));
      _panel.add(
              _iconLabel,
              0, 0,
              1, 1,
              0, 0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS);

      // Add the question message
      
      _questionMultiLineLabel = new SQLAnyMultiLineLabel();
      _panel.add(
              _questionMultiLineLabel,
              1, 0,
              0, 1,
              1, 0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.HORIZONTAL,
              SQLAnyPanelConstants.INSETS);
      
      // Add subscription value 
      
      if (PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue)
      {
        _subscriptionValueTextField = new SQLAnyTextField();
        _subscriptionValueTextField.setPreferredWidth(150);
        _subscriptionValueTextLabel = new SybLabel(Support.getString("PUB_CREATE_SRSUB_DLG_LBCM_SUBSCRIPTION_VALUE"));
        _subscriptionValueTextLabel.setLabelFor(_subscriptionValueTextField);
        _panel.add(
                _subscriptionValueTextLabel,
                1, 1,
                1, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
        _panel.add(
                _subscriptionValueTextField,
                2, 1,
                0, 1,
                1, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
      }
      
      // DO-not-ask-again checkbox.
      
      _doNotAskAgainCheckBox = new SybCheckBox(Support.getString("PUB_CREATE_SRSUB_DLG_CHKB_DO_NOT_ASK_AGAIN"));
      _panel.add(
              _doNotAskAgainCheckBox,
              1, 2,
              0, 1,
              0, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS);
      
      // Buttons
      
      SQLAnyGridBagPanel p = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

      _yesButton = new SybButton(Support.getString("PUB_CREATE_SRSUB_DLG_BTTN_YES"));
      _noButton = new SybButton(Support.getString("PUB_CREATE_SRSUB_DLG_BTTN_NO"));
      // The buttons are sized to the same width before layout. The equal 0.5 weights with EAST and
      // WEST anchors then centre the pair around the middle.
      DialogUtils.makeComponentsSameWidth(new SybButton[]{_yesButton, _noButton});
      p.add(
              _yesButton,
              0, 0,
              1, 1,
              0.5, 0,
              GridBagConstraints.EAST,
              GridBagConstraints.NONE,
              INSETS_BUTTON
      );
      p.add(
              _noButton,
              1, 0,
              1, 1,
              0.5, 0,
              GridBagConstraints.WEST,
              GridBagConstraints.NONE,
              INSETS_BUTTON
      );
      _panel.add(
              p,
              0, 3,
              0, 1,
              0, 0,
              GridBagConstraints.CENTER,
              GridBagConstraints.NONE,
              SQLAnyPanelConstants.INSETS_NONE);

      // Init.

      _init();
    }

    // _init
    /**
     * Initialize the page.
     * <P>
     */

    protected void _init()
    {
      // Set the question text.
      
      String questionStringKey;
      if (PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue)
      {
         // There are four message variants, chosen by whether a value is needed and whether the
         // user is consolidated. Each one is formatted with the user name as argument 0 and the
         // publication name as argument 1.
         questionStringKey = PublicationCreateSQLRemoteSubscriptionDialog.this._user.isConsolidated() ? "PUB_CREATE_SRSUB_DLG_QUES_VALUE_CONSOLIDATED" : "PUB_CREATE_SRSUB_DLG_QUES_VALUE_REMOTE";
      }
      else
      {
        questionStringKey = PublicationCreateSQLRemoteSubscriptionDialog.this._user.isConsolidated() ? "PUB_CREATE_SRSUB_DLG_QUES_NO_VALUE_CONSOLIDATED" : "PUB_CREATE_SRSUB_DLG_QUES_NO_VALUE_REMOTE";
      }
      String questionString = Support.getString(questionStringKey);
      Object[] arguments = new Object[]
      {
        PublicationCreateSQLRemoteSubscriptionDialog.this._user.getDisplayName(),
        PublicationCreateSQLRemoteSubscriptionDialog.this._publication.getDisplayName()
      };
      questionString = MessageText.format(questionString, arguments);
      _questionMultiLineLabel.setText(questionString);
      
      // Set the do not ask agains state.
      
      _doNotAskAgainCheckBox.setSelected(PublicationCreateSQLRemoteSubscriptionDialog.this._doNotAskAgain);

      // Listen for changes to the subscription value field.
      
      if (PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue)
      {
        // No listener is attached when the field does not exist; releaseResources checks the same
        // flag before removing it.
        _subscriptionValueTextField.getDocument().addDocumentListener(this);
      }

      // Listen for button clicks.
      
      _yesButton.addActionListener(this);
      _noButton.addActionListener(this);
    }

    // enableComponents
    /**
     * Enable/disable components.
     * <P>
     */

    public void enableComponents()
    {
      if (PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue)
      {
        _subscriptionValueTextLabel.setEnabled(PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue);
        _subscriptionValueTextField.setEnabled(PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue);
      }
      // When no value is required, Yes is always enabled. Otherwise it is enabled only once the
      // trimmed value is non-empty. Short-circuit evaluation means the field is never read when it
      // is null.
      _yesButton.setEnabled(!PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue || _subscriptionValueTextField.getText().trim().length() > 0);
    }

    // _closeDialog.
    /**
     * Cleanly close the dialog. This will initialize the preference which controls display of this dialog.
     * <P>
     * @param result The dialog result.
     */

    protected void _closeDialog(boolean result)
    {
      // The preference is saved on both Yes and No, so ticking the box takes effect even when the
      // user declines. The stored value is the inverse of the checkbox state.
      Support.setBooleanPreference(Support.getProfile(), "ConfirmCreateSQLRemoteSubscription", !_doNotAskAgainCheckBox.isSelected());
      _dialogSupport.closeDialog(result);
      _dialogSupport.releaseResources();
    }
    
    // onInitDialog
    /**
     * @inheritDoc
     */
    
    public void onInitDialog()
    {
      super.onInitDialog();
      // Yes is made the default button here, once the JDialog exists, so Enter confirms the
      // prompt.
      _dialogSupport.getJDialog().getRootPane().setDefaultButton(_yesButton);
    }
    
    // releaseResources
    /**
     * Release page resources.
     * <P>
     */

    public void releaseResources()
    {
      if (PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue)
      {
        _subscriptionValueTextField.getDocument().removeDocumentListener(this);
      }
      _yesButton.removeActionListener(this);
      _noButton.removeActionListener(this);
      
      super.releaseResources();
    }

    // ---------------------------------------------------------------------------
    // For interface DocumentListener
    // ---------------------------------------------------------------------------

    public void changedUpdate(DocumentEvent e)
    {
      enableComponents();
    }

    public void insertUpdate(DocumentEvent e)
    {
      enableComponents();
    }

    public void removeUpdate(DocumentEvent e)
    {
      enableComponents();
    }

    // ---------------------------------------------------------------------------
    // For interface ActionListener
    // ---------------------------------------------------------------------------

    public void actionPerformed(ActionEvent e)
    {
      Object component = e.getSource();
      
      if (component == _yesButton)
      {
        // The subscription is created before the dialog closes, and the dialog result is whether
        // that succeeded. A failure shows its error and still closes the dialog with false.
        _closeDialog(
                createSubscription(
                        getJDialog(),
                        PublicationCreateSQLRemoteSubscriptionDialog.this._database,
                        PublicationCreateSQLRemoteSubscriptionDialog.this._publication,
                        PublicationCreateSQLRemoteSubscriptionDialog.this._user,
                        PublicationCreateSQLRemoteSubscriptionDialog.this._requiresSubscriptionValue ? _subscriptionValueTextField.getText().trim() : null,
                        PublicationCreateSQLRemoteSubscriptionDialog.this._newObject));
      }
      else if (component == _noButton)
      {
        _closeDialog(false);
      }
    }
  }
}
