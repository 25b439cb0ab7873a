/* Stand-in for the database server's system catalog: the SYS views, the property functions and the
 * dbo procedures that the object model reads, made in each new H2 database over H2's own
 * INFORMATION_SCHEMA, so that what is created with SQL shows up in them. */
package dbstandin;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import org.h2.engine.Constants;

public class Catalog {
	/**
	 * The catalog, one statement a paragraph. An object's id is a hash of its kind and name:
	 * "{T:expr}" stands for the id of kind T named by expr (U user, T table or view, I index or
	 * key, X index number within a table, C constraint, P procedure, G trigger).
	 */
	protected static final String SQL_CATALOG = """
		CREATE SCHEMA SYS

		CREATE SCHEMA dbo

		CREATE SCHEMA "DBA" AUTHORIZATION "DBA"

		CREATE ALIAS SYS.PROPERTY FOR 'dbstandin.Catalog.property'

		CREATE ALIAS SYS.DB_PROPERTY FOR 'dbstandin.Catalog.dbProperty'

		CREATE ALIAS SYS.DB_EXTENDED_PROPERTY FOR 'dbstandin.Catalog.dbExtendedProperty'

		CREATE ALIAS SYS.CONNECTION_PROPERTY FOR 'dbstandin.Catalog.connectionProperty'

		CREATE ALIAS SYS.SQLDIALECT FOR 'dbstandin.Catalog.sqlDialect'

		CREATE ALIAS dbo.sa_db_list FOR 'dbstandin.Catalog.saDbList'

		CREATE ALIAS dbo.sa_get_user_status FOR 'dbstandin.Catalog.saGetUserStatus'

		CREATE TABLE dbo.EXCLUDEOBJECT ( "name" VARCHAR(128) NOT NULL, "type" CHAR(1) NOT NULL )

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sa_db_list', 'P' ), ( 'sa_get_user_status', 'P' )

		CREATE TABLE SYS.SYSOPTION ( user_id BIGINT NOT NULL, "option" VARCHAR(128) NOT NULL, setting VARCHAR(32767) )

		CREATE TABLE SYS.SYSPROXYTAB ( table_object_id BIGINT, existing_obj CHAR(1), srvid BIGINT, remote_location VARCHAR(512) )

		CREATE TABLE SYS.SYSSERVER ( srvid BIGINT, srvname VARCHAR(128), srvclass VARCHAR(30) )

		CREATE TABLE SYS.SYSREMOTETYPE ( type_id SMALLINT, type_name VARCHAR(128) )

		CREATE TABLE SYS.SYSREMOTEUSER ( user_id BIGINT, "consolidate" CHAR(1), type_id SMALLINT, "address" VARCHAR(32767),
			frequency CHAR(1), send_time TIME )

		CREATE VIEW SYS.SYSLOGINPOLICY ( login_policy_id, login_policy_name ) AS VALUES ( 0, 'root' )

		CREATE VIEW SYS.SYSFILE ( file_id, file_name, dbspace_name ) AS VALUES ( 0, SYS.DB_PROPERTY( 'File' ), 'system' )

		CREATE VIEW SYS.SYSDBFILE ( dbfile_id, file_name ) AS SELECT file_id, file_name FROM SYS.SYSFILE

		CREATE VIEW SYS.SYSUSER AS
		SELECT {U:USER_NAME} AS user_id, {U:USER_NAME} AS object_id, USER_NAME AS user_name, 0 AS login_policy_id,
			CAST( NULL AS TIMESTAMP ) AS password_creation_time, 0 AS expire_password_on_login
			FROM INFORMATION_SCHEMA.USERS
		UNION ALL SELECT {U:ROLE_NAME}, {U:ROLE_NAME}, ROLE_NAME, 0, NULL, 0 FROM INFORMATION_SCHEMA.ROLES
		UNION ALL SELECT {U:SCHEMA_NAME}, {U:SCHEMA_NAME}, SCHEMA_NAME, 0, NULL, 0 FROM INFORMATION_SCHEMA.SCHEMATA
			WHERE SCHEMA_NAME <> 'INFORMATION_SCHEMA' AND UPPER( SCHEMA_NAME ) NOT IN ( SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS
				UNION SELECT ROLE_NAME FROM INFORMATION_SCHEMA.ROLES )

		CREATE VIEW SYS.SYSUSERAUTHORITY AS
		SELECT {U:USER_NAME} AS user_id, A.auth FROM INFORMATION_SCHEMA.USERS, ( VALUES 'DBA', 'RESOURCE' ) A( auth ) WHERE IS_ADMIN
		UNION ALL SELECT {U:ROLE_NAME}, 'GROUP' FROM INFORMATION_SCHEMA.ROLES

		CREATE VIEW SYS.SYSGROUP AS
		SELECT {U:GRANTEDROLE} AS group_id, {U:GRANTEE} AS group_member FROM INFORMATION_SCHEMA.RIGHTS WHERE GRANTEDROLE IS NOT NULL
		UNION SELECT {U:'PUBLIC'}, {U:USER_NAME} FROM INFORMATION_SCHEMA.USERS

		CREATE VIEW SYS.SYSTAB AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS table_id, {U:TABLE_SCHEMA} AS creator,
			{T:TABLE_SCHEMA || '.' || TABLE_NAME} AS object_id, TABLE_NAME AS table_name,
			CASE TABLE_TYPE WHEN 'VIEW' THEN 21 WHEN 'GLOBAL TEMPORARY' THEN 3 ELSE 1 END AS table_type,
			CASE WHEN TABLE_TYPE = 'VIEW' THEN NULL ELSE 0 END AS file_id,
			CASE COMMIT_ACTION WHEN 'DELETE' THEN 1 ELSE 0 END AS commit_action,
			CASE TABLE_TYPE WHEN 'GLOBAL TEMPORARY' THEN 4 ELSE 5 END AS share_type,
			'N' AS "replicate", 'N' AS "encrypted", CAST( NULL AS SMALLINT ) AS pct_free, ROW_COUNT_ESTIMATE AS "count",
			CAST( NULL AS BIGINT ) AS clustered_index_id
			FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA' AND TABLE_TYPE <> 'LOCAL TEMPORARY'

		CREATE VIEW SYS.SYSTABCOL AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS table_id, ORDINAL_POSITION AS column_id,
			{T:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || COLUMN_NAME} AS object_id, COLUMN_NAME AS column_name,
			CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END AS nulls, COLUMN_DEFAULT AS "default"
			FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'

		CREATE VIEW SYS.SYSOBJECT AS
		SELECT {T:T.TABLE_SCHEMA || '.' || T.TABLE_NAME} AS object_id, CASE V.STATUS WHEN 'INVALID' THEN 2 ELSE 1 END AS "status",
			CASE T.TABLE_TYPE WHEN 'VIEW' THEN 2 ELSE 1 END AS object_type, {U:T.TABLE_SCHEMA} AS creator,
			T.LAST_MODIFICATION AS creation_time
			FROM INFORMATION_SCHEMA.TABLES T
			LEFT OUTER JOIN INFORMATION_SCHEMA.VIEWS V ON V.TABLE_SCHEMA = T.TABLE_SCHEMA AND V.TABLE_NAME = T.TABLE_NAME
			WHERE T.TABLE_SCHEMA <> 'INFORMATION_SCHEMA' AND T.TABLE_TYPE <> 'LOCAL TEMPORARY'

		CREATE VIEW SYS.SYSVIEW AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS view_object_id, VIEW_DEFINITION AS view_def,
			CAST( NULL AS SMALLINT ) AS mv_build_type, CAST( NULL AS SMALLINT ) AS mv_refresh_type,
			CAST( NULL AS SMALLINT ) AS mv_use_in_optimization, CAST( NULL AS TIMESTAMP ) AS mv_last_refreshed_at,
			CAST( NULL AS TIMESTAMP ) AS mv_known_stale_at
			FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'

		CREATE VIEW SYS.SYSREMARK AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS object_id, REMARKS AS remarks FROM INFORMATION_SCHEMA.TABLES WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {I:INDEX_SCHEMA || '.' || TABLE_NAME || '.' || INDEX_NAME}, REMARKS FROM INFORMATION_SCHEMA.INDEXES WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {I:CONSTRAINT_SCHEMA || '.' || TABLE_NAME || '.' || CONSTRAINT_NAME}, REMARKS
			FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT DISTINCT {P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME}, REMARKS FROM INFORMATION_SCHEMA.ROUTINES WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {U:USER_NAME}, REMARKS FROM INFORMATION_SCHEMA.USERS WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {U:ROLE_NAME}, REMARKS FROM INFORMATION_SCHEMA.ROLES WHERE LENGTH( REMARKS ) > 0

		CREATE VIEW SYS.SYSIDX AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS table_id,
			CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 0 ELSE {X:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || CONSTRAINT_NAME} END AS index_id,
			{I:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || CONSTRAINT_NAME} AS object_id, CAST( NULL AS BIGINT ) AS phys_index_id,
			0 AS file_id, CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 1 WHEN 'FOREIGN KEY' THEN 2 ELSE 3 END AS index_category,
			CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 1 WHEN 'FOREIGN KEY' THEN 4 ELSE 2 END AS "unique",
			CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN TABLE_NAME ELSE CONSTRAINT_NAME END AS index_name
			FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE IN ( 'PRIMARY KEY', 'FOREIGN KEY', 'UNIQUE' )
		UNION ALL SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME}, {X:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || INDEX_NAME},
			{I:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || INDEX_NAME}, NULL, 0, 3,
			CASE INDEX_TYPE_NAME WHEN 'UNIQUE INDEX' THEN 1 ELSE 4 END, INDEX_NAME
			FROM INFORMATION_SCHEMA.INDEXES WHERE NOT IS_GENERATED AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA'

		CREATE VIEW SYS.SYSIDXCOL AS
		SELECT {T:K.TABLE_SCHEMA || '.' || K.TABLE_NAME} AS table_id,
			CASE C.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 0 ELSE {X:K.TABLE_SCHEMA || '.' || K.TABLE_NAME || '.' || K.CONSTRAINT_NAME} END AS index_id,
			K.ORDINAL_POSITION - 1 AS "sequence", L.ORDINAL_POSITION AS column_id, 'A' AS "order"
			FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE K
			JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS C ON C.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND C.CONSTRAINT_NAME = K.CONSTRAINT_NAME
			JOIN INFORMATION_SCHEMA.COLUMNS L ON L.TABLE_SCHEMA = K.TABLE_SCHEMA AND L.TABLE_NAME = K.TABLE_NAME AND L.COLUMN_NAME = K.COLUMN_NAME
		UNION ALL SELECT {T:X.TABLE_SCHEMA || '.' || X.TABLE_NAME}, {X:X.TABLE_SCHEMA || '.' || X.TABLE_NAME || '.' || X.INDEX_NAME},
			X.ORDINAL_POSITION - 1, L.ORDINAL_POSITION, CASE X.ORDERING_SPECIFICATION WHEN 'DESC' THEN 'D' ELSE 'A' END
			FROM INFORMATION_SCHEMA.INDEX_COLUMNS X
			JOIN INFORMATION_SCHEMA.INDEXES I ON I.INDEX_SCHEMA = X.INDEX_SCHEMA AND I.INDEX_NAME = X.INDEX_NAME AND NOT I.IS_GENERATED
			JOIN INFORMATION_SCHEMA.COLUMNS L ON L.TABLE_SCHEMA = X.TABLE_SCHEMA AND L.TABLE_NAME = X.TABLE_NAME AND L.COLUMN_NAME = X.COLUMN_NAME

		CREATE VIEW SYS.SYSCONSTRAINT AS
		SELECT {C:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || CONSTRAINT_NAME} AS constraint_id,
			{I:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || CONSTRAINT_NAME} AS ref_object_id,
			{T:TABLE_SCHEMA || '.' || TABLE_NAME} AS table_object_id, CONSTRAINT_NAME AS constraint_name,
			CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'FOREIGN KEY' THEN 'F' ELSE 'U' END AS constraint_type
			FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE IN ( 'PRIMARY KEY', 'FOREIGN KEY', 'UNIQUE' )

		CREATE VIEW SYS.SYSFKEY AS
		SELECT {T:F.TABLE_SCHEMA || '.' || F.TABLE_NAME} AS foreign_table_id,
			{X:F.TABLE_SCHEMA || '.' || F.TABLE_NAME || '.' || F.CONSTRAINT_NAME} AS foreign_index_id,
			{T:P.TABLE_SCHEMA || '.' || P.TABLE_NAME} AS primary_table_id,
			CASE P.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 0 ELSE {X:P.TABLE_SCHEMA || '.' || P.TABLE_NAME || '.' || P.CONSTRAINT_NAME} END
				AS primary_index_id,
			CASE R.MATCH_OPTION WHEN 'FULL' THEN 2 ELSE 0 END AS match_type, 'N' AS check_on_commit, 'Y' AS nulls
			FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R
			JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS F ON F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME
			JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS P ON P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA
				AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME

		CREATE VIEW SYS.SYSTRIGGER AS
		SELECT {G:TRIGGER_SCHEMA || '.' || TRIGGER_NAME} AS trigger_id, {T:EVENT_OBJECT_SCHEMA || '.' || EVENT_OBJECT_TABLE} AS table_id,
			{G:TRIGGER_SCHEMA || '.' || TRIGGER_NAME} AS object_id, TRIGGER_NAME AS trigger_name,
			'CREATE TRIGGER "' || TRIGGER_NAME || '" CALL ''' || MAX( JAVA_CLASS ) || '''' AS trigger_defn,
			CASE LISTAGG( LEFT( EVENT_MANIPULATION, 1 ), '' ) WITHIN GROUP ( ORDER BY EVENT_MANIPULATION )
				WHEN 'DI' THEN 'A' WHEN 'IU' THEN 'B' WHEN 'DU' THEN 'E' WHEN 'DIU' THEN 'M'
				ELSE MAX( LEFT( EVENT_MANIPULATION, 1 ) ) END AS "event",
			CASE MAX( ACTION_TIMING ) WHEN 'BEFORE' THEN 'B' WHEN 'INSTEAD OF' THEN 'I'
				ELSE CASE MAX( ACTION_ORIENTATION ) WHEN 'ROW' THEN 'A' ELSE 'S' END END AS trigger_time,
			1 AS trigger_order, MAX( REMARKS ) AS remarks, CAST( NULL AS BIGINT ) AS foreign_table_id,
			CAST( NULL AS BIGINT ) AS foreign_key_id, CAST( NULL AS CHAR(1) ) AS referential_action
			FROM INFORMATION_SCHEMA.TRIGGERS WHERE EVENT_MANIPULATION IN ( 'INSERT', 'UPDATE', 'DELETE' )
			GROUP BY TRIGGER_SCHEMA, TRIGGER_NAME, EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE
		UNION ALL SELECT {G:F.TABLE_SCHEMA || '.' || F.TABLE_NAME || '.' || F.CONSTRAINT_NAME || '.' || A."event"},
			{T:F.TABLE_SCHEMA || '.' || F.TABLE_NAME}, NULL, NULL, NULL, A."event", 'A', 1, NULL, {T:F.TABLE_SCHEMA || '.' || F.TABLE_NAME},
			{X:F.TABLE_SCHEMA || '.' || F.TABLE_NAME || '.' || F.CONSTRAINT_NAME},
			CASE CASE A."event" WHEN 'C' THEN R.UPDATE_RULE ELSE R.DELETE_RULE END
				WHEN 'CASCADE' THEN 'C' WHEN 'SET NULL' THEN 'N' WHEN 'SET DEFAULT' THEN 'D' END
			FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R
			JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS F ON F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME
			JOIN ( VALUES 'C', 'D' ) A( "event" )
				ON CASE A."event" WHEN 'C' THEN R.UPDATE_RULE ELSE R.DELETE_RULE END IN ( 'CASCADE', 'SET NULL', 'SET DEFAULT' )

		CREATE VIEW SYS.SYSPROCEDURE AS
		SELECT {P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME} AS proc_id, {U:ROUTINE_SCHEMA} AS creator,
			{P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME} AS object_id, ROUTINE_NAME AS proc_name,
			'CREATE ALIAS "' || ROUTINE_NAME || '" FOR ''' || MAX( EXTERNAL_NAME ) || '''' AS proc_defn,
			CAST( NULL AS BIGINT ) AS srvid, MAX( REMARKS ) AS remarks
			FROM INFORMATION_SCHEMA.ROUTINES GROUP BY ROUTINE_SCHEMA, ROUTINE_NAME

		CREATE VIEW SYS.SYSPROCPARM AS
		SELECT {P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME} AS proc_id, 0 AS parm_id, 4 AS parm_type, ROUTINE_NAME AS parm_name
			FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_TYPE = 'FUNCTION' AND DATA_TYPE IS NOT NULL
			GROUP BY ROUTINE_SCHEMA, ROUTINE_NAME
		""";

