package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The dialog shown while copying a file to or from a Windows CE device.
 */
public class CeCopyDialog extends SQLAnyBaseDialogController {
  /**
   * These codes must match the status values returned by NativeSupport.ceCopyFile. Any code not
   * listed here gets the generic error message.
   */
  protected static final int ERROR_COPY_SUCCESS = 0;
  protected static final int ERROR_COPY_NO_SOURCE = 1;
  protected static final int ERROR_COPY_DEST_EXISTS = 2;
  protected static final int ERROR_COPY_READ = 3;
  protected static final int ERROR_COPY_WRITE = 4;
  protected static final int ERROR_COPY_GENERIC = 5;
  protected static final int ERROR_COPY_CANCELLED = 6;
  protected static final int ERROR_COPY_NO_SPACE = 7;

  /**
   * Opens the copy dialog.
   * Returns whether the copy operation was successful.
   */
  public static boolean showDialog(Window parentWindow, String sourceFileName, String destFileName) {
    SCDialogSupport dialogSupport = Support.createDialogSupport(parentWindow);
    dialogSupport.setDialogController(new CeCopyDialog(dialogSupport, sourceFileName, destFileName));
    dialogSupport.setTitle(Support.getString("CE_COPY_DLG_WINT"));
    dialogSupport.setResizable(false);
    dialogSupport.setStandardButtons(false);
    dialogSupport.setModal(true);
    return dialogSupport.render();
  }

  /**
   * The source file name.
   */
  protected String _sourceFileName;

  /**
   * The destination file name.
   */
  protected String _destFileName;

  /**
   * The native copy receives this helper and calls its update method to report progress.
   */
  protected CeCopyDialogNativeHelper _nativeHelper;

  /**
   * The ProgressBar for the copy operation.
   */
  protected JProgressBar _copyProgressBar;

  /**
   * Instantiates a CeCopyDialog.
   */
  protected CeCopyDialog(SCDialogSupport dialogSupport, String sourceFileName, String destFileName) {
    super(dialogSupport, new SCPageController[1]);

    _sourceFileName = sourceFileName;
    _destFileName = destFileName;
    // The helper is created before the page because the page constructor starts the copy right
    // away, and the copy needs the helper.
    _nativeHelper = new CeCopyDialogNativeHelper(this);

    _pageControllers[0] = new DialogPage(dialogSupport);
  }

