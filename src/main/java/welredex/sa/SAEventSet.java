/*
 * Builds the SQL that lists database events, or fetches one event by name, and holds the loaded
 * SAEvent objects as an SAObjectSet. The static getQuerySQL chooses between legacy and current
 * query templates and fills their MessageText placeholders. The overrides give SAObjectSet the
 * whole-set query, its load error text and fresh SAEvent instances. The creator-based removal and
 * the id lookup both work on the objects already loaded into the set.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class SAEventSet
    extends SAObjectSet<SAEvent>
{
    /**
     * These are 1-based positions in the select list shared by every template below: event_id 1,
     * creator 2, object_id 3, event_name 4, user_name 5, running 6, enabled 7, location 8,
     * next_schedule_time 9, system_event 10, condition 11, plan id 12, plan name 13, remarks 14.
     */
    protected final static int RSC_EVENT_ID = 1;
    protected final static int RSC_CREATOR_ID = 2;
    protected final static int RSC_OBJECT_ID = 3;
    protected final static int RSC_NAME = 4;
    protected final static int RSC_CREATOR = 5;
    protected final static int RSC_RUNNING = 6;
    protected final static int RSC_ENABLED = 7;
    protected final static int RSC_LOCATION = 8;
    protected final static int RSC_NEXT_SCHEDULE_TIME = 9;
    protected final static int RSC_SYSTEM_EVENT = 10;
    protected final static int RSC_CONDITIONS = 11;
    protected final static int RSC_MAINTPLAN_ID = 12;
    protected final static int RSC_MAINTPLAN_NAME = 13;
    protected final static int RSC_COMMENT = 14;
    /**
     * The running column is 'Y' when some connection listed by sa_conn_list has an EventName
     * property equal to this event's name. {0} and {1} become columns 12 and 13, and {2} is
     * appended directly after the SYSEVENTTYPE join with no separating space.
     */
    protected final static String SQL_SELECT =
        "SELECT E.event_id, E.creator, E.object_id, E.event_name, U.user_name, "+
            "IF EXISTS( SELECT Number FROM dbo.sa_conn_list() "+
                "WHERE CONNECTION_PROPERTY( 'EventName', Number ) = E.event_name ) THEN "+
            "'Y' ELSE 'N' ENDIF AS running, "+
            "E.enabled, E.\"location\", "+
            "CAST( DB_EXTENDED_PROPERTY( 'NextScheduleTime', E.event_name ) AS TIMESTAMP ) AS next_schedule_time, "+
            "V.\"name\" AS system_event, E.condition, "+
            "{0}, {1}, "+
            "E.remarks "+
            "FROM SYS.SYSEVENT E "+
            "JOIN SYS.SYSUSER U ON U.user_id = E.creator "+
            "LEFT OUTER JOIN SYS.SYSEVENTTYPE V ON V.event_type_id = E.event_type_id"+
            "{2} "+
            "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    /**
     * Used in place of both plan columns when maint_plan is not joined, so the result still has 14
     * columns and the RSC positions stay valid.
     */
    protected final static String SQL_NULL = "NULL";
    protected final static String SQL_MAINTPLAN_ID_COLUMN = "M.plan_id";
    protected final static String SQL_MAINTPLAN_NAME_COLUMN = "M.plan_name";
    /**
     * The leading space is required because {2} follows the preceding join text with no space
     * between them.
     */
    protected final static String SQL_MAINTPLAN_JOIN =
        " LEFT OUTER JOIN dbo.maint_plan M ON M.event_name = E.event_name";
    /**
     * {3} sits inside single quotes; getQuerySQL fills it with the event name after passing it
     * through prepareString.
     */
    protected final static String SQL_SELECT_EVENT =
        "SELECT E.event_id, E.creator, E.object_id, E.event_name, U.user_name, "+
            "IF EXISTS( SELECT Number FROM dbo.sa_conn_list() "+
                "WHERE CONNECTION_PROPERTY( 'EventName', Number ) = E.event_name ) THEN "+
                "'Y' ELSE 'N' ENDIF AS running, "+
            "E.enabled, E.\"location\", "+
            "CAST( DB_EXTENDED_PROPERTY( 'NextScheduleTime', E.event_name ) AS TIMESTAMP ) AS next_schedule_time, "+
            "V.\"name\" AS system_event, E.condition, "+
            "{0}, {1}, "+
            "E.remarks "+
            "FROM SYS.SYSEVENT E "+
            "JOIN SYS.SYSUSER U ON U.user_id = E.creator "+
            "LEFT OUTER JOIN SYS.SYSEVENTTYPE V ON V.event_type_id = E.event_type_id"+
            "{2} "+
            "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)"+
            " AND E.event_name = '{3}'";
    protected final static String SQL_SELECT_EVENTS =
        "SELECT E.event_id, E.creator, E.object_id, E.event_name, U.user_name, "+
            "IF EXISTS( SELECT Number FROM dbo.sa_conn_list() "+
                "WHERE CONNECTION_PROPERTY( 'EventName', Number ) = E.event_name ) THEN "+
                "'Y' ELSE 'N' ENDIF AS running, "+
            "E.enabled, E.\"location\", "+
            "CAST( DB_EXTENDED_PROPERTY( 'NextScheduleTime', E.event_name ) AS TIMESTAMP ) AS next_schedule_time, "+
            "V.\"name\" AS system_event, E.condition, "+
            "{0}, {1}, "+
            "E.remarks "+
            "FROM SYS.SYSEVENT E "+
            "JOIN SYS.SYSUSER U ON U.user_id = E.creator "+
            "LEFT OUTER JOIN SYS.SYSEVENTTYPE V ON V.event_type_id = E.event_type_id"+
            "{2} "+
            "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)"+
            " ORDER BY E.event_name";
    /**
     * The legacy templates have no column placeholders. Object id, next schedule time and both
     * plan columns are literal NULLs, so the 14 positions still line up. These templates read
     * sa_conn_info and SYSUSERPERMS instead of the newer sources.
     */
    protected final static String SQL_LEGACY_SELECT =
        "SELECT E.event_id, E.creator, NULL, E.event_name, U.user_name, "+
            "IF EXISTS( SELECT Number FROM dbo.sa_conn_info() "+
                "WHERE CONNECTION_PROPERTY( 'EventName', Number ) = E.event_name ) THEN "+
                "'Y' ELSE 'N' ENDIF AS running, "+
            "E.enabled, E.\"location\", NULL, "+
            "V.\"name\" AS system_event, E.condition, NULL, NULL, "+
            "E.remarks "+
            "FROM SYS.SYSEVENT E "+
            "JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator "+
            "LEFT OUTER JOIN SYS.SYSEVENTTYPE V ON V.event_type_id = E.event_type_id "+
            "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    protected final static String SQL_LEGACY_SELECT_EVENT =
        "SELECT E.event_id, E.creator, NULL, E.event_name, U.user_name, "+
            "IF EXISTS( SELECT Number FROM dbo.sa_conn_info() "+
                "WHERE CONNECTION_PROPERTY( 'EventName', Number ) = E.event_name ) THEN "+
                "'Y' ELSE 'N' ENDIF AS running, "+
            "E.enabled, E.\"location\", NULL, "+
            "V.\"name\" AS system_event, E.condition, NULL, NULL, "+
            "E.remarks "+
            "FROM SYS.SYSEVENT E "+
            "JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator "+
            "LEFT OUTER JOIN SYS.SYSEVENTTYPE V ON V.event_type_id = E.event_type_id "+
            "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)"+
            " AND E.event_name = '{0}'";
    protected final static String SQL_LEGACY_SELECT_EVENTS =
        "SELECT E.event_id, E.creator, NULL, E.event_name, U.user_name, "+
            "IF EXISTS( SELECT Number FROM dbo.sa_conn_info() "+
                "WHERE CONNECTION_PROPERTY( 'EventName', Number ) = E.event_name ) THEN "+
                "'Y' ELSE 'N' ENDIF AS running, "+
            "E.enabled, E.\"location\", NULL, "+
            "V.\"name\" AS system_event, E.condition, NULL, NULL, "+
            "E.remarks "+
            "FROM SYS.SYSEVENT E "+
            "JOIN SYS.SYSUSERPERMS U ON U.user_id = E.creator "+
            "LEFT OUTER JOIN SYS.SYSEVENTTYPE V ON V.event_type_id = E.event_type_id "+
            "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)"+
            " ORDER BY E.event_name";
    
    /**
     * A null eventName selects every visible event ordered by name, and a non-null one selects
     * only that event. For example, on a non-legacy database without DBA authority the
     * placeholders become NULL, NULL and "", and the FROM clause ends with "...E.event_type_id
     * WHERE U.user_id NOT IN ...".
     */
    public static String getQuerySQL(
        SADatabase database,
        String eventName
    )
    {
        String sql;
        
        if ( database.isLegacy() ) {
            if ( eventName == null )
                sql = SQL_LEGACY_SELECT_EVENTS;
            else {
                sql =
                    MessageText.format(
                        SQL_LEGACY_SELECT_EVENT,
                        new Object[]{ database.prepareString( eventName ) }
                    );
            }
        } else {
            String planIdColumn;
            String planNameColumn;
            String planJoin;
            
            // The plan columns and join are used only when both conditions hold; if either is
            // false, the query still runs but returns NULL for columns 12 and 13.
            if ( database.isMaintPlanTableAvailable() && database.isUserDBAAuthority() ) {
                planIdColumn = SQL_MAINTPLAN_ID_COLUMN;
                planNameColumn = SQL_MAINTPLAN_NAME_COLUMN;
                planJoin = SQL_MAINTPLAN_JOIN;
            } else {
                planIdColumn = SQL_NULL;
                planNameColumn = SQL_NULL;
                planJoin = "";
            }
            
            if ( eventName == null )
                sql = MessageText.format( SQL_SELECT_EVENTS, new Object[]{ planIdColumn, planNameColumn, planJoin } );
            else {
                sql =
                    MessageText.format(
                        SQL_SELECT_EVENT,
                        new Object[]{
                            planIdColumn,
                            planNameColumn,
                            planJoin,
                            database.prepareString( eventName )
                        }
                    );
            }
        }
        
        return sql;
    }
    
    /**
     * The instance is created empty; loading happens through the SAObjectSet machinery using the
     * overrides below.
     */
    public SAEventSet( SADatabase database ) {
        super( database );
        setCommitOnClose( true );
    }
    
    /**
     * This is a linear scan over the loaded objects that returns the first event with a matching
     * id, or null when none matches.
     */
    public SAEvent getEvent( long eventId )
        throws SAException
    {
        SAEvent event;
        
        for ( Iterator<SAEvent> i = getObjects().iterator(); i.hasNext(); ) {
            if ( (event = i.next()).getEventId() == eventId )
                return event;
        }
        
        return null;
    }
    
    @Override
    public String getQuerySQL() {
        // Passing a null name picks the ordered all-events template.
        return getQuerySQL( _database, null );
    }
    
    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_EVENT_SET_FAILED" );
    }
    
    @Override
    public SAEvent getObjectInstance() {
        return new SAEvent( _database );
    }
    
    /**
     * Destroys every loaded event whose creator id equals creatorId and leaves events of other
     * creators in place.
     */
    protected void _removeAllForUser( long creatorId ) {
        SAEvent event;
        
        // An unloaded set holds nothing to remove, so the call returns without touching _objects.
        if ( !_isLoaded )
            return;
        // iterate over a copy since events are removed from the set
        for ( Iterator<SAEvent> i = new LinkedHashSet<SAEvent>( _objects ).iterator(); i.hasNext(); ) {
            if ( (event = i.next()).getCreatorId() == creatorId )
                _removeAndDestroyObject( event );
        }
    }
}
