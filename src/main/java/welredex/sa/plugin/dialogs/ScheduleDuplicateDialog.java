/*
 * Lets the user pick a name for a copy of a schedule, then creates that copy under a given event.
 * showDialog shows a maintenance-plan warning when it applies, builds the controller and renders
 * the modal dialog. The single DialogPage fills in a suggested copy name and, through its document
 * listener, keeps OK enabled only while the trimmed name is non-empty. On OK, deploy checks the
 * name against identifier rules, reserved words and the event's existing schedules, then
 * duplicates and creates the schedule. The new schedule is handed back through the output
 * parameter, and releaseResources on both classes detaches the listener and drops references.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SASchedule;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is a modal dialog.
 *
 * <p>This dialog allows a user to choose a name for a duplicate of a schedule
 * and creates the duplicate for the given event.</p>
 */
public class ScheduleDuplicateDialog
extends SQLAnyBaseDialogController
{
  /**
   * Returns whatever dc.render() returns, or false without showing anything when building the
   * controller throws SAException, in which case the error is reported to the user first. After a
   * successful OK, the created schedule is left in outputParm.value.
   */
  public static boolean showDialog(Window parent,
                                   SASchedule schedule,
                                   SAEvent event,
                                   OutputParm<SQLAnySemanticObject> outputParm)
  {
    SCDialogSupport dc = Support.createDialogSupport(parent);

    // The warning comes before the controller is built, so it is shown even if construction then
    // fails. The profile key is what lets the user turn this warning off for later calls.
    if(event.isMaintenancePlanEvent()) {
      DoNotShowAgainDialog.showWarningDialog(parent,
        MessageText.format(Support.getString("MAINTPLAN_WARN_CREATING_SCHEDULE"),
                           new Object[]{event.getName(),
                                        event.getMaintenancePlanName()}),
        Support.getProfile(),
        "ShowMaintenancePlanWarningdDialog");
    }

    try {
      // Construction can throw because the page's _init reads the event's schedule set while
      // generating the default copy name.
      dc.setDialogController(new ScheduleDuplicateDialog(dc, schedule, event, outputParm));
    }
    catch(SAException e) {
      Support.handleSAException(parent, e);
      return false;
    }

    dc.setTitle(Support.getString("SCHEDULE_DUP_DLG_WINT"));
    dc.setResizable(true);
    dc.setStandardButtons(true);
    dc.setHelpButton(false);
    dc.setModal(true);

    return dc.render();
  }

  /**
   * The three fields must be assigned before DialogPage is created, because its constructor calls
   * _init, which reads _schedule and _event through the outer instance.
   */
  protected ScheduleDuplicateDialog(SCDialogSupport dc,
                                    SASchedule schedule,
                                    SAEvent event,
                                    OutputParm<SQLAnySemanticObject> outputParm)
  throws SAException
  {
    // A one-slot page array is passed to the base class and filled with the single DialogPage
    // below.
    super(dc, new SCPageController[1]);
    _schedule = schedule;
    _event = event;
    _newObject = outputParm;
    _pageControllers[0] = new DialogPage(dc);
  }

  /**
   * Clears only the outer references; DialogPage's own releaseResources removes its listener and
   * clears its components.
   */
  public void releaseResources()
  {
    _schedule = null;
    _event = null;
    _newObject = null;

    super.releaseResources();
  }

  protected class DialogPage
  extends SQLAnyBasePageController
  implements DocumentListener
  {
    /**
     * The icon sits in column 0, the original and copy group boxes are stacked in column 1, and a
     * trailing glue row with vertical weight takes any extra height.
     */
    protected DialogPage(SCDialogSupport dc)
    throws SAException
    {
      super(dc);

      // Add icon.

      _panel.add(_iconLabel, 0, 0, 1, 1,
                 0, 0,
                 GridBagConstraints.NORTH, GridBagConstraints.NONE,
                 SQLAnyPanelConstants.INSETS);

      // Add Original Panel components.

      _originalPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_ORIGINAL"));

      _originalNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));

      _originalNameLabel = new SybLabel();

      _originalPanel.add(_originalNameTextLabel, 0, 0, 1, 1,
                         0, 0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                         SQLAnyPanelConstants.INSETS_LAST);

      _originalPanel.add(_originalNameLabel, 1, 0, 0, 1,
                         0, 0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                         SQLAnyPanelConstants.INSETS_LAST);

      _originalPanel.add(Box.createGlue(), 2, 0, 1, 1,
                         1, 0,
                         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                         SQLAnyPanelConstants.INSETS_NONE);

      _panel.add(_originalPanel, 1, 0, 0, 1,
                 1, 0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                 SQLAnyPanelConstants.INSETS_NONE);

      // Add Copy Panel components.

      _copyPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("TPNL_COPY"));

      _copyNameTextField = new SQLAnyTextField();
      _copyNameTextField.setPreferredWidth(200);

      _copyNameTextLabel = new SybLabel(Support.getString("SCHEDULE_DUP_DLG_LBCM_NAME"));
      _copyNameTextLabel.setLabelFor(_copyNameTextField);

      _copyPanel.add(_copyNameTextLabel, 0, 0, 1, 1,
                     0, 0,
                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                     SQLAnyPanelConstants.INSETS_LAST);

      _copyPanel.add(_copyNameTextField, 1, 0, 0, 1,
                     1, 0,
                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                     SQLAnyPanelConstants.INSETS_LAST);

      // Add Panels

      _panel.add(_copyPanel, 1, 1, 0, 1,
                 1, 0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                 SQLAnyPanelConstants.INSETS_NONE);

      _panel.add(Box.createGlue(), 0, 2, 0, 1,
                 0, 1,
                 GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                 SQLAnyPanelConstants.INSETS_NONE);

      // _init must run last because it writes to the labels and text field created above.
      _init();
    }

    protected void _init()
    throws SAException
    {
      String scheduleName = _schedule.getName();
      // The suggested name is derived from the original name and the event's schedule set, which
      // is the same set deploy later searches for name clashes.
      String copyName = SAUtils.generateDuplicateObjectName(_event.getScheduleSet(), scheduleName);

      _iconLabel.setIcon(_schedule.getLargeIcon());
      _originalNameLabel.setText(scheduleName);
      _copyNameTextField.setText(copyName);
      // The listener is attached only after the text is filled in, so enableComponents is driven
      // only by later edits.
      _copyNameTextField.getDocument().addDocumentListener(this);
    }

    /**
     * A whitespace-only name counts as empty: "   " trims to length 0 and disables OK.
     */
    public void enableComponents()
    {
      String name = _copyNameTextField.getText().trim();

      setOkButtonEnabled(name.length() > 0);
    }

    /**
     * Returning false keeps the dialog open with focus on the name field. The checks run in order
     * (identifier validity, reserved word, existing name), and nothing is created unless all of
     * them pass.
     */
    public boolean deploy()
    {
      String name = _copyNameTextField.getText().trim();

      if(Support.errorIfIdentifierInvalid(getJDialog(), _event.getDatabase(), name)) {
        _copyNameTextField.requestFocusInWindow();
        return false;
      }

      if(Support.warnIfSQLReservedWord(getJDialog(), _event.getDatabase(), name)) {
        _copyNameTextField.requestFocusInWindow();
        return false;
      }

      try {
        // Check for duplicate names.

        Iterator iter = _event.getScheduleSet().getObjects().iterator();

        // The clash test is case-insensitive, so "Nightly" is rejected when "nightly" already
        // exists. It searches the target event's schedules, not the original schedule's event.
        while(iter.hasNext()) {
          SASchedule schedule = (SASchedule)iter.next();

          if(schedule.getName().equalsIgnoreCase(name)) {
            Support.showError(getJDialog(), Support.getString("SCHEDULE_ERRM_NAME_EXISTS"));
            _copyNameTextField.requestFocusInWindow();
            return false;
          }
        }

        // The duplicate is rebound to the dialog's event and database before create(), so the copy
        // can land under a different event than its source.
        SASchedule newSchedule = _schedule.duplicate();

        newSchedule.setDatabase(_event.getDatabase());
        newSchedule.setEvent(_event);
        newSchedule.setName(name);
        newSchedule.create();
        // The output is set only after create() succeeds; when an SAException is thrown it is left
        // untouched and the dialog stays open.
        _newObject.value = newSchedule;
      }
      catch(SAException e) {
        Support.showSAException(getJDialog(), e);
        return false;
      }

      return true;
    }

    /**
     * The listener has to be removed before the field is nulled, because afterwards there is no
     * reference left to reach its document.
     */
    public void releaseResources()
    {
      _copyNameTextField.getDocument().removeDocumentListener(this);

      _iconLabel = null;
      _originalPanel = null;
      _originalNameTextLabel = null;
      _originalNameLabel = null;
      _copyPanel = null;
      _copyNameTextLabel = null;
      _copyNameTextField  = null;

      super.releaseResources();
    }

    /**
     * All three document callbacks re-run the same OK-button check, so any kind of text change
     * updates it.
     */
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

    protected SybLabel _iconLabel = new SybLabel();
    protected SQLAnyGroupBoxGridBagPanel _originalPanel;
    protected SybLabel _originalNameTextLabel;
    protected SybLabel _originalNameLabel;
    protected SQLAnyGroupBoxGridBagPanel _copyPanel;
    protected SybLabel _copyNameTextLabel;
    protected SQLAnyTextField _copyNameTextField;
  }

  protected SASchedule _schedule;
  protected SAEvent _event;
  protected OutputParm<SQLAnySemanticObject> _newObject;
}
