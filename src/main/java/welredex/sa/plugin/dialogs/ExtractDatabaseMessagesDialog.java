/*
 * Runs a database extraction on a background SwingWorker while a modal dialog shows a pulsing
 * status indicator and a scrolling list of progress messages. The worker calls
 * SAServerUtils.extractDatabase and passes this controller to it. messageReceived only appends to
 * the synchronized _messages buffer. A javax.swing Timer fires every 100 ms to advance the pulse,
 * and every second tick it drains the buffer into the list on the event thread. When the worker
 * finishes, the status is set, _hasCompleted is raised, Cancel becomes Close, and the dialog may
 * close itself. Closing before completion stops the timer, drops the named connection and sets
 * _wasCancelled, so a later finished does nothing.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.util.DialogUtils;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybChangeNotificationListener;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybListSelectionModel;

import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

/**
 * Dialog showing a progress pulse and messages corresponding to the extraction currently
 * in progress.
 * 
 */

public class ExtractDatabaseMessagesDialog extends SQLAnyBaseDialogController {
    /**
     * _parms must be set before the page is built, because the page constructor starts the worker,
     * which reads _parms. _page is kept so _closeDialog can reach the page's cancel and save
     * methods.
     */
    protected ExtractDatabaseMessagesDialog(SCDialogSupport dialogSupport, SAServerUtils.ExtractParms extractParms) {
        super(dialogSupport, new SCPageController[1]);
        _parms = extractParms;
        _pageControllers[0] = _page = new DialogPage(dialogSupport);
    }

    /**
     * Safe to call from the worker thread because it only buffers; the list itself is updated
     * later by _flushMessages.
     */
    public void messageReceived(String message) {
        this.addMessage(message);
    }

    /**
     * Holds the same monitor that _flushMessages holds while it drains the buffer, so no message
     * is added mid-iteration or lost between copy and clear.
     */
    void addMessage(String message) {
        synchronized (_messages) {
            _messages.add(message);
        }
    }

    /**
     * Used by the Cancel/Close button, by onCancel, and by finished for auto-close. Only an
     * unfinished run is cancelled. The result passed to closeDialog is _wasSuccessful, so closing
     * before success reports false.
     */
    protected void _closeDialog() {
        if (!_hasCompleted)
            _page._cancelExtract();
        _page._saveProfileSetting();
        _dialogSupport.closeDialog(_wasSuccessful);
        _dialogSupport.releaseResources();
    }

    public boolean onCancel() {
        this._closeDialog();
        return super.onCancel();
    }

    public void releaseResources() {
        _parms = null;
        _page = null;
        super.releaseResources();
    }

