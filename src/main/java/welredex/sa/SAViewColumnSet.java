package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * The view columns for a view.
 *
 */
public class SAViewColumnSet extends SAObjectSet<SAViewColumn> {

    //---------------------------------------------
    // Constants
    //---------------------------------------------

    /**
     * Result column index for the column id.
     */
    protected static final int RSC_COLUMN_ID = 1;

    /**
     * Result column index for the object id.
     */
    protected static final int RSC_OBJECT_ID = 2;

    /**
     * Result column index for the column name.
     */
    protected static final int RSC_NAME = 3;

    /**
     * Result column index for the domain name.
     */
    protected static final int RSC_DOMAIN = 4;

    /**
     * Result column index for the width.
     */
    protected static final int RSC_WIDTH = 5;

    /**
     * Result column index for the scale.
     */
    protected static final int RSC_SCALE = 6;

    /**
     * Result column index for the user type name.
     */
    protected static final int RSC_USER_TYPE = 7;

    /**
     * Result column index for the null status.
     */
    protected static final int RSC_NULLS = 8;

    /**
     * Result column index for the comment.
     */
    protected static final int RSC_COMMENT = 9;

    /**
     * The SQL SELECT statement for listing of the available view columns.
     */
    protected static final String SQL_SELECT =
        "SELECT C.column_id, "                  + // index 1
        "C.object_id, "                         + // index 2
        "C.column_name, "                       + // index 3
        "D.domain_name, "                       + // index 4
        "C.width, "                             + // index 5
        "C.scale, "                             + // index 6
        "Y.type_name, "                         + // index 7
        "C.\"nulls\", "                         + // index 8
        "R.remarks "                            + // index 9

        "FROM SYS.SYSTABCOL C "                 +
        "JOIN SYS.SYSDOMAIN D "                 +
            "ON D.domain_id = C.domain_id "     +
        "LEFT OUTER JOIN SYS.SYSUSERTYPE Y "    +
            "ON Y.type_id = C.user_type "       +
        "LEFT OUTER JOIN SYS.SYSREMARK R "      +
            "ON R.object_id = C.object_id "     +
        "JOIN SYS.SYSTAB T "                    +
            "ON T.table_id = C.table_id "       +
        "JOIN SYS.SYSUSER U "                   +
            "ON U.user_id = T.creator "         +

        "WHERE T.table_name = '{0}' "           + // view name
        "AND U.user_name = '{1}'";                // view owner

    /**
     * The SQL SELECT statement for listing of the available view columns of a given name.
     */
    protected static final String SQL_SELECT_COLUMN =
        "SELECT C.column_id, "                  + // index 1
        "C.object_id, "                         + // index 2
        "C.column_name, "                       + // index 3
        "D.domain_name, "                       + // index 4
        "C.width, "                             + // index 5
        "C.scale, "                             + // index 6
        "Y.type_name, "                         + // index 7
        "C.\"nulls\", "                         + // index 8
        "R.remarks "                            + // index 9

        "FROM SYS.SYSTABCOL C "                 +
        "JOIN SYS.SYSDOMAIN D "                 +
            "ON D.domain_id = C.domain_id "     +
        "LEFT OUTER JOIN SYS.SYSUSERTYPE Y "    +
            "ON Y.type_id = C.user_type "       +
        "LEFT OUTER JOIN SYS.SYSREMARK R "      +
            "ON R.object_id = C.object_id " +
        "JOIN SYS.SYSTAB T "                    +
            "ON T.table_id = C.table_id "       +
        "JOIN SYS.SYSUSER U "                   +
            "ON U.user_id = T.creator "         +

        "WHERE T.table_name = '{0}' "           + // view name
        "AND U.user_name = '{1}' "                + // view owner
        "AND C.column_name = '{2}'";               // this column's name

