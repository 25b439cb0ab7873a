/*
 * Builds the SQL that lists triggers tied to foreign keys, picking between two catalog layouts by
 * the database's legacy flag, and supplies SAObjectSet with that query, a localized error message
 * and new SASystemTriggerSH row objects. Both layouts return the same six columns, so the RSC_
 * positions describe either result. Each trigger comes back as two rows: hit type 1 with NULL SQL,
 * and hit type 2 carrying the trigger definition. Rows whose table creator is listed in
 * dbx_filter_list are left out.
 */
package welredex.sa;

public class SASystemTriggerSHSet extends SAObjectSet<SASystemTriggerSH>
{
    /**
     * One-based column positions in the select list shared by every query below; RSC_HIT_TYPE is
     * the literal 1 or 2 and RSC_SQL is NULL on type-1 rows.
     */
    protected static final int RSC_CONSTRAINT_NAME   = 1;
    protected static final int RSC_FOREIGN_TABLE_NAME   = 2;
    protected static final int RSC_FOREIGN_TABLE_OWNER  = 3;
    protected static final int RSC_EVENT                = 4;
    protected static final int RSC_HIT_TYPE             = 5;
    protected static final int RSC_SQL                  = 6;

    //--------------------------------------------------------------------------
    protected static final String SQL_SELECT_SYSTRIGS =
    "SELECT C.constraint_name, " +
           "T.table_name, " +
           "U.user_name, " +
           "G.\"event\", " +
           "1, " +
           "NULL " +
    "FROM SYS.SYSTRIGGER G JOIN SYS.SYSIDX I ON I.table_id = G.foreign_table_id AND I.index_id = G.foreign_key_id " +
       "JOIN SYS.SYSCONSTRAINT C ON C.ref_object_id = I.object_id " +
       "JOIN SYS.SYSTAB T ON T.table_id = G.foreign_table_id " +
       "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
    "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    //--------------------------------------------------------------------------
    protected static final String SQL_SELECT_DEFINITIONS =
    "SELECT C.constraint_name, " +
           "T.table_name, " +
           "U.user_name, " +
           "G.\"event\", " +
           "2, " +
           "G.trigger_defn " +
    "FROM SYS.SYSTRIGGER G JOIN SYS.SYSIDX I ON I.table_id = G.foreign_table_id AND I.index_id = G.foreign_key_id " +
       "JOIN SYS.SYSCONSTRAINT C ON C.ref_object_id = I.object_id " +
       "JOIN SYS.SYSTAB T ON T.table_id = G.foreign_table_id " +
       "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
    "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    //--------------------------------------------------------------------------
    protected static final String SQL_LEGACY_SELECT_SYSTRIGS =
    "SELECT C.constraint_name, " +
           "T.table_name, " +
           "U.user_name, " +
           "G.\"event\", " +
           "1, " +
           "NULL " +
    "FROM SYS.SYSTRIGGER G JOIN SYS.SYSFOREIGNKEY F ON F.foreign_table_id = G.foreign_table_id AND F.foreign_key_id = G.foreign_key_id " +
       "JOIN SYS.SYSCONSTRAINT C ON C.table_id = F.foreign_table_id AND C.fkey_id = F.foreign_key_id " +
       "JOIN SYS.SYSTABLE T ON T.table_id = G.foreign_table_id " +
       "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
    "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    //--------------------------------------------------------------------------
    protected static final String SQL_LEGACY_SELECT_DEFINITIONS =
    "SELECT C.constraint_name, " +
           "T.table_name, " +
           "U.user_name, " +
           "G.\"event\", " +
           "2, " +
           "G.trigger_defn " +
    "FROM SYS.SYSTRIGGER G JOIN SYS.SYSFOREIGNKEY F ON F.foreign_table_id = G.foreign_table_id AND F.foreign_key_id = G.foreign_key_id " +
       "JOIN SYS.SYSCONSTRAINT C ON C.table_id = F.foreign_table_id AND C.fkey_id = F.foreign_key_id " +
       "JOIN SYS.SYSTABLE T ON T.table_id = G.foreign_table_id " +
       "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
    "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    //--------------------------------------------------------------------------
    protected static final String SQL_UNION     = "\nUNION\n";
    /**
     * UNION drops exact duplicate rows, but the two branches always differ in column 5, so both
     * rows for a trigger survive; ordering by columns 1 to 5 then puts a trigger's type-1 row
     * directly before its type-2 row, e.g. (fk_a, orders, dba, event, 1) then (fk_a, orders, dba,
     * event, 2).
     */
    protected static final String SQL_ORDER_BY  = "\nORDER BY 1, 2, 3, 4, 5";

    //--------------------------------------------------------------------------
    protected static final String SQL_SELECT_SYSTRIGS_AND_DEFINITIONS =
        SQL_SELECT_SYSTRIGS +
        SQL_UNION +
        SQL_SELECT_DEFINITIONS +
        SQL_ORDER_BY;

    //--------------------------------------------------------------------------
    protected static final String SQL_LEGACY_SELECT_SYSTRIGS_AND_DEFINITIONS =
        SQL_LEGACY_SELECT_SYSTRIGS +
        SQL_UNION +
        SQL_LEGACY_SELECT_DEFINITIONS +
        SQL_ORDER_BY;

    protected boolean _searchSources;

    //--------------------------------------------------------------------------
    public static String getQuerySQL(SADatabase database)
    {
        String sql;
        // The legacy branch reaches the constraint through SYSFOREIGNKEY and reads SYSTABLE and
        // SYSUSERPERMS, while the other joins SYSIDX on index object id and reads SYSTAB and
        // SYSUSER; the returned columns match, so only the query text changes.
        if(database.isLegacy())
            sql = SQL_LEGACY_SELECT_SYSTRIGS_AND_DEFINITIONS;
        else
            sql = SQL_SELECT_SYSTRIGS_AND_DEFINITIONS;
        return sql;
    }

    //--------------------------------------------------------------------------
    public SASystemTriggerSHSet(SADatabase database)
    {
        super(database);
    }

    //--------------------------------------------------------------------------
    @Override
    public String getQuerySQL()
    {
        // Delegates to the static form so the same text can be obtained from a database without
        // first building a set.
        return getQuerySQL(_database);
    }

    //--------------------------------------------------------------------------
    @Override
    public String getQueryExceptionMessage()
    {
        // The message text comes from the localized resource key, not from the failing query.
        return SAUtils.getLocalizedString("SYSTRIG_ERRM_SEARCH_FAILED");
    }

    //--------------------------------------------------------------------------
    @Override
    public SASystemTriggerSH getObjectInstance()
    {
        // Each call returns a new row object bound to this set's database, so no row state is
        // shared between rows.
        return new SASystemTriggerSH(_database);
    }
}
