/*
 * Models one database user, group, publisher, remote user or consolidated user as an editable
 * object that mirrors the server catalog and turns edits into SQL statements. load(SAQuery) fills
 * the fields from a user-set row and copies them into the matching *Cache fields. Setters then
 * change only the live fields, and modify() compares live against cache to issue ALTER USER,
 * REVOKE, GRANT and COMMENT statements, updating each cache as its statement succeeds before
 * reloading. A new, unloaded object instead collects its settings and group and member lists, and
 * create() issues the create-style statements once and then loads itself. The encrypted password,
 * options and SQL Remote statistics are fetched lazily by their own queries, permission lists are
 * queried afresh on each call, and membership and deletion changes are also mirrored into the
 * database's local object sets.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 * A user, group, publisher, remote user, or consolidated user in the database.
 */

public class SAUser extends SAObject<SAUser> {
    //==================================================================
    // Public Members
    //==================================================================

    // Builtin user and group names
    public static final String USER_DBA = "DBA";
    /**
     * Compared with the loaded name in load(SAQuery): a name equal to SYS marks both the system
     * group and a restricted user. Matching goes through String.equals, so it is exact and
     * case-sensitive.
     */
    public static final String USER_SYS = "SYS";
    /**
     * PUBLIC marks a restricted user, and _getGrantMembershipsStatement removes it from any group
     * list before building GRANT MEMBERSHIP, so a grant of membership in PUBLIC is never sent to
     * the server.
     */
    public static final String USER_PUBLIC = "PUBLIC";
    /**
     * dbo is the third name, with SYS and PUBLIC, that load(SAQuery) treats as a restricted user.
     */
    public static final String USER_DBO = "dbo";
    /**
     * diagnostics marks the diagnostics group and a semi-restricted user; it is also stripped from
     * membership grants, and granting or revoking PROFILE adds or removes this user's membership
     * in it in the local membership set.
     */
    public static final String USER_DIAGNOSTICS = "diagnostics";
    /**
     * One of the three names, with diagnostics and SA_DEBUG, that load(SAQuery) flags as a
     * semi-restricted user.
     */
    public static final String USER_RS_SYSTABGROUP = "rs_systabgroup";
    /**
     * Compared in load(SAQuery) with the exact case shown, so a user named sa_debug in lower case
     * does not match.
     */
    public static final String USER_SA_DEBUG = "SA_DEBUG";

    // Database User Types
    public enum UserType {
        /**
         * Each constant passes its arguments positionally in constructor order: image name, locked
         * image name, localized type name, then fourteen message patterns. Error patterns are
         * formatted with MessageText using the user's display name as the argument, except the
         * set-option pattern, which takes the option name first. getType() chooses the constant
         * from the type flags.
         */
        USER(
             "user",
             "userlocked",
             SAUtils.getLocalizedString("USER_TYPE_USER"),
             SAUtils.getLocalizedString("USER_ERRM_LOAD_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_LOAD_PASSWORD_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_LOAD_OPTIONS_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_SET_OPTION_FAILED_USER"),
             null,
             SAUtils.getLocalizedString("USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_CREATE_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_MODIFY_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_DELETE_FAILED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_WAS_DELETED_USER"),
             SAUtils.getLocalizedString("USER_ERRM_SET_COMMENT_FAILED_USER")
             ),
        /**
         * Plain groups use the same message keys as USER with a _GROUP suffix and, like USER, pass
         * null for the statistics-load message.
         */
        GROUP(
              "group",
              "grouplocked",
              SAUtils.getLocalizedString("USER_TYPE_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_LOAD_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_LOAD_PASSWORD_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_LOAD_OPTIONS_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_SET_OPTION_FAILED_GROUP"),
              null,
              SAUtils.getLocalizedString("USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_CREATE_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_MODIFY_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_DELETE_FAILED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_WAS_DELETED_GROUP"),
              SAUtils.getLocalizedString("USER_ERRM_SET_COMMENT_FAILED_GROUP")
              ),
        /**
         * Publishers also pass null for the statistics-load message, so only REMOTE and
         * CONSOLIDATED carry one.
         */
        PUBLISHER(
                  "publisher",
                  "publisherlocked",
                  SAUtils.getLocalizedString("USER_TYPE_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_LOAD_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_LOAD_PASSWORD_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_LOAD_OPTIONS_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_SET_OPTION_FAILED_PUBLISHER"),
                  null,
                  SAUtils.getLocalizedString("USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_CREATE_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_MODIFY_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_DELETE_FAILED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_WAS_DELETED_PUBLISHER"),
                  SAUtils.getLocalizedString("USER_ERRM_SET_COMMENT_FAILED_PUBLISHER")
                  ),
        /**
         * getType() returns REMOTE ahead of PUBLISHER and GROUP whenever the remote flag is set;
         * this constant and CONSOLIDATED are the two that supply a statistics-load message, used
         * when _loadSQLRemoteStatistics fails for a user of that type.
         */
        REMOTE(
               "sruser",
               "sruserlocked",
               SAUtils.getLocalizedString("USER_TYPE_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_PASSWORD_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_OPTIONS_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_SET_OPTION_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_STATISTICS_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_CREATE_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_MODIFY_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_DELETE_FAILED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_WAS_DELETED_REMOTE"),
               SAUtils.getLocalizedString("USER_ERRM_SET_COMMENT_FAILED_REMOTE")
               ),
        /**
         * CONSOLIDATED is checked first in getType(), so a consolidated user shows this type's
         * icon, label and messages whatever its other flags say.
         */
        CONSOLIDATED(
                     "consuser",
                     "consuserlocked",
                     SAUtils.getLocalizedString("USER_TYPE_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_PASSWORD_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_OPTIONS_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_SET_OPTION_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_STATISTICS_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_TABLE_PERMISSIONS_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_VIEW_PERMISSIONS_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_PROC_PERMISSIONS_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_LOAD_DBSPACE_PERMISSIONS_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_CREATE_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_MODIFY_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_DELETE_FAILED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_WAS_DELETED_CONSOLIDATED"),
                     SAUtils.getLocalizedString("USER_ERRM_SET_COMMENT_FAILED_CONSOLIDATED")
                     );

        //------------------------------------------------------------
        // Protected Fields
        //------------------------------------------------------------

        protected String _imageName;
        /**
         * Image name that getIcon uses instead of _imageName when the user's lock state is true.
         */
        protected String _lockedImageName;
        /**
         * Returned by getLocalizedName() and getDisplayType() as the label for the type.
         */
        protected String _localizedName;
        protected String _errmLoadFailed;
        protected String _errmLoadPasswordFailed;
        protected String _errmLoadOptionsFailed;
        /**
         * Pattern with two arguments, option name then user display name, used by
         * _executeSetOption.
         */
        protected String _errmSetOptionFailed;
        /**
         * Null for USER, GROUP and PUBLISHER; only the two SQL Remote types supply text here.
         */
        protected String _errmLoadStatisticsFailed;
        protected String _errmLoadTablePermissionsFailed;
        protected String _errmLoadViewPermissionsFailed;
        protected String _errmLoadProcedurePermissionsFailed;
        protected String _errmLoadDbspacePermissionsFailed;
        protected String _errmCreateFailed;
        protected String _errmModifyFailed;
        protected String _errmDeleteFailed;
        /**
         * Used by each path that finds no catalog row for this user's name: load(boolean),
         * _loadEncryptedPassword and _loadSQLRemoteStatistics.
         */
        protected String _errmWasDeleted;
        protected String _errmSetCommentFailed;
        
        public String getLocalizedName() {
            return _localizedName;
        }

        //------------------------------------------------------------
        // Private Constructor
        //------------------------------------------------------------

        private UserType(String imageName, String lockedImageName, String localizedName,
            String errmLoadFailed, String errmLoadPasswordFailed, String errmLoadOptionsFailed,
            String errmSetOptionFailed, String errmLoadStatisticsFailed,
            String errmLoadTablePermissionsFailed, String errmLoadViewPermissionsFailed,
            String errmLoadProcedurePermissionsFailed, String errmLoadDbspacePermissionsFailed,
            String errmCreateFailed, String errmModifyFailed, String errmDeleteFailed,
            String errmWasDeleted, String errmSetCommentFailed) {
            // All seventeen parameters are Strings, so a swapped pair in a constant's argument
            // list compiles without complaint and only shows up as the wrong message at runtime;
            // keep the constant lists in this order.
            _imageName = imageName;
            _lockedImageName = lockedImageName;
            _localizedName = localizedName;
            _errmLoadFailed = errmLoadFailed;
            _errmLoadPasswordFailed = errmLoadPasswordFailed;
            _errmLoadOptionsFailed = errmLoadOptionsFailed;
            _errmSetOptionFailed = errmSetOptionFailed;
            _errmLoadStatisticsFailed = errmLoadStatisticsFailed;
            _errmLoadTablePermissionsFailed = errmLoadTablePermissionsFailed;
            _errmLoadViewPermissionsFailed = errmLoadViewPermissionsFailed;
            _errmLoadProcedurePermissionsFailed = errmLoadProcedurePermissionsFailed;
            _errmLoadDbspacePermissionsFailed = errmLoadDbspacePermissionsFailed;
            _errmCreateFailed = errmCreateFailed;
            _errmModifyFailed = errmModifyFailed;
            _errmDeleteFailed = errmDeleteFailed;
            _errmWasDeleted = errmWasDeleted;
            _errmSetCommentFailed = errmSetCommentFailed;
        }
    }

    // Remote send times
    protected static final DateFormat DISPLAY_SEND_TIME_FORMAT_PERIODICALLY = new SimpleDateFormat(
        "H:mm");
    /**
     * Daily send times are shown in the default locale's short time style, while periodic
     * intervals use the fixed H:mm pattern above, so an interval of one hour and five minutes
     * displays as 1:05 whatever the locale.
     */
    protected static final DateFormat DISPLAY_SEND_TIME_FORMAT_DAILY = DateFormat
        .getTimeInstance(DateFormat.SHORT);
    /**
     * Pattern for times written into SQL; two-digit hours mean a send time of 9:05 is sent as
     * 09:05, whereas the periodic display pattern shows 9:05.
     */
    protected static final DateFormat SQL_SEND_TIME_FORMAT = new SimpleDateFormat("HH:mm");

    // Send frequencies
    protected static Map<Character, SendFrequency> SEND_FREQUENCY_MAP = new HashMap<Character, SendFrequency>();

    // Index the send frequencies by their catalog code
    static {
        // Runs when SAUser is initialized, after SEND_FREQUENCY_MAP has been created by its
        // declaration above. _decode looks catalog characters up in this map, so a character not
        // carried by any constant decodes to null.
        for (SendFrequency frequency : SendFrequency.values()) {
            SEND_FREQUENCY_MAP.put(frequency._frequency, frequency);
        }
    }

    /**
     * Pairs each catalog code ('A', 'P', 'D') with the SQL keywords used in GRANT REMOTE or GRANT
     * CONSOLIDATE, a default time string, and a per-constant display format supplied through
     * _getDisplayString.
     */
    public enum SendFrequency {
        /**
         * With null keywords, getSQLString returns null and the GRANT statement gets no send
         * clause; the display string is also null, so getDisplaySendTime shows nothing for this
         * frequency.
         */
        ALWAYS('A', null, null) {
            @Override
            protected String _getDisplayString(
                java.sql.Time time) {
                return null;
            }
        },
        /**
         * Display example: a send time of 1:30 formats to "1:30" and fills the single argument of
         * the localized periodic pattern; in SQL the same time becomes SEND EVERY followed by the
         * quoted string 01:30.
         */
        PERIODICALLY('P', "SEND EVERY", "01:00") {
            @Override
            protected String _getDisplayString(
                java.sql.Time time) {
                return MessageText.format(
                    SAUtils.getLocalizedString("USER_SEND_FREQ_PERIODICALLY"),
                    new Object[] { DISPLAY_SEND_TIME_FORMAT_PERIODICALLY.format(time) });
            }
        },
        /**
         * Daily display uses the locale's short time style rather than a fixed pattern; in SQL a
         * noon send time becomes SEND AT followed by the quoted string 12:00.
         */
        DAILY('D', "SEND AT", "12:00") {
            @Override
            protected String _getDisplayString(
                java.sql.Time time) {
                return MessageText.format(
                    SAUtils.getLocalizedString("USER_SEND_FREQ_DAILY"),
                    new Object[] { DISPLAY_SEND_TIME_FORMAT_DAILY.format(time) });
            }
        };

        //------------------------------------------------------------
        // Protected Fields
        //------------------------------------------------------------

        protected char _frequency;
        /**
         * Null only for ALWAYS; getSQLString tests it to decide whether a send clause exists at
         * all.
         */
        protected String _sqlKeywords;
        /**
         * A time string in HH:mm form for callers to use as a starting value; nothing in this
         * class parses it.
         */
        protected String _defaultValue;

        //------------------------------------------------------------
        // Protected Static Methods
        //------------------------------------------------------------

        protected static SendFrequency _decode(
            char frequency) {
            // The char is boxed to Character for the map lookup; a code absent from the map gives
            // null, which load(SAQuery) stores unchanged in _sendFrequency.
            return SEND_FREQUENCY_MAP.get(frequency);
        }

        //------------------------------------------------------------
        // Private Constructor
        //------------------------------------------------------------

        private SendFrequency(char frequency, String sqlKeywords,
            String defaultValue) {
            _frequency = frequency;
            _sqlKeywords = sqlKeywords;
            _defaultValue = defaultValue;
        }

        //------------------------------------------------------------
        // Protected Methods
        //------------------------------------------------------------

        protected abstract String _getDisplayString(java.sql.Time time);

        //------------------------------------------------------------
        // Public Methods
        //------------------------------------------------------------

        public String getDefaultValue() {
            return _defaultValue;
        }

        /**
         * Builds the send clause for GRANT REMOTE or GRANT CONSOLIDATE: keywords, a space, then
         * the time formatted as HH:mm and quoted by the database. For DAILY at 8:00 this yields
         * SEND AT followed by the quoted 08:00; for ALWAYS it yields null. When keywords are
         * present, time goes straight to the formatter without a null check.
         */
        public String getSQLString(SADatabase database,
            java.sql.Time time) {
            return _sqlKeywords != null ? (_sqlKeywords + ' ' + database
                .quoteString(SQL_SEND_TIME_FORMAT.format(time))) : null;
        }
    }

