package welredex.sa.plugin.dialogs;

import com.sybase.asa.logon.ASAConnect;
import com.sybase.asa.logon.ASAConnectionInfo;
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

import welredex.sa.SADatabase;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A <CODE>SQLAnyBaseDialogController</CODE> that displays messages while
 * upgrading a database.
 */
public class UpgradeDatabaseMessagesDialog extends SQLAnyBaseDialogController
{
    /**
     * Shows the dialog.
     *
     * @param parent        window used as the parent
     * @param database      database to upgrade
     * @param backupDirCntn contents of the backup directory text box, `null` to
     *                      disable backup
     * @param installJConnect install the newest version of jConnect
     *                        after the upgrade
     * @param installJava   install Java support after the upgrade
     * @param jdkVersion    JDK version to use with Java support after the
     *                      upgrade
     * @param removeJava    remove Java support after the upgrade
     * @param doStop        `true` to stop the database after the upgrade
     *
     * @return              `true` if the database was upgraded successfully
     */
    public static boolean showDialog( final Window parent,
        final SADatabase database, final String backupDirCntn,
        final boolean installJConnect,
        final boolean installJava, final SADatabase.JDKVersion jdkVersion,
        final boolean removeJava, final boolean doStop )
    {
        // Create the dialog support
        final SCDialogSupport dialogSupport =
            Support.createDialogSupport( parent );

        // Set the dialog controller
        dialogSupport.setDialogController( new UpgradeDatabaseMessagesDialog(
            dialogSupport, database, backupDirCntn,
            installJConnect, installJava, jdkVersion, removeJava,
            doStop ));

        // Set the attributes of the dialog
        dialogSupport.setTitle( Support.getString( "UPGRADE_MESSAGES_DLG_WINT" ));
        dialogSupport.setResizable( true );
        dialogSupport.setStandardButtons( false );
        dialogSupport.setModal( true );

        // Render the dialog and wait for the user to complete it
        return dialogSupport.render();
    }

    /**
     * Current type of operation being performed on the database.
     */
    protected enum Operation
    {
        BACKUP,
        UPGRADE,
        STOP
    };

    // Constructor/Finalizer

    /**
     * Protected to enforce the use of `showDialog()`.
     */
    protected UpgradeDatabaseMessagesDialog( final SCDialogSupport dialogSupport,
        final SADatabase database, final String backupDirectoryName,
        final boolean installJConnect,
        final boolean installJava, final SADatabase.JDKVersion jdkVersion,
        final boolean removeJava, final boolean doStop )
    {
        // There is one page, and _pageControllers is filled in below once the page has been built.
        super( dialogSupport, new SCPageController[1] );

        _database = database;
        _backupDirectoryName = backupDirectoryName;
        _installJConnect = installJConnect;
        _installJava = installJava;
        _jdkVersion = jdkVersion;
        _removeJava = removeJava;
        _doStop = doStop;

        // Building the page also starts the worker. The fields above must be set first, because
        // the worker reads them.
        _pageControllers[0] = _page = new DialogPage( dialogSupport );
    }

    // AbstractDialogController implementation (overridden methods)

    @Override
    public boolean cancel()
    {
        // Do not close dialog if the upgrade is still running
        if ( _operation == Operation.UPGRADE ) {
            // Returning false keeps the dialog open. While the upgrade runs, the Cancel/Close
            // button is also disabled, so the upgrade can only be stopped after it finishes.
            return( false );
        }
        else {
            _closeDialog();
            return( true );
        }
    }

    @Override
    public void releaseResources()
    {
        _database = null;
        _backupDirectoryName = null;
        _jdkVersion = null;
        _operation = null;
        _page = null;

        super.releaseResources();
    }

    // Internal methods

    /**
     * Closes the dialog, cancelling the current operation (if any).
     */
    protected void _closeDialog()
    {
        // After the worker finishes, _hasCompleted is true, so pressing Close no longer cancels
        // anything. Before that, the same button acts as Cancel and stops the running statement
        // first.
        if ( !_hasCompleted ) {
            _page._cancel();
        }
        // The checkbox preference is saved on every close, whether the operation succeeded, failed
        // or was cancelled.
        _page._saveProfileSetting();
        _dialogSupport.closeDialog( _wasSuccessful );
        _dialogSupport.releaseResources();
    }

    // Fields

    /**
     * Database being upgraded.
     */
    protected SADatabase _database;

