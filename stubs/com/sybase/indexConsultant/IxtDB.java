/* Stand-in for the index consultant engine's access to the database. The engine keeps its
 * workloads and analyses in tables and procedures of its own, which the database server here does
 * not have: every call needing them answers that the consultant is not available, through
 * SQLException. */
package com.sybase.indexConsultant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class IxtDB {

	/** The failure every engine call answers with. */
	static SQLException notAvailable() {
		return new SQLException("The index consultant is not available with this database server.");
	}

	/** Checks that the database has the consultant's tables. */
	public boolean runIndexConsultantTablesCheck(Connection connection) throws SQLException {
		throw notAvailable();
	}

	/** Runs a script, such as the statements creating recommended indexes. */
	public void runScript(Connection connection, String script) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute(script);
		}
	}

	public long getConnectionId(Connection connection) throws SQLException {
		throw notAvailable();
	}

	/** Sets the statement the engine reads the database's schema with. */
	public static void setStatement(Statement statement) throws SQLException {
		throw notAvailable();
	}

	public static int getNumberTablePages(Connection connection) throws SQLException {
		throw notAvailable();
	}

	public static int getNumberPhysicalIndexPages(Connection connection) throws SQLException {
		throw notAvailable();
	}
}
