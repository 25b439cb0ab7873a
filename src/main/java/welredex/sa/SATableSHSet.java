/*
 * Builds one SQL statement that searches the database catalog for tables and for their columns,
 * constraints, foreign keys, indexes and triggers, and creates the SATableSH objects the inherited
 * set machinery fills from it. Each branch of the statement returns the same 13 columns, and
 * column 3 holds a literal "hit type" from 1 to 6 that tells which kind of match the row reports.
 * The RSC_ constants give the 1-based positions of those columns. The text differs by catalog:
 * getQuerySQL(SADatabase) picks the legacy or non-legacy SELECTs from database.isLegacy(), and
 * every branch drops objects whose creator appears in dbx_filter_list.
 */
package welredex.sa;

public class SATableSHSet extends SAObjectSet<SATableSH> {

    /**
     * Returns the full search statement for the given database by joining its branch SELECTs with
     * SQL_UNION and ending with SQL_ORDER_BY. It is static so the text can be had without a set
     * instance; the instance getQuerySQL() delegates here. Every branch must keep the same 13
     * columns in the order the RSC_ constants describe, or the UNION fails or rows are read into
     * the wrong fields.
     */
    public static String getQuerySQL(SADatabase database) {
        String result;
        // The legacy catalog (SYS.SYSTABLE, SYS.SYSCOLUMN, SYS.SYSUSERPERMS, SYS.SYSINDEX,
        // SYS.SYSFOREIGNKEY) stores types as character codes, so those branches convert them to
        // the numbers that the non-legacy catalog (SYS.SYSTAB, SYS.SYSTABCOL, SYS.SYSIDX,
        // SYS.SYSFKEY) already uses.
        if (database.isLegacy()) {
            // Legacy has eight branches, because its index hits (type 5) come from three sources.
            // The primary-key branch builds one row per table from columns with pkey = 'Y'; GROUP
            // BY collapses a three-column key to a single row with a NULL index name, category 1
            // and uniqueness 2. The foreign-key branch uses F.role as the name, category 2 and
            // uniqueness 4. The secondary branch maps "unique" 'Y' to 1, 'U' to 2 and 'N' to 4.
            // The table type maps 'BASE' to 1 and 'GBL TEMP' to 3; any other non-view type gives
            // NULL.
            result = SQL_LEGACY_SELECT_TABLES
                   + SQL_UNION
                   + SQL_LEGACY_SELECT_COLUMNS
                   + SQL_UNION
                   + SQL_LEGACY_SELECT_CONSTRAINTS
                   + SQL_UNION
                   + SQL_LEGACY_SELECT_REFERENCING_CONSTRAINTS
                   + SQL_UNION
                   + SQL_LEGACY_SELECT_PRIMARY_KEY_INDEXES
                   + SQL_UNION
                   + SQL_LEGACY_SELECT_FOREIGN_KEY_INDEXES
                   + SQL_UNION
                   + SQL_LEGACY_SELECT_SECONDARY_INDEXES
                   + SQL_UNION
                   + SQL_LEGACY_SELECT_TRIGGERS
                   + SQL_ORDER_BY;
        } else {
            // Non-legacy has six branches and keeps only table types 1 and 3. The constraint and
            // index branches also require server_type = 1, and indexes are limited to categories
            // 1, 2 and 3. A column is flagged 'Y' when it appears in index 0 of its table and 'N'
            // otherwise. For foreign keys, the constraint's ref_object_id is matched to an index,
            // that index to SYSFKEY, and SYSFKEY to the primary table.
            result = SQL_SELECT_TABLES
                   + SQL_UNION
                   + SQL_SELECT_COLUMNS
                   + SQL_UNION
                   + SQL_SELECT_CONSTRAINTS
                   + SQL_UNION
                   + SQL_SELECT_REFERENCING_CONSTRAINTS
                   + SQL_UNION
                   + SQL_SELECT_INDEXES
                   + SQL_UNION
                   + SQL_SELECT_TRIGGERS
                   + SQL_ORDER_BY;
        }
        return result;
    }

    /**
     * getQuerySQL() and getObjectInstance() read the inherited _database field rather than keeping
     * a field of their own.
     */
    public SATableSHSet(SADatabase database) {
        super(database);
    }

    @Override
    public String getQuerySQL() {
        // Delegating means the legacy choice is made each time the text is requested, from the
        // database held by this set.
        return getQuerySQL(_database);
    }

    @Override
    public String getQueryExceptionMessage() {
        // The message comes from a localized resource key, so its wording depends on the resource
        // bundle and not on this class.
        return SAUtils.getLocalizedString("TABLE_ERRM_SEARCH_FAILED");
    }

