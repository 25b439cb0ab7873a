package welredex.sa;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.sqlanywhere.util.MessageEvent;
import com.sybase.sqlanywhere.util.MessageListener;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.sqlanywhere.util.SQLListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Wraps one JDBC connection: every statement of the object model goes through it, so that it can
 * remember the last (and last failed) statement, cancel the current one, report the SQL to its
 * SQL listeners and the server's messages to its message listeners.
 * <p>
 * The class also keeps the registry of the servers and databases to which the tool is connected.
 */
public class SAConnection {
	/** Reads what the connection needs to know of itself; the columns are the RSC_* below. */
	protected static final String SQL_SELECT_CONNECTION_PROPERTIES =
		"SELECT PROPERTY( 'Name' ), DB_PROPERTY( 'Name' ), CONNECTION_PROPERTY( 'DBNumber' ), " +
		"CONNECTION_PROPERTY( 'Number' ), CONNECTION_PROPERTY( 'CommLink' ), CONNECTION_PROPERTY( 'ServerPort' )";
	/**
	 * Positions in SQL_SELECT_CONNECTION_PROPERTIES, counted from 1 as JDBC counts.
	 */
	protected static final int RSC_SERVER_NAME = 1;
	protected static final int RSC_DATABASE_NAME = 2;
	protected static final int RSC_DATABASE_ID = 3;
	protected static final int RSC_CONNECTION_ID = 4;
	protected static final int RSC_COMM_LINK = 5;
	protected static final int RSC_SERVER_PORT = 6;

	protected static final String SQL_SELECT_BYTE_LENGTH = "SELECT BYTE_LENGTH( ? )";

	protected static final String STR_UTILITY_DB = "utility_db";
	protected static final String STR_LOCAL = "local";

	/** The servers to which some database connection is open. */
	protected static final List<SAServer> _connectedServers = new Vector<SAServer>();
	/** Every open connection, each with the database it reaches. */
	protected static final List<SAConnection> _allConnections = new Vector<SAConnection>();

	protected Connection _connection;
	protected ASAConnectionInfo _connectionInfo;
	protected boolean _isRegisteredConnection;
	protected SADatabase _database;

	protected String _serverName;
	protected String _databaseName;
	protected int _databaseId;
	protected int _connectionId;
	protected String _connectionType;
	protected String _serverPort;

	/**
	 * Volatile, as cancelCurrentStatement reads it from another thread.
	 */
	protected volatile Statement _currentStatement;
	protected volatile boolean _wasLastStatementCancelled;
	protected String _lastSQL;
	protected String _lastErrorSQL;
	/** While above zero, the SQL reported to the SQL listeners is marked as a comment. */
	protected int _sqlCommentLevel;

	protected final List<MessageListener> _messageListeners = new Vector<MessageListener>();
	protected final List<SQLListener> _sqlListeners = new Vector<SQLListener>();

	/**
	 * Wraps the given JDBC connection and reads the server, database and connection it reaches.
	 */
	public SAConnection(Connection connection, ASAConnectionInfo connectionInfo, boolean isRegisteredConnection) throws SAException {
		_connection = connection;
		_connectionInfo = connectionInfo;
		_isRegisteredConnection = isRegisteredConnection;

		// The properties are read through the wrapped connection before it enters the registry.
		SAQuery query = createQuery();
		try {
			query.open(SQL_SELECT_CONNECTION_PROPERTIES);
			query.next();
			_serverName = query.getString(RSC_SERVER_NAME);
			_databaseName = query.getString(RSC_DATABASE_NAME);
			_databaseId = query.getInt(RSC_DATABASE_ID);
			_connectionId = query.getInt(RSC_CONNECTION_ID);
			_connectionType = query.getString(RSC_COMM_LINK);
			_serverPort = query.getString(RSC_SERVER_PORT);
		} finally {
			query.close();
		}
	}

	//
	// The registry of connected servers and databases
	//

