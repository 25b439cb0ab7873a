/*
 * Builds the SQL that lists MobiLink subscriptions and gives SAObjectSet what it needs to load
 * them: the query text, an error message, and a new SAMobiLinkSubscription for each row. A
 * subscription row is a SYSSYNC2 row with a site name, joined to its publication and to the
 * publication's creator. The static getQuerySQL picks between a full ordered listing and a lookup
 * of one subscription. Legacy databases join SYSUSERPERMS in place of SYSUSER. The two _remove
 * methods prune cached subscriptions after a user or publication is dropped, and do nothing until
 * the set has been loaded.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;

/**
 * A collection of SAMobiLinkSubscription objects.
 */
public class SAMobiLinkSubscriptionSet extends SAObjectSet<SAMobiLinkSubscription> {
    //
    // table SYS.SYSSYNC2
    //
    protected static final int RSC_PUB_ID = 1;
    /**
     * These are 1-based column positions in the SELECT lists below. RSC_PUB_OWNER_ID reads
     * P.creator and RSC_MLUSER_NAME reads S.site_name, so changing the select order means
     * renumbering these.
     */
    protected static final int RSC_PUB_OWNER_ID = 2;
    protected static final int RSC_PUB_NAME = 3;
    protected static final int RSC_PUB_OWNER = 4;
    protected static final int RSC_SYNC_ID = 5;
    protected static final int RSC_MLUSER_NAME = 6;
    protected static final int RSC_SERVER_CONN_TYPE = 7;
    protected static final int RSC_SERVER_CONNECT = 8;
    protected static final int RSC_OPTION = 9;
    protected static final int RSC_LAST_DOWNLOAD_TIME = 10;
    protected static final int RSC_LAST_UPLOAD_TIME = 11;
    protected static final int RSC_GENERATION_NUMBER = 12;

    /**
     * A non-null site_name keeps only subscription rows, and rows whose publication creator
     * appears in dbx_filter_list are left out.
     */
    protected static final String SQL_SELECT =
        "SELECT " +
            "S.publication_id, " +
            "P.creator, " +
            "P.publication_name, " +
            "U.user_name, " +
            "S.sync_id, " +
            "S.site_name, " +
            "S.server_conn_type, " +
            "S.server_connect, " +
            "S.\"option\", " +
            "S.last_download_time, " +
            "S.last_upload_time, " +
            "S.generation_number " +
        "FROM SYS.SYSSYNC2 S " +
        "JOIN SYS.SYSPUBLICATION P " +
            "ON P.publication_id = S.publication_id " +
        "JOIN SYS.SYSUSER U " +
            "ON U.user_id = P.creator " +
        "WHERE S.site_name IS NOT NULL " +
            "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    /**
     * Placeholder {0} takes the publication name, {1} the owner's user name, and {2} the site
     * name, which is the MobiLink user.
     */
    protected static final String SQL_SELECT_MLSUB = SQL_SELECT +
            " AND P.publication_name = '{0}'" +
            " AND U.user_name = '{1}'" +
            " AND S.site_name = '{2}'";
    /**
     * Ordering by publication, owner, then site gives a stable listing order.
     */
    protected static final String SQL_SELECT_SMLUBS = SQL_SELECT +
        " ORDER BY P.publication_name, U.user_name, S.site_name";

    /**
     * Has the same columns and filters as SQL_SELECT, but the owner's name comes from
     * SYS.SYSUSERPERMS.
     */
    protected static final String SQL_LEGACY_SELECT =
        "SELECT " +
            "S.publication_id, " +
            "P.creator, " +
            "P.publication_name, " +
            "U.user_name, " +
            "S.sync_id, " +
            "S.site_name, " +
            "S.server_conn_type, " +
            "S.server_connect, " +
            "S.\"option\", " +
            "S.last_download_time, " +
            "S.last_upload_time, " +
            "S.generation_number " +
        "FROM SYS.SYSSYNC2 S " +
        "JOIN SYS.SYSPUBLICATION P " +
            "ON P.publication_id = S.publication_id " +
        "JOIN SYS.SYSUSERPERMS U " +
            "ON U.user_id = P.creator " +
        "WHERE S.site_name IS NOT NULL " +
            "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    protected static final String SQL_LEGACY_SELECT_MLSUB = SQL_LEGACY_SELECT +
            " AND P.publication_name = '{0}'" +
            " AND U.user_name = '{1}'" +
            " AND S.site_name = '{2}'";
    protected static final String SQL_LEGACY_SELECT_MLSUBS = SQL_LEGACY_SELECT +
            " ORDER BY P.publication_name, U.user_name, S.site_name";

