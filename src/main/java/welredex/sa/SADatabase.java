/*
 * Models one database on a server for an administration tool. It records whether the database is
 * the utility database, whether it is legacy and whether it is supported, then loads its file,
 * encryption, character set, Java, profiling and tracing properties and hands out lazily built
 * object sets. Construction runs _init, which checks support through _isSupported, sets temporary
 * connection options, declares the dbx_filter_list temp table and then loads properties in
 * _setDatabaseProperties. Most SQL goes through _getSAConnection, which uses this database's own
 * connection when connected and the server's connection otherwise, so unconnected instances query
 * by database id. The filter list, the cached sets and several temporary server objects are state
 * shared across calls; boolean fields guard each temporary object so it is created only when its
 * flag is false.
 */
package welredex.sa;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Icon;

public class SADatabase {

    /**
     * Maps each encryption property string reported by the server, such as "None" or "AES", to its
     * constant. The static block below fills it, and EncryptionType.decode reads it for every
     * non-empty input.
     */
    protected static Map<String, EncryptionType> ENCRYPTION_TYPE_MAP = new HashMap<String, EncryptionType>();
    /**
     * Maps scope property strings ("None", "Table", "Database") to constants;
     * EncryptionScope.decode consults it only after ruling out a NONE type and a null or empty
     * scope.
     */
    protected static Map<String, EncryptionScope> ENCRYPTION_SCOPE_MAP;
    /**
     * Maps SQL dialect names to Dialect constants for Dialect.decode.
     */
    protected static Map<String, Dialect> DIALECT_MAP;

    static {
        // Each constant is keyed by its property value, so a later decode("AES256") yields AES256.
        // A property string not listed in the enum has no entry, and the later lookup returns
        // null.
        for (EncryptionType encryptionType : EncryptionType.values()) {
            ENCRYPTION_TYPE_MAP.put(encryptionType.getPropertyValue(), encryptionType);
        }

        ENCRYPTION_SCOPE_MAP = new HashMap<String, EncryptionScope>();
        for (EncryptionScope encryptionScope : EncryptionScope.values()) {
            ENCRYPTION_SCOPE_MAP.put(encryptionScope.getPropertyValue(), encryptionScope);
        }

        DIALECT_MAP = new HashMap<String, Dialect>();
        for (Dialect dialect : Dialect.values()) {
            // DEFAULT is skipped, but UNKNOWN also has a null SQL dialect name and is still
            // stored, under the null key, so Dialect.decode(null) returns UNKNOWN rather than
            // null.
            if (dialect != Dialect.DEFAULT) {
                DIALECT_MAP.put(dialect._sqlDialectName, dialect);
            }
        }
    }

    /**
     * True when the name begins with STR_GENERATED_CONSTRAINT_PREFIX, ignoring case. regionMatches
     * compares only the first LEN_GENERATED_CONSTRAINT_PREFIX characters, so "asa_fk_12" and
     * "ASA12" both match. A null name, or one shorter than the prefix such as "AS", returns false.
     */
    public static boolean isGeneratedConstraintName(String constraintName) {
        return (constraintName != null
                && constraintName.regionMatches(true, 0, STR_GENERATED_CONSTRAINT_PREFIX, 0, LEN_GENERATED_CONSTRAINT_PREFIX));
    }

    /**
     * Reads the default_dbspace option set on PUBLIC and returns it only when a dbspace of that
     * name exists, compared ignoring case. A missing, null or empty option, or a name with no
     * matching dbspace, yields "system". For example, the option "USERDATA" with a dbspace named
     * "userdata" returns "USERDATA", spelled as in the option. The database must be connected and
     * must not be the utility database, because getUserSet and getDbspaceSet throw otherwise.
     */
    public static String getDefaultDbspace(SADatabase db) throws SAException {
        final String strDefaultValue = "system";

        SADatabaseOption defaultDbspaceOption = db.getUserSet().getObjectByName("PUBLIC")
                .getOption(SADatabase.DEFAULT_DBSPACE_OPTION_NAME);
        String defaultDbspace = null;
        // The assignment inside the condition captures the option value while testing it. A null
        // or empty value skips the dbspace scan entirely and falls through to the default.
        if (defaultDbspaceOption != null && (defaultDbspace = defaultDbspaceOption.getValue()) != null
                && defaultDbspace.isEmpty() == false) {
            // verify default dbspace exists in list
            boolean foundDefaultDbspace = false;
            // Linear scan over every dbspace; the loop stops at the first case-insensitive match.
            for (SADbspace dbspace : db.getDbspaceSet().getObjects(false)) {
                if (dbspace.getName().equalsIgnoreCase(defaultDbspace) == true) {
                    foundDefaultDbspace = true;
                    break;
                }
            }
            // set to system if it's not found in the dbspace list
            return foundDefaultDbspace ? defaultDbspace : strDefaultValue;
        }

        return strDefaultValue;
    }

    /**
     * Returns true when the PUBLIC allow_snapshot_isolation option starts with "On", ignoring
     * case, over that constant's two characters. "ON" and "on" give true; "Off", null or empty
     * give false. Like getDefaultDbspace, it needs the user set, so it works only on a connected,
     * non-utility database.
     */
    public static boolean getAllowSnapshotIsolation(SADatabase db) throws SAException {
        boolean snapshotIsolationAllowed = false;

        SADatabaseOption allowSnapshotIsolationOption = db.getUserSet().getObjectByName("PUBLIC")
                .getOption(SADatabase.ALLOW_SNAPSHOT_ISOLATION_OPTION_NAME);
        String allowSnapshotIsolation = null;
        if (allowSnapshotIsolationOption != null && (allowSnapshotIsolation = allowSnapshotIsolationOption.getValue()) != null
                && allowSnapshotIsolation.isEmpty() == false) {
            snapshotIsolationAllowed = allowSnapshotIsolation.regionMatches(true, 0,
                    SADatabase.ALLOW_SNAPSHOT_ISOLATION_OPTION_VALUE_ON, 0,
                    SADatabase.ALLOW_SNAPSHOT_ISOLATION_OPTION_VALUE_ON.length());
        }

        return snapshotIsolationAllowed;
    }

    /**
     * Page sizes in bytes, one constant per power of two from 1024 to 32768. The byte count is
     * carried in the constant name after "PS_", and encode, decode and the constructor all depend
     * on that naming. Any new size must therefore be named "PS_" followed by its byte count.
     */
    public static enum PageSize {
        PS_1024,
        PS_2048,
        PS_4096,
        PS_8192,
        PS_16384,
        PS_32768;

        /**
         * Named aliases for existing constants; they add no new sizes and are not part of
         * values().
         */
        public static final PageSize MAXIMUM = PS_32768;
        public static final PageSize DEFAULT = PS_4096;
        public static final PageSize LEGACY_DEFAULT = PS_2048;

        /**
         * Strips the three-character "PS_" prefix from the name, so PS_8192 becomes "8192".
         */
        public static String encode(PageSize pageSize) {
            return pageSize.name().substring(3);
        }

        /**
         * Rebuilds the constant name and looks it up: "4096" gives PS_4096. A size with no
         * constant, such as "3000", makes Enum.valueOf throw IllegalArgumentException, and
         * _setDatabaseProperties lets that propagate.
         */
        public static PageSize decode(String pageSize) {
            return Enum.valueOf(PageSize.class, "PS_" + pageSize);
        }

        /**
         * Used with integer page sizes read from the database: 16384 becomes "16384" and then
         * PS_16384.
         */
        public static PageSize decode(int pageSize) {
            return decode(String.valueOf(pageSize));
        }

        /**
         * Byte count parsed from the name once at construction, so getValue does no parsing.
         */
        protected int _value;

