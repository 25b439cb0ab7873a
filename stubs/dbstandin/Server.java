/* Stand-in for the database server: starts its databases in H2 (in memory, or in a file at the path
 * that the connection names), makes a new one with the user DBA (password sql) and the system
 * catalog, checks the user ID and password (counting the logons, and refusing a user that its login
 * policy locks), and hands out JDBC connections whose statements pass through the dialect rewriter
 * on their way to H2. */
package dbstandin;

import com.sybase.asa.logon.ASAConnectionInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.h2.api.ErrorCode;

/**
 * Every database reports PAGE_SIZE as its page size, unlike SQL Anywhere, where each database's
 * page size is chosen when the database is made.
 */
public class Server {
	/** The page size that the stand-in reports for its server and databases. */
	public static final int PAGE_SIZE = 4096;

	/** H2's settings that come nearest to the server: its dialect's T-SQL side, names that keep their case but match in any case, VALUE a column name as the server allows. */
	protected static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE";
	/** The settings that only an administrator may give; H2 keeps them with the database, so only its first connection gives them. */
	protected static final String H2_ADMIN_SETTINGS = ";IGNORECASE=TRUE;TRACE_LEVEL_FILE=0";

	protected static final String STR_NEW_USER = "DBA";
	protected static final String STR_NEW_PASSWORD = "sql";

	/** The kinds of objects and statements that the stand-in keeps or does itself, each joined here once, in the order they take statements. */
	public static final List<Kind> KINDS = List.of(new Statistics(), new TransactionLog(), new Routines(), new Triggers(), new Events(), new Views(), new Indexes(), new TextIndexes(),
		new TextConfigurations(), new JavaObjects(), new ExternalEnvironments(), new Dbspaces(), new LoginMappings(), new Auditing(), new RemoteServers(), new WebServices(), new Migration(), new Tables(), new WorkloadCapture(),
		new Publications(), new RemoteUsers(), new Synchronization(), new Profiling(), new Tracing(), new Domains(), new ServerMessages());

	/** The methods of Connection and Statement whose first argument is a statement to rewrite. */
	protected static final Set<String> SQL_METHODS = Set.of("prepareStatement", "prepareCall", "nativeSQL", "execute", "executeQuery",
		"executeUpdate", "executeLargeUpdate", "addBatch");

	/** A database that the stand-in has started. */
	public static class Database {
		public final int number;
		public final String name;
		public final String serverName;
		/** The database file as the connection named it, or null for a database in memory. */
		public final String file;
		protected final String _url;
		/** The H2 file's path without its extension, or "mem:" and the name in lower case. */
		protected final String _key;
		/** What each kind keeps of this database while it runs, under the kind's class. */
		public final Map<Class<?>, Object> state = new ConcurrentHashMap<Class<?>, Object>();

		protected Database(int number, String name, String serverName, String file, String url, String key) {
			this.number = number;
			this.name = name;
			this.serverName = serverName;
			this.file = file;
			_url = url;
			_key = key;
		}
	}

	/** The running databases; read without a lock by the catalog functions while a connect may be starting one. */
	protected static final List<Database> _databases = new CopyOnWriteArrayList<Database>();
	protected static int _nextNumber;

	/**
	 * Opens a connection as the settings say: the database named (DBN) if it runs, else the one in
	 * the file named (DBF), which is started, and made if it doesn't exist; with no database named,
	 * the first database of the server named (ENG).
	 */
	public static synchronized Connection connect(ASAConnectionInfo info) throws SQLException {
		Database database = _find(info);
		if (database == null) {
			database = _start(info);
		}
		Connection connection;
		try {
			connection = _open(database._url, info.userid, info.password);
		} catch (SQLException e) {
			if (e.getErrorCode() == -103) {
				// A failed logon is counted only while DBA still has the password sql; otherwise
				// the count is skipped and its error suppressed, unlike SQL Anywhere, which counts
				// every failed logon.
				try (Connection admin = _open(database._url, STR_NEW_USER, STR_NEW_PASSWORD)) {
					_logon(admin, info.userid, false);
				} catch (SQLException uncounted) {
					e.addSuppressed(uncounted);
				}
			}
			throw e;
		}
		try {
			_logon(connection, info.userid, true);
			_setSchema(connection);
		} catch (SQLException e) {
			connection.close();
			throw e;
		}
		FileStatements.opened(database, connection);
		RemoteServers.loggedOn(database, info.userid, info.password);
		return _wrap(connection, Connection.class, null);
	}

	/** Stops the running database that the settings name, once its user ID and password check out. */
	public static synchronized boolean stopDatabase(ASAConnectionInfo info) {
		try {
			Database database = _find(info);
			if (database == null) {
				return false;
			}
			try (Connection connection = _open(database._url, info.userid, info.password)) {
				FileStatements.shutdown(database, connection);
				return true;
			}
		} catch (SQLException e) {
			return false;
		}
	}

