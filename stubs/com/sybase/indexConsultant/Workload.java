/* Stand-in for the index consultant engine's workload: the statements captured from a database's
 * connections for analysis. The engine is not available here (see IxtDB): what needs it fails with
 * SQLException, and the workload records the failure as its error. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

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
		throw IxtDB.notAvailable();
	}

	public void stopCapturing() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void pauseCapturing() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void resumeCapturing() throws SQLException {
		throw IxtDB.notAvailable();
	}

	/** The workload's name, number of queries and user, as captured so far. */
	public Vector statusCapturing() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public int getNumberOfQueries() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public Timestamp getTimestampOfLastQuery() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public String getUserOfLastRecordedQuery() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void applyWorkload(IxtAnalysis analysis) throws SQLException {
		throw IxtDB.notAvailable();
	}

	public boolean workloadExists(String name) throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void updateName(String name) throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void delete() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void delete(String name) throws SQLException {
		throw IxtDB.notAvailable();
	}

	@Override
	public String toString() {
		return _name;
	}
}
