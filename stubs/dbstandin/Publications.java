/* Stand-in for the database server's publications and their articles: CREATE, ALTER (RENAME, ADD,
 * MODIFY, DELETE TABLE), COMMENT ON and DROP PUBLICATION keep each publication in
 * SYS.SYSPUBLICATION with its synchronization type, each article (a published table with its WHERE
 * clause and SUBSCRIBE BY expression as they were written) in SYS.SYSARTICLE, the columns that an
 * article lists in SYS.SYSARTICLECOL, and the upload procedures of a publication WITH SCRIPTED
 * UPLOAD in SYS.SYSSYNCSCRIPT. The stand-in sends no changes anywhere: it has no message agent and
 * no synchronization client. */
package dbstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Publications implements Kind {
	/** The statements that the kind takes, by their first words. */
	protected static final Pattern STATEMENTS = Pattern.compile("\\s*(CREATE|ALTER|DROP|COMMENT\\s+ON)\\s+PUBLICATION\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected static final String SQL_INSTALL = """
		CREATE TABLE SYS.SYSARTICLE ( publication_id BIGINT NOT NULL, table_id BIGINT NOT NULL, where_expr VARCHAR(32767),
			subscribe_by_expr VARCHAR(32767), PRIMARY KEY ( publication_id, table_id ) )

		CREATE TABLE SYS.SYSARTICLECOL ( publication_id BIGINT NOT NULL, table_id BIGINT NOT NULL, column_id BIGINT NOT NULL,
			PRIMARY KEY ( publication_id, table_id, column_id ) )

		CREATE TABLE SYS.SYSSYNCSCRIPT ( pub_id BIGINT NOT NULL, table_id BIGINT NOT NULL, "type" CHAR(1) NOT NULL, proc_id BIGINT NOT NULL,
			PRIMARY KEY ( pub_id, table_id, "type" ) )
		""";

	/** The synchronization types' keywords, in the order of their codes in SYS.SYSPUBLICATION. */
	protected static final String[][] SYNC_TYPES = { {}, { "WITH", "SCRIPTED", "UPLOAD" }, { "FOR", "DOWNLOAD", "ONLY" } };

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_INSTALL);
	}

	public String take(String sql, Connection connection) throws SQLException {
		if (!STATEMENTS.matcher(sql).matches()) {
			return null;
		} else if (connection == null) {
			return "COMMIT";
		}
		StatementWords w = new StatementWords(sql);
		String verb = w.get(0).toUpperCase(Locale.ROOT);
		int at = verb.equals("COMMENT") ? 3 : 2;
		List<String> name = StatementWords.qualified(connection, w.name(at), 2);
		int next = w.nameEnd(at);
		if (verb.equals("CREATE")) {
			long creator = userId(connection, name.get(0));
			if (Catalog.query(connection, "SELECT publication_id FROM SYS.SYSPUBLICATION WHERE creator = ? AND UPPER( publication_name ) = UPPER( ? )",
					creator, name.get(1)) != null) {
				throw new SQLException("Item '" + name.get(1) + "' already exists", "52010", -110);
			}
			int syncType = 0;
			for (int i = 1; i < SYNC_TYPES.length; i++) {
				syncType = w.is(next, SYNC_TYPES[i]) ? i : syncType;
			}
			Catalog.update(connection, "INSERT INTO SYS.SYSPUBLICATION ( creator, publication_name, sync_type ) VALUES ( ?, ?, ? )",
				creator, name.get(1), syncType);
			int open = next;
			while (!w.get(open).equals("(")) {
				open++;
			}
			_articles(connection, w, publication(connection, name), open + 1, w.after(open) - 1, "ADD");
			return "COMMIT";
		}
		long id = publication(connection, name);
		String action = w.get(next).toUpperCase(Locale.ROOT);
		if (verb.equals("DROP")) {
			for (String table : new String[] { "SYSARTICLECOL", "SYSARTICLE", "SYSSUBSCRIPTION", "SYSSYNC2", "SYSPUBLICATION" }) {
				Catalog.update(connection, "DELETE FROM SYS." + table + " WHERE publication_id = ?", id);
			}
			Catalog.update(connection, "DELETE FROM SYS.SYSSYNCSCRIPT WHERE pub_id = ?", id);
		} else if (verb.equals("COMMENT")) {
			String remarks = w.get(next + 1);
			Catalog.update(connection, "UPDATE SYS.SYSPUBLICATION SET remarks = ? WHERE publication_id = ?",
				remarks.equalsIgnoreCase("NULL") ? null : Words.string(remarks), id);
		} else if (action.equals("RENAME")) {
			Catalog.update(connection, "UPDATE SYS.SYSPUBLICATION SET publication_name = ? WHERE publication_id = ?",
				Words.unquote(w.get(next + 1)), id);
		} else {
			_articles(connection, w, id, next + 1, w.size(), action.equals("DROP") ? "DELETE" : action);
		}
		return "COMMIT";
	}

	/** Adds, changes or deletes, as the action says, each article (TABLE ...) listed between those words. */
	protected static void _articles(Connection connection, StatementWords w, long publication, int from, int to, String action) throws SQLException {
		for (int start = from; start < to;) {
			int end = Math.min(w.indexOf(start, ","), to);
			_article(connection, w, publication, start, end, action);
			start = end + 1;
		}
	}

	protected static void _article(Connection connection, StatementWords w, long publication, int start, int end, String action) throws SQLException {
		List<String> table = StatementWords.qualified(connection, w.name(start + 1), 2);
		long tableId = tableId(connection, table);
		boolean exists = Catalog.query(connection, "SELECT table_id FROM SYS.SYSARTICLE WHERE publication_id = ? AND table_id = ?",
			publication, tableId) != null;
		if (exists == action.equals("ADD")) {
			throw new SQLException(exists ? "Table '" + table.get(1) + "' is already in the publication"
				: "Table '" + table.get(1) + "' is not in the publication", "HY000", -1);
		}
		Catalog.update(connection, "DELETE FROM SYS.SYSARTICLECOL WHERE publication_id = ? AND table_id = ?", publication, tableId);
		Catalog.update(connection, "DELETE FROM SYS.SYSARTICLE WHERE publication_id = ? AND table_id = ?", publication, tableId);
		Catalog.update(connection, "DELETE FROM SYS.SYSSYNCSCRIPT WHERE pub_id = ? AND table_id = ?", publication, tableId);
		if (action.equals("DELETE")) {
			return;
		}
		int i = w.nameEnd(start + 1);
		if (w.get(i).equals("(")) {
			for (int c = i + 1; c < w.after(i) - 1; c += 2) {
				String column = Catalog.query(connection, "SELECT column_id FROM SYS.SYSTABCOL WHERE table_id = ? AND UPPER( column_name ) = UPPER( ? )",
					tableId, Words.unquote(w.get(c)));
				if (column == null) {
					throw new SQLException("Column '" + Words.unquote(w.get(c)) + "' not found", "52003", -143);
				}
				Catalog.update(connection, "INSERT INTO SYS.SYSARTICLECOL VALUES ( ?, ?, ? )", publication, tableId, Long.parseLong(column));
			}
			i = w.after(i);
		}
		int where = Math.min(w.indexOf(i, "WHERE"), end);
		int subscribeBy = Math.min(w.indexOf(i, "SUBSCRIBE", "BY"), end);
		int using = Math.min(w.indexOf(i, "USING"), end);
		Catalog.update(connection, "INSERT INTO SYS.SYSARTICLE VALUES ( ?, ?, ?, ? )", publication, tableId,
			(where < end) ? w.text(where + 1, Math.min(subscribeBy, using)) : null,
			(subscribeBy < end) ? w.text(subscribeBy + 2, (using > subscribeBy) ? using : end) : null);
		// USING ( PROCEDURE owner.name FOR UPLOAD INSERT|UPDATE|DELETE, ... )
		for (int p = using + 2; using < end && p < w.after(using + 1) - 1; p += 2) {
			List<String> procedure = StatementWords.qualified(connection, w.name(p + 1), 2);
			p = w.nameEnd(p + 1) + 2;
			String procId = Catalog.query(connection, "SELECT P.proc_id FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSER U ON U.user_id = P.creator"
				+ " WHERE UPPER( U.user_name ) = UPPER( ? ) AND UPPER( P.proc_name ) = UPPER( ? )", procedure.get(0), procedure.get(1));
			if (procId == null) {
				throw new SQLException("Procedure '" + procedure.get(1) + "' not found", "52W09", -265);
			}
			Catalog.update(connection, "INSERT INTO SYS.SYSSYNCSCRIPT VALUES ( ?, ?, ?, ? )", publication, tableId,
				w.get(p).substring(0, 1).toUpperCase(Locale.ROOT), Long.parseLong(procId));
		}
	}

	/** Returns the id of the publication of that owner and name, or throws the server's error. */
	public static long publication(Connection connection, List<String> name) throws SQLException {
		String id = Catalog.query(connection, "SELECT P.publication_id FROM SYS.SYSPUBLICATION P JOIN SYS.SYSUSER U ON U.user_id = P.creator"
			+ " WHERE UPPER( U.user_name ) = UPPER( ? ) AND UPPER( P.publication_name ) = UPPER( ? )", name.get(0), name.get(1));
		if (id == null) {
			throw new SQLException("Publication '" + name.get(1) + "' not found", "5RW10", -280);
		}
		return Long.parseLong(id);
	}

	/** Returns the id of the user of that name, or throws the server's error. */
	public static long userId(Connection connection, String user) throws SQLException {
		String id = Catalog.query(connection, "SELECT user_id FROM SYS.SYSUSER WHERE UPPER( user_name ) = UPPER( ? )", user);
		if (id == null) {
			throw new SQLException("User ID '" + user + "' does not exist", "28000", -140);
		}
		return Long.parseLong(id);
	}

	/** Returns the id of the table of that owner and name, or throws the server's error. */
	public static long tableId(Connection connection, List<String> table) throws SQLException {
		String id = Catalog.query(connection, "SELECT T.table_id FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator"
			+ " WHERE UPPER( U.user_name ) = UPPER( ? ) AND UPPER( T.table_name ) = UPPER( ? )", table.get(0), table.get(1));
		if (id == null) {
			throw new SQLException("Table '" + table.get(1) + "' not found", "42S02", -141);
		}
		return Long.parseLong(id);
	}
}