    /**
     * Path of the directory to back up a database to before performing the
     * upgrade, `null` if no backup should be done
     */
    protected String _backupDirectoryName;

    /**
     * `true` to install the newest version of jConnect after the upgrade
     */
    protected boolean _installJConnect;

    /**
     * `true` to install Java support after the upgrade
     */
    protected boolean _installJava;

    /**
     * JDK version to use when installing or reinstalling Java support after
     * the upgrade
     */
    protected SADatabase.JDKVersion _jdkVersion;

    /**
     * `true` to remove Java support after the upgrade
     */
    protected boolean _removeJava;

    /**
     *  `true` to stop the database after the upgrade
     */
    protected boolean _doStop;

    /**
     * Type of operation currently being performed.
     */
    protected Operation _operation;

    /**
     * `true` if the process has completed either successfully or
     * unsuccessfully
     */
    protected boolean _hasCompleted;

    /**
     * `true` if the database was successfully upgraded
     */
    protected boolean _wasSuccessful;

    /**
     * `true` if the process was cancelled by the user
     */
    protected boolean _wasCancelled;

    /**
     * Page controller for this dialog
     */
    protected DialogPage _page;

    // DialogPage inner class

    /**
     * Page for the dialog that shows the progress and messages of the
     * upgrade process.
     */
    protected class DialogPage extends SQLAnyBasePageController
        implements ActionListener
    {
        // Constructor/Finalizer

        protected DialogPage( final SCDialogSupport dialogSupport )
        {
            super( dialogSupport );

            // Create the UI widgets --

            _messagesTextArea.setEditable( false );
            _messagesTextArea.getScrollPane().
                setPreferredSize( new Dimension( 400, 150 ));
            _messagesTextLabel = new SybLabel( Support.getString(
                "UTILITY_MESSAGES_DLG_LBCM_MESSAGES" ));
            _messagesTextLabel.setLabelFor( _messagesTextArea );

            _panel.add( _messagesTextLabel, 0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            _panel.add( _messagesTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS );

            _statusTextLabel = new SybLabel( Support.getString(
                "LABC_STATUS" ));
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();
            _panel.add( _statusTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            _panel.add( _statusLabel, 1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            _panel.add( _pulseLabel, 2, 2, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );

            _closeWhenCompletedCheckBox = new SybCheckBox(
                Support.getString( "UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED" ));
            _panel.add( _closeWhenCompletedCheckBox, 0, 3, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );

            _cancelCloseButton = new SybButton( Support.getString(
                "BTTN_CANCEL" ));
            SybButton f_closeButton = new SybButton( Support.getString(
                "BTTN_CLOSE" ));
            DialogUtils.makeComponentsSameWidth(
                new SybButton[] {
                    _cancelCloseButton,
                    f_closeButton
                });
            _panel.add( _cancelCloseButton, 0, 4, 0, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );

            // Initialize the UI widgets
            _init();

            // Start the swing worker that performs the upgrade
            _startWorker();
        }

        /**
         * Initializes the UI widgets in the page.
         */
        protected void _init()
        {
            // Setup the default value for the database close when completed
            // check box
            _closeWhenCompletedCheckBox.setSelected( Support.
                getBooleanPreference( Support.getProfile(),
                "CloseWizMessagesWindow", false ));

            // Add action listener to the Cancel/Close button
            _cancelCloseButton.addActionListener( this );
        }

        /**
         * Starts the swing worker that will back up, upgrade and optionally
         * stop the database.
         */
        protected void _startWorker()
        {
            // Update the status label
            final SCDialogSupport f_dialogSupport = _dialogSupport;
            _statusLabel.setText( Support.getString(
                "UTILITY_MESSAGES_DLG_SENE_WORKING" ));

            // Start the upgrade thread
            _worker =
                new SwingWorker( Thread.MIN_PRIORITY /* low */, false )
                {
                    @Override
                    public Object construct()
                    {
                        try {
                            // Disable database message logging
                            Support.enableDBMessageLogging( false );

                            // Backup the database first
                            if ( _backupDirectoryName != null ) {
                                _operation = Operation.BACKUP;
                                SwingUtilities.invokeAndWait(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            _statusLabel.setText( Support.
                                                getString( "UPGRADE_MESSAGES_DLG_SENE_BACKING_UP" ));
                                        }
                                    });

                                // Back up all database files to the directory
                                SAServerUtils.createBackupImages( _database,
                                    _backupDirectoryName,
                                    SAServerUtils.ImageBackupFileSelection.ALL,
                                    false /* rename */,
                                    SAServerUtils.ImageBackupLogFileAction.CONTINUE,
                                    false /* truncateDatabaseLog */ );
                                // The backup call cannot be broken off midway. The cancel flag is
                                // checked only once the backup returns, so cancelling during a
                                // backup skips the upgrade but not the rest of the backup.
                                if ( _wasCancelled ) {
                                    return( null );
                                }
                            }

                            // Upgrade the database
                            _operation = Operation.UPGRADE;
                            // invokeAndWait blocks until the button is disabled on the event
                            // thread, so the user cannot click Cancel once the upgrade call has
                            // started.
                            SwingUtilities.invokeAndWait(
                                new Runnable()
                                {
                                    public void run()
                                    {
                                        _cancelCloseButton.setEnabled( false );
                                        _statusLabel.setText( Support.
                                            getString( "UPGRADE_MESSAGES_DLG_SENE_UPGRADING" ) );
                                    }
                                });

                            SAServerUtils.upgradeDatabase( _database,
                                _installJConnect, _installJava, _jdkVersion,
                                _removeJava );

                            // Stop the database if requested
                            if ( _doStop ) {
                                // The state is set to STOP before stopping, so a throwable from
                                // here on falls into the STOP branch of finished() and gets no
                                // extra failure message.
                                _operation = Operation.STOP;
                                SwingUtilities.invokeAndWait(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            _statusLabel.setText( Support.
                                                getString( "UPGRADE_MESSAGES_DLG_SENE_STOPPING_DATABASE" ) );
                                        }
                                    });

                                // Stop the database
                                ASAConnectionInfo connectInfo = (ASAConnectionInfo)_database.
                                    getConnectionInfo().clone();
                                // Database name is filled in from the SADatabase when the cloned
                                // connection info has none, so the stop request names a database.
                                // The clone keeps the database's own connection info unchanged.
                                if ( ( connectInfo.databaseName == null ) ||
                                    ( connectInfo.databaseName.length() == 0 ) ) {
                                    connectInfo.databaseName = _database.
                                        getName();
                                }
                                String connectString =
                                    connectInfo.getConnectionString() + ";UNC=YES";
                                boolean wasStopped = ASAConnect.stopDatabase( connectString );
                                // A failed stop is reported as a message but not thrown, so the
                                // upgrade is still counted as successful.
                                if ( !wasStopped ) {
                                    final String f_databaseName =
                                        connectInfo.databaseName;
                                    SwingUtilities.invokeAndWait(
                                        new Runnable()
                                        {
                                            public void run()
                                            {
                                                _messagesTextArea.append(
                                                    MessageText.format( Support.
                                                    getString( "UPGRADE_MESSAGES_DLG_ERRM_STOP_DATABASE_FAILED" ),
                                                    new Object[] { f_databaseName } ));
                                                _messagesTextArea.append( "\n" );
                                            }
                                        });
                                }

                                // Remove all connections to the database
                                SwingUtilities.invokeAndWait(
                                    new Runnable()
                                    {
                                        public void run()
                                        {
                                            Connections.disconnect(
                                                f_dialogSupport.getJDialog(),
                                                _database, true );
                                        }
                                    });
                            }
                        }
                        catch ( Throwable throwable ) {
                            // Any throwable, including an Error, becomes the worker's result, and
                            // finished() reads it back with get(). Returning null means everything
                            // worked.
                            return( throwable );
                        }
                        finally {
                            // Reenable database message logging
                            Support.enableDBMessageLogging( true );
                        }

                        return( null );
                    }

                    @Override
                    public void finished()
                    {
                        // Cut out if cancel was detected
                        if ( _wasCancelled ) {
                            return;
                        }

                        // Determine if an error occurred
                        Throwable throwable = (Throwable)get();

                        // Stop the pulse label
                        _timer.stop();
                        _pulseLabel.clear();

                        // Update the status label
                        if ( throwable == null ) {
                            _wasSuccessful = true;
                            _statusLabel.setText( Support.getString(
                                "UTILITY_MESSAGES_DLG_SENT_COMPLETED" ));
                        }
                        else {
                            String message = throwable.getMessage();
                            _messagesTextArea.append( ( message != null ) ?
                                message : throwable.toString() );
                            _messagesTextArea.append( "\n" );
                            // _operation still names the step that was running when the throwable
                            // escaped, so it picks which failure message is added. It is never
                            // null here, because construct() sets it before any call that can
                            // throw is reached.
                            switch ( _operation ) {
                                case BACKUP:
                                    _messagesTextArea.append(
                                        MessageText.format( Support.getString(
                                        "UPGRADE_MESSAGES_DLG_ERRM_BACKUP_FAILED"),
                                        new Object[] { _database.getName() } ));
                                    _messagesTextArea.append( "\n" );
                                    break;
                                case UPGRADE:
                                    _messagesTextArea.append(
                                        MessageText.format( Support.getString(
                                        "UPGRADE_MESSAGES_DLG_ERRM_UPGRADE_FAILED"),
                                        new Object[] { _database.getName() } ));
                                    _messagesTextArea.append( "\n" );
                                    break;
                                case STOP:
                                    // Don't issue an error message if the
                                    // database failed to shutdown properly
                                    // because we may have still successfully
                                    // performed the upgrade
                                    break;
                                default:
                                    throw new AssertionError( "Unexpected operation: " +
                                        _operation );
                            }

                            _statusLabel.setText( Support.getString(
                                "UTILITY_MESSAGES_DLG_SENT_FAILED" ));
                        }

                        // Change the Cancel button to the Close button and move
                        // the focus to it to ensure cancel cannot be called
                        // after this point
                        _hasCompleted = true;
                        _cancelCloseButton.setEnabled( true );
                        _cancelCloseButton.setText( Support.getString(
                            "BTTN_CLOSE" ));
                        // Making the button the default moves Enter onto it as well.
                        f_dialogSupport.getJDialog().getRootPane().
                            setDefaultButton( _cancelCloseButton );

                        // Close dialog if the upgrade was successful and the
                        // user requested it
                        if ( _wasSuccessful &&
                            _closeWhenCompletedCheckBox.isSelected() ) {
                            _closeDialog();
                        }
                    }
                };

            _worker.start();

            // Start a timer that will update the pulse label
            _timer = new Timer( 100, this );
            _timer.start();
        }

