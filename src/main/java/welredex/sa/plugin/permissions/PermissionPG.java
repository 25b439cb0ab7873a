package welredex.sa.plugin.permissions;

import welredex.sa.SAColumn;
import welredex.sa.SAColumnPermission;
import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SAPermission;
import welredex.sa.SAProcedure;
import welredex.sa.SATable;
import welredex.sa.SATablePermission;
import welredex.sa.SAView;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents permissions on independently permissionable
 * database objects.
 */

class PermissionPG {

    /**
     * These bits only record which column lists _columnListFilled has loaded. They are separate
     * from the privilege values 16, 1 and 8 used to pick a list.
     */
    static protected final int REFERENCED_COLS = 0x0001;
    static protected final int SELECT_COLS = 0x0002;
    static protected final int UPDATE_COLS = 0x0004;

    //
    // Members

    /** The SAPermission that this PG object encapsulates */
    protected SAPermission		_perm;

    /** The object name to which this object's permission applies */
    protected String			_objectName;

    /** The object owner name to which this object's permission applies */
    protected String			_objectOwner;

    /** The grantee's name */
    protected String			_grantee;

    /** The raw permission flags granted */
    protected int			_permFlags;

    /** The raw permission flags that are grantable */
    protected int			_grantableFlags;

    /** A mask applied to the grant/grantable flags */
    protected int			_mask;

    /** If true then this permission has been revoked */
    protected boolean			_isRevoked;

    /** set bits indicate that a column list is filled */
    protected int			_columnListFilled;

    /** A list of columns that have been granted referential permissions */
    protected List<ColumnPermissionPG>  _columnRefPerms = new ArrayList<ColumnPermissionPG> ();

    /** A list of columns that have been granted select permissions */
    protected List<ColumnPermissionPG>  _columnSelPerms = new ArrayList<ColumnPermissionPG> ();

    /** A list of columns that have been granted update permissions */
    protected List<ColumnPermissionPG>  _columnUpdPerms = new ArrayList<ColumnPermissionPG> ();

    /** An array of the three lists of ColumnPermissionPG */
    protected List[]			_columnPerms = { _columnSelPerms, _columnUpdPerms, _columnRefPerms };


    //
    // Constructors

    /**
     * Initializes a new PermissionPG from the provided SAPermission.
     * The permissions mask applies to this SAPermission's object.
     */

    PermissionPG(SAPermission perm, int mask) {
	// Flags are copied so edits stay local until a save method compares them with _perm and writes
	// them back.
	_perm = perm;
	_mask = mask;
	_objectName = perm.getObjectName();
	_objectOwner = perm.getObjectOwner();
	_grantee = perm.getGrantee();
	_permFlags = perm.getPrivileges();
	_grantableFlags = perm.getGrantable();
    }


    /**
     * Initializes a new PermissionPG that can be added to
     * the permissions node to keep track of it. The permissions
     * mask applies to this PermissionPG's object.
     */

    PermissionPG(String objectName, String objectOwner, String grantee, int permFlags, int mask) {
	_objectName = objectName;
	_objectOwner = objectOwner;
	_grantee = grantee;
	_permFlags = permFlags;
	// Grantable flags start at 0, and _perm stays null, so isNew is true and the first save always
	// writes.
	_mask = mask;
    }


    //
    // Methods

    /**
     * Returns the SAPermission contained in this PG object.
     */

    SAPermission getPermission() {
	return _perm;
    }


    /**
     * Returns true if this permissions isn't backed by an SAPermission.
     */

    boolean isNew() {
	return _perm == null;
    }


    /**
     * Returns the object name whose permission this is.
     */

    String getObjectName() {
	return _objectName;
    }


    /**
     * Returns the object owner name whose permission this is.
     */

    String getObjectOwner() {
	return _objectOwner;
    }
    

    /**
     * Returns the grantee's name.
     */

    String getGrantee() {
	return _grantee;
    }


    /**
     * Returns true if the specified permission is granted.
     */

