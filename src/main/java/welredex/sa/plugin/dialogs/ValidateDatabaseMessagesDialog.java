/*
 * Runs a database validation on a background worker inside a modal dialog and streams its progress
 * into a message area. The page constructor registers a connection message listener and starts a
 * SwingWorker that calls SAServerUtils.validateDatabase with the page as its callback. It also
 * starts a 100 ms timer that animates a pulse label. Validation callbacks append text and move the
 * progress bar through invokeLater, and each returns _wasCancelled to the validator. When the
 * worker finishes, the outcome is shown, Cancel becomes Close, and the dialog may close itself.
 * The controller's _hasCompleted, _wasSuccessful and _wasCancelled flags coordinate cancelling,
 * closing and the value that showDialog returns.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageEvent;
import com.sybase.sqlanywhere.util.MessageListener;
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
import welredex.sa.SAServerUtils.ObjectValidationType;
import welredex.sa.SAServerUtils.PageValidationType;
import welredex.sa.SAServerUtils.ValidationCallbackMessageType;
import welredex.sa.SAServerUtils.ValidationListener;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ValidateDatabaseMessagesDialog
extends SQLAnyBaseDialogController
{
    /**
     * Returns the dialog result, which _closeDialog takes from _wasSuccessful. It is true only
     * when validation finished without throwing and was not cancelled.
     */
    public static boolean showDialog(
        final Window owner, final SADatabase database, final PageValidationType pageValidationType,
        final ObjectValidationType objectValidationType)
    {
        final SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
        dialogSupport.setDialogController(new ValidateDatabaseMessagesDialog(
            dialogSupport, database, pageValidationType, objectValidationType));
        dialogSupport.setTitle(Support.getString("VALIDATE_MESSAGES_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    protected ValidateDatabaseMessagesDialog(
        final SCDialogSupport dialogSupport, final SADatabase database, final PageValidationType pageValidationType,
        final ObjectValidationType objectValidationType)
    {
        super(dialogSupport, new SCPageController[1]);

        this._database = database;
        this._pageValidationType = pageValidationType;
        this._objectValidationType = objectValidationType;
        // _page is kept so _closeDialog can reach the page's cancel and preference-saving methods.
        // Building the page already starts the validation worker, so work begins before render()
        // is called.
        this._pageControllers[0] = this._page = new DialogPage(dialogSupport);
    }

    /**
     * Sends this close path through _closeDialog, so a validation still running is cancelled
     * first.
     */
    public boolean cancel()
    {
        this._closeDialog();
        return true;
    }

    /**
     * Unfinished work is cancelled first, which removes the listener and stops the timer. Then the
     * checkbox state is saved, and the dialog closes with the success flag. After completion,
     * finished() has already removed the listener and stopped the timer, so _cancel is skipped.
     */
    protected void _closeDialog()
    {
        if (!this._hasCompleted)
            this._page._cancel();
        this._page._saveProfileSetting();
        this._dialogSupport.closeDialog(this._wasSuccessful);
        this._dialogSupport.releaseResources();
    }

    public void releaseResources()
    {
        this._database = null;
        this._pageValidationType = null;
        this._objectValidationType = null;
        this._page = null;
        super.releaseResources();
    }

    protected class DialogPage
    extends SQLAnyBasePageController
    implements ValidationListener, MessageListener, ActionListener
    {
        protected DialogPage(final SCDialogSupport dialogSupport)
        {
            super(dialogSupport);

            this._messagesTextArea.setEditable(false);
            this._messagesTextArea.getScrollPane().setPreferredSize(new Dimension(400, 150));
            this._messagesTextLabel = new SybLabel(Support.getString("UTILITY_MESSAGES_DLG_LBCM_MESSAGES"));
            this._messagesTextLabel.setLabelFor(this._messagesTextArea);
            this._panel.add(
                this._messagesTextLabel, 0, 0, GridBagConstraints.REMAINDER, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            this._panel.add(
                this._messagesTextArea.getScrollPane(), 0, 1, GridBagConstraints.REMAINDER, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            this._statusProgressBar = new JProgressBar();
            this._statusProgressBar.setStringPainted(true);
            this._statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
            this._statusLabel = new SybLabel();
            this._pulseLabel = new SQLAnyPulseLabel();
            this._panel.add(
                this._statusProgressBar, 0, 2, GridBagConstraints.REMAINDER, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            this._panel.add(
                this._statusTextLabel, 0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            this._panel.add(
                this._statusLabel, 1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            this._panel.add(
                this._pulseLabel, 2, 3, GridBagConstraints.REMAINDER, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            this._closeWhenCompletedCheckBox = new SybCheckBox(Support.getString("UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED"));
            this._panel.add(
                this._closeWhenCompletedCheckBox, 0, 4, GridBagConstraints.REMAINDER, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            this._cancelCloseButton = new SybButton(Support.getString("BTTN_CANCEL"));
            // Sizes the button to the wider of the Cancel and Close labels, so it keeps its width
            // when its text changes to Close at completion.
            DialogUtils.makeComponentsSameWidth(new SybButton[] { this._cancelCloseButton, new SybButton(Support.getString("BTTN_CLOSE")),});
            this._panel.add(
                this._cancelCloseButton, 0, 5, GridBagConstraints.REMAINDER, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            this._init();
            // The worker starts after _init has registered the message listener, so connection
            // messages from the start of validation reach the text area.
            this._startWorker();
        }

        protected void _init()
        {
            // Restores the saved close-when-completed choice, defaulting to unchecked when no
            // preference is stored.
            this._closeWhenCompletedCheckBox.setSelected(Support.getBooleanPreference(
                Support.getProfile(), "CloseWizMessagesWindow", false));
            this._cancelCloseButton.addActionListener(this);
            ValidateDatabaseMessagesDialog.this._database.getSAConnection().addMessageListener(this);
        }

        protected void _startWorker()
        {
            // Copied to a local so the anonymous worker's finished() can reach the dialog.
            final SCDialogSupport dialogSupport = this._dialogSupport;

            this._statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENE_WORKING"));

            this._worker = new SwingWorker(Thread.MIN_PRIORITY, false)
            {
                public Object construct()
                {
                    try
                    {
                        // Database message logging is off while validating. The finally block
                        // turns it back on even when validation throws.
                        Support.enableDBMessageLogging(false);
                        SAServerUtils.validateDatabase(
                            DialogPage.this, ValidateDatabaseMessagesDialog.this._database, ValidateDatabaseMessagesDialog.this._pageValidationType,
                            ValidateDatabaseMessagesDialog.this._objectValidationType);
                    }
                    catch (final Throwable e)
                    {
                        // Any throwable is returned rather than thrown so finished() can report
                        // it. A null result means success.
                        return e;
                    }
                    finally
                    {
                        Support.enableDBMessageLogging(true);
                    }

                    return null;
                }

                public void finished()
                {
                    // After a cancel, _cancel has already removed the listener and stopped the
                    // timer, and the dialog is closing, so no status is updated.
                    if (ValidateDatabaseMessagesDialog.this._wasCancelled)
                        return;

                    final Throwable e = (Throwable)this.get();
                    ValidateDatabaseMessagesDialog.this._database.getSAConnection().removeMessageListener(DialogPage.this);
                    DialogPage.this._timer.stop();
                    DialogPage.this._pulseLabel.clear();
                    if (e == null)
                    {
                        ValidateDatabaseMessagesDialog.this._wasSuccessful = true;
                        DialogPage.this._statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                    }
                    else
                    {
                        // On failure, the exception message is shown, or its toString() when the
                        // message is null. A formatted failure line naming the database follows,
                        // and _wasSuccessful stays false.
                        final String message = e.getMessage();
                        DialogPage.this._addMessage(message != null ? message : e.toString());
                        DialogPage.this._addMessage(MessageText.format(
                            Support.getString("VALIDATE_MESSAGES_DLG_ERRM_VALIDATE_FAILED"),
                            new Object[] { ValidateDatabaseMessagesDialog.this._database.getName(), }));
                        DialogPage.this._statusLabel.setText(Support.getString("UTILITY_MESSAGES_DLG_SENT_FAILED"));
                    }

                    ValidateDatabaseMessagesDialog.this._hasCompleted = true;
                    DialogPage.this._cancelCloseButton.setText(Support.getString("BTTN_CLOSE"));
                    dialogSupport.getJDialog().getRootPane().setDefaultButton(DialogPage.this._cancelCloseButton);

                    // Auto-close happens only on success with the checkbox selected. A failed run
                    // stays open so its messages can be read.
                    if (ValidateDatabaseMessagesDialog.this._wasSuccessful && DialogPage.this._closeWhenCompletedCheckBox.isSelected())
                        ValidateDatabaseMessagesDialog.this._closeDialog();
                }
            };

            this._worker.start();
            // The timer fires every 100 ms on the event thread, and actionPerformed turns each
            // tick into a pulse label step.
            this._timer = new Timer(100, this);
            this._timer.start();
        }

        /**
         * Called from the worker thread, so the append is queued on the event thread. Any
         * throwable is ignored, which covers a queued task that runs after releaseResources has
         * set the text area to null.
         */
        protected void _addMessage(final String message)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        DialogPage.this._messagesTextArea.append(message);
                        DialogPage.this._messagesTextArea.append("\n");
                    }
                    catch (final Throwable e)
                    {
                    }
                }
            });
        }

        /**
         * The same percent sets the bar value and its text. For example, 42 sets the value to 42
         * and the label to LABL_PERCENTAGE formatted with "42".
         */
        protected void _updateProgressBar(final int percent)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        DialogPage.this._statusProgressBar.setValue(percent);
                        DialogPage.this._statusProgressBar.setString(MessageText
                            .format(Support.getString("LABL_PERCENTAGE"), new Object[] { String.valueOf(percent), }));
                    }
                    catch (final Throwable e)
                    {
                    }
                }
            });
        }

        protected void _updatePulseLabel()
        {
            try
            {
                this._pulseLabel.nextImage();
            }
            catch (final Throwable e)
            {
            }
        }

        /**
         * Stores the checkbox state under the same key _init reads, so the next dialog starts with
         * it.
         */
        protected void _saveProfileSetting()
        {
            Support.setBooleanPreference(Support.getProfile(), "CloseWizMessagesWindow", this._closeWhenCompletedCheckBox.isSelected());
        }

        /**
         * Removes the message listener, stops the timer, and asks the database to cancel its
         * current statement. It then sets _wasCancelled, which the validation callbacks return and
         * finished() checks.
         */
        protected synchronized void _cancel()
        {
            ValidateDatabaseMessagesDialog.this._database.getSAConnection().removeMessageListener(this);
            this._timer.stop();
            ValidateDatabaseMessagesDialog.this._database.cancelCurrentStatement();
            ValidateDatabaseMessagesDialog.this._wasCancelled = true;
        }

        public void releaseResources()
        {
            this._cancelCloseButton.removeActionListener(this);
            this._worker = null;
            this._timer = null;
            this._messagesTextLabel = null;
            this._messagesTextArea = null;
            this._statusProgressBar = null;
            this._statusTextLabel = null;
            this._statusLabel = null;
            this._pulseLabel = null;
            this._closeWhenCompletedCheckBox = null;
            this._cancelCloseButton = null;
            super.releaseResources();
        }

        /**
         * Turns the page and checksum stages into fixed localized lines. Table and materialized
         * view stages insert the object name from text, and any other type shows the raw text.
         */
        public boolean messageReceived(final ValidationCallbackMessageType type, final String text)
        {
            switch (type)
            {
            case VAL_PAGES_FULL:
                this._addMessage(Support.getString("VALIDATE_MESSAGES_DLG_INFO_VALIDATING_DATABASE_PAGES"));
                break;
            case VAL_PAGES_CHECKSUMS:
                this._addMessage(Support.getString("VALIDATE_MESSAGES_DLG_INFO_VALIDATING_CHECKSUMS"));
                break;
            case VAL_OBJ_TABLE:
                this._addMessage(MessageText.format(
                    Support.getString("VALIDATE_MESSAGES_DLG_INFO_VALIDATING_TABLE"),
                    new Object[] { text, }));
                break;
            case VAL_OBJ_MATVIEW:
                this._addMessage(MessageText.format(
                    Support.getString("VALIDATE_MESSAGES_DLG_INFO_VALIDATING_MATVIEW"),
                    new Object[] { text, }));
                break;
            default:
                this._addMessage(text);
            }

            return ValidateDatabaseMessagesDialog.this._wasCancelled;
        }

        public boolean percentCompleted(final int percent)
        {
            this._updateProgressBar(percent);
            return ValidateDatabaseMessagesDialog.this._wasCancelled;
        }

        /**
         * Connection messages of any type other than -1 are appended and return true. Type -1 is
         * not shown and returns false.
         */
        public boolean messageReceived(final MessageEvent event)
        {
            boolean result;

            if (event.getType() != -1)
            {
                this._addMessage(event.getMessage());
                result = true;
            }
            else
            {
                result = false;
            }

            return result;
        }

        /**
         * Serves both the pulse timer and the cancel/close button.
         */
        public void actionPerformed(final ActionEvent event)
        {
            final Object source = event.getSource();
            if (source == this._timer)
            {
                this._updatePulseLabel();
            }
            else if (source == this._cancelCloseButton)
            {
                ValidateDatabaseMessagesDialog.this._closeDialog();
            }
        }

        protected SwingWorker _worker;
        protected Timer _timer;
        protected SybLabel _messagesTextLabel;
        protected SQLAnyTextArea _messagesTextArea = new SQLAnyTextArea();
        protected JProgressBar _statusProgressBar;
        protected SybLabel _statusTextLabel;
        protected SybLabel _statusLabel;
        protected SQLAnyPulseLabel _pulseLabel;
        protected SybCheckBox _closeWhenCompletedCheckBox;
        protected SybButton _cancelCloseButton;
    }

    protected SADatabase _database;
    protected PageValidationType _pageValidationType;
    protected ObjectValidationType _objectValidationType;
    /**
     * Set true only in finished() on a run that was not cancelled, which tells _closeDialog there
     * is nothing left to cancel.
     */
    protected boolean _hasCompleted;
    protected boolean _wasSuccessful;
    /**
     * Set by _cancel and read by the validation callbacks and by finished(), which run off and on
     * the event thread.
     */
    protected boolean _wasCancelled;
    protected DialogPage _page;
}
