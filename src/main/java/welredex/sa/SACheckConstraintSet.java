package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Caches the check constraints of a database, both table-level ('T') and column-level ('C'), and
 * keeps the cache in step when tables are renamed or when users or tables are dropped.
 */
public class SACheckConstraintSet extends SAObjectSet<SACheckConstraint> {

    /**
     * One-based result column positions. They must follow the column order of both SQL_SELECT and
     * SQL_LEGACY_SELECT, so reordering either select list needs matching changes here.
     */
    protected static final int RSC_CONSTRAINT_ID  = 1;
    protected static final int RSC_TABLE_ID       = 2;
    protected static final int RSC_OWNER_ID       = 3;
    protected static final int RSC_CONSTRAINT_NAME = 4;
    protected static final int RSC_TABLE_NAME     = 5;
    protected static final int RSC_TABLE_OWNER    = 6;
    protected static final int RSC_TABLE_TYPE     = 7;
    protected static final int RSC_CONSTRAINT_TYPE = 8;
    protected static final int RSC_COLUMN_ID      = 9;
    protected static final int RSC_COLUMN_NAME    = 10;
    protected static final int RSC_CHECK_DEFN     = 11;

    /**
     * The left outer join keeps table-level constraints, which have no column, so column_id and
     * column_name come back null for them. Users listed in dbx_filter_list are always left out.
     */
    protected static final String SQL_SELECT =
        "SELECT S.constraint_id, T.table_id, T.creator, S.constraint_name, T.table_name, U.user_name, T.table_type, S.constraint_type, "
            + "C.column_id, C.column_name, K.check_defn "
            + "FROM SYS.SYSCONSTRAINT S "
            + "JOIN SYS.SYSTAB T ON T.object_id = S.table_object_id "
            + "JOIN SYS.SYSUSER U ON U.user_id = T.creator "
            + "LEFT OUTER JOIN SYS.SYSTABCOL C ON C.object_id = S.ref_object_id "
            + "JOIN SYS.SYSCHECK K ON K.check_id = S.constraint_id "
            + "WHERE S.constraint_type IN ( 'T', 'C' ) "
            + "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * The placeholders are filled by MessageText.format with values passed through prepareString
     * first, and the single quotes are part of the template.
     */
    protected static final String SQL_SELECT_CHECK = SQL_SELECT
        + " AND S.constraint_name = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}'";

    protected static final String SQL_SELECT_CHECKS = SQL_SELECT + " ORDER BY S.constraint_name, T.table_name, U.user_name";

    /**
     * Query used for legacy databases, which have the older catalog views. table_type is mapped to
     * a number, 1 for 'BASE' and 3 for 'GBL TEMP', and any other type yields null.
     */
    protected static final String SQL_LEGACY_SELECT =
        "SELECT S.constraint_id, T.table_id, T.creator, S.constraint_name, T.table_name, U.user_name, "
            + "COALESCE( "
                + "IF T.table_type = 'BASE' THEN 1 ENDIF, "
                + "IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ) AS table_type, "
            + "S.constraint_type, C.column_id, C.column_name, K.check_defn "
            + "FROM SYS.SYSCONSTRAINT S "
            + "JOIN SYS.SYSTABLE T ON T.table_id = S.table_id "
            + "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator "
            + "LEFT OUTER JOIN SYS.SYSCOLUMN C ON C.table_id = S.table_id AND C.column_id = S.column_id "
            + "JOIN SYS.SYSCHECK K ON K.check_id = S.constraint_id "
            + "WHERE S.constraint_type IN ( 'T', 'C' ) "
            + "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    protected static final String SQL_LEGACY_SELECT_CHECK = SQL_LEGACY_SELECT
        + " AND S.constraint_name = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}'";

    protected static final String SQL_LEGACY_SELECT_CHECKS = SQL_LEGACY_SELECT + " ORDER BY S.constraint_name, T.table_name, U.user_name";

