package welredex.sa;

/**
 * The table query that fills up the database event manager with the search hits
 * corresponding to the user search filters.
 */
public class SAEventSHSet extends SAObjectSet<SAEventSH>
{
    //  The columns returned by event queries.
    
    protected final static int          RSC_EVENT_NAME     = 1;
    /**
     * Each select in the unions must yield these five columns in this order, using NULL for a
     * column that does not apply to that hit type.
     */
    protected final static int          RSC_HIT_TYPE       = 2;
    protected final static int          RSC_ENABLED        = 3;
    protected final static int          RSC_SCHEDULE_NAME  = 4;
    protected final static int          RSC_SQL            = 5;

    //  The SQL queries from which the search is made. "SQL_SELECT_EVENTS_AND_SCHEDULES" is the
    //  union of "SQL_SELECT_EVENTS" and "SQL_SELECT_SCHEDULES"; "SQL_SELECT_EVENTS_SCHEDULES_AND_DEFINITIONS"
    //  is an extension of "SQL_SELECT_EVENTS_AND_SCHEDULES", and so on upwards.

    protected final static String       SQL_SELECT_EVENTS    =
        "SELECT E.event_name, 1, E.enabled, NULL, NULL " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSER U ON U.user_id = E.creator " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    /**
     * One row per schedule, so an event with several schedules produces several SCHEDULE hits.
     */
    protected final static String       SQL_SELECT_SCHEDULES =
        "SELECT E.event_name, 2, NULL, S.sched_name, NULL " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSER U ON U.user_id = E.creator " +
          "JOIN SYS.SYSSCHEDULE S ON S.event_id = E.event_id " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    /**
     * Falls back to the action text when an event has no source.
     */
    protected final static String       SQL_SELECT_SOURCES =
        "SELECT E.event_name, 3, NULL, NULL, ISNULL( E.source, E.\"action\" ) " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSER U ON U.user_id = E.creator " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    protected final static String       SQL_SELECT_DEFINITIONS =
        "SELECT E.event_name, 3, NULL, NULL, E.\"action\" " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSER U ON U.user_id = E.creator " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    
    /**
     * Same as the query above, but with creators resolved through SYSUSERPERMS instead of SYSUSER
     * for legacy databases.
     */
    protected final static String       SQL_LEGACY_SELECT_EVENTS    =
        "SELECT E.event_name, 1, E.enabled, NULL, NULL " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    protected final static String       SQL_LEGACY_SELECT_SCHEDULES =
        "SELECT E.event_name, 2, NULL, S.sched_name, NULL " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator " +
          "JOIN SYS.SYSSCHEDULE S ON S.event_id = E.event_id " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    protected final static String       SQL_LEGACY_SELECT_SOURCES =
        "SELECT E.event_name, 3, NULL, NULL, ISNULL( E.source, E.\"action\" ) " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    protected final static String       SQL_LEGACY_SELECT_DEFINITIONS =
        "SELECT E.event_name, 3, NULL, NULL, E.\"action\" " +
          "FROM SYS.SYSEVENT E " +
          "JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator " +
          "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    
    
    
    /**
     * UNION, not UNION ALL, so identical rows collapse; the placeholder NULLs make rows of
     * different types differ only by the type code.
     */
    protected final static String       SQL_UNION                    =
          "\nUNION\n";
    /**
     * Sorts by event name, then hit type code, then schedule name, so an event's own row comes
     * before its schedules and then its SQL hit.
     */
    protected final static String       SQL_ORDER_BY                 =
          "\nORDER BY 1, 2, 4";
    protected final static String       SQL_SELECT_EVENTS_AND_SCHEDULES  =   SQL_SELECT_EVENTS
                                                                            + SQL_UNION
                                                                            + SQL_SELECT_SCHEDULES
                                                                            + SQL_ORDER_BY;

    /**
     * Sources and definitions both produce type 3 rows, which is why only one of them may be
     * unioned in.
     */
    protected final static String       SQL_SELECT_EVENTS_SCHEDULES_AND_SOURCES =    SQL_SELECT_EVENTS
                                                                            + SQL_UNION
                                                                            + SQL_SELECT_SCHEDULES
                                                                            + SQL_UNION
                                                                            + SQL_SELECT_SOURCES
                                                                            + SQL_ORDER_BY;
    
    protected final static String       SQL_SELECT_EVENTS_SCHEDULES_AND_DEFINITIONS =    SQL_SELECT_EVENTS
                                                                            + SQL_UNION
                                                                            + SQL_SELECT_SCHEDULES
                                                                            + SQL_UNION
                                                                            + SQL_SELECT_DEFINITIONS
                                                                            + SQL_ORDER_BY;
    
