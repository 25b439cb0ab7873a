/*
 * Builds the catalog query that lists a database's primary keys, foreign keys and other indexes.
 * It picks one of two query sets depending on whether the database is legacy. Each query returns
 * the same eight columns: one header row per index (kind 1) and one row per indexed column (kind
 * 2). The overrides give the inherited set machinery this query, its localized error text and a
 * way to make new SAIndexSH elements.
 */
package welredex.sa;

/**
 * Contains the set of table indexes (includes primary keys and foreign keys) for a database.
 *
 */
public class SAIndexSHSet extends SAObjectSet<SAIndexSH> {
	/**
	 * 1-based result-set positions. Every SELECT below must list its values in this same order for
	 * these constants to read them correctly.
	 */
	protected static final int RSC_INDEX_NAME = 1;
	protected static final int RSC_OBJECT_NAME = 2;
	protected static final int RSC_OBJECT_OWNER = 3;
	/**
	 * Row kind: 1 for an index header row and 2 for one of its column rows.
	 */
	protected static final int RSC_HIT_TYPE = 4;
	/**
	 * Category 1, 2 or 3; the legacy queries give 1 to primary keys, 2 to foreign keys and 3 to
	 * secondary indexes.
	 */
	protected static final int RSC_INDEX_CATEGORY = 5;
	/**
	 * Legacy queries map the unique flag Y to 1, U to 2 and N to 4, fix primary keys at 2 and
	 * foreign keys at 4.
	 */
	protected static final int RSC_INDEX_UNIQUE = 6;
	protected static final int RSC_COLUMN_NAME = 7;
	/**
	 * Y or N. Legacy queries copy C.pkey; the newer query derives it below.
	 */
	protected static final int RSC_COLUMN_PKEY = 8;

	// Non-legacy queries
	protected static final String SQL_SELECT_INDEXES = "SELECT I.index_name, T.table_name, U.user_name, 1, I.index_category, I.\"unique\", NULL, NULL FROM SYS.SYSIDX I " +
		"JOIN SYS.SYSTAB T ON T.table_id = I.table_id " +
		"JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
		"WHERE I.index_category IN ( 1, 2, 3 ) AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	/**
	 * IFNULL with three arguments gives 'N' when the left join to index_id 0 finds no row for the
	 * column, and 'Y' otherwise.
	 */
	protected static final String SQL_SELECT_COLUMNS = "SELECT I.index_name, T.table_name, U.user_name, 2, I.index_category, I.\"unique\", C.column_name, IFNULL( IP.sequence, 'N', 'Y' ) FROM SYS.SYSIDX I " +
		"JOIN SYS.SYSTAB T ON T.table_id = I.table_id " +
		"JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
		"JOIN SYS.SYSIDXCOL X ON X.table_id = I.table_id AND X.index_id = I.index_id " +
		"JOIN SYS.SYSTABCOL C ON C.table_id = X.table_id AND C.column_id = X.column_id " +
		"LEFT OUTER JOIN SYS.SYSIDXCOL IP ON IP.table_id = C.table_id AND IP.column_id = C.column_id AND IP.index_id = 0 " +
		"WHERE I.index_category IN ( 1, 2, 3 ) AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
		
