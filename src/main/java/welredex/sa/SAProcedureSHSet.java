package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * The query that fills up the procedure search with the search hits of the procedures and
 * functions, their parameters and, when asked, their sources or definitions.
 */
public class SAProcedureSHSet extends SAObjectSet<SAProcedureSH>
{
    /**
     * Every select below yields the seven columns that SAProcedureSH.load reads: name, owner, hit
     * type, function flag, server id, parameter name and SQL, with NULL in the columns that don't
     * apply to its hit type.
     */
    protected static final String SQL_COLUMNS = "SELECT P.proc_name, U.user_name, {0}, IFNULL( M.parm_id, 'N', 'Y' ), P.srvid, {1}, {2}";
    /**
     * Both FROM variants must expose U.user_id, which SQL_WHERE filters on. A row of parm_type 4
     * makes the IFNULL flag 'Y', and its absence makes it 'N'.
     */
    protected static final String SQL_FROM =
        " FROM SYS.SYSPROCEDURE P" +
        " JOIN SYS.SYSUSER U ON U.user_id = P.creator" +
        " LEFT OUTER JOIN SYS.SYSPROCPARM M ON M.proc_id = P.proc_id AND M.parm_type = 4";
    /**
     * Legacy databases take the creator's name from SYSUSERPERMS instead of SYSUSER.
     */
    protected static final String SQL_LEGACY_FROM =
        " FROM SYS.SYSPROCEDURE P" +
        " JOIN SYS.SYSUSERPERMS U ON U.user_id = P.creator" +
        " LEFT OUTER JOIN SYS.SYSPROCPARM M ON M.proc_id = P.proc_id AND M.parm_type = 4";
    /** Parameters are the rows of type 0; result columns and the return value are left out. */
    protected static final String SQL_JOIN_PARAMETERS = " JOIN SYS.SYSPROCPARM A ON A.proc_id = P.proc_id AND A.parm_type = 0";
    protected static final String SQL_JOIN_SOURCES = " LEFT OUTER JOIN SYS.SYSSOURCE S ON S.object_id = P.object_id";
    /**
     * Appended to every select of the union, so listed creators are left out of every hit type.
     */
    protected static final String SQL_WHERE = " WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * UNION rather than UNION ALL, so duplicate rows collapse into one.
     */
    protected static final String SQL_UNION = "\nUNION\n";
    /** Sorts by procedure, then hit type, then parameter name, so a procedure's own row comes first. */
    protected static final String SQL_ORDER_BY = "\nORDER BY 1, 2, 3, 6";

    /** Whether to search the procedure sources, or else the definitions (never both). */
    protected boolean _searchSources;
    protected boolean _searchDefinitions;

    /**
     * Returns the query that finds all the hits, ordered by procedure and hit type.
     *
     * @param database          the database to search
     * @param searchSources     whether to include the sources (can't be true if searchDefinitions is)
     * @param searchDefinitions whether to include the definitions (can't be true if searchSources is)
     */
    public static String getQuerySQL(SADatabase database, boolean searchSources, boolean searchDefinitions)
    {
        // Checked up front because the if/else below would otherwise search only the sources.
        if (searchSources && searchDefinitions) {
            throw new IllegalArgumentException("Either sources or definitions but not both can be searched");
        }
        boolean isLegacy = database.isLegacy();
        String from = isLegacy ? SQL_LEGACY_FROM : SQL_FROM;
        StringBuilder sql = new StringBuilder(1024);

        // Hit type 1 gives one row per procedure, with NULL parameter name and SQL.
        sql.append(MessageText.format(SQL_COLUMNS, "1", "NULL", "NULL")).append(from).append(SQL_WHERE);
        sql.append(SQL_UNION);
        // Hit type 2 gives one row per parameter. The inner join adds nothing for a procedure
        // without parameters.
        sql.append(MessageText.format(SQL_COLUMNS, "2", "A.parm_name", "NULL")).append(from).append(SQL_JOIN_PARAMETERS).append(SQL_WHERE);
        if (searchSources) {
            sql.append(SQL_UNION);
            // Legacy catalogs keep the source on SYSPROCEDURE, and newer ones in SYSSOURCE. In
            // both cases the definition stands in when the source is NULL.
            if (isLegacy) {
                sql.append(MessageText.format(SQL_COLUMNS, "3", "NULL", "ISNULL( P.source, P.proc_defn )")).append(from);
            } else {
                sql.append(MessageText.format(SQL_COLUMNS, "3", "NULL", "ISNULL( S.source, P.proc_defn )")).append(from).append(SQL_JOIN_SOURCES);
            }
            sql.append(SQL_WHERE);
        } else if (searchDefinitions) {
            sql.append(SQL_UNION);
            // Hit type 3 here carries only the definition.
            sql.append(MessageText.format(SQL_COLUMNS, "3", "NULL", "P.proc_defn")).append(from).append(SQL_WHERE);
        }
        return sql.append(SQL_ORDER_BY).toString();
    }

    public SAProcedureSHSet(SADatabase database, boolean searchSources, boolean searchDefinitions)
    {
        super(database);
        _searchSources = searchSources;
        _searchDefinitions = searchDefinitions;
    }

    @Override
    public String getQuerySQL()
    {
        return getQuerySQL(_database, _searchSources, _searchDefinitions);
    }

    @Override
    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString("PROC_ERRM_SEARCH_FAILED");
    }

    @Override
    public SAProcedureSH getObjectInstance()
    {
        return new SAProcedureSH(_database);
    }
}
