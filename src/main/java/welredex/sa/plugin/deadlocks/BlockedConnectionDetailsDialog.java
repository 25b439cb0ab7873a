package welredex.sa.plugin.deadlocks;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;

/**
 * This class represents a dialog that displays information about a single
 * blocked connection
 */
public class BlockedConnectionDetailsDialog extends SQLAnyBaseDialogController {

    /**
     * Both subqueries look up rows in sa_diagnostic_request for the same logging session and
     * connection number. Request type 5 supplies the connect time and type 6 the disconnect time.
     * Each subquery must return at most one row, because a scalar subquery cannot yield several
     * values.
     */
    protected static final String CONN_DETAILS_SQL =

            "SELECT " +
                "conn.connection_name AS connection_name, " +
                "conn.user_name AS user_name, " +
                "conn.comm_link AS comm_link, " +
                "conn.node_address AS node_address, " +
                "conn.appinfo AS appinfo, " +
                "( " +
                    "SELECT req.start_time " +
                    "FROM dbo.sa_diagnostic_request req " +
                    "WHERE req.logging_session_id = conn.logging_session_id " +
                    "AND req.connection_number = conn.connection_number " +
                    "AND req.request_type = 5 " +
                ") AS connect_time_if_available, " +
                "( " +
                    "SELECT req.start_time " +
                    "FROM dbo.sa_diagnostic_request req " +
                    "WHERE req.logging_session_id = conn.logging_session_id " +
                    "AND req.connection_number = conn.connection_number " +
                    "AND req.request_type = 6 " +
                ") AS disconnect_time_if_available " +
            "FROM dbo.sa_diagnostic_connection conn " +
            "WHERE conn.connection_number = {0} "; // {0} - required connection number

    /**
     * This text is appended straight after CONN_DETAILS_SQL, which ends in a space, so it needs no
     * leading space of its own. It narrows the rows to one logging session, since the same
     * connection number can appear in more than one session.
     */
    protected static final String LOG_SESSION_ID_FILTER_SQL =

            "AND logging_session_id = {0}"; // {0} - required log session id

    /**
     * The right inset is zero so each label sits tight against its value in column 1.
     */
    protected static final Insets INSETS_LABC =
            new Insets(5,5,5,0); // insets for the label column

    /**
     * Constructs a new blocked connection details dialog.
     *
     * @param dialogSupport the dialog support of this new dialog
     * @param database the database of the connection
     * @param connectionId the connection Id of the connection to show details of
     * @param logSessionId the logging session id to filter on, or null
     */
    protected BlockedConnectionDetailsDialog(final SCDialogSupport dialogSupport, final SADatabase database, final Long connectionId, final String logSessionId) {

        // The array holds exactly one page. Slot 0 is filled on the next line, after super() has
        // stored the array in _pageControllers.
        super(dialogSupport, new SCPageController[1]);
        _pageControllers[0] = new BlockedConnectionDetailsDialogPage(dialogSupport, database, connectionId, logSessionId);

    } // constructor()

    /**
     * Shows a dialog displaying details information about a particular blocked connection.
     *
     * @param viewerFrame the parent frame
     * @param database the database
     * @param connectionId the connection Id of the connection to display details about
     */
    public static boolean showDialog(final Window viewerFrame, final SADatabase database, final Long connectionId, final String logSessionId, final boolean blockedConnection) {

        // The dialog is modal and has no standard buttons, so Help and Close are supplied by the
        // page itself. render() returns only once the dialog has been closed.
        final SCDialogSupport dialogSupport = Support.createDialogSupport(viewerFrame);
        dialogSupport.setDialogController(new BlockedConnectionDetailsDialog(dialogSupport, database, connectionId,logSessionId));

        /* set the title of the dialog */
        if(blockedConnection){
            // blockedConnection only picks the title. The query and the layout are the same for a
            // blocked connection and for any other connection.
            dialogSupport.setTitle(Support.getString("DEADLOCK_BLOCKED_CONN_DLG_WINT_BLOCKED_CONN_DETAILS"));
        }else{
            dialogSupport.setTitle(Support.getString("DEADLOCK_BLOCKED_CONN_DLG_WINT_CONN_DETAILS"));
        }

        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);

