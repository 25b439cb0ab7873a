package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
		A set of <code>SATable</code> objects.
**/
public class SATableSet extends SAObjectSet<SATable> {
	/**
	 * Column positions in the result set, starting at 1 as JDBC counts them; each must match the
	 * select list order in SQL_SELECT and SQL_LEGACY_SELECT, and inserting a constant means
	 * renumbering every later one.
	 */
	protected static final int RSC_TABLE_ID				= 1;
	protected static final int RSC_OWNER_ID				= RSC_TABLE_ID + 1;
	protected static final int RSC_OBJECT_ID			= RSC_OWNER_ID + 1;
	protected static final int RSC_NAME					= RSC_OBJECT_ID + 1;
	protected static final int RSC_OWNER				= RSC_NAME + 1;
	protected static final int RSC_TYPE					= RSC_OWNER + 1;
	protected static final int RSC_DBSPACE_ID			= RSC_TYPE + 1;
	protected static final int RSC_DBSPACE				= RSC_DBSPACE_ID + 1;
	protected static final int RSC_COMMIT_ACTION		= RSC_DBSPACE + 1;
	protected static final int RSC_SHARE_TYPE			= RSC_COMMIT_ACTION + 1;
	protected static final int RSC_EXISTING					= RSC_SHARE_TYPE + 1;
	protected static final int RSC_SRV_ID					= RSC_EXISTING + 1;
	protected static final int RSC_SRV_LOCATION		= RSC_SRV_ID + 1;
	protected static final int RSC_SRV_CLASS			= RSC_SRV_LOCATION + 1;
	protected static final int RSC_REPLICATING		= RSC_SRV_CLASS + 1;
	protected static final int RSC_ENCRYPTED			= RSC_REPLICATING + 1;
	protected static final int RSC_PCTFREE				= RSC_ENCRYPTED + 1;
	protected static final int RSC_APPROX_ROW_COUNT	= RSC_PCTFREE + 1;
	protected static final int RSC_COMMENT				= RSC_APPROX_ROW_COUNT + 1;

	protected static final String SQL_SELECT = 
		"SELECT T.table_id, T.creator, T.object_id, T.table_name, U.user_name, T.table_type, F.file_id, F.dbspace_name," +
		" T.commit_action, T.share_type, P.existing_obj, P.srvid, P.remote_location, S.srvclass," +
		" T.\"replicate\", T.\"encrypted\", T.pct_free, T.count, R.remarks" +
		" FROM SYS.SYSTAB T" +
		" JOIN SYS.SYSUSER U ON U.user_id = T.creator" +
		" LEFT OUTER JOIN SYS.SYSPROXYTAB P ON P.table_object_id = T.object_id" +
		" LEFT OUTER JOIN SYS.SYSSERVER S ON S.srvid = P.srvid" +
		" LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id AND T.table_type = 1 AND P.existing_obj IS NULL" +
		" LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = T.object_id" +
		" WHERE T.table_type IN ( 1, 3 )" +
		" AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	protected static final String SQL_SELECT_TABLE =
		SQL_SELECT + " AND T.table_name = '{0}' AND U.user_name = '{1}'";

	protected static final String SQL_SELECT_TABLES = SQL_SELECT + " ORDER BY T.table_name, U.user_name";

	/**
	 * Maps the textual table_type to the numeric codes of SQL_SELECT (BASE to 1, GBL TEMP to 3);
	 * any other non-view type becomes NULL. Columns with no legacy source (object_id, encrypted)
	 * are selected as NULL, and share_type is the constant 5, so the column count stays at 19.
	 */
	protected static final String SQL_LEGACY_SELECT =
		"SELECT T.table_id, T.creator, NULL, T.table_name, U.user_name," +
		" COALESCE(" +
		" IF T.table_type = 'BASE' THEN 1 ENDIF," +
		" IF T.table_type = 'GBL TEMP' THEN 3 ENDIF" +
		" ) AS table_type," +
		" F.file_id, F.dbspace_name, T.last_page, 5, T.existing_obj, T.srvid, T.remote_location, S.srvclass," +
		" T.\"replicate\", NULL, A.attribute_value AS pct_free, T.count, T.remarks" +
		" FROM SYS.SYSTABLE T" +
		" JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator" +
		" LEFT OUTER JOIN SYS.SYSSERVERS S ON S.srvid = T.srvid" +
		" LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id AND T.table_type = 'BASE' AND T.existing_obj IS NULL" +
		" LEFT OUTER JOIN SYS.SYSATTRIBUTE A ON A.object_type = 'T' AND A.object_id = T.table_id AND A.attribute_id = 1" +
		" WHERE T.table_type <> 'VIEW'" +
		" AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	protected static final String SQL_LEGACY_SELECT_TABLE =
		SQL_LEGACY_SELECT + " AND T.table_name = '{0}' AND U.user_name = '{1}'";

