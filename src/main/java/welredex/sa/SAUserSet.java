/*
 * Builds the SQL that loads a database's users and edits the loaded set. getQuerySQL(SADatabase,
 * String) picks one of three template families (legacy, no login policies, or full) from the
 * database's capabilities and fills its placeholders through MessageText.format. Every template
 * returns the same 28 columns in the order given by the RSC_ constants, with NULL where a family
 * has no data, so rows can be read by fixed position whatever the family. The overrides at the end
 * give the base set the all-users query, a localized load-failure message and fresh SAUser
 * instances. The public methods filter the loaded users or move the publisher and consolidated
 * roles between them, calling modify() on each user they change.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.sql.Time;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** A set of user objects associated with a database. */
public class SAUserSet extends SAObjectSet<SAUser>
{

    /**
     * 1-based column positions in every SELECT below, which must stay in step with the select
     * lists: user_id is 1, the authority flags run from 4 to 15 with the consolidate value at 6,
     * the login and status values run from 16 to 23, and remarks is 28.
     */
    protected static final int RSC_USER_ID                  = 1;
    protected static final int RSC_OBJECT_ID                = RSC_USER_ID                   + 1;
    protected static final int RSC_NAME                     = RSC_OBJECT_ID                 + 1;
    protected static final int RSC_GROUP                    = RSC_NAME                      + 1;
    protected static final int RSC_PUBLISHER                = RSC_GROUP                     + 1;
    protected static final int RSC_CONSOLIDATE              = RSC_PUBLISHER                 + 1;
    protected static final int RSC_DBA                      = RSC_CONSOLIDATE               + 1;
    protected static final int RSC_RESOURCE                 = RSC_DBA                       + 1;
    protected static final int RSC_REMOTE_DBA               = RSC_RESOURCE                  + 1;
    protected static final int RSC_BACKUP                   = RSC_REMOTE_DBA                + 1;
    protected static final int RSC_VALIDATE                 = RSC_BACKUP                    + 1;
    protected static final int RSC_PROFILE                  = RSC_VALIDATE                  + 1;
    protected static final int RSC_READFILE                 = RSC_PROFILE                   + 1;
    protected static final int RSC_READCLIENTFILE           = RSC_READFILE                  + 1;
    protected static final int RSC_WRITECLIENTFILE          = RSC_READCLIENTFILE            + 1;
    protected static final int RSC_LOGIN_POLICY_ID          = RSC_WRITECLIENTFILE           + 1;
    protected static final int RSC_LOGIN_POLICY             = RSC_LOGIN_POLICY_ID           + 1;
    protected static final int RSC_PASSWORD_CREATION_TIME   = RSC_LOGIN_POLICY              + 1;
    protected static final int RSC_PASSWORD_EXPIRED         = RSC_PASSWORD_CREATION_TIME    + 1;
    protected static final int RSC_LAST_LOGIN_TIME          = RSC_PASSWORD_EXPIRED          + 1;
    protected static final int RSC_FAILED_LOGIN_ATTEMPTS    = RSC_LAST_LOGIN_TIME           + 1;
    protected static final int RSC_LOCKED                   = RSC_FAILED_LOGIN_ATTEMPTS     + 1;
    protected static final int RSC_REASON_LOCKED            = RSC_LOCKED                    + 1;
    protected static final int RSC_MESSAGE_TYPE             = RSC_REASON_LOCKED             + 1;
    protected static final int RSC_ADDRESS                  = RSC_MESSAGE_TYPE              + 1;
    protected static final int RSC_FREQUENCY                = RSC_ADDRESS                   + 1;
    protected static final int RSC_SEND_TIME                = RSC_FREQUENCY                 + 1;
    protected static final int RSC_COMMENT                  = RSC_SEND_TIME                 + 1;

