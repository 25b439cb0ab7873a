package welredex.sa;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

/**
 * An SAServer object represents a SQL Anywhere server. All access to server level information is
 * done through this class.
 * <p>
 * An SAServer keeps track of its connected SADatabase objects and of the databases running on it.
 */
public class SAServer {

    public static final String STR_WINDOWS_CE = "WindowsCE";
    public static final String STR_WINDOWS_95 = "Windows95";
    public static final String STR_WINDOWS_98 = "Windows98";
    public static final String STR_WINDOWS_ME = "WindowsME";
    public static final String STR_WINDOWS_NT = "WindowsNT";
    public static final String STR_WINDOWS_2000 = "Windows2000";
    public static final String STR_WINDOWS_XP = "WindowsXP";
    public static final String STR_WINDOWS_2003 = "Windows2003";
    public static final String STR_UNIX = "UNIX";
    public static final String STR_NETWARE = "Netware";

    public static final String STR_DBA = "DBA";
    public static final String STR_SQL = "sql";
    public static final String STR_SQL_UPPERCASE = "SQL";

    public static final int LOG_SQL = 1;
    public static final int LOG_ALL = 2;
    public static final int LOG_HOSTVARS = 4;
    public static final int LOG_PLAN = 8;
    public static final int LOG_PROCEDURES = 0x10;
    public static final int LOG_TRIGGERS = 0x20;
    public static final int LOG_REPLACE = 0x40;
    public static final int LOG_BLOCKS = 0x80;

    /** The select statement for selecting the different server properties. */
    protected static final String SQL_SELECT_PROPERTIES =
        "SELECT PROPERTY( 'ProductName' ), " +          // 1
                    "PROPERTY( 'ProductVersion' ), " +  // 2
                    "PROPERTY( 'MachineName' ), " +     // 3
                    "PROPERTY( 'Platform' ), " +        // 4
                    "PROPERTY( 'PlatformVer' ), " +     // 5
                    "PROPERTY( 'PageSize' ), " +        // 6
                    "PROPERTY( 'IsNetworkServer' ), " + // 7
                    "PROPERTY( 'IsRuntimeServer' ), " + // 8
                    "PROPERTY( 'IsJavaAvailable' ), " + // 9
                    "PROPERTY( 'Language' ), " +        // 10
                    "PROPERTY( 'CharSet' ), " +         // 11
                    "PROPERTY( 'DefaultCollation' ), " +// 12
                    "PROPERTY( 'DefaultNcharCollation' ), " +            // 13
                    "PROPERTY( 'IsFipsAvailable' ), " + // 14
                    "PROPERTY( 'FipsMode' ), " +        // 15
                    "PROPERTY( 'Tempdir' )";            // 16

    /** The select statement for selecting the different server options. */
    protected static final String SQL_SELECT_OPTIONS =
        "SELECT PROPERTY( 'ConnsDisabled' ), " +        // 1
                    "PROPERTY( 'LivenessTimeout' ), " + // 2
                    "PROPERTY( 'QuittingTime' ), " +    // 3
                    "PROPERTY( 'RememberLastStatement' ), " +            // 4
                    "PROPERTY( 'RequestLogging' ), " +  // 5
                    "PROPERTY( 'RequestLogFile' ), " +  // 6
                    "PROPERTY( 'RequestFilterConn' ), " +            // 7
                    "PROPERTY( 'RequestFilterDB' ), " +              // 8
                    " PROPERTY( 'RequestLogMaxSize' ), " + // 9
                    "PROPERTY( 'RequestLogNumFiles' )";  // 10
    /** The select statement for getting the information about databases */
    protected static final String SQL_SELECT_DATABASES =
        "SELECT Number, DB_PROPERTY( 'Name', Number ) FROM dbo.sa_db_list()";
    /** The select statement for getting the information about databases for legacy servers and utility connections. */
    protected static final String SQL_LEGACY_SELECT_NEXT_DATABASE =
        "SELECT NEXT_DATABASE( {0} ), DB_PROPERTY( 'Name', NEXT_DATABASE( {0} ) )";

    /** The select statement for selecting the current timestamp. */
    protected static final String SQL_SELECT_CURRENT_TIMESTAMP = "SELECT CURRENT TIMESTAMP";

    /** The statement for getting the server properties. */
    protected static final String SQL_CALL_SA_ENG_PROPERTIES =
        "CALL dbo.sa_eng_properties";

    /** The statement for saving a server option. */
    protected static final String SQL_CALL_SA_SERVER_OPTION =
        "CALL dbo.sa_server_option( '{0}', {1} )";

    protected static final String STR_OLD_OPT_DISABLE_CONNECTIONS = "Disable_connections";
    protected static final String STR_OLD_OPT_LIVENESS_TIMEOUT = "Liveness_timeout";
    protected static final String STR_OLD_OPT_QUITTING_TIME = "Quitting_time";
    protected static final String STR_OLD_OPT_REMEMBER_LAST_STATEMENT = "Remember_last_statement";
    protected static final String STR_OLD_OPT_REQUEST_LEVEL_LOGGING = "Request_level_logging";
    protected static final String STR_OLD_OPT_REQUEST_LEVEL_LOG_FILE = "Request_level_log_file";
    protected static final String STR_OLD_OPT_REQUESTS_FOR_CONNECTION = "Requests_for_connection";
    protected static final String STR_OLD_OPT_REQUESTS_FOR_DATABASE = "Requests_for_database";
    protected static final String STR_OLD_OPT_MAX_LOG_FILE_SIZE = "Request_level_log_size";

    protected static final String STR_OPT_DISABLE_CONNECTIONS = "ConnsDisabled";
    protected static final String STR_OPT_LIVENESS_TIMEOUT = "LivenessTimeout";
    protected static final String STR_OPT_QUITTING_TIME = "QuittingTime";
    protected static final String STR_OPT_REMEMBER_LAST_STATEMENT =
        "RememberLastStatement";
    protected static final String STR_OPT_REQUEST_LEVEL_LOGGING = "RequestLogging";
    protected static final String STR_OPT_REQUEST_LEVEL_LOG_FILE = "RequestLogFile";
    protected static final String STR_OPT_REQUESTS_FOR_CONNECTION = "RequestFilterConn";
    protected static final String STR_OPT_REQUESTS_FOR_DATABASE = "RequestFilterDB";
    protected static final String STR_OPT_MAX_LOG_FILE_SIZE = "RequestLogMaxSize";
    protected static final String STR_OPT_MAX_LOG_FILES = "RequestLogNumFiles";


    protected static final String LOG_STR_NONE = "none";
    protected static final String LOG_STR_SQL = "sql";
    protected static final String LOG_STR_ALL = "all";
    protected static final String LOG_STR_HOSTVARS = "hostvars";
    protected static final String LOG_STR_PLAN = "plan";
    protected static final String LOG_STR_PROCEDURES = "procedures";
    protected static final String LOG_STR_TRIGGERS = "triggers";
    protected static final String LOG_STR_REPLACE = "replace";
    protected static final String LOG_STR_BLOCKS = "blocks";

