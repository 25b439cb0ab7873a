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

import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Dialog which restores a database.
 */
public class RestoreDatabaseMessagesDialog extends SQLAnyBaseDialogController {

    // static method for rendering dialog
    /**
     * Shows this dialog.
     *
     * @param window  the parent window for this dialog
     * @param server  the currently connect via the server page
     * @param backupFileName name of archive file
     * @param databaseFileName name of database file
     *
     * @return <code>true</code> if operation was completed
     *         successfully, <code>false</code> otherwise
     */
    public static boolean showDialog(
        Window    window,
        SAServer  server,
        String    backupFileName,
        String    databaseFileName
        ) {
        // first create the SCDialogSupport and set its properties
        SCDialogSupport dialogSupport = Support.createDialogSupport(window);
        // The controller is built before the title and flags are set, and its page constructor
        // already starts the restore, so the work begins before render() shows the dialog.
        dialogSupport.setDialogController(new RestoreDatabaseMessagesDialog(
            dialogSupport, server, backupFileName, databaseFileName));
        dialogSupport.setTitle(Support.getString("RESTORE_MESSAGES_DLG_WINT"));
        dialogSupport.setResizable(true);
        // Standard buttons are turned off because the page supplies its own single Cancel/Close
        // button.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        // render() blocks because the dialog is modal; the returned flag is whatever
        // _closeDialog() passes to closeDialog(), which is _wasSuccessful.
        return dialogSupport.render();   // render the dialog
    }

