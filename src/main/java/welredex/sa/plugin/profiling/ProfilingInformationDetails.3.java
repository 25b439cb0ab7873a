package welredex.sa.plugin.profiling;

import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.util.HypertextButton;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybMenuItem;
import welredex.sa.plugin.ModeManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * One instance is the single listener for every control it wires up, so each handler has to tell
 * events apart by their source or action command.
 */
public class ProfilingInformationDetails implements MouseListener, ActionListener,
        ChangeListener, ResultSetTableListener, ListSelectionListener,
        DocumentListener, ItemListener, FocusListener {
    /**
     * Every control starts null and is created by _initializeUI(); nothing may touch these before
     * the constructor has called it.
     */
    protected JTabbedPane _topTabbedPane = null;
    protected HypertextButton _createAnalysisBtn = null;
    protected HypertextButton _openAnalysisBtn = null;
    protected SQLAnyTable _procProfDbTable = null;
    protected SybButton _stopProcProfBtn = null;
    protected SybButton _procProfSettingsBtn = null;
    protected SybComboBox _loggingSessionCombo = null;
    protected SybButton _deleteTracingData = null;
    protected SybButton _generateRecommendationsBtn = null;
    protected SQLAnyTable _recommendationsTable = null;
    protected SybMenuItem _openRecMenuItem = null;
    protected SybMenuItem _saveRecMenuItem = null;
    protected SybMenuItem _deleteRecMenuItem = null;
    protected JTabbedPane _requestsTabbedPane = null;
    protected SQLAnyTable _statisticsLegendTable = null;
    protected SybButton _addStatisticBtn = null;
    protected SybButton _removeStatisticBtn = null;
    protected SybButton _zoomInBtn = null;
    protected SybButton _zoomOutBtn = null;
    protected SybButton _showDetailsAndBlocksBtn = null;
    /**
     * Exactly four tables, indexes 0 to 3; the constructor registers on each one, so
     * _initializeUI() must fill all four slots.
     */
    protected ProfileResultSetTable[] _resultSetTables = new ProfileResultSetTable[4];
    protected JTextField _summaryStmtContTextF = null;
    protected JSpinner _summaryStartJSpin = null;
    protected JSpinner _summaryEndJSpin = null;
    protected SybButton _applySummaryFilterBtn = null;
    protected SybButton _resetSummaryFilterBtn = null;
    protected SybMenuItem _showDetailsMenuItem = null;
    protected JTextField _detailsStmtContTextF = null;
    protected SQLAnyIntegerTextField _signatureITextF = null;
    protected JTextField _userNameTextF = null;
    protected SQLAnyIntegerTextField _connNumberITextF = null;
    protected SQLAnyIntegerTextField _durationITextF = null;
    protected JSpinner _detailsStartJSpin = null;
    protected JSpinner _detailsEndJSpin = null;
    protected SybButton _applyDetailsFilterBtn = null;
    protected SybButton _resetDetailsFilterBtn = null;
    protected SybMenuItem _viewSQLDetailsMenuItem = null;
    protected SybMenuItem _viewConnectionDetailsMenuItem = null;
    protected SybMenuItem _showConnectionBlockedMenuItem = null;
    protected SybMenuItem _showConnsBlockedByConnMenuItem = null;
    protected SybMenuItem _showOptDataMenuItem = null;
    protected JTextField _blockStmtContTextF = null;
    protected SQLAnyIntegerTextField _blockConnNumberITextF = null;
    protected SQLAnyIntegerTextField _blockedByConnNumberITextF = null;
    protected JSpinner _blocksStartJSpin = null;
    protected JSpinner _blocksEndJSpin = null;
    protected SybButton _applyBlocksFilterBtn = null;
    protected SybButton _resetBlocksFilterBtn = null;
    protected SybMenuItem _viewBlockSQLDetailsMenuItem = null;
    protected SybMenuItem _viewBlockConnectionDetailsMenuItem = null;
    protected SybButton _showRewriteBtn = null;
    protected SybCheckBox _filterByJoinStrategyChkBox = null;
    protected SybCheckBox _filterByTableChkBox = null;
    protected SybCheckBox _filterByIndexUseChkBox = null;
    protected SybCheckBox _filterByBlockChkBox = null;
    protected SQLAnyComboBox _indexFilterTableComboBox = null;
    protected SybButton _applyOptFilterBtn = null;
    protected SybButton _resetOptFilterBtn = null;
    protected SQLAnyComboBox _optBlockIdComboBox = null;
    protected SybMenuItem _viewGraphicalPlanMenuItem = null;
    /**
     * Static, so it affects every instance built while it is set; it must be set before
     * construction. When true, the shared ModeManager menu items and buttons are neither wired up
     * nor disabled.
     */
    public static boolean testOnly = false;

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
}