	protected static final String SQL_LEGACY_SELECT_TABLES = SQL_LEGACY_SELECT + " ORDER BY T.table_name, U.user_name";

	// Note: If table and owner are both null then return SQL to select all tables in the database.

	/**
		Returns the SQL needed to query the given table in the given
		database. Table name and owner must both be <code>null</code> or both be non-<code>null</code>.
		If table name and owner are both null then the SQL will query all tables in the database.
		
		@param database the database to query
		@param tableName the name of the table to query; if <code>null</code> query all tables in the database
		@param owner the owner of the table to query; if <code>null</code> query all tables in the database
	**/
	static public String getQuerySQL(SADatabase database, String tableName, String owner) {
		// Rejects exactly one null argument: with only one filter value the query could not name a
		// single table, and with none it selects all of them.
		if ((tableName == null) != (owner == null)) {
			throw new IllegalArgumentException("Table name and owner must be either both null or both non-null");
		}

		String sql;
		// Catalogs flagged as legacy lack SYS.SYSTAB, SYS.SYSPROXYTAB and SYS.SYSREMARK, so the
		// older views are used; both queries return the same 19 columns in the same order, so the
		// RSC_ indexes below apply to either result.
		if (database.isLegacy()) {
			if (tableName == null) {
				sql = SQL_LEGACY_SELECT_TABLES;
			}
			else {
				// Both names pass through prepareString before being put inside the quoted '{0}'
				// and '{1}' placeholders of the SQL text.
				sql = MessageText.format(SQL_LEGACY_SELECT_TABLE,
										 new Object[]{database.prepareString(tableName), database.prepareString(owner)});
			}
		}
		else {
			if (tableName == null) {
				sql = SQL_SELECT_TABLES;
			}
			else {
				sql = MessageText.format(SQL_SELECT_TABLE,
										 new Object[]{database.prepareString(tableName), database.prepareString(owner)});
			}
		}
		return sql;
	}

	/**
		Creates a new instance of <code>SATableSet</code> representing tables in
		the given database.
		

		@param database The <code>SADatabase</code> that owns this <code>SATableSet</code>
			instance.
	**/
	public SATableSet(SADatabase database) {
		super(database);
	}

	/**
		Finds the table with the given integer identifier.
		
		@param tableId The integer ID of the table to find.
		
		@return table or <code>null</code> if no such table exists.
	**/
	public SATable getTable(long tableId) throws SAException {
		for (SATable table : getObjects()) {
			if (table.getTableId() == tableId) {
				return table;
			}
		}
		return null;
	}

	/**
		{@inheritDoc}
	**/
	@Override
	public String getQuerySQL() {
		// With both arguments null this always yields the full ordered table list.
		return getQuerySQL(_database, null, null);
	}

	/**
		{@inheritDoc}
	**/
	@Override
	public String getQueryExceptionMessage() {
		return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_TABLE_SET_FAILED");
	}

	/**
		{@inheritDoc}
	**/
	@Override
	public SATable getObjectInstance() {
		return new SATable(_database);
	}

	// Description:
	//   Indicates that a primary key has been created or dropped.
	//   Updates isPrimaryKeyColumn flag of every column object that participates in the PK
	//
	// Args:
	//   tableName: Name of table that has PK
	//   owner: Table's owner
	//   ind: SAIndex object corresponding to the primary key created or dropped,
	//     or null if the primary key is being dropped.

	// If the table doesn't exist or isn't loaded, there's nothing to do.
	// - If the column set isn't loaded, there's nothing to do.
	// - Scan the PK index's columns; for each one that's found in the column set,
	//   mark "isPrimaryKeyColumn" true.
	// - For every column not in the PK index, mark "isPrimaryKeyColumn" false.

