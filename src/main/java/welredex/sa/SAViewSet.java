/*
 * Builds the SQL that lists the database's views and keeps the loaded view objects for one
 * database. getQuerySQL picks one of four query shapes: a legacy catalog query, or a newer catalog
 * query, each either for all views or for one view by name and owner. In every shape the 18 result
 * columns line up with the RSC_ positions. The shared _objects and _isLoaded state is inherited.
 * getView searches the loaded objects by id, and _removeAllForUser drops every loaded view owned
 * by one user.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class SAViewSet extends SAObjectSet<SAView> {
   /**
    * Every instance gets commit-on-close switched on at construction, before any query runs.
    */
   public SAViewSet(SADatabase database) {
      super(database);
      setCommitOnClose(true);
   }

   /**
    * Does a linear scan over getObjects() and returns the first view whose id equals viewId.
    * Returns null when the loop runs out of elements, including when the set is empty.
    */
   public SAView getView(long viewId) throws SAException {
      Iterator<SAView> iterator = getObjects().iterator();

      SAView view;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         view = iterator.next();
      } while(view.getViewId() != viewId);

      return view;
   }

   public static String getQuerySQL(SADatabase database, String viewName, String owner) {
      // The check is an XOR on nullness, so ("v1", null) or (null, "dba") throws. (null, null)
      // selects every view and ("v1", "dba") selects one.
      if ((viewName == null) != (owner == null)) {
         throw new IllegalArgumentException("View name and owner must be either both null or both non-null");
      } else {
         String sql;
         // The legacy query reads SYS.SYSTABLE and SYS.SYSUSERPERMS. It pads the columns it lacks
         // with NULL and fixed literals so positions 3 and 6 to 17 still exist and the row reader
         // can use the same RSC_ indexes.
         if (database.isLegacy()) {
            if (viewName == null) {
               sql = "SELECT T.table_id, T.creator, NULL, T.table_name, U.user_name, 21, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, T.remarks FROM SYS.SYSTABLE T JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_type = 'VIEW' AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) ORDER BY T.table_name, U.user_name";
            } else {
               sql = MessageText.format("SELECT T.table_id, T.creator, NULL, T.table_name, U.user_name, 21, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, T.remarks FROM SYS.SYSTABLE T JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_type = 'VIEW' AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) AND T.table_name = '{0}' AND U.user_name = '{1}'", new Object[]{database.prepareString(viewName), database.prepareString(owner)});
            }

            return sql;
         } else {
            String immediateCompatibilityColumn;
            // Picks the expression placed in column 12. Without DBA authority the result is the
            // UNKNOWN code. With DBA authority it is the full per-view check when
            // isMaterializedViewCanBeImmediateAvailable() is true, otherwise the
            // SERVER_INCOMPATIBLE code.
            if (database.isUserDBAAuthority()) {
               if (database.isMaterializedViewCanBeImmediateAvailable()) {
                  immediateCompatibilityColumn = SQL_IMMEDIATE_COMPATIBILITY_COLUMN_SERVER_COMPATIBLE;
               } else {
                  immediateCompatibilityColumn = SQL_IMMEDIATE_COMPATIBILITY_COLUMN_SERVER_INCOMPATIBLE;
               }
            } else {
               immediateCompatibilityColumn = SQL_IMMEDIATE_COMPATIBILITY_COLUMN_SERVER_UNKNOWN;
            }

            if (viewName == null) {
               // The column expression fills {0} as raw SQL, not inside quotes. It must therefore
               // be an expression, which is why the constants below build it from SQL IF/COALESCE.
               sql = MessageText.format("SELECT T.table_id, T.creator, T.object_id, T.table_name, U.user_name, T.table_type, J.\"status\", F.file_id, F.dbspace_name, V.mv_use_in_optimization, V.mv_refresh_type, {0}, V.mv_last_refreshed_at, V.mv_known_stale_at, T.\"encrypted\", T.pct_free, T.count, R.remarks FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id AND T.table_type = 2 LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = T.object_id WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) ORDER BY T.table_name, U.user_name", new Object[]{immediateCompatibilityColumn});
            } else {
               // The name and owner shift to {1} and {2} because {0} is taken by the column
               // expression. For "v1" and "dba" the WHERE clause ends with the values
               // prepareString returns for them, each inside single quotes.
               sql = MessageText.format("SELECT T.table_id, T.creator, T.object_id, T.table_name, U.user_name, T.table_type, J.\"status\", F.file_id, F.dbspace_name, V.mv_use_in_optimization, V.mv_refresh_type, {0}, V.mv_last_refreshed_at, V.mv_known_stale_at, T.\"encrypted\", T.pct_free, T.count, R.remarks FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id AND T.table_type = 2 LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = T.object_id WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) AND T.table_name = '{1}' AND U.user_name = '{2}'", new Object[]{immediateCompatibilityColumn, database.prepareString(viewName), database.prepareString(owner)});
            }

            return sql;
         }
      }
   }

   @Override
   public String getQuerySQL() {
      // The instance form always asks for the whole set, so it takes the ORDER BY branch for the
      // database this set was built with.
      return getQuerySQL(this._database, (String)null, (String)null);
   }

   @Override
   public String getQueryExceptionMessage() {
      return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_VIEW_SET_FAILED");
   }

   @Override
   public SAView getObjectInstance() {
      return new SAView(this._database);
   }

   /**
    * Removes and destroys each loaded view whose owner id matches ownerId. Views of other owners
    * keep their order because the copy is a LinkedHashSet.
    */
   protected void _removeAllForUser(long ownerId) {
      // When the set has not been loaded there is nothing in memory to prune, so the call does
      // nothing.
      if (this._isLoaded) {
         // Iterate over a copy because removal modifies _objects
         Set<SAView> copy = new LinkedHashSet<>(this._objects);
         Iterator<SAView> iterator = copy.iterator();

         while(iterator.hasNext()) {
            SAView view = iterator.next();
            if (view.getOwnerId() == ownerId) {
               this._removeAndDestroyObject(view);
            }
         }

      }
   }

   /**
    * 1-based result-set column positions, in the exact order of the SELECT lists above. Reordering
    * a select column without updating these would make readers fetch the wrong field.
    */
   protected static final int RSC_VIEW_ID = 1;
   protected static final int RSC_OWNER_ID = 2;
   protected static final int RSC_OBJECT_ID = 3;
   protected static final int RSC_NAME = 4;
   protected static final int RSC_OWNER = 5;
   protected static final int RSC_TYPE = 6;
   protected static final int RSC_STATUS = 7;
   protected static final int RSC_DBSPACE_ID = 8;
   protected static final int RSC_DBSPACE = 9;
   protected static final int RSC_USE_IN_OPT = 10;
   protected static final int RSC_REFRESH_TYPE = 11;
   protected static final int RSC_IMMEDIATE_COMPATIBILITY = 12;
   protected static final int RSC_LAST_REFRESH_TIME = 13;
   protected static final int RSC_KNOWN_STALE_TIME = 14;
   protected static final int RSC_ENCRYPTED = 15;
   protected static final int RSC_PCTFREE = 16;
   protected static final int RSC_APPROX_ROW_COUNT = 17;
   protected static final int RSC_COMMENT = 18;
   /**
    * The templates repeat the inline query text with the same {0}/{1}/{2} placeholder layout. Any
    * edit to a query has to keep the column order matching the RSC_ positions.
    */
   protected static final String SQL_SELECT_VIEW = "SELECT T.table_id, T.creator, T.object_id, T.table_name, U.user_name, T.table_type, J.\"status\", F.file_id, F.dbspace_name, V.mv_use_in_optimization, V.mv_refresh_type, {0}, V.mv_last_refreshed_at, V.mv_known_stale_at, T.\"encrypted\", T.pct_free, T.count, R.remarks FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id AND T.table_type = 2 LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = T.object_id WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) AND T.table_name = '{1}' AND U.user_name = '{2}'";
   protected static final String SQL_SELECT_VIEWS = "SELECT T.table_id, T.creator, T.object_id, T.table_name, U.user_name, T.table_type, J.\"status\", F.file_id, F.dbspace_name, V.mv_use_in_optimization, V.mv_refresh_type, {0}, V.mv_last_refreshed_at, V.mv_known_stale_at, T.\"encrypted\", T.pct_free, T.count, R.remarks FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id AND T.table_type = 2 LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = T.object_id WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) ORDER BY T.table_name, U.user_name";
   protected static final String SQL_LEGACY_SELECT_VIEW = "SELECT T.table_id, T.creator, NULL, T.table_name, U.user_name, 21, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, T.remarks FROM SYS.SYSTABLE T JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_type = 'VIEW' AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) AND T.table_name = '{0}' AND U.user_name = '{1}'";
   protected static final String SQL_LEGACY_SELECT_VIEWS = "SELECT T.table_id, T.creator, NULL, T.table_name, U.user_name, 21, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, T.remarks FROM SYS.SYSTABLE T JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_type = 'VIEW' AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list) ORDER BY T.table_name, U.user_name";
   protected static final String SQL_LEGACY_SELECT = "SELECT T.table_id, T.creator, NULL, T.table_name, U.user_name, 21, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, T.remarks FROM SYS.SYSTABLE T JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator WHERE T.table_type = 'VIEW' AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
   protected static final String SQL_SELECT = "SELECT T.table_id, T.creator, T.object_id, T.table_name, U.user_name, T.table_type, J.\"status\", F.file_id, F.dbspace_name, V.mv_use_in_optimization, V.mv_refresh_type, {0}, V.mv_last_refreshed_at, V.mv_known_stale_at, T.\"encrypted\", T.pct_free, T.count, R.remarks FROM SYS.SYSTAB T JOIN SYS.SYSUSER U ON U.user_id = T.creator JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id LEFT OUTER JOIN SYS.SYSFILE F ON F.file_id = T.file_id AND T.table_type = 2 LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = T.object_id WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
   /**
    * For rows with table_type 2, COALESCE takes the first non-null result in this order: YES when
    * mv_refresh_type is 1, then DISABLED when status is 4, then INITIALIZED when the view has been
    * refreshed, and otherwise the lowest SQLStateVal from sa_materialized_view_can_be_immediate.
    * Rows of other types get no value from the outer IF.
    */
   protected static final String SQL_IMMEDIATE_COMPATIBILITY_COLUMN_SERVER_COMPATIBLE = "IF T.table_type = 2 THEN COALESCE( IF V.mv_refresh_type = 1 THEN '" + SAView.ImmediateCompatibility.YES._errorCode + "' ENDIF, IF J.\"status\" = 4 THEN '" + SAView.ImmediateCompatibility.DISABLED._errorCode + "' ENDIF," + " IF V.mv_last_refreshed_at IS NOT NULL THEN '" + SAView.ImmediateCompatibility.INITIALIZED._errorCode + "' END IF," + " (SELECT FIRST SQLStateVal FROM dbo.sa_materialized_view_can_be_immediate( T.table_name, U.user_name) ORDER BY 1)" + " ) END IF";
   /**
    * Puts a constant code into column 12 for table_type 2 rows without calling the server
    * procedure.
    */
   protected static final String SQL_IMMEDIATE_COMPATIBILITY_COLUMN_SERVER_INCOMPATIBLE = "IF T.table_type = 2 THEN " + SAView.ImmediateCompatibility.SERVER_INCOMPATIBLE._errorCode + " ENDIF";
   protected static final String SQL_IMMEDIATE_COMPATIBILITY_COLUMN_SERVER_UNKNOWN = "IF T.table_type = 2 THEN " + SAView.ImmediateCompatibility.UNKNOWN._errorCode + " ENDIF";
}