    protected static final String STR_WINDOWS = "Windows";
    protected static final String STR_YES = "Yes";
    protected static final String STR_NO = "No";
    protected static final String STR_ON = "ON";
    protected static final String STR_OFF = "OFF";
    protected static final String SQL_NULL = "NULL";

    protected static final String STR_VERSION_DELIMITERS = ". ()";

    /** The name of this server */
    protected String _name;

    /** The connection to the server */
    protected SAConnection _saConnection;
    /** True if on the local machine */
    protected boolean _isLocal;

    /** The product name of the server */
    protected String _productName;
    /** The product version of the server. */
    protected String _productVersion;

    /** Integer of the major version */
    protected int _majorVersionNumber;
    /** The minor version number */
    protected int _minorVersionNumber;
    /** The point version number */
    protected int _pointVersionNumber;
    /** The build version number */
    protected int _buildVersionNumber;

    /** The computer the server is running on */
    protected String _machineName;
    /** The platform the server is running on. */
    protected String _platformName;
    /** True if the server is running on Windows variant */
    protected boolean _isWindows;
    /** True if the server is running on Windows CE */
    protected boolean _isWindowsCE;
    /** True if the server is running on Windows 9x/ME */
    protected boolean _isWindows9x;
    /** True if the server is running on UNIX. */
    protected boolean _isUNIX;
    /** True if the server is running on Netware. */
    protected boolean _isNetware;
    /** The version string for the platform OS */
    protected String _platformVersion;
    /** The page size of the databases on this server. */
    protected SADatabase.PageSize _pageSize;
    /** True if this is a network server. */
    protected boolean _isNetworkServer;
    /** True if this server is a runtime server. */
    protected boolean _isRuntimeServer;

    /** True if java is available */
    protected boolean _isJavaAvailable;

    /** The default language. */
    protected String _language;
    /** The default character set. */
    protected String _charSet;
    /** The default collation. */
    protected String _defaultCollation;
    /** The default NCHAR collation. */
    protected String _defaultNcharCollation;

    /** True if Fips is available */
    protected boolean _isFipsAvailable;
    /** True if server running in Fips mode */
    protected boolean _isFipsMode;

    /** The directory the server uses for temp files. */
    protected String _tempDirectory;

    /** The default page size decided by the version number. */
    protected SADatabase.PageSize _defaultPageSize;

    // Version features.
    /** True is this server support integrated login. */
    protected boolean _areIntegratedLoginsSupported;
    /** True if checksums are supported/required */
    protected boolean _arePageChecksumsSupported;
    /** True if max_log_size is supported */
    protected boolean _isMaxRequestLogSizeSupported;
    /** True if the mlm tools can be started with the -sf switch */
    protected boolean _isMobiLinkHttpWithEncryptionSupported;
    /** True if profiling can be turned off/on by connection id */
    protected boolean _isProfilingByConnectionSupported;
    /** True if request log size management is supported */
    protected boolean _isRequestLogFileSizeManagementSupported;
    /**
     * True if web services supports text,hex,xsd formatting, and grouping keywords are supported
     */
    protected boolean _areWebServiceFormatAndGroupKeywordsSupported;
    /** True if mlm https supports the -xe fips 140-2 flag */
    protected boolean _isMobiLinkHttpsFipsSupported;
    /** True if mlm tools support rsa secure feature keys with fips 140-2 */
    protected boolean _isMobiLinkRsaFipsSecuritySupported;
    /** True if this is a legacy server (4,5,6,7,8,9) */
    protected boolean _isLegacy;
    /** True if kerberos logins are supported */
    protected boolean _areKerberosLoginsSupported;
    /** True if INSTEAD OF triggers are supported */
    protected boolean _areInsteadOfTriggersSupported;
    /** True if collation tailoring is supported */
    protected boolean _areCollationTailoringsSupported;
    /** True if AES256 is supported */
    protected boolean _isAES256Supported;
    /** True if profile authority is supported */
    protected boolean _isProfileAuthoritySupported;
    /** True if the read/write authorities are supported */
    protected boolean _areReadWriteAuthoritiesSupported;
    /** True if directory and dirtx options supports auto-creating directories */
    protected boolean _isDirectoryServerDirectoryCreationSupported;
    /** True if immediate materialized views allowed */
    protected boolean _areImmediateMaterializedViewsSupported;
    /** True if multiple refresh materaized views allowed */
    protected boolean _isMultipleRefreshMaterializedViewsSupported;
    /** True if TRUNCATE MATERIALIZED VIEW supported */
    protected boolean _isTruncateMaterializedViewSupported;
    /** True if CHECK MATERIALIZED VIEW supported */
    protected boolean _isCheckMaterializedViewSupported;
    /** True if external logins remote logins as string supported */
    protected boolean _isExternalLoginRemoteLoginAsStringSupported;

    // Server Level Properties.

    /** The map of server level properties. */
    protected Map<String, SAProperty> _serverLevelProperties = new TreeMap<String, SAProperty>();

    // Server Options.

    /** True if the server is disabling connections */
    protected boolean _areConnectionsDisabled;
    /** The ping interval for connecting clients */
    protected int _livenessTimeout;
    /** The shutdown time in HH:MM 24 hour format */
    protected String _quittingTime;
    /** True if the server should remember the last executed SQL statement. */
    protected boolean _rememberLastStatement;
    /** The request logging level, a combination of the LOG_* flags */
    protected int _requestLevelLogging;
    /** The name of the file to log requests to */
    protected String _requestLevelLogFile;
    /** The ID corresponding to a request logging connection filter */
    protected int _requestLevelLogConnectionId = -1;
    /** The ID corresponding to a request logging database filter */
    protected int _requestLevelLogDatabaseId = -1;
    /** The maximum allowable file size before the request log file flips */
    protected int _maxLogFileSize;
    /** The maximum allowable number of files to store while flipping the log file */
    protected int _maxLogFiles;

    /** True if the server options have been loaded already. */
    protected boolean _areServerOptionsLoaded;

    /** The connected user information of this server. */
    protected SAConnectedUserSet _connectedUserSet;
    /** The statistic information of this server. */
    protected SAServerStatisticSet _statisticSet;

    /** The databases connected to the server. */
    protected List<SADatabase> _connectedDatabases = new Vector<SADatabase>();
    /** The databases running on this server. */
    protected List<SADatabase> _runningDatabases = new Vector<SADatabase>();

    /** The list of server listeners. */
    protected List<SAServerListener> _serverListeners = new Vector<SAServerListener>();

    // Methods.

    // Constructor.

    /**
     * Create a new SA Server with the given name. This also initializes all the member variables of
     * the server.
     * 
     * @throws SAException
     */
    public SAServer( String name, SAConnection saConnection ) throws SAException {
        _name = name;

        _saConnection = saConnection;
        _isLocal = _saConnection.isLocal();

        _init();
    }

    protected SAServer() {

    }

