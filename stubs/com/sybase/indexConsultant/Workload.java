/* Stand-in for the index consultant engine's workload: the statements captured from a database's
 * connections for analysis, kept in dbo.ix_consultant_workload under the workload's name. The
 * database stand-in captures them between dbo.sa_start_workload_capture and
 * dbo.sa_stop_workload_capture (see dbstandin.WorkloadCapture). The workload of a logging session
 * is the statements that tracing recorded in it (dbo.sa_diagnostic_request and
 * dbo.sa_diagnostic_statement of the tracing database), as the plug-in reads them. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import dbstandin.WorkloadCapture;

public class Workload {
	public static final int WORKLOAD_NO_ERROR = 0;
	public static final int WORKLOAD_START_ERROR = 1;
	public static final int WORKLOAD_STOP_ERROR = 2;
	public static final int WORKLOAD_PAUSE_RESUME_ERROR = 3;
	public static final int WORKLOAD_STATUS_ERROR = 4;

	protected Connection _connection;
	protected String _name;
	protected int _version;
	protected int _loggingSessionId;
	protected boolean _saved;
	protected int _error = WORKLOAD_NO_ERROR;

	/** @param loggingSessionId the logging session whose statements form the workload, 0 for none */
	public Workload(Connection connection, String name, int version, int loggingSessionId) {
		_connection = connection;
		_name = name;
		_version = version;
		_loggingSessionId = loggingSessionId;
	}

	public String getName() {
		return _name;
	}

	public boolean isSaved() {
		return _saved;
	}

	public void setSaved(boolean saved) {
		_saved = saved;
	}

	public int getError() {
		return _error;
	}

	public void setError(int error) {
		_error = error;
	}

	public boolean wasError() {
		return _error != WORKLOAD_NO_ERROR;
	}

	/** The user whose connection captures the workload; null when it cannot be read. */
	public String getUserName() {
		try {
			return _connection.getMetaData().getUserName();
		} catch (SQLException e) {
			return null;
		}
	}

	public void startCapturing() throws SQLException {
		IxtDB.update(_connection, "CALL dbo.sa_start_workload_capture( ? )", _name);
	}

	public void stopCapturing() throws SQLException {
		IxtDB.update(_connection, "CALL dbo.sa_stop_workload_capture()");
	}

	public void pauseCapturing() throws SQLException {
		IxtDB.update(_connection, "CALL dbo.sa_pause_workload_capture()");
	}

	public void resumeCapturing() throws SQLException {
		IxtDB.update(_connection, "CALL dbo.sa_resume_workload_capture()");
	}

	/** The workload's name, number of queries and user, as captured so far; empty when no capture is under way. */
	public Vector statusCapturing() throws SQLException {
		List<Object[]> status = IxtDB.rows(_connection, "SELECT * FROM dbo.sa_get_workload_capture_status()");
		return status.isEmpty() ? new Vector<Object>() : new Vector<Object>(List.of(status.get(0)));
	}

	/**
	 * The workload's statements, each once with the times that it ran, in the order captured. Of a
	 * logging session's, those that a capture records (see dbstandin.WorkloadCapture).
	 */
	protected List<Object[]> _statements() throws SQLException {
		if (_loggingSessionId == 0) {
			return IxtDB.rows(_connection, "SELECT statement_text, COUNT(*) FROM dbo.ix_consultant_workload WHERE workload_name = ?"
				+ " GROUP BY statement_text ORDER BY MIN( query_id )", _name);
		}
		List<Object[]> statements = IxtDB.rows(_connection, "SELECT s.statement_text, COUNT(*) FROM dbo.sa_diagnostic_request r"
			+ " JOIN dbo.sa_diagnostic_statement s ON s.logging_session_id = r.logging_session_id AND s.statement_id = r.statement_id"
			+ " WHERE r.request_type IN ( 2, 3 ) AND r.logging_session_id = ? GROUP BY s.statement_text ORDER BY MIN( r.request_id )", _loggingSessionId);
		statements.removeIf(statement -> !WorkloadCapture.isRecorded((String)statement[0]));
		return statements;
	}

	public int getNumberOfQueries() throws SQLException {
		return _statements().stream().mapToInt(statement -> ((Number)statement[1]).intValue()).sum();
	}

	public Timestamp getTimestampOfLastQuery() throws SQLException {
		return (Timestamp)IxtDB.rows(_connection, "SELECT MAX( captured ) FROM dbo.ix_consultant_workload WHERE workload_name = ?", _name).get(0)[0];
	}

	public String getUserOfLastRecordedQuery() throws SQLException {
		List<Object[]> last = IxtDB.rows(_connection, "SELECT user_name FROM dbo.ix_consultant_workload WHERE workload_name = ?"
			+ " ORDER BY captured DESC, query_id DESC FETCH FIRST ROW ONLY", _name);
		return last.isEmpty() ? null : (String)last.get(0)[0];
	}

	/** Hands the workload's statements to the analysis. */
	public void applyWorkload(IxtAnalysis analysis) throws SQLException {
		analysis.record(_name, _loggingSessionId, _statements());
	}

	public boolean workloadExists(String name) throws SQLException {
		return !IxtDB.rows(_connection, "SELECT 1 FROM dbo.ix_consultant_workload WHERE workload_name = ? FETCH FIRST ROW ONLY", name).isEmpty();
	}

	/** Renames the workload; under a name that holds one already, its statements join those. */
	public void updateName(String name) throws SQLException {
		int offset = ((Number)IxtDB.rows(_connection, "SELECT COALESCE( MAX( query_id ), 0 ) FROM dbo.ix_consultant_workload WHERE workload_name = ?",
			name).get(0)[0]).intValue();
		IxtDB.update(_connection, "UPDATE dbo.ix_consultant_workload SET workload_name = ?, query_id = query_id + ? WHERE workload_name = ?", name, offset,
			_name);
		_name = name;
	}

	public void delete() throws SQLException {
		delete(_name);
	}

	public void delete(String name) throws SQLException {
		IxtDB.update(_connection, "DELETE FROM dbo.ix_consultant_workload WHERE workload_name = ?", name);
	}

	@Override
	public String toString() {
		return _name;
	}
}
