/*
 * Shows a modal, resizable progress dialog while SAServerUtils.createDatabase builds a database on
 * the given server, streaming server messages into a text area as they arrive. The single page
 * registers itself as a MessageListener on the server's connection in _init. Its constructor then
 * starts a SwingWorker for the create call and a 100 ms timer for the pulse animation. The
 * listener is removed either in the worker's finished step or in _cancel. Outcome flags on the
 * outer controller decide, in _closeDialog, whether the running statement must be cancelled and
 * what result the dialog closes with.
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

import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the server and create parameters for the worker, plus the outcome flags that the worker
 * callbacks and _closeDialog share.
 */
public class CreateDatabaseMessagesDialog extends SQLAnyBaseDialogController
{

    protected SAServer _server ;
    protected SAServerUtils.CreateDatabaseParms _parms ;
    /**
     * True only after finished has run without a prior cancel; until then, closing cancels the
     * running statement.
     */
    protected boolean _hasCompleted ;
    protected boolean _wasSuccessful ;
    /**
     * Lets finished return early once the user has cancelled and the widgets may be released.
     */
    protected boolean _wasCancelled ;
    protected DialogPage _page ;

    /**
     * Uses the default localized title; the four-argument form lets callers supply their own.
     */
    public static boolean showDialog( Window parent,
                                      SAServer server,
                                      SAServerUtils.CreateDatabaseParms parms ) {
        return( showDialog( parent, server, parms,
            Support.getString( "DATABASE_MESSAGES_DLG_WINT" ) ) ) ;
    }

    /**
     * Builds and renders the dialog. Database creation has already started inside the page
     * constructor when render is called. Standard buttons are off because the page has its own
     * Cancel/Close button.
     */
    public static boolean showDialog( Window parent,
                                      SAServer server,
                                      SAServerUtils.CreateDatabaseParms parms,
                                      String title ) {

        SCDialogSupport dlgSupport ;
        CreateDatabaseMessagesDialog dialogController ;

        dlgSupport = Support.createDialogSupport( parent ) ;
        dialogController = new CreateDatabaseMessagesDialog( dlgSupport,
                                                             server,
                                                             parms ) ;
        dlgSupport.setDialogController( dialogController ) ;
        dlgSupport.setTitle( title ) ;
        dlgSupport.setResizable( true ) ;
        dlgSupport.setStandardButtons( false ) ;
        dlgSupport.setModal( true ) ;

        return dlgSupport.render() ;
    }

    protected CreateDatabaseMessagesDialog( SCDialogSupport dialogSupport,
                                            SAServer server,
                                            SAServerUtils.CreateDatabaseParms parms ) {

        super( dialogSupport,
               new SCPageController[  // pages
            1    // Message page
            ] ) ;

        _server = server;
        _parms = parms;

        // Assigned after _server and _parms are set, because building DialogPage registers on
        // _server's connection and starts the worker that reads _parms.
        _pageControllers[  // pages
            0  // Message page
            ] = _page = new DialogPage( dialogSupport ) ;
    }

    /**
     * Called by the button, by onCancel and by the auto-close in finished. It cancels the running
     * statement only if the worker has not completed, saves the check-box choice, then closes with
     * _wasSuccessful and releases resources.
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
     * Closes through _closeDialog before returning the base class result.
     */
    public boolean onCancel() {
        _closeDialog() ;
        return super.onCancel();
    }

    /**
     * Drops the server, parameter and page references before the base release.
     */
    public void releaseResources() {
        _server = null;
        _parms = null;
        _page = null ;
        super.releaseResources() ;
    }

    /**
     * The single page, acting as message listener for server output and as action listener for
     * both its timer and its button.
     */
    protected class DialogPage extends SQLAnyBasePageController
        implements MessageListener,
                   ActionListener 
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
            // Read-only area filled through _addMessage, both by server messages and by the error
            // lines that finished adds.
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

            // Only the message area has nonzero weights and BOTH fill, so it absorbs extra space
            // when the dialog is resized.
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
            // The second Close button is only measured, never shown, so the real button keeps the
            // same width after its label changes to Close.
            DialogUtils.makeComponentsSameWidth(
                new com.sybase.util.SybButton[] { _cancelCloseButton,
                                                  new com.sybase.util.SybButton(
                                                      Support.getString( "BTTN_CLOSE" ) ) } ) ;
            _panel.add( _cancelCloseButton, 0, 4, 0, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS ) ;