	/**
	 * Wraps a new JDBC connection, finds or creates its server and creates the database object
	 * that uses it.
	 */
	public static SADatabase createDatabaseFromConnection(Connection connection, boolean isRegisteredConnection,
			ASAConnectionInfo connectionInfo) throws SAException {
		SAConnection saConnection = new SAConnection(connection, connectionInfo, isRegisteredConnection);
		// Servers match by name, ignoring case, so a second database of the same server shares its
		// SAServer.
		SAServer server = findConnectedServer(saConnection._serverName);
		boolean isNewServer = (server == null);

		if (isNewServer) {
			server = new SAServer(saConnection._serverName, saConnection);
		}
		SADatabase database = new SADatabase(saConnection._databaseName, saConnection._databaseId, server, saConnection);
		saConnection._database = database;
		// The registry changes only after every object is built, so a failure above leaves it as
		// it was.
		if (isNewServer) {
			_connectedServers.add(server);
		}
		_allConnections.add(saConnection);
		server.addConnectedDatabase(database);
		return database;
	}

	/**
	 * Closes the database's connection and takes it out of the registry, with its server when no
	 * other database of that server stays connected.
	 */
	public static void disconnectFromDatabase(SADatabase database) {
		SAConnection saConnection = database.getSAConnection();
		SAServer server = database.getServer();

		_allConnections.remove(saConnection);
		server.removeConnectedDatabase(database);
		// The server leaves the registry with its last connected database.
		if (server.getConnectedDatabases().isEmpty()) {
			_connectedServers.remove(server);
		}
		if (saConnection != null) {
			saConnection.close();
		}
	}

	public static List<SAServer> getConnectedServers() {
		// A copy, taken under the Vector's lock, so callers can iterate while connections come and
		// go.
		return new ArrayList<SAServer>(_connectedServers);
	}

	/**
	 * Returns the connected servers that have at least one database connected through a
	 * registered connection.
	 */
	public static List<SAServer> getConnectedServersWithRegisteredConnections() {
		List<SAServer> servers = new ArrayList<SAServer>();
		for (SADatabase database : getAllConnectedDatabasesForRegisteredConnections()) {
			// Several databases may share a server; each server is listed once, in order of first
			// appearance.
			if (!servers.contains(database.getServer())) {
				servers.add(database.getServer());
			}
		}
		return servers;
	}

	/**
	 * Returns every connected database.
	 *
	 * @param	openOnly	whether to leave out databases whose JDBC connection is closed
	 */
	public static List<SADatabase> getAllConnectedDatabases(boolean openOnly) {
		List<SADatabase> databases = new ArrayList<SADatabase>();
		for (SAConnection saConnection : getAllSAConnections()) {
			// A connection whose state can't be read counts as closed (see isClosed).
			if (!openOnly || !saConnection.isClosed()) {
				databases.add(saConnection._database);
			}
		}
		return databases;
	}

	public static List<SADatabase> getAllConnectedDatabasesForRegisteredConnections() {
		List<SADatabase> databases = new ArrayList<SADatabase>();
		for (SAConnection saConnection : getAllSAConnections()) {
			if (saConnection._isRegisteredConnection) {
				databases.add(saConnection._database);
			}
		}
		return databases;
	}

	public static List<SAConnection> getAllSAConnections() {
		return new ArrayList<SAConnection>(_allConnections);
	}

	/** Returns the database that uses the given connection, or null. */
	public static SADatabase findConnectedDatabase(SAConnection saConnection) {
		// Only a connection still in the registry maps to its database; a disconnected one gives
		// null.
		return _allConnections.contains(saConnection) ? saConnection._database : null;
	}

	/** Returns the connected server of the given name (ignoring case), or null. */
	public static SAServer findConnectedServer(String serverName) {
		for (SAServer server : getConnectedServers()) {
			if (server.getName().equalsIgnoreCase(serverName)) {
				return server;
			}
		}
		return null;
	}

	//
	// Properties
	//

