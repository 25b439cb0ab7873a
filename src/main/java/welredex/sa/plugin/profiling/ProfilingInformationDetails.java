package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.WsqlParser;
import com.sybase.indexConsultant.IndexWizard;
import com.sybase.resultSetTable.ResultSetTable;
import com.sybase.resultSetTable.ResultSetTableEvent;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.DialogUtils;
import com.sybase.util.HypertextButton;
import com.sybase.util.Profile;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMenuItem;
import com.sybase.util.UIUtils;
import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SADeadlockedConnection;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.SAServer;
import welredex.sa.plugin.ChartDetailsPanel;
import welredex.sa.plugin.ChartStatisticCellRenderer;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.deadlocks.BlockedConnectionDetailsDialog;
import welredex.sa.plugin.deadlocks.DeadlocksPanel;
import welredex.sa.plugin.indexconsultant.IndexConsultant;
import welredex.sa.plugin.properties.DatabaseProperties;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.regex.Pattern;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance is the single listener for every control it wires up, so each handler has to tell
 * events apart by their source or action command.
 * Each listener interface is implemented once for the whole class. Any handler method shared by
 * several components has to tell them apart by the event source.
 * One instance is registered for mouse, action, change, result-set table, list selection,
 * document, item and focus events, both on its own components and on ModeManager's shared items.
 * releaseResources must undo each of these registrations.
 * Controller for the four profiling tabs (summary, details, blocks, optimization). Slot i of
 * _query and _resultSetTables belongs to tab i, and a null _query slot means that tab's query has
 * not been run yet.
 * Handles events from its own tables, combos, buttons and tabs. Before changing a component's
 * contents in code, it unregisters itself and registers again afterwards, so those changes don't
 * fire its own handlers.
 * This instance registers itself as the listener on its own tables, spinners, text field and combo
 * box. It shows either a loaded analysis (_analysisParams) or a live trace (_tracingDb).
 * One instance handles events from every control of the profiling view. Each handler tells
 * controls apart by comparing the event source by identity.
 */
