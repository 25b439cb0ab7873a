/*
 * Runs the dbtran utility with the given connection string, plus an encryption key when one is
 * given, to write the audit listing to audit.log in the temporary directory. The dialog shows the
 * tool's output while it runs. The controller's constructor builds its single page. The page's
 * constructor lays out the widgets and immediately starts a SwingWorker for the process and a 100
 * ms Timer that animates a pulse label. Process output reaches the text area through the page's
 * MessageLogger methods and addMessage. The controller and page share the completion, success and
 * cancellation flags, which finished() sets and _closeDialog reads.
 */
package welredex.sa.plugin.auditing;

import com.sybase.asa.common.CommonUtils;
import com.sybase.asa.common.MessageLogger;
import com.sybase.asa.common.ProcessException;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.DialogUtils;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class GenerateAuditFileMessagesDialog extends SQLAnyBaseDialogController
{
    protected static final String NEWLINE = "\n";
    
    /**
     * File name of the dbtran output, joined to the temporary directory path in the worker.
     */
    static final String         AUDIT_LOG               = "audit.log";
    
    /**
     * Passed as the value of dbtran's -c option.
     */
    protected String                                _connectionString;
    /**
     * Passed with -ek only when it is non-null and non-empty.
     */
    protected String                                _encryptionString;
    /**
     * Set by finished(). Once it is true, closing no longer cancels the run.
     */
    protected boolean                               _hasCompleted;
    /**
     * Becomes true only when the process ends without a ProcessException. It is passed to
     * closeDialog as the dialog result.
     */
    protected boolean                               _wasSuccessful;
    /**
     * Set by _cancelGenerate. When it is true, finished() returns without touching the widgets.
     */
    protected boolean                               _wasCancelled;
    protected GenerateAuditFileMessagesDialogPage   _page;

    
    /**
     * The page array is filled after super returns because the inner page class needs this outer
     * instance. Creating the page also starts the worker, so dbtran begins before showDialog
     * renders.
     */
    protected GenerateAuditFileMessagesDialog(SCDialogSupport dialogSupport, String connectionString, String encryptionString)
    {
        super(dialogSupport, new SCPageController[1]);
        _connectionString       = connectionString;
        _encryptionString       = encryptionString;
        _hasCompleted           = false;
        _wasSuccessful          = false;
        _wasCancelled           = false;
        _page = new GenerateAuditFileMessagesDialogPage(dialogSupport);
        ((Object[])_pageControllers)[0] = _page;
    }
    
    /**
     * Builds a modal, resizable dialog without standard buttons, so the page's own Cancel/Close
     * button is the only way to close it apart from onCancel. The method returns whatever render
     * returns.
     */
    static boolean showDialog(Window window, String connectionString, String encryptionString)
    {
        SCDialogSupport dialogSupport   = Support.createDialogSupport(window);
        
        dialogSupport.setDialogController(new GenerateAuditFileMessagesDialog(dialogSupport,
                                                                              connectionString,
                                                                              encryptionString));
        dialogSupport.setTitle(Support.getString("AUDIT_GENERATE_MESSAGES_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        
        return dialogSupport.render();
    }

    /**
     * Callable from any thread, including the worker's logging path, because the append is queued
     * onto the event dispatch thread.
     */
    void addMessage(final String value)
    {
        //
        // Make the update on the AWT thread.
        //
        SwingUtilities.invokeLater(new Runnable()
                                   {
                                       @Override
                                       public void run()
                                       {
                                            try {

                                                // Anything thrown, for example after
                                                // releaseResources has set _page to null, is
                                                // swallowed.
                                                _page.messagesTextArea.append(value);
                                                _page.messagesTextArea.append(NEWLINE);
                                            }
                                            catch(Throwable t2) {
                                                //
                                                // The dialog may already be gone, so we wrap
                                                // everything and just ignore.
                                                //
                                            }
                                        }
                                    }
        );
    }

    /**
     * This method is shared by the page button, onCancel and the auto-close in finished(). The
     * order matters: cancel an unfinished run first, then save the checkbox preference, then close
     * with the success flag, then release resources.
     */
    protected void _closeDialog()
    {
        //
        // If not yet completed, mark the generation as cancelled.
        //
        if (!_hasCompleted) {
            _page._cancelGenerate();
        }
        _page._saveProfileSetting();
        _dialogSupport.closeDialog(_wasSuccessful);
        _dialogSupport.releaseResources();
    }

    /**
     * Called when the dialog is cancelled.
     *
     * @return true if the dialog should be closed, false otherwise.
     */
    @Override
    public boolean onCancel()
    {
        //
        // If the operation is not complete, then we will cancel
        // it, otherwise we just close.
        //
        _closeDialog();
        // Runs after the dialog has already been closed by _closeDialog.
        return super.onCancel();
    }

    /**
     * Releases all the resources associated with this dialog controller.
     */
    @Override
    public void releaseResources()
    {
        _page = null;
        super.releaseResources();
    }
    
    /**
     * One ActionListener serves both the timer ticks and the Cancel/Close button. As a
     * MessageLogger, this page receives the output lines from runProcess.
     */
    protected class GenerateAuditFileMessagesDialogPage extends SQLAnyBasePageController implements ActionListener, MessageLogger
    {

        protected SwingWorker           _worker;
        protected Timer                 _timer;
        /**
         * Created at field initialisation so that it exists before the constructor body configures
         * it.
         */
        protected SQLAnyTextArea        messagesTextArea = new SQLAnyTextArea();
        protected SybLabel              statusLabel;
        protected SQLAnyPulseLabel      pulseLabel;
        protected SybCheckBox           closeWhenCompletedCheckBox;
        protected SybButton             cancelCloseButton;
        protected SybLabel              messagesTextLabel;
        protected SybLabel              statusTextLabel;
        
        protected GenerateAuditFileMessagesDialogPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport);

            messagesTextArea.setEditable(false);
            messagesTextArea.getScrollPane().setPreferredSize(new Dimension(400, 150));

            //
            // Populate the panel.
            //
            messagesTextLabel = new SybLabel(Support.getString("UTILITY_MESSAGES_DLG_LBCM_MESSAGES"));
            messagesTextLabel.setLabelFor(messagesTextArea);
            _panel.add(
                messagesTextLabel,
                0, 0, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS,
                0, 0);
            _panel.add(
                messagesTextArea.getScrollPane(),
                0, 1, 0, 1,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS,
                0, 0);

            statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
            statusLabel = new SybLabel();
            pulseLabel = new SQLAnyPulseLabel();
            _panel.add(
                statusTextLabel,
                0, 2, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS,
                0, 0);
            _panel.add(
                statusLabel,
                1, 2, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS,
                0, 0);
            _panel.add(
                pulseLabel,
                2, 2, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS,
                0, 0);

            closeWhenCompletedCheckBox = new SybCheckBox(Support.getString("UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED"));
            _panel.add(
                closeWhenCompletedCheckBox,
                0, 3, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS,
                0, 0);

            // Both buttons are passed to DialogUtils.makeComponentsSameWidth, but only the Cancel
            // one is placed. finished() later changes its text to the Close label.
            SybButton   cancelBUTTON = new SybButton(Support.getString("BTTN_CANCEL"));
            SybButton   closeBUTTON = new SybButton(Support.getString("BTTN_CLOSE"));
            DialogUtils.makeComponentsSameWidth(new SybButton[]{cancelBUTTON, closeBUTTON});
            cancelCloseButton = cancelBUTTON;
            
            _panel.add(
                cancelCloseButton,
                0, 4, 0, 1,
                0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS,
                0, 0);

            // The listener and the saved preference are set up before the worker starts, so that
            // finished() can read the checkbox.
            _init();
            _startWorker();
        }

        protected void _init()
        {
            // The same preference key is written back by _saveProfileSetting when the dialog
            // closes.
            closeWhenCompletedCheckBox.setSelected(Support.getBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", false));

            cancelCloseButton.addActionListener(this);
        }

        protected void _startWorker()
        {
            final SCDialogSupport     dialogSupport = _dialogSupport;
            statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENE_WORKING"));
            _worker = new SwingWorker(1, false)
            {
                // The result is either null for success or the ProcessException. finished() reads
                // it through get().
                public Object construct()
                {
                    StringBuilder   command = new StringBuilder(256);
                    StringBuilder   tmpFile = new StringBuilder(256);
                    
                    //
                    // Basic message command is
                    // 		dbtran  -y -ga -c "@connstr" -n audit.log
                    // Plus, for the encryption key
                    // 		dbtran  -y -ga -c "@connstr" -ek @enck -n audit.log
                    //
                    command.append(SQLAnySupport.getExecutableFileNamePath(SQLAnySupport.getProviderLoader().getProviderDirectory(), "dbtran"));
                    tmpFile.append(Support.getTempDirectory());
                    tmpFile.append(File.separator);
                    tmpFile.append(AUDIT_LOG);
                    
                    // Example: without a key the array holds 7 entries: executable, -y, -ga, -c,
                    // connection, -n and file. With a key it holds 9, adding -ek and the key.
                    int     args = 0;
                    
                    if (_encryptionString != null && _encryptionString.length() > 0) {
                        args = 9;
                    }
                    else {
                        args = 7;
                    }
                    
                    int     i = 0;
                    String[] cmdArgs = new String[args];
                    
                    cmdArgs[i++] = command.toString();
                    cmdArgs[i++] = "-y";
                    cmdArgs[i++] = "-ga";
                    cmdArgs[i++] = "-c";
                    cmdArgs[i++] = _connectionString;
                    
                    // This uses the same test as the sizing above, so the array is filled exactly
                    // to its length.
                    if (_encryptionString != null && _encryptionString.length() > 0) {
                        cmdArgs[i++] = "-ek";
                        cmdArgs[i++] = _encryptionString;
                    }
                    cmdArgs[i++] = "-n";
                    cmdArgs[i++] = tmpFile.toString();

                    try {
                        // This page is passed as the logger, so the tool's output arrives through
                        // logHeader and log.
                        CommonUtils.runProcess(
                            GenerateAuditFileMessagesDialogPage.this,
                            Support.getString("AUDIT_GENERATE_MESSAGES_DLG_SENT"),
                            cmdArgs,
                            null,
                            null,
                            MessageText.format(Support.getString("LABC_ERROR_RUNNING"), new Object[]{"dbtran"}));
                    }
                    catch(ProcessException pe) {
                        // The failure is returned as the worker's result instead of being thrown,
                        // so that finished() can show it.
                        return pe;
                    }
                    
                    //
                    // Delete the temporary file on exit.
                    File    file = new File(tmpFile.toString());
                    
                    if (file.exists()) {
                        // The file is not deleted now. It remains until the JVM exits.
                        file.deleteOnExit();
                    }
                    return null;
                }

                public void finished()
                {
                    // After a cancel, _hasCompleted stays false and the timer has already been
                    // stopped by _cancelGenerate.
                    if (_wasCancelled) {
                        
                        //
                        // The user cancelled the process.
                        //
                        return;
                    }
                    
                    // The cast is valid because construct returns only null or a ProcessException.
                    Throwable   t = (Throwable)get();
                    
                    _timer.stop();
                    pulseLabel.clear();

                    if (t == null) {
                        _wasSuccessful = true;
                        statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                    }
                    else {
                        String  errorMsg = t.getMessage();
                        
                        // Exceptions without a message fall back to their toString text.
                        addMessage((errorMsg != null) ? errorMsg : t.toString());
                        statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
                    }

                    // Once this is set, later closes skip _cancelGenerate. The button switches
                    // from Cancel to Close and becomes the default button.
                    _hasCompleted = true;
                    cancelCloseButton.setText(Support.getString("BTTN_CLOSE"));
                    dialogSupport.getJDialog().getRootPane().setDefaultButton(cancelCloseButton);

                    // Auto-close happens only after a successful run with the checkbox ticked. A
                    // failure keeps the dialog open so that the error can be read.
                    if (_wasSuccessful &&
                        closeWhenCompletedCheckBox.isSelected()) {
                        _closeDialog();
                    }
                }
            };
            _worker.start();
            // Each tick, every 100 ms, reaches actionPerformed and advances the pulse image until
            // finished() or _cancelGenerate stops the timer.
            _timer = new Timer(100, this);
            _timer.start();
        }

        protected void _updatePulseLabel()
        {
            //
            // Ignore any exception while advancing the pulse image.
            //
            try {
                pulseLabel.nextImage();
            }
            catch(Throwable t) {
            }
        }

        protected void _saveProfileSetting()
        {
            // Saves the checkbox state, which _init reads back the next time the dialog opens.
            Support.setBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", closeWhenCompletedCheckBox.isSelected());
        }

        protected void _cancelGenerate()
        {
            // Stops the pulse animation and sets the flag that makes finished() return early.
            _timer.stop();
            _wasCancelled = true;
        }

        /**
         * Releases all the resources associated with this page controller.
         */
        @Override
        public void releaseResources()
        {
            // Detaches the button listener added in _init.
            cancelCloseButton.removeActionListener(this);
            _worker = null;
            super.releaseResources();
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            Object  source = evt.getSource();

            // The timer and the button share this listener and are told apart by their event
            // source.
            if (source == _timer) {
                _updatePulseLabel();
            }
            else if (source == cancelCloseButton) {
                _closeDialog();
            }
        }

        /**
        *** Logs a header message.
        *** @param message message to log
        **/
        public void logHeader(final String message)
        {
          addMessage(message);
        }

        /**
        *** Logs a message.
        *** @param msg message to log
        **/
        public void log(final String msg)
        {
          // Ordinary messages are indented by four spaces relative to headers, and both go to the
          // same text area.
          logHeader("    " + msg);
        }

    }

}
