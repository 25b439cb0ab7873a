/* Stand-in for the result set table's client over a JDBC connection: runs the table's statements
 * and shows their errors in a dialog. */
package com.sybase.resultSetTable;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class SAResultSetTableClient implements ResultSetTableClient {
	protected Connection _connection;
	/** The owner of the error dialogs. */
	protected Component _parent;

	public SAResultSetTableClient(Connection connection, Component parent) {
		_connection = connection;
		_parent = parent;
	}

	/** Runs the statement; an error is shown and the user keeps editing. */
	public NextAction executeSQL(ResultSetTable table, Operation op, String sql, Object[] values, int[] types) {
		try (PreparedStatement statement = _connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] == null) {
					statement.setNull(i + 1, types[i]);
				} else {
					statement.setObject(i + 1, values[i], types[i]);
				}
			}
			statement.executeUpdate();
			return NextAction.COMPLETE;
		} catch (SQLException e) {
			showError(e);
			return NextAction.RETRY;
		}
	}

	public Object[] executeRefetchSQL(ResultSetTable table, Operation op, String sql) {
		try (Statement statement = _connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			if (!rs.next()) {
				return null;
			}
			Object[] row = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getObject(i + 1);
			}
			return row;
		} catch (SQLException e) {
			showError(e);
			return null;
		}
	}

	protected void showError(SQLException e) {
		JOptionPane.showMessageDialog(_parent, e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
