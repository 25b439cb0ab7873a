/* Stand-in for the interactive SQL program that the framework starts: a window that shows the SQL
 * handed to it, runs it when asked on a connection of its own to the database (asking for one with
 * the logon dialog when it was given none), and shows each result set as a grid, or the server's
 * error. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.ASADatabaseSource;
import com.sybase.asa.logon.LogonDialogFactory;
import com.sybase.asa.logon.LogonSource;
import com.sybase.resultSetTable.ResultSetTable;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

public class InteractiveSQLWindow extends JFrame {
	protected static final String TITLE = "Interactive SQL";

	/** The windows that are open. */
	protected static final List<InteractiveSQLWindow> _windows = new ArrayList<InteractiveSQLWindow>();

	protected ASAConnectionInfo _connectionInfo;
	protected Connection _connection;
	protected JTextArea _sqlTextArea = new JTextArea(10, 72);
	protected JTextArea _messagesTextArea = new JTextArea(4, 72);
	/** A tab for each result set of the last statement run, and the messages. */
	protected JTabbedPane _resultsTabbedPane = new JTabbedPane();

	/** Opens a window on the database of the connection settings (none: the user connects when running the SQL) with the SQL given. */
	public InteractiveSQLWindow(ASAConnectionInfo connectionInfo, String sql) {
		super(TITLE);
		_connectionInfo = connectionInfo;
		_sqlTextArea.setText(sql);
		_messagesTextArea.setEditable(false);
		JButton execute = new JButton("Execute");
		execute.addActionListener(e -> execute());
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(execute);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		// The results pane, empty until Execute, is as tall as the SQL's, and the two share the window's height.
		JScrollPane sqlScrollPane = new JScrollPane(_sqlTextArea);
		_resultsTabbedPane.setPreferredSize(sqlScrollPane.getPreferredSize());
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sqlScrollPane, _resultsTabbedPane);
		splitPane.setResizeWeight(0.5);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				_windows.remove(InteractiveSQLWindow.this);
				try {
					if (_connection != null) {
						_connection.close();
					}
				} catch (SQLException ex) {
					// The connection is gone already.
				}
			}
		});
		_windows.add(this);
		pack();
	}

	/** Runs the SQL in the window and shows each result set that it returns, the count of rows that it changed, or the server's error. */
	public void execute() {
		_resultsTabbedPane.removeAll();
		_resultsTabbedPane.addTab("Messages", new JScrollPane(_messagesTextArea));
		_messagesTextArea.setText("");
		try {
			if (_connection == null && (_connection = _connect()) == null) {
				return;
			}
			try (Statement statement = _connection.createStatement()) {
				int resultSets = 0;
				for (boolean isResultSet = statement.execute(_sqlTextArea.getText());; isResultSet = statement.getMoreResults()) {
					if (isResultSet) {
						ResultSetTable grid = new ResultSetTable();
						grid.setResultSet(_connection, statement.getResultSet());
						_resultsTabbedPane.insertTab("Result Set " + ++resultSets, null, grid, null, resultSets - 1);
					} else if (statement.getUpdateCount() >= 0) {
						_messagesTextArea.append(statement.getUpdateCount() + " row(s) affected\n");
					} else {
						break;
					}
				}
				_resultsTabbedPane.setSelectedIndex(0);
			}
		} catch (SQLException e) {
			_messagesTextArea.setText(e.getMessage());
		}
	}

	/** Connects with the settings given, or those entered in the logon dialog; returns null when the user cancels. */
	protected Connection _connect() throws SQLException {
		LogonSource source = new ASADatabaseSource();
		if (_connectionInfo != null) {
			source.setInitialConnectionInfo(_connectionInfo);
			Connection connection = source.connect(new ArrayList(), null, null);
			if (connection == null) {
				throw source.getLastError();
			}
			return connection;
		}
		Connection[] connected = new Connection[1];
		LogonDialogFactory.create(this, null, null, new LogonSource[] { source }, 0,
			(dialog, entered) -> (connected[0] = entered.connect(new ArrayList(), null, null)) != null, 0);
		return connected[0];
	}

	/** Closes every window that is open. */
	public static void closeAll() {
		for (InteractiveSQLWindow window : new ArrayList<InteractiveSQLWindow>(_windows)) {
			window.dispose();
		}
	}
}