    boolean isGranted(int privilege) {
	// The mask limits the answer to privileges that apply to this object type. Set bits outside
	// the mask are ignored.
	return (privilege & _permFlags & _mask) != 0;
    }


    /**
     * Returns true if the grantee is a group.
     */

    boolean isGranteeGroup() {
	// The same 0x1000 bit is skipped on save. The grant calls ignore a privilege value equal to
	// 4096.
	return (_permFlags & 0x1000) != 0;
    }


    /**
     * Returns true if the permission is a function permission.
     */

    boolean isFunction() {
	return (_permFlags & 0x4000) != 0;
    }


    /**
     * Returns true if the specified permission is also granted with grant.
     */

    boolean isWithGrant(int privilege) {
	return (privilege & _grantableFlags & _mask) != 0;
    }


    /**
     * Returns true if the permission has been tagged as revoked.
     */

    boolean isRevoked() {
	return _isRevoked;
    }


    /**
     * Tags or un-tags the permission as revoked.
     */

    void setRevoked(boolean isRevoked) {
	_isRevoked = isRevoked;
	if (isRevoked) {
	    // Only masked privilege bits are cleared, so the grantee-group and function bits survive.
	    // All grantable bits are cleared without the mask.
	    _permFlags &= ~_mask;
	    _grantableFlags = 0;
	}
    }


    /**
     * Grants privilege on this object.
     */

    void grant(int privilege) {
	_permFlags |= privilege;
	// A whole-table grant takes the place of any column list for that privilege. The matching
	// column entries are revoked, so the later save does not also issue column grants.
	_revokeColumnPermissions (privilege);
    }


    /**
     * Grants privilege with grant on this object.
     */

    void grantWithGrant(int privilege) {
	_permFlags |= privilege;
	_grantableFlags |= privilege;
	_revokeColumnPermissions (privilege);
    }


    /**
     * Revokes privilege on this object.
     */

    void revoke(int privilege) {
	// Grantable is cleared too, because a privilege cannot stay grantable once it is no longer
	// granted.
	_permFlags &= ~privilege;
	_grantableFlags &= ~privilege;
	_revokeColumnPermissions (privilege);
    }


    /**
     * Saves the effective permissions in this PG object to
     * the database. This assumes the SATablePermission represents
     * a single table.
     */
    void saveTablePermissions(SADatabase db) throws SAException {
	// Table saves also run when only column entries changed, even if the table-level flags still
	// match _perm.
	if (_perm == null
	    || _perm.getPrivileges() != _permFlags
	    || _perm.getGrantable() != _grantableFlags
	    || _isRevoked
	    || _didColumnPermsChange ()) {

	    SATable table = new SATable(db);
	    table.setName(_objectName);
	    table.setOwner(_objectOwner);
	    table.setType(SATable.TableType.BASE);
	    String[] grantees = { getGrantee() };

	    // See which privileges have column lists; holds the privilege bits
	    
	    int colListFilled = 0;

	    // A privilege with any granted column counts as column-specific. It is removed from the
	    // table-level grant below and granted per column instead.
	    if (isColumnSubset (16))
		colListFilled |= 16;
	    if (isColumnSubset (1))
		colListFilled |= 1;
	    if (isColumnSubset (8))
		colListFilled |= 8;

	    // Revoke all privileges if
	    //
	    // 1. The permission has been deleted
	    // 2. The permission already exists in the DB with privileges

	    if (_isRevoked
		|| !isNew () && _perm.getPermPrivileges() != 0) {
		// Everything is revoked first, so the grants that follow replace the saved state instead
		// of adding to it.
		SATable.revoke(db, table, 63, grantees);
		if (_isRevoked) {
		    // A revoked permission is stored as 0/0 and un-tagged. Nothing is granted, and its
		    // column entries are not reset.
		    _updateTablePerm(0, 0);
		    _isRevoked = false;
		    return;
		}
	    }

	    // Non-column specific grants next

	    int privileges;
	    int grantables;
	    
	    // Example: with _permFlags 0x1019 and a column list for 8, privileges becomes 0x1011. The
	    // 0x1000 bit still travels in the value.
	    privileges = _permFlags & ~colListFilled;
	
	    // A value that is only 4096 holds nothing but the grantee-group bit, so the grant call is
	    // skipped.
	    if (privileges != 0
		&& privileges != 4096)
		SATable.grant(db, table, privileges & ~_grantableFlags, false, grantees);

	    grantables = _grantableFlags & ~colListFilled;

	    if (grantables != 0)
		SATable.grant(db, table, grantables, true, grantees);
	    
	    // The saved state excludes column-list privileges, so the comparison at the top still
	    // differs on the next save while column lists exist.
	    _updateTablePerm(privileges, grantables);
	    
	    // Lastly do the column specific grants

	    if ((colListFilled & 16) != 0)
		_saveColumnPermissions(db, table, 16);

	    if ((colListFilled & 1) != 0)
		_saveColumnPermissions(db, table, 1);

	    if ((colListFilled & 8) != 0)
		_saveColumnPermissions(db, table, 8);
	}
    }


