/* Stand-in for the database server's diagnostic tracing: the tracing tables (dbo.sa_diagnostic_*)
 * of each database, and the tracing levels (dbo.sa_diagnostic_tracing_level, which
 * dbo.sa_set_tracing_level fills with the stand-in's levels 1 to 3, or empties for 0). ATTACH
 * TRACING TO LOCAL DATABASE, or to the database that a connection string names, starts a logging
 * session with the levels enabled then (REFRESH TRACING LEVEL reads them again): while it is
 * attached, each statement that a connection in a level's scope (the database, a user, a
 * connection's name or number) runs without error, at a level that traces statements or plans,
 * is written to the tracing database as the connection, the statement and a request with its
 * times. DETACH TRACING [WITH | WITHOUT SAVE] ends the session; the rows are written as the
 * statements run, so none wait to be saved. DB_PROPERTY( 'SendingTracingTo' ) names the tracing
 * database; dbo.sa_remove_tracing_data removes a logging session. The tracing tables are read with
 * the server's KEY JOIN, MINUTES and PROPERTY_NUMBER, which the stand-in gives H2. The levels'
 * conditions, the attachment's limits and the other trace types (statistics, blocking, deadlocks,
 * plans, optimization) are kept but not traced. */
package dbstandin;

import com.sybase.asa.logon.ASAConnectionInfo;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.engine.SessionLocal;
import org.h2.jdbc.JdbcConnection;

public class Tracing implements Kind {
	protected static final String SQL_CATALOG = """
		CREATE TABLE dbo.sa_diagnostic_connection ( logging_session_id BIGINT NOT NULL, connection_number BIGINT NOT NULL,
			connection_name VARCHAR(128), user_name VARCHAR(128), appinfo VARCHAR(32767), login_time TIMESTAMP,
			PRIMARY KEY ( logging_session_id, connection_number ) )

		CREATE TABLE dbo.sa_diagnostic_statement ( logging_session_id BIGINT NOT NULL, statement_id BIGINT NOT NULL, signature BIGINT,
			statement_text VARCHAR(1000000000), database_object BIGINT, line_number INT, PRIMARY KEY ( logging_session_id, statement_id ) )

		CREATE TABLE dbo.sa_diagnostic_request ( logging_session_id BIGINT NOT NULL, request_id BIGINT NOT NULL, connection_number BIGINT,
			request_type TINYINT, statement_id BIGINT, cursor_id BIGINT, query_id BIGINT, start_time TIMESTAMP, finish_time TIMESTAMP,
			duration_ms BIGINT, sql_code INT, PRIMARY KEY ( logging_session_id, request_id ) )

		CREATE TABLE dbo.sa_diagnostic_cursor ( logging_session_id BIGINT NOT NULL, cursor_id BIGINT NOT NULL, query_id BIGINT,
			isolation_level SMALLINT, forward_fetches BIGINT, reverse_fetches BIGINT, absolute_fetches BIGINT, first_fetch_time_ms BIGINT,
			total_fetch_time_ms BIGINT, plan_xml VARCHAR(1000000000), PRIMARY KEY ( logging_session_id, cursor_id ) )

		CREATE TABLE dbo.sa_diagnostic_query ( logging_session_id BIGINT NOT NULL, query_id BIGINT NOT NULL, statement_id BIGINT,
			start_time TIMESTAMP, optimization_goal TINYINT, estimated_cost_ms BIGINT, used_bypass BIT, cache_size_bytes BIGINT,
			plan_explain VARCHAR(1000000000), plan_xml VARCHAR(1000000000), sql_rewritten VARCHAR(1000000000),
			PRIMARY KEY ( logging_session_id, query_id ) )

		CREATE TABLE dbo.sa_diagnostic_hostvariable ( logging_session_id BIGINT NOT NULL, request_id BIGINT NOT NULL, hostvar_num INT,
			hostvar_value VARCHAR(32767) )

		CREATE TABLE dbo.sa_diagnostic_internalvariable ( logging_session_id BIGINT NOT NULL, request_id BIGINT NOT NULL,
			variable_name VARCHAR(128), variable_value VARCHAR(32767) )

		CREATE TABLE dbo.sa_diagnostic_blocking ( logging_session_id BIGINT NOT NULL, request_id BIGINT, cursor_id BIGINT, blocked_by BIGINT,
			block_time TIMESTAMP, unblock_time TIMESTAMP, original_table_object_id BIGINT, "rowid" BIGINT )

		CREATE TABLE dbo.sa_diagnostic_deadlock ( logging_session_id BIGINT NOT NULL, snapshot_id BIGINT, snapshot_at TIMESTAMP, waiter BIGINT,
			request_id BIGINT, original_table_object_id BIGINT, "rowid" BIGINT, owner BIGINT, rollback_operation_count BIGINT )

		CREATE TABLE dbo.sa_diagnostic_statistics ( logging_session_id BIGINT NOT NULL, counter_id INT, "type" TINYINT,
			connection_number BIGINT, counter_value BIGINT, "time" TIMESTAMP )

		CREATE TABLE dbo.sa_diagnostic_auxiliary_catalog ( original_object_id BIGINT NOT NULL PRIMARY KEY, local_object_id BIGINT )

		CREATE TABLE dbo.sa_diagnostic_optblock ( logging_session_id BIGINT NOT NULL, query_id BIGINT, block_id BIGINT )

		CREATE TABLE dbo.sa_diagnostic_optquantifier ( logging_session_id BIGINT NOT NULL, query_id BIGINT, block_id BIGINT,
			quantifier_id BIGINT, "name" VARCHAR(128), original_table_object_id BIGINT )

		CREATE TABLE dbo.sa_diagnostic_optjoinstrategy ( logging_session_id BIGINT NOT NULL, query_id BIGINT, block_id BIGINT,
			joinstrategy_id BIGINT, access_type TINYINT, pruning_order INT, read_cost DOUBLE, write_cost DOUBLE, cpu_cost DOUBLE,
			num_reads BIGINT, num_writes BIGINT, plan_xml VARCHAR(1000000000) )

		CREATE TABLE dbo.sa_diagnostic_optorder ( logging_session_id BIGINT NOT NULL, joinstrategy_id BIGINT, order_id BIGINT,
			parent_id BIGINT, node_type TINYINT, quantifier_id BIGINT, index_id BIGINT, subplan_join_strategy_id BIGINT )

		CREATE TABLE dbo.sa_diagnostic_optrewrite ( logging_session_id BIGINT NOT NULL, query_id BIGINT, order_id INT, function_id INT,
			after_text VARCHAR(1000000000) )

		CREATE ALIAS dbo.sa_set_tracing_level FOR 'dbstandin.Tracing.setTracingLevel'

		CREATE ALIAS dbo.sa_remove_tracing_data FOR 'dbstandin.Tracing.removeTracingData'

		CREATE ALIAS SYS.PROPERTY_NUMBER FOR 'dbstandin.Tracing.propertyNumber'

		CREATE ALIAS SYS.MINUTES FOR 'dbstandin.Tracing.minutes'

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sa_set_tracing_level', 'P' ), ( 'sa_remove_tracing_data', 'P' )
		""";

