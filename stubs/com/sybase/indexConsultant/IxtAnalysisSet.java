/* Stand-in for the index consultant engine's saved analyses of a database
 * (dbo.ix_consultant_analysis), oldest first, read when the set is opened. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

public class IxtAnalysisSet implements Enumeration<Object> {
	protected Connection _connection;
	protected int _version;
	protected Vector<Object> _elements = new Vector<Object>();
	protected int _next;

	protected IxtAnalysisSet(Connection connection, int version) {
		_connection = connection;
		_version = version;
	}

	public static IxtAnalysisSet getIxtAnalyses(Connection connection, int version) {
		return new IxtAnalysisSet(connection, version);
	}

	public void open() throws SQLException {
		_elements.clear();
		_next = 0;
		for (Object[] row : IxtDB.rows(_connection, "SELECT analysis_name, created, logging_session_id FROM dbo.ix_consultant_analysis"
				+ " ORDER BY created, analysis_name")) {
			_elements.add(new IxtAnalysis(_connection, (String)row[0], (row[2] != null) ? ((Number)row[2]).longValue() : 0, (Timestamp)row[1], _version));
		}
	}

	public boolean hasMoreElements() {
		return _next < _elements.size();
	}

	/** The next IxtAnalysis. */
	public Object nextElement() {
		return _elements.get(_next++);
	}

	public void close() {
		_elements.clear();
		_next = 0;
	}
}
