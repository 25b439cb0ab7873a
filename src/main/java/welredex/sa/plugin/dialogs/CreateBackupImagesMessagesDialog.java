/*
 * Shows a modal, resizable progress dialog while backup images of a database are created, then
 * reports whether the call succeeded. showDialog builds the dialog support and this controller,
 * whose single page lays out a message area, a status row, a close-when-completed check box and
 * one Cancel/Close button. That page then starts a SwingWorker that calls
 * SAServerUtils.createBackupImages, and a 100 ms timer that animates the pulse label. The worker's
 * finished step records the outcome in the outer controller's _hasCompleted and _wasSuccessful
 * flags, which _closeDialog reads later to decide whether the running statement must be cancelled.
 * Every close path shown, whether the button, cancel() or the auto-close, goes through
 * _closeDialog.
 */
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

import welredex.sa.SADatabase;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds the backup arguments until the worker reads them, plus the outcome flags shared between
 * the worker callbacks and the closing logic.
 */
public class CreateBackupImagesMessagesDialog extends SQLAnyBaseDialogController {

    protected SADatabase _database ;
    protected String _imageDirectoryName ;
    protected SAServerUtils.ImageBackupFileSelection _fileSelection ;
    protected boolean _waitBeforeStart ;
    protected SAServerUtils.ImageBackupLogFileAction _logFileAction ;
    protected boolean _waitAfterEnd ;
    /**
     * Set only at the end of finished; while it is false, closing the dialog cancels the running
     * statement.
     */
    protected boolean _hasCompleted ;
    /**
     * Becomes true only when the backup call returned without throwing; its value is passed to
     * closeDialog.
     */
    protected boolean _wasSuccessful ;
    /**
     * Set by _cancel so that a later finished callback returns before touching widgets that
     * _closeDialog has already released.
     */
    protected boolean _wasCancelled ;
    protected DialogPage _page ;

    /**
     * Builds and renders the dialog. The page constructor runs inside the controller constructor
     * and starts the backup there, so the work is already running before render is called.
     * Standard buttons are turned off because the page supplies its own Cancel/Close button.
     */
    public static boolean showDialog( Window parent,
                                      SADatabase database,
                                      String imageDirectoryName,
                                      SAServerUtils.ImageBackupFileSelection fileSelection,
                                      boolean waitBeforeStart,
                                      SAServerUtils.ImageBackupLogFileAction logFileAction,
                                      boolean waitAfterEnd ) {

        SCDialogSupport dlgSupport ;
        CreateBackupImagesMessagesDialog dialogController ;

        dlgSupport = Support.createDialogSupport( parent ) ;
        dialogController = new CreateBackupImagesMessagesDialog( dlgSupport,
                                                                 database,
                                                                 imageDirectoryName,
                                                                 fileSelection,
                                                                 waitBeforeStart,
                                                                 logFileAction,
                                                                 waitAfterEnd ) ;
        dlgSupport.setDialogController( dialogController ) ;
        dlgSupport.setTitle( Support.getString( "IMAGES_MESSAGES_DLG_WINT" ) ) ;
        dlgSupport.setResizable( true ) ;
        dlgSupport.setStandardButtons( false ) ;
        dlgSupport.setModal( true ) ;

        return dlgSupport.render() ;
    }

    protected CreateBackupImagesMessagesDialog( SCDialogSupport dialogSupport,
                                                SADatabase database,
                                                String imageDirectoryName,
                                                SAServerUtils.ImageBackupFileSelection fileSelection,
                                                boolean waitBeforeStart,
                                                SAServerUtils.ImageBackupLogFileAction logFileAction,
                                                boolean waitAfterEnd ) {

        // One page slot, filled below only after the arguments are stored.
        super( dialogSupport,
               new SCPageController[  // pages
            1    // Message page
            ] ) ;

        _database = database ;
        _imageDirectoryName = imageDirectoryName ;
        _fileSelection = fileSelection ;
        _waitBeforeStart = waitBeforeStart ;
        _logFileAction = logFileAction ;
        _waitAfterEnd = waitAfterEnd ;

        // Must come after the field assignments, because constructing DialogPage starts the backup
        // worker, which reads _database and the other arguments.
        _pageControllers[  // pages
            0  // Message page
            ] = _page = new DialogPage( dialogSupport ) ;
    }

    /**
     * Routes a cancel request through _closeDialog and reports it as accepted by returning true.
     */
    public boolean cancel() {
        _closeDialog() ;
        return( true ) ;
    }

    /**
     * Before completion, this first cancels the running statement. The check-box choice is saved
     * in every case. The dialog then closes with _wasSuccessful, which is still false when the
     * user cancels before completion, and its resources are released.
     */
    protected void _closeDialog() {
        if( !_hasCompleted ) {
            _page._cancel() ;
        }
        _page._saveProfileSetting() ;
        _dialogSupport.closeDialog( _wasSuccessful ) ;
        _dialogSupport.releaseResources() ;
    }