    /**
     * The SQL SELECT statement for listing of the available view columns.
     */
    protected static final String SQL_SELECT_COLUMNS =
        "SELECT C.column_id, "                  + // index 1
        "C.object_id, "                         + // index 2
        "C.column_name, "                       + // index 3
        "D.domain_name, "                       + // index 4
        "C.width, "                             + // index 5
        "C.scale, "                             + // index 6
        "Y.type_name, "                         + // index 7
        "C.\"nulls\", "                         + // index 8
        "R.remarks "                            + // index 9

        "FROM SYS.SYSTABCOL C "                 +
        "JOIN SYS.SYSDOMAIN D "                 +
            "ON D.domain_id = C.domain_id "     +
        "LEFT OUTER JOIN SYS.SYSUSERTYPE Y "    +
            "ON Y.type_id = C.user_type "       +
        "LEFT OUTER JOIN SYS.SYSREMARK R "      +
        "ON R.object_id = C.object_id "         +
        "JOIN SYS.SYSTAB T "                    +
            "ON T.table_id = C.table_id "       +
        "JOIN SYS.SYSUSER U "                   +
            "ON U.user_id = T.creator "         +

        "WHERE T.table_name = '{0}' "           + // view name
        "AND U.user_name = '{1}' "                + // view owner
        "ORDER BY C.column_id";

    /** Legacy SQL SELECT statement */
    protected static final String SQL_LEGACY_SELECT =
        "SELECT C.column_id, "                  + // index 1
        "NULL, "                                + // index 2 (object_id doesn't exist)
        "C.column_name, "                       + // index 3
        "D.domain_name, "                       + // index 4
        "C.width, "                             + // index 5
        "C.scale, "                             + // index 6
        "Y.type_name, "                         + // index 7
        "C.\"nulls\", "                         + // index 8
        "C.remarks "                            + // index 9

        "FROM SYS.SYSCOLUMN C "                 +
        "JOIN SYS.SYSDOMAIN D "                 +
            "ON D.domain_id = C.domain_id "     +
        "LEFT OUTER JOIN SYS.SYSUSERTYPE Y "    +
            "ON Y.type_id = C.user_type "       +
        "JOIN SYS.SYSTABLE T "                  +
            "ON T.table_id = C.table_id "       +
        "JOIN SYS.SYSUSERPERMS U "              +
            "ON U.user_id = T.creator "         +

        "WHERE T.table_name = '{0}' "           + // view name
        "AND U.user_name = '{1}'";                // view owner

    /**
     * Legacy SQL SELECT statement for listing of the available view columns of a
     * given name.
     */
    protected static final String SQL_LEGACY_SELECT_COLUMN =
        "SELECT C.column_id, "                  + // index 1
        "NULL, "                                + // index 2 (object_id doesn't exist)
        "C.column_name, "                       + // index 3
        "D.domain_name, "                       + // index 4
        "C.width, "                             + // index 5
        "C.scale, "                             + // index 6
        "Y.type_name, "                         + // index 7
        "C.\"nulls\", "                         + // index 8
        "C.remarks "                            + // index 9

        "FROM SYS.SYSCOLUMN C "                 +
        "JOIN SYS.SYSDOMAIN D "                 +
            "ON D.domain_id = C.domain_id "     +
        "LEFT OUTER JOIN SYS.SYSUSERTYPE Y "    +
            "ON Y.type_id = C.user_type "       +
        "JOIN SYS.SYSTABLE T "                  +
            "ON T.table_id = C.table_id "       +
        "JOIN SYS.SYSUSERPERMS U "              +
            "ON U.user_id = T.creator "         +

        "WHERE T.table_name = '{0}' "           + // view name
        "AND U.user_name = '{1}' "              + // view owner
        "AND C.column_name = '{2}'";              // this column's name

    /** Legacy SQL SELECT statement, ordered */
    protected static final String SQL_LEGACY_SELECT_COLUMNS =
        "SELECT C.column_id, "                  + // index 1
        "NULL, "                                + // index 2 (object_id doesn't exist)
        "C.column_name, "                       + // index 3
        "D.domain_name, "                       + // index 4
        "C.width, "                             + // index 5
        "C.scale, "                             + // index 6
        "Y.type_name, "                         + // index 7
        "C.\"nulls\", "                         + // index 8
        "C.remarks "                            + // index 9