	public Connection getConnection() {
		return _connection;
	}

	public ASAConnectionInfo getConnectionInfo() {
		return _connectionInfo;
	}

	public String getConnectionName() {
		return (_connectionInfo == null) ? null : _connectionInfo.connectionName;
	}

	public boolean isRegisteredConnection() {
		return _isRegisteredConnection;
	}

	public boolean isUtility() {
		return STR_UTILITY_DB.equalsIgnoreCase(_databaseName);
	}

	/** Returns whether the connection reaches its server through shared memory on this machine. */
	public boolean isLocal() {
		return STR_LOCAL.equalsIgnoreCase(_connectionType);
	}

	public boolean isReadOnly() {
		try {
			return _connection.isReadOnly();
		} catch (SQLException e) {
			// When the driver can't tell, the connection is taken as writable.
			return false;
		}
	}

	public boolean isClosed() {
		try {
			return _connection.isClosed();
		} catch (SQLException e) {
			// A connection whose state can't be read is taken as closed.
			return true;
		}
	}

	public int getConnectionId() {
		return _connectionId;
	}

	/** Returns the communication link of the connection, e.g. local or TCPIP. */
	public String getConnectionType() {
		return _connectionType;
	}

	public String getServerPort() {
		return _serverPort;
	}

	/** Returns the length in bytes of the given text in the database's character set. */
	public long getByteLength(String text) throws SAException {
		// Goes straight to the driver, so this statement is never traced, recorded or cancellable.
		PreparedStatement statement = prepareStatement(SQL_SELECT_BYTE_LENGTH);
		try {
			statement.setString(1, text);
			ResultSet resultSet = statement.executeQuery();
			// BYTE_LENGTH returns one row; closing the statement also closes its result set.
			resultSet.next();
			return resultSet.getLong(1);
		} catch (SQLException e) {
			throw new SAException(e, this);
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
			}
		}
	}

	/** Closes the JDBC connection; errors are ignored. */
	public void close() {
		try {
			_connection.close();
		} catch (SQLException e) {
		}
		// The listeners hear of the stop even when closing fails; the copy lets one remove itself.
		for (SQLListener listener : new ArrayList<SQLListener>(_sqlListeners)) {
			listener.onStopTracing();
		}
	}

	//
	// Quoting
	//

	/** Doubles the quotes and escape characters of a value that goes inside a string literal. */
	public String prepareString(String value) {
		return SQLAnyUtils.quote(value, '\'', '\\', false, true);
	}

	public String quoteString(String value) {
		return SQLAnyUtils.quote(value, '\'', '\\', true, true);
	}

	/** Doubles the double quotes of a name that goes inside a quoted identifier. */
	public String prepareIdentifier(String value) {
		return SQLAnyUtils.quote(value, '"', '\0', false, true);
	}

	public String quoteIdentifier(String value) {
		return SQLAnyUtils.quote(value, '"', '\0', true, true);
	}

	//
	// Statements
	//

	public SAQuery createQuery() {
		return new SAQuery(this);
	}

	public Statement createStatement() throws SAException {
		try {
			return _connection.createStatement();
		} catch (SQLException e) {
			throw new SAException(e, this);
		}
	}

	public PreparedStatement prepareStatement(String sql) throws SAException {
		try {
			return _connection.prepareStatement(sql);
		} catch (SQLException e) {
			_lastErrorSQL = sql;
			throw new SAException(e, this);
		}
	}

	/** Has the server parse the statement without running it. */
	public void verifySyntax(String sql) throws SAException {
		try {
			// Prepared and closed without running, so the statement changes nothing.
			_connection.prepareStatement(sql).close();
		} catch (SQLException e) {
			_lastErrorSQL = sql;
			throw new SAException(e, this);
		}
	}

	/**
	 * Runs a statement that may return a result set and returns it (null when there is none).
	 * The statement stays open, as the current statement, until the caller closes the result.
	 */
	public ResultSet execute(String sql, Statement statement) throws SAException {
		Statement stmt = _beginStatement(sql, null, null, statement, true);
		try {
			// A statement made here with no result set is closed now; otherwise it stays open, and
			// current, for the caller's result.
			ResultSet resultSet = stmt.execute(sql) ? stmt.getResultSet() : null;
			_endStatement(stmt, resultSet == null && statement == null);
			return resultSet;
		} catch (SQLException e) {
			throw _failStatement(e, stmt, statement == null);
		}
	}

	/**
	 * Runs a query and returns its result set; the statement stays open, as the current
	 * statement, until the caller closes the result.
	 */
	public ResultSet executeQuery(String sql, Statement statement) throws SAException {
		Statement stmt = _beginStatement(sql, null, null, statement, true);
		try {
			ResultSet resultSet = stmt.executeQuery(sql);
			// Never closed here, as the result set needs its statement.
			_endStatement(stmt, false);
			return resultSet;
		} catch (SQLException e) {
			throw _failStatement(e, stmt, statement == null);
		}
	}

	/**
	 * Runs a statement that changes the database.
	 *
	 * @param	sql				the statement
	 * @param	obfuscatedSql	the statement as it may be shown (passwords hidden), or null
	 * @param	statement		the statement object to use, or null for a new one
	 * @return	the update count
	 */
	public int executeUpdate(String sql, String obfuscatedSql, Statement statement) throws SAException {
		Statement stmt = _beginStatement(sql, obfuscatedSql, null, statement, false);
		try {
			stmt.execute(sql);
			int count = stmt.getUpdateCount();
			// A statement made here is closed; one passed in stays with the caller.
			_endStatement(stmt, statement == null);
			return count;
		} catch (SQLException e) {
			throw _failStatement(e, stmt, statement == null);
		}
	}

	/**
	 * Runs a prepared statement that changes the database; the SQL and the parameters' display
	 * values go to the SQL listeners. The caller keeps the statement.
	 */
	public int executeUpdate(PreparedStatement statement, String sql, String[] params) throws SAException {
		// The return value is ignored, since the given statement is the one run.
		_beginStatement(sql, null, params, statement, false);
		try {
			int count = statement.executeUpdate();
			_endStatement(statement, false);
			return count;
		} catch (SQLException e) {
			throw _failStatement(e, statement, false);
		}
	}

	public void commit() throws SAException {
		try {
			_connection.commit();
		} catch (SQLException e) {
			throw new SAException(e, this);
		}
	}

	public void rollback() throws SAException {
		try {
			_connection.rollback();
		} catch (SQLException e) {
			throw new SAException(e, this);
		}
	}

	public boolean getAutoCommit() throws SAException {
		try {
			return _connection.getAutoCommit();
		} catch (SQLException e) {
			throw new SAException(e, this);
		}
	}

	public void setAutoCommit(boolean autoCommit) throws SAException {
		try {
			_connection.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			throw new SAException(e, this);
		}
	}

	/** Cancels the statement that is running now, if any; it may be called from another thread. */
	public void cancelCurrentStatement() {
		// Read once into a local, so a concurrent clear between the check and the cancel can't
		// leave it null.
		Statement statement = _currentStatement;
		if (statement != null) {
			// Set before cancelling, so a caller whose statement fails from the cancel sees the
			// flag; each new statement clears it.
			_wasLastStatementCancelled = true;
			try {
				statement.cancel();
			} catch (SQLException e) {
			}
		}
	}

	public boolean wasLastStatementCancelled() {
		return _wasLastStatementCancelled;
	}

	public String getLastSQL() {
		return _lastSQL;
	}

	public String getLastErrorSQL() {
		return _lastErrorSQL;
	}

	/** Sets the statement that {@link #cancelCurrentStatement} cancels; SAQuery clears it on close. */
	protected void _setCurrentStatement(Statement statement) {
		_currentStatement = statement;
	}

	/**
	 * Marks the statements run until the matching {@link #endSQLComment} as comments for the SQL
	 * listeners (they can't be run again as they are shown); the calls nest.
	 */
	public void beginSQLComment() {
		_sqlCommentLevel++;
	}

	public void endSQLComment() {
		// An unmatched end leaves the level at zero rather than negative.
		if (_sqlCommentLevel > 0) {
			_sqlCommentLevel--;
		}
	}

	//
	// Listeners
	//

	public void addMessageListener(MessageListener listener) {
		// A listener added twice still gets each message once.
		if (!_messageListeners.contains(listener)) {
			_messageListeners.add(listener);
		}
	}

	public void removeMessageListener(MessageListener listener) {
		_messageListeners.remove(listener);
	}

	public void addSQLListener(SQLListener listener) {
		if (!_sqlListeners.contains(listener)) {
			_sqlListeners.add(listener);
		}
	}

	public void removeSQLListener(SQLListener listener) {
		_sqlListeners.remove(listener);
	}

	/**
	 * Hands a message to the message listeners in turn, until one of them handles it.
	 *
	 * @return	whether a listener handled the message
	 */
	public boolean fireMessageReceived(int type, String message) {
		MessageEvent event = new MessageEvent(this, type, message);
		// The first listener that returns true stops the rest; the copy lets a listener remove
		// itself while handling.
		for (MessageListener listener : new ArrayList<MessageListener>(_messageListeners)) {
			if (listener.messageReceived(event)) {
				return true;
			}
		}
		return false;
	}

	//
	// Protected methods
	//

	/**
	 * Records and reports a statement that is about to run and returns the statement object to
	 * run it on (the given one, or a new one).
	 */
	protected Statement _beginStatement(String sql, String obfuscatedSql, String[] params, Statement statement,
			boolean isQuery) throws SAException {
		_lastSQL = (obfuscatedSql != null) ? obfuscatedSql : sql;
		_wasLastStatementCancelled = false;
		if (!_sqlListeners.isEmpty()) {
			boolean isComment = (_sqlCommentLevel > 0);
			String shown = isComment ? "/* " + _lastSQL + " */" : obfuscatedSql;
			for (SQLListener listener : new ArrayList<SQLListener>(_sqlListeners)) {
				listener.traceSQL(sql, shown, params, isQuery, isComment);
			}
		}
		Statement stmt = (statement != null) ? statement : createStatement();
		// Set before the statement runs, so another thread can cancel it while it does.
		_currentStatement = stmt;
		return stmt;
	}

	/**
	 * Passes the server's messages on and, for a statement whose results nobody reads, closes it.
	 */
	protected void _endStatement(Statement statement, boolean close) throws SQLException {
		// Both the statement's and the connection's warnings go to the listeners, then are cleared
		// so the next statement doesn't report them again.
		_fireWarnings(statement.getWarnings());
		statement.clearWarnings();
		_fireWarnings(_connection.getWarnings());
		_connection.clearWarnings();
		if (close) {
			// Cleared before closing, so cancelCurrentStatement no longer picks up this statement.
			_currentStatement = null;
			statement.close();
		}
	}

	/** Records the failed statement (as it may be shown) and closes the statement object if asked. */
	protected SAException _failStatement(SQLException e, Statement statement, boolean close) {
		// _lastSQL is already the shown form, so the failed statement is kept with passwords
		// hidden.
		_lastErrorSQL = _lastSQL;
		_currentStatement = null;
		if (close) {
			try {
				statement.close();
			} catch (SQLException ex) {
			}
		}
		// Returned rather than thrown, so callers write "throw _failStatement(...)" and the
		// compiler sees the method end.
		return new SAException(e, this);
	}

	protected void _fireWarnings(SQLWarning warning) {
		for (; warning != null; warning = warning.getNextWarning()) {
			// Each warning in the chain goes out with type 0.
			fireMessageReceived(0, warning.getMessage());
		}
	}
}