    /**
     * Returns true if there is a column list for the given permission for this grantee.
     */

    boolean isColumnSubset(int privilege) {
	// Privilege values other than 16, 1 and 8 have no column list and return false here.
	List columnPerms = _getListFromPriv(privilege);

	if (columnPerms == null)
	    return false;

	int columnCnt = columnPerms.size();

	for (int i = 0; i < columnCnt; ++i) {
	    ColumnPermissionPG pg = (ColumnPermissionPG) columnPerms.get(i);

	    if (pg.isGranted())
		return true;
	}

	return false;
    }


    /**
     * Saves the permissions contained in this PG to the database.
     * This assumes that it's a single view.
     */

    void saveViewPermissions(SADatabase db) throws SAException {
	// Views have no column lists, so only the flag comparison and the revoked tag trigger a save.
	if (_perm == null
	    || _perm.getPrivileges() != _permFlags
	    || _perm.getGrantable() != _grantableFlags
	    || _isRevoked) {
	    SAView view = new SAView(db);
	    view.setName(_objectName);
	    view.setOwner(_objectOwner);
	    view.setType(SAView.ViewType.VIEW);
	    String[] grantees = { getGrantee() };

	    // Revoke all privileges if
	    //
	    // 1. The permission has been deleted
	    // 2. The permission already exists in the DB with privileges

	    if (_isRevoked
		|| !isNew () && _perm.getPermPrivileges() != 0) {
		SAView.revoke(db, view, 15, grantees);
		if (_isRevoked) {
		    // The revoke path stores the current flags. setRevoked has already cleared the masked
		    // and grantable bits.
		    _updateCurrentPerm(15);
		    _isRevoked = false;
		    return;
		}
	    }

	    // non-column specific things now

	    if (_permFlags != 0
		&& _permFlags != 4096)
		SAView.grant(db, view, _permFlags & ~_grantableFlags, false, grantees);

	    if (_grantableFlags != 0)
		SAView.grant(db, view, _grantableFlags, true, grantees);

	    _updateCurrentPerm(15);
	}
    }


    /**
     * Saves the effective permissions in this PG object to
     * the database. This assumes the SAProcedurePermission represents
     * a single procedure.
     */

    void saveProcedurePermissions(SADatabase db) throws SAException {
	// Grantable flags are not compared because procedure grants carry no privilege or grant-option
	// argument.
	if (_perm == null
	    || _perm.getPrivileges() != _permFlags
	    || _isRevoked) {

	    SAProcedure proc = new SAProcedure(db);
	    proc.setName(_objectName);
	    proc.setOwner(_objectOwner);
	    proc.setType(SAProcedure.ProcedureType.PROC);
	    String[] grantees = { getGrantee() };
	    
	    // Revoke all privileges if
	    //
	    // 1. The permission has been deleted
	    // 2. The permission already exists in the DB with privileges

	    if (_isRevoked || !isNew () && _perm.getPermPrivileges() != 0) {
		SAProcedure.revoke(db, proc, grantees);
		if (_isRevoked) {
		    _updateCurrentPerm(8192);
		    _isRevoked = false;
		    return;
		}
	    }

	    // Ignore the grantee-group and function flags
	    int privileges = _permFlags & ~0x5000;
	
	    // Any remaining bit leads to a single grant call. The call receives no privilege value,
	    // only the object and grantee.
	    if (privileges != 0)
		SAProcedure.grant(db, proc, grantees);

	    _updateCurrentPerm(8192);
	}
    }