    /**
     * Reads the server properties in one row, derives the version numbers and feature flags, then
     * loads the server options. The column numbers used here must match the order of
     * SQL_SELECT_PROPERTIES.
     */
    protected void _init() throws SAException {
        SAQuery query = createQuery();
        int pageSize = 0;
        boolean isJavaAvailable;

        try {
            query.open( SQL_SELECT_PROPERTIES );

            // The property select always returns exactly one row, so the result of next is not
            // checked.
            query.next();

            _productName = query.getString( 1 );
            _productVersion = query.getString( 2 );

            _machineName = query.getString( 3 );
            _platformName = query.getString( 4 );
            _platformVersion = query.getString( 5 );

            pageSize = query.getInt( 6 );

            _isNetworkServer = query.isYes( 7 );
            _isRuntimeServer = query.isYes( 8 );
            isJavaAvailable = query.isYes( 9 );

            _language = query.getString( 10 );
            _charSet = query.getString( 11 );
            _defaultCollation = query.getString( 12 );
            _defaultNcharCollation = query.getString( 13 );
            _isFipsAvailable = query.isYes( 14 );
            _isFipsMode = query.isYes( 15 );

            _tempDirectory = query.getString( 16 );
        }
        finally {
            query.close();
        }

        // A page size of 0 from the server is kept as null rather than decoded, so callers of
        // getPageSize must handle null.
        _pageSize = pageSize != 0 ? SADatabase.PageSize.decode( pageSize ) : null;

        // The version string is split on dot, space and parentheses, so "9.0.2 (2451)" gives 9, 0,
        // 2 and 2451. At least four numeric tokens are required: fewer throws
        // NoSuchElementException and a non-numeric token throws NumberFormatException, both
        // escaping the constructor.
        StringTokenizer versionTokenizer = new StringTokenizer( _productVersion,
            STR_VERSION_DELIMITERS );
        _majorVersionNumber = Integer.parseInt( versionTokenizer.nextToken() );
        _minorVersionNumber = Integer.parseInt( versionTokenizer.nextToken() );
        _pointVersionNumber = Integer.parseInt( versionTokenizer.nextToken() );
        _buildVersionNumber = Integer.parseInt( versionTokenizer.nextToken() );

        // Platform flags must be set before the version flags, because integrated and Kerberos
        // login support read _isWindows, _isWindows9x, _isWindowsCE and _isUNIX.
        _setPlatformSpecificValues();
        // Version flags must be set before the options load, because _loadServerOptions reads
        // _isLegacy and the request log size management flag to choose how to parse the result.
        _setVersionSpecificValues( isJavaAvailable );

        // Load the server options.
        _loadServerOptions();
    }

    protected void _setPlatformSpecificValues() {
        // Uses contains rather than equals so every platform name holding "Windows" counts,
        // including WindowsCE and the 9x names, which are then narrowed by the flags below.
        _isWindows = _platformName.contains( STR_WINDOWS );
        _isWindowsCE = _platformName.equals( STR_WINDOWS_CE );
        _isWindows9x = _platformName.equals( STR_WINDOWS_95 )
                    || _platformName.equals( STR_WINDOWS_98 )
                    || _platformName.equals( STR_WINDOWS_ME );
        _isUNIX = _platformName.equals( STR_UNIX );
        _isNetware = _platformName.equals( STR_NETWARE );
    }

    protected void _setVersionSpecificValues( boolean isJavaAvailable ) {
        // From major version 10 on Java is treated as available whatever the server property
        // reports.
        _isJavaAvailable = _majorVersionNumber >= 10 || isJavaAvailable;

        _defaultPageSize = _majorVersionNumber >= 10 ? SADatabase.PageSize.DEFAULT
                    : SADatabase.PageSize.LEGACY_DEFAULT;

        _areIntegratedLoginsSupported = _isWindows && !_isWindows9x && !_isWindowsCE;
        // Both flags hold for 9.0.1 and later, e.g. 9.0.1 and 9.1.0 are true while 9.0.0 is false.
        _arePageChecksumsSupported = _isMaxRequestLogSizeSupported =
            ( _majorVersionNumber > 9 )
                        || ( _majorVersionNumber == 9 && _minorVersionNumber > 0 )
                        || ( _majorVersionNumber == 9 && _minorVersionNumber == 0
                                    && _pointVersionNumber >= 1 );

        // This is the reverse range of the 9.0.2 check below: true only for versions before 9.0.2,
        // e.g. 8.x or 9.0.1.
        _isMobiLinkHttpWithEncryptionSupported =
            _majorVersionNumber < 9
                        || ( _majorVersionNumber == 9 && _minorVersionNumber == 0
                                    && _pointVersionNumber < 2 );

        boolean is9022OrMore =
            ( _majorVersionNumber > 9 )
                        || ( _majorVersionNumber == 9 && _minorVersionNumber > 0 )
                        || ( _majorVersionNumber == 9 && _minorVersionNumber == 0
                                    && _pointVersionNumber >= 2 );
        _isMobiLinkRsaFipsSecuritySupported = is9022OrMore;
        _isMobiLinkHttpsFipsSupported = is9022OrMore;
        _areWebServiceFormatAndGroupKeywordsSupported = is9022OrMore;
        _isRequestLogFileSizeManagementSupported = is9022OrMore;
        _isProfilingByConnectionSupported = is9022OrMore;

        _isLegacy = _majorVersionNumber < 10;

        // Kerberos needs version 10 or later and either non-CE Windows or UNIX; the && binds
        // tighter than ||, so CE is excluded only on the Windows side.
        _areKerberosLoginsSupported =
            _majorVersionNumber >= 10 && ( _isWindows && !_isWindowsCE || _isUNIX );
        // Both features require 10.0.1 or later.
        _areInsteadOfTriggersSupported = _areCollationTailoringsSupported =
            ( _majorVersionNumber > 10 )
                        || ( ( _majorVersionNumber == 10 ) && ( _minorVersionNumber > 0 ) )
                        || ( ( _majorVersionNumber == 10 )
                                    && ( _minorVersionNumber == 0 ) && ( _pointVersionNumber >= 1 ) );

        boolean is11OrAbove = _majorVersionNumber >= 11;
        _isProfileAuthoritySupported = is11OrAbove;
        _areReadWriteAuthoritiesSupported = is11OrAbove;
        _isDirectoryServerDirectoryCreationSupported = is11OrAbove;
        _areImmediateMaterializedViewsSupported = is11OrAbove;
        _isMultipleRefreshMaterializedViewsSupported = is11OrAbove;
        _isTruncateMaterializedViewSupported = is11OrAbove;
        _isCheckMaterializedViewSupported = is11OrAbove;
        _isAES256Supported = is11OrAbove;

        // Only specific point releases from a minimum build qualify, e.g. 10.0.1 build 3834 or
        // later; 10.0.2 or 11.0.2 are false whatever their build.
        _isExternalLoginRemoteLoginAsStringSupported =
            ( _majorVersionNumber == 10 && _minorVersionNumber == 0
                        && _pointVersionNumber == 1 && _buildVersionNumber >= 3834 )
                        || ( _majorVersionNumber == 11 && _minorVersionNumber == 0
                                    && _pointVersionNumber == 0 && _buildVersionNumber >= 1562 )
                        || ( _majorVersionNumber == 11 && _minorVersionNumber == 0
                                    && _pointVersionNumber == 1 && _buildVersionNumber >= 2138 );
    }

    // PUBLIC API.

    /**
     * Get the icon for the server.
     */
    public Icon getIcon( boolean large ) {
        return SAUtils.getIcon( _isNetworkServer ? "server" : "engine", large );
    }

