/*
 * A modal dialog runs a log-file message translation on a background SwingWorker and streams its
 * messages into a read-only text area. The page constructor builds the layout, restores the
 * close-when-completed preference, then starts the worker and a 100 ms timer that animates the
 * pulse label. When the worker finishes, it stops the timer, shows success or the failure text,
 * and turns the Cancel button into Close. That button and the dialog's own cancel both go through
 * _closeDialog, which cancels an unfinished run, saves the checkbox preference and closes with the
 * success flag.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.DialogUtils;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TranslateLogFileMessagesDialog extends SQLAnyBaseDialogController {

    /**
     * Standard buttons are turned off because the page adds its own Cancel/Close button, and the
     * dialog is modal. The returned boolean comes from render.
     */
    public static boolean showDialog(Window owner, SAServerUtils.TranslateLogFileParms parms) {
        SCDialogSupport ds = Support.createDialogSupport(owner);
        ds.setDialogController(new TranslateLogFileMessagesDialog(ds, parms));
        ds.setTitle(Support.getString("TRANSLATE_MESSAGES_DLG_WINT"));
        ds.setResizable(true);
        ds.setStandardButtons(false);
        ds.setModal(true);
        return ds.render();
    }

    protected SAServerUtils.TranslateLogFileParms _parms;
    /**
     * Set only in the worker's finished callback; _closeDialog uses it to decide whether the run
     * still has to be cancelled.
     */
    protected boolean _hasCompleted;
    protected boolean _wasSuccessful;
    /**
     * Set by _cancelTranslate so a worker result that arrives after the dialog has closed is
     * ignored instead of touching released components.
     */
    protected boolean _wasCancelled;

    protected DialogPage _page;

    protected TranslateLogFileMessagesDialog(SCDialogSupport ds, SAServerUtils.TranslateLogFileParms parms) {
        // The dialog has a single page; the slot is filled after super because the page needs the
        // dialog support object.
        super(ds, new SCPageController[1]);
        _parms = parms;
        // Kept in _page so _closeDialog can reach the page's cancel and preference methods.
        _pageControllers[0] = _page = new DialogPage(ds);
    }

    protected class DialogPage extends SQLAnyBasePageController implements ActionListener {

        protected SwingWorker _worker;
        protected Timer _timer;
        protected SybLabel _messagesTextLabel;
        protected SQLAnyTextArea _messagesTextArea; // NOPMD (must use SQLAnyTextArea)
        protected SybLabel _statusTextLabel;
        protected SybLabel _statusLabel;
        protected SQLAnyPulseLabel _pulseLabel;
        protected SybCheckBox _closeWhenCompletedCheckBox;
        protected SybButton _cancelCloseButton;

        protected DialogPage(SCDialogSupport ds) {
            super(ds);

            _messagesTextArea = new SQLAnyTextArea();
            _messagesTextArea.setEditable(false);
            // The scroll pane, not the text area, is what goes on the panel, so the size is set on
            // the pane.
            _messagesTextArea.getScrollPane().setPreferredSize(new Dimension(400, 150));
            _messagesTextLabel = new SybLabel(Support.getString("UTILITY_MESSAGES_DLG_LBCM_MESSAGES"));
            _messagesTextLabel.setLabelFor(_messagesTextArea);
            _panel.add(_messagesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Weights of 1.0 in both directions let the message area take all extra space when the
            // dialog is resized.
            _panel.add(_messagesTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();
            _panel.add(_statusTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_statusLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_pulseLabel, 2, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _closeWhenCompletedCheckBox = new SybCheckBox(Support.getString("UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED"));
            _panel.add(_closeWhenCompletedCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _cancelCloseButton = new SybButton(Support.getString("BTTN_CANCEL"));
            // The Close button here is only a sizing reference, so the single button keeps one
            // width when its text later changes from Cancel to Close.
            DialogUtils.makeComponentsSameWidth(new SybButton[] {
                _cancelCloseButton, new SybButton(Support.getString("BTTN_CLOSE")),
            });
            _panel.add(_cancelCloseButton, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // The preference must be loaded and the button listener attached before the worker
            // starts, since a fast run may auto-close based on the checkbox.
            _init();
            _startWorker();
        }

        protected void _init() {
            _closeWhenCompletedCheckBox.setSelected(
                Support.getBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", false));

            _cancelCloseButton.addActionListener(this);
        }

        protected void _startWorker() {
            final SCDialogSupport ds = _dialogSupport;

            _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENE_WORKING"));
            _worker = new SwingWorker(1, false) {
                // Any Throwable is returned rather than thrown, so finished can treat null as
                // success and a non-null result as the failure to report.
                public Object construct() {
                    try {
                        SAServerUtils.translateLogFile(DialogPage.this, _parms);
                        return null;
                    } catch (Throwable e) {
                        return e;
                    }
                }
                public void finished() {
                    // After a cancel, the dialog has already been closed and released, so nothing
                    // below may run.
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
                        String s = e.getMessage();
                        // Falls back to toString when the exception has no message, so a failure
                        // always leaves a line in the text area.
                        _addMessage( ((s != null) ? s : e.toString()) );
                        _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
                    }
                    _hasCompleted = true;
                    _cancelCloseButton.setText(Support.getString("BTTN_CLOSE"));
                    // Makes Enter activate Close once the work is done.
                    ds.getJDialog().getRootPane().setDefaultButton(_cancelCloseButton);
                    // Auto-close happens only on success, so a failure message stays on screen
                    // even when the checkbox is ticked.
                    if (_wasSuccessful && _closeWhenCompletedCheckBox.isSelected()) {
                        _closeDialog();
                    }
                }
            };
            _worker.start();

            // Each 100 ms tick reaches actionPerformed with the timer as source and advances the
            // pulse animation until finished or a cancel stops it.
            _timer = new Timer(100, this);
            _timer.start();
        }

        protected void _addMessage(final String message) {
            // Messages may come from the worker thread, so the append is posted to the event
            // thread; each message gets its own line.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        _messagesTextArea.append(message);
                        _messagesTextArea.append("\n");
                    } catch (Throwable e) { // NOPMD (false alarm)
                    }
                }
            });
        }

        protected void _updatePulseLabel() {
            try {
                // Errors from advancing the animation image are ignored so a timer tick never
                // throws.
                _pulseLabel.nextImage();
            } catch (Throwable e) { // NOPMD (false alarm)
            }
        }

        protected void _saveProfileSetting() {
            // Writes under the same key _init reads, so the next dialog opens with the last
            // choice.
            Support.setBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", _closeWhenCompletedCheckBox.isSelected());
        }

        protected void _cancelTranslate() {
            // Only the timer and the flag are changed here; the worker is not stopped, and its
            // later result is dropped by the check in finished.
            _timer.stop();
            _wasCancelled = true;
        }

        public void releaseResources() {
            // The listener is detached before the button reference is cleared.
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

        // Handle events

        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();

            // One listener serves both the timer and the Cancel/Close button, told apart by event
            // source.
            if (src == _timer) {
                _updatePulseLabel();
            } else if (src == _cancelCloseButton) {
                _closeDialog();
            }
        }

        /**
         * Forwarded through _addMessage, which moves the append onto the event thread.
         */
        public void messageReceived(String message) {
            _addMessage(message);
        }

    }

    protected void _closeDialog() {
        // Closing before the worker finishes counts as a cancel, so the late result is ignored.
        if (!_hasCompleted) {
            _page._cancelTranslate();
        }
        _page._saveProfileSetting();
        // The success flag becomes the dialog result; it stays false for a cancelled or failed
        // run.
        _dialogSupport.closeDialog(_wasSuccessful);
        _dialogSupport.releaseResources();
    }

    public boolean onCancel() {
        // The dialog's own cancel takes the same close path as the Cancel button, so the
        // preference is saved and an unfinished run is marked cancelled.
        _closeDialog();
        return super.onCancel();
    }

    public void releaseResources() {
        _parms = null;
        _page = null;
        super.releaseResources();
    }

}
