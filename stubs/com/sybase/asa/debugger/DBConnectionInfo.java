/* Stand-in for the procedure debugger engine's description of a connection that can be debugged. */
package com.sybase.asa.debugger;

public class DBConnectionInfo {
	public int id;
	/** The connection's name; null when it has none. */
	public String name;

	public DBConnectionInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