    /**
     * Returns a new instance of the primary object type in this set, SATableSH.
     */
    @Override
    public SATableSH getObjectInstance() {
        // Each new SATableSH gets the same database as this set, so objects built from result rows
        // belong to the database that was searched.
        return new SATableSH(_database);
    }

    /**
     * The RSC_ values are 1-based JDBC column positions that follow the SELECT lists; moving a
     * column in any branch means changing these and every branch together. The table name is the
     * referenced (primary) table for hit type 4.
     */
    protected static final int RSC_TABLE_NAME       = 1;
    /**
     * Owner name of the table in column 1; for hit type 4 it is the owner of the referenced table,
     * and both that owner and the referencing table's owner must pass the dbx_filter_list check.
     */
    protected static final int RSC_TABLE_OWNER      = 2;
    /**
     * Set by each branch as a literal: 1 table, 2 column, 3 constraint, 4 foreign key reported
     * against the referenced table, 5 index, 6 trigger.
     */
    protected static final int RSC_HIT_TYPE         = 3;
    /**
     * Holds 1 or 3 in both catalogs. For hit type 4 it comes from the referencing table T, not
     * from the referenced table named in column 1.
     */
    protected static final int RSC_TABLE_TYPE       = 4;
    /**
     * In the non-legacy catalog this comes from a left outer join to SYS.SYSPROXYTAB, so it is
     * NULL for a table with no proxy row; legacy reads T.existing_obj. Legacy constraint and
     * primary-key branches return only tables where it is NULL.
     */
    protected static final int RSC_TABLE_EXISTING   = 5;
    /**
     * Non-NULL only for hit type 2.
     */
    protected static final int RSC_COLUMN_NAME      = 6;
    /**
     * 'Y' or 'N' for hit type 2; non-legacy derives it with IFNULL(K.index_id, 'N', 'Y'), which
     * gives 'N' when the left join found no index-0 entry. Legacy copies C.pkey.
     */
    protected static final int RSC_COLUMN_PKEY      = 7;
    /**
     * Non-NULL only for hit types 3 and 4.
     */
    protected static final int RSC_CONSTRAINT_NAME  = 8;
    /**
     * Copied from the catalog without translation in both branches.
     */
    protected static final int RSC_CONSTRAINT_TYPE  = 9;
    /**
     * Non-NULL only for hit type 5, except the legacy primary-key row, whose name stays NULL.
     */
    protected static final int RSC_INDEX_NAME       = 10;
    /**
     * 1 for a primary key, 2 for a foreign key, 3 for any other index, going by the legacy
     * branches, which write these numbers directly.
     */
    protected static final int RSC_INDEX_CATEGORY   = 11;
    /**
     * Legacy values are 1, 2 or 4; non-legacy copies SYS.SYSIDX "unique" as it is.
     */
    protected static final int RSC_INDEX_UNIQUE     = 12;
    /**
     * Only triggers with a NULL foreign_key_id are returned, in both catalogs.
     */
    protected static final int RSC_TRIGGER_NAME     = 13;

    //
    //------- here are the searches against non-legacy databases ------------
    //