            _init() ;
            // Work starts only after _init has attached the message listener, so messages from the
            // start of creation are captured.
            _startWorker() ;
        }

        /**
         * Restores the check box from the CloseWizMessagesWindow preference, unchecked by default;
         * the backup images dialog uses the same key, so the choice is shared between them. It
         * then subscribes to messages from the server connection.
         */
        protected void _init() {
            _closeWhenCompletedCheckBox.setSelected(
                Support.getBooleanPreference( Support.getProfile(),
                                              "CloseWizMessagesWindow",
                                              false ) ) ;
            _cancelCloseButton.addActionListener( this ) ;
            _server.getSAConnection().addMessageListener( this ) ;
        }

        protected void _startWorker() {

            final SCDialogSupport dialogSupport = _dialogSupport ;
            _statusLabel.setText(
                Support.getString( "UTILITY_MESSAGES_DLG_SENE_WORKING" ) ) ;
            _worker = new SwingWorker( 1, false )
                {
                    // Creates the database and returns the caught Throwable, or null on success,
                    // as the worker's result. Message logging is disabled for the call and
                    // re-enabled in finally, even when creation throws.
                    public Object construct() {
                        Throwable theError ;
                        theError = null ;
                        try {
                            Support.enableDBMessageLogging( false ) ;
                            SAServerUtils.createDatabase( _server, _parms ) ;
                        }
                        catch( Throwable th ) {
                            theError = th ;
                        }
                        finally {
                            Support.enableDBMessageLogging( true ) ;
                        }
                        return( theError ) ;
                    }

                    // Returns at once if _cancel already ran, since the listener is then already
                    // removed and the dialog may be released. Otherwise it stops listening and
                    // animating before reporting, so later server messages no longer reach the
                    // area.
                    public void finished() {
                        if( _wasCancelled ) {
                            return ;
                        }
                        Throwable theError ;
                        theError = (Throwable)get() ;
                        _server.getSAConnection().removeMessageListener( DialogPage.this ) ;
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
                            // A null message falls back to toString so an error line always
                            // appears; the following line names the database file from _parms.
                            _addMessage( (errorMsg != null) ? errorMsg : theError.toString() ) ;

                            _addMessage(
                                MessageText.format(
                                    Support.getString(
                                        "DATABASE_MESSAGES_DLG_ERRM_CREATE_FAILED" ),
                                new Object[] { _parms.databaseFileName } ) ) ;
                            _statusLabel.setText(
                                Support.getString(
                                    "UTILITY_MESSAGES_DLG_SENT_FAILED" ) ) ;
                        }
                        // Marks completion so that closing no longer cancels the statement; the
                        // button then becomes Close and the dialog's default button.
                        _hasCompleted = true ;
                        _cancelCloseButton.setText(
                            Support.getString( "BTTN_CLOSE" ) ) ;
                        dialogSupport.getJDialog().getRootPane().
                            setDefaultButton( _cancelCloseButton ) ;
                        // Auto-close applies only to a successful run; after a failure the
                        // messages stay visible.
                        if( _wasSuccessful &&
                            _closeWhenCompletedCheckBox.isSelected() ) {
                            _closeDialog() ;
                        }
                    }
                } ;
            _worker.start() ;
            _timer = new javax.swing.Timer( 100, this ) ;
            _timer.start() ;
        }

        /**
         * Posts the append to the Swing event thread with invokeLater, so callers on any thread,
         * such as message delivery, can use it. Errors are ignored, for example if the area was
         * released before the queued task runs.
         */
        protected void _addMessage( final String message ) {

            javax.swing.SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run() {
                        try {
                            _messagesTextArea.append( message ) ;
                            _messagesTextArea.append( "\n" ) ;
                        }
                        catch( Throwable th1 ) { // ignore
                        }
                    }
                } ) ;
        }

        /**
         * Advances the pulse image on each timer tick; any error it raises is dropped so the tick
         * handler does not fail.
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
         * Persists the check-box state under the same key _init reads; _closeDialog calls this on
         * every close.
         */
        protected void _saveProfileSetting() {
            Support.setBooleanPreference(
                Support.getProfile(),
                "CloseWizMessagesWindow",
                _closeWhenCompletedCheckBox.isSelected() ) ;
        }

        /**
         * Detaches from server messages first, then stops the animation, asks the server to cancel
         * its current statement, and sets _wasCancelled so that finished does nothing afterwards.
         */
        synchronized protected void _cancel() {
            _server.getSAConnection().removeMessageListener( this ) ;
            _timer.stop() ;
            _server.cancelCurrentStatement() ;
            _wasCancelled = true ;
        }

        /**
         * Detaches the button listener and clears widget, worker and timer references before the
         * base release.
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
         * Queues each accepted message through _addMessage and returns true only for those, so the
         * caller knows which messages were handled.
         */
        public boolean messageReceived( MessageEvent event ) {
            boolean handled = false ;

            // messages of type -1 are left to other listeners
            if( event.getType() != -1 ) {
                _addMessage( event.getMessage() ) ;
                handled = true ;
            }
            return( handled ) ;
        }

        /**
         * Timer ticks drive the animation. A button click closes the dialog, cancelling the
         * creation first if it is still running.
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
