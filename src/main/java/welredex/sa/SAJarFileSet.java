/*
 * Builds the SQL that lists SQL Anywhere jar files and acts as the object set that turns each
 * result row into an SAJarFile. The static getQuerySQL uses database.isLegacy() to choose a
 * current-catalog query or a legacy one. It then lists every jar ordered by name, or filters to
 * one name. The instance methods give the base set the unfiltered query, a localized load-failure
 * message and a fresh SAJarFile to fill.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/** A set of SQL Anywhere jar files.
 */
public class SAJarFileSet extends SAObjectSet<SAJarFile> {

  /**
   * Column positions in the select lists below; the current and legacy queries both return their
   * nine columns in this order.
   */
  protected static final int RSC_JAR_ID = 1;
  protected static final int RSC_CREATOR_ID = 2;
  protected static final int RSC_OBJECT_ID = 3;
  protected static final int RSC_NAME = 4;
  protected static final int RSC_CREATOR = 5;
  protected static final int RSC_FILE_NAME = 6;
  protected static final int RSC_CREATE_TIME = 7;
  protected static final int RSC_UPDATE_TIME = 8;
  protected static final int RSC_COMMENT = 9;

  protected static final String SQL_SELECT = "SELECT J.jar_id, J.creator, J.object_id, J.jar_name, U.user_name, J.jar_file, O.creation_time, J.update_time, R.remarks FROM SYS.SYSJAR J JOIN SYS.SYSUSER U ON U.user_id = J.creator JOIN SYS.SYSOBJECT O ON O.object_id = J.object_id LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = J.object_id";
  protected static final String SQL_SELECT_JAR = SQL_SELECT + " WHERE J.jar_name = '{0}'";
  protected static final String SQL_SELECT_JARS = SQL_SELECT + " ORDER BY J.jar_name";

  /**
   * Legacy catalogs are queried without the SYSOBJECT and SYSREMARK joins, so this variant selects
   * NULL in the object-id slot and reads creation time and remarks from SYSJAR itself.
   */
  protected static final String SQL_LEGACY_SELECT = "SELECT J.jar_id, J.creator, NULL, J.jar_name, U.user_name, J.jar_file, J.create_time, J.update_time, J.remarks FROM SYS.SYSJAR J JOIN SYS.SYSUSERPERMS U ON U.user_id = J.creator";
  protected static final String SQL_LEGACY_SELECT_JAR = SQL_LEGACY_SELECT + " WHERE J.jar_name = '{0}'";
  protected static final String SQL_LEGACY_SELECT_JARS = SQL_LEGACY_SELECT + " ORDER BY J.jar_name";

  public static String getQuerySQL(SADatabase database, String jarName) {
    String sql;

    if (database.isLegacy()) {
      if (jarName == null) {
        sql = SQL_LEGACY_SELECT_JARS;
      } else {
        // The name goes through prepareString before it replaces {0} inside the single quotes; a
        // null name instead selects the ordered list of all jars.
        sql = MessageText.format(SQL_LEGACY_SELECT_JAR,
          new Object[] { database.prepareString(jarName) });
      }
    } else if (jarName == null) {
      sql = SQL_SELECT_JARS;
    } else {
      sql = MessageText.format(SQL_SELECT_JAR,
        new Object[] { database.prepareString(jarName) });
    }

    return sql;
  }


  public SAJarFileSet(final SADatabase database) {
    super(database);
  }


  public String getQuerySQL() {
    return getQuerySQL(_database, null);
  }

  public String getQueryExceptionMessage() {
    return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_JARFILE_SET_FAILED");
  }


  public SAJarFile getObjectInstance() {
    return new SAJarFile(_database);
  }

} // class SAJarFileSet