    // find base and global temporary tables
    protected static final String SQL_SELECT_TABLES =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "1, " +                 // dbx_table_hit_type
        "T.table_type, " +
        "P.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTAB T " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
        "LEFT OUTER JOIN SYS.SYSPROXYTAB P " +
        "ON P.table_object_id = T.object_id " +
              "WHERE T.table_type IN ( 1, 3 ) " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find columns
    protected static final String SQL_SELECT_COLUMNS =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "2, " +                 // dbx_table_hit_type
        "T.table_type, " +
        "P.existing_obj, " +
        "C.column_name, " +
        "IFNULL( K.index_id, 'N', 'Y' ), " + // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTAB T " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSTABCOL C " +
        "ON C.table_id = T.table_id " +
        "LEFT OUTER JOIN SYS.SYSIDXCOL K " +
        "ON K.table_id = C.table_id " +
        "AND K.column_id = C.column_id " +
        "AND K.index_id = 0 " +
        "LEFT OUTER JOIN SYS.SYSPROXYTAB P " +
        "ON P.table_object_id = T.object_id " +
              "WHERE T.table_type IN ( 1, 3 ) " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find constraints
    protected static final String SQL_SELECT_CONSTRAINTS =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "3, " +                 // dbx_table_hit_type
        "T.table_type, " +
        "P.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "N.constraint_name, " +
        "N.constraint_type, " +
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTAB T " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSCONSTRAINT N " +
        "ON N.table_object_id = T.object_id " +
        "LEFT OUTER JOIN SYS.SYSPROXYTAB P " +
        "ON P.table_object_id = T.object_id " +
              "WHERE T.table_type IN ( 1, 3 ) " +
              "AND T.server_type = 1 " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find foreign keys, reported against the referenced (primary) table
    protected static final String SQL_SELECT_REFERENCING_CONSTRAINTS =
        "SELECT PT.table_name, " +
        "PU.user_name, " +
        "4, " +                 // dbx_table_hit_type
        "T.table_type, " +
        "P.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "N.constraint_name, " +
        "N.constraint_type, " +
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTAB T " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSCONSTRAINT N " +
        "ON N.table_object_id = T.object_id " +
        "JOIN SYS.SYSIDX I " +
        "ON I.object_id = N.ref_object_id " +
        "JOIN ( SYS.SYSFKEY F " +
        "JOIN SYS.SYSIDX PI " +
        "ON PI.table_id = F.primary_table_id " +
        "AND PI.index_id = F.primary_index_id " +
        "JOIN SYS.SYSTAB PT " +
        "ON PT.table_id = PI.table_id " +
        "JOIN SYS.SYSUSER PU " +
        "ON PU.user_id = PT.creator ) " +
        "ON F.foreign_table_id = I.table_id " +
        "AND F.foreign_index_id = I.index_id " +
        "LEFT OUTER JOIN SYS.SYSPROXYTAB P " +
        "ON P.table_object_id = T.object_id " +
              "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) " +
              "AND PU.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find indexes
    protected static final String SQL_SELECT_INDEXES =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "5, " +                 // dbx_table_hit_type
        "T.table_type, " +
        "P.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "I.index_name, " +
        "I.index_category, " +
        "I.\"unique\", " +
        "NULL " +               // trigger_name
        "FROM SYS.SYSTAB T " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSIDX I " +
        "ON I.table_id = T.table_id " +
        "LEFT OUTER JOIN SYS.SYSPROXYTAB P " +
        "ON P.table_object_id = T.object_id " +
              "WHERE I.index_category IN ( 1, 2, 3 ) " +
              "AND T.table_type IN ( 1, 3 ) " +
              "AND T.server_type = 1 " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    
    // find triggers
    protected static final String SQL_SELECT_TRIGGERS =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "6, " +                 // dbx_table_hit_type
        "T.table_type, " +
        "P.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "G.trigger_name " +
        "FROM SYS.SYSTAB T " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSTRIGGER G " +
        "ON G.table_id = T.table_id " +
        "LEFT OUTER JOIN SYS.SYSPROXYTAB P " +
        "ON P.table_object_id = T.object_id " +
              "WHERE T.table_type IN ( 1, 3 ) " +
              "AND G.foreign_key_id IS NULL " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    //
    //------- here are the searches against legacy databases ---------------
    //