    /**
     * Full template without a WHERE or ORDER BY. {0} is the PROFILE column expression and {1} its
     * optional join. Each authority gets its own LEFT OUTER JOIN filtered on one auth name, so a
     * user keeps a single row whichever authorities they hold. IFNULL(x, 'N', 'Y') yields 'N' when
     * no matching row exists and 'Y' when one does. The inner JOIN to SYSLOGINPOLICY keeps only
     * users whose login_policy_id has a policy row.
     */
    protected static final String SQL_SELECT =
        "SELECT " +
            "U.user_id, " +
            "U.object_id, " +
            "U.user_name, " +
            "IFNULL( AG.auth, 'N', 'Y' ) AS user_group, " +
            "IFNULL( AP.auth, 'N', 'Y' ) AS publishauth, " +
            "M.\"consolidate\", " +
            "IFNULL( AD.auth, 'N', 'Y' ) AS dbaauth, " +
            "IFNULL( AR.auth, 'N', 'Y' ) AS resourceauth, " +
            "IFNULL( AM.auth, 'N', 'Y' ) AS remotedbaauth, " +
            "IFNULL( AB.auth, 'N', 'Y' ) AS backupauth, " +
            "IFNULL( AV.auth, 'N', 'Y' ) AS validateauth, " +
            "{0} AS profileauth, " +
            "IFNULL( ARF.auth, 'N', 'Y' ) AS readfileauth, " +
            "IFNULL( ARCF.auth, 'N', 'Y' ) AS readclientfileauth, " +
            "IFNULL( AWCF.auth, 'N', 'Y' ) AS writeclientfileauth, " +
            "U.login_policy_id, " +
            "L.login_policy_name, " +
            "U.password_creation_time, " +
            "U.expire_password_on_login, " +
            "S.last_login_time, " +
            "S.failed_logins, " +
            "S.locked, " +
            "S.reason_locked, " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "R.remarks " +
        "FROM SYS.SYSUSER U " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AG ON AG.user_id = U.user_id AND AG.auth = 'GROUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AP ON AP.user_id = U.user_id AND AP.auth = 'PUBLISH' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AD ON AD.user_id = U.user_id AND AD.auth = 'DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AR ON AR.user_id = U.user_id AND AR.auth = 'RESOURCE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AM ON AM.user_id = U.user_id AND AM.auth = 'REMOTE DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AB ON AB.user_id = U.user_id AND AB.auth = 'BACKUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AV ON AV.user_id = U.user_id AND AV.auth = 'VALIDATE'{1} " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY ARF ON ARF.user_id = U.user_id AND ARF.auth = 'READFILE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY ARCF ON ARCF.user_id = U.user_id AND ARCF.auth = 'READCLIENTFILE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AWCF ON AWCF.user_id = U.user_id AND AWCF.auth = 'WRITECLIENTFILE' " +
        "JOIN SYS.SYSLOGINPOLICY L ON L.login_policy_id = U.login_policy_id " +
        "LEFT OUTER JOIN dbo.sa_get_user_status() S ON S.user_id = U.user_id " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = U.object_id";

    /**
     * Written into a select list in place of a column a database cannot supply, so the later
     * columns keep their RSC_ positions.
     */
    protected static final String SQL_NULL = "NULL";

    /**
     * Column and join used as a pair: the column reads alias AF, which only this join defines, so
     * neither may be substituted without the other. The join text starts with a space because it
     * is pasted straight after the VALIDATE join's closing quote.
     */
    protected static final String SQL_PROFILEAUTH_COLUMN = "IFNULL( AF.auth, 'N', 'Y' )";
    protected static final String SQL_PROFILEAUTH_JOIN = " LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AF ON AF.user_id = U.user_id AND AF.auth = 'PROFILE'";

