/* Stand-in for the logon library's connection settings: what the logon dialog carries, read from and written as a "KEY=value;..." connection string. */
package com.sybase.asa.logon;

public class ASAConnectionInfo implements Cloneable {
	public String userid;
	public String password;
	public String databaseName;
	public String databaseFile;
	public String databaseKey;
	public String serverName;
	public String connectionName;
	public String host;
	public String dsn;
	public String fdsn;
	public String startLine;
	public boolean autoStart = true;
	public boolean autoStop = true;
	public boolean useIntegratedLogin;
	/** Further parameters that the user typed, as "KEY=value;..." text. */
	public String otherParms;
	/** Parameters that the logon dialog made up itself, as "KEY=value;..." text. */
	public String generatedParms;

	public ASAConnectionInfo() {
	}

	public ASAConnectionInfo(ASAConnectionInfo info) {
		merge(info);
	}

	/** Takes every setting that the given info has (non-empty, or a flag off its default). */
	public void merge(ASAConnectionInfo info) {
		userid = pick(info.userid, userid);
		password = pick(info.password, password);
		databaseName = pick(info.databaseName, databaseName);
		databaseFile = pick(info.databaseFile, databaseFile);
		databaseKey = pick(info.databaseKey, databaseKey);
		serverName = pick(info.serverName, serverName);
		connectionName = pick(info.connectionName, connectionName);
		host = pick(info.host, host);
		dsn = pick(info.dsn, dsn);
		fdsn = pick(info.fdsn, fdsn);
		startLine = pick(info.startLine, startLine);
		otherParms = pick(info.otherParms, otherParms);
		generatedParms = pick(info.generatedParms, generatedParms);
		autoStart &= info.autoStart;
		autoStop &= info.autoStop;
		useIntegratedLogin |= info.useIntegratedLogin;
	}

	protected static String pick(String value, String current) {
		return (value != null && !value.isEmpty()) ? value : current;
	}

	/** Reads "KEY=value;..." text into the settings; keys it doesn't know go to otherParms. */
	public void mergeConnectionString(String connectionString) {
		for (String part : connectionString.split(";")) {
			int eq = part.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = part.substring(0, eq).trim().toUpperCase();
			String value = part.substring(eq + 1).trim();
			switch (key) {
				case "UID": case "USERID": userid = value; break;
				case "PWD": case "PASSWORD": password = value; break;
				case "DBN": case "DATABASENAME": databaseName = value; break;
				case "DBF": case "DATABASEFILE": databaseFile = value; break;
				case "DBKEY": case "ENCRYPTIONKEY": databaseKey = value; break;
				case "ENG": case "SERVER": case "SERVERNAME": case "ENGINENAME": serverName = value; break;
				case "CON": case "CONNECTIONNAME": connectionName = value; break;
				case "HOST": host = value; break;
				case "DSN": case "DATASOURCENAME": dsn = value; break;
				case "FILEDSN": fdsn = value; break;
				case "START": case "STARTLINE": startLine = value; break;
				case "AUTOSTART": case "ASTART": autoStart = isYes(value); break;
				case "AUTOSTOP": case "ASTOP": autoStop = isYes(value); break;
				case "INT": case "INTEGRATED": useIntegratedLogin = isYes(value); break;
				default:
					otherParms = (otherParms == null || otherParms.isEmpty()) ? part.trim() : otherParms + ';' + part.trim();
			}
		}
	}

	protected static boolean isYes(String value) {
		return value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("TRUE") || value.equals("1");
	}

	public void setUserName(String userName) {
		userid = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Returns whether the settings name something to connect to and someone to connect as. */
	public boolean canAttemptConnection() {
		boolean hasTarget = notEmpty(databaseName) || notEmpty(databaseFile) || notEmpty(serverName) || notEmpty(dsn)
			|| notEmpty(fdsn) || notEmpty(host);
		return hasTarget && (useIntegratedLogin || notEmpty(userid));
	}

	protected static boolean notEmpty(String value) {
		return value != null && !value.isEmpty();
	}

	/** Writes the settings as "KEY=value;..." text. */
	public String getConnectionString() {
		StringBuilder sb = new StringBuilder(128);
		append(sb, "UID", userid);
		append(sb, "PWD", password);
		append(sb, "DBN", databaseName);
		append(sb, "DBF", databaseFile);
		append(sb, "DBKEY", databaseKey);
		append(sb, "ENG", serverName);
		append(sb, "CON", connectionName);
		append(sb, "HOST", host);
		append(sb, "DSN", dsn);
		append(sb, "FILEDSN", fdsn);
		append(sb, "START", startLine);
		if (!autoStart) {
			append(sb, "AUTOSTART", "NO");
		}
		if (!autoStop) {
			append(sb, "AUTOSTOP", "NO");
		}
		if (useIntegratedLogin) {
			append(sb, "INT", "YES");
		}
		if (notEmpty(otherParms)) {
			sb.append(otherParms).append(';');
		}
		if (notEmpty(generatedParms)) {
			sb.append(generatedParms).append(';');
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	protected static void append(StringBuilder sb, String key, String value) {
		if (notEmpty(value)) {
			sb.append(key).append('=').append(value).append(';');
		}
	}

	/** Returns the settings as one line of text for the profile; {@link #deserialize} reads it back. */
	public String serialize() {
		return getConnectionString();
	}

	public void deserialize(String text) {
		mergeConnectionString(text);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
