package welredex.sa;

import java.util.Set;

/**
 * The query that fills up the text index search with the search hits of the text indexes and
 * their columns. Its callers take the hits as an array.
 */
public class SATextIndexSHSet
{
    /**
     * Both selects yield the six columns that SATextIndexSH.load reads: index name, table name,
     * owner, hit type, column name and whether the column is in the primary key.
     */
    protected static final String SQL_FROM =
        " FROM SYS.SYSIDX I" +
        " JOIN SYS.SYSTAB T ON T.table_id = I.table_id" +
        " JOIN SYS.SYSUSER U ON U.user_id = T.creator";
    /**
     * Hides indexes whose owner is listed in dbx_filter_list.
     */
    protected static final String SQL_WHERE =
        " WHERE I.index_category = 4 AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * Hit type 1 is the index itself, with no column. UNION drops rows that repeat in all six
     * columns.
     */
    protected static final String SQL_SELECT_INDEXES =
        "SELECT I.index_name, T.table_name, U.user_name, 1, NULL, NULL" + SQL_FROM + SQL_WHERE;
    /** The last column is 'Y' when the column is also in the primary key (index 0). */
    protected static final String SQL_SELECT_COLUMNS =
        "SELECT I.index_name, T.table_name, U.user_name, 2, C.column_name, IFNULL( IP.sequence, 'N', 'Y' )" + SQL_FROM +
        " JOIN SYS.SYSIDXCOL X ON X.table_id = I.table_id AND X.index_id = I.index_id" +
        " JOIN SYS.SYSTABCOL C ON C.table_id = X.table_id AND C.column_id = X.column_id" +
        " LEFT OUTER JOIN SYS.SYSIDXCOL IP ON IP.table_id = C.table_id AND IP.column_id = C.column_id AND IP.index_id = 0" +
        SQL_WHERE;

    /** Sorts by index, then hit type, then column name, so an index's own row comes first. */
    protected static final String SQL_SELECT =
        SQL_SELECT_INDEXES + "\nUNION\n" + SQL_SELECT_COLUMNS + "\nORDER BY 1, 2, 3, 4, 5";

    /** Loads the hits as an object set does. */
    protected SAObjectSet<SATextIndexSH> _hits;

    /**
     * The query is the same for every database; the argument isn't read.
     */
    public static String getQuerySQL(SADatabase database)
    {
        return SQL_SELECT;
    }

    public SATextIndexSHSet(final SADatabase database)
    {
        // The anonymous set does the loading; this class only supplies its query, message and
        // instances.
        _hits = new SAObjectSet<SATextIndexSH>(database) {
            @Override
            public String getQuerySQL() {
                return SATextIndexSHSet.getQuerySQL(_database);
            }

            @Override
            public String getQueryExceptionMessage() {
                return SAUtils.getLocalizedString("TXTINDEX_ERRM_SEARCH_FAILED");
            }

            @Override
            public SATextIndexSH getObjectInstance() {
                return new SATextIndexSH(_database);
            }
        };
    }

    /**
     * Queries the database (the first time) and returns the hits.
     */
    public SATextIndexSH[] getObjects() throws SAException
    {
        Set<SATextIndexSH> hits = _hits.getObjects();
        // The array follows the order of the set that getObjects returns.
        return hits.toArray(new SATextIndexSH[hits.size()]);
    }
}