	/** The tracing database that is the traced one. */
	protected static final String LOCAL = "LOCAL DATABASE";

	/** The tracing tables that hold a logging session's rows. */
	protected static final List<String> SESSION_TABLES = List.of("sa_diagnostic_connection", "sa_diagnostic_statement", "sa_diagnostic_request",
		"sa_diagnostic_cursor", "sa_diagnostic_query", "sa_diagnostic_hostvariable", "sa_diagnostic_internalvariable", "sa_diagnostic_blocking",
		"sa_diagnostic_deadlock", "sa_diagnostic_statistics", "sa_diagnostic_optblock", "sa_diagnostic_optquantifier",
		"sa_diagnostic_optjoinstrategy", "sa_diagnostic_optorder", "sa_diagnostic_optrewrite");

	/** The levels that dbo.sa_set_tracing_level sets, each with the trace types of the one before: type, condition, value. */
	protected static final Object[][][] LEVELS = {
		{ { "volatile_statistics", "sample_every", 1000 }, { "nonvolatile_statistics", "sample_every", 60000 },
			{ "connection_statistics", "sample_every", 60000 }, { "blocking", null, null }, { "deadlock", null, null },
			{ "statements_with_variables", null, null } },
		{ { "plans", null, null } },
		{ { "plans_with_statistics", null, null }, { "optimization_logging", null, null } } };

	/** The trace types at which a statement that runs is traced. */
	protected static final Set<String> STATEMENT_TYPES = Set.of("statements", "statements_with_variables", "plans", "plans_with_statistics");

