package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;

/**
 * Keeps the set of text indexes for one database, built from a single catalog query, and patched
 * in place when tables are renamed or removed so it need not be reloaded.
 */
public class SATextIndexSet extends SAObjectSet<SATextIndex> {
    // resultset columns
    protected static final int RSC_INDEX_ID = 1;
    /**
     * The RSC_ constants are 1-based JDBC column positions and must match the order of the SELECT
     * list in SQL_SELECT; adding or reordering a selected column means renumbering these.
     */
    protected static final int RSC_TABLE_ID = 2;
    protected static final int RSC_OWNER_ID = 3;
    protected static final int RSC_OBJECT_ID = 4;
    protected static final int RSC_INDEX_NAME = 5;
    protected static final int RSC_TABLE_NAME = 6;
    protected static final int RSC_TABLE_OWNER = 7;
    protected static final int RSC_COLUMN_LIST = 8;
    protected static final int RSC_DBSPACE_ID = 9;
    protected static final int RSC_DBSPACE = 10;
    protected static final int RSC_TEXT_CONFIG_ID = 11;
    protected static final int RSC_TEXT_CONFIG_NAME = 12;
    protected static final int RSC_TEXT_CONFIG_OWNER = 13;
    protected static final int RSC_REFRESH_TYPE = 14;
    protected static final int RSC_REFRESH_INTERVAL = 15;
    protected static final int RSC_LAST_REFRESH_TIME = 16;
    protected static final int RSC_DOC_COUNT = 17;
    protected static final int RSC_DOC_LENGTH = 18;
    protected static final int RSC_PENDING_LENGTH = 19;
    protected static final int RSC_DELETED_LENGTH = 20;
    protected static final int RSC_COMMENT = 21;

    // SQL statement to get data for all unfiltered text indexes
    protected static final String SQL_SELECT =

        "SELECT I.index_id, I.table_id, T.creator, I.object_id, I.index_name, T.table_name, U.user_name,"
        + " LIST( C.column_name, ', ' ORDER BY C.column_id ) AS \"columns\","
        + " I.file_id, D.dbspace_name,"
        + " S.text_config_id, S.text_config_name, FU.user_name,"
        + " E.refresh_type, E.refresh_interval,"
        + " S.last_refresh,"
        + " S.doc_count, S.doc_length, S.pending_length, S.deleted_length,"
        + " R.remarks"

        + " FROM SYS.SYSIDX I"
        + " JOIN SYS.SYSTEXTIDX E ON E.index_id = I.object_id AND E.sequence = 1"
        + " JOIN SYS.SYSTEXTCONFIG F ON F.object_id = E.text_config"
        + " JOIN SYS.SYSUSER FU ON FU.user_id = F.creator"
        + " JOIN dbo.sa_text_index_stats() S ON S.table_id = I.table_id AND S.index_id = I.index_id"
        + " JOIN SYS.SYSTAB T ON T.table_id = I.table_id"
        + " JOIN SYS.SYSUSER U ON U.user_id = T.creator"
        + " JOIN SYS.SYSIDXCOL X ON X.table_id = I.table_id AND X.index_id = I.index_id"
        + " JOIN SYS.SYSTABCOL C ON C.table_id = X.table_id AND C.column_id = X.column_id"
        + " JOIN SYS.SYSFILE D ON D.file_id = I.file_id"
        + " LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = I.object_id"

        + " WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)"
    ;

    /**
     * Placeholders {0}, {1} and {2} take the index name, table name and owner name in that order;
     * each value is passed through prepareString before substitution because it lands inside
     * single quotes.
     */
    protected static final String SQL_WHERE =
        " AND I.index_name = '{0}'"
        + " AND T.table_name = '{1}'"
        + " AND U.user_name = '{2}'";

    // SQL stub in between the WHERE clause and the ORDER BY clause to designate a GROUP BY clause
    protected static final String SQL_GROUP_BY =

        " GROUP BY I.index_id, I.table_id, T.creator, I.object_id, I.index_name, T.table_name, U.user_name,"
        + " I.file_id, D.dbspace_name,"
        + " S.text_config_id, S.text_config_name, FU.user_name,"
        + " E.refresh_type, E.refresh_interval,"
        + " S.last_refresh,"
        + " S.doc_count, S.doc_length, S.pending_length, S.deleted_length,"
        + " R.remarks"
    ;

    // SQL stub that defines the ORDER BY clause for the query
    protected static final String SQL_ORDER_BY = " ORDER BY I.index_name, T.table_name, U.user_name";

