/*
 * Builds the catalog queries that list remote servers and makes the empty server objects the
 * inherited set fills from each row. The static getQuerySQL picks one of four statements,
 * depending on whether the database is legacy and whether a single server name is asked for. The
 * instance methods feed the inherited loading code with that SQL, the error text and a fresh
 * SARemoteServer.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

public class SARemoteServerSet extends SAObjectSet<SARemoteServer> {
   /**
    * Result-set column positions, 1-based, matching the column order of both the current and
    * legacy SELECT lists below.
    */
   protected static final int RSC_SRV_ID     = 1;
   protected static final int RSC_NAME       = 2;
   protected static final int RSC_CLASS      = 3;
   protected static final int RSC_INFO       = 4;
   protected static final int RSC_READ_ONLY  = 5;

   /**
    * Directory-class servers are filtered out here, so they never appear in this set.
    */
   protected static final String SQL_SELECT =
      "SELECT srvid, srvname, srvclass, srvinfo, srvreadonly " +
      "FROM SYS.SYSSERVER " +
      "WHERE srvclass <> 'directory'";

   protected static final String SQL_SELECT_REMSERVER =
      SQL_SELECT + " AND srvname = '{0}'";

   protected static final String SQL_SELECT_REMSERVERS =
      SQL_SELECT + " ORDER BY srvname";

   /**
    * The legacy catalog view has no srvclass filter, so the legacy single-server query begins its
    * own WHERE clause instead of adding an AND.
    */
   protected static final String SQL_LEGACY_SELECT =
      "SELECT srvid, srvname, srvclass, srvinfo, srvreadonly " +
      "FROM SYS.SYSSERVERS";

   protected static final String SQL_LEGACY_SELECT_REMSERVER =
      SQL_LEGACY_SELECT + " WHERE srvname = '{0}'";

   protected static final String SQL_LEGACY_SELECT_REMSERVERS =
      SQL_LEGACY_SELECT + " ORDER BY srvname";

   /**
    * A null serverName yields every server ordered by name. Otherwise the name goes through
    * db.prepareString and replaces {0} inside the quoted literal, giving at most the one matching
    * row.
    */
   public static String getQuerySQL(SADatabase db, String serverName) {
      String sql =
         db.isLegacy() ?
            ( serverName == null ?
                  SQL_LEGACY_SELECT_REMSERVERS :
                  MessageText.format(
                     SQL_LEGACY_SELECT_REMSERVER,
                     new Object[] {db.prepareString(serverName)}
                  )
            ) :
            ( serverName == null ?
                  SQL_SELECT_REMSERVERS :
                  MessageText.format(
                     SQL_SELECT_REMSERVER,
                     new Object[] {db.prepareString(serverName)}
                  )
            );

      return sql;
   }

   public SARemoteServerSet(SADatabase db) {
      super(db);
   }

   /**
    * Passes null to get the full, name-ordered list that the inherited set loading runs.
    */
   public String getQuerySQL() {
      return SARemoteServerSet.getQuerySQL(_database, null);
   }

   public String getQueryExceptionMessage() {
      return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_REMSERVER_SET_FAILED");
   }

   public SARemoteServer getObjectInstance() {
      return new SARemoteServer(_database);
   }
}