    /**
     * Same select list and joins as SQL_SELECT, narrowed to one user. {0} and {1} are the profile
     * column and join, and {2} is the user name after db.prepareString, placed inside single
     * quotes.
     */
    protected static final String SQL_SELECT_USER =
        "SELECT " +
            "U.user_id, " +
            "U.object_id, " +
            "U.user_name, " +
            "IFNULL( AG.auth, 'N', 'Y' ) AS user_group, " +
            "IFNULL( AP.auth, 'N', 'Y' ) AS publishauth, " +
            "M.\"consolidate\", " +
            "IFNULL( AD.auth, 'N', 'Y' ) AS dbaauth, " +
            "IFNULL( AR.auth, 'N', 'Y' ) AS resourceauth, " +
            "IFNULL( AM.auth, 'N', 'Y' ) AS remotedbaauth, " +
            "IFNULL( AB.auth, 'N', 'Y' ) AS backupauth, " +
            "IFNULL( AV.auth, 'N', 'Y' ) AS validateauth, " +
            "{0} AS profileauth, " +
            "IFNULL( ARF.auth, 'N', 'Y' ) AS readfileauth, " +
            "IFNULL( ARCF.auth, 'N', 'Y' ) AS readclientfileauth, " +
            "IFNULL( AWCF.auth, 'N', 'Y' ) AS writeclientfileauth, " +
            "U.login_policy_id, " +
            "L.login_policy_name, " +
            "U.password_creation_time, " +
            "U.expire_password_on_login, " +
            "S.last_login_time, " +
            "S.failed_logins, " +
            "S.locked, " +
            "S.reason_locked, " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "R.remarks " +
        "FROM SYS.SYSUSER U " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AG ON AG.user_id = U.user_id AND AG.auth = 'GROUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AP ON AP.user_id = U.user_id AND AP.auth = 'PUBLISH' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AD ON AD.user_id = U.user_id AND AD.auth = 'DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AR ON AR.user_id = U.user_id AND AR.auth = 'RESOURCE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AM ON AM.user_id = U.user_id AND AM.auth = 'REMOTE DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AB ON AB.user_id = U.user_id AND AB.auth = 'BACKUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AV ON AV.user_id = U.user_id AND AV.auth = 'VALIDATE'{1} " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY ARF ON ARF.user_id = U.user_id AND ARF.auth = 'READFILE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY ARCF ON ARCF.user_id = U.user_id AND ARCF.auth = 'READCLIENTFILE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AWCF ON AWCF.user_id = U.user_id AND AWCF.auth = 'WRITECLIENTFILE' " +
        "JOIN SYS.SYSLOGINPOLICY L ON L.login_policy_id = U.login_policy_id " +
        "LEFT OUTER JOIN dbo.sa_get_user_status() S ON S.user_id = U.user_id " +
        "LEFT OUTER JOIN ( " +
             "SYS.SYSREMOTEUSER M " +
             "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = U.object_id " +
        "WHERE U.user_name = '{2}'";

    /**
     * All users under the full template, sorted by user_name so the returned set comes back in
     * name order.
     */
    protected static final String SQL_SELECT_USERS =
        "SELECT " +
            "U.user_id, " +
            "U.object_id, " +
            "U.user_name, " +
            "IFNULL( AG.auth, 'N', 'Y' ) AS user_group, " +
            "IFNULL( AP.auth, 'N', 'Y' ) AS publishauth, " +
            "M.\"consolidate\", " +
            "IFNULL( AD.auth, 'N', 'Y' ) AS dbaauth, " +
            "IFNULL( AR.auth, 'N', 'Y' ) AS resourceauth, " +
            "IFNULL( AM.auth, 'N', 'Y' ) AS remotedbaauth, " +
            "IFNULL( AB.auth, 'N', 'Y' ) AS backupauth, " +
            "IFNULL( AV.auth, 'N', 'Y' ) AS validateauth, " +
            "{0} AS profileauth, " +
            "IFNULL( ARF.auth, 'N', 'Y' ) AS readfileauth, " +
            "IFNULL( ARCF.auth, 'N', 'Y' ) AS readclientfileauth, " +
            "IFNULL( AWCF.auth, 'N', 'Y' ) AS writeclientfileauth, " +
            "U.login_policy_id, " +
            "L.login_policy_name, " +
            "U.password_creation_time, " +
            "U.expire_password_on_login, " +
            "S.last_login_time, " +
            "S.failed_logins, " +
            "S.locked, " +
            "S.reason_locked, " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "R.remarks " +
        "FROM SYS.SYSUSER U " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AG ON AG.user_id = U.user_id AND AG.auth = 'GROUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AP ON AP.user_id = U.user_id AND AP.auth = 'PUBLISH' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AD ON AD.user_id = U.user_id AND AD.auth = 'DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AR ON AR.user_id = U.user_id AND AR.auth = 'RESOURCE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AM ON AM.user_id = U.user_id AND AM.auth = 'REMOTE DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AB ON AB.user_id = U.user_id AND AB.auth = 'BACKUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AV ON AV.user_id = U.user_id AND AV.auth = 'VALIDATE'{1} " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY ARF ON ARF.user_id = U.user_id AND ARF.auth = 'READFILE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY ARCF ON ARCF.user_id = U.user_id AND ARCF.auth = 'READCLIENTFILE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AWCF ON AWCF.user_id = U.user_id AND AWCF.auth = 'WRITECLIENTFILE' " +
        "JOIN SYS.SYSLOGINPOLICY L ON L.login_policy_id = U.login_policy_id " +
        "LEFT OUTER JOIN dbo.sa_get_user_status() S ON S.user_id = U.user_id " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = U.object_id " +
        "ORDER BY U.user_name";

