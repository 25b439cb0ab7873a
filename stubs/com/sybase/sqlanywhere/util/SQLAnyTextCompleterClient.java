/* Stand-in for the framework's text completer source: offers the names of the database's tables that begin with what was typed. */
package com.sybase.sqlanywhere.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLAnyTextCompleterClient {
	protected final Connection _connection;

	public SQLAnyTextCompleterClient(Connection connection) {
		_connection = connection;
	}

	/** The table names that begin with prefix, ignoring case; none when the database can't be asked. */
	public List<String> getCompletions(String prefix) {
		List<String> names = new ArrayList<>();
		try (ResultSet rs = _connection.getMetaData().getTables(null, null, "%", null)) {
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				if (name.regionMatches(true, 0, prefix, 0, prefix.length()) && !names.contains(name)) {
					names.add(name);
				}
			}
		} catch (SQLException e) {
			names.clear();
		}
		return names;
	}
}