	/** Makes the catalog in a new database, over an administrator's connection. */
	public static void install(Connection connection) throws SQLException {
		String script = SQL_CATALOG.replaceAll("\\{(\\w):([^}]*)\\}", "ORA_HASH( UPPER( '$1.' || $2 ), 1073741823 )");
		try (Statement statement = connection.createStatement()) {
			for (String sql : script.split("\n\\s*\n")) {
				statement.execute(sql);
			}
		}
	}

	//
	// Functions and procedures, called by H2 with the calling session's connection
	//

	/** PROPERTY( name ): a property of the server. */
	public static String property(Connection connection, String name) throws SQLException {
		Server.Database database = Server.databaseOf(connection);
		switch (name.toLowerCase(Locale.ROOT)) {
			case "name": return database.serverName;
			case "productname": return "Database server stand-in (H2 " + Constants.VERSION + ")";
			case "productversion": return "11.0.1." + Constants.BUILD_ID;
			case "machinename": return machineName();
			case "platform": return System.getProperty("os.name").startsWith("Windows") ? "WindowsNT" : "UNIX";
			case "platformver": return System.getProperty("os.name") + ' ' + System.getProperty("os.version");
			case "pagesize": return String.valueOf(Server.PAGE_SIZE);
			case "isjavaavailable": return "Yes";
			case "isnetworkserver": case "isruntimeserver": case "isfipsavailable": case "fipsmode": case "connsdisabled":
			case "rememberlaststatement":
				return "No";
			case "language": return Locale.getDefault().getLanguage();
			case "charset": return "UTF-8";
			case "defaultcollation": return "UTF8BIN";
			case "defaultncharcollation": return "UCA";
			case "tempdir": return System.getProperty("java.io.tmpdir");
			case "livenesstimeout": return "0";
			case "quittingtime": return "none";
			case "requestlogging": return "NONE";
			case "requestlogfile": return "";
			case "requestfilterconn": case "requestfilterdb": return "-1";
			case "requestlogmaxsize": case "requestlognumfiles": return "0";
			default: return null;
		}
	}

