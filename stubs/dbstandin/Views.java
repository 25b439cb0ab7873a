/* Stand-in for the database server's views and materialized views. A view is H2's own: ALTER VIEW
 * ... AS replaces its definition, and the source of CREATE and ALTER VIEW is kept in
 * SYS.SYSSOURCE as it was written. A materialized view is an H2 table that holds its data, with
 * its row in SYS.ISYSVIEW (its definition, status, refresh type, use in optimization, last
 * refresh) and the options in force when it was made in SYS.SYSMVOPTION: CREATE, ALTER, COMMENT
 * ON, REFRESH, TRUNCATE and DROP MATERIALIZED VIEW keep both. */
package dbstandin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

public class Views implements Kind {
	protected static final Pattern STATEMENT = Pattern.compile(
		"\\s*(ALTER\\s+VIEW|(CREATE|ALTER|COMMENT\\s+ON|REFRESH|TRUNCATE|DROP)\\s+MATERIALIZED\\s+VIEW)\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The statements whose source is kept as it was written. */
	protected static final Pattern SOURCE = Pattern.compile("\\s*(CREATE|ALTER)\\s+VIEW\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** A materialized view's status in SYS.SYSOBJECT, and its refresh types in SYS.SYSVIEW. */
	protected static final int STATUS_ENABLED = 1, STATUS_DISABLED = 4, REFRESH_IMMEDIATE = 1, REFRESH_MANUAL = 2;

	public String take(String sql, Connection connection) throws SQLException {
		if (!STATEMENT.matcher(sql).matches()) {
			return null;
		}
		StatementWords w = new StatementWords(sql);
		int name = w.indexOf(0, "VIEW") + 1;
		int rest = w.nameEnd(name);
		if (w.is(1, "VIEW")) {
			// ALTER VIEW name ENABLE recompiles the view; ALTER VIEW name [( columns )] AS ... replaces its definition.
			return w.is(rest, "ENABLE") ? "ALTER VIEW " + w.text(name, rest) + " RECOMPILE"
				: Dialect.rewrite("CREATE OR REPLACE VIEW " + w.text(name, rest) + ' ' + _columnsAndQuery(w, rest));
		} else if (w.is(0, "COMMENT")) {
			return "COMMENT ON TABLE " + w.text(name, w.size());
		}
		boolean isCreate = w.is(0, "CREATE");
		int check = w.indexOf(rest, "CHECK");
		String query = isCreate ? Dialect.rewrite(w.text(w.indexOf(rest, "AS") + 1, check)) : null;
		if (isCreate && (connection == null || check < w.size())) {
			// A CREATE that is only prepared, or that only CHECKs its definition, tries its query.
			return "EXPLAIN " + query;
		} else if (connection == null) {
			return "CALL 0";
		}
		List<String> view = StatementWords.qualified(connection, w.name(name), 2);
		String table = w.text(name, rest);
		long id = StatementWords.id(connection, 'T', view);
		switch (w.get(0).toUpperCase()) {
		case "CREATE":
			StatementWords.execute(connection, "CREATE TABLE " + table + ' ' + _columns(w, rest) + "AS " + query + " WITH NO DATA");
			Catalog.update(connection, "INSERT INTO SYS.ISYSVIEW VALUES ( ?, ?, ?, ?, ?, 1, NULL, 'N', NULL )", id, sql.trim(), query,
				STATUS_ENABLED, REFRESH_MANUAL);
			keepOptions(connection, id);
			break;
		case "ALTER":
			String change = w.text(rest, w.size()).toUpperCase().replaceAll("\\s+", " ");
			if (change.equals("DISABLE")) {
				// A disabled materialized view loses its data and its indexes.
				try (ResultSet indexes = Catalog.select(connection, "SELECT INDEX_SCHEMA, INDEX_NAME FROM INFORMATION_SCHEMA.INDEXES"
						+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND NOT IS_GENERATED", view.get(0), view.get(1))) {
					while (indexes.next()) {
						StatementWords.execute(connection, "DROP INDEX " + StatementWords.quote(indexes.getString(1)) + '.' + StatementWords.quote(indexes.getString(2)));
					}
				}
				StatementWords.execute(connection, "DELETE FROM " + table);
				Catalog.update(connection, "UPDATE SYS.ISYSVIEW SET \"status\" = ?, mv_refresh_type = ?, mv_last_refreshed_at = NULL"
					+ " WHERE view_object_id = ?", STATUS_DISABLED, REFRESH_MANUAL, id);
			} else if (change.equals("ENABLE")) {
				_set(connection, id, "\"status\"", STATUS_ENABLED);
			} else if (change.endsWith("USE IN OPTIMIZATION")) {
				_set(connection, id, "mv_use_in_optimization", change.startsWith("ENABLE") ? 1 : 0);
			} else if (change.endsWith("REFRESH")) {
				_set(connection, id, "mv_refresh_type", change.startsWith("IMMEDIATE") ? REFRESH_IMMEDIATE : REFRESH_MANUAL);
				// The view is filled once here and not kept up to date afterwards. The server, by
				// contrast, changes an immediate view's rows with each change to the tables it
				// reads.
				if (change.startsWith("IMMEDIATE")) {
					_refresh(connection, table, id);
				}
			} else if (change.endsWith("ENCRYPTED")) {
				_set(connection, id, "\"encrypted\"", change.startsWith("NOT") ? "N" : "Y");
			} else {
				_set(connection, id, "pct_free", change.startsWith("ADD") ? Integer.valueOf(w.get(w.size() - 1)) : null);
			}
			break;
		case "REFRESH":
			int i = name;
			do {
				_refresh(connection, w.text(i, w.nameEnd(i)), StatementWords.id(connection, 'T', StatementWords.qualified(connection, w.name(i), 2)));
				i = w.nameEnd(i);
			} while (w.is(i++, ","));
			break;
		case "TRUNCATE":
			StatementWords.execute(connection, "DELETE FROM " + table);
			_set(connection, id, "mv_last_refreshed_at", null);
			break;
		default:
			StatementWords.execute(connection, "DROP TABLE " + table);
			Catalog.update(connection, "DELETE FROM SYS.SYSMVOPTION WHERE view_object_id = ?", id);
			Catalog.update(connection, "DELETE FROM SYS.ISYSVIEW WHERE view_object_id = ?", id);
		}
		return "CALL 0";
	}

	/** Keeps the source of a view as it was written. */
	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (SOURCE.matcher(sql).matches()) {
			StatementWords w = new StatementWords(sql);
			if (!w.is(w.nameEnd(2), "ENABLE")) {
				long id = StatementWords.id(connection, 'T', StatementWords.qualified(connection, w.name(2), 2));
				Catalog.update(connection, "DELETE FROM SYS.SYSSOURCE WHERE object_id = ?", id);
				Catalog.update(connection, "INSERT INTO SYS.SYSSOURCE VALUES ( ?, ? )", id, sql.trim());
			}
		}
	}

	/** Returns what follows a view's name: its column list and AS query, without the IN dbspace in between. */
	protected static String _columnsAndQuery(StatementWords w, int rest) {
		return _columns(w, rest) + w.text(w.indexOf(rest, "AS"), w.size());
	}

	/** Returns the column list after a view's name and a space, or nothing when it has none or it is empty but for a comment, as the server's own source leaves it until it is filled in. */
	protected static String _columns(StatementWords w, int rest) {
		return (w.is(rest, "(") && !w.is(rest + 1, ")")) ? w.text(rest, w.after(rest)) + ' ' : "";
	}

	protected static void _set(Connection connection, long id, String column, Object value) throws SQLException {
		Catalog.update(connection, "UPDATE SYS.ISYSVIEW SET " + column + " = ? WHERE view_object_id = ?", value, id);
	}

	/** Fills the materialized view with the rows of its query, as of now. */
	protected static void _refresh(Connection connection, String table, long id) throws SQLException {
		String query = Catalog.query(connection, "SELECT mv_select FROM SYS.ISYSVIEW WHERE view_object_id = ?", id);
		StatementWords.execute(connection, "DELETE FROM " + table);
		StatementWords.execute(connection, "INSERT INTO " + table + ' ' + query);
		_set(connection, id, "mv_last_refreshed_at", new java.sql.Timestamp(System.currentTimeMillis()));
	}

	/** Keeps the options in force for the session's user (or PUBLIC's) as the options of the materialized view or text configuration of that id. */
	public static void keepOptions(Connection connection, long id) throws SQLException {
		Catalog.update(connection, "INSERT INTO SYS.SYSMVOPTION SELECT ?, N.option_id, COALESCE( ( SELECT O.setting FROM SYS.SYSOPTION O"
			+ " JOIN SYS.SYSUSER U ON U.user_id = O.user_id WHERE U.user_name = CURRENT_USER AND O.\"option\" = N.option_name ),"
			+ " ( SELECT O.setting FROM SYS.SYSOPTION O JOIN SYS.SYSUSER U ON U.user_id = O.user_id WHERE U.user_name = 'PUBLIC'"
			+ " AND O.\"option\" = N.option_name ) ) FROM SYS.SYSMVOPTIONNAME N", id);
	}
}
