/* Stand-in for the logon library's database source: connects to the database server stand-in with
 * the settings entered in the logon dialog. */
package com.sybase.asa.logon;

import dbstandin.Server;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;
import java.util.Properties;

public class ASADatabaseSource implements LogonSource {
	protected ASAConnectionInfo _connectionInfo = new ASAConnectionInfo();
	protected SQLException _lastError;

	public void setInitialConnectionInfo(ASAConnectionInfo info) {
		_connectionInfo = new ASAConnectionInfo(info);
	}

	public ASAConnectionInfo getConnectionInfo() {
		return _connectionInfo;
	}

	public void setConnectionInfo(ASAConnectionInfo info) {
		_connectionInfo = info;
	}

	public void setHelpFolder(String javaPath, String helpPrefix, String helpSuffix) {
	}

	public Connection connect(List warnings, ASAConnectionInfo extraInfo, Properties extraParameters) {
		ASAConnectionInfo info = new ASAConnectionInfo(_connectionInfo);
		if (extraInfo != null) {
			info.merge(extraInfo);
		}
		if (extraParameters != null) {
			extraParameters.forEach((key, value) -> info.mergeConnectionString(key + "=" + value));
		}
		try {
			Connection connection = Server.connect(info);
			for (SQLWarning warning = connection.getWarnings(); warning != null; warning = warning.getNextWarning()) {
				warnings.add(warning);
			}
			_lastError = null;
			return connection;
		} catch (SQLException e) {
			_lastError = e;
			return null;
		}
	}

	public SQLException getLastError() {
		return _lastError;
	}
}
