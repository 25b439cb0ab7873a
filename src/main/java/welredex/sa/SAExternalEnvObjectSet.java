package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * Set of the external environment objects of all external environments.
 *
 * @see SADatabase#getExternalEnvObjectSet
 */
public class SAExternalEnvObjectSet extends SAObjectSet<SAExternalEnvObject> {

    /**
     * The columns, in the order SAExternalEnvObject.load reads them: object id, owner id,
     * environment id, name, owner name, environment name, update time and comment.
     */
    protected static final String SQL_SELECT = "SELECT O.object_id, O.owner, O.extenv_id, O.\"name\", U.user_name, E.\"name\", O.update_time, R.remarks FROM SYS.SYSEXTERNENVOBJECT O JOIN SYS.SYSEXTERNENV E ON E.object_id = O.extenv_id JOIN SYS.SYSUSER U ON U.user_id = O.owner LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = O.object_id";

    /**
     * {0} sits between single quotes, so the name must first pass through prepareString.
     */
    protected static final String SQL_SELECT_EXTENVOBJ = SQL_SELECT + " WHERE O.\"name\" = '{0}'";

    protected static final String SQL_SELECT_EXTENVOBJS = SQL_SELECT + " ORDER BY O.\"name\"";

    public static String getQuerySQL(SADatabase database, String name) {
        // A null name selects every object ordered by name; otherwise the one object of that name.
        if(name == null) {
            return SQL_SELECT_EXTENVOBJS;
        }
        // A null name is handled above, so prepareString always receives a name here.
        return MessageText.format(SQL_SELECT_EXTENVOBJ, new Object[]{database.prepareString(name)});
    }

    public SAExternalEnvObjectSet(SADatabase database) {
        super(database);
    }

    @Override // javadoc in superclass
    public String getQuerySQL() {
        // Null asks for every object, ordered by name.
        return SAExternalEnvObjectSet.getQuerySQL(_database, null);
    }

    @Override // javadoc in superclass
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_EXTENVOBJ_SET_FAILED");
    }

    @Override // javadoc in superclass
    public SAExternalEnvObject getObjectInstance() {
        return new SAExternalEnvObject(_database);
    }
}
