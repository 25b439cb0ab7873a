package welredex.sa.plugin.dialogs;

import com.sybase.asa.logon.ASAConnect;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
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

import welredex.sa.SADatabase;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

/**
 * A dialog that unloads a SQL Anywhere database, optionally stopping a
 * database first.
 * The main purpose of this dialog is to display any messages that may
 * occur during the operation.
 **/
public class UnloadDatabaseMessagesDialog extends SQLAnyBaseDialogController
{
    // Delay between pulse label updates, in milliseconds
    protected static final int PULSE_DELAY       = 100;
    /**
     * Messages are moved to the list every second timer tick; with PULSE_DELAY of 100 ms that is
     * roughly every 200 ms.
     */
    protected static final int PULSES_PER_MSG_FLUSH = 2;
    // Maximum message count to keep
    protected static final int MAX_MSG_COUNT     = 10000;

    // The operations, in the order they occur.
    protected enum Operation
    {
        STOP, UNLOAD
    }

    /**
     * Messages arrive from the worker thread through messageReceived() and are buffered here until
     * the event dispatch thread flushes them into the list.
     */
    protected final List<String>            _messages = Collections.synchronizedList( new ArrayList<>() );
    protected int                           _messagesPulseCount;
    protected SAServerUtils.UnloadParms    _unloadParameters;
    protected boolean                       _dataOnly;  // TRUE if we're ONLY unload data
    protected SADatabase                   _stopDatabase;
    protected Operation                     _operation; // current operation
    protected boolean                       _hasCompleted;
    protected boolean                       _wasSuccessful;
    protected boolean                       _wasCancelled;
    protected UnloadDatabaseMessagesDialog.DialogPage       _page;

    /**
     * Puts up and renders the dialog.
     *
     * @param  mainWindow        The dialog's parent window.
     * @param  options           The options to base the unload operation
     *                           on.
     * @param  dataOnly          If <code>true</code>, only data will be
     *                           processed for the operation.
     * @param  shutdownDatabase  The database to be shutdown at the beginning
     *                           of the operation, or <code>null</code> if
     *                           no shutdown is desired.
     * @return                   <code>true</code> if the dialog is
     *                           rendered successfully, otherwise
     *                           <code>false</code>.
     **/

