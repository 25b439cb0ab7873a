/* Stand-in for the database server's message-based replication: CREATE, ALTER, COMMENT ON and DROP
 * REMOTE MESSAGE TYPE keep each message type and the publisher's address for it in
 * SYS.SYSREMOTETYPE (FILE, FTP, HTTP and SMTP come with each database); GRANT and REVOKE REMOTE and
 * CONSOLIDATE keep a remote or consolidated user's message type, address and send frequency in
 * SYS.SYSREMOTEUSER, GRANT and REVOKE PUBLISH make and unmake the one publisher; CREATE, DROP,
 * START, STOP and SYNCHRONIZE SUBSCRIPTION keep each subscription in SYS.SYSSUBSCRIPTION, started at
 * the transaction log's offset. SYS.SYSREMOTEUSERS tells each remote user's statistics: the stand-in
 * has no message agent, so nothing is ever sent or received. */
package dbstandin;

import com.sybase.asa.logon.ASAConnectionInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class RemoteUsers implements Kind {
	protected static final Pattern MESSAGE_TYPES = Pattern.compile("\\s*(CREATE|ALTER|DROP|COMMENT\\s+ON)\\s+REMOTE\\s+MESSAGE\\s+TYPE\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	protected static final Pattern GRANTS = Pattern.compile("\\s*(GRANT\\s+(REMOTE|CONSOLIDATE|PUBLISH)\\s+TO|REVOKE\\s+(REMOTE|CONSOLIDATE|PUBLISH)\\s+FROM)\\s.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	protected static final Pattern SUBSCRIPTIONS = Pattern.compile("\\s*(CREATE|DROP|START|STOP|SYNCHRONIZE)\\s+SUBSCRIPTION\\s+TO\\b.*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** Each remote user's statistics; the next send is due at the daily time, or a period after the last send. */
	protected static final String SQL_INSTALL = """
		CREATE VIEW SYS.SYSREMOTEUSERS AS
		SELECT U.user_name, R."consolidate", T.type_name, R."address", R.frequency, R.send_time,
			CASE R.frequency WHEN 'D' THEN DATEADD( DAY, CASE WHEN CAST( LOCALTIME AS TIME ) < R.send_time THEN 0 ELSE 1 END,
					DATEADD( SECOND, DATEDIFF( SECOND, TIME '00:00:00', R.send_time ), CAST( CURRENT_DATE AS TIMESTAMP ) ) )
				WHEN 'P' THEN DATEADD( SECOND, DATEDIFF( SECOND, TIME '00:00:00', R.send_time ), COALESCE( R.time_sent, LOCALTIMESTAMP ) )
				END AS next_send,
			R.log_send, R.time_sent, R.log_sent, R.confirm_sent, R.send_count, R.resend_count, R.time_received, R.log_received,
			R.confirm_received, R.receive_count, R.rereceive_count
			FROM SYS.SYSREMOTEUSER R JOIN SYS.SYSUSER U ON U.user_id = R.user_id JOIN SYS.SYSREMOTETYPE T ON T.type_id = R.type_id
		""";

	public void install(Statement statement) throws SQLException {
		Catalog.run(statement, SQL_INSTALL);
	}

	public String take(String sql, Connection connection) throws SQLException {
		boolean isMessageType = MESSAGE_TYPES.matcher(sql).matches();
		boolean isGrant = GRANTS.matcher(sql).matches();
		if (!isMessageType && !isGrant && !SUBSCRIPTIONS.matcher(sql).matches()) {
			return null;
		} else if (connection == null) {
			return "COMMIT";
		}
		StatementWords w = new StatementWords(sql);
		if (isMessageType) {
			_messageType(connection, w);
		} else if (isGrant) {
			_grant(connection, w);
		} else {
			_subscription(connection, w);
		}
		return "COMMIT";
	}

	protected static void _messageType(Connection connection, StatementWords w) throws SQLException {
		String verb = w.get(0).toUpperCase(Locale.ROOT);
		int at = verb.equals("COMMENT") ? 5 : 4;
		String name = Words.unquote(w.get(at));
		String id = Catalog.query(connection, "SELECT type_id FROM SYS.SYSREMOTETYPE WHERE UPPER( type_name ) = UPPER( ? )", name);
		if (id == null && verb.equals("CREATE")) {
			Catalog.update(connection, "INSERT INTO SYS.SYSREMOTETYPE ( type_id, type_name )"
				+ " SELECT COALESCE( MAX( type_id ), -1 ) + 1, ? FROM SYS.SYSREMOTETYPE", name);
		} else if (id == null) {
			throw new SQLException("Remote message type '" + name + "' not found", "HY000", -1);
		}
		if (verb.equals("DROP")) {
			Catalog.update(connection, "DELETE FROM SYS.SYSREMOTETYPE WHERE UPPER( type_name ) = UPPER( ? )", name);
		} else {
			String value = w.get(at + 2);
			Catalog.update(connection, "UPDATE SYS.SYSREMOTETYPE SET " + (verb.equals("COMMENT") ? "remarks" : "publisher_address")
				+ " = ? WHERE UPPER( type_name ) = UPPER( ? )", value.equalsIgnoreCase("NULL") ? null : Words.string(value), name);
		}
	}

	/** GRANT REMOTE|CONSOLIDATE TO user TYPE type ADDRESS 'address' [SEND AT|EVERY 'hh:mm'], GRANT PUBLISH TO user, and their REVOKE ... FROM user. */
	protected static void _grant(Connection connection, StatementWords w) throws SQLException {
		boolean isGrant = w.get(0).equalsIgnoreCase("GRANT");
		String what = w.get(1).toUpperCase(Locale.ROOT);
		String user = Catalog.query(connection, "SELECT user_name FROM SYS.SYSUSER WHERE user_id = ?",
			Publications.userId(connection, Words.unquote(w.get(3))));
		long userId = Publications.userId(connection, user);
		if (what.equals("PUBLISH")) {
			Catalog.update(connection, "DELETE FROM SYS.ISYSUSERAUTHORITY WHERE auth = 'PUBLISH'" + (isGrant ? "" : " AND user_name = ?"),
				isGrant ? new Object[0] : new Object[] { user });
			if (isGrant) {
				Catalog.update(connection, "INSERT INTO SYS.ISYSUSERAUTHORITY VALUES ( ?, 'PUBLISH' )", user);
			}
			return;
		}
		String consolidate = what.equals("CONSOLIDATE") ? "Y" : "N";
		if (!isGrant) {
			Catalog.update(connection, "DELETE FROM SYS.SYSREMOTEUSER WHERE user_id = ? AND \"consolidate\" = ?", userId, consolidate);
			Catalog.update(connection, "DELETE FROM SYS.SYSSUBSCRIPTION WHERE user_id = ?", userId);
			return;
		}
		String type = Words.unquote(w.get(w.indexOf(4, "TYPE") + 1));
		String typeId = Catalog.query(connection, "SELECT type_id FROM SYS.SYSREMOTETYPE WHERE UPPER( type_name ) = UPPER( ? )", type);
		if (typeId == null) {
			throw new SQLException("Remote message type '" + type + "' not found", "HY000", -1);
		}
		int send = w.indexOf(4, "SEND");
		String frequency = (send == w.size()) ? "A" : w.get(send + 1).equalsIgnoreCase("AT") ? "D" : "P";
		Time sendTime = (send == w.size()) ? null : Time.valueOf(Words.string(w.get(send + 2)) + ":00");
		Catalog.update(connection, "MERGE INTO SYS.SYSREMOTEUSER ( user_id, \"consolidate\", type_id, \"address\", frequency, send_time ) KEY ( user_id )"
			+ " VALUES ( ?, ?, ?, ?, ?, ? )", userId, consolidate, Short.valueOf(typeId), Words.string(w.get(w.indexOf(4, "ADDRESS") + 1)),
			frequency, sendTime);
	}

	/** verb SUBSCRIPTION TO [owner.]publication [( 'value' )] FOR user. */
	protected static void _subscription(Connection connection, StatementWords w) throws SQLException {
		String verb = w.get(0).toUpperCase(Locale.ROOT);
		long publication = Publications.publication(connection, StatementWords.qualified(connection, w.name(3), 2));
		int i = w.nameEnd(3);
		String value = w.get(i).equals("(") ? Words.string(w.get(i + 1)) : "";
		i = w.get(i).equals("(") ? w.after(i) : i;
		long user = Publications.userId(connection, Words.unquote(w.get(i + 1)));
		Object[] key = { publication, user, value };
		boolean exists = Catalog.query(connection, "SELECT user_id FROM SYS.SYSSUBSCRIPTION WHERE publication_id = ? AND user_id = ? AND subscribe_by = ?",
			key) != null;
		if (exists == verb.equals("CREATE")) {
			throw new SQLException(exists ? "Subscription already exists" : "Subscription not found", "HY000", -1);
		}
		if (verb.equals("CREATE")) {
			Catalog.update(connection, "INSERT INTO SYS.SYSSUBSCRIPTION VALUES ( ?, ?, ?, ?, NULL )", publication, user, value, offset(connection));
		} else if (verb.equals("DROP")) {
			Catalog.update(connection, "DELETE FROM SYS.SYSSUBSCRIPTION WHERE publication_id = ? AND user_id = ? AND subscribe_by = ?", key);
		} else {
			Catalog.update(connection, "UPDATE SYS.SYSSUBSCRIPTION SET started = ? WHERE publication_id = ? AND user_id = ? AND subscribe_by = ?",
				verb.equals("STOP") ? null : offset(connection), publication, user, value);
		}
	}

	/**
	 * Returns the tables ("owner.name") of the publications that the user subscribes to, in the
	 * database that the connection string names, for Extract Database.
	 */
	public static String[] subscribedTables(String connectionString, String user) throws SQLException {
		ASAConnectionInfo info = Unload._info(connectionString);
		boolean running;
		synchronized (Server.class) {
			running = Server._find(info) != null;
		}
		List<String> tables = new ArrayList<String>();
		try (Connection connection = Server.connect(info); ResultSet rs = Catalog.select(connection.unwrap(Connection.class),
				"SELECT DISTINCT O.user_name, T.table_name FROM SYS.SYSSUBSCRIPTION S JOIN SYS.SYSUSER R ON R.user_id = S.user_id"
				+ " JOIN SYS.SYSARTICLE A ON A.publication_id = S.publication_id JOIN SYS.SYSTAB T ON T.table_id = A.table_id"
				+ " JOIN SYS.SYSUSER O ON O.user_id = T.creator WHERE UPPER( R.user_name ) = UPPER( ? )", user)) {
			while (rs.next()) {
				tables.add(rs.getString(1) + '.' + rs.getString(2));
			}
		} finally {
			if (!running) {
				Server.stopDatabase(info);
			}
		}
		return tables.toArray(new String[0]);
	}

	/** The offset in the database's transaction log up to which it has logged its changes. */
	protected static long offset(Connection connection) throws SQLException {
		File log = TransactionLog.fileOf(Server.databaseOf(connection));
		return (log != null) ? log.length() : 0;
	}
}
