package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * Represents an external environment object. An external environment encapsulates an external system that is accessible
 * from the database, such as the runtime for Java stored procedures or Perl database methods.
 * 
 * @see SADatabase#getExternalEnvSet()
 * @see SAExternalEnvSet
 */
public class SAExternalEnv
    extends SAObject<SAExternalEnv>
{
    /**
     * This enum defines constants which denote the various types of built-in external environments supported by the
     * engine: the 32 and 64-bit ESQL and ODBC interfaces, the CLR interface, the Java interface, and the Perl and PHP
     * interfaces.
     * 
     * @see SAExternalEnv#getBuiltinEnvType()
     */
    public enum EnvType {
        C_ESQL32(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_C_ESQL32" ),
            "c_esql32",
            false,
            false,
            null,
            false,
            null
        ),
        C_ESQL64(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_C_ESQL64" ),
            "c_esql64",
            false,
            false,
            null,
            false,
            null
        ),
        C_ODBC32(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_C_ODBC32" ),
            "c_odbc32",
            false,
            false,
            null,
            false,
            null
        ),
        C_ODBC64(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_C_ODBC64" ),
            "c_odbc64",
            false,
            false,
            null,
            false,
            null
        ),
        CLR(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_CLR" ),
            "clr",
            false,
            false,
            null,
            false,
            null
        ),
        JAVA(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_JAVA" ),
            "java",
            false,
            false,
            null,
            true,
            0x0080L
        ),
        PERL(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_PERL" ),
            "perl",
            true,
            true,
            SAUtils.getLocalizedString( "EXTENVOBJ_TYPE_PERL" ),
            true,
            0x4000L
        ),
        PHP(
            SAUtils.getLocalizedString( "EXTENV_ENV_TYPE_PHP" ),
            "php",
            true,
            true,
            SAUtils.getLocalizedString( "EXTENVOBJ_TYPE_PHP" ),
            true,
            0x8000L
        );
        
        /**
         * Returns null for a user-defined environment whose name matches no built-in type.
         */
        protected static EnvType _decode( String name ) {
            return ENV_TYPE_MAP.get( name );
        }
        
        protected String _localizedName;
        protected String _name;
        protected String _sqlKeyword;
        protected boolean _areExternalObjectsSupported;
        protected boolean _areExternalObjectsStrings;
        protected String _externalObjectTypeName;
        protected boolean _isTestConfigurationSupported;
        protected Long _defaultFileFilter;
        
        EnvType(
            String localizedName,
            String name,
            boolean areExternalObjectsSupported,
            boolean areExternalObjectsStrings,
            String externalObjectTypeName,
            boolean isTestConfigurationSupported,
            Long defaultFileFilter
        ) {
            _localizedName = localizedName;
            _name = name;
            // For example, "c_esql32" becomes the keyword "C_ESQL32".
            _sqlKeyword = _name.toUpperCase();
            _areExternalObjectsSupported = areExternalObjectsSupported;
            _areExternalObjectsStrings = areExternalObjectsStrings;
            // A null type name is replaced by the generic one, so getExternalObjectTypeName never
            // returns null.
            _externalObjectTypeName =
                externalObjectTypeName != null ?
                    externalObjectTypeName :
                    SAUtils.getLocalizedString( "EXTENVOBJ_TYPE_EXTENVOBJ" );
            _isTestConfigurationSupported = isTestConfigurationSupported;
            _defaultFileFilter = defaultFileFilter;
        }
        
        /**
         * Returns the environment type's localized name.
         * 
         * @return The environment type's localized name.
         */
        public String getLocalizedName() {
            return _localizedName;
        }
        
        /**
         * Returns the SQL keyword associated with the environment type (e.g. "JAVA").
         * 
         * @return The SQL keyword associated with the environment type.
         */
        public String getSQLKeyword() {
            return _sqlKeyword;
        }
        
        /**
         * Indicates if a built-in environment type supports external objects.
         * 
         * @return <code>true</code> if a built-in environment type supports external objects, <code>false</code>
         *         otherwise.
         * @see #areExternalObjectsStrings()
         * @see #getExternalObjectTypeName()
         */
        public boolean areExternalObjectsSupported() {
            return _areExternalObjectsSupported;
        }
        
        /**
         * Indicates if a built-in environment type refers to external objects by string names.
         * 
         * @return <code>true</code> if a built-in environment type refers to external objects by string names,
         *         <code>false</code> otherwise.
         * @see #areExternalObjectsSupported()
         */
        public boolean areExternalObjectsStrings() {
            return _areExternalObjectsStrings;
        }
        
        /**
         * Returns the name associated with an external object for a given built-in environment type.
         * 
         * @return The name associated with an external object for a given environment type. A generic external
         *         object type name is returned if the environment type has no specific one.
         * @see #areExternalObjectsSupported()
         */
        public String getExternalObjectTypeName() {
            return _externalObjectTypeName;
        }
        
        /**
         * Indicates if the test configuration operation is supported for a given built-in environment type.
         * 
         * @return <code>true</code> if the test configuration operation is supported for a given built-in environment
         *         type, <code>false</code> otherwise.
         */
        public boolean isTestConfigurationSupported() {
            return _isTestConfigurationSupported;
        }
        
        /**
         * Returns the default file filter to use for the location field for the corresponding external environment, if
         * any. A <code>null</code> is returned if no default file filter is associated with the specified built-in
         * environment type.
         * 
         * @return The default file filter to use for the location field for the corresponding external environment, if
         *         any.
         */
        public Long getDefaultFileFilter() {
            return _defaultFileFilter;
        }
    }
    
    /**
     * Denotes the definition scope (i.e. connection, database) associated with an external environment.
     * 
     * @see SAExternalEnv#getScope()
     */
    public enum Scope {
        CONNECTION(
            SAUtils.getLocalizedString( "EXTENV_SCOPE_CONNECTION" ),
            'C'
        ),
        DATABASE(
            SAUtils.getLocalizedString( "EXTENV_SCOPE_DATABASE" ),
            'D'
        );
        
        /**
         * Returns null for a scope character other than 'C' or 'D'.
         */
        protected static Scope _decode( char scope ) {
            return SCOPE_MAP.get( scope );
        }
        
        protected String _localizedName;
        protected char _scope;
        
        Scope(
            String localizedName,
            char scope
        ) {
            _localizedName = localizedName;
            _scope = scope;
        }
        
        public String getLocalizedName() {
            return _localizedName;
        }
    }
    
    /**
     * These maps are filled in the static block from each constant's stored name or character. Two
     * constants sharing a key would leave only the last one reachable.
     */
    protected static Map<String, EnvType> ENV_TYPE_MAP;
    protected static Map<Character, Scope> SCOPE_MAP;
    static {
        ENV_TYPE_MAP = new HashMap<String, EnvType>();
        for ( EnvType envType : EnvType.values() )
            ENV_TYPE_MAP.put( envType._name, envType );
        SCOPE_MAP = new HashMap<Character, Scope>();
        for ( Scope scope : Scope.values() )
            SCOPE_MAP.put( scope._scope, scope );
    }
    
    /**
     * Returns the display name for a given external environment name/environment type pair. If the specified
     * environment type is a built-in environment type, the corresponding localized name is returned. Otherwise, the
     * specified environment name is returned.
     * 
     * @param envName Optional environment name, returned when no environment type is specified.
     * @param builtinEnvType Optional environment type. A <code>null</code> value is supported.
     * @return The display name for the specified external environment name/environment type pair.
     * @see #getDisplayName()
     */
    public static String getDisplayName(
        String envName,
        EnvType builtinEnvType
    )
    {
        return builtinEnvType != null ? builtinEnvType._localizedName : envName;
    }
    
    /**
     * Returns the display name for the external object type associated with a given external environment type.
     * 
     * @param builtinEnvType Optional environment type. A <code>null</code> value is supported.
     * @return The display name for the external object type associated with a given external environment type.
     * @see EnvType#getExternalObjectTypeName()
     */
    public static String getDisplayExternalObjectTypeName(
        EnvType builtinEnvType
    )
    {
        // The second null check only matters as a guard, because the constructor already replaces
        // a null type name with the generic one.
        return builtinEnvType != null && builtinEnvType._externalObjectTypeName != null ?
            builtinEnvType._externalObjectTypeName :
                SAUtils.getLocalizedString( "EXTENVOBJ_TYPE_EXTENVOBJ" );
    }
    
    protected BigDecimal _objectId;
    protected String _name;
    protected EnvType _builtinEnvType;
    protected Scope _scope;
    protected boolean _supportsResultSets;
    protected String _location;
    protected Long _userId;
    protected String _userName;
    protected String _comment;
    
    /**
     * These hold the last loaded or saved values. They let modify send only changed clauses, and
     * let revert restore them.
     */
    protected String _locationCache;
    protected String _userNameCache;
    protected String _commentCache;
    
    public SAExternalEnv(
        SADatabase database
    ) {
        super( database );
    }
    
    @Override
    public void destroy() {
        if ( _isDestroyed )
            return;
        _objectId = null;
        _name = null;
        _builtinEnvType = null;
        _scope = null;
        _location = null;
        _userId = null;
        _userName = null;
        _comment = null;
        _locationCache = null;
        _userNameCache = null;
        _commentCache = null;
        super.destroy();
    }
    
    /**
     * Returns the external environment object id.
     * 
     * @return The external environment object id.
     * @exception UnsupportedOperationException
     *                Thrown if this external environment object hasn't been loaded from the database.
     * @see #getKey()
     */
    public BigDecimal getObjectId() {
        if ( !_isLoaded )
            throw new UnsupportedOperationException( "Can't obtain a new external environment's object id" );
        return _objectId;
    }
    
    /**
     * Returns the external environment name (e.g. "perl"). This value is user-defined for customized environments.
     * 
     * @return The external environment name.
     * @see #getBuiltinEnvType()
     */
    public String getName() {
        return _name;
    }
    
    /**
     * Returns the external environment type if the environment is a built-in environment; otherwise, <code>null</code>
     * is returned.
     * 
     * @return The external environment type if the environment is a built-in environment, or <code>null</code>
     *         otherwise.
     * @see #getName()
     */
    public EnvType getBuiltinEnvType() {
        return _builtinEnvType;
    }
    
    /**
     * Returns the external environment definition scope (e.g. "CONNECTION").
     * 
     * @return The external environment definition scope, or <code>null</code> if no scope is associated with the
     *         specified external environment.
     * @see #getBuiltinEnvType()
     */
    public Scope getScope() {
        return _scope;
    }
    
    /**
     * Returns a flag indicating if the external environment provides a way to return result sets to the client.
     * 
     * @return A flag indicating if the external environment provides a way to return result sets to the client.
     * @see #getBuiltinEnvType()
     */
    public boolean getSupportsResultSets() {
        return _supportsResultSets;
    }
    
    /**
     * Returns the environment's location (i.e. fully qualified path to the server's dynamic link or shared library).
     * 
     * @return The environment's location.
     * @see #setLocation(String)
     * @see #getBuiltinEnvType()
     * @see EnvType#getDefaultFileFilter()
     */
    public String getLocation() {
        return _location;
    }
    
    /**
     * Sets the environment's location.
     * 
     * @param location Fully qualified path to the server's dynamic link or shared library.
     * @see #getLocation()
     * @see EnvType#getDefaultFileFilter()
     */
    public void setLocation(
        String location
    )
    {
        _location = location;
    }
    
    /**
     * Returns the external environment's security context (i.e. user id).
     * 
     * @return The external environment's user id.
     * @exception UnsupportedOperationException
     *                Thrown if this external environment object hasn't been loaded from the database.
     * @see #getUserName()
     */
    public Long getUserId() {
        if ( !_isLoaded )
            throw new UnsupportedOperationException( "Can't obtain a new external environment's user id" );
        return _userId;
    }
    
    /**
     * Returns the external environment's security context (i.e. user name).
     * 
     * @return The external environment's security context. <code>null</code> is returned to indicate that the current
     *         effective user should be used.
     * @see #setUserName(String)
     * @see #getUserId()
     */
    public String getUserName() {
        return _userName;
    }
    
    /**
     * Sets the external environment's security context.
     * 
     * @param userName Optional user name. A <code>null</code> or empty string value is supported, and instructs the
     *        database engine to use the current connection user's security context.
     * @see #getUserName()
     */
    public void setUserName(
        String userName
    )
    {
        _userName = userName;
    }
    
    /**
     * Returns the external environment's comment.
     * 
     * @return The external environment's comment. <code>null</code> or the empty string is returned to indicate that
     *         there is no comment associated with the external environment.
     * @see #setComment(String)
     */
    public String getComment() {
        return _comment;
    }
    
    /**
     * Sets the external environment's comment.
     * 
     * @param comment Optional comment. A <code>null</code> or empty string value is supported, and removes the existing
     *        comment, if any.
     * @see #getComment()
     */
    public void setComment(
        String comment
    )
    {
        _comment = comment;
    }
    
    /**
     * Performs a test on an external environment in order to verify that the previously entered external environment
     * configuration is indeed valid.
     * 
     * @exception SAException
     *                Thrown if the test operation fails.
     * @see #getBuiltinEnvType()
     * @see EnvType#isTestConfigurationSupported()
     */
    public void testConfiguration()
        throws SAException
    {
        try {
            // restart the external environment
            _database.execute( "STOP EXTERNAL ENVIRONMENT "+_database.quoteIdentifier( _name ) );
            _database.execute( "START EXTERNAL ENVIRONMENT "+_database.quoteIdentifier( _name ) );
        }
        catch ( SAException e ) {
            // The original exception is rethrown with a localized message naming this environment.
            e.setLocalizedMessage(
                MessageText.format(
                    SAUtils.getLocalizedString( "EXTENV_ERRM_TEST_CONFIGURATION_FAILED" ),
                    new Object[]{ getDisplayName() }
                )
            );
            throw e;
        }
    }
    
    @Override
    public void load(
        boolean isReload
    )
        throws SAException
    {
        // Load events are fired after the query has closed. Changed means the environment was
        // already loaded, added means it is newly loaded, and removed means it was loaded but its
        // row is now gone.
        boolean wasLoaded = _isLoaded;
        SAQuery query = _database.createQuery();
        SAExternalEnvSet externalEnvSet = _database.getExternalEnvSet();
        
        // A plain load of an already loaded object keeps _isLoaded true when no row comes back, so
        // no deletion error is raised in that case.
        if ( isReload && wasLoaded )
            unload();
        try {
            query.open( SAExternalEnvSet.getQuerySQL( _database, _name ) );
            if ( query.next() )
                load( query );
        }
        catch ( SAException e ) {
            e.setLocalizedMessage(
                MessageText.format(
                    SAUtils.getLocalizedString( "EXTENV_ERRM_LOAD_FAILED" ),
                    new Object[]{ getDisplayName() }
                )
            );
            throw e;
        }
        finally {
            query.close();
        }
        if ( _isLoaded ) {
            if ( wasLoaded )
                externalEnvSet.objectChanged( this );
            else
                externalEnvSet.objectAdded( this );
        } else {
            if ( wasLoaded )
                externalEnvSet.objectRemoved( this );
            // A missing row is reported as deleted even when nothing was loaded before.
            throw new SAException(
                MessageText.format(
                    SAUtils.getLocalizedString( "EXTENV_ERRM_WAS_DELETED" ),
                    new Object[]{ getDisplayName() }
                )
            );
        }
    }
    
    @Override
    public void load(
        SAQuery query
    )
        throws SAException
    {
        // Column order must match the SAExternalEnvSet query: 1 object id, 2 name, 3 scope, 4
        // result-set flag, 5 location, 6 user id, 7 user name, 8 comment.
        _objectId = query.getBigDecimal( 1 );
        _name = query.getString( 2 );
        _scope = Scope._decode( query.getChar( 3 ) );
        _supportsResultSets = query.isYes( 4 );
        // the stored location uses a [SLASH] placeholder for path separators
        _location =
            query.getString( 5 ).replaceAll(
                "\\[SLASH\\]",
                Matcher.quoteReplacement( _database.getServer().isWindows() ? "\\" : "/" )
            );
        _userId = query.getLongObject( 6 );
        _userName = query.getString( 7 );
        _comment = query.getString( 8 );
        // The built-in type is decoded from the name, so it is null for a user-defined
        // environment.
        _builtinEnvType = EnvType._decode( _name );
        _isLoaded = true;
        _locationCache = _location;
        _userNameCache = _userName;
        _commentCache = _comment;
    }
    
    @Override
    public void unload()
        throws SAException
    {
        _isLoaded = false;
    }
    
    @Override
    public void create()
        throws SAException
    {
       throw new UnsupportedOperationException( "Can't create an external environment" );
    }
    
    /**
     * Returns false when neither the ALTER nor the COMMENT statement runs, and in that case no
     * reload is made. Both are always attempted, because &= does not short-circuit. After any
     * change the object is reloaded to pick up the server's values.
     */
    @Override
    public boolean modify()
        throws SAException
    {
        boolean result = true;
        
        // If this throws, the comment is not applied, and caches already updated by this step stay
        // in place.
        result &= !_executeAlterExternalEnv();
        result &= !_executeSetComment( true );
        if ( result )
            return false;
        load( false );
        return true;
    }
    
    /**
     * Restores only the editable fields. The other fields are never set by callers.
     */
    @Override
    public void revert() {
        _location = _locationCache;
        _userName = _userNameCache;
        _comment = _commentCache;
    }
    
    @Override
    public void delete()
        throws SAException
    {
        throw new UnsupportedOperationException( "Can't delete an external environment" );
    }
    
    @Override
    public SAExternalEnv duplicate()
        throws SAException
    {
        throw new UnsupportedOperationException( "Can't duplicate an external environment" );
    }
    
    @Override
    public Icon getIcon(
        boolean isSmallIcon
    )
    {
        return SAUtils.getIcon( "extenv", isSmallIcon );
    }
    
    @Override
    public String getDisplayName() {
        return getDisplayName( _name, _builtinEnvType );
    }
    
    public String getDisplayType() {
        return SAUtils.getLocalizedString( "EXTENV_TYPE_EXTENV" );
    }
    
    @Override
    public Object getKey() {
        return _objectId;
    }
    
    public String getScript()
        throws SAException
    {
        return _name;
    }
    
    protected boolean _executeAlterExternalEnv()
        throws SAException
    {
        // Only changed clauses are emitted. An unchanged object yields no statement and returns
        // false.
        boolean locationChanged = !SQLAnyUtils.equals( _location, _locationCache );
        boolean userNameChanged = !SQLAnyUtils.equals( _userName, _userNameCache );
        StringBuilder builder;
        
        if ( !locationChanged && !userNameChanged )
            return false;
        builder = new StringBuilder( 128 );
        builder.append( "ALTER EXTERNAL ENVIRONMENT " );
        builder.append( _database.quoteIdentifier( _name ) );
        if ( userNameChanged ) {
            builder.append( " USER " );
            // A null or empty user name is written as USER NULL, which clears the security
            // context.
            builder.append( _userName != null && !_userName.isEmpty() ? _database.quoteIdentifier( _userName ) : "NULL" );
        }
        if ( locationChanged ) {
            String location;
            
            builder.append( " LOCATION " );
            // Both separator kinds are stored as [SLASH], the reverse of the mapping done in
            // load(SAQuery). For example, "C:\x/y" is stored as "C:[SLASH]x[SLASH]y".
            location = _location.replaceAll( "[/\\\\]", "[SLASH]" );
            builder.append( _database.quoteString( location ) );
        }
        try {
            _database.execute( builder.toString() );
        }
        catch ( SAException e ) {
            e.setLocalizedMessage(
                MessageText.format(
                    SAUtils.getLocalizedString( "EXTENV_ERRM_MODIFY_FAILED" ),
                    new Object[]{ getDisplayName() }
                )
            );
            throw e;
        }
        // Caches are updated only after the statement succeeds, so a failed ALTER still counts as
        // a pending change.
        _locationCache = _location;
        _userNameCache = _userName;
        return true;
    }
    
    protected boolean _executeSetComment(
        boolean isModify
    )
        throws SAException
    {
        String statement = _getSetCommentStatement( isModify );
        
        if ( statement == null )
            return false;
        try {
            _database.execute( statement );
        }
        catch ( SAException e ) {
            e.setLocalizedMessage(
                MessageText.format(
                    SAUtils.getLocalizedString( "EXTENV_ERRM_SET_COMMENT_FAILED" ),
                    new Object[]{ getDisplayName() }
                )
            );
            throw e;
        }
        _commentCache = _comment;
        return true;
    }
    
    protected String _getSetCommentStatement(
        boolean isModify
    )
    {
        StringBuilder builder;
        
        // On create, an empty comment needs no statement. On modify, a statement is issued only if
        // the comment differs from the cached value, and a cleared comment becomes IS NULL.
        if ( !isModify && ( _comment == null || _comment.isEmpty() ) ||
             isModify && SQLAnyUtils.equals( _comment, _commentCache ) )
            return null;
        builder = new StringBuilder( 128 );
        builder.append( "COMMENT ON EXTERNAL ENVIRONMENT " );
        builder.append( _database.quoteIdentifier( _name ) );
        builder.append( " IS " );
        if ( _comment != null && !_comment.isEmpty() )
            builder.append( _database.quoteString( _comment ) );
        else
            builder.append( "NULL" );
        return builder.toString();
    }
}
