package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.Profile;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.deadlocks.BlockedConnectionDetailsDialog;
import welredex.sa.plugin.properties.DatabaseProperties;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class ProfilingInformationDetails
    implements MouseListener,
    ActionListener,
    ChangeListener,
    ResultSetTableListener,
    ListSelectionListener,
    DocumentListener,
    ItemListener,
    FocusListener
{
    // Procedure Profiling variables
    protected SQLAnyTable _procProfDbTable = null;
    protected long _numRequests = 0;


    // Tracing variables
    protected SybComboBox _loggingSessionCombo = null;
    protected JTabbedPane _requestsTabbedPane = null;
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];

    // Details filter controls
    protected JTextField _detailsStmtContTextF = null;
    protected SQLAnyIntegerTextField _signatureITextF = null;
    protected JTextField _userNameTextF = null;
    protected SQLAnyIntegerTextField _connNumberITextF = null;
    protected SQLAnyIntegerTextField _durationITextF = null;
    protected JSpinner _detailsStartJSpin = null;
    protected JSpinner _detailsEndJSpin = null;


    protected SybButton _applyDetailsFilterBtn = null;
    protected SybButton _resetDetailsFilterBtn = null;

    // Blocks filter controls
    protected JTextField _blockStmtContTextF = null;
    protected SQLAnyIntegerTextField _blockConnNumberITextF = null;
    protected SQLAnyIntegerTextField _blockedByConnNumberITextF = null;
    protected JSpinner _blocksStartJSpin = null;
    protected JSpinner _blocksEndJSpin = null;
    protected SybButton _applyBlocksFilterBtn = null;
    protected SybButton _resetBlocksFilterBtn = null;

    // Analysis Parameters
    protected AnalysisParameters _analysisParams = null;
    protected SADatabase _tracingDb = null;
    protected Timestamp _captureStartTime = null;
    protected Timestamp _captureEndTime = null;

    // Details and action menu dialogs
    protected ArrayList<SCDialogSupport> _sqlStatementDialogs = new ArrayList<SCDialogSupport>();
    protected ArrayList<SCDialogSupport> _graphicalPlanDialogs = new ArrayList<SCDialogSupport>();


    /**
     *  Clear the contents of the Details filter text fields
     */
    protected void resetDetailsFilterButtonPressed()
    {
        _applyDetailsFilterBtn.setEnabled(false);
        _resetDetailsFilterBtn.setEnabled(false);

        // The statement-contains field is cleared with this object detached from its document, so
        // the programmatic clear does not come back through this object's document handlers. The
        // buttons were already disabled above.
        _detailsStmtContTextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);
        _detailsStmtContTextF.setText("");
        _detailsStmtContTextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);

        // Document listeners are removed when clearing the filters
        _signatureITextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);
        _userNameTextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);
        _connNumberITextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);
        _durationITextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);

        _signatureITextF.setText("");
        _userNameTextF.setText("");
        _connNumberITextF.setText("");

        // The duration filter resets to 50 only when more than 1000 requests exist (1001 or more).
        // At exactly 1000 or fewer it resets to empty.
        if(_numRequests > 1000) {
            _durationITextF.setText("50");
        } else {
            _durationITextF.setText("");
        }

        // Document listeners are added back after clearing the filters
        _signatureITextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);
        _userNameTextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);
        _connNumberITextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);
        _durationITextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);

        // The date spinners are reset only when both capture bounds are known; otherwise they keep
        // their current values. The change listener is detached meanwhile so the two setValue
        // calls do not reach this object's change handler.
        if (_captureStartTime != null && _captureEndTime != null)
        {
            _detailsStartJSpin.removeChangeListener(this);
            _detailsEndJSpin.removeChangeListener(this);

            _detailsStartJSpin.setValue(_captureStartTime );
            _detailsEndJSpin.setValue( _captureEndTime );

            _detailsStartJSpin.addChangeListener(this);
            _detailsEndJSpin.addChangeListener(this);
        }

        updateDetailsResultSetTable(0);
    }



    /**
     *  Apply the filters to the Blocks table
     */
    protected void applyBlocksFilterButtonPressed()
    {
        try
        {
            // commitEdit parses any typed text into the spinner value before the table is
            // filtered. The start date is checked first, so a bad start is reported and focused
            // even when the end date is also bad.
            _blocksStartJSpin.commitEdit();
        }
        catch(ParseException exe)
        {
            Support.showError( Support.getString("PROFILE_ERRM_BAD_START_DATE") );
            _blocksStartJSpin.requestFocusInWindow();
            return;
        }

        try
        {
            // On a bad end date the method returns before the table update, leaving both buttons
            // in their current state.
            _blocksEndJSpin.commitEdit();
        }
        catch(ParseException exe)
        {
            Support.showError( Support.getString("PROFILE_ERRM_BAD_END_DATE") );
            _blocksEndJSpin.requestFocusInWindow();
            return;
        }

        // Generate Display of Blocks Table Filter.
        updateBlocksResultSetTable(0);

        // After a successful apply, Apply stays disabled and Reset becomes available.
        _applyBlocksFilterBtn.setEnabled(false);
        _resetBlocksFilterBtn.setEnabled(true);
    }

    /**
     *  Clear the contents of the Blocks filter text fields
     */
    protected void resetBlocksFilterButtonPressed()
    {
        _applyBlocksFilterBtn.setEnabled(false);
        _resetBlocksFilterBtn.setEnabled(false);

        // Same detach, clear and re-attach pattern as the Details reset, so clearing does not
        // reach this object's document handlers.
        _blockStmtContTextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);
        _blockStmtContTextF.setText("");
        _blockStmtContTextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);


        _blockConnNumberITextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);
        _blockedByConnNumberITextF.getDocument().removeDocumentListener(ProfilingInformationDetails.this);


        _blockConnNumberITextF.setText("");
        _blockedByConnNumberITextF.setText("");


        _blockConnNumberITextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);
        _blockedByConnNumberITextF.getDocument().addDocumentListener(ProfilingInformationDetails.this);

        // The spinners are restored to the capture bounds only when both are known, with the
        // change listener detached during setValue.
        if (_captureStartTime != null && _captureEndTime != null)
        {
            _blocksStartJSpin.removeChangeListener(this);
            _blocksEndJSpin.removeChangeListener(this);

            _blocksStartJSpin.setValue(_captureStartTime );
            _blocksEndJSpin.setValue( _captureEndTime );

            _blocksStartJSpin.addChangeListener(this);
            _blocksEndJSpin.addChangeListener(this);
        }

        updateBlocksResultSetTable(0);
    }

    /**
     *  Show the SQL Statement Details dialog
     */
    protected void viewSQLDetails(BigDecimal signature, Long collectionNo)
    {
        SADatabase currentDb = null;
        SCDialogSupport dialog = null;

        // When both databases are set, _tracingDb wins because it is checked second. If neither is
        // set, the dialog receives a null database.
        if (_analysisParams != null && _analysisParams.analysisDatabase != null)
        {
            currentDb = _analysisParams.analysisDatabase;
        }
        if (_tracingDb != null)
        {
            currentDb = _tracingDb;
        }

        dialog = Support.createDialogSupport(Support.getViewerFrame());
        dialog.setDialogController(new SQLStatementDetailsDialog(dialog, currentDb,
                collectionNo, signature));
        dialog.setTitle(Support.getString("PROFILE_SQLSTMT_DETAILS_DLG_WINT"));
        dialog.setResizable(true);
        dialog.setStandardButtons(false);
        dialog.setModal(false);
        dialog.render();

        // Each dialog is kept so closeOpenSQLStatementDialogs can close it later. The list only
        // grows here and is emptied only by that method.
        _sqlStatementDialogs.add(dialog);
    }


    /**
     *  Close any open SQL Statement Detail Dialogs
     */
    public void closeOpenSQLStatementDialogs()
    {
        SCDialogSupport dialog = null;
        JDialog openDialog = null;

        // Close open dialogs
        for (Object obj : _sqlStatementDialogs)
        {
            dialog = (SCDialogSupport)obj;

            openDialog = dialog.getJDialog();
            if (openDialog != null)
            {
                // A dialog is closed only if it still has a JDialog. The list is cleared
                // afterwards regardless.
                dialog.closeDialog(false);
            }
        }

        _sqlStatementDialogs.clear();
    }


    /**
     *  Close any open Graphical Plan Dialogs
     */
    public void closeOpenGraphicalPlanDialogs()
    {
        SCDialogSupport dialog = null;
        JDialog openDialog = null;

        // Close open dialogs
        for (Object obj : _graphicalPlanDialogs)
        {
            dialog = (SCDialogSupport)obj;

            openDialog = dialog.getJDialog();
            if (openDialog != null)
            {
                dialog.closeDialog(false);
            }
        }

        // Cleared whether or not any dialog was actually open.
        _graphicalPlanDialogs.clear();
    }



    /**
     *  Show the Connection Details dialog
     */
    protected void viewConnectionDetails(Long connNum, boolean anatomyTimelineSelected)
    {
        SADatabase currentDb = null;
        String selectedSession = null;

        if (_analysisParams != null && _analysisParams.analysisDatabase != null)
        {
            currentDb = _analysisParams.analysisDatabase;
        }
        // A session id is passed only in tracing mode, read from the combo's selected item. The
        // combo must therefore have a selection. Otherwise selectedSession stays null.
        if (_tracingDb != null)
        {
            currentDb = _tracingDb;
            selectedSession = ((SQLAnyTextUserData )_loggingSessionCombo.getSelectedItem()).toString();
        }
        BlockedConnectionDetailsDialog.showDialog(Support.getViewerFrame(), currentDb,
            connNum, selectedSession,
            anatomyTimelineSelected );
    }


    ////  Testing routines

    void testRecommendations()
    {
        ArrayList items = null;

        items = new ArrayList();

        items.add("START");
        items.add("STOPT");
        items.add("123");

        _loggingSessionCombo.addItem(new SQLAnyTextUserData("1", items));

        _loggingSessionCombo.setSelectedItem(0);

        Profile prof = new Profile();
        String selectedSession =
            ((SQLAnyTextUserData )_loggingSessionCombo.getSelectedItem()).toString();

        CreateAnalysisRecommendationsDialog.testRecommendations(new JDialog(),
            null,
            prof,
            _tracingDb,
            selectedSession);

        setupRecommendationsPanel(prof);

        System.out.println("Request log panel and chart");
        setupRequestLogPanelAndChart();

        System.out.println("Summary result set table");
        updateSummaryResultSetTable(2);

        System.out.println("Details result set table");
        updateDetailsResultSetTable(3);

        System.out.println("Summary result set table #2");
        updateSummaryResultSetTable(-4);

        System.out.println("Details result set table #2");
        updateDetailsResultSetTable(-2);

        System.out.println("AddStatistic button");
        addStatisticButtonPressed();

        System.out.println("Done");
    }

    void setTracingDb(SADatabase value) {
        _tracingDb = value;
    }

    protected void generateRecommendationsButtonPressed()
    {
        Profile prof = null;
        boolean result = false;
        String currentSession = null;

        if (_tracingDb != null)
        {
            // The current recommendations panel is removed before the dialog opens, so it is gone
            // even if the dialog returns false.
            removeRecommendationsPanel();

            prof = new Profile();
            currentSession =
                ((SQLAnyTextUserData )_loggingSessionCombo.getSelectedItem()).toString();

            result = CreateAnalysisRecommendationsDialog.showDialog(Support.getViewerFrame(),
                null,
                prof,
                _tracingDb,
                currentSession);

            if (result)
            {
                setupRecommendationsPanel(prof);
            }
        }

    }


    /**
     *  Delete all Tracing Data for the selected Logging Session ID.
     */
    protected void deleteTracingDataForLoggingSession()
    {
        String statement = null;
        String yesNoMessage = null;
        String loggingSessionId = null;
        boolean lastLoggingSession = false;

        if (_tracingDb != null)
        {
            loggingSessionId =
                ((SQLAnyTextUserData )_loggingSessionCombo.getSelectedItem()).toString();

            // Whether this is the last session must be decided before the item is removed, since
            // the count drops afterwards.
            lastLoggingSession = (_loggingSessionCombo.getItemCount() == 1);

            if (lastLoggingSession)
            {
              yesNoMessage =
                MessageText.format( Support.getString("PROFILE_QUES_DELETE_LAST_LOG_SESS_DATA"),
                       new Object[] {loggingSessionId});
            }
            else
            {
              yesNoMessage =
                MessageText.format( Support.getString("PROFILE_QUES_DELETE_LOG_SESS_DATA"),
                  new Object[] {loggingSessionId});
            }

          // 0 is the "Yes" answer
          if (Support.showQuestionYesNo(yesNoMessage) == 0)
          {
              try
              {
                  // The session id taken from the combo is written directly into the call text.
                  statement = MessageText.format("call sa_remove_tracing_data( {0} )",
                    new Object[] { loggingSessionId });

                  _tracingDb.execute(statement);

                  // The last item is removed with this object detached as item listener, so
                  // emptying the combo does not reach itemStateChanged. The analysis is closed
                  // explicitly below instead. For other sessions the listener stays attached and
                  // sees the selection change.
                  if (lastLoggingSession) {
                      // Temporarily remove the item listener while removing the last item
                      _loggingSessionCombo.removeItemListener(ProfilingInformationDetails.this);
                      _loggingSessionCombo.removeItem(_loggingSessionCombo.getSelectedItem());
                      _loggingSessionCombo.addItemListener(ProfilingInformationDetails.this);
                  } else {
                      _loggingSessionCombo.removeItem(_loggingSessionCombo.getSelectedItem());
                  }

                  // If the last session was deleted, close the analysis
                  if (lastLoggingSession) {
                      // The second argument is false here, where
                      // dealWithOpenAnalysisOrProcedureProfilingAndCloseItIfPossible passes
                      // allowCancel.
                      closeAnalysis(true, false);
                  }
              }
              catch (SAException sae)
              {
                  Support.showSAException(sae, Support.getString("DATABASE_ERRM_DELETE_TRACING_DATA_FAILED") );
              }
          }
      }
    }


    /**
     *  Reloads logging session information and reselects to the
     *  currently displayed logging session.
     */
    public void refreshLoggingSessionIdCombo()
    {
        String loggingSessionId = null;
        SQLAnyTextUserData userDataOne = null;
        ArrayList userDataItems = null;
        SAQuery query = null;
        // Starts true and is cleared only when the previously selected id is found again in the
        // reloaded rows. A query failure sets it back to true.
        boolean analysisMustBeClosed = true;

        if (_tracingDb != null)
        {
            // Get the previously selected SessionId
            loggingSessionId =
                ((SQLAnyTextUserData )_loggingSessionCombo.getSelectedItem()).toString();

            // This object is detached while the combo is emptied and refilled, so removeAllItems,
            // addItem and setSelectedItem do not reach itemStateChanged.
            _loggingSessionCombo.removeItemListener(ProfilingInformationDetails.this);
            _loggingSessionCombo.removeAllItems();

            try
            {
                query = _tracingDb.createQuery();

                // One row per session, ordered with the highest session id first. The user data
                // holds, in order, the first start time, the last start time and the request
                // count, each as a string (getString is 1-based).
                query.open("SELECT MIN(start_time) AS session_start_time, "
                    + "MAX(start_time) AS session_end_time, "
                    + "COUNT(*) AS number_of_requests, "
                    + "logging_session_id "
                    + "FROM dbo.sa_diagnostic_request "
                    + "GROUP BY logging_session_id "
                    + "ORDER BY logging_session_id DESC");

                // Add to the logging session combo and reselect the appropriate one
                while (query.next())
                {
                    userDataItems = new ArrayList();
                    userDataItems.add(query.getString(1));
                    userDataItems.add(query.getString(2));
                    userDataItems.add(query.getString(3));

                    String id = query.getString(4);

                    userDataOne =
                        new SQLAnyTextUserData(id, userDataItems);

                    _loggingSessionCombo.addItem(userDataOne);

                    // The ids are compared as strings, exactly as returned by the query.
                    if(id.equals(loggingSessionId)) {
                        _loggingSessionCombo.setSelectedItem(userDataOne);
                        analysisMustBeClosed = false;
                    }
                }

                _loggingSessionCombo.addItemListener(ProfilingInformationDetails.this);

            }
            catch (SAException sae)
            {
                Support.showSAException(sae,
                    Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
                analysisMustBeClosed = true;
            }
            finally
            {
                query.close();
            }


            // Close the analysis if the previously selected session could not be reselected
            if (analysisMustBeClosed) {
                Support.showError( Support.getString("DATABASE_ERRM_REFRESH_TRACING_DATA_FAILED") );
                closeAnalysis(true,false);
            }
        }
    }



    protected void stopProcProfButtonPressed()
    {
        SADatabase selectedDB = null;
        int rows[] = null;
        DatabaseTC databaseTC = null;

        // Selected rows are processed from the last to the first.
        rows = _procProfDbTable.getSelectedRows();

        // If rows were selected, then change the state of the profiling settings
        if(rows.length > 0) {
            // Turn off profiling mode for the selected databases
            for (int count = rows.length-1; count >= 0; count--)
            {
                // If handleSAException returns true, the remaining rows are skipped and the return
                // also skips refreshDatabasesTable. Otherwise the loop continues with the next
                // row.
                try {
                    selectedDB = (SADatabase )_procProfDbTable.getUserDataAt(rows[count], 0);

                    // Turn off profiling
                    selectedDB.setProfiling(false);

                    // The database's tree container is found by server name and then by the
                    // database display name.
                    databaseTC = Support.getProviderTC().getServerTC(selectedDB.getServer().getName())
                        .getDatabaseTC(DatabaseTC.getDisplayName(selectedDB));

                    databaseTC.refresh();
                }
                catch (SAException sae)
                {
                    // Give the user the option to cancel the stopping of the profiling settings
                    if (handleSAException(sae, Support.getString("DATABASE_ERRM_STOP_PROFILING_FAILED")))
                    {
                        return;
                    }
                }
            }
        }

        // We have touched the database settings for the rows.  Therefore we need to
        // refresh them.
        refreshDatabasesTable();
    }


    protected void procProfSettingsButtonPressed()
    {
        SADatabase selectedDB = null;
        DatabaseTC databaseTC = null;
        boolean databasePropertiesUpdated = false;
        int rowsSelected[] = null;

        rowsSelected = _procProfDbTable.getSelectedRows();

        // If rows were selected, then change the state of the profiling settings
        if(rowsSelected.length > 0) {
            // Show the profiling settings for each selected database
            for (int count = rowsSelected.length-1; count >= 0; count--)
            {
                // One properties dialog opens per selected database, in reverse selection order.
                // The container is refreshed only when the dialog reports an update.
                selectedDB = (SADatabase )_procProfDbTable.getUserDataAt(rowsSelected[count], 0);

                databaseTC = Support.getProviderTC().getServerTC(selectedDB.getServer().getName())
                    .getDatabaseTC(DatabaseTC.getDisplayName(selectedDB));

                // 16 selects the profiling page of the database properties
                databasePropertiesUpdated = DatabaseProperties.showDialog(
                    Support.getViewerFrame(), databaseTC,
                    16 );

                if (databasePropertiesUpdated)
                {
                    databaseTC.refresh();
                }
            }
        }

        // We have touched the database settings for the rows.  Therefore we need to
        // refresh them.
        refreshDatabasesTable();
    }




    /**
     *  Runs the Procedure Profiling Wizard in the mode specified
     */
    protected void profileWizardButtonPressed()
    {
        Iterator connectedDbListIter = null;
        AnalysisParameters analysisParams = null;

        connectedDbListIter = SAConnection.getAllConnectedDatabases(false).iterator();

        // Verify that we have at least one viable database connection
        if (connectedDbListIter.hasNext() == false)
        {
            // Throw an error dialog notifying the user that they need to establish
            // a database connection before using the Profile Wizard
            Support.showError(
                Support.getString("PROFILE_ERRM_WIZ_NO_CONN") );
        }
        else if (dealWithOpenAnalysisOrProcedureProfilingAndCloseItIfPossible(true) ) {
            analysisParams = new AnalysisParameters();

            if (ProfileWizard.showDialog(Support.getViewerFrame(), true,
                    analysisParams))
            {
                // The parameters are processed only when the wizard returns true.
                processAnalysisParameters(analysisParams);
            }
        }
    }

    public boolean dealWithOpenAnalysisOrProcedureProfilingAndCloseItIfPossible(boolean allowCancel)
    {
        // The && short-circuits, so closeAnalysis runs only when the first step returns true.
        return dealWithOpenAnalysisOrProcedureProfiling(allowCancel)
                && closeAnalysis(true, allowCancel);
    }

    /**
     * Saves an open analysis and offers to stop profiling mode on the database being analyzed.
     * @return false if the user cancelled or stopping profiling failed, else true.
     */
    protected boolean dealWithOpenAnalysisOrProcedureProfiling(boolean allowCancel)
    {
        // 0 is "Yes", 2 is "Cancel"
        int buttonOption = 0;

        // A save is attempted only when the analysis has a filename. A failed or cancelled save
        // returns false before profiling is considered.
        if (_analysisParams != null && _analysisParams.analysisFilename != null                       && !saveAnalysis(true, allowCancel))
        {
            return false;
        }
        if ((_analysisParams != null) && (_analysisParams.databaseBeingAnalyzed != null)
                && _analysisParams.databaseBeingAnalyzed.isProfilingEnabled())
        {
            // Without allowCancel only Yes/No is offered, so the 2 (Cancel) branch can only be
            // taken when allowCancel is true. Answering No leaves profiling on and still returns
            // true.
            if (allowCancel)
            {
                buttonOption =
                    Support.showQuestionYesNoCancel(
                        MessageText.format(
                            Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_PROC_PROF_DB"),
                            new Object[] {_analysisParams.databaseBeingAnalyzed.getName()}));
            }
            else
            {
                buttonOption =
                    Support.showQuestionYesNo(
                        MessageText.format(
                            Support.getString("PROFILE_QUES_STOP_PROFILING_MODE_PROC_PROF_DB"),
                            new Object[] {_analysisParams.databaseBeingAnalyzed.getName()}));
            }

            if (buttonOption == 2)
            {
                return false;
            }
            if (buttonOption == 0)
            {
                try
                {
                    _analysisParams.databaseBeingAnalyzed.setProfiling(false);
                    // The databases table is refreshed only after profiling was switched off
                    // successfully.
                    refreshDatabasesTable();
                }
                catch (SAException sae)
                {
                    Support.showSAException(sae,
                        Support.getString("DATABASE_ERRM_STOP_PROFILING_FAILED"));
                    return false;
                }
            }
        }

        return true;
    }


    /**
     *  Return the "selected" SQL statement in the Details tab
     *
     *  NOTE: If the Details tab is not selected or no statement is selected, an empty string is returned.
     *        If the selected statement contains host variables, a string containing the SQL with the
     *        host variable values substituted is returned.
     */
    protected String getSelectedDetailsSQL()
    {
        String latestSQL = "";
        String currentSQL = null;
        String requestId = null;
        String loggingSessionId = null;
        Object latestHostVariable = null;

        // Tab index 1 of _requestsTabbedPane is the one backed by _resultSetTables[1]. Without
        // that tab selected and a row selected, "" is returned.
        if ((_requestsTabbedPane.getSelectedIndex() == 1) &&
            (_resultSetTables[1].getSelectedRow() > -1))
        {
            currentSQL = (String )_resultSetTables[1].getValueAt(
                _resultSetTables[1].getSelectedRow(),
                8);

            latestSQL = currentSQL;

            // Columns 10 and 15 are converted with toString, so they must be non-null for a
            // selected row. Column 8 is used as the SQL text and column 16 only as a null test.
            requestId =
                _resultSetTables[1].getValueAt(
                    _resultSetTables[1].getSelectedRow(),
                    10).toString();


            loggingSessionId =
                _resultSetTables[1].getValueAt(
                    _resultSetTables[1].getSelectedRow(),
                    15).toString();

            latestHostVariable =
                    _resultSetTables[1].getValueAt(
                        _resultSetTables[1].getSelectedRow(),
                        16);

            // Question marks indicate client host variables
            if(currentSQL.indexOf('?') > -1) {
                latestSQL = formatSQLWithClientHostVariables(currentSQL, requestId, loggingSessionId);
            }
            // If there is a host variable value, we know the SQL has host variables we must format
            else if(latestHostVariable != null) {
                latestSQL = formatSQLWithPossibleServerHostVariables(currentSQL, requestId, loggingSessionId);
            }
        }

        return latestSQL;
    }


    /**
     * The fragments are assumed to come from splitting on single quotes, so even indexes lie
     * outside literals. Example: "a='x' and b" gives ["a=", "x", " and b"], and only indexes 0 and
     * 2 are replaced. A doubled quote inside a literal yields an empty fragment, which keeps the
     * parity intact.
     */
    private void replaceAllNonLiteralsInArray(String[] sqlFragments, Pattern searchPattern, String replaceString)
    {
        // Every other string is a non-quoted literal (if you split at a quote)
        for(int j = 0; j < sqlFragments.length; j+=2) {
            sqlFragments[j] = searchPattern.matcher(sqlFragments[j]).replaceAll(replaceString);
        }
    }


    /**
     *  Parse SQL statements that have host variables.
     *      For example getting a statement with host variables out of the plan cache might be:
     *          SELECT t0 FROM  test  WHERE  c0=:?  AND  c1=:?
     *
     *      And the associated data in the request-level tracing:
     *          HV   null
     *          One  'String'
     *
     *      You'd want to turn that into an SQL statement thusly:
     *          SELECT t0 FROM  test  WHERE  c0=NULL  AND  c1='String'
     */
    protected String formatSQLWithClientHostVariables(String sql, String requestId, String loggingSessionId) {
        StringBuilder sqlFormatDirective = new StringBuilder();
        String[] atoms = null;
        int indexOfHostVariable, indexOfStartOfThisAtom = 0;
        ArrayList<String> hostVariables = new ArrayList<String>();
        ArrayList<Boolean> isHostVariableNull = new ArrayList<Boolean>();
        String currentHostVariable = null;
        SAQuery query = null;
        SADatabase tracingDb = null;
        boolean quotesExistInStatement;
        int hostVariableNumber = 0;
        String logMessages = null;

        // Checked on the original text. Without quotes the whole statement is treated as one
        // non-literal fragment.
        quotesExistInStatement = (sql.indexOf('\'') != -1);

        if (_analysisParams != null && _analysisParams.analysisDatabase != null)
        {
            tracingDb = _analysisParams.analysisDatabase;
        }

        if (_tracingDb != null)
        {
            tracingDb = _tracingDb;
        }

        // Returns before any database query when there is no ":?" placeholder.
        if (sql.indexOf(":?") == -1) {
            return sql;
        }

        try {
            query = tracingDb.createQuery();

            // The k-th returned row fills the k-th ":?" placeholder found outside literals, and
            // nulls keep their position.
            logMessages = MessageText.format(
                "SELECT hv.hostvar_value FROM dbo.sa_diagnostic_request r JOIN dbo.sa_diagnostic_hostvariable hv " + 
                "ON r.logging_session_id = hv.logging_session_id AND r.request_id = hv.request_id " + 
                "WHERE r.logging_session_id = {0} AND r.request_id = {1}",
                new Object[] {loggingSessionId, requestId});

            query.open(logMessages);

            while (query.next())
            {
                currentHostVariable = query.getString(1);

                // Figure out if anything is null
                isHostVariableNull.add(currentHostVariable == null);

                // Strip the enclosing single quotes and escape existing single-quotes in user data
                if (currentHostVariable != null && currentHostVariable.charAt(0) == '\'') {
                    currentHostVariable = currentHostVariable.substring(1, currentHostVariable.length() - 1);

                    if (currentHostVariable.indexOf("'") != -1)
                    {
                        currentHostVariable = currentHostVariable.replaceAll("'", "''");
                    }
                }

                hostVariables.add(currentHostVariable);
            }
            query.close();
        }
        catch (SAException sae)
        {
            // If handleSAException returns true, "" is returned. Otherwise formatting continues
            // with whatever rows were read before the error.
            if(query != null) {   query.close();  }
            if(handleSAException(sae)) { return "";  }
        }



        // Now determine the host variables for nulls and then place them into formatted strings
        if (hostVariables.size() > 0)
        {
            if (quotesExistInStatement == true) {
                // The -1 limit keeps trailing empty fragments, so n quotes always yield n+1
                // fragments and the even/odd split into non-literals and literals holds.
                atoms = sql.split("'",-1);
            }
            else
            {
                atoms = new String[1];
                atoms[0] = sql;
            }

            // Each pass handles one placeholder in the current non-literal fragment, or, once none
            // remain, emits that fragment's tail and the following literal and moves on by two.
            // Example: "c0=:? AND c1=:?" with rows null and 'String' becomes "c0={0} AND
            // c1='{1}'".
            for (int atomsItr = 0; atomsItr < atoms.length; )
            {
                // IndexOfHostVariable is really string-offset
                indexOfHostVariable = atoms[atomsItr].indexOf(":?", indexOfStartOfThisAtom);

                // Place format directives for a single host variable and stay on the same atom
                if (indexOfHostVariable >= 0) {
                    // Determine if you want quotes around the new formatter directive
                    boolean isHVNull = isHostVariableNull.get(hostVariableNumber).booleanValue();

                    // Insert all of the text up to, but not including the ':' character, for host variable
                    sqlFormatDirective.append(atoms[atomsItr].substring(indexOfStartOfThisAtom,
                                                                       indexOfHostVariable));

                    // Host variable directive starts with a single-quote, if it's not null
                    if (!isHVNull) sqlFormatDirective.append('\'');

                    // Every host variable gets a {#} directive, including nulls
                    sqlFormatDirective.append('{').append(Integer.toString(hostVariableNumber)).append('}');

                    // Host variable directive ends with a single-quote, if it's not null
                    if(!isHVNull) sqlFormatDirective.append('\'');

                    hostVariableNumber++;

                    // Skips the two characters ":?" so the search resumes right after the
                    // placeholder.
                    indexOfStartOfThisAtom = indexOfHostVariable + 2;
                    continue;
                }

                sqlFormatDirective.append(atoms[atomsItr].substring(indexOfStartOfThisAtom));
                if (atomsItr + 1 < atoms.length)
                {
                    // Always preserve original SQL literals in substitution directives
                    sqlFormatDirective.append('\'').append(atoms[atomsItr + 1]).append('\'');
                }

                // Set up for the next {non-literal, literal} pair
                atomsItr += 2;
                // Each new non-literal fragment is searched from its start.
                indexOfStartOfThisAtom = 0;
            }

            // Null entries stay in the argument array, so directive numbers line up with row
            // order.
            sql = MessageText.format(sqlFormatDirective.toString(), hostVariables.toArray(new Object[hostVariables.size()]));
        }

        return sql;
    }  // end of formatSQLWithClientHostVariables

}  // end of class ProfilingInformationDetails