    /**
     * Retrieve the SQL text of Text Index query.
     * @return the SQL text of Text Index query.
     */
    public static String getQuerySQL(SADatabase database, String indexName, String tableName, String tableOwner) {
        // All three names together identify one text index, so a partial set is rejected rather
        // than producing a WHERE clause that could match several indexes or none.
        if ( ( indexName == null && tableName == null && tableOwner == null )
               || ( indexName != null && tableName != null && tableOwner != null ) ) {
        } else {
            // The empty first branch is the accepted case; only a mix of null and non-null names
            // reaches this throw.
            throw new IllegalArgumentException(
                "Index name, table name and table owner must be either all null or all non-null");
        }

        // append where clause if we are loading an individual object
        String whereClause = ( ( indexName == null && tableName == null && tableOwner == null ) ? "" : 
            MessageText.format( SQL_WHERE, new Object[] { database.prepareString( indexName ),
                database.prepareString( tableName ),
                database.prepareString( tableOwner ) } )
        );

        // only the query for all objects is sorted
        return SQL_SELECT + whereClause + SQL_GROUP_BY + ( whereClause.isEmpty() ? SQL_ORDER_BY : "" );
    }

    /**
     * Construct a ObjectSets which is used to maintain a list of SATextIndex objects.
     */
    public SATextIndexSet(SADatabase database) {
        // The set starts unloaded; the rename and remove hooks below do nothing until a load has
        // happened.
        super(database);
    }

    /**
     * Retrieve the SQL text of Text Index query.
     * @return the SQL text of Text Index query.
     */
    @Override
    public String getQuerySQL() {
        // Passing three nulls selects every unfiltered text index and adds the ORDER BY.
        return getQuerySQL(_database, null, null, null);
    }

    /**
     * Retrieve the exception message of Text Index query.
     * @return the exception message of Text Index query.
     */
    @Override
    public String getQueryExceptionMessage() {
        // The key is looked up in the localized resources, so it must exist there or the error
        // text will not resolve.
        return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_TXTINDEX_SET_FAILED" );
    }

    /**
     * Construct an SATextIndex.
     * @return An empty SATextIndex object.
     */
    @Override
    public SATextIndex getObjectInstance() {
        // Returns a blank index that the base set fills from one result row.
        return new SATextIndex(_database);
    }

    /** 
     * Tell the text-index set that one of the tables has been renamed. 
     * This will update the table name of all text indexes which refer to the table.
     * @param tableId The ID of the table.
     * @param newName The new name of the table.
     * @throws SAException If an exception is returned by the database server during execution of the operation.
     */
    protected void _tableRenamed( long tableId, String newName ) throws SAException {
        // Nothing is cached before loading, so there is nothing to update; the next load reads the
        // new name from the catalog.
        if ( !_isLoaded ) {
            return;
        }

        for ( SATextIndex o : _objects ) {
            if ( o.getTableId() == tableId ) {
                // Every index on the table shares the table's name, so all matches are updated,
                // and each one is announced separately through objectChanged.
                o._tableName = newName;
                objectChanged( o );
            }
        }
    }

    /** 
     * Tell the text-index set that all tables for a user have been removed. 
     * This will remove all text indexes for the user.
     * @param ownerId The ID of the user.
     * @throws SAException If an exception is returned by the database server during execution of the operation.
     */
    protected void _removeAllForUser( long ownerId ) throws SAException {
        if ( !_isLoaded ) {
            return;
        }

        // Iterates over a copy because _removeAndDestroyObject removes from _objects, which would
        // otherwise break the loop while it runs; the LinkedHashSet keeps the original order.
        LinkedHashSet<SATextIndex> copy = new LinkedHashSet<SATextIndex>( _objects );
        for ( SATextIndex ti : copy ) {
            if ( ti.getOwnerId() == ownerId ) {
                _removeAndDestroyObject( ti );
            }
        }
    }

    /** 
     * Tell the text-index set that all of its indexes for a table should be removed.
     * @param tableId The id of the table.
     * @throws SAException If an exception is returned by the database server during execution of the operation.
     */
    protected void _removeAllForTable( long tableId ) throws SAException {
        if ( !_isLoaded ) {
            return;
        }

        // A copy again, since removing entries from _objects during iteration would break the
        // loop.
        LinkedHashSet<SATextIndex> copy = new LinkedHashSet<SATextIndex>( _objects );
        for ( SATextIndex ti : copy ) {
            if ( ti.getTableId() == tableId ) {
                _removeAndDestroyObject( ti );
            }
        }
    }

}
