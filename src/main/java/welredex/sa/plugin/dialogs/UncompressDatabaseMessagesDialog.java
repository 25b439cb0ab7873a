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
 * A dialog that causes a SQL Anywhere database to be uncompressed.
 * Besides uncompressing the database, the main purpose of this dialog is
 * to display any error messages that may occur during the operation.
 **/
public class UncompressDatabaseMessagesDialog extends SQLAnyBaseDialogController
{
    protected SAServer          _server;
    protected String            _compressedFileName;
    protected String            _encryptionKey;
    protected String            _uncompressedFileName;
    protected boolean           _hasCompleted;
    protected boolean           _wasSuccessful;
    protected boolean           _wasCancelled;
    protected DialogPage        _page;

    /**
     * Puts up and renders the dialog.
     *
     * @param  mainWindow             The dialog's parent window.
     * @param  server                 The server controlling the database to
     *                                be uncompressed.
     * @param  compressedFileName     The path and file for the database to
     *                                be uncompressed.
     * @param  encryptionKey          The database's encryption key, or
     *                                <code>null</code> if the database is
     *                                not encrypted.
     * @param  uncompressedFileName   The name to assign to the newly
     *                                uncompressed database file.
     * @return                        <code>true</code> if the dialog is
     *                                rendered successfully, otherwise
     *                                <code>false</code>.
     **/

