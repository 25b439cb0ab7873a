/*
 * Shows the source of a procedure, event, trigger or system trigger in a read-only editor, with a
 * table beside it that holds per-line profiling figures lined up against each source line. When
 * the panel is opened, onOpen calls getDataVector. That method picks SQL by the container's
 * runtime class and runs the profiling query, plus a baseline query in baseline mode. It then
 * walks the definition line by line, adding blank rows where the profiler has no data, so that
 * table row i matches editor line i + 1. The table sits in the scroll pane's row header and
 * scrolls with the editor; selecting a row selects the matching editor line. Listeners keep table
 * row heights and the source header's width in step with the editor. The column count, 4 or 6, is
 * fixed in the constructor by baseline mode and must match the width of every row that
 * getDataVector builds.
 */
package welredex.sa.plugin.profiling;

import com.sybase.central.SCContainer;
import com.sybase.central.SCDetailsPanel2;
import com.sybase.central.SCItem;
import com.sybase.central.SCViewerManager;
import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableHeaderRenderer;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.Platform;

import welredex.sa.SADatabase;
import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SAProcedure;
import welredex.sa.SAQuery;
import welredex.sa.SASystemTrigger;
import welredex.sa.SATrigger;
import welredex.sa.plugin.EventTC;
import welredex.sa.plugin.ProcedureTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.SystemTriggerTC;
import welredex.sa.plugin.TriggerTC;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Provides the details panel showing per-line profiling results for a
 * procedure, event, trigger or system trigger.
 */