    // find tables other than views
    protected static final String SQL_LEGACY_SELECT_TABLES =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "1, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
              "WHERE T.table_type <> 'VIEW' " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find columns
    protected static final String SQL_LEGACY_SELECT_COLUMNS =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "2, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "C.column_name, " +
        "C.pkey, " +
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSCOLUMN C " +
        "ON C.table_id = T.table_id " +
              "WHERE T.table_type <> 'VIEW' " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find constraints
    protected static final String SQL_LEGACY_SELECT_CONSTRAINTS =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "3, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "N.constraint_name, " +
        "N.constraint_type, " +
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSCONSTRAINT N " +
        "ON N.table_id = T.table_id " +
              "WHERE T.existing_obj IS NULL " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find foreign keys, reported against the referenced (primary) table
    protected static final String SQL_LEGACY_SELECT_REFERENCING_CONSTRAINTS =
        "SELECT PT.table_name, " +
        "PU.user_name, " +
        "4, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "N.constraint_name, " +
        "N.constraint_type, " +
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "NULL " +               // trigger_name
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSCONSTRAINT N " +
        "ON N.table_id = T.table_id " +
        "JOIN ( SYS.SYSFOREIGNKEY F " +
        "JOIN SYS.SYSTABLE PT " +
        "ON PT.table_id = F.primary_table_id " +
        "JOIN SYS.SYSUSERPERMS PU " +
        "ON PU.user_id = PT.creator ) " +
        "ON F.foreign_table_id = N.table_id " +
        "AND F.foreign_key_id = N.fkey_id " +
              "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) " +
              "AND PU.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find primary keys
    protected static final String SQL_LEGACY_SELECT_PRIMARY_KEY_INDEXES =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "5, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "NULL, " +              // index_name: can't generate an index name
        "1, " +                 // index_category (primary key)
        "2, " +                 // index_unique (unique)
        "NULL " +               // trigger_name
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSCOLUMN C " +
        "ON C.table_id = T.table_id " +
        "AND C.pkey = 'Y' " +
              "WHERE T.existing_obj IS NULL " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) " +
              "GROUP BY T.table_name, U.user_name, table_type, T.existing_obj";

    // find foreign keys
    protected static final String SQL_LEGACY_SELECT_FOREIGN_KEY_INDEXES =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "5, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "F.role, " +            // index name
        "2, " +                 // index_category (foreign key)
        "4, " +                 // index_unique (non-unique)
        "NULL " +               // trigger_name
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSFOREIGNKEY F " +
              "ON F.foreign_table_id = T.table_id " +
              "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    // find secondary indexes
    protected static final String SQL_LEGACY_SELECT_SECONDARY_INDEXES =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "5, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "NULL, " +              // column_name
        "NULL, " +              // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "I.index_name, " +
        "3, " +                 // index_category (index)
        "COALESCE( IF I.\"unique\" = 'Y' THEN 1 ENDIF, IF I.\"unique\" = 'U' THEN 2 ENDIF, IF I.\"unique\" = 'N' THEN 4 ENDIF ), " +
        "NULL " +               // trigger_name
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSINDEX I " +
        "ON I.table_id = T.table_id " +
              "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
    
    // find triggers
    protected static final String SQL_LEGACY_SELECT_TRIGGERS =
        "SELECT T.table_name, " +
        "U.user_name, " +
        "6, " +                 // dbx_table_hit_type
        "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ), " +
        "T.existing_obj, " +
        "NULL, " +              // column_name
        "NULL," +               // is_primary_key
        "NULL, " +              // constraint_name
        "NULL, " +              // constraint_type
        "NULL, " +              // index_name
        "NULL, " +              // index_category
        "NULL, " +              // index_unique
        "G.trigger_name " +
        "FROM SYS.SYSTABLE T " +
        "JOIN SYS.SYSUSERPERMS U " +
        "ON U.user_id = T.creator " +
        "JOIN SYS.SYSTRIGGER G " +
        "ON G.table_id = T.table_id " +
              "WHERE G.foreign_key_id IS NULL " +
              "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

    /**
     * UNION, not UNION ALL, so any duplicate rows are dropped. The newlines keep each branch on
     * its own line in the statement text.
     */
    protected static final String SQL_UNION =
        "\nUNION\n";

    /**
     * Sorts by result position: table name, owner, hit type, then column, constraint, index and
     * trigger names. All rows for one table and owner stay together, with the table row (hit type
     * 1) ahead of its columns (2), and so on up to triggers (6). Positions are used because the
     * branches give their columns different expressions.
     */
    protected static final String SQL_ORDER_BY =
        "\nORDER BY 1, 2, 3, 6, 8, 10, 13";

    /**
     * The same text getQuerySQL builds for a non-legacy database; that method concatenates the
     * parts itself rather than returning this constant, so both must be changed together.
     */
    protected static final String SQL_SELECT =
              SQL_SELECT_TABLES +
              SQL_UNION +
              SQL_SELECT_COLUMNS +
              SQL_UNION +
              SQL_SELECT_CONSTRAINTS +
              SQL_UNION +
              SQL_SELECT_REFERENCING_CONSTRAINTS +
              SQL_UNION +
              SQL_SELECT_INDEXES +
              SQL_UNION +
              SQL_SELECT_TRIGGERS +
              SQL_ORDER_BY;

    /**
     * The same text getQuerySQL builds for a legacy database, in the same branch order.
     */
    protected static final String SQL_LEGACY_SELECT =
              SQL_LEGACY_SELECT_TABLES +
              SQL_UNION +
              SQL_LEGACY_SELECT_COLUMNS +
              SQL_UNION +
              SQL_LEGACY_SELECT_CONSTRAINTS +
              SQL_UNION +
              SQL_LEGACY_SELECT_REFERENCING_CONSTRAINTS +
              SQL_UNION +
              SQL_LEGACY_SELECT_PRIMARY_KEY_INDEXES +
              SQL_UNION +
              SQL_LEGACY_SELECT_FOREIGN_KEY_INDEXES +
              SQL_UNION +
              SQL_LEGACY_SELECT_SECONDARY_INDEXES +
              SQL_UNION +
              SQL_LEGACY_SELECT_TRIGGERS +
              SQL_ORDER_BY;
}
