package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.editor.SCEditor;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.HypertextButton;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMenuItem;
import welredex.sa.SADatabase;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.deadlocks.DeadlocksPanel;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener, ListSelectionListener, DocumentListener, ItemListener, FocusListener {

    // series info
    class SeriesData {
        ArrayList<Object> xSeries = new ArrayList<Object>();
        ArrayList<ArrayList<Object>> ySeries = new ArrayList<ArrayList<Object>>();
        ArrayList<ProfilingStatistic> statistics = new ArrayList<ProfilingStatistic>();
        ArrayList<Double> averages = new ArrayList<Double>();
        ArrayList<Double> maximums = new ArrayList<Double>();
        ArrayList<String> maxTimes = new ArrayList<String>();
        ArrayList<Double> multipliers = new ArrayList<Double>();

        void releaseResources() {
            xSeries.clear();
            xSeries = null;

            ySeries.clear();
            ySeries = null;

            statistics.clear();
            statistics = null;

            averages.clear();
            averages = null;

            maximums.clear();
            maximums = null;

            maxTimes.clear();
            maxTimes = null;

            multipliers.clear();
            multipliers = null;
        }
    }

    // various UI controls
    protected JTabbedPane _topTabbedPane = null; // first level of details
    // no profiling data
    protected JPanel _statusPanel = null;
    protected JPanel _noProfilingPanel = null;
    protected SybLabel _noProfilingLabel = null;
    protected HypertextButton _createAnalysisBtn = null;
    protected HypertextButton _openAnalysisBtn = null;
    // proc profiler controls
    protected SybLabel _procProfDbTableLabel = null;
    protected SQLAnyTable _procProfDbTable = null;
    protected SybButton _stopProcProfBtn = null;
    protected SybButton _procProfSettingsBtn = null;
    // info panels
    protected SybLabel _analysisFilenameLabel = null;
    protected SybLabel _analysisModifiedLABC = null;
    protected SybLabel _analysisModifiedLabel = null;
    protected SybLabel _analysisDescriptionLABC = null;
    protected SQLAnyMultiLineLabel _analysisDescriptionLabel = null;
    protected SybLabel _analysisDatabaseLabel = null;
    protected SybLabel _dbAppLabel = null;
    protected SybLabel _overallDbLabel = null;
    protected SybLabel _tracingDatabaseFileLabel = null;
    protected SybLabel _tracingDatabaseLabel = null;
    protected SybLabel _tracingServerLabel = null;
    protected SybLabel _logSessionStartLabel = null;
    protected SybLabel _logSessionEndLabel = null;
    protected SybLabel _numRequestsLabel = null;
    protected long _numRequests = 0L;
    protected SybComboBox _loggingSessionCombo = null;
    protected SybButton _deleteTracingData = null;
    protected SybButton _generateRecommendationsBtn = null;
    // recommendation list
    protected JPanel _recommendationsPanel = null;
    protected SQLAnyTable _recommendationsTable = null;
    protected SybMenuItem _openRecMenuItem = null;
    protected SybMenuItem _saveRecMenuItem = null;
    protected SybMenuItem _deleteRecMenuItem = null;
    protected boolean _recommendationModified = false;
    protected RecommendationListSCItem _rlSCItem = new RecommendationListSCItem();
    // request details components
    protected SQLAnyGridBagPanel _requestsPanel = null;
    protected JTabbedPane _requestsTabbedPane = null;
    // statistics chart components
    protected SQLAnyGridBagPanel _statisticsPanel = null;
    protected Chart _statisticsChart = null;
    protected SQLAnyTable _statisticsLegendTable = null;
    protected SybButton _addStatisticBtn = null;
    protected SybButton _removeStatisticBtn = null;
    protected SybButton _zoomInBtn = null;
    protected SybButton _zoomOutBtn = null;
    protected SybButton _showDetailsAndBlocksBtn = null;
    protected SeriesData _seriesData = null;
    protected ArrayList<ProfilingStatistic> _serverStats = new ArrayList<ProfilingStatistic>();
    protected ArrayList<ProfilingStatistic> _databaseStats = new ArrayList<ProfilingStatistic>();

    protected ArrayList<ProfilingConnection> _connections = new ArrayList<ProfilingConnection>();
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];
    protected SAQuery[] _query = new SAQuery[4];

    // requests components (details/blocks panels)
    // summary panel
    protected CollapsiblePanel[] _collapsiblePanels = new CollapsiblePanel[7];
    protected JTextField _summaryStmtContTextF = null;
    protected JSpinner _summaryStartJSpin = null;
    protected JSpinner _summaryEndJSpin = null;
    protected SybButton _applySummaryFilterBtn = null;
    protected SybButton _resetSummaryFilterBtn = null;
    // details popup menu
    protected SybMenuItem _showDetailsMenuItem = null;
    // details panel
    protected JTextField _detailsStmtContTextF = null;
    protected SQLAnyIntegerTextField _signatureITextF = null;
    protected JTextField _userNameTextF = null;
    protected SQLAnyIntegerTextField _connNumberITextF = null;
    protected SQLAnyIntegerTextField _durationITextF = null;
    protected JSpinner _detailsStartJSpin = null;
    protected JSpinner _detailsEndJSpin = null;
    protected SybButton _applyDetailsFilterBtn = null;
    protected SybButton _resetDetailsFilterBtn = null;
    // block popup menu
    protected SybMenuItem _viewSQLDetailsMenuItem = null;
    protected SybMenuItem _viewConnectionDetailsMenuItem = null;
    // details popup menu
    protected SybMenuItem _showConnectionBlockedMenuItem = null;
    protected SybMenuItem _showConnsBlockedByConnMenuItem = null;
    protected SybMenuItem _showOptDataMenuItem = null;
    // block panel
    protected JTextField _blockStmtContTextF = null;
    protected SQLAnyIntegerTextField _blockConnNumberITextF = null;
    protected SQLAnyIntegerTextField _blockedByConnNumberITextF = null;
    protected JSpinner _blocksStartJSpin = null;
    protected JSpinner _blocksEndJSpin = null;
    protected SybButton _applyBlocksFilterBtn = null;
    protected SybButton _resetBlocksFilterBtn = null;
    // block popup menu
    protected SybMenuItem _viewBlockSQLDetailsMenuItem = null;
    protected SybMenuItem _viewBlockConnectionDetailsMenuItem = null;
    // optimization components
    protected JPanel _optimizationPanel = null;
    // search
    protected CollapsiblePanel _optFilteringCollapsiblePanel = null;
    protected JPanel[] _filterPanelArray = null;
    protected SCEditor _rewriteTextOptSCE = null;
    protected SCEditor _originalTextOptSCE = null;
    protected SybButton _showRewriteBtn = null;
    protected SybLabel _logSessionId = null;
    protected SybLabel _queryIdOptLabel = null;
    protected SybLabel _statementIdOptLabel = null;
    protected SybLabel _connectionIdOptLabel = null;
    protected SybLabel _userNameOptLabel = null;
    protected SybLabel _startTimeOptLabel = null;
    protected SybLabel _cacheSizeOptLabel = null;
    protected SQLAnyMultiLineLabel _cannotFindTablesOptLabel = null;
    
    protected SybCheckBox _filterByJoinStrategyChkBox = null;
    protected SybCheckBox _filterByTableChkBox = null;
    protected SybCheckBox _filterByIndexUseChkBox = null;
    protected SybCheckBox _filterByBlockChkBox = null;
    protected SQLAnyComboBox _indexFilterTableComboBox = null;
    protected SQLAnyComboBox _indexFilterIndexComboBox = null;
    protected SQLAnyComboBox _strategyFilterTypeComboBox = null;
    protected SQLAnyComboBox _strategyFilterTableComboBox = null;
    protected SybButton _applyOptFilterBtn = null;
    protected SybButton _resetOptFilterBtn = null;
    protected SQLAnyComboBox _optBlockIdComboBox = null;
    // graphical plan
    protected SybMenuItem _viewGraphicalPlanMenuItem = null;
    // Deadlocks panel
    protected SQLAnyGridBagPanel _deadlocksPanel = null;
    protected DeadlocksPanel _dlPanel = null;
    
    protected AnalysisParameters _analysisParams = null;
    protected SADatabase _tracingDb = null;
    protected boolean _mustRefreshStatisticsData = true;
    protected Timestamp _captureStartTime = null;
    protected Timestamp _captureEndTime = null;
    protected ArrayList<SCDialogSupport> _sqlStatementDialogs = new ArrayList<SCDialogSupport>();
    protected ArrayList<SCDialogSupport> _graphicalPlanDialogs = new ArrayList<SCDialogSupport>();
    protected StringBuilder _optDataQueryStringBuilder = null;
    protected boolean _hasOptData = false;
    static final int SAVE = 3001;
    // common strings
    protected static final String STATUS = "status";
    // identifiers for details panels
    protected static final int SUMMARY = 0;
    protected static final int DETAILS = 1;
    protected static final int BLOCKS = 2;
    protected static final int OPTIMIZATION = 3;
    protected static final int PROC_PROF = 4;
    protected static final int ANALYSIS = 5;
    protected static final int TRACE_DB = 6;
    // strings used to manage the recommendation list
    static final String GENERAL = "General";
    static final String RECOMMENDATION = "Recommendation";
    static final String DESCRIPTION = "Description";
    static final String ANALYSIS_DATABASE_FILENAME = "AnalysisDatabaseFileName"; // $NON-NLS-1$
    static final String DATABASE_NAME = "DatabaseName"; // $NON-NLS-1$
    static final String DATABASE_APPLICATION_PROFILING = "DatabaseApplicationProfiling"; // $NON-NLS-1$
    static final String DATABASE_APPLICATION_PROFILING_LEVEL = "DatabaseApplicationProfilingLevel"; // $NON-NLS-1$
    static final String OVERALL_DATABASE_PROFILING = "OverallDatabaseProfiling"; // $NON-NLS-1$
    static final String RECOMMENDATION_TYPE = "RecommendationType"; // $NON-NLS-1$
    static final String RECOMMENDATION_SUBJECT = "RecommendationSubject"; // $NON-NLS-1$ 
    static final String RECOMMENDATION_DESCRIPTION = "RecommendationDescription"; // $NON-NLS-1$
    static final String RECOMMENDATION_SCRIPT = "RecommendationScript"; // $NON-NLS-1$
    static final String RECOMMENDATION_SCRIPT_TYPE = "RecommendationScriptType"; // $NON-NLS-1$
    static final ImageIcon ICON_INFORMATION = SQLAnyImageLoader.getImageIcon( "inform", 1001 );
    static final ImageIcon ICON_WARNING = SQLAnyImageLoader.getImageIcon( "warn", 1001 );
    protected static final int X_SPACING = 26;
    protected static final int X_LABEL_DRAW_FREQUENCY = 5;
    protected static final int X_LABEL_DISTANCE_APART = 135; // 5 * 27
    protected static Border EMPTY_BORDER = BorderFactory.createEmptyBorder( 0, 0, 0, 0 );
    protected static final Insets INSETS_BOTTOM = new Insets( 0, 0, 5, 0 );
    protected static final Insets INSETS_HORIZONTAL = new Insets( 0, 5, 0, 5 );
    protected static final Insets INSETS_HORIZONTAL_AND_TOP = new Insets( 5, 5, 0, 5 );
    protected static final Insets INSETS_HORIZONTAL_AND_BOTTOM = new Insets( 0, 5, 5, 5 );
    // string constants
    protected static final String EMPTY_STRING = ""; //$NON-NLS-1$
    static final String SPACE_STRING = " "; //$NON-NLS-1$
    protected static final String ENTER_KEY_RELEASE = "ENTER_KEY_RELEASE"; //$NON-NLS-1$
    protected static String LAST_DIRECTORY = null;
    protected static final String SEPARATOR = "--------------------------------------------------------------------------------"; // $NON-NLS-1$
    protected static final String DURATION_THRESHOLD = "50";
    protected static final long DURATION_THRESHOLD_AT = 1000L;
    protected static final String SPACING = " - "; // $NON-NLS-1$
    static final String[] JOIN_TYPES = {
        "JNL" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JNL" ),
        "JNB" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JNB" ),
        "JM" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JM" ),
        "JH" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JH" ),
        "JHP" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHP" ),
        "JHE" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHE" ),
        "JHEP" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHEP" ),
        "JE" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JE" ),
        "JHNE" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHNE" ),
        "JHNEP" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHNEP" ),
        "JNE" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JNE" ),
        "JNLO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JNLO" ),
        "JNBO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JNBO" ),
        "JMO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JMO" ),
        "JHO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHO" ),
        "JHPO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHPO" ),
        "JHRO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JHRO" ),
        "JNFLO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JNFLO" ),
        "JMFO" + SPACING + Support.getString( "PROFILE_JOIN_TYPE_JMFO" )
    };
    static final int[] JOIN_TYPE_INDEXES = {1, 3, 5, 7, 8, 9, 10, 11, 13, 14, 15, 17, 19, 21, 23, 24, 25, 27, 29};
    // join type indexes
    static final int JNL = 1;
    static final int JNB = 2;
    static final int JM = 3;
    static final int JHP = 5;
    static final int JHE = 6;
    static final int JHEP = 7;
    static final int JE = 8;
    static final int JHNE = 9;
    static final int JHNEP = 10;
    static final int JNE = 11;
    static final int JNLO = 12;
    static final int JNBO = 13;
    static final int JMO = 14;
    static final int JHO = 15;
    static final int JHPO = 16;
    static final int JHRO = 17;
    static final int JNLFO = 18;
    static final int JMFO = 19;
    
    protected static final String SEQUENTIAL_SCAN_STRING = "Sequential scan";
    protected static final String PRIMARY_KEY_STRING = "Primary key";

    protected static final String DELETE_TRACING_DATA = "call sa_remove_tracing_data( {0} )"; // $NON-NLS-1$
    // SQL to determine the time span
    protected static final String TIME_SPAN_SQL = "SELECT MIN( start_time ), MAX( finish_time ) FROM dbo.sa_diagnostic_request r "; // $NON-NLS-1$
    // SQL for the summary panel
    protected static final String SUMMARY_SQL = 
            "SELECT COUNT(*) AS \"" + Support.getString( "PROFILE_TBLH_NUM_OF_INV" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "SUM( r.duration_ms + IF c.total_fetch_time_ms IS NOT NULL THEN total_fetch_time_ms ELSE 0 ENDIF ) AS \"" + Support.getString( "PROFILE_TBLH_TOTAL_TIME" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "MAX( r.duration_ms + IF c.total_fetch_time_ms IS NOT NULL THEN total_fetch_time_ms ELSE 0 ENDIF ) AS \"" + Support.getString( "PROFILE_TBLH_MAX_TIME" ) + "\", " + // $NON-NLS-1$
                    "LIST( DISTINCT conn.user_name ) AS \"" + Support.getString( "PROFILE_TBLH_ISSUED_BY" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "MAX( s.statement_text ) AS \"" + Support.getString( "PROFILE_TBLH_STMT_TEXT" ) + "\", " + // $NON-NLS-1$
                    "s.signature AS \"" + Support.getString( "PROFILE_TBLH_SIGNATURE" ) + "\" " + // $NON-NLS-1$
                    "FROM dbo.sa_diagnostic_statement s WITH (FASTFIRSTROW) " + // $NON-NLS-1$
                    "JOIN dbo.sa_diagnostic_request r ON s.logging_session_id = r.logging_session_id AND s.statement_id = r.statement_id " + // $NON-NLS-1$
                    "LEFT OUTER JOIN dbo.sa_diagnostic_cursor c ON r.logging_session_id = c.logging_session_id AND r.cursor_id = c.cursor_id " + // $NON-NLS-1$
                    "JOIN dbo.sa_diagnostic_connection conn ON r.logging_session_id = conn.logging_session_id AND r.connection_number = conn.connection_number " + // $NON-NLS-1$
                    "{0} " + // filter text // $NON-NLS-1$
                    "GROUP BY s.signature " // $NON-NLS-1$
            ;
    protected static final String SUMMARY_STATEMENTS_CONTAINING_SQL = "( s.statement_text LIKE '%{0}%' ) "; // $NON-NLS-1$
    // SQL for the details panel
    protected static final String DETAILS_SQL = "SELECT r.start_time AS \"" + Support.getString( "PROFILE_TBLH_START_TIME" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "IF r.cursor_id IS NULL THEN r.duration_ms ELSE r.duration_ms + c.total_fetch_time_ms ENDIF AS \"" + Support.getString( "PROFILE_TBLH_DURATION" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "(SELECT req.start_time FROM dbo.sa_diagnostic_request req WHERE req.logging_session_id = r.logging_session_id AND r.cursor_id = req.cursor_id AND req.request_type = 4 ) \"" + Support.getString( "PROFILE_TBLH_CRSR_CLOSE_TIME" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "r.connection_number AS \"" + Support.getString( "PROFILE_TBLH_CONN_ID" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "conn.user_name AS \"" + Support.getString( "PROFILE_TBLH_CONN_USER" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "IF r.sql_code IS NULL THEN 0 else r.sql_code ENDIF AS \"" + Support.getString( "PROFILE_TBLH_SQL_CODE" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "IF SYS.SYSPROCEDURE.proc_name IS NOT NULL THEN SYS.SYSPROCEDURE.proc_name ELSE IF SYS.SYSTRIGGER.trigger_name IS NOT NULL THEN SYS.SYSTRIGGER.trigger_name ELSE NULL ENDIF ENDIF AS \"" + Support.getString( "PROFILE_TBLH_PROC_TRIG_NAME" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "s.line_number AS \"" + Support.getString( "PROFILE_TBLH_PROC_TRIG_LINE" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "IF s.statement_text IS NOT NULL THEN s.statement_text ELSE qstatement.statement_text ENDIF AS \"" + Support.getString( "PROFILE_TBLH_STMT_TEXT" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "q.plan_explain AS \"" + Support.getString( "PROFILE_TBLH_TEXT_PLAN" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "r.request_id AS \"" + Support.getString( "PROFILE_TBLH_REQ_ID" ) + "\", " + // $NON-NLS-1$
                    "c.cursor_id AS \"" + Support.getString( "PROFILE_TBLH_CRSR_ID" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "q.query_id AS \"" + Support.getString( "PROFILE_TBLH_QUERY_ID" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "s.statement_id AS \"" + Support.getString( "PROFILE_TBLH_STMT_ID" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "s.signature AS \"" + Support.getString( "PROFILE_TBLH_SIGNATURE" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "r.logging_session_id AS \"" + Support.getString( "PROFILE_TBLH_LOG_SESS_ID" ) + "\", " + // $NON-NLS-1$ // $NON-NLS-2$
                    "s.database_object AS \"" + Support.getString( "PROFILE_TBLH_DB_OBJ" ) + "\" "+
                    "FROM dbo.sa_diagnostic_request r WITH (FASTFIRSTROW) " + // $NON-NLS-1$ 
                    "LEFT OUTER JOIN dbo.sa_diagnostic_connection conn ON conn.logging_session_id = r.logging_session_id AND conn.connection_number = r.connection_number " + // $NON-NLS-1$
                    "LEFT OUTER JOIN dbo.sa_diagnostic_statement s ON r.logging_session_id = s.logging_session_id AND r.statement_id = s.statement_id " +
                    "LEFT OUTER JOIN dbo.sa_diagnostic_auxiliary_catalog cat on s.database_object = cat.original_object_id " +
                    "LEFT OUTER JOIN SYS.SYSPROCEDURE ON SYS.SYSPROCEDURE.object_id = if cat.local_object_id is not null then cat.local_object_id else s.database_object endif " +
                    "LEFT OUTER JOIN SYS.SYSTRIGGER ON SYS.SYSTRIGGER.object_id = if cat.local_object_id is not null then cat.local_object_id else s.database_object endif " +
                    "LEFT OUTER JOIN dbo.sa_diagnostic_cursor c ON c.logging_session_id = r.logging_session_id AND c.cursor_id = r.cursor_id " + // $NON-NLS-1$
                    "LEFT OUTER JOIN dbo.sa_diagnostic_query q ON q.logging_session_id = r.logging_session_id AND ( ( r.query_id IS NULL AND r.statement_id = q.statement_id ) OR r.query_id = q.query_id ) " +
                    "LEFT OUTER JOIN dbo.sa_diagnostic_statement qstatement ON qstatement.logging_session_id = q.logging_session_id AND q.statement_id = qstatement.statement_id " +
                    "WHERE r.request_type IN (2,3) ";

    protected static final String DETAILS_STATEMENTS_CONTAINING_SQL = "\"" + Support.getString( "PROFILE_TBLH_STMT_TEXT" ) + "\" " + "LIKE '%{0}%' "; // $NON-NLS-1$ // $NON-NLS-2$
    protected static final String DETAILS_SIGNATURE_FILTER_SQL = "s.signature = {0} "; // $NON-NLS-1$
    protected static final String DETAILS_CONN_USER_FILTER_SQL = "conn.user_name = '{0}' "; // $NON-NLS-1$
    protected static final String DETAILS_DURATION_FILTER_SQL = "duration_ms > {0} "; // $NON-NLS-1$
    protected static final String DETAILS_CONNECTION_NUMBER_SQL = "r.connection_number = {0} "; // $NON-NLS-1$

}
