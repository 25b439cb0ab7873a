/* Stand-in for the database server's transaction log: each statement that changes a database is
 * written, once it has run, to the log beside the database file (for a database in memory, in the
 * temporary folder, made anew when the database starts), with its time, connection and user, for
 * the log tools to read. */
package dbstandin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.regex.Pattern;

public class TransactionLog implements Kind {
	/** The statements that change a database, by their first words. */
	protected static final Pattern CHANGES = Pattern.compile(
		"\\s*(INSERT|UPDATE|DELETE|MERGE|TRUNCATE|CREATE|ALTER|DROP|GRANT|REVOKE|COMMENT|INSTALL|REMOVE|LOAD|SET\\s+OPTION|COMMIT|ROLLBACK)\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The line that starts each record; the statement follows it, and a line "go" ends it. */
	public static final String RECORD = "--%s connection %d user %s";

	/** Returns the log of a database: beside its file, with the extension ".log", or in the temporary folder. */
	public static File fileOf(Server.Database database) {
		return (database.file != null) ? new File(Server._stripExtension(database.file) + ".log")
			: new File(System.getProperty("java.io.tmpdir"), database.name + ".log");
	}

	/** Writes a record to the database's log. */
	public static synchronized void append(Server.Database database, int connection, String user, String sql) throws SQLException {
		try (Writer writer = new FileWriter(fileOf(database), true)) {
			writer.write(String.format(RECORD, new Timestamp(System.currentTimeMillis()), connection, user) + '\n' + sql.trim() + "\ngo\n");
		} catch (IOException e) {
			throw new SQLException("Unable to write the transaction log: " + e.getMessage(), "HY000", -1, e);
		}
	}

	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (CHANGES.matcher(sql).matches()) {
			try (Statement statement = connection.createStatement();
					ResultSet rs = statement.executeQuery("SELECT SESSION_ID(), CURRENT_USER")) {
				rs.next();
				append(Server.databaseOf(connection), rs.getInt(1), rs.getString(2), sql);
			}
		}
	}
}