    /**
     * Get the name of this SA Server to display to the user
     */
    public String getDisplayName() {
        return _name;
    }

    /**
     * Get the display type of the server.
     */
    public String getDisplayType() {
        return _isNetworkServer ? SAUtils.getLocalizedString( "SERVER_TYPE_SERVER" ) : SAUtils
            .getLocalizedString( "SERVER_TYPE_ENGINE" );
    }

    /**
     * Get the name of this SA Server.
     */
    public String getName() {
        return _name;
    }

    /**
     * Get the SAConnection to the server. This is the connection that is used to make requests to
     * the server.
     */
    public SAConnection getSAConnection() {
        return _saConnection;
    }

    /**
     * Get the connection to the server.
     */
    public Connection getConnection() {
        return _saConnection.getConnection();
    }

    /**
     * Get the connection info.
     */
    public ASAConnectionInfo getConnectionInfo() {
        return _saConnection.getConnectionInfo();
    }

    /**
     * True if the server is running on the local machine.
     */
    public boolean isLocal() {
        return _isLocal;
    }

    /**
     * Get the product name for the server. This is a string describing what product the server is,
     * "Sybase SQL Anywhere", "Sybase Adaptive Server Anywhere" etc.
     */
    public String getProductName() {
        return _productName;
    }

    /**
     * Get the product version of the server.
     */
    public String getProductVersion() {
        return _productVersion;
    }

    /**
     * Get the major version number of the server. Example "8" for ASA 8.0.3
     */
    public int getMajorVersionNumber() {
        return _majorVersionNumber;
    }

    /**
     * Get the minor version number of the server. Example "0" for ASA 8.0.3
     */
    public int getMinorVersionNumber() {
        return _minorVersionNumber;
    }

    /**
     * Get the point version number of the server. Example "3" for ASA 8.0.3
     */
    public int getPointVersionNumber() {
        return _pointVersionNumber;
    }

    /**
     * Get the build version number of the server. Example "4572" for ASA 8.0.3 build 4572
     */
    public int getBuildVersionNumber() {
        return _buildVersionNumber;
    }

    /**
     * Get the name of the machine the server is running on.
     */
    public String getMachineName() {
        return _machineName;
    }

    /**
     * Get the machine name of the server. If the machine is not known the localized unknown string
     * is returned.
     */
    public String getDisplayMachineName() {
        return _machineName != null && !_machineName.isEmpty()
                    ? _machineName : SAUtils.getLocalizedString( "MISC_UNKNOWN_PARENTHESIZED" );
    }

    /**
     * Get the name of the platform the server is running on.
     */
    public String getPlatformName() {
        return _platformName;
    }

    /**
     * Returns true if the server is running on a windows variant.
     */
    public boolean isWindows() {
        return _isWindows;
    }

    /**
     * Returns true if the server is running on a windows CE.
     */
    public boolean isWindowsCE() {
        return _isWindowsCE;
    }

    /**
     * Returns true if the server is running on a windows 9x/ME.
     */
    public boolean isWindows9x() {
        return _isWindows9x;
    }

    /**
     * returns true if the server is running on UNIX.
     */
    public boolean isUnix() {
        return _isUNIX;
    }

    /**
     * Returns true if the server is running on Netware.
     */
    public boolean isNetware() {
        return _isNetware;
    }

    /**
     * Get the version of the platform the server is running on. This would be "Windows CE 5.0 for
     * 32-bit x86 PC" etc.
     */
    public String getPlatformVersion() {
        return _platformVersion;
    }

    /**
     * Get the page size being used by the server.
     */
    public SADatabase.PageSize getPageSize() {
        return _pageSize;
    }

    /**
     * True if the server is a network server.
     */
    public boolean isNetworkServer() {
        return _isNetworkServer;
    }

    /**
     * True if the server is a runtime server.
     */
    public boolean isRuntimeServer() {
        return _isRuntimeServer;
    }

    /**
     * True if Java is available on the server.
     */
    public boolean isJavaAvailable() {
        return _isJavaAvailable;
    }

    /**
     * Get the server's default language.
     */
    public String getLanguage() {
        return _language;
    }

    /**
     * Get the default charset of server.
     */
    public String getCharSet() {
        return _charSet;
    }

    /**
     * Get the default collation of server.
     */
    public String getDefaultCollation() {
        return _defaultCollation;
    }

    /**
     * Get the default nchar collation of server.
     */
    public String getDefaultNcharCollation() {
        return _defaultNcharCollation;
    }

    /**
     * True if FIPS is available.
     */
    public boolean isFipsAvailable() {
        return _isFipsAvailable;
    }

    /**
     * True is the server is running in fips mode.
     */
    public boolean isFipsMode() {
        return _isFipsMode;
    }

    /**
     * Get the temp directory used by the server.
     */
    public String getTempDirectory() {
        return _tempDirectory;
    }

    /**
     * Get the default page size for the server.
     */
    public SADatabase.PageSize getDefaultPageSize() {
        return _defaultPageSize;
    }

    /**
     * True if Integrated logins are supported.
     */
    public boolean areIntegratedLoginsSupported() {
        return _areIntegratedLoginsSupported;
    }

    /**
     * True if page checksums are supported.
     */
    public boolean arePageChecksumsSupported() {
        return _arePageChecksumsSupported;
    }

    /**
     * True if request log files are limited by size when flipping.
     */
    public boolean isMaxRequestLogSizeSupported() {
        return _isMaxRequestLogSizeSupported;
    }

    /**
     * True is mlm and consoles are delivered linked to AES encrption and can use the -sf switch
     */
    public boolean isMobiLinkHttpWithEncryptionSupported() {
        return _isMobiLinkHttpWithEncryptionSupported;
    }

    /**
     * True if profiling can be set up for a specific connection ID.
     */
    public boolean isProfilingByConnectionSupported() {
        return _isProfilingByConnectionSupported;
    }

    /**
     * True if request log file size management is supported.
     */
    public boolean isRequestLogFileSizeManagementSupported() {
        return _isRequestLogFileSizeManagementSupported;
    }

    /**
     * True if web services supports text,hex,xsd formatting, and grouping keywords are supported
     */
    public boolean areWebServiceFormatAndGroupKeywordsSupported() {
        return _areWebServiceFormatAndGroupKeywordsSupported;
    }

    /**
     * True if mlm https supports the -xe fips 140-2 flag
     */
    public boolean isMobiLinkHttpsFipsSupported() {
        return _isMobiLinkHttpsFipsSupported;
    }

    /**
     * True if mlm tools support rsa secure feature keys with fips 140-2
     */
    public boolean isMobiLinkRsaFipsSecuritySupported() {
        return _isMobiLinkRsaFipsSecuritySupported;
    }

    /**
     * Determine if the server is a legacy server. Version 10 and above are denoted by
     * isLegacy()==false. Otherwise, version 9 and below.
     */
    public boolean isLegacy() {
        return _isLegacy;
    }

    /**
     * Determine if Kerberos logins are supported based on the platform and version.
     */
    public boolean areKerberosLoginsSupported() {
        return _areKerberosLoginsSupported;
    }