	/**
	 * A LIMIT SIZE or LIMIT HISTORY clause is matched but not kept, so the stub never trims the
	 * tracing data, unlike the server, which holds it within that limit.
	 */
	protected static final Pattern ATTACH = Pattern.compile(
		"\\s*ATTACH\\s+TRACING\\s+TO\\s+(?:LOCAL\\s+DATABASE|'((?:[^']|'')*)')(?:\\s+LIMIT\\s+(?:SIZE|HISTORY)\\s+\\w+)?\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	protected static final Pattern DETACH = Pattern.compile("\\s*DETACH\\s+TRACING(?:\\s+WITH(?:OUT)?\\s+SAVE)?\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
	protected static final Pattern REFRESH = Pattern.compile("\\s*REFRESH\\s+TRACING\\s+LEVELS?\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

	/** "left alias KEY JOIN table alias": the server joins on the foreign key, which the stand-in's tracing tables name in KEYS. */
	protected static final Pattern KEY_JOIN = Pattern.compile("(\\w+)\\s+KEY\\s+JOIN\\s+((?:\\w+\\s*\\.\\s*)?(\\w+))\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
	/** The key by which each tracing table that a KEY JOIN names refers to the row of the one before it. */
	protected static final Map<String, String> KEYS = Map.of("sa_diagnostic_cursor", "cursor_id", "sa_diagnostic_query", "query_id");

	/** A logging session under way: the tracing database, the levels, and what has been written of the connections and statements. */
	protected static class Attachment {
		protected final String _target;
		/** An H2 session of the tracing database, not heard by the kinds. */
		protected final Connection _writer;
		protected final long _session;
		/** The enabled levels that trace statements: scope and identifier. */
		protected volatile List<String[]> _levels;
		/** The number and user of each traced H2 session, once written. */
		protected final Map<Connection, String[]> _connections = new WeakHashMap<Connection, String[]>();
		protected final Map<String, Long> _statements = new HashMap<String, Long>();
		protected long _requests;

		protected Attachment(String target, Connection writer, long session, List<String[]> levels) {
			_target = target;
			_writer = writer;
			_session = session;
			_levels = levels;
		}
	}

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_CATALOG);
	}

	public String take(String sql, Connection connection) throws SQLException {
		Matcher attach = ATTACH.matcher(sql);
		boolean isDetach = DETACH.matcher(sql).matches(), isRefresh = REFRESH.matcher(sql).matches();
		if (!attach.matches() && !isDetach && !isRefresh) {
			return sql.contains("sa_diagnostic_") && KEY_JOIN.matcher(sql).find() ? Dialect.rewrite(_keyJoins(sql)) : null;
		}
		if (connection == null) {
			return "CALL 0";
		}
		Server.Database database = Server.databaseOf(connection);
		synchronized (database) {
			Attachment attachment = (Attachment)database.state.get(Tracing.class);
			if (attach.matches()) {
				if (attachment != null) {
					throw new SQLException("Tracing is already attached to " + attachment._target, "HY000", -1);
				}
				database.state.put(Tracing.class, _attach(connection, attach.group(1)));
			} else if (attachment == null) {
				throw new SQLException("Tracing is not attached", "HY000", -1);
			} else if (isRefresh) {
				attachment._levels = _levels(connection);
			} else {
				// WITH SAVE and WITHOUT SAVE end the session alike here, since every row is
				// already written. The server, by contrast, discards with WITHOUT SAVE the tracing
				// data it has not yet sent.
				database.state.remove(Tracing.class);
				if (attachment._target.equals(LOCAL)) {
					attachment._writer.unwrap(JdbcConnection.class).getSession().close();
				} else {
					attachment._writer.close();
				}
			}
		}
		return "CALL 0";
	}

	/** Starts a logging session into the database that the connection string names, or into the connection's own (null). */
	protected static Attachment _attach(Connection connection, String connectionString) throws SQLException {
		Connection writer;
		String target;
		if (connectionString == null) {
			writer = _newSession(connection);
			target = LOCAL;
		} else {
			writer = _connect(connectionString.replace("''", "'"));
			target = connectionString.replace("''", "'").replaceAll("(?i)(pwd|password)=[^;]*", "$1=***");
		}
		long session = Long.parseLong(Catalog.query(writer, "SELECT COALESCE( MAX( logging_session_id ), 0 ) + 1 FROM ( SELECT logging_session_id"
			+ " FROM dbo.sa_diagnostic_connection UNION ALL SELECT logging_session_id FROM dbo.sa_diagnostic_request )"));
		return new Attachment(target, writer, session, _levels(connection));
	}

	/**
	 * Connects to the tracing database that the connection string names: with a server named and
	 * no database, the first of the server's databases that the user ID and password log on to.
	 */
	protected static Connection _connect(String connectionString) throws SQLException {
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.mergeConnectionString(connectionString);
		List<Server.Database> databases = (Server._value(info.databaseName) == null && Server._value(info.databaseFile) == null
			&& Server._value(info.serverName) != null) ? Server.databasesOf(info.serverName) : List.of();
		for (int i = 0; i < databases.size() - 1; i++) {
			info.databaseName = databases.get(i).name;
			try {
				return Server.connect(info).unwrap(Connection.class);
			} catch (SQLException e) {
				if (e.getErrorCode() != -103) {
					throw e;
				}
			}
		}
		info.databaseName = databases.isEmpty() ? info.databaseName : databases.get(databases.size() - 1).name;
		return Server.connect(info).unwrap(Connection.class);
	}

	/** Opens another H2 session of the connection's database, as its user. */
	protected static Connection _newSession(Connection connection) throws SQLException {
		SessionLocal session = (SessionLocal)connection.unwrap(JdbcConnection.class).getSession();
		try {
			Method create = org.h2.engine.Database.class.getDeclaredMethod("createSession", org.h2.engine.User.class, org.h2.util.NetworkConnectionInfo.class);
			create.setAccessible(true);
			return new JdbcConnection((SessionLocal)create.invoke(session.getDatabase(), session.getUser(), null), session.getUser().getName(),
				connection.getMetaData().getURL());
		} catch (ReflectiveOperationException e) {
			throw new SQLException("Unable to open a session for tracing: " + e, "HY000", -1, e);
		}
	}

	/** The enabled levels of the connection's database that trace statements: each one's scope and identifier. */
	protected static List<String[]> _levels(Connection connection) throws SQLException {
		List<String[]> levels = new ArrayList<String[]>();
		try (ResultSet rs = Catalog.select(connection, "SELECT scope, identifier, trace_type FROM dbo.sa_diagnostic_tracing_level WHERE enabled = 1")) {
			while (rs.next()) {
				if (STATEMENT_TYPES.contains(rs.getString(3).toLowerCase(Locale.ROOT))) {
					levels.add(new String[] { rs.getString(1), rs.getString(2) });
				}
			}
		}
		return levels;
	}

	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (Server._databases.stream().noneMatch(database -> database.state.containsKey(Tracing.class))) {
			return;
		}
		Attachment attachment = (Attachment)Server.databaseOf(connection).state.get(Tracing.class);
		if (attachment == null || ATTACH.matcher(sql).matches()) {
			return;
		}
		Timestamp finish = new Timestamp(System.currentTimeMillis());
		synchronized (attachment) {
			String[] written = attachment._connections.get(connection);
			String[] traced = (written != null) ? written
				: new String[] { String.valueOf(FileStatements.number(connection)), Catalog.query(connection, "SELECT CURRENT_USER") };
			if (!_inScope(attachment, traced)) {
				return;
			}
			if (written == null) {
				attachment._connections.put(connection, traced);
				_insert(attachment, "sa_diagnostic_connection ( logging_session_id, connection_number, connection_name, user_name, appinfo, login_time )",
					attachment._session, Long.valueOf(traced[0]), traced[0], traced[1], "", finish);
			}
			Long statement = attachment._statements.get(sql);
			if (statement == null) {
				attachment._statements.put(sql, statement = (long)attachment._statements.size() + 1);
				_insert(attachment, "sa_diagnostic_statement ( logging_session_id, statement_id, signature, statement_text )",
					attachment._session, statement, (long)_signature(sql), sql);
			}
			_insert(attachment, "sa_diagnostic_request ( logging_session_id, request_id, connection_number, request_type, statement_id,"
				+ " start_time, finish_time, duration_ms, sql_code )", attachment._session, ++attachment._requests, Long.valueOf(traced[0]), 2,
				statement, new Timestamp(finish.getTime() - nanos / 1000000), finish, nanos / 1000000, 0);
		}
	}

