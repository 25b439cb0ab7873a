package welredex.sa.plugin.profiling;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageEvent;
import com.sybase.sqlanywhere.util.MessageListener;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.BarberPole;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Create Analysis Database Dialog.
 * <P>
 *
 */
public class CreateAnalysisDatabaseDialog extends SQLAnyBaseDialogController {

    /** Utility database. */
    protected SADatabase _utilityDatabase;
    /** Parameters to use this CREATE DATABASE. */
    protected SAServerUtils.CreateDatabaseParms _createParameters;
    /** Parameters to use this UNLOAD DATABASE. */
    protected SAServerUtils.UnloadParms         _unloadParameters;
    /** Create analysis database page. */
    protected CreateAnalysisDatabaseDialogPage _page;
    /** Flag indicating if the dialog has completed. */
    protected boolean _hasCompleted;
    /** Flag indicating if the dialog completed successful. */
    protected boolean _wasSuccessful;
    /** Flag indicating if user cancelled the process. */
    protected boolean _wasCancelled;
    /** Flag indicating if the unload of the database is underway. */
    protected boolean _unloading;

    /**
     * Constructor.
     * <P>
     * Create a dialog object.
     * <P>
     *
     * @param   dialogSupport   Dialog to use for this dialog
     */
    protected CreateAnalysisDatabaseDialog(SCDialogSupport dialogSupport,
                                           SADatabase database,
                                           SAServerUtils.CreateDatabaseParms createParms,
                                           SAServerUtils.UnloadParms         unloadParms) {
        // The page array holds exactly one page, filled in below once the page object exists.
        super(dialogSupport, new SCPageController[1]);
        _utilityDatabase = database;
        _createParameters = createParms;
        _unloadParameters = unloadParms;
        _hasCompleted = false;
        _wasSuccessful = false;
        _wasCancelled = false;
        _unloading = false;
        // The page constructor starts the worker immediately, so every field the worker reads must
        // already be assigned above this line.
        _pageControllers[0] = _page = new CreateAnalysisDatabaseDialogPage(dialogSupport);
    }

    /**
     * Display the dialog.
     * <P>
     * @param parent    Parent window.
     * @return true if user created a new analysis database, false if not.
     */
    public static boolean showDialog(Window            parent,
                                     SADatabase        utilityDb,
                                     SAServerUtils.CreateDatabaseParms createDatabaseParms,
                                     SAServerUtils.UnloadParms         unloadDatabaseParms) {
        // Assert: parent != null

        // Create a dialog object
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

        // Set up the dialog options
        dialogSupport.setDialogController(new CreateAnalysisDatabaseDialog(dialogSupport,
                                                                           utilityDb,
                                                                           createDatabaseParms,
                                                                           unloadDatabaseParms));
        // Standard buttons are turned off because the page supplies its own Cancel button, and the
        // dialog is modal so the caller blocks until the worker closes it.
        dialogSupport.setTitle(Support.getString("TRACING_CREATE_DB_DLG_WINT"));
        dialogSupport.setResizable(false);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);