    /**
     * Choosing between the full listing and a single lookup depends on whether any argument is
     * given; the legacy flag picks which SQL family is used.
     */
    public static String getQuerySQL(SADatabase database, String publicationName, String publicationOwner, String mlUserName) {
        String sql;

        if(publicationName == null && publicationOwner == null && mlUserName == null) {
            if(database.isLegacy()) {
                sql = SQL_LEGACY_SELECT_MLSUBS;
            } else {
                sql = SQL_SELECT_SMLUBS;
            }
        } else {
            // Mixed arguments are rejected; for example, a name and owner with a null MobiLink
            // user throw here rather than producing a partial filter.
            if(publicationName == null || publicationOwner == null || mlUserName == null) {
                throw new IllegalArgumentException("Publication name, publication owner and MobiLink user name must be either all null or all non-null");
            }
            if(database.isLegacy()) {
                // The owner fills {1} (U.user_name) and mlUserName fills {2} (S.site_name), each
                // after passing through prepareString.
                sql = MessageText.format(SQL_LEGACY_SELECT_MLSUB, new Object[] { database.prepareString(publicationName), database.prepareString(publicationOwner), database.prepareString(mlUserName) });
            } else {
                sql = MessageText.format(SQL_SELECT_MLSUB, new Object[] { database.prepareString(publicationName), database.prepareString(publicationOwner), database.prepareString(mlUserName) });
            }
        }

        return sql;
    }

    /**
     * Constructs a new SAMobiLinkSubscriptionSet.
     *
     * @param    database    the database to which this collection belongs
     */
    public SAMobiLinkSubscriptionSet(SADatabase database) {
        super(database);
    }

    @Override
    public String getQuerySQL() {
        // Passing three nulls always selects the full ordered listing for this database's flavor.
        return getQuerySQL(_database, null, null, null);
    }

    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_MLSUB_SET_FAILED");
    }

    @Override
    public SAMobiLinkSubscription getObjectInstance() {
        // Each call returns a new instance tied to this set's database.
        return new SAMobiLinkSubscription(_database);
    }

    /**
     * Removes all of the cached MobiLink subscription objects for a particular MobiLink user - used when a MobiLink user is deleted.
     *
     * @param    name    the name of the MobiLink user whose subscription objects are to be removed
     */
    protected void _removeAllForUser(String name) throws SAException {
        // An unloaded set has no cached objects to prune.
        if(!_isLoaded) {
            return;
        }

        // Iterating over a copy means _removeAndDestroyObject never alters the collection being
        // walked.
        for(SAMobiLinkSubscription mlSubscription: new LinkedHashSet<SAMobiLinkSubscription>(_objects)) {
            // getUserName is compared with the dropped MobiLink user's name; SAMobiLinkUser calls
            // this right after its DROP SYNCHRONIZATION USER succeeds.
            if(mlSubscription.getUserName().equals(name)) {
                _removeAndDestroyObject(mlSubscription);
            }
        }
    }

    /**
     * Removes all of the cached MobiLink subscription objects for a particular publication.
     *
     * @param    id  the ID of the publication whose subscription objects are to be removed
     */
    protected void _removeAllForPublication(long id) throws SAException {
        if(!_isLoaded) {
            return;
        }

        for(SAMobiLinkSubscription mlSubscription: new LinkedHashSet<SAMobiLinkSubscription>(_objects)) {
            // Publication IDs are compared as primitive longs, so every cached subscription of
            // that publication is removed and destroyed.
            if(mlSubscription.getPublicationId() == id) {
                _removeAndDestroyObject(mlSubscription);
            }
        }
    }
}
