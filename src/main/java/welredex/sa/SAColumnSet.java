/*
 * Defines the collection that loads a table's columns from the SQL Anywhere system catalog. The
 * static getQuerySQL picks one of several SQL templates, depending on whether the database uses
 * the legacy catalog and whether one column or all columns are wanted. It fills the table name,
 * owner and optional column name into the {0}, {1} and {2} placeholders. The instance methods tie
 * that query to the owning table, supply the load-failure message, and create empty SAColumn
 * objects bound to the same database and table.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * Provides a collection for column objects.
 */
public class SAColumnSet extends SAObjectSet<SAColumn>
{
    /**
     * One-based positions in the SELECT lists below, running from column_id at 1 to remarks at 15.
     * Every template, legacy or not, keeps this order, so the same indexes read either result.
     */
    protected static final int RSC_COLUMN_ID      = 1;
    protected static final int RSC_OBJECT_ID      = 2;
    protected static final int RSC_NAME           = 3;
    protected static final int RSC_DOMAIN         = 4;
    protected static final int RSC_WIDTH          = 5;
    protected static final int RSC_SCALE          = 6;
    protected static final int RSC_USER_TYPE      = 7;
    protected static final int RSC_NULLS          = 8;
    protected static final int RSC_UNIQUE         = 9;
    protected static final int RSC_PKEY           = 10;
    protected static final int RSC_COLUMN_TYPE    = 11;
    protected static final int RSC_DEFAULT        = 12;
    protected static final int RSC_COMPRESSED     = 13;
    protected static final int RSC_LOB_INDEX      = 14;
    protected static final int RSC_COMMENT        = 15;

    /**
     * Returns every column of one table with no ordering. The unique flag is 'Y' only when the
     * join finds a SYSIDX row with index_category 3 and "unique" = 2 that holds this column once
     * and no other column, so a column inside a multi-column unique index gets 'N'. IFNULL(x, 'N',
     * 'Y') yields 'N' when x is null and 'Y' otherwise. The pkey flag is 'Y' when the column has a
     * SYSIDXCOL row with index_id 0.
     */
    protected static final String SQL_SELECT  =
        "SELECT DISTINCT C.column_id, C.object_id, C.column_name, D.domain_name, " +
            "C.width, C.scale, Y.type_name, C.\"nulls\", " +
            "IFNULL( IU.index_id, 'N', 'Y' ) AS \"unique\", " +
            "IFNULL( XP.index_id, 'N', 'Y' ) AS pkey, " +
            "C.column_type, C.\"default\", C.\"compressed\", C.lob_index, " +
            "R.remarks " +
        "FROM SYS.SYSTABCOL C " +
            "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id " +
            "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type " +
            "LEFT OUTER JOIN SYS.SYSIDX IU ON IU.table_id = C.table_id " +
                "AND IU.index_category = 3 " +
                "AND IU.\"unique\" = 2 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIDXCOL XA WHERE XA.table_id = IU.table_id AND XA.index_id = IU.index_id AND XA.column_id = C.column_id) = 1 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIDXCOL XB WHERE XB.table_id = IU.table_id AND XB.index_id = IU.index_id AND XB.column_id <> C.column_id) = 0 " +
            "LEFT OUTER JOIN SYS.SYSIDXCOL XP ON XP.table_id = C.table_id " +
                "AND XP.column_id = C.column_id " +
                "AND XP.index_id = 0 " +
            "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = C.object_id " +
            "JOIN SYS.SYSTAB T ON T.table_id = C.table_id " +
            "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
        "WHERE T.table_name = '{0}' " +
        "AND U.user_name = '{1}'";

    /**
     * Same SELECT list and joins as SQL_SELECT, narrowed to one column by name through the {2}
     * placeholder.
     */
    protected static final String SQL_SELECT_COLUMN  =
        "SELECT DISTINCT C.column_id, C.object_id, C.column_name, D.domain_name, " +
            "C.width, C.scale, Y.type_name, C.\"nulls\", " +
            "IFNULL( IU.index_id, 'N', 'Y' ) AS \"unique\", " +
            "IFNULL( XP.index_id, 'N', 'Y' ) AS pkey, " +
            "C.column_type, C.\"default\", C.\"compressed\", C.lob_index, " +
            "R.remarks " +
        "FROM SYS.SYSTABCOL C " +
            "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id " +
            "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type " +
            "LEFT OUTER JOIN SYS.SYSIDX IU ON IU.table_id = C.table_id " +
                "AND IU.index_category = 3 " +
                "AND IU.\"unique\" = 2 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIDXCOL XA WHERE XA.table_id = IU.table_id AND XA.index_id = IU.index_id AND XA.column_id = C.column_id) = 1 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIDXCOL XB WHERE XB.table_id = IU.table_id AND XB.index_id = IU.index_id AND XB.column_id <> C.column_id) = 0 " +
            "LEFT OUTER JOIN SYS.SYSIDXCOL XP ON XP.table_id = C.table_id " +
                "AND XP.column_id = C.column_id " +
                "AND XP.index_id = 0 " +
            "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = C.object_id " +
            "JOIN SYS.SYSTAB T ON T.table_id = C.table_id " +
            "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
        "WHERE T.table_name = '{0}' " +
        "AND U.user_name = '{1}' " +
        "AND C.column_name = '{2}'";

