/*
 * Lists a database's external environments. It builds catalog queries that join each environment
 * to its user name and remark. It also supplies the error text and new SAExternalEnv instances
 * that SAObjectSet uses to fill the set. The static getQuerySQL picks either a single-name query
 * or the full list ordered by name.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * Set of SQL Anywhere external environments.
 *
 * @see SADatabase#getExternalEnvSet
 */
public class SAExternalEnvSet extends SAObjectSet<SAExternalEnv> {

    /**
     * The RSC_ positions are one-based and follow the select-list order shared by the three
     * queries below, so reordering their columns means renumbering these.
     */
    protected static final int RSC_OBJECT_ID = 1;

    protected static final int RSC_NAME = 2;

    protected static final int RSC_SCOPE = 3;

    protected static final int RSC_SUPPORTS_RESULT_SETS = 4;

    protected static final int RSC_LOCATION = 5;

    protected static final int RSC_USER_ID = 6;

    protected static final int RSC_USER = 7;

    protected static final int RSC_COMMENT = 8;

    /**
     * The LEFT OUTER JOINs keep environments that have no matching user or remark, and those
     * columns then come back NULL.
     */
    protected static final String SQL_SELECT = "SELECT E.object_id, E.\"name\", E.\"scope\", E.supports_result_sets, E.\"location\", E.user_id, U.user_name, R.remarks FROM SYS.SYSEXTERNENV E LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = E.user_id LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = E.object_id";

    protected static final String SQL_SELECT_EXTENV = "SELECT E.object_id, E.\"name\", E.\"scope\", E.supports_result_sets, E.\"location\", E.user_id, U.user_name, R.remarks FROM SYS.SYSEXTERNENV E LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = E.user_id LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = E.object_id WHERE E.\"name\" = '{0}'";

    protected static final String SQL_SELECT_EXTENVS = "SELECT E.object_id, E.\"name\", E.\"scope\", E.supports_result_sets, E.\"location\", E.user_id, U.user_name, R.remarks FROM SYS.SYSEXTERNENV E LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = E.user_id LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = E.object_id ORDER BY E.\"name\"";


    public static String getQuerySQL(SADatabase database, String name) {
        String sql;
        // A null name gives every environment in name order.
        if(name == null) {
            sql = SQL_SELECT_EXTENVS;
        }
        else {
            // The name is run through prepareString and put in place of {0}, which sits inside
            // single quotes in the WHERE clause.
            sql = MessageText.format(SQL_SELECT_EXTENV, new Object[]{database.prepareString(name)});
        }
        return sql;
    }

    /**
     * Creates an external environment set associated with the specified database.
     *
     * @param database associated database; <code>null</code> indicates this object instance exists independently from any associated database
     */
    public SAExternalEnvSet(SADatabase database) {
        super(database);
    }

    @Override // javadoc in superclass
    public String getQuerySQL() {
        // Passing null makes the set request all environments, not a single name.
        return SAExternalEnvSet.getQuerySQL(_database, null);
    }

    @Override // javadoc in superclass
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_EXTENV_SET_FAILED");
    }

    @Override // javadoc in superclass
    public SAExternalEnv getObjectInstance() {
        // Each row gets a new SAExternalEnv bound to this set's database.
        return new SAExternalEnv(_database);
    }
}