        /**
         * Calls the static encode on the constant being built: for PS_2048 it parses "2048" into
         * _value 2048.
         */
        PageSize() {
            _value = Integer.parseInt(encode(this));
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Encryption algorithms as the database reports them. Each constant carries the property
     * string used for decoding, the SQL keyword text and whether a key is required. The SQL text
     * is null for NONE and AES128, and a key is required for each AES variant but not for NONE or
     * SIMPLE.
     */
    public static enum EncryptionType {
        NONE("None", null, false),
        SIMPLE("Simple", "ON", false),
        AES128("AES", null, true),
        AES128_FIPS("AES_FIPS", "ALGORITHM 'AES_FIPS'", true),
        AES256("AES256", "ALGORITHM 'AES256'", true),
        AES256_FIPS("AES256_FIPS", "ALGORITHM 'AES256_FIPS'", true);

        /**
         * Null or empty input means no encryption and yields NONE. Any other string is looked up
         * in ENCRYPTION_TYPE_MAP, so "AES" gives AES128, while an unrecognized string gives null
         * rather than NONE.
         */
        public static EncryptionType decode(String encryptionType) {
            return (encryptionType == null || encryptionType.isEmpty() ? EncryptionType.NONE
                    : ENCRYPTION_TYPE_MAP.get(encryptionType));
        }

        /**
         * Set once by the constructor and read through the getters; _propertyValue must match the
         * server's reported text exactly for decode to find the constant.
         */
        protected String _propertyValue;
        protected String _sqlKeywords;
        protected boolean _isKeyRequired;

        EncryptionType(String propertyValue, String sqlKeywords, boolean isKeyRequired) {
            _propertyValue = propertyValue;
            _sqlKeywords = sqlKeywords;
            _isKeyRequired = isKeyRequired;
        }

        public String getPropertyValue() {
            return _propertyValue;
        }

        /**
         * Null for NONE and AES128, so callers building SQL must handle a null clause.
         */
        public String getSQLKeywords() {
            return _sqlKeywords;
        }

        public boolean isKeyRequired() {
            return _isKeyRequired;
        }
    }

    /**
     * Where encryption applies: not at all, per table or to the whole database.
     */
    public static enum EncryptionScope {
        NONE("None"),
        TABLE("Table"),
        DATABASE("Database");

        /**
         * The scope depends on the type. If the type decodes to NONE, including a null or empty
         * type, the result is NONE whatever scope was given. Otherwise a null or empty scope gives
         * NONE and any other value is looked up, so ("AES", "Table") gives TABLE and an unknown
         * scope gives null. An unknown type string decodes to null, not NONE, so it also reaches
         * the scope lookup.
         */
        public static EncryptionScope decode(String encryptionType, String encryptionScope) {
            return (EncryptionType.decode(encryptionType) == EncryptionType.NONE
                    || encryptionScope == null
                    || encryptionScope.isEmpty() ? EncryptionScope.NONE
                    : ENCRYPTION_SCOPE_MAP.get(encryptionScope));
        }

        protected String _propertyValue;

        EncryptionScope(String propertyValue) {
            _propertyValue = propertyValue;
        }

        public String getPropertyValue() {
            return _propertyValue;
        }
    }

    /**
     * Java runtime versions, each pairing the property text the database reports with the JDK
     * clause used in SQL.
     */
    public static enum JDKVersion {
        JDK_1_1("1.1.8", "JDK '1.1.8'"),
        JDK_1_3("1.3", "JDK '1.3'");

        /**
         * A null version falls back to JDK_1_3's clause, so callers always receive non-null text.
         */
        public static String getSQLKeywords(JDKVersion jdkVersion) {
            return (jdkVersion != null ? jdkVersion._sqlKeywords : JDK_1_3._sqlKeywords);
        }

        /**
         * Exact, case-sensitive match on the two known property strings. Anything else, including
         * null, returns null, which _setDatabaseProperties treats as Java not being available on a
         * legacy database.
         */
        public static JDKVersion decode(String jdkVersion) {
            return (jdkVersion == null ? null
                    : (jdkVersion.equals("1.3") ? JDK_1_3 : (jdkVersion.equals("1.1.8") ? JDK_1_1 : null)));
        }

        protected String _propertyValue;
        protected String _sqlKeywords;

        JDKVersion(String propertyValue, String sqlKeywords) {
            _propertyValue = propertyValue;
            _sqlKeywords = sqlKeywords;
        }

        public String getPropertyValue() {
            return _propertyValue;
        }

        public String getSQLKeywords() {
            return _sqlKeywords;
        }
    }

    /**
     * SQL verb to emit; NONE carries a null keyword, so callers must not append it blindly.
     */
    public static enum Verb {
        NONE(null),
        CREATE("CREATE"),
        ALTER("ALTER");

        protected String _sqlKeyword;

        Verb(String sqlKeyword) {
            _sqlKeyword = sqlKeyword;
        }

        public String getSQLKeyword() {
            return _sqlKeyword;
        }
    }

    /**
     * SQL dialects, each with a display name, the dialect name used by decode and a conversion
     * function name. DEFAULT and UNKNOWN have no SQL dialect name. UNKNOWN's display name is a
     * localized string fetched once, when the enum is initialized.
     */
    public static enum Dialect {
        DEFAULT(null, null, ""),
        WATCOM_SQL("Watcom-SQL", "Watcom-SQL", "WATCOMSQL"),
        TRANSACT_SQL("Transact-SQL", "Transact-SQL", "TRANSACTSQL"),
        UNKNOWN(SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED"), null, null);

        /**
         * Plain map lookup: "Watcom-SQL" gives WATCOM_SQL, "Transact-SQL" gives TRANSACT_SQL, null
         * gives UNKNOWN and any other name gives null.
         */
        public static Dialect decode(String sqlDialectName) {
            return (SADatabase.DIALECT_MAP.get(sqlDialectName));
        }

        protected String _localizedName;
        protected String _sqlDialectName;
        protected String _conversionFunctionName;

        Dialect(String localizedName, String sqlDialectName, String conversionFunctionName) {
            _localizedName = localizedName;
            _sqlDialectName = sqlDialectName;
            _conversionFunctionName = conversionFunctionName;
        }

        public String getLocalizedName() {
            return _localizedName;
        }

        public String getSQLDialectName() {
            return _sqlDialectName;
        }

        public String getConversionFunctionName() {
            return _conversionFunctionName;
        }
    }

    public static final int PCTFREE_DEFAULT_BYTES = 200;
    public static final int PCTFREE_DEFAULT_PERCENTAGE = 10;

    /**
     * File-version thresholds used by _isSupported to label an unsupported legacy database: a
     * version of 37 or more gives 6, and a version from 32 to 36 gives 5.
     */
    protected static final int VER_SQL_ANYWHERE_V50 = 32;
    protected static final int VER_WITH_JAVA = 37;

    /**
     * Option names looked up on PUBLIC by getDefaultDbspace and getAllowSnapshotIsolation.
     */
    protected static final String DEFAULT_DBSPACE_OPTION_NAME = "default_dbspace";
    protected static final String ALLOW_SNAPSHOT_ISOLATION_OPTION_NAME = "allow_snapshot_isolation";

    protected static final String ALLOW_SNAPSHOT_ISOLATION_OPTION_VALUE_ON = "On";

    /**
     * Existence templates: {0} is an owner name, {1} a table or procedure name and {2} a column
     * name. Each evaluates to 'Y' or 'N' and is embedded as a column in a larger SELECT, so one
     * round trip answers several existence questions. The names are spliced in as text, and this
     * class fills them with fixed literals.
     */
    protected static final String SQL_SUBQUERY_TABLE_EXISTS = "IF EXISTS( SELECT 1 FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator "
            + "WHERE U.user_name = '{0}' AND T.table_name = '{1}' ) THEN 'Y' ELSE 'N' ENDIF";

    protected static final String SQL_SUBQUERY_COLUMN_EXISTS = "IF EXISTS( SELECT 1 FROM SYS.SYSTABCOL C JOIN SYS.SYSTABLE T ON T.table_id = C.table_id "
            + "JOIN SYS.SYSUSER U ON U.user_id = T.creator WHERE U.user_name = '{0}' AND T.table_name = '{1}' AND C.column_name = '{2}' ) THEN 'Y' ELSE 'N' ENDIF";

    protected static final String SQL_SUBQUERY_PROCEDURE_EXISTS = "IF EXISTS( SELECT 1 FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSER U ON U.user_id = P.creator "
            + "WHERE U.user_name = '{0}' AND P.proc_name = '{1}' ) THEN 'Y' ELSE 'N' ENDIF";

    /**
     * Legacy forms of the existence templates, joining the older catalog views SYS.SYSTABLE,
     * SYS.SYSCOLUMN and SYS.SYSUSERPERMS in place of SYSTAB, SYSTABCOL and SYSUSER. The class
     * chooses between the two forms by _isLegacy.
     */
    protected static final String SQL_LEGACY_SUBQUERY_TABLE_EXISTS = "IF EXISTS( SELECT 1 FROM SYS.SYSTABLE T JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator "
            + "WHERE U.user_name = '{0}' AND T.table_name = '{1}' ) THEN 'Y' ELSE 'N' ENDIF";

    protected static final String SQL_LEGACY_SUBQUERY_COLUMN_EXISTS = "IF EXISTS( SELECT 1 FROM SYS.SYSCOLUMN C JOIN SYS.SYSTABLE T ON T.table_id = C.table_id "
            + "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE U.user_name = '{0}' AND T.table_name = '{1}' AND C.column_name = '{2}' ) THEN 'Y' ELSE 'N' ENDIF";

    protected static final String SQL_LEGACY_SUBQUERY_PROCEDURE_EXISTS = "IF EXISTS( SELECT 1 FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSERPERMS U ON U.user_id = P.creator "
            + "WHERE U.user_name = '{0}' AND P.proc_name = '{1}' ) THEN 'Y' ELSE 'N' ENDIF";

    protected static final String SQL_SELECT_CURRENT_USER = "SELECT CURRENT USER";

    /**
     * Yields 'Y' when the current user has a DBA row in SYS.SYSUSERAUTHORITY. The outer join
     * leaves A.auth null when no such row exists, and IFNULL then maps that null to 'N'.
     */
    protected static final String SQL_SELECT_CURRENT_USER_HAS_DBA_AUTHORITY =
            "SELECT IFNULL( A.auth, 'N', 'Y' ) "
            + "FROM SYS.SYSUSER U "
            + "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY A ON A.user_id = U.user_id AND A.auth = 'DBA' "
            + "WHERE U.user_name = CURRENT USER";

    /**
     * Legacy form that reads the dbaauth column directly; _isSupported tests it with isYes.
     */
    protected static final String SQL_LEGACY_SELECT_CURRENT_USER_HAS_DBA_AUTHORITY =
            "SELECT dbaauth FROM SYS.SYSUSERPERM WHERE user_name = CURRENT USER";

    /**
     * Five columns read by _isSupported, in this order: NamedConstraints, Histograms, whether
     * SYS.SYSCOLUMN has a max_identity column, FileVersion and File. The text is built at class
     * load by filling the legacy column-existence template.
     */
    protected static final String SQL_LEGACY_SELECT_IS_DATABASE_SUPPORTED =
            "SELECT DB_PROPERTY( 'NamedConstraints' ), DB_PROPERTY( 'Histograms' ), "
            + MessageText.format(SQL_LEGACY_SUBQUERY_COLUMN_EXISTS, new Object[] {"SYS", "SYSCOLUMN", "max_identity"}) + ","
            + " DB_PROPERTY( 'FileVersion' ),"
            + " DB_PROPERTY( 'File' )";

    /**
     * {0} is the option name and {1} its value. For example, {"blocking", "OFF"} gives SET
     * TEMPORARY OPTION "blocking" = 'OFF', which affects only the current connection.
     */
    protected static final String SQL_SET_TEMPORARY_OPTION =
            "SET TEMPORARY OPTION \"{0}\" = '{1}'";

    /**
     * Per-connection table of user ids whose objects are hidden. ON COMMIT PRESERVE ROWS keeps the
     * ids through the commits made by executeTransaction. setFilteredOwners fills it, and the ER
     * diagram queries exclude creators listed in it.
     */
    protected static final String SQL_DECLARE_FILTER_LIST =
            "DECLARE LOCAL TEMPORARY TABLE dbx_filter_list ( creator INTEGER ) ON COMMIT PRESERVE ROWS";

    /**
     * {0} is empty to ask about the connected database, or ", " plus a database id to ask about
     * another database on the server; for id 3 this gives DB_PROPERTY( 'PageSize', 3 ).
     */
    protected static final String SQL_SELECT_UTILITY_PROPERTIES =
            "SELECT DB_PROPERTY( 'PageSize'{0} )";

    /**
     * Eighteen properties returned in one row. _setDatabaseProperties reads them by position 1 to
     * 18, so any change to this list must be mirrored there. The {0} suffix works as in
     * SQL_SELECT_UTILITY_PROPERTIES.
     */
    protected static final String SQL_SELECT_PROPERTIES =
            "SELECT DB_PROPERTY( 'Capabilities'{0} ), DB_PROPERTY( 'File'{0} ), DB_PROPERTY( 'LogName'{0} ), DB_PROPERTY( 'LogMirrorName'{0} ), "
            + "DB_PROPERTY( 'TempFileName'{0} ), DB_PROPERTY( 'PageSize'{0} ), DB_PROPERTY( 'Encryption'{0} ), DB_PROPERTY( 'EncryptionScope'{0} ), "
            + "DB_PROPERTY( 'CaseSensitive'{0} ), DB_PROPERTY( 'BlankPadding'{0} ), DB_PROPERTY( 'Collation'{0} ), DB_PROPERTY( 'CharSet'{0} ), "
            + "DB_PROPERTY( 'MultiByteCharSet'{0} ), DB_EXTENDED_PROPERTY( 'Collation', 'CaseSensitivity'{0} ), DB_PROPERTY( 'NcharCollation'{0} ), "
            + "DB_PROPERTY( 'NcharCharSet'{0} ), DB_EXTENDED_PROPERTY( 'NcharCollation', 'CaseSensitivity'{0} ), "
            + "DB_PROPERTY( 'SendingTracingTo'{0} )";

    /**
     * Twelve columns read by position for a connected non-legacy database. In order: Java VM
     * location, the java_main_userid setting, whether a DBA user exists, whether dbo.sp_mda
     * exists, procedure profiling, whether each maint plan table exists, the post_login_procedure
     * setting aliased PLP, whether PLP names an existing owner.procedure, whether a diagnostics
     * user exists, whether SYS.SYSDBFILE exists, and whether
     * dbo.sa_materialized_view_can_be_immediate exists.
     */
    protected static final String SQL_SELECT_EXTENDED_PROPERTIES =
            "SELECT DB_PROPERTY ( 'JavaVM' ), (SELECT setting FROM SYS.SYSOPTION WHERE \"option\" = 'java_main_userid'), IF EXISTS( SELECT user_name FROM SYS.SYSUSER WHERE user_name = 'DBA' ) THEN 'Y' ELSE 'N' ENDIF, "
            + MessageText.format(SQL_SUBQUERY_PROCEDURE_EXISTS, new Object[] {"dbo", "sp_mda"}) + ","
            + " DB_PROPERTY( 'ProcedureProfiling' )" + ","
            + " " + MessageText.format(SQL_SUBQUERY_TABLE_EXISTS, new Object[] {"dbo", "maint_plan"}) + ","
            + " " + MessageText.format(SQL_SUBQUERY_TABLE_EXISTS, new Object[] {"dbo", "maint_plan_report"}) + ","
            + " (SELECT setting FROM SYS.SYSOPTION WHERE \"option\" = 'post_login_procedure') AS PLP,"
            + " IF EXISTS( SELECT 1 FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSER U ON U.user_id = P.creator"
            + " WHERE U.user_name + '.' + P.proc_name = PLP ) THEN 'Y' ELSE 'N' ENDIF,"
            + " IF EXISTS( SELECT user_name FROM SYS.SYSUSER WHERE user_name = 'diagnostics' ) THEN 'Y' ELSE 'N' ENDIF,"
            + " " + MessageText.format(SQL_SUBQUERY_TABLE_EXISTS, new Object[] {"SYS", "SYSDBFILE"}) + ","
            + " " + MessageText.format(SQL_SUBQUERY_PROCEDURE_EXISTS, new Object[] {"dbo", "sa_materialized_view_can_be_immediate"});

    /**
     * Six columns read in order for a connected legacy database: JDKVersion, whether dbo.sp_mda
     * exists, ProcedureProfiling, Checksum, UniqueIdentifier, and whether dbo.sa_report_deadlocks
     * exists.
     */
    protected static final String SQL_LEGACY_SELECT_EXTENDED_PROPERTIES =
            "SELECT DB_PROPERTY( 'JDKVersion' ), "
            + MessageText.format(SQL_LEGACY_SUBQUERY_PROCEDURE_EXISTS, new Object[] {"dbo", "sp_mda"}) + ","
            + " DB_PROPERTY( 'ProcedureProfiling' ),"
            + " DB_PROPERTY( 'Checksum' ),"
            + " DB_PROPERTY( 'UniqueIdentifier' ),"
            + " " + MessageText.format(SQL_LEGACY_SUBQUERY_PROCEDURE_EXISTS, new Object[] {"dbo", "sa_report_deadlocks"});

    /**
     * {0} is the numeric database id; getDatabaseLevelProperties reads columns 3 to 5 of each row.
     */
    protected static final String SQL_CALL_SA_DB_PROPERTIES =
            "CALL dbo.sa_db_properties( {0} )";

    protected static final String SQL_SELECT_SYSTEM_EVENT_NAMES =
            "SELECT \"name\" FROM SYS.SYSEVENTTYPE ORDER BY event_type_id";

    /**
     * Live counters read fresh on every call; {0} works as in SQL_SELECT_UTILITY_PROPERTIES.
     */
    protected static final String SQL_SELECT_CONNECTION_COUNT =
            "SELECT DB_PROPERTY( 'ConnCount'{0} )";

    protected static final String SQL_SELECT_CHECKPOINT_URGENCY =
            "SELECT DB_PROPERTY( 'CheckpointUrgency'{0} )";

    protected static final String SQL_SELECT_RECOVERY_URGENCY =
            "SELECT DB_PROPERTY( 'RecoveryUrgency'{0} )";

    /**
     * Each count query returns exactly one row, which the count getters rely on when they skip
     * checking next().
     */
    protected static final String SQL_SELECT_SQL_REMOTE_SUBSCRIPTION_COUNT =
            "SELECT COUNT(*) FROM SYS.SYSSUBSCRIPTION";

    protected static final String SQL_SELECT_STARTED_SQL_REMOTE_SUBSCRIPTION_COUNT =
            "SELECT COUNT(*) FROM SYS.SYSSUBSCRIPTION WHERE started IS NOT NULL";

    protected static final String SQL_SELECT_PUBLICATION_COUNT =
            "SELECT COUNT(*) FROM SYS.SYSPUBLICATION";

    protected static final String SQL_SELECT_REMOTE_USER_COUNT =
            "SELECT COUNT(*) FROM SYS.SYSREMOTEUSER";

    /**
     * Counts sync rows that have a site name but no publication; getMobiLinkUserCount reports this
     * number.
     */
    protected static final String SQL_SELECT_MOBILINK_USER_COUNT =
            "SELECT COUNT(*) FROM SYS.SYSSYNC2 WHERE site_name IS NOT NULL AND publication_id IS NULL";

    protected static final String SQL_SELECT_DEADLOCK_LOGGING =
            "SELECT CONNECTION_PROPERTY( 'log_deadlocks' )";

    protected static final String SQL_CLEAR_FILTER_LIST =
            "DELETE FROM dbx_filter_list";

    /**
     * {0} is a quoted, comma-separated owner list built by SQLAnyUtils.buildSQLStringList. Names
     * that match no user simply add no rows.
     */
    protected static final String SQL_SET_FILTER_LIST =
            "INSERT INTO dbx_filter_list ( creator ) SELECT user_id FROM SYS.SYSUSER WHERE user_name IN ( {0} )";

    protected static final String SQL_LEGACY_SET_FILTER_LIST =
            "INSERT INTO dbx_filter_list ( creator ) SELECT user_id FROM SYS.SYSUSERPERMS WHERE user_name IN ( {0} )";

    /**
     * {0} is the tracing target and {1} the size limit, both inserted as given.
     */
    protected static final String SQL_ATTACH_TRACING_LIMIT_SIZE =
            "ATTACH TRACING TO '{0}' LIMIT SIZE {1}";

    protected static final String SQL_ATTACH_TRACING =
            "ATTACH TRACING TO '{0}'";

    protected static final String SQL_REFRESH_TRACING_LEVELS =
            "REFRESH TRACING LEVEL";

    protected static final String SQL_SET_TRACING_LEVEL =
            "CALL dbo.sa_set_tracing_level( {0} )";

    protected static final String SQL_DETACH_TRACING =
            "DETACH TRACING";

    /**
     * Suffixes appended to SQL_DETACH_TRACING; each starts with a space so plain concatenation
     * gives valid text.
     */
    protected static final String SQL_WITH_SAVE =
            " WITH SAVE";

    protected static final String SQL_WITHOUT_SAVE =
            " WITHOUT SAVE";

    protected static final String SQL_SELECT_IS_TRACING_ATTACHED =
            "SELECT DB_PROPERTY( 'SendingTracingTo' )";

    protected static final String SQL_SELECT_TRACING_LEVELS_EXIST =
            "SELECT COUNT( id ) FROM dbo.sa_diagnostic_tracing_level";

    /**
     * The auditing setting is read from the connection property, while SQL_SET_AUDITING sets the
     * PUBLIC option, with {0} being ON or OFF.
     */
    protected static final String SQL_AUDITING_SETTING =
            "SELECT CONNECTION_PROPERTY( 'Auditing' );";

    protected static final String SQL_SET_AUDITING =
            "SET OPTION PUBLIC.auditing = '{0}';";

    protected static final String SQL_ENABLE_AUDITING_TYPES =
            "CALL sa_enable_auditing_type( '{0}' );";

    protected static final String SQL_DISABLE_ALL_AUDITING_TYPES =
            "CALL sa_disable_auditing_type( 'all' );";

    protected static final String SQL_SELECT_AUDITING_TYPES =
            "SELECT DB_PROPERTY ( 'AuditingTypes' )";

    /**
     * Returns one row per column of tables with table_type 1 or 3 whose owner is not in
     * dbx_filter_list. Rows are ordered by table id and then column id, and
     * getERDiagramInformation relies on that order to group columns. pkey is 'Y' when the column
     * belongs to index 0, found through the outer join to SYS.SYSIDXCOL.
     */
    protected static final String SQL_SELECT_ERDIAG_INFO =
            "SELECT T.table_id, T.table_name, U.user_name, C.column_id, C.column_name, D.domain_name, C.width, C.scale, Y.type_name, "
            + "IFNULL( P.index_id, 'N', 'Y' ) AS pkey "
            + "FROM SYS.SYSTAB T "
            + "JOIN SYS.SYSUSER U ON U.user_id = T.creator "
            + "JOIN SYS.SYSTABCOL C ON C.table_id = T.table_id "
            + "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id "
            + "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type "
            + "LEFT OUTER JOIN SYS.SYSIDXCOL P ON P.table_id = C.table_id AND P.column_id = C.column_id AND P.index_id = 0 "
            + "WHERE T.table_type IN ( 1, 3 ) "
            + "AND T.creator NOT IN (SELECT creator FROM dbx_filter_list) "
            + "ORDER BY T.table_id, C.column_id";

    /**
     * Legacy form: reads the pkey flag straight from SYS.SYSCOLUMN and excludes views by type
     * name, with the same column order and sorting.
     */
    protected static final String SQL_LEGACY_SELECT_ERDIAG_INFO =
            "SELECT T.table_id, T.table_name, U.user_name, C.column_id, C.column_name, D.domain_name, C.width, C.scale, Y.type_name, "
            + "C.pkey "
            + "FROM SYS.SYSTABLE T "
            + "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator "
            + "JOIN SYS.SYSCOLUMN C ON C.table_id = T.table_id "
            + "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id "
            + "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type "
            + "WHERE T.table_type <> 'VIEW' "
            + "AND T.creator NOT IN (SELECT creator FROM dbx_filter_list) "
            + "ORDER BY T.table_id, C.column_id";

    /**
     * One row per foreign key whose child and parent owners are both outside dbx_filter_list. The
     * name is the constraint name when one exists and the foreign index name otherwise.
     */
    protected static final String SQL_SELECT_ERDIAG_CONNECTIONS =
            "SELECT ISNULL( C.constraint_name, I.index_name), T.table_name, U.user_name, PT.table_name, PU.user_name "
            + "FROM SYS.SYSFKEY F "
            + "JOIN SYS.SYSIDX I ON I.table_id = F.foreign_table_id AND I.index_id = F.foreign_index_id "
            + "LEFT OUTER JOIN SYS.SYSCONSTRAINT C ON C.ref_object_id = I.object_id "
            + "JOIN SYS.SYSTAB T ON T.table_id = F.foreign_table_id "
            + "JOIN SYS.SYSUSER U ON U.user_id = T.creator "
            + "JOIN SYS.SYSTAB PT ON PT.table_id = F.primary_table_id "
            + "JOIN SYS.SYSUSER PU ON PU.user_id = PT.creator "
            + "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
            + "AND PU.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
            + "ORDER BY F.foreign_table_id, F.foreign_index_id";

    /**
     * Legacy form: falls back to the foreign key's role name when no constraint name is recorded.
     */
    protected static final String SQL_LEGACY_SELECT_ERDIAG_CONNECTIONS_WITH_CONSTRAINT_NAMES =
            "SELECT ISNULL( C.constraint_name, F.role), T.table_name, U.user_name, PT.table_name, PU.user_name "
            + "FROM SYS.SYSFOREIGNKEY F "
            + "LEFT OUTER JOIN SYS.SYSCONSTRAINT C ON C.table_id = F.foreign_table_id AND C.fkey_id = F.foreign_key_id "
            + "JOIN SYS.SYSTABLE T ON T.table_id = F.foreign_table_id "
            + "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator "
            + "JOIN SYS.SYSTABLE PT ON PT.table_id = F.primary_table_id "
            + "JOIN SYS.SYSUSERPERMS PU ON PU.user_id = PT.creator "
            + "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
            + "AND PU.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
            + "ORDER BY F.foreign_table_id, F.foreign_key_id";

    /**
     * Temporary procedure that lists indexes with density below 0.5 on tables outside SYS and dbo
     * whose pages exceed a tenth of the database. With 1000 total pages, a 150-page table
     * qualifies because 150 * 10 = 1500 > 1000, while a 100-page table does not.
     */
    protected static final String SQL_DECLARE_FRAGMENTED_INDEXES_PROC =
            "CREATE TEMPORARY PROCEDURE find_fragmented_indexes()\n"
            + "BEGIN\n"
            + "    DECLARE total_pages INT;\n"
            + "    DECLARE LOCAL TEMPORARY TABLE dense_tables(\n"
            + "        table_id    UNSIGNED INT,\n"
            + "        index_name  CHAR(128),\n"
            + "        density     NUMERIC(8,6)\n"
            + "    ) NOT TRANSACTIONAL;\n"
            + "    // get tables with a density < 0.5\n"
            + "    INSERT INTO dense_tables SELECT TableId, IndexName, Density FROM dbo.sa_index_density()\n"
            + "    WHERE Density < 0.5;\n"
            + "    // get total pages in database\n"
            + "    SELECT SUM( table_page_count ) + SUM( ext_page_count ) INTO total_pages FROM SYS.SYSTAB;\n"
            + "    // report dense tables with page count > 10% of total database page count\n"
            + "    SELECT T.table_name, U.user_name, D.density, D.index_name,    T.table_page_count + T.ext_page_count AS page_count\n"
            + "    FROM dense_tables D\n"
            + "    JOIN SYS.SYSTAB T on T.table_id = D.table_id\n"
            + "    JOIN SYS.SYSUSER U ON U.user_id = T.creator\n"
            + "    WHERE U.user_name NOT IN ( 'SYS', 'dbo' ) AND page_count * 10 > total_pages;\n"
            + "END";

    /**
     * Temporary procedure that calls dbo.sa_table_fragmentation for each base table outside SYS
     * and dbo and keeps those with at least 1.1 segments per row. It then reports only tables
     * holding at least a tenth of all pages. The CAST to DOUBLE avoids integer division, so 120 of
     * 1000 pages gives 0.12 and is reported.
     */
    protected static final String SQL_DECLARE_FRAGMENTED_TABLES_PROC =
            "CREATE TEMPORARY PROCEDURE find_fragmented_tables()\n"
            + "BEGIN\n"
            + "    DECLARE total_pages INT;\n"
            + "    DECLARE threshold DOUBLE;\n"
            + "    DECLARE min_size DOUBLE;\n"
            + "    DECLARE LOCAL TEMPORARY TABLE fragmented_tables(\n"
            + "        table_name  CHAR(128),\n"
            + "        user_name   CHAR(128),\n"
            + "        page_count  INT,\n"
            + "        segs        DOUBLE\n"
            + "    ) NOT TRANSACTIONAL;\n"
            + "    // get fragmented tables ( >= 1.1 segments per row )\n"
            + "    SET threshold = 1.1;\n"
            + "    FOR names AS curs CURSOR FOR\n"
            + "        SELECT T.table_name AS table_name, U.user_name AS user_name,\n"
            + "        T.table_page_count + T.ext_page_count AS page_count\n"
            + "        FROM SYS.SYSTAB T\n"
            + "        JOIN SYS.SYSUSER U ON U.user_id = T.creator\n"
            + "        WHERE U.user_name NOT IN ( 'SYS', 'dbo' ) AND T.table_type = 1\n"
            + "    DO\n"
            + "        INSERT INTO fragmented_tables SELECT table_name, user_name, page_count, segs_per_row\n"
            + "        FROM dbo.sa_table_fragmentation( table_name, user_name )\n"
            + "        WHERE segs_per_row >= threshold;\n"
            + "    END FOR;\n"
            + "    // get total pages in database\n"
            + "    SELECT SUM( table_page_count ) + SUM( ext_page_count ) INTO total_pages FROM SYS.SYSTAB;\n"
            + "    // show fragmented tables that are at least 1/10 of the database size\n"
            + "    SET min_size = 0.1;\n"
            + "    SELECT user_name, table_name, segs, page_count FROM fragmented_tables\n"
            + "    WHERE CAST( page_count AS DOUBLE ) / total_pages >= min_size;\n"
            + "END";

    /**
     * An index of category 1, or of category 3 with "unique" = 2, counts as a key. Tables with
     * neither kind and a row count above 99 are listed.
     */
    protected static final String SQL_DECLARE_NON_KEYED_TABLES_PROC =
            "CREATE TEMPORARY PROCEDURE find_nonkeyed_tables()\n"
            + "BEGIN\n"
            + "    // returns base tables with no primary key, no unique constraints, and more than 99 rows\n"
            + "    SELECT U.user_name, T.table_name\n"
            + "    FROM SYS.SYSTAB T\n"
            + "    JOIN SYS.SYSUSER U ON U.user_id = T.creator\n"
            + "    WHERE U.user_name NOT IN ( 'SYS', 'dbo' ) AND T.table_type = 1 AND T.count > 99\n"
            + "    AND NOT EXISTS( SELECT * FROM SYS.SYSIDX I WHERE I.table_id = T.table_id\n"
            + "    AND (I.index_category = 1 OR (I.index_category = 3 AND I.\"unique\" = 2)) )\n"
            + "    ORDER BY U.user_name, T.table_name;\n"
            + "END";

    /**
     * The fragment count is computed per file from DB_EXTENDED_PROPERTY and filtered through its
     * alias.
     */
    protected static final String SQL_DECLARE_FRAGMENTED_DBSPACES_PROC =
            "CREATE TEMPORARY PROCEDURE find_fragmented_dbspaces()\n"
            + "BEGIN\n"
            + "    // returns dbspaces with more than 99 file fragments\n"
            + "    SELECT dbspace_name, file_name,\n"
            + "    (SELECT DB_EXTENDED_PROPERTY( 'DBFileFragments', dbspace_name )) AS file_fragments\n"
            + "    FROM SYS.SYSFILE\n"
            + "    WHERE file_fragments > 99 ORDER BY dbspace_name;\n"
            + "END";

    /**
     * Holds maintenance plan definitions: plan_id is filled by AUTOINCREMENT and plan_name must be
     * unique. createMaintPlanTables creates this table before maint_plan_report because the report
     * table references it.
     */
    protected static final String SQL_CREATE_MAINT_PLAN_TABLE =
            "CREATE TABLE dbo.maint_plan(\n"
            + "    plan_id                         UNSIGNED INT NOT NULL DEFAULT AUTOINCREMENT,\n"
            + "    plan_name                       VARCHAR(128) NOT NULL,\n"
            + "    event_name                      VARCHAR(128),\n"
            + "    disable_new_connections         BIT,\n"
            + "    disconnect_all_users            BIT,\n"
            + "    do_validate                     BIT,\n"
            + "    validate_database_check         BIT,\n"
            + "    validate_checksum_check         BIT,\n"
            + "    validate_express_check          BIT,\n"
            + "    validate_normal_check           BIT,\n"
            + "    do_backup                       BIT,\n"
            + "    disk_backup                     BIT,\n"
            + "    full_backup                     BIT,\n"
            + "    archive_backup                  BIT,\n"
            + "    backup_path                     LONG VARCHAR,\n"
            + "    tape_backup_prompt              BIT,\n"
            + "    tape_backup_comment             LONG VARCHAR,\n"
            + "    save_report_count               INTEGER,\n"
            + "    report_to_console               BIT,\n"
            + "    email_success                   BIT,\n"
            + "    email_failure                   BIT,\n"
            + "    email_recipients                LONG VARCHAR,\n"
            + "    email_smtp_server_name          LONG VARCHAR,\n"
            + "    email_smtp_port                 INTEGER,\n"
            + "    email_smtp_sender_name          LONG VARCHAR,\n"
            + "    email_smtp_sender_address       LONG VARCHAR,\n"
            + "    email_smtp_auth_user_name       LONG VARCHAR,\n"
            + "    email_smtp_auth_password        LONG VARCHAR,\n"
            + "    email_user_id                   LONG VARCHAR,\n"
            + "    email_user_password             LONG VARCHAR,\n"
            + "    CONSTRAINT maint_plan_pk PRIMARY KEY ( plan_id ),\n"
            + "    CONSTRAINT maint_plan_uc UNIQUE ( plan_name ),\n"
            + ")";

    /**
     * One row per plan run, keyed by plan and start time. Deleting a plan cascades to its reports,
     * and the foreign key is checked at commit rather than per statement.
     */
    protected static final String SQL_CREATE_MAINT_PLAN_REPORT_TABLE =
            "CREATE TABLE dbo.maint_plan_report(\n"
            + "    plan_id         UNSIGNED INT NOT NULL,\n"
            + "    start_time      TIMESTAMP NOT NULL,\n"
            + "    finish_time     TIMESTAMP,\n"
            + "    success         BIT,\n"
            + "    report          LONG VARCHAR,\n"
            + "    CONSTRAINT maint_plan_report_pk PRIMARY KEY ( plan_id, start_time ),\n"
            + "    CONSTRAINT maint_plan_report_fk FOREIGN KEY ( plan_id ) REFERENCES dbo.maint_plan ( plan_id )\n"
            + "    ON DELETE CASCADE CHECK ON COMMIT\n"
            + ")";

    /**
     * {0} is the connection id text given to dropConnection.
     */
    protected static final String SQL_DROP_CONNECTION =
            "DROP CONNECTION {0}";

    /**
     * {0} is a server option name and {1} its value; the profiling methods use it with
     * procedure_profiling and ProfileFilterUser.
     */
    protected static final String SQL_CALL_SA_SERVER_OPTION =
            "CALL dbo.sa_server_option( '{0}', '{1}' )";

    /**
     * Temporary function that returns 'Y' or 'N' for whether a file exists on the server machine.
     * It writes a listing to temp.tmp in the server's temp directory via xp_cmdshell, reads it
     * back with xp_read_file and then deletes it. On platforms whose name begins with Win it runs
     * dir and answers 'Y' when the output contains the name. Elsewhere it runs find and answers
     * 'Y' when the output lacks a space followed by the name. An empty directory means '.'.
     */
    protected static final String SQL_CREATE_DOES_FILE_EXIST_FUNCTION =
            "CREATE TEMPORARY FUNCTION doesFileExist( IN directory VARCHAR(128), filename VARCHAR(128) )\n"
            + "    RETURNS CHAR(1) NOT DETERMINISTIC\n"
            + "BEGIN\n"
            + "    DECLARE x CHAR(1);\n"
            + "    DECLARE res VARCHAR(1024);\n"
            + "    DECLARE tempdir VARCHAR(1024);\n"
            + "    DECLARE tempname VARCHAR(140);\n"
            + "    IF directory = '' THEN SET directory = '.'; END IF;\n"
            + "    /* get the temp dir to put the temporary search results file in */\n"
            + "    SELECT PROPERTY( 'Tempdir' ) INTO tempdir;\n"
            + "    /* use the correct syntax for the platform the server is on */\n"
            + "    IF PROPERTY( 'Platform' ) LIKE 'Win%' THEN\n"
            + "        SET tempname = tempdir || '\\temp.tmp';\n"
            + "        /* on Windows machines, look for '%filename%' from dir result */\n"
            + "        CALL xp_cmdshell( 'dir \"' || REPLACE( directory || '\\' || fileName, '\"', '' ) || '\" > ' || tempname, 'no_output' );\n"
            + "        /* check if file was found */\n"
            + "        SET res = xp_read_file( tempname );\n"
            + "        SET x = IF res LIKE '%' || filename || '%' THEN 'Y' ELSE 'N' ENDIF;\n"
            + "        CALL xp_cmdshell( 'erase ' || tempname, 'no_output' );\n"
            + "    ELSE\n"
            + "        SET tempname = tempdir || '/temp.tmp';\n"
            + "        /* on Unix machines, look for 'NOT % filename%' from find result */\n"
            + "        CALL xp_cmdshell( 'find ''' || REPLACE( directory || '/' || filename, '''', '''\"''\"''' ) || ''' > ' || tempname, 'no_output' );\n"
            + "        /* check if file was found */\n"
            + "        SET res = xp_read_file( tempname );\n"
            + "        SET x = IF res NOT LIKE '% ' || filename || '%' THEN 'Y' ELSE 'N' ENDIF;\n"
            + "        CALL xp_cmdshell( 'rm ' || tempname, 'no_output' );\n"
            + "    END IF;\n"
            + "    RETURN x;\n"
            + "END";

    /**
     * Joins each deadlock snapshot row to its table and owner. Rows with no matching object keep
     * null table and user names, which getDeadlockInformation checks before fetching the row.
     */
    protected static final String SQL_REPORT_DEADLOCKS =
            "SELECT a.*, b.table_name, u.user_name FROM dbo.sa_report_deadlocks() a LEFT OUTER JOIN ( SYS.SYSTAB b JOIN SYS.SYSUSER u ON b.creator = u.user_id ) ON a.object_id = b.object_id ORDER BY a.snapshotId";

    /**
     * {0} is the quoted owner.table; the numeric row id is appended after formatting.
     */
    protected static final String SQL_REPORT_DEADLOCK_ROW_ID = "SELECT * FROM {0} a WHERE ROWID( a ) = ";

    /**
     * Prefix tested by isGeneratedConstraintName; its length is computed once here.
     */
    protected static final String STR_GENERATED_CONSTRAINT_PREFIX = "ASA";
    protected static final int LEN_GENERATED_CONSTRAINT_PREFIX = STR_GENERATED_CONSTRAINT_PREFIX.length();
    protected static final String STR_OFF = "OFF";
    protected static final String STR_ON = "ON";
    /**
     * procedure_profiling and ProfileFilterUser are option names for sa_server_option. RESET and
     * CLEAR are values sent with procedure_profiling by resetProfiling and clearProfiling.
     */
    protected static final String STR_PROCEDURE_PROFILING = "procedure_profiling";
    protected static final String STR_PROCEDURE_PROFILING_USER = "ProfileFilterUser";
    protected static final String STR_RESET = "RESET";
    protected static final String STR_CLEAR = "CLEAR";

    /**
     * Temporary option names in their legacy spelling. Non-legacy servers receive them lowercased,
     * so "Time_zone_adjustment" is sent as "time_zone_adjustment".
     */
    protected static final String STR_BLOCKING = "Blocking";
    protected static final String STR_RETURN_JAVA_AS_STRING = "Return_java_as_string";
    protected static final String STR_RETURN_DATE_TIME_AS_STRING = "Return_date_time_as_string";
    protected static final String STR_NON_KEYWORDS = "Non_keywords";
    protected static final String STR_TIME_ZONE_ADJUSTMENT = "Time_zone_adjustment";

    protected String _name;
    /**
     * Server-side id, substituted into property queries when this object has no connection of its
     * own.
     */
    protected int _databaseId;
    protected SAServer _server;
    /**
     * Null when built by the constructor without a connection; _getSAConnection then uses the
     * server's connection.
     */
    protected SAConnection _saConnection;
    /**
     * True only while this object holds an open connection. disconnect clears it, and every
     * delegate then switches to the server's connection.
     */
    protected boolean _isConnected;
    protected boolean _isUtility;
    /**
     * Copied from the server during _init. It selects the legacy SQL forms and the mixed-case
     * option spellings throughout the class.
     */
    protected boolean _isLegacy;
    /**
     * Combined server and database support from _isSupported. It stays false for instances built
     * without a connection, because _isSupported runs only when a connection is given.
     */
    protected boolean _isSupported;
    protected boolean _isServerSupported;
    protected boolean _isDatabaseSupported;
    /**
     * Set only when a legacy database is unsupported, to 8, 7, 6, 5 or 0 as chosen in
     * _isSupported; otherwise 0.
     */
    protected int _unsupportedDatabaseVersion;
    /**
     * From CURRENT USER, or the connection's userid if that query fails; null for instances built
     * without a connection.
     */
    protected String _currentUser;
    protected boolean _isUserDBAAuthority;
    protected String _capabilityId;
    protected String _fileName;
    protected String _logFileName;
    protected String _mirrorLogFileName;
    protected String _tempFileName;
    protected PageSize _pageSize;
    protected EncryptionType _encryptionType;
    protected EncryptionScope _encryptionScope;
    protected boolean _isCaseSensitive;
    protected boolean _hasBlankPadding;
    protected String _collation;
    protected String _charSet;
    /**
     * Maximum bytes per character in the database character set: 1 for single-byte sets, 4 for
     * UTF-8, 3 for the packed Japanese EUC set and 2 for other multibyte sets. It stays 0 for the
     * utility database.
     */
    protected int _maximumCharLength;
    protected String _charCaseSensitivity;
    protected String _ncharCollation;
    protected String _ncharCharSet;
    protected String _ncharCaseSensitivity;
    protected boolean _isTracingAttached;
    protected boolean _hasTracingLevels;
    protected boolean _isJavaAvailable;
    protected String _javaLocation;
    protected String _javaMainUserid;
    protected JDKVersion _jdkVersion;
    /**
     * Set from whether dbo.sp_mda exists, in both the legacy and the non-legacy branch.
     */
    protected boolean _isJConnectInstalled;
    protected boolean _isProfilingEnabled;
    protected boolean _isMaintPlanTableAvailable;
    protected boolean _isMaintPlanReportTableAvailable;
    /**
     * The post_login_procedure setting as owner.name text, used directly in
     * getPostLoginProcedureResults.
     */
    protected String _postLoginProcedureOwnerDotName;
    protected boolean _doesPostLoginProcedureExist;
    protected boolean _arePageChecksumsAvailable;
    protected boolean _isNativeUniqueIdentifierAvailable;
    protected boolean _isDeadlockInformationAvailable;
    /**
     * Set from whether SYS.SYSDBFILE exists. It drives six are...Available getters and is false
     * for legacy databases and unconnected instances.
     */
    protected boolean _wasCreatedByVersion11OrLater;
    /**
     * Set from whether a user named diagnostics exists, combined with the server's
     * isProfileAuthoritySupported.
     */
    protected boolean _isProfileAuthorityAvailable;
    protected boolean _isMaterializedViewCanBeImmediateAvailable;
    /**
     * Each flag is set after its temporary object is created, so that object is created at most
     * once per instance.
     */
    protected boolean _serverFilenameUniqueFunctionExists;
    protected boolean _profilingTemporaryProceduresExist;
    protected boolean _doesGetMailErrorMessageFunctionExist;

    /**
     * Rebuilt on each getDatabaseLevelProperties call. Being a TreeMap, its values come back
     * sorted by property name.
     */
    protected Map<String, SAProperty> _databaseLevelProperties = new TreeMap<String, SAProperty>();
    /**
     * Cached after the first getSystemEventNames call; later calls return the same list without
     * querying.
     */
    protected ArrayList<String> _systemEventNames;
    protected SABuiltinTypes _builtinTypes;
    /**
     * Holds only words found to be reserved, so non-reserved words reach the server again on every
     * check.
     */
    protected Set<String> _reservedWords;
    /**
     * Never null: each setter turns null or blank input into "", and isProfilingFromFile and
     * isProfilingWithBaseline test these with isEmpty.
     */
    protected String _profilingConnectionId = "";
    protected String _profilingFileName = "";
    protected String _profilingBaselineFileName = "";
    /**
     * Lazily created object sets. Each getter builds its set once, and markDirty refreshes only
     * the sets already built.
     */
    protected SATableSet _tableSet;
    protected SAViewSet _viewSet;
    protected SAViewDependencySet _viewDependencySet;
    protected SACheckConstraintSet _checkConstraintSet;
    protected SAIndexSet _indexSet;
    protected SATextIndexSet _textIndexSet;
    protected SATextConfigurationSet _textConfigurationSet;
    protected SATriggerSet _triggerSet;
    protected SASystemTriggerSet _systemTriggerSet;
    protected SAProcedureSet _procedureSet;
    protected SAEventSet _eventSet;
    protected SADomainSet _domainSet;
    protected SAExternalEnvSet _externalEnvSet;
    protected SAExternalEnvObjectSet _externalEnvObjectSet;
    protected SAJavaClassSet _javaClassSet;
    protected SAJarFileSet _jarFileSet;
    protected SAUserSet _userSet;
    protected SAMembershipSet _membershipSet;
    protected SALoginPolicySet _loginPolicySet;
    protected SALoginMappingSet _loginMappingSet;
    protected SASQLRemoteMessageTypeSet _sqlRemoteMessageTypeSet;
    protected SAMobiLinkUserSet _mobiLinkUserSet;
    protected SAPublicationSet _publicationSet;
    protected SASQLRemoteSubscriptionSet _sqlRemoteSubscriptionSet;
    protected SAMobiLinkSubscriptionSet _mobiLinkSubscriptionSet;
    protected SASyncProfileSet _syncProfileSet;
    protected SADbspaceSet _dbspaceSet;
    protected SARemoteServerSet _remoteServerSet;
    protected SADirectoryServerSet _directoryServerSet;
    protected SAExternalLoginSet _externalLoginSet;
    protected SAWebServiceSet _webServiceSet;
    protected SAMaintPlanSet _maintPlanSet;
    protected SAConnectedUserSet _connectedUserSet;
    protected SATablePageUsageSet _tablePageUsageSet;
    protected SATableLockSet _tableLockSet;
    protected SAProfileSummarySet _profileSummarySet;

    /**
     * The owners currently hidden; it mirrors the contents of dbx_filter_list and is null until
     * setFilteredOwners first changes it.
     */
    protected Set<String> _filteredOwners;

    /**
     * Wraps an open connection: _init checks support, sets connection options and loads properties
     * through that connection.
     */
    public SADatabase(String name, int databaseId, SAServer server, SAConnection saConnection) throws SAException {
        _name = name;
        _databaseId = databaseId;
        _server = server;
        _saConnection = saConnection;
        _init();
    }

    /**
     * Describes a database that has no connection of its own. _init decides utility status from
     * the name and loads properties over the server's connection, using the database id.
     */
    public SADatabase(String name, int databaseId, SAServer server) throws SAException {
        _name = name;
        _databaseId = databaseId;
        _server = server;
        _init();
    }

    protected void _init() throws SAException {
        if (_saConnection != null) {
            // a connection is given - just do the minimum necessary to recognize if it's the utility database,
            // whether this is a legacy version, and whether or not this version is supported
            _isConnected = true;
            _isUtility = _saConnection.isUtility();
            _isLegacy = _server.isLegacy();
            // An unsupported database keeps only the support flags, the current user and, for
            // legacy, the file name. Connection options and properties are never set, so their
            // getters return defaults.
            if (_isSupported() == false) {
                return;
            }
            // The utility database gets no option settings and no filter list table.
            if (_isUtility == false) {
                _setConnectionProperties();
            }
        } else {
            _isConnected = false;
            // Without a connection, the utility database is recognized by its name alone, compared
            // ignoring case.
            _isUtility = (_name.equalsIgnoreCase("utility_db") == true);
            _isLegacy = _server.isLegacy();
        }

        // finally, set all the properties available via queries or function calls
        _setDatabaseProperties();
    }

    /**
     * Computes three flags. The server is supported from major version 9 when it is not a runtime
     * server. The database is supported when not legacy, or, if legacy, when NamedConstraints is
     * on. Along the way it records the current user and whether that user has DBA authority, each
     * with a fallback on failure. It reads _saConnection, so only the connected branch of _init
     * calls it.
     */
    protected boolean _isSupported() throws SAException {
        _isServerSupported = (_server.getMajorVersionNumber() >= 9 && _server.isRuntimeServer() == false);

        // The utility database takes the connection's userid directly, is granted DBA authority
        // and follows the server's support status.
        if (_isUtility) {
            _currentUser = _saConnection.getConnectionInfo().userid;
            _isUserDBAAuthority = true;
            _isDatabaseSupported = _isServerSupported;
        } else {
            // One SAQuery object is reused for every statement below. Each use closes it in
            // finally, so the next open starts clean.
            SAQuery qryCurrentUser = createQuery();
            try {
                // if this fails, fall back to the userid of the connection info
                qryCurrentUser.open(SQL_SELECT_CURRENT_USER);
                qryCurrentUser.next();
                _currentUser = qryCurrentUser.getString(1);
            } catch (SAException ex) {
                _currentUser = _saConnection.getConnectionInfo().userid;
            } finally {
                qryCurrentUser.close();
            }
            // A failure here, for example from missing catalog access, leaves the user without DBA
            // authority instead of aborting the connection.
            try {
                qryCurrentUser.open(_isLegacy == true ? SQL_LEGACY_SELECT_CURRENT_USER_HAS_DBA_AUTHORITY
                        : SQL_SELECT_CURRENT_USER_HAS_DBA_AUTHORITY);
                qryCurrentUser.next();
                _isUserDBAAuthority = qryCurrentUser.isYes(1);
            } catch (SAException ex) {
                _isUserDBAAuthority = false;
            } finally {
                qryCurrentUser.close();
            }
            if (_isLegacy) {
                boolean hasHistograms;
                boolean hasMaxIdentity;
                int fileVersion;

                // Unlike the two queries above, a failure here is not caught and propagates out of
                // _init.
                try {
                    // verify capabilities and file version
                    qryCurrentUser.open(SQL_LEGACY_SELECT_IS_DATABASE_SUPPORTED);
                    qryCurrentUser.next(); // will always be nonempty
                    _isDatabaseSupported = qryCurrentUser.isOn(1);
                    hasHistograms = qryCurrentUser.isOn(2);
                    hasMaxIdentity = qryCurrentUser.isYes(3);
                    fileVersion = qryCurrentUser.getInt(4);
                    _fileName = qryCurrentUser.getString(5);
                } finally {
                    qryCurrentUser.close();
                }

                // Labels the age of an unsupported database by checking the newest feature first:
                // histograms give 8, and a max_identity column gives 7. Otherwise the file version
                // decides: 40 gives 6, 35 gives 5 and anything below 32 gives 0.
                if (_isDatabaseSupported == false) {
                    if (hasHistograms) {
                        _unsupportedDatabaseVersion = 8;
                    } else if (hasMaxIdentity) {
                        _unsupportedDatabaseVersion = 7;
                    } else if (fileVersion >= VER_WITH_JAVA) {
                        _unsupportedDatabaseVersion = 6;
                    } else if (fileVersion >= VER_SQL_ANYWHERE_V50) {
                        _unsupportedDatabaseVersion = 5;
                    } else {
                        _unsupportedDatabaseVersion = 0;
                    }
                }
            } else {
                _isDatabaseSupported = true;
            }
        }

        // Non-short-circuit & on two booleans that are both already computed, so the result
        // matches &&.
        _isSupported = (_isServerSupported & _isDatabaseSupported);
        return _isSupported;
    }

    /**
     * Puts the connection into the state the rest of the class expects: autocommit off, then a
     * series of temporary options, each in its own try so that a server rejecting one still gets
     * the others. Last comes the filter list table, whose failure does propagate.
     */
    protected void _setConnectionProperties() throws SAException {
        try {
            // With autocommit off, statements run through execute stay in an open transaction
            // until commit or rollback. executeTransaction therefore finds autocommit already off
            // on such connections.
            if (_saConnection.getAutoCommit() == true) {
                _saConnection.setAutoCommit(false);
            }
        } catch (SAException ex) {
            throw ex;
        }
        try {
            execute("SET TEMPORARY OPTION quoted_identifier = 'ON'");
        } catch (SAException ex) {
        }
        try {
            // Legacy servers get the mixed-case option name and others the lowercase name, so
            // "Blocking" versus "blocking".
            execute(MessageText.format(SQL_SET_TEMPORARY_OPTION,
                    new Object[] {_isLegacy ? STR_BLOCKING : STR_BLOCKING.toLowerCase(), STR_OFF}));
        } catch (SAException ex) {
        }
        // Only legacy servers are asked to return Java values as strings.
        if (_isLegacy) {
            try {
                execute(MessageText.format(SQL_SET_TEMPORARY_OPTION, new Object[] {STR_RETURN_JAVA_AS_STRING, STR_ON}));
            } catch (SAException ex) {
            }
        }
        try {
            execute(MessageText.format(SQL_SET_TEMPORARY_OPTION,
                    new Object[] {_isLegacy ? STR_RETURN_DATE_TIME_AS_STRING : STR_RETURN_DATE_TIME_AS_STRING.toLowerCase(), STR_OFF}));
        } catch (SAException ex) {
        }
        try {
            execute(MessageText.format(SQL_SET_TEMPORARY_OPTION,
                    new Object[] {_isLegacy ? STR_NON_KEYWORDS : STR_NON_KEYWORDS.toLowerCase(), ""}));
        } catch (SAException ex) {
        }
        try {
            // the client's offset from UTC in minutes, including daylight saving time
            Calendar cal = Calendar.getInstance();
            // ZONE_OFFSET and DST_OFFSET are in milliseconds, and dividing by 60000 gives minutes.
            // For a zone five hours behind UTC with daylight saving in effect: (-18000000 +
            // 3600000) / 60000 = -240.
            int timezoneOffset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000);
            execute(MessageText.format(SQL_SET_TEMPORARY_OPTION,
                    new Object[] {_isLegacy ? STR_TIME_ZONE_ADJUSTMENT : STR_TIME_ZONE_ADJUSTMENT.toLowerCase(),
                    String.valueOf(timezoneOffset)}));
        } catch (SAException ex) {
        }
        // Non-legacy servers get a block of ANSI behaviour options. Version 10 servers get a
        // second block as well, and failures in either block are ignored.
        if (_isLegacy == false) {
            try {
                execute("BEGIN\nSET TEMPORARY OPTION ansinull = 'On';\nSET TEMPORARY OPTION conversion_error = 'On';\nSET TEMPORARY OPTION sort_collation = null;\nSET TEMPORARY OPTION string_rtruncation = 'On';\nEND");
            } catch (SAException ex) {
            }
            if (_server.getMajorVersionNumber() == 10) {
                try {
                    execute("BEGIN\nSET TEMPORARY OPTION ansi_integer_overflow = 'On';\nSET TEMPORARY OPTION divide_by_zero_error = 'On';\nSET TEMPORARY OPTION float_as_double = 'Off';\nEND");
                } catch (SAException ex) {
                }
            }
            try {
                execute("BEGIN\nSET TEMPORARY OPTION date_format =;\nSET TEMPORARY OPTION date_order =;\nSET TEMPORARY OPTION time_format =;\nSET TEMPORARY OPTION timestamp_format =;\nEND");
            } catch (SAException ex) {
            }
        }
        // Runs after the options, and only for non-utility connections, so the ER diagram queries
        // and setFilteredOwners can rely on the table existing.
        _createFilterListTempTable();
    }

    protected void _createFilterListTempTable() throws SAException {
        execute(SQL_DECLARE_FILTER_LIST);
    }

    /**
     * Loads the values the getters return. The utility database needs only its page size. Other
     * databases read eighteen properties, derive page size, encryption and character width, then
     * set tracing state. When connected, they also load the Java, profiling and feature flags.
     * Without a connection, {0} becomes ", " plus the database id, so the same queries run over
     * the server's connection against this database.
     */
    protected void _setDatabaseProperties() throws SAException {
        SAQuery query = createQuery();

        if (_isUtility) {
            // load page size in bytes
            int pageSize;

            try {
                // Connected: "" asks about this connection's database. Unconnected with id 3: ",
                // 3" names database 3 explicitly.
                query.open(MessageText.format(SQL_SELECT_UTILITY_PROPERTIES, new Object[] {_isConnected ? "" : ", " + String.valueOf(_databaseId)}));
                query.next(); // will always be nonempty
                pageSize = query.getInt(1);
            } finally {
                query.close();
            }

            // PageSize.decode throws IllegalArgumentException for a size that has no constant.
            _pageSize = PageSize.decode(pageSize);
        } else {
            int pageSize;
            String encryption;
            String encryptionScope;
            boolean multiByteCharSet;
            String sendingTracingTo;

            try {
                query.open(MessageText.format(SQL_SELECT_PROPERTIES, new Object[] {_isConnected ? "" : ", " + String.valueOf(_databaseId)}));
                query.next(); // will always be nonempty
                _capabilityId = query.getString(1);
                _fileName = query.getString(2);
                _logFileName = query.getString(3);
                _mirrorLogFileName = query.getString(4);
                _tempFileName = query.getString(5);
                pageSize = query.getInt(6);
                encryption = query.getString(7);
                encryptionScope = query.getString(8);
                _isCaseSensitive = query.isOn(9);
                _hasBlankPadding = query.isOn(10);
                _collation = query.getString(11);
                _charSet = query.getString(12);
                multiByteCharSet = query.isOn(13);
                _charCaseSensitivity = query.getString(14);
                _ncharCollation = query.getString(15);
                _ncharCharSet = query.getString(16);
                _ncharCaseSensitivity = query.getString(17);
                sendingTracingTo = query.getString(18);
            } finally {
                query.close();
            }

            _pageSize = PageSize.decode(pageSize);
            // An unrecognized encryption string decodes to null here rather than NONE.
            _encryptionType = EncryptionType.decode(encryption);

            // the _encryptionScope is only decoded if encryption != None
            _encryptionScope = EncryptionScope.decode(encryption, encryptionScope);
            // For example, a multibyte "UTF-8" set gives 4, and any database whose
            // MultiByteCharSet property is off gives 1.
            if (multiByteCharSet == true) {
                if (_charSet.equalsIgnoreCase("UTF-8") == true) {
                    _maximumCharLength = 4;
                } else if (_charSet.equalsIgnoreCase("Extended_UNIX_Code_Packed_Format_for_Japanese") == true) {
                    _maximumCharLength = 3;
                } else {
                    _maximumCharLength = 2;
                }
            } else {
                _maximumCharLength = 1;
            }

            // Connected instances query tracing directly. Unconnected ones infer attachment from
            // the SendingTracingTo value read above and assume no levels exist.
            if (_isConnected) {
                _loadIsTracingAttached();
                _loadHasTracingLevels();
            } else {
                _isTracingAttached = (sendingTracingTo != null && sendingTracingTo.isEmpty() == false);
                _hasTracingLevels = false;
            }

            if (_isConnected) {
                // Legacy databases have no maint plan tables, no post-login procedure, no Java
                // location and none of the version-11 features, so these fields are forced off
                // below.
                if (_isLegacy) {
                    String jdkVersion;
                    boolean arePageChecksumsAvailable;
                    boolean isNativeUniqueIdentifierAvailable;
                    boolean isDeadlockInformationAvailable;

                    // load things that are really only applicable to live databases
                    try {
                        query.open(SQL_LEGACY_SELECT_EXTENDED_PROPERTIES);
                        query.next(); // will always be nonempty
                        jdkVersion = query.getString(1);
                        _isJConnectInstalled = query.isYes(2);
                        _isProfilingEnabled = query.isOn(3);
                        arePageChecksumsAvailable = query.isOn(4);
                        isNativeUniqueIdentifierAvailable = query.isOn(5);
                        isDeadlockInformationAvailable = query.isYes(6);
                    } finally {
                        query.close();
                    }

                    _jdkVersion = JDKVersion.decode(jdkVersion);
                    // Java counts as available only when JDKVersion names one of the two known
                    // versions.
                    _isJavaAvailable = (_jdkVersion != null);
                    _javaLocation = null;
                    _javaMainUserid = null;
                    _isMaintPlanTableAvailable = false;
                    _isMaintPlanReportTableAvailable = false;
                    _postLoginProcedureOwnerDotName = null;
                    _doesPostLoginProcedureExist = false;
                    _arePageChecksumsAvailable = arePageChecksumsAvailable;
                    _isNativeUniqueIdentifierAvailable = isNativeUniqueIdentifierAvailable;
                    _isDeadlockInformationAvailable = isDeadlockInformationAvailable;
                    _wasCreatedByVersion11OrLater = false;
                    _isProfileAuthorityAvailable = false;
                    _isMaterializedViewCanBeImmediateAvailable = false;
                } else {
                    String javaLocation;
                    String javaMainUserid;
                    boolean isDBAUserPresent;
                    boolean isMaintPlanTableAvailable;
                    boolean isMaintPlanReportTableAvailable;
                    boolean wasCreatedByVersion11OrLater;
                    boolean isProfileAuthorityAvailable;
                    boolean isMaterializedViewCanBeImmediateAvailable;

                    // load things that are really only applicable to live databases
                    try {
                        query.open(SQL_SELECT_EXTENDED_PROPERTIES);
                        query.next(); // will always be nonempty
                        javaLocation = query.getString(1);
                        javaMainUserid = query.getString(2);
                        isDBAUserPresent = query.isYes(3);
                        _isJConnectInstalled = query.isYes(4);
                        _isProfilingEnabled = query.isOn(5);
                        isMaintPlanTableAvailable = query.isYes(6);
                        isMaintPlanReportTableAvailable = query.isYes(7);
                        // Kept as raw owner.name text; its existence is checked separately in
                        // column 9.
                        _postLoginProcedureOwnerDotName = query.getString(8);
                        _doesPostLoginProcedureExist = query.isYes(9);
                        isProfileAuthorityAvailable = query.isYes(10);
                        wasCreatedByVersion11OrLater = query.isYes(11);
                        isMaterializedViewCanBeImmediateAvailable = query.isYes(12);
                    } finally {
                        query.close();
                    }

                    _javaLocation = javaLocation;
                    // Non-legacy Java availability depends only on the server's isWindowsCE flag,
                    // not on the JavaVM property.
                    _isJavaAvailable = (_server.isWindowsCE() == false);
                    // java_main_userid falls back to "DBA" when that user exists. An empty setting
                    // with a DBA user gives "DBA"; an empty setting without one gives null.
                    if (javaMainUserid != null && javaMainUserid.isEmpty() == false) {
                        _javaMainUserid = javaMainUserid;
                    } else if (isDBAUserPresent == true) {
                        _javaMainUserid = "DBA";
                    } else {
                        _javaMainUserid = null;
                    }
                    _jdkVersion = null;
                    // Non-legacy databases are taken to have page checksums, native unique
                    // identifiers and deadlock information without querying.
                    _arePageChecksumsAvailable = true;
                    _isNativeUniqueIdentifierAvailable = true;
                    _isDeadlockInformationAvailable = true;
                    _isMaintPlanTableAvailable = isMaintPlanTableAvailable;
                    _isMaintPlanReportTableAvailable = isMaintPlanReportTableAvailable;
                    _wasCreatedByVersion11OrLater = wasCreatedByVersion11OrLater;
                    // Each flag needs both the database-side object and the server's support for
                    // the feature.
                    _isProfileAuthorityAvailable = (isProfileAuthorityAvailable && _server.isProfileAuthoritySupported());
                    _isMaterializedViewCanBeImmediateAvailable = (isMaterializedViewCanBeImmediateAvailable && _server.areImmediateMaterializedViewsSupported());
                }
            }
        }
    }

    /**
     * Disconnects through SAConnection's static helper and then clears the flag, so later SQL uses
     * the server's connection.
     */
    public void disconnect() {
        SAConnection.disconnectFromDatabase(this);
        _isConnected = false;
    }

    /**
     * Disconnects an instance that is still connected when it is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        if (_isConnected) {
            disconnect();
        }

        super.finalize();
    }

    /**
     * Picks an icon key from utility status, tracing state and connection state. A disconnected
     * utility database gives "utildbdis", and a connected database with tracing attached gives
     * "databasetracing". Tracing state does not affect the utility icons.
     */
    public Icon getIcon(boolean large) {
        String key;

        if (_isUtility) {
            key = (_isConnected ? "utildb" : "utildbdis");
        } else {
            if (_isTracingAttached) {
                key = (_isConnected ? "databasetracing" : "databasedistracing");
            } else {
                key = (_isConnected ? "database" : "databasedis");
            }
        }

        return (SAUtils.getIcon(key, large));
    }

    /**
     * Connected instances show the name combined with the current user; unconnected ones show the
     * bare name.
     */
    public String getDisplayName() {
        return (_isConnected ? SQLAnyUtils.buildNameWithUser(_name, _currentUser) : _name);
    }

    public String getDisplayType() {
        return (SAUtils.getLocalizedString(_isUtility ? "DATABASE_TYPE_UTILITY_DATABASE" : "DATABASE_TYPE_DATABASE"));
    }

    public String getName() {
        return _name;
    }

    public SAServer getServer() {
        return _server;
    }

    public SAConnection getSAConnection() {
        return _saConnection;
    }

    /**
     * Null when this object has no connection of its own, even though SQL can still run through
     * the server's connection.
     */
    public Connection getConnection() {
        return (_saConnection == null ? null : _saConnection.getConnection());
    }

    public ASAConnectionInfo getConnectionInfo() {
        return (_saConnection == null ? null : _saConnection.getConnectionInfo());
    }

    public boolean isConnected() {
        return _isConnected;
    }

    public boolean isUtility() {
        return _isUtility;
    }

    public boolean isLegacy() {
        return _isLegacy;
    }

    /**
     * False for instances built without a connection, since support is computed only during a
     * connected _init.
     */
    public boolean isSupported() {
        return _isSupported;
    }

    public boolean isServerSupported() {
        return _isServerSupported;
    }

    public boolean isDatabaseSupported() {
        return _isDatabaseSupported;
    }

    /**
     * Meaningful only when a legacy database is unsupported; it is 0 otherwise.
     */
    public int getUnsupportedDatabaseVersion() {
        return _unsupportedDatabaseVersion;
    }

    public String getCurrentUser() {
        return _currentUser;
    }

    /**
     * Always true for the utility database. For others it comes from the DBA authority query and
     * is false if that query failed.
     */
    public boolean isUserDBAAuthority() {
        return _isUserDBAAuthority;
    }

    public int getDatabaseId() {
        return _databaseId;
    }

    public String getCapabilityId() {
        return _capabilityId;
    }

    /**
     * The utility database shows an empty string. Others show the capability id, or the localized
     * unknown marker when it is null or empty.
     */
    public String getDisplayCapabilityId() {
        if (_isUtility) {
            return "";
        } else {
            return (_capabilityId != null && _capabilityId.isEmpty() == false ? _capabilityId
                    : SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED"));
        }
    }

    public String getFileName() {
        return _fileName;
    }

    public String getLogFileName() {
        return _logFileName;
    }

    public String getMirrorLogFileName() {
        return _mirrorLogFileName;
    }

    public String getTempFileName() {
        return _tempFileName;
    }

    public PageSize getPageSize() {
        return _pageSize;
    }

    /**
     * Null for the utility database, which never loads encryption, and for unrecognized property
     * strings.
     */
    public EncryptionType getEncryptionType() {
        return _encryptionType;
    }

    public EncryptionScope getEncryptionScope() {
        return _encryptionScope;
    }

    public boolean isCaseSensitive() {
        return _isCaseSensitive;
    }

    public boolean hasBlankPadding() {
        return _hasBlankPadding;
    }

    public String getCollation() {
        return _collation;
    }

    public String getCharSet() {
        return _charSet;
    }

    public int getMaximumCharLength() {
        return _maximumCharLength;
    }

    public String getCharCaseSensitivity() {
        return _charCaseSensitivity;
    }

    public String getNcharCollation() {
        return _ncharCollation;
    }

    public String getNcharCharSet() {
        return _ncharCharSet;
    }

    public String getNcharCaseSensitivity() {
        return _ncharCaseSensitivity;
    }

    public boolean isJavaAvailable() {
        return _isJavaAvailable;
    }

    public String getJavaLocation() {
        return _javaLocation;
    }

    /**
     * These display getters return the localized unknown marker when not connected, since the Java
     * values load only for connected instances. When connected but unset, they return "".
     */
    public String getDisplayJavaLocation() {
        if (_isConnected == false) {
            return SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED");
        } else {
            return (_javaLocation != null && _javaLocation.isEmpty() == false ? _javaLocation : "");
        }
    }

    public String getJavaMainUserid() {
        return _javaMainUserid;
    }

    public String getDisplayJavaMainUserid() {
        if (_isConnected == false) {
            return SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED");
        } else {
            return (_javaMainUserid != null && _javaMainUserid.isEmpty() == false ? _javaMainUserid : "");
        }
    }

    /**
     * Null for non-legacy databases, which set _jdkVersion to null explicitly.
     */
    public JDKVersion getJDKVersion() {
        return _jdkVersion;
    }

    public String getDisplayJDKVersion() {
        if (_isConnected == false) {
            return SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED");
        } else {
            return (_jdkVersion != null ? _jdkVersion._propertyValue : "");
        }
    }

    public boolean isJConnectInstalled() {
        return _isJConnectInstalled;
    }

    public boolean isProfilingEnabled() {
        return _isProfilingEnabled;
    }

    public boolean isMaintPlanTableAvailable() {
        return _isMaintPlanTableAvailable;
    }

    public boolean isMaintPlanReportTableAvailable() {
        return _isMaintPlanReportTableAvailable;
    }

    public String getPostLoginProcedureOwnerDotName() {
        return _postLoginProcedureOwnerDotName;
    }

    public boolean doesPostLoginProcedureExist() {
        return _doesPostLoginProcedureExist;
    }

    public boolean arePageChecksumsAvailable() {
        return _arePageChecksumsAvailable;
    }

    public boolean isNativeUniqueIdentifierAvailable() {
        return _isNativeUniqueIdentifierAvailable;
    }

    public boolean isDeadlockInformationAvailable() {
        return _isDeadlockInformationAvailable;
    }

    /**
     * This and the five getters below all return _wasCreatedByVersion11OrLater, which comes from
     * whether SYS.SYSDBFILE exists. They are false for legacy databases and unconnected instances.
     */
    public boolean areTextIndexesAvailable() {
        return _wasCreatedByVersion11OrLater;
    }

    public boolean areExternalEnvironmentsAvailable() {
        return _wasCreatedByVersion11OrLater;
    }

    public boolean areLoginPoliciesAvailable() {
        return _wasCreatedByVersion11OrLater;
    }

    public boolean areSyncProfilesAvailable() {
        return _wasCreatedByVersion11OrLater;
    }

    public boolean areDbspacePermissionsAvailable() {
        return _wasCreatedByVersion11OrLater;
    }

    public boolean areEnhancedWebServicesAvailable() {
        return _wasCreatedByVersion11OrLater;
    }

    public boolean isProfileAuthorityAvailable() {
        return _isProfileAuthorityAvailable;
    }

    public boolean isMaterializedViewCanBeImmediateAvailable() {
        return _isMaterializedViewCanBeImmediateAvailable;
    }

    /**
     * Calls dbo.sa_db_properties for this database id and rebuilds the name-sorted map from
     * columns 3 to 5. Columns 1 and 2 are read and discarded, and a duplicate name keeps the later
     * row. On failure, the exception's localized message is replaced with one naming the database,
     * and the exception is rethrown.
     */
    public Collection<SAProperty> getDatabaseLevelProperties() throws SAException {
        SAQuery query = createQuery();
        _databaseLevelProperties.clear();

        try {
            query.open(MessageText.format(SQL_CALL_SA_DB_PROPERTIES, new Object[] {String.valueOf(_databaseId)}));
            while (query.next()) {
                query.getInt(1);
                query.getInt(2);

                String name = query.getString(3);
                String value = query.getString(4);
                String description = query.getString(5);

                // put replaces any earlier entry with the same name.
                _databaseLevelProperties.put(name, new SAProperty(name, value, description));
            }
        } catch (SAException ex) {
            // attach database name to the localized message
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_PROPERTIES_FAILED"), new Object[] {_name}));
            throw ex;
        } finally {
            query.close();
        }

        return _databaseLevelProperties.values();
    }

    /**
     * Names are returned in event_type_id order and cached, so later calls return the same list
     * object without querying.
     */
    public List<String> getSystemEventNames() throws SAException {
        if (_systemEventNames != null) {
            return _systemEventNames;
        }

        SAQuery query = createQuery();
        _systemEventNames = new ArrayList<String>();

        try {
            query.open(SQL_SELECT_SYSTEM_EVENT_NAMES);
            while (query.next()) {
                String systemEventName = query.getString(1);
                _systemEventNames.add(systemEventName);
            }
        } finally {
            query.close();
        }

        return _systemEventNames;
    }

    /**
     * Built once with this database and then reused; no connection check is made.
     */
    public SABuiltinTypes getBuiltinTypes() {
        if (_builtinTypes != null) {
            return _builtinTypes;
        }

        _builtinTypes = new SABuiltinTypes(this);
        return _builtinTypes;
    }

    /**
     * Only words made of letters and underscores are checked against the server.
     */
    public boolean isReservedWord(String word) throws SAException {
        // Lowercasing makes both the cache and the check case-insensitive, so "Select" and
        // "SELECT" both become "select". A null word throws NullPointerException.
        word = word.toLowerCase();

        // if the set doesn't exist yet, create it
        if (_reservedWords == null) {
            _reservedWords = new HashSet<String>();
        }

        // check if the word is in the set first
        if (_reservedWords.contains(word) == true) {
            // A cache hit avoids a server round trip; only words already found reserved can hit.
            return true;
        }

        // if the word contains characters other than letters and underscores, it is not treated as reserved
        for (char c : word.toCharArray()) {
            // Any character outside a to z or '_' ends the check with false before the server is
            // asked. "my_col" continues, while "col1" or "a-b" return false.
            if ((c < 'a' || c > 'z') && c != '_') {
                return false;
            }
        }

        // see if the server will even accept the word as an identifier
        SAQuery query = createQuery();
        try {
            // Asks the server to accept the word as a column alias. "SELECT 1 AS select" fails, so
            // "select" is cached and reported reserved; "foo" parses and returns false. Any
            // failure of this statement counts as reserved.
            query.open("SELECT 1 AS " + word);
        } catch (SAException ex) {
            // an error here really means that its not an identifier (and therefore it is reserved)
            _reservedWords.add(word);
            return true;
        } finally {
            query.close();
        }

        return false;
    }

    /**
     * "" when profiling is not limited to one connection.
     */
    public String getProfilingConnectionId() {
        return _profilingConnectionId;
    }

    /**
     * A baseline comparison needs a baseline file and a profiling source, which is either live
     * profiling or a saved profile file.
     */
    public boolean isProfilingWithBaseline() {
        return (isProfilingEnabled() || isProfilingFromFile()) && _profilingBaselineFileName.isEmpty() == false;
    }

    public String getProfilingFileName() {
        return _profilingFileName;
    }

    /**
     * Legacy databases never read profiles from a file, whatever _profilingFileName holds.
     */
    public boolean isProfilingFromFile() {
        return _isLegacy == false && _profilingFileName.isEmpty() == false;
    }

    /**
     * From a file this gives dbo.sa_procedure_profile( <quoted file>, 0 ); otherwise the live call
     * with no arguments. _setupProfilingBaseLineData uses the result as a FROM source.
     */
    public String getProcedureProfilingSQL() {
        StringBuilder profilingSQL = new StringBuilder();

        if (isProfilingFromFile() == true) {
            profilingSQL.append("dbo.sa_procedure_profile( ");
            profilingSQL.append(quoteString(getProfilingFileName()));
            profilingSQL.append(", 0 )");
        } else {
            profilingSQL.append("dbo.sa_procedure_profile()");
        }

        return profilingSQL.toString();
    }

    /**
     * Same shape as getProcedureProfilingSQL, except that the file is the profiling name plus
     * "_summary", so "run1" reads "run1_summary".
     */
    public String getProcedureProfilingSummarySQL() {
        StringBuilder profilingSQL = new StringBuilder();

        if (isProfilingFromFile() == true) {
            profilingSQL.append("dbo.sa_procedure_profile_summary( ");
            profilingSQL.append(quoteString(getProfilingFileName() + "_summary"));
            profilingSQL.append(", 0 )");
        } else {
            profilingSQL.append("dbo.sa_procedure_profile_summary()");
        }

        return profilingSQL.toString();
    }

    public String getProfilingBaselineFileName() {
        return _profilingBaselineFileName;
    }

    /**
     * Queries anew on each call and trusts the single row. {0} is "" when connected and ", " plus
     * the id otherwise.
     */
    public int getConnectionCount() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(MessageText.format(SQL_SELECT_CONNECTION_COUNT,
                    new Object[] {_isConnected ? "" : ", " + String.valueOf(_databaseId)}));
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    /**
     * Any SAException becomes the localized unknown marker instead of propagating.
     */
    public String getDisplayConnectionCount() {
        try {
            return (String.valueOf(getConnectionCount()));
        } catch (SAException ex) {
            return (SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED"));
        }
    }

    public int getCheckpointUrgency() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(MessageText.format(SQL_SELECT_CHECKPOINT_URGENCY,
                    new Object[] {_isConnected ? "" : ", " + String.valueOf(_databaseId)}));
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    public int getRecoveryUrgency() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(MessageText.format(SQL_SELECT_RECOVERY_URGENCY,
                    new Object[] {_isConnected ? "" : ", " + String.valueOf(_databaseId)}));
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    public int getSQLRemoteSubscriptionCount() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(SQL_SELECT_SQL_REMOTE_SUBSCRIPTION_COUNT);
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    public int getStartedSQLRemoteSubscriptionCount() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(SQL_SELECT_STARTED_SQL_REMOTE_SUBSCRIPTION_COUNT);
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    public int getPublicationCount() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(SQL_SELECT_PUBLICATION_COUNT);
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    public int getSQLRemoteUserCount() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(SQL_SELECT_REMOTE_USER_COUNT);
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    public int getMobiLinkUserCount() throws SAException {
        // get fresh numbers
        SAQuery query = createQuery();

        try {
            query.open(SQL_SELECT_MOBILINK_USER_COUNT);
            query.next(); // will always be nonempty
            return query.getInt(1);
        } finally {
            query.close();
        }
    }

    /**
     * Reads the current connection's log_deadlocks property each call, which the PUBLIC option set
     * by enableDeadlockInformationCollection affects.
     */
    public boolean isDeadlockInformationCollectionEnabled() throws SAException {
        SAQuery query = createQuery();

        try {
            query.open(SQL_SELECT_DEADLOCK_LOGGING);
            query.next(); // will always be nonempty
            return query.isOn(1);
        } finally {
            query.close();
        }
    }

    /**
     * Each catalog set getter throws UnsupportedOperationException for the utility database or
     * when not connected. Otherwise it builds its set on first use and returns the same instance
     * afterwards; markDirty refreshes it in place.
     */
    public SATableSet getTableSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_tableSet != null) {
            return _tableSet;
        }

        _tableSet = new SATableSet(this);
        return _tableSet;
    }

    public SAViewSet getViewSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_viewSet != null) {
            return _viewSet;
        }