    /**
     * Same as SQL_SELECT but ordered by column_id, so the set lists columns in table order.
     * DISTINCT collapses repeated rows: a column covered by two single-column unique indexes, for
     * example, produces two identical rows that merge into one.
     */
    protected static final String SQL_SELECT_COLUMNS  =
        "SELECT DISTINCT C.column_id, C.object_id, C.column_name, D.domain_name, " +
            "C.width, C.scale, Y.type_name, C.\"nulls\", " +
            "IFNULL( IU.index_id, 'N', 'Y' ) AS \"unique\", " +
            "IFNULL( XP.index_id, 'N', 'Y' ) AS pkey, " +
            "C.column_type, C.\"default\", C.\"compressed\", C.lob_index, " +
            "R.remarks " +
        "FROM SYS.SYSTABCOL C " +
            "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id " +
            "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type " +
            "LEFT OUTER JOIN SYS.SYSIDX IU ON IU.table_id = C.table_id " +
                "AND IU.index_category = 3 " +
                "AND IU.\"unique\" = 2 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIDXCOL XA WHERE XA.table_id = IU.table_id AND XA.index_id = IU.index_id AND XA.column_id = C.column_id) = 1 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIDXCOL XB WHERE XB.table_id = IU.table_id AND XB.index_id = IU.index_id AND XB.column_id <> C.column_id) = 0 " +
            "LEFT OUTER JOIN SYS.SYSIDXCOL XP ON XP.table_id = C.table_id " +
                "AND XP.column_id = C.column_id " +
                "AND XP.index_id = 0 " +
            "LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = C.object_id " +
            "JOIN SYS.SYSTAB T ON T.table_id = C.table_id " +
            "JOIN SYS.SYSUSER U ON U.user_id = T.creator " +
        "WHERE T.table_name = '{0}' " +
        "AND U.user_name = '{1}' " +
        "ORDER BY C.column_id";

