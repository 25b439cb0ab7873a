/*
 * Loads the set of directory-access servers from SYS.SYSSERVER and builds the SELECT used for one
 * server or for all of them. The column positions are shared with SADirectoryServer.load(SAQuery),
 * and getObjectInstance supplies the objects the set fills.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

public class SADirectoryServerSet extends SAObjectSet<SADirectoryServer> {

    /**
     * One-based positions matching the srvid, srvname, srvinfo column order.
     */
    protected static final int RSC_SRV_ID = 1;
    protected static final int RSC_NAME = 2;
    protected static final int RSC_INFO = 3;

    protected static final String SQL_SELECT = "SELECT srvid, srvname, srvinfo FROM SYS.SYSSERVER WHERE srvclass = 'directory'";
    protected static final String SQL_SELECT_DIRSERVER = "SELECT srvid, srvname, srvinfo FROM SYS.SYSSERVER WHERE srvclass = 'directory' AND srvname = '{0}'";
    protected static final String SQL_SELECT_DIRSERVERS = "SELECT srvid, srvname, srvinfo FROM SYS.SYSSERVER WHERE srvclass = 'directory' ORDER BY srvname";

    /**
     * A null name selects every directory server ordered by name. Otherwise the name passes
     * through prepareString and is placed inside the quoted literal.
     */
    public static String getQuerySQL(SADatabase database, String name) {
        String selectStatement;
        if (name == null) {
            selectStatement = SQL_SELECT_DIRSERVERS;
        } else {
            selectStatement = MessageText.format(SQL_SELECT_DIRSERVER, new Object[] { database.prepareString(name) });
        }

        return selectStatement;
    }


    public SADirectoryServerSet(SADatabase database) {
        super(database);
    }


    @Override
    public String getQuerySQL() {
        return getQuerySQL(_database, null);
    }

    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_DIRSERVER_SET_FAILED");
    }

    @Override
    public SADirectoryServer getObjectInstance() {
        return new SADirectoryServer(_database);
    }
}
