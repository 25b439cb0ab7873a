package welredex.sa.plugin.permissions;

import welredex.sa.SAColumnPermission;

/**
 * This class is a class employed by the PermissionPG class to
 * store information about a table's column's permission status.
 */

class ColumnPermissionPG {

    //
    // Members

    /** The SAColumnPermission that this PG object encapsulates */
    protected SAColumnPermission	_cperm;

    /** The column name */
    protected String			_columnName;

    /** True if the grantee has this type of permission on the column */
    protected boolean			_hasPerm;

    /** True if the grantee has grantable this type of permission on the column */
    protected boolean			_isGrantable;


    //
    // Constructors

    /**
     * Initializes a new ColumnPermissionPG from the provided SAColumnPermission.
     */

    ColumnPermissionPG(SAColumnPermission cperm) {
	// Keeps the source object so isChanged can compare edits against it and resetChanged can write
	// the edited state back into it.
	_cperm = cperm;
	// The flags are copied out so grant, revoke and grantWithGrant edit only this object until
	// resetChanged stores them.
	_columnName = cperm.getColumnName();
	_hasPerm = cperm.hasPermission();
	_isGrantable = cperm.isGrantable();
    }

    
    /**
     * Initializes a new ColumnPermissionPG that can be added to
     * the global column list to keep track of them.
     */

    ColumnPermissionPG(String columnName) {
	// With no SAColumnPermission behind it, this entry reports isChanged as false until
	// resetChanged creates one. Both flags start false.
	_columnName = columnName;
    }


    //
    // Methods

    /**
     * Returns the SAColumnPermission contained in this PG object.
     */

    SAColumnPermission getPermission() {
	return _cperm;
    }


    /**
     * Returns the column name suitable for display (either in the
     * Columns panel or the confirmation message).  If the permission
     * is grantable, an '*' suffix is added. If neither the permission
     * is granted or grantable, an empty string is returned.
     */

    String getDisplayName() {

	// Grantable is checked first because grantWithGrant sets both flags. A column with both shows
	// only the '*' form, for example "id*".
	if (isWithGrant ()) {
	    return _columnName + '*';
	}

	if (isGranted ()) {
	    return _columnName;
	}

	// An empty string lets a caller list every entry without first filtering out ungranted
	// columns.
	return "";
    }


    /**
     * Returns the column name.
     */

    String getColumnName() {
	return _columnName;
    }


    /**
     * Returns true if this column permission is granted.
     */

    boolean isGranted() {
	return _hasPerm;
    }


    /**
     * Returns true if this column permission is granted and grantable.
     */

    boolean isWithGrant() {
	return _isGrantable;
    }


    /**
     * Grants the column permission.
     */

    void grant() {
	_hasPerm = true;
	// A plain grant clears grantable, so going from with-grant to granted drops the '*'.
	_isGrantable = false;
    }


    /**
     * Grants this column permission with grant (grantable).
     */

    void grantWithGrant() {
	_hasPerm = true;
	_isGrantable = true;
    }

    
    /**
     * Revokes the column permission.
     */

    void revoke() {
	_hasPerm = false;
	_isGrantable = false;
    }


    /**
     * Returns true if either the hasPerm or isGrantable fields
     * have changed from the state represented in the SAColumnPermission
     * object.
     */

    boolean isChanged() {
	// A column built from a name alone has no saved state to differ from, so it never counts as
	// changed.
	if (_cperm == null) {
	    return false;
	}
	
	return (_hasPerm != _cperm.hasPermission())
	    || (_isGrantable != _cperm.isGrantable());
    }


    /**
     * Acknowledges the current state as reflecting the saved state.
     */

    void resetChanged() {
	// Once this runs, isChanged returns false until the next grant or revoke.
	if (_cperm != null) {
	    _cperm.setPermission(_hasPerm);
	    _cperm.setGrantable(_isGrantable);
	} else {
	    // The first save of a name-only column creates its saved state from the current flags.
	    _cperm = new SAColumnPermission(_columnName, _hasPerm, _isGrantable);
	}
    }
}
