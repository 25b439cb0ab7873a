/*
 * Supplies the catalog query that lists stored procedures and holds the loaded procedures as a
 * set. The static getQuerySQL picks between a current and a legacy SQL variant. With no name and
 * owner it returns the query for every procedure, ordered by name and owner. With both it returns
 * the same query narrowed to that one procedure. The RSC_ constants give the 1-based column
 * positions of that query's select list. The lookup and the bulk removals work over the loaded
 * objects, and the removals do nothing until the set is loaded.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;

public class SAProcedureSet
extends SAObjectSet<SAProcedure>
{
    public static String getQuerySQL( SADatabase  database
                                    , String      proc_name
                                    , String      user_name )
    {
        // Name and owner must both be given or both be null. For example, passing a name with a
        // null owner throws before any SQL is built.
        if ( ( proc_name == null ) != ( user_name == null ) )
            throw new IllegalArgumentException("Procedure name and owner must be either both null or both non-null");

        // The legacy variant reads owners from SYS.SYSUSERPERMS and servers from SYS.SYSSERVERS.
        // It returns NULL in the object id column and takes remarks from P.remarks, so its column
        // positions still match the RSC_ constants.
        if ( database.isLegacy() )
        {
            if ( proc_name == null )
                return SQL_LEGACY_SELECT_PROCS;
            else
                return MessageText.format( SQL_LEGACY_SELECT_PROC, new Object[] { database.prepareString(proc_name), database.prepareString(user_name) } );
        }
        else
        {
            if ( proc_name == null )
                return SQL_SELECT_PROCS;
            else
                return MessageText.format( SQL_SELECT_PROC, new Object[] { database.prepareString(proc_name), database.prepareString(user_name) } );
        }
    }

    /**
     * 1-based positions of the columns in SQL_SELECT and SQL_LEGACY_SELECT. In the legacy query
     * RSC_OBJECT_ID always reads NULL.
     */
    protected static final int RSC_PROC_ID    = 1;
    protected static final int RSC_OWNER_ID   = 2;
    protected static final int RSC_OBJECT_ID  = 3;
    protected static final int RSC_NAME       = 4;
    protected static final int RSC_OWNER      = 5;
    protected static final int RSC_FUNCTION   = 6;
    protected static final int RSC_SRV_ID     = 7;
    protected static final int RSC_SRV_NAME   = 8;
    protected static final int RSC_DIALECT    = 9;
    protected static final int RSC_DEBUGGABLE = 10;
    protected static final int RSC_COMMENT    = 11;

    /**
     * "function" is 'Y' when the procedure has a parameter with parm_type 4, otherwise 'N'.
     * dialect is computed only for definitions of at most 65535 characters and is NULL for longer
     * ones. debuggable is 'N' for procedures owned by SYS, and for dbo procedures listed in
     * dbo.EXCLUDEOBJECT. Procedures whose creator appears in dbx_filter_list are left out.
     */
    protected static final String SQL_SELECT =
    /*01*/    "SELECT P.proc_id, P.creator, P.object_id, P.proc_name, U.user_name"
    /*02*/   + ", IFNULL( M.parm_id, 'N', 'Y' ) AS \"function\""
    /*03*/   + ", P.srvid, S.srvname"
    /*04*/   + ", IF LENGTH( P.proc_defn ) <= 65535 THEN SQLDIALECT( P.proc_defn ) ENDIF AS dialect"
    /*05*/   + ", IF U.user_name = 'SYS' OR (U.user_name = 'dbo' AND E.\"name\" IS NOT NULL) THEN 'N' ELSE 'Y' ENDIF AS debuggable"
    /*06*/   + ", R.remarks"
    /*07*/    + " FROM SYS.SYSPROCEDURE P"
    /*08*/    + " JOIN SYS.SYSUSER U"
    /*09*/      + " ON U.user_id = P.creator"
    /*10*/    + " LEFT OUTER JOIN SYS.SYSPROCPARM M"
    /*11*/      + " ON M.proc_id = P.proc_id AND M.parm_type = 4"
    /*12*/    + " LEFT OUTER JOIN SYS.SYSSERVER S"
    /*13*/      + " ON S.srvid = P.srvid"
    /*14*/    + " LEFT OUTER JOIN dbo.EXCLUDEOBJECT E"
    /*15*/      + " ON E.\"name\" = P.proc_name"
    /*16*/      + " AND E.\"type\" = 'P'"
    /*17*/      + " AND U.user_name = 'dbo'"
    /*18*/    + " LEFT OUTER JOIN SYS.SYSREMARK R"
    /*19*/      + " ON R.object_id = P.object_id"
    /*20*/    + " WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    /**
     * The filter is appended with AND, so it relies on SQL_SELECT ending in its WHERE clause.
     */
    protected static final String SQL_SELECT_PROC  = SQL_SELECT + " AND P.proc_name = '{0}' AND U.user_name = '{1}'";
    protected static final String SQL_SELECT_PROCS = SQL_SELECT + " ORDER BY P.proc_name, U.user_name";

    protected static final String SQL_LEGACY_SELECT =
    /*01*/    "SELECT P.proc_id, P.creator, NULL, P.proc_name, U.user_name"
    /*02*/   + ", IFNULL( M.parm_id, 'N', 'Y' ) AS \"function\""
    /*03*/   + ", P.srvid, S.srvname"
    /*04*/   + ", IF LENGTH( P.proc_defn ) <= 65535 THEN SQLDIALECT( P.proc_defn ) ENDIF AS dialect"
    /*05*/   + ", IF U.user_name = 'SYS' OR (U.user_name = 'dbo' AND E.\"name\" IS NOT NULL) THEN 'N' ELSE 'Y' ENDIF AS debuggable"
    /*06*/   + ", P.remarks"
    /*07*/   + " FROM SYS.SYSPROCEDURE P"
    /*08*/   + " JOIN SYS.SYSUSERPERMS U"
    /*09*/     + " ON U.user_id = P.creator"
    /*10*/   + " LEFT OUTER JOIN SYS.SYSPROCPARM M"
    /*11*/     + " ON M.proc_id = P.proc_id AND M.parm_type = 4"
    /*12*/   + " LEFT OUTER JOIN SYS.SYSSERVERS S"
    /*13*/     + " ON S.srvid = P.srvid"
    /*14*/   + " LEFT OUTER JOIN dbo.EXCLUDEOBJECT E"
    /*15*/     + " ON E.\"name\" = P.proc_name"
    /*16*/     + " AND E.\"type\" = 'P'"
    /*17*/     + " AND U.user_name = 'dbo'"
    /*18*/   + " WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    protected static final String SQL_LEGACY_SELECT_PROC  = SQL_LEGACY_SELECT + " AND P.proc_name = '{0}' AND U.user_name = '{1}'";
    protected static final String SQL_LEGACY_SELECT_PROCS = SQL_LEGACY_SELECT + " ORDER BY P.proc_name, U.user_name";

    public SAProcedureSet( SADatabase database )
    {
        super( database );

        setCommitOnClose( true );
    }

    public SAProcedure getProcedure( long procedure_id )
    throws SAException
    {
        // Linear scan of the loaded objects, returning null when no procedure has the given id.
        for ( SAProcedure procedure : getObjects() )
            if ( procedure.getProcedureId() == procedure_id )
                return procedure;

        return null;
    }

    public String getQuerySQL()
    {
        // Null name and owner select the query for all procedures.
        return getQuerySQL( _database, null, null );
    }

    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_PROC_SET_FAILED" );
    }

    public SAProcedure getObjectInstance()
    {
        return new SAProcedure( _database );
    }

    protected void _removeAllForUser( long user_id )
    {
        // Nothing is loaded yet, so there is nothing to remove.
        if ( !_isLoaded )
            return;

        // Iterates over a copy of _objects in the same order, so the loop is not disturbed if
        // removal changes the set.
        for ( SAProcedure procedure : new LinkedHashSet<SAProcedure>( _objects ) )
            if ( procedure.getOwnerId() == user_id )
                _removeAndDestroyObject( procedure );
    }

    protected void _removeAllForServer( long server_id )
    throws SAException
    {
        if ( !_isLoaded )
            return;

        for ( SAProcedure procedure : new LinkedHashSet<SAProcedure>( _objects ) )
        {
            // Procedures with a null server id never match, so only procedures tied to server_id
            // are removed.
            Long procedure_server_id = procedure.getServerId();

            if ( procedure_server_id != null )
                if ( procedure_server_id.longValue() == server_id )
                    _removeAndDestroyObject( procedure );
        }
    }
}
