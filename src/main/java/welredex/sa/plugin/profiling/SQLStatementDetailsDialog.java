/*
 * Shows the details of one request captured in a diagnostic logging session, identified by a
 * logging session id and a request id. The outer dialog controller holds a single page, and that
 * page does all its work in _init while it is being constructed. _init runs the details query and
 * the variables query, and runs the best-guess plan query only when no stored XML plan exists. It
 * copies the column values into local strings, then lays out a statement tab and, when a text plan
 * exists, a query tab with a graphical plan viewer. The Help and Close buttons are created in
 * _init, wired to the page as its ActionListener afterwards, and unwired in releaseResources.
 */
package welredex.sa.plugin.profiling;

import com.sybase.asa.planview.AccessPlanViewer;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.math.BigDecimal;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Dialog controller whose only page is a SQLStatementDetailsDialogPage; the page builds all of the
 * content.
 */
class SQLStatementDetailsDialog extends SQLAnyBaseDialogController
{
    /**
     * Fetches one row of statement, cursor and query details for a request. _init reads the result
     * by position from 1 to 22, so adding, removing or reordering a column means updating every
     * getString index there. Duration adds the cursor's total fetch time when the request has a
     * cursor. Cursor close time comes from the request of type 4 on the same cursor. A procedure
     * name wins over a trigger name. Statement text falls back to the query's own statement. Only
     * request types 2 and 3 qualify.
     */
    protected static final String STATEMENT_DETAILS_SQL 
        = "SELECT"
        + " c.cursor_id"
        + ", q.query_id"
        + ", s.statement_id"
        + ", s.signature"
        + ", r.start_time AS start_time"
        + ", IF r.cursor_id IS NULL"
        + " THEN r.duration_ms"
        + " ELSE r.duration_ms + c.total_fetch_time_ms"
        + " ENDIF AS duration"
        + ", (SELECT req.start_time FROM sa_diagnostic_request req"
        +   " WHERE req.logging_session_id = r.logging_session_id AND r.cursor_id = req.cursor_id AND req.request_type = 4"
        + " ) AS cursor_close_time"
        + ", r.connection_number AS connection_number"
        + ", conn.user_name AS connected_user"
        + ", r.sql_code AS sql_code"
        + ", IF SYS.SYSPROCEDURE.proc_name IS NOT NULL"
        + " THEN SYS.SYSPROCEDURE.proc_name"
        + " ELSE IF SYS.SYSTRIGGER.trigger_name IS NOT NULL"
        + " THEN SYS.SYSTRIGGER.trigger_name"
        + " ELSE NULL"
        + " ENDIF"
        + " ENDIF AS procedure_or_trigger_name"
        + ", s.line_number AS procedure_or_trigger_line_number"
        + ", IF s.statement_text IS NOT NULL"
        + " THEN s.statement_text"
        + " ELSE qstatement.statement_text"
        + " ENDIF AS statement_text"
        + ", c.isolation_level AS isolation_level"
        + ", c.forward_fetches AS forward_fetches"
        + ", c.reverse_fetches AS reverse_fetches"
        + ", c.absolute_fetches AS total_fetches"
        + ", c.first_fetch_time_ms AS first_fetch_time"
        + ", q.used_bypass AS used_optimizer_bypass"
        + ", q.plan_explain AS text_plan"
        + ", q.plan_xml AS graphical_plan_at_build_time"
        + ", c.plan_xml AS graphical_plan_at_completion_time"
        + " FROM"
        + " sa_diagnostic_request r LEFT OUTER JOIN sa_diagnostic_connection conn"
        + " ON conn.logging_session_id = r.logging_session_id"
        +   " AND conn.connection_number = r.connection_number"
        + " LEFT OUTER JOIN sa_diagnostic_statement s"
        +   " ON r.logging_session_id = s.logging_session_id"
        +   " AND r.statement_id = s.statement_id"
        + " LEFT OUTER JOIN SYS.SYSPROCEDURE"
        +   " ON SYS.SYSPROCEDURE.object_id = s.database_object"
        + " LEFT OUTER JOIN SYS.SYSTRIGGER"
        +   " ON SYS.SYSTRIGGER.object_id = s.database_object"
        + " LEFT OUTER JOIN sa_diagnostic_cursor c"
        +   " ON c.logging_session_id = r.logging_session_id"
        +     " AND c.cursor_id = r.cursor_id"
        + " LEFT OUTER JOIN sa_diagnostic_query q"
        +   " ON q.logging_session_id = r.logging_session_id"
        +     " AND ( ( r.query_id IS NULL AND r.statement_id = q.statement_id ) OR r.query_id = q.query_id )"
        + " LEFT OUTER JOIN sa_diagnostic_statement qstatement"
        +   " ON qstatement.logging_session_id = q.logging_session_id"
        +     " AND q.statement_id = qstatement.statement_id"
        + " WHERE"
        + " r.request_type IN (2,3)"
        + " AND r.logging_session_id = {0}" // required
        + " AND r.request_id = {1}"; // required