    /**
     * Saves the effective permissions in this PG object to
     * the database. This assumes the SADbspacePermission represents
     * a single dbspace.
     */

    void saveDbspacePermissions(SADatabase db) throws SAException {
	if (_perm == null
	    || _perm.getPrivileges() != _permFlags
	    || _isRevoked) {

	    SADbspace dbspace = new SADbspace(db);
	    dbspace.setName(_objectName);
	    String[] grantees = { getGrantee() };
	    
	    // Revoke all privileges if
	    //
	    // 1. The permission has been deleted
	    // 2. The permission already exists in the DB with privileges

	    if (_isRevoked || !isNew () && _perm.getPermPrivileges() != 0) {
		SADbspace.revoke(db, dbspace, grantees);
		if (_isRevoked) {
		    _updateCurrentPerm(32768);
		    _isRevoked = false;
		    return;
		}
	    }

	    // Ignore the grantee-group and function flags
	    int privileges = _permFlags & ~0x5000;
	
	    if (privileges != 0)
		SADbspace.grant(db, dbspace, grantees);

	    _updateCurrentPerm(32768);
	}
    }


    /**
     * Returns a comma-separated column list for the referenced
     * column permissions.
     */

    String getColumnsInRefPerm(SADatabase db) throws SAException {
	// The list is loaded once, on first request. Later calls reuse it, so edits in the list
	// survive repeated display.
	if ((_columnListFilled & REFERENCED_COLS) == 0) {
	    _fillColumnList (db, _columnRefPerms, 16);
	    _columnListFilled |= REFERENCED_COLS;
	}

	return _getColumnList (_columnRefPerms);
    }


    /**
     * Returns a comma-separated column list for the select
     * column permissions.
     */

    String getColumnsInSelPerm(SADatabase db) throws SAException {
	if ((_columnListFilled & SELECT_COLS) == 0) {
	    _fillColumnList (db, _columnSelPerms, 1);
	    _columnListFilled |= SELECT_COLS;
	}

	return _getColumnList (_columnSelPerms);
    }


    /**
     * Returns a comma-separated column list for the update
     * column permissions.
     */

    String getColumnsInUpdPerm(SADatabase db) throws SAException {
	if ((_columnListFilled & UPDATE_COLS) == 0) {
	    _fillColumnList (db, _columnUpdPerms, 8);
	    _columnListFilled |= UPDATE_COLS;
	}

	return _getColumnList (_columnUpdPerms);
    }


    /**
     * Process the editing of the referential, select and update
     * column permission lists in the specified table.
     */

    boolean showTableColumnPermissionsDialog(Window w, SATable table, List<SAColumn> columns) {
	// The dialog edits the ColumnPermissionPG entries in place, so saveTablePermissions sees the
	// changes afterwards.
	return PermissionsGridColumnPermissionsDialog.showDialog(w, this, table, columns, _columnPerms);
    }


    /**
     * Fills in the three lists of column permissions from the
     * column permissions stored in the database.
     */
    void fillColumnLists(SADatabase db) throws SAException {
	// Lists are appended to, not cleared. Calling this after a list is already filled adds
	// duplicate entries.
	_fillColumnList (db, _columnRefPerms, 16);
	_fillColumnList (db, _columnSelPerms, 1);
	_fillColumnList (db, _columnUpdPerms, 8);

	// All three lists are marked loaded, so the getColumnsIn... methods do not fetch them again.
	_columnListFilled = REFERENCED_COLS | SELECT_COLS | UPDATE_COLS;
    }