    /**
     * Drops the references to the backup arguments and the page before the base class releases the
     * rest.
     */
    public void releaseResources() {
        _database = null ;
        _imageDirectoryName = null ;
        _fileSelection = null ;
        _logFileAction = null ;
        _page = null ;
        super.releaseResources() ;
    }

    /**
     * The single page, which owns the widgets, the worker and the animation timer; it serves as
     * the ActionListener for both the timer and the Cancel/Close button.
     */
    protected class DialogPage extends SQLAnyBasePageController
        implements ActionListener 
    {

        protected SwingWorker _worker ;
        protected javax.swing.Timer _timer ;

        protected com.sybase.util.SybLabel _messagesTextLabel ;
        protected SQLAnyTextArea _messagesTextArea ;
        protected com.sybase.util.SybLabel _statusTextLabel ;
        protected com.sybase.util.SybLabel _statusLabel ;
        protected SQLAnyPulseLabel _pulseLabel ;
        protected com.sybase.util.SybCheckBox _closeWhenCompletedCheckBox ;
        protected com.sybase.util.SybButton _cancelCloseButton ;

        protected DialogPage( SCDialogSupport dialogSupport ) {
            super( dialogSupport ) ;
            // Read-only area; in this dialog it is written only by finished, when the backup
            // fails.
            _messagesTextArea = new SQLAnyTextArea() ;
            _messagesTextArea.setEditable( false ) ;
            _messagesTextArea.getScrollPane().
                setPreferredSize( new Dimension( 400, 150 ) ) ;
            _messagesTextLabel = new com.sybase.util.SybLabel(
                Support.getString( "UTILITY_MESSAGES_DLG_LBCM_MESSAGES" ) ) ;
            _messagesTextLabel.setLabelFor( _messagesTextArea ) ;
            _panel.add( _messagesTextLabel, 0, 0, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS ) ;

            // Only the message area gets weight 1.0 and BOTH fill, so it takes up the extra space
            // when the resizable dialog grows.
            _panel.add( _messagesTextArea.getScrollPane(), 0, 1, 0, 1,
                        1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        SQLAnyPanelConstants.INSETS ) ;

            _statusTextLabel = new com.sybase.util.SybLabel(
                Support.getString( "LABC_STATUS" ) ) ;
            _statusLabel = new com.sybase.util.SybLabel() ;
            _pulseLabel = new SQLAnyPulseLabel() ;
            _panel.add( _statusTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS ) ;
            _panel.add( _statusLabel, 1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS ) ;
            _panel.add( _pulseLabel, 2, 2, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS ) ;

            _closeWhenCompletedCheckBox = new com.sybase.util.SybCheckBox(
                Support.getString( "UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED" ) ) ;
            _panel.add( _closeWhenCompletedCheckBox, 0, 3, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS ) ;

            _cancelCloseButton = new com.sybase.util.SybButton(
                Support.getString( "BTTN_CANCEL" ) ) ;
            // The second Close button is never added to the panel; it exists so both labels are
            // measured, and the real button keeps one width when its text changes from Cancel to
            // Close.
            DialogUtils.makeComponentsSameWidth(
                new com.sybase.util.SybButton[] { _cancelCloseButton,
                                                  new com.sybase.util.SybButton(
                                                      Support.getString( "BTTN_CLOSE" ) ) } ) ;
            _panel.add( _cancelCloseButton, 0, 4, 0, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS ) ;

            _init() ;
            // The backup starts as soon as the page is built.
            _startWorker() ;
        }

        /**
         * Restores the check box from the boolean profile preference CloseWizMessagesWindow,
         * unchecked by default; _saveProfileSetting writes the same key back.
         */
        protected void _init() {
            _closeWhenCompletedCheckBox.setSelected(
                Support.getBooleanPreference( Support.getProfile(),
                                              "CloseWizMessagesWindow",
                                              false ) ) ;
            _cancelCloseButton.addActionListener( this ) ;
        }

        protected void _startWorker() {

            // Copied to a final local that finished uses to reach the dialog's root pane.
            final SCDialogSupport dialogSupport = _dialogSupport ;
            _statusLabel.setText(
                Support.getString( "UTILITY_MESSAGES_DLG_SENE_WORKING" ) ) ;
            _worker = new SwingWorker( 1, false )
                {
                    // Runs the backup and returns the caught Throwable, or null on success,
                    // instead of throwing, so finished can tell the two cases apart through get().
                    // DB message logging is switched off for the call, and the finally block
                    // switches it back on whether or not the backup throws.
                    public Object construct() {
                        Throwable theError ;
                        theError = null ;
                        try {
                            Support.enableDBMessageLogging( false ) ;
                            SAServerUtils.createBackupImages( _database,
                                                              _imageDirectoryName,
                                                              _fileSelection,
                                                              _waitBeforeStart,
                                                              _logFileAction,
                                                              _waitAfterEnd ) ;
                        }
                        catch( Throwable th ) {
                            theError = th ;
                        }
                        finally {
                            Support.enableDBMessageLogging( true ) ;
                        }
                        return( theError ) ;
                    }

                    // Skips every update once _cancel has run, since the dialog may already be
                    // closed and released. Otherwise it stops the animation, reports the result,
                    // and turns the button from Cancel into Close, making it the default button.
                    public void finished() {
                        if( _wasCancelled ) {
                            return ;
                        }
                        Throwable theError ;
                        // get() returns what construct returned: null on success, otherwise the
                        // error.
                        theError = (Throwable)get() ;
                        _timer.stop() ;
                        _pulseLabel.clear() ;
                        if( theError == null ) {
                            _wasSuccessful = true ;
                            _statusLabel.setText(
                                Support.getString(
                                    "UTILITY_MESSAGES_DLG_SENT_COMPLETED" ) ) ;
                        }
                        else {
                            String errorMsg ;

                            errorMsg = theError.getMessage() ;
                            // Falls back to toString when the error has no message, so a line is
                            // always written; an exception with a null message, for example, shows
                            // its class name.
                            _messagesTextArea.append( (errorMsg != null) ? errorMsg : theError.toString() ) ;
                            _messagesTextArea.append( "\n" ) ;

                            // Follows the raw error with a formatted failure line naming the
                            // database.
                            _messagesTextArea.append(
                                MessageText.format(
                                    Support.getString(
                                        "IMAGES_MESSAGES_DLG_ERRM_IMAGES_FAILED" ),
                                new Object[] { _database.getName() } ) ) ;
                            _statusLabel.setText(
                                Support.getString(
                                    "UTILITY_MESSAGES_DLG_SENT_FAILED" ) ) ;
                        }
                        // From here on, a button click closes without cancelling, because
                        // _closeDialog checks _hasCompleted.
                        _hasCompleted = true ;
                        _cancelCloseButton.setText(
                            Support.getString( "BTTN_CLOSE" ) ) ;
                        dialogSupport.getJDialog().getRootPane().
                            setDefaultButton( _cancelCloseButton ) ;
                        // Auto-close happens only after success; on failure the dialog stays open
                        // so the error text can be read.
                        if( _wasSuccessful &&
                            _closeWhenCompletedCheckBox.isSelected() ) {
                            _closeDialog() ;
                        }
                    }
                } ;
            _worker.start() ;
            // A 100 ms period advances the pulse image about ten times a second through
            // actionPerformed.
            _timer = new javax.swing.Timer( 100, this ) ;
            _timer.start() ;
        }

        /**
         * Errors from the pulse image are swallowed so they do not propagate out of the timer
         * callback.
         */
        protected void _updatePulseLabel() {
            try {
                _pulseLabel.nextImage() ;
            }
            catch( Throwable th ) {
                // ignore
            }
        }

        /**
         * Saves the check-box state under the key that _init reads; _closeDialog calls this on
         * every close.
         */
        protected void _saveProfileSetting() {
            Support.setBooleanPreference(
                Support.getProfile(),
                "CloseWizMessagesWindow",
                _closeWhenCompletedCheckBox.isSelected() ) ;
        }

        /**
         * Stops the animation, asks the database to cancel its current statement, and sets
         * _wasCancelled so that finished, whenever it runs, leaves the released widgets alone.
         */
        synchronized protected void _cancel() {
            _timer.stop() ;
            _database.cancelCurrentStatement() ;
            _wasCancelled = true ;
        }

        /**
         * Detaches the button listener and drops the widget and worker references before the base
         * class releases the rest.
         */
        public void releaseResources() {
            _cancelCloseButton.removeActionListener( this ) ;
            _worker = null ;
            _timer = null ;
            _messagesTextLabel = null ;
            _messagesTextArea = null ;
            _statusTextLabel = null ;
            _statusLabel = null ;
            _pulseLabel = null ;
            _closeWhenCompletedCheckBox = null ;
            _cancelCloseButton = null ;
            super.releaseResources() ;
        }

        /**
         * Timer ticks advance the animation. A button click closes the dialog, which also acts as
         * a cancel while the backup is still running.
         */
        public void actionPerformed( ActionEvent event ) {
            Object source ;
            source = event.getSource() ;
            if( source == _timer ) {
                _updatePulseLabel() ;
            }
            else if( source == _cancelCloseButton ) {
                _closeDialog() ;
            }
        }
    }
}
