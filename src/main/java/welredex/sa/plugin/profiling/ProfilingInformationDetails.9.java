package welredex.sa.plugin.profiling;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.Profile;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;
import welredex.sa.SADatabase;
import welredex.sa.SADeadlockedConnection;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.deadlocks.DeadlocksPanel;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener,
                                                                       ListSelectionListener, DocumentListener, ItemListener, FocusListener {
    protected JTabbedPane                 _topTabbedPane               = null;
    protected long                        _numRequests                 = 0;
    protected SybComboBox                 _loggingSessionCombo         = null;
    protected SQLAnyGridBagPanel          _requestsPanel               = null;
    protected JTabbedPane                 _requestsTabbedPane          = null;
    protected Chart                       _statisticsChart             = null;
    protected SybButton                   _zoomInBtn                   = null;
    protected SybButton                   _zoomOutBtn                  = null;
    protected SeriesData                  _seriesData                  = null;
    protected ProfileResultSetTable[]     _resultSetTables             = new ProfileResultSetTable[4];
    protected SAQuery[]                   _query                       = new SAQuery[4];
    protected CollapsiblePanel[]          _collapsiblePanels           = new CollapsiblePanel[7];
    protected JTextField                  _detailsStmtContTextF        = null;
    protected SQLAnyIntegerTextField      _signatureITextF             = null;
    protected JTextField                  _userNameTextF               = null;
    protected SQLAnyIntegerTextField      _connNumberITextF            = null;
    protected SQLAnyIntegerTextField      _durationITextF              = null;
    protected JSpinner                    _detailsStartJSpin           = null;
    protected JSpinner                    _detailsEndJSpin             = null;
    protected JTextField                  _blockStmtContTextF          = null;
    protected SQLAnyIntegerTextField      _blockConnNumberITextF       = null;
    protected SQLAnyIntegerTextField      _blockedByConnNumberITextF   = null;
    protected JSpinner                    _blocksStartJSpin            = null;
    protected JSpinner                    _blocksEndJSpin              = null;
    protected SybButton                   _applyBlocksFilterBtn        = null;
    protected SybButton                   _resetBlocksFilterBtn        = null;
    protected SQLAnyGridBagPanel          _deadlocksPanel              = null;
    protected DeadlocksPanel              _dlPanel                     = null;
    protected AnalysisParameters          _analysisParams              = null;
    protected SADatabase                  _tracingDb                   = null;
    protected Timestamp                   _captureStartTime            = null;
    protected Timestamp                   _captureEndTime              = null;
    
    protected void showDetailsForSummary()
    {
        // Requests tab
        _requestsTabbedPane.removeChangeListener( this );
        // The change listener is detached while the tab is switched in code, so the selection does
        // not run this class's stateChanged handling.
        _requestsTabbedPane.setSelectedIndex( 1 );
        _requestsTabbedPane.addChangeListener( this );
        
        // Details tab
        _detailsStmtContTextF.getDocument().removeDocumentListener( this );
        _detailsStmtContTextF.setText( "" );
        _detailsStmtContTextF.getDocument().addDocumentListener( this );
        _signatureITextF.getDocument().removeDocumentListener( this );
        // Precondition: a row is selected in _resultSetTables[0], and column 5 of that row holds a
        // Long. The signature is narrowed to int.
        _signatureITextF.setValue( ( ( Long )_resultSetTables[0].getValueAt( _resultSetTables[0].getSelectedRow(), 5 ) ).intValue() );
        _signatureITextF.getDocument().addDocumentListener( this );
        _userNameTextF.getDocument().removeDocumentListener( this );
        _connNumberITextF.getDocument().removeDocumentListener( this );
        _userNameTextF.setText( "" );
        _connNumberITextF.setText( "" );
        _userNameTextF.getDocument().addDocumentListener( this );
        _connNumberITextF.getDocument().addDocumentListener( this );
            
        // The capture window is applied only when both ends are known. Otherwise the spinners keep
        // their current values.
        if( ( _captureStartTime != null ) && ( _captureEndTime != null ) ) {
            _detailsStartJSpin.removeChangeListener( this );
            _detailsEndJSpin.removeChangeListener( this );
            _detailsStartJSpin.setValue( _captureStartTime );
            _detailsEndJSpin.setValue( _captureEndTime );
            _detailsStartJSpin.addChangeListener( this );
            _detailsEndJSpin.addChangeListener( this );
        }
        
        // The filter is applied only after every field is set, so it runs once with the complete
        // filter.
        applyDetailsFilterButtonPressed();
        _collapsiblePanels[1].setExpanded( true );
    }
    
    protected void showConnectionBlocked()
    {
        // Requests tab
        _requestsTabbedPane.removeChangeListener( this );
        _requestsTabbedPane.setSelectedIndex( 2 );
        _requestsTabbedPane.addChangeListener( this );
        
        // Blocks tab
        _blockStmtContTextF.getDocument().removeDocumentListener( this );
        _blockStmtContTextF.setText( "" );
        _blockStmtContTextF.getDocument().addDocumentListener( this );
        _blockConnNumberITextF.getDocument().removeDocumentListener( this );
        // Precondition: a row is selected in _resultSetTables[1], and column 3 of that row holds a
        // Long. That connection goes into the blocked connection field, and the blocked-by field
        // is cleared.
        _blockConnNumberITextF.setValue( ( ( Long )_resultSetTables[1].getValueAt( _resultSetTables[1].getSelectedRow(), 3 ) ).intValue() );
        _blockConnNumberITextF.getDocument().addDocumentListener( this );
        _blockedByConnNumberITextF.getDocument().removeDocumentListener( this );
        _blockedByConnNumberITextF.setText( "" );
        _blockedByConnNumberITextF.getDocument().addDocumentListener( this );
            
        if( ( _captureStartTime != null ) && ( _captureEndTime != null ) ) {
            _blocksStartJSpin.removeChangeListener( this );
            _blocksEndJSpin.removeChangeListener( this );
            _blocksStartJSpin.setValue( _captureStartTime );
            _blocksEndJSpin.setValue( _captureEndTime );
            _blocksStartJSpin.addChangeListener( this );
            _blocksEndJSpin.addChangeListener( this );
        }
        
        applyBlocksFilterButtonPressed();
        _collapsiblePanels[2].setExpanded( true );
    }
    
    protected void showConnectionsBlockedByConnection()
    {
        // Requests tab
        _requestsTabbedPane.removeChangeListener( this );
        _requestsTabbedPane.setSelectedIndex( 2 );
        _requestsTabbedPane.addChangeListener( this );
        
        // Blocks tab
        _blockStmtContTextF.getDocument().removeDocumentListener( this );
        _blockStmtContTextF.setText( "" );
        _blockStmtContTextF.getDocument().addDocumentListener( this );
        _blockConnNumberITextF.getDocument().removeDocumentListener( this );
        _blockConnNumberITextF.setText( "" );
        _blockConnNumberITextF.getDocument().addDocumentListener( this );
        _blockedByConnNumberITextF.getDocument().removeDocumentListener( this );
        // The same selected connection as in showConnectionBlocked goes into the blocked-by field
        // instead, and the blocked connection field is cleared.
        _blockedByConnNumberITextF.setValue( ( ( Long )_resultSetTables[1].getValueAt( _resultSetTables[1].getSelectedRow(), 3 ) ).intValue() );
        _blockedByConnNumberITextF.getDocument().addDocumentListener( this );
            
        if( ( _captureStartTime != null ) && ( _captureEndTime != null ) ) {
            _blocksStartJSpin.removeChangeListener( this );
            _blocksEndJSpin.removeChangeListener( this );
            _blocksStartJSpin.setValue( _captureStartTime );
            _blocksEndJSpin.setValue( _captureEndTime );
            _blocksStartJSpin.addChangeListener( this );
            _blocksEndJSpin.addChangeListener( this );
        }
        
        applyBlocksFilterButtonPressed();
        _collapsiblePanels[2].setExpanded( true );
    }
    
    protected void zoomButtonPressed( boolean zoomingIn )
    {
        int    currentXSpacing = 0;
        double resetFreqDouble = 0.0;
        int    resetFreqInt    = 0;
        
        currentXSpacing = _statisticsChart.getXSpacing();
        
        if( zoomingIn ) {
            int newSpacing = currentXSpacing * 2;
            if( newSpacing <= 26 ) {
                _statisticsChart.setXSpacing( newSpacing );
                
                // The label frequency is 135 divided by the new spacing, truncated: spacing 2
                // labels every 67th point, 4 every 33rd, 8 every 16th and 16 every 8th.
                resetFreqDouble = 135.0 / newSpacing;
                resetFreqInt    = ( int )resetFreqDouble;
                
                _statisticsChart.setXLabelDrawFrequency( resetFreqInt );                
                // Zoom in stays enabled only if one more doubling would stay below 26. Zooming
                // from 8 to 16 disables it, since 32 would not.
                _zoomInBtn.setEnabled( ( ( ( newSpacing * 2 ) < 26 ) ? true : false ) );
                _zoomOutBtn.setEnabled( true );
            } else {
                // A doubling past 26 is clamped to 26, the largest spacing, with a label on every
                // 5th point (135 / 26 truncated).
                _statisticsChart.setXSpacing( 26 );
                
                _statisticsChart.setXLabelDrawFrequency( 5 );                
                _zoomOutBtn.setEnabled( true );
                _zoomInBtn.setEnabled( false );
            }
        } else {
            int newSpacing = currentXSpacing / 2;
            if( newSpacing >= 1 ) {
                _statisticsChart.setXSpacing( newSpacing );
                resetFreqDouble = 135.0 / newSpacing;
                resetFreqInt    = ( int )resetFreqDouble;
                
                _statisticsChart.setXLabelDrawFrequency( resetFreqInt );                
                _zoomInBtn.setEnabled( true );
                // Zoom out stays enabled only while a further halving would leave more than 1.
                // With integer halving 26 goes to 13, 6 and 3, and at 3 the button is disabled
                // because 3 / 2 is 1.
                _zoomOutBtn.setEnabled( ( ( ( newSpacing / 2 ) > 1 ) ? true : false ) );
            } else {
                // A halving below 1 is clamped to 1, the smallest spacing. The label frequency is
                // left as it was.
                _statisticsChart.setXSpacing( 1 );
                
                _zoomInBtn.setEnabled( true );
                _zoomOutBtn.setEnabled( false );
            }
        }
    }
    
    protected void showDetailsAndBlocksButtonPressed()
    {
        String   startTimeStr    = null;
        String   endTimeStr      = null;
        int[]    timeIndexRange  = null;
        
        // At least two x points are needed for a start and end time. With one or none, the method
        // does nothing.
        if( ( _seriesData.xSeries == null ) || ( _seriesData.xSeries.size() <= 1 ) ) {
            return;
        }
        
        timeIndexRange = _statisticsChart.getXIndexRangeCurrentlyPlotted();
        
        // Entries 0 and 1 of the plotted range are used as the start and end index into xSeries. A
        // shorter range leaves everything unchanged.
        if( ( timeIndexRange == null ) || ( timeIndexRange.length <= 1 ) ) {
            return;
        }

        startTimeStr = ( String )_seriesData.xSeries.get( timeIndexRange[0] );
        endTimeStr = ( String )_seriesData.xSeries.get( timeIndexRange[1] );

        // Switch to Requests tab
        _topTabbedPane.removeChangeListener( this );
        _topTabbedPane.setSelectedComponent( _requestsPanel );
        _topTabbedPane.addChangeListener( this );
        
        // Switch to Details tab
        _requestsTabbedPane.removeChangeListener( this );
        _requestsTabbedPane.setSelectedIndex( 1 );
        _requestsTabbedPane.addChangeListener( this );

        // Set up details filter
        // Clear previous values
        _detailsStmtContTextF.getDocument().removeDocumentListener( this );
        _detailsStmtContTextF.setText( "" );
        _detailsStmtContTextF.getDocument().addDocumentListener( this );
        _signatureITextF.getDocument().removeDocumentListener( this );
        _signatureITextF.setText( "" );
        _signatureITextF.getDocument().addDocumentListener( this );
        _userNameTextF.getDocument().removeDocumentListener( this );
        _connNumberITextF.getDocument().removeDocumentListener( this );
        _durationITextF.getDocument().removeDocumentListener( this );
        _userNameTextF.setText( "" );
        _connNumberITextF.setText( "" );
        // With more than 1000 requests the duration filter starts at 50. With 1000 or fewer it
        // starts empty.
        if ( _numRequests > 1000 )
        {
            _durationITextF.setText( "50" );
        }
        else
        {
            _durationITextF.setText( "" );
        }
        _userNameTextF.getDocument().addDocumentListener( this );
        _connNumberITextF.getDocument().addDocumentListener( this );
        _durationITextF.getDocument().addDocumentListener( this );
        // Set start and end time
        _detailsStartJSpin.removeChangeListener( this );
        _detailsEndJSpin.removeChangeListener( this );
        // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form. If a string does not parse,
        // that spinner keeps its old value, and the start may already be updated when the end
        // fails. The listeners are re-attached either way.
        try {
            _detailsStartJSpin.setValue( Timestamp.valueOf( startTimeStr ) );
            _detailsEndJSpin.setValue( Timestamp.valueOf( endTimeStr ) );
        } catch( IllegalArgumentException iaex ) { }
        _detailsStartJSpin.addChangeListener( this );
        _detailsEndJSpin.addChangeListener( this );
        
        // Open details filter collapsible panel
        _collapsiblePanels[1].setExpanded( true );

        // Set up blocks filter
        // Clear previous values
        _blockStmtContTextF.getDocument().removeDocumentListener( this );
        _blockStmtContTextF.setText( "" );
        _blockStmtContTextF.getDocument().addDocumentListener( this );
        _blockConnNumberITextF.getDocument().removeDocumentListener( this );
        _blockConnNumberITextF.setText( "" );
        _blockConnNumberITextF.getDocument().addDocumentListener( this );
        _blockedByConnNumberITextF.getDocument().removeDocumentListener( this );
        _blockedByConnNumberITextF.setText( "" );
        _blockedByConnNumberITextF.getDocument().addDocumentListener( this );
        // Set start and end time
        _blocksStartJSpin.removeChangeListener( this );
        _blocksEndJSpin.removeChangeListener( this );
        try {
            _blocksStartJSpin.setValue( Timestamp.valueOf( startTimeStr ) );
            _blocksEndJSpin.setValue( Timestamp.valueOf( endTimeStr ) );
        } catch( IllegalArgumentException iaex ) { }
        _blocksStartJSpin.addChangeListener( this );
        _blocksEndJSpin.addChangeListener( this );
        
        // Open blocks filter collapsible panel
        _collapsiblePanels[2].setExpanded( true );
        
        // Apply details filter
        applyDetailsFilterButtonPressed();
        
        // Discard the previous blocks query
        if( _query[2] != null ) {
            // The blocks filter is only filled in, not run. The old blocks query is closed and
            // dropped so its results are not kept alongside the new time window.
            _query[2].close();
            _query[2] = null;
        }
        _applyBlocksFilterBtn.setEnabled( false );
        _resetBlocksFilterBtn.setEnabled( true );
    }
    
    public void processAnalysisParameters( AnalysisParameters analysisParams )
    {
        Profile profile = new Profile();
        _analysisParams = analysisParams;
        
        // The profile file is written only for application or overall profiling. Procedure
        // profiling alone goes straight to the profiling tab.
        if( _analysisParams.databaseApplicationProfiling || _analysisParams.overallDatabaseProfiling ) {
            // Stores the analysis parameters in the new profile context file
            try {
                profile.open( _analysisParams.analysisFilename );
                profile.addValue( "General", "Description", _analysisParams.description );
                profile.addValue( "General", "AnalysisDatabaseFileName", _analysisParams.analysisDatabaseFilename );
                profile.addValue( "General", "DatabaseName", _analysisParams.databaseBeingAnalyzed.getName() );
                profile.addValue( "General", "DatabaseApplicationProfiling",
                                   Boolean.valueOf( _analysisParams.databaseApplicationProfiling ).toString() );
                // The level key is written only when application profiling is on, so the key can
                // be absent from the file.
                if( _analysisParams.databaseApplicationProfiling ) {
                    profile.addValue( "General", "DatabaseApplicationProfilingLevel",
                                       String.valueOf( _analysisParams.databaseApplicationProfilingLevel ) );
                }
                profile.addValue( "General", "OverallDatabaseProfiling",
                                   Boolean.valueOf( _analysisParams.overallDatabaseProfiling ).toString() );
                profile.save();
            } catch( IOException ioe ) {
                // On a write failure the error is shown and the method returns. Procedure
                // profiling handling and the databases table refresh are skipped, but finally
                // still closes the profile.
                Support.showError( Support.getString( "PROFILE_ERRM_FILE_ERROR" ) );
                return;
            } finally {
                profile.close();
            }
            
            // If there is application profiling then create a set of
            // profiling recommendations for this analysis
            if( _analysisParams.databaseApplicationProfiling || _analysisParams.overallDatabaseProfiling ) {
                if( CreateAnalysisRecommendationsDialog.showDialog( Support.getViewerFrame(), _analysisParams, null, null, null ) ) {
                    setupRecommendationsPanel( null );
                }
            }
                
            setTimeSpan();
            updateStatusTab();

            // This guards the request log setup in case _analysisParams is null at this point.
            if(null == _analysisParams) return;

            if( _analysisParams.databaseApplicationProfiling ) {
                setupRequestLogPanelAndChart();

                // The deadlocks tab is added only if it is not already present, so repeated
                // analyses never create a second tab.
                if( _topTabbedPane.indexOfComponent( _deadlocksPanel ) == -1 ) {
                    _topTabbedPane.add( Support.getString( "TABP_DEADLOCKS" ), _deadlocksPanel );
                }
            }
        }

        if( _analysisParams.procedureProfiling ) {
            goToDatabaseProfilingTab( _analysisParams.databaseBeingAnalyzed );
            
            // Close the analysis when the user does not perform
            // any application profiling.
            if( !_analysisParams.databaseApplicationProfiling && !_analysisParams.overallDatabaseProfiling ) {
                closeAnalysis( false, false );
            }
        }
        
        refreshDatabasesTable();
    }
    
    protected void goToDatabaseProfilingTab( SADatabase db )
    {
        DatabaseTC dbTC = null;
        ServerTC   srvTC = null;
        
        srvTC = Support.getProviderTC().getServerTC( db.getServer().getName() );
        dbTC = srvTC.getDatabaseTC( DatabaseTC.getDisplayName( db ) );
        // The server and database nodes are found by server name and database display name. The
        // tree item is selected before the profiling tab is chosen.
        srvTC.selectTreeItem( dbTC );
        
        // Need to use the SwingUtilities.invokeLater( Runnable ) method in order
        // to select the tab after previous events are finished
        SwingUtilities.invokeLater( new Runnable(){
            public void run()
            {
                Support.setSelectedDetailsTab( Support.getString( "TABP_PROFILING_RESULTS" ) );
            }
        } );
    }
    
    protected void loadDeadlocksPanel()
    {
        SAQuery query = null;
        SAQuery query2 = null;
        SAQuery query3 = null;
        SADatabase db = null;
        SADatabase db2 = null;
        String loggingSessId = null;
        ResultSet resultSet = null;
        StringBuilder summary = new StringBuilder();
        StringBuilder tableStrB = null;
        StringBuilder predicateStrB = null;
        String pkColName = null;
        
        tableStrB = new StringBuilder();
        predicateStrB = new StringBuilder();
        
        // Retrieve a reference to the analysis database and the profiling_logging_session_id
        if( ( _analysisParams != null ) && ( _analysisParams.analysisDatabase != null ) ) {
            db = _analysisParams.analysisDatabase;
        }
        
        // A tracing database takes precedence over the analysis database. Only then is the query
        // restricted to the logging session chosen in the combo.
        if( _tracingDb != null ) {
            db = _tracingDb;
            loggingSessId = ( ( SQLAnyTextUserData )_loggingSessionCombo.getSelectedItem() ).toString();
        }

        //Select deadlocks
        StringBuilder selectDeadlocksSqlStrB = new StringBuilder(
                "SELECT d.snapshot_id, d.snapshot_at, d.waiter, c.user_name, " +
                "s.statement_text, d.original_table_object_id, d.rowid, d.owner, " +
                "IF ( r.sql_code IS NOT NULL AND r.sql_code IN (-306, -307) ) THEN CAST(1 AS bit) ELSE CAST(0 AS bit) ENDIF AS victim, d.rollback_operation_count, " +
                "t.table_name, u.user_name ");
        selectDeadlocksSqlStrB.append("FROM dbo.sa_diagnostic_deadlock d ");
        selectDeadlocksSqlStrB.append("JOIN dbo.sa_diagnostic_connection c ON ");
        selectDeadlocksSqlStrB.append("d.logging_session_id = c.logging_session_id AND d.waiter = c.connection_number ");
        selectDeadlocksSqlStrB.append("JOIN dbo.sa_diagnostic_request r ON d.logging_session_id = r.logging_session_id AND d.request_id = r.request_id ");
        selectDeadlocksSqlStrB.append("JOIN dbo.sa_diagnostic_statement s ON ");
        selectDeadlocksSqlStrB.append("r.logging_session_id = s.logging_session_id AND r.statement_id = s.statement_id ");

        // Resolve the table name and owner through the auxiliary catalog when available
        selectDeadlocksSqlStrB.append("LEFT OUTER JOIN dbo.sa_diagnostic_auxiliary_catalog a ON d.original_table_object_id = a.original_object_id ");
        selectDeadlocksSqlStrB.append("LEFT OUTER JOIN SYS.SYSTAB t ON ");
        // An object id with no auxiliary catalog entry is used directly as the local table id.
        selectDeadlocksSqlStrB.append("IF a.local_object_id IS NULL THEN d.original_table_object_id ELSE a.local_object_id ENDIF = t.object_id ");
        selectDeadlocksSqlStrB.append("LEFT OUTER JOIN SYS.SYSUSER u ON t.creator = u.user_id ");
        
        // The WHERE clause must be appended before ORDER BY. It is present only for a tracing
        // database.
        if( loggingSessId != null ) {
            selectDeadlocksSqlStrB.append( MessageText.format( "WHERE d.logging_session_id = {0} ", new Object[]{ loggingSessId } ) );
        }
        
        // Sort by snapshot ID                
        selectDeadlocksSqlStrB.append( "ORDER BY d.snapshot_id" );
        
        // Get the results set
        if( _dlPanel._dlc == null ) {
            try {
                query = db.createQuery();
                query.open( selectDeadlocksSqlStrB.toString() );
                
                long snapshot_id;
                String snapshot_at;
                int waiter;
                String user_name;
                String statement_text;
                long original_table_object_id;
                long row_id;
                int owner;
                boolean victim;
                int rollback_operation_count;
                String table_name;
                String table_owner;
                ArrayList<SADeadlockedConnection> deadlocks = new ArrayList<SADeadlockedConnection>();
                
                
                while(query.next()) {
                    // Both builders are reset for each row. A row without a table name or owner is
                    // stored with an empty table and an empty summary.
                    tableStrB.setLength(0);
                    summary.setLength(0);

                    snapshot_id = query.getLong(1);
                    snapshot_at = query.getString(2);
                    waiter = query.getInt(3);
                    user_name = query.getString(4);
                    statement_text = query.getString(5);
                    if (statement_text != null)
                    {
                        // Trim surrounding whitespace in case of char statement
                        statement_text = statement_text.trim();
                    }
                    original_table_object_id = query.getLong(6);
                    row_id = query.getLong(7);
                    owner = query.getInt(8);
                    victim = query.getBoolean(9);
                    rollback_operation_count = query.getInt(10);
                    table_name = query.getString(11);
                    table_owner = query.getString(12);
                    
                    if(null != table_name && null != table_owner) {
                        predicateStrB.setLength(0);
                        tableStrB.append('\"').append(table_owner).append('\"');
                        tableStrB.append(".\"").append(table_name).append('\"');
                        // Without an analysis, the row is looked up in the traced database only if
                        // that database contains the auxiliary catalog table. Otherwise the
                        // summary says the key is unknown.
                        if(_analysisParams == null) {
                            // No analysis: look up the row in the traced database only if
                            // it has the auxiliary catalog
                            try
                            {
                                query3 = db.createQuery();
                                query3.open("SELECT t.creator, t.object_id FROM SYS.SYSTAB t WHERE t.table_name = 'sa_diagnostic_auxiliary_catalog'");
                                if( query3.next() ) {
                                    db2 = db; // we have the auxiliary catalog in the source db
                                }
                            }
                            catch(SAException sae)
                            {
                            } finally{
                                query3.close();
                            }
                        }
                        else
                        {
                            db2 = _analysisParams.databaseBeingAnalyzed;
                        }
                        if(null != db2) {
                            // Look up the row by its ROWID
                            predicateStrB.append(MessageText.format("SELECT * FROM {0} a WHERE ROWID( a ) = ", new Object[]{ tableStrB.toString() })).append(row_id);
                            try
                            {
                                query2 = db2.createQuery();
                                query2.open(predicateStrB.toString());
                                if( query2.next() ) {
                                    // Build the predicate from the Primary Key values for the row in question
                                    try {
                                        pkColName = null;
                                        // Column 4 of the JDBC getPrimaryKeys result is
                                        // COLUMN_NAME, and each name is used to read that column
                                        // from the row found by ROWID. For key columns id and part
                                        // holding 7 and A, the summary becomes id='7';part='A'.
                                        resultSet = db2.getConnection().getMetaData().getPrimaryKeys( null, table_owner, table_name );
                                        while( resultSet.next() ) {
                                            pkColName = resultSet.getString( 4 );
                                            summary.append( pkColName ).append( '=' ).append( '\'' );
                                            summary.append( query2.getString( pkColName ) ).append( '\'' ).append( ';' );
                                        }
                                        
                                        // pkColName stays null when the table has no primary key,
                                        // so the summary stays empty and there is no trailing
                                        // semicolon to strip.
                                        if( pkColName != null ) {
                                            // Remove the last semicolon
                                            summary.setLength( summary.length() - 1 );
                                        }
                                    } catch( SQLException sqlex ) {
                                        // The primary key could not be determined
                                        summary.setLength( 0 );
                                        summary.append( Support.getString( "PROFILE_LABC_PKEY_UNKNOWN" ) );
                                        // If handleSAException returns true, the method returns
                                        // before the panel is loaded. The finally blocks still
                                        // close resultSet, query2 and query.
                                        if( handleSAException( new SAException( sqlex, db2.getSAConnection() ) ) ) {
                                            return;
                                        }
                                    } finally {
                                        try {
                                            resultSet.close();
                                        } catch (SQLException e) {}
                                    }
                                } else {
                                    // No row matched the ROWID. With an analysis this is reported
                                    // as deleted from the analyzed database; otherwise the key is
                                    // reported as unknown.
                                    if( _analysisParams == null ) {
                                        summary.append( Support.getString( "PROFILE_LABC_PKEY_UNKNOWN" ) );
                                    } else {
                                        // The row no longer exists in the analyzed database
                                        summary.append( Support.getString( "PROFILE_LABC_ROW_DELETED" ) );
                                    }
                                }
                            } finally {
                                query2.close();
                            }
                        } else {
                            summary.append(Support.getString("PROFILE_LABC_PKEY_UNKNOWN"));
                        }
                    }
                    deadlocks.add(new SADeadlockedConnection(snapshot_id, snapshot_at, waiter, user_name, statement_text,
                                         original_table_object_id, row_id, owner, victim, tableStrB.toString(), summary.toString(), rollback_operation_count));
                }
                // The panel is loaded once, after all rows have been read, in snapshot order.
                _dlPanel.load(deadlocks.toArray(new SADeadlockedConnection[deadlocks.size()]));
            } catch( SAException e ) {
                // Errors reading from a tracing database are shown as a file read error. Otherwise
                // handleSAException decides whether to stop.
                if(_tracingDb == null) {
                    if( handleSAException( e, Support.getString( "DEADLOCKS_TABP_ERRM_INFO_FAILED" ) ) ) {
                        return;
                    }
                } else {
                    Support.showError(Support.getString( "PROFILE_ERRM_FILE_READ_ERROR" ));
                }
            } finally {
                query.close();
            }
        }
    }
}