    /**
     * True if INSTEAD OF triggers are supported.
     */
    public boolean areInsteadOfTriggersSupported() {
        return _areInsteadOfTriggersSupported;
    }

    /**
     * Determine if it is supported to tailor collation attributes using CREATE COLLATION with BASE
     * keyword
     */
    public boolean areCollationTailoringsSupported() {
        return _areCollationTailoringsSupported;
    }

    /**
     * True if AES256 is supported.
     */
    public boolean isAES256Supported() {
        return _isAES256Supported;
    }

    /**
     * True if the profile authority is supported.
     */
    public boolean isProfileAuthoritySupported() {
        return _isProfileAuthoritySupported;
    }

    /**
     * True if the READ AUTHORITY and WRITE AUTHORITY database options are supported.
     */
    public boolean areReadWriteAuthoritiesSupported() {
        return _areReadWriteAuthoritiesSupported;
    }

    /**
     * True if directory and dirtx options support auto-creating directories.
     */
    public boolean isDirectoryServerDirectoryCreationSupported() {
        return _isDirectoryServerDirectoryCreationSupported;
    }

    /**
     * True if views can expose real time base table changes by using REFRESH IMMEDIATE clause
     */
    public boolean areImmediateMaterializedViewsSupported() {
        return _areImmediateMaterializedViewsSupported;
    }

    /**
     * True if views can be populated or refreshed from multiple automatic refresh materializd views
     */
    public boolean isMultipleRefreshMaterializedViewsSupported() {
        return _isMultipleRefreshMaterializedViewsSupported;
    }

    /**
     * True if a materialized view can be truncated using TRUNCATE MATERIALIZED VIEW.
     */
    public boolean isTruncateMaterializedViewSupported() {
        return _isTruncateMaterializedViewSupported;
    }

    /**
     * True if a materialized view can be checked using CHECK MATERIALIZED VIEW
     */
    public boolean isCheckMaterializedViewSupported() {
        return _isCheckMaterializedViewSupported;
    }

    /**
     * True if external logins remote logins as string supported
     */
    public boolean isExternalLoginRemoteLoginAsStringSupported() {
        return _isExternalLoginRemoteLoginAsStringSupported;
    }

    /**
     * Reload the server level properties from the server. Returns a collection of SAProperties
     * ordered by name.
     */
    public Collection<SAProperty> getServerLevelProperties() throws SAException {
        // Clears and rebuilds the cached map on every call. The returned collection is a view of
        // that map, so a later call changes what an earlier caller holds.
        SAQuery query = createQuery();
        String name;
        String value;
        String description;

        // Remove all the properties that currently exist.
        _serverLevelProperties.clear();

        try {
            query.open( SQL_CALL_SA_ENG_PROPERTIES );

            // Now iterate through the properties result set.
            while( query.next() ) {
                // The first column is read but its value is discarded; only name, value and
                // description are used.
                query.getInt( 1 );
                name = query.getString( 2 );
                value = query.getString( 3 );
                // Get the description, or property comment.
                description = query.getString( 4 );

                SAProperty property;
                property = new SAProperty( name, value, description );
                // The map is a TreeMap keyed by name, so values come back sorted by name and a
                // repeated name replaces the earlier entry.
                _serverLevelProperties.put( name, property );
            }
        }
        catch( SAException ex ) {
            ex.setLocalizedMessage( MessageText.format( SAUtils
                .getLocalizedString( "SERVER_ERRM_LOAD_PROPERTIES_FAILED" ), new Object[]{_name} ) );

            // Propagate the exception.
            throw ex;
        }
        finally {
            query.close();
        }

        return _serverLevelProperties.values();
    }

    /**
     * Reload the server options
     */
    public void refreshServerOptions() throws SAException {
        _loadServerOptions();
    }

