package welredex.sa.plugin.profiling;
import com.sybase.central.SCItem;
import com.sybase.resultSetTable.ResultSetTableEvent;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.HypertextButton;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybMenuItem;
import com.sybase.util.UIUtils;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.regex.Pattern;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance handles events from every control of the profiling view. Each handler tells
 * controls apart by comparing the event source by identity.
 */
public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener, ListSelectionListener, DocumentListener, ItemListener, FocusListener {

    protected JTabbedPane _topTabbedPane   = null;

    // panel for starting profiling
    protected HypertextButton _createAnalysisBtn = null;
    protected HypertextButton _openAnalysisBtn   = null;

    // panel for viewing analysis details
    protected SybButton _stopProcProfBtn      = null;
    protected SybButton _procProfSettingsBtn  = null;
    protected SybComboBox _loggingSessionCombo = null;
    protected SybButton _deleteTracingData    = null;

    // panel for viewing recommendations
    protected SybButton _generateRecommendationsBtn = null;
    protected SQLAnyTable _recommendationsTable      = null;
    protected SybMenuItem _openRecMenuItem     = null;
    protected SybMenuItem _saveRecMenuItem    = null;
    protected SybMenuItem _deleteRecMenuItem  = null;
    protected RecommendationListSCItem _rlSCItem = new RecommendationListSCItem();

    // panel for viewing requests summary
    protected SQLAnyGridBagPanel _requestsPanel = null;
    protected JTabbedPane _requestsTabbedPane = null;

    // the 'Statistics' tab
    protected SQLAnyGridBagPanel _statisticsPanel = null;
    protected SQLAnyTable _statisticsLegendTable   = null;
    protected SybButton _addStatisticBtn    = null;
    protected SybButton _removeStatisticBtn = null;
    protected SybButton _zoomInBtn          = null;
    protected SybButton _zoomOutBtn         = null;
    protected SybButton _showDetailsAndBlocksBtn = null;

    // the requests summary, details, blocks and optimization tables
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];

    // the 'Summary' tab in request summary details
    protected JSpinner _summaryStartJSpin   = null;
    protected JSpinner _summaryEndJSpin     = null;
    protected SybButton _applySummaryFilterBtn = null;
    protected SybButton _resetSummaryFilterBtn = null;

    // the actions menu for the summary
    protected SybMenuItem _showDetailsMenuItem = null;

    // the 'Details' tab
    protected JSpinner _detailsStartJSpin   = null;
    protected JSpinner _detailsEndJSpin     = null;
    protected SybButton _applyDetailsFilterBtn = null;
    protected SybButton _resetDetailsFilterBtn = null;

    // the actions menu for the details screen
    protected SybMenuItem _viewSQLDetailsMenuItem        = null;
    protected SybMenuItem _viewConnectionDetailsMenuItem = null;
    protected SybMenuItem _showConnectionBlockedMenuItem = null;
    protected SybMenuItem _showConnsBlockedByConnMenuItem= null;
    protected SybMenuItem _showOptDataMenuItem           = null;

    // the 'Blocks' tab
    protected JSpinner _blocksStartJSpin   = null;
    protected JSpinner _blocksEndJSpin     = null;
    protected SybButton _applyBlocksFilterBtn = null;
    protected SybButton _resetBlocksFilterBtn = null;

    // the actions menu for the blocks screen
    protected SybMenuItem _viewBlockSQLDetailsMenuItem        = null;
    protected SybMenuItem _viewBlockConnectionDetailsMenuItem = null;

    // the 'Optimization' tab
    protected SybButton _showRewriteBtn    = null;
    protected SybButton _applyOptFilterBtn = null;
    protected SybButton _resetOptFilterBtn = null;

    // the actions menu for the optimization screen
    protected SybMenuItem _viewGraphicalPlanMenuItem = null;

    // panel for viewing deadlock details
    protected SQLAnyGridBagPanel _deadlocksPanel = null;

    // the analysis parameters (when not tracing)
    protected AnalysisParameters _analysisParams = null;

    // the database that is profiled (when tracing)
    protected SADatabase _tracingDb = null;

    // cleared once the statistics data has been loaded for the statistics tab
    protected boolean _mustRefreshStatisticsData = true;

    /**
     * Replaces server host variables in a logged statement with the values logged for the same
     * session and request. Every non-null value is written as a quoted literal, so a logged 42
     * becomes '42'. The result always keeps the trailing space added below. It is "" only when
     * handleSAException returns true.
     */
    protected String formatSQLWithPossibleServerHostVariables(String statement, String requestIdString, String sessionIdString) {
        String formattedStatement = statement;

        // first we format the variables as literals like [(,]varName=varName
        // then we try to format [^."]varName[^"]
        SAQuery query              = null;
        StringBuilder queryFindReplaceBldr = new StringBuilder();
        StringBuilder queryRepToBldr = new StringBuilder();
        String[] strArray          = null;

        // set the flag which will determine if we are dealing with char literals in the SQL
        boolean isCharLiteralInQuery = formattedStatement.indexOf('\'') != -1;

        SADatabase db = null;
        // Callers must have either an analysis database or a tracing database set. db is used for
        // createQuery with no null check.
        if (_analysisParams != null && _analysisParams.analysisDatabase != null ) {
            db = _analysisParams.analysisDatabase;
        }
        // _tracingDb being non-null means tracing mode. It overrides the analysis database here
        // and picks tracing behavior in the handlers below.
        if (_tracingDb != null) {
            // if we are tracing then _tracingDb takes precedence
            db = _tracingDb;
        }
        // Both ids are inserted into the SQL text as given, so callers pass the numeric ids as
        // strings.
        String query2 = MessageText.format("SELECT iv.variable_name, iv.variable_value " +
                               "FROM dbo.sa_diagnostic_request r " +
                               "JOIN dbo.sa_diagnostic_internalvariable iv " +
                               "ON r.logging_session_id = iv.logging_session_id " +
                               "AND r.request_id = iv.request_id " +
                               "WHERE r.logging_session_id = {0} " +
                               "AND r.request_id = {1} ",
                               new Object[]{sessionIdString, requestIdString});
        // add a space at the end or the regex will not match with string edits.
        formattedStatement = formattedStatement + ' ';
        try {
            query  = db.createQuery();
            query.open(query2);
            while (query.next()) {
                // The split happens only once, when the first variable row arrives. If no rows
                // come back, strArray stays null, the rejoin is skipped and the statement is
                // returned as is plus the trailing space.
                if (isCharLiteralInQuery && strArray == null) {
                    strArray = formattedStatement.split("'", -1);
                }
                queryFindReplaceBldr.setLength(0);
                queryRepToBldr.setLength(0);
                String varname  = query.getString(1);
                String varValue = query.getString(2);
                boolean isNull  = varValue == null;
                // A value starting with a quote is logged as a quoted literal. The outer quotes
                // are removed and inner quotes doubled, so 'O'Brien' becomes O''Brien before it is
                // quoted again below.
                if (!isNull && varValue.charAt(0)=='\'') {
                    // remove the user literal '
                    varValue = varValue.substring(1, varValue.length()-1);
                    // make sure that the string literal is safe
                    if (varValue.indexOf("'") != -1) {
                        varValue = varValue.replaceAll("'", "''");
                    }
                }
                if (isNull) {
                    // $1 keeps the text matched in front of the variable name
                    queryRepToBldr.append("$1").append("NULL");
                } else {
                    queryRepToBldr.append("$1" + '\'').append(varValue);
                    queryRepToBldr.append('\'');
                }
                // First pass: the named argument form inside parentheses. The whole name = name
                // text is replaced by the value, and the lookahead leaves the closing ")" or ","
                // in place. With a=1 and b=2, p(a=a, b=b) becomes p('1', '2'). This pass must run
                // before the bare-name pass. Otherwise each side of a=a would be replaced
                // separately, giving '1'='1'.
                queryFindReplaceBldr.append("([(,][\\s]*)[\"]?").append(varname);
                queryFindReplaceBldr.append("[\"]?[\\s]*=[\\s]*[\"]?");
                queryFindReplaceBldr.append(varname);
                queryFindReplaceBldr.append("[\"]?(?=[\\s]*[),])");
                // look for variable_name=variable_name with or without spaces in between
                Pattern p = Pattern.compile(queryFindReplaceBldr.toString());
                if (!isCharLiteralInQuery) {
                    formattedStatement = p.matcher(formattedStatement).replaceAll(queryRepToBldr.toString());
                } else {
                    replaceAllNonLiteralsInArray(strArray, p, queryRepToBldr.toString());
                }

                queryFindReplaceBldr.setLength(0);
                // Second pass: the bare name as a whole word. It must not be preceded or followed
                // by '.' or '"', so t.v and quoted names are left alone. Group 1 keeps the
                // preceding character, and the lookahead does not consume the following one, so in
                // " v,v " both occurrences are replaced. The lookahead needs a character after the
                // name, which is why the space is appended. A name at the very start of the
                // statement never matches because nothing precedes it.
                queryFindReplaceBldr.append("([^.\"])\\b").append(varname);
                queryFindReplaceBldr.append("\\b(?=[^.\"])");
                if (!isCharLiteralInQuery) {
                    formattedStatement = formattedStatement.replaceAll(queryFindReplaceBldr.toString(), queryRepToBldr.toString());
                } else {
                    p = Pattern.compile(queryFindReplaceBldr.toString());
                    replaceAllNonLiteralsInArray(strArray, p, queryRepToBldr.toString());
                }

                // Third pass: a double-quoted name. The quotes are replaced too, so WHERE c = "v"
                // with v=5 becomes WHERE c = '5'. The replacement has no $1 here, which is why the
                // builder is cleared and rebuilt.
                queryFindReplaceBldr.setLength(0);
                queryRepToBldr.setLength(0);
                queryFindReplaceBldr.append("\"\\b").append(varname);
                queryFindReplaceBldr.append("\\b\"");
                if (isNull) {
                    queryRepToBldr.append("NULL");
                } else {
                    queryRepToBldr.append('\'').append(varValue);
                    queryRepToBldr.append('\'');
                }
                if (!isCharLiteralInQuery) {
                    formattedStatement = formattedStatement.replaceAll(queryFindReplaceBldr.toString(), queryRepToBldr.toString());
                } else {
                    p = Pattern.compile(queryFindReplaceBldr.toString());
                    replaceAllNonLiteralsInArray(strArray, p, queryRepToBldr.toString());
                }
            }
            // Rejoins the pieces made by split("'", -1). The loop steps by two because z is also
            // incremented in the body. Each even piece is appended as is, and the odd piece after
            // it is wrapped in the quotes that split removed. For a='it''s' the pieces are ["a=",
            // "it", "", "s", ""], which rejoin to exactly a='it''s'.
            if (isCharLiteralInQuery && strArray != null) {
                // rejoin the pieces, quoting every second one as a literal
                StringBuilder strBuilder = new StringBuilder();
                for (int z=0;z<strArray.length;z++){
                    strBuilder.append(strArray[z]);
                    if ((z +1) < strArray.length) {
                        strBuilder.append('\'').append(strArray[z+1]).append('\'');
                    }
                    z = z+1;
                }
                formattedStatement = strBuilder.toString();
            }
            query.close();
        }
        catch (SAException e) {
            // The query is closed on both the success and failure paths. If handleSAException
            // returns false, the statement is returned as far as it had been edited.
            if (query != null) {
               query.close();
            }
            if(handleSAException(e)) {
                return "";
            }
        }
        return formattedStatement;
    }

    // show popup menu when right click on the table
    protected void showPopupMenu(MouseEvent evt) {
        if (evt.getSource() == _recommendationsTable) {
            int row = _recommendationsTable.rowAtPoint(new Point(evt.getX(), evt.getY()));
            // rowAtPoint gives -1 below the last row, and then no menu is shown. A row that is
            // already selected keeps the current multi-row selection.
            if (row > -1) {
                // set selection to row the popup menu was invoked on
                if (!_recommendationsTable.getSelectionModel().isSelectedIndex(row)) {
                    _recommendationsTable.setRowSelectionInterval(row, row);
                }
                JPopupMenu menu = new JPopupMenu(null);
                menu.add(_openRecMenuItem);
                menu.add(_saveRecMenuItem);
                menu.add(_deleteRecMenuItem);
                UIUtils.showJPopupMenu(menu, _recommendationsTable, new Point(evt.getX(), evt.getY()));
            }
        }
    }

    /* MouseListener methods */

    public void mouseEntered(MouseEvent evt) {
        // Each profiling menu item sets its own status bar hint, and mouseExited clears it. Item 3
        // shows the stop tracing hint only while a tracing database is set.
        if (evt.getSource() == ModeManager.profileMenuItems[0]) {
            // mouse hint for Profile Wizard...
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_PROFILE_WIZARD"));
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[1]) {
            // mouse hint for Open Analysis...
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_OPEN_ANALYSIS"));
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[2]) {
            // mouse hint for Save Analysis...
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_SAVE_ANALYSIS"));
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[3]) {
            // if tracing then show hint for stop tracing else for close analysis
            if (_tracingDb == null) {
                Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_CLOSE_ANALYSIS"));
            }
            else {
                Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_CLOSE_TRACING"));
            }
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[4]) {
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_DELETE_ANALYSIS"));
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[5]) {
            // mouse hint for Save As File...
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_SAVE_RECOMMENDATIONS"));
        }
        else if (evt.getSource() == this._openRecMenuItem) {
            // mouse hint for Open Recommendation...
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_RECOMMEND_MHNT_OPEN_RECOMMENDATION"));
        }
        else if (evt.getSource() == this._saveRecMenuItem) {
            // mouse hint for Save Recommendation...
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_RECOMMEND_MHNT_SAVE_RECOMMENDATION"));
        }
        else if (evt.getSource() == this._deleteRecMenuItem) {
            // mouse hint for Delete Recommendation...
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_RECOMMEND_MHNT_DELETE_RECOMMENDATION"));
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[6]) {
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_ISQL"));
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[7]) {
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_INDEX_CONSULTANT"));
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[8]) {
            Support.getViewerSupport().setStatusBarMessage(Support.getString("PROFILE_MHNT_TRACE_INDEX_CONSULTANT"));
        }
    }

    public void mouseExited(MouseEvent evt) {
        Support.getViewerSupport().setStatusBarMessage(null);
    }

    public void mouseClicked(MouseEvent evt) {
    }
    public void mousePressed(MouseEvent evt) {
        // show popup menu if right click on table
        if (evt.isPopupTrigger() && evt.getSource() == _recommendationsTable) {
            showPopupMenu(evt);
        }
    }

    public void mouseReleased(MouseEvent evt) {
        // show popup menu if right click on table
        if (evt.isPopupTrigger() && evt.getSource() == _recommendationsTable) {
             showPopupMenu(evt);
        }

        // A double click on the recommendations table opens the recommendation. On the legend
        // table, only column 1 opens the color chooser.
        if (evt.getClickCount() > 1) {
            if (evt.getSource() == _recommendationsTable) {
                openRecommendation();
            }
            else if (evt.getSource() == _statisticsLegendTable) {
                // show color chooser ...
                int row = _statisticsLegendTable.rowAtPoint(new Point(evt.getX(), evt.getY()));
                int col = _statisticsLegendTable.columnAtPoint(new Point(evt.getX(), evt.getY()));
                if (row >= 0 && col == 1) {
                    showColorChooser(row);
                }
            }
        }
    }

    /* FocusListener methods */

    // when the recommendations table gets focus, select the recommendation list item
    // if a row is selected, otherwise clear the selected details items
    public void focusGained(FocusEvent evt) {
        if (evt.getSource() == _recommendationsTable) {
            if (_recommendationsTable.getSelectedRow() >= 0) {
                Support.getViewerSupport().getViewerManager().setSelectedDetailsItems(new SCItem[] { _rlSCItem});
            } else {
                Support.getViewerSupport().getViewerManager().setSelectedDetailsItems(null);
            }
        }
    }

    public void focusLost(FocusEvent evt) {
    }

    /* ActionListener methods */

    public void actionPerformed(ActionEvent evt) {
        String sessionId = null;
        Long sessionIdLong = null;
        BigDecimal requestId = null;
        // clear the status bar message
        Support.getViewerSupport().setStatusBarMessage(null);

        // The Enter key is handled before any source comparison and returns at once. Only the
        // recommendations table acts on it.
        if (evt.getActionCommand().equals("ENTER_KEY_RELEASE")) {
            if (evt.getSource() == _recommendationsTable) {
                openRecommendation();
            }
            return;
        }

        if ((evt.getSource() == ModeManager.profileMenuItems[0]) ||
            (evt.getSource() == ModeManager.profileButtons[6]) ||
            (evt.getSource() == _createAnalysisBtn))
        {
            profileWizardButtonPressed();

        }
        else if ((evt.getSource() == ModeManager.profileMenuItems[1]) ||
                 (evt.getSource() == ModeManager.profileButtons[8]) ||
                 (evt.getSource() == _openAnalysisBtn))
        {
            // open the open analysis dialog
            showOpenAnalysisDialog();
        }
        else if ((evt.getSource() == ModeManager.profileMenuItems[2]) ||
                 (evt.getSource() == ModeManager.profileButtons[9]))
        {
            saveAnalysis(false, true);
        }
        else if ((evt.getSource() == ModeManager.profileMenuItems[3]) ||
                 (evt.getSource() == ModeManager.profileButtons[10]))
        {
            // Stop tracing or close analysis depending on the type of analysis.
            closeAnalysis(true, true);
        }
        else if ((evt.getSource() == ModeManager.profileMenuItems[4]) ||
                 (evt.getSource() == ModeManager.profileButtons[11]))
        {
            // delete the analysis
            deleteAnalysis();

        }
        else if (evt.getSource() == ModeManager.profileMenuItems[5]) {
            // save recommendation to file...
            saveRecommendationToFile(false);

        }
        else if (evt.getSource() == _openRecMenuItem) {
            // open the current recommendation
            openRecommendation();
        }
        else if (evt.getSource() == _saveRecMenuItem) {
            // save recommendation to file...
            saveRecommendationToFile(true);
        }
        else if (evt.getSource() == _deleteRecMenuItem) {
            // delete current recommendation
            deleteRecommendation();

        }
        // summary related items
        else if (evt.getSource() == _showDetailsMenuItem) {
            // show the details for the selected summary
            showDetailsForSummary();
        }
        // details related items
        else if (evt.getSource() == _showConnectionBlockedMenuItem) {
            // show what blocked the connection
            showConnectionBlocked();
        }
        else if (evt.getSource() == _showConnsBlockedByConnMenuItem) {
            // show the connections blocked by the connection
            showConnectionsBlockedByConnection();
        }
        else if (evt.getSource() == _showOptDataMenuItem) {
            // show the optimization data for the selected statement
            showOptimizationDataForStatement(true);
        }
        else if (evt.getSource() == _zoomInBtn) {
            // zoom in
            zoomButtonPressed(true);
        }
        else if (evt.getSource() == _zoomOutBtn) {
            // zoom out
            zoomButtonPressed(false);
        }
        else if (evt.getSource() == _showDetailsAndBlocksBtn) {
            // show the details and blocks
            showDetailsAndBlocksButtonPressed();
        }
        else if ((evt.getSource() == ModeManager.profileMenuItems[6]) ||
                 (evt.getSource() == ModeManager.profileButtons[13]))
        {
            // open ISQL
            isqlButtonPressed();
        }
        else if ((evt.getSource() == ModeManager.profileMenuItems[7]) ||
                 (evt.getSource() == ModeManager.profileButtons[14]))
        {
            // open index consultant
            indexConsultantButtonPressed();
        }
        else if (evt.getSource() == ModeManager.profileMenuItems[8]) {
            // trace index consultant
            traceIndexConsultantSelected();
        }
        // statistics related items
        else if (evt.getSource() == _addStatisticBtn) {
            // add a statistic to the diagram
            addStatisticButtonPressed();
        }
        else if (evt.getSource() == _removeStatisticBtn) {
            // remove a statistic from the diagram
            removeStatisticButtonPressed();
        }

        // summary filtering related actions
        else if (evt.getSource() == _applySummaryFilterBtn) {
            // apply a new filter on summary statements to view
            applySummaryFilterButtonPressed();
        }
        else if (evt.getSource() == _resetSummaryFilterBtn) {
            // reset filter on summary statements to view
            resetSummaryFilterButtonPressed();
        }
        else if (evt.getSource() == _viewSQLDetailsMenuItem) {
            // Column positions differ between tables. In the details table, the request id is
            // column 10 and the session id is column 15. When tracing, the session id comes
            // instead from the selected logging session in the combo and must parse as a long.
            if (_tracingDb != null) {
                sessionId     = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
                sessionIdLong = Long.parseLong(sessionId);
                requestId     = (BigDecimal) _resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(), 10);
            } else {
                sessionIdLong  = (Long)_resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(), 15);
                requestId      = (BigDecimal) _resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(), 10);
            }
            // show the SQL details for the selected details row
            viewSQLDetails(requestId, sessionIdLong);
        }
        else if (evt.getSource() == _viewConnectionDetailsMenuItem) {
            // The connection id is column 3 in the details table and column 0 in the blocks table.
            // The boolean passed to viewConnectionDetails is true only for the blocks table.
            Long connID = (Long)_resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(), 3);
            // show the connection details
            viewConnectionDetails(connID, false);
        }
        // details filtering related actions
        else if (evt.getSource() == _applyDetailsFilterBtn) {
            // apply a new filter on detail statements to view
            applyDetailsFilterButtonPressed();
        }
        else if (evt.getSource() == _resetDetailsFilterBtn) {
            // reset filter on detail statements to view
            resetDetailsFilterButtonPressed();
        }
        // blocks filtering related actions
        else if (evt.getSource() == _applyBlocksFilterBtn) {
            // apply a new filter to statements blocked
            applyBlocksFilterButtonPressed();
        }
        else if (evt.getSource() == _resetBlocksFilterBtn) {
            // reset filter to statements blocked
            resetBlocksFilterButtonPressed();
        }
        else if (evt.getSource() == _viewBlockSQLDetailsMenuItem) {
            // In the blocks table, the session id is column 8 and the request id is column 9. When
            // tracing, the session again comes from the logging session combo.
            if (_tracingDb != null) {
                sessionId     = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
                sessionIdLong = Long.parseLong(sessionId);
                requestId     = (BigDecimal)_resultSetTables[2].getValueAt(_resultSetTables[2].getSelectedRow(), 9);
            } else {
                sessionIdLong = (Long)_resultSetTables[2].getValueAt(_resultSetTables[2].getSelectedRow(), 8);
                requestId     = (BigDecimal)_resultSetTables[2].getValueAt(_resultSetTables[2].getSelectedRow(), 9);
            }
            // show the SQL details for blocks
            viewSQLDetails(requestId, sessionIdLong);
        }
        else if (evt.getSource() == _viewBlockConnectionDetailsMenuItem) {
            Long connID = (Long)_resultSetTables[2].getValueAt(_resultSetTables[2].getSelectedRow(), 0);
            // show the connection details
            viewConnectionDetails(connID, true);
        }
        else if (evt.getSource() == _generateRecommendationsBtn) {
            // generate recommendations
            generateRecommendationsButtonPressed();
        }
        // Delete the selected analysis with tracing data.
        else if (evt.getSource() == _deleteTracingData) {
            deleteTracingDataForLoggingSession();

        }
        // stop procedure profiling
        else if (evt.getSource() == _stopProcProfBtn) {
            stopProcProfButtonPressed();
        }
        else if (evt.getSource() == _procProfSettingsBtn) {
            // procedure profiling settings button pressed
            procProfSettingsButtonPressed();
        }
        // View graphical plan.
        else if (evt.getSource() == _viewGraphicalPlanMenuItem) {
            // View graphical plan for selected row.
            showGraphicalPlanDialog();
        }
        // Show SQL Rewrites.
        else if (evt.getSource() == _showRewriteBtn) {
            showRewritesDialog();
        }
        // Optimization filtering related actions.
        else if (evt.getSource() == _applyOptFilterBtn) {
            applyOptFilterButtonPressed();
        }
        else if (evt.getSource() == _resetOptFilterBtn) {
            resetOptFilterButtonPressed();
        }
    }

    public void stateChanged(ChangeEvent evt) {
        // if the statistics tab is now visible, refresh statistics data
        if (evt.getSource() == _topTabbedPane) {
            // Statistics data is loaded only when its tab is shown and the flag is still set.
            // Clearing the flag stops later tab switches from loading it again until the flag is
            // set back to true.
            if (_topTabbedPane.getSelectedComponent() == _statisticsPanel && _mustRefreshStatisticsData) {
                getStatisticsData();
                _mustRefreshStatisticsData = false;
            }

            // Switching to the requests or deadlocks tab loads its content on demand. Buttons and
            // menus are then re-enabled for whichever tab is now visible.
            if (_topTabbedPane.getSelectedComponent() == _requestsPanel) {
                requestsTabbedPaneChanged();
            } else if (_topTabbedPane.getSelectedComponent() == _deadlocksPanel) {
                loadDeadlocksPanel();
            }
            enableRecommendationsContextMenus();
            enableRequestLogContextButtonsAndMenus();
        } else if (evt.getSource() == _requestsTabbedPane) {
            requestsTabbedPaneChanged();
            enableRequestLogContextButtonsAndMenus();
        } else if (evt.getSource() == _summaryStartJSpin || evt.getSource() == _summaryEndJSpin) {
            // enable apply button if different from default filters
            enableApplySummaryFilterButton();
        } else if (evt.getSource() == _detailsStartJSpin || evt.getSource() == _detailsEndJSpin) {
            // enable apply button if different from default filters
            enableApplyDetailsFilterButton();
        } else if (evt.getSource() == _blocksStartJSpin || evt.getSource() == _blocksEndJSpin) {
            // enable apply button if different from default filters
            enableApplyBlocksFilterButton();
        }
    }

    /* ResultSetTableListener methods */

    public boolean sortColumn(ResultSetTableEvent evt) {
        int column;
        RowSorter.SortKey sortKey = evt.getSortKey();
        if (sortKey != null) {
            // sort key columns are zero based, the update methods expect them one based
            column = sortKey.getColumn() + 1;

            // a descending sort is passed on as a negative column number
            if(sortKey.getSortOrder() == SortOrder.DESCENDING) {
                // For example, a descending sort on zero-based column 2 is passed on as -3. A
                // column taken from the event itself is passed on unchanged.
                column = -column;
            }
        } else {
            // no sort key, use the column of the event
            column = evt.getColumn();
        }
        // The table index selects the update method: 0 summary, 1 details, 2 blocks, 3
        // optimization.
        if (evt.getSource() == _resultSetTables[0]) {
            // sort the summary table
            updateSummaryResultSetTable(column);
        } else if (evt.getSource() == _resultSetTables[1]) {
            // sort the details table
            updateDetailsResultSetTable(column);
        } else if (evt.getSource() == _resultSetTables[2]) {
            // sort the blocks table
            updateBlocksResultSetTable(column);
        } else if (evt.getSource() == _resultSetTables[3]) {
            // sort the plan table
            updateOptimizationResultSetTable(column);
        }
        // return true to accept this sort
        return true;
    }

    public boolean selectAll(ResultSetTableEvent evt) {
        return false;
    }

    public void selectionChanged(ListSelectionEvent evt) {
        // update the buttons and menus for the new selection
        enableRequestLogContextButtonsAndMenus();
    }

    public boolean exception(ResultSetTableEvent evt) {
        // stop waiting and report the error
        Support.getViewerSupport().endWait();
        Support.showDetailsError(evt.getException(), Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
        return true;
    }

}