    // SQLRemote statistics
    public enum SQLRemoteStatistic {
        /**
         * Lists the eleven columns read from the remote-users catalog by _loadSQLRemoteStatistics,
         * in the same order as its SELECT list. The value class records which Java type that
         * loader stores for each one, and getDisplayValue uses it to choose the formatting.
         */
        NEXT_SEND(
                  SAUtils.getLocalizedString("SRSTAT_NAME_NEXT_SEND"), java.sql.Timestamp.class),
        TIME_SENT(
                  SAUtils.getLocalizedString("SRSTAT_NAME_TIME_SENT"), java.sql.Timestamp.class),
        LOG_SENT(
                 SAUtils.getLocalizedString("SRSTAT_NAME_LOG_SENT"), BigDecimal.class),
        CONFIRM_SENT(
                     SAUtils.getLocalizedString("SRSTAT_NAME_CONFIRM_SENT"), BigDecimal.class),
        SEND_COUNT(
                   SAUtils.getLocalizedString("SRSTAT_NAME_SEND_COUNT"), Integer.class),
        RESEND_COUNT(
                     SAUtils.getLocalizedString("SRSTAT_NAME_RESEND_COUNT"), Integer.class),
        TIME_RECEIVED(
                      SAUtils.getLocalizedString("SRSTAT_NAME_TIME_RECEIVED"),
                      java.sql.Timestamp.class),
        LOG_RECEIVED(
                     SAUtils.getLocalizedString("SRSTAT_NAME_LOG_RECEIVED"), BigDecimal.class),
        CONFIRM_RECEIVED(
                         SAUtils.getLocalizedString("SRSTAT_NAME_CONFIRM_RECEIVED"),
                         BigDecimal.class),
        RECEIVE_COUNT(
                      SAUtils.getLocalizedString("SRSTAT_NAME_RECEIVE_COUNT"), Integer.class),
        RERECEIVE_COUNT(
                        SAUtils.getLocalizedString("SRSTAT_NAME_RERECEIVE_COUNT"),
                        Integer.class);

        //------------------------------------------------------------
        // Protected Fields
        //------------------------------------------------------------

        protected String _localizedName;
        /**
         * Raw Class; getDisplayValue only compares it with Timestamp.class, and nothing else in
         * this class reads it.
         */
        protected Class _valueClass;

        //------------------------------------------------------------
        // Private Constructor
        //------------------------------------------------------------

        private SQLRemoteStatistic(String localizedName, Class valueClass) {
            _localizedName = localizedName;
            _valueClass = valueClass;
        }

        //------------------------------------------------------------
        // Public Methods
        //------------------------------------------------------------

        public String getLocalizedName() {
            return _localizedName;
        }

        /**
         * Timestamps go through SQLAnyUtils.getDisplayTimestamp with its flag set to true, and
         * every other value through SQLAnyUtils.toString. The cast relies on the loader storing
         * Timestamp objects for the three time statistics.
         */
        public String getDisplayValue(Object value) {
            if (_valueClass.equals(java.sql.Timestamp.class)) {
                return SQLAnyUtils.getDisplayTimestamp((java.sql.Timestamp)value, true);
            }
            return SQLAnyUtils.toString(value);
        }
    }

    //------------------------------------------------------------
    // Public Static Methods
    //------------------------------------------------------------

    public static Icon getIcon(UserType type, Boolean locked, boolean small) {
        // A null lock state is treated as unlocked, so users whose lock column was null get the
        // normal image. The small flag selects the small or large variant through SAUtils.getIcon.
        return SAUtils.getIcon(((locked != null && locked) ? type._lockedImageName : type._imageName), small);
    }

    /**
     * Passes the database's connection so the 255-byte length check runs; the server overload
     * below does the same through the server's connection.
     */
    public static boolean isValidPassword(SADatabase database, String password, boolean nullIsOK)
        throws SAException {
        return _isValidPassword(database.getSAConnection(), password, nullIsOK);
    }

    public static boolean isValidPassword(SAServer server, String password, boolean nullIsOK)
        throws SAException {
        return _isValidPassword(server.getSAConnection(), password, nullIsOK);
    }

    /**
     * Returns whether the given password is acceptable. Passwords may not contain semicolons, may not begin
     * with a single or double-quote character, and may not begin or end with a whitespace character. When a
     * connection is given, the password may also be at most 255 bytes long.
     * 
     * @param connection
     *        The connection used to measure the password's byte length, or <code>null</code> to skip that
     *        check.
     * @param password
     *        The password to validate.
     * @param nullIsOK
     *        Whether the password should be considered valid if it is null or empty.
     * @return Whether the given password is acceptable.
     * @throws SAException
     *         if the byte length of the password can't be determined.
     */
    protected static boolean _isValidPassword(SAConnection connection, String password,
        boolean nullIsOK) throws SAException {
        char first;
        // Null and the empty string are treated alike: neither is checked further, and the result
        // is the nullIsOK flag itself.
        if (password == null || password.isEmpty()) {
            return nullIsOK;
        }
        // Checks run in a fixed order and the first failure returns false; for example "a;b" is
        // rejected here before its first or last character is looked at.
        if (password.indexOf(';') != -1) {
            return false;
        }
        // The first character is captured inside the condition and reused by the whitespace check
        // below; "'abc" and "\"abc" both return false here.
        if ((first = password.charAt(0)) == '\'' || first == '\"') {
            return false;
        }
        // Only the two ends are tested, so "a b" passes while " ab" and "ab\t" fail;
        // Character.isWhitespace counts spaces, tabs and line breaks.
        if (Character.isWhitespace(first)
            || Character.isWhitespace(password.charAt(password.length() - 1))) {
            return false;
        }
        // Without a connection the byte-length limit is skipped, so any string that survived the
        // character checks is accepted.
        if (connection == null) {
            return true;
        }
        try {
            // Length is measured in bytes by the connection, not in characters, so a password of
            // 200 characters can still exceed the limit when getByteLength reports more than one
            // byte for some of them.
            return connection.getByteLength(password) <= 255L;
        } catch (SAException x) {
            // The exception from getByteLength is rethrown with its localized message replaced, so
            // callers see a password-verification failure rather than the connection's own text.
            x.setLocalizedMessage(SAUtils
                .getLocalizedString("USER_ERRM_VERIFY_PASSWORD_BYTE_LENGTH_FAILED"));
            throw x;
        }
    }

    //==================================================================
    // Protected Constants
    //==================================================================

    protected static final String SQL_SELECT_ENCRYPTED_PASSWORD = "SELECT password "
        + "FROM SYS.SYSUSER " + "WHERE user_name = '{0}'";

    /**
     * Legacy form of the query on the line above, reading SYS.SYSUSERPERM instead of SYS.SYSUSER;
     * _loadEncryptedPassword chooses between them with isLegacy(). The {0} slot receives the name
     * after prepareString, inside the quotes already written here.
     */
    protected static final String SQL_LEGACY_SELECT_ENCRYPTED_PASSWORD = "SELECT password "
        + "FROM SYS.SYSUSERPERM " + "WHERE user_name = '{0}'";

    /**
     * Returns one row per option set individually for the named user, sorted by option name; the
     * column named option is written as a double-quoted identifier.
     */
    protected static final String SQL_SELECT_OPTIONS = "SELECT O.\"option\", O.setting "
        + "FROM SYS.SYSOPTION O " + "JOIN SYS.SYSUSER U "
        + "ON U.user_id = O.user_id " + "WHERE U.user_name = '{0}' " + "ORDER BY O.\"option\"";

    /**
     * Same as SQL_SELECT_OPTIONS but joins SYS.SYSUSERPERMS for legacy databases.
     */
    protected static final String SQL_LEGACY_SELECT_OPTIONS = "SELECT O.\"option\", O.setting "
        + "FROM SYS.SYSOPTION O " + "JOIN SYS.SYSUSERPERMS U "
        + "ON U.user_id = O.user_id " + "WHERE U.user_name = '{0}' " + "ORDER BY O.\"option\"";

    /**
     * Filled as user identifier, option identifier and value; both identifiers come from
     * prepareIdentifier and sit inside the double quotes written here, and the value is either a
     * quoted string or empty.
     */
    protected static final String SQL_SET_OPTION = "SET OPTION \"{0}\".\"{1}\" = {2}";

    /**
     * Inner join with SYS.SYSREMOTEUSERS: a user with no row there produces an empty result, which
     * _loadSQLRemoteStatistics reports as the was-deleted error. The column order matches the
     * SQLRemoteStatistic constants and the getter indexes 1 through 11 in that loader.
     */
    protected static final String SQL_SELECT_REMOTE_STATUS = "SELECT "
        + "R.next_send, R.time_sent, R.log_sent, R.confirm_sent, R.send_count, R.resend_count, "
        + "R.time_received, R.log_received, R.confirm_received, R.receive_count, R.rereceive_count "
        + "FROM SYS.SYSUSER U " + "JOIN SYS.SYSREMOTEUSERS R "
        + "ON R.user_name = U.user_name " + "WHERE U.user_name = '{0}'";

    /**
     * Legacy variant that resolves the user through SYS.SYSUSERPERMS.
     */
    protected static final String SQL_LEGACY_SELECT_REMOTE_STATUS = "SELECT "
        + "R.next_send, R.time_sent, R.log_sent, R.confirm_sent, R.send_count, R.resend_count, "
        + "R.time_received, R.log_received, R.confirm_received, R.receive_count, R.rereceive_count "
        + "FROM SYS.SYSUSERPERMS U " + "JOIN SYS.SYSREMOTEUSERS R "
        + "ON R.user_name = U.user_name " + "WHERE U.user_name = '{0}'";

    //------------------------------------------------------------
    // Permission Result Set Columns
    //------------------------------------------------------------

    protected static final int RSC_NAME = 1;
    /**
     * Column indexes are shared across the permission queries, so several names map to the same
     * position: position 2 holds the owner in the table, view and procedure queries but the create
     * flag in the dbspace query, and positions 3 and 4 hold the function and execute flags in the
     * procedure query.
     */
    protected static final int RSC_OWNER = 2;
    protected static final int RSC_CREATE = 2;
    protected static final int RSC_SELECT = 3;
    protected static final int RSC_IS_FUNC = 3;
    protected static final int RSC_INSERT = 4;
    protected static final int RSC_EXECUTE = 4;
    protected static final int RSC_DELETE = 5;
    protected static final int RSC_UPDATE = 6;
    protected static final int RSC_ALTER = 7;
    protected static final int RSC_REFERENCES = 8;

    /**
     * Lists every table whose creator is not in dbx_filter_list, even one with no grant to the
     * user, because the grants are outer-joined. Each grant flag is mapped to 2 for 'G', 1 for 'Y'
     * and 0 otherwise, and MAX over the group keeps the strongest value per table and owner; a
     * table with one grant row showing selectauth 'Y' and insertauth 'G' yields 1 and 2. {0} is
     * the user name.
     */
    protected static final String SQL_SELECT_TABLE_PERMS = "SELECT "
        + "T.table_name, U.user_name, " + "MAX( "
        + "IF P.selectauth = 'G' THEN 2 ELSE ( "
        + "IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, " + "MAX( "
        + "IF P.insertauth = 'G' THEN 2 ELSE ( "
        + "IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, " + "MAX( "
        + "IF P.deleteauth = 'G' THEN 2 ELSE ( "
        + "IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, " + "MAX( "
        + "IF P.updateauth = 'G' THEN 2 ELSE ( "
        + "IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth, " + "MAX( "
        + "IF P.alterauth = 'G' THEN 2 ELSE ( "
        + "IF P.alterauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS alterauth, " + "MAX( "
        + "IF P.referenceauth = 'G' THEN 2 ELSE ( "
        + "IF P.referenceauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS referenceauth "
        + "FROM SYS.SYSTAB T " + "JOIN SYS.SYSUSER U " + "ON U.user_id = T.creator "
        + "LEFT OUTER JOIN ( " + "SYS.SYSUSER E " + "JOIN SYS.SYSTABLEPERM P "
        + "ON P.grantee = E.user_id " + ") " + "ON P.stable_id = T.table_id "
        + "AND E.user_name = '{0}' " + "WHERE T.table_type IN ( 1, 3 ) "
        + "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
        + "GROUP BY T.table_name, U.user_name " + "ORDER BY T.table_name, U.user_name";

    /**
     * Legacy form reading SYS.SYSTABLE and SYS.SYSUSERPERMS, where table_type is compared as text
     * instead of a number; the selected columns and their order are identical, so the same column
     * constants serve both.
     */
    protected static final String SQL_LEGACY_SELECT_TABLE_PERMS = "SELECT "
        + "T.table_name, U.user_name, " + "MAX( "
        + "IF P.selectauth = 'G' THEN 2 ELSE ( "
        + "IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, " + "MAX( "
        + "IF P.insertauth = 'G' THEN 2 ELSE ( "
        + "IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, " + "MAX( "
        + "IF P.deleteauth = 'G' THEN 2 ELSE ( "
        + "IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, " + "MAX( "
        + "IF P.updateauth = 'G' THEN 2 ELSE ( "
        + "IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth, " + "MAX( "
        + "IF P.alterauth = 'G' THEN 2 ELSE ( "
        + "IF P.alterauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS alterauth, " + "MAX( "
        + "IF P.referenceauth = 'G' THEN 2 ELSE ( "
        + "IF P.referenceauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS referenceauth "
        + "FROM SYS.SYSTABLE T " + "JOIN SYS.SYSUSERPERMS U " + "ON U.user_id = T.creator "
        + "LEFT OUTER JOIN ( " + "SYS.SYSUSERPERMS E " + "JOIN SYS.SYSTABLEPERM P "
        + "ON P.grantee = E.user_id " + ") " + "ON P.stable_id = T.table_id "
        + "AND E.user_name = '{0}' " + "WHERE T.table_type <> 'VIEW' "
        + "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
        + "GROUP BY T.table_name, U.user_name " + "ORDER BY T.table_name, U.user_name";

    /**
     * Like the table query but with only the select, insert, delete and update columns and a
     * different table_type filter; getViewPermissions reads exactly those four positions.
     */
    protected static final String SQL_SELECT_VIEW_PERMS = "SELECT " + "T.table_name, U.user_name, "
        + "MAX( " + "IF P.selectauth = 'G' THEN 2 ELSE ( "
        + "IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, " + "MAX( "
        + "IF P.insertauth = 'G' THEN 2 ELSE ( "
        + "IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, " + "MAX( "
        + "IF P.deleteauth = 'G' THEN 2 ELSE ( "
        + "IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, " + "MAX( "
        + "IF P.updateauth = 'G' THEN 2 ELSE ( "
        + "IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth " + "FROM SYS.SYSTAB T "
        + "JOIN SYS.SYSUSER U " + "ON U.user_id = T.creator "
        + "LEFT OUTER JOIN ( " + "SYS.SYSUSER E " + "JOIN SYS.SYSTABLEPERM P "
        + "ON P.grantee = E.user_id " + ") " + "ON P.stable_id = T.table_id "
        + "AND E.user_name = '{0}' " + "WHERE T.table_type IN ( 2, 21 ) "
        + "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
        + "GROUP BY T.table_name, U.user_name " + "ORDER BY T.table_name, U.user_name";