    /**
     * Lists variables for one request as two columns, name-or-number and value, matching the
     * two-column table built in _init. Internal variables keep their names. Host variables are
     * labelled with the text 'hostvariable ' followed by their number. The {0} and {1}
     * placeholders appear in both halves of the UNION ALL, so each is substituted twice.
     */
    protected static final String HOST_AND_INTERNAL_VARS_SQL 
        = "SELECT iv.variable_name AS variable_name_or_number, iv.variable_value AS variable_value"
        + " FROM sa_diagnostic_request r"
        + " JOIN sa_diagnostic_internalvariable iv"
        + " ON r.logging_session_id = iv.logging_session_id"
        + " AND r.request_id = iv.request_id"
        + " WHERE"
        + " r.logging_session_id = {0}" // required
        + " AND r.request_id = {1}" // required
        + " UNION ALL"
        + " SELECT 'hostvariable ' || hv.hostvar_num AS variable_name_or_number, hv.hostvar_value AS variable_value"
        + " FROM sa_diagnostic_request r"
        + " JOIN sa_diagnostic_hostvariable hv"
        + " ON r.logging_session_id = hv.logging_session_id"
        + " AND r.request_id = hv.request_id"
        + " WHERE"
        + " r.logging_session_id = {0}" // required
        + " AND r.request_id = {1} "; // required

    /**
     * Asks the server for a plan through traced_plan, given the logging session id and the query
     * id. _init uses it only as a last resort, when neither the completion-time nor the build-time
     * XML plan is present.
     */
    protected static final String BEST_GUESS_PLAN_SQL
        = "SELECT traced_plan( {0}, {1} )"; // optional

    /**
     * Insets for the left-hand caption labels; the right inset is zero so each caption sits close
     * to its value in column 1.
     */
    protected static final Insets INSETS_LABC = new Insets( 5, 5, 5, 0 );

    /**
     * All database queries and layout happen inside this constructor, because the page constructor
     * calls _init.
     */
    SQLStatementDetailsDialog( SCDialogSupport dialogSupport, SADatabase sdb, Long loggingSessionID, BigDecimal requestID )
    {
        // The base class receives a one-slot array whose slot is filled on the next line with the
        // only page.
        super( dialogSupport, new SCPageController[1] );
        _pageControllers[0] = new SQLStatementDetailsDialogPage( dialogSupport, sdb, loggingSessionID, requestID );
    }

