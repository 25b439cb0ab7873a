/* Stand-in for the database server's remote data access: remote servers and directory access
 * servers (SYS.SYSSERVER), external logins (SYS.SYSEXTERNLOGIN), proxy tables (SYS.SYSPROXYTAB, each
 * an H2 linked table on the remote database's table, so that its rows are read from there) and the
 * procedures that read a remote server's catalog (dbo.sp_remote_tables, sp_remote_columns,
 * sp_remote_primary_keys, sp_remote_procedures). A remote server reaches the stand-in's running
 * database that the call, or the proxy table's location, or else its USING string (dbn=...) names,
 * as the current user's external login, else as the USING string's uid and pwd, else as the user ID
 * and password that the user logged on with; any other answers with the connection error. A
 * directory access server's tables are the sub-directories of its root; a proxy table on one is an
 * H2 linked table on a query of dbstandin.RemoteServers.directoryFiles, so that each read lists the
 * files that the directory holds then, one row a file. A remote procedure (CREATE PROCEDURE ... AT 'location') is kept by the procedures'
 * kind, and its remote server is recorded here; DROP SERVER drops the server's remote procedures
 * and external logins with it. */
package dbstandin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.h2.tools.SimpleResultSet;

public class RemoteServers implements Kind {
	/** The statements that the kind takes, by their first words. */
	protected static final Pattern STATEMENTS = Pattern.compile("\\s*(CREATE|ALTER|DROP)\\s+(SERVER|EXTERNLOGIN|EXISTING\\s+TABLE)\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** A procedure made on a remote server's procedure: CREATE PROCEDURE ... AT 'location'. */
	protected static final Pattern REMOTE_PROCEDURE = Pattern.compile("\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?PROC(EDURE)?\\b.*\\)\\s*AT\\s+'[^']*'\\s*;?\\s*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected static final String SQL_INSTALL = """
		CREATE ALIAS dbo.sp_remote_tables FOR 'dbstandin.RemoteServers.spRemoteTables'

		CREATE ALIAS dbo.sp_remote_columns FOR 'dbstandin.RemoteServers.spRemoteColumns'

		CREATE ALIAS dbo.sp_remote_primary_keys FOR 'dbstandin.RemoteServers.spRemotePrimaryKeys'

		CREATE ALIAS dbo.sp_remote_procedures FOR 'dbstandin.RemoteServers.spRemoteProcedures'

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sp_remote_tables', 'P' ), ( 'sp_remote_columns', 'P' ), ( 'sp_remote_primary_keys', 'P' ),
			( 'sp_remote_procedures', 'P' )
		""";

	/** A remote or directory access server as the catalog keeps it. */
	protected record RemoteServer(long id, String name, String serverClass, String info) {
	}

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_INSTALL);
	}

	/** Remembers the password that a user logged on to the database with, which the user's remote servers connect with when nothing else names one. */
	public static void loggedOn(Server.Database database, String userid, String password) {
		@SuppressWarnings("unchecked")
		Map<String, String> passwords = (Map<String, String>)database.state.computeIfAbsent(RemoteServers.class, key -> new ConcurrentHashMap<String, String>());
		passwords.put(((userid != null) ? userid : "").toUpperCase(Locale.ROOT), (password != null) ? password : "");
	}

	/**
	 * Takes CREATE, ALTER (its CLASS and USING; CONNECTION CLOSE, which has no connection to close
	 * here) and DROP SERVER, CREATE and DROP EXTERNLOGIN, and CREATE EXISTING TABLE ... AT.
	 */
	public String take(String sql, Connection connection) throws SQLException {
		if (!STATEMENTS.matcher(sql).matches()) {
			return null;
		}
		if (connection == null) {
			return "COMMIT";
		}
		List<String> w = Words.list(sql);
		switch ((w.get(0) + ' ' + w.get(1)).toUpperCase(Locale.ROOT)) {
		case "CREATE SERVER":
			int using = indexOf(w, "USING", 3);
			// READ ONLY is only recorded in srvreadonly: the proxy tables are made without H2's
			// READONLY, so they still take changes, which the server refuses on a read-only
			// server.
			Catalog.update(connection, "INSERT INTO SYS.SYSSERVER ( srvname, srvclass, srvinfo, srvreadonly ) VALUES ( ?, LOWER( ? ), ?, ? )", value(w.get(2)),
				value(w.get(indexOf(w, "CLASS", 3) + 1)), (using < 0) ? null : value(w.get(using + 1)), (indexOf(w, "READ", 3) < 0) ? "N" : "Y");
			break;
		case "ALTER SERVER":
			long id = server(connection, value(w.get(2))).id();
			for (String clause : new String[] { "CLASS", "USING" }) {
				int at = indexOf(w, clause, 3);
				if (at > 0) {
					Catalog.update(connection, "UPDATE SYS.SYSSERVER SET " + (clause.equals("CLASS") ? "srvclass = LOWER( ? )" : "srvinfo = ?") + " WHERE srvid = ?",
						value(w.get(at + 1)), id);
				}
			}
			break;
		case "DROP SERVER":
			id = server(connection, value(w.get(2))).id();
			List<String> procedures = new ArrayList<String>();
			try (ResultSet rs = Catalog.select(connection, "SELECT U.user_name, P.proc_name FROM SYS.SYSPROCEDURE P"
					+ " JOIN SYS.SYSUSER U ON U.user_id = P.creator WHERE P.srvid = ?", id)) {
				while (rs.next()) {
					procedures.add("DROP PROCEDURE " + identifier(rs.getString(1)) + '.' + identifier(rs.getString(2)));
				}
			}
			try (Statement statement = connection.createStatement()) {
				for (String procedure : procedures) {
					statement.execute(Server._take(procedure, connection));
				}
			}
			for (String table : new String[] { "SYS.SYSEXTERNLOGIN", "SYS.ISYSPROXYTAB", "SYS.SYSSERVER" }) {
				Catalog.update(connection, "DELETE FROM " + table + " WHERE srvid = ?", id);
			}
			break;
		case "CREATE EXTERNLOGIN":
			int login = indexOf(w, "LOGIN", 4);
			int by = indexOf(w, "BY", 4);
			// The password is kept as the UTF-8 bytes of its text, not encrypted as the server
			// keeps it; an ENCRYPTED constant is kept as given, and login() reads it back as UTF-8
			// text.
			byte[] password = (by < 0) ? null : w.get(by + 1).equalsIgnoreCase("ENCRYPTED") ? hex(w.get(by + 2))
				: value(w.get(by + 1)).getBytes(StandardCharsets.UTF_8);
			Catalog.update(connection, "INSERT INTO SYS.SYSEXTERNLOGIN VALUES ( ?, ?, ?, ? )", Publications.userId(connection, value(w.get(2))),
				server(connection, value(w.get(4))).id(), (login < 0) ? null : value(w.get(login + 1)), password);
			break;
		case "DROP EXTERNLOGIN":
			Catalog.update(connection, "DELETE FROM SYS.SYSEXTERNLOGIN WHERE user_id = ? AND srvid = ?", Publications.userId(connection, value(w.get(2))),
				server(connection, value(w.get(4))).id());
			break;
		default:
			boolean hasOwner = w.get(4).equals(".");
			createProxyTable(connection, hasOwner ? value(w.get(3)) : Catalog.query(connection, "SELECT CURRENT_USER"),
				value(w.get(hasOwner ? 5 : 3)), value(w.get(w.size() - 1)));
		}
		return "COMMIT";
	}

	/** Records the remote server of a procedure made AT a remote location, once the procedures' kind has kept the procedure. */
	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (!REMOTE_PROCEDURE.matcher(sql).matches()) {
			return;
		}
		List<String> w = Words.list(sql);
		int open = w.indexOf("(");
		String owner = w.get(open - 2).equals(".") ? value(w.get(open - 3)) : Catalog.query(connection, "SELECT CURRENT_USER");
		String location = value(w.get(w.size() - 1));
		Catalog.update(connection, "UPDATE SYS.ISYSROUTINE SET srvid = ? WHERE proc_id = ( SELECT P.proc_id FROM SYS.SYSPROCEDURE P"
			+ " JOIN SYS.SYSUSER U ON U.user_id = P.creator WHERE UPPER( P.proc_name ) = UPPER( ? ) AND UPPER( U.user_name ) = UPPER( ? ) )",
			server(connection, location.split(location.contains(";") ? ";" : "\\.")[0]).id(), value(w.get(open - 1)), owner);
		Catalog.update(connection, "COMMIT");
	}

	/**
	 * Makes the proxy table owner.name on the remote table that the location names
	 * ("server;database;owner;table", or with periods): an H2 linked table, so that its rows are
	 * read from the remote database, and its row in the catalog.
	 */
	public static void createProxyTable(Connection connection, String owner, String name, String location) throws SQLException {
		String[] at = location.split(location.contains(";") ? ";" : "\\.", -1);
		if (at.length != 4) {
			throw new SQLException("Invalid remote location: " + location, "42000", -1);
		}
		RemoteServer server = server(connection, at[0]);
		if (server.serverClass().equals("directory")) {
			// The linked table reads through a query, so a directory's proxy table can only be
			// read; the server's directory access also makes and deletes files through INSERT and
			// DELETE.
			String directory = Paths.get(setting(server.info(), "ROOT")).resolve(at[3]).normalize().toString();
			try (Statement statement = connection.createStatement()) {
				statement.execute("CREATE LINKED TABLE " + identifier(owner) + '.' + identifier(name) + "( 'org.h2.Driver', " + literal(DIRECTORY_URL)
					+ ", 'DBA', '', " + literal("(SELECT * FROM DIRECTORY_FILES( " + literal(directory) + " ))") + " )");
			}
			Catalog.update(connection, "MERGE INTO SYS.ISYSPROXYTAB KEY ( table_schema, table_name ) VALUES ( ?, ?, ?, ? )", owner, name, server.id(), location);
			return;
		}
		String[] remote = login(connection, server, at[1]);
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE LINKED TABLE " + identifier(owner) + '.' + identifier(name) + "( 'org.h2.Driver', " + literal(remote[0]) + ", "
				+ literal(remote[1]) + ", " + literal(remote[2]) + ", " + (at[2].isEmpty() ? "" : literal(at[2]) + ", ") + literal(at[3]) + " )");
		}
		Catalog.update(connection, "MERGE INTO SYS.ISYSPROXYTAB KEY ( table_schema, table_name ) VALUES ( ?, ?, ?, ? )", owner, name, server.id(), location);
	}

	//
	// Procedures, called by H2 with the calling session's connection
	//

	/** dbo.sp_remote_tables( server, table, owner, database, with_table_type ): the remote database's tables and views; a directory access server's sub-directories. */
	public static ResultSet spRemoteTables(Connection connection, String server, String table, String owner, String database, Integer withType)
			throws SQLException {
		// withType is ignored and table_type is always returned; the server returns that column
		// only when with_table_type is 1.
		RemoteServer found = server(connection, server);
		if (found.serverClass().equals("directory")) {
			SimpleResultSet rs = new SimpleResultSet();
			for (String column : new String[] { "database", "owner", "table_name", "table_type" }) {
				rs.addColumn(column, java.sql.Types.VARCHAR, 128, 0);
			}
			for (String directory : subDirectories(found.info())) {
				rs.addRow(null, null, directory, "DIRECTORY");
			}
			return rs;
		}
		return remote(connection, found, database, "SELECT CAST( ? AS VARCHAR(128) ) AS \"database\", U.user_name AS owner, T.table_name,"
			+ " CASE WHEN U.user_name IN ( 'SYS', 'dbo' ) THEN 'SYSTEM ' ELSE '' END || CASE T.table_type WHEN 21 THEN 'VIEW' ELSE 'TABLE' END AS table_type"
			+ " FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator"
			+ " WHERE T.table_name LIKE COALESCE( ?, '%' ) AND U.user_name LIKE COALESCE( ?, '%' ) ORDER BY owner, T.table_name", table, owner);
	}

	/** dbo.sp_remote_columns( server, table, owner, database ): the remote table's columns with their domains, widths, scales and whether they allow nulls. */
	public static ResultSet spRemoteColumns(Connection connection, String server, String table, String owner, String database) throws SQLException {
		return remote(connection, server(connection, server), database, "SELECT CAST( ? AS VARCHAR(128) ) AS \"database\", U.user_name AS owner,"
			+ " T.table_name, C.column_name, C.domain_id, C.width, C.scale, CASE C.nulls WHEN 'Y' THEN 1 ELSE 0 END AS nullable"
			+ " FROM SYS.SYSTABCOL C JOIN SYS.SYSTAB T ON T.table_id = C.table_id JOIN SYS.SYSUSER U ON U.user_id = T.creator"
			+ " WHERE T.table_name = ? AND U.user_name = COALESCE( ?, U.user_name ) ORDER BY C.column_id", table, owner);
	}

	/** dbo.sp_remote_primary_keys( server, table, owner, database ): the columns of the remote table's primary key. */
	public static ResultSet spRemotePrimaryKeys(Connection connection, String server, String table, String owner, String database) throws SQLException {
		return remote(connection, server(connection, server), database, "SELECT CAST( ? AS VARCHAR(128) ) AS \"database\", U.user_name AS owner,"
			+ " T.table_name, C.column_name, X.\"sequence\" + 1 AS key_seq, T.table_name AS pk_name"
			+ " FROM SYS.SYSIDXCOL X JOIN SYS.SYSTAB T ON T.table_id = X.table_id JOIN SYS.SYSUSER U ON U.user_id = T.creator"
			+ " JOIN SYS.SYSTABCOL C ON C.table_id = X.table_id AND C.column_id = X.column_id"
			+ " WHERE X.index_id = 0 AND T.table_name = ? AND U.user_name = COALESCE( ?, U.user_name ) ORDER BY key_seq", table, owner);
	}

	/** dbo.sp_remote_procedures( server, procedure, owner, database ): the remote database's procedures and functions. */
	public static ResultSet spRemoteProcedures(Connection connection, String server, String procedure, String owner, String database)
			throws SQLException {
		return remote(connection, server(connection, server), database, "SELECT CAST( ? AS VARCHAR(128) ) AS \"database\", U.user_name AS owner,"
			+ " P.proc_name AS procedure_name FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSER U ON U.user_id = P.creator"
			+ " WHERE P.proc_name LIKE COALESCE( ?, '%' ) AND U.user_name LIKE COALESCE( ?, '%' ) ORDER BY owner, procedure_name", procedure, owner);
	}

	/** Runs a query, whose first parameter is the database's name, on the remote database, and returns its rows. */
	protected static ResultSet remote(Connection connection, RemoteServer server, String database, String sql, Object... parameters)
			throws SQLException {
		String[] remote = login(connection, server, database);
		Object[] all = new Object[parameters.length + 1];
		all[0] = remote[3];
		System.arraycopy(parameters, 0, all, 1, parameters.length);
		try (Connection session = connect(server, remote); ResultSet rs = Catalog.select(session, sql, all)) {
			ResultSetMetaData meta = rs.getMetaData();
			SimpleResultSet copy = new SimpleResultSet();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				copy.addColumn(meta.getColumnLabel(i), meta.getColumnType(i), meta.getPrecision(i), meta.getScale(i));
			}
			while (rs.next()) {
				Object[] row = new Object[meta.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				copy.addRow(row);
			}
			return copy;
		}
	}

	/**
	 * Returns how a remote server reaches the stand-in's database that the given name, else its
	 * USING string's dbn, names: its H2 URL, user ID, password, and the database's name; or throws
	 * the connection error.
	 */
	protected static String[] login(Connection connection, RemoteServer server, String database) throws SQLException {
		Map<String, String> using = new HashMap<String, String>();
		for (String setting : (server.info() != null) ? server.info().split("[;?&]") : new String[0]) {
			int equals = setting.indexOf('=');
			if (equals > 0) {
				using.put(setting.substring(0, equals).trim().toUpperCase(Locale.ROOT), setting.substring(equals + 1).trim());
			}
		}
		String name = (database != null && !database.isEmpty()) ? database : using.getOrDefault("DBN", using.get("DATABASENAME"));
		Server.Database found = null;
		for (Server.Database running : Server._databases) {
			if (running.name.equalsIgnoreCase(name)) {
				found = running;
			}
		}
		if (found == null) {
			throw unableToConnect(server, "Database server not found", null);
		}
		try (ResultSet rs = Catalog.select(connection, "SELECT L.remote_login, L.remote_password FROM SYS.SYSEXTERNLOGIN L"
				+ " JOIN SYS.SYSUSER U ON U.user_id = L.user_id WHERE L.srvid = ? AND U.user_name = CURRENT_USER", server.id())) {
			if (rs.next()) {
				byte[] password = rs.getBytes(2);
				return new String[] { found._url, rs.getString(1), (password != null) ? new String(password, StandardCharsets.UTF_8) : "", found.name };
			}
		}
		String user = using.getOrDefault("UID", using.get("USERID"));
		if (user != null) {
			return new String[] { found._url, user, using.getOrDefault("PWD", using.getOrDefault("PASSWORD", "")), found.name };
		}
		user = Catalog.query(connection, "SELECT CURRENT_USER");
		@SuppressWarnings("unchecked")
		Map<String, String> passwords = (Map<String, String>)Server.databaseOf(connection).state.getOrDefault(RemoteServers.class, Map.of());
		return new String[] { found._url, user, passwords.getOrDefault(user, ""), found.name };
	}

	/** Opens the connection that login() gave, or throws the connection error. */
	protected static Connection connect(RemoteServer server, String[] remote) throws SQLException {
		try {
			return Server._open(remote[0], remote[1], remote[2]);
		} catch (SQLException e) {
			throw unableToConnect(server, e.getMessage(), e);
		}
	}

	protected static SQLException unableToConnect(RemoteServer server, String reason, Throwable cause) {
		return new SQLException("Unable to connect to server '" + server.name() + "': " + reason, "08001", -656, cause);
	}

	/** The private H2 database in memory that a directory's proxy table reads through: it knows the function that lists a directory's files. */
	protected static final String DIRECTORY_URL = "jdbc:h2:mem:;INIT=CREATE ALIAS IF NOT EXISTS DIRECTORY_FILES FOR 'dbstandin.RemoteServers.directoryFiles'";

	/**
	 * The files of a directory, one row a file by its name, as a directory access server's proxy
	 * table has them: permissions, size, access, modification and creation times, owner, file name
	 * and contents.
	 */
	public static ResultSet directoryFiles(String directory) throws SQLException {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("permissions", java.sql.Types.VARCHAR, 10, 0);
		rs.addColumn("size", java.sql.Types.BIGINT, 19, 0);
		for (String column : new String[] { "access_date_time", "modified_date_time", "create_date_time" }) {
			rs.addColumn(column, java.sql.Types.TIMESTAMP, 26, 6);
		}
		rs.addColumn("owner", java.sql.Types.VARCHAR, 128, 0);
		rs.addColumn("file_name", java.sql.Types.VARCHAR, 260, 0);
		rs.addColumn("contents", java.sql.Types.VARBINARY, 1000000000, 0);
		try (Stream<Path> paths = Files.list(Paths.get(directory))) {
			for (Path file : (Iterable<Path>)paths.filter(Files::isRegularFile).sorted()::iterator) {
				java.nio.file.attribute.BasicFileAttributes attributes = Files.readAttributes(file, java.nio.file.attribute.BasicFileAttributes.class);
				rs.addRow((Files.isReadable(file) ? "r" : "-") + (Files.isWritable(file) ? "w" : "-") + (Files.isExecutable(file) ? "x" : "-"),
					attributes.size(), new java.sql.Timestamp(attributes.lastAccessTime().toMillis()),
					new java.sql.Timestamp(attributes.lastModifiedTime().toMillis()), new java.sql.Timestamp(attributes.creationTime().toMillis()),
					Files.getOwner(file).getName(), file.getFileName().toString(), Files.readAllBytes(file));
			}
		} catch (IOException e) {
			throw new SQLException("Unable to read the directory: " + e.getMessage(), "HY000", -1, e);
		}
		return rs;
	}

	/** Returns the value of a setting (ROOT, SUBDIRS, ...) of a directory access server's USING string, or null. */
	protected static String setting(String info, String name) {
		for (String setting : info.split(";")) {
			String[] pair = setting.split("=", 2);
			if (pair[0].trim().equalsIgnoreCase(name) && pair.length > 1) {
				return pair[1];
			}
		}
		return null;
	}

	/** The sub-directories of a directory access server's root, as deep as its SUBDIRS setting, by their paths from the root. */
	protected static List<String> subDirectories(String info) throws SQLException {
		Path root = Paths.get(setting(info, "ROOT"));
		String subdirs = setting(info, "SUBDIRS");
		int depth = (subdirs != null) ? Integer.parseInt(subdirs.trim()) : 0;
		List<String> directories = new ArrayList<String>();
		try (Stream<Path> paths = Files.walk(root, depth)) {
			for (Path path : (Iterable<Path>)paths::iterator) {
				if (Files.isDirectory(path) && !path.equals(root)) {
					directories.add(root.relativize(path).toString());
				}
			}
		} catch (IOException e) {
			throw new SQLException("Unable to read the directory: " + e.getMessage(), "HY000", -1, e);
		}
		return directories;
	}

	//
	// Helpers
	//

	/** Returns the remote or directory access server of that name, or throws the server's error. */
	protected static RemoteServer server(Connection connection, String name) throws SQLException {
		try (ResultSet rs = Catalog.select(connection, "SELECT srvid, srvname, srvclass, srvinfo FROM SYS.SYSSERVER WHERE srvname = ?", name)) {
			if (!rs.next()) {
				throw new SQLException("Remote server '" + name + "' could not be found", "HY000", -659);
			}
			return new RemoteServer(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4));
		}
	}



	/** Returns the index of the word from the given index on, or -1. */
	protected static int indexOf(List<String> words, String word, int from) {
		return Dialect._indexOf(words, word, from);
	}

	/** Returns the value of a name, quoted or not, or of a string literal. */
	protected static String value(String word) {
		if (word.startsWith("\"")) {
			return word.substring(1, word.length() - 1).replace("\"\"", "\"");
		}
		return word.startsWith("'") ? word.substring(1, word.length() - 1).replace("''", "'").replace("\\\\", "\\") : word;
	}

	/** Returns the bytes of a hexadecimal constant (0x...). */
	protected static byte[] hex(String word) {
		byte[] bytes = new byte[(word.length() - 2) / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)Integer.parseInt(word.substring(2 + 2 * i, 4 + 2 * i), 16);
		}
		return bytes;
	}

	protected static String identifier(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	/** A string literal in H2's form, for the statements that take no parameters. */
	protected static String literal(String value) {
		return '\'' + value.replace("'", "''") + '\'';
	}
}