    /**
     * Template for databases without login policies. It keeps the first eleven columns and fills
     * positions 12 to 23 (profile through reason_locked) with twelve NULLs. The login policy, user
     * status, PROFILE, READFILE and client-file joins are dropped, which leaves no placeholders in
     * this string.
     */
    protected static final String SQL_NO_POLICIES_SELECT =
        "SELECT " +
            "U.user_id, " +
            "U.object_id, " +
            "U.user_name, " +
            "IFNULL( AG.auth, 'N', 'Y' ) AS user_group, " +
            "IFNULL( AP.auth, 'N', 'Y' ) AS publishauth, " +
            "M.\"consolidate\", " +
            "IFNULL( AD.auth, 'N', 'Y' ) AS dbaauth, " +
            "IFNULL( AR.auth, 'N', 'Y' ) AS resourceauth, " +
            "IFNULL( AM.auth, 'N', 'Y' ) AS remotedbaauth, " +
            "IFNULL( AB.auth, 'N', 'Y' ) AS backupauth, " +
            "IFNULL( AV.auth, 'N', 'Y' ) AS validateauth, " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "R.remarks " +
        "FROM SYS.SYSUSER U " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AG ON AG.user_id = U.user_id AND AG.auth = 'GROUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AP ON AP.user_id = U.user_id AND AP.auth = 'PUBLISH' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AD ON AD.user_id = U.user_id AND AD.auth = 'DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AR ON AR.user_id = U.user_id AND AR.auth = 'RESOURCE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AM ON AM.user_id = U.user_id AND AM.auth = 'REMOTE DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AB ON AB.user_id = U.user_id AND AB.auth = 'BACKUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AV ON AV.user_id = U.user_id AND AV.auth = 'VALIDATE' " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = U.object_id";

    /**
     * Single-user form of the no-policies template. The name goes into {0}, not {2} as in
     * SQL_SELECT_USER, because no profile placeholders come before it.
     */
    protected static final String SQL_NO_POLICIES_SELECT_USER =
        "SELECT " +
            "U.user_id, " +
            "U.object_id, " +
            "U.user_name, " +
            "IFNULL( AG.auth, 'N', 'Y' ) AS user_group, " +
            "IFNULL( AP.auth, 'N', 'Y' ) AS publishauth, " +
            "M.\"consolidate\", " +
            "IFNULL( AD.auth, 'N', 'Y' ) AS dbaauth, " +
            "IFNULL( AR.auth, 'N', 'Y' ) AS resourceauth, " +
            "IFNULL( AM.auth, 'N', 'Y' ) AS remotedbaauth, " +
            "IFNULL( AB.auth, 'N', 'Y' ) AS backupauth, " +
            "IFNULL( AV.auth, 'N', 'Y' ) AS validateauth, " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "R.remarks " +
        "FROM SYS.SYSUSER U " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AG ON AG.user_id = U.user_id AND AG.auth = 'GROUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AP ON AP.user_id = U.user_id AND AP.auth = 'PUBLISH' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AD ON AD.user_id = U.user_id AND AD.auth = 'DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AR ON AR.user_id = U.user_id AND AR.auth = 'RESOURCE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AM ON AM.user_id = U.user_id AND AM.auth = 'REMOTE DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AB ON AB.user_id = U.user_id AND AB.auth = 'BACKUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AV ON AV.user_id = U.user_id AND AV.auth = 'VALIDATE' " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = U.object_id " +
        "WHERE U.user_name = '{0}'";

