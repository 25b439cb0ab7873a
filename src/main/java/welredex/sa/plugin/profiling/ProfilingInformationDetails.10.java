package welredex.sa.plugin.profiling;
import com.sybase.resultSetTable.ResultSetTableListener;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.Chart;
import com.sybase.util.SybButton;
import com.sybase.util.SybComboBox;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.ChartDetailsPanel;
import welredex.sa.plugin.Support;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class ProfilingInformationDetails implements MouseListener, ActionListener, ChangeListener, ResultSetTableListener,
				   	   				      ListSelectionListener, DocumentListener, ItemListener, FocusListener {
    // Main panels
    protected JTabbedPane _topTabbedPane = null;
    protected SybComboBox _loggingSessionCombo = null;

    // Requests panels
    protected SQLAnyGridBagPanel _requestsPanel = null;

    protected JTabbedPane _requestsTabbedPane = null;

    // Statistics panels
    protected SQLAnyGridBagPanel _statisticsPanel = null;
    protected Chart _statisticsChart = null;
    protected SQLAnyTable _statisticsLegendTable = null;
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

    // Time span spinners
    protected JSpinner _summaryStartJSpin = null;
    protected JSpinner _summaryEndJSpin = null;
    protected JSpinner _detailsStartJSpin = null;
    protected JSpinner _detailsEndJSpin = null;
    protected JSpinner _blocksStartJSpin = null;
    protected JSpinner _blocksEndJSpin = null;

    // State registry
    protected AnalysisParameters _analysisParams = null;
    protected SADatabase _tracingDb = null;
    
    protected boolean _mustRefreshStatisticsData = true;

    /**
     * Window of the captured requests, set by setTimeSpan and copied into all six spinners.
     */
    protected Timestamp _captureStartTime = null;
    protected Timestamp _captureEndTime = null;

    
    // Separate inner class to keep data together
    class SeriesData {
	ArrayList<Object> xSeries = new ArrayList<Object>();
	ArrayList<ArrayList<Object>> ySeries = new ArrayList<ArrayList<Object>>();
	ArrayList<ProfilingStatistic> statistics = new ArrayList<ProfilingStatistic>();
	ArrayList<Double> averages = new ArrayList<Double>();
	ArrayList<Double> maximums = new ArrayList<Double>();
	ArrayList<String> maxTimes = new ArrayList<String>();
	ArrayList<Double> multipliers = new ArrayList<Double>();
	/**
	 * After this call the lists are null, so the object cannot be filled again.
	 */
	void releaseResources() {
	    xSeries.clear(); xSeries = null;
	    ySeries.clear(); ySeries = null;
	    statistics.clear(); statistics = null;
	    averages.clear(); averages = null;
	    maximums.clear(); maximums = null;
	    maxTimes.clear(); maxTimes = null;
	    multipliers.clear(); multipliers= null;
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

}