	/**
		Called when a new primary key is either created or dropped.
		
		@param tableName the name of the table that has the primary key
		@param owner the table's owner
		@param ind The <code>SAIndex</code> object corresponding to the primary key created or dropped;
			or <code>null</code> if the primary key is being dropped.
	**/
	protected void _primaryKeyCreatedOrDropped(String tableName, String owner, SAIndex ind) throws SAException {
		// Returns null both when the set is not loaded and when no table matches, so nothing is
		// loaded as a side effect.
		SATable table = _getLoadedTable(tableName, owner);
		if (table == null) {
			return;
		}
		// The table is told first so that it is updated even when its column set is not loaded.
		table._primaryKeyCreatedOrDropped(ind);

		SAColumnSet columns = table.getColumnSet();
		if (!columns.isLoaded()) {
			return;
		}

		// Every column is reset, not only the PK columns, so columns of a dropped or replaced key
		// lose the flag; with a null index all columns get false.
		for (SAColumn column: table.getColumns()) {
			boolean isPKColumn = false;
			if (ind != null) {
				String columnName = column.getName();
				for (SAIndexColumn indexColumn: ind.getColumns()) {
					if (indexColumn.getColumnName().equals(columnName)) {
						isPKColumn = true;
						break;
					}
				}
			}
			column._primaryKeyCreatedOrDropped(isPKColumn);
		}
	}

	// Description:
	//   Indicates that a single-column UNIQUE constraint has been created or dropped.
	//
	// Args:
	//   tableName: Name of table that has the constraint
	//   owner: Table's owner
	//   columnName: Name of the constrained column
	//   constraintObjectId: Constraint ID, or null to mark the column unique outright.

	// If the table doesn't exist or isn't loaded, there's nothing to do.
	// If the column set isn't loaded, there's nothing to do.
	// Get the constraint's column
	// If there's no column with the given name, quit.
	// Set column state: with a constraint ID, the column stays unique only if another
	// single-column unique constraint on the same table covers it.

	/**
		Called when a single-column unique constraint is created or dropped.
	**/
	protected void _singleColumnUniqueConstraintCreatedOrDropped(String tableName, String owner,
																 String columnName, Long constraintObjectId)
					throws SAException {
		SATable table = _getLoadedTable(tableName, owner);
		if (table == null) {
			return;
		}

		SAColumnSet columns = table.getColumnSet();
		if (!columns.isLoaded()) {
			return;
		}

		SAColumn column = columns.getObjectByName(columnName);
		if (column == null) {
			return;
		}

		boolean unique;
		// A non-null constraint ID means that constraint is being dropped: the column stays unique
		// only if a different single-column unique constraint on the same table and owner covers
		// it. Multi-column constraints are ignored because they do not make one column unique.
		if (constraintObjectId != null) {
			unique = false;
			for (SAIndex index: _database.getIndexSet().getObjects()) {
				if (index.getIndexType() == SAIndex.IndexType.UNIQUE_CONSTRAINT &&
										!index.getConstraintId().equals(constraintObjectId) &&
										index.getObjectName().equals(tableName) &&
										index.getObjectOwner().equals(owner)) {
					List<SAIndexColumn> indexCols = index.getColumns();
					if (indexCols.size() == 1) {
						if (indexCols.get(0).getColumnName().equals(columnName)) {
							unique = true;
							break;
						}
					}
				}
			}
		}
		else {
			// A null ID marks the column unique outright.
			unique = true;
		}
		column._singleColumnUniqueConstraintCreatedOrDropped(unique);
	}

	// If the table doesn't exist or isn't loaded, don't load.
	// Mark the column set dirty.

	protected void _markColumnSetDirty(String name, String owner) throws SAException {
		SATable table = _getLoadedTable(name, owner);
		if (table == null) {
			return;
		}
		table.getColumnSet().markDirty();
	}

	// Remove and destroy every table owned by the given user ID, if the list is loaded.

	protected void _removeAllForUser(long ownerId) {
		if (!_isLoaded) {
			return;
		}

		// Iterates over a copy because _removeAndDestroyObject changes _objects; removing while
		// iterating the live set would fail. LinkedHashSet keeps the original order.
		Set<SATable> tables = new LinkedHashSet<SATable>(_objects);
		for (SATable table: tables) {
			if (table.getOwnerId() == ownerId) {
				_removeAndDestroyObject(table);
			}
		}
	}

	// Returns a table with the given name and owner, or null if the set isn't loaded.

	protected SATable _getLoadedTable(String name, String owner) throws SAException {
		if (!_isLoaded) {
			return null;
		}
		// Lookup goes by display name, which combines name and owner, so tables with the same name
		// under different owners stay distinct.
		return getObjectByName(SATable.getDisplayName(name, owner));
	}
}
