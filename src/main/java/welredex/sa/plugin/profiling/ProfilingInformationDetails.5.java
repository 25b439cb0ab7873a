package welredex.sa.plugin.profiling;
import com.sybase.central.editor.SCEditor;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.util.Chart;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.HypertextButton;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMenuItem;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * One instance is registered for mouse, action, change, result-set table, list selection,
 * document, item and focus events, both on its own components and on ModeManager's shared items.
 * releaseResources must undo each of these registrations.
 */
public class ProfilingInformationDetails implements MouseListener,
                                                    ActionListener,
                                                    ChangeListener,
                                                    ResultSetTableListener,
                                                    ListSelectionListener,
                                                    DocumentListener,
                                                    ItemListener,
                                                    FocusListener {
    protected JTabbedPane _topTabbedPane;

    protected JPanel _statusPanel;

    protected JPanel _noProfilingPanel;
    protected SybLabel _noProfilingLabel;
    protected HypertextButton _createAnalysisBtn;
    protected HypertextButton _openAnalysisBtn;
    protected SybLabel _procProfDbTableLabel;
    protected SQLAnyTable _procProfDbTable;
    protected SybButton _stopProcProfBtn;
    protected SybButton _procProfSettingsBtn;

    protected SybLabel _analysisFilenameLabel;
    protected SybLabel _analysisModifiedLABC;
    protected SybLabel _analysisModifiedLabel;
    protected SybLabel _analysisDescriptionLABC;
    protected SQLAnyMultiLineLabel _analysisDescriptionLabel;
    protected SybLabel _analysisDatabaseLabel;

    protected SybLabel _dbAppLabel;
    protected SybLabel _overallDbLabel;
    protected SybLabel _tracingDatabaseFileLabel;
    protected SybLabel _tracingDatabaseLabel;
    protected SybLabel _tracingServerLabel;
    protected SybLabel _logSessionStartLabel;
    protected SybLabel _logSessionEndLabel;
    protected SybLabel _numRequestsLabel;
    protected SybComboBox _loggingSessionCombo;
    protected SybButton _deleteTracingData;
    protected SybButton _generateRecommendationsBtn;

    protected JPanel _recommendationsPanel;
    protected SQLAnyTable _recommendationsTable;
    protected SybMenuItem _openRecMenuItem;
    protected SybMenuItem _saveRecMenuItem;
    protected SybMenuItem _deleteRecMenuItem;
    protected RecommendationListSCItem _rlSCItem = new RecommendationListSCItem();

    protected SQLAnyGridBagPanel _requestsPanel;
    protected JTabbedPane _requestsTabbedPane;
    
    protected SQLAnyGridBagPanel _statisticsPanel;
    protected Chart _statisticsChart;
    protected SQLAnyTable _statisticsLegendTable;
    protected SybButton _addStatisticBtn;
    protected SybButton _removeStatisticBtn;
    protected SybButton _zoomInBtn;
    protected SybButton _zoomOutBtn;
    protected SybButton _showDetailsAndBlocksBtn;
    
    protected SeriesData _seriesData;
    protected ArrayList<ProfilingStatistic> _serverStats = new ArrayList<>();
    protected ArrayList<ProfilingStatistic> _databaseStats = new ArrayList<>();
    protected ArrayList<ProfilingConnection> _connections = new ArrayList<>();
    /**
     * Tables 0 to 3 pair with collapsible panels 0 to 3. Panel 4 holds the database table, and
     * panels 5 and 6 being visible means an analysis is shown.
     */
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];
    protected CollapsiblePanel[] _collapsiblePanels = new CollapsiblePanel[7];
    
    protected JTextField _summaryStmtContTextF;
    protected JSpinner _summaryStartJSpin;
    protected JSpinner _summaryEndJSpin;
    protected SybButton _applySummaryFilterBtn;
    protected SybButton _resetSummaryFilterBtn;
    
    protected SybMenuItem _showDetailsMenuItem;
    
    protected JTextField _detailsStmtContTextF;
    protected SQLAnyIntegerTextField _signatureITextF;
    protected JTextField _userNameTextF;
    protected SQLAnyIntegerTextField _connNumberITextF;
    protected SQLAnyIntegerTextField _durationITextF;
    protected SybButton _applyDetailsFilterBtn;
    protected SybButton _resetDetailsFilterBtn;
    
    protected SybMenuItem _viewSQLDetailsMenuItem;
    protected SybMenuItem _viewConnectionDetailsMenuItem;
    protected SybMenuItem _showConnectionBlockedMenuItem;
    protected SybMenuItem _showConnsBlockedByConnMenuItem;
    protected SybMenuItem _showOptDataMenuItem;
    
    protected JTextField _blockStmtContTextF;
    protected SQLAnyIntegerTextField _blockConnNumberITextF;
    protected SQLAnyIntegerTextField _blockedByConnNumberITextF;
    protected SybButton _applyBlocksFilterBtn;
    protected SybButton _resetBlocksFilterBtn;
    
    protected SybMenuItem _viewBlockSQLDetailsMenuItem;
    protected SybMenuItem _viewBlockConnectionDetailsMenuItem;
    
    protected JPanel[] _filterPanelArray;

    protected SCEditor _rewriteTextOptSCE;
    protected SCEditor _originalTextOptSCE;
    protected SybButton _showRewriteBtn;
    protected SybLabel _logSessionId;
    protected SybLabel _queryIdOptLabel;
    
    /**
     * Null until analysis parameters are set. refreshDatabasesTable treats null as having no
     * parameters.
     */
    protected AnalysisParameters _analysisParams = null;
    
    /** Set by the test class; while true the ModeManager menu items and buttons are left untouched. */
    public static boolean testOnly = false;
    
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

}
