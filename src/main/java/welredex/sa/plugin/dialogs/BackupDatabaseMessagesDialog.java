package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.DialogUtils;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * This dialog displays the progress for the backup utility.
 */
public class BackupDatabaseMessagesDialog extends SQLAnyBaseDialogController {
  /**
   * The database object over which the operation is performed.
   */
  protected SADatabase _database;

  /**
   * Whether to back up to disk.
   */
  protected boolean _toDisk;

  /**
   * Name of the archive file.
   */
  protected String _archiveFileName;

  /**
   * Whether the backup operation is attended.
   */
  protected boolean _isAttended;

  /**
   * The comment, if any.
   */
  protected String _comment;

  /**
   * The page object for the dialog.
   */
  protected DialogPage _page;

  /**
   * Whether the dialog has completed.
   */
  protected boolean _hasCompleted;

  /**
   * Whether the dialog was successful.
   */
  protected boolean _wasSuccessful;

  /**
   * Whether the dialog was cancelled.
   */
  protected boolean _wasCancelled;

  /**
   * Displays the dialog. Returns whether the dialog was successful.
   */
  public static boolean showDialog(
    Window parentWindow,
    SADatabase database,
    boolean toDisk,
    String archiveFileName,
    boolean isAttended,
    String comment) {
    // The dialog is modal, so render() blocks until the dialog closes and then returns the value
    // passed to closeDialog, which is _wasSuccessful.
    SCDialogSupport dialogSupport = Support.createDialogSupport(parentWindow);
    dialogSupport.setDialogController(
      new BackupDatabaseMessagesDialog(
        dialogSupport, database, toDisk, archiveFileName, isAttended, comment));
    dialogSupport.setTitle(Support.getString("BACKUP_MESSAGES_DLG_WINT"));
    dialogSupport.setResizable(true);
    dialogSupport.setStandardButtons(false);
    dialogSupport.setModal(true);
    return dialogSupport.render();
  }

  /**
   * Instantiates a BackupDatabaseMessagesDialog.
   */
  protected BackupDatabaseMessagesDialog(
    SCDialogSupport dialogSupport, SADatabase database, boolean toDisk, String archiveFileName, boolean isAttended, String comment) {
    // The page array is created with one slot and is filled in below, once the backup fields are
    // set.
    super(dialogSupport, new SCPageController[1]);

    // These fields are assigned before the DialogPage is created, because the page constructor
    // starts the worker at once and the worker reads them.
    _database = database;
    _toDisk = toDisk;
    _archiveFileName = archiveFileName;
    _isAttended = isAttended;
    _comment = comment;

    _pageControllers[0] = _page = new DialogPage(dialogSupport);
  }

  /**
   * Calls <code>_closeDialog()</code>.
   */
  public boolean cancel() {
    _closeDialog();
    return true;
  }

  /**
   * Closes the dialog.
   */
  protected void _closeDialog() {
    // Once the backup has finished there is no statement to cancel, so _cancel runs only while the
    // backup is still running.
    if (!_hasCompleted) {
      _page._cancel();
    }
    // The checkbox state is saved every time the dialog closes, whether it closed by cancel, on
    // failure or after success.
    _page._saveProfileSetting();

    // closeDialog comes before releaseResources so that render() gets the result before the page
    // fields are cleared.
    _dialogSupport.closeDialog(_wasSuccessful);
    _dialogSupport.releaseResources();
  }

  /**
   * Resets all fields so that the object can be garbage collected.
   */
  public void releaseResources() {
    _database = null;
    _archiveFileName = null;
    _comment = null;
    _page = null;

    super.releaseResources();
  }

  /**
   * The dialog's page controller.
   */
  protected class DialogPage extends SQLAnyBasePageController implements ActionListener {
    /**
     * The worker object for the dialog.
     */
    protected SwingWorker _worker;

    /**
     * The timer object for the dialog.
     */
    protected Timer _timer;

    /**
     * The label for the messages text area.
     */
    protected SybLabel _messagesTextLabel;
    /**
     * The messages text area for server messages.
     */
    protected SQLAnyTextArea _messagesTextArea = new SQLAnyTextArea();

    /**
     * The label for the status label.
     */
    protected SybLabel _statusTextLabel;

    /**
     * The status label, which displays the backup status.
     */
    protected SybLabel _statusLabel;

    /**
     * The pulsing-image label.
     */
    protected SQLAnyPulseLabel _pulseLabel;

    /**
     * The "close when completed" checkbox.
     */
    protected SybCheckBox _closeWhenCompletedCheckBox;

    /**
     * The <code>Cancel</code> button that is named <code>Close</code> once the
     * backup has completed.
     */
    protected SybButton _cancelCloseButton;

