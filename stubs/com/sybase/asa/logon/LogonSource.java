/* Stand-in for the logon library's source of connections: holds the settings that the logon dialog
 * starts from and those entered in it, and connects with them. */
package com.sybase.asa.logon;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

public interface LogonSource {
	/** Sets the settings that the logon dialog shows when it opens. */
	void setInitialConnectionInfo(ASAConnectionInfo info);

	/** Returns the settings entered in the logon dialog (at first those it opened with). */
	ASAConnectionInfo getConnectionInfo();

	void setConnectionInfo(ASAConnectionInfo info);

	/** Tells where the help lives; the stand-in's logon dialog has no help, so it keeps nothing. */
	void setHelpFolder(String javaPath, String helpPrefix, String helpSuffix);

	/**
	 * Connects with the entered settings, merged with the given extra settings and parameters.
	 *
	 * @param	warnings	gets the connection's warnings
	 * @return	the connection, or null when it failed (see {@link #getLastError})
	 */
	Connection connect(List warnings, ASAConnectionInfo extraInfo, Properties extraParameters);

	/** Returns why the last connect failed, or null when it succeeded. */
	SQLException getLastError();
}
