/* Stand-in for the database server's transaction log: each statement that changes a database is
 * written, once it has run, to the log beside the database file (for a database in memory, in the
 * temporary folder, made anew when the database starts), with its time, connection and user, for
 * the log tools to read. A database file's log settings (the log's file or none, its mirror, the
 * offset at which the log starts and the database's generation number) are kept beside it too.
 * While auditing is on, the audit records go to the log as well (see Auditing). */
package dbstandin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionLog implements Kind {
	/** The statements that change a database, by their first words. */
	protected static final Pattern CHANGES = Pattern.compile(
		"\\s*(INSERT|UPDATE|DELETE|MERGE|TRUNCATE|CREATE|ALTER|DROP|GRANT|REVOKE|COMMENT|INSTALL|REMOVE|LOAD|SET\\s+OPTION|COMMIT|ROLLBACK|CHECKPOINT)\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The line that starts each record; the statement follows it, and a line "go" ends it. */
	public static final String RECORD = "--%s connection %d user %s";
	protected static final Pattern RECORD_LINE = Pattern.compile("--(.*) connection (\\d+) user (.*)");

	/** Returns the log of a database file as its settings name it (a name without a folder is in the database file's), or null for none. */
	public static File logOf(String databaseFile) {
		return _file(databaseFile, _settings(databaseFile).getProperty("log", new File(_stripExtension(databaseFile) + ".log").getName()));
	}

	/** Returns the mirror of a database file's log, or null for none. */
	public static File mirrorOf(String databaseFile) {
		return _file(databaseFile, _settings(databaseFile).getProperty("mirror", ""));
	}

	protected static File _file(String databaseFile, String name) {
		return name.isEmpty() ? null : new File(name).isAbsolute() ? new File(name) : new File(new File(databaseFile).getAbsoluteFile().getParentFile(), name);
	}

	/** The file that keeps a database file's log settings. */
	protected static File _settingsFile(String databaseFile) {
		return new File(_stripExtension(databaseFile) + ".logsettings");
	}

	/** A database file's path without its extension ".db". Here, not in Server, so that the log translator, a process of its own without H2, reaches it. */
	protected static String _stripExtension(String file) {
		return file.toLowerCase().endsWith(".db") ? file.substring(0, file.length() - 3) : file;
	}

	protected static Properties _settings(String databaseFile) {
		Properties settings = new Properties();
		File file = _settingsFile(databaseFile);
		if (file.isFile()) {
			try (Reader reader = new FileReader(file)) {
				settings.load(reader);
			} catch (IOException e) {
				throw new IllegalStateException("Unable to read the log settings " + file + ": " + e.getMessage(), e);
			}
		}
		return settings;
	}

	/** Changes a database file's log settings: each given value (a name "" for none), leaving those that are null as they are. */
	public static synchronized void setSettings(String databaseFile, String log, String mirror, String startingOffset, String generation) throws SQLException {
		Properties settings = _settings(databaseFile);
		String[][] values = { { "log", log }, { "mirror", mirror }, { "start", startingOffset }, { "generation", generation } };
		for (String[] value : values) {
			if (value[1] != null) {
				settings.setProperty(value[0], value[1]);
			}
		}
		try (Writer writer = new FileWriter(_settingsFile(databaseFile))) {
			settings.store(writer, "Transaction log settings of " + databaseFile);
		} catch (IOException e) {
			throw new SQLException("Unable to write the log settings: " + e.getMessage(), "HY000", -1, e);
		}
	}

	/** Deletes a database file's log, the log's mirror and its log settings, as the database is erased. */
	public static synchronized void erase(String databaseFile) {
		for (File file : new File[] { logOf(databaseFile), mirrorOf(databaseFile), _settingsFile(databaseFile) }) {
			if (file != null) {
				file.delete();
			}
		}
	}

	/**
	 * Returns a database file's log settings as the log utility reports them, one line each: the
	 * log's file, its mirror's, the offset at which the log starts, the generation number, and the
	 * current offset within the log (its length).
	 */
	public static List<String> describeSettings(String databaseFile) {
		Properties settings = _settings(databaseFile);
		File log = logOf(databaseFile);
		File mirror = mirrorOf(databaseFile);
		return List.of('"' + databaseFile + "\" is using " + ((log != null) ? "log file \"" + log + '"' : "no log file"),
			'"' + databaseFile + "\" is using " + ((mirror != null) ? "log mirror file \"" + mirror + '"' : "no log mirror file"),
			String.format("Transaction log starting offset is %010d", Long.parseLong(settings.getProperty("start", "0"))),
			"Database generation number is " + settings.getProperty("generation", "1"),
			String.format("Transaction log current relative offset is %010d", (log != null) ? log.length() : 0));
	}

	/**
	 * Backs the log up into the directory, under its own name; then TRUNCATE empties it, and RENAME
	 * renames it to the date and a number (YYMMDDnn.log) so that the database starts a new one. The
	 * log's starting offset moves on by what the log held.
	 */
	public static synchronized void backup(Server.Database database, File directory, boolean truncate, boolean rename) throws SQLException {
		File log = fileOf(database);
		if (log == null || !log.isFile()) {
			return;
		}
		try {
			Files.copy(log.toPath(), new File(directory, log.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (truncate || rename) {
				long length = log.length();
				if (rename) {
					String day = new SimpleDateFormat("yyMMdd").format(new Date());
					File renamed;
					// The stub numbers renamed logs with two digits from 00. The server's renamed
					// logs end instead in two letters, from AA on.
					for (int n = 0; (renamed = new File(log.getParentFile(), String.format("%s%02d.log", day, n))).exists(); n++) {
					}
					Files.move(log.toPath(), renamed.toPath());
				} else {
					new FileWriter(log).close();
				}
				setSettings(database.file, null, null, String.valueOf(Long.parseLong(_settings(database.file).getProperty("start", "0")) + length), null);
			}
		} catch (IOException e) {
			throw new SQLException("Unable to back up the transaction log: " + e.getMessage(), "HY000", -1, e);
		}
	}

	/**
	 * Translates a log into SQL: writes each of its records, with the comment that tells its time,
	 * connection and user, that the options keep: from the time given on (null: from the start; a
	 * time as "yyyy/MM/dd HH:mm" or "yyyy-MM-dd ..."), or from its last CHECKPOINT; only the users
	 * listed, or all but them (users null: all); and, unless uncommitted ones are wanted, without the
	 * statements that a ROLLBACK of their connection undid. The audit records are left out.
	 */
	public static void translate(File log, Writer sql, boolean includeUncommitted, boolean fromLastCheckpoint, String fromTime,
			Collection<String> users, boolean onlyUsers) throws IOException {
		translate(log, sql, includeUncommitted, fromLastCheckpoint, fromTime, users, onlyUsers, false);
	}

	/**
	 * Translates a log as above; with audit, writes the audit records that the options keep instead
	 * of the statements, each entry a line "--AUDIT-connection-number -- time [number,type,flag]
	 * message", the records numbered in order, as the audit messages are read.
	 */
	public static void translate(File log, Writer sql, boolean includeUncommitted, boolean fromLastCheckpoint, String fromTime,
			Collection<String> users, boolean onlyUsers, boolean audit) throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new FileReader(log))) {
			String[] record = null;
			for (String line; (line = reader.readLine()) != null;) {
				Matcher header = RECORD_LINE.matcher(line);
				if (record == null && header.matches()) {
					record = new String[] { line, header.group(1), header.group(2), header.group(3), "" };
				} else if (record != null && line.equals("go")) {
					records.add(record);
					record = null;
				} else if (record != null) {
					record[4] += (record[4].isEmpty() ? "" : "\n") + line;
				}
			}
		}
		int first = 0;
		for (int i = 0; i < records.size(); i++) {
			String time = records.get(i)[1], statement = records.get(i)[4].trim();
			if (fromLastCheckpoint ? statement.equalsIgnoreCase("CHECKPOINT")
					: fromTime != null && time.compareTo(fromTime.replace('/', '-')) < 0) {
				first = i + 1;
			}
		}
		List<String[]> kept = new ArrayList<String[]>();
		Map<String, List<String[]>> open = new HashMap<String, List<String[]>>();
		for (String[] record : records.subList(first, records.size())) {
			boolean listed = users == null || users.stream().anyMatch(user -> user.trim().equalsIgnoreCase(record[3]));
			if (users != null && listed != onlyUsers) {
				continue;
			}
			String statement = record[4].trim();
			if (includeUncommitted || !statement.matches("(?is)ROLLBACK(\\s+WORK)?")) {
				kept.add(record);
				open.computeIfAbsent(record[2], connection -> new ArrayList<String[]>()).add(record);
			} else {
				kept.removeAll(open.getOrDefault(record[2], List.of()));
			}
			if (statement.matches("(?is)(COMMIT|ROLLBACK)\\b.*")) {
				open.remove(record[2]);
			}
		}
		int number = 0;
		for (String[] record : kept) {
			boolean isAudit = AUDIT_LINE.matcher(record[4].split("\n", 2)[0]).matches();
			if (isAudit && audit) {
				number++;
				for (String line : record[4].split("\n")) {
					Matcher entry = AUDIT_LINE.matcher(line);
					if (entry.matches()) {
						sql.write(String.format("--AUDIT-%s-%010d -- %s [%d,%s] %s\n", record[2], number, record[1], number, entry.group(1), entry.group(2)));
					}
				}
			} else if (!isAudit && !audit) {
				sql.write(record[0] + '\n' + record[4] + "\ngo\n");
			}
		}
	}

	/** Returns the log of a database: as its file's settings name it (by default beside it, with the extension ".log"), or in the temporary folder; or null when it has none. */
	public static File fileOf(Server.Database database) {
		return fileOf(database.file, database.name);
	}

	/** Writes a record to the database's log and its mirror, if it has them. */
	public static synchronized void append(Server.Database database, int connection, String user, String sql) throws SQLException {
		String record = String.format(RECORD, new Timestamp(System.currentTimeMillis()), connection, user) + '\n' + sql.trim() + "\ngo\n";
		for (File log : new File[] { fileOf(database), (database.file != null) ? mirrorOf(database.file) : null }) {
			if (log != null) {
				try (Writer writer = new FileWriter(log, true)) {
					writer.write(record);
				} catch (IOException e) {
					throw new SQLException("Unable to write the transaction log: " + e.getMessage(), "HY000", -1, e);
				}
			}
		}
	}

	/** Writes a record to the log of the connection's database, with the connection's number and user. */
	public static void append(Connection connection, String sql) throws SQLException {
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT SESSION_ID(), CURRENT_USER")) {
			rs.next();
			append(Server.databaseOf(connection), FileStatements.number(Server.databaseOf(connection), rs.getInt(1)), rs.getString(2), sql);
		}
	}

	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (CHANGES.matcher(sql).matches()) {
			append(connection, sql);
		}
	}

	/** An audit record's lines, in place of a statement: each an entry's type, flag and message (see {@link #translate}). */
	public static final String AUDIT = "--AUDIT %d,%d %s";
	protected static final Pattern AUDIT_LINE = Pattern.compile("--AUDIT (\\d+,\\d+) (.*)");

	/** Returns the log of the database in that file, or else of that name in memory, as {@link #fileOf(Server.Database)}. */
	public static File fileOf(String databaseFile, String name) {
		return (databaseFile != null) ? logOf(databaseFile) : new File(System.getProperty("java.io.tmpdir"), name + ".log");
	}
}
