package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/** Represents a server that is defined for remote data access. */
public class SARemoteServer extends SAObject<SARemoteServer> {

    /** Remote server types. */
    public enum ServerType {
        /**
         * Flag order is isVersion11OrLaterOnly, isJDBCSupported, isRemoteDatabaseNameSupported. A
         * type that has isJDBCSupported set needs a JDBC entry in ServerClass, as SQL_ANYWHERE and
         * SYBASE_ASE have.
         */
        SQL_ANYWHERE( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_SQL_ANYWHERE" ), false, true, false ),
        ULTRALITE( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_ULTRALITE" ), true, false, false ),
        SYBASE_ASE( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_SYBASE_ASE" ), false, true, true ),
        IBM_DB2( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_IBM_DB2" ), false, false, true ),
        MS_SQL_SERVER( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_MICROSOFT_SQL_SERVER" ), false, false, true ),
        MS_ACCESS( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_MICROSOFT_ACCESS" ), true, false, true ),
        ORACLE( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_ORACLE" ), false, false, true ),
        MY_SQL( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_MY_SQL" ), true, false, true ),
        ADS( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_ADVANTAGE_DATABASE_SERVER" ), true, false, true ),
        GENERIC( SAUtils.getLocalizedString( "REMSERVER_SRV_TYPE_GENERIC" ), false, false, true );

        protected String _localizedName;
        protected boolean _isVersion11OrLaterOnly;
        protected boolean _isJDBCSupported;
        protected boolean _isRemoteDatabaseNameSupported;

        ServerType( String localizedName, boolean isVersion11OrLaterOnly, boolean isJDBCSupported,
                    boolean isRemoteDatabaseNameSupported ) {
            _localizedName = localizedName;
            _isVersion11OrLaterOnly = isVersion11OrLaterOnly;
            _isJDBCSupported = isJDBCSupported;
            _isRemoteDatabaseNameSupported = isRemoteDatabaseNameSupported;
        }

        /** Returns the localized name of the server type.
         * @return The localized name of the server type.
         */
        public String
        getLocalizedName() {
            return _localizedName;
        }

        /** Gets a flag indicating whether the server type can only be used with SQL Anywhere 11 and later.
         * @return True if the server type can only be used with SQL Anywhere 11 and later; false otherwise.
         */
        public boolean
        isVersion11OrLaterOnly() {
            return _isVersion11OrLaterOnly;
        }

        /** Gets a flag indicating whether the server type supports JDBC.
         * @return True if the server type supports JDBC; false otherwise.
         */
        public boolean
        isJDBCSupported() {
            return _isJDBCSupported;
        }

        /** Gets a flag indicating whether the server type supports the specification of a database name for remote APIs
         * that have a <i>remote_object_owner</i> parameter for the database name.
         * @return True if the server type supports the specification of a database name for remote APIs that have a
         *         remote_object_owner parameter for the database name; false otherwise.
         */
        public boolean
        isRemoteDatabaseNameSupported() {
            return _isRemoteDatabaseNameSupported;
        }
    }

    /** Remote server connection types. */
    public enum ConnectionType {
        ODBC( SAUtils.getLocalizedString( "REMSERVER_CONN_TYPE_ODBC" ) ),
        JDBC( SAUtils.getLocalizedString( "REMSERVER_CONN_TYPE_JDBC" ) );

        protected String _localizedName;

        ConnectionType( String localizedName ) {
            _localizedName = localizedName;
        }

        /** Returns the localized name of the connection type.
         * @return The localized name of the connection type.
         */
        public String
        getLocalizedName() {
            return _localizedName;
        }

    }

    /**
     * Mapping of server class to server type and connection type.
     * <br/><table border="1" cellspacing="0" cellpadding="2">
     * <tr align="center"><th>Server Type</th><th>Connection Type</th><th>Server Class</th></tr>
     * <tr><td>SQL_ANYWHERE</td><td>ODBC</td><td>saodbc</td></tr>
     * <tr><td>SQL_ANYWHERE</td><td>JDBC</td><td>sajdbc</td></tr>
     * <tr><td>ULTRALITE</td><td>ODBC</td><td>ulodbc</td></tr>
     * <tr><td>SYBASE_ASE</td><td>ODBC</td><td>aseodbc</td></tr>
     * <tr><td>SYBASE_ASE</td><td>JDBC</td><td>asejdbc</td></tr>
     * <tr><td>IBM_DB2</td><td>ODBC</td><td>db2odbc</td></tr>
     * <tr><td>MS_SQL_SERVER</td><td>ODBC</td><td>mssodbc</td></tr>
     * <tr><td>MS_ACCESS</td><td>ODBC</td><td>msaccessodbc</td></tr>
     * <tr><td>ORACLE</td><td>ODBC</td><td>oraodbc</td></tr>
     * <tr><td>MY_SQL</td><td>ODBC</td><td>mysqlodbc</td></tr>
     * <tr><td>ADS</td><td>ODBC</td><td>adsodbc</td></tr>
     * <tr><td>GENERIC</td><td>ODBC</td><td>odbc</td></tr>
     * </table>
     */
    protected enum ServerClass {
        /**
         * The fourth argument is the class name used for legacy databases. A null value means the
         * legacy name is the same as the current one.
         */
        SQL_ANYWHERE_ODBC( ServerType.SQL_ANYWHERE, ConnectionType.ODBC, "saodbc", "asaodbc" ),
        SQL_ANYWHERE_JDBC( ServerType.SQL_ANYWHERE, ConnectionType.JDBC, "sajdbc", "asajdbc" ),
        ULTRALITE_ODBC( ServerType.ULTRALITE, ConnectionType.ODBC, "ulodbc", null ),
        SYBASE_ASE_ODBC( ServerType.SYBASE_ASE, ConnectionType.ODBC, "aseodbc", null ),
        SYBASE_ASE_JDBC( ServerType.SYBASE_ASE, ConnectionType.JDBC, "asejdbc", null ),
        IBM_DB2_ODBC( ServerType.IBM_DB2, ConnectionType.ODBC, "db2odbc", null ),
        MS_SQL_SERVER_ODBC( ServerType.MS_SQL_SERVER, ConnectionType.ODBC, "mssodbc", null ),
        MS_ACCESS_ODBC( ServerType.MS_ACCESS, ConnectionType.ODBC, "msaccessodbc", null ),
        ORACLE_ODBC( ServerType.ORACLE, ConnectionType.ODBC, "oraodbc", null ),
        MY_SQL_ODBC( ServerType.MY_SQL, ConnectionType.ODBC, "mysqlodbc", null ),
        ADS_ODBC( ServerType.ADS, ConnectionType.ODBC, "adsodbc", null ),
        GENERIC_ODBC( ServerType.GENERIC, ConnectionType.ODBC, "odbc", null );

        protected ServerType _serverType;
        protected ConnectionType _connectionType;
        protected String _srvclass;
        protected String _srvclassLegacy;
        protected String _sqlKeyword;
        protected String _sqlKeywordLegacy;

        static {
            // Both the current and the legacy name map to the same constant, so parsing accepts
            // either spelling, e.g. "saodbc" and "asaodbc" both give SQL_ANYWHERE_ODBC. When there
            // is no legacy name, the second put uses the same key again and changes nothing.
            for( ServerClass sc : values() ) {
                SERVER_CLASS_MAP.put( sc._srvclass, sc );
                SERVER_CLASS_MAP.put( sc._srvclassLegacy, sc );
            }
        }

        /** Returns the server class enum corresponding to the specified server class.
         * @param srvclass string that represents a server class (e.g. "saodbc", "ulodbc", etc.).
         * @return   The ServerClass that corresponds to srvclass; or null if there is no corresponding ServerClass.
         */
        protected static ServerClass
        _decode( String srvclass ) {
            // The map is filled by this enum's static block, which runs before this static method,
            // so every known name is present by the time of the lookup. An unknown name gives
            // null.
            return SERVER_CLASS_MAP.get( srvclass );
        }

        /** Returns the SQL (CLASS ...) keyword for the specified SADatabase and server type and connection type.
         *  @param database SADatabase for which the (CLASS ...) keyword needed.
         *  @param serverType server type.
         *  @param connectionType connection type.
         *  @return SQL keyword.
         */
        protected static String
        _getSQLKeyword( SADatabase database, ServerType serverType, ConnectionType connectionType ) {
            // The first constant that matches the type and connection pair wins. Each pair appears
            // only once, so the result does not depend on declaration order.
            for( ServerClass sc : values() ) {
                if( sc._serverType == serverType && sc._connectionType == connectionType ) {
                    // The keyword is the upper-cased class name, e.g. "sajdbc" becomes "SAJDBC",
                    // or "ASAJDBC" for a legacy database.
                    return database.isLegacy() ? sc._sqlKeywordLegacy : sc._sqlKeyword;
                }
            }
            throw new AssertionError( "Server class does not exist for specified server type \"" + serverType + //NON-NLS
                                      "\" and connection type \"" + connectionType + '"' ); //NON-NLS
        }

        ServerClass( ServerType serverType, ConnectionType connectionType, String srvclass, String srvclassLegacy ) {
            _serverType = serverType;
            _connectionType = connectionType;
            _srvclass = srvclass;
            // An empty legacy name is treated the same as null, so _srvclassLegacy and
            // _sqlKeywordLegacy are never null.
            _srvclassLegacy = srvclassLegacy != null && !srvclassLegacy.isEmpty() ? srvclassLegacy :
                srvclass;
            _sqlKeyword = _srvclass.toUpperCase();
            _sqlKeywordLegacy = _srvclassLegacy.toUpperCase();
        }
    }

    /** Regular expression for breaking up a location of the form "dbfile;dbname;serverclass;connectionstring". */
    protected static final Pattern REGEX_LOCATION_SEMICOLON_SEPARATED = Pattern.compile(
        "\\A([^;]*);([^;]*);([^;]*);(.+)\\z" ); //NON-NLS

    /** Regular expression for breaking up a location of the form "owner.table.database.server". */
    protected static final Pattern REGEX_LOCATION_PERIOD_SEPARATED = Pattern.compile(
        "\\A([^.]+)\\.([^.]*)\\.([^.]*)\\.([^.]+)\\z" ); //NON-NLS

    // Map from server class to ServerClass enum.
    protected static Map<String, ServerClass> SERVER_CLASS_MAP = new HashMap<String, ServerClass>();

    /** SQL to call sp_remote_tables to test a connection. */
    protected static final String SQL_TEST_CONNECTION =
        "SELECT FIRST table_name FROM dbo.sp_remote_tables( {0}, NULL, NULL, NULL, 1 ) ORDER BY 1"; //NON-NLS

    /** SQL to call sp_remote_tables. */
    protected static final String SQL_CALL_SP_REMOTE_TABLES =
        "CALL dbo.sp_remote_tables( {0}, NULL, NULL, {1}, 1 )"; //NON-NLS

    /** SQL to call sp_remote_procedures. */
    protected static final String SQL_CALL_SP_REMOTE_PROCEDURES =
        "CALL dbo.sp_remote_procedures( {0}, NULL, NULL, {1} )"; //NON-NLS

    /** SQL keyword for NULL. */
    protected static final String SQL_NULL = "NULL"; //NON-NLS

    protected long _serverId;
    protected String _name;
    protected ServerType _serverType;
    protected ConnectionType _connectionType;
    protected String _connectionInfo;
    protected boolean _isReadOnly;
    protected List<SARemoteTable> _remoteTables;
    protected List<SARemoteProcedure> _remoteProcedures;
    protected boolean _areRemoteTablesLoaded;
    protected String _remoteTablesDatabaseName;
    protected boolean _areRemoteProceduresLoaded;
    protected String _remoteProceduresDatabaseName;
    protected boolean _wasDeleted;

    // Cached values (used to figure out differences when modifying).
    protected ServerType _serverTypeCache;
    protected ConnectionType _connectionTypeCache;
    protected String _connectionInfoCache;

    /** <b>PRIVATE API</b>: Builds a location string in the form "dbfile&lt;c&gt;dbname&lt;c&gt;serverclass&lt;c&gt;connectionstring"
     * (where &lt;c&gt; is the specified delimiter), suitable for use when defining SQL Anywhere tables on top of remote
     * data (the result can be used as the &lt;location&gt; part of an "AT" clause).
     * @param dbFile            the dbfile (database file) parameter of a connection string (normally blank if the
     *                          database server is running).
     * @param dbName            the dbn (database name) parameter of a connection string (normally blank if the
     *                          database name is specified in the "AT" clause as the &lt;db-name&gt; part).
     * @param serverClass       the server class (e.g. "saodbc", "sajdbc", etc.).
     * @param connectionString  the entire connection string containing all information required for connecting to the
     *                          remote server.
     * @param delimiter         the delimiter character to use for joining the other parts together.
     * @return The properly concatenated string.
     */
    public static String
    buildLocation( String dbFile, String dbName, String serverClass, String connectionString, char delimiter ) {
        // Only the two delimiters understood by parseLocation are accepted.
        if( delimiter != ';' && delimiter != '.' ) {
            throw new IllegalArgumentException( "Invalid delimiter character: '" + delimiter + "'" ); //NON-NLS
        }
        StringBuilder sb = new StringBuilder( 128 );
        // dbFile and connectionString are appended as given. A null dbName or serverClass leaves
        // its field empty, so there are always exactly three delimiters. For example, ("f", null,
        // "saodbc", "dsn", ';') gives "f;;saodbc;dsn".
        sb.append( dbFile );
        sb.append( delimiter );
        if( dbName != null && !dbName.isEmpty() ) {
            sb.append( dbName );
        }
        sb.append( delimiter );
        if( serverClass != null && !serverClass.isEmpty() ) {
            sb.append( serverClass );
        }
        sb.append( delimiter );
        sb.append( connectionString );
        return sb.toString();
    }

    /** <b>PRIVATE API</b>: Parses a location string of the form "dbfile;dbname;serverclass;connectionstring" or
     * "owner.table.database.server" and returns an array of the separate parts (in the order listed).
     * @param location  the location string to parse.
     * @return The array of the separate parts; or null if the location is null or empty.
     */
    public static String[] parseLocation( String location ) {
        if( location == null || location.isEmpty() ) {
            return null;
        }
        Pattern pattern;
        // Any semicolon at all selects the semicolon form. A connection string in that form may
        // contain periods, but a period-form location can never contain a semicolon.
        if( location.indexOf( ';' ) != -1 ) {
            // Location is in the form "dbfile;dbname;serverclass;connectionstring".
            pattern = REGEX_LOCATION_SEMICOLON_SEPARATED;
        } else {
            // Location is in the form "owner.table.database.server".
            pattern = REGEX_LOCATION_PERIOD_SEPARATED;
        }
        Matcher matcher = pattern.matcher( location );
        // Both patterns are anchored and demand four fields, so a location with too few fields is
        // rejected rather than partly parsed. In the semicolon form the last field takes the rest,
        // semicolons included.
        if( !matcher.matches() ) {
            throw new IllegalArgumentException( "Can't parse location: \"" + location + '"' );
        }
        String[] locationParts = new String[4];
        for (int i = 0; i < 4; ++i) {
            locationParts[i] = matcher.group( i + 1 );
        }
        return locationParts;
    }

    /** <b>PRIVATE API</b>: Creates a temporary copy of the specified remote server (and of the external login mapping,
     * if given) and attempts to connect to it. The temporary server is dropped afterwards.
     * @param remoteServer The remote server to test connection with.
     * @param externalLogin the external login mapping for the remote server to test the connection with (can be null).
     * @throws SAException if an error occurs.
     */
    public static void
    testConnection( SARemoteServer remoteServer, SAExternalLogin externalLogin ) throws SAException{
        // Create remote server with temporary name.
        SADatabase database = remoteServer.getDatabase();
        // A fresh name, capped at 128 characters, so the trial server does not collide with the
        // real one while both exist.
        String name = database.createTemporaryObjectName( remoteServer.getName(), 128 );
        SARemoteServer tempRemoteServer = null;
        try {
            // The duplicate has no database and is not loaded until create(), so the name and
            // read-only setting can still be set on it.
            tempRemoteServer = remoteServer.duplicate();
            tempRemoteServer.setDatabase( database );
            tempRemoteServer.setName( name );
            tempRemoteServer.create();
            // Create external login mapping.
            if( externalLogin != null ) {
                SAExternalLogin tempExternalLogin = externalLogin.duplicate();
                tempExternalLogin.setDatabase( database );
                tempExternalLogin.setServerName( name );
                // The mapping is created under the temporary server's name. It is not dropped
                // separately: dropping the temporary server removes external login mappings for
                // its id.
                tempExternalLogin.create();
            }
            // Verify connection.
            tempRemoteServer.testConnection();
        } finally {
            // create() loads the server only on success. If creation failed there is nothing to
            // drop, and the original exception propagates.
            if( tempRemoteServer != null && tempRemoteServer.isLoaded() ) {
                tempRemoteServer.delete();
            }
        }
    }

    /** Creates an empty (new) remote server.
     * @param database database that owns the server.
     */
    public
    SARemoteServer( SADatabase database ) {
        super( database );
    }

    @Override
    public void
    destroy() {
        // Calling destroy a second time does nothing.
        if( _isDestroyed ) {
            return;
        }
        _name = null;
        _serverType = null;
        _connectionType = null;
        _connectionInfo = null;
        if( _remoteTables != null ) {
            // Child remote tables and procedures are destroyed with their owner, because they hold
            // a reference back to this server.
            for( SARemoteTable remoteTable : _remoteTables ) {
                remoteTable.destroy();
            }
        }
        _remoteTables = null;
        if( _remoteProcedures != null ) {
            for( SARemoteProcedure remoteProcedure : _remoteProcedures ) {
                remoteProcedure.destroy();
            }
        }
        _remoteProcedures = null;
        _remoteTablesDatabaseName = null;
        _remoteProceduresDatabaseName = null;
        _serverTypeCache = null;
        _connectionTypeCache = null;
        _connectionInfoCache = null;
        super.destroy();
    }

    /** Returns the server id of this server.
     * @return The server id of this server.
     */
    public long
    getServerId() {
        // A server id exists only after the server has been read from the database.
        if( !_isLoaded ) {
            throw new UnsupportedOperationException( "Can't obtain a new remote server's server id" );
        }
        return _serverId;
    }

    /** Returns the name of this server.
     * @return The name of this server.
     */
    public String
    getName() {
        return _name;
    }

    /** Sets the name of this server. This is only allowed for a new remote server that hasn't yet been created.
     * @param name new name.
     */
    public void
    setName( String name ) {
        // The server name is fixed once the server exists. _executeAlterRemoteServer never renames
        // it.
        if( _isLoaded ) {
            throw new UnsupportedOperationException( "Can't modify an existing remote server's name" );
        }
        _name = name;
    }

    /** Returns the server type (not necessarily related to the server class in the case of SQL Anywhere servers).
     * @return The server type.
     */
    public ServerType
    getServerType() {
        return _serverType;
    }

    /** Sets server type (not necessarily related to the server class in the case of SQL Anywhere servers).
     * @param serverType new server type.
     */
    public void
    setServerType( ServerType serverType ) {
        _serverType = serverType;
    }

    /** Returns the connection type.
     * @return The connection type.
     */
    public ConnectionType
    getConnectionType() {
        return _connectionType;
    }

    /** Sets connection type.
     * @param connectionType new connection type.
     */
    public void
    setConnectionType( ConnectionType connectionType ) {
        _connectionType = connectionType;
    }

    /** Returns the connection string or ODBC data source string needed to access the server.
     * @return The connection string or ODBC data source string need to access the server.
     */
    public String
    getConnectionInfo() {
        return _connectionInfo;
    }

    /** Sets connection string or ODBC data source string needed to access the server.
     * @param connectionInfo new connection string or ODBC data source string.
     */
    public void
    setConnectionInfo( String connectionInfo ) {
        _connectionInfo = connectionInfo;
    }

    /** Returns the read-only setting of this server. A remote server that is defined as read-only only supports query
     * operations.
     * @return The read-only setting of this server.
     */
    public boolean
    isReadOnly() {
        return _isReadOnly;
    }

    /** Sets the read-only setting of this server. This is only allowed for a new remote server that hasn't yet been
     * created.
     * @param isReadOnly new read-only setting.
     */
    public void
    setReadOnly( boolean isReadOnly ) {
        // Read-only can only be set in CREATE SERVER. ALTER SERVER here never changes it.
        if( _isLoaded ) {
            throw new UnsupportedOperationException( "Can't modify an existing remote server's read-only setting" );
        }
        _isReadOnly = isReadOnly;
    }

    /** Returns the list of tables or views that are currently defined on the remote server. An empty
     * remoteDatabaseName can be specified for database servers where a database name is omitted in the "AT" clause. As
     * with all "AT" string literals, the database name is case-sensitive.
     * @param remoteDatabaseName the database name to specify in the <i>remote_object_owner</i> parameter to
     *                           sp_remote_tables; pass null or an empty string for database systems that support
     *                           omitting the database name in the "AT" clause.
     * @return The remote tables in a database for the remote server.
     * @throws SAException if there is an error loading tables.
     * @see ServerType#isRemoteDatabaseNameSupported()
     */
    public List<SARemoteTable>
    getRemoteTables( String remoteDatabaseName ) throws SAException {
        if( !_isLoaded ) {
            throw new UnsupportedOperationException( "Can't obtain a new remote server's remote tables" );
        }
        // The lists cached for one database name are reused only while the same name is requested.
        // Any other name reloads the list and replaces the cache.
        if( !_areRemoteTablesLoaded || !SQLAnyUtils.equals( remoteDatabaseName, _remoteTablesDatabaseName ) ) {
            _loadRemoteTables( remoteDatabaseName );
        }
        return _remoteTables;
    }

    /** Returns the list of procedures that are currently defined on the remote server. An empty
     * remoteDatabaseName can be specified for database servers where a database name is omitted in the "AT" clause. As
     * with all "AT" string literals, the database name is case-sensitive.
     * @param remoteDatabaseName the database name to specify in the <i>remote_object_owner</i> parameter to
     *                           sp_remote_procedures; pass null or an empty string for database systems that support
     *                           omitting the database name in the "AT" clause.
     * @return The remote procedures for a remote server.
     * @throws SAException if there is an error loading procedures.
     * @see ServerType#isRemoteDatabaseNameSupported()
     */
    public List<SARemoteProcedure>
    getRemoteProcedures( String remoteDatabaseName ) throws SAException {
        if( !_isLoaded ) {
            throw new UnsupportedOperationException( "Can't obtain a new remote server's remote procedures" );
        }
        if( !_areRemoteProceduresLoaded || !SQLAnyUtils.equals( remoteDatabaseName, _remoteProceduresDatabaseName ) ) {
            _loadRemoteProcedures( remoteDatabaseName );
        }
        return _remoteProcedures;
    }

    /** Tests connection to this remote server. If this remote server has not yet been created, then an exception is thrown.
     * @throws SAException if a connection cannot be established.
     */
    public void
    testConnection() throws SAException {
        SAQuery query = _database.createQuery();
        // The server name goes in as a quoted string literal, because sp_remote_tables takes it as
        // a value, not an identifier.
        String sql = MessageText.format( SQL_TEST_CONNECTION, new Object[]{ _database.quoteString( _name ) } );
        try {
            query.open( sql );
            // An empty result also counts as a failure, although no database error was raised.
            if( !query.next() ) {
                throw new SAException( SAUtils.getLocalizedString( "REMSERVER_ERRM_TEST_CONNECTION_FAILED" ) );
            }
            query.getString( 1 ); // Forces the result to be retrieved from the server. If no database server error is
                                  // thrown, then the connection works.
        } catch( SAException e ) {
            // Whatever the underlying error, the user sees a localized message that names this
            // server.
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_TEST_CONNECTION_FAILED" ), new Object[]{ getDisplayName() }
            ) );
            throw e;
        } finally {
            query.close();
        }
    }

    //******************************************************************************************************************
    // SAObject implementation
    //******************************************************************************************************************

    @Override
    public void
    load( boolean notify ) throws SAException {
        // The previous loaded state is captured before unload() clears it. It decides below
        // whether listeners get added, changed or removed.
        boolean loadedFlag = _isLoaded;
        SAQuery query = _database.createQuery();
        SARemoteServerSet remoteServerSet = _database.getRemoteServerSet();
        // Without notify, the current state is overwritten in place and the connection is not
        // closed.
        if( notify && loadedFlag ) unload();
        try {
            query.open( SARemoteServerSet.getQuerySQL( _database, _name ) );
            if( query.next() ) {
                load( query );
            }
        } catch( SAException e ) {
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_LOAD_FAILED" ), new Object[]{ getDisplayName() } ) );
            throw e;
        } finally {
            query.close();
        }
        // A missing row leaves _isLoaded false, meaning the server was dropped elsewhere.
        // Listeners are told it was removed, and the caller gets an exception.
        if( _isLoaded ) {
            if( loadedFlag ) {
                remoteServerSet.objectChanged( this );
            } else {
                remoteServerSet.objectAdded( this );
            }
        } else {
            if( loadedFlag ) {
                remoteServerSet.objectRemoved( this );
            }
            throw new SAException( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_WAS_DELETED" ), new Object[]{ getDisplayName() } ) );
        }
    }

    @Override
    public void
    load( SAQuery query ) throws SAException {
        // The columns are read by position, so their order must match
        // SARemoteServerSet.getQuerySQL: id, name, class, connection info, read-only flag.
        _serverId = query.getLong( 1 );
        _name = query.getString( 2 );
        String serverClassString = query.getString( 3 );
        _connectionInfo = query.getString( 4 );
        _isReadOnly = query.isYes( 5 );
        ServerClass serverClass = ServerClass._decode( serverClassString );
        // The type and connection type are derived from the stored class name. The legacy and
        // current names decode to the same pair.
        _serverType = serverClass._serverType;
        _connectionType = serverClass._connectionType;
        _isLoaded = true;
        // These snapshots are the baseline that modify() compares against and that revert()
        // restores.
        _serverTypeCache = _serverType;
        _connectionTypeCache = _connectionType;
        _connectionInfoCache = _connectionInfo;
    }

    @Override
    public void
    unload() throws SAException {
        _isLoaded = false;
        _areRemoteTablesLoaded = false;
        // Clearing the names as well as the flags forces a reload even if the same database name
        // is asked for again.
        _remoteTablesDatabaseName = null; // Reset so that remote tables are loaded again if getRemoteTables is called.
        _areRemoteProceduresLoaded = false;
        _remoteProceduresDatabaseName = null; // Reset so that remote procedures are loaded again if getRemoteProcedures is called.
        // After DROP SERVER the server no longer exists, so closing its connection is skipped.
        if( !_wasDeleted ) {
            try {
                // Close connection to the remote server so that schema changes can take effect. If there was error closing the connection then swallow it because it's
                // not serious.
                _executeConnectionClose();
            } catch( SAException e ) {
                // Not serious (swallow it).
            }
        }
    }

    @Override
    public void
    create() throws SAException {
        _executeCreateRemoteServer();
        // Reloading picks up the server id that the database assigned, and notifies the set that a
        // server was added.
        load( false );
    }

    @Override
    public boolean
    modify() throws SAException {
        // Nothing is executed and nothing is reloaded when no alterable property changed.
        if( !_executeAlterRemoteServer() ) {
            return false;
        }
        load( false );
        return true;
    }

    @Override
    public void
    revert() {
        // Only the properties that ALTER SERVER can change are restored. The name and read-only
        // setting cannot differ from what is stored.
        _serverType = _serverTypeCache;
        _connectionType = _connectionTypeCache;
        _connectionInfo = _connectionInfoCache;
    }

    @Override
    public void
    delete() throws SAException {
        // Proxy tables must go first, because a server that still has proxy tables cannot be
        // dropped.
        _dropProxyTables();
        // This sets _wasDeleted, so the unload() below does not try to close a connection to a
        // server that no longer exists.
        _executeDropRemoteServer();
        _database.getRemoteServerSet().objectRemoved( this );
        unload();
        destroy();
    }

    @Override
    public SARemoteServer
    duplicate() throws SAException {
        // The copy has no database and is unloaded, so the caller must set a database before
        // creating it.
        SARemoteServer newRemoteServer = new SARemoteServer( null );
        newRemoteServer.setName( _name );
        newRemoteServer.setServerType( _serverType );
        newRemoteServer.setConnectionType( _connectionType );
        newRemoteServer.setConnectionInfo( _connectionInfo );
        newRemoteServer.setReadOnly( _isReadOnly );
        // The copy is unloaded, so getScript() on it returns this script instead of building one.
        newRemoteServer._script = getScript(); // Duplicate script if known.
        return newRemoteServer;
    }

    @Override
    public Icon
    getIcon( boolean opened ) {
        return SAUtils.getIcon( "remserver", opened ); //NON-NLS
    }

    @Override
    public String
    getDisplayName() {
        return _name;
    }

    public String
    getDisplayType() {
        return SAUtils.getLocalizedString( "REMSERVER_TYPE_REMSERVER" );
    }

    @Override
    public Object
    getKey() {
        // The key is the server id, so it is meaningful only once the server is loaded.
        return _serverId;
    }

    public String
    getScript() throws SAException {
        // Only a loaded server has the database state needed to build the statement.
        if( !_isLoaded ) {
            // A server that is not loaded keeps whatever script it was given.
            return _script;
        }
        _script = SQLAnyUtils.buildScript( new String[]{ _getCreateRemoteServerStatement() } );
        return _script;
    }

    //******************************************************************************************************************
    // Protected methods
    //******************************************************************************************************************

    /** Loads tables for the remote server.
     * @param remoteDatabaseName database in which to load the tables.
     * @throws SAException if there is an error loading the tables.
     */
    protected void
    _loadRemoteTables( String remoteDatabaseName ) throws SAException {
        SAQuery query = _database.createQuery();
        // A new list replaces the old one even if loading then fails, so the loaded flag is
        // cleared first and a failed call forces a reload next time.
        _areRemoteTablesLoaded = false;
        _remoteTables = new ArrayList<SARemoteTable>();
        String sql = MessageText.format( SQL_CALL_SP_REMOTE_TABLES, new Object[]{
            _database.quoteString( _name ),
            ( remoteDatabaseName != null && !remoteDatabaseName.isEmpty() ? _database.quoteString( remoteDatabaseName )
                                                                          : SQL_NULL )
        } );
        try {
            query.open( sql );
            while( query.next() ) {
                String tableName = query.getString( 1 );
                String ownerName = query.getString( 2 );
                String tableType = query.getString( 3 );
                String remarks = query.getString( 4 );
                // SYS tables do not work with proxy tables.
                if( _serverType == ServerType.SQL_ANYWHERE && ownerName != null && ownerName.equals( "SYS" ) ) {
                    continue;
                }
                // Create table.
                _remoteTables.add( new SARemoteTable( this, tableName, ownerName, tableType, remarks ) );
            }
        } catch( SAException e ) {
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_LOAD_TABLE_SET_FAILED" ),
                new Object[]{ getDisplayName() }
            ) );
            throw e;
        } finally {
            query.close();
        }
        // Sort remote tables.
        Collections.sort( _remoteTables );
        // The flags are set only after a full successful read, so an error makes the next call
        // retry.
        _areRemoteTablesLoaded = true;
        _remoteTablesDatabaseName = remoteDatabaseName;
    }

    /** Loads procedures for the remote server.
     * @throws SAException if an error occurs loading procedures.
     * @param remoteDatabaseName database in which to load the procedures.
     */
    protected void
    _loadRemoteProcedures( String remoteDatabaseName ) throws SAException {
        SAQuery query = _database.createQuery();
        _areRemoteProceduresLoaded = false;
        _remoteProcedures = new ArrayList<SARemoteProcedure>();
        String sql = MessageText.format( SQL_CALL_SP_REMOTE_PROCEDURES, new Object[]{
            _database.quoteString( _name ),
            remoteDatabaseName != null && !remoteDatabaseName.isEmpty() ? _database.quoteString( remoteDatabaseName ) : SQL_NULL
        } );
        try {
            query.open( sql );
            while( query.next() ) {
                String procedureName = query.getString( 1 );
                String ownerName = query.getString( 2 );
                String remarks = query.getString( 3 );
                // SYS procedures do not work with proxy procedures.
                if( _serverType == ServerType.SQL_ANYWHERE && ownerName != null && ownerName.equals( "SYS" ) ) {
                    continue;
                }
                // Create procedure.
                _remoteProcedures.add( new SARemoteProcedure( this, procedureName, ownerName, remarks ) );
            }
        } catch( SAException e ) {
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_LOAD_PROCEDURE_SET_FAILED" ),
                new Object[]{ getDisplayName() }
            ) );
            throw e;
        } finally {
            query.close();
        }
        // Sort remote procedures.
        Collections.sort( _remoteProcedures );
        // The flags are set only after success, as with tables.
        _areRemoteProceduresLoaded = true;
        _remoteProceduresDatabaseName = remoteDatabaseName;
    }

    /** Creates this remote server in the database.
     * @throws SAException if an error occurs creating the remote server.
     */
    protected void
    _executeCreateRemoteServer() throws SAException {
        try {
            _database.execute( _getCreateRemoteServerStatement() );
        } catch( SAException e ) {
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_CREATE_FAILED" ), new Object[]{ getDisplayName() } ) );
            throw e;
        }
    }

    /** Returns a SQL "CREATE SERVER" statement for this remote server.
     * @return The "CREATE SERVER" statement for this remote server.
     */
    protected String
    _getCreateRemoteServerStatement() {
        StringBuilder sb = new StringBuilder( 128 );
        sb.append( "CREATE SERVER " ); //NON-NLS
        sb.append( _database.quoteIdentifier( _name ) );
        sb.append( " CLASS " ); //NON-NLS
        // The class keyword depends on whether the database is legacy. An unsupported type and
        // connection pair throws an AssertionError here before any SQL runs.
        sb.append( _database.quoteString( ServerClass._getSQLKeyword( _database, _serverType, _connectionType ) ) );
        sb.append( " USING " ); //NON-NLS
        sb.append( _database.quoteString( _connectionInfo ) );
        if( _isReadOnly ) {
            sb.append( " READ ONLY" ); //NON-NLS
        }
        return sb.toString();
    }

    /** Modifies the properties of this remote server in the database.
     * @return True if the specified alter remote server statement was executed successfully; false if the alter remote server statement was not executed because no properties were actually modified.
     * @throws SAException if an error occurs modifying the connection definition for the remote server.
     */
    protected boolean
    _executeAlterRemoteServer() throws SAException {
        // Enums are compared by identity. Changing either the type or the connection type resends
        // CLASS, because the two together choose a single class keyword.
        boolean needsServerClass = ( _serverType != _serverTypeCache ) ||
                                   ( _connectionType != _connectionTypeCache );
        // The comparison is null-aware, so setting connection info from null to a value counts as
        // a change.
        boolean needsConnectionInfo = !SQLAnyUtils.equals( _connectionInfo, _connectionInfoCache );
        // Do nothing if nothing changed.
        if( !needsServerClass && !needsConnectionInfo ) {
            return false;
        }
        StringBuilder sb = new StringBuilder( 128 );
        sb.append( "ALTER SERVER " ); //NON-NLS
        sb.append( _database.quoteIdentifier( _name ) );
        if( needsServerClass ) {
            sb.append( " CLASS " ); //NON-NLS
            sb.append( _database.quoteString( ServerClass._getSQLKeyword( _database, _serverType, _connectionType ) ) );
        }
        if( needsConnectionInfo ) {
            sb.append( " USING " ); //NON-NLS
            sb.append( _database.quoteString( _connectionInfo ) );
        }
        try {
            _database.execute( sb.toString() );
        } catch( SAException e ) {
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_MODIFY_FAILED" ), new Object[]{ getDisplayName() } ) );
            throw e;
        }
        // Cache new options.
        _serverTypeCache = _serverType;
        _connectionTypeCache = _connectionType;
        _connectionInfoCache = _connectionInfo;
        return true;
    }

    /** Deletes proxy tables for this remote server in the database, so that the remote server can be dropped.
     * @throws SAException if an error occurs dropping the proxy tables.
     */
    protected void
    _dropProxyTables() throws SAException {
        // The loop walks a copy, so deleting tables while iterating does not disturb the
        // iteration.
        Collection<SATable> tables = new LinkedHashSet<SATable>( _database.getTableSet().getObjects() );
        // For each of the tables, check to see if they are from this remote
        // server and delete it if they are.
        for( SATable table : tables ) {
            Long serverId = table.getServerId();
            // Local tables have a null server id and are skipped. The unboxed comparison runs only
            // after the null check.
            if( serverId != null && serverId == _serverId ) {
                table.delete();
            }
        }
    }

    /** Drops this remote server from the database.
     * @throws SAException if an error occurs dropping the remote server.
     */
    protected void
    _executeDropRemoteServer() throws SAException {
        StringBuilder sb = new StringBuilder( 128 );
        sb.append( "DROP SERVER " ); //NON-NLS
        sb.append( _database.quoteIdentifier( _name ) );
        try {
            _database.execute( sb.toString() );
            // This is set only after the DROP succeeds, so a failed drop still lets unload() close
            // the connection.
            _wasDeleted = true;
        } catch( SAException e ) {
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_DELETE_FAILED" ), new Object[]{ getDisplayName() }
            ) );
            throw e;
        }
        // Destroy/remove remote procedures and external login mappings.
        _database.getProcedureSet()._removeAllForServer( _serverId );
        _database.getExternalLoginSet()._removeAllForServer( _serverId );
    }

    /** Closes the connection for this remote server in the database.
     * @throws SAException if there is an error closing the connection.
     */
    protected void
    _executeConnectionClose() throws SAException {
        StringBuilder sb = new StringBuilder( 128 );
        sb.append( "ALTER SERVER " ); //NON-NLS
        sb.append( _database.quoteIdentifier( _name ) );
        sb.append( " CONNECTION CLOSE" ); //NON-NLS
        try {
            _database.execute( sb.toString() );
        } catch( SAException e ) {
            e.setLocalizedMessage( MessageText.format(
                SAUtils.getLocalizedString( "REMSERVER_ERRM_CLOSE_CONNECTION_FAILED" ),
                new Object[]{ getDisplayName() } ) );
            throw e;
        }
    }
}