    /**
     * All users under the no-policies template, ordered by user_name.
     */
    protected static final String SQL_NO_POLICIES_SELECT_USERS =
        "SELECT " +
            "U.user_id, " +
            "U.object_id, " +
            "U.user_name, " +
            "IFNULL( AG.auth, 'N', 'Y' ) AS user_group, " +
            "IFNULL( AP.auth, 'N', 'Y' ) AS publishauth, " +
            "M.\"consolidate\", " +
            "IFNULL( AD.auth, 'N', 'Y' ) AS dbaauth, " +
            "IFNULL( AR.auth, 'N', 'Y' ) AS resourceauth, " +
            "IFNULL( AM.auth, 'N', 'Y' ) AS remotedbaauth, " +
            "IFNULL( AB.auth, 'N', 'Y' ) AS backupauth, " +
            "IFNULL( AV.auth, 'N', 'Y' ) AS validateauth, " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "R.remarks " +
        "FROM SYS.SYSUSER U " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AG ON AG.user_id = U.user_id AND AG.auth = 'GROUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AP ON AP.user_id = U.user_id AND AP.auth = 'PUBLISH' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AD ON AD.user_id = U.user_id AND AD.auth = 'DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AR ON AR.user_id = U.user_id AND AR.auth = 'RESOURCE' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AM ON AM.user_id = U.user_id AND AM.auth = 'REMOTE DBA' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AB ON AB.user_id = U.user_id AND AB.auth = 'BACKUP' " +
        "LEFT OUTER JOIN SYS.SYSUSERAUTHORITY AV ON AV.user_id = U.user_id AND AV.auth = 'VALIDATE' " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = U.object_id " +
        "ORDER BY U.user_name";

    /**
     * Legacy template that reads SYSUSERPERMS. That table already carries group, publish, DBA,
     * resource and remote DBA flags as columns, so no authority joins are needed. object_id
     * (position 2) and positions 10 to 23 are NULL, and remarks are read from U rather than from
     * SYSREMARK.
     */
    protected static final String SQL_LEGACY_SELECT =
        "SELECT " +
            "U.user_id, " +
            SQL_NULL + ", " +
            "U.user_name, " +
            "U.user_group, " +
            "U.publishauth, " +
            "M.\"consolidate\", " +
            "U.dbaauth, " +
            "U.resourceauth, " +
            "U.remotedbaauth, " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "U.remarks " +
        "FROM SYS.SYSUSERPERMS U " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id";

    /**
     * Single-user legacy form. The prepared name fills {0}.
     */
    protected static final String SQL_LEGACY_SELECT_USER =
        "SELECT " +
            "U.user_id, " +
            SQL_NULL + ", " +
            "U.user_name, " +
            "U.user_group, " +
            "U.publishauth, " +
            "M.\"consolidate\", " +
            "U.dbaauth, " +
            "U.resourceauth, " +
            "U.remotedbaauth, " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "U.remarks " +
        "FROM SYS.SYSUSERPERMS U " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "WHERE U.user_name = '{0}'";

    /**
     * All users under the legacy template, ordered by user_name.
     */
    protected static final String SQL_LEGACY_SELECT_USERS =
        "SELECT " +
            "U.user_id, " +
            SQL_NULL + ", " +
            "U.user_name, " +
            "U.user_group, " +
            "U.publishauth, " +
            "M.\"consolidate\", " +
            "U.dbaauth, " +
            "U.resourceauth, " +
            "U.remotedbaauth, " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            SQL_NULL + ", " +
            "T.type_name, " +
            "M.\"address\", " +
            "M.frequency, " +
            "M.send_time, " +
            "U.remarks " +
        "FROM SYS.SYSUSERPERMS U " +
        "LEFT OUTER JOIN ( " +
            "SYS.SYSREMOTEUSER M " +
            "JOIN SYS.SYSREMOTETYPE T ON T.type_id = M.type_id " +
        ") ON M.user_id = U.user_id " +
        "ORDER BY U.user_name";

