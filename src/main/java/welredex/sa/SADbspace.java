package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Icon;

/**
 * A SQL Anywhere database space.
 *
 * @see SADatabase#getDbspaceSet()
 */
public class SADbspace extends SAObject<SADbspace> {

    public static final String DBSPACE_SYSTEM = "system";
    public static final String DBSPACE_TEMPORARY = "temporary";

    /**
     * These are 1-based column positions in SQL_SELECT_PERMS and must follow the order of its
     * SELECT list.
     */
    protected static final int RSC_GRANTEE = 1;
    protected static final int RSC_GROUP = 2;

    /**
     * The dbspace name is substituted as literal text at {0}, so callers pass it through
     * prepareString first. user_group is 'Y' only when the grantee has the GROUP authority,
     * because the outer join leaves A.auth null otherwise.
     */
    protected static final String SQL_SELECT_PERMS = "" +
            "SELECT E.user_name, " +
                   "IFNULL( A.auth, 'N', 'Y' ) AS user_group " +
            "FROM SYS.SYSDBSPACEPERM P " +
              "JOIN SYS.SYSUSER E ON E.user_id = P.grantee " +
              "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY A ON A.user_id = P.grantee AND A.auth = 'GROUP' " +
              "JOIN SYS.SYSDBSPACE D ON D.dbspace_id = P.dbspace_id " +
            "WHERE D.dbspace_name = '{0}' " +
            "ORDER BY E.user_name";

    /**
     * Each unit pairs a localized label for display with the keyword appended verbatim after the
     * amount in ALTER DBSPACE ... ADD. For example, (10, MEGABYTES) produces "ADD 10 MB".
     */
    public static enum PreallocationUnits {
        PAGES( SAUtils.getLocalizedString( "DBSPACE_PREALLOC_UNITS_PAGES" ), "PAGES" ),
        BYTES( SAUtils.getLocalizedString( "DBSPACE_PREALLOC_UNITS_BYTES" ), "BYTES" ),
        KILOBYTES( SAUtils.getLocalizedString( "DBSPACE_PREALLOC_UNITS_KILOBYTES" ), "KB" ),
        MEGABYTES( SAUtils.getLocalizedString( "DBSPACE_PREALLOC_UNITS_MEGABYTES" ), "MB" ),
        GIGABYTES( SAUtils.getLocalizedString( "DBSPACE_PREALLOC_UNITS_GIGABYTES" ), "GB" ),
        TERABYTES( SAUtils.getLocalizedString( "DBSPACE_PREALLOC_UNITS_TERABYTES" ), "TB" );

        /**
         * Legacy databases are offered every unit except BYTES. Callers should pick units from
         * this set instead of PreallocationUnits.values(), which always returns all six.
         */
        public static EnumSet<PreallocationUnits> values( SADatabase database ) {
            if( database.isLegacy() )
                return EnumSet.of( PAGES, KILOBYTES, MEGABYTES, GIGABYTES, TERABYTES );
            return EnumSet.allOf( PreallocationUnits.class );
        }

        protected String _localizedName;
        protected String _sqlKeyword;

        private PreallocationUnits( String localizedName, String sqlKeyword ) {
            _localizedName = localizedName;
            _sqlKeyword = sqlKeyword;
        }

        public String getLocalizedName() {
            return _localizedName;
        }

        public String getSQLKeyword() {
            return _sqlKeyword;
        }
    }

    /**
     * This id is set only by load(SAQuery) and doubles as the map key returned by getKey(), so it
     * means nothing until the dbspace is loaded.
     */
    protected short _dbspaceId;
    protected String _name;
    protected boolean _isSystem;
    protected boolean _isTemporary;
    protected String _fileName;

    // Data memebers in this section act as a local cache for use as old data values when modifying.
    protected String _fileNameCache;

    public SADbspace( SADatabase database ) {
        super( database );
    }

    @Override
    public void destroy() {
        // Repeat calls are ignored so that the fields are cleared and super.destroy() runs only
        // once.
        if( _isDestroyed )
            return;

        _name = null;
        _fileName = null;
        _fileNameCache = null;

        super.destroy();
    }

    /**
     * Returns the unique identifier of this dbspace. This value is also used as the key of this object. May only be
     * called on a loaded dbspace.
     *
     * @return The dbspace id.
     * @throws UnsupportedOperationException If called on a dbspace that isn't yet loaded.
     * @see #getKey()
     */
    public short getDbspaceId() {
        if( !_isLoaded )
            throw new java.lang.UnsupportedOperationException( "Can't obtain a new dbspace's dbspace id" );

        return _dbspaceId;
    }

