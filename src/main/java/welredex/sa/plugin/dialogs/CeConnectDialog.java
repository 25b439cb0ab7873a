package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The dialog shown while connecting to a Windows CE device.
 */
public class CeConnectDialog extends SQLAnyBaseDialogController {
  /**
   * Displays the dialog and returns whether the connection was successful.
   * If <code>true</code>, a connection exists.
   */
  public static boolean showDialog(Window parentWindow) {
    SCDialogSupport dialogSupport = Support.createDialogSupport(parentWindow);
    dialogSupport.setDialogController(new CeConnectDialog(dialogSupport));
    dialogSupport.setTitle(Support.getString("CE_CONNECT_DLG_WINT"));
    dialogSupport.setResizable(false);
    dialogSupport.setStandardButtons(false);
    dialogSupport.setModal(true);
    return dialogSupport.render();
  }

  /**
   * Instantiates a CeConnectDialog.
   */
  protected CeConnectDialog(SCDialogSupport dialogSupport) {
    super(dialogSupport, new SCPageController[1]);

    _pageControllers[0] = new DialogPage(dialogSupport);
  }

  /**
   * The dialog's page controller.
   */
  protected class DialogPage extends SQLAnyBasePageController implements ActionListener {
    /**
     * The worker for the connection process.
     */
    protected SwingWorker _worker;

    /**
     * The <code>Timer</code> object for animating the pulse label.
     */
    protected Timer _timer;

    /**
     * The connection icon label.
     */
    protected SybLabel _connectIconLabel =
      new SybLabel(SAUtils.getLargeIcon("windowsce"));

    /**
     * The connection "attempting to connect" label.
     */
    protected SybLabel _connectTextLabel =
      new SybLabel(Support.getString("CE_CONNECT_DLG_SENE_ATTEMPTING_TO_CONNECT"));

    /**
     * The pulsing-image label.
     */
    protected SQLAnyPulseLabel _pulseLabel = new SQLAnyPulseLabel();

    /**
     * The <code>Cancel</code> button.
     */
    protected SybButton _cancelButton;

    /**
     * Instantiates a DialogPage.
     */
    protected DialogPage(SCDialogSupport dialogSupport) {
      super(dialogSupport);

      _panel.add(_connectIconLabel,
        0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_connectTextLabel,
        1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_pulseLabel,
        2, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _cancelButton = new SybButton(Support.getString("BTTN_CANCEL"));
      _panel.add(_cancelButton,
        0, 1, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _init();

      _startWorker();
    }

    /**
     * Initializes the dialog.
     */
    protected void _init() {
      _cancelButton.addActionListener(this);
    }

    /**
     * Creates and starts the worker for the connection process.
     */
    protected void _startWorker() {
      // The worker records a boolean result in a field and returns any exception, so finished()
      // can tell a failed connect from one that threw.
      _worker = new SwingWorker(Thread.MIN_PRIORITY, false) {
        boolean success;

        public Object construct() {
          try {
            // Only a return value of exactly 1 counts as a connection. Any other value closes the
            // dialog with false and shows no error.
            success = NativeSupport.ceConnect() == 1;
            return null;
          } catch (Throwable e) {
            success = false;
            return e;
          }
        }

        public void finished() {
          Throwable e = (Throwable)get();

          if (_timer == null) {
            // The dialog was already cancelled, closed and released.
            return;
          }

          // The timer is stopped before the sleep below so the animation does not keep running
          // while the dialog waits to close.
          _timer.stop();

          if (e == null) {
            try {
              // Pause briefly before closing the dialog.
              Thread.sleep(500);
            } catch (InterruptedException interruptedException) {
            }
          } else {
            Support.showDetailsError(
              getJDialog(),
              e,
              Support.getString("CE_CONNECT_DLG_ERRM_CONNECT_FAILED"));
          }

          // The same path closes the dialog after success, after a failed result and after an
          // exception. Only an exception shows an error message.
          _closeDialog(success);
        }
      };

      _worker.start();

      _timer = new Timer(100, this);
      _timer.start();
    }

    /**
     * Updates the pulsing image label.
     */
    protected void _updatePulseLabel() {
      _pulseLabel.nextImage();
    }

    /**
     * Cancels the connection process.
     */
    protected void _cancelConnect() {
      // The timer stops first so no more animation ticks arrive while the dialog is closing.
      _timer.stop();
      _interruptWorker();
      try {
        // If the native library is not loaded, the cancel call is skipped and the dialog still
        // closes.
        NativeSupport.ceCancelConnect();
      } catch (UnsatisfiedLinkError error) {
      }

      _closeDialog(false);
    }

    /**
     * Interrupts the worker thread.
     */
    protected void _interruptWorker() {
      try {
        if (_worker.isAlive()) {
          _worker.interrupt();
        }
      } catch (SecurityException e) {
        // thrown if interrupting the thread is not permitted
      }
    }

    /**
     * Closes the dialog and returns whether the connection operation
     * succeeded. If <code>true</code>, a connection exists.
     */
    protected void _closeDialog(boolean success) {
      _dialogSupport.closeDialog(success);
      _dialogSupport.releaseResources();
    }

    /**
     * Sets up the dialog upon initialization.
     */
    public void onInitDialog() {
      super.onInitDialog();
      // Enter activates Cancel, because Cancel is the only button in the dialog.
      _dialogSupport.getJDialog().getRootPane().setDefaultButton(_cancelButton);
    }

    /**
     * Handles cancellation of the dialog
     */
    public boolean onCancel() {
      // This cancels the connection attempt and closes the dialog with false before the base class
      // handles the cancel.
      _cancelConnect();
      return super.onCancel();
    }

    /**
     * Releases the resources used by the dialog.
     */
    public void releaseResources() {
      _cancelButton.removeActionListener(this);
      _worker = null;
      _timer = null;
      _connectIconLabel = null;
      _connectTextLabel = null;
      _pulseLabel = null;
      _cancelButton = null;

      super.releaseResources();
    }

    /**
     * Handles actions for the dialog.
     */
    public void actionPerformed(ActionEvent actionEvent) {
      Object source = actionEvent.getSource();

      if (source == _timer) {
        _updatePulseLabel();
      } else if (source == _cancelButton) {
        _cancelConnect();
      }
    }
  }
}