    public static boolean showDialog( Window mainWindow,
                                      SAServerUtils.UnloadParms options,
                                      boolean dataOnly,
                                      SADatabase shutdownDatabase )
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport( mainWindow );
        dialogSupport.setDialogController( new UnloadDatabaseMessagesDialog( dialogSupport,
                                                                             options,
                                                                             dataOnly,
                                                                             shutdownDatabase ) );
        String title = dataOnly ? "UNLOAD_MESSAGES_DLG_WINT_UNLOADING_DATA"
                : "UNLOAD_MESSAGES_DLG_WINT_UNLOADING_DATABASE";
        dialogSupport.setTitle( Support.getString( title ) );
        dialogSupport.setResizable( true );
        dialogSupport.setStandardButtons( false );
        dialogSupport.setModal( true );
        return dialogSupport.render();
    }


    // Constructor
    protected UnloadDatabaseMessagesDialog(
            SCDialogSupport dialogSupport,
            SAServerUtils.UnloadParms options,
            boolean dataOnly,
            SADatabase shutdownDatabase )
    {
        super( dialogSupport, new SCPageController[ 1 ] );
        _unloadParameters = options;
        _dataOnly         = dataOnly;
        _stopDatabase     = shutdownDatabase;
        _page             = new UnloadDatabaseMessagesDialog.DialogPage( dialogSupport );
        _pageControllers[ 0 ] = _page;
    }


    // Used to submit messages to the dialog
    void addMessage( String message )
    {
        // The explicit lock keeps an add from interleaving with _flushMessages(), which iterates
        // and then clears the list under the same lock.
        synchronized( _messages )
        {
            _messages.add( message );
        }
    }


    // Properly cleans up and closes the dialog.
    protected void _closeDialog()
    {
        if( ! _hasCompleted )
            _page._cancelUnload();
        _page._saveProfileSetting();
        _dialogSupport.closeDialog( _wasSuccessful );
        _dialogSupport.releaseResources();
    }


    /**
     * Cancels the operation if it has not completed yet and closes the
     * dialog.
     *
     * @return  The result of the superclass's <code>onCancel</code>.
     **/

    public boolean onCancel()
    {
        _closeDialog();
        // Closing first cancels any unfinished unload and saves the preference before the
        // superclass handles the cancel.
        return super.onCancel();
    }


    /** @hidden **/

    public void releaseResources()
    {
        _unloadParameters = null;
        _operation        = null;
        _page             = null;
        super.releaseResources();
    }


    /** @hidden Receives a message produced during the unload. **/

    public void messageReceived( String message )
    {
        addMessage( message );
    }


    // Inner class that defines the only dialog page included in this dialog.
    protected class DialogPage
            extends SQLAnyBasePageController
            implements ActionListener, SybChangeNotificationListener
    {
        protected SwingWorker _worker;
        protected Timer _timer;
        protected SybLabel _messagesTextLabel;
        protected SQLAnyList _messagesList = new SQLAnyList();
        protected SybLabel _statusTextLabel;
        protected SybLabel _statusLabel;
        protected SQLAnyPulseLabel _pulseLabel;
        protected SybCheckBox _closeWhenCompletedCheckBox;
        protected SybButton _cancelCloseButton;

        // Constructor
        protected DialogPage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport );

            // Create our layout.
            _messagesList.setSelectionModel( new SybListSelectionModel() );
            _messagesList.getScrollPane().setPreferredSize( new Dimension( 400, 150 ) );
            _messagesTextLabel = new SybLabel( Support.getString( "UTILITY_MESSAGES_DLG_LBCM_MESSAGES" ) );
            _messagesTextLabel.setLabelFor( _messagesList );
            _panel.add( _messagesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _messagesList.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );
            _statusTextLabel = new SybLabel( Support.getString( "LABC_STATUS" ) );
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();
            _panel.add( _statusTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _statusLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _pulseLabel, 2, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _closeWhenCompletedCheckBox = new SybCheckBox( Support.getString( "UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED" ) );
            _panel.add( _closeWhenCompletedCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _cancelCloseButton = new SybButton( Support.getString( "BTTN_CANCEL" ) );
            DialogUtils.makeComponentsSameWidth( new SybButton[]
            {
                _cancelCloseButton, new SybButton( Support.getString( "BTTN_CLOSE" ) )
            } );
            _panel.add( _cancelCloseButton, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _init(); // Set initial GUI state
            _startWorker(); // Start the unload.
        }


        // Sets the initial GUI state of the dialog.
        protected void _init()
        {
            _closeWhenCompletedCheckBox.setSelected( Support.getBooleanPreference( Support.getProfile(), "CloseWizMessagesWindow", false ) );
            _cancelCloseButton.addActionListener( this );
            ((SybListSelectionModel)_messagesList.getSelectionModel()).addChangeNotificationListener( this );
        }


        // Starts the worker thread responsible for preventing the GUI
        // from locking up while the database is unloaded.
        protected void _startWorker()
        {
            final SCDialogSupport dialogSupport = _dialogSupport;
            _statusLabel.setText( Support.getString( "UTILITY_MESSAGES_DLG_SENE_WORKING" ) );
            _worker = new SwingWorker( Thread.NORM_PRIORITY, false )
            {
                // Called to do the work of the worker thread.
                public Object construct()
                {
                    try
                    {
                        // If we are shutting down the database, do that first
                        if( _stopDatabase != null )
                        {
                            _operation = Operation.STOP;
                            // invokeAndWait keeps Swing updates on the event dispatch thread and
                            // makes the worker wait until they are done, so the status and refresh
                            // happen in order with the operations.
                            SwingUtilities.invokeAndWait( new Runnable()
                            {
                                public void run()
                                {
                                    _statusLabel.setText( Support.getString( "UNLOAD_MESSAGES_DLG_SENE_STOPPING_DATABASE" ) );
                                }
                            } );
                            // Create connection info
                            ASAConnectionInfo connInfo = new ASAConnectionInfo();
                            connInfo.userid = _unloadParameters.userId;
                            connInfo.password = _unloadParameters.password;
                            connInfo.serverName = _stopDatabase.getServer().getName();
                            connInfo.databaseName = _stopDatabase.getName();
                            // The key is added only when it is non-empty, so an empty key is
                            // treated the same as no key.
                            if( _unloadParameters.encryptionKey != null && _unloadParameters.encryptionKey.length() > 0 )
                                connInfo.databaseKey = _unloadParameters.encryptionKey;
                            // UNC=YES is appended to the generated connection string used to stop
                            // the database.
                            String connString = connInfo.getConnectionString() + ";UNC=YES";
                            // Now attempt to stop the database
                            final boolean wasConnected = _stopDatabase.isConnected();
                            // A failed stop is reported as a message but does not abort; the
                            // unload still goes ahead afterwards.
                            if( ! ASAConnect.stopDatabase( connString ) )
                            {
                                final String databaseName = connInfo.databaseName;
                                SwingUtilities.invokeAndWait( new Runnable()
                                {
                                    public void run()
                                    {
                                        addMessage( MessageText.format( Support.getString( "UNLOAD_MESSAGES_DLG_ERRM_STOP_DATABASE_FAILED" ), new Object[]
                                        {
                                            databaseName
                                        } ) );
                                        _flushMessages();
                                    }
                                } );
                            }
                            // Disconnect from the database, or refresh its server (to update the database list)
                            SwingUtilities.invokeAndWait( new Runnable()
                            {
                                public void run()
                                {
                                    if( wasConnected )
                                        Connections.disconnect( dialogSupport.getJDialog(), _stopDatabase, true );
                                    else
                                    {
                                        // The server may not be shown in the tree, so a null
                                        // lookup simply skips the refresh.
                                        ServerTC serverTC = Support.getProviderTC().getServerTC( _stopDatabase.getServer().getName() );
                                        if( serverTC != null )
                                            serverTC.refresh();
                                    }
                                }
                            } );
                        }
                        // Now do the unload
                        _operation = Operation.UNLOAD;
                        SwingUtilities.invokeAndWait( new Runnable()
                        {
                            public void run()
                            {
                                _statusLabel.setText( Support.getString( "UNLOAD_MESSAGES_DLG_SENE_UNLOADING" ) );
                            }
                        } );
                        // Passing the dialog lets the unload report progress through
                        // messageReceived(), which buffers messages for the timer to flush.
                        SAServerUtils.unloadDatabase( UnloadDatabaseMessagesDialog.this, _unloadParameters );
                        return null;
                    }
                    catch( Throwable x )
                    {
                        return x;
                    }
                }


                // Called on the event dispatch thread when the worker is done.
                public void finished()
                {
                    // Don't do anything else if the dialog has been cancelled.
                    if( _wasCancelled )
                        return;

                    Throwable exception = (Throwable) get();
                    _timer.stop();
                    _pulseLabel.clear();
                    if( exception == null )
                    {
                        _wasSuccessful = true;
                        // A final flush shows any messages still buffered since the last timer
                        // tick, because the timer is stopped above.
                        _flushMessages();
                        _statusLabel.setText( Support.getString( "UTILITY_MESSAGES_DLG_SENT_COMPLETED" ) );
                    }
                    else
                    {
                        String message = exception.getMessage();
                        addMessage( message != null ? message : exception.toString() );
                        _flushMessages();
                        _statusLabel.setText( Support.getString( "UTILITY_MESSAGES_DLG_SENT_FAILED" ) );
                    }
                    _hasCompleted = true;
                    _cancelCloseButton.setText( Support.getString( "BTTN_CLOSE" ) );
                    dialogSupport.getJDialog().getRootPane().setDefaultButton( _cancelCloseButton );

                    // If the dialog was successful and the user requested we close the window, do so.
                    if( _wasSuccessful && _closeWhenCompletedCheckBox.isSelected() )
                        _closeDialog();
                }
            };
            _worker.start();

            // The timer is used to give the user status feedback.
            _timer = new Timer( PULSE_DELAY, this );
            _timer.start();
        }


        // Called on the event dispatch thread to tell the pulse label to
        // refresh itself with the next image.  Also flushes pending server
        // messages to the messages list.
        protected void _updateMessageDialog()
        {
            try
            {
                // The counter resets on reaching PULSES_PER_MSG_FLUSH, so it cycles 1, 2, then 0
                // again.
                _messagesPulseCount++;
                _pulseLabel.nextImage();
                if( _messagesPulseCount == PULSES_PER_MSG_FLUSH )
                {
                    _flushMessages();
                    _messagesPulseCount = 0;
                }
            }
            catch( Throwable t )
            {
            }
        }


        // Flushes pending server messages to the messages list.
        protected void _flushMessages()
        {
            // The unsynchronized size check is only a shortcut; a message added just after it is
            // picked up by the next flush.
            if( _messages.size() == 0 )
                return;
            synchronized( _messages )
            {
                for( String s : _messages )
                {
                    // The list is capped at MAX_MSG_COUNT; once full, each new message drops the
                    // oldest, so at 10000 items adding one removes item 0 first.
                    if( _messagesList.getItemCount() == MAX_MSG_COUNT )
                        _messagesList.removeItem( 0 );
                    _messagesList.addItem( s );
                }
                _messages.clear();
                int last = _messagesList.getItemCount() - 1;
                // Scrolls to the newest message after each flush; this is why list selection is
                // ignored in notifyChange while the timer is running.
                _messagesList.scrollRectToVisible( _messagesList.getCellBounds( last, last ) );
            }
        }


        // Called when the dialog closes to save the user's preferences.
        protected void _saveProfileSetting()
        {
            Support.setBooleanPreference( Support.getProfile(), "CloseWizMessagesWindow", _closeWhenCompletedCheckBox.isSelected() );
        }


        // Cancels the current operation.
        protected void _cancelUnload()
        {
            _timer.stop();
            // Dropping the named connection is what interrupts an unload on a connected database;
            // otherwise only the flag is set and the worker runs on.
            if( _unloadParameters.isConnectedDatabase )
                Connections.dropNamedConnection( _unloadParameters.database, _unloadParameters.connectionName );
            // finished() checks this flag and returns early, so a cancelled run never updates the
            // released components.
            _wasCancelled = true;
        }


        /** @hidden **/

        public void releaseResources()
        {
            _cancelCloseButton.removeActionListener( this );
            ((SybListSelectionModel)_messagesList.getSelectionModel()).removeChangeNotificationListener( this );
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


        /** @hidden This is part of the ActionListener implementation. **/

        public void actionPerformed( ActionEvent event )
        {
            Object source = event.getSource();
            if( source == _timer )
                _updateMessageDialog();
            else if( source == _cancelCloseButton )
                _closeDialog();
        }


        // Prevent list scroll bar from updating during selection because
        // the scroll bar will scroll to the bottom and not show the selection.
        public boolean notifyChange( ChangeEvent event )
        {
            if( event.getSource() == _messagesList.getSelectionModel() )
            {
                // Returning false while the timer runs blocks selection changes, because each
                // flush scrolls to the bottom and would hide the selection; once the operation
                // ends the selection works normally.
                if( _timer.isRunning() )
                    return false;
            }
            return true;
        }
    }
}