    /**
     * Returns the name of this dbspace. This is also used as the display name of this object.
     *
     * @return The dbspace name.
     * @see #getDisplayName()
     */
    public String getName() {
        return _name;
    }

    /**
     * Renames this dbspace. Note that this does not call {@link #modify()}. This merely changes this dbspace's name in
     * memory. May only be called on a dbspace that isn't yet loaded.
     *
     * @param name The name of this dbspace.
     * @throws UnsupportedOperationException If called on a dbspace that is already loaded.
     */
    public void setName( String name ) {
        if( _isLoaded )
            throw new java.lang.UnsupportedOperationException( "Can't modify an existing dbspace's name" );

        _name = name;
    }

    /**
     * Determines if this dbspace is the database's system dbspace.
     *
     * @return True if this dbspace is the system dbspace.
     */
    public boolean isSystem() {
        return _isSystem;
    }

    /**
     * Determines if this dbspace represents the database's temporary file.
     *
     * @return True if this dbspace represents the database's temporary file.
     */
    public boolean isTemporary() {
        return _isTemporary;
    }

    /**
     * Gets the absolute or relative path to the file that is used by this dbspace.
     *
     * @return The file name.
     */
    public String getFileName() {
        return _fileName;
    }

    /**
     * Sets the absolute or relative path to the file that is used by this dbspace. Note that this does not call
     * {@link #modify()}. This merely changes this dbspace's file name in memory.
     *
     * @param fileName The file name.
     */
    public void setFileName( String fileName ) {
        _fileName = fileName;
    }

