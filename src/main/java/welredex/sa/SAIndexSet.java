package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;

/**
 * The indexes of a database: primary keys, foreign keys, unique constraints and indexes of its
 * tables and materialized views.
 *
 * @see SADatabase#getIndexSet
 */
public class SAIndexSet extends SAObjectSet<SAIndex> {

    /**
     * Every select yields the 35 columns that SAIndex.load reads, in its order: the ids of the
     * index, physical index, constraint, table and owner, the object id, index and constraint
     * names, table name and owner, table type and proxy flag, category and unique setting, the
     * column list; for a foreign key the referenced index, constraint, table, owner and their
     * names, category and column list, then check on commit, nulls allowed, match type, update
     * and delete actions; then dbspace id and name, clustered, format flags and comment.
     */
    protected static final String SQL_SELECT =
        "SELECT I.index_id, I.phys_index_id, C.constraint_id, I.table_id, T.creator, I.object_id, I.index_name, C.constraint_name," +
        " T.table_name, U.user_name, T.table_type, P.existing_obj, I.index_category, I.\"unique\"," +
        " (SELECT LIST( XC.column_name, ', ' ORDER BY X.sequence ) FROM SYS.SYSIDXCOL X" +
            " JOIN SYS.SYSTABCOL XC ON XC.table_id = X.table_id AND XC.column_id = X.column_id" +
            " WHERE X.table_id = I.table_id AND X.index_id = I.index_id)," +
        " PI.index_id, PC.constraint_id, PT.table_id, PT.creator, PI.index_name, PC.constraint_name, PT.table_name, PU.user_name," +
        " PI.index_category," +
        " (SELECT LIST( PXC.column_name, ', ' ORDER BY PX.sequence ) FROM SYS.SYSIDXCOL PX" +
            " JOIN SYS.SYSTABCOL PXC ON PXC.table_id = PX.table_id AND PXC.column_id = PX.column_id" +
            " WHERE PX.table_id = PI.table_id AND PX.index_id = PI.index_id)," +
        " K.check_on_commit, K.nulls, K.match_type," +
        " (SELECT G.referential_action FROM SYS.SYSTRIGGER G" +
            " WHERE G.foreign_table_id = I.table_id AND G.foreign_key_id = I.index_id AND G.\"event\" = 'C')," +
        " (SELECT G.referential_action FROM SYS.SYSTRIGGER G" +
            " WHERE G.foreign_table_id = I.table_id AND G.foreign_key_id = I.index_id AND G.\"event\" = 'D')," +
        " F.file_id, F.dbspace_name, IF T.clustered_index_id = I.index_id THEN 'Y' ELSE 'N' ENDIF, NULL, R.remarks" +
        " FROM SYS.SYSIDX I" +
        " JOIN SYS.SYSTAB T ON T.table_id = I.table_id" +
        " JOIN SYS.SYSUSER U ON U.user_id = T.creator" +
        " LEFT OUTER JOIN SYS.SYSPROXYTAB P ON P.table_object_id = T.object_id" +
        " LEFT OUTER JOIN SYS.SYSCONSTRAINT C ON C.ref_object_id = I.object_id" +
        " LEFT OUTER JOIN SYS.SYSFKEY K ON K.foreign_table_id = I.table_id AND K.foreign_index_id = I.index_id" +
        " LEFT OUTER JOIN SYS.SYSIDX PI ON PI.table_id = K.primary_table_id AND PI.index_id = K.primary_index_id" +
        " LEFT OUTER JOIN SYS.SYSCONSTRAINT PC ON PC.ref_object_id = PI.object_id" +
        " LEFT OUTER JOIN SYS.SYSTAB PT ON PT.table_id = K.primary_table_id" +
        " LEFT OUTER JOIN SYS.SYSUSER PU ON PU.user_id = PT.creator" +
        " LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = I.file_id" +
        " LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = I.object_id" +
        " WHERE I.index_category IN ( 1, 2, 3 ) AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    /** Conditions on the index name, category, table and owner; {0} is the column of the index name. */
    protected static final String SQL_WHERE_INDEX_NAME = " AND {0} = '{1}'";
    /**
     * Both name and owner are filtered together; whenever _buildWhere is given a table name, the
     * owner is used as well.
     */
    protected static final String SQL_WHERE_TABLE = " AND T.table_name = '{0}' AND U.user_name = '{1}'";
    /**
     * Columns are given by position (index name, table name, owner) because the legacy union names
     * column 7 differently in each select: NULL, FK.role or I.index_name.
     */
    protected static final String SQL_ORDER_BY = " ORDER BY 7, 9, 10";

