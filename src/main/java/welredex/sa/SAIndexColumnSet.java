/*
 * Builds the catalog query that lists the columns of one index, and creates the SAIndexColumn
 * objects that its rows are read into. The static getQuerySQL picks one of four SQL templates: one
 * for current catalogs and, for legacy databases, one each for primary keys, foreign keys and
 * secondary indexes. It then fills the {n} placeholders with MessageText.format. Every template
 * returns the same six result positions, named by the RSC_ constants and read by
 * SAIndexColumn.load. The instance methods pass the owning index's name, object, owner and
 * category to that builder and to its error message.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

public class SAIndexColumnSet extends SAObjectSet<SAIndexColumn> {

   /**
    * Positions in the SELECT list shared by all four templates; reordering the columns of any SQL
    * string requires these to change too.
    */
   protected static final int RSC_SEQ           = 1;
   protected static final int RSC_ORDER         = 2;
   protected static final int RSC_COLUMN_ID     = 3;
   protected static final int RSC_COLUMN_NAME   = 4;
   protected static final int RSC_P_COLUMN_ID   = 5;
   protected static final int RSC_P_COLUMN_NAME = 6;

   /**
    * The left outer join to the foreign key keeps rows of indexes that have none, giving NULL
    * referenced column id and name; rows come back in index sequence order.
    */
   protected static final String SQL_SELECT_COLUMNS =
         "SELECT X.sequence, X.\"order\", X.column_id, C.column_name," +
         " PC.column_id AS p_column_id, PC.column_name AS p_column_name" +
         " FROM SYS.SYSIDXCOL X" +
         " JOIN SYS.SYSTABCOL C ON C.table_id = X.table_id AND C.column_id = X.column_id" +
         " LEFT OUTER JOIN ( SYS.SYSFKEY F JOIN SYS.SYSTABCOL PC" +
         " ON PC.table_id = F.primary_table_id ) ON F.foreign_table_id = X.table_id AND" +
         " F.foreign_index_id = X.index_id AND PC.column_id = X.primary_column_id" +
         " JOIN SYS.SYSIDX I ON I.table_id = X.table_id AND I.index_id = X.index_id AND" +
         " I.index_category IN ( 1, 2, 3 )" +
         " JOIN SYS.SYSTAB T ON T.table_id = I.table_id" +
         " JOIN SYS.SYSUSER U ON U.user_id = T.creator" +
         " WHERE I.index_name = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}'" +
         " AND I.index_category = '{3}' ORDER BY X.sequence";
   /**
    * Legacy primary key columns are flagged on the column rows themselves, so there is no index
    * name, the sequence is NULL and the order is fixed to 'A'; SAIndexColumn.load then numbers the
    * rows from zero.
    */
   protected static final String SQL_LEGACY_PRIMARY_KEY_SELECT_COLUMNS =
         "SELECT NULL, 'A', C.column_id, C.column_name, NULL, NULL FROM SYS.SYSCOLUMN C" +
         " JOIN SYS.SYSTABLE T ON T.table_id = C.table_id" +
         " JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator" +
         " WHERE T.table_name = '{0}' AND U.user_name = '{1}' AND C.pkey = 'Y'" +
         " ORDER BY C.column_id";
   /**
    * The foreign key is matched by its role name in {0}; the sequence is NULL and rows are ordered
    * by foreign column id.
    */
   protected static final String SQL_LEGACY_FOREIGN_KEY_SELECT_COLUMNS =
         "SELECT NULL, 'A', K.foreign_column_id, C.column_name, K.primary_column_id, PC.column_name" +
         " FROM SYS.SYSFKCOL K" +
         " JOIN SYS.SYSFOREIGNKEY F ON F.foreign_table_id = K.foreign_table_id AND" +
         " F.foreign_key_id = K.foreign_key_id" +
         " JOIN SYS.SYSCOLUMN C ON C.table_id = K.foreign_table_id AND" +
         " C.column_id = K.foreign_column_id" +
         " LEFT OUTER JOIN SYS.SYSCOLUMN PC ON PC.table_id = F.primary_table_id AND" +
         " PC.column_id = K.primary_column_id" +
         " JOIN SYS.SYSTABLE T ON T.table_id = F.foreign_table_id" +
         " JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator" +
         " WHERE F.role = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}'" +
         " ORDER BY K.foreign_column_id";
   protected static final String SQL_LEGACY_SECONDARY_INDEX_SELECT_COLUMNS =
         "SELECT X.sequence, X.\"order\", X.column_id, C.column_name, NULL, NULL" +
         " FROM SYSIXCOL X" +
         " JOIN SYS.SYSCOLUMN C ON C.table_id = X.table_id AND C.column_id = X.column_id" +
         " JOIN SYS.SYSINDEX I ON I.table_id = X.table_id AND I.index_id = X.index_id" +
         " JOIN SYS.SYSTABLE T ON T.table_id = I.table_id" +
         " JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator" +
         " WHERE I.index_name = '{0}' AND T.table_name = '{1}' AND U.user_name = '{2}'" +
         " ORDER BY X.sequence";

   public static String getQuerySQL(SADatabase database, String indexName, String objectName,
         String objectOwner, SAIndex.Category category) {
      // Accepts either all four arguments non-null, or a legacy database with a PRIMARY category
      // and a null index name; a legacy call with a null name and FOREIGN category is rejected,
      // while a non-null name with legacy PRIMARY passes and is ignored.
      if (!(indexName != null && objectName != null && objectOwner != null && category != null ||
            database.isLegacy() && indexName == null && objectName != null && objectOwner != null &&
                  category == SAIndex.Category.PRIMARY))
         throw new IllegalArgumentException("Index name, object name, object owner" +
               " and index category must not be null (for legacy databases, index name must be" +
               " null if index category is PRIMARY)");
      String sql;
      if (database.isLegacy()) {
         switch (category) {
            case PRIMARY:
               // The legacy primary key query has no index name parameter.
               sql = MessageText.format(SQL_LEGACY_PRIMARY_KEY_SELECT_COLUMNS, new Object[]{
                     database.prepareString(objectName), database.prepareString(objectOwner)});
               break;
            case FOREIGN:
               sql = MessageText.format(SQL_LEGACY_FOREIGN_KEY_SELECT_COLUMNS, new Object[]{
                     database.prepareString(indexName), database.prepareString(objectName),
                     database.prepareString(objectOwner)});
               break;
            case SECONDARY:
               sql = MessageText.format(SQL_LEGACY_SECONDARY_INDEX_SELECT_COLUMNS, new Object[]{
                     database.prepareString(indexName), database.prepareString(objectName),
                     database.prepareString(objectOwner)});
               break;
            default:
               throw new AssertionError("Unexpected index category: " + category);
         }
      }
      else
         sql = MessageText.format(SQL_SELECT_COLUMNS, new Object[]{
               database.prepareString(indexName), database.prepareString(objectName),
               database.prepareString(objectOwner), category._indexCategory});

      return sql;
   }

   protected SAIndex _index;

   public SAIndexColumnSet(SADatabase database, SAIndex index) {
      super(database);
      _index = index;
   }

   public SAIndex getIndex() {
      return _index;
   }

   public String getQuerySQL() {
      return getQuerySQL(_database, _index.getIndexName(), _index.getObjectName(),
            _index.getObjectOwner(), _index.getCategory());
   }

   public String getQueryExceptionMessage() {
      // The message text comes from the index type and is filled with the index's display name.
      return MessageText.format(_index.getIndexType()._errmLoadColumnsFailed,
            new Object[]{_index.getDisplayName()});
   }

   public SAIndexColumn getObjectInstance() {
      // Each new column is tied to this set's index, which SAIndexColumn needs for its category
      // and column lookups.
      return new SAIndexColumn(_database, _index);
   }
}
