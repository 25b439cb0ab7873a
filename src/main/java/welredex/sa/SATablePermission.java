/*
 * Represents a permission granted on a table, adding to the inherited permission data a bitmask of
 * privileges that are also recorded per column. getColumnPermissionList tests that mask for the
 * requested privilege and picks one of four SQL templates: the legacy or current catalog form, and
 * either a plain column listing or a per-column granted/grantable lookup. It fills in the
 * placeholders, runs the query, and turns each row into an SAColumnPermission. The query is always
 * closed, even when reading fails.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.ArrayList;
import java.util.List;

//==================================================
/**
 * Encapsulates a table permission.
 */
public class SATablePermission
  extends SAPermission
{
  /**
   * Lists every column of the table with constant 'N' flags, so each column reads as neither
   * granted nor grantable; {0} is the table name and {1} the owner.
   */
  protected static final String SQL_SELECT_COLUMN_NAMES =
    "SELECT C.column_name, 'N', 'N' " +
    "FROM SYS.SYSTABCOL C " +
    "JOIN SYS.SYSTAB T " +
    "JOIN SYS.SYSUSER U " +
    "WHERE T.table_name = '{0}' AND " +
    "U.user_name = '{1}'";

  /**
   * Same three-column shape as the template above, read from the catalog views used when the
   * database reports itself as legacy.
   */
  protected static final String SQL_LEGACY_SELECT_COLUMN_NAMES =
    "SELECT C.column_name, 'N', 'N' " +
    "FROM SYS.SYSCOLUMN C " +
    "JOIN SYS.SYSTABLE T " +
    "JOIN SYS.SYSUSERPERMS U " +
    "WHERE T.table_name = '{0}' AND " +
    "U.user_name = '{1}'";

  /**
   * {0} is the privilege code, inserted unquoted as a number, {1} the grantee, {2} the table and
   * {3} its owner. The third column adds is_grantable = 'Y' to the second column's test, so a row
   * can only be grantable when it is also granted.
   */
  protected static final String SQL_SELECT_COLUMN_PERMS =
    "SELECT column_name, " +
    "IF column_id IN" +
    "( SELECT column_id " +
    "FROM SYS.SYSCOLPERM " +
    "WHERE SYS.SYSCOLPERM.table_id = SYS.SYSTAB.table_id AND " +
    "privilege_type = {0} AND " +
    "grantee = (SELECT user_id FROM SYS.SYSUSER WHERE user_name = '{1}') ) " +
    "THEN 'Y' " +
    "ELSE 'N' " +
    "ENDIF, " +
    "IF column_id IN" +
    "( SELECT column_id " +
    "FROM SYS.SYSCOLPERM " +
    "WHERE SYS.SYSCOLPERM.table_id = SYS.SYSTAB.table_id AND " +
    "privilege_type = {0} AND " +
    "grantee = (SELECT user_id FROM SYS.SYSUSER WHERE user_name = '{1}') AND " +
    "is_grantable = 'Y' ) " +
    "THEN 'Y' " +
    "ELSE 'N' " +
    "ENDIF " +
    "FROM SYS.SYSTABCOL " +
    "JOIN SYS.SYSTAB " +
    "JOIN SYS.SYSUSER " +
    "WHERE table_name = '{2}' AND " +
    "user_name = '{3}'";

  /**
   * Legacy-catalog twin of the template above; its placeholders must stay in the same order
   * because both are filled from one argument array.
   */
  protected static final String SQL_LEGACY_SELECT_COLUMN_PERMS =
    "SELECT column_name, " +
    "IF column_id IN" +
    "( SELECT column_id " +
    "FROM SYS.SYSCOLPERM " +
    "WHERE SYS.SYSCOLPERM.table_id = SYS.SYSTABLE.table_id AND " +
    "privilege_type = {0} AND " +
    "grantee = (SELECT user_id FROM SYS.SYSUSERPERMS WHERE user_name = '{1}') ) " +
    "THEN 'Y' " +
    "ELSE 'N' " +
    "ENDIF, " +
    "IF column_id IN" +
    "( SELECT column_id " +
    "FROM SYS.SYSCOLPERM " +
    "WHERE SYS.SYSCOLPERM.table_id = SYS.SYSTABLE.table_id AND " +
    "privilege_type = {0} AND " +
    "grantee = (SELECT user_id FROM SYS.SYSUSERPERMS WHERE user_name = '{1}') AND " +
    "is_grantable = 'Y' ) " +
    "THEN 'Y' " +
    "ELSE 'N' " +
    "ENDIF " +
    "FROM SYS.SYSCOLUMN " +
    "JOIN SYS.SYSTABLE " +
    "JOIN SYS.SYSUSERPERMS " +
    "WHERE table_name = '{2}' AND " +
    "user_name = '{3}'";

  /**
   * Bitmask tested against a single privilege code; a zero mask sends every lookup down the
   * names-only query.
   */
  protected int _columnFlags;


  //--------------------------------------------------
  /**
   * Constructor.
   */
  public SATablePermission(
    String objectName,
    String objectOwner,
    String grantee,
    int privilege,
    int permissionFlags,
    int columnFlags,
    int options
    )
  {
    super( objectName, objectOwner, grantee, privilege, permissionFlags, options );

    _columnFlags = columnFlags;
  }


  //--------------------------------------------------
  /**
   * Obtain the list of column permissions for this table and the
   * specified action rights.
   * 
   * @return the list of column permissions
   * @see SAColumnPermission
   */
  public List<SAColumnPermission> getColumnPermissionList(
    SADatabase database,
    int privilege
    ) throws SAException
  {
    List<SAColumnPermission> list = new ArrayList<SAColumnPermission>();
    SAQuery query = database.createQuery();
    String sql;

    // Example: with _columnFlags 0b0110 and privilege 0b0100 the AND is nonzero and real column
    // grants are queried; with privilege 0b0001 it is zero and every column comes back ungranted.
    if( ( _columnFlags & privilege ) == 0 ) {
      sql = MessageText.format( database.isLegacy() ? SQL_LEGACY_SELECT_COLUMN_NAMES : SQL_SELECT_COLUMN_NAMES,
        new Object[] { database.prepareString( getObjectName() ), database.prepareString( getObjectOwner() ) } );
    }
    else {
      // The array order matches the perms templates: privilege as decimal text, then grantee,
      // table name and owner.
      sql = MessageText.format( database.isLegacy() ? SQL_LEGACY_SELECT_COLUMN_PERMS : SQL_SELECT_COLUMN_PERMS,
        new Object[] { String.valueOf( privilege ), database.prepareString( _grantee ), database.prepareString( getObjectName() ), database.prepareString( getObjectOwner() ) } );
    }
    // The finally block releases the query whether open or next throws; the exception still
    // reaches the caller.
    try {
      query.open( sql );
      while( query.next() ) {
        // Columns 2 and 3 hold the 'Y'/'N' granted and grantable flags produced by the SQL.
        String columnName = query.getString( 1 );
        boolean granted = query.isYes( 2 );
        boolean grantable = query.isYes( 3 );

        list.add( new SAColumnPermission( columnName, granted, grantable ) );
      }
    }
    finally {
      query.close();
    }
    // Empty when the query returns no rows.
    return list;
  }


  //--------------------------------------------------
}