        "FROM SYS.SYSCOLUMN C "                 +
        "JOIN SYS.SYSDOMAIN D "                 +
            "ON D.domain_id = C.domain_id "     +
        "LEFT OUTER JOIN SYS.SYSUSERTYPE Y "    +
            "ON Y.type_id = C.user_type "       +
        "JOIN SYS.SYSTABLE T "                  +
            "ON T.table_id = C.table_id "       +
        "JOIN SYS.SYSUSERPERMS U "              +
            "ON U.user_id = T.creator "         +

        "WHERE T.table_name = '{0}' "           + // view name
        "AND U.user_name = '{1}' "              + // view owner
        "ORDER BY C.column_id";

    //---------------------------------------------
    // Properties
    //---------------------------------------------

    /**
     * The owning view.
     */
    protected SAView _view;

    //---------------------------------------------
    // Methods
    //---------------------------------------------

    /**
     * The query used for listing the available view columns of a given name in this
     * view.
     *
     * @param database the database (for model/version-specific information).
     * @param viewName the view name (must not be null).
     * @param ownerName the owner name (must not be null).
     * @param columnName the column name, or null for all columns.
     *
     * @return the query used for listing the view columns.
     */
    public static String getQuerySQL(SADatabase database, String viewName, String ownerName, String columnName) {

        // Both names are embedded in every query variant, so they are checked before any choice
        // between the legacy and the current catalog.
        if (viewName == null || ownerName == null)
            throw new IllegalArgumentException("View name and owner must not be null");

        String sql;

        // Legacy databases use the older catalog tables, have no object id, and keep the comment
        // on the column row instead of in a separate remark table.
        if (database.isLegacy()) {
            // get the view columns - names prepared for use in string literals
            if (columnName == null)
                sql = MessageText.format(SQL_LEGACY_SELECT_COLUMNS, new Object[] { database.prepareString(viewName),
                        database.prepareString(ownerName) });
            else
                sql = MessageText.format(SQL_LEGACY_SELECT_COLUMN, new Object[] { database.prepareString(viewName),
                        database.prepareString(ownerName), database.prepareString(columnName) });
        } else {
            // get the view columns - names prepared for use in string literals
            if (columnName == null)
                sql = MessageText.format(SQL_SELECT_COLUMNS, new Object[] { database.prepareString(viewName),
                        database.prepareString(ownerName) });
            else
                sql = MessageText.format(SQL_SELECT_COLUMN, new Object[] { database.prepareString(viewName),
                        database.prepareString(ownerName), database.prepareString(columnName) });
        }

        return sql;

    }

    /**
     * Constructor.
     *
     * @param database the database.
     * @param view the view.
     */
    public SAViewColumnSet(SADatabase database, SAView view) {
        super(database);

        _view = view;

    }

    /**
     * Clean up internals.
     */
    public void destroy() {
        if (_isDestroyed)
            return;

        _view = null;

        super.destroy();
    }

    /**
     * Get the view that owns all these view columns.
     *
     * @return the view.
     */
    public SAView getView() {
        return _view;
    }

    public String getQuerySQL() {

        // The set lists every column of its view, ordered by column id.
        return getQuerySQL(_database, _view.getName(), _view.getOwner(), null);

    }

    public String getQueryExceptionMessage() {

        // The message text comes from the view's type, so a regular view and a materialized view
        // report the failure in their own wording.
        return MessageText.format(_view.getType()._errmLoadColumnsFailed, new Object[] { _view.getDisplayName() });

    }

    public SAViewColumn getObjectInstance() {
        // New columns are bound to this set's view, which the single-column reload uses to find
        // its owner and name.
        return new SAViewColumn(_database, _view);
    }

}