    public static boolean showDialog( Window mainWindow,
                                      SAServer server,
                                      String compressedFileName,
                                      String encryptionKey,
                                      String uncompressedFileName )
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport( mainWindow );
        dialogSupport.setDialogController( new UncompressDatabaseMessagesDialog( dialogSupport,
                                                                                 server,
                                                                                 compressedFileName,
                                                                                 encryptionKey,
                                                                                 uncompressedFileName ) );
        dialogSupport.setTitle( Support.getString( "UNCOMPRESS_MESSAGES_DLG_WINT" ) );
        dialogSupport.setResizable( true );
        dialogSupport.setStandardButtons( false );
        dialogSupport.setModal( true );
        return dialogSupport.render();
    }


    // Constructor
    protected UncompressDatabaseMessagesDialog( SCDialogSupport dialogSupport,
                                                SAServer server,
                                                String compressedFileName,
                                                String encryptionKey,
                                                String uncompressedFileName )
    {
        super( dialogSupport, new SCPageController[ 1 ] );
        _server               = server;
        _compressedFileName   = compressedFileName;
        _encryptionKey        = encryptionKey;
        _uncompressedFileName = uncompressedFileName;
        _page                 = new DialogPage( dialogSupport );
        _pageControllers[ 0 ] = _page;
    }


    /**
     * Cancels the operation if it has not completed yet and closes the
     * dialog.
     *
     * @return  Always <code>true</code>, causing the dialog to be dismissed.
     **/

    public boolean cancel()
    {
        // Closing here also cancels an unfinished uncompress and saves the close-when-completed
        // preference.
        _closeDialog();
        return true;
    }


    // Properly cleans up and closes the dialog.
    protected void _closeDialog()
    {
        // Cancelling only while the operation is still running avoids interrupting the server
        // after the worker has already finished; _hasCompleted is set by finished() on the event
        // dispatch thread.
        if( ! _hasCompleted )
            _page._cancel();
        _page._saveProfileSetting();
        // The dialog result is true only when the uncompress succeeded; a cancel or failure closes
        // it with false.
        _dialogSupport.closeDialog( _wasSuccessful );
        _dialogSupport.releaseResources();
    }


    /** @hidden **/

    public void releaseResources()
    {
        _server               = null;
        _compressedFileName   = null;
        _encryptionKey        = null;
        _uncompressedFileName = null;
        _page                 = null;
        super.releaseResources();
    }


    // Inner class that defines the only dialog page included in this dialog.
    protected class DialogPage
        extends SQLAnyBasePageController
        implements ActionListener
    {
        protected SwingWorker           _worker;
        protected Timer                 _timer;
        protected SybLabel              _messagesTextLabel;
        protected SQLAnyTextArea        _messagesTextArea = new SQLAnyTextArea();
        protected SybLabel              _statusTextLabel;
        protected SybLabel              _statusLabel;
        protected SQLAnyPulseLabel      _pulseLabel;
        protected SybCheckBox           _closeWhenCompletedCheckBox;
        protected SybButton             _cancelCloseButton;

        // Constructor
        protected DialogPage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport );

            // Create our layout.
            _messagesTextArea.setEditable( false );
            _messagesTextArea.getScrollPane().setPreferredSize( new Dimension( 400, 150 ) );
            _messagesTextLabel = new SybLabel( Support.getString( "UTILITY_MESSAGES_DLG_LBCM_MESSAGES" ) );
            _messagesTextLabel.setLabelFor( _messagesTextArea );
            _panel.add( _messagesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _messagesTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );
            _statusTextLabel = new SybLabel( Support.getString( "LABC_STATUS" ) );
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();
            _panel.add( _statusTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _statusLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _pulseLabel, 2, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _closeWhenCompletedCheckBox = new SybCheckBox( Support.getString( "UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED" ) );
            _panel.add( _closeWhenCompletedCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _cancelCloseButton = new SybButton( Support.getString( "BTTN_CANCEL" ) );
            DialogUtils.makeComponentsSameWidth( new SybButton[] { _cancelCloseButton, new SybButton( Support.getString( "BTTN_CLOSE" ) ) } );
            _panel.add( _cancelCloseButton, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            // _init() must run before _startWorker() so the button listener and saved preference
            // are in place before the worker can finish.
            _init();       // Set initial GUI state
            _startWorker(); // Start the uncompress.
        }


        // Sets the initial GUI state of the dialog.
        protected void _init()
        {
            _closeWhenCompletedCheckBox.setSelected( Support.getBooleanPreference( Support.getProfile(), "CloseWizMessagesWindow", false ) );
            _cancelCloseButton.addActionListener( this );
        }


        // Starts the worker thread responsible for preventing the GUI
        // from locking up while the database is uncompressed.
        protected void _startWorker()
        {
            final SCDialogSupport dialogSupport = _dialogSupport;
            _statusLabel.setText( Support.getString( "UTILITY_MESSAGES_DLG_SENE_WORKING" ) );
            _worker = new SwingWorker( Thread.MIN_PRIORITY, false )
            {
                // Called on the event dispatch thread when the worker is done.            
                public void finished()
                {
                    // Don't do anything else if the dialog has been cancelled.
                    if( _wasCancelled )
                        return;

                    // get() returns what construct() returned: null on success, or the Throwable
                    // it caught, so a null here means the uncompress finished without error.
                    Throwable exception = (Throwable)get();
                    _timer.stop();
                    _pulseLabel.clear();
                    if( exception == null )
                    {
                        _wasSuccessful = true;
                        _statusLabel.setText( Support.getString( "UTILITY_MESSAGES_DLG_SENT_COMPLETED" ) );
                    }
                    else
                    {
                        String message = exception.getMessage();
                        // Some exceptions carry no message; toString() still gives at least the
                        // exception class name.
                        _messagesTextArea.append( message != null ? message : exception.toString() );
                        _messagesTextArea.append( "\n" );
                        _messagesTextArea.append( MessageText.format( Support.getString( "UNCOMPRESS_MESSAGES_DLG_ERRM_UNCOMPRESS_FAILED" ),
                                                                      new Object[] { _compressedFileName } ) );
                        _statusLabel.setText( Support.getString( "UTILITY_MESSAGES_DLG_SENT_FAILED" ) );
                    }
                    _hasCompleted = true;
                    _cancelCloseButton.setText( Support.getString( "BTTN_CLOSE" ) );
                    // Once the work is done the button reads Close and becomes the default, so
                    // pressing Enter dismisses the dialog.
                    dialogSupport.getJDialog().getRootPane().setDefaultButton( _cancelCloseButton );

                    // If the dialog was successful and the user requested we close the window, do so.
                    if( _wasSuccessful && _closeWhenCompletedCheckBox.isSelected() )
                        _closeDialog();
                }


                // Called to do the work of the worker thread.
                public Object construct()
                {
                    try
                    {
                        // Database message logging is switched off for the duration of the
                        // uncompress and always switched back on in the finally block, even when
                        // the call throws.
                        Support.enableDBMessageLogging( false );
                        SAServerUtils.uncompressDatabase( _server,
                                                          _compressedFileName,
                                                          _encryptionKey,
                                                          _uncompressedFileName );
                        return null;
                    }
                    catch( Throwable x )
                    {
                        // Any failure is returned rather than thrown so that finished() can report
                        // it in the messages area instead of losing it on the worker thread.
                        return x;
                    }
                    finally
                    {
                        Support.enableDBMessageLogging( true );
                    }
                }
            };
            _worker.start();

            // The timer is used to give the user status feedback.
            _timer = new Timer( 100, this );
            _timer.start();
        }


        // Called on the event dispatch thread to tell the pulse label to
        // refresh itself with the next image.
        protected void _updatePulseLabel()
        {
            try
            {
                // Any error while advancing the animation is swallowed so that a timer tick can
                // never disrupt the dialog.
                _pulseLabel.nextImage();
            }
            catch( Throwable t )
            {
            }
        }


        // Called when the dialog closes to save the user's preferences.
        protected void _saveProfileSetting()
        {
            Support.setBooleanPreference( Support.getProfile(), "CloseWizMessagesWindow", _closeWhenCompletedCheckBox.isSelected() );
        }


        // Cancels the current operation.
        protected synchronized void _cancel()
        {
            _timer.stop();
            // Cancelling the server's current statement is what stops the uncompress running in
            // the worker; the worker then returns the resulting exception, but finished() ignores
            // it because _wasCancelled is set.
            _server.cancelCurrentStatement();
            // Set after the statement is cancelled so that finished(), when it eventually runs,
            // returns early and does not touch components that may already be released.
            _wasCancelled = true;
        }


        /** @hidden **/

        public void releaseResources()
        {
            _cancelCloseButton.removeActionListener( this );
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


        /** @hidden This is part of the ActionListener implementation. **/

        public void actionPerformed( ActionEvent event )
        {
            Object source = event.getSource();
            if( source == _timer )
                _updatePulseLabel();
            else if( source == _cancelCloseButton )
                _closeDialog();
        }
    }
}