	/** The database of each session that asked, so that the kinds, which ask at each statement, cost no query after its first. */
	protected static final Map<Connection, Database> _sessionDatabases = Collections.synchronizedMap(new WeakHashMap<Connection, Database>());

	/** Returns the database of a connection to one of the stand-in's databases. */
	public static Database databaseOf(Connection connection) throws SQLException {
		Database known = _sessionDatabases.get(connection);
		if (known != null && _databases.contains(known)) {
			return known;
		}
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT DATABASE_PATH(), DATABASE()")) {
			rs.next();
			String key = (rs.getString(1) != null) ? _canonical(rs.getString(1)) : "mem:" + rs.getString(2).toLowerCase();
			for (Database database : _databases) {
				if (database._key.equals(key)) {
					_sessionDatabases.put(connection, database);
					return database;
				}
			}
		}
		throw new SQLException("Database not found", "08W26", -83);
	}

	public static Database databaseOf(int number) {
		for (Database database : _databases) {
			if (database.number == number) {
				return database;
			}
		}
		return null;
	}

	public static List<Database> databasesOf(String serverName) {
		List<Database> databases = new ArrayList<Database>();
		for (Database database : _databases) {
			if (database.serverName.equalsIgnoreCase(serverName)) {
				databases.add(database);
			}
		}
		return databases;
	}

	protected static Database _find(ASAConnectionInfo info) throws SQLException {
		String name = _value(info.databaseName);
		String file = _value(info.databaseFile);
		String server = _value(info.serverName);
		String key = (file != null) ? _canonical(_stripExtension(file)) : null;
		for (Database database : _databases) {
			if ((name != null) ? database.name.equalsIgnoreCase(name)
					: (key != null) ? database._key.equals(key) : server != null && database.serverName.equalsIgnoreCase(server)) {
				return database;
			}
		}
		if (name == null && file == null) {
			throw new SQLException("Database server not found", "08001", -100);
		}
		return null;
	}

	protected static Database _start(ASAConnectionInfo info) throws SQLException {
		String file = _value(info.databaseFile);
		String base = (file != null) ? _canonical(_stripExtension(file)) : null;
		String name = (_value(info.databaseName) != null) ? _value(info.databaseName) : new File(base).getName();
		String url = "jdbc:h2:" + ((base != null) ? "file:" + base : "mem:" + name) + H2_SETTINGS;
		if (base == null) {
			_create(url + ";DB_CLOSE_DELAY=-1");
		} else if (!new File(base + ".mv.db").exists()) {
			_createFile(file);
		}
		String serverName = (_value(info.serverName) != null) ? _value(info.serverName)
			: _databases.isEmpty() ? name : _databases.get(0).serverName;
		Database database = new Database(_nextNumber++, name, serverName, file, url, (base != null) ? base : "mem:" + name.toLowerCase());
		if (base == null) {
			TransactionLog.fileOf(database).delete();
		}
		_databases.add(database);
		ServerMessages.started(database);
		return database;
	}

	/**
	 * Makes a new database file at the path named: H2's store of it beside that path, and an empty
	 * file at the path itself, so that the callers that erase a database by deleting its file do
	 * erase it. A store whose file was deleted so is left over and goes.
	 */
	protected static void _createFile(String file) throws SQLException {
		File named = new File(_canonical(file));
		File store = new File(_canonical(_stripExtension(file)) + ".mv.db");
		if (store.exists() && (named.exists() || named.equals(store) || !store.delete())) {
			throw new SQLException("Database file already exists: " + file, "HY000", -1);
		}
		_create("jdbc:h2:file:" + _canonical(_stripExtension(file)) + H2_SETTINGS);
		try {
			named.createNewFile();
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "HY000", -1, e);
		}
	}

	/** Makes a new database with the user DBA and the system catalog. */
	protected static void _create(String url) throws SQLException {
		try (Connection connection = _open(url + H2_ADMIN_SETTINGS, STR_NEW_USER, STR_NEW_PASSWORD)) {
			Catalog.install(connection);
		}
	}

	/** Does a statement on a database file or a connection (FileStatements); returns false for any other statement. */
	protected static boolean _runFileStatement(String sql, Statement statement) throws SQLException {
		return FileStatements.run(sql, statement);
	}

	/** Opens an H2 connection; a wrong user ID or password gets the server's own error. */
	protected static Connection _open(String url, String userid, String password) throws SQLException {
		Properties properties = new Properties();
		properties.setProperty("user", (userid != null) ? userid : "");
		properties.setProperty("password", (password != null) ? password : "");
		try {
			return new org.h2.Driver().connect(url, properties);
		} catch (SQLException e) {
			if (e.getErrorCode() == ErrorCode.WRONG_USER_OR_PASSWORD) {
				throw new SQLException("Invalid user ID or password", "28000", -103, e);
			}
			throw e;
		}
	}

	/**
	 * Counts a logon of a user that exists as the server does, on the user's new connection, or for a
	 * wrong password (which has none) on the administrator's that a new database has: a wrong password
	 * is one more failed logon; a right one is refused while dbo.sa_get_user_status() shows the user
	 * locked by its login policy, else it records its time and clears the failed logons.
	 */
	protected static void _logon(Connection session, String userid, boolean passed) throws SQLException {
		try (ResultSet rs = Catalog.select(session, "SELECT user_name, failed_logins, reason_locked FROM dbo.sa_get_user_status() WHERE user_name = UPPER( ? )", userid)) {
			if (!rs.next()) {
				return;
			} else if (passed && rs.getString(3) != null) {
				throw new SQLException("User account has been locked: " + rs.getString(3), "28000", -1);
			}
			Catalog.update(session, passed ? "MERGE INTO SYS.ISYSUSERLOGIN ( user_name, failed_logins, last_login_time ) KEY ( user_name ) VALUES ( ?, ?, LOCALTIMESTAMP )"
				: "MERGE INTO SYS.ISYSUSERLOGIN ( user_name, failed_logins ) KEY ( user_name ) VALUES ( ?, ? )", rs.getString(1), passed ? 0 : rs.getInt(2) + 1);
		}
	}

	/** Puts the user's own objects in the schema of the user's name, as the server does, when there is one. */
	protected static void _setSchema(Connection connection) throws SQLException {
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE UPPER( SCHEMA_NAME ) = CURRENT_USER")) {
			String path = "PUBLIC, SYS, dbo";
			if (rs.next()) {
				String schema = '"' + rs.getString(1).replace("\"", "\"\"") + '"';
				statement.execute("SET SCHEMA " + schema);
				path = schema + ", " + path;
			}
			statement.execute("SET SCHEMA_SEARCH_PATH " + path);
		}
	}

	protected static String _value(String value) {
		return (value == null || value.trim().isEmpty()) ? null : value.trim();
	}

	protected static String _stripExtension(String file) {
		return TransactionLog._stripExtension(file);
	}

	protected static String _canonical(String path) throws SQLException {
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08001", -100, e);
		}
	}

	/** The methods of Statement that run a statement, with the statement as their argument or, on a prepared statement, without. */
	protected static final Set<String> RUN_METHODS = Set.of("execute", "executeQuery", "executeUpdate", "executeLargeUpdate");

	/**
	 * Wraps a connection, or a statement of a wrapped connection (with the SQL that it was prepared
	 * with, or null), so that the SQL that it is given goes to the kinds and is rewritten first, and
	 * the kinds hear what ran.
	 */
	protected static <T> T _wrap(Object target, Class<T> type, Object connection) {
		return _wrap(target, type, connection, null);
	}

	protected static <T> T _wrap(Object target, Class<T> type, Object connection, String prepared) {
		InvocationHandler handler = (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("equals")) {
				return proxy == args[0];
			} else if (name.equals("hashCode")) {
				return System.identityHashCode(proxy);
			} else if (name.equals("getConnection") && connection != null) {
				return connection;
			}
			String sql = prepared;
			boolean runs = RUN_METHODS.contains(name) && (args == null || args.length == 0 ? prepared != null : args[0] instanceof String);
			Connection session = !runs ? null : (target instanceof Connection) ? (Connection)target : ((Statement)target).getConnection();
			if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(name)) {
				sql = (String)args[0];
				if ((name.equals("execute") || name.equals("executeUpdate")) && _runFileStatement(sql, (Statement)target)) {
					return (method.getReturnType() == boolean.class) ? (Object)false : (Object)0;
				}
				args[0] = _take(sql, session);
			} else if (runs) {
				_take(sql, session);
			}
			long start = System.nanoTime();
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				try {
					if (e.getCause() instanceof SQLException failed && failed.getErrorCode() == ErrorCode.DEADLOCK_1) {
						Catalog.deadlocked((target instanceof Connection) ? (Connection)target : ((Statement)target).getConnection(), sql, failed);
					}
				} catch (SQLException noting) {
					e.getCause().addSuppressed(noting);
				}
				throw e.getCause();
			}
			if (runs) {
				for (Kind kind : KINDS) {
					kind.ran(sql, session, System.nanoTime() - start);
				}
			}
			return (result instanceof Statement && connection == null)
				? _wrap(result, method.getReturnType(), proxy, name.startsWith("prepare") ? sql : null) : result;
		};
		return type.cast(Proxy.newProxyInstance(Server.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	/** Returns the statement that H2 runs for the one given: the first kind's that takes it, else the dialect's rewrite. */
	protected static String _take(String sql, Connection session) throws SQLException {
		for (Kind kind : KINDS) {
			String taken = kind.take(sql, session);
			if (taken != null) {
				return taken;
			}
		}
		return Dialect.rewrite(sql);
	}
}