    /**
     * Returns a basic SA query string for fetching check constraint and related data.
     *
     * @param database the database for which the query string is to be created
     * @param constraintName name to be used to filter the results, may be <code>null</code>, must be <code>null</code>
     * if any of <code>tableName</code> and <code>tableOwner</code> are <code>null</code>
     * @param tableName name to be used to filter the results, may be <code>null</code>, must be <code>null</code> if
     * any of <code>constraintName</code> and <code>tableOwner</code> are <code>null</code>
     * @param tableOwner owner name to be used to filter the results, may be <code>null</code>, must be <code>null</code>
     * if any of <code>constraintName</code> and <code>tableName</code> are <code>null</code>.
     *
     * @return a query SQL string for fetching check constraint and related data.
     */
    public static String getQuerySQL( SADatabase database, String constraintName, String tableName, String tableOwner ) {
        // A partial filter is rejected, because the single-object queries compare all three names
        // and would never match with one of them missing.
        if( !( ( constraintName == null && tableName == null && tableOwner == null )
            || ( constraintName != null && tableName != null && tableOwner != null ) ) )
        {
            throw new IllegalArgumentException( "Constraint name, table name and table owner must be either all null or all non-null" );
        }

        String sql;
        // Only the catalog query differs between legacy and current databases. The filter
        // arguments are used the same way in both branches.
        if( database.isLegacy() ) {
            // All three names are null here, so the whole set is returned, ordered by constraint,
            // table and owner name.
            if( constraintName == null ) {
                sql = SQL_LEGACY_SELECT_CHECKS;
            } else {
                sql = MessageText.format( SQL_LEGACY_SELECT_CHECK, new Object[] { database.prepareString( constraintName ),
                    database.prepareString( tableName ), database.prepareString( tableOwner ) } );
            }
        }
        else {
            if( constraintName == null ) {
                sql = SQL_SELECT_CHECKS;
            } else {
                sql = MessageText.format( SQL_SELECT_CHECK, new Object[] { database.prepareString( constraintName ),
                    database.prepareString( tableName ), database.prepareString( tableOwner ) } );
            }
        }

        return sql;
    }

    /**
     * Creates a new <code>SACheckConstraintSet</code> instance associated with the given <code>SADatabase</code>.
     *
     * @param database the database associated with this set
     */
    public SACheckConstraintSet( SADatabase database ) {
        super( database );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQuerySQL() {
        return getQuerySQL( _database, null, null, null );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_CHECK_SET_FAILED" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SACheckConstraint getObjectInstance() {
        return new SACheckConstraint( _database );
    }

    /**
     * Updates the table name of the check constraints on a renamed table.
     *
     * @param tableId the table id of the affected table
     * @param tableName the new name of the affected table
     *
     * @throws SAException if an error occurs
     */
    protected void _tableRenamed( long tableId, String tableName ) throws SAException {
        // If the object set is not yet loaded then there is nothing to do
        if( !_isLoaded ) {
            return;
        }

        // Update all check constraints which are affected by the rename
        for( SACheckConstraint cc : _objects ) {
            // Every constraint on the table is updated, and each one is reported through
            // objectChanged.
            if( cc.getTableId() == tableId ) {
                cc._tableName = tableName;
                objectChanged( cc );
            }
        }
    }

    /**
     * Removes all check constraints owned by the given user.
     *
     * @param userId user id
     *
     * @throws SAException if an error occurs
     */
    protected void _removeAllForUser( long userId ) throws SAException {
        if( !_isLoaded ) {
            return;
        }

        // Iterates over a copy because _removeAndDestroyObject changes _objects, and removing
        // during iteration of the live collection would fail. The LinkedHashSet keeps the original
        // order.
        Set<SACheckConstraint> dirty = new LinkedHashSet<SACheckConstraint>( _objects );
        for( SACheckConstraint cc : dirty ) {
            if( cc.getOwnerId() == userId) {
                _removeAndDestroyObject( cc );
            }
        }
    }

    /**
     * Removes all check constraints on the given table.
     *
     * @param tableId table id
     *
     * @throws SAException if an error occurs
     */
    protected void _removeAllForTable( long tableId ) throws SAException {
        if( !_isLoaded ) {
            return;
        }

        // Iterates over a copy for the same reason as in _removeAllForUser.
        Set<SACheckConstraint> dirty = new LinkedHashSet<SACheckConstraint>( _objects );
        for( SACheckConstraint cc : dirty ) {
            if( cc.getTableId() == tableId) {
                _removeAndDestroyObject( cc );
            }
        }
    }
}
