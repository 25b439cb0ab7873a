/* Stand-in for the procedure debugger engine's factory: makes the debugger of a database (see
 * ServerDebugger). */
package com.sybase.asa.debugger;

import java.sql.Connection;

public class DebuggerFactory {
	/**
	 * @param connection the connection to the database whose procedures are debugged
	 * @param user the user whose connections are debugged, or "*" for all
	 */
	public static Debugger create(Connection connection, String user) throws DebugException {
		return new ServerDebugger(connection, user);
	}
}