    protected class DialogPage extends SQLAnyBasePageController implements ActionListener, SybChangeNotificationListener {
        protected DialogPage(SCDialogSupport dialogSupport) {
            super(dialogSupport);
            // The Sybase selection model lets notifyChange veto selection changes.
            _messagesList.setSelectionModel(new SybListSelectionModel());
            _messagesList.getScrollPane().setPreferredSize(new Dimension(400, 150));
            _messagesTextLabel = new SybLabel(Support.getString("UTILITY_MESSAGES_DLG_LBCM_MESSAGES"));
            _messagesTextLabel.setLabelFor(_messagesList);
            _panel.add(_messagesTextLabel, 0, 0, 0, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_messagesList.getScrollPane(), 0, 1, 0, 1, 1d, 1d, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();
            _panel.add(_statusTextLabel, 0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_statusLabel, 1, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_pulseLabel, 2, 2, 0, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _closeWhenCompletedCheckBox = new SybCheckBox(Support.getString("UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED"));
            _panel.add(_closeWhenCompletedCheckBox, 0, 3, 0, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _cancelCloseButton = new SybButton(Support.getString("BTTN_CANCEL"));
            // The button is sized to match a Close button, so relabelling it on completion does
            // not change its width.
            DialogUtils.makeComponentsSameWidth(new SybButton[] {_cancelCloseButton, new SybButton(Support.getString("BTTN_CLOSE"))});
            _panel.add(_cancelCloseButton, 0, 4, 0, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _init();
            // The worker starts from the constructor, after _init has wired the listeners.
            _startWorker();
        }

        protected void _init() {
            // The preference defaults to false when no value is stored; _saveProfileSetting writes
            // it back under the same key on close.
            _closeWhenCompletedCheckBox.setSelected(Support.getBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", false));
            _cancelCloseButton.addActionListener(this);
            ((SybListSelectionModel)_messagesList.getSelectionModel()).addChangeNotificationListener(this);
        }

        protected void _startWorker() {
            // A final local is captured so the anonymous worker can reach the dialog support in
            // finished.
            final SCDialogSupport dialogSupport = _dialogSupport;
            _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENE_WORKING"));
            _worker = new SwingWorker(5, false) {
                // Any Throwable is returned as the result instead of propagating, so finished can
                // tell success (null) from failure (non-null).
                public Object construct() {
                    try {
                        SAServerUtils.extractDatabase(ExtractDatabaseMessagesDialog.this, _parms);
                        return null;
                    } catch (Throwable t) {
                        return t;
                    }
                }

                public void finished() {
                    // After a cancel, _closeDialog has already closed the dialog, so no further UI
                    // updates are made.
                    if (_wasCancelled)
                        return;
                    Throwable t = (Throwable)get();
                    // Stopping the timer ends the periodic flushes and lifts the selection veto in
                    // notifyChange. The final _flushMessages calls then show any messages still
                    // buffered.
                    _timer.stop();
                    _pulseLabel.clear();
                    if (t == null) {
                        _wasSuccessful = true;
                        _flushMessages();
                        _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                    } else {
                        // An exception with a null message falls back to toString, so at least its
                        // class name is shown.
                        String message = t.getMessage();
                        ExtractDatabaseMessagesDialog.this.addMessage(message != null ? message : t.toString());
                        _flushMessages();
                        _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
                    }
                    // With _hasCompleted set, a later close no longer cancels or drops the
                    // connection.
                    _hasCompleted = true;
                    _cancelCloseButton.setText(Support.getString("BTTN_CLOSE"));
                    dialogSupport.getJDialog().getRootPane().setDefaultButton(_cancelCloseButton);
                    // Auto-close happens only after success with the checkbox ticked; failures
                    // keep the dialog open so the messages can be read.
                    if (_wasSuccessful && _closeWhenCompletedCheckBox.isSelected())
                        _closeDialog();
                }

            };
            _worker.start();
            // The timer is started after the worker and calls actionPerformed every PULSE_DELAY
            // ms.
            _timer = new Timer(PULSE_DELAY, this);
            _timer.start();
        }

        /**
         * Each tick advances the pulse image. On every PULSES_PER_MSG_FLUSH-th tick (every second
         * tick, about 200 ms) the buffer is flushed and the counter is reset to 0. Any Throwable
         * raised during a tick is swallowed.
         */
        protected void _updateMessageDialog() {
            try {
                ++_messagesPulseCount;
                _pulseLabel.nextImage();
                if (_messagesPulseCount == PULSES_PER_MSG_FLUSH) {
                    this._flushMessages();
                    _messagesPulseCount = 0;
                }
            } catch (Throwable t) {
                // Ignored
            }
        }

        /**
         * The unsynchronized size check is only a quick exit; iterating a synchronized list needs
         * the explicit lock. The list is capped at MAX_MSG_COUNT: at 10000 items, each new message
         * first removes index 0, so the count stays at 10000 and the oldest entries are dropped.
         */
        protected void _flushMessages() {
            if (_messages.size() == 0)
                return;
            synchronized (_messages) {
                for (String message : _messages) {
                    if (_messagesList.getItemCount() == MAX_MSG_COUNT)
                        _messagesList.removeItem(0);
                    _messagesList.addItem(message);
                }
                _messages.clear();
                // The list is non-empty here because at least one message was just added, so the
                // scroll target index is valid.
                int lastMessageIdx = _messagesList.getItemCount() - 1;
                _messagesList.scrollRectToVisible(_messagesList.getCellBounds(lastMessageIdx, lastMessageIdx));
            }
        }

        protected void _saveProfileSetting() {
            Support.setBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", _closeWhenCompletedCheckBox.isSelected());
        }

        /**
         * Setting _wasCancelled makes the worker's finished skip all updates once the extraction
         * returns.
         */
        protected void _cancelExtract() {
            _timer.stop();
            Connections.dropNamedConnection(_parms.database, _parms.connectionName);
            _wasCancelled = true;
        }

        /**
         * Listeners are removed while the components are still non-null, and only then are the
         * references cleared.
         */
        public void releaseResources() {
            _cancelCloseButton.removeActionListener(this);
            ((SybListSelectionModel)_messagesList.getSelectionModel()).removeChangeNotificationListener(this);
            _worker = null;
            _timer = null;
            _messagesTextLabel = null;
            _messagesList = null;
            _statusTextLabel = null;
            _statusLabel = null;
            _pulseLabel = null;
            _closeWhenCompletedCheckBox = null;
            _cancelCloseButton = null;
            super.releaseResources();
        }

        /**
         * One listener serves both the timer and the button, told apart by event source.
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            if (source == _timer) {
                _updateMessageDialog();
            } else if (source == _cancelCloseButton) {
                _closeDialog();
            }
        }

        /**
         * Returning false vetoes a selection change in the message list while the timer runs; once
         * it stops, selection is allowed.
         */
        public boolean notifyChange(ChangeEvent event) {
            Object source = event.getSource();
            if (source == _messagesList.getSelectionModel() && _timer.isRunning())
                return false; //Do not allow selection while the timer is running

            return true;
        }

        protected SwingWorker _worker;
        protected Timer _timer;
        protected SybLabel _messagesTextLabel;
        protected SQLAnyList _messagesList = new SQLAnyList();
        protected SybLabel _statusTextLabel;
        protected SybLabel _statusLabel;
        protected SQLAnyPulseLabel _pulseLabel;
        protected SybCheckBox _closeWhenCompletedCheckBox;
        protected SybButton _cancelCloseButton;
    }

    /**
     * The standard buttons are off, because the page supplies its own Cancel/Close button.
     */
    public static boolean showDialog(Window owningWindow, SAServerUtils.ExtractParms extractParms) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owningWindow);
        dialogSupport.setDialogController(new ExtractDatabaseMessagesDialog(dialogSupport, extractParms));
        dialogSupport.setTitle(Support.getString("EXTRACT_MESSAGES_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    /**
     * Timer period in milliseconds.
     */
    protected static final int PULSE_DELAY = 100;
    protected static final int PULSES_PER_MSG_FLUSH = 2;
    protected static final int MAX_MSG_COUNT = 10000;
    /**
     * Written by messageReceived, which may run on the worker thread, and drained by
     * _flushMessages on the timer's event thread.
     */
    protected final List<String> _messages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Ticks since the last flush; it is reset to 0 when it reaches PULSES_PER_MSG_FLUSH.
     */
    protected int _messagesPulseCount;
    protected SAServerUtils.ExtractParms _parms;
    /**
     * Set once the worker's result has been handled; it decides whether _closeDialog cancels.
     */
    protected boolean _hasCompleted;
    protected boolean _wasSuccessful;
    /**
     * Set by _cancelExtract; it makes finished return immediately.
     */
    protected boolean _wasCancelled;
    protected DialogPage _page;
}