    protected final static String       SQL_LEGACY_SELECT_EVENTS_AND_SCHEDULES = 
                                                                             SQL_LEGACY_SELECT_EVENTS
                                                                            + SQL_UNION
                                                                            + SQL_LEGACY_SELECT_SCHEDULES
                                                                            + SQL_ORDER_BY;
    
    protected final static String       SQL_LEGACY_SELECT_EVENTS_SCHEDULES_AND_SOURCES = 
                                                                             SQL_LEGACY_SELECT_EVENTS
                                                                            + SQL_UNION
                                                                            + SQL_LEGACY_SELECT_SCHEDULES
                                                                            + SQL_UNION
                                                                            + SQL_LEGACY_SELECT_SOURCES
                                                                            + SQL_ORDER_BY;
    
    protected final static String       SQL_LEGACY_SELECT_EVENTS_SCHEDULES_AND_DEFINITIONS = 
                                                                             SQL_LEGACY_SELECT_EVENTS
                                                                            + SQL_UNION
                                                                            + SQL_LEGACY_SELECT_SCHEDULES
                                                                            + SQL_UNION
                                                                            + SQL_LEGACY_SELECT_DEFINITIONS
                                                                            + SQL_ORDER_BY;
    

    //  Whether to search event sources or event definitions (never both).

    protected              boolean      _searchSources;
    /**
     * This flag and _searchSources are never both true once getQuerySQL has run, because
     * getQuerySQL rejects that combination.
     */
    protected              boolean      _searchDefinitions;

    //
    // ACCESSORS
    //

    /**
     * Builds and returns the query to run on the database in order to retrieve
     * the objects from that database.
     * 
     * @param database
     *            The database from which the objects will be retrieved.
     * @param searchSources
     *            Whether to include the event source strings in the search (can't be <b>true</b> if <b>searchDefinitions</b> is)
     * @param searchDefinitions
     *            Whether to include the event code in the search (can't be <b>true</b> if <b>searchSources</b> is)
     * @return Query which will find all hits, ordered by event name, hit type
     *         then schedule name.
     */

    public static String                getQuerySQL( SADatabase database, boolean searchSources, boolean searchDefinitions )
    {
        // Both flags together are rejected because both branches would yield type 3 rows for the
        // same event.
        if ( searchSources && searchDefinitions ) throw new IllegalArgumentException("Either sources or definitions but not both can be searched");
        
        String sql;
        
        // Legacy databases get the SYSUSERPERMS variants. The branch order gives sources priority,
        // though the check above already excludes both being set.
        if ( database.isLegacy() )
        {
            if ( searchSources )           sql = SQL_LEGACY_SELECT_EVENTS_SCHEDULES_AND_SOURCES;
            else if ( searchDefinitions )  sql = SQL_LEGACY_SELECT_EVENTS_SCHEDULES_AND_DEFINITIONS;
            else                           sql = SQL_LEGACY_SELECT_EVENTS_AND_SCHEDULES;
        }
        else
        {
            if ( searchSources )           sql = SQL_SELECT_EVENTS_SCHEDULES_AND_SOURCES;
            else if ( searchDefinitions )  sql = SQL_SELECT_EVENTS_SCHEDULES_AND_DEFINITIONS;
            else                           sql = SQL_SELECT_EVENTS_AND_SCHEDULES;
        }

        return sql;

    } //  getQuerySQL

    /**
     * Creates an empty hit set associated to the database ('database') and
     * capable of filling up with scheduler hits from this database.
     * @param database The database to query for scheduler hits
     * @param searchSources Whether to include the event source strings in the search (can't be <b>true</b> if 'searchDefinitions' is)
     * @param searchDefinitions Whether to include the event code in the search (can't be <b>true</b> if 'searchSources' is)
     */

    public SAEventSHSet( SADatabase database, boolean searchSources, boolean searchDefinitions )
    {
        super( database );

        // The flags are not checked here; an invalid pair only fails when getQuerySQL() is called.
        _searchSources     = searchSources;
        _searchDefinitions = searchDefinitions;
    }

    //
    // OVERLOADED INSTANCE METHODS
    //

    @Override public String             getQuerySQL() { return SAEventSHSet.getQuerySQL( _database, _searchSources, _searchDefinitions ); }

    @Override public String             getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString("EVENT_ERRM_SEARCH_FAILED");
    }

    @Override public SAEventSH           getObjectInstance()
    {
        // The set fills each new instance through load( SAQuery ), never load( boolean ).
        return new SAEventSH( _database );
    }
}
