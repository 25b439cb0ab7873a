package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * This class represents the set of columns in a text index.
 */
public class SATextIndexColumnSet extends SAObjectSet<SATextIndexColumn> {

    // --- static constants ---

    /**
     * The index of the COLUMN_ID column in result sets generated from SQL_SELECT_COLUMNS.
     */
    protected static final int RSC_COLUMN_ID            = 1;

    /**
     * The index of the COLUMN_NAME column in result sets generated from SQL_SELECT_COLUMNS.
     */
    protected static final int RSC_COLUMN_NAME          = 2;

    /**
     * The query used to retrieve the result set used to load objects in this set.
     *  Parameter indices:
     *      0   the text index name
     *      1   the table name
     *      2   the table owner
     */
    protected static final String SQL_SELECT_COLUMNS =
        "SELECT X.column_id, C.column_name " +
        "FROM SYS.SYSIDXCOL X " +
        "JOIN SYS.SYSTABCOL C ON C.table_id = X.table_id AND C.column_id = X.column_id " +
        "JOIN SYS.SYSIDX I ON I.table_id = X.table_id AND I.index_id = X.index_id AND I.index_category = 4 " +
        "JOIN SYS.SYSTAB T ON T.table_id = I.table_id " +
        "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
        "WHERE I.index_name = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}' " +
        "ORDER BY X.sequence";

    // --- Static methods ---

    /**
     * Get the SQL used to retrieve the set of columns for the text index with the
     * given name.
     *
     * @param	database        the database
     * @param	indexName       the name of the text index
     * @param   tableName       the name of the table
     * @param   tableOwner      the owner of the table
     *
     * @return	a String of the SQL for the desired query
     */
    public static String getQuerySQL(SADatabase database, String indexName, String tableName, String tableOwner) {
        // All three names fill quoted slots in the query's WHERE clause, so a null is rejected up
        // front instead of being formatted into the SQL text.
        if (indexName == null || tableName == null || tableOwner == null) {
            throw new IllegalArgumentException("Index name, table name and table owner must not be null");
        }

        // Each value goes through prepareString before being substituted into the quoted '{0}',
        // '{1}' and '{2}' slots; rows come back in index sequence order.
        return MessageText.format(SQL_SELECT_COLUMNS,
                                  new Object[]{database.prepareString(indexName), database.prepareString(tableName), database.prepareString(tableOwner)});
    }

    // --- Instance variables ---

    /**
     * The parent SATextIndex object containing this column set.
     */
    protected SATextIndex			_textIndex;

    // --- Instance methods ---

    /**
     * Create an SATextIndexColumnSet object.
     */
    public SATextIndexColumnSet(SADatabase database, SATextIndex textIndex) {
        super(database);

        _textIndex = textIndex;
    }

    /**
     * @return the parent SATextIndex object containing this column set.
     */
    public SATextIndex getTextIndex() {
        return _textIndex;
    }

    /**
     * @return  the SQL needed to fill this object
     */
    @Override
    public String getQuerySQL() {
        // The query is rebuilt from the parent index's current names on each call, so the parent
        // must already have its name, table and owner set.
        return getQuerySQL(_database, _textIndex.getIndexName(), _textIndex.getTableName(), _textIndex.getTableOwner());
    }

    /**
     * @return	an appropriate exception message if loading the set fails.
     */
    @Override
    public String getQueryExceptionMessage() {
        return MessageText.format(SAUtils.getLocalizedString("TXTINDEX_ERRM_LOAD_COLUMN_SET_FAILED"),
                                  new Object[]{_textIndex.getDisplayName()});
    }

    /**
     * Create and return a new object instance, appropriate to this set, that represents an item
     *  in this set.
     *
     * @return	an object to go in this set.
     */
    @Override
    public SATextIndexColumn getObjectInstance() {
        return new SATextIndexColumn(_database, _textIndex);
    }

}

// class SATextIndexColumnSet
