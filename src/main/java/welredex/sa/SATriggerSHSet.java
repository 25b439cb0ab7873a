/*
 * Builds the SQL that lists triggers on user tables along with their text, choosing between the
 * current and legacy catalog tables. The instance getQuerySQL passes the database and flag fixed
 * at construction to the static chooser, and getObjectInstance supplies SATriggerSH objects bound
 * to the same database. Each query is the UNION of two selects over the same triggers: one gives a
 * hit type 1 row with NULL text, the other a hit type 2 row carrying trigger text, sorted so both
 * rows of a trigger sit together.
 */
package welredex.sa;

public class SATriggerSHSet extends SAObjectSet<SATriggerSH>
{
    /**
     * One-based column positions matching the select lists below; column 4 is the literal 1 or 2
     * each select emits as its hit type.
     */
    protected static final int RSC_TRIGGER_NAME = 1;
    protected static final int RSC_OBJECT_NAME  = 2;
    protected static final int RSC_OBJECT_OWNER = 3;
    protected static final int RSC_HIT_TYPE     = 4;
    protected static final int RSC_SQL          = 5;

    /**
     * Excludes triggers with a non-null foreign_key_id and tables whose creator is listed in
     * dbx_filter_list.
     */
    protected static final String SQL_SELECT_TRIGGERS =
        "SELECT G.trigger_name, T.table_name, U.user_name, 1, NULL " +
        "FROM SYS.SYSTRIGGER G " +
        "JOIN SYS.SYSTAB T ON T.table_id = G.table_id " +
        "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
        "WHERE G.foreign_key_id IS NULL AND U.user_id NOT IN " +
            "(SELECT creator FROM dbx_filter_list)";

    /**
     * ISNULL falls back to trigger_defn when source is NULL, so the row carries the definition if
     * no source was stored.
     */
    protected static final String SQL_SELECT_SOURCES =
        "SELECT G.trigger_name, T.table_name, U.user_name, 2, ISNULL( G.source, G.trigger_defn ) " +
        "FROM SYS.SYSTRIGGER G " +
        "JOIN SYS.SYSTAB T ON T.table_id = G.table_id " +
        "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
        "WHERE G.foreign_key_id IS NULL AND U.user_id NOT IN " +
            "(SELECT creator FROM dbx_filter_list)";

    protected static final String SQL_SELECT_DEFINITIONS =
        "SELECT G.trigger_name, T.table_name, U.user_name, 2, G.trigger_defn " +
        "FROM SYS.SYSTRIGGER G " +
        "JOIN SYS.SYSTAB T ON T.table_id = G.table_id " +
        "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
        "WHERE G.foreign_key_id IS NULL AND U.user_id NOT IN " +
            "(SELECT creator FROM dbx_filter_list)";

    /**
     * Same columns and filters as the current queries, but joined through SYSTABLE and
     * SYSUSERPERMS instead of SYSTAB and SYSUSER.
     */
    protected static final String SQL_LEGACY_SELECT_TRIGGERS =
        "SELECT G.trigger_name, T.table_name, U.user_name, 1, NULL " +
        "FROM SYS.SYSTRIGGER G " +
        "JOIN SYS.SYSTABLE T ON T.table_id = G.table_id " +
        "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE G.foreign_key_id IS NULL AND U.user_id NOT IN " +
            "(SELECT creator FROM dbx_filter_list)";

    protected static final String SQL_LEGACY_SELECT_SOURCES =
        "SELECT G.trigger_name, T.table_name, U.user_name, 2, ISNULL( G.source, G.trigger_defn ) " +
        "FROM SYS.SYSTRIGGER G " +
        "JOIN SYS.SYSTABLE T ON T.table_id = G.table_id " +
        "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE G.foreign_key_id IS NULL AND U.user_id NOT IN " +
            "(SELECT creator FROM dbx_filter_list)";

    protected static final String SQL_LEGACY_SELECT_DEFINITIONS =
        "SELECT G.trigger_name, T.table_name, U.user_name, 2, G.trigger_defn " +
        "FROM SYS.SYSTRIGGER G " +
        "JOIN SYS.SYSTABLE T ON T.table_id = G.table_id " +
        "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE G.foreign_key_id IS NULL AND U.user_id NOT IN " +
            "(SELECT creator FROM dbx_filter_list)";

    /**
     * Plain UNION rather than UNION ALL, so exactly identical rows from the two selects collapse
     * into one.
     */
    protected static final String SQL_UNION = "\nUNION\n";

    /**
     * Sorting on name, table, owner, then hit type puts a trigger's type 1 row first; trigger t on
     * table a owned by u yields (t, a, u, 1, NULL) followed by (t, a, u, 2, text).
     */
    protected static final String SQL_ORDER_BY = "\nORDER BY 1, 2, 3, 4";

    protected static final String SQL_SELECT_TRIGGERS_AND_SOURCES =
        SQL_SELECT_TRIGGERS +
        SQL_UNION +
        SQL_SELECT_SOURCES +
        SQL_ORDER_BY;

    protected static final String SQL_SELECT_TRIGGERS_AND_DEFINITIONS =
        SQL_SELECT_TRIGGERS +
        SQL_UNION +
        SQL_SELECT_DEFINITIONS +
        SQL_ORDER_BY;

    protected static final String SQL_LEGACY_SELECT_TRIGGERS_AND_SOURCES =
        SQL_LEGACY_SELECT_TRIGGERS +
        SQL_UNION +
        SQL_LEGACY_SELECT_SOURCES +
        SQL_ORDER_BY;

    protected static final String SQL_LEGACY_SELECT_TRIGGERS_AND_DEFINITIONS =
        SQL_LEGACY_SELECT_TRIGGERS +
        SQL_UNION +
        SQL_LEGACY_SELECT_DEFINITIONS +
        SQL_ORDER_BY;

    /**
     * Set once in the constructor; true selects source text with fallback, false selects only
     * trigger_defn.
     */
    protected boolean _searchSources;

    /** Picks the query for the database's catalog layout (legacy or current),
      * searching trigger sources or only trigger definitions.
      */
    public static String getQuerySQL( SADatabase database, boolean searchSources )
    {
        String  sql;

        // The catalog layout decides the join tables; the flag then decides which text column the
        // second select returns.
        if ( database.isLegacy() )
        {
            if ( searchSources )
                sql = SQL_LEGACY_SELECT_TRIGGERS_AND_SOURCES;
            else
                sql = SQL_LEGACY_SELECT_TRIGGERS_AND_DEFINITIONS;
        }
        else
        {
            if ( searchSources )
                sql = SQL_SELECT_TRIGGERS_AND_SOURCES;
            else
                sql = SQL_SELECT_TRIGGERS_AND_DEFINITIONS;
        }        

        return sql;
    }

    /** Constructor. */
    public SATriggerSHSet( SADatabase database, boolean searchSources )
    {
        super( database );
        _searchSources = searchSources;
    }

    @Override
    public String getQuerySQL()
    {
        return getQuerySQL( _database, _searchSources );
    }

    @Override
    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString( "TRIGGER_ERRM_SEARCH_FAILED" );
    }

    @Override
    public SATriggerSH getObjectInstance()
    {
        // Creates a new instance on each call, so rows never share one object.
        return new SATriggerSH( _database );
    }
}
