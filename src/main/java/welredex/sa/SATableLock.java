/*
 * Holds one row of the database's lock report and turns its raw text codes into enums for display.
 * load(SAQuery) reads the current row by the column positions defined in SATableLockSet, choosing
 * a five-column legacy layout or an eleven-column current layout from _database.isLegacy(). The
 * two layouts fill different fields, so callers must expect nulls in whichever fields the active
 * layout skips. Every write operation, and loading a single lock on its own, throws
 * UnsupportedOperationException. getScript later turns the loaded owner and table into a qualified
 * table reference.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class SATableLock extends SAObject<SATableLock> {
    // enums
    // Each enum keeps the raw value reported by sa_locks() and is decoded through a lookup map.
    public enum TableType {
        /**
         * The second argument is the raw code matched by _decode; "GBLTMP" differs from the
         * constant name GBLTEMP, so decoding must go through the map rather than valueOf.
         */
        BASE( SAUtils.getLocalizedString( "TABLE_TYPE_TABLE" ), "BASE" ),
        GBLTEMP( SAUtils.getLocalizedString( "TABLE_TYPE_GBLTEMP" ), "GBLTMP" ),
        MATVIEW( SAUtils.getLocalizedString( "VIEW_TYPE_MATVIEW" ), "MVIEW" );
        TableType( String localizedName, String tableType ) {
            _localizedName = localizedName;
            _tableType = tableType;
        }
        protected String _localizedName;
        protected String _tableType;
        public String getLocalizedName() { return _localizedName; }
        /**
         * Returns null for any code not in the map, and HashMap.get also returns null for a null
         * code, so unknown table types never throw.
         */
        protected static TableType _decode( String tableType ) {
            return TABLE_TYPE_MAP.get( tableType );
        }
    }
    protected static Map<String, TableType> TABLE_TYPE_MAP;
    static {
        TABLE_TYPE_MAP = new HashMap<String, TableType>();
        // One entry per constant, keyed by its raw code: for example "MVIEW" maps to MATVIEW; two
        // constants sharing a code would silently overwrite each other.
        for( TableType tt : TableType.values() ) {
            TABLE_TYPE_MAP.put( tt._tableType, tt );
        }
    }

    public enum LockClass {
        SCHEMA( SAUtils.getLocalizedString( "TABLELOCK_CLASS_SCHEMA" ), "Schema" ),
        ROW( SAUtils.getLocalizedString( "TABLELOCK_CLASS_ROW" ), "Row" ),
        TABLE( SAUtils.getLocalizedString( "TABLELOCK_CLASS_TABLE" ), "Table" ),
        /**
         * "Position" is also a LockDuration code; the separate maps keep the two meanings apart.
         */
        POSITION( SAUtils.getLocalizedString( "TABLELOCK_CLASS_POSITION" ), "Position" );
        LockClass( String localizedName, String lockClass ) {
            _localizedName = localizedName;
            _lockClass = lockClass;
        }
        protected String _localizedName;
        protected String _lockClass;
        public String getLocalizedName() { return _localizedName; }
        protected static LockClass _decode( String lockClass ) {
            return LOCK_CLASS_MAP.get( lockClass );
        }
    }
    protected static Map<String, LockClass> LOCK_CLASS_MAP;
    static {
        LOCK_CLASS_MAP = new HashMap<String, LockClass>();
        for( LockClass lc : LockClass.values() ) {
            LOCK_CLASS_MAP.put( lc._lockClass, lc );
        }
    }

    public enum LockDuration {
        TRANSACTION( SAUtils.getLocalizedString( "TABLELOCK_DURATION_TRANSACTION" ), "Transaction" ),
        POSITION( SAUtils.getLocalizedString( "TABLELOCK_DURATION_POSITION" ), "Position" ),
        CONNECTION( SAUtils.getLocalizedString( "TABLELOCK_DURATION_CONNECTION" ), "Connection" );
        LockDuration( String localizedName, String lockDuration ) {
            _localizedName = localizedName;
            _lockDuration = lockDuration;
        }
        protected String _localizedName;
        protected String _lockDuration;
        public String getLocalizedName() { return _localizedName; }
        protected static LockDuration _decode( String lockDuration ) {
            return LOCK_DURATION_MAP.get( lockDuration );
        }
    }
    protected static Map<String, LockDuration> LOCK_DURATION_MAP;
    static {
        LOCK_DURATION_MAP = new HashMap<String, LockDuration>();
        for( LockDuration ld : LockDuration.values() ) {
            LOCK_DURATION_MAP.put( ld._lockDuration, ld );
        }
    }

    public enum LockType {
        SHARED( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_SHARED" ), "Shared" ),
        EXCLUSIVE( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_EXCLUSIVE" ), "Exclusive" ),
        READ( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_READ" ), "Read" ),
        INTENT( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_INTENT" ), "Intent" ),
        WRITE( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_WRITE" ), "Write" ),
        SURROGATE( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_SURROGATE" ), "Surrogate" ),
        PHANTOM( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_PHANTOM" ), "Phantom" ),
        /**
         * The raw codes are matched exactly and case-sensitively, so a code such as "shared" would
         * decode to null.
         */
        INSERT( SAUtils.getLocalizedString( "TABLELOCK_LOCK_TYPE_INSERT" ), "Insert" );
        LockType( String localizedName, String lockType ) {
            _localizedName = localizedName;
            _lockType = lockType;
        }
        protected String _localizedName;
        protected String _lockType;
        public String getLocalizedName() { return _localizedName; }
        protected static LockType _decode( String lockType ) {
            return LOCK_TYPE_MAP.get( lockType );
        }
    }
    protected static Map<String, LockType> LOCK_TYPE_MAP;
    static {
        LOCK_TYPE_MAP = new HashMap<String, LockType>();
        for( LockType lt : LockType.values() ) {
            LOCK_TYPE_MAP.put( lt._lockType, lt );
        }
    }

    // instance variables
    protected String _connectionName;
    /**
     * A primitive, so it stays at its default until load runs; both layouts fill it.
     */
    protected int _connectionId;
    protected String _userName;
    /**
     * Null in legacy mode, and in current mode whenever the reported code has no matching
     * constant; the same holds for the three lock enums below.
     */
    protected TableType _tableType;
    protected String _tableOwner;
    protected String _tableName;
    /**
     * Boxed so that it can be null, which getIntegerObject allows where a plain int could not.
     */
    protected Integer _indexId;
    protected LockClass _lockClass;
    protected LockDuration _lockDuration;
    protected LockType _lockType;
    /**
     * Filled only by the current layout.
     */
    protected BigDecimal _rowIdentifier;
    /**
     * Filled only by the legacy layout, where owner and table arrive as a single string; getScript
     * uses it unquoted.
     */
    protected String _tableOwnerDotName;
    /**
     * Legacy only: built from the raw lock-type letters by _getLegacyLockDescription.
     */
    protected String _lockDescription;
    /**
     * Legacy only: whether it is null chooses the row branch or the schema branch of the legacy
     * description.
     */
    protected BigDecimal _lockName;

    // constructor
    public SATableLock( SADatabase database ) { super( database ); }

    /**
     * A second call returns at once; _connectionId is a primitive and keeps its value.
     */
    public void destroy() {
        if( _isDestroyed ) { return; }
        _connectionName = null;
        _userName = null;
        _tableType = null;
        _tableOwner = null;
        _tableName = null;
        _indexId = null;
        _lockClass = null;
        _lockDuration = null;
        _lockType = null;
        _rowIdentifier = null;
        _tableOwnerDotName = null;
        _lockDescription = null;
        _lockName = null;
        super.destroy();
    }

    /**
     * Falls back to a localized placeholder when the name is null or empty; legacy loads never set
     * _connectionName, so in that mode this always returns the placeholder.
     */
    public String                   getDisplayConnectionName(){ return ( ( _connectionName != null ) && !_connectionName.isEmpty() ) ? _connectionName : SAUtils.getLocalizedString( "MISC_UNNAMED_PARENTHESIZED" ); }
    public String                   getConnectionName(){ return _connectionName; }
    public int                      getConnectionId(){ return _connectionId; }
    public String                   getUserName(){ return _userName; }
    public TableType                getTableType(){ return _tableType; }
    public String                   getTableOwner(){ return _tableOwner; }
    public String                   getTableName(){ return _tableName; }
    public Integer                  getIndexId(){ return _indexId; }
    public LockClass                getLockClass(){ return _lockClass; }
    public LockDuration             getLockDuration(){ return _lockDuration; }
    public LockType                 getLockType(){ return _lockType; }
    public BigDecimal               getRowIdentifier(){ return _rowIdentifier; }
    public String                   getTableOwnerDotName(){ return _tableOwnerDotName; }
    public String                   getLockDescription(){ return _lockDescription; }
    public BigDecimal               getLockName(){ return _lockName; }

    public void load( boolean recurse ) throws SAException { throw new UnsupportedOperationException( "Can't load an individual table lock (use SATableLockSet.getObjects() to load them all instead)" ); }
    public void load( SAQuery query ) throws SAException {
        // The legacy and current index constants reuse the same numbers for different columns, so
        // reading with the wrong group would take values from the wrong columns.
        if( _database.isLegacy() ) {
            _connectionId = query.getInt( SATableLockSet.RSC_LEGACY_CONN_ID );
            _userName = query.getString( SATableLockSet.RSC_LEGACY_USER );
            _tableOwnerDotName = query.getString( SATableLockSet.RSC_LEGACY_TABLE );
            String lockType = query.getString( SATableLockSet.RSC_LEGACY_LOCK_TYPE );
            _lockName = query.getBigDecimal( SATableLockSet.RSC_LEGACY_LOCK_NAME );
            // Must follow the read of _lockName, because whether that value is null chooses the
            // description branch.
            _lockDescription = _getLegacyLockDescription( lockType, _lockName );
        } else {
            _connectionName = query.getString( SATableLockSet.RSC_CONN_NAME );
            _connectionId = query.getInt( SATableLockSet.RSC_CONN_ID );
            _userName = query.getString( SATableLockSet.RSC_USER );
            String tableType = query.getString( SATableLockSet.RSC_TABLE_TYPE );
            _tableOwner = query.getString( SATableLockSet.RSC_TABLE_OWNER );
            _tableName = query.getString( SATableLockSet.RSC_TABLE_NAME );
            _indexId = query.getIntegerObject( SATableLockSet.RSC_INDEX_ID );
            String lockClass = query.getString( SATableLockSet.RSC_LOCK_CLASS );
            String lockDuration = query.getString( SATableLockSet.RSC_LOCK_DURATION );
            String lockType = query.getString( SATableLockSet.RSC_LOCK_TYPE );
            _rowIdentifier = query.getBigDecimal( SATableLockSet.RSC_ROW_IDENTIFIER );
            // Decoding happens after all columns are read; an unrecognised code leaves the field
            // null instead of failing the load.
            _tableType = TableType._decode( tableType );
            _lockClass = LockClass._decode( lockClass );
            _lockDuration = LockDuration._decode( lockDuration );
            _lockType = LockType._decode( lockType );
        }
        _isLoaded = true;
    }
    /**
     * Clears only the flag; the field values stay, and getScript keeps returning the last cached
     * script.
     */
    public void unload() throws SAException {
        _isLoaded = false;
    }

    public void create() throws SAException { throw new UnsupportedOperationException( "Can't create a table lock" ); }
    public boolean modify() throws SAException { throw new UnsupportedOperationException( "Can't modify a table lock" ); }
    public void revert() { throw new UnsupportedOperationException( "Can't modify a table lock" ); }
    public void delete() throws SAException { throw new UnsupportedOperationException( "Can't delete a table lock" ); }
    public SATableLock duplicate() throws SAException { throw new UnsupportedOperationException( "Can't duplicate a table lock" ); }

    public Icon getIcon( boolean large ) {
        return SAUtils.getIcon( "connuser", large );
    }
    /**
     * In legacy mode no connection name is loaded, so the numeric id is shown instead; in current
     * mode this may return null where getDisplayConnectionName would not.
     */
    public String getDisplayName() {
        return _database.isLegacy() ? String.valueOf( _connectionId ) : _connectionName;
    }
    public String getDisplayType() {
        return SAUtils.getLocalizedString( "TABLELOCK_TYPE_TABLELOCK" );
    }
    public Object getKey() {
        return null;
    }

    /**
     * Once loaded, the script is rebuilt on every call; when not loaded, the previously cached
     * value is returned unchanged.
     */
    public String getScript() throws SAException {
        if( !_isLoaded ) {
            return _script;
        }
        // In current mode owner and name are quoted separately, e.g. owner DBA and table T give
        // quoteIdentifier("DBA") + "." + quoteIdentifier("T"); in legacy mode the combined string
        // is used exactly as reported.
        _script =
            _database.isLegacy() ?
            _tableOwnerDotName :
            _database.quoteIdentifier( _tableOwner ) + '.' + _database.quoteIdentifier( _tableName );
        return _script;
    }

    /**
     * lockType must not be null, since indexOf is called on it directly. The letter tests are
     * independent, so several descriptions can combine: with a non-null lockName, "SP" yields the
     * shared-row and phantom-row texts. With a null lockName, "EPT" yields exclusive-schema from
     * 'E' and intent-row from "PT".
     */
    protected String _getLegacyLockDescription(String lockType, BigDecimal lockName) {
            List<String> locksList = new ArrayList<String>();
            if(lockName != null)
            {
                if (lockType.indexOf('S') != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_SHARED_ROW"));
                if (lockType.indexOf('E') != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_EXCLUSIVE_ROW"));
                if (lockType.indexOf('P') != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_PHANTOM_ROW"));
                if (lockType.indexOf('A') != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_ANTI_PHANTOM_ROW"));
            }
            else
            {
                if (lockType.indexOf('S') != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_SHARED_SCHEMA"));
                if (lockType.indexOf('E') != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_EXCLUSIVE_SCHEMA"));
                // The schema branch matches two-letter substrings here, so a lone 'A' or 'P' adds
                // nothing in this branch.
                if (lockType.indexOf("AT") != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_SHARED_ROW"));
                if (lockType.indexOf("PT") != -1)
                    locksList.add(SAUtils.getLocalizedString("TABLELOCK_DESCR_INTENT_ROW"));
            }
            // When no letter matches, the list passed here is empty.
            return SQLAnyUtils.buildDisplayStringList(locksList);
        }
}
