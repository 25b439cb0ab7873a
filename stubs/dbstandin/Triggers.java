/* Stand-in for the database server's triggers in its own SQL: CREATE, ALTER, DROP and COMMENT ON
 * TRIGGER keep the trigger in the catalog (SYS.ISYSTRIGGER, which SYS.SYSTRIGGER shows) with its
 * table, events, timing, level, order and its source as written; the stand-in runs no trigger
 * body. A trigger in H2's own form (CALL 'class') goes to H2, which runs it; DROP and COMMENT ON
 * reach such a trigger too, by the server's names. */
package dbstandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class Triggers implements Kind {
	protected static final String SQL_FIND_TABLE = "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
		+ " WHERE UPPER( TABLE_NAME ) = UPPER( ? ) AND COALESCE( UPPER( TABLE_SCHEMA ) = UPPER( CAST( ? AS VARCHAR ) ), TRUE )"
		+ " AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA' ORDER BY CASE WHEN TABLE_SCHEMA = CURRENT_SCHEMA THEN 0 ELSE 1 END";

	/** A trigger named by [owner.][table.]name, kept by the stand-in (K) or by H2 (H), with its owner, table and name. */
	protected static final String SQL_FIND_TRIGGER = "SELECT * FROM ("
		+ " SELECT 'K' AS kind, table_schema, table_name, trigger_name FROM SYS.ISYSTRIGGER"
		+ " UNION ALL SELECT DISTINCT 'H', TRIGGER_SCHEMA, EVENT_OBJECT_TABLE, TRIGGER_NAME FROM INFORMATION_SCHEMA.TRIGGERS ) G"
		+ " WHERE UPPER( trigger_name ) = UPPER( ? ) AND COALESCE( UPPER( table_name ) = UPPER( CAST( ? AS VARCHAR ) ), TRUE )"
		+ " AND COALESCE( UPPER( table_schema ) = UPPER( CAST( ? AS VARCHAR ) ), TRUE ) ORDER BY kind DESC";

	public String take(String sql, Connection connection) throws SQLException {
		Words w = new Words(sql);
		boolean isCreate = w.accept("CREATE");
		boolean isReplace = isCreate && w.accept("OR", "REPLACE");
		if ((isCreate || w.accept("ALTER")) && w.accept("TRIGGER")) {
			for (int i = w.next; i + 1 < w.size(); i++) {
				if (w.get(i).equalsIgnoreCase("CALL") && w.get(i + 1).startsWith("'")) {
					return null;  // H2's own form, with a Java class
				}
			}
			if (connection != null) {
				_define(w, sql, isCreate, isReplace, connection);
			}
			return "CALL 0";
		} else if (w.accept("DROP", "TRIGGER") || w.accept("COMMENT", "ON", "TRIGGER")) {
			if (connection != null) {
				_dropOrComment(w, w.get(0).equalsIgnoreCase("DROP"), connection);
			}
			return "CALL 0";
		}
		return null;
	}

	/** A table's triggers go with it when it is dropped. */
	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (sql.trim().regionMatches(true, 0, "DROP", 0, 4)) {
			String orphans = " FROM SYS.ISYSTRIGGER G WHERE NOT EXISTS ( SELECT * FROM INFORMATION_SCHEMA.TABLES T"
				+ " WHERE T.TABLE_SCHEMA = G.table_schema AND T.TABLE_NAME = G.table_name )";
			try (Statement statement = connection.createStatement()) {
				if (!"0".equals(Catalog.query(connection, "SELECT COUNT(*)" + orphans))) {
					statement.execute("DELETE" + orphans);
				}
			}
		}
	}

	/** CREATE [OR REPLACE] or ALTER TRIGGER name { BEFORE | AFTER | INSTEAD OF | RESOLVE } events [ ORDER n ] ON table [ ... FOR EACH { ROW | STATEMENT } ] ... body. */
	protected void _define(Words w, String sql, boolean isCreate, boolean isReplace, Connection connection) throws SQLException {
		List<String> name = w.name();
		String trigger = name.get(name.size() - 1);
		String timing = w.take().toUpperCase();
		if (timing.equals("INSTEAD")) {
			w.accept("OF");
		}
		boolean insert = false, delete = false, update = false, updateOf = false;
		for (boolean more = true; more; more = w.accept(",") || w.accept("OR")) {
			if (w.accept("INSERT")) {
				insert = true;
			} else if (w.accept("DELETE")) {
				delete = true;
			} else if (w.accept("UPDATE", "OF")) {
				updateOf = true;
				do {
					w.name();
				} while (w.get(w.next).equals(",") && !w.get(w.next + 1).matches("(?i)INSERT|DELETE|UPDATE") && w.accept(","));
			} else if (w.accept("UPDATE")) {
				update = true;
			} else {
				throw new SQLException("Syntax error near '" + w.get(w.next) + "'", "42W04", -131);
			}
		}
		int order = w.accept("ORDER") ? Integer.parseInt(w.take()) : 1;
		if (!w.accept("ON")) {
			throw new SQLException("Syntax error near '" + w.get(w.next) + "'", "42W04", -131);
		}
		List<String> table = w.name();
		boolean isRow = false;
		for (int i = w.next; i + 2 < w.size() && !w.get(i).equalsIgnoreCase("BEGIN"); i++) {
			isRow |= w.get(i).equalsIgnoreCase("FOR") && w.get(i + 1).equalsIgnoreCase("EACH") && w.get(i + 2).equalsIgnoreCase("ROW");
		}
		String events = (insert ? "I" : "") + (delete ? "D" : "") + (update || updateOf ? "U" : "");
		char event = events.equals("U") && !update ? 'C' : events.length() == 1 ? events.charAt(0)
			: events.equals("ID") ? 'A' : events.equals("IU") ? 'B' : events.equals("DU") ? 'E' : 'M';
		char time = timing.equals("BEFORE") ? 'B' : timing.equals("RESOLVE") ? 'R' : timing.equals("INSTEAD") ? (isRow ? 'I' : 'K') : (isRow ? 'A' : 'S');
		String[] found = _table(table, connection);
		// The trigger's body is kept as written without being parsed, so a body that the server
		// would reject at CREATE or ALTER is accepted here.
		String source = isCreate ? sql.trim() : sql.trim().replaceFirst("(?i)^ALTER", "CREATE");
		String[] existing = _find(List.of(found[0], found[1], trigger), connection);
		boolean exists = existing != null && existing[0].equals("K");
		if (isCreate && exists && !isReplace) {
			throw new SQLException("Trigger '" + trigger + "' already exists", "52W10", -271);
		} else if (!isCreate && !exists) {
			throw new SQLException("Trigger '" + trigger + "' not found", "52W09", -268);
		}
		try (PreparedStatement statement = connection.prepareStatement("MERGE INTO SYS.ISYSTRIGGER ( table_schema, table_name, trigger_name, \"event\","
				+ " trigger_time, trigger_order, source ) KEY ( table_schema, table_name, trigger_name ) VALUES ( ?, ?, ?, ?, ?, ?, ? )")) {
			_set(statement, found[0], found[1], trigger, String.valueOf(event), String.valueOf(time), order, source);
			statement.execute();
		}
	}

	/** DROP TRIGGER [IF EXISTS] [owner.][table.]name, or COMMENT ON TRIGGER [owner.][table.]name IS { 'text' | NULL }. */
	protected void _dropOrComment(Words w, boolean isDrop, Connection connection) throws SQLException {
		boolean ifExists = isDrop && w.accept("IF", "EXISTS");
		String[] trigger = _find(w.name(), connection);
		String remarks = (!isDrop && w.accept("IS")) ? Words.string(w.take()) : null;
		if (trigger == null) {
			if (ifExists) {
				return;
			}
			throw new SQLException("Trigger not found", "52W09", -268);
		}
		String sql = trigger[0].equals("H") ? (isDrop ? "DROP TRIGGER " : "COMMENT ON TRIGGER ") + _quote(trigger[1]) + '.' + _quote(trigger[3]) + (isDrop ? "" : " IS ?")
			: isDrop ? "DELETE FROM SYS.ISYSTRIGGER WHERE table_schema = ? AND table_name = ? AND trigger_name = ?"
			: "UPDATE SYS.ISYSTRIGGER SET remarks = ? WHERE table_schema = ? AND table_name = ? AND trigger_name = ?";
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			if (trigger[0].equals("H")) {
				_set(statement, isDrop ? new Object[0] : new Object[] { remarks });
			} else {
				_set(statement, isDrop ? new Object[] { trigger[1], trigger[2], trigger[3] } : new Object[] { remarks, trigger[1], trigger[2], trigger[3] });
			}
			statement.execute();
		}
	}

	/** Returns the schema and name of the table named by [owner.]table, else the server's error. */
	protected static String[] _table(List<String> name, Connection connection) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(SQL_FIND_TABLE)) {
			_set(statement, name.get(name.size() - 1), (name.size() > 1) ? name.get(name.size() - 2) : null);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					throw new SQLException("Table '" + name.get(name.size() - 1) + "' not found", "42W33", -141);
				}
				return new String[] { rs.getString(1), rs.getString(2) };
			}
		}
	}

	/** Returns the trigger named by [owner.][table.]name (with two parts, table.name or else owner.name): its kind, schema, table and name; or null. */
	protected static String[] _find(List<String> name, Connection connection) throws SQLException {
		int n = name.size();
		String[][] tries = (n == 3) ? new String[][] { { name.get(2), name.get(1), name.get(0) } }
			: (n == 2) ? new String[][] { { name.get(1), name.get(0), null }, { name.get(1), null, name.get(0) } } : new String[][] { { name.get(0), null, null } };
		try (PreparedStatement statement = connection.prepareStatement(SQL_FIND_TRIGGER)) {
			for (String[] t : tries) {
				_set(statement, (Object[])t);
				try (ResultSet rs = statement.executeQuery()) {
					if (rs.next()) {
						return new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) };
					}
				}
			}
		}
		return null;
	}

	protected static void _set(PreparedStatement statement, Object... values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
	}

	protected static String _quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}
}
