/* Stand-in for the database server's statements on database files and connections, done on the
 * stand-in's own files (H2's database files and the transaction log beside them) and connections:
 * CREATE, DROP, START and STOP DATABASE, BACKUP DATABASE TO an archive or to a DIRECTORY as
 * images, RESTORE DATABASE from an archive, ALTER DATABASE UPGRADE, VALIDATE and DROP CONNECTION. */
package dbstandin;

import com.sybase.asa.logon.ASAConnectionInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.h2.api.ErrorCode;

public class FileStatements {
	/** The statements on a database file: the statement, the file and the name after AS. */
	protected static final Pattern FILE_STATEMENT = Pattern.compile(
		"\\s*(CREATE|DROP|START|BACKUP)\\s+DATABASE\\s+(?:TO\\s+)?'((?:[^']|'')*)'(?:\\s+AS\\s+\"((?:[^\"]|\"\")*)\")?.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The DBA user and password that CREATE DATABASE names, when not the new database's own. */
	protected static final Pattern DBA_USER = Pattern.compile("\\sDBA\\s+USER\\s+'((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE);
	protected static final Pattern DBA_PASSWORD = Pattern.compile("\\sDBA\\s+PASSWORD\\s+'((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE);
	/** CREATE DATABASE's transaction log: LOG OFF, or LOG ON with the log's file and its mirror's. */
	protected static final Pattern LOG = Pattern.compile(
		"\\sLOG\\s+(?:OFF|ON(?:\\s+'((?:[^']|'')*)')?(?:\\s+MIRROR\\s+'((?:[^']|'')*)')?)", Pattern.CASE_INSENSITIVE);

	/** BACKUP DATABASE DIRECTORY: the directory, then the options. */
	protected static final Pattern BACKUP_DIRECTORY = Pattern.compile(
		"\\s*BACKUP\\s+DATABASE\\s+DIRECTORY\\s+'((?:[^']|'')*)'(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/** RESTORE DATABASE: the new database file and the archive's name (its first file is the name and ".1"). */
	protected static final Pattern RESTORE = Pattern.compile(
		"\\s*RESTORE\\s+DATABASE\\s+'((?:[^']|'')*)'\\s+FROM\\s+'((?:[^']|'')*)'.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	protected static final Pattern UPGRADE = Pattern.compile("\\s*ALTER\\s+DATABASE\\s+UPGRADE\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/** STOP DATABASE: the database's name and UNCONDITIONALLY. */
	protected static final Pattern STOP = Pattern.compile(
		"\\s*STOP\\s+DATABASE\\s+(\"(?:[^\"]|\"\")*\"|[^\\s\"]+)(?:\\s+ON\\s+\\S+)?(\\s+UNCONDITIONALLY)?\\s*", Pattern.CASE_INSENSITIVE);
	protected static final Pattern DROP_CONNECTION = Pattern.compile("\\s*DROP\\s+CONNECTION\\s+(\\d+)\\s*", Pattern.CASE_INSENSITIVE);
	/** VALIDATE DATABASE or CHECKSUM, or VALIDATE TABLE and the table's name, with any WITH ... CHECK. */
	protected static final Pattern VALIDATE = Pattern.compile(
		"\\s*VALIDATE\\s+(?:DATABASE|CHECKSUM|TABLE\\s+(\"(?:[^\"]|\"\")*\"|[^\\s.\"]+)(?:\\s*\\.\\s*(\"(?:[^\"]|\"\")*\"|[^\\s.\"]+))?)"
		+ "(?:\\s+WITH\\s+\\w+\\s+CHECK)?\\s*", Pattern.CASE_INSENSITIVE);

	/** H2's errors for an object that a new database's catalog makes and the database has already. */
	protected static final Set<Integer> ALREADY_THERE = Set.of(ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1, ErrorCode.VIEW_ALREADY_EXISTS_1, ErrorCode.SCHEMA_ALREADY_EXISTS_1,
		ErrorCode.DOMAIN_ALREADY_EXISTS_1,
		ErrorCode.FUNCTION_ALIAS_ALREADY_EXISTS_1, ErrorCode.INDEX_ALREADY_EXISTS_1, ErrorCode.CONSTRAINT_ALREADY_EXISTS_1,
		ErrorCode.USER_ALREADY_EXISTS_1, ErrorCode.ROLE_ALREADY_EXISTS_1, ErrorCode.SEQUENCE_ALREADY_EXISTS_1,
		ErrorCode.TRIGGER_ALREADY_EXISTS_1, ErrorCode.DUPLICATE_KEY_1);

	/**
	 * Does a statement on a database file or a connection, on the statement's own H2 connection.
	 * Returns false for any other statement.
	 */
	public static boolean run(String sql, Statement statement) throws SQLException {
		Matcher matcher;
		if ((matcher = FILE_STATEMENT.matcher(sql)).matches()) {
			_runFileStatement(matcher, sql, statement);
		} else if ((matcher = BACKUP_DIRECTORY.matcher(sql)).matches()) {
			backupImages(statement.getConnection(), new File(_string(matcher.group(1))), matcher.group(2).toUpperCase().replaceAll("\\s+", " "));
		} else if ((matcher = RESTORE.matcher(sql)).matches()) {
			restore(_string(matcher.group(2)), _string(matcher.group(1)));
		} else if (UPGRADE.matcher(sql).matches()) {
			upgrade(statement);
		} else if ((matcher = STOP.matcher(sql)).matches()) {
			String name = matcher.group(1).startsWith("\"") ? matcher.group(1).substring(1, matcher.group(1).length() - 1).replace("\"\"", "\"")
				: matcher.group(1);
			stop(statement.getConnection(), name, matcher.group(2) != null);
		} else if ((matcher = DROP_CONNECTION.matcher(sql)).matches()) {
			dropConnection(statement.getConnection(), Integer.parseInt(matcher.group(1)));
		} else if ((matcher = VALIDATE.matcher(sql)).matches()) {
			validate(statement.getConnection(), matcher.group(2) != null ? matcher.group(1) : null,
				matcher.group(2) != null ? matcher.group(2) : matcher.group(1));
		} else {
			return false;
		}
		return true;
	}

	/** A string literal's text: quotes undoubled, and backslashes, which the object model doubles, undoubled. */
	protected static String _string(String literal) {
		return literal.replace("''", "'").replace("\\\\", "\\");
	}

	/**
	 * CREATE DATABASE makes the file, with its transaction log's settings; DROP DATABASE deletes it
	 * with its transaction log, the log's mirror and settings, unless the database runs (has a
	 * connection: H2 closes a database file with its last connection);
	 * START DATABASE starts it under the name after AS; and BACKUP DATABASE TO copies the statement's
	 * own database into the archive (the name and ".1", in H2's backup form).
	 */
	protected static void _runFileStatement(Matcher matcher, String sql, Statement statement) throws SQLException {
		String file = _string(matcher.group(2));
		String base = Server._canonical(Server._stripExtension(file));
		switch (matcher.group(1).toUpperCase()) {
		case "CREATE":
			Server._createFile(file);
			Matcher user = DBA_USER.matcher(sql);
			Matcher password = DBA_PASSWORD.matcher(sql);
			boolean hasUser = user.find();
			boolean hasPassword = password.find();
			if (hasUser || hasPassword) {
				String name = '"' + (hasUser ? user.group(1).replace("''", "'") : Server.STR_NEW_USER).replace("\"", "\"\"") + '"';
				try (Connection connection = Server._open("jdbc:h2:file:" + base + Server.H2_SETTINGS, Server.STR_NEW_USER, Server.STR_NEW_PASSWORD);
						PreparedStatement dba = connection.prepareStatement(hasUser ? "CREATE USER " + name + " PASSWORD ? ADMIN" : "ALTER USER " + name + " SET PASSWORD ?")) {
					dba.setString(1, hasPassword ? password.group(1).replace("''", "'") : Server.STR_NEW_PASSWORD);
					dba.execute();
				}
			}
			Matcher log = LOG.matcher(sql);
			if (log.find()) {
				TransactionLog.setSettings(file, log.group(0).toUpperCase().contains("OFF") ? ""
					: (log.group(1) != null) ? _string(log.group(1)) : null, (log.group(2) != null) ? _string(log.group(2)) : null, null, null);
			}
			break;
		case "DROP":
			for (Server.Database database : Server._databases) {
				if (database._key.equals(base) && connectionTo(database) != null) {
					throw new SQLException("The database to erase is running: " + file, "HY000", -1);
				}
			}
			new File(file).delete();
			if (!new File(base + ".mv.db").delete()) {
				throw new SQLException("Unable to delete database file: " + file, "HY000", -1);
			}
			TransactionLog.erase(file);
			break;
		case "START":
			ASAConnectionInfo info = new ASAConnectionInfo();
			info.databaseFile = file;
			info.databaseName = (matcher.group(3) != null) ? matcher.group(3).replace("\"\"", "\"") : null;
			info.serverName = Server.databaseOf(statement.getConnection()).serverName;
			synchronized (Server.class) {
				Server._start(info);
			}
			break;
		default:
			try (PreparedStatement backup = statement.getConnection().prepareStatement("BACKUP TO ?")) {
				backup.setString(1, file + ".1");
				backup.execute();
			}
		}
	}

	/**
	 * BACKUP DATABASE DIRECTORY: writes the database file's image (H2's online backup of it) and
	 * the transaction log's into the directory, or only one of them (DBFILE ONLY, TRANSACTION LOG
	 * ONLY); then truncates or renames the log, as the options say.
	 */
	public static void backupImages(Connection connection, File directory, String options) throws SQLException {
		Server.Database database = Server.databaseOf(connection);
		if (database.file == null) {
			throw new SQLException("A database in memory has no files to back up", "HY000", -1);
		}
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new SQLException("Unable to make the directory: " + directory, "HY000", -1);
		}
		if (!options.contains("TRANSACTION LOG ONLY")) {
			File archive = new File(directory, new File(Server._stripExtension(database.file)).getName() + ".zip");
			try (PreparedStatement backup = connection.prepareStatement("BACKUP TO ?")) {
				backup.setString(1, archive.getPath());
				backup.execute();
				_extract(archive.getPath(), new File(directory, archive.getName().replaceAll("\\.zip$", ".mv.db")));
			} finally {
				archive.delete();
			}
		}
		if (!options.contains("DBFILE ONLY")) {
			TransactionLog.backup(database, directory, options.contains("TRANSACTION LOG TRUNCATE"),
				options.contains("TRANSACTION LOG RENAME"));
		}
	}

	/** Writes the database file that an H2 backup archive holds to the file given. */
	protected static void _extract(String archive, File file) throws SQLException {
		try (ZipFile zip = new ZipFile(archive)) {
			ZipEntry entry = zip.stream().filter(e -> e.getName().endsWith(".mv.db")).findFirst()
				.orElseThrow(() -> new SQLException("The archive holds no database file: " + archive, "HY000", -1));
			try (InputStream in = zip.getInputStream(entry)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new SQLException("Unable to read the archive " + archive + ": " + e.getMessage(), "HY000", -1, e);
		}
	}

	/** RESTORE DATABASE: writes the database file that the archive (BACKUP DATABASE TO's) holds to the file named, unless that database runs. */
	public static void restore(String archive, String file) throws SQLException {
		String base = Server._canonical(Server._stripExtension(file));
		for (Server.Database database : Server._databases) {
			if (database._key.equals(base)) {
				throw new SQLException("The database to restore is running: " + file, "HY000", -1);
			}
		}
		_extract(archive + ".1", new File(base + ".mv.db"));
	}

	/**
	 * ALTER DATABASE UPGRADE: makes the catalog objects of the kinds that the database lacks, as a
	 * database made before the kind joined does. A kind whose objects are there already is left as it
	 * is. The stand-in has no JDBC metadata procedures or Java to install.
	 */
	public static void upgrade(Statement statement) throws SQLException {
		for (Kind kind : Server.KINDS) {
			try {
				kind.install(statement);
			} catch (SQLException e) {
				if (!ALREADY_THERE.contains(e.getErrorCode())) {
					throw e;
				}
			}
		}
	}

	/** The open H2 connections to each database, which its stop and the functions that read another database's connections use. */
	@SuppressWarnings("unchecked")
	protected static List<Connection> _connections(Server.Database database) {
		return (List<Connection>)database.state.computeIfAbsent(FileStatements.class, key -> new CopyOnWriteArrayList<Connection>());
	}

	/**
	 * H2 numbers the sessions of each database apart, so the server numbers each connection, the
	 * same whichever database asks, as its database's number and one, times this, and its session's
	 * number: one number, unique among the connections of all the databases.
	 */
	public static final int SESSIONS_PER_DATABASE = 1000000;

	/** Returns the number of the connection of that H2 session to the database. */
	public static int number(Server.Database database, int session) {
		return (database.number + 1) * SESSIONS_PER_DATABASE + session;
	}

	/** Returns the number of an H2 connection. */
	public static int number(Connection connection) throws SQLException {
		return number(Server.databaseOf(connection), Integer.parseInt(Catalog.query(connection, "SELECT SESSION_ID()")));
	}

	/** Returns an H2 connection to the database of a connection number, or null; the number's session there is number % SESSIONS_PER_DATABASE. */
	public static Connection sessionsOf(Connection connection, int number) throws SQLException {
		return sessionsOf(connection, Server.databaseOf(number / SESSIONS_PER_DATABASE - 1));
	}

	/** Returns an H2 connection to the database (the calling connection, for its own database), or null. */
	public static Connection sessionsOf(Connection connection, Server.Database database) throws SQLException {
		return (database == null) ? null : (database == Server.databaseOf(connection)) ? connection : connectionTo(database);
	}

	/** Notes an H2 connection that the server opened to the database. */
	public static void opened(Server.Database database, Connection connection) throws SQLException {
		List<Connection> connections = _connections(database);
		for (Connection open : connections) {
			if (open.isClosed()) {
				connections.remove(open);
			}
		}
		connections.add(connection);
	}

	/** Returns an open H2 connection to the database, or null when it has none. */
	public static Connection connectionTo(Server.Database database) throws SQLException {
		for (Connection connection : _connections(database)) {
			if (!connection.isClosed()) {
				return connection;
			}
		}
		return null;
	}

	/**
	 * STOP DATABASE: stops the database of that name on the connection's server; unless
	 * UNCONDITIONALLY, only when no other connection than the statement's is connected to it.
	 */
	public static void stop(Connection connection, String name, boolean unconditionally) throws SQLException {
		Server.Database own = Server.databaseOf(connection);
		for (Server.Database database : Server.databasesOf(own.serverName)) {
			if (database.name.equalsIgnoreCase(name)) {
				Connection session = (database == own) ? connection : connectionTo(database);
				if (!unconditionally && session != null && Integer.parseInt(Catalog.query(session,
						"SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID <> ?", (database == own) ? Catalog.query(connection, "SELECT SESSION_ID()") : -1)) > 0) {
					throw new SQLException("Database \"" + name + "\" has connections; stop it unconditionally to drop them", "HY000", -1);
				}
				shutdown(database, session);
				return;
			}
		}
		throw new SQLException("Specified database not found: " + name, "08W26", -83);
	}

	/** Stops a database: shuts H2's database down over one of its connections (a database without any has closed already), and forgets it. */
	public static void shutdown(Server.Database database, Connection connection) throws SQLException {
		if (connection != null) {
			try (Statement statement = connection.createStatement()) {
				statement.execute("SHUTDOWN");
			}
		}
		Server._databases.remove(database);
		ServerMessages.stopped(database);
	}

	/** DROP CONNECTION: ends the connection of that number (to the statement's database or another of its server's). */
	public static void dropConnection(Connection connection, int number) throws SQLException {
		Connection sessions = sessionsOf(connection, number);
		if (sessions == null || !"TRUE".equalsIgnoreCase(Catalog.query(sessions, "CALL ABORT_SESSION( ? )", number % SESSIONS_PER_DATABASE))) {
			throw new SQLException("Connection not found: " + number, "HY000", -1);
		}
	}

	/**
	 * VALIDATE DATABASE and CHECKSUM validate every base table (H2 checks each page's checksum as
	 * it reads it); VALIDATE TABLE the one named.
	 */
	public static void validate(Connection connection, String owner, String table) throws SQLException {
		List<String[]> tables = new ArrayList<String[]>();
		try (ResultSet rs = Catalog.select(connection, "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
				+ " WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA' AND ( CAST( ? AS VARCHAR ) IS NULL"
				+ " OR UPPER( TABLE_NAME ) = UPPER( ? ) AND UPPER( TABLE_SCHEMA ) = UPPER( COALESCE( CAST( ? AS VARCHAR ), CURRENT_SCHEMA ) ) )",
				_name(table), _name(table), _name(owner))) {
			while (rs.next()) {
				tables.add(new String[] { rs.getString(1), rs.getString(2) });
			}
		}
		if (table != null && tables.isEmpty()) {
			throw new SQLException("Table '" + _name(table) + "' not found", "42S02", -141);
		}
		for (String[] name : tables) {
			_validateTable(connection, name[0], name[1]);
		}
	}

	/** A name as written, quoted or not, or null. */
	protected static String _name(String name) {
		return (name == null || !name.startsWith("\"")) ? name : name.substring(1, name.length() - 1).replace("\"\"", "\"");
	}

	protected static String _quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	/**
	 * Validates a table: reads each of its rows, and checks that each row's foreign keys reference
	 * rows that exist (a reload adds foreign keys without checking them).
	 */
	protected static void _validateTable(Connection connection, String schema, String table) throws SQLException {
		String name = _quote(schema) + '.' + _quote(table);
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT * FROM " + name)) {
			while (rs.next()) {
			}
		}
		List<String[]> keys = new ArrayList<String[]>();
		try (ResultSet rs = Catalog.select(connection, "SELECT R.CONSTRAINT_NAME, P.TABLE_SCHEMA, P.TABLE_NAME,"
				+ " LISTAGG( 'C.\"' || REPLACE( F.COLUMN_NAME, '\"', '\"\"' ) || '\"', ',' ) WITHIN GROUP ( ORDER BY F.ORDINAL_POSITION ),"
				+ " LISTAGG( 'P.\"' || REPLACE( P.COLUMN_NAME, '\"', '\"\"' ) || '\"', ',' ) WITHIN GROUP ( ORDER BY F.ORDINAL_POSITION )"
				+ " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R"
				+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE F ON F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME"
				+ " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE P ON P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA"
				+ " AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME AND P.ORDINAL_POSITION = F.POSITION_IN_UNIQUE_CONSTRAINT"
				+ " WHERE F.TABLE_SCHEMA = ? AND F.TABLE_NAME = ? GROUP BY R.CONSTRAINT_NAME, P.TABLE_SCHEMA, P.TABLE_NAME", schema, table)) {
			while (rs.next()) {
				keys.add(new String[] { rs.getString(1), _quote(rs.getString(2)) + '.' + _quote(rs.getString(3)), rs.getString(4), rs.getString(5) });
			}
		}
		for (String[] key : keys) {
			String missing = Catalog.query(connection, "SELECT COUNT(*) FROM " + name + " C WHERE ROW ( " + key[2] + " ) IS NOT NULL"
				+ " AND ( " + key[2] + " ) NOT IN ( SELECT " + key[3] + " FROM " + key[1] + " P )");
			if (Integer.parseInt(missing) > 0) {
				throw new SQLException("Validation of table " + name + " has failed: " + missing + " rows reference rows that foreign key \""
					+ key[0] + "\" cannot find", "WI005", -300);
			}
		}
	}
}
