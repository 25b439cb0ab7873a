/* Stand-in for the index consultant engine's analysis: a named run over a workload, with the
 * indexes it recommends. The engine is not available here (see IxtDB): an analysis holds no
 * results, and what needs the engine fails with SQLException. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class IxtAnalysis {
	protected Connection _connection;
	protected String _name;
	protected long _loggingSessionId;
	protected Timestamp _timestamp;
	protected int _version;
	protected boolean _saved;

	/**
	 * @param loggingSessionId the logging session whose statements are analysed, 0 for none
	 * @param timestamp when the analysis ran, null for a new one
	 * @param version the server's major version
	 */
	public IxtAnalysis(Connection connection, String name, long loggingSessionId, Timestamp timestamp, int version) {
		_connection = connection;
		_name = name;
		_loggingSessionId = loggingSessionId;
		_timestamp = timestamp;
		_version = version;
	}

	public Timestamp getTimestamp() {
		return _timestamp;
	}

	public boolean isSaved() {
		return _saved;
	}

	public void setSaved(boolean saved) {
		_saved = saved;
	}

	public void delete() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void loadDB() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void loadQueries() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public int getNumPhasesCompleted() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void removePartialPhase(int phase) throws SQLException {
		throw IxtDB.notAvailable();
	}

	/** The recommended indexes (IxtIndex); null while there are no results. */
	public Vector getIndexResults() {
		return null;
	}

	/** The analysed queries (IxtQuery); null while there are no results. */
	public Vector getQueryResults() {
		return null;
	}

	public Vector getDiscardedQueryResults() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public Vector getAffectedResults() {
		return null;
	}

	/** The existing indexes that no query uses (IxtIndex); null while there are no results. */
	public Vector getPhysicalResults() {
		return null;
	}

	public int getNumberOfAnalyzedQueries() {
		return 0;
	}

	/** The statements creating the recommended indexes. */
	public String getUserScript(boolean keepExisting) throws SQLException {
		throw IxtDB.notAvailable();
	}

	public Vector<IxtIndex> getIndexesUsed(String query) throws SQLException {
		throw IxtDB.notAvailable();
	}

	public Vector getAffectedQueries(String table, String column) throws SQLException {
		throw IxtDB.notAvailable();
	}

	/** Creates the indexes as virtual ones; returns their names, for dropVirtualIndexes. */
	public Vector<String> createVirtualIndexes(Vector<IxtIndex> indexes, Vector<String> clustered, int mode)
			throws SQLException {
		throw IxtDB.notAvailable();
	}

	public void dropVirtualIndexes(Vector<String> names) throws SQLException {
		throw IxtDB.notAvailable();
	}

	/** The plan texts of a query. */
	public Vector getPlan(String query, int loggingSessionId, long queryId) throws SQLException {
		throw IxtDB.notAvailable();
	}

	@Override
	public String toString() {
		return _name;
	}

	/** The column names and rows of a result table. */
	public static class TableDescriptor {
		protected Vector _header;
		protected Vector _data;

		public TableDescriptor(Vector header, Vector data) {
			_header = header;
			_data = data;
		}

		public Vector getHeader() {
			return _header;
		}

		public Vector getData() {
			return _data;
		}
	}
}
