package welredex.sa.plugin.profiling;
import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.WsqlParser;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.DialogUtils;
import com.sybase.util.HypertextButton;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMenuItem;
import com.sybase.util.UIUtils;
import welredex.sa.plugin.ChartStatisticCellRenderer;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.deadlocks.DeadlocksPanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * Each listener interface is implemented once for the whole class. Any handler method shared by
 * several components has to tell them apart by the event source.
 */
public class ProfilingInformationDetails implements MouseListener, ActionListener,
        ChangeListener, ResultSetTableListener, ListSelectionListener,
        DocumentListener, ItemListener, FocusListener {

    // GUI components

    // - Tabbed Pane -----------------------------

    protected JTabbedPane _topTabbedPane                 = null;

    // - Status Tab ------------------------------

    protected JPanel      _statusPanel                   = null;

    protected JPanel      _noProfilingPanel              = null;
    protected SybLabel   _noProfilingLabel              = null;
    protected HypertextButton _createAnalysisBtn                 = null;
    protected HypertextButton _openAnalysisBtn                   = null;

    protected SybLabel   _procProfDbTableLabel          = null;
    protected SQLAnyTable  _procProfDbTable               = null;
    protected SybButton    _stopProcProfBtn               = null;
    protected SybButton    _procProfSettingsBtn           = null;

    protected SybLabel   _analysisFilenameLabel         = null;
    protected SybLabel   _analysisModifiedLABC          = null;
    protected SybLabel   _analysisModifiedLabel         = null;
    protected SybLabel   _analysisDescriptionLABC       = null;
    protected SQLAnyMultiLineLabel   _analysisDescriptionLabel    = null;
    protected SybLabel   _analysisDatabaseLabel         = null;

    protected SybLabel _dbAppLabel                      = null;
    protected SybLabel _overallDbLabel                  = null;
    protected SybLabel _tracingDatabaseFileLabel        = null;
    protected SybLabel _tracingDatabaseLabel            = null;
    protected SybLabel _tracingServerLabel              = null;
    protected SybLabel _logSessionStartLabel            = null;
    protected SybLabel _logSessionEndLabel              = null;
    protected SybLabel _numRequestsLabel                = null;
    /**
     * Read only once, inside _initializeUI, to decide the preset of the duration filter. It has to
     * be set before that method runs to have any effect.
     */
    protected long _numRequests                         = 0;
    protected SybComboBox  _loggingSessionCombo         = null;
    protected SybButton    _deleteTracingData           = null;
    protected SybButton    _generateRecommendationsBtn  = null;

    protected JPanel        _recommendationsPanel        = null;
    protected SQLAnyTable    _recommendationsTable        = null;
    protected SybMenuItem _openRecMenuItem             = null;
    protected SybMenuItem _saveRecMenuItem             = null;
    protected SybMenuItem _deleteRecMenuItem           = null;

    // - Request Panel ---------------------------

    protected SQLAnyGridBagPanel  _requestsPanel                 = null;
    protected JTabbedPane   _requestsTabbedPane          = null;

    protected SQLAnyGridBagPanel _statisticsPanel                = null;
    protected Chart      _statisticsChart                = null;
    protected SQLAnyTable  _statisticsLegendTable         = null;

    protected SybButton    _addStatisticBtn               = null;
    protected SybButton	   _removeStatisticBtn		  = null;
    protected SybButton    _zoomInBtn                     = null;
    protected SybButton    _zoomOutBtn                    = null;
    protected SybButton    _showDetailsAndBlocksBtn       = null;

    /**
     * Slot i holds the table built with new ProfileResultSetTable(i): 0 summary, 1 details, 2
     * blocks, 3 optimization. The constructor argument and the array slot match for every table,
     * and any new table should keep that pairing.
     */
    protected ProfileResultSetTable[] _resultSetTables   = new ProfileResultSetTable[4];
    /**
     * Slots 0 to 2 are the filtering groups of the summary, details and blocks tabs, and slot 3 is
     * the optimization Details group. Slots 4 to 6 are the status-tab groups for procedural
     * profiling, the followed analysis and the tracing database. The optimization filtering group
     * is not in this array; it lives in _optFilteringCollapsiblePanel.
     */
    protected CollapsiblePanel[] _collapsiblePanels      = new CollapsiblePanel[7];

    // - Summary Tab -----------------------------

    protected JTextField   _summaryStmtContTextF         = null;
    protected JSpinner     _summaryStartJSpin            = null;
    protected JSpinner     _summaryEndJSpin              = null;
    protected SybButton    _applySummaryFilterBtn        = null;
    protected SybButton    _resetSummaryFilterBtn        = null;

    // - Details Tab -----------------------------

    protected SybMenuItem _showDetailsMenuItem         = null;

    protected JTextField   _detailsStmtContTextF         = null;
    protected SQLAnyIntegerTextField  _signatureITextF             = null;
    protected JTextField   _userNameTextF                = null;
    protected SQLAnyIntegerTextField  _connNumberITextF            = null;
    protected SQLAnyIntegerTextField  _durationITextF              = null;
    protected JSpinner     _detailsStartJSpin            = null;
    protected JSpinner     _detailsEndJSpin              = null;
    protected SybButton    _applyDetailsFilterBtn        = null;
    protected SybButton    _resetDetailsFilterBtn        = null;

    protected SybMenuItem _viewSQLDetailsMenuItem      = null;
    protected SybMenuItem _viewConnectionDetailsMenuItem = null;
    protected SybMenuItem _showConnectionBlockedMenuItem = null;
    protected SybMenuItem _showConnsBlockedByConnMenuItem = null;
    protected SybMenuItem _showOptDataMenuItem         = null;

    // - Blocks Tab ------------------------------

    protected JTextField   _blockStmtContTextF         = null;
    protected SQLAnyIntegerTextField  _blockConnNumberITextF       = null;
    protected SQLAnyIntegerTextField  _blockedByConnNumberITextF   = null;
    protected JSpinner     _blocksStartJSpin           = null;
    protected JSpinner     _blocksEndJSpin             = null;
    protected SybButton    _applyBlocksFilterBtn       = null;
    protected SybButton    _resetBlocksFilterBtn       = null;

    protected SybMenuItem _viewBlockSQLDetailsMenuItem = null;
    protected SybMenuItem _viewBlockConnectionDetailsMenuItem = null;

    // - Optimiztion Tab -------------------------

    protected JPanel       _optimizationPanel                    = null;

    protected CollapsiblePanel _optFilteringCollapsiblePanel     = null;
    /**
     * Filled by _initializeUI with exactly three panels: 0 join strategy, 1 index use, 2 block.
     */
    protected JPanel[]     _filterPanelArray                     = null;

    protected SCEditor    _rewriteTextOptSCE                    = null;
    protected SCEditor    _originalTextOptSCE                   = null;

    protected SybButton    _showRewriteBtn                    = null;
    protected SybLabel    _logSessionId                      = null;
    protected SybLabel    _queryIdOptLabel                   = null;
    protected SybLabel    _statementIdOptLabel               = null;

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
}
