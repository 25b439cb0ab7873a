/* Stand-in for the database server's system catalog: the SYS views, the property functions and the
 * dbo procedures that the object model reads, made in each new H2 database over H2's own
 * INFORMATION_SCHEMA, so that what is created with SQL shows up in them; the login policies, the
 * memberships in groups and the authorities other than DBA, which H2 lacks, are kept in tables. */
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

		GRANT SELECT ON SCHEMA SYS TO PUBLIC

		GRANT SELECT ON SCHEMA dbo TO PUBLIC

		CREATE SCHEMA "DBA" AUTHORIZATION "DBA"

		CREATE ALIAS SYS.PROPERTY FOR 'dbstandin.Catalog.property'

		CREATE ALIAS SYS.DB_PROPERTY FOR 'dbstandin.Catalog.dbProperty'

		CREATE ALIAS SYS.DB_EXTENDED_PROPERTY FOR 'dbstandin.Catalog.dbExtendedProperty'

		CREATE ALIAS SYS.CONNECTION_PROPERTY FOR 'dbstandin.Catalog.connectionProperty'

		CREATE ALIAS SYS.SQLDIALECT FOR 'dbstandin.Catalog.sqlDialect'

		CREATE ALIAS SYS.BYTE_LENGTH FOR 'dbstandin.Catalog.byteLength'

		CREATE ALIAS SYS.NEXT_DATABASE FOR 'dbstandin.Catalog.nextDatabase'

		CREATE ALIAS dbo.sa_db_list FOR 'dbstandin.Catalog.saDbList'

		CREATE ALIAS dbo.sa_get_user_status FOR 'dbstandin.Catalog.saGetUserStatus'

		CREATE ALIAS dbo.sa_conn_list FOR 'dbstandin.Catalog.saConnList'

		CREATE ALIAS dbo.sa_eng_properties FOR 'dbstandin.Catalog.saEngProperties'

		CREATE ALIAS dbo.sa_db_properties FOR 'dbstandin.Catalog.saDbProperties'

		CREATE ALIAS dbo.sa_locks FOR 'dbstandin.Catalog.saLocks'

		CREATE ALIAS dbo.sa_table_page_usage FOR 'dbstandin.Catalog.saTablePageUsage'

		CREATE ALIAS dbo.sa_report_deadlocks FOR 'dbstandin.Catalog.saReportDeadlocks'

		CREATE ALIAS dbo.sa_text_index_stats FOR 'dbstandin.Catalog.saTextIndexStats'

		CREATE TABLE dbo.EXCLUDEOBJECT ( "name" VARCHAR(128) NOT NULL, "type" CHAR(1) NOT NULL )

		INSERT INTO dbo.EXCLUDEOBJECT VALUES ( 'sa_db_list', 'P' ), ( 'sa_get_user_status', 'P' ), ( 'sa_conn_list', 'P' ), ( 'sa_eng_properties', 'P' ), ( 'sa_db_properties', 'P' ),
			( 'sa_locks', 'P' ), ( 'sa_table_page_usage', 'P' ), ( 'sa_report_deadlocks', 'P' ), ( 'sa_text_index_stats', 'P' )

		CREATE TABLE dbo.sa_diagnostic_tracing_level ( id INT NOT NULL PRIMARY KEY, scope VARCHAR(128), identifier VARCHAR(128),
			trace_type VARCHAR(128), trace_condition VARCHAR(128), value INT, enabled BIT NOT NULL DEFAULT 1 )

		CREATE TABLE SYS.SYSOPTION ( user_id BIGINT NOT NULL, "option" VARCHAR(128) NOT NULL, setting VARCHAR(32767) )

		INSERT INTO SYS.SYSOPTION VALUES ( {U:'PUBLIC'}, 'blocking', 'On' ), ( {U:'PUBLIC'}, 'date_format', 'YYYY-MM-DD' ),
			( {U:'PUBLIC'}, 'date_order', 'YMD' ), ( {U:'PUBLIC'}, 'isolation_level', '1' ), ( {U:'PUBLIC'}, 'time_format', 'HH:NN:SS.SSS' ),
			( {U:'PUBLIC'}, 'timestamp_format', 'YYYY-MM-DD HH:NN:SS.SSS' )

		CREATE TABLE SYS.SYSPROXYTAB ( table_object_id BIGINT, existing_obj CHAR(1), srvid BIGINT, remote_location VARCHAR(512) )

		CREATE TABLE SYS.SYSSOURCE ( object_id BIGINT, source VARCHAR(32767) )

		CREATE TABLE SYS.SYSSERVER ( srvid BIGINT, srvname VARCHAR(128), srvclass VARCHAR(30), srvinfo VARCHAR(32767), srvreadonly CHAR(1) )

		CREATE TABLE SYS.SYSREMOTETYPE ( type_id SMALLINT, object_id BIGINT, type_name VARCHAR(128), publisher_address VARCHAR(32767),
			remarks VARCHAR(32767) )

		CREATE TABLE SYS.SYSREMOTEUSER ( user_id BIGINT, "consolidate" CHAR(1), type_id SMALLINT, "address" VARCHAR(32767),
			frequency CHAR(1), send_time TIME )

		CREATE TABLE SYS.SYSTEXTCONFIG ( object_id BIGINT, creator BIGINT, text_config_name VARCHAR(128), term_breaker TINYINT,
			min_term_length TINYINT, max_term_length TINYINT, char_stoplist VARCHAR(32767), nchar_stoplist VARCHAR(32767) )

		INSERT INTO SYS.SYSTEXTCONFIG VALUES ( {T:'SYS.default_char'}, {U:'SYS'}, 'default_char', 0, 1, 20, '', NULL ),
			( {T:'SYS.default_nchar'}, {U:'SYS'}, 'default_nchar', 0, 1, 20, NULL, '' )

		CREATE TABLE SYS.SYSTEXTIDX ( index_id BIGINT, "sequence" SMALLINT, text_config BIGINT, refresh_type TINYINT, refresh_interval INT )

		CREATE TABLE SYS.SYSMVOPTIONNAME ( option_id BIGINT, option_name VARCHAR(128) )

		CREATE TABLE SYS.SYSMVOPTION ( view_object_id BIGINT, option_id BIGINT, option_value VARCHAR(32767) )

		CREATE TABLE SYS.SYSEXTERNENV ( object_id BIGINT, "name" VARCHAR(128), "scope" CHAR(1), supports_result_sets CHAR(1),
			"location" VARCHAR(32767), user_id BIGINT )

		CREATE TABLE SYS.SYSLOGINMAP ( login_mode TINYINT, login_id VARCHAR(1024), object_id BIGINT, database_uid BIGINT )

		CREATE TABLE SYS.SYSPUBLICATION ( publication_id BIGINT, creator BIGINT, object_id BIGINT, publication_name VARCHAR(128),
			"type" CHAR(1), sync_type TINYINT, remarks VARCHAR(32767) )

		CREATE TABLE SYS.SYSSUBSCRIPTION ( publication_id BIGINT, user_id BIGINT, subscribe_by VARCHAR(128), started BIGINT )

		CREATE TABLE SYS.SYSSYNC2 ( sync_id BIGINT, publication_id BIGINT, site_name VARCHAR(128), server_conn_type VARCHAR(128),
			server_connect VARCHAR(32767), "option" VARCHAR(32767), last_download_time TIMESTAMP, last_upload_time TIMESTAMP,
			generation_number INT )

		CREATE TABLE SYS.SYSSYNCPROFILE ( object_id BIGINT, profile_name VARCHAR(128), profile_defn VARCHAR(32767) )

		CREATE TABLE SYS.SYSEXTERNLOGIN ( user_id BIGINT, srvid BIGINT, remote_login VARCHAR(128), remote_password VARBINARY(128) )

		CREATE TABLE SYS.SYSWEBSERVICE ( service_id BIGINT, object_id BIGINT, service_name VARCHAR(128), service_type VARCHAR(40),
			enabled CHAR(1), auth_required CHAR(1), secure_required CHAR(1), url_path CHAR(1), user_id BIGINT, parameter VARCHAR(250),
			"statement" VARCHAR(32767), remarks VARCHAR(32767) )

		CREATE TABLE SYS.SYSEVENTTYPE ( event_type_id BIGINT, "name" VARCHAR(128) )

		CREATE TABLE SYS.SYSEVENT ( event_id BIGINT, object_id BIGINT, creator BIGINT, event_name VARCHAR(128), enabled CHAR(1),
			"location" CHAR(1), event_type_id BIGINT, condition VARCHAR(32767), remarks VARCHAR(32767) )

		CREATE VIEW SYS.SYSDOMAIN ( domain_id, domain_name, h2_type ) AS VALUES ( 1, 'smallint', 'SMALLINT' ), ( 2, 'integer', 'INTEGER' ),
			( 3, 'numeric', 'NUMERIC' ), ( 4, 'float', 'REAL' ), ( 5, 'double', 'DOUBLE PRECISION' ), ( 6, 'date', 'DATE' ),
			( 7, 'char', 'CHARACTER' ), ( 9, 'varchar', 'CHARACTER VARYING' ), ( 10, 'long varchar', 'CHARACTER LARGE OBJECT' ),
			( 11, 'binary', 'BINARY' ), ( 12, 'long binary', 'BINARY LARGE OBJECT' ), ( 13, 'timestamp', 'TIMESTAMP' ), ( 14, 'time', 'TIME' ),
			( 19, 'tinyint', 'TINYINT' ), ( 20, 'bigint', 'BIGINT' ), ( 24, 'bit', 'BOOLEAN' ), ( 27, 'decimal', 'DECIMAL' ),
			( 28, 'varbinary', 'BINARY VARYING' ), ( 29, 'uniqueidentifier', 'UUID' )

		CREATE VIEW SYS.SYSUSERTYPE AS
		SELECT CAST( 100 + ROW_NUMBER() OVER ( ORDER BY M.DOMAIN_SCHEMA, M.DOMAIN_NAME ) AS SMALLINT ) AS type_id, {U:M.DOMAIN_SCHEMA} AS creator,
			D.domain_id, 'U' AS "nulls", COALESCE( M.CHARACTER_MAXIMUM_LENGTH, M.NUMERIC_PRECISION ) AS width,
			COALESCE( M.NUMERIC_SCALE, 0 ) AS scale, M.DOMAIN_NAME AS type_name, M.DOMAIN_DEFAULT AS "default",
			( SELECT 'CHECK ( ' || LISTAGG( K.CHECK_CLAUSE, ' AND ' ) || ' )' FROM INFORMATION_SCHEMA.DOMAIN_CONSTRAINTS C
				JOIN INFORMATION_SCHEMA.CHECK_CONSTRAINTS K ON K.CONSTRAINT_SCHEMA = C.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = C.CONSTRAINT_NAME
				WHERE C.DOMAIN_SCHEMA = M.DOMAIN_SCHEMA AND C.DOMAIN_NAME = M.DOMAIN_NAME ) AS "check"
			FROM INFORMATION_SCHEMA.DOMAINS M JOIN SYS.SYSDOMAIN D ON D.h2_type = REPLACE( M.DATA_TYPE, 'VARCHAR_IGNORECASE', 'CHARACTER VARYING' )

		CREATE TABLE SYS.SYSLOGINPOLICY ( login_policy_id BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
			login_policy_name VARCHAR(128) NOT NULL UNIQUE, remarks VARCHAR(32767) )

		INSERT INTO SYS.SYSLOGINPOLICY VALUES ( 0, 'root', NULL )

		CREATE TABLE SYS.SYSLOGINPOLICYOPTION ( login_policy_id BIGINT NOT NULL, login_option_name VARCHAR(128) NOT NULL,
			login_option_value VARCHAR(128), PRIMARY KEY ( login_policy_id, login_option_name ) )

		INSERT INTO SYS.SYSLOGINPOLICYOPTION VALUES ( 0, 'password_life_time', 'Unlimited' ), ( 0, 'password_grace_time', '0' ),
			( 0, 'password_expiry_on_next_login', 'Off' ), ( 0, 'locked', 'Off' ), ( 0, 'max_connections', 'Unlimited' ),
			( 0, 'max_failed_login_attempts', 'Unlimited' ), ( 0, 'max_days_since_login', 'Unlimited' ),
			( 0, 'max_non_dba_connections', 'Unlimited' )

		CREATE TABLE SYS.ISYSUSERLOGINPOLICY ( user_name VARCHAR(128) PRIMARY KEY, login_policy_id BIGINT NOT NULL )

		CREATE TABLE SYS.ISYSUSERAUTHORITY ( user_name VARCHAR(128) NOT NULL, auth VARCHAR(20) NOT NULL, PRIMARY KEY ( user_name, auth ) )

		CREATE TABLE SYS.ISYSGROUP ( group_name VARCHAR(128) NOT NULL, member_name VARCHAR(128) NOT NULL,
			PRIMARY KEY ( group_name, member_name ) )

		CREATE VIEW SYS.SYSFILE ( file_id, file_name, dbspace_name ) AS VALUES ( 0, SYS.DB_PROPERTY( 'File' ), 'system' )

		CREATE VIEW SYS.SYSDBFILE ( dbfile_id, file_name ) AS SELECT file_id, file_name FROM SYS.SYSFILE

		CREATE VIEW SYS.SYSDBSPACE ( dbspace_id, object_id, dbspace_name, file_name ) AS
		SELECT file_id, file_id, dbspace_name, file_name FROM SYS.SYSFILE

		CREATE TABLE SYS.SYSDBSPACEPERM ( dbspace_id BIGINT NOT NULL, grantee BIGINT NOT NULL )

		CREATE VIEW SYS.SYSUSER AS
		SELECT {U:USER_NAME} AS user_id, {U:USER_NAME} AS object_id, USER_NAME AS user_name,
			COALESCE( ( SELECT P.login_policy_id FROM SYS.ISYSUSERLOGINPOLICY P WHERE P.user_name = USER_NAME ), 0 ) AS login_policy_id,
			CAST( NULL AS TIMESTAMP ) AS password_creation_time, 0 AS expire_password_on_login
			FROM INFORMATION_SCHEMA.USERS
		UNION ALL SELECT {U:ROLE_NAME}, {U:ROLE_NAME}, ROLE_NAME, 0, NULL, 0 FROM INFORMATION_SCHEMA.ROLES
		UNION ALL SELECT {U:SCHEMA_NAME}, {U:SCHEMA_NAME}, SCHEMA_NAME, 0, NULL, 0 FROM INFORMATION_SCHEMA.SCHEMATA
			WHERE SCHEMA_NAME <> 'INFORMATION_SCHEMA' AND UPPER( SCHEMA_NAME ) NOT IN ( SELECT USER_NAME FROM INFORMATION_SCHEMA.USERS
				UNION SELECT ROLE_NAME FROM INFORMATION_SCHEMA.ROLES )

		CREATE VIEW SYS.SYSUSERAUTHORITY AS
		SELECT {U:USER_NAME} AS user_id, A.auth FROM INFORMATION_SCHEMA.USERS, ( VALUES 'DBA', 'RESOURCE' ) A( auth ) WHERE IS_ADMIN
		UNION ALL SELECT {U:ROLE_NAME}, 'GROUP' FROM INFORMATION_SCHEMA.ROLES
		UNION ALL SELECT {U:user_name}, auth FROM SYS.ISYSUSERAUTHORITY

		CREATE VIEW SYS.SYSUSERPERMS AS
		SELECT U.user_id, U.user_name, CASE WHEN EXISTS ( SELECT * FROM SYS.SYSUSERAUTHORITY A WHERE A.user_id = U.user_id AND A.auth = 'GROUP' )
			THEN 'Y' ELSE 'N' END AS user_group FROM SYS.SYSUSER U

		CREATE VIEW SYS.SYSGROUP AS
		SELECT {U:GRANTEDROLE} AS group_id, {U:GRANTEE} AS group_member FROM INFORMATION_SCHEMA.RIGHTS WHERE GRANTEDROLE IS NOT NULL
		UNION SELECT {U:'PUBLIC'}, {U:USER_NAME} FROM INFORMATION_SCHEMA.USERS
		UNION SELECT {U:group_name}, {U:member_name} FROM SYS.ISYSGROUP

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

		CREATE VIEW SYS.SYSTABLE AS
		SELECT table_id, creator, object_id, table_name, CASE table_type WHEN 21 THEN 'VIEW' WHEN 3 THEN 'GBL TEMP' ELSE 'BASE' END AS table_type
			FROM SYS.SYSTAB

		CREATE VIEW SYS.SYSTABCOL AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS table_id, ORDINAL_POSITION AS column_id,
			{T:TABLE_SCHEMA || '.' || TABLE_NAME || '.' || COLUMN_NAME} AS object_id, COLUMN_NAME AS column_name,
			CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END AS nulls, COLUMN_DEFAULT AS "default", D.domain_id,
			COALESCE( CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION ) AS width, COALESCE( NUMERIC_SCALE, 0 ) AS scale,
			( SELECT Y.type_id FROM SYS.SYSUSERTYPE Y WHERE Y.type_name = C.DOMAIN_NAME AND Y.creator = {U:C.DOMAIN_SCHEMA} ) AS user_type,
			CASE IS_GENERATED WHEN 'ALWAYS' THEN 'C' ELSE 'R' END AS column_type, 0 AS "compressed", CAST( NULL AS SMALLINT ) AS lob_index
			FROM INFORMATION_SCHEMA.COLUMNS C
			LEFT OUTER JOIN SYS.SYSDOMAIN D ON D.h2_type = REPLACE( C.DATA_TYPE, 'VARCHAR_IGNORECASE', 'CHARACTER VARYING' )
			WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'

		CREATE VIEW SYS.SYSOBJECT AS
		SELECT {T:T.TABLE_SCHEMA || '.' || T.TABLE_NAME} AS object_id, CASE V.STATUS WHEN 'INVALID' THEN 2 ELSE 1 END AS "status",
			CASE T.TABLE_TYPE WHEN 'VIEW' THEN 2 ELSE 1 END AS object_type, {U:T.TABLE_SCHEMA} AS creator,
			T.LAST_MODIFICATION AS creation_time
			FROM INFORMATION_SCHEMA.TABLES T
			LEFT OUTER JOIN INFORMATION_SCHEMA.VIEWS V ON V.TABLE_SCHEMA = T.TABLE_SCHEMA AND V.TABLE_NAME = T.TABLE_NAME
			WHERE T.TABLE_SCHEMA <> 'INFORMATION_SCHEMA' AND T.TABLE_TYPE <> 'LOCAL TEMPORARY'

		CREATE VIEW SYS.SYSVIEW AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS view_object_id, 'CREATE VIEW "' || TABLE_NAME || '" AS ' || VIEW_DEFINITION AS view_def,
			CAST( NULL AS SMALLINT ) AS mv_build_type, CAST( NULL AS SMALLINT ) AS mv_refresh_type,
			CAST( NULL AS SMALLINT ) AS mv_use_in_optimization, CAST( NULL AS TIMESTAMP ) AS mv_last_refreshed_at,
			CAST( NULL AS TIMESTAMP ) AS mv_known_stale_at
			FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'

		CREATE VIEW SYS.SYSDEPENDENCY AS
		SELECT {T:V.TABLE_SCHEMA || '.' || V.TABLE_NAME} AS dep_object_id, {T:T.TABLE_SCHEMA || '.' || T.TABLE_NAME} AS ref_object_id
			FROM INFORMATION_SCHEMA.VIEWS V JOIN INFORMATION_SCHEMA.TABLES T
				ON LOCATE( '"' || T.TABLE_SCHEMA || '"."' || T.TABLE_NAME || '"', V.VIEW_DEFINITION ) > 0
			WHERE V.TABLE_SCHEMA <> 'INFORMATION_SCHEMA'

		CREATE VIEW SYS.SYSREMARK AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS object_id, REMARKS AS remarks FROM INFORMATION_SCHEMA.TABLES WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {I:INDEX_SCHEMA || '.' || TABLE_NAME || '.' || INDEX_NAME}, REMARKS FROM INFORMATION_SCHEMA.INDEXES WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {I:CONSTRAINT_SCHEMA || '.' || TABLE_NAME || '.' || CONSTRAINT_NAME}, REMARKS
			FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT DISTINCT {P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME}, REMARKS FROM INFORMATION_SCHEMA.ROUTINES WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {U:USER_NAME}, REMARKS FROM INFORMATION_SCHEMA.USERS WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT {U:ROLE_NAME}, REMARKS FROM INFORMATION_SCHEMA.ROLES WHERE LENGTH( REMARKS ) > 0
		UNION ALL SELECT login_policy_id, remarks FROM SYS.SYSLOGINPOLICY WHERE LENGTH( remarks ) > 0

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
			K.ORDINAL_POSITION - 1 AS "sequence", L.ORDINAL_POSITION AS column_id, 'A' AS "order",
			( SELECT PL.ORDINAL_POSITION FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R
				JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE P ON P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA
					AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME AND P.ORDINAL_POSITION = K.POSITION_IN_UNIQUE_CONSTRAINT
				JOIN INFORMATION_SCHEMA.COLUMNS PL ON PL.TABLE_SCHEMA = P.TABLE_SCHEMA AND PL.TABLE_NAME = P.TABLE_NAME AND PL.COLUMN_NAME = P.COLUMN_NAME
				WHERE R.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND R.CONSTRAINT_NAME = K.CONSTRAINT_NAME ) AS primary_column_id
			FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE K
			JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS C ON C.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND C.CONSTRAINT_NAME = K.CONSTRAINT_NAME
			JOIN INFORMATION_SCHEMA.COLUMNS L ON L.TABLE_SCHEMA = K.TABLE_SCHEMA AND L.TABLE_NAME = K.TABLE_NAME AND L.COLUMN_NAME = K.COLUMN_NAME
		UNION ALL SELECT {T:X.TABLE_SCHEMA || '.' || X.TABLE_NAME}, {X:X.TABLE_SCHEMA || '.' || X.TABLE_NAME || '.' || X.INDEX_NAME},
			X.ORDINAL_POSITION - 1, L.ORDINAL_POSITION, CASE X.ORDERING_SPECIFICATION WHEN 'DESC' THEN 'D' ELSE 'A' END, NULL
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
			CAST( NULL AS BIGINT ) AS foreign_key_id, CAST( NULL AS CHAR(1) ) AS referential_action, CAST( NULL AS VARCHAR(32767) ) AS source
			FROM INFORMATION_SCHEMA.TRIGGERS WHERE EVENT_MANIPULATION IN ( 'INSERT', 'UPDATE', 'DELETE' )
			GROUP BY TRIGGER_SCHEMA, TRIGGER_NAME, EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE
		UNION ALL SELECT {G:F.TABLE_SCHEMA || '.' || F.TABLE_NAME || '.' || F.CONSTRAINT_NAME || '.' || A."event"},
			{T:F.TABLE_SCHEMA || '.' || F.TABLE_NAME}, NULL, NULL, NULL, A."event", 'A', 1, NULL, {T:F.TABLE_SCHEMA || '.' || F.TABLE_NAME},
			{X:F.TABLE_SCHEMA || '.' || F.TABLE_NAME || '.' || F.CONSTRAINT_NAME},
			CASE CASE A."event" WHEN 'C' THEN R.UPDATE_RULE ELSE R.DELETE_RULE END
				WHEN 'CASCADE' THEN 'C' WHEN 'SET NULL' THEN 'N' WHEN 'SET DEFAULT' THEN 'D' END, NULL
			FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R
			JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS F ON F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME
			JOIN ( VALUES 'C', 'D' ) A( "event" )
				ON CASE A."event" WHEN 'C' THEN R.UPDATE_RULE ELSE R.DELETE_RULE END IN ( 'CASCADE', 'SET NULL', 'SET DEFAULT' )

		CREATE VIEW SYS.SYSPROCEDURE AS
		SELECT {P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME} AS proc_id, {U:ROUTINE_SCHEMA} AS creator,
			{P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME} AS object_id, ROUTINE_NAME AS proc_name,
			'CREATE ' || MAX( ROUTINE_TYPE ) || ' "' || ROUTINE_NAME || '"() EXTERNAL NAME ''' || MAX( EXTERNAL_NAME ) || ''' LANGUAGE JAVA'
				AS proc_defn,
			CAST( NULL AS BIGINT ) AS srvid, MAX( REMARKS ) AS remarks
			FROM INFORMATION_SCHEMA.ROUTINES GROUP BY ROUTINE_SCHEMA, ROUTINE_NAME

		CREATE VIEW SYS.SYSTABLEPERM AS
		SELECT {T:TABLE_SCHEMA || '.' || TABLE_NAME} AS stable_id, {U:GRANTEE} AS grantee, {U:GRANTOR} AS grantor,
			MAX( CASE PRIVILEGE_TYPE WHEN 'SELECT' THEN 'Y' ELSE 'N' END ) AS selectauth,
			MAX( CASE PRIVILEGE_TYPE WHEN 'INSERT' THEN 'Y' ELSE 'N' END ) AS insertauth,
			MAX( CASE PRIVILEGE_TYPE WHEN 'DELETE' THEN 'Y' ELSE 'N' END ) AS deleteauth,
			MAX( CASE PRIVILEGE_TYPE WHEN 'UPDATE' THEN 'Y' ELSE 'N' END ) AS updateauth, 'N' AS alterauth, 'N' AS referenceauth
			FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES GROUP BY TABLE_SCHEMA, TABLE_NAME, GRANTEE, GRANTOR

		CREATE TABLE SYS.SYSPROCPERM ( proc_id BIGINT NOT NULL, grantee BIGINT NOT NULL )

		CREATE TABLE SYS.SYSCOLPERM ( table_id BIGINT NOT NULL, grantee BIGINT NOT NULL, grantor BIGINT NOT NULL,
			column_id BIGINT NOT NULL, privilege_type SMALLINT NOT NULL, is_grantable CHAR(1) NOT NULL )

		CREATE VIEW SYS.SYSPROCPARM AS
		SELECT {P:ROUTINE_SCHEMA || '.' || ROUTINE_NAME} AS proc_id, 0 AS parm_id, 4 AS parm_type, ROUTINE_NAME AS parm_name
			FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_TYPE = 'FUNCTION' AND DATA_TYPE IS NOT NULL
			GROUP BY ROUTINE_SCHEMA, ROUTINE_NAME
		""";

	/** Makes the catalog in a new database, over an administrator's connection. */
	public static void install(Connection connection) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			run(statement, SQL_CATALOG);
			for (Kind kind : Server.KINDS) {
				kind.install(statement);
			}
		}
	}

	/** Runs a script of the catalog's form, one statement a paragraph, with "{T:expr}" for the id of kind T named by expr. */
	public static void run(Statement statement, String script) throws SQLException {
		for (String sql : script.replaceAll("\\{(\\w):([^}]*)\\}", "ORA_HASH( UPPER( '$1.' || $2 ), 1073741823 )").split("\n\\s*\n")) {
			statement.execute(sql);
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
			case "logname": return TransactionLog.fileOf(database).getPath();
			case "logmirrorname": case "tempfilename": case "capabilities": return "";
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
			case "conncount": return query(connection, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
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

	/** CONNECTION_PROPERTY( name ): a property of the calling connection; a connection's Name is its number (H2's mode reads an empty name as NULL). */
	public static String connectionProperty(Connection connection, String name) throws SQLException {
		switch (name.toLowerCase(Locale.ROOT)) {
			case "number": case "name": return query(connection, "SELECT SESSION_ID()");
			case "dbnumber": return String.valueOf(Server.databaseOf(connection).number);
			case "userid": return query(connection, "SELECT CURRENT_USER");
			case "commlink": return "local";
			default: return null;
		}
	}

	/** CONNECTION_PROPERTY( name, number ): a property of the connection of that number to the calling connection's database. */
	public static String connectionProperty(Connection connection, String name, int number) throws SQLException {
		String column;
		switch (name.toLowerCase(Locale.ROOT)) {
			case "number": column = "SESSION_ID"; break;
			case "userid": column = "USER_NAME"; break;
			case "lastreqtime": column = "CAST( COALESCE( EXECUTING_STATEMENT_START, SESSION_START ) AS TIMESTAMP )"; break;
			case "blockedon": column = "COALESCE( BLOCKER_ID, 0 )"; break;
			case "name": return String.valueOf(number);
			case "dbnumber": case "commlink": return connectionProperty(connection, name);
			default: return null;
		}
		return query(connection, "SELECT " + column + " FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID = ?", number);
	}

	/** Runs a query on the given session and returns the first column of its first row, or null. */
	protected static String query(Connection connection, String sql, Object... parameters) throws SQLException {
		try (ResultSet rs = select(connection, sql, parameters)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Runs a query with the given parameters on the given session. */
	protected static ResultSet select(Connection connection, String sql, Object... parameters) throws SQLException {
		java.sql.PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++) {
			statement.setObject(i + 1, parameters[i]);
		}
		statement.closeOnCompletion();
		return statement.executeQuery();
	}

	/** SQLDIALECT( text ): the stand-in keeps its routines in one dialect. */
	public static String sqlDialect(String text) {
		return "Watcom-SQL";
	}

	/** NEXT_DATABASE( number ): the number of the database after that one (the first for NULL) on the calling connection's server, or NULL. */
	public static Integer nextDatabase(Connection connection, Integer number) throws SQLException {
		for (Server.Database database : Server.databasesOf(Server.databaseOf(connection).serverName)) {
			if (number == null || database.number > number) {
				return database.number;
			}
		}
		return null;
	}

	/** BYTE_LENGTH( text ): the length of the text in bytes, in the database's character set. */
	public static Integer byteLength(String text) {
		return (text != null) ? text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length : null;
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

	/** dbo.sa_conn_list(): the connections to the calling connection's database. */
	public static ResultSet saConnList(Connection connection) throws SQLException {
		return saConnList(connection, null, null);
	}

	/** dbo.sa_conn_list( connection, database ): that connection (all for null or a negative number) to that database (null: the caller's). */
	public static ResultSet saConnList(Connection connection, Integer number, Integer database) throws SQLException {
		int own = Server.databaseOf(connection).number;
		return select(connection, "SELECT SESSION_ID AS Number, ? AS DBNumber, USER_NAME AS Userid FROM INFORMATION_SCHEMA.SESSIONS"
			+ " WHERE ( CAST( ? AS INT ) IS NULL OR ? < 0 OR SESSION_ID = ? ) AND COALESCE( CAST( ? AS INT ), ? ) = ? ORDER BY SESSION_ID",
			own, number, number, number, database, own, own);
	}

	/** The server properties that dbo.sa_eng_properties lists. */
	protected static final String[] ENG_PROPERTIES = { "Name", "ProductName", "ProductVersion", "MachineName", "Platform", "PlatformVer",
		"PageSize", "IsJavaAvailable", "IsNetworkServer", "IsRuntimeServer", "Language", "CharSet", "DefaultCollation", "TempDir",
		"LivenessTimeout", "QuittingTime", "ConnsDisabled", "RememberLastStatement", "RequestLogging", "RequestLogFile",
		"RequestFilterConn", "RequestFilterDB", "RequestLogMaxSize", "RequestLogNumFiles" };

	/** dbo.sa_eng_properties(): the server's properties, each with its number, name, value and description. */
	public static ResultSet saEngProperties(Connection connection) throws SQLException {
		org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
		rs.addColumn("PropNum", java.sql.Types.INTEGER, 10, 0);
		rs.addColumn("PropName", java.sql.Types.VARCHAR, 255, 0);
		rs.addColumn("Value", java.sql.Types.VARCHAR, 32767, 0);
		rs.addColumn("PropDescription", java.sql.Types.VARCHAR, 255, 0);
		for (int i = 0; i < ENG_PROPERTIES.length; i++) {
			rs.addRow(i, ENG_PROPERTIES[i], property(connection, ENG_PROPERTIES[i]), ENG_PROPERTIES[i]);
		}
		return rs;
	}

	/** The database properties that dbo.sa_db_properties lists. */
	protected static final String[] DB_PROPERTIES = { "Name", "File", "LogName", "PageSize", "Encryption", "CaseSensitive", "BlankPadding",
		"Collation", "CharSet", "NcharCollation", "NcharCharSet", "MultiByteCharSet", "JavaVM" };

	/** dbo.sa_db_properties( number ): the properties of the database of that number, each with the number, its own number, name, value and description. */
	public static ResultSet saDbProperties(Connection connection, Integer number) throws SQLException {
		org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
		rs.addColumn("Number", java.sql.Types.INTEGER, 10, 0);
		rs.addColumn("PropNum", java.sql.Types.INTEGER, 10, 0);
		rs.addColumn("PropName", java.sql.Types.VARCHAR, 255, 0);
		rs.addColumn("Value", java.sql.Types.VARCHAR, 32767, 0);
		rs.addColumn("PropDescription", java.sql.Types.VARCHAR, 255, 0);
		Server.Database database = (number != null) ? Server.databaseOf(number) : Server.databaseOf(connection);
		for (int i = 0; database != null && i < DB_PROPERTIES.length; i++) {
			rs.addRow(database.number, i, DB_PROPERTIES[i], dbProperty(connection, database, DB_PROPERTIES[i]), DB_PROPERTIES[i]);
		}
		return rs;
	}

	/** dbo.sa_locks( max_locks ): all the table locks that the database's connections hold. */
	public static ResultSet saLocks(Connection connection, Integer maxLocks) throws SQLException {
		return select(connection, "SELECT CAST( L.SESSION_ID AS VARCHAR ) AS conn_name, L.SESSION_ID AS conn_id, S.USER_NAME AS user_id,"
			+ " 'BASE' AS table_type, L.TABLE_SCHEMA AS creator, L.TABLE_NAME AS table_name, CAST( NULL AS INT ) AS index_id,"
			+ " 'Table' AS lock_class, 'Transaction' AS lock_duration, CASE L.LOCK_TYPE WHEN 'READ' THEN 'Shared' ELSE 'Exclusive' END AS lock_type,"
			+ " CAST( NULL AS NUMERIC(20) ) AS row_identifier"
			+ " FROM INFORMATION_SCHEMA.LOCKS L JOIN INFORMATION_SCHEMA.SESSIONS S ON S.SESSION_ID = L.SESSION_ID ORDER BY L.SESSION_ID");
	}

	/** dbo.sa_table_page_usage(): H2 keeps no page counts of its own, so there is no usage to report. */
	public static ResultSet saTablePageUsage(Connection connection) throws SQLException {
		return select(connection, "SELECT CAST( NULL AS BIGINT ) AS TableId, 0 AS TablePages, 0 AS PctUsedT, 0 AS IndexPages, 0 AS PctUsedI,"
			+ " 0 AS PctOfFile WHERE FALSE");
	}

	/** dbo.sa_report_deadlocks(): H2 logs no deadlocks, so there are none to report. */
	public static ResultSet saReportDeadlocks(Connection connection) throws SQLException {
		return select(connection, "SELECT CAST( NULL AS BIGINT ) AS snapshotId, CAST( NULL AS VARCHAR ) AS login, 0 AS connection_id,"
			+ " CAST( NULL AS VARCHAR ) AS application_name, CAST( NULL AS VARCHAR ) AS row_status, CAST( NULL AS BIGINT ) AS blocker_id,"
			+ " CAST( NULL AS BIGINT ) AS record_id, 0 AS row_lock_type, FALSE AS is_blocked, CAST( NULL AS BIGINT ) AS object_id"
			+ " WHERE FALSE");
	}

	/** dbo.sa_text_index_stats(): the stand-in has no text indexes. */
	public static ResultSet saTextIndexStats(Connection connection) throws SQLException {
		return select(connection, "SELECT CAST( NULL AS BIGINT ) AS table_id, CAST( NULL AS BIGINT ) AS index_id,"
			+ " CAST( NULL AS BIGINT ) AS text_config_id, CAST( NULL AS VARCHAR ) AS text_config_name, CAST( NULL AS TIMESTAMP ) AS last_refresh,"
			+ " 0 AS doc_count, 0 AS doc_length, 0 AS pending_length, 0 AS deleted_length WHERE FALSE");
	}
}