        _viewSet = new SAViewSet(this);
        return _viewSet;
    }

    public SAViewDependencySet getViewDependencySet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_viewDependencySet != null) {
            return _viewDependencySet;
        }

        _viewDependencySet = new SAViewDependencySet(this);
        return _viewDependencySet;
    }

    public SACheckConstraintSet getCheckConstraintSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_checkConstraintSet != null) {
            return _checkConstraintSet;
        }

        _checkConstraintSet = new SACheckConstraintSet(this);
        return _checkConstraintSet;
    }

    public SAIndexSet getIndexSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_indexSet != null) {
            return _indexSet;
        }

        _indexSet = new SAIndexSet(this);
        return _indexSet;
    }

    public SATextIndexSet getTextIndexSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_textIndexSet != null) {
            return _textIndexSet;
        }

        _textIndexSet = new SATextIndexSet(this);
        return _textIndexSet;
    }

    public SATextConfigurationSet getTextConfigurationSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_textConfigurationSet != null) {
            return _textConfigurationSet;
        }

        _textConfigurationSet = new SATextConfigurationSet(this);
        return _textConfigurationSet;
    }

    public SATriggerSet getTriggerSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_triggerSet != null) {
            return _triggerSet;
        }

        _triggerSet = new SATriggerSet(this);
        return _triggerSet;
    }

    public SASystemTriggerSet getSystemTriggerSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_systemTriggerSet != null) {
            return _systemTriggerSet;
        }

        _systemTriggerSet = new SASystemTriggerSet(this);
        return _systemTriggerSet;
    }

    public SAProcedureSet getProcedureSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_procedureSet != null) {
            return _procedureSet;
        }

        _procedureSet = new SAProcedureSet(this);
        return _procedureSet;
    }

    public SAEventSet getEventSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_eventSet != null) {
            return _eventSet;
        }

        _eventSet = new SAEventSet(this);
        return _eventSet;
    }

    public SADomainSet getDomainSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_domainSet != null) {
            return _domainSet;
        }

        _domainSet = new SADomainSet(this);
        return _domainSet;
    }

    public SAExternalEnvSet getExternalEnvSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_externalEnvSet != null) {
            return _externalEnvSet;
        }

        _externalEnvSet = new SAExternalEnvSet(this);
        return _externalEnvSet;
    }

    public SAExternalEnvObjectSet getExternalEnvObjectSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_externalEnvObjectSet != null) {
            return _externalEnvObjectSet;
        }

        _externalEnvObjectSet = new SAExternalEnvObjectSet(this);
        return _externalEnvObjectSet;
    }

    public SAJavaClassSet getJavaClassSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_javaClassSet != null) {
            return _javaClassSet;
        }

        _javaClassSet = new SAJavaClassSet(this);
        return _javaClassSet;
    }

    public SAJarFileSet getJarFileSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_jarFileSet != null) {
            return _jarFileSet;
        }

        _jarFileSet = new SAJarFileSet(this);
        return _jarFileSet;
    }

    /**
     * Also used internally by getDefaultDbspace and getAllowSnapshotIsolation, which inherit this
     * connection check.
     */
    public SAUserSet getUserSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_userSet != null) {
            return _userSet;
        }

        _userSet = new SAUserSet(this);
        return _userSet;
    }

    public SAMembershipSet getMembershipSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_membershipSet != null) {
            return _membershipSet;
        }

        _membershipSet = new SAMembershipSet(this);
        return _membershipSet;
    }

    public SALoginPolicySet getLoginPolicySet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_loginPolicySet != null) {
            return _loginPolicySet;
        }

        _loginPolicySet = new SALoginPolicySet(this);
        return _loginPolicySet;
    }

    public SALoginMappingSet getLoginMappingSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_loginMappingSet != null) {
            return _loginMappingSet;
        }

        _loginMappingSet = new SALoginMappingSet(this);
        return _loginMappingSet;
    }

    public SASQLRemoteMessageTypeSet getSQLRemoteMessageTypeSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_sqlRemoteMessageTypeSet != null) {
            return _sqlRemoteMessageTypeSet;
        }

        _sqlRemoteMessageTypeSet = new SASQLRemoteMessageTypeSet(this);
        return _sqlRemoteMessageTypeSet;
    }

    public SAMobiLinkUserSet getMobiLinkUserSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_mobiLinkUserSet != null) {
            return _mobiLinkUserSet;
        }

        _mobiLinkUserSet = new SAMobiLinkUserSet(this);
        return _mobiLinkUserSet;
    }

    public SAPublicationSet getPublicationSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_publicationSet != null) {
            return _publicationSet;
        }

        _publicationSet = new SAPublicationSet(this);
        return _publicationSet;
    }

    public SASQLRemoteSubscriptionSet getSQLRemoteSubscriptionSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_sqlRemoteSubscriptionSet != null) {
            return _sqlRemoteSubscriptionSet;
        }

        _sqlRemoteSubscriptionSet = new SASQLRemoteSubscriptionSet(this);
        return _sqlRemoteSubscriptionSet;
    }

    public SAMobiLinkSubscriptionSet getMobiLinkSubscriptionSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_mobiLinkSubscriptionSet != null) {
            return _mobiLinkSubscriptionSet;
        }

        _mobiLinkSubscriptionSet = new SAMobiLinkSubscriptionSet(this);
        return _mobiLinkSubscriptionSet;
    }

    public SASyncProfileSet getSyncProfileSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_syncProfileSet != null) {
            return _syncProfileSet;
        }

        _syncProfileSet = new SASyncProfileSet(this);
        return _syncProfileSet;
    }

    /**
     * getDefaultDbspace depends on this set for its existence check.
     */
    public SADbspaceSet getDbspaceSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_dbspaceSet != null) {
            return _dbspaceSet;
        }

        _dbspaceSet = new SADbspaceSet(this);
        return _dbspaceSet;
    }

    public SARemoteServerSet getRemoteServerSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_remoteServerSet != null) {
            return _remoteServerSet;
        }

        _remoteServerSet = new SARemoteServerSet(this);
        return _remoteServerSet;
    }

    public SADirectoryServerSet getDirectoryServerSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_directoryServerSet != null) {
            return _directoryServerSet;
        }

        _directoryServerSet = new SADirectoryServerSet(this);
        return _directoryServerSet;
    }

    public SAExternalLoginSet getExternalLoginSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_externalLoginSet != null) {
            return _externalLoginSet;
        }

        _externalLoginSet = new SAExternalLoginSet(this);
        return _externalLoginSet;
    }

    public SAWebServiceSet getWebServiceSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_webServiceSet != null) {
            return _webServiceSet;
        }

        _webServiceSet = new SAWebServiceSet(this);
        return _webServiceSet;
    }

    public SAMaintPlanSet getMaintPlanSet() {
        if (_isUtility || _isConnected == false) {
            throw new UnsupportedOperationException("Database is utility or not connected");
        }

        if (_maintPlanSet != null) {
            return _maintPlanSet;
        }

        _maintPlanSet = new SAMaintPlanSet(this);
        return _maintPlanSet;
    }

    /**
     * Unlike the catalog sets, this getter and the three below have no utility or connection check
     * and build their sets for any instance.
     */
    public SAConnectedUserSet getConnectedUserSet() {
        if (_connectedUserSet != null) {
            return _connectedUserSet;
        }

        _connectedUserSet = new SAConnectedUserSet(this);
        return _connectedUserSet;
    }

    public SATablePageUsageSet getTablePageUsageSet() {
        if (_tablePageUsageSet != null) {
            return _tablePageUsageSet;
        }

        _tablePageUsageSet = new SATablePageUsageSet(this);
        return _tablePageUsageSet;
    }

    public SATableLockSet getTableLockSet() {
        if (_tableLockSet != null) {
            return _tableLockSet;
        }

        _tableLockSet = new SATableLockSet(this);
        return _tableLockSet;
    }

    public SAProfileSummarySet getProfileSummarySet() {
        if (_profileSummarySet != null) {
            return _profileSummarySet;
        }

        _profileSummarySet = new SAProfileSummarySet(this);
        return _profileSummarySet;
    }

    /**
     * Marks each set that has already been created as dirty. Null checks keep unused sets from
     * being built just to refresh them. It then re-reads tracing state when connected. An
     * exception from one set's markDirty skips the rest.
     */
    public void markDirty() throws SAException {
        if (_tableSet != null) {
            _tableSet.markDirty();
        }
        if (_viewSet != null) {
            _viewSet.markDirty();
        }
        if (_viewDependencySet != null) {
            _viewDependencySet.markDirty();
        }
        if (_checkConstraintSet != null) {
            _checkConstraintSet.markDirty();
        }
        if (_indexSet != null) {
            _indexSet.markDirty();
        }
        if (_textIndexSet != null) {
            _textIndexSet.markDirty();
        }
        if (_textConfigurationSet != null) {
            _textConfigurationSet.markDirty();
        }
        if (_triggerSet != null) {
            _triggerSet.markDirty();
        }
        if (_systemTriggerSet != null) {
            _systemTriggerSet.markDirty();
        }
        if (_procedureSet != null) {
            _procedureSet.markDirty();
        }
        if (_eventSet != null) {
            _eventSet.markDirty();
        }
        if (_domainSet != null) {
            _domainSet.markDirty();
        }
        if (_externalEnvSet != null) {
            _externalEnvSet.markDirty();
        }
        if (_externalEnvObjectSet != null) {
            _externalEnvObjectSet.markDirty();
        }
        if (_javaClassSet != null) {
            _javaClassSet.markDirty();
        }
        if (_jarFileSet != null) {
            _jarFileSet.markDirty();
        }
        if (_userSet != null) {
            _userSet.markDirty();
        }
        if (_membershipSet != null) {
            _membershipSet.markDirty();
        }
        if (_loginPolicySet != null) {
            _loginPolicySet.markDirty();
        }
        if (_loginMappingSet != null) {
            _loginMappingSet.markDirty();
        }
        if (_sqlRemoteMessageTypeSet != null) {
            _sqlRemoteMessageTypeSet.markDirty();
        }
        if (_mobiLinkUserSet != null) {
            _mobiLinkUserSet.markDirty();
        }
        if (_publicationSet != null) {
            _publicationSet.markDirty();
        }
        if (_sqlRemoteSubscriptionSet != null) {
            _sqlRemoteSubscriptionSet.markDirty();
        }
        if (_mobiLinkSubscriptionSet != null) {
            _mobiLinkSubscriptionSet.markDirty();
        }
        if (_syncProfileSet != null) {
            _syncProfileSet.markDirty();
        }
        if (_dbspaceSet != null) {
            _dbspaceSet.markDirty();
        }
        if (_remoteServerSet != null) {
            _remoteServerSet.markDirty();
        }
        if (_directoryServerSet != null) {
            _directoryServerSet.markDirty();
        }
        if (_externalLoginSet != null) {
            _externalLoginSet.markDirty();
        }
        if (_webServiceSet != null) {
            _webServiceSet.markDirty();
        }
        if (_maintPlanSet != null) {
            _maintPlanSet.markDirty();
        }
        if (_tablePageUsageSet != null) {
            _tablePageUsageSet.markDirty();
        }
        if (_tableLockSet != null) {
            _tableLockSet.markDirty();
        }
        if (_profileSummarySet != null) {
            _profileSummarySet.markDirty();
        }

        if (_isConnected) {
            // reload the tracing state on refresh
            _loadIsTracingAttached();
            _loadHasTracingLevels();
        }
    }

    public Set<String> getFilteredOwners() {
        return _filteredOwners;
    }

    /**
     * Does nothing when the new owner set equals the current one by SQLAnyUtils.equals. Otherwise
     * one transaction deletes the old rows, if there were any, and inserts user ids for the new
     * names, if there are any. Then it stores the set and marks everything dirty so lists reload.
     * Changing {"A"} to null runs only the delete; changing null to {"B","C"} runs only the
     * insert.
     */
    public void setFilteredOwners(Set<String> filteredOwners) throws SAException {
        if (SQLAnyUtils.equals(filteredOwners, _filteredOwners) == true) {
            return;
        }

        // Each null argument is skipped by executeTransaction, so an empty-to-empty change is not
        // reached here because equals returns first.
        try {
            // at this point, the filtered owners have changed - if there were previous ones, clear the filter list
            // and insert the new values
            executeTransaction( // clear the old list
                    _filteredOwners != null && _filteredOwners.isEmpty() == false ? SQL_CLEAR_FILTER_LIST : null,
                    // add the new list
                    (filteredOwners != null && filteredOwners.isEmpty() == false ? MessageText.format(_isLegacy ? SQL_LEGACY_SET_FILTER_LIST : SQL_SET_FILTER_LIST,
                            new Object[] {SQLAnyUtils.buildSQLStringList(filteredOwners)}) : null));

            // Assigned only after the transaction completes, so the field keeps its old value if
            // the SQL fails.
            _filteredOwners = filteredOwners;
            markDirty();
        } catch (SAException ex) {
            ex.setLocalizedMessage(SAUtils.getLocalizedString("DATABASE_ERRM_SAVE_FILTERED_OWNERS_FAILED"));
            throw ex;
        }
    }

    /**
     * Identifier and string helpers delegate to the connection chosen by _getSAConnection, so
     * quoting follows whichever connection SQL will use.
     */
    public String prepareIdentifier(String value) {
        return _getSAConnection().prepareIdentifier(value);
    }

    public String prepareString(String value) {
        return _getSAConnection().prepareString(value);
    }

    public String quoteIdentifier(String value) {
        return _getSAConnection().quoteIdentifier(value);
    }

    public String quoteString(String value) {
        return _getSAConnection().quoteString(value);
    }

    /**
     * Queries come from the connection chosen by _getSAConnection, so on an unconnected instance
     * they run on the server's connection.
     */
    public SAQuery createQuery() {
        return _getSAConnection().createQuery();
    }

    public Statement createStatement() throws SAException {
        return _getSAConnection().createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SAException {
        return _getSAConnection().prepareStatement(sql);
    }

    /**
     * Verifies the syntax of the sql passed.
     */
    public void verifySyntax(String sql) throws SAException {
        _getSAConnection().verifySyntax(sql);
    }

    /**
     * Runs one statement through executeUpdate with no extra text or statement, returning
     * executeUpdate's count.
     */
    public int execute(String sql) throws SAException {
        return _getSAConnection().executeUpdate(sql, null, null);
    }

    // sql is real, obfuscatedSql is obfuscated
    public int execute(String sql, String obfuscatedSql, Statement statement) throws SAException {
        // Forwards both texts and the statement to executeUpdate unchanged.
        return _getSAConnection().executeUpdate(sql, obfuscatedSql, statement);
    }

    /**
     * Varargs form. Null and empty entries are skipped, which lets callers pass optional steps as
     * null.
     */
    public boolean executeTransaction(String... sql) throws SAException {
        return executeTransaction(sql, null);
    }

    /**
     * Runs the non-empty statements as one unit and returns whether any ran. For example, {null,
     * ""} returns false without committing, while {null, "INSERT ..."} commits and returns true. A
     * second array, when given, must match in length, since entry i goes with sql[i].
     */
    public boolean executeTransaction(String[] sql, String[] obfuscatedSql) throws SAException {
        if (obfuscatedSql != null && obfuscatedSql.length != sql.length) {
            throw new IllegalArgumentException("Obfuscated SQL array must be null or the same size as the SQL array");
        }

        SAConnection connection = _getSAConnection();
        boolean bRollbackRequired = false;
        // Records the incoming autocommit mode so the finally block can restore exactly that mode.
        boolean bWasAutocommit = connection.getAutoCommit();
        boolean bOkay = false;

        try {
            if (bWasAutocommit == true) {
                connection.setAutoCommit(false);
            }

            int i = 0;
            for (int limit = sql.length; i < limit; i++) {
                String thisSQL = sql[i];
                String thisObfuscatedSQL = (obfuscatedSql == null ? null : obfuscatedSql[i]);
                if (thisSQL != null && thisSQL.isEmpty() == false) {
                    connection.executeUpdate(thisSQL, thisObfuscatedSQL, null);
                    // Marks that there is work to commit or roll back; it also becomes the return
                    // value.
                    bRollbackRequired = true;
                }
            }

            // Commit happens only after every statement succeeded, so a failure in any one leaves
            // nothing committed.
            if (bRollbackRequired == true) {
                connection.commit();
            }

            bOkay = true;
        } finally {
            try {
                // Rolls back only when something ran and the method did not reach bOkay, so a
                // successful commit is never followed by a rollback.
                if (bOkay == false && bRollbackRequired == true) {
                    connection.rollback();
                }
            } finally {
                // Nested in its own finally so autocommit is restored even if rollback throws.
                if (bWasAutocommit == true) {
                    connection.setAutoCommit(true);
                }
            }
        }

        return (bRollbackRequired);
    }

    /**
     * Binds the file's bytes as parameter 1 of sql and executes it, passing the file name in the
     * argument array to executeUpdate. A SQLException becomes an SAException that carries
     * _saConnection. A missing file or I/O error becomes an SAException wrapping the cause. The
     * stream is closed in finally, and close errors are ignored.
     */
    public void executeWithFileParameter(String sql, String fileName) throws SAException {
        SAConnection connection = _getSAConnection();
        FileInputStream stream = null;

        try {
            File file = new File(fileName);
            int fileLength = (int) file.length();
            stream = new FileInputStream(file);
            PreparedStatement ps = connection.prepareStatement(sql);
            // The declared length comes from File.length taken before opening, so the stream
            // supplies that many bytes as parameter 1.
            ps.setBinaryStream(1, stream, fileLength);
            connection.executeUpdate(ps, sql, new String[] {fileName});
        } catch (SQLException ex) {
            throw new SAException(ex, _saConnection);
        } catch (FileNotFoundException ex) {
            throw new SAException(ex);
        } catch (IOException ex) {
            throw new SAException(ex);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    public void commit() throws SAException {
        _getSAConnection().commit();
    }

    public void rollback() throws SAException {
        _getSAConnection().rollback();
    }

    public void cancelCurrentStatement() {
        _getSAConnection().cancelCurrentStatement();
    }

    public boolean wasLastStatementCancelled() {
        return _getSAConnection().wasLastStatementCancelled();
    }

    public String getLastSQL() {
        return _getSAConnection().getLastSQL();
    }

    public String getLastErrorSQL() {
        return _getSAConnection().getLastErrorSQL();
    }

    /**
     * The six add and update methods share one helper. Java classes and jars use INSTALL JAVA,
     * with NEW for add and UPDATE for update. External objects use INSTALL EXTERNAL OBJECT with a
     * name and an environment.
     */
    public void addJavaClass(String path) throws SAException {
        _addorUpdateExternalEnvObject(null, null, path, true, true, false, null, null);
    }

    public void updateJavaClass(String path) throws SAException {
        _addorUpdateExternalEnvObject(null, null, path, false, true, false, null, null);
    }

    public void addJarFile(String path, String name, List<String> includeList) throws SAException {
        _addorUpdateExternalEnvObject(null, null, path, true, true, true, name, includeList);
    }

    public void updateJarFile(String path, String name, List<String> includeList) throws SAException {
        _addorUpdateExternalEnvObject(null, null, path, false, true, true, name, includeList);
    }

    public void addExternalEnvObject(String environment, String name, String path) throws SAException {
        _addorUpdateExternalEnvObject(environment, name, path, true, false, false, null, null);
    }

    public void updateExternalEnvObject(String environment, String name, String path) throws SAException {
        _addorUpdateExternalEnvObject(environment, name, path, false, false, false, null, null);
    }

    /**
     * Loads the file into the connection variable byte_code and installs from it. The steps run in
     * order: create the variable, fill it via executeWithFileParameter, then build and run the
     * INSTALL statement. For example, addJarFile(path, "lib", two class names) builds INSTALL JAVA
     * NEW JAR, the quoted "lib", ONLY with the two identifiers, then FROM byte_code.
     */
    protected void _addorUpdateExternalEnvObject(String environment, String name, String path, boolean bIsAddAction, boolean isJava,
            boolean isJar, String jarName, List<String> classNames) throws SAException {
        StringBuilder sql = new StringBuilder(128);
        boolean bMustDrop = false;

        // beginSQLComment and the endSQLComment in the final finally bracket every statement run
        // here, including the cleanup DROP.
        _saConnection.beginSQLComment();
        try {
            execute("CREATE VARIABLE byte_code LONG BINARY");
            // Set only after CREATE succeeds, so a failed create does not attempt a drop.
            bMustDrop = true;

            executeWithFileParameter("SET byte_code = ?", path);
            if (isJava) {
                sql.append("INSTALL JAVA ");
                sql.append(bIsAddAction ? "NEW" : "UPDATE");
                if (isJar) {
                    sql.append(" JAR ");
                    sql.append(quoteString(jarName));

                    // ONLY is added for a non-empty class list; a null or empty list installs the
                    // whole jar.
                    if (classNames != null && classNames.isEmpty() == false) {
                        sql.append(" ONLY ");
                        sql.append(SQLAnyUtils.buildSQLIdentifierList(classNames));
                    }
                }
                sql.append(" FROM byte_code");
            } else {
                // External objects are named and tied to an environment, and the bytes come from
                // the variable through FROM VALUE.
                sql.append("INSTALL EXTERNAL OBJECT ");
                sql.append(quoteString(name));
                sql.append(bIsAddAction ? " NEW" : " UPDATE");
                sql.append(" FROM VALUE byte_code ENVIRONMENT ");
                sql.append(quoteIdentifier(environment));
            }
            execute(sql.toString());
        } finally {
            try {
                // Drops the variable whether or not the install succeeded, so it does not outlive
                // this call on the connection.
                if (bMustDrop == true) {
                    execute("DROP VARIABLE byte_code");
                }
            } finally {
                _saConnection.endSQLComment();
            }
        }
    }

    /**
     * Turns server procedure profiling on or off and mirrors the state locally once the call
     * succeeds. On disable, the connection filter is cleared when the server supports it. Because
     * _isProfilingEnabled is already false by then, setProfilingConnectionId also resets the
     * profiling data. The baseline is cleared unless profiles come from a file.
     */
    public void setProfiling(boolean enable) throws SAException {
        execute(MessageText.format(SQL_CALL_SA_SERVER_OPTION, new Object[] {STR_PROCEDURE_PROFILING, enable ? STR_ON : STR_OFF}));
        _isProfilingEnabled = enable;
        if (_isProfilingEnabled == false) {
            if (_server.isProfilingByConnectionSupported() == true) {
                setProfilingConnectionId("");
            }
            if (isProfilingFromFile() == false) {
                setProfilingBaselineFileName("");
            }
        }
    }

    /**
     * A null or blank id becomes "", which is sent as ProfileFilterUser. When profiling is off,
     * the server's profiling data is reset afterwards.
     */
    public void setProfilingConnectionId(String id) throws SAException {
        if (id == null || id.trim().isEmpty()) {
            id = "";
        }

        _profilingConnectionId = id;

        execute(MessageText.format(SQL_CALL_SA_SERVER_OPTION, new Object[] {STR_PROCEDURE_PROFILING_USER, _profilingConnectionId}));

        if (_isProfilingEnabled == false) {
            resetProfiling();
        }
    }

    /**
     * Only stores the path, with blank becoming ""; no SQL runs until profiling SQL is built from
     * it.
     */
    public void setProfilingFileName(String filePath) throws SAException {
        if (filePath == null || filePath.trim().isEmpty()) {
            filePath = "";
        }

        _profilingFileName = filePath;
    }

    /**
     * Stores the path and rebuilds the baseline temp tables. With "", the tables are only dropped,
     * because isProfilingWithBaseline is then false.
     */
    public void setProfilingBaselineFileName(String filePath) throws SAException {
        if (filePath == null || filePath.trim().isEmpty()) {
            filePath = "";
        }

        _profilingBaselineFileName = filePath;
        _setupProfilingBaseLineData();
    }

    public void resetProfiling() throws SAException {
        execute(MessageText.format(SQL_CALL_SA_SERVER_OPTION, new Object[] {STR_PROCEDURE_PROFILING, STR_RESET}));
    }

    /**
     * Clears server profiling data and local state. The connection filter is reset only locally,
     * without a ProfileFilterUser call.
     */
    public void clearProfiling() throws SAException {
        execute(MessageText.format(SQL_CALL_SA_SERVER_OPTION, new Object[] {STR_PROCEDURE_PROFILING, STR_CLEAR}));
        _isProfilingEnabled = false;
        _profilingConnectionId = "";
    }

    /**
     * Non-legacy databases make two calls that pass 1 as the second argument, where reading passes
     * 0. Legacy databases send one batch of two UNLOAD statements. Either way, the summary goes to
     * the name plus "_summary", so "p.dat" is paired with "p.dat_summary".
     */
    public void saveProfilingData(String profilingFileName) throws SAException {
        StringBuilder builder = new StringBuilder();

        if (_isLegacy == false) {
            builder.append("CALL dbo.sa_procedure_profile( ");
            builder.append(quoteString(profilingFileName));
            builder.append(", 1 );");

            execute(builder.toString());

            builder.setLength(0);

            builder.append("CALL dbo.sa_procedure_profile_summary( ");
            builder.append(quoteString(profilingFileName + "_summary"));
            builder.append(", 1 );");

            execute(builder.toString());
        } else {
            builder.append("UNLOAD SELECT * FROM dbo.sa_procedure_profile() TO ");
            builder.append(quoteString(profilingFileName));
            builder.append(";\n");

            builder.append("UNLOAD SELECT * FROM dbo.sa_procedure_profile_summary() TO ");
            builder.append(quoteString(profilingFileName + "_summary"));
            builder.append(';');

            execute(builder.toString());
        }
    }

    /**
     * Creates the four temporary analysis procedures on non-legacy databases. The flag is set only
     * after all four succeed, and once set, later calls do nothing.
     */
    public void createTemporaryProfilingProcedures() throws SAException {
        if (_isLegacy == false && _profilingTemporaryProceduresExist == false) {
            execute(SQL_DECLARE_FRAGMENTED_INDEXES_PROC);
            execute(SQL_DECLARE_FRAGMENTED_TABLES_PROC);
            execute(SQL_DECLARE_NON_KEYED_TABLES_PROC);
            execute(SQL_DECLARE_FRAGMENTED_DBSPACES_PROC);

            _profilingTemporaryProceduresExist = true;
        }
    }

    /**
     * Creates doesFileExist on first use, then returns true when it answers anything but 'Y',
     * meaning the file was not found. For example, ("", "a.txt") searches '.' for a.txt.
     */
    public boolean isServerFileUnique(String fileDirectory, String filename) throws SAException {
        SAQuery query = createQuery();
        if (_serverFilenameUniqueFunctionExists == false) {
            execute(SQL_CREATE_DOES_FILE_EXIST_FUNCTION);
            _serverFilenameUniqueFunctionExists = true;
        }

        try {
            query.open("SELECT doesFileExist( " + quoteString(fileDirectory) + ", "
                    + quoteString(filename) + " )");
            query.next(); // will always be nonempty
            // isYes(1) is true for 'Y', so uniqueness is its negation.
            return query.isYes(1) == false;
        } finally {
            query.close();
        }
    }

    /**
     * Passes the quoted server-side path to dbo.sa_get_request_profile.
     */
    public void importRequestLog(String filePath) throws SAException {
        StringBuilder sb = new StringBuilder("call dbo.sa_get_request_profile ( ");
        sb.append(quoteString(filePath)).append(" )");

        execute(sb.toString());
    }

    /**
     * Sets the PUBLIC log_deadlocks option, which isDeadlockInformationCollectionEnabled reads
     * back through the connection property.
     */
    public void enableDeadlockInformationCollection(boolean enable) throws SAException {
        if (enable == true) {
            execute("set option public.log_deadlocks='on'");
        } else {
            execute("set option public.log_deadlocks='off'");
        }
    }

    /**
     * Resets deadlock_logging through sa_server_option, discarding the collected deadlock
     * information.
     */
    public void clearDeadlockInformation() throws SAException {
        execute("CALL dbo.sa_server_option( 'deadlock_logging', 'RESET' )");
    }

    /**
     * Builds one SADeadlockedConnection per deadlock row. For a row tied to a table, it fetches
     * the blocked row by ROWID and describes it by its primary key values from JDBC metadata; keys
     * id and code give "id='7';code='A'". A missing row yields the ROW_DELETED message and a
     * failure yields PKEY_UNKNOWN. Rows with no table keep empty text.
     */
    public SADeadlockedConnection[] getDeadlockInformation() throws SAException {
        SAQuery query = createQuery();
        SAQuery dkQuery = null;
        StringBuilder sb = new StringBuilder();
        ResultSet rs = null;
        String pkey = null;
        StringBuilder selectStatement = new StringBuilder();
        List deadlockedConnections = new ArrayList();

        try {
            query.open(SQL_REPORT_DEADLOCKS);
            while (query.next()) {
                // Reset per row so no text from the previous deadlock carries over. pkey is
                // cleared so the separator trim applies only when this row found key columns.
                selectStatement.setLength(0);
                sb.setLength(0);
                pkey = null;
                long snapshotId = query.getLong(1);
                String login = query.getString(2);
                int connectionId = query.getInt(3);
                String applicationName = query.getString(4);
                String rowStatus = query.getString(5);
                if (rowStatus != null) {
                    rowStatus = rowStatus.trim();
                }
                long blockerId = query.getLong(6);
                long rowId = query.getLong(7);
                int rowLockType = query.getInt(8);
                boolean isBlocked = query.getBoolean(9);
                int defaultLogId = query.getInt(10);
                String tableName = query.getString(11);
                String tableUser = query.getString(12);

                // Both names come from the outer join and are null when the object is not a known
                // table, so no fetch is tried.
                if (tableName != null && tableUser != null) {
                    selectStatement.append('"').append(tableUser).append('"')
                            .append(".\"").append(tableName).append('"');

                    try {
                        dkQuery = createQuery();
                        String sql = MessageText.format(SQL_REPORT_DEADLOCK_ROW_ID, new Object[] {selectStatement.toString()});
                        // The long row id is appended as digits, giving for example "... WHERE
                        // ROWID( a ) = 4096".
                        sql += rowId;
                        dkQuery.open(sql);

                        if (dkQuery.next()) {
                            try {
                                // Column 4 of DatabaseMetaData.getPrimaryKeys is COLUMN_NAME. Each
                                // key name then reads the same-named column of the fetched row.
                                rs = getConnection().getMetaData().getPrimaryKeys(null, tableUser, tableName);
                                while (rs.next()) {
                                    pkey = rs.getString(4);
                                    sb.append(pkey).append('=').append('\'');
                                    String value = dkQuery.getString(pkey);
                                    sb.append(value).append('\'').append(';');
                                }
                                // drop the trailing separator
                                if (pkey != null) {
                                    // Removes the last ';', so two keys give "id='7';code='A'"
                                    // rather than ending with a separator.
                                    sb.setLength(sb.length() - 1);
                                }
                            } catch (SQLException ex) {
                                sb.setLength(0);
                                sb.append(SAUtils.getLocalizedString("DATABASE_PROF_PKEY_UNKNOWN"));
                            } finally {
                                if (rs != null) {
                                    try {
                                        rs.close();
                                    } catch (SQLException e) {
                                    }
                                }
                            }
                        } else {
                            sb.append(SAUtils.getLocalizedString("DATABASE_PROF_ROW_DELETED"));
                        }
                    } catch (SAException ex) {
                        // Any SAException from building or running the row fetch replaces partial
                        // text with the unknown marker.
                        sb.setLength(0);
                        sb.append(SAUtils.getLocalizedString("DATABASE_PROF_PKEY_UNKNOWN"));
                    } finally {
                        dkQuery.close();
                    }
                }
                // selectStatement holds "user"."table", or is empty when the row has no table.
                deadlockedConnections.add(new SADeadlockedConnection(snapshotId, login, connectionId, applicationName, rowStatus, blockerId, rowId,
                        rowLockType, isBlocked, selectStatement.toString(), sb.toString(), defaultLogId));
            }

        } finally {
            query.close();
        }
        return (SADeadlockedConnection[]) deadlockedConnections.toArray(new SADeadlockedConnection[deadlockedConnections.size()]);
    }

    /**
     * Creates each maint plan table only when it is not already known to exist, the plan table
     * first because the report table's foreign key refers to it. Each flag is set right after its
     * CREATE succeeds.
     */
    public void createMaintPlanTables() throws SAException {
        if (_isMaintPlanTableAvailable == false) {
            execute(SQL_CREATE_MAINT_PLAN_TABLE);
            _isMaintPlanTableAvailable = true;
        }
        if (_isMaintPlanReportTableAvailable == false) {
            execute(SQL_CREATE_MAINT_PLAN_REPORT_TABLE);
            _isMaintPlanReportTableAvailable = true;
        }
    }

    public boolean isTracingAttached() {
        return _isTracingAttached;
    }

    /**
     * Only changes the cached flag; no SQL runs.
     */
    public void setTracingAttached(boolean attached) {
        _isTracingAttached = attached;
    }

    /**
     * Legacy databases are never treated as tracing. Others count as attached when
     * SendingTracingTo is non-blank after trimming, and a failing query counts as not attached.
     */
    protected void _loadIsTracingAttached() {
        if (_isConnected == false) {
            return;
        }

        if (_isLegacy) {
            _isTracingAttached = false;
        } else {
            SAQuery query = createQuery();
            try {
                query.open(SQL_SELECT_IS_TRACING_ATTACHED);
                query.next(); // will always be nonempty
                String sendingTracingTo = query.getString(1);
                _isTracingAttached = (sendingTracingTo != null && sendingTracingTo.trim().isEmpty() == false);
            } catch (SAException e) {
                // treat as not attached
                _isTracingAttached = false;
            } finally {
                query.close();
            }
        }
    }

    public boolean hasTracingLevels() {
        return _hasTracingLevels;
    }

    /**
     * Only changes the cached flag; no SQL runs.
     */
    public void setHasTracingLevels(boolean levels) {
        _hasTracingLevels = levels;
    }

    /**
     * Counts rows in dbo.sa_diagnostic_tracing_level: any count above zero means levels exist, and
     * a failing query means none.
     */
    protected void _loadHasTracingLevels() {
        if (_isConnected == false) {
            return;
        }

        if (_isLegacy) {
            _hasTracingLevels = false;
        } else {
            SAQuery query = createQuery();
            try {
                query.open(SQL_SELECT_TRACING_LEVELS_EXIST, null, true);
                query.next(); // will always be nonempty
                _hasTracingLevels = (query.getInt(1) != 0);
            } catch (SAException e) {
                // treat as having no tracing levels
                _hasTracingLevels = false;
            } finally {
                query.close();
            }
        }
    }

    /**
     * A null limit omits LIMIT SIZE. ("f", "100") gives ATTACH TRACING TO 'f' LIMIT SIZE 100. The
     * local flag is set only after the statement succeeds.
     */
    public void attachTracing(String tracingFileName, String tracingFileLimitSize) throws SAException {
        if (tracingFileLimitSize == null) {
            execute(MessageText.format(SQL_ATTACH_TRACING, new Object[] {tracingFileName}));
        } else {
            execute(MessageText.format(SQL_ATTACH_TRACING_LIMIT_SIZE, new Object[] {tracingFileName, tracingFileLimitSize}));
        }

        _isTracingAttached = true;
    }

    public void refreshTracingLevels() throws SAException {
        execute(SQL_REFRESH_TRACING_LEVELS);
    }

    /**
     * Sends level 0 through setTracingLevel, then records locally that no levels exist.
     */
    public void clearTracingLevels() throws SAException {
        setTracingLevel(0);

        _hasTracingLevels = false;
    }

    /**
     * Values outside 0 to 3, such as 4 or -1, return without running SQL or signalling anything.
     */
    public void setTracingLevel(int tracingLevel) throws SAException {
        // only levels 0 through 3 are passed on
        if (tracingLevel < 0 || tracingLevel >= 4) {
            return;
        }

        // Level 2, for example, gives CALL dbo.sa_set_tracing_level( 2 ).
        execute(MessageText.format(SQL_SET_TRACING_LEVEL, new Object[] {tracingLevel}));
    }

    /**
     * saveLevels chooses WITH SAVE or WITHOUT SAVE; the local flag clears only after the statement
     * succeeds.
     */
    public void detachTracing(boolean saveLevels) throws SAException {
        if (saveLevels == true) {
            execute(SQL_DETACH_TRACING + SQL_WITH_SAVE);
        } else {
            execute(SQL_DETACH_TRACING + SQL_WITHOUT_SAVE);
        }
        _isTracingAttached = false;
    }

    /**
     * Groups column rows into tables using the table-id order: whenever the id grows, the columns
     * gathered so far become one SAERDiagTable. Rows (5,a), (5,b), (9,c) emit table 5 with a and b
     * when row 9 arrives, then table 9 with c after the loop. The result is sorted by
     * SAERDiagTable's natural order.
     */
    public List<SAERDiagTable> getERDiagramInformation() throws SAException {
        SAQuery query = createQuery();
        SABuiltinTypes builtinTypes = getBuiltinTypes();
        List tables = new ArrayList();
        List columns = new ArrayList();
        // Long.MAX_VALUE marks that no table is open yet. No real id exceeds it, so the first row
        // never flushes, and an empty result adds no table.
        long currentTableId = Long.MAX_VALUE;
        String currentTableName = null;
        String currentUserName = null;

        try {
            query.open(_isLegacy ? SQL_LEGACY_SELECT_ERDIAG_INFO : SQL_SELECT_ERDIAG_INFO);

            while (query.next()) {
                long tableId = query.getLong(1);
                String tableName = query.getString(2);
                String userName = query.getString(3);
                long columnId = query.getLong(4);
                String columnName = query.getString(5);
                String columnDomain = query.getString(6);
                short columnWidth = query.getShort(7);
                short columnScale = query.getShort(8);
                String columnUserType = query.getString(9); // if present, always wins
                boolean isPrimaryKey = query.isYes(10);

                SABuiltinType builtinType = SABuiltinType._decode(columnDomain);

                // use the user type if it exists
                String columnTypeDisplay;
                // Built-in types are rendered from width and scale. The last argument is true only
                // when the type supports optional character length semantics and the scale is 1.
                if (columnUserType == null) {
                    columnTypeDisplay = builtinTypes.getDisplayString(builtinType,
                            columnWidth,
                            columnScale,
                            Boolean.valueOf(builtinTypes.supportsOptionalCharacterLengthSemantics(builtinType) == true && columnScale == 1));
                } else {
                    columnTypeDisplay = columnUserType;
                }

                // Rows arrive ordered by table id, so a larger id means the previous table has no
                // more columns.
                if (tableId > currentTableId) {
                    tables.add(new SAERDiagTable(currentTableId, currentTableName, currentUserName, columns));
                    // A fresh list per table, so each SAERDiagTable keeps only its own columns.
                    columns = new ArrayList();
                }

                columns.add(new SAERDiagColumn(columnId, columnName, columnTypeDisplay, isPrimaryKey));

                currentTableId = tableId;
                currentTableName = tableName;
                currentUserName = userName;
            }

            // add the last table (if it exists)
            if (currentTableId != Long.MAX_VALUE) {
                tables.add(new SAERDiagTable(currentTableId, currentTableName, currentUserName, columns));
            }
        } finally {
            query.close();
        }

        Collections.sort(tables);
        return tables;
    }

    /**
     * One SAERDiagForeignKey per row, in foreign table and key order. Owners listed in
     * dbx_filter_list are excluded on either side.
     */
    public List<SAERDiagForeignKey> getERDiagramConnections() throws SAException {
        SAQuery query = createQuery();
        List connections = new ArrayList();

        try {
            // load up ERDiag connections
            query.open(_isLegacy ? SQL_LEGACY_SELECT_ERDIAG_CONNECTIONS_WITH_CONSTRAINT_NAMES : SQL_SELECT_ERDIAG_CONNECTIONS);

            while (query.next()) {
                String foreignKeyName = query.getString(1);
                String foreignTableName = query.getString(2);
                String foreignUserName = query.getString(3);
                String primaryTableName = query.getString(4);
                String primaryUserName = query.getString(5);

                connections.add(new SAERDiagForeignKey(foreignKeyName, foreignTableName, foreignUserName,
                        primaryTableName, primaryUserName));
            }
        } finally {
            query.close();
        }

        return connections;
    }

    /**
     * Returns false when no row comes back; otherwise it reads the Auditing connection property
     * with isOn.
     */
    public boolean isAuditing() throws SAException {
        SAQuery query = createQuery();
        boolean auditing = false;

        try {
            query.open(SQL_AUDITING_SETTING);
            if (query.next() == true) {
                auditing = query.isOn(1);
            }
        } finally {
            query.close();
        }

        return auditing;
    }

    /**
     * Sets the PUBLIC auditing option to ON or OFF; isAuditing reads it back through the
     * connection property.
     */
    public void enableAuditing(boolean enable) throws SAException {
        if (enable) {
            execute(MessageText.format(SQL_SET_AUDITING, new Object[] {STR_ON}));
        } else {
            execute(MessageText.format(SQL_SET_AUDITING, new Object[] {STR_OFF}));
        }
    }

    /**
     * Returns the raw AuditingTypes property text, which may be null.
     */
    public String getAuditingTypes() throws SAException {
        SAQuery query = createQuery();
        String auditingTypes = null;

        try {
            query.open(SQL_SELECT_AUDITING_TYPES);
            query.next(); // will always be nonempty
            auditingTypes = query.getString(1);
        } finally {
            query.close();
        }

        return auditingTypes;
    }

    /**
     * Disables every type, then enables exactly the string given, as two separate statements. The
     * string is placed between quotes as written.
     */
    public void setAuditingTypes(String auditingTypes) throws SAException {
        // turn off all the types
        execute(SQL_DISABLE_ALL_AUDITING_TYPES);

        // turn on the ones passed in
        execute(MessageText.format(SQL_ENABLE_AUDITING_TYPES, new Object[] {auditingTypes}));
    }

    /**
     * Appends the client IP address and the server timestamp to a string, shortening the string to fit maxLength.
     */
    public String createTemporaryObjectName(String uniqueString, int maxLength) {
        // encode the client IP address
        String clientIP = null;
        // An unresolvable local host leaves the address part empty, and a failing timestamp query
        // does the same for the time.
        try {
            clientIP = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException ex) {
            clientIP = "";
        }

        // encode the date
        String timestamp = null;
        try {
            timestamp = _server.getCurrentTimestampAsString();
        } catch (SAException ex) {
            timestamp = "";
        }

        // shorten the unique string as needed
        int length = maxLength - clientIP.length() - timestamp.length() - 2;
        // The 2 accounts for the two separating spaces. With maxLength 40, a 9-character address
        // and a 19-character timestamp, 40 - 9 - 19 - 2 = 10 remain, so "customer_orders" is cut
        // to "customer_o".
        if (uniqueString.length() > length) {
            uniqueString = uniqueString.substring(0, length);
        }

        // The parts are joined with single spaces: the possibly shortened string, the client
        // address and the server timestamp.
        return (uniqueString + ' ' + clientIP + ' ' + timestamp);
    }

    /**
     * Removes single-quote quoting. '\\' is passed as the escape character, except for the utility
     * database, where (char) 0 is passed.
     */
    public String unquoteString(String value) {
        return (SQLAnyUtils.unquote(value, '\'', _isUtility ? (char) 0 : '\\', true, true));
    }

    /**
     * On failure, the message is replaced with one naming the connection id, and the same
     * exception is rethrown.
     */
    public void dropConnection(String sConnId) throws SAException {
        try {
            execute(MessageText.format(SQL_DROP_CONNECTION, new Object[] {sConnId}));
        } catch (SAException ex) {
            // set a nice error message to go with the number
            ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("CONNUSER_ERRM_DISCONNECT_FAILED"),
                    new Object[] {String.valueOf(sConnId)}));
            throw ex;
        }
    }

    /**
     * Calls the configured post-login procedure and keeps only rows whose first column is
     * non-empty, pairing each message with the integer in column 2.
     */
    public SAPostLoginProcedureResult[] getPostLoginProcedureResults() throws SAException {
        SAQuery query = createQuery();
        String sql = "CALL " + _postLoginProcedureOwnerDotName + "()";
        String message;
        int returnCode;
        ArrayList results = new ArrayList();

        try {
            query.open(sql);
            while (query.next()) {
                message = query.getString(1);
                returnCode = query.getInt(2);
                if (message != null && message.isEmpty() == false) {
                    results.add(new SAPostLoginProcedureResult(message, returnCode));
                }
            }
        } finally {
            query.close();
        }

        return (SAPostLoginProcedureResult[]) results.toArray(new SAPostLoginProcedureResult[results.size()]);
    }

    /**
     * Creates get_mail_error_message once per instance. It is a CASE that maps each listed return
     * code to a localized message and any other code to the unknown-error message, so 550 gives
     * the MAIL_ERRM_RETURN_CODE_550 text and 7 the unknown text. The messages are placed between
     * single quotes as fetched.
     */
    public void createIfNecessaryGetMailErrorMessageFunction() throws SAException {
        if (_doesGetMailErrorMessageFunctionExist == false) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TEMPORARY FUNCTION get_mail_error_message( IN return_code INTEGER )\n");
            sb.append("RETURNS LONG VARCHAR\n");
            sb.append("BEGIN\n");
            sb.append("    DECLARE @MSG LONG VARCHAR;\n");
            sb.append("    CASE return_code\n");
            sb.append("        WHEN   2 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_2")).append("';\n");
            sb.append("        WHEN   3 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_3")).append("';\n");
            sb.append("        WHEN   5 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_5")).append("';\n");
            sb.append("        WHEN  11 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_11")).append("';\n");
            sb.append("        WHEN  12 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_12")).append("';\n");
            sb.append("        WHEN  13 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_13")).append("';\n");
            sb.append("        WHEN  14 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_14")).append("';\n");
            sb.append("        WHEN  15 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_15")).append("';\n");
            sb.append("        WHEN  16 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_16")).append("';\n");
            sb.append("        WHEN  17 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_17")).append("';\n");
            sb.append("        WHEN  18 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_18")).append("';\n");
            sb.append("        WHEN  19 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_19")).append("';\n");
            sb.append("        WHEN  20 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_20")).append("';\n");
            sb.append("        WHEN  21 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_21")).append("';\n");
            sb.append("        WHEN  22 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_22")).append("';\n");
            sb.append("        WHEN  23 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_23")).append("';\n");
            sb.append("        WHEN  24 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_24")).append("';\n");
            sb.append("        WHEN  25 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_25")).append("';\n");
            sb.append("        WHEN 100 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_100")).append("';\n");
            sb.append("        WHEN 101 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_101")).append("';\n");
            sb.append("        WHEN 102 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_102")).append("';\n");
            sb.append("        WHEN 103 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_103")).append("';\n");
            sb.append("        WHEN 104 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_104")).append("';\n");
            sb.append("        WHEN 421 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_421")).append("';\n");
            sb.append("        WHEN 450 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_450")).append("';\n");
            sb.append("        WHEN 451 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_451")).append("';\n");
            sb.append("        WHEN 452 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_452")).append("';\n");
            sb.append("        WHEN 500 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_500")).append("';\n");
            sb.append("        WHEN 501 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_501")).append("';\n");
            sb.append("        WHEN 502 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_502")).append("';\n");
            sb.append("        WHEN 503 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_503")).append("';\n");
            sb.append("        WHEN 504 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_504")).append("';\n");
            sb.append("        WHEN 550 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_550")).append("';\n");
            sb.append("        WHEN 551 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_551")).append("';\n");
            sb.append("        WHEN 552 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_552")).append("';\n");
            sb.append("        WHEN 553 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_553")).append("';\n");
            sb.append("        WHEN 554 THEN SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_RETURN_CODE_554")).append("';\n");
            sb.append("        ELSE          SET @MSG = '").append(SAUtils.getLocalizedString("MAIL_ERRM_UNKNOWN_ERROR")).append("';\n");
            sb.append("    END CASE;\n");
            sb.append("    RETURN @MSG;\n");
            sb.append("END;");

            execute(sb.toString());
            // Set only after the CREATE succeeds, so a failed attempt is retried on the next call.
            _doesGetMailErrorMessageFunctionExist = true;
        }
    }

    /**
     * Chooses the connection for every delegate in this class: this database's own when connected,
     * otherwise the server's. That is why unconnected property queries name the database id.
     */
    protected SAConnection _getSAConnection() {
        return (_isConnected ? _saConnection : _server.getSAConnection());
    }

    // setup the temporary tables needed to do baseline profiling
    protected void _setupProfilingBaseLineData() throws SAException {

        // Collects each statement in turn; it is cleared with setLength(0) between uses.
        StringBuilder procedureName = new StringBuilder();

        // Dropping first lets the method run repeatedly, and errors from tables that are not there
        // are ignored.
        try { // drop the temp table if it already exists.
            execute("DROP TABLE #sa_procedure_profile_baseline");
        } catch (SAException se) {
        }
        try { // drop the summary temp table if it already exists.
            execute("DROP TABLE #sa_procedure_profile_summary_baseline");
        } catch (SAException se) {
        }
        // Rebuilds the tables only when there is a baseline and a profiling source. It first
        // creates them with the profiling result's columns through SELECT INTO filtered by
        // object_name IS NULL. It then loads the baseline file and its "_summary" file, and
        // finally deletes rows whose procedure (P), function (F), event (E) or trigger (T, C, D)
        // no longer exists under the same owner.
        if (isProfilingWithBaseline() == true) {
            procedureName.append("SELECT * INTO #sa_procedure_profile_baseline ");
            procedureName.append("FROM ");
            procedureName.append(getProcedureProfilingSQL());
            procedureName.append(" WHERE object_name IS NULL;");
            // Runs through SAConnection.execute rather than this class's execute. Each SELECT INTO
            // runs alone, before the combined LOAD and DELETE batch.
            _getSAConnection().execute(procedureName.toString(), null);
            procedureName.setLength(0);
            procedureName.append("SELECT * INTO #sa_procedure_profile_summary_baseline ");
            procedureName.append("FROM ");
            procedureName.append(getProcedureProfilingSummarySQL());
            procedureName.append(" WHERE object_name IS NULL;");
            _getSAConnection().execute(procedureName.toString(), null);
            procedureName.setLength(0);
            procedureName.append("LOAD TABLE #sa_procedure_profile_baseline FROM ");
            procedureName.append(quoteString(_profilingBaselineFileName));
            procedureName.append(";\n");
            procedureName.append("LOAD TABLE #sa_procedure_profile_summary_baseline FROM ");
            procedureName.append(quoteString(_profilingBaselineFileName + "_summary"));
            procedureName.append(";\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_baseline WHERE object_type='P' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSPROCEDURE p WHERE ");
            procedureName.append("proc_name=#sa_procedure_profile_baseline.object_name AND ");
            procedureName.append("#sa_procedure_profile_baseline.owner_name = user_name(p.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_summary_baseline WHERE object_type='P' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSPROCEDURE p WHERE ");
            procedureName.append("proc_name=#sa_procedure_profile_summary_baseline.object_name AND ");
            procedureName.append("#sa_procedure_profile_summary_baseline.owner_name = user_name(p.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_baseline WHERE object_type='F' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSPROCEDURE p WHERE ");
            procedureName.append("proc_name=#sa_procedure_profile_baseline.object_name AND ");
            procedureName.append("#sa_procedure_profile_baseline.owner_name = user_name(p.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_summary_baseline WHERE object_type='F' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSPROCEDURE p WHERE ");
            procedureName.append("proc_name=#sa_procedure_profile_summary_baseline.object_name AND ");
            procedureName.append("#sa_procedure_profile_summary_baseline.owner_name = user_name(p.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_baseline WHERE object_type='E' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSEVENT e WHERE ");
            procedureName.append("event_name=#sa_procedure_profile_baseline.object_name AND ");
            procedureName.append("#sa_procedure_profile_baseline.owner_name = user_name(e.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_summary_baseline WHERE object_type='E' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSEVENT e WHERE ");
            procedureName.append("event_name=#sa_procedure_profile_summary_baseline.object_name AND ");
            procedureName.append("#sa_procedure_profile_summary_baseline.owner_name = user_name(e.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_baseline WHERE object_type='T' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSTRIGGER tr JOIN SYS.SYSTABLE tbl ON (tr.table_id=tbl.table_id) ");
            procedureName.append("WHERE tr.trigger_name=#sa_procedure_profile_baseline.object_name ");
            procedureName.append("AND #sa_procedure_profile_baseline.owner_name = user_name(tbl.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_summary_baseline WHERE object_type='T' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSTRIGGER tr JOIN SYS.SYSTABLE tbl ON (tr.table_id=tbl.table_id) ");
            procedureName.append("WHERE tr.trigger_name=#sa_procedure_profile_summary_baseline.object_name ");
            procedureName.append("AND #sa_procedure_profile_summary_baseline.owner_name = user_name(tbl.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_baseline WHERE object_type='C' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSTRIGGER tr JOIN SYS.SYSTABLE tbl ON (tr.table_id=tbl.table_id) ");
            procedureName.append("WHERE tr.trigger_name=#sa_procedure_profile_baseline.object_name ");
            procedureName.append("AND #sa_procedure_profile_baseline.owner_name = user_name(tbl.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_baseline WHERE object_type='D' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSTRIGGER tr JOIN SYS.SYSTABLE tbl ON (tr.table_id=tbl.table_id) ");
            procedureName.append("WHERE tr.trigger_name=#sa_procedure_profile_baseline.object_name ");
            procedureName.append("AND #sa_procedure_profile_baseline.owner_name = user_name(tbl.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_summary_baseline WHERE object_type='C' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSTRIGGER tr JOIN SYS.SYSTABLE tbl ON (tr.table_id=tbl.table_id) ");
            procedureName.append("WHERE tr.trigger_name=#sa_procedure_profile_summary_baseline.object_name ");
            procedureName.append("AND #sa_procedure_profile_summary_baseline.owner_name = user_name(tbl.creator) );\n");
            procedureName.append("DELETE FROM #sa_procedure_profile_summary_baseline WHERE object_type='D' ");
            procedureName.append("AND NOT EXISTS ");
            procedureName.append("( SELECT * FROM SYS.SYSTRIGGER tr JOIN SYS.SYSTABLE tbl ON (tr.table_id=tbl.table_id) ");
            procedureName.append("WHERE tr.trigger_name=#sa_procedure_profile_summary_baseline.object_name ");
            procedureName.append("AND #sa_procedure_profile_summary_baseline.owner_name = user_name(tbl.creator) );\n");

            // Runs both loads and every DELETE as one batch, after the two tables exist.
            execute(procedureName.toString());
        }
    }
}
