/*
 * Shows a modal picker in which the user chooses profiling statistics to add, grouped as server,
 * database or per-connection statistics. showDialog creates the dialog support and a controller
 * with a single page, AddStatisticDialogPage, which holds a type combo above a CardLayout of three
 * tables. The server and database tables are filled from the lists passed in. The connection table
 * is refilled by a query each time a connection is picked in a second combo. The type combo sets
 * _tableShowing, which decides whose selection counts when OK or a double-click appends the chosen
 * ProfilingStatistic objects to the caller's newStats list, the only way results leave the dialog.
 */
package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAQuery;
import welredex.sa.plugin.Support;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AddStatisticDialog extends SQLAnyBaseDialogController {
	/**
	 * The caller reads the chosen statistics from newStats afterwards; the returned boolean is
	 * whatever render of the modal dialog reports.
	 */
	static boolean showDialog(Window parent, SADatabase db,
			String logSessionId, ArrayList<ProfilingStatistic> serverStats,
			ArrayList<ProfilingStatistic> dbStats,
			ArrayList<ProfilingConnection> conns,
			ArrayList<ProfilingStatistic> newStats) {
		SCDialogSupport ds = Support.createDialogSupport(parent);
		AddStatisticDialog ctrl = new AddStatisticDialog(ds, db, logSessionId,
				serverStats, dbStats, conns, newStats);
		ds.setDialogController(ctrl);
		ds.setTitle(Support.getString("PROFILE_ADD_STATISTIC_DLG_WINT"));
		ds.setResizable(true);
		ds.setStandardButtons(true);
		ds.setHelpButton(false);
		ds.setModal(true);
		return ds.render();
	}

	protected AddStatisticDialog(SCDialogSupport ds, SADatabase db,
			String logSessionId, ArrayList<ProfilingStatistic> serverStats,
			ArrayList<ProfilingStatistic> dbStats,
			ArrayList<ProfilingConnection> conns,
			ArrayList<ProfilingStatistic> newStats) {
		// The base class receives a one-slot page array, which the next line fills with the
		// dialog's only page.
		super(ds, new SCPageController[1]);
		_pageControllers[0] = new welredex.sa.plugin.profiling.AddStatisticDialog.AddStatisticDialogPage(
				ds, db, logSessionId, serverStats, dbStats, conns, newStats);
	}

	static class AddStatisticDialogPage extends SQLAnyBasePageController
			implements ListSelectionListener, MouseListener, ItemListener {
		protected SADatabase _db;
		protected String _logSessionId;
		protected ArrayList<ProfilingStatistic> _serverStatistics;
		protected ArrayList<ProfilingStatistic> _databaseStatistics;
		protected ArrayList<ProfilingConnection> _connections;
		protected ArrayList<ProfilingStatistic> _newStatistics;
		protected JPanel _tablePanel;
		protected SQLAnyTable _srvrStatsTable;
		protected SQLAnyTable _dbStatsTable;
		protected SQLAnyTable _connStatsTable;
		protected SybComboBox _typeCombo;
		protected SybComboBox _connCombo;
		/**
		 * Set to 0, 1 and 2 in the static block; each value is both the index of its entry in
		 * _typeCombo and, through String.valueOf, the name of its card in _tablePanel.
		 */
		protected static int SERVER_STATISTICS;
		protected static int DATABASE_STATISTICS;
		protected static int CONNECTION_STATISTICS;
		/**
		 * Holds which card is visible; saveStatistics and valueChanged read it to pick the table
		 * whose selection matters.
		 */
		protected int _tableShowing;
		/**
		 * Candidate property numbers come from sa_rowgenerator(0,500) and are kept only where
		 * connection_property is non-null and property_is_numeric is 1, cross-joined with
		 * sa_diagnostic_connection; {0} receives the trailing AND filters.
		 */
		protected static final String CONNECTION_STATISTICS_ID_SQL = "select row_num, property_name( row_num ) as prop, property_description( row_num ), c.connection_number, c.connection_name, c.user_name, c.appinfo from  sa_rowgenerator(0,500), sa_diagnostic_connection c where  connection_property( row_num ) is not null and property_is_numeric( row_num ) = 1  {0} ";
		/**
		 * Filter fragments whose {0} takes a logging session id or a connection number.
		 */
		protected static final String STATISTICS_VALUES_LOG_SESSION_ID_INNER_FILTER_SQL = "( logging_session_id = {0} ) ";
		protected static final String STATISTICS_VALUES_CONN_NUM_INNER_FILTER_SQL = "( connection_number = {0} ) ";

		protected AddStatisticDialogPage(SCDialogSupport ds, SADatabase db,
				String logSessionId, ArrayList<ProfilingStatistic> serverStats,
				ArrayList<ProfilingStatistic> dbStats,
				ArrayList<ProfilingConnection> conns,
				ArrayList<ProfilingStatistic> newStats) {
			super(ds);
			_db = null;
			_logSessionId = null;
			_tableShowing = SERVER_STATISTICS;
			_db = db;
			_logSessionId = logSessionId;
			_serverStatistics = serverStats;
			_databaseStatistics = dbStats;
			_connections = conns;
			_newStatistics = newStats;
			SybLabel label = new SybLabel(
					Support.getString("PROFILE_ADD_STATISTIC_DLG_LBCM_STATISTIC_TYPE"));
			_panel.add(label, 0, 0, 1, 1, 0.0D, 0.0D, 18, 0,
					SQLAnyPanelConstants.INSETS, 0, 0);
			_typeCombo = new SybComboBox();
			label.setLabelFor(_typeCombo);
			// The entries must stay in this order, because typeSelected compares the selected
			// index with SERVER_STATISTICS, DATABASE_STATISTICS and CONNECTION_STATISTICS.
			_typeCombo.addItem(Support.getString("PROFILE_ADD_STATISTIC_DLG_LABL_SERVER_TYPE"));
			_typeCombo.addItem(Support.getString("PROFILE_ADD_STATISTIC_DLG_LABL_DATABASE_TYPE"));
			_typeCombo.addItem(Support.getString("PROFILE_ADD_STATISTIC_DLG_LABL_CONNECTION_TYPE"));
			_panel.add(_typeCombo, 1, 0, 0, 1, 1.0D, 0.0D, 18, 2,
					SQLAnyPanelConstants.INSETS, 0, 0);
			_tablePanel = new JPanel(new CardLayout());
			SQLAnyGridBagPanel srvrStatPanel = new SQLAnyGridBagPanel(
					SQLAnyPanelConstants.INSETS_NONE);
			SybLabel srvrStatTableLabel = new SybLabel(
					Support.getString("PROFILE_ADD_STATISTIC_DLG_LBCM_ADD_STATISTIC"));
			srvrStatPanel.add(srvrStatTableLabel, 0, 0, 0, 1, 1.0D, 0.0D, 18,
					0, SQLAnyPanelConstants.INSETS, 0, 0);
			_srvrStatsTable = new SQLAnyTable(
					new SQLAnyTableColumnInfo[] {
							new SQLAnyTableColumnInfo(
									Support.getString("TBLH_STATISTIC"),
									Support.getString("TBLH_STATISTIC_TTIP")),
							new SQLAnyTableColumnInfo(
									Support.getString("TBLH_DESCRIPTION"),
									Support.getString("TBLH_DESCRIPTION_TTIP")) });
			_srvrStatsTable.setColumnWidths(new int[] { 200, 400 });
			srvrStatTableLabel.setLabelFor(_srvrStatsTable);
			_srvrStatsTable.getScrollPane().setPreferredSize(
					new Dimension(550, 300));
			srvrStatPanel.add(_srvrStatsTable.getScrollPane(), 0, 1, 0, 0,
					1.0D, 1.0D, 18, 1,
					SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);
			_tablePanel.add(srvrStatPanel,
					String.valueOf(SERVER_STATISTICS));
			SQLAnyGridBagPanel dbStatPanel = new SQLAnyGridBagPanel(
					SQLAnyPanelConstants.INSETS_NONE);
			SybLabel dbStatTableLabel = new SybLabel(
					Support.getString("PROFILE_ADD_STATISTIC_DLG_LBCM_ADD_STATISTIC"));
			dbStatPanel.add(dbStatTableLabel, 0, 0, 0, 1, 1.0D, 0.0D, 18, 0,
					SQLAnyPanelConstants.INSETS, 0, 0);
			_dbStatsTable = new SQLAnyTable(
					new SQLAnyTableColumnInfo[] {
							new SQLAnyTableColumnInfo(
									Support.getString("TBLH_STATISTIC"),
									Support.getString("TBLH_STATISTIC_TTIP")),
							new SQLAnyTableColumnInfo(
									Support.getString("TBLH_DESCRIPTION"),
									Support.getString("TBLH_DESCRIPTION_TTIP")) });
			_dbStatsTable.setColumnWidths(new int[] { 200, 400 });
			dbStatTableLabel.setLabelFor(_dbStatsTable);
			_dbStatsTable.getScrollPane().setPreferredSize(
					new Dimension(550, 300));
			dbStatPanel.add(_dbStatsTable.getScrollPane(), 0, 1, 0, 0, 1.0D,
					1.0D, 18, 1, SQLAnyPanelConstants.INSETS_INDENT_LAST, 0,
					0);
			_tablePanel.add(dbStatPanel,
					String.valueOf(DATABASE_STATISTICS));
			SQLAnyGridBagPanel connStatPanel = new SQLAnyGridBagPanel(
					SQLAnyPanelConstants.INSETS_NONE);
			SybLabel connStatComboLabel = new SybLabel(
					Support.getString("PROFILE_ADD_STATISTIC_DLG_LBCM_CONNECTION_VIEW"));
			// The narrower of the two labels takes the wider one's preferred size so the type
			// combo and the connection combo line up; for widths 120 and 90 the connection label
			// is widened to 120.
			Dimension labelSize = label.getPreferredSize();
			Dimension connLabelSize = connStatComboLabel.getPreferredSize();
			if (labelSize.width > connLabelSize.width)
				connStatComboLabel.setPreferredSize(labelSize);
			else
				label.setPreferredSize(connLabelSize);
			connStatPanel.add(connStatComboLabel, 0, 0, 1, 1, 0.0D, 0.0D, 18,
					0, SQLAnyPanelConstants.INSETS, 0, 0);
			_connCombo = new SybComboBox();
			_connCombo.setRenderer(new ProfilingConnectionListCellRenderer());
			connStatComboLabel.setLabelFor(_connCombo);
			connStatPanel.add(_connCombo, 1, 0, 0, 1, 1.0D, 0.0D, 18, 2,
					SQLAnyPanelConstants.INSETS, 0, 0);
			SQLAnyMultiLineLabel note = new SQLAnyMultiLineLabel(
					Support.getString("PROFILE_ADD_STATISTIC_DLG_NOTE_CONNECTION_STAT"));
			connStatPanel.add(note, 0, 1, 0, 1, 1.0D, 0.0D, 18, 2,
					SQLAnyPanelConstants.INSETS, 0, 0);
			SybLabel connStatTableLabel = new SybLabel(
					Support.getString("PROFILE_ADD_STATISTIC_DLG_LBCM_ADD_STATISTIC"));
			connStatPanel.add(connStatTableLabel, 0, 2, 0, 1, 1.0D, 0.0D, 18,
					0, SQLAnyPanelConstants.INSETS, 0, 0);
			_connStatsTable = new SQLAnyTable(
					new SQLAnyTableColumnInfo[] {
							new SQLAnyTableColumnInfo(
									Support.getString("TBLH_STATISTIC"),
									Support.getString("TBLH_STATISTIC_TTIP")),
							new SQLAnyTableColumnInfo(
									Support.getString("TBLH_DESCRIPTION"),
									Support.getString("TBLH_DESCRIPTION_TTIP")),
							new SQLAnyTableColumnInfo(
									Support.getString("TBLH_APPLICATION_INFO"),
									Support.getString("TBLH_APPLICATION_INFO_TTIP")) });
			_connStatsTable.setColumnWidths(new int[] { 200, 400, 200 });
			connStatTableLabel.setLabelFor(_connStatsTable);
			_connStatsTable.getScrollPane().setPreferredSize(
					new Dimension(550, 300));
			connStatPanel.add(_connStatsTable.getScrollPane(), 0, 3, 0, 0,
					1.0D, 1.0D, 18, 1,
					SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);
			_tablePanel.add(connStatPanel,
					String.valueOf(CONNECTION_STATISTICS));
			_panel.add(_tablePanel, 0, 1, 0, 0, 1.0D, 1.0D, 18, 1,
					SQLAnyPanelConstants.INSETS_NONE, 0, 0);
			((CardLayout) _tablePanel.getLayout()).show(_tablePanel,
					String.valueOf(SERVER_STATISTICS));
			_tableShowing = SERVER_STATISTICS;
			// Tables are filled before the listeners are attached, so adding connections to
			// _connCombo fires no itemStateChanged here; setUpTables loads the selected
			// connection's statistics itself.
			setUpTables();
			_srvrStatsTable.addListSelectionListener(this);
			_srvrStatsTable.addMouseListener(this);
			_dbStatsTable.addListSelectionListener(this);
			_dbStatsTable.addMouseListener(this);
			_connStatsTable.addListSelectionListener(this);
			_connStatsTable.addMouseListener(this);
			_typeCombo.addItemListener(this);
			_connCombo.addItemListener(this);
		}

		/**
		 * Each first cell wraps the statistic name with its ProfilingStatistic as user data, so
		 * saveStatistics can get the object back with getUserDataAt(row, 0) after sorting. After
		 * the connection combo is filled, the statistics of its selected connection are loaded;
		 * with no connections the selection is null and the connection table stays empty.
		 */
		protected void setUpTables() {
			int i = 0;
			Object colinfo = null;
			Object data = null;
			Object row = null;
			for (i = 0; i < _serverStatistics.size(); i++) {
				ProfilingStatistic stat = (ProfilingStatistic) _serverStatistics
						.get(i);
				Object rows[] = {
						new SQLAnyTextUserData(stat.statisticName, stat),
						stat.statisticDescription };
				_srvrStatsTable.addRow(rows);
			}

			_srvrStatsTable.setSortColumn(0);
			for (i = 0; i < _databaseStatistics.size(); i++) {
				ProfilingStatistic stat = (ProfilingStatistic) _databaseStatistics
						.get(i);
				Object rows[] = {
						new SQLAnyTextUserData(stat.statisticName, stat),
						stat.statisticDescription };
				_dbStatsTable.addRow(rows);
			}

			_dbStatsTable.setSortColumn(0);
			for (i = 0; i < _connections.size(); i++) {
				ProfilingConnection conn = (ProfilingConnection) _connections
						.get(i);
				_connCombo.addItem(conn);
			}

			ProfilingConnection conn = (ProfilingConnection) _connCombo
					.getSelectedItem();
			if (conn != null)
				updateTableWithStatisticsForConnection(conn);
		}

		/**
		 * Clears the connection table, then, when a database is present, queries the numeric
		 * properties for conn and adds one row per result with name, description and application
		 * info. For connection number 5 and session id 12 the appended filter reads "AND (
		 * connection_number = 5 ) AND ( logging_session_id = 12 ) "; without a session id only the
		 * connection filter is added.
		 */
		protected void updateTableWithStatisticsForConnection(
				ProfilingConnection conn) {
			SAQuery query = null;
			String sql = null;
			StringBuilder whereClause = new StringBuilder();
			Object cancelled = null;
			_connStatsTable.clear();
			// With no database the table is only cleared.
			if (_db != null) {
				_dialogSupport.startWait();
				try {
					whereClause.append("AND ");
					whereClause
							.append(MessageText
									.format("( connection_number = {0} ) ",
											new Object[] { conn.connectionNumber }));
					if (_logSessionId != null) {
						whereClause.append("AND ");
						whereClause
								.append(MessageText
										.format("( logging_session_id = {0} ) ",
												new Object[] { _logSessionId }));
					}
					query = _db.createQuery();
					query.open(MessageText
							.format("select row_num, property_name( row_num ) as prop, property_description( row_num ), c.connection_number, c.connection_name, c.user_name, c.appinfo from  sa_rowgenerator(0,500), sa_diagnostic_connection c where  connection_property( row_num ) is not null and property_is_numeric( row_num ) = 1  {0} ",
									new Object[] { whereClause.toString() }));
					while (query.next()) {
						// Columns 1 to 7 are passed in select-list order: row number, property
						// name, description, connection number, connection name, user name and
						// appinfo.
						ProfilingStatistic stat = new ProfilingStatistic(
								"2", query.getString(1), query.getString(2),
								query.getString(3), query.getString(4),
								query.getString(5), query.getString(6),
								query.getString(7));
						_connStatsTable.addRow(new Object[] {
								new SQLAnyTextUserData(stat.statisticName, stat),
								stat.statisticDescription, stat.appInfo });
					}

					query.close();
					_connStatsTable.setSortColumn(0);
				} catch (SAException exc) {
					_dialogSupport.endWait();
					Support.showSAException(exc, Support
							.getString("DATA_TABP_ERRM_CANNOT_GET_ROW"));
				} finally {
					if (query != null)
						query.close();
				}
				_dialogSupport.endWait();
			}
		}

		/**
		 * Shows the card named by the selected index and records it; an index outside 0 to 2, such
		 * as -1 with no selection, changes nothing.
		 */
		protected void typeSelected() {
			int type = _typeCombo.getSelectedIndex();
			if (type == SERVER_STATISTICS) {
				((CardLayout) _tablePanel.getLayout()).show(_tablePanel,
						String.valueOf(SERVER_STATISTICS));
				_tableShowing = SERVER_STATISTICS;
			} else if (type == DATABASE_STATISTICS) {
				((CardLayout) _tablePanel.getLayout()).show(_tablePanel,
						String.valueOf(DATABASE_STATISTICS));
				_tableShowing = DATABASE_STATISTICS;
			} else if (type == CONNECTION_STATISTICS) {
				((CardLayout) _tablePanel.getLayout()).show(_tablePanel,
						String.valueOf(CONNECTION_STATISTICS));
				_tableShowing = CONNECTION_STATISTICS;
			}
		}

		/**
		 * Only the visible table's selection is copied, so rows selected on hidden cards are
		 * ignored. Statistics are appended without checking whether newStats already holds them,
		 * and nothing is added when no row is selected.
		 */
		protected void saveStatistics() {
			if (_tableShowing == SERVER_STATISTICS) {
				int rows[] = _srvrStatsTable.getSelectedRows();
				if (rows.length > 0) {
					for (int i = 0; i < rows.length; i++)
						_newStatistics
								.add((ProfilingStatistic) _srvrStatsTable
										.getUserDataAt(rows[i], 0));

				}
			} else if (_tableShowing == DATABASE_STATISTICS) {
				int rows[] = _dbStatsTable.getSelectedRows();
				if (rows.length > 0) {
					for (int i = 0; i < rows.length; i++)
						_newStatistics
								.add((ProfilingStatistic) _dbStatsTable
										.getUserDataAt(rows[i], 0));

				}
			} else if (_tableShowing == CONNECTION_STATISTICS) {
				int rows[] = _connStatsTable.getSelectedRows();
				if (rows.length > 0) {
					for (int i = 0; i < rows.length; i++)
						_newStatistics
								.add((ProfilingStatistic) _connStatsTable
										.getUserDataAt(rows[i], 0));

				}
			}
		}

		/**
		 * OK starts disabled and valueChanged enables it once a row is selected; focus goes to the
		 * server table because its card is shown first.
		 */
		public void onInitDialog() {
			setOkButtonEnabled(false);
			_srvrStatsTable.requestFocus();
			super.onInitDialog();
		}

		/**
		 * The selection is saved before the base OK handling runs, so newStats is filled by then.
		 */
		public boolean onOk() {
			saveStatistics();
			return super.onOk();
		}

		/**
		 * Listeners are removed before each field is nulled, since removal needs the reference;
		 * afterwards every table, combo and list field is null, so the page's other methods cannot
		 * be used.
		 */
		public void releaseResources() {
			_db = null;
			_logSessionId = null;
			_srvrStatsTable.removeListSelectionListener(this);
			_srvrStatsTable.removeMouseListener(this);
			_srvrStatsTable = null;
			_dbStatsTable.removeListSelectionListener(this);
			_dbStatsTable.removeMouseListener(this);
			_dbStatsTable = null;
			_connStatsTable.removeListSelectionListener(this);
			_connStatsTable.removeMouseListener(this);
			_connStatsTable = null;
			_typeCombo.removeItemListener(this);
			_typeCombo = null;
			_connCombo.removeItemListener(this);
			_connCombo.setRenderer(null);
			_connCombo = null;
			_serverStatistics = null;
			_databaseStatistics = null;
			_connections = null;
			_newStatistics = null;
			super.releaseResources();
		}

		/**
		 * Enables OK when the visible table has a selected row, whichever table fired the event.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (_tableShowing == SERVER_STATISTICS)
				setOkButtonEnabled(_srvrStatsTable.getSelectedRow() >= 0);
			else if (_tableShowing == DATABASE_STATISTICS)
				setOkButtonEnabled(_dbStatsTable.getSelectedRow() >= 0);
			else if (_tableShowing == CONNECTION_STATISTICS)
				setOkButtonEnabled(_connStatsTable.getSelectedRow() >= 0);
		}

		public void mousePressed(MouseEvent e) {
		}

		/**
		 * A double-click (click count above 1) on a table selects the row under the pointer,
		 * saves, closes the dialog with true and releases resources. addRowSelectionInterval adds
		 * to the existing selection, so rows already selected in that table are saved as well.
		 */
		public void mouseReleased(MouseEvent e) {
			if (e.getClickCount() > 1)
				if (e.getSource() == _srvrStatsTable) {
					int row = _srvrStatsTable.rowAtPoint(new Point(e.getX(), e
							.getY()));
					_srvrStatsTable.addRowSelectionInterval(row, row);
					saveStatistics();
					_dialogSupport.closeDialog(true);
					_dialogSupport.releaseResources();
				} else if (e.getSource() == _dbStatsTable) {
					int row = _dbStatsTable.rowAtPoint(new Point(e.getX(), e
							.getY()));
					_dbStatsTable.addRowSelectionInterval(row, row);
					saveStatistics();
					_dialogSupport.closeDialog(true);
					_dialogSupport.releaseResources();
				} else if (e.getSource() == _connStatsTable) {
					int row = _connStatsTable.rowAtPoint(new Point(e.getX(), e
							.getY()));
					_connStatsTable.addRowSelectionInterval(row, row);
					saveStatistics();
					_dialogSupport.closeDialog(true);
					_dialogSupport.releaseResources();
				}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseClicked(MouseEvent e) {
		}

		/**
		 * A state change of 1 is ItemEvent.SELECTED, so deselection events are ignored and each
		 * combo change acts once; picking a connection reruns the connection query.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == _typeCombo
					&& e.getStateChange() == 1)
				typeSelected();
			else if (e.getSource() == _connCombo
					&& e.getStateChange() == 1) {
				ProfilingConnection prof = (ProfilingConnection) _connCombo
						.getSelectedItem();
				updateTableWithStatisticsForConnection(prof);
			}
		}

		static {
			// These values double as _typeCombo indexes and card names, so they must stay 0, 1 and
			// 2 in combo order.
			SERVER_STATISTICS = 0;
			DATABASE_STATISTICS = 1;
			CONNECTION_STATISTICS = 2;
		}
	}

	/**
	 * Delegates entirely to the base controller.
	 */
	public void releaseResources() {
		super.releaseResources();
	}

}
