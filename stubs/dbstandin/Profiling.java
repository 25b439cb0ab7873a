/* Stand-in for the database server's procedure profiling: dbo.sa_server_option( 'procedure_profiling',
 * ON | OFF | RESET | CLEAR ) and ( 'ProfileFilterUser', connection ) turn it on and off for the
 * database, reset its figures or limit it to one connection. While it is on, each statement that
 * runs without error counts a call, and the statement's time, for each routine that H2 runs in it
 * (an alias of the database's own users: CALL name, or name( ... ) within the statement);
 * dbo.sa_procedure_profile_summary() answers those figures a routine, and dbo.sa_procedure_profile()
 * a line of its text (the line that names its body). */
package dbstandin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

public class Profiling implements Kind {
	protected static final String SQL_CATALOG = """
		CREATE ALIAS dbo.sa_procedure_profile FOR 'dbstandin.Profiling.procedureProfile'

		CREATE ALIAS dbo.sa_procedure_profile_summary FOR 'dbstandin.Profiling.procedureProfileSummary'

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sa_procedure_profile', 'P' ), ( 'sa_procedure_profile_summary', 'P' )
		""";

	/** CALL dbo.sa_server_option( 'procedure_profiling' | 'ProfileFilterUser', 'value' ). */
	protected static final Pattern OPTION = Pattern.compile(
		"\\s*CALL\\s+(?:dbo\\s*\\.\\s*)?sa_server_option\\s*\\(\\s*'(procedure_profiling|ProfileFilterUser)'\\s*,\\s*'((?:[^']|'')*)'\\s*\\)\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE);

	/** A name, owner-qualified or not, that a statement calls: after CALL, or before an opening parenthesis. */
	protected static final Pattern CALLED = Pattern.compile("(?:\\bCALL\\s+((?:\"[^\"]+\"|\\w+)(?:\\s*\\.\\s*(?:\"[^\"]+\"|\\w+))?)"
		+ "|((?:\"[^\"]+\"|\\w+)(?:\\s*\\.\\s*(?:\"[^\"]+\"|\\w+))?)\\s*\\()", Pattern.CASE_INSENSITIVE);

	/** The routines of the database's own users that H2 runs (each overload of an alias once). */
	protected static final String SQL_ROUTINES = "SELECT DISTINCT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE FROM INFORMATION_SCHEMA.ROUTINES"
		+ " WHERE UPPER( ROUTINE_SCHEMA ) NOT IN ( 'SYS', 'DBO', 'INFORMATION_SCHEMA' ) AND EXTERNAL_NAME <> '" + Routines.NO_BODY + "'";

	/** A database's profiling: whether it is on, the connection it is limited to (null for all), and each routine's figures. */
	protected static class State {
		protected volatile boolean _on;
		protected volatile String _connection;
		/** Each routine's figures, by "owner.name". */
		protected final Map<String, Figures> _routines = new ConcurrentHashMap<String, Figures>();
	}

	/** A routine's object type (P procedure, F function), its calls and their nanoseconds. */
	protected static class Figures {
		protected final String _type;
		protected final AtomicLong _calls = new AtomicLong();
		protected final AtomicLong _nanos = new AtomicLong();

		protected Figures(String type) {
			_type = type;
		}

		protected int millisecs() {
			return (int)Math.round(_nanos.get() / 1e6);
		}
	}

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_CATALOG);
	}

	public String take(String sql, Connection connection) throws SQLException {
		Matcher option = OPTION.matcher(sql);
		if (!option.matches()) {
			return null;
		}
		if (connection != null) {
			State state = _state(Server.databaseOf(connection));
			String value = option.group(2).replace("''", "'");
			if (option.group(1).equalsIgnoreCase("ProfileFilterUser")) {
				state._connection = value.isEmpty() ? null : value;
			} else {
				switch (value.toUpperCase(Locale.ROOT)) {
					case "ON": state._on = true; break;
					case "OFF": state._on = false; break;
					case "CLEAR": state._on = false; state._routines.clear(); break;
					case "RESET": state._routines.clear(); break;
					default: throw new SQLException("Invalid setting for option 'procedure_profiling': " + value, "HY000", -200);
				}
			}
		}
		return "CALL 0";
	}

	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (Server._databases.stream().noneMatch(database -> database.state.get(Profiling.class) instanceof State state && state._on)) {
			return;
		}
		State state = _state(Server.databaseOf(connection));
		if (!state._on || state._connection != null && !state._connection.equals(String.valueOf(FileStatements.number(connection)))) {
			return;
		}
		List<String> called = new ArrayList<String>();
		Matcher name = CALLED.matcher(sql);
		while (name.find()) {
			called.add(((name.group(1) != null) ? name.group(1) : name.group(2)).replaceAll("[\"\\s]", "").toUpperCase(Locale.ROOT));
		}
		if (called.isEmpty()) {
			return;
		}
		String user = Catalog.query(connection, "SELECT CURRENT_USER");
		try (ResultSet rs = Catalog.select(connection, SQL_ROUTINES)) {
			while (rs.next()) {
				String owner = rs.getString(1), routine = rs.getString(2);
				for (String each : called) {
					if (each.equalsIgnoreCase(owner + '.' + routine) || each.equalsIgnoreCase(routine) && owner.equalsIgnoreCase(user)) {
						String type = "PROCEDURE".equalsIgnoreCase(rs.getString(3)) ? "P" : "F";
						Figures figures = state._routines.computeIfAbsent(owner + '.' + routine, key -> new Figures(type));
						figures._calls.incrementAndGet();
						// Each routine named in the statement is charged the whole statement's
						// time, and a routine that another routine calls is never counted; the
						// server times each routine's own run, nested calls included.
						figures._nanos.addAndGet(nanos);
					}
				}
			}
		}
	}

	protected static State _state(Server.Database database) {
		return (State)database.state.computeIfAbsent(Profiling.class, key -> new State());
	}

	/** DB_PROPERTY( 'ProcedureProfiling' ). */
	public static String property(Server.Database database) {
		return (database.state.get(Profiling.class) instanceof State state && state._on) ? "On" : "Off";
	}

	/** dbo.sa_procedure_profile_summary(): each routine profiled, its calls and milliseconds. */
	public static ResultSet procedureProfileSummary(Connection connection) throws SQLException {
		SimpleResultSet rs = _columns(false);
		for (Map.Entry<String, Figures> routine : _state(Server.databaseOf(connection))._routines.entrySet()) {
			String[] name = _name(routine.getKey());
			Figures figures = routine.getValue();
			rs.addRow(figures._type, name[1], name[0], null, figures._calls.intValue(), figures.millisecs(), null, null);
		}
		return rs;
	}

	/**
	 * dbo.sa_procedure_profile(): each routine profiled, its figures on the line of its text that
	 * names its body (EXTERNAL NAME), the first line when none does.
	 */
	public static ResultSet procedureProfile(Connection connection) throws SQLException {
		SimpleResultSet rs = _columns(true);
		for (Map.Entry<String, Figures> routine : _state(Server.databaseOf(connection))._routines.entrySet()) {
			String[] name = _name(routine.getKey());
			Figures figures = routine.getValue();
			String text = Catalog.query(connection, "SELECT P.proc_defn FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSER U ON U.user_id = P.creator"
				+ " WHERE U.user_name = ? AND P.proc_name = ?", name[0], name[1]);
			int line = 1;
			String[] lines = (text != null) ? text.split("\n") : new String[0];
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].toUpperCase(Locale.ROOT).contains("EXTERNAL NAME")) {
					line = i + 1;
					break;
				}
			}
			// Always one row a routine, at one line, with percentage 100.0; the server gives a row
			// for each line of the routine's text, with that line's share of the time.
			rs.addRow(figures._type, name[1], name[0], null, line, figures._calls.intValue(), figures.millisecs(), 100.0, null, null);
		}
		return rs;
	}

	protected static SimpleResultSet _columns(boolean lines) {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("object_type", Types.CHAR, 1, 0);
		rs.addColumn("object_name", Types.VARCHAR, 128, 0);
		rs.addColumn("owner_name", Types.VARCHAR, 128, 0);
		rs.addColumn("table_name", Types.VARCHAR, 128, 0);
		if (lines) {
			rs.addColumn("line_num", Types.INTEGER, 10, 0);
		}
		rs.addColumn("executions", Types.INTEGER, 10, 0);
		rs.addColumn("millisecs", Types.INTEGER, 10, 0);
		if (lines) {
			rs.addColumn("percentage", Types.DOUBLE, 17, 0);
		}
		rs.addColumn("foreign_owner", Types.VARCHAR, 128, 0);
		rs.addColumn("foreign_table", Types.VARCHAR, 128, 0);
		return rs;
	}

	protected static String[] _name(String key) {
		int dot = key.indexOf('.');
		return new String[] { key.substring(0, dot), key.substring(dot + 1) };
	}
}