	// Legacy queries
	protected static final String SQL_LEGACY_SELECT_PRIMARY_KEYS = "SELECT NULL, T.table_name, U.user_name, 1, 1, 2, NULL, NULL FROM SYS.SYSTABLE T " +
		"JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
		"JOIN SYS.SYSCOLUMN C ON C.table_id = T.table_id AND C.pkey = 'Y' " +
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) " +
		"GROUP BY T.table_name, U.user_name";

	/**
	 * Foreign keys have their role as the index name and are listed under the referencing table.
	 */
	protected static final String SQL_LEGACY_SELECT_FOREIGN_KEYS = "SELECT F.role, T.table_name, U.user_name, 1, 2, 4, NULL, NULL FROM SYS.SYSFOREIGNKEY F " +
		"JOIN SYS.SYSTABLE T ON T.table_id = F.foreign_table_id " +
		"JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	/**
	 * Any unique value other than Y, U or N makes the COALESCE return NULL.
	 */
	protected static final String SQL_LEGACY_SELECT_SECONDARY_INDEXES = "SELECT I.index_name, T.table_name, U.user_name, 1, 3, " +
                                                "COALESCE( IF I.\"unique\" = 'Y' THEN 1 ENDIF, IF I.\"unique\" = 'U' THEN 2 ENDIF, IF I.\"unique\" = 'N' THEN 4 ENDIF ), NULL, NULL FROM SYS.SYSINDEX I " +
		"JOIN SYS.SYSTABLE T ON T.table_id = I.table_id " +
		"JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	/**
	 * The join keeps only columns whose pkey is 'Y', so the last field is always 'Y' here.
	 */
	protected static final String SQL_LEGACY_SELECT_PRIMARY_KEYS_COLUMNS = "SELECT NULL, T.table_name, U.user_name, 2, 1, 2, C.column_name, C.pkey FROM SYS.SYSTABLE T " +
		"JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
		"JOIN SYS.SYSCOLUMN C ON C.table_id = T.table_id AND C.pkey = 'Y' " +
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	protected static final String SQL_LEGACY_SELECT_FOREIGN_KEYS_COLUMNS = "SELECT F.role, T.table_name, U.user_name, 2, 2, 4, C.column_name, C.pkey FROM SYS.SYSFOREIGNKEY F " +
		"JOIN SYS.SYSTABLE T ON T.table_id = F.foreign_table_id " +
		"JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
		"JOIN SYS.SYSFKCOL K ON K.foreign_table_id = F.foreign_table_id AND K.foreign_key_id = F.foreign_key_id " +
		"JOIN SYS.SYSCOLUMN C ON C.table_id = F.foreign_table_id AND C.column_id = K.foreign_column_id " +
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	/**
	 * The fourth field is 2 here, as in the other column queries, so these column rows sort and
	 * read as column rows.
	 */
	protected static final String SQL_LEGACY_SELECT_SECONDARY_INDEXES_COLUMNS = "SELECT I.index_name, T.table_name, U.user_name, 2, 3, " +
                                                "COALESCE( IF I.\"unique\" = 'Y' THEN 1 ENDIF, IF I.\"unique\" = 'U' THEN 2 ENDIF, IF I.\"unique\" = 'N' THEN 4 ENDIF ), C.column_name, C.pkey FROM SYS.SYSINDEX I " +
		"JOIN SYS.SYSTABLE T ON T.table_id = I.table_id " +
		"JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
		"JOIN SYS.SYSIXCOL X ON X.table_id = I.table_id AND X.index_id = I.index_id " +
		"JOIN SYS.SYSCOLUMN C ON C.table_id = X.table_id AND C.column_id = X.column_id " +
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	// General
	protected static final String SQL_UNION = "\nUNION\n";
	/**
	 * Ordering by name, table, owner and then kind puts each header row (kind 1) before its column
	 * rows (kind 2). Column rows are then sorted by column name.
	 */
	protected static final String SQL_ORDER_BY = "\nORDER BY 1, 2, 3, 4, 7";

	/**
	 * UNION rather than UNION ALL, so identical rows from the sub-queries appear only once.
	 */
	protected static final String SQL_SELECT = SQL_SELECT_INDEXES + SQL_UNION + SQL_SELECT_COLUMNS + SQL_ORDER_BY;
	/**
	 * The primary-key header query groups by table and owner, so a table with three key columns
	 * still yields one header row.
	 */
	protected static final String SQL_LEGACY_SELECT =
		SQL_LEGACY_SELECT_PRIMARY_KEYS + SQL_UNION + SQL_LEGACY_SELECT_PRIMARY_KEYS_COLUMNS + SQL_UNION +
		SQL_LEGACY_SELECT_FOREIGN_KEYS + SQL_UNION + SQL_LEGACY_SELECT_FOREIGN_KEYS_COLUMNS + SQL_UNION +
		SQL_LEGACY_SELECT_SECONDARY_INDEXES + SQL_UNION + SQL_LEGACY_SELECT_SECONDARY_INDEXES_COLUMNS + SQL_ORDER_BY;

	/**
	 * Returns the SQL query to return a result set containing the index information for an IndexSHSet.
	 */
	public static String getQuerySQL(SADatabase database) {
		// The same database gives the same query string every time; no per-call filter is added.
		return database.isLegacy() ? SQL_LEGACY_SELECT : SQL_SELECT;
	}

	/**
	 * Creates a new IndexSHSet.
	 *
	 * @param database database connection
	 */
	public SAIndexSHSet(SADatabase database) {
		super(database);
	}
	
	@Override
	public String getQuerySQL() {
		// Uses the set's own database, so the instance and static forms always agree.
		return getQuerySQL(_database);
	}
	
	@Override
	public String getQueryExceptionMessage() {
		return SAUtils.getLocalizedString("INDEX_ERRM_SEARCH_FAILED");
	}

	@Override
	public SAIndexSH getObjectInstance() {
		// A new element bound to this set's database on each call; nothing is shared between
		// calls.
		return new SAIndexSH(_database);
	}
}