    /**
     * Instantiates a DialogPage.
     */
    protected DialogPage(SCDialogSupport dialogSupport) {
      super(dialogSupport);

      // messages text area
      _messagesTextArea.setEditable(false);
      // The text area sits in its own scroll pane, and that pane is what goes into the panel.
      _messagesTextArea.getScrollPane().setPreferredSize(new Dimension(400, 150));

      // messages label
      _messagesTextLabel = new SybLabel(Support.getString("UTILITY_MESSAGES_DLG_LBCM_MESSAGES"));
      _messagesTextLabel.setLabelFor(_messagesTextArea);

      _panel.add(_messagesTextLabel,
        0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_messagesTextArea.getScrollPane(),
        0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

      // "Status:" label
      _statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
      _statusLabel = new SybLabel();
      _pulseLabel = new SQLAnyPulseLabel();
      _panel.add(_statusTextLabel,
        0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_statusLabel,
        1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_pulseLabel,
        2, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      // "Close when completed" checkbox
      _closeWhenCompletedCheckBox = new SybCheckBox(
        Support.getString("UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED"));
      _panel.add(_closeWhenCompletedCheckBox,
        0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      // Cancel button, sized to fit the "Close" text it gets later
      _cancelCloseButton = new SybButton(Support.getString("BTTN_CANCEL"));
      // This button is never added to the panel. It only sets the width, so the Cancel button does
      // not change size when its text becomes "Close".
      SybButton closeButton = new SybButton(Support.getString("BTTN_CLOSE"));
      DialogUtils.makeComponentsSameWidth(new SybButton[] {
        _cancelCloseButton,
        closeButton
      });
      _panel.add(_cancelCloseButton,
        0, 4, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      // _init must run before _startWorker so the Cancel button already has its listener when the
      // backup starts.
      _init();

      _startWorker();
    }

    /**
     * Initializes the dialog.
     */
    protected void _init() {
      _closeWhenCompletedCheckBox.setSelected(
        Support.getBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", false));

      _cancelCloseButton.addActionListener(this);
    }

    /**
     * Creates and starts the worker object.
     */
    protected void _startWorker() {
      final SCDialogSupport dialogSupport = _dialogSupport;

      _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENE_WORKING"));

      // Exceptions are returned from construct() rather than thrown, so finished() can read them
      // through get(). A null result means the backup succeeded.
      _worker = new SwingWorker(Thread.MIN_PRIORITY, false) {
        public Object construct() {
          try {
            // Message logging is switched off during the backup. The finally block turns it back
            // on even if the backup throws.
            Support.enableDBMessageLogging(false);
            SAServerUtils.backupDatabase(
              _database,
              _toDisk,
              _archiveFileName,
              _isAttended,
              _comment);
          } catch (Throwable e) {
            return e;
          } finally {
            Support.enableDBMessageLogging(true);
          }

          return null;
        }

        public void finished() {
          // Exit if the dialog was cancelled
          if (_wasCancelled) {
            return;
          }

          Throwable e = (Throwable)get();

          _timer.stop();
          _pulseLabel.clear();

          if (e == null) {
            _wasSuccessful = true;
            _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
          } else {
            String message = e.getMessage();
            // Some exceptions have no message, so toString() is used in that case so the text area
            // still shows something.
            _messagesTextArea.append(message != null ? message : e.toString());
            _messagesTextArea.append("\n");
            _messagesTextArea.append(MessageText.format(
              Support.getString("BACKUP_MESSAGES_DLG_ERRM_BACKUP_FAILED"),
              new Object[] { _database.getName() }));
            _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
          }

          // From here on, pressing the button or closing the window only closes the dialog and
          // does not cancel the statement.
          _hasCompleted = true;
          _cancelCloseButton.setText(Support.getString("BTTN_CLOSE"));
          dialogSupport.getJDialog().
            getRootPane().setDefaultButton(_cancelCloseButton);

          // Auto-close happens only after a success. A failed backup stays open so the user can
          // read the error.
          if (_wasSuccessful && _closeWhenCompletedCheckBox.isSelected()) {
            _closeDialog();
          }
        }
      };

      _worker.start();

      // Each tick, every 100 ms, advances the pulse image through actionPerformed. The timer is
      // stopped when the backup finishes or is cancelled.
      _timer = new Timer(100, this);
      _timer.start();
    }

    /**
     * Updates the pulse label.
     */
    protected void _updatePulseLabel() {
      // Any error in the animation is swallowed so a failed frame cannot break the timer callback.
      try {
        _pulseLabel.nextImage();
      } catch (Throwable e) {
      }
    }

    /**
     * Saves the dialog settings to the profile.
     */
    protected void _saveProfileSetting() {
      Support.setBooleanPreference(
        Support.getProfile(), "CloseWizMessagesWindow", _closeWhenCompletedCheckBox.isSelected());
    }

    /**
     * Cancels the backup.
     */
    protected synchronized void _cancel() {
      _timer.stop();
      _database.cancelCurrentStatement();
      _wasCancelled = true;
    }

    /**
     * Releases resources upon dialog closure.
     */
    public void releaseResources() {
      _cancelCloseButton.removeActionListener(this);
      _worker = null;
      _timer = null;
      _messagesTextLabel = null;
      _messagesTextArea = null;
      _statusTextLabel = null;
      _statusLabel = null;
      _pulseLabel = null;
      _closeWhenCompletedCheckBox = null;
      _cancelCloseButton = null;

      super.releaseResources();
    }

    /**
     * Handles actions for the page controller.
     */
    public void actionPerformed(ActionEvent actionEvent) {
      Object source = actionEvent.getSource();

      // One listener handles both sources: timer ticks animate the pulse, and the button closes
      // the dialog, cancelling first if the backup is still running.
      if (source == _timer) {
        _updatePulseLabel();
      } else if (source == _cancelCloseButton) {
        _closeDialog();
      }
    }
  }
}
