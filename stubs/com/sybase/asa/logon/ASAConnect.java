/* Stand-in for the logon library's native connection helpers, over the database server stand-in. */
package com.sybase.asa.logon;

import dbstandin.Server;

public class ASAConnect {
	/** Stops the database that the "KEY=value;..." connection string names; returns whether it stopped. */
	public static boolean stopDatabase(String connectionString) {
		ASAConnectionInfo info = new ASAConnectionInfo();
		info.mergeConnectionString(connectionString);
		return Server.stopDatabase(info);
	}

	/** The stand-in loads no native client library, so there is nothing to turn off. */
	public static void disableDBLIBLoading() {
	}
}