    /**
     * Check if connections are disabled or not
     */
    public boolean areConnectionsDisabled() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _areConnectionsDisabled;
    }

    /**
     * Set the server option to disable connections to the server.
     */
    public void setConnectionsDisabled( boolean isDisabled ) throws SAException {
        // Compares against the cached value without loading the options first; if they were never
        // loaded the cache holds the default false, so disabling to false is then skipped.
        if( _areConnectionsDisabled == isDisabled ) {
            return;
        }

        // Legacy servers take the old option name with ON/OFF, newer ones the new name with
        // Yes/No; _loadServerOptions reads the value back the same way.
        if( _isLegacy ) {
            _saveServerOption( STR_OLD_OPT_DISABLE_CONNECTIONS, isDisabled ? STR_ON : STR_OFF );
        }
        else {
            _saveServerOption( STR_OPT_DISABLE_CONNECTIONS, isDisabled ? STR_YES : STR_NO );
        }

        _areConnectionsDisabled = isDisabled;
    }

    /**
     * Get the liveness timeout for clients connected to the server
     */
    public int getLivenessTimeout() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _livenessTimeout;
    }

    /**
     * Set the liveness timeout for clients connect to the server
     */
    public void setLivenessTimeout( int livenessTimeout ) throws SAException {
        if( _livenessTimeout == livenessTimeout ) {
            return;
        }

        // The cached value is updated only after the save succeeds, so a failed save leaves the
        // cache as it was.
        _saveServerOption( _isLegacy ? STR_OLD_OPT_LIVENESS_TIMEOUT : STR_OPT_LIVENESS_TIMEOUT,
            String.valueOf( livenessTimeout ) );

        _livenessTimeout = livenessTimeout;
    }

    /**
     * If the server is scheduled to quit at a certion time, this string should have a value in the
     * format "hh:mm". If no time is set, null is returned.
     */
    public String getQuittingTime() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _quittingTime;
    }

    /**
     * Set the server quitting time param to shutdown the server at this time. The value should be in
     * the format "hh:mm" in 24 hour notation.
     */
    public void setQuittingTime( String quittingTime ) throws SAException {
        if( SQLAnyUtils.equals( _quittingTime, quittingTime ) ) {
            return;
        }

        // A null time is sent as "none", the value read back as no quitting time.
        _saveServerOption( _isLegacy ? STR_OLD_OPT_QUITTING_TIME : STR_OPT_QUITTING_TIME,
            quittingTime != null ? quittingTime : LOG_STR_NONE );

        _quittingTime = quittingTime;
    }

    /**
     * Get whether or not the server will remember the last statement executed for a particular
     * connection.
     */
    public boolean getRememberLastStatement() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _rememberLastStatement;
    }

    /**
     * Call to set whether or not the server should remember last statement executed.
     */
    public void setRememberLastStatement( boolean rememberLastStatement ) throws SAException {
        if( _rememberLastStatement == rememberLastStatement ) {
            return;
        }

        if( _isLegacy ) {
            _saveServerOption( STR_OLD_OPT_REMEMBER_LAST_STATEMENT,
                rememberLastStatement ? STR_ON : STR_OFF );
        }
        else {
            _saveServerOption( STR_OPT_REMEMBER_LAST_STATEMENT,
                rememberLastStatement ? STR_YES : STR_NO );
        }

        _rememberLastStatement = rememberLastStatement;
    }

    /**
     * Get the request logging level as a combination of the LOG_* flags.
     */
    public int getRequestLevelLogging() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _requestLevelLogging;
    }

    /**
     * Call to set the level of request logging 'none', 'sql', 'all', combinations of these like
     * sql+plan are also allowed
     */
    public void setRequestLevelLogging( int level ) throws SAException {
        // Builds the option text from the flags, e.g. LOG_ALL|LOG_PLAN (2|8 = 10) gives
        // "all+plan", and LOG_SQL|LOG_PLAN (9) gives "+sql+plan" before the leading plus is
        // removed.
        if( _requestLevelLogging == level ) {
            return;
        }

        StringBuilder levels = new StringBuilder();

        // No logging.
        if( level == 0 ) {
            levels.append( LOG_STR_NONE );
        }
        else {
            if( ( level & LOG_ALL ) != 0 ) {
                levels.append( LOG_STR_ALL );
            }
            if( ( level & LOG_SQL ) != 0 ) {
                levels.append( '+' ).append( LOG_STR_SQL );
            }
            if( ( level & LOG_HOSTVARS ) != 0 ) {
                levels.append( '+' ).append( LOG_STR_HOSTVARS );
            }
            if( ( level & LOG_PLAN ) != 0 ) {
                levels.append( '+' ).append( LOG_STR_PLAN );
            }
            if( ( level & LOG_PROCEDURES ) != 0 ) {
                levels.append( '+' ).append( LOG_STR_PROCEDURES );
            }
            if( ( level & LOG_TRIGGERS ) != 0 ) {
                levels.append( '+' ).append( LOG_STR_TRIGGERS );
            }
            if( ( level & LOG_REPLACE ) != 0 ) {
                levels.append( '+' ).append( LOG_STR_REPLACE );
            }
            if( ( level & LOG_BLOCKS ) != 0 ) {
                levels.append( '+' ).append( LOG_STR_BLOCKS );
            }
        }

        // Drops the plus left at the front when LOG_ALL is not set. The builder is never empty
        // here because a level of 0 writes "none".
        if( levels.charAt( 0 ) == '+' ) {
            levels.deleteCharAt( 0 );
        }

        _saveServerOption( _isLegacy ? STR_OLD_OPT_REQUEST_LEVEL_LOGGING
            : STR_OPT_REQUEST_LEVEL_LOGGING, levels.toString() );

        // If logging has been set to none then we should reset all of these values.
        if( level == 0 ) {
            setRequestLevelLogDatabaseId( -1 );
            setRequestLevelLogConnectionId( -1 );
            setRequestLevelLogFile( "" );
            setMaxLogFileSize( 0 );
            setMaxLogFiles( 0 );
        }

        _requestLevelLogging = level;
    }

    /**
     * Get the filename that request logs are written to
     */
    public String getRequestLevelLogFile() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _requestLevelLogFile;
    }

    /**
     * Set the name of the file that all requests are written to
     */
    public void setRequestLevelLogFile( String requestLevelLogFile ) throws SAException {
        if( SQLAnyUtils.equals( _requestLevelLogFile, requestLevelLogFile ) ) {
            return;
        }

        _saveServerOption(
            _isLegacy ? STR_OLD_OPT_REQUEST_LEVEL_LOG_FILE : STR_OPT_REQUEST_LEVEL_LOG_FILE,
            String.valueOf( requestLevelLogFile ) );

        _requestLevelLogFile = requestLevelLogFile;
    }

    /**
     * Get the database id that the request log filter is set to.
     */
    public int getRequestLevelLogDatabaseId() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _requestLevelLogDatabaseId;
    }

    /**
     * Call to have the server set the filter for request logging by database id.
     */
    public void setRequestLevelLogDatabaseId( int databaseId ) throws SAException {
        // Only one filter at a time can be made in this manner, reset connection.
        _saveServerIntOption(
            _isLegacy ? STR_OLD_OPT_REQUESTS_FOR_CONNECTION : STR_OPT_REQUESTS_FOR_CONNECTION, -1 );
        _requestLevelLogConnectionId = -1;

        if( _requestLevelLogDatabaseId == databaseId ) {
            return;
        }

        _saveServerIntOption(
            _isLegacy ? STR_OLD_OPT_REQUESTS_FOR_DATABASE : STR_OPT_REQUESTS_FOR_DATABASE,
            databaseId );
        _requestLevelLogDatabaseId = databaseId;
    }

    /**
     * Get the connection id that the request log filter is set to.
     */
    public int getRequestLevelLogConnectionId() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _requestLevelLogConnectionId;
    }

    /**
     * Call to have the server set the filter for request logging by connection id.
     */
    public void setRequestLevelLogConnectionId( int connectionId ) throws SAException {
        // Only one filter at a time can be made in this manner, reset database.
        _saveServerIntOption(
            _isLegacy ? STR_OLD_OPT_REQUESTS_FOR_DATABASE : STR_OPT_REQUESTS_FOR_DATABASE, -1 );
        _requestLevelLogDatabaseId = -1;

        if( _requestLevelLogConnectionId == connectionId ) {
            return;
        }

        _saveServerIntOption(
            _isLegacy ? STR_OLD_OPT_REQUESTS_FOR_CONNECTION : STR_OPT_REQUESTS_FOR_CONNECTION,
            connectionId );
        _requestLevelLogConnectionId = connectionId;
    }

    /**
     * Get the maximum file size param for request logging
     */
    public int getMaxLogFileSize() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _maxLogFileSize;
    }

    /**
     * Set the max log file size
     */
    public void setMaxLogFileSize( int maxLogFileSize ) throws SAException {
        if( _maxLogFileSize == maxLogFileSize ) {
            return;
        }

        _saveServerIntOption( _isLegacy ? STR_OLD_OPT_MAX_LOG_FILE_SIZE : STR_OPT_MAX_LOG_FILE_SIZE,
            maxLogFileSize );
        _maxLogFileSize = maxLogFileSize;
    }

    /**
     * Get the number of files to keep while rotating the log file.
     */
    public int getMaxLogFiles() throws SAException {
        if( !_areServerOptionsLoaded ) {
            _loadServerOptions();
        }

        return _maxLogFiles;
    }

    /**
     * Set the number of files to keep while rotating the log file.
     */
    public void setMaxLogFiles( int maxLogFiles ) throws SAException {
        if( _maxLogFiles == maxLogFiles ) {
            return;
        }

        // Always uses the new option name, with no legacy alternative.
        _saveServerIntOption( STR_OPT_MAX_LOG_FILES, maxLogFiles );
        _maxLogFiles = maxLogFiles;
    }

    /**
     * Get the current server time.
     * 
     * @return the current server time in form of a {@link java.sql.Timestamp} object.
     */
    public Timestamp getCurrentTimestamp() throws SAException {
        SAQuery query = createQuery();

        try {
            query.open( SQL_SELECT_CURRENT_TIMESTAMP );

            // CURRENT TIMESTAMP always yields one row, so next is not checked.
            query.next();

            return query.getTimestamp( 1 );
        }
        catch( SAException ex ) {
            // Format the message.
            ex.setLocalizedMessage( MessageText.format( SAUtils
                .getLocalizedString( "SERVER_ERRM_GET_CURRENT_TIME_FAILED" ),
                new Object[]{_name} ) );

            throw ex;
        }
        finally {
            query.close();
        }
    }

    /**
     * Get the current server time as a string.
     */
    public String getCurrentTimestampAsString() throws SAException {
        SAQuery query = createQuery();

        try {
            query.open( SQL_SELECT_CURRENT_TIMESTAMP );
            query.next();
            return query.getString( 1 );
        }
        catch( SAException ex ) {
            // Format the message.
            ex.setLocalizedMessage( MessageText.format( SAUtils
                .getLocalizedString( "SERVER_ERRM_GET_CURRENT_TIME_FAILED" ),
                new Object[]{_name} ) );

            throw ex;
        }
        finally {
            query.close();
        }
    }

    /**
     * Get the set of users connected to this server.
     */
    public SAConnectedUserSet getConnectedUserSet() {
        // Created once on first use and cached for the life of this server object.
        if( _connectedUserSet != null ) {
            return _connectedUserSet;
        }

        _connectedUserSet = new SAConnectedUserSet( this );
        return _connectedUserSet;
    }

    /**
     * Get the statistic set for this server.
     */
    public SAServerStatisticSet getStatisticSet() {
        if( _statisticSet != null ) {
            return _statisticSet;
        }

        _statisticSet = new SAServerStatisticSet( this );
        return _statisticSet;
    }

    /**
     * Marks all connected databases as 'dirty' so the next time their information is accessed it
     * gets reloaded from the database.
     */
    public void markDirty() throws SAException {
        for( SADatabase database : _connectedDatabases ) {
            database.markDirty();
        }
    }

    /**
     * Get a list of databases connected to this server.
     */
    public List<SADatabase> getConnectedDatabases() {
        return _connectedDatabases;
    }

    /**
     * Add a connected database to this server. This should only be called by SADatabase when a
     * connection is established to a database.
     * 
     * @param database
     *            The database to add to this server
     */
    public void addConnectedDatabase( SADatabase database ) {
        // When the server was reached only through a utility connection and a real database now
        // connects, the default connection is switched to a database connection.
        _connectedDatabases.add( database );

        // Check if the SAConnection is utility and the database is not.
        // This means the server was previously not connected to any
        // databases, so the SAConnection was simply a utility connection.
        if( !database.isUtility() ) {
            // database is not utility.
            if( _saConnection.isUtility() ) {
                // _sa connection is utility.
                _updateDefaultConnection();
            }
        }
    }

    /**
     * Remove a connected database from this server. This is called by SADatabase when the
     * connection to a database disconnects.
     *
     * @param database
     *            The database to remove from this server.
     */
    public void removeConnectedDatabase( SADatabase database ) {
        // If the removed database owned the default connection, another connected database's
        // connection is chosen; if none is left the default becomes null.
        _connectedDatabases.remove( database );

        if( _saConnection == database.getSAConnection() ) {
            _updateDefaultConnection();
        }
    }

    /**
     * Get the databases running on this server. The list is reloaded from the server on each call.
     * 
     * @return The list of databases on this server
     */
    public List<SADatabase> getRunningDatabases() throws SAException {
        List<SADatabase> newDatabases = new Vector<SADatabase>();
        SADatabase database;
        int databaseId;
        String databaseName;
        SAQuery query = createQuery();

        // Utility and legacy connections walk the list with NEXT_DATABASE, one query per database,
        // starting from NULL for the first; a NULL id in the result ends the walk.
        if( _saConnection.isUtility() || _isLegacy ) {
            // Walk the databases with NEXT_DATABASE for utility or legacy connections.

            String dbId = "NULL";
            boolean dbIdIsNull;

            // Iterate through all the database unless the id is null
            // which signals the last db.
            do {
                try {
                    query.open( MessageText.format( SQL_LEGACY_SELECT_NEXT_DATABASE,
                        new Object[]{dbId} ) );
                    query.next();

                    databaseId = query.getInt( 1 );
                    dbIdIsNull = query.wasNull();
                    databaseName = query.getString( 2 );
                }
                catch( SAException ex ) {
                    ex.setLocalizedMessage( MessageText.format( SAUtils
                        .getLocalizedString( "SERVER_ERRM_LOAD_RUNNING_DATABASES_FAILED" ),
                        new Object[]{_name} ) );

                    throw ex;
                }
                finally {
                    query.close();
                }

                // wasNull is read before the name column, so it refers to the id column.
                if( dbIdIsNull ) {
                    // Get out of the loop.
                    break;
                }

                // Add the new database
                database = _getRunningDatabase( databaseName, databaseId );
                newDatabases.add( database );

                // Update the last id.
                dbId = String.valueOf( databaseId );
            }
            while( true );
        }
        else {
            try {
                // Iterate through all the databases.
                query.open( SQL_SELECT_DATABASES );

                while( query.next() ) {
                    databaseId = query.getInt( 1 );
                    databaseName = query.getString( 2 );

                    // Add the new database
                    database = _getRunningDatabase( databaseName, databaseId );
                    newDatabases.add( database );

                }
            }
            catch( SAException ex ) {
                ex.setLocalizedMessage( MessageText.format( SAUtils
                    .getLocalizedString( "SERVER_ERRM_LOAD_RUNNING_DATABASES_FAILED" ),
                    new Object[]{_name} ) );

                throw ex;
            }
            finally {
                query.close();
            }
        }

        // Now replace the old database list with the new one.
        _runningDatabases = newDatabases;

        return _runningDatabases;
    }


    /**
     * Quote the SQL identifier if necessary, taking into accout non-latin characters
     */
    public String prepareIdentifier( String s ) {
        return _saConnection.prepareIdentifier( s );
    }

    /**
     * Quote the SQL String if necessary, taking into accout non-latin characters
     */
    public String prepareString( String s ) {
        return _saConnection.prepareString( s );
    }

    /**
     * Quote the SQL identifier regardless.
     */
    public String quoteIdentifier( String s ) {
        return _saConnection.quoteIdentifier( s );
    }

    /**
     * Quote the SQL String regardless.
     */
    public String quoteString( String s ) {
        return _saConnection.quoteString( s );
    }

    /**
     * Creates an SAQuery object for this server. Closing this query is the responsibility of the
     * caller.
     */
    public SAQuery createQuery() {
        return _saConnection.createQuery();
    }

    /**
     * Creates a statement from the server connection using the default concurrency and cursor
     * parameters. The statement is returned.
     * 
     * @throws SAException
     */
    public Statement createStatement() throws SAException {
        return _saConnection.createStatement();
    }

    /**
     * Get a PreparedStatement to this server.
     * 
     * @throws SAException
     */
    public PreparedStatement prepareStatement( String text ) throws SAException {
        return _saConnection.prepareStatement( text );
    }

    /**
     * Verify the syntax of a SQL script
     * 
     * @param text
     *            SQL script to be verified
     * @throws SAException
     */
    public void verifySyntax( String text ) throws SAException {
        _saConnection.verifySyntax( text );
    }

    /**
     * Executes the given SQL script. Returns the number of rows affected, 0 if none.
     */
    public int execute( String command ) throws SAException {
        return _saConnection.executeUpdate( command, null, null );
    }

    /**
     * Executes the given SQL script. Returns the number of rows affected, 0 if none.
     */
    public int execute( String command, String lineTerminator, Statement statement )
                throws SAException {
        return _saConnection.executeUpdate( command, lineTerminator, statement );
    }

    /**
     * Cancels the execution of the last statement on this server.
     */
    public void cancelCurrentStatement() {
        _saConnection.cancelCurrentStatement();
    }

    /**
     * Gets whether or not the last statement executed on this server was cancelled.
     */
    public boolean wasLastStatementCancelled() {
        return _saConnection.wasLastStatementCancelled();
    }

    /** Gets the last SQL statement executed on this server */
    public String getLastSQL() {
        return _saConnection.getLastSQL();
    }

    /** Gets the SQL statement of the last error that occurred */
    public String getLastErrorSQL() {
        return _saConnection.getLastErrorSQL();
    }

    /**
     * Adds a listener that will be notified of server events.
     */
    public void addServerListener( SAServerListener listener ) {
        if( listener != null ) {
            _serverListeners.add( listener );
        }
    }

    /** Remove a server listener from this SA Server. */
    public void removeServerListener( SAServerListener listener ) {
        if( listener != null ) {
            _serverListeners.remove( listener );
        }
    }

    /** Get a running database on the server. */
    protected SADatabase _getRunningDatabase( String databaseName, int databaseId )
                throws SAException {
        // See if the database is already in the connected databases.
        SADatabase database = null;
        boolean found = false;

        int size = _connectedDatabases.size();
        for( int idx = 0; idx < size; ++idx ) {
            database = _connectedDatabases.get( idx );
            if( database.getDatabaseId() == databaseId ) {
                found = true;
                break;
            }
        }

        // For connected databases reuse the existing running instance.
        if( found ) {
            size = _runningDatabases.size();
            for( int idx = 0; idx < size; ++idx ) {
                database = _runningDatabases.get( idx );

                if( database.getDatabaseId() == databaseId ) {
                    return database;
                }
            }
        }

        // It was not found so create a new instance.
        return new SADatabase( databaseName, databaseId, this );
    }

    /** Loads all the server options. */
    protected void _loadServerOptions() throws SAException {
        SAQuery query = createQuery();
        String quittingTime;
        String requestLevelLogging;

        try {
            query.open( SQL_SELECT_OPTIONS );

            query.next();

            _areConnectionsDisabled = _isLegacy ? query.isOn( 1 ) : query.isYes( 1 ); // Disable_connections
            _livenessTimeout = query.getInt( 2 );

            quittingTime = query.getString( 3 );
            _rememberLastStatement = _isLegacy ? query.isOn( 4 ) : query.isYes( 4 ); // Remember_last_statement

            requestLevelLogging = query.getString( 5 );
            _requestLevelLogFile = query.getString( 6 );

            // Columns 7 to 10 are read only when request log size management is supported;
            // otherwise the filter ids, size and file count keep their current values.
            if( isRequestLogFileSizeManagementSupported() ) {
                // Requests for connection, requests for database, maximum log size, and max
                // files.
                if( query.isNull( 7 ) ) {
                    // A NULL filter is stored as -1, the same value the setters use for no filter.
                    _requestLevelLogConnectionId = -1;
                }
                else {
                    _requestLevelLogConnectionId = query.getInt( 7 );
                }

                if( query.isNull( 8 ) ) {
                    _requestLevelLogDatabaseId = -1;
                }
                else {
                    _requestLevelLogDatabaseId = query.getInt( 8 );
                }

                _maxLogFileSize = query.getInt( 9 );
                _maxLogFiles = query.getInt( 10 );
            }
        }
        finally {
            query.close();
        }

        // Set the values.
        // Quitting_time
        if( quittingTime.equals( LOG_STR_NONE ) ) {
            _quittingTime = null;
        }
        else {
            _quittingTime = quittingTime;
        }

        // Request_level_logging
        _requestLevelLogging = 0;

        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_ALL ) != -1 ) {
            _requestLevelLogging = LOG_ALL;
        }
        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_SQL ) != -1 ) {
            _requestLevelLogging |= LOG_SQL;
        }
        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_HOSTVARS ) != -1 ) {
            _requestLevelLogging |= LOG_HOSTVARS;
        }
        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_PLAN ) != -1 ) {
            _requestLevelLogging |= LOG_PLAN;
        }
        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_PROCEDURES ) != -1 ) {
            _requestLevelLogging |= LOG_PROCEDURES;
        }
        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_TRIGGERS ) != -1 ) {
            _requestLevelLogging |= LOG_TRIGGERS;
        }
        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_REPLACE ) != -1 ) {
            _requestLevelLogging |= LOG_REPLACE;
        }
        if( requestLevelLogging.toLowerCase().indexOf( LOG_STR_BLOCKS ) != -1 ) {
            _requestLevelLogging |= LOG_BLOCKS;
        }

        // The options have now been initialized.
        _areServerOptionsLoaded = true;
    }

    /** Save the server option to the server. */
    protected void _saveServerOption( String optionName, String optionValue ) throws SAException {
        // The value is quoted as a string; integer options use _saveServerIntOption, which inserts
        // the number unquoted.
        String optionStatement = MessageText.format( SQL_CALL_SA_SERVER_OPTION, new Object[]{
            prepareString( optionName ), quoteString( optionValue )} );
        execute( optionStatement );
    }

    /**
     * Save the server option to the server. Used instead of _saveServerOption when the value is an
     * int that wont be converted.
     */
    protected void _saveServerIntOption( String optionName, int optionValue ) throws SAException {
        String optionStatement = MessageText.format( SQL_CALL_SA_SERVER_OPTION,
            new Object[]{prepareString( optionName ), String.valueOf( optionValue )} );
        execute( optionStatement );
    }

    /**
     * Each server defaults to a SAConnection for the utility database. If the SAConnection is
     * changed then all the DB ojbects need to be updated. Remove the old connection and use the
     * new.
     */
    protected void _updateDefaultConnection() {
        // Picks a connection from a connected database, preferring a non-utility one. Returns null
        // as the default if no database is connected.
        SAConnection newDefaultConnection = null;
        SAConnection utilityConnection = null;
        SAConnection nonUtilityConnection = null;
        int size = _connectedDatabases.size();

        // try to get a non utility connection.
        for( int idx = 0; idx < size; ++idx ) {
            SADatabase database = _connectedDatabases.get( idx );
            if( !database.isConnected() ) {
                continue;
            }

            SAConnection saConnection = database.getSAConnection();
            // Find a non utility connection.
            if( utilityConnection != null || !saConnection.isUtility() ) {
                nonUtilityConnection = saConnection;
                break;
            }
            else {
                utilityConnection = saConnection;
            }
        }

        // Choose a new connection
        if( nonUtilityConnection != null ) {
            newDefaultConnection = nonUtilityConnection;
        }
        else if( utilityConnection != null ) {
            newDefaultConnection = utilityConnection;
        }

        // Now inform the listeners.
        for( int idx = 0; idx < _serverListeners.size(); ++idx ) {
            SAServerListener listener = _serverListeners.get( idx );
            listener.defaultConnectionChanged( this, _saConnection, newDefaultConnection );
        }

        _saConnection = newDefaultConnection;
    }
}