    /** @exclude */
    public static String getQuerySQL( SADatabase db, String usersName )
    {
        // Gets its result from one of three branches. A null usersName asks for every user, in
        // name order; a non-null one asks for the row with exactly that user_name.
        String sql;
        // The legacy test comes first, so a legacy database never reaches the login-policy or
        // profile checks.
        if ( db.isLegacy() )
        {
            // No name means the ready-made list query, which has no placeholders and needs no
            // formatting.
            if ( usersName == null )
            {
                sql = SQL_LEGACY_SELECT_USERS;
            }
            else
            {
                // The name is passed through db.prepareString before it is placed between the
                // template's single quotes.
                sql = MessageText.format(
                    SQL_LEGACY_SELECT_USER,
                    new Object[]{
                        db.prepareString( usersName ),
                    }
                );
            }
        }
        else if ( !db.areLoginPoliciesAvailable() )
        {
            // Reached only for non-legacy databases that report login policies as unavailable.
            if ( usersName == null )
            {
                sql = SQL_NO_POLICIES_SELECT_USERS;
            }
            else
            {
                // The name is the only argument here, matching the template's single {0}.
                sql = MessageText.format(
                    SQL_NO_POLICIES_SELECT_USER,
                    new Object[]{
                        db.prepareString( usersName ),
                    }
                );
            }
        }
        else
        {
            // Full template: the profile column and join are chosen first, because both the list
            // and the single-user queries take them as {0} and {1}.
            String profileColumn;
            String profileJoin;
            if ( db.isProfileAuthorityAvailable() )
            {
                // Both halves of the pair are used together, since the column refers to the alias
                // the join creates.
                profileColumn = SQL_PROFILEAUTH_COLUMN;
                profileJoin = SQL_PROFILEAUTH_JOIN;
            }
            else
            {
                // Without PROFILE authority, "NULL" keeps position 12 present and the empty join
                // makes {1} vanish. The VALIDATE join then ends "AV.auth = 'VALIDATE' " and is
                // followed directly by the READFILE join.
                profileColumn = SQL_NULL;
                profileJoin = "";
            }

            if ( usersName == null )
            {
                // Only two arguments, because SQL_SELECT_USERS has no {2}.
                sql = MessageText.format(
                    SQL_SELECT_USERS,
                    new Object[]{
                        profileColumn,
                        profileJoin,
                    }
                );
            }
            else
            {
                // Three arguments in placeholder order: profile column, profile join, then the
                // prepared user name for {2}.
                sql = MessageText.format(
                    SQL_SELECT_USER,
                    new Object[]{
                        profileColumn,
                        profileJoin,
                        db.prepareString( usersName )
                    }
                );
            }
        }

        return sql;
    }

    /** @exclude */
    public SAUserSet( SADatabase database )
    {
        // The database is kept by the base set and read below as _database.
        super( database );
    }

    /** Returns all users associated with this object's database.
     * Set the options to <code>false</code> if you want to exclude
     * special-type users from the returned set.
     *
     * @param includeSystemUser Include the "SYS" System user in the
     * resulting set.
     * @param includePublicUser Include the "PUBLIC" Public user in
     * the resulting set.
     * @param includeFilteredUsers Include any users filtered by the
     * database's filtered owners in the resulting set.
     * @return The requested users.
     * @throws SAException If there is an error retrieving information
     * from the underlying API. */
    public Set<SAUser> getObjects( boolean includeSystemUser, boolean includePublicUser, boolean includeFilteredUsers ) throws SAException
    {
        // Starts from the base set's full user set and removes entries only when at least one flag
        // is false.
        Set<SAUser> result = super.getObjects();
        // When all three flags are true, the base set's own result is returned as it is, with no
        // copy made.
        if ( !includeSystemUser || !includePublicUser || !includeFilteredUsers )
        {
            // Filtering works on a LinkedHashSet copy, which keeps the original iteration order
            // and leaves the base set's collection unchanged.
            result = new LinkedHashSet<SAUser>( result );
            // May be null; the null check in the condition then keeps filtered owners from being
            // removed.
            Set<String> filteredUsers = _database.getFilteredOwners();
            for ( Iterator<SAUser> iter = result.iterator(); iter.hasNext(); )
            {
                SAUser user = iter.next();
                String name = user.getName();
                // Names are compared with case-sensitive equals, so only a user named exactly
                // "SYS" or "PUBLIC" is dropped by the first two flags. For example, with
                // includeSystemUser false and the other two true, only the SYS entry is removed.
                if ( (!includeSystemUser && name.equals( "SYS" )) ||
                     (!includePublicUser && name.equals( "PUBLIC" )) ||
                     (!includeFilteredUsers && filteredUsers != null && filteredUsers.contains( name )) )
                {
                    // Removing through the iterator, not the set, avoids a
                    // ConcurrentModificationException during the loop.
                    iter.remove();
                }
            }
        }

        return result;
    }

