/* Stand-in for the database server's side of the index consultant: the tables in which the
 * consultant keeps its workloads and analyses, and the capture of a workload. While a workload is
 * captured (dbo.sa_start_workload_capture, until dbo.sa_stop_workload_capture), the queries and
 * changes of rows (SELECT, INSERT, UPDATE, DELETE) that any connection to the database runs on its
 * own tables, not the catalog's, are recorded with their user and time; pausing leaves out what
 * runs meanwhile; stopping writes them to dbo.ix_consultant_workload under the workload's name. */
package dbstandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WorkloadCapture implements Kind {
	protected static final String SQL_CATALOG = """
		CREATE TABLE dbo.ix_consultant_workload ( workload_name VARCHAR(128) NOT NULL, query_id INT NOT NULL,
			statement_text VARCHAR(32767) NOT NULL, user_name VARCHAR(128), captured TIMESTAMP NOT NULL, PRIMARY KEY ( workload_name, query_id ) )

		CREATE TABLE dbo.ix_consultant_analysis ( analysis_name VARCHAR(128) NOT NULL PRIMARY KEY, created TIMESTAMP NOT NULL,
			workload_name VARCHAR(128), logging_session_id BIGINT )

		CREATE TABLE dbo.ix_consultant_query ( analysis_name VARCHAR(128) NOT NULL, query_id INT NOT NULL,
			statement_text VARCHAR(32767) NOT NULL, query_count INT NOT NULL, query_type VARCHAR(16), table_list VARCHAR(32767),
			column_list VARCHAR(32767), estimated_rows BIGINT, before_cost DOUBLE, after_cost DOUBLE, discarded VARCHAR(32767),
			PRIMARY KEY ( analysis_name, query_id ) )

		CREATE TABLE dbo.ix_consultant_index ( analysis_name VARCHAR(128) NOT NULL, phase INT NOT NULL, creator VARCHAR(128) NOT NULL,
			table_name VARCHAR(128) NOT NULL, column_name VARCHAR(128) NOT NULL, index_name VARCHAR(128) NOT NULL,
			is_virtual CHAR(1) NOT NULL, is_clustered CHAR(1) NOT NULL, pages INT, total_benefit DOUBLE, update_cost DOUBLE )

		CREATE TABLE dbo.ix_consultant_phase ( analysis_name VARCHAR(128) NOT NULL, phase INT NOT NULL, total_cost DOUBLE, pages INT,
			average_improvement DOUBLE, finished TIMESTAMP, PRIMARY KEY ( analysis_name, phase ) )

		CREATE ALIAS dbo.sa_start_workload_capture FOR 'dbstandin.WorkloadCapture.start'

		CREATE ALIAS dbo.sa_pause_workload_capture FOR 'dbstandin.WorkloadCapture.pause'

		CREATE ALIAS dbo.sa_resume_workload_capture FOR 'dbstandin.WorkloadCapture.resume'

		CREATE ALIAS dbo.sa_stop_workload_capture FOR 'dbstandin.WorkloadCapture.stop'

		CREATE ALIAS dbo.sa_get_workload_capture_status FOR 'dbstandin.WorkloadCapture.status'

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sa_start_workload_capture', 'P' ), ( 'sa_pause_workload_capture', 'P' ),
			( 'sa_resume_workload_capture', 'P' ), ( 'sa_stop_workload_capture', 'P' ), ( 'sa_get_workload_capture_status', 'P' )
		""";

	/** The statements that a workload records, by their first word. */
	protected static final Pattern QUERY = Pattern.compile("\\s*(SELECT|INSERT|UPDATE|DELETE)\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The owners of the catalog, whose tables a workload leaves out. */
	protected static final List<String> CATALOG_OWNERS = List.of("SYS", "DBO", "INFORMATION_SCHEMA");

	/** A capture under way in a database. */
	protected static class Capture {
		protected final String _workload;
		protected final String _user;
		protected volatile boolean _paused;
		/** Each statement recorded: its text, user and time. */
		protected final List<Object[]> _statements = new ArrayList<Object[]>();

		protected Capture(String workload, String user) {
			_workload = workload;
			_user = user;
		}
	}

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_CATALOG);
	}

	public void ran(String sql, Connection connection, long nanos) throws SQLException {
		if (Server._databases.stream().noneMatch(database -> database.state.containsKey(WorkloadCapture.class)) || !isRecorded(sql)) {
			return;
		}
		Capture capture = (Capture)Server.databaseOf(connection).state.get(WorkloadCapture.class);
		if (capture == null || capture._paused) {
			return;
		}
		String user = Catalog.query(connection, "SELECT CURRENT_USER");
		synchronized (capture) {
			capture._statements.add(new Object[] { sql.trim(), user, new Timestamp(System.currentTimeMillis()) });
		}
	}

	/** Returns whether a workload records a statement: a query or a change of rows that names no table of the catalog's owners. */
	public static boolean isRecorded(String sql) {
		if (!QUERY.matcher(sql).matches()) {
			return false;
		}
		Words w = new Words(sql);
		for (int i = 0; i + 1 < w.size(); i++) {
			if (w.get(i + 1).equals(".") && CATALOG_OWNERS.contains(Words.unquote(w.get(i)).toUpperCase())) {
				return false;
			}
		}
		return true;
	}

	/** dbo.sa_start_workload_capture( name ): starts capturing into the workload of that name, for the calling user, in place of any capture under way. */
	public static void start(Connection connection, String name) throws SQLException {
		Server.databaseOf(connection).state.put(WorkloadCapture.class, new Capture(name, Catalog.query(connection, "SELECT CURRENT_USER")));
	}

	public static void pause(Connection connection) throws SQLException {
		_capture(connection)._paused = true;
	}

	public static void resume(Connection connection) throws SQLException {
		_capture(connection)._paused = false;
	}

	/** dbo.sa_stop_workload_capture(): ends the capture and adds what it recorded to its workload. */
	public static void stop(Connection connection) throws SQLException {
		Capture capture = _capture(connection);
		Server.databaseOf(connection).state.remove(WorkloadCapture.class);
		int next = Integer.parseInt(Catalog.query(connection, "SELECT COALESCE( MAX( query_id ), 0 ) + 1 FROM dbo.ix_consultant_workload WHERE workload_name = ?",
			capture._workload));
		try (PreparedStatement statement = connection.prepareStatement("INSERT INTO dbo.ix_consultant_workload VALUES ( ?, ?, ?, ?, ? )")) {
			synchronized (capture) {
				for (Object[] recorded : capture._statements) {
					statement.setString(1, capture._workload);
					statement.setInt(2, next++);
					for (int i = 0; i < recorded.length; i++) {
						statement.setObject(i + 3, recorded[i]);
					}
					statement.executeUpdate();
				}
			}
		}
	}

	/** dbo.sa_get_workload_capture_status(): the capture under way, if any: its workload, the statements recorded so far and its user. */
	public static ResultSet status(Connection connection) throws SQLException {
		Capture capture = (Capture)Server.databaseOf(connection).state.get(WorkloadCapture.class);
		org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
		rs.addColumn("workload_name", java.sql.Types.VARCHAR, 128, 0);
		rs.addColumn("query_count", java.sql.Types.INTEGER, 10, 0);
		rs.addColumn("user_name", java.sql.Types.VARCHAR, 128, 0);
		if (capture != null) {
			synchronized (capture) {
				rs.addRow(capture._workload, capture._statements.size(), capture._user);
			}
		}
		return rs;
	}

	protected static Capture _capture(Connection connection) throws SQLException {
		Capture capture = (Capture)Server.databaseOf(connection).state.get(WorkloadCapture.class);
		if (capture == null) {
			throw new SQLException("No workload is being captured", "HY000", -1);
		}
		return capture;
	}
}