    /**
     * Legacy view query, keeping rows whose table_type text is VIEW.
     */
    protected static final String SQL_LEGACY_SELECT_VIEW_PERMS = "SELECT "
        + "T.table_name, U.user_name, " + "MAX( "
        + "IF P.selectauth = 'G' THEN 2 ELSE ( "
        + "IF P.selectauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS selectauth, " + "MAX( "
        + "IF P.insertauth = 'G' THEN 2 ELSE ( "
        + "IF P.insertauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS insertauth, " + "MAX( "
        + "IF P.deleteauth = 'G' THEN 2 ELSE ( "
        + "IF P.deleteauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS deleteauth, " + "MAX( "
        + "IF P.updateauth = 'G' THEN 2 ELSE ( "
        + "IF P.updateauth = 'Y' THEN 1 ELSE 0 ENDIF ) ENDIF ) AS updateauth " + "FROM SYS.SYSTABLE T "
        + "JOIN SYS.SYSUSERPERMS U " + "ON U.user_id = T.creator "
        + "LEFT OUTER JOIN ( " + "SYS.SYSUSERPERMS E " + "JOIN SYS.SYSTABLEPERM P "
        + "ON P.grantee = E.user_id " + ") " + "ON P.stable_id = T.table_id "
        + "AND E.user_name = '{0}' " + "WHERE T.table_type = 'VIEW' "
        + "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
        + "GROUP BY T.table_name, U.user_name " + "ORDER BY T.table_name, U.user_name";

    /**
     * One row per procedure and owner. IFNULL with three arguments returns the second when its
     * first is null and the third otherwise, so the function column is 'Y' when a parameter row
     * with parm_type 4 was joined, and executeauth is 'Y' when a grant to the named user was
     * joined.
     */
    protected static final String SQL_SELECT_PROC_PERMS = "SELECT " + "F.proc_name, U.user_name, "
        + "IFNULL( R.parm_id, 'N', 'Y' ) AS \"function\", " + "IFNULL( P.grantee, 'N', 'Y' ) AS executeauth "
        + "FROM SYS.SYSPROCEDURE F " + "JOIN SYS.SYSUSER U " + "ON U.user_id = F.creator "
        + "LEFT OUTER JOIN SYS.SYSPROCPARM R " + "ON R.proc_id = F.proc_id "
        + "AND R.parm_type = 4 " + "LEFT OUTER JOIN ( " + "SYS.SYSUSER E " + "JOIN SYS.SYSPROCPERM P "
        + "ON P.grantee = E.user_id " + ") " + "ON P.proc_id = F.proc_id " + "AND E.user_name = '{0}' "
        + "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
        + "ORDER BY F.proc_name, U.user_name";

    /**
     * Legacy procedure query that resolves creators and grantees through SYS.SYSUSERPERMS.
     */
    protected static final String SQL_LEGACY_SELECT_PROC_PERMS = "SELECT "
        + "F.proc_name, U.user_name, " + "IFNULL( R.parm_id, 'N', 'Y' ) AS \"function\", "
        + "IFNULL( P.grantee, 'N', 'Y' ) AS executeauth " + "FROM SYS.SYSPROCEDURE F "
        + "JOIN SYS.SYSUSERPERMS U " + "ON U.user_id = F.creator " + "LEFT OUTER JOIN SYS.SYSPROCPARM R "
        + "ON R.proc_id = F.proc_id " + "AND R.parm_type = 4 " + "LEFT OUTER JOIN ( "
        + "SYS.SYSUSERPERMS E " + "JOIN SYS.SYSPROCPERM P " + "ON P.grantee = E.user_id " + ") "
        + "ON P.proc_id = F.proc_id " + "AND E.user_name = '{0}' "
        + "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "
        + "ORDER BY F.proc_name, U.user_name";

    /**
     * Has no legacy variant, so getDbspacePermissions runs this form on every database. Every
     * dbspace is listed, with createauth 'Y' only when an outer-joined grant row for the named
     * user exists.
     */
    protected static final String SQL_SELECT_DBSPACE_PERMS = "SELECT D.dbspace_name, "
        + "IFNULL( P.grantee, 'N', 'Y' ) AS createauth " + "FROM SYS.SYSDBSPACE D "
        + "LEFT OUTER JOIN ( " + "SYS.SYSUSER E " + "JOIN SYS.SYSDBSPACEPERM P "
        + "ON P.grantee = E.user_id " + ") " + "ON P.dbspace_id = D.dbspace_id "
        + "AND E.user_name = '{0}' " + "ORDER BY D.dbspace_name";

    /**
     * Parallel arrays: the result column at index i of TABLE_PERM_COLS contributes bit
     * TABLE_PERM_PRIVS[i] to the mask. Alter is paired with 32 and references with 16, so the bit
     * order does not follow the column order; the six bits sum to the 63 passed as the mask of
     * applicable privileges.
     */
    protected static final int[] TABLE_PERM_COLS = new int[] {
        RSC_SELECT, RSC_INSERT, RSC_DELETE, RSC_UPDATE, RSC_ALTER, RSC_REFERENCES };
    protected static final int[] TABLE_PERM_PRIVS = new int[] { 1, 2, 4, 8, 32, 16 };

    /**
     * The view arrays reuse the first four table bits, which sum to the mask 15 used in
     * getViewPermissions.
     */
    protected static final int[] VIEW_PERM_COLS = new int[] {
        RSC_SELECT, RSC_INSERT, RSC_DELETE, RSC_UPDATE };
    protected static final int[] VIEW_PERM_PRIVS = new int[] { 1, 2, 4, 8 };

    /**
     * Procedure bits: the function flag maps to 16384 and execute to 8192; getProcedurePermissions
     * passes 8192 alone as the mask of applicable privileges.
     */
    protected static final int[] PROC_PERM_COLS = new int[] { RSC_IS_FUNC, RSC_EXECUTE };
    protected static final int[] PROC_PERM_PRIVS = new int[] { 16384, 8192 };

    /**
     * Single-entry arrays so the dbspace loader can share the loop shape of the others; its one
     * bit, 32768, is also its mask.
     */
    protected static final int[] DBSPACE_PERM_COLS = new int[] { RSC_CREATE };
    protected static final int[] DBSPACE_PERM_PRIVS = new int[] { 32768 };

    //==================================================================
    // Protected Fields
    //==================================================================

    protected long _id;
    /**
     * getObjectId refuses to return this until the user is loaded; it is read from column 2 of the
     * user-set row.
     */
    protected BigDecimal _objectId;

    protected String _name;

    /**
     * Derived from _name in load(SAQuery) by comparing it with the builtin names; they have no
     * setters and stay false on a new user.
     */
    protected boolean _isSystemGroup;
    protected boolean _isDiagnosticsGroup;
    protected boolean _isRestrictedUser;
    protected boolean _isSemiRestrictedUser;

    /**
     * The four type flags are independent booleans; getType() resolves them by priority, and
     * modify() turns each difference from its cache into a GRANT or REVOKE. Remote and
     * consolidated come from one catalog character, so loading never sets both.
     */
    protected boolean _isGroup;
    protected boolean _isPublisher;
    protected boolean _isRemote;
    protected boolean _isConsolidated;

    /**
     * Nine authority flags, each with a matching cache field; modify() grants those newly true and
     * revokes those newly false, in one combined statement per direction.
     */
    protected boolean _hasDBAAuthority;
    protected boolean _hasResourceAuthority;
    protected boolean _hasRemoteDBAAuthority;
    protected boolean _hasBackupAuthority;
    protected boolean _hasValidateAuthority;
    protected boolean _hasProfileAuthority;
    protected boolean _hasReadFileAuthority;
    protected boolean _hasReadClientFileAuthority;
    protected boolean _hasWriteClientFileAuthority;

    /**
     * Read from columns 16 and 17; only the name is compared with _loginPolicyCache to detect a
     * login-policy change.
     */
    protected BigDecimal _loginPolicyId;
    protected String _loginPolicy;

    /**
     * Null when the catalog has no creation time, and in that case _isPasswordExpired is left null
     * as well.
     */
    protected java.sql.Timestamp _passwordCreationTime;

    /**
     * Three states, with null for unknown; ALTER USER treats null like false when writing FORCE
     * PASSWORD CHANGE.
     */
    protected Boolean _isPasswordExpired;

    protected java.sql.Timestamp _lastLoginTime;

    /**
     * Boxed so that a null column stays null instead of becoming zero.
     */
    protected Long _failedLoginAttempts;

    /**
     * Null when the lock column is null; getDisplayLocked then returns null and getIcon picks the
     * unlocked image.
     */
    protected Boolean _isLocked;
    protected String _reasonLocked;

    /**
     * Message type, address, send frequency and send time form the SQL Remote send settings; a
     * change to any of them while the user is remote or consolidated makes modify() reissue the
     * GRANT with the new values.
     */
    protected String _messageType;
    protected String _address;

    protected SendFrequency _sendFrequency;
    protected java.sql.Time _sendTime;

    protected String _comment;

    /**
     * Filled lazily by getEncryptedPassword for a loaded user, or directly by setEncryptedPassword
     * as in duplicate(); create-style statements use it only when no plain password has been set.
     */
    protected byte[] _encryptedPassword;
    /**
     * Map keyed by option name; for a loaded user _loadOptions builds it, and setOption and
     * removeOption keep it in step with the server after each statement succeeds.
     */
    protected Map<String, SADatabaseOption> _options;
    /**
     * EnumMap created on the first statistics load and reused; each successful load overwrites all
     * eleven entries.
     */
    protected Map<SQLRemoteStatistic, Object> _sqlRemoteStatistics;

    /**
     * Used only while the object is unloaded: getGroups and getMembers return them, and create()
     * turns them into GRANT MEMBERSHIP statements.
     */
    protected List<String> _groupsForCreate;
    protected List<String> _membersForCreate;

    /**
     * Plain password held until the next create or modify; it is embedded in the statement text
     * and its position is recorded so the logged copy can be masked.
     */
    protected String _password;

    /**
     * Set by setPassword and cleared after ALTER USER or the modify path of GRANT CONNECT
     * succeeds; it is how modify() knows a password must be sent, even when the new value is null.
     */
    protected boolean _isPasswordModified;

    /**
     * Reset by load(SAQuery) and unload(), so the lazily loaded parts are fetched again after each
     * reload.
     */
    protected boolean _isEncryptedPasswordLoaded;
    protected boolean _areOptionsLoaded;
    protected boolean _areSQLRemoteStatisticsLoaded;

    /**
     * Snapshot of the server state taken by load(SAQuery). Each execute step sets the cache it has
     * just applied, so if modify() stops on an exception the steps already done are not repeated
     * on the next call; revert() restores the live fields from these values.
     */
    protected boolean _isGroupCache;
    protected boolean _isPublisherCache;
    protected boolean _isRemoteCache;
    protected boolean _isConsolidatedCache;

    protected boolean _hasDBAAuthorityCache;
    protected boolean _hasResourceAuthorityCache;
    protected boolean _hasRemoteDBAAuthorityCache;
    protected boolean _hasBackupAuthorityCache;
    protected boolean _hasValidateAuthorityCache;
    protected boolean _hasProfileAuthorityCache;
    protected boolean _hasReadFileAuthorityCache;
    protected boolean _hasReadClientFileAuthorityCache;
    protected boolean _hasWriteClientFileAuthorityCache;

    /**
     * Same role as the boolean caches for nullable values; _sendTimeCache holds a clone, so
     * mutating the live Time object does not also change the snapshot.
     */
    protected String _loginPolicyCache;
    protected Boolean _isPasswordExpiredCache;
    protected String _messageTypeCache;
    protected String _addressCache;
    protected SendFrequency _sendFrequencyCache;
    protected java.sql.Time _sendTimeCache;
    protected String _commentCache;

    /**
     * Pending changes for a loaded user only: their accessors throw on a new user, and each list
     * is cleared after its statement succeeds, by load(SAQuery) and by revert().
     */
    protected List<String> _groupsToJoin;
    protected List<String> _groupsToLeave;
    protected List<String> _membersToAdd;
    protected List<String> _membersToRemove;

    //==================================================================
    // Public Methods
    //==================================================================

    //------------------------------------------------------------
    // Construction and Destruction
    //------------------------------------------------------------

    /**
     * Creates a new, unloaded user on the specified database. The user's <code>isLoaded</code> state will be
     * <code>false</code>. A default type of "user" will be assumed.
     * 
     * @param database
     *        The database for this user. If <code>null</code> the user will be tied to no database (but will
     *        be duplicable).
     */

    public SAUser(SADatabase database) {
        // The superclass constructor receives the database; no catalog access happens here, and
        // every flag starts false and every reference null until setters or a load fill them.
        super(database);
    }

    /**
     * {@inheritDoc}
     */

    public void destroy() {
        // A second call returns at once. Only references to strings, timestamps, lists and arrays
        // are dropped before the superclass finishes; the primitive flags and _id keep their
        // values.
        if (_isDestroyed) {
            return;
        }
        _objectId = null;
        _name = null;
        _loginPolicyId = null;
        _loginPolicy = null;
        _passwordCreationTime = null;
        _isPasswordExpired = null;
        _lastLoginTime = null;
        _reasonLocked = null;
        _messageType = null;
        _address = null;
        _sendFrequency = null;
        _sendTime = null;
        _comment = null;
        _encryptedPassword = null;
        _sqlRemoteStatistics = null;
        _groupsForCreate = null;
        _membersForCreate = null;
        _password = null;
        _loginPolicyCache = null;
        _isPasswordExpiredCache = null;
        _messageTypeCache = null;
        _addressCache = null;
        _sendFrequencyCache = null;
        _sendTimeCache = null;
        _commentCache = null;
        _groupsToJoin = null;
        _groupsToLeave = null;
        _membersToAdd = null;
        _membersToRemove = null;
        super.destroy();
    }

    //------------------------------------------------------------
    // User Attributes
    //------------------------------------------------------------

    public long getUserId() {
        // The id exists only after load(SAQuery) has read it from the catalog, so a user that has
        // not yet been created throws here instead of returning 0.
        if (!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new user's user id");
        }
        return _id;
    }

    public BigDecimal getObjectId() {
        if (!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new user's object id");
        }
        return _objectId;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        // The name keys every statement and catalog lookup, so it is fixed once the user is
        // loaded.
        if (_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing user's name");
        }
        _name = name;
    }

    public boolean isSystemGroup() {
        return _isSystemGroup;
    }

    public boolean isDiagnosticsGroup() {
        return _isDiagnosticsGroup;
    }

    /**
     * Set for SYS, PUBLIC and dbo; the semi-restricted flag covers diagnostics, rs_systabgroup and
     * SA_DEBUG. Both are computed only in load(SAQuery).
     */
    public boolean isRestrictedUser() {
        return _isRestrictedUser;
    }

    public boolean isSemiRestrictedUser() {
        return _isSemiRestrictedUser;
    }

