/*
 * Builds the SQL that lists replication publications (type 'R') with their owner names and any
 * site-less sync settings, leaving out owners found in dbx_filter_list. The static getQuerySQL
 * picks a legacy or current catalog query, and either every publication or one named publication
 * of one owner. The instance methods give the SAObjectSet base its query, its failure message and
 * a fresh SAPublication for each row. The RSC constants are 1-based column positions in the select
 * lists below.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * This object represents a set of publications.
 */
public class SAPublicationSet extends SAObjectSet<SAPublication>
{
    //---------------------------------------------------------------------------
    //
    // Public methods
    //
    //---------------------------------------------------------------------------
    
    // Get the SQL needed to query publication information. A null name and owner will query all publication entries.
    public static String getQuerySQL(SADatabase database, String pubName, String pubOwner)
    {
        String publicationsSQL;
        
        // Comparing the two null tests with != is an exclusive-or, so a name with a null owner
        // fails here before any SQL is built. Both null selects every publication, and both
        // non-null selects a single one.
        if ((pubName == null) != (pubOwner == null))
        {
            throw new IllegalArgumentException("Publication name and owner must be either both null or both non-null");
        }
        
        // The legacy query reads owners from SYS.SYSUSERPERMS and returns NULL for the object id
        // and 0 for the sync type, so columns 3 and 6 stay in the same positions as in the current
        // query.
        if (database.isLegacy())
        {
            if (pubName == null)
            {
                publicationsSQL = SQL_LEGACY_SELECT_PUBS;
            }
            else
            {
                // Name and owner are passed through database.prepareString before they replace the
                // quoted {0} and {1} placeholders. The single-publication forms add two more AND
                // conditions and have no ORDER BY.
                publicationsSQL = MessageText.format(
                    SQL_LEGACY_SELECT_PUB,
                    database.prepareString(pubName),
                    database.prepareString(pubOwner));
            }
        }
        else
        {
            if (pubName == null)
            {
                publicationsSQL = SQL_SELECT_PUBS;
            }
            else
            {
                publicationsSQL = MessageText.format(
                    SQL_SELECT_PUB,
                    database.prepareString(pubName),
                    database.prepareString(pubOwner));
            }
        }
        
        return publicationsSQL;
    }
    
    
    // Constructor
    public SAPublicationSet(SADatabase database)
    {
        super(database);
    }
    
    
    //---------------------------------------------------------------------------
    //
    // SAObjectSet abstract methods
    //
    //---------------------------------------------------------------------------
    
    // Query for all publications
    public String getQuerySQL()
    {
        // Passing both values as null selects the all-publications query, sorted by publication
        // name and then owner name.
        return getQuerySQL(_database, null, null);
    }
    
    // Error message when the query fails
    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_PUB_SET_FAILED");
    }
    
    
    // Create the internal collection object that supports this list
    public SAPublication getObjectInstance()
    {
        SAPublication instance = new SAPublication(_database);
        return instance;
    }
    
    
    //---------------------------------------------------------------------------
    //
    // Protected constants
    //
    //---------------------------------------------------------------------------
    
    // Column numbers for a full refresh of the set
    protected static final int RSC_PUB_ID = 1;
    /**
     * Positions 1 to 11 follow the select-list order of both SQL_SELECT and SQL_LEGACY_SELECT, so
     * a column added to one query must be added to the other and renumbered here.
     */
    protected static final int RSC_OWNER_ID = 2;
    protected static final int RSC_OBJECT_ID = 3;
    protected static final int RSC_NAME = 4;
    protected static final int RSC_OWNER = 5;
    protected static final int RSC_SYNC_TYPE = 6;
    protected static final int RSC_SYNC_ID = 7;
    protected static final int RSC_SERVER_CONN_TYPE = 8;
    protected static final int RSC_SERVER_CONNECT = 9;
    protected static final int RSC_OPTION = 10;
    protected static final int RSC_COMMENT = 11;
    
    
    // SQL required to query all publications
    protected static final String SQL_SELECT =
        "SELECT P.publication_id, P.creator, P.object_id, P.publication_name, U.user_name, P.sync_type, S.sync_id, S.server_conn_type, S.server_connect, S.\"option\", P.remarks " +
        "FROM SYS.SYSPUBLICATION P " +
        "JOIN SYS.SYSUSER U ON U.user_id = P.creator " +
        "LEFT OUTER JOIN SYS.SYSSYNC2 S ON S.publication_id = P.publication_id AND S.site_name IS NULL " +
        "WHERE P.\"type\" = 'R' " +
        "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    
    /**
     * The suffix starts with AND, which relies on SQL_SELECT ending in its WHERE conditions.
     * SQL_SELECT_PUBS and the legacy variants depend on this in the same way.
     */
    protected static final String SQL_SELECT_PUB = SQL_SELECT +
        " AND P.publication_name = '{0}' AND U.user_name = '{1}'";
    
    protected static final String SQL_SELECT_PUBS = SQL_SELECT +
        " ORDER BY P.publication_name, U.user_name";
    
    /**
     * The column order matches SQL_SELECT exactly, so the same RSC positions read results from
     * either catalog.
     */
    protected static final String SQL_LEGACY_SELECT =
        "SELECT P.publication_id, P.creator, NULL, P.publication_name, U.user_name, 0, S.sync_id, S.server_conn_type, S.server_connect, S.\"option\", P.remarks " +
        "FROM SYS.SYSPUBLICATION P " +
        "JOIN SYS.SYSUSERPERMS U ON U.user_id = P.creator " +
        "LEFT OUTER JOIN SYS.SYSSYNC2 S ON S.publication_id = P.publication_id AND S.site_name IS NULL " +
        "WHERE P.\"type\" = 'R' " +
        "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    
    protected static final String SQL_LEGACY_SELECT_PUB = SQL_LEGACY_SELECT +
        " AND P.publication_name = '{0}' AND U.user_name = '{1}'";
    
    protected static final String SQL_LEGACY_SELECT_PUBS = SQL_LEGACY_SELECT +
        " ORDER BY P.publication_name, U.user_name";
}
