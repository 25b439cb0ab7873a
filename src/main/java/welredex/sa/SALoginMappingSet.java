package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stores SQL Anywhere login mapping objects.<br>
 * Login mapping objects are represented by the {@link SALoginMapping} class.
 */
public class SALoginMappingSet extends SAObjectSet<SALoginMapping>
{
    //##################################################################################################################
    // STATIC MEMBERS
    //##################################################################################################################
    /** Result set column indexes read by {@link SALoginMapping#load(SAQuery)}. */
    protected static final int RSC_LOGIN_NAME = 1;
    /**
     * The column order must match both SQL_SELECT and SQL_LEGACY_SELECT, because load(SAQuery)
     * reads by position.
     */
    protected static final int RSC_OBJECT_ID = 2;
    protected static final int RSC_MODE = 3;
    protected static final int RSC_DATABASE_USER_ID = 4;
    protected static final int RSC_DATABASE_USER_NAME = 5;
    protected static final int RSC_COMMENT = 6;

    /** Contains the SQL fragment common to all versions of this query. */
    protected static final String SQL_SELECT = "SELECT L.login_id, L.object_id, L.login_mode, L.database_uid,"
                                               + " U.user_name, R.remarks FROM SYS.SYSLOGINMAP L"
                                               + " JOIN SYS.SYSUSER U ON U.user_id = L.database_uid"
                                               + " LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = L.object_id";

    /** Contains any WHERE clause used to filter the result of {@link #SQL_SELECT}. */
    protected static final String SQL_SELECT_LOGINMAP = SQL_SELECT + " WHERE L.login_id = '{0}' AND L.login_mode = {1}";
    /**
     * Sorted by login name so a full set load comes back in a fixed order.
     */
    protected static final String SQL_SELECT_LOGINMAPS = SQL_SELECT + " ORDER BY L.login_id";

    /** The SYSLOGIN data transplanted into a result set whose fields match those of {@link #SQL_SELECT}. */
    protected static final String SQL_LEGACY_SELECT =
        "SELECT L.integrated_login_id, NULL, 1, L.login_uid, U.user_name, L.remarks FROM SYS.SYSLOGIN L"
       + " JOIN SYS.SYSUSERPERMS U ON U.user_id = L.login_uid";

    /** WHERE clause used to filter {@link #SQL_LEGACY_SELECT}. The first argument is the login name. */
    protected static final String SQL_LEGACY_SELECT_LOGINMAP = SQL_LEGACY_SELECT + " WHERE L.integrated_login_id = '{0}'";
    /**
     * The legacy table holds only integrated logins, hence the literal login_mode 1 and NULL
     * object id in SQL_LEGACY_SELECT.
     */
    protected static final String SQL_LEGACY_SELECT_LOGINMAPS = SQL_LEGACY_SELECT + " ORDER BY L.integrated_login_id";

    //##################################################################################################################
    // STATIC METHODS
    //##################################################################################################################
    /**
     * Exposes the "raw" SQL query. If it is executed against a legacy database, the legacy SYSLOGIN table is
     * transformed into an imitation of the results obtained from SYSLOGINMAP.
     *
     * @param   database    A {@link SADatabase} instance. The query to use is determined based on this argument.
     *                      Must not be null.
     * @param   loginName   If set to null, then all login mappings are selected, ordered by login name. If set to a
     *                      non-null string, then only a set of size 0 or 1 is obtained.
     * @param   loginType   The login type to filter by. Must be null if loginName is null and non-null otherwise.
     *
     * @return  As described above.
     */
    public static String getQuerySQL(SADatabase database, String loginName, SALoginMapping.LoginType loginType)
    {
        // Exactly one of the two being null is an error.
        if ( (loginName == null) != (loginType == null) )
        {
            // A name without a type, or a type without a name, can't select one mapping on a
            // modern database, so the call is rejected.
            throw new IllegalArgumentException("Login name and type must be either both null or both non-null");
        }

        String result;

        if (database.isLegacy())
        {
            // Legacy table.
            if (loginName == null)
            {// No filter.
                result = SQL_LEGACY_SELECT_LOGINMAPS;
            }
            else
            {// Filter by login name.
                // The legacy query ignores the type, since every legacy row is integrated;
                // prepareString() prepares the name for the quoted '{0}' slot.
                result = MessageText.format(SQL_LEGACY_SELECT_LOGINMAP, new Object[]{database.prepareString(loginName)});
            }
        }
        else
        {
            // Use the SYSLOGINMAP table.
            if (loginName == null)
            {// No filter.
                result = SQL_SELECT_LOGINMAPS;
            }
            else
            {// Filter by login name and type.
                // Filters by both name and mode, because a login name can be mapped once for each
                // type.
                result = MessageText.format(SQL_SELECT_LOGINMAP,
                                            new Object[]{database.prepareString(loginName), loginType._loginMode});
            }
        }

        return result;
    }

    //##################################################################################################################
    // MEMBERS
    //##################################################################################################################
    //==================================================================================================================
    // Public members
    //==================================================================================================================
    /**
     * {@inheritDoc}
     *
     * @param   database    A {@link SADatabase} instance. Must not be null.
     */
    public SALoginMappingSet(SADatabase database)
    {
        super(database);
    }

    /**
     * {@inheritDoc}
     *
     * @return  As returned by {@link #getQuerySQL(SADatabase, String, SALoginMapping.LoginType)}.
     */
    @Override
    public String getQuerySQL()
    {
        return getQuerySQL(_database, null, null);
    }

    /**
     * {@inheritDoc}
     *
     * @return  The localized "DATABASE_ERRM_LOAD_LOGINMAP_SET_FAILED" message.
     */
    @Override
    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_LOGINMAP_SET_FAILED");
    }

    /**
     * {@inheritDoc}
     *
     * @return  A brand new {@link SALoginMapping} instance.
     */
    @Override
    public SALoginMapping getObjectInstance()
    {
        return new SALoginMapping(_database);
    }

    /**
     * Removes and destroys any {@link SALoginMapping} objects associated with the provided user id.
     *
     * @param   userId  The user id of the database user.
     *
     * @throws  SAException If the operation fails.
     */
    protected void _removeAllForUser(long userId) throws SAException
    {
        // Nothing to remove if the set isn't loaded.
        if (!_isLoaded)
        {
            // An unloaded set holds no objects, and getDatabaseUserId() would throw on unloaded
            // entries.
            return;
        }

        // Copy the set of login mapping objects before iterating over it, since objects are removed from it.
        Set<SALoginMapping> loginMappings = new LinkedHashSet<SALoginMapping>(_objects);

        // Destroy login mapping objects associated with the user account.
        for (SALoginMapping obj : loginMappings)
        {
            // Matches by numeric user id, so mappings to a user are dropped even if the user's
            // name has changed.
            if (obj.getDatabaseUserId() == userId)
            {
                _removeAndDestroyObject(obj);
            }
        }
    }
}