	protected static String machineName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	/** DB_PROPERTY( name ): a property of the calling connection's database. */
	public static String dbProperty(Connection connection, String name) throws SQLException {
		return dbProperty(connection, Server.databaseOf(connection), name);
	}

	/** DB_PROPERTY( name, number ): a property of the database of that number. */
	public static String dbProperty(Connection connection, String name, int number) throws SQLException {
		return dbProperty(connection, Server.databaseOf(number), name);
	}

	protected static String dbProperty(Connection connection, Server.Database database, String name) throws SQLException {
		if (database == null) {
			return null;
		}
		switch (name.toLowerCase(Locale.ROOT)) {
			case "name": return database.name;
			case "file": return (database.file != null) ? database.file : "";
			case "logname": case "logmirrorname": case "tempfilename": case "capabilities": return "";
			case "pagesize": return String.valueOf(Server.PAGE_SIZE);
			case "encryption": return "None";
			case "encryptionscope": return "";
			case "casesensitive": return isIgnoreCase(connection) ? "Off" : "On";
			case "blankpadding": case "procedureprofiling": return "Off";
			case "multibytecharset": return "On";
			case "collation": return "UTF8BIN";
			case "charset": case "ncharcharset": return "UTF-8";
			case "ncharcollation": return "UCA";
			case "javavm": return System.getProperty("java.home");
			default: return null;
		}
	}

