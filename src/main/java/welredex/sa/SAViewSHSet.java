package welredex.sa;

/**
 * The query that fills up the view search with the search hits of the views, their columns,
 * indexes and triggers and, when asked, their definitions.
 */
public class SAViewSHSet extends SAObjectSet<SAViewSH>
{
    /**
     * Every select below yields the nine columns that SAViewSH.load reads: view name, owner, hit
     * type, table type, status, column name, index name, trigger name and SQL, with NULL in the
     * columns that don't apply to its hit type.
     */
    protected static final String SQL_FROM =
        " FROM SYS.SYSTAB T" +
        " JOIN SYS.SYSUSER U ON U.user_id = T.creator" +
        " JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id" +
        " JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id";
    /**
     * Hides views whose owner is listed in dbx_filter_list.
     */
    protected static final String SQL_WHERE = " WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * Hit types: 1 view, 2 column, 3 index, 4 trigger, 5 definition.
     */
    protected static final String SQL_SELECT_VIEWS =
        "SELECT T.table_name, U.user_name, 1, T.table_type, J.\"status\", NULL, NULL, NULL, NULL" + SQL_FROM + SQL_WHERE;
    protected static final String SQL_SELECT_COLUMNS =
        "SELECT T.table_name, U.user_name, 2, T.table_type, J.\"status\", C.column_name, NULL, NULL, NULL" + SQL_FROM +
        " JOIN SYS.SYSTABCOL C ON C.table_id = T.table_id" + SQL_WHERE;
    /**
     * Inner joins: a view without indexes or triggers yields no rows of those hit types.
     */
    protected static final String SQL_SELECT_INDEXES =
        "SELECT T.table_name, U.user_name, 3, T.table_type, J.\"status\", NULL, I.index_name, NULL, NULL" + SQL_FROM +
        " JOIN SYS.SYSIDX I ON I.table_id = T.table_id" + SQL_WHERE;
    protected static final String SQL_SELECT_TRIGGERS =
        "SELECT T.table_name, U.user_name, 4, T.table_type, J.\"status\", NULL, NULL, G.trigger_name, NULL" + SQL_FROM +
        " JOIN SYS.SYSTRIGGER G ON G.table_id = T.table_id" + SQL_WHERE;
    /**
     * The outer join keeps views without a SYSSOURCE row; those fall back to view_def.
     */
    protected static final String SQL_SELECT_SOURCES =
        "SELECT T.table_name, U.user_name, 5, T.table_type, J.\"status\", NULL, NULL, NULL, ISNULL( S.source, V.view_def )" + SQL_FROM +
        " LEFT OUTER JOIN SYS.SYSSOURCE S ON S.object_id = V.view_object_id" + SQL_WHERE;

    /**
     * Legacy catalogs know only plain views (table type 21, status 1), without indexes or
     * triggers.
     */
    protected static final String SQL_LEGACY_FROM =
        " FROM SYS.SYSTABLE T" +
        " JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator";
    /**
     * Legacy catalogs mark views by table_type instead of a SYSVIEW row.
     */
    protected static final String SQL_LEGACY_WHERE =
        " WHERE T.table_type = 'VIEW' AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    protected static final String SQL_LEGACY_SELECT_VIEWS =
        "SELECT T.table_name, U.user_name, 1, 21, 1, NULL, NULL, NULL, NULL" + SQL_LEGACY_FROM + SQL_LEGACY_WHERE;
    protected static final String SQL_LEGACY_SELECT_COLUMNS =
        "SELECT T.table_name, U.user_name, 2, 21, 1, C.column_name, NULL, NULL, NULL" + SQL_LEGACY_FROM +
        " JOIN SYS.SYSCOLUMN C ON C.table_id = T.table_id" + SQL_LEGACY_WHERE;
    protected static final String SQL_LEGACY_SELECT_SOURCES =
        "SELECT T.table_name, U.user_name, 5, 21, 1, NULL, NULL, NULL, ISNULL( T.source, T.view_def )" + SQL_LEGACY_FROM +
        SQL_LEGACY_WHERE;

    /**
     * UNION drops rows that repeat in all nine columns.
     */
    protected static final String SQL_UNION = "\nUNION\n";
    /**
     * Sorts by view, then hit type, then the column, index and trigger names, so a view's own row
     * comes first.
     */
    protected static final String SQL_ORDER_BY = "\nORDER BY 1, 2, 3, 6, 7, 8";

    /**
     * Definitions are left out here and appended only when searchSql is set.
     */
    protected static final String SQL_SELECT =
        SQL_SELECT_VIEWS + SQL_UNION + SQL_SELECT_COLUMNS + SQL_UNION + SQL_SELECT_INDEXES + SQL_UNION + SQL_SELECT_TRIGGERS;
    protected static final String SQL_LEGACY_SELECT = SQL_LEGACY_SELECT_VIEWS + SQL_UNION + SQL_LEGACY_SELECT_COLUMNS;

    /** Whether to search the view definitions as well. */
    protected boolean _searchSql;

    /**
     * Returns the query that finds all the hits, ordered by view and hit type.
     *
     * @param database  the database to search
     * @param searchSql whether to include the view definitions
     */
    public static String getQuerySQL(SADatabase database, boolean searchSql)
    {
        // Legacy catalogs give only view, column and definition hits.
        if (database.isLegacy()) {
            return SQL_LEGACY_SELECT + (searchSql ? SQL_UNION + SQL_LEGACY_SELECT_SOURCES : "") + SQL_ORDER_BY;
        }
        // ORDER BY goes last so it sorts the whole union, definitions included.
        return SQL_SELECT + (searchSql ? SQL_UNION + SQL_SELECT_SOURCES : "") + SQL_ORDER_BY;
    }

    public SAViewSHSet(SADatabase database, boolean searchSql)
    {
        super(database);
        _searchSql = searchSql;
    }

    @Override
    public String getQuerySQL()
    {
        return getQuerySQL(_database, _searchSql);
    }

    @Override
    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString("VIEW_ERRM_SEARCH_FAILED");
    }

    @Override
    public SAViewSH getObjectInstance()
    {
        return new SAViewSH(_database);
    }
}
