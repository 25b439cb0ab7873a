package welredex.sa.plugin.profiling;

import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * Controller for the four profiling tabs (summary, details, blocks, optimization). Slot i of
 * _query and _resultSetTables belongs to tab i, and a null _query slot means that tab's query has
 * not been run yet.
 */
public class ProfilingInformationDetails
implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener, ListSelectionListener, DocumentListener, ItemListener, FocusListener
{

    
    /** The combo with the available logged sessions. */
    protected SybComboBox _loggingSessionCombo = null;

    /** The tabbed pane with the tables that have tracing data. */
    protected JTabbedPane _requestsTabbedPane = null;
    
    /** The result set tables used to display the tracing data. */
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];

    /** The tracing data queries. */
    protected SAQuery[] _query = new SAQuery[4];
    
    /** The text field used to filter the SQL statement containing string value. */
    protected JTextField _summaryStmtContTextF = null;
    
    /** The spinner used to get the the start of the captured time frame. */
    protected JSpinner _summaryStartJSpin = null;
    
    /** The spinner used to get the the end of the captured time frame. */
    protected JSpinner _summaryEndJSpin = null;
    
    /** The button used to filter the summary view. */
    protected SybButton _applySummaryFilterBtn = null;

    /** The text field used to filter the SQL statement containing string value for the details tab. */
    protected JTextField _detailsStmtContTextF = null;

    /** The text field used to enter the filter signature for the details tab. */
    protected SQLAnyIntegerTextField _signatureITextF = null;
    
    /** The text field used to enter the filter user name for the details tab. */    
    protected JTextField _userNameTextF = null;
    
    /** The text field used to enter the filter connection number for the details tab. */    
    protected SQLAnyIntegerTextField _connNumberITextF = null;
    
    /** The text field used to enter the filter minimum duration for the details tab. */    
    protected SQLAnyIntegerTextField _durationITextF = null;
    
    /** The spinner used to get the the start of the captured time frame for the details tab. */
    protected JSpinner _detailsStartJSpin = null;
    
    /** The spinner used to get the the end of the captured time frame for the details tab. */
    protected JSpinner _detailsEndJSpin = null;
   
    /** The button used to filter the details view. */
    protected SybButton _applyDetailsFilterBtn = null;
    
    /** The text field used to filter the SQL statement containing string value for the blocks tab. */
    protected JTextField _blockStmtContTextF = null;

    /** The text field used to entered the filter blocked connection for the blocks tab. */
    protected SQLAnyIntegerTextField _blockConnNumberITextF = null;
    
    /** The text field used to entered the filter blocking connection for the blocks tab. */
    protected SQLAnyIntegerTextField _blockedByConnNumberITextF = null;
    
    /** The spinner used to get the the start of the captured time frame for the blocks tab. */
    protected JSpinner _blocksStartJSpin = null;
    
    /** The spinner used to get the the end of the captured time frame for the blocks tab. */
    protected JSpinner _blocksEndJSpin = null;
    
    /** The button used to filter the blocks view. */
    protected SybButton _applyBlocksFilterBtn = null;
    
    /** Results of running a capture (if a capture was in fact run).  */
    protected AnalysisParameters _analysisParams = null;

    /** The tracing database, if opened in the same session. */
    protected SADatabase _tracingDb = null;
    
    /** The time when the specific tracing data started to be captured. */
    protected Timestamp _captureStartTime= null;
    
    /** The time when the specific tracing data stopped being captured. */
    protected Timestamp _captureEndTime = null;
    
    /** Builds the query string to display the optimization data. */
    protected StringBuilder _optDataQueryStringBuilder = null;


    /**
     * Filters on the statement column by its localized header string, quoted as an identifier, so
     * it only matches when the details query names that column with the same string.
     */
    protected static final String DETAILS_STATEMENTS_CONTAINING_SQL = 
        "\"" + Support.getString( "PROFILE_TBLH_STMT_TEXT" ) + "\" " +
    	"LIKE '%{0}%' ";
    			

    /** Handles the event when the tab on the result set tables changes.
     *  The objective is to delay running the queries until the user is really looking at the results.
     *  
     *  It gets the index of the tab and runs the query if the user has not tried to display that
     *  information before (ie, _query[selectedIndex] is null).   */
    protected void requestsTabbedPaneChanged()
    {
        // Tab indexes map directly onto the _query slots. Passing 0 to the update methods keeps
        // the table's current sort column, or falls back to that tab's default.
        int selectedIndex = _requestsTabbedPane.getSelectedIndex();
        
        if( selectedIndex == 0 ) {
            if( _query[0] == null ) {
                updateSummaryResultSetTable( 0 );
            }
        }
        else if( selectedIndex == 1 ) {
            if( _query[1] == null ) {
                updateDetailsResultSetTable( 0 );
            }
        }
        else if( selectedIndex == 2 ) {
            if( _query[2] == null ) {
                updateBlocksResultSetTable( 0 );
            }
        }
        else if( selectedIndex == 3 ) {
            if( _query[3] == null ) {
                // Tab 3 uses a separate loader rather than an update method with a sort column.
                showOptimizationDataForStatement( false );
            }
        }
    }
    
    /** Enables or disables the button used to apply the tracing data filters.
     *  The button is disabled if no changes have been made to the default filters. */
    protected void enableApplySummaryFilterButton()
    {
        Date startSpinnerDate = null;
        Date endSpinnerDate = null;
        // The spinner values are turned into Timestamps because Timestamp.equals only returns true
        // for another Timestamp. While _captureStartTime or _captureEndTime is null, the
        // comparison is never equal, so the time filter always counts as changed.
        Timestamp startSpinnerTimestamp = new Timestamp( ((Date)_summaryStartJSpin.getValue()).getTime() );
        Timestamp endSpinnerTimestamp = new Timestamp( ((Date)_summaryEndJSpin.getValue()).getTime() );
        
        // Any non-empty text, or a spinner moved off the capture bounds, counts as a user filter.
        if( _summaryStmtContTextF.getText().length() > 0
            || !startSpinnerTimestamp.equals( _captureStartTime )
            || !endSpinnerTimestamp.equals( _captureEndTime ) )
        {
            //The filters have changed from their default values.  Enable the button.
            _applySummaryFilterBtn.setEnabled( true );
        }
        else {
            //At this point all of the filters have their default values.
            _applySummaryFilterBtn.setEnabled( false );
        }
    }
    
    /** Enables or disables the button used to apply the tracing data filters.
     *  The button is disabled if no changes have been made to the default filters. */
    protected void enableApplyDetailsFilterButton()
    {
        Date startSpinnerDate = null;
        Date endSpinnerDate = null;
        Timestamp startSpinnerTimestamp = new Timestamp( ((Date)_detailsStartJSpin.getValue()).getTime() );
        Timestamp endSpinnerTimestamp = new Timestamp( ((Date)_detailsEndJSpin.getValue()).getTime() );
    
        // Every field checked here must also be added to the details query, or the button enables
        // a filter that has no effect.
        if( _detailsStmtContTextF.getText().length() > 0 
            || _signatureITextF.getText().length() > 0 
            || _userNameTextF.getText().length() > 0 
            || _connNumberITextF.getText().length() > 0 
            || _durationITextF.getText().length() > 0
            || !startSpinnerTimestamp.equals( _captureStartTime )
            || !endSpinnerTimestamp.equals( _captureEndTime ) )
        {
            //The filters have changed from their default values.  Enable the button.
            _applyDetailsFilterBtn.setEnabled( true );
        }
        else {
            //At this point all of the filters have their default values.
            _applyDetailsFilterBtn.setEnabled( false );
        }
    }
    
    /** Enables or disables the button used to apply the tracing data filters.
    *  The button is disabled if no changes have been made to the default filters. */
   protected void enableApplyBlocksFilterButton()
   {
       Date startSpinnerDate = null;
       Date endSpinnerDate = null;
       Timestamp startSpinnerTimestamp = new Timestamp( ((Date)_blocksStartJSpin.getValue()).getTime() );
       Timestamp endSpinnerTimestamp = new Timestamp( ((Date)_blocksEndJSpin.getValue()).getTime() );
   
       // This keeps the same field set as updateBlocksResultSetTable.
       if( _blockStmtContTextF.getText().length() > 0 
           || _blockConnNumberITextF.getText().length() > 0 
           || _blockedByConnNumberITextF.getText().length() > 0 
           || !startSpinnerTimestamp.equals( _captureStartTime )
           || !endSpinnerTimestamp.equals( _captureEndTime ) )
       {
           //The filters have changed from their default values.  Enable the button.
           _applyBlocksFilterBtn.setEnabled( true );
       }
       else {
           //At this point all of the filters have their default values.
           _applyBlocksFilterBtn.setEnabled( false );
       }
   }
    
    /** Handles cleanup related to exceptions. */
    protected boolean handleSAException( SAException e, String msg )
    {
        // When Support.handleSAException returns true, the analysis is closed and the caller is
        // expected to stop.
        if( Support.handleSAException( e, msg ) ) {
            closeAnalysis( false, false );
            return true;
        }
        return false;
    }
    
    /** Handles cleanup related to exceptions. */
    protected boolean handleSAException( SAException e )
    {
        return( handleSAException( e, Support.getString( "ERRM_UNKNOWN_ERROR" ) ) );
    }
    
    /** Used to update the table used to display the summary data.
     * 
     *  sortCol is either: 0 to use the current sort column (descending on column 2 if there is none),
     *  or n to sort on column n, or -n to reverse sort on column n.
     *  
     *  This method fills a string with our typical filters.  */
    protected void updateSummaryResultSetTable( int sortCol )
    {
        StringBuilder sbWhereClause = new StringBuilder();
        StringBuilder sbOrderBy = null;
        SAQuery query = null;
        ResultSet rs = null;
        SADatabase tracingDb = null;
        String loggingSessionId = null;
        
        // _tracingDb takes precedence over the analysis database, and only then is the result
        // limited to the selected logging session. One of the two must be set before this runs.
        if( _analysisParams != null ) {
            tracingDb = _analysisParams.analysisDatabase;
        }
        if( _tracingDb != null ) {
            tracingDb = _tracingDb;
            loggingSessionId = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
        }
                
        /*
         * Step 1: Add the filters (they use WHERE clauses).
         */
                
        // First build where clause ...
        
        if( _summaryStmtContTextF.getText().length() > 0 ) {
            //Add the filter for the statement contains string.  This filtering uses a WHERE clause.
            sbWhereClause.append( MessageText.format( "( s.statement_text LIKE '%{0}%' ) ", 
                                                      new Object[]{_summaryStmtContTextF.getText().replace( "'", "''" )} ) );
        }
        
        Timestamp startSpinnerTimestamp = new Timestamp( ((Date)_summaryStartJSpin.getValue()).getTime() );
        Timestamp endSpinnerTimestamp = new Timestamp( ((Date)_summaryEndJSpin.getValue()).getTime() );

        // The three conditions together select every request that overlaps the chosen frame. For
        // example, with a 10:00 to 11:00 frame, a 09:30 to 10:15 request matches on finish_time,
        // and a 09:00 to 12:00 request matches on the spanning test.
        if( !startSpinnerTimestamp.equals( _captureStartTime )
            || !endSpinnerTimestamp.equals( _captureEndTime ) )
        {
            // AND is added only when an earlier condition was written, so the clause never starts
            // with AND.
            if( sbWhereClause.length() > 0 ) {
                sbWhereClause.append( "AND " );
            }
            
            //The rules for the start and end times are:
//            1) If the request SPANS the session, include it. (ie start <= X and end >= Y)
//            2) If the request STARTS in the session, include it
//            3) If the request ENDS in the session, include it.

            sbWhereClause.append( MessageText.format( "( " +
                                                      "( r.start_time BETWEEN '{0}' AND '{1}' ) OR " +
                                                      "  ( r.finish_time BETWEEN '{0}' AND '{1}' ) OR " +
                                                      "  ( r.start_time <= '{0}' AND r.finish_time >= '{1}' ) ) ", 
                                                      new Object[]{ startSpinnerTimestamp.toString(), 
                                                                    endSpinnerTimestamp.toString() } ) );
        }
        
        // Appended last so that it ANDs onto whichever filters came before it.
        if( loggingSessionId != null ) {
            if( sbWhereClause.length() > 0 ) {
                sbWhereClause.append( "AND " );
            }
            sbWhereClause.append( MessageText.format( "( " +
                                                      "r.logging_session_id = {0} ) ", 
                    new Object[]{ loggingSessionId } ) );
        }
        
        
        // Then, if the clause is present, precede with WHERE
    
        if( sbWhereClause.length() > 0 ) {
            // SUMMARY_SQL receives either "WHERE ..." or an empty string in its placeholder, and
            // ORDER BY is appended straight after it. The template must therefore end where an
            // ORDER BY can follow.
            sbOrderBy = new StringBuilder( MessageText.format( SUMMARY_SQL, new Object[]{ "WHERE " + sbWhereClause.toString() } ) );
        }
        else {
            sbOrderBy = new StringBuilder( MessageText.format( SUMMARY_SQL, new Object[]{ sbWhereClause.toString() } ) );
        }
        
        // Finally, add the order by clause.

        if( sortCol == 0 ) {
            sortCol = getSortColumn();
        }
        // With no current sort column, the summary defaults to descending on column 2.
        if( sortCol == 0 ) {
            sortCol = -2;
        }
        
        sbOrderBy.append( "ORDER BY " );
        // ORDER BY uses the ordinal position in the select list, and the sign carries direction.
        // For example, sortCol -3 gives "ORDER BY 3 DESC", and 4 gives "ORDER BY 4".
        sbOrderBy.append( String.valueOf( Math.abs(sortCol) ) );
        if( sortCol < 0 ) {
            sbOrderBy.append( " DESC" );
        }

        //
        // Ready to do the query
        //
        
        if( _query[0] != null ) {
            // The previous query for this tab is closed before it is replaced, so each tab holds
            // at most one open query.
            _query[0].close();
            _query[0] = null;
        }
        // Once assigned, the slot stays non-null even if open fails below, so
        // requestsTabbedPaneChanged does not rerun it on the next tab switch.
        _query[0] = tracingDb.createQuery();

        try {
            rs = _query[0].open( sbOrderBy.toString() );
            _resultSetTables[0].setResultSet( tracingDb.getConnection(), rs );
        }
        catch( SAException e ) {
            // The viewer's wait state is ended before the error is reported.
            Support.getViewerSupport().endWait();
            if( handleSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) ) ) {
                return;
            }
        }
    }

    /** Used to update the table used to display the details data. */
    protected void updateDetailsResultSetTable( int sortCol )     
    {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbOrderBy = null;
        SAQuery query = null;
        ResultSet rs = null;
        SADatabase tracingDb = null;
        String loggingSessionId = null;
        
        if( _analysisParams != null ) {
            tracingDb = _analysisParams.analysisDatabase;
        }
        if( _tracingDb != null ) {
            tracingDb = _tracingDb;
            loggingSessionId = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
        }
        
        // Base SQL statement sets up missing where clause
    
        sbOrderBy = new StringBuilder( DETAILS_SQL );
        
        // DETAILS_SQL already ends inside a WHERE clause, so every details filter is added with a
        // leading AND. Doubling single quotes keeps the typed text inside the SQL string literal:
        // O'Brien becomes O''Brien. A % or _ typed by the user still acts as a LIKE wildcard.
        if( _detailsStmtContTextF.getText().length() > 0 ) {
            // Add AND clause for this in my where clause
            sbOrderBy.append( "AND " );
            sbOrderBy.append( MessageText.format( DETAILS_STATEMENTS_CONTAINING_SQL, 
                                                  new Object[]{_detailsStmtContTextF.getText().replace( "'", "''" )} ) );
        }
        if( _signatureITextF.getText().length() > 0 ) {
            sbOrderBy.append( "AND " );
            sbOrderBy.append( MessageText.format( "s.signature = {0} ", 
                                                  new Object[]{_signatureITextF.getText()} ) );
        }
        if( _userNameTextF.getText().length() > 0 ) {
            sbOrderBy.append( "AND " );
            // This is an exact match on user_name, unlike the LIKE used for statement text.
            sbOrderBy.append( MessageText.format( "conn.user_name = '{0}' ", 
                                                  new Object[]{_userNameTextF.getText().replace( "'", "''" )} ) );
        }
        if( _connNumberITextF.getText().length() > 0 ) {
            sbOrderBy.append( "AND " );
            sbOrderBy.append( MessageText.format( "r.connection_number = {0} ", 
                                                  new Object[]{_connNumberITextF.getText()} ) );
        }
        if( _durationITextF.getText().length() > 0 ) {
            sbOrderBy.append( "AND " );
            // The comparison is strictly greater, so an entry of 100 excludes requests of exactly
            // 100 ms.
            sbOrderBy.append( MessageText.format( "duration_ms > {0} ", 
                                                  new Object[]{_durationITextF.getText()} ) );
        }
    
        Timestamp startSpinnerTimestamp = new Timestamp( ((Date)_detailsStartJSpin.getValue()).getTime() );
        Timestamp endSpinnerTimestamp = new Timestamp( ((Date)_detailsEndJSpin.getValue()).getTime() );

        if( !startSpinnerTimestamp.equals( _captureStartTime )
            || !endSpinnerTimestamp.equals( _captureEndTime ) )
        {
            // The buffer always holds DETAILS_SQL here, so this AND is always written.
            if( sbOrderBy.length() > 0 ) {
                sbOrderBy.append( "AND " );
            }
            
            //The rules for the start and end times are:
//            1) If the request SPANS the session, include it. (ie start <= X and end >= Y)
//            2) If the request STARTS in the session, include it
//            3) If the request ENDS in the session, include it.

            sbOrderBy.append( MessageText.format( "( " +
                                                      "( r.start_time BETWEEN '{0}' AND '{1}' ) OR " +
                                                      "  ( r.finish_time BETWEEN '{0}' AND '{1}' ) OR " +
                                                      "  ( r.start_time <= '{0}' AND r.finish_time >= '{1}' ) ) ", 
                                                      new Object[]{ startSpinnerTimestamp.toString(), 
                                                                    endSpinnerTimestamp.toString() } ) );
        }
        
        if( loggingSessionId != null ) {
            if( sbOrderBy.length() > 0 ) {
                sbOrderBy.append( "AND " );
            }
            sbOrderBy.append( MessageText.format( "( " +
                                                      "r.logging_session_id = {0} ) ", 
                    new Object[]{ loggingSessionId } ) );
        }
    
        if( sortCol == 0 ) {
            sortCol = getSortColumn();
        }
        if( sortCol == 0 ) {
            // With no current sort column, the details default to ascending on column 1.
            sortCol = 1;
        }
        
        sbOrderBy.append( "ORDER BY " );
        sbOrderBy.append( String.valueOf( Math.abs(sortCol) ) );
        if( sortCol < 0 ) {
            sbOrderBy.append( " DESC" );
        }
            
        if( _query[1] != null ) {
            _query[1].close();
            _query[1] = null;
        }
        _query[1] = tracingDb.createQuery();
        
        try {
            rs = _query[1].open( sbOrderBy.toString() );
            _resultSetTables[1].setResultSet( tracingDb.getConnection(), rs );
        }
        catch( SAException e ) {
            Support.getViewerSupport().endWait();
            if( handleSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) ) ) {
                return;
            }
        }
    }
    
    /** Used to update the blocks result set table. */
    protected void updateBlocksResultSetTable( int sortCol )
    {
        ResultSet rs = null;
        StringBuilder sb = null;
        StringBuilder sbOrderBy = new StringBuilder();
        Object[] messageArgs = null;
        SADatabase tracingDb = null;
        String loggingSessionId = null;
        
        if( _analysisParams != null ) {
            tracingDb = _analysisParams.analysisDatabase;
        }
        if( _tracingDb != null ) {
            tracingDb = _tracingDb;
            loggingSessionId = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
        }
        
        if( _query[2] != null ) {
            _query[2].close();
            _query[2] = null;
        }
        _query[2] = tracingDb.createQuery();
        
        // BLOCKS_SQL carries no WHERE, so the first filter present writes WHERE and each later one
        // writes AND. Each later test repeats the emptiness checks of all earlier filters, so
        // adding a filter means updating every test after it.
        sb = new StringBuilder( BLOCKS_SQL );
        
        if( _blockStmtContTextF.getText().length() > 0 ) {
            sb.append( "WHERE " );
            sb.append( MessageText.format( "s.statement_text LIKE '%{0}%' ", 
                                           new Object[]{_blockStmtContTextF.getText().replace( "'", "''" )} ) );
        }
        if( _blockConnNumberITextF.getText().length() > 0 ) {
            if( _blockStmtContTextF.getText().length() > 0 ) {
                sb.append( "AND " );
            }
            else {
                sb.append( "WHERE " );
            }
            sb.append( MessageText.format( "r.connection_number = {0} ", 
                                           new Object[]{_blockConnNumberITextF.getText()} ) );
        }
        if( _blockedByConnNumberITextF.getText().length() > 0 ) {
            if( _blockStmtContTextF.getText().length() > 0
                || _blockConnNumberITextF.getText().length() > 0 ) {
                sb.append( "AND " );
            }
            else {
                sb.append( "WHERE " );
            }
            sb.append( MessageText.format( "r.blocked_by = {0} ", 
                                           new Object[]{_blockedByConnNumberITextF.getText()} ) );
        }
    
        Timestamp startSpinnerTimestamp = new Timestamp( ((Date)_blocksStartJSpin.getValue()).getTime() );
        Timestamp endSpinnerTimestamp = new Timestamp( ((Date)_blocksEndJSpin.getValue()).getTime() );

        // BLOCKS_FILTER_TIME_BETWEEN_SQL takes the start and end strings as {0} and {1}, as the
        // inline overlap test in the other tabs does.
        if( !startSpinnerTimestamp.equals( _captureStartTime )
            || !endSpinnerTimestamp.equals( _captureEndTime ) )
        {
            if( ( _blockStmtContTextF.getText().length() > 0 ) ||
                ( _blockConnNumberITextF.getText().length() > 0 ) ||
                ( _blockedByConnNumberITextF.getText().length() > 0 ) )
            {
                sb.append( "AND " );
            }
            else {
                sb.append( "WHERE " );
            }
            
            //The rules for the start and end times are:
//            1) If the request SPANS the session, include it. (ie start <= X and end >= Y)
//            2) If the request STARTS in the session, include it
//            3) If the request ENDS in the session, include it.

            sb.append( MessageText.format( BLOCKS_FILTER_TIME_BETWEEN_SQL,  
                                            new Object[]{ startSpinnerTimestamp.toString(), 
                                                          endSpinnerTimestamp.toString() } ) );
        }
        
        if( loggingSessionId != null ) {
            // This repeats all four earlier conditions, because any one of them means WHERE has
            // already been written.
            if( ( _blockStmtContTextF.getText().length() > 0 ) ||
                ( _blockConnNumberITextF.getText().length() > 0 ) ||
                ( _blockedByConnNumberITextF.getText().length() > 0 ) ||
                !startSpinnerTimestamp.equals( _captureStartTime ) ||
                !endSpinnerTimestamp.equals( _captureEndTime ) ) 
            {
                sb.append( "AND " );
            }
            else {
                sb.append( "WHERE " );
            }
            sb.append( MessageText.format( "( " +
                                           "r.logging_session_id = {0} ) ", 
                    new Object[]{ loggingSessionId } ) );
        }
        
        if( sortCol == 0 ) {
            sortCol = getSortColumn();
        }
      
        // Unlike the other tabs, the blocks tab has no default sort. With no sort column, no ORDER
        // BY is added and rows come back in the server's order.
        if( sortCol != 0 ) {
            sb.append( "ORDER BY " );
            sb.append( String.valueOf( Math.abs(sortCol) ) );
            if( sortCol < 0 ) {
                sb.append( " DESC" );
            }
        }

        try {
            rs = _query[2].open( sb.toString() );
            _resultSetTables[2].setResultSet( tracingDb.getConnection(), rs );
        }
        catch( SAException e ) {
            Support.getViewerSupport().endWait();
            if( handleSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) ) ) {
                return;
            }
        }
    }
    
    /** Re-runs the optimization data query sorted on the given column (negative for descending). */
    protected void updateOptimizationResultSetTable( int sortCol )
    {
        ResultSet rs = null;
        StringBuilder sb = null;

        // _optDataQueryStringBuilder stays null until an optimization query has been built. A
        // sortCol of 0 means there is no column to sort on, so nothing is re-run.
        if( ( _optDataQueryStringBuilder == null ) 
            || ( sortCol == 0 ) ) 
        {
            return;
        }
        
        // Optimization data is only read from _tracingDb, never from the analysis database.
        if( _tracingDb == null ) {
            return;
        }
    
        if( _query[3] != null ) {
            _query[3].close();
            _query[3] = null;
        }
        _query[3] = _tracingDb.createQuery();
    
        // The sort is applied to a copy, so the stored base query never gains an ORDER BY and can
        // be re-sorted on later calls.
        sb = new StringBuilder( _optDataQueryStringBuilder.toString() );
        // The separating space is needed because the stored query may not end with whitespace.
        sb.append( " " );
        sb.append( "ORDER BY " );
        sb.append( String.valueOf( Math.abs(sortCol) ) );
        if( sortCol < 0 ) {
            sb.append( " DESC" );
        }

        try {
            rs = _query[3].open( sb.toString() );
            // Rows are bound to _tracingDb's connection, matching the database the query was
            // created on.
            _resultSetTables[3].setResultSet( _tracingDb.getConnection(), rs );
        }
        catch( SAException e ) {
            Support.getViewerSupport().endWait();
            if( handleSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) ) ) {
                return;
            }
        }
    }
   
}
