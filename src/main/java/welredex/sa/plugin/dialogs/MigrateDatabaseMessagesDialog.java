package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageEvent;
import com.sybase.sqlanywhere.util.MessageListener;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.DialogUtils;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This is the messages dialog for the utility used to migrate a database.
 *
 */
public class MigrateDatabaseMessagesDialog
                         extends SQLAnyBaseDialogController {

    /**
     * The database.
     */
    protected SADatabase _database;
    /**
     * The SAServerUtils.MigrateDatabaseParms parameters needed to run the migrate utility.
     */
    protected SAServerUtils.MigrateDatabaseParms _parms;
    /**
     * A flag indicating whether the page has completed (regardless of whether
     * success or otherwise).
     */
    protected boolean _hasCompleted;
    /**
     * A flag indicating whether the page has cancelled itself.
     */
    protected boolean _wasCancelled;
    /**
     * A flag to keep track of whether the utility was run successfully.
     */
    protected boolean _wasSuccessful;
    /** This is the page where all the action takes place */
    protected DialogPage _page;

    /**
     * Displays a dialog that will run a utility.
     * @param owner the owner window.
     * @param database the database that will be affected.
     * @param parms the SAServerUtils.MigrateDatabaseParms parameters needed to run the utility.
     *
     * @return true if utility succeeded, false otherwise
     *
     */
    public static
    boolean
        showDialog( Window                          owner,
                    SADatabase                      database,
                    SAServerUtils.MigrateDatabaseParms parms ) {

        // The dialog controller is created before the title and flags are set, and render() blocks
        // until the modal dialog closes, so the returned flag is the one passed to closeDialog.
        SCDialogSupport dialog = Support.createDialogSupport ( owner );
        dialog.setDialogController ( new MigrateDatabaseMessagesDialog( dialog, database, parms ) );

        dialog.setTitle ( Support.getString ( "MIGRATE_MESSAGES_DLG_WINT" ) );
        dialog.setResizable ( true );
        // Standard buttons are off because the page supplies its own Cancel/Close button, and
        // every close goes through _closeDialog.
        dialog.setStandardButtons ( false );
        dialog.setModal ( true );

        // This returns true only when the migration finished without throwing; a cancel or a
        // failure gives false.
        return ( dialog.render() );
    }

    /**
     * Constructor for MigrateDatabaseMessagesDialog.
     * @param dialogSupport Supporting class for a dialog.
     * @param database the database that will be affected.
     * @param parms the SAServerUtils.MigrateDatabaseParms parameters needed to run the utility.
     *
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected MigrateDatabaseMessagesDialog( SCDialogSupport                     dialogSupport,
                                            SADatabase                         database,
                                            SAServerUtils.MigrateDatabaseParms parms ) {

        // The one-slot page array is filled after the fields are stored, because the DialogPage
        // constructor reads _database and _parms and starts the worker straight away.
        super ( dialogSupport, new SCPageController[ 1 ] );

        _database = database;
        _parms = parms;

        ( ( SCPageController[] ) _pageControllers ) [ 0 ] = _page = new DialogPage ( dialogSupport );
    }

    //#########################################################################
    //## Convenience Methods
    //#########################################################################

    /**
     * Closes the dialog, cancelling the utility first if it hasn't completed,
     * and reports the success status.
     */
    protected
    void
        _closeDialog ()
    {
        //If the dialog hasn't completed, we cancel it
        if ( !_hasCompleted ) {
            // Cancelling removes the message listener, stops the timer and sets _wasCancelled, so
            // finished() returns early when the worker later ends.
            _page._cancel();
        }
        // The "close when completed" choice is saved on every close path, whether the dialog was
        // cancelled, failed or succeeded.
        _page._saveProfileSetting();

        // The success flag goes to closeDialog, and showDialog returns it from render().
        _dialogSupport.closeDialog ( _wasSuccessful );
        _dialogSupport.releaseResources();
    }

    //#########################################################################
    //## Public Methods
    //#########################################################################

    public
    boolean
        onCancel ()
    {
      // Escape or the window close box takes the same path as the Cancel button, so a running
      // migration is cancelled here as well.
      _closeDialog();
      return ( super.onCancel() );
    }

    public
    void
        releaseResources ()
    {
        // These references are dropped so the closed dialog does not keep the database or the
        // parameters reachable.
        _database = null;
        _parms = null;
        _page = null;
        super.releaseResources();
    }

    //#########################################################################
    //## Inner Classes
    //#########################################################################

    //#########################################################################
    //## Inner Class DialogPage
    //#########################################################################


    /**
     * The page showing the messages
     */
    protected
    class DialogPage
             extends SQLAnyBasePageController
                        implements MessageListener,
                                   ActionListener {

      /**
        * The worker thread that will run the utility.
        */
        protected SwingWorker _worker;
       /**
         * The timer that updates the pulse label.
         */
        protected Timer _timer;
        /**
         * The "Messages" label.
         */
        protected SybLabel _messagesTextLabel;
        /**
         * The messages text area.
         */
        protected SQLAnyTextArea _messagesTextArea;
        /**
         * The "Status" label.
         */
        protected SybLabel _statusTextLabel;
        /**
         * The status label.
         */
        protected SybLabel _statusLabel;
        /**
         * The pulse label.
         */
        protected SQLAnyPulseLabel _pulseLabel;

        /**
         * The "Close When Completed" check box.
         */
        protected SybCheckBox _closeWhenCompletedCheckBox;
        /**
         * The "Cancel/Close" button.
         */
        protected SybButton _cancelCloseButton;


        /**
         * Constructs a DialogPage with the specified dialog support.
         * @param dialog the dialog support
         *
         */
        protected DialogPage( SCDialogSupport dialog ) {

            super ( dialog );

            _messagesTextArea = new SQLAnyTextArea();
            _messagesTextArea.setEditable ( false );
            // The text area is given a 400x150 preferred size through its scroll pane; with
            // weights 1.0/1.0 and BOTH fill, it takes up any extra space when the dialog is
            // resized.
            _messagesTextArea.getScrollPane().setPreferredSize ( new Dimension ( 400, 150 ) );

            _messagesTextLabel = new SybLabel ( Support.getString( "UTILITY_MESSAGES_DLG_LBCM_MESSAGES" ) );
            _messagesTextLabel.setLabelFor ( _messagesTextArea );
            _panel.add ( _messagesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add ( _messagesTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );

            _statusTextLabel = new SybLabel( Support.getString ( "LABC_STATUS" ) );
            _statusLabel = new SybLabel();
            _pulseLabel = new SQLAnyPulseLabel();
            _panel.add( _statusTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _statusLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            _panel.add( _pulseLabel, 2, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

            _closeWhenCompletedCheckBox = new SybCheckBox( Support.getString ( "UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED" ) );
            _panel.add( _closeWhenCompletedCheckBox, 0, 3, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

            _cancelCloseButton = new SybButton ( Support.getString ( "BTTN_CANCEL" ) );
            // The throwaway Close button only sizes the Cancel button wide enough for both
            // captions, so the text can be swapped later without the layout moving.
            DialogUtils.makeComponentsSameWidth ( new SybButton[] { _cancelCloseButton, new SybButton ( Support.getString ( "BTTN_CLOSE" ) ) } );
            _panel.add ( _cancelCloseButton, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

            // The listener must be registered before the worker starts, or the first server
            // messages could be lost.
            _init();
            _startWorker();
        }

        /**
         * Initialize the dialog.
         */
        protected
        void
            _init() {

            // The check box starts from the saved profile preference and defaults to unchecked.
            _closeWhenCompletedCheckBox.setSelected ( Support.getBooleanPreference ( Support.getProfile(), "CloseWizMessagesWindow", false ) );
            _cancelCloseButton.addActionListener( this );
            // The listener is removed again in finished() or in _cancel(), whichever runs.
            _database.getSAConnection().addMessageListener ( this );
        }

       /**
        * Starts the worker thread.
        */
        protected
        void
            _startWorker() {

            final SCDialogSupport dialogSupport = _dialogSupport;

            _statusLabel.setText ( Support.getString ( "UTILITY_MESSAGES_DLG_SENE_WORKING" ) );

            // construct() runs on the worker thread and finished() runs afterwards, so all the
            // Swing updates happen in finished().
            _worker = new SwingWorker( 1, false ) {

                public
                Object
                    construct() {
                    try {
                        //We can't have the database interfere with what we're doing...
                        //This can throw some exceptions which we have to catch
                        Support.enableDBMessageLogging(false);
                        // Any Throwable from the migration, checked or not, is returned as the
                        // result rather than thrown, so finished() can report it.
                        SAServerUtils.migrateDatabase ( _database, _parms );
                    }
                    catch (Throwable th) {
                        return th;
                    }
                    finally {
                        // Logging is turned back on in every case, including when the migration
                        // throws.
                        Support.enableDBMessageLogging(true);
                    }

                    return null;
                }


                public
                void
                    finished() {
                    //If we're cancelled, we don't want to do anything
                    if (_wasCancelled)
                        return;

                    // A null result means success; anything else is the Throwable caught in
                    // construct().
                    Throwable th = ( Throwable ) get();

                    // Mark the table set and index set so that their lists of
                    // elements will be re-read
                    try {
                        // The migration can change the schema, so the cached table and index lists
                        // are marked for re-reading whether it succeeded or not.
                        _database.getTableSet().markDirty();
                        _database.getIndexSet().markDirty();
                    }
                    catch (SAException sae) {
                        Support.showSAException(DialogPage.this.getJDialog(), sae);
                    }

                    _database.getSAConnection().removeMessageListener ( DialogPage.this );

                    // _timer is assigned right after _worker.start(); this assumes finished() does
                    // not run before that assignment.
                    _timer.stop();

                    _pulseLabel.clear();

                    // If the utility ran successfully (i.e., threw no exception), then set the
                    // flag on the dialog (so that the wizard knows the utility was executed)
                    if ( th == null ) {
                        _wasSuccessful = true;
                        _statusLabel.setText(Support.getString ("UTILITY_MESSAGES_DLG_SENT_COMPLETED"));
                    }
                    else {
                        final String message = th.getMessage ();
                        // Some exceptions have a null message, so toString() is used to still show
                        // the exception type.
                        _addMessage ( message != null ? message : th.toString () );
                        _statusLabel.setText ( Support.getString ( "UTILITY_MESSAGES_DLG_SENT_FAILED" ) );
                    }

                    // Set the "hasCompleted" flag on the page to true, so that the dialog knows not to
                    // behave as if it is being cancelled.  Then set the button to a "Close" button.
                    _hasCompleted = true;
                    _cancelCloseButton.setText ( Support.getString ( "BTTN_CLOSE" ) );

                    // Making Close the default button lets Enter dismiss the dialog once the work
                    // is done.
                    dialogSupport.getJDialog().getRootPane().setDefaultButton(_cancelCloseButton);

                    //If we need to close the window, then we attempt to do so
                    if (_wasSuccessful && _closeWhenCompletedCheckBox.isSelected()) {
                        // The dialog only auto-closes on success, so a failure message stays
                        // visible even when the box is checked.
                        _closeDialog();
                    }
                }
            };
            _worker.start();

            // The timer fires every 100 ms and calls actionPerformed, which advances the pulse
            // image.
            _timer = new Timer ( 100, this );
            _timer.start();
        }

       /**
        * Adds a message to the list of messages.
        * @param message the message.
        */
        protected
        void
            _addMessage ( final String message ) {

            // Messages can arrive off the event thread, so the append is posted onto the event
            // thread.
            SwingUtilities.invokeLater ( new Runnable() {
                public void run () {
                    try {
                        _messagesTextArea.append ( message );
                        _messagesTextArea.append ( "\n" );
                    }
                    catch ( Throwable th ) {
                        // Failures appending to the text area are ignored
                    }
                }
            });
        }

       /**
        * Updates the pulse label.
        */
        protected
        void
            _updatePulseLabel() {
            try {
                _pulseLabel.nextImage();
            }
            catch (Throwable th) {
                // Failures advancing the pulse image are ignored
            }
        }

        /**
        * Saves the "close when completed" setting to the profile.
        */
        protected
        void
            _saveProfileSetting() {

            Support.setBooleanPreference (
                        Support.getProfile(), "CloseWizMessagesWindow",
                        _closeWhenCompletedCheckBox.isSelected() );
        }

       /**
         * Cancels the utility worker thread.
         */
        protected
        void
            _cancel () {

            // The listener is removed first so no more server messages are appended while
            // cancelling.
            _database.getSAConnection().removeMessageListener ( this );
            _timer.stop();
            // This cancels the statement that is running on the database; the worker thread then
            // ends by itself.
            _database.cancelCurrentStatement();
            // The flag is set after the statement is cancelled, and finished() checks it to skip
            // the completion handling.
            _wasCancelled = true;

            // Mark the table and index sets so that they will be refreshed
            try {
                _database.getTableSet().markDirty();
                _database.getIndexSet().markDirty();
            }
            catch (SAException sae) {
                Support.showSAException(getJDialog(), sae);
            }
        }

        //#####################################################################
        //## Public Methods
        //#####################################################################

        public
        void
            releaseResources() {
            // Removing this listener keeps a late button event from reaching a page that has
            // already been released.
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
         * Adds each received message, except those of type -1, to the messages area.
         * @param event the message event.
         * @return true if the message was used, false if not.
         *
         */
        public
        boolean
            messageReceived(MessageEvent event) {

            // Events of type -1 are left out and reported back as not used.
            boolean acceptedMessage = event.getType() != -1;
            if (acceptedMessage) {
                _addMessage(event.getMessage());
            }

            return acceptedMessage;
        }

       /**
         * Called when the timer fires or the Cancel/Close button is pressed.
         * @param e  the action event.
         *
         */
        public
        void
            actionPerformed ( ActionEvent e ) {

            Object source = e.getSource();

            // The timer and the button share this listener, so the event source picks the action.
            if (source == _timer) {
                _updatePulseLabel();
            }
            else if (source == _cancelCloseButton) {
                _closeDialog();
            }

        }

    }   //## End class DialogPage

}   //## End class MigrateDatabaseMessagesDialog