        return dialogSupport.render();

    } // showDialog()

    /**
     * A single page that runs the details query once, while it is being built, and lays the
     * results out as a two-column grid of labels and values.
     */
    static class BlockedConnectionDetailsDialogPage extends SQLAnyBasePageController implements ActionListener {

        SybButton _helpButton = null;
        SybButton _closeButton = null;

        /**
         * Constructs a page for the {@link BlockedConnectionDetailsDialog}.
         *
         * @param dialogSupport the dialog support of this new page
         * @param database the database of the connection
         * @param connectionId the connection Id of the connection to show details of
         */
        protected BlockedConnectionDetailsDialogPage(final SCDialogSupport dialogSupport, final SADatabase database, final Long connectionId, final String logSessionId) {

            super(dialogSupport);

            // _init must run before the listeners are added, because it is the method that creates
            // _helpButton and _closeButton. Before it runs, both fields are null.
            _init(database, connectionId, logSessionId);

            _helpButton.addActionListener(this);
            _closeButton.addActionListener(this);

        } // constructor()

        /**
         * Initializes this page.
         *
         * @param database the database of the connection
         * @param connectionId the connection Id of the connection to show details of
         */
        protected void _init(final SADatabase database, final Long connectionId, final String logSessionId) {

            SAQuery query = null;
            String connName = null;
            String userName = null;
            String commInfo = null;
            String nodeInfo = null;
            String appInfo = null;
            String connectTime = null;
            String disconnectTime = null;

            try {

                query = database.createQuery();

                final StringBuilder sb = new StringBuilder();

                // connectionId must not be null, because toString() is called on it here and again
                // when the first value label is built. The values are placed into the SQL text as
                // literals rather than bound as parameters.
                sb.append(MessageText.format(CONN_DETAILS_SQL, new Object[] {connectionId.toString()}));

                if(logSessionId!=null){
                    // If logSessionId is null, no session filter is added and the query can match
                    // the connection in any logging session.
                    sb.append(MessageText.format(LOG_SESSION_ID_FILTER_SQL, new Object[] {logSessionId}));
                }

                query.open(sb.toString());

                // Only the first row is read. If no row comes back, an error is shown and every
                // field stays null, so the labels are still built with empty values.
                if(query.next()) {

                    connName = query.getString(1);
                    userName = query.getString(2);
                    commInfo = query.getString(3);
                    nodeInfo = query.getString(4);
                    appInfo = query.getString(5);
                    connectTime = query.getString(6);
                    // A missing or empty time, for example when no connect request was logged, is
                    // shown as a localized "unknown" text instead.
                    if(connectTime==null || connectTime.length()==0){
                        connectTime = Support.getString("LABL_UNKNOWN_PARENTHESIZED");
                    }
                    disconnectTime = query.getString(7);
                    if(disconnectTime==null || disconnectTime.length()==0){
                        disconnectTime = Support.getString("LABL_UNKNOWN_PARENTHESIZED");
                    }

                } else {

                    Support.showError(getJDialog(), Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));

                }

            } catch(SAException e) {

                Support.showSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));

            } finally {

                // If createQuery() throws, query is still null and this call fails. Any
                // SAException from open() or next() is reported in the catch block, and the layout
                // below still runs.
                query.close();

            }

            SybLabel label = new SybLabel(Support.getString("LABC_CONNECTION_ID"));
            _panel.add(label, 0, 0, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            SybLabel value = new SybLabel(connectionId.toString());
            // A gridwidth of 0 (GridBagConstraints.RELATIVE) combined with weightx 1 lets the
            // value column take up the extra width, while the label column keeps its natural size.
            _panel.add(value, 1, 0, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            label = new SybLabel(Support.getString("LABC_CONNECTION_NAME"));
            _panel.add(label, 0, 1, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            value = new SybLabel(connName);
            _panel.add(value, 1, 1, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            label = new SybLabel(Support.getString("LABC_USER"));
            _panel.add(label, 0, 2, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            value = new SybLabel(userName);
            _panel.add(value, 1, 2, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            label = new SybLabel(Support.getString("LABC_COMMUNICATION_LINK"));
            _panel.add(label, 0, 3, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            value = new SybLabel(commInfo);
            _panel.add(value, 1, 3, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            label = new SybLabel(Support.getString("LABC_NODE_ADDRESS"));
            _panel.add(label, 0, 4, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            value = new SybLabel(nodeInfo);
            _panel.add(value, 1, 4, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            label = new SybLabel(Support.getString("LABC_APPLICATION_INFORMATION"));
            _panel.add(label, 0, 5, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            // A multi-line label is used for appinfo so that a long value wraps, and HORIZONTAL
            // fill gives it the full width of the column.
            SQLAnyMultiLineLabel mlLabel = new SQLAnyMultiLineLabel(appInfo);
            mlLabel.setBorder(null);
            _panel.add(mlLabel, 1, 5, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0,0);

            label = new SybLabel(Support.getString("LABC_CONNECT_TIME"));
            _panel.add(label, 0, 6, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            value = new SybLabel(connectTime);
            _panel.add(value, 1, 6, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            label = new SybLabel(Support.getString("LABC_DISCONNECT_TIME"));
            _panel.add(label, 0, 7, 1, 1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0,0);

            value = new SybLabel(disconnectTime);
            _panel.add(value, 1, 7, 0, 1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            // This glue in row 8 has weighty 1. It absorbs extra height when the dialog is
            // resized, which keeps the rows above it packed at the top.
            _panel.add(Box.createGlue(), 0, 8, 0, 1, 1,1, GridBagConstraints.EAST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0,0);

            /* Initialize the controls */

            _helpButton = new SybButton(Support.getString("BTTN_HELP"));
            _closeButton = new SybButton(Support.getString("BTTN_CLOSE"));

            DialogUtils.makeComponentsSameWidth(new SybButton[]{ _helpButton, _closeButton});

            /* Add the buttons panel to the main panel */
            SQLAnyGridBagPanel buttonsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            buttonsPanel.add(_helpButton,  1,0,1,0, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);
            buttonsPanel.add(_closeButton,  2,0,0,0, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0,0);

            /* add the buttons panel to the page */
            _panel.add(buttonsPanel, 0, 9,0,0, 1,0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0,0);

        } // _init()

        /**
         * Called when the help button is pressed.
         */
        protected void helpButtonPressed() {

            showHelp(true);

        } // helpButtonPressed()

        /**
         * Called when the close button is pressed.
         */
        protected void closeButtonPressed() {

            // The dialog is closed first and its resources are released afterwards, which in turn
            // calls releaseResources on this page and clears the button fields.
            _dialogSupport.closeDialog(true);
            _dialogSupport.releaseResources();

        } // closeButtonPressed()

        /**
         * Shows the help page that documents this dialog
         *
         * @param async flag passed on to the help display
         */
        public void showHelp(boolean async) {
            Support.showHelpIndex("HELP_SA_BLOCKED_CONN_DLG", _dialogSupport,async);
        } // showHelp()

        /**
         * Called when the dialog initializes. Notifies the page when the dialog init occurs.
         * Allows the page a chance to perform initialization tasks that are dependent
         * on the dialog.
         */
        public void onInitDialog() {
            super.onInitDialog();
            /* set default close button */
            _dialogSupport.getJDialog().getRootPane().setDefaultButton(_closeButton);
            // Close is made the default button, so pressing Enter closes the dialog, and it takes
            // the initial focus.
            _closeButton.requestFocusInWindow();
        } // onInitDialog()

        /**
         * Called when this dialog page is done. Allows the page to release all resources.
         */
        public void releaseResources() {

            // Listeners are removed before the fields are nulled. Once the fields are null,
            // actionPerformed no longer matches either button.
            _helpButton.removeActionListener(this);
            _closeButton.removeActionListener(this);
            _helpButton = null;
            _closeButton = null;

            super.releaseResources();

        } // releaseResources()

        /**
         * Notification when an action occurs.
         *
         * @param event actionListener event containing action
         */
        public void actionPerformed(final ActionEvent event) {

            final Object source = event.getSource();

            if(source == _helpButton) {

                helpButtonPressed();

            } else if(source == _closeButton) {

                closeButtonPressed();

            } // else if...

        } // actionPerformed()

    } // class BlockedConnectionDetailsDialogPage

} // class BlockedConnectionDetailsDialog