	/** Whether a level's scope takes in the connection of that number and user. */
	protected static boolean _inScope(Attachment attachment, String[] connection) {
		for (String[] level : attachment._levels) {
			switch (level[0].toLowerCase(Locale.ROOT)) {
				case "database": return true;
				case "user": if (connection[1].equalsIgnoreCase(level[1])) return true; break;
				case "connection_name": case "connection_number": if (connection[0].equals(level[1])) return true; break;
			}
		}
		return false;
	}

	protected static void _insert(Attachment attachment, String into, Object... values) throws SQLException {
		try (PreparedStatement insert = attachment._writer.prepareStatement("INSERT INTO dbo." + into + " VALUES ( ?"
				+ ", ?".repeat(values.length - 1) + " )")) {
			for (int i = 0; i < values.length; i++) {
				insert.setObject(i + 1, values[i]);
			}
			insert.executeUpdate();
		}
	}

	/** A statement's signature, the same for the statements that differ only in their constants. */
	protected static int _signature(String sql) {
		return sql.replaceAll("'(?:[^']|'')*'|\\b\\d+(\\.\\d+)?\\b", "?").replaceAll("\\s+", " ").trim().toUpperCase(Locale.ROOT).hashCode() & 0x7fffffff;
	}

	/** The statement with each KEY JOIN of a tracing table given its join condition. */
	protected static String _keyJoins(String sql) {
		String previous = null;
		int end = -1;
		for (Matcher join = KEY_JOIN.matcher(sql); join.find(); join = KEY_JOIN.matcher(sql)) {
			String key = KEYS.get(join.group(3).toLowerCase(Locale.ROOT));
			// A KEY JOIN that follows one rewritten here joins to the table that that one joined.
			String left = (join.start() < end) ? previous : join.group(1), right = join.group(4);
			// A KEY JOIN to a table that KEYS does not name stops the rewriting and stays as
			// written. The server would instead join on whatever foreign key links the two tables.
			if (key == null) {
				break;
			}
			String joined = " JOIN " + join.group(2) + ' ' + right + " ON " + right + ".logging_session_id = " + left + ".logging_session_id AND "
				+ right + '.' + key + " = " + left + '.' + key;
			sql = sql.substring(0, join.end(1)) + joined + sql.substring(join.end());
			previous = right;
			end = join.end(1) + joined.length();
		}
		return sql;
	}