    /**
     * Legacy-catalog form, read from SYSCOLUMN, SYSINDEX, SYSIXCOL, SYSTABLE and SYSUSERPERMS.
     * Object id, compressed and lob index are selected as NULL so that positions 2, 13 and 14
     * still exist. The pkey and remarks values come straight from SYSCOLUMN instead of joins. A
     * unique index here is one with "unique" = 'U', under the same single-column test.
     */
    protected static final String SQL_LEGACY_SELECT  =
        "SELECT DISTINCT C.column_id, NULL, C.column_name, D.domain_name, " +
            "C.width, C.scale, Y.type_name, C.\"nulls\", " +
            "IFNULL( IU.index_id, 'N', 'Y' ) AS \"unique\", C.pkey, " +
            "C.column_type, C.\"default\", NULL, NULL, C.remarks " +
        "FROM SYS.SYSCOLUMN C " +
            "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id " +
            "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type " +
            "LEFT OUTER JOIN SYS.SYSINDEX IU ON IU.table_id = C.table_id " +
                "AND IU.\"unique\" = 'U' " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIXCOL XA WHERE XA.table_id = IU.table_id AND XA.index_id = IU.index_id AND XA.column_id = C.column_id) = 1 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIXCOL XB WHERE XB.table_id = IU.table_id AND XB.index_id = IU.index_id AND XB.column_id <> C.column_id) = 0 " +
            "JOIN SYS.SYSTABLE T ON T.table_id = C.table_id " +
            "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE T.table_name = '{0}' " +
        "AND U.user_name = '{1}'";

    /**
     * Legacy counterpart of SQL_SELECT_COLUMN, matching one column by name through {2}.
     */
    protected static final String SQL_LEGACY_SELECT_COLUMN  =
        "SELECT DISTINCT C.column_id, NULL, C.column_name, D.domain_name, " +
            "C.width, C.scale, Y.type_name, C.\"nulls\", " +
            "IFNULL( IU.index_id, 'N', 'Y' ) AS \"unique\", C.pkey, " +
            "C.column_type, C.\"default\", NULL, NULL, C.remarks " +
        "FROM SYS.SYSCOLUMN C " +
            "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id " +
            "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type " +
            "LEFT OUTER JOIN SYS.SYSINDEX IU ON IU.table_id = C.table_id " +
                "AND IU.\"unique\" = 'U' " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIXCOL XA WHERE XA.table_id = IU.table_id AND XA.index_id = IU.index_id AND XA.column_id = C.column_id) = 1 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIXCOL XB WHERE XB.table_id = IU.table_id AND XB.index_id = IU.index_id AND XB.column_id <> C.column_id) = 0 " +
            "JOIN SYS.SYSTABLE T ON T.table_id = C.table_id " +
            "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE T.table_name = '{0}' " +
        "AND U.user_name = '{1}' " +
        "AND C.column_name = '{2}'";

    /**
     * Legacy counterpart of SQL_SELECT_COLUMNS, ordered by column_id.
     */
    protected static final String SQL_LEGACY_SELECT_COLUMNS  =
        "SELECT DISTINCT C.column_id, NULL, C.column_name, D.domain_name, " +
            "C.width, C.scale, Y.type_name, C.\"nulls\", " +
            "IFNULL( IU.index_id, 'N', 'Y' ) AS \"unique\", C.pkey, " +
            "C.column_type, C.\"default\", NULL, NULL, C.remarks " +
        "FROM SYS.SYSCOLUMN C " +
            "JOIN SYS.SYSDOMAIN D ON D.domain_id = C.domain_id " +
            "LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = C.user_type " +
            "LEFT OUTER JOIN SYS.SYSINDEX IU ON IU.table_id = C.table_id " +
                "AND IU.\"unique\" = 'U' " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIXCOL XA WHERE XA.table_id = IU.table_id AND XA.index_id = IU.index_id AND XA.column_id = C.column_id) = 1 " +
                "AND (SELECT COUNT(*) FROM SYS.SYSIXCOL XB WHERE XB.table_id = IU.table_id AND XB.index_id = IU.index_id AND XB.column_id <> C.column_id) = 0 " +
            "JOIN SYS.SYSTABLE T ON T.table_id = C.table_id " +
            "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE T.table_name = '{0}' " +
        "AND U.user_name = '{1}' " +
        "ORDER BY C.column_id";

    /**
     * Table whose columns this set holds; its name and owner drive the query, and it is handed to
     * each new SAColumn.
     */
    protected SATable   _table;

    /**
     * Builds the finished SQL text. Each argument passes through database.prepareString before it
     * is substituted into a placeholder, and every placeholder sits inside single quotes in the
     * template.
     */
    public static String getQuerySQL( SADatabase database, String tblName, String owner,
                                      String colName )
    {
        // Name and owner fill placeholders that every template needs, so either one missing is
        // rejected before any formatting.
        if( (tblName == null) || (owner == null) )
            throw new IllegalArgumentException( "Table name and owner must not be null" );

        String  result;

        // The legacy flag picks between the SYSCOLUMN-based and SYSTABCOL-based templates, whose
        // SELECT lists match position for position.
        if( database.isLegacy() )
        {
            // A null colName selects every column ordered by column_id. A non-null colName selects
            // only that column, so the result holds at most one column.
            if( colName == null )
                result = MessageText.format( SQL_LEGACY_SELECT_COLUMNS, new Object[]{ database.prepareString( tblName ), database.prepareString( owner ) } );
            else
                result = MessageText.format( SQL_LEGACY_SELECT_COLUMN, new Object[]{ database.prepareString( tblName ), database.prepareString( owner ), database.prepareString( colName ) } );
        }
        else
        {
            // Same choice as the legacy branch, made with the current-catalog templates.
            if( colName == null )
                result = MessageText.format( SQL_SELECT_COLUMNS, new Object[]{ database.prepareString( tblName ), database.prepareString( owner ) } );
            else
                result = MessageText.format( SQL_SELECT_COLUMN, new Object[]{ database.prepareString( tblName ), database.prepareString( owner ), database.prepareString( colName ) } );
        }
        return result;
    }

    /**
     * The base constructor receives the database, which is later read back as _database when
     * queries are built and columns are created.
     */
    public SAColumnSet( SADatabase database, SATable table )
    {
        super( database );

        _table = table;
    }

    public SATable getTable()
    {
        return _table;
    }

    @Override
    public String getQuerySQL()
    {
        // Passing null as the column name asks for all columns of the table, in column_id order.
        return getQuerySQL( _database, _table.getName(), _table.getOwner(), null );
    }

    @Override
    public String getQueryExceptionMessage()
    {
        // The message template comes from the table's type, and the table's display name fills its
        // first placeholder, so the error names the table whose columns failed to load.
        return MessageText.format( _table.getType()._errmLoadColumnsFailed, new Object[]{ _table.getDisplayName() } );
    }

    @Override
    public SAColumn getObjectInstance()
    {
        // Each new column gets the same database and owning table as this set; its values are
        // filled from the query result afterwards.
        return new SAColumn( _database, _table );
    }
}
