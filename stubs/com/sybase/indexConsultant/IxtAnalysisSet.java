/* Stand-in for the index consultant engine's saved analyses of a database. The engine is not
 * available here (see IxtDB): opening the set fails with SQLException. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class IxtAnalysisSet implements Enumeration<Object> {
	protected Connection _connection;
	protected int _version;

	protected IxtAnalysisSet(Connection connection, int version) {
		_connection = connection;
		_version = version;
	}

	public static IxtAnalysisSet getIxtAnalyses(Connection connection, int version) {
		return new IxtAnalysisSet(connection, version);
	}

	public void open() throws SQLException {
		throw IxtDB.notAvailable();
	}

	public boolean hasMoreElements() {
		return false;
	}

	/** The next IxtAnalysis. */
	public Object nextElement() {
		throw new NoSuchElementException();
	}

	public void close() {
	}
}