    /**
     * Fills in the three lists of column permissions with all the columns
     * in <code>table</code>, unless they are already filled.
     */
    void fillDefaultColumnLists(SATable table) throws SAException {
	// Only the referenced list is checked, on the assumption that all three lists are always
	// filled together.
	if (_columnRefPerms.size () > 0)
		return;

	for (SAColumn col : table.getColumns()) {
	    // Each list gets its own entry per column, so grants in one list leave the others
	    // untouched.
	    ColumnPermissionPG pg = new ColumnPermissionPG(col.getName());
	    _columnRefPerms.add (pg);

	    pg = new ColumnPermissionPG(col.getName());
	    _columnSelPerms.add (pg);

	    pg = new ColumnPermissionPG(col.getName());
	    _columnUpdPerms.add (pg);
	}

	_columnListFilled = REFERENCED_COLS | SELECT_COLS | UPDATE_COLS;
    }


    //
    // protected methods

    /**
     * Helper function to revoke column privileges on columns
     * in the specified list if they are included in privFlags.  
     *
     * @param privFlags the permission to revoke; see
     * {@link welredex.sa.SAPermission SAPermission}
     */

    protected void
    _revokeColumnPermissions (int privFlags) {

	// Only an exact single value of 16, 1 or 8 selects a list. A combined mask such as 17 matches
	// none and revokes no columns.
	List columnPerms = _getListFromPriv(privFlags);

	if (columnPerms == null)
	    return;

	int columnCnt = columnPerms.size();

	for (int i = 0; i < columnCnt; ++i) {
	    ColumnPermissionPG pg = (ColumnPermissionPG) columnPerms.get(i);

	    if (pg.isGranted()) {
		pg.revoke();
	    }
	}
    }


    /**
     * Returns the proper array of ColumnPermissionPG objects
     * depending on the permission requested.
     */

    protected List _getListFromPriv(int privFlags) {
	if (privFlags == 16)
	    return _columnRefPerms;

	if (privFlags == 1)
	    return _columnSelPerms;

	if (privFlags == 8)
	    return _columnUpdPerms;

	return null;
    }


    /**
     * Returns true if any one of the individual column permissions
     * changed.
     */

    protected boolean
    _didColumnPermsChange () {

      for (ColumnPermissionPG pg : _columnRefPerms)
	if (pg.isChanged())
	  return true;

      for (ColumnPermissionPG pg : _columnSelPerms)
	if (pg.isChanged())
	  return true;

      for (ColumnPermissionPG pg : _columnUpdPerms)
	if (pg.isChanged())
	  return true;

      return false;
    }


    /**
     * Helper function to set the permission flags on this PG object's
     * private _perm member.
     *
     * @param privs the grant flags set
     * @param grantables the "with grant" flags set
     */

    protected void
    _updateTablePerm (int privs, int grantables) {

	if (_perm != null) {
	    _perm.setPrivileges(privs);
	    _perm.setGrantable(grantables);
	    _isRevoked = false;
	} else {
	    // A new table permission is always created with the fixed values 0 and 63. Only privs and
	    // grantables come from this object.
	    _perm = new SATablePermission(
		getObjectName(),
		getObjectOwner(),
		getGrantee(),
		privs,
		grantables,
		0,
		63
		);
	}
    }


    /**
     * Saves the column permissions of the specified type for the specified table.
     */

