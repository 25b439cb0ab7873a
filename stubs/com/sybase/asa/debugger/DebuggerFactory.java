/* Stand-in for the procedure debugger engine's factory. The database server here has no debugging
 * interface, so no debugger can be made: the caller is told through DebugException. */
package com.sybase.asa.debugger;

import java.sql.Connection;

public class DebuggerFactory {
	/**
	 * @param connection the connection whose procedures are debugged
	 * @param jdk the Java installation for debugging Java classes
	 */
	public static Debugger create(Connection connection, String jdk) throws DebugException {
		throw new DebugException("The database server does not offer procedure debugging.");
	}
}
