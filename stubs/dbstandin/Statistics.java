/* Stand-in for the database server's statistics: counters of the statements that pass through the
 * stand-in (requests received and their bytes, requests run), kept for each database and summed for
 * its server, and the CPU time of the process that the server runs in; the server's statistic
 * properties answer from them. */
package dbstandin;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicLongArray;

public class Statistics implements Kind {
	/** The server's statistic properties, as PROPERTY and dbo.sa_eng_properties give them. */
	public static final String[] PROPERTIES = { "RequestsReceived", "BytesReceived", "Req", "ProcessCPU" };
	/** A database's counters, at the places of their names in PROPERTIES. */
	protected static final int REQUESTS_RECEIVED = 0;
	protected static final int BYTES_RECEIVED = 1;
	protected static final int REQ = 2;

	/** Counts a statement that a session sends to run (not one that is only prepared), and its bytes. */
	public String take(String sql, Connection connection) throws SQLException {
		if (connection != null) {
			AtomicLongArray counters = _counters(connection);
			counters.incrementAndGet(REQUESTS_RECEIVED);
			counters.addAndGet(BYTES_RECEIVED, sql.getBytes(StandardCharsets.UTF_8).length);
		}
		return null;
	}

	/** Counts a statement that ran. */
	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		_counters(connection).incrementAndGet(REQ);
	}

	protected static AtomicLongArray _counters(Connection connection) throws SQLException {
		return _counters(Server.databaseOf(connection));
	}

	protected static AtomicLongArray _counters(Server.Database database) {
		return (AtomicLongArray)database.state.computeIfAbsent(Statistics.class, key -> new AtomicLongArray(REQ + 1));
	}

	/** The statistic of that name of the database's server: its databases' counters summed, or the process's CPU seconds; null for another name. */
	public static String property(Server.Database database, String name) {
		for (int counter = 0; counter <= REQ; counter++) {
			if (PROPERTIES[counter].equalsIgnoreCase(name)) {
				long sum = 0;
				for (Server.Database each : Server.databasesOf(database.serverName)) {
					sum += _counters(each).get(counter);
				}
				return String.valueOf(sum);
			}
		}
		// ProcessCPU is the CPU time of the whole Java process, the calling program included, not
		// of a separate server process as in SQL Anywhere.
		return name.equalsIgnoreCase("ProcessCPU")
			? String.valueOf(((com.sun.management.OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean()).getProcessCpuTime() / 1e9) : null;
	}
}
