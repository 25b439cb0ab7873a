/*
 * Defines the catalog queries for SQL Remote message types and makes the empty objects the
 * inherited set loading fills from each row. getQuerySQL picks a legacy or current SELECT, for one
 * named type or for all types ordered by name.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

public class SASQLRemoteMessageTypeSet extends SAObjectSet<SASQLRemoteMessageType> {
   /**
    * Column positions, 1-based, read by SASQLRemoteMessageType.load(SAQuery). Both SELECT forms
    * keep this order.
    */
   protected static final int RSC_TYPE_ID             = 1;
   protected static final int RSC_OBJECT_ID           = 2;
   protected static final int RSC_NAME                = 3;
   protected static final int RSC_PUBLISHER_ADDRESS   = 4;
   protected static final int RSC_COMMENT             = 5;

   protected static final String SQL_SELECT =
      "SELECT type_id, object_id, type_name, publisher_address, remarks " +
      "FROM SYS.SYSREMOTETYPE";

   protected static final String SQL_SELECT_SRMSGTYPE =
      SQL_SELECT + " WHERE type_name = '{0}'";

   protected static final String SQL_SELECT_SRMSGTYPES =
      SQL_SELECT + " ORDER BY type_name";

   /**
    * Object ids are not selected in the legacy form. A literal NULL fills column 2, so positions 3
    * to 5 still line up with the constants.
    */
   protected static final String SQL_LEGACY_SELECT =
      "SELECT type_id, NULL, type_name, publisher_address, remarks " +
      "FROM SYS.SYSREMOTETYPE";

   protected static final String SQL_LEGACY_SELECT_SRMSGTYPE =
      SQL_LEGACY_SELECT + " WHERE type_name = '{0}'";

   protected static final String SQL_LEGACY_SELECT_SRMSGTYPES =
      SQL_LEGACY_SELECT + " ORDER BY type_name";

   /**
    * A null typeName yields all types ordered by name. Otherwise the name goes through
    * db.prepareString into the quoted {0} literal, and load(boolean) uses only the first matching
    * row.
    */
   public static String getQuerySQL(SADatabase db, String typeName) {
      String sql =
         db.isLegacy() ?
            ( typeName == null ?
                  SQL_LEGACY_SELECT_SRMSGTYPES :
                  MessageText.format(
                     SQL_LEGACY_SELECT_SRMSGTYPE,
                     new Object[] {db.prepareString(typeName)}
                  )
            ) :
            ( typeName == null ?
                  SQL_SELECT_SRMSGTYPES :
                  MessageText.format(
                     SQL_SELECT_SRMSGTYPE,
                     new Object[] {db.prepareString(typeName)}
                  )
            );

      return sql;
   }

   public SASQLRemoteMessageTypeSet(SADatabase db) {
      super(db);
   }

   /**
    * Passes null to get the full list used by the inherited set loading.
    */
   public String getQuerySQL() {
      return SASQLRemoteMessageTypeSet.getQuerySQL(_database, null);
   }

   public String getQueryExceptionMessage() {
      return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_SRMSGTYPE_SET_FAILED");
   }

   public SASQLRemoteMessageType getObjectInstance() {
      return new SASQLRemoteMessageType(_database);
   }
}