    /**
     * Gets the permissions that are granted on this dbspace.
     *
     * @return The list of permissions.
     * @throws SAException If an error occurs retrieving permissions.
     */
    public List<SAPermission> getPermissions() throws SAException {
        SAQuery query = _database.createQuery();
        List<SAPermission> permissions = new ArrayList<>();
        String userName;
        int privilege;
        boolean isGroup;

        try {
            query.open(
                    MessageText.format(
                            SQL_SELECT_PERMS,
                            new Object[] { _database.prepareString( _name ) }
                    )
            );

            // Every row becomes a permission with the fixed value 32768. Groups additionally get
            // the 0x1000 bit, so a group grantee carries 32768 | 4096 = 36864.
            while( query.next() ) {
                userName = query.getString( RSC_GRANTEE );
                isGroup = query.isYes( RSC_GROUP );

                privilege = 32768;

                if( isGroup )
                    privilege |= 0x1000;

                permissions.add( new SAPermission( _name, null, userName, privilege, 0, 32768 ) );
            }
        }
        catch( SAException e ) {
            // The database error is kept but its message is replaced with a localized one naming
            // the dbspace, and then it is rethrown. The other statement helpers follow the same
            // pattern.
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_LOAD_PERMISSIONS_FAILED" ),
                            new Object[] { getDisplayName() }
                    )
            );
            throw e;
        }
        finally {
            // The query is closed on every path, including when the error is rethrown.
            query.close();
        }

        return permissions;
    }

    /**
     * Grants CREATE permissions on the dbspace specified by <code>dbspace</code> for the users or groups listed in
     * <code>grantees</code>.
     *
     * @param database The database on which the statement will be executed.
     * @param dbspace  The dbspace whose permissions will be modified.
     * @param grantees An array of user/group names that permissions will be granted to. The statement will not be
     *                 executed if this array is empty.
     * @throws SAException If an error occurs while executing the statement.
     */
    public static void grant( SADatabase database, SADbspace dbspace, String[] grantees ) throws SAException {
        // An empty array would produce "GRANT CREATE ON x TO " with nothing after it, so no
        // statement is issued.
        if( grantees.length == 0 )
            return;

        StringBuilder sb = new StringBuilder( 128 );

        sb.append( "GRANT CREATE ON " );
        sb.append( database.quoteIdentifier( dbspace.getName() ) );

        sb.append( " TO " );
        sb.append( SQLAnyUtils.buildSQLIdentifierList( grantees ) );

        try {
            database.execute( sb.toString() );
        }
        catch( SAException e ) {
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_SAVE_PERMISSIONS_FAILED" ),
                            new Object[] { dbspace.getDisplayName() }
                    )
            );
            throw e;
        }
    }

    /**
     * Revokes CREATE permissions on the dbspace specified by <code>dbspace</code> for the users or groups listed in
     * <code>grantees</code>.
     *
     * @param database The database on which the statement will be executed.
     * @param dbspace  The dbspace whose permissions will be modified.
     * @param grantees An array of user/group names that permissions will be revoked from. The statement will not be
     *                 executed if this array is empty.
     * @throws SAException If an error occurs while executing the statement.
     */
    public static void revoke( SADatabase database, SADbspace dbspace, String[] grantees ) throws SAException {
        // An empty array would produce an incomplete REVOKE, so nothing is executed.
        if( grantees.length == 0 )
            return;

        StringBuilder sb = new StringBuilder( 128 );

        sb.append( "REVOKE CREATE ON " );
        sb.append( database.quoteIdentifier( dbspace.getName() ) );

        sb.append( " FROM " );
        sb.append( SQLAnyUtils.buildSQLIdentifierList( grantees ) );

        try {
            database.execute( sb.toString() );
        }
        catch( SAException e ) {
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_SAVE_PERMISSIONS_FAILED" ),
                            new Object[] { dbspace.getDisplayName() }
                    )
            );
            throw e;
        }
    }

    /**
     * Executes an ALTER DBSPACE ... ADD statement to pre-allocate storage from the operating system to this dbspace.
     *
     * @param amount    The amount of space to allocate.
     * @param units The units to allocate.
     *
     * @throws SAException If an error occurs while executing the statement.
     */
    public void preallocateSpace( int amount, PreallocationUnits units ) throws SAException {
        _executeAlterDbspaceAddSpace( amount, units );
    }

    @Override
    public void load( boolean cascade ) throws SAException {
        // The loaded state is captured before unload() can clear it. This lets the set be told
        // whether the dbspace was added, changed or removed.
        boolean wasLoaded = _isLoaded; // Needed to determine how to update the dbspace set
        SAQuery query = _database.createQuery();
        SADbspaceSet dbspaceSet = _database.getDbspaceSet();

        if( cascade && wasLoaded )
            unload();

        try {
            query.open( SADbspaceSet.getQuerySQL( _database, _name ) );

            // Zero rows leave _isLoaded false, which means the dbspace no longer exists under this
            // name. The code after the try block handles that case.
            if( query.next() )
                load( query );
        }
        catch( SAException e ) {
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_LOAD_FAILED" ),
                            new Object[] { getDisplayName() }
                    )
            );
            throw e;
        }
        finally {
            query.close();
        }

        if( _isLoaded ) {
            if( wasLoaded ) {
                // Update the dbspace set
                dbspaceSet.objectChanged( this );
            }
            else {
                // Update the dbspace set
                dbspaceSet.objectAdded( this );
            }
        }
        else {
            // If a dbspace that was previously loaded has vanished, it is removed from the set
            // before the exception is thrown. A dbspace that was never loaded just throws.
            if( wasLoaded ) {
                // Update the dbspace set
                dbspaceSet.objectRemoved( this );
            }

            throw new SAException(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_WAS_DELETED" ),
                            new Object[] { getDisplayName() }
                    )
            );
        }
    }

    @Override
    public void load( SAQuery query ) throws SAException {
        // Load queried values
        _dbspaceId = query.getShort( SADbspaceSet.RSC_DBSPACE_ID );
        _name = query.getString( SADbspaceSet.RSC_NAME );
        String fileName = query.getString( SADbspaceSet.RSC_FILE_NAME );

        // Initialize dependant values
        _isSystem = ( _name.equalsIgnoreCase( DBSPACE_SYSTEM ) );
        _isTemporary = ( _name.equalsIgnoreCase( DBSPACE_TEMPORARY ) );

        if( _isSystem )
            _fileName = _database.getFileName();
        else if( _isTemporary )
            _fileName = _database.getTempFileName();
        else
            _fileName = fileName;

        // Define state
        _isLoaded = true;

        // Update dependant values/local cache
        _fileNameCache = _fileName;
    }

    @Override
    public void unload() throws SAException {
        // Define state
        _isLoaded = false;
    }

    @Override
    public void create() throws SAException {
        // Create dbspace
        _executeCreateDbspace();

        // Get dbspace definition
        load( false );
    }

    @Override
    public boolean modify() throws SAException {
        boolean isModified = false;

        // Rename data file
        isModified |= _executeAlterDbspaceRename();

        if( isModified ) {
            // Get dbspace definition
            load( false );
        }

        return isModified;
    }

    @Override
    public void revert() {
        // Revert changes made to properties that were modified
        _fileName = _fileNameCache;
    }

    @Override
    public void delete() throws SAException {
        // The set and the in-memory state are updated only after DROP succeeds. A failed drop
        // throws first and leaves this object intact.
        _executeDropDbspace();

        // Update parent collection
        _database.getDbspaceSet().objectRemoved( this );

        unload();
        destroy();
    }

    @Override
    public SADbspace duplicate() throws SAException {
        throw new java.lang.UnsupportedOperationException( "Can't duplicate a dbspace" );
    }

    @Override
    public Icon getIcon( boolean asBranch ) {
        return SAUtils.getIcon( "dbspace", asBranch );
    }

    @Override
    public String getDisplayName() {
        return _name;
    }

    public String getDisplayType() {
        return SAUtils.getLocalizedString( "DBSPACE_TYPE_DBSPACE" );
    }

    @Override
    public Object getKey() {
        return _dbspaceId;
    }

    public String getScript() throws SAException {
        // An unloaded dbspace returns the last script it built, which may be null, rather than
        // generating DDL for a dbspace that was never saved.
        if( !_isLoaded )
            return _script;

        _script = SQLAnyUtils.buildScript(
                new String[] {
                        _getCreateDbspaceStatement(),
                }
        );

        return _script;
    }

    protected void _executeCreateDbspace() throws SAException {
        try {
            _database.execute( _getCreateDbspaceStatement() );
        }
        catch( SAException e ) {
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_CREATE_FAILED" ),
                            new Object[] { getDisplayName() }
                    )
            );
            throw e;
        }
    }

    protected String _getCreateDbspaceStatement() {
        StringBuilder sb = new StringBuilder( 128 );

        sb.append(
                "CREATE "
        );
        sb.append(
                "DBSPACE "
        ).append(
                _database.quoteIdentifier( _name )
        ).append(
                " "
        ).append(
                "AS"
        ).append(
                " "
        ).append(
                _database.quoteString( _fileName )
        );

        return sb.toString();
    }

    protected boolean _executeAlterDbspaceRename() throws SAException {
        // No statement is issued when the file name is unchanged, and the method returns false.
        // The equals helper is used here rather than equals on the field itself.
        if( SQLAnyUtils.equals( _fileName, _fileNameCache ) )
            return false;

        StringBuilder sb = new StringBuilder( 128 );

        sb.append(
                "ALTER "
        );
        sb.append(
                "DBSPACE "
        ).append(
                _database.quoteIdentifier( _name )
        ).append(
                " "
        ).append(
                "RENAME"
        ).append(
                " "
        ).append(
                _database.quoteString( _fileName )
        );

        try {
            _database.execute( sb.toString() );
        }
        catch( SAException e ) {
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_RENAME_FAILED" ),
                            new Object[] { getDisplayName() }
                    )
            );
            throw e;
        }

        // The cache is updated only after the RENAME succeeds, so a failed rename can still be
        // reverted to the old file name.
        _fileNameCache = _fileName;

        return true;
    }

    /**
     * Neither the amount nor the unit is validated here, and the amount is appended as a plain
     * integer. For example, (500, PAGES) produces "ALTER DBSPACE name ADD 500 PAGES".
     */
    public void _executeAlterDbspaceAddSpace( int amount, PreallocationUnits units ) throws SAException {
        StringBuilder sb = new StringBuilder( 128 );

        sb.append(
                "ALTER "
        );
        sb.append(
                "DBSPACE "
        ).append(
                _database.quoteIdentifier( _name )
        ).append(
                " "
        ).append(
                "ADD"
        ).append(
                " "
        ).append(
                String.valueOf( amount )
        ).append(
                " "
        ).append(
                units._sqlKeyword
        );

        try {
            _database.execute( sb.toString() );
        }
        catch( SAException e ) {
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_PREALLOC_FAILED" ),
                            new Object[] { getDisplayName() }
                    )
            );
            throw e;
        }
    }

    protected void _executeDropDbspace() throws SAException {
        StringBuilder sb = new StringBuilder( 128 );

        sb.append(
                "DROP "
        );
        sb.append(
                "DBSPACE "
        ).append(
                _database.quoteIdentifier( _name )
        );

        try {
            _database.execute( sb.toString() );
        }
        catch( SAException e ) {
            e.setLocalizedMessage(
                    MessageText.format(
                            SAUtils.getLocalizedString( "DBSPACE_ERRM_DELETE_FAILED" ),
                            new Object[] { getDisplayName() }
                    )
            );
            throw e;
        }
    }
}
