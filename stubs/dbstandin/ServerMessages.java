/* Stand-in for the database server's message log: each server (the databases of one server name)
 * keeps the messages of what it did as it runs, each with its number, which grows, its time and
 * its text: each database that it starts (its name, and its file where it has one) and each that
 * it stops; dbo.sa_server_messages() answers them. */
package dbstandin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.h2.tools.SimpleResultSet;

public class ServerMessages implements Kind {
	protected static final String SQL_CATALOG = """
		CREATE ALIAS dbo.sa_server_messages FOR 'dbstandin.ServerMessages.serverMessages'

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sa_server_messages', 'P' )
		""";

	/** Each server's messages, by its name in lower case: number, time and text. */
	protected static final Map<String, List<Object[]>> _messages = new ConcurrentHashMap<String, List<Object[]>>();

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_CATALOG);
	}

	/** Notes that the database's server started it. */
	public static void started(Server.Database database) {
		_log(database, "Starting database \"%s\"%s");
	}

	/** Notes that the database's server stopped it. */
	public static void stopped(Server.Database database) {
		_log(database, "Database \"%s\"%s stopped");
	}

	protected static void _log(Server.Database database, String text) {
		List<Object[]> messages = _messages.computeIfAbsent(database.serverName.toLowerCase(Locale.ROOT), key -> new CopyOnWriteArrayList<Object[]>());
		synchronized (messages) {
			messages.add(new Object[] { (long)messages.size() + 1, new Timestamp(System.currentTimeMillis()),
				String.format(text, database.name, (database.file != null) ? " (" + database.file + ")" : "") });
		}
	}

	/** dbo.sa_server_messages(): the messages of the calling connection's server, in the order it logged them. */
	public static ResultSet serverMessages(Connection connection) throws SQLException {
		// Only number, time and text are given, and only database starts and stops are logged,
		// unlike SQL Anywhere, which logs much more and gives further columns.
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("msg_id", Types.BIGINT, 20, 0);
		rs.addColumn("msg_time", Types.TIMESTAMP, 26, 0);
		rs.addColumn("msg_text", Types.VARCHAR, 32767, 0);
		for (Object[] message : _messages.getOrDefault(Server.databaseOf(connection).serverName.toLowerCase(Locale.ROOT), List.of())) {
			rs.addRow(message);
		}
		return rs;
	}
}
