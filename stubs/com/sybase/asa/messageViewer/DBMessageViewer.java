/* Stand-in for the server message viewer: shows the messages the database server logged, read
 * through the server's message procedure on a connection lent by an agent, and fetches new ones
 * every few seconds while it is shown and refreshing, which it starts as it is made. */
package com.sybase.asa.messageViewer;

import com.sybase.util.DBConnectionAgent;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class DBMessageViewer extends JPanel {
	protected static final String MESSAGES_SQL =
			"SELECT msg_id, msg_time, msg_text FROM dbo.sa_server_messages() WHERE msg_id > ? ORDER BY msg_id";

	protected DBConnectionAgent _agent;
	protected JTextArea _text = new JTextArea();
	protected long _lastId = -1;
	protected Timer _timer = new Timer(5000, e -> fetch());

	public DBMessageViewer(DBConnectionAgent agent) {
		super(new BorderLayout());
		_agent = agent;
		_text.setEditable(false);
		add(new JScrollPane(_text), BorderLayout.CENTER);
		refresh();
	}

	/** Sets where the viewer's help pages are; the stand-in has none to show. */
	public static void setHelpFolder(String path, String prefix, String suffix) {
	}

	/** The agent lending the connection; null while the connection is being replaced. */
	public void setConnectionAgent(DBConnectionAgent agent) {
		_agent = agent;
	}

	/** Fetches the new messages now and then every few seconds. */
	public void refresh() {
		fetch();
		_timer.start();
	}

	public void stopRefreshing() {
		_timer.stop();
	}

	public void destroy() {
		_timer.stop();
		_agent = null;
	}

	/** Appends the messages logged since the last fetch, when shown; a failure is shown and stops refreshing. */
	protected void fetch() {
		if (_agent == null || !isShowing()) {
			return;
		}
		Connection connection = _agent.getConnection();
		try {
			if (connection == null) {
				return;
			}
			try (PreparedStatement statement = connection.prepareStatement(MESSAGES_SQL)) {
				statement.setLong(1, _lastId);
				try (ResultSet rs = statement.executeQuery()) {
					while (rs.next()) {
						_lastId = rs.getLong(1);
						_text.append(rs.getString(2) + "  " + rs.getString(3) + "\n");
					}
				}
			}
		} catch (SQLException e) {
			_text.append(e.getLocalizedMessage() + "\n");
			_timer.stop();
		} finally {
			_agent.freeConnection(connection);
		}
	}
}