	/** DB_PROPERTY( 'SendingTracingTo' ): the tracing database while tracing is attached, else empty. */
	public static String sendingTo(Server.Database database) {
		Attachment attachment = (Attachment)database.state.get(Tracing.class);
		return (attachment != null) ? attachment._target : "";
	}

	/** dbo.sa_set_tracing_level( level ): the level's trace types for the database, or none for 0. */
	public static void setTracingLevel(Connection connection, int level) throws SQLException {
		setTracingLevel(connection, level, null, null, 0);
	}

	/** dbo.sa_set_tracing_level( level, scope, identifier, mode ): the level's trace types in that scope (NULL: the database). */
	public static void setTracingLevel(Connection connection, int level, String scope, String identifier, Integer mode) throws SQLException {
		if (level < 0 || level > LEVELS.length) {
			throw new SQLException("Invalid tracing level " + level, "HY000", -1);
		}
		try (Statement statement = connection.createStatement()) {
			statement.execute("DELETE FROM dbo.sa_diagnostic_tracing_level");
		}
		int id = 0;
		for (int i = 0; i < level; i++) {
			for (Object[] type : LEVELS[i]) {
				try (PreparedStatement insert = connection.prepareStatement("INSERT INTO dbo.sa_diagnostic_tracing_level"
						+ " ( id, scope, identifier, trace_type, trace_condition, value, enabled ) VALUES ( ?, ?, ?, ?, ?, ?, 1 )")) {
					insert.setInt(1, ++id);
					insert.setString(2, (scope != null) ? scope : "database");
					insert.setString(3, (scope != null) ? identifier : null);
					insert.setString(4, (String)type[0]);
					insert.setString(5, (String)type[1]);
					insert.setObject(6, type[2]);
					insert.executeUpdate();
				}
			}
		}
		Attachment attachment = (Attachment)Server.databaseOf(connection).state.get(Tracing.class);
		if (attachment != null) {
			attachment._levels = _levels(connection);
		}
	}

	/** dbo.sa_remove_tracing_data( logging_session_id ): removes that logging session's rows. */
	public static void removeTracingData(Connection connection, long session) throws SQLException {
		for (String table : SESSION_TABLES) {
			try (PreparedStatement delete = connection.prepareStatement("DELETE FROM dbo." + table + " WHERE logging_session_id = ?")) {
				delete.setLong(1, session);
				delete.executeUpdate();
			}
		}
	}

	/** PROPERTY_NUMBER( name ): the number of the server's property of that name, as dbo.sa_eng_properties numbers it, or NULL. */
	public static Integer propertyNumber(Connection connection, String name) throws SQLException {
		try (ResultSet rs = Catalog.saEngProperties(connection)) {
			while (rs.next()) {
				if (rs.getString(2).equalsIgnoreCase(name)) {
					return rs.getInt(1);
				}
			}
		}
		return null;
	}

	/** MINUTES( timestamp ): the minutes from the start of the year 1 to that time. */
	public static Long minutes(Timestamp time) {
		return (time == null) ? null : java.time.Duration.between(java.time.LocalDateTime.of(1, 1, 1, 0, 0), time.toLocalDateTime()).toMinutes();
	}
}