  /**
   * Called by the native helper to report the copy progress.
   */
  void updateProgressBar(final int percentage) {
    // Progress arrives from the native copy thread, so the Swing update is queued onto the event
    // dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The bar may already be set to null by releaseResources when this runs late. The catch
        // ignores that case.
        try {
          _copyProgressBar.setValue(percentage);
          _copyProgressBar.setString(String.valueOf(percentage) + '%');
        } catch (NullPointerException npe) {
          // In case the copy operation finishes before the other thread can update the progress bar.
        }
      }
    });
  }

  /**
   * Releases resources after the dialog closes.
   */
  public void releaseResources() {
    _sourceFileName = null;
    _destFileName = null;
    _nativeHelper = null;
    _copyProgressBar = null;

    super.releaseResources();
  }

  /**
   * The dialog's page controller.
   */
  protected class DialogPage extends SQLAnyBasePageController implements ActionListener {
    /**
     * The copy operation worker.
     */
    protected SwingWorker _worker;

    /**
     * The copy icon label.
     */
    protected SybLabel _copyIconLabel =
      new SybLabel(SAUtils.getLargeIcon("windowsce"));

    /**
     * The "From:" label.
     */
    protected SybLabel _fromTextLabel;

    /**
     * The actual name of the "From" location.
     */
    protected SybLabel _fromFileNameLabel;

    /**
     * The actual name of the "To" location.
     */
    protected SybLabel _toFileNameLabel;

    /**
     * The "To:" label.
     */
    protected SybLabel _toTextLabel;

    /**
     * The <code>Cancel</code> button.
     */
    protected SybButton _cancelButton;

    /**
     * Instantiates a DialogPage.
     */
    protected DialogPage(SCDialogSupport dialogSupport) {
      super(dialogSupport);

      _panel.add(_copyIconLabel,
        0, 0, 1, 2, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _fromTextLabel = new SybLabel(Support.getString("LABC_FROM"));
      _fromFileNameLabel = new SybLabel();
      _panel.add(_fromTextLabel,
        1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_fromFileNameLabel,
        2, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _toTextLabel = new SybLabel(Support.getString("LABC_TO"));
      _toFileNameLabel = new SybLabel();
      _panel.add(_toTextLabel,
        1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
      _panel.add(_toFileNameLabel,
        2, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

      // Add the progress bar
      _copyProgressBar = new JProgressBar();
      _copyProgressBar.setStringPainted(true);
      // The bar's height is taken from the panel's preferred height at this point, with only the
      // width fixed at 300.
      _copyProgressBar.setPreferredSize(new Dimension(300, _panel.getPreferredSize().height));
      _panel.add(_copyProgressBar,
        0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _cancelButton = new SybButton(Support.getString("BTTN_CANCEL"));
      _panel.add(_cancelButton,
        0, 3, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _init();

      _startWorker();
    }

    /**
     * Initializes the dialog.
     */
    protected void _init() {
      // The outer dialog's file names are read here, so they must be set before the page is
      // constructed.
      _fromFileNameLabel.setText(_sourceFileName);
      _toFileNameLabel.setText(_destFileName);

      _cancelButton.addActionListener(this);
    }

    /**
     * Starts the worker for the copy process.
     */
    protected void _startWorker() {
      _worker = new SwingWorker(Thread.MIN_PRIORITY, false) {
        int status;

        public Object construct() {
          try {
            status = NativeSupport.ceCopyFile(_nativeHelper, _sourceFileName, _destFileName);
            return null;
          } catch (Throwable e) {
            // When ceCopyFile throws, status is set to -1. finished() then reports the exception
            // itself, not a status message.
            status = -1;
            return e;
          }
        }

        public void finished() {
          Throwable e = (Throwable)get();

          if (_nativeHelper == null) {
            // The user cancelled the copy, and the dialog was already closed and released.
            return;
          }

          if (e == null) {
            if (status == ERROR_COPY_SUCCESS) {
              _closeDialog(true);
            } else {
              String statusErrorMsg;

              // Each status picks a message, with either the source or the destination file name
              // filled in as fits the error.
              switch (status) {
                case ERROR_COPY_NO_SOURCE :
                  statusErrorMsg = MessageText.format(
                    Support.getString("CE_COPY_DLG_ERRM_NO_SOURCE"),
                      new Object[] { _sourceFileName });
                  break;
                case ERROR_COPY_DEST_EXISTS :
                  statusErrorMsg = MessageText.format(
                    Support.getString("CE_COPY_DLG_ERRM_DEST_EXISTS"),
                      new Object[] { _destFileName });
                  break;
                case ERROR_COPY_READ:
                  statusErrorMsg = MessageText.format(
                    Support.getString("CE_COPY_DLG_ERRM_READ"),
                      new Object[] { _sourceFileName });
                  break;
                case ERROR_COPY_WRITE:
                  statusErrorMsg = MessageText.format(
                    Support.getString("CE_COPY_DLG_ERRM_WRITE"),
                      new Object[] { _destFileName });
                  break;
                case ERROR_COPY_GENERIC:
                  statusErrorMsg = Support.getString("CE_COPY_DLG_ERRM_GENERIC");
                  break;
                case ERROR_COPY_CANCELLED:
                  statusErrorMsg = Support.getString("CE_COPY_DLG_ERRM_CANCELLED");
                  break;
                case ERROR_COPY_NO_SPACE:
                  statusErrorMsg = MessageText.format(
                    Support.getString("CE_COPY_DLG_ERRM_NO_SPACE"),
                      new Object[] { _destFileName });
                  break;
                // An unknown status code gets the generic message.
                default :
                  statusErrorMsg = Support.getString("CE_COPY_DLG_ERRM_GENERIC");
                  break;
              }

              Support.showError(getJDialog(), statusErrorMsg);
              // Every failure is shown to the user first and then closes the dialog with false.
              _closeDialog(false);
            }
          } else {
            Support.showDetailsError(
              getJDialog(),
              e,
              Support.getString("CE_COPY_DLG_ERRM_GENERIC"));
            _closeDialog(false);
          }
        }
      };

      _worker.start();
    }

    /**
     * Cancels the copy operation.
     */
    protected void _cancelCopy() {
      // The worker is interrupted and the native side is asked to stop, and then the dialog closes
      // with false without waiting for the copy to end.
      _interruptWorker();
      // Ask the native copy to stop.
      try {
        NativeSupport.ceCancelCopyFile();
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
     * Closes the dialog and returns whether the operation completed
     * successfully.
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
      _dialogSupport.getJDialog().getRootPane().setDefaultButton(_cancelButton);
    }

    /**
     * Handles cancellation of the dialog.
     */
    public boolean onCancel() {
      _cancelCopy();
      return super.onCancel();
    }

    /**
     * Releases the resources used by the dialog.
     */
    public void releaseResources() {
      // This clears the outer dialog's fields, which lets a late progress update reach the null
      // check in updateProgressBar.
      _cancelButton.removeActionListener(this);
      _sourceFileName = null;
      _destFileName = null;
      _nativeHelper = null;
      _copyProgressBar = null;

      super.releaseResources();
    }

    /**
     * Handles actions for the dialog.
     */
    public void actionPerformed(ActionEvent actionEvent) {
      //We only have one button, no need to check for its type
      _cancelCopy();
    }
  }

  /**
   * The native copy calls into this object, which forwards progress to its owning dialog.
   */
  protected static class CeCopyDialogNativeHelper {
    protected CeCopyDialog _ceCopyDialog;

    CeCopyDialogNativeHelper(CeCopyDialog ceCopyDialog) {
      _ceCopyDialog= ceCopyDialog;
    }

    public void update(int percentage) {
      // Forwards progress reported by the native copy to the dialog.
      _ceCopyDialog.updateProgressBar(percentage);
    }
  }
}
