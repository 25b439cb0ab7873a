/*
 * Builds the catalog query that loads a database's external logins, which map a server and a user
 * to a remote login and password. Each row carries seven columns, read by the indices below.
 * isLegacy() chooses between two sets of system views, and passing a server and user name pair
 * narrows the query to a single row. The overrides supply SAObjectSet with the query text, a
 * localized load-failure message and new element instances. Helper methods drop loaded logins for
 * one server or one user.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class SAExternalLoginSet extends SAObjectSet<SAExternalLogin>
{
	// The resultset column indices for each member variable
	protected static final int RSC_SRV_ID = 1;
	/**
	 * The indices are 1-based, as in JDBC ResultSet, and must match the column order of both
	 * SELECT strings.
	 */
	protected static final int RSC_SRV_NAME = 2;
	protected static final int RSC_SRV_CLASS = 3;
	protected static final int RSC_USER_ID = 4;
	protected static final int RSC_USER_NAME = 5;
	protected static final int RSC_LOGIN_NAME = 6;
	protected static final int RSC_PASSWORD = 7;
	
	// SQL statements for the database versions
	protected static final String SQL_SELECT = "SELECT " +
		"L.srvid, S.srvname, S.srvclass, L.user_id, U.user_name, L.remote_login, L.remote_password " +
		"FROM SYS.SYSEXTERNLOGIN L " +
			"JOIN SYS.SYSSERVER S " +
				"ON S.srvid = L.srvid " +
			"JOIN SYS.SYSUSER U " +
				"ON U.user_id = L.user_id";
	/**
	 * {0} and {1} sit inside single quotes and are filled by MessageText.format with names already
	 * passed through prepareString.
	 */
	protected static final String SQL_SELECT_EXTLOGIN = SQL_SELECT + " " +
		"WHERE S.srvname = '{0}' AND U.user_name = '{1}'";
	protected static final String SQL_SELECT_EXTLOGINS = SQL_SELECT + " " +
		"ORDER BY S.srvname, U.user_name";
	
	// SQL statements for the legacy versions
	protected static final String SQL_LEGACY_SELECT = "SELECT " +
		"L.srvid, S.srvname, S.srvclass, L.user_id, U.user_name, L.remote_login, L.remote_password " +
		"FROM SYS.SYSEXTERNLOGINS L " +
			"JOIN SYS.SYSSERVERS S " +
				"ON S.srvid = L.srvid " +
			"JOIN SYS.SYSUSERPERMS U " +
				"ON U.user_id = L.user_id";
	/**
	 * Legacy SQL matches the current SQL except that it reads the older catalog views.
	 */
	protected static final String SQL_LEGACY_SELECT_EXTLOGIN = SQL_LEGACY_SELECT + " " +
		"WHERE S.srvname = '{0}' AND U.user_name = '{1}'";
	protected static final String SQL_LEGACY_SELECT_EXTLOGINS = SQL_LEGACY_SELECT + " " +
		"ORDER BY S.srvname, U.user_name";
	
	
	// Constructor
	public SAExternalLoginSet(final SADatabase database) {
		super(database);
	}
	
	
	// Predominant member variable retrieval methods
	@Override
	public String getQuerySQL() {
		// Both names are null, so this returns the unfiltered list, ordered by server name and
		// then user name.
		return getQuerySQL(_database, null, null);
	}
	
	// SQL statement retrieval method
	public static String getQuerySQL(final SADatabase database, final String srvname, final String username) {
		// The names must be both set or both null. For example, ("srv1", null) throws, while
		// (null, null) gives the full list.
		if ((srvname == null) != (username == null))
			throw new IllegalArgumentException("Server and user names must be either both null or both non-null");
		
		String sql = null;
		if (database.isLegacy()) {
			if (srvname == null)
				sql = SQL_LEGACY_SELECT_EXTLOGINS;
			else
				sql = MessageText.format(SQL_LEGACY_SELECT_EXTLOGIN,
					new Object[] { database.prepareString(srvname), database.prepareString(username) });
		} else {
			if (srvname == null)
				sql = SQL_SELECT_EXTLOGINS;
			else
				sql = MessageText.format(SQL_SELECT_EXTLOGIN,
					new Object[] { database.prepareString(srvname), database.prepareString(username) });
		}
		return sql;
	}
	
	// Helper methods
	@Override
	public String getQueryExceptionMessage() {
		return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_EXTLOGIN_SET_FAILED");
	}
	
	@Override
	public SAExternalLogin getObjectInstance() {
		// Each new element is bound to the same database as this set.
		return new SAExternalLogin(_database);
	}
	
	// Removes all elements with the specified server ID
	protected void _removeAllForServer(final long srvid) throws SAException {
		// If the set is not loaded there is nothing to remove, so no query is run.
		if (!_isLoaded)
			return;
		// The loop walks a copy so that removing from _objects during the loop does not disturb
		// the iteration.
		for (Iterator<SAExternalLogin> it = new LinkedHashSet<SAExternalLogin>(_objects).iterator(); it.hasNext(); ) {
			SAExternalLogin extlogin = it.next();
			if (extlogin.getServerId() == srvid)
				_removeAndDestroyObject(extlogin);
		}
	}
	
	// Removes all elements with the specified user ID
	protected void _removeAllForUser(final long userid) throws SAException {
		if (!_isLoaded)
			return;
		// This uses a copy for the same reason as the server loop, and matches on user ID.
		for (Iterator<SAExternalLogin> it = new LinkedHashSet<SAExternalLogin>(_objects).iterator(); it.hasNext(); ) {
			SAExternalLogin extlogin = it.next();
			if (extlogin.getUserId() == userid)
				_removeAndDestroyObject(extlogin);
		}
	}
	
}