    /**
     * Legacy catalogs keep primary keys with their columns, foreign keys and other indexes apart,
     * so the legacy query is a union of three selects over the same 35 columns. The table type is
     * mapped to the numeric codes (BASE 1, GBL TEMP 3).
     */
    protected static final String SQL_LEGACY_TABLE_TYPE =
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF )";
    protected static final String SQL_LEGACY_FROM_TABLE =
        " JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator";
    /**
     * Starts with AND, so each legacy select ends in a WHERE clause, or in "WHERE 1 = 1" where it
     * has no condition of its own.
     */
    protected static final String SQL_LEGACY_WHERE = " AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    /**
     * Fills columns 16 to 30, the referenced-key columns, for selects that are not foreign keys:
     * eight NULL ids and names, category 0, no column list, no check or nulls setting, match type
     * 0 and no actions. The trailing comma leads into file_id.
     */
    protected static final String SQL_LEGACY_NO_PRIMARY = " NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, NULL, NULL, NULL, 0, NULL, NULL,";

    /**
     * Index id 0 and a NULL index name: a legacy primary key is found through its columns, not
     * through an index row.
     */
    protected static final String SQL_LEGACY_SELECT_PRIMARY_KEYS =
        "SELECT 0, NULL, C.constraint_id, T.table_id, T.creator, NULL, NULL, C.constraint_name, T.table_name, U.user_name, " +
        SQL_LEGACY_TABLE_TYPE + ", T.existing_obj, 1, 2," +
        " (SELECT LIST( K.column_name, ', ' ORDER BY K.column_id ) FROM SYS.SYSCOLUMN K WHERE K.table_id = T.table_id AND K.pkey = 'Y')," +
        SQL_LEGACY_NO_PRIMARY +
        " F.file_id, F.dbspace_name, 'N', NULL, NULL" +
        " FROM SYS.SYSTABLE T" + SQL_LEGACY_FROM_TABLE +
        " LEFT OUTER JOIN SYS.SYSCONSTRAINT C ON C.table_id = T.table_id AND C.constraint_type = 'P'" +
        " LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id" +
        " WHERE EXISTS (SELECT * FROM SYS.SYSCOLUMN K WHERE K.table_id = T.table_id AND K.pkey = 'Y')" + SQL_LEGACY_WHERE;

    /**
     * The role stands in for the index name. A referenced index id of 0 is the id the primary-key
     * select gives, so it maps to category 1; any other id maps to 3.
     */
    protected static final String SQL_LEGACY_SELECT_FOREIGN_KEYS =
        "SELECT FK.foreign_key_id, NULL, C.constraint_id, T.table_id, T.creator, NULL, FK.role, C.constraint_name, T.table_name, U.user_name, " +
        SQL_LEGACY_TABLE_TYPE + ", T.existing_obj, 2, 4," +
        " (SELECT LIST( K.column_name, ', ' ORDER BY K.column_id ) FROM SYS.SYSFKCOL KC" +
            " JOIN SYS.SYSCOLUMN K ON K.table_id = KC.foreign_table_id AND K.column_id = KC.foreign_column_id" +
            " WHERE KC.foreign_table_id = FK.foreign_table_id AND KC.foreign_key_id = FK.foreign_key_id)," +
        " FK.primary_index_id, NULL, PT.table_id, PT.creator," +
        " (SELECT PI.index_name FROM SYS.SYSINDEX PI WHERE PI.table_id = FK.primary_table_id AND PI.index_id = FK.primary_index_id)," +
        " NULL, PT.table_name, PU.user_name, IF FK.primary_index_id = 0 THEN 1 ELSE 3 ENDIF," +
        " (SELECT LIST( K.column_name, ', ' ORDER BY K.column_id ) FROM SYS.SYSFKCOL KC" +
            " JOIN SYS.SYSCOLUMN K ON K.table_id = FK.primary_table_id AND K.column_id = KC.primary_column_id" +
            " WHERE KC.foreign_table_id = FK.foreign_table_id AND KC.foreign_key_id = FK.foreign_key_id)," +
        " FK.check_on_commit, FK.nulls, 0," +
        " (SELECT G.referential_action FROM SYS.SYSTRIGGER G" +
            " WHERE G.foreign_table_id = FK.foreign_table_id AND G.foreign_key_id = FK.foreign_key_id AND G.\"event\" = 'C')," +
        " (SELECT G.referential_action FROM SYS.SYSTRIGGER G" +
            " WHERE G.foreign_table_id = FK.foreign_table_id AND G.foreign_key_id = FK.foreign_key_id AND G.\"event\" = 'D')," +
        " NULL, NULL, 'N', NULL, FK.remarks" +
        " FROM SYS.SYSFOREIGNKEY FK" +
        " JOIN SYS.SYSTABLE T ON T.table_id = FK.foreign_table_id" + SQL_LEGACY_FROM_TABLE +
        " JOIN SYS.SYSTABLE PT ON PT.table_id = FK.primary_table_id" +
        " JOIN SYS.SYSUSERPERMS PU ON PU.user_id = PT.creator" +
        " LEFT OUTER JOIN SYS.SYSCONSTRAINT C ON C.table_id = FK.foreign_table_id AND C.fkey_id = FK.foreign_key_id" +
        " WHERE 1 = 1" + SQL_LEGACY_WHERE;

    /**
     * The unique code maps Y to 1, U to 2 and N to 4, the values the other selects use for primary
     * (2) and foreign (4) keys.
     */
    protected static final String SQL_LEGACY_SELECT_SECONDARY_INDEXES =
        "SELECT I.index_id, NULL, C.constraint_id, T.table_id, T.creator, NULL, I.index_name, C.constraint_name, T.table_name, U.user_name, " +
        SQL_LEGACY_TABLE_TYPE + ", T.existing_obj, 3," +
        " COALESCE( IF I.\"unique\" = 'Y' THEN 1 ENDIF, IF I.\"unique\" = 'U' THEN 2 ENDIF, IF I.\"unique\" = 'N' THEN 4 ENDIF )," +
        " (SELECT LIST( K.column_name, ', ' ORDER BY X.sequence ) FROM SYS.SYSIXCOL X" +
            " JOIN SYS.SYSCOLUMN K ON K.table_id = X.table_id AND K.column_id = X.column_id" +
            " WHERE X.table_id = I.table_id AND X.index_id = I.index_id)," +
        SQL_LEGACY_NO_PRIMARY +
        " F.file_id, F.dbspace_name, 'N', NULL, I.remarks" +
        " FROM SYS.SYSINDEX I" +
        " JOIN SYS.SYSTABLE T ON T.table_id = I.table_id" + SQL_LEGACY_FROM_TABLE +
        " LEFT OUTER JOIN SYS.SYSCONSTRAINT C ON C.table_id = I.table_id AND C.index_id = I.index_id" +
        " LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = I.file_id" +
        " WHERE 1 = 1" + SQL_LEGACY_WHERE;

    /**
     * Every legacy select fixes a different category in column 13, so UNION ALL cannot yield the
     * same row twice.
     */
    protected static final String SQL_UNION = "\nUNION ALL\n";

    /**
     * Returns the query for the indexes of the database, or (with the arguments that are not
     * null) for one index or for the indexes of one table.
     *
     * @param database      the database
     * @param indexName     the index name, or null for any (a primary key may have none)
     * @param objectName    the name of the table or materialized view, or null for all
     * @param objectOwner   the owner of the table or materialized view, or null for all
     * @param category      the index category, or null for all
     */
    public static String getQuerySQL(SADatabase database, String indexName, String objectName, String objectOwner,
            SAIndex.Category category) {
        if (!database.isLegacy()) {
            // Here the category is a condition on the catalog column; in the legacy branch it
            // instead chooses which selects are joined.
            return SQL_SELECT + _buildWhere(database, "I.index_name", indexName, objectName, objectOwner)
                + ((category != null) ? " AND I.index_category = " + category._indexCategory : "") + SQL_ORDER_BY;
        }

        // Capacity is a size hint only; the three legacy selects together run to several thousand
        // characters.
        StringBuilder sql = new StringBuilder(4096);
        if (category == null || category == SAIndex.Category.PRIMARY) {
            // No index-name column is passed, because a legacy primary key has no name to match;
            // an index-name argument is ignored for primary keys.
            sql.append(SQL_LEGACY_SELECT_PRIMARY_KEYS).append(_buildWhere(database, null, null, objectName, objectOwner));
        }
        if (category == null || category == SAIndex.Category.FOREIGN) {
            // UNION ALL goes only between selects, never before the first.
            sql.append((sql.length() > 0) ? SQL_UNION : "").append(SQL_LEGACY_SELECT_FOREIGN_KEYS)
                .append(_buildWhere(database, "FK.role", indexName, objectName, objectOwner));
        }
        if (category == null || category == SAIndex.Category.SECONDARY) {
            sql.append((sql.length() > 0) ? SQL_UNION : "").append(SQL_LEGACY_SELECT_SECONDARY_INDEXES)
                .append(_buildWhere(database, "I.index_name", indexName, objectName, objectOwner));
        }
        return sql.append(SQL_ORDER_BY).toString();
    }

    protected static String _buildWhere(SADatabase database, String indexNameColumn, String indexName, String objectName,
            String objectOwner) {
        String where = "";
        // A name is matched only when both the column and the name are given.
        if (indexNameColumn != null && indexName != null) {
            where += MessageText.format(SQL_WHERE_INDEX_NAME, indexNameColumn, database.prepareString(indexName));
        }
        // The owner goes through prepareString even when it is null.
        if (objectName != null) {
            where += MessageText.format(SQL_WHERE_TABLE, database.prepareString(objectName), database.prepareString(objectOwner));
        }
        return where;
    }

    public SAIndexSet(SADatabase database) {
        super(database);
    }

    @Override
    public String getQuerySQL() {
        return getQuerySQL(_database, null, null, null, null);
    }

    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_INDEX_SET_FAILED");
    }

    @Override
    public SAIndex getObjectInstance() {
        return new SAIndex(_database);
    }

    /**
     * Adds the indexes of a table that was just created (its primary key, unique constraints and
     * foreign keys); indexes already in the set stay as they are.
     */
    protected void _addAllForTable(String tableName, String tableOwner) throws SAException {
        // There is nothing to add to a set that has never been loaded.
        if (!_isLoaded) {
            return;
        }
        SAQuery query = _database.createQuery();
        try {
            query.open(getQuerySQL(_database, null, tableName, tableOwner, null));
            while (query.next()) {
                SAIndex index = getObjectInstance();
                index.load(query);
                // An index with a key already in the set is destroyed, so the set keeps one object
                // per key and the existing object keeps its state.
                if (getObjectByKey(index.getKey()) == null) {
                    _addObject(index);
                } else {
                    index.destroy();
                }
            }
        } catch (SAException e) {
            // The message now names this set's load, and the cause stays attached.
            e.setLocalizedMessage(getQueryExceptionMessage());
            throw e;
        } finally {
            // Runs on success and on failure alike.
            query.close();
        }
    }

    /**
     * Updates the table name of the indexes on a renamed table and of the foreign keys that
     * reference it.
     */
    protected void _tableRenamed(long tableId, String tableName) {
        if (!_isLoaded) {
            return;
        }
        for (SAIndex index : _objects) {
            boolean changed = false;
            // A foreign key that references its own table passes both tests and is reported
            // changed once.
            if (index._tableId == tableId) {
                index._objectName = tableName;
                changed = true;
            }
            // _primaryTableId is null for indexes that reference no table; the check comes first
            // because comparing with a long unboxes it.
            if (index._primaryTableId != null && index._primaryTableId == tableId) {
                index._primaryTableName = tableName;
                changed = true;
            }
            if (changed) {
                objectChanged(index);
            }
        }
    }

    /**
     * Removes the indexes of a dropped table or materialized view, and the foreign keys that
     * referenced it.
     */
    protected void _removeAllForIndexedObject(long tableId) {
        if (!_isLoaded) {
            return;
        }
        // Iterates over a copy so that removing from _objects inside the loop does not disturb the
        // iteration.
        for (SAIndex index : new LinkedHashSet<SAIndex>(_objects)) {
            // Foreign keys in other tables that point at the dropped table go too.
            if (index._tableId == tableId || (index._primaryTableId != null && index._primaryTableId == tableId)) {
                _removeAndDestroyObject(index);
            }
        }
    }

    /**
     * Removes the foreign keys that referenced a dropped primary key or unique constraint. Where
     * the catalog gives no constraint id (legacy databases), the set is read again instead.
     */
    protected void _removeAllForForeignKey(Long constraintId) throws SAException {
        if (!_isLoaded) {
            return;
        }
        // Without an id, the referencing foreign keys cannot be matched here, so the set is marked
        // dirty instead.
        if (constraintId == null) {
            markDirty();
            return;
        }
        for (SAIndex index : new LinkedHashSet<SAIndex>(_objects)) {
            // equals on the argument also copes with indexes whose _primaryConstraintId is null.
            if (constraintId.equals(index._primaryConstraintId)) {
                _removeAndDestroyObject(index);
            }
        }
    }

    /**
     * Removes the indexes of the tables of a dropped user.
     */
    protected void _removeAllForUser(long ownerId) {
        if (!_isLoaded) {
            return;
        }
        for (SAIndex index : new LinkedHashSet<SAIndex>(_objects)) {
            // Only indexes on the user's own tables go; foreign keys in other users' tables that
            // reference them stay.
            if (index._ownerId == ownerId) {
                _removeAndDestroyObject(index);
            }
        }
    }
}
