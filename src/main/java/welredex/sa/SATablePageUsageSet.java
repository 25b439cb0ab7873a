/*
 * Supplies the query and row factory for loading page usage for every table. Both SELECTs join the
 * page-usage procedure to the catalog tables and return eleven columns in the order of the RSC_*
 * positions. The rows are ordered by table name, then owner name.
 */
package welredex.sa;

public class SATablePageUsageSet extends SAObjectSet<SATablePageUsage> {
    // column index constants for SELECT statement
    protected static final int RSC_TABLE_ID = 1;
    protected static final int RSC_OWNER_ID = 2;
    protected static final int RSC_OBJECT_ID = 3;
    protected static final int RSC_NAME = 4;
    protected static final int RSC_OWNER = 5;
    protected static final int RSC_TYPE = 6;
    protected static final int RSC_TBLPGS_COUNT = 7;
    protected static final int RSC_TBLPGS_PCT_USED = 8;
    protected static final int RSC_IDXPGS_COUNT = 9;
    protected static final int RSC_IDXPGS_PCT_USED = 10;
    protected static final int RSC_PCT_OF_FILE = 11;

    // query statements
    protected static final String SQL_SELECT_TABLE_PAGE_USAGE =
            "SELECT T.table_id, T.creator, T.object_id, T.table_name, U.user_name, T.table_type, " +
                   "P.TablePages, P.PctUsedT, P.IndexPages, P.PctUsedI, P.PctOfFile " +
                   "FROM dbo.sa_table_page_usage() P " +
                   "JOIN SYS.SYSTAB T ON T.table_id = P.TableId " +
                   "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
                   "ORDER BY T.table_name, U.user_name";

    /**
     * The legacy catalog has no object id or table type column, so this query returns NULL in
     * column 3 and a constant 1 in column 6; SATablePageUsage decodes that 1 as BASE.
     */
    protected static final String SQL_LEGACY_SELECT_TABLE_PAGE_USAGE =
            "SELECT T.table_id, T.creator, NULL, T.table_name, U.user_name, 1, " +
                   "P.TablePages, P.PctUsedT, P.IndexPages, P.PctUsedI, P.PctOfFile " +
                   "FROM dbo.sa_table_page_usage() P " +
                   "JOIN SYS.SYSTABLE T ON T.table_id = P.TableId " +
                   "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
                   "ORDER BY T.table_name, U.user_name";


    // constructor
    public SATablePageUsageSet( SADatabase database ) { super( database ); }

    /**
     * The choice is made on each call, so it follows the database's current isLegacy() result.
     */
    public String  getQuerySQL(){
        return ( _database.isLegacy() ) ? SQL_LEGACY_SELECT_TABLE_PAGE_USAGE : SQL_SELECT_TABLE_PAGE_USAGE;
    }

    public String getQueryExceptionMessage(){ return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_TABLE_PAGE_USAGE_SET_FAILED" ); }

    public SATablePageUsage getObjectInstance() { return new SATablePageUsage( _database ); }
}
