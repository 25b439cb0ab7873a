package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;

/**
 * The replication subscriptions of a database.
 *
 * @see SADatabase#getSQLRemoteSubscriptionSet
 */
public class SASQLRemoteSubscriptionSet extends SAObjectSet<SASQLRemoteSubscription> {
    /**
     * The columns, in the order SASQLRemoteSubscription.load reads them: publication id,
     * publication owner id, publication name and owner, user id, user name, subscription value and
     * the offset at which the subscription was started (NULL while it is stopped).
     */
    protected static final String SQL_SELECT =
        "SELECT S.publication_id, P.creator, P.publication_name, PU.user_name, S.user_id, U.user_name, S.subscribe_by, S.started " +
        "FROM SYS.SYSSUBSCRIPTION S " +
        "JOIN SYS.SYSPUBLICATION P ON P.publication_id = S.publication_id " +
        "JOIN SYS.{0} PU ON PU.user_id = P.creator " +
        "JOIN SYS.{0} U ON U.user_id = S.user_id " +
        "WHERE PU.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    /**
     * ISNULL maps a NULL subscribe_by to '', so the '' that getQuerySQL passes for a null or empty
     * subscription value matches a subscription without one.
     */
    protected static final String SQL_WHERE_SUBSCRIPTION =
        " AND P.publication_name = '{0}' AND PU.user_name = '{1}' AND U.user_name = '{2}' AND ISNULL( S.subscribe_by, '' ) = '{3}'";
    protected static final String SQL_ORDER_BY = " ORDER BY P.publication_name, PU.user_name, U.user_name, S.subscribe_by";

    /**
     * Returns the query for all subscriptions (null names) or for the one subscription of the
     * given publication, user and subscription value (null or "" for none).
     */
    public static String getQuerySQL(SADatabase database, String publicationName, String publicationOwner, String userName,
            String subscriptionValue) {
        // Both user joins take the same catalog view from {0}: SYSUSERPERMS on a legacy database,
        // SYSUSER otherwise.
        String sql = MessageText.format(SQL_SELECT, database.isLegacy() ? "SYSUSERPERMS" : "SYSUSER");
        // A null publication name alone selects every subscription, ordered; the owner, user and
        // value are then ignored.
        if (publicationName == null) {
            return sql + SQL_ORDER_BY;
        }
        // The one-subscription query has no ORDER BY; each name goes through prepareString before
        // it lands inside the quotes of SQL_WHERE_SUBSCRIPTION.
        return sql + MessageText.format(SQL_WHERE_SUBSCRIPTION, database.prepareString(publicationName),
            database.prepareString(publicationOwner), database.prepareString(userName),
            database.prepareString(subscriptionValue != null ? subscriptionValue : ""));
    }

    public SASQLRemoteSubscriptionSet(SADatabase database) {
        super(database);
    }

    @Override
    public String getQuerySQL() {
        return getQuerySQL(_database, null, null, null, null);
    }

    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_SRSUB_SET_FAILED");
    }

    @Override
    public SASQLRemoteSubscription getObjectInstance() {
        return new SASQLRemoteSubscription(_database);
    }

    /**
     * Removes the subscriptions of a dropped user.
     */
    protected void _removeAllForUser(long userId) {
        // An unloaded set holds nothing to remove.
        if (!_isLoaded) {
            return;
        }
        // Loops over an ordered copy, because _removeAndDestroyObject takes entries out of
        // _objects while the loop runs.
        for (SASQLRemoteSubscription subscription : new LinkedHashSet<SASQLRemoteSubscription>(_objects)) {
            if (subscription.getUserId() == userId) {
                _removeAndDestroyObject(subscription);
            }
        }
    }

    /**
     * Removes the subscriptions to a dropped publication.
     */
    protected void _removeAllForPublication(long publicationId) {
        if (!_isLoaded) {
            return;
        }
        for (SASQLRemoteSubscription subscription : new LinkedHashSet<SASQLRemoteSubscription>(_objects)) {
            if (subscription.getPublicationId() == publicationId) {
                _removeAndDestroyObject(subscription);
            }
        }
    }
}