public class ProfileItemDetailsPanel extends JPanel implements
        SCDetailsPanel2, ChangeListener, PropertyChangeListener {

    /**
     * Connection used for every query; its isProfilingWithBaseline flag also decides whether the
     * table has 4 or 6 columns.
     */
    protected SADatabase database = null;

    protected SCViewerManager viewerManager = null;

    /**
     * Tab title, set from the resource TABP_PROFILING_RESULTS in the constructor and replaceable
     * through setPanelName.
     */
    protected String panelName = "";

    /**
     * Container of the item being shown, replaced on each onOpen call; getContainerType tests its
     * runtime class to choose which SQL getDataVector builds.
     */
    protected SCContainer container = null;

    /**
     * Set by the first onOpen call and not reset anywhere here, so data is loaded and the model
     * built only once even if onOpen is called again.
     */
    protected boolean isOpen = false;

    /**
     * Message label shown in place of the scroll pane when there is no profiling data; it is added
     * to the layout only in that case.
     */
    SQLAnyMultiLineLabel _label = new SQLAnyMultiLineLabel();

    /**
     * Holds the editor as its viewport view, the table as its row header and _sourceLabel as its
     * column header, so all three scroll together.
     */
    JScrollPane _scrollPane = new JScrollPane();

    /**
     * Read-only editor holding the definition text; its font height sets the table's row height so
     * the rows line up with its lines.
     */
    SCEditor _editor = new SCEditor();

    /**
     * Row-header table with one row per definition line, in the same order as the editor lines.
     */
    SQLAnyTable _table = new SQLAnyTable();

    /**
     * Column header above the editor, styled like a table header; stateChanged keeps its width
     * equal to the editor's width.
     */
    JLabel _sourceLabel;

    /**
     * Full definition text, written by getDataVector and loaded into the editor by onOpen once the
     * table model is in place.
     */
    String _source;

    /**
     * Column names, 4 or 6 depending on baseline mode; the count must equal the size of each row
     * vector from getDataVector.
     */
    Vector<String> _tableHeadings;

    /**
     * Header tooltips, one per heading, in the same order as _tableHeadings.
     */
    String[] _tableToolTips;

    /**
     * Sortable flag per column, all set false in the constructor; the selection listener relies on
     * row index r matching editor line r + 1.
     */
    boolean[] _isColumnSortable;

    /**
     * Item kind codes returned by getContainerType; any other container yields -1, and
     * getDataVector then builds no SQL and returns no rows.
     */
    protected final static int TRIGGER_ITEM = 1;

    protected final static int SYSTRIGGER_ITEM = 2;

    protected final static int PROCEDURE_ITEM = 3;
    
    protected final static int EVENT_ITEM = 4;

    /**
     * Placeholders for MessageText.format: {0} is the profiling source from
     * getProcedureProfilingSQL, {1} the object name and {2} the owner. Both names go through
     * prepareString before being placed inside the quotes. Rows come back sorted by line_num,
     * which the line-matching walk in getDataVector needs. Because the query selects P.*,
     * getDataVector reads the line number and statistics by column position 5 to 8.
     */
    protected final static String SQL_DETAILS =
    "SELECT P.* " +
    "from {0} P " +
    "WHERE P.object_name = '{1}' " +
    "AND P.owner_name = '{2}' " +
    "ORDER BY P.line_num";
    
    /**
     * Trigger variant with a table filter: {2} gets the trigger's object owner and {3} its object
     * name.
     */
    protected final static String SQL_TRIGGER_DETAILS =
	"SELECT P.* " +
	"from {0} P " +
	"WHERE P.object_name = '{1}' " +
	"AND P.owner_name = '{2}' " +
	"AND P.table_name = '{3}' " +
	"ORDER BY P.line_num";

	/**
	 * System trigger variant: {1} is the constraint name, {2} the foreign table, {3} the foreign
	 * owner and {4} the numeric event code written as text.
	 */
	protected final static String SQL_SYSTRIGGER_DETAILS =
	"SELECT P.* " +
	"FROM {0} P " +
    "WHERE P.object_name = '{1}' " +
    "AND P.foreign_table = '{2}' " +
    "AND P.foreign_owner = '{3}' " +
    "AND P.object_type = '{4}' " +
    "ORDER BY P.line_num";
    
	/**
	 * Baseline variants read the temporary table #sa_procedure_profile_baseline directly, so there
	 * is no source placeholder and the others move down by one. The line_num order is needed by
	 * the baseline cursor in getDataVector.
	 */
	protected final static String SQL_DETAILS_BASELINE =
	"SELECT P.* " +
	"from #sa_procedure_profile_baseline P " +
	"WHERE P.object_name = '{0}' " +
	"AND P.owner_name = '{1}' " +
	"ORDER BY P.line_num";
	
	/**
	 * Baseline counterpart of SQL_TRIGGER_DETAILS: {0} trigger name, {1} object owner, {2} object
	 * name.
	 */
	protected final static String SQL_TRIGGER_DETAILS_BASELINE =
	"SELECT P.* " +
	"from #sa_procedure_profile_baseline P " +
	"WHERE P.object_name = '{0}' " +
	"AND P.owner_name = '{1}' " +
	"AND P.table_name = '{2}' " +
	"ORDER BY P.line_num";
	
    /**
     * Baseline counterpart of SQL_SYSTRIGGER_DETAILS, with the same values shifted to {0} through
     * {3}.
     */
    protected final static String SQL_SYSTRIGGER_DETAILS_BASELINE =
    "select P.* " +
    "from #sa_procedure_profile_baseline P " +
    "WHERE P.object_name = '{0}' " +
    "AND P.foreign_table = '{1}' " +
    "AND P.foreign_owner = '{2}' " +
    "AND P.object_type = '{3}' " +
    "ORDER BY P.line_num";

    /**
     * Construct a new profiling details panel for the specified database.
     */
    public ProfileItemDetailsPanel(SADatabase database){
       
        // Kept for the life of the panel; the baseline check further down reads it once to fix the
        // column layout.
        this.database = database;

        setOpaque(true);
        setBackground(SystemColor.window);
        setForeground(SystemColor.controlText);
        panelName = Support.getString("TABP_PROFILING_RESULTS");

        // Setup the panel
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        
        // setup the scrollpane
        add(_scrollPane);
        // The editor is the viewport view, so the row-header table and the column-header label
        // follow its vertical and horizontal scrolling.
        _scrollPane.getViewport().add(_editor);
        
        // On macOS both scroll bars are always shown; on other platforms they appear only when
        // needed.
        if (Platform.isMacOS())
        {
            _scrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            _scrollPane.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
        else
        {
            _scrollPane.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            _scrollPane.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);      
        }
        
        // The scroll pane fills grid cell (0,0) and takes all extra space; the 100-pixel internal
        // padding enlarges its minimum size.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.ipadx = 100;
        constraints.ipady = 100;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        layout.setConstraints(_scrollPane, constraints);
        
        // set up the column header
        _sourceLabel = _createSourceLabel();
        
        // Sets an initial match to the editor width, which may still be 0 before layout;
        // stateChanged resets it on every viewport change.
        _sourceLabel.setSize(new Dimension(_editor.getWidth(), (int) _sourceLabel
                .getHeight()));
        _scrollPane.setColumnHeaderView(_sourceLabel);
        // Each scroll or resize of the viewport calls stateChanged, which keeps the source header
        // as wide as the editor.
        _scrollPane.getViewport().addChangeListener(this);

        // setup the row header
        _table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {

                        if (e.getValueIsAdjusting())
                            return;

                        ListSelectionModel lsm = (ListSelectionModel) e
                                .getSource();

                        if (lsm.isSelectionEmpty()) {
                            // do nothing
                        } else {
                            int selectedRow = lsm.getMinSelectionIndex();
                            // select the matching line in the editor

                                _editor.goTo(selectedRow + 1);
                                // Moving to the end of the line before running the
                                // select-to-line-begin action makes the selection cover the whole
                                // line; the repaint then shows it.
                                _editor.getEndLineAction().actionPerformed(
                                        null);
                                _editor.getSelectBeginLineAction()
                                        .actionPerformed(null);
                                _editor.repaint(_editor.getBounds());
                        }
                    }
                });

        // The table's header goes in the upper-left corner, so the numeric column headings sit in
        // line with the source header.
        _scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                _table.getTableHeader());
        // Wrapped in a FlowLayout panel with no gaps so the table keeps its preferred width and is
        // not stretched to the row header viewport.
        JPanel p = new JPanel();
        FlowLayout fl = new FlowLayout(FlowLayout.CENTER, 0, 0);
        p.setLayout(fl);
        p.add(_table);
        _scrollPane.setRowHeaderView(p);

        // setup the details
        _editor.setMargin(new Insets(0, 0, 0, 0));
        // Sets the editor to parse its text as SQL; the editor is read-only because the panel only
        // displays the definition.
        _editor.setEditorType(WsqlParser.getInstance());
        _editor.setEditable(false);
        // Any editor property change reruns propertyChange, which recomputes row heights and
        // column widths.
        _editor.addPropertyChangeListener(this);

        // setup some properties of the scrollpane etc
        _scrollPane.getViewport().setBackground(_editor.getBackground());
        p.setBackground(_table.getBackground());
        // Single selection, because the listener uses only the lowest selected index.
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _scrollPane.getColumnHeader().setForeground(
                UIManager.getColor("TableHeader.foreground")); //$NON-NLS-1$
        _scrollPane.getColumnHeader().setBackground(
                UIManager.getColor("TableHeader.background")); //$NON-NLS-1$
        
        // Set up the table headings
        if (!database.isProfilingWithBaseline())
        {
            _tableHeadings = new Vector<String>(4);
            _tableHeadings.add(Support.getString("TBLH_EXECUTIONS") + " "); //$NON-NLS-1$ //$NON-NLS-2$
            _tableHeadings.add(Support
                    .getString("TBLH_MILLISECONDS") + " "); //$NON-NLS-1$ //$NON-NLS-2$
            _tableHeadings.add("% "); //$NON-NLS-1$
            _tableHeadings.add(Support.getString("TBLH_LINE") + "  "); //$NON-NLS-1$ //$NON-NLS-2$
            
            // Tooltip order follows the headings: executions, milliseconds, percent, line.
            _tableToolTips = new String[] {
                    Support.getString("TBLH_EXECUTIONS_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_MILLISECONDS_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_PERCENT_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_LINE_TTIP") };  //$NON-NLS-1$
            
            _isColumnSortable = new boolean[4];
            Arrays.fill(_isColumnSortable, false);
        }
        else
        {
            _tableHeadings = new Vector<String>(6);
            _tableHeadings.add(Support.getString("TBLH_EXECUTIONS") + " "); //$NON-NLS-1$ //$NON-NLS-2$
            _tableHeadings.add(Support
                    .getString("TBLH_EXECUTIONS_CHANGE") + " "); //$NON-NLS-1$ //$NON-NLS-2$
            _tableHeadings.add(Support.getString("TBLH_MILLISECONDS") + " "); //$NON-NLS-1$ //$NON-NLS-2$
            _tableHeadings.add(Support
                    .getString("TBLH_MILLISECONDS_CHANGE") + " "); //$NON-NLS-1$ //$NON-NLS-2$
            _tableHeadings.add("% "); //$NON-NLS-1$
            _tableHeadings.add(Support.getString("TBLH_LINE") + "  "); //$NON-NLS-1$ //$NON-NLS-2$
            
            // Six tooltips in heading order, with the two change columns after their base columns.
            _tableToolTips = new String[] {
                    Support.getString("TBLH_EXECUTIONS_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_EXECUTIONS_CHANGE_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_MILLISECONDS_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_MILLISECONDS_CHANGE_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_PERCENT_TTIP"), //$NON-NLS-1$
                    Support.getString("TBLH_LINE_TTIP") };  //$NON-NLS-1$
            
            _isColumnSortable = new boolean[6];
            Arrays.fill(_isColumnSortable, false);
        }
    }

    /**
     * Borrows the default header renderer of a throwaway one-column JTable and renders the Source
     * title with row -1, so the label looks the same as the table's own headers.
     */
    protected JLabel _createSourceLabel() {

        JTable t = new JTable(0, 1);
        JLabel l = (JLabel) t.getTableHeader().getDefaultRenderer()
                .getTableCellRendererComponent(t,
                        Support.getString("TBLH_SOURCE"), false, false, -1, 0); //$NON-NLS-1$

        return l;
    }

    /**
     * Called on every viewport change; only the width is updated to the editor's current width,
     * and the height stays as it is.
     */
    public void stateChanged(ChangeEvent e) {
        _sourceLabel.setSize(new Dimension(_editor.getWidth(), (int) _sourceLabel
                .getHeight()));
    }

    /**
     * Called by the editor on any property change, and directly by onOpen with null, since evt is
     * never read. It first sets the table row height to the editor font's line height, but only
     * once the editor has a Graphics, which is null before it is shown. It then installs renderers
     * and sizes columns for the 4-column or 6-column layout. For any other column count, such as
     * the empty default model before onOpen sets one, it does nothing more.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        if (_table != null && _editor != null) {

            if (_editor.getGraphics() != null) {

                FontMetrics fm = _editor.getGraphics().getFontMetrics();
                int height = fm.getHeight();
                _table.setRowHeight(height);
            }


            // resize the column widths
            if (_table.getColumnCount() == 4)
            {
                // Columns 0 to 3 are executions, milliseconds, percent and line, in the order of
                // the non-baseline headings.
                TableColumn executionsColumn =
                    _table.getColumnModel().getColumn(0);
                TableColumn timeColumn =
                    _table.getColumnModel().getColumn(1);
                TableColumn percentColumn =
                    _table.getColumnModel().getColumn(2);
                TableColumn stmtColumn = _table.getColumnModel().getColumn(3);
                // Numeric values are right-aligned; the line column gets its own differently
                // configured DetailsCustomRenderer, and percent cells use
                // PercentDataTableCellRenderer.
                DetailsCustomRenderer dRenderer =
                    new DetailsCustomRenderer(
                        SwingConstants.RIGHT, null);
                PercentDataTableCellRenderer pRenderer =
                    new PercentDataTableCellRenderer(null);
                DetailsCustomRenderer sRenderer =
                    new DetailsCustomRenderer(
                        SwingConstants.RIGHT, null,
                        false, true);
    
                executionsColumn.setCellRenderer(dRenderer);
                timeColumn.setCellRenderer(dRenderer);
                percentColumn.setCellRenderer(pRenderer);
                stmtColumn.setCellRenderer(sRenderer);
                
                // Set the table header renderers
                SQLAnyTableHeaderRenderer shr =
                    new SQLAnyTableHeaderRenderer(_table,
                        SwingConstants.RIGHT);
                executionsColumn.setHeaderRenderer(shr);
                timeColumn.setHeaderRenderer(shr);
                percentColumn.setHeaderRenderer(shr);
                stmtColumn.setHeaderRenderer(shr);
                
                // Each column's starting width is its header's preferred width plus 4 pixels of
                // padding; the row loop then widens it to fit any larger cell.
                int executionsWidth =
                    shr.getTableCellRendererComponent(_table,
                        executionsColumn.getHeaderValue(),
                        false, false, 0, 0).getPreferredSize().width + 4;
                int timeWidth =
                    shr.getTableCellRendererComponent(_table,
                        timeColumn.getHeaderValue(),
                        false, false, 0, 1).getPreferredSize().width + 4;
                int percentWidth =
                    shr.getTableCellRendererComponent(_table,
                        percentColumn.getHeaderValue(),
                        false, false, 0, 2).getPreferredSize().width + 4;
                int stmtWidth =
                    shr.getTableCellRendererComponent(_table,
                        stmtColumn.getHeaderValue(),
                        false, false, 0, 3).getPreferredSize().width + 4;
                
                // Takes, per column, the widest preferred cell width plus 4. For example, a header
                // measuring 60 px gives 64; if the widest cell measures 70 px the column's
                // preferred width becomes 74. This runs over every row on each call.
                int rowCount = _table.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    executionsWidth =
                        Math.max(executionsWidth, dRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 0), false, false, i, 0)
                                .getPreferredSize().width + 4);
                    timeWidth =
                        Math.max(timeWidth, dRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 1), false, false, i, 1)
                                .getPreferredSize().width + 4);
                    percentWidth =
                        Math.max(percentWidth, pRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 2), false, false, i, 2)
                                .getPreferredSize().width + 4);
                    stmtWidth =
                        Math.max(stmtWidth, sRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 3), false, false, i, 3)
                                .getPreferredSize().width + 4);
                }
                // Only preferred widths are set, so the table layout can still change the actual
                // widths.
                executionsColumn.setPreferredWidth(executionsWidth);
                timeColumn.setPreferredWidth(timeWidth);
                percentColumn.setPreferredWidth(percentWidth);
                stmtColumn.setPreferredWidth(stmtWidth);
            }
            else if(_table.getColumnCount() == 6) //Baseline
            {   
            
                // Baseline layout: columns 0 to 5 are executions, executions change, milliseconds,
                // milliseconds change, percent and line.
                TableColumn executionsColumn =
                    _table.getColumnModel().getColumn(0);
                TableColumn executionsChangeColumn =
                    _table.getColumnModel().getColumn(1);
                TableColumn timeColumn =
                    _table.getColumnModel().getColumn(2);
                TableColumn timeChangeColumn =
                    _table.getColumnModel().getColumn(3);
                TableColumn percentColumn =
                    _table.getColumnModel().getColumn(4);
                TableColumn stmtColumn = _table.getColumnModel().getColumn(5);
                
                DetailsCustomRenderer dRenderer =
                    new DetailsCustomRenderer(
                        SwingConstants.RIGHT, null);
                
                // Change columns use a third DetailsCustomRenderer built with an extra true
                // argument, distinct from the plain numeric renderer.
                DetailsCustomRenderer dcRenderer =
                    new DetailsCustomRenderer(
                            SwingConstants.RIGHT, null, true);
                
                PercentDataTableCellRenderer pRenderer =
                    new PercentDataTableCellRenderer(null);
                
                DetailsCustomRenderer sRenderer =
                    new DetailsCustomRenderer(
                        SwingConstants.RIGHT, null,
                        false, true);    
                
                executionsColumn.setCellRenderer(dRenderer);
                executionsChangeColumn.setCellRenderer(dcRenderer);
                timeColumn.setCellRenderer(dRenderer);
                timeChangeColumn.setCellRenderer(dcRenderer);
                percentColumn.setCellRenderer(pRenderer);
                stmtColumn.setCellRenderer(sRenderer);
              
                // Set the table header renderers
                SQLAnyTableHeaderRenderer shr =
                    new SQLAnyTableHeaderRenderer(_table,
                        SwingConstants.RIGHT);
                
                executionsColumn.setHeaderRenderer(shr);
                executionsChangeColumn.setHeaderRenderer(shr);
                timeColumn.setHeaderRenderer(shr);
                timeChangeColumn.setHeaderRenderer(shr);
                percentColumn.setHeaderRenderer(shr);
                stmtColumn.setHeaderRenderer(shr);
              
                // Same sizing rule as the 4-column case: header preferred width plus 4, widened by
                // the row loop below.
                int executionsWidth =
                    shr.getTableCellRendererComponent(_table,
                        executionsColumn.getHeaderValue(),
                        false, false, 0, 0).getPreferredSize().width + 4;
                int executionsChangeWidth =
                    shr.getTableCellRendererComponent(_table,
                        executionsChangeColumn.getHeaderValue(),
                        false, false, 0, 1).getPreferredSize().width + 4;
                int timeWidth =
                    shr.getTableCellRendererComponent(_table,
                        timeColumn.getHeaderValue(),
                        false, false, 0, 2).getPreferredSize().width + 4;
                int timeChangeWidth =
                    shr.getTableCellRendererComponent(_table,
                        timeChangeColumn.getHeaderValue(),
                        false, false, 0, 3).getPreferredSize().width + 4;
                int percentWidth =
                    shr.getTableCellRendererComponent(_table,
                        percentColumn.getHeaderValue(),
                        false, false, 0, 4).getPreferredSize().width + 4;
                int stmtWidth =
                    shr.getTableCellRendererComponent(_table,
                        stmtColumn.getHeaderValue(),
                        false, false, 0, 5).getPreferredSize().width + 4;
                
                // Scans every row and keeps, per column, the widest rendered cell plus 4 pixels.
                int rowCount = _table.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    executionsWidth =
                        Math.max(executionsWidth, dRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 0), false, false, i, 0)
                                .getPreferredSize().width + 4);
                    executionsChangeWidth =
                        Math.max(executionsChangeWidth, dcRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 1), false, false, i, 1)
                                .getPreferredSize().width + 4);
                    timeWidth =
                        Math.max(timeWidth, dRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 2), false, false, i, 2)
                                .getPreferredSize().width + 4);
                    timeChangeWidth =
                        Math.max(timeChangeWidth, dcRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 3), false, false, i, 3)
                                .getPreferredSize().width + 4);
                    percentWidth =
                        Math.max(percentWidth, pRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 4), false, false, i, 4)
                                .getPreferredSize().width + 4);
                    stmtWidth =
                        Math.max(stmtWidth, sRenderer.
                            getTableCellRendererComponent(_table,
                                _table.getValueAt(i, 5), false, false, i, 5)
                                .getPreferredSize().width + 4);
                }
                
                executionsColumn.setPreferredWidth(executionsWidth);
                executionsChangeColumn.setPreferredWidth(executionsChangeWidth);
                timeColumn.setPreferredWidth(timeWidth);
                timeChangeColumn.setPreferredWidth(timeChangeWidth);
                percentColumn.setPreferredWidth(percentWidth);
                stmtColumn.setPreferredWidth(stmtWidth);
            }
        }
    }

    public void setViewerManager(SCViewerManager manager) {
        this.viewerManager = manager;
    }

    /**
     * The container is updated on every call, but the data is fetched and the model built only on
     * the first call, because of isOpen.
     */
    public void onOpen(SCContainer container) {
        this.container = container;

        if (isOpen)
            return;
        isOpen = true;

        // Row height starts at the editor font's line height so each table row lines up with one
        // editor line.
        FontMetrics fm = _editor.getGraphics().getFontMetrics();
        int height = fm.getHeight();
        _table.setRowHeight(height);
        // A zero row margin keeps the rows stacked at exactly the font height, with no extra space
        // between them.
        _table.setRowMargin(0);

        // get the data
        Vector contents = getDataVector();
        
        // With no rows, the message label takes the panel's place and the method returns before
        // any model or editor text is set. If getEmptyMessage gave null, the code instead falls
        // through and installs an empty model.
        if(contents.size() == 0)
        {
            String msg = getEmptyMessage();
            if(msg != null)
            {
                _label.setText(msg);
                _label.setMinimumSize(new Dimension(1, 1));
                // The label occupies grid cell (0,0), the same as the scroll pane, and fills the
                // panel while the scroll pane is hidden.
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.anchor = GridBagConstraints.NORTHWEST;
                constraints.fill = GridBagConstraints.BOTH;
                constraints.gridheight = GridBagConstraints.REMAINDER;
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                constraints.gridx = 0;
                constraints.gridy = 0;
                constraints.insets = new Insets(0, 0, 0, 0);
                constraints.ipadx = 0;
                constraints.ipady = 0;
                constraints.weightx = 1.0;
                constraints.weighty = 1.0;
                add(_label, constraints);
                _scrollPane.setVisible(false);
                _label.setVisible(true);
                return;
            }
            _label.setVisible(false);
            _scrollPane.setVisible(true);
        }
        
        // The model uses the row vectors and headings as they are; the row widths built by
        // getDataVector must equal the heading count.
        ProfileDetailsTableModel tModel = new ProfileDetailsTableModel(
                contents, _tableHeadings);
        _table.setModel(tModel);

        // Tooltips and sort flags are applied after setModel so they refer to the new columns.
        _table.setColumnToolTips(_tableToolTips);
        _table.setColumnSortables(_isColumnSortable);
        
        // setup the various renderers for the column
        propertyChange(null);

        // _source was filled by getDataVector above; the text is set only after the table is
        // ready.
        _editor.setText(_source);
        _editor.requestFocusInWindow();
    }

    public void setPanelName(String name) {
        this.panelName = name;
    }

    public String getPanelName() {
        return this.panelName;
    }

    public void onSetActive() {
    }

    public JComponent getJComponent() {
        return this;
    }

    /**
     * Like the other empty interface methods here, this does nothing: the panel loads its data
     * once in onOpen and does not react to later item changes or refresh requests.
     */
    public void redisplayItem(SCItem item) {

    }

    public void addItem(SCItem item) {
    }

    public void deleteItem(SCItem item) {
    }

    public void releaseResources() {
    }

    public void onKillActive() {
    }

    public void refresh() {

    }

    /**
     * Builds the table rows by pairing the profiler's sparse rows, which exist only for lines that
     * have data, with every line of the definition. The definition is passed through
     * removeCarriageReturns and tokenized on newlines with the newlines returned as tokens. A text
     * token is followed by its own newline, which is consumed, while a newline token on its own is
     * an empty line. For example, "a\n\nb" gives a, \n, \n, b, which is read as three lines: a, an
     * empty line, and b.
     */
    Vector<Vector<Object>> getDataVector()
    {
    	Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        
        int containerType = getContainerType();
        // Stays empty when getContainerType returns -1, which skips both queries and returns an
        // empty vector.
        String sql = "";
        String baselineSql = "";
        StringTokenizer tokens = null;
        Object[] params = null;
        
        try
        {
           
        	// Each branch builds both the normal and the baseline SQL; the baseline SQL is run
        	// only in baseline mode.
        	if (containerType == PROCEDURE_ITEM)
            {
                SAProcedure procedureItem =
                    ((ProcedureTC) container).getProcedure();
                
                // Names are passed through prepareString before being placed between the quotes of
                // the SQL literal.
                sql =
                        MessageText.format(
                                SQL_DETAILS,
                                new Object[] { 
                                	database.getProcedureProfilingSQL(),	
                                	database.prepareString(procedureItem.getName()), 
                                	database.prepareString(procedureItem.getOwner()) 
                                	}).toString();
						
				baselineSql =
				    MessageText.format(
				            SQL_DETAILS_BASELINE,
				            new Object[] { 
				            	database.prepareString(procedureItem.getName()), 
				            	database.prepareString(procedureItem.getOwner()) 
				            }).toString();
				            	
                // The tokenizer reads the definition after removeCarriageReturns, while _source
                // keeps the definition as it was returned.
                tokens =
                    new StringTokenizer(
                            SQLAnyUtils.removeCarriageReturns(procedureItem
                                    .getDefinition()), "\n", true); //$NON-NLS-1$
                _source = procedureItem.getDefinition();
            }
        	else if (containerType == EVENT_ITEM)
            {
                // For events, getCreator is used as the owner and getHandlerAction as the source
                // text.
                SAEvent eventItem =
                    ((EventTC) container).getEvent();
                
                sql =
                        MessageText.format(
                                SQL_DETAILS,
                                new Object[] { 
                                	database.getProcedureProfilingSQL(),	
                                	database.prepareString(eventItem.getName()), 
                                	database.prepareString(eventItem.getCreator())
                                	}).toString();
						
				baselineSql =
				    MessageText.format(
				            SQL_DETAILS_BASELINE,
				            new Object[] { 
				            	database.prepareString(eventItem.getName()), 
				            	database.prepareString(eventItem.getCreator())
				            }).toString();
				            	
                tokens =
                    new StringTokenizer(
                    		SQLAnyUtils.removeCarriageReturns(eventItem.getHandlerAction()), "\n", true); //$NON-NLS-1$
                _source = eventItem.getHandlerAction();
            }
            else if (containerType == TRIGGER_ITEM)
            {
				SATrigger triggerItem =
				    ((TriggerTC) container).getTrigger();
				
				// For triggers, getObjectOwner fills the owner filter and getObjectName the table
				// filter.
				sql =
						MessageText.format(
								SQL_TRIGGER_DETAILS,
								new Object[] {
									database.getProcedureProfilingSQL(),
									database.prepareString(triggerItem.getTriggerName()),
									database.prepareString(triggerItem.getObjectOwner()),
									database.prepareString(triggerItem.getObjectName())
								}).toString();
								
				baselineSql =
				    MessageText.format(
				            SQL_TRIGGER_DETAILS_BASELINE,
				            new Object[] { 
				            	database.prepareString(triggerItem.getTriggerName()), 
				            	database.prepareString(triggerItem.getObjectOwner()), 
				            	database.prepareString(triggerItem.getObjectName())
				            }).toString();
				            
				tokens =
				    new StringTokenizer(
				            SQLAnyUtils.removeCarriageReturns(triggerItem.getDefinition()),
				            "\n", true); //$NON-NLS-1$
				            
				_source = triggerItem.getDefinition();
            }
            else if (containerType == SYSTRIGGER_ITEM)
            {
                SASystemTrigger triggerItem =
                    ((SystemTriggerTC) container).getSystemTrigger();
                
                // The system trigger's event code is turned into text with String.valueOf to fill
                // the quoted {4} placeholder.
                sql =
                    MessageText.format(SQL_SYSTRIGGER_DETAILS,
                        new Object[] { 
                            database.getProcedureProfilingSQL(),
                            database.prepareString(triggerItem.getConstraintName()),
                            database.prepareString(triggerItem.getForeignTableName()),
                            database.prepareString(triggerItem.getForeignTableOwner()),
                            String.valueOf(triggerItem.getEvent().getEvent())
                            }).toString();

                baselineSql =
                    MessageText.format(SQL_SYSTRIGGER_DETAILS_BASELINE,
                        new Object[] { 
                        	database.prepareString(triggerItem.getConstraintName()),
                        	database.prepareString(triggerItem.getForeignTableName()), 
                        	database.prepareString(triggerItem.getForeignTableOwner()), 
                        	String.valueOf(triggerItem.getEvent().getEvent())
                        }).toString();
                
                tokens =
                    new StringTokenizer(SQLAnyUtils
                            .removeCarriageReturns(triggerItem.getDefinition()),
                            "\n", true); //$NON-NLS-1$
                
                _source = triggerItem.getDefinition();
            }

            if (sql.length() > 0)
            {
                // The profiling cursor is read row by row in line_num order while the definition
                // tokens advance alongside it.
                SAQuery query = database.createQuery();
                query.open(sql);
                
                SAQuery baselineQuery = null;
                
                // The baseline cursor exists only in baseline mode; otherwise baselineQuery stays
                // null and baselineValid is false.
                if(database.isProfilingWithBaseline())
                {
                    baselineQuery = database.createQuery();
                    baselineQuery.open(baselineSql);
                }

                // This is a somewhat complicated algorithm which matches
                // up the actual data from the profiling table (which only
                // contains lines for which profiling has data) with the actual
                // text of the procedure/trigger (which contains all of the lines
                // of the procedure/trigger)
                
                // Or in simpler terms, we're trying to line up multiple columns
                // of data, with each row in each column displaying different
                // information.  Therefore in order for the rows to line up
                // correctly a vector containing empty strings needs to be added
                // in the rows where we do not have profiling data.
                
                boolean exit = false;
                // wrote marks that the definition ran out while blank rows were being added; exit
                // stops the trailing padding loop after the query ends.
                boolean wrote = false;
                // One-based number of the definition line the next row will describe; every
                // appended row increments it.
                long line = 1;
                // True while the baseline cursor is on a row; it starts on the first baseline row,
                // or false if there is none.
                boolean baselineValid = baselineQuery != null && baselineQuery.next();

                // With no profiling rows at all, exit is set, no rows are produced, and onOpen
                // shows the empty message.
                if (query.next())
                {
                    do
                    {
                        // algorithm is approximately as follows :
                        // get the line from the table column
                        // get the next line from the definition
                        //    if it has more that one line, treat that
                        //    as a single line

                        // now if the line number from the table column
                        // is greater than the current line number, then
                        // we know that we need to add a blank line for this
                        // definition; else just add the data
                        
                        wrote = false;
                        
                        // If the definition runs out first, the loop stops and any remaining
                        // profiling rows get no table row.
                        if (!(tokens.hasMoreElements()))
                            break;
                            
                        // Takes the current definition line; a bare newline token stands for an
                        // empty line, and after a text token its newline is consumed.
                        String oneLine = (String) tokens.nextElement();
                        
                        if(oneLine.equals("\n")) //$NON-NLS-1$
                        {
                            oneLine = ""; //$NON-NLS-1$
                        }
                        else 
                        {
                            //View the next line as well as the newline character
                            if(tokens.hasMoreElements())
                                tokens.nextElement();
                            
                        }
                        
                        long chartLine = query.getLong(5);

                        // if the current line in the table
                        // is greater, add blank lines until
                        // the line numbers match up
                        while (chartLine > line)
                        {
                            // The padding is the same in both modes except for the number of empty
                            // cells, which is 3 or 5 before the line number.
                            if(!database.isProfilingWithBaseline())
                            {
                                Vector<Object> row = new Vector<Object>(4);
    
                                row.add(""); //$NON-NLS-1$
                                row.add(""); //$NON-NLS-1$
                                row.add(""); //$NON-NLS-1$
                                row.add(String.valueOf(line));
                                data.add(row);
    
                                line++;
    
                                //Get the next line from the definition
                                if (tokens.hasMoreElements())
                                {
                                    oneLine = (String) tokens.nextElement();
    
                                    if(oneLine.equals("\n")) //$NON-NLS-1$
                                    {
                                        oneLine = ""; //$NON-NLS-1$
                                    }
                                    else 
                                    {
                                        //View the next line as well as the newline character
                                        if(tokens.hasMoreElements())
                                            tokens.nextElement();
                                    }
                                }
                                else
                                {
                                    // The definition ended while padding, so the outer loop stops
                                    // without writing this profiling row and the trailing loop is
                                    // skipped.
                                    exit = true;
                                    wrote = true;
                                    break;
                                }
                            }
                            else
                            {
                                Vector<Object> row = new Vector<Object>(6);
                                row.add(""); //$NON-NLS-1$
                                row.add(""); //$NON-NLS-1$
                                row.add(""); //$NON-NLS-1$
                                row.add(""); //$NON-NLS-1$
                                row.add(""); //$NON-NLS-1$
                                row.add(String.valueOf(line));
                                data.add(row);
    
                                line++;
    
                                //Get the next line from the definition
                                if (tokens.hasMoreElements())
                                {
                                    oneLine = (String) tokens.nextElement();
    
                                    if(oneLine.equals("\n")) //$NON-NLS-1$
                                    {
                                        oneLine = ""; //$NON-NLS-1$
                                    }
                                    else 
                                    {
                                        //View the next line as well as the newline character
                                        if(tokens.hasMoreElements())
                                            tokens.nextElement();
                                    }
                                }
                                else
                                {
                                    exit = true;
                                    wrote = true;
                                    break;
                                }
                            }
                        }

                        // the definition ran out of lines
                        if (wrote)
                            break;

                        // Columns 6, 7 and 8 hold the call count, the average time and the impact
                        // percentage.
                        if(!database.isProfilingWithBaseline())
                        {
                            Vector<Object> row = new Vector<Object>(4);
                            // Counts are stored as Long and the percentage as PercentData, which
                            // the percent column's renderer displays.
                            row.add(new Long(query.getLong(6)));// total-num-calls
                            row.add(new Long(query.getLong(7)));// ave-time
                            row.add(new PercentData(query.getDouble(8)));// impact 
                            row.add(String.valueOf(line));
                            data.add(row);
                            line++;
                        }
                        else
                        {
                            long totalNumCalls = query.getLong(6);
                            long avgTime = query.getLong(7);
                            double impact = query.getDouble(8);
                            long baseline_total_num_calls = 0;
                            long baseline_avg_time = 0;
                            
                            // The baseline cursor is advanced until it reaches the line number of
                            // the profiling row. When no baseline row has that line, both baseline
                            // values stay 0, so the change equals the current value.
                            while (baselineValid && baselineQuery.getLong(5) < chartLine)
                                baselineValid = baselineQuery.next();
                            if (baselineValid && baselineQuery.getLong(5) == chartLine)
                            {
                            	baseline_total_num_calls = baselineQuery.getLong(6);
                            	baseline_avg_time = baselineQuery.getLong(7);
                            }
                            
                            //Change
                            long numCallsChange = totalNumCalls - baseline_total_num_calls;
                            // For example, 10 calls now against 7 in the baseline gives +3, and an
                            // average of 20 ms now against 25 gives -5.
                            long avgTimeChange = avgTime - baseline_avg_time;
                            
                            Vector<Object> row = new Vector<Object>(6);
                            row.add(new Long(totalNumCalls));// total-num-calls
                            row.add(new Long(numCallsChange));
                            row.add(new Long(avgTime));// ave-time
                            row.add(new Long(avgTimeChange));// ave-time change
                            row.add(new PercentData(impact));// impact
                            row.add(String.valueOf(line));
                            data.add(row);
                            line++;
                            
                        }
                    
                    } while (query.next());
                }
                else
                {
                    exit = true;
                }
                // Both cursors are closed once the walk is done; the baseline one exists only in
                // baseline mode.
                query.close();
                
                if(database.isProfilingWithBaseline())
                {
                    baselineQuery.close();
                }

                // Adds blank rows for the definition lines after the last profiled line, so every
                // editor line has a table row.
                while (!exit && tokens.hasMoreElements())
                {
                    //Get the next line in the definition
                    String oneLine = (String) tokens.nextElement();
                    if(oneLine.equals("\n")) //$NON-NLS-1$
                    {
                        oneLine = ""; //$NON-NLS-1$
                    }
                    else
                    {
                        //View the next line as well as the newline character
                        if(tokens.hasMoreElements())
                            tokens.nextElement();
                    }
                    
                    if(!database.isProfilingWithBaseline())
                    {
                        Vector<Object> row = new Vector<Object>(4);
        
                        row.add(""); //$NON-NLS-1$
                        row.add(""); //$NON-NLS-1$
                        row.add(""); //$NON-NLS-1$
                        row.add(String.valueOf(line));
                        data.add(row);
                    }
                    else
                    {
                        Vector<Object> row = new Vector<Object>(6);
                        row.add(""); //$NON-NLS-1$
                        row.add(""); //$NON-NLS-1$
                        row.add(""); //$NON-NLS-1$
                        row.add(""); //$NON-NLS-1$
                        row.add(""); //$NON-NLS-1$
                        row.add(String.valueOf(line));
                        data.add(row);
                    }
                    line++;
                }
            }
        }
        catch (SAException sqlex)
        {
            // Reports the failure and returns whatever rows were built before the exception, which
            // may be none or a partial set.
            Support.showSAException(sqlex, Support.getString("PROFILE_TABP_ERRM_RETRIEVING_DATA_FAILED")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return data;
    }
    
    /**
     * The text depends on whether profiling is currently enabled on the database.
     */
    String getEmptyMessage()
    {
        if(database.isProfilingEnabled())
            return Support.getString("PROFILE_TABP_SENT_PROFILING_EMPTY_REFRESH"); //$NON-NLS-1$
        
        return Support.getString("PROFILE_TABP_SENT_PROFILING_EMPTY"); //$NON-NLS-1$
    }
    
    /**
     * Maps the container's runtime class to an item kind code; any other class gives -1.
     */
    protected int getContainerType()
    {
        if (container instanceof TriggerTC)
        {
            return TRIGGER_ITEM;
        }
        else if (container instanceof ProcedureTC)
        {
            return PROCEDURE_ITEM;
        }
        else if (container instanceof EventTC)
        {
            return EVENT_ITEM;
        }
        else if (container instanceof SystemTriggerTC)
        {
            return SYSTRIGGER_ITEM;
        }
        return -1;
    }
    
    /**
     * Detaches the column renderers, destroys the editor, clears the panel's references and then
     * removes its child components.
     */
    public void releaseAllResources(){
        
        if(_table != null)
        {
            for (int i = 0; i < _table.getColumnCount(); i++)
            {
                TableColumn tc = _table.getColumnModel().getColumn(i);
                tc.setCellRenderer(null);
                tc.setHeaderRenderer(null);
            }
        }
        
        database = null;
        viewerManager = null;
        container = null;
        _label = null;
        _editor.destroy();
        _editor = null;
        _scrollPane = null;
        _editor = null;
        _table = null;
        _sourceLabel = null;
        _source = null;
        _tableHeadings = null;
        _tableToolTips = null;  
        DialogUtils.removeComponents(this);
    }

    /**
     * Need to represent a cell which is not editable
     */
    static class ProfileDetailsTableModel extends DefaultTableModel {
        /**
         * Stores the row vectors and headings as they are passed in.
         */
        ProfileDetailsTableModel(Vector data, Vector columnNames) {

            super(data, columnNames);
        }

        /**
         * Always returns false, so no cell can be edited and the table stays read-only like the
         * editor.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
    
}
