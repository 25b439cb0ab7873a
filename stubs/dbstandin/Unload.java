/* Stand-in for the database server's unload utility: reads a database's own objects and rows (all
 * but the system catalog, which each new database makes itself) with H2's SCRIPT, and writes them as
 * a reload script with a data file for each table's rows, or reloads them into a new database file
 * or a running database. The reload script is H2's: RUNSCRIPT runs it, and each data file it names. */
package dbstandin;

import com.sybase.asa.logon.ASAConnectionInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Unload {
	/** The reload types: a reload script, a new database file, a running database. */
	public static final int NO_RELOAD = 0;
	public static final int NEW_DATABASE = 1;
	public static final int EXISTING_DATABASE = 2;

	/** The schemas of the system catalog, which the unload leaves out. */
	protected static final List<String> CATALOG_SCHEMAS = List.of("INFORMATION_SCHEMA", "SYS", "DBO");

	/** A user as SCRIPT writes it: its name, and its salt and hash, which the reload gives an existing user of that name too. */
	protected static final Pattern USER = Pattern.compile("CREATE USER IF NOT EXISTS (\"(?:[^\"]|\"\")*\") (SALT '\\w*' HASH '\\w*').*", Pattern.DOTALL);
	/** A statement that inserts rows, and its table. */
	protected static final Pattern INSERT = Pattern.compile("INSERT INTO (\"(?:[^\"]|\"\")*\"\\.\"(?:[^\"]|\"\")*\")[ (].*", Pattern.DOTALL);

	/**
	 * Unloads the database that the connection string names (started on a server of the engine's
	 * name, and stopped again afterwards, when it doesn't run): its structure, its rows or both; of
	 * the tables and views listed as "owner.name", or else of all its objects. As the reload type
	 * says, writes the reload script, with the rows in data files in the directory given, or reloads
	 * into the new database file (made with the source's users), or into the running database that
	 * the other connection string names. Tells what it does to the messages.
	 */
	public static void unload(String connectionString, String engineName, int reloadType, String reloadFile, String dataDirectory,
			String newDatabaseFile, String existingConnectionString, boolean structure, boolean data, String[] objects,
			Consumer<String> messages) throws SQLException {
		List<String> script;
		ASAConnectionInfo source = _info(connectionString);
		source.serverName = (engineName != null) ? engineName : source.serverName;
		boolean running;
		synchronized (Server.class) {
			running = Server._find(source) != null;
		}
		try (Connection connection = Server.connect(source)) {
			script = script(connection.unwrap(Connection.class), structure, data, objects);
		} finally {
			if (!running) {
				Server.stopDatabase(source);
			}
		}
		if (reloadType == NO_RELOAD) {
			_write(script, reloadFile, dataDirectory, messages);
		} else if (reloadType == NEW_DATABASE) {
			String base = Server._canonical(Server._stripExtension(newDatabaseFile));
			messages.accept("Creating the new database " + newDatabaseFile);
			Server._createFile(newDatabaseFile);
			try (Connection connection = Server._open("jdbc:h2:file:" + base + Server.H2_SETTINGS, Server.STR_NEW_USER, Server.STR_NEW_PASSWORD)) {
				reload(connection, script, messages);
			}
		} else {
			try (Connection connection = Server.connect(_info(existingConnectionString))) {
				reload(connection.unwrap(Connection.class), script, messages);
			}
		}
	}

	protected static ASAConnectionInfo _info(String connectionString) {
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.mergeConnectionString(connectionString);
		return info;
	}

	/**
	 * Returns the statements that make a database's objects and rows again, as H2's SCRIPT writes
	 * them (rows as INSERT statements), without its catalog: of the tables and views listed as
	 * "owner.name", or else of the schemas other than the catalog's. Users keep their passwords.
	 */
	public static List<String> script(Connection connection, boolean structure, boolean data, String[] objects) throws SQLException {
		StringBuilder sql = new StringBuilder("SCRIPT").append(data ? "" : " NODATA");
		if (objects != null && objects.length > 0) {
			sql.append(" TABLE ");
			for (int i = 0; i < objects.length; i++) {
				int dot = objects[i].indexOf('.');
				sql.append((i > 0) ? ", " : "").append(_quote(objects[i].substring(0, dot))).append('.').append(_quote(objects[i].substring(dot + 1)));
			}
		} else {
			sql.append(" SCHEMA ");
			try (ResultSet rs = Catalog.select(connection, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY SCHEMA_NAME")) {
				String separator = "";
				while (rs.next()) {
					if (!CATALOG_SCHEMAS.contains(rs.getString(1).toUpperCase())) {
						sql.append(separator).append(_quote(rs.getString(1)));
						separator = ", ";
					}
				}
			}
		}
		List<String> script = new ArrayList<String>();
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql.toString())) {
			while (rs.next()) {
				String line = rs.getString(1);
				Matcher user = USER.matcher(line);
				if (line.startsWith("--") || !structure && !INSERT.matcher(line).matches()) {
					continue;
				}
				script.add(line);
				if (user.matches()) {
					script.add("ALTER USER " + user.group(1) + " SET " + user.group(2));
				}
			}
		}
		return script;
	}

	protected static String _quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	/** Writes the reload script, each table's rows into a data file of its own (1.dat, 2.dat, ...) in the directory, which the script runs. */
	protected static void _write(List<String> script, String reloadFile, String dataDirectory, Consumer<String> messages) throws SQLException {
		Map<String, File> dataFiles = new LinkedHashMap<String, File>();
		try (Writer reload = new FileWriter(reloadFile)) {
			for (String statement : script) {
				Matcher insert = INSERT.matcher(statement);
				if (!insert.matches()) {
					reload.write(_terminated(statement));
					continue;
				}
				File dataFile = dataFiles.get(insert.group(1));
				if (dataFile == null) {
					dataFile = new File(dataDirectory, (dataFiles.size() + 1) + ".dat").getAbsoluteFile();
					dataFiles.put(insert.group(1), dataFile);
					messages.accept("Unloading " + insert.group(1) + " into " + dataFile);
					reload.write("RUNSCRIPT FROM '" + dataFile.getPath().replace("'", "''") + "';\n");
					dataFile.delete();
				}
				// Each data file here holds INSERT statements that RUNSCRIPT runs. The server's
				// own unload instead writes rows as delimited text that its reload script reads
				// with LOAD TABLE.
				try (Writer rows = new FileWriter(dataFile, true)) {
					rows.write(_terminated(statement));
				}
			}
		} catch (IOException e) {
			throw new SQLException("Unable to write the reload file: " + e.getMessage(), "HY000", -1, e);
		}
		messages.accept("Wrote the reload file " + reloadFile);
	}

	/** A statement of the script with its semicolon, which SCRIPT writes itself, and a line's end. */
	protected static String _terminated(String statement) {
		return statement + (statement.endsWith(";") ? "\n" : ";\n");
	}

	/** Runs the statements of an unload on a database's H2 connection. */
	public static void reload(Connection connection, List<String> script, Consumer<String> messages) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			String table = null;
			for (String sql : script) {
				Matcher insert = INSERT.matcher(sql);
				if (insert.matches() && !insert.group(1).equals(table)) {
					table = insert.group(1);
					messages.accept("Reloading " + table);
				}
				statement.execute(sql);
			}
		}
	}
}
