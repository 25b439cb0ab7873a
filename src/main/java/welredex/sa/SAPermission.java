/*
 * Describes the privileges one grantee holds on one database object as bit flags, alongside a
 * parallel set of grant-option bits and a mask that limits which bits the query methods report.
 * The static helpers turn a privilege bit set into a comma-separated SQL privilege list, adding
 * column lists for SELECT, UPDATE and REFERENCES.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.SQLAnyUtils;

public class SAPermission
{
  public static final int PRIV_UNKNOWN = 0x0000;
  public static final int PRIV_SELECT = 0x0001;
  public static final int PRIV_INSERT = 0x0002;
  public static final int PRIV_DELETE = 0x0004;
  public static final int PRIV_UPDATE = 0x0008;
  public static final int PRIV_REFERENCES = 0x0010;
  public static final int PRIV_ALTER = 0x0020;
  public static final int PRIV_REFERENCES_COLUMNS = 0x0100;
  public static final int PRIV_SELECT_COLUMNS = 0x0200;
  public static final int PRIV_UPDATE_COLUMNS = 0x0400;
  public static final int PRIV_IS_GROUP = 0x1000;
  public static final int PRIV_EXECUTE = 0x2000;
  public static final int PRIV_IS_FUNC = 0x4000;
  public static final int PRIV_CREATE = 0x8000;
  
  /**
   * The table mask works out to 0x003F; the view mask 0x000F is a subset of it, so the all-objects
   * mask is 0x003F | 0x2000 | 0x8000 = 0xA03F.
   */
  public static final int PRIV_ALL_TABLE_MASK = PRIV_SELECT | PRIV_INSERT |
    PRIV_DELETE | PRIV_UPDATE | PRIV_REFERENCES | PRIV_ALTER;
  public static final int PRIV_ALL_VIEW_MASK = PRIV_SELECT | PRIV_INSERT |
    PRIV_DELETE | PRIV_UPDATE;
  public static final int PRIV_ALL_PROCEDURE_MASK = PRIV_EXECUTE;
  public static final int PRIV_ALL_DBSPACE_MASK = PRIV_CREATE;
  public static final int PRIV_ALL_OBJECTS_MASK = PRIV_ALL_TABLE_MASK |
    PRIV_ALL_VIEW_MASK | PRIV_ALL_PROCEDURE_MASK | PRIV_ALL_DBSPACE_MASK;
  
  /**
   * PERMS and PERMSTRS are parallel arrays read at the same index, so they must keep the same
   * length and order; the column, group and function flags are not listed and never appear in
   * generated text.
   */
  static protected int[] PERMS = {PRIV_SELECT, PRIV_INSERT,
    PRIV_DELETE, PRIV_UPDATE, PRIV_REFERENCES, PRIV_ALTER, PRIV_EXECUTE,
    PRIV_CREATE};
  static protected String[] PERMSTRS = {"SELECT", "INSERT", "DELETE",
    "UPDATE", "REFERENCES", "ALTER", "EXECUTE", "CREATE"};
  
  //*****
  // Public Static Methods
  //*****
  
  public static String makePermissionString(int privileges)
  {
    return makePermissionString(privileges, null, null, null);
  }
  
  public static String makePermissionString(int privileges,
                                            String[] referencesColumns,
                                            String[] selectColumns,
                                            String[] updateColumns)
  {
    String result = "";
    for (int index = 0; index < PERMSTRS.length; index++) {
      String name = PERMSTRS[index];
      int perm = PERMS[index];
      
      // handle column-level permissions, if present
      if (perm == PRIV_UPDATE) {
        // The column clause is built before the privilege test, but it is appended only when the
        // privilege bit is set.
        name = makeColumnPermClause(name, updateColumns);
      }
      else if (perm == PRIV_SELECT) {
        name = makeColumnPermClause(name, selectColumns);
      }
      else if (perm == PRIV_REFERENCES) {
        name = makeColumnPermClause(name, referencesColumns);
      }
      
      // add the privilege if present 
      if ((perm & privileges) != 0) {
        if (!result.isEmpty()) {
          result = result.concat(", ");
        }
        result = result.concat(name);
      }
    }
    return result;
  }
  
  public static String makeColumnPermClause(String permName, String[] columns)
  {
    String clause;
    // A null or empty column array leaves the bare privilege name.
    if ((columns == null) || (columns.length == 0)) {
      clause = permName;
    }
    else {
      clause = permName+"( "+
        SQLAnyUtils.buildSQLIdentifierList(columns)+" )";
    }
    return clause;
  }
  
  //*****
  // Accessor Methods
  //*****
  
  public String getObjectName() { return _objectName; }
  
  public String getObjectOwner() { return _objectOwner; }
  
  public String getGrantee() { return _grantee; }
  
  public int getPrivileges() { return _permFlags; }
  
  /**
   * Clears the group and function marker bits, so 0x1001 becomes 0x0001.
   */
  public int getPermPrivileges() { return _permFlags & ~(PRIV_IS_GROUP | PRIV_IS_FUNC); }
  
  /**
   * A bit counts only if it is set in the argument, in the privilege flags and in the mask; a
   * privilege outside the mask reads as not granted.
   */
  public boolean isGranted(int perm) { return ((perm & _permFlags & _mask) != 0); }
  
  public boolean isGranteeGroup() { return (_permFlags & PRIV_IS_GROUP) != 0; }
  
  public boolean isFunction() { return (_permFlags & PRIV_IS_FUNC) != 0; }
  
  public void setPrivileges(int privileges) { _permFlags = privileges; }
  
  public int getGrantable() { return _grantableFlags; }
  
  public boolean isWithGrant(int perm) { return ((perm & _grantableFlags & _mask) != 0); }
  
  public void setGrantable(int grantable) { _grantableFlags = grantable; }
  
  //*****
  // Public Constructors
  //*****
  
  public SAPermission(String objectName, String objectOwner, String grantee, int permFlags, int grantableFlags, int mask)
  {
    _objectName = objectName;
    _objectOwner = objectOwner;
    _grantee = grantee;
    _permFlags = permFlags;
    _grantableFlags = grantableFlags;
    _mask = mask;
  }
  
  //*****
  // Protected Members
  //*****
  
  protected String _objectName;
  protected String _objectOwner;
  protected String _grantee;
  protected int _permFlags;
  protected int _grantableFlags;
  protected int _mask;
}
