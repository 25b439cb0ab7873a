/*
 * Loads the database's login policies. SQL_SELECT turns each named option row of
 * SYSLOGINPOLICYOPTION into its own column, with one left outer join per option, so a policy that
 * lacks an option still appears and has null in that column. The static getQuerySQL either narrows
 * the query to one policy name or returns every policy sorted by name. The overrides give
 * SAObjectSet its SQL, which always covers all policies, its load-failure message, and a new
 * SALoginPolicy for each row.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

public class SALoginPolicySet extends SAObjectSet<SALoginPolicy> {

	/**
	 * These are 1-based positions in SQL_SELECT's select list, so a column added to or moved in
	 * the query must be renumbered here.
	 */
	protected static final int RSC_POLICY_ID = 1;
	protected static final int RSC_NAME = 2;
	protected static final int RSC_PASSWORD_LIFE_TIME = 3;
	protected static final int RSC_PASSWORD_GRACE_TIME = 4;
	protected static final int RSC_PASSWORD_EXPIRY_ON_NEXT_LOGIN = 5;
	protected static final int RSC_LOCKED = 6;
	protected static final int RSC_MAX_CONNECTIONS = 7;
	protected static final int RSC_MAX_FAILED_LOGIN_ATTEMPTS = 8;
	protected static final int RSC_MAX_DAYS_SINCE_LOGIN = 9;
	protected static final int RSC_MAX_NON_DBA_CONNECTIONS = 10;
	protected static final int RSC_COMMENT = 11;

	/**
	 * The option columns run without a gap from position 3 to position 10, which makes eight
	 * options and leaves out id, name and comment; a new option column must stay inside this run.
	 */
	protected static final int RSC_FIRST_OPTION = RSC_PASSWORD_LIFE_TIME;
	protected static final int RSC_LAST_OPTION = RSC_MAX_NON_DBA_CONNECTIONS;

	/**
	 * Each option alias matches both the policy id and one fixed option name, so each join yields
	 * at most the row for that option. Remarks are matched by object_id equal to the policy id.
	 */
	protected static final String SQL_SELECT =
	  "SELECT L.login_policy_id, L.login_policy_name, " +
	  "PL.login_option_value AS password_life_time, " +
	  "PG.login_option_value AS password_grace_time, " +
	  "PE.login_option_value AS password_expiry_on_next_login, " +
	  "LK.login_option_value AS locked, " +
	  "MC.login_option_value AS max_connections, " +
	  "MF.login_option_value AS max_failed_login_attempts, " +
	  "MD.login_option_value AS max_days_since_login, " +
	  "MN.login_option_value AS max_non_dba_connections, " +
	  "R.remarks " +
	  "FROM SYS.SYSLOGINPOLICY L " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION PL ON " +
	  "PL.login_policy_id = L.login_policy_id AND " +
	  "PL.login_option_name = 'password_life_time' " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION PG ON " +
	  "PG.login_policy_id = L.login_policy_id AND " +
	  "PG.login_option_name = 'password_grace_time' " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION PE ON " +
	  "PE.login_policy_id = L.login_policy_id AND " +
	  "PE.login_option_name = 'password_expiry_on_next_login' " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION LK ON " +
	  "LK.login_policy_id = L.login_policy_id AND " +
	  "LK.login_option_name = 'locked' " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION MC ON " +
	  "MC.login_policy_id = L.login_policy_id AND " +
	  "MC.login_option_name = 'max_connections' " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION MF ON " +
	  "MF.login_policy_id = L.login_policy_id AND " +
	  "MF.login_option_name = 'max_failed_login_attempts' " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION MD ON " +
	  "MD.login_policy_id = L.login_policy_id AND " +
	  "MD.login_option_name = 'max_days_since_login' " +
	  "LEFT OUTER JOIN SYS.SYSLOGINPOLICYOPTION MN ON " +
	  "MN.login_policy_id = L.login_policy_id AND " +
	  "MN.login_option_name = 'max_non_dba_connections' " +
	  "LEFT OUTER JOIN SYS.SYSREMARK R ON " +
	  "R.object_id = L.login_policy_id";

	/**
	 * MessageText.format fills {0}, which sits inside quotes, so the value must arrive already
	 * prepared as a string literal.
	 */
	protected static final String SQL_SELECT_LOGINPOL =
	  SQL_SELECT + " " +
	  "WHERE L.login_policy_name = '{0}'";

	protected static final String SQL_SELECT_LOGINPOLS =
	  SQL_SELECT + " " +
	  "ORDER BY L.login_policy_name";

	// constructor

	public static String getQuerySQL(SADatabase database, String loginPolicyName) {
		String sql;
		// A null name selects every policy. A name such as p1 is first passed through
		// prepareString and then ends up as WHERE L.login_policy_name = 'p1'.
		if (loginPolicyName == null)
			sql = SQL_SELECT_LOGINPOLS;
		else
			sql = MessageText.format(
			  SQL_SELECT_LOGINPOL, new Object[] {
			    database.prepareString(loginPolicyName)
			  });
		return sql;
	}

	public SALoginPolicySet(SADatabase database) {
		super(database);
	}

	// methods overriden from class SAObjectSet

	public String getQuerySQL() {
		// The set always loads every policy, so it passes null for the name.
		return getQuerySQL(_database, null);
	}

	public String getQueryExceptionMessage() {
		return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_LOGINPOL_SET_FAILED");
	}

	public SALoginPolicy getObjectInstance() {
		return new SALoginPolicy(_database);
	}

}