public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener, ListSelectionListener, DocumentListener, ItemListener, FocusListener {

    // series info
    // Separate inner class to keep data together
    class SeriesData {
        /**
         * ySeries holds one list of values per series, in the same order as the other
         * per-statistic lists.
         */
        ArrayList<Object> xSeries = new ArrayList<Object>();
        ArrayList<ArrayList<Object>> ySeries = new ArrayList<ArrayList<Object>>();
        ArrayList<ProfilingStatistic> statistics = new ArrayList<ProfilingStatistic>();
        ArrayList<Double> averages = new ArrayList<Double>();
        ArrayList<Double> maximums = new ArrayList<Double>();
        ArrayList<String> maxTimes = new ArrayList<String>();
        ArrayList<Double> multipliers = new ArrayList<Double>();

        /**
         * After this call the lists are null, so the object cannot be filled again.
         * After this call every list is null, so any further use, including a second call, throws
         * NullPointerException.
         */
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
    // GUI components
    // - Tabbed Pane -----------------------------
    // Main panels
    /** UI components **/
    /**
     * Every control starts null and is created by _initializeUI(); nothing may touch these before
     * the constructor has called it.
     */
    protected JTabbedPane _topTabbedPane = null; // first level of details
    // no profiling data
    // - Status Tab ------------------------------
    protected JPanel _statusPanel = null;
    protected JPanel _noProfilingPanel = null;
    protected SybLabel _noProfilingLabel = null;
    // panel for starting profiling
    protected HypertextButton _createAnalysisBtn = null;
    protected HypertextButton _openAnalysisBtn = null;
    // proc profiler controls
    protected SybLabel _procProfDbTableLabel = null;
    // Procedure Profiling variables
    protected SQLAnyTable _procProfDbTable = null;
    // panel for viewing analysis details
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
    protected SybLabel _logSessionStartLabel = null; // displays the start time of the session
    protected SybLabel _logSessionEndLabel = null; // displays the end time of the session
    protected SybLabel _numRequestsLabel = null; // displays the number of requests on the session
    /**
     * Read only once, inside _initializeUI, to decide the preset of the duration filter. It has to
     * be set before that method runs to have any effect.
     */
    protected long _numRequests = 0L; // for checking if number of requests > 1000
    // Tracing variables
    /** The combo with the available logged sessions. */
    protected SybComboBox _loggingSessionCombo = null; // displays the logging sessions of the tracing database
    protected SybButton _deleteTracingData = null; // button for deleting tracing data
    // panel for viewing recommendations
    protected SybButton _generateRecommendationsBtn = null;
    // recommendation list
    protected JPanel _recommendationsPanel = null; // holds profiling recommendations
    protected SQLAnyTable _recommendationsTable = null; // displays the profiling recommendations
    protected SybMenuItem _openRecMenuItem = null;
    protected SybMenuItem _saveRecMenuItem = null;
    protected SybMenuItem _deleteRecMenuItem = null;
    protected boolean _recommendationModified = false; // true if the recommendation table was modified and not saved
    protected RecommendationListSCItem _rlSCItem = new RecommendationListSCItem();
    // request details components
    // - Request Panel ---------------------------
    // Requests panels
    // panel for viewing requests summary
    protected SQLAnyGridBagPanel _requestsPanel = null; // holds the request log
    /** The tabbed pane with the tables that have tracing data. */
    protected JTabbedPane _requestsTabbedPane = null; // tabs within the requests panel
    // statistics chart components
    // Statistics panels
    // the 'Statistics' tab
    protected SQLAnyGridBagPanel _statisticsPanel = null; // includes the display of the chart portion of the request log
    protected Chart _statisticsChart = null; // displays the chart portion of the request log
    protected SQLAnyTable _statisticsLegendTable = null; // displays the legends on the chart panel
    protected SybButton _addStatisticBtn = null;
    protected SybButton _removeStatisticBtn = null;
    protected SybButton _zoomInBtn = null;
    protected SybButton _zoomOutBtn = null;
    protected SybButton _showDetailsAndBlocksBtn = null;
    protected SeriesData _seriesData = null;
    /**
     * Filled by getStatisticsData. Each list is cleared before reloading.
     */
    protected ArrayList<ProfilingStatistic> _serverStats = new ArrayList<ProfilingStatistic>();
    protected ArrayList<ProfilingStatistic> _databaseStats = new ArrayList<ProfilingStatistic>();

    protected ArrayList<ProfilingConnection> _connections = new ArrayList<ProfilingConnection>();
    // the requests summary, details, blocks and optimization tables
    /** The result set tables used to display the tracing data. */
    /**
     * Exactly four tables, indexes 0 to 3; the constructor registers on each one, so
     * _initializeUI() must fill all four slots.
     * Slot i holds the table built with new ProfileResultSetTable(i): 0 summary, 1 details, 2
     * blocks, 3 optimization. The constructor argument and the array slot match for every table,
     * and any new table should keep that pairing.
     * Tables 0 to 3 pair with collapsible panels 0 to 3. Panel 4 holds the database table, and
     * panels 5 and 6 being visible means an analysis is shown.
     */
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4]; // result set tables for the profiling queries
    /** The tracing data queries. */
    protected SAQuery[] _query = new SAQuery[4]; // the queries behind the result set tables

    // requests components (details/blocks panels)
    // summary panel
    /**
     * Slots 0 to 2 are the filtering groups of the summary, details and blocks tabs, and slot 3 is
     * the optimization Details group. Slots 4 to 6 are the status-tab groups for procedural
     * profiling, the followed analysis and the tracing database. The optimization filtering group
     * is not in this array; it lives in _optFilteringCollapsiblePanel.
     */
    protected CollapsiblePanel[] _collapsiblePanels = new CollapsiblePanel[7]; // the expandable/collapsible sections
    // - Summary Tab -----------------------------
    /** The text field used to filter the SQL statement containing string value. */
    protected JTextField _summaryStmtContTextF = null;
    // Time span spinners
    // the 'Summary' tab in request summary details
    /** The spinner used to get the the start of the captured time frame. */
    protected JSpinner _summaryStartJSpin = null;
    /** The spinner used to get the the end of the captured time frame. */
    protected JSpinner _summaryEndJSpin = null;
    /** The button used to filter the summary view. */
    protected SybButton _applySummaryFilterBtn = null; // button on the request log tab for applying filters to the request log
    protected SybButton _resetSummaryFilterBtn = null; // button on the request log tab for removing applied filters from the request log
    // details popup menu
    // - Details Tab -----------------------------
    // the actions menu for the summary
    protected SybMenuItem _showDetailsMenuItem = null;
    // details panel
    // Details filter controls
    /** The text field used to filter the SQL statement containing string value for the details tab. */
    protected JTextField _detailsStmtContTextF = null;
    /** The text field used to enter the filter signature for the details tab. */
    protected SQLAnyIntegerTextField _signatureITextF = null;
    /** The text field used to enter the filter user name for the details tab. */
    protected JTextField _userNameTextF = null;
    /** The text field used to enter the filter connection number for the details tab. */
    protected SQLAnyIntegerTextField _connNumberITextF = null;
    /** The text field used to enter the filter minimum duration for the details tab. */
    protected SQLAnyIntegerTextField _durationITextF = null; // text field for specifying duration filter
    // the 'Details' tab
    /** The spinner used to get the the start of the captured time frame for the details tab. */
    protected JSpinner _detailsStartJSpin = null;
    /** The spinner used to get the the end of the captured time frame for the details tab. */
    protected JSpinner _detailsEndJSpin = null;
    /** The button used to filter the details view. */
    protected SybButton _applyDetailsFilterBtn = null; // button on the request log tab for applying filters to the details
    protected SybButton _resetDetailsFilterBtn = null; // button on the request log tab for removing applied filters from the details
    // block popup menu
    // the actions menu for the details screen
    protected SybMenuItem _viewSQLDetailsMenuItem = null;
    protected SybMenuItem _viewConnectionDetailsMenuItem = null;
    // details popup menu
    protected SybMenuItem _showConnectionBlockedMenuItem = null;
    protected SybMenuItem _showConnsBlockedByConnMenuItem = null;
    protected SybMenuItem _showOptDataMenuItem = null;
    // block panel
    // - Blocks Tab ------------------------------
    // Blocks filter controls
    /** The text field used to filter the SQL statement containing string value for the blocks tab. */
    protected JTextField _blockStmtContTextF = null;
    /** The text field used to entered the filter blocked connection for the blocks tab. */
    protected SQLAnyIntegerTextField _blockConnNumberITextF = null;
    /** The text field used to entered the filter blocking connection for the blocks tab. */
    protected SQLAnyIntegerTextField _blockedByConnNumberITextF = null;
    // the 'Blocks' tab
    /** The spinner used to get the the start of the captured time frame for the blocks tab. */
    protected JSpinner _blocksStartJSpin = null;
    /** The spinner used to get the the end of the captured time frame for the blocks tab. */
    protected JSpinner _blocksEndJSpin = null;
    /** The button used to filter the blocks view. */
    protected SybButton _applyBlocksFilterBtn = null;
    protected SybButton _resetBlocksFilterBtn = null;
    // block popup menu
    // the actions menu for the blocks screen
    protected SybMenuItem _viewBlockSQLDetailsMenuItem = null;
    protected SybMenuItem _viewBlockConnectionDetailsMenuItem = null;
    // optimization components
    // - Optimiztion Tab -------------------------
    //Optimization Tab elements
    protected JPanel _optimizationPanel = null;
    // search
    protected CollapsiblePanel _optFilteringCollapsiblePanel = null;
    /**
     * Filled by _initializeUI with exactly three panels: 0 join strategy, 1 index use, 2 block.
     */
    protected JPanel[] _filterPanelArray = null;
    protected SCEditor _rewriteTextOptSCE = null;
    protected SCEditor _originalTextOptSCE = null;
    // the 'Optimization' tab
    protected SybButton _showRewriteBtn = null;
    protected SybLabel _logSessionId = null;
    protected SybLabel _queryIdOptLabel = null;
    protected SybLabel _statementIdOptLabel = null;
    protected SybLabel _connectionIdOptLabel = null;
    protected SybLabel _userNameOptLabel = null;
    protected SybLabel _startTimeOptLabel = null;
    protected SybLabel _cacheSizeOptLabel = null;
    protected SQLAnyMultiLineLabel _cannotFindTablesOptLabel = null;
    
    //Optimization filtering elements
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
    // the actions menu for the optimization screen
    protected SybMenuItem _viewGraphicalPlanMenuItem = null;
    // Deadlocks panel
    // panel for viewing deadlock details
    protected SQLAnyGridBagPanel _deadlocksPanel = null; // holds the deadlocks tab
    /**
     * The panel for the Deadlocks feature
     */
    protected DeadlocksPanel _dlPanel = null; // the panel for the deadlock analysis
    
    // State registry
    // Analysis Parameters
    // the analysis parameters (when not tracing)
    /** Results of running a capture (if a capture was in fact run).  */
    /** Other data members **/
    /**
     * Null until analysis parameters are set. refreshDatabasesTable treats null as having no
     * parameters.
     */
    protected AnalysisParameters _analysisParams = null; // parameters of the open analysis
    // the database that is profiled (when tracing)
    /** The tracing database, if opened in the same session. */
    protected SADatabase _tracingDb = null; // holds the connection for retrieving the traces
    // cleared once the statistics data has been loaded for the statistics tab
    /**
     * Indicates that the statistics data must be read again
     */
    protected boolean _mustRefreshStatisticsData = true;
    /** The time when the specific tracing data started to be captured. */
    /**
     * Window of the captured requests, set by setTimeSpan and copied into all six spinners.
     */
    protected Timestamp _captureStartTime = null; // start time of the retrieved profiling data
    /** The time when the specific tracing data stopped being captured. */
    protected Timestamp _captureEndTime = null; // end time of the retrieved profiling data
    // Details and action menu dialogs
    protected ArrayList<SCDialogSupport> _sqlStatementDialogs = new ArrayList<SCDialogSupport>();
    protected ArrayList<SCDialogSupport> _graphicalPlanDialogs = new ArrayList<SCDialogSupport>();
    /** Builds the query string to display the optimization data. */
    protected StringBuilder _optDataQueryStringBuilder = null;
    /**
     * Indicates that optimization data is available
     */
    protected boolean _hasOptData = false; // whether optimization data is shown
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
    protected static String LAST_DIRECTORY = null; // used for storing the last opened directory for profiling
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
    //Maps the index selected in the join strategy filter combo box to an optimizer node type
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

    /**
     * Filters on the statement column by its localized header string, quoted as an identifier, so
     * it only matches when the details query names that column with the same string.
     */
    protected static final String DETAILS_STATEMENTS_CONTAINING_SQL = "\"" + Support.getString( "PROFILE_TBLH_STMT_TEXT" ) + "\" " + "LIKE '%{0}%' "; // $NON-NLS-1$ // $NON-NLS-2$
    protected static final String DETAILS_SIGNATURE_FILTER_SQL = "s.signature = {0} "; // $NON-NLS-1$
    protected static final String DETAILS_CONN_USER_FILTER_SQL = "conn.user_name = '{0}' "; // $NON-NLS-1$
    protected static final String DETAILS_DURATION_FILTER_SQL = "duration_ms > {0} "; // $NON-NLS-1$
    protected static final String DETAILS_CONNECTION_NUMBER_SQL = "r.connection_number = {0} "; // $NON-NLS-1$

    //Statement strings
    protected static final String CLIENT_HOST_VARIABLES_SQL;
    protected static final String SERVER_HOST_VARIABLES_SQL;
    protected static final String BLOCKS_DT_SQL;
    protected static final String BLOCKS_SQL;
    protected static final String BLOCK_STATEMENTS_CONTAINING_SQL;
    protected static final String BLOCKED_SQL;
    protected static final String BLOCKER_SQL;
    protected static final String BLOCKS_FILTER_TIME_BETWEEN_SQL;
    protected static final String TIME_BETWEEN_FILTER_SQL;
    protected static final String REQUESTS_LOG_SESSION_ID_FILTER_SQL;
    protected static final String QUERY_SQL;
    protected static final String JOIN_STRATEGY_SQL;
    protected static final String JOIN_STRATEGY_FILTER_EMPTY_SQL;
    protected static final String JOIN_STRATEGY_FOR_QUERY_FILTER_SQL;
    /**
     * {2} carries the comparison as well as the value, for example "= 5" or "IS NULL".
     */
    protected static final String JOIN_STRATEGY_INDEX_FILTER_SQL;
    protected static final String JOIN_STRATEGY_TYPE_FILTER_SQL;
    protected static final String JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_FROM;
    /**
     * Fill its {0} with the table object id before it is placed in {3} of the type filter.
     */
    protected static final String JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_WHERE;
    protected static final String JOIN_STRATEGY_BLOCK_FILTER_SQL;
    protected static final String GET_HAVE_OPT_DATA_SQL;
    protected static final String OPT_TABLE_LIST_SQL;
    protected static final String OPT_BLOCK_ID_LIST_SQL;
    protected static final String OPT_PRIMARY_KEY_SQL;
    /**
     * The foreign table id is appended directly, as in OPT_SECONDARY_INDEX.
     */
    protected static final String OPT_FOREIGN_KEY_SQL;
    protected static final String OPT_SECONDARY_INDEX;
    protected static final String SERVER_STATISTICS_ID_SQL;
    /**
     * Property numbers are scanned only from 0 to 500. In the file rows, the fourth column holds a
     * file id instead of a connection number.
     */
    protected static final String DATABASE_STATISTICS_ID_SQL;
    // Order results by connection number
    protected static final String CONNECTIONS_SQL;
    protected static final String STATISTICS_VALUES_SQL_PREFIX;
    protected static final String STATISTICS_VALUES_SET_LOG_SESSION_SQL;
    protected static final String STATISTICS_TIME_BETWEEN_SQL;
    protected static final String STATISTICS_OF_INTEREST_SQL;
    protected static final String STATISTICS_VALUES_SQL_SUFFIX;
    protected static final String STATISTICS_LOG_SESSION_ID_FILTER_SQL;
    /**
     * A victim is a request that ended with SQL code -306 or -307, and a NULL code counts as not a
     * victim. The table name is taken from the auxiliary catalog's local object when a mapping
     * exists. Deadlock rows without a matching connection, request or statement are dropped by the
     * inner joins.
     */
    static final String DEADLOCKS_SQL;
    static final String DEADLOCKS_LOG_SESSION_ID_FILTER_SQL;
    protected static final String DEADLOCKS_ORDER_BY_SQL;
    protected static final String SQL_REPORT_DEADLOCK_ROW_ID;
    // Looks up the auxiliary catalog table used when tracing a database
    protected static final String SQL_IS_TRACING_DB;
    protected static final String WHERE_SQL;
    static final String AND_SQL;
    protected static final String ORDER_BY_SQL;
    protected static final String DESC_SQL;
    protected static final String RETURN_DATE_TIME_AS_STRING_SQL;
    protected static final String DO_NOT_RETURN_DATE_TIME_AS_STRING_SQL;
    // Statics to support automated testing
    /** For writing regression tests **/
    /** Set by the test class; while true the ModeManager menu items and buttons are left untouched. */
    /**
     * Static, so it affects every instance built while it is set; it must be set before
     * construction. When true, the shared ModeManager menu items and buttons are neither wired up
     * nor disabled.
     */
    public static boolean testOnly; // when true, the toolbar and menu are left untouched

    static
    {
        CLIENT_HOST_VARIABLES_SQL =
        "SELECT hv.hostvar_value FROM " +
        "dbo.sa_diagnostic_request r JOIN dbo.sa_diagnostic_hostvariable hv " +
        "ON r.logging_session_id = hv.logging_session_id " +
        "AND r.request_id = hv.request_id " +
        "WHERE r.logging_session_id = {0} AND r.request_id = {1}";
        SERVER_HOST_VARIABLES_SQL =
        "SELECT iv.variable_name, iv.variable_value FROM " +
        "dbo.sa_diagnostic_request r JOIN dbo.sa_diagnostic_internalvariable iv " +
        "ON r.logging_session_id = iv.logging_session_id " +
        "AND r.request_id = iv.request_id " +
        "WHERE r.logging_session_id = {0} AND r.request_id = {1} ";
        // Blocking rows are matched to requests by request_id in one branch and by cursor_id in
        // the other, so a row matching both ways appears twice. Both branches must keep the same
        // column list for UNION ALL.
        BLOCKS_DT_SQL = "SELECT r.*, b.blocked_by, b.block_time, b.unblock_time, b.original_table_object_id FROM dbo.sa_diagnostic_blocking b JOIN dbo.sa_diagnostic_request r ON r.logging_session_id = b.logging_session_id and r.request_id = b.request_id UNION ALL SELECT r.*, b.blocked_by, b.block_time, b.unblock_time, b.original_table_object_id FROM dbo.sa_diagnostic_blocking b JOIN dbo.sa_diagnostic_request r ON r.logging_session_id = b.logging_session_id and r.cursor_id = b.cursor_id ";
        // Columns are named by localized strings, and BLOCKS_FILTER_TIME_BETWEEN_SQL refers to
        // them by the same keys, so the keys must change together. The text of a key must not
        // contain a double quote.
        BLOCKS_SQL =
        "SELECT r.connection_number AS \"" + Support.getString("PROFILE_TBLH_CONN_ID") + "\", " +
        "conn.user_name AS \"" + Support.getString("PROFILE_TBLH_CONN_USER") + "\", " +
        "s.statement_text AS \"" + Support.getString("PROFILE_TBLH_STMT_TEXT") + "\", " +
        "r.block_time AS \"" + Support.getString("PROFILE_TBLH_BLOCK_TIME") + "\", " +
        "r.unblock_time AS \"" + Support.getString("PROFILE_TBLH_UNBLOCK_TIME") + "\", " +
        "datediff( millisecond, r.block_time, r.unblock_time ) AS \"" + Support.getString("PROFILE_TBLH_BLOCK_DURATION") + "\", " +
        "r.blocked_by AS \"" + Support.getString("PROFILE_TBLH_BLOCK_BY_CONN") + "\", " +
        "blocker.user_name AS \"" + Support.getString("PROFILE_TBLH_BLOCK_BY_USER") + "\", " +
        "r.logging_session_id AS \"" + Support.getString("PROFILE_TBLH_LOG_SESS_ID") +"\", " +
        "r.request_id AS \"" + Support.getString("PROFILE_TBLH_REQ_ID") + "\" " +
        "FROM ( " +
        BLOCKS_DT_SQL +
        ") r " +
        "JOIN dbo.sa_diagnostic_statement s ON r.logging_session_id = s.logging_session_id " +
        "AND r.statement_id = s.statement_id " +
        "LEFT OUTER JOIN dbo.sa_diagnostic_connection conn " +
        "ON r.logging_session_id = conn.logging_session_id " +
        "AND r.connection_number = conn.connection_number " +
        "LEFT OUTER JOIN dbo.sa_diagnostic_connection blocker " +
        "ON r.logging_session_id = blocker.logging_session_id " +
        "AND r.blocked_by = blocker.connection_number " +
        "LEFT OUTER JOIN SYS.SYSTAB T ON T.object_id = r.original_table_object_id ";

        // Substring match, so % and _ in the value act as wildcards.
        BLOCK_STATEMENTS_CONTAINING_SQL = "s.statement_text LIKE '%{0}%' ";
        // Filters on the waiting connection, while BLOCKER_SQL filters on the connection that
        // blocked it.
        BLOCKED_SQL = "r.connection_number = {0} ";
        BLOCKER_SQL = "r.blocked_by = {0} ";
        // The same three overlap tests as TIME_BETWEEN_FILTER_SQL, applied to block and unblock
        // times.
        BLOCKS_FILTER_TIME_BETWEEN_SQL =
        "( ( \"" + Support.getString("PROFILE_TBLH_BLOCK_TIME") + "\" " +
        "BETWEEN '{0}' AND '{1}' ) OR ( \"" +
        Support.getString("PROFILE_TBLH_UNBLOCK_TIME") +
        "\" " +
        "BETWEEN '{0}' AND '{1}' ) OR ( \"" +
        Support.getString("PROFILE_TBLH_BLOCK_TIME") +
        "\" " +
        "<= '{0}' AND \"" +
        Support.getString("PROFILE_TBLH_UNBLOCK_TIME") +
        "\" " +
        ">= '{1}' ) ) ";
        // Matches a request that starts in the range, ends in it, or spans all of it. For the
        // range 10:00 to 11:00, a request from 9:30 to 11:30 passes only by the third test. The
        // outer parentheses keep the ORs together when the filter is joined with AND.
        TIME_BETWEEN_FILTER_SQL =
        "( ( r.start_time BETWEEN '{0}' AND '{1}' ) OR " +
        "  ( r.finish_time BETWEEN '{0}' AND '{1}' ) OR " +
        "  ( r.start_time <= '{0}' AND r.finish_time >= '{1}' ) ) ";
        // Parenthesized so it can be ANDed with the OR-based time filter.
        REQUESTS_LOG_SESSION_ID_FILTER_SQL =
        "( r.logging_session_id = {0} ) ";

        QUERY_SQL =
        "SELECT q.start_time, " +
        "q.cache_size_bytes, " +
        "q.sql_rewritten " +
        "FROM dbo.sa_diagnostic_query q " +
        "WHERE q.logging_session_id = {0} AND q.query_id = {1}";

        // Total cost is the sum of the three costs, for example 2.5 + 0.5 + 1 = 4. Access types
        // other than 1 to 5, including NULL, show as NONE.
        JOIN_STRATEGY_SQL =
        "SELECT js.joinstrategy_id AS \"" + Support.getString("PROFILE_TBLH_OPT_JOIN_STRATEGY_ID") + "\", " +
        "js.block_id AS \"" + Support.getString("PROFILE_TBLH_OPT_BLOCK_ID") + "\", " +
        "CASE js.access_type " +
        "   WHEN 1 THEN 'NON_PARALLEL_SCAN' " +
        "   WHEN 2 THEN 'DEPENDENT_NONPARALLEL_SCAN' " +
        "   WHEN 3 THEN 'INDEPENDENT_NONPARALLEL_SCAN' " +
        "   WHEN 4 THEN 'DEPENDENT_PARALLEL_SCAN' " +
        "   WHEN 5 THEN 'INDEPENDENT_PARALLEL_SCAN' " +
        "   ELSE 'NONE'" +
        " END AS \"" + Support.getString("PROFILE_TBLH_OPT_ACCESS_TYPE") + "\", " +
        "js.read_cost + js.write_cost + js.cpu_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_TOTAL_COST") + "\", " +
        "js.pruning_order AS \"" + Support.getString("PROFILE_TBLH_OPT_PRUNING_ORDER") + "\", " +
        "js.write_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_WRITE_COST") + "\", " +
        "js.read_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_READ_COST") + "\", " +
        "js.cpu_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_CPU_COST") + "\", " +
        "js.num_reads AS \"" + Support.getString("PROFILE_TBLH_OPT_NUM_READS") + "\", " +
        "js.num_writes AS \"" + Support.getString("PROFILE_TBLH_OPT_NUM_WRITES") + "\" " +
        "FROM dbo.sa_diagnostic_optjoinstrategy AS js ";
        // Show no data (we can't have an empty where clause)
        JOIN_STRATEGY_FILTER_EMPTY_SQL = "js.query_id = 0";
        // Query id comes first here and logging session second, the reverse of the other
        // templates.
        JOIN_STRATEGY_FOR_QUERY_FILTER_SQL =
        "js.query_id = {0} and js.logging_session_id = {1} ";
        // The various filter options for the where clause
        JOIN_STRATEGY_INDEX_FILTER_SQL =
        " EXISTS ( " +
        "SELECT * " +
        "FROM dbo.sa_diagnostic_optorder ixo, " +
        "dbo.sa_diagnostic_optquantifier ixq " +
        "WHERE ixo.quantifier_id = ixq.quantifier_id AND " +
        "   ixq.block_id = js.block_id AND " +
        "   ixo.joinstrategy_id = js.joinstrategy_id AND " +
        "   ixo.logging_session_id = {0} AND " +
        "   ixq.original_table_object_id = {1} AND " +
        "   ixo.index_id {2} )";
        // {2} and {3} are both empty, or are filled with the two TABLE_FILTER strings together.
        // {3} without {2} names an unknown jq. {3} goes right before jo1.parent_id, which is why
        // the WHERE part ends in AND.
        JOIN_STRATEGY_TYPE_FILTER_SQL =
        " EXISTS ( " +
        "SELECT * " +
        "FROM dbo.sa_diagnostic_optorder jo1, " +
        "dbo.sa_diagnostic_optorder jo2{2} " +
        "WHERE {3}" +
        "jo1.parent_id = jo2.order_id AND " +
        "jo1.joinstrategy_id = js.joinstrategy_id AND " +
        "jo2.node_type = {0} AND " +
        "jo1.logging_session_id = jo2.logging_session_id AND " +
        "jo1.logging_session_id = {1} " +
        ") ";
        // {2} of the type filter: extra table in the from clause
        JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_FROM =
        ", dbo.sa_diagnostic_optquantifier jq ";
        // {3} of the type filter: associates the extra table in the where clause
        JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_WHERE =
        "jo1.quantifier_id = jq.quantifier_id AND jq.original_table_object_id = {0} AND ";
        // The block id is appended directly, with no placeholder.
        JOIN_STRATEGY_BLOCK_FILTER_SQL = "js.block_id = ";

        // Counts the optimizer blocks that have been logged
        GET_HAVE_OPT_DATA_SQL = "SELECT COUNT( * ) FROM dbo.sa_diagnostic_optblock";
        // For a query, find the list of original tables
        OPT_TABLE_LIST_SQL = "SELECT DISTINCT U.user_name, " +
        "T.table_name, " +
        "T.object_id, " +
        "T.table_id " +
        "FROM ( dbo.sa_diagnostic_optquantifier Q " +
        "JOIN SYS.SYSTABLE T ON Q.original_table_object_id = T.object_id ) " +
        "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE Q.logging_session_id = {0} AND Q.query_id ={1} ";
        // For a query, find the list of block ids
        OPT_BLOCK_ID_LIST_SQL = "SELECT OP.block_id FROM dbo.sa_diagnostic_optblock OP WHERE OP.logging_session_id = {0} AND OP.query_id = {1}";
        // Find the object id of the primary key index
        OPT_PRIMARY_KEY_SQL = "SELECT idx.object_id FROM SYS.SYSIDX idx " +
        "WHERE idx.index_id = 0 AND idx.table_id = {0}";
        // Find the name and id of the foreign keys
        OPT_FOREIGN_KEY_SQL = "SELECT f.role, f.object_id FROM SYS.SYSFOREIGNKEY f WHERE f.foreign_table_id = ";
        // Find the names of all of the indexes for the original table
        OPT_SECONDARY_INDEX = "SELECT ix.index_name, ix.object_id FROM SYS.SYSINDEX ix WHERE ix.table_id = ";

        // {0} follows "type = 0" directly, so it must be empty or start with AND, for example
        // AND_SQL plus STATISTICS_LOG_SESSION_ID_FILTER_SQL.
        SERVER_STATISTICS_ID_SQL =
                                   "select pnum, property_name( pnum ) as prop, property_description( pnum ) " +
                                   "from ( select distinct counter_id from dbo.sa_diagnostic_statistics A where  type = 0" +
                                   " {0} ) dt (pnum)  order by pnum ";

        // Only numeric properties are listed; the file properties are listed once per database file
        // and once for the temporary file
        DATABASE_STATISTICS_ID_SQL =
                                     "select row_num, property_name( row_num ) as prop, property_description( row_num ), NULL as connection_number, 1 as \"type\" " +
                                     "\t\t\t\t\t from  sa_rowgenerator(0,500)  " +
                                     "\t\t\t\t\t where db_property( row_num ) is not null  " +
                                     "\t\t\t\t\t and property_is_numeric( row_num ) = 1                      " +
                                     "and row_num not in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) " +
                                     "union all select row_num, property_name( row_num ) || ' (' || F.file_name || ')'as prop, property_description( row_num ), F.file_id, 4" +
                                     " \t\t\t\t\t from  sa_rowgenerator(0,500),                      sys.sysfile F  \t\t\t\t\t where db_property( row_num ) is not null  " +
                                     "\t\t\t\t\t and property_is_numeric( row_num ) = 1                      " +
                                     "and row_num in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) " +
                                     "union all select row_num, property_name( row_num ) || ' (temporary file)' as prop, property_description( row_num ), 15, 4 " +
                                     "\t\t\t\t\t from  sa_rowgenerator(0,500),                      sys.sysfile F  \t\t\t\t\t " +
                                     "where db_property( row_num ) is not null  " +
                                     "\t\t\t\t\t and property_is_numeric( row_num ) = 1                      " +
                                     "and row_num in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) " +
                                     "order by 1 ";

        // {0} sits between the join conditions and GROUP BY, so it must be empty or begin with
        // AND. MIN and MAX give each connection's first and last sample time.
        CONNECTIONS_SQL =
        "SELECT A.connection_number, B.connection_name, B.user_name, B.appinfo, MIN( A.\"time\" ), MAX( A.\"time\" ) " +
        "FROM dbo.sa_diagnostic_statistics A, dbo.sa_diagnostic_connection B " +
        "WHERE A.type = 2 AND " +
        "A.connection_number = B.connection_number AND " +
        "A.logging_session_id = B.logging_session_id {0} " +
        "GROUP BY A.connection_number, B.connection_name, B.user_name, B.appinfo ORDER BY A.connection_number ";

        // Batch that samples each statistic of interest at every logged time of the
        // PacketsSent server counter; the prefix, the optional settings, the statistics
        // of interest and the suffix are concatenated into one statement
        STATISTICS_VALUES_SQL_PREFIX =
        "begin " +
        "declare notfound exception for sqlstate '02000'; " +
        "declare standard_time timestamp; " +
        "declare my_time timestamp; " +
        "declare my_value unsigned int; " +
        "declare my_id unsigned smallint; " +
        "declare my_type tinyint; " +
        "declare my_conn unsigned int; " +
        "declare lsid unsigned int; " +
        "declare stime timestamp; " +
        "declare etime timestamp; " +
        "declare local temporary table res( " +
        "cid unsigned smallint, " +
        "ctype tinyint, " +
        "conn unsigned int, " +
        "cvalue unsigned int, " +
        "ctime timestamp " +
        "); " +
        "declare local temporary table stats( " +
        "cid unsigned smallint, " +
        "ctype tinyint, " +
        "conn unsigned int " +
        "); " +
        "declare standard cursor for select \"time\" t from sa_diagnostic_statistics where " +
        "counter_id = property_number( 'PacketsSent' ) " +
        " and \"type\" = 0" +
        " and ( logging_session_id = lsid or lsid = 0 or lsid is null ) " +
        " and \"time\" <= etime and \"time\" >= stime order by t desc; " +
        "declare me cursor for select counter_id, \"type\", connection_number, counter_value, \"time\" from sa_diagnostic_statistics " +
        " where counter_id = my_id and \"type\" = my_type and connection_number = my_conn" +
        " and ( logging_session_id = lsid or lsid = 0 or lsid is null ) " +
        "and \"time\" <= etime and \"time\" >= stime order by \"time\" desc; " +
        "declare stats_cursor cursor for select cid, ctype, conn from stats; " +
        "set stime = '1900-1-1'; set etime = '2200-1-1'; ";
        // An lsid of 0 or NULL selects every session, so leaving this out is the same as setting
        // 0.
        STATISTICS_VALUES_SET_LOG_SESSION_SQL =
        "set lsid = {0}; ";
        // Must come after the prefix, which sets the defaults from 1900 to 2200 that this
        // overrides.
        STATISTICS_TIME_BETWEEN_SQL =
        "set stime = '{0}'; set etime = '{1}'; ";
        // One insert per statistic, as counter id, type and connection number. The cursor matches
        // each of these by equality.
        STATISTICS_OF_INTEREST_SQL =
        "insert into stats values( {0}, {1}, {2} ); ";

        // Batch tail that pairs each statistic with the PacketsSent sample times, both newest
        // first. The statistic cursor only advances when the current sample time is earlier than
        // the statistic's last fetched time, so every statistic yields exactly one row per
        // PacketsSent sample in range, each repeating the latest value at or after that time.
        // Example: samples at 10, 8, 6 and statistic values 5 at 9 and 3 at 5 give (5,9), (3,5),
        // (3,5). Once the statistic runs out, the last value repeats stamped with the sample time.
        // my_time is reset for each statistic so the first fetch always happens. The cursors are
        // opened only here, after all settings and inserts have run.
        STATISTICS_VALUES_SQL_SUFFIX =
        "open stats_cursor; " +
        "outer_loop: " +
        "loop " +
        "    set my_time = '2200-1-1'; " +
        "    fetch next stats_cursor into my_id, my_type, my_conn; " +
        "    if sqlstate = notfound then leave outer_loop end if; " +
        "    open standard; " +
        "    open me; " +
        "    main_loop: " +
        "    loop " +
        "\tfetch next standard into standard_time; " +
        "\tif sqlstate = notfound then leave main_loop end if; " +
        "\tif standard_time < my_time then " +
        "\t    fetch next me into my_id, my_type, my_conn, my_value, my_time; " +
        "\t    if sqlstate = notfound then set my_time = standard_time end if; " +
        "\tend if; " +
        "\tinsert into res values( my_id, my_type, my_conn, my_value, my_time ); " +
        "    end loop main_loop; " +
        "    close standard; " +
        "    close me; " +
        "end loop outer_loop; " +
        "select * from res order by cid, ctype, conn, ctime asc; " +
        "end; ";

        STATISTICS_LOG_SESSION_ID_FILTER_SQL =
        "( A.logging_session_id = {0} ) ";

        // Table for displaying deadlock data
        DEADLOCKS_SQL =
        "SELECT " +
        "d.snapshot_id, " +
        "d.snapshot_at, " +
        "d.waiter, " +
        "c.user_name, " +
        "s.statement_text, " +
        "d.original_table_object_id, " +
        "d.rowid, " +
        "d.owner, " +
        "IF ( r.sql_code IS NOT NULL AND r.sql_code IN (-306, -307) ) " +
        "THEN CAST(1 AS bit) ELSE CAST(0 AS bit) ENDIF AS victim, " +
        "d.rollback_operation_count, " +
        "t.table_name, " +
        "u.user_name " +
        "FROM dbo.sa_diagnostic_deadlock d " +
        "JOIN dbo.sa_diagnostic_connection c " +
        "ON d.logging_session_id = c.logging_session_id " +
        "AND d.waiter = c.connection_number " +
        "JOIN dbo.sa_diagnostic_request r " +
        "ON d.logging_session_id = r.logging_session_id " +
        "AND d.request_id = r.request_id " +
        "JOIN dbo.sa_diagnostic_statement s " +
        "ON r.logging_session_id = s.logging_session_id " +
        "AND r.statement_id = s.statement_id " +
        "LEFT OUTER JOIN dbo.sa_diagnostic_auxiliary_catalog a " +
        "ON d.original_table_object_id = a.original_object_id " +
        "LEFT OUTER JOIN SYS.SYSTAB t " +
        "ON IF a.local_object_id IS NULL THEN d.original_table_object_id ELSE a.local_object_id ENDIF = t.object_id " +
        "LEFT OUTER JOIN SYS.SYSUSER u ON t.creator = u.user_id ";
        // Begins with WHERE, so it goes straight after DEADLOCKS_SQL and before
        // DEADLOCKS_ORDER_BY_SQL.
        DEADLOCKS_LOG_SESSION_ID_FILTER_SQL =
        "WHERE d.logging_session_id = {0} ";
        DEADLOCKS_ORDER_BY_SQL =
        "ORDER BY d.snapshot_id";

        // {0} is a table name. The alias a is needed by ROWID( a ), and the row id is appended
        // after the equals sign.
        SQL_REPORT_DEADLOCK_ROW_ID =
        "SELECT * FROM {0} a WHERE ROWID( a ) = ";

        SQL_IS_TRACING_DB =
        "SELECT t.creator, t.object_id FROM SYS.SYSTAB t WHERE t.table_name = 'sa_diagnostic_auxiliary_catalog'";
        WHERE_SQL =
        "WHERE ";
        AND_SQL =
        "AND ";
        ORDER_BY_SQL =
        "ORDER BY ";
        // Leading space so it can follow a column name directly. The keyword fragments above end
        // in a space for the same reason.
        DESC_SQL =
        " DESC";
        // A temporary option lasts only for this connection. Pair it with
        // DO_NOT_RETURN_DATE_TIME_AS_STRING_SQL to restore the setting.
        RETURN_DATE_TIME_AS_STRING_SQL =
        "SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'ON'";
        DO_NOT_RETURN_DATE_TIME_AS_STRING_SQL =
        "SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'OFF'";
        testOnly = false;
    }

    public ProfilingInformationDetails() {
        // Must run first; every registration below dereferences a field this call creates.
        _initializeUI();

        // Add this class as a MouseListener and ActionListener to the profile
        // menu items and buttons
        if (!testOnly) {
            ModeManager.profileMenuItems[0].addMouseListener(this);
            ModeManager.profileMenuItems[0].addActionListener(this);
            ModeManager.profileButtons[6].addActionListener(this);
            ModeManager.profileMenuItems[1].addMouseListener(this);
            ModeManager.profileMenuItems[1].addActionListener(this);
            ModeManager.profileButtons[8].addActionListener(this);
            ModeManager.profileMenuItems[2].addMouseListener(this);
            ModeManager.profileMenuItems[2].addActionListener(this);
            ModeManager.profileButtons[9].addActionListener(this);
            ModeManager.profileMenuItems[3].addMouseListener(this);
            ModeManager.profileMenuItems[3].addActionListener(this);
            ModeManager.profileButtons[10].addActionListener(this);
            ModeManager.profileMenuItems[4].addMouseListener(this);
            ModeManager.profileMenuItems[4].addActionListener(this);
            ModeManager.profileMenuItems[5].addMouseListener(this);
            ModeManager.profileMenuItems[5].addActionListener(this);
            ModeManager.profileButtons[11].addActionListener(this);
            ModeManager.profileMenuItems[6].addMouseListener(this);
            ModeManager.profileMenuItems[6].addActionListener(this);
            ModeManager.profileButtons[13].addActionListener(this);
            ModeManager.profileMenuItems[7].addMouseListener(this);
            ModeManager.profileMenuItems[7].addActionListener(this);
            ModeManager.profileButtons[14].addActionListener(this);
            ModeManager.profileMenuItems[8].addMouseListener(this);
            ModeManager.profileMenuItems[8].addActionListener(this);
        }
        _procProfDbTable.addListSelectionListener(this);
        _stopProcProfBtn.addActionListener(this);
        _procProfSettingsBtn.addActionListener(this);
        _createAnalysisBtn.addActionListener(this);
        _openAnalysisBtn.addActionListener(this);
        _topTabbedPane.addChangeListener(this);
        _requestsTabbedPane.addChangeListener(this);
        _resultSetTables[0].addResultSetTableListener(this);
        _resultSetTables[1].addResultSetTableListener(this);
        _resultSetTables[2].addResultSetTableListener(this);
        _resultSetTables[3].addResultSetTableListener(this);

        _openRecMenuItem.addMouseListener(this);
        _openRecMenuItem.addActionListener(this);
        _saveRecMenuItem.addMouseListener(this);
        _saveRecMenuItem.addActionListener(this);
        _deleteRecMenuItem.addMouseListener(this);
        _deleteRecMenuItem.addActionListener(this);
        _showDetailsMenuItem.addActionListener(this);
        _showConnectionBlockedMenuItem.addActionListener(this);
        _showConnsBlockedByConnMenuItem.addActionListener(this);
        _showOptDataMenuItem.addActionListener(this);
        _zoomInBtn.addActionListener(this);
        _zoomOutBtn.addActionListener(this);
        _showDetailsAndBlocksBtn.addActionListener(this);
        _recommendationsTable.addMouseListener(this);
        // The action command that reaches actionPerformed is "ENTER_KEY_RELEASE", not the table's
        // own. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter fire when the table or any child of
        // it, such as a cell editor, has focus.
        _recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE",
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        _recommendationsTable.addFocusListener(this);
        _recommendationsTable.addListSelectionListener(this);

        // The keys are bound through the table's own input and action maps, so they work only
        // while the legend table or a child of it has focus. Both keys are bound with no
        // modifiers.
        InputMap legendTableInputMap = _statisticsLegendTable.getInputMap(
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        legendTableInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "changeColor");
        legendTableInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                "deleteStatistic");
        ActionMap legendTableActionMap = _statisticsLegendTable.getActionMap();
        legendTableActionMap.put("changeColor", new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                int rowToEdit = _statisticsLegendTable.getSelectedRow();
                // getSelectedRow() returns -1 when nothing is selected, so Enter on an empty
                // selection does nothing.
                if (rowToEdit >= 0) {
                    showColorChooser(rowToEdit);
                }
            }
        });
        legendTableActionMap.put("deleteStatistic", new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                // Delete takes the same path as the Remove button and does no selection check of
                // its own.
                removeStatisticButtonPressed();
            }
        });
        _statisticsLegendTable.addListSelectionListener(this);
        _statisticsLegendTable.addMouseListener(this);

        _addStatisticBtn.addActionListener(this);
        _removeStatisticBtn.addActionListener(this);
        _applySummaryFilterBtn.addActionListener(this);
        _resetSummaryFilterBtn.addActionListener(this);
        _viewSQLDetailsMenuItem.addActionListener(this);
        _viewConnectionDetailsMenuItem.addActionListener(this);
        _applyDetailsFilterBtn.addActionListener(this);
        _resetDetailsFilterBtn.addActionListener(this);
        // The listener is attached to the document rather than the field, so it fires on every
        // insert or remove, including text set from code.
        _summaryStmtContTextF.getDocument().addDocumentListener(this);
        // Spinners share stateChanged with the two tabbed panes, so that handler must check which
        // component changed.
        _summaryStartJSpin.addChangeListener(this);
        _summaryEndJSpin.addChangeListener(this);
        _detailsStmtContTextF.getDocument().addDocumentListener(this);
        _signatureITextF.getDocument().addDocumentListener(this);
        _userNameTextF.getDocument().addDocumentListener(this);
        _connNumberITextF.getDocument().addDocumentListener(this);
        _durationITextF.getDocument().addDocumentListener(this);
        _detailsStartJSpin.addChangeListener(this);
        _detailsEndJSpin.addChangeListener(this);
        _blockStmtContTextF.getDocument().addDocumentListener(this);
        _applyBlocksFilterBtn.addActionListener(this);
        _resetBlocksFilterBtn.addActionListener(this);
        _blockConnNumberITextF.getDocument().addDocumentListener(this);
        _blockedByConnNumberITextF.getDocument().addDocumentListener(this);
        _blocksStartJSpin.addChangeListener(this);
        _blocksEndJSpin.addChangeListener(this);
        _viewBlockSQLDetailsMenuItem.addActionListener(this);
        _viewBlockConnectionDetailsMenuItem.addActionListener(this);
        _viewGraphicalPlanMenuItem.addActionListener(this);
        _loggingSessionCombo.addItemListener(this);
        _deleteTracingData.addActionListener(this);
        _generateRecommendationsBtn.addActionListener(this);
        _showRewriteBtn.addActionListener(this);
        _filterByJoinStrategyChkBox.addItemListener(this);
        _filterByTableChkBox.addItemListener(this);
        _filterByIndexUseChkBox.addItemListener(this);
        _indexFilterTableComboBox.addItemListener(this);
        _applyOptFilterBtn.addActionListener(this);
        _resetOptFilterBtn.addActionListener(this);
        _optBlockIdComboBox.addItemListener(this);
        _filterByBlockChkBox.addItemListener(this);

        // Analysis controls start disabled. They depend on an open analysis, and none exists yet.
        enableAnalysisContextButtonsAndMenus(false);
        if (!testOnly) {
            // This is guarded by testOnly for the same reason as the wiring above.
            ModeManager.profileMenuItems[8].setEnabled(false);
        }
        // This runs last, after every listener is attached, so any selection events raised while
        // the table fills reach this object.
        refreshDatabasesTable();
    }

    /**
     * Builds every component held in the fields above and assembles them into the status,
     * recommendations, requests, statistics and deadlocks panels. Creation order matters in three
     * places: _showRewriteBtn before optBlockIdLabel, _strategyFilterTypeComboBox before
     * _indexFilterTableComboBox, and _optBlockIdComboBox before optBlockIdLabel.setLabelFor. Every
     * call creates new instances and reassigns the fields, so components from an earlier call are
     * no longer referenced by them.
     */
    protected void _initializeUI() {
        // Status Panel

        // - No Profiling
        _statusPanel = new JPanel( new CardLayout() );

        JPanel statusBar = UIUtils.createExplorerBar();
        statusBar.setLayout( new GridBagLayout() );
        statusBar.setBorder( EMPTY_BORDER );

        _noProfilingPanel = UIUtils.createExplorerBarGroup();
        _noProfilingPanel.setLayout( new GridBagLayout() );
        _noProfilingPanel.setBorder( EMPTY_BORDER );
        _noProfilingLabel = new SybLabel( Support.getString( "PROFILE_LABC_NO_PROFILING" ) );
        SQLAnyGridBagPanel.add( _noProfilingPanel, _noProfilingLabel, 0, 0, 0, 1,
                             0.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        _createAnalysisBtn = new HypertextButton( Support.getString( "PROFILE_BTTN_CREATE_ANALYSIS" ),
                                               null,
                                               SQLAnyImageLoader.getImageIcon( "profilestartwizard",
                                                                           1001 ) );
        SQLAnyGridBagPanel.add( _noProfilingPanel, _createAnalysisBtn, 0, 1, 0, 1,
                             0.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        // The glue in column 1 takes the spare width, which keeps the label and buttons at the
        // left edge.
        SQLAnyGridBagPanel.add( _noProfilingPanel, Box.createHorizontalGlue(), 1, 0, 0, 1,
            1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _openAnalysisBtn = new HypertextButton( Support.getString( "PROFILE_BTTN_OPEN_ANALYSIS" ),
                                             null,
                                             SQLAnyImageLoader.getImageIcon( "open",
                                                                         1001 ) );
        SQLAnyGridBagPanel.add( _noProfilingPanel, _openAnalysisBtn, 0, 2, 1, 1,
                             0.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        // This glue takes both spare width and spare height, holding the two hypertext buttons in
        // the top-left corner.
        SQLAnyGridBagPanel.add( _noProfilingPanel, Box.createHorizontalGlue(), 1, 1, 0, 0,
                             1.0, 1.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );
        // _noProfilingPanel sits in row 0 of the status bar. The three collapsible groups follow
        // in rows 1 to 3, and the padding glue in row 4 takes the leftover height so the groups
        // stay packed at the top.
        SQLAnyGridBagPanel.add( statusBar, _noProfilingPanel, 0, 0, 0, 0,
                             1.0, 1.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        // - Procedural Profiling
        SQLAnyGridBagPanel procProfPanel = new SQLAnyGridBagPanel();
        procProfPanel.setBorder( EMPTY_BORDER );
        procProfPanel.setOpaque( false );
        _procProfDbTableLabel = new SybLabel( Support.getString( "PROFILE_LABL_DATABASES_TABLE" ) );
        procProfPanel.add( _procProfDbTableLabel, 0, 0, 0, 1,
                        1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        // Four columns in the order name, user, server, computer; rows put into this table have to
        // follow the same order.
        SQLAnyTableColumnInfo col0 = new SQLAnyTableColumnInfo( Support.getString( "TBLH_NAME" ),
                                                            Support.getString( "TBLH_NAME_TTIP" ) );
        SQLAnyTableColumnInfo col1 = new SQLAnyTableColumnInfo( Support.getString( "TBLH_USER" ),
                                                            Support.getString( "TBLH_USER_TTIP" ) );
        SQLAnyTableColumnInfo col2 = new SQLAnyTableColumnInfo( Support.getString( "TBLH_SERVER" ),
                                                            Support.getString( "TBLH_SERVER_TTIP" ) );
        SQLAnyTableColumnInfo col3 = new SQLAnyTableColumnInfo( Support.getString( "TBLH_COMPUTER" ),
                                                            Support.getString( "TBLH_COMPUTER_TTIP" ) );

        _procProfDbTable = new SQLAnyTable( new SQLAnyTableColumnInfo[] { col0, col1, col2, col3 } );
        _procProfDbTableLabel.setLabelFor( _procProfDbTable );
        // A fixed preferred size keeps the databases table about 100 pixels high. Its row has no
        // vertical weight to grow into.
        _procProfDbTable.getScrollPane().setPreferredSize( new Dimension( 200, 100 ) );
        procProfPanel.add( _procProfDbTable.getScrollPane(), 0, 1, 0, 1,
                        1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );

        _stopProcProfBtn = new SybButton( Support.getString( "PROFILE_BTTN_STOP_PROF" ) );
        procProfPanel.add( _stopProcProfBtn, 0, 2, 1, 0,
              0.0, 0.0, GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );

        _procProfSettingsBtn = new SybButton( Support.getString( "PROFILE_BTTN_PROF_SETTINGS" ) );
        procProfPanel.add( _procProfSettingsBtn, 1, 2, 0, 0,
              0.0, 0.0, GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );

        _collapsiblePanels[4] = new CollapsiblePanel( Support.getString( "PROFILE_LABC_PROF_PROC_PANEL" ), null );
        _collapsiblePanels[4].add( procProfPanel );
        SQLAnyGridBagPanel.add( statusBar, _collapsiblePanels[4], 0, 1, 0, 1,
                             1.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        // - Following Analysis
        SQLAnyGridBagPanel followingAnalysisPanel = new SQLAnyGridBagPanel();
        followingAnalysisPanel.setBorder( EMPTY_BORDER );
        followingAnalysisPanel.setBackground( SystemColor.window );
        followingAnalysisPanel.add( new SybLabel( Support.getString( "PROFILE_LABC_FOLLOWING_ANALYSIS" ) ),
                                 0, 0, 0, 1,
                                 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SQLAnyGridBagPanel analysisInfoPanel = new SQLAnyGridBagPanel();
        analysisInfoPanel.setBackground( SystemColor.window );
        analysisInfoPanel.add( new SybLabel( Support.getString( "PROFILE_LABC_ANALYSIS_NAME" ) ), 0, 0, 1, 1,
                            0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _analysisFilenameLabel = new SybLabel();
        analysisInfoPanel.add( _analysisFilenameLabel, 1, 0, 0, 1,
                            1.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );
        _analysisModifiedLABC = new SybLabel( Support.getString( "LABC_DATE_MODIFIED" ) );
        analysisInfoPanel.add( _analysisModifiedLABC, 0, 1, 1, 1,
                            0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _analysisModifiedLabel = new SybLabel();
        analysisInfoPanel.add( _analysisModifiedLabel, 1, 1, 0, 1,
                            0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _analysisDescriptionLABC = new SybLabel( Support.getString( "LABC_DESCRIPTION" ) );
        analysisInfoPanel.add( _analysisDescriptionLABC, 0, 2, 1, 1,
                            0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _analysisDescriptionLabel = new SQLAnyMultiLineLabel();
        analysisInfoPanel.add( _analysisDescriptionLabel, 1, 2, 0, 1,
                            1.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        analysisInfoPanel.add( new SybLabel( Support.getString( "PROFILE_LABC_DATABASE_ANALYZED" ) ), 0, 3, 1, 1,
                            0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _analysisDatabaseLabel = new SybLabel();
        analysisInfoPanel.add( _analysisDatabaseLabel, 1, 3, 0, 1,
                            1.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        followingAnalysisPanel.add( analysisInfoPanel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );
        followingAnalysisPanel.add( new SybLabel( Support.getString( "PROFILE_LABL_ANALYSIS_CONTAINS" ) ),
                                 0, 2, 0, 1,
                                 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        _dbAppLabel = new SybLabel( Support.getString( "PROFILE_LABL_ANALYSIS_DB_APP_LOW" ) );
        followingAnalysisPanel.add( _dbAppLabel, 0, 3, 0, 1,
                                 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );

        _overallDbLabel = new SybLabel( Support.getString( "PROFILE_LABL_ANALYSIS_OVERALL_DB" ) );
        followingAnalysisPanel.add( _overallDbLabel, 0, 4, 0, 1,
                                 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );

        _collapsiblePanels[5] = new CollapsiblePanel( Support.getString( "PROFILE_LABC_ANALYSIS_PANEL" ), null );
        _collapsiblePanels[5].add( followingAnalysisPanel );
        SQLAnyGridBagPanel.add( statusBar, _collapsiblePanels[5], 0, 2, 0, 1,
                             1.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        // - Following Tracing Database
        SQLAnyGridBagPanel tracingDbPanel = new SQLAnyGridBagPanel();
        tracingDbPanel.setBorder( EMPTY_BORDER );
        tracingDbPanel.setOpaque( false );
        tracingDbPanel.add( new SybLabel( Support.getString( "PROFILE_LABC_FOLLOWING_TRACE_DB" ) ),
                                 0, 0, 0, 1,
                                 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SQLAnyGridBagPanel tracingDbInfoPanel = new SQLAnyGridBagPanel();
        tracingDbInfoPanel.setOpaque( false );
        tracingDbInfoPanel.add( new SybLabel( Support.getString( "PROFILE_LABC_TRACE_DATABASE_FILE" ) ),
                                     0, 0, 1, 1,
                                     0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _tracingDatabaseFileLabel = new SybLabel();
        tracingDbInfoPanel.add( _tracingDatabaseFileLabel, 1, 0, 0, 0,
                                     1.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        tracingDbInfoPanel.add( new SybLabel( Support.getString( "PROFILE_LABC_TRACE_DATABASE" ) ),
                                     0, 1, 1, 1,
                                     0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _tracingDatabaseLabel = new SybLabel();
        tracingDbInfoPanel.add( _tracingDatabaseLabel, 1, 1, 0, 0,
                                     1.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        tracingDbInfoPanel.add( new SybLabel( Support.getString( "LABC_SERVER" ) ),
                                     0, 2, 1, 1,
                                     0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _tracingServerLabel = new SybLabel();
        tracingDbInfoPanel.add( _tracingServerLabel, 1, 2, 0, 1,
                                     1.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        // - Logging Session
        SQLAnyGridBagPanel loggingSessionPanel = new SQLAnyGridBagPanel();
        loggingSessionPanel.setOpaque( false );
        loggingSessionPanel.setBorder( new TitledBorder( Support.getString( "PROFILE_LABL_LOGGING_SESSION" ) ) );
        SybLabel logSessionIdLabel = new SybLabel( Support.getString( "PROFILE_LABC_LOG_SESSION_ID" ) );
        loggingSessionPanel.add( logSessionIdLabel,
                                     0, 0, 1, 1,
                                     0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _loggingSessionCombo = new SybComboBox();
        logSessionIdLabel.setLabelFor( _loggingSessionCombo );
        loggingSessionPanel.add( _loggingSessionCombo,
                                     1, 0, 0, 1,
                                     0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SQLAnyGridBagPanel logSessionPanel = new SQLAnyGridBagPanel();
        logSessionPanel.setOpaque( false );
        logSessionPanel.add( new SybLabel( Support.getString( "LABC_LOG_SESSION_START_TIME" ) ),
                                    0, 1, 1, 1,
                                    0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _logSessionStartLabel = new SybLabel();
        logSessionPanel.add( _logSessionStartLabel,
                                    1, 1, 0, 1,
                                    1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        logSessionPanel.add( new SybLabel( Support.getString( "LABC_LOG_SESSION_END_TIME" ) ),
                                    0, 2, 1, 1,
                                    0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _logSessionEndLabel = new SybLabel();
        logSessionPanel.add( _logSessionEndLabel,
                                    1, 2, 0, 1,
                                    1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        logSessionPanel.add( new SybLabel( Support.getString( "LABC_NUMBER_OF_REQUESTS" ) ),
                                    0, 3, 1, 1,
                                    0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _numRequestsLabel = new SybLabel();
        logSessionPanel.add( _numRequestsLabel,
                                    1, 3, 0, 1,
                                    1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        _deleteTracingData = new SybButton( Support.getString( "PROFILE_BTTN_DELETE_TRACING_DATA" ) );
        logSessionPanel.add( _deleteTracingData,
                                    0, 4, 0, 1,
                                    0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        // The time and request-count rows are nested in their own panel inside the titled logging
        // session box, below the session id combo box.
        loggingSessionPanel.add( logSessionPanel,
                                     0, 1, 0, 1,
                                     1.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        // INSETS_BOTTOM separates the logging session box from the recommendations button under
        // it.
        tracingDbInfoPanel.add( loggingSessionPanel, 0, 4, 0, 1,
                                     1.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL, INSETS_BOTTOM, 0, 0 );

        // - Generate Recommendations
        _generateRecommendationsBtn = new SybButton( Support.getString( "PROFILE_BTTN_GENERATE_RECOMMENDATIONS" ) );
        tracingDbInfoPanel.add( _generateRecommendationsBtn,
                                     0, 5, 0, 1,
                                     0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        tracingDbPanel.add( tracingDbInfoPanel,
                                 0, 1, 0, 1,
                                 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _collapsiblePanels[6] = new CollapsiblePanel( Support.getString( "PROFILE_LABC_TRACING_DB_PANEL" ), null );
        _collapsiblePanels[6].add( tracingDbPanel );
        SQLAnyGridBagPanel.add( statusBar, _collapsiblePanels[6], 0, 3, 0, 1,
                             1.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        // - Padding
        SQLAnyGridBagPanel.add( statusBar, Box.createGlue(), 0, 4, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        // Up to this point all the panels are visible, toggle the visibility if necessary
        _collapsiblePanels[4].setVisible( false );
        // Slots 4 to 6 start hidden, so a fresh status tab shows only the no-profiling group above
        // the padding glue. Showing any of them has to be done explicitly later.
        _collapsiblePanels[5].setVisible( false );
        _collapsiblePanels[6].setVisible( false );

        JScrollPane statusScroll = new JScrollPane( statusBar );
        // "status" is the only card in _statusPanel, and CardLayout shows the first card added.
        // Any show() call on this layout must use this exact name. The scroll pane lets the
        // stacked groups scroll instead of being cut off when the tab is short.
        _statusPanel.add( "status", statusScroll );
        _recommendationsPanel = new JPanel( new CardLayout() );

        // - Recommendations Table
        _recommendationsTable = new SQLAnyTable( new SQLAnyTableColumnInfo[] {
                                                            new SQLAnyTableColumnInfo( "#", "", Integer.class ),
                                                            new SQLAnyTableColumnInfo( " ", "" ),
                                                            new SQLAnyTableColumnInfo( Support.getString( "TBLH_SUBJECT" ),
                                                                                   Support.getString( "TBLH_SUBJECT_TTIP" ) ) } );
        // Registered under the card name "rt". A CardLayout show() call has to use this exact
        // string to bring the table forward.
        _recommendationsPanel.add( _recommendationsTable.getScrollPane(), "rt" );

        _openRecMenuItem = new SybMenuItem( Support.getString( "PROFILE_RECOMMEND_CTXT_OPEN_RECOMMENDATION" ) );
        _saveRecMenuItem = new SybMenuItem( Support.getString( "PROFILE_RECOMMEND_CTXT_SAVE_RECOMMENDATION" ) );
        _deleteRecMenuItem = new SybMenuItem( Support.getString( "PROFILE_RECOMMEND_CTXT_DELETE_RECOMMENDATION" ) );

        // Requests Panel

        _requestsPanel = new SQLAnyGridBagPanel();
        _requestsTabbedPane = new JTabbedPane( SwingConstants.BOTTOM );

        // - Summary Tab
        SQLAnyGridBagPanel summaryFilterPanel = new SQLAnyGridBagPanel();
        summaryFilterPanel.setOpaque( false );

        SybLabel summaryStmtLabel = new SybLabel( Support.getString( "PROFILE_LABC_FILTER_STATEMENTS" ) );
        summaryFilterPanel.add( summaryStmtLabel,
                             0, 0, 1, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        _summaryStmtContTextF = new JTextField();
        summaryStmtLabel.setLabelFor( _summaryStmtContTextF );
        summaryFilterPanel.add( _summaryStmtContTextF,
                             1, 0, 1, 1,
                             1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        _applySummaryFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_SUMMARY_APPLY_FILTER" ) );
        // Both filter buttons start disabled. The details, blocks and optimization filter buttons
        // begin the same way.
        _applySummaryFilterBtn.setEnabled( false );
        _resetSummaryFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_SUMMARY_RESET_FILTER" ) );
        _resetSummaryFilterBtn.setEnabled( false );
        // Apply and reset are given one common width so the two stacked buttons line up in column
        // 2.
        DialogUtils.makeComponentsSameWidth( new SybButton[] { _applySummaryFilterBtn, _resetSummaryFilterBtn } );
        summaryFilterPanel.add( _applySummaryFilterBtn,
                             2, 0, 0, 1,
                             0.0, 0.0, GridBagConstraints.EAST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SybLabel summaryStartLabel = new SybLabel( Support.getString( "PROFILE_LABC_SUMMARY_FILTER_START" ) );
        summaryFilterPanel.add( summaryStartLabel,
                             0, 1, 1, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SQLAnyGridBagPanel summaryTimePanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
        summaryTimePanel.setOpaque( false );

        _summaryStartJSpin = new JSpinner( new SpinnerDateModel() );
        // SimpleDateFormat pattern, kept out of translation. A single S prints milliseconds with
        // no zero padding: 5 ms after 12:00:00 shows as "12:00:00.5" and 500 ms as "12:00:00.500".
        // So the digit count after the dot is not a fraction of a second. The same pattern is
        // repeated for the details and blocks spinners, and all six should stay identical.
        _summaryStartJSpin.setEditor( new JSpinner.DateEditor( _summaryStartJSpin, "yyyy-MM-dd HH:mm:ss.S") ); // NON JNLS

        summaryTimePanel.add( _summaryStartJSpin,
               0, 0, 1, 1,
               0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 10, 0 );
        summaryStartLabel.setLabelFor( _summaryStartJSpin );

        SybLabel summaryEndLabel = new SybLabel( Support.getString( "PROFILE_LABC_SUMMARY_FILTER_END" ) );
        summaryTimePanel.add( summaryEndLabel,
               1, 0, 1, 1,
               0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );

        _summaryEndJSpin = new JSpinner( new SpinnerDateModel() );
        _summaryEndJSpin.setEditor( new JSpinner.DateEditor( _summaryEndJSpin, "yyyy-MM-dd HH:mm:ss.S") ); // NON JNLS

        // Both editors are installed before the widths are matched, so the matched width is that
        // of the formatted date editors.
        DialogUtils.makeComponentsSameWidth( new JSpinner[] { _summaryStartJSpin, _summaryEndJSpin } );
        summaryTimePanel.add( _summaryEndJSpin,
               2, 0, 1, 0,
               1.0, 1.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 10, 0 );

        summaryFilterPanel.add( summaryTimePanel,
                             1, 1, 1, 0,
                             1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        summaryFilterPanel.add( _resetSummaryFilterBtn,
                             2, 1, 0, 0,
                             0.0, 0.0, GridBagConstraints.EAST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        summaryEndLabel.setLabelFor( _summaryEndJSpin );

        _collapsiblePanels[0] = new CollapsiblePanel( Support.getString( "PROFILE_LABL_FILTERING" ), null );
        _collapsiblePanels[0].add( summaryFilterPanel );

        // All four result tables get the same five settings. A change to one should be made to the
        // other three as well.
        _resultSetTables[0] = new ProfileResultSetTable( 0 );
        _resultSetTables[0].showHeaderToolTips( false );
        _resultSetTables[0].showRowHeader( true );
        // The same -1 is passed to every result table.
        _resultSetTables[0].setMaximumRows( -1 );
        _resultSetTables[0].setEditable( false );
        _resultSetTables[0].setSortable( true );

        JPanel summaryTabPanel = UIUtils.createExplorerBar();
        summaryTabPanel.setLayout( new GridBagLayout() );
        summaryTabPanel.setBorder( EMPTY_BORDER );
        SQLAnyGridBagPanel.add( summaryTabPanel, _collapsiblePanels[0],
                             0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );
        SQLAnyGridBagPanel.add( summaryTabPanel, _resultSetTables[0],
                             0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.BOTH, INSETS_HORIZONTAL_AND_BOTTOM, 0, 0 );

        // Summary, Details and Blocks enter this tabbed pane as tabs 0, 1 and 2, the same order as
        // _resultSetTables 0 to 2. Inserting a tab before them shifts every tab index.
        _requestsTabbedPane.add( Support.getString( "PROFILE_TABP_SUMMARY" ), summaryTabPanel );
        _showDetailsMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_DETAILS" ) );

        // Details Tab
        SQLAnyGridBagPanel detailsFilterPanel = new SQLAnyGridBagPanel();
        detailsFilterPanel.setOpaque( false );

        SybLabel detailsStmtLabel = new SybLabel( Support.getString( "PROFILE_LABC_FILTER_STATEMENTS" ) );
        detailsFilterPanel.add( detailsStmtLabel,
                             0, 0, 1, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        _detailsStmtContTextF = new JTextField();
        detailsStmtLabel.setLabelFor( _detailsStmtContTextF );
        detailsFilterPanel.add( _detailsStmtContTextF,
                             1, 0, 1, 1,
                             1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        _applyDetailsFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_DETAILS_APPLY_FILTER" ) );
        _applyDetailsFilterBtn.setEnabled( false );

        _resetDetailsFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_DETAILS_RESET_FILTER" ) );
        _resetDetailsFilterBtn.setEnabled( false );
        DialogUtils.makeComponentsSameWidth( new SybButton[] { _applyDetailsFilterBtn, _resetDetailsFilterBtn } );
        detailsFilterPanel.add( _applyDetailsFilterBtn,
                             2, 0, 0, 1,
                             0.0, 0.0, GridBagConstraints.EAST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SybLabel signatureLabel = new SybLabel( Support.getString( "PROFILE_LABC_DETAILS_SIGNATURE" ) );
        detailsFilterPanel.add( signatureLabel,
                             0, 1, 1, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _signatureITextF = new SQLAnyIntegerTextField();
        // Left alignment matches the plain text fields in the same column of this filter panel.
        _signatureITextF.setHorizontalAlignment( JTextField.LEFT );
        signatureLabel.setLabelFor( _signatureITextF );
        detailsFilterPanel.add( _signatureITextF,
                             1, 1, 1, 1,
                             1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );
        detailsFilterPanel.add( _resetDetailsFilterBtn,
                             2, 1, 0, 1,
                             0.0, 0.0, GridBagConstraints.EAST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SybLabel userNameLabel = new SybLabel( Support.getString( "PROFILE_LABC_DETAILS_USER_NAME" ) );
        detailsFilterPanel.add( userNameLabel,
                             0, 2, 1, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _userNameTextF = new JTextField();
        userNameLabel.setLabelFor( _userNameTextF );
        detailsFilterPanel.add( _userNameTextF,
                             1, 2, 1, 1,
                             1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        SybLabel connNumberLabel = new SybLabel( Support.getString( "PROFILE_LABC_DETAILS_CONN_ID" ) );
        detailsFilterPanel.add( connNumberLabel,
                             0, 3, 1, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _connNumberITextF = new SQLAnyIntegerTextField();
        _connNumberITextF.setHorizontalAlignment( JTextField.LEFT );
        connNumberLabel.setLabelFor( _connNumberITextF );
        detailsFilterPanel.add( _connNumberITextF,
                             1, 3, 1, 1,
                             1.0, 1.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );
        detailsFilterPanel.add( Box.createGlue(), 2, 3, 0, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SybLabel detailsStartLabel = new SybLabel( Support.getString( "PROFILE_LABC_DETAILS_FILTER_START" ) );
        detailsFilterPanel.add( detailsStartLabel,
                             0, 4, 1, 1,
                             0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SQLAnyGridBagPanel detailsTimePanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
        detailsTimePanel.setOpaque( false );
        _detailsStartJSpin = new JSpinner( new SpinnerDateModel() );
        // Same pattern as the summary spinners; ".5" here means 5 milliseconds, not half a second.
        _detailsStartJSpin.setEditor( new JSpinner.DateEditor( _detailsStartJSpin, "yyyy-MM-dd HH:mm:ss.S") ); // NON JNLS

        detailsTimePanel.add( _detailsStartJSpin, 0, 0, 1, 1,
                          0.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 10, 0 );

        detailsStartLabel.setLabelFor( _detailsStartJSpin );

        SybLabel detailsEndLabel = new SybLabel( Support.getString( "PROFILE_LABC_DETAILS_FILTER_END" ) );
        detailsTimePanel.add( detailsEndLabel, 1, 0, 1, 1,
                          0.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );

        _detailsEndJSpin = new JSpinner( new SpinnerDateModel() );
        _detailsEndJSpin.setEditor( new JSpinner.DateEditor( _detailsEndJSpin, "yyyy-MM-dd HH:mm:ss.S") ); // NON JNLS

        DialogUtils.makeComponentsSameWidth( new JSpinner[] { _detailsStartJSpin, _detailsEndJSpin } );
        detailsTimePanel.add( _detailsEndJSpin,
                          2, 0, 1, 1,
                          1.0, 1.0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 10, 0 );
        detailsEndLabel.setLabelFor( _detailsEndJSpin );

        SybLabel durationLabel = new SybLabel( Support.getString( "PROFILE_LABC_DETAILS_FILTER_DURATION" ) );
        detailsTimePanel.add( durationLabel, 3, 0, 1, 1,
                           0.0, 0.0, GridBagConstraints.WEST,
                           GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );
        _durationITextF = new SQLAnyIntegerTextField();
        _durationITextF.setHorizontalAlignment( JTextField.LEFT );

        // Preset a duration filter when there are many requests
        if(_numRequests > 1000) {
            // Runs only when _numRequests is above 1000 at the moment _initializeUI is called. A
            // count assigned afterwards does not change the box. For example, 1001 requests
            // presets "50", while exactly 1000 leaves it blank.
            _durationITextF.setText( "50" );
        } else {
            // This is also the path taken with the field's initial value of 0. So the duration box
            // starts blank unless _numRequests was assigned before this method ran.
            _durationITextF.setText( "" );
        }

        durationLabel.setLabelFor( _durationITextF );

        detailsTimePanel.add( _durationITextF, 4, 0, 0, 0,
                              1.0, 1.0, GridBagConstraints.WEST,
                              GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        detailsFilterPanel.add( detailsTimePanel, 1, 4, 1, 0,
                              1.0, 0.0, GridBagConstraints.WEST,
                              GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _collapsiblePanels[1] = new CollapsiblePanel( Support.getString( "PROFILE_LABL_FILTERING" ), null );
        _collapsiblePanels[1].add( detailsFilterPanel );

        _resultSetTables[1] = new ProfileResultSetTable( 1 );
        _resultSetTables[1].showHeaderToolTips( false );
        _resultSetTables[1].showRowHeader( true );
        _resultSetTables[1].setMaximumRows( -1 );
        _resultSetTables[1].setEditable( false );
        _resultSetTables[1].setSortable( true );

        JPanel detailsTabPanel = UIUtils.createExplorerBar();
        detailsTabPanel.setLayout( new GridBagLayout() );
        detailsTabPanel.setBorder( EMPTY_BORDER );
        SQLAnyGridBagPanel.add( detailsTabPanel, _collapsiblePanels[1],
                             0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );
        SQLAnyGridBagPanel.add( detailsTabPanel, _resultSetTables[1],
                             0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.BOTH, INSETS_HORIZONTAL_AND_BOTTOM, 0, 0 );

        _requestsTabbedPane.add( Support.getString( "PROFILE_TABP_DETAILS" ), detailsTabPanel );

        _viewSQLDetailsMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_SQL_DETAILS" ) );
        _viewConnectionDetailsMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_CONN_DETAILS" ) );
        _showConnectionBlockedMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_CONN_BLOCKED" ) );
        _showConnsBlockedByConnMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_CONNS_BLOCKED_BY" ) );
        _showOptDataMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_OPT_DATA" ) );

        // Blocks Tab
        SQLAnyGridBagPanel blocksFilterPanel = new SQLAnyGridBagPanel();
        blocksFilterPanel.setBackground( SystemColor.window );

        SybLabel blockStmtLabel = new SybLabel( Support.getString( "PROFILE_LABC_FILTER_STATEMENTS" ) );
        blocksFilterPanel.add( blockStmtLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _blockStmtContTextF = new JTextField();
        blockStmtLabel.setLabelFor( _blockStmtContTextF );
        blocksFilterPanel.add( _blockStmtContTextF, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        _applyBlocksFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_BLOCKS_APPLY_FILTER" ) );
        _applyBlocksFilterBtn.setEnabled( false );
        _resetBlocksFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_BLOCKS_RESET_FILTER" ) );
        _resetBlocksFilterBtn.setEnabled( false );
        DialogUtils.makeComponentsSameWidth( new SybButton[] { _applyBlocksFilterBtn, _resetBlocksFilterBtn } );
        blocksFilterPanel.add( _applyBlocksFilterBtn, 2, 0, 0, 1, 0.0, 0.0, GridBagConstraints.EAST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        SybLabel blockConnLabel = new SybLabel( Support.getString( "PROFILE_LABC_BLOCKS_CONN_ID" ) );
        blocksFilterPanel.add( blockConnLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _blockConnNumberITextF = new SQLAnyIntegerTextField();
        _blockConnNumberITextF.setHorizontalAlignment( JTextField.LEFT );
        blockConnLabel.setLabelFor( _blockConnNumberITextF );
        blocksFilterPanel.add( _blockConnNumberITextF, 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        blocksFilterPanel.add( _resetBlocksFilterBtn, 2, 1, 0, 1, 0.0, 0.0, GridBagConstraints.EAST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        SybLabel blockedByConnLabel = new SybLabel( Support.getString( "PROFILE_LABC_BLOCKED_BY_CONN_ID" ) );
        blocksFilterPanel.add( blockedByConnLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _blockedByConnNumberITextF = new SQLAnyIntegerTextField();
        _blockedByConnNumberITextF.setHorizontalAlignment( JTextField.LEFT );
        blockedByConnLabel.setLabelFor( _blockedByConnNumberITextF );
        blocksFilterPanel.add( _blockedByConnNumberITextF, 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );

        SybLabel blocksStartLabel = new SybLabel( Support.getString( "PROFILE_LABC_BLOCKS_FILTER_START" ) );
        blocksFilterPanel.add( blocksStartLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        SQLAnyGridBagPanel blocksTimePanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );
        blocksTimePanel.setBackground( SystemColor.window );
        _blocksStartJSpin = new JSpinner( new SpinnerDateModel() );
        // Same date pattern as the summary and details spinners.
        _blocksStartJSpin.setEditor( new JSpinner.DateEditor( _blocksStartJSpin, "yyyy-MM-dd HH:mm:ss.S") ); // NON JNLS
        blocksTimePanel.add( _blocksStartJSpin, 0, 0, 1, 1,
                          0.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 10, 0 );
        blocksStartLabel.setLabelFor( _blocksStartJSpin );

        SybLabel blocksEndLabel = new SybLabel( Support.getString( "PROFILE_LABC_BLOCKS_FILTER_END" ) );
        blocksTimePanel.add( blocksEndLabel, 1, 0, 1, 1,
                          0.0, 0.0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT, 0, 0 );
        _blocksEndJSpin = new JSpinner( new SpinnerDateModel() );
        _blocksEndJSpin.setEditor( new JSpinner.DateEditor( _blocksEndJSpin, "yyyy-MM-dd HH:mm:ss.S") ); // NON JNLS
        DialogUtils.makeComponentsSameWidth( new JSpinner[] { _blocksStartJSpin, _blocksEndJSpin } );
        blocksTimePanel.add( _blocksEndJSpin, 2, 0, 0, 0,
                          1.0, 1.0, GridBagConstraints.WEST,
                          GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 10, 0 );
        blocksEndLabel.setLabelFor( _blocksEndJSpin );

        blocksFilterPanel.add( blocksTimePanel, 1, 3, 1, 0,
                            1.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _collapsiblePanels[2] = new CollapsiblePanel( Support.getString( "PROFILE_LABL_FILTERING" ), null );
        _collapsiblePanels[2].add( blocksFilterPanel );

        _resultSetTables[2] = new ProfileResultSetTable( 2 );
        _resultSetTables[2].showHeaderToolTips( false );
        _resultSetTables[2].showRowHeader( true );
        _resultSetTables[2].setMaximumRows( -1 );
        _resultSetTables[2].setEditable( false );
        _resultSetTables[2].setSortable( true );

        JPanel blocksTabPanel = UIUtils.createExplorerBar();
        blocksTabPanel.setLayout( new GridBagLayout() );
        blocksTabPanel.setBorder( EMPTY_BORDER );
        SQLAnyGridBagPanel.add( blocksTabPanel, _collapsiblePanels[2],
                              0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );
        SQLAnyGridBagPanel.add( blocksTabPanel, _resultSetTables[2],
                              0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.BOTH, INSETS_HORIZONTAL_AND_BOTTOM, 0, 0 );

        _requestsTabbedPane.add( Support.getString( "PROFILE_TABP_BLOCKS" ), blocksTabPanel );
        // A Swing component can belong to only one container at a time. So the blocks tab gets its
        // own SQL-details item even though it uses the same text key as _viewSQLDetailsMenuItem.
        _viewBlockSQLDetailsMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_SQL_DETAILS" ) );
        _viewBlockConnectionDetailsMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_SHOW_BLOCK_DETAILS" ) );

        // Optimization Tab - Details
        Dimension dimension = new Dimension( 200, 150 );

        SQLAnyGridBagPanel detailsPanel = new SQLAnyGridBagPanel();
        detailsPanel.setBackground( SystemColor.window );
        JSplitPane rewriteSplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );

        _showRewriteBtn = new SybButton( Support.getString( "PROFILE_BTTN_SHOW_REWRITE_DETAILS" ) );
        _showRewriteBtn.setToolTipText( Support.getString( "PROFILE_BTTN_SHOW_REWRITE_DETAILS_TTIP" ) );
        _showRewriteBtn.setEnabled( false );

        SQLAnyGridBagPanel originalTextPanel = new SQLAnyGridBagPanel();
        originalTextPanel.setBackground( SystemColor.window );

        SybLabel originalTextLabel = new SybLabel( Support.getString( "PROFILE_LABC_OPT_ORIGINAL_STMT_TEXT" ) );
        originalTextPanel.add( originalTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        // Created with empty text here, but it becomes the label-for target of the block-id combo
        // box built much later in the filter panel. It has to stay in scope until then.
        SybLabel optBlockIdLabel = new SybLabel( "" );
        // _showRewriteBtn must already exist here. This label has no text and copies the button's
        // preferred size, so the header row above the original text is exactly as tall as the
        // header row holding the button on the other side of the split. That keeps the two editors
        // level. The size is fetched three times, and each call returns a fresh copy.
        optBlockIdLabel.setPreferredSize( _showRewriteBtn.getPreferredSize() );
        optBlockIdLabel.setMinimumSize( _showRewriteBtn.getPreferredSize() );
        optBlockIdLabel.setMaximumSize( _showRewriteBtn.getPreferredSize() );

        originalTextPanel.add( optBlockIdLabel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        _originalTextOptSCE = new SCEditor();
        originalTextLabel.setLabelFor( _originalTextOptSCE );
        _originalTextOptSCE.setEditorType( WsqlParser.getInstance() );
        _originalTextOptSCE.setEditable( false );
        _originalTextOptSCE.setLineWrap( true );
        _originalTextOptSCE.setWrapStyleWord( true );

        JScrollPane originalTextScroll = new JScrollPane();
        originalTextScroll.getViewport().add( _originalTextOptSCE );
        // dimension is one shared Dimension object. Component keeps the reference it is given
        // rather than a copy, so changing that object later would change the preferred size of
        // both text scroll panes at once.
        originalTextScroll.setPreferredSize( dimension );

        originalTextPanel.add( originalTextScroll, 0, 1, 0, 0, 0.5, 1.0, GridBagConstraints.WEST,
                            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0 );
        rewriteSplitPane.setLeftComponent( originalTextPanel );

        SQLAnyGridBagPanel rewriteTextPanel = new SQLAnyGridBagPanel();
        rewriteTextPanel.setBackground( SystemColor.window );
        SybLabel rewriteLabel = new SybLabel( Support.getString( "PROFILE_LABC_OPT_REWRITE" ) );
        rewriteTextPanel.add( rewriteLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        rewriteTextPanel.add( _showRewriteBtn, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        _rewriteTextOptSCE = new SCEditor();
        rewriteLabel.setLabelFor( _rewriteTextOptSCE );
        _rewriteTextOptSCE.setEditorType( WsqlParser.getInstance() );
        _rewriteTextOptSCE.setEditable( false );
        _rewriteTextOptSCE.setLineWrap( true );
        _rewriteTextOptSCE.setWrapStyleWord( true );

        JScrollPane rewriteTextScroll = new JScrollPane();
        rewriteTextScroll.getViewport().add( _rewriteTextOptSCE );
        // Second use of the shared dimension; both editors start at 200 by 150 and take equal
        // horizontal weight 0.5.
        rewriteTextScroll.setPreferredSize( dimension );

        rewriteTextPanel.add( rewriteTextScroll, 0, 1, 0, 0, 0.5, 1.0, GridBagConstraints.WEST,
                            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0 );
        // A one-pixel empty border replaces the split pane's default border.
        rewriteSplitPane.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
        rewriteSplitPane.setRightComponent( rewriteTextPanel );
        rewriteSplitPane.setOneTouchExpandable( true );
        // Pixels from the left: the original-text editor starts 400 pixels wide and the rewrite
        // editor gets the remainder.
        rewriteSplitPane.setDividerLocation( 400 );

        detailsPanel.add( rewriteSplitPane, 0, 0, 1, 0, 1.0, 1.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        // Captions for rows 0 to 6 of the info panel. Row i pairs caption optLabels[i] with the
        // value label added beside it in column 1, so the caption order and the row numbers must
        // move together.
        final SybLabel[] optLabels = new SybLabel[7];

        SQLAnyGridBagPanel optInfoPanel = new SQLAnyGridBagPanel();
        optInfoPanel.setBackground( SystemColor.window );

        optLabels[0] = new SybLabel( Support.getString( "PROFILE_LABC_OPT_LOGGING_SESSION_ID" ) );
        _logSessionId = new SybLabel( "" );

        optLabels[1] = new SybLabel( Support.getString( "PROFILE_LABC_OPT_STATEMENT_ID" ) );
        _statementIdOptLabel = new SybLabel( "" );

        optLabels[2] = new SybLabel( Support.getString( "PROFILE_LABC_OPT_QUERY_ID" ) );
        _queryIdOptLabel = new SybLabel( "" );

        optLabels[3] = new SybLabel( Support.getString( "LABC_CONNECTION_ID" ) );
        _connectionIdOptLabel = new SybLabel( "" );

        optLabels[4] = new SybLabel( Support.getString( "LABC_USER" ) );
        _userNameOptLabel = new SybLabel( "" );

        optLabels[5] = new SybLabel( Support.getString( "PROFILE_LABC_OPT_START_TIME" ) );
        _startTimeOptLabel = new SybLabel( "" );

        optLabels[6] = new SybLabel( Support.getString( "PROFILE_LABC_OPT_CACHE_SIZE" ) );
        _cacheSizeOptLabel = new SybLabel( "" );

        _cannotFindTablesOptLabel = new SQLAnyMultiLineLabel( "" );

        // The seven captions are given one common width.
        DialogUtils.makeComponentsSameWidth( optLabels );

        optInfoPanel.add( optLabels[0], 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( _logSessionId, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( optLabels[1], 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( _statementIdOptLabel, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( optLabels[2], 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( _queryIdOptLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( optLabels[3], 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( _connectionIdOptLabel, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( optLabels[4], 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( _userNameOptLabel, 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( optLabels[5], 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( _startTimeOptLabel, 1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( optLabels[6], 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optInfoPanel.add( _cacheSizeOptLabel, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        // Row 7 spans both columns, under the seven caption and value pairs.
        optInfoPanel.add( _cannotFindTablesOptLabel, 0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        // The info panel sits in column 1, to the right of the split pane, which alone carries the
        // horizontal and vertical weight.
        detailsPanel.add( optInfoPanel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        SQLAnyPanelConstants.INSETS_NONE, 0, 0 );
        _collapsiblePanels[3] = new CollapsiblePanel( Support.getString( "PROFILE_LABL_DETAILS" ), null );
        _collapsiblePanels[3].add( detailsPanel );

        _optFilteringCollapsiblePanel = new CollapsiblePanel(Support.getString( "PROFILE_LABL_FILTERING" ), null );

        // Exactly three slots, filled in the order join strategy, index use, block.
        _filterPanelArray = new JPanel[3];

        SQLAnyGridBagPanel optFilterPanel = new SQLAnyGridBagPanel();
        optFilterPanel.setBackground( SystemColor.window );
        SQLAnyGridBagPanel joinFilterPanel = new SQLAnyGridBagPanel();
        joinFilterPanel.setBackground( SystemColor.window );
        TitledBorder joinBorder = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
                                                                    Support.getString( "PROFILE_TPNL_OPT_FILTER_BY_JOIN" ) );
        joinBorder.setTitleJustification( TitledBorder.LEFT );
        joinFilterPanel.setBorder( joinBorder );
        _filterByJoinStrategyChkBox = new SybCheckBox( Support.getString( "PROFILE_CHKC_OPT_FILTER_BY_JOIN" ) );
        _filterByJoinStrategyChkBox.setBackground( SystemColor.window );

        joinFilterPanel.add( _filterByJoinStrategyChkBox,
                          0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                          GridBagConstraints.NONE, INSETS_HORIZONTAL_AND_BOTTOM, 0, 0 );

        _filterByTableChkBox = new SybCheckBox( Support.getString( "PROFILE_LABC_OPT_INVOLVING_TABLE" ) );
        _filterByTableChkBox.setBackground( SystemColor.window );
        joinFilterPanel.add( _filterByTableChkBox,
            1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, INSETS_HORIZONTAL, 0, 0 );

        _strategyFilterTypeComboBox = new SQLAnyComboBox( JOIN_TYPES );
        // Both join-strategy combo boxes start disabled, and so do the index and block combo boxes
        // further down.
        _strategyFilterTypeComboBox.setEnabled( false );
        joinFilterPanel.add( _strategyFilterTypeComboBox,
                          0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                          GridBagConstraints.NONE, INSETS_HORIZONTAL, 0, 0 );

        _strategyFilterTableComboBox = new SQLAnyComboBox( new String[] {
          "                                              " } ); // NO I18N
        _strategyFilterTableComboBox.setEnabled( false );
        joinFilterPanel.add( _strategyFilterTableComboBox,
                          1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                          GridBagConstraints.NONE, INSETS_HORIZONTAL, 0, 0 );

        optFilterPanel.add( joinFilterPanel,
                         0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _filterPanelArray[0] = joinFilterPanel;

        SQLAnyGridBagPanel indexFilterPanel = new SQLAnyGridBagPanel();
        indexFilterPanel.setBackground( SystemColor.window );
        TitledBorder indexBorder = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
                                                                    Support.getString( "PROFILE_TPNL_OPT_FILTER_BY_INDEX" ) );
        indexBorder.setTitleJustification( TitledBorder.LEFT );
        indexFilterPanel.setBorder( indexBorder );
        _filterByIndexUseChkBox = new SybCheckBox( Support.getString( "PROFILE_CHKC_OPT_FILTER_BY_INDEX" ) );
        _filterByIndexUseChkBox.setBackground( SystemColor.window );
        indexFilterPanel.add( _filterByIndexUseChkBox,
                           0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                           GridBagConstraints.NONE, INSETS_HORIZONTAL_AND_BOTTOM, 0, 0 );

        _indexFilterTableComboBox = new SQLAnyComboBox();
        // Copies the preferred size of the join-type combo box, so that box must be created first.
        // Both sit in column 0 of their own titled panel, and the two panels are stacked in column
        // 0 of optFilterPanel. That makes the table box here the same width as the strategy-type
        // box above it.
        _indexFilterTableComboBox.setPreferredSize( _strategyFilterTypeComboBox.getPreferredSize() );
        _indexFilterTableComboBox.setEnabled( false );
        indexFilterPanel.add( _indexFilterTableComboBox,
                           0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                           GridBagConstraints.NONE, INSETS_HORIZONTAL, 0, 0 );

        _indexFilterIndexComboBox = new SQLAnyComboBox( new String[] {
          "                                              " } ); // NO I18N
        _indexFilterIndexComboBox.setEnabled( false );
        indexFilterPanel.add( _indexFilterIndexComboBox,
                           1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                           GridBagConstraints.NONE, INSETS_HORIZONTAL, 0, 0 );

        optFilterPanel.add( indexFilterPanel,
      0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _filterPanelArray[1] = indexFilterPanel;

        SQLAnyGridBagPanel blockFilterPanel = new SQLAnyGridBagPanel();
        blockFilterPanel.setBackground( SystemColor.window );
        TitledBorder blockBorder = BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
                                                                     Support.getString( "PROFILE_TPNL_OPT_FILTER_BY_BLOCK" ) );
        blockBorder.setTitleJustification( TitledBorder.LEFT );
        blockFilterPanel.setBorder( blockBorder );
        _filterByBlockChkBox = new SybCheckBox( Support.getString( "PROFILE_CHKC_OPT_FILTER_BY_BLOCK" ) );
        _filterByBlockChkBox.setBackground( SystemColor.window );

        // Shorter blank placeholder. It fixes the initial width of the block-id box, and the
        // minimum size set below keeps that width.
        _optBlockIdComboBox = new SQLAnyComboBox( new String[]{"                  "} ); // NO I18N
        _optBlockIdComboBox.setEnabled( false );
        // GridBagLayout falls back to minimum sizes when space runs short. Pinning the minimum to
        // the preferred size stops the box shrinking below the width of its blank placeholder
        // item.
        _optBlockIdComboBox.setMinimumSize( _optBlockIdComboBox.getPreferredSize() );
        // This can only run once _optBlockIdComboBox exists. The label that names the combo box
        // sits in the Details group, not next to the combo box in the filter panel.
        optBlockIdLabel.setLabelFor( _optBlockIdComboBox );

        blockFilterPanel.add( _filterByBlockChkBox, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.HORIZONTAL, INSETS_HORIZONTAL, 0, 0 );

        blockFilterPanel.add( _optBlockIdComboBox, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, INSETS_HORIZONTAL, 0, 0 );

        blockFilterPanel.add( Box.createGlue(), 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                           GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        optFilterPanel.add( blockFilterPanel, 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _filterPanelArray[2] = blockFilterPanel;

        SQLAnyGridBagPanel optButtonPanel = new SQLAnyGridBagPanel();
        optButtonPanel.setBackground( SystemColor.window );
        _applyOptFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_OPT_APPLY_FILTER" ) );
        _resetOptFilterBtn = new SybButton( Support.getString( "PROFILE_BTTN_OPT_RESET_FILTER" ) );
        DialogUtils.makeComponentsSameWidth( new SybButton[] { _applyOptFilterBtn, _resetOptFilterBtn } );
        optButtonPanel.add( _applyOptFilterBtn, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        optButtonPanel.add( _resetOptFilterBtn, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );
        _applyOptFilterBtn.setEnabled( false );
        _resetOptFilterBtn.setEnabled( false );
        optFilterPanel.add( optButtonPanel, 2, 0, 1, 0, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _optFilteringCollapsiblePanel.add( optFilterPanel );
        // Only the optimization filtering group is collapsed at start. Every other collapsible
        // panel is left in its default state.
        _optFilteringCollapsiblePanel.setExpanded( false );

        // - Results Table
        _resultSetTables[3] = new ProfileResultSetTable( 3 );
        _resultSetTables[3].showHeaderToolTips( false );
        _resultSetTables[3].showRowHeader( true );
        _resultSetTables[3].setMaximumRows( -1 );
        _resultSetTables[3].setEditable( false );
        _resultSetTables[3].setSortable( true );

        JPanel optimizationTabPanel = UIUtils.createExplorerBar();
        optimizationTabPanel.setLayout( new GridBagLayout() );
        optimizationTabPanel.setBorder( EMPTY_BORDER );
        SQLAnyGridBagPanel.add( optimizationTabPanel, _collapsiblePanels[3],
                              0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0 );
        SQLAnyGridBagPanel.add( optimizationTabPanel, _optFilteringCollapsiblePanel,
                              0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.HORIZONTAL, INSETS_HORIZONTAL_AND_BOTTOM, 0, 0 );
        SQLAnyGridBagPanel.add( optimizationTabPanel, _resultSetTables[3],
                              0, 2, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.BOTH, INSETS_HORIZONTAL_AND_BOTTOM, 0, 0 );

        // The optimization tab panel is only kept in this field. Unlike the other three tab
        // panels, it is not added to _requestsTabbedPane.
        _optimizationPanel = optimizationTabPanel;

        _requestsPanel.add( _requestsTabbedPane,
         0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        _viewGraphicalPlanMenuItem = new SybMenuItem( Support.getString( "PROFILE_MENU_OPT_SHOW_GRAPHICAL_PLAN" ) );

        // Statistics Chart
        _statisticsPanel = new SQLAnyGridBagPanel();

        SQLAnyGridBagPanel chartPanel = new SQLAnyGridBagPanel();
        chartPanel.setBackground( SystemColor.window );
        chartPanel.add( new SQLAnyMultiLineLabel( Support.getString( "PROFILE_LABL_CHART" ) ), 0, 0, 0, 1,
                        1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, INSETS_BOTTOM, 0, 0 );

        _statisticsChart = new Chart();

        _statisticsChart.setXAxisText( Support.getString( "PROFILE_CHART_TIME" ) );
        _statisticsChart.setLabelColor( Color.yellow );
        _statisticsChart.setXLabelsDrawn( true );
        _statisticsChart.setShowSlider( true );
        _statisticsChart.setStyle( 1 );
        _statisticsChart.setXSpacing( 26 );
        _statisticsChart.setXLabelDrawFrequency( 5 );
        _statisticsChart.setYAxisText( Support.getString( "LABL_VALUE" ) );

        chartPanel.add( _statisticsChart,
                        0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        // Vertical split, with the chart on top and the legend table with its buttons below.
        JSplitPane statisticsSplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
        statisticsSplitPane.setTopComponent( chartPanel );

        // - Table
        _statisticsLegendTable = new SQLAnyTable( new String[] {
                            Support.getString( "TBLH_STATISTIC" ),
                            Support.getString( "TBLH_COLOR" ),
                            Support.getString( "TBLH_SCALE" ),
                            Support.getString( "TBLH_AVERAGE" ),
                            Support.getString( "TBLH_MAXIMUM" ),
                            Support.getString( "PROFILE_TBLH_CHART_MAXIMUM_TIME" ),
                            Support.getString( "TBLH_DESCRIPTION" ),
                            Support.getString( "TBLH_TYPE" ) } );
        // Eight widths for the eight headers above, in the same order. Adding, removing or
        // reordering a header means editing this list too.
        _statisticsLegendTable.setColumnWidths( new int[] { 100, 55, 55, 55, 60, 160, 400, 200 } );
        // Column 1 is the Color column. The index must move with it if the headers are reordered.
        _statisticsLegendTable.getColumnModel().getColumn( 1 ).setCellRenderer( new ChartStatisticCellRenderer() );
        // A small preferred size stops the legend from asking for height according to its row
        // count. The divider location set below decides how the split is shared.
        _statisticsLegendTable.getScrollPane().setPreferredSize( new Dimension( 100, 75 ) );

        SQLAnyGridBagPanel legendPanel = new SQLAnyGridBagPanel();
        legendPanel.setBackground( SystemColor.window );
        legendPanel.setBorder( EMPTY_BORDER );
        legendPanel.add( _statisticsLegendTable.getScrollPane(), 0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, INSETS_HORIZONTAL_AND_TOP, 0, 0 );

        // - Buttons
        _addStatisticBtn = new SybButton( Support.getString( "PROFILE_BTTE_ADD_STATISTIC" ) );
        _removeStatisticBtn = new SybButton( Support.getString( "PROFILE_BTTN_REMOVE_STATISTIC" ) );
        // Remove, both zoom buttons and the details/blocks button start disabled; only Add is
        // usable at first.
        _removeStatisticBtn.setEnabled( false );

        _zoomInBtn = new SybButton( SQLAnyImageLoader.getImageIcon( "zoomin", 1001 ) );
        _zoomInBtn.setToolTipText( Support.getString( "PROFILE_TTIP_ZOOM_IN" ) );
        _zoomInBtn.setEnabled( false );

        _zoomOutBtn = new SybButton( SQLAnyImageLoader.getImageIcon( "zoomout", 1001 ) );
        _zoomOutBtn.setToolTipText( Support.getString( "PROFILE_TTIP_ZOOM_OUT" ) );
        _zoomOutBtn.setEnabled( false );

        _showDetailsAndBlocksBtn = new SybButton(
                Support.getString( "PROFILE_BTTN_SHOW_DETAILS_AND_BLOCKS" ) );
        _showDetailsAndBlocksBtn.setToolTipText( Support.getString( "PROFILE_BTTN_SHOW_DETAILS_AND_BLOCKS_TTIP" ) );
        _showDetailsAndBlocksBtn.setEnabled( false );

        // - Add all to panel
        legendPanel.add( _addStatisticBtn, 0, 1, 1, 0,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        legendPanel.add( _removeStatisticBtn, 1, 1, 1, 0,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        // The zoom-in cell is the only one in this row with horizontal weight. Its cell absorbs
        // the spare width, and the button anchors to its right edge, so zoom-in, zoom-out and the
        // details/blocks button cluster on the right while Add and Remove stay on the left.
        legendPanel.add( _zoomInBtn, 2, 1, 1, 0,
                1.0, 0.0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        legendPanel.add( _zoomOutBtn, 3, 1, 1, 0,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        legendPanel.add( _showDetailsAndBlocksBtn, 4, 1, 0, 0,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0 );

        statisticsSplitPane.setBottomComponent( legendPanel );
        statisticsSplitPane.setBorder( EMPTY_BORDER );
        statisticsSplitPane.setOneTouchExpandable( true );
        // Pixels from the top: the chart area gets the first 300 pixels and the legend the rest,
        // until the user moves the divider.
        statisticsSplitPane.setDividerLocation( 300 );
        _statisticsPanel.add( statisticsSplitPane,
                        0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        // Deadlocks
        _deadlocksPanel = new SQLAnyGridBagPanel();
        _deadlocksPanel.setBackground( SystemColor.window );
        _deadlocksPanel.setBorder( EMPTY_BORDER );

        // The deadlocks view is a self-contained DeadlocksPanel that fills the whole wrapper
        // panel.
        _dlPanel = new DeadlocksPanel();
        _deadlocksPanel.add( _dlPanel,
                          0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                          GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0 );

        // Add Tabbed Pane
        _topTabbedPane = new JTabbedPane( SwingConstants.BOTTOM );
        // Only the status tab is added to _topTabbedPane in this method. _requestsPanel,
        // _statisticsPanel, _deadlocksPanel, _recommendationsPanel and _optimizationPanel are
        // built but are not placed into it here.
        _topTabbedPane.add( Support.getString( "TABP_STATUS" ), _statusPanel );
    }

    /**
     * Rebuilds the table of connected databases from registered connections, keeping only those
     * with profiling enabled. It then updates which panels are visible and expanded.
     */
    public void refreshDatabasesTable() {
        boolean hasSelection = false;

        // Despite its name, this records whether the table had any rows before it is cleared, not
        // whether a row was selected.
        hasSelection = (_procProfDbTable.getRowCount() > 0);

        // The listener is detached while the table is cleared, refilled and sorted, so those
        // changes raise no selection events here. It is attached again before selectRow(0), so
        // that first selection is delivered.
        _procProfDbTable.removeListSelectionListener(this);

        _procProfDbTable.clear();

        Iterator iter = SAConnection.getAllConnectedDatabasesForRegisteredConnections().iterator();
        SADatabase appDb = null;
        SAServer server = null;
        String machineName = null;

        while(iter.hasNext()) {
            appDb = (SADatabase)iter.next();
            // Only databases with profiling enabled can be analyzed.
            if(appDb.isProfilingEnabled()) {
                server = appDb.getServer();
                machineName = server.getMachineName();

                // A null or empty machine name is shown as the localized unknown label.
                _procProfDbTable.addRow(new Object[] {new SQLAnyIconTextUserData(appDb.getIcon(false), appDb.getName(), appDb), appDb.getCurrentUser(), server.getName(),
                                                      (((machineName == null) || (machineName.length() == 0) ? Support.getString("LABL_UNKNOWN_PARENTHESIZED") : machineName))});
            } // end if()
        } // end while()

        // Sorting comes before selectRow(0), so the first row is chosen after the order is fixed.
        _procProfDbTable.setSortColumn(0);

        _procProfDbTable.addListSelectionListener(this);

        if(_procProfDbTable.getRowCount() > 0) {
            _procProfDbTable.selectRow(0);
        } // end if()

        // Show the "no profiling" panel if not analyzing and there are no databases available to
        // start profiling.
        _noProfilingPanel.setVisible(!_collapsiblePanels[5].isVisible() &&
                                     !_collapsiblePanels[6].isVisible() &&
                                     (_procProfDbTable.getRowCount() == 0));
        // The database panel is shown only when at least one database is listed.
        _collapsiblePanels[4].setVisible(_procProfDbTable.getRowCount() > 0);
        // Expanded when the table had rows before the refresh or has rows now, or when analysis
        // parameters exist with neither databaseApplicationProfiling nor overallDatabaseProfiling
        // set.
        _collapsiblePanels[4].setExpanded(hasSelection ||
                                          (!hasSelection && (_procProfDbTable.getRowCount() > 0)) ||
                                          (_analysisParams != null &&
                                           !_analysisParams.databaseApplicationProfiling &&
                                           !_analysisParams.overallDatabaseProfiling));
    }

    /**
     * Returns the top-level tabbed pane, which is null after releaseResources.
     */
    public JComponent getJComponent() {
        return(_topTabbedPane);
    }

    /**
     * Detaches this object from every component it listens to, then drops the references.
     * ModeManager's menu items and buttons are held in static arrays, so any listener left on them
     * would keep this instance reachable. Call this at most once: a second call dereferences
     * fields already set to null and throws NullPointerException.
     */
    public void releaseResources() {
        if(!testOnly) {
            ModeManager.profileMenuItems[0].removeMouseListener(this);
            ModeManager.profileMenuItems[0].removeActionListener(this);
            ModeManager.profileButtons[6].removeActionListener(this);
            ModeManager.profileMenuItems[1].removeMouseListener(this);
            ModeManager.profileMenuItems[1].removeActionListener(this);
            ModeManager.profileButtons[8].removeActionListener(this);
            ModeManager.profileMenuItems[2].removeMouseListener(this);
            ModeManager.profileMenuItems[2].removeActionListener(this);
            ModeManager.profileButtons[9].removeActionListener(this);
            ModeManager.profileMenuItems[3].removeMouseListener(this);
            ModeManager.profileMenuItems[3].removeActionListener(this);
            ModeManager.profileButtons[10].removeActionListener(this);
            ModeManager.profileMenuItems[4].removeMouseListener(this);
            ModeManager.profileMenuItems[4].removeActionListener(this);
            ModeManager.profileMenuItems[5].removeMouseListener(this);
            ModeManager.profileMenuItems[5].removeActionListener(this);
            ModeManager.profileButtons[11].removeActionListener(this);
            ModeManager.profileMenuItems[6].removeMouseListener(this);
            ModeManager.profileMenuItems[6].removeActionListener(this);
            ModeManager.profileButtons[13].removeActionListener(this);
            ModeManager.profileMenuItems[7].removeMouseListener(this);
            ModeManager.profileMenuItems[7].removeActionListener(this);
            ModeManager.profileButtons[14].removeActionListener(this);
            ModeManager.profileMenuItems[8].removeMouseListener(this);
            ModeManager.profileMenuItems[8].removeActionListener(this);
        } // end if()

        _stopProcProfBtn.removeActionListener(this);
        _procProfSettingsBtn.removeActionListener(this);

        _createAnalysisBtn.removeActionListener(this);
        _openAnalysisBtn.removeActionListener(this);
        _procProfDbTableLabel = null;
        // The selection listener is removed before the table is destroyed.
        _procProfDbTable.removeListSelectionListener(this);
        _procProfDbTable.destroy();
        _procProfDbTable = null;

        _topTabbedPane.removeChangeListener(this);
        _requestsTabbedPane.removeChangeListener(this);
        _recommendationsTable.removeMouseListener(this);
        _recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        _recommendationsTable.removeFocusListener(this);
        _rlSCItem = null;

        // Panels 4 to 6 are always released. Panels 0 to 3 go with result-set tables 0 to 3 and
        // are released only when the matching table exists. Every slot is set to null either way.
        _collapsiblePanels[4].releaseResources();
        _collapsiblePanels[4] = null;
        _collapsiblePanels[5].releaseResources();
        _collapsiblePanels[5] = null;
        _collapsiblePanels[6].releaseResources();
        _collapsiblePanels[6] = null;

        if(_resultSetTables[0] != null) {
            _resultSetTables[0].removeResultSetTableListener(this);
            _resultSetTables[0].destroy();
            _collapsiblePanels[0].releaseResources();
        } // end if()
        _resultSetTables[0] = null;
        _collapsiblePanels[0] = null;
        if(_resultSetTables[1] != null) {
            _resultSetTables[1].removeResultSetTableListener(this);
            _resultSetTables[1].destroy();
            _collapsiblePanels[1].releaseResources();
        } // end if()
        _resultSetTables[1] = null;
        _collapsiblePanels[1] = null;
        if(_resultSetTables[2] != null) {
            _resultSetTables[2].removeResultSetTableListener(this);
            _resultSetTables[2].destroy();
            _collapsiblePanels[2].releaseResources();
        } // end if()
        _resultSetTables[2] = null;
        _collapsiblePanels[2] = null;
        if(_resultSetTables[3] != null) {
            _resultSetTables[3].removeResultSetTableListener(this);
            _resultSetTables[3].destroy();
            _collapsiblePanels[3].releaseResources();
        } // end if()
        _resultSetTables[3] = null;
        _collapsiblePanels[3] = null;

        _openRecMenuItem.removeMouseListener(this);
        _openRecMenuItem.removeActionListener(this);
        _openRecMenuItem = null;
        _saveRecMenuItem.removeMouseListener(this);
        _saveRecMenuItem.removeActionListener(this);
        _saveRecMenuItem = null;
        _deleteRecMenuItem.removeMouseListener(this);
        _deleteRecMenuItem.removeActionListener(this);
        _deleteRecMenuItem = null;

        _showDetailsMenuItem.removeActionListener(this);
        _showDetailsMenuItem = null;

        _showConnectionBlockedMenuItem.removeActionListener(this);
        _showConnectionBlockedMenuItem = null;
        _showConnsBlockedByConnMenuItem.removeActionListener(this);
        _showConnsBlockedByConnMenuItem = null;
        _showOptDataMenuItem.removeActionListener(this);
        _showOptDataMenuItem = null;

        _zoomInBtn.removeActionListener(this);
        _zoomInBtn = null;
        _zoomOutBtn.removeActionListener(this);
        _zoomOutBtn = null;
        _showDetailsAndBlocksBtn.removeActionListener(this);
        _showDetailsAndBlocksBtn = null;

        _topTabbedPane = null;
        _requestsTabbedPane = null;
        _analysisParams = null;
        _captureStartTime = null;
        _captureEndTime = null;
        _requestsPanel = null;
        _statisticsPanel = null;
        _deadlocksPanel = null;

        // Remove any event bindings we may have created.
        InputMap im = _statisticsLegendTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Binding Enter and Delete to "none" rather than removing them disables those keys for
        // this table. The matching "changeColor" and "deleteStatistic" actions are then dropped
        // from the action map.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "none");
        ActionMap am = _statisticsLegendTable.getActionMap();

        am.remove("changeColor");
        am.remove("deleteStatistic");
        _statisticsLegendTable.removeListSelectionListener(this);
        _statisticsLegendTable.removeMouseListener(this);

        _statisticsLegendTable.destroy();
        _statisticsLegendTable = null;

        _addStatisticBtn.removeActionListener(this);
        _removeStatisticBtn.removeActionListener(this);

        _summaryStmtContTextF.getDocument().removeDocumentListener(this);
        _summaryStartJSpin.removeChangeListener(this);
        _summaryEndJSpin.removeChangeListener(this);
        _applySummaryFilterBtn.removeActionListener(this);
        _resetSummaryFilterBtn.removeActionListener(this);

        _detailsStmtContTextF.getDocument().removeDocumentListener(this);
        _signatureITextF.getDocument().removeDocumentListener(this);
        _userNameTextF.getDocument().removeDocumentListener(this);
        _connNumberITextF.getDocument().removeDocumentListener(this);
        _applyDetailsFilterBtn.removeActionListener(this);
        _resetDetailsFilterBtn.removeActionListener(this);
        _viewSQLDetailsMenuItem.removeActionListener(this);
        _viewConnectionDetailsMenuItem.removeActionListener(this);

        _applyBlocksFilterBtn.removeActionListener(this);
        _resetBlocksFilterBtn.removeActionListener(this);
        _blockStmtContTextF.getDocument().removeDocumentListener(this);
        _blockConnNumberITextF.getDocument().removeDocumentListener(this);
        _blockedByConnNumberITextF.getDocument().removeDocumentListener(this);
        _viewBlockSQLDetailsMenuItem.removeActionListener(this);
        _viewBlockConnectionDetailsMenuItem.removeActionListener(this);

        _viewGraphicalPlanMenuItem.removeActionListener(this);

        _filterByJoinStrategyChkBox.removeItemListener(this);
        _filterByTableChkBox.removeItemListener(this);
        _filterByIndexUseChkBox.removeItemListener(this);
        _indexFilterTableComboBox.removeItemListener(this);
        _applyOptFilterBtn.removeActionListener(this);
        _resetOptFilterBtn.removeActionListener(this);

        _optBlockIdComboBox.removeItemListener(this);
        _filterByBlockChkBox.removeItemListener(this);

        _filterByBlockChkBox = null;
        _filterByJoinStrategyChkBox = null;
        _filterByTableChkBox = null;
        _filterByIndexUseChkBox = null;
        _indexFilterTableComboBox = null;
        _indexFilterIndexComboBox = null;
        _strategyFilterTypeComboBox = null;
        _strategyFilterTableComboBox = null;
        _applyOptFilterBtn = null;
        _resetOptFilterBtn = null;
        _optBlockIdComboBox = null;

        _addStatisticBtn = null;
        _removeStatisticBtn = null;

        _summaryStartJSpin = null;
        _summaryEndJSpin = null;
        _summaryStmtContTextF = null;
        _applySummaryFilterBtn = null;
        _resetSummaryFilterBtn = null;

        _detailsStmtContTextF = null;
        _signatureITextF = null;
        _userNameTextF = null;
        _connNumberITextF = null;
        _durationITextF = null;
        _applyDetailsFilterBtn = null;
        _resetDetailsFilterBtn = null;

        _viewSQLDetailsMenuItem = null;
        _viewConnectionDetailsMenuItem = null;

        _blockStmtContTextF = null;
        _blockConnNumberITextF = null;
        _blockedByConnNumberITextF = null;
        _applyBlocksFilterBtn = null;
        _resetBlocksFilterBtn = null;

        _viewBlockSQLDetailsMenuItem = null;
        _viewBlockConnectionDetailsMenuItem = null;

        _viewGraphicalPlanMenuItem = null;

        // The series data may never have been created, so it is checked before release.
        if(_seriesData != null) {
            _seriesData.releaseResources();
        } // end if()
        _seriesData = null;
        _statisticsChart.releaseResources();
        _statisticsChart = null;
        // Clearing empties the list object itself, so any other holder of these lists also sees
        // them empty.
        _serverStats.clear();
        _serverStats = null;
        _databaseStats.clear();
        _databaseStats = null;
        _connections.clear();
        _connections = null;

        _statusPanel = null;
        _recommendationsPanel = null;
        _recommendationsTable = null;

        _stopProcProfBtn = null;
        _procProfSettingsBtn = null;

        _noProfilingPanel = null;
        _noProfilingLabel = null;
        _createAnalysisBtn.releaseResources();
        _createAnalysisBtn = null;
        _openAnalysisBtn.releaseResources();
        _openAnalysisBtn = null;

        _analysisFilenameLabel = null;
        _analysisModifiedLABC = null;
        _analysisModifiedLabel = null;
        _analysisDescriptionLABC = null;
        _analysisDescriptionLabel = null;
        _analysisDatabaseLabel = null;

        _tracingDatabaseFileLabel = null;
        _tracingDatabaseLabel = null;
        _tracingServerLabel = null;
        _logSessionStartLabel = null;
        _logSessionEndLabel = null;
        _numRequestsLabel = null;
        // The item listener is removed before the combo box is emptied, so the events from
        // removing its items are not handled here.
        _loggingSessionCombo.removeItemListener(this);
        _loggingSessionCombo.removeAllItems();
        _loggingSessionCombo = null;
        _deleteTracingData.removeActionListener(this);
        _deleteTracingData = null;
        _generateRecommendationsBtn.removeActionListener(this);
        _generateRecommendationsBtn = null;

        _dbAppLabel = null;
        _overallDbLabel = null;

        _sqlStatementDialogs.clear();
        _sqlStatementDialogs = null;
        _graphicalPlanDialogs.clear();
        _graphicalPlanDialogs = null;

        _tracingDb = null;

        _rewriteTextOptSCE = null;
        _originalTextOptSCE = null;

        _showRewriteBtn.removeActionListener(this);
        _showRewriteBtn = null;

        _logSessionId = null;
        _queryIdOptLabel = null;
        _statementIdOptLabel = null;
        _userNameOptLabel = null;
        _connectionIdOptLabel = null;
        _startTimeOptLabel = null;
        _cacheSizeOptLabel = null;

        _filterPanelArray = null;
    }

    /**
     * The row is a view row of the legend table, and its colour is kept as user data in column 1.
     * The chart orders its series by model row, so the index is converted before updating the
     * series. A null result means the dialog was cancelled, and nothing changes.
     */
    protected void showColorChooser(int row) {
        Object newColorObj = null;

        newColorObj = JColorChooser.showDialog(Support.getViewerFrame(),
                                               Support.getString("WINT_COLOR_CHANGE"),
                                               (Color)_statisticsLegendTable.getUserDataAt(row, 1));

        if(newColorObj != null) {
            _statisticsLegendTable.setUserDataAt((Color)newColorObj, row, 1);
            _statisticsChart.setSeriesColor(_statisticsLegendTable.convertRowIndexToModel(row), (Color)newColorObj);
        } // end if()
    }

    /**
     * Sets the analysis-wide items from isEnabled. The recommendation and request-log items are
     * then recomputed from the selected tab and row, and isEnabled does not affect them.
     */
    protected void enableAnalysisContextButtonsAndMenus(boolean isEnabled) {
        if(!testOnly) {
            ModeManager.profileMenuItems[2].setEnabled(isEnabled);
            ModeManager.profileButtons[9].setEnabled(isEnabled);
            ModeManager.profileMenuItems[3].setEnabled(isEnabled);
            ModeManager.profileButtons[10].setEnabled(isEnabled);
            ModeManager.profileMenuItems[4].setEnabled(isEnabled);
            ModeManager.profileButtons[11].setEnabled(isEnabled);
        } // end if()
        enableRecommendationsContextMenus();
        enableRequestLogContextButtonsAndMenus();
    }

    /**
     * Enabled only while the recommendations tab is showing and its table has at least one row.
     * Otherwise disabled.
     */
    protected void enableRecommendationsContextMenus() {
        boolean isEnabled = false;

        if(_topTabbedPane.getSelectedComponent() == _recommendationsPanel) {
            isEnabled = (_recommendationsTable.getRowCount() > 0);
        } // end if()

        if(!testOnly) {
            ModeManager.profileMenuItems[5].setEnabled(isEnabled);
            ModeManager.profileMenuItems[5].setEnabled(isEnabled);
        } // end if()
    }

    /**
     * Enables the request-log items in stages: first the right tab, sub-tab 1, a query and a
     * selected row; then a non-empty plan value; then a statement that is not a plain insert.
     */
    protected void enableRequestLogContextButtonsAndMenus() {
        boolean isEnabled = false;
        Object planObj = null;
        String sqlStmt = null;

        // All four conditions must hold, and they short-circuit, so the selected row of result-set
        // table 1 is read only after the tab, sub-tab and query checks pass. A selected row of -1
        // means nothing is selected.
        if((_topTabbedPane.getSelectedComponent() == _requestsPanel) &&
           (_requestsTabbedPane.getSelectedIndex() == 1) &&
           (_query[1] != null) &&
           (_resultSetTables[1].getSelectedRow() > - 1)) {
            isEnabled = true;
        } // end if()

        // These two depend only on the tab and row checks above. The next two also need a
        // non-empty plan value and an acceptable statement.
        if(!testOnly) {
            ModeManager.profileMenuItems[6].setEnabled(isEnabled);
            ModeManager.profileButtons[13].setEnabled(isEnabled);
        } // end if()

        if(isEnabled) {
            // Column 12 of the request table holds the plan value. Null or empty text means no
            // plan can be shown.
            planObj = _resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(), 12);
            // The event is enabled if there is a potential graphical plan.
            isEnabled = (planObj != null) && (planObj.toString().length() > 0);
        } // end if()

        if(!testOnly) {
            if(isEnabled) {
                // Inserts are excluded unless they contain a select.
                sqlStmt = (String)_resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(), 8);
                if(sqlStmt != null) {
                    // Only statements that start with "insert" are filtered, ignoring case and
                    // leading spaces, and they pass only when "select" appears after position 0.
                    // For example, "INSERT INTO t SELECT * FROM s" passes and "insert into t
                    // values (1)" does not.
                    isEnabled = ((!sqlStmt.trim().toLowerCase().startsWith("insert")) || (sqlStmt.toLowerCase().indexOf("select") > 0));
                } // end if()
            } // end if()

            // A null SQL text keeps both disabled even when a plan value is present.
            ModeManager.profileMenuItems[7].setEnabled(sqlStmt != null && isEnabled);
            ModeManager.profileButtons[14].setEnabled(sqlStmt != null && isEnabled);
        } // end if()
    }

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

    /**
     * Sets up the panel used to show optimization data for a statement
     *
     */
    protected void showOptimizationDataForStatement(boolean showDetails)
    {
        String        logSessionIdStr       = null,
                    queryId = null,
                    statementId = null;
        int            selectedRow      = 0;
        boolean       tablesFound = false;

        if(_tracingDb != null)
        {
            SADatabase db = _tracingDb;
            logSessionIdStr = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();

            // The tab must be present before index 3 is selected further down.
            showOptPanel(true);
            //Clear the database Query
            if(_query[3] != null)
            {
                // The previous query on slot 3 is closed before a new one replaces it.
                _query[3].close();
                _query[3] = null;
            }
            _query[3] = db.createQuery();
            //Disable filtering controls
            _filterByJoinStrategyChkBox.setSelected(false);
            _filterByTableChkBox.setSelected(false);
            _filterByIndexUseChkBox.setSelected(false);
            _filterByBlockChkBox.setSelected(false);
            _applyOptFilterBtn.setEnabled(false);
            _resetOptFilterBtn.setEnabled(false);
            _showRewriteBtn.setEnabled(false);
            _optFilteringCollapsiblePanel.setExpanded(false);

            if(!showDetails)
            {
                //Optimizer data is not available or no statement is selected
                //Clean up
                _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
                // This keeps the column layout of the join strategy query. The query_id = 0
                // condition is used to fill the table with nothing.
                _optDataQueryStringBuilder.append("WHERE ");
                _optDataQueryStringBuilder.append("js.query_id = 0");
                try
                {
                    //Fill the optdata result set table with nothing and leave
                    ResultSet rs = _query[3].open(_optDataQueryStringBuilder.toString());
                    _resultSetTables[3].setResultSet(db.getConnection(), rs);
                }
                catch (SAException sae)
                {
                    Support.getViewerSupport().endWait();
                    // Returning depends on handleSAException: when it returns false, the cleanup
                    // below still runs.
                    if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
                    {
                        return;
                    }
                }
                _collapsiblePanels[3].setExpanded(false);
                _originalTextOptSCE.setText("");
                _statementIdOptLabel.setText("");
                _queryIdOptLabel    .setText("");
                _logSessionId    .setText("");
                _userNameOptLabel.setText("");
                _connectionIdOptLabel.setText("");
                _cannotFindTablesOptLabel.setText("");

                _startTimeOptLabel.setText("");
                _cacheSizeOptLabel.setText("");
                _rewriteTextOptSCE.setText("");
                resetOptFilteringPanel(true);
                return;
            }
            // The column positions in the statements table are 13 statement id, 12 query id, 8 SQL
            // text, 4 user name and 3 connection id. A row must be selected when showDetails is
            // true.
            selectedRow = _resultSetTables[1].getSelectedRow();
            statementId = _resultSetTables[1].getValueAt(selectedRow, 13).toString();
            queryId = _resultSetTables[1].getValueAt(selectedRow, 12).toString();
            //Copy the SQL Text of this statement into the SCEditor
            _originalTextOptSCE.setText((_resultSetTables[1].getValueAt(selectedRow, 8)).toString());
            _statementIdOptLabel.setText(statementId);
            _queryIdOptLabel.setText(queryId);
            _logSessionId.setText(logSessionIdStr);
            // The user name cell must be a String, or the cast throws ClassCastException.
            _userNameOptLabel.setText((String) _resultSetTables[1].getValueAt(selectedRow, 4));
            _connectionIdOptLabel.setText(_resultSetTables[1].getValueAt(selectedRow, 3).toString());
            SAQuery    query3 = db.createQuery();
            // Session and query ids are put into the SQL as text, so they must be numeric strings.
            StringBuilder sb = new StringBuilder(MessageText.format("SELECT q.start_time, q.cache_size_bytes, q.sql_rewritten FROM dbo.sa_diagnostic_query q WHERE q.logging_session_id = {0} AND q.query_id = {1}", new Object[] {logSessionIdStr, queryId}));
            try
            {
                query3.open(sb.toString());
                query3.next();
                _startTimeOptLabel.setText(query3.getString(1));
                _cacheSizeOptLabel.setText(query3.getString(2));
                _rewriteTextOptSCE.setText(query3.getString(3));
                // The rewrite button is enabled only after the rewritten text has loaded; on an
                // exception it stays disabled from the step above.
                _showRewriteBtn.setEnabled(true);
            }
            catch (SAException sae)
            {
                Support.getViewerSupport().endWait();
                if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
                {
                    return;
                }
            }
            /* Fill the join strategy table */
            _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
            _optDataQueryStringBuilder.append("WHERE ");
            // The trailing space matters, because each filter appends "AND ..." directly after
            // this text. JOIN_STRATEGY_SQL must likewise end in whitespace before "WHERE ".
            _optDataQueryStringBuilder.append(MessageText.format("js.query_id = {0} and js.logging_session_id = {1} ", new Object[] {
                    queryId, logSessionIdStr
            }));

            try
            {
                //Fill the optdata result set table with data
                ResultSet rs = _query[3].open(_optDataQueryStringBuilder.toString());
                _resultSetTables[3].setResultSet(db.getConnection(), rs);
            }
            catch (SAException sae)
            {
                Support.getViewerSupport().endWait();
                if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
                {
                    return;
                }
            }
            //Fill the table combos
            tablesFound = populateOptTableComboBoxes(logSessionIdStr, queryId, db.createQuery());
            //Fill the block combo
            populateOptBlockComboBox(queryId, logSessionIdStr, db.createQuery());
            //Fill the indexes
            if(tablesFound && _indexFilterTableComboBox.getItemCount() > 0)
            {
                populateOptIndexComboBox((OptComboBoxItem) _indexFilterTableComboBox.getItemAt(0));
            }
            else
            {
                _indexFilterIndexComboBox.removeAllItems();
            }

            if(!tablesFound)
            {
                _cannotFindTablesOptLabel.setText(Support.getString("PROFILE_LABL_OPT_TABLES_NOT_FOUND"));
            }
            else
            {
                _cannotFindTablesOptLabel.setText("");
            }
            //Set up the panels
            resetOptFilteringPanel(true);
            DialogUtils.makeComponentsSameWidth(new JComponent[] {
                    _indexFilterTableComboBox, _strategyFilterTypeComboBox, _strategyFilterTableComboBox, _indexFilterIndexComboBox
            });
            DialogUtils.makeComponentsSameWidth(_filterPanelArray);
            _optFilteringCollapsiblePanel.revalidate();
            // The change listener is detached so selecting the optimization tab does not run
            // stateChanged. Index 3 assumes this tab is the fourth one.
            _requestsTabbedPane.removeChangeListener(this);
            _requestsTabbedPane.setSelectedIndex(3);
            _requestsTabbedPane.addChangeListener(this);
            _collapsiblePanels[3].setExpanded(true);
        }
        else
        {
            // Without a tracing database there is no optimizer data, and the tab is removed.
            _hasOptData = false;
            showOptPanel(false);
        }
    }

    /**
     * Reset the filtering pannel. Disabling all the controls
     * and set the value of each component to its default
     *
     */
    protected void resetOptFilteringPanel(boolean enableIfAvailable)
    {

        //Disable filtering
        _filterByJoinStrategyChkBox.removeItemListener(this);
        _filterByJoinStrategyChkBox.setSelected(false);
        _filterByJoinStrategyChkBox.addItemListener(this);
        _filterByTableChkBox.removeItemListener(this);
        _filterByTableChkBox.setSelected(false);
        // The table filter box always ends up disabled here, whatever data is available.
        _filterByTableChkBox.setEnabled(false);
        _filterByTableChkBox.addItemListener(this);
        _filterByIndexUseChkBox.removeItemListener(this);
        _filterByIndexUseChkBox.setSelected(false);
        _filterByIndexUseChkBox.addItemListener(this);
        _filterByBlockChkBox.removeItemListener(this);
        _filterByBlockChkBox.setSelected(false);
        _filterByBlockChkBox.addItemListener(this);
        // Filters are disabled only when the table is empty and enableIfAvailable is true. With
        // false (from the reset button) they are enabled even for an empty table.
        if(_resultSetTables[3].getRowCount() <= 0 && enableIfAvailable)
        {
            _filterByJoinStrategyChkBox.setEnabled(false);
            _filterByIndexUseChkBox.setEnabled(false);
            _filterByBlockChkBox.setEnabled(false);
        }
        else
        {
            // The join strategy and index filters need at least one table in the table combo. The
            // block filter does not.
            if(_indexFilterTableComboBox.getItemCount() > 0)
            {
                _filterByJoinStrategyChkBox.setEnabled(true);
                _filterByIndexUseChkBox.setEnabled(true);
            }
            _filterByBlockChkBox.setEnabled(true);
        }
        // Every filter combo starts disabled, whatever data is available.
        _indexFilterTableComboBox.setEnabled(false);
        _strategyFilterTypeComboBox.setEnabled(false);
        _strategyFilterTableComboBox.setEnabled(false);
        _indexFilterIndexComboBox.setEnabled(false);
        _optBlockIdComboBox.setEnabled(false);
    }

    /**
    *   Returns true if tables are found for the query.
    */
    protected boolean populateOptTableComboBoxes(String loggingSessionID, String queryId, SAQuery query)
    {
        OptComboBoxItem temp = null;
        //Remove the listener to avoid firing twice the stateChanged event
        _indexFilterTableComboBox.removeItemListener(this);
        _indexFilterTableComboBox.removeAllItems();
        _strategyFilterTableComboBox.removeAllItems();
        try
        {
            query.open(MessageText
                    .format("SELECT DISTINCT U.user_name, T.table_name, T.object_id, T.table_id " +
                    "FROM ( dbo.sa_diagnostic_optquantifier Q " +
                    "JOIN SYS.SYSTABLE T ON Q.original_table_object_id = T.object_id ) " +
                    "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
                    "WHERE Q.logging_session_id = {0} AND Q.query_id ={1} ", new Object[] {
                            loggingSessionID, queryId
                    }));
            while(query.next())
            {
                // The text shown is "user"."table". The second value is the table's object_id and
                // the third its table_id. The same item instance goes into both table combos.
                temp = new OptComboBoxItem("\"" + query.getString(1) + "\".\"" + query.getString(2) + "\"", query.getString(3), query.getString(4));
                _indexFilterTableComboBox.addItem(temp);
                _strategyFilterTableComboBox.addItem(temp);
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return false;
            }
        }
        finally
        {
            query.close();
            query = null;
        }

        //Add the listener back
        _indexFilterTableComboBox.addItemListener(this);

        // True only when at least one table row was read.
        return _indexFilterTableComboBox.getItemCount() > 0;
    }

    /**
     * Populate the _optBlockIdComboBox
     *
     */
    protected void populateOptBlockComboBox(String queryId, String logSessionIdStr, SAQuery query)
    {
        _optBlockIdComboBox.removeAllItems();
        try
        {
            query.open(MessageText
                    .format("SELECT OP.block_id FROM dbo.sa_diagnostic_optblock OP WHERE OP.logging_session_id = {0} AND OP.query_id = {1}", new Object[] {
                            logSessionIdStr, queryId
                    }));
            while(query.next())
            {
                // Block ids are kept as strings and later appended unquoted to the filter SQL.
                _optBlockIdComboBox.addItem(query.getString(1));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            query.close();
            query = null;
        }
    }

    protected void populateOptIndexComboBox(OptComboBoxItem temp)
    {
        SAQuery query = _tracingDb.createQuery();
        /*
        Always add Sequential Scan for each new table combobox
        selected item.
        */
        _indexFilterIndexComboBox.removeAllItems();
        // Sequential scan has no index object, so its null object id later becomes "IS NULL" in
        // the index filter. In every index entry the third argument is the table's object_id
        // (temp.getObjID()), not its table_id.
        _indexFilterIndexComboBox.addItem(new OptComboBoxItem("Sequential scan", null, temp.getObjID()));

        try
        {
            query
                .open(MessageText
                    .format("SELECT idx.object_id " + "FROM SYS.SYSIDX idx " + "WHERE idx.index_id = 0 AND idx.table_id = {0}", new Object[] {
                        temp.getTableID()
                    }));
            if(query.next())
            {
                //This table has a primary key
                _indexFilterIndexComboBox.addItem(new OptComboBoxItem("Primary key", query.getString(1), temp.getObjID()));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            // Each lookup gets a fresh query after the previous one is closed. When
            // handleSAException returns false, the next lookup still runs.
            query.close();
            query = _tracingDb.createQuery();
        }

        try
        {
            query.open("SELECT f.role, f.object_id " + "FROM SYS.SYSFOREIGNKEY f " + "WHERE f.foreign_table_id = " + temp.getTableID());
            while(query.next())
            {
                _indexFilterIndexComboBox.addItem(new OptComboBoxItem("FK - " + query.getString(1), query.getString(2), temp.getObjID()));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            query.close();
            query = _tracingDb.createQuery();
        }

        try
        {
            query.open("SELECT ix.index_name, ix.object_id " + "FROM SYS.SYSINDEX ix " + "WHERE ix.table_id = " + temp.getTableID());
            while(query.next())
            {
                _indexFilterIndexComboBox.addItem(new OptComboBoxItem(query.getString(1), query.getString(2), temp.getObjID()));
            }
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        finally
        {
            query.close();
            query = null;
        } // end finally
    }

    /**
     * Adds or removes the optimization tab
     *
     * @param add true to show the tab, false to hide it
     */
    protected void showOptPanel(boolean add)
    {
        // Tabs are only added or removed when the current state differs. The change listener is
        // detached meanwhile so the tab change does not run stateChanged.
        if(_requestsTabbedPane.indexOfComponent(_optimizationPanel) != -1 && !add)
        {
            _requestsTabbedPane.removeChangeListener(this);
            _requestsTabbedPane.remove(_optimizationPanel);
            _requestsTabbedPane.addChangeListener(this);
        }
        else if(_requestsTabbedPane.indexOfComponent(_optimizationPanel) == -1 && add)
        {
            _requestsTabbedPane.removeChangeListener(this);
            _requestsTabbedPane.add(Support.getString("PROFILE_TABP_OPTIMIZATION"), _optimizationPanel);
            _requestsTabbedPane.addChangeListener(this);
        }
    }

    protected void setupOptimizationPanel()
    {
        SAQuery query = null;
        int rowCount  = 0;
        // The tab is hidden first; it is shown later only by showOptimizationDataForStatement.
        showOptPanel(false);
        if(_tracingDb == null)
        {
            return;
        }

        query = _tracingDb.createQuery();

        try
        {
            // This counts blocks across all logging sessions. The flag is true if any exist, and
            // stays false on a handled error because rowCount remains 0.
            query.open("SELECT COUNT( * ) FROM dbo.sa_diagnostic_optblock");
            query.next();
            rowCount = query.getInt(1);
            query.close();
            query = null;
        }
        catch(SAException sae)
        {
            Support.getViewerSupport().endWait();
            if(handleSAException(sae, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW")))
            {
                return;
            }
        }
        _hasOptData = (rowCount > 0);
    }

    /**
     * Initialize the list of query rewrites and display the optlist
     * dialog
     *
     */
    protected void showRewritesDialog()
    {
        if(_tracingDb == null)
        {
            return;
        }
        else
        {
            // The ids come from the labels filled by showOptimizationDataForStatement, so they are
            // empty until a statement has been shown.
            OptRewriteListDialog.showDialog(Support.getViewerFrame(), _tracingDb, _queryIdOptLabel.getText().trim(), _logSessionId.getText().trim());
        }
    }

    protected void showGraphicalPlanDialog()
    {

        String ID = null,
            statementID = null;
        if(_tracingDb == null)
        {
            return;
        }
        else
        {
            // A row must be selected in the join strategy table. Column 0 is passed as the id and
            // column 1 as the strategy id.
            ID = _resultSetTables[3].getValueAt(_resultSetTables[3].getSelectedRow(), 0).toString();
            // The query id label is passed where the dialog expects statementID.
            statementID = _queryIdOptLabel.getText();
            String tempStrategyID;
            tempStrategyID = _resultSetTables[3].getValueAt(_resultSetTables[3].getSelectedRow(), 1).toString();
            SCDialogSupport tempDS = Support.createDialogSupport(Support.getViewerFrame());
            tempDS.setDialogController(new OptGraphicalPlanDialog(this, tempDS, _tracingDb, statementID, _logSessionId.getText().trim(), ID, tempStrategyID));
            tempDS.setTitle(MessageText.format(Support.getString("PROFILE_GRAPHICAL_PLAN_DLG_WINT"), new Object[] {
                    ID, statementID
            }));
            tempDS.setResizable(true);
            tempDS.setStandardButtons(false);
            // The dialogs are non-modal, so several can be open at once. Each is kept in
            // _graphicalPlanDialogs.
            tempDS.setModal(false);
            tempDS.render();
            _graphicalPlanDialogs.add(tempDS);
        }
    }

    protected void applyOptFilterButtonPressed()
    {
         OptComboBoxItem temp = null;
         String indexCondition = null;
         String subQuery      = "";
         String fromClause    = "";
         int    search;
        _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
        _optDataQueryStringBuilder.append("WHERE ");
        _optDataQueryStringBuilder.append(MessageText.format("js.query_id = {0} and js.logging_session_id = {1} ", new Object[] {
                _queryIdOptLabel.getText(), _logSessionId.getText()
        }));

        if(_filterByIndexUseChkBox.isSelected())
        {
            temp = (OptComboBoxItem) _indexFilterIndexComboBox.getSelectedItem();
            if(temp.getObjID() == null)
            {
                indexCondition = "IS NULL";
            }
            else
            {
                // For index items getTableID() holds the table's object_id (see
                // populateOptIndexComboBox), which is why it is compared with
                // original_table_object_id below.
                indexCondition = " = " + temp.getObjID() + " ";
            }
            _optDataQueryStringBuilder.append("AND ");
            _optDataQueryStringBuilder
                .append(MessageText
                    .format(" EXISTS ( " +
                        "SELECT * " +
                        "FROM dbo.sa_diagnostic_optorder ixo, dbo.sa_diagnostic_optquantifier ixq " +
                        "WHERE ixo.quantifier_id = ixq.quantifier_id AND " +
                        "   ixq.block_id = js.block_id AND " +
                        "   ixo.joinstrategy_id = js.joinstrategy_id AND " +
                        "   ixo.logging_session_id = {0} AND " +
                        "   ixq.original_table_object_id = {1} AND " +
                        "   ixo.index_id {2} " +
                        ")", new Object[] {
                        _logSessionId.getText(),
                            temp.getTableID(),
                            indexCondition
                    }));
        }
        if(_filterByJoinStrategyChkBox.isSelected())
        {
            int jointType = -1;
            // The combo's selected index is mapped to a node type. The combo must have no more
            // than 19 entries and must have a selection, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            jointType = JOIN_TYPE_INDEXES[_strategyFilterTypeComboBox.getSelectedIndex()];
            // The table restriction applies only when the table box is both enabled and ticked.
            if(_filterByTableChkBox.isEnabled() && _filterByTableChkBox.isSelected())
            {
                temp = (OptComboBoxItem) _strategyFilterTableComboBox.getSelectedItem();
                // When no table is chosen, fromClause and subQuery stay empty, so {2} and {3}
                // vanish from the query. subQuery ends in "AND " so it joins the conditions that
                // follow it.
                fromClause = ", dbo.sa_diagnostic_optquantifier jq ";
                subQuery = MessageText.format("jo1.quantifier_id = jq.quantifier_id AND jq.original_table_object_id = {0} AND ", new Object[] {
                        temp.getObjID()
                });
            }
            _optDataQueryStringBuilder.append("AND ");
            _optDataQueryStringBuilder
                .append(MessageText
                    .format(" EXISTS ( " +
                        "SELECT * " +
                        "FROM dbo.sa_diagnostic_optorder jo1, dbo.sa_diagnostic_optorder jo2{2} " +
                        "WHERE {3}jo1.parent_id = jo2.order_id AND jo1.joinstrategy_id = js.joinstrategy_id AND jo2.node_type = {0} AND jo1.logging_session_id = jo2.logging_session_id AND jo1.logging_session_id = {1} " +
                        ") ", new Object[] {
                        Integer.valueOf(jointType), _logSessionId.getText(), fromClause, subQuery
                    }));
        }
        if(_filterByBlockChkBox.isSelected())
        {
            _optDataQueryStringBuilder.append("AND ");
            // The selected block id is appended as plain text.
            _optDataQueryStringBuilder.append("js.block_id = " + _optBlockIdComboBox.getSelectedItem());
        }

        // getSortColumn returns a 1-based column, negated for descending, or 0 when unsorted. Only
        // a positive value is passed on. A descending sort on column index 2 gives -3, which falls
        // back to column 1, as does no sort.
        search = getSortColumn();
        if(search > 0)
        {
            updateOptimizationResultSetTable(search);
        }
        else
        {
            updateOptimizationResultSetTable(1);
        }

        _resetOptFilterBtn.setEnabled(true);
    }

    protected int getSortColumn()
    {
        int search = 0;
        RowSorter.SortKey sortKey = _resultSetTables[3].getSortKey();
        if(sortKey != null)
        {
            // Sort key columns are 0-based, so this adds one; for example, column 0 ascending
            // gives 1 and column 0 descending gives -1.
            search = sortKey.getColumn();
            search++;
            if(sortKey.getSortOrder() == SortOrder.DESCENDING)
            {
                search = -search;
            }
        }
        return search;
    }

    protected void resetOptFilterButtonPressed()
    {
        int    search;
        _resetOptFilterBtn.setEnabled(false);

        _optDataQueryStringBuilder = new StringBuilder(JOIN_STRATEGY_SQL);
        _optDataQueryStringBuilder.append("WHERE ");
        _optDataQueryStringBuilder.append(MessageText.format("js.query_id = {0} and js.logging_session_id = {1} ", new Object[] {
                _queryIdOptLabel.getText(), _logSessionId.getText()
        }));

        search = getSortColumn();
        if(search > 0)
        {
            updateOptimizationResultSetTable(search);
        }
        else
        {
            updateOptimizationResultSetTable(1);
        }

        // False keeps the filter boxes enabled even when the unfiltered table is empty.
        resetOptFilteringPanel(false);
    }

    /**
     * Cleans up resources that were in use when the disconnection occurred.
     *
     * @param databaseBeingDisconnected  -  the database that's being disconnected
     */

    public void databaseDisconnecting(SADatabase databaseBeingDisconnected) {
        // Release the references to the database so it can be
        // GC'd after the disconnection is complete
        if ((_analysisParams != null)&&(databaseBeingDisconnected == _analysisParams.databaseBeingAnalyzed)) {
            // Procedure profiling is dealt with first. The analysis is then closed without a
            // cancel option, because the disconnection is already under way.
            dealWithOpenAnalysisOrProcedureProfiling(false);
            closeAnalysis(true, false);
        } else if (_tracingDb == databaseBeingDisconnected) {
                //properly clean it up so it can be GC'd after the disconnection is complete
                closeAnalysis(false, false);
        }
        //don't need to care about other connections disconnecting in profiling mode
    }

    /**
     * Reads the log from the database connection and fills in all of analyzer values
     */

    protected void showOpenAnalysisDialog() {
        // Filled in by the dialog
        SADatabase[] selectedDatabase = new SADatabase[1];
        AnalysisParameters nextAnalysisParams = new AnalysisParameters();

        SAQuery query = null;
        SQLAnyTextUserData loggingSessionNumber = null;
        ArrayList logs = null;

        // 1. If the tab cannot be closed (reason given to user) then just
        //    quit out and don't display a window
        if (!dealWithOpenAnalysisOrProcedureProfilingAndCloseItIfPossible(true)) {
            return;
        }

        // 2. Show the dialog to the user
        if (OpenAnalysisDialog.showDialog(Support.getViewerFrame(), nextAnalysisParams, selectedDatabase)) {
            // The dialog fills selectedDatabase. A null entry means a saved analysis was opened
            // rather than a tracing database.
            _tracingDb = selectedDatabase[0];

            // no tracing database was selected, so show the opened analysis
            if (_tracingDb == null) {
                _analysisParams = nextAnalysisParams;

                // we'll change the toolbar only if it's not testing time
                if (!testOnly) {
                    ModeManager.profileButtons[10].setToolTipText(Support.getString("PROFILE_TTIP_CLOSE_ANALYSIS"));
                    ModeManager.profileMenuItems[3].setText(Support.getString("PROFILE_MENU_CLOSE_ANALYSIS"));
                }

                if (_analysisParams.databaseApplicationProfiling || _analysisParams.overallDatabaseProfiling) {
                    setupRecommendationsPanel(null);
                }

                if (_analysisParams.databaseApplicationProfiling) {
                    setupRequestLogPanelAndChart();
                    // The index check keeps the deadlocks tab from being added twice when the
                    // dialog is used again.
                    if (_topTabbedPane.indexOfComponent(_deadlocksPanel) == -1) {
                        _topTabbedPane.add(Support.getString("TABP_DEADLOCKS"), _deadlocksPanel);
                    }
                }
                // An opened analysis carries no optimization data or tracing data, so the
                // optimization panel is hidden and delete is disabled.
                showOptPanel(false);
                _hasOptData = false;
                _deleteTracingData.setEnabled(false);
            } else if (_tracingDb != null) { // read the logging sessions from the tracing database
                // The listener is taken off while the combo is emptied and refilled, so
                // removeAllItems and addItem don't fire itemStateChanged on this object. It is
                // added back only once the sessions have loaded.
                _loggingSessionCombo.removeItemListener(this);
                _loggingSessionCombo.removeAllItems();

                // Fill in the logging session details
                try {
                    query = _tracingDb.createQuery();

                    // Sessions come newest first, so the first row is the latest session and fills
                    // the labels. Columns 1-4 follow the select list: start, end, request count,
                    // session id.
                    query.open("SELECT MIN(start_time) AS session_start_time, MAX(start_time) AS session_end_time, "
                            + "COUNT(*) AS number_of_requests, logging_session_id "
                            + "FROM dbo.sa_diagnostic_request "
                            + "GROUP BY logging_session_id "
                            + "ORDER BY logging_session_id DESC");

                    // Grab the first record
                    query.next();

                    // Grab the details for the first session
                    _logSessionStartLabel.setText(query.getString(1));
                    _logSessionEndLabel.setText(query.getString(2));
                    _numRequestsLabel.setText(query.getString(3));
                    // With more than 1000 requests the duration filter starts at 50. Otherwise it
                    // starts empty.
                    if (_numRequests > 1000)
                        _durationITextF.setText("50");
                    else
                        _durationITextF.setText("");
                    String session = query.getString(4);

                    // Create a list of the session details
                    logs = new ArrayList();
                    // The list is attached to the combo item before it is filled. Later adds still
                    // show up because the item holds the same list. Every item's list holds start,
                    // end and count, in that order.
                    loggingSessionNumber = new SQLAnyTextUserData(session, logs);
                    _loggingSessionCombo.addItem(loggingSessionNumber);
                    logs.add(_logSessionStartLabel.getText());
                    logs.add(_logSessionEndLabel.getText());
                    logs.add(_numRequestsLabel.getText());

                    // Grab the details for all the other sessions
                    while (query.next()) {
                        logs = new ArrayList();
                        logs.add(query.getString(1));
                        logs.add(query.getString(2));
                        logs.add(query.getString(3));
                        session = query.getString(4);
                        loggingSessionNumber = new SQLAnyTextUserData(session, logs);
                        _loggingSessionCombo.addItem(loggingSessionNumber);
                    }
                    // Deleting tracing data is offered only when at least one logging session was
                    // read.
                    if (_loggingSessionCombo.getItemCount() > 0) {
                        _deleteTracingData.setEnabled(true);
                    }
                } catch (SAException exception) {
                    // Clearing _tracingDb marks the read as failed. The check below then
                    // disconnects the chosen database.
                    _tracingDb = null;
                    if (handleSAException(exception, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"))) {
                        return;
                    }
                } finally {
                    query.close();
                }

                if (_tracingDb == null) {
                    // the logging sessions could not be read, so disconnect
                    // from the selected database
                    Connections.disconnect(Support.getViewerFrame(), selectedDatabase[0], false);
                    return;
                }

                _loggingSessionCombo.addItemListener(this);

                // Set up the request log panel and chart
                setupRequestLogPanelAndChart();

                if (_topTabbedPane.indexOfComponent(_deadlocksPanel) == -1) {
                    _topTabbedPane.add(Support.getString("TABP_DEADLOCKS"), _deadlocksPanel);
                }

                setupOptimizationPanel();

                if (!testOnly) {
                    ModeManager.profileButtons[10].setToolTipText(Support.getString("PROFILE_TTIP_CLOSE_TRACING"));
                    ModeManager.profileMenuItems[3].setText(Support.getString("PROFILE_MENU_CLOSE_TRACING"));
                }
            }

            setTimeSpan();
            // After any change in the status of the analysis this will change whether
            // or not the tool tip on the status tab is set.
            updateStatusTab();
        }
    }

    /**
     * Disconnect from the database that the traces were previously opened through.
     *
     */
    protected void closeTracingDatabaseConnection() {
        // If there is a tracing db then disconnect from it using the
        // normal mechanism.
        if (_tracingDb != null) {
            Connections.disconnect(Support.getViewerFrame(), _tracingDb, false);
            _tracingDb = null;
        }
    }

    /**
     * Offers to save the recommendations of a tracing database to a file, then closes
     * the analysis and releases the connections that it used.
     *
     * @param shouldCloseDatabaseConnection - whether the tracing database connection is disconnected.
     * @param allowCancel - whether or not the user should be allowed to cancel closing the analysis.
     *
     * @return true if the analysis was closed and false if the user cancelled at some point.
     */
    protected boolean closeAnalysis(boolean shouldCloseDatabaseConnection, boolean allowCancel) {
        // Offer to save the recommendations to a file
        if (_tracingDb != null
        && _topTabbedPane.indexOfComponent(_recommendationsPanel) != -1) {
            int saveAnswer;
            boolean shouldSave = true;

            if (allowCancel) {
                saveAnswer = Support.showQuestionYesNoCancel(
                    Support.getString("PROFILE_QUES_SAVE_RECOMMENDATIONS"));
            } else {
                saveAnswer = Support.showQuestionYesNo(
                    Support.getString("PROFILE_QUES_SAVE_RECOMMENDATIONS"));
            }

            // 0 = yes, 1 = no, 2 = cancel
            if (saveAnswer == 0) {
                shouldSave = true;
            } else if (saveAnswer == 1) {
                shouldSave = false;
            } else if (saveAnswer == 2) {
                return false;
            }

            if (shouldSave) {
                // If saving failed or was cancelled then don't continue
                // with closing the analysis when cancelling is allowed.
                if (!saveRecommendationToFile(false)) {
                    if (allowCancel) {
                        return false;
                    }
                }
            }
        }

        removeRecommendationsPanel();

        // Emptied with the listener detached so no item event reaches this object.
        _loggingSessionCombo.removeItemListener(this);
        _loggingSessionCombo.removeAllItems();
        _loggingSessionCombo.addItemListener(this);

        // cleaning up result sets
        for(int i=0;i<3;i++){
            if (_query[i] != null){
                _query[i].close();
                // Nulling each entry after closing it keeps a later close from closing it again.
                _query[i] = null;
            }
        }

        // reset table sort key
        _resultSetTables[0].setSortKey(null);
        _resultSetTables[1].setSortKey(null);
        _resultSetTables[2].setSortKey(null);

        // reset expanding and collapsing sets
        _collapsiblePanels[0].setExpanded(false);
        _collapsiblePanels[2].setExpanded(false);

        // Section 1 is left expanded when the last session had more than 1000 requests.
        if (_numRequests > 1000) {
            _collapsiblePanels[1].setExpanded(true);
        } else {
            _collapsiblePanels[1].setExpanded(false);
        }

        // If there's an analysis DB to be disconnected then go ahead and disconnect
        // from it.
        if ((_analysisParams != null)&&(_analysisParams.analysisDatabase != null)) {
            // The analysis database must be disconnected before _analysisParams is cleared below,
            // which drops the only reference to it.
            Connections.disconnect(Support.getViewerFrame(), _analysisParams.analysisDatabase, false);
        }

        _analysisParams = null;
        _captureStartTime = null;
        _captureEndTime = null;

        if (shouldCloseDatabaseConnection) {
            closeTracingDatabaseConnection();
        } else {
            // The reference is dropped without disconnecting, for callers whose connection is
            // already being taken down.
            _tracingDb = null;
        }

        // we only change the toolbar here if it's NOT testing time
        if (!testOnly) {
            ModeManager.profileButtons[10].setToolTipText(Support.getString("PROFILE_TTIP_CLOSE_ANALYSIS"));
            ModeManager.profileMenuItems[3].setText(Support.getString("PROFILE_MENU_CLOSE_ANALYSIS"));
        }

        // Stop listening to tab changes before messing with the tab contents so that
        // stateChanged isn't triggered.
        _topTabbedPane.removeChangeListener(this);
        _requestsTabbedPane.removeChangeListener(this);

        _applySummaryFilterBtn.setEnabled(false);
        _resetSummaryFilterBtn.setEnabled(false);
        _applyDetailsFilterBtn.setEnabled(false);
        _resetDetailsFilterBtn.setEnabled(false);

        if (_topTabbedPane.indexOfComponent(_requestsPanel) != -1) {
            _topTabbedPane.remove(_requestsPanel);
        }
        if (_topTabbedPane.indexOfComponent(_statisticsPanel) != -1) {
            _topTabbedPane.remove(_statisticsPanel);
            // The legend and chart are cleared only when the statistics tab was showing.
            _statisticsLegendTable.clear();
            _statisticsChart.clear();
        }
        if (_topTabbedPane.indexOfComponent(_deadlocksPanel) != -1) {
            _topTabbedPane.remove(_deadlocksPanel);
            // Free up the memory held by deadlock data
            _dlPanel.clear();
        }

        // Listeners come back only after all tabs are removed, so stateChanged doesn't see a
        // half-torn-down pane.
        _topTabbedPane.addChangeListener(this);
        _requestsTabbedPane.addChangeListener(this);

        // After any change in the status of the analysis this will change whether
        // or not the tool tip on the status tab is set.
        updateStatusTab();

        return true;
    }

    protected void removeRecommendationsPanel() {
        if (_topTabbedPane.indexOfComponent(_recommendationsPanel) != -1) {
            _topTabbedPane.remove(_recommendationsPanel);

            // Detach the listeners while the table is cleared
            _recommendationsTable.removeMouseListener(this);
            // Listeners are detached so clearing the table fires no mouse, key, focus or selection
            // events at this object. They are re-registered so the next recommendations panel
            // works.
            _recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            _recommendationsTable.removeFocusListener(this);
            _recommendationsTable.removeListSelectionListener(this);

            _recommendationsTable.clear();

            // Set up the listeners we want to listen to.
            _recommendationsTable.addMouseListener(this);
            _recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            _recommendationsTable.addFocusListener(this);
            _recommendationsTable.addListSelectionListener(this);
        }
    }

    /**
     * Returns true when nothing was modified. It returns false only on cancel, or on a failed save
     * when cancelling is allowed. With askUser false the recommendations are saved without a
     * prompt.
     */
    protected boolean saveAnalysis(boolean askUser, boolean allowCancel) {
        // Save out the recommendations

        if (_recommendationModified) {
            boolean shouldSave = true;

            if (askUser) {
                int saveAnswer;
                if (allowCancel) {
                    saveAnswer = Support.showQuestionYesNoCancel(
                        Support.getString("PROFILE_QUES_SAVE_ANALYSIS"));
                } else {
                    saveAnswer = Support.showQuestionYesNo(
                        Support.getString("PROFILE_QUES_SAVE_ANALYSIS"));
                }
                // 0 = yes, 1 = no, 2 = cancel
                if (saveAnswer == 0) {
                    shouldSave = true;
                } else if (saveAnswer == 1) {
                    shouldSave = false;
                } else if (saveAnswer == 2) {
                    return false;
                }
            }

            if (shouldSave) {

                // If saving failed then report that only when cancelling
                // is allowed.
                if (!saveRecommendations()) {
                    if (allowCancel) {
                        return false;
                    }
                } else {
                    // The modified flag clears only after a successful save, so a failed save is
                    // offered again next time.
                    _recommendationModified = false;
                }
            }
        }

        return true;
    }

    protected void deleteAnalysis() {
        // These values are read first because closeAnalysis clears _analysisParams.
        // _analysisParams must be non-null on entry.
        String fileName = _analysisParams.analysisFilename;
        SADatabase analysisDb = _analysisParams.analysisDatabase;
        String databaseFile = _analysisParams.analysisDatabaseFilename;
        if (Support.showQuestionYesNo(Support.getString("PROFILE_QUES_DELETE_ANALYSIS"))
            == 0) {
            // Files are deleted only when the close wasn't cancelled.
            if (closeAnalysis(true, true)) {
                File file = new File(fileName);
                file.delete();
                if (analysisDb != null) {
                    Connections.disconnect(Support.getViewerFrame(), analysisDb, false);
                    // The database file is deleted only after its connection has been released.
                    file = new File(databaseFile);
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns false if the user cancels the file choice or the replace prompt, or if creating or
     * writing the file throws.
     */
    boolean saveRecommendationToFile(boolean saveOnlySelected) {
        // The file to save the recommendation to
        String fileName = null;
        boolean fileShouldBeSaved = false;

        // Ask the user what file to save the recommendation in
        while (!fileShouldBeSaved) {
            fileName = Support.browseForNewFile(Support.getViewerFrame(),
                LAST_DIRECTORY, 16L);
            // A null file name means the file dialog was cancelled.
            if (fileName == null) {
                return false;
            } else {
                // The chosen directory is kept in a static field, so the next browse in any
                // instance starts there.
                LAST_DIRECTORY = SQLAnyUtils.getDirectoryFromPath(fileName);
            }

            File file = new File(fileName);
            if (file.exists()) {
                int answer = Support.showQuestionYesNoCancel(Support.getViewerFrame(),
                    MessageText.format(Support.getString("PROFILE_QUES_FILE_EXISTS_REPLACE"),
                    new Object[] {fileName}).toString(),
                    1);
                // 0 = yes, 2 = cancel, otherwise ask for another file
                if (answer == 2) {
                    return false;
                } else if (answer == 0) {
                    fileShouldBeSaved = true;
                } else {
                    // Any answer other than yes or cancel brings the file dialog back up.
                    continue;
                }
            } else {
                fileShouldBeSaved = true;
            }
        }

        // replace the file if it already exists
        File file = new File(fileName);
        if (file.exists()) {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException exception) {
                Support.showDetailsError(Support.getViewerFrame(), exception,
                    Support.getString("PROFILE_RECOMMENDATION_SAVE_ERRM"));
                return false;
            }
        }

        // prepare for file writing
        FileOutputStream fileOutputStream = null;
        PrintWriter printWriter = null;
        ProfilingRecommendation recommendation = null;
        int[] selectedRow = null;

        // Write the recommendations to the file
        boolean noError = true;
        try {
            fileOutputStream = new FileOutputStream(file);
            // UTF-8 is named explicitly, so the output doesn't depend on the platform default
            // encoding.
            printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));

            if (_tracingDb != null) {
                printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_REC"));
            }

            if (!saveOnlySelected) {
                printWriter.println("--------------------------------------------------------------------------------");

                // A table with fewer than two rows, including an empty one, gets the singular
                // heading.
                if (_recommendationsTable.getRowCount() < 2) {
                    printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_REC"));
                } else {
                    printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_RECS"));
                }

                printWriter.println("--------------------------------------------------------------------------------");

                // Without analysis parameters the database name and file lines are left out.
                if (_analysisParams != null) {
                    printWriter.println(Support.getString("PROFILE_LABC_DB_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getName());
                    printWriter.println(Support.getString("PROFILE_LABC_DB_FILE_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getFileName());
                    printWriter.println("--------------------------------------------------------------------------------");
                }

                printWriter.println("");

                String s = "\n";
                for (int i = 0; i < _recommendationsTable.getRowCount(); i++) {
                    // Each row's ProfilingRecommendation is stored as user data in column 1.
                    recommendation = (ProfilingRecommendation)_recommendationsTable.getUserDataAt(i, 1);

                    printWriter.println(Support.getString("PROFILE_LABL_REC_NUM") + " " + recommendation.index);
                    printWriter.println("");

                    if (recommendation.type.equals("INFO")) {
                        printWriter.println(Support.getString("PROFILE_LABC_INFO") + " " + recommendation.subject);
                    } else {
                        printWriter.println(Support.getString("PROFILE_LABC_WARN") + " " + recommendation.subject);
                    }

                    printWriter.println("");

                    s = recommendation.description;
                    // The description's own newlines become spaces, and only '~' starts a new
                    // line. The script keeps its newlines.
                    printlnSplit(printWriter, s.replace('\n',' '));

                    printWriter.println("");

                    printWriter.println("--------------------------------------------------------------------------------");
                    s = recommendation.script;
                    printlnSplit(printWriter, s);

                    printWriter.println("");
                    printWriter.println("--------------------------------------------------------------------------------");
                    printWriter.println("");
                }
            } else {
                selectedRow = _recommendationsTable.getSelectedRows();
                // With nothing selected, the file holds at most the tracing header line.
                if (selectedRow.length > 0) {
                    printWriter.println("--------------------------------------------------------------------------------");
                    printWriter.println(Support.getString("PROFILE_LABC_ANALYSIS_REC"));
                    printWriter.println("--------------------------------------------------------------------------------");

                    if (_analysisParams != null) {
                        printWriter.println(Support.getString("PROFILE_LABC_DB_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getName());
                        printWriter.println(Support.getString("PROFILE_LABC_DB_FILE_NAME") + " " + _analysisParams.databaseBeingAnalyzed.getFileName());
                        printWriter.println("--------------------------------------------------------------------------------");
                    }

                    printWriter.println("");

                    String s = "\n";
                    for (int i = 0; i < selectedRow.length; i++) {
                        recommendation = (ProfilingRecommendation)_recommendationsTable.getUserDataAt(selectedRow[i], 1);

                        printWriter.println(Support.getString("PROFILE_LABL_REC_NUM") + " " + recommendation.index);
                        printWriter.println("");

                        if (recommendation.type.equals("INFO")) {
                            printWriter.println(Support.getString("PROFILE_LABC_INFO") + " " + recommendation.subject);
                        } else {
                            printWriter.println(Support.getString("PROFILE_LABC_WARN") + " " + recommendation.subject);
                        }

                        printWriter.println("");

                        s = recommendation.description;
                        printlnSplit(printWriter, s.replace('\n',' '));

                        printWriter.println("");

                        printWriter.println("--------------------------------------------------------------------------------");
                        s = recommendation.script;
                        printlnSplit(printWriter, s);

                        printWriter.println("");
                        printWriter.println("--------------------------------------------------------------------------------");
                        printWriter.println("");
                    }
                }
            }
        } catch (IOException e) {
            Support.showDetailsError(Support.getViewerFrame(), e,
                Support.getString("PROFILE_RECOMMENDATION_SAVE_ERRM"));
            noError = false;
        } finally {
            if (printWriter != null) {
                // Closing the PrintWriter also closes the stream beneath it. The second close
                // below stays guarded in case the writer was never created.
                printWriter.close();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                // Nothing useful can be done if the stream fails to close
            }
        }

        return noError;
    }

    /**
     * Writes text as one line per '~'-separated piece and flushes. For example, "a~b" becomes two
     * lines "a" and "b". split drops trailing empty pieces, so "a~~" writes only "a". An empty
     * string writes one blank line.
     */
    protected void printlnSplit(PrintWriter writer, String text) {
        String[] s = text.split(String.valueOf('~'));
        for (int i = 0; i < s.length; i++)
            writer.println(s[i]);

        writer.flush();
    }

    protected void openRecommendation() {
        int rowSelected = _recommendationsTable.getSelectedRow();
        // getSelectedRow returns -1 when no row is selected, and then no dialog opens.
        if (rowSelected >= 0) {
            RecommendationDialog.showDialog(Support.getViewerFrame(), this, _recommendationsTable);
        }
    }

    /**
     * Selects and scrolls to row in code. Listeners are detached meanwhile so the change doesn't
     * come back as a user selection event.
     */
    void selectRecommendation(int row) {
        _recommendationsTable.removeMouseListener(this);
        _recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        _recommendationsTable.removeFocusListener(this);
        _recommendationsTable.removeListSelectionListener(this);

        _recommendationsTable.getSelectionModel().setSelectionInterval(row, row);
        _recommendationsTable.scrollRectToVisible(_recommendationsTable.getCellRect(row, 0, true));

        _recommendationsTable.addMouseListener(this);
        _recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        _recommendationsTable.addFocusListener(this);
        _recommendationsTable.addListSelectionListener(this);
    }

    /**
     * Removes the selected rows, selects the first remaining row and marks the recommendations
     * modified. Returns whether any rows are left. With nothing selected it changes nothing.
     */
    boolean deleteRecommendation() {
        int[] rowSelected = null;
        rowSelected = _recommendationsTable.getSelectedRows();
        if (rowSelected.length > 0) {
            _recommendationsTable.removeMouseListener(this);
            _recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            _recommendationsTable.removeFocusListener(this);
            _recommendationsTable.removeListSelectionListener(this);

            // Rows are removed from the highest selected index down, so removing one row doesn't
            // shift the indices still to be removed. JTable returns selected rows in ascending
            // order.
            for (int i = rowSelected.length - 1; i >= 0; i--) {
                _recommendationsTable.removeRow(rowSelected[i]);
            }

            if (_recommendationsTable.getRowCount() > 0) {
                _recommendationsTable.setRowSelectionInterval(0, 0);
            }

            _recommendationModified = true;

            _recommendationsTable.addMouseListener(this);
            _recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            _recommendationsTable.addFocusListener(this);
            _recommendationsTable.addListSelectionListener(this);
        }

        return (_recommendationsTable.getRowCount() > 0);
    }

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

    /**
     * Shows the tracing data and statistics tabs when a database is available.
     */
    protected void setupRequestLogPanelAndChart() {
    SADatabase db = null;

    // Set even when no database is found and the method returns below.
    _mustRefreshStatisticsData = true;

    // A tracing database takes precedence over the analysis database
    if ( _analysisParams != null && _analysisParams.analysisDatabase != null ) {
        db = _analysisParams.analysisDatabase;
    }
    if ( _tracingDb != null ) {
        db = _tracingDb;
    }
    if ( db == null ) {
        return;
    }

    // Select the first inner tab without firing change events
    _requestsTabbedPane.removeChangeListener(this);
    _requestsTabbedPane.setSelectedIndex(0);
    // The listener is re-added only after the index is set, so later tab changes still reach this
    // object.
    _requestsTabbedPane.addChangeListener(this);

    // indexOfComponent returns -1 for an absent tab, so each tab is added only once however often
    // this runs.
    if ( _topTabbedPane.indexOfComponent(_requestsPanel) == -1 ) {
        _topTabbedPane.add(Support.getString("PROFILE_TABP_DATABASE_TRACING_DATA"), _requestsPanel);
    }
    if ( _topTabbedPane.indexOfComponent(_statisticsPanel) == -1 ) {
        _topTabbedPane.add(Support.getString("TABP_STATISTICS"), _statisticsPanel);
    }
    }

    /**
     * Gets the time span of the captured requests and sets the time spinners to it.
     */
    protected void setTimeSpan() {
    SADatabase db = null;
    SAQuery q = null;
    String sessionId = null;

    StringBuilder sb = new StringBuilder();

    // Use the analysis database if there is one.
    if ( _analysisParams != null && _analysisParams.analysisDatabase != null ) {
        db = _analysisParams.analysisDatabase;
    }
    // A tracing database takes precedence.
    // Only the selected logging session gets counted.
    if ( _tracingDb != null ) {
        db = _tracingDb;
        // A session id is only used with the tracing database, and it is taken from the combo's
        // current item.
        sessionId = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
    }

    if ( db != null ) {
        try {
        // With this option off, the MIN/MAX columns come back as timestamps for getTimestamp. It
        // is switched back on after the query.
        db.execute("SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'OFF'");
        } catch ( SAException e ) {
        if ( handleSAException(e) ) return;
        }

        try {
        q = db.createQuery();

        sb.append("SELECT MIN( start_time ), MAX( finish_time ) ");
        sb.append("FROM dbo.sa_diagnostic_request r ");

        if ( sessionId != null ) {
            sb.append("WHERE ");
            sb.append(MessageText.format("( r.logging_session_id = {0} ) ", new Object[]{sessionId}));
        }

        q.open(sb.toString());

        // The aggregate query yields a single row. With no requests in the session, both values
        // can be null, and the spinners are then left alone.
        while ( q.next() ) {
            _captureStartTime = q.getTimestamp(1);
            _captureEndTime = q.getTimestamp(2);
        }
        q.close();
        } catch ( SAException e ) {
        if ( handleSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"))) return;
        } finally {
        q.close(); // Just in case
        }

        try {
        db.execute("SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'ON'");
        } catch ( SAException e ) {
        if ( handleSAException(e) ) return;
        }
    }

    // Update spinners with time stamps
    if ( _captureStartTime != null && _captureEndTime != null ) {
        // Listeners are detached so the six setValue calls below don't each fire stateChanged.
        // They are reattached afterwards.
        _summaryStartJSpin.removeChangeListener(this);
        _summaryEndJSpin.removeChangeListener(this);
        _detailsStartJSpin.removeChangeListener(this);
        _detailsEndJSpin.removeChangeListener(this);
        _blocksStartJSpin.removeChangeListener(this);
        _blocksEndJSpin.removeChangeListener(this);

        _summaryStartJSpin.setValue(_captureStartTime);
        _summaryEndJSpin.setValue(_captureEndTime);
        _detailsStartJSpin.setValue(_captureStartTime);
        _detailsEndJSpin.setValue(_captureEndTime);
        _blocksStartJSpin.setValue(_captureStartTime);
        _blocksEndJSpin.setValue(_captureEndTime);

        _summaryStartJSpin.addChangeListener(this);
        _summaryEndJSpin.addChangeListener(this);
        _detailsStartJSpin.addChangeListener(this);
        _detailsEndJSpin.addChangeListener(this);
        _blocksStartJSpin.addChangeListener(this);
        _blocksEndJSpin.addChangeListener(this);
    }
    }

    /**
     * Loads the server and database statistics and the connections found in the tracing data.
     */
    protected void getStatisticsData() {
    SADatabase db = null;
    SAQuery q = null;
    String sessionId = null;

    StringBuilder sb = new StringBuilder();

    // Use the analysis database if there is one.
    if ( _analysisParams != null && _analysisParams.analysisDatabase != null ) {
        db = _analysisParams.analysisDatabase;
    }
    // A tracing database takes precedence.
    // Only the selected logging session gets counted.
    if ( _tracingDb != null ) {
        db = _tracingDb;
        sessionId = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
    }

    if ( db != null ) {
        try {
        db.execute("SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'OFF'");
        } catch ( SAException e ) {
        if ( handleSAException(e) ) return;
        }

        // The lists are only emptied when a database is present. Without one, the previous
        // contents stay.
        _serverStats.clear();
        _databaseStats.clear();
        _connections.clear();

        Support.getViewerSupport().startWait();
        try {
        sb.setLength(0);
        if ( sessionId != null ) {
            sb.append("AND ");
            sb.append(MessageText.format("( A.logging_session_id = {0} ) ", new Object[]{sessionId}));
        }
        // Server counters
        q = db.createQuery();
        // Type 0 rows are server counters. Only counter ids actually recorded, in the selected
        // session if any, are listed.
        q.open(MessageText.format("select pnum, property_name( pnum ) as prop, property_description( pnum ) from ( select distinct counter_id from dbo.sa_diagnostic_statistics A where  type = 0 {0} ) dt (pnum)  order by pnum ",
                      new Object[]{sb.toString()}));
        while ( q.next() ) {
            _serverStats.add(new ProfilingStatistic("0", q.getString(1), q.getString(2), q.getString(3)));
        }
        q.close();

        sb.setLength(0);
        if ( sessionId != null ) {
            sb.append("AND ");
            sb.append(MessageText.format("( A.logging_session_id = {0} ) ", new Object[]{sessionId}));
        }

        // Database counters
        q = db.createQuery();
        // Every numeric database property up to 500 is listed once. FileSize, DBFileFragments and
        // FreePages instead get one row per database file, plus one for the temporary file.
        q.open(MessageText.format("select row_num, property_name( row_num ) as prop, property_description( row_num ), NULL as connection_number, 1 as \"type\" \t\t\t\t\t from  sa_rowgenerator(0,500)  \t\t\t\t\t where db_property( row_num ) is not null  \t\t\t\t\t and property_is_numeric( row_num ) = 1                      and row_num not in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) union all select row_num, property_name( row_num ) || ' (' || F.file_name || ')'as prop, property_description( row_num ), F.file_id, 4 \t\t\t\t\t from  sa_rowgenerator(0,500),                      sys.sysfile F  \t\t\t\t\t where db_property( row_num ) is not null  \t\t\t\t\t and property_is_numeric( row_num ) = 1                      and row_num in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) union all select row_num, property_name( row_num ) || ' (temporary file)' as prop, property_description( row_num ), 15, 4 \t\t\t\t\t from  sa_rowgenerator(0,500),                      sys.sysfile F  \t\t\t\t\t where db_property( row_num ) is not null  \t\t\t\t\t and property_is_numeric( row_num ) = 1                      and row_num in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) order by 1 ",
                      new Object[]{sb.toString()}));
        while ( q.next() ) {
            // Type 4 rows are per-file properties and carry the file id as an extra argument.
            if ( q.getString(5).equals("1") ) {
            _databaseStats.add(new ProfilingStatistic("1", q.getString(1), q.getString(2), q.getString(3)));
            } else {
            _databaseStats.add(new ProfilingStatistic("4", q.getString(1), q.getString(2), q.getString(3), q.getString(4)));
            }
        }
        q.close();

        sb.setLength(0);
        if ( sessionId != null ) {
            sb.append("AND ");
            sb.append(MessageText.format("( A.logging_session_id = {0} ) ", new Object[]{sessionId}));
        }

        // Connections
        q = db.createQuery();
        // Joining on logging_session_id as well keeps a connection number from matching a
        // connection row of another session. MIN/MAX time give the window later used to chart that
        // connection.
        q.open(MessageText.format("SELECT A.connection_number, B.connection_name, B.user_name, B.appinfo, MIN( A.\"time\" ), MAX( A.\"time\" ) FROM dbo.sa_diagnostic_statistics A, dbo.sa_diagnostic_connection B WHERE A.type = 2 AND A.connection_number = B.connection_number AND A.logging_session_id = B.logging_session_id {0} GROUP BY A.connection_number, B.connection_name, B.user_name, B.appinfo ORDER BY A.connection_number ",
                      new Object[]{sb.toString()}));
        while ( q.next() ) {
            _connections.add(new ProfilingConnection(q.getString(1), q.getString(2), q.getString(3), q.getString(4),
                                 q.getString(5), q.getString(6)));
        }
        q.close();
        } catch ( SAException e ) {
        // endWait runs here before the error is handled, so the wait state doesn't stay on when
        // the method returns early.
        Support.getViewerSupport().endWait();
        if ( handleSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"))) return;
        } finally {
        q.close(); // Just in case
        }
        Support.getViewerSupport().endWait();

        try {
        db.execute("SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'ON'");
        } catch ( SAException e ) {
        if ( handleSAException(e) ) return;
        }

    }
    }

    /**
     * Chart the statistics data for the statistics listed in the legend table.
     */
    protected void chartData() {
    ProfilingStatistic stat = null;
    ProfilingConnection conn = null;

    ArrayList<ProfilingStatistic> selectedStatistics = new ArrayList<ProfilingStatistic>();
    ArrayList<String> selectedStatisticNames = new ArrayList<String>();
    ArrayList<Color> selectedStatisticColours = new ArrayList<Color>();

    // Clear the chart and prepare the data sent to the chart

    _statisticsChart.clear();

    // Collect the statistics, their names and their colours from the legend table.

    int selectedRowsCount = _statisticsLegendTable.getRowCount();

    for ( int i = 0; i < selectedRowsCount; i++ ) {
        stat = (ProfilingStatistic)((SQLAnyTextUserData)_statisticsLegendTable.
                    getValueAt(_statisticsLegendTable.convertRowIndexToView(i),
                           _statisticsLegendTable.getColumnCount() - 1)).getUserData();
        selectedStatistics.add(stat);
        selectedStatisticNames.add(stat.statisticName);
        // Column 1 holds each row's colour as user data. A null entry falls back to the chart's
        // colour below.
        selectedStatisticColours.add(((Color)_statisticsLegendTable.getUserDataAt(_statisticsLegendTable.convertRowIndexToView(i),1)));

        // Only the first statistic whose connection number isn't "0" picks a connection. Its time
        // window then applies to every series.
        if ( conn == null && ! stat.connectionNumber.equals("0") ) {
        // Should get connection for data series.
        for ( int j = 0; j < _connections.size(); j++ ) {
            conn = _connections.get(j);
            if ( conn.equals(stat) ) {
            break;
            }
        }
        }
    }

    if ( selectedStatistics.size() > 0 ) {
        // Prepare X and Y series
        _seriesData = getSeriesData(conn, selectedStatistics.toArray(new ProfilingStatistic[selectedStatistics.size()]));

        // The chart is only fed when at least one series came back.
        if ( _seriesData != null && _seriesData.xSeries != null && _seriesData.ySeries.size() > 0 ) {
        // Update statistics pane with averages, max values etc.
        int j = 0;
        // Series index i lines up with legend row i because addToSeriesData orders the series by
        // their place in the array passed in.
        for ( int i = 0; i < _seriesData.ySeries.size(); i++ ) {
            // Legend columns 2 to 5 receive the multiplier, average, maximum and time of maximum.
            _statisticsLegendTable.setValueAt(String.valueOf(ChartDetailsPanel.FORMATTER.format(_seriesData.multipliers.get(i).doubleValue())), _statisticsLegendTable.convertRowIndexToView(j), 2);
            _statisticsLegendTable.setValueAt(String.valueOf(ChartDetailsPanel.FORMATTER.format(_seriesData.averages.get(i).doubleValue())), _statisticsLegendTable.convertRowIndexToView(j), 3);
            _statisticsLegendTable.setValueAt(String.valueOf(ChartDetailsPanel.FORMATTER.format(_seriesData.maximums.get(i).doubleValue())), _statisticsLegendTable.convertRowIndexToView(j), 4);
            _statisticsLegendTable.setValueAt(_seriesData.maxTimes.get(i), _statisticsLegendTable.convertRowIndexToView(j), 5);

            j++;
        }

        // Chart the series with their scales
        _statisticsChart.setSeriesNames(selectedStatisticNames.toArray(new String[selectedStatisticNames.size()]));
        _statisticsChart.setSeriesData(_seriesData.xSeries, _seriesData.ySeries);
        _statisticsChart.setYSeriesScales(_seriesData.multipliers);

        // Apply the colours from the legend table
        for ( int i = 0; i < selectedRowsCount; i++ ) {
            Color seriesColor = null;

            if ( selectedStatisticColours.size() > i ) {
            seriesColor = selectedStatisticColours.get(i);
            }

            // Fall back to the chart's own colour
            if ( seriesColor == null ) {
            seriesColor = _statisticsChart.getSeriesColor(_statisticsLegendTable.convertRowIndexToModel(i));
            }

            // The colour is written back into the legend so the next redraw keeps the same one.
            _statisticsLegendTable.setUserDataAt(seriesColor, i, 1);
            _statisticsChart.setSeriesColor(_statisticsLegendTable.convertRowIndexToModel(i), seriesColor);
        }
        }
    }

    // Zoom and details buttons are only updated when there are at least two X values. Otherwise
    // they keep their previous state.
    if ( _seriesData != null && _seriesData.xSeries != null && _seriesData.xSeries.size() > 1 ) {
        int[] minAndMaxXIndex = _statisticsChart.getXIndexRangeCurrentlyPlotted();

        if ( minAndMaxXIndex != null && minAndMaxXIndex.length > 1 ) {
        _zoomInBtn.setEnabled(selectedRowsCount > 0 && _statisticsChart.getXSpacing() < 26);
        _zoomOutBtn.setEnabled(selectedRowsCount > 0);
        _showDetailsAndBlocksBtn.setEnabled(selectedRowsCount > 0);
        }
    }
    }

    /**
     * Returns the X values and, for each statistic, the Y values with their average, maximum and scale.
     */
    protected SeriesData getSeriesData(ProfilingConnection conn, ProfilingStatistic[] stats) {
    StringBuilder sb = new StringBuilder();
    SAQuery q = null;

    String id = null;
    String type = null;
    String connectionNumber = null;

    String date = null;

    ProfilingStatistic prevStatistic = null;

    SeriesData resultData = new SeriesData();

    ArrayList<Object> y = null;

    double maximum = 0.0d;
    double sum = 0.0d;
    String maxTime = null;
    int n = 0;

    SADatabase db = null;
    String sessionId = null;

    // Use the analysis database if there is one.
    if ( _analysisParams != null && _analysisParams.analysisDatabase != null ) {
        db = _analysisParams.analysisDatabase;
    }
    // A tracing database takes precedence.
    // Only the selected logging session gets counted.
    if ( _tracingDb != null ) {
        db = _tracingDb;
        sessionId = ((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).toString();
    }

    // For each statistic, the 'me' cursor is stepped along the timestamps of the
    // 'standard' cursor, so that every series gets a value at each of those times.

    try {
        sb.append("begin ");
        sb.append("declare notfound exception for sqlstate '02000'; ");
        sb.append("declare standard_time timestamp; declare my_time timestamp; ");
        sb.append("declare my_value unsigned int; declare my_id unsigned smallint; ");
        sb.append("declare my_type tinyint; declare my_conn unsigned int; ");
        sb.append("declare lsid unsigned int; declare stime timestamp; declare etime timestamp; ");
        sb.append("declare local temporary table res( cid unsigned smallint, ctype tinyint, conn unsigned int, cvalue unsigned int, ctime timestamp ); ");
        sb.append("declare local temporary table stats( cid unsigned smallint, ctype tinyint, conn unsigned int ); ");
        // The server's PacketsSent samples act as the clock. Their times are the points at which
        // every series is sampled.
        sb.append("declare standard cursor for select \"time\" t from sa_diagnostic_statistics where counter_id = property_number( 'PacketsSent' ) ");
        // When lsid is 0 or null, no session filter applies. It is only set when a logging session
        // is selected.
        sb.append(" and \"type\" = 0 and ( logging_session_id = lsid or lsid = 0 or lsid is null ) ");
        sb.append(" and \"time\" <= etime and \"time\" >= stime order by t desc; ");
        sb.append("declare me cursor for select counter_id, \"type\", connection_number, counter_value,");
        sb.append(" \"time\" from sa_diagnostic_statistics ");
        sb.append(" where counter_id = my_id and \"type\" = my_type and connection_number = my_conn and");
        sb.append(" ( logging_session_id = lsid or lsid = 0 or lsid is null )");
        sb.append(" and \"time\" <= etime and \"time\" >= stime order by \"time\" desc; ");
        sb.append("declare stats_cursor cursor for select cid, ctype, conn from stats; ");

        // Defaults - all logging sessions and the whole time span
        sb.append("set stime = '1900-1-1'; ");
        sb.append("set etime = '2200-1-1'; ");
        if ( sessionId != null ) {
        sb.append(MessageText.format("set lsid = {0}; ", new Object[]{sessionId}));
        }
        if ( conn != null ) {
        sb.append(MessageText.format("set stime = '{0}'; set etime = '{1}'; ", new Object[]{conn.startTime, conn.endTime}));
        }

        for ( int i = 0; i < stats.length; i++ ) {
        sb.append(MessageText.format("insert into stats values( {0}, {1}, {2} ); ", new Object[]{stats[i].counterId, stats[i].type, stats[i].connectionNumber}));
        }
        sb.append("open stats_cursor; ");
        sb.append("outer_loop: loop ");
        // Reset for every statistic so its first standard row forces a fetch from me.
        sb.append("    set my_time = '2200-1-1'; ");
        // The me cursor filters on my_id, my_type and my_conn, so this fetch has to come before me
        // is opened.
        sb.append("    fetch next stats_cursor into my_id, my_type, my_conn; ");
        sb.append("    if sqlstate = notfound then leave outer_loop end if; ");
        sb.append("    open standard; "); // Must be re-opened each iteration
        sb.append("    open me; "); // Must be re-opened each iteration
        sb.append("    main_loop: ");
        sb.append("    loop ");
        sb.append("\tfetch next standard into standard_time; ");
        sb.append("\tif sqlstate = notfound then leave main_loop end if; ");
        // Standard runs newest first and my_time starts at '2200-1-1', so the first standard row
        // always fetches. After that, me advances only once standard drops below the last me time.
        // Example: standard times 10, 8, 6 and me times 9, 5 give rows (9), (5), (5), one per
        // standard row.
        sb.append("\tif standard_time < my_time then ");
        sb.append("\t    fetch next me into my_id, my_type, my_conn, my_value, my_time; ");
        // Once me runs out, my_time follows standard_time and my_value keeps the last value
        // fetched, so that value repeats for the remaining times.
        sb.append("\t    if sqlstate = notfound then set my_time = standard_time end if; ");
        sb.append("\tend if; ");
        // Exactly one res row is written per standard row, so every statistic ends up with the
        // same number of rows in the same window.
        sb.append("\tinsert into res values( my_id, my_type, my_conn, my_value, my_time ); ");
        sb.append("    end loop main_loop; ");
        sb.append("    close standard; ");
        sb.append("    close me; ");
        sb.append("end loop outer_loop; ");

        // Return the collected rows
        sb.append("select * from res order by cid, ctype, conn, ctime asc; ");
        sb.append("end; ");

        q = db.createQuery();
        q.open(sb.toString());

        y = new ArrayList<Object>();
        n = 0;
        sum = 0.0d;
        maximum = 0.0d;
        maxTime = "";

        // X values are taken from the rows of the first statistic only
        boolean collectXSeries = true;

        while ( q.next() ) {
        id = q.getString(1);
        type = q.getString(2);
        connectionNumber = q.getString(3);
        double value = q.getDouble(4);
        date = q.getString(5);

        // New property detected, store values for previous property and period...
        if ( prevStatistic != null &&
             ( ! id.equals(prevStatistic.counterId) ||
               ! type.equals(prevStatistic.type) ||
               ! connectionNumber.equals(prevStatistic.connectionNumber) ) ) {

            // n is at least 1 here, because prevStatistic is only set after a row has been
            // counted.
            sum /= (double)n;
            // addToSeriesData stores this y list itself in resultData.ySeries, not a copy. That is
            // why a fresh list has to follow instead of clearing this one.
            addToSeriesData(stats, resultData, y, prevStatistic, Double.valueOf(sum), Double.valueOf(maximum),
                    maxTime);

            n = 0;
            sum = 0.0d;
            maximum = 0.0d;
            maxTime = "";
            y = new ArrayList<Object>(); // MUST create new ArrayList! Don't use clear().

            // Start the new property
            y.add(String.valueOf(value));
            n++;
            sum += value;
            if ( value > maximum ) {
            maximum = value;
            maxTime = date;
            }

            // X values come only from the first statistic's rows. This works because each
            // statistic has one row per standard row, so all series have the same length.
            collectXSeries = false;
        } else {
            if ( collectXSeries ) {
            resultData.xSeries.add(date); // X axis
            }

            // Continue collecting stats for current property, calculate
            // total collected so far for this basket
            y.add(String.valueOf(value));
            n++;
            sum += value;
            if ( value > maximum ) {
            maximum = value;
            maxTime = date;
            }

        }

        prevStatistic = new ProfilingStatistic(type, id, null, null, connectionNumber, null, null, null);
        }
    } catch ( SAException e ) {
        if ( handleSAException(e, Support.getString("DATA_TABP_ERRM_CANNOT_GET_ROW") ) ) return null;
    } finally {
        q.close();
    }

    // The last set of data in a loop such as this will never reach the condition we need to catch
    // in the while() loop above, so add here after completion
    if ( prevStatistic != null && y != null ) {
        addToSeriesData(stats, resultData, y, prevStatistic, Double.valueOf(sum / n), Double.valueOf(maximum), maxTime);
    }

    return resultData;
    }

    // We always want the statistics data plotted in a certain order
    protected void addToSeriesData(ProfilingStatistic[] stats, SeriesData resultData, ArrayList<Object> y,
                   ProfilingStatistic stat, Double average, Double maximum, String maxTime) {
    // Scale each series based on its maximum so that all series can be shown on the same y axis.
    double multiplier = normalizeYSeries(y, maximum);
    boolean added = false;
    // Series are kept in the order of stats, not the cid order of the query. Each one is inserted
    // before the first stored series with a later position. Example: stats [B, A] with A returned
    // first gives [A], then B goes to index 0, giving [B, A].
    int p = getStatisticPosition(stats, stat);
    if ( resultData.statistics.size() > 0 ) {
        for ( int i = 0; i < resultData.statistics.size(); i++ ) {
        if ( p < getStatisticPosition(stats, resultData.statistics.get(i)) ) {
            // All six parallel lists take the same index so they stay aligned.
            resultData.ySeries.add(i, y);
            resultData.statistics.add(i, stat);
            resultData.averages.add(i, Double.valueOf(average.doubleValue()));
            resultData.maximums.add(i, Double.valueOf(maximum.doubleValue()));
            resultData.maxTimes.add(i, maxTime);
            resultData.multipliers.add(i, Double.valueOf(multiplier));
            added = true;
            break;
        }
        }

    }
    if ( ! added ) {
        resultData.ySeries.add(y);
        resultData.statistics.add(stat);
        resultData.averages.add(Double.valueOf(average.doubleValue()));
        resultData.maximums.add(Double.valueOf(maximum.doubleValue()));
        resultData.maxTimes.add(maxTime);
        resultData.multipliers.add(Double.valueOf(multiplier));
    }
    }

    protected double normalizeYSeries(ArrayList<Object> data, Double maximumY)
    {
        int numberOfDigits = 0;
        double factor = 1;
        int counter = 0;
        double value = 0;

        // Values above 100 are scaled to two integer digits. Example: maximumY 12345 has 5 digits,
        // so the factor is 1000 and 12345 becomes 12.345; 150 gives a factor of 10. At 100 or
        // below the factor stays 1. maximumY must be non-null because it is unboxed here.
        if (maximumY > 100)
        {
           numberOfDigits = String.valueOf(Math.round(Math.abs(maximumY))).length();
           factor = Math.pow(10, numberOfDigits - 2);
        }

         // Each element must be a String that parses as a double. It is replaced at the same
         // index, so size and order are kept.
         for (int i = 0; i < data.size(); i++)
         {
            double currentValue = Double.parseDouble((String) data.get(i));
            data.remove(i);
            data.add(i, String.valueOf(currentValue / factor));
         }
         // The factor is returned so the caller can show the scale the series was divided by.
         return factor;
    }

    protected int getStatisticPosition(ProfilingStatistic[] list, ProfilingStatistic zoom)
    {
        for (int i = 0 ; i < list.length ; i++)
        {
            if (list[i].equals(zoom))
            {
                return i;
            }
        }
        // A statistic that is not found also yields 0, the same as a match at the first position.
        return 0;
    }

    protected void setupRecommendationsPanel(Profile profile)
    {
        int counter = 1;
        Object[] tabInfo = null;
        boolean ok = true;
        String value = null;
        String sectionName = null;
        String subjectValue = null;
        String descValueRaw = null;
        String scriptValueRaw = null;
        String scriptType = null;
        String type = null;
        int index = 0;
        ProfilingRecommendation pr = null;

        // Ensure duplicate data is not present
        _recommendationsTable.removeMouseListener(this);
        // Any previous Enter binding is dropped so that a repeated setup leaves only one binding.
        _recommendationsTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        _recommendationsTable.removeFocusListener(this);
        _recommendationsTable.removeListSelectionListener(this);
        try
        {
            if (profile == null)
            {
                profile = new Profile();
                profile.open(_analysisParams.analysisFilename);
            }
            String [] sections = profile.getSections();
            if (sections != null)
            {
                for (int i = 0; i < sections.length; i++)
                {
                    if ((sections[i] != null) && (sections[i].startsWith("Recommendation")))
                    {
                        try
                        {
                            // The index comes from the section name suffix, e.g. "Recommendation3"
                            // gives 3. A non-numeric suffix falls back to the count of rows added
                            // so far plus one.
                            index = Integer.parseInt(sections[i].substring("Recommendation".length()));
                        } catch (NumberFormatException nfe)
                        {
                            index = counter;
                        }
                        type = profile.getValue(sections[i], "RecommendationType");
                        subjectValue = profile.getValue(sections[i], "RecommendationSubject");
                        descValueRaw = profile.getValue(sections[i], "RecommendationDescription");
                        scriptValueRaw = profile.getValue(sections[i], "RecommendationScript");
                        scriptType = profile.getValue(sections[i], "RecommendationScriptType");
                        // Sections without a type, description or script are skipped and do not
                        // advance counter.
                        if ((type != null) && (descValueRaw != null) && (scriptValueRaw != null))
                        {
                            pr = new ProfilingRecommendation(index, type, subjectValue, descValueRaw,
                                scriptValueRaw, scriptType);
                            tabInfo = new Object[3];
                            tabInfo[0] = Integer.valueOf(index);
                            // Only type "INFO" gets the information icon; every other type is
                            // shown with the warning icon.
                            tabInfo[1] = new SQLAnyIconTextUserData(
                                    type.equals("INFO") ? ICON_INFORMATION : ICON_WARNING,
                                    type.equals("INFO") ? "" : " ",
                                    pr);
                            tabInfo[2] = subjectValue;
                            _recommendationsTable.addRow(tabInfo);
                            counter++;
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            ok = false;
            Support.showError(Support.getString("PROFILE_ERRM_FILE_READ_ERROR"));
        } finally
        {
            // Close the profile.
            try
            {
                // The profile is closed here even when the caller passed it in.
                profile.close();
            } catch (Exception e)
            {
                // Do nothing
            }
            profile = null;
        }
        // The listeners and Enter binding are attached again only after all rows are added, so
        // they do not react to the load itself.
        _recommendationsTable.addMouseListener(this);
        _recommendationsTable.registerKeyboardAction(this, "ENTER_KEY_RELEASE",
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        _recommendationsTable.addFocusListener(this);
        _recommendationsTable.addListSelectionListener(this);
        // counter above 1 means at least one row was added. The tab is inserted at position 1 and
        // its columns are fitted only the first time; later calls just select it.
        if(counter > 1)
        {
            if(_topTabbedPane.indexOfComponent(_recommendationsPanel) == -1)
            {
                _recommendationsPanel.setName(Support.getString("TABP_RECOMMENDATIONS"));
                _topTabbedPane.add(_recommendationsPanel, 1);
                _recommendationsTable.setColumnWidthToFit(0);
                _recommendationsTable.setColumnWidthToFit(1);
                _recommendationsTable.setColumnWidthToFit(2);
            }
            _topTabbedPane.setSelectedComponent(_recommendationsPanel);
        }
    }

    protected boolean saveRecommendations()
    {
        Profile profile = null;
        boolean ok = true;
        ProfilingRecommendation pr = null;

        try
        {
            profile = new Profile();
            profile.open(_analysisParams.analysisFilename);
            String[] sections = profile.getSections();
            if (sections != null)
            {
                for (int i = 0; i < sections.length; i++)
                {
                    // Every existing recommendation section is removed first, so rows deleted from
                    // the table also vanish from the file.
                    if (sections[i].startsWith("Recommendation"))
                    {
                        profile.removeSection(sections[i]);
                    }
                }
            }
            for (int a = 0; a < _recommendationsTable.getRowCount(); a++)
            {
                // Column 1 must carry a ProfilingRecommendation as user data. Rows sharing an
                // index write into the same section.
                pr =  (ProfilingRecommendation) _recommendationsTable.getUserDataAt(a, 1);
                profile.addValue("Recommendation" + pr.index, "RecommendationType", pr.type);
                profile.addValue("Recommendation" + pr.index, "RecommendationSubject",
                        pr.subject);
                profile.addValue("Recommendation" + pr.index, "RecommendationDescription",
                        pr.description);
                profile.addValue("Recommendation" + pr.index, "RecommendationScript",
                        pr.script);
                profile.addValue("Recommendation" + pr.index, "RecommendationScriptType",
                        pr.scriptType);
            }
            profile.save();
        } catch (Throwable t)
        {
            ok = false;
            Support.showError(Support.getString("PROFILE_ERRM_FILE_SAVE_ERROR"));
        } finally
        {
            // Close the profile.
            try
            {
                profile.close();
            } catch (Exception e)
            {
                // Do nothing

            }
            profile = null;
        }
        return ok;
    }

    protected void updateStatusTab()
    {
        // There are three states: an analysis file is loaded, a live trace is running, or neither.
        // The analysis state wins when both fields are set.
        if(_analysisParams != null)
        {

            //Update controls
            _analysisModifiedLABC.setVisible(true);
            _analysisModifiedLabel.setVisible(true);
            _analysisDescriptionLABC.setVisible(true);
            _analysisDescriptionLabel.setVisible(true);

            _dbAppLabel.setText((_analysisParams.databaseApplicationProfilingLevel == 1) ?
                    Support.getString("PROFILE_LABL_ANALYSIS_DB_APP_LOW") : Support.getString("PROFILE_LABL_ANALYSIS_DB_APP_HIGH"));
            _dbAppLabel.setVisible((_analysisParams.databaseApplicationProfiling));
            _overallDbLabel.setVisible((_analysisParams.overallDatabaseProfiling));
            _analysisFilenameLabel.setText(_analysisParams.analysisFilename);
            // If the file does not exist, the modified label keeps whatever text it had before.
            if(SQLAnyUtils.isExistingFile(_analysisParams.analysisFilename))
            {
                // Show the time of the last modification
                File f = new File(_analysisParams.analysisFilename);
                _analysisModifiedLabel.setText(DateFormat.getDateTimeInstance().format(new Date(f.lastModified())));
            }
            _analysisDescriptionLabel.setText(_analysisParams.description);
            _analysisDatabaseLabel.setText(_analysisParams.databaseBeingAnalyzed.getFileName());

            //Update panels
            _noProfilingPanel.setVisible(false);
            // The procedure profiling panel shows only when its table has rows.
            _collapsiblePanels[4].setVisible(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[5].setVisible(true);
            _collapsiblePanels[5].setExpanded(true);
            _collapsiblePanels[6].setVisible(false);

            //Update buttons
            enableAnalysisContextButtonsAndMenus(true);
            // In test runs the static ModeManager buttons and menu items are left alone.
            if(!testOnly)
            {
                // This menu item is available only when the analysis captured database application
                // profiling.
                ModeManager.profileMenuItems[8].setEnabled(_analysisParams.databaseApplicationProfiling);
            }
        }
        else if(_tracingDb != null)
        {
            _tracingDatabaseFileLabel.setText(_tracingDb.getFileName());
            _tracingDatabaseLabel.setText(_tracingDb.getName());
            _tracingServerLabel.setText(_tracingDb.getServer().getName());

            //Update panels
            _noProfilingPanel.setVisible(false);
            _collapsiblePanels[4].setVisible(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[5].setVisible(false);

            _collapsiblePanels[6].setVisible(true);
            _collapsiblePanels[6].setExpanded(true);

            if(!testOnly)
            {
                //Update buttons
                ModeManager.profileButtons[10].setEnabled(true);
                ModeManager.profileMenuItems[3].setEnabled(true);
                ModeManager.profileMenuItems[8].setEnabled(true);
            }
        }
        else
        {
            _noProfilingPanel.setVisible(_procProfDbTable.getRowCount() == 0);
            _collapsiblePanels[4].setVisible(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[4].setExpanded(_procProfDbTable.getRowCount() > 0);
            _collapsiblePanels[5].setVisible(false);
            _collapsiblePanels[6].setVisible(false);

            //Update buttons
            enableAnalysisContextButtonsAndMenus(false);
            if(!testOnly)
            {
                ModeManager.profileMenuItems[8].setEnabled(false);
            }

            _statisticsChart.setXSpacing(26);
            _statisticsChart.setXLabelDrawFrequency(5);
        }
    }

    protected void isqlButtonPressed()
    {
        if(_analysisParams != null)
        {
            Support.openISQL(Support.getViewerFrame(), _analysisParams.databaseBeingAnalyzed.getConnectionInfo(),
                getSelectedDetailsSQL(), false, (byte) 0);
        }
        else if(_tracingDb != null)
        {
            Support.openISQL(Support.getViewerFrame(), _tracingDb.getConnectionInfo(),
                getSelectedDetailsSQL(), false, (byte) 0);
        }
    }

    protected void indexConsultantButtonPressed()
    {
        SADatabase db = null;
        String connNumber = null;
        IndexWizard idxw = null;

        // The built path is not used afterwards.
        StringBuilder sb = new StringBuilder(Support.getSQLAnyDirectory());

        if(!sb.equals(""))
        {
            sb.append(File.separator).append("java").append(File.separator);
        }

        if(_analysisParams != null)
        {
            db = _analysisParams.analysisDatabase;
            // Analysis data uses connection number "0". In tracing, the selected logging session's
            // text is used and must parse as an int.
            connNumber = "0";
        }
        else if(_tracingDb != null)
        {
            db = _tracingDb;
            connNumber = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();
        }

        // A row must be selected in the details table; column 12 holds a value parsed as a long.
        // One of the analysis or tracing states must be active, otherwise db stays null.
        String uid = _resultSetTables[1].getValueAt(_resultSetTables[1].getSelectedRow(),
            12).toString();

        IndexWizard.create(Support.getViewerFrame(), db.getServer().getConnection(), getSelectedDetailsSQL(),
           ';', null, SQLAnyHelpManager.getJavaPath(), SQLAnyHelpManager.getHelpPrefix(),
              SQLAnyHelpManager.getHelpSuffix(), Integer.parseInt(connNumber),
              Long.parseLong(uid), db.getServer().getMajorVersionNumber());
    }

    protected void traceIndexConsultantSelected()
    {
        String connNumber = null;
        SADatabase db = null;

        // The same connection rules as the index consultant button apply, and one of the two
        // states must be active.
        if(_analysisParams != null)
        {
            db = _analysisParams.analysisDatabase;
            connNumber = "0";
        }
        else if(_tracingDb != null)
        {
            db = _tracingDb;
            connNumber = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();
        }
        IndexConsultant.showDialog(Support.getViewerFrame(), db, Integer.parseInt(connNumber));
    }

    protected void addStatisticButtonPressed()
    {
        ArrayList<ProfilingStatistic> statistics = new  ArrayList<ProfilingStatistic>();
        SADatabase parentDb = null;
        ProfilingStatistic ps = null;
        boolean containsStatistic = false;
        ProfilingConnection pc = null;
        StringBuilder sb = new StringBuilder();
        String sessionID = null;
        SQLAnyTextUserData ud = null;

        // When tracing is active it overrides the analysis database. Only tracing passes a session
        // id; otherwise it stays null.
        if((_analysisParams != null) && (_analysisParams.analysisDatabase != null))
        {
            parentDb = _analysisParams.analysisDatabase;
        }
        if(_tracingDb != null)
        {
            parentDb = _tracingDb;
            sessionID = ((SQLAnyTextUserData) _loggingSessionCombo.getSelectedItem()).toString();
        }
        Support.getViewerSupport().startWait();
        // The dialog fills statistics with the chosen entries and returns true only when they
        // should be applied.
        if(AddStatisticDialog.showDialog(Support.getViewerFrame(), parentDb, sessionID, _serverStats, _databaseStats, _connections, statistics))
        {
            // The row count is taken before new rows are added, so the duplicate check below
            // compares only against rows that were already in the legend.
            int numRows = _statisticsLegendTable.getRowCount();
            for(int i = 0; i < statistics.size(); i++)
            {
                ps = (ProfilingStatistic) statistics.get(i);

                if(pc == null && !ps.connectionNumber.equals("0"))
                {
                    pc = new ProfilingConnection(ps.connectionNumber, ps.connectionName, ps.userName, ps.appInfo, "", "");
                }

                //search to see if the statistic is currently being profiled
                containsStatistic = false;
                for(int a = 0; a < numRows; a++)
                {
                    ud = (SQLAnyTextUserData) _statisticsLegendTable.getValueAt(a, _statisticsLegendTable.getColumnCount() - 1);
                    ProfilingStatistic statCompare = (ProfilingStatistic) ud.getUserData();
                    // Connection statistics ("2") count as duplicates only when type, connection
                    // number and counter all match. Other types match on type and counter alone,
                    // so one server or database counter appears at most once.
                    if("2".equals(statCompare.type))
                    {
                        if(statCompare.type.equals(ps.type) && (statCompare.connectionNumber.equals(ps.connectionNumber) &&
                                statCompare.counterId.equals(ps.counterId)))
                        {
                            containsStatistic = true;
                            break;
                        }
                    }
                    else
                    {
                        if(statCompare.type.equals(ps.type) && statCompare.counterId.equals(ps.counterId))
                        {
                            containsStatistic = true;
                            break;
                        }
                    }
                }

                if(!containsStatistic)
                {
                    // The source label reads "Server", "Database" or "Connection n (name - user)".
                    sb.setLength(0);
                    if(ps.type.equals("0"))
                    {
                        sb.append(Support.getString("LABL_SERVER"));
                    }
                    else if(ps.type.equals("1"))
                    {
                        sb.append(Support.getString("LABL_DATABASE"));
                    }
                    else
                    {
                        sb.append(Support.getString("LABL_CONNECTION"));
                        sb.append(" ");
                        sb.append(ps.connectionNumber);
                        sb.append(" ");
                        sb.append('(');
                        sb.append(ps.connectionName);
                        sb.append(" ");
                        sb.append('-');
                        sb.append(" ");
                        sb.append(ps.userName);
                        sb.append(')');
                    }
                    // A legend row holds the name, an empty user data cell, four blank cells and
                    // the description. The last cell carries the ProfilingStatistic that later
                    // lookups read.
                    _statisticsLegendTable.addRow(new Object[]{ps.statisticName,
                        new SQLAnyTextUserData("", null),
                        "", "", "", "", ps.statisticDescription, new SQLAnyTextUserData(sb.toString(), ps)});
                }
            } // end of for loop
            // Remove all statistics which are not from the selected connection.
            if(pc != null)
            {
                // Only rows that existed before this dialog are visited, so statistics just added
                // are never removed here. Going from the last index down keeps the lower indices
                // valid while rows are removed.
                for(int i = numRows - 1; i >= 0; i--)
                {
                    ud = (SQLAnyTextUserData) _statisticsLegendTable.getValueAt(i, _statisticsLegendTable.getColumnCount() - 1);
                    ps = (ProfilingStatistic) ud.getUserData();
                    if(!(ps.connectionNumber.equals("0")) && !pc.equals(ps))
                    {
                        _statisticsLegendTable.removeRow(i);
                        numRows--;
                    }
                }
            }
            chartData();
        }
        Support.getViewerSupport().endWait();
    }

    protected void removeStatisticButtonPressed()
    {
        // get the selected row(s) in the legend table.
        int[] selectedRowNumbers = _statisticsLegendTable.getSelectedRows();
        // only work on the legend table if 1 or more rows are selected
        if(selectedRowNumbers.length > 0)
        {
            // Removing from the highest selected index down keeps the remaining indices pointing
            // at the intended rows.
            for(int i = selectedRowNumbers.length - 1; i >= 0; i--)
            {
                _statisticsLegendTable.removeRow(selectedRowNumbers[i]);
            }

            //Need to rebuild the chart
            chartData();
        }
    }

    protected void applySummaryFilterButtonPressed()
    {
        // get the date from the time boxes
        try
        {
            // commitEdit pushes the typed text into the spinner value before the filter reads it.
            // On a parse error, focus returns to the field and the filter and buttons are left
            // unchanged.
            _summaryStartJSpin.commitEdit();
        } catch (ParseException e1)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_START_DATE"));
            _summaryStartJSpin.requestFocusInWindow();
            return;
        }

        try
        {
            _summaryEndJSpin.commitEdit();
        } catch (ParseException e2)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_END_DATE"));
            _summaryEndJSpin.requestFocusInWindow();
            return;
        }
        // After applying, the apply button is disabled and reset becomes available.
        updateSummaryResultSetTable(0);
        _applySummaryFilterBtn.setEnabled(false);
        _resetSummaryFilterBtn.setEnabled(true);
    }

    protected void resetSummaryFilterButtonPressed()
    {
        _applySummaryFilterBtn.setEnabled(false);
        _resetSummaryFilterBtn.setEnabled(false);
        // This class is detached while the text is cleared, so the reset does not trigger its own
        // document handler.
        _summaryStmtContTextF.getDocument().removeDocumentListener(this);
        _summaryStmtContTextF.setText("");
        _summaryStmtContTextF.getDocument().addDocumentListener(this);

        // The spinners are reset only when both capture times are known; otherwise they keep their
        // current values.
        if(_captureStartTime != null && _captureEndTime != null)
        {
            // turn off list of change listeners temporarily (they are added back below)
            _summaryStartJSpin.removeChangeListener(this);
            _summaryEndJSpin.removeChangeListener(this);
            _summaryStartJSpin.setValue(_captureStartTime);
            _summaryEndJSpin.setValue(_captureEndTime);
            // add the change listeners back
            _summaryStartJSpin.addChangeListener(this);
            _summaryEndJSpin.addChangeListener(this);
        }
        updateSummaryResultSetTable(0);
    }

    protected void applyDetailsFilterButtonPressed()
    {
        // get the date from the time boxes
        try
        {
            // This follows the same commit and error handling as the summary filter, applied to
            // the details spinners.
            _detailsStartJSpin.commitEdit();
        } catch (ParseException e1)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_START_DATE"));
            _detailsStartJSpin.requestFocusInWindow();
            return;
        }

        try
        {
            _detailsEndJSpin.commitEdit();
        } catch (ParseException e2)
        {
            Support.showError(Support.getString("PROFILE_ERRM_BAD_END_DATE"));
            _detailsEndJSpin.requestFocusInWindow();
            return;
        }
        updateDetailsResultSetTable(0);
        _applyDetailsFilterBtn.setEnabled(false);
        _resetDetailsFilterBtn.setEnabled(true);
    }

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

    /**
     * Starts or ends the wait indicator for result set table notifications.
     */
    public void notify(ResultSetTableEvent inEvent)
    {
        // Notification 8 starts the wait indicator, and 9 or 7 ends it; every other id is ignored.
        if(inEvent.getNotificationId() == 8)
        {
            Support.getViewerSupport().startWait();
        }
        else if(inEvent.getNotificationId() == 9 ||
                inEvent.getNotificationId() == 7)
        {
            Support.getViewerSupport().endWait();
        }
    }

    /* The remaining ResultSetTableListener methods always allow the operation.
     */
    public boolean update(ResultSetTableEvent inEvent)
    {
        // Returning true lets the table carry out the requested operation.
        return true;
    }

    public boolean insert(ResultSetTableEvent inEvent)
    {
        return true;
    }

    public boolean delete(ResultSetTableEvent inEvent)
    {
        return true;
    }

    public boolean cancel(ResultSetTableEvent inEvent)
    {
        return true;
    }

    public boolean copyColumn(ResultSetTableEvent inEvent)
    {
        return true;
    }

    public void valueChanged( ListSelectionEvent e )
    {
        // The source is matched by identity against each table's selection model; events from any
        // other model are ignored. getSelectedRow is -1 when no row is selected, which disables
        // the buttons.
        if( e.getSource() == _statisticsLegendTable.getSelectionModel() )
            _removeStatisticBtn.setEnabled( _statisticsLegendTable.getSelectedRow() >= 0 );
        else if( e.getSource() == _procProfDbTable.getSelectionModel() )
        {
            _stopProcProfBtn.setEnabled( _procProfDbTable.getSelectedRow() >= 0 );
            _procProfSettingsBtn.setEnabled( _procProfDbTable.getSelectedRow() >= 0 );
        }
        else if( e.getSource() == _recommendationsTable.getSelectionModel() )
        {
            // Selecting _rlSCItem as the details item lets its context menu and toolbar apply to
            // the selected recommendation; passing null clears that selection.
            if( _recommendationsTable.getSelectedRow() >= 0 )
                Support.getViewerSupport().getViewerManager().setSelectedDetailsItems(new SCItem[] {_rlSCItem} );
            else
                Support.getViewerSupport().getViewerManager().setSelectedDetailsItems(null);
        }
    }

    // *****************************************
    // DocumentListener implementation
    // *****************************************
    public void changedUpdate(DocumentEvent e)
    {
        docChange( e );
    }
    public void insertUpdate(DocumentEvent e)
    {
        docChange( e );
    }
    public void removeUpdate(DocumentEvent e)
    {
        docChange( e );
    }

    protected void docChange( DocumentEvent e )
    {
        // The document is matched by identity, and each group of fields enables only its own apply
        // button. Documents from any other field are ignored.
        if( e.getDocument() == _summaryStmtContTextF.getDocument() )
             enableApplySummaryFilterButton();
         else if( e.getDocument() == _detailsStmtContTextF.getDocument() ||
                    e.getDocument() == _signatureITextF.getDocument() ||
                    e.getDocument() == _userNameTextF.getDocument() ||
                    e.getDocument() == _connNumberITextF.getDocument() ||
                    e.getDocument() == _durationITextF.getDocument() )
             enableApplyDetailsFilterButton();
        else if( e.getDocument() == _blockStmtContTextF.getDocument() ||
                    e.getDocument() == _blockConnNumberITextF.getDocument() ||
                    e.getDocument() == _blockedByConnNumberITextF.getDocument() )
         enableApplyBlocksFilterButton();
    }

    /* ***************************************************
     * ItemListener implementation
     * ***************************************************/
    public void itemStateChanged(ItemEvent e)
    {
        Object str = null;
        int i = 0;
        if(e.getSource() == _loggingSessionCombo)
        {
            setTimeSpan();

            // need to set the fields underneath Summary tab with data from selected logging session
            ArrayList	pLoggingSessionData = (ArrayList)((SQLAnyTextUserData)_loggingSessionCombo.getSelectedItem()).getUserData();
            _logSessionStartLabel.setText( (String) pLoggingSessionData.get(0) );
            _logSessionEndLabel.setText( (String) pLoggingSessionData.get(1) );
            _numRequestsLabel.setText( (String) pLoggingSessionData.get(2) );
            _numRequests = Long.parseLong( (String) pLoggingSessionData.get(2) );

            // if the logging session has more than 1000 requests, then specify that 50 ms is the minimum time used by Show Details button
            if( _numRequests > 1000L )
                _durationITextF.setText( "50" );
            else
                _durationITextF.setText( "" );

            // close the queries so the tabs are regenerated for the new logging session
            if( _query[0] != null )
            {
                _query[0].close();
                _query[0] = null;
            }
            if( _query[1] != null )
            {
                _query[1].close();
                _query[1] = null;
            }
            if( _query[2] != null )
            {
                _query[2].close();
                _query[2] = null;
            }

            // reset sort keys
            _resultSetTables[0].setSortKey( null );
            _resultSetTables[1].setSortKey( null );
            _resultSetTables[2].setSortKey( null );

            // collapse the panels; panel 1 stays expanded for sessions with many requests
            _collapsiblePanels[0].setExpanded( false );
            _collapsiblePanels[2].setExpanded( false );
            if (_numRequests > 1000L)
                _collapsiblePanels[1].setExpanded( true );
            else
                _collapsiblePanels[1].setExpanded( false );

            _statisticsLegendTable.clear();
            _statisticsChart.clear();
            // Clearing the chart and legend alone is not enough; this flag makes the statistics
            // data be read again for the new session.
            _mustRefreshStatisticsData = true;

            // need to cleanup the deadlocks panel, too
            _dlPanel.clear();

            // remove the recommendations panel
            removeRecommendationsPanel();
            // if data in opt tables existed before, need to close the query we opened up for it
            if( _hasOptData && _query[3] != null )
            {
                _query[3].close();
                _query[3] = null;
            }

            // rebuild the optimization panel
            setupOptimizationPanel();
        }
        else if (e.getSource() == _filterByJoinStrategyChkBox)
        {
            boolean bSelected = _filterByJoinStrategyChkBox.isSelected();

            _strategyFilterTypeComboBox.setEnabled( bSelected );
            _filterByTableChkBox.setEnabled( bSelected );

            // The table combo is enabled only when both the join-strategy and table boxes are
            // checked.
            if( bSelected &&  _filterByTableChkBox.isSelected() )
                _strategyFilterTableComboBox.setEnabled( true );
            else
                _strategyFilterTableComboBox.setEnabled( false );

            // The apply button depends on all three filter boxes. Each branch recomputes it from
            // all of them, so it stays enabled while any one filter is selected.
            _applyOptFilterBtn.setEnabled( bSelected || _filterByIndexUseChkBox.isSelected() || _filterByBlockChkBox.isSelected() );
        }
        else if( e.getSource() == _filterByTableChkBox )
        {
            _strategyFilterTableComboBox.setEnabled( _filterByTableChkBox.isSelected() );
        }
        else if( e.getSource() == _filterByIndexUseChkBox )
        {
            boolean bSelected = _filterByIndexUseChkBox.isSelected();

            _indexFilterTableComboBox.setEnabled( bSelected );
            _indexFilterIndexComboBox.setEnabled( bSelected );

            _applyOptFilterBtn.setEnabled( _filterByJoinStrategyChkBox.isSelected() || bSelected || _filterByBlockChkBox.isSelected() );
        }
        else if( e.getSource() == _indexFilterTableComboBox )
        {
            // A cleared selection yields null, and nothing is populated then. Items in this combo
            // must be OptComboBoxItem, or the cast throws.
            if( _indexFilterTableComboBox.getSelectedItem() != null )
                populateOptIndexComboBox( (OptComboBoxItem) _indexFilterTableComboBox.getSelectedItem() );
        }
        else if( e.getSource() == _filterByBlockChkBox )
        {
            boolean bSelected = _filterByBlockChkBox.isSelected();

            _optBlockIdComboBox.setEnabled( bSelected );

            _applyOptFilterBtn.setEnabled( _filterByJoinStrategyChkBox.isSelected() || _filterByIndexUseChkBox.isSelected() || bSelected );
        }
    }

    class RecommendationListSCItem extends SQLAnyBaseItem
    {
        RecommendationListSCItem()
        {
            // The item has an empty name and no container; it only carries commands for the
            // recommendations table.
            super("", (SQLAnyBaseContainer) null);
        }

        public void onCommand(JFrame frame, int id, Enumeration selItems,
                int param) {
         // Ids 100 and 3001 match the menu items built in getContextMenu; any other unlisted id
         // does nothing.
         switch(id)
         {
             case 100:
                 openRecommendation();
                 break;
             case 3001:
                 saveRecommendationToFile( true );
                 break;
             case 106:
                    deleteRecommendation();
                    break;
         }
        }
        public int getEnabledViewerToolBarButtons(Enumeration selItems) {
         return 32;
        }
        public SCMenu getContextMenu(boolean menubar, Enumeration selItems) {
         SQLAnyMenu menu = new SQLAnyMenu();

         menu.addItem(new SQLAnyMenuItem(100, Support.ICON_OPEN, Support.getString( "PROFILE_RECOMMEND_CTXT_OPEN_RECOMMENDATION" ),
                Support.getString( "PROFILE_RECOMMEND_MHNT_OPEN_RECOMMENDATION" )));

         menu.addItem(new SQLAnyMenuItem(3001, Support.ICON_SAVE, Support.getString( "PROFILE_RECOMMEND_CTXT_SAVE_RECOMMENDATION" ),
                Support.getString( "PROFILE_RECOMMEND_MHNT_SAVE_RECOMMENDATION" )));

         return menu;
        }
    }

    class ProfileResultSetTable extends ResultSetTable
    {
        protected int _type;

        ProfileResultSetTable( int type )
        {
            super();
            _type = type;
            // With single selection, getSelectedRow identifies the one row that the added menu
            // items act on.
            setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        }

        protected JPopupMenu createContextMenu()
        {
            int			pos;
            // The base menu may be null. A new menu is created then, and no separator is added
            // because there is nothing to separate.
            JPopupMenu	rsCtxMenu = super.createContextMenu();

            // menu items are only added when a row is selected
            if( _type == 0 )
            {
                // For type 0, the details item is added only when column 5 of the selected row has
                // a value.
                if( getSelectedRow() <= -1 || getValueAt( getSelectedRow(), 5) == null )
                    return rsCtxMenu;

                // need to add menu option to show connection profiling details
                if( rsCtxMenu == null )
                    rsCtxMenu = new JPopupMenu();
                else
                    rsCtxMenu.insert( new JSeparator(), 0 );

                rsCtxMenu.insert( _showDetailsMenuItem, 0 );
            }
            else if( _type == 1 )
            {
                if( getSelectedRow() <= -1 )
                    return rsCtxMenu;

                if( rsCtxMenu == null )
                    rsCtxMenu = new JPopupMenu();
                else
                    rsCtxMenu.insert( new JSeparator(), 0 );

                // pos advances after each insert, which keeps the items in the order written and
                // above the base menu's separator.
                pos = 0;
                rsCtxMenu.insert( _viewSQLDetailsMenuItem, pos++ );
                rsCtxMenu.insert( _viewConnectionDetailsMenuItem, pos++ );

                rsCtxMenu.insert( new JSeparator(), pos++ );
                rsCtxMenu.insert( _showConnectionBlockedMenuItem, pos++ );
                rsCtxMenu.insert( _showConnsBlockedByConnMenuItem, pos++ );

                // The optimization item appears only when optimization data exists and column 12
                // of the selected row is not null.
                if( _hasOptData && getValueAt( getSelectedRow(), 12) != null )
                {
                    rsCtxMenu.insert( new JSeparator(), pos++ );
                    rsCtxMenu.insert( _showOptDataMenuItem, pos++ );
                }
            }
            else if( _type == 2 )
            {
                if( getSelectedRow() <= -1 )
                    return rsCtxMenu;

                if( rsCtxMenu == null )
                    rsCtxMenu = new JPopupMenu();
                else
                    rsCtxMenu.insert( new JSeparator(), 0 );

                pos = 0;
                rsCtxMenu.insert( _viewBlockSQLDetailsMenuItem, pos++ );
                rsCtxMenu.insert( _viewBlockConnectionDetailsMenuItem, pos++);
            }
            else if( _type == 3 )
            {
                if( getSelectedRow() <= -1 )
                    return rsCtxMenu;

                if( rsCtxMenu == null )
                    rsCtxMenu = new JPopupMenu();
                else
                    rsCtxMenu.insert( new JSeparator(), 0 );

                rsCtxMenu.insert( _viewGraphicalPlanMenuItem, 0 );
            }

            return rsCtxMenu;
        }
    };

    /**
     * The meaning of the fields depends on the combo. For table items they hold the table
     * object_id and table_id. For index items they hold the index object id (null for sequential
     * scan) and the table object_id.
     */
    class OptComboBoxItem
    {
        protected String _item     = null,
                       _objectID = null,
                       _tableID  = null;

        OptComboBoxItem(String item, String objectID, String tableID)
        {
            _item     = item;
            _objectID = objectID;
            _tableID  = tableID;
        }

        public String getObjID()
        {
            return _objectID;
        }

        public String getTableID()
        {
            return _tableID;
        }

        /**
         * The combo boxes display this text.
         * The combo box shows this text; the ids are read through the getters.
         */
        public String toString()
        {
            return _item;
        }
    }
}  // end of class ProfilingInformationDetails