    /**
     * The single page of the dialog; it builds the tabs and acts as the listener for its own two
     * buttons.
     */
    static class SQLStatementDetailsDialogPage 
        extends SQLAnyBasePageController
        implements ActionListener
    {
        /**
         * Created in _init and set back to null by releaseResources.
         */
        SybButton _helpButton = null;
        SybButton _closeButton = null;

        protected SQLStatementDetailsDialogPage( SCDialogSupport dialogSupport, SADatabase sdb, Long loggingSessionID, BigDecimal requestID )
        {
            super( dialogSupport );
            // _init must come first: it creates _helpButton and _closeButton, so adding listeners
            // before it would dereference null.
            _init( sdb, loggingSessionID, requestID );        
            _helpButton.addActionListener( this );
            _closeButton.addActionListener( this );
        }

        /**
         * Runs the details query, the variables query and possibly the best-guess plan query
         * against sdb, keyed by the two ids. If the details query returns no row or fails, the
         * error is shown, the local strings stay null, and the layout is still built with those
         * values.
         */
        protected void _init( SADatabase sdb, Long loggingSessionID, BigDecimal requestID )
        {
            SybLabel label = null;
            SAQuery statement = null;
            SQLAnyGridBagPanel buttonPanel = null;

            // statement info
            String cursorID = null;
            // Each local holds one column of the details row as text, in the same order as the
            // SELECT list.
            String queryID = null;
            String statementID = null;
            String signature = null;
            String startTime = null;
            String duration = null;
            String cursorCloseTime = null;
            String connectionID = null;
            String user = null;
            String sqlCode = null;
            String procedureOrTriggerName = null;
            String procedureOrTriggerLine = null;
            String statementText = null;
            String isolationLevel = null;
            String forwardFetches = null;
            String reverseFetches = null;
            String absoluteFetches = null;
            String firstFetchTime = null;
            String usedOptimizerBypass = null;
            String textPlan = null;
            String graphicalPlanAtBuildTime = null;
            String graphicalPlanAtExecTime = null;

            try
            {
                statement = sdb.createQuery();
                // MessageText.format inserts the ids as text in place of {0} and {1}, producing
                // the final SQL string.
                statement.open( MessageText.format( SQLStatementDetailsDialog.STATEMENT_DETAILS_SQL
                                                   , new Object[]
                                                     {
                                                         loggingSessionID.toString()
                                                       , requestID.toString()
                                                     }
                                                   )
                              );
                // Only the first row is read; any further rows from the outer joins are ignored.
                if( statement.next() )
                {
                    cursorID = statement.getString(1);
                    queryID = statement.getString(2);
                    statementID = statement.getString(3);
                    signature = statement.getString(4);
                    startTime = statement.getString(5);
                    duration = statement.getString(6);
                    cursorCloseTime = statement.getString(7);
                    connectionID = statement.getString(8);
                    user = statement.getString(9);
                    sqlCode = statement.getString(10);
                    // A null or empty SQL code is shown as 0.
                    if( sqlCode == null || sqlCode.length() == 0 )
                        sqlCode = "0";
                    procedureOrTriggerName = statement.getString(11);
                    procedureOrTriggerLine = statement.getString(12);
                    statementText = statement.getString(13);
                    isolationLevel = statement.getString(14);
                    forwardFetches = statement.getString(15);
                    reverseFetches = statement.getString(16);
                    absoluteFetches = statement.getString(17);
                    firstFetchTime = statement.getString(18);
                    // Column 19 counts as Yes only when it is the character '1'; any other value,
                    // including a missing one, is shown as No.
                    if( statement.isThisChar( 19, '1' ) )
                        usedOptimizerBypass = Support.getString( "LABL_YES" );
                    else
                        usedOptimizerBypass = Support.getString( "LABL_NO" );
                    textPlan = statement.getString(20);
                    graphicalPlanAtBuildTime = statement.getString(21);
                    graphicalPlanAtExecTime = statement.getString(22);
                }
                else
                {
                    // No matching row: an error is shown, and every value except
                    // usedOptimizerBypass stays null.
                    Support.showError( getJDialog(), Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) ); 
                }
            }
            catch( SAException e )
            {
                Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
            }
            finally
            {
                // The query is closed whether reading succeeded or an SAException was caught.
                statement.close();
            }

            // tabbed pane
            JTabbedPane tabbedPane = new JTabbedPane( JTabbedPane.BOTTOM );
            // Adds the tabbed pane to row 0, filling both directions with full weight; its tabs
            // are added later, once each panel is filled.
            _panel.add( tabbedPane, 0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

            // panel buttons
            _helpButton = new SybButton( Support.getString( "BTTN_HELP" ) );
            _closeButton = new SybButton( Support.getString( "BTTN_CLOSE" ) );
            // Equal button widths keep Help and Close the same size whatever the localized
            // captions are.
            DialogUtils.makeComponentsSameWidth( new SybButton[] { _helpButton, _closeButton } );

            buttonPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
            buttonPanel.add( _helpButton,  1, 0, 1, 0, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            buttonPanel.add( _closeButton, 2, 0, 0, 0, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            // Button row 1 takes no vertical weight, so extra height goes to the tabs, and the
            // EAST anchor places the buttons on the right.
            _panel.add( buttonPanel, 0, 1, 0, 0, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

            // statement details panel
            SQLAnyGridBagPanel statementPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
            // Grid rows of the statement tab are fixed: 0 request id, 1 SQL text, 2 variables, 3
            // start time, 4 duration, 5 close time, 6 connection, 7 user, 8 SQL code, 9 and 10
            // procedure or trigger. When an optional row is left out, its row number stays empty.
            statementPanel.add( new SybLabel( Support.getString("LABC_REQUEST_ID") ),  0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
            statementPanel.add( new SybLabel( requestID.toString() ),                  1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            label = new SybLabel( Support.getString("PROFILE_SQLSTMT_DETAILS_DLG_LBCM_SQL_STATEMENT") );
            statementPanel.add( label,                                                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );

            JScrollPane scrollPane = new JScrollPane();

            SCEditor editor = new SCEditor();
            // The SQL text editor gets the WsqlParser editor type and is read-only and
            // word-wrapped; a null statementText is passed through unchanged.
            editor.setEditorType(WsqlParser.getInstance());
            editor.setEditable( false );
            editor.setLineWrap( true );
            editor.setWrapStyleWord( true );
            editor.setText( statementText );
            scrollPane.getViewport().add( editor );
            scrollPane.setPreferredSize( new Dimension( 400, 130 ) );
            // Ties the caption to the editor so the label refers to the component that shows the
            // statement.
            label.setLabelFor( editor );
            statementPanel.add( scrollPane, 1, 1, 0, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0 );

            // internal and host variables
            try
            {
                // Reuses the statement variable for the second query; the first query was already
                // closed in the earlier finally block.
                statement = sdb.createQuery();
                statement.open( MessageText.format( SQLStatementDetailsDialog.HOST_AND_INTERNAL_VARS_SQL
                                                   , new Object[]
                                                     {
                                                         loggingSessionID.toString()
                                                       , requestID.toString()
                                                     }
                                                   )
                              );
                // The variables caption and table are added only when at least one row exists.
                // That first row is already consumed by next(), so it is added explicitly before
                // the loop reads the rest.
                if( statement.next() )
                {
                    label = new SybLabel( Support.getString( "PROFILE_SQLSTMT_DETAILS_DLG_LBCM_HOST_INT_VARS" ) );
                    statementPanel.add( label, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );

                    SQLAnyTableColumnInfo[] pCols = new SQLAnyTableColumnInfo[2];
                    pCols[0] = new SQLAnyTableColumnInfo( Support.getString( "TBLH_HOST_INT_VAR" )
                                                        , Support.getString( "TBLH_HOST_INT_VAR_TTIP" )
                                                        );
                    pCols[1] = new SQLAnyTableColumnInfo( Support.getString( "TBLH_VALUE" )
                                                        , Support.getString( "TBLH_VALUE_TTIP" )
                                                        );
                    SQLAnyTable table = new SQLAnyTable( pCols );
                    label.setLabelFor( table );
                    table.getScrollPane().setPreferredSize( new Dimension( 200, 100 ) );
                    statementPanel.add( table.getScrollPane(), 1, 2, 0, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0 );
                    // Adds the row that the if test already moved to; without this line the first
                    // variable would be lost.
                    table.addRow( new Object[] { statement.getString(1), statement.getString(2) } );
                    while( statement.next() )
                        table.addRow( new Object[] { statement.getString(1), statement.getString(2) } );
                    // Sizes both columns to their content once all rows are in.
                    table.setColumnWidthToFit( 0 );
                    table.setColumnWidthToFit( 1 );
                }
            }
            catch( SAException e )
            {
                // A failure here is reported with the same message as the details query, and the
                // rest of the layout still proceeds.
                Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
            }
            finally
            {
                statement.close();
            }
            statementPanel.add( new SybLabel( Support.getString("LABC_START_TIME") ),  0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
            statementPanel.add( new SybLabel( startTime ),                             1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            statementPanel.add( new SybLabel( Support.getString("LABC_DURATION_MS") ), 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
            statementPanel.add( new SybLabel( duration ),                              1, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

            // Row 5 appears only when the cursor-close subquery found a close time, which needs a
            // request with a cursor.
            if( cursorCloseTime != null && cursorCloseTime.length() > 0 )
            {
                statementPanel.add( new SybLabel( Support.getString("LABC_CURSOR_CLOSE_TIME") ), 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                statementPanel.add( new SybLabel( cursorCloseTime ),                             1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            }

            statementPanel.add( new SybLabel( Support.getString("LABC_CONNECTION_ID") ), 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
            statementPanel.add( new SybLabel( connectionID ),                            1, 6, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            statementPanel.add( new SybLabel( Support.getString("LABC_USER") ),          0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
            statementPanel.add( new SybLabel( user ),                                    1, 7, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            statementPanel.add( new SybLabel( Support.getString("LABC_SQL_ERROR_CODE") ), 0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
            statementPanel.add( new SybLabel( sqlCode ),                                 1, 8, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

            // Rows 9 and 10 appear only when the statement is linked to a procedure or trigger;
            // the line number is shown only in that case.
            if( procedureOrTriggerName != null && procedureOrTriggerName.length() > 0 )
            {
                statementPanel.add( new SybLabel( Support.getString("LABC_PROCEDURE_OR_TRIGGER") ), 0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                statementPanel.add( new SybLabel( procedureOrTriggerName ),                         1, 9, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
                statementPanel.add( new SybLabel( Support.getString("LABC_PROCEDURE_OR_TRIGGER_LINE") ), 0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                statementPanel.add( new SybLabel( procedureOrTriggerLine ),                         1, 10, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
            }

            // The statement tab is added only after all its rows are in place.
            tabbedPane.add( Support.getString( "TABP_SQL_STATEMENT_INFO" ), statementPanel );

            // The query tab is built only when the details row carried a text plan.
            if( textPlan != null && textPlan.length() > 0 )
            {
                SQLAnyGridBagPanel queryPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );

                // Isolation level and the fetch counters come from the cursor join, so a non-empty
                // isolation level is the test for showing all five cursor rows 0 to 4. The
                // optimizer-bypass row 5 is always shown.
                if( isolationLevel != null && isolationLevel.length() > 0 )
                {
                    queryPanel.add( new SybLabel( Support.getString("LABC_ISOLATION_LEVEL") ), 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                    queryPanel.add( new SybLabel( isolationLevel ),                            1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
                    queryPanel.add( new SybLabel( Support.getString("LABC_FORWARD_FETCHES") ), 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                    queryPanel.add( new SybLabel( forwardFetches ),                            1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
                    queryPanel.add( new SybLabel( Support.getString("LABC_REVERSE_FETCHES") ), 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                    queryPanel.add( new SybLabel( reverseFetches ),                            1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
                    queryPanel.add( new SybLabel( Support.getString("LABC_ABSOLUTE_FETCHES") ),0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                    queryPanel.add( new SybLabel( absoluteFetches ),                           1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
                    queryPanel.add( new SybLabel( Support.getString("LABC_FIRST_FETCH_TIME") ),0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                    queryPanel.add( new SybLabel( firstFetchTime ),                            1, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
                }
                queryPanel.add( new SybLabel( Support.getString("LABC_USED_OPTIMIZER_BYPASS") ), 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                queryPanel.add( new SybLabel( usedOptimizerBypass ),                             1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

                label = new SybLabel( Support.getString("PROFILE_SQLSTMT_DETAILS_DLG_LBCM_TEXT_PLAN") );
                queryPanel.add( label,                                                0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );

                // Plain read-only editor for the text plan; unlike the SQL editor it gets no
                // WsqlParser editor type.
                scrollPane = new JScrollPane();

                editor = new SCEditor();
                editor.setEditable( false );
                editor.setLineWrap( true );
                editor.setWrapStyleWord( true );
                editor.setText( textPlan );
                scrollPane.getViewport().add( editor );
                scrollPane.setPreferredSize( new Dimension( 400, 100 ) );
                label.setLabelFor( editor );
                queryPanel.add( scrollPane, 1, 6, 0, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0 );

                // The caption starts empty; its text is set below according to which plan source
                // is used.
                label = new SybLabel();
                queryPanel.add( label, 0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS_LABC, 0, 0 );
                // The viewer is created without a plan; setPlan fills it later from an XML string.
                AccessPlanViewer viewer = new AccessPlanViewer( null, null, null );
                queryPanel.add( viewer, 1, 7, 0, 0, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0 );

                // Plan preference order: the plan at completion time, then the plan at build time,
                // then the traced_plan best guess. The caption names the source used; for example,
                // with only a build-time plan present, the caption reads the build-time label.
                if( graphicalPlanAtExecTime != null && graphicalPlanAtExecTime.length() > 0 )
                {
                    label.setText( Support.getString( "PROFILE_SQLSTMT_DETAILS_DLG_LBCM_PLAN_EXEC" ) );
                    viewer.setPlan( new StringReader( graphicalPlanAtExecTime ) );
                }
                else
                {
                    if( graphicalPlanAtBuildTime != null && graphicalPlanAtBuildTime.length() > 0 )
                    {
                        label.setText( Support.getString( "PROFILE_SQLSTMT_DETAILS_DLG_LBCM_PLAN_BUILD" ) );
                        viewer.setPlan( new StringReader( graphicalPlanAtBuildTime ) );
                    }
                    else
                    {
                        // The best-guess caption is set before the query runs, so it stays even
                        // when the query fails or returns no row.
                        label.setText( Support.getString( "PROFILE_SQLSTMT_DETAILS_DLG_LBCM_PLAN_BEST_GUESS" ) );
                        try
                        {
                            statement = sdb.createQuery();
                            // The query id comes from the details row and is passed as text for
                            // {1}; it is null if that row had no query id.
                            statement.open( MessageText.format( SQLStatementDetailsDialog.BEST_GUESS_PLAN_SQL
                                                               , new Object[]
                                                                 {
                                                                     loggingSessionID.toString()
                                                                   , queryID
                                                                 }
                                                               )
                                          );
                            // Only the first value of the traced_plan result is used as the plan
                            // XML.
                            if( statement.next() )
                            {
                                viewer.setPlan( new StringReader( statement.getString(1) ) );
                            }
                        }
                        catch( SAException e )
                        {
                        }
                        finally
                        {
                            statement.close();
                        }
                    }
                }
                // Ties the caption to the viewer whichever plan source was chosen.
                label.setLabelFor( viewer );
                viewer.setPreferredSize( new Dimension( 300, 200 ) );

                // The query tab follows the statement tab, so the statement tab is always first.
                tabbedPane.add( Support.getString("TABP_QUERY_INFO"), queryPanel );
            }
            // Fixed preferred size for the whole page, independent of the tab contents.
            _panel.setPreferredSize( new Dimension( 800, 575 ) );
        }

        /**
         * Help button handler; opens help with modal set to true.
         */
        protected void helpButtonPressed()
        {
            showHelp( true );
        }
        
        /**
         * Closes the dialog first, then releases resources, which also detaches the button
         * listeners.
         */
        protected void closeButtonPressed()
        {
            _dialogSupport.closeDialog( true );
            _dialogSupport.releaseResources();
        }
        
        public void showHelp( boolean modal )
        {
            // Opens help at the index entry for the HELP_SA_SQL_STATEMENT_DLG key.
            Support.showHelpIndex( "HELP_SA_SQL_STATEMENT_DLG",  _dialogSupport, modal );
        }
        
        // implement SCController methods
        public void onInitDialog()
        {
            // Lets the base class initialise first, then makes Close the default button so Enter
            // closes the dialog, and gives it focus.
            super.onInitDialog();
            _dialogSupport.getJDialog().getRootPane().setDefaultButton( _closeButton );
            _closeButton.requestFocusInWindow();
        }

        // implement SCPageController methods
        public void releaseResources()
        {
            // the buttons on the panel also have reference to this object and need
            // to release that reference.
            _helpButton.removeActionListener( this );
            // After both listeners are removed, the button fields are cleared, and the base class
            // releases its own resources last.
            _closeButton.removeActionListener( this );
            _helpButton = null;
            _closeButton = null;
            super.releaseResources();
        }

        /**
         * Dispatches on the source's identity to the two buttons; any other source is ignored.
         * After releaseResources the fields are null, so neither branch matches.
         */
        public void actionPerformed( ActionEvent e )
        {
            Object source = e.getSource();
            if( source == _helpButton )
                helpButtonPressed();
            else if( source == _closeButton )
                closeButtonPressed();
        }
    }
}