    protected
    void _saveColumnPermissions (SADatabase db, SATable table, int privType) 
        throws SAException {

	List       columnList;
	List<String> grantedColumns  = new ArrayList<String> ();
	List<String> grantableColumns  = new ArrayList<String> ();
	String []  refColumns = null;
	String []  selColumns = null;
	String []  updColumns = null;
	String []  grantees = { getGrantee() };
	int	   columnCnt;

	if (privType == 16)
	    columnList = _columnRefPerms;
	else if (privType == 1)
	    columnList = _columnSelPerms;
	else if (privType == 8)
	    columnList = _columnUpdPerms;
	else
	    return;

	// A with-grant column goes only into the grantable list, since both flags are set on it. Each
	// column is granted once.
	for (ColumnPermissionPG pg : (List<ColumnPermissionPG>) columnList) {
	    if (pg.isWithGrant())
		grantableColumns.add (pg.getColumnName());
	    else if (pg.isGranted())
		grantedColumns.add (pg.getColumnName());
	}

	if (grantedColumns.size () > 0) {
	    String [] columns = new String[grantedColumns.size ()];
	    columnCnt = grantedColumns.size ();

	    for (int i = 0; i < columnCnt; ++i) {
		columns[i] = grantedColumns.get(i);
	    }

	    if (privType == 16)
		refColumns = columns;
	    else if (privType == 1)
		selColumns = columns;
	    else if (privType == 8)
		updColumns = columns;

	    // Only the array for privType is non-null, so one call grants just that privilege on just
	    // those columns.
	    SATable.grant(db, table, privType, false, grantees, refColumns, selColumns, updColumns);
	}

	if (grantableColumns.size () > 0) {
	    String [] columns = new String[grantableColumns.size ()];
	    columnCnt = grantableColumns.size ();

	    for (int i = 0; i < columnCnt; ++i) {
		columns[i] = grantableColumns.get(i);
	    }

	    if (privType == 16)
		refColumns = columns;
	    else if (privType == 1)
		selColumns = columns;
	    else if (privType == 8)
		updColumns = columns;

	    // The array for privType is replaced here, so the grantable call never repeats the
	    // plain-granted columns.
	    SATable.grant(db, table, privType, true, grantees, refColumns, selColumns, updColumns);
	}

	columnCnt = columnList.size ();

	// Every entry is reset after the grants, including ungranted ones, so isChanged reports false
	// until the next edit.
	for (int i = 0; i < columnCnt; ++i) {
	    ColumnPermissionPG pg = (ColumnPermissionPG) columnList.get (i);

	    pg.resetChanged();
	}
    }


    /**
     * Helper function to set the permission flags on this PG object's
     * private _perm member.  This is not used for table permissions
     * (updateTablePerm() instead), only for view & procedure & dbspace perms 
     */

    protected void
    _updateCurrentPerm (int type) {

	if (_perm != null) {
	    _perm.setPrivileges(_permFlags);
	    _perm.setGrantable(_grantableFlags);
	} else {
	    // The type argument is the per-kind value the save methods pass: 15 for views, 8192 for
	    // procedures and 32768 for dbspaces.
	    _perm = new SAPermission(
		getObjectName(),
		getObjectOwner(),
		getGrantee(),
		_permFlags,
		_grantableFlags,
		type);
	}
    }


    /**
     * Fills one of the three lists of column permissions with the permission
     * columns from the database corresponding to this permission.
     */

    protected void
    _fillColumnList (SADatabase db, List<ColumnPermissionPG> colPermList, int privFlag) 
        throws SAException {

	// The cast assumes _perm is an SATablePermission. A null or non-table _perm fails here, so new
	// or non-table permissions must not reach this call.
	SAColumnPermission [] list =
	    ((SATablePermission)_perm).getColumnPermissionList (db, privFlag).toArray(new SAColumnPermission[0]);

	for (SAColumnPermission perm : list) {
	    ColumnPermissionPG pg = new ColumnPermissionPG(perm);

	    colPermList.add (pg);
	}
    }

    
    /**
     * Helper method to return the columns for the specified permission type
     * as a comma-separated list.
     */

    protected String _getColumnList (List columns) {

	String columnList = "";

	int listCnt = columns.size ();
	
	for (int i = 0; i < listCnt; ++i) {
	    ColumnPermissionPG pg = (ColumnPermissionPG) columns.get (i);

	    if (pg.isGranted()) {
		if (columnList.length () != 0)
		    columnList += ", ";
		// Display names are used, so grantable columns appear with '*'. Example: "id*, name".
		columnList += pg.getDisplayName();
	    }
	}

	return columnList;
    }
}
