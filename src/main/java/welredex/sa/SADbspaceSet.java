/*
 * Supplies the SQL that lists dbspaces from SYS.SYSFILE, in two forms: one returns every row
 * ordered by name, the other a single row matched by name. The single-row form is also used by
 * SADbspace.load to refresh one dbspace. Column indexes here must match the SELECT list, because
 * SADbspace.load(SAQuery) reads each row by those indexes. getObjects(false) returns a filtered
 * copy of the inherited set without the temporary dbspace.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of SQL Anywhere database spaces.
 *
 * @see SADatabase#getDbspaceSet()
 */
public class SADbspaceSet extends SAObjectSet<SADbspace> {

    /**
     * Indexes are 1-based and follow the SELECT order file_id, dbspace_name, file_name, so
     * reordering the SELECT means changing these constants too.
     */
    protected static final int RSC_DBSPACE_ID = 1;
    protected static final int RSC_NAME = 2;
    protected static final int RSC_FILE_NAME = 3;

    protected static final String SQL_SELECT = "" +
            "SELECT file_id, " +
                   "dbspace_name, " +
                   "file_name " +
            "FROM SYS.SYSFILE";
    /**
     * The quotes around '{0}' form the SQL string literal; the name is passed through
     * database.prepareString before MessageText.format inserts it.
     */
    protected static final String SQL_SELECT_DBSPACE = SQL_SELECT + " WHERE dbspace_name = '{0}'";
    protected static final String SQL_SELECT_DBSPACES = SQL_SELECT + " ORDER BY dbspace_name";

    public static String getQuerySQL( SADatabase database, String name ) {
        // A null name selects every dbspace; a name such as "system" produces the WHERE
        // dbspace_name = 'system' form.
        if( name == null ) {
            return SQL_SELECT_DBSPACES;
        }
        else {
            return MessageText.format(
                    SQL_SELECT_DBSPACE,
                    new Object[] { database.prepareString( name ) }
            );
        }
    }

    public SADbspaceSet( SADatabase database ) {
        super( database );
    }

    /**
     * Gets a set that represents the databases spaces in this database.
     *
     * @param system If false, excludes the temporary dbspace.
     * @return The dbspaces.
     * @throws SAException If an error occurs retrieving the set.
     */
    public Set<SADbspace> getObjects( boolean system ) throws SAException {
        Set<SADbspace> dbspaces = super.getObjects();

        if( system )
            return dbspaces;

        // LinkedHashSet keeps the inherited iteration order while leaving out only the dbspace
        // whose isTemporary() is true; the system dbspace stays.
        Set<SADbspace> filteredDbspaces = new LinkedHashSet<>();

        for( SADbspace dbspace : dbspaces ) {
            if( dbspace.isTemporary() )
                continue;

            filteredDbspaces.add( dbspace );
        }

        return filteredDbspaces;
    }

    @Override
    public String getQuerySQL() {
        return getQuerySQL( _database, null );
    }

    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_DBSPACE_SET_FAILED" );
    }

    @Override
    public SADbspace getObjectInstance() {
        // The new instance is not loaded, so its getDbspaceId throws until one of its load methods
        // runs.
        return new SADbspace( _database );
    }
}