        /**
         * Updates the pulse label to the next image in the sequence of images.
         */
        protected void _updatePulseLabel()
        {
            // Errors from advancing the animation are swallowed so a failed frame cannot break the
            // timer.
            try {
                _pulseLabel.nextImage();
            }
            catch ( Throwable throwable ) {
                // Ignored
            }
        }

        /**
         * Saves the state of the "close dialog when completed" check box as a
         * preference setting.
         */
        protected void _saveProfileSetting()
        {
            Support.setBooleanPreference(
                Support.getProfile(), "CloseWizMessagesWindow",
                _closeWhenCompletedCheckBox.isSelected() );
        }

        /**
         * Cancels the current operation, if any.
         */
        protected synchronized void _cancel()
        {
            // Stop the timer to stop the pulse label
            _timer.stop();

            // Cancel the current operation
            _database.cancelCurrentStatement();
            _wasCancelled = true;
        }

        @Override
        public void releaseResources()
        {
            // Remove listener from cancel-close button before releasing
            // resources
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

        /**
         * Listener for the `_timer` and `_cancelCloseButton`.
         *
         * @param actionEvent event that occurred
         */
        public void actionPerformed( final ActionEvent actionEvent )
        {
            Object source = actionEvent.getSource();

            // Move the pulse label to the next image
            if ( source == _timer ) {
                _updatePulseLabel();
            }

            // Cancel or close depending on state of the operation
            else if ( source == _cancelCloseButton ) {
                _closeDialog();
            }
        }

        // Fields

        /**
         * Worker thread performing the upgrade
         */
        protected SwingWorker _worker;

        /**
         * Timer that updates the pulse label
         */
        protected Timer _timer;

        /**
         * Label "Messages:"
         */
        protected SybLabel _messagesTextLabel;

        /**
         * Text area that contains the messages
         */
        protected SQLAnyTextArea _messagesTextArea = new SQLAnyTextArea();

        /**
         * Label "Status:"
         */
        protected SybLabel _statusTextLabel;

        /**
         * Label containing the status of the current operation
         */
        protected SybLabel _statusLabel;

        /**
         * Pulse label that is displayed while the operation is running
         */
        protected SQLAnyPulseLabel _pulseLabel;

        /**
         * Check box "Close Dialog when Completed"
         */
        protected SybCheckBox _closeWhenCompletedCheckBox;

        /**
         * Button that is either "Cancel" or "Close" depending on state of
         * the operation
         */
        protected SybButton _cancelCloseButton;
    };
}
