/*
 * Supplies the query and row factory for loading table locks. getQuerySQL returns the same
 * procedure call, passing max_locks = -1, for both legacy and current databases. getObjectInstance
 * creates a new SATableLock bound to this set's database for each row.
 */
package welredex.sa;

public class SATableLockSet extends SAObjectSet<SATableLock> {
    // column index constants for SELECT statement
    protected static final int RSC_LEGACY_CONN_ID = 1;
    protected static final int RSC_LEGACY_USER = 2;
    protected static final int RSC_LEGACY_TABLE = 3;
    protected static final int RSC_LEGACY_LOCK_TYPE = 4;
    protected static final int RSC_LEGACY_LOCK_NAME = 5;
    protected static final int RSC_CONN_NAME = 1;
    protected static final int RSC_CONN_ID = 2;
    protected static final int RSC_USER = 3;
    protected static final int RSC_TABLE_TYPE = 4;
    protected static final int RSC_TABLE_OWNER = 5;
    protected static final int RSC_TABLE_NAME = 6;
    protected static final int RSC_INDEX_ID = 7;
    protected static final int RSC_LOCK_CLASS = 8;
    protected static final int RSC_LOCK_DURATION = 9;
    protected static final int RSC_LOCK_TYPE = 10;
    protected static final int RSC_ROW_IDENTIFIER = 11;
    // query statements
    protected static final String SQL_SELECT_LOCKS = "CALL dbo.sa_locks( max_locks = -1 )";

    // constructor
    public SATableLockSet( SADatabase database ) { super( database ); }

    public String  getQuerySQL(){ return SQL_SELECT_LOCKS; }

    public String getQueryExceptionMessage(){ return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_TABLE_LOCK_SET_FAILED" ); }

    public SATableLock getObjectInstance() { return new SATableLock( _database ); }
}