	protected static boolean isIgnoreCase(Connection connection) throws SQLException {
		return "1".equals(query(connection, "SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE SETTING_NAME = 'IGNORECASE'"));
	}

	/** DB_EXTENDED_PROPERTY( name, subname ): only the case sensitivity of the collations. */
	public static String dbExtendedProperty(Connection connection, String name, String subname) throws SQLException {
		return subname.equalsIgnoreCase("CaseSensitivity") ? (isIgnoreCase(connection) ? "ignore" : "respect") : null;
	}

	public static String dbExtendedProperty(Connection connection, String name, String subname, int number) throws SQLException {
		return dbExtendedProperty(connection, name, subname);
	}

	/** CONNECTION_PROPERTY( name ): a property of the calling connection. */
	public static String connectionProperty(Connection connection, String name) throws SQLException {
		switch (name.toLowerCase(Locale.ROOT)) {
			case "number": return query(connection, "SELECT SESSION_ID()");
			case "dbnumber": return String.valueOf(Server.databaseOf(connection).number);
			case "userid": return query(connection, "SELECT CURRENT_USER");
			case "commlink": return "local";
			default: return null;
		}
	}

	/** Runs a query on the given session and returns the first column of its first row, or null. */
	protected static String query(Connection connection, String sql) throws SQLException {
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** SQLDIALECT( text ): the stand-in keeps its routines in one dialect. */
	public static String sqlDialect(String text) {
		return "Watcom-SQL";
	}

	/** dbo.sa_db_list(): the numbers of the databases running on the calling connection's server. */
	public static ResultSet saDbList(Connection connection) throws SQLException {
		org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
		rs.addColumn("Number", java.sql.Types.INTEGER, 10, 0);
		for (Server.Database database : Server.databasesOf(Server.databaseOf(connection).serverName)) {
			rs.addRow(database.number);
		}
		return rs;
	}

	/** dbo.sa_get_user_status(): the users, none of whom the stand-in ever locks. */
	public static ResultSet saGetUserStatus(Connection connection) throws SQLException {
		return connection.createStatement().executeQuery("SELECT user_id, user_name, 0 AS connections, 0 AS failed_logins,"
			+ " CAST( NULL AS TIMESTAMP ) AS last_login_time, 0 AS locked, CAST( NULL AS VARCHAR ) AS reason_locked FROM SYS.SYSUSER");
	}
}
