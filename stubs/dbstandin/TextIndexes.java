/* Stand-in for the database server's text indexes: a text index is an H2 index on its table's
 * columns, marked as a text index by its row in SYS.SYSTEXTIDX (its configuration, refresh type
 * and interval, and the documents that its last refresh indexed). CREATE, ALTER (RENAME TO, the
 * refresh type), COMMENT ON, REFRESH, TRUNCATE and DROP TEXT INDEX keep both. */
package dbstandin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextIndexes implements Kind {
	protected static final Pattern STATEMENT = Pattern.compile("\\s*(CREATE|ALTER|COMMENT\\s+ON|REFRESH|TRUNCATE|DROP)\\s+TEXT\\s+INDEX\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The refresh types as SYS.SYSTEXTIDX codes them, by the word before REFRESH. */
	protected static final List<String> REFRESH_TYPES = List.of("", "MANUAL", "AUTO", "IMMEDIATE");

	public String take(String sql, Connection connection) throws SQLException {
		if (!STATEMENT.matcher(sql).matches()) {
			return null;
		}
		StatementWords w = new StatementWords(sql);
		int name = w.is(0, "COMMENT") ? 4 : 3;
		String index = StatementWords.unquote(w.get(name));
		int rest = w.nameEnd(name + 2);
		if (connection == null) {
			return "CALL 0";
		}
		List<String> table = StatementWords.qualified(connection, w.name(name + 2), 2);
		String h2Index = StatementWords.quote(table.get(0)) + '.' + StatementWords.quote(index);
		long id = StatementWords.id(connection, 'I', List.of(table.get(0), table.get(1), index));
		switch (w.get(0).toUpperCase()) {
		case "CREATE":
			int clause = w.indexOf(rest, "CONFIGURATION");
			List<String> configuration = (clause < w.size()) ? StatementWords.qualified(connection, w.name(clause + 1), 2) : List.of("SYS", "default_char");
			long configurationId = StatementWords.id(connection, 'T', configuration);
			if (Catalog.query(connection, "SELECT object_id FROM SYS.SYSTEXTCONFIG WHERE object_id = ?", configurationId) == null) {
				throw new SQLException("Text configuration '" + String.join(".", configuration) + "' not found", "42W91", -1);
			}
			StatementWords.execute(connection, "CREATE INDEX " + w.get(name) + " ON " + w.text(name + 2, w.after(rest)));
			Catalog.update(connection, "INSERT INTO SYS.SYSTEXTIDX VALUES ( ?, 1, ?, 3, NULL, NULL, 0, 0 )", id, configurationId);
			_setRefresh(connection, w, rest, id);
			if (!w.is(w.indexOf(rest, "REFRESH") - 1, "MANUAL")) {
				_refresh(connection, id, table.get(0), index);
			}
			break;
		case "ALTER":
			if (w.is(rest, "RENAME")) {
				String newName = StatementWords.unquote(w.get(w.size() - 1));
				StatementWords.execute(connection, "ALTER INDEX " + h2Index + " RENAME TO " + w.get(w.size() - 1));
				Catalog.update(connection, "UPDATE SYS.SYSTEXTIDX SET index_id = ? WHERE index_id = ?",
					StatementWords.id(connection, 'I', List.of(table.get(0), table.get(1), newName)), id);
			} else {
				_setRefresh(connection, w, rest, id);
			}
			break;
		case "COMMENT":
			return "COMMENT ON INDEX " + h2Index + ' ' + w.text(w.indexOf(name, "IS"), w.size());
		case "REFRESH":
			_refresh(connection, id, table.get(0), index);
			break;
		case "TRUNCATE":
			Catalog.update(connection, "UPDATE SYS.SYSTEXTIDX SET last_refresh = NULL, doc_count = 0, doc_length = 0 WHERE index_id = ?", id);
			break;
		default:
			StatementWords.execute(connection, "DROP INDEX " + h2Index);
			Catalog.update(connection, "DELETE FROM SYS.SYSTEXTIDX WHERE index_id = ?", id);
		}
		return "CALL 0";
	}

	/** Keeps the refresh type and interval that the statement names after that word: [MANUAL | AUTO | IMMEDIATE] REFRESH [EVERY n HOURS | MINUTES]. */
	protected static void _setRefresh(Connection connection, StatementWords w, int from, long id) throws SQLException {
		int refresh = w.indexOf(from, "REFRESH");
		if (refresh == w.size()) {
			return;
		}
		int type = REFRESH_TYPES.indexOf(w.get(refresh - 1).toUpperCase());
		Integer interval = (type != 2) ? null : w.is(refresh + 1, "EVERY")
			? Integer.parseInt(w.get(refresh + 2)) * (w.is(refresh + 3, "HOURS") ? 60 : 1) : 60;
		Catalog.update(connection, "UPDATE SYS.SYSTEXTIDX SET refresh_type = ?, refresh_interval = ? WHERE index_id = ?", type, interval, id);
	}

	/** Indexes the documents of the text index's table: their number and length, as of now. */
	protected static void _refresh(Connection connection, long id, String schema, String index) throws SQLException {
		long[] documents = documents(connection, schema, index);
		Catalog.update(connection, "UPDATE SYS.SYSTEXTIDX SET last_refresh = CURRENT_TIMESTAMP, doc_count = ?, doc_length = ? WHERE index_id = ?",
			documents[0], documents[1], id);
	}

	/** Returns the number of rows in the index's table and the length of its indexed columns' values together. */
	public static long[] documents(Connection connection, String schema, String index) throws SQLException {
		List<String> lengths = new ArrayList<String>();
		String table = null;
		try (ResultSet rs = Catalog.select(connection, "SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.INDEX_COLUMNS"
				+ " WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ? ORDER BY ORDINAL_POSITION", schema, index)) {
			while (rs.next()) {
				table = rs.getString(1);
				lengths.add("COALESCE( LENGTH( " + StatementWords.quote(rs.getString(2)) + " ), 0 )");
			}
		}
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT COUNT(*), COALESCE( SUM( " + String.join(" + ", lengths) + " ), 0 ) FROM "
					+ StatementWords.quote(schema) + '.' + StatementWords.quote(table))) {
			rs.next();
			return new long[] { rs.getLong(1), rs.getLong(2) };
		}
	}
}
