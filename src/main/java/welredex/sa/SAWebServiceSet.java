/*
 * Builds the SQL that lists the database's web services and keeps the loaded service objects for
 * one database. getQuerySQL switches between a legacy and a newer catalog query, either for all
 * services sorted by name or for one service by name. Both forms return 13 columns in the order
 * given by the RSC_ positions. _removeAllForUser prunes loaded services tied to one user, using
 * the inherited _objects and _isLoaded state.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class SAWebServiceSet extends SAObjectSet<SAWebService> {
   public SAWebServiceSet(SADatabase database) {
      super(database);
   }

   /**
    * A null serviceName gives every service ordered by service_name. A non-null name adds an
    * equality filter on the value returned by prepareString and has no ORDER BY.
    */
   public static String getQuerySQL(SADatabase database, String serviceName) {
      String sql;
      // The legacy form joins SYS.SYSUSERPERMS, puts NULL in the object id position and the
      // literal 'Y' in the enabled position, so column 5 always reads as enabled.
      if (database.isLegacy()) {
         if (serviceName == null) {
            // The LEFT OUTER JOIN keeps services that have no matching user; their user name
            // column comes back NULL.
            sql = "SELECT W.service_id, NULL, W.service_name, W.service_type, 'Y', W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSERPERMS U ON U.user_id = W.user_id ORDER BY W.service_name";
         } else {
            sql = MessageText.format("SELECT W.service_id, NULL, W.service_name, W.service_type, 'Y', W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSERPERMS U ON U.user_id = W.user_id WHERE W.service_name = '{0}'", new Object[]{database.prepareString(serviceName)});
         }
      } else {
         // On newer servers the enabled column is the real W.enabled only when enhanced web
         // services are available; otherwise it falls back to the same 'Y' literal as the legacy
         // query.
         String enabledColumn = database.areEnhancedWebServicesAvailable() ? "W.enabled" : "'Y'";
         if (serviceName == null) {
            sql = MessageText.format("SELECT W.service_id, W.object_id, W.service_name, W.service_type, {0}, W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = W.user_id ORDER BY W.service_name", new Object[]{enabledColumn});
         } else {
            // The enabled expression takes {0}, so the service name moves to {1}.
            sql = MessageText.format("SELECT W.service_id, W.object_id, W.service_name, W.service_type, {0}, W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = W.user_id WHERE W.service_name = '{1}'", new Object[]{enabledColumn, database.prepareString(serviceName)});
         }
      }

      return sql;
   }

   @Override
   public String getQuerySQL() {
      // Always requests the full, name-ordered list for this set's database.
      return getQuerySQL(this._database, (String)null);
   }

   @Override
   public String getQueryExceptionMessage() {
      return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_WEBSERVICE_SET_FAILED");
   }

   @Override
   public SAWebService getObjectInstance() {
      return new SAWebService(this._database);
   }

   /**
    * Only runs once the set is loaded. It walks a copy so that _removeAndDestroyObject can change
    * the live set during the walk.
    */
   protected void _removeAllForUser(long userId) throws SAException {
      if (this._isLoaded) {
         // Iterate over a copy because removal modifies _objects
         Set<SAWebService> copy = new LinkedHashSet<>(this._objects);
         Iterator<SAWebService> iterator = copy.iterator();

         while(true) {
            SAWebService service;
            Long serviceUserId;
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               service = iterator.next();
            } while((serviceUserId = service.getUserId()) == null);

            if (serviceUserId.longValue() == userId) {
               this._removeAndDestroyObject(service);
            }
         }
      }
   }

   /**
    * 1-based column positions matching the 13 SELECT columns above, from service_id at 1 through
    * remarks at 13.
    */
   protected static final int RSC_SERVICE_ID = 1;
   protected static final int RSC_OBJECT_ID = 2;
   protected static final int RSC_NAME = 3;
   protected static final int RSC_SERVICE_TYPE = 4;
   protected static final int RSC_ENABLED = 5;
   protected static final int RSC_AUTH = 6;
   protected static final int RSC_SECURE = 7;
   protected static final int RSC_USER_ID = 8;
   protected static final int RSC_USER = 9;
   protected static final int RSC_URL_PATH = 10;
   protected static final int RSC_PARAMETER = 11;
   protected static final int RSC_SQL_STMT = 12;
   protected static final int RSC_COMMENT = 13;
   /**
    * Each template has the same text and placeholder numbering as the matching inline query in
    * getQuerySQL.
    */
   protected static final String SQL_SELECT_WEBSERVICE = "SELECT W.service_id, W.object_id, W.service_name, W.service_type, {0}, W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = W.user_id WHERE W.service_name = '{1}'";
   protected static final String SQL_SELECT_WEBSERVICES = "SELECT W.service_id, W.object_id, W.service_name, W.service_type, {0}, W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = W.user_id ORDER BY W.service_name";
   protected static final String SQL_LEGACY_SELECT_WEBSERVICE = "SELECT W.service_id, NULL, W.service_name, W.service_type, 'Y', W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSERPERMS U ON U.user_id = W.user_id WHERE W.service_name = '{0}'";
   protected static final String SQL_LEGACY_SELECT_WEBSERVICES = "SELECT W.service_id, NULL, W.service_name, W.service_type, 'Y', W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSERPERMS U ON U.user_id = W.user_id ORDER BY W.service_name";
   /**
    * These are the two choices for the enabled column: the real W.enabled column, or the quoted
    * literal used as a constant.
    */
   protected static final String SQL_ENABLED_COLUMN = "W.enabled";
   protected static final String STR_Y = "'Y'";
   protected static final String SQL_SELECT = "SELECT W.service_id, W.object_id, W.service_name, W.service_type, {0}, W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSER U ON U.user_id = W.user_id";
   protected static final String SQL_LEGACY_SELECT = "SELECT W.service_id, NULL, W.service_name, W.service_type, 'Y', W.auth_required, W.secure_required, W.user_id, U.user_name, W.url_path, W.parameter, W.\"statement\", W.remarks FROM SYS.SYSWEBSERVICE W LEFT OUTER JOIN SYS.SYSUSERPERMS U ON U.user_id = W.user_id";
}