    /**
     * Specialized dialog pannel, containing the status and message
     * box.
     */
    protected class DialogPage
        extends         SQLAnyBasePageController
        implements      ActionListener
    {

        // WIDGETS
        protected SwingWorker                               _worker;
        /**
         * Created in _startWorker() after the worker is started; finished() stops it, so it must
         * exist by the time the worker ends.
         */
        protected Timer                                     _timer;
        protected SybLabel                                  _messagesTextLabel;
        protected SQLAnyTextArea                            _messagesTextArea
            = new SQLAnyTextArea();
        protected SybLabel                                  _statusTextLabel;
        protected SybLabel                                  _statusLabel;
        protected SQLAnyPulseLabel                          _pulseLabel;
        protected SybCheckBox                               _closeWhenCompletedCheckBox;
        protected SybButton                                 _cancelCloseButton;

        // CONSTRUCTOR
        /**
         * Constructs a new <CODE>DialogPage</CODE> instance, setting up
         * the UI.
         */
        protected DialogPage(SCDialogSupport dialogSupport) {
            super(dialogSupport);

            // message text area
            _messagesTextArea.setEditable(false);
            // Sizing the scroll pane rather than the text area sets the visible area that the grid
            // places.
            _messagesTextArea.getScrollPane().setPreferredSize(new Dimension(400, 150));
            _messagesTextLabel = new SybLabel(
                Support.getString("UTILITY_MESSAGES_DLG_LBCM_MESSAGES"));
            _messagesTextLabel.setLabelFor(_messagesTextArea);
            _panel.add(
                _messagesTextLabel,
                0, 0,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _messagesTextArea.getScrollPane(),
                0, 1,
                0, 1,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            // status text label, status label and pulse label
            _statusTextLabel = new SybLabel(
                Support.getString("LABC_STATUS"));
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();
            _panel.add(
                _statusTextLabel,
                0, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _statusLabel,
                1, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _pulseLabel,
                2, 2,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // close when completed
            _closeWhenCompletedCheckBox = new SybCheckBox(Support.getString(
                "UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED"));
            _panel.add(
                _closeWhenCompletedCheckBox,
                0, 3,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // cancel close
            _cancelCloseButton  = new SybButton(Support.getString("BTTN_CANCEL"));
            // The Cancel button is made as wide as a throwaway Close button so the label swap on
            // completion does not resize or shift it.
            DialogUtils.makeComponentsSameWidth(new SybButton [] {
                _cancelCloseButton, new SybButton(Support.getString("BTTN_CLOSE")) });
            _panel.add(
                _cancelCloseButton,
                0, 4,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // The listener and saved preference must be in place before the worker starts, since
            // finished() reads the check box.
            _init();  // initialize the UI
            _startWorker();  // start the worker
        } // end of DialogPage constructor

        // METHODS
        /**
         * Initializes the UI.
         */
        protected void _init() {
            _closeWhenCompletedCheckBox.setSelected(Support.getBooleanPreference(
                Support.getProfile(), "CloseWizMessagesWindow", false));
            _cancelCloseButton.addActionListener(this);
        } // end of _init() method

        /**
         * Starts worker thread and the timer.
         */
        protected void _startWorker() {
            // Captured in a final local so the anonymous worker can reach the dialog support when
            // it finishes.
            final SCDialogSupport f_dialogSupport = _dialogSupport;
            _statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENE_WORKING"));
            (_worker = new SwingWorker(1, false) {
                public Object construct() {
                    try {
                        // Logging of database messages is switched off only for the restore; the
                        // finally block restores it on success, failure or Error alike.
                        Support.enableDBMessageLogging(false);
                        SAServerUtils.restoreDatabase(
                            _server,
                            _archiveFileName,
                            _databaseFileName
                            );
                    } catch (Throwable throwable) {
                        // Any failure, including Errors, is returned as the result rather than
                        // thrown, so finished() can report it; null means success.
                        return throwable;
                    } finally {
                        Support.enableDBMessageLogging(true);
                    }
                    return null;
                }
                public void finished() {
                    // After a cancel the dialog has already been closed and its resources
                    // released, so nothing here may be touched.
                    if (_wasCancelled) {  // page was cancelled
                        return;
                    }
                    Throwable throwable = (Throwable)get();
                    // get worker result
                    _timer.stop();
                    _pulseLabel.clear();
                    if (throwable == null) {  // was successful
                        _wasSuccessful = true;
                        _statusLabel.setText(Support.getString(
                            "UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                    } else {  // was not successful
                        // Some throwables have no message; toString() then gives at least the
                        // exception class name.
                        String errorMessage = throwable.getMessage();
                        _messagesTextArea.append(errorMessage != null ? errorMessage : throwable.toString());
                        _messagesTextArea.append("\n");
                        _messagesTextArea.append(MessageText.format(
                            Support.getString("RESTORE_MESSAGES_DLG_ERRM_RESTORE_FAILED"),
                            new Object [] {_archiveFileName}));
                        _statusLabel.setText(
                            Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
                    }
                    // Marking completion makes a later Close skip the cancel path in
                    // _closeDialog().
                    _hasCompleted = true;
                    // change the button into a close button
                    _cancelCloseButton.setText(Support.getString("BTTN_CLOSE"));
                    f_dialogSupport.getJDialog().getRootPane().setDefaultButton(_cancelCloseButton);
                    // Only a successful run closes itself; a failure stays open so the messages
                    // can be read.
                    if (_wasSuccessful && _closeWhenCompletedCheckBox.isSelected()) {
                        _closeDialog();
                    }
                }
            }).start();
            // Fires every 100 ms on the event thread to advance the pulse animation.
            _timer = new Timer(100, this);
            _timer.start();
        } // end of _startWorker() method

        /**
         * Updates the pulse label.
         */
        protected void _updatePulseLabel() {
            // Any error from the animation is swallowed so a timer tick can never break the
            // dialog.
            try {
                _pulseLabel.nextImage();
            } catch (Throwable throwable) {
            }
        } // end of _updatePulseLabel() method

        /**
         * Saves the settings to a profile.
         */
        protected void _saveProfileSetting() {
            Support.setBooleanPreference(
                Support.getProfile(),
                "CloseWizMessagesWindow",
                _closeWhenCompletedCheckBox.isSelected());
        } // end of _saveProfileSetting() method

        /**
         * Cancels this dialog page.
         */
        protected synchronized void _cancel() {
            // Stopping the timer first keeps the pulse from advancing after cancel; the running
            // statement on the server is asked to cancel, and the flag makes finished() do
            // nothing.
            _timer.stop();
            _server.cancelCurrentStatement();
            _wasCancelled = true;
        } // end of _cancel() method

        // BaseDialogPage IMPLEMENTATION
        public void releaseResources() {
            // The listener is removed before the button reference is dropped.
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

        // ActionListener INTERFACE
        /**
         * Invoked when an action occurs
         * (required by ActionListener)
         */
        public void actionPerformed(ActionEvent event) {
            Object source = event.getSource();
            // timer action
            if (source == _timer) {
                _updatePulseLabel();
            }
            // cancel close button action
            else
            if (source == _cancelCloseButton) {
                // The same button is Cancel while running and Close afterwards; _closeDialog()
                // tells the two apart through _hasCompleted.
                _closeDialog();
            }
        } // end of actionPerformed() method

    } // end of class DialogPage

    // PROTECTED CONSTRUCTORS
    /**
     * Constructs a new <CODE>RestoreDatabaseMessagesDialog</CODE> with
     * initial parameters.
     *
     * @param dialogSupport  the <CODE>SCDialogSupport</CODE> that will
     *                       own this controller
     * @param server  the currently connect via the server page
     * @param archiveFileName name of archive file
     * @param databaseFileName name of database file
     */
    protected RestoreDatabaseMessagesDialog(
        SCDialogSupport  dialogSupport,
        SAServer         server,
        String           archiveFileName,
        String           databaseFileName
        ) {
        // A one-slot page array, filled below once the fields the page needs are set.
        super(dialogSupport, new SCPageController [1]);
        _server = server;
        _archiveFileName = archiveFileName;
        _databaseFileName = databaseFileName;
        // create and set the page controllers
        _pageControllers[0] = _page = new DialogPage(dialogSupport);
    } // end of constructor

    // PROTECTED METHODS
    /**
     * Closes this dialog.
     */
    protected void _closeDialog() {
        // Closing before completion cancels the restore, so the dialog reports failure unless it
        // had already succeeded.
        if (!_hasCompleted) {
            _page._cancel();
        }
        _page._saveProfileSetting();
        // Closing passes the success flag, which render() then returns to showDialog().
        _dialogSupport.closeDialog(_wasSuccessful);
        _dialogSupport.releaseResources();
    } // end of _closeDialog() method

    /**
     * Cancels this dialog.
     */
    public boolean cancel() {
        // Window-close cancellation follows the same path as the button and always allows the
        // close.
        _closeDialog();
        return true;
    }

    // implements BaseDialogController
    public void releaseResources() {
        _server = null;
        _archiveFileName = null;
        _databaseFileName = null;
        _page = null;
        super.releaseResources();
    }

    // ATTRIBUTES
    /**
     * The currently connect via the server page
     */
    protected SAServer             _server;
    protected String               _archiveFileName;
    protected String               _databaseFileName;

    /**
     * These flags are set on the event thread by finished(), _cancel() and _closeDialog().
     */
    protected boolean                             _hasCompleted;
    protected boolean                             _wasSuccessful;
    protected boolean                             _wasCancelled;
    /**
     * The dialog page used in this controller.
     */
    protected DialogPage                          _page;

} // end of class RestoreDatabaseMessagesDialog
