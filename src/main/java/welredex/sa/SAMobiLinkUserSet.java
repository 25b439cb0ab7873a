/*
 * Gives SAObjectSet the SQL, error message and a new SAMobiLinkUser per row for loading the
 * database's MobiLink users, which are the SYSSYNC2 rows without a publication.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * A collection of SAMobiLinkUser objects.
 */
public class SAMobiLinkUserSet extends SAObjectSet<SAMobiLinkUser> {
    //
    // table SYS.SYSSYNC2
    //
    protected static final int RSC_SYNC_ID = 1;
    /**
     * These column positions match SQL_SELECT; SAMobiLinkUser.load(SAQuery) reads the same
     * positions 1 to 5.
     */
    protected static final int RSC_NAME = 2;
    protected static final int RSC_SERVER_CONN_TYPE = 3;
    protected static final int RSC_SERVER_CONNECT = 4;
    protected static final int RSC_OPTION = 5;

    /**
     * The clause publication_id IS NULL separates user rows from subscription rows, which carry a
     * publication.
     */
    protected static final String SQL_SELECT =
        "SELECT " +
            "sync_id, " +
            "site_name, " +
            "server_conn_type, " +
            "server_connect, " +
            "\"option\" " +
        "FROM SYS.SYSSYNC2 " +
        "WHERE publication_id IS NULL";
    protected static final String SQL_SELECT_MLUSER =
        SQL_SELECT +
            " AND site_name = '{0}'";
    protected static final String SQL_SELECT_MLUSERS =
        SQL_SELECT +
            " ORDER BY site_name";

    /**
     * A null name yields every user ordered by site_name. Otherwise the name passes through
     * prepareString and fills {0}, fetching one row, as SAMobiLinkUser.load(boolean) does with its
     * own name.
     */
    public static String getQuerySQL(SADatabase database, String name) {
        String sql;

        if(name == null) {
            sql = SQL_SELECT_MLUSERS;
        } else {
            sql = MessageText.format(SQL_SELECT_MLUSER, new Object[] { database.prepareString(name) });
        }

        return sql;
    }

    /**
     * Constructs a new SAMobiLinkUserSet.
     *
     * @param    database    the database to which this collection belongs
     */
    public SAMobiLinkUserSet(SADatabase database) {
        super(database);
    }

    @Override
    public String getQuerySQL() {
        return getQuerySQL(_database, null);
    }

    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_MLUSER_SET_FAILED");
    }

    @Override
    public SAMobiLinkUser getObjectInstance() {
        return new SAMobiLinkUser(_database);
    }
}
