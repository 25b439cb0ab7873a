package welredex.sa.plugin;

import com.sybase.central.SCContainer;
import com.sybase.central.SCDetailsPanel2;
import com.sybase.central.SCItem;
import com.sybase.central.SCViewerManager;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.Chart;
import com.sybase.util.DialogUtils;
import com.sybase.util.EmbeddedMnemonic;
import com.sybase.util.UIUtils;

import welredex.sa.SAServerStatistic;
import welredex.sa.SAServerStatisticSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * Details panel for a ServerStatisticSetDC.  It shows a chart of the
 * monitored statistics as well as a table containing more detailed
 * information about the statistics which are being monitored.
 */
public class ChartDetailsPanel extends JPanel
    implements SCDetailsPanel2, ActionListener, MouseListener {

    // holds the ServerStatisticSetDC whose performance monitor
    // statistics we are charting
    protected ServerStatisticSetDC _statisticSetDC = null;

    // holds the name for this panel
    protected String _panelName;

    // Identifies whether this panel has been opened yet
    protected boolean _isOpen = false;

    // holds the splitter that contains the chart and the table
    protected JSplitPane _splitter;

    // holds the chart that shows the data to draw a chart
    protected Chart _chart;

    // holds the table which shows data about the chart as well
    protected SQLAnyTable _table;

    // holds the timer used to refresh the statistic information
    protected Timer _timer = null;

    // the max number of data points to show per series
    protected static final int MAX_POINTS = 100;

    // holds the Y-axis data for the chart series
    protected ArrayList _yData = new ArrayList(MAX_POINTS);

    // holds the list of monitored statistics
    protected ArrayList _stats = new ArrayList();

    // used to format the values in the statistic
    public static final DecimalFormat FORMATTER = new DecimalFormat("#########.##"); //$NON-NLS-1$

    /**
     * the empty string.
     */
    protected static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Creates a new ChartDetailsPanel for the specified ServerStatisticSetDC
     * @param dc The ServerStatisticSetDC to use
     */
    public ChartDetailsPanel(ServerStatisticSetDC dc) {
        super();
        _statisticSetDC = dc;
        init();
    }

    /**
     * Performs the necessary init
     */
    protected void init() {
        setOpaque(true);
        setLayout(new BorderLayout());
        _chart = new Chart();
        _chart.setXSpacing(15);
        _chart.setStyle(1);
        _chart.setChartTitle(_statisticSetDC.getDisplayName());
        _chart.setYAxisText(Support.getString("LABL_VALUE")); //$NON-NLS-1$
        _chart.setLabelColor(Color.yellow);
        _chart.putClientProperty("jsyblib.preservecolor", "1"); //$NON-NLS-1$ //$NON-NLS-2$

        _table = new SQLAnyTable( new String[] {
            Support.getString("PERFMON_TBLH_DATA_SERIES"), //$NON-NLS-1$
            Support.getString("TBLH_COLOR"), //$NON-NLS-1$
            Support.getString("PERFMON_TBLH_CURRENT"), //$NON-NLS-1$
            Support.getString("TBLH_AVERAGE"), //$NON-NLS-1$
            Support.getString("TBLH_MAXIMUM"), //$NON-NLS-1$
            Support.getString("PERFMON_TBLH_DESCRIPTION")} ); //$NON-NLS-1$
        _table.setColumnWidths(new int[] { 100, 55, 55, 55, 60, 400 });
        _table.getColumnModel().getColumn(1).setCellRenderer(new ChartStatisticCellRenderer());

        _splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _chart, _table.getScrollPane());
        _splitter.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        _splitter.setOneTouchExpandable(true);
        _splitter.setDividerLocation(200);
        add(_splitter, BorderLayout.CENTER);

        // the timer is not started until the panel is opened
        _timer = new Timer(1000, this);

        // add support for popup menus and double clicking on the color cell to change color
        _table.addMouseListener(this);

        // map the ENTER key to change the color of the selected rows series color
        _table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "changeColor"); //$NON-NLS-1$
        _table.getActionMap().put("changeColor", new AbstractAction() { //$NON-NLS-1$
                public void actionPerformed(ActionEvent e) {
                    int row = _table.getSelectedRow();
                    if(row >= 0) {
                        showColorChooser(row);
                    }    
                }
            }
        );
    }

    /**
     * Releases any resources allocated by this component.
     */
    public void releaseAllResources() {
        _table.removeMouseListener(this);
        _table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none"); //$NON-NLS-1$
        _table.getActionMap().remove("changeColor"); //$NON-NLS-1$

        if( _timer != null ) {
            _timer.stop();
            _timer.removeActionListener(this);
            _timer = null;
        }

        _statisticSetDC = null;
        _panelName = null;
        _splitter = null;

        if( _chart != null ) {
            _chart.releaseResources();
        }
        _chart = null;
        _table = null;
        _yData.clear();
        _yData = null;
        _stats.clear();
        _stats = null;
        DialogUtils.removeComponents(this);
    }

    /**
     * Updates the series Y Axis data.
     */
    protected void pollForData() {
        double [] yvals = null;

        for (Iterator it = _yData.iterator(); it.hasNext(); ) {
            ArrayList data = (ArrayList)it.next();
            // Each series keeps at most MAX_POINTS + 1 values: pollForData trims one off the end
            // before updateYDataAndStats adds a new one at the front. A list at 101 points drops
            // back to 100 and then returns to 101.
            if( data.size() > MAX_POINTS ) {
                data.remove(MAX_POINTS);
            }
        }

        // The timer delay is in milliseconds, so a delay of 1000 sends 1 to getYSeries. A delay
        // under 1000 would send 0.
        yvals = _statisticSetDC.getYSeries(_timer.getDelay() / 1000);
        updateYDataAndStats(yvals);

        // setSeriesData is always handed all of _yData, never just the newest values, so the chart
        // is redrawn from the full history.
        _chart.setSeriesData(null, _yData);
        updateLegendList();
    }

    /**
     * Updates the Y values and the stats from the specified Y values.
     * @param yvals The Y values that correspond to the server
     * statistics that we are monitoring.
     */
    protected void updateYDataAndStats( double [] yvals ) {
        // A null result leaves the rows, the series and _stats as they were, and nothing is added.
        // updateLegendList still runs afterwards on the existing data.
        if (yvals == null)
            return;

        ArrayList stats = new ArrayList();
        stats.addAll(Arrays.asList(_statisticSetDC.getStatisticSet().getMonitoredStatistics()));

        // remove any old data
        for (int i = _stats.size() - 1; i >= 0; --i) {
            SAServerStatistic s = (SAServerStatistic)_stats.get(i);

            boolean found = false;
            for (Iterator it = stats.iterator(); it.hasNext(); ) {
                SAServerStatistic ss = (SAServerStatistic)it.next();
                // Statistics are matched by identity, not equals, so an equal but different object
                // counts as removed and is then added again.
                if( ss == s ) {
                    found = true;
                    break;
                }
            }
            if( !found ) {
                _yData.remove(i);
                // Rows are removed and added through the view, so the model must keep the same
                // order as _stats for index i to line up in every list.
                _table.removeRow(_table.convertRowIndexToView(i));
            }
        }
        
        // add any new data
        for( int i = stats.size() - 1; i >= 0; --i ) {
            SAServerStatistic s = (SAServerStatistic)stats.get(i);

            boolean found = false;
            for( Iterator it = _stats.iterator(); it.hasNext(); ) {
                SAServerStatistic ss = (SAServerStatistic)it.next();
                if( ss == s ) {
                    found = true;
                    break;
                }
            }
            if( !found ) {
                // add a new row and a new series
                _yData.add(new ArrayList());
                SQLAnyTextUserData sqlTUD =
                    new SQLAnyTextUserData(s.getDisplayName(), s);
                SQLAnyTextUserData colorCell =
                    new SQLAnyTextUserData(EMPTY_STRING, null);

                // The color cell starts out empty. Its Color is filled in later by
                // updateLegendList or showColorChooser, and ChartStatisticCellRenderer paints it.
                _table.addRow( new Object[] { sqlTUD, colorCell, null, null, null,
                                              s.getDescription() });
            }
        }  
        _stats = stats;

        // This assumes yvals has no more entries than _yData has series. Each value is put at
        // index 0, so the newest point is always first in its series.
        for( int i = 0; i < yvals.length; i ++ ) {
            ((ArrayList) _yData.get(i)).add(0, Double.valueOf(yvals[i]));
        }
    }

    /**
     * Updates the series legends.
     */
    protected void updateLegendList() {
        SAServerStatistic s = null;
        double lastVal = 0;
        double total = 0;
        double max = 0;
        ArrayList data = null;

        for( int i = 0; i < _stats.size(); i ++ ) {
            s = (SAServerStatistic) _stats.get(i);
            data = (ArrayList) _yData.get(i);

            // Element 0 is the newest point, and there is one in every series after a poll. An
            // empty series would make this get throw.
            lastVal = Chart.getDoubleFromObject(data.get(0));
            total = 0;
            // max starts at 0, so a series with only negative values reports a maximum of 0.
            max = 0;

            for( Iterator it = data.iterator(); it.hasNext(); ) {
                double val = Chart.getDoubleFromObject(it.next());
                total += val;
                if( val > max ) {
                    max = val;
                }
            }
            // The average is taken over every value kept, up to MAX_POINTS + 1, not over the whole
            // monitoring session.
            double avg = total / data.size();
            _table.setTextAt(s.getDisplayName(), _table.convertRowIndexToView(i), 0);
            _table.setUserDataAt(s, _table.convertRowIndexToView(i), 0);
            _table.setUserDataAt(_chart.getSeriesColor(i), _table.convertRowIndexToView(i), 1);
            _table.setTextAt(String.valueOf(FORMATTER.format(lastVal)), _table.convertRowIndexToView(i), 2);
            _table.setTextAt(String.valueOf(FORMATTER.format(avg)), _table.convertRowIndexToView(i), 3);
            _table.setTextAt(String.valueOf(FORMATTER.format(max)), _table.convertRowIndexToView(i), 4);
            _table.setTextAt(s.getDescription(), _table.convertRowIndexToView(i), 5);
        }
    }

    // brings up a color chooser dialog to change the series color
    protected void showColorChooser(int iRow) {
        Color color = JColorChooser.showDialog( this, Support.getString("WINT_COLOR_CHANGE"),
                                                _chart.getSeriesColor(_table.convertRowIndexToModel(iRow)) ); //$NON-NLS-1$
        if (color != null) {
            _chart.setSeriesColor(_table.convertRowIndexToModel(iRow), color);
            _table.setUserDataAt(color, iRow, 1);
        }                                                
    }

    ///////////////////////////////////////////////////////////////
    // SCDetailsPanel2 Support
    ///////////////////////////////////////////////////////////////

    public void releaseResources() {
    }

    public void setViewerManager(SCViewerManager viewerSupport) {
    }

    public JComponent getJComponent() {
        return this;
    }

    public void setPanelName(String s) {
        _panelName = s;
    }

    public String getPanelName() {
        return _panelName;
    }

    public void redisplayItem(SCItem scitem) {
    }

    public void addItem(SCItem scitem) {
    }

    public void deleteItem(SCItem scitem) {
    }

    public void refresh() {
    }

    public void onOpen(SCContainer scContainer) {
        // move the split pane divider to give the chart more room
        _splitter.setDividerLocation(300);
        
        if (_isOpen) 
            return;
        
        _isOpen = true;
        _timer.start();
    }

    public void onSetActive() {
    }

    public void onKillActive() {
    }

    ////////////////////////////////////////////////////////////////
    // ActionListener Support
    ////////////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent e) {
        if( e.getSource() == _timer) {
            // prevent timer from running if something goes wrong
            _timer.stop();
            pollForData();
            _timer.start();
        }
    }

    /////////////////////////////////////////////////////////////////
    // MouseListener support (PopupMenu)
    /////////////////////////////////////////////////////////////////

     public void mousePressed( MouseEvent e ) {
        if( e.getSource() == _table ) {
            if( e.isPopupTrigger() ) {
                _handlePopupTrigger(e);
            }
        }
    }

    public void mouseReleased( MouseEvent e ) {
        if( e.getSource() == _table ) {
            if( e.isPopupTrigger() ) {
                _handlePopupTrigger(e);
            } else if( e.getClickCount() > 1 ) {
                Point p = new Point(e.getX(), e.getY());
                int iRow = _table.rowAtPoint(p);
                int iCol = _table.columnAtPoint(p);
                if(iRow >= 0 && iCol == 1) {
                    showColorChooser(iRow);
                }    
            }    
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    protected void _handlePopupTrigger(MouseEvent e) {
        Object o = e.getSource();
        Point p = e.getPoint();
        int iRow = _table.rowAtPoint(p);
        // When no row is under the pointer, iRow is -1 and r is not used.
        Rectangle r = _table.getCellRect(iRow, 0, true);
        Rectangle visRect = getVisibleRect();
        if( o == _table ) {
            if( iRow != -1 ) {
                // Right-clicking an unselected row makes it the only selection. Right-clicking a
                // row that is already selected keeps a multi-row selection, so the remove action
                // applies to all the selected rows.
                if( !_table.isRowSelected(iRow) ) {
                    _table.setRowSelectionInterval(iRow, iRow);
                    visRect.setBounds(visRect.x, r.y, visRect.width, r.height);
                    scrollRectToVisible(visRect);
                }
            }
            JPopupMenu menu = new JPopupMenu(null);
            Action removeAction = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        SAServerStatisticSet statSet = _statisticSetDC.getStatisticSet();
                        int []selected = _table.getSelectedRows();
                        for(int i = 0; i < selected.length; ++i) {
                            // This only removes the statistics from the set. Their rows and series
                            // disappear on the next poll, when updateYDataAndStats compares the
                            // lists again.
                            statSet.removeMonitoredStatistic((SAServerStatistic)_table.getUserDataAt(selected[i], 0));
                        }
                    }
                };
                
            EmbeddedMnemonic removeMnemonic = EmbeddedMnemonic.getEmbeddedMnemonic(
                Support.getString("SERVERSTAT_CTXT_MENU_REMOVE_FROM_PERFORMANCE_MONITOR"));  //$NON-NLS-1$
            removeAction.putValue(Action.NAME, removeMnemonic.getTextWithoutMnemonic());
            removeAction.putValue(Action.MNEMONIC_KEY, Integer.valueOf(removeMnemonic.getMnemonic()));
            menu.add(new JMenuItem(removeAction));
            
            SCViewerManager viewerManager = Support.getViewerSupport().getViewerManager();
            viewerManager.setPopupMenu(menu);
            // startWait and endWait come before and after showing the popup.
            viewerManager.startWait();
            UIUtils.showJPopupMenu(menu, (JComponent)o, p);
            viewerManager.endWait();
        }
    }
}