    public UserType getType() {
        // Priority order is consolidated, remote, publisher, group, user: a group that is also a
        // publisher reports PUBLISHER, and a remote publisher reports REMOTE. The chosen type
        // supplies the icon, label and every error message.
        if (_isConsolidated) {
            return UserType.CONSOLIDATED;
        }
        if (_isRemote) {
            return UserType.REMOTE;
        }
        if (_isPublisher) {
            return UserType.PUBLISHER;
        }
        if (_isGroup) {
            return UserType.GROUP;
        }
        return UserType.USER;
    }

    public boolean isGroup() {
        return _isGroup;
    }

    public void setGroup(boolean isGroup) {
        // Like the other type and authority setters, this changes only the live field; the server
        // is touched by create(), or by modify(), which compares it with _isGroupCache.
        _isGroup = isGroup;
    }

    public boolean isPublisher() {
        return _isPublisher;
    }

    public void setPublisher(boolean isPublisher) {
        _isPublisher = isPublisher;
    }

    public boolean isRemote() {
        return _isRemote;
    }

    public void setRemote(boolean isRemote) {
        _isRemote = isRemote;
    }

    public boolean isConsolidated() {
        return _isConsolidated;
    }

    public void setConsolidated(boolean isConsolidated) {
        _isConsolidated = isConsolidated;
    }

    public boolean hasDBAAuthority() {
        return _hasDBAAuthority;
    }

    /**
     * Each authority setter edits only the live flag; on a legacy database BACKUP and VALIDATE are
     * left out of the GRANT, and PROFILE or the file authorities are left out when the database or
     * server lacks support for them.
     */
    public void setDBAAuthority(boolean hasDBAAuthority) {
        _hasDBAAuthority = hasDBAAuthority;
    }

    public boolean hasResourceAuthority() {
        return _hasResourceAuthority;
    }

    public void setResourceAuthority(boolean hasResourceAuthority) {
        _hasResourceAuthority = hasResourceAuthority;
    }

    public boolean hasRemoteDBAAuthority() {
        return _hasRemoteDBAAuthority;
    }

    public void setRemoteDBAAuthority(boolean hasRemoteDBAAuthority) {
        _hasRemoteDBAAuthority = hasRemoteDBAAuthority;
    }

    public boolean hasBackupAuthority() {
        return _hasBackupAuthority;
    }

    public void setBackupAuthority(boolean hasBackupAuthority) {
        _hasBackupAuthority = hasBackupAuthority;
    }

    public boolean hasValidateAuthority() {
        return _hasValidateAuthority;
    }

    public void setValidateAuthority(boolean hasValidateAuthority) {
        _hasValidateAuthority = hasValidateAuthority;
    }

    public boolean hasProfileAuthority() {
        return _hasProfileAuthority;
    }

    public void setProfileAuthority(boolean hasProfileAuthority) {
        _hasProfileAuthority = hasProfileAuthority;
    }

    public boolean hasReadFileAuthority() {
        return _hasReadFileAuthority;
    }

    public void setReadFileAuthority(boolean hasReadFileAuthority) {
        _hasReadFileAuthority = hasReadFileAuthority;
    }

    public boolean hasReadClientFileAuthority() {
        return _hasReadClientFileAuthority;
    }

    public void setReadClientFileAuthority(boolean hasReadClientFileAuthority) {
        _hasReadClientFileAuthority = hasReadClientFileAuthority;
    }

    public boolean hasWriteClientFileAuthority() {
        return _hasWriteClientFileAuthority;
    }

    public void setWriteClientFileAuthority(boolean hasWriteClientFileAuthority) {
        _hasWriteClientFileAuthority = hasWriteClientFileAuthority;
    }

    public BigDecimal getLoginPolicyId() {
        return _loginPolicyId;
    }

    public String getLoginPolicy() {
        return _loginPolicy;
    }

    /**
     * Applied by CREATE USER or ALTER USER; when creating, a null, empty or root value leaves the
     * LOGIN POLICY clause out.
     */
    public void setLoginPolicy(String loginPolicy) {
        _loginPolicy = loginPolicy;
    }

    public java.sql.Timestamp getPasswordCreationTime() {
        return _passwordCreationTime;
    }

    public Boolean isPasswordExpired() {
        return _isPasswordExpired;
    }

    /**
     * Null, false and true are all accepted; creation writes FORCE PASSWORD CHANGE ON only for
     * true, and modify() writes ON or OFF when the value differs from its cache.
     */
    public void setPasswordExpired(Boolean isPasswordExpired) {
        _isPasswordExpired = isPasswordExpired;
    }

    public java.sql.Timestamp getLastLoginTime() {
        return _lastLoginTime;
    }

    public Long getFailedLoginAttempts() {
        return _failedLoginAttempts;
    }

    /**
     * Returns null when the lock state is unknown and the localized "no" when unlocked; for a
     * locked user the localized pattern is filled with the localized "yes" and the stored reason,
     * which may itself be null.
     */
    public String getDisplayLocked() {
        if (_isLocked == null) {
            return null;
        }
        if (_isLocked) {
            return MessageText.format(SAUtils.getLocalizedString("USER_LOCKED_AND_REASON_LOCKED"),
                new Object[] { SAUtils.getLocalizedString("MISC_YES"), _reasonLocked });
        }
        return SAUtils.getLocalizedString("MISC_NO");
    }

    public Boolean isLocked() {
        return _isLocked;
    }

    public String getReasonLocked() {
        return _reasonLocked;
    }

    public String getMessageType() {
        return _messageType;
    }