    /** Sets the publisher user of this user object's database.
     *
     * @param user The desired publisher user object of this object's
     * database, <code>null</code> to remove the reference to the
     * existing publisher user, if any, without setting a different
     * replacement.
     * @throws SAException If an error occurs when modifying a user. */
    public void setPublisher( SAUser user ) throws SAException
    {
        // Finds the current publisher by scanning the loaded users and stops at the first flagged
        // one, so at most one user is treated as the current holder.
        Set<SAUser> set = this.getObjects();
        SAUser current = null;
        for ( Iterator<SAUser> iterator = set.iterator(); iterator.hasNext(); )
        {
            SAUser userInSet = iterator.next();
            if ( userInSet.isPublisher() )
            {
                current = userInSet;
                break;
            }
        }
        // Does nothing when the requested user is already the current publisher. Otherwise the old
        // holder is cleared and saved before the new one is set and saved.
        if ( !SQLAnyUtils.equals( current, user ) )
        {
            if ( current != null )
            {
                // Clearing and saving first means a failure in the second modify() leaves the
                // database with no publisher rather than two.
                current.setPublisher( false );
                current.modify();
            }
            if ( user != null )
            {
                // A null user skips this block, so the call only removes the existing publisher.
                user.setPublisher( true );
                user.modify();
            }
        }
    }

    /** Sets the consolidated user for this user object's database.
     *
     * @param user The desired consolidated user object of this object's
     * database, <code>null</code> to remove the reference to the
     * existing consolidated user, if any, without setting a different
     * replacement.
     * @param messageType A message type name. Ignored if
     * <code>null</code> is passed to <i>user</i>.
     * @param address A destination for the messages. Ignored if
     * <code>null</code> is passed to <i>user</i>.
     * @param frequency A send frequency. Ignored if <code>null</code>
     * is passed to <i>user</i>.
     * @param time The time at which to start sending data. Ignored
     * if <code>null</code> is passed to <i>user</i>.
     * @throws SAException If an error occurs when modifying a user. */
    public void setConsolidatedUser( SAUser user, String messageType, String address, SAUser.SendFrequency frequency, Time time ) throws SAException
    {
        // Finds the first user flagged as consolidated, in the same way setPublisher finds the
        // publisher.
        Set<SAUser> set = this.getObjects();
        SAUser current = null;
        for ( Iterator<SAUser> iterator = set.iterator(); iterator.hasNext(); )
        {
            SAUser userInSet = iterator.next();
            if ( userInSet.isConsolidated() )
            {
                current = userInSet;
                break;
            }
        }

        // With no current consolidated user and a null request there is nothing to clear or set,
        // so the method returns without writing anything.
        if ( current == null )
        {
            if ( user == null )
            {
                return;
            }
        }
        else if ( !current.equals( user ) )
        {
            // Runs only when the holder differs from the request, including a null request, which
            // clears the role. Example: current A with request B clears and saves A, then sets and
            // saves B.
            current.setConsolidated( false );
            current.modify();
        }

        if ( user != null )
        {
            // Unlike setPublisher, this runs even when user is already the consolidated user, so
            // calling again with the same user rewrites its message type, address, frequency and
            // send time.
            user.setConsolidated( true );
            user.setMessageType( messageType );
            user.setAddress( address );
            user.setSendFrequency( frequency );
            user.setSendTime( time );
            user.modify();
        }
    }

    /** @exclude */
    @Override
    public String getQuerySQL()
    {
        // The list query for this set's database: a null name selects the ordered all-users
        // template for the database's capabilities.
        return getQuerySQL( _database, null );
    }

    /** @exclude */
    @Override
    public String getQueryExceptionMessage()
    {
        // The message text is looked up under this key through SAUtils.getLocalizedString.
        return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_USER_SET_FAILED" );
    }

    /** @exclude */
    @Override
    public SAUser getObjectInstance()
    {
        // Each call returns a new SAUser bound to this set's database.
        return new SAUser( _database );
    }

}
