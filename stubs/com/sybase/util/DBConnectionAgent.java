/* Stand-in for the framework's connection agent: lends a database connection to a viewer and takes it back. */
package com.sybase.util;

import java.sql.Connection;

public interface DBConnectionAgent {
	/** The connection to use, waiting while another user holds it. */
	Connection getConnection();

	/** Gives back a connection got from getConnection. */
	void freeConnection(Connection connection);
}