    public void setMessageType(String messageType) {
        _messageType = messageType;
    }

    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        _address = address;
    }

    public SendFrequency getSendFrequency() {
        return _sendFrequency;
    }

    public void setSendFrequency(SendFrequency sendFrequency) {
        _sendFrequency = sendFrequency;
    }

    /**
     * Delegates to the frequency's own formatter with the current send time; returns null when no
     * frequency is set, and for ALWAYS.
     */
    public String getDisplaySendTime() {
        return (_sendFrequency != null) ? _sendFrequency._getDisplayString(_sendTime) : null;
    }

    public java.sql.Time getSendTime() {
        return _sendTime;
    }

    public void setSendTime(java.sql.Time sendTime) {
        _sendTime = sendTime;
    }

    public String getComment() {
        return _comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public byte[] getEncryptedPassword() throws SAException {
        // A loaded user fetches the password once and then returns the stored bytes until the next
        // reload resets the flag; a new user returns whatever setEncryptedPassword stored.
        if (_isLoaded && !_isEncryptedPasswordLoaded) {
            _loadEncryptedPassword();
        }
        return _encryptedPassword;
    }

    /**
     * The array is stored as given, not copied; duplicate() copies before passing it in.
     */
    public void setEncryptedPassword(byte[] encryptedPassword) {
        _encryptedPassword = encryptedPassword;
    }

    public List<String> getGroups() throws SAException {
        // A new user returns the list passed to setGroups; a loaded user asks the database's
        // membership set for the groups this name belongs to.
        if (!_isLoaded) {
            return _groupsForCreate;
        }
        return _database.getMembershipSet().getGroupsForUser(_name);
    }

    public void setGroups(List<String> group) {
        // For an existing user, group changes go through setGroupsToJoin and setGroupsToLeave, so
        // modify() issues only the differences.
        if (_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't modify an existing user's groups via setGroups() (use SAMembership.create() and SAMembership.delete() to join and leave individual groups; "
                + "use SAUser.setGroupsToJoin() and SAUser.setGroupsToLeave() to join and leave multiple groups)");
        }
        _groupsForCreate = group;
    }

    public List<String> getGroupsToJoin() {
        // The delta accessors mirror setGroups: they work only after load, so a new user's groups
        // live in one place only.
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't obtain a new user's groups via getGroupsToJoin() (use getGroups() instead)");
        }
        return _groupsToJoin;
    }

    public void setGroupsToJoin(List<String> groupsToJoin) {
        // Stored by reference; _getGrantMembershipsStatement may remove PUBLIC and diagnostics
        // from this list, and the field is cleared after a successful grant.
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't set a new user's groups via setGroupsToJoin() (use setGroups() instead)");
        }
        _groupsToJoin = groupsToJoin;
    }

    public List<String> getGroupsToLeave() {
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't obtain a new user's groups via getGroupsToLeave() (use getGroups() instead)");
        }
        return _groupsToLeave;
    }

    public void setGroupsToLeave(List<String> groupsToLeave) {
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't set a new user's groups via setGroupsToLeave() (use setGroups() instead)");
        }
        _groupsToLeave = groupsToLeave;
    }

    public List<String> getMembers() throws SAException {
        // Same split as getGroups: the create-time list for a new group, or the membership set's
        // members of this name once loaded.
        if (!_isLoaded) {
            return _membersForCreate;
        }
        return _database.getMembershipSet().getMembersForGroup(_name);
    }

    public void setMembers(List<String> members) {
        // Loaded groups take member changes through setMembersToAdd and setMembersToRemove.
        if (_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't modify an existing group's members via setMembers() (use SAMembership.create() and SAMembership.delete() to add and remove individual members; "
                + "use SAUser.setMembersToAdd() and SAUser.setMembersToRemove() to add and remove multiple members)");
        }
        _membersForCreate = members;
    }

    public List<String> getMembersToAdd() {
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't obtain a new group's members via getMembersToAdd() (use getMembers() instead)");
        }
        return _membersToAdd;
    }

    public void setMembersToAdd(List<String> membersToAdd) {
        // modify() hands this list to GRANT MEMBERSHIP and drops it after success.
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't set a new group's members via setMembersToAdd() (use setMembers() instead)");
        }
        _membersToAdd = membersToAdd;
    }

    public List<String> getMembersToRemove() {
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't obtain a new group's members via getMembersToRemove() (use getMembers() instead)");
        }
        return _membersToRemove;
    }

    public void setMembersToRemove(List<String> membersToRemove) {
        // Processed by modify() before additions, so a name in both lists is removed first and
        // then added again.
        if (!_isLoaded) {
            throw new UnsupportedOperationException(
                "Can't set a new group's members via setMembersToRemove() (use setMembers() instead)");
        }
        _membersToRemove = membersToRemove;
    }

    //------------------------------------------------------------
    // Object-Specific Attributes
    //------------------------------------------------------------

    /**
     * Gets collection of all this user's individually set options. The returned collection is the actual
     * <code>Map.values()</code> collection, so modifying the collection modifies the map, and vice-versa.
     * 
     * @return The collection of options.
     * @throws SAException
     *         if the options haven't been loaded for this user yet and load fails.
     */

    public Collection<SADatabaseOption> getOptions() throws SAException {
        // Options load on first access for a loaded user; later calls reuse the map until a reload
        // resets the loaded flag.
        if (_isLoaded && !_areOptionsLoaded) {
            _loadOptions();
        }
        return _options.values();
    }

    public SADatabaseOption getOption(String name) throws SAException {
        // For a loaded user the map is a TreeMap, so the lookup goes through
        // SADatabaseOptionComparator rather than equals.
        if (_isLoaded && !_areOptionsLoaded) {
            _loadOptions();
        }
        return _options.get(name);
    }

    /**
     * Sets an option's value, even if this user didn't previously have this option set individually. The
     * option is changed immediately on the server, and not upon a subsequent <code>modify</code> invocation.
     * 
     * @param option
     *        The option to set. If the value is set to null, the effect is to remove it.
     * @throws SAException
     *         if anything goes wrong.
     */

    public void setOption(SADatabaseOption option) throws SAException {
        // The server statement runs first; if it throws, the map is left unchanged, so the stored
        // options never show a value the server rejected.
        _executeSetOption(option.getName(), option.getValue());
        // put replaces any earlier entry under the same name and stores the caller's object
        // itself.
        _options.put(option.getName(), option);
    }

    /**
     * Removes an option's value. The option is changed immediately on the server, and not upon a subsequent
     * <code>modify</code> invocation.
     * 
     * @param option
     *        The option to remove.
     * @throws SAException
     *         if anything goes wrong.
     */

    public void removeOption(SADatabaseOption option) throws SAException {
        // Sends SET OPTION with an empty value, which removes the user's setting; the map entry
        // goes only after that succeeds.
        _executeSetOption(option.getName(), null);
        _options.remove(option.getName());
    }

    public void refreshSQLRemoteStatistics()
        throws SAException {
        // Unlike getSQLRemoteStatisticValue, this queries on each call, even when statistics were
        // already loaded.
        _loadSQLRemoteStatistics();
    }

    public Object getSQLRemoteStatisticValue(SQLRemoteStatistic statistic) throws SAException {
        // Lazy first load; the values then stay until refreshSQLRemoteStatistics or a reload of
        // the user.
        if (_isLoaded && !_areSQLRemoteStatisticsLoaded) {
            _loadSQLRemoteStatistics();
        }
        return _sqlRemoteStatistics.get(statistic);
    }

    /**
     * Sets this user's new password, which is applied by the next <code>create</code> or
     * <code>modify</code> invocation.
     * 
     * @param password
     *        This user's new password, or <code>null</code> for no password.
     */

    public void setPassword(String password) {
        _password = password;
        // The flag, not the value, drives modify(): setting null still marks the password changed,
        // and ALTER USER then sends IDENTIFIED BY NULL.
        _isPasswordModified = true;
    }

    /**
     * Runs the table-permission query for this user and turns each table-and-owner row into an
     * SAPermission whose privilege and grantable masks are built from the six grant columns.
     */
    public List<SAPermission> getTablePermissions() throws SAException {
        SAQuery query = _database.createQuery();
        List<SAPermission> permissions = new ArrayList<SAPermission>();
        String tableName;
        String userName;
        int privs;
        int grantable;
        int auth;

        try {
            // The legacy or current query is chosen per call by isLegacy(), with the name escaped
            // by prepareString into the quoted {0} slot.
            query
                .open(MessageText
                    .format(
                        (_database.isLegacy() ? SQL_LEGACY_SELECT_TABLE_PERMS : SQL_SELECT_TABLE_PERMS),
                        new Object[] { _database.prepareString(_name) }));
            while (query.next()) {
                tableName = query.getString(RSC_NAME);
                userName = query.getString(RSC_OWNER);
                // Both masks start at zero for each row and the loop ORs in one bit per column.
                // Example: selectauth 2 and insertauth 1 with the rest 0 give privs 1|2 = 3 and
                // grantable 1, since only the select column held the grantable value 2.
                privs = grantable = 0;
                for (int i = 0; i < TABLE_PERM_COLS.length; i++) {
                    auth = query.getInt(TABLE_PERM_COLS[i]);
                    if (auth > 0) {
                        privs |= TABLE_PERM_PRIVS[i];
                    }
                    if (auth == 2) {
                        grantable |= TABLE_PERM_PRIVS[i];
                    }
                }
                // The owner is the table's creator and the grantee is this user; 63 is the OR of
                // all six table bits, passed as the set of privileges that apply to a table.
                permissions.add(new SAPermission(tableName, userName, _name, privs, grantable, 63));
            }
        } catch (SAException x) {
            // Any failure, in open, next or a getter, is relabelled with the type-specific
            // table-permission message naming this user and rethrown; the finally block still
            // closes the query.
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadTablePermissionsFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            // Runs on success and on failure, so the query is released even when the loop throws.
            query.close();
        }
        return permissions;
    }

    /**
     * Same shape as getTablePermissions, reading four grant columns per view row instead of six.
     */
    public List<SAPermission> getViewPermissions() throws SAException {
        SAQuery query = _database.createQuery();
        List<SAPermission> permissions = new ArrayList<SAPermission>();
        String viewName;
        String userName;
        int privs;
        int grantable;
        int auth;

        try {
            query
                .open(MessageText
                    .format(
                        (_database.isLegacy() ? SQL_LEGACY_SELECT_VIEW_PERMS : SQL_SELECT_VIEW_PERMS),
                        new Object[] { _database.prepareString(_name) }));
            while (query.next()) {
                viewName = query.getString(RSC_NAME);
                userName = query.getString(RSC_OWNER);
                privs = grantable = 0;
                for (int i = 0; i < VIEW_PERM_COLS.length; i++) {
                    auth = query.getInt(VIEW_PERM_COLS[i]);
                    if (auth > 0) {
                        privs |= VIEW_PERM_PRIVS[i];
                    }
                    if (auth == 2) {
                        grantable |= VIEW_PERM_PRIVS[i];
                    }
                }
                // 15 is the OR of the four view bits; alter and references are not part of a view
                // permission here.
                permissions.add(new SAPermission(viewName, userName, _name, privs, grantable, 15));
            }
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadViewPermissionsFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            query.close();
        }
        return permissions;
    }

    /**
     * One SAPermission per procedure and owner, with privileges taken from two 'Y'/'N' columns
     * rather than graded numbers.
     */
    public List<SAPermission> getProcedurePermissions() throws SAException {
        SAQuery query = _database.createQuery();
        List<SAPermission> permissions = new ArrayList<SAPermission>();
        String procName;
        String userName;
        int privs;
        char isValid;

        try {
            query
                .open(MessageText
                    .format((_database.isLegacy() ? SQL_LEGACY_SELECT_PROC_PERMS
                        : SQL_SELECT_PROC_PERMS), new Object[] { _database.prepareString(_name) }));
            while (query.next()) {
                procName = query.getString(RSC_NAME);
                userName = query.getString(RSC_OWNER);
                privs = 0;
                for (int i = 0; i < PROC_PERM_COLS.length; i++) {
                    // Column 3 is the function flag and column 4 the execute flag in this result;
                    // getChar is compared only with 'Y', so any other character adds nothing.
                    isValid = query.getChar(PROC_PERM_COLS[i]);
                    if (isValid == 'Y') {
                        privs |= PROC_PERM_PRIVS[i];
                    }
                }
                // Procedure grants carry no grantable bits here, so grantable is 0; the mask 8192
                // covers execute only, while a function row also has bit 16384 in privs. Example:
                // a function the user may execute gives privs 16384|8192 = 24576.
                permissions.add(new SAPermission(procName, userName, _name, privs, 0, 8192));
            }
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadProcedurePermissionsFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            query.close();
        }
        return permissions;
    }

    /**
     * Uses the single non-legacy dbspace query on every database.
     */
    public List<SAPermission> getDbspacePermissions() throws SAException {
        SAQuery query = _database.createQuery();
        List<SAPermission> permissions = new ArrayList<SAPermission>();
        String dbspaceName;
        int privs;
        char isValid;

        try {
            query.open(MessageText.format(SQL_SELECT_DBSPACE_PERMS, new Object[] { _database
                .prepareString(_name) }));
            while (query.next()) {
                // Position 1 is the dbspace name; dbspaces have no owner column, so null is passed
                // as the owner below.
                dbspaceName = query.getString(RSC_NAME);
                privs = 0;
                for (int i = 0; i < DBSPACE_PERM_COLS.length; i++) {
                    isValid = query.getChar(DBSPACE_PERM_COLS[i]);
                    if (isValid == 'Y') {
                        privs |= DBSPACE_PERM_PRIVS[i];
                    }
                }
                // Only the create bit 32768 can be set, and it is also the mask.
                permissions.add(new SAPermission(dbspaceName, null, _name, privs, 0, 32768));
            }
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadDbspacePermissionsFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            query.close();
        }
        return permissions;
    }

    /**
     * Resets this user's login policy on the server, then reloads the user.
     * 
     * @throws SAException
     *         if anything goes wrong.
     */

    public void resetLoginPolicy() throws SAException {
        // The reload re-reads every user column, including lock state and failed login count,
        // after the reset; if the user has vanished meanwhile, load throws the was-deleted error.
        _executeResetLoginPolicy();
        load(false);
    }

    //------------------------------------------------------------
    // SAObject Overrides
    //------------------------------------------------------------

    public void load(boolean force) throws SAException {
        // The earlier state decides which set notification fires after the query: a first load
        // reports an addition, a reload a change, and a forced reload that finds no row a removal.
        boolean wasLoaded = _isLoaded;
        SAQuery query = _database.createQuery();
        SAUserSet set;

        set = _database.getUserSet();
        // A forced reload first clears the loaded flags, so a row that is no longer found leaves
        // _isLoaded false and leads to objectRemoved and the was-deleted error.
        if (force && wasLoaded) {
            unload();
        }
        try {
            // The user-set query is filtered to this name, and only its first row is read.
            query.open(SAUserSet.getQuerySQL(_database, _name));
            if (query.next()) {
                // Fills every field and sets _isLoaded, which the checks below rely on.
                load(query);
            }
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            query.close();
        }
        if (_isLoaded) {
            if (wasLoaded) {
                set.objectChanged(this);
            } else {
                set.objectAdded(this);
            }
        } else {
            if (wasLoaded) {
                set.objectRemoved(this);
            }
            // Reached when no row was loaded and the object was not loaded before, or when a
            // forced reload found nothing; the caller gets this type's was-deleted message.
            throw new SAException(MessageText.format(getType()._errmWasDeleted,
                new Object[] { getDisplayName() }));
        }
    }

    /**
     * Column positions are fixed by SAUserSet's query and must match it: 1 to 3 identity, 4 and 5
     * group and publisher flags, 6 remote type, 7 to 15 authorities, 16 to 23 login policy,
     * password and lock details, 24 to 27 send settings and 28 the comment.
     */
    public void load(SAQuery query) throws SAException {
        short passwordExpired;
        char remoteType;
        char sendFrequency;
        Short isLocked;

        _id = query.getLong(1);
        _objectId = query.getBigDecimal(2);
        _name = query.getString(3);
        _isGroup = query.isYes(4);
        _isPublisher = query.isYes(5);
        // 'N' marks a remote user, 'Y' a consolidated one
        remoteType = query.getChar(6);
        _hasDBAAuthority = query.isYes(7);
        _hasResourceAuthority = query.isYes(8);
        _hasRemoteDBAAuthority = query.isYes(9);
        _hasBackupAuthority = query.isYes(10);
        _hasValidateAuthority = query.isYes(11);
        _hasProfileAuthority = query.isYes(12);
        _hasReadFileAuthority = query.isYes(13);
        _hasReadClientFileAuthority = query.isYes(14);
        _hasWriteClientFileAuthority = query.isYes(15);
        _loginPolicyId = query.getBigDecimal(16);
        _loginPolicy = query.getString(17);
        _passwordCreationTime = query.getTimestamp(18);
        passwordExpired = query.getShort(19);
        _lastLoginTime = query.getTimestamp(20);
        // The boxed getters keep SQL NULL as null, which the tri-state fields below depend on.
        _failedLoginAttempts = query.getLongObject(21);
        isLocked = query.getShortObject(22);
        _reasonLocked = query.getString(23);
        _messageType = query.getString(24);
        _address = query.getString(25);
        sendFrequency = query.getChar(26);
        _sendTime = query.getTime(27);
        _comment = query.getString(28);
        // These derived flags need a non-null name; the catalog row's name is compared exactly
        // with the builtin constants.
        _isSystemGroup = _name.equals(USER_SYS);
        _isDiagnosticsGroup = _name.equals(USER_DIAGNOSTICS);
        _isRestrictedUser = (_isSystemGroup || _name.equals(USER_PUBLIC) || _name.equals(USER_DBO));
        _isSemiRestrictedUser = (_isDiagnosticsGroup || _name.equals(USER_RS_SYSTABGROUP) || _name
            .equals(USER_SA_DEBUG));
        // One character yields at most one of the two SQL Remote types; any character other than
        // 'N' or 'Y' leaves both false.
        _isRemote = (remoteType == 'N');
        _isConsolidated = (remoteType == 'Y');
        // The expiry flag is kept only when a password creation time exists; with no creation time
        // it becomes null whatever column 19 holds.
        if (_passwordCreationTime != null) {
            _isPasswordExpired = passwordExpired == 1;
        } else {
            _isPasswordExpired = null;
        }
        // 1 means locked, any other non-null value unlocked, and null stays null.
        if (isLocked != null) {
            _isLocked = isLocked == 1;
        } else {
            _isLocked = null;
        }
        _sendFrequency = SendFrequency._decode(sendFrequency);
        // Marking loaded here and resetting the three lazy flags makes the next access to the
        // encrypted password, options or statistics query the server again.
        _isLoaded = true;
        _isEncryptedPasswordLoaded = false;
        _areOptionsLoaded = false;
        _areSQLRemoteStatisticsLoaded = false;
        // From here each cache is set equal to the value just loaded, so modify() sees no
        // differences until setters change the live fields.
        _isGroupCache = _isGroup;
        _isPublisherCache = _isPublisher;
        _isRemoteCache = _isRemote;
        _isConsolidatedCache = _isConsolidated;
        _hasDBAAuthorityCache = _hasDBAAuthority;
        _hasResourceAuthorityCache = _hasResourceAuthority;
        _hasRemoteDBAAuthorityCache = _hasRemoteDBAAuthority;
        _hasBackupAuthorityCache = _hasBackupAuthority;
        _hasValidateAuthorityCache = _hasValidateAuthority;
        _hasProfileAuthorityCache = _hasProfileAuthority;
        _hasReadFileAuthorityCache = _hasReadFileAuthority;
        _hasReadClientFileAuthorityCache = _hasReadClientFileAuthority;
        _hasWriteClientFileAuthorityCache = _hasWriteClientFileAuthority;
        _loginPolicyCache = _loginPolicy;
        _isPasswordExpiredCache = _isPasswordExpired;
        _messageTypeCache = _messageType;
        _addressCache = _address;
        _sendFrequencyCache = _sendFrequency;
        _sendTimeCache = (_sendTime != null) ? (java.sql.Time)_sendTime.clone() : null;
        _commentCache = _comment;
        // Pending delta lists set before a reload are dropped and must be set again.
        _groupsToJoin = null;
        _groupsToLeave = null;
        _membersToAdd = null;
        _membersToRemove = null;
    }

    public void unload() throws SAException {
        // Only flags change here; the field values stay, so getName and the other getters still
        // return the last loaded data.
        _isLoaded = false;
        _isEncryptedPasswordLoaded = false;
        _areOptionsLoaded = false;
        _areSQLRemoteStatisticsLoaded = false;
        _database.getMembershipSet()._removeAll(_name, _name);
    }

    /**
     * Steps run in a fixed order: the account itself, then group and authorities, publish, remote
     * or consolidate, members, memberships and the comment, each with modifying false so every
     * requested setting is written.
     */
    public void create() throws SAException {
        boolean success = false;
        try {
            // CREATE USER when login policies are available, otherwise GRANT CONNECT; the result
            // of this first step alone decides success.
            success = _database.areLoginPoliciesAvailable() ? _executeCreateUser()
                : _executeGrantConnect(false);
            // Any later step that throws skips the remaining ones and propagates its exception,
            // after the finally block below has run.
            _executeGrantGroupAndAuthorities(false);
            _executeGrantPublish(false);
            _executeGrantRemoteOrConsolidate(false);
            _executeGrantMembers(false);
            _executeGrantMemberships(false);
            _executeSetComment(false);
        } finally {
            // success is already true once the account exists, so the user is loaded even when a
            // later grant throws; the caller then receives the exception with the partly
            // configured user loaded.
            if (success) {
                load(false);
                // After loading, the membership set is updated for this name, first as group and
                // then as member, with null on the other side.
                _database.getMembershipSet()._addAll(_name, null);
                _database.getMembershipSet()._addAll(null, _name);
            }
        }
    }

    public boolean modify() throws SAException {
        boolean fail = true;

        // Every step runs; the user is reloaded only if at least one of them changed something
        fail &= !_database.areLoginPoliciesAvailable() ? !_executeGrantConnect(true)
            : !_executeAlterUser();
        // Each pair runs its revoke before its grant, and member changes run before membership
        // changes; each step updates its own caches on success.
        fail &= !_executeRevokeGroupAndAuthorities();
        fail &= !_executeGrantGroupAndAuthorities(true);
        fail &= !_executeRevokePublish();
        fail &= !_executeGrantPublish(true);
        fail &= !_executeRevokeRemoteOrConsolidate();
        fail &= !_executeGrantRemoteOrConsolidate(true);
        fail &= !_executeRevokeMembers();
        fail &= !_executeGrantMembers(true);
        fail &= !_executeRevokeMemberships();
        fail &= !_executeGrantMemberships(true);
        fail &= !_executeSetComment(true);
        // Still true only when every step returned false, meaning nothing was sent to the server,
        // and then the user is not reloaded. Example: if only the comment differs, the last step
        // returns true, fail becomes false, and the user is reloaded.
        if (fail) {
            return false;
        }
        // An exception from any step skips this reload, leaving the caches of earlier steps
        // updated and those of later steps untouched.
        load(false);
        return true;
    }

    /**
     * Restores the live fields from the last snapshot and discards the pending group and member
     * lists. The name, plain password and its modified flag are not touched, so a pending password
     * change survives a revert.
     */
    public void revert() {
        _isGroup = _isGroupCache;
        _isPublisher = _isPublisherCache;
        _isRemote = _isRemoteCache;
        _isConsolidated = _isConsolidatedCache;
        _hasDBAAuthority = _hasDBAAuthorityCache;
        _hasResourceAuthority = _hasResourceAuthorityCache;
        _hasRemoteDBAAuthority = _hasRemoteDBAAuthorityCache;
        _hasBackupAuthority = _hasBackupAuthorityCache;
        _hasValidateAuthority = _hasValidateAuthorityCache;
        _hasProfileAuthority = _hasProfileAuthorityCache;
        _hasReadFileAuthority = _hasReadFileAuthorityCache;
        _hasReadClientFileAuthority = _hasReadClientFileAuthorityCache;
        _hasWriteClientFileAuthority = _hasWriteClientFileAuthorityCache;
        _loginPolicy = _loginPolicyCache;
        _isPasswordExpired = _isPasswordExpiredCache;
        _messageType = _messageTypeCache;
        _address = _addressCache;
        _sendFrequency = _sendFrequencyCache;
        // Cloned again, so later edits to the live Time cannot change the cache.
        _sendTime = (_sendTimeCache != null) ? (java.sql.Time)_sendTimeCache.clone() : null;
        _comment = _commentCache;
        _membersToAdd = null;
        _membersToRemove = null;
        _groupsToJoin = null;
        _groupsToLeave = null;
    }

    /**
     * Login policies decide the statement: DROP USER when available, REVOKE CONNECT otherwise.
     * Both helpers also purge this user's memberships and owned objects from the database's local
     * sets.
     */
    public void delete() throws SAException {
        if (_database.areLoginPoliciesAvailable()) {
            _executeDropUser();
        } else {
            _executeRevokeConnect();
        }
        // The set is told first, then unload uses _name to clear memberships, and destroy nulls
        // _name last; calling destroy before unload would hand unload a null name.
        _database.getUserSet().objectRemoved(this);
        unload();
        destroy();
    }

    public SAUser duplicate() throws SAException {
        // The copy is unloaded and tied to no database, so the name and list setters that reject
        // loaded users accept the values below.
        SAUser user = new SAUser(null);

        user.setName(_name);
        user.setGroup(_isGroup);
        user.setPublisher(_isPublisher);
        user.setRemote(_isRemote);
        user.setConsolidated(_isConsolidated);
        user.setDBAAuthority(_hasDBAAuthority);
        user.setResourceAuthority(_hasResourceAuthority);
        user.setRemoteDBAAuthority(_hasRemoteDBAAuthority);
        user.setBackupAuthority(_hasBackupAuthority);
        user.setValidateAuthority(_hasValidateAuthority);
        user.setProfileAuthority(_hasProfileAuthority);
        user.setReadFileAuthority(_hasReadFileAuthority);
        user.setReadClientFileAuthority(_hasReadClientFileAuthority);
        user.setWriteClientFileAuthority(_hasWriteClientFileAuthority);
        user.setLoginPolicy(_loginPolicy);
        user.setPasswordExpired(_isPasswordExpired);
        user.setMessageType(_messageType);
        user.setAddress(_address);
        user.setSendFrequency(_sendFrequency);
        // Each mutable value is copied: the send time is cloned, and the password array and both
        // lists are duplicated, so edits to the copy leave this user untouched.
        user.setSendTime((_sendTime != null) ? (java.sql.Time)_sendTime.clone() : null);
        user.setComment(_comment);
        // The stored array is copied as it stands, without calling getEncryptedPassword, so for a
        // loaded user whose password was never fetched the copy receives null.
        user.setEncryptedPassword(_duplicateEncryptedPassword(_encryptedPassword));
        // For a loaded user these read the membership set; the copies become the create-time
        // member and group lists of the duplicate.
        user.setMembers(_duplicateList(getMembers()));
        user.setGroups(_duplicateList(getGroups()));
        // The script is generated from this user and stored directly, since the copy is unloaded
        // and its getScript returns the stored field.
        user._script = getScript();
        return user;
    }

    /**
     * {@inheritDoc}
     */

    public Icon getIcon(boolean small) {
        // Uses the current type flags and lock state, so a type flag edited but not yet applied
        // already changes the icon.
        return getIcon(getType(), _isLocked, small);
    }

    /**
     * {@inheritDoc}
     */

    public String getDisplayName() {
        return _name;
    }

    public String getDisplayType() {
        return getType()._localizedName;
    }

    /**
     * {@inheritDoc}
     */

    public Object getKey() {
        // The numeric user id boxed as a Long; on a user never loaded it is 0.
        return _id;
    }

    /**
     * Loaded users get a fresh script built from the create-style statements over the current live
     * fields; each generator returns null for a statement that would not apply.
     */
    public String getScript() throws SAException {
        if (!_isLoaded) {
            // An unloaded user returns the stored script, which duplicate() sets and which is null
            // otherwise.
            return _script;
        }
        // The create statement is built with a null output parameter, so no masked copy is made
        // and a pending plain password appears in the script text.
        _script = SQLAnyUtils
            .buildScript(new String[] { (_database.areLoginPoliciesAvailable() ? _getCreateUserStatement(null)
                : _getGrantConnectStatement(false, null)),
                _getGrantGroupAndAuthoritiesStatement(false), _getGrantPublishStatement(false),
                _getGrantRemoteOrConsolidateStatement(false), _getGrantMembersStatement(false),
                _getGrantMembershipsStatement(false), _getSetCommentStatement(false) });
        return _script;
    }

    //==================================================================
    // Protected Static Methods
    //==================================================================

    //------------------------------------------------------------
    // User Attributes
    //------------------------------------------------------------

    protected static byte[] _duplicateEncryptedPassword(byte[] encryptedPassword) {
        // A null input gives null; otherwise a new array of the same length receives every byte,
        // so the two arrays share no storage.
        byte[] password;

        if (encryptedPassword == null) {
            return null;
        }
        password = new byte[encryptedPassword.length];
        System
            .arraycopy(encryptedPassword, 0, password, 0, encryptedPassword.length);
        return password;
    }

    protected static List<String> _duplicateList(List<String> list) {
        // Shallow copy: the new ArrayList holds the same String references, which is enough since
        // strings are immutable.
        return (list == null) ? null : new ArrayList<String>(list);
    }

    //==================================================================
    // Protected Methods
    //==================================================================

    protected void _loadEncryptedPassword() throws SAException {
        // Queries the password column for this name. A missing row counts as a deleted user; a row
        // whose column is null stores whatever getBytes returns and still marks the password
        // loaded.
        SAQuery query = _database.createQuery();
        String sql;
        boolean success = false;

        sql = MessageText.format(
            (_database.isLegacy() ? SQL_LEGACY_SELECT_ENCRYPTED_PASSWORD : SQL_SELECT_ENCRYPTED_PASSWORD),
            new Object[] { _database.prepareString(_name) });
        try {
            query.open(sql);
            if (query.next()) {
                success = true;
                _encryptedPassword = query.getBytes(1);
            }
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadPasswordFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            query.close();
        }
        // Checked after the finally block has closed the query, so the query is released before
        // the was-deleted error is thrown.
        if (!success) {
            throw new SAException(MessageText.format(getType()._errmWasDeleted,
                new Object[] { getDisplayName() }));
        }
        _isEncryptedPasswordLoaded = true;
    }

    /**
     * Builds a fresh map and swaps it in only after every row is read, so a failure keeps the
     * previous options and leaves the loaded flag unchanged.
     */
    protected void _loadOptions() throws SAException {
        Map<String, SADatabaseOption> options;
        SAQuery query = _database.createQuery();
        SADatabaseOption databaseOption;
        SAPredefinedOption predefinedOption;
        String sql;
        String name;
        String value;

        // A TreeMap ordered by SADatabaseOptionComparator, so getOptions returns the values in
        // that comparator's order and getOption looks names up through it.
        options = new TreeMap<String, SADatabaseOption>(new SADatabaseOptionComparator());
        sql = MessageText.format(
            (_database.isLegacy() ? SQL_LEGACY_SELECT_OPTIONS : SQL_SELECT_OPTIONS),
            new Object[] { _database.prepareString(_name) });
        try {
            query.open(sql);
            while (query.next()) {
                name = query.getString(1);
                value = query.getString(2);
                // Options in the predefined table get its default value, public-only and DBA-only
                // flags and category, with the catalog setting as the current value.
                if ((predefinedOption = SAPredefinedOption.getOption(name)) != null) {
                    databaseOption = new SADatabaseOption(name, value, predefinedOption.defaultValue,
                        predefinedOption.isPublicOnly, predefinedOption.isDBAOnly,
                        predefinedOption.category);
                } else {
                    // Options not in the predefined table are still kept, with no default, both
                    // flags false and the USER category.
                    databaseOption = new SADatabaseOption(name, value, null, false, false,
                        SADatabaseOption.Category.USER);
                }
                // A repeated name replaces the earlier entry, so the last row with that name wins.
                options.put(name, databaseOption);
            }
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadOptionsFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            query.close();
        }
        _options = options;
        _areOptionsLoaded = true;
    }

    /**
     * Builds SET OPTION for this user and the given option and runs it at once; with user u,
     * option o and value On, the statement sets "u"."o" to the quoted string On.
     */
    protected void _executeSetOption(String name, String value) throws SAException {
        String sql;

        // An empty value removes the user's setting
        sql = MessageText.format(SQL_SET_OPTION, new Object[] { _database.prepareIdentifier(_name),
            _database.prepareIdentifier(name), (value != null) ? _database.quoteString(value) : "" });
        try {
            // Executes immediately, outside create and modify; the change is not part of the
            // caches those methods compare.
            _database.execute(sql);
        } catch (SAException x) {
            // The error message takes the option name first and the user second, matching the
            // two-argument set-option pattern.
            x.setLocalizedMessage(MessageText.format(getType()._errmSetOptionFailed,
                new Object[] { name, getDisplayName() }));
            throw x;
        }
    }

    protected void _loadSQLRemoteStatistics() throws SAException {
        SAQuery query = _database.createQuery();
        String sql;
        boolean success = false;

        // The map is created only once per object and refilled on each call; an entry not yet
        // overwritten when a getter throws keeps its previous value.
        if (_sqlRemoteStatistics == null) {
            _sqlRemoteStatistics = new EnumMap<SQLRemoteStatistic, Object>(SQLRemoteStatistic.class);
        }
        sql = MessageText.format(
            (_database.isLegacy() ? SQL_LEGACY_SELECT_REMOTE_STATUS : SQL_SELECT_REMOTE_STATUS),
            new Object[] { _database.prepareString(_name) });
        try {
            query.open(sql);
            // Only the first row is read; the getter indexes 1 to 11 follow the SELECT list and
            // the enum order.
            if (query.next()) {
                _sqlRemoteStatistics.put(SQLRemoteStatistic.NEXT_SEND, query.getTimestamp(1));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.TIME_SENT, query.getTimestamp(2));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.LOG_SENT, query.getBigDecimal(3));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.CONFIRM_SENT, query.getBigDecimal(4));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.SEND_COUNT, query.getIntegerObject(5));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.RESEND_COUNT, query.getIntegerObject(6));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.TIME_RECEIVED, query.getTimestamp(7));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.LOG_RECEIVED, query.getBigDecimal(8));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.CONFIRM_RECEIVED, query.getBigDecimal(9));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.RECEIVE_COUNT, query.getIntegerObject(10));
                _sqlRemoteStatistics.put(SQLRemoteStatistic.RERECEIVE_COUNT, query.getIntegerObject(11));
                success = true;
            }
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmLoadStatisticsFailed,
                new Object[] { getDisplayName() }));
            throw x;
        } finally {
            query.close();
        }
        // An empty result, which also happens for a user without a remote-users catalog row
        // because of the inner join, is reported as the was-deleted error.
        if (!success) {
            throw new SAException(MessageText.format(getType()._errmWasDeleted,
                new Object[] { getDisplayName() }));
        }
        // Set only after a row was stored, so after a failure the next getSQLRemoteStatisticValue
        // call tries again.
        _areSQLRemoteStatisticsLoaded = true;
    }

    /**
     * Creates a new user on the database.
     * 
     * @return Whether a CREATE USER statement was actually executed on the server.
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected boolean _executeCreateUser() throws SAException {
        OutputParm<String> oparm;
        String sql;

        oparm = new OutputParm<String>();
        sql = _getCreateUserStatement(oparm);
        try {
            // The real statement is executed, and the masked copy from oparm, or null when no
            // plain password was embedded, is passed alongside it.
            _database.execute(sql, oparm.value, null);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmCreateFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // There is no skip path: this step issues CREATE USER on each call, so create() treats
        // every normal return as the account existing.
        return true;
    }

    protected String _getCreateUserStatement(OutputParm<String> oparm) throws SAException {
        StringBuilder sql = new StringBuilder(128);
        byte[] password;
        int start = -1;
        int end = -1;

        sql.append("CREATE USER ");
        sql.append(_database.quoteIdentifier(_name));
        // A plain password set with setPassword takes precedence over any stored encrypted one.
        // For a name whose quoted form is 5 characters, "CREATE USER " (12) plus 5 plus "
        // IDENTIFIED BY '" (16) puts start at 33; a two-character password that escaping leaves
        // unchanged puts end at 35.
        if (_password != null) {
            // Remember where the password lies so that it can be masked
            sql.append(" IDENTIFIED BY '");
            start = sql.length();
            sql.append(_database.prepareString(_password));
            end = sql.length();
            sql.append('\'');
        } else if ((password = getEncryptedPassword()) != null) {
            // The encrypted bytes are written as a hex literal built by
            // SQLAnyUtils.buildHexString; for a loaded user getEncryptedPassword may query the
            // server first.
            sql.append(" IDENTIFIED BY ENCRYPTED ");
            sql.append(SQLAnyUtils.buildHexString(password));
        }
        // root, empty and null all mean no explicit policy, so the clause is left out.
        if (_loginPolicy != null && (!_loginPolicy.isEmpty() && !_loginPolicy.equals("root"))) {
            sql.append(" LOGIN POLICY ");
            sql.append(_database.quoteIdentifier(_loginPolicy));
        }
        // Only an explicit true adds the clause; null and false write nothing when creating.
        if (_isPasswordExpired != null && _isPasswordExpired.booleanValue()) {
            sql.append(" FORCE PASSWORD CHANGE ON");
        }
        // A null oparm, as passed by getScript, skips masking entirely; otherwise the masked text
        // or null is handed back through it.
        if (oparm != null) {
            if (start != -1) {
                // The range covers just the escaped password text, between the surrounding quotes.
                oparm.value = SQLAnyUtils.obfuscateRanges(sql, new Integer[] {start, end});
            } else {
                oparm.value = null;
            }
        }
        return sql.toString();
    }

    /**
     * Alters the attributes of a user on the database.
     * 
     * @return Whether an ALTER USER statement was actually executed on the server.
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected boolean _executeAlterUser() throws SAException {
        StringBuilder sql;
        boolean loginPolicyModified = false;
        boolean passwordExpiryModified = false;
        int start = -1;
        int end = -1;

        // A statement is built only if a password was set through setPassword, the policy name
        // differs from its cache, or the expiry flag differs from its cache.
        loginPolicyModified = !SQLAnyUtils.equals(_loginPolicy, _loginPolicyCache);
        passwordExpiryModified = (_isPasswordExpired != _isPasswordExpiredCache);
        if (!_isPasswordModified && !loginPolicyModified && !passwordExpiryModified) {
            return false;
        }
        sql = new StringBuilder(128);
        sql.append("ALTER USER ");
        sql.append(_database.quoteIdentifier(_name));
        // Only the changed parts are appended; a policy-only change yields ALTER USER with the
        // quoted name followed by LOGIN POLICY and the quoted new policy.
        if (_isPasswordModified) {
            sql.append(" IDENTIFIED BY ");
            if (_password != null) {
                // Remember where the password lies so that it can be masked
                sql.append('\'');
                start = sql.length();
                sql.append(_database.prepareString(_password));
                end = sql.length();
                sql.append('\'');
            } else {
                // A password set to null is sent as IDENTIFIED BY NULL rather than omitted,
                // because the modified flag, not the value, selects this branch.
                sql.append("NULL");
            }
        }
        if (loginPolicyModified) {
            sql.append(" LOGIN POLICY ");
            sql.append(_database.quoteIdentifier(_loginPolicy));
        }
        // Both directions are written explicitly: a change from true to false or to null sends
        // OFF.
        if (passwordExpiryModified) {
            sql.append(" FORCE PASSWORD CHANGE ");
            sql.append((_isPasswordExpired != null && _isPasswordExpired) ? "ON" : "OFF");
        }
        try {
            // Masking applies only when a plain password was embedded; otherwise the second
            // argument is null.
            _database.execute(sql.toString(),
                (start != -1) ? SQLAnyUtils.obfuscateRanges(sql, new Integer[]{start, end}) : null, null);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmModifyFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // The flag and caches are updated only after success, so a failed ALTER leaves the same
        // changes pending for the next modify().
        _isPasswordModified = false;
        _loginPolicyCache = _loginPolicy;
        _isPasswordExpiredCache = _isPasswordExpired;
        return true;
    }

    /**
     * Resets a user's login policy on the database.
     * 
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected void _executeResetLoginPolicy() throws SAException {
        // Executes immediately rather than through modify(); resetLoginPolicy reloads the user
        // afterwards to pick up the new state.
        StringBuilder sql = new StringBuilder(128);

        sql.append("ALTER USER ");
        sql.append(_database.quoteIdentifier(_name));
        sql.append(" RESET LOGIN POLICY");
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmModifyFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
    }

    /**
     * Grants CONNECT to a user on the database; when modifying, only if that user's password has been
     * given a new value. (Used when login policies aren't available.)
     * 
     * @return Whether a GRANT CONNECT statement was actually executed on the server.
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected boolean _executeGrantConnect(
        boolean modifying) throws SAException {
        OutputParm<String> oparm;
        String sql;

        oparm = new OutputParm<String>();
        sql = _getGrantConnectStatement(modifying, oparm);
        // A null statement means a modify without a password change; returning false tells
        // modify() nothing was done.
        if (sql == null) {
            return false;
        }
        try {
            _database.execute(sql, oparm.value, null);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(modifying ? getType()._errmModifyFailed
                : getType()._errmCreateFailed, new Object[] { getDisplayName() }));
            throw x;
        }
        // Only the modify path clears the password flag here.
        if (modifying) {
            _isPasswordModified = false;
        }
        return true;
    }

    protected String _getGrantConnectStatement(
        boolean modifying, OutputParm<String> oparm) throws SAException {
        StringBuilder sql;
        byte[] password;
        int start = -1;
        int end = -1;

        // While modifying, GRANT CONNECT is issued only to change the password; without a pending
        // password change it returns null and clears oparm.
        if (modifying && !_isPasswordModified) {
            if (oparm != null) {
                oparm.value = null;
            }
            return null;
        }
        sql = new StringBuilder(128);
        sql.append("GRANT CONNECT TO ");
        sql.append(_database.quoteIdentifier(_name));
        // When modifying, this point is reached only with a pending change, so in both modes the
        // condition amounts to a non-null plain password.
        if ((!modifying && _password != null) || (modifying && _isPasswordModified && _password != null)) {
            sql.append(" IDENTIFIED BY '");
            start = sql.length();
            sql.append(_database.prepareString(_password));
            end = sql.length();
            sql.append('\'');
        } else {
            // Encrypted passwords are used only at creation; a modify with a null new password
            // yields a bare GRANT CONNECT TO the quoted name.
            if (!modifying && (password = getEncryptedPassword()) != null) {
                sql.append(" IDENTIFIED BY ENCRYPTED ");
                sql.append(SQLAnyUtils.buildHexString(password));
            }
        }
        // Same masking handoff as in _getCreateUserStatement.
        if (oparm != null) {
            if (start != -1) {
                oparm.value = SQLAnyUtils.obfuscateRanges(sql, new Integer[] { start, end });
            } else {
                oparm.value = null;
            }
        }
        return sql.toString();
    }

    /**
     * Runs the combined GRANT built from the group and authority flags and, when modifying,
     * records what was granted in the caches.
     */
    protected boolean _executeGrantGroupAndAuthorities(
        boolean modifying) throws SAException {
        String sql;
        boolean grantedProfileAuthority = false;

        sql = _getGrantGroupAndAuthoritiesStatement(modifying);
        if (sql == null) {
            return false;
        }
        try {
            _database.execute(sql);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(modifying ? getType()._errmModifyFailed
                : getType()._errmCreateFailed, new Object[] { getDisplayName() }));
            throw x;
        }
        // After a successful GRANT during modify, each flag that was newly true has its cache set,
        // so the next modify does not grant it again.
        if (modifying) {
            if (_isGroup && !_isGroupCache) {
                _isGroupCache = true;
            }
            if (_hasDBAAuthority && !_hasDBAAuthorityCache) {
                _hasDBAAuthorityCache = true;
            }
            if (_hasResourceAuthority && !_hasResourceAuthorityCache) {
                _hasResourceAuthorityCache = true;
            }
            if (_hasRemoteDBAAuthority && !_hasRemoteDBAAuthorityCache) {
                _hasRemoteDBAAuthorityCache = true;
            }
            if (_hasBackupAuthority && !_hasBackupAuthorityCache) {
                _hasBackupAuthorityCache = true;
            }
            if (_hasValidateAuthority && !_hasValidateAuthorityCache) {
                _hasValidateAuthorityCache = true;
            }
            if (_hasProfileAuthority && !_hasProfileAuthorityCache) {
                _hasProfileAuthorityCache = true;
                grantedProfileAuthority = true;
            }
            if (_hasReadFileAuthority && !_hasReadFileAuthorityCache) {
                _hasReadFileAuthorityCache = true;
            }
            if (_hasReadClientFileAuthority && !_hasReadClientFileAuthorityCache) {
                _hasReadClientFileAuthorityCache = true;
            }
            if (_hasWriteClientFileAuthority && !_hasWriteClientFileAuthorityCache) {
                _hasWriteClientFileAuthorityCache = true;
            }
            // The PROFILE grant is mirrored by adding this user as a member of the diagnostics
            // group in the membership set.
            if (grantedProfileAuthority) {
                _database.getMembershipSet()._addAll(USER_DIAGNOSTICS, _name);
            }
        }
        return true;
    }

    protected String _getGrantGroupAndAuthoritiesStatement(
        boolean modifying) {
        StringBuilder sql;
        boolean executeGroup;
        boolean executeDBA;
        boolean executeResource;
        boolean executeRemoteDBA;
        boolean executeBackup;
        boolean executeValidate;
        boolean executeProfile;
        boolean executeReadFile;
        boolean executeReadClientFile;
        boolean executeWriteClientFile;

        // Creating grants every flag that is true; modifying grants only flags that are true now
        // and false in the cache. Example while modifying: a group gaining DBA yields only DBA,
        // giving GRANT DBA TO the quoted name.
        executeGroup = (!modifying && _isGroup) || (modifying && _isGroup && !_isGroupCache);
        executeDBA = (!modifying && _hasDBAAuthority)
            || (modifying && _hasDBAAuthority && !_hasDBAAuthorityCache);
        executeResource = (!modifying && _hasResourceAuthority)
            || (modifying && _hasResourceAuthority && !_hasResourceAuthorityCache);
        executeRemoteDBA = (!modifying && _hasRemoteDBAAuthority)
            || (modifying && _hasRemoteDBAAuthority && !_hasRemoteDBAAuthorityCache);
        executeBackup = (!modifying && _hasBackupAuthority)
            || (modifying && _hasBackupAuthority && !_hasBackupAuthorityCache);
        executeValidate = (!modifying && _hasValidateAuthority)
            || (modifying && _hasValidateAuthority && !_hasValidateAuthorityCache);
        executeProfile = (!modifying && _hasProfileAuthority)
            || (modifying && _hasProfileAuthority && !_hasProfileAuthorityCache);
        executeReadFile = (!modifying && _hasReadFileAuthority)
            || (modifying && _hasReadFileAuthority && !_hasReadFileAuthorityCache);
        executeReadClientFile = (!modifying && _hasReadClientFileAuthority)
            || (modifying && _hasReadClientFileAuthority && !_hasReadClientFileAuthorityCache);
        executeWriteClientFile = (!modifying && _hasWriteClientFileAuthority)
            || (modifying && _hasWriteClientFileAuthority && !_hasWriteClientFileAuthorityCache);
        if (!executeGroup && !executeDBA && !executeResource && !executeRemoteDBA
            && !executeBackup && !executeValidate && !executeProfile && !executeReadFile
            && !executeReadClientFile && !executeWriteClientFile) {
            return null;
        }
        sql = new StringBuilder(128);
        sql.append("GRANT");
        if (executeGroup) {
            sql.append(" GROUP,");
        }
        if (executeDBA) {
            sql.append(" DBA,");
        }
        if (executeResource) {
            sql.append(" RESOURCE,");
        }
        if (executeRemoteDBA) {
            sql.append(" REMOTE DBA,");
        }
        // BACKUP and VALIDATE are written only for non-legacy databases, and PROFILE only when the
        // database reports profile authority available.
        if (!_database.isLegacy() && executeBackup) {
            sql.append(" BACKUP,");
        }
        if (!_database.isLegacy() && executeValidate) {
            sql.append(" VALIDATE,");
        }
        if (_database.isProfileAuthorityAvailable() && executeProfile) {
            sql.append(" PROFILE,");
        }
        // Whether the three file authorities can be written depends on the server rather than the
        // database.
        if (_database.getServer().areReadWriteAuthoritiesSupported()) {
            if (executeReadFile) {
                sql.append(" READFILE,");
            }
            if (executeReadClientFile) {
                sql.append(" READCLIENTFILE,");
            }
            if (executeWriteClientFile) {
                sql.append(" WRITECLIENTFILE,");
            }
        }
        // Every clause above ends in a comma, so this drops the last one. The early return
        // guarantees at least one flag is set, so in most cases at least one clause was appended.
        // If the only flags set are ones the database or server can't grant (BACKUP or VALIDATE on
        // a legacy database, PROFILE without profile support, the file authorities without server
        // support), no clause is appended, and no statement is produced.
        if (sql.length() == "GRANT".length()) {
            return null;
        }
        // Removes the trailing comma; for example "GRANT GROUP, DBA," becomes "GRANT GROUP, DBA"
        // before " TO " and the name are appended.
        sql.setLength(sql.length() - 1);
        sql.append(" TO ");
        sql.append(_database.quoteIdentifier(_name));
        return sql.toString();
    }

    protected boolean _executeRevokeGroupAndAuthorities() throws SAException {
        StringBuilder sql;
        boolean revokeGroup;
        boolean revokeDBA;
        boolean revokeResource;
        boolean revokeRemoteDBA;
        boolean revokeBackup;
        boolean revokeValidate;
        boolean revokeProfile;
        boolean revokeReadFile;
        boolean revokeReadClientFile;
        boolean revokeWriteClientFile;

        // A revoke is needed when a flag is false now but true in the cache; unlike the grant
        // side, no legacy or server support checks apply, so every such flag is named in the
        // REVOKE.
        revokeGroup = (!_isGroup && _isGroupCache);
        revokeDBA = (!_hasDBAAuthority && _hasDBAAuthorityCache);
        revokeResource = (!_hasResourceAuthority && _hasResourceAuthorityCache);
        revokeRemoteDBA = (!_hasRemoteDBAAuthority && _hasRemoteDBAAuthorityCache);
        revokeBackup = (!_hasBackupAuthority && _hasBackupAuthorityCache);
        revokeValidate = (!_hasValidateAuthority && _hasValidateAuthorityCache);
        revokeProfile = (!_hasProfileAuthority && _hasProfileAuthorityCache);
        revokeReadFile = (!_hasReadFileAuthority && _hasReadFileAuthorityCache);
        revokeReadClientFile = (!_hasReadClientFileAuthority && _hasReadClientFileAuthorityCache);
        revokeWriteClientFile = (!_hasWriteClientFileAuthority && _hasWriteClientFileAuthorityCache);
        if (!revokeGroup && !revokeDBA && !revokeResource && !revokeRemoteDBA && !revokeBackup
            && !revokeValidate && !revokeProfile && !revokeReadFile && !revokeReadClientFile
            && !revokeWriteClientFile) {
            return false;
        }
        sql = new StringBuilder(128);
        sql.append("REVOKE");
        if (revokeGroup) {
            sql.append(" GROUP,");
        }
        if (revokeDBA) {
            sql.append(" DBA,");
        }
        if (revokeResource) {
            sql.append(" RESOURCE,");
        }
        if (revokeRemoteDBA) {
            sql.append(" REMOTE DBA,");
        }
        if (revokeBackup) {
            sql.append(" BACKUP,");
        }
        if (revokeValidate) {
            sql.append(" VALIDATE,");
        }
        if (revokeProfile) {
            sql.append(" PROFILE,");
        }
        if (revokeReadFile) {
            sql.append(" READFILE,");
        }
        if (revokeReadClientFile) {
            sql.append(" READCLIENTFILE,");
        }
        if (revokeWriteClientFile) {
            sql.append(" WRITECLIENTFILE,");
        }
        // The early return above guarantees at least one clause, each ending in a comma, so this
        // removes a comma and never a letter of REVOKE.
        sql.setLength(sql.length() - 1);
        sql.append(" FROM ");
        sql.append(_database.quoteIdentifier(_name));
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmModifyFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // Each cache is cleared only for flags that were part of this REVOKE, and only after it
        // succeeded.
        if (!_isGroup && _isGroupCache) {
            _isGroupCache = false;
        }
        if (!_hasDBAAuthority && _hasDBAAuthorityCache) {
            _hasDBAAuthorityCache = false;
        }
        if (!_hasResourceAuthority && _hasResourceAuthorityCache) {
            _hasResourceAuthorityCache = false;
        }
        if (!_hasRemoteDBAAuthority && _hasRemoteDBAAuthorityCache) {
            _hasRemoteDBAAuthorityCache = false;
        }
        if (!_hasBackupAuthority && _hasBackupAuthorityCache) {
            _hasBackupAuthorityCache = false;
        }
        if (!_hasValidateAuthority && _hasValidateAuthorityCache) {
            _hasValidateAuthorityCache = false;
        }
        if (!_hasProfileAuthority && _hasProfileAuthorityCache) {
            _hasProfileAuthorityCache = false;
        }
        if (!_hasReadFileAuthority && _hasReadFileAuthorityCache) {
            _hasReadFileAuthorityCache = false;
        }
        if (!_hasReadClientFileAuthority && _hasReadClientFileAuthorityCache) {
            _hasReadClientFileAuthorityCache = false;
        }
        if (!_hasWriteClientFileAuthority && _hasWriteClientFileAuthorityCache) {
            _hasWriteClientFileAuthorityCache = false;
        }
        if (revokeGroup) { // A former group keeps no members
            _database.getMembershipSet()._removeAll(_name, null);
        }
        if (revokeProfile) { // Losing PROFILE also leaves the diagnostics group
            _database.getMembershipSet()._remove(USER_DIAGNOSTICS, _name);
        }
        return true;
    }

    /**
     * Grants the PUBLISH authority to the given user.
     * 
     * @param modifying
     *        Whether the user already exists.
     * @return Whether the PUBLISH authority was actually granted to the given user on the server.
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected boolean _executeGrantPublish(
        boolean modifying) throws SAException {
        String sql;

        sql = _getGrantPublishStatement(modifying);
        if (sql == null) {
            return false;
        }
        try {
            _database.execute(sql);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(modifying ? getType()._errmModifyFailed
                : getType()._errmCreateFailed, new Object[] { getDisplayName() }));
            throw x;
        }
        // A successful GRANT PUBLISH during modify records the publisher state, so it is not
        // granted again.
        if (modifying) {
            _isPublisherCache = true;
        }
        return true;
    }

    protected String _getGrantPublishStatement(
        boolean modifying) {
        StringBuilder sql;

        // Creating grants PUBLISH when the flag is true; modifying grants it only when the flag is
        // true now and was false in the cache.
        if ((!modifying && !_isPublisher) || (modifying && (!_isPublisher || _isPublisherCache))) {
            return null;
        }
        sql = new StringBuilder(128);
        sql.append("GRANT PUBLISH TO ");
        sql.append(_database.quoteIdentifier(_name));
        return sql.toString();
    }

    protected boolean _executeRevokePublish() throws SAException {
        StringBuilder sql;

        // Revoke only when the user was a publisher and no longer is.
        if (_isPublisher || !_isPublisherCache) {
            return false;
        }
        sql = new StringBuilder(128);
        sql.append("REVOKE PUBLISH FROM ");
        sql.append(_database.quoteIdentifier(_name));
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmModifyFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        _isPublisherCache = false;
        return true;
    }

    protected boolean _executeGrantRemoteOrConsolidate(
        boolean modifying) throws SAException {
        String sql;

        sql = _getGrantRemoteOrConsolidateStatement(modifying);
        if (sql == null) {
            return false;
        }
        try {
            _database.execute(sql);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(modifying ? getType()._errmModifyFailed
                : getType()._errmCreateFailed, new Object[] { getDisplayName() }));
            throw x;
        }
        // All six send-related caches are refreshed together, since the GRANT just sent carries
        // the type, address and send settings as they are now.
        if (modifying) {
            _isRemoteCache = _isRemote;
            _isConsolidatedCache = _isConsolidated;
            _messageTypeCache = _messageType;
            _addressCache = _address;
            _sendFrequencyCache = _sendFrequency;
            _sendTimeCache = (_sendTime != null) ? (java.sql.Time)_sendTime.clone() : null;
        }
        return true;
    }

    protected String _getGrantRemoteOrConsolidateStatement(
        boolean modifying) {
        StringBuilder sql;
        boolean sendAccess;
        boolean executeRemote;
        boolean executeConsolidate;
        String sendSQL;

        // When creating, remote takes precedence, and a user flagged only as consolidated gets
        // GRANT CONSOLIDATE; executeConsolidate needs no value on this path because only
        // executeRemote is read below.
        if (!modifying) {
            if (!_isRemote && !_isConsolidated) {
                return null;
            }
            executeRemote = _isRemote;
        } else {
            // True when any send setting differs from its cache; such a change re-grants with the
            // new settings even though the type itself is unchanged.
            sendAccess = !SQLAnyUtils.equals(_messageType, _messageTypeCache)
                || !SQLAnyUtils.equals(_address, _addressCache)
                || _sendFrequency != _sendFrequencyCache
                || !SQLAnyUtils.equals(_sendTime, _sendTimeCache);
            // Example: a remote user whose address changed gives executeRemote true and the GRANT
            // is re-sent with the new address; a user that stays remote with no send changes gives
            // null.
            executeRemote = _isRemote && (!_isRemoteCache || sendAccess);
            executeConsolidate = _isConsolidated && (!_isConsolidatedCache || sendAccess);
            if (!executeRemote && !executeConsolidate) {
                return null;
            }
        }
        sql = new StringBuilder(128);
        sql.append("GRANT ");
        // When both flags would apply, REMOTE is chosen and no CONSOLIDATE grant is sent in the
        // same call.
        sql.append(executeRemote ? "REMOTE" : "CONSOLIDATE");
        sql.append(" TO ");
        sql.append(_database.quoteIdentifier(_name));
        sql.append(" TYPE ");
        sql.append(_database.quoteIdentifier(_messageType));
        sql.append(" ADDRESS ");
        sql.append(_database.quoteString(_address));
        // _sendFrequency is dereferenced without a null check, so a frequency must be set; ALWAYS
        // yields null here and no send clause is appended.
        if ((sendSQL = _sendFrequency.getSQLString(_database, _sendTime)) != null
            && !sendSQL.isEmpty()) {
            sql.append(' ');
            sql.append(sendSQL);
        }
        return sql.toString();
    }

    protected boolean _executeRevokeRemoteOrConsolidate() throws SAException {
        StringBuilder sql;
        boolean revokeRemote;
        boolean revokeConsolidate;

        // Revoke only a type that is set in the cache and is now cleared.
        revokeRemote = (!_isRemote && _isRemoteCache);
        revokeConsolidate = (!_isConsolidated && _isConsolidatedCache);
        if (!revokeRemote && !revokeConsolidate) {
            return false;
        }
        sql = new StringBuilder(128);
        sql.append("REVOKE ");
        // If both types are being revoked, the statement names CONSOLIDATE.
        sql.append(revokeConsolidate ? "CONSOLIDATE" : "REMOTE");
        sql.append(" FROM ");
        sql.append(_database.quoteIdentifier(_name));
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmModifyFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // Both caches take the live values after success, so a later revert() keeps the revoked
        // state.
        _isRemoteCache = _isRemote;
        _isConsolidatedCache = _isConsolidated;
        return true;
    }

    /**
     * Adds members to the given group.
     * 
     * @param modifying
     *        Whether the user already exists.
     * @return Whether the given group's member list was actually expanded on the server.
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected boolean _executeGrantMembers(
        boolean modifying) throws SAException {
        String sql;

        sql = _getGrantMembersStatement(modifying);
        if (sql == null) {
            return false;
        }
        try {
            _database.execute(sql);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(modifying ? getType()._errmModifyFailed
                : getType()._errmCreateFailed, new Object[] { getDisplayName() }));
            throw x;
        }
        // The add list is consumed, and the membership set is updated for this name as group, with
        // null for the member side.
        if (modifying) {
            _membersToAdd = null;
            _database.getMembershipSet()._addAll(_name, null);
        }
        return true;
    }

    protected String _getGrantMembersStatement(
        boolean modifying) throws SAException {
        List<String> members;
        StringBuilder sql;

        // Creating uses the list from setMembers; modifying uses only the pending additions, and a
        // null or empty list means no statement.
        members = (!modifying) ? getMembers() : _membersToAdd;
        if (members == null || members.isEmpty()) {
            return null;
        }
        sql = new StringBuilder(128);
        sql.append("GRANT MEMBERSHIP IN GROUP ");
        sql.append(_database.quoteIdentifier(_name));
        sql.append(" TO ");
        sql.append(SQLAnyUtils.buildSQLIdentifierList(members));
        return sql.toString();
    }

    protected boolean _executeRevokeMembers() throws SAException {
        StringBuilder sql;

        if (_membersToRemove == null || _membersToRemove.isEmpty()) {
            return false;
        }
        sql = new StringBuilder(128);
        sql.append("REVOKE MEMBERSHIP IN GROUP ");
        sql.append(_database.quoteIdentifier(_name));
        sql.append(" FROM ");
        sql.append(SQLAnyUtils.buildSQLIdentifierList(_membersToRemove));
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmModifyFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // Local entries pairing this group with each removed member are dropped, then the pending
        // list is cleared.
        _database.getMembershipSet()._removeAll(Collections.singletonList(_name), _membersToRemove);
        _membersToRemove = null;
        return true;
    }

    /**
     * Adds the user as a new member of additional groups.
     * 
     * @param modifying
     *        Whether the user already exists.
     * @return Whether the given user's group list was actually expanded on the server.
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected boolean _executeGrantMemberships(
        boolean modifying) throws SAException {
        String sql;

        sql = _getGrantMembershipsStatement(modifying);
        if (sql == null) {
            return false;
        }
        try {
            _database.execute(sql);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(modifying ? getType()._errmModifyFailed
                : getType()._errmCreateFailed, new Object[] { getDisplayName() }));
            throw x;
        }
        // The join list is cleared, and the membership set is updated for this name as member,
        // with null for the group side.
        if (modifying) {
            _groupsToJoin = null;
            _database.getMembershipSet()._addAll(null, _name);
        }
        return true;
    }

    protected String _getGrantMembershipsStatement(
        boolean modifying) throws SAException {
        List<String> groups;
        StringBuilder sql;

        // Creating reads getGroups(), which for a new user is the list given to setGroups.
        groups = (!modifying) ? getGroups() : _groupsToJoin;
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        // PUBLIC and diagnostics are removed from the list object itself, so they are gone from
        // the caller's list afterwards; List.remove deletes only the first occurrence. Example:
        // PUBLIC and g1 yields GRANT MEMBERSHIP IN GROUP g1 TO the quoted name, while PUBLIC alone
        // yields null.
        if (groups.remove(USER_PUBLIC) && groups.isEmpty()) {
            return null;
        }
        if (groups.remove(USER_DIAGNOSTICS) && groups.isEmpty()) {
            return null;
        }
        sql = new StringBuilder(128);
        sql.append("GRANT MEMBERSHIP IN GROUP ");
        sql.append(SQLAnyUtils.buildSQLIdentifierList(groups));
        sql.append(" TO ");
        sql.append(_database.quoteIdentifier(_name));
        return sql.toString();
    }

    protected boolean _executeRevokeMemberships() throws SAException {
        StringBuilder sql;

        if (_groupsToLeave == null || _groupsToLeave.isEmpty()) {
            return false;
        }
        sql = new StringBuilder(128);
        sql.append("REVOKE MEMBERSHIP IN GROUP ");
        sql.append(SQLAnyUtils.buildSQLIdentifierList(_groupsToLeave));
        sql.append(" FROM ");
        sql.append(_database.quoteIdentifier(_name));
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmModifyFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // Local membership entries are dropped for each left group paired with this user, then the
        // pending list is cleared.
        _database.getMembershipSet()._removeAll(_groupsToLeave, Collections.singletonList(_name));
        _groupsToLeave = null;
        return true;
    }

    /**
     * Adds a comment to or removes the comment from a user.
     * 
     * @param modifying
     *        Whether the user already exists.
     * @return Whether a COMMENT ON statement was actually executed on the server.
     * @throws SAException
     *         if the operation fails, and not for any other reason.
     */

    protected boolean _executeSetComment(
        boolean modifying) throws SAException {
        String sql;

        sql = _getSetCommentStatement(modifying);
        if (sql == null) {
            return false;
        }
        try {
            _database.execute(sql);
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmSetCommentFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // Only the modify path refreshes the cache; on create, the reload that follows sets it.
        if (modifying) {
            _commentCache = _comment;
        }
        return true;
    }

    protected String _getSetCommentStatement(
        boolean modifying) {
        StringBuilder sql;

        // Creating skips a null or empty comment; modifying skips when the comment equals its
        // cache. Example: changing from "old" to an empty string writes COMMENT ON USER with the
        // quoted name IS NULL.
        if ((!modifying && (_comment == null || _comment.isEmpty()))
            || (modifying && SQLAnyUtils.equals(_comment, _commentCache))) {
            return null;
        }
        sql = new StringBuilder(128);
        sql.append("COMMENT ON USER ");
        sql.append(_database.quoteIdentifier(_name));
        sql.append(" IS ");
        if (_comment != null && !_comment.isEmpty()) {
            sql.append(_database.quoteString(_comment));
        } else {
            sql.append("NULL");
        }
        return sql.toString();
    }

    protected void _executeDropUser() throws SAException {
        StringBuilder sql;

        sql = new StringBuilder(128);
        sql.append("DROP USER ");
        sql.append(_database.quoteIdentifier(_name));
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmDeleteFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        // The local sets are purged only after DROP USER succeeds; a failure leaves them
        // untouched.
        _synchronizeObjectSetsAfterDelete();
    }

    /**
     * Used when login policies are unavailable; on success it purges the same local state as DROP
     * USER.
     */
    protected void _executeRevokeConnect() throws SAException {
        StringBuilder sql = new StringBuilder(128);

        sql.append("REVOKE CONNECT FROM ");
        sql.append(_database.quoteIdentifier(_name));
        try {
            _database.execute(sql.toString());
        } catch (SAException x) {
            x.setLocalizedMessage(MessageText.format(getType()._errmDeleteFailed,
                new Object[] { getDisplayName() }));
            throw x;
        }
        _synchronizeObjectSetsAfterDelete();
    }

    protected void _synchronizeObjectSetsAfterDelete() throws SAException {
        // Uses _name, which destroy() later clears, so this purge has to run before delete() calls
        // destroy().
        _database.getMembershipSet()._removeAll(_name, _name);
        // Each set drops the objects owned by this user id, so tables, views, procedures and the
        // other listed kinds vanish from the local model without a reload.
        _database.getTableSet()._removeAllForUser(_id);
        _database.getViewSet()._removeAllForUser(_id);
        _database.getCheckConstraintSet()._removeAllForUser(_id);
        _database.getIndexSet()._removeAllForUser(_id);
        _database.getTextIndexSet()._removeAllForUser(_id);
        _database.getTriggerSet()._removeAllForUser(_id);
        _database.getSystemTriggerSet()._removeAllForUser(_id);
        _database.getProcedureSet()._removeAllForUser(_id);
        _database.getEventSet()._removeAllForUser(_id);
        _database.getLoginMappingSet()._removeAllForUser(_id);
        _database.getSQLRemoteSubscriptionSet()._removeAllForUser(_id);
        _database.getExternalLoginSet()._removeAllForUser(_id);
        _database.getWebServiceSet()._removeAllForUser(_id);
    }
}