        // Render the dialog
        return(dialogSupport.render());
    }

    /**
     * Close this dialog.
     * <P>
     */
    protected void _closeDialog() {
        // First, cancel any operations in progress, if it hasn't already completed
        if (!_hasCompleted) {
            // Only an unfinished run is cancelled; once the worker has set _hasCompleted, closing
            // the dialog must not try to cancel a statement or drop a connection again.
            _page._cancel();
        }

        // Close the dialog
        _dialogSupport.closeDialog(_wasSuccessful);
        // Resources are released right after closing, so no field of this dialog or its page may
        // be used after this call.
        _dialogSupport.releaseResources();
    }

    /**
     * Releases dialog resources.
     * <P>
     */
    public void releaseResources() {

        // Release this page
        _utilityDatabase = null;
        // These are cleared only after the worker has finished or been cancelled; the worker reads
        // them, so releasing earlier would cause null dereferences there.
        _createParameters = null;
        _unloadParameters = null;
        _page = null;

        // Continue...
        super.releaseResources();
    }

    /**
     * Receives messages from the SQL Anywhere Plugin.  Primarily this is
     * the SA Plugin notifying the user of progress of starting the database.
     * <P>
     *
     * @param    message Message from SQL Anywhere Plugin
     */
    public void messageReceived(final String message) {
        // This is called as progress arrives and writes straight into the page label, so it relies
        // on _page still being set.
        _page._label.setText(message);
    }

    /**
     * Page controller for the dialog, implements the create analysis database dialog.
     * <P>
     */
    class CreateAnalysisDatabaseDialogPage extends SQLAnyBasePageController
                                           implements ActionListener, MessageListener {

        /** Cancel button. */
        protected SybButton _cancelButton = null;
        /** Progress indicator. */
        protected BarberPole _bPole = null;
        /** Label. */
        protected SybLabel _label = null;
        /** Create profiling database worker thread. */
        protected SwingWorker _worker = null;

        /**
         * Constructor.
         * <P>
         * Creates a page controller object.
         * <P>
         *
         * @param   dialogSupport   Dialog that the page is it.
         */
        CreateAnalysisDatabaseDialogPage(SCDialogSupport dialogSupport) {
            // Layout must be built before the worker starts, because the worker and the message
            // listener write into _label.
            super(dialogSupport);
            _init();
            // The worker is started from the constructor, before the dialog is rendered, so it may
            // finish before onInitDialog runs.
            _startWorker();
        }

        /**
         * Initializes the page.
         * <P>
         */
        protected void _init() {

            // Add the label
            SQLAnyMultiLineLabel label = new SQLAnyMultiLineLabel(Support.getString("TRACING_CREATE_DB_DLG_LABL"));
            // Row 0 is the full-width explanatory label; a width of 0 in this helper spans the
            // remainder of the row.
            _panel.add(label,
                       0,
                       0,
                       0,
                       1,
                       1.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            _bPole = new BarberPole();
            // The progress bar is given a fixed preferred size of 500 by 10 pixels so the
            // non-resizable dialog has a stable width.
            _panel.add(_bPole, 0, 1, 0, 1, 1.0, 0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS,
                       500,
                       10);

            // Add the status label
            SybLabel statusLabel = new SybLabel(Support.getString("LABC_STATUS"));
            // The status caption occupies column 0 and the changing status text fills the rest of
            // row 2.
            _panel.add(statusLabel,
                       0,
                       2,
                       1,
                       1,
                       0.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            // This label receives progress text from both messageReceived overloads and is
            // appended to error text by the worker.
            _label = new SybLabel();
            _panel.add(_label,
                       1,
                       2,
                       0,
                       1,
                       1.0,
                       0.0,
                       GridBagConstraints.WEST,
                       GridBagConstraints.HORIZONTAL,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            // Add the cancel button
            _cancelButton = new SybButton(Support.getString("BTTN_CANCEL"));
            // The Cancel button is the only button, because standard buttons are disabled in
            // showDialog.
            _panel.add(_cancelButton,
                       0,
                       3,
                       0,
                       0,
                       0.0,
                       0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.NONE,
                       SQLAnyPanelConstants.INSETS,
                       0,
                       0);

            // Listen for events
            _cancelButton.addActionListener(this);

            // listen for messages from the server
            _utilityDatabase.getServer().getSAConnection().addMessageListener(this);
        }

        /**
         * Starts the create/populate analysis database thread.
         * <P>
         */
        protected void _startWorker() {

            // Create a thread to do the work
            _worker = new SwingWorker(1, false) {
                // Runs off the event thread: create the database, start it under the name
                // "analysis_db", connect to it, then unload the utility database into it. Each
                // step needs the previous one to have succeeded.
                public Object construct() {

                    // Any failure is returned, not thrown, so finished() can show it; the current
                    // status text is appended to give context about the step that failed.
                    try {
                        // Suspend message logging while the database is created
                        Support.enableDBMessageLogging(false);

                        // Create the database
                        SAServerUtils.createDatabase(_utilityDatabase.getServer(), _createParameters);
                        // The name "analysis_db" must match the databaseName used in the
                        // connection below.
                        SAServerUtils.startDatabase(_utilityDatabase.getServer(), _createParameters.databaseFileName, "analysis_db", null, true);

                        ASAConnectionInfo connectionInfo = new ASAConnectionInfo();
                        connectionInfo.serverName = _utilityDatabase.getServer().getName();
                        connectionInfo.databaseName = "analysis_db";
                        connectionInfo.userid = _createParameters.dbaUser;
                        connectionInfo.password = _createParameters.dbaPassword;
                        // The new connection becomes the unload target, so the unload runs into
                        // the freshly created database.
                        _unloadParameters.existingDatabase = Connections.connect(getJDialog(), connectionInfo, false, false);

                        // Character-set conversion is turned off for both the unload and the
                        // reload.
                        _unloadParameters.otherUnloadParms = "charset=none";
                        _unloadParameters.otherReloadParms = "charset=none";
                        _unloading = true;
                        // This dialog is passed as the progress receiver, which routes messages
                        // through messageReceived(String) to the status label.
                        SAServerUtils.unloadDatabase(CreateAnalysisDatabaseDialog.this, _unloadParameters);
                    } catch (Throwable t) {
                        // Return this exception back
                        return(new Throwable(t.getLocalizedMessage() +
                                             "\n" +
                                             _label.getText(),
                                             t));
                    } finally {
                        // Message logging is always re-enabled, whether the steps succeed or fail.
                        Support.enableDBMessageLogging(true);
                    }

                    // Everything worked
                    return(null);
                }

                // Runs after construct() returns; a cancel has already closed and released the
                // dialog, so nothing here may run in that case.
                public void finished() {
                    // If the user canceled it, then don't do anything
                    if (_wasCancelled) {
                        return;
                    }

                    // Get the return value from the worker
                    Throwable t = (Throwable) get();

                    // Stop listening to messages from the server.
                    _utilityDatabase.getServer().getSAConnection().removeMessageListener(CreateAnalysisDatabaseDialogPage.this);

                    // Success is recorded before closing because _closeDialog passes
                    // _wasSuccessful as the dialog result.
                    if (t == null) {
                        // Db creation, startup and unload completed successfully.
                        _wasSuccessful = true;
                    } else {
                        // The progress bar is stopped before the modal error box appears, so it
                        // does not keep moving behind it.
                        _bPole.stop();

                        // Show the user what happened
                        Support.showDetailsError(getJDialog(), t, Support.getString("TRACING_CREATE_DB_DLG_ERRM"));
                    }

                    // Mark the dialog as complete
                    _hasCompleted = true;
                    // _hasCompleted is set first so that closing does not try to cancel work that
                    // has already ended.
                    _closeDialog();
                }
            };

            // Start the thread
            _worker.start();
        }

        /**
         * Cancel the thread used to create the anlysis database.
         * <P>
         */
        protected synchronized void _cancel() {
            // Stop listening to server messages
            _utilityDatabase.getServer().getSAConnection().removeMessageListener(this);

            // Before the unload starts, the running server statement is cancelled; during the
            // unload, its named connection is dropped instead.
            if (!_unloading) {
                // Cancel the operation on the server
                _utilityDatabase.getServer().cancelCurrentStatement();
            } else {
                Connections.dropNamedConnection(_unloadParameters.database, _unloadParameters.connectionName);
            }

            // User cancelled
            _wasCancelled = true;
        }

        /**
         * Invoked when the dialog is initially displayed.
         * <P>
         * Invoked only once.
         * <P>
         */
        public void onInitDialog() {

            // Continue...
            super.onInitDialog();

            // Make this the default button
            getJDialog().getRootPane().setDefaultButton(_cancelButton);

            // The bar starts only once the dialog is shown, even though the worker is already
            // running.
            _bPole.start();
        }

        /**
         * Release the resources used by this page.
         * <P>
         */
        public void releaseResources() {

            // Release the label
            _bPole.stop();
            // After this, _bPole and _label are null, so any later progress message or finished()
            // call would fail.
            _bPole.releaseResources();
            _bPole = null;
            _label = null;

            // Release the cancel button
            _cancelButton.removeActionListener(this);
            _cancelButton = null;

            // Release the worker
            _worker = null;

            // Continue...
            super.releaseResources();
        }

        /**
         * Listen for action events.
         * <P>
         *
         * @param       actionEvent Captured action event
         */
        public void actionPerformed(final ActionEvent actionEvent) {

            // Figure out which button was selected
            if (actionEvent.getSource() == _cancelButton) {
                // Close the dialog
                _closeDialog();
            }
        }

        /**
         * Receives messages from the SQL Anywhere Plugin.  Primarily this is
         * the SA Plugin notifying the user of progress of starting the database.
         * <P>
         *
         * @param    messageEvent Message from SQL Anywhere Plugin
         */
        public boolean messageReceived(final MessageEvent messageEvent) {
            // Messages of type -1 are left unhandled so that other listeners may process them.
            boolean wasHandled = false;

            if (messageEvent.getType() != -1) {
                wasHandled = true;
                // The message is shown as given in the status label.
                _label.setText(messageEvent.getMessage());
            }

            // Returning true reports the message as consumed by this dialog.
            return (wasHandled);
        }

    };

};
